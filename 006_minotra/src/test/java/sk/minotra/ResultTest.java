/*
 * Wins the first move-mode level and checks that paints light the stars one at a time with
 * particle bursts, then that the result buttons replay, advance and return to the grid.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 8: the result overlay lights the earned stars one by one with a particle burst, and its
 * buttons replay, go on to the next level and return to the grid.
 */
public class ResultTest {
    /**
     * Swipes tiles (2,1) and (2,2) up, then runs frames until the result overlay opens.
     */
    static void win() throws Exception {
        Track.move(2, 1, 0);
        Track.move(2, 2, 0);
        Track.runToResult(1000);
    }

    /**
     * Counts live particles by reading the emitter's private Vector.
     */
    static int particles() throws Exception {
        Object emitter = Track.get("particles");
        java.lang.reflect.Field f = emitter.getClass().getDeclaredField("particles");
        f.setAccessible(true);
        return ((Vector) f.get(emitter)).size();
    }

    @Test
    public void starsStatsAndButtons() throws Exception {
        Track.unlockModes();
        Track.toModeMenu();
        Track.openLevel(1, 0);
        win();
        assertEquals(205, Track.state());
        boolean[] shown = (boolean[]) Track.get("starShown");
        assertFalse(shown[0]);
        // After 15 paints only the first star is lit, and its burst holds 30 particles.
        for (int i = 0; i < 15; i++)
            Track.paint();
        assertTrue(shown[0]);
        assertFalse(shown[1]);
        assertEquals(30, particles());
        for (int i = 0; i < 40; i++)
            Track.paint();
        assertTrue(shown[2]);
        // 30 frames of updates let particles expire, so fewer than the 90 of three bursts remain.
        Track.frames(30);
        assertTrue(particles() < 90);
        // Result button 1 replays the same level, 2 goes to the next, 0 returns to the grid (110);
        // winning levels 0 and 1 unlocks up to 2.
        Track.tap(Track.rect("menuItemRects", 1));
        assertEquals(200, Track.state());
        assertEquals(0, Track.number("levelIndex"));
        win();
        Track.tap(Track.rect("menuItemRects", 2));
        assertEquals(200, Track.state());
        assertEquals(1, Track.number("levelIndex"));
        win();
        Track.tap(Track.rect("menuItemRects", 0));
        assertEquals(110, Track.state());
        assertEquals(2, GameProgress.lastUnlocked[1]);
    }
}
