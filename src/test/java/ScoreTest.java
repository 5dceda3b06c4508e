import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}

	@Test
	public void aFullBoardEndsTheGameAndABestScoreTakesANameOfAtMostFive()
	{
		// no two neighbours share a colour, so no line can form
		String[] rows = new String[9];
		for (int row = 0; row < 9; row++)
		{
			rows[row] = "";
			for (int col = 0; col < 9; col++)
			{
				rows[row] += row == 8 && col > 6 ? 0 : (row * 3 + col) % 7 + 1;
			}
		}
		// new balls that fill the board but complete a line clear it, and the game goes on
		String[] lined = rows.clone();
		lined[0] = "11110" + rows[0].substring(5);
		byte[] clearing = Phone.record(0, 0, lined);
		Phone.next(clearing, 0, 4, 0, 1);
		Phone.next(clearing, 1, 6, 8, 1);
		Phone.next(clearing, 2, 8, 8, 2);
		Phone.load(clearing);
		Phone.move(6, 8, 7, 8);
		assertTrue(ColorLinesGame.active);
		assertEquals(5, Phone.score());
		assertEquals(0, Phone.cell(4, 0));

		byte[] record = Phone.record(0, 500, rows);
		Phone.next(record, 0, 6, 8, 1);
		Phone.next(record, 1, 8, 8, 2);
		Phone.next(record, 2, 0, 0, 1);
		Phone.load(record);
		Phone.move(6, 8, 7, 8);
		assertFalse(ColorLinesGame.active);
		assertSame(GameCanvas.nameEntryScreen, GameCanvas.currentScreen);

		// CLEAR empties the name, and OK keeps no empty name
		Phone.keys(Phone.RIGHT_SOFT, 5);
		Phone.key(Phone.LEFT_SOFT);
		assertSame(GameCanvas.nameEntryScreen, GameCanvas.currentScreen);
		Phone.key(Phone.DOWN);
		Phone.keys(Phone.FIRE, 6);
		Phone.key(Phone.RIGHT_SOFT);
		// a tap on B in the 176x220 grid, 12x14 cells from (28, 86)
		Phone.tap(28 + 12 + 6, 86 + 14 + 7);
		// a sixth character is refused, tapped or not
		int[] full = Phone.screen();
		Phone.tap(28 + 12 + 6, 86 + 14 + 7);
		assertArrayEquals(full, Phone.screen());
		Phone.key(Phone.LEFT_SOFT);
		assertSame(GameCanvas.highScoreScreen, GameCanvas.currentScreen);
		assertEquals(500, GameCanvas.highScoreScreen.getScore(0));
		byte[] table = ImageLoader.loadBytes("linehs");
		assertEquals("AAAAB", new String(table, 0, 5));

		int[] first = Phone.screen();
		Phone.key(Phone.LEFT_SOFT);
		assertFalse(java.util.Arrays.equals(first, Phone.screen()));
		Phone.keys(Phone.LEFT_SOFT, 2);
		assertArrayEquals(first, Phone.screen());
		Phone.key(Phone.RIGHT_SOFT);
		assertSame(GameCanvas.mainMenu, GameCanvas.currentScreen);
	}

	@Test
	public void insertScoreKeepsThePagesFiveBestInOrder()
	{
		HighScoreScreen scores = new HighScoreScreen();
		int[] inserted = { 300, 200, 400, 50, 250, 150 };
		for (int i = 0; i < inserted.length; i++)
		{
			scores.insertScore(inserted[i], 2);
		}
		scores.saveName("X");
		byte[] table = ImageLoader.loadBytes("linehs");
		int[] expected = { 400, 300, 250, 200, 150 };
		for (int i = 0; i < 5; i++)
		{
			int at = (10 + i) * 8;
			assertEquals(expected[i], (table[at + 5] & 0xff) << 16 | (table[at + 6] & 0xff) << 8 | table[at + 7] & 0xff);
		}
		// the earlier pages keep theirs
		assertEquals(100, (table[5 * 8 + 6] & 0xff) << 8 | table[5 * 8 + 7] & 0xff);
		GameCanvas.mainMenu.activate();
	}
}
