/*
 * Opens help from the mode menu (code 102) and checks that drags move scrollOffsetY within
 * listScrollMax to 0, and that hud button 0 closes it.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: the help pages open from the mode menu, scroll by dragging within bounds, and close. */
public class HelpTest {
    @Test
    public void helpScrollsByDrag() throws Exception {
        Track.toModeMenu();
        Track.tap(Track.rect("helpRect", -1));
        assertEquals(102, Track.state());
        int max = Track.number("listScrollMax");
        assertTrue(max < -30);
        Track.swipe(80, 100, 0, -30);
        assertEquals(-30, Track.number("scrollOffsetY"));
        // A 500-pixel drag overshoots, so the offset stops at max; the drag back stops at 0.
        Track.swipe(80, 100, 0, -500);
        assertEquals(max, Track.number("scrollOffsetY"));
        Track.swipe(80, 20, 0, 500);
        assertEquals(0, Track.number("scrollOffsetY"));
        Track.tap(Track.rect("hudRects", 0));
        assertEquals(100, Track.state());
    }
}
