/*
 * Lets the player spell a name of up to five characters by picking cells from a 4-by-10 grid of
 * digits, letters and a few symbols, with a label and the current name drawn above the grid. Each
 * update reads key flags from GameCanvas and pointer state from Screen, moves the selection,
 * appends or removes a character, and on confirm passes the name to the high score screen and
 * activates it. paint draws the grid, a box around the selected cell and the name.
 */
import javax.microedition.lcdui.Graphics;

public final class NameEntryScreen extends Screen {

    private int originX, originY, itemWidth, itemHeight, currentRow, currentCol;
    private char[][] charTable = {
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' }, { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J' }, { 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T' }, { 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', ':', '(', ')' }
    };
    private String nameString;
    private int nameX;

    public NameEntryScreen() {
        // center the 120x48 character grid on screen
        originX = GameCanvas.screenWidth - 120 >> 1;
        originY = GameCanvas.screenHeight - 48 >> 1;
        itemWidth = 12;
        itemHeight = 14;

        // The name text starts where the label ends, so both read as one line.
        nameX = originX + ImageLoader.font.stringWidth(Strings.nameLabel);

        // This placeholder counts toward the five-character limit, leaving room for two picks
        // until backspace shortens it.
        nameString = "...";

    }

    public final void paint(Graphics g) {
        // draw background color
        g.setColor(ImageLoader.backgroundColor);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // draw 4x10 font stack

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 10; col++) {
                ImageLoader.font.drawChar(charTable[row][col], originX + col * itemWidth, originY + row * itemHeight, g);
            }
        }

        // draw outline around the selected item
        g.setColor(0xffffff);
        // A pointer press outside the grid sets a coordinate to -1, and this guard keeps charTable
        // from being indexed with it.
        if (currentRow >= 0 && currentCol >= 0) {
            // The box starts 2 pixels left of the glyph and is 3 pixels wider than that glyph's
            // own width.
            g.drawRect(originX + currentCol * itemWidth - 2, originY + currentRow * itemHeight, ImageLoader.font.charWidth(charTable[currentRow][currentCol]) + 3, itemHeight);
        }

        // Label and name sit 25 pixels above the top of the grid.
        ImageLoader.font.drawText(Strings.nameLabel, originX, originY - 25, 0, g);
        ImageLoader.font.drawText(nameString, nameX, originY - 25, 0, 0, g);

        return;
    }

    private void appendSelectedChar() {
        // Appending needs a valid cell and fewer than five characters, which caps the name at
        // five.
        if (currentRow >= 0 && currentCol >= 0 && nameString.length() < 5) {
            nameString += charTable[currentRow][currentCol];
        }

    }

    public final void update() {

        // up
        if (GameCanvas.keyEvents[2]) {
            // Adding 4 before subtracting keeps the operand non-negative, so row 0 wraps to 3
            // instead of going to -1.
            currentRow = (currentRow + 4 - 1) % 4;
        }

        // down
        if (GameCanvas.keyEvents[8]) {
            currentRow = (currentRow + 1) % 4;
        }

        // left
        if (GameCanvas.keyEvents[4]) {
            // Same wrap for columns: column 0 moves to 9.
            currentCol = (currentCol + 10 - 1) % 10;
        }

        // right
        if (GameCanvas.keyEvents[6]) {
            currentCol = (currentCol + 1) % 10;
        }

        // FIRE
        if (GameCanvas.keyEvents[5]  && nameString.length() < 5) {
            appendSelectedChar();
        }
        // RightKey | backspace
        if (GameCanvas.keyEvents[13]  && nameString.length() > 0) {
            nameString = nameString.substring(0, nameString.length() - 1);
        }

        // LeftKey | confirm
        if (GameCanvas.keyEvents[12]  && nameString.length() > 0) {
            // Confirm is ignored while the name is empty.
            GameCanvas.highScoreScreen.saveName(nameString);
            GameCanvas.highScoreScreen.activate();
        }

        GameCanvas.clearKeyEvents();

        // pointer pressed, or released before any frame has seen the press: select the character
        // under the pointer
        if (Screen.pointerAction == 1 || Screen.pointerAction == 3) {

            // Clearing the row first means a touch above or left of the grid leaves no selection,
            // since both paint and append require both coordinates to be non-negative.
            currentRow = -1;

            if (Screen.pointerX > originX && Screen.pointerY > originY) {
                // For example, a touch 30 pixels right of originX gives 30 / 12 = column 2.
                currentCol = (Screen.pointerX - originX) / itemWidth;
                if (currentCol >= charTable[0].length) {
                    currentCol = -1;
                }
                // A touch 60 pixels below originY gives 60 / 14 = 4, which is past the last row
                // and so becomes -1.
                currentRow = (Screen.pointerY - originY) / itemHeight;
                if (currentRow >= charTable.length) {
                    currentRow = -1;
                }
            }
            // Moving the press state from 1 to 2 stops the selection from being recomputed on
            // later frames of the same press.
            if (Screen.pointerAction == 1) {
                Screen.pointerAction = 2;
            }
        }

        // pointer released: append the selected character
        if (Screen.pointerAction == 3 ) {
            appendSelectedChar();

            // Resetting to 0 makes one release append exactly one character.
            Screen.pointerAction = 0;
        }
    }

    public final void activate() {
        super.activate();
        // These soft-key labels match the confirm action on key 12 and the backspace on key 13 in
        // update.
        leftLabel = "OK";
        rightLabel = "CLEAR";
    }
}
