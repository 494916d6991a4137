package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 2: the mode menu sums stars per mode; 120 stars unlock mode 1, mode 2 stays locked below
 * 300 and shows its message for 3 s.
 */
public class ModeMenuTest {
    @Test
    public void starTotalsUnlockModes() throws Exception {
        for (int i = 0; i < 40; i++)
            GameProgress.levelScores[i] = 3;
        Track.toModeMenu();
        assertEquals(100, Track.state());
        assertArrayEquals(new int[] { 120, 0, 0 }, (int[]) Track.get("modeStars"));
        Track.tap(Track.rect("menuRects", 2));
        assertEquals(100, Track.state());
        assertEquals(2, Track.number("lockedMode"));
        Track.frames(76);
        assertEquals(0, Track.number("lockedMode"));
        Track.tap(Track.rect("menuRects", 1));
        assertEquals(110, Track.state());
        assertEquals(1, Track.number("difficulty"));
    }
}
