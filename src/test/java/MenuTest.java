/*
 * Drives the menus through Phone: help paging, options saved and read back, pausing and CONTINUE,
 * CONTINUE without a save, and tapping a menu row; one phone, started once, serves every test.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}

	@Test
	public void helpTurnsPagesAndGoesBack()
	{
		Phone.mainMenuItem(4);
		assertSame(GameCanvas.helpScreen, GameCanvas.currentScreen);
		int[] first = Phone.screen();
		Phone.key(Phone.LEFT_SOFT);
		assertFalse(java.util.Arrays.equals(first, Phone.screen()));
		// after the last page NEXT wraps to the first
		Phone.keys(Phone.LEFT_SOFT, Strings.helpTexts.length / 2 - 1);
		assertArrayEquals(first, Phone.screen());
		Phone.key(Phone.RIGHT_SOFT);
		assertSame(GameCanvas.mainMenu, GameCanvas.currentScreen);
	}

	@Test
	public void optionsAreSavedWithBackAndReadByANewStart()
	{
		int volume = MusicPlayer.volume, language = Strings.language;
		boolean vibration = CMidlet.vibrationEnabled, hints = ColorLinesGame.showHints;
		Phone.mainMenuItem(3);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		// Volume steps by one and wraps, so from 5 it goes to (5 + 1) % 6 = 0.
		assertEquals((volume + 1) % 6, MusicPlayer.volume);
		assertEquals(!vibration, CMidlet.vibrationEnabled);
		assertEquals(!hints, ColorLinesGame.showHints);
		// Language flips between 0 and 1, and the menu, prompt and game labels follow at once.
		assertEquals(1 - language, Strings.language);
		assertEquals(language == 0 ? "CHƠI MỚI" : "NEW GAME", Strings.menuItems[Strings.menuMain][0]);
		assertEquals(Strings.yesText, GameCanvas.creditsScreen.leftLabel);
		assertEquals(Strings.undoText, GameCanvas.game.rightLabel);
		// Leaving OPTIONS from the row after the four options saves them.
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);

		// With the statics set back, only the saved record can bring back the changed values.
		MusicPlayer.volume = volume;
		CMidlet.vibrationEnabled = vibration;
		ColorLinesGame.showHints = hints;
		Strings.language = language;
		new MainMenuScreen();
		assertEquals((volume + 1) % 6, MusicPlayer.volume);
		assertEquals(!vibration, CMidlet.vibrationEnabled);
		assertEquals(!hints, ColorLinesGame.showHints);
		assertEquals(1 - language, Strings.language);
	}

	@Test
	public void pauseMenuResumesAndMainMenuKeepsTheGameForContinue()
	{
		byte[] record = Phone.record(1, 50, "12000000", "00300000", "00000004");
		// Byte 92 is none of the cells, next balls, score or mode that Phone.record fills.
		record[92] = 2;
		Phone.load(record);
		byte[] playing = Phone.state();

		// LEFT_SOFT pauses into the main menu, and FIRE on its first row resumes the same game.
		Phone.key(Phone.LEFT_SOFT);
		assertSame(GameCanvas.mainMenu, GameCanvas.currentScreen);
		Phone.key(Phone.FIRE);
		assertSame(GameCanvas.game, GameCanvas.currentScreen);
		assertArrayEquals(playing, Phone.state());

		Phone.key(Phone.LEFT_SOFT);
		Phone.keys(Phone.DOWN, 2);
		Phone.key(Phone.FIRE);
		assertSame(GameCanvas.mainMenu, GameCanvas.currentScreen);
		assertFalse(ColorLinesGame.active);

		// One DOWN and FIRE then bring back the board, score and byte 92 as they were.
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertSame(GameCanvas.game, GameCanvas.currentScreen);
		assertArrayEquals(playing, Phone.state());

		// a new game after leaving in the middle of a move starts with its own three balls alone
		Phone.load(Phone.record(0, 0, "1"));
		// This leaves the game in mid-move, with the ball from (0, 0) on its way to (8, 8).
		Phone.fireAt(0, 0);
		Phone.fireAt(8, 8);
		Phone.key(Phone.LEFT_SOFT);
		Phone.keys(Phone.DOWN, 2);
		Phone.key(Phone.FIRE);
		Phone.keys(Phone.FIRE, 2);
		Phone.frames(20);
		assertEquals(3, Phone.balls());
	}

	@Test
	public void continueWithNoSavedGameDoesNothing()
	{
		try
		{
			// Removing the saved game leaves CONTINUE nothing to read; if no store exists yet, the
			// delete throws, and that is fine here.
			RecordStore.deleteRecordStore("line0");
		}
		catch (RecordStoreException e)
		{
			// none saved yet
		}
		Phone.mainMenuItem(1);
		assertSame(GameCanvas.mainMenu, GameCanvas.currentScreen);
	}

	@Test
	public void tapOnAMenuRowActivatesIt()
	{
		GameCanvas.mainMenu.openMenu(Strings.menuMain, 0);
		GameCanvas.mainMenu.activate();
		Phone.frames(20);
		// six 18-pixel rows from y 56 on the 176x220 screen: the third is HIGH SCORE
		Phone.tap(88, 56 + 2 * 18 + 9);
		assertSame(GameCanvas.highScoreScreen, GameCanvas.currentScreen);
	}
}
