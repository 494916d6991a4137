/*
 * Loads, caches and releases the shared images, sprite sheets and bitmap fonts of a casino game.
 * It also picks spacing values from the screen resolution and paints the common interface: tiled
 * backgrounds, nine-slice panels, message dialogs, the soft-key footer, side menu buttons, a pause
 * menu list and a scrollable text panel with its scrollbar. Resources live in static arrays and
 * fields keyed by integer ids; the loaders skip slots that already hold an object, and releasing
 * only drops the reference. Each dialog has a prepare step that wraps text with fonts[0] and
 * stores box geometry in static fields, and a paint step that draws from them, so prepare must run
 * first and again whenever the text or screen size changes. Pointer handlers test touches against
 * the same geometry and turn hits into key press and release calls on GameView.screen.
 */
package sk.minotra;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.blackjack.GameRound;
import sk.minotra.roulette.RouletteScreen;

public final class CasinoScreen {
    // Path to image resources
    private static String imagePath = "/";
    /**
     * Used instead of imagePath for the game backgrounds and quad sheets in loadImageById and
     * loadSprite. Both prefixes are "/" as set here, so both resolve to the root of the resource
     * path.
     */
    private static String altImagePath = "/";
    /**
     * A one-character variant spliced into the MnuBgSash and GamPic file names when those ids
     * load. updateSashVariant sets it; until that runs it stays "1".
     */
    private static String sashVariant = "1";
    
    // Stats screen text buffers
    private static StringBuffer labelBuffer = new StringBuffer();
    /**
     * Filled by prepareStatsText line for line with labelBuffer, so each value sits on the same
     * line index as its label. Both buffers are cleared with setLength(0) and reused rather than
     * reallocated.
     */
    private static StringBuffer valueBuffer = new StringBuffer();
    
    // Loaded resources
    public static Image[] images = new Image[401];
    /**
     * Indexed directly by the ids in loadSprite, whose largest is 230, hence 231 slots; images
     * likewise has 401 slots for the largest loadImageById id, 400. The ids are sparse, so most
     * slots are never filled.
     */
    public static Sprite[] sprites = new Sprite[231];
    /**
     * One slot per loadFont case, 0 to 11. An index outside that range throws
     * ArrayIndexOutOfBoundsException before any loading starts.
     */
    public static TextFont[] fonts = new TextFont[12];
    
    // Language settings
    private static String langPath = "/";
    /**
     * Set by setLanguage together with langPath, which loadTexts uses to locate the text resource.
     */
    public static String language = "";
    /**
     * Only slot 0 is used: loadTexts replaces it whatever index it is given.
     */
    public static ResourceFile[] texts = new ResourceFile[1];
    /**
     * Written by setLanguage from the language code it receives.
     */
    public static boolean russianLayout = false;
    
    // Screen-dependent layout values
    public static int layoutScale = 0;
    /**
     * These gaps, like layoutScale, stay 0 until applyScreenLayout assigns them for a resolution
     * it recognises; on any other screen they remain 0.
     */
    public static int headerGap = 0;
    public static int rowGap = 0;
    public static int panelGap = 0;
    public static int iconGap = 0;
    public static int lineGap = 0;
    public static int smallGap = 0;
    
    /**
     * Defaults that applyScreenLayout lowers to 10 columns on smaller or wider screens. It never
     * sets rowCount.
     */
    public static int columnCount = 13;
    public static int rowCount = 4;
    /**
     * Raised by applyScreenLayout to 6 on 360-wide screens (other than 360x400) and to 9 on tall
     * 480-wide screens.
     */
    public static int cellSize = 4;
    public static int borderWidth = 2;
    /**
     * Horizontal gap between a button's text and the edge of the button it is aligned to, used by
     * paintCharsDialog and paintMenuItemPair.
     */
    public static int textPadding = 4;
    /**
     * Added between the two text lines of a two-line menu button, so the second line starts one
     * pixel above where it would otherwise touch the first.
     */
    private static int lineSpacing = -1;
    
    // Dialog layout
    public static int dialogInset = 3;
    /**
     * Set by loadGameAssets and loadBackgroundLayout: centerOffsetX is (screenWidth -
     * dialogHeight) / 2, e.g. (240 - 50) / 2 = 95 on a 240-wide screen.
     */
    public static int centerOffsetX = 0;
    public static int dialogTop = 0;
    public static int dialogHeight = 0;
    public static int dialogWidth = 0;
    
    public static int titleY = 35;
    public static int titleX = 97;
    public static int listY = 159;
    public static int listGap = 22;
    
    // Menu assets
    private static Image backgroundImage;
    /**
     * Its height is the top margin that prepareMessageBox leaves above the message panel, and
     * paintMenuFrame offsets napImage by it.
     */
    public static Image lostIconImage;
    public static int lostIconWidth;
    public static int lostIconHeight;
    /**
     * Tiled along the bottom edge by paintFooter. footerHeight is subtracted by each dialog layout
     * so that boxes centre in the area above the footer.
     */
    public static Image footerImage;
    public static int footerWidth;
    public static int footerHeight;
    public static Image okImage;
    /**
     * The vertical centring of both the ok and pause icons in paintFooter is computed from this
     * height.
     */
    public static int okHeight;
    public static Image pauseImage;
    public static int pauseWidth;
    public static Image menuBackImage;
    public static int menuBackWidth;
    public static int menuBackHeight;
    public static Image dizzyImage;
    public static int dizzyWidth = 0;
    /**
     * Default to 0 because idz.png is optional in loadHudImages; getMenuItemY subtracts both, so a
     * missing image moves the left-side buttons down rather than failing.
     */
    public static int dizzyHeight = 0;
    public static Image paneImage;
    public static int paneWidth;
    public static int paneHeight;
    
    // Button sprites
    public static Sprite chipSprite;
    public static int chipWidth;
    public static int chipHeight;
    /**
     * Three frames, used as left cap, middle and right cap of every side button drawn by
     * paintMenuItemPair and paintCharsDialog.
     */
    private static Sprite buttonSprite;
    public static int buttonWidth;
    /**
     * Row height for the side buttons; getMenuItemY and getMenuItemAt stack and hit-test rows with
     * it.
     */
    private static int buttonHeight;
    public static Sprite panelSprite;
    public static int panelSpriteWidth;
    public static int panelSpriteHeight;
    public static Sprite bigButtonSprite;
    public static int bigButtonWidth;
    public static int bigButtonHeight;
    /**
     * Drawn by paintSplitDialog, which loads it on demand if loadHudImages has not run.
     */
    private static Sprite scrollSprite;
    private static Sprite iconSprite;
    public static Sprite zoomSprite;
    public static Sprite zoom1Sprite;
    public static int zoomWidth;
    public static int zoomHeight;
    public static Sprite iconFrameSprite;
    public static Sprite iconBackSprite;
    public static Image iconRaImage;
    public static int iconWidth;
    public static int iconHeight;
    public static Sprite chipFrameSprite;
    public static int chipFrameWidth;
    public static int chipFrameHeight;
    public static Sprite panelButtonSprite;
    public static int panelButtonWidth;
    public static int panelButtonHeight;
    public static Sprite panelDotSprite;
    public static int panelDotWidth;
    public static int panelDotHeight;
    
    // Game assets
    public static Image shadowImage;
    public static int shadowWidth;
    public static Image bodyImage;
    public static Image bottomImage;
    public static int bottomWidth;
    public static int bottomHeight;
    private static Image statusImage;
    private static Image napImage;
    private static Image overlayImage;
    
    // Layout mode
    private static boolean useSmallLayout = true;
    
    // Split dialog
    public static int splitDialogY = 0;
    
    // No money dialog
    private static int dialogInnerWidth;
    /**
     * dialogTextY holds the top of the no-money box itself; dialogTextTop is that value plus the
     * padding and is where the text starts.
     */
    private static int dialogLeft;
    private static int dialogTextY;
    private static int dialogBoxHeight;
    private static int dialogTextHeight;
    private static int dialogTextWidth;
    private static int dialogTextX;
    private static int dialogTextTop;
    /**
     * Text area handed to TextBlock.paint; it is rebuilt by each prepareNoMoneyDialog call.
     */
    private static Rect noMoneyRect;
    
    // Bankrupt dialog
    private static int bankruptBoxWidth;
    /**
     * Same layout scheme as the no-money dialog: bankruptTop is the box top and bankruptTextTop
     * the padded text top.
     */
    private static int bankruptLeft;
    private static int bankruptTop;
    private static int bankruptBoxHeight;
    private static int bankruptTextHeight;
    private static int bankruptTextWidth;
    private static int bankruptTextX;
    private static int bankruptTextTop;
    private static Rect bankruptRect;
    
    // Lost dialog
    private static int lostBoxWidth;
    /**
     * Same layout scheme again for the lost dialog, filled in by prepareLostDialog.
     */
    private static int lostLeft;
    private static int lostTop;
    private static int lostBoxHeight;
    private static int lostTextHeight;
    private static int lostTextWidth;
    private static int lostTextX;
    private static int lostTextTop;
    private static Rect lostRect;
    
    // Win dialog
    private static int winBoxWidth;
    private static int winLeft;
    private static int winTop;
    private static int winBoxHeight;
    private static int winTextWidth;
    /**
     * winTextInnerWidth is the wrapping width; winTextWidth ends up holding the text area height
     * (box height minus both paddings) and is passed as the rect height.
     */
    private static int winTextInnerWidth;
    private static int winTextX;
    private static int winTextTop;
    private static Rect winRect;
    
    // Footer
    public static boolean footerLeftActive = false;
    /**
     * paintFooter resets both flags and sets them again on each call according to which soft-key
     * icons it drew.
     */
    public static boolean footerRightActive = false;
    private static int footerSpacing;
    /**
     * Set by handleFooterPointer after it forwards a footer tap; this class only sets it to true,
     * and while it is true further footer taps are ignored.
     */
    public static boolean footerTouched = false;
    /**
     * -9999 marks that no earlier pointer position is known; scrollDrag then only records the
     * position and adds no delta.
     */
    private static int lastPointerY = -9999;
    /**
     * Accumulated in pixels by scrollDrag and consumed, then zeroed, by scrollStep.
     */
    private static int scrollDelta = 0;
    
    // Item selection state
    public static boolean[] itemSelected = {false, false, false, false, false, false, false, false};
    /**
     * Slots 0 and 1 are set by paintMenuItemPair for left-side items -2 and -1.
     */
    public static boolean[] footerButtonSelected = {false, false};
    
    // Menu options
    private static String[] menuItems;
    /**
     * Selected row of the pause menu list; selectPreviousMenuItem and selectNextMenuItem wrap it
     * at both ends.
     */
    public static int menuIndex = 0;
    
    // Text blocks for dialogs
    private static TextBlock winText = null;
    private static TextBlock lostText = null;
    private static TextBlock bankruptText = null;
    /**
     * Each stays null until its prepare method runs, so the matching paint method must come after
     * it.
     */
    private static TextBlock noMoneyText = null;
    
    // Stats display
    private static TextBlock statsText;
    /**
     * Second column of the stats screen, painted right-aligned over the same rect as statsText
     * with its scroll offset copied from statsText.
     */
    private static TextBlock statsValues;
    /**
     * The panel geometry below is shared by prepareMessageBox and prepareStatsText; whichever ran
     * last defines what the scroll panel painters and scrollbar draw.
     */
    private static int statsLeft;
    private static int statsTop;
    private static int statsWidth;
    private static int statsHeight;
    /**
     * Also overwritten by each dialog prepare method, which changes where paintSlider and
     * paintScrollPanel place the scrollbar if they run after one.
     */
    private static int statsPad;
    private static int statsTextX;
    private static int statsTextTop;
    private static int statsTextWidth;
    private static int statsTextHeight;
    
    // Scrollable text
    private static Rect scrollRect;
    /**
     * Thickness in pixels of the scrollbar outline and inset: screenWidth * 2 / 240, at least 1,
     * e.g. 2 on 240 wide, 4 on 480, 1 on 176.
     */
    private static int scrollBorder;
    
    // General state
    private static TextFont headerFont;
    /**
     * Scratch buffer shared by the lost and win dialog builders and buildCenterPadding; each
     * caller converts it to a String before the next use clears it.
     */
    private static StringBuffer messageBuffer = new StringBuffer();

    // Picks the seasonal sash variant from the current date.
    public static void updateSashVariant() {
        // Switches on named Calendar month constants, which are zero-based. Boundaries: January 1
        // to March 20 give "4", March 21 to June 20 give "1", June 21 to September 22 give "2",
        // September 23 to December 20 give "3", and December 21 onward give "4". For example
        // September 22 gives "2" and September 23 gives "3".
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);

        switch (month) {
            case Calendar.JANUARY:
            case Calendar.FEBRUARY:
                sashVariant = "4";
                break;
            case Calendar.MARCH:
                if (day < 21) {
                    sashVariant = "4";
                } else {
                    sashVariant = "1";
                }
                break;
            case Calendar.APRIL:
            case Calendar.MAY:
                sashVariant = "1";
                break;
            case Calendar.JUNE:
                if (day >= 21) {
                    sashVariant = "2";
                } else {
                    sashVariant = "1";
                }
                break;
            case Calendar.JULY:
            case Calendar.AUGUST:
                sashVariant = "2";
                break;
            case Calendar.SEPTEMBER:
                if (day < 23) {
                    sashVariant = "2";
                } else {
                    sashVariant = "3";
                }
                break;
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
                sashVariant = "3";
                break;
            case Calendar.DECEMBER:
                if (day < 21) {
                    sashVariant = "3";
                } else {
                    sashVariant = "4";
                }
                break;
            // Keeps variant "1" if the month matched none of the cases above.
            default:
                sashVariant = "1";
        }
    }
    
    /**
     * Indexes 1 to 5 map to il01 to il05 and 7 maps to il06. Index 6, 8 and 9 and anything up to 9
     * not matched earlier, including 0 and negatives, fall to the "<= 9" branch and give il07.png.
     * From 10 upward each pair shares a file, e.g. 10 and 11 give il08.png and 22 and 23 give
     * il14.png. Index 25 gives il15.png; 24 and anything above 25 give null.
     */
    public static String getIconFileName(int index) {
        String fileName = null;
        if (index == 1) {
            fileName = "il01.png";
        } else if (index == 2) {
            fileName = "il02.png";
        } else if (index == 3) {
            fileName = "il03.png";
        } else if (index == 4) {
            fileName = "il04.png";
        } else if (index == 5) {
            fileName = "il05.png";
        } else if (index == 7) {
            fileName = "il06.png";
        } else if (index <= 9) {
            fileName = "il07.png";
        } else if (index <= 11) {
            fileName = "il08.png";
        } else if (index <= 13) {
            fileName = "il09.png";
        } else if (index <= 15) {
            fileName = "il10.png";
        } else if (index <= 17) {
            fileName = "il11.png";
        } else if (index <= 19) {
            fileName = "il12.png";
        } else if (index <= 21) {
            fileName = "il13.png";
        } else if (index <= 23) {
            fileName = "il14.png";
        } else if (index == 25) {
            fileName = "il15.png";
        }
        return fileName;
    }
    
    public static String getBasePath() {
        return imagePath;
    }
    
    /**
     * Prints the path, then creates the image. Any Throwable, such as a missing resource or
     * running out of memory, is swallowed and null is returned, so callers that read the size at
     * once need the file to exist.
     */
    public static Image loadImage(String path) {
        Image img = null;
        try {
            System.out.println(path);
            img = Image.createImage(path);
        } catch (Throwable e) {
        }
        return img;
    }
    
    /**
     * Frame size is the image size divided by the column and row counts, e.g. a 90x30 image split
     * 3x1 gives 30x30 frames. A null image, or a size that is not an exact multiple, makes
     * construction throw; the exception is caught and null is returned.
     */
    private static Sprite createSprite(Image img, int cols, int rows) {
        Sprite sprite = null;
        try {
            int frameWidth = img.getWidth() / cols;
            int frameHeight = img.getHeight() / rows;
            sprite = new Sprite(img, frameWidth, frameHeight);
        } catch (Exception e) {
        }
        return sprite;
    }
    
    /**
     * Builds the file name from the id. Ids with no branch (such as 8, 9, 29 or anything from 38
     * to 319) leave the name null and load nothing.
     */
    public static void loadImageById(int id) {
        String fileName = null;
        
        // Menu images
        if (id == 0) {
            fileName = imagePath + "rot.png";
        } else if (id == 1) {
            fileName = imagePath + "l.png";
        } else if (id == 2) {
            fileName = imagePath + "lang_en.png";
        } else if (id == 3) {
            fileName = imagePath + "lang_de.png";
        } else if (id == 4) {
            fileName = imagePath + "lang_fr.png";
        } else if (id == 5) {
            fileName = imagePath + "lang_it.png";
        } else if (id == 6) {
            fileName = imagePath + "lang_es.png";
        } else if (id == 7) {
            fileName = imagePath + "lang_pt.png";
        }
        // Main menu / dialog
        else if (id == 10) {
            fileName = imagePath + "bckm.png";
        } else if (id == 11) {
            fileName = imagePath + "MnuBgTitle.png";
        } else if (id == 12) {
            fileName = imagePath + "MnuBgSash" + sashVariant + "B.png";
        } else if (id == 13) {
            fileName = imagePath + "MnuBgSash" + sashVariant + "R.png";
        } else if (id == 14) {
            fileName = imagePath + "MnuHand.png";
        }
        // Game images
        else if (id == 15) {
            fileName = altImagePath + "Gam1Bg.png";
        } else if (id == 16) {
            fileName = altImagePath + "Gam2Bg.png";
        } else if (id == 17) {
            fileName = imagePath + "Gam2BonusTime.png";
        } else if (id == 18) {
            fileName = altImagePath + "Gam3Bg.png";
        } else if (id == 19) {
            fileName = altImagePath + "Gam3Selector.png";
        } else if (id == 20) {
            fileName = altImagePath + "Gam3BonusBomb.png";
        } else if (id == 21) {
            fileName = imagePath + "GamPic" + sashVariant + ".png";
        } else if (id == 22) {
            fileName = imagePath + "GamIcoScore.png";
        } else if (id == 23) {
            fileName = imagePath + "GamIcoLevel.png";
        } else if (id == 24) {
            fileName = imagePath + "GamIcoLevelUp.png";
        } else if (id == 25) {
            fileName = imagePath + "GamIcoPause.png";
        } else if (id == 26) {
            fileName = imagePath + "GamIcoTime.png";
        } else if (id == 27) {
            fileName = imagePath + "GamIcoLife.png";
        }
        // General HUD
        else if (id == 28) {
            fileName = imagePath + "lm.png";
        } else if (id == 30) {
            fileName = imagePath + "bbIconMenu.png";
        } else if (id == 31) {
            fileName = imagePath + "bbIconBack.png";
        } else if (id == 32) {
            fileName = imagePath + "bck.png";
        } else if (id == 33) {
            fileName = imagePath + "rtab.png";
        } else if (id == 34) {
            // The file is chosen from the roulette result at load time: 0 gives rzi3, a number
            // that isRedNumber rejects gives rzi1, and a red number gives rzi2. The cache check
            // below keeps the first choice until releaseImage(34) is called.
            if (RouletteScreen.winningNumber == 0) {
                fileName = imagePath + "rzi3.png";
            } else if (!RouletteScreen.isRedNumber(RouletteScreen.winningNumber)) {
                fileName = imagePath + "rzi1.png";
            } else {
                fileName = imagePath + "rzi2.png";
            }
        } else if (id == 35) {
            fileName = imagePath + "rba.png";
        }
        // Status bar
        else if (id == 36) {
            fileName = imagePath + "s.png";
        } else if (id == 37) {
            fileName = imagePath + "vpad.png";
        } else if (id == 320) {
            fileName = imagePath + "se.png";
        } else if (id == 330) {
            fileName = imagePath + "sm.png";
        } else if (id == 340) {
            fileName = imagePath + "ss.png";
        } else if (id == 350) {
            fileName = imagePath + "ihl.png";
        } else if (id == 360) {
            fileName = imagePath + "ok.png";
        } else if (id == 370) {
            fileName = imagePath + "pauza.png";
        } else if (id == 380) {
            fileName = imagePath + "dot.png";
        } else if (id == 390) {
            fileName = imagePath + "idl.png";
        } else if (id == 400) {
            // The luck level is zero-padded to two digits, e.g. 3 gives "il03.png" and 12 gives
            // "il12.png". A level of 0 or below loads nothing. Like id 34, the choice is fixed
            // until the slot is released.
            int luckLevel = Bankroll.getLuckLevel();
            if (luckLevel > 9) {
                fileName = imagePath + "il" + luckLevel + ".png";
            } else if (luckLevel > 0) {
                fileName = imagePath + "il0" + luckLevel + ".png";
            }
        }
        
        // Loads only into an empty slot, so calling again never refreshes an image. A failed load
        // leaves the slot null, so the next call tries the file again.
        if (fileName != null && images[id] == null) {
            images[id] = loadImage(fileName);
        }
    }
    
    public static void releaseImage(int id) {
        // Dropping the reference lets a later loadImageById for this id read the file again, which
        // the state-dependent ids 34 and 400 need in order to change.
        images[id] = null;
    }
    
    public static void loadImages(int[] ids) {
        // Ids are loaded in array order. Repeated ids, and ids already present, are skipped by
        // loadImageById's empty-slot check.
        for (int i = 0; i < ids.length; i++) {
            loadImageById(ids[i]);
        }
    }
    
    public static void releaseImages(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            // Clears the slots directly without checking them; clearing an empty slot has no
            // effect.
            images[ids[i]] = null;
        }
    }
    
    public static void loadSprite(int id) {
        // Frame layout defaults to 1x1, and an id with no branch leaves the name null and loads
        // nothing.
        String fileName = null;
        int cols = 1;
        int rows = 1;
        
        // Menu sprites
        if (id == 0) {
            fileName = imagePath + "MnuButton.png";
            cols = 3;
            rows = 1;
        } else if (id == 1) {
            fileName = imagePath + "MnuIcons.png";
            cols = 9;
            rows = 1;
        } else if (id == 2) {
            fileName = imagePath + "MnuDialog.png";
            cols = 3;
            rows = 3;
        } else if (id == 3) {
            // Two frames: paintScrollbar draws frame 1 at the top of the track and frame 0 at the
            // bottom.
            fileName = imagePath + "MnuArrwUpDown.png";
            cols = 2;
            rows = 1;
        }
        // Game sprites
        else if (id == 4) {
            fileName = altImagePath + "Gam1Quads.png";
            cols = 6;
            rows = 10;
        } else if (id == 5) {
            fileName = altImagePath + "Gam2Quads.png";
            cols = 6;
            rows = 5;
        } else if (id == 6) {
            fileName = altImagePath + "Gam2BonusBomb.png";
            cols = 5;
            rows = 1;
        } else if (id == 7) {
            fileName = altImagePath + "Gam2BonusMulti.png";
            cols = 5;
            rows = 1;
        } else if (id == 8) {
            fileName = imagePath + "Gam2Explosion.png";
            cols = 6;
            rows = 1;
        } else if (id == 9) {
            fileName = altImagePath + "Gam3Quads.png";
            cols = 4;
            rows = 5;
        } else if (id == 10) {
            fileName = altImagePath + "Gam3BonusMulti.png";
            cols = 5;
            rows = 1;
        }
        // Roulette / general
        else if (id == 11) {
            fileName = imagePath + "321.png";
            cols = 3;
            rows = 1;
        } else if (id == 12) {
            fileName = imagePath + "rul.png";
            cols = 3;
            rows = 1;
        } else if (id == 13) {
            fileName = imagePath + "riz.png";
            cols = 5;
            rows = 1;
        } else if (id == 14) {
            fileName = imagePath + "rs.png";
            cols = 2;
            rows = 1;
        } else if (id == 15) {
            fileName = imagePath + "stat_items.png";
            cols = 3;
            rows = 1;
        } else if (id == 16) {
            fileName = imagePath + "stat_color_item.png";
            cols = 2;
            rows = 1;
        } else if (id == 17) {
            fileName = imagePath + "il2.png";
            cols = 2;
            rows = 1;
        } else if (id == 18) {
            fileName = imagePath + "ih.png";
            cols = 4;
            rows = 1;
        } else if (id == 19) {
            fileName = imagePath + "ip.png";
            cols = 3;
            rows = 3;
        } else if (id == 120) {
            fileName = imagePath + "iz.png";
            cols = 5;
            rows = 1;
        } else if (id == 130) {
            fileName = imagePath + "iz1.png";
            cols = 5;
            rows = 1;
        } else if (id == 140) {
            fileName = imagePath + "ib.png";
            cols = 3;
            rows = 1;
        } else if (id == 150) {
            fileName = imagePath + "ib1.png";
            cols = 3;
            rows = 1;
        } else if (id == 160) {
            fileName = imagePath + "is.png";
            cols = 3;
            rows = 1;
        } else if (id == 170) {
            fileName = imagePath + "seo.png";
            cols = 6;
            rows = 1;
        } else if (id == 180) {
            fileName = imagePath + "smo.png";
            cols = 8;
            rows = 1;
        } else if (id == 190) {
            fileName = imagePath + "sso.png";
            cols = 8;
            rows = 1;
        } else if (id == 200) {
            fileName = imagePath + "iv.png";
            cols = 2;
            rows = 3;
        } else if (id == 210) {
            fileName = imagePath + "isp.png";
            cols = 2;
            rows = 1;
        } else if (id == 220) {
            fileName = imagePath + "iv1.png";
            cols = 2;
            rows = 3;
        } else if (id == 230) {
            fileName = imagePath + "sp.png";
            cols = 2;
            rows = 1;
        }
        
        // If loadImage returns null, createSprite also returns null, so a failed load leaves the
        // slot empty and the next call retries.
        if (fileName != null && sprites[id] == null) {
            Image spriteImg = loadImage(fileName);
            sprites[id] = createSprite(spriteImg, cols, rows);
        }
    }
    
    public static void releaseSprite(int id) {
        // Only drops the reference; the next loadSprite for the id reloads the sheet.
        sprites[id] = null;
    }
    
    public static void loadSprites(int[] ids) {
        // Loads in array order; ids already present are skipped inside loadSprite.
        for (int i = 0; i < ids.length; i++) {
            loadSprite(ids[i]);
        }
    }
    
    public static void releaseSprites(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            sprites[ids[i]] = null;
        }
    }
    
    public static void applyScreenLayout() {
        // Starts from one-eightieth of the screen height, e.g. 480 / 80 = 6. The branches below
        // are checked in order and the first match sets the gaps and returns. If none matches,
        // only footerSpacing changes.
        footerSpacing = GameView.screenHeight / 80;
        
        // Any 240-wide screen matches here whatever its height; a 240x320 screen keeps 320 / 80 =
        // 4, and shorter ones force 2.
        if (GameView.screenWidth == 240) {
            if (GameView.screenHeight < 320) {
                footerSpacing = 2;
            }
            headerGap = 3;
            rowGap = 8;
            panelGap = 20;
            iconGap = 16;
            lineGap = 38;
            smallGap = 24;
            layoutScale = 5;
            return;
        }
        
        // Exact 320x480, 480x320 and 480x360 screens share the mid-size values but also clear
        // useSmallLayout, which makes paintMenuFrame skip its three overlay images.
        if (GameView.screenWidth == 320 && GameView.screenHeight == 480) {
            useSmallLayout = false;
            footerSpacing = GameView.screenHeight / 80;
            headerGap = 3;
            rowGap = 8;
            panelGap = 20;
            iconGap = 16;
            lineGap = 38;
            smallGap = 24;
            layoutScale = 5;
            return;
        }
        
        if (GameView.screenWidth == 480 && GameView.screenHeight == 320) {
            useSmallLayout = false;
            footerSpacing = GameView.screenHeight / 80;
            headerGap = 3;
            rowGap = 8;
            panelGap = 20;
            iconGap = 16;
            lineGap = 38;
            smallGap = 24;
            layoutScale = 5;
            return;
        }
        
        if (GameView.screenWidth == 480 && GameView.screenHeight == 360) {
            useSmallLayout = false;
            footerSpacing = GameView.screenHeight / 80;
            headerGap = 3;
            rowGap = 8;
            panelGap = 20;
            iconGap = 16;
            lineGap = 38;
            smallGap = 24;
            layoutScale = 5;
            return;
        }
        
        // A 360x400 screen takes the mid-size values. Any other height takes larger gaps, cellSize
        // 6 and footerSpacing of height / 40 (640 gives 16); a 480 height keeps 13 columns with
        // scale 5, and other heights drop to 10 columns with scale 10.
        if (GameView.screenWidth == 360) {
            if (GameView.screenHeight == 400) {
                headerGap = 3;
                rowGap = 8;
                panelGap = 20;
                iconGap = 16;
                lineGap = 38;
                smallGap = 24;
                layoutScale = 5;
            } else {
                footerSpacing = GameView.screenHeight / 40;
                cellSize = 6;
                if (GameView.screenHeight == 480) {
                    columnCount = 13;
                    layoutScale = 5;
                } else {
                    columnCount = 10;
                    layoutScale = 10;
                }
                headerGap = 5;
                rowGap = 13;
                panelGap = 31;
                iconGap = 25;
                lineGap = 54;
                smallGap = 37;
            }
            return;
        }
        
        // Tall 480-wide screens such as 480x800 get the largest gaps and footerSpacing 800 / 40 =
        // 20.
        if (GameView.screenWidth == 480 && GameView.screenHeight > 360) {
            footerSpacing = GameView.screenHeight / 40;
            cellSize = 9;
            headerGap = 10;
            rowGap = 17;
            panelGap = 41;
            iconGap = 33;
            lineGap = 72;
            smallGap = 50;
            layoutScale = 8;
            return;
        }
        
        // 320 wide and at most 240 high: compact values with 10 columns and a 1-pixel footer gap,
        // also clearing useSmallLayout.
        if (GameView.screenWidth == 320 && GameView.screenHeight <= 240) {
            useSmallLayout = false;
            columnCount = 10;
            footerSpacing = 1;
            headerGap = 4;
            rowGap = 6;
            panelGap = 15;
            iconGap = 12;
            lineGap = 27;
            smallGap = 18;
            layoutScale = 2;
            return;
        }
        
        // 208-wide and 176-wide screens take the same compact values while keeping useSmallLayout.
        if (GameView.screenWidth == 208) {
            columnCount = 10;
            footerSpacing = 1;
            headerGap = 4;
            rowGap = 6;
            panelGap = 15;
            iconGap = 12;
            lineGap = 27;
            smallGap = 18;
            layoutScale = 2;
            return;
        }
        
        // No branch resets columnCount, cellSize or useSmallLayout, so a later call for another
        // size keeps earlier values in any branch that does not assign them.
        if (GameView.screenWidth == 176) {
            columnCount = 10;
            footerSpacing = 1;
            headerGap = 4;
            rowGap = 6;
            panelGap = 15;
            iconGap = 12;
            lineGap = 27;
            smallGap = 18;
            layoutScale = 2;
        }
    }
    
    /**
     * Chooses glyph widths from the strip width, and each table adds up to that width:
     * 5+3+4+5+5+4+5+5+5+5 = 46 and 7+4+7+6+7+6+6+6+6+6 = 61. Widths 5 and 7 are single-glyph
     * images mapped to '0' at full width.
     */
    private static TextFont createDigitFont(Image img) {
        char[] characters = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        short[] widths = null;
        
        switch (img.getWidth()) {
            case 5:
                characters = new char[]{'0'};
                widths = new short[]{5};
                break;
            case 7:
                characters = new char[]{'0'};
                widths = new short[]{7};
                break;
            case 46:
                widths = new short[]{5, 3, 4, 5, 5, 4, 5, 5, 5, 5};
                break;
            case 61:
                widths = new short[]{7, 4, 7, 6, 7, 6, 6, 6, 6, 6};
                break;
        }
        
        // Any other image width leaves widths null, and reading widths[0] then throws
        // NullPointerException. The value 0 sits where createTextFont passes extraWidth.
        return new TextFont(img, characters, widths, 0, widths[0]);
    }
    
    private static TextFont createTextFont(Image img, int fontType) {
        // The default set has 102 glyphs: uppercase letters, accented capitals, symbols, digits
        // and a space, in the order the glyphs appear in the image.
        char[] characters = {
            'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
            'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
            'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
            'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
            'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', 
            '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', 
            '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', 
            '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', 
            '$', ' '
        };
        
        short[] widths = null;
        int extraWidth = 0;
        
        // For types 1, 2 and 3 the image height selects the table. Heights 9 and 11 pair with the
        // 102-glyph uppercase set; height 9 also sets extraWidth to 1. Height 18 switches to a
        // 168-glyph set that adds lowercase letters, with a 168-entry width table to match.
        if (fontType == 1) {
            characters = new char[]{
                'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', 
                '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', 
                '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', 
                '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', 
                '$', ' '
            };
            switch (img.getHeight()) {
                case 9:
                    extraWidth = 1;
                    characters = new char[]{
                        'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                        'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                        'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                        'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                        'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', 
                        '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', 
                        '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', 
                        '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', 
                        '$', ' '
                    };
                    widths = new short[]{
                        5, 6, 4, 4, 4, 5, 4, 3, 4, 4, 
                        1, 3, 5, 4, 5, 4, 4, 4, 4, 4, 
                        4, 5, 4, 5, 7, 5, 5, 4, 5, 5, 
                        5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 
                        4, 1, 1, 3, 3, 4, 4, 4, 4, 4, 
                        4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 
                        4, 4, 4, 5, 4, 4, 4, 5, 2, 6, 
                        5, 4, 5, 2, 1, 1, 1, 1, 3, 1, 
                        3, 1, 3, 4, 3, 2, 3, 3, 4, 3, 
                        3, 3, 3, 3, 1, 6, 2, 2, 2, 1, 
                        3, 2
                    };
                    break;
                case 11:
                    widths = new short[]{
                        6, 9, 6, 7, 6, 8, 5, 5, 6, 6, 
                        3, 5, 6, 5, 8, 7, 7, 6, 7, 6, 
                        5, 6, 7, 7, 8, 6, 7, 6, 7, 7, 
                        7, 6, 7, 7, 6, 6, 7, 5, 5, 5, 
                        5, 3, 4, 4, 4, 5, 6, 6, 8, 8, 
                        7, 7, 7, 6, 6, 6, 7, 6, 7, 6, 
                        6, 5, 5, 6, 6, 6, 7, 8, 4, 9, 
                        6, 6, 6, 4, 3, 3, 3, 3, 5, 2, 
                        5, 3, 4, 6, 6, 3, 5, 6, 6, 5, 
                        6, 6, 6, 5, 1, 7, 3, 3, 5, 2, 
                        5, 3
                    };
                    break;
                case 18:
                    characters = new char[]{
                        'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                        'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                        'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                        'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                        'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', 'a', 'æ', 'b', 'c', 
                        'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 
                        'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 
                        'w', 'x', 'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 
                        'ç', 'č', 'ď', 'é', 'è', 'ë', 'ê', 'í', 'ì', 'ï', 
                        'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô', 'õ', 'ú', 
                        'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 
                        'ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', 
                        '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_', 
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
                        '|', '©', '(', ')', '/', ';', '$', ' '
                    };
                    widths = new short[]{
                        10, 13, 9, 9, 9, 12, 7, 7, 10, 9, 
                        3, 6, 9, 7, 12, 10, 11, 8, 11, 9, 
                        8, 9, 9, 10, 14, 9, 9, 9, 10, 10, 
                        10, 10, 11, 10, 9, 9, 10, 8, 7, 7, 
                        7, 4, 3, 5, 5, 7, 9, 9, 11, 11, 
                        11, 11, 11, 9, 9, 9, 9, 9, 9, 9, 
                        9, 8, 8, 8, 9, 8, 7, 12, 8, 7, 
                        8, 8, 8, 6, 8, 8, 2, 4, 7, 3, 
                        12, 8, 9, 9, 9, 5, 7, 5, 7, 8, 
                        11, 9, 8, 7, 7, 7, 7, 7, 7, 7, 
                        7, 7, 12, 8, 8, 8, 8, 4, 4, 5, 
                        5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 
                        8, 8, 8, 7, 8, 5, 6, 6, 7, 6, 
                        7, 9, 10, 12, 5, 13, 9, 8, 8, 5, 
                        2, 2, 2, 2, 5, 2, 6, 3, 6, 9, 
                        8, 4, 7, 7, 8, 7, 7, 7, 7, 8, 
                        2, 10, 4, 3, 5, 3, 7, 10
                    };
                    break;
                // The 25-pixel-high image pairs the default character array with a 15-entry width
                // table.
                case 25:
                    widths = new short[]{19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13};
                    break;
            }
        }
        
        if (fontType == 3) {
            characters = new char[]{
                'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', 
                '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', 
                '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', 
                '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', 
                '$', ' '
            };
            switch (img.getHeight()) {
                case 9:
                    extraWidth = 1;
                    characters = new char[]{
                        'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                        'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                        'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                        'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                        'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', 
                        '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', 
                        '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', 
                        '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', 
                        '$', ' '
                    };
                    widths = new short[]{
                        5, 6, 4, 4, 4, 5, 4, 3, 4, 4, 
                        1, 3, 5, 4, 5, 4, 4, 4, 4, 4, 
                        4, 5, 4, 5, 7, 5, 5, 4, 5, 5, 
                        5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 
                        4, 1, 1, 3, 3, 4, 4, 4, 4, 4, 
                        4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 
                        4, 4, 4, 5, 4, 4, 4, 5, 2, 6, 
                        5, 4, 5, 2, 1, 1, 1, 1, 3, 1, 
                        3, 1, 3, 4, 3, 2, 3, 3, 4, 3, 
                        3, 3, 3, 3, 1, 6, 2, 2, 2, 1, 
                        3, 2
                    };
                    break;
                case 11:
                    widths = new short[]{
                        6, 9, 6, 7, 6, 8, 5, 5, 6, 6, 
                        3, 5, 6, 5, 8, 7, 7, 6, 7, 6, 
                        5, 6, 7, 6, 9, 6, 7, 6, 7, 7, 
                        7, 6, 7, 7, 6, 6, 7, 5, 5, 5, 
                        5, 3, 4, 4, 4, 5, 6, 6, 8, 8, 
                        8, 7, 7, 6, 6, 6, 6, 6, 7, 6, 
                        6, 5, 5, 6, 6, 6, 7, 8, 4, 9, 
                        6, 6, 6, 4, 3, 3, 3, 2, 5, 2, 
                        4, 3, 4, 6, 6, 3, 5, 5, 6, 5, 
                        6, 6, 6, 5, 1, 7, 3, 3, 5, 2, 
                        5, 3
                    };
                    break;
                case 18:
                    characters = new char[]{
                        'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                        'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                        'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                        'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                        'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', 'a', 'æ', 'b', 'c', 
                        'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 
                        'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 
                        'w', 'x', 'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 
                        'ç', 'č', 'ď', 'é', 'è', 'ë', 'ê', 'í', 'ì', 'ï', 
                        'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô', 'õ', 'ú', 
                        'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 
                        'ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', 
                        '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_', 
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
                        '|', '©', '(', ')', '/', ';', '$', ' '
                    };
                    widths = new short[]{
                        10, 13, 9, 9, 9, 12, 7, 7, 10, 9, 
                        3, 6, 9, 7, 12, 10, 11, 8, 11, 9, 
                        8, 9, 9, 10, 14, 9, 9, 9, 10, 10, 
                        10, 10, 11, 10, 9, 9, 10, 8, 7, 7, 
                        7, 4, 3, 5, 5, 7, 9, 9, 11, 11, 
                        11, 11, 11, 9, 9, 9, 9, 9, 9, 9, 
                        9, 8, 8, 8, 9, 8, 7, 12, 8, 7, 
                        8, 8, 8, 6, 8, 8, 2, 4, 7, 3, 
                        12, 8, 9, 9, 9, 5, 7, 5, 7, 8, 
                        11, 9, 8, 7, 7, 7, 7, 7, 7, 7, 
                        7, 7, 12, 8, 8, 8, 8, 4, 4, 5, 
                        5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 
                        8, 8, 8, 7, 8, 5, 6, 6, 7, 6, 
                        7, 9, 10, 12, 5, 13, 9, 8, 8, 5, 
                        2, 2, 2, 2, 5, 2, 6, 3, 6, 9, 
                        8, 4, 7, 7, 8, 7, 7, 7, 7, 8, 
                        2, 10, 4, 3, 5, 3, 7, 10
                    };
                    break;
                case 25:
                    widths = new short[]{19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13};
                    break;
            }
        }
        
        if (fontType == 2) {
            characters = new char[]{
                'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', 
                '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', 
                '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', 
                '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', 
                '$', ' '
            };
            switch (img.getHeight()) {
                case 9:
                    extraWidth = 1;
                    characters = new char[]{
                        'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                        'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                        'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                        'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                        'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', 
                        '+', '=', '÷', '-', '.', ',', ':', '\'', '"', '!', 
                        '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', 
                        '6', '7', '8', '9', '|', '©', '(', ')', '/', ';', 
                        '$', ' '
                    };
                    widths = new short[]{
                        5, 6, 4, 4, 4, 5, 4, 3, 4, 4, 
                        1, 3, 5, 4, 5, 4, 4, 4, 4, 4, 
                        4, 5, 4, 5, 7, 5, 5, 4, 5, 5, 
                        5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 
                        4, 1, 1, 3, 3, 4, 4, 4, 4, 4, 
                        4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 
                        4, 4, 4, 5, 4, 4, 4, 5, 2, 6, 
                        5, 4, 5, 2, 1, 1, 1, 1, 3, 1, 
                        3, 1, 3, 4, 3, 2, 3, 3, 4, 3, 
                        3, 3, 3, 3, 1, 6, 2, 2, 2, 1, 
                        3, 2
                    };
                    break;
                case 11:
                    widths = new short[]{
                        6, 9, 6, 7, 6, 8, 5, 5, 6, 6, 
                        3, 4, 6, 5, 8, 7, 7, 6, 7, 6, 
                        5, 6, 7, 7, 9, 7, 7, 6, 7, 7, 
                        7, 7, 7, 7, 6, 6, 7, 5, 5, 5, 
                        6, 3, 3, 4, 4, 5, 6, 6, 8, 7, 
                        7, 7, 7, 7, 6, 6, 7, 6, 7, 5, 
                        6, 5, 5, 6, 6, 6, 7, 8, 4, 9, 
                        6, 6, 6, 4, 3, 3, 3, 2, 5, 2, 
                        5, 3, 4, 6, 6, 3, 5, 6, 5, 5, 
                        6, 5, 5, 6, 2, 7, 3, 3, 4, 3, 
                        5, 0, 6
                    };
                    break;
                case 18:
                    characters = new char[]{
                        'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                        'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                        'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                        'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                        'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', 'a', 'æ', 'b', 'c', 
                        'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 
                        'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 
                        'w', 'x', 'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 
                        'ç', 'č', 'ď', 'é', 'è', 'ë', 'ê', 'í', 'ì', 'ï', 
                        'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô', 'õ', 'ú', 
                        'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 
                        'ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', 
                        '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_', 
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
                        '|', '©', '(', ')', '/', ';', '$', ' '
                    };
                    widths = new short[]{
                        10, 13, 9, 9, 9, 12, 7, 7, 10, 9, 
                        3, 6, 9, 7, 12, 10, 11, 8, 11, 9, 
                        8, 9, 9, 10, 14, 9, 9, 9, 10, 10, 
                        10, 10, 11, 10, 9, 9, 10, 8, 7, 7, 
                        7, 4, 3, 5, 5, 7, 9, 9, 11, 11, 
                        11, 11, 11, 9, 9, 9, 9, 9, 9, 9, 
                        9, 8, 8, 8, 9, 8, 7, 12, 8, 7, 
                        8, 8, 8, 6, 8, 8, 2, 4, 7, 3, 
                        12, 8, 9, 9, 9, 5, 7, 5, 7, 8, 
                        11, 9, 8, 7, 7, 7, 7, 7, 7, 7, 
                        7, 7, 12, 8, 8, 8, 8, 4, 4, 5, 
                        5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 
                        8, 8, 8, 7, 8, 5, 6, 6, 7, 6, 
                        7, 9, 10, 12, 5, 13, 9, 8, 8, 5, 
                        2, 2, 2, 2, 5, 2, 6, 3, 6, 9, 
                        8, 4, 7, 7, 8, 7, 7, 7, 7, 8, 
                        2, 10, 4, 3, 5, 3, 7, 10
                    };
                    break;
                case 25:
                    widths = new short[]{19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13};
                    break;
            }
        }
        
        if (fontType == 4) {
            characters = new char[]{
                'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', 'a', 'æ', 'b', 'c', 
                'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 
                'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 
                'w', 'x', 'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 
                'ç', 'č', 'ď', 'é', 'è', 'ë', 'ê', 'í', 'ì', 'ï', 
                'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô', 'õ', 'ú', 
                'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 
                'ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', 
                '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_', 
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
                '|', '©', '(', ')', '/', ';', '$', ' '
            };
            // Type 4 starts from the 168-glyph set that includes lowercase, so the 18 and 26
            // height cases use it directly. Height 12 assigns the same set again and sets
            // extraWidth to 1, as height 26 also does.
            switch (img.getHeight()) {
                // The 6-pixel-high image pairs the 168-glyph set with a 15-entry width table.
                case 6:
                    widths = new short[]{4, 2, 4, 3, 5, 3, 4, 3, 4, 4, 3, 2, 1, 1, 3};
                    break;
                case 12:
                    extraWidth = 1;
                    characters = new char[]{
                        'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 
                        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 
                        'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
                        'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 
                        'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 
                        'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', 'a', 'æ', 'b', 'c', 
                        'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 
                        'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 
                        'w', 'x', 'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 
                        'ç', 'č', 'ď', 'é', 'è', 'ë', 'ê', 'í', 'ì', 'ï', 
                        'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô', 'õ', 'ú', 
                        'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 
                        'ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', 
                        '.', ',', ':', '\'', '"', '!', '?', '¡', '¿', '_', 
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
                        '|', '©', '(', ')', '/', ';', '$', ' '
                    };
                    widths = new short[]{
                        7, 9, 4, 5, 5, 6, 5, 4, 5, 5, 
                        1, 4, 5, 4, 7, 5, 5, 4, 5, 5, 
                        4, 5, 5, 7, 9, 5, 5, 6, 7, 7, 
                        7, 7, 7, 7, 5, 5, 5, 5, 5, 5, 
                        5, 2, 2, 3, 3, 3, 5, 5, 5, 5, 
                        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 
                        5, 4, 4, 5, 6, 4, 4, 7, 4, 4, 
                        4, 4, 4, 3, 4, 4, 1, 2, 4, 1, 
                        7, 4, 4, 4, 4, 3, 4, 3, 4, 5, 
                        5, 4, 5, 3, 4, 4, 4, 4, 4, 4, 
                        4, 4, 6, 4, 4, 4, 4, 2, 2, 3, 
                        3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 
                        4, 4, 4, 4, 5, 3, 3, 4, 4, 4, 
                        4, 4, 6, 8, 3, 6, 5, 4, 5, 2, 
                        1, 1, 1, 1, 3, 1, 5, 1, 4, 5, 
                        4, 2, 4, 4, 5, 4, 4, 4, 4, 4, 
                        1, 7, 3, 3, 3, 1, 5, 3
                    };
                    break;
                case 18:
                    widths = new short[]{
                        10, 13, 8, 9, 10, 12, 8, 8, 11, 10, 
                        3, 6, 9, 8, 12, 9, 11, 9, 11, 9, 
                        8, 9, 10, 10, 14, 10, 10, 9, 11, 11, 
                        10, 10, 10, 11, 9, 10, 10, 7, 7, 7, 
                        7, 4, 5, 7, 6, 7, 10, 9, 11, 11, 
                        11, 11, 11, 9, 9, 10, 9, 9, 10, 9, 
                        9, 8, 8, 9, 9, 8, 8, 12, 9, 8, 
                        9, 9, 8, 6, 8, 8, 3, 5, 8, 3, 
                        13, 8, 9, 9, 9, 6, 7, 5, 8, 8, 
                        12, 9, 9, 8, 7, 8, 8, 8, 7, 8, 
                        7, 7, 11, 8, 8, 8, 8, 5, 4, 6, 
                        5, 5, 8, 8, 9, 9, 9, 9, 9, 8, 
                        8, 8, 8, 8, 8, 6, 5, 6, 7, 7, 
                        7, 8, 11, 12, 6, 13, 9, 10, 9, 5, 
                        3, 4, 3, 3, 7, 3, 6, 4, 6, 9, 
                        9, 5, 8, 8, 9, 8, 8, 8, 9, 8, 
                        2, 11, 5, 5, 7, 4, 7, 4
                    };
                    break;
                case 25:
                    widths = new short[]{19, 11, 18, 16, 19, 16, 17, 18, 17, 17, 17, 10, 6, 6, 13};
                    break;
                case 26:
                    extraWidth = 1;
                    widths = new short[]{
                        15, 19, 12, 13, 15, 17, 11, 10, 14, 12, 
                        4, 8, 13, 10, 18, 13, 16, 11, 16, 11, 
                        11, 12, 13, 15, 21, 13, 14, 13, 14, 15, 
                        15, 14, 14, 15, 13, 13, 14, 10, 11, 11, 
                        10, 5, 5, 8, 7, 10, 13, 14, 16, 16, 
                        16, 16, 16, 14, 13, 13, 13, 14, 13, 12, 
                        12, 11, 11, 12, 12, 12, 10, 19, 13, 10, 
                        12, 13, 11, 8, 12, 11, 4, 6, 12, 3, 
                        19, 11, 13, 13, 12, 7, 9, 9, 11, 12, 
                        18, 12, 12, 10, 11, 11, 11, 11, 10, 10, 
                        10, 10, 16, 12, 11, 11, 12, 5, 5, 9, 
                        6, 8, 11, 11, 13, 13, 13, 12, 13, 11, 
                        12, 11, 11, 12, 12, 7, 8, 8, 9, 10, 
                        11, 12, 15, 17, 8, 19, 13, 14, 13, 7, 
                        5, 5, 5, 3, 9, 5, 9, 5, 9, 13, 
                        12, 7, 11, 11, 13, 11, 13, 11, 11, 12, 
                        3, 16, 5, 5, 8, 5, 11, 8
                    };
                    break;
            }
        }
        
        // Digit strips are keyed on width, and each table adds up to it: 10+6+9+8+12+8+11+8+10+10
        // = 92, and the 125 and 165 tables likewise. extraWidth grows with size: 2, 2, then 3.
        if (fontType == 7) {
            characters = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            switch (img.getWidth()) {
                case 92:
                    widths = new short[]{10, 6, 9, 8, 12, 8, 11, 8, 10, 10};
                    extraWidth = 2;
                    break;
                case 125:
                    widths = new short[]{14, 8, 12, 11, 16, 11, 14, 11, 14, 14};
                    extraWidth = 2;
                    break;
                case 165:
                    widths = new short[]{19, 10, 15, 14, 22, 15, 19, 14, 18, 19};
                    extraWidth = 3;
                    break;
            }
        }
        
        // A font type other than 1, 2, 3, 4 or 7, or an image size with no case in its branch,
        // leaves widths null, and widths[0] then throws NullPointerException.
        return new TextFont(img, characters, widths, extraWidth, widths[0]);
    }
    
    public static void loadFont(int index) {
        // A slot that already holds a font is kept, so changing a font needs releaseFont first.
        if (fonts[index] != null) {
            return;
        }
        
        Image fontImage = null;
        
        switch (index) {
            // Slots 0 and 4 read the same font_16.png file as type 4 but keep separate TextFont
            // objects. A missing image leaves the slot null.
            case 0:
                fontImage = loadImage(imagePath + "font_16.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, 4);
                }
                break;
            case 1:
                fontImage = loadImage(imagePath + "font_10.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, index);
                }
                break;
            case 2:
                fontImage = loadImage(imagePath + "font_10_f.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, index);
                }
                break;
            case 3:
                fontImage = loadImage(imagePath + "font_10_c.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, index);
                }
                break;
            case 4:
                fontImage = loadImage(imagePath + "font_16.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, index);
                }
                break;
            case 5:
                fontImage = loadImage(imagePath + "font_blackjack.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, index);
                }
                break;
            case 6:
                fontImage = loadImage(imagePath + "font_poker.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, index);
                }
                break;
            case 7:
                fontImage = loadImage(imagePath + "rnr.png");
                if (fontImage != null) {
                    fonts[index] = createTextFont(fontImage, index);
                }
                break;
            // Slots 8 to 11 are digit strips built by createDigitFont rather than createTextFont.
            case 8:
                fontImage = loadImage(imagePath + "rnsb.png");
                if (fontImage != null) {
                    fonts[index] = createDigitFont(fontImage);
                }
                break;
            case 9:
                fontImage = loadImage(imagePath + "rns.png");
                if (fontImage != null) {
                    fonts[index] = createDigitFont(fontImage);
                }
                break;
            case 10:
                fontImage = loadImage(imagePath + "rnsw.png");
                if (fontImage != null) {
                    fonts[index] = createDigitFont(fontImage);
                }
                break;
            case 11:
                fontImage = loadImage(imagePath + "rn_0.png");
                if (fontImage != null) {
                    fonts[index] = createDigitFont(fontImage);
                }
                break;
        }
    }
    
    public static void releaseFont(int index) {
        // The HUD fonts 1 to 4 are also cleared by unloadHudImages; slot 0 is cleared only here.
        fonts[index] = null;
    }
    
    public static void setLanguage(String lang) {
        language = lang;
        // The folder is built from the code, e.g. "de" gives "/lang/de/", which the next loadTexts
        // call reads from; texts already loaded keep the old language until then.
        langPath = "/lang/" + lang + "/";
        if (lang == "ru") {
            russianLayout = true;
        } else {
            russianLayout = false;
        }
    }
    
    public static void loadTexts(int index) {
        // The index argument is ignored: slot 0 is always replaced. If setLanguage has not run,
        // langPath is still "/" and the path is "/text.csr".
        String path = langPath + "text.csr";
        texts[0] = new ResourceFile(GameMidlet.instance, path);
    }
    
    public static void loadMenuAssets() {
        // Loading is guarded by backgroundImage, which loadGameAssets and loadBackgroundLayout
        // also set, so if either ran first this method loads nothing (paneImage and the panel
        // sprites included) until the background is released.
        if (backgroundImage == null) {
            backgroundImage = loadImage("/bck.png");
            paneImage = loadImage("/pnc.png");
            paneWidth = paneImage.getWidth();
            paneHeight = paneImage.getHeight();
            iconFrameSprite = createSprite(loadImage("/icf.png"), 13, 4);
            iconWidth = iconFrameSprite.getWidth();
            iconWidth = iconFrameSprite.getHeight();
            iconBackSprite = createSprite(loadImage("/icb.png"), 1, 1);
            iconRaImage = loadImage("/ira.png");
            iconWidth = iconBackSprite.getWidth();
            iconHeight = iconBackSprite.getHeight();
            panelDotSprite = createSprite(loadImage("/pdsb.png"), 3, 1);
            panelDotWidth = panelDotSprite.getWidth();
            panelDotHeight = panelDotSprite.getHeight();
            panelButtonSprite = createSprite(loadImage("/pnb.png"), 2, 1);
            panelButtonWidth = panelButtonSprite.getWidth();
            panelButtonHeight = panelButtonSprite.getHeight();
            chipFrameSprite = createSprite(loadImage("/pcfr.png"), 1, 3);
            chipFrameWidth = chipFrameSprite.getWidth();
            chipFrameHeight = chipFrameSprite.getHeight();
            // The HUD images and fonts are loaded last; the sizes read above need each file to be
            // present.
            loadHudImages();
        }
    }
    
    public static void releaseMenuAssets() {
        // Leaves the HUD images and fonts loaded; unloadHudImages releases those separately.
        backgroundImage = null;
        paneImage = null;
        iconFrameSprite = null;
        iconBackSprite = null;
        iconRaImage = null;
        panelDotSprite = null;
        panelButtonSprite = null;
        chipFrameSprite = null;
    }
    
    public static void loadGameAssets() {
        // Unlike loadMenuAssets there is no guard, so each call reloads and replaces these images.
        backgroundImage = loadImage("/bck.png");
        statusImage = loadImage("/st.png");
        napImage = loadImage("/nap.png");
        overlayImage = loadImage("/ov.png");
        iconFrameSprite = createSprite(loadImage("/icf.png"), 13, 4);
        iconWidth = iconFrameSprite.getWidth();
        iconWidth = iconFrameSprite.getHeight();
        iconBackSprite = createSprite(loadImage("/icb.png"), 1, 1);
        iconRaImage = loadImage("/ira.png");
        iconWidth = iconBackSprite.getWidth();
        iconHeight = iconBackSprite.getHeight();
        shadowImage = loadImage("/sh.png");
        shadowWidth = shadowImage.getWidth();
        shadowImage.getHeight();
        bodyImage = loadImage("/bd.png");
        bodyImage.getWidth();
        bodyImage.getHeight();
        bottomImage = loadImage("/bt.png");
        bottomWidth = bottomImage.getWidth();
        bottomHeight = bottomImage.getHeight();
        // Fixed dialog values; centerOffsetX subtracts dialogHeight from the screen width, e.g.
        // 240 gives (240 - 50) / 2 = 95.
        dialogWidth = 30;
        dialogHeight = 50;
        centerOffsetX = (GameView.screenWidth - dialogHeight) / 2;
        dialogTop = 205;
        loadHudImages();
    }
    
    public static void loadBackgroundLayout() {
        // Sets the same dialog values as loadGameAssets but loads only the background and HUD set.
        backgroundImage = loadImage("/bck.png");
        dialogWidth = 30;
        dialogHeight = 50;
        centerOffsetX = (GameView.screenWidth - dialogHeight) / 2;
        dialogTop = 205;
        loadHudImages();
    }
    
    public static void unloadBackground() {
        // Drops the background and the HUD set, then asks the VM to collect so the memory can be
        // reused before the next screen loads.
        backgroundImage = null;
        unloadHudImages();
        System.gc();
    }
    
    public static void unloadGameAssets() {
        // HUD images and fonts stay loaded; unloadHudImages must be called separately to free
        // them.
        backgroundImage = null;
        iconFrameSprite = null;
        iconBackSprite = null;
        iconRaImage = null;
        shadowImage = null;
        bodyImage = null;
        bottomImage = null;
        statusImage = null;
        napImage = null;
        overlayImage = null;
        System.gc();
    }
    
    private static void loadHudImages() {
        // These HUD images are used straight away for their sizes, so each file must load.
        lostIconImage = loadImage("/ihl.png");
        lostIconWidth = lostIconImage.getWidth();
        lostIconHeight = lostIconImage.getHeight();
        footerImage = loadImage("/idl.png");
        footerWidth = footerImage.getWidth();
        footerHeight = footerImage.getHeight();
        okImage = loadImage("/ok.png");
        okImage.getWidth();
        okHeight = okImage.getHeight();
        pauseImage = loadImage("/pauza.png");
        pauseWidth = pauseImage.getWidth();
        pauseImage.getHeight();
        menuBackImage = loadImage("/iobck.png");
        menuBackWidth = menuBackImage.getWidth();
        menuBackHeight = menuBackImage.getHeight();
        // The dizzy image is optional: if it is missing, dizzyWidth and dizzyHeight keep their
        // earlier values, which start at 0.
        dizzyImage = loadImage("/idz.png");
        if (dizzyImage != null) {
            dizzyWidth = dizzyImage.getWidth();
            dizzyHeight = dizzyImage.getHeight();
        }
        // Three-frame sheets are split horizontally; the sizes read afterwards are per frame, not
        // per sheet.
        chipSprite = createSprite(loadImage("/is.png"), 3, 1);
        chipWidth = chipSprite.getWidth();
        chipHeight = chipSprite.getHeight();
        
        buttonSprite = createSprite(loadImage("/ib.png"), 3, 1);
        createSprite(loadImage("/ib1.png"), 3, 1);
        buttonWidth = buttonSprite.getWidth();
        buttonHeight = buttonSprite.getHeight();
        
        panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        panelSpriteWidth = panelSprite.getWidth();
        panelSpriteHeight = panelSprite.getHeight();
        
        bigButtonSprite = createSprite(loadImage("/bhb.png"), 3, 3);
        bigButtonWidth = bigButtonSprite.getWidth();
        bigButtonHeight = bigButtonSprite.getHeight();
        
        scrollSprite = createSprite(loadImage("/bvs.png"), 3, 1);
        scrollSprite.getWidth();
        scrollSprite.getHeight();
        
        iconSprite = createSprite(loadImage("/il.png"), 16, 1);
        if (iconSprite != null) {
            iconSprite.getWidth();
            iconSprite.getHeight();
        }
        
        zoomSprite = createSprite(loadImage("/iz.png"), 5, 1);
        zoomWidth = zoomSprite.getWidth();
        zoomHeight = zoomSprite.getHeight();
        
        zoom1Sprite = createSprite(loadImage("/iz1.png"), 5, 1);
        
        // loadFont skips slots already loaded, so calling this method again does not rebuild these
        // fonts.
        loadFont(4);
        loadFont(1);
        loadFont(3);
        loadFont(2);
    }
    
    public static void unloadHudImages() {
        lostIconImage = null;
        footerImage = null;
        okImage = null;
        pauseImage = null;
        menuBackImage = null;
        dizzyImage = null;
        chipSprite = null;
        buttonSprite = null;
        panelSprite = null;
        bigButtonSprite = null;
        scrollSprite = null;
        iconSprite = null;
        zoomSprite = null;
        zoom1Sprite = null;
        // fonts[0] is left in place; only the four fonts loaded by loadHudImages are released.
        fonts[4] = null;
        fonts[1] = null;
        fonts[3] = null;
        fonts[2] = null;
        System.gc();
    }
    
    public static void paintMenuFrame(Graphics g) {
        paintBackground(g);
        // The three overlay images come only from loadGameAssets, so this small-layout branch
        // needs that call first. Anchor 0 is treated as top-left by drawImage.
        if (useSmallLayout) {
            g.drawImage(napImage, 0, lostIconHeight + (napImage.getHeight() >> 1), 0);
            g.drawImage(statusImage, 0, GameView.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            // Centred horizontally on the top edge of the status bar image.
            g.drawImage(overlayImage, GameView.screenWidth >> 1, GameView.screenHeight - statusImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
        }
    }
    
    public static void paintBackground(Graphics g) {
        if (backgroundImage == null) {
            return;
        }
        // Resets the clip first so that a clip left by an earlier drawing call does not cut the
        // background off. Tiles cover screen / tile + 1 per axis, e.g. 240 wide with 64-pixel
        // tiles gives 240 / 64 + 1 = 4 columns spanning 256 pixels.
        int imgWidth = backgroundImage.getWidth();
        int imgHeight = backgroundImage.getHeight();
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
        for (int x = 0; x < GameView.screenWidth / imgWidth + 1; x++) {
            for (int y = 0; y < GameView.screenHeight / imgHeight + 1; y++) {
                g.drawImage(backgroundImage, x * imgWidth, y * imgHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    public static void paintSplitDialog(int dialogType, Graphics g) {
        // Loads its own font and sprites on demand, so this dialog can be painted without the HUD
        // set.
        if (fonts[0] == null) {
            loadFont(0);
        }
        if (scrollSprite == null) {
            scrollSprite = createSprite(loadImage("/bvs.png"), 3, 1);
            scrollSprite.getWidth();
            scrollSprite.getHeight();
        }
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        TextFont font = fonts[0];
        int fontHeight = font.getHeight();
        // Shifts bind more loosely than arithmetic, so the width is (w / 3) << 1: 240 wide gives a
        // box 160 wide starting at x 40. The box is vertically centred on two thirds of the screen
        // height, e.g. 320 gives 212 - boxHeight / 2.
        int boxX = GameView.screenWidth / 6;
        int boxWidth = GameView.screenWidth / 3 << 1;
        int boxHeight = scrollSprite.getHeight() + (fontHeight << 2);
        int boxY = (GameView.screenHeight / 3 << 1) - (boxHeight >> 1);
        // The vertical centre of the scroll sprite, which is drawn fontHeight below the box top;
        // it is stored for code outside this method.
        splitDialogY = boxY + fontHeight + (scrollSprite.getHeight() >> 1);
        drawPanelFrame(boxX, boxY, boxWidth, boxHeight, panelSprite, 12418541, g);
        scrollSprite.setFrame(0);
        // Parses as (w - spriteWidth) >> 1, which centres the sprite horizontally.
        scrollSprite.setPosition(GameView.screenWidth - scrollSprite.getWidth() >> 1, boxY + fontHeight);
        scrollSprite.paint(g);
        font.drawString(g, "DRAW SPLIT DIALOG", GameView.screenWidth >> 1, boxY + boxHeight - (fontHeight << 1), Graphics.TOP | Graphics.HCENTER);
    }
    
    public static void paintInfoPanel(Graphics g) {
        // Uses the panel built by the last prepareMessageBox or prepareStatsText call, with the
        // text centred.
        paintScrollPanelFull(g);
    }
    
    public static void prepareNoMoneyDialog() {
        noMoneyText = null;
        // Needs fonts[0] loaded and footerHeight set by loadHudImages. Padding is a quarter of the
        // font height, e.g. 16 gives 4, and it overwrites the shared statsPad that the scroll
        // panel painters read.
        statsPad = fonts[0].getHeight() >> 2;
        // The box spans 8/10 of the width with a 1/10 margin on each side: 240 wide gives 192
        // starting at 24, leaving 184 for text after the padding.
        dialogInnerWidth = GameView.screenWidth / 10 << 3;
        dialogLeft = GameView.screenWidth / 10;
        dialogTextWidth = dialogInnerWidth - (statsPad << 1);
        noMoneyText = new TextBlock(fonts[0]);
        noMoneyText.setText(GameView.resources.getText("NO_MONEY"), dialogTextWidth);
        dialogBoxHeight = noMoneyText.getTextHeight() + (statsPad << 1);
        // Centres the box in the space above the footer: height 320, footer 20 and box 60 give
        // (320 - 20 - 60) >> 1 = 120.
        dialogTextY = GameView.screenHeight - footerHeight - dialogBoxHeight >> 1;
        dialogTextX = dialogLeft + statsPad;
        dialogTextHeight = dialogBoxHeight - (statsPad << 1);
        dialogTextTop = dialogTextY + statsPad;
        noMoneyRect = new Rect(dialogTextX, dialogTextTop, dialogTextWidth, dialogTextHeight);
    }
    
    public static void paintNoMoneyDialog(Graphics g) {
        // The panel sprite is loaded on demand, so the no-money dialog can be painted after the
        // HUD set was unloaded.
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        drawPanelFrame(dialogLeft, dialogTextY, dialogInnerWidth, dialogBoxHeight, panelSprite, 12418541, g);
        noMoneyText.paint(g, noMoneyRect, Graphics.TOP | Graphics.HCENTER);
    }
    
    public static void prepareBankruptDialog() {
        bankruptText = null;
        statsPad = fonts[0].getHeight() >> 2;
        bankruptBoxWidth = GameView.screenWidth / 10 << 3;
        bankruptLeft = GameView.screenWidth / 10;
        bankruptTextWidth = bankruptBoxWidth - (statsPad << 1);
        bankruptText = new TextBlock(fonts[0]);
        // A luck level below 5 shows the BANKRUPT text; 5 and above show BANKRUPT_5.
        if (Bankroll.getLuckLevel() < 5) {
            bankruptText.setText(GameView.resources.getText("BANKRUPT"), bankruptTextWidth);
        } else {
            bankruptText.setText(GameView.resources.getText("BANKRUPT_5"), bankruptTextWidth);
        }
        bankruptBoxHeight = bankruptText.getTextHeight() + (statsPad << 1);
        bankruptTop = GameView.screenHeight - footerHeight - bankruptBoxHeight >> 1;
        bankruptTextX = bankruptLeft + statsPad;
        bankruptTextHeight = bankruptBoxHeight - (statsPad << 1);
        bankruptTextTop = bankruptTop + statsPad;
        bankruptRect = new Rect(bankruptTextX, bankruptTextTop, bankruptTextWidth, bankruptTextHeight);
    }
    
    public static void paintBankruptDialog(Graphics g) {
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        drawPanelFrame(bankruptLeft, bankruptTop, bankruptBoxWidth, bankruptBoxHeight, panelSprite, 12418541, g);
        bankruptText.paint(g, bankruptRect, Graphics.TOP | Graphics.HCENTER);
    }
    
    public static void prepareLostDialog(int loseAmount) {
        lostText = null;
        statsPad = fonts[0].getHeight() >> 2;
        lostBoxWidth = GameView.screenWidth / 10 << 3;
        lostLeft = GameView.screenWidth / 10;
        lostTextWidth = lostBoxWidth - (statsPad << 1);
        lostText = new TextBlock(fonts[0]);
        messageBuffer.setLength(0);
        // The BUST line is added only when the current screen is GameView.soundPlayer and the
        // blackjack round records a player bust; both variants then show LOST_TEXT with its "X"
        // placeholder filled by the formatted amount.
        if (GameView.screen == GameView.soundPlayer && GameRound.playerBust) {
            messageBuffer.append(GameView.resources.getText("BUST"));
            messageBuffer.append("\n");
            messageBuffer.append(replaceText(GameView.resources.getText("LOST_TEXT"), "X", Bankroll.formatAmount(loseAmount)));
        } else {
            messageBuffer.append(replaceText(GameView.resources.getText("LOST_TEXT"), "X", Bankroll.formatAmount(loseAmount)));
        }
        lostText.setText(messageBuffer.toString(), lostTextWidth);
        lostBoxHeight = lostText.getTextHeight() + (statsPad << 1);
        lostTop = GameView.screenHeight - footerHeight - lostBoxHeight >> 1;
        lostTextX = lostLeft + statsPad;
        lostTextHeight = lostBoxHeight - (statsPad << 1);
        lostTextTop = lostTop + statsPad;
        lostRect = new Rect(lostTextX, lostTextTop, lostTextWidth, lostTextHeight);
    }
    
    public static String replaceText(String source, String pattern, String replacement) {
        StringBuffer sb = new StringBuffer();
        // Copies the text between matches and appends the replacement at each one, e.g. "A X B X"
        // with "X" and "5" gives "A 5 B 5". With no match the source is copied unchanged. An empty
        // pattern matches at start without moving it, so the loop would not end; the patterns used
        // here are "X" and "(X)".
        int index = source.indexOf(pattern);
        int start = 0;
        int patternLen = pattern.length();
        while (index != -1) {
            sb.append(source.substring(start, index)).append(replacement);
            start = index + patternLen;
            index = source.indexOf(pattern, start);
        }
        sb.append(source.substring(start, source.length()));
        return sb.toString();
    }
    
    public static void paintLostDialog(Graphics g) {
        // Requires prepareLostDialog to have run, since it builds lostText and lostRect.
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        drawPanelFrame(lostLeft, lostTop, lostBoxWidth, lostBoxHeight, panelSprite, 12418541, g);
        lostText.paint(g, lostRect, Graphics.TOP | Graphics.HCENTER);
    }
    
    public static void prepareWinDialog(int winAmount, int betAmount) {
        winText = null;
        // Builds a three-line message (congratulations, bet amount, won amount), with two spaces
        // between each label and its amount.
        statsPad = fonts[0].getHeight() >> 2;
        winBoxWidth = GameView.screenWidth / 10 << 3;
        winLeft = GameView.screenWidth / 10;
        winTextInnerWidth = winBoxWidth - (statsPad << 1);
        messageBuffer.setLength(0);
        messageBuffer.append(GameView.resources.getText("CONGRATULATIONS"));
        messageBuffer.append("\n");
        messageBuffer.append(GameView.resources.getText("YOU_BET"));
        messageBuffer.append("  ");
        messageBuffer.append(Bankroll.formatAmount(betAmount));
        messageBuffer.append("\n");
        messageBuffer.append(GameView.resources.getText("AND_WON"));
        messageBuffer.append("  ");
        messageBuffer.append(Bankroll.formatAmount(winAmount));
        // When a luck bonus is active and the level is above 0, the bonus line is added and the
        // bonus is credited through Bankroll.addMoney. Each call credits it again, so this runs
        // once per win.
        if (Bankroll.luckBonusState > 0 && Bankroll.getLuckLevel() > 0) {
            messageBuffer.append("\n");
            messageBuffer.append(GameView.resources.getText("LUCK_BONUS"));
            messageBuffer.append("  ");
            messageBuffer.append(Bankroll.formatAmount(Bankroll.getLuckBonus(winAmount)));
            Bankroll.addMoney(Bankroll.getLuckBonus(winAmount));
        }
        winText = new TextBlock(fonts[0]);
        winText.setText(messageBuffer.toString(), winTextInnerWidth);
        winBoxHeight = winText.getTextHeight() + (statsPad << 1);
        // Vertical placement follows the other dialogs: centred in the area above the footer.
        winTop = GameView.screenHeight - footerHeight - winBoxHeight >> 1;
        winTextX = winLeft + statsPad;
        winTextWidth = winBoxHeight - (statsPad << 1);
        winTextTop = winTop + statsPad;
        winRect = new Rect(winTextX, winTextTop, winTextInnerWidth, winTextWidth);
    }
    
    public static void paintWinDialog(Graphics g) {
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        // Requires prepareWinDialog to have run, since it builds winText and winRect.
        drawPanelFrame(winLeft, winTop, winBoxWidth, winBoxHeight, panelSprite, 12418541, g);
        winText.paint(g, winRect, Graphics.TOP | Graphics.HCENTER);
    }
    
    public static void paintStatsOverlay(Graphics g) {
        // Left-aligned variant of the same scroll panel, showing the scrollbar only when the text
        // overflows.
        paintScrollPanel(g);
    }
    
    public static void drawPanelFrame(int x, int y, int width, int height, Sprite cornerSprite, int fillColor, Graphics g) {
        // Nine-slice drawing from a 3x3 sheet whose frames are numbered row by row: 0, 2, 6 and 8
        // are the corners, 1 and 7 the top and bottom edges, and 3 and 5 the sides. The clip keeps
        // edge tiles between the corners, e.g. width 192 with 8-pixel tiles repeats 24 tiles but
        // shows only x + 8 to x + 184.
        g.setClip(x + cornerSprite.getWidth(), 0, width - (cornerSprite.getWidth() << 1), GameView.screenHeight);
        for (int i = 0; i < width / cornerSprite.getWidth(); i++) {
            cornerSprite.setFrame(1);
            cornerSprite.setPosition(x + i * cornerSprite.getWidth(), y);
            cornerSprite.paint(g);
            cornerSprite.setFrame(7);
            cornerSprite.setPosition(x + i * cornerSprite.getWidth(), y + height - cornerSprite.getHeight());
            cornerSprite.paint(g);
        }
        // Side tiles are clipped vertically the same way, repeating height / tileHeight times down
        // the left and right edges.
        g.setClip(0, y + cornerSprite.getHeight(), GameView.screenWidth, height - (cornerSprite.getHeight() << 1));
        for (int i = 0; i < height / cornerSprite.getHeight(); i++) {
            cornerSprite.setFrame(3);
            cornerSprite.setPosition(x, y + i * cornerSprite.getHeight());
            cornerSprite.paint(g);
            cornerSprite.setFrame(5);
            cornerSprite.setPosition(x + width - cornerSprite.getWidth(), y + i * cornerSprite.getHeight());
            cornerSprite.paint(g);
        }
        // The clip is reset to the full screen before the corners and fill, and stays that way for
        // later drawing.
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        cornerSprite.setFrame(0);
        cornerSprite.setPosition(x, y);
        cornerSprite.paint(g);
        cornerSprite.setFrame(2);
        cornerSprite.setPosition(x + width - cornerSprite.getWidth(), y);
        cornerSprite.paint(g);
        cornerSprite.setFrame(6);
        cornerSprite.setPosition(x, y + height - cornerSprite.getHeight());
        cornerSprite.paint(g);
        cornerSprite.setFrame(8);
        cornerSprite.setPosition(x + width - cornerSprite.getWidth(), y + height - cornerSprite.getHeight());
        cornerSprite.paint(g);
        g.setColor(fillColor);
        // The fill covers only the interior inside the edge tiles, so the frame art stays visible.
        g.fillRect(x + cornerSprite.getWidth(), y + cornerSprite.getHeight(), width - (cornerSprite.getWidth() << 1), height - (cornerSprite.getHeight() << 1));
    }
    
    public static void paintFooter(Graphics g, int buttonMask) {
        footerLeftActive = false;
        footerRightActive = false;
        // The strip is tiled screen / tile + 1 times so a partial tile covers the right end.
        for (int x = 0; x < GameView.screenWidth / footerWidth + 1; x++) {
            g.drawImage(footerImage, x * footerWidth, GameView.screenHeight - footerHeight, 0);
        }
        int margin = okHeight / 3;
        // Mask values: 0 draws ok and pause, 1 ok only, 2 pause only, 3 menu-back only, 4 ok and
        // menu-back. Any other value draws no icons and leaves both flags false.
        if (buttonMask == 1 || buttonMask == 0 || buttonMask == 4) {
            footerLeftActive = true;
            g.drawImage(okImage, margin, GameView.screenHeight - footerHeight + (footerHeight - okHeight) / 2, 0);
        }
        if (buttonMask == 2 || buttonMask == 0) {
            footerRightActive = true;
            g.drawImage(pauseImage, GameView.screenWidth - pauseWidth - margin, GameView.screenHeight - footerHeight + (footerHeight - okHeight) / 2, 0);
        }
        if (buttonMask == 3 || buttonMask == 4) {
            footerRightActive = true;
            g.drawImage(menuBackImage, GameView.screenWidth - menuBackWidth - margin, GameView.screenHeight - footerHeight + (footerHeight - menuBackHeight) / 2, 0);
        }
    }
    
    public static void paintCharsDialog(int direction, int animOffset, char[] textChars, boolean selected, Graphics g) {
        // Flags slot 5, the same slot that paintMenuItemPair uses for item 3, whose row this
        // method also uses.
        itemSelected[5] = true;
        int extraOffsetY = 0;
        int startX = 0;
        // Seven tiles start six button widths from the right edge, so with animOffset 0 the last
        // cap lies past the screen edge; a positive offset slides the whole button further right.
        startX = GameView.screenWidth - 6 * buttonWidth;
        int posY = getMenuItemY(3);
        startX += animOffset;
        for (int i = 0; i < 7; i++) {
            buttonSprite.setFrame(1);
            if (i == 0) {
                buttonSprite.setFrame(0);
            }
            if (i == 6) {
                buttonSprite.setFrame(2);
            }
            buttonSprite.setPosition(startX + i * buttonWidth, posY);
            buttonSprite.paint(g);
        }
        TextFont font = fonts[3];
        int textY = (buttonHeight - font.getHeight()) / 2;
        // The text is right-aligned to end textPadding before the end of the sixth tile and
        // centred vertically; anchor 20 is Graphics.TOP | Graphics.LEFT.
        font.drawChars(g, textChars, startX + 6 * buttonWidth - font.charsWidth(textChars) - textPadding, posY + textY, 20);
    }
    
    public static void paintMenuItem(int itemIndex, int offset, String text, Graphics g) {
        paintMenuItemPair(itemIndex, offset, text, null, false, g);
    }
    
    public static int getMenuItemY(int itemIndex) {
        // Left-side rows -2 and -1 stack upward from a base above the dizzy image, one and two
        // rows of buttonHeight + footerSpacing above it.
        int baseY = GameView.screenHeight - footerHeight - dizzyHeight - dizzyWidth / 6;
        switch (itemIndex) {
            case -2:
                return baseY - footerSpacing - buttonHeight;
            case -1:
                return baseY - (footerSpacing << 1) - (buttonHeight << 1);
            // Right-side rows 0 to 5 step upward from the footer by footerSpacing + buttonHeight:
            // height 320, footer 20, spacing 4 and button 24 give 320 - 20 - 4 - 24 + 12 = 284 for
            // row 0 and 256 for row 1. Any other index gives 0.
            case 0:
                return GameView.screenHeight - footerHeight - footerSpacing * (itemIndex + 1) - buttonHeight * (itemIndex + 1) + (buttonHeight >> 1);
            case 1:
                return GameView.screenHeight - footerHeight - footerSpacing * (itemIndex + 1) - buttonHeight * (itemIndex + 1) + (buttonHeight >> 1);
            case 2:
                return GameView.screenHeight - footerHeight - footerSpacing * (itemIndex + 1) - buttonHeight * (itemIndex + 1) + (buttonHeight >> 1);
            case 3:
                return GameView.screenHeight - footerHeight - footerSpacing * (itemIndex + 1) - buttonHeight * (itemIndex + 1) + (buttonHeight >> 1);
            case 4:
                return GameView.screenHeight - footerHeight - footerSpacing * (itemIndex + 1) - buttonHeight * (itemIndex + 1) + (buttonHeight >> 1);
            case 5:
                return GameView.screenHeight - footerHeight - footerSpacing * (itemIndex + 1) - buttonHeight * (itemIndex + 1) + (buttonHeight >> 1);
            default:
                return 0;
        }
    }
    
    public static int getMenuItemAt(int x, int y) {
        // Scans right-side rows 0 to 5 first, then left rows -2 and -1; bounds are inclusive and
        // the first match wins. Right rows need x at or beyond screenWidth - 6 buttons, left rows
        // x at most 6 buttons.
        for (int i = 0; i < 6; i++) {
            if (y >= getMenuItemY(i) && y <= getMenuItemY(i) + buttonHeight && x >= GameView.screenWidth - 6 * buttonWidth) {
                return i;
            }
        }
        for (int i = -2; i < 0; i++) {
            if (y >= getMenuItemY(i) && y <= getMenuItemY(i) + buttonHeight && x <= 6 * buttonWidth) {
                return i;
            }
        }
        // -9999 means the point hit no menu button.
        return -9999;
    }
    
    public static boolean handleFooterPointer(int x, int y) {
        // The two hot spots are squares footerHeight wide at the footer's left and right ends,
        // each sending a press and release of one key code to the active screen. Returns true only
        // when a tap was forwarded; once footerTouched is set nothing more is sent.
        if (!footerTouched && y >= GameView.screenHeight - footerHeight) {
            if (x <= footerHeight) {
                GameView.screen.onKeyPressed(-6);
                GameView.screen.onKeyReleased(-6);
                footerTouched = true;
                return true;
            }
            if (x >= GameView.screenWidth - footerHeight) {
                GameView.screen.onKeyPressed(-7);
                GameView.screen.onKeyReleased(-7);
                footerTouched = true;
                return true;
            }
        }
        return false;
    }
    
    public static void handleMenuPointer(int x, int y) {
        // Measures with sprites[150] exactly as paintMenuList does: rows are itemHeight apart plus
        // a third of it, and the list is centred vertically. For height 320, 30-pixel items and 5
        // entries the list spans 5*30 + 4*10 = 190 and starts at (320 - 190) >> 1 = 65.
        int itemHeight = sprites[150].getHeight();
        int listWidth = sprites[150].getWidth() << 3;
        int listX = GameView.screenWidth - listWidth >> 1;
        int listTop = GameView.screenHeight - itemHeight * menuItems.length - (menuItems.length - 1) * (itemHeight / 3) >> 1;
        if (x >= listX && x <= listX + listWidth) {
            for (int i = 0; i < menuItems.length; i++) {
                // Each row's range includes the gap below it, so any y within the list selects a
                // row; a hit sets menuIndex and sends a press and release of key code 53. Needs
                // createPauseMenu and sprites[150] loaded first.
                if (y >= listTop + i * (itemHeight + itemHeight / 3) && y <= listTop + (i + 1) * (itemHeight + itemHeight / 3)) {
                    menuIndex = i;
                    GameView.screen.onKeyPressed(53);
                    GameView.screen.onKeyReleased(53);
                }
            }
        }
    }
    
    public static void updatePointerPosition(int x, int y) {
        // Records the position only inside the scroll area, which prepareMessageBox or
        // prepareStatsText must have built.
        if (scrollRect.contains(x, y)) {
            lastPointerY = y;
        }
        new StringBuffer().append("intt ").append(lastPointerY).toString();
    }
    
    public static boolean scrollStep() {
        // A positive delta means the finger moved up, so content scrolls down, clamped at
        // textHeight - rect height. With scrollY 100, text 400 and rect 200 the limit is 200: a
        // delta of 50 gives 150, a delta of 150 stops at 200.
        if (scrollDelta > 0) {
            int delta = scrollDelta;
            if (statsText.getScrollY() + delta < statsText.getTextHeight() - scrollRect.height) {
                statsText.setScrollY(statsText.getScrollY() + delta);
            } else {
                statsText.setScrollY(statsText.getTextHeight() - scrollRect.height);
            }
            scrollDelta = 0;
            return true;
        }
        // A negative delta is subtracted in full and passed to setScrollY as is. Returns true
        // after either branch so the caller knows to repaint.
        if (scrollDelta < 0) {
            int delta = Math.abs(scrollDelta);
            statsText.setScrollY(statsText.getScrollY() - delta);
            scrollDelta = 0;
            return true;
        }
        return false;
    }
    
    public static void scrollDrag(int x, int y) {
        // Adds the previous y minus the new one, e.g. moving from 150 to 130 adds 20; the first
        // touch after a reset only records its position.
        if (scrollRect.contains(x, y)) {
            if (lastPointerY != -9999) {
                scrollDelta += lastPointerY - y;
            }
            lastPointerY = y;
        }
    }
    
    public static void resetPointerY() {
        // Called when the pointer is released so the next drag does not jump from a stale
        // position.
        lastPointerY = -9999;
    }
    
    public static int countSelectedItems() {
        // Counts all eight slots, including those set by paintCharsDialog.
        int count = 0;
        for (int i = 0; i < 8; i++) {
            if (itemSelected[i]) {
                count++;
            }
        }
        return count;
    }
    
    public static void clearSelections() {
        // paintMenuItemPair and paintCharsDialog only set these flags, so this is the one reset
        // for both arrays in this class.
        footerButtonSelected[0] = false;
        footerButtonSelected[1] = false;
        itemSelected[0] = false;
        itemSelected[1] = false;
        itemSelected[2] = false;
        itemSelected[3] = false;
        itemSelected[4] = false;
        itemSelected[5] = false;
        itemSelected[6] = false;
        itemSelected[7] = false;
    }
    
    public static void toggleSound() {
        // Flips the sound setting and stops or starts sound 0. It then rebuilds menuItems[3], the
        // SOUND entry, so createPauseMenu must have run to create the array.
        if (GameView.audio.isSoundOn()) {
            GameView.audio.setSoundOn(false);
            GameView.audio.stopSound();
        } else {
            GameView.audio.setSoundOn(true);
            GameView.audio.playSound(0, -1);
        }
        menuItems[3] = new StringBuffer().append(GameView.resources.getText("SOUND")).append(" ").append(GameView.resources.getText(!GameView.audio.isSoundOn() ? "OFF" : "ON")).toString();
    }
    
    public static void paintTiledBackground(Graphics g) {
        // The tile image (id 380) is loaded on demand; if the file is missing, reading its width
        // throws.
        if (images[380] == null) {
            loadImageById(380);
        }
        for (int x = 0; x < GameView.screenWidth / images[380].getWidth() + 1; x++) {
            for (int y = 0; y < GameView.screenHeight / images[380].getHeight() + 1; y++) {
                g.drawImage(images[380], images[380].getWidth() * x, images[380].getHeight() * y, 0);
            }
        }
    }
    
    public static void paintSlider(Graphics g) {
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        drawPanelFrame(statsLeft, statsTop, statsWidth, statsHeight, panelSprite, 12418541, g);
        // Labels are drawn left-aligned and values right-aligned in the same rect; copying the
        // scroll offset keeps each value on its label's line. The scrollbar is drawn whether or
        // not the text overflows.
        statsText.paint(g, scrollRect, Graphics.TOP | Graphics.LEFT);
        statsValues.setScrollY(statsText.getScrollY());
        statsValues.paint(g, scrollRect, Graphics.TOP | Graphics.RIGHT);
        paintScrollbar(g, scrollRect.right() + statsPad, scrollRect.y);
    }
    
    public static void paintMenuList(Graphics g) {
        int itemHeight = sprites[150].getHeight();
        // Centred the same way as handleMenuPointer so the touch rows line up with what is drawn.
        int listTop = GameView.screenHeight - itemHeight * menuItems.length - (menuItems.length - 1) * (itemHeight / 3) >> 1;
        for (int i = 0; i < menuItems.length; i++) {
            String text = menuItems[i];
            int barHeight = sprites[150].getHeight();
            // The bar is eight sprites[150] widths: a left cap, six middle tiles and a right cap
            // from sprites[140], the right cap aligned to the bar's end.
            int barWidth = sprites[150].getWidth() << 3;
            int barX = GameView.screenWidth - barWidth >> 1;
            int barY = listTop + i * (itemHeight + itemHeight / 3);
            sprites[140].setFrame(0);
            sprites[140].setPosition(barX, barY);
            sprites[140].paint(g);
            for (int j = 0; j < 6; j++) {
                sprites[140].setFrame(1);
                sprites[140].setPosition(barX + (j + 1) * sprites[140].getWidth(), barY);
                sprites[140].paint(g);
            }
            sprites[140].setFrame(2);
            sprites[140].setPosition(barX + barWidth - sprites[140].getWidth(), barY);
            sprites[140].paint(g);
            // The label is centred on the bar with fonts[3].
            fonts[3].drawString(g, text, GameView.screenWidth >> 1, barY + (barHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
        }
    }
    
    public static void selectPreviousMenuItem() {
        // Wraps around, e.g. with five entries moving up from 0 selects 4.
        if (menuIndex > 0) {
            menuIndex--;
            return;
        }
        menuIndex = menuItems.length - 1;
    }
    
    public static void selectNextMenuItem() {
        // Wraps around, e.g. with five entries moving down from 4 selects 0.
        if (menuIndex < menuItems.length - 1) {
            menuIndex++;
            return;
        }
        menuIndex = 0;
    }
    
    public static void createPauseMenu() {
        // Five entries; index 3 is the SOUND line, which toggleSound rewrites in place. The
        // selection restarts at the first entry.
        menuItems = new String[]{GameView.resources.getText("RESUME"), GameView.resources.getText("HELP"), GameView.resources.getText("PROFILE"),
                new StringBuffer().append(GameView.resources.getText("SOUND")).append(" ").append(GameView.resources.getText(GameView.audio.isSoundOn() ? "ON" : "OFF")).toString(),
                GameView.resources.getText("QUIT")};
        menuIndex = 0;
    }
    
    public static void paintScrollPanel(Graphics g) {
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        drawPanelFrame(statsLeft, statsTop, statsWidth, statsHeight, panelSprite, 12418541, g);
        statsText.paint(g, scrollRect, Graphics.TOP | Graphics.LEFT);
        // The scrollbar appears only when the wrapped text is taller than the visible rect.
        if (statsText.getTextHeight() > scrollRect.height) {
            paintScrollbar(g, scrollRect.right() + statsPad, scrollRect.y);
        }
    }
    
    public static void paintScrollPanelFull(Graphics g) {
        if (panelSprite == null) {
            panelSprite = createSprite(loadImage("/ip.png"), 3, 3);
        }
        drawPanelFrame(statsLeft, statsTop, statsWidth, statsHeight, panelSprite, 12418541, g);
        // The centred variant; otherwise the same as paintScrollPanel.
        statsText.paint(g, scrollRect, Graphics.TOP | Graphics.HCENTER);
        if (statsText.getTextHeight() > scrollRect.height) {
            paintScrollbar(g, scrollRect.right() + statsPad, scrollRect.y);
        }
    }
    
    private static void paintScrollbar(Graphics g, int x, int y) {
        Sprite scrollBarSprite;
        (scrollBarSprite = sprites[3]).setFrame(1);
        scrollBarSprite.setPosition(x, y);
        scrollBarSprite.paint(g);
        scrollBarSprite.setFrame(0);
        scrollBarSprite.setPosition(x, scrollRect.bottom() - scrollBarSprite.getHeight());
        scrollBarSprite.paint(g);
        int trackY = y + (scrollBarSprite.getHeight() + scrollBorder);
        int trackWidth = scrollBarSprite.getWidth();
        int trackHeight = scrollRect.height - (scrollBarSprite.getHeight() << 1) - (scrollBorder << 1);
        g.setColor(7222688);
        // Thumb height is half the track minus the border. With rect 200, 10-pixel arrows and
        // border 2 the track is 176 and the thumb 86.
        int thumbHeight = (trackHeight >> 1) - (scrollBorder);
        for (int i = 0; i < scrollBorder; i++) {
            g.drawRect(x + i, trackY + i, trackWidth - (i << 1) - 1, trackHeight - (i << 1) - 1);
        }
        int availableScroll;
        if ((availableScroll = statsText.getTextHeight() - scrollRect.height) > 0) {
            // Multiplying before dividing keeps precision: with 300 of scroll and scrollY 150, the
            // thumb offset is 150 * (176 - 86 - 4) / 300 = 43, and at full scroll 86 puts its
            // bottom at 174 inside the 176 track. Reads statsText and scrollRect, so both must
            // belong to the panel being drawn.
            int thumbY = statsText.getScrollY() * (trackHeight - thumbHeight - (scrollBorder << 1)) / availableScroll;
            g.fillRect(x, trackY + (scrollBorder) + thumbY, trackWidth, thumbHeight);
        }
    }
    
    public static void tileSprite(int cols, int rows, int startX, int startY, Graphics g, Sprite sprite) {
        // Picks nine-slice frames from each cell's position, with later checks overriding earlier
        // ones, so a 3x3 grid uses frames 0 to 8 in order. With one row, row 0 is also the last
        // row and frames 6, 7 and 8 are used; with one column the right-hand frames win.
        int frame = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (col == 0) {
                    if (row > 0) {
                        frame = 3;
                    }
                    if (row == rows - 1) {
                        frame = 6;
                    }
                }
                if (col > 0) {
                    if (row == 0) {
                        frame = 1;
                    }
                    if (row > 0) {
                        frame = 4;
                    }
                    if (row == rows - 1) {
                        frame = 7;
                    }
                }
                if (col == cols - 1) {
                    if (row == 0) {
                        frame = 2;
                    }
                    if (row > 0) {
                        frame = 5;
                    }
                    if (row == rows - 1) {
                        frame = 8;
                    }
                }
                sprite.setFrame(frame);
                sprite.setPosition(startX + sprite.getWidth() * col, startY + sprite.getHeight() * row);
                sprite.paint(g);
            }
        }
    }
    
    public static void paintMenuItemPair(int itemIndex, int offset, String text, String subText, boolean selected, Graphics g) {
        // Only -2 to 5 are valid: 0 to 5 flag itemSelected slots 2 to 7, and -2 and -1 flag
        // footerButtonSelected slots 0 and 1. Other indexes fall outside those arrays.
        if (itemIndex != -1 && itemIndex != -2) {
            itemSelected[itemIndex + 2] = true;
        }
        if (itemIndex == -1 || itemIndex == -2) {
            footerButtonSelected[itemIndex + 2] = true;
        }
        int baseX = 0;
        int posY = 0;
        switch (itemIndex) {
            case -2:
                // Left-side rows start one button width off the left edge, so their first cap is
                // hidden; the offset below slides them further left, while right-side rows slide
                // right.
                baseX = -buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
            case -1:
                baseX = -buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
            case 0:
                baseX = GameView.screenWidth - 6 * buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
            case 1:
                baseX = GameView.screenWidth - 6 * buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
            case 2:
                baseX = GameView.screenWidth - 6 * buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
            case 3:
                baseX = GameView.screenWidth - 6 * buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
            case 4:
                baseX = GameView.screenWidth - 6 * buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
            case 5:
                baseX = GameView.screenWidth - 6 * buttonWidth;
                posY = getMenuItemY(itemIndex);
                break;
        }
        if (itemIndex < 0) {
            baseX -= offset;
        } else {
            baseX += offset;
        }
        for (int i = 0; i < 7; i++) {
            buttonSprite.setFrame(1);
            if (i == 0) {
                buttonSprite.setFrame(0);
            }
            if (i == 6) {
                buttonSprite.setFrame(2);
            }
            buttonSprite.setPosition(baseX + i * buttonWidth, posY);
            buttonSprite.paint(g);
        }
        int singleLine = 1;
        // One line is drawn when subText is null, empty or a single space; otherwise two lines.
        if (subText != null && !subText.equals("") && !subText.equals(" ")) {
            singleLine = 0;
        }
        TextFont font = fonts[3];
        if (singleLine != 0) {
            // Single line, centred vertically: button 24 and font 10 give (24 - 10) / 2 = 7. Left
            // rows start after the hidden first tile; right rows end textPadding before the sixth
            // tile's end.
            int textY = (buttonHeight - font.getHeight()) / 2;
            if (itemIndex < 0) {
                font.drawString(g, text, baseX + buttonWidth + textPadding, posY + textY, 20);
            } else {
                font.drawString(g, text, baseX + 6 * buttonWidth - font.stringWidth(text) - textPadding, posY + textY, 20);
            }
        } else {
            // Two lines, centred as a block of 2 * font height + lineSpacing: button 24 and font
            // 10 give (24 - 19) / 2 = 2, with the second line at 2 + 10 - 1 = 11.
            int textY = (buttonHeight - ((font.getHeight() << 1) + lineSpacing)) / 2;
            if (itemIndex < 0) {
                font.drawString(g, text, baseX + buttonWidth + textPadding, posY + textY, 20);
                font.drawString(g, subText, baseX + buttonWidth + textPadding, posY + textY + font.getHeight() + lineSpacing, 20);
            } else {
                font.drawString(g, text, baseX + 6 * buttonWidth - font.stringWidth(text) - textPadding, posY + textY, 20);
                font.drawString(g, subText, baseX + 6 * buttonWidth - font.stringWidth(subText) - textPadding, posY + textY + font.getHeight() + lineSpacing, 20);
            }
        }
    }
    
    public static boolean showNewLevelDialog(int levelUp) {
        String luckText = GameView.resources.getText("NEW_LEVEL");
        // Fills "(X)" with a space and the current luck level, not with the levelUp argument.
        luckText = replaceText(luckText, "(X)", new StringBuffer().append(" ").append(Bankroll.getLuckLevel()).toString());
        // At levels 1 to 5, 7 and the odd levels 9 to 25 the text adds the NEW_CHARM line and the
        // CHARM_n text for Bankroll.getCharmIndex(), and true is returned; other levels show only
        // the level text and return false.
        if (levelUp == 1 || levelUp == 2 || levelUp == 3 || levelUp == 4 || levelUp == 5 || levelUp == 7 || levelUp == 9 || levelUp == 11 || levelUp == 13 || levelUp == 15 || levelUp == 17 || levelUp == 19 || levelUp == 21 || levelUp == 23 || levelUp == 25) {
            prepareMessageBox(new StringBuffer().append(luckText).append("\n\n").append(GameView.resources.getText("NEW_CHARM")).append("\n").append(GameView.resources.getText(new StringBuffer().append("CHARM_").append(Bankroll.getCharmIndex()).toString())).toString());
            return true;
        }
        prepareMessageBox(luckText);
        return false;
    }
    
    public static void spawnCoinBurst() {
        for (int i = 0; i < 5; i++) {
            // Five particles start at the screen's right edge, inset by half the sprites[17] width
            // and half its height down, and use sprites[18]. The other arguments are random values
            // scaled from the screen width, e.g. 240 wide gives spans of 30, 15 and 7.
            Overlay.spawnParticle(GameView.screenWidth - (sprites[17].getWidth() >> 1), sprites[17].getHeight() >> 1, RandomSource.nextSigned(GameView.screenWidth >> 3), -(GameView.screenWidth >> 4) - RandomSource.nextSigned(GameView.screenWidth >> 4), 0, (GameView.screenWidth >> 5) + RandomSource.nextInt(GameView.screenWidth >> 5), sprites[18], RandomSource.nextInt(4), 20 + RandomSource.nextInt(10));
        }
    }
    
    public static void spawnCoinBurstAt(int y) {
        for (int i = 0; i < 5; i++) {
            // Same burst as spawnCoinBurst, but starting at the horizontal centre of the screen
            // and the given y.
            Overlay.spawnParticle(GameView.screenWidth >> 1, y, RandomSource.nextSigned(GameView.screenWidth >> 3), -(GameView.screenWidth >> 4) - RandomSource.nextSigned(GameView.screenWidth >> 4), 0, (GameView.screenWidth >> 5) + RandomSource.nextInt(GameView.screenWidth >> 5), sprites[18], RandomSource.nextInt(4), 20 + RandomSource.nextInt(10));
        }
    }
    
    public static void prepareMessageBox(String message) {
        // Needs fonts[0], sprites[3] and the HUD image sizes. The panel takes 9/10 of the width
        // from a 1/20 margin (216 wide at x 12 on a 240 screen). Its height runs from one font
        // height below the lost icon to one font height above the footer, e.g. 320 - 20 - 20 - 32
        // = 248 with a 16-pixel font.
        headerFont = fonts[0];
        Sprite statsSliderSprite = sprites[3];
        if ((scrollBorder = (GameView.screenWidth << 1) / 240) < 1) {
            scrollBorder = 1;
        }
        statsWidth = GameView.screenWidth / 10 * 9;
        statsLeft = GameView.screenWidth / 20;
        statsHeight = GameView.screenHeight - lostIconHeight - footerHeight - (headerFont.getHeight() << 1);
        statsTop = lostIconHeight + headerFont.getHeight();
        statsPad = headerFont.getHeight() >> 1;
        // The text width leaves room for three paddings and the scrollbar column.
        statsTextWidth = statsWidth - statsPad * 3 - statsSliderSprite.getWidth();
        statsTextX = statsLeft + statsPad;
        statsTextHeight = statsHeight - (statsPad << 1);
        statsTextTop = statsTop + statsPad;
        scrollRect = new Rect(statsTextX, statsTextTop, statsTextWidth, statsTextHeight);
        statsText = new TextBlock(headerFont);
        statsText.setText(message, statsTextWidth);
        // Text that fits is recentred: the box shrinks to the text height, is centred between the
        // icon and the footer, and the text moves right by (statsPad + sliderWidth) >> 1, since
        // the compound assignment shifts the whole sum.
        if (statsText.getTextHeight() <= statsTextHeight) {
            statsTextX += statsPad + statsSliderSprite.getWidth() >> 1;
            statsHeight = statsText.getTextHeight() + (statsPad << 1);
            statsTop = lostIconHeight + (GameView.screenHeight - footerHeight - lostIconHeight - statsHeight >> 1);
            statsTextHeight = statsHeight - (statsPad << 1);
            statsTextTop = statsTop + statsPad;
            scrollRect = new Rect(statsTextX, statsTextTop, statsTextWidth, statsTextHeight);
        }
    }
    
    private static String buildCenterPadding(String text, int width, TextFont font) {
        messageBuffer.setLength(0);
        int textWidth = font.stringWidth(text);
        // Parses as (width - textWidth) >> 1, so width 184, text 64 and 4-pixel spaces give 60 / 4
        // = 15 spaces. Text wider than the width gives a negative count and no spaces.
        int paddingWidth = width - textWidth >> 1;
        int charCount = paddingWidth / font.stringWidth(" ");
        for (int i = 0; i < charCount; i++) {
            messageBuffer.append(" ");
        }
        return messageBuffer.toString();
    }
    
    public static void prepareStatsText() {
        // Loads fonts[1] if needed but also reads fonts[0] for padding, so font 0 must already be
        // loaded. The box is 8/10 of the width and 2/3 of the height, centred above the footer.
        if (fonts[1] == null) {
            loadFont(1);
        }
        Sprite statsSliderSprite = sprites[3];
        if ((scrollBorder = (GameView.screenWidth << 1) / 240) < 1) {
            scrollBorder = 1;
        }
        statsWidth = GameView.screenWidth / 10 << 3;
        statsLeft = GameView.screenWidth / 10;
        statsHeight = GameView.screenHeight / 3 << 1;
        statsTop = GameView.screenHeight - footerHeight - statsHeight >> 1;
        statsPad = fonts[0].getHeight() >> 2;
        statsTextWidth = statsWidth - statsPad * 3 - statsSliderSprite.getWidth();
        statsTextX = statsLeft + statsPad;
        statsTextHeight = statsHeight - (statsPad << 1);
        statsTextTop = statsTop + statsPad;
        scrollRect = new Rect(statsTextX, statsTextTop, statsTextWidth, statsTextHeight);
        String luckPadding = buildCenterPadding(GameView.resources.getText("LUCK"), statsTextWidth, fonts[1]);
        String pokerPadding = buildCenterPadding(GameView.resources.getText("POKER"), statsTextWidth, fonts[1]);
        String blackjackPadding = buildCenterPadding(GameView.resources.getText("BLACKJACK"), statsTextWidth, fonts[1]);
        String roulettePadding = buildCenterPadding(GameView.resources.getText("ROULETTE"), statsTextWidth, fonts[1]);
        String slotsPadding = buildCenterPadding(GameView.resources.getText("SLOT_MACHINES"), statsTextWidth, fonts[1]);
        // Five spaces normally and two on screens under 240 or exactly 360 wide. They indent each
        // label after a line break and follow each value, keeping both columns off the panel
        // edges.
        String rightPadding = "     ";
        if (GameView.screenWidth < 240) {
            rightPadding = "  ";
        } else if (GameView.screenWidth == 360) {
            rightPadding = "  ";
        }
        String newline = new StringBuffer().append("\n").append(rightPadding).toString();
        labelBuffer.setLength(0);
        valueBuffer.setLength(0);
        
        // Luck stats
        labelBuffer.append("\n");
        // Every line break in labelBuffer has a matching one in valueBuffer, so the two texts keep
        // the same line count; section headings get an empty value line and are centred with space
        // padding.
        valueBuffer.append("\n");
        labelBuffer.append("\n");
        labelBuffer.append(luckPadding);
        labelBuffer.append(GameView.resources.getText("LUCK"));
        valueBuffer.append("\n");
        
        // Label rows begin with newline, which carries the indent, while the matching value row
        // begins with a plain "\n".
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("LUCK_LEVEL"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.getLuckLevel());
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("LUCK_POINTS"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.getLuckPoints());
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("OVERDRAFT"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        // Shown as the negated limit divided by 100 with integer division, e.g. a limit of -5000
        // shows 50.
        valueBuffer.append(-Bankroll.getOverdraftLimit(Bankroll.getLuckLevel()) / 100);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append("\n");
        // Two empty lines close each section in both columns to keep them aligned.
        valueBuffer.append("\n");
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        
        // Poker stats
        labelBuffer.append("\n");
        labelBuffer.append(pokerPadding);
        labelBuffer.append(GameView.resources.getText("POKER"));
        // The poker section has six rows; times are formatted by Bankroll.formatTime and counts
        // are appended as plain numbers.
        valueBuffer.append("\n");
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("GAMES_PLAYED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.pokerGamesPlayed);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("GAMES_WON"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.pokerGamesWon);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("GAMES_LOST"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.pokerGamesLost);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("BIGGEST_WIN"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.pokerBiggestWin);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("HIGHEST_WAGER"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.pokerHighestWager);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("TIME_PLAYED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.formatTime(Bankroll.pokerTimePlayed));
        valueBuffer.append(rightPadding);
        
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        
        // Blackjack stats
        labelBuffer.append("\n");
        labelBuffer.append(blackjackPadding);
        labelBuffer.append(GameView.resources.getText("BLACKJACK"));
        // The blackjack section follows the same pattern with seven rows, including split hands.
        valueBuffer.append("\n");
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("HANDS_PLAYED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.blackjackHandsPlayed);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("HANDS_WON"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.blackjackHandsWon);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("HANDS_LOST"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.blackjackHandsLost);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("HANDS_SPLIT"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.blackjackHandsSplit);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("BIGGEST_WIN"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.blackjackBiggestWin);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("HIGHEST_WAGER"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.blackjackHighestWager);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("TIME_PLAYED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.formatTime(Bankroll.blackjackTimePlayed));
        valueBuffer.append(rightPadding);
        
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        
        // Roulette stats
        labelBuffer.append("\n");
        labelBuffer.append(roulettePadding);
        labelBuffer.append(GameView.resources.getText("ROULETTE"));
        // The roulette section has five rows.
        valueBuffer.append("\n");
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("GAMES_PLAYED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.rouletteGamesPlayed);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("WINS"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.rouletteWins);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("BIGGEST_WIN"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.rouletteBiggestWin);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("HIGHEST_WAGER"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.rouletteHighestWager);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("TIME_PLAYED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.formatTime(Bankroll.rouletteTimePlayed));
        valueBuffer.append(rightPadding);
        
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        
        // Slot machines stats
        labelBuffer.append("\n");
        labelBuffer.append(slotsPadding);
        labelBuffer.append(GameView.resources.getText("SLOT_MACHINES"));
        // The slot machine section has three rows and ends with one shared line break instead of
        // two.
        valueBuffer.append("\n");
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("GAMES_PLAYED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.slotsGamesPlayed);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("WINS"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.slotsWins);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append(newline);
        labelBuffer.append(GameView.resources.getText("TIMES_MAXED"));
        labelBuffer.append(":");
        valueBuffer.append("\n");
        valueBuffer.append(Bankroll.slotsTimesMaxed);
        valueBuffer.append(rightPadding);
        
        labelBuffer.append("\n");
        valueBuffer.append("\n");
        
        // Both columns are uppercased and wrapped at the same width so their line indexes still
        // match; paintSlider then paints them over one rect with a shared scroll offset.
        statsText = new TextBlock(fonts[1]);
        statsText.setText(labelBuffer.toString().toUpperCase(), statsTextWidth);
        statsValues = new TextBlock(fonts[1]);
        statsValues.setText(valueBuffer.toString().toUpperCase(), statsTextWidth);
    }
    
}
