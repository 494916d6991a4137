/*
 * Loads images and cuts sprite sheets, returning null instead of throwing when either step fails.
 */
package sk.minotra;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageUtil {
    static {
        new Random();
    }

    /**
     * Any failure, such as a missing resource, yields null, so callers must check the result. A
     * garbage collection is requested after every load attempt.
     */
    static final Image loadImage(String path) {
        Image result = null;
        try {
            result = Image.createImage(path);
        } catch (Throwable ignored) {
        }
        System.gc();
        return result;
    }

    // Splits the image into three frames side by side.
    static final Sprite createSprite(Image src, int gridWidth, int gridHeight) {
        Sprite result = null;
        try {
            // For example, a sheet 90 pixels wide gives frames 30 pixels wide at the sheet's full
            // height.
            int w = src.getWidth() / 3;
            int h = src.getHeight();
            result = new Sprite(src, w, h);
        } catch (Throwable ignored) {
        }
        return result;
    }
}
