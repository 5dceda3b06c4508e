import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void reachesTheMainMenuWithEveryScreen() throws Exception
	{
		Phone.start();
		assertSame(GameCanvas.mainMenu, GameCanvas.currentScreen);
		assertEquals(176, GameCanvas.screenWidth);
		assertEquals(220, GameCanvas.screenHeight);
		assertNotNull(GameCanvas.game);
		assertNotNull(GameCanvas.highScoreScreen);
		assertNotNull(GameCanvas.creditsScreen);
		assertNotNull(GameCanvas.helpScreen);
		assertNotNull(GameCanvas.nameEntryScreen);
		// the menu takes keys once the logo has dropped in: NEW GAME > LINES opens the board
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertSame(GameCanvas.game, GameCanvas.currentScreen);
		assertEquals(3, Phone.balls());
	}
}
