package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Gift mode rule: a complete track that passes no gift loses; the result offers a hint and the
 * next level stays locked.
 */
public class GiftLossTest {
    @Test
    public void trackWithoutGiftsLoses() throws Exception {
        Track.toModeMenu();
        Track.openLevel(0, 0);
        Track.move(2, 1, 0);
        Track.move(2, 2, 0);
        assertTrue(Track.flag("pathComplete"));
        Track.runToResult(1000);
        assertEquals(205, Track.state());
        assertEquals(0, Track.number("starsEarned"));
        assertTrue(Track.flag("failed"));
        assertEquals(11, ((int[]) Track.get("menuItemIds"))[2]);
        assertEquals(0, GameProgress.lastUnlocked[0]);
        assertEquals(0, GameProgress.levelScores[0]);
    }
}
