package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: load, logo, language choice by keys, sound prompt. */
public class StartTest {
    @Test
    public void loadsShowsTheLogoPicksALanguageAndAsksForSound() throws Exception {
        Flyer flyer = Flyer.start();
        assertTrue(flyer.tickUntil(2, 10));
        assertNotNull(Resources.fonts[3]);
        assertNotNull(Resources.images[20]);
        assertNotNull(Resources.sprites[10]);
        // a key cuts the 3 s logo to 100 ms
        flyer.key(49);
        flyer.tick(4);
        assertEquals(3, flyer.state());
        // 1-2-2 layout: down to de, down to es, right to pt, up to de, right to fr
        flyer.key(56);
        flyer.key(56);
        flyer.key(54);
        assertEquals(4, flyer.getInt("selectedButton"));
        flyer.key(50);
        flyer.key(54);
        assertEquals(2, flyer.getInt("selectedButton"));
        flyer.key(53);
        assertEquals(4, flyer.state());
        assertEquals("fr", Resources.language);
        assertTrue(((String) flyer.get("titleText")).startsWith("(FR)"));
        flyer.key(-6);
        assertEquals(10, flyer.state());
        assertTrue(Settings.soundOn);
    }
}
