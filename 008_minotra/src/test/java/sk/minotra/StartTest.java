package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import sk.minotra.core.screens.SplashScreen;
import sk.minotra.ui.Group;

/** Job 1: sound query, splash, rotate prompt. */
public class StartTest {
    @Test
    public void soundQuerySplashAndRotatePrompt() throws Exception {
        start();
        SoundSettings sound = (SoundSettings) get(WorldFlags.game, "sound");
        assertEquals(50, sound.getSavedMusic());

        // "no" silences both volumes; the splash takes the query's place
        key(RIGHT_SOFT);
        waitFor("the splash", () -> top() == 90002);
        assertEquals(0, sound.getMusicVolume());
        assertEquals(0, sound.getSfxVolume());
        SplashScreen splash = (SplashScreen) screen();
        assertEquals(0, splash.getIndex());
        key(FIRE);
        assertEquals(1, splash.getIndex());
        // then it goes on by frames, and after the last image the menu comes above it
        waitFor("the last splash image", () -> splash.getIndex() == 2);
        waitFor("the main menu", () -> top() == 20000);
        assertSame(splash, engine.findScreen(90002));
        assertEquals(-1, get(SoundSettings.getPlayer(), "playing"));

        // the device turned: a prompt; turned back: gone, and the frames paint the new buffer
        turn(800, 480);
        assertEquals(90003, top());
        turn(480, 800);
        assertEquals(20000, top());
        waitFor("a frame in the new buffer", () -> {
            int[] rgb = new int[1];
            ((Image) get(engine, "offscreenBuffer")).getRGB(rgb, 0, 1, 0, 0, 1, 1);
            return (rgb[0] & 0xFFFFFF) != 0xFFFFFF;
        });

        // the stack: push and pop act at once; below everything is the root (90000)
        Group extra = new Group(null, null);
        extra.setId(5);
        engine.push(extra);
        assertEquals(5, top());
        assertSame(extra, engine.findScreen(5));
        engine.pop();
        engine.pop();
        assertEquals(90002, top());
        engine.pop();
        assertEquals(90000, top());
        engine.pop();
        assertEquals(90000, top());
        assertNull(engine.findScreen(90002));
    }

    /** As the emulator's Resize does: a new display size, reported twice. */
    private static void turn(int w, int h) throws Exception {
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, w, h));
        ui(() -> MIDletBridge.getMIDletAccess(WorldFlags.instance).getDisplayAccess().sizeChanged());
        ui(() -> MIDletBridge.getMIDletAccess(WorldFlags.instance).getDisplayAccess().sizeChanged());
    }
}
