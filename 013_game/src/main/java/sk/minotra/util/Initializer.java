package sk.minotra.util;

import java.util.Random;

/**
 * Start-up step run once after the resources are loaded.
 */
public final class Initializer {
    /** Seeds the random source from the clock. */
    public static void init() {
        Randomizer.rng = new Random(System.currentTimeMillis());
    }
}
