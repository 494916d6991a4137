/*
 * Runs the slot machine screen: it loads the slot artwork and fonts, lays out the betting buttons,
 * the chip column, the balance/bet/lines panels and a pull-out payout tab around the reel area,
 * and hands that reel area to a shared SlotReels model. Each update tick advances the model, turns
 * a recorded win into earnings and a win dialog, and shows a "New luck level" panel when Economy's
 * level rises. keyReleased moves a selection index through the button hit areas and applies bets,
 * spins and line changes through the model. The integer mode decides which overlay paint2 draws
 * and which keys apply. init must run before update or paint2, because the hit areas, text boxes
 * and labels are created there.
 */
package sk.minotra.slot;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.BitmapFont;
import sk.minotra.Drawer;
import sk.minotra.Economy;
import sk.minotra.GameScreen;
import sk.minotra.GameState;
import sk.minotra.GameUi;
import sk.minotra.GameView;
import sk.minotra.KeyInput;
import sk.minotra.Rect;
import sk.minotra.TextBox;

/**
 * The reel rectangle, button width and model are static, so they outlive an instance and are
 * overwritten by each init. The per-instance sprite and font fields are reassigned from GameUi at
 * the start of every paint.
 */
public final class SlotScreen
implements GameState {
    /**
     * Screen state: 0 play, 1 pause menu, 2 instruction text, 3 win dialog, 4 new-luck-level
     * panel, 5 luck statistics. The constructor sets 0, resume sets 1, update sets 3 and 4, and
     * keyReleased sets the rest.
     */
    private int mode;
    private GameView display;
    /**
     * Indexed by role. 0 and 1 are the bottom corner soft-key areas. 2 and 3 are the upper and
     * lower halves of the payout tab 4. 5 and 6 are the two left buttons, 7–11 the chip column,
     * 12–15 the right button column, 16–19 a centred column of four rows, 20 and 21 corners of
     * panelRect, and 22–24 the balance, bet and lines panels.
     */
    private Rect[] hitAreas;
    private String instructionText;
    /**
     * Index into hitAreas of the focused control. Keyboard navigation keeps it within 4..15, and
     * init starts it on the first chip, 7.
     */
    private int selectedIndex;
    private Rect screenRect;
    private Rect panelRect;
    private Rect textRect;
    private TextBox infoText;
    private Rect winPanel;
    private Rect winTextRect;
    private TextBox winText;
    /**
     * True while the payout tab is opened across the full screen width. keyReleased widens or
     * narrows hitAreas[4] whenever this flips.
     */
    private boolean expanded;
    /**
     * Index of the first of three consecutive payout entries and chip frames shown in the open
     * tab. It is reset to 0 on opening and kept between 0 and SlotReels.getVisibleRows() - 3.
     */
    private int betOffset;
    /**
     * Static, so any other instance shares the same model. The constructor replaces it and the
     * exit path in keyReleased sets it to null.
     */
    private static SlotReels model;
    private static String balanceLabel;
    private static String linesLabel;
    private static String betLabel;
    private static String clearBetText1;
    private static String clearBetText2;
    private static String repeatBetText1;
    private static String repeatBetText2;
    private static String maxBetText1;
    private static String maxBetText2;
    private static String spinWheelText1;
    private static String moreLinesText1;
    private static String moreLinesText2;
    private static String lessLinesText1;
    private static String lessLinesText2;
    /**
     * Used as a moving cursor while init builds the button columns, so after init it no longer
     * holds the layout's starting y.
     */
    private int panelY;
    private int panelX;
    private static int reelX;
    private static int reelY;
    private static int reelW;
    private static int reelH;
    /**
     * Width of the side buttons counted in button-sprite widths, not a count read from the model.
     * It starts at 6, and only the first four layout branches in init set it to 7, which then
     * persists for later inits because the field is static.
     */
    private static int reelCount;
    /**
     * Ticks left before the looping music is restarted after resume. Zero means no restart is
     * pending.
     */
    private static int musicResumeTimer;
    /**
     * Counts update calls. The two flash timers below use it to decrement only on every fifth
     * tick.
     */
    private static long tickCount;
    private static int luckFlashTimer;
    private static int winFlashTimer;
    private Sprite labelSprite;
    private BitmapFont titleFont;
    private BitmapFont valueFont;
    private BitmapFont smallFont;
    private Sprite scrollSprite;
    private Sprite highlightSprite;
    private Sprite normalSprite;
    private BitmapFont buttonFont;
    private Sprite circleSprite;
    private Sprite circleSelSprite;
    /**
     * Chip index found selected during the paint loop. 999 means no chip is focused, so no
     * highlight image is drawn.
     */
    private int highlightIndex;
    private Sprite cellSprite;
    private Sprite arrowSprite;
    private Sprite chipSprite;
    private BitmapFont chipFont;
    /**
     * Chip spacing and position are recomputed on every paint while the tab is open, from the
     * current tab geometry.
     */
    private int chipSpacing;
    private int chipY;
    private int chipX;

    static {
        reelX = 0;
        reelY = 0;
        reelW = 0;
        reelH = 0;
        reelCount = 6;
        musicResumeTimer = 0;
        tickCount = 0;
        luckFlashTimer = 0;
        winFlashTimer = 0;
    }

    /**
     * Builds a fresh SlotReels from i and resets it before anything is laid out. Layout, images
     * and texts wait for init.
     */
    public SlotScreen(GameView gameView, int i) {
        this.hitAreas = new Rect[25];
        this.instructionText = "";
        // Default panel origin, kept only if init's layout chain changes nothing.
        this.panelY = 153;
        this.panelX = 7;
        this.display = gameView;
        this.mode = 0;
        SlotScreen.model = new SlotReels(i);
        SlotScreen.model.reset();
    }

    /**
     * Loads assets and computes every rectangle from image sizes and the screen size. Hit areas,
     * text boxes and static labels exist only after this has run, so update, paint2 and
     * keyReleased depend on it.
     */
    public final void init() {
        GameUi.loadImages(new int[]{350, 390, 360, 370, 380, 400, 380, 14});
        GameUi.loadSprites(new int[]{120, 130, 140, 150, 2, 3, 160, 200, 220, 210, 230, 17, 18});
        // The image dimension fields on GameUi are filled in before configureLayout and the font
        // loads.
        GameUi.okImage = GameUi.images[360];
        GameUi.images[360].getWidth();
        GameUi.okHeight = GameUi.images[360].getHeight();
        GameUi.pauseImage = GameUi.images[370];
        GameUi.pauseWidth = GameUi.images[370].getWidth();
        GameUi.images[370].getHeight();
        GameUi.ioBackImage = GameUi.loadImage("/iobck.png");
        GameUi.ioBackWidth = GameUi.ioBackImage.getWidth();
        GameUi.ioBackHeight = GameUi.ioBackImage.getHeight();
        GameUi.footerImage = GameUi.images[390];
        GameUi.footerWidth = GameUi.images[390].getWidth();
        GameUi.footerHeight = GameUi.images[390].getHeight();
        GameUi.configureLayout();
        GameUi.loadFont(3);
        GameUi.loadFont(1);
        GameUi.loadFont(2);
        GameUi.loadFont(4);
        // Only the machine image and sprite matching the model mode are loaded (320/170, 330/180
        // or 340/190). paint2 and the layout chain look up the image with the same mode test.
        if (SlotScreen.model.getMode() == 0) {
            GameUi.loadImageById(320);
            GameUi.loadSpriteById(170);
        } else if (SlotScreen.model.getMode() == 1) {
            GameUi.loadImageById(330);
            GameUi.loadSpriteById(180);
        } else if (SlotScreen.model.getMode() == 2) {
            GameUi.loadImageById(340);
            GameUi.loadSpriteById(190);
        }
        // The header height also positions the balance and bet rows further down, so it is read
        // right after the header image is loaded.
        GameUi.headerHeight = GameUi.images[350].getHeight();
        // Layout is chosen by the height of the loaded slot machine image
        if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 242 && GameView.screenWidth != 480) {
            // The first matching height wins. The width-qualified checks for 242 and 322 must
            // therefore stay ahead of the plain 242 and 322 branches below. A 480-wide screen with
            // a 242-high image falls through to the later branch, which uses panelX 127 and reelX
            // 172.
            this.panelY = 153;
            reelCount = 7;
            // A 307-high screen pulls the panel up to 150 in each branch that tests for it.
            if (GameView.screenHeight == 307) {
                this.panelY = 150;
            }
            // Modes 0 and 1 share one reel rectangle. Mode 2 uses a slightly different width and
            // height, and sometimes a different y.
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 52;
                reelY = 140;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 52;
                reelY = 140;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 402) {
            this.panelX = 7;
            this.panelY = 240;
            reelCount = 7;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 52;
                reelY = 230;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 52;
                reelY = 230;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 242) {
            this.panelX = 127;
            this.panelY = 153;
            reelCount = 7;
            if (GameView.screenHeight == 307) {
                this.panelY = 150;
            }
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 172;
                reelY = 140;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 172;
                reelY = 140;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 282) {
            this.panelX = 127;
            this.panelY = 193;
            reelCount = 7;
            if (GameView.screenHeight == 307) {
                this.panelY = 150;
            }
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 172;
                reelY = 180;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 172;
                reelY = 180;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 222) {
            this.panelY = 133;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 52;
                reelY = 120;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 52;
                reelY = 120;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 270) {
            this.panelY = 181;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 52;
                reelY = 169;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 52;
                reelY = 169;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 322 && GameView.screenWidth != 360) {
            this.panelY = 184;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 52;
                reelY = 172;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 52;
                reelY = 172;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 354) {
            this.panelY = 184;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 52;
                reelY = 170;
                reelW = 123;
                reelH = 117;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 52;
                reelY = 171;
                reelW = 125;
                reelH = 115;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 163) {
            this.panelY = 97;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 37;
                reelY = 86;
                reelW = 93;
                reelH = 90;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 37;
                reelY = 85;
                reelW = 95;
                reelH = 90;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 151) {
            this.panelY = 92;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 39;
                reelY = 78;
                reelW = 90;
                reelH = 87;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 38;
                reelY = 76;
                reelW = 95;
                reelH = 90;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 165) {
            this.panelY = 92;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 39;
                reelY = 90;
                reelW = 90;
                reelH = 84;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 38;
                reelY = 92;
                reelW = 95;
                reelH = 80;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 183) {
            this.panelY = 118;
            this.panelX = 78;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 110;
                reelY = 108;
                reelW = 93;
                reelH = 87;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 110;
                reelY = 106;
                reelW = 95;
                reelH = 85;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 484) {
            this.panelY = 283;
            this.panelX = 11;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 78;
                reelY = 260;
                reelW = 186;
                reelH = 174;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 78;
                reelY = 260;
                reelW = 185;
                reelH = 170;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 322) {
            this.panelY = 164;
            this.panelX = 11;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 78;
                reelY = 140;
                reelW = 186;
                reelH = 174;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 78;
                reelY = 140;
                reelW = 185;
                reelH = 170;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 402) {
            this.panelY = 243;
            this.panelX = 11;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 78;
                reelY = 220;
                reelW = 186;
                reelH = 174;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 78;
                reelY = 220;
                reelW = 185;
                reelH = 170;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 644) {
            this.panelY = 350;
            this.panelX = 15;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 105;
                reelY = 330;
                reelW = 244;
                reelH = 216;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 105;
                reelY = 325;
                reelW = 245;
                reelH = 220;
            }
        } else if (GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)].getHeight() == 540) {
            this.panelY = 367;
            this.panelX = 15;
            if (SlotScreen.model.getMode() == 0 || SlotScreen.model.getMode() == 1) {
                reelX = 105;
                reelY = 340;
                reelW = 244;
                reelH = 216;
            } else if (SlotScreen.model.getMode() == 2) {
                reelX = 105;
                reelY = 340;
                reelW = 245;
                reelH = 220;
            }
        }
        // If no height matched, the reel rectangle keeps its previous static values, zero on first
        // use. panelX and panelY keep their constructor or earlier values.
        SlotScreen.model.setArea(reelX, reelY, reelW, reelH);
        Image okImage = GameUi.images[360];
        Image pauseImage = GameUi.images[370];
        // Both soft-key areas sit on the bottom edge and are widened by 7 pixels toward the screen
        // centre beyond their images.
        this.hitAreas[0] = new Rect(0, GameView.screenHeight - okImage.getHeight(), okImage.getWidth() + 7, okImage.getHeight());
        this.hitAreas[1] = new Rect(GameView.screenWidth - pauseImage.getWidth() - 7, GameView.screenHeight - pauseImage.getHeight(), pauseImage.getWidth() + 7, pauseImage.getHeight());
        Sprite sprite5 = GameUi.sprites[140];
        // Both left buttons start one sprite width off-screen to the left, so reelCount - 1 widths
        // show. With a 40-high sprite and panelY 153, button 5 gets y = 153 - 80 - 20 = 53 and
        // button 6 gets y = 153 - 40 - 10 = 103.
        this.hitAreas[5] = new Rect(-sprite5.getWidth(), this.panelY - (sprite5.getHeight() << 1) - (sprite5.getHeight() >> 1), SlotScreen.reelCount * sprite5.getWidth(), sprite5.getHeight());
        this.hitAreas[6] = new Rect(-sprite5.getWidth(), this.panelY - sprite5.getHeight() - (sprite5.getHeight() >> 2), SlotScreen.reelCount * sprite5.getWidth(), sprite5.getHeight());
        Sprite sprite4 = GameUi.sprites[120];
        // Chips stack downward with a 4-pixel gap. With 30-high chips from y 153 they start at
        // 153, 187, 221, 255 and 289.
        this.hitAreas[7] = new Rect(this.panelX, this.panelY, sprite4.getWidth(), sprite4.getHeight());
        this.hitAreas[8] = new Rect(this.panelX, this.panelY += sprite4.getHeight() + 4, sprite4.getWidth(), sprite4.getHeight());
        this.hitAreas[9] = new Rect(this.panelX, this.panelY += sprite4.getHeight() + 4, sprite4.getWidth(), sprite4.getHeight());
        this.hitAreas[10] = new Rect(this.panelX, this.panelY += sprite4.getHeight() + 4, sprite4.getWidth(), sprite4.getHeight());
        this.hitAreas[11] = new Rect(this.panelX, this.panelY += sprite4.getHeight() + 4, sprite4.getWidth(), sprite4.getHeight());
        // Moves the cursor to the bottom edge of chip 11, which anchors the right column so its
        // last button lines up with that edge.
        this.panelY += sprite4.getHeight();
        // The right column is built bottom-up and runs one sprite width past the right edge.
        // Continuing the example with 40-high buttons from a cursor of 319, buttons 15, 14, 13 and
        // 12 land at y 279, 235, 191 and 147.
        this.hitAreas[15] = new Rect(GameView.screenWidth - (SlotScreen.reelCount - 1) * sprite5.getWidth(), this.panelY -= sprite5.getHeight(), SlotScreen.reelCount * sprite5.getWidth(), sprite5.getHeight());
        this.hitAreas[14] = new Rect(GameView.screenWidth - (SlotScreen.reelCount - 1) * sprite5.getWidth(), this.panelY -= sprite5.getHeight() + 4, SlotScreen.reelCount * sprite5.getWidth(), sprite5.getHeight());
        this.hitAreas[13] = new Rect(GameView.screenWidth - (SlotScreen.reelCount - 1) * sprite5.getWidth(), this.panelY -= sprite5.getHeight() + 4, SlotScreen.reelCount * sprite5.getWidth(), sprite5.getHeight());
        this.hitAreas[12] = new Rect(GameView.screenWidth - (SlotScreen.reelCount - 1) * sprite5.getWidth(), this.panelY -= sprite5.getHeight() + 4, SlotScreen.reelCount * sprite5.getWidth(), sprite5.getHeight());
        // Full-screen rectangle used as the instruction-mode backdrop in paint2.
        this.screenRect = new Rect(0, 0, GameView.screenWidth, GameView.screenHeight);
        // Centres a block of four rows, each eight sprites wide, with three quarter-height gaps. A
        // 240-wide screen with 20-wide sprites gives rowX (240 - 160) / 2 = 40.
        int rowX = GameView.screenWidth - (sprite5.getWidth() << 3) >> 1;
        int rowGap = sprite5.getHeight() >> 2;
        int rowY = GameView.screenHeight - (sprite5.getHeight() << 2) - rowGap * 3 >> 1;
        this.hitAreas[16] = new Rect(rowX, rowY, sprite5.getWidth() << 3, sprite5.getHeight());
        this.hitAreas[17] = new Rect(rowX, rowY += rowGap + sprite5.getHeight(), sprite5.getWidth() << 3, sprite5.getHeight());
        this.hitAreas[18] = new Rect(rowX, rowY += rowGap + sprite5.getHeight(), sprite5.getWidth() << 3, sprite5.getHeight());
        this.hitAreas[19] = new Rect(rowX, rowY += rowGap + sprite5.getHeight(), sprite5.getWidth() << 3, sprite5.getHeight());
        Sprite sprite3 = GameUi.sprites[3];
        // panelRect is inset by one frame sprite on every side and also leaves room for the bottom
        // bar image.
        this.panelRect = new Rect(sprite3.getWidth(), sprite3.getHeight(), GameView.screenWidth - (sprite3.getWidth() << 1), GameView.screenHeight - pauseImage.getHeight() - (sprite3.getHeight() << 1));
        // The text area sits half a frame sprite inside panelRect and is narrower by two sprite
        // widths.
        this.textRect = new Rect(this.panelRect.x + sprite3.getWidth() / 2, this.panelRect.y + sprite3.getHeight() / 2, this.panelRect.width - (sprite3.getWidth() << 1), this.panelRect.height - sprite3.getHeight());
        // Two square corner areas, each two frame sprites wide, at the top-right and bottom-right
        // of panelRect.
        this.hitAreas[20] = new Rect(this.panelRect.getRight() - (sprite3.getWidth() << 1), this.panelRect.y, sprite3.getWidth() << 1, sprite3.getHeight() << 1);
        this.hitAreas[21] = new Rect(this.panelRect.getRight() - (sprite3.getWidth() << 1), this.panelRect.getBottom() - (sprite3.getHeight() << 1), sprite3.getWidth() << 1, sprite3.getHeight() << 1);
        GameUi.loadFont(0);
        // infoText is wrapped once to the text area width and scrolled to the start.
        this.infoText = new TextBox(GameUi.fonts[0]);
        String string = GameUi.textResources[0].getText(1);
        this.infoText.setText(string, this.textRect.width);
        this.infoText.setScrollOffset(0);
        // Half a line height serves both as the win panel's side margin and as the text inset
        // inside it.
        int margin = GameUi.fonts[0].getHeight() >> 1;
        // Only the horizontal extent is fixed here. update sets the y and height to fit each
        // message.
        this.winPanel = new Rect(margin, 0, GameView.screenWidth - (margin << 1), GameView.screenHeight);
        this.winTextRect = new Rect(this.winPanel.x + margin, 0, this.winPanel.width - (margin << 1), GameView.screenHeight);
        this.winText = new TextBox(GameUi.fonts[0]);
        Sprite sprite2 = GameUi.sprites[160];
        // The balance row sits two rows above the header's bottom edge and the bet/lines row one
        // row above it. For example, a 60-high header with 16-high panels and spacing 4 gives
        // balanceY 20 and betY 40.
        int balanceY = GameUi.headerHeight - (sprite2.getHeight() + GameUi.spacing << 1);
        int betY = GameUi.headerHeight - sprite2.getHeight() - GameUi.spacing;
        // The balance panel is 11 sprites wide and centred: (screenWidth - 11w) / 2.
        this.hitAreas[22] = new Rect(GameView.screenWidth - sprite2.getWidth() * 11 >> 1, balanceY, sprite2.getWidth() * 11, sprite2.getHeight());
        // The bet value panel begins two sprite widths plus the width of the "BET" label from the
        // left edge.
        this.hitAreas[23] = new Rect((sprite2.getWidth() << 1) + GameUi.fonts[1].measureString(GameView.texts.getString("BET")), betY, sprite2.getWidth() * 11, sprite2.getHeight());
        // The lines value panel is 7 sprites wide and ends two sprite widths plus the "LINES"
        // label width short of the right edge.
        this.hitAreas[24] = new Rect(GameView.screenWidth - sprite2.getWidth() * 9 - GameUi.fonts[1].measureString(GameView.texts.getString("LINES")), betY, sprite2.getWidth() * 7, sprite2.getHeight());
        Sprite sprite = GameUi.sprites[200];
        this.expanded = false;
        // The collapsed payout tab is one sprite wide on the right edge, starting below the header
        // and 12 sprite heights tall.
        this.hitAreas[4] = new Rect(GameView.screenWidth - sprite.getWidth(), GameUi.images[350].getHeight(), sprite.getWidth(), sprite.getHeight() * 12);
        // The upper and lower halves of the tab take their x from the collapsed tab, and
        // keyReleased does not move them when the tab widens, so they stay on the right edge.
        this.hitAreas[2] = new Rect(this.hitAreas[4].x, this.hitAreas[4].y, sprite.getWidth(), this.hitAreas[4].height >> 1);
        this.hitAreas[3] = new Rect(this.hitAreas[4].x, this.hitAreas[2].getBottom(), sprite.getWidth(), this.hitAreas[4].height >> 1);
        this.selectedIndex = 7;
        this.instructionText = GameView.texts.getString("INST_SLOT");
        // Instructions are three text resources joined by blank lines: the slot rules, the maximum
        // bets and the key help.
        this.instructionText = new StringBuffer().append(this.instructionText).append("\n\n").append(GameView.texts.getString("MAX_BETS_SLOT")).append("\n\n").toString();
        this.instructionText = new StringBuffer().append(this.instructionText).append(GameView.texts.getString("KEY_INST_SLOT")).toString();
        // Only one tutorial message is set up. The second is shown first only when the first is
        // already done.
        if (Economy.slotsTutorial1) {
            GameUi.setupStatsText(GameView.texts.getString("SLOT_TUTORIAL_1"));
        } else if (Economy.slotsTutorial2) {
            GameUi.setupStatsText(GameView.texts.getString("SLOT_TUTORIAL_2_NOTOUCH"));
        }
        // Labels are cached in static fields once per init so paint2 does no lookups each frame.
        SlotScreen.balanceLabel = GameView.texts.getString("BALANCE");
        SlotScreen.linesLabel = GameView.texts.getString("LINES");
        SlotScreen.betLabel = GameView.texts.getString("BET");
        SlotScreen.clearBetText1 = GameView.texts.getString("CLEAR_BET_1");
        SlotScreen.clearBetText2 = GameView.texts.getString("CLEAR_BET_2");
        SlotScreen.repeatBetText1 = GameView.texts.getString("REPEAT_BET_1");
        SlotScreen.repeatBetText2 = GameView.texts.getString("REPEAT_BET_2");
        SlotScreen.maxBetText1 = GameView.texts.getString("MAX_BET_1");
        SlotScreen.maxBetText2 = GameView.texts.getString("MAX_BET_2");
        SlotScreen.spinWheelText1 = GameView.texts.getString("SPIN_WHEEL_1");
        SlotScreen.moreLinesText1 = GameView.texts.getString("MORE_LINES_1");
        SlotScreen.moreLinesText2 = GameView.texts.getString("MORE_LINES_2");
        SlotScreen.lessLinesText1 = GameView.texts.getString("LESS_LINES_1");
        SlotScreen.lessLinesText2 = GameView.texts.getString("LESS_LINES_2");
    }

    /**
     * Returning to this screen always opens the pause menu (mode 1). When sound is on, the music
     * restart is delayed by 10 update ticks.
     */
    public final void resume() {
        if (GameView.sound.isSoundEnabled()) {
            musicResumeTimer = 10;
        }
        GameUi.initMenu();
        this.mode = 1;
        this.display.repaint();
    }

    /**
     * Scrolls the shared text panel while action 1 or 2 is held. It serves the tutorial,
     * instruction and luck-statistics overlays.
     */
    private static void handleMenuKeys() {
        if (KeyInput.isActionHeld(1)) {
            GameUi.scrollLuckUp();
        } else if (KeyInput.isActionHeld(2)) {
            GameUi.scrollLuckDown();
        }
    }

    /**
     * One game tick: advance timers, run the model while in play or in a result overlay, react to
     * a win or a level change, then repaint.
     */
    public final void update(long l) {
        ++tickCount;
        // The timer only counts down to zero once, so music starts exactly once per resume, and
        // only if sound is still enabled at that moment.
        if (musicResumeTimer > 0 && --musicResumeTimer == 0 && GameView.sound.isSoundEnabled()) {
            GameView.sound.play(0, -1);
        }
        // Both flash timers tick once per five calls. The +3 offset makes the win timer step on
        // other ticks: tick 2 steps the win timer and tick 5 the luck timer.
        if (luckFlashTimer > 0 && tickCount % 5L == 0L) {
            --luckFlashTimer;
        }
        if (winFlashTimer > 0 && (tickCount + 3L) % 5L == 0L) {
            --winFlashTimer;
        }
        // The level is sampled before the model runs, so a win paid this tick that raises the
        // level is caught below.
        int previousLevel = Economy.getLevel();
        switch (this.mode) {
            case 0: 
            case 3: 
            case 4: {
                // During a tutorial the play keys are blocked in keyReleased, but held keys still
                // scroll the tutorial text.
                if (Economy.slotsTutorial1 || Economy.slotsTutorial2) {
                    SlotScreen.handleMenuKeys();
                }
                // The model keeps running under the win and level overlays (modes 3 and 4), not
                // only in play.
                model.update(l);
                if (model.getLastWin() > 0) {
                    // Earnings get the tier bonus value of the win, while the dialog shows the raw
                    // win against the total stake of bet times active lines.
                    Economy.addEarnings(Economy.getTierBonus(model.getLastWin()));
                    this.winText.setText(new StringBuffer().append("You win ").append(SlotScreen.formatMoney(model.getLastWin())).toString(), this.winTextRect.width);
                    // The panel is sized around the wrapped text plus a margin above and below,
                    // then centred. With a 320-high screen, 40 pixels of text and a margin of 6,
                    // height is 52, panel y is 134 and text y is 140.
                    this.winPanel.height = this.winText.getContentHeight() + (this.winPanel.x << 1);
                    this.winPanel.y = (GameView.screenHeight - this.winPanel.height) / 2;
                    this.winTextRect.y = (GameView.screenHeight - this.winText.getContentHeight()) / 2;
                    this.winTextRect.height = this.winText.getContentHeight();
                    GameUi.setupWinDialog(model.getLastWin(), model.getBet() * model.getActiveLines());
                    this.mode = 3;
                    // Cleared after reading, so the same win is not paid or shown again on the
                    // next tick.
                    model.clearLastWin();
                    winFlashTimer = 8;
                }
                break;
            }
            // Instruction and statistics overlays only scroll. The model is not updated and does
            // not advance.
            case 2: 
            case 5: {
                SlotScreen.handleMenuKeys();
                break;
            }
        }
        // A level rise wins over a win dialog from the same tick, since mode 4 is set after mode
        // 3.
        if (Economy.getLevel() > previousLevel) {
            // Image 400, drawn at the top-right in paint2, is released and loaded again for the
            // new level.
            GameUi.releaseImage(400);
            GameUi.loadImageById(400);
            this.winText.setText("New luck level", this.winTextRect.width);
            this.winPanel.height = this.winText.getContentHeight() + (this.winPanel.x << 1);
            this.winPanel.y = (GameView.screenHeight - this.winPanel.height) / 2;
            this.winTextRect.y = (GameView.screenHeight - this.winText.getContentHeight()) / 2;
            this.winTextRect.height = this.winText.getContentHeight();
            this.mode = 4;
            luckFlashTimer = 8;
        }
        this.display.repaint();
    }

    /**
     * Draws the whole screen back to front: header, value panels, machine image, buttons, chips,
     * payout tab and model, then the overlay for the current mode, then any tutorial panel.
     */
    public final void paint2(Graphics graphics) {
        int n;
        this.labelSprite = GameUi.sprites[160];
        this.titleFont = GameUi.fonts[1];
        this.valueFont = GameUi.fonts[2];
        this.smallFont = GameUi.fonts[4];
        // The header image is drawn at every x from 0, so the strip covers the full width whatever
        // the image width is.
        for (n = 0; n < GameView.screenWidth; ++n) {
            graphics.drawImage(GameUi.images[350], n, 0, 20);
        }
        // The sprite in slot 17 is optional and is only drawn when it was loaded.
        if (GameUi.sprites[17] != null) {
            this.scrollSprite = GameUi.sprites[17];
            this.scrollSprite.setPosition(GameView.screenWidth - this.scrollSprite.getWidth(), 0);
            this.scrollSprite.setFrame(0);
            this.scrollSprite.paint(graphics);
        }
        if (GameUi.images[400] != null) {
            // The image's right edge sits on the screen's right edge.
            graphics.drawImage(GameUi.images[400], GameView.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        }
        // Only the 360 by 480 screen uses the larger title font for the heading.
        if (GameView.screenWidth == 360 && GameView.screenHeight == 480) {
            this.titleFont.drawString(graphics, "SLOTS", GameView.screenWidth >> 1, 3, 17);
        } else {
            this.smallFont.drawString(graphics, "SLOTS", GameView.screenWidth >> 1, 3, 17);
        }
        // All three value panels share one sprite, and their values are drawn centred in them.
        Drawer.drawPanel(graphics, this.labelSprite, this.hitAreas[22]);
        Drawer.drawPanel(graphics, this.labelSprite, this.hitAreas[23]);
        Drawer.drawPanel(graphics, this.labelSprite, this.hitAreas[24]);
        this.titleFont.drawString(graphics, SlotScreen.balanceLabel, this.labelSprite.getWidth(), this.hitAreas[22].getCenterY(), 6);
        // Balance, bet and line count are read fresh on every frame, so no separate refresh is
        // needed after a bet change.
        this.valueFont.drawString(graphics, SlotScreen.formatMoney(Economy.cash), this.hitAreas[22].getCenterX(), this.hitAreas[22].getCenterY(), 3);
        this.titleFont.drawString(graphics, SlotScreen.betLabel, this.labelSprite.getWidth(), this.hitAreas[23].getCenterY(), 6);
        this.valueFont.drawString(graphics, SlotScreen.formatMoney(model.getBet() * model.getActiveLines()), this.hitAreas[23].getCenterX(), this.hitAreas[23].getCenterY(), 3);
        // The lines label is right-aligned to the screen edge on the same row as the bet panel,
        // next to the lines value panel.
        this.titleFont.drawString(graphics, SlotScreen.linesLabel, GameView.screenWidth - this.labelSprite.getWidth(), this.hitAreas[23].getCenterY(), 10);
        this.valueFont.drawString(graphics, Integer.toString(model.getActiveLines()), this.hitAreas[24].getCenterX(), this.hitAreas[24].getCenterY(), 3);
        // The machine image goes directly below the header, using the same mode test as init.
        graphics.drawImage(GameUi.images[SlotScreen.model.getMode() == 0 ? 320 : (SlotScreen.model.getMode() == 1 ? 330 : 340)], 0, GameUi.images[350].getHeight(), 20);
        GameUi.paintBottomBar(graphics, 0);
        this.highlightSprite = GameUi.sprites[150];
        this.normalSprite = GameUi.sprites[140];
        this.buttonFont = GameUi.fonts[3];
        // Splits the spare height of a two-line button into three equal gaps. A 40-high button
        // with a 10-high font gives 6, so the lines start at y+6 and y+22.
        n = (this.hitAreas[5].height - (this.buttonFont.getHeight() << 1)) / 3;
        Drawer.drawPanel(graphics, this.selectedIndex == 5 ? this.highlightSprite : this.normalSprite, this.hitAreas[5]);
        // Left buttons draw text from x 0, because the button itself begins off-screen. The
        // leading space keeps the text off the edge.
        this.buttonFont.drawString(graphics, new StringBuffer().append(" ").append(SlotScreen.clearBetText1).toString(), 0, this.hitAreas[5].y + n, 20);
        this.buttonFont.drawString(graphics, new StringBuffer().append(" ").append(SlotScreen.clearBetText2).toString(), 0, this.hitAreas[5].y + (n << 1) + this.buttonFont.getHeight(), 20);
        Drawer.drawPanel(graphics, this.selectedIndex == 6 ? this.highlightSprite : this.normalSprite, this.hitAreas[6]);
        this.buttonFont.drawString(graphics, new StringBuffer().append(" ").append(SlotScreen.repeatBetText1).toString(), 0, this.hitAreas[6].y + n, 20);
        this.buttonFont.drawString(graphics, new StringBuffer().append(" ").append(SlotScreen.repeatBetText2).toString(), 0, this.hitAreas[6].y + (n << 1) + this.buttonFont.getHeight(), 20);
        Drawer.drawPanel(graphics, this.selectedIndex == 12 ? this.highlightSprite : this.normalSprite, this.hitAreas[12]);
        // Spin has a single line, vertically centred and flush against the right screen edge.
        this.buttonFont.drawString(graphics, new StringBuffer().append(SlotScreen.spinWheelText1).append(" ").toString(), GameView.screenWidth, this.hitAreas[12].getCenterY(), 10);
        Drawer.drawPanel(graphics, this.selectedIndex == 13 ? this.highlightSprite : this.normalSprite, this.hitAreas[13]);
        this.buttonFont.drawString(graphics, new StringBuffer().append(SlotScreen.maxBetText1).append(" ").toString(), GameView.screenWidth, this.hitAreas[13].y + n, 24);
        this.buttonFont.drawString(graphics, new StringBuffer().append(SlotScreen.maxBetText2).append(" ").toString(), GameView.screenWidth, this.hitAreas[13].y + (n << 1) + this.buttonFont.getHeight(), 24);
        // Mode 0 shows no line buttons, which matches keyReleased skipping 14 and 15 in that mode.
        if (SlotScreen.model.getMode() != 0) {
            Drawer.drawPanel(graphics, GameUi.sprites[this.selectedIndex == 14 ? 150 : 140], this.hitAreas[14]);
            this.buttonFont.drawString(graphics, new StringBuffer().append(SlotScreen.moreLinesText1).append(" ").toString(), GameView.screenWidth, this.hitAreas[14].y + n, 24);
            this.buttonFont.drawString(graphics, new StringBuffer().append(SlotScreen.moreLinesText2).append(" ").toString(), GameView.screenWidth, this.hitAreas[14].y + (n << 1) + this.buttonFont.getHeight(), 24);
            Drawer.drawPanel(graphics, GameUi.sprites[this.selectedIndex == 15 ? 150 : 140], this.hitAreas[15]);
            this.buttonFont.drawString(graphics, new StringBuffer().append(SlotScreen.lessLinesText1).append(" ").toString(), GameView.screenWidth, this.hitAreas[15].y + n, 24);
            this.buttonFont.drawString(graphics, new StringBuffer().append(SlotScreen.lessLinesText2).append(" ").toString(), GameView.screenWidth, this.hitAreas[15].y + (n << 1) + this.buttonFont.getHeight(), 24);
        }
        this.circleSprite = GameUi.sprites[120];
        this.circleSelSprite = GameUi.sprites[130];
        this.highlightIndex = 999;
        // Each chip uses the frame matching its position (chip 7 is frame 0), and the selected
        // sprite is swapped in for the focused one.
        for (n = 7; n <= 11; ++n) {
            this.cellSprite = this.selectedIndex == n ? this.circleSelSprite : this.circleSprite;
            this.cellSprite.setPosition(this.hitAreas[n].getCenterX() - (this.cellSprite.getWidth() >> 1), this.hitAreas[n].getCenterY() - (this.cellSprite.getHeight() >> 1));
            this.cellSprite.setFrame(n - 7);
            this.cellSprite.paint(graphics);
            if (this.selectedIndex != n) continue;
            this.highlightIndex = n;
        }
        // The highlight image is drawn after all chips so it sits on top, offset by the GameUi row
        // and column units.
        if (this.highlightIndex != 999) {
            graphics.drawImage(GameUi.images[14], this.hitAreas[this.highlightIndex].x + GameUi.rowUnit, this.hitAreas[this.highlightIndex].y + GameUi.columnUnit, 0);
        }
        // The model paints after the tab, so its drawing lands on top of the tab.
        this.paintReels(graphics);
        model.paint(graphics);
        // Overlays come after the base scene so they cover it. Mode 0 adds nothing.
        switch (this.mode) {
            case 1: {
                GameUi.paintTiledBackground(graphics);
                GameUi.paintBottomBar(graphics, 4);
                GameUi.paintMenu(graphics);
                break;
            }
            case 2: {
                Drawer.drawPanel(graphics, GameUi.images[380], this.screenRect);
                GameUi.paintLuckPanel(graphics);
                GameUi.paintBottomBar(graphics, 3);
                break;
            }
            case 3: {
                GameUi.paintWinDialog(graphics);
                break;
            }
            case 4: {
                GameUi.paintStatsPanel(graphics);
                break;
            }
            case 5: {
                GameUi.paintTiledBackground(graphics);
                GameUi.paintBottomBar(graphics, 3);
                GameUi.paintLuckSummary(graphics);
            }
        }
        // Tutorial text is drawn last, over any overlay.
        if (Economy.slotsTutorial1 || Economy.slotsTutorial2) {
            GameUi.paintLuckPanel(graphics);
            GameUi.paintBottomBar(graphics, 1);
        }
        // The win dialog gets bottom bar 0 drawn again on top of it.
        if (this.mode == 3) {
            GameUi.paintBottomBar(graphics, 0);
        }
    }

    /**
     * Draws the payout tab inside hitAreas[4]. It is a column of edge frames (0, 2, 4 for top,
     * middle and bottom), plus fill frames (1, 3, 5) tiled to the right when expanded. When open,
     * it adds two arrows and three chips with their payout texts.
     */
    private void paintReels(Graphics graphics) {
        int n;
        // The tab uses sprite 220 while the tab itself is focused, otherwise 200.
        Sprite sprite = this.selectedIndex == 4 ? GameUi.sprites[220] : GameUi.sprites[200];
        Sprite sprite2 = GameUi.sprites[210];
        n = this.hitAreas[4].y;
        sprite.setPosition(this.hitAreas[4].x, n);
        sprite.setFrame(0);
        sprite.paint(graphics);
        if (this.expanded) {
            sprite.setFrame(1);
            for (int i = this.hitAreas[4].x + sprite.getWidth(); i < this.hitAreas[4].getRight(); i += sprite.getWidth()) {
                sprite.setPosition(i, n);
                sprite.paint(graphics);
            }
        }
        // Middle rows fill from one sprite below the top to one sprite above the bottom. A height
        // of 12 sprites gives 10 middle rows.
        n += sprite.getHeight();
        while (n < this.hitAreas[4].getBottom() - sprite.getHeight()) {
            sprite.setPosition(this.hitAreas[4].x, n);
            sprite.setFrame(2);
            sprite.paint(graphics);
            if (this.expanded) {
                sprite.setFrame(3);
                for (int i = this.hitAreas[4].x + sprite.getWidth(); i < this.hitAreas[4].getRight(); i += sprite.getWidth()) {
                    sprite.setPosition(i, n);
                    sprite.paint(graphics);
                }
            }
            n += sprite.getHeight();
        }
        // The bottom row is placed from the rectangle's bottom edge, so it stays flush even if the
        // middle rows fall short.
        sprite.setPosition(this.hitAreas[4].x, this.hitAreas[4].getBottom() - sprite.getHeight());
        sprite.setFrame(4);
        sprite.paint(graphics);
        if (this.expanded) {
            sprite.setFrame(5);
            for (int i = this.hitAreas[4].x + sprite.getWidth(); i < this.hitAreas[4].getRight(); i += sprite.getWidth()) {
                sprite.setPosition(i, n);
                sprite.paint(graphics);
            }
        }
        // Transform 3 is the platform's 180° rotation, so the handle sprite flips while the tab is
        // open.
        if (this.expanded) {
            sprite2.setTransform(3);
        } else {
            sprite2.setTransform(0);
        }
        sprite2.setPosition(this.hitAreas[4].x + 3, this.hitAreas[4].getCenterY() - (sprite2.getHeight() >> 1));
        sprite2.setFrame(0);
        sprite2.paint(graphics);
        if (this.expanded) {
            this.arrowSprite = GameUi.sprites[230];
            this.arrowSprite.setPosition(this.hitAreas[2].getCenterX() - (this.arrowSprite.getWidth() >> 1), this.hitAreas[2].getCenterY() - (this.arrowSprite.getHeight() >> 1));
            this.arrowSprite.setFrame(1);
            this.arrowSprite.paint(graphics);
            this.arrowSprite.setPosition(this.hitAreas[3].getCenterX() - (this.arrowSprite.getWidth() >> 1), this.hitAreas[3].getCenterY() - (this.arrowSprite.getHeight() >> 1));
            this.arrowSprite.setFrame(0);
            this.arrowSprite.paint(graphics);
            // Chip frames come from the model, so they change with the machine mode.
            this.chipSprite = SlotScreen.model.getSprite();
            this.chipFont = GameUi.fonts[2];
            // The space between the tab's left column and the right arrow column is split into
            // three chip columns. With the arrow column at x 220 and a 20-wide sprite, spacing is
            // 66 and the chips centre at 53, 119 and 185.
            this.chipSpacing = (this.hitAreas[2].x - sprite.getWidth()) / 3;
            this.chipY = this.hitAreas[4].getCenterY() - (this.chipSprite.getHeight() >> 1);
            this.chipX = sprite.getWidth() + (this.chipSpacing >> 1);
            // Mode 2 shows three payout lines per chip, placed to the right of the chip, with the
            // first chip shifted to leave room. The other modes show one line centred under each
            // chip.
            if (SlotScreen.model.getMode() == 2) {
                this.chipX = sprite.getWidth() + (this.chipSpacing >> 3) + (this.chipSprite.getWidth() >> 1);
                for (int i = 0; i < 3; ++i) {
                    this.chipFont.drawString(graphics, SlotScreen.getPayoutText(this.betOffset + i, 0), this.chipX + (this.chipSprite.getWidth() >> 1) + (this.chipSpacing >> 3) + this.chipSpacing * i, this.hitAreas[4].getCenterY() - this.chipFont.getHeight(), 6);
                    this.chipFont.drawString(graphics, SlotScreen.getPayoutText(this.betOffset + i, 1), this.chipX + (this.chipSprite.getWidth() >> 1) + (this.chipSpacing >> 3) + this.chipSpacing * i, this.hitAreas[4].getCenterY(), 6);
                    this.chipFont.drawString(graphics, SlotScreen.getPayoutText(this.betOffset + i, 2), this.chipX + (this.chipSprite.getWidth() >> 1) + (this.chipSpacing >> 3) + this.chipSpacing * i, this.hitAreas[4].getCenterY() + this.chipFont.getHeight(), 6);
                }
            } else {
                this.chipY -= this.chipFont.getHeight() >> 1;
                this.chipFont.drawString(graphics, SlotScreen.getPayoutText(this.betOffset, 0), this.chipX, this.chipY + this.chipSprite.getHeight(), 17);
                this.chipFont.drawString(graphics, SlotScreen.getPayoutText(this.betOffset + 1, 0), this.chipX + this.chipSpacing, this.chipY + this.chipSprite.getHeight(), 17);
                this.chipFont.drawString(graphics, SlotScreen.getPayoutText(this.betOffset + 2, 0), this.chipX + (this.chipSpacing << 1), this.chipY + this.chipSprite.getHeight(), 17);
            }
            // Each chip is centred on chipX, and chipX steps by one spacing between the three
            // chips. The frames follow betOffset.
            this.chipSprite.setPosition(this.chipX - (this.chipSprite.getWidth() >> 1), this.chipY);
            this.chipSprite.setFrame(this.betOffset);
            this.chipSprite.paint(graphics);
            this.chipX += this.chipSpacing;
            this.chipSprite.setPosition(this.chipX - (this.chipSprite.getWidth() >> 1), this.chipY);
            this.chipSprite.setFrame(this.betOffset + 1);
            this.chipSprite.paint(graphics);
            this.chipX += this.chipSpacing;
            this.chipSprite.setPosition(this.chipX - (this.chipSprite.getWidth() >> 1), this.chipY);
            this.chipSprite.setFrame(this.betOffset + 2);
            this.chipSprite.paint(graphics);
        }
    }

    /**
     * Returns the payout label for entry n. Modes 0 and 1 ignore n2. Mode 0 covers n 0..5, mode 1
     * covers 0..7, and mode 2 covers 0..7 with n2 0..2 giving three lines per entry. Any other
     * combination returns an empty string.
     */
    private static String getPayoutText(int n, int n2) {
        switch (SlotScreen.model.getMode()) {
            case 0: {
                if (n == 0) {
                    return "3X300";
                }
                if (n == 1) {
                    return "3X150";
                }
                if (n == 2) {
                    return "3X100";
                }
                if (n == 3) {
                    return "3X50";
                }
                if (n == 4) {
                    return "3X25";
                }
                if (n != 5) break;
                return "3X10";
            }
            case 1: {
                if (n == 0) {
                    return "3X1000";
                }
                if (n == 1) {
                    return "3X250";
                }
                if (n == 2) {
                    return "3X100";
                }
                if (n == 3) {
                    return "3X50";
                }
                if (n == 4) {
                    return "3X20";
                }
                if (n == 5) {
                    return "3X10";
                }
                if (n == 6) {
                    return "3X5";
                }
                if (n != 7) break;
                return "3X2";
            }
            // Inside mode 2, an n2 outside 0..2 falls through the remaining checks to the empty
            // result.
            case 2: {
                if (n == 0) {
                    if (n2 == 0) {
                        return "5X10000";
                    }
                    if (n2 == 1) {
                        return "4X500";
                    }
                    if (n2 == 2) {
                        return "3X50";
                    }
                }
                if (n == 1) {
                    if (n2 == 0) {
                        return "5X1000";
                    }
                    if (n2 == 1) {
                        return "4X250";
                    }
                    if (n2 == 2) {
                        return "3X50";
                    }
                }
                if (n == 2) {
                    if (n2 == 0) {
                        return "5X750";
                    }
                    if (n2 == 1) {
                        return "4X200";
                    }
                    if (n2 == 2) {
                        return "3X25";
                    }
                }
                if (n == 3) {
                    if (n2 == 0) {
                        return "5X500";
                    }
                    if (n2 == 1) {
                        return "4X150";
                    }
                    if (n2 == 2) {
                        return "3X25";
                    }
                }
                if (n == 4) {
                    if (n2 == 0) {
                        return "5X250";
                    }
                    if (n2 == 1) {
                        return "4X125";
                    }
                    if (n2 == 2) {
                        return "3X10";
                    }
                }
                if (n == 5) {
                    if (n2 == 0) {
                        return "5X200";
                    }
                    if (n2 == 1) {
                        return "4X100";
                    }
                    if (n2 == 2) {
                        return "3X10";
                    }
                }
                if (n == 6) {
                    if (n2 == 0) {
                        return "5X150";
                    }
                    if (n2 == 1) {
                        return "4X75";
                    }
                    if (n2 == 2) {
                        return "3X10";
                    }
                }
                if (n != 7) break;
                if (n2 == 0) {
                    return "5X100";
                }
                if (n2 == 1) {
                    return "4X50";
                }
                if (n2 == 2) {
                    return "3X5";
                }
            }
        }
        return "";
    }

    /**
     * Formats a cent amount with a dollar sign and two decimals, for example 12345 as "$123.45"
     * and 5 as "$0.05".
     */
    private static String formatMoney(int n) {
        // Integer division drops the sign for amounts between -1 and -99, since -50 / 100 is 0.
        // These amounts get the minus added by hand, so -50 becomes "$-0.50", while -150 already
        // prints as "$-1.50".
        String string = new StringBuffer().append(n < 0 && n > -100 ? "$-" : "$").append(Integer.toString(n / 100)).toString();
        string = new StringBuffer().append(string).append(".").toString();
        // The remainder keeps the sign of n, so its absolute value is taken before padding.
        int cents = Math.abs(n % 100);
        // Cents are always shown with two digits
        if (cents >= 0 && cents < 10) {
            string = new StringBuffer().append(string).append("0").toString();
        }
        return new StringBuffer().append(string).append(Integer.toString(cents)).toString();
    }

    /**
     * Nothing happens on press. All key handling is done on release.
     */
    public final void keyPressed(int keyCode) {
    }

    /**
     * Handles one released key according to mode. In play it moves the focus or applies the
     * focused control, and elsewhere it steers the menu or closes overlays. Most changes in play
     * are repainted by the next update tick.
     */
    public final void keyReleased(int keyCode) {
        // Soft keys whose button is hidden are ignored
        if (KeyInput.isLeftSoftKey(keyCode) && !GameUi.leftButtonShown) {
            // The code is replaced with a sentinel, so the key is not handled as that soft key.
            keyCode = -9999;
        }
        if (KeyInput.isRightSoftKey(keyCode) && !GameUi.rightButtonShown) {
            keyCode = -9999;
        }
        switch (this.mode) {
            case 0: {
                // While a tutorial is pending, only the left soft key or action 5 does anything.
                // It advances from the first message to the second, then ends the tutorial. Every
                // other key is ignored.
                if (Economy.slotsTutorial1) {
                    if (!KeyInput.isLeftSoftKey(keyCode) && !KeyInput.matchesAction(5, keyCode)) break;
                    Economy.slotsTutorial1 = false;
                    GameUi.setupStatsText(GameView.texts.getString("SLOT_TUTORIAL_2_NOTOUCH"));
                    return;
                }
                if (Economy.slotsTutorial2) {
                    if (!KeyInput.isLeftSoftKey(keyCode) && !KeyInput.matchesAction(5, keyCode)) break;
                    Economy.slotsTutorial2 = false;
                    return;
                }
                // The right soft key opens the pause menu from play.
                if (KeyInput.isRightSoftKey(keyCode)) {
                    GameUi.initMenu();
                    this.mode = 1;
                    this.display.repaint();
                    return;
                }
                // Action 1 steps backward. The left buttons and chips form a loop (5 back to 11).
                // The right column runs 15, 14, 13, 12, then 4, and 4 wraps to 15, or to 13 in
                // mode 0, where the line buttons are hidden.
                if (KeyInput.matchesAction(1, keyCode)) {
                    if (this.selectedIndex == 5) {
                        this.selectedIndex = 11;
                        return;
                    }
                    if (this.selectedIndex == 6) {
                        this.selectedIndex = 5;
                        return;
                    }
                    if (this.selectedIndex == 7) {
                        this.selectedIndex = 6;
                        return;
                    }
                    if (this.selectedIndex == 8) {
                        this.selectedIndex = 7;
                        return;
                    }
                    if (this.selectedIndex == 9) {
                        this.selectedIndex = 8;
                        return;
                    }
                    if (this.selectedIndex == 10) {
                        this.selectedIndex = 9;
                        return;
                    }
                    if (this.selectedIndex == 11) {
                        this.selectedIndex = 10;
                        return;
                    }
                    if (this.selectedIndex == 12) {
                        this.selectedIndex = 4;
                        return;
                    }
                    if (this.selectedIndex == 13) {
                        this.selectedIndex = 12;
                        return;
                    }
                    if (this.selectedIndex == 14) {
                        this.selectedIndex = 13;
                        return;
                    }
                    if (this.selectedIndex == 15) {
                        this.selectedIndex = 14;
                        return;
                    }
                    // The tab takes part in this loop only while collapsed. When it is open,
                    // action 1 and action 2 do nothing on it.
                    if (this.selectedIndex == 4 && !this.expanded) {
                        if (SlotScreen.model.getMode() == 0) {
                            this.selectedIndex = 13;
                            return;
                        }
                        this.selectedIndex = 15;
                        return;
                    }
                } else if (KeyInput.matchesAction(2, keyCode)) {
                    if (this.selectedIndex == 5) {
                        this.selectedIndex = 6;
                        return;
                    }
                    if (this.selectedIndex == 6) {
                        this.selectedIndex = 7;
                        return;
                    }
                    if (this.selectedIndex == 7) {
                        this.selectedIndex = 8;
                        return;
                    }
                    if (this.selectedIndex == 8) {
                        this.selectedIndex = 9;
                        return;
                    }
                    if (this.selectedIndex == 9) {
                        this.selectedIndex = 10;
                        return;
                    }
                    if (this.selectedIndex == 10) {
                        this.selectedIndex = 11;
                        return;
                    }
                    if (this.selectedIndex == 11) {
                        this.selectedIndex = 5;
                        return;
                    }
                    if (this.selectedIndex == 12) {
                        this.selectedIndex = 13;
                        return;
                    }
                    if (this.selectedIndex == 13) {
                        if (SlotScreen.model.getMode() == 0) {
                            this.selectedIndex = 4;
                            return;
                        }
                        this.selectedIndex = 14;
                        return;
                    }
                    if (this.selectedIndex == 14) {
                        this.selectedIndex = 15;
                        return;
                    }
                    if (this.selectedIndex == 15) {
                        this.selectedIndex = 4;
                        return;
                    }
                    if (this.selectedIndex == 4 && !this.expanded) {
                        this.selectedIndex = 12;
                        return;
                    }
                } else if (KeyInput.matchesAction(4, keyCode)) {
                    if (this.expanded) {
                        if (this.betOffset < SlotReels.getVisibleRows() - 3) {
                            ++this.betOffset;
                            return;
                        }
                    } else if (this.selectedIndex != 12 && this.selectedIndex != 13 && this.selectedIndex != 14 && this.selectedIndex != 15 && this.selectedIndex != 4) {
                        this.selectedIndex = 12;
                        return;
                    }
                } else if (KeyInput.matchesAction(3, keyCode)) {
                    if (this.expanded) {
                        if (this.betOffset > 0) {
                            --this.betOffset;
                            return;
                        }
                    } else if (this.selectedIndex == 12 || this.selectedIndex == 13 || this.selectedIndex == 14 || this.selectedIndex == 15 || this.selectedIndex == 4) {
                        this.selectedIndex = 7;
                        return;
                    }
                } else if (KeyInput.matchesAction(5, keyCode) || KeyInput.isLeftSoftKey(keyCode)) {
                    if (this.selectedIndex == 5) {
                        SlotScreen.model.setDefaultBet();
                        return;
                    }
                    if (this.selectedIndex == 6) {
                        SlotScreen.model.setMinBet();
                        return;
                    }
                    if (this.selectedIndex == 7) {
                        SlotScreen.model.increaseBet(1);
                        return;
                    }
                    if (this.selectedIndex == 8) {
                        SlotScreen.model.increaseBet(5);
                        return;
                    }
                    if (this.selectedIndex == 9) {
                        SlotScreen.model.increaseBet(10);
                        return;
                    }
                    if (this.selectedIndex == 10) {
                        SlotScreen.model.increaseBet(25);
                        return;
                    }
                    if (this.selectedIndex == 11) {
                        SlotScreen.model.increaseBet(50);
                        return;
                    }
                    if (this.selectedIndex == 12) {
                        SlotScreen.model.startSpin();
                        return;
                    }
                    if (this.selectedIndex == 13) {
                        SlotScreen.model.setMaxBet();
                        return;
                    }
                    if (this.selectedIndex == 14) {
                        SlotScreen.model.increaseLines();
                        return;
                    }
                    if (this.selectedIndex == 15) {
                        SlotScreen.model.decreaseLines();
                        return;
                    }
                    // Toggling the tab resets the payout scroll and stretches hitAreas[4] to the
                    // full width. Closing it returns the area to one sprite on the right edge.
                    if (this.selectedIndex == 4) {
                        this.expanded = !this.expanded;
                        if (this.expanded) {
                            this.betOffset = 0;
                            this.hitAreas[4].x = 0;
                            this.hitAreas[4].width = GameView.screenWidth;
                        } else {
                            Sprite sprite = GameUi.sprites[200];
                            this.hitAreas[4].x = GameView.screenWidth - sprite.getWidth();
                            this.hitAreas[4].width = sprite.getWidth();
                        }
                    }
                }
                return;
            }
            // Pause menu. Entries 0–4 resume play, show the instructions, show luck statistics,
            // toggle sound, or leave the slot screen.
            case 1: {
                if (KeyInput.matchesAction(1, keyCode)) {
                    GameUi.moveSelectionUp();
                } else if (KeyInput.matchesAction(2, keyCode)) {
                    GameUi.moveSelectionDown();
                } else if (KeyInput.isRightSoftKey(keyCode)) {
                    this.mode = 0;
                } else if (KeyInput.matchesAction(5, keyCode) || KeyInput.isLeftSoftKey(keyCode)) {
                    if (GameUi.selectedIndex == 0) {
                        this.mode = 0;
                    } else if (GameUi.selectedIndex == 1) {
                        GameUi.setupStatsText(this.instructionText);
                        this.mode = 2;
                    } else if (GameUi.selectedIndex == 2) {
                        GameUi.setupLuckStats();
                        this.mode = 5;
                    } else if (GameUi.selectedIndex == 3) {
                        GameUi.toggleSound();
                    } else if (GameUi.selectedIndex == 4) {
                        // Leaving saves settings and releases every slot image, sprite and font
                        // before the next screen is built. The initializing flag stays set until
                        // that screen's init has run and a repaint is flushed.
                        GameView.settings.save("B");
                        this.display.initializing = true;
                        GameUi.releaseImages(new int[]{350, 390, 360, 370, 380, 400, 380, 14});
                        GameUi.releaseSprites(new int[]{120, 130, 140, 150, 2, 3, 160, 200, 220, 210, 230, 17, 18, 19});
                        GameUi.releaseFont(3);
                        GameUi.releaseFont(1);
                        GameUi.releaseFont(2);
                        GameUi.releaseFont(4);
                        GameUi.releaseImage(320);
                        GameUi.releaseSprite(170);
                        GameUi.releaseImage(330);
                        GameUi.releaseSprite(180);
                        GameUi.releaseImage(340);
                        GameUi.releaseSprite(190);
                        // Dropping the static model before gc lets the reels be collected before
                        // the GameScreen loads its own assets.
                        SlotScreen.model = null;
                        System.gc();
                        GameView.gameState = new GameScreen(this.display);
                        KeyInput.clearKeys();
                        GameView.gameState.init();
                        this.display.initializing = false;
                        this.display.repaint();
                        this.display.flushRepaints();
                    }
                }
                this.display.repaint();
                return;
            }
            // Instructions close back to the pause menu on the right soft key only.
            case 2: {
                if (KeyInput.isRightSoftKey(keyCode)) {
                    this.mode = 1;
                }
                this.display.repaint();
                return;
            }
            // The win and luck-level overlays close back to play on either soft key or action 5.
            case 3: 
            case 4: {
                if (!KeyInput.isLeftSoftKey(keyCode) && !KeyInput.isRightSoftKey(keyCode) && !KeyInput.matchesAction(5, keyCode)) break;
                this.mode = 0;
                return;
            }
            // Luck statistics return to the pause menu on the right soft key only.
            case 5: {
                if (!KeyInput.isRightSoftKey(keyCode)) break;
                this.mode = 1;
            }
        }
    }

    /**
     * Touch input is not handled on this screen.
     */
    public final void pointerPressed(int x, int y) {
    }

    /**
     * Pointer release is ignored as well.
     */
    public final void pointerReleased() {
    }
}
