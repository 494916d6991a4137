package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the in-game menu (sound, help, quit) and pause/resume. */
public class InGameMenuTest {
    @Test
    public void inGameMenuPauseAndResume() throws Exception {
        Flyer flyer = Flyer.start();
        flyer.toMenu();
        flyer.toPlay();
        flyer.key(-7);
        assertEquals(23, flyer.state());

        flyer.key(56);
        flyer.key(53);
        assertEquals(24, flyer.state());
        flyer.key(-7);
        assertEquals(23, flyer.state());
        flyer.key(50);
        flyer.key(53);
        assertFalse(Settings.soundOn);

        // continue starts a new countdown
        flyer.key(-7);
        assertEquals(20, flyer.state());
        assertEquals(3000, flyer.getInt("timeLeft"));
        assertTrue(flyer.tickUntil(21, 80));

        // the host pausing the MIDlet pauses into the menu and stops the updates
        flyer.ui(X.instance::pauseApp);
        assertTrue(flyer.canvas.isPaused());
        assertEquals(23, flyer.state());
        int frame = flyer.getInt("frameCounter");
        flyer.tick(1);
        assertEquals(frame, flyer.getInt("frameCounter"));
        // the host starting it again resumes, and no late hide pauses it again
        flyer.ui(X.instance::startApp);
        flyer.ui(() -> { });
        assertFalse(flyer.canvas.isPaused());
        flyer.tick(1);
        assertTrue(frame != flyer.getInt("frameCounter"));

        // quit: the question, back, then yes
        flyer.key(50);
        flyer.key(53);
        assertEquals(25, flyer.state());
        flyer.key(-7);
        assertEquals(23, flyer.state());
        flyer.key(53);
        flyer.key(-6);
        assertEquals(10, flyer.state());
    }
}
