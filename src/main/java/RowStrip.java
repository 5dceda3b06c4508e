import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * draws 10x15 cells stacked vertically in an image
 */
public final class RowStrip
{
	private Image sheet; // sprite sheet
	private int cellWidth, cellHeight, rowCount, sheetHeight;

	/** row offsets. used to determine row locations */
	private int[] rowOffsets;

	/**
	 * create strip
	 * 
	 * @param s
	 *            sprite sheet to use
	 * @param cnt
	 *            not used
	 * @param clr
	 *            not used
	 */
	public RowStrip(Image s, int cnt, int clr)
	{
		sheet = s;
		cellWidth = 10;
		cellHeight = 15;
		sheetHeight = s.getHeight();
		// Rows are 15 pixels tall and cut from the sheet's left edge. Leftover height is ignored:
		// a 100-pixel sheet gives 6 rows.
		rowCount = sheetHeight / cellHeight;
		rowOffsets = new int[rowCount];
		for (int row = 0; row < rowCount; row++)
		{
			rowOffsets[row] = row * cellHeight;
		}
	}

	/** draw a specific row */
	public final void drawRow(int row, int x, int y, int palette, Graphics g)
	{
		// Rows outside the sheet draw nothing.
		if (row < 0 || row >= rowCount)
		{
			return;
		}
		g.drawRegion(sheet, 0, rowOffsets[row], cellWidth, cellHeight,
				0, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
