import javax.microedition.lcdui.Graphics;

/**
 * First screen. Once the loop runs the canvas has its size, so its first update builds the other
 * screens, starts the music player and opens the main menu.
 */
public final class SplashScreen extends Screen
{
	public final void paint(Graphics g)
	{
		g.setColor(ImageLoader.backgroundColor);
		g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
	}

	public final void update()
	{
		GameCanvas.createScreens();
		MusicPlayer.init();
		GameCanvas.mainMenu.activate();
		MusicPlayer.play("/menu.mid");
	}
}
