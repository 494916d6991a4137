package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Move mode rule: the moves are rated against the level's target (2 here): at the target 3 stars,
 * more than 3 over it 1 star; the best (lowest) count is kept.
 */
public class MovesTest {
    @Test
    public void starsFollowMovesAgainstTarget() throws Exception {
        Track.unlockModes();
        Track.toModeMenu();
        Track.openLevel(1, 0);
        assertEquals(2, Track.number("targetMoves"));
        Track.move(2, 1, 0);
        Track.move(2, 2, 0);
        Track.runToResult(1000);
        assertEquals(3, Track.number("starsEarned"));
        assertEquals(2, GameProgress.levelScores[240]);
        assertEquals(1, GameProgress.lastUnlocked[1]);
        Track.tap(Track.rect("menuItemRects", 1));
        assertEquals(200, Track.state());
        Track.move(2, 1, 3);
        Track.move(3, 1, 0);
        Track.move(2, 1, 0);
        Track.move(2, 2, 1);
        Track.move(3, 2, 0);
        Track.move(2, 2, 0);
        Track.runToResult(1000);
        assertEquals(6, Track.number("movesCount"));
        assertEquals(1, Track.number("starsEarned"));
        assertEquals(2, GameProgress.levelScores[240]);
    }
}
