/*
 * Runs the screens of a sliding-tile puzzle where a ball follows a track through the tiles: start
 * screens (state 0), difficulty and level choice (state 1) and the board (state 2), with help,
 * pause and result overlays picked by menuMode. The host calls update with elapsed milliseconds,
 * paint, and the pointer callbacks. update runs timers and the ball, paint draws by state and also
 * slides moved cells and sets up a new board, and a release swipes cells or acts on the item
 * chosen at press. setState swaps assets per state and lays out once; startLevel parses level
 * records found by loadIntTable offsets; progress lives in GameProgress.
 */
package sk.minotra.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameAssets;
import sk.minotra.GameProgress;
import sk.minotra.Platform;
import sk.minotra.ScreenConfig;
import sk.minotra.ScreenIds;
import sk.minotra.board.Cell;
import sk.minotra.data.Level;
import sk.minotra.font.BitmapFont;
import sk.minotra.util.MathUtil;
import sk.minotra.util.ParticleEmitter;
import sk.minotra.util.Rect;

/**
 * Holds all game state in instance fields that update, paint and the pointer handlers read and
 * write in turn; several of them, such as holdTimer, mean different things in different states.
 */
public final class GameScreen implements GameListener {
    // Maps an exit direction to the entry direction on the neighbouring cell.
    private static int[] oppositeSide = new int[] { 2, 3, 0, 1, 4 };
    private final ScreenConfig display;
    private BitmapFont fontRed;
    private BitmapFont fontOrange;
    private BitmapFont fontGreen;
    private BitmapFont fontBlue;
    private BitmapFont fontText;
    private BitmapFont fontLevelLocked;
    private BitmapFont fontLevelUnlocked;
    private BitmapFont[] fonts;
    /**
     * Screen group: 0 start screens (subState 0 draws backgroundImage, 1 the language buttons, 2
     * the intro text, 3 titleImage), 1 menus (subState 0 difficulty cards, 1 level grid), 2 the
     * board (subState 0). Stays -1 until reset calls setState.
     */
    private int state = -1;
    private int subState = -1;
    /**
     * Item id under the last press, or -1. Ids 0..16 index buttonLabels and the menu sprite
     * frames, and a level badge gives level + 17. onPointerReleased acts on it and clears it to -1
     * on every release.
     */
    private int selectedItem = -1;
    private int pageIndex;
    private int screenWidth;
    private int screenHeight;
    private int centerX;
    private int centerY;
    /**
     * Shared counter whose meaning depends on state: milliseconds on the start screens (advancing
     * after 3000), the remaining milliseconds of the locked-difficulty message in state 1, and a
     * per-paint count that reveals result stars in paintMenuOverlay. setState and onLevelEnd set
     * it to 0.
     */
    private int holdTimer;
    /**
     * Highest difficulty the player may open, 0..2, worked out from total stars each time the
     * difficulty menu is entered.
     */
    private int unlockedMode;
    /**
     * Horizontal shift of the level grid while dragging; cleared on every release.
     */
    private int dragOffsetX;
    /**
     * Help text scroll offset: 0 at the top, down to listScrollMax when the text is taller than
     * the panel.
     */
    private int scrollOffsetY;
    /**
     * Overlay over the current state: 0 none, 1 sound choice, 2 help pages, 3 quit question, 4
     * pause, 5 level result. applyMenu sets it and lets only 0 replace another overlay.
     */
    private int menuMode;
    /**
     * Milliseconds until a hint is granted while the hint count is 0; kept between runs as
     * GameProgress.hintRefill in seconds.
     */
    private long hintRefillMillis;
    /**
     * Press position, kept for drag deltas and for classifying the release as a tap or a swipe.
     */
    private int touchX;
    private int touchY;
    /**
     * Scroll offset at the last release, so each drag continues from where the previous one ended.
     */
    private int lastScrollY;
    /**
     * Page step, -1, 0 or 1, that onPointerReleased adds to pageIndex after a swipe on the level
     * grid.
     */
    private int dragDirection;
    private String[] modeNames;
    private String[] buttonLabels;
    /**
     * Character offsets into Levels.dat and Hints.dat from loadIntTable: entry i is where record i
     * starts and entry i + 720 where it ends, inclusive.
     */
    private int[] levelOffsets;
    private int[] hintOffsets;
    /**
     * Sum of earned stars per difficulty, rebuilt from starsPerLevel when state 1 is entered.
     */
    private int[] modeStars;
    /**
     * Distances into the current cell, in pixels, at which paintBall moves the run sprite to the
     * next frame; built by aimBall.
     */
    private int[] frameThresholds;
    /**
     * Stars for all 3 difficulties of 240 levels each, indexed by indexFor.
     */
    private byte[] starsPerLevel = new byte[720];
    /**
     * Digits of the current level's hint record, read by loadHint from hintIndex onward.
     */
    private byte[] hints;
    private Sprite[] growSprites;
    private Sprite[] runSprites;
    private final int cellGap;
    private final int rowGap;
    private final int smallGap;
    private final int lineGap;
    private final int margin;
    private final int innerGap;
    private final int bottomGap;
    private final int padding;
    private final int moveSpeed;
    private final int fastSpeed;
    private final int slowSpeed;
    private final int pauseDelay;
    private final int ballOffsetY;
    private final int stepSize;
    private final int hintSpeed;
    private final int smallTileInset;
    private final int largeTileInset;
    /**
     * Tap areas of the six language buttons, two columns by three rows; dropped once the menu
     * layout is built.
     */
    private Rect[] languageRects = new Rect[6];
    private int gridCols;
    private int gridRows;
    /**
     * Badges per level-grid page (gridCols by gridRows) and the pages needed for 240 levels; set
     * once with the menu layout.
     */
    private int gridCount;
    private int pageCount;
    private String[] pageLinesA;
    private String[] lineBlockB;
    private String[] lineBlockC;
    private String[] lineBlockD;
    private String[] lineBlockE;
    private String[] listLinesA;
    private String[] listLinesB;
    /**
     * All help pages wrapped and joined by paintPageText; null until the help overlay is first
     * drawn.
     */
    private String[] hintLines;
    private String[] pageTexts;
    private String[][] wrappedPages;
    private Image backgroundImage;
    private Image headerImage;
    private Image floorTile;
    private Image wallTile;
    private Image titleImage;
    private Image bottomBarImage;
    private Image footerImage;
    private Image modeCard0;
    private Image modeCard1;
    private Image modeCard2;
    private Image buttonImageA;
    private Image buttonImageB;
    private Image buttonImageC;
    private Image activeButtonImage;
    private Image statsPanelImage;
    private Image separatorImage;
    private Image coinImage;
    private Image lockImage;
    private Image bonusImage;
    private Image ballShadowImage;
    private Image pinLeftImage;
    private Image pinRightImage;
    private Image starImage;
    private Image markerImage;
    private Image targetImage;
    private Image targetShadowImage;
    private Image shadowImage;
    private Image smallShadowImage;
    private Image particleImageA;
    private Image particleImageB;
    private Image handImage;
    private Image selectImage;
    private Image hourglassImage;
    private Sprite slotSprite;
    private Sprite gridCellSprite;
    private Sprite menuSprite;
    private Sprite menuSpriteAlt;
    private Sprite counterSprite;
    private Sprite counterSpriteAlt;
    private Sprite levelBadgeSprite;
    private Sprite starSprite;
    private Sprite heartSprite;
    private Sprite boardHalfSprite;
    private Sprite idleSprite;
    private Sprite glowSprite;
    private Sprite explosionSprite;
    private Sprite growSprite1;
    private Sprite growSprite2;
    private Sprite growSprite3;
    private Sprite runDownSprite;
    private Sprite runUpSprite;
    private Sprite runSideSprite;
    private Sprite ballSprite;
    private int menuItemW;
    private int menuItemH;
    private int cellW;
    private int cellH;
    private int tileW;
    private int tileH;
    private int wallW;
    private int wallH;
    private int footerH;
    private int lockW;
    private int lockH;
    private int boardHalfW;
    private int boardH;
    private int starW;
    private int heartW;
    private int heartH;
    private int explosionW;
    private int explosionH;
    private int headerW;
    private int headerH;
    private int separatorW;
    private int separatorH;
    private int coinW;
    private int coinH;
    private int buttonW;
    private int buttonH;
    private int tileCols;
    private int tileRows;
    private int wallCols;
    private int wallRows;
    private int buttonStyle;
    private int tileInset;
    private int barHeight;
    private int bottomY;
    private int hudY;
    /**
     * Pixel height of the wrapped intro text, used to centre it in the panel.
     */
    private int listHeight;
    private int listHeightAlt;
    private int hintRowY;
    private int hintRowYAlt;
    private int menuHeight;
    private int glowW;
    private int glowH;
    private Rect[] hudRects;
    /**
     * Tap areas of the three difficulty cards, top to bottom.
     */
    private Rect[] menuRects = new Rect[3];
    private Rect[] levelGridRects;
    /**
     * Result overlay button areas, matching menuItemIds slot by slot.
     */
    private Rect[] menuItemRects;
    /**
     * Two board decorations placed at random pixels over the grid when a board is first drawn.
     */
    private Rect[] pinRects = new Rect[2];
    /**
     * x and y are the point the ball travels along; paintBall stands the sprite with its bottom
     * middle there and the ball shadow is centred on it.
     */
    private Rect ballRect;
    private Rect helpRect;
    private Rect soundRect;
    private Rect pauseRect;
    /**
     * Panel for the intro, help, quit and pause texts: x and y in pixels, width and height in
     * whole panel cells.
     */
    private Rect boardRect;
    private Rect listRect;
    private Rect menuBoxRect;
    private Rect statRectA;
    private Rect statRectB;
    /**
     * For each recorded slide, the direction that moves the cell back; pairs with undoCells and
     * grows by 10 in pushUndo.
     */
    private int[] undoIndices;
    /**
     * Board indices of the three goals on difficulty 0; a collected goal becomes -1.
     */
    private int[] goalCells = new int[3];
    /**
     * Item ids in the four footer slots, -1 for an empty slot; set by applyMenu.
     */
    private int[] hudIds;
    private int[] menuItemIds;
    /**
     * The board in row-major order, index row * gridSize + col; swapCells keeps each cell's row
     * and col matching its slot.
     */
    private Cell[] cells;
    private Cell[] undoCells;
    private Cell startCell;
    private Cell currentCell;
    /**
     * Cell still sliding to its new slot, null when settled; paintBoard moves it and clears it on
     * arrival.
     */
    private Cell movingCell;
    /**
     * Cell the ball was last placed on; checkGoalPath traces from it and paintBoard moves the ball
     * along when it slides.
     */
    private Cell lastCell;
    private Cell hintCell;
    private Cell hintTarget;
    /**
     * Goals collected on difficulty 0; on other difficulties, the stars given by the move count on
     * a win.
     */
    private byte starsEarned;
    private short movesCount;
    /**
     * Saved score of this level: the best star count on difficulty 0, the fewest moves otherwise,
     * 0 when there is none.
     */
    private short bestMoves;
    private int boardX;
    private int boardY;
    /**
     * Ball direction as unit steps, for example -1 and 0 when moving left.
     */
    private int dirX;
    private int dirY;
    private int ballX;
    private int ballY;
    /**
     * Calls between ball steps in update; 0 steps on every call.
     */
    private int moveCooldown;
    private int stepCounter;
    private int speed;
    private int hintSteps;
    /**
     * 0 while the ball grows on the start cell, 1 while it runs; selects growSprites or
     * runSprites.
     */
    private int ballMode;
    /**
     * The idle bubble shows once idleTimer reaches idleDelay.
     */
    private int idleDelay;
    private int idleTimer;
    /**
     * Side the ball entered the current cell by, 0..3; pathStep is the side it will leave by.
     */
    private int pathDirection;
    private int pathStep;
    /**
     * Exit side from lastCell, where checkGoalPath starts tracing.
     */
    private int lastDirection;
    /**
     * Slide direction of movingCell as unit steps.
     */
    private int moveDx;
    private int moveDy;
    /**
     * 0, 1 or 2; picks the block of 240 levels, the scoring rules and the footer items.
     */
    private int difficulty;
    private int levelIndex;
    /**
     * Move counts for three and two stars; targetMovesAlt is always targetMoves + 3.
     */
    private int targetMoves;
    private int targetMovesAlt;
    /**
     * Countdown before the ball starts on difficulty 2: 6000 ms at level start, 0 on the other
     * difficulties.
     */
    private int timeLeft;
    /**
     * Cells per row and per column of the current level, read from its record.
     */
    private int gridSize;
    private int undoCount;
    /**
     * Next digit to read in hints.
     */
    private int hintIndex;
    private int hintDirection;
    private int hintX;
    private int hintY;
    private int hintTargetX;
    private int hintTargetY;
    private int startX;
    private int startY;
    private int cellSize;
    /**
     * Scratch pixel position of the cell being drawn in paintBoard.
     */
    private int cellTargetX;
    private int cellTargetY;
    /**
     * Lowest scroll offset for the help text; negative when the text is taller than the panel, the
     * only case in which dragging scrolls.
     */
    private int listScrollMax;
    /**
     * Difficulty whose unlock message is shown, 1 or 2, or 0 for none.
     */
    private int lockedMode;
    /**
     * While true, update returns at once, so no step runs on a half-built state.
     */
    private boolean loading = false;
    /**
     * False from startLevel until the first paintBoard pass places the ball and the pins.
     */
    private boolean boardBuilt = false;
    /**
     * A hint replay is running; swipes are limited to the hinted cell and direction.
     */
    private boolean hintActive = false;
    /**
     * The track from the ball reaches the exit; the ball then runs at fastSpeed and swipes stop.
     */
    private boolean pathComplete = false;
    private boolean failed = false;
    /**
     * Set by pause and resume so that the next press restarts sound through applySound.
     */
    private boolean soundPending = false;
    private boolean[] starShown = new boolean[3];
    /**
     * Layout-done flags per state, so rectangles are computed only on the first visit; slots 1 and
     * 2 are the ones set.
     */
    private boolean[] menuBuilt = new boolean[3];
    /**
     * The current cell is type 5 and the ball must turn at its centre.
     */
    private boolean turning = false;
    /**
     * The start animation is playing; the ball does not move until it ends.
     */
    private boolean introPlaying = true;
    private boolean soundOn = false;
    /**
     * The result overlay has computed its text and button layout for this opening.
     */
    private boolean resultBuilt = false;
    private boolean glowPlaying = false;
    private ParticleEmitter particles = new ParticleEmitter();
    private String textHelp1;
    private String textHelp2;
    private String textHelp3;
    private String textHelp4;
    private String textHelp5;
    private String textGo;
    private String textCollected;
    private String textNext;
    private String textMode0;
    private String textMode1;
    private String textMode2;
    private String textUnlock;
    private String textQuitQuestion;
    private String textBack;
    private String textRestart;
    private String textFaster;
    private String textHints;
    private String textHintIn;
    private String textUndo;
    private String textMenu;
    private String textLevel;
    private String textMoves;
    private String textGoal;
    private String textBest;
    private String textScore;
    private String textDone;
    private String textFailed;
    private String textFailedInfo;
    private String textIntro;
    private String textSound;
    private String textHelp;
    private String textPaused;
    private String textExit;

    /**
     * Takes the screen size from ScreenConfig and picks spacing, speed and inset constants, first
     * by width and then by height. Each height bucket returns after setting its fields, so every
     * final field is set exactly once. For a 240 by 320 screen the width bucket gives innerGap 8
     * and bottomGap 8, and the height bucket up to 432 gives stepSize 4 and hintSpeed 2.
     */
    public GameScreen(ScreenConfig screen) {
        new Random();
        this.display = screen;
        this.screenWidth = ScreenConfig.width;
        this.screenHeight = ScreenConfig.height;
        this.centerX = ScreenConfig.width >> 1;
        this.centerY = ScreenConfig.height >> 1;
        int w = this.screenWidth;
        // Width buckets set only innerGap and bottomGap; a width of exactly 640 has its own
        // branch, and other widths above 360 get 16 and 12.
        if (w <= 128) {
            this.innerGap = 3;
            this.bottomGap = 2;
        } else if (w <= 176) {
            this.innerGap = 4;
            this.bottomGap = 6;
        } else if (w <= 240) {
            this.innerGap = 8;
            this.bottomGap = 8;
        } else if (w <= 320) {
            this.innerGap = 13;
            this.bottomGap = 12;
        } else if (w <= 360) {
            this.innerGap = 13;
            this.bottomGap = 7;
        } else if (w == 640) {
            this.innerGap = 13;
            this.bottomGap = 7;
        } else {
            this.innerGap = 16;
            this.bottomGap = 12;
        }
        int h = this.screenHeight;
        // Height buckets. The small and large tile insets are equal in every bucket, so startLevel gets the
        // same tileInset for either grid size.
        if (h <= 208) {
            this.margin = 0;
            this.padding = 3;
            this.lineGap = 21;
            this.cellGap = 15;
            this.rowGap = 5;
            this.smallGap = 0;
            this.moveSpeed = 1;
            this.fastSpeed = 2;
            this.slowSpeed = 6;
            this.pauseDelay = 3;
            this.ballOffsetY = 0;
            this.stepSize = 3;
            this.hintSpeed = 1;
            this.smallTileInset = 2;
            this.largeTileInset = 2;
            return;
        }
        if (h <= 307) {
            this.margin = 0;
            this.padding = 5;
            this.lineGap = 27;
            this.cellGap = 15;
            this.rowGap = 5;
            this.smallGap = 0;
            this.moveSpeed = 1;
            this.fastSpeed = 3;
            this.slowSpeed = 5;
            this.pauseDelay = 3;
            this.ballOffsetY = 5;
            this.stepSize = 4;
            this.hintSpeed = 2;
            this.smallTileInset = 3;
            this.largeTileInset = 3;
            return;
        }
        if (h <= 432) {
            this.margin = 3;
            this.padding = 7;
            this.lineGap = 36;
            this.cellGap = 25;
            this.rowGap = 20;
            this.smallGap = 0;
            this.moveSpeed = 1;
            this.fastSpeed = 3;
            this.slowSpeed = 5;
            this.pauseDelay = 3;
            this.ballOffsetY = 0;
            this.stepSize = 4;
            this.hintSpeed = 2;
            this.smallTileInset = 3;
            this.largeTileInset = 3;
            return;
        }
        if (h <= 480) {
            this.margin = 4;
            this.padding = 10;
            this.lineGap = 36;
            this.cellGap = 40;
            this.rowGap = 20;
            this.smallGap = 0;
            this.moveSpeed = 1;
            this.fastSpeed = 3;
            this.slowSpeed = 3;
            this.pauseDelay = 3;
            this.ballOffsetY = 0;
            this.stepSize = 6;
            this.hintSpeed = 3;
            this.smallTileInset = 5;
            this.largeTileInset = 5;
            return;
        }
        if (h <= 696) {
            this.margin = 4;
            this.padding = 10;
            this.lineGap = 53;
            this.cellGap = 40;
            this.rowGap = 20;
            this.smallGap = 5;
            this.ballOffsetY = 0;
            this.smallTileInset = 8;
            this.largeTileInset = 8;
            this.stepSize = 9;
            this.hintSpeed = 4;
            this.moveSpeed = 1;
            this.fastSpeed = 5;
            this.slowSpeed = 2;
            this.pauseDelay = 3;
            return;
        }
        // Heights above 696 fall through to this set, with the largest steps and gaps.
        this.margin = 5;
        this.padding = 14;
        this.lineGap = 65;
        this.cellGap = 40;
        this.rowGap = 25;
        this.smallGap = 10;
        this.moveSpeed = 1;
        this.fastSpeed = 7;
        this.slowSpeed = 1;
        this.pauseDelay = 2;
        this.ballOffsetY = 0;
        this.stepSize = 10;
        this.hintSpeed = 5;
        this.smallTileInset = 10;
        this.largeTileInset = 10;
    }

    /**
     * Advances time by delta milliseconds and requests a repaint. On the start screens it waits
     * 3000 ms and then moves from subState 0 to the language screen or from subState 3 to the
     * difficulty menu; in state 1 it runs down the locked message; on the board with no overlay it
     * runs the countdown, the ball, the idle bubble and the hint refill, and under the result
     * overlay it moves particles.
     */
    public final void update(long delta) {
        if (this.loading) {
            return;
        }
        if (this.state == 0) {
            // Only subStates 0 and 3 leave on their own; on 1 and 2 holdTimer passes 3000 and
            // nothing more happens until input.
            if (this.holdTimer < 3000) {
                this.holdTimer = (int) (this.holdTimer + delta);
            } else if (this.subState == 0) {
                this.setState(0, 1);
            } else if (this.subState == 3) {
                this.setState(1, 0);
            }
        } else if (this.state == 1) {
            // Here holdTimer is the time left on the locked-difficulty message set on release.
            // When it runs out, lockedMode returns to 0 and the message disappears.
            if (this.holdTimer > 0) {
                this.holdTimer = (int) (this.holdTimer - delta);
                if (this.holdTimer <= 0) {
                    this.lockedMode = 0;
                    this.holdTimer = 0;
                }
            }
        } else if (this.state == 2 && this.subState == 0) {
            if (this.menuMode == 0) {
                if (this.timeLeft > 0) {
                    this.timeLeft = (int) (this.timeLeft - delta);
                }
                // The ball runs once a path to the exit is complete. On difficulty 2 it
                // also runs after the start countdown, or in hint mode while hint steps remain. It
                // always waits for a sliding cell to settle.
                boolean canMove;
                if (this.state == 2 && this.subState == 0 && this.menuMode == 0) {
                    if (this.pathComplete) {
                        canMove = this.movingCell == null;
                    } else if (this.difficulty == 2) {
                        canMove = this.hintActive ? this.hintSteps > 0 && this.movingCell == null : this.timeLeft <= 0;
                    } else {
                        canMove = false;
                    }
                } else {
                    canMove = false;
                }
                if (canMove) {
                    // stepCounter counts calls, not milliseconds. The intro and the losing animation
                    // step every pauseDelay calls, and the ball moves every moveCooldown calls (0
                    // means every call).
                    int delay = this.introPlaying || this.failed ? this.pauseDelay : this.moveCooldown;
                    if (this.stepCounter >= delay) {
                        if (this.introPlaying) {
                            if (this.ballSprite.getFrame() < this.ballSprite.getFrameSequenceLength() - 1) {
                                this.ballSprite.nextFrame();
                            } else {
                                this.introPlaying = false;
                                this.aimBall(false);
                            }
                        } else if (this.failed && this.difficulty == 2) {
                            if (this.explosionSprite.getFrame() < this.explosionSprite.getFrameSequenceLength() - 1) {
                                this.explosionSprite.nextFrame();
                            } else {
                                this.showMenu(5);
                            }
                        } else {
                            // The ball moves speed pixels along its direction. Once its position
                            // reaches or passes the centre of the current cell in that direction,
                            // the centre events run: goal pickup, a turn, or the exit. For
                            // example, moving right at speed 3 from x 98 with the centre at 100, x
                            // becomes 101 and the test holds.
                            this.ballRect.x += this.dirX * this.speed;
                            this.ballRect.y += this.dirY * this.speed;
                            int cellMidX = this.currentCell.sprite.getX() + (this.cellSize >> 1);
                            int cellMidY = this.currentCell.sprite.getY() + (this.cellSize >> 1);
                            int ballPosX = this.ballRect.x;
                            int ballPosY = this.ballRect.y;
                            if (this.dirX == -1 && ballPosX <= cellMidX || this.dirX == 1 && ballPosX >= cellMidX
                                    || this.dirY == -1 && ballPosY <= cellMidY || this.dirY == 1 && ballPosY >= cellMidY) {
                                Cell cell = this.currentCell;
                                if (this.difficulty == 0) {
                                    // A goal counts only once because its slot is set to -1; the
                                    // level's best star count is raised at once, not only on a
                                    // win.
                                    for (int g = 0; g < this.goalCells.length; ++g) {
                                        if (this.cellIndex(cell.row, cell.col) != this.goalCells[g]) continue;
                                        this.starsEarned = (byte) (this.starsEarned + 1);
                                        this.goalCells[g] = -1;
                                        this.glowSprite.setFrame(0);
                                        this.glowPlaying = true;
                                        if (this.starsEarned > this.starsPerLevel[this.indexFor(this.levelIndex)]) {
                                            this.starsPerLevel[this.indexFor(this.levelIndex)] = this.starsEarned;
                                        }
                                        break;
                                    }
                                }
                                // At a turn the ball snaps to the centre and is aimed along
                                // pathStep, and turning is cleared so later steps pass the centre
                                // test without turning again.
                                if (this.turning) {
                                    this.ballRect.x = cellMidX;
                                    this.ballRect.y = cellMidY;
                                    this.aimBall(true);
                                    this.turning = false;
                                } else if (this.currentCell.type == 3) {
                                    this.ballRect.x = cellMidX;
                                    this.ballRect.y = cellMidY;
                                    // Reaching the exit wins on difficulties 1 and 2, and on
                                    // difficulty 0 only with at least one goal collected.
                                    this.onLevelEnd(this.difficulty != 0 || this.starsEarned != 0);
                                }
                            }
                            this.ballX = this.ballRect.x;
                            this.ballY = this.ballRect.y;
                            // When the ball leaves the current cell's square, moveBall steps to
                            // the next cell along the track; a null result means the track is
                            // broken there and the level is lost. Otherwise the ball is re-aimed
                            // and placed at the entry side of the new cell.
                            if (!this.hitCell(this.currentCell, this.ballX, this.ballY)) {
                                this.moveBall(this.currentCell);
                                if (this.currentCell == null) {
                                    this.onLevelEnd(false);
                                } else {
                                    this.aimBall(false);
                                    this.placeBallOnCell();
                                }
                            }
                            if (this.difficulty == 0 && this.glowPlaying) {
                                if (this.glowSprite.getFrame() < this.glowSprite.getFrameSequenceLength() - 1) {
                                    this.glowSprite.nextFrame();
                                } else {
                                    this.glowPlaying = false;
                                }
                            }
                        }
                        // Reset after each step so the next one waits delay calls again.
                        this.stepCounter = 0;
                    } else {
                        ++this.stepCounter;
                    }
                } else if (this.ballMode == 0) {
                    // Before idleDelay, idleTimer sums milliseconds. After it, idleTimer
                    // counts calls and the bubble steps every fourth call. Ten calls after the last
                    // frame the timer restarts, with a new delay of 30000 ms plus a random amount.
                    if (this.idleTimer >= this.idleDelay) {
                        if (this.idleTimer % 4 == 0) {
                            if (this.idleSprite.getFrame() < this.idleSprite.getFrameSequenceLength() - 1) {
                                this.idleSprite.nextFrame();
                                this.idleDelay = this.idleTimer;
                            } else if (this.idleTimer > this.idleDelay + 10) {
                                this.idleTimer = 0;
                                this.idleDelay = 30000 + MathUtil.nextInt(90000);
                                this.idleSprite.setFrame(0);
                            }
                        }
                        ++this.idleTimer;
                    } else {
                        this.idleTimer = (int) (this.idleTimer + delta);
                    }
                }
                // With no hints left a new one is granted once the countdown runs out.
                if (GameProgress.hintCount == 0) {
                    this.hintRefillMillis -= delta;
                    if (this.hintRefillMillis <= 0L) {
                        // hintRefillMillis is not reset here; with the count now 1 this block
                        // stops until the last hint is spent, which sets a new wait.
                        GameProgress.hintCount++;
                        GameProgress.save();
                    }
                }
            } else if (this.menuMode == 5) {
                // Particles only move while the result overlay is open; paintMenuOverlay adds
                // them.
                this.particles.update();
            }
        }
        this.display.repaint();
    }

    /**
     * Draws the floor tiles over the whole screen, then the current state's screen. Paint also
     * changes state: paintBoard slides cells and sets up a new board, paintMenuOverlay advances
     * the star reveal, and the hint hand moves by hintSpeed per call, so these run at the paint
     * rate.
     */
    public final void paint(Graphics graphics) {
        for (int i = 0; i < this.tileRows; ++i) {
            for (int j = 0; j < this.tileCols; ++j) {
                graphics.drawImage(this.floorTile, j * this.tileW, i * this.tileH, 20);
            }
        }
        switch (this.state) {
            case 0: {
                switch (this.subState) {
                    case 0: {
                        // Anchor 3 centres the image on the point (HCENTER | VCENTER); 17 below is
                        // top centre and 20 top left.
                        graphics.drawImage(this.backgroundImage, this.centerX, this.centerY, 3);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(this.titleImage, this.centerX, this.centerY, 3);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.headerImage, this.centerX, this.margin, 17);
                        for (int i = 0; i < 6; ++i) {
                            // The sixth button takes frame 6, so frame 5 of the slot sprite is not
                            // drawn here.
                            this.slotSprite.setFrame(i == 5 ? i + 1 : i);
                            this.slotSprite.setPosition(this.languageRects[i].x, this.languageRects[i].y);
                            this.slotSprite.paint(graphics);
                        }
                        break;
                    }
                    case 2: {
                        graphics.drawImage(this.headerImage, this.centerX, this.margin, 17);
                        this.paintPanel(graphics, this.boardRect);
                        int lHeight = this.lineHeight();
                        if (this.pageLinesA == null) {
                            // Wrapped once and cached; the width is the panel width less padding
                            // and margin on both sides.
                            this.pageLinesA = this.splitText(this.textIntro, 3, this.cellW * this.boardRect.width - ((this.padding + this.margin) << 1));
                            this.listHeight = this.pageLinesA.length * lHeight;
                        }
                        for (int i = 0; i < this.pageLinesA.length; ++i) {
                            // Lines are centred vertically in the panel: its middle minus half the
                            // text height, then one lineHeight per line.
                            this.drawText(graphics, 3, this.pageLinesA[i], this.centerX, this.boardRect.y + (this.boardRect.height * this.cellH >> 1) - (this.listHeight >> 1) + i * lHeight, 16, 1);
                        }
                        this.paintFooter(graphics);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (this.subState) {
                    case 0: {
                        if (this.listLinesA == null) {
                            // textUnlock must contain an X, which is replaced by the
                            // difficulty name; the star count needed (120 or 300) is appended.
                            // Without an X, indexOf returns -1 and substring throws.
                            int xIndex = this.textUnlock.indexOf("X");
                            String leftText = new StringBuffer().append(this.textUnlock.substring(0, xIndex)).append(this.textMode1).append(this.textUnlock.substring(xIndex + 1)).append(" ").append(120).toString();
                            String rightText = new StringBuffer().append(this.textUnlock.substring(0, xIndex)).append(this.textMode2).append(this.textUnlock.substring(xIndex + 1)).append(" ").append(300).toString();
                            // Width is the wider text plus star and margins, rounded up to whole
                            // panel cells and reduced until it fits the screen. For example, 130
                            // px with 16 px cells gives 8 cells and a rest of 2, so 9 cells.
                            int textW = Math.max(this.measureText(leftText, 3), this.measureText(rightText, 3)) + this.margin + this.starW + (this.padding + this.margin << 1);
                            int cols = textW / this.cellW + (textW % this.cellW > 0 ? 1 : 0);
                            while (cols * this.cellW > this.screenWidth - (this.margin << 1)) {
                                --cols;
                            }
                            this.listLinesA = this.splitText(leftText, 3, cols * this.cellW - ((this.padding + this.margin) << 1));
                            this.listLinesB = this.splitText(rightText, 3, cols * this.cellW - ((this.padding + this.margin) << 1));
                            int textH = Math.max(this.listLinesA.length, this.listLinesB.length) * this.lineHeight();
                            int rows = textH / this.cellH + (textH % this.cellH > 0 ? 1 : 0);
                            // The box is at least 2 by 2 cells, so paintPanel draws both left and
                            // right, top and bottom edge pieces.
                            int boxCols = Math.max(cols, 2);
                            int boxRows = Math.max(rows, 2);
                            this.listRect = new Rect(this.centerX - (boxCols * this.cellW >> 1), this.centerY - (boxRows * this.cellH >> 1), boxCols, boxRows);
                        }
                        if (this.screenHeight > 307) {
                            graphics.drawImage(this.headerImage, this.centerX, this.margin, 17);
                        }
                        int total = this.modeStars[0] + this.modeStars[1] + this.modeStars[2];
                        for (int i = 0; i < this.menuRects.length; ++i) {
                            Rect rect = this.menuRects[i];
                            Image image;
                            int outline;
                            if (i == 0) {
                                image = this.modeCard0;
                                outline = 2;
                            } else if (i == 1) {
                                image = this.modeCard1;
                                outline = 1;
                            } else {
                                image = this.modeCard2;
                                outline = 0;
                            }
                            graphics.drawImage(image, rect.x, rect.y, 20);
                            this.drawText(graphics, outline, this.modeNames[i], rect.x + (rect.width >> 1), rect.y + (rect.height >> 2), 2, 1);
                            Sprite counter;
                            StringBuffer buffer;
                            int limit;
                            // Unlocked cards show their own stars out of 720, three for each of
                            // 240 levels; locked cards show the total over all difficulties
                            // against the 120 or 300 needed.
                            if (i <= this.unlockedMode) {
                                counter = this.counterSpriteAlt;
                                buffer = new StringBuffer().append(this.modeStars[i]).append("/");
                                limit = 720;
                            } else {
                                counter = this.counterSprite;
                                buffer = new StringBuffer().append(total).append("/");
                                limit = i == 1 ? 120 : 300;
                            }
                            String score = buffer.append(limit).toString();
                            // The counter frame is only set on screens taller than 208 px; smaller
                            // screens keep whatever frame the sprite holds.
                            if (this.screenHeight > 208) {
                                counter.setFrame(i);
                            }
                            int counterW = counter.getWidth();
                            // Counter icon and score text are centred as one group, icon first.
                            int counterX = this.centerX - (counterW + this.margin + this.measureText(score, outline) >> 1);
                            int counterY = rect.y + this.lineGap;
                            counter.setPosition(counterX, counterY - (counter.getHeight() >> 1));
                            counter.paint(graphics);
                            this.drawText(graphics, outline, score, counterX + counterW + this.margin, counterY, 2, 4);
                        }
                        // lockedMode 1 or 2 names the locked difficulty whose message is shown; 0
                        // hides it.
                        if (this.lockedMode > 0) {
                            this.paintPanel(graphics, this.listRect);
                            String[] lines = this.lockedMode == 1 ? this.listLinesA : this.listLinesB;
                            int lineY = this.centerY - (lines.length * this.lineHeight() >> 1);
                            for (int i = 0; i < lines.length; ++i) {
                                // The last line gets the star drawn after it, and the two are
                                // centred together; earlier lines are centred alone.
                                if (i == lines.length - 1) {
                                    int half = this.measureText(lines[i], 3) + this.margin + this.starW >> 1;
                                    this.drawText(graphics, 3, lines[i], this.centerX - half, lineY, 16, 4);
                                    graphics.drawImage(this.starImage, this.centerX + half, lineY + (this.lineHeight() >> 1), 10);
                                } else {
                                    this.drawText(graphics, 3, lines[i], this.centerX, lineY, 16, 1);
                                }
                                lineY += this.lineHeight();
                            }
                        }
                        if (this.menuMode == 2) {
                            this.paintPageText(graphics);
                        } else if (this.menuMode == 3) {
                            this.paintQuitQuestion(graphics);
                        }
                        break;
                    }
                    case 1: {
                        this.paintLevelGrid(graphics);
                        this.paintHud(graphics);
                        break;
                    }
                }
                this.paintFooter(graphics);
                break;
            }
            case 2: {
                if (this.subState != 0) break;
                this.paintBoard(graphics);
                this.paintHud(graphics);
                if (this.difficulty == 0) {
                    this.paintGoals(graphics);
                }
                this.paintBall(graphics);
                if (this.hintActive && this.hintCell != null) {
                    // Hint hand. selectImage marks the target cell. handImage slides from the
                    // hint cell centre toward the target by hintSpeed per paint and jumps back
                    // after passing the target centre, so the motion loops.
                    graphics.drawImage(this.selectImage, this.hintTargetX, this.hintTargetY, 20);
                    graphics.drawImage(this.handImage, this.hintX, this.hintY, 20);
                    switch (this.hintDirection) {
                        case 0: {
                            this.hintY -= this.hintSpeed;
                            if (this.hintY < this.cellCenterY(this.hintTarget)) {
                                this.hintY = this.cellCenterY(this.hintCell);
                            }
                            break;
                        }
                        case 2: {
                            this.hintY += this.hintSpeed;
                            if (this.hintY > this.cellCenterY(this.hintTarget)) {
                                this.hintY = this.cellCenterY(this.hintCell);
                            }
                            break;
                        }
                        case 1: {
                            this.hintX += this.hintSpeed;
                            if (this.hintX > this.cellCenterX(this.hintTarget)) {
                                this.hintX = this.cellCenterX(this.hintCell);
                            }
                            break;
                        }
                        case 3: {
                            this.hintX -= this.hintSpeed;
                            if (this.hintX < this.cellCenterX(this.hintTarget)) {
                                this.hintX = this.cellCenterX(this.hintCell);
                            }
                            break;
                        }
                    }
                }
                if (this.menuMode == 4) {
                    this.paintPanel(graphics, this.boardRect);
                    this.drawText(graphics, 3, this.textPaused, this.centerX, this.boardRect.y + (this.boardRect.height * this.cellH >> 1), 2, 1);
                }
                this.paintFooter(graphics);
                if (this.menuMode != 5) break;
                this.paintMenuOverlay(graphics);
                this.particles.paint(graphics);
            }
        }
    }

    /**
     * Covers the whole screen with wall tiles; paintPanel and the result overlay call it first, so
     * their panels sit on a full-screen layer of wall tiles.
     */
    private void paintWallGrid(Graphics graphics) {
        int i = 0;
        while (i < this.wallRows) {
            int j = 0;
            while (j < this.wallCols) {
                graphics.drawImage(this.wallTile, j * this.wallW, i * this.wallH, 20);
                ++j;
            }
            ++i;
        }
    }

    /**
     * Draws a panel of region.width by region.height cells at region.x, region.y with a nine-piece
     * sprite: rows use frames 0, 3 or 6 for top, middle and bottom, and columns add 0, 1 or 2 for
     * left, middle and right. A 3 by 2 panel draws frames 0, 1, 2 and then 6, 7, 8. A
     * one-cell-wide region gets only left pieces.
     */
    private void paintPanel(Graphics graphics, Rect region) {
        this.paintWallGrid(graphics);
        int row = 0;
        while (row < region.height) {
            int rowFrame = row == 0 ? 0 : (row == region.height - 1 ? 6 : 3);
            int col = 0;
            while (col < region.width) {
                int frame = col == 0 ? rowFrame : (col == region.width - 1 ? rowFrame + 2 : rowFrame + 1);
                this.gridCellSprite.setFrame(frame);
                this.gridCellSprite.setPosition(region.x + col * this.cellW, region.y + row * this.cellH);
                this.gridCellSprite.paint(graphics);
                ++col;
            }
            ++row;
        }
    }

    /**
     * Draws one page of level badges, shifted by the drag offset; levels from 240 on end the page
     * early. Open levels show their number and three stars filled from starsPerLevel, locked ones
     * a lock, with font 6 for open and font 5 for locked.
     */
    private void paintLevelGrid(Graphics graphics) {
        for (int i = 0; i < this.levelGridRects.length; ++i) {
            int level = this.levelCellIndex(i);
            if (level >= 240) break;
            Rect rect = this.levelGridRects[i];
            int left = rect.x + this.dragOffsetX;
            int midX = left + (rect.width >> 1);
            int top = rect.y + (rect.height >> 2);
            this.levelBadgeSprite.setPosition(left, rect.y);
            int style;
            // lastUnlocked[difficulty] is the highest playable level index; any level above it shows
            // a lock.
            if (level > GameProgress.lastUnlocked[this.difficulty]) {
                this.levelBadgeSprite.setFrame(1);
                this.levelBadgeSprite.paint(graphics);
                graphics.drawImage(this.lockImage, midX, top + (rect.height >> 1), 3);
                style = 5;
            } else {
                this.levelBadgeSprite.setFrame(0);
                this.levelBadgeSprite.paint(graphics);
                byte stars = this.starsPerLevel[this.indexFor(level)];
                // Three stars, each lockW wide, start one and a half star widths left of the
                // middle, so the group is centred.
                int starsX = midX - (this.lockW + (this.lockW >> 1));
                for (int s = 0; s < 3; ++s) {
                    this.starSprite.setFrame(stars >= s + 1 ? 0 : 1);
                    this.starSprite.setPosition(starsX + s * this.lockW, top + (rect.height >> 1) - (this.lockH >> 1));
                    this.starSprite.paint(graphics);
                }
                style = 6;
            }
            this.drawText(graphics, style, String.valueOf(level + 1), left + (rect.width >> 1), top, 16, 1);
        }
        // A second pass draws the bonus image at each marked button's top-right corner, so it lies
        // over neighbouring buttons. Marked levels are those where isBonusLevel is true.
        for (int i = 0; i < this.levelGridRects.length; ++i) {
            int level = this.levelCellIndex(i);
            if (level < 240 && this.isBonusLevel(level)) {
                Rect rect = this.levelGridRects[i];
                graphics.drawImage(this.bonusImage, rect.x + this.dragOffsetX + rect.width, rect.y, 24);
            }
        }
    }

    /**
     * Draws the help overlay. On first use it wraps every page, joins the pages and works out the
     * scroll limit; later calls reuse hintLines. Text is drawn from the panel top plus
     * scrollOffsetY and clipped to the panel less its padding.
     */
    private void paintPageText(Graphics graphics) {
        if (this.hintLines == null) {
            int total = 0;
            this.wrappedPages = new String[this.pageTexts.length][];
            for (int i = 0; i < this.wrappedPages.length; ++i) {
                this.wrappedPages[i] = this.splitText(this.pageTexts[i], 3, this.boardRect.width * this.cellW - ((this.padding + this.margin) << 1));
                total += this.wrappedPages[i].length + 1;
            }
            // Pages are separated by one empty line.
            this.hintLines = new String[total - 1];
            int offset = 0;
            for (int i = 0; i < this.wrappedPages.length; ++i) {
                System.arraycopy(this.wrappedPages[i], 0, this.hintLines, offset, this.wrappedPages[i].length);
                offset += this.wrappedPages[i].length + 1;
            }
            for (int i = 0; i < this.hintLines.length; ++i) {
                // arraycopy leaves the separator slots null; they become empty strings because
                // drawText calls toCharArray, which would throw on null.
                if (this.hintLines[i] == null) {
                    this.hintLines[i] = "";
                }
            }
            // Visible text height minus the full text height. For example, 200 px inside the panel
            // and 12 lines of 20 px give -40, so the text can scroll up by 40 px.
            this.listScrollMax = this.boardRect.height * this.cellH - ((this.padding + this.margin) << 1) - this.hintLines.length * this.lineHeight();
        }
        this.paintPanel(graphics, this.boardRect);
        int top = this.boardRect.y + this.padding + this.margin + this.scrollOffsetY;
        graphics.setClip(this.boardRect.x, this.boardRect.y + this.padding, this.boardRect.width * this.cellW, this.boardRect.height * this.cellH - (this.padding << 1));
        for (int i = 0; i < this.hintLines.length; ++i) {
            this.drawText(graphics, 3, this.hintLines[i], this.centerX, top + i * this.lineHeight(), 16, 1);
        }
        // The clip is put back to the full screen so the footer and later drawing are not cut.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Draws the quit question centred in the panel, wrapping it once into lineBlockB as the intro
     * text is wrapped.
     */
    private void paintQuitQuestion(Graphics graphics) {
        this.paintPanel(graphics, this.boardRect);
        int lHeight = this.lineHeight();
        if (this.lineBlockB == null) {
            this.lineBlockB = this.splitText(this.textQuitQuestion, 3, this.cellW * this.boardRect.width - ((this.padding + this.margin) << 1));
            this.listHeightAlt = this.lineBlockB.length * lHeight;
        }
        int n = 0;
        while (n < this.lineBlockB.length) {
            this.drawText(graphics, 3, this.lineBlockB[n], this.centerX, this.boardRect.y + (this.boardRect.height * this.cellH >> 1) - (this.listHeightAlt >> 1) + n * lHeight, 16, 1);
            ++n;
        }
    }

    /**
     * Draws the board, its cells with shadows and the exit, and runs the slide of movingCell by
     * stepSize pixels per call. On the first call after startLevel it also puts the ball on the
     * start cell, loads the first hint when a hint run is active, and places the two pins at
     * random.
     */
    private void paintBoard(Graphics graphics) {
        int exitX = 0;
        int exitY = 0;
        this.boardHalfSprite.setTransform(Sprite.TRANS_NONE);
        this.boardHalfSprite.setPosition(this.boardX, this.boardY);
        this.boardHalfSprite.paint(graphics);
        // The right half of the board is the left half mirrored.
        this.boardHalfSprite.setTransform(Sprite.TRANS_MIRROR);
        this.boardHalfSprite.setPosition(this.boardX + this.boardHalfW, this.boardY);
        this.boardHalfSprite.paint(graphics);
        if (this.boardBuilt) {
            graphics.drawImage(this.pinLeftImage, this.pinRects[0].x, this.pinRects[0].y, 3);
            graphics.drawImage(this.pinRightImage, this.pinRects[1].x, this.pinRects[1].y, 3);
        }
        for (int i = 0; i < this.cells.length; ++i) {
            Cell cell = this.cells[i];
            if (cell.type != 0) {
                Sprite sprite = cell.sprite;
                this.cellTargetX = this.cellPixelX(cell.col);
                this.cellTargetY = this.cellPixelY(cell.row);
                // The sliding cell steps toward its slot, and if the ball sits on it the ball
                // moves by the same step. An overshoot is clamped to the slot and the ball pulled
                // back by the same amount. With stepSize 4, x 30 and target 32, the next x 34 is
                // clamped to 32 and the ball moved back 2; the next call finds the cell in place
                // and clears movingCell.
                if (cell.equals(this.movingCell)) {
                    int x = sprite.getX();
                    int y = sprite.getY();
                    if (x == this.cellTargetX && y == this.cellTargetY) {
                        this.movingCell = null;
                    } else {
                        int nextX = x + this.moveDx * this.stepSize;
                        int nextY = y + this.moveDy * this.stepSize;
                        if (this.lastCell.equals(this.movingCell)) {
                            this.ballRect.x += this.moveDx * this.stepSize;
                            this.ballRect.y += this.moveDy * this.stepSize;
                        }
                        if (this.moveDx == 1 && nextX > this.cellTargetX || this.moveDx == -1 && nextX < this.cellTargetX || this.moveDy == 1 && nextY > this.cellTargetY || this.moveDy == -1 && nextY < this.cellTargetY) {
                            if (this.lastCell.equals(this.movingCell)) {
                                this.ballRect.x -= nextX - this.cellTargetX;
                                this.ballRect.y -= nextY - this.cellTargetY;
                            }
                            nextX = this.cellTargetX;
                            nextY = this.cellTargetY;
                        }
                        sprite.setPosition(nextX, nextY);
                    }
                } else {
                    sprite.setPosition(this.cellTargetX, this.cellTargetY);
                }
                sprite.paint(graphics);
                // Cells in the bottom row get the small shadow.
                Image image = cell.row == this.gridSize - 1 ? this.smallShadowImage : this.shadowImage;
                graphics.drawImage(image, sprite.getX() + (this.cellSize >> 1), sprite.getY() + this.cellSize, 17);
                // While the countdown runs the start cell shows whole seconds above the ball, and
                // textGo in the last partial second: 2450 ms left shows 2, 450 ms shows textGo.
                if (cell.type == 2 && this.timeLeft > 0 && !this.hintActive) {
                    int seconds = this.timeLeft / 1000;
                    this.drawText(graphics, 3, seconds > 0 ? String.valueOf(seconds) : this.textGo, this.ballRect.x, this.ballRect.y - (this.ballRect.height >> 1), 32, 1);
                } else if (cell.type == 3) {
                    exitX = this.cellTargetX;
                    exitY = this.cellTargetY;
                }
            }
        }
        if (!this.introPlaying) {
            graphics.drawImage(this.ballShadowImage, this.ballRect.x, this.ballRect.y, 3);
        }
        if (this.lastCell == null || this.lastCell.type != 3) {
            // The exit's shadow is drawn until the ball is placed on the exit cell.
            graphics.drawImage(this.targetShadowImage, exitX + (this.cellSize >> 1), exitY + (this.cellSize >> 1), 3);
        }
        graphics.drawImage(this.targetImage, exitX + (this.cellSize >> 1), exitY + (this.cellSize >> 1), 33);
        // Runs once per level: moveBall(null) starts at the start cell and placeBallOnCell sets
        // lastCell, which paintGoals reads right after this call.
        if (!this.boardBuilt) {
            this.moveBall(null);
            this.aimBall(false);
            this.placeBallOnCell();
            if (this.hintActive) {
                this.loadHint();
            }
            for (int i = 0; i < this.pinRects.length; ++i) {
                // Pins land anywhere from the centre of the first cell across (gridSize - 1)
                // cells, with MathUtil.nextInt as the random source.
                int pinX = this.cellPixelX(0) + (this.cellSize >> 1) + MathUtil.nextInt((this.gridSize - 1) * this.cellSize);
                int pinY = this.cellPixelY(0) + (this.cellSize >> 1) + MathUtil.nextInt((this.gridSize - 1) * this.cellSize);
                this.pinRects[i] = new Rect(pinX, pinY, 0, 0);
            }
            this.boardBuilt = true;
        }
    }

    /**
     * Uncollected goals. The marker is hidden on the cell the ball was last placed on, which needs
     * lastCell; paintBoard sets it on the first paint before this runs.
     */
    private void paintGoals(Graphics graphics) {
        for (int i = 0; i < this.goalCells.length; ++i) {
            if (this.goalCells[i] == -1) {
                continue;
            }
            Cell cell = this.cells[this.goalCells[i]];
            int x = cell.sprite.getX() + (this.cellSize >> 1);
            int y = cell.sprite.getY() + (this.cellSize >> 1);
            if (!this.lastCell.equals(cell)) {
                graphics.drawImage(this.markerImage, x, y, 3);
            }
            // Anchor 33 stands the star on the goal's centre point by its bottom middle.
            graphics.drawImage(this.starImage, x, y, 33);
        }
    }

    /**
     * Draws the ball, choosing the run frame by how far the ball is into the current cell, then at
     * most one effect on top.
     */
    private void paintBall(Graphics graphics) {
        int width = this.ballSprite.getWidth();
        int height = this.ballSprite.getHeight();
        if (this.currentCell != null && this.ballMode == 1) {
            // Distance from the cell's left or top edge along the axis of travel. The last
            // threshold not above it picks the frame: cellSize 40 and 4 frames give 0, 10, 20, 30,
            // so 25 px picks frame 2. Moving left or up counts down, so the frames run in reverse.
            int travelled = (this.ballRect.x - this.currentCell.sprite.getX()) * Math.abs(this.dirX) + (this.ballRect.y - this.currentCell.sprite.getY()) * Math.abs(this.dirY);
            for (int i = 0; i < this.frameThresholds.length; ++i) {
                if (travelled >= this.frameThresholds[i]) {
                    this.ballSprite.setFrame(i);
                }
            }
        }
        // The sprite's bottom middle sits on the ball point, lowered by ballOffsetY.
        this.ballSprite.setPosition(this.ballRect.x - (width >> 1), this.ballRect.y - height + this.ballOffsetY);
        this.ballSprite.paint(graphics);
        // Only one effect is drawn: the idle bubble at the start, otherwise the explosion on a loss
        // on difficulty 2, otherwise the goal glow.
        if (this.ballMode == 0 && this.idleTimer >= this.idleDelay) {
            this.idleSprite.setPosition(this.ballRect.x, this.ballRect.y - (height >> 1));
            this.idleSprite.paint(graphics);
        } else if (this.failed && this.difficulty == 2) {
            this.explosionSprite.setPosition(this.ballRect.x - (this.explosionW >> 1), this.ballRect.y - (height >> 1) + this.ballOffsetY - (this.explosionH >> 1));
            this.explosionSprite.paint(graphics);
        } else if (this.difficulty == 0 && this.glowPlaying) {
            this.glowSprite.setPosition(this.ballRect.x - (this.glowW >> 1), this.ballRect.y - (this.glowH >> 1));
            this.glowSprite.paint(graphics);
        }
    }

    /**
     * End-of-level box, also used after a loss. Layout is computed once per opening; applyMenu(5)
     * clears resultBuilt.
     */
    private void paintMenuOverlay(Graphics graphics) {
        this.paintWallGrid(graphics);
        this.paintPanel(graphics, this.menuBoxRect);
        int lHeight = this.lineHeight();
        if (!this.resultBuilt) {
            // menuHeight first sums the text block's height: two lines, the buttons and the
            // separator, then the wrapped text lines; it is then turned into the block's top y.
            this.menuHeight = (lHeight << 1) + this.menuItemH + this.separatorH;
            if (this.failed) {
                if (this.lineBlockC == null) {
                    this.lineBlockC = this.splitText(this.textFailedInfo, 3, this.cellW * this.menuBoxRect.width - ((this.padding + this.margin) << 1));
                }
                this.menuHeight += this.lineBlockC.length * lHeight;
            } else {
                this.lineBlockE = this.splitText(new StringBuffer().append(this.textLevel).append(" ").append(this.levelIndex + 1).append(" ").append(this.textDone).toString(), 3, this.cellW * this.menuBoxRect.width - ((this.padding + this.margin) << 1));
                this.menuHeight += this.lineBlockE.length * lHeight;
                if (this.difficulty == 0) {
                    this.lineBlockD = this.splitText(new StringBuffer().append(this.textCollected).append(": ").append(String.valueOf(this.starsEarned)).toString(), 3, this.cellW * this.menuBoxRect.width - ((this.padding + this.margin) << 1));
                    this.menuHeight += this.lineBlockD.length * lHeight;
                } else {
                    this.menuHeight += lHeight << 1;
                }
            }
            int middleY = this.menuBoxRect.y + (this.menuBoxRect.height * this.cellH >> 1);
            // Buttons are level list (2), restart (9) and next (8); a loss swaps next for hints
            // (11), and the last level, 239, swaps it for the menu (3).
            this.menuItemIds = new int[] { 2, 9, 8 };
            this.menuItemRects = new Rect[this.menuItemIds.length];
            if (this.failed) {
                this.menuItemIds[2] = 11;
            } else if (this.levelIndex == 239) {
                this.menuItemIds[2] = 3;
            }
            // The button row is centred with margin gaps and sits at the bottom of the text block,
            // so the whole block is centred in the box.
            int itemsX = this.centerX - (this.menuItemIds.length * (this.menuItemW + this.margin) - this.margin >> 1);
            for (int i = 0; i < this.menuItemRects.length; ++i) {
                this.menuItemRects[i] = new Rect(itemsX + i * (this.menuItemW + this.margin), middleY + (this.menuHeight >> 1) - this.menuItemH, this.menuItemW, this.menuItemH);
            }
            this.menuHeight = middleY - (this.menuHeight >> 1);
            this.resultBuilt = true;
        }
        int textY = this.menuHeight;
        if (this.failed) {
            this.drawText(graphics, 3, this.textFailed, this.centerX, textY, 16, 1);
            textY += lHeight;
        } else {
            for (int i = 0; i < this.lineBlockE.length; ++i) {
                this.drawText(graphics, 3, this.lineBlockE[i], this.centerX, textY, 16, 1);
                textY += lHeight;
            }
        }
        graphics.drawImage(this.separatorImage, this.centerX, textY, 17);
        int heartsY = textY + (this.separatorH >> 1);
        int heartsX = this.centerX - this.heartW - (this.heartW >> 1);
        // Stars fill in one by one as the counter advances.
        for (int i = 0; i < 3; ++i) {
            // Star i lights once holdTimer reaches 15 * (i + 1) and bursts particles the first
            // time. holdTimer grows one per paint up to starsEarned * 15, so with 2 stars it stops
            // at 30, lighting stars 0 and 1 fifteen paints apart, and star 2 stays dark.
            if (this.holdTimer >= (i + 1) * 15) {
                if (!this.starShown[i]) {
                    this.addStar(heartsX + i * this.heartW + (this.heartW >> 1), heartsY);
                    this.starShown[i] = true;
                }
                this.heartSprite.setFrame(0);
            } else {
                this.heartSprite.setFrame(1);
            }
            this.heartSprite.setPosition(heartsX + i * this.heartW, heartsY - (this.heartH >> 1));
            this.heartSprite.paint(graphics);
        }
        if (this.holdTimer < this.starsEarned * 15) {
            ++this.holdTimer;
        }
        int infoY = heartsY + (this.separatorH >> 1);
        if (this.failed) {
            for (int i = 0; i < this.lineBlockC.length; ++i) {
                this.drawText(graphics, 3, this.lineBlockC[i], this.centerX, infoY, 16, 1);
                infoY += lHeight;
            }
        } else if (this.difficulty == 0) {
            for (int i = 0; i < this.lineBlockD.length; ++i) {
                this.drawText(graphics, 3, this.lineBlockD[i], this.centerX, infoY, 16, 1);
                infoY += lHeight;
            }
        } else {
            // On difficulties 1 and 2 the result lists this run's moves, the three-star target and
            // the saved best.
            this.drawText(graphics, 3, new StringBuffer().append(this.textScore).append(": ").append(String.valueOf(this.movesCount)).toString(), this.centerX, infoY, 16, 1);
            int goalY = infoY + lHeight;
            this.drawText(graphics, 3, new StringBuffer().append(this.textGoal).append(": ").append(String.valueOf(this.targetMoves)).toString(), this.centerX, goalY, 16, 1);
            this.drawText(graphics, 3, new StringBuffer().append(this.textBest).append(": ").append(String.valueOf(this.bestMoves)).toString(), this.centerX, goalY + lHeight, 16, 1);
        }
        for (int i = 0; i < this.menuItemRects.length; ++i) {
            Rect rect = this.menuItemRects[i];
            int itemId = this.menuItemIds[i];
            Sprite sprite = this.spriteFor(itemId);
            String string = this.labelFor(itemId);
            // Only the pressed button's label is shown, above the button row.
            if (this.selectedItem == itemId) {
                this.drawText(graphics, 3, string, this.centerX, rect.y, 32, 1);
            }
            sprite.setPosition(rect.x, rect.y);
            sprite.paint(graphics);
        }
    }

    /**
     * Draws the top bar. On the level grid it shows the difficulty button and that difficulty's
     * star total; on the board it shows moves or an hourglass, starsEarned as hearts, and the
     * sound and pause buttons, with a fuller layout on screens taller than 307 px.
     */
    private void paintHud(Graphics graphics) {
        if (this.state == 1 && this.subState == 1) {
            int midY = this.barHeight - this.innerGap >> 1;
            graphics.drawImage(this.bottomBarImage, this.centerX, this.barHeight, 33);
            graphics.drawImage(this.activeButtonImage, this.centerX, midY, 3);
            String string = this.modeNames[this.difficulty];
            this.drawText(graphics, this.buttonStyle, string, this.centerX, midY, 2, 1);
            String score = String.valueOf(this.modeStars[this.difficulty]);
            // The star and number are placed so the number ends one margin from the right screen
            // edge.
            int starX = this.screenWidth - (this.margin << 1) - this.measureText(score, 3) - this.starW;
            graphics.drawImage(this.starImage, starX, midY, 6);
            this.drawText(graphics, 3, score, starX + this.starW + this.margin, midY, 2, 4);
            return;
        }
        if (this.state == 2 && this.subState == 0) {
            graphics.drawImage(this.bottomBarImage, this.centerX, this.bottomY, 33);
            byte stars = this.starsEarned;
            if (this.screenHeight > 307) {
                graphics.drawImage(this.statsPanelImage, this.statRectA.x, this.statRectA.y, 3);
                if (this.difficulty != 0) {
                    this.drawText(graphics, 3, this.textMoves, this.statRectA.x, this.statRectA.y - this.lineHeight(), 32, 1);
                    this.drawText(graphics, 3, String.valueOf(this.movesCount), this.statRectA.x, this.statRectA.y, 32, 1);
                    this.drawText(graphics, 3, this.textGoal, this.statRectA.x, this.statRectA.y, 16, 1);
                    this.drawText(graphics, 3, String.valueOf(this.targetMoves), this.statRectA.x, this.statRectA.y + this.lineHeight(), 16, 1);
                } else {
                    graphics.drawImage(this.hourglassImage, this.statRectA.x, this.statRectA.y, 3);
                }
                graphics.drawImage(this.activeButtonImage, this.centerX, this.hintRowY, 3);
                this.drawText(graphics, this.buttonStyle, this.modeNames[this.difficulty], this.centerX, this.hintRowY, 2, 1);
                graphics.drawImage(this.separatorImage, this.centerX, this.hintRowYAlt, 3);
                int heartsX = this.centerX - this.heartW - (this.heartW >> 1);
                for (int i = 0; i < 3; ++i) {
                    this.heartSprite.setFrame(stars >= i + 1 ? 0 : 1);
                    this.heartSprite.setPosition(heartsX + i * this.heartW, this.hintRowYAlt - (this.heartH >> 1));
                    this.heartSprite.paint(graphics);
                }
                graphics.drawImage(this.coinImage, this.statRectB.x, this.statRectB.y, 3);
                this.drawText(graphics, 3, this.textLevel, this.statRectB.x, this.statRectB.y, 32, 1);
                this.drawText(graphics, 3, String.valueOf(this.levelIndex + 1), this.statRectB.x, this.statRectB.y, 16, 1);
            } else {
                graphics.drawImage(this.separatorImage, this.centerX, this.hintRowY, 3);
                int heartsX = this.centerX - this.heartW - (this.heartW >> 1);
                for (int i = 0; i < 3; ++i) {
                    this.heartSprite.setFrame(stars >= i + 1 ? 0 : 1);
                    this.heartSprite.setPosition(heartsX + i * this.heartW, this.hintRowY - (this.heartH >> 1));
                    this.heartSprite.paint(graphics);
                }
                if (this.difficulty != 0) {
                    this.drawText(graphics, 3, this.textMoves, this.centerX - (this.separatorW >> 1) - this.margin, 0, 16, 8);
                    this.drawText(graphics, 3, new StringBuffer().append(this.movesCount).append("/").append(this.targetMoves).toString(), this.centerX - (this.separatorW >> 1) - this.margin - (this.measureText(this.textMoves, 3) >> 1), this.hintRowY, 16, 1);
                } else {
                    graphics.drawImage(this.hourglassImage, this.centerX - (this.separatorW >> 1) - this.margin, this.hintRowY, 10);
                }
            }
            // Items 15 and 16 are the sound and pause buttons, drawn at soundRect and pauseRect.
            Sprite sprite = this.spriteFor(15);
            sprite.setPosition(this.soundRect.x, this.soundRect.y);
            sprite.paint(graphics);
            Sprite sprite2 = this.spriteFor(16);
            sprite2.setPosition(this.pauseRect.x, this.pauseRect.y);
            sprite2.paint(graphics);
        }
    }

    /**
     * Draws the footer image and the buttons in hudIds. On the board a label is shown only for the
     * pressed button; elsewhere each button carries its label above it.
     */
    private void paintFooter(Graphics graphics) {
        graphics.drawImage(this.footerImage, 0, this.hudY, 20);
        for (int i = 0; i < this.hudIds.length; ++i) {
            Rect rect = this.hudRects[i];
            int itemId = this.hudIds[i];
            if (itemId == -1) {
                continue;
            }
            Sprite sprite = this.spriteFor(itemId);
            String string = this.labelFor(itemId);
            sprite.setPosition(rect.x, rect.y);
            sprite.paint(graphics);
            if (string == null) {
                continue;
            }
            if (this.state == 2 && this.subState == 0) {
                if (this.menuMode == 0 && this.selectedItem == itemId) {
                    this.drawText(graphics, 3, string, this.centerX, rect.y, 32, 1);
                }
            } else {
                int textX = rect.x + (rect.width >> 1);
                int align = 1;
                int half = this.measureText(string, 3) >> 1;
                // Keep the outer labels inside the screen.
                if (i == 0 && textX - half < 0) {
                    textX = 0;
                    align = 4;
                } else if (i == this.hudIds.length - 1 && textX + half >= this.screenWidth) {
                    textX = this.screenWidth;
                    align = 8;
                }
                this.drawText(graphics, 3, string, textX, rect.y, 32, align);
            }
        }
        // The difficulty menu also draws the help button at helpRect with its label, and the level
        // grid shows the page, for example 3/12.
        if (this.state == 1) {
            if (this.subState == 0 && this.menuMode == 0) {
                Sprite sprite = this.spriteFor(4);
                String string = this.labelFor(4);
                sprite.setPosition(this.helpRect.x, this.helpRect.y);
                sprite.paint(graphics);
                this.drawText(graphics, 3, string, this.centerX, this.helpRect.y, 32, 1);
                return;
            }
            if (this.subState == 1) {
                this.drawText(graphics, 3, new StringBuffer().append(this.pageIndex + 1).append("/").append(this.pageCount).toString(), this.centerX, this.hudRects[0].y + (this.menuItemH >> 1), 2, 1);
            }
        }
    }

    /**
     * Records the result and opens the end overlay, or on a loss on difficulty 2 starts the explosion
     * animation first.
     */
    private void onLevelEnd(boolean won) {
        if (won) {
            boolean changed = false;
            int idx = this.indexFor(this.levelIndex);
            short unlocked = GameProgress.lastUnlocked[this.difficulty];
            // Winning the newest open level opens the next one, up to index 239, the last of the
            // 240.
            if (this.levelIndex == unlocked && this.levelIndex < 239) {
                GameProgress.lastUnlocked[this.difficulty] = (short) (unlocked + 1);
                changed = true;
            }
            if (this.difficulty == 0) {
                // On difficulty 0 the saved score is the best star count.
                if (this.starsEarned > this.bestMoves) {
                    this.bestMoves = (short) this.starsEarned;
                    GameProgress.levelScores[idx] = (short) this.starsEarned;
                    changed = true;
                }
            } else {
                // Otherwise the saved score is the fewest moves, where 0 means no score yet.
                if (this.movesCount < this.bestMoves || this.bestMoves == 0) {
                    this.bestMoves = this.movesCount;
                    GameProgress.levelScores[idx] = this.movesCount;
                    changed = true;
                }
                // Stars come from moves: with target 12, 12 moves give 3, 14 give 2 and 16 give 1.
                // starsPerLevel takes this run's value.
                if (this.movesCount <= this.targetMoves) {
                    this.starsEarned = 3;
                } else if (this.movesCount <= this.targetMovesAlt) {
                    this.starsEarned = 2;
                } else {
                    this.starsEarned = 1;
                }
                this.starsPerLevel[idx] = this.starsEarned;
            }
            // Finishing a marked tenth level grants one hint while fewer than 10 are held, and
            // flags the level done. (idx + 1) / 10 - 1 must match the slot isBonusLevel reads;
            // level 9 of difficulty 1 is idx 249, slot 24.
            if (this.isBonusLevel(this.levelIndex) && GameProgress.hintCount < 10) {
                GameProgress.hintCount++;
                GameProgress.bonusGiven[(idx + 1) / 10 - 1] = true;
                changed = true;
            }
            if (changed) {
                GameProgress.save();
            }
        } else {
            this.starsEarned = 0;
        }
        // These reset the overlay's star reveal and particles for the new result.
        this.holdTimer = 0;
        this.stepCounter = 0;
        this.starShown = new boolean[3];
        this.particles.clear();
        // failed is the lost flag for the overlay and for the explosion animation.
        this.failed = !won;
        if (this.difficulty == 2 && this.failed) {
            this.explosionSprite.setFrame(0);
            return;
        }
        this.showMenu(5);
    }

    private void toggleSound() {
        this.soundOn = !this.soundOn;
        this.applySound();
    }

    /**
     * Turns off music and effects on the shared audio and stops playback.
     */
    private static void muteSound() {
        ScreenConfig.audio.setMusicEnabled(false);
        ScreenConfig.audio.setEffectsEnabled(false);
        ScreenConfig.audio.stop();
    }

    /**
     * soundPending is cleared only when sound is started here.
     */
    private void applySound() {
        if (this.soundOn) {
            ScreenConfig.audio.setMusicEnabled(true);
            ScreenConfig.audio.setEffectsEnabled(true);
            ScreenConfig.audio.stop();
            ScreenConfig.audio.prepare();
            // The track is chosen by state: ScreenIds.gameTrack on the board, 0 on every other
            // screen.
            if (this.state == 2 && this.subState == 0) {
                ScreenConfig.audio.play(ScreenIds.gameTrack, -1);
            } else {
                ScreenConfig.audio.play(0, -1);
            }
            this.soundPending = false;
            return;
        }
        GameScreen.muteSound();
    }

    /**
     * Records the touch point and the item under it in selectedItem; actions wait for the release.
     * State-specific targets are checked first and return on a hit; footer buttons are checked
     * only when nothing else was hit and the result overlay is closed.
     */
    public final void onPointerPressed(int x, int y) {
        if (this.soundPending) {
            this.applySound();
        }
        this.touchX = x;
        this.touchY = y;
        if (this.state == 1) {
            if (this.subState == 0 && this.menuMode == 0 && this.helpRect.contains(x, y)) {
                this.selectedItem = 4;
            } else if (this.subState == 1) {
                for (int i = 0; i < this.levelGridRects.length; ++i) {
                    int level = this.levelCellIndex(i);
                    // Locked badges cannot be selected, so releasing over them starts nothing.
                    if (this.levelGridRects[i].contains(x, y) && level <= GameProgress.lastUnlocked[this.difficulty]) {
                        this.selectedItem = level + 17;
                        return;
                    }
                }
            }
        } else if (this.state == 2 && this.subState == 0) {
            if (this.menuMode == 0) {
                if (this.soundRect.contains(x, y)) {
                    this.selectedItem = 15;
                } else if (this.pauseRect.contains(x, y)) {
                    this.selectedItem = 16;
                }
            } else {
                // The pause overlay has no buttons of its own; other board overlays use the result
                // buttons.
                int[] ids = this.menuMode == 4 ? null : this.menuItemIds;
                Rect[] rects = this.menuMode == 4 ? null : this.menuItemRects;
                if (ids != null) {
                    for (int i = 0; i < ids.length; ++i) {
                        int itemId = ids[i];
                        Rect rect = rects[i];
                        if (itemId != -1 && rect != null && rect.contains(x, y)) {
                            this.selectedItem = itemId;
                            return;
                        }
                    }
                }
            }
        }
        if (this.selectedItem == -1 && this.menuMode != 5) {
            for (int i = 0; i < this.hudIds.length; ++i) {
                int itemId = this.hudIds[i];
                Rect rect = this.hudRects[i];
                if (itemId != -1 && rect != null && rect.contains(x, y)) {
                    this.selectedItem = itemId;
                    // Holding item 13 runs the ball at fastSpeed with no wait and ends the
                    // countdown; onPointerReleased restores the slow pace on difficulty 2 unless a
                    // hint is running.
                    if (this.selectedItem == 13) {
                        this.moveCooldown = 0;
                        this.speed = this.fastSpeed;
                        this.timeLeft = 0;
                    }
                    return;
                }
            }
        }
    }

    /**
     * A drag either shifts the level grid, when the press began between the top bar and the
     * footer, or scrolls the help text when it is taller than its panel.
     */
    public final void onPointerDragged(int x, int y) {
        if (this.state == 1) {
            if (this.subState == 1 && this.touchY > this.barHeight && this.touchY < this.hudY) {
                int dx = x - this.touchX;
                // dragDirection is kept only while the drag grows: dragging left gives 1 (next
                // page), right gives -1, and moving back toward the start point clears it.
                boolean growing = Math.abs(dx) > Math.abs(this.dragOffsetX);
                // The first page cannot be dragged right, the last one cannot be dragged left.
                if ((this.pageIndex != 0 || dx < 0) && (this.pageIndex != this.pageCount - 1 || dx > 0)) {
                    this.dragOffsetX = dx;
                }
                if (growing && this.dragOffsetX != 0) {
                    this.dragDirection = this.dragOffsetX > 0 ? -1 : 1;
                } else {
                    this.dragDirection = 0;
                }
                // A drag of more than 5 px cancels the level pick, so a swipe never starts a
                // level.
                if (Math.abs(dx) > 5) {
                    this.selectedItem = -1;
                }
                return;
            }
            if (this.menuMode == 2 && this.listScrollMax < 0) {
                int dy = y - this.touchY;
                // Scrolling follows the drag from the last released offset and is clamped to 0 at
                // the top and listScrollMax at the bottom.
                if (dy > 0 && this.scrollOffsetY < 0 || dy < 0 && this.scrollOffsetY > this.listScrollMax) {
                    this.scrollOffsetY = this.lastScrollY + dy;
                }
                if (this.scrollOffsetY > 0) {
                    this.scrollOffsetY = 0;
                    return;
                }
                if (this.scrollOffsetY < this.listScrollMax) {
                    this.scrollOffsetY = this.listScrollMax;
                }
            }
        }
    }

    /**
     * Classifies the gesture and acts on it, then runs the item chosen at press and clears the
     * press state. Taps work the start screens and the difficulty menu; swipes turn level pages or
     * slide a board cell into an empty neighbour.
     */
    public final void onPointerReleased(int px, int py) {
        int dx = px - this.touchX;
        int dy = py - this.touchY;
        // For example, dx 20 and dy -8 give absDx 20 above absDy 8 with dx positive, so direction
        // 1; moves of at most 5 px on each axis count as a tap.
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        // 4 is a tap, 0..3 are swipes up, right, down and left.
        int direction = absDx <= 5 && absDy <= 5 ? 4 : (absDx > absDy ? (dx > 0 ? 1 : 3) : (dy > 0 ? 2 : 0));
        if (direction == 4) {
            switch (this.state) {
                case 0: {
                    if (this.subState == 0) {
                        this.setState(0, 1);
                        break;
                    }
                    if (this.subState == 3) {
                        this.setState(1, 0);
                        break;
                    }
                    if (this.subState == 1) {
                        for (int i = 0; i < 6; ++i) {
                            if (this.languageRects[i].contains(px, py)) {
                                // The chosen language sets the resource folder in
                                // GameAssets.savePath before setState(0, 2) loads the intro texts.
                                GameAssets.savePath = new StringBuffer().append("/lang/").append(GameAssets.languages[i]).append("/").toString();
                                this.setState(0, 2);
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    // Any tap in the menus hides the locked message.
                    this.lockedMode = 0;
                    switch (this.subState) {
                        case 0: {
                            if (this.menuMode == 0) {
                                for (int i = 0; i < this.menuRects.length; ++i) {
                                    if (this.menuRects[i].contains(px, py)) {
                                        // Difficulties up to unlockedMode open the level grid; a
                                        // locked one shows its message for 3000 ms.
                                        if (i <= this.unlockedMode) {
                                            this.difficulty = i;
                                            if (this.difficulty == 0) {
                                                this.activeButtonImage = this.buttonImageC;
                                                this.buttonStyle = 2;
                                            } else if (this.difficulty == 1) {
                                                this.activeButtonImage = this.buttonImageB;
                                                this.buttonStyle = 1;
                                            } else {
                                                this.activeButtonImage = this.buttonImageA;
                                                this.buttonStyle = 0;
                                            }
                                            this.setState(1, 1);
                                        } else {
                                            this.lockedMode = i;
                                            this.holdTimer = 3000;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case 1: {
                            // A level tap only starts play if the press selected a badge and no
                            // drag over 5 px cleared it.
                            if (this.selectedItem >= 17) {
                                this.startLevel(this.selectedItem - 17);
                                this.selectedItem = -1;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        } else if (this.state == 1 && this.subState == 1) {
            // A swipe on the level grid turns the page in the direction recorded while dragging.
            this.pageIndex += this.dragDirection;
            this.dragDirection = 0;
        } else if (this.canMove()) {
            for (int i = 0; i < this.cells.length; ++i) {
                Cell cell = this.cells[i];
                // The cell under the press point, not the release point, is the one moved; the
                // loop ends after the first hit whether or not a slide happens.
                if (cell.movable && this.hitCell(cell, this.touchX, this.touchY)) {
                    Cell neighbor;
                    // A slide needs an empty neighbour (type 0) in the swipe direction; during a
                    // hint only the hinted cell in the hinted direction moves.
                    if (this.hintActive && (!cell.equals(this.hintCell) || this.hintDirection != direction) || (neighbor = this.neighborCell(cell, direction)) == null || neighbor.type != 0) {
                        break;
                    }
                    this.swapCells(cell, neighbor);
                    // Difficulty 2 records no undo.
                    if (this.difficulty != 2) {
                        this.pushUndo(cell, direction);
                    }
                    if (this.hintActive) {
                        // Each hinted slide loads the next hint step.
                        this.loadHint();
                    }
                    // Each slide retraces the track from the ball, and completing it starts the
                    // ball at full speed.
                    this.checkGoalPath();
                    break;
                }
            }
        }
        switch (this.selectedItem) {
            case 0: {
                // Items 0 and 1 are the off and on choices of the sound overlay, after which the
                // title screen follows; outside it item 0 closes the overlay and, in the quit
                // question, item 1 quits.
                if (this.menuMode == 1) {
                    // toggleSound runs only when needed to reach the wanted setting; applySound
                    // then applies it either way.
                    if (this.soundOn) {
                        this.toggleSound();
                    }
                    this.applySound();
                    this.setState(0, 3);
                    break;
                }
                this.showMenu(0);
                break;
            }
            case 1: {
                if (this.menuMode == 1) {
                    if (!this.soundOn) {
                        this.toggleSound();
                    }
                    this.applySound();
                    this.setState(0, 3);
                    break;
                }
                if (this.state == 1 && this.subState == 0 && this.menuMode == 3) {
                    Platform.quit();
                }
                break;
            }
            case 2: {
                this.setState(1, 1);
                break;
            }
            case 3: {
                this.setState(1, 0);
                break;
            }
            case 4: {
                this.showMenu(2);
                break;
            }
            case 5: {
                this.showMenu(3);
                break;
            }
            case 7: {
                // Back closes the help or pause overlay; elsewhere it returns to the difficulty
                // menu.
                if (this.menuMode != 2 && this.menuMode != 4) {
                    this.setState(1, 0);
                    break;
                }
                this.showMenu(0);
                break;
            }
            case 8: {
                // Next starts the following level of the same difficulty.
                this.startLevel(this.levelIndex + 1);
                break;
            }
            case 9: {
                this.startLevel(this.levelIndex);
                break;
            }
            case 10: {
                if (this.canUndo()) {
                    // Undo takes the last slide and moves that cell back in the stored opposite
                    // direction.
                    if (this.undoCount > 0) {
                        Cell cell = this.undoCells[--this.undoCount];
                        this.swapCells(cell, this.neighborCell(cell, this.undoIndices[this.undoCount]));
                        // The swap above counted as a move, so two are taken back.
                        this.movesCount -= 2;
                    }
                }
                break;
            }
            case 11: {
                // A hint restarts the level and replays it at full speed, reading the hint digits
                // from index 1. Spending the last hint starts a 600 s wait, saved in seconds.
                if (this.canHint()) {
                    this.startLevel(this.levelIndex);
                    if (!this.hintActive) {
                        this.hintActive = true;
                        this.hintIndex = 1;
                        this.moveCooldown = 0;
                        this.speed = this.fastSpeed;
                        if (--GameProgress.hintCount == 0) {
                            GameProgress.hintRefill = 600;
                            this.hintRefillMillis = 600000L;
                        }
                        GameProgress.save();
                    }
                }
                break;
            }
            case 15: {
                this.toggleSound();
                break;
            }
            case 16: {
                this.showMenu(4);
                break;
            }
        }
        // Releasing the faster button on difficulty 2 restores the slow pace, so the speed-up
        // lasts only while held.
        if (this.difficulty == 2 && this.selectedItem == 13 && !this.hintActive) {
            this.moveCooldown = this.slowSpeed;
            this.speed = this.moveSpeed;
        }
        // The press state is cleared after every release; lastScrollY keeps where the help text
        // was left for the next drag.
        this.selectedItem = -1;
        this.dragOffsetX = 0;
        this.lastScrollY = this.scrollOffsetY;
    }

    /**
     * Progress is loaded before the start screen.
     */
    public final void reset() {
        GameProgress.load();
        this.setState(0, 0);
    }

    /**
     * Silences sound and, during play with no overlay, opens the pause overlay; the next press
     * restarts sound.
     */
    public final void pause() {
        GameScreen.muteSound();
        if (this.state == 2 && this.subState == 0 && this.menuMode == 0) {
            this.showMenu(4);
        }
        this.soundPending = true;
    }

    /**
     * Same overlay rule as pause, so a game in progress comes back paused; sound waits for the
     * next press.
     */
    public final void resume() {
        if (this.state == 2 && this.subState == 0 && this.menuMode == 0) {
            this.showMenu(4);
        }
        this.soundPending = true;
    }

    /**
     * Reads a whole data file and returns where each run of digits starts and ends: starts in
     * slots 0..719, ends in 720..1439. table[0] is 0 because the first run starts at the first
     * char with no separator before it. For the chars 1 2 3 , 4 5 , the starts are 0 and 4 and the
     * ends 2 and 5.
     */
    private int[] loadIntTable(String resource) {
        InputStream stream = this.getClass().getResourceAsStream(resource);
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            // The buffer size comes from available(), and one read call fills it.
            int available = stream.available();
            char[] buf = new char[available];
            reader.read(buf, 0, available);
            reader.close();
            int count = 0;
            // Record starts go to the first 720 slots, record ends to the last 720.
            int[] table = new int[1440];
            table[0] = 0;
            boolean inSeparator = false;
            for (int i = 0; i < buf.length; ++i) {
                boolean digit = buf[i] >= '0' && buf[i] <= '9';
                if (!digit && !inSeparator) {
                    inSeparator = true;
                    table[720 + count++] = i - 1;
                } else if (digit && inSeparator) {
                    inSeparator = false;
                    table[count] = i;
                }
            }
            return table;
        }
        catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            return null;
        }
        catch (IOException e) {
            System.out.println(e.getMessage());
            // An encoding error gives null; a read error is reported as a NullPointerException.
            throw new NullPointerException();
        }
    }

    /**
     * Reads record index of a data file using levelOffsets or hintOffsets and turns each char into
     * its digit value by subtracting 48, the code of '0', so the chars 0412 give 0, 4, 1, 2. The
     * length is end - start + 1 because the end offset is inclusive. On an error it returns null.
     */
    private byte[] loadByteTable(String resource, int index, boolean fromLevels) {
        InputStream stream = this.getClass().getResourceAsStream(resource);
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int start = fromLevels ? this.levelOffsets[index] : this.hintOffsets[index];
            int length = (fromLevels ? this.levelOffsets[index + 720] : this.hintOffsets[index + 720]) - start + 1;
            char[] buf = new char[length];
            byte[] data = new byte[length];
            reader.skip(start);
            reader.read(buf, 0, length);
            reader.close();
            for (int k = 0; k < buf.length; ++k) {
                data[k] = (byte) (buf[k] - 48);
            }
            return data;
        }
        catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        }
        catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Rebuilds starsPerLevel from saved scores. On difficulty 0 (indexes below 240) the score is
     * the star count; on the others it is a move count, ranked against the target read from chars
     * 2 and 3 of that level's record with the same thresholds as onLevelEnd. For target 15, a
     * score of 17 gives 2 stars. Levels with score 0 keep their current value.
     */
    private byte[] loadStars() {
        InputStream stream = this.getClass().getResourceAsStream("/Levels.dat");
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            char[] buf = new char[4];
            int cursor = 0;
            int i = 0;
            while (i < 720) {
                short score = GameProgress.levelScores[i];
                if (score != 0) {
                    if (i < 240) {
                        this.starsPerLevel[i] = (byte) score;
                    } else {
                        // skip is relative to the reader's position, so cursor tracks it; levels
                        // are visited in rising order, so each skip is forward.
                        reader.skip(this.levelOffsets[i] - cursor);
                        reader.read(buf, 0, 4);
                        cursor = this.levelOffsets[i] + 4;
                        int target = (buf[2] - 48) * 10 + (buf[3] - 48);
                        int extraThree = target + 3;
                        if (score <= target) {
                            this.starsPerLevel[i] = 3;
                        } else if (score <= extraThree) {
                            this.starsPerLevel[i] = 2;
                        } else {
                            this.starsPerLevel[i] = 1;
                        }
                    }
                }
                ++i;
            }
            reader.close();
            return this.starsPerLevel;
        }
        catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        }
        catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Resets play state, builds the board from the level's record in Levels.dat and enters the
     * board state; loading stays true meanwhile so update does nothing. Record layout: one digit
     * goal type, one digit grid size, then on goal type 0 three two-digit goal indices, otherwise
     * a two-digit target and two skipped digits; two more digits are skipped, then three digits
     * per cell in row-major order.
     */
    private void startLevel(int level) {
        this.loading = true;
        this.boardBuilt = false;
        this.hintActive = false;
        this.pathComplete = false;
        this.turning = false;
        this.introPlaying = true;
        this.failed = false;
        this.glowPlaying = false;
        int idx = this.indexFor(level);
        this.levelIndex = level;
        this.undoCount = 0;
        this.starsEarned = 0;
        this.movesCount = 0;
        this.bestMoves = GameProgress.levelScores[idx];
        this.moveCooldown = this.difficulty == 2 ? this.slowSpeed : 0;
        this.speed = this.difficulty == 2 ? this.moveSpeed : this.fastSpeed;
        this.stepCounter = 0;
        this.idleDelay = 30000 + MathUtil.nextInt(90000);
        this.idleTimer = 0;
        this.undoCells = new Cell[10];
        this.undoIndices = new int[10];
        this.movingCell = null;
        byte[] record = this.loadByteTable("/Levels.dat", idx, true);
        int cursor = 0;
        ++cursor;
        int goalType = record[0];
        ++cursor;
        this.gridSize = record[1];
        this.cells = new Cell[this.gridSize * this.gridSize];
        if (goalType == 0) {
            for (int g = 0; g < this.goalCells.length; ++g) {
                // Two digits per goal, tens first, so 1 then 3 gives index 13; Java evaluates the
                // left cursor++ first.
                this.goalCells[g] = record[cursor++] * 10 + record[cursor++];
            }
        } else {
            cursor++;
            int target = record[2] * 10;
            cursor++;
            this.targetMoves = target + record[3];
            this.targetMovesAlt = this.targetMoves + 3;
            cursor += 2;
        }
        this.timeLeft = this.difficulty == 2 ? 6000 : 0;
        cursor += 2;
        int n = 0;
        int row = 0;
        int col = 0;
        while (cursor < record.length) {
            // Each cell gets a running id n, the first two digits, a flag that is true when the
            // third digit is non-zero, and the grid size. Ids stay with cells as they move, which
            // loadHint relies on.
            Cell cell = new Cell(n++, record[cursor], record[cursor + 1], record[cursor + 2] != 0, this.gridSize);
            cell.row = row;
            cell.col = col++;
            this.cells[this.cellIndex(cell.row, cell.col)] = cell;
            if (cell.type == 2) {
                this.startCell = cell;
                // cellSize, used for all cell positions and ball steps, is the start cell's sprite
                // width.
                this.cellSize = cell.sprite.getWidth();
            }
            if (col == this.gridSize) {
                ++row;
                col = 0;
            }
            cursor += 3;
        }
        // Grid size 4 uses one set of select and shadow images, any other size the other set.
        if (this.gridSize == 4) {
            GameAssets.loadImages(new int[] { 32, 25, 26 });
            this.selectImage = GameAssets.images[32];
            this.shadowImage = GameAssets.images[25];
            this.smallShadowImage = GameAssets.images[26];
            this.tileInset = this.smallTileInset;
        } else {
            GameAssets.loadImages(new int[] { 33, 27, 28 });
            this.selectImage = GameAssets.images[33];
            this.shadowImage = GameAssets.images[27];
            this.smallShadowImage = GameAssets.images[28];
            this.tileInset = this.largeTileInset;
        }
        GameAssets.clearImages();
        this.hints = this.loadByteTable("/Hints.dat", idx, false);
        this.loading = false;
        // On a restart from the board the state number does not change, so setState keeps the
        // loaded assets and layout.
        this.setState(2, 0);
    }

    /**
     * Switches screens. applyMenu(0, ...) first closes any overlay and sets the footer for the new
     * screen. Only when the state number changes are assets swapped: references for other states
     * are dropped, this state's assets loaded, and layout computed on the first visit. loading
     * blocks update until the end.
     */
    private void setState(int newState, int newSub) {
        boolean changed = this.state != newState;
        this.loading = true;
        this.applyMenu(0, newState, newSub);
        this.state = newState;
        this.subState = newSub;
        switch (this.state) {
            case 0: {
                if (changed) {
                    GameAssets.loadImages(new int[] { 0, 1, 2, 3, 4, 6, 31 });
                    this.backgroundImage = GameAssets.images[0];
                    this.headerImage = GameAssets.images[1];
                    this.floorTile = GameAssets.images[2];
                    this.wallTile = GameAssets.images[3];
                    this.titleImage = GameAssets.images[4];
                    this.footerImage = GameAssets.images[6];
                    this.handImage = GameAssets.images[31];
                    GameAssets.loadFonts(new int[] { 0, 1, 2, 3, 4, 5, 6 }, new int[] { 0, 1, 2, 3, 4, 5, 6 });
                    this.fontRed = GameAssets.fonts[0];
                    this.fontOrange = GameAssets.fonts[1];
                    this.fontGreen = GameAssets.fonts[2];
                    this.fontBlue = GameAssets.fonts[3];
                    this.fontText = GameAssets.fonts[4];
                    this.fontLevelLocked = GameAssets.fonts[5];
                    this.fontLevelUnlocked = GameAssets.fonts[6];
                    this.fonts = new BitmapFont[] { this.fontRed, this.fontOrange, this.fontGreen, this.fontBlue, this.fontText, this.fontLevelLocked, this.fontLevelUnlocked };
                    this.tileW = this.floorTile.getWidth();
                    this.tileH = this.floorTile.getHeight();
                    this.wallW = this.wallTile.getWidth();
                    this.wallH = this.wallTile.getHeight();
                    this.footerH = this.footerImage.getHeight();
                    // Tiles needed to cover the screen, rounded up: 240 px with 32 px tiles is 7
                    // and a rest of 16, so 8.
                    this.tileCols = this.screenWidth / this.tileW + (this.screenWidth % this.tileW > 0 ? 1 : 0);
                    this.tileRows = this.screenHeight / this.tileH + (this.screenHeight % this.tileH > 0 ? 1 : 0);
                    this.wallCols = this.screenWidth / this.wallW + (this.screenWidth % this.wallW > 0 ? 1 : 0);
                    this.wallRows = this.screenHeight / this.wallH + (this.screenHeight % this.wallH > 0 ? 1 : 0);
                    GameAssets.loadSprites(new int[] { 0, 1, 2, 3 });
                    this.slotSprite = GameAssets.sprites[0];
                    this.gridCellSprite = GameAssets.sprites[1];
                    this.menuSprite = GameAssets.sprites[2];
                    this.menuSpriteAlt = GameAssets.sprites[3];
                    this.cellW = this.gridCellSprite.getWidth();
                    this.cellH = this.gridCellSprite.getHeight();
                    this.menuItemW = this.menuSprite.getWidth();
                    this.menuItemH = this.menuSprite.getHeight();
                    // hudY is the footer's top. Taking the larger y makes the footer the smaller
                    // of the space a button, gap, label and margins need and the footer image's
                    // height.
                    this.hudY = Math.max(this.screenHeight - this.menuItemH - this.bottomGap - this.lineHeight() - (this.margin << 1), this.screenHeight - this.footerH);
                    int cols = (this.screenWidth - (this.margin << 1)) / this.cellW;
                    int rows = (this.hudY - (this.margin << 1)) / this.cellH;
                    // The text panel is the most whole cells that fit above the footer, centred;
                    // width and height are in cells.
                    this.boardRect = new Rect(this.centerX - (cols * this.cellW >> 1), (this.hudY >> 1) - (rows * this.cellH >> 1), cols, rows);
                    int slotW = this.slotSprite.getWidth();
                    int slotH = this.slotSprite.getHeight();
                    int row = 0;
                    int offsetY = (this.margin << 1) + this.headerImage.getHeight();
                    offsetY += this.screenHeight - offsetY >> 1;
                    // The language block is centred in the space under the header.
                    offsetY -= 3 * (slotH + this.rowGap) - this.rowGap >> 1;
                    // Two columns of language buttons, three rows.
                    for (int i = 0; i < 6; ++i) {
                        int dy = offsetY + row * (slotH + this.rowGap);
                        int dx;
                        if (i % 2 == 0) {
                            dx = this.centerX - (this.cellGap >> 1) - slotW;
                        } else {
                            dx = this.centerX + (this.cellGap >> 1);
                            ++row;
                        }
                        this.languageRects[i] = new Rect(dx, dy, slotW, slotH);
                    }
                    this.hudIds = new int[] { -1, -1, -1, -1 };
                    this.hudRects = new Rect[this.hudIds.length];
                    int slot = this.screenWidth / this.hudIds.length;
                    for (int i = 0; i < this.hudRects.length; ++i) {
                        this.hudRects[i] = new Rect(i * slot + (slot >> 1) - (this.menuItemW >> 1), this.screenHeight - this.menuItemH - this.margin, this.menuItemW, this.menuItemH);
                    }
                    this.helpRect = new Rect(this.centerX - (this.menuItemW >> 1), this.hudRects[0].y, this.menuItemW, this.menuItemH);
                    GameAssets.clearImages();
                    GameAssets.clearFonts();
                    GameAssets.clearSprites();
                }
                // The offset tables are read once on the first start screen and reused for every
                // level and hint.
                if (this.subState == 0) {
                    this.levelOffsets = this.loadIntTable("/Levels.dat");
                    this.hintOffsets = this.loadIntTable("/Hints.dat");
                } else if (this.subState == 2) {
                    GameAssets.loadLevelData(0);
                    Level entries = GameAssets.levelData[0];
                    this.textHelp1 = entries.getString(1);
                    this.textHelp2 = entries.getString(2);
                    this.textHelp3 = entries.getString(3);
                    this.textHelp5 = entries.getString(12);
                    this.textHelp4 = entries.getString(4);
                    this.pageTexts = new String[] { this.textHelp1, this.textHelp2, this.textHelp3, this.textHelp4, this.textHelp5 };
                    this.textGo = entries.getString(13);
                    this.textCollected = entries.getString(14);
                    this.textNext = entries.getString(15);
                    this.textMode0 = entries.getString(16);
                    this.textMode1 = entries.getString(17);
                    this.textMode2 = entries.getString(18);
                    this.textUnlock = entries.getString(19);
                    this.textQuitQuestion = entries.getString(20);
                    this.textBack = entries.getString(21);
                    this.textRestart = entries.getString(22);
                    this.textFaster = entries.getString(23);
                    this.textHints = entries.getString(24);
                    this.textHintIn = entries.getString(25);
                    this.textUndo = entries.getString(26);
                    this.textMenu = entries.getString(27);
                    this.textLevel = entries.getString(28);
                    this.textMoves = entries.getString(29);
                    this.textGoal = entries.getString(30);
                    this.textBest = entries.getString(31);
                    this.textScore = entries.getString(32);
                    this.textDone = entries.getString(33);
                    this.textFailed = entries.getString(34);
                    this.textFailedInfo = entries.getString(35);
                    this.textIntro = entries.getString(36);
                    this.textSound = entries.getString(37);
                    this.textHelp = entries.getString(38);
                    this.textPaused = entries.getString(39);
                    this.textExit = entries.getString(40);
                    // modeNames is indexed by difficulty, buttonLabels by item id 0..16, and
                    // "" marks items without a label.
                    this.modeNames = new String[] { this.textMode0, this.textMode1, this.textMode2 };
                    this.buttonLabels = new String[] { "", "", this.textLevel, this.textMenu, this.textHelp, this.textExit, "", this.textBack, this.textNext, this.textRestart, this.textUndo, this.textHints, "", this.textFaster, this.textSound, this.textSound, "" };
                    GameAssets.clearLevelData();
                    // Once the texts are loaded, the sound choice overlay opens over the intro.
                    this.showMenu(1);
                }
                this.holdTimer = 0;
                // hintRefillMillis restarts from the saved hint wait, which is stored in seconds.
                this.hintRefillMillis = GameProgress.hintRefill * 1000;
                break;
            }
            case 1: {
                if (changed) {
                    // Board assets are dropped on leaving the board, and the menu images and
                    // sprites are loaded.
                    this.coinImage = null;
                    this.separatorImage = null;
                    this.statsPanelImage = null;
                    this.pinRightImage = null;
                    this.pinLeftImage = null;
                    this.ballShadowImage = null;
                    this.targetShadowImage = null;
                    this.targetImage = null;
                    this.markerImage = null;
                    this.particleImageB = null;
                    this.particleImageA = null;
                    this.smallShadowImage = null;
                    this.shadowImage = null;
                    this.hourglassImage = null;
                    this.selectImage = null;
                    this.explosionSprite = null;
                    this.glowSprite = null;
                    this.idleSprite = null;
                    this.boardHalfSprite = null;
                    this.heartSprite = null;
                    this.growSprite3 = null;
                    this.growSprite2 = null;
                    this.growSprite1 = null;
                    this.runSideSprite = null;
                    this.runUpSprite = null;
                    this.runDownSprite = null;
                    this.cells = null;
                    GameAssets.loadImages(new int[] { 1, 7, 8, 9, 16, 17 });
                    this.headerImage = GameAssets.images[1];
                    this.modeCard0 = GameAssets.images[7];
                    this.modeCard1 = GameAssets.images[8];
                    this.modeCard2 = GameAssets.images[9];
                    this.lockImage = GameAssets.images[16];
                    this.bonusImage = GameAssets.images[17];
                    GameAssets.loadSprites(new int[] { 4, 5, 6, 7 });
                    this.counterSprite = GameAssets.sprites[4];
                    this.counterSpriteAlt = GameAssets.sprites[5];
                    this.levelBadgeSprite = GameAssets.sprites[6];
                    this.starSprite = GameAssets.sprites[7];
                    if (!this.menuBuilt[1]) {
                        this.languageRects = null;
                        this.titleImage = null;
                        this.backgroundImage = null;
                        this.slotSprite = null;
                        GameAssets.loadImages(new int[] { 5, 10, 11, 12, 21 });
                        this.bottomBarImage = GameAssets.images[5];
                        this.buttonImageC = GameAssets.images[10];
                        this.buttonImageB = GameAssets.images[11];
                        this.buttonImageA = GameAssets.images[12];
                        this.starImage = GameAssets.images[21];
                        this.lockW = this.starSprite.getWidth();
                        this.lockH = this.starSprite.getHeight();
                        this.buttonW = this.buttonImageC.getWidth();
                        this.buttonH = this.buttonImageC.getHeight();
                        this.starW = this.starImage.getWidth();
                        // Top bar height fits the tallest of button, star and text line plus
                        // margins and gap, but no more than the bar image.
                        this.barHeight = Math.max(Math.max(this.buttonH, this.starImage.getHeight()), this.lineHeight()) + (this.margin << 1) + this.innerGap;
                        this.barHeight = Math.min(this.barHeight, this.bottomBarImage.getHeight());
                        int boxW = this.modeCard0.getWidth();
                        int boxH = this.modeCard0.getHeight();
                        int top = 0;
                        if (this.screenHeight > 307) {
                            top = this.headerImage.getHeight() + (this.margin << 1);
                        }
                        int offsetY = top + (this.hudY - top >> 1);
                        // The three cards are centred between the header, when shown, and the
                        // footer.
                        offsetY -= 3 * (boxH + this.smallGap) - this.smallGap >> 1;
                        for (int i = 0; i < 3; ++i) {
                            this.menuRects[i] = new Rect(this.centerX - (boxW >> 1), offsetY + i * (boxH + this.smallGap), boxW, boxH);
                        }
                        offsetY = this.barHeight;
                        offsetY += this.hudY - offsetY >> 1;
                        int w = this.levelBadgeSprite.getWidth() + this.margin;
                        int h = this.levelBadgeSprite.getHeight() + this.margin;
                        this.gridCols = this.screenWidth / w;
                        this.gridRows = (this.hudY - this.barHeight) / h;
                        this.gridCount = this.gridCols * this.gridRows;
                        // As many badges as fit, with pages rounded up: 4 columns by 5 rows is 20
                        // per page, so 240 levels need 12 pages; 7 per page gives 34 and a rest,
                        // so 35.
                        this.pageCount = 240 / this.gridCount + (240 % this.gridCount > 0 ? 1 : 0);
                        this.levelGridRects = new Rect[this.gridCount];
                        int gridX = this.centerX - (this.gridCols * w - this.margin >> 1);
                        int gridY = offsetY - (this.gridRows * h - this.margin >> 1);
                        int cx = 0;
                        int cy = 0;
                        for (int i = 0; i < this.levelGridRects.length; ++i) {
                            this.levelGridRects[i] = new Rect(gridX + cx++ * w, gridY + cy * h, w - this.margin, h - this.margin);
                            if (cx == this.gridCols) {
                                ++cy;
                                cx = 0;
                            }
                        }
                        this.menuBuilt[1] = true;
                    }
                    GameAssets.clearImages();
                    GameAssets.clearSprites();
                    // loadStars refreshes starsPerLevel from saved scores before the
                    // per-difficulty sums.
                    this.loadStars();
                    this.applySound();
                    this.modeStars = new int[3];
                    for (int i = 0; i < 720; ++i) {
                        // Slots 0..239 are difficulty 0, 240..479 difficulty 1 and 480..719
                        // difficulty 2, as indexFor lays them out.
                        if (i >= 480) {
                            this.modeStars[2] += this.starsPerLevel[i];
                        } else if (i >= 240) {
                            this.modeStars[1] += this.starsPerLevel[i];
                        } else {
                            this.modeStars[0] += this.starsPerLevel[i];
                        }
                    }
                    // The remaining hint wait is saved in whole seconds.
                    GameProgress.hintRefill = (short) (this.hintRefillMillis / 1000L);
                    GameProgress.save();
                }
                this.holdTimer = 0;
                if (this.subState == 0) {
                    this.unlockedMode = 0;
                    int total = this.modeStars[0] + this.modeStars[1] + this.modeStars[2];
                    // Difficulty 2 opens at 300 total stars and difficulty 1 at 120.
                    if (total >= 300) {
                        this.unlockedMode = 2;
                    } else if (total >= 120) {
                        this.unlockedMode = 1;
                    }
                } else if (this.subState == 1) {
                    // The grid opens on the page holding the newest open level: with 20 per page,
                    // level 45 is on page 2.
                    this.pageIndex = GameProgress.lastUnlocked[this.difficulty] / this.gridCount;
                }
                break;
            }
            case 2: {
                if (changed) {
                    // Menu assets are dropped on entering the board.
                    this.bonusImage = null;
                    this.lockImage = null;
                    this.modeCard2 = null;
                    this.modeCard1 = null;
                    this.modeCard0 = null;
                    this.headerImage = null;
                    this.starSprite = null;
                    this.levelBadgeSprite = null;
                    this.counterSpriteAlt = null;
                    this.counterSprite = null;
                    GameAssets.loadImages(new int[] { 13, 14, 15, 18, 19, 20, 22, 23, 24, 29, 30, 34 });
                    this.statsPanelImage = GameAssets.images[13];
                    this.separatorImage = GameAssets.images[14];
                    this.coinImage = GameAssets.images[15];
                    this.ballShadowImage = GameAssets.images[18];
                    this.pinLeftImage = GameAssets.images[19];
                    this.pinRightImage = GameAssets.images[20];
                    this.markerImage = GameAssets.images[22];
                    this.targetImage = GameAssets.images[23];
                    this.targetShadowImage = GameAssets.images[24];
                    this.particleImageA = GameAssets.images[29];
                    this.particleImageB = GameAssets.images[30];
                    this.hourglassImage = GameAssets.images[34];
                    GameAssets.loadSprites(new int[] { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 });
                    this.heartSprite = GameAssets.sprites[8];
                    this.boardHalfSprite = GameAssets.sprites[9];
                    this.idleSprite = GameAssets.sprites[10];
                    this.glowSprite = GameAssets.sprites[11];
                    this.explosionSprite = GameAssets.sprites[12];
                    this.growSprite1 = GameAssets.sprites[13];
                    this.growSprite2 = GameAssets.sprites[14];
                    this.growSprite3 = GameAssets.sprites[15];
                    this.runDownSprite = GameAssets.sprites[16];
                    this.runUpSprite = GameAssets.sprites[17];
                    this.runSideSprite = GameAssets.sprites[18];
                    // Indexed by direction 0..3; aimBall picks an entry by the ball's direction.
                    this.growSprites = new Sprite[] { this.growSprite2, this.growSprite3, this.growSprite1, this.growSprite3 };
                    this.runSprites = new Sprite[] { this.runUpSprite, this.runSideSprite, this.runDownSprite, this.runSideSprite };
                    // Each glow frame is listed twice, so it stays for two steps.
                    this.glowSprite.setFrameSequence(new int[] { 0, 0, 1, 1, 2, 2, 3, 3 });
                    if (!this.menuBuilt[2]) {
                        this.boardHalfW = this.boardHalfSprite.getWidth();
                        this.boardH = this.boardHalfSprite.getHeight();
                        this.headerW = this.statsPanelImage.getWidth();
                        this.headerH = this.statsPanelImage.getHeight();
                        this.separatorW = this.separatorImage.getWidth();
                        this.separatorH = this.separatorImage.getHeight();
                        this.coinW = this.coinImage.getWidth();
                        this.coinH = this.coinImage.getHeight();
                        this.heartW = this.heartSprite.getWidth();
                        this.heartH = this.heartSprite.getHeight();
                        this.explosionW = this.explosionSprite.getWidth();
                        this.explosionH = this.explosionSprite.getHeight();
                        this.glowW = this.glowSprite.getWidth();
                        this.glowH = this.glowSprite.getHeight();
                        // Top bar height: on tall screens the tallest of the stats panel, button
                        // plus separator, and button plus coin; on short ones the separator or the
                        // button; capped by the bar image.
                        int sliceH = this.screenHeight > 307 ? Math.max(Math.max(this.headerH, this.buttonH + this.margin + this.separatorH), this.menuItemH + this.margin + this.coinH) : Math.max(this.separatorH, this.menuItemH);
                        this.bottomY = Math.min(sliceH + (this.margin << 1) + this.innerGap, this.bottomBarImage.getHeight());
                        int midY = this.bottomY - this.innerGap >> 1;
                        int slotW = Math.max(this.buttonW, this.separatorW);
                        int slotH = this.menuItemH + this.margin + this.coinH;
                        int slotMid = Math.max(this.margin + (this.menuItemW << 1), this.coinW);
                        // statRectA and statRectB are only anchor points, centred left and right
                        // of the middle column; the sound and pause buttons sit around statRectB
                        // on tall screens and right of the separator on short ones.
                        this.statRectA = new Rect(this.centerX - (slotW >> 1) - this.margin - (this.headerW >> 1), midY, 0, 0);
                        this.statRectB = new Rect(this.centerX + (slotW >> 1) + this.margin + (slotMid >> 1), midY + (slotH >> 1) - (this.coinH >> 1), 0, 0);
                        slotMid = this.margin + (this.menuItemW << 1);
                        if (this.screenHeight > 307) {
                            this.soundRect = new Rect(this.statRectB.x - (slotMid >> 1), midY - (slotH >> 1), this.menuItemW, this.menuItemH);
                            this.pauseRect = new Rect(this.statRectB.x + (slotMid >> 1) - this.menuItemW, this.soundRect.y, this.menuItemW, this.menuItemH);
                        } else {
                            this.soundRect = new Rect(this.centerX + (this.separatorW >> 1) + this.margin, midY - (this.menuItemH >> 1), this.menuItemW, this.menuItemH);
                            this.pauseRect = new Rect(this.soundRect.x + this.menuItemW + this.margin, midY - (this.menuItemH >> 1), this.menuItemW, this.menuItemH);
                        }
                        int totalH = this.buttonH + this.margin + this.separatorH;
                        if (this.screenHeight > 307) {
                            this.hintRowY = midY - (totalH >> 1) + (this.buttonH >> 1);
                        } else {
                            this.hintRowY = midY;
                        }
                        this.hintRowYAlt = midY + (totalH >> 1) - (this.separatorH >> 1);
                        int availH = this.hudY - this.bottomY;
                        // The board image is two board-half sprites side by side from boardX, so
                        // boardX + boardHalfW is the board centre that cellPixelX uses.
                        this.boardX = this.centerX - this.boardHalfW;
                        this.boardY = this.bottomY + (availH >> 1) - (this.boardH >> 1) + this.bottomGap;
                        this.ballRect = new Rect(0, 0, this.runDownSprite.getWidth(), this.runDownSprite.getHeight());
                        // The result box fits six lines, the separator and the buttons, and is as
                        // wide as the widest sample label with a three-digit number, the three
                        // buttons or the separator, rounded up to whole cells and then cut to the
                        // screen.
                        totalH = this.lineHeight() * 6 + this.margin + this.separatorH + this.menuItemH;
                        int boxRows = totalH / this.cellH + (totalH % this.cellH > 0 ? 1 : 0);
                        int labelW = Math.max(this.measureText(new StringBuffer().append(this.textLevel).append(" 100 ").append(this.textDone).toString(), 3), this.measureText(this.textFailed, 3));
                        labelW = Math.max(labelW, this.measureText(new StringBuffer().append(this.textCollected).append(": 3").toString(), 3));
                        labelW = Math.max(labelW, this.measureText(new StringBuffer().append(this.textMoves).append(": 100").toString(), 3));
                        labelW = Math.max(labelW, this.measureText(new StringBuffer().append(this.textGoal).append(": 100").toString(), 3));
                        labelW = Math.max(labelW, this.measureText(new StringBuffer().append(this.textBest).append(": 100").toString(), 3));
                        labelW = Math.max(labelW, (this.margin << 1) + this.menuItemW * 3);
                        labelW = Math.max(labelW, this.separatorW) + (this.margin << 1);
                        int boxCols = labelW / this.cellW + (labelW % this.cellW > 0 ? 1 : 0);
                        while (boxCols * this.cellW > this.screenWidth - (this.margin << 1)) {
                            --boxCols;
                        }
                        this.menuBoxRect = new Rect(this.centerX - (boxCols * this.cellW >> 1), this.centerY - (boxRows * this.cellH >> 1), boxCols, boxRows);
                        this.menuBuilt[2] = true;
                    }
                    GameAssets.clearImages();
                    GameAssets.clearSprites();
                    this.applySound();
                }
                // The wait is saved as whole seconds plus one, and on entering play
                // hintRefillMillis is reset from it: 59500 ms is saved as 60 and restarts at 60000
                // ms.
                GameProgress.hintRefill = (short) (this.hintRefillMillis / 1000L + 1L);
                GameProgress.save();
                if (this.subState == 0) {
                    this.hintRefillMillis = GameProgress.hintRefill * 1000;
                }
                this.holdTimer = 0;
                break;
            }
        }
        this.loading = false;
    }

    /**
     * Opens overlay newMenu and sets the footer items for it; a non-zero overlay cannot replace
     * another open one, and only 0 closes. For 0 the footer follows state and sub: sound and quit
     * in the difficulty menu, back on the level grid, and back, restart, hints and undo or faster
     * on the board. Overlay 5 only clears resultBuilt so its layout is redone.
     */
    private void applyMenu(int newMenu, int state, int sub) {
        if (this.menuMode != 0 && newMenu != 0) {
            return;
        }
        switch (newMenu) {
            case 0: {
                if (state == 1) {
                    if (sub == 0) {
                        this.hudIds = new int[] { 15, -1, -1, 5 };
                    } else if (sub == 1) {
                        this.hudIds = new int[] { 7, -1, -1, -1 };
                    }
                    break;
                }
                if (state == 2 && sub == 0) {
                    this.hudIds = new int[] { 7, 9, 11, this.difficulty == 2 ? 13 : 10 };
                }
                break;
            }
            case 1:
            case 3: {
                this.hudIds = new int[] { 1, -1, -1, 0 };
                break;
            }
            case 2:
            case 4: {
                this.hudIds = new int[] { 7, -1, -1, -1 };
                break;
            }
            case 5: {
                this.resultBuilt = false;
                break;
            }
        }
        this.menuMode = newMenu;
    }

    private void showMenu(int menu) {
        this.applyMenu(menu, this.state, this.subState);
    }

    /**
     * Returns one of two shared sprites with its frame set to the item id: the alternate sprite
     * for disabled items, namely faster outside difficulty 2, hints when canHint is false and undo
     * when canUndo is false. As the sprite is shared, callers position and paint it before asking
     * for another item. The sound button shows frame 15 when on and 14 when off.
     */
    private Sprite spriteFor(int itemId) {
        Sprite sprite = this.menuSprite;
        if (itemId == 13 && this.difficulty != 2 || itemId == 11 && !this.canHint() || itemId == 10 && !this.canUndo()) {
            sprite = this.menuSpriteAlt;
        }
        if (itemId == 15) {
            sprite.setFrame(this.soundOn ? 15 : 14);
        } else {
            sprite.setFrame(itemId);
        }
        return sprite;
    }

    /**
     * itemId must be below 17, the length of buttonLabels. Item 11 shows the hint count; with none
     * left it shows the wait as mm:ss, so 125 s gives "02:05".
     */
    private String labelFor(int itemId) {
        String base = this.buttonLabels[itemId];
        if (itemId == 11) {
            if (GameProgress.hintCount == 0) {
                int total = (int) (this.hintRefillMillis / 1000L);
                int minutes = total / 60;
                int seconds = total % 60;
                base = new StringBuffer().append(this.textHintIn).append(" ").append(minutes < 10 ? "0" : "").append(minutes).append(seconds < 10 ? ":0" : ":").append(seconds).toString();
            } else {
                base = new StringBuffer().append(this.textHints).append(": ").append(String.valueOf(GameProgress.hintCount)).toString();
            }
        }
        return base;
    }

    /**
     * A null cell starts at the start cell. Otherwise the ball steps to the neighbour in pathStep
     * and enters it from the opposite side (oppositeSide), and exitSide gives the next exit. -1 leaves
     * currentCell null, which update treats as a loss.
     */
    private void moveBall(Cell current) {
        if (current == null) {
            this.currentCell = this.startCell;
            this.pathDirection = this.currentCell.entry;
            this.pathStep = this.currentCell.exit;
        } else {
            Cell neighbor = this.neighborCell(current, this.pathStep);
            int arrivalDirection = oppositeSide[this.pathStep];
            int nextDirection = GameScreen.exitSide(neighbor, arrivalDirection);
            if (nextDirection == -1) {
                this.currentCell = null;
                return;
            }
            this.currentCell = neighbor;
            this.pathDirection = arrivalDirection;
            this.pathStep = nextDirection;
            // On difficulty 2 during a hint, each cell entered uses one of hintSteps; at 0 the
            // next hint record is read.
            if (this.difficulty == 2 && this.hintActive) {
                this.hintSteps -= 1;
                if (this.hintSteps == 0) {
                    this.loadHint();
                }
            }
        }
        this.startX = this.cellCenterX(this.currentCell);
        this.startY = this.cellCenterY(this.currentCell);
        // turning tells update to turn at the centre of a type 5 cell.
        this.turning = this.currentCell.type == 5;
    }

    /**
     * Sets the ball direction and sprite. With advanced true the ball heads out along pathStep, as
     * at a turn; otherwise it moves away from the side it came in by, so entering by side 3 gives
     * oppositeSide[3] = 1, dirX 1 and dirY 0. The grow set is used on the start cell during the
     * intro, the run set after.
     */
    private void aimBall(boolean advanced) {
        int direction = advanced ? this.pathStep : oppositeSide[this.pathDirection];
        this.dirX = (direction == 1 ? 1 : 0) - (direction == 3 ? 1 : 0);
        this.dirY = (direction == 2 ? 1 : 0) - (direction == 0 ? 1 : 0);
        int task = this.currentCell.type == 2 && this.introPlaying ? 0 : 1;
        // Sprites and frame sequences are replaced at turns, on a change of mode, and on every
        // call during the intro; otherwise the running sprite keeps its frames from cell to cell.
        if (advanced || task != this.ballMode || task == 0) {
            this.ballMode = task;
            if (this.ballMode == 0) {
                this.ballSprite = this.growSprites[direction];
                this.ballSprite.setFrameSequence(new int[] { 0, 1, 2, 1, 2, 3, 2, 3 });
            } else {
                this.ballSprite = this.runSprites[direction];
                this.ballSprite.setFrameSequence(new int[] { 1, 2, 1, 0 });
            }
        }
        // Moving left mirrors the sprite.
        this.ballSprite.setTransform(direction == 3 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
        int frames = this.ballSprite.getFrameSequenceLength();
        // Thresholds are spaced evenly over the cell: cellSize 40 and 4 frames give 0, 10, 20, 30,
        // with any remainder dropped.
        int chunk = this.cellSize / frames;
        this.frameThresholds = new int[frames];
        int k = 0;
        while (k < frames) {
            this.frameThresholds[k] = chunk * k;
            ++k;
        }
    }

    /**
     * Puts the ball at the side of the current cell it entered, inset by tileInset vertically;
     * the start cell uses its centre. lastCell and lastDirection mark where checkGoalPath starts
     * tracing.
     */
    private void placeBallOnCell() {
        if (this.currentCell.type == 2) {
            this.ballRect.x = this.startX;
            this.ballRect.y = this.startY;
            this.ballX = this.ballRect.x;
            this.ballY = this.ballRect.y;
            this.lastCell = this.currentCell;
            this.lastDirection = this.lastCell.exit;
            return;
        }
        switch (this.pathDirection) {
            case 0: {
                this.ballRect.x = this.cellCenterX(this.currentCell);
                this.ballRect.y = this.cellPixelY(this.currentCell.row) + this.tileInset;
                break;
            }
            case 1: {
                this.ballRect.x = this.cellPixelX(this.currentCell.col) + this.cellSize;
                this.ballRect.y = this.cellCenterY(this.currentCell);
                break;
            }
            case 2: {
                this.ballRect.x = this.cellCenterX(this.currentCell);
                this.ballRect.y = this.cellPixelY(this.currentCell.row) + this.cellSize - this.tileInset;
                break;
            }
            case 3: {
                this.ballRect.x = this.cellPixelX(this.currentCell.col);
                this.ballRect.y = this.cellCenterY(this.currentCell);
            }
        }
        this.lastCell = this.currentCell;
        this.lastDirection = this.pathStep;
    }

    /**
     * Tests a point against a cell's drawn square, edges included, so a sliding cell is hit where
     * it is shown; empty cells are never hit.
     */
    private boolean hitCell(Cell cell, int x, int y) {
        if (cell == null || cell.type == 0) {
            return false;
        }
        int cellX = cell.sprite.getX();
        int cellY = cell.sprite.getY();
        if (x < cellX || x > cellX + this.cellSize || y < cellY || y > cellY + this.cellSize) {
            return false;
        }
        return true;
    }

    /**
     * Swaps two cells' rows, columns and array slots, and starts the slide of first from its old
     * place; a goal index on first's old slot moves with it. Every call counts one move, undo
     * included. second is not animated; in a slide it is the empty neighbour, which paintBoard
     * does not draw.
     */
    private void swapCells(Cell first, Cell second) {
        int firstRow = first.row;
        int firstCol = first.col;
        int secondRow = second.row;
        int secondCol = second.col;
        first.row = secondRow;
        first.col = secondCol;
        second.row = firstRow;
        second.col = firstCol;
        int firstIdx = this.cellIndex(firstRow, firstCol);
        int secondIdx = this.cellIndex(secondRow, secondCol);
        this.cells[firstIdx] = second;
        this.cells[secondIdx] = first;
        if (this.difficulty == 0) {
            for (int i = 0; i < this.goalCells.length; ++i) {
                if (this.goalCells[i] != firstIdx) continue;
                this.goalCells[i] = secondIdx;
            }
        }
        this.movesCount = (short) (this.movesCount + 1);
        // Slide direction from first's old slot to its new one: moving from column 1 to column 2
        // gives moveDx 1 and moveDy 0.
        this.moveDx = (firstCol < secondCol ? 1 : 0) - (firstCol > secondCol ? 1 : 0);
        this.moveDy = (firstRow < secondRow ? 1 : 0) - (firstRow > secondRow ? 1 : 0);
        this.movingCell = first;
    }

    /**
     * Appends a slide to the undo stack, growing both arrays by 10 when full, and stores the
     * opposite direction so undo moves the cell back.
     */
    private void pushUndo(Cell cell, int direction) {
        if (this.undoCells.length == this.undoCount) {
            Cell[] newCells = new Cell[this.undoCells.length + 10];
            int[] newIndices = new int[this.undoIndices.length + 10];
            int i = 0;
            while (i < this.undoCells.length) {
                newCells[i] = this.undoCells[i];
                newIndices[i] = this.undoIndices[i];
                ++i;
            }
            this.undoCells = newCells;
            this.undoIndices = newIndices;
        }
        this.undoCells[this.undoCount] = cell;
        this.undoIndices[this.undoCount++] = oppositeSide[direction];
    }

    /**
     * Row-major index: on a 4 by 4 grid, row 2 and column 1 give 9.
     */
    private int cellIndex(int row, int col) {
        return this.gridSize * row + col;
    }

    /**
     * Directions are as in aimBall; any other value, such as a tap (4), gives null, and cellAt
     * gives null outside the grid.
     */
    private Cell neighborCell(Cell cell, int direction) {
        int row = cell.row;
        int col = cell.col;
        switch (direction) {
            case 0: {
                return this.cellAt(row - 1, col);
            }
            case 1: {
                return this.cellAt(row, col + 1);
            }
            case 2: {
                return this.cellAt(row + 1, col);
            }
            case 3: {
                return this.cellAt(row, col - 1);
            }
        }
        return null;
    }

    private Cell cellAt(int row, int col) {
        if (row < 0 || row >= this.gridSize || col < 0 || col >= this.gridSize) {
            return null;
        }
        return this.cells[this.cellIndex(row, col)];
    }

    /**
     * Traces the track onward from where the ball was last placed. Reaching a type 3 cell sets
     * pathComplete and the ball then runs at full speed. Coming back to lastCell stops the trace, so a
     * loop cannot run forever.
     */
    private void checkGoalPath() {
        Cell next = this.neighborCell(this.lastCell, this.lastDirection);
        int arrival = oppositeSide[this.lastDirection];
        int exit;
        // exitSide gives -1 at a missing, empty, blocking or start cell or at a mismatched side,
        // which ends the trace without completing the path.
        while ((exit = GameScreen.exitSide(next, arrival)) != -1) {
            if (next != null && next.type == 3) {
                this.pathComplete = true;
                this.moveCooldown = 0;
                this.speed = this.fastSpeed;
                return;
            }
            if (next.equals(this.lastCell)) return;
            next = this.neighborCell(next, exit);
            arrival = oppositeSide[exit];
        }
    }

    /**
     * Treats a cell as a two-ended track piece: entering at entry leaves at exit, and entering at
     * exit leaves at entry except on a type 3 cell, which can only be entered at its entry. Types
     * 0, 1 and 2 never pass the ball, and any other side gives -1.
     */
    private static int exitSide(Cell cell, int direction) {
        if (cell == null || cell.type == 0 || cell.type == 1 || cell.type == 2) {
            return -1;
        }
        if (cell.entry == direction) {
            return cell.exit;
        }
        if (cell.exit == direction && cell.type != 3) {
            return cell.entry;
        }
        return -1;
    }

    /**
     * Hint records are three digits: a two-digit cell id and a direction. Cells are found by id,
     * which stays fixed as they move. When the records run out, hintSteps becomes 0 and there is
     * no hint cell.
     */
    private void loadHint() {
        if (this.hintIndex < this.hints.length) {
            // The three digits are read in order, so 1, 2, 3 gives cell id 12 and direction 3.
            int hintCellIndex = this.hints[this.hintIndex++] * 10 + this.hints[this.hintIndex++];
            byte direction = this.hints[this.hintIndex++];
            if (hintCellIndex < this.gridSize * this.gridSize) {
                for (int i = 0; i < this.cells.length; ++i) {
                    this.hintCell = this.cells[i];
                    if (this.hintCell.id == hintCellIndex) break;
                }
                this.hintDirection = direction;
                // The hand starts at the hint cell's centre; the select mark is drawn from the
                // target cell's top left.
                this.hintTarget = this.neighborCell(this.hintCell, this.hintDirection);
                this.hintX = this.cellCenterX(this.hintCell);
                this.hintY = this.cellCenterY(this.hintCell);
                this.hintTargetX = this.cellPixelX(this.hintTarget.col);
                this.hintTargetY = this.cellPixelY(this.hintTarget.row);
                return;
            }
            // An index past the board means: let the ball run this many cells.
            this.hintCell = null;
            this.hintSteps = direction;
            return;
        }
        this.hintCell = null;
        this.hintSteps = 0;
    }

    /**
     * Swipes are allowed only in play with no overlay, before the path is complete and while no
     * cell slides.
     */
    private boolean canMove() {
        if (this.state == 2 && this.subState == 0 && this.menuMode == 0 && !this.pathComplete && this.movingCell == null) {
            return true;
        }
        return false;
    }

    /**
     * A hint needs at least one in stock and none running, and can also be started from the pause
     * or result overlay.
     */
    private boolean canHint() {
        if (this.state == 2 && GameProgress.hintCount > 0 && !this.hintActive && (this.canMove() || this.menuMode == 5 || this.menuMode == 4)) {
            return true;
        }
        return false;
    }

    private boolean canUndo() {
        if (this.canMove() && !this.hintActive && this.undoCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * The grid is centred on boardX + boardHalfW. With 4 cells of 40 px around centre C, column 0
     * starts at C - 80 and column 3 at C + 40. Size 5 shifts by half a cell so that column 2 is
     * centred.
     */
    private int cellPixelX(int col) {
        return this.boardX + this.boardHalfW - ((this.gridSize >> 1) - col) * this.cellSize - (this.gridSize == 5 ? this.cellSize >> 1 : 0);
    }

    /**
     * Rows step by cellSize - tileInset, so they overlap by tileInset px.
     */
    private int cellPixelY(int row) {
        return this.boardY + (this.boardH >> 1) - ((this.gridSize >> 1) - row) * (this.cellSize - this.tileInset) - (this.gridSize == 5 ? (this.cellSize >> 1) - this.tileInset : 0) - (this.tileInset << 1) - 6;
    }

    private int cellCenterX(Cell cell) {
        return this.cellPixelX(cell.col) + (this.cellSize >> 1);
    }

    private int cellCenterY(Cell cell) {
        return this.cellPixelY(cell.row) + (this.cellSize >> 1);
    }

    /**
     * Level shown in a grid slot: page 2 with 20 per page, slot 3, is level 43.
     */
    private int levelCellIndex(int cell) {
        return this.pageIndex * this.gridCount + cell;
    }

    /**
     * Index into the 720-entry level arrays: difficulty 1, level 9 is 249.
     */
    private int indexFor(int level) {
        return this.difficulty * 240 + level;
    }

    /**
     * Levels 9, 19, 29 and so on, counted from 0, qualify until their bonus is given. For
     * difficulty 0, level 19, the flag read is bonusGiven[20 / 10 - 1], slot 1.
     */
    private boolean isBonusLevel(int level) {
        if (level > 0 && (level + 1) % 10 == 0 && !GameProgress.bonusGiven[this.indexFor(level + 1) / 10 - 1]) {
            return true;
        }
        return false;
    }

    /**
     * Bursts 30 particles at a point, each a new sprite of one of the two particle images picked
     * by a random bit, moved by random values from MathUtil.nextSigned.
     */
    private void addStar(int x, int y) {
        for (int i = 0; i < 30; ++i) {
            Image image;
            if (MathUtil.nextBit() == 0) {
                image = this.particleImageA;
            } else {
                image = this.particleImageB;
            }
            this.particles.emit(x, y, MathUtil.nextSigned(10), MathUtil.nextSigned(10), MathUtil.nextSigned(15), MathUtil.nextSigned(15), GameAssets.createSprite(image, 1, 1), 0, MathUtil.nextSigned(20));
        }
    }

    /**
     * style picks one of the seven fonts; anchor and align are Graphics anchor bits joined with
     * OR, such as TOP (16) with HCENTER (1).
     */
    private void drawText(Graphics graphics, int style, String text, int x, int y, int anchor, int align) {
        this.fonts[style].drawChars(graphics, text.toCharArray(), x, y, anchor | align);
    }

    /**
     * Wraps text into lines narrower than maxWidth, always measuring in font 3. Each pass cuts at
     * the last space that makes the head fit or, in a word without spaces, shortens the word and
     * adds a hyphen; the rest of the text continues from the cut.
     */
    private String[] splitText(String text, int style, int maxWidth) {
        String[] lines = new String[1];
        int count = 0;
        while (this.measureText(text, 3) >= maxWidth) {
            String part = text;
            int cut;
            do {
                int space = part.lastIndexOf(32);
                if (space == -1) {
                    // No space left: hyphenate the word.
                    while (this.measureText(part, 3) >= maxWidth) {
                        part = part.substring(0, part.length() - 1);
                    }
                    part = part.substring(0, part.length() - 1);
                    part = new StringBuffer().append(part).append("-").toString();
                    // cut counts the chars kept before the hyphen, so the next line starts at the
                    // char the hyphen replaced.
                    cut = part.length() - 1;
                } else {
                    part = part.substring(0, space);
                    // Adding one skips the space, so the next line starts after it.
                    cut = part.length() + 1;
                }
            } while (this.measureText(part, 3) >= maxWidth);
            lines = GameScreen.appendLine(lines, part, count++);
            text = text.substring(cut);
        }
        return GameScreen.appendLine(lines, text, count);
    }

    /**
     * Returns a copy of lines one slot longer with line at index i; splitText passes the line
     * count so far, so i is always lines.length - 1 or lines.length.
     */
    private static String[] appendLine(String[] lines, String line, int i) {
        String[] expanded = new String[i + 1];
        System.arraycopy(lines, 0, expanded, 0, lines.length);
        expanded[i] = line;
        return expanded;
    }

    private int measureText(String text, int style) {
        return this.fonts[style].charsWidth(text.toCharArray());
    }

    /**
     * Line spacing everywhere is the height of font 3.
     */
    private int lineHeight() {
        return this.fonts[3].getHeight();
    }
}
