/*
 * Draws a falling and bouncing logo, rising bubbles and a sliding list of menu items, and turns
 * key and pointer input into menu actions. The constructor loads the five stored settings bytes or
 * falls back to defaults, then opens the main menu. update reads the input and calls activateItem,
 * which opens sub-menus, starts or restores a game, switches screens or changes settings. paint
 * also moves the logo, bubble and item animations forward, so they advance once per painted frame.
 * openMenu keeps one level of history, and goBack returns to it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Screen
{
  private int menuId = 0, selectedIndex;

  private int centerX;
  private int firstItemY;
  private int lineHeight;

  // menu history
  private int[] itemY;
  /**
   * Menu and selection that were open before the latest openMenu call; a previousMenu of -1 means
   * there is nothing to go back to.
   */
  private int previousMenu, previousIndex;

  // logo animation
  private Image logo;
  private int logoX, logoY;
  private int logoVelocity;
  private boolean logoAnimating = true;	// animating logo while entering
  /**
   * Counts down from 30 once the logo comes to rest; the menu appears when it reaches 10.
   */
  public int logoHoldFrames; // # of frames to show logo after entering

  // default font
  private BitmapFont font;

  /** random bubbles */
  private int[] bubbleX, bubbleY, bubbleSize;

  public MainMenuScreen()
  {
    if (GameCanvas.screenWidth >= 240)
    {
      font = ImageLoader.largeFont;
      lineHeight = 24;
    }
    else
    {
      font = ImageLoader.mediumFont;
      lineHeight = 18;

    }

    // One bubble per 4000 square pixels, e.g. a 240x320 screen gives 76800 / 4000 = 19 bubbles.
    bubbleX = new int[(GameCanvas.screenWidth * GameCanvas.screenHeight) / 4000];
    bubbleY = new int[bubbleX.length];
    bubbleSize = new int[bubbleX.length];
    for (int idx = 0; idx < bubbleX.length; idx++)
    {
      bubbleX[idx] = ColorLinesGame.randomInt(GameCanvas.screenWidth);
      bubbleY[idx] = ColorLinesGame.randomInt(GameCanvas.screenHeight);
      bubbleSize[idx] = ColorLinesGame.randomInt(30) + 10;
    }

    // load stored settings or use defaults
    byte[] cfg = ImageLoader.loadBytes("linecfg");
    // Settings record layout: volume, vibration flag, hint flag, language; a record of any other
    // length falls back to the defaults.
    if (cfg != null && cfg.length == 5)
    {
      MusicPlayer.volume = cfg[0];
      CMidlet.vibrationEnabled = cfg[1] != 0;
      ColorLinesGame.showHints = cfg[2] != 0;
      Strings.language = cfg[3];
    }
    else
    {
      MusicPlayer.volume = 3;
      CMidlet.vibrationEnabled = true;
      ColorLinesGame.showHints = true;
      Strings.language = 0;
    }
    // Strings are loaded once the language is known and before openMenu, which reads
    // Strings.menuItems.
    Strings.loadStrings();
    openMenu(Strings.menuMain, 0);

    // retrieve logo animation image
    ImageLoader.loadImage("/line2a.png");
    logo = ImageLoader.loadImage("/line2b.png");
    logoX = (GameCanvas.screenWidth - logo.getWidth()) >> 1;
    // Starts 150 pixels above the vertical center so the logo falls in.
    logoY = ((GameCanvas.screenHeight - logo.getHeight()) >> 1) - 150;
  }

  private void goBack()
  {
    if (previousMenu != -1)
    {
      // Setting -1 first makes the reopened menu record -1 as its previous menu, so history is one
      // level deep and a second goBack does nothing.
      menuId = -1; // history ends here
      openMenu(previousMenu, previousIndex);
    }
  }

  /**
   * activate a menu
   */
  public final void openMenu(int id, int index)
  {
    previousMenu = menuId;
    previousIndex = this.selectedIndex;
    menuId = id;
    selectedIndex = index;

    centerX = GameCanvas.screenWidth >> 1;
    // Centers the block of items, e.g. height 320, lineHeight 24 and six items give (320 - 144) >>
    // 1 = 88.
    firstItemY = (GameCanvas.screenHeight - lineHeight * Strings.menuItems[menuId].length) >> 1;

    itemY = new int[Strings.menuItems[menuId].length];
    for (int idx = 0; idx < Strings.menuItems[menuId].length; idx++)
    {
      // Every item starts at the top position and slides down to its own row during paint.
      itemY[idx] = firstItemY;
    }
  }

  /**
   * paints the menu
   */
  public final void paint(Graphics g)
  {
    // fill background
    g.setColor(ImageLoader.backgroundColor);
    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    // draw bubbles
    g.setColor(0x719dff);
    for (int idx = 0; idx < bubbleX.length; idx++)
    {
      g.fillArc(bubbleX[idx], bubbleY[idx], bubbleSize[idx], bubbleSize[idx], 0, 360);
      // Bubbles rise by an eighth of their size per frame, e.g. a size of 24 moves 3 pixels; once
      // fully above the top they reappear just below the bottom.
      bubbleY[idx] -= bubbleSize[idx] >> 3;
      if (bubbleY[idx] + bubbleSize[idx] < 0)
      {
        bubbleY[idx] += GameCanvas.screenHeight + bubbleSize[idx];
      }
    }

    if (logoAnimating) // logo "jump" animation
    {
      g.drawImage(logo, logoX, logoY, 0);
      // Gravity adds 3 to the speed each frame; on reaching the rest line the speed is reversed
      // and cut to four fifths.
      logoVelocity += 3;
      logoY += logoVelocity;
      if (logoY >= ((GameCanvas.screenHeight - 30) >> 1))
      {
        // bounce at the bottom, decrease bouncing a bit after every.. bounce
        logoY = ((GameCanvas.screenHeight - 30) >> 1);
        logoVelocity = -logoVelocity << 2;
        logoVelocity = logoVelocity / 5;
        // Trace once the speed is small: speed 0 becomes 3 and bounces to -12 / 5 = -2; that
        // becomes 1 and bounces to -4 / 5 = 0. So the speed alternates between 0 and -2 while the
        // hold counter runs down from 29, and at 10 the speed is -2 and the animation ends.
        if (logoVelocity == 0 && logoHoldFrames == 0) // almost at rest
        {
          logoHoldFrames = 30;
        }
        if (logoHoldFrames > 0)
        {
          logoHoldFrames--;
        }

        // switch to menu
        if (logoHoldFrames == 10)
        {
          logoAnimating = false;
        }
      }
      return; // no menu
    }

    // first draw item hilite
    g.setColor(ImageLoader.highlightColor);
    // selectedIndex is -1 when the pointer is not over a selectable item, and then no highlight is
    // drawn.
    if (selectedIndex > -1)
    {
      g.fillRect(0, itemY[selectedIndex], GameCanvas.screenWidth, lineHeight - 2);
    }

    // draw menu items
    if (menuId != Strings.menuOptions) // any other menu
    {
      for (int idx = 0; idx < Strings.menuItems[menuId].length; idx++)
      {
        font.drawText(Strings.menuItems[menuId][idx], centerX, itemY[idx],
                    2, g);
      }
    }
    else // display options menu
    {
      // The options menu appends the live setting values to its first four labels, so this branch
      // reads five items.
      font.drawText(Strings.menuItems[menuId][0] + MusicPlayer.volume,
          centerX, itemY[0], 2, g);
      font.drawText(Strings.menuItems[menuId][1] +
        (CMidlet.vibrationEnabled ? Strings.onText : Strings.offText),
        centerX, itemY[1], 2, g);
      font.drawText(Strings.menuItems[menuId][2] +
        (ColorLinesGame.showHints ? Strings.onText : Strings.offText),
        centerX, itemY[2], 2, g);
      font.drawText(Strings.menuItems[menuId][3] +
          Strings.languageNames[Strings.language],
          centerX, itemY[3], 2, g);
      font.drawText(Strings.menuItems[menuId][4],
          centerX, itemY[4], 2, g);
    }

    // move all items towards their final positions
    int targetY = firstItemY, move;
    for (int idx = 0; idx < Strings.menuItems[menuId].length; idx++)
    {
      // Each item moves a quarter of its remaining distance, or one pixel when less than four
      // remain, e.g. a gap of 48 closes by 12, then 9, then 6.
      move = targetY - itemY[idx];
      if (move < 4) // smaller than 4?
      {
        if (move > 0)
        {
          move = 1;
        }
      }
      else
      {
        move = move >> 2;
      }
      itemY[idx] += move;
      targetY += lineHeight;
    }
  }

  public final void update()
  {
    // Keys are cleared on every frame until the logo settles; the speed stays at -2 after the
    // bounce ends, so input is accepted only from then on.
    if (logoVelocity != -2)
    {
      GameCanvas.clearKeys(); // avoid key activation when menu is appearing
    }

    if (logoAnimating)
    {
      return;
    }

    // check keys to navigate through menu
    if (GameCanvas.keyEvents[2] && selectedIndex > 0)
    {
      selectedIndex--;
      // A blank entry is passed over with one extra step in the same direction.
      if (Strings.menuItems[menuId][selectedIndex] == "") // skip blank lines
      {
        selectedIndex--;
      }
    }
    if (GameCanvas.keyEvents[8] && selectedIndex < Strings.menuItems[menuId].length - 1)
    {
      selectedIndex++;
      if (Strings.menuItems[menuId][selectedIndex] == "") // skip blank lines
      {
        selectedIndex++;
      }
    }
    if (GameCanvas.keyEvents[5])
    {
      activateItem();
    }
    // All key events are dropped after this frame's checks, so each key press acts only once.
    GameCanvas.clearKeyEvents();

    // do pointer control over menu
    // A click also checks, as a quick one can come before any frame has seen its press.
    if (Screen.pointerAction == 1 || Screen.pointerAction == 3) // move or click event, check for hilite
    {
      selectedIndex = -1;
      if (Screen.pointerY > firstItemY)
      {
        // Maps the pointer row to an item, e.g. pointerY 130 with firstItemY 88 and lineHeight 24
        // gives 42 / 24 = 1.
        selectedIndex = (Screen.pointerY - firstItemY) / lineHeight;
        if (selectedIndex >= Strings.menuItems[menuId].length)
        {
          selectedIndex = -1;
        }
        else if (Strings.menuItems[menuId][selectedIndex] == "") // skip blank lines
        {
          selectedIndex = -1;
        }
      }
      if (Screen.pointerAction == 1)
      {
        // Marks the press as handled, so the hit test is not repeated until the pointer is dragged
        // again or released.
        Screen.pointerAction = 2;
      }
    }
    if (Screen.pointerAction == 3) // click
    {
      if (selectedIndex != -1)
      {
        activateItem();
      }
      // Resets the pointer state so the click is acted on only once.
      Screen.pointerAction = 0;
    }
  }

  /** handle activated menu item */
  private void activateItem()
  {
	  if (menuId == Strings.menuMain)
	  {
		  switch (selectedIndex)
		  {
		  case 0:
	            openMenu(Strings.menuGame, 0);
	            break;
		  case 1:
        	  // Resumes a game saved under "line0" by shutdown or by the pause menu; if no record
        	  // exists, nothing happens.
        	  byte[] data = ImageLoader.loadBytes("line0");
        	  if (data != null)
        	  {
        		  GameCanvas.game.loadState(data);
        		  GameCanvas.game.activate();
        	  }
			  break;

		  case 2:
			  GameCanvas.highScoreScreen.activate();
	            break;

		  case 3:
	            openMenu(Strings.menuOptions, 0);
	            break;

		  case 4:
			  GameCanvas.helpScreen.activate();
	            break;

		  case 5:
			  GameCanvas.creditsScreen.show(Strings.exitPrompt);
			  break;
		  }
	  }
	  else if (menuId == Strings.menuGame)
	  {
		  switch (selectedIndex)
		  {
           case 0:
               GameCanvas.game.activate();
               // The first argument to startGame is the chosen entry, 0 to 2; the second is 0 for
               // each of them.
               GameCanvas.game.startGame(0, 0);
               break;
           case 1:
               GameCanvas.game.activate();
               GameCanvas.game.startGame(1, 0);
               break;
           case 2:
               GameCanvas.game.activate();
               GameCanvas.game.startGame(2, 0);
               break;
           case 3:
                break;
           case 4:
            	goBack();
				break;
		  }
	  }
	  else if (menuId == Strings.menuOptions)
	  {
	    // options menu items
		  switch (selectedIndex)
		  {
		  case 0: // volume
		      // Volume cycles from 0 to 5 and then back to 0; setVolume also starts or stops the
		      // current music.
		      MusicPlayer.volume++;
		      if (MusicPlayer.volume > 5)
		      {
		        MusicPlayer.volume = 0;
		      }
		      MusicPlayer.setVolume(MusicPlayer.volume);
		      break;
          case 1: // vibration on/off
              CMidlet.vibrationEnabled = !CMidlet.vibrationEnabled;
              break;
          case 2: // hint on/off
              ColorLinesGame.showHints = !ColorLinesGame.showHints;
              break;
          case 3: // language
              // Flips between language 0 and 1, then reloads the strings and resets the soft key
              // labels that the other screens hold.
              Strings.language = 1 - Strings.language; // toggle language
              Strings.loadStrings();
              GameCanvas.game.leftLabel = Strings.menuText;
              GameCanvas.game.rightLabel = Strings.undoText;
              // other screens that use languages
              GameCanvas.creditsScreen.leftLabel = Strings.yesText;
              GameCanvas.creditsScreen.rightLabel = Strings.noText;
              GameCanvas.helpScreen.leftLabel = Strings.nextText;
              GameCanvas.helpScreen.rightLabel = Strings.backText;
              GameCanvas.highScoreScreen.leftLabel = Strings.nextText;
              GameCanvas.highScoreScreen.rightLabel = Strings.backText;
              break;
          case 4: // save & back
              // The fifth byte stays zero; the record has the five-byte length that the
              // constructor requires.
              byte[] data = new byte[5];
        	  if (data.length == 5)
        	  {
        		  data[0] = (byte)MusicPlayer.volume;
        		  data[1] = (byte)(CMidlet.vibrationEnabled ? 1 : 0);
        		  data[2] = (byte)(ColorLinesGame.showHints ? 1 : 0);
        		  data[3] = (byte)Strings.language;
        	  }
            ImageLoader.saveBytes(data, "linecfg");
            // save settings, switch to previous menu
            goBack();
			break;
		  }
	  }
	  else if (menuId == Strings.menuPause)
	  {
		  switch (selectedIndex)
		  {
		  	case 0:
		  		GameCanvas.game.activate();
                break;

		  	case 1:
	            openMenu(Strings.menuOptions, 0);
	            break;

		  	case 2:
        // The buffer has the same size that shutdown uses for the same "line0" record.
        byte[] data = new byte[5 + 4 + 88];
        GameCanvas.game.saveState(data);
        ImageLoader.saveBytes(data, "line0");
		      // After saving, the game is ended and the main menu is shown.
		      GameCanvas.game.gameOver();
		      openMenu(Strings.menuMain, 0);
				break;
		  }
	  }
  }

  public final void activate()
  {
    super.activate();

  }
}
