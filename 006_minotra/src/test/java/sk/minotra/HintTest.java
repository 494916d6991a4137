package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

import sk.minotra.board.Cell;
import sk.minotra.game.GameScreen;

/**
 * Job 7: a hint restarts the level in hint mode and costs one; the hand slides over the tile to
 * move and only that move is taken. Following the hints wins the marked tenth level, which gives
 * one hint back. The last hint starts a 600 s wait, after which one hint returns.
 */
public class HintTest {
    static String label() throws Exception {
        Method m = GameScreen.class.getDeclaredMethod("labelFor", new Class[] { int.class });
        m.setAccessible(true);
        return (String) m.invoke(Track.screen, new Object[] { Integer.valueOf(11) });
    }

    @Test
    public void hintsGuideRefillAndBonus() throws Exception {
        GameProgress.lastUnlocked[0] = 9;
        Track.toModeMenu();
        Track.openLevel(0, 9);
        assertEquals(5, Track.number("gridSize"));
        assertEquals("Hints: 3", label());
        Track.tap(Track.rect("hudRects", 2));
        assertTrue(Track.flag("hintActive"));
        assertEquals(2, GameProgress.hintCount);
        Track.paint();
        assertEquals(11, ((Cell) Track.get("hintCell")).id);
        assertEquals(3, Track.number("hintDirection"));
        int handX = Track.number("hintX");
        Track.paint();
        assertEquals(handX - Track.number("hintSpeed"), Track.number("hintX"));
        Track.move(2, 2, 1);
        assertEquals(0, Track.number("movesCount"));
        for (int i = 0; i < 6; i++) {
            Cell hinted = (Cell) Track.get("hintCell");
            Track.move(hinted.row, hinted.col, Track.number("hintDirection"));
        }
        assertEquals(6, Track.number("movesCount"));
        Track.runToResult(1000);
        assertEquals(3, Track.number("starsEarned"));
        assertEquals(3, GameProgress.hintCount);
        assertTrue(GameProgress.bonusGiven[0]);

        GameProgress.hintCount = 1;
        Track.tap(Track.rect("menuItemRects", 1));
        Track.tap(Track.rect("hudRects", 2));
        assertEquals(0, GameProgress.hintCount);
        assertEquals("Hint in 10:00", label());
        Track.ui(() -> Track.screen.update(599000));
        assertEquals("Hint in 00:01", label());
        Track.ui(() -> Track.screen.update(1000));
        assertEquals(1, GameProgress.hintCount);
    }
}
