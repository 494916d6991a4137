/*
 * Tests LevelState, ConfigStore and ShotPool.countHits directly, without running frames.
 * bestScores and the camera offsets are static, so values set by one call remain for the next.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.config.ConfigStore;
import sk.minotra.ui.HitTester;

/** The rules the jobs rest on: score and stars, unlocking, the store, where hits are counted. */
public class RulesTest {
    @Test
    public void percentOfTheTargetAndStarThresholds() {
        LevelState state = new LevelState();
        // Level 5 has a target of 150, and 75 hits of 150 give 50 percent.
        state.startLevel(5);
        assertEquals(150, state.getTarget());
        state.addProgress(75);
        assertEquals(50, state.getProgress());
        // Each pair of scores is the last one below a star step and the first one at it: 51, 67
        // and 83 each add a star.
        int[] scores = {50, 51, 66, 67, 82, 83};
        int[] stars = {0, 1, 1, 2, 2, 3};
        for (int i = 0; i < scores.length; i++)
            assertEquals("score " + scores[i], stars[i], LevelState.starRating(scores[i]));
    }

    @Test
    public void aboveFiftyUnlocksTheNextLevelAndTheBestStays() {
        LevelState state = new LevelState();
        state.startLevel(0);
        // Exactly 50 percent does not unlock level 1, which stays -2; 51 does, which sets it to
        // -1.
        state.addProgress(50);
        state.updateBest();
        assertEquals(50, LevelState.bestScores[0]);
        assertEquals(-2, LevelState.bestScores[1]);
        state.addProgress(1);
        state.updateBest();
        assertEquals(-1, LevelState.bestScores[1]);
        // a lower score keeps the best; an open level keeps its score
        LevelState.bestScores[1] = 40;
        // A restart with 20 percent keeps the best of 51, and level 1 keeps its 40 instead of
        // going back to -1.
        state.startLevel(0);
        state.addProgress(20);
        state.updateBest();
        assertEquals(51, LevelState.bestScores[0]);
        assertEquals(40, LevelState.bestScores[1]);
        // the last level has no next one
        state.startLevel(LevelState.MAX_LEVELS - 1);
        // A full target gives 100, and no entry past the last level is touched.
        state.addProgress(state.getTarget());
        state.updateBest();
        assertEquals(100, LevelState.bestScores[LevelState.MAX_LEVELS - 1]);
    }

    @Test
    public void storeCreatesWritesAndReadsBack() throws Exception {
        Aim.start();
        LevelState state = new LevelState();
        ConfigStore store = new ConfigStore("rules.conf", state);
        // exists() loads the stored values into bestScores, which is why the 5 set after create
        // reads back as the stored -1.
        assertFalse(store.exists());
        store.create();
        LevelState.bestScores[0] = 5;
        assertTrue(store.exists());
        assertEquals(-1, LevelState.bestScores[0]);
        assertEquals(-2, LevelState.bestScores[1]);
        LevelState.bestScores[3] = 77;
        store.write();
        // Clearing the entry before exists() shows that 77 comes back from the store.
        LevelState.bestScores[3] = 0;
        assertTrue(store.exists());
        assertEquals(77, LevelState.bestScores[3]);
    }

    @Test
    public void hitsAreCountedWhereTheDropsAreDrawn() throws Exception {
        // Clears the pool and then sets up one drop by hand in slot 0.
        ShotPool.release();
        ShotPool.xPos[0] = 1000;
        ShotPool.yPos[0] = 1000;
        ShotPool.sizes[0] = 8;
        ShotPool.lifeLeft[0] = 0;
        ((int[]) Aim.get(ShotPool.class, "kinds"))[0] = 0;
        LevelState.cameraX = 20;
        LevelState.cameraY = 10;
        // drawn with its top left at 120, 110, so its centre is at 124, 114
        assertEquals(1, ShotPool.countHits(new HitTester(120, 110, 8, 8)));
        // This rectangle ends at 108, 108 and misses the centre at 124, 114.
        assertEquals(0, ShotPool.countHits(new HitTester(100, 100, 8, 8)));
    }
}
