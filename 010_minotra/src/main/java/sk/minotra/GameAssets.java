/*
 * Loads the game's PNG images into static arrays and cuts the ones used as animations into
 * fixed-grid Sprites, caching their frame sizes in static fields for other code to read. Each
 * group (the background, the c images, the g images) has a load method, an unload method and a
 * flag that turns true only after its load method has finished building its sprites. Unloading
 * nulls the slots, collects garbage and clears the flag. loadAsync runs a LoadTask on a new
 * thread, and clearLoader must reset the loader reference before another asynchronous load can
 * start.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class GameAssets {


    /**
     * Non-null while an asynchronous load is registered; loadAsync refuses a second load until
     * clearLoader sets it back to null.
     */
    private LoadTask loader = null;
    public static Image background;
    private static Image[] placeholderImages = new Image[0]; // unused placeholder

    // Sprite images
    public static Image[] gImages = new Image[6];
    public static Image[] cImages = new Image[15];
    private static Image[] unusedImages = new Image[0];

    // Sprites
    public static Sprite[] gSprites = new Sprite[6];
    public static Sprite[] cSprites = new Sprite[15];

    // Load state flags
    private static boolean cLoaded;
    private static boolean gLoaded;
    private static boolean extraLoaded;

    // Cached sprite/frame dimensions
    public static int gSprite1Height;
    public static int spriteAWidth;
    public static int spriteAHeight;
    public static int spriteCHeight;
    public static int gSprite3Width;
    public static int gSprite3Height;
    public static int gSprite4Width;
    public static int spriteDWidth;
    public static int spriteDHeight;
    public static int spriteOWidth;
    public static int spriteOHeight;
    public static int spriteQHeight;

    public GameAssets() {
        cLoaded = false;
        gLoaded = false;
        extraLoaded = false;
    }


    /**
     * Returns false without starting anything while a previous task is still registered, so at
     * most one LoadTask from this object runs at a time; mode and index go to the task unchanged.
     */
    public final boolean loadAsync(int mode, int index) {
        if (loader != null) {
            return false;
        }
        loader = new LoadTask(this, mode, index);
        new Thread(loader).start();
        return true;
    }

    private static Image loadImage(String path) {
        Image img = null;
        // Collecting before and after the decode leaves the most free heap for the image
        // allocation; a failed decode is printed and yields null instead of an exception.
        System.gc();
        try {
            img = Image.createImage(path);
        } catch (Throwable t) {
            System.out.println(t.toString());
        }
        System.gc();
        return img;
    }

    /**
     * Splits the image into a grid of cols by rows equal frames, so an image 200 pixels wide cut
     * into 10 columns gives 20-pixel frames; a null image or a zero count throws inside the try
     * and the method returns null.
     */
    private static Sprite createSprite(Image img, int cols, int rows) {
        Sprite spr = null;
        try {
            int frameWidth = img.getWidth() / cols;
            int frameHeight = img.getHeight() / rows;
            spr = new Sprite(img, frameWidth, frameHeight);
        } catch (Exception ignore) {
        }
        return spr;
    }

    public static boolean hasBackground() {
        return background != null;
    }

    public static boolean isCLoaded() {
        return cLoaded;
    }

    public static boolean isGLoaded() {
        return gLoaded;
    }

    public static boolean isExtraLoaded() {
        return extraLoaded;
    }

    static void loadBackground(final GameAssets assets, int index) {
        // Dropping the old reference and collecting first keeps two backgrounds from being in
        // memory together during the decode.
        if (background != null) {
            background = null;
            System.gc();
        }
        switch (index) {
            case 0:
                background = loadImage("/l.png");
                break;
            case 1:
                background = loadImage("/p.png");
                break;
            case 2:
                background = loadImage("/s.png");
                break;
            // An index outside 0 to 2 leaves background null, because any previous image was
            // already released above.
            default:
                return;
        }
    }

    static void unloadBackground(final GameAssets assets) {
        background = null;
        System.gc();
    }

    static void loadCSprites(final GameAssets assets) {
        // All 15 images are loaded, but only six slots get sprites below; the rest stay plain
        // images in cImages.
        for (int idx = 0; idx < 15; idx++) {
            cImages[idx] = loadImage("/c" + idx + ".png");
        }
        cSprites[0] = createSprite(cImages[0], 2, 2);
        cSprites[2] = createSprite(cImages[2], 1, 1);
        cSprites[3] = createSprite(cImages[3], 2, 1);
        cSprites[12] = createSprite(cImages[12], 2, 1);
        cSprites[13] = createSprite(cImages[13], 3, 1);
        cSprites[14] = createSprite(cImages[14], 2, 1);
        // For a Sprite, getWidth and getHeight report the size of one frame, so these fields hold
        // frame sizes, not sheet sizes.
        spriteAWidth = cSprites[0].getWidth();
        spriteAHeight = cSprites[0].getHeight();
        spriteCHeight = ((Layer) cSprites[2]).getHeight();
        spriteDWidth = ((Layer) cSprites[3]).getWidth();
        spriteDHeight = ((Layer) cSprites[3]).getHeight();
        spriteOWidth = cSprites[14].getWidth();
        spriteOHeight = cSprites[14].getHeight();
        spriteQHeight = ((Layer) cSprites[13]).getHeight();
        // Set last, so isCLoaded reports true only once the sprites and cached sizes exist.
        cLoaded = true;
    }

    static void unloadCSprites(final GameAssets assets) {
        int idx = 0;
        // Both the sprite and its image are dropped for each slot before collecting, so the sprite
        // no longer holds the image either.
        while (idx < 15) {
            cSprites[idx] = null;
            cImages[idx++] = null;
            System.gc();
        }
        cLoaded = false;
    }

    static void resetState(final GameAssets assets) {
    }

    static void resetAll(final GameAssets assets) {
    }

    static void loadGSprites(final GameAssets assets) {
        for (int idx = 0; idx < 6; idx++) {
            gImages[idx] = loadImage("/g" + idx + ".png");
        }
        gSprites[1] = createSprite(gImages[1], 2, 1);
        gSprites[2] = createSprite(gImages[2], 2, 1);
        // A 10 by 6 grid gives this sheet 60 frames, and the 11 by 1 grid below gives 11 frames in
        // one row.
        gSprites[3] = createSprite(gImages[3], 10, 6);
        gSprites[4] = createSprite(gImages[4], 11, 1);
        gSprite1Height = ((Layer) gSprites[1]).getHeight();
        gSprite3Width = gSprites[3].getWidth();
        gSprite3Height = ((Layer) gSprites[3]).getHeight();
        gSprite4Width = ((Layer) gSprites[4]).getWidth();
        // Like cLoaded, this is set only after the sprites and cached sizes are in place.
        gLoaded = true;
    }

    static void unloadGSprites(final GameAssets assets) {
        int idx = 0;
        while (idx < 6) {
            gSprites[idx] = null;
            gImages[idx++] = null;
            System.gc();
        }
        gLoaded = false;
    }

    static void clearExtraLoaded(final GameAssets assets) {
        extraLoaded = false;
    }

    static void markExtraLoaded(final GameAssets assets, int index) {
        extraLoaded = true;
    }


    static LoadTask clearLoader(final GameAssets assets, LoadTask task) {
        // Reopens loadAsync for the next request; it always returns null.
        assets.loader = null;
        return null;
    }
}
