package sk.minotra.gui.graphics;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The one image loader; ImageUtils, GuiImages and ImageLoader are its other names. load is
 * loadImage, toSprite is createSprite.
 */
public class Resources {
	protected Resources() {
	}

	/** The image at the resource path, or null when it cannot be read. */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static Image load(String path) {
		return loadImage(path);
	}

	/** A sprite of cols x rows equal frames. */
	public static Sprite createSprite(Image image, int cols, int rows) {
		return new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
	}

	public static Sprite toSprite(Image image, int cols, int rows) {
		return createSprite(image, cols, rows);
	}
}
