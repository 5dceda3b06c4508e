/*
 * Plays the board through Phone: each test loads a 97-byte record or starts from the menu, moves
 * balls by keypad or tap, then reads cells, ball count and score from the game's own record.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{
	/**
	 * One phone serves every test in this class, and each test brings the game screen up itself.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}

	@Test
	public void linesMovesAlongAFreePathSpawnsThreeAndClearsFive()
	{
		Phone.mainMenuItem(0);
		Phone.key(Phone.FIRE);
		assertSame(GameCanvas.game, GameCanvas.currentScreen);
		assertEquals(3, Phone.balls());

		// Colour 1 fills row 4 in columns 0-3, with colour 2 in column 8 and one colour-1 ball in
		// column 0 of row 8; the next balls are colour 3 in columns 0-2 of row 0.
		byte[] record = Phone.record(0, 0, "", "", "", "", "111100002", "", "", "", "1");
		Phone.next(record, 0, 0, 0, 3);
		Phone.next(record, 1, 1, 0, 3);
		Phone.next(record, 2, 2, 0, 3);
		Phone.load(record);
		// No line forms, so the next balls appear: 6 balls plus 3 is 9.
		Phone.move(8, 4, 8, 0);
		assertEquals(0, Phone.cell(8, 4));
		assertEquals(2, Phone.cell(8, 0));
		assertEquals(3, Phone.cell(0, 0));
		assertEquals(3, Phone.cell(1, 0));
		assertEquals(3, Phone.cell(2, 0));
		assertEquals(9, Phone.balls());
		assertEquals(0, Phone.score());

		// Five of colour 1 in row 4 clear for 5 points; 9 minus 5 leaves 4, since no balls follow
		// a clear.
		Phone.move(0, 8, 4, 4);
		assertEquals(5, Phone.score());
		assertEquals(4, Phone.balls());
		for (int col = 0; col < 5; col++)
		{
			assertEquals(0, Phone.cell(col, 4));
		}
	}

	@Test
	public void squaresClearsASquareOfFour()
	{
		Phone.mainMenuItem(0);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertSame(GameCanvas.game, GameCanvas.currentScreen);
		assertEquals(3, Phone.balls());

		Phone.load(Phone.record(1, 0, "11", "1", "", "", "", "", "", "00000001"));
		// Filling (1, 1) completes the square at columns and rows 0-1, clearing all four balls for
		// 4 points.
		Phone.move(7, 7, 1, 1);
		assertEquals(4, Phone.score());
		assertEquals(0, Phone.balls());
	}

	@Test
	public void blocksClearsABlockOfSeven()
	{
		Phone.mainMenuItem(0);
		Phone.keys(Phone.DOWN, 2);
		Phone.key(Phone.FIRE);
		assertSame(GameCanvas.game, GameCanvas.currentScreen);
		assertEquals(3, Phone.balls());

		Phone.load(Phone.record(2, 0, "111", "111", "", "", "", "", "", "", "000000001"));
		Phone.move(8, 8, 0, 2);
		assertEquals(7, Phone.score());
		assertEquals(0, Phone.balls());
	}

	@Test
	public void crossingLinesScoreSeventeenAndTheNextClearCountsDouble()
	{
		Phone.mainMenuItem(0);
		Phone.key(Phone.FIRE);
		Phone.load(Phone.record(0, 0, "00001", "00001", "00001", "00001", "1111", "", "", "2222", "000000021"));
		// (4, 4) completes row 4 and column 4 at once: nine balls, scored 17.
		Phone.move(8, 8, 4, 4);
		assertEquals(17, Phone.score());
		Phone.move(7, 8, 4, 7);
		assertEquals(17 + 5 * 2, Phone.score());
	}

	@Test
	public void aBallWithNoFreePathStaysPut()
	{
		Phone.load(Phone.record(0, 0, "12", "3"));
		byte[] before = Phone.state();
		// The ball at (0, 0) is boxed in by (1, 0), (0, 1) and the edges.
		Phone.move(0, 0, 8, 8);
		assertArrayEquals(before, Phone.state());
	}

	@Test
	public void undoTakesBackMovesInTurn()
	{
		byte[] record = Phone.record(0, 0, "1", "", "", "", "", "", "", "", "000000002");
		Phone.next(record, 0, 0, 4, 3);
		Phone.next(record, 1, 1, 4, 3);
		Phone.next(record, 2, 2, 4, 4);
		Phone.load(record);
		byte[] loaded = Phone.state();
		Phone.key(Phone.RIGHT_SOFT);
		assertArrayEquals(loaded, Phone.state());

		Phone.move(0, 0, 0, 2);
		byte[] first = Phone.state();
		// an undo while the ball is still moving is ignored
		Phone.fireAt(8, 8);
		Phone.fireAt(8, 0);
		Phone.key(Phone.RIGHT_SOFT);
		// The undo pressed during the move is ignored, and the ball still reaches (8, 0).
		Phone.frames(100);
		assertEquals(0, Phone.cell(8, 8));
		assertEquals(2, Phone.cell(8, 0));
		Phone.key(Phone.RIGHT_SOFT);
		assertArrayEquals(first, Phone.state());
		Phone.move(8, 8, 8, 6);
		Phone.key(Phone.RIGHT_SOFT);
		assertArrayEquals(first, Phone.state());
		// a move after an undo replaces the undone one
		Phone.move(0, 2, 5, 0);
		Phone.key(Phone.RIGHT_SOFT);
		assertArrayEquals(first, Phone.state());
		// A second undo reaches the loaded board, and a third has nothing older to take back.
		Phone.key(Phone.RIGHT_SOFT);
		assertArrayEquals(loaded, Phone.state());
		Phone.key(Phone.RIGHT_SOFT);
		assertArrayEquals(loaded, Phone.state());
	}

	@Test
	public void tapsSelectABallAndMoveItToAFreeCell()
	{
		Phone.load(Phone.record(0, 0, "1"));
		// the LINES board on the 176x220 screen has 19-pixel cells from (2, 32)
		Phone.tap(2 + 9, 32 + 9);
		// The cell centre is 2 + 3 * 19 + 9 = 68 across and 32 + 2 * 19 + 9 = 79 down.
		Phone.tap(2 + 3 * 19 + 9, 32 + 2 * 19 + 9);
		Phone.frames(100);
		assertEquals(0, Phone.cell(0, 0));
		assertEquals(1, Phone.cell(3, 2));
	}
}
