package sk.minotra;

import java.util.Random;

import sk.minotra.gui.graphics.Resources;

/** The image loader under the game's name, with the random pick of a key's colour strip. */
public final class ImageLoader extends Resources {
	private static final Random random = new Random();

	/** A random frame (strip) index in [0, count). */
	public static int getFrame(int count) {
		return (random.nextInt() >>> 1) % count;
	}
}
