/*
 * Loads and caches the game's images, flag images, bitmap fonts and level map in public static
 * arrays that other code reads by slot index. loadImages and loadFonts take a list of slot
 * constants and map each known constant to a resource file under imagePath. They fill a slot only
 * while it is still null, so repeated requests reuse what is already loaded. The unload methods
 * null the slots so that a later load reads the files again. Board tile sprites are not cached:
 * createBoardSprite builds a file name from a block type, a direction and a highlight flag, and
 * loads that file on every call. A failed load leaves null behind rather than throwing, so readers
 * of these arrays must allow for empty slots.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.config.LanguageConfig;
import sk.minotra.map.MapFile;
import sk.minotra.font.BitmapFont;

/**
 * All members are static, so every caller shares the same loaded arrays.
 */
public final class GameAssets {

    /**
     * Language codes in the same order as FLAG_FILES, so index i names the language whose flag
     * lands in flagImages[i] after loadFlags. Index 3 is "fr", and createBoardSprite adds the
     * "_FR" suffix to goal tiles when LanguageConfig.language is 3.
     */
    public static final String[] LANGUAGES = {"en", "de", "es", "fr", "it", "pt"};

    /**
     * File names for loadFlags, one per entry of LANGUAGES; the length of this array also sizes
     * flagImages.
     */
    private static final String[] FLAG_FILES = {
        "UK_EN.png", "DE.png", "ES.png", "FR.png", "IT.png", "BR_PT.png"
    };

    /**
     * The four direction tables are indexed by the blockDirection argument of createBoardSprite,
     * which must be 0 to 3; here 0 to 3 map to U, R, D, L for start tiles.
     */
    private static final String[] START_DIRECTIONS = {"U", "R", "D", "L"};
    /**
     * For the same direction index a goal tile uses the opposite letter: direction 0 loads start_U
     * for a start tile but goal_D for a goal tile.
     */
    private static final String[] GOAL_DIRECTIONS = {"D", "L", "U", "R"};
    /**
     * Directions 0 and 2 share "V" and directions 1 and 3 share "H", so opposite directions load
     * the same line image.
     */
    private static final String[] LINE_ORIENTATIONS = {"V", "H", "V", "H"};
    /**
     * Each direction picks one two-letter corner suffix; for example, direction 1 loads
     * turn_DL.png.
     */
    private static final String[] TURN_CORNERS = {"DR", "DL", "UL", "UR"};

    /**
     * Slot indices into images, running 0 through 83 with no gaps. loadImages maps each one to its
     * file, and images is sized 84 so that the highest index fits.
     */
    public static final int IMAGE_INLOGIC_LOGO = 0;
    public static final int IMAGE_SPLASH = 1;
    public static final int IMAGE_BACKGROUND = 2;
    public static final int IMAGE_WOOD_BASE = 3;
    public static final int IMAGE_WOOD_HIGHLIGHTED = 4;
    public static final int IMAGE_WOOD_SHADE = 5;
    public static final int IMAGE_DOT_SMALL = 6;
    public static final int IMAGE_DOT_BIG = 7;
    public static final int IMAGE_BALL = 8;
    public static final int IMAGE_CURSOR = 9;
    public static final int IMAGE_BLOCK_SELECTOR = 10;
    public static final int IMAGE_TITLE = 11;
    public static final int IMAGE_PLAY_FIELD = 12;
    public static final int IMAGE_RESULT_WINDOW = 13;
    public static final int IMAGE_WINDOW_QUIT = 14;
    public static final int IMAGE_GREYWOOD_BASE = 15;
    public static final int IMAGE_BTN_PLAY = 16;
    public static final int IMAGE_BTN_PLAY_VIOLET = 17;
    public static final int IMAGE_BTN_PLAY_BLUE = 18;
    /**
     * Numbered prefixes mark variants of one button; loadImages maps them to files that differ
     * only by a suffix such as _HL, _GREEN or _UNABLE.
     */
    public static final int IMAGE1_BTN_ARROW_LEFT = 19;
    public static final int IMAGE2_BTN_ARROW_LEFT = 20;
    public static final int IMAGE1_BTN_ARROW_RIGHT = 21;
    public static final int IMAGE2_BTN_ARROW_RIGHT = 22;
    public static final int IMAGE1_BTN_FASTER = 23;
    public static final int IMAGE2_BTN_FASTER = 24;
    public static final int IMAGE3_BTN_FASTER = 25;
    public static final int IMAGE1_BTN_HINT = 26;
    public static final int IMAGE2_BTN_HINT = 27;
    public static final int IMAGE3_BTN_HINT = 28;
    public static final int IMAGE4_BTN_HINT = 29;
    public static final int IMAGE5_BTN_HINT = 30;
    public static final int IMAGE1_BTN_HOME = 31;
    public static final int IMAGE2_BTN_HOME = 32;
    public static final int IMAGE3_BTN_HOME = 33;
    public static final int IMAGE4_BTN_HOME = 34;
    public static final int IMAGE1_BTN_INFO = 35;
    public static final int IMAGE2_BTN_INFO = 36;
    public static final int IMAGE_BTN_LEVEL = 37;
    public static final int IMAGE2_BTN_LEVEL = 38;
    public static final int IMAGE1_BTN_NO = 39;
    public static final int IMAGE2_BTN_NO = 40;
    public static final int IMAGE1_BTN_YES = 41;
    public static final int IMAGE2_BTN_YES = 42;
    public static final int IMAGE1_BTN_PAUSE = 43;
    public static final int IMAGE2_BTN_PAUSE = 44;
    public static final int IMAGE1_BTN_QUIT = 45;
    public static final int IMAGE2_BTN_QUIT = 46;
    public static final int IMAGE1_BTN_RESTART = 47;
    public static final int IMAGE2_BTN_RESTART = 48;
    public static final int IMAGE3_BTN_RESTART = 49;
    public static final int IMAGE4_BTN_RESTART = 50;
    public static final int IMAGE1_BTN_MUSIC = 51;
    public static final int IMAGE2_BTN_MUSIC = 52;
    public static final int IMAGE3_BTN_MUSIC = 53;
    public static final int IMAGE4_BTN_MUSIC = 54;
    public static final int IMAGE1_BTN_STEPBACK = 55;
    public static final int IMAGE2_BTN_STEPBACK = 56;
    public static final int IMAGE3_BTN_STEPBACK = 57;
    public static final int IMAGE_BUTTON_BROWN = 58;
    public static final int IMAGE_BUTTON_BROWN_HL = 59;
    public static final int IMAGE_BUTTON_VIOLET = 60;
    public static final int IMAGE_BUTTON_VIOLET_HL = 61;
    public static final int IMAGE_BUTTON_BLUE = 62;
    public static final int IMAGE_BUTTON_BLUE_HL = 63;
    public static final int IMAGE_BUTTON_INFO = 64;
    public static final int IMAGE_BUTTON_LOCKED = 65;
    public static final int IMAGE_LVLPACK_LOCKED = 66;
    public static final int IMAGE_PANEL_TOP = 67;
    public static final int IMAGE_PANEL_BOTTOM = 68;
    public static final int IMAGE_INGAME_PANEL_TOP_BROWN = 69;
    public static final int IMAGE_INGAME_PANEL_TOP_VIOLET = 70;
    public static final int IMAGE_INGAME_PANEL_TOP_BLUE = 71;
    public static final int IMAGE_WINDOW_PANEL_BIG = 72;
    public static final int IMAGE_WINDOW_PANEL_SMALL = 73;
    public static final int IMAGE_WINDOW_PANEL_STARS = 74;
    public static final int IMAGE_WINDOW_TITLE = 75;
    public static final int IMAGE_BIG_STAR_EMPTY = 76;
    public static final int IMAGE_SMALL_STAR_EMPTY = 77;
    public static final int IMAGE_TOP_PANEL_STAR_EMPTY = 78;
    public static final int IMAGE_BIG_STAR_WIN = 79;
    public static final int IMAGE_SMALL_STAR_WIN = 80;
    public static final int IMAGE_PARTICLE_STAR_1 = 81;
    public static final int IMAGE_PARTICLE_STAR_2 = 82;
    public static final int IMAGE_PARTICLE_STAR_3 = 83;

    /**
     * Slot indices into fonts; loadFonts accepts only these three values and skips any other.
     */
    public static final int FONT_SMALL = 0;
    public static final int FONT_MEDIUM = 1;
    public static final int FONT_LARGE = 2;

    /**
     * Resource root prepended to every image, flag and font file name, giving paths such as
     * "/ball.png" for Image.createImage.
     */
    private static String imagePath = "/";
    /**
     * Prefix for the level map file read by loadLevelData; it is public and not final, so other
     * code may change it before a map is loaded.
     */
    public static String dataPath = "/";

    /**
     * One slot per FLAG_FILES entry, filled by loadFlags and cleared by unloadFlags.
     */
    public static Image[] flagImages = new Image[FLAG_FILES.length];
    /**
     * Cache filled by loadImages. A null slot means the image was never requested, was unloaded,
     * or failed to load.
     */
    public static Image[] images = new Image[84];
    /**
     * Indexed by FONT_SMALL, FONT_MEDIUM and FONT_LARGE; a slot stays null when its image is
     * missing or has a height with no width table.
     */
    public static BitmapFont[] fonts = new BitmapFont[3];
    /**
     * Single slot holding the current level map; each loadLevelData call replaces it.
     */
    public static MapFile[] mapFiles = new MapFile[1];

    /**
     * Returns the image at path, or null. Every Throwable from createImage is swallowed, including
     * a missing resource and an OutOfMemoryError, so callers see only the null.
     */
    private static Image loadImage(String path) {
        Image result = null;
        try {
            // Prints each path before loading it, and "null" right after it when the load fails,
            // so missing files show up in the console output.
            System.out.println(path);
            result = Image.createImage(path);
        } catch (Throwable e) {
        }

        // A null here comes only from the caught failure above, because createImage otherwise
        // returns an image.
        if (result == null)
            System.out.println("null");
        return result;
    }

    /**
     * Builds a Sprite whose frame is the whole image, so it has a single frame whatever cols and
     * rows are. A null source makes getWidth throw NullPointerException, which is caught here and
     * turned into a null result.
     */
    public static Sprite createSprite(Image source, int cols, int rows) {
        Sprite result;
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            // Passing the full width and height as the frame size always divides the image evenly,
            // so the Sprite constructor's size check cannot fail for a valid image.
            result = new Sprite(source, width, height);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * Loads every listed slot that is still empty. An index without a case falls to default and is
     * skipped before images is touched, so a negative or too-large value cannot throw. For
     * example, {IMAGE_BALL, 99} loads "/ball.png" into images[8] and ignores 99. Duplicate indices
     * are harmless, because the second occurrence finds the slot already filled.
     */
    public static void loadImages(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            String file;
            switch (index) {
                // Each case only forms a file name; loading happens once, after the switch.
                case IMAGE_INLOGIC_LOGO: {
                    file = imagePath + "inlogic_logo.png";
                    break;
                }
                case IMAGE_SPLASH: {
                    file = imagePath + "splash.png";
                    break;
                }
                case IMAGE_BACKGROUND: {
                    file = imagePath + "bg.png";
                    break;
                }
                case IMAGE_WOOD_BASE: {
                    file = imagePath + "bg_wood_base.png";
                    break;
                }
                case IMAGE_WOOD_HIGHLIGHTED: {
                    file = imagePath + "bg_wood_highlighted.png";
                    break;
                }
                case IMAGE_WOOD_SHADE: {
                    file = imagePath + "bg_shade.png";
                    break;
                }
                case IMAGE_DOT_SMALL: {
                    file = imagePath + "dot_small.png";
                    break;
                }
                case IMAGE_DOT_BIG: {
                    file = imagePath + "dot_big.png";
                    break;
                }
                case IMAGE_BALL: {
                    file = imagePath + "ball.png";
                    break;
                }
                case IMAGE_CURSOR: {
                    file = imagePath + "jv_cursor.png";
                    break;
                }
                case IMAGE_BLOCK_SELECTOR: {
                    file = imagePath + "jv_block_selector.png";
                    break;
                }
                case IMAGE_TITLE: {
                    file = imagePath + "title.png";
                    break;
                }
                case IMAGE_PLAY_FIELD: {
                    file = imagePath + "play_field_5x5.png";
                    break;
                }
                case IMAGE_RESULT_WINDOW: {
                    file = imagePath + "result_window.png";
                    break;
                }
                case IMAGE_WINDOW_QUIT: {
                    file = imagePath + "window_quit.png";
                    break;
                }
                case IMAGE_GREYWOOD_BASE: {
                    file = imagePath + "greywood_base.png";
                    break;
                }
                case IMAGE_BTN_PLAY: {
                    file = imagePath + "btn_b_play.png";
                    break;
                }
                case IMAGE_BTN_PLAY_VIOLET: {
                    file = imagePath + "btn_b_play_violet.png";
                    break;
                }
                case IMAGE_BTN_PLAY_BLUE: {
                    file = imagePath + "btn_b_play_blue.png";
                    break;
                }
                case IMAGE1_BTN_ARROW_LEFT: {
                    file = imagePath + "btn_r_arrow_left.png";
                    break;
                }
                case IMAGE2_BTN_ARROW_LEFT: {
                    file = imagePath + "btn_r_arrow_left_HL.png";
                    break;
                }
                case IMAGE1_BTN_ARROW_RIGHT: {
                    file = imagePath + "btn_r_arrow_right_GREEN.png";
                    break;
                }
                case IMAGE2_BTN_ARROW_RIGHT: {
                    file = imagePath + "btn_r_arrow_right_GREEN_HL.png";
                    break;
                }
                case IMAGE1_BTN_FASTER: {
                    file = imagePath + "btn_r_faster.png";
                    break;
                }
                case IMAGE2_BTN_FASTER: {
                    file = imagePath + "btn_r_faster_HL.png";
                    break;
                }
                case IMAGE3_BTN_FASTER: {
                    file = imagePath + "btn_r_faster_UNABLE.png";
                    break;
                }
                case IMAGE1_BTN_HINT: {
                    file = imagePath + "btn_r_hint.png";
                    break;
                }
                case IMAGE2_BTN_HINT: {
                    file = imagePath + "btn_r_hint_HL.png";
                    break;
                }
                case IMAGE3_BTN_HINT: {
                    file = imagePath + "btn_r_hint_GREEN.png";
                    break;
                }
                case IMAGE4_BTN_HINT: {
                    file = imagePath + "btn_r_hint_GREEN_HL.png";
                    break;
                }
                case IMAGE5_BTN_HINT: {
                    file = imagePath + "btn_r_hint_UNABLE.png";
                    break;
                }
                case IMAGE1_BTN_HOME: {
                    file = imagePath + "btn_r_home.png";
                    break;
                }
                case IMAGE2_BTN_HOME: {
                    file = imagePath + "btn_r_home_HL.png";
                    break;
                }
                case IMAGE3_BTN_HOME: {
                    file = imagePath + "btn_r_home_GREEN.png";
                    break;
                }
                case IMAGE4_BTN_HOME: {
                    file = imagePath + "btn_r_home_GREEN_HL.png";
                    break;
                }
                case IMAGE1_BTN_INFO: {
                    file = imagePath + "btn_r_info.png";
                    break;
                }
                case IMAGE2_BTN_INFO: {
                    file = imagePath + "btn_r_info_HL.png";
                    break;
                }
                case IMAGE_BTN_LEVEL: {
                    file = imagePath + "btn_r_levels_GREEN.png";
                    break;
                }
                case IMAGE2_BTN_LEVEL: {
                    file = imagePath + "btn_r_levels_GREEN_HL.png";
                    break;
                }
                case IMAGE1_BTN_NO: {
                    file = imagePath + "btn_r_no.png";
                    break;
                }
                case IMAGE2_BTN_NO: {
                    file = imagePath + "btn_r_no_HL.png";
                    break;
                }
                case IMAGE1_BTN_YES: {
                    file = imagePath + "btn_r_yes.png";
                    break;
                }
                case IMAGE2_BTN_YES: {
                    file = imagePath + "btn_r_yes_HL.png";
                    break;
                }
                case IMAGE1_BTN_PAUSE: {
                    file = imagePath + "btn_r_pause.png";
                    break;
                }
                case IMAGE2_BTN_PAUSE: {
                    file = imagePath + "btn_r_pause_HL.png";
                    break;
                }
                case IMAGE1_BTN_QUIT: {
                    file = imagePath + "btn_r_quit.png";
                    break;
                }
                case IMAGE2_BTN_QUIT: {
                    file = imagePath + "btn_r_quit_HL.png";
                    break;
                }
                case IMAGE1_BTN_RESTART: {
                    file = imagePath + "btn_r_restart.png";
                    break;
                }
                case IMAGE2_BTN_RESTART: {
                    file = imagePath + "btn_r_restart_HL.png";
                    break;
                }
                case IMAGE3_BTN_RESTART: {
                    file = imagePath + "btn_r_restart_GREEN.png";
                    break;
                }
                case IMAGE4_BTN_RESTART: {
                    file = imagePath + "btn_r_restart_GREEN_HL.png";
                    break;
                }
                case IMAGE1_BTN_MUSIC: {
                    file = imagePath + "btn_r_sound_off.png";
                    break;
                }
                case IMAGE2_BTN_MUSIC: {
                    file = imagePath + "btn_r_sound_off_HL.png";
                    break;
                }
                case IMAGE3_BTN_MUSIC: {
                    file = imagePath + "btn_r_sound_on.png";
                    break;
                }
                case IMAGE4_BTN_MUSIC: {
                    file = imagePath + "btn_r_sound_on_HL.png";
                    break;
                }
                case IMAGE1_BTN_STEPBACK: {
                    file = imagePath + "btn_r_stepback.png";
                    break;
                }
                case IMAGE2_BTN_STEPBACK: {
                    file = imagePath + "btn_r_stepback_HL.png";
                    break;
                }
                case IMAGE3_BTN_STEPBACK: {
                    file = imagePath + "btn_r_stepback_UNABLE.png";
                    break;
                }
                case IMAGE_BUTTON_BROWN: {
                    file = imagePath + "lvl_button_brown.png";
                    break;
                }
                case IMAGE_BUTTON_BROWN_HL: {
                    file = imagePath + "lvl_button_brown_HL.png";
                    break;
                }
                case IMAGE_BUTTON_VIOLET: {
                    file = imagePath + "lvl_button_violet.png";
                    break;
                }
                case IMAGE_BUTTON_VIOLET_HL: {
                    file = imagePath + "lvl_button_violet_HL.png";
                    break;
                }
                case IMAGE_BUTTON_BLUE: {
                    file = imagePath + "lvl_button_blue.png";
                    break;
                }
                case IMAGE_BUTTON_BLUE_HL: {
                    file = imagePath + "lvl_button_blue_HL.png";
                    break;
                }
                case IMAGE_BUTTON_INFO: {
                    file = imagePath + "lvl_button_info.png";
                    break;
                }
                case IMAGE_BUTTON_LOCKED: {
                    file = imagePath + "lvl_button_locked.png";
                    break;
                }
                case IMAGE_LVLPACK_LOCKED: {
                    file = imagePath + "lvlpack_locked.png";
                    break;
                }
                case IMAGE_PANEL_TOP: {
                    file = imagePath + "panel_top.png";
                    break;
                }
                case IMAGE_PANEL_BOTTOM: {
                    file = imagePath + "panel_bottom.png";
                    break;
                }
                case IMAGE_INGAME_PANEL_TOP_BROWN: {
                    file = imagePath + "panel_ingame_top_brown.png";
                    break;
                }
                case IMAGE_INGAME_PANEL_TOP_VIOLET: {
                    file = imagePath + "panel_ingame_top_violet.png";
                    break;
                }
                case IMAGE_INGAME_PANEL_TOP_BLUE: {
                    file = imagePath + "panel_ingame_top_blue.png";
                    break;
                }
                case IMAGE_WINDOW_PANEL_BIG: {
                    file = imagePath + "window_top_panel_big.png";
                    break;
                }
                case IMAGE_WINDOW_PANEL_SMALL: {
                    file = imagePath + "window_top_panel_small.png";
                    break;
                }
                case IMAGE_WINDOW_PANEL_STARS: {
                    file = imagePath + "window_top_panel_stars.png";
                    break;
                }
                case IMAGE_WINDOW_TITLE: {
                    file = imagePath + "window_title.png";
                    break;
                }
                case IMAGE_BIG_STAR_EMPTY: {
                    file = imagePath + "star_big_result_window.png";
                    break;
                }
                case IMAGE_SMALL_STAR_EMPTY: {
                    file = imagePath + "star_small_result_window.png";
                    break;
                }
                case IMAGE_TOP_PANEL_STAR_EMPTY: {
                    file = imagePath + "star_toppanel_lvlselect.png";
                    break;
                }
                case IMAGE_BIG_STAR_WIN: {
                    file = imagePath + "star_window_top_big.png";
                    break;
                }
                case IMAGE_SMALL_STAR_WIN: {
                    file = imagePath + "star_window_top_small.png";
                    break;
                }
                case IMAGE_PARTICLE_STAR_1: {
                    file = imagePath + "win_particle_star1.png";
                    break;
                }
                case IMAGE_PARTICLE_STAR_2: {
                    file = imagePath + "win_particle_star2.png";
                    break;
                }
                case IMAGE_PARTICLE_STAR_3: {
                    file = imagePath + "win_particle_star3.png";
                    break;
                }
                default: {
                    // A null name marks an index that has no file.
                    file = null;
                    break;
                }
            }

            // Skipping here also keeps the array access below in range for unknown indices.
            if (file == null)
                continue;
            // A filled slot is kept, so each file is read once until unloadImages runs; a slot
            // left null by a failed load is tried again on the next request.
            if (images[index] == null)
                images[index] = loadImage(file);
        }
    }
    /**
     * Drops every cached image so that the next loadImages reads the files again; code that still
     * holds an Image reference keeps that image alive.
     */
    public static void unloadImages() {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    /**
     * Loads every flag on each call and overwrites existing entries, unlike loadImages, which
     * skips filled slots. A failed file leaves null in its slot.
     */
    public static void loadFlags() {
        for (int i = 0; i < FLAG_FILES.length; i++) {
            flagImages[i] = loadImage(imagePath + FLAG_FILES[i]);
        }
    }
    /**
     * Clears each flag slot so the images can be garbage-collected once no other references
     * remain.
     */
    public static void unloadFlags() {
        for (int i = 0; i < FLAG_FILES.length; i++) {
            flagImages[i] = null;
        }
    }

    /**
     * Loads a fresh tile image on every call, with nothing cached in images. The file name is a
     * prefix, a piece name, an optional direction, and ".png". For example, blockType 2, direction
     * 1, not highlighted gives "/greywood_start_R.png". blockType 3, direction 2, not highlighted,
     * with language 3 gives "/redwood_goal_U_FR.png". Returns null for type 0, for an unknown
     * type, or when the load fails.
     */
    public static Sprite createBoardSprite(int blockType, int blockDirection, boolean isHighlighted) {
        StringBuffer filename = new StringBuffer();
        // The highlight flag overrides the type-based prefix, so a highlighted goal uses "wood_"
        // rather than "redwood_".
        if (isHighlighted) {
            filename.append("wood_");
        } else if (blockType == 3) {
            filename.append("redwood_");
        } else {
            filename.append("greywood_");
        }

        switch (blockType) {
            // Type 0 returns before any file is loaded, and the prefix built above is discarded.
            case 0: {
                return null;
            }
            // Base tiles ignore blockDirection, so any value is accepted for this type.
            case 1: {
                filename.append("base.png");
                break;
            }
            // For types 2 to 5, blockDirection indexes a four-entry table, so a value outside 0 to
            // 3 throws ArrayIndexOutOfBoundsException.
            case 2: {
                filename.append("start_");
                filename.append(START_DIRECTIONS[blockDirection]);
                filename.append(".png");
                break;
            }
            case 3: {
                filename.append("goal_");
                filename.append(GOAL_DIRECTIONS[blockDirection]);
                // Language 3 selects a separate goal image with "_FR" inserted before the
                // extension.
                if (LanguageConfig.language == 3) {
                    filename.append("_FR");
                }
                filename.append(".png");
                break;
            }
            case 4: {
                filename.append("line_");
                filename.append(LINE_ORIENTATIONS[blockDirection]);
                filename.append(".png");
                break;
            }
            case 5: {
                filename.append("turn_");
                filename.append(TURN_CORNERS[blockDirection]);
                filename.append(".png");
                break;
            }
            default: {
                return null;
            }
        }

        // The concatenation turns the buffer into a string; for example, highlighted type 4 with
        // direction 0 gives "/wood_line_V.png".
        Image bs = loadImage(imagePath + filename);
        // A null image from a failed load passes into createSprite, which returns null instead of
        // throwing.
        Sprite result = createSprite(bs, 1, 1);
        return result;
    }

    /**
     * Loads the font image for each listed index and builds a BitmapFont from width tables chosen
     * by the image's pixel height. Indices other than 0 to 2, and images that fail to load, are
     * skipped. The image is read before the slot is checked, so a slot that already holds a font
     * keeps it and the newly read image is dropped.
     */
    public static void loadFonts(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            Image fi;
            switch (index) {
                case FONT_SMALL: {
                    fi = loadImage(imagePath + "fnt_small.png");
                    break;
                }
                case FONT_MEDIUM: {
                    fi = loadImage(imagePath + "fnt_medium.png");
                    break;
                }
                case FONT_LARGE: {
                    fi = loadImage(imagePath + "fnt_large.png");
                    break;
                }
                default: {
                    fi = null;
                    break;
                }
            }

            if (fi == null)
                continue;

            // A font is built only for an empty slot; otherwise the existing font stays until
            // unloadFonts runs.
            if (fonts[index] == null) {
                // The same character list serves every font size; only the width table and the
                // spacing change with the image height.
                char[] acceptedChars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0', '\u00c4', '\u00c5', '\u00c2',
                        '\u00c3', '\u00c7', '\u010c', '\u010e', '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u011a',
                        '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u0147', '\u00d1', '\u00d3', '\u00d2',
                        '\u00d6', '\u00d4', '\u00d5', '\u00da', '\u00d9', '\u00dc', '\u00db', '\u016e', '\u00dd',
                        '\u0154', '\u0158', '\u015a', '\u0160', '\u0164', '\u017d', '\u00df', '$', '#', '&', '@', '\\',
                        '\u20ac', '(', ')', '%', '\u00b0', '+', '=', '\u00f7', '~', '\u02c6', '.', ',', ':', ';', '"',
                        '!', '?', '\u00a1', '\u00bf', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                        '\u2018', '/'};
                BitmapFont bf;
                short[] widthArray;
                int height = 0;
                int spacing = 0;
                height = fi.getHeight();
                // glyph widths and spacing depend on the font image height
                switch (height) {
                    // Heights 12, 15, 18, 19 and 24 use spacing 1, and heights 25, 28 and 36 use
                    // spacing 2. For example, a 15-pixel-high image gets spacing 1 and the second
                    // table.
                    case 12: {
                        spacing = 1;
                        widthArray = new short[]{7, 5, 5, 6, 6, 6, 6, 7, 4, 5, 7, 5, 8, 6, 6, 5, 6, 6, 5, 6, 6, 6, 10, 7, 7,
                                6, 7, 7, 7, 7, 7, 6, 5, 5, 6, 6, 5, 6, 6, 6, 3, 3, 3, 4, 5, 6, 6, 6, 5, 6, 5, 6, 7,
                                6, 6, 6, 6, 6, 6, 7, 6, 5, 6, 6, 5, 4, 6, 6, 6, 3, 5, 2, 2, 7, 3, 6, 5, 5, 6, 3, 2,
                                2, 2, 1, 3, 2, 4, 2, 4, 5, 3, 5, 4, 5, 5, 6, 4, 5, 5, 5, 5, 1, 3};
                        break;
                    }
                    case 15: {
                        spacing = 1;
                        widthArray = new short[]{8, 6, 6, 6, 7, 6, 6, 7, 4, 5, 8, 6, 10, 7, 6, 6, 6, 8, 6, 7, 8, 8, 12, 7,
                                8, 6, 7, 8, 8, 8, 7, 7, 6, 6, 6, 7, 6, 7, 6, 7, 3, 4, 5, 4, 6, 7, 7, 6, 6, 6, 6, 7,
                                8, 8, 8, 8, 7, 7, 7, 8, 6, 6, 7, 7, 7, 6, 7, 8, 7, 4, 7, 2, 2, 9, 2, 7, 7, 6, 7, 3,
                                2, 2, 2, 2, 4, 2, 6, 2, 6, 5, 3, 6, 4, 5, 6, 6, 6, 5, 6, 6, 5, 2, 4};
                        break;
                    }
                    case 18: {
                        spacing = 1;
                        widthArray = new short[]{10, 8, 6, 8, 8, 8, 8, 9, 5, 6, 9, 7, 11, 8, 7, 7, 8, 9, 7, 8, 8, 9, 14, 9,
                                9, 7, 10, 9, 10, 9, 10, 9, 7, 7, 8, 7, 8, 8, 8, 7, 4, 4, 5, 5, 7, 8, 8, 7, 7, 8, 8,
                                8, 9, 8, 9, 9, 9, 9, 9, 9, 7, 7, 8, 7, 7, 6, 8, 9, 8, 5, 7, 2, 3, 11, 3, 8, 8, 8, 8,
                                4, 2, 2, 3, 3, 3, 2, 7, 3, 7, 6, 4, 7, 5, 7, 6, 7, 6, 7, 6, 6, 7, 2, 5};
                        break;
                    }
                    case 19: {
                        spacing = 1;
                        widthArray = new short[]{11, 9, 8, 9, 9, 9, 8, 10, 4, 8, 11, 8, 13, 9, 8, 9, 9, 11, 8, 10, 10, 11,
                                17, 11, 10, 9, 10, 11, 10, 10, 11, 10, 7, 8, 9, 9, 9, 9, 9, 9, 5, 5, 5, 5, 8, 10, 9,
                                8, 8, 8, 8, 9, 10, 10, 10, 10, 10, 10, 10, 10, 8, 8, 9, 8, 8, 7, 9, 10, 9, 6, 9, 3,
                                3, 12, 4, 9, 9, 9, 10, 4, 3, 3, 2, 3, 4, 3, 7, 3, 7, 7, 4, 8, 6, 8, 7, 8, 8, 8, 8,
                                7, 8, 3, 6};
                        break;
                    }
                    case 24: {
                        spacing = 1;
                        widthArray = new short[]{14, 11, 10, 11, 11, 12, 10, 13, 6, 9, 13, 10, 16, 12, 11, 11, 11, 13, 10,
                                11, 12, 13, 20, 13, 13, 11, 13, 13, 13, 13, 13, 13, 9, 10, 11, 11, 11, 11, 11, 12,
                                6, 6, 7, 7, 11, 12, 12, 11, 11, 11, 10, 10, 13, 13, 13, 12, 12, 13, 13, 14, 10, 10,
                                11, 10, 11, 9, 11, 13, 12, 7, 11, 4, 4, 15, 5, 11, 12, 12, 12, 5, 4, 3, 4, 4, 5, 3,
                                10, 4, 10, 9, 5, 11, 7, 9, 9, 10, 10, 10, 9, 9, 9, 3, 7};
                        break;
                    }
                    case 25: {
                        spacing = 2;
                        widthArray = new short[]{15, 12, 11, 12, 12, 13, 12, 15, 6, 10, 14, 10, 17, 13, 11, 13, 12, 14, 11,
                                12, 14, 15, 22, 14, 15, 12, 14, 15, 15, 14, 15, 15, 11, 11, 12, 12, 13, 12, 12, 12,
                                7, 7, 8, 8, 12, 14, 13, 11, 12, 12, 11, 12, 14, 14, 14, 14, 14, 15, 15, 14, 11, 10,
                                13, 11, 11, 10, 13, 15, 13, 7, 12, 4, 5, 15, 5, 13, 12, 13, 12, 6, 3, 4, 4, 3, 6, 4,
                                10, 4, 10, 9, 6, 11, 8, 11, 10, 11, 10, 11, 11, 10, 11, 4, 8};
                        break;
                    }
                    case 28: {
                        spacing = 2;
                        widthArray = new short[]{15, 13, 12, 13, 13, 13, 12, 16, 7, 11, 16, 12, 19, 15, 13, 13, 13, 16, 12,
                                14, 15, 15, 24, 16, 15, 13, 16, 15, 16, 15, 16, 16, 11, 11, 14, 14, 14, 14, 14, 14,
                                7, 8, 9, 9, 13, 14, 15, 13, 13, 12, 13, 12, 15, 15, 15, 15, 15, 16, 16, 16, 12, 12,
                                13, 12, 12, 11, 14, 15, 14, 8, 12, 5, 5, 17, 6, 14, 14, 14, 14, 7, 4, 5, 5, 4, 6, 5,
                                11, 5, 11, 11, 7, 12, 9, 12, 12, 12, 11, 11, 12, 10, 11, 5, 8};
                        break;
                    }
                    case 36: {
                        spacing = 2;
                        widthArray = new short[]{20, 17, 15, 17, 17, 17, 15, 20, 9, 14, 20, 15, 24, 18, 15, 17, 16, 19, 14,
                                17, 19, 20, 30, 20, 20, 15, 20, 20, 20, 20, 20, 20, 14, 14, 17, 17, 17, 17, 17, 17,
                                10, 10, 11, 11, 15, 18, 18, 15, 16, 15, 16, 15, 19, 19, 19, 19, 19, 20, 19, 19, 14,
                                15, 17, 16, 16, 13, 17, 20, 17, 11, 16, 5, 6, 21, 8, 18, 17, 17, 18, 9, 6, 5, 6, 5,
                                7, 5, 14, 6, 14, 13, 8, 15, 11, 14, 14, 16, 14, 14, 14, 14, 15, 5, 11};
                        break;
                    }
                    default: {
                        // Any height not listed gets no table, so no font is built for it.
                        widthArray = null;
                        break;
                    }

                }

                // An unsupported height stores null, leaving the slot empty; a later call loads
                // the image again and retries.
                if (widthArray == null) {
                    bf = null;
                } else {
                    // The last entry of the chosen width table is also passed as the final
                    // constructor argument; for the 12-pixel table that value is 3.
                    bf = new BitmapFont(fi, acceptedChars, widthArray, spacing, widthArray[widthArray.length - 1]);
                }
                fonts[index] = bf;
            }
        }
    }
    /**
     * Clears all three font slots; loadFonts then rebuilds a font from its image on the next
     * request.
     */
    public static void unloadFonts() {
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = null;
        }
    }

    /**
     * Reads the map from the fixed name dataPath + "m.csr" ("/m.csr" with the default dataPath)
     * and places a new MapFile in slot 0, replacing any earlier map.
     */
    public static void loadLevelData(int level) {
        String fileName = dataPath + "m.csr";

        mapFiles[0] = new MapFile(X.instance, fileName);
    }
    /**
     * Drops the map reference held here so it can be garbage-collected; mapFiles[0] stays null
     * until the next loadLevelData.
     */
    public static void unloadLevelData() {
        mapFiles[0] = null;
    }
}
