package sk.minotra.ui.res;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Loads images from the jar and cuts frame sheets. */
public final class ImageLoader {

    /** null when the image cannot be read */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Frames of width/cols by height/rows, numbered row by row. */
    public static Sprite createSprite(Image image, int cols, int rows) {
        return new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
    }
}
