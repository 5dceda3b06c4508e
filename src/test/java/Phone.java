import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts CMidlet in MicroEmulator's in-process phone (176x220, records in memory), then holds its
 * loop still so that a test runs each frame itself: the screen's update, then the canvas's paint,
 * as GameCanvas.run does.
 */
final class Phone
{
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = '2', LEFT = '4', FIRE = '5', RIGHT = '6', DOWN = '8';

	private static Image frame;

	/** where the board cursor is: loadState and startGame put it in the middle */
	static int cursorCol, cursorRow;

	static void start() throws Exception
	{
		Headless.main(new String[] { "--appclassloader", "system", "CMidlet" });
		for (int wait = 0; GameCanvas.currentScreen != GameCanvas.mainMenu; wait++)
		{
			if (wait > 400)
			{
				throw new AssertionError("the main menu did not open");
			}
			Thread.sleep(50);
		}
		GameCanvas.pauseGame();
		// lets the loop finish the frame it is in
		Thread.sleep(200);
		frame = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		// the logo drops in and the menu slides into place
		frames(120);
	}

	static void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			GameCanvas.currentScreen.update();
			GameCanvas.instance.paint(frame.getGraphics());
		}
	}

	/** a key pressed for one frame and released for the next */
	static void key(int code)
	{
		GameCanvas.instance.keyPressed(code);
		frames(1);
		GameCanvas.instance.keyReleased(code);
		frames(1);
	}

	static void keys(int code, int times)
	{
		for (int i = 0; i < times; i++)
		{
			key(code);
		}
	}

	/** a click: pressed and released within one frame */
	static void tap(int x, int y)
	{
		GameCanvas.instance.pointerPressed(x, y);
		GameCanvas.instance.pointerReleased(x, y);
		frames(1);
	}

	/** the pixels of the current screen */
	static int[] screen()
	{
		frames(1);
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getRGB(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		return pixels;
	}

	/** the main menu's item at that row, chosen with the keypad */
	static void mainMenuItem(int row)
	{
		GameCanvas.mainMenu.openMenu(Strings.menuMain, 0);
		GameCanvas.mainMenu.activate();
		frames(20);
		keys(DOWN, row);
		key(FIRE);
	}

	/**
	 * A 97-byte game record as CONTINUE reads it. Each row string holds a digit per cell, 0 for
	 * empty; the next balls stay empty.
	 */
	static byte[] record(int mode, int score, String... rows)
	{
		byte[] state = new byte[97];
		for (int row = 0; row < rows.length; row++)
		{
			for (int col = 0; col < rows[row].length(); col++)
			{
				state[row * 9 + col] = (byte) (rows[row].charAt(col) - '0');
			}
		}
		state[93] = (byte) (score >> 16);
		state[94] = (byte) (score >> 8);
		state[95] = (byte) score;
		state[96] = (byte) mode;
		return state;
	}

	/** sets the i-th next ball of a record */
	static void next(byte[] state, int i, int col, int row, int color)
	{
		state[81 + i * 3] = (byte) col;
		state[82 + i * 3] = (byte) row;
		state[83 + i * 3] = (byte) color;
	}

	/** lays the board out from a record and shows it */
	static void load(byte[] state)
	{
		GameCanvas.game.loadState(state);
		GameCanvas.game.activate();
		cursorCol = 4;
		cursorRow = 4;
		frames(1);
	}

	/** the game's own record of its board, next balls, level, score and mode */
	static byte[] state()
	{
		byte[] state = new byte[97];
		GameCanvas.game.saveState(state);
		return state;
	}

	static int score()
	{
		byte[] state = state();
		return (state[93] & 0xff) << 16 | (state[94] & 0xff) << 8 | state[95] & 0xff;
	}

	static int cell(int col, int row)
	{
		return state()[row * 9 + col];
	}

	static int balls()
	{
		int count = 0;
		byte[] state = state();
		for (int i = 0; i < 81; i++)
		{
			count += state[i] != 0 ? 1 : 0;
		}
		return count;
	}

	/** moves the cursor with the keypad and presses FIRE there */
	static void fireAt(int col, int row)
	{
		for (; cursorCol < col; cursorCol++)
		{
			key(RIGHT);
		}
		for (; cursorCol > col; cursorCol--)
		{
			key(LEFT);
		}
		for (; cursorRow < row; cursorRow++)
		{
			key(DOWN);
		}
		for (; cursorRow > row; cursorRow--)
		{
			key(UP);
		}
		key(FIRE);
	}

	/** selects a ball, sends it to a cell and lets the move and any clearing play out */
	static void move(int fromCol, int fromRow, int toCol, int toRow)
	{
		fireAt(fromCol, fromRow);
		fireAt(toCol, toRow);
		frames(100);
	}
}
