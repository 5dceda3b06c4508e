import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and hands the phone's pause, resume and exit on to it.
 */
public final class CMidlet extends MIDlet
{
	/** This is us. */
	static CMidlet instance;

	/** vibration on or off, the OPTIONS menu's VIBRATION */
	public static boolean vibrationEnabled;

	private GameCanvas canvas;

	protected void startApp()
	{
		// The first start builds the canvas; a later one resumes after pauseApp.
		if (canvas == null)
		{
			instance = this;
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		}
		else
		{
			GameCanvas.resumeGame();
		}
	}

	protected void pauseApp()
	{
		GameCanvas.pauseGame();
	}

	protected void destroyApp(boolean unconditional)
	{
		GameCanvas.shutdown();
	}

	/** ends the program the way the phone's own exit does */
	public static void exit()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	/** vibrates the phone for the given milliseconds */
	public static void vibrate(int duration)
	{
		Display.getDisplay(instance).vibrate(duration);
	}
}
