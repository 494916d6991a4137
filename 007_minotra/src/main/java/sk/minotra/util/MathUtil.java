package sk.minotra.util;

import java.util.Random;

/**
 * Utility class for Random calculations
 */
public final class MathUtil {
	private static Random rng = new Random();

	/**
	 * Returns a non-negative random integer below the given bound.
	 * @param maxValue upper bound for the integer number, exclusive
	 * @return next random integer
	 */
	public static final int random(int maxValue) {
		if (maxValue == 1) {
			return 0;
		} else {
			// Gives 0 to maxValue-1 for positive maxValue; zero throws ArithmeticException.
			return Math.abs(rng.nextInt() % maxValue);
		}
	}
}
