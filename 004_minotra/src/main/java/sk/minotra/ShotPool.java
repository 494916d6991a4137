/*
 * Runs a fixed pool of rising shots and the sparks they burst into, all kept in static parallel
 * arrays that every caller shares. reset(level) sets drift and key bounds for a level, scaled from
 * a 240x320 reference to the screen. Each update call then steers a horizontal and a vertical
 * launch step, by held keys or by random drift, and spawns one shot at the bottom centre with that
 * velocity. updateParticles ages and moves every slot and turns each expired shot into nine
 * sparks; countHits must run after the tick that expires shots and before the next
 * updateParticles, while draw paints only sparks.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Entity;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.ScreenInfo;
import sk.minotra.util.ArrayPool;

/**
 * Fixed pool of 200 shots and sparks kept in parallel arrays indexed by slot. A slot is in use
 * exactly while xPos holds something other than ArrayPool.EMPTY. Free slots keep stale values in
 * the other arrays, which spawn overwrites.
 */
public final class ShotPool extends Entity {

    /**
     * Kind 0 shots get bulletSprite here and kind 1 sparks get null.
     */
    public static Sprite[] sprites = new Sprite[200];
    public static int[] variants = new int[200];
    /**
     * Ticks a slot still moves; when it reaches 0 the next updateParticles frees the slot.
     * lifeTotal keeps the starting value.
     */
    public static int[] lifeLeft = new int[200];
    public static int[] lifeTotal = new int[200];

    private static int[] velocityX = new int[200];
    private static int[] velocityY = new int[200];
    private static int[] accelX = new int[200];
    private static int[] accelY = new int[200];
    private static int[] kinds = new int[200];
    public static int[][] colors = new int[200][];

    /**
     * Ticks a shot moves before it bursts. With 25 it moves on 25 calls of updateParticles and
     * bursts on the 26th.
     */
    private static int lifeSpan = 25;
    /**
     * Base spark life, also used for the draw tick (explodeTime - 3) and the shrink tick
     * (explodeTime / 2), so changing it moves both.
     */
    private static int explodeTime = 5;
    private static int sparkSize = 2;
    public static int[] xPos = new int[200];
    public static int[] yPos = new int[200];
    public static int[] sizes = new int[200];

    /**
     * How much a held key changes the launch step per update, scaled in reset and never below 1.
     */
    private static int stepXDiff;
    private static int stepYDiff;
    /**
     * Current launch velocity of new shots in tenths of a pixel per tick; negative moveYStep sends
     * shots up the screen.
     */
    private static int moveXStep;
    private static int moveYStep;
    private static int driftInterval;
    private static int driftLimit;
    /**
     * Ticks since the last horizontal drift re-roll; timerY does the same for vertical.
     */
    private static int timer;
    private static int timerY;
    private static int moveX;
    private static int moveY;
    /**
     * Drift is added only while the step lies strictly inside these bounds, and keys are held near
     * keyMinY, keyMaxY and keyMaxX.
     */
    private static int driftMaxX;
    private static int keyMinY;
    private static int driftMinY;
    private static int driftMaxY;
    private static int keyMaxY;
    private static int keyMaxX;
    private static boolean kLeft;
    private static boolean kRight;
    private static boolean kUp;
    private static boolean kDown;
    /**
     * Cycles 0, 1, 2 on each update.
     */
    private static int frame;
    public static Sprite bulletSprite;

    /**
     * Clears the static bulletSprite, so shots spawned before it is assigned again carry no
     * sprite.
     */
    public ShotPool(Renderer renderer) {
        super(renderer, true);
        bulletSprite = null;
    }

    public static void reset(int level) {
        driftInterval = level;
        // A drift value is kept for at most twice level ticks. After level ticks it may also be
        // re-rolled by a random chance in update.
        driftLimit = (driftInterval << 1);
        timer = 0;
        timerY = 0;
        moveX = 0;
        moveY = 0;
        kLeft = false;
        kRight = false;
        kUp = false;
        kDown = false;
        frame = 0;
        sparkSize = 2;
        stepXDiff = 2;
        stepYDiff = 2;
        // For level 5 on a 240x320 screen the factor is 512, so values stay as set: driftMaxX 11,
        // driftMaxY -25, driftMinY -80. On a 208-high screen the factor is 332 and driftMinY
        // becomes -80*332>>9 = -52.
        driftMaxX = (level << 1) + 1;
        driftMaxY = level - 30;
        driftMinY = -65 - 3 * level;
        keyMaxX = 39;
        keyMaxY = -11;
        keyMinY = -122;
        moveXStep = 0;
        moveYStep = -50 + level * Rand.range(2);
        // scale the 240x320 reference values to the actual screen size
        sparkSize = ((ScreenInfo.width << 9) / 240 * sparkSize >> 9);
        // The factor is a 9-bit fixed-point ratio. On a 176-wide screen (176<<9)/240 = 375, so
        // sparkSize 2 becomes 375*2>>9 = 1. For negative values >> rounds toward minus infinity.
        stepXDiff = ((ScreenInfo.width << 9) / 240 * stepXDiff >> 9);
        driftMaxX = ((ScreenInfo.width << 9) / 240 * driftMaxX >> 9);
        stepYDiff = ((ScreenInfo.height << 9) / 320 * stepYDiff >> 9);
        driftMaxY = ((ScreenInfo.height << 9) / 320 * driftMaxY >> 9);
        // driftMinY, keyMaxY and keyMinY bound the vertical step, so they scale by height.
        // keyMaxX bounds the horizontal step, so it scales by width.
        driftMinY = ((ScreenInfo.height << 9) / 320 * driftMinY >> 9);
        keyMaxX = ((ScreenInfo.width << 9) / 240 * keyMaxX >> 9);
        keyMaxY = ((ScreenInfo.height << 9) / 320 * keyMaxY >> 9);
        keyMinY = ((ScreenInfo.height << 9) / 320 * keyMinY >> 9);
        moveYStep = ((ScreenInfo.height << 9) / 320 * moveYStep >> 9);
        // A scaled step of 0 would stop the keys from changing the launch step, so it is raised to
        // 1.
        if (stepXDiff == 0) stepXDiff = 1;
        if (stepYDiff == 0) stepYDiff = 1;
    }

    /**
     * Drops the sprite references so their images can be collected before the explicit garbage
     * collection request.
     */
    public static void release() {
        ArrayPool.clear(xPos);
        for (int idx = 0; idx < sprites.length; idx++) {
            sprites[idx] = null;
        }
        System.gc();
    }

    // positions are stored in tenths of a pixel
    private static int spawn(int pX, int pY, int vX, int vY,
                             int aX, int aY, int size, int kind, int life) {
        // Takes the highest free slot and overwrites every array a slot reads. The aX argument is
        // not stored.
        for (int i = xPos.length - 1; i >= 0; --i) {
            if (xPos[i] != ArrayPool.EMPTY) continue;
            sprites[i] = (kind == 0) ? bulletSprite : null;
            variants[i] = Rand.index(4);
            xPos[i] = pX * 10;
            yPos[i] = pY * 10;
            velocityX[i] = vX;
            velocityY[i] = vY;
            accelX[i] = 0;
            accelY[i] = aY;
            sizes[i] = size;
            lifeLeft[i] = life;
            lifeTotal[i] = life;
            kinds[i] = kind;
            return i;
        }
        // With all 200 slots in use nothing is spawned and -1 is returned.
        return -1;
    }

    /**
     * Call once per tick after reset. Returns the slot of the new shot, or -1 when the pool is
     * full.
     */
    public static int update() {
        if (++frame > 2) frame = 0;
        // A re-roll is forced once timer passes driftLimit, and may happen earlier once it passes
        // driftInterval. At level 5 the chance opens when timer reaches 6 and is forced at 11.
        if (timer > driftLimit || (timer > driftInterval && Rand.roll(2) == 0)) {
            moveX = Rand.range(stepXDiff + 1);
            timer = 0;
        }
        if (timerY > driftLimit || (timerY > driftInterval && Rand.roll(2) == 0)) {
            moveY = Rand.range(stepYDiff + 1);
            timerY = 0;
        }
        // Left wins over right and up over down when both are held; with no horizontal key the
        // step drifts only inside the drift bounds.
        if (kLeft) {
            System.out.println("left");
            // The keys hold the step near ±keyMaxX. A single step may overshoot that bound by up to
            // stepXDiff - 1.
            moveXStep -= (moveXStep <= -keyMaxX) ? 0 : stepXDiff;
        } else if (kRight) {
            System.out.println("right");
            moveXStep += (moveXStep >= keyMaxX) ? 0 : stepXDiff;
        } else if (moveXStep > -driftMaxX && moveXStep < driftMaxX) {
            moveXStep += moveX;
        }
        ++timer;
        if (kUp) {
            System.out.println("up: " + moveYStep);
            moveYStep -= (moveYStep <= keyMinY) ? 0 : stepYDiff;
        } else if (kDown) {
            System.out.println("down");
            moveYStep += (moveYStep > keyMaxY) ? 0 : stepYDiff;
        } else if (moveYStep < driftMaxY && moveYStep > driftMinY) {
            moveYStep += moveY;
        }
        ++timerY;

        // Shots are as wide as bulletSprite, or 10 pixels without one.
        int size = 10;
        if (bulletSprite != null) {
            size = bulletSprite.getWidth();
        }
        // Shots start 10 pixels below the bottom edge with vertical acceleration -1, so they keep
        // speeding up the screen.
        return spawn(ScreenInfo.width / 2, ScreenInfo.height + 10,
                moveXStep, moveYStep,
                0, -1, size, 0, lifeSpan);
    }

    /**
     * Type 0 sets a held-key flag and type 1 clears it; a match on either the game action or the
     * number key counts. Returns false for other types and keys so the caller can pass them on.
     */
    public final boolean onKey(short type, int code, int action) {
        if (type == 0) {
            if (action == Canvas.LEFT || code == Canvas.KEY_NUM4) {
                kLeft = true;
                return true;
            }
            if (action == Canvas.RIGHT || code == Canvas.KEY_NUM6) {
                kRight = true;
                return true;
            }
            if (action == Canvas.UP || code == Canvas.KEY_NUM2) {
                kUp = true;
                return true;
            }
            if (action == Canvas.DOWN || code == Canvas.KEY_NUM8) {
                kDown = true;
                return true;
            }
        } else if (type == 1) {
            if (action == Canvas.LEFT || code == Canvas.KEY_NUM4) {
                kLeft = false;
                return true;
            }
            if (action == Canvas.RIGHT || code == Canvas.KEY_NUM6) {
                kRight = false;
                return true;
            }
            if (action == Canvas.UP || code == Canvas.KEY_NUM2) {
                kUp = false;
                return true;
            }
            if (action == Canvas.DOWN || code == Canvas.KEY_NUM8) {
                kDown = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Without this a flag set by a press whose release never arrives keeps steering every update.
     */
    public static void clearMoves() {
        kUp = false;
        kDown = false;
        kLeft = false;
        kRight = false;
    }

    /**
     * Paints each spark only on the tick when its lifeLeft equals explodeTime - 3, as a filled
     * square centred on its position.
     */
    public static void draw(Image image) {
        Graphics g = image.getGraphics();
        for (int i = xPos.length - 1; i >= 0; --i) {
            if (kinds[i] == 1 && lifeLeft[i] == explodeTime - 3) {
                int halfSize = sizes[i] / 2;
                int hitX = xPos[i] / 10;
                int hitY = yPos[i] / 10;
                g.setColor(0xFDD900);
                // The screen-sized area is centred in the image; a 240-wide screen in a 256-wide
                // image shifts everything 8 pixels right.
                g.fillRect(hitX - halfSize + ((image.getWidth() - ScreenInfo.width) / 2),
                        hitY - halfSize + ((image.getHeight() - ScreenInfo.height) / 2),
                        sizes[i], sizes[i]);
            }
        }
    }

    /**
     * Each slot is either burst and freed, or aged and moved. Sparks placed in a slot below i are
     * advanced later in this same pass, those above i on the next call.
     */
    public static void updateParticles() {
        for (int i = xPos.length - 1; i >= 0; --i) {
            if (xPos[i] == ArrayPool.EMPTY) continue;
            if (lifeLeft[i] <= 0) {
                if (kinds[i] == 0) {
                    // an expired shot bursts into sparks
                    int centerX = xPos[i] / 10 + sizes[i] / 2;
                    int centerY = yPos[i] / 10 + sizes[i] / 2;
                    // Sparks that find no free slot are dropped without notice.
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                    spawn(centerX, centerY, Rand.range(30), Rand.range(30), 0, 0, sparkSize, 1, explodeTime + Rand.range(2));
                }
                // The slot is freed only after the sparks are spawned, so none of them can take
                // it.
                xPos[i] = ArrayPool.EMPTY;
            } else {
                // Position advances with the old velocity before acceleration is added.
                --lifeLeft[i];
                xPos[i] += velocityX[i];
                yPos[i] += velocityY[i];
                velocityX[i] += accelX[i];
                velocityY[i] += accelY[i];
                // With explodeTime 5 a spark shrinks to 1 pixel when lifeLeft reaches 2, the same
                // tick draw paints it.
                if (kinds[i] == 1 && lifeLeft[i] == (explodeTime / 2)) {
                    sizes[i] = 1;
                }
            }
        }
    }

    /**
     * Counts shots whose life has run out but that the next updateParticles has not yet burst,
     * testing their centre points where they are drawn, moved by the camera. Call it between the
     * tick that ends them and the next one.
     */
    public static int countHits(HitTester tester) {
        int count = 0;
        for (int i = xPos.length - 1; i >= 0; --i) {
            // A shot at xPos 1234 with size 10 is tested at x = 123 + 5 + cameraX.
            if (xPos[i] != ArrayPool.EMPTY && lifeLeft[i] <= 0 && kinds[i] == 0 &&
                    tester.contains(xPos[i] / 10 + sizes[i] / 2 + LevelState.cameraX, yPos[i] / 10 + sizes[i] / 2 + LevelState.cameraY)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts used slots through xPos, which marks whether a slot is in use.
     */
    public static int countActive() {
        return ArrayPool.count(xPos);
    }
}
