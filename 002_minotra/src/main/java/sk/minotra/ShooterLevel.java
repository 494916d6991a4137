/*
 * Simulates up to 200 moving objects kept in parallel static arrays, so every instance shares one
 * pool. Each step launches a new type-0 object from just below the bottom centre of the canvas,
 * with a velocity steered by the arrow keys or by a random drift. updateSmokeClick advances every
 * live slot. When a type-0 object's life runs out, it bursts into nine short-lived type-1
 * particles, which drawSmokeClick paints as yellow squares. setCharacter must run before stepping
 * so that the limits are scaled to the canvas, and getTargetsHit only sees an expired type-0
 * object until the next updateSmokeClick frees its slot.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.b.GameContext;
import sk.minotra.b.GameObjectList;
import sk.minotra.b.GameCanvas;
import sk.minotra.b.HitTester;
import sk.minotra.d.SlotPool;

public final class ShooterLevel extends GameObjectList {
    // a slot is free when posX == SlotPool.FREE

    public static int posX[] = new int[200],
    posY[] = new int[200];
    /**
     * Velocity is added to the position each update and acceleration to the velocity, both in the
     * same tenth-pixel units.
     */
    private static int velX[] = new int[200],
    velY[] = new int[200],
    accX[] = new int[200],
    accY[] = new int[200];
    public static int size[] = new int[200],
    life[] = new int[200],
    maxLife[] = new int[200];
    private static int type[] = new int[200];
    public static int slotData[][] = new int[200][];
    
    
    public static Sprite sprites[] = new Sprite[200];
    public static int variant[] = new int[200];

    /**
     * polozkaShortX and poloziaY are the launch velocity handed to each new type-0 object by step;
     * the other fields set how fast and how far they may change.
     */
    private static int polozkaShortX,
    			poloziaY,
    			xStep,
    			yStep,
    			innerLevel,
    			dxConst,
                            dxTime, dyTime,
                            dxActual, dyActual;
    
    // pohyb - lava/prava
    private static int leftBound,
            	yHigher,
            	yLower,
            	rightBound,
            	downBound,
            	upBound;
    /**
     * Set by handleKey and cleared by step once the matching countdown in ltm, rtm, utm or dtm
     * runs out, or at once by releaseKeys.
     */
    private static boolean leftKeyPressed,
                      rightKeyPressed,
                      upKeyPressed,
                      downKeyPressed;
    private static int step;

    public static Sprite shipSprite;
 
    /**
     * With shotLife 5, shotLife - 3 and shotLife / 2 both equal 2, so the draw frame and the
     * shrink frame of a particle coincide.
     */
    private static int fireLife = 25,
                      shotLife = 5,
                      shotSize = 2;

    /**
     * A value of -1 means no countdown is running; 0 means the key is released on the next step.
     */
    private static int ltm = -1,
                       rtm = -1,
                       utm = -1,
                       dtm = -1;
    

    public ShooterLevel(GameContext ctx) {
        super(ctx, true);
        // shipSprite is shared static state, so a new instance drops any sprite set earlier, and
        // step then falls back to size 10.
        shipSprite = null;
    }

    public static void setCharacter(int level) {
        innerLevel = level;
        dxConst = level * 2;
        dxTime = 0;
        dyTime = 0;
        dxActual = 0;
        dyActual = 0;
        
        leftKeyPressed = false;
        rightKeyPressed = false;
        upKeyPressed = false;
        downKeyPressed = false;
        step = 0;
        
        shotSize = 2;
        
        xStep = 2;
        yStep = 2;
        // pohyb - lava/prava
        
        leftBound = (level * 2) + 1;
        // Random drift is allowed only while the velocity lies inside these windows; for level 3:
        // horizontal (-7, 7) and vertical (-74, -27), before scaling.
        yHigher = level - 30;
        yLower = (-65 - level * 3);
        rightBound = 39;
        
        // limits for the up/down keys
        downBound = -11;
        upBound = -122;
        polozkaShortX = 0;
        poloziaY = -50 + level * ImageUtil.random(2);
        // pocitam, ze hranic plocha ma rozlisenie 240 x 320
        shotSize = (GameCanvas.width << 9) / 240 * shotSize >> 9;
        
        // Fixed-point scale from a 240x320 reference: for width 176, (176<<9)/240 = 375, 375*2 =
        // 750, >>9 = 1, so xStep becomes 1.
        xStep = (GameCanvas.width << 9) / 240 * xStep >> 9;
        
        leftBound = (GameCanvas.width << 9) / 240 * leftBound >> 9;
        yStep = (GameCanvas.height << 9) / 320 * yStep >> 9;
        yHigher = (GameCanvas.height << 9) / 320 * yHigher >> 9;
        yLower = (GameCanvas.height << 9) / 320 * yLower >> 9;
        rightBound = (GameCanvas.width << 9) / 240 * rightBound >> 9;
        
        downBound = (GameCanvas.height << 9) / 320 * downBound >> 9;
        upBound = (GameCanvas.height << 9) / 320 * upBound >> 9;
        // For negative values, >>9 rounds toward minus infinity: upBound -122 at height 208 gives
        // 332*-122 = -40504, >>9 = -80.
        poloziaY = (GameCanvas.height << 9) / 320 * poloziaY >> 9;
        // Small screens can round a step to 0, which would freeze key steering, so each step is
        // kept at least 1.
        if (xStep == 0) {
            xStep = 1;
        }
        
        if (yStep == 0) {
            yStep = 1;
        }
    }


    public static void clearCharacter() {
        // Also drops sprite references so that images can be collected; call it when leaving the
        // level.
        SlotPool.reset(posX);

        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = null;
        }
        System.gc();
    }


    /**
     * 
     * @param _posX World position x in 0.1 pixel precision.
     * @param _posY World position y in 0.1 pixel precision.
     * @param _velX Velocity x in 0.1 pixel per frame.
     * @param _velY Velocity y in 0.1 pixel per frame.
     * @param _accX Not used
     * @param _accY Acceleration y
     * @param _size Size in pixel
     * @param _type Type = 0 ship,1 shot
     * @param _life Life time is logic steps. Alive when > 0. Die is <= 0.
     * @return index of the used slot or -1 when no slot is free
     */
    private static int getPolozka(int _posX, int _posY, int _velX, int _velY,
            int _accX, int _accY, int _size, int _type, int _life) {
        // Scans from the highest index down and takes the first free slot; when all 200 are used,
        // nothing is added and -1 is returned.
        for (int i = posX.length - 1; i >= 0; --i) {
            if (posX[i] == SlotPool.FREE) {
                sprites[i] = (_type == 0) ? shipSprite : null;
                variant[i] = ImageUtil.randomVariant(4);
                posX[i] = _posX * 10;
                posY[i] = _posY * 10;
                velX[i] = _velX;
                velY[i] = _velY;
                // The _accX argument is ignored, so horizontal velocity never changes after
                // launch.
                accX[i] = 0;
                accY[i] = _accY;
                size[i] = _size;
                life[i] = _life;
                maxLife[i] = _life;
                type[i] = _type;
                return i;
            }
        }
        return -1;
    }

    /**
     * 
     * @return index of added object or -1
     */
    public static int step() {
        // spracovanie buttonov
        if (ltm > 0) {
            // A press sets the countdown to 5, so the key acts for five steps: the countdown goes
            // 5→0, and the sixth step clears the flag before moving.
            --ltm;
        } else if (ltm == 0) {
            leftKeyPressed = false;
            ltm = -1;
        }
        
        if (rtm > 0) {
            --rtm;
        } else if (rtm == 0) {
            rightKeyPressed = false;
            rtm = -1;
        }
        
        if (utm > 0) {
            --utm;
        } else if (utm == 0) {
            upKeyPressed = false;
            utm = -1;
        }
        
        if (dtm > 0) {
            --dtm;
        } else if (dtm == 0) {
            downKeyPressed = false;
            dtm = -1;
        }

        if (++step > 2) {
            step = 0;
        }

        // && binds tighter than ||, so the drift is re-rolled for certain once the timer passes
        // dxConst, and with a 1-in-2 draw once it passes innerLevel; at level 0 both are 0, so it
        // re-rolls on every step after the first.
        if ((dxTime > dxConst) || (dxTime > innerLevel) && (ImageUtil.nextInt(2) == 0)) {
            dxActual = ImageUtil.random(xStep + 1);
            dxTime = 0;
        }

        if ((dyTime > dxConst) || (dyTime > innerLevel) && (ImageUtil.nextInt(2) == 0)) {
            dyActual = ImageUtil.random(yStep + 1);
            dyTime = 0;
        }

        if (leftKeyPressed) {
            System.out.println("left");
            // Left takes priority over right; key steering stops at ±rightBound, but may go one
            // xStep past it.
            polozkaShortX -= polozkaShortX <= (-rightBound) ? 0 : xStep;
        } else if (rightKeyPressed) {
            System.out.println("right");
            polozkaShortX += polozkaShortX >= rightBound ? 0 : xStep;
        } else {
            // Random drift only applies inside (-leftBound, leftBound), so once key steering
            // pushes past that window, the value holds until the keys bring it back.
            if ((polozkaShortX > -leftBound) && (polozkaShortX < leftBound)) {
                polozkaShortX += dxActual;
            }
        }
        ++dxTime;
        
        if (upKeyPressed) {
            System.out.println("up: " + poloziaY);
            // More negative means a faster upward launch; up stops at upBound, while down stops
            // once the value exceeds downBound.
            poloziaY -= poloziaY <= upBound ? 0 : yStep;
        } else if (downKeyPressed) {
            System.out.println("down");
            poloziaY += poloziaY > downBound ? 0 : yStep;
        } else {
            if (poloziaY < yHigher && poloziaY > yLower) {
                poloziaY += dyActual;
            }
        }
        ++dyTime;
        
        // Launches one type-0 object on every call, with accY -1, so its vertical velocity falls
        // by 1 tenth-pixel per update, and a life of fireLife updates.
        return getPolozka(GameCanvas.width / 2, GameCanvas.height + 10, polozkaShortX, poloziaY, 0, -1,
                          (shipSprite != null) ? shipSprite.getWidth() : 10, 0, fireLife);
    }


    public final boolean handleKey(short keyCode, int keyStateCode, int gameAction) {
        final int time = 5;

        // Only handled when keyCode is 0; a repeated press restarts the five-step countdown.
        if (keyCode == 0) {
            // ovladanie sipkami: lava/prava
            if (gameAction == Canvas.LEFT || keyStateCode == Canvas.KEY_NUM4) {
                ltm = time;
                leftKeyPressed = true;
                return true;
            } else if (gameAction == Canvas.RIGHT || keyStateCode == Canvas.KEY_NUM6) {
                rtm = time;
                rightKeyPressed = true;
                return true;
            } else if (gameAction == Canvas.UP || keyStateCode == Canvas.KEY_NUM2) {
                utm = time;
                upKeyPressed = true;
                return true;
            } else if (gameAction == Canvas.DOWN || keyStateCode == Canvas.KEY_NUM8) {
                dtm = time;
                downKeyPressed = true;
                return true;
            }
        }
        return false;
    }


    public static void releaseKeys() {
        upKeyPressed = false;
        downKeyPressed = false;
        leftKeyPressed = false;
        rightKeyPressed = false;
    }


    public static void drawSmokeClick(Image target) {
        Graphics g = target.getGraphics();
        int size2, posx, posy;
        
        
        for (int i = posX.length - 1; i >= 0; --i) {
            // Particles are drawn only on the frame when life equals 2; the offset centres canvas
            // coordinates inside a larger target image.
            if ((type[i] == 1) && (life[i] == shotLife - 3)) {
                size2 = size[i] / 2;
                posx = posX[i] / 10;
                posy = posY[i] / 10;
                g.setColor(0xFDD900);
                g.fillRect(posx - size2 + ((target.getWidth() - GameCanvas.width) / 2),
                        posy - size2 + ((target.getHeight() - GameCanvas.height) / 2), size[i], size[i]);
            }
        }
    }

    public static void updateSmokeClick() {
        int posx;
        int posy;
        // Walks downward, so particles placed in lower-index slots during this pass get their
        // first update in the same pass.
        for (int i = posX.length - 1; i >= 0; --i) {
            posx = posX[i];
            if (posx == SlotPool.FREE) {
                continue;
            }

            // automaticke mizne objekty - zakladna logika
            if (life[i] <= 0) { // life < 1 vybuchol - koniec zivota
                // An object with life 25 is decremented over 25 updates and bursts on the 26th;
                // type-1 slots are just freed.
                if (type[i] == 0) { // ak klinuta lod (!= 0) tak nic
                    posx = posX[i] / 10 + (size[i] / 2); // posX/posY are stored in tenths of a pixel
                    posy = posY[i] / 10 + (size[i] / 2);
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                    getPolozka(posx, posy, ImageUtil.random(30), ImageUtil.random(30), 0, 0, shotSize,
                            1, shotLife + ImageUtil.random(2));
                }
                // The slot is freed after any burst, so getPolozka can reuse it in this same pass.
                posX[i] = SlotPool.FREE;
            } else { // dalsi krok v mazani
                --life[i];
                posX[i] += velX[i];
                posY[i] += velY[i];

                velX[i] += accX[i];
                velY[i] += accY[i];

                // Particles shrink to 1 pixel halfway through shotLife, when the life value
                // reaches 2.
                if ((type[i] == 1) && (life[i] == shotLife / 2)) {
                    size[i] = 1;
                }
            }
        }
    }
    
    public static int getTargetsHit(HitTester hitEngine) {
        int hits = 0, x, y;
        for (int i = posX.length - 1; i >= 0; --i) {
            x = posX[i];
            if (x == SlotPool.FREE) {
                continue;
            }
            // Only expired objects count, which are slots whose life already reached 0 but that
            // updateSmokeClick has not freed yet.
            if (life[i] > 0) {
                continue;
            }
            if (type[i] == 0) {
                x = posX[i]/10 + (size[i]/2);
                y = posY[i]/10 + (size[i]/2);
                if(hitEngine.contains(x, y)){
                	hits++;
                }
            }
        }
        return hits;
    }
    
    /**
     * Counts slots still in use, through SlotPool.
     */
    public static int count(){
    	return SlotPool.countUsed(posX);
    }
    
}
