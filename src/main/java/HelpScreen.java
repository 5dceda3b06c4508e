/*
 * Shows the help as pages, each a title and a body taken two at a time from Strings.helpTexts;
 * activate goes back to the first page, update moves to the next page or back to the main menu,
 * and paint draws the current pair.
 */
import javax.microedition.lcdui.Graphics;

// shows help text pages
public final class HelpScreen extends Screen
{
  private int page;
  private int textX, textY;

  public HelpScreen()
  {
    super();

    // Centers a 120-pixel-square text area, e.g. a 240x320 screen gives textX 60 and textY 100.
    textY = (GameCanvas.screenHeight - 120) >> 1;
    textX = (GameCanvas.screenWidth - 120) >> 1;

    leftLabel = Strings.nextText;
    rightLabel = Strings.backText;
  }

  public final void paint(Graphics g)
  {
    // fill background
    g.setColor(ImageLoader.backgroundColor);
    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    // draw help page
    g.setColor(ImageLoader.textColor);
    ImageLoader.mediumFont.drawText(Strings.helpTexts[page],
        GameCanvas.screenWidth >> 1, textY,
        2, 1, g);
    ImageLoader.smallFont.drawText(Strings.helpTexts[page + 1],
        textX, textY + 20,
        0, g);
  }

  public final void activate()
  {
    super.activate();

    page = 0;
  }

  public final void update()
  {
    if (GameCanvas.keyEvents[12]) // next?
    {
      // Steps forward by two entries and wraps; with six texts, page runs 0, 2, 4, then 0 again.
      if (page < Strings.helpTexts.length - 2)
      {
        page += 2;
      }
      else
      {
        page = 0;
      }
      // The event flag is cleared here so one press moves exactly one page.
      GameCanvas.keyEvents[12] = false;
    }
    if (GameCanvas.keyEvents[13]) // back?
    {
      GameCanvas.mainMenu.activate();
      GameCanvas.keyEvents[13] = false;
    }
  }
}
