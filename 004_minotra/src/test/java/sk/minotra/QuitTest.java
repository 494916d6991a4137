package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 4: the close button leaves the level for the menu. */
public class QuitTest {
    @Test
    public void closeButtonLeavesForTheMenu() throws Exception {
        Aim aim = Aim.start();
        aim.toLevel(0);
        aim.frames(5);
        aim.tap(4);
        assertEquals(1, aim.layers().size());
        assertNotNull(aim.entity(1));
        assertNotNull(aim.entity(2));
    }
}
