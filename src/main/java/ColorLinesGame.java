/*
 * Runs a color-lines puzzle on a square board (8x8 in mode 1, otherwise 9x9): the player selects a
 * ball, moves it along a free path, and groups of matching balls flash, clear and score. update()
 * turns keys and pointer input into cursor moves and selections, and moveSelected() finds a path
 * by breadth-first search. paint() steps that path one cell per frame and, on landing, calls
 * scoreMatches(), spawnBalls() and removeMarked(). Cells hold color numbers with 0 for empty, and
 * positions are packed as (row << 4) + col throughout. Each finished turn is recorded by
 * stepHistory(0) in a ten-slot ring of 97-byte states laid out as saveState writes them.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorLinesGame extends Screen
{
	/**
	 * Pixel size of one cell and of each ball image; the constructor sets 26, 19 or 14 from the
	 * screen size.
	 */
	private static int cellSize = 26;
	private static int scoreX, hudY;
	/**
	 * mode selects the match rule in scoreMatches, level + 4 is the number of ball colors, and
	 * goal is set to -1 once the score passes it.
	 */
	private int mode, level, score, displayedScore, goal = -1, boardSize;
	private RowStrip scoreDigits;
	public static boolean showHints;
	/**
	 * Indexed [frame][color]: frames 0 to 2 form the selection pulse, frame 3 is the hint image,
	 * and color 0 draws an empty cell.
	 */
	private Image[][] ballImages = new Image[4][8];
	static boolean active;
	private static boolean paused;
	/**
	 * Indexed [row][col] and always 9x9, even when only an 8x8 board is in play.
	 */
	private int[][] board = new int[9][9];
	// board cells are packed as (row << 4) + col
	private int[] emptyCells = new int[81], matchCells = new int[81];
	/**
	 * A flagged cell cannot be selected; removeMarked clears the flag, and saved states encode it
	 * as color + 9.
	 */
	private boolean[][] special = new boolean[9][9];
	/**
	 * Flood-fill marks indexed row * 9 + col: 0 not yet seen, -1 in the group being counted, 1
	 * already counted.
	 */
	private byte[] scratch = new byte[81];
	/**
	 * The three upcoming balls; spawnBalls sets a position to -1 once its ball is placed.
	 */
	private int[] nextPositions = new int[3], nextColors = new int[3];
	private int emptyCount, matchCount, combo, points;
	private String popupText;
	private int popupX, popupY, popupAge;
	private int[] path = new int[81];
	private int pathLength, movingColor;
	private int cursorX, cursorY, selectedX, selectedY, boardX, boardY;
	/**
	 * Animation counters, idle when negative: clearAnim counts 11 down to 0 while matches blink,
	 * and moveAnim indexes path down to 0 while a ball travels.
	 */
	private int selectFrame = -1, clearAnim = -1, moveAnim = -2, pendingAnim = -1;
	private boolean dirty;
	private Image ballSheet;
	/**
	 * Frames per selection-pulse step, so a full pulse lasts 4 * 2 = 8 frames.
	 */
	private int animSpeed = 2;
	private static Random random = new Random();
	/**
	 * Breadth-first search storage: parents[k] is the packed cell from which queue[k] was reached.
	 */
	private int[] queue = new int[81], parents = new int[81];
	private boolean[][] visited = new boolean[9][9];
	// ring buffer of saved board states used for undo
	private byte[][] history = new byte[10][97];
	/**
	 * historyHead is the slot of the newest state, historyCount how many older states undo can
	 * reach (at most 9), and undoDepth how many steps back the board now is.
	 */
	private int historyHead, historyCount, undoDepth;
	/**
	 * lastDirection is 0 up, 1 down, 2 left, 3 right or -1 for none; keyCooldown counts frames
	 * before a held direction repeats.
	 */
	private int lastDirection, keyCooldown;

	public ColorLinesGame()
	{
		if (GameCanvas.screenWidth >= 240 && GameCanvas.screenHeight > 240)
		{
			scoreX = GameCanvas.screenWidth - 4;
			hudY = 10;
			cellSize = 26;
			ballSheet = ImageLoader.loadImage("/ball.png");
		}
		else if (GameCanvas.screenWidth >= 176 && GameCanvas.screenHeight > 176)
		{
			scoreX = GameCanvas.screenWidth - 4;
			hudY = 4;
			cellSize = 19;
			ballSheet = ImageLoader.loadImage("/176x220/ball.png");
		}
		else
		{
			scoreX = GameCanvas.screenWidth - 4;
			hudY = 2;
			cellSize = 14;
			ballSheet = ImageLoader.loadImage("/128x160/ball.png");
		}
		// Each image is cut from the sheet at column color and row frame; color 0 takes the
		// sheet's top-left cell for every frame.
		for (int frame = 0; frame < 4; frame++)
		{
			for (int color = 0; color < 8; color++)
			{
				ballImages[frame][color] = Image.createImage(cellSize, cellSize);
				if (color > 0)
				{
					ballImages[frame][color].getGraphics().drawImage(ballSheet, -color * cellSize, -frame * cellSize, 0);
				}
				else
				{
					ballImages[frame][color].getGraphics().drawImage(ballSheet, 0, 0, 0);
				}
			}
		}
		scoreDigits = new RowStrip(ImageLoader.loadImage("/num.png"), 10, 15);
		leftLabel = Strings.menuText;
		rightLabel = Strings.undoText;
		System.out.println("test: " + (0xff00 & ~0x7f));
	}

	public final void paint(Graphics graphics)
	{
		// While paused, a frame is drawn only if dirty is set.
		if (paused && !dirty)
		{
			return;
		}
		if (!active)
		{
			return;
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		for (int row = 0; row < boardSize; row++)
		{
			for (int col = 0; col < boardSize; col++)
			{
				drawBall(board[row][col], 0, col, row, graphics);
			}
		}
		if (showHints)
		{
			for (int i = 0; i < 3; i++)
			{
				// A placed hint holds -1 or -17, which unpacks to a negative row, so the loop
				// stops at the first placed ball.
				int col = nextPositions[i] & 0xf;
				int row = nextPositions[i] >> 4;
				int x = col * cellSize + boardX;
				int y = row * cellSize + boardY;
				if (col < 0 || row < 0)
				{
					break;
				}
				if (board[row][col] == 0)
				{
					graphics.drawImage(ballImages[3][nextColors[i]], x, y, 0);
				}
			}
		}
		if (selectedX > -1)
		{
			int frame;
			// With animSpeed 2 the step runs 0 to 3 over eight frames, and step 3 reuses frame 1,
			// so the pulse shows 0, 1, 2, 1.
			if (selectFrame / animSpeed == 3)
			{
				frame = 1;
			}
			else
			{
				frame = selectFrame / animSpeed;
			}
			drawBall(board[selectedY][selectedX], frame, selectedX, selectedY, graphics);
			selectFrame = (selectFrame + 1) % (4 * animSpeed);
		}
		// path runs from the target (index 0) back to the start, so counting moveAnim down draws
		// the ball moving from start to target.
		if (moveAnim > -1)
		{
			drawBall(movingColor, 0, path[moveAnim] & 0xf, path[moveAnim] >> 4, graphics);
			// On the landing frame the ball is written to the board; a match starts the clear,
			// otherwise three balls spawn and may form their own match, and only a turn with no
			// match resets combo and is recorded in history.
			if (moveAnim == 0)
			{
				int col = path[0] & 0xf;
				int row = path[0] >> 4;
				board[row][col] = movingColor;
				if (scoreMatches() > 0)
				{
					if (CMidlet.vibrationEnabled)
						CMidlet.vibrate(100);
					MusicPlayer.queueTrack(1);
					combo++;
					// Consecutive clears scale the score: a five-ball line worth 5 on the second
					// clear in a row scores 5 * 2 = 10.
					points *= combo;
					clearAnim = 11;
					popupX = 0;
					popupY = 0;
					for (int j = 0; j < matchCount; j++)
					{
						popupX += matchCells[j] & 0xf;
						popupY += matchCells[j] >> 4;
					}
					// The popup sits at the mean of the matched cells' centers: columns 2 to 6 sum
					// to 20, so with 26-pixel cells x = 20 * 26 / 5 + boardX + 13 = 117 + boardX.
					popupX = popupX * cellSize / matchCount + boardX + cellSize / 2;
					popupY = popupY * cellSize / matchCount + boardY + cellSize / 2;
					popupAge = 0;
					popupText = "+ " + points;
					if (combo > 1)
					{
						popupText += " COMBO x " + combo;
					}
				}
				else
				{
					spawnBalls();
					if (scoreMatches() > 0)
					{
						combo++;
						points *= combo;
						clearAnim = 11;
						MusicPlayer.queueTrack(1);
						if (CMidlet.vibrationEnabled)
							CMidlet.vibrate(100);
						popupX = 0;
						popupY = 0;
						for (int j = 0; j < matchCount; j++)
						{
							popupX += matchCells[j] & 0xf;
							popupY += matchCells[j] >> 4;
						}
						popupX = popupX * cellSize / matchCount + boardX + cellSize / 2;
						popupY = popupY * cellSize / matchCount + boardY + cellSize / 2;
						popupAge = 0;
						popupText = "+ " + points;
						if (combo > 1)
						{
							popupText += " COMBO x " + combo;
						}
					}
					else
					{
						MusicPlayer.queueTrack(0);
						combo = 0;
						stepHistory(0);
					}
				}
			}
			// Stepping past 0 leaves moveAnim at -1, which ends the move and lets input through
			// again.
			moveAnim--;
		}
		if (clearAnim > -1)
		{
			for (int i = 0; i < matchCount; i++)
			{
				// Even counts draw the empty cell and odd counts the ball, so the matched cells
				// blink for twelve frames before removeMarked runs at 0.
				if (clearAnim % 2 == 0)
					drawBall(0, 0, matchCells[i] & 0xf, matchCells[i] >> 4, graphics);
				else
					drawBall(board[matchCells[i] >> 4][matchCells[i] & 0xf], 0, matchCells[i] & 0xf, matchCells[i] >> 4, graphics);
			}
			if (clearAnim == 0)
				removeMarked();
			clearAnim--;
		}
		graphics.setColor(0x00AA00);
		graphics.drawRect(cursorX * cellSize + boardX, cursorY * cellSize + boardY, cellSize - 1, cellSize - 1);
		drawHud(graphics);
	}

	private void drawHud(Graphics graphics)
	{
		int x = scoreX;
		// The shown score climbs one point per frame until it reaches the real score.
		if (displayedScore < score)
		{
			displayedScore++;
		}
		int shown = displayedScore;
		x -= 10;
		// Five digits are drawn right to left, so 1234 shows as 01234 and only the value modulo
		// 100000 appears.
		for (int i = 0; i < 5; i++)
		{
			scoreDigits.drawRow(shown % 10, x, hudY, 0, graphics);
			x -= 10;
			shown /= 10;
		}
		ImageLoader.scoreFont.drawText(Strings.scoreText, x, hudY, 1, graphics);
		(GameCanvas.screenWidth >= 240 ? ImageLoader.largeFont : ImageLoader.smallFont).drawText(Strings.menuItems[Strings.menuGame][mode], 4, hudY, 0, graphics);
		if (popupText != null && popupAge < 20)
		{
			graphics.setColor(0xFF0000);
			// the text rises 1 px per frame for 20 frames
			graphics.drawString(popupText, popupX, popupY - popupAge, Graphics.HCENTER | Graphics.TOP);
			popupAge++;
		}
	}

	private void drawBall(int color, int frame, int col, int row, Graphics graphics)
	{
		graphics.drawImage(ballImages[frame][color], col * cellSize + boardX, row * cellSize + boardY, 0);
	}

	public static int randomInt(int bound)
	{
		int value;
		// nextInt() % bound lies strictly between -bound and bound, so negating a negative
		// remainder gives 0 to bound - 1; for example -7 % 5 = -2 becomes 2.
		if ((value = random.nextInt() % bound) < 0)
		{
			return -value;
		}
		return value;
	}

	/**
	 * Records the score for this mode and sets active false, which stops paint from drawing the
	 * board.
	 */
	public final void gameOver()
	{
		GameCanvas.highScoreScreen.insertScore(score, mode);
		paused = true;
		active = false;
		dirty = true;
	}

	private void pickNextBalls()
	{
		emptyCount = 0;
		for (int row = 0; row < boardSize; row++)
		{
			for (int col = 0; col < boardSize; col++)
			{
				if (board[row][col] == 0)
				{
					emptyCells[emptyCount++] = (row << 4) + col;
				}
			}
		}
		// Each chosen cell is removed from the list, so the three positions are distinct; with
		// fewer than three empty cells the rest default to cell 0, the top-left corner.
		for (int i = 0; i < 3; i++)
		{
			if (emptyCount > 0)
			{
				int pick = randomInt(emptyCount);
				nextPositions[i] = emptyCells[pick];
				for (int j = pick; j < emptyCount - 1; j++)
				{
					emptyCells[j] = emptyCells[j + 1];
				}
				emptyCount--;
			}
			else
			{
				nextPositions[i] = 0;
			}
		}
		// Colors are 1 to level + 4, so level 0 uses four colors and level 3 uses seven, the most
		// the image table holds.
		int colorCount = level + 4;
		for (int i = 0; i < 3; i++)
		{
			int color = randomInt(colorCount);
			nextColors[i] = color + 1;
		}
	}

	private void spawnBalls()
	{
		for (int i = 0; i < 3; i++)
		{
			// A planned cell may have been filled by the ball just moved; such balls keep their
			// position and are placed in the next loop.
			if (board[nextPositions[i] >> 4][nextPositions[i] & 0xf] == 0)
			{
				board[nextPositions[i] >> 4][nextPositions[i] & 0xf] = nextColors[i];
				nextPositions[i] = -1;
			}
		}
		// Each blocked ball gets a fresh random empty cell, and placing stops as soon as the board
		// is full.
		for (int i = 0; i < 3; i++)
		{
			if (nextPositions[i] > -1)
			{
				emptyCount = 0;
				for (int row = 0; row < boardSize; row++)
				{
					for (int col = 0; col < boardSize; col++)
					{
						if (board[row][col] == 0)
						{
							emptyCells[emptyCount++] = (row << 4) + col;
						}
					}
				}
				int found;
				if (emptyCount == 0)
				{
					found = 0;
				}
				else
				{
					int pick = randomInt(emptyCount);
					nextPositions[i] = emptyCells[pick];
					found = 1;
				}
				if (found == 0)
					break;
				board[nextPositions[i] >> 4][nextPositions[i] & 0xf] = nextColors[i];
				nextPositions[i] = -1;
			}
		}
		int i, j;
		// the game ends only when no empty cell remains after spawning and no line is to clear
		for (i = 0; i < boardSize; i++)
		{
			for (j = 0; j < boardSize && board[i][j] != 0; j++)
				;
			if (j < boardSize)
				break;
		}
		if (i == boardSize && scoreMatches() <= 0)
			gameOver();
		else
			pickNextBalls();
		dirty = true;
	}

	/**
	 * A run of empty cells never matches because the first value must be non-zero.
	 */
	private static boolean allSame(int first, int second, int third, int fourth, int fifth)
	{
		if (first != 0 && first == second && second == third && third == fourth && fourth == fifth)
			return true;
		return false;
	}

	/**
	 * Duplicates are skipped, so a horizontal and a vertical line of five that cross give
	 * matchCount 9, not 10.
	 */
	private void markForRemoval(int col, int row)
	{
		int key = (row << 4) + col;
		for (int j = 0; j < matchCount; j++)
		{
			if (matchCells[j] == key)
				return;
		}
		matchCells[matchCount++] = key;
	}

	private void removeMarked()
	{
		for (int i = 0; i < matchCount; i++)
		{
			int col = matchCells[i] & 0xf;
			int row = matchCells[i] >> 4;
			board[row][col] = 0;
			special[row][col] = false;
		}
		selectedX = -1;
		score += points;
		// Level jumps from 0 straight to 2 above 1000 points and to 3 above 5000, each adding one
		// ball color.
		if (score > 1000 && level < 2)
			level = 2;
		if (score > 5000 && level < 3)
			level = 3;
		if (score > goal && goal >= 0)
		{
			goal = -1;
			dirty = true;
		}
		stepHistory(0);
	}

	private int scoreMatches()
	{
		matchCount = 0;
		points = 0;
		if (mode == 0)
		{
			// Rows and columns share this loop by swapping indices: [i][j] walks row i and [j][i]
			// walks column i.
			for (int i = 0; i < boardSize; i++)
			{
				for (int j = 0; j < boardSize - 4; j++)
				{
					if (allSame(board[i][j], board[i][j + 1], board[i][j + 2], board[i][j + 3], board[i][j + 4]))
					{
						markForRemoval(j, i);
						markForRemoval(j + 1, i);
						markForRemoval(j + 2, i);
						markForRemoval(j + 3, i);
						markForRemoval(j + 4, i);
					}
					if (allSame(board[j][i], board[j + 1][i], board[j + 2][i], board[j + 3][i], board[j + 4][i]))
					{
						markForRemoval(i, j);
						markForRemoval(i, j + 1);
						markForRemoval(i, j + 2);
						markForRemoval(i, j + 3);
						markForRemoval(i, j + 4);
					}
				}
			}
			for (int i = 0; i < boardSize - 4; i++)
			{
				for (int j = 0; j < boardSize - 4; j++)
				{
					if (allSame(board[i][j], board[i + 1][j + 1], board[i + 2][j + 2], board[i + 3][j + 3], board[i + 4][j + 4]))
					{
						markForRemoval(j, i);
						markForRemoval(j + 1, i + 1);
						markForRemoval(j + 2, i + 2);
						markForRemoval(j + 3, i + 3);
						markForRemoval(j + 4, i + 4);
					}
					if (allSame(board[i + 4][j], board[i + 3][j + 1], board[i + 2][j + 2], board[i + 1][j + 3], board[i][j + 4]))
					{
						markForRemoval(j, i + 4);
						markForRemoval(j + 1, i + 3);
						markForRemoval(j + 2, i + 2);
						markForRemoval(j + 3, i + 1);
						markForRemoval(j + 4, i);
					}
				}
			}
			// Points are n + 2(n - 5): five balls give 5, six give 8, a crossing of nine gives 17;
			// with no match the result is -10, which callers reject by testing for > 0.
			points = matchCount + (matchCount - 5 << 1);
		}
		if (mode == 1)
		{
			for (int i = 0; i < boardSize - 1; i++)
			{
				for (int j = 0; j < boardSize - 1; j++)
				{
					int topLeft = board[i][j];
					int topRight = board[i][j + 1];
					int bottomLeft = board[i + 1][j];
					int bottomRight = board[i + 1][j + 1];
					boolean allEqual = false;
					if (topLeft != 0 && topLeft == topRight && topRight == bottomLeft && bottomLeft == bottomRight)
					{
						allEqual = true;
					}
					if (allEqual)
					{
						markForRemoval(j, i);
						markForRemoval(j + 1, i);
						markForRemoval(j, i + 1);
						markForRemoval(j + 1, i + 1);
					}
				}
			}
			// Overlapping squares share cells: one square gives 4, a 3x2 block of two squares
			// gives 6 + 4 = 10; with no match the result is -8.
			points = matchCount + (matchCount - 4 << 1);
		}
		if (mode == 2)
		{
			for (int i = 0; i < 81; i++)
			{
				scratch[i] = 0;
			}
			for (int row = 0; row < boardSize; row++)
			{
				for (int col = 0; col < boardSize; col++)
				{
					if (board[row][col] != 0)
					{
						int run;
						// A group of seven or more scores run + 2(run - 7), so 7 balls give 7 and
						// 9 give 13, and the cells marked -1 are copied into matchCells.
						if ((run = countConnected(row, col, board[row][col])) >= 7)
						{
							points = run + (run - 7 << 1);
							for (int k = 0; k < 81; k++)
							{
								if (scratch[k] == -1)
									matchCells[matchCount++] = (k / 9 << 4) + k % 9;
							}
						}
						// Turning -1 into 1 keeps later start cells from counting this group
						// again, whether or not it was large enough.
						for (int k = 0; k < 81; k++)
						{
							if (scratch[k] == -1)
								scratch[k] = 1;
						}
					}
				}
			}
		}
		return points;
	}

	// flood fill: marks the visited cells of one color with -1 in scratch
	private int countConnected(int row, int col, int color)
	{
		// Counts cells of the same color that touch edge to edge, marking each so no cell is
		// counted twice.
		if (scratch[row * 9 + col] == 0 && board[row][col] == color)
		{
			int count = 1;
			scratch[row * 9 + col] = -1;
			if (row > 0)
				count = 1 + countConnected(row - 1, col, color);
			if (row < 8)
				count += countConnected(row + 1, col, color);
			if (col > 0)
				count += countConnected(row, col - 1, color);
			if (col < 8)
				count += countConnected(row, col + 1, color);
			return count;
		}
		return 0;
	}

	private void moveCursor(int dx, int dy)
	{
		if (paused)
			return;
		// Adding boardSize before the modulo wraps left and up: column 0 moved by -1 on a 9-wide
		// board becomes (9 + 0 - 1) % 9 = 8.
		cursorX = (boardSize + cursorX + dx) % boardSize;
		cursorY = (boardSize + cursorY + dy) % boardSize;
	}

	private void moveSelected()
	{
		if (paused)
		{
			return;
		}
		// Input is ignored while a clear, move or pending animation runs, so the board cannot
		// change mid-animation.
		if (clearAnim <= -1 && moveAnim <= -1 && pendingAnim <= -1)
		{
			if (cursorX == selectedX && cursorY == selectedY)
			{
				return;
			}
			// Landing on a selectable ball only changes the selection; a move is tried only when
			// the cursor is on an empty cell and a ball is selected.
			if (board[cursorY][cursorX] > 0 && !special[cursorY][cursorX])
			{
				selectedX = cursorX;
				selectedY = cursorY;
				selectFrame = 0;
				return;
			}
			if (selectedX == -1)
			{
				return;
			}
			int startX = selectedX;
			int startY = selectedY;
			int endX = cursorX;
			int endY = cursorY;
			int tail = 1;
			int head = 0;
			// Directions by index: 0 up, 1 left, 2 right, 3 down.
			int[] dx = new int[4];
			dx[1] = -1;
			dx[2] = 1;
			int[] dy = new int[4];
			dy[0] = -1;
			dy[3] = 1;
			int found = 0;
			for (int row = 0; row < boardSize; row++)
			{
				for (int col = 0; col < boardSize; col++)
				{
					// Occupied cells start as visited, so the search crosses only empty cells; the
					// selected ball's own cell is occupied and is never re-queued.
					visited[row][col] = board[row][col] > 0;
				}
			}
			// breadth-first search from the selected ball to the cursor
			queue[0] = (startY << 4) + startX;
			while (found == 0 && head < tail)
			{
				int col = queue[head] & 0xf;
				int row = queue[head] >> 4;
				for (int d = 0; d < 4 && found == 0; d++)
				{
					int nextCol = col + dx[d];
					int nextRow = row + dy[d];
					if (nextCol >= 0 && nextCol < boardSize && nextRow >= 0 && nextRow < boardSize && !visited[nextRow][nextCol])
					{
						parents[tail] = queue[head];
						queue[tail++] = (nextRow << 4) + nextCol;
						visited[nextRow][nextCol] = true;
						// The search stops as soon as the target is queued, so it is always
						// queue[tail - 1].
						if (endX == nextCol && endY == nextRow)
							found = 1;
					}
				}
				head++;
			}
			pathLength = 0;
			if (found != 0)
			{
				// Walks back through parents by finding the queue entry whose cell is the parent,
				// ending at index 0, the start; path[0] is the target and path[pathLength - 1] the
				// start.
				int index = tail - 1;
				path[pathLength++] = queue[index];
				while (index > 0)
				{
					for (int k = 0; k < tail; k++)
					{
						if (queue[k] == parents[index])
						{
							index = k;
							path[pathLength++] = queue[index];
							break;
						}
					}
				}
			}
			if (found != 0)
			{
				movingColor = board[selectedY][selectedX];
				board[selectedY][selectedX] = 0;
				// Starting at pathLength - 2 skips the start cell: for a target next to the ball,
				// pathLength is 2 and the ball lands on the next frame.
				moveAnim = pathLength - 2;
			}
			selectedX = -1;
			return;
		}
	}

	public final void startGame(int mode, int dummy)
	{
		this.mode = mode;
		level = 0;
		if (this.mode == 1)
			boardSize = 8;
		else
			boardSize = 9;
		// The board is centered horizontally and placed two-thirds down the spare height: a
		// 240x320 screen with a 234-pixel board gives boardX 3 and boardY 172 / 3 = 57.
		boardX = GameCanvas.screenWidth - boardSize * cellSize >> 1;
		boardY = (GameCanvas.screenHeight - boardSize * cellSize << 1) / 3;
		score = 0;
		displayedScore = 0;
		combo = 0;
		clearAnim = -1;
		moveAnim = -2;
		goal = GameCanvas.highScoreScreen.getScore(this.mode);
		for (int row = 0; row < boardSize; row++)
		{
			for (int col = 0; col < boardSize; col++)
			{
				board[row][col] = 0;
				special[row][col] = false;
			}
		}
		// pickNextBalls plans the first three balls and spawnBalls places them and plans the next
		// three.
		pickNextBalls();
		spawnBalls();
		cursorX = boardSize / 2;
		cursorY = boardSize / 2;
		selectedX = -1;
		dirty = true;
		active = true;
		paused = false;
		// Head and count start at -1 so the first stepHistory(0) writes slot 0 and leaves
		// historyCount at 0.
		historyHead = -1;
		undoDepth = 0;
		historyCount = -1;
		stepHistory(0);
	}

	private void stepHistory(int direction)
	{
		// Direction 1 steps back one saved state, -1 steps forward again, and 0 records the
		// current board as newest.
		switch (direction)
		{
		case -1:
			if (undoDepth > 0)
			{
				undoDepth--;
				int index = (historyHead - undoDepth + 10) % 10;
				applyState(history[index]);
			}
			break;
		case 0:
			// Recording after an undo drops the undone states: head 4 with undoDepth 2 moves back
			// to 2, then the new state is written to slot 3.
			if (undoDepth > 0)
			{
				historyCount -= undoDepth;
				historyHead = (historyHead - undoDepth + 10) % 10;
				undoDepth = 0;
			}
			historyHead = (historyHead + 1) % 10;
			saveState(history[historyHead]);
			if (historyCount < 9)
				historyCount++;
			break;
		case 1:
			// Undo can reach at most historyCount states back, which is 9 once the ring is full.
			if (undoDepth < historyCount)
			{
				undoDepth++;
				int index = (historyHead - undoDepth + 10) % 10;
				applyState(history[index]);
				if (combo > 0)
				{
					combo = 0;
					return;
				}
			}
			break;
		}
	}

	private void applyState(byte[] state)
	{
		int i;
		for (i = 0; i < 81; i++)
		{
			// Values 9 and above decode as color state % 9 with the special flag set.
			board[i / 9][i % 9] = state[i] % 9;
			special[i / 9][i % 9] = state[i] / 9 > 0;
		}
		int j = 0;
		while (i < 90)
		{
			// A placed ball was saved with col 15 and row -1; col becomes -1 and the packed
			// position is -17, which paint treats as no hint.
			byte col;
			if ((col = state[i]) >= 9)
				col = -1;
			byte row;
			if ((row = state[i + 1]) >= 9)
				row = -1;
			byte color;
			if ((color = state[i + 2]) > 8)
				color = 0;
			nextPositions[j] = (row << 4) + col;
			nextColors[j++] = color;
			i += 3;
		}
		level = state[92];
		// The score is rebuilt from three unsigned bytes; the mode is not part of an undo, so it
		// stays as it was.
		displayedScore = score = (state[93] & 0xff) << 16 | (state[94] & 0xff) << 8 | state[95] & 0xff;
		selectedX = -1;
		dirty = true;
	}

	// layout: 0-80 cells (+9 when special), 81-89 next balls (col, row, color), 92 level, 93-95 score, 96 mode
	public final void saveState(byte[] state)
	{
		// Nothing is written while no game is active, so the buffer keeps its old contents.
		if (!active)
			return;
		int i;
		for (i = 0; i < 81; i++)
		{
			state[i] = (byte)board[i / 9][i % 9];
			if (special[i / 9][i % 9])
				state[i] += 9;
		}
		int j = 0;
		while (i < 90)
		{
			state[i] = (byte)(nextPositions[j] & 0xf);
			state[i + 1] = (byte)(nextPositions[j] >> 4);
			state[i + 2] = (byte)nextColors[j++];
			i += 3;
		}
		state[92] = (byte)level;
		// The score keeps only its low 24 bits: 70000 is stored as 1, 17, 112.
		state[93] = (byte)(score >> 16);
		state[94] = (byte)(score >> 8);
		state[95] = (byte)score;
		state[96] = (byte)mode;
	}

	public final void loadState(byte[] state)
	{
		int i;
		for (i = 0; i < 81; i++)
		{
			board[i / 9][i % 9] = state[i] % 9;
			special[i / 9][i % 9] = state[i] / 9 > 0;
		}
		int j = 0;
		while (i < 90)
		{
			byte col;
			if ((col = state[i]) >= 9)
				col = -1;
			byte row;
			if ((row = state[i + 1]) >= 9)
				row = -1;
			byte color;
			if ((color = state[i + 2]) > 8)
				color = 0;
			nextPositions[j] = (row << 4) + col;
			nextColors[j++] = color;
			i += 3;
		}
		level = state[92];
		displayedScore = score = (state[93] & 0xff) << 16 | (state[94] & 0xff) << 8 | state[95] & 0xff;
		mode = state[96];
		goal = GameCanvas.highScoreScreen.getScore(mode);
		System.err.println("load " + level + " " + score + " " + mode + " " + goal);
		// A loaded game whose score already reaches the mode's high score has no goal to pass.
		if (goal <= score)
			goal = -1;
		if (mode == 1)
			boardSize = 8;
		else
			boardSize = 9;
		boardX = GameCanvas.screenWidth - boardSize * cellSize >> 1;
		boardY = (GameCanvas.screenHeight - boardSize * cellSize << 1) / 3;
		cursorX = boardSize / 2;
		cursorY = boardSize / 2;
		selectedX = -1;
		dirty = true;
		active = true;
		paused = false;
		// The loaded state becomes the only history entry, so undo cannot go back past it.
		historyHead = -1;
		undoDepth = 0;
		historyCount = -1;
		stepHistory(0);
	}

	public final void update()
	{
		// Each key flag is cleared once handled so one press acts once; key 12 opens the pause
		// menu and key 13 undoes a turn.
		if (GameCanvas.keyEvents[12])
		{
			GameCanvas.keyEvents[12] = false;
			GameCanvas.mainMenu.activate();
			MusicPlayer.play("/menu.mid");
			GameCanvas.mainMenu.openMenu(Strings.menuPause, 0);
			GameCanvas.mainMenu.logoHoldFrames = 10;
		}
		if (GameCanvas.keyEvents[13])
		{
			// like a move, undo is ignored while a clear, move or pending animation runs
			if (clearAnim <= -1 && moveAnim <= -1 && pendingAnim <= -1)
				stepHistory(1);
			GameCanvas.keyEvents[13] = false;
		}
		if (keyCooldown > 0)
		{
			keyCooldown--;
		}
		if (GameCanvas.keyEvents[2])
		{
			GameCanvas.keyEvents[2] = false;
			// A new direction moves at once and waits 4 frames; holding the same direction then
			// repeats every 2 frames, and releasing resets lastDirection so the next press moves
			// at once.
			if (keyCooldown == 0 || lastDirection != 0)
			{
				keyCooldown = lastDirection != 0 ? 4 : 2;
				moveCursor(0, -1);
				lastDirection = 0;
			}
		}
		else if (lastDirection == 0)
		{
			lastDirection = -1;
		}
		if (GameCanvas.keyEvents[8])
		{
			GameCanvas.keyEvents[8] = false;
			if (keyCooldown == 0 || lastDirection != 1)
			{
				keyCooldown = lastDirection != 1 ? 4 : 2;
				moveCursor(0, 1);
				lastDirection = 1;
			}
		}
		else if (lastDirection == 1)
		{
			lastDirection = -1;
		}
		if (GameCanvas.keyEvents[4])
		{
			GameCanvas.keyEvents[4] = false;
			if (keyCooldown == 0 || lastDirection != 2)
			{
				keyCooldown = lastDirection != 2 ? 4 : 2;
				moveCursor(-1, 0);
				lastDirection = 2;
			}
		}
		else if (lastDirection == 2)
		{
			lastDirection = -1;
		}
		if (GameCanvas.keyEvents[6])
		{
			GameCanvas.keyEvents[6] = false;
			if (keyCooldown == 0 || lastDirection != 3)
			{
				keyCooldown = lastDirection != 3 ? 4 : 2;
				moveCursor(1, 0);
				lastDirection = 3;
			}
		}
		else if (lastDirection == 3)
		{
			lastDirection = -1;
		}
		if (GameCanvas.keyEvents[5])
		{
			GameCanvas.keyEvents[5] = false;
			moveSelected();
		}
		// pointerAction 1 only moves the cursor to the touched cell; value 3 also selects or moves
		// as the fire key does, and touches left of or above the board are ignored.
		if (pointerAction == 1)
		{
			int col = (pointerX - boardX) / cellSize;
			int row;
			if (pointerX >= boardX && pointerY >= boardY && (row = (pointerY - boardY) / cellSize) < boardSize && col < boardSize)
			{
				cursorX = col;
				cursorY = row;
			}
			pointerAction = 2;
		}
		if (pointerAction == 3)
		{
			int col = (pointerX - boardX) / cellSize;
			int row;
			if (pointerX >= boardX && pointerY >= boardY && (row = (pointerY - boardY) / cellSize) < boardSize && col < boardSize)
			{
				cursorX = col;
				cursorY = row;
				moveSelected();
			}
			pointerAction = 0;
		}
	}

	public final void activate()
	{
		super.activate();
		MusicPlayer.release();
	}
}
