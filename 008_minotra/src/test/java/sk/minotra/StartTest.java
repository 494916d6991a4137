package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import java.lang.reflect.Method;

import org.junit.Test;

import sk.minotra.core.screens.SplashScreen;
import sk.minotra.ui.Group;
import sk.minotra.ui.ScreenManager;

/** Job 1: sound query, splash, rotate prompt. */
public class StartTest {
    @Test
    public void soundQuerySplashAndRotatePrompt() throws Exception {
        start();
        SoundSettings sound = (SoundSettings) get(WorldFlags.game, "tracker");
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

        // the device turned: a prompt; turned back: gone
        Method resize = ScreenManager.class.getDeclaredMethod("sizeChanged", int.class, int.class);
        resize.setAccessible(true);
        ui(() -> invoke(resize, 800, 480));
        assertEquals(90003, top());
        ui(() -> invoke(resize, 480, 800));
        assertEquals(20000, top());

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

    private static void invoke(Method m, int w, int h) {
        try {
            m.invoke(engine, Integer.valueOf(w), Integer.valueOf(h));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
