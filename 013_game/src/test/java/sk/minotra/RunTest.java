package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.util.Rect;

/** Job 4: countdown, jump, gravity, obstacles, a point per gap, a hit and the fall. */
public class RunTest {
    private Flyer flyer;

    private Rect player() {
        return (Rect) flyer.get("playerRect");
    }

    /** Puts obstacle 0 at x with its gap centred at gapY and moves the others off to the right. */
    private void placeObstacle(int x, int gapY) {
        int[] xs = (int[]) flyer.get("obstacleX");
        int[] ys = (int[]) flyer.get("obstacleY");
        for (int i = 0; i < 5; i++)
            xs[i] = 1000 + i * 200;
        xs[0] = x;
        ys[0] = gapY;
        flyer.set("verticalSpeed", Integer.valueOf(0));
    }

    private void assertJumps(int keyCode) {
        flyer.set("verticalSpeed", Integer.valueOf(0));
        if (keyCode == 0)
            flyer.tap(GameCanvas.width / 2, 10);
        else
            flyer.key(keyCode);
        assertEquals(-flyer.getInt("jumpSpeed"), flyer.getInt("verticalSpeed"));
    }

    @Test
    public void countsDownThenFliesScoresAndFalls() throws Exception {
        flyer = Flyer.start();
        flyer.toMenu();
        flyer.key(53);
        flyer.key(53);
        assertEquals(20, flyer.state());
        flyer.tick(74);
        assertEquals(20, flyer.state());
        flyer.tick(1);
        assertEquals(21, flyer.state());

        // gravity pulls down, obstacles scroll left
        int y = player().y;
        int x0 = ((int[]) flyer.get("obstacleX"))[0];
        flyer.tick(3);
        assertTrue(player().y > y);
        assertEquals(x0 - 3 * flyer.getInt("scrollSpeed"), ((int[]) flyer.get("obstacleX"))[0]);

        // fire, 5, left soft and a tap all jump
        assertJumps(-5);
        assertJumps(53);
        assertJumps(-6);
        assertJumps(0);
        flyer.tick(1);
        assertTrue(player().y < y);
        assertEquals(21, flyer.state());
    }

    @Test
    public void aGapPassedScoresOncePerGap() throws Exception {
        flyer = Flyer.start();
        flyer.toMenu();
        flyer.toPlay();
        Rect p = player();
        // the gap's front edge just behind the player's right edge, after this tick's scroll
        int capHalf = Resources.images[13].getWidth() / 2;
        placeObstacle(p.right() - 1 + capHalf, p.centerY());
        flyer.tick(1);
        assertEquals(1, flyer.getInt("score"));
        assertFalse(((Boolean) flyer.get("gameOver")).booleanValue());
        // still inside the scoring window: no second point for the same gap
        flyer.set("verticalSpeed", Integer.valueOf(0));
        flyer.tick(2);
        assertEquals(1, flyer.getInt("score"));
    }

    @Test
    public void hittingAColumnEndsTheRunAndTheFlyerFallsIntoTheWater() throws Exception {
        flyer = Flyer.start();
        flyer.toMenu();
        flyer.toPlay();
        Rect p = player();
        // the gap lies far below, so the upper column stands where the player is
        placeObstacle(p.centerX(), p.bottom() + GameCanvas.height);
        flyer.tick(1);
        assertTrue(((Boolean) flyer.get("gameOver")).booleanValue());
        assertEquals(0, flyer.getInt("score"));
        // no more jumps after a hit
        flyer.key(-5);
        assertTrue(flyer.getInt("verticalSpeed") >= 0);
        assertTrue(flyer.tickUntil(22, 60));
        assertEquals(GameCanvas.height - flyer.getInt("bottomMargin"), player().bottom());
    }
}
