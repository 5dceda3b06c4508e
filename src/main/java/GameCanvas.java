import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Game canvas: runs the screen loop and handles input.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * This is us.
	 */
	static GameCanvas instance;

	/** true as long as game is running */
	private static boolean running;

	/** true when paused */
	private static boolean paused;

	/**
	 * Safe bets for UI sizes.
	 */
	static int screenWidth, screenHeight;

	/**
	 * Target FPS defines how much time the realtime thread sleeps.
	 */
	private static int frameDelay = 50;

	/** key pressed / released bitmap */
	private static boolean[] keyHeld = new boolean[21];

	/** key event bitmap */
	public static boolean[] keyEvents = new boolean[21];

	/**
	 * Screen rendering takes place within this class.
	 */
	static Screen currentScreen;

	/**
	 * Game screen holding game components.
	 */
	static ColorLinesGame game;

	/**
	 * Main menu.
	 */
	static MainMenuScreen mainMenu;

	/**
	 * Highscore.
	 */
	static HighScoreScreen highScoreScreen;

	/**
	 * Exit prompt.
	 */
	static CreditsScreen creditsScreen;

	/**
	 * Help texts.
	 */
	static HelpScreen helpScreen;

	/**
	 * Name entry.
	 */
	static NameEntryScreen nameEntryScreen;

	/**
	 * Start everything using the found canvas.
	 */
	public final void start()
	{
		setFullScreenMode(true);
		instance = this;

		running = true;
		// create this menu before game is started
		new SplashScreen().activate();

		// The splash screen is current before the loop starts. The loop skips frames while no
		// screen is set.
		new Thread(this).start();
	}

	/** create new screens */
	public static void createScreens()
	{
		// The size must be stored before any screen is built, because the constructors read it.
		screenWidth = instance.getWidth();
		screenHeight = instance.getHeight();
		// The main menu must come first: its constructor loads the strings that later constructors
		// read, such as HelpScreen's labels.
		mainMenu = new MainMenuScreen();
		game = new ColorLinesGame();
		highScoreScreen = new HighScoreScreen();
		creditsScreen = new CreditsScreen();
		helpScreen = new HelpScreen();
		nameEntryScreen = new NameEntryScreen();
	}

	/**
	 * Paints the current screen and the soft key labels.
	 * 
	 * @param g
	 */
	public final void paint(Graphics g)
	{
		if (currentScreen != null)
		{
			currentScreen.paint(g);
			// make sure graphics class has no translation left over
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			// draw left/right soft key labels
			if (screenWidth >= 240)
			{
				// draw left/right soft key labels
				if (currentScreen.leftLabel != null)
				{
					// Labels sit 8 pixels in from each side and 16 above the bottom. Null labels
					// are not drawn.
					ImageLoader.mediumFont.drawText(currentScreen.leftLabel, 8,
							screenHeight - 16, 0, g);
				}
				if (currentScreen.rightLabel != null)
				{
					ImageLoader.mediumFont.drawText(currentScreen.rightLabel,
							screenWidth - 8, screenHeight - 16,
							1, g);
				}
			}
			else
			{
				if (currentScreen.leftLabel != null)
				{
					ImageLoader.smallFont.drawText(currentScreen.leftLabel, 8,
							screenHeight - 16, 0, g);
				}
				if (currentScreen.rightLabel != null)
				{
					ImageLoader.smallFont.drawText(currentScreen.rightLabel,
							screenWidth - 8, screenHeight - 16,
							1, g);
				}
			}
		}
	}

	/** needed for smooth animation */
	private long frameStart, frameTime;

	/**
	 * Paint loop. Runs at 20 FPS target.
	 */
	public final void run()
	{
		frameTime = 0;
		while (running)
		{
			frameStart = System.currentTimeMillis();
			// Gives the event thread a chance to deliver key and pointer events between frames.
			Thread.yield();
			if (paused || currentScreen == null) // skip screen updates
			{
				// While paused or without a screen, the loop still sleeps out the frame instead of
				// spinning.
				frameTime = System.currentTimeMillis() - frameStart;
				if (frameTime < GameCanvas.frameDelay)
				{
					try
					{
						Thread.sleep(GameCanvas.frameDelay - frameTime);
					}
					catch (InterruptedException e)
					{
					}
				}
				continue;
			}

			// update & paint
			currentScreen.update();

			// paint
			repaint();
			// Waits for paint to finish, so update and paint alternate strictly one to one.
			serviceRepaints();

			frameTime = System.currentTimeMillis() - frameStart;
			// Frames are 50 ms, i.e. 20 FPS: 30 ms of work leaves a 20 ms sleep, and a frame over
			// 50 ms starts the next at once.
			if (frameTime < GameCanvas.frameDelay)
			{
				try
				{
					Thread.sleep(GameCanvas.frameDelay - frameTime);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/**
	 * Pauses screen updates and music.
	 */
	public static void pauseGame()
	{
		paused = true;
		MusicPlayer.pause();
	}

	/**
	 * Resumes screen updates and music.
	 */
	public static void resumeGame()
	{
		paused = false;
		MusicPlayer.resume();
	}

	/**
	 * Stops the loop and saves a running game.
	 */
	public static void shutdown()
	{
		running = false;
		if (ColorLinesGame.active)
		{
			// 5 + 4 + 88 = 97 bytes, the same record the pause menu saves to "line0".
			byte[] data = new byte[5 + 4 + 88];
			game.saveState(data);
			ImageLoader.saveBytes(data, "line0");
		}
	}

	/** maps pressed keys to key slots */
	protected final void keyPressed(int keyCode)
	{
		// letter keys, upper and lower case
		switch (keyCode)
		{
		// Letters map a QWERTY block onto the phone keypad: W E R, S D F, Z X C stand for 1 2 3, 4
		// 5 6, 7 8 9. Slots 2, 4, 6, 8 and 5 mean up, left, right, down and fire. keyHeld keeps
		// the held state, and keyEvents records a press until a screen clears it.
		case 67:
		case 99:
			keyHeld[9] = true;
			keyEvents[9] = true;
			break;
		case 68:
		case 100:
			keyHeld[5] = true;
			keyEvents[5] = true;
			break;
		case 69:
		case 101:
			keyHeld[2] = true;
			keyEvents[2] = true;
			break;
		case 70:
		case 102:
			keyHeld[6] = true;
			keyEvents[6] = true;
			break;
		case 82:
		case 114:
			keyHeld[3] = true;
			keyEvents[3] = true;
			break;
		case 83:
		case 115:
			keyHeld[4] = true;
			keyEvents[4] = true;
			break;
		case 87:
		case 119:
			keyHeld[1] = true;
			keyEvents[1] = true;
			break;
		case 88:
		case 120:
			keyHeld[8] = true;
			keyEvents[8] = true;
			break;
		case 90:
		case 122:
			keyHeld[7] = true;
			keyEvents[7] = true;
			break;
		default:
			switch (keyCode)
			{
			// These two codes fill slots 12 and 13, which screens read as the left and right soft
			// keys.
			case -7:
				keyHeld[13] = true;
				keyEvents[13] = true;
				break;
			case -6:
				keyHeld[12] = true;
				keyEvents[12] = true;
				break;
			case -5:
				keyHeld[5] = true;
				keyEvents[5] = true;
				break;
			// '#' and '*' set only the held state, never an event.
			case KEY_POUND:
				keyHeld[11] = true;
				break;
			case KEY_STAR:
				keyHeld[10] = true;
				break;
			// Codes 48..57 are the characters '0'..'9', so the slot matches the digit pressed.
			case KEY_NUM0:
			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM5:
			case KEY_NUM6:
			case KEY_NUM7:
			case KEY_NUM8:
			case KEY_NUM9:
				// numeric keys: direct number mapping
				keyHeld[keyCode - '0'] = true;
				keyEvents[keyCode - '0'] = true;
				break;
			default:
				// alternative names
		        keyCode = getGameAction(keyCode);
		        // Game actions are looked up only when no code above matched, and they land on the
		        // same keypad slots.
		        switch (keyCode)
		        {
		        	case UP:
		        		keyHeld[2] = true;
		        		keyEvents[2] = true;
		        		break;
		        	case LEFT:
		        		keyHeld[4] = true;
		        		keyEvents[4] = true;
		        		break;
		        	case RIGHT:
		        		keyHeld[6] = true;
		        		keyEvents[6] = true;
		        		break;
		        	case DOWN:
		        		keyHeld[8] = true;
		        		keyEvents[8] = true;
		        		break;
		        	case FIRE:
		        		keyHeld[5] = true;
		        		keyEvents[5] = true;
		        		break;
		        }
			}
		}
	}

	/** key released */
	protected final void keyReleased(int keyCode)
	{
		switch (keyCode)
		{
		case 67:
		case 99:
			keyHeld[9] = false;
			break;
		case 68:
		case 100:
			keyHeld[5] = false;
			break;
		case 69:
		case 101:
			keyHeld[2] = false;
			break;
		case 70:
		case 102:
			keyHeld[6] = false;
			break;
		case 82:
		case 114:
			keyHeld[3] = false;
			break;
		case 83:
		case 115:
			keyHeld[4] = false;
			break;
		case 87:
		case 119:
			keyHeld[1] = false;
			break;
		case 88:
		case 120:
			keyHeld[8] = false;
			break;
		case 90:
		case 122:
			keyHeld[7] = false;
			break;
		default:
			switch (keyCode)
			{
			case -7:
				keyHeld[13] = false;
				break;
			case -6:
				keyHeld[12] = false;
				break;
			case -5:
				keyHeld[5] = false;
				break;
			case KEY_POUND:
				keyHeld[11] = false;
				break;
			case KEY_STAR:
				keyHeld[10] = false;
				break;
			case KEY_NUM0:
			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM5:
			case KEY_NUM6:
			case KEY_NUM7:
			case KEY_NUM8:
			case KEY_NUM9:
				// numeric keys: 0-9, direct number mapping
				keyHeld[keyCode - '0'] = false;
				break;
			default:
				// alternative names
		        keyCode = getGameAction(keyCode);
		        switch (keyCode)
		        {
		        	case UP:
		        		keyHeld[2] = false;
		        		break;
		        	case LEFT:
		        		keyHeld[4] = false;
		        		break;
		        	case RIGHT:
		        		keyHeld[6] = false;
		        		break;
		        	case DOWN:
		        		keyHeld[8] = false;
		        		break;
		        	case FIRE:
		        		keyHeld[5] = false;
		        		break;
		        }
			}
		}
	}

	/** clears all key buffers */
	public static void clearKeys()
	{
		// Clears both held and event state, dropping input made while a screen appears.
		for (int key = 0; key < keyHeld.length; key++)
		{
			keyHeld[key] = keyEvents[key] = false;
		}
	}

	/** clears key events */
	public static void clearKeyEvents()
	{
		// Bounded by keyHeld.length, so both arrays must keep the same length.
		for (int key = 0; key < keyHeld.length; key++)
		{
			keyEvents[key] = false;
		}
	}

	/**
	 * pointer pressed: stores the position and flags a move event for the
	 * current screen.
	 */
	protected final void pointerPressed(int x, int y)
	{
		Screen.pointerX = x;
		Screen.pointerY = y;
		// 1 tells the current screen to recompute its hover. MainMenuScreen sets it to 2 once
		// handled.
		Screen.pointerAction = 1;
	}

	protected final void pointerDragged(int x, int y)
	{ // drag behaves exactly like press
		Screen.pointerX = x;
		Screen.pointerY = y;
		Screen.pointerAction = 1;
	}

	/** pointer released: stores the position and flags a click for the current screen */
	protected final void pointerReleased(int x, int y)
	{
		Screen.pointerX = x;
		Screen.pointerY = y;
		Screen.pointerAction = 3;
	}

	/** resize LCDUI aspects */
	protected final void sizeChanged(int w, int h)
	{
		// Screens compute their layout when built or opened, so a new size shows only after that.
		screenWidth = w;
		screenHeight = h;
	}
}
