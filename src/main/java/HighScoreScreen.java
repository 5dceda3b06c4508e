import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends Screen {
	
	private String[] names;
	/** Amount of scores: 3x5 */
	private int[] scores;
	/** Current page (3 pages of 5 scores) */
	private int page;
	/** Selected score to be able to edit */
	private static int editIndex;
	/** RMS store name */
	private String storeName = "linehs";

	/** Constructor */
	public HighScoreScreen() {
		byte[] buffer = ImageLoader.loadBytes(storeName);
		names = new String[15];
		scores = new int[15];
		// Records of any other size than 15 entries of 8 bytes fall back to defaults.
		if (buffer == null || buffer.length != 15 * 8) {
			for (int i = 0; i < 15; i++) {
				names[i] = "...";
				scores[i] = 100;
			}
		} else {
			for (int i = 0; i < 15; i++) {
				names[i] = new String(buffer, i * 8, 5);
				// Each entry holds 5 name bytes, then the score as 3 big-endian bytes, so 70000
				// (0x011170) is stored as 0x01, 0x11, 0x70.
				scores[i] = (buffer[i * 8 + 5] & 0xFF) << 16 | (buffer[i * 8 + 6] & 0xFF) << 8 | buffer[i * 8 + 7] & 0xFF;
			}
		}

		leftLabel = Strings.nextText;
		rightLabel = Strings.backText;
	}
	
	/**
	 * Insert new score. Activate info screen for player name.
	 * @param score new score
	 * @param mode page index
	 */
	public final void insertScore(int score, int mode) {
		// Starts one above the page's last slot. Lower scores shift down one place and the page's
		// fifth score is dropped; equal scores stay above the new one.
		int i = mode * 5 + 3;
		while (i >= mode * 5 && scores[i] < score) {
			scores[i + 1] = scores[i];
			names[i + 1] = names[i];
			--i;
		}
		// Only a score beating the slot it would take is kept. The name editor opens only then.
		if (scores[i + 1] < score) {
			scores[i + 1] = score;
			names[i + 1] = "...";
			editIndex = i + 1;
			GameCanvas.nameEntryScreen.activate();
		}
	}

	/**
	 * Save modified name to RMS, paired with the score
	 * @param name player name
	 */
	public final void saveName(String name) {
		names[editIndex] = name.trim().toUpperCase();
		byte b[] = new byte[15 * 8];
		for (int i = 0; i < 15; i++) {
			byte[] nameBytes = names[i].getBytes();
			for (int j = 0; j < names[i].length() && j < 5; j++) {
				b[i * 8 + j] = nameBytes[j];
			}
			// Only the low 24 bits are kept. Unused name bytes stay zero.
			b[i * 8 + 5] = (byte) (scores[i] >> 16);
			b[i * 8 + 6] = (byte) (scores[i] >> 8);
			b[i * 8 + 7] = (byte) scores[i];
		}
		ImageLoader.saveBytes(b, storeName);
	}
	
	/**
	 * @param mode page index
	 * @return top score of the mode
	 */
	public final int getScore(int mode) {
		return scores[mode * 5];
	}
	
	/**
	 * Draw screen
	 */
	public final void paint(Graphics g) {
		// Draw background
		g.setColor(ImageLoader.backgroundColor);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Start coordinates central
		int startX = (GameCanvas.screenWidth - 90) >> 1;
		int startY = (GameCanvas.screenHeight - (ImageLoader.font.getHeight() * 7)) >> 1;
		// Draw text
		g.setColor(ImageLoader.textColor);
		ImageLoader.titleFont.drawText(Strings.menuItems[Strings.menuGame][page], GameCanvas.screenWidth >> 1, startY, 2, 1, g);
		startY += ImageLoader.titleFont.getHeight() + 5;
		for (int index = page * 5; index < page * 5 + 5; index++) {
			ImageLoader.font.drawText(names[index], startX, startY, 0, g);
			ImageLoader.font.drawText(scores[index] + "", startX + 90, startY, 1, g);
			startY += ImageLoader.font.getHeight();
		}
	}
	
	/**
	 * Update screen
	 */
	public final void update() {
		// Next high score mode
		if (GameCanvas.keyEvents[12]) {
			page = (page + 1) % 3;
			// Cleared so one key press turns only one page.
			GameCanvas.keyEvents[12] = false;
		}
		// Back to main menu
		if (GameCanvas.keyEvents[13]) {
			GameCanvas.mainMenu.activate();
			GameCanvas.keyEvents[13] = false;
		}
	}
}
