package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.util.BitmapFont;

/**
 * Images, sprites, fonts and texts by id, cached in public arrays. Ids without a file are
 * ignored; a file that can't be read leaves its slot null.
 */
public final class Resources {
    public static Image[] images = new Image[21];
    public static Sprite[] sprites = new Sprite[11];
    public static BitmapFont[] fonts = new BitmapFont[4];
    public static StringTable[] texts = new StringTable[1];
    /** The language code, e.g. "de"; texts are read from /lang/<code>/. */
    public static String language = "en";
    private static String langPath = "/lang/en/";

    /** Image files by id; id 0 is unused. */
    private static final String[] imageFiles = new String[] { null,
        "/logo.png", "/title.png", "/title_tile.png", "/back.png", "/ok.png", "/next.png",
        "/prev.png", "/sound.png", "/ground_menu.png", "/ground_day.png", "/ground_night.png",
        "/column.png", "/cap_top.png", "/cap_bottom.png", "/medal0.png", "/medal1.png",
        "/medal2.png", "/medal3.png", "/wave_day.png", "/wave_night.png" };

    /**
     * Sprite files by id with their frame grid (columns, rows): language buttons, the two
     * nine-slice boxes, six characters of two frames, the arrow and the scroll hint.
     */
    private static final String[] spriteFiles = new String[] {
        "/lang.png", "/box.png", "/flyer1.png", "/flyer2.png", "/flyer3.png", "/flyer4.png",
        "/flyer5.png", "/flyer6.png", "/button.png", "/arrow.png", "/scroll.png" };
    private static final byte[] spriteColumns = new byte[] { 6, 3, 2, 2, 2, 2, 2, 2, 3, 2, 2 };
    private static final byte[] spriteRows = new byte[] { 1, 3, 1, 1, 1, 1, 1, 1, 3, 1, 1 };

    /** Fonts by id: small, medium and large letters, and the score digits. */
    private static final String[] fontFiles = new String[] {
        "/font_small.png", "/font_medium.png", "/font_large.png", "/font_score.png" };
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:;!?'\"-+()/&%"
        + "\u00c4\u00d6\u00dc\u00df\u00c0\u00c2\u00c7\u00c9\u00c8\u00ca\u00cb\u00ce\u00cf\u00d4\u00d9\u00db"
        + "\u00c1\u00cd\u00d3\u00da\u00d1\u00c3\u00d5\u00bf\u00a1";
    private static final String DIGITS = "0123456789";

    private static Image loadImage(String fileName) {
        try {
            return Image.createImage(fileName);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void loadImages(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (images[ids[i]] == null)
                images[ids[i]] = loadImage(imageFiles[ids[i]]);
        }
    }

    /**
     * Frame size is the image size divided by the sprite's grid.
     */
    public static void loadSprites(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            Image image = loadImage(spriteFiles[id]);
            if (image != null)
                sprites[id] = new Sprite(image, image.getWidth() / spriteColumns[id], image.getHeight() / spriteRows[id]);
        }
    }

    public static void freeSprites(int[] ids) {
        for (int i = 0; i < ids.length; i++)
            sprites[ids[i]] = null;
    }

    /**
     * The glyphs lie in one row of equal widths, so each width is the image width divided by the
     * glyph count. The last font holds digits only.
     */
    public static void loadFonts(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            Image image = loadImage(fontFiles[id]);
            if (image == null)
                continue;
            char[] chars = (id == 3 ? DIGITS : LETTERS).toCharArray();
            short[] advances = new short[chars.length];
            for (int c = 0; c < chars.length; c++)
                advances[c] = (short)(image.getWidth() / chars.length);
            fonts[id] = new BitmapFont(image, chars, advances, 1, advances[0]);
        }
    }

    public static void setLanguage(String lang) {
        language = lang;
        langPath = "/lang/" + lang + "/";
    }

    /**
     * Depends on langPath, so setLanguage must be called first.
     */
    public static void loadTexts(int resourceId) {
        texts[resourceId] = new StringTable(langPath + "text.csr");
    }
}
