package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import org.junit.Test;

import sk.minotra.ui.ListView;

/** Job 6: options with previews of music, sound and vibration, saved or discarded. */
public class OptionsTest {
    private static Object playing() throws Exception {
        return get(SoundSettings.getPlayer(), "playing");
    }

    private static int selected(int list) {
        return ((ListView) find(list)).getSelected().getId();
    }

    @Test
    public void previewsThenSaveOrDiscard() throws Exception {
        start();
        toMenu(true);
        SoundSettings sound = (SoundSettings) get(WorldFlags.game, "sound");
        key(RIGHT, FIRE);
        assertEquals(101, top());

        // music: the picker opens at the current level; each move is heard at once
        key(FIRE);
        assertEquals(612, selected(602));
        key(DOWN);
        assertEquals(75, sound.getMusicVolume());
        assertEquals(0, playing());
        key(UP, UP, UP);
        assertEquals(0, sound.getMusicVolume());
        assertEquals("a change to 0 stops the music", -1, playing());
        key(DOWN);
        assertEquals("a change from 0 starts it", 0, playing());
        key(FIRE);
        assertEquals(101, top());

        // sound: the preview plays the wrong-answer sound; closing the picker restarts the music
        key(DOWN, FIRE);
        assertEquals(612, selected(604));
        key(DOWN);
        assertEquals(75, sound.getSfxVolume());
        assertEquals(2, playing());
        key(FIRE);
        assertEquals(0, playing());

        // the left key keeps it all, the audible levels too
        key(LEFT_SOFT);
        assertEquals(20000, top());
        assertEquals(25, sound.getSavedMusic());
        assertEquals(75, sound.getSavedSfx());

        // a change left with the right key is dropped
        key(RIGHT, FIRE, DOWN, FIRE, UP, UP);
        assertEquals(25, sound.getSfxVolume());
        key(FIRE, RIGHT_SOFT);
        assertEquals(20000, top());
        assertEquals(75, sound.getSfxVolume());

        // vibration off, kept
        key(RIGHT, FIRE, DOWN, DOWN, FIRE);
        assertEquals(611, selected(606));
        key(UP, FIRE, LEFT_SOFT);
        assertFalse(VibratorSettings.isEnabled());

        // what was saved comes back
        VibratorSettings.setEnabled(true);
        new VibratorSettings();
        assertFalse(VibratorSettings.isEnabled());
        SoundSettings stored = new SoundSettings();
        assertEquals(25, stored.getMusicVolume());
        assertEquals(75, stored.getSfxVolume());
        assertEquals(25, stored.getSavedMusic());
        assertEquals(75, stored.getSavedSfx());
    }
}
