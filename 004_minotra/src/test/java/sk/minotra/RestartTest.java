/*
 * Runs the program twice on the same store name "file" and checks that the score and unlock from
 * the first run are read back in the second.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import sk.minotra.ui.Entity;

/** Job 6: progress is kept in the record store across a restart of the program. */
public class RestartTest {
    @Test
    public void progressSurvivesARestart() throws Exception {
        Aim aim = Aim.start("file");
        aim.finishLevel(0, 70);
        aim.tap(12);
        aim.tap(3);
        aim.tap(2);
        // Exiting clears Urinator.manager, so the second start builds everything again.
        assertNull(Urinator.manager);

        aim = Aim.start("file");
        assertEquals(70, LevelState.bestScores[0]);
        assertEquals(-1, LevelState.bestScores[1]);
        // Level 2 was never unlocked and stays locked (-2).
        assertEquals(-2, LevelState.bestScores[2]);
        aim.tap(1);
        assertEquals("1 70% **", ((Entity) aim.entity(100)).getValue());
    }
}
