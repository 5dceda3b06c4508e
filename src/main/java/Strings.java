/**
 * Holds the game's visible text as static fields and refills them for the active language each
 * time loadStrings runs. The language field picks the branch: 0 fills English and 1 Vietnamese, in
 * the same order as languageNames; any other value leaves every field as it was, which is null
 * before the first load. Callers therefore set language and call loadStrings before any text is
 * drawn. Each menu's labels go into menuItems at that menu's ID, filling slots 0 to 3 of six, and
 * helpTexts alternates a title with a body whose lines are split by newlines.
 */
public final class Strings {

    // language codes
    public static int language = 0;

    
    // menuIDs
    public static int menuMain = 0;
    public static int menuGame = 1;
    public static int menuPause = 2;
    public static int menuOptions = 3;

    // menu items
    
    public static String[][] menuItems = new String[6][];
    // prompts
    public static String yesText, noText, soundPrompt, exitPrompt;
    // labels
    public static String nextText, backText, menuText, undoText, onText,
			offText, scoreText;
    public static String[] languageNames = { "ENG", "VIỆT" };  
    
	// help /about texts
	public static String[] helpTexts;

	public static String nameLabel;
      
	public static void loadStrings() {
		switch (language) {
		case 0:
			// ENGLISH
			// prompts
			yesText = "YES";
			noText = "NO";
			soundPrompt = "ENABLE SOUND ?";
			exitPrompt = "DO YOU WANT TO EXIT ?";

			// menu items for each menu
			
			menuItems[menuMain] = new String[] { "NEW GAME", 
					"CONTINUE", "HIGH SCORE", "OPTIONS", "HELP", "EXIT GAME" };

			menuItems[menuGame] = new String[] { "LINES", "SQUARES","BLOCKS", 
					"", "BACK" };

			menuItems[menuPause] = new String[] { "RESUME", "OPTIONS",
					"MAIN MENU" };

			menuItems[menuOptions] = new String[] { "VOLUME: ",
					"VIBRATION: ", "SHOW NEXT: ", "LANGUAGE: ", "BACK" };

			// other labels
			nextText = "NEXT"; 
			backText = "BACK";
			menuText = "MENU";
			undoText = "UNDO";
			onText = "ON";
			offText = "OFF";
			scoreText = "SCORE";

			// help / about texts
			
			helpTexts = new String[] {
					
					  "LINES GAME",
					"MOVE BALLS TO LINE UP AS\nLEAST 5 BALLS.\nTHE OTHER BALL WILL BE\nDOUBLE SCORE",
					 "SQUARES GAME",
					"MOVE BALLS TO SQUARE AS\nLEAST 4 BALLS.\nTHE OTHER BALL WILL BE\nDOUBLE SCORE",					
					"BLOCKS GAME",
					"MOVE BALLS TO BLOCK AS\nLEAST 7 BALLS.\nTHE OTHER BALL WILL BE\nDOUBLE SCORE",										
					"ABOUT",
					"LINE2 VER 1.00\nPRODUCER BLUEPEAK CORP.\nYEAR 2008\nGO TO WWW.BLUEPEAK.EXAMPLE\nFOR DETAIL INFOMATION", };

			nameLabel = "NAME: ";

			
			break;

		case 1:
			// VIETNAMESE
			// prompts
			yesText = "CÓ";
			noText = "KHÔNG";
			soundPrompt = "BẬT ÂM THANH ?";
			exitPrompt = "BẠN CÓ MUỐN THOÁT GAME ?";

			// menu items for each menu
			menuItems[menuMain] = new String[] { "CHƠI MỚI", "CHƠI TIẾP",
					"KỶ LỤC", "LỰA CHỌN", "HƯỚNG DẪN", "THOÁT" };

			menuItems[menuGame] = new String[] { "LINES", "SQUARES","BLOCKS", 
					"", "TRỞ VỀ" };

			menuItems[menuPause] = new String[] { "TIẾP TỤC", "LỰA CHỌN",
					"VỀ MENU" };

			menuItems[menuOptions] = new String[] { "ÂM LƯỢNG: ", "RUNG: ",
					"TRỢ GIÚP: ", "NGÔN NGỮ: ", "TRỞ VỀ" };

			// other labels
			nextText = "TIẾP TỤC";
			backText = "TRỞ VỀ";
			menuText = "MENU";
			undoText = "UNDO";
			onText = "BẬT";
			offText = "TẮT";
			scoreText = "ĐIỂM";

			// help / about texts
			helpTexts = new String[] { 
					 "LINES GAME",
					"DI CHUYỄN SAO CHO CÓ ÍT NHẤT\n5 BI THẲNG HÀNG.\nCÁC BI TỪ 5 TRỞ ĐI SẼ\nĐƯỢC NHÂN ĐÔI SỐ ĐIỂM",					
					"SQUARES GAME",
					"DI CHUYỄN SAO CHO CÓ ÍT NHẤT\n4 BI TẠO THÀNH HÌNH VUÔNG.\nBI THỨ 4 TRỞ ĐI SẼ ĐƯỢC\nNHÂN ĐÔI SỐ ĐIỂM",					
					"BLOCKS GAME",
					"DI CHUYỂN SAO CHO CÓ ÍT\nNHẤT 7 BI KỀ NHAU.\nBI THỨ 7 TRỞ ĐI SẼ ĐƯỢC\nNHÂN ĐÔI SỐ ĐIỂM",
					"COMB0",
					  "SỐ ĐIỂM SẼ ĐƯỢC NHÂN LÊN\nTƯƠNG ỨNG VỚI SỐ LẦN ĂN ĐIỂM\nLIÊN TIẾP",					
					"VỀ CHƯƠNG TRÌNH",
					"LINE2 PHIÊN BẢN 1.00\nSẢN XUẤT BỞI CTY BLUEPEAK\nNĂM 2008\nTRUY CẬP WWW.BLUEPEAK.EXAMPLE\nĐỂ BIẾT THÊM THÔNG TIN", };

			nameLabel = "TÊN: ";

			break;
		}
	}
}
