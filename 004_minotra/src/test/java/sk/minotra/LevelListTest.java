package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.ui.Entity;

/** Job 2: the level list shows each level's state; a locked level is refused, an open one starts. */
public class LevelListTest {
    @Test
    public void openLevelsStartAndLockedOnesAreRefused() throws Exception {
        Aim aim = Aim.start();
        LevelState.bestScores[1] = 90;
        LevelState.bestScores[2] = -1;
        aim.tap(1);
        assertEquals("1 -", ((Entity) aim.entity(100)).getValue());
        assertEquals("2 90% ***", ((Entity) aim.entity(101)).getValue());
        assertEquals("4 LOCKED", ((Entity) aim.entity(103)).getValue());
        // the focus starts on the highest open level
        assertTrue(aim.entity(102).isFocused());

        aim.tap(103);
        assertNotNull(aim.entity(103));
        assertEquals(1, aim.layers().size());

        // the tap focused level 4; up to level 3, and fire starts it
        aim.key(-1);
        aim.key(-5);
        assertEquals(10000, aim.top().getType());
        assertEquals(120, aim.progress().getRemaining());
    }
}
