import javax.microedition.lcdui.Graphics;

/**
 * Asks a yes or no question: YES (left soft key) ends the program, NO (right soft key) goes back
 * to the main menu.
 */
public final class CreditsScreen extends Screen
{
	private String question;

	public CreditsScreen()
	{
		leftLabel = Strings.yesText;
		rightLabel = Strings.noText;
	}

	/** opens this screen with the question */
	public final void show(String text)
	{
		question = text;
		activate();
	}

	public final void paint(Graphics g)
	{
		g.setColor(ImageLoader.backgroundColor);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		BitmapFont font = GameCanvas.screenWidth >= 240 ? ImageLoader.mediumFont : ImageLoader.smallFont;
		String text = question;
		if (font.stringWidth(text) > GameCanvas.screenWidth)
		{
			// too wide for the screen: two lines, broken at the last space before the middle
			int space = text.lastIndexOf(' ', text.length() / 2);
			text = text.substring(0, space) + '\n' + text.substring(space + 1);
		}
		font.drawText(text, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight - font.getHeight()) >> 1, 2, g);
	}

	public final void update()
	{
		if (GameCanvas.keyEvents[12]) // yes
		{
			GameCanvas.keyEvents[12] = false;
			CMidlet.exit();
		}
		if (GameCanvas.keyEvents[13]) // no
		{
			GameCanvas.keyEvents[13] = false;
			GameCanvas.mainMenu.activate();
		}
	}
}
