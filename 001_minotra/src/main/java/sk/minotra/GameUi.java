/*
 * Loads and caches the game's images, frame-split sprites and bitmap fonts in shared static arrays
 * keyed by numeric ids, sizes the layout from the screen dimensions, and paints the common UI:
 * tiled backgrounds, nine-slice framed panels holding wrapped text, rows built from button
 * segments, the bottom soft-key bar, a text menu and a scrollable statistics panel. Each load
 * method fills a slot only while it is null, and each release method nulls it, so a resource is
 * reloaded only after it is released. Dialogs work in two steps: a setup method measures text into
 * TextBox objects and stores panel geometry in static fields, and the matching paint method draws
 * from those fields on every frame. Setup methods read fonts[0], the header and footer sizes and,
 * for the stats panels, sprites[3], so those resources must be loaded first, and configureLayout
 * must run before rows are positioned.
 */
package sk.minotra;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.blackjack.Round;
import sk.minotra.roulette.RouletteScreen;

/**
 * Has only static members, so every caller shares one set of loaded resources and one set of
 * layout values; a method that changes a field, such as innerPadding or textBuffer, changes it for
 * all later callers.
 */
public final class GameUi {

	/**
	 * Root-relative prefix put in front of most resource names in loadImageById and
	 * loadSpriteById; gamePath is used instead for the per-game backgrounds, quad sheets and bonus
	 * images.
	 */
	private static String basePath = "/";
	private static String gamePath = "/";

	// seasonal art variant
	private static String artVariant = "1";

	/**
	 * Scratch buffers for setupLuckStats: the label buffer builds the left column and the value
	 * buffer builds the right column, with one newline in each for every row so that line n of
	 * both texts forms one row.
	 */
	private static StringBuffer luckLabelBuffer = new StringBuffer();
	private static StringBuffer luckValueBuffer = new StringBuffer();

	/**
	 * Slots indexed by the image id given to loadImageById; the length of 401 makes 400, the
	 * highest id there, a valid index, and most ids in between are never filled.
	 */
	public static Image[] images = new Image[401];

	/**
	 * Slots indexed by the sprite id given to loadSpriteById; the highest id used is 230, so the
	 * length is 231.
	 */
	public static Sprite[] sprites = new Sprite[231];

	/**
	 * Slots indexed by font id 0..11 as loaded by loadFont; slots 1..4 are also cleared by
	 * releaseDialogImages.
	 */
	public static BitmapFont[] fonts = new BitmapFont[12];

	/**
	 * Set by setLanguage to "/lang/<code>/", for example "/lang/de/" for "de"; loadTextResource
	 * reads text.csr from this folder, so setLanguage must run first.
	 */
	private static String langPath = "/";
	public static String language = "";

	/**
	 * Has a single slot; loadTextResource always replaces slot 0, whatever id it is given.
	 */
	public static StringTable[] textResources = new StringTable[1];

	// true when the Russian language is selected
	public static boolean russian;

	// spacing in px
	public static int spacing = 0;

	// row
	public static int rowUnit = 0;
	// column
	public static int columnUnit = 0;
	// cell width
	public static int cellWidth = 0;
	// cell height
	public static int cellHeight = 0;
	// panel height
	public static int panelHeight = 0;
	// panel width
	public static int panelWidth = 0;

	// columns (menu)
	public static int menuCols = 13;

	// border unit
	public static int borderUnit = 4;
	// margin unit
	public static int marginUnit = 4;
	// small gap unit
	public static int smallGap = 2;
	// padding unit
	public static int textPadding = 4;

	// line gap
	private static int lineGap = -1;
	// default gap (in px)
	public static int defaultGap = 3;

	/**
	 * Set to fixed values by loadMenuImages and resetBackground: width 50 centred horizontally, y
	 * 205 and offset 30.
	 */
	public static int dialogX, dialogY, dialogWidth, dialogOffset;

	// menu position
	public static int menuX1 = 35, menuX2 = 97, menuX3 = 159;
	// menu row height
	public static int menuRowHeight = 22;

	// background image
	private static Image background;

	// header image
	public static Image headerImage;
	/**
	 * Header size, cached by loadDialogImages; setupStatsText places its panel below headerHeight.
	 */
	public static int headerWidth;
	public static int headerHeight;

	// footer image
	public static Image footerImage;
	/**
	 * Footer size; paintBottomBar tiles the footer image across the width, and every dialog is
	 * centred in the space above footerHeight.
	 */
	public static int footerWidth;
	public static int footerHeight;

	// bottom bar icons
	public static Image okImage;
	/**
	 * Used both to centre the ok and pause icons in the bar and to derive the bar's side padding
	 * of okHeight / 3.
	 */
	public static int okHeight;

	public static Image pauseImage;
	public static int pauseWidth;

	public static Image ioBackImage;
	/**
	 * Size of the back icon; unlike the pause icon, it is centred vertically by its own height.
	 */
	public static int ioBackWidth, ioBackHeight;

	/**
	 * Stays null when idz.png cannot be loaded, and then the two sizes keep their last values (0
	 * at start); getItemY subtracts them to find the board line for rows -1 and -2.
	 */
	public static Image zoneImage = null;
	public static int zoneImageWidth = 0, zoneImageHeight = 0;

	/**
	 * Plain panel image loaded once by loadCommonImages; its width and height are cached next to
	 * it.
	 */
	public static Image panelImage;
	public static int panelImageWidth, panelImageHeight;

	/**
	 * Three side-by-side frames cut from is.png.
	 */
	public static Sprite selectorSprite;
	public static int selectorWidth;
	public static int selectorHeight;

	/**
	 * Frames 0, 1 and 2 of both button sprites are the left cap, the repeated middle and the right
	 * cap of a row; the alt sprite is drawn for a disabled row.
	 */
	private static Sprite buttonSprite;

	private static Sprite buttonAltSprite;

	// button
	public static int buttonWidth;

	/**
	 * Height of one button row; getItemY stacks rows by this value plus scaleUnit.
	 */
	private static int buttonHeight;

	/**
	 * Nine frames in a 3x3 grid: corners 0, 2, 6 and 8, edges 1, 3, 5 and 7, centre 4;
	 * paintFramedPanel draws corners and edges and fills the inside with a colour instead of frame
	 * 4.
	 */
	public static Sprite panelSprite;
	public static int panelSpriteWidth;
	public static int panelSpriteHeight;

	/**
	 * Another 3x3 frame sheet, so it fits both paintFramedPanel and paintSpriteGrid.
	 */
	public static Sprite bigBetSprite;
	public static int bigBetWidth, bigBetHeight;

	/**
	 * Three frames from bvs.png; paintSplitDialog draws frame 0 and loads the sprite itself when
	 * it is null.
	 */
	private static Sprite vsSprite;

	/**
	 * Sixteen frames in one row; only this load is null-checked before its size is read.
	 */
	private static Sprite iconSprite;

	/**
	 * Five frames each; the alt sprite comes from iz1.png and shares the cached zoneWidth and
	 * zoneHeight.
	 */
	public static Sprite zoneSprite;

	public static Sprite zoneAltSprite;

	public static int zoneWidth, zoneHeight;

	// icon
	public static Sprite iconFrameSprite, iconBackSprite;
	/**
	 * Loaded with the icon sprites by loadCommonImages and loadMenuImages, and cleared by their
	 * release methods.
	 */
	public static Image iconRowImage;
	public static int iconWidth, iconHeight;

	/**
	 * Three frames stacked vertically (1 column, 3 rows).
	 */
	public static Sprite cardFrameSprite;
	public static int cardFrameWidth, cardFrameHeight;

	/**
	 * Two frames for the next button and three for the deal button, each with cached frame sizes.
	 */
	public static Sprite nextButtonSprite;
	public static int nextButtonWidth;
	public static int nextButtonHeight;

	public static Sprite dealButtonSprite;
	public static int dealButtonWidth;
	public static int dealButtonHeight;

	/**
	 * Shadow, bubble and tile images are loaded only by loadMenuImages and cleared by
	 * releaseMenuImages.
	 */
	public static Image shadowImage;
	public static int shadowWidth;

	public static Image bubbleImage;

	public static Image tileImage;
	public static int tileWidth, tileHeight;

	/**
	 * Geometry computed by setupNoMoneyDialog and read by paintNoMoneyDialog; the bankrupt, lost
	 * and win groups below follow the same pattern with their own setup and paint methods.
	 */
	private static int noMoneyPanelWidth, noMoneyPanelX, noMoneyPanelY, noMoneyPanelHeight;
	private static int noMoneyTextWidth, noMoneyBoxWidth, noMoneyTextX, noMoneyTextY;
	private static Rect noMoneyRect;

	private static int bankruptPanelWidth, bankruptPanelX, bankruptPanelY, bankruptPanelHeight;
	private static int bankruptTextWidth, bankruptBoxWidth, bankruptTextX, bankruptTextY;
	private static Rect bankruptRect;

	private static int lostPanelWidth, lostPanelX, lostPanelY, lostPanelHeight;
	private static int lostTextWidth, lostBoxWidth, lostTextX, lostTextY;
	private static Rect lostRect;

	private static int winPanelWidth, winPanelX, winPanelY, winPanelHeight;
	private static int winTextWidth, winBoxWidth, winTextX, winTextY;
	private static Rect winRect;

	/**
	 * Recomputed on every paintBottomBar call, so they tell which soft keys the last painted bar
	 * showed.
	 */
	public static boolean leftButtonShown = false, rightButtonShown = false;

	// app scaling unit
	private static int scaleUnit;

	// used menu items
	public static boolean[] itemUsed = {
		false, false, false, false, false, false, false, false
	};

	// used menu options
	private static boolean[] optionUsed = {
		false, false
	};

	/**
	 * Built by initMenu in a fixed order; index 3 is the sound entry that toggleSound rewrites, so
	 * initMenu must run before toggleSound.
	 */
	private static String[] menuItems;
	public static int selectedIndex = 0;

	/**
	 * Each dialog's TextBox is nulled and rebuilt on every call to its setup method, so it
	 * reflects the texts and amounts of that call.
	 */
	private static TextBox winText = null, lostText = null,
	bankruptText = null, noMoneyText = null;

	/**
	 * luckText is shared by setupStatsText and setupLuckStats, whichever ran last; luckValueText
	 * is only built by setupLuckStats, which paintLuckSummary needs before it draws.
	 */
	private static TextBox luckText, luckValueText;

	/**
	 * innerPadding is shared and overwritten by every setup: a quarter of the font height for the
	 * dialogs and the luck stats, a half for setupStatsText; scrolling steps by twice its current
	 * value.
	 */
	private static int luckPanelX, luckPanelY, luckPanelWidth, luckPanelHeight, innerPadding;

	/**
	 * luckRect is the text area of the stats panel; paintScrollbar draws to its right and uses its
	 * height for the track.
	 */
	private static int luckTextX, luckTextY, luckTextWidth, luckTextHeight;
	private static Rect luckRect;
	/**
	 * Border thickness and gap size of the scrollbar in pixels, derived from the screen width in
	 * the setup methods.
	 */
	private static int scrollbarScale;

	private static BitmapFont statsFont;
	/**
	 * Shared scratch buffer used by setupLostDialog, setupWinDialog and spacesFor; every use
	 * starts with setLength(0), and the text is copied out with toString before another method
	 * reuses it.
	 */
	private static StringBuffer textBuffer = new StringBuffer();

	/**
	 * Result ranges: 4 from January 1 to March 20 and from December 21; 1 from March 21 to June
	 * 20; 2 from June 21 to September 22; 3 from September 23 to December 20. It must run before
	 * image ids 12, 13 and 21 are loaded, since their file names contain artVariant.
	 */
	public static void updateSeason() {
		// picks the seasonal art variant from the current date
		Calendar c;
		// Reads the current date in the device's default time zone; Calendar.MONTH is zero-based,
		// which the switch handles by using the month constants.
		c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);

		switch(c.get(Calendar.MONTH)) {

			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
				artVariant = "4";
				break;

			case Calendar.MARCH:

				// March is split on the 21st: days 1..20 keep variant 4, from the 21st on variant
				// 1.
				if(day < 21) {
					artVariant = "4";
				} else {
					artVariant = "1";
				}

				break;

			case Calendar.APRIL:
			case Calendar.MAY:
				artVariant = "1";
				break;

			case Calendar.JUNE:

				// June is split on the 21st: from that day variant 2, before it variant 1.
				if(day >= 21) {
					artVariant = "2";
				} else {
					artVariant = "1";
				}

				break;

			case Calendar.JULY:
			case Calendar.AUGUST:
				artVariant = "2";
				break;

			case Calendar.SEPTEMBER:

				// Before the 23rd September gets variant 2 and breaks out; from the 23rd on,
				// execution continues into the October and November case and gets variant 3.
				if(day < 23) {
					artVariant = "2";
					break;
				}

				// falls through

			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
				artVariant = "3";

				break;

			case Calendar.DECEMBER:

				// December is split on the 21st: days 1..20 get variant 3, from the 21st on
				// variant 4.
				if(day < 21) {
					artVariant = "3";
				} else {
					artVariant = "4";
				}

				break;

			// Reached by any month value without a case, such as Calendar.UNDECIMBER, and falls
			// back to variant 1.
			default:
				artVariant = "1";
		}
	}

	/**
	 * Returns a bare file name with no path prefix, or null. Levels 1..5 map one to one; level 7
	 * alone maps to il06.png; every other level up to 9, including 6, 8, 9 and anything 0 or
	 * below, maps to il07.png; then each pair of levels shares a file, for example 10 and 11 give
	 * il08.png; 24 and anything above 25 give null, and 25 gives il15.png.
	 */
	public static String iconFileName(int level) {
		String fileName = null;

		if(level == 1) {
			fileName = "il01.png";
		} else if(level == 2) {
			fileName = "il02.png";
		} else if(level == 3) {
			fileName = "il03.png";
		} else if(level == 4) {
			fileName = "il04.png";
		} else if(level == 5) {
			fileName = "il05.png";
		} else if(level == 7) {
			fileName = "il06.png";
		} else if(level <= 9) {
			fileName = "il07.png";
		} else if(level <= 11) {
			fileName = "il08.png";
		} else if(level <= 13) {
			fileName = "il09.png";
		} else if(level <= 15) {
			fileName = "il10.png";
		} else if(level <= 17) {
			fileName = "il11.png";
		} else if(level <= 19) {
			fileName = "il12.png";
		} else if(level <= 21) {
			fileName = "il13.png";
		} else if(level <= 23) {
			fileName = "il14.png";
		} else if(level == 25) {
			fileName = "il15.png";
		}

		return fileName;
	}


	/**
	 * Gives other classes the same prefix used for resource names here.
	 */
	public static String getBasePath() {
		return basePath;
	}

	/**
	 * Helper method for loading an image.
	 * -----------------------------------
	 */
	public static Image loadImage(String fileName) {
		// Never throws: every Throwable, including an OutOfMemoryError while decoding, is
		// swallowed and null is returned, so callers must check the result. The name is printed to
		// standard output before loading.
		Image image = null;

		try {
			System.out.println(fileName);
			image = Image.createImage(fileName);
		} catch(Throwable t) {

		}

		return image;
	}

	/**
	 * Helper method for loading a sprite.
	 * --------------------------------------------------------------
	 */
	private static Sprite loadSprite(Image image, int nX, int nY) {
		// Frame size is the image size split into nX columns and nY rows, for example a 300x40
		// sheet with nX 3 gives 100x40 frames. A null image (NullPointerException), a zero
		// divisor, or a size the Sprite constructor rejects because it is not an exact multiple of
		// the frame size all end in the catch, and null is returned.
		Sprite sprite = null;

		try {
			sprite = new Sprite(
				         image, image.getWidth() / nX, image.getHeight() / nY);

		} catch(Exception e) {
		}

		return sprite;
	}

	/**
	 * Maps an id to a resource path and loads it into images[id] only if that slot is empty. An id
	 * whose path depends on state (12, 13 and 21 on artVariant, 34 on the roulette result, 400 on
	 * the luck level) keeps its old image until releaseImage clears the slot.
	 */
	public static void loadImageById(int imageId) {
		String fileName = null;

		switch(imageId) {
			case 0:
				fileName = basePath + "rot.png";
				break;

			case 1:
				fileName = basePath + "l.png";
				break;

			case 2:
				fileName = basePath + "lang_en.png";
				break;

			case 3:
				fileName = basePath + "lang_de.png";
				break;

			case 4:
				fileName = basePath + "lang_fr.png";
				break;

			case 5:
				fileName = basePath + "lang_it.png";
				break;

			case 6:
				fileName = basePath + "lang_es.png";
				break;

			case 7:
				fileName = basePath + "lang_pt.png";
				break;


			case 10:
				fileName = basePath + "bckm.png";
				break;

			case 11:
				fileName = basePath + "MnuBgTitle.png";
				break;

			case 12:
				// The season variant is part of the name, so artVariant "2" gives MnuBgSash2B.png.
				fileName = basePath + "MnuBgSash" + artVariant + "B.png";
				break;

			case 13:
				fileName = basePath + "MnuBgSash" + artVariant + "R.png";

				break;

			case 14:
				fileName = basePath + "MnuHand.png";
				break;

			case 15:
				fileName = gamePath + "Gam1Bg.png";
				break;

			// game 2 background
			case 16:
				fileName = gamePath + "Gam2Bg.png";
				break;

			// game 2 bonus icon
			case 17:
				fileName = basePath + "Gam2BonusTime.png";
				break;

			// game 3 background
			case 18:
				fileName = gamePath + "Gam3Bg.png";
				break;

			// game 3 selector
			case 19:
				fileName = gamePath + "Gam3Selector.png";
				break;

			// game 3 bonus
			case 20:
				fileName = gamePath + "Gam3BonusBomb.png";
				break;

			case 21:
				fileName = basePath + "GamPic" + artVariant + ".png";
				break;

			case 22:
				fileName = basePath + "GamIcoScore.png";
				break;

			case 23:
				fileName = basePath + "GamIcoLevel.png";
				break;

			case 24:
				fileName = basePath + "GamIcoLevelUp.png";
				break;

			case 25:
				fileName = basePath + "GamIcoPause.png";
				break;

			case 26:
				fileName = basePath + "GamIcoTime.png";
				break;


			case 27:
				fileName = basePath + "GamIcoLife.png";
				break;

			case 28:
				fileName = basePath + "lm.png";
				break;

			case 30:
				fileName = basePath + "bbIconMenu.png";
				break;

			case 31:
				fileName = basePath + "bbIconBack.png";
				break;

			case 32:
				fileName = basePath + "bck.png";
				break;

			case 33:
				fileName = basePath + "rtab.png";
				break;

			case 34:

				// winning roulette number: zero, red or black
				if(RouletteScreen.winningNumber == 0) {
					fileName = basePath + "rzi3.png";
				} else if(RouletteScreen.isRedNumber(RouletteScreen.winningNumber)) {
					fileName = basePath + "rzi2.png";
				} else {
					fileName = basePath + "rzi1.png";
				}

				break;

			case 35:
				fileName = basePath + "rba.png";
				break;

			case 36:
				fileName = basePath + "s.png";
				break;

			case 37:
				fileName = basePath + "vpad.png";
				break;

			// Ids 320 and 330 load the same se.png into two separate slots, each released
			// independently.
			case 320:
				fileName = basePath + "se.png";
				break;


			case 330:
				fileName = basePath + "se.png";
				break;


			case 340:
				fileName = basePath + "ss.png";
				break;


			case 350:
				fileName = basePath + "ihl.png";
				break;

			case 360:
				fileName = basePath + "ok.png";
				break;

			case 370:
				fileName = basePath + "pauza.png";
				break;

			case 380:
				fileName = basePath + "dot.png";
				break;

			case 390:
				fileName = basePath + "idl.png";
				break;

			// icon of the current luck level
			case 400:
				// Levels of 10 and above use the number as it is, so level 12 gives il12.png;
				// levels 1..9 get a leading zero, so 3 gives il03.png; level 0 or below leaves
				// fileName null and nothing is loaded.
				int level;

				if((level = Economy.getLevel()) > 9) {
					fileName = basePath + "il" + level + ".png";
				} else {
					if(level > 0) {
						fileName = basePath + "il0" + level + ".png";
					}
				}

				break;
		}

		// Ids without a case, including any outside 0..400, leave fileName null, so the array is
		// never indexed with them; a filled slot is kept even when the computed name has changed.
		if(fileName != null) {
			if(images[imageId] == null) {
				images[imageId] = loadImage(fileName);
			}
		}
	}

	/**
	 * Only drops the reference; the memory comes back when the garbage collector runs, and the
	 * next loadImageById for this id reads the file again.
	 */
	public static void releaseImage(int imageId) {
		images[imageId] = null;
	}

	/**
	 * Loads in array order; ids already loaded or without a path are skipped by loadImageById, so
	 * duplicates do no harm.
	 */
	public static void loadImages(int[] imageIds) {

		for(int i = 0; i < imageIds.length; i++) {
			loadImageById(imageIds[i]);
		}
	}

	/**
	 * Unlike loadImages, indexes the array directly, so every id must lie within 0..400.
	 */
	public static void releaseImages(int[] imageIds) {

		for(int i = 0; i < imageIds.length; i++) {
			images[imageIds[i]] = null;
		}
	}


	/**
	 * Each case sets the sheet and its frame grid; nX and nY default to 1, so a case that sets
	 * only nX gives a single row of frames. Sprites 3 (scroll arrows) and 140/150 (menu rows) are
	 * the ones this class paints with directly.
	 */
	public static void loadSpriteById(int spriteId) {
		String fileName = null;
		int nX = 1, nY = 1;

		switch(spriteId) {
			// menu button
			case 0:
				fileName = basePath + "MnuButton.png";
				nX = 3;
				break;

			// menu icons
			case 1:
				fileName = basePath + "MnuIcons.png";
				nX = 9;
				break;

			// menu dialog
			case 2:
				fileName = basePath + "MnuDialog.png";
				nX = 3;
				nY = 3;
				break;

			// up/down arrows
			case 3:
				fileName = basePath + "MnuArrwUpDown.png";
				nX = 2;
				break;

			// game 1
			case 4:
				fileName = gamePath + "Gam1Quads.png";
				nX = 6;
				nY = 10;				
				break;

			// game 2
			// quads image
			case 5:
				fileName = gamePath + "Gam2Quads.png";
				nX = 6;
				nY = 5;
				break;

			// bomb
			case 6:
				fileName = gamePath + "Gam2BonusBomb.png";
				nX = 5;
				break;

			// multiplier
			case 7:
				fileName = gamePath + "Gam2BonusMulti.png";
				nX = 5;
				break;

			// explode
			case 8:
				fileName = basePath + "Gam2Explosion.png";
				nX = 6;
				break;

			case 9:
				fileName = gamePath + "Gam3Quads.png";
				nX = 4;
				nY = 5;
				break;

			// multiplier
			case 10:
				fileName = gamePath + "Gam3BonusMulti.png";
				nX = 5;
				break;

			// counter
			case 11:
				fileName = basePath + "321.png";
				nX = 3;
				break;

			case 12:
				fileName = basePath + "rul.png";
				nX = 3;
				break;

			case 13:
				fileName = basePath + "riz.png";
				nX = 5;
				break;

			case 14:
				fileName = basePath + "rs.png";
				nX = 2;
				break;

			case 15:
				fileName = basePath + "stat_items.png";
				nX = 3;
				break;

			case 16:
				fileName = basePath + "stat_color_item.png";
				nX = 2;
				break;

			case 17:
				fileName = basePath + "il2.png";
				nX = 2;
				break;

			case 18:
				fileName = basePath + "ih.png";
				nX = 4;
				break;

			case 19:
				fileName = basePath + "ip.png";
				nX = 3;
				nY = 3;
				break;

			case 120:
				fileName = basePath + "iz.png";
				nX = 5;
				break;

			case 130:
				fileName = basePath + "iz1.png";
				nX = 5;
				break;				

			case 140:
				fileName = basePath + "ib.png";
				nX = 3;
				break;

			case 150:
				fileName = basePath + "ib1.png";
				nX = 3;
				break;

			case 160:
				fileName = basePath + "is.png";
				nX = 3;
				break;

			case 170:
				fileName = basePath + "seo.png";
				nX = 6;
				break;

			case 180:
				fileName = basePath + "smo.png";
				nX = 8;
				break;

			case 190:
				fileName = basePath + "sso.png";
				nX = 8;
				break;

			case 200:
				fileName = basePath + "iv.png";
				nX = 2;
				nY = 3;
				break;

			case 210:
				fileName = basePath + "isp.png";
				nX = 2;
				break;

			case 220:
				fileName = basePath + "iv1.png";
				nX = 2;
				nY = 3;
				break;

			case 230:
				fileName = basePath + "sp.png";
				nX = 2;
				break;

		}

		// If the image or sprite cannot be built, loadSprite stores null, so the slot stays empty
		// and a later call tries again.
		if(fileName != null) {
			if(sprites[spriteId] == null) {
				sprites[spriteId] = loadSprite(loadImage(fileName), nX, nY);
			}

		}

	}

	/**
	 * Drops the sprite reference so the next loadSpriteById for this id builds it again.
	 */
	public static void releaseSprite(int spriteId) {
		sprites[spriteId] = null;
	}

	/**
	 * Loads in array order; ids already present or without a case are skipped.
	 */
	public static void loadSprites(int[] spriteIds) {

		for(int i = 0; i < spriteIds.length; i++) {
			loadSpriteById(spriteIds[i]);
		}

	}

	/**
	 * Indexes the array directly, so each id must lie within 0..230.
	 */
	public static void releaseSprites(int[] spriteIds) {

		for(int i = 0; i < spriteIds.length; i++) {
			sprites[spriteIds[i]] = null;
		}
	}

	/**
	 * Picks fixed grid sizes for known resolutions. The branch order matters: exact sizes such as
	 * 480x320 and 480x360 are checked before the 480-wide branch for heights above 360. Screens
	 * that match no branch keep scaleUnit at height / 80 and every other field at its previous
	 * value, which at start is 0 for the cell and panel sizes.
	 */
	public static void configureLayout() {
		// Default scale, for example 320 / 80 = 4; most branches keep it, and the small-screen
		// ones replace it.
		scaleUnit = GameView.screenHeight / 80;

		if(GameView.screenWidth == 240) {

			// On a 240-wide screen shorter than 320 pixels, height / 80 would be 2 or less, so the
			// scale is fixed at 2.
			if(GameView.screenHeight < 320) {
				scaleUnit = 2;
			}

			rowUnit = 3;
			columnUnit = 8;
			cellWidth = 20;
			cellHeight = 16;
			panelHeight = 38;
			panelWidth = 24;
			spacing = 5;
			
		} else if(GameView.screenWidth == 320 && GameView.screenHeight == 480) {

			scaleUnit = GameView.screenHeight / 80;

			
			cellWidth = 20;
			cellHeight = 16;
			panelHeight = 38;
			panelWidth = 24;
			spacing = 5;

			rowUnit = 3;
			columnUnit = 8;

		} else if(GameView.screenWidth == 480 && GameView.screenHeight == 320) {
			scaleUnit = GameView.screenHeight / 80;
			
			cellWidth = 20;
			cellHeight = 16;
			panelHeight = 38;
			panelWidth = 24;
			spacing = 5;

			rowUnit = 3;
			columnUnit = 8;

		} else if(GameView.screenWidth == 480 && GameView.screenHeight == 360) {
			scaleUnit = GameView.screenHeight / 80;

			cellWidth = 20;
			cellHeight = 16;
			panelHeight = 38;
			panelWidth = 24;
			spacing = 5;

			rowUnit = 3;
			columnUnit = 8;
			
			
		} else if(GameView.screenWidth == 360) {

			if(GameView.screenHeight == 400) {
				rowUnit = 3;
				columnUnit = 8;

				cellWidth = 20;
				cellHeight = 16;
				panelHeight = 38;
				panelWidth = 24;
				spacing = 5;
				
				// Returning here keeps scaleUnit at 400 / 80 = 5 and skips the larger 360-wide
				// settings below, including the marginUnit change.
				return;
			}

			// Taller 360-wide screens scale by height / 40, for example 640 gives 16; marginUnit
			// changes only here and in the 480-wide tall branch, and other screens keep the
			// default of 4.
			scaleUnit = GameView.screenHeight / 40;
			marginUnit = 6;

			// A 480-pixel height keeps 13 menu columns and spacing 5; any other height gets 10
			// columns and spacing 10.
			if(GameView.screenHeight == 480) {
				menuCols = 13;
				spacing = 5;
			} else {
				menuCols = 10;
				spacing = 10;
			}

			rowUnit = 5;
			columnUnit = 13;

			cellWidth = 31;
			cellHeight = 25;
			panelHeight = 54;
			panelWidth = 37;

		} else if(GameView.screenWidth == 480 && GameView.screenHeight > 360) {
			// For 480-wide screens taller than 360, such as 640, scaleUnit is 640 / 40 = 16 and
			// every grid value is the largest of all branches.
			scaleUnit = GameView.screenHeight / 40;
			marginUnit = 9;

			rowUnit = 10;
			columnUnit = 17;

			cellWidth = 41;
			cellHeight = 33;
			panelHeight = 72;
			panelWidth = 50;

			spacing = 8;

		} else if(GameView.screenWidth == 320 && GameView.screenHeight <= 240) {
			// The three small layouts (320 wide at 240 or less, 208 and 176 wide) share the same
			// values with a scale of 1.
			menuCols = 10;
			scaleUnit = 1;
			rowUnit = 4;
			columnUnit = 6;
			cellWidth = 15;
			cellHeight = 12;
			panelHeight = 27;
			panelWidth = 18;
			spacing = 2;

		} else if(GameView.screenWidth == 208) {
			menuCols = 10;
			scaleUnit = 1;
			rowUnit = 4;
			columnUnit = 6;
			cellWidth = 15;
			cellHeight = 12;
			panelHeight = 27;
			panelWidth = 18;
			spacing = 2;

		} else if(GameView.screenWidth == 176) {
			menuCols = 10;
			scaleUnit = 1;
			rowUnit = 4;
			columnUnit = 6;
			cellWidth = 15;
			cellHeight = 12;
			panelHeight = 27;
			panelWidth = 18;

			spacing = 2;
		}

	}


	/**
	 * Picks glyph widths by the strip's pixel width, and each table adds up to that width:
	 * 7+4+7+6+7+6+6+6+6+6 = 61 and 5+3+4+5+5+4+5+5+5+5 = 46, so the ten digits sit side by side
	 * with no gaps. Strips 7 and 5 wide hold a single '0' glyph.
	 */
	private static BitmapFont buildDigitFont(Image fontImage) {
		char[] characters = {
			 '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
		};

		short[] charWidths = null;

		switch(fontImage.getWidth()) {
			case 61:
				charWidths = new short[] {
					7, 4, 7, 6, 7, 6, 6, 6, 6, 6
				};
				break;

			case 46:
				charWidths = new short[] {
					5, 3, 4, 5, 5, 4, 5, 5, 5, 5
				};
				break;

			case 7:
				characters = new char[] {
					'0'
				};
				charWidths = new short[] {
					7
				};
				break;

			case 5:
				characters = new char[] {
					'0'
				};
				charWidths = new short[] {
					5
				};
				break;
		}

		// A strip of any other width leaves charWidths null, and charWidths[0] then throws
		// NullPointerException; this path always passes font type 0.
		return new BitmapFont(fontImage, characters, charWidths, 0, charWidths[0]);
	}

	/**
	 * Builds a font instance.
	 * @param fontImage Font image.
	 * @param fontId Font layout id.
	 * @return Font instance.
	 * --------------------------------------------
	 */
	private static BitmapFont buildFont(Image fontImage, int fontId) {
		// Default glyph order: capitals with accented capitals, symbols and punctuation, digits,
		// then space. Each widths table must give one width per character of the list it is paired
		// with, in the same order. The font id selects a family and the image height selects the
		// size; only ids 1, 2, 3, 4 and 7 set widths, and any other id or unmatched size leaves
		// charWidths null, so the final charWidths[0] throws NullPointerException.
		char[] characters = {
			'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
			'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
			'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
			'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%',
			'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
			'/', ';', '$', ' '
		};

		short[] charWidths = null;
		int type = 0;

		// Font layout 1 (also used for font ids 0 and 4 in loadFont): 9, 11, 18 and 25 pixel
		// images; only the 18 pixel image has lowercase glyphs, and only the 9 pixel one sets type
		// 1.
		if(fontId == 1) {
			characters = new char[] {
				'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
				'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
				'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
				'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
				'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%',
				'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
				'/', ';', '$', ' '
			};

			// The image height decides both the table and the glyph set, so a replacement font
			// image must keep its height for the matching table to be found.
			switch(fontImage.getHeight()) {

				case 9:
					type = 1;
					characters = new char[] {
						'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
						'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
						'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
						'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
						'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%',
						'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
						'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
						'/', ';', '$', ' '
					};

					charWidths = new short[] {
						5, 6, 4, 4, 4, 5, 4, 3, 4, 4, 1, 3, 5, 4, 5, 4, 4, 4, 4, 4, 4, 5, 4, 5, 7, 5, 5, 4,
						5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 1, 1, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5,
						4, 4, 4, 4, 5, 4, 4, 4, 5, 2, 6, 5, 4, 5, 2, 1, 1, 1, 1, 3, 1, 3, 1, 3, 4, 3, 2, 3, 3, 4, 3,
						3, 3, 3, 3, 1, 6, 2, 2, 2, 1, 3, 2
					};

					break;

				case 11:

					charWidths = new short[] {
						6, 9, 6, 7, 6, 8, 5, 5, 6, 6, 3, 5, 6, 5, 8, 7, 7, 6, 7, 6, 5, 6, 7, 7, 8, 6, 7, 6,
						7, 7, 7, 6, 7, 7, 6, 6, 7, 5, 5, 5, 5, 3, 4, 4, 4, 5, 6, 6, 8, 8, 7, 7, 7, 6, 6, 6, 7, 6, 7,
						6, 6, 5, 5, 6, 6, 6, 7, 8, 4, 9, 6, 6, 6, 4, 3, 3, 3, 3, 5, 2, 5, 3, 4, 6, 6, 3, 5, 6, 6, 5,
						6, 6, 6, 5, 1, 7, 3, 3, 5, 2, 5, 3
					};

					break;

				case 18:
					// At 18 pixels the list gains a full lowercase block between the capitals and
					// the symbols, so its widths table is correspondingly longer.
					characters = new char[] {
						// uppercase
						'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
						'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
						'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È',
						'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô',
						'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
						'ß',
						// lowercase
						'a', 'æ', 'b', 'c', 'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
						'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
						'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 'ç', 'č', 'ď', 'é', 'è',
						'ë', 'ê', 'í', 'ì', 'ï', 'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô',
						'õ', 'ú', 'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 'ž',
						'ß',
						// other
						'&', '@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!',
						'?', '¡', '¿', '_',
						// digits and signs
						'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
						'/', ';', '$', ' '
					};

					charWidths = new short[] {
						10, 13, 9, 9, 9, 12, 7, 7, 10, 9, 3, 6, 9, 7, 12, 10, 11, 8, 11, 9, 8, 9, 9, 10,
						14, 9, 9, 9, 10, 10, 10, 10, 11, 10, 9, 9, 10, 8, 7, 7, 7, 4, 3, 5, 5, 7, 9, 9, 11, 11, 11,
						11, 11, 9, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 9, 8, 7, 12, 8, 7, 8, 8, 8, 6, 8, 8, 2, 4, 7, 3,
						12, 8, 9, 9, 9, 5, 7, 5, 7, 8, 11, 9, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 8, 8, 8, 8, 4, 4, 5,
						5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 8, 8, 8, 7, 8, 5, 6, 6, 7, 6, 7, 9, 10, 12, 5, 13, 9, 8, 8, 5,
						2, 2, 2, 2, 5, 2, 6, 3, 6, 9, 8, 4, 7, 7, 8, 7, 7, 7, 7, 8, 2, 10, 4, 3, 5, 3, 7, 10
					};

					break;

				case 25:

					charWidths = new short[] {
						19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13
					};

					break;
			}
		}

		// Same structure and heights as layout 1; only the 11 pixel widths table differs in a few
		// entries, to match its own image.
		if(fontId == 3) {
			characters = new char[] {
				'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
				'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
				'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
				'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
				'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%',
				'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
				'/', ';', '$', ' '
			};

			switch(fontImage.getHeight()) {

				case 9:
					type = 1;
					characters = new char[] {
						'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
						'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
						'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
						'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
						'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%',
						'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
						'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
						'/', ';', '$', ' '
					};

					charWidths = new short[] {
						5, 6, 4, 4, 4, 5, 4, 3, 4, 4, 1, 3, 5, 4, 5, 4, 4, 4, 4, 4, 4, 5, 4, 5, 7, 5, 5, 4,
						5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 1, 1, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5,
						4, 4, 4, 4, 5, 4, 4, 4, 5, 2, 6, 5, 4, 5, 2, 1, 1, 1, 1, 3, 1, 3, 1, 3, 4, 3, 2, 3, 3, 4, 3,
						3, 3, 3, 3, 1, 6, 2, 2, 2, 1, 3, 2
					};

					break;

				case 11:

					charWidths = new short[] {
						6, 9, 6, 7, 6, 8, 5, 5, 6, 6, 3, 5, 6, 5, 8, 7, 7, 6, 7, 6, 5, 6, 7, 6, 9, 6, 7, 6,
						7, 7, 7, 6, 7, 7, 6, 6, 7, 5, 5, 5, 5, 3, 4, 4, 4, 5, 6, 6, 8, 8, 8, 7, 7, 6, 6, 6, 6, 6, 7,
						6, 6, 5, 5, 6, 6, 6, 7, 8, 4, 9, 6, 6, 6, 4, 3, 3, 3, 2, 5, 2, 4, 3, 4, 6, 6, 3, 5, 5, 6, 5,
						6, 6, 6, 5, 1, 7, 3, 3, 5, 2, 5, 3
					};

					break;

				case 18:
					characters = new char[] {
						// uppercase
						'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
						'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
						'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È',
						'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô',
						'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
						'ß',
						// lowercase
						'a', 'æ', 'b', 'c', 'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
						'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
						'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 'ç', 'č', 'ď', 'é', 'è',
						'ë', 'ê', 'í', 'ì', 'ï', 'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô',
						'õ', 'ú', 'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 'ž',
						'ß',
						// other
						'&', '@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!',
						'?', '¡', '¿', '_',
						// digits and signs
						'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
						'/', ';', '$', ' '
					};

					charWidths = new short[] {
						10, 13, 9, 9, 9, 12, 7, 7, 10, 9, 3, 6, 9, 7, 12, 10, 11, 8, 11, 9, 8, 9, 9, 10,
						14, 9, 9, 9, 10, 10, 10, 10, 11, 10, 9, 9, 10, 8, 7, 7, 7, 4, 3, 5, 5, 7, 9, 9, 11, 11, 11,
						11, 11, 9, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 9, 8, 7, 12, 8, 7, 8, 8, 8, 6, 8, 8, 2, 4, 7, 3,
						12, 8, 9, 9, 9, 5, 7, 5, 7, 8, 11, 9, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 8, 8, 8, 8, 4, 4, 5,
						5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 8, 8, 8, 7, 8, 5, 6, 6, 7, 6, 7, 9, 10, 12, 5, 13, 9, 8, 8, 5,
						2, 2, 2, 2, 5, 2, 6, 3, 6, 9, 8, 4, 7, 7, 8, 7, 7, 7, 7, 8, 2, 10, 4, 3, 5, 3, 7, 10
					};

					break;

				case 25:

					charWidths = new short[] {
						19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13
					};

					break;
			}
		}

		// Again the same heights and glyph lists as layout 1, with its own 11 pixel widths table.
		if(fontId == 2) {
			characters = new char[] {
				'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
				'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
				'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
				'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
				'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%',
				'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
				'/', ';', '$', ' '
			};

			switch(fontImage.getHeight()) {

				case 9:
					type = 1;
					characters = new char[] {
						'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
						'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
						'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
						'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
						'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%',
						'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
						'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
						'/', ';', '$', ' '
					};

					charWidths = new short[] {
						5, 6, 4, 4, 4, 5, 4, 3, 4, 4, 1, 3, 5, 4, 5, 4, 4, 4, 4, 4, 4, 5, 4, 5, 7, 5, 5, 4,
						5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 1, 1, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5,
						4, 4, 4, 4, 5, 4, 4, 4, 5, 2, 6, 5, 4, 5, 2, 1, 1, 1, 1, 3, 1, 3, 1, 3, 4, 3, 2, 3, 3, 4, 3,
						3, 3, 3, 3, 1, 6, 2, 2, 2, 1, 3, 2
					};

					break;

				case 11:

					charWidths = new short[] {
						6, 9, 6, 7, 6, 8, 5, 5, 6, 6, 3, 4, 6, 5, 8, 7, 7, 6, 7, 6, 5, 6, 7, 7, 9, 7, 7, 6,
						7, 7, 7, 7, 7, 7, 6, 6, 7, 5, 5, 5, 6, 3, 3, 4, 4, 5, 6, 6, 8, 7, 7, 7, 7, 7, 6, 6, 7, 6, 7,
						5, 6, 5, 5, 6, 6, 6, 7, 8, 4, 9, 6, 6, 6, 4, 3, 3, 3, 2, 5, 2, 5, 3, 4, 6, 6, 3, 5, 6, 5, 5,
						6, 5, 5, 6, 2, 7, 3, 3, 4, 3, 5, 0, 6
					};

					break;

				case 18:
					characters = new char[] {
						// uppercase
						'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
						'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
						'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È',
						'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô',
						'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
						'ß',
						// lowercase
						'a', 'æ', 'b', 'c', 'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
						'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
						'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 'ç', 'č', 'ď', 'é', 'è',
						'ë', 'ê', 'í', 'ì', 'ï', 'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô',
						'õ', 'ú', 'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 'ž',
						'ß',
						// other
						'&', '@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!',
						'?', '¡', '¿', '_',
						// digits and signs
						'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
						'/', ';', '$', ' '
					};

					charWidths = new short[] {
						10, 13, 9, 9, 9, 12, 7, 7, 10, 9, 3, 6, 9, 7, 12, 10, 11, 8, 11, 9, 8, 9, 9, 10,
						14, 9, 9, 9, 10, 10, 10, 10, 11, 10, 9, 9, 10, 8, 7, 7, 7, 4, 3, 5, 5, 7, 9, 9, 11, 11, 11,
						11, 11, 9, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 9, 8, 7, 12, 8, 7, 8, 8, 8, 6, 8, 8, 2, 4, 7, 3,
						12, 8, 9, 9, 9, 5, 7, 5, 7, 8, 11, 9, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 8, 8, 8, 8, 4, 4, 5,
						5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 8, 8, 8, 7, 8, 5, 6, 6, 7, 6, 7, 9, 10, 12, 5, 13, 9, 8, 8, 5,
						2, 2, 2, 2, 5, 2, 6, 3, 6, 9, 8, 4, 7, 7, 8, 7, 7, 7, 7, 8, 2, 10, 4, 3, 5, 3, 7, 10
					};

					break;

				case 25:

					charWidths = new short[] {
						19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13
					};

					break;
			}
		}

		// Layout 4 defaults to capitals plus lowercase and covers five heights: 6, 12, 18, 25 and
		// 26; heights 12 and 26 set type 1.
		if(fontId == 4) {
			characters = new char[] {
				'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
				'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
				'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
				'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
				'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß',

				'a', 'æ', 'b', 'c', 'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
				'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
				'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 'ç', 'č', 'ď', 'é', 'è',
				'ë', 'ê', 'í', 'ì', 'ï', 'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô',
				'õ', 'ú', 'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 'ž',
				'ß',

				'&', '@', '\\', '%',
				'+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_',
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')',
				'/', ';', '$', ' '
			};

			switch(fontImage.getHeight()) {
				case 6:
					charWidths = new short[] {
						4, 2, 4, 3, 5, 3, 4, 3, 4, 4, 3, 2, 1, 1, 3
					};

					break;

				case 12:
					type = 1;
					characters = new char[] {
						'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
						'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
						'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í',
						'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü',
						'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', 'a', 'æ', 'b',
						'c', 'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
						'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
						'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 'ç', 'č', 'ď', 'é', 'è',
						'ë', 'ê', 'í', 'ì', 'ï', 'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô',
						'õ', 'ú', 'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 'ž',
						'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', '.',
						',', ':', '\'', '"', '!', '?', '¡', '¿', '_', '0', '1', '2', '3',
						'4', '5', '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', '$', ' '
					};

					charWidths = new short[] {
						7, 9, 4, 5, 5, 6, 5, 4, 5, 5, 1, 4, 5, 4, 7, 5, 5, 4, 5, 5, 4, 5, 5, 7, 9, 5, 5, 6,
						7, 7, 7, 7, 7, 7, 5, 5, 5, 5, 5, 5, 5, 2, 2, 3, 3, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
						5, 5, 4, 4, 5, 6, 4, 4, 7, 4, 4, 4, 4, 4, 3, 4, 4, 1, 2, 4, 1, 7, 4, 4, 4, 4, 3, 4, 3, 4, 5,
						5, 4, 5, 3, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4,
						4, 4, 4, 5, 3, 3, 4, 4, 4, 4, 4, 6, 8, 3, 6, 5, 4, 5, 2, 1, 1, 1, 1, 3, 1, 5, 1, 4, 5, 4, 2,
						4, 4, 5, 4, 4, 4, 4, 4, 1, 7, 3, 3, 3, 1, 5, 3
					};

					break;

				case 18:
					charWidths = new short[] {
						10, 13, 8, 9, 10, 12, 8, 8, 11, 10, 3, 6, 9, 8, 12, 9, 11, 9, 11, 9, 8, 9, 10, 10,
						14, 10, 10, 9, 11, 11, 10, 10, 10, 11, 9, 10, 10, 7, 7, 7, 7, 4, 5, 7, 6, 7, 10, 9, 11, 11,
						11, 11, 11, 9, 9, 10, 9, 9, 10, 9, 9, 8, 8, 9, 9, 8, 8, 12, 9, 8, 9, 9, 8, 6, 8, 8, 3, 5, 8,
						3, 13, 8, 9, 9, 9, 6, 7, 5, 8, 8, 12, 9, 9, 8, 7, 8, 8, 8, 7, 8, 7, 7, 11, 8, 8, 8, 8, 5, 4,
						6, 5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 8, 8, 8, 8, 8, 6, 5, 6, 7, 7, 7, 8, 11, 12, 6, 13, 9, 10,
						9, 5, 3, 4, 3, 3, 7, 3, 6, 4, 6, 9, 9, 5, 8, 8, 9, 8, 8, 8, 9, 8, 2, 11, 5, 5, 7, 4, 7, 4
					};

					break;

				case 25:

					charWidths = new short[] {
						19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13
					};

					break;

				case 26:
					type = 1;
					charWidths = new short[] {
						15, 19, 12, 13, 15, 17, 11, 10, 14, 12, 4, 8, 13, 10, 18, 13, 16, 11, 16, 11, 11,
						12, 13, 15, 21, 13, 14, 13, 14, 15, 15, 14, 14, 15, 13, 13, 14, 10, 11, 11, 10, 5, 5, 8, 7,
						10, 13, 14, 16, 16, 16, 16, 16, 14, 13, 13, 13, 14, 13, 12, 12, 11, 11, 12, 12, 12, 10, 19,
						13, 10, 12, 13, 11, 8, 12, 11, 4, 6, 12, 3, 19, 11, 13, 13, 12, 7, 9, 9, 11, 12, 18, 12, 12,
						10, 11, 11, 11, 11, 10, 10, 10, 10, 16, 12, 11, 11, 12, 5, 5, 9, 6, 8, 11, 11, 13, 13, 13,
						12, 13, 11, 12, 11, 11, 12, 12, 7, 8, 8, 9, 10, 11, 12, 15, 17, 8, 19, 13, 14, 13, 7, 5, 5,
						5, 3, 9, 5, 9, 5, 9, 13, 12, 7, 11, 11, 13, 11, 13, 11, 11, 12, 3, 16, 5, 5, 8, 5, 11, 8
					};

					break;
			}
		}

		// Digits-only font chosen by image width, and each table adds up to it:
		// 19+10+15+14+22+15+19+14+18+19 = 165, 14+8+12+11+16+11+14+11+14+14 = 125 and
		// 10+6+9+8+12+8+11+8+10+10 = 92; the 165 pixel strip sets type 3, the other two type 2.
		if(fontId == 7) {
			characters = new char[] {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
			};

			switch(fontImage.getWidth()) {
				case 165:
					charWidths = new short[] {
						19, 10, 15, 14, 22, 15, 19, 14, 18, 19
					};
					type = 3;
					break;

				case 125:
					charWidths = new short[] {
						14, 8, 12, 11, 16, 11, 14, 11, 14, 14
					};
					type = 2;
					break;

				case 92:
					charWidths = new short[] {
						10, 6, 9, 8, 12, 8, 11, 8, 10, 10
					};
					type = 2;
					break;
			}
		}

		// The first glyph's width is passed as the last constructor argument in every layout.
		return new BitmapFont(fontImage, characters, charWidths, type, charWidths[0]);
	}

	/**
	 * Helper method for loading a font.
	 * --------------------------------------------
	 */
	public static void loadFont(int fontId) {
		// Loads a font once; a slot already set returns at once. A missing image leaves the slot
		// null, so the next call tries again. Ids 0, 1 and 4 all read font_10.png with layout 1
		// but keep separate instances; ids 8..11 use the digit builder. An id above 11 throws
		// ArrayIndexOutOfBoundsException at the first check.
		if(fonts[fontId] != null) {
			return;
		}

		switch(fontId) {
			case 0:
				Image image = loadImage(basePath + "font_10.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, 1);
				}

				break;

			case 1:

				image = loadImage(basePath + "font_10.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, fontId);
				}

				// retrieves the image, and creates the instance
				break;

			case 2:
				image = loadImage(basePath + "font_10_f.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, fontId);
				}

				break;

			case 3:
				image = loadImage(basePath + "font_10_c.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, fontId);
				}

				break;


			case 4:
				image = loadImage(basePath + "font_10.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, 1);
				}

				break;

			case 5:
				image = loadImage(basePath + "font_blackjack.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, fontId);
				}

				break;

			case 6:
				image = loadImage(basePath + "font_poker.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, fontId);
				}

				break;

			case 7:
				image = loadImage(basePath + "rnr.png");

				if(image != null) {
					fonts[fontId] = buildFont(image, fontId);
				}

				break;

			case 8:
				image = loadImage(basePath + "rnsb.png");

				if(image != null) {
					fonts[fontId] = buildDigitFont(image);
				}

				break;

			case 9:
				image = loadImage(basePath + "rns.png");

				if(image != null) {
					fonts[fontId] = buildDigitFont(image);
				}

				break;

			case 10:
				image = loadImage(basePath + "rnsw.png");

				if(image != null) {
					fonts[fontId] = buildDigitFont(image);
				}

				break;

			case 11:
				image = loadImage(basePath + "rn_0.png");

				if(image != null) {
					fonts[fontId] = buildDigitFont(image);
				}

				break;


		}

	}

	/**
	 * Only clears the slot; the next loadFont for this id reads and builds the font again.
	 */
	public static void releaseFont(int fontId) {
		fonts[fontId] = null;
	}

	public static void setLanguage(String lang) {
		language = lang;

		// The code goes into the path as given, so "en" gives "/lang/en/".
		langPath = "/lang/" + lang + "/";

		// language specific settings
		if(lang == "ru") {
			russian = true;
		} else {
			russian = false;
		}
	}

	public static void loadTextResource(int resourceId) {
		// The id is not used in the path: the file is always text.csr under langPath, and the
		// table always goes into slot 0.
		String path = langPath + "text.csr";
		textResources[0] = new StringTable(GameMidlet.midlet, path);
	}

	public static void loadCommonImages() {
		// loads all basic images
		if(background == null) {
			// The whole block runs only while background is null, so repeated calls do nothing
			// until one of the release methods clears background. panelImage, the sprites and
			// their sizes are read without null checks, so each listed file must exist.
			background = loadImage("/bck.png");
			panelImage = loadImage("/pnc.png");

			panelImageWidth = panelImage.getWidth();
			panelImageHeight = panelImage.getHeight();

			// icon
			iconFrameSprite = loadSprite(loadImage("/icf.png"), 13, 4);

			iconWidth = iconFrameSprite.getWidth();
			iconWidth = iconFrameSprite.getHeight();

			iconBackSprite = loadSprite(loadImage("/icb.png"), 1, 1);
			iconRowImage = loadImage("/ira.png");

			iconWidth = iconBackSprite.getWidth();
			iconHeight = iconBackSprite.getHeight();

			// Three frames in one row for the deal button, two for the next button.
			dealButtonSprite = loadSprite(loadImage("/pdsb.png"), 3, 1);

			dealButtonWidth = dealButtonSprite.getWidth();
			dealButtonHeight = dealButtonSprite.getHeight();

			nextButtonSprite = loadSprite(loadImage("/pnb.png"), 2, 1);

			nextButtonWidth = nextButtonSprite.getWidth();
			nextButtonHeight = nextButtonSprite.getHeight();

			cardFrameSprite = loadSprite(loadImage("/pcfr.png"), 1, 3);

			cardFrameWidth = cardFrameSprite.getWidth();
			cardFrameHeight = cardFrameSprite.getHeight();

			// Also loads the dialog images and fonts 1..4, which releaseCommonImages leaves in
			// place; releaseDialogImages frees them.
			loadDialogImages();
		}

	}

	/**
	 * Clears background too, so the next loadCommonImages runs its whole block again.
	 */
	public static void releaseCommonImages() {
		background = null;
		panelImage = null;

		iconFrameSprite = null;
		iconBackSprite = null;
		iconRowImage = null;

		dealButtonSprite = null;

		nextButtonSprite = null;

		cardFrameSprite = null;
	}

	/**
	 * Unlike loadCommonImages it has no guard, so every call reloads all its images and resets the
	 * dialog constants.
	 */
	public static void loadMenuImages() {
		// loads all basic images
		background = loadImage("/bck.png");

		iconFrameSprite = loadSprite(loadImage("/icf.png"), 13, 4);

		iconWidth = iconFrameSprite.getWidth();
		iconWidth = iconFrameSprite.getHeight();

		iconBackSprite = loadSprite(loadImage("/icb.png"), 1, 1);
		iconRowImage = loadImage("/ira.png");

		iconWidth = iconBackSprite.getWidth();
		iconHeight = iconBackSprite.getHeight();

		shadowImage = loadImage("/sh.png");
		shadowWidth = shadowImage.getWidth();
		shadowImage.getHeight();

		bubbleImage = loadImage("/bd.png");
		bubbleImage.getWidth();
		bubbleImage.getHeight();

		tileImage = loadImage("/bt.png");
		tileWidth = tileImage.getWidth();
		tileHeight = tileImage.getHeight();

		dialogOffset = 30;
		dialogWidth = 50;
		// Centres the 50 pixel dialog, for example (240 - 50) / 2 = 95 on a 240-wide screen.
		dialogX = (GameView.screenWidth - dialogWidth) / 2;
		dialogY = 205;

		loadDialogImages();
	}

	public static void resetBackground() {
		// Reloads only the background, resets the dialog constants and then reloads the dialog
		// images; fonts already loaded are kept.
		background = loadImage("/bck.png");

		dialogOffset = 30;
		dialogWidth = 50;
		dialogX = (GameView.screenWidth - dialogWidth) / 2;
		dialogY = 205;

		loadDialogImages();
	}

	/**
	 * Clears background and the dialog resources, then hints the garbage collector to reclaim
	 * them.
	 */
	public static void releaseGameImages() {
		background = null;

		releaseDialogImages();

		System.gc();
	}

	/**
	 * Frees what loadMenuImages loaded except the dialog images and fonts, then hints the garbage
	 * collector.
	 */
	public static void releaseMenuImages() {
		background = null;

		iconFrameSprite = null;
		iconBackSprite = null;
		iconRowImage = null;

		shadowImage = null;
		bubbleImage = null;
		tileImage = null;

		System.gc();
	}

	private static void loadDialogImages() {
		// menu header
		headerImage = loadImage("/ihl.png");

		headerWidth = headerImage.getWidth();
		headerHeight = headerImage.getHeight();

		footerImage = loadImage("/idl.png");

		footerWidth = footerImage.getWidth();
		footerHeight = footerImage.getHeight();

		okImage = loadImage("/ok.png");

		okImage.getWidth();
		okHeight = okImage.getHeight();

		pauseImage = loadImage("/pauza.png");
		pauseWidth = pauseImage.getWidth();
		pauseImage.getHeight();

		ioBackImage = loadImage("/iobck.png");

		ioBackWidth = ioBackImage.getWidth();
		ioBackHeight = ioBackImage.getHeight();

		zoneImage = loadImage("/idz.png");

		// When idz.png is missing, the zone sizes keep their earlier values and getItemY uses
		// those.
		if(zoneImage != null) {
			zoneImageWidth = zoneImage.getWidth();
			zoneImageHeight = zoneImage.getHeight();
		}

		selectorSprite = loadSprite(loadImage("/is.png"), 3, 1);
		selectorWidth = selectorSprite.getWidth();
		selectorHeight = selectorSprite.getHeight();

		buttonSprite = loadSprite(loadImage("/ib.png"), 3, 1);

		buttonAltSprite = loadSprite(loadImage("/ib1.png"), 3, 1);

		buttonWidth = buttonSprite.getWidth();
		buttonHeight = buttonSprite.getHeight();

		panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);

		panelSpriteWidth = panelSprite.getWidth();
		panelSpriteHeight = panelSprite.getHeight();

		bigBetSprite = loadSprite(loadImage("/bhb.png"), 3, 3);

		bigBetWidth = bigBetSprite.getWidth();
		bigBetHeight = bigBetSprite.getHeight();

		vsSprite = loadSprite(loadImage("/bvs.png"), 3, 1);
		vsSprite.getWidth();
		vsSprite.getHeight();

		// icon
		iconSprite = loadSprite(loadImage("/il.png"), 16, 1);

		if(iconSprite != null) {
			iconSprite.getWidth();
			iconSprite.getHeight();
		}

		zoneSprite = loadSprite(loadImage("/iz.png"), 5, 1);

		zoneWidth = zoneSprite.getWidth();
		zoneHeight = zoneSprite.getHeight();

		zoneAltSprite = loadSprite(loadImage("/iz1.png"), 5, 1);

		// loadFont returns early for fonts already present, so calling this method again does not
		// rebuild them; fonts[0] is not loaded here.
		loadFont(4);
		loadFont(1);
		loadFont(3);
		loadFont(2);
	}

	/**
	 * Also clears fonts 1..4, so any paint that uses fonts[3] (rows, menu) needs loadDialogImages
	 * again before it runs.
	 */
	public static void releaseDialogImages() {
		headerImage = null;
		footerImage = null;

		okImage = null;
		pauseImage = null;
		ioBackImage = null;
		zoneImage = null;

		selectorSprite = null;

		buttonSprite = null;
		buttonAltSprite = null;

		panelSprite = null;
		bigBetSprite = null;
		vsSprite = null;
		iconSprite = null;
		zoneSprite = null;

		zoneAltSprite = null;

		fonts[4] = null;
		fonts[1] = null;
		fonts[3] = null;
		fonts[2] = null;
		System.gc();
	}

	/**
	 * Same as tileBackground.
	 */
	public static void paintBackground(Graphics g) {
		tileBackground(g);
	}

	public static void tileBackground(Graphics g) {

		// Does nothing, not even clearing the screen, while no background is loaded.
		if(background == null) {
			return;
		}

		int width = background.getWidth();
		int height = background.getHeight();

		// Clears to black first so any screen area the tiles miss is not left with old pixels; the
		// clip stays at full screen afterwards.
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);

		g.setColor(0);
		g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);

		// tiling
		for(int col = 0; col < (GameView.screenWidth / width) + 1; col++) {
			for(int row = 0; row < (GameView.screenHeight / height) + 1; row++) {
				g.drawImage(background, col * width, row * height, Graphics.TOP | Graphics.LEFT);
			}
		}


	}

	public static void paintSplitDialog(int cardIndex, Graphics g) {
		// Loads its font and both sprites if they are missing, so it can be called with only the
		// screen size known.
		if(fonts[0] == null) {
			loadFont(0);
		}

		if(vsSprite == null) {
			vsSprite = loadSprite(loadImage("/bvs.png"), 3, 1);
			vsSprite.getWidth();
			vsSprite.getHeight();
		}

		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		BitmapFont font = fonts[0];

		int lineHeight = font.getHeight();

		// Panel starts at a sixth of the width and is two thirds wide, tall enough for the versus
		// sprite plus four text lines, and centred on the line at two thirds of the height; on
		// 240x320 with 12 pixel lines and a 30 pixel sprite that is x 40, width 160, height 78,
		// centre 212.
		int x = GameView.screenWidth / 6, width = (GameView.screenWidth / 3) << 1,
		height = vsSprite.getHeight() + (lineHeight << 2), startY = (GameView.screenHeight / 3) << 1;

		int y = startY - (height >> 1);

		vsSprite.getHeight();

		paintFramedPanel(x, y, width, height, panelSprite, 0x00BD7DED, g);

		vsSprite.setFrame(0);
		// Centres the sprite horizontally, one line below the panel top; the text goes two lines
		// above the bottom.
		vsSprite.setPosition((GameView.screenWidth - vsSprite.getWidth()) >> 1, y + lineHeight);

		vsSprite.paint(g);

		font.drawString(g, "DRAW SPLIT DIALOG", GameView.screenWidth >> 1, y + height - (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Paints the panel prepared by setupStatsText.
	 */
	public static void paintStatsPanel(Graphics g) {
		paintStatsPanelBody(g);
	}

	/**
	 * Needs fonts[0] and footerHeight before it runs. The panel is 8/10 of the width starting at
	 * 1/10, for example 192 wide at x 24 on a 240 screen; a 12 pixel font gives innerPadding 3, so
	 * the text box is 186 wide and the panel height is the wrapped text height plus 6.
	 */
	public static void setupNoMoneyDialog() {
		noMoneyText = null;
		innerPadding = fonts[0].getHeight() >> 2;

		noMoneyPanelWidth = (GameView.screenWidth / 10) << 3;

		noMoneyPanelX = GameView.screenWidth / 10;
		noMoneyBoxWidth = noMoneyPanelWidth - (innerPadding << 1);

		noMoneyText = new TextBox(fonts[0]);
		noMoneyText.setText(GameView.texts.lookupText("NO_MONEY"), noMoneyBoxWidth);

		noMoneyPanelHeight = noMoneyText.getContentHeight() + (innerPadding << 1);

		// Centres the panel in the space above the footer, for example (320 - 20 - 50) / 2 = 125.
		noMoneyPanelY = (GameView.screenHeight - footerHeight - noMoneyPanelHeight) >> 1;

		noMoneyTextX = noMoneyPanelX + innerPadding;
		// Despite its name, this value is the text area height (panel height minus both paddings),
		// and it is passed in the Rect's height position.
		noMoneyTextWidth = noMoneyPanelHeight - (innerPadding << 1);

		noMoneyTextY = noMoneyPanelY + innerPadding;

		noMoneyRect = new Rect(noMoneyTextX, noMoneyTextY, noMoneyBoxWidth, noMoneyTextWidth);
	}

	/**
	 * Needs setupNoMoneyDialog to have run; only the panel sprite is loaded here if missing.
	 */
	public static void paintNoMoneyDialog(Graphics g) {
		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		paintFramedPanel(noMoneyPanelX, noMoneyPanelY, noMoneyPanelWidth,
			noMoneyPanelHeight, panelSprite, 0x00BD7DED, g);

		noMoneyText.drawText(g, noMoneyRect, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Same geometry as setupNoMoneyDialog; the message text depends on the luck level.
	 */
	public static void setupBankruptDialog() {
		bankruptText = null;
		innerPadding = fonts[0].getHeight() >> 2;

		bankruptPanelWidth = (GameView.screenWidth / 10) << 3;

		bankruptPanelX = GameView.screenWidth / 10;
		bankruptBoxWidth = bankruptPanelWidth - (innerPadding << 1);

		bankruptText = new TextBox(fonts[0]);

		// Levels below 5 show BANKRUPT, and 5 and above show BANKRUPT_5.
		if(Economy.getLevel() < 5) {
			bankruptText.setText(GameView.texts.lookupText("BANKRUPT"), bankruptBoxWidth);
		} else {
			bankruptText.setText(GameView.texts.lookupText("BANKRUPT_5"), bankruptBoxWidth);
		}

		bankruptPanelHeight = bankruptText.getContentHeight() + (innerPadding << 1);

		bankruptPanelY = (GameView.screenHeight - footerHeight - bankruptPanelHeight) >> 1;

		bankruptTextX = bankruptPanelX + innerPadding;
		bankruptTextWidth = bankruptPanelHeight - (innerPadding << 1);

		bankruptTextY = bankruptPanelY + innerPadding;

		bankruptRect = new Rect(bankruptTextX, bankruptTextY, bankruptBoxWidth, bankruptTextWidth);
	}

	/**
	 * Needs setupBankruptDialog to have run first.
	 */
	public static void paintBankruptDialog(Graphics g) {
		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		paintFramedPanel(bankruptPanelX, bankruptPanelY, bankruptPanelWidth,
			bankruptPanelHeight, panelSprite, 0x00BD7DED, g);

		bankruptText.drawText(g, bankruptRect, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Same geometry as the other dialogs; the text is LOST_TEXT with every "X" replaced by the
	 * formatted amount in cents.
	 */
	public static void setupLostDialog(int lostCharge) {
		lostText = null;
		innerPadding = fonts[0].getHeight() >> 2;

		lostPanelWidth = (GameView.screenWidth / 10) << 3;

		lostPanelX = GameView.screenWidth / 10;
		lostBoxWidth = lostPanelWidth - (innerPadding << 1);

		lostText = new TextBox(fonts[0]);

		textBuffer.setLength(0);

		// The BUST line is added only while the blackjack screen is active and the round ended
		// busted; other games get the amount line alone.
		if((GameView.gameState == GameView.blackjackScreen) && (Round.busted)) {
			textBuffer.append(GameView.texts.lookupText("BUST"));
			textBuffer.append("\n");
			textBuffer.append(replaceText(GameView.texts.lookupText("LOST_TEXT"), "X", Economy.formatCents(lostCharge)));
		} else {
			textBuffer.append(replaceText(GameView.texts.lookupText("LOST_TEXT"), "X", Economy.formatCents(lostCharge)));
		}

		lostText.setText(textBuffer.toString(), lostBoxWidth);

		lostPanelHeight = lostText.getContentHeight() + (innerPadding << 1);

		lostPanelY = (GameView.screenHeight - footerHeight - lostPanelHeight) >> 1;

		lostTextX = lostPanelX + innerPadding;
		lostTextWidth = lostPanelHeight - (innerPadding << 1);

		lostTextY = lostPanelY + innerPadding;

		lostRect = new Rect(lostTextX, lostTextY, lostBoxWidth, lostTextWidth);
	}

	/**
	 * Copies the text between matches and puts the replacement in place of each one, for example
	 * ("A(X)B(X)", "(X)", "1") gives "A1B1"; a template with no match comes back unchanged.
	 * placeHolder must not be empty: indexOf would keep finding the same index and the loop would
	 * never end.
	 */
	public static String replaceText(String template, String placeHolder, String replaceValue) {
		StringBuffer regex = new StringBuffer();

		int indexStart = 0;
		int searchIndex = 0;
		int placeHolderLen = placeHolder.length();

		searchIndex = template.indexOf(placeHolder);

		while(searchIndex != -1) {
			regex.append(template.substring(indexStart, searchIndex)).append(replaceValue);
			indexStart = searchIndex + placeHolderLen;
			searchIndex = template.indexOf(placeHolder, indexStart);
		}

		regex.append(template.substring(indexStart, template.length()));

		return regex.toString();
	}

	/**
	 * Needs setupLostDialog to have run first.
	 */
	public static void paintLostDialog(Graphics g) {
		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		paintFramedPanel(lostPanelX, lostPanelY, lostPanelWidth, lostPanelHeight, panelSprite, 0x00BD7DED, g);

		lostText.drawText(g, lostRect, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Builds lines for congratulations, the bet and the win, with amounts in cents. This method
	 * also pays the luck bonus into Economy, so it must be called only once per win.
	 */
	public static void setupWinDialog(int wonValue, int bet) {
		winText = null;
		innerPadding = fonts[0].getHeight() >> 2;

		winPanelWidth = (GameView.screenWidth / 10) << 3;
		winPanelX = GameView.screenWidth / 10;

		winBoxWidth = winPanelWidth - (innerPadding << 1);

		textBuffer.setLength(0);

		textBuffer.append(GameView.texts.lookupText("CONGRATULATIONS"));
		textBuffer.append("\n");
		textBuffer.append(GameView.texts.lookupText("YOU_BET"));
		textBuffer.append("  ");
		textBuffer.append(Economy.formatCents(bet));
		textBuffer.append("\n");
		textBuffer.append(GameView.texts.lookupText("AND_WON"));
		textBuffer.append("  ");
		textBuffer.append(Economy.formatCents(wonValue));

		// The bonus line and payout apply only when the player has positive cash and a luck level
		// above 0; getBonusMultiplier is called twice with the same win, once for the text and
		// once for addCash.
		if((Economy.cash > 0) && (Economy.getLevel() > 0)) {
			textBuffer.append("\n");
			textBuffer.append(GameView.texts.lookupText("LUCK_BONUS"));
			textBuffer.append("  ");
			textBuffer.append(Economy.formatCents(Economy.getBonusMultiplier(wonValue)));
			Economy.addCash(Economy.getBonusMultiplier(wonValue));
		}



		winText = new TextBox(fonts[0]);

		winText.setText(textBuffer.toString(), winBoxWidth);

		winPanelHeight = winText.getContentHeight() + (innerPadding << 1);

		winPanelY = (GameView.screenHeight - footerHeight - winPanelHeight) >> 1;

		winTextX = winPanelX + innerPadding;
		winTextWidth = winPanelHeight - (innerPadding << 1);

		winTextY = winPanelY + innerPadding;

		winRect = new Rect(winTextX, winTextY, winBoxWidth, winTextWidth);
	}

	/**
	 * Needs setupWinDialog to have run first.
	 */
	public static void paintWinDialog(Graphics g) {
		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		paintFramedPanel(winPanelX, winPanelY, winPanelWidth, winPanelHeight,
			panelSprite, 0x00BD7DED, g);

		winText.drawText(g, winRect, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Paints the panel prepared by setupLuckStats.
	 */
	public static void paintLuckStats(Graphics g) {
		paintLuckPanel(g);
	}

	/**
	 * Draws a nine-slice frame with any 3x3-frame sprite (the parameter shadows the field) and
	 * fills the inside with fillColor. Edge tiles are counted as width / tileWidth, and that many
	 * tiles always reach at least to the start of the right corner, so clipping to the inside
	 * range keeps them from spilling past the corners; the same holds for height. The clip is left
	 * at full screen.
	 */
	public static void paintFramedPanel(int x, int y, int width, int height, Sprite panelSprite, int fillColor, Graphics g) {
		// Top and bottom edges are clipped to the range between the corners, for example x + 8 to
		// x + width - 8 with 8 pixel frames.
		g.setClip(x + panelSprite.getWidth(), 0, width - (panelSprite.getWidth() << 1), GameView.screenHeight);

		for(int col = 0; col < (width / panelSprite.getWidth()); col++) {
			panelSprite.setFrame(1);

			panelSprite.setPosition(x + (col * panelSprite.getWidth()), y);

			panelSprite.paint(g);

			panelSprite.setFrame(7);

			panelSprite.setPosition(x + (col * panelSprite.getWidth()), y + height - panelSprite.getHeight());

			panelSprite.paint(g);
		}// for col

		// Left and right edges are clipped to the rows between the top and bottom corners.
		g.setClip(0, y + panelSprite.getHeight(), GameView.screenWidth, height - (panelSprite.getHeight() << 1));

		for(int row = 0; row < (height / panelSprite.getHeight()); row++) {
			panelSprite.setFrame(3);

			panelSprite.setPosition(x, y + (row * panelSprite.getHeight()));

			panelSprite.paint(g);

			panelSprite.setFrame(5);

			panelSprite.setPosition(x + width - panelSprite.getWidth(), y + (row * panelSprite.getHeight()));

			panelSprite.paint(g);
		}// for row

		//corners
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);

		panelSprite.setFrame(0);

		panelSprite.setPosition(x, y);

		panelSprite.paint(g);

		panelSprite.setFrame(2);
		panelSprite.setPosition(x + width - panelSprite.getWidth(), y);
		panelSprite.paint(g);

		panelSprite.setFrame(6);
		panelSprite.setPosition(x, y + height - panelSprite.getHeight());
		panelSprite.paint(g);

		panelSprite.setFrame(8);
		panelSprite.setPosition(x + width - panelSprite.getWidth(), y + height - panelSprite.getHeight());
		panelSprite.paint(g);

		g.setColor(fillColor);

		// The colour fills only the area inside the edge frames, so frame 4 of the sheet is never
		// drawn.
		g.fillRect(x + panelSprite.getWidth(), y + panelSprite.getHeight(),
			width - (panelSprite.getWidth() << 1), height - (panelSprite.getHeight() << 1));

	}

	/**
	 * optionMode 0 shows ok and pause, 1 ok only, 2 pause only, 3 back only and 4 ok and back; any
	 * other value draws just the bar with both flags false.
	 */
	public static void paintBottomBar(Graphics g, int optionMode) {
		leftButtonShown = false;
		rightButtonShown = false;

		// Tiles one more footer than the width needs, so a width that is not a multiple of
		// footerWidth is still covered.
		for(int col = 0; col < (GameView.screenWidth / footerWidth) + 1; col++) {
			g.drawImage(footerImage, col * footerWidth, (GameView.screenHeight - footerHeight), 0);
		}

		int padding = okHeight / 3;

		// ok button
		if((optionMode == 1) || (optionMode == 0) || (optionMode == 4)) {
			leftButtonShown = true;
			// An anchor of 0 is read by MIDP as TOP | LEFT; the ok icon sits padding pixels from
			// the left edge.
			g.drawImage(okImage, padding, (GameView.screenHeight - footerHeight) + ((footerHeight - okHeight) / 2), 0);
		}

		// pause button
		if((optionMode == 2) || (optionMode == 0)) {
			rightButtonShown = true;
			// The pause icon is centred with okHeight, so it lines up with the ok icon.
			g.drawImage(pauseImage, GameView.screenWidth - pauseWidth - padding, (GameView.screenHeight - footerHeight) + ((footerHeight - okHeight) / 2), 0);
		}

		// back button
		if((optionMode == 3) || (optionMode == 4)) {
			rightButtonShown = true;
			g.drawImage(ioBackImage, GameView.screenWidth - ioBackWidth - padding, (GameView.screenHeight - footerHeight) + ((footerHeight - ioBackHeight) / 2), 0);
		}

	}

	/**
	 * Always placed at row 3 (getItemY(3)) and marks itemUsed[5], the flag paintTextRows sets for
	 * row 3. A nonzero width moves the row right by that many pixels and forces the normal sprite
	 * over the disabled one.
	 */
	public static void paintCharRow(int opt, int width, char[] text, boolean disabled, Graphics g) {
		boolean useAlt = disabled;

		// show something
		itemUsed[5] = true;

		// x/y coordinates
		int x = 0, y = 0;

		if(width != 0) {
			useAlt = false;
		}

		x = GameView.screenWidth - (6 * buttonWidth);
		y = getItemY(3);

		x += width;

		if(!useAlt) {
			// Seven segments: frame 0 for the left cap, frame 1 for five middles and frame 2 for
			// the right cap.
			for(int i = 0; i < 7; i++) {
				buttonSprite.setFrame(1);

				if(i == 0) {
					buttonSprite.setFrame(0);
				}

				if(i == 6) {
					buttonSprite.setFrame(2);
				}

				buttonSprite.setPosition(x + (i * buttonWidth), y);

				buttonSprite.paint(g);
			}
		} else {
			for(int i = 0; i < 7; i++) {
				buttonAltSprite.setFrame(1);

				if(i == 0) {
					buttonAltSprite.setFrame(0);
				}

				if(i == 6) {
					buttonAltSprite.setFrame(2);
				}

				buttonAltSprite.setPosition(x + (i * buttonWidth), y);

				buttonAltSprite.paint(g);
			}
		}

		BitmapFont font = fonts[3];
		int offsetY = (buttonHeight - font.getHeight()) / 2;
		// Right-aligns the characters textPadding before x + 6 * buttonWidth, which is the
		// screen's right edge when width is 0; the text is centred vertically in the button.
		font.drawChars(g, text, x + (6 * buttonWidth) - font.measureChars(text) - textPadding, y + offsetY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Single-line version of paintTextRows.
	 */
	public static void paintTextRow(int opt, int width, String label, boolean disabled, Graphics g) {
		paintTextRows(opt, width, label, null, disabled, g);
	}

	/**
	 * Rows 0..5 stack upward from the footer, each one scaleUnit + buttonHeight above the last,
	 * shifted down by half a button: with height 320, footer 20, scale 4 and button 20, row 0 is
	 * at 286 and row 1 at 262. Rows -2 and -1 sit one and two rows above the board line; any other
	 * value returns 0. Needs configureLayout and loadDialogImages first.
	 */
	public static int getItemY(int opt) {
		// Board line is the top of the zone image above the footer, minus a sixth of the zone
		// image's width.
		int boardY = GameView.screenHeight - footerHeight - zoneImageHeight - (zoneImageWidth / 6);

		switch(opt) {
			case -2:
				return boardY - scaleUnit - buttonHeight;

			case -1:
				return boardY - (scaleUnit << 1) - (buttonHeight << 1);

			case 0:
				return GameView.screenHeight - footerHeight - scaleUnit * (opt + 1) - buttonHeight * (opt + 1) + (buttonHeight >> 1);

			case 1:
				return GameView.screenHeight - footerHeight - scaleUnit * (opt + 1) - buttonHeight * (opt + 1) + (buttonHeight >> 1);

			case 2:
				return GameView.screenHeight - footerHeight - scaleUnit * (opt + 1) - buttonHeight * (opt + 1) + (buttonHeight >> 1);

			case 3:
				return GameView.screenHeight - footerHeight - scaleUnit * (opt + 1) - buttonHeight * (opt + 1) + (buttonHeight >> 1);

			case 4:
				return GameView.screenHeight - footerHeight - scaleUnit * (opt + 1) - buttonHeight * (opt + 1) + (buttonHeight >> 1);

			case 5:
				return GameView.screenHeight - footerHeight - scaleUnit * (opt + 1) - buttonHeight * (opt + 1) + (buttonHeight >> 1);
		}

		return 0;
	}

	/**
	 * Counts the flags set by paint calls since the last clearItemFlags; optionUsed is not
	 * counted.
	 */
	public static int countUsedItems() {
		int useCount = 0;

		for(int i = 0; i < 8; i++) {
			if(itemUsed[i]) {
				useCount++;
			}
		}

		return useCount;
	}

	/**
	 * Must run before painting a new set of rows, or flags from earlier paints stay counted.
	 */
	public static void clearItemFlags() {
		// reset options
		optionUsed[0] = false;
		optionUsed[1] = false;

		// reset items
		itemUsed[0] = false;
		itemUsed[1] = false;
		itemUsed[2] = false;
		itemUsed[3] = false;
		itemUsed[4] = false;
		itemUsed[5] = false;
		itemUsed[6] = false;
		itemUsed[7] = false;
	}

	public static void toggleSound() {
		// Turning sound off also stops all playing sounds; turning it on starts sound 0 at once.
		if(GameView.sound.isSoundEnabled()) {
			GameView.sound.setSoundEnabled(false);
			GameView.sound.stopAll();
		} else {
			GameView.sound.setSoundEnabled(true);
			GameView.sound.play(0, -1);
		}

		// refresh the sound entry of the menu
		menuItems[3] = GameView.texts.lookupText("SOUND") + " " + GameView.texts.lookupText(GameView.sound.isSoundEnabled() ? "ON" : "OFF");
	}

	public static void paintTiledBackground(Graphics g) {
		final Image bg;

		// Loads image 380 (dot.png) the first time; if it cannot be loaded, bg is null and the
		// loop throws NullPointerException. Unlike tileBackground it neither clears the screen nor
		// sets a clip.
		if(images[380] == null) {
			loadImageById(380);
			bg = images[380];

		} else {
			bg = images[380];

		}

		for(int col = 0; col < (GameView.screenWidth / bg.getWidth()) + 1; col++) {
			for(int row = 0; row < (GameView.screenHeight / bg.getHeight()) + 1; row++) {
				g.drawImage(bg, col * bg.getWidth(), row * bg.getHeight(), 0);
			}
		}
	}

	/**
	 * Needs setupLuckStats, because luckValueText is only built there. Both columns share
	 * luckRect: labels are drawn left-aligned and values right-aligned, with the value box given
	 * the label box's scroll offset so rows stay paired. The scrollbar is always drawn here.
	 */
	public static void paintLuckSummary(Graphics g) {
		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		paintFramedPanel(luckPanelX, luckPanelY, luckPanelWidth, luckPanelHeight, panelSprite, 0x00BD7DED, g);

		luckText.drawText(g, luckRect, Graphics.TOP | Graphics.LEFT);
		luckValueText.setScrollOffset(luckText.getScrollOffset());
		luckValueText.drawText(g, luckRect, Graphics.TOP | Graphics.RIGHT);

		paintScrollbar(g, luckRect.getRight() + innerPadding, luckRect.y);
	}

	public static void paintMenu(Graphics g) {

		// Row height comes from sprites[150], so sprites 140 and 150, fonts[3] and initMenu are
		// all needed before painting.
		int h = sprites[150].getHeight();
		// Centres the whole block: items are h tall with h / 3 gaps, so 5 items of 30 pixels make
		// 150 + 4 * 10 = 190 pixels, starting at (320 - 190) / 2 = 65 on a 320-high screen.
		int startY = (GameView.screenHeight - (h * menuItems.length) - (h / 3 * (menuItems.length - 1))) >> 1;

		for(int i = 0; i < menuItems.length; i++) {
			int y = startY + i * (h + h / 3);
			paintMenuItem(menuItems[i], selectedIndex == i, y, g);
		}
	}

	private static void paintMenuItem(String label, boolean selected, int y, Graphics g) {
		int h = sprites[150].getHeight();
		// Each item is eight segments wide (left cap, six middles, right cap), measured on sprite
		// 150, which therefore must match sprite 140 in size.
		int w = sprites[150].getWidth() * 8;
		int x = (GameView.screenWidth - w) >> 1;

		// The selected item is drawn with sprite 150 and the others with sprite 140.
		int spriteId = selected ? 150 : 140;

		sprites[spriteId].setFrame(0);
		sprites[spriteId].setPosition(x, y);
		sprites[spriteId].paint(g);

		for(int i = 0; i < 6; i++) {
			sprites[spriteId].setFrame(1);
			sprites[spriteId].setPosition(x + (i + 1) * sprites[spriteId].getWidth(), y);
			sprites[spriteId].paint(g);
		}

		sprites[spriteId].setFrame(2);
		sprites[spriteId].setPosition(x + w - sprites[spriteId].getWidth(), y);
		sprites[spriteId].paint(g);

		fonts[3].drawString(g, label, GameView.screenWidth >> 1, y + (h >> 1), Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Wraps from the first item to the last one.
	 */
	public static void moveSelectionUp() {

		if(selectedIndex > 0) {
			selectedIndex--;
		} else {
			selectedIndex = menuItems.length - 1;
		}
	}

	/**
	 * Wraps from the last item to the first one.
	 */
	public static void moveSelectionDown() {

		if(selectedIndex < menuItems.length - 1) {
			selectedIndex++;
		} else {
			selectedIndex = 0;
		}
	}

	/**
	 * The order sets index 3 to the sound entry that toggleSound rewrites; the selection is reset
	 * to the first item.
	 */
	public static void initMenu() {
		menuItems = new String[] {
			GameView.texts.lookupText("RESUME"),
			GameView.texts.lookupText("HELP"),
			GameView.texts.lookupText("PROFILE"),
			GameView.texts.lookupText("SOUND") + " " + GameView.texts.lookupText(GameView.sound.isSoundEnabled() ? "ON" : "OFF"),
			GameView.texts.lookupText("QUIT")
		};
		selectedIndex = 0;
	}

	public static boolean showNewLevelDialog(int level) {
		// The "(X)" placeholder gets a space and Economy.getLevel(), not the level argument, so
		// the two must agree.
		String text = replaceText(GameView.texts.lookupText("NEW_LEVEL"), "(X)", " " + Economy.getLevel());

		// On these levels the charm text for Economy.getLevelIndex() is appended and true is
		// returned; on others only the level text is shown and false is returned. Both call
		// setupStatsText, so its resources must be loaded.
		if((level == 1) || (level == 2) || (level == 3) || (level == 4) || (level == 5) || (level == 7) || (level == 9)
			   || (level == 11) || (level == 13) || (level == 15) || (level == 17)
			   || (level == 19) || (level == 21) || (level == 23) || (level == 25)) {
			text += "\n\n" + GameView.texts.lookupText("NEW_CHARM") + "\n" + GameView.texts.lookupText("CHARM_" + Economy.getLevelIndex());
			setupStatsText(text);
			return true;
		} else {
			setupStatsText(text);
			return false;
		}
	}

	/**
	 * Rows 0..5 sit on the right, starting 6 button widths from the right edge, and a nonzero
	 * width moves them right; rows -2 and -1 start one button left of the screen, so their first
	 * segment is off-screen, and a nonzero width moves them further left. opt must lie in -2..5:
	 * any other value indexes past itemUsed or optionUsed and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void paintTextRows(int opt, int width, String line1, String line2, boolean disabled, Graphics g) {
		if((opt != -1) && (opt != -2)) {
			// Row 0 sets itemUsed[2] and row 5 sets itemUsed[7]; rows -2 and -1 set optionUsed[0]
			// and [1].
			itemUsed[opt + 2] = true;
		}

		if((opt == -1) || (opt == -2)) {
			optionUsed[opt + 2] = true;
		}

		int x = 0, y = 0;

		// While the row is shifted the disabled look is dropped and the normal sprite is drawn.
		if(width != 0) {
			disabled = false;
		}

		switch(opt) {
			case -2:
				x = -buttonWidth;
				y = getItemY(opt);
				break;

			case -1:
				x = -buttonWidth;
				y = getItemY(opt);
				break;

			case 0:
				x = GameView.screenWidth - (6 * buttonWidth);
				y = getItemY(opt);
				break;

			case 1:
				x = GameView.screenWidth - (6 * buttonWidth);
				y = getItemY(opt);
				break;

			case 2:
				x = GameView.screenWidth - (6 * buttonWidth);
				y = getItemY(opt);
				break;

			case 3:
				x = GameView.screenWidth - (6 * buttonWidth);
				y = getItemY(opt);
				break;

			case 4:
				x = GameView.screenWidth - (6 * buttonWidth);
				y = getItemY(opt);
				break;

			case 5:
				x = GameView.screenWidth - (6 * buttonWidth);
				y = getItemY(opt);
				break;
		}

		if(opt < 0) {
			x = x - width;
		} else {
			x = x + width;
		}

		if(!disabled) {
			for(int i = 0; i < 7; i++) {
				buttonSprite.setFrame(1);

				if(i == 0) {
					buttonSprite.setFrame(0);
				}

				if(i == 6) {
					buttonSprite.setFrame(2);
				}

				buttonSprite.setPosition(x + (i * buttonWidth), y);

				buttonSprite.paint(g);
			}
		} else {
			for(int i = 0; i < 7; i++) {
				buttonAltSprite.setFrame(1);

				if(i == 0) {
					buttonAltSprite.setFrame(0);
				}

				if(i == 6) {
					buttonAltSprite.setFrame(2);
				}

				buttonAltSprite.setPosition(x + (i * buttonWidth), y);

				buttonAltSprite.paint(g);
			}
		}

		boolean singleLine = true;

		// A null, empty or single-space second line counts as no second line.
		if((line2 != null) && (!line2.equals("")) && (!line2.equals(" "))) {
			singleLine = false;
		}

		BitmapFont font = fonts[3];

		if(singleLine) {
			// Single line: the text is centred vertically in the button height.
			int offsetY = (buttonHeight - font.getHeight()) / 2;

			if(opt < 0) {
				// Left-side rows start their text just after the first segment, which lies
				// off-screen, so the text begins near the screen's left edge.
				font.drawString(g, line1, x + buttonWidth + textPadding, y + offsetY, Graphics.TOP | Graphics.LEFT);
			} else {
				font.drawString(g, line1, x + (6 * buttonWidth) - font.measureString(line1) - textPadding, y + offsetY, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			int offsetY = (buttonHeight - ((font.getHeight() << 1) + lineGap)) / 2;

			if(opt < 0) {
				font.drawString(g, line1, x + buttonWidth + textPadding, y + offsetY, Graphics.TOP | Graphics.LEFT);
				font.drawString(g, line2, x + buttonWidth + textPadding, y + offsetY + font.getHeight() + lineGap, Graphics.TOP | Graphics.LEFT);
			} else {
				font.drawString(g, line1, x + (6 * buttonWidth) - font.measureString(line1) - textPadding, y + offsetY, Graphics.TOP | Graphics.LEFT);
				font.drawString(g, line2, x + (6 * buttonWidth) - font.measureString(line2) - textPadding, y + offsetY + font.getHeight() + lineGap, Graphics.TOP | Graphics.LEFT);
			}
		}

	}

	public static void scrollLuckUp() {
		// Moves up by twice innerPadding, the value set by the last setup method that ran.
		int pos = luckText.getScrollOffset();
		luckText.setScrollOffset(pos - (innerPadding << 1));
	}

	public static void scrollLuckDown() {
		// Steps down by twice innerPadding and otherwise stops at the last full page: with 400
		// pixels of text, a 200 pixel rect, offset 196 and step 6, 202 is not below 200, so the
		// offset becomes 200.
		if((luckText.getScrollOffset() + (innerPadding << 1)) < (luckText.getContentHeight() - luckRect.height)) {
			luckText.setScrollOffset(luckText.getScrollOffset() + (innerPadding << 1));
		} else {
			// Don't go over bottom of page
			luckText.setScrollOffset(luckText.getContentHeight() - luckRect.height);
		}
	}

	/**
	 * Needs fonts[0], sprites[3] and the header and footer sizes. The panel is 9/10 of the width
	 * starting at 1/20, for example 216 wide at x 12 on a 240 screen, and fills the height between
	 * header and footer less one font height at each end; the text width leaves room for three
	 * paddings and the scrollbar.
	 */
	public static void setupStatsText(String statsText) {
		statsFont = fonts[0];
		Layer scrollbarSprite = sprites[3];

		// The scale is twice the width over 240, at least 1: 240 gives 2, 176 gives 1 and 480
		// gives 4.
		scrollbarScale = (GameView.screenWidth << 1) / 240;

		if(scrollbarScale < 1) {
			scrollbarScale = 1;
		}

		luckPanelWidth = (GameView.screenWidth / 10) * 9;
		luckPanelX = GameView.screenWidth / 20;
		luckPanelHeight = (GameView.screenHeight - headerHeight - footerHeight - (statsFont.getHeight() << 1));
		luckPanelY = headerHeight + statsFont.getHeight();
		innerPadding = statsFont.getHeight() >> 1;

		luckTextWidth = luckPanelWidth - (3 * innerPadding) - scrollbarSprite.getWidth();
		luckTextX = luckPanelX + innerPadding;
		luckTextHeight = luckPanelHeight - (innerPadding << 1);
		luckTextY = luckPanelY + innerPadding;
		luckRect = new Rect(luckTextX, luckTextY, luckTextWidth, luckTextHeight);

		luckText = new TextBox(statsFont);
		luckText.setText(statsText, luckTextWidth);

		// text fits without scrolling: shift it right and shrink the panel to the text
		if(luckText.getContentHeight() <= luckTextHeight) {
			// Text that fits moves right by half the space saved on the scrollbar; then the panel
			// shrinks to the text height plus two paddings and is centred between header and
			// footer.
			luckTextX += (innerPadding + scrollbarSprite.getWidth()) >> 1;
			luckPanelHeight = luckText.getContentHeight() + (innerPadding << 1);
			luckPanelY = headerHeight + ((GameView.screenHeight - footerHeight - headerHeight - luckPanelHeight) >> 1);
			luckTextHeight = luckPanelHeight - (innerPadding << 1);
			luckTextY = luckPanelY + innerPadding;
			luckRect = new Rect(luckTextX, luckTextY, luckTextWidth, luckTextHeight);
		}

	}

	/**
	 * Returns leading spaces that centre word in totalWidth: half the leftover width divided by
	 * one space's width, rounded down, for example (200 - 80) / 2 = 60 and 60 / 4 = 15 spaces. A
	 * word wider than totalWidth gives an empty string. The result is a copy, so textBuffer can be
	 * reused at once.
	 */
	private static String spacesFor(final String word, final int totalWidth, BitmapFont font) {
		textBuffer.setLength(0);
		int textWidth = font.measureString(word);
		int spacesNeeded = (totalWidth - textWidth) >> 1;

		for(int i = 0; i < (spacesNeeded / font.measureString(" ")); i++) {
			textBuffer.append(" ");
		}

		return textBuffer.toString();
	}

	public static void setupLuckStats() {
		// Loads fonts[1] if needed, but also reads fonts[0] and sprites[3] unchecked, so those
		// must already be loaded.
		if(fonts[1] == null) {
			loadFont(1);
		}

		Layer scrollbarSprite = sprites[3];

		scrollbarScale = (GameView.screenWidth << 1) / 240;

		if(scrollbarScale < 1) {
			scrollbarScale = 1;
		}

		// The panel is 8/10 of the width and 2/3 of the height, centred above the footer.
		luckPanelWidth = (GameView.screenWidth / 10) << 3;
		luckPanelX = GameView.screenWidth / 10;
		luckPanelHeight = (GameView.screenHeight / 3) << 1;
		luckPanelY = (GameView.screenHeight - footerHeight - luckPanelHeight) >> 1;
		innerPadding = fonts[0].getHeight() >> 2;

		luckTextWidth = luckPanelWidth - (3 * innerPadding) - scrollbarSprite.getWidth();
		luckTextX = luckPanelX + innerPadding;
		luckTextHeight = luckPanelHeight - (innerPadding << 1);
		luckTextY = luckPanelY + innerPadding;
		luckRect = new Rect(luckTextX, luckTextY, luckTextWidth, luckTextHeight);

		// Each section title gets its own centring spaces, measured with the font used to draw the
		// columns.
		String leftLine1 = spacesFor(GameView.texts.lookupText("LUCK"), luckTextWidth, fonts[1]);
		String leftLine2 = spacesFor(GameView.texts.lookupText("POKER"), luckTextWidth, fonts[1]);
		String leftLine3 = spacesFor(GameView.texts.lookupText("BLACKJACK"), luckTextWidth, fonts[1]);
		String leftLine4 = spacesFor(GameView.texts.lookupText("ROULETTE"), luckTextWidth, fonts[1]);
		String leftLine5 = spacesFor(GameView.texts.lookupText("SLOT_MACHINES"), luckTextWidth, fonts[1]);

		// Indent for stat labels and trailing spaces after each value: five spaces, or two on
		// screens narrower than 240 or exactly 360 wide.
		String narrowLineBreak = "     ";

		if(GameView.screenWidth < 240) {
			narrowLineBreak = "  ";
		} else if(GameView.screenWidth == 360) {
			narrowLineBreak = "  ";
		}

		String wideLineBreak = "\n" + narrowLineBreak;

		luckLabelBuffer.setLength(0);
		luckValueBuffer.setLength(0);

		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");

		// The label column gets an extra blank line before each title, and the value column gets a
		// blank line for the title itself, so the first stat value falls on the same line as its
		// label.
		luckLabelBuffer.append("\n");

		luckLabelBuffer.append(leftLine1);
		luckLabelBuffer.append(GameView.texts.lookupText("LUCK"));
		luckValueBuffer.append("\n");

		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("LUCK_LEVEL"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.getLevel()).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("LUCK_POINTS"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.getTotalEarned()).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("OVERDRAFT"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		// The negated penalty for the current level is divided by 100 with truncation toward zero,
		// so a penalty of 12345 shows as -123.
		luckValueBuffer.append(-Economy.getPenalty(Economy.getLevel()) / 100).append(narrowLineBreak);

		// Two blank lines in both columns separate the sections, and the extra newline added to
		// the label column alone lines up with the blank value line that each title gets.
		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");
		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");

		luckLabelBuffer.append("\n");

		luckLabelBuffer.append(leftLine2);
		luckLabelBuffer.append(GameView.texts.lookupText("POKER"));
		luckValueBuffer.append("\n");
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("GAMES_PLAYED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.pokerGamesPlayed).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("GAMES_WON"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.pokerGamesWon).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("GAMES_LOST"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.pokerGamesLost).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("BIGGEST_WIN"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.pokerBiggestWin).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("HIGHEST_WAGER"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.pokerHighestWager).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("TIME_PLAYED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.formatPlayTime(Economy.pokerTimePlayed)).append(narrowLineBreak);

		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");
		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");

		luckLabelBuffer.append("\n");

		luckLabelBuffer.append(leftLine3);
		luckLabelBuffer.append(GameView.texts.lookupText("BLACKJACK"));
		luckValueBuffer.append("\n");
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("HANDS_PLAYED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.blackjackHandsPlayed).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("HANDS_WON"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.blackjackHandsWon).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("HANDS_LOST"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.blackjackHandsLost).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("HANDS_SPLIT"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.blackjackHandsSplit).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("BIGGEST_WIN"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.blackjackBiggestWin).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("HIGHEST_WAGER"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.blackjackHighestWager).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("TIME_PLAYED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.formatPlayTime(Economy.blackjackTimePlayed)).append(narrowLineBreak);


		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");
		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");

		luckLabelBuffer.append("\n");

		luckLabelBuffer.append(leftLine4);
		luckLabelBuffer.append(GameView.texts.lookupText("ROULETTE"));
		luckValueBuffer.append("\n");
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("GAMES_PLAYED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.rouletteGamesPlayed).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("WINS"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.rouletteWins).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("BIGGEST_WIN"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.rouletteBiggestWin).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("HIGHEST_WAGER"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.rouletteHighestWager).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("TIME_PLAYED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.formatPlayTime(Economy.rouletteTimePlayed)).append(narrowLineBreak);

		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");
		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");

		luckLabelBuffer.append("\n");

		luckLabelBuffer.append(leftLine5);
		luckLabelBuffer.append(GameView.texts.lookupText("SLOT_MACHINES"));
		luckValueBuffer.append("\n");
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("GAMES_PLAYED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.slotsGamesPlayed).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("WINS"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.slotsWins).append(narrowLineBreak);
		luckLabelBuffer.append(wideLineBreak);
		luckLabelBuffer.append(GameView.texts.lookupText("TIMES_MAXED"));
		luckLabelBuffer.append(":");
		luckValueBuffer.append("\n");
		luckValueBuffer.append(Economy.slotsTimesMaxed).append(narrowLineBreak);

		luckLabelBuffer.append("\n");
		luckValueBuffer.append("\n");

		// Both columns are uppercased and wrapped to the same width with fonts[1], so each keeps
		// the newline structure that pairs its rows.
		luckText = new TextBox(fonts[1]);
		luckText.setText(luckLabelBuffer.toString().toUpperCase(), luckTextWidth);

		luckValueText = new TextBox(fonts[1]);
		luckValueText.setText(luckValueBuffer.toString().toUpperCase(), luckTextWidth);
	}

	/**
	 * Draws only the label box; the scrollbar appears only when the text is taller than luckRect.
	 */
	public static void paintLuckPanel(Graphics g) {
		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		paintFramedPanel(luckPanelX, luckPanelY, luckPanelWidth, luckPanelHeight, panelSprite, 0x00BD7DED, g);

		luckText.drawText(g, luckRect, Graphics.TOP | Graphics.LEFT);

		if(luckText.getContentHeight() > luckRect.height) {
			paintScrollbar(g, luckRect.getRight() + innerPadding, luckRect.y);
		}
	}

	/**
	 * Same as paintLuckPanel except that the text is horizontally centred.
	 */
	public static void paintStatsPanelBody(Graphics g) {
		if(panelSprite == null) {
			panelSprite = loadSprite(loadImage("/ip.png"), 3, 3);
		}

		paintFramedPanel(luckPanelX, luckPanelY, luckPanelWidth, luckPanelHeight, panelSprite, 0x00BD7DED, g);

		luckText.drawText(g, luckRect, Graphics.TOP | Graphics.HCENTER);

		if(luckText.getContentHeight() > luckRect.height) {
			paintScrollbar(g, luckRect.getRight() + innerPadding, luckRect.y);
		}
	}

	/**
	 * Draws arrow frame 1 at the top of luckRect and frame 0 at its bottom, a track between them
	 * inset by scrollbarScale, and a handle half the track's height. It reads luckRect and
	 * luckText, so one of the stats setup methods must run first.
	 */
	private static void paintScrollbar(Graphics g, int x, int y) {
		Sprite scrollbarSprite = sprites[3];

		scrollbarSprite.setFrame(1);
		scrollbarSprite.setPosition(x, y);
		scrollbarSprite.paint(g);

		scrollbarSprite.setFrame(0);
		scrollbarSprite.setPosition(x, luckRect.getBottom() - scrollbarSprite.getHeight());
		scrollbarSprite.paint(g);

		int y1 = y + scrollbarSprite.getHeight() + scrollbarScale;
		int x1 = x;
		int width = scrollbarSprite.getWidth();
		int height = luckRect.height - (scrollbarSprite.getHeight() << 1) - (scrollbarScale << 1);

		g.setColor(0x006E35A0);

		int handleHeight = (height >> 1) - scrollbarScale;

		// Bounding of scrollbar
		for(int r = 0; r < scrollbarScale; r++) {
			g.drawRect(x1 + r, y1 + r, width - (r << 1) - 1, height - (r << 1) - 1);
		}

		// Scroll range in pixels; a text that fits gives 0 or less and no handle is drawn.
		int totalPixels = luckText.getContentHeight() - luckRect.height;

		if(totalPixels > 0) {
			int pagePos = luckText.getScrollOffset();
			// Maps the scroll offset onto the handle's free travel: with a 100 pixel track and
			// scale 2 the handle is 48 pixels and can move 100 - 48 - 4 = 48, so a full scroll
			// puts it at y1 + 2 + 48, ending 2 pixels above the track bottom.
			int offset = pagePos * (height - handleHeight - (scrollbarScale << 1)) / totalPixels;
			g.fillRect(x1, y1 + scrollbarScale + offset, width, handleHeight);
		}
	}


	/**
	 * Paints an nX by nY grid of 3x3 sheet frames: the first column uses 0, 3 and 6, middle
	 * columns 1, 4 and 7, and the last column 2, 5 and 8 for top, middle and bottom rows. Later
	 * rules override earlier ones, so with nX of 1 every cell takes the last-column frame, and
	 * with nY of 1 the single row takes the bottom frames 6, 7 and 8.
	 */
	public static void paintSpriteGrid(int nX, int nY, int x, int y, Graphics g, Sprite sprite) {
		for(int row = 0, frame = 0; row < nY; row++) {

			for(int col = 0; col < nX; col++) {
				// first column
				if(col == 0) {
					if(row > 0) {
						frame = 3;
					}

					if(row == nY - 1) {
						frame = 6;
					}
				}

				// middle
				if(col > 0) {
					if(row == 0) {
						frame = 1;
					}

					if(row > 0) {
						frame = 4;
					}

					if(row == nY - 1) {
						frame = 7;
					}
				}

				// last column
				if(col == nX - 1) {
					if(row == 0) {
						frame = 2;
					}

					if(row > 0) {
						frame = 5;
					}

					if(row == nY - 1) {
						frame = 8;
					}
				}

				sprite.setFrame(frame);

				sprite.setPosition(x + sprite.getWidth() * col, y + sprite.getHeight() * row);

				sprite.paint(g);
			}
		}
	}
}
