import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in the shared text colour. No glyph art ships, so the phone's own Font draws each character.
 */
public final class BitmapFont
{
	private Font font;

	/** @param size one of Font's SIZE_ values */
	public BitmapFont(int size)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
	}

	public final int getHeight()
	{
		return font.getHeight();
	}

	public final int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	public final int charWidth(char c)
	{
		return font.charWidth(c);
	}

	/** draws one character with its top left corner at x, y */
	public final void drawChar(char c, int x, int y, Graphics g)
	{
		g.setColor(ImageLoader.textColor);
		g.setFont(font);
		g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawText(String text, int x, int y, int anchor, Graphics g)
	{
		drawText(text, x, y, anchor, 0, g);
	}

	/**
	 * Draws text from its top at y. Anchor 0 puts x at the left end, 1 at the right end and 2 at
	 * the centre of each line; spacing adds that many pixels after each character; '\n' starts a
	 * new line below.
	 */
	public final void drawText(String text, int x, int y, int anchor, int spacing, Graphics g)
	{
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}
			String line = text.substring(start, end);
			int width = font.stringWidth(line) + spacing * line.length();
			int left = anchor == 1 ? x - width : anchor == 2 ? x - width / 2 : x;
			for (int i = 0; i < line.length(); i++)
			{
				drawChar(line.charAt(i), left, y, g);
				left += font.charWidth(line.charAt(i)) + spacing;
			}
			y += font.getHeight();
			start = end + 1;
		}
	}
}
