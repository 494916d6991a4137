/*
 * Loads images, sprite sheets, bitmap fonts and level data on demand into fixed static slots that
 * other classes read directly. Each loader maps a numeric id to a resource path and fills the slot
 * only while it is still null. Repeated calls are therefore cheap, and a slot keeps its first
 * result until the matching clear method nulls the whole array. Ids with no matching case are
 * skipped, because the path or image stays null and short-circuits the slot check before any array
 * index is used. Failed loads leave the slot null rather than throwing.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.util.MathUtil;
import sk.minotra.level.LevelData;
import sk.minotra.font.BitmapFont;

public final class Assets {

	public static final String[] LANGUAGES = new String[] {
		"en",
		"de",
		"es",
		"fr",
		"it",
		"pt"};

	public static String resourceRoot = "/";

	/**
	 * Sized 41 to match ids 0 to 40 in loadImageById, so every mapped id has a slot.
	 */
	public static Image[] images = new Image[41];
	/**
	 * Sized 10 to match sprite ids 0 to 9 in loadSprite.
	 */
	public static Sprite[] sprites = new Sprite[10];
	public static BitmapFont[] fonts = new BitmapFont[2];
	public static LevelData[] levelData = new LevelData[1];

	/**
	 * Any Throwable from Image.createImage is swallowed, so a missing or corrupt resource returns
	 * null and prints "null" after the name. Callers must handle a null image.
	 */
	private static Image loadImage(String name) {
		Image image = null;
		try {
			System.out.println(name);
			image = Image.createImage(name);
		} catch (Throwable e) {
		}
		if (image == null) {
			System.out.println("null");
		}
		return image;
	}

	/**
	 * Frame size is the sheet size divided by the grid using integer division, so any remainder
	 * pixels are dropped. For example, a 360x80 sheet with 9 cols and 2 rows gives 40x40 frames. A
	 * null sheet makes getWidth throw, and the catch turns that into a null sprite.
	 */
	public static Sprite createSprite(Image sheet, int cols, int rows) {
		try {
			int frameW = sheet.getWidth() / cols;
			int frameH = sheet.getHeight() / rows;
			Sprite sprite = new Sprite(sheet, frameW, frameH);
			return sprite;
		} catch (Exception e) {
			return null;
		}
	}

	public static void loadImageById(int id) {
		String path = null;

		switch (id) {
		case 0: path = "/splash.png"; break;
		case 1: path = "/bg.png"; break;
		case 2: path = "/overlay.png"; break;
		case 3: path = "/logo_inlogic.png"; break;
		case 4: path = "/logo.png"; break;
		case 5: path = "/dialog.png"; break;
		case 6: path = "/play_field_6x6.png"; break;
		case 7: path = "/play_field++.png"; break;
		case 8: path = "/particle_star.png"; break;
		case 9: path = "/hint.png"; break;
		case 10: path = "/cursor.png"; break;
		case 11: path = "/flags_selector.png"; break;
		case 12: path = "/selector.png"; break;
		case 13: path = "/lvl_button_selector.png"; break;
		case 14: path = "/button_difficulty.png"; break;
		case 15: path = "/button_difficulty_HL.png"; break;
		case 16: path = "/button_difficulty_locked.png"; break;
		case 17: path = "/button_difficulty_full.png"; break;
		case 18: path = "/lvl_button_red.png"; break;
		case 19: path = "/lvl_button_complete.png"; break;
		case 20: path = "/lvl_button_locked.png"; break;
		case 21: path = "/lvl_star_dark.png"; break;
		case 22: path = "/lvl_star.png"; break;
		case 23: path = "/star_panel.png"; break;
		case 24: path = "/star_window_bg_small.png"; break;
		case 25: path = "/star_window_top_small.png"; break;
		case 26: path = "/star_window_bg_big.png"; break;
		case 27: path = "/star_window_top_big.png"; break;
		case 28: path = "/result_window.png"; break;
		case 29: path = "/result_star_small_dark.png"; break;
		case 30: path = "/result_star_small.png"; break;
		case 31: path = "/result_star_large_dark.png"; break;
		case 32: path = "/result_star_large.png"; break;
		case 33: path = "/star_green.png"; break;
		case 34: path = "/star_gold.png"; break;
		case 35: path = "/lock.png"; break;
		// The car variant number comes from MathUtil.random. Because the slot is only filled while
		// null, the chosen variant stays fixed until clearImages runs.
		case 36: path = "/car" + (1 + MathUtil.random(5)) + "_2H.png"; break;
		case 37: path = "/main.png"; break;
		case 38: path = "/car" + (1 + MathUtil.random(5)) + "_2V.png"; break;
		case 39: path = "/car" + (1 + MathUtil.random(3)) + "_3H.png"; break;
		case 40: path = "/car" + (1 + MathUtil.random(3)) + "_3V.png"; break;
		}

		// Checking path first keeps out-of-range ids from indexing images.
		if (path != null && images[id] == null) {
			images[id] = loadImage(path);
		}
	}

	public static void loadImages(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			loadImageById(ids[i]);
		}
	}

	public static void clearImages() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
	}

	/**
	 * cols and rows default to 1, so a single-frame sprite uses the whole image as one frame.
	 */
	public static void loadSprite(int id) {
		Image image = null;
		String path = null;
		int cols = 1;
		int rows = 1;

		switch (id) {
		case 0: path = "/flags.png"; cols = 6; rows = 1; break;
		case 1: path = "/btns.png"; cols = 9; rows = 2; break;
		case 2: path = "/menu_btn.png"; cols = 3; rows = 3; break;
		case 3: path = "/panel_top.png"; cols = 3; rows = 1; break;
		case 4: path = "/panel_bottom.png"; cols = 3; rows = 1; break;
		case 5: path = "/lvl_panel.png"; cols = 3; rows = 1; break;
		case 6: path = "/selector-2.png"; cols = 1; rows = 1; break;
		case 7: path = "/selector-3.png"; cols = 1; rows = 1; break;
		case 8: path = "/selector-2hint.png"; cols = 1; rows = 1; break;
		case 9: path = "/selector-3hint.png"; cols = 1; rows = 1; break;
		}

		if (path != null && sprites[id] == null) {
			// If loadImage fails, createSprite receives null and stores null in the slot. A later
			// call will retry the load.
			image = loadImage(path);
			sprites[id] = createSprite(image, cols, rows);
		}
	}

	public static void loadSprites(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			loadSprite(ids[i]);
		}
	}

	public static void clearSprites() {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = null;
		}
	}

	/**
	 * Unlike the image and sprite loaders, the font image is loaded before the slot check. A
	 * repeat call for a filled slot still reads the image and then discards it.
	 */
	public static void loadFonts(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			Image image = null;
			switch (id) {
			case 0: image = loadImage("/fnt_small.png"); break;
			case 1: image = loadImage("/fnt_big.png"); break;
			}

			if (image != null && fonts[id] == null) {
				// Each glyph in this list pairs by position with the width at the same index in
				// the selected widths array. Reordering either array misaligns every following
				// glyph.
				char[] chars = new char[] {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','W','V','X','Y','Z','Á','À','Ä','Å','Â','Ã','Ç','Č','Ď','Ě','É','È','Ë','Ê','Í','Ì','Ï','Î','Ľ','Ň','Ñ','Ó','Ò','Ö','Ô','Õ','Ú','Ù','Ü','Û','Ů','Ý','Ŕ','Ř','Ś','Š','Ť','Ž','ß','#','&','@','*','\\','/','(',')','%','°','+','=','~','.',',',':',';','`','“','!','?','¡','¿','-','0','1','2','3','4','5','6','7','8','9','$'};
				short[] widths = null;
				// glyph widths depend on the font image height
				switch (image.getHeight()) {
				case 8: widths = new short[] {4,4,4,4,3,3,4,4,1,3,4,3,5,4,4,4,4,4,4,3,4,5,3,3,3,3,3,3,3,3,3,4,4,4,4,3,3,3,3,3,2,2,3,3,3,4,4,4,4,4,4,4,4,4,4,4,4,3,4,4,4,4,3,3,4,5,4,6,3,3,3,2,2,4,3,3,2,6,1,1,1,1,2,4,1,2,1,3,2,3,2,3,3,3,3,3,3,3,3,3}; break;
				case 12: widths = new short[] {3,4,4,5,4,4,5,5,1,3,5,3,6,5,5,4,5,5,4,3,4,7,5,4,5,4,3,3,3,3,3,4,4,4,5,4,4,4,4,4,2,2,3,3,4,5,5,5,5,5,5,5,4,4,4,4,4,5,5,5,4,4,3,4,4,4,5,6,3,4,4,2,2,7,3,5,5,5,1,2,1,2,2,3,1,4,1,4,2,4,3,4,4,4,4,4,4,4,4,5}; break;
				case 14: widths = new short[] {5,4,5,5,4,4,5,5,1,3,4,4,5,5,5,4,5,5,4,5,5,7,5,5,5,4,5,5,5,5,5,5,5,5,5,4,4,4,4,4,2,1,3,3,4,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,4,4,5,4,4,5,5,7,3,2,2,2,2,7,3,5,4,4,1,2,1,2,1,4,1,4,1,4,2,4,2,4,4,5,4,4,4,4,4,5}; break;
				case 17: widths = new short[] {9,8,8,8,7,7,9,8,2,7,8,7,11,8,9,7,9,9,7,8,8,13,9,7,8,8,9,9,9,9,9,9,8,8,8,7,7,7,7,7,3,3,4,3,7,8,8,9,9,9,9,9,8,8,8,8,8,8,9,9,7,7,8,8,6,6,9,14,5,4,4,3,3,8,4,8,7,7,2,2,2,2,3,5,2,8,2,8,4,7,4,7,7,7,7,7,7,7,7,6}; break;
				case 19: widths = new short[] {11,10,10,10,9,8,11,10,2,8,10,8,11,10,11,9,11,11,9,10,10,17,11,9,10,9,11,11,11,11,11,11,10,10,10,9,9,9,9,9,3,3,6,5,8,10,10,11,11,11,11,11,10,10,10,10,10,10,11,11,9,9,10,9,8,10,11,16,5,5,5,4,4,15,5,8,9,9,2,2,2,2,3,6,2,8,2,8,5,8,5,8,8,8,8,8,8,8,8,7}; break;
				case 24: widths = new short[] {15,12,13,12,11,10,14,12,3,10,12,10,15,12,14,11,15,12,12,11,12,21,13,12,13,12,15,15,15,15,15,15,13,13,12,11,11,11,11,11,4,4,7,7,10,12,12,14,14,14,14,14,12,12,12,12,12,13,12,12,12,12,11,12,11,12,14,19,8,6,6,5,5,15,7,11,10,11,3,3,3,3,4,8,3,11,3,11,6,10,7,10,10,11,10,10,10,10,10,10}; break;
				case 28: widths = new short[] {19,16,17,16,14,13,18,16,5,14,18,13,19,16,18,14,19,17,15,16,16,24,19,19,19,17,19,19,19,19,19,19,17,17,16,14,14,14,14,14,7,6,8,8,13,16,16,18,18,18,18,18,16,16,16,16,16,19,17,17,15,15,16,17,14,14,18,18,9,7,7,7,7,22,7,13,13,14,6,6,6,6,6,11,6,13,6,13,6,14,10,14,14,16,14,14,14,14,14,14}; break;
				}
				// The last entry of the widths table is passed as an extra argument alongside the
				// spacing value 2.
				fonts[id] = new BitmapFont(image, chars, widths, 2, widths[widths.length - 1]);
			}
		}
	}

	public static void clearFonts() {
		for (int i = 0; i < fonts.length; i++) {
			fonts[i] = null;
		}
	}

	/**
	 * Whatever id is passed, the single slot 0 is replaced by a fresh LevelData for the current
	 * GameState.midlet.
	 */
	public static void loadLevelData(int id) {
		String path = resourceRoot + "/m.csr";
		levelData[0] = new LevelData(GameState.midlet, path);
	}

	public static void clearLevelData() {
		levelData[0] = null;
	}

}
