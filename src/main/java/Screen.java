import javax.microedition.lcdui.Graphics;

/**
 * Render a standard screen.
 * 
 */
public abstract class Screen
{
  /** common UI data */
  static int pointerX, pointerY, pointerAction;

  /** soft keys label */
  public String leftLabel, rightLabel;

  /** defined by menu to paint itself */
  public abstract void paint(Graphics g);
  /** defined by menu to be updated */
  public void update()
  {
  }

  /** activate this menu */
  public void activate()
  {
    // Only one screen is current. Switching is this single assignment, picked up by the next
    // frame.
    GameCanvas.currentScreen = this;
  }
}
