package sk.minotra;

import java.util.Random;

/**
 * Random numbers for the drift, the sparks and the drop frames.
 */
public final class Rand {
	private static Random rng = new Random();

	/** A signed value from -(n-1) to n-1: a drift or a velocity. */
	public static int range(int n) {
		return rng.nextInt() % n;
	}

	/** A value from 0 to n-1; roll(2) is a coin. */
	public static int roll(int n) {
		return Math.abs(rng.nextInt() % n);
	}

	/** A value from 0 to n-1: a frame index. */
	public static int index(int n) {
		return roll(n);
	}
}
