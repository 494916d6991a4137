/*
 * Walks the start sequence by state code (0 logo, 10 language, 21 sound question, 30 title, 100
 * mode menu), then confirms quitting ends the MIDlet.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: logo, language, sound question, title, mode menu; then the exit question. */
public class StartTest {
    @Test
    public void startsToModeMenuAndQuits() throws Exception {
        Track.start();
        assertEquals(0, Track.state());
        // 80 frames of 40 ms leave the logo without a tap.
        Track.frames(80);
        assertEquals(10, Track.state());
        Track.tap(Track.rect("languageRects", 2));
        assertEquals("/lang/es/", GameAssets.savePath);
        assertEquals(21, Track.state());
        assertEquals("Play with sound?", Track.get("textIntro"));
        Track.tap(Track.rect("hudRects", 3));
        assertEquals(30, Track.state());
        // Any tap leaves the title.
        Track.tap(10, 10);
        assertEquals(100, Track.state());
        Track.tap(Track.rect("hudRects", 3));
        assertEquals(103, Track.state());
        // Hud button 0 confirms the exit question (103), after which the MIDlet has no context.
        Track.tap(Track.rect("hudRects", 0));
        assertNull(MIDletBridge.getMIDletContext(Platform.midlet));
    }
}
