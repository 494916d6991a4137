package sk.minotra.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.X;
import sk.minotra.DeviceScreen;
import sk.minotra.Progress;
import sk.minotra.ResourceLoader;
import sk.minotra.core.Animator;
import sk.minotra.core.GameMath;
import sk.minotra.core.KeyInput;
import sk.minotra.core.LevelCell;
import sk.minotra.text.TextBundle;
import sk.minotra.font.BitmapFont;

public final class GameScreen implements GameLoop
{
    /**
     * Used only by tick, to request a repaint after each step.
     */
    private final DeviceScreen canvas;
    private BitmapFont fontS;
    private BitmapFont fontM;
    private BitmapFont fontXS;
    private BitmapFont fontL;
    /**
     * Indexed by the font number passed to drawText, measureText and lineHeight: 0 is fontS, 1
     * fontM, 2 fontXS and 3 fontL, in the order setScreenState builds the array.
     */
    private BitmapFont[] fonts;
    // Opposite of each move direction (up, right, down, left), used to record undo steps
    private static final int[] OPPOSITE_DIRECTION = { 2, 3, 0, 1, 4 };
    /**
     * Top-level screen: -1 before the first setScreenState, 0 for the intro pages, 1 for the menus
     * and 2 for the board. setScreenState compares a new value against it to decide whether images
     * must be reloaded.
     */
    private int state = -1;
    /**
     * Page inside the state. In state 0: 0 is the splash, 1 the language flags, 2 the sound-choice
     * panel and 3 a plain background before the menu. In state 1: 0 is the main menu, 1 the world
     * list, 2 the level grid and 3 the two-entry options page. In state 2 it stays 0.
     */
    private int subState = -1;
    /**
     * Action requested by the last key press, or -1. Codes 0 to 11 are soft-key and button ids
     * handled at the end of update, 12 to 14 main or pause menu entries, 15 to 18 world entries
     * and 19 to 20 options entries; on the language grid 0 to 5 index ResourceLoader.languages
     * instead. Render treats a match as the pressed look of a button, so a button shows its lit
     * image between handleKey and the next update.
     */
    private int pendingAction = -1;
    /**
     * Level grid page on show; page p starts at level slot p * gridSize.
     */
    private int pageIndex;
    /**
     * Left and top of the logical screen area, which is centred on the device display; render
     * clips all drawing to it.
     */
    private int screenX;
    private int screenY;
    /**
     * Logical layout size chosen by the constructor from device height. It is one of six fixed
     * sizes, and every later size-band test compares screenH against the same thresholds.
     */
    private int screenW;
    private int screenH;
    private int centerX;
    private int centerY;
    /**
     * Milliseconds since the page opened while in state 0, compared with 3000 by tick. On the
     * level-complete overlay it is reused as a render counter that lights one disk every 15
     * frames.
     */
    private int introTimer;
    /**
     * Highest world index that can be entered: total stars divided by 180, capped at the last
     * world entry (3). With 365 stars in all it is 2.
     */
    private int maxUnlocked;
    /**
     * Vertical scroll of the text panel in pixels, zero or negative, moved one font-2 line per key
     * press.
     */
    private int scrollOffset;
    /**
     * Overlay or soft-key set chosen by setMenuLayout: 0 none, 1 the sound-choice keys, 2 the
     * scrolling text panel, 3 the text panel over the main menu, 4 the pause menu, 5 the
     * level-complete panel.
     */
    private int menuKind;
    /**
     * Cursor position whose meaning depends on the page. It is a row and column on the flag and
     * level grids and a list index on vertical menus. On the board it is 0 while a piece is
     * selected, -1 on the previous/next arrows and boardSide on the soft-key bar, with cursorCol
     * then picking the arrow or button.
     */
    private int cursorRow;
    private int cursorCol;
    private String[] worldNames;
    /**
     * Offsets into /Levels.dat from readIntTable: entry k is where record k starts and entry k +
     * 240 where it ends. hintData does the same for /Hints.dat.
     */
    private int[] levelData;
    private int[] hintData;
    /**
     * Stars earned per world in entries 0 to 3 and the total in entry 4. A world holds 60 levels
     * of up to 3 stars each, hence the 180 that render compares with and maxUnlocked divides by.
     */
    private int[] stars;
    /**
     * Stars of each level slot (0 to 3), indexed by levelSlot. Rebuilt from best move counts on
     * the splash page and raised when a level is solved with a better result.
     */
    private byte[] levelStars;
    /**
     * Digit values of the current level's hint record, read from index 1 in groups of four by
     * playHintStep.
     */
    private byte[] hintSteps;
    /**
     * Layout constants fixed by the constructor for the chosen screen-size band. Some offsets are
     * negative, and nothing later changes them.
     */
    private final int smallPad;
    private final int colGap;
    private final int gapSmall;
    private final int gapMedium;
    private final int gapSmallest;
    private final int cellGap;
    /**
     * Height of the header band: the intro page centres the header image in it and starts the
     * flags no higher than its bottom.
     */
    private final int headerH;
    private final int titleH;
    private final int bodyMargin;
    private final int labelPad;
    private final int labelY;
    private final int hintOffset;
    private final int hintDX;
    private final int arrowOffset1;
    private final int arrowOffset2;
    private final int arrowOffset3;
    private final int arrowDY1;
    private final int arrowDY2;
    private final int arrowDY3;
    private final int hintInset;
    private final int msgOffsetY;
    private final int panelW;
    private final int panelOffsetY;
    private final int panelH;
    /**
     * Six language flag cells in three rows of two. The cursor index cursorRow * 2 + cursorCol
     * equals the pendingAction value the flag sends.
     */
    private LevelCell[] slotCells = new LevelCell[6];
    /**
     * Columns and rows of the level grid and the cells per page, fixed once by the state 1 layout.
     */
    private int gridCols;
    private int gridRows;
    private int gridSize;
    private String[] titleLines;
    private String[] hintLines;
    private String[] creditLines;
    private String[] menuTexts;
    private String[][] creditParagraphs;
    private Image bgImage;
    private Image boardImage;
    private Image frameImage;
    private Image panelImage;
    private Image tileImage;
    private Image splashImage;
    private Image headerImage;
    private Image cardImage;
    private Image particleImage;
    private Image cursorImage;
    private Image flagOff0;
    private Image flagOn0;
    private Image flagOff1;
    private Image flagOn1;
    private Image flagOff2;
    private Image flagOn2;
    private Image flagOff3;
    private Image flagOn3;
    private Image flagOff4;
    private Image flagOn4;
    private Image flagOff5;
    private Image flagOn5;
    private Image worldOff;
    private Image worldOn;
    private Image levelOff;
    private Image levelOn;
    private Image lockedImage;
    private Image starImage;
    private Image cellFlatA;
    private Image cellFlatB;
    private Image cellDone;
    private Image cellLocked;
    private Image starEmpty;
    private Image starFull;
    private Image buttonOff;
    private Image buttonOn;
    private Image arrowLeftOff;
    private Image arrowLeftOn;
    private Image arrowRightOff;
    private Image arrowRightOn;
    private Image iconOff6;
    private Image iconOn6;
    private Image iconOff7;
    private Image iconOn7;
    private Image iconOff3;
    private Image iconOn3;
    private Image iconOff9;
    private Image iconOn9;
    private Image iconOff11;
    private Image iconOn11;
    private Image iconOff10;
    private Image iconOn10;
    private Image iconOff5;
    private Image iconOn5;
    private Image iconOff2;
    private Image iconOn2;
    private Image iconOff0;
    private Image iconOn0;
    private Image iconOff1;
    private Image iconOn1;
    private Image cornerImage;
    private Image topBarImage;
    private Image bottomBarImage;
    private Image hintLeftImage;
    private Image hintRightImage;
    private Image hintTokenA;
    private Image hintTokenB;
    private Image boardBgImage;
    private Image centerImage;
    private Image diskOffSide;
    private Image diskOnSide;
    private Image diskOffCenter;
    private Image diskOnCenter;
    private Image pieceTileA;
    private Image pieceTileB;
    private Image cellIdle;
    private Image cellActive;
    private Image pieceTileC;
    private Image pieceTileD;
    private Image pieceTileE;
    private Image pieceTileF;
    private Image pieceTileG;
    private Image pieceTileH;
    private Image pieceImage;
    /**
     * Flag images, unlit in 0 to 5 and lit in 6 to 11, so render adds 6 to show the pressed flag.
     */
    private Image[] flagImages;
    /**
     * Piece images indexed by area + offset - 1, where offset is 0 for horizontal pieces, 3 for
     * vertical ones, plus 7 when selected. A selected vertical 3-long piece uses 3 + 3 + 7 - 1 =
     * 12, and the null entries are indexes that no piece shape reaches.
     */
    private Image[] cellImages;
    /**
     * Sprites for the held piece: the small pair for 2-long pieces and the large pair for 3-long
     * ones, with the Fx variants marking the hint target.
     */
    private Sprite smallSprite;
    private Sprite largeSprite;
    private Sprite smallFxSprite;
    private Sprite largeFxSprite;
    /**
     * Sprite painted on the held piece while dragging; overlaySprite marks where the current hint
     * move should end.
     */
    private Sprite activeSprite;
    private Sprite overlaySprite;
    private int hintLeftW;
    private int hintLeftH;
    private int cellPaddingX;
    private int cellPaddingY;
    /**
     * Size of the card image, used as the width and height of every text panel and as the wrap
     * width base.
     */
    private int boardWidth;
    private int boardHeight;
    private int tileW;
    private int tileH;
    private int diskW;
    private int diskH;
    private int diskOnW;
    private int diskOnH;
    /**
     * Board unit in pixels, the width of the vertical 2-long piece image. cellUnitGap is that
     * image's height minus two units, so such a tile is 2 * unit + gap tall and the gap is the
     * spacing between units.
     */
    private int cellUnit;
    private int cellUnitGap;
    private int starWidth;
    /**
     * Tile counts needed to cover the logical screen, rounded up.
     */
    private int tilesX;
    private int tilesY;
    /**
     * Top-left of the card image centred on the screen.
     */
    private int cardX;
    private int cardY;
    /**
     * Top of the soft-key row, one pad above the buttons; menu pages centre their entries above
     * it.
     */
    private int footerY;
    /**
     * Centres of the three star tokens in the top bar during play, placed by the per-band arrow
     * offset constants.
     */
    private int arrowX1;
    private int arrowY1;
    private int arrowX2;
    private int arrowY2;
    private int arrowX3;
    private int arrowY3;
    /**
     * Positions of the level box left of the tokens and the moves box right of them in the top
     * bar.
     */
    private int hintLeftX;
    private int hintTopY;
    private int hintRightX;
    private int hintRightY;
    /**
     * Centre of the board background: flush with the screen's right edge and midway between the
     * top and bottom bars.
     */
    private int boardCenterX;
    private int boardCenterY;
    /**
     * Height of the text area inside a panel, used as the clip height and as the visible height
     * when scrolling.
     */
    private int bodyHeight;
    private int headerY;
    /**
     * Four soft-key slots spread evenly across the bottom of the screen, paired by index with
     * buttonIds.
     */
    private LevelCell[] buttonRects = new LevelCell[4];
    /**
     * Main menu entries, whose actions are 12 + index.
     */
    private LevelCell[] worldRects = new LevelCell[3];
    /**
     * World entries, locked above maxUnlocked, whose actions are 15 + index.
     */
    private LevelCell[] levelRects = new LevelCell[4];
    /**
     * Cells of one level grid page, gridCols per row; slotIndex maps a cell index to its level.
     */
    private LevelCell[] gridCells;
    /**
     * Options entries, whose actions are 19 + index.
     */
    private LevelCell[] dialogRects = new LevelCell[2];
    /**
     * Pause menu entries, whose actions are 12 + index.
     */
    private LevelCell[] creditRects = new LevelCell[3];
    /**
     * Buttons of the level-complete panel, one per menuIds entry.
     */
    private LevelCell[] solvedRects;
    /**
     * Undo stack of moved pieces. undoDirs holds the direction that reverses each move and
     * undoCounts its distance; all three arrays grow by 15 together when full, and undoCount is
     * the stack depth.
     */
    private LevelCell[] undoCells;
    /**
     * Pieces of the current level in record order; each piece's index is its position here and in
     * cellRects.
     */
    private LevelCell[] cells;
    /**
     * Screen rectangles of the pieces, parallel to cells, rebuilt by layoutCell after each slide.
     */
    private LevelCell[] cellRects;
    /**
     * Board of boardSide * boardSide entries in row-major order, each holding the piece covering
     * that cell or null. Slides keep it in step with the pieces' positions.
     */
    private LevelCell[] occupancy;
    /**
     * Action id of each soft-key slot, or -1 for an empty slot. The left soft key uses entry 0 and
     * the right one entry 3.
     */
    private int[] buttonIds = new int[4];
    /**
     * Action ids of the level-complete buttons.
     */
    private int[] menuIds;
    private int[] undoDirs;
    private int[] undoCounts;
    /**
     * Piece that must reach the last column on row 2 to solve the level; it is drawn with its own
     * images.
     */
    private LevelCell startCell;
    /**
     * Piece under the board cursor, or null while the cursor is on the arrows or the soft-key bar.
     */
    private LevelCell selectedCell;
    /**
     * Piece that was selected when the cursor left the board, restored when it comes back.
     */
    private LevelCell lastCell;
    /**
     * Piece the current hint move applies to; in hint mode only this piece can be picked up.
     */
    private LevelCell animCell;
    /**
     * Previous and next level arrows, laid out only on screens taller than 307.
     */
    private LevelCell prevRect;
    private LevelCell nextRect;
    /**
     * Stars earned by the solving attempt; it also caps the render counter on the complete panel.
     */
    private byte starCount;
    /**
     * Moves made in this attempt. A move is one pick-up and drop that changed the position,
     * whatever its distance.
     */
    private short moves;
    /**
     * Best move count stored for this level, or 0 if it has not been solved.
     */
    private short bestMoves;
    /**
     * World on show or in play. With levelIndex (0 to 59) it gives the slot worldIndex * 60 +
     * levelIndex used by Progress and levelStars.
     */
    private int worldIndex;
    private int levelIndex;
    /**
     * Par from the level record. At most this many moves earns 3 stars, at most par + 3
     * (midStepsTarget) earns 2, and more earns 1.
     */
    private int minStepsTarget;
    private int midStepsTarget;
    /**
     * Side of the square board, 5 to 7, found from the record length.
     */
    private int boardSide;
    private int undoCount;
    /**
     * Next index of hintSteps to read.
     */
    private int stepCount;
    /**
     * Direction and distance the current hint move requires; dragging in hint mode is limited to
     * them.
     */
    private int dragDir;
    private int dragMax;
    /**
     * Row and column of the held piece when it was picked up, so the drop can measure the move.
     */
    private int dragStartX;
    private int dragStartY;
    /**
     * Set while setScreenState or loadLevel is rebuilding; tick does nothing while it is set.
     */
    private boolean busy = false;
    /**
     * False after each level load until the board has been drawn once; that first draw starts hint
     * playback.
     */
    private boolean boardDrawn = false;
    /**
     * True while a piece is held: direction keys slide it and the next fire key drops it.
     */
    private boolean dragging = false;
    /**
     * Hint mode: the level replays the hint moves, only animCell can be picked up, and each drop
     * must match the hint distance.
     */
    private boolean solving = false;
    /**
     * Set when the display is hidden or shown. The next key press re-applies the sound setting,
     * which clears this flag when sound is on.
     */
    private boolean paused = false;
    private boolean soundOn = true;
    /**
     * Whether each of the three disks on the complete panel has spawned its particles; reset on
     * each solve.
     */
    private boolean[] hintShown = new boolean[3];
    /**
     * Indexed by state: whether that state's image-size layout has been computed, so it runs only
     * once.
     */
    private boolean[] layoutDone = new boolean[3];
    /**
     * Particle effects on the level-complete panel, updated by tick and painted by render only
     * while that panel is shown.
     */
    private Animator animator = new Animator();
    private String promptText;
    private String helpTitle;
    private String helpBody;
    private String helpText;
    private String buttonLabel0;
    private String buttonLabel1;
    private String worldNameA;
    private String worldNameB;
    private String worldNameC;
    private String worldNameD;
    private String lockedText;
    private String buttonLabel2;
    private String onLabel;
    private String offLabel;
    private String backLabel;
    private String menuItemA;
    private String menuItemB;
    private String menuItemC;
    private String menuItemE;
    private String menuItemD;
    private String menuItemF;
    private String menuItemG;
    private String menuItemH;
    private String menuItemI;
    private String menuItemJ;
    private String menuItemK;
    private String statusText;
    private String thirdLabel;
    private String progressLabel;
    private String bonusLabel;
    private String creditsLabel;
    private String movesLabel;
    private String bestLabel;
    private String parLabel;
    private String titleText;
    private String stepsLabel;
    private String hintLabel;
    private String pieceLabel;
    
    /**
     * Picks a logical screen size from the device height, then every layout constant for that
     * size. The first ladder tests device height and the second tests the chosen screenH against
     * the same thresholds, so exactly one band of constants is set. For example, a 400-pixel-tall
     * device gets 240 by 320 and the third band.
     */
    public GameScreen(final DeviceScreen canvas) {
        new Random();
        this.canvas = canvas;
        if (DeviceScreen.height <= 208) {
            this.screenW = 128;
            this.screenH = 160;
        }
        else if (DeviceScreen.height <= 307) {
            this.screenW = 176;
            this.screenH = 220;
        }
        else if (DeviceScreen.height <= 432) {
            this.screenW = 240;
            this.screenH = 320;
        }
        else if (DeviceScreen.height <= 480) {
            this.screenW = 320;
            this.screenH = 480;
        }
        else if (DeviceScreen.height <= 696) {
            this.screenW = 360;
            this.screenH = 640;
        }
        else {
            this.screenW = 480;
            this.screenH = 800;
        }
        // Centre of the real display; the logical area is centred on it. On a 360-pixel-wide
        // device with a 240-wide area, screenX is 60.
        this.centerX = DeviceScreen.width >> 1;
        this.centerY = DeviceScreen.height >> 1;
        this.screenX = this.centerX - (this.screenW >> 1);
        this.screenY = this.centerY - (this.screenH >> 1);
        if (this.screenH <= 208) {
            this.smallPad = 1;
            this.colGap = 2;
            this.gapSmall = 2;
            this.gapMedium = 0;
            this.gapSmallest = -4;
            this.cellGap = 1;
            this.headerH = 57;
            this.titleH = 19;
            this.bodyMargin = 10;
            this.labelPad = 2;
            this.labelY = 20;
            this.hintOffset = 7;
            this.hintDX = 0;
            this.arrowOffset1 = -15;
            this.arrowOffset2 = 0;
            this.arrowOffset3 = 15;
            this.arrowDY1 = 0;
            this.arrowDY2 = -2;
            this.arrowDY3 = 0;
            this.hintInset = 0;
            this.msgOffsetY = -44;
            this.panelW = 82;
            this.panelOffsetY = -9;
            this.panelH = 35;
        }
        else if (this.screenH <= 307) {
            this.smallPad = 1;
            this.colGap = 10;
            this.gapSmall = 10;
            this.gapMedium = -1;
            this.gapSmallest = -4;
            this.cellGap = 0;
            this.headerH = 68;
            this.titleH = 19;
            this.bodyMargin = 10;
            this.labelPad = 2;
            this.labelY = 35;
            this.hintOffset = 10;
            this.hintDX = 0;
            this.arrowOffset1 = -12;
            this.arrowOffset2 = 3;
            this.arrowOffset3 = 17;
            this.arrowDY1 = -1;
            this.arrowDY2 = -4;
            this.arrowDY3 = -1;
            this.hintInset = 0;
            this.msgOffsetY = -77;
            this.panelW = 145;
            this.panelOffsetY = -15;
            this.panelH = 70;
        }
        else if (this.screenH <= 432) {
            this.smallPad = 1;
            this.colGap = 10;
            this.gapSmall = 10;
            this.gapMedium = -1;
            this.gapSmallest = -5;
            this.cellGap = 5;
            this.headerH = 114;
            this.titleH = 36;
            this.bodyMargin = 20;
            this.labelPad = 2;
            this.labelY = 35;
            this.hintOffset = 14;
            this.hintDX = -1;
            this.arrowOffset1 = -16;
            this.arrowOffset2 = 4;
            this.arrowOffset3 = 24;
            this.arrowDY1 = -2;
            this.arrowDY2 = -7;
            this.arrowDY3 = -2;
            this.hintInset = 2;
            this.msgOffsetY = -76;
            this.panelW = 153;
            this.panelOffsetY = -20;
            this.panelH = 70;
        }
        else if (this.screenH <= 480) {
            this.smallPad = 2;
            this.colGap = 10;
            this.gapSmall = 10;
            this.gapMedium = -2;
            this.gapSmallest = -4;
            this.cellGap = 5;
            this.headerH = 159;
            this.titleH = 47;
            this.bodyMargin = 25;
            this.labelPad = 1;
            this.labelY = 64;
            this.hintOffset = 18;
            this.hintDX = -1;
            this.arrowOffset1 = -21;
            this.arrowOffset2 = 5;
            this.arrowOffset3 = 33;
            this.arrowDY1 = -1;
            this.arrowDY2 = -7;
            this.arrowDY3 = -1;
            this.hintInset = 2;
            this.msgOffsetY = -103;
            this.panelW = 205;
            this.panelOffsetY = -23;
            this.panelH = 93;
        }
        else if (this.screenH <= 696) {
            this.smallPad = 3;
            this.colGap = 20;
            this.gapSmall = 20;
            this.gapMedium = -3;
            this.gapSmallest = -3;
            this.cellGap = 5;
            this.headerH = 186;
            this.titleH = 54;
            this.bodyMargin = 30;
            this.labelPad = 1;
            this.labelY = 70;
            this.hintOffset = 22;
            this.hintDX = -1;
            this.arrowOffset1 = -24;
            this.arrowOffset2 = 7;
            this.arrowOffset3 = 37;
            this.arrowDY1 = -2;
            this.arrowDY2 = -9;
            this.arrowDY3 = -2;
            this.hintInset = 3;
            this.msgOffsetY = -119;
            this.panelW = 229;
            this.panelOffsetY = -25;
            this.panelH = 105;
        }
        else {
            this.smallPad = 5;
            this.colGap = 20;
            this.gapSmall = 20;
            this.gapMedium = -4;
            this.gapSmallest = -5;
            this.cellGap = 10;
            this.headerH = 273;
            this.titleH = 72;
            this.bodyMargin = 35;
            this.labelPad = 5;
            this.labelY = 94;
            this.hintOffset = 28;
            this.hintDX = -2;
            this.arrowOffset1 = -32;
            this.arrowOffset2 = 8;
            this.arrowOffset3 = 49;
            this.arrowDY1 = -2;
            this.arrowDY2 = -12;
            this.arrowDY3 = -2;
            this.hintInset = 5;
            this.msgOffsetY = -155;
            this.panelW = 298;
            this.panelOffsetY = -30;
            this.panelH = 140;
        }
    }
    
    /**
     * Advances the intro timer by elapsed or steps the particle animation, then repaints. While a
     * rebuild holds busy it skips everything, the repaint included.
     */
    public final void tick(final long elapsed) {
        if (this.busy) {
            return;
        }
        if (this.state == 0) {
            // Intro pages wait until 3000 ms have accumulated; then the splash opens the language
            // flags and sub-state 3 opens the main menu. Pages 1 and 2 wait for input instead.
            if (this.introTimer < 3000) {
                this.introTimer = (int) (this.introTimer + elapsed);
            }
            else if (this.subState == 0) {
                this.setScreenState(0, 1);
            }
            else if (this.subState == 3) {
                this.setScreenState(1, 0);
            }
        }
        else if (this.state == 2 && this.menuKind == 5) {
            this.animator.update();
        }
        this.canvas.repaint();
    }
    
    /**
     * Draws the page selected by state, subState and menuKind. The clip is reset to the logical
     * area first, because panels narrow it while drawing text.
     */
    public final void render(final Graphics graphics) {
        graphics.setClip(this.screenX, this.screenY, this.screenW, this.screenH);
        switch (this.state) {
            case 0: {
                switch (this.subState) {
                    case 0: {
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(this.screenX, this.screenY, this.screenW, this.screenH);
                        // Anchor 3 is HCENTER | VCENTER, 20 is TOP | LEFT and 17 is TOP | HCENTER;
                        // these are the Graphics anchors used throughout.
                        graphics.drawImage(this.splashImage, this.centerX, this.centerY, 3);
                        return;
                    }
                    case 1: {
                        graphics.drawImage(this.frameImage, this.screenX, this.screenY, 20);
                        graphics.drawImage(this.headerImage, this.centerX, this.headerY, 17);
                        for (int i = 0; i < 6; ++i) {
                            // Flag i is lit when pendingAction equals i, because the language
                            // grid's fire key sends the flag index.
                            graphics.drawImage(this.flagImages[(this.pendingAction == i) ? (i + 6) : i], this.slotCells[i].x, this.slotCells[i].y, 20);
                        }
                        this.drawCursor(graphics);
                        return;
                    }
                    case 2: {
                        graphics.drawImage(this.frameImage, this.screenX, this.screenY, 20);
                        graphics.drawImage(this.headerImage, this.centerX, this.headerY, 17);
                        // Wrapped on the first draw and reused afterwards.
                        if (this.titleLines == null) {
                            this.titleLines = this.wrapText(this.helpTitle, 2, this.boardWidth - (this.bodyMargin << 1));
                        }
                        this.drawPanel(graphics, this.promptText, this.titleLines);
                        this.drawButtonBar(graphics);
                        return;
                    }
                    case 3: {
                        graphics.drawImage(this.bgImage, this.screenX, this.screenY, 20);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 1: {
                switch (this.subState) {
                    case 0: {
                        graphics.drawImage(this.frameImage, this.screenX, this.screenY, 20);
                        graphics.drawImage(this.headerImage, this.centerX, this.headerY, 17);
                        // Main menu entries; entry i lights when pendingAction is 12 + i.
                        for (int i = 0; i < this.worldRects.length; ++i) {
                            final LevelCell levelCell = this.worldRects[i];
                            graphics.drawImage((this.pendingAction == i + 12) ? this.worldOn : this.worldOff, levelCell.x, levelCell.y, 20);
                            String label;
                            if (i == 0) {
                                label = this.buttonLabel0;
                            }
                            else if (i == 1) {
                                label = this.buttonLabel1;
                            }
                            else {
                                label = this.buttonLabel2;
                            }
                            this.drawText(graphics, 2, label, levelCell.x + (levelCell.width >> 1), levelCell.y + (levelCell.height >> 1), 2, 1);
                        }
                        if (this.menuKind == 3) {
                            if (this.hintLines == null) {
                                this.hintLines = this.wrapText(this.helpText, 2, this.boardWidth - (this.bodyMargin << 1));
                            }
                            this.drawPanel(graphics, this.helpBody, this.hintLines);
                        }
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.boardImage, this.screenX, this.screenY, 20);
                        // World list: locked worlds show lockedText under the name. Unlocked ones
                        // show their star count out of 180, plus a star badge when all 180 are
                        // earned.
                        final int lineH = this.lineHeight(1);
                        for (int i = 0; i < this.levelRects.length; ++i) {
                            final LevelCell levelCell = this.levelRects[i];
                            final int textX = levelCell.x + (levelCell.width >> 1) + this.gapMedium;
                            final int textY = levelCell.y + (levelCell.height >> 1);
                            String name = this.worldNames[i];
                            if (i > this.maxUnlocked) {
                                graphics.drawImage(this.lockedImage, levelCell.x, levelCell.y, 20);
                                this.drawText(graphics, 1, this.lockedText, textX, textY + lineH + this.gapSmallest, 2, 1);
                            }
                            else {
                                graphics.drawImage((this.pendingAction == i + 15) ? this.levelOn : this.levelOff, levelCell.x, levelCell.y, 20);
                                if (this.stars[i] == 180) {
                                    graphics.drawImage(this.starImage, levelCell.x + levelCell.width, levelCell.y, 24);
                                }
                                this.drawText(graphics, 1, new StringBuffer().append(this.stars[i]).append("/").append(180).toString(), textX, textY + lineH + this.gapSmallest, 2, 1);
                            }
                            // On the two smallest bands the world name is cut to a fixed length
                            // per world. The grid title and the top bar use the same cuts.
                            if (this.screenH <= 307) {
                                switch (i) {
                                    case 0:
                                    case 1: {
                                        name = name.substring(0, 5);
                                        break;
                                    }
                                    case 2: {
                                        name = name.substring(0, 4);
                                        break;
                                    }
                                    case 3: {
                                        name = name.substring(0, 6);
                                        break;
                                    }
                                }
                            }
                            this.drawText(graphics, 1, name, textX, textY, 32, 1);
                        }
                        break;
                    }
                    case 2: {
                        this.drawLevelGrid(graphics);
                        break;
                    }
                    case 3: {
                        this.drawOptions(graphics);
                        if (this.menuKind == 2) {
                            this.drawHelp(graphics);
                        }
                        break;
                    }
                }
                // Menu pages end with the soft keys. The cursor is drawn only when no overlay is
                // up; otherwise render returns here.
                this.drawButtonBar(graphics);
                if (this.menuKind == 0) {
                    break;
                }
                return;
            }
            case 2: {
                // Board page: pieces, then the hint target marker, the top bar with level and move
                // figures, the earned star tokens and, on taller screens, the level arrows.
                this.drawBoard(graphics);
                if (this.solving && this.overlaySprite != null) {
                    this.overlaySprite.paint(graphics);
                }
                if (this.state == 2) {
                    graphics.drawImage(this.topBarImage, this.centerX, this.screenY, 17);
                    graphics.drawImage(this.hintLeftImage, this.hintLeftX + this.hintDX, this.hintTopY, 17);
                    graphics.drawImage(this.hintRightImage, this.hintRightX, this.hintRightY, 17);
                    // The two smallest bands show only the level number, moves and minStepsTarget.
                    // Larger ones add the shortened world name and the bestLabel and parLabel
                    // rows, with bigger fonts above 432.
                    if (this.screenH <= 307) {
                        this.drawText(graphics, 0, String.valueOf(this.levelIndex + 1), this.hintLeftX, this.hintTopY + (this.hintLeftH >> 1), 2, 1);
                        this.drawText(graphics, 0, String.valueOf(this.moves), this.hintRightX, this.hintRightY, 16, 1);
                        this.drawText(graphics, 0, String.valueOf(this.minStepsTarget), this.hintRightX, this.hintRightY + this.cellPaddingY, 32, 1);
                    }
                    else {
                        String s = this.worldNames[this.worldIndex];
                        switch (this.worldIndex) {
                            case 0:
                            case 1: {
                                s = s.substring(0, 5);
                                break;
                            }
                            case 2: {
                                s = s.substring(0, 4);
                                break;
                            }
                            case 3: {
                                s = s.substring(0, 6);
                                break;
                            }
                        }
                        if (this.screenH <= 432) {
                            this.drawText(graphics, 0, String.valueOf(this.levelIndex + 1), this.hintLeftX, this.hintTopY + this.smallPad, 16, 1);
                            this.drawText(graphics, 0, s, this.hintLeftX, this.hintTopY + this.hintLeftH - this.smallPad, 32, 1);
                            this.drawText(graphics, 0, this.movesLabel, this.hintRightX, this.hintRightY + this.smallPad, 16, 1);
                            this.drawText(graphics, 0, String.valueOf(this.moves), this.hintRightX, this.hintRightY + this.smallPad + this.lineHeight(0), 16, 1);
                        }
                        else {
                            this.drawText(graphics, 2, String.valueOf(this.levelIndex + 1), this.hintLeftX, this.hintTopY + this.smallPad, 16, 1);
                            this.drawText(graphics, 1, s, this.hintLeftX, this.hintTopY + this.hintLeftH - this.smallPad, 32, 1);
                            this.drawText(graphics, 1, this.movesLabel, this.hintRightX, this.hintRightY + this.smallPad, 16, 1);
                            this.drawText(graphics, 2, String.valueOf(this.moves), this.hintRightX, this.hintRightY + this.smallPad + this.lineHeight(1), 16, 1);
                        }
                        this.drawText(graphics, 0, this.bestLabel, this.hintRightX - (this.cellPaddingX >> 1) + this.smallPad, this.hintRightY + this.cellPaddingY - this.smallPad - this.lineHeight(0), 32, 4);
                        this.drawText(graphics, 0, String.valueOf(this.minStepsTarget), this.hintRightX + (this.cellPaddingX >> 1) - this.smallPad, this.hintRightY + this.cellPaddingY - this.smallPad - this.lineHeight(0), 32, 8);
                        this.drawText(graphics, 0, this.parLabel, this.hintRightX - (this.cellPaddingX >> 1) + this.smallPad, this.hintRightY + this.cellPaddingY - this.smallPad, 32, 4);
                        this.drawText(graphics, 0, String.valueOf(this.bestMoves), this.hintRightX + (this.cellPaddingX >> 1) - this.smallPad, this.hintRightY + this.cellPaddingY - this.smallPad, 32, 8);
                    }
                    final byte earned;
                    // Star tokens for the best result so far on this level: one, two or three,
                    // drawn at the token centres.
                    if ((earned = this.levelStars[this.levelSlot(this.levelIndex)]) > 0) {
                        graphics.drawImage(this.hintTokenA, this.arrowX1, this.arrowY1, 3);
                        if (earned >= 2) {
                            graphics.drawImage(this.hintTokenB, this.arrowX2, this.arrowY2, 3);
                        }
                        if (earned >= 3) {
                            graphics.drawImage(this.hintTokenA, this.arrowX3, this.arrowY3, 3);
                        }
                    }
                    if (this.screenH > 307) {
                        graphics.drawImage((this.pendingAction == 4) ? this.arrowLeftOn : this.arrowLeftOff, this.prevRect.x, this.prevRect.y, 20);
                        graphics.drawImage((this.pendingAction == 5) ? this.arrowRightOn : this.arrowRightOff, this.nextRect.x, this.nextRect.y, 20);
                    }
                }
                // Overlays draw on top of the board: the pause menu or text panel before the soft
                // keys, and the complete panel with its particles after them.
                if (this.menuKind == 4) {
                    this.drawPauseMenu(graphics);
                }
                else if (this.menuKind == 2) {
                    this.drawHelp(graphics);
                }
                this.drawButtonBar(graphics);
                if (this.menuKind == 5) {
                    this.drawLevelComplete(graphics);
                    this.animator.paint(graphics);
                }
                break;
            }
            default: {
                return;
            }
        }
        // Reached only from the board page and from menu pages without an overlay.
        this.drawCursor(graphics);
    }
    
    /**
     * Fills the logical area with the tile image as a backdrop under panels. tilesX and tilesY
     * round up, so the last row and column may be cut by the clip.
     */
    private void drawTiles(final Graphics graphics) {
        for (int i = 0; i < this.tilesY; ++i) {
            for (int j = 0; j < this.tilesX; ++j) {
                graphics.drawImage(this.tileImage, this.screenX + j * this.tileW, this.screenY + i * this.tileH, 20);
            }
        }
    }
    
    /**
     * Draws a centred card over tiles with an optional title and a text body clipped to the card's
     * text area. On the scrolling panel (menuKind 2) the body starts at the top, shifted by
     * scrollOffset; otherwise it is centred vertically in the space under the title.
     */
    private void drawPanel(final Graphics graphics, final String title, final String[] lines) {
        this.drawTiles(graphics);
        graphics.drawImage(this.cardImage, this.cardX, this.cardY, 20);
        if (title != null) {
            this.drawText(graphics, 2, title, this.centerX, this.cardY + (this.titleH >> 1), 2, 1);
        }
        if (lines != null) {
            final int lineH = this.lineHeight(2);
            final int bodyTop = this.cardY + this.titleH + this.smallPad;
            int textY;
            if (this.menuKind == 2) {
                textY = bodyTop + this.scrollOffset;
            }
            else {
                // Take cardY 50, boardHeight 200, titleH 36, smallPad 1 and bodyMargin 20: bodyTop
                // is 87 and the free height is 50 + 200 - 20 - 87 = 143. Three 15-pixel lines then
                // start at 87 + 71 - 22 = 136. The shift applies to the whole sum because >> binds
                // looser than + and -.
                textY = bodyTop + ((this.boardHeight - bodyTop - this.bodyMargin + this.cardY >> 1) - (lines.length * lineH >> 1));
            }
            graphics.setClip(this.cardX, this.cardY + this.titleH + this.smallPad, this.boardWidth, this.bodyHeight);
            for (int i = 0; i < lines.length; ++i) {
                this.drawText(graphics, 2, lines[i], this.centerX, textY + i * lineH, 16, 1);
            }
            // Restores the full clip so later drawing is not cut to the card.
            graphics.setClip(this.screenX, this.screenY, this.screenW, this.screenH);
        }
    }
    
    /**
     * Draws one page of the level grid for the current world, with the world name and star total,
     * and stops at the first cell past the last level.
     */
    private void drawLevelGrid(final Graphics graphics) {
        // Screen heights 160, 220, 320 and 640 use the board image with a separate corner badge;
        // 480 and 800 use a single panel image.
        if ((this.screenH > 480 && this.screenH <= 696) || this.screenH <= 432) {
            graphics.drawImage(this.boardImage, this.screenX, this.screenY, 20);
            graphics.drawImage(this.cornerImage, this.centerX, this.screenY + this.labelY, 3);
        }
        else {
            graphics.drawImage(this.panelImage, this.screenX, this.screenY, 20);
        }
        String s = this.worldNames[this.worldIndex];
        switch (this.worldIndex) {
            case 0:
            case 1: {
                s = s.substring(0, 5);
                break;
            }
            case 2: {
                s = s.substring(0, 4);
                break;
            }
            case 3: {
                s = s.substring(0, 6);
                break;
            }
        }
        this.drawText(graphics, 1, s, this.centerX + this.labelPad, this.screenY + this.labelY, 32, 1);
        this.drawText(graphics, 1, new StringBuffer().append(this.stars[this.worldIndex]).append("/").append(180).toString(), this.centerX + this.labelPad, this.screenY + this.labelY, 16, 1);
        for (int i = 0; i < this.gridCells.length; ++i) {
            final int slotIndex;
            // Slots run 0 to 59, so slot 60 ends the loop and the rest of the last page stays
            // empty.
            if ((slotIndex = this.slotIndex(i)) == 60) {
                break;
            }
            final LevelCell levelCell = this.gridCells[i];
            final int x = levelCell.x;
            final int midX = x + (levelCell.width >> 1);
            final int midY = levelCell.y + (levelCell.height >> 1);
            final byte earned = this.levelStars[this.levelSlot(slotIndex)];
            // A level is locked when its number is above the world's highest unlocked index in
            // Progress.
            final boolean locked = slotIndex > Progress.unlocked[this.worldIndex];
            if (locked) {
                graphics.drawImage(this.cellLocked, x, levelCell.y, 20);
            }
            else if (earned == 3) {
                graphics.drawImage(this.cellDone, x, levelCell.y, 20);
            }
            else {
                if (earned == 0) {
                    graphics.drawImage(this.cellFlatA, x, levelCell.y, 20);
                }
                else {
                    graphics.drawImage(this.cellFlatB, x, levelCell.y, 20);
                }
                for (int j = 0; j < 3; ++j) {
                    int starX;
                    if (j == 0) {
                        starX = midX - this.starWidth;
                    }
                    else if (j == 1) {
                        starX = midX;
                    }
                    else {
                        starX = midX + this.starWidth;
                    }
                    graphics.drawImage((earned >= j + 1) ? this.starFull : this.starEmpty, starX, midY + (levelCell.height >> 2), 3);
                }
            }
            // The number is raised a quarter cell when stars sit below it, and centred on locked
            // cells.
            this.drawText(graphics, 2, String.valueOf(slotIndex + 1), x + (levelCell.width >> 1), midY - (locked ? 0 : (levelCell.height >> 2)), 2, 1);
        }
    }
    
    /**
     * Options page: two buttons, the first showing the sound state, each lit while pendingAction
     * is 19 + index.
     */
    private void drawOptions(final Graphics graphics) {
        graphics.drawImage(this.boardImage, this.screenX, this.screenY, 20);
        for (int i = 0; i < this.dialogRects.length; ++i) {
            final LevelCell levelCell = this.dialogRects[i];
            graphics.drawImage((this.pendingAction == i + 19) ? this.buttonOn : this.buttonOff, levelCell.x, levelCell.y, 20);
            final String s;
            if (i == 0) {
                s = new StringBuffer().append(this.promptText).append(": ").append(this.soundOn ? this.onLabel : this.offLabel).toString();
            }
            else {
                s = this.backLabel;
            }
            this.drawText(graphics, 2, s, levelCell.x + (levelCell.width >> 1), levelCell.y + (levelCell.height >> 1), 2, 1);
        }
    }
    
    /**
     * Wraps each menuTexts paragraph once and joins them with a blank line between paragraphs.
     * With paragraphs of 2 and 3 lines, total is 3 + 4 = 7 and the array holds 6 lines: the blank
     * is at index 2 and there is no trailing blank.
     */
    private void drawHelp(final Graphics graphics) {
        if (this.creditLines == null) {
            int total = 0;
            this.creditParagraphs = new String[this.menuTexts.length][];
            for (int j = 0; j < this.creditParagraphs.length; ++j) {
                this.creditParagraphs[j] = this.wrapText(this.menuTexts[j], 2, this.boardWidth - (this.bodyMargin << 1));
                total += this.creditParagraphs[j].length + 1;
            }
            this.creditLines = new String[total - 1];
            int position = 0;
            for (int k = 0; k < this.creditParagraphs.length; ++k) {
                System.arraycopy(this.creditParagraphs[k], 0, this.creditLines, position, this.creditParagraphs[k].length);
                position += this.creditParagraphs[k].length + 1;
            }
            // The gap slots are left null by arraycopy and become empty strings, so drawText gets
            // a string for every line.
            for (int k = 0; k < this.creditLines.length; ++k) {
                if (this.creditLines[k] == null) {
                    this.creditLines[k] = "";
                }
            }
        }
        this.drawPanel(graphics, this.backLabel, this.creditLines);
    }
    
    /**
     * Draws the board background and every piece at its cellRects rectangle, then the held-piece
     * sprite.
     */
    private void drawBoard(final Graphics graphics) {
        graphics.setColor(223, 174, 123);
        graphics.fillRect(this.screenX, this.screenY, this.screenW, this.screenH);
        graphics.drawImage(this.boardBgImage, this.boardCenterX, this.boardCenterY, 3);
        for (int i = 0; i < this.cells.length; ++i) {
            final LevelCell levelCell;
            final Image image;
            // The target piece has its own idle and active images. Other pieces pick from
            // cellImages by area and orientation; an unselected vertical 2-long piece, for
            // example, uses 2 + 3 - 1 = 4.
            if ((levelCell = this.cells[i]).sameAs(this.startCell)) {
                image = (levelCell.sameAs(this.selectedCell) ? this.cellActive : this.cellIdle);
            }
            else {
                final int offset = ((levelCell.width >= levelCell.height) ? 0 : 3) + (levelCell.sameAs(this.selectedCell) ? 7 : 0);
                final int area = levelCell.width * levelCell.height;
                image = this.cellImages[area + offset - 1];
            }
            final LevelCell levelCell2 = this.cellRects[i];
            graphics.drawImage(image, levelCell2.x, levelCell2.y, 20);
        }
        // While dragging, the sprite follows the held piece's current rectangle.
        if (this.dragging && this.activeSprite != null) {
            final LevelCell levelCell3 = this.cellRects[this.selectedCell.index];
            this.activeSprite.setPosition(levelCell3.x, levelCell3.y);
            this.activeSprite.paint(graphics);
        }
        // Hint playback starts from the first draw after a load, because the hint action reloads
        // the level before turning solving on. The flag keeps it from restarting on later frames.
        if (!this.boardDrawn) {
            if (this.solving) {
                this.playHintStep();
            }
            this.boardDrawn = true;
        }
    }
    
    /**
     * Pause overlay: a card titled statusText with three buttons, the first showing the sound
     * state, each lit while pendingAction is 12 + index.
     */
    private void drawPauseMenu(final Graphics graphics) {
        this.drawPanel(graphics, this.statusText, null);
        for (int i = 0; i < this.creditRects.length; ++i) {
            final LevelCell levelCell = this.creditRects[i];
            graphics.drawImage((this.pendingAction == i + 12) ? this.buttonOn : this.buttonOff, levelCell.x, levelCell.y, 20);
            String s;
            if (i == 0) {
                s = new StringBuffer().append(this.promptText).append(": ").append(this.soundOn ? this.onLabel : this.offLabel).toString();
            }
            else if (i == 1) {
                s = this.backLabel;
            }
            else {
                s = this.thirdLabel;
            }
            this.drawText(graphics, 1, s, levelCell.x + (levelCell.width >> 1), levelCell.y + (levelCell.height >> 1), 2, 1);
        }
    }
    
    /**
     * Level-complete overlay: three disks over tiles that light one by one, the move results, and
     * the follow-up buttons.
     */
    private void drawLevelComplete(final Graphics graphics) {
        this.drawTiles(graphics);
        graphics.drawImage(this.centerImage, this.centerX, this.centerY, 3);
        // Side disks sit half a centre disk plus half a side disk from the middle, so they meet
        // the centre disk edge to edge.
        final int spacing = (this.diskOnW >> 1) + (this.diskW >> 1);
        for (int i = 0; i < 3; ++i) {
            int diskX;
            if (i == 0) {
                diskX = this.centerX - spacing;
            }
            else if (i == 1) {
                diskX = this.centerX;
            }
            else {
                diskX = this.centerX + spacing;
            }
            final int diskY = this.centerY + this.panelOffsetY - ((i == 1) ? (this.diskOnH >> 1) : (this.diskH >> 1));
            graphics.drawImage((i == 1) ? this.diskOffCenter : this.diskOffSide, diskX, diskY, 3);
            // Here introTimer counts frames: disk i lights from frame 15 * (i + 1). On first
            // lighting it spawns 30 particles, once only, guarded by hintShown.
            if (this.introTimer >= (i + 1) * 15) {
                graphics.drawImage((i == 1) ? this.diskOnCenter : this.diskOnSide, diskX, diskY, 3);
                if (!this.hintShown[i]) {
                    for (int j = 0; j < 30; ++j) {
                        this.animator.spawn(diskX, diskY, GameMath.random(15), GameMath.random(15), GameMath.random(20), GameMath.random(20), ResourceLoader.slice(this.particleImage, 1, 1), 0, GameMath.random(25));
                    }
                    this.hintShown[i] = true;
                }
            }
        }
        // The counter stops at starCount * 15. With 2 stars it halts at 30, so the third disk,
        // which needs 45, stays dark.
        if (this.introTimer < this.starCount * 15) {
            ++this.introTimer;
        }
        // The smallest band packs the results into two lines and shows no title.
        if (this.screenH > 208) {
            this.drawText(graphics, 2, this.titleText, this.centerX, this.centerY + this.msgOffsetY, 2, 1);
            this.drawText(graphics, 1, new StringBuffer().append(this.stepsLabel).append(": ").append(this.moves).toString(), this.centerX, this.centerY, 16, 1);
            this.drawText(graphics, 1, new StringBuffer().append(this.bestLabel).append(": ").append(this.minStepsTarget).toString(), this.centerX, this.centerY + this.lineHeight(1), 16, 1);
            this.drawText(graphics, 1, new StringBuffer().append(this.parLabel).append(": ").append(this.bestMoves).toString(), this.centerX, this.centerY + (this.lineHeight(1) << 1), 16, 1);
        }
        else {
            this.drawText(graphics, 1, new StringBuffer().append(this.stepsLabel).append(":").append(this.moves).toString(), this.centerX, this.centerY, 16, 1);
            this.drawText(graphics, 1, new StringBuffer().append(this.bestLabel).append(":").append(this.minStepsTarget).append(" ").append(this.parLabel).append(":").append(this.bestMoves).toString(), this.centerX, this.centerY + this.lineHeight(1), 16, 1);
        }
        for (int k = 0; k < this.solvedRects.length; ++k) {
            final LevelCell levelCell = this.solvedRects[k];
            // setPieceImage sets pieceImage and pieceLabel for each button id; the soft-key bar
            // uses the same helper.
            this.setPieceImage(this.menuIds[k]);
            graphics.drawImage(this.pieceImage, levelCell.x, levelCell.y, 20);
            if (this.screenH > 208) {
                this.drawText(graphics, 3, this.pieceLabel, levelCell.x + (levelCell.width >> 1), levelCell.y, 32, 1);
            }
        }
    }
    
    /**
     * Draws the cursor on the element that cursorRow and cursorCol select for the current page;
     * pages without a cursor draw nothing.
     */
    private void drawCursor(final Graphics graphics) {
        switch (this.state) {
            case 0: {
                if (this.subState == 1) {
                    // The flag grid index is row * 2 + column.
                    this.drawCursorAt(graphics, this.slotCells[(this.cursorRow << 1) + this.cursorCol]);
                    return;
                }
                break;
            }
            case 1: {
                switch (this.subState) {
                    case 0: {
                        this.drawCursorAt(graphics, this.worldRects[this.cursorRow]);
                        return;
                    }
                    case 1: {
                        this.drawCursorAt(graphics, this.levelRects[this.cursorRow]);
                        return;
                    }
                    case 2: {
                        this.drawCursorAt(graphics, this.gridCells[this.cursorRow * this.gridCols + this.cursorCol]);
                        return;
                    }
                    case 3: {
                        this.drawCursorAt(graphics, this.dialogRects[this.cursorRow]);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 2: {
                // On the board the cursor goes to the selected piece, the level arrows (row -1) or
                // the soft-key bar (row boardSide).
                if (this.menuKind == 0) {
                    if (this.selectedCell != null) {
                        this.drawCursorAt(graphics, this.cellRects[this.selectedCell.index]);
                    }
                    else if (this.cursorRow == -1) {
                        this.drawCursorAt(graphics, (this.cursorCol == 0) ? this.prevRect : this.nextRect);
                    }
                    else if (this.cursorRow == this.boardSide) {
                        this.drawCursorAt(graphics, this.buttonRects[this.cursorCol]);
                    }
                }
                else if (this.menuKind == 4) {
                    this.drawCursorAt(graphics, this.creditRects[this.cursorRow]);
                }
                else if (this.menuKind == 5) {
                    this.drawCursorAt(graphics, this.solvedRects[this.cursorCol]);
                }
                break;
            }
        }
    }
    
    /**
     * Outside the board, and in the pause menu, the cursor hangs from the element's right edge at
     * its vertical middle (anchor 17). On the board and its other overlays, its top-left sits at
     * the element's centre (anchor 20).
     */
    private void drawCursorAt(final Graphics graphics, final LevelCell levelCell) {
        if (!(this.state == 2 && this.menuKind != 4)) {
            graphics.drawImage(this.cursorImage, levelCell.x + levelCell.width, levelCell.y + (levelCell.height >> 1), 17);
        }
        else {
            graphics.drawImage(this.cursorImage, levelCell.x + (levelCell.width >> 1), levelCell.y + (levelCell.height >> 1), 20);
        }
    }
    
    /**
     * Draws the soft keys whose id is not -1, with the bottom bar behind them on the board. Labels
     * appear only while playing on screens taller than 307.
     */
    private void drawButtonBar(final Graphics graphics) {
        if (this.state == 2) {
            graphics.drawImage(this.bottomBarImage, this.screenX, this.screenY + this.screenH, 36);
        }
        for (int i = 0; i < this.buttonIds.length; ++i) {
            final LevelCell levelCell = this.buttonRects[i];
            final int buttonId;
            if ((buttonId = this.buttonIds[i]) != -1) {
                this.setPieceImage(buttonId);
                graphics.drawImage(this.pieceImage, levelCell.x, levelCell.y, 20);
                if (this.state == 2 && this.menuKind == 0 && this.screenH > 307) {
                    // The first and last labels are pulled back inside the screen. With labelX 20,
                    // half width 30 and screenX 0, the first label moves right by 10 to 30.
                    int labelX = levelCell.x + (levelCell.width >> 1);
                    final int halfWidth = this.measureText(this.pieceLabel, 3) >> 1;
                    if (i == 0 && labelX - halfWidth < this.screenX) {
                        labelX += this.screenX - (labelX - halfWidth);
                    }
                    else if (i == this.buttonIds.length - 1 && labelX + halfWidth > this.screenX + this.screenW) {
                        labelX -= labelX + halfWidth - (this.screenX + this.screenW);
                    }
                    this.drawText(graphics, 3, this.pieceLabel, labelX, levelCell.y, 32, 1);
                }
            }
        }
    }
    
    /**
     * Turns a key press into pendingAction without changing the page; update acts on it. The soft
     * keys send slot 0 and slot 3, and the fire key or keypad 5 sends the highlighted entry.
     */
    public final void handleKey(final int key) {
        // After the display was hidden or shown, the first key re-applies the sound setting.
        if (this.paused) {
            this.applySound();
        }
        if (this.buttonIds[0] != -1 && KeyInput.isLeftSoftKey(key)) {
            // On the board the undo id (8) is accepted only when canUndo holds.
            if (this.state != 2 || this.buttonIds[0] != 8 || this.canUndo()) {
                this.pendingAction = this.buttonIds[0];
            }
        }
        else if (this.buttonIds[this.buttonIds.length - 1] != -1 && KeyInput.isRightSoftKey(key)) {
            // Right soft key: sends slot 3, the slot tested just above, with no undo or hint
            // checks.
            this.pendingAction = this.buttonIds[3];
        }
        else if (KeyInput.isAction(5) || KeyInput.isKey(53)) {
            // Language grid: sends the flag index, 0 to 5.
            if (this.state == 0 && this.subState == 1) {
                this.pendingAction = (this.cursorRow << 1) + this.cursorCol;
            }
            else if (this.state == 1 && this.menuKind == 0) {
                switch (this.subState) {
                    case 0: {
                        this.pendingAction = 12 + this.cursorRow;
                        break;
                    }
                    case 1: {
                        // Locked worlds ignore the fire key.
                        if (this.cursorRow <= this.maxUnlocked) {
                            this.pendingAction = 15 + this.cursorRow;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.pendingAction = 19 + this.cursorRow;
                        break;
                    }
                }
            }
            else if (this.state == 2) {
                if (this.menuKind == 0) {
                    if (this.cursorRow == -1) {
                        // Previous needs a level before this one; next needs the next level
                        // unlocked in Progress.
                        if (this.cursorCol == 0 && this.levelIndex > 0) {
                            this.pendingAction = 4;
                        }
                        else if (this.cursorCol == 1 && this.levelIndex + 1 <= Progress.unlocked[this.worldIndex]) {
                            this.pendingAction = 5;
                        }
                    }
                    else if (this.cursorRow == this.boardSide && (this.buttonIds[this.cursorCol] != 8 || this.canUndo())) {
                        // The hint id (6) needs at least one hint left in Progress and no replay
                        // running.
                        if (this.buttonIds[this.cursorCol] != 6 || (this.state == 2 && Progress.hints > 0 && !this.solving && (this.isPlaying() || this.menuKind == 5 || this.menuKind == 4))) {
                            this.pendingAction = this.buttonIds[this.cursorCol];
                        }
                    }
                }
                else if (this.menuKind == 4) {
                    this.pendingAction = 12 + this.cursorRow;
                }
                else if (this.menuKind == 5) {
                    this.pendingAction = this.menuIds[this.cursorCol];
                }
            }
        }
    }
    
    /**
     * Handles direction and fire keys for the current page, then runs pendingAction through the
     * shared action switch and clears it. KeyInput.isAction and isKey are paired throughout with
     * keypad codes 50, 56, 52, 54 and 53, the keys 2, 8, 4, 6 and 5.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                // The splash and background pages take no input other than shortening the wait.
                // The language grid moves within 3 rows of 2.
                if (this.subState != 0 && this.subState != 3) {
                    if (this.subState == 1) {
                        if ((KeyInput.isAction(1) || KeyInput.isKey(50)) && this.cursorRow > 0) {
                            --this.cursorRow;
                        }
                        else if ((KeyInput.isAction(2) || KeyInput.isKey(56)) && this.cursorRow < 2) {
                            ++this.cursorRow;
                        }
                        else if ((KeyInput.isAction(3) || KeyInput.isKey(52)) && this.cursorCol > 0) {
                            --this.cursorCol;
                        }
                        else if ((KeyInput.isAction(4) || KeyInput.isKey(54)) && this.cursorCol < 1) {
                            ++this.cursorCol;
                        }
                        else if (this.pendingAction != -1) {
                            // A chosen flag sets the language path; sub-state 2 then loads the
                            // texts.
                            ResourceLoader.languagePath = new StringBuffer().append("/lang/").append(ResourceLoader.languages[this.pendingAction]).toString();
                            this.setScreenState(0, 2);
                            this.pendingAction = -1;
                        }
                    }
                    break;
                }
                // Any update on these pages sets the timer to 2900, so the page moves on once
                // another 100 ms of ticks have accumulated.
                if (this.introTimer < 2900) {
                    this.introTimer = 2900;
                    break;
                }
                break;
            }
            case 1: {
                switch (this.subState) {
                    case 0: {
                        // While the text panel covers the main menu, the menu cursor and entries
                        // are frozen.
                        if (this.menuKind != 0) {
                            break;
                        }
                        if ((KeyInput.isAction(1) || KeyInput.isKey(50)) && this.cursorRow > 0) {
                            --this.cursorRow;
                        }
                        else if ((KeyInput.isAction(2) || KeyInput.isKey(56)) && this.cursorRow < 2) {
                            ++this.cursorRow;
                        }
                        else if (this.pendingAction >= 12) {
                            // Entry 0 continues at the newest unlocked level of the highest
                            // enterable world, entry 1 opens the world list and entry 2 the
                            // options page.
                            this.pendingAction -= 12;
                            if (this.pendingAction == 0) {
                                this.worldIndex = this.maxUnlocked;
                                this.loadLevel(Progress.unlocked[this.maxUnlocked]);
                            }
                            else if (this.pendingAction == 1) {
                                this.setScreenState(1, 1);
                            }
                            else {
                                this.setScreenState(1, 3);
                            }
                            this.pendingAction = -1;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if ((KeyInput.isAction(1) || KeyInput.isKey(50)) && this.cursorRow > 0) {
                            --this.cursorRow;
                        }
                        else if ((KeyInput.isAction(2) || KeyInput.isKey(56)) && this.cursorRow < 3) {
                            ++this.cursorRow;
                        }
                        else if (this.pendingAction >= 15) {
                            // Maps actions 15 to 18 back to worlds 0 to 3.
                            this.worldIndex = this.pendingAction - 12 - 3;
                            this.setScreenState(1, 2);
                            this.pendingAction = -1;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // Works on a copy of the cursor and page so a move can be rejected as a
                        // whole. Left from column 0 goes to the last column of the previous page,
                        // and right from the last column goes to the first column of the next
                        // page.
                        int row = this.cursorRow;
                        int col = this.cursorCol;
                        int page = this.pageIndex;
                        if (KeyInput.isAction(1) || KeyInput.isKey(50)) {
                            if (row > 0) {
                                --row;
                            }
                        }
                        else if (KeyInput.isAction(2) || KeyInput.isKey(56)) {
                            if (row < this.gridRows - 1) {
                                ++row;
                            }
                        }
                        else if (KeyInput.isAction(3) || KeyInput.isKey(52)) {
                            if (--col < 0) {
                                col = this.gridCols - 1;
                                --page;
                            }
                        }
                        else if (KeyInput.isAction(4) || KeyInput.isKey(54)) {
                            ++col;
                            if (col == this.gridCols) {
                                col = 0;
                                ++page;
                            }
                        }
                        else if (KeyInput.isAction(5) || KeyInput.isKey(53)) {
                            final int slotIndex;
                            // Fire loads the level under the cursor only if it is unlocked, and
                            // skips the cursor update.
                            if ((slotIndex = this.slotIndex(this.cursorRow * this.gridCols + this.cursorCol)) <= Progress.unlocked[this.worldIndex]) {
                                this.loadLevel(slotIndex);
                            }
                            break;
                        }
                        final int index;
                        // The new position is kept only if it names level 0 to 59. With 4 columns,
                        // 3 rows and 12 per page, moving right from level 59 (page 4, row 2,
                        // column 3) gives 60 + 8 = 68 and is refused; so is moving left from page
                        // 0, column 0.
                        if ((index = page * this.gridSize + row * this.gridCols + col) >= 0 && index < 60) {
                            this.cursorRow = row;
                            this.cursorCol = col;
                            this.pageIndex = page;
                        }
                        break;
                    }
                    case 3: {
                        if (this.menuKind == 0) {
                            if ((KeyInput.isAction(1) || KeyInput.isKey(50)) && this.cursorRow > 0) {
                                --this.cursorRow;
                            }
                            else if ((KeyInput.isAction(2) || KeyInput.isKey(56)) && this.cursorRow < 1) {
                                ++this.cursorRow;
                            }
                            else if (this.pendingAction >= 19) {
                                // Options: entry 0 toggles sound and entry 1 opens the scrolling
                                // text panel.
                                this.pendingAction -= 19;
                                if (this.pendingAction == 0) {
                                    this.toggleSound();
                                }
                                else {
                                    this.setScreen(2);
                                }
                                this.pendingAction = -1;
                                break;
                            }
                            break;
                        }
                        if (this.menuKind == 2) {
                            if (KeyInput.isAction(1) || KeyInput.isKey(50)) {
                                if (this.scrollOffset < 0) {
                                    this.scrollOffset += this.lineHeight(2);
                                }
                            }
                            else if ((KeyInput.isAction(2) || KeyInput.isKey(56)) && this.creditLines.length * this.lineHeight(2) - this.bodyHeight > -this.scrollOffset) {
                                this.scrollOffset -= this.lineHeight(2);
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                if (this.menuKind == 0) {
                    if (!this.isPlaying()) {
                        break;
                    }
                    // Direction codes: 0 up, 1 right, 2 down, 3 left, 4 none. Fire with no soft
                    // action pending picks up or drops the selected piece.
                    int dir = 4;
                    if (KeyInput.isAction(1) || KeyInput.isKey(50)) {
                        dir = 0;
                    }
                    else if (KeyInput.isAction(2) || KeyInput.isKey(56)) {
                        dir = 2;
                    }
                    else if (KeyInput.isAction(3) || KeyInput.isKey(52)) {
                        dir = 3;
                    }
                    else if (KeyInput.isAction(4) || KeyInput.isKey(54)) {
                        dir = 1;
                    }
                    else if ((KeyInput.isAction(5) || KeyInput.isKey(53)) && this.pendingAction == -1) {
                        this.moveSelected();
                    }
                    if (dir != 4) {
                        // A held piece slides one cell per key along one axis. In hint mode it
                        // moves only in the hint direction and no further than the hint distance.
                        if (this.dragging) {
                            final int dx = this.selectedCell.x - this.dragStartX;
                            final int dy = this.selectedCell.y - this.dragStartY;
                            if (((dir == 3 || dir == 1) && dx == 0) || ((dir == 0 || dir == 2) && dy == 0)) {
                                if (!this.solving || (dir == this.dragDir && Math.abs(dx + dy) < this.dragMax)) {
                                    this.slideSelected(dir);
                                }
                            }
                        }
                        else {
                            // From the arrows, down returns to the last piece and left or right
                            // switches arrows.
                            if (this.cursorRow == -1) {
                                if (dir == 2) {
                                    this.selectCell(this.lastCell);
                                }
                                else if (dir == 3 && this.cursorCol == 1) {
                                    --this.cursorCol;
                                }
                                else if (dir == 1 && this.cursorCol == 0) {
                                    ++this.cursorCol;
                                }
                                break;
                            }
                            // From the board, the nearest piece in that direction gets the cursor.
                            // If there is none, up leaves for the arrows (only where they exist)
                            // and down for the soft keys, remembering the piece.
                            if (this.cursorRow == 0) {
                                final LevelCell target;
                                if ((target = this.findCellAt(dir)) != null) {
                                    this.selectCell(target);
                                }
                                else if ((this.screenH > 307 && dir == 0) || dir == 2) {
                                    this.cursorRow = ((dir == 0) ? -1 : this.boardSide);
                                    this.cursorCol = 0;
                                    this.selectCell(null);
                                }
                            }
                            else if (this.cursorRow == this.boardSide) {
                                // From the soft keys, up returns to the last piece and left or
                                // right walks the four slots.
                                if (dir == 0) {
                                    this.selectCell(this.lastCell);
                                }
                                else if (dir == 3 && this.cursorCol > 0) {
                                    --this.cursorCol;
                                }
                                else if (dir == 1 && this.cursorCol < this.buttonIds.length - 1) {
                                    ++this.cursorCol;
                                }
                            }
                        }
                    }
                    break;
                }
                else if (this.menuKind == 2) {
                    if (KeyInput.isAction(1) || KeyInput.isKey(50)) {
                        if (this.scrollOffset < 0) {
                            this.scrollOffset += this.lineHeight(2);
                        }
                        break;
                    }
                    if ((KeyInput.isAction(2) || KeyInput.isKey(56)) && this.creditLines.length * this.lineHeight(2) - this.bodyHeight > -this.scrollOffset) {
                        this.scrollOffset -= this.lineHeight(2);
                        break;
                    }
                    break;
                }
                else if (this.menuKind == 4) {
                    // Pause menu: entry 0 toggles sound, entry 1 opens the text panel and entry 2
                    // leaves for the main menu.
                    if ((KeyInput.isAction(1) || KeyInput.isKey(50)) && this.cursorRow > 0) {
                        --this.cursorRow;
                    }
                    else if ((KeyInput.isAction(2) || KeyInput.isKey(56)) && this.cursorRow < 2) {
                        ++this.cursorRow;
                    }
                    else if (this.pendingAction >= 12) {
                        this.pendingAction -= 12;
                        if (this.pendingAction == 0) {
                            this.toggleSound();
                        }
                        else if (this.pendingAction == 1) {
                            this.setScreen(2);
                        }
                        else {
                            this.setScreenState(1, 0);
                        }
                        this.pendingAction = -1;
                        break;
                    }
                    break;
                }
                else {
                    if (this.menuKind != 5) {
                        break;
                    }
                    // Complete panel: left and right walk its buttons.
                    if ((KeyInput.isAction(3) || KeyInput.isKey(52)) && this.cursorCol > 0) {
                        --this.cursorCol;
                        break;
                    }
                    if ((KeyInput.isAction(4) || KeyInput.isKey(54)) && this.cursorCol < this.solvedRects.length - 1) {
                        ++this.cursorCol;
                        break;
                    }
                    break;
                }
            }
        }
        // Shared action switch. Ids depend on context: on the sound-choice page 0 and 1 set sound
        // on or off; elsewhere 0 calls X.quit and 1 closes the overlay.
        switch (this.pendingAction) {
            case 0: {
                if (this.menuKind == 1) {
                    if (!this.soundOn) {
                        this.toggleSound();
                    }
                    this.applySound();
                    // After sound is set, the background page waits out its 3000 ms before the
                    // main menu.
                    this.setScreenState(0, 3);
                    break;
                }
                X.quit();
                break;
            }
            case 1: {
                if (this.menuKind == 1) {
                    if (this.soundOn) {
                        this.toggleSound();
                    }
                    this.applySound();
                    this.setScreenState(0, 3);
                    break;
                }
                this.setScreen(0);
                break;
            }
            case 2: {
                // Action 2 opens the text panel over the main menu, or returns to the main menu
                // from another state.
                if (this.state == 1) {
                    this.setScreen(3);
                    break;
                }
                this.setScreenState(1, 0);
                break;
            }
            // Back: from the text panel to the pause menu during play or to no overlay otherwise;
            // from the pause menu back to play with the last piece reselected; from a menu page to
            // its parent page.
            case 3: {
                if (this.menuKind == 2) {
                    this.setScreen((this.state == 2) ? 4 : 0);
                }
                else if (this.menuKind == 4) {
                    this.setScreen(0);
                    if (this.selectedCell == null) {
                        this.selectCell(this.lastCell);
                    }
                }
                else if (this.state == 1) {
                    if (this.subState == 2) {
                        this.setScreenState(1, 1);
                    }
                    else if (this.subState == 1 || this.subState == 3) {
                        this.setScreenState(1, 0);
                    }
                }
                break;
            }
            case 4: {
                // Previous and next level; next is also the third complete-panel button.
                this.loadLevel(this.levelIndex - 1);
                break;
            }
            case 5: {
                this.loadLevel(this.levelIndex + 1);
                break;
            }
            case 6: {
                // Hint: reloads the level, spends a hint and saves, then turns on replay from
                // index 1 of the hint record. Replay itself starts on the next board draw.
                this.loadLevel(this.levelIndex);
                --Progress.hints;
                Progress.save();
                this.stepCount = 1;
                this.solving = true;
                break;
            }
            case 7: {
                this.setScreen(4);
                break;
            }
            case 8: {
                this.undo();
                break;
            }
            case 9:
            case 10: {
                // Restarts the level, from the soft key (9) or the complete panel (10).
                this.loadLevel(this.levelIndex);
                break;
            }
            case 11: {
                // Back to the level grid of the current world.
                this.setScreenState(1, 2);
                break;
            }
        }
        // Cleared on every update, so an action that no branch used is dropped.
        this.pendingAction = -1;
    }
    
    // Finds the nearest piece in the given direction, widening the searched lane until the board edge is reached
    private LevelCell findCellAt(final int dir) {
        int widenLow = 0;
        int widenHigh = 0;
        int step;
        int span;
        int start;
        int lane;
        int end;
        boolean transposed;
        boolean inRange;
        // Each case sets up the scan: lines from the one next to the piece out to the board edge
        // (start, end, step), the lane of rows or columns the piece covers (lane, span), and
        // whether coordinates are swapped for left and right scans.
        switch (dir) {
            case 0: {
                step = -1;
                span = this.selectedCell.width;
                start = this.selectedCell.x - 1;
                lane = this.selectedCell.y;
                end = 0;
                transposed = false;
                // inRange is false when the piece already touches that edge, and the search
                // returns null.
                inRange = (start >= 0);
                break;
            }
            case 1: {
                step = 1;
                span = this.selectedCell.height;
                start = this.selectedCell.y + this.selectedCell.width;
                lane = this.selectedCell.x;
                end = this.boardSide - 1;
                transposed = true;
                inRange = (start <= end);
                break;
            }
            case 2: {
                step = 1;
                span = this.selectedCell.width;
                start = this.selectedCell.x + this.selectedCell.height;
                lane = this.selectedCell.y;
                end = this.boardSide - 1;
                transposed = false;
                inRange = (start <= end);
                break;
            }
            case 3: {
                step = -1;
                span = this.selectedCell.height;
                start = this.selectedCell.y - 1;
                lane = this.selectedCell.x;
                end = 0;
                transposed = true;
                inRange = (start >= 0);
                break;
            }
            default: {
                return null;
            }
        }
        if (inRange) {
            while (true) {
                // Scans the nearest line first, then the lowest index within the lane, so the
                // first piece found is the closest in the scan direction.
                for (int i = start; (step > 0) ? (i <= end) : (i >= end); i += step) {
                    for (int j = lane - widenLow; j < lane + span + widenHigh; ++j) {
                        LevelCell levelCell;
                        if (transposed) {
                            levelCell = this.occupancy[this.cellIndex(j, i)];
                        }
                        else {
                            levelCell = this.occupancy[this.cellIndex(i, j)];
                        }
                        if (levelCell != null) {
                            return levelCell;
                        }
                    }
                }
                // Widening stops once the lane spans the whole board. On a 6-wide board, a 1-wide
                // piece in column 2 is searched in column 2, then columns 1 to 3, 0 to 4 and 0 to
                // 5.
                if (lane - widenLow == 0 && lane + span + widenHigh == this.boardSide) {
                    return null;
                }
                if (lane - widenLow > 0) {
                    ++widenLow;
                }
                if (lane + span + widenHigh < this.boardSide) {
                    ++widenHigh;
                }
            }
        }
        return null;
    }
    
    /**
     * Fire on the selected piece. If it is not held, it is picked up. If it is held, it is
     * dropped; a drop that moved it counts the move, records undo, checks for a solve and
     * continues hint replay.
     */
    private void moveSelected() {
        if (this.selectedCell == null) {
            return;
        }
        if (this.dragging) {
            int dir = 4;
            int delta = 0;
            // Only one axis can have moved. A row change gives down (2) or up (0), a column change
            // gives right (1) or left (3), and delta keeps the sign.
            if (this.selectedCell.x - this.dragStartX != 0) {
                dir = ((delta = this.selectedCell.x - this.dragStartX) > 0) ? 2 : 0;
            }
            else if (this.selectedCell.y - this.dragStartY != 0) {
                dir = ((delta = this.selectedCell.y - this.dragStartY) > 0) ? 1 : 3;
            }
            final int distance = Math.abs(delta);
            // In hint mode the drop is refused until the piece has moved exactly the hint
            // distance.
            if (!this.solving || distance == this.dragMax) {
                if (distance > 0) {
                    ++this.moves;
                    if (!this.solving) {
                        // When the stack is full, all three undo arrays grow by 15 together,
                        // keeping entries at the same indexes.
                        if (this.undoCells.length == this.undoCount) {
                            final LevelCell[] undoCells = new LevelCell[this.undoCells.length + 15];
                            final int[] undoDirs = new int[this.undoDirs.length + 15];
                            final int[] undoCounts = new int[this.undoCounts.length + 15];
                            for (int i = 0; i < this.undoCells.length; ++i) {
                                undoCells[i] = this.undoCells[i];
                                undoDirs[i] = this.undoDirs[i];
                                undoCounts[i] = this.undoCounts[i];
                            }
                            this.undoCells = undoCells;
                            this.undoDirs = undoDirs;
                            this.undoCounts = undoCounts;
                        }
                        this.undoCells[this.undoCount] = this.selectedCell;
                        // Stores the reverse direction and the distance, so undo can slide the
                        // piece back cell by cell.
                        this.undoDirs[this.undoCount] = GameScreen.OPPOSITE_DIRECTION[dir];
                        this.undoCounts[this.undoCount++] = distance;
                    }
                }
                // Solved when the target piece is on row 2 and its right end reaches the last
                // column.
                if (this.selectedCell.sameAs(this.startCell) && this.selectedCell.x == 2 && this.selectedCell.y + this.selectedCell.width == this.boardSide) {
                    boolean save = false;
                    final int slot = this.levelSlot(this.levelIndex);
                    final short unlocked = Progress.unlocked[this.worldIndex];
                    // Solving the newest unlocked level unlocks the next one, up to level 59.
                    if (this.levelIndex == unlocked && this.levelIndex < 59) {
                        Progress.unlocked[this.worldIndex] = (short)(unlocked + 1);
                        save = true;
                    }
                    // A best of 0 means unsolved, so any count replaces it.
                    if (this.moves < this.bestMoves || this.bestMoves == 0) {
                        this.bestMoves = this.moves;
                        Progress.bestMoves[slot] = this.moves;
                        save = true;
                    }
                    // With par 12, 12 moves or fewer give 3 stars, 13 to 15 give 2, and more give
                    // 1.
                    if (this.moves <= this.minStepsTarget) {
                        this.starCount = 3;
                    }
                    else if (this.moves <= this.midStepsTarget) {
                        this.starCount = 2;
                    }
                    else {
                        this.starCount = 1;
                    }
                    // Only an improvement adds stars, by the difference, to the world and total
                    // counts; maxUnlocked is then recomputed, since a world may open.
                    if (this.starCount > this.levelStars[slot]) {
                        this.stars[this.worldIndex] += this.starCount - this.levelStars[slot];
                        this.stars[4] += this.starCount - this.levelStars[slot];
                        this.levelStars[slot] = this.starCount;
                        this.maxUnlocked = Math.min(this.stars[4] / 180, this.levelRects.length - 1);
                    }
                    final int level = this.levelIndex;
                    // Levels 4, 9, 14 and so on (shown as 5, 10, 15) grant one hint the first time
                    // they are solved. The flag index is (slot + 1) / 5 - 1, so world 1 level 4
                    // (slot 64) uses flag 12.
                    if (level > 0 && (level + 1) % 5 == 0 && !Progress.bonusGranted[this.levelSlot(level + 1) / 5 - 1]) {
                        ++Progress.hints;
                        Progress.bonusGranted[(slot + 1) / 5 - 1] = true;
                        save = true;
                    }
                    if (save) {
                        Progress.save();
                    }
                    // Resets the disk particle flags and clears old effects before the complete
                    // panel opens.
                    this.hintShown = new boolean[3];
                    this.animator.clear();
                    this.setScreen(5);
                }
                this.dragging = false;
                if (this.solving) {
                    this.playHintStep();
                }
            }
            return;
        }
        // In hint mode only the piece named by the current hint step can be picked up.
        if (this.solving && !this.selectedCell.sameAs(this.animCell)) {
            return;
        }
        if (!this.solving) {
            // Chooses the sprite by piece length (2 or 3) and rotates it with TRANS_ROT90 (5) for
            // vertical pieces. In hint mode playHintStep has already set it.
            this.activeSprite = ((Math.max(this.selectedCell.width, this.selectedCell.height) == 2) ? this.smallSprite : this.largeSprite);
            if (this.selectedCell.width >= this.selectedCell.height) {
                this.activeSprite.setTransform(0);
            }
            else {
                this.activeSprite.setTransform(5);
            }
        }
        this.dragStartX = this.selectedCell.x;
        this.dragStartY = this.selectedCell.y;
        this.dragging = true;
    }
    
    /**
     * Moves the selected piece one cell in dir if the board allows, updating occupancy and its
     * screen rectangle.
     */
    private void slideSelected(final int dir) {
        // Pieces slide only along their long axis: horizontal keys are refused for vertical pieces
        // and vertical keys for horizontal ones.
        if ((dir == 3 || dir == 1) ? (this.selectedCell.width < this.selectedCell.height) : (this.selectedCell.height < this.selectedCell.width)) {
            return;
        }
        switch (dir) {
            case 0: {
                final int cellIndex = this.cellIndex(this.selectedCell.x - 1, this.selectedCell.y);
                // Up needs a free cell above the top. Only column y is claimed, as a vertical
                // piece is one column wide, and the freed cell is the bottom one.
                if (this.selectedCell.x > 0 && this.occupancy[cellIndex] == null) {
                    this.occupancy[cellIndex] = this.selectedCell;
                    this.occupancy[this.cellIndex(this.selectedCell.x + this.selectedCell.height - 1, this.selectedCell.y)] = null;
                    --this.selectedCell.x;
                }
                break;
            }
            case 1: {
                final int cellIndex2 = this.cellIndex(this.selectedCell.x, this.selectedCell.y + this.selectedCell.width);
                // Right claims the cell past the right end and frees the leftmost cell.
                if (this.selectedCell.y + this.selectedCell.width < this.boardSide && this.occupancy[cellIndex2] == null) {
                    this.occupancy[cellIndex2] = this.selectedCell;
                    this.occupancy[this.cellIndex(this.selectedCell.x, this.selectedCell.y)] = null;
                    ++this.selectedCell.y;
                }
                break;
            }
            case 2: {
                final int cellIndex3 = this.cellIndex(this.selectedCell.x + this.selectedCell.height, this.selectedCell.y);
                // Down claims the cell below the bottom and frees the top cell.
                if (this.selectedCell.x + this.selectedCell.height < this.boardSide && this.occupancy[cellIndex3] == null) {
                    this.occupancy[cellIndex3] = this.selectedCell;
                    this.occupancy[this.cellIndex(this.selectedCell.x, this.selectedCell.y)] = null;
                    ++this.selectedCell.x;
                }
                break;
            }
            case 3: {
                final int cellIndex4 = this.cellIndex(this.selectedCell.x, this.selectedCell.y - 1);
                // Left claims the cell before the left end and frees the rightmost cell.
                if (this.selectedCell.y > 0 && this.occupancy[cellIndex4] == null) {
                    this.occupancy[cellIndex4] = this.selectedCell;
                    this.occupancy[this.cellIndex(this.selectedCell.x, this.selectedCell.y + this.selectedCell.width - 1)] = null;
                    --this.selectedCell.y;
                }
                break;
            }
        }
        // The screen rectangle is rebuilt even if nothing moved.
        this.cellRects[this.selectedCell.index] = this.layoutCell(this.selectedCell);
    }
    
    /**
     * Flips the sound setting, saves progress and applies the new setting at once.
     */
    private void toggleSound() {
        this.soundOn = !this.soundOn;
        Progress.save();
        this.applySound();
    }
    
    /**
     * Turns music and effects off and applies that.
     */
    private static void stopSound() {
        DeviceScreen.sound.setMusicEnabled(false);
        DeviceScreen.sound.setEffectsEnabled(false);
        DeviceScreen.sound.applySettings();
    }
    
    /**
     * With sound on: enables music and effects, prepares and starts play(0, -1), and clears
     * paused. With sound off: stops everything and leaves paused unchanged.
     */
    private void applySound() {
        if (this.soundOn) {
            DeviceScreen.sound.setMusicEnabled(true);
            DeviceScreen.sound.setEffectsEnabled(true);
            DeviceScreen.sound.applySettings();
            DeviceScreen.sound.prepare();
            DeviceScreen.sound.play(0, -1);
            this.paused = false;
        }
        else {
            stopSound();
        }
    }
    
    /**
     * Maps a piece's board position to a screen rectangle: column goes to screen x and row to
     * screen y, in steps of pitch = cellUnit + cellUnitGap. The board block is centred on the
     * board centre, shifted left by half of hintOffset. With unit 20 and gap 2 the pitch is 22; a
     * 6 board is then 130 wide, and column 3 starts 66 pixels in.
     */
    private LevelCell layoutCell(final LevelCell levelCell) {
        int width = 0;
        int height = 0;
        final int pitch = this.cellUnit + this.cellUnitGap;
        // A zero width or height gives a zero-size rectangle.
        if (levelCell.width != 0 && levelCell.height != 0) {
            width = levelCell.width * pitch - this.cellUnitGap;
            height = levelCell.height * pitch - this.cellUnitGap;
        }
        return new LevelCell(this.boardCenterX - (this.hintOffset >> 1) - (this.boardSide * pitch - this.cellUnitGap >> 1) + levelCell.y * pitch, this.boardCenterY - (this.boardSide * pitch - this.cellUnitGap >> 1) + levelCell.x * pitch, width, height);
    }
    
    /**
     * Null moves the cursor off the board and keeps the piece in lastCell; a piece puts the cursor
     * back on the board (row 0).
     */
    private void selectCell(final LevelCell cell) {
        if (cell == null) {
            this.lastCell = this.selectedCell;
            this.selectedCell = null;
        }
        else {
            this.selectedCell = cell;
            this.cursorRow = 0;
        }
    }
    
    /**
     * Restarts from the splash page, which reloads progress and the level tables.
     */
    public final void pauseGame() {
        this.setScreenState(0, 0);
    }
    
    /**
     * Stops sound, puts a running game into the pause menu, and marks paused so the next key
     * restores sound.
     */
    public final void onHide() {
        stopSound();
        if (this.state == 2 && this.menuKind == 0) {
            this.setScreen(4);
        }
        this.paused = true;
    }
    
    /**
     * Puts a running game into the pause menu and marks paused; sound is restored on the next key,
     * not here.
     */
    public final void onShow() {
        if (this.state == 2 && this.menuKind == 0) {
            this.setScreen(4);
        }
        this.paused = true;
    }
    
    // Scans a data file for numeric records: start offsets in [0..239], end offsets in [240..479]
    private int[] readIntTable(final String path) {
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
        try {
            final InputStreamReader inputStreamReader = new InputStreamReader(resourceAsStream, "UTF-8");
            final int available;
            // Reads the whole stream in one call, into a buffer sized by available().
            final char[] chars = new char[available = resourceAsStream.available()];
            inputStreamReader.read(chars, 0, available);
            inputStreamReader.close();
            int count = 0;
            final int[] table = new int[480];
            // Record 0 is taken to start at offset 0.
            table[0] = 0;
            boolean inGap = false;
            for (int i = 0; i < chars.length; ++i) {
                final char c = chars[i];
                final boolean digit = c >= '0' && c <= '9';
                // The first non-digit after a record ends it at the previous char, and the first
                // digit after a gap starts the next record. For 0123, a line break, then 456, the
                // table gets start 0, end 3 and start 5. The table holds at most 240 records.
                if (!digit && !inGap) {
                    inGap = true;
                    table[240 + count++] = i - 1;
                }
                else if (digit && inGap) {
                    inGap = false;
                    table[count] = i;
                }
            }
            return table;
        }
        catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
        }
        catch (IOException ex2) {
            System.out.println(ex2.getMessage());
        }
        return null;
    }
    
    /**
     * Reads one record of Levels.dat (fromLevels) or Hints.dat by its offsets and returns each
     * digit as its value, so the chars 3, 0, 7 become bytes 3, 0, 7.
     */
    private byte[] readByteTable(final String path, final int index, final boolean fromLevels) {
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
        try {
            final InputStreamReader inputStreamReader = new InputStreamReader(resourceAsStream, "UTF-8");
            final int start = fromLevels ? this.levelData[index] : this.hintData[index];
            final int length;
            // The end offset is inclusive, hence the + 1.
            final char[] chars = new char[length = (fromLevels ? this.levelData[index + 240] : this.hintData[index + 240]) - start + 1];
            final byte[] bytes = new byte[length];
            // Skips from the start of the stream, since each call opens the resource anew.
            inputStreamReader.skip(start);
            inputStreamReader.read(chars, 0, length);
            inputStreamReader.close();
            for (int i = 0; i < chars.length; ++i) {
                bytes[i] = (byte)(chars[i] - 48);
            }
            return bytes;
        }
        catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
        }
        catch (IOException ex2) {
            System.out.println(ex2.getMessage());
        }
        return null;
    }
    
    /**
     * Rebuilds each slot's stars from its best move count and the par held in the first three
     * digits of its level record, in one forward pass through /Levels.dat. Unsolved slots stay 0.
     */
    private byte[] readLevelStars() {
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/Levels.dat");
        try {
            final InputStreamReader inputStreamReader = new InputStreamReader(resourceAsStream, "UTF-8");
            final char[] chars = new char[3];
            final byte[] result = new byte[240];
            int position = 0;
            for (int i = 0; i < 240; ++i) {
                final short best;
                if ((best = Progress.bestMoves[i]) != 0) {
                    // skip is relative, so position tracks how far the reader has got; slots are
                    // visited in increasing offset order.
                    inputStreamReader.skip(this.levelData[i] - position);
                    inputStreamReader.read(chars, 0, 3);
                    position = this.levelData[i] + 3;
                    final int par;
                    // Par is the second and third digit. Best 14 with par 12 gives 2 stars, since
                    // 14 is within par + 3.
                    final int nearPar = (par = (chars[1] - 48) * 10 + (chars[2] - 48)) + 3;
                    if (best <= par) {
                        result[i] = 3;
                    }
                    else if (best <= nearPar) {
                        result[i] = 2;
                    }
                    else {
                        result[i] = 1;
                    }
                }
            }
            inputStreamReader.close();
            return result;
        }
        catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
        }
        catch (IOException ex2) {
            System.out.println(ex2.getMessage());
        }
        return null;
    }
    
    /**
     * Loads a level of the current world and opens the board. In a record, digits two and three
     * form the par, and the rest are boardSide squared cells in row-major order. A 0 cell is
     * empty; any other digit starts a piece that extends right or down from that cell.
     */
    private void loadLevel(final int level) {
        // busy keeps tick idle while the board is rebuilt.
        this.busy = true;
        this.boardDrawn = false;
        this.solving = false;
        this.dragging = false;
        final int levelSlot = this.levelSlot(level);
        this.levelIndex = level;
        this.undoCount = 0;
        this.starCount = 0;
        this.moves = 0;
        this.bestMoves = Progress.bestMoves[levelSlot];
        this.undoCells = new LevelCell[15];
        this.undoDirs = new int[15];
        this.undoCounts = new int[15];
        final byte[] data = this.readByteTable("/Levels.dat", levelSlot, true);
        int pieceIndex = 0;
        int position = 0;
        int pieceCount = 0;
        int row = 0;
        int col = 0;
        this.minStepsTarget = data[1] * 10 + data[2];
        this.midStepsTarget = this.minStepsTarget + 3;
        for (int i = 3; i < data.length; ++i) {
            if (data[i] != 0) {
                ++pieceCount;
            }
        }
        // Finds the side whose square matches the cell count: 39 digits leave 36 cells, giving
        // side 6.
        for (int side = 5; side <= 7; ++side) {
            if (side * side == data.length - 3) {
                this.boardSide = side;
                break;
            }
        }
        this.cells = new LevelCell[pieceCount];
        this.occupancy = new LevelCell[data.length - 3];
        for (int i = 3; i < data.length; ++i) {
            byte type;
            if ((type = data[i]) != 0) {
                boolean target;
                // Digit 9 is the target piece, a 2-long horizontal piece. 1 and 3 are horizontal
                // pieces of length 2 and 3, 2 is vertical of length 2, and any other digit is
                // vertical of length 3.
                if (type == 9) {
                    type = 1;
                    target = true;
                }
                else {
                    target = false;
                }
                int width;
                int height;
                if (type != 1 && type != 3) {
                    width = 1;
                    height = ((type == 2) ? 2 : 3);
                }
                else {
                    width = ((type == 1) ? 2 : 3);
                    height = 1;
                }
                // Board pieces store the row in x and the column in y. origin is the cell's
                // position in the record, which hint steps refer to.
                final LevelCell cell = new LevelCell(row, col, width, height);
                cell.index = pieceIndex++;
                cell.origin = position;
                this.cells[cell.index] = cell;
                if (width >= height) {
                    for (int k = 0; k < width; ++k) {
                        this.occupancy[this.cellIndex(row, col + k)] = cell;
                    }
                }
                else {
                    for (int k = 0; k < height; ++k) {
                        this.occupancy[this.cellIndex(row + k, col)] = cell;
                    }
                }
                if (target) {
                    this.startCell = cell;
                }
            }
            ++col;
            if (col == this.boardSide) {
                ++row;
                col = 0;
            }
            ++position;
        }
        // The hint record uses the same slot index in Hints.dat.
        this.hintSteps = this.readByteTable("/Hints.dat", levelSlot, false);
        this.busy = false;
        // setScreenState(2, 0) lays out the pieces built above, so it has to come after them.
        this.setScreenState(2, 0);
    }
    
    /**
     * Switches page: resets the timer, cursor and soft keys, then runs the page's setup while
     * holding busy. Images are loaded, and those of other states dropped, only when state changes.
     * Layout from image sizes runs once for states 1 and 2 through layoutDone, and on every entry
     * to state 0.
     */
    private void setScreenState(final int state, final int subState) {
        final boolean stateChanged = this.state != state;
        this.busy = true;
        this.introTimer = 0;
        // Kind 0 picks the plain soft keys for the new state before the state field itself
        // changes.
        this.setMenuLayout(0, state, subState);
        this.state = state;
        this.subState = subState;
        switch (this.state) {
            case 0: {
                if (stateChanged) {
                    ResourceLoader.loadImages(new int[] { 0, 5, 2, 6, 4, 7, 56, 57, 58, 59, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 9 });
                    this.bgImage = ResourceLoader.images[0];
                    this.splashImage = ResourceLoader.images[5];
                    this.frameImage = ResourceLoader.images[2];
                    this.headerImage = ResourceLoader.images[6];
                    this.tileImage = ResourceLoader.images[4];
                    this.cardImage = ResourceLoader.images[7];
                    this.iconOff0 = ResourceLoader.images[56];
                    this.iconOn0 = ResourceLoader.images[57];
                    this.iconOff1 = ResourceLoader.images[58];
                    this.iconOn1 = ResourceLoader.images[59];
                    this.flagOff0 = ResourceLoader.images[10];
                    this.flagOn0 = ResourceLoader.images[11];
                    this.flagOff1 = ResourceLoader.images[12];
                    this.flagOn1 = ResourceLoader.images[13];
                    this.flagOff2 = ResourceLoader.images[14];
                    this.flagOn2 = ResourceLoader.images[15];
                    this.flagOff3 = ResourceLoader.images[16];
                    this.flagOn3 = ResourceLoader.images[17];
                    this.flagOff4 = ResourceLoader.images[18];
                    this.flagOn4 = ResourceLoader.images[19];
                    this.flagOff5 = ResourceLoader.images[20];
                    this.flagOn5 = ResourceLoader.images[21];
                    this.cursorImage = ResourceLoader.images[9];
                    this.flagImages = new Image[] { this.flagOff0, this.flagOff1, this.flagOff2, this.flagOff3, this.flagOff4, this.flagOff5, this.flagOn0, this.flagOn1, this.flagOn2, this.flagOn3, this.flagOn4, this.flagOn5 };
                    ResourceLoader.loadFonts(new int[] { 0, 1, 2, 3 });
                    this.fontS = ResourceLoader.fonts[0];
                    this.fontM = ResourceLoader.fonts[1];
                    this.fontXS = ResourceLoader.fonts[2];
                    this.fontL = ResourceLoader.fonts[3];
                    this.fonts = new BitmapFont[] { this.fontS, this.fontM, this.fontXS, this.fontL };
                    this.boardWidth = this.cardImage.getWidth();
                    this.boardHeight = this.cardImage.getHeight();
                    this.cardX = this.centerX - (this.boardWidth >> 1);
                    this.cardY = this.centerY - (this.boardHeight >> 1);
                    this.footerY = this.screenY + this.screenH - this.iconOff0.getHeight() - (this.smallPad << 1);
                    this.tileW = this.tileImage.getWidth();
                    this.tileH = this.tileImage.getHeight();
                    // Rounds up so the tiles cover the screen: 240 wide with 64-pixel tiles needs
                    // 4.
                    this.tilesX = this.screenW / this.tileW + ((this.screenW % this.tileW > 0) ? 1 : 0);
                    this.tilesY = this.screenH / this.tileH + ((this.screenH % this.tileH > 0) ? 1 : 0);
                    this.bodyHeight = this.boardHeight - this.titleH - this.smallPad - this.bodyMargin;
                    final int halfHeader = this.headerImage.getHeight() >> 1;
                    final int halfArea = this.headerH >> 1;
                    // Centres the header in the top headerH pixels, or pins it to the top if it is
                    // taller than that band.
                    this.headerY = ((halfHeader > halfArea) ? this.screenY : (this.screenY + halfArea - halfHeader));
                    // Four equal slots across the width, each button centred in its slot and
                    // resting smallPad above the bottom.
                    final int slotWidth = this.screenW / this.buttonRects.length;
                    final int buttonWidth = this.iconOff0.getWidth();
                    final int buttonHeight = this.iconOff0.getHeight();
                    for (int i = 0; i < this.buttonRects.length; ++i) {
                        this.buttonRects[i] = new LevelCell(this.screenX + i * slotWidth + (slotWidth >> 1) - (buttonWidth >> 1), this.screenY + this.screenH - buttonHeight - this.smallPad, buttonWidth, buttonHeight);
                    }
                    int row = 0;
                    final int width = this.flagImages[0].getWidth();
                    final int height = this.flagImages[0].getHeight();
                    int top = this.headerY + this.headerImage.getHeight();
                    // The flags start below the header image or the header band, whichever is
                    // lower, and their three rows are centred in the space left.
                    if (this.screenY + this.headerH > top) {
                        top = this.screenY + this.headerH;
                    }
                    final int startY = top + ((this.screenY + this.screenH - top >> 1) - (3 * (height + this.gapSmall) - this.gapSmall >> 1));
                    for (int i = 0; i < 6; ++i) {
                        final int slotY = startY + row * (height + this.gapSmall);
                        int slotX;
                        if (i % 2 == 0) {
                            slotX = this.centerX - (this.colGap >> 1) - width;
                        }
                        else {
                            slotX = this.centerX + (this.colGap >> 1);
                            ++row;
                        }
                        this.slotCells[i] = new LevelCell(slotX, slotY, width, height);
                    }
                    ResourceLoader.finishImages();
                    ResourceLoader.finishFonts();
                }
                // Splash: loads progress and both offset tables, rebuilds stars per level, and
                // sums them per world (60 slots each) and in total.
                if (this.subState == 0) {
                    Progress.load();
                    this.levelData = this.readIntTable("/Levels.dat");
                    this.hintData = this.readIntTable("/Hints.dat");
                    this.levelStars = this.readLevelStars();
                    this.stars = new int[5];
                    for (int i = 0; i < 240; ++i) {
                        if (i >= 180) {
                            this.stars[3] += this.levelStars[i];
                        }
                        else if (i >= 120) {
                            this.stars[2] += this.levelStars[i];
                        }
                        else if (i >= 60) {
                            this.stars[1] += this.levelStars[i];
                        }
                        else {
                            this.stars[0] += this.levelStars[i];
                        }
                        this.stars[4] += this.levelStars[i];
                    }
                    this.maxUnlocked = Math.min(this.stars[4] / 180, this.levelRects.length - 1);
                    break;
                }
                // Sound-choice page: loads the texts, then sets menuKind 1 so the soft keys offer
                // sound on and sound off.
                if (this.subState == 2) {
                    ResourceLoader.loadTexts(0);
                    final TextBundle textBundle = ResourceLoader.texts[0];
                    this.promptText = textBundle.get(1);
                    this.helpTitle = textBundle.get(2);
                    this.helpBody = textBundle.get(3);
                    this.helpText = textBundle.get(4);
                    this.buttonLabel0 = textBundle.get(5);
                    this.buttonLabel1 = textBundle.get(6);
                    this.worldNameA = textBundle.get(7);
                    this.worldNameB = textBundle.get(8);
                    this.worldNameC = textBundle.get(9);
                    this.worldNameD = textBundle.get(10);
                    this.lockedText = textBundle.get(11);
                    this.buttonLabel2 = textBundle.get(12);
                    this.onLabel = textBundle.get(13);
                    this.offLabel = textBundle.get(14);
                    this.backLabel = textBundle.get(15);
                    this.menuItemA = textBundle.get(16);
                    this.menuItemB = textBundle.get(17);
                    this.menuItemC = textBundle.get(18);
                    this.menuItemK = textBundle.get(27);
                    this.menuItemD = textBundle.get(21);
                    this.menuItemE = textBundle.get(20);
                    this.menuItemF = textBundle.get(22);
                    this.menuItemG = textBundle.get(23);
                    this.menuItemH = textBundle.get(24);
                    this.menuItemI = textBundle.get(25);
                    this.menuItemJ = textBundle.get(26);
                    // The paragraphs of the scrolling text panel, in display order.
                    this.menuTexts = new String[] { this.menuItemA, this.menuItemB,
                                                    this.menuItemC, this.menuItemD,
                                                    this.menuItemE, this.menuItemF,
                                                    this.menuItemG, this.menuItemH,
                                                    this.menuItemI, this.menuItemJ,
                                                    this.menuItemK };
                    this.statusText = textBundle.get(28);
                    this.thirdLabel = textBundle.get(29);
                    this.progressLabel = textBundle.get(30);
                    this.bonusLabel = textBundle.get(31);
                    this.creditsLabel = textBundle.get(32);
                    this.movesLabel = textBundle.get(33);
                    this.bestLabel = textBundle.get(34);
                    this.parLabel = textBundle.get(35);
                    this.titleText = textBundle.get(36);
                    this.stepsLabel = textBundle.get(37);
                    this.hintLabel = textBundle.get(38);
                    this.worldNames = new String[] { this.worldNameA, this.worldNameB,
                                                     this.worldNameC, this.worldNameD };
                    ResourceLoader.finishTexts();
                    this.setScreen(1);
                }
                break;
            }
            case 1: {
                if (stateChanged) {
                    // Entering the menus drops the board images and the piece data.
                    this.particleImage = null;
                    this.arrowRightOn = null;
                    this.arrowRightOff = null;
                    this.arrowLeftOn = null;
                    this.arrowLeftOff = null;
                    this.iconOn7 = null;
                    this.iconOff7 = null;
                    this.iconOn6 = null;
                    this.iconOff6 = null;
                    this.iconOn11 = null;
                    this.iconOff11 = null;
                    this.iconOn9 = null;
                    this.iconOff9 = null;
                    this.iconOn5 = null;
                    this.iconOff5 = null;
                    this.iconOn10 = null;
                    this.iconOff10 = null;
                    this.hintRightImage = null;
                    this.hintLeftImage = null;
                    this.bottomBarImage = null;
                    this.topBarImage = null;
                    this.centerImage = null;
                    this.boardBgImage = null;
                    this.hintTokenB = null;
                    this.hintTokenA = null;
                    this.diskOnSide = null;
                    this.diskOffSide = null;
                    this.diskOnCenter = null;
                    this.diskOffCenter = null;
                    this.pieceTileD = null;
                    this.pieceTileC = null;
                    this.cellActive = null;
                    this.cellIdle = null;
                    this.pieceTileB = null;
                    this.pieceTileA = null;
                    this.pieceTileH = null;
                    this.pieceTileG = null;
                    this.pieceTileF = null;
                    this.pieceTileE = null;
                    this.largeFxSprite = null;
                    this.smallFxSprite = null;
                    this.largeSprite = null;
                    this.smallSprite = null;
                    this.occupancy = null;
                    this.cellRects = null;
                    this.cells = null;
                    this.cellImages = null;
                    ResourceLoader.loadImages(new int[] { 1, 2, 3, 6, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 22, 23, 54, 55, 56, 57, 58, 59 });
                    this.boardImage = ResourceLoader.images[1];
                    this.frameImage = ResourceLoader.images[2];
                    this.panelImage = ResourceLoader.images[3];
                    this.headerImage = ResourceLoader.images[6];
                    this.levelOff = ResourceLoader.images[24];
                    this.levelOn = ResourceLoader.images[25];
                    this.lockedImage = ResourceLoader.images[26];
                    this.starImage = ResourceLoader.images[27];
                    this.cellFlatA = ResourceLoader.images[28];
                    this.cellFlatB = ResourceLoader.images[29];
                    this.cellDone = ResourceLoader.images[30];
                    this.cellLocked = ResourceLoader.images[31];
                    this.starEmpty = ResourceLoader.images[32];
                    this.starFull = ResourceLoader.images[33];
                    this.worldOff = ResourceLoader.images[22];
                    this.worldOn = ResourceLoader.images[23];
                    this.iconOff2 = ResourceLoader.images[54];
                    this.iconOn2 = ResourceLoader.images[55];
                    this.iconOff0 = ResourceLoader.images[56];
                    this.iconOn0 = ResourceLoader.images[57];
                    this.iconOff1 = ResourceLoader.images[58];
                    this.iconOn1 = ResourceLoader.images[59];
                    // The corner badge is needed only on the bands that draw the board image
                    // behind the grid.
                    if ((this.screenH > 480 && this.screenH <= 696) || this.screenH <= 432) {
                        ResourceLoader.loadImage(60);
                        this.cornerImage = ResourceLoader.images[60];
                    }
                    if (!this.layoutDone[1]) {
                        // Flags and splash images are dropped only on the first menu entry,
                        // together with the one-off layout below.
                        this.slotCells = null;
                        this.flagImages = null;
                        this.flagOn0 = null;
                        this.flagOff0 = null;
                        this.splashImage = null;
                        this.bgImage = null;
                        this.flagOn2 = null;
                        this.flagOff2 = null;
                        this.flagOn1 = null;
                        this.flagOff1 = null;
                        this.flagOn4 = null;
                        this.flagOff4 = null;
                        this.flagOn3 = null;
                        this.flagOff3 = null;
                        this.flagOn5 = null;
                        this.flagOff5 = null;
                        ResourceLoader.loadImages(new int[] { 34, 35, 44, 45 });
                        this.buttonOff = ResourceLoader.images[34];
                        this.buttonOn = ResourceLoader.images[35];
                        this.iconOff3 = ResourceLoader.images[44];
                        this.iconOn3 = ResourceLoader.images[45];
                        this.starWidth = this.starFull.getWidth();
                        final int halfHeader = this.headerImage.getHeight() >> 1;
                        // The header sits at the top on the two smallest bands; elsewhere its
                        // middle sits on the bottom of the header band.
                        this.headerY = ((this.screenH <= 307) ? this.screenY : (this.screenY + this.headerH - halfHeader));
                        final int width = this.worldOff.getWidth();
                        final int height = this.worldOff.getHeight();
                        int top;
                        // The three main menu entries are centred between the header and the soft
                        // keys. The world list (4) and options (2) are centred between the screen
                        // top and the soft keys.
                        final int worldTop = (top = this.headerY + this.headerImage.getHeight()) + ((this.footerY - top >> 1) - (3 * (height + this.cellGap) - this.cellGap >> 1));
                        for (int i = 0; i < this.worldRects.length; ++i) {
                            this.worldRects[i] = new LevelCell(this.centerX - (width >> 1), worldTop + i * (height + this.cellGap), width, height);
                        }
                        final int width1 = this.levelOff.getWidth();
                        final int height1 = this.levelOff.getHeight();
                        final int levelTop = this.screenY + (this.footerY - this.screenY >> 1) - (4 * (height1 + this.cellGap) - this.cellGap >> 1);
                        for (int i = 0; i < 4; ++i) {
                            this.levelRects[i] = new LevelCell(this.centerX - (width1 >> 1), levelTop + i * (height1 + this.cellGap), width1, height1);
                        }
                        final int width2 = this.buttonOff.getWidth();
                        final int height2 = this.buttonOff.getHeight();
                        final int dialogTop = this.screenY + (this.footerY - this.screenY >> 1) - (2 * (height2 + this.cellGap) - this.cellGap >> 1);
                        for (int i = 0; i < this.dialogRects.length; ++i) {
                            this.dialogRects[i] = new LevelCell(this.centerX - (width2 >> 1), dialogTop + i * (height2 + this.cellGap), width2, height2);
                        }
                        final int cellPitchX = this.cellDone.getWidth() + this.cellGap;
                        final int cellPitchY = this.cellDone.getHeight() + this.cellGap;
                        // The grid starts twice labelY below the top, leaving the title band above
                        // it.
                        final int gridTop = this.screenY + (this.labelY << 1);
                        // The grid fits as many whole cell pitches as the space allows: 240 wide
                        // with a 50-pixel pitch gives 4 columns. gridSize is one page, and
                        // pageIndex selects the page.
                        this.gridCols = this.screenW / cellPitchX;
                        this.gridRows = (this.footerY - gridTop) / cellPitchY;
                        this.gridSize = this.gridCols * this.gridRows;
                        this.gridCells = new LevelCell[this.gridSize];
                        final int gridLeft = this.centerX - (this.gridCols * cellPitchX - this.cellGap >> 1);
                        // The grid block is centred horizontally, and vertically in the space from
                        // gridTop to the soft keys.
                        final int gridY = gridTop + (this.footerY - gridTop >> 1) - (this.gridRows * cellPitchY - this.cellGap >> 1);
                        int row = 0;
                        int col = 0;
                        for (int i = 0; i < this.gridCells.length; ++i) {
                            this.gridCells[i] = new LevelCell(gridLeft + col++ * cellPitchX, gridY + row * cellPitchY, cellPitchX - this.cellGap, cellPitchY - this.cellGap);
                            if (col == this.gridCols) {
                                ++row;
                                col = 0;
                            }
                        }
                        this.layoutDone[1] = true;
                    }
                    ResourceLoader.finishImages();
                }
                if (this.subState == 1) {
                    // The world list opens on the highest enterable world.
                    this.cursorRow = this.maxUnlocked;
                    break;
                }
                if (this.subState == 2) {
                    // The grid opens on the page and cell of the newest unlocked level. Unlocked
                    // 17, with 12 per page and 4 columns, gives page 1, row 1, column 1.
                    this.pageIndex = Progress.unlocked[this.worldIndex] / this.gridSize;
                    for (int row = 0; row < this.gridRows; ++row) {
                        for (int col = 0; col < this.gridCols; ++col) {
                            if (this.slotIndex(row * this.gridCols + col) == Progress.unlocked[this.worldIndex]) {
                                this.cursorRow = row;
                                this.cursorCol = col;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                // Entering the board drops the menu images and loads the board set.
                if (stateChanged) {
                    this.cornerImage = null;
                    this.headerImage = null;
                    this.panelImage = null;
                    this.frameImage = null;
                    this.boardImage = null;
                    this.starImage = null;
                    this.lockedImage = null;
                    this.levelOn = null;
                    this.levelOff = null;
                    this.cellLocked = null;
                    this.cellDone = null;
                    this.cellFlatB = null;
                    this.cellFlatA = null;
                    this.worldOn = null;
                    this.worldOff = null;
                    this.starFull = null;
                    this.starEmpty = null;
                    this.iconOn1 = null;
                    this.iconOff1 = null;
                    this.iconOn0 = null;
                    this.iconOff0 = null;
                    this.iconOn2 = null;
                    this.iconOff2 = null;
                    ResourceLoader.loadImages(new int[] { 61, 8, 36, 37, 38, 39, 40, 41, 42, 43, 46, 47, 48, 49, 50, 51, 52, 53, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82 });
                    this.topBarImage = ResourceLoader.images[61];
                    this.particleImage = ResourceLoader.images[8];
                    this.arrowLeftOff = ResourceLoader.images[36];
                    this.arrowLeftOn = ResourceLoader.images[37];
                    this.arrowRightOff = ResourceLoader.images[38];
                    this.arrowRightOn = ResourceLoader.images[39];
                    this.iconOff6 = ResourceLoader.images[40];
                    this.iconOn6 = ResourceLoader.images[41];
                    this.iconOff7 = ResourceLoader.images[42];
                    this.iconOn7 = ResourceLoader.images[43];
                    this.iconOff9 = ResourceLoader.images[46];
                    this.iconOn9 = ResourceLoader.images[47];
                    this.iconOff11 = ResourceLoader.images[48];
                    this.iconOn11 = ResourceLoader.images[49];
                    this.iconOff10 = ResourceLoader.images[50];
                    this.iconOn10 = ResourceLoader.images[51];
                    this.iconOff5 = ResourceLoader.images[52];
                    this.iconOn5 = ResourceLoader.images[53];
                    this.bottomBarImage = ResourceLoader.images[62];
                    this.hintLeftImage = ResourceLoader.images[63];
                    this.hintRightImage = ResourceLoader.images[64];
                    this.hintTokenA = ResourceLoader.images[65];
                    this.hintTokenB = ResourceLoader.images[66];
                    this.boardBgImage = ResourceLoader.images[67];
                    this.centerImage = ResourceLoader.images[68];
                    this.diskOffSide = ResourceLoader.images[69];
                    this.diskOnSide = ResourceLoader.images[70];
                    this.diskOffCenter = ResourceLoader.images[71];
                    this.diskOnCenter = ResourceLoader.images[72];
                    this.pieceTileA = ResourceLoader.images[73];
                    this.pieceTileB = ResourceLoader.images[74];
                    this.cellIdle = ResourceLoader.images[75];
                    this.cellActive = ResourceLoader.images[76];
                    this.pieceTileC = ResourceLoader.images[77];
                    this.pieceTileD = ResourceLoader.images[78];
                    this.pieceTileE = ResourceLoader.images[79];
                    this.pieceTileF = ResourceLoader.images[80];
                    this.pieceTileG = ResourceLoader.images[81];
                    this.pieceTileH = ResourceLoader.images[82];
                    this.cellImages = new Image[] { null, this.pieceTileA, this.pieceTileE, null, this.pieceTileC, this.pieceTileG, null, null, this.pieceTileB, this.pieceTileF, null, this.pieceTileD, this.pieceTileH, null };
                    ResourceLoader.loadSprites(new int[] { 0, 1, 2, 3 });
                    this.smallSprite = ResourceLoader.sprites[0];
                    this.largeSprite = ResourceLoader.sprites[1];
                    this.smallFxSprite = ResourceLoader.sprites[2];
                    this.largeFxSprite = ResourceLoader.sprites[3];
                    if (!this.layoutDone[2]) {
                        this.diskW = this.diskOnSide.getWidth();
                        this.diskH = this.diskOnSide.getHeight();
                        this.diskOnW = this.diskOnCenter.getWidth();
                        this.diskOnH = this.diskOnCenter.getHeight();
                        this.cellUnit = this.pieceTileC.getWidth();
                        // The 220 band uses a gap one pixel tighter.
                        this.cellUnitGap = this.pieceTileC.getHeight() - (this.cellUnit << 1);
                        if (this.screenH > 208 && this.screenH <= 307) {
                            --this.cellUnitGap;
                        }
                        this.hintLeftW = this.hintLeftImage.getWidth();
                        this.hintLeftH = this.hintLeftImage.getHeight();
                        this.cellPaddingX = this.hintRightImage.getWidth();
                        this.cellPaddingY = this.hintRightImage.getHeight();
                        final int tokenWidth = this.hintTokenA.getWidth();
                        final int barHeight = this.topBarImage.getHeight();
                        this.arrowX1 = this.centerX + this.arrowOffset1;
                        this.arrowY1 = this.screenY + (barHeight >> 1) + this.arrowDY1;
                        this.arrowX2 = this.centerX + this.arrowOffset2;
                        this.arrowY2 = this.screenY + (barHeight >> 1) + this.arrowDY2;
                        this.arrowX3 = this.centerX + this.arrowOffset3;
                        this.arrowY3 = this.screenY + (barHeight >> 1) + this.arrowDY3;
                        // The level box sits left of the first token and the moves box right of
                        // the last, each half a token plus two pads away.
                        this.hintLeftX = this.centerX + this.arrowOffset1 - (tokenWidth >> 1) - (this.smallPad << 1) - (this.hintLeftW >> 1);
                        this.hintRightX = this.centerX + this.arrowOffset3 + (tokenWidth >> 1) + (this.smallPad << 1) + (this.cellPaddingX >> 1);
                        int arrowShift = 0;
                        if (this.screenH <= 307) {
                            this.hintTopY = this.screenY;
                            this.hintRightY = this.screenY;
                        }
                        else if (this.screenH <= 432) {
                            this.hintTopY = this.screenY + this.smallPad;
                            this.hintRightY = this.screenY + this.smallPad;
                            arrowShift = 2;
                        }
                        else {
                            this.hintTopY = this.screenY + (barHeight >> 1) - (this.hintLeftH >> 1);
                            this.hintRightY = this.screenY + (barHeight >> 1) - (this.cellPaddingY >> 1);
                        }
                        if (this.screenH > 307) {
                            final int arrowWidth = this.arrowLeftOff.getWidth();
                            final int arrowHeight = this.arrowLeftOff.getHeight();
                            // The arrows sit inside the level box's left and right ends, inset by
                            // hintInset.
                            this.prevRect = new LevelCell(this.hintLeftX + this.hintDX - (this.hintLeftW >> 1) + this.hintInset, this.hintTopY + (this.hintLeftH >> 1) - (arrowHeight >> 1) + arrowShift, arrowWidth, arrowHeight);
                            this.nextRect = new LevelCell(this.hintLeftX + this.hintDX + (this.hintLeftW >> 1) - this.hintInset - arrowWidth, this.hintTopY + (this.hintLeftH >> 1) - (arrowHeight >> 1) + arrowShift, arrowWidth, arrowHeight);
                        }
                        final int boardTop = this.screenY + this.topBarImage.getHeight();
                        final int boardBottom = this.screenY + this.screenH - this.bottomBarImage.getHeight();
                        this.boardCenterX = this.screenX + this.screenW - (this.boardBgImage.getWidth() >> 1);
                        this.boardCenterY = boardTop + (boardBottom - boardTop >> 1);
                        final int width = this.buttonOff.getWidth();
                        final int height = this.buttonOff.getHeight();
                        int bodyTop;
                        // Three pause buttons, centred in the card body below its title.
                        final int menuTop = (bodyTop = this.cardY + this.titleH + (this.bodyMargin >> 1)) + ((this.cardY + this.boardHeight - this.bodyMargin - bodyTop >> 1) - (3 * (height + this.cellGap) - this.cellGap >> 1));
                        for (int i = 0; i < this.creditRects.length; ++i) {
                            this.creditRects[i] = new LevelCell(this.centerX - (width >> 1), menuTop + i * (height + this.cellGap), width, height);
                        }
                        this.layoutDone[2] = true;
                    }
                    ResourceLoader.finishImages();
                    ResourceLoader.finishSprites();
                }
                // Runs on every board entry: the pieces from loadLevel are laid out and the first
                // piece is selected.
                this.cellRects = new LevelCell[this.cells.length];
                for (int i = 0; i < this.cells.length; ++i) {
                    this.cellRects[i] = this.layoutCell(this.cells[i]);
                }
                this.selectCell(this.cells[0]);
                break;
            }
        }
        this.busy = false;
    }
    
    /**
     * Sets menuKind with its soft keys or buttons and resets the cursor. Kind 0 picks soft keys by
     * state; kinds 1 and 3 offer actions 0 and 1; kinds 2 and 4 offer only back (3). Kind 5 builds
     * the complete-panel buttons and leaves the board soft keys in place.
     */
    private void setMenuLayout(final int kind, final int state, final int subState) {
        this.cursorRow = 0;
        this.cursorCol = 0;
        switch (kind) {
            case 0: {
                if (state == 1) {
                    if (subState == 0) {
                        this.buttonIds = new int[] { -1, -1, -1, 2 };
                    }
                    else {
                        this.buttonIds = new int[] { -1, -1, -1, 3 };
                    }
                    break;
                }
                if (state == 2) {
                    this.buttonIds = new int[] { 8, 6, 9, 7 };
                    break;
                }
                this.buttonIds = new int[] { -1, -1, -1, -1 };
                break;
            }
            case 1:
            case 3: {
                this.buttonIds = new int[] { 0, -1, -1, 1 };
                break;
            }
            case 2: {
                this.buttonIds = new int[] { -1, -1, -1, 3 };
                break;
            }
            case 4: {
                this.buttonIds = new int[] { -1, -1, -1, 3 };
                break;
            }
            case 5: {
                // Buttons are 11 (grid) and 10 (restart), plus 5 (next) unless this is the last
                // level. The cursor starts on next, or on the first button after level 59.
                final boolean lastLevel = (this.levelIndex == 59);
                if (lastLevel) {
                    this.menuIds = new int[] { 11, 10 };
                }
                else {
                    this.menuIds = new int[] { 11, 10, 5 };
                }
                this.solvedRects = new LevelCell[this.menuIds.length];
                final int width = this.iconOff11.getWidth();
                final int height = this.iconOff11.getHeight();
                // Buttons share panelW equally: with panelW 153 and three buttons, each slot is 51
                // wide with the icon centred in it. All sit panelH below the centre, less half the
                // icon height.
                int slotX = this.centerX - (this.panelW >> 1);
                final int slotY = this.centerY + this.panelH - (height >> 1);
                final int slotWidth = this.panelW / this.solvedRects.length;
                for (int i = 0; i < this.solvedRects.length; ++i) {
                    this.solvedRects[i] = new LevelCell(slotX + (slotWidth >> 1) - (width >> 1), slotY, width, height);
                    slotX += slotWidth;
                }
                this.cursorRow = 0;
                this.cursorCol = (lastLevel ? 0 : 2);
                break;
            }
        }
        this.menuKind = kind;
    }
    
    /**
     * Changes only the overlay kind, keeping state and subState.
     */
    private void setScreen(final int kind) {
        this.setMenuLayout(kind, this.state, this.subState);
    }
    
    /**
     * Sets pieceImage to the icon for a button id, lit while pendingAction matches, and sets
     * pieceLabel to its caption or to empty. Id 5 uses its own icon with the hint caption on the
     * complete panel and the right arrow elsewhere; id 6 puts the hint count in its label.
     */
    private void setPieceImage(final int buttonId) {
        this.pieceLabel = "";
        switch (buttonId) {
            case 0: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn0 : this.iconOff0);
                break;
            }
            case 1: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn1 : this.iconOff1);
                break;
            }
            case 2: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn2 : this.iconOff2);
                break;
            }
            case 3: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn3 : this.iconOff3);
                break;
            }
            case 4: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.arrowLeftOn : this.arrowLeftOff);
                break;
            }
            case 5: {
                if (this.menuKind == 5) {
                    this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn5 : this.iconOff5);
                    this.pieceLabel = this.hintLabel;
                    break;
                }
                this.pieceImage = ((this.pendingAction == buttonId) ? this.arrowRightOn : this.arrowRightOff);
                break;
            }
            case 6: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn6 : this.iconOff6);
                this.pieceLabel = new StringBuffer().append(this.progressLabel).append(" (").append(String.valueOf(Progress.hints)).append(")").toString();
                break;
            }
            case 7: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn7 : this.iconOff7);
                this.pieceLabel = this.statusText;
                break;
            }
            case 8: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn3 : this.iconOff3);
                this.pieceLabel = this.bonusLabel;
                break;
            }
            case 9: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn9 : this.iconOff9);
                this.pieceLabel = this.creditsLabel;
                break;
            }
            case 10: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn10 : this.iconOff10);
                this.pieceLabel = this.creditsLabel;
                break;
            }
            case 11: {
                this.pieceImage = ((this.pendingAction == buttonId) ? this.iconOn11 : this.iconOff11);
                this.pieceLabel = this.buttonLabel1;
                break;
            }
        }
    }
    
    /**
     * Pops the last move, reselects its piece and slides it back the recorded distance in the
     * reversed direction, one cell at a time. The move counter then goes down by one.
     */
    private void undo() {
        if (this.undoCount > 0) {
            final LevelCell cell = this.undoCells[--this.undoCount];
            final int dir = this.undoDirs[this.undoCount];
            final int count = this.undoCounts[this.undoCount];
            this.selectCell(cell);
            for (int i = 0; i < count; ++i) {
                this.slideSelected(dir);
            }
            --this.moves;
        }
    }
    
    /**
     * Row-major index into occupancy: on a 6 board, row 2, column 3 is 15.
     */
    private int cellIndex(final int row, final int col) {
        return this.boardSide * row + col;
    }
    
    // Reads the next hint move (piece origin, direction, distance) and starts dragging that piece
    private void playHintStep() {
        // Each step takes four digits: two for the piece origin, then direction and distance.
        // Digits 1, 4, 2, 3 move the piece whose origin is 14 down by 3. Past the end of the
        // record nothing happens.
        if (this.stepCount < this.hintSteps.length) {
            LevelCell target = null;
            final int origin = this.hintSteps[this.stepCount++] * 10 + this.hintSteps[this.stepCount++];
            this.dragDir = this.hintSteps[this.stepCount++];
            this.dragMax = this.hintSteps[this.stepCount++];
            // If no origin matches, animCell is left at the last piece.
            for (int i = 0; i < this.cells.length; ++i) {
                this.animCell = this.cells[i];
                if (this.animCell.origin == origin) {
                    break;
                }
            }
            // target is the piece's end position, used only to place the marker sprite.
            switch (this.dragDir) {
                case 0: {
                    target = new LevelCell(this.animCell.x - this.dragMax, this.animCell.y, this.animCell.width, this.animCell.height);
                    break;
                }
                case 1: {
                    target = new LevelCell(this.animCell.x, this.animCell.y + this.dragMax, this.animCell.width, this.animCell.height);
                    break;
                }
                case 2: {
                    target = new LevelCell(this.animCell.x + this.dragMax, this.animCell.y, this.animCell.width, this.animCell.height);
                    break;
                }
                case 3: {
                    target = new LevelCell(this.animCell.x, this.animCell.y - this.dragMax, this.animCell.width, this.animCell.height);
                    break;
                }
            }
            final int area = this.animCell.width * this.animCell.height;
            final LevelCell targetRect = this.layoutCell(target);
            // Area-2 pieces use the small sprites and others the large ones; vertical pieces are
            // rotated with transform 5.
            if (area == 2) {
                this.activeSprite = this.smallSprite;
                this.overlaySprite = this.smallFxSprite;
            }
            else {
                this.activeSprite = this.largeSprite;
                this.overlaySprite = this.largeFxSprite;
            }
            if (this.animCell.width >= this.animCell.height) {
                this.activeSprite.setTransform(0);
                this.overlaySprite.setTransform(0);
            }
            else {
                this.activeSprite.setTransform(5);
                this.overlaySprite.setTransform(5);
            }
            this.overlaySprite.setPosition(targetRect.x, targetRect.y);
            // Selects the piece and picks it up at once; the player then slides and drops it to
            // move on to the next step.
            this.selectCell(this.animCell);
            this.moveSelected();
        }
    }
    
    /**
     * True on the board with no overlay.
     */
    private boolean isPlaying() {
        if (this.state == 2 && this.menuKind == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Undo needs normal play, no held piece and at least one recorded move.
     */
    private boolean canUndo() {
        if (this.isPlaying() && !this.solving && !this.dragging && this.undoCount > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * pageIndex is the level grid's page number here: with 12-cell pages, page 2 starts at level
     * 24.
     */
    private int slotIndex(final int index) {
        return this.pageIndex * this.gridSize + index;
    }
    
    /**
     * Slot across all worlds, 60 per world: world 2, level 7 is slot 127.
     */
    private int levelSlot(final int level) {
        return this.worldIndex * 60 + level;
    }
    
    /**
     * Draws with the given font, with anchor and align OR-ed together: 2 and 1 give VCENTER |
     * HCENTER, and 32 and 4 give BOTTOM | LEFT.
     */
    private void drawText(final Graphics graphics, final int font, final String text, final int x, final int y, final int anchor, final int align) {
        this.fonts[font].drawChars(graphics, text.toCharArray(), x, y, anchor | align);
    }
    
    /**
     * Splits text into lines narrower than maxWidth, measured with font 2. Each pass cuts at the
     * last space, dropping words until the line fits; a word with no space is trimmed one char at
     * a time and hyphenated. The rest is wrapped again, and the final remainder is appended.
     */
    private String[] wrapText(String text, final int font, final int maxWidth) {
        String[] lines = new String[1];
        int count = 0;
        int cut;
        for (; this.measureText(text, 2) >= maxWidth; text = text.substring(cut)) {
            String line = text;
            do {
                final int space;
                if ((space = line.lastIndexOf(32)) == -1) {
                    for (; this.measureText(line, 2) >= maxWidth; line = line.substring(0, line.length() - 1)) {}
                    // The last fitting char gives way to the hyphen and starts the next line:
                    // abcdefgh that fits as abcdef becomes abcde-, and the rest starts at f.
                    cut = (line = new StringBuffer().append(line.substring(0, line.length() - 1)).append("-").toString()).length() - 1;
                }
                else {
                    // cut skips the space itself.
                    cut = (line = line.substring(0, space)).length() + 1;
                }
            } while (this.measureText(line, 2) >= maxWidth);
            lines = appendLine(lines, line, count++);
        }
        return appendLine(lines, text, count);
    }
    
    /**
     * Returns a copy one entry longer with line at index; the first call copies the single null
     * slot and overwrites it.
     */
    private static String[] appendLine(final String[] lines, final String line, final int index) {
        final String[] grown = new String[index + 1];
        System.arraycopy(lines, 0, grown, 0, lines.length);
        grown[index] = line;
        return grown;
    }
    
    private int measureText(final String text, final int font) {
        return this.fonts[font].charsWidth(text.toCharArray());
    }
    
    private int lineHeight(final int font) {
        return this.fonts[font].getHeight();
    }
}
