package sk.minotra;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image loading and the colour index of a particle.
 */
public final class RandomUtil {
	/** The image at the resource path, or null when it can't be read. */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}

	/** A sprite whose frames split the image into columns x rows. */
	public static Sprite createSprite(Image image, int columns, int rows) {
		return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
	}

	/** An index in [0, length) that runs through the table as the particle's life (left of total) runs out. */
	public static int colorIndex(int left, int total, int length) {
		int i = (total - left) * length / (total > 0 ? total : 1);
		return i < length ? i : length - 1;
	}
}
