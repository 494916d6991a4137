package sk.minotra.util;

import java.util.Random;

/**
 * Utility class for Random calculations
 */
public final class Randomizer {
    static Random rng = new Random();

    /**
     * Returns a random integer from 0 to maxValue - 1, or 0 when maxValue is 0 or less.
     */
    public static final int nextInt(int maxValue) {
        if (maxValue <= 1)
            return 0;
        return Math.abs(rng.nextInt() % maxValue);
    }
}
