/*
 * Enters a level through the Aim harness and checks the play rules by stepping frames and reading
 * named private fields with Aim.get. The rules checked are the drop stream, steering, hit counting
 * and camera drift. Each test starts its own program with Aim.start and calls toLevel before any
 * frames run.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.ui.Element;
import sk.minotra.ui.HitTester;

/** Job 3: a drop a tick, the ammo bar, steering by keys and arrows, hits inside the target, drift by level. */
public class PlayTest {
    /**
     * Reads one of the ShotPool steering flags (kLeft, kRight, kUp, kDown) and unboxes it.
     */
    private static boolean flag(String name) {
        return ((Boolean) Aim.get(ShotPool.class, name)).booleanValue();
    }

    @Test
    public void streamFiresOneDropATickAndTheBarFalls() throws Exception {
        Aim aim = Aim.start();
        aim.toLevel(0);
        // One frame fires one drop, so after frame i exactly i drops are active.
        for (int i = 1; i <= 10; i++) {
            aim.frames(1);
            assertEquals(i, ShotPool.countActive());
        }
        // After ten drops the remaining ammo is 90, so each drop costs one; bar entity 5 holds the
        // remaining ammo and the full amount.
        assertEquals(90, aim.progress().getRemaining());
        assertArrayEquals(new int[] {90, 100}, aim.entity(5).getValues());
    }

    @Test
    public void keysAndOnScreenArrowsSteer() throws Exception {
        Aim aim = Aim.start();
        aim.toLevel(0);
        // Each row pairs a key code with the id of its on-screen arrow. The first four codes are
        // the characters '4', '6', '2' and '8'; the last four are negative codes. i % 4 maps both
        // halves onto the same left, right, up, down flags.
        int[][] keys = {{52, -999}, {54, -999}, {50, -999}, {56, -999}, {-3, 21}, {-4, 22}, {-1, 23}, {-2, 24}};
        String[] flags = {"kLeft", "kRight", "kUp", "kDown"};
        for (int i = 0; i < keys.length; i++) {
            aim.press(keys[i][0]);
            assertTrue(flags[i % 4], flag(flags[i % 4]));
            aim.release(keys[i][0]);
            assertFalse(flag(flags[i % 4]));
        }
        // Holding left for three frames must lower the horizontal step below its value before the
        // press.
        int before = ((Integer) Aim.get(ShotPool.class, "moveXStep")).intValue();
        aim.press(52);
        aim.frames(3);
        assertTrue(((Integer) Aim.get(ShotPool.class, "moveXStep")).intValue() < before);
        aim.release(52);

        for (int arrow = 21; arrow <= 24; arrow++) {
            HitTester r = aim.entity(arrow).getRect();
            // Presses one pixel inside the arrow's rectangle, so the press lands on the arrow and
            // not on its edge.
            aim.ui(() -> aim.canvas.pointerPressed(r.x + 1, r.y + 1));
            assertTrue(flags[arrow - 21], flag(flags[arrow - 21]));
            // released anywhere, the steering stops
            aim.ui(() -> aim.canvas.pointerReleased(0, 0));
            assertFalse(flag(flags[arrow - 21]));
        }
    }

    @Test
    public void hitsCountInsideTheTargetOnly() throws Exception {
        Aim aim = Aim.start();
        aim.toLevel(0);
        // the target's place each tick comes from bgRect, its size from shotRect
        HitTester target = (HitTester) Aim.get(aim.scene, "bgRect"), size = (HitTester) Aim.get(aim.scene, "shotRect");
        // A rectangle from -1000 to 2000 on both axes takes in every drop.
        target.x = target.y = -1000;
        size.width = size.height = 3000;
        aim.frames(40);
        // The hit count is read from the progress object's progress field.
        int hits = ((Integer) Aim.get(aim.progress(), "progress")).intValue();
        assertTrue(hits > 0);
        // With the target moved far off, 30 more frames must add no hits.
        target.x = -10000;
        aim.frames(30);
        assertEquals(hits, ((Integer) Aim.get(aim.progress(), "progress")).intValue());
    }

    @Test
    public void cameraDriftGrowsWithTheLevel() throws Exception {
        Aim aim = Aim.start();
        // Opens every level from 1 upward (-1 is open without a score), so levels 4 and 19 can be
        // started later.
        for (int i = 1; i < LevelState.MAX_LEVELS; i++)
            LevelState.bestScores[i] = -1;
        aim.toLevel(0);
        // Level 0 has no drift, so the camera stays at 0, 0 for all 100 frames.
        for (int i = 0; i < 100; i++) {
            aim.frames(1);
            assertEquals(0, LevelState.cameraX);
            assertEquals(0, LevelState.cameraY);
        }
        // Tap 4 is the close button, which goes back to the menu before the next level is entered.
        aim.tap(4);
        aim.toLevel(4);
        int low = ((Integer) Aim.get(aim.progress(), "driftRange")).intValue();
        aim.tap(4);
        aim.toLevel(19);
        assertTrue(((Integer) Aim.get(aim.progress(), "driftRange")).intValue() > low);
        boolean moved = false;
        // Steps up to 200 frames and stops at the first one where the camera has moved.
        for (int i = 0; i < 200 && !moved; i++) {
            aim.frames(1);
            moved = LevelState.cameraX != 0 || LevelState.cameraY != 0;
        }
        assertTrue(moved);
    }
}
