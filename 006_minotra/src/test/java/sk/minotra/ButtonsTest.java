/*
 * Plays two moves in level 1 of mode 0, then checks each in-play button by its effect on tile
 * types, the move count and the state code.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the in-play buttons undo, restart, sound, pause and back. */
public class ButtonsTest {
    @Test
    public void undoRestartSoundPauseBack() throws Exception {
        Track.toModeMenu();
        Track.openLevel(0, 0);
        Track.move(2, 1, 3);
        Track.move(3, 1, 0);
        assertEquals(5, Track.cell(2, 1).type);
        // Hud button 3 takes back only the last move: the two tiles swap back and the count drops
        // from 2 to 1.
        Track.tap(Track.rect("hudRects", 3));
        assertEquals(0, Track.cell(2, 1).type);
        assertEquals(5, Track.cell(3, 1).type);
        assertEquals(1, Track.number("movesCount"));
        // Hud button 1 restarts: (2,1) is type 4 again and the count is 0.
        Track.tap(Track.rect("hudRects", 1));
        assertEquals(4, Track.cell(2, 1).type);
        assertEquals(0, Track.number("movesCount"));
        // Sound starts off because toModeMenu declines sound, so the first tap turns it on.
        Track.tap(Track.rect("soundRect", -1));
        assertTrue(Track.flag("soundOn"));
        Track.tap(Track.rect("soundRect", -1));
        assertEquals(false, Track.flag("soundOn"));
        // 204 is state 2, sub-state 0, menu 4; while the pause box is open a swipe makes no move.
        Track.tap(Track.rect("pauseRect", -1));
        assertEquals(204, Track.state());
        Track.move(2, 1, 3);
        assertEquals(0, Track.number("movesCount"));
        // Hud button 0 first closes the pause box (200), then leaves play for the mode menu (100).
        Track.tap(Track.rect("hudRects", 0));
        assertEquals(200, Track.state());
        Track.tap(Track.rect("hudRects", 0));
        assertEquals(100, Track.state());
    }
}
