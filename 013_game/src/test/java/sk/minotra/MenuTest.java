package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 2: main menu with help, sound toggle, about and the exit question; no Buy item. */
public class MenuTest {
    @Test
    public void menuItemsWork() throws Exception {
        Flyer flyer = Flyer.start();
        flyer.toMenu();
        assertEquals(10, flyer.state());
        assertEquals(4, flyer.getInt("menuItemCount"));

        // help scrolls while 8 is held, and by dragging upward in the panel
        flyer.key(56);
        flyer.key(53);
        assertEquals(11, flyer.state());
        flyer.canvas.keyPressed(56);
        flyer.tick(2);
        flyer.canvas.keyReleased(56);
        int offset = flyer.getInt("scrollOffset");
        assertTrue(offset > 0);
        int centerY = flyer.getInt("panelCenterY");
        flyer.canvas.pointerPressed(GameCanvas.width / 2, centerY);
        flyer.canvas.pointerDragged(GameCanvas.width / 2, centerY - 10);
        flyer.tick(1);
        flyer.canvas.pointerReleased(GameCanvas.width / 2, centerY - 10);
        assertTrue(flyer.getInt("scrollOffset") > offset);
        flyer.key(-7);
        assertEquals(10, flyer.state());

        // the sound toggle is saved at once
        flyer.key(56);
        flyer.key(53);
        assertFalse(Settings.soundOn);
        Settings.soundOn = true;
        Settings.load();
        assertFalse(Settings.soundOn);

        // about names the MIDlet and its version from the JAD
        flyer.key(56);
        flyer.key(53);
        assertEquals(12, flyer.state());
        String[] info = (String[]) flyer.get("infoLabels");
        assertEquals("FLYER", info[0]);
        assertTrue(info[1].endsWith(" 1.0.0"));
        flyer.key(-7);

        // the exit question: right soft goes back, left soft ends the MIDlet
        flyer.key(-7);
        assertEquals(14, flyer.state());
        flyer.key(-7);
        assertEquals(10, flyer.state());
        flyer.key(-7);
        flyer.key(-6);
        assertNotSame(X.instance, MIDletBridge.getCurrentMIDlet());
    }
}
