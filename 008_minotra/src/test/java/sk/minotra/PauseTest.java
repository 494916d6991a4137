package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Quiz.*;

import org.junit.Test;

/** Job 7: pausing stops the music and leaves a round for the menu; resuming plays again. */
public class PauseTest {
    @Test
    public void pauseAndResume() throws Exception {
        start();
        toMenu(true);
        play(0);
        ui(() -> WorldFlags.instance.pauseApp());
        assertEquals(20000, top());
        assertEquals(-1, get(SoundSettings.getPlayer(), "playing"));
        ui(() -> WorldFlags.instance.startApp());
        ui(() -> { });
        assertSame(engine, current());
        assertNotNull(get(engine, "renderThread"));
        assertEquals(0, get(SoundSettings.getPlayer(), "playing"));
    }
}
