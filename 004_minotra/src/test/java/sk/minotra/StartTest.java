/*
 * Checks the menu after the first frame, then that pausing the midlet stops the canvas loop and
 * the music player, and resuming restarts both.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.ui.Entity;

/** Job 1: the start shows the menu with its music; pause stops the frames and the sound, resume starts both. */
public class StartTest {
    @Test
    public void startsOnTheMenuAndPausesAndResumes() throws Exception {
        Aim aim = Aim.start();
        aim.frames(1);
        assertEquals("PLAY", ((Entity) aim.entity(1)).getValue());
        assertEquals("EXIT", ((Entity) aim.entity(2)).getValue());
        assertNotNull(Aim.get(SoundSettings.soundPlayer, "player"));
        assertEquals(SoundSettings.MENU_SOUND, Aim.get(SoundSettings.soundPlayer, "current"));

        // The midlet is read from the manager's midlet field.
        Urinator midlet = (Urinator) Aim.get(aim.manager, "midlet");
        // Starts the loop first, so the pause has a running loop to stop.
        aim.canvas.start();
        aim.ui(() -> midlet.pauseApp());
        assertNull(Aim.get(aim.canvas, "loop"));
        assertNull(Aim.get(SoundSettings.soundPlayer, "player"));

        aim.ui(() -> midlet.startApp());
        assertTrue(((Thread) Aim.get(aim.canvas, "loop")).isAlive());
        assertNotNull(Aim.get(SoundSettings.soundPlayer, "player"));
        // Resuming plays the menu track again.
        assertEquals(SoundSettings.MENU_SOUND, Aim.get(SoundSettings.soundPlayer, "current"));
        // Stops the loop thread so it does not outlive the test.
        aim.canvas.stop();
    }
}
