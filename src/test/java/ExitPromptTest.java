/*
 * Opens the main menu's sixth row, the yes/no prompt, then checks that NO returns to the main menu
 * and YES ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitPromptTest
{
	@Test
	public void noGoesBackAndYesEndsTheMidlet() throws Exception
	{
		Phone.start();
		Phone.mainMenuItem(5);
		assertSame(GameCanvas.creditsScreen, GameCanvas.currentScreen);
		assertEquals(Strings.yesText, GameCanvas.creditsScreen.leftLabel);
		assertEquals(Strings.noText, GameCanvas.creditsScreen.rightLabel);
		Phone.key(Phone.RIGHT_SOFT);
		assertSame(GameCanvas.mainMenu, GameCanvas.currentScreen);

		Phone.mainMenuItem(5);
		// The MIDlet is still current before YES, so the change below comes from the exit.
		assertSame(CMidlet.instance, MIDletBridge.getCurrentMIDlet());
		Phone.key(Phone.LEFT_SOFT);
		assertNotSame(CMidlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
