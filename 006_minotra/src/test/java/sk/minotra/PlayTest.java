package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 5: level 1 of the gift mode played by touch. The track is traced after each move and is
 * complete only after the sixth; the walker then runs it, collects the three gifts and wins.
 */
public class PlayTest {
    @Test
    public void buildTrackAndWalkerCollectsGifts() throws Exception {
        Track.toModeMenu();
        Track.openLevel(0, 0);
        assertEquals(200, Track.state());
        Track.move(2, 1, 1);
        assertEquals(0, Track.number("movesCount"));
        Track.move(2, 1, 3);
        Track.move(3, 1, 0);
        assertEquals(2, Track.number("movesCount"));
        assertEquals(5, Track.cell(2, 1).type);
        Track.move(2, 1, 0);
        Track.move(2, 2, 1);
        Track.move(3, 2, 0);
        assertFalse(Track.flag("pathComplete"));
        Track.frames(50);
        assertEquals(Track.cell(1, 0), Track.get("currentCell"));
        Track.move(2, 2, 0);
        assertTrue(Track.flag("pathComplete"));
        assertEquals(6, Track.number("movesCount"));
        Track.runToResult(1000);
        assertEquals(205, Track.state());
        assertEquals(3, Track.number("starsEarned"));
        assertEquals(3, GameProgress.levelScores[0]);
        assertEquals(1, GameProgress.lastUnlocked[0]);
    }
}
