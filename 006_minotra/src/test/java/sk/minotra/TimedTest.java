package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import sk.minotra.board.Cell;
import sk.minotra.util.Rect;

/**
 * Timed mode: the walker waits 6 s, then walks slowly; holding fast-forward skips the wait and
 * speeds it up. Walking off an unfinished track loses after the explosion; a track finished in
 * time wins. In hint mode a hint record may let the walker walk a number of cells.
 */
public class TimedTest {
    @Test
    public void walkerRunsOffUnfinishedTrackAndLoses() throws Exception {
        Track.unlockModes();
        Track.toModeMenu();
        Track.openLevel(2, 0);
        assertEquals(6000, Track.number("timeLeft"));
        Rect start = new Rect(Track.rect("ballRect", -1).x, Track.rect("ballRect", -1).y, 0, 0);
        Track.frames(100);
        assertEquals(start.x, Track.rect("ballRect", -1).x);
        Rect fast = Track.rect("hudRects", 3);
        Track.ui(() -> Track.canvas.pointerPressed(fast.x + 2, fast.y + 2));
        assertEquals(0, Track.number("timeLeft"));
        assertEquals(Track.number("fastSpeed"), Track.number("speed"));
        Track.frames(80);
        assertTrue(Track.rect("ballRect", -1).x > start.x);
        Track.runToResult(2000);
        assertTrue(Track.flag("failed"));
        assertEquals(4, ((Sprite) Track.get("explosionSprite")).getFrame());
        Track.ui(() -> Track.canvas.pointerReleased(fast.x + 2, fast.y + 2));
        assertEquals(205, Track.state());
        Track.tap(Track.rect("menuItemRects", 1));
        assertEquals(Track.number("slowSpeed"), Track.number("moveCooldown"));
        Track.move(2, 1, 0);
        Track.move(2, 2, 0);
        Track.runToResult(2000);
        assertEquals(3, Track.number("starsEarned"));
        assertEquals(1, GameProgress.lastUnlocked[2]);

        Track.tap(Track.rect("menuItemRects", 1));
        Track.tap(Track.rect("hudRects", 2));
        Track.paint();
        assertEquals(9, ((Cell) Track.get("hintCell")).id);
        Track.move(2, 1, 0);
        assertEquals(null, Track.get("hintCell"));
        assertEquals(1, Track.number("hintSteps"));
        for (int i = 0; i < 500 && Track.get("hintCell") == null; i++)
            Track.frames(1);
        assertEquals(Track.cell(1, 1), Track.get("currentCell"));
        assertEquals(10, ((Cell) Track.get("hintCell")).id);
        Track.move(2, 2, 0);
        Track.runToResult(2000);
        assertEquals(3, Track.number("starsEarned"));
    }
}
