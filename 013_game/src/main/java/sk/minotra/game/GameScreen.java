/*
 * Runs a tap-to-jump side-scrolling game and all its menus from one object. update advances the
 * current screen each tick, render draws it, and onKey, onPointerPress, handleDrag and
 * handleRelease turn input into state changes. The pair screenState and subState selects the
 * behaviour in every one of these methods: 0 is startup, 1 is the main menu and its panels, and 2
 * is the game with its countdown, run, summary and in-game menu. setState switches the pair and
 * loads the timers, strings and text layout the new screen needs; reset also sets both to 0.
 * initGame must run before any state 1 or 2 screen, because it computes the layout, speeds and
 * sizes they read, and restartLevel then places the obstacles for each run.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.GameCanvas;
import sk.minotra.Music;
import sk.minotra.Resources;
import sk.minotra.Settings;
import sk.minotra.X;
import sk.minotra.util.BitmapFont;
import sk.minotra.util.Initializer;
import sk.minotra.util.Keys;
import sk.minotra.util.Randomizer;
import sk.minotra.util.Rect;
import sk.minotra.util.TextWrapper;

public final class GameScreen implements GameListener {

    /**
     * Host canvas. update checks isPaused on it and calls repaint at the end of each tick that is
     * not skipped.
     */
    private GameCanvas canvas;
    private BitmapFont smallFont;
    private BitmapFont mediumFont;
    private BitmapFont largeFont;
    private BitmapFont scoreFont;

    /**
     * Number of main menu items, 4 or 5, fixed in setState(0, 4). initGame builds menuRects with
     * this count and divides by menuItemCount - 1 + 6, and moveSelection wraps over it on the main
     * menu, so it must be set before initGame runs.
     */
    private int menuItemCount;
    /**
     * Tick counter for pulse. The offset changes only when the counter passes 1, so the highlight
     * moves on every second call.
     */
    private int frameCounter = 0;
    /**
     * Ticks left before another point can be scored. It is set to 20 after each point, so an
     * obstacle whose scoring window lasts several ticks counts once.
     */
    private int scoreCooldown = 0;
    /**
     * Top and bottom of the visible text area in the scrolling text panel. setState sets them, and
     * drawTextPanel uses them for the clip, the line positions and the two scroll hints.
     */
    private int clipTop = 0;
    private int clipBottom = 0;
    /**
     * Address opened by openBuyPage. setState(0, 4) reads it from a language-specific application
     * property and sets it to null when the lookup throws; the fifth menu item needs it to be
     * non-null.
     */
    private String buyUrl;
    /**
     * Comma-separated application property. When one of its trimmed entries starts with menu, the
     * main menu gets its fifth item.
     */
    private String buySetup;
    /**
     * Set together with menuItemCount = 5, and read when the main menu labels load to fill
     * menuLabels[4].
     */
    private boolean hasExtraMenuItem = false;
    /**
     * While set, render paints a white frame over everything and then clears it. endGame is the
     * only method that sets it.
     */
    private boolean flashPending = false;
    /**
     * Raised around resource loading, text wrapping and initGame. While it is set, update returns
     * at once and drawTextPanel skips the text.
     */
    private boolean loading = false;
    /**
     * Top-level screen: 0 is startup (load, layout, logo, language, sound question), 1 the main
     * menu and its panels, 2 the game. subState picks the screen within it, and the switches in
     * update, render and the input handlers use both.
     */
    private int screenState;
    /**
     * Countdown digits shown in substate 2,0. updateTimerText rebuilds them from timeLeft.
     */
    private String timerText;
    /**
     * Milliseconds left in the pre-run countdown. It is set to 3000 on entry to substate 2,0 and
     * reduced by delta on each tick.
     */
    private int timeLeft;
    private int subState;
    /**
     * Cursor in the main menu and in the three-item in-game menu. Both menus share it, so the
     * paths back to the main menu from the game and the path into the in-game menu reset it to 0.
     */
    private int selectedIndex;
    /**
     * Vertical gap between main menu buttons. initGame computes it and keeps it at least 1.
     */
    private int lineSpacing;
    /**
     * Horizontal wobble of the highlighted button or language cursor. pulse moves pulseOffset by
     * pulseStep towards ±2 * pulseStep and flips pulseDirection at each end.
     */
    private int pulseDirection;
    private int pulseOffset;
    private int pulseStep;
    /**
     * Sky fill colours. The game world screens index them by skinIndex, and every other screen
     * uses entry 2.
     */
    private int[] backgroundColors = new int[]{16377763, 5502418, 6876636};
    /**
     * Fill colours of the water band under the wave tiles, indexed by skinIndex on the game world
     * screens.
     */
    private int[] lineColors = new int[]{12901488, 14461861, 12901488};
    /**
     * Score bands. randomObstacleY widens the gap range as the score passes them, and bestLevelFor
     * turns the best score into 0..3, which indexes the four medalImages.
     */
    private byte[] scoreThresholds = new byte[]{10, 20, 30};
    /**
     * Maps the chosen character 0..5 to skinIndex 0 or 1. skinIndex picks the sky, ground, water and
     * in-game music.
     */
    private byte[] characterSkins = new byte[]{0, 0, 1, 0, 1, 1};
    //images
    private Image logoImage;
    private Image titleImage;
    private Image titleTileImage;
    private Image backImage;
    private Image bottomBarImage;
    private Image nextImage;
    private Image prevImage;
    private Image soundImage;
    /**
     * Ground strips. Entries 0 and 1 follow skinIndex during a run and rest on the water; entry 2
     * is drawn at the very bottom behind the menus.
     */
    private Image[] groundImages = new Image[3];
    private Image obstacleTile;
    private Image obstacleTop;
    private Image obstacleBottom;
    private Image[] medalImages = new Image[4];
    /**
     * Wave tiles per skin. initGame sizes the wave strip from entry 0's width, while the scrolling
     * in update uses the current skin's width.
     */
    private Image[] waveImages = new Image[2];
    //sprites
    private Sprite languageSprite;
    /**
     * frameSprite and buttonSprite each hold the nine border pieces that drawFramedBox expects.
     * frameSprite frames the large panels; buttonSprite frames buttons, headers and text boxes.
     */
    private Sprite frameSprite;
    /**
     * One sprite per selectable character. Frames 0 and 1 form the animation that frameIndex
     * selects.
     */
    private Sprite[] characterSprites = new Sprite[6];
    private Sprite buttonSprite;
    private Sprite arrowSprite;
    private Sprite scrollHintSprite;
    //level
    private int score;
    /**
     * Score shown in the summary box. It starts at 0, and the summary tick counts it up to score.
     */
    private int displayedScore;
    private int selectedCharacter;
    /**
     * Upward speed in pixels per tick that jump gives. initGame computes it from the height of
     * character 0.
     */
    private int jumpSpeed;
    /**
     * Frame of the player sprite. animateFrame toggles it between 0 and 1, endGame sets it to 0
     * and entering the summary sets it to 1.
     */
    private int frameIndex;
    /**
     * Ticks since the last frame change. animateFrame flips frameIndex on every third tick.
     */
    private int stepCounter = 0;
    /**
     * Pixels per tick that obstacles and wave tiles move left: 8, 4 or 2 depending on screen size.
     */
    private int scrollSpeed;
    /**
     * Player speed in pixels per tick, added to playerRect.y; negative values move up. Gravity
     * raises it, and it is capped at the player height.
     */
    private int verticalSpeed;
    /**
     * Gravity in fixed point. Each tick adds accelStep to velocityRemainder, and every
     * accelDivisor units become one more pixel per tick of speed; the rest stays in
     * velocityRemainder.
     */
    private int accelStep;
    private int accelDivisor;
    private int velocityRemainder;
    /**
     * Height of the water band at the screen bottom. The run ends when the player reaches
     * GameCanvas.height - bottomMargin, and the bottom obstacle columns stop there.
     */
    private int bottomMargin;
    /**
     * Top of the title banner image. drawTitleBanner fills the space above it with tiles.
     */
    private int titleY;
    /**
     * x of the first obstacle centre when a run starts: 1.5 times the screen width, or 1.5 times
     * the height in landscape.
     */
    private int obstacleStartX;
    /**
     * Smallest y a gap centre can take. randomObstacleY adds a random amount to it, so gaps are
     * never placed above this line.
     */
    private int minGapCenterY;
    /**
     * Distance between obstacle centres, three tile widths. The five obstacles span 5 *
     * obstacleSpacing, which is how far a recycled obstacle jumps.
     */
    private int obstacleSpacing;
    /**
     * Vertical opening between the two caps of an obstacle, centred on obstacleY.
     */
    private int gapHeight;
    private int gapCenterRange;
    /**
     * Ground tiles drawn side by side: width / tile width + 1, so a partial tile covers the right
     * edge.
     */
    private int groundTileCount;
    /**
     * Number of wave tiles. waveX holds their x positions; they scroll with the obstacles and wrap
     * around in update.
     */
    private int waveCount;
    private int[] waveX;
    /**
     * Vertical offset added to the player sprite during the countdown only. The bob fields below
     * step it in fixed point.
     */
    private int bobOffset;
    private int bobDirection;
    private int bobStep;
    private int bobAccumulator;
    private int bobThreshold;
    private int bobRange;
    /**
     * Five obstacles: obstacleX holds the centre x and obstacleY the gap centre y. The arrays are
     * used as a ring, and an obstacle that leaves on the left is moved behind the others.
     */
    private int[] obstacleX = new int[5];
    private int[] obstacleY = new int[5];
    /**
     * 0 or 1, taken from characterSkins when a run starts. It selects the sky colour, ground,
     * waves, water colour and the game music.
     */
    private int skinIndex = 0;
    /**
     * True after a crash or when the summary opens. It stops scrolling, scoring, collision tests
     * and animation, and blocks jump and openGameMenu; restartLevel clears it.
     */
    private boolean gameOver = false;
    /**
     * Main menu buttons, one per item. subMenuRects holds the three in-game menu buttons, laid out
     * just below the first three main menu rows.
     */
    private Rect[] menuRects;
    private Rect[] subMenuRects;
    /**
     * Player position (top-left corner) and sprite size. x stays at a quarter of the width; only y
     * changes during a run.
     */
    private Rect playerRect;
    /**
     * The four parts of the obstacle being tested: top cap, bottom cap, top column and bottom
     * column. They are rebuilt for every obstacle on every tick.
     */
    private Rect[] obstacleRects = new Rect[4];
    private Rect[] characterRects = new Rect[6];
    /**
     * Button under the character box. It shows subtitleText and starts a run when tapped on the
     * character select and summary screens.
     */
    private Rect backRect;
    /**
     * Title button near the top of the text panels and the summary.
     */
    private Rect headerRect;
    /**
     * Box for short wrapped texts. layoutText resizes its height to fit the wrapped lines.
     */
    private Rect textRect;
    private int characterCellWidth;
    private int characterCellHeight;
    private int characterBoxWidth;
    private int characterBoxHeight;
    private int characterBoxY;
    /**
     * Centre y, width and height of the summary box. The box sits halfway between headerRect and
     * backRect.
     */
    private int headerTextY;
    private int headerWidth;
    private int headerHeight;
    /**
     * Level and best score as shown. initGame copies them from Settings, and during the summary
     * they are stepped up to the newly stored values.
     */
    private int bestLevel;
    private int bestScore;
    /**
     * Summary progress, 0 to 5. update raises it every 500 ms and holds it at phase 2 until the
     * shown values match. render reveals more as it grows, and summary input is accepted from
     * phase 3.
     */
    private int phase = 0;
    private int phaseTimer = 0;
    /**
     * Name and version panel: centre y, width and total height, from initGame.
     */
    private int panelY;
    private int panelWidth;
    private int panelHeightTotal;
    /**
     * Scrolling text panel: centre y, width and height, from initGame. isInsideTextPanel tests
     * against the same box.
     */
    private int panelCenterY;
    private int panelCenterWidth;
    private int panelCenterHeight;
    /**
     * Fling speed of the panel text in pixels per tick. Drags add to it and updateTextScroll
     * decays it.
     */
    private int scrollVelocity = 0;
    /**
     * How far the panel text is scrolled, kept within 0..scrollMax by updateTextScroll.
     */
    private int scrollOffset = 0;
    /**
     * Largest scroll offset: text height minus visible height. It is zero or less when the text
     * fits.
     */
    private int scrollMax = 0;
    /**
     * True while a drag that began inside the text panel is in progress.
     */
    private boolean dragging = false;
    /**
     * Number of textLayout lines to draw. setState resets it to 1 before each screen sets it
     * again.
     */
    private int lineCount = 1;
    private String titleText;
    private String subtitleText;
    private String scoreLabel;
    /**
     * Label slots reused per screen. menuLabels holds the main or in-game menu; infoLabels holds
     * the sound on and off words, the name and version lines or the summary labels, whichever
     * screen set them last.
     */
    private String[] menuLabels = new String[5];
    private String[] infoLabels = new String[3];
    /**
     * Wrapped text of the current text box or text panel.
     */
    private TextWrapper textLayout;
    /**
     * Milliseconds the logo stays on screen, 3000 on entry to substate 0,2.
     */
    private int introTimer;
    /**
     * Language codes in button order. setState(0, 4) indexes them with selectedButton.
     */
    private static String[] languageCodes = new String[]{"en", "de", "fr", "es", "pt"};
    /**
     * The language sprite frame drawn for each language button, in languageCodes order.
     */
    private static final int[] languageButtonFrames = new int[]{5, 4, 1, 3, 2};
    /**
     * The language buttons, in languageCodes order: index 0 is centred on the top row, 1 and 2
     * form the middle row, and 3 and 4 the bottom row. moveLanguageCursor relies on this order.
     */
    private Rect[] languageButtonRects = new Rect[5];
    /**
     * Highlighted language button, 0..4. moveLanguageCursor moves it, and a tap sets it directly.
     */
    private int selectedButton;
    /**
     * There is one table per character, 0..5 for A..F. Each table is read as three groups of four
     * values (x, y, width, height), in fifteenths of the sprite width and ninths of its height;
     * row E uses sixteenths and tenths. Only the first 12 entries are read.
     */
    private byte[] hitBoxTableA = new byte[]{0, 0, 5, 8, 2, 4, 11, 5, 13, 5, 3, 3};
    private byte[] hitBoxTableB = new byte[]{1, 0, 7, 6, 3, 6, 3, 2, 6, 4, 10, 5};
    private byte[] hitBoxTableC = new byte[]{2, 2, 7, 7, 8, 0, 5, 6, 13, 2, 3, 3};
    private byte[] hitBoxTableD = new byte[]{1, 0, 4, 8, 3, 3, 7, 6, 10, 3, 6, 4};
    private byte[] hitBoxTableE = new byte[]{0, 2, 5, 4, 5, 0, 7, 9, 12, 2, 5, 5};
    private byte[] hitBoxTableF = new byte[]{1, 4, 12, 5, 7, 0, 3, 3, 5, 3, 11, 5};
    /**
     * The player's three hit boxes, rebuilt from the character's table before each collision test.
     */
    private Rect[] hitBoxes = new Rect[3];

    /**
     * Stores the canvas only. Resources are loaded by the first update, in substate 0,0.
     */
    public GameScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Advances one tick of the current screen, with delta as the elapsed milliseconds used by the
     * timers, then asks for a repaint. It returns early, without repainting, while the canvas is
     * paused or loading is set.
     */
    public final void update(long delta) {
        if (canvas.isPaused()) {
            return;
        }
        if (loading) {
            return;
        }
        switch (screenState) {
            // Startup runs through substates 0 to 3 here. Substate 4, the sound question, has no
            // tick logic and waits for input.
            case 0: {
                switch (subState) {
                    case 0: {
                        // loading stays raised for the whole load, so other calls return early
                        // meanwhile. It is cleared only after setState has moved on to substate 1.
                        loading = true;
                        Resources.loadFonts(new int[]{0, 1, 2, 3});
                        smallFont = Resources.fonts[0];
                        mediumFont = Resources.fonts[1];
                        largeFont = Resources.fonts[2];
                        scoreFont = Resources.fonts[3];
                        // Images are stored by resource index. groundImages[2] takes index 9,
                        // while the two skin strips take 10 and 11.
                        Resources.loadImages(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 9, 12, 13, 14, 15, 16, 17, 18, 19, 20});
                        logoImage = Resources.images[1];
                        titleImage = Resources.images[2];
                        titleTileImage = Resources.images[3];
                        backImage = Resources.images[4];
                        bottomBarImage = Resources.images[5];
                        nextImage = Resources.images[6];
                        prevImage = Resources.images[7];
                        soundImage = Resources.images[8];
                        groundImages[0] = Resources.images[10];
                        groundImages[1] = Resources.images[11];
                        groundImages[2] = Resources.images[9];
                        obstacleTile = Resources.images[12];
                        obstacleTop = Resources.images[13];
                        obstacleBottom = Resources.images[14];
                        medalImages[0] = Resources.images[15];
                        medalImages[1] = Resources.images[16];
                        medalImages[2] = Resources.images[17];
                        medalImages[3] = Resources.images[18];
                        waveImages[0] = Resources.images[19];
                        waveImages[1] = Resources.images[20];
                        Resources.loadSprites(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                        languageSprite = Resources.sprites[0];
                        frameSprite = Resources.sprites[1];
                        characterSprites[0] = Resources.sprites[2];
                        characterSprites[1] = Resources.sprites[3];
                        characterSprites[2] = Resources.sprites[4];
                        characterSprites[3] = Resources.sprites[5];
                        characterSprites[4] = Resources.sprites[6];
                        characterSprites[5] = Resources.sprites[7];
                        buttonSprite = Resources.sprites[8];
                        arrowSprite = Resources.sprites[9];
                        scrollHintSprite = Resources.sprites[10];
                        Initializer.init();
                        // Moving to substate 1 makes the layout below run on the next tick, when
                        // the fonts and images exist.
                        setState(0, 1);
                        loading = false;
                        break;
                    }
                    case 1: {
                        loading = true;
                        selectedButton = 0;
                        // Language buttons: one centred on top, then two rows of two. With a 240
                        // width and a 60-wide sprite, buttonSpacing is (240 - 120) / 3 = 40, so
                        // the pair sits at x 40 and 140 with 40 pixels on each side. Vertically,
                        // the three rows and four equal margins share the height above the bottom
                        // bar.
                        int buttonSpacing = (GameCanvas.width - (languageSprite.getWidth() << 1)) / 3;
                        int rowMargin = (GameCanvas.height - bottomBarImage.getHeight() - languageSprite.getHeight() * 3) / 4;
                        languageButtonRects[0] = new Rect((GameCanvas.width >> 1) - (languageSprite.getWidth() >> 1), rowMargin, languageSprite.getWidth(), languageSprite.getHeight());
                        int buttonIndex = 1;
                        for (int row = 0; row < 2; row++) {
                            int rowY = rowMargin + (row + 1) * (languageSprite.getHeight() + rowMargin);
                            languageButtonRects[buttonIndex] = new Rect(buttonSpacing, rowY, languageSprite.getWidth(), languageSprite.getHeight());
                            languageButtonRects[buttonIndex + 1] = new Rect((buttonSpacing << 1) + languageSprite.getWidth(), rowY, languageSprite.getWidth(), languageSprite.getHeight());
                            buttonIndex += 2;
                        }
                        // Text box for the sound question: 1.5 medium-font lines tall and three
                        // quarters of the width (of the height in landscape), centred on the
                        // screen.
                        int textHeight = mediumFont.getHeight() + (mediumFont.getHeight() >> 1);
                        int textWidth = GameCanvas.width - (GameCanvas.width >> 2);
                        if (GameCanvas.width > GameCanvas.height) {
                            textWidth = GameCanvas.height - (GameCanvas.height >> 2);
                        }
                        textRect = new Rect((GameCanvas.width >> 1) - (textWidth >> 1), (GameCanvas.height >> 1) - (textHeight >> 1), textWidth, textHeight);
                        pulseDirection = 1;
                        pulseOffset = 0;
                        // The wobble step scales with screen size. A 240-wide portrait screen
                        // gives 2, so the cursor swings between -4 and +4 pixels.
                        pulseStep = GameCanvas.width / 120;
                        if (GameCanvas.width > GameCanvas.height) {
                            pulseStep = GameCanvas.height / 160;
                        }
                        setState(0, 2);
                        loading = false;
                        break;
                    }
                    case 2: {
                        // The logo counts down by delta, and the language screen follows once the
                        // timer reaches zero. A key or tap cuts it to 100 ms.
                        if (introTimer > 0) {
                            introTimer = (int) (introTimer - delta);
                        } else {
                            setState(0, 3);
                        }
                        break;
                    }
                    case 3: {
                        pulse();
                        break;
                    }
                }
                break;
            }
            // Main menu: substate 0 animates the highlight and substate 1 scrolls the text panel;
            // the other panels are static.
            case 1: {
                switch (subState) {
                    case 0: {
                        pulse();
                        break;
                    }
                    case 1: {
                        updateTextScroll();
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (subState) {
                    case 0: {
                        // Bobbing during the countdown uses fixed-point steps: each tick adds
                        // bobStep, and every bobThreshold units move the sprite 1 pixel.
                        // With a step of 15 and a threshold of 10 the moves alternate 1, 2, 1, 2.
                        // The offset turns at +bobRange and -bobRange and is clamped to that
                        // range.
                        bobAccumulator += bobStep;
                        if (bobAccumulator >= bobThreshold) {
                            if (bobDirection > 0) {
                                bobOffset += bobAccumulator / bobThreshold;
                                bobAccumulator -= (bobAccumulator / bobThreshold) * bobThreshold;
                                if (bobOffset >= bobRange) {
                                    if (bobOffset > bobRange) {
                                        bobOffset = bobRange;
                                    }
                                    bobDirection = -1;
                                }
                            } else {
                                bobOffset -= bobAccumulator / bobThreshold;
                                bobAccumulator -= (bobAccumulator / bobThreshold) * bobThreshold;
                                if (bobOffset <= -bobRange) {
                                    if (bobOffset < -bobRange) {
                                        bobOffset = -bobRange;
                                    }
                                    bobDirection = 1;
                                }
                            }
                        }
                        // The sprite keeps animating while it bobs before the run.
                        animateFrame();
                        // When the countdown reaches zero, the live run starts in substate 2,1.
                        // The timer text is refreshed on every countdown tick.
                        if (timeLeft > 0) {
                            timeLeft = (int) (timeLeft - delta);
                            if (timeLeft <= 0) {
                                timeLeft = 0;
                                setState(2, 1);
                            }
                            updateTimerText();
                        }
                        break;
                    }
                    case 1: {
                        // flashPending is set by endGame and cleared only by render. On the tick
                        // after a crash, the whole physics step is skipped until the white frame
                        // has been drawn.
                        if (!flashPending) {
                            if (!gameOver) {
                                // Three hit boxes are rebuilt every tick from the selected character's
                                // table, relative to playerRect. A group (2, 1, 6, 3) on a 30x18
                                // sprite scaled by /15 and /9 gives an offset of (4, 2) and a size
                                // of 12x6.
                                switch (selectedCharacter) {
                                    case 0: {
                                        int layoutIndex = 0;
                                        for (int i = 0; i < 3; i++) {
                                            int boxX = playerRect.x + hitBoxTableA[layoutIndex] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxY = playerRect.y + hitBoxTableA[layoutIndex + 1] * characterSprites[selectedCharacter].getHeight() / 9;
                                            int boxWidth = hitBoxTableA[layoutIndex + 2] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxHeight = hitBoxTableA[layoutIndex + 3] * characterSprites[selectedCharacter].getHeight() / 9;
                                            hitBoxes[i] = new Rect(boxX, boxY, boxWidth, boxHeight);
                                            layoutIndex += 4;
                                        }
                                        break;
                                    }
                                    case 1: {
                                        int layoutIndex = 0;
                                        for (int i = 0; i < 3; i++) {
                                            int boxX = playerRect.x + hitBoxTableB[layoutIndex] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxY = playerRect.y + hitBoxTableB[layoutIndex + 1] * characterSprites[selectedCharacter].getHeight() / 9;
                                            int boxWidth = hitBoxTableB[layoutIndex + 2] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxHeight = hitBoxTableB[layoutIndex + 3] * characterSprites[selectedCharacter].getHeight() / 9;
                                            hitBoxes[i] = new Rect(boxX, boxY, boxWidth, boxHeight);
                                            layoutIndex += 4;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        int layoutIndex = 0;
                                        for (int i = 0; i < 3; i++) {
                                            int boxX = playerRect.x + hitBoxTableC[layoutIndex] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxY = playerRect.y + hitBoxTableC[layoutIndex + 1] * characterSprites[selectedCharacter].getHeight() / 9;
                                            int boxWidth = hitBoxTableC[layoutIndex + 2] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxHeight = hitBoxTableC[layoutIndex + 3] * characterSprites[selectedCharacter].getHeight() / 9;
                                            hitBoxes[i] = new Rect(boxX, boxY, boxWidth, boxHeight);
                                            layoutIndex += 4;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        int layoutIndex = 0;
                                        for (int i = 0; i < 3; i++) {
                                            int boxX = playerRect.x + hitBoxTableD[layoutIndex] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxY = playerRect.y + hitBoxTableD[layoutIndex + 1] * characterSprites[selectedCharacter].getHeight() / 9;
                                            int boxWidth = hitBoxTableD[layoutIndex + 2] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxHeight = hitBoxTableD[layoutIndex + 3] * characterSprites[selectedCharacter].getHeight() / 9;
                                            hitBoxes[i] = new Rect(boxX, boxY, boxWidth, boxHeight);
                                            layoutIndex += 4;
                                        }
                                        break;
                                    }
                                    case 4: {
                                        int layoutIndex = 0;
                                        for (int i = 0; i < 3; i++) {
                                            int boxX = playerRect.x + hitBoxTableE[layoutIndex] * characterSprites[selectedCharacter].getWidth() / 16;
                                            int boxY = playerRect.y + hitBoxTableE[layoutIndex + 1] * characterSprites[selectedCharacter].getHeight() / 10;
                                            int boxWidth = hitBoxTableE[layoutIndex + 2] * characterSprites[selectedCharacter].getWidth() / 16;
                                            int boxHeight = hitBoxTableE[layoutIndex + 3] * characterSprites[selectedCharacter].getHeight() / 10;
                                            hitBoxes[i] = new Rect(boxX, boxY, boxWidth, boxHeight);
                                            layoutIndex += 4;
                                        }
                                        break;
                                    }
                                    case 5: {
                                        int layoutIndex = 0;
                                        for (int i = 0; i < 3; i++) {
                                            int boxX = playerRect.x + hitBoxTableF[layoutIndex] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxY = playerRect.y + hitBoxTableF[layoutIndex + 1] * characterSprites[selectedCharacter].getHeight() / 9;
                                            int boxWidth = hitBoxTableF[layoutIndex + 2] * characterSprites[selectedCharacter].getWidth() / 15;
                                            int boxHeight = hitBoxTableF[layoutIndex + 3] * characterSprites[selectedCharacter].getHeight() / 9;
                                            hitBoxes[i] = new Rect(boxX, boxY, boxWidth, boxHeight);
                                            layoutIndex += 4;
                                        }
                                        break;
                                    }
                                }
                                // Only obstacles that overlap x 0 to three quarters of the width
                                // are tested, since the player stays at a quarter of the width.
                                // For obstacleY 150, gapHeight 70 and a 10-pixel cap, gapY is 115,
                                // 105, 185, 195: the caps span 105..115 and 185..195, the top
                                // column runs from -playerRect.height to 105, and the bottom
                                // column from 195 down to the water.
                                collisionCheck:
                                for (int i = 0; i < 5; i++) {
                                    if (obstacleX[i] + (obstacleBottom.getWidth() >> 1) <= 0 || obstacleX[i] - (obstacleBottom.getWidth() >> 1) >= GameCanvas.width - (GameCanvas.width >> 2)) {
                                        continue;
                                    }
                                    int[] obstacleColumnX = new int[]{obstacleX[i] - (obstacleTop.getWidth() >> 1), obstacleX[i] - (obstacleTile.getWidth() >> 1)};
                                    int[] gapY = new int[]{obstacleY[i] - (gapHeight >> 1), obstacleY[i] - (gapHeight >> 1) - obstacleTop.getHeight(), obstacleY[i] + (gapHeight >> 1), obstacleY[i] + (gapHeight >> 1) + obstacleBottom.getHeight()};
                                    obstacleRects[0] = new Rect(obstacleColumnX[0], gapY[1], obstacleTop.getWidth(), obstacleTop.getHeight());
                                    obstacleRects[1] = new Rect(obstacleColumnX[0], gapY[2], obstacleTop.getWidth(), obstacleTop.getHeight());
                                    obstacleRects[2] = new Rect(obstacleColumnX[1], -playerRect.height, obstacleTile.getWidth(), gapY[1] + playerRect.height);
                                    obstacleRects[3] = new Rect(obstacleColumnX[1], gapY[3], obstacleTile.getWidth(), GameCanvas.height - bottomMargin - gapY[3]);
                                    for (int j = 0; j < obstacleRects.length; j++) {
                                        for (int k = 0; k < hitBoxes.length; k++) {
                                            Rect hitBox = hitBoxes[k];
                                            Rect obstacleRect = obstacleRects[j];
                                            // overlap test between a hit box of the player and a part of the obstacle
                                            if (obstacleRect != null && hitBox.bottom() > obstacleRect.y && hitBox.y < obstacleRect.bottom()
                                                    && hitBox.right() > obstacleRect.x && hitBox.x < obstacleRect.right()) {
                                                // A crash cancels upward speed and clears the
                                                // gravity remainder, so the player falls from here.
                                                // endGame sets gameOver, which skips every later
                                                // collision test in this run.
                                                if (verticalSpeed < 0) {
                                                    verticalSpeed = 0;
                                                }
                                                velocityRemainder = 0;
                                                endGame();
                                                break collisionCheck;
                                            }
                                        }
                                    }
                                }
                            }
                            // The player can rise at most one height above the screen, which keeps
                            // it level with the top column's rect, since that rect starts at the
                            // same height.
                            if (playerRect.y < -playerRect.height) {
                                playerRect.y = -playerRect.height;
                            }
                            // Gravity is applied before the move. With accelStep 20 and
                            // accelDivisor 20, a jump speed of 10 becomes -9, -8 … 0, so the
                            // player rises for 9 ticks and then falls.
                            velocityRemainder += accelStep;
                            if (velocityRemainder >= accelDivisor) {
                                verticalSpeed += velocityRemainder / accelDivisor;
                                velocityRemainder -= (velocityRemainder / accelDivisor) * accelDivisor;
                                if (verticalSpeed > playerRect.height) {
                                    verticalSpeed = playerRect.height;
                                }
                            }
                            playerRect.y += verticalSpeed;
                            // Reaching the water snaps the player onto it and opens the summary.
                            // After an obstacle crash the state stays 2,1 with gameOver set, so
                            // gravity keeps acting until this check ends the run.
                            if (playerRect.bottom() >= GameCanvas.height - bottomMargin) {
                                playerRect.y = GameCanvas.height - bottomMargin - playerRect.height;
                                endGame();
                                setState(2, 2);
                            }
                            // Once gameOver is set, animateFrame does nothing, so the sprite keeps
                            // the frame endGame chose.
                            animateFrame();
                            if (!gameOver) {
                                // A wave tile that has fully left the screen moves right by the
                                // width of the whole strip. initGame sizes the strip to width /
                                // tileWidth + 3 tiles, so it always covers the screen while it
                                // scrolls.
                                for (int i = 0; i < waveCount; i++) {
                                    waveX[i] -= scrollSpeed;
                                    if (waveX[i] + waveImages[skinIndex].getWidth() < 0) {
                                        waveX[i] += waveCount * waveImages[skinIndex].getWidth();
                                    }
                                }
                            }
                            if (!gameOver) {
                                // An obstacle whose right edge has left the screen jumps ahead by
                                // the span of all five, behind the last one, and gets a new gap.
                                // With obstacleSpacing 90, x -50 becomes 400.
                                for (int i = 0; i < 5; i++) {
                                    obstacleX[i] -= scrollSpeed;
                                    if (obstacleX[i] + (obstacleBottom.getWidth() >> 1) < 0) {
                                        obstacleX[i] += 5 * obstacleSpacing;
                                        obstacleY[i] = randomObstacleY();
                                    }
                                }
                            }
                            // A point counts when the player's right edge is just past an
                            // obstacle's front edge (within 4 * scrollSpeed pixels) and the whole
                            // player is inside the gap. With scrollSpeed 4 and a front edge at
                            // 100, right edges 101..115 count; the 20-tick cooldown stops that
                            // obstacle from scoring again while the edge is still in the window.
                            if (!gameOver) {
                                if (scoreCooldown > 0) {
                                    scoreCooldown--;
                                }
                                if (scoreCooldown <= 0) {
                                    for (int i = 0; i < 5; i++) {
                                        if (obstacleX[i] + (obstacleBottom.getWidth() >> 1) <= 0 || obstacleX[i] - (obstacleBottom.getWidth() >> 1) >= GameCanvas.width - (GameCanvas.width >> 2)) {
                                            continue;
                                        }
                                        int frontEdge = obstacleX[i] - (obstacleTop.getWidth() >> 1);
                                        int[] passY = new int[]{obstacleY[i] - (gapHeight >> 1), obstacleY[i] + (gapHeight >> 1)};
                                        if (playerRect.right() > frontEdge && playerRect.right() < frontEdge + (scrollSpeed << 2) && playerRect.y >= passY[0] && playerRect.bottom() <= passY[1]) {
                                            score++;
                                            scoreCooldown = 20;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Summary timing, in milliseconds: phases 0 and 1 last 500 each. In phase 2
                    // the shown values catch up one kind at a time, and phase does not advance
                    // until all three match. Advancing stops at phase 5.
                    case 2: {
                        if (gameOver && phase < 5) {
                            if (phase == 2) {
                                // Score count-up: after 500 ms, displayedScore grows by score / 8
                                // (at least 1) on every tick, because the timer is cleared only
                                // when it reaches score. A score of 20 climbs in steps of 2 over
                                // 10 ticks.
                                if (displayedScore != score) {
                                    phaseTimer += delta;
                                    if (phaseTimer >= 500) {
                                        int increment = score >> 3;
                                        if (increment < 1) {
                                            increment = 1;
                                        }
                                        displayedScore += increment;
                                        if (displayedScore >= score) {
                                            displayedScore = score;
                                            phaseTimer = 0;
                                        }
                                    }
                                    break;
                                }
                                // Next, after another 500 ms, the best score is replaced by the
                                // stored one when this run set a new best.
                                if (bestScore != Settings.bestScore) {
                                    phaseTimer += delta;
                                    if (phaseTimer >= 500) {
                                        phaseTimer = 0;
                                        bestScore = Settings.bestScore;
                                    }
                                    break;
                                }
                                // Last, the level climbs one step per 500 ms up to the stored
                                // level, so going from 1 to 3 takes two steps.
                                if (bestLevel != Settings.bestLevel) {
                                    phaseTimer += delta;
                                    if (phaseTimer >= 500) {
                                        bestLevel++;
                                        if (bestLevel > Settings.bestLevel) {
                                            bestLevel = Settings.bestLevel;
                                        }
                                        phaseTimer = 0;
                                    }
                                    break;
                                }
                            }
                            // Shared phase clock: phase rises every 500 ms once nothing above is
                            // still catching up.
                            phaseTimer += delta;
                            if (phaseTimer >= 500) {
                                phaseTimer = 0;
                                phase++;
                            }
                        }
                        break;
                    }
                    case 3: {
                        pulse();
                        break;
                    }
                    case 4: {
                        updateTextScroll();
                        break;
                    }
                }
                break;
            }
        }
        // A repaint follows every tick that passes the paused and loading checks.
        canvas.repaint();
    }

    /**
     * Moves pulseOffset by pulseStep on every second call and reverses at ±2 * pulseStep. With
     * pulseStep 2 the offset runs 0, 2, 4, 2, 0, -2, -4, -2, 0.
     */
    private void pulse() {
        frameCounter++;
        if (frameCounter > 1) {
            frameCounter = 0;
            if (pulseDirection > 0) {
                pulseOffset += pulseStep;
                if (pulseOffset >= (pulseStep << 1)) {
                    pulseDirection = -1;
                }
            } else {
                pulseOffset -= pulseStep;
                if (pulseOffset <= -(pulseStep << 1)) {
                    pulseDirection = 1;
                }
            }
        }
    }

    /**
     * Marks the run lost only once; later calls do nothing, so a crash and a landing on the same
     * tick flash once. It also resets the sprite frame to 0.
     */
    private void endGame() {
        if (!gameOver) {
            gameOver = true;
            flashPending = true;
            frameIndex = 0;
        }
    }

    /**
     * Flips frameIndex between 0 and 1 on every third call while the run is live. stepCounter goes
     * back to 0 at each flip, so it stays below 3.
     */
    private void animateFrame() {
        if (!gameOver && stepCounter < 3) {
            stepCounter++;
            if (stepCounter >= 3) {
                stepCounter = 0;
                frameIndex = (frameIndex + 1) % 2;
            }
        }
    }

    /**
     * Draws in three passes: the content of the current screen, then the bottom bar and corner
     * button for that screen, then the pending white flash. Clearing flashPending here lets update
     * resume the physics after a crash.
     */
    public final void render(Graphics graphics) {
        switch (screenState) {
            case 0: {
                // Startup screens draw on plain white; substates 0 and 1 show nothing else.
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
                switch (subState) {
                    case 2: {
                        graphics.drawImage(logoImage, (GameCanvas.width >> 1) - (logoImage.getWidth() >> 1), (GameCanvas.height >> 1) - (logoImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    case 3: {
                        // Only the selected language button is shifted by the pulse offset.
                        for (int i = 0; i < 5; i++) {
                            int cursorXOffset = 0;
                            if (i == selectedButton) {
                                cursorXOffset = pulseOffset;
                            }
                            languageSprite.setFrame(languageButtonFrames[i]);
                            languageSprite.setPosition(languageButtonRects[i].x + cursorXOffset, languageButtonRects[i].y);
                            languageSprite.paint(graphics);
                        }
                        break;
                    }
                    case 4: {
                        drawTextBlock(graphics, textRect);
                        break;
                    }
                }
                break;
            }
            case 1: {
                drawBackground(graphics);
                drawWater(graphics);
                switch (subState) {
                    case 0: {
                        drawTitleBanner(graphics);
                        for (int i = 0; i < menuItemCount; i++) {
                            String menuText = menuLabels[i];
                            // Item 2 is the sound toggle. Its label gets the on or off word that
                            // was loaded into infoLabels for this menu.
                            if (screenState == 1 && subState == 0 && i == 2) {
                                menuText = menuText + " " + (Settings.soundOn ? infoLabels[0] : infoLabels[1]);
                            }
                            if (i == selectedIndex) {
                                drawMenuButton(graphics, menuRects[i], menuText, true);
                            } else {
                                drawMenuButton(graphics, menuRects[i], menuText, false);
                            }
                        }
                        break;
                    }
                    case 1: {
                        drawTextPanel(graphics);
                        break;
                    }
                    case 2: {
                        drawButtonText(graphics, headerRect, titleText, 2);
                        drawFramedBox(graphics, frameSprite, GameCanvas.width >> 1, panelY, panelWidth, panelHeightTotal);
                        // The logo and the two lines form a block logo height + 2.5 small-font
                        // lines tall, centred on panelY: the logo, half a line of space, then one
                        // line each from infoLabels[0] and infoLabels[1].
                        int logoAreaHeight = logoImage.getHeight() + (smallFont.getHeight() << 1) + (smallFont.getHeight() >> 1);
                        int panelTopY = panelY - (logoAreaHeight >> 1);
                        graphics.drawImage(logoImage, (GameCanvas.width >> 1) - (logoImage.getWidth() >> 1), panelTopY, Graphics.TOP | Graphics.LEFT);
                        panelTopY += logoImage.getHeight() + (smallFont.getHeight() >> 1);
                        smallFont.draw(graphics, infoLabels[0].toCharArray(), (GameCanvas.width >> 1) - (smallFont.stringWidth(infoLabels[0].toCharArray()) >> 1), panelTopY, Graphics.TOP | Graphics.LEFT);
                        panelTopY += smallFont.getHeight();
                        smallFont.draw(graphics, infoLabels[1].toCharArray(), (GameCanvas.width >> 1) - (smallFont.stringWidth(infoLabels[1].toCharArray()) >> 1), panelTopY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    case 3: {
                        drawTitleBanner(graphics);
                        drawTextBlock(graphics, textRect);
                        break;
                    }
                    case 4: {
                        drawTitleBanner(graphics);
                        drawTextBlock(graphics, textRect);
                        break;
                    }
                    case 5: {
                        drawCharacterSelect(graphics);
                        drawSubtitle(graphics);
                        break;
                    }
                }
                break;
            }
            case 2: {
                drawBackground(graphics);
                // Layering of the game world: sky and ground, then obstacles, then the water over
                // the obstacle feet, then the player. The in-game menu substates 3 to 5 get the
                // menu background instead, with no world.
                if (subState == 0 || subState == 1 || subState == 2) {
                    drawObstacles(graphics);
                }
                drawWater(graphics);
                if (subState == 0 || subState == 1 || subState == 2) {
                    int spriteYOffset = 0;
                    // Only the countdown adds bobOffset; in substates 1 and 2 the sprite sits
                    // exactly at playerRect.
                    if (subState == 0) {
                        spriteYOffset = bobOffset;
                    }
                    characterSprites[selectedCharacter].setFrame(frameIndex);
                    characterSprites[selectedCharacter].setPosition(playerRect.x, playerRect.y + spriteYOffset);
                    characterSprites[selectedCharacter].paint(graphics);
                }
                switch (subState) {
                    case 0: {
                        // The countdown digit is centred horizontally and sits one large-font line
                        // above the middle of the screen.
                        largeFont.draw(graphics, timerText.toCharArray(), (GameCanvas.width >> 1) - (largeFont.stringWidth(timerText.toCharArray()) >> 1), (GameCanvas.height >> 1) - largeFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                        drawBestScore(graphics);
                        break;
                    }
                    case 1: {
                        drawBestScore(graphics);
                        drawRunScore(graphics);
                        break;
                    }
                    case 2: {
                        // What the summary shows by phase: phase 0 keeps the in-run scores, 1 adds
                        // the title button, 2 the result box, and 3 onward the restart button and,
                        // in the second pass, the corner buttons.
                        if (phase <= 0) {
                            drawBestScore(graphics);
                            drawRunScore(graphics);
                        }
                        if (phase > 0 && gameOver) {
                            drawButtonText(graphics, headerRect, titleText, 2);
                        }
                        if (phase > 1) {
                            drawFramedBox(graphics, frameSprite, GameCanvas.width >> 1, headerTextY, headerWidth, headerHeight);
                            // Two columns, a quarter of the box width left and right of centre and
                            // pulled in by a quarter tile. The left holds infoLabels[0] over the
                            // level image; the right holds the run score and best score, each
                            // under its label.
                            int columnOffset = (GameCanvas.width >> 1) - (headerWidth >> 2) + (frameSprite.getWidth() >> 2);
                            int columnOffset2 = (GameCanvas.width >> 1) + (headerWidth >> 2) - (frameSprite.getWidth() >> 2);
                            int textBlockYOffset;
                            // bestLevel indexes medalImages, so it has to stay within 0..3.
                            // bestLevelFor returns only values in that range.
                            int level2Height = smallFont.getHeight() + medalImages[bestLevel].getHeight() + (smallFont.getHeight() >> 2);
                            int rightBlockTotalHeight = (smallFont.getHeight() << 1) + smallFont.getHeight() + (largeFont.getHeight() << 1);
                            int extraSpacing = 0;
                            // For es and pt the left column moves half a character left, or a full
                            // character on 480x640 and larger; for es the right column moves too.
                            // Both blocks shift by a fraction of a small-font line.
                            if ("es".compareTo(Resources.language) == 0) {
                                columnOffset -= smallFont.getCharWidth() >> 1;
                                if (GameCanvas.width >= 480 && GameCanvas.height >= 640) {
                                    columnOffset -= smallFont.getCharWidth() >> 1;
                                }
                                columnOffset2 -= smallFont.getCharWidth() >> 1;
                                level2Height -= smallFont.getHeight() >> 3;
                                rightBlockTotalHeight += smallFont.getHeight() >> 2;
                                extraSpacing = smallFont.getHeight() >> 2;
                            } else if ("pt".compareTo(Resources.language) == 0) {
                                columnOffset -= smallFont.getCharWidth() >> 1;
                                if (GameCanvas.width >= 480 && GameCanvas.height >= 640) {
                                    columnOffset -= smallFont.getCharWidth() >> 1;
                                }
                                level2Height -= smallFont.getHeight() >> 3;
                                rightBlockTotalHeight += smallFont.getHeight() >> 2;
                                extraSpacing = smallFont.getHeight() >> 2;
                            }
                            textBlockYOffset = headerTextY - (level2Height >> 1) + extraSpacing;
                            smallFont.draw(graphics, infoLabels[0].toCharArray(), columnOffset - (smallFont.stringWidth(infoLabels[0].toCharArray()) >> 1), textBlockYOffset, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(medalImages[bestLevel], columnOffset - (medalImages[bestLevel].getWidth() >> 1), headerTextY + (level2Height >> 1) - medalImages[bestLevel].getHeight() + extraSpacing, Graphics.TOP | Graphics.LEFT);
                            int centeredY = headerTextY - (rightBlockTotalHeight >> 1);
                            smallFont.draw(graphics, infoLabels[1].toCharArray(), columnOffset2 - (smallFont.stringWidth(infoLabels[1].toCharArray()) >> 1), centeredY, Graphics.TOP | Graphics.LEFT);
                            centeredY += smallFont.getHeight() + (smallFont.getHeight() >> 2);
                            largeFont.draw(graphics, (displayedScore + "").toCharArray(), columnOffset2 - (largeFont.stringWidth((displayedScore + "").toCharArray()) >> 1), centeredY, Graphics.TOP | Graphics.LEFT);
                            centeredY += largeFont.getHeight() + (smallFont.getHeight() >> 1);
                            smallFont.draw(graphics, infoLabels[2].toCharArray(), columnOffset2 - (smallFont.stringWidth(infoLabels[2].toCharArray()) >> 1), centeredY, Graphics.TOP | Graphics.LEFT);
                            centeredY += smallFont.getHeight() + (smallFont.getHeight() >> 2);
                            largeFont.draw(graphics, (bestScore + "").toCharArray(), columnOffset2 - (largeFont.stringWidth((bestScore + "").toCharArray()) >> 1), centeredY, Graphics.TOP | Graphics.LEFT);
                        }
                        if (phase > 2) {
                            drawSubtitle(graphics);
                        }
                        break;
                    }
                    case 3: {
                        drawTitleBanner(graphics);
                        drawGameMenu(graphics);
                        break;
                    }
                    case 4: {
                        drawTextPanel(graphics);
                        break;
                    }
                    case 5: {
                        drawTitleBanner(graphics);
                        drawTextBlock(graphics, textRect);
                        break;
                    }
                }
                break;
            }
        }
        // Second pass: the bottom bar and corner button per screen. The summary shows them only
        // from phase 3, when its input starts.
        switch (screenState) {
            case 0: {
                switch (subState) {
                    case 3: {
                        drawBottomBar(graphics);
                        break;
                    }
                    case 4: {
                        drawBottomBar(graphics);
                        drawSideButton(graphics);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (subState) {
                    case 0:
                    case 5: {
                        drawBottomBar(graphics);
                        drawSideButton(graphics);
                        break;
                    }
                    case 1:
                    case 2: {
                        drawSideButton(graphics);
                        break;
                    }
                    case 3:
                    case 4: {
                        drawBottomBar(graphics);
                        drawSideButton(graphics);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (subState) {
                    case 0: {
                        drawSideButton(graphics);
                        break;
                    }
                    case 1: {
                        drawBottomBar(graphics);
                        drawSideButton(graphics);
                        break;
                    }
                    case 2: {
                        if (phase > 2) {
                            drawBottomBar(graphics);
                            drawSideButton(graphics);
                        }
                        break;
                    }
                    case 3: {
                        drawBottomBar(graphics);
                        drawSideButton(graphics);
                        break;
                    }
                    case 4: {
                        drawSideButton(graphics);
                        break;
                    }
                    case 5: {
                        drawBottomBar(graphics);
                        drawSideButton(graphics);
                        break;
                    }
                }
                break;
            }
        }
        // Drawn last so the white covers the whole frame for this one paint.
        if (flashPending) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
            flashPending = false;
        }
    }

    private void drawBottomBar(Graphics graphics) {
        graphics.drawImage(bottomBarImage, 0, GameCanvas.height - bottomBarImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Picks the image for the bottom-right corner, the area isInsideRightButton tests. Startup
     * screens show next; the main menu shows the sound image; menu substates 3 and 4 show next;
     * other panels show prev. In the game, the countdown and run show back, the leave screen shows
     * next, and the rest show prev.
     */
    private void drawSideButton(Graphics graphics) {
        switch (screenState) {
            case 0: {
                graphics.drawImage(nextImage, GameCanvas.width - nextImage.getWidth(), GameCanvas.height - nextImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 1: {
                if (subState == 0) {
                    graphics.drawImage(soundImage, GameCanvas.width - soundImage.getWidth(), GameCanvas.height - soundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } else if (subState == 4 || subState == 3) {
                    graphics.drawImage(nextImage, GameCanvas.width - nextImage.getWidth(), GameCanvas.height - nextImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(prevImage, GameCanvas.width - prevImage.getWidth(), GameCanvas.height - prevImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            case 2: {
                if (subState != 1 && subState != 0) {
                    if (subState == 5) {
                        graphics.drawImage(nextImage, GameCanvas.width - nextImage.getWidth(), GameCanvas.height - nextImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(prevImage, GameCanvas.width - prevImage.getWidth(), GameCanvas.height - prevImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                }
                graphics.drawImage(backImage, GameCanvas.width - backImage.getWidth(), GameCanvas.height - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                break;
            }
        }
    }

    /**
     * Game world screens 2,0 to 2,2 use the skin's sky colour and ground strip resting on the
     * water. Every other screen uses entry 2, with its ground strip at the very bottom.
     */
    private void drawBackground(Graphics graphics) {
        if (screenState == 2 && (subState == 0 || subState == 1 || subState == 2)) {
            graphics.setColor(backgroundColors[skinIndex]);
            graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
            for (int i = 0; i < groundTileCount; i++) {
                graphics.drawImage(groundImages[skinIndex], i * groundImages[skinIndex].getWidth(), GameCanvas.height - bottomMargin - groundImages[skinIndex].getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        } else {
            graphics.setColor(backgroundColors[2]);
            graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
            for (int i = 0; i < groundTileCount; i++) {
                graphics.drawImage(groundImages[2], i * groundImages[2].getWidth(), GameCanvas.height - groundImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void drawWater(Graphics graphics) {
        if (screenState == 2 && (subState == 0 || subState == 1 || subState == 2)) {
            graphics.setColor(lineColors[skinIndex]);
            graphics.fillRect(0, GameCanvas.height - bottomMargin, GameCanvas.width, bottomMargin);
            for (int i = 0; i < waveCount; i++) {
                graphics.drawImage(waveImages[skinIndex], waveX[i], GameCanvas.height - bottomMargin, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Tiles upward from titleY so the banner reaches the screen top. With titleY 50 and 20-pixel
     * tiles, 3 tiles land at y 30, 10 and -10.
     */
    private void drawTitleBanner(Graphics graphics) {
        if (titleY > 0) {
            int tileRows = titleY / titleTileImage.getHeight() + 1;
            for (int row = 0; row < tileRows; row++) {
                graphics.drawImage(titleTileImage, (GameCanvas.width >> 1) - (titleTileImage.getWidth() >> 1), titleY - (row + 1) * titleTileImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawImage(titleImage, (GameCanvas.width >> 1) - (titleImage.getWidth() >> 1), titleY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the three in-game menu buttons. Item 0 is the sound toggle here, so its label gets the
     * on or off word.
     */
    private void drawGameMenu(Graphics graphics) {
        for (int i = 0; i < 3; i++) {
            String menuLabel = menuLabels[i];
            if (screenState == 2 && subState == 3 && i == 0) {
                menuLabel = menuLabel + " " + (Settings.soundOn ? infoLabels[0] : infoLabels[1]);
            }
            if (i == selectedIndex) {
                drawMenuButton(graphics, subMenuRects[i], menuLabel, true);
            } else {
                drawMenuButton(graphics, subMenuRects[i], menuLabel, false);
            }
        }
    }

    /**
     * The highlighted button's box and text both shift sideways by pulseOffset. The text is
     * centred and lifted by 1 pixel.
     */
    private void drawMenuButton(Graphics graphics, Rect rect, String text, boolean highlight) {
        int highlightOffset = 0;
        if (highlight) {
            highlightOffset = pulseOffset;
        }
        drawFramedBox(graphics, buttonSprite, rect.centerX() + highlightOffset, rect.centerY(), rect.width, rect.height);
        smallFont.draw(graphics, text.toCharArray(), rect.centerX() - (smallFont.stringWidth(text.toCharArray()) >> 1) + highlightOffset, rect.centerY() - (smallFont.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the title and panel frame, then, unless loading, the scroll hints and the visible
     * lines. Each line is placed at clipTop + i * line height - scrollOffset and drawn only if it
     * lies wholly inside the panel box; the clip trims it to the area between the hints. The clip
     * is then reset to the full screen, because the overlay pass draws outside it.
     */
    private void drawTextPanel(Graphics graphics) {
        drawButtonText(graphics, headerRect, titleText, 2);
        drawFramedBox(graphics, frameSprite, GameCanvas.width >> 1, panelCenterY, panelCenterWidth, panelCenterHeight);
        if (loading) {
            return;
        }
        // The scroll hint sprite shows frame 1 above the text when it is
        // scrolled down, and frame 0 below it when more text follows.
        if (scrollOffset > 0) {
            scrollHintSprite.setFrame(1);
            scrollHintSprite.setPosition((GameCanvas.width >> 1) - (scrollHintSprite.getWidth() >> 1), clipTop - scrollHintSprite.getHeight() - (scrollHintSprite.getHeight() >> 1));
            scrollHintSprite.paint(graphics);
        }
        if (scrollOffset < scrollMax) {
            scrollHintSprite.setFrame(0);
            scrollHintSprite.setPosition((GameCanvas.width >> 1) - (scrollHintSprite.getWidth() >> 1), clipBottom + (scrollHintSprite.getHeight() >> 1));
            scrollHintSprite.paint(graphics);
        }
        graphics.setClip(0, clipTop, GameCanvas.width, clipBottom - clipTop);
        for (int i = 0; i < lineCount; i++) {
            int lineY = clipTop + i * smallFont.getHeight() - scrollOffset;
            if (lineY > panelCenterY - (panelCenterHeight >> 1) && lineY + smallFont.getHeight() < panelCenterY + (panelCenterHeight >> 1)) {
                smallFont.draw(graphics, textLayout.getLine(i).toCharArray(), GameCanvas.width >> 1, lineY, Graphics.TOP | Graphics.HCENTER);
            }
        }
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    /**
     * Keys 2/up and 8/down move the text one small-font line, clamped to 0..scrollMax. A fling
     * then moves it by scrollVelocity. When not dragging, the speed loses height / 64 per tick
     * towards zero; while dragging it is cleared after each move, so only new drag distance
     * counts. On a 320-high screen a velocity of 17 moves 17, 12, 7 and 2 pixels, 38 in all.
     */
    private void updateTextScroll() {
        if ((Keys.isAction(1) || Keys.isKey(Canvas.KEY_NUM2)) && scrollOffset > 0) {
            scrollOffset -= smallFont.getHeight();
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
        if ((Keys.isAction(2) || Keys.isKey(Canvas.KEY_NUM8)) && scrollOffset < scrollMax) {
            scrollOffset += smallFont.getHeight();
            if (scrollOffset > scrollMax) {
                scrollOffset = scrollMax;
            }
        }
        if (scrollVelocity < 0) {
            if (scrollOffset > 0) {
                scrollOffset += scrollVelocity;
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                    scrollVelocity = 0;
                } else {
                    if (!dragging) {
                        scrollVelocity += GameCanvas.height >> 6;
                        if (scrollVelocity > 0) {
                            scrollVelocity = 0;
                        }
                    } else {
                        scrollVelocity = 0;
                    }
                }
            } else {
                scrollVelocity = 0;
            }
        }
        if (scrollVelocity > 0) {
            if (scrollOffset < scrollMax) {
                scrollOffset += scrollVelocity;
                if (scrollOffset >= scrollMax) {
                    scrollOffset = scrollMax;
                } else {
                    if (!dragging) {
                        scrollVelocity -= GameCanvas.height >> 6;
                        if (scrollVelocity >= 0) {
                            return;
                        }
                    }
                }
            }
            scrollVelocity = 0;
        }
    }

    /**
     * Strict inside test against the text panel box, centred at width / 2 and panelCenterY. Points
     * on the edge count as outside.
     */
    private boolean isInsideTextPanel(int x, int y) {
        if ((x > (GameCanvas.width >> 1) - (panelCenterWidth >> 1)) && (x < (GameCanvas.width >> 1) + (panelCenterWidth >> 1))) {
            if ((y > panelCenterY - (panelCenterHeight >> 1)) && (y < panelCenterY + (panelCenterHeight >> 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Per obstacle, the top column is tiled upward from the top cap: topSegmentY / tile height + 1
     * tiles, so it reaches past y 0. With topSegmentY 105 and 20-pixel tiles, 6 tiles land at 85,
     * 65, 45, 25, 5 and -15. The bottom column is tiled down from under the bottom cap to the
     * water, which drawWater paints over afterwards.
     */
    private void drawObstacles(Graphics graphics) {
        for (int i = 0; i < 5; i++) {
            int topSegmentY = obstacleY[i] - (gapHeight >> 1) - obstacleTop.getHeight();
            int topTileHeight = topSegmentY;
            int topRepeatCount = topTileHeight / obstacleTile.getHeight() + 1;
            for (int j = 0; j < topRepeatCount; j++) {
                graphics.drawImage(obstacleTile, obstacleX[i] - (obstacleTile.getWidth() >> 1), topSegmentY - (j + 1) * obstacleTile.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawImage(obstacleTop, obstacleX[i] - (obstacleTop.getWidth() >> 1), topSegmentY, Graphics.TOP | Graphics.LEFT);
            int bottomSegmentY = obstacleY[i] + (gapHeight >> 1) + obstacleBottom.getHeight();
            int bottomTileHeight = GameCanvas.height - bottomMargin - bottomSegmentY;
            int bottomRepeatCount = bottomTileHeight / obstacleTile.getHeight() + 1;
            for (int j = 0; j < bottomRepeatCount; j++) {
                graphics.drawImage(obstacleTile, obstacleX[i] - (obstacleTile.getWidth() >> 1), bottomSegmentY + j * obstacleTile.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawImage(obstacleBottom, obstacleX[i] - (obstacleBottom.getWidth() >> 1), bottomSegmentY - obstacleBottom.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Right-aligns "label: value" one character width from the right edge, with the label in the
     * small font and the number in the large one. Both are vertically centred on y = one
     * large-font height.
     */
    private void drawBestScore(Graphics graphics) {
        if (bestScore >= 0) {
            String labelText = scoreLabel + ": ";
            String scoreText = bestScore + "";
            int textX = GameCanvas.width - smallFont.getCharWidth() - smallFont.stringWidth(labelText.toCharArray()) - largeFont.stringWidth(scoreText.toCharArray());
            int topY = largeFont.getHeight();
            smallFont.draw(graphics, labelText.toCharArray(), textX, topY - (smallFont.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
            textX += smallFont.stringWidth(labelText.toCharArray());
            largeFont.draw(graphics, scoreText.toCharArray(), textX, topY - (largeFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Current score, centred horizontally at a quarter of the screen height in the score font.
     */
    private void drawRunScore(Graphics graphics) {
        if (score >= 0) {
            String scoreText = score + "";
            scoreFont.draw(graphics, scoreText.toCharArray(), (GameCanvas.width >> 1) - (scoreFont.stringWidth(scoreText.toCharArray()) >> 1), (GameCanvas.height >> 2) - (scoreFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws six characters in three rows of two, using characterRects. The arrow sprite uses frame 1 on
     * the selected character.
     */
    private void drawCharacterSelect(Graphics graphics) {
        drawFramedBox(graphics, frameSprite, GameCanvas.width >> 1, characterBoxY, characterBoxWidth, characterBoxHeight);
        for (int i = 0; i < 6; i++) {
            characterSprites[i].setFrame(0);
            characterSprites[i].setPosition(characterRects[i].x, characterRects[i].centerY() - (playerRect.height >> 1));
            characterSprites[i].paint(graphics);
            if (i == selectedCharacter) {
                arrowSprite.setFrame(1);
            } else {
                arrowSprite.setFrame(0);
            }
            arrowSprite.setPosition(characterRects[i].right() - arrowSprite.getWidth(), characterRects[i].centerY() - (arrowSprite.getHeight() >> 1));
            arrowSprite.paint(graphics);
        }
    }

    private void drawSubtitle(Graphics graphics) {
        drawButtonText(graphics, backRect, subtitleText, 1);
    }

    /**
     * Framed button with centred text. fontIdx 1 picks the small font; any other value picks the
     * medium font.
     */
    private void drawButtonText(Graphics graphics, Rect rect, String text, int fontIdx) {
        drawFramedBox(graphics, buttonSprite, rect.centerX(), rect.centerY(), rect.width, rect.height);
        if (fontIdx == 1) {
            smallFont.draw(graphics, text.toCharArray(), rect.centerX() - (smallFont.stringWidth(text.toCharArray()) >> 1), rect.centerY() - (smallFont.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
        } else {
            mediumFont.draw(graphics, text.toCharArray(), rect.centerX() - (mediumFont.stringWidth(text.toCharArray()) >> 1), rect.centerY() - (mediumFont.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * On startup screens the box and lines are centred on the screen; elsewhere they sit midway
     * between the title image's bottom and the bottom bar, lifted by a quarter line. Only rect's
     * centre x, width and height are used; its y is ignored.
     */
    private void drawTextBlock(Graphics graphics, Rect rect) {
        int centerY;
        if (screenState == 0) {
            centerY = GameCanvas.height >> 1;
        } else {
            centerY = titleY + titleImage.getHeight() + (GameCanvas.height - bottomBarImage.getHeight() - titleY - titleImage.getHeight() >> 1) - (smallFont.getHeight() >> 2);
        }
        drawFramedBox(graphics, buttonSprite, rect.centerX(), centerY, rect.width, rect.height);
        int lineTopY = centerY - (smallFont.getHeight() * lineCount >> 1) - 1;
        for (int i = 0; i < lineCount; i++) {
            smallFont.draw(graphics, textLayout.getLine(i).toCharArray(), rect.centerX(), lineTopY, Graphics.TOP | Graphics.HCENTER);
            lineTopY += smallFont.getHeight();
        }
    }

    /**
     * Nine-slice box centred on cx, cy, using sprite frames 0 1 2 / 3 4 5 / 6 7 8 for the top,
     * middle and bottom rows. The height is raised to at least two tiles; the width is not. Each
     * edge run steps one tile at a time, and its last tile snaps to the far edge, overlapping
     * rather than overflowing. With w 100 and 16-pixel tiles the top edge puts tiles at 16, 32,
     * 48, 64 and 68, and the right corner at 84.
     */
    private static void drawFramedBox(Graphics graphics, Sprite sprite, int cx, int cy, int w, int h) {
        int finalHeight = h;
        if (finalHeight < (sprite.getHeight() << 1)) {
            finalHeight = sprite.getHeight() << 1;
        }
        int originX = cx - (w >> 1);
        int originY = cy - (finalHeight >> 1);
        int numTilesX = (w - (sprite.getWidth() << 1)) / sprite.getWidth();
        numTilesX++;
        int numTilesY = (finalHeight - (sprite.getHeight() << 1)) / sprite.getHeight();
        numTilesY++;
        int drawX = originX;
        int drawY = originY;
        sprite.setFrame(0);
        sprite.setPosition(originX, drawY);
        sprite.paint(graphics);
        for (int row = 0; row < numTilesY; row++) {
            if (row < numTilesY - 1) {
                drawY += sprite.getHeight();
            } else {
                drawY = originY + finalHeight - (sprite.getHeight() << 1);
            }
            sprite.setFrame(3);
            sprite.setPosition(originX, drawY);
            sprite.paint(graphics);
        }
        drawY = originY + finalHeight - sprite.getHeight();
        sprite.setFrame(6);
        sprite.setPosition(originX, drawY);
        sprite.paint(graphics);
        for (int column = 0; column < numTilesX; column++) {
            if (column < numTilesX - 1) {
                drawX += sprite.getWidth();
            } else {
                drawX = originX + w - (sprite.getWidth() << 1);
            }
            drawY = originY;
            sprite.setFrame(1);
            sprite.setPosition(drawX, drawY);
            sprite.paint(graphics);
            for (int row = 0; row < numTilesY; row++) {
                if (row < numTilesY - 1) {
                    drawY += sprite.getHeight();
                } else {
                    drawY = originY + finalHeight - (sprite.getHeight() << 1);
                }
                sprite.setFrame(4);
                sprite.setPosition(drawX, drawY);
                sprite.paint(graphics);
            }
            drawY = originY + finalHeight - sprite.getHeight();
            sprite.setFrame(7);
            sprite.setPosition(drawX, drawY);
            sprite.paint(graphics);
        }
        drawX = originX + w - sprite.getWidth();
        drawY = originY;
        sprite.setFrame(2);
        sprite.setPosition(drawX, drawY);
        sprite.paint(graphics);
        for (int row = 0; row < numTilesY; row++) {
            if (row < numTilesY - 1) {
                drawY += sprite.getHeight();
            } else {
                drawY = originY + finalHeight - (sprite.getHeight() << 1);
            }
            sprite.setFrame(5);
            sprite.setPosition(drawX, drawY);
            sprite.paint(graphics);
        }
        drawY = originY + finalHeight - sprite.getHeight();
        sprite.setFrame(8);
        sprite.setPosition(drawX, drawY);
        sprite.paint(graphics);
    }

    /**
     * Key handling per state.
     */
    public final void onKey(int keyCode) {
        switch (screenState) {
            case 0: {
                switch (subState) {
                    // A key during the logo cuts the remaining time to 100 ms.
                    case 2: {
                        if (introTimer > 100) {
                            introTimer = 100;
                            return;
                        }
                        break;
                    }
                    case 3: {
                        // Up, down, left and right (or 2, 8, 4 and 6) move the language cursor as
                        // directions 0 to 3. The left soft key, fire or 5 confirms the language.
                        if (Keys.isAction(1) || Keys.isKey(Canvas.KEY_NUM2)) {
                            moveLanguageCursor(0);
                            return;
                        }
                        if (Keys.isAction(2) || Keys.isKey(Canvas.KEY_NUM8)) {
                            moveLanguageCursor(1);
                            return;
                        }
                        if (Keys.isAction(3) || Keys.isKey(Canvas.KEY_NUM4)) {
                            moveLanguageCursor(2);
                            return;
                        }
                        if (Keys.isAction(4) || Keys.isKey(Canvas.KEY_NUM6)) {
                            moveLanguageCursor(3);
                            return;
                        }
                        if (Keys.isLeftSoftKey(keyCode) || Keys.isAction(5) || Keys.isKey(Canvas.KEY_NUM5)) {
                            setState(0, 4);
                            return;
                        }
                        break;
                    }
                    case 4: {
                        // Sound question: the left soft key starts with sound on, the right soft
                        // key with sound off. initGame then builds the game layout and enters the
                        // main menu.
                        if (Keys.isLeftSoftKey(keyCode)) {
                            enableSound();
                            initGame();
                            return;
                        }
                        if (Keys.isRightSoftKey(keyCode)) {
                            disableSound();
                            initGame();
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 1: {
                switch (subState) {
                    case 0: {
                        // Main menu: up and down wrap the cursor, and the right soft key opens the
                        // exit screen. Items are 0 character select, 1 text panel, 2 sound toggle,
                        // 3 name and version, and 4 the buy screen when present.
                        if (Keys.isAction(2) || Keys.isKey(Canvas.KEY_NUM8)) {
                            moveSelection(1);
                            return;
                        } else if (Keys.isAction(1) || Keys.isKey(Canvas.KEY_NUM2)) {
                            moveSelection(-1);
                            return;
                        } else {
                            if (Keys.isRightSoftKey(keyCode)) {
                                setState(1, 4);
                                return;
                            }
                            if (Keys.isLeftSoftKey(keyCode) || Keys.isAction(5) || Keys.isKey(Canvas.KEY_NUM5)) {
                                switch (selectedIndex) {
                                    case 0: {
                                        setState(1, 5);
                                        return;
                                    }
                                    case 1: {
                                        setState(1, 1);
                                        return;
                                    }
                                    case 2: {
                                        toggleSound();
                                        return;
                                    }
                                    case 3: {
                                        setState(1, 2);
                                        return;
                                    }
                                    case 4: {
                                        setState(1, 3);
                                        break;
                                    }
                                }
                                return;
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (Keys.isRightSoftKey(keyCode)) {
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    case 2: {
                        if (Keys.isRightSoftKey(keyCode)) {
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    case 3: {
                        if (Keys.isLeftSoftKey(keyCode)) {
                            // Buy screen: the left soft key opens buyUrl, the right soft key goes
                            // back.
                            openBuyPage();
                            return;
                        }
                        if (Keys.isRightSoftKey(keyCode)) {
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    case 4: {
                        if (Keys.isLeftSoftKey(keyCode)) {
                            // Exit screen: the left soft key quits through X.exit.
                            X.exit();
                            return;
                        }
                        if (Keys.isRightSoftKey(keyCode)) {
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    case 5: {
                        // Character select: directions move the cursor, fire starts a run with the
                        // chosen character, and the right soft key returns to the main menu with
                        // the first item highlighted.
                        if (Keys.isAction(1) || Keys.isKey(Canvas.KEY_NUM2)) {
                            moveCharacterCursor(0);
                            return;
                        }
                        if (Keys.isAction(2) || Keys.isKey(Canvas.KEY_NUM8)) {
                            moveCharacterCursor(1);
                            return;
                        }
                        if (Keys.isAction(3) || Keys.isKey(Canvas.KEY_NUM4)) {
                            moveCharacterCursor(2);
                            return;
                        }
                        if (Keys.isAction(4) || Keys.isKey(Canvas.KEY_NUM6)) {
                            moveCharacterCursor(3);
                            return;
                        }
                        if (Keys.isLeftSoftKey(keyCode) || Keys.isAction(5) || Keys.isKey(Canvas.KEY_NUM5)) {
                            restartLevel();
                            return;
                        }
                        if (Keys.isRightSoftKey(keyCode)) {
                            selectedIndex = 0;
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                switch (subState) {
                    case 0: {
                        // During the countdown and the run the right soft key opens the in-game
                        // menu, which openGameMenu refuses after game over.
                        if (Keys.isRightSoftKey(keyCode)) {
                            openGameMenu(true);
                            return;
                        }
                        break;
                    }
                    case 1: {
                        if (Keys.isRightSoftKey(keyCode)) {
                            openGameMenu(true);
                        }
                        if (Keys.isLeftSoftKey(keyCode) || Keys.isAction(5) || Keys.isKey(Canvas.KEY_NUM5)) {
                            // Fire, 5 or the left soft key jumps.
                            jump();
                            return;
                        }
                        break;
                    }
                    case 2: {
                        // Summary input counts only from phase 3. Fire restarts with the same
                        // character; the right soft key goes to character select and switches back
                        // to track 0.
                        if (phase > 2) {
                            if (Keys.isLeftSoftKey(keyCode) || Keys.isAction(5) || Keys.isKey(Canvas.KEY_NUM5)) {
                                restartLevel();
                                return;
                            }
                            if (Keys.isRightSoftKey(keyCode)) {
                                setState(1, 5);
                                GameCanvas.sound.stop();
                                GameCanvas.sound.play(0, -1);
                                return;
                            }
                        }
                        break;
                    }
                    case 3: {
                        // In-game menu: item 0 toggles sound, 1 opens the text panel and 2 the
                        // leave screen. The right soft key resumes through a new countdown.
                        if (Keys.isAction(2) || Keys.isKey(Canvas.KEY_NUM8)) {
                            moveSelection(1);
                            return;
                        } else if (Keys.isAction(1) || Keys.isKey(Canvas.KEY_NUM2)) {
                            moveSelection(-1);
                            return;
                        } else {
                            if (Keys.isRightSoftKey(keyCode)) {
                                continueRun();
                                return;
                            }
                            if (Keys.isLeftSoftKey(keyCode) || Keys.isAction(5) || Keys.isKey(Canvas.KEY_NUM5)) {
                                switch (selectedIndex) {
                                    case 0: {
                                        toggleSound();
                                        return;
                                    }
                                    case 1: {
                                        setState(2, 4);
                                        return;
                                    }
                                    case 2: {
                                        setState(2, 5);
                                        return;
                                    }
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                    }
                    case 4: {
                        // In-game text panel: the right soft key returns to the in-game menu.
                        if (Keys.isRightSoftKey(keyCode)) {
                            setState(2, 3);
                            return;
                        }
                        break;
                    }
                    case 5: {
                        // Leave screen: the left soft key goes to the main menu, the right soft
                        // key returns to the in-game menu.
                        if (Keys.isLeftSoftKey(keyCode)) {
                            selectedIndex = 0;
                            setState(1, 0);
                            return;
                        }
                        if (Keys.isRightSoftKey(keyCode)) {
                            setState(2, 3);
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
    }

    /**
     * Switches music and effects on and records the choice in Settings without saving it;
     * toggleSound is the caller that saves.
     */
    private static void enableSound() {
        Settings.soundOn = true;
        GameCanvas.sound.setMusicEnabled(true);
        GameCanvas.sound.setSoundEnabled(true);
    }

    private static void disableSound() {
        Settings.soundOn = false;
        GameCanvas.sound.setMusicEnabled(false);
        GameCanvas.sound.setSoundEnabled(false);
    }

    /**
     * Directions: 0 up, 1 down, 2 left, 3 right, over the layout of languageButtonRects. Up
     * subtracts 2 and clamps at 0, so 1 and 2 both reach 0. Down goes from 0 to 1, and from 1 or 2
     * to 3 or 4. Left moves 2 or 4 to the odd button beside it; right moves 1 or 3 to the even
     * one.
     */
    private void moveLanguageCursor(int direction) {
        switch (direction) {
            case 0: {
                if (selectedButton > 0) {
                    selectedButton -= 2;
                    if (selectedButton < 0) {
                        selectedButton = 0;
                    }
                }
                break;
            }
            case 1: {
                if (selectedButton == 0) {
                    selectedButton++;
                } else if (selectedButton < 3) {
                    selectedButton += 2;
                }
                break;
            }
            case 2: {
                if (selectedButton > 0 && selectedButton % 2 == 0) {
                    selectedButton--;
                }
                break;
            }
            case 3: {
                if (selectedButton % 2 == 1) {
                    selectedButton++;
                }
                break;
            }
        }
    }

    /**
     * The argument is a direction, as in moveLanguageCursor. The characters form three rows of two with even
     * indexes on the left, so up and down step by 2 and left and right change parity.
     */
    private void moveCharacterCursor(int direction) {
        switch (direction) {
            case 0: {
                if (selectedCharacter > 1) {
                    selectedCharacter -= 2;
                }
                break;
            }
            case 1: {
                if (selectedCharacter < 4) {
                    selectedCharacter += 2;
                }
                break;
            }
            case 2: {
                if (selectedCharacter % 2 == 1) {
                    selectedCharacter--;
                }
                break;
            }
            case 3: {
                if (selectedCharacter % 2 == 0) {
                    selectedCharacter++;
                }
                break;
            }
        }
    }

    /**
     * Flips and saves the sound setting. Turning sound on restarts track 0; this method is called
     * only from the main and in-game menus, which play that track.
     */
    private static void toggleSound() {
        Settings.soundOn = !Settings.soundOn;
        Settings.save();
        if (Settings.soundOn) {
            enableSound();
            GameCanvas.sound.stop();
            GameCanvas.sound.play(0, -1);
        } else {
            disableSound();
        }
    }

    /**
     * Moves the cursor with wrap-around. On the main menu the count is menuItemCount; in the game
     * it is 3. With 5 items, down from 4 goes to 0 and up from 0 goes to 4.
     */
    private void moveSelection(int direction) {
        int totalItems = 0;
        switch (screenState) {
            case 1: {
                totalItems = menuItemCount;
                break;
            }
            case 2: {
                totalItems = 3;
                break;
            }
        }
        if (direction > 0) {
            selectedIndex = (selectedIndex + 1) % totalItems;
        } else if (selectedIndex > 0) {
            selectedIndex = selectedIndex - 1;
        } else {
            selectedIndex = totalItems - 1;
        }
    }

    /**
     * Opens the in-game menu at item 0 unless the run is over. pause passes false because it has
     * just stopped the sound; key and tap callers pass true to switch to track 0.
     */
    private void openGameMenu(boolean playMusic) {
        if (!gameOver) {
            selectedIndex = 0;
            setState(2, 3);
            if (playMusic) {
                GameCanvas.sound.stop();
                GameCanvas.sound.play(0, -1);
            }
        }
    }

    /**
     * Leaves the in-game menu through a fresh 3-second countdown rather than straight into the
     * run, and restarts the skin's music.
     */
    private void continueRun() {
        setState(2, 0);
        GameCanvas.sound.stop();
        if (skinIndex == 0) {
            GameCanvas.sound.play(Music.GAME_DEFAULT, -1);
        } else {
            GameCanvas.sound.play(Music.GAME_ALTERNATE, -1);
        }
    }

    /**
     * Sets the upward speed and clears the gravity remainder, so the climb starts from a clean
     * fraction. It does nothing after game over, or while the player's bottom is at or above the
     * screen top.
     */
    private void jump() {
        if (!gameOver && playerRect.bottom() > 0) {
            verticalSpeed = -jumpSpeed;
            velocityRemainder = 0;
        }
    }

    /**
     * Pointer press at x, y.
     */
    public final void onPointerPress(int x, int y) {
        switch (screenState) {
            case 0: {
                switch (subState) {
                    case 2: {
                        // A tap during the logo cuts the remaining time to 100 ms, as a key does.
                        if (introTimer > 100) {
                            introTimer = 100;
                            return;
                        }
                        break;
                    }
                    case 3: {
                        // A tap on a language button selects and confirms it in one step.
                        for (int i = 0; i < 5; i++) {
                            if (languageButtonRects[i].contains(x, y)) {
                                selectedButton = i;
                                setState(0, 4);
                                return;
                            }
                        }
                        break;
                    }
                    case 4: {
                        // Sound question by touch: the bottom-left area means on, the bottom-right
                        // area off.
                        if (isInsideLeftButton(x, y)) {
                            enableSound();
                            initGame();
                            return;
                        }
                        if (isInsideRightButton(x, y)) {
                            disableSound();
                            initGame();
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 1: {
                switch (subState) {
                    case 0: {
                        if (isInsideRightButton(x, y)) {
                            setState(1, 4);
                            return;
                        }
                        // A tap on a menu button selects and activates it at once, with the same
                        // item actions as the keys.
                        for (int i = 0; i < menuItemCount; i++) {
                            if (menuRects[i].contains(x, y)) {
                                selectedIndex = i;
                                switch (selectedIndex) {
                                    case 0: {
                                        setState(1, 5);
                                        return;
                                    }
                                    case 1: {
                                        setState(1, 1);
                                        return;
                                    }
                                    case 2: {
                                        toggleSound();
                                        return;
                                    }
                                    case 3: {
                                        setState(1, 2);
                                        return;
                                    }
                                    case 4: {
                                        setState(1, 3);
                                        break;
                                    }
                                }
                                return;
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (isInsideRightButton(x, y)) {
                            setState(1, 0);
                            return;
                        }
                        // A press inside the text panel starts a drag; handleDrag turns movement
                        // into scroll speed.
                        if (isInsideTextPanel(x, y)) {
                            dragging = true;
                            return;
                        }
                        break;
                    }
                    case 2: {
                        if (isInsideRightButton(x, y)) {
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    case 3: {
                        if (isInsideLeftButton(x, y)) {
                            openBuyPage();
                            return;
                        }
                        if (isInsideRightButton(x, y)) {
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    case 4: {
                        if (isInsideLeftButton(x, y)) {
                            X.exit();
                            return;
                        }
                        if (isInsideRightButton(x, y)) {
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    case 5: {
                        for (int i = 0; i < 6; i++) {
                            // A tap on a character only selects it; the button under the box
                            // starts the run.
                            if (characterRects[i].contains(x, y)) {
                                selectedCharacter = i;
                                return;
                            }
                        }
                        if (backRect.contains(x, y)) {
                            restartLevel();
                            return;
                        }
                        if (isInsideRightButton(x, y)) {
                            selectedIndex = 0;
                            setState(1, 0);
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                switch (subState) {
                    case 0: {
                        if (isInsideRightButton(x, y)) {
                            openGameMenu(true);
                            return;
                        }
                        break;
                    }
                    case 1: {
                        if (isInsideRightButton(x, y)) {
                            openGameMenu(true);
                            return;
                        }
                        // Any tap during the run, except on the corner button, is a jump.
                        jump();
                        return;
                    }
                    case 2: {
                        // Summary taps count from phase 3: the button under the box restarts, and
                        // the corner returns to character select with track 0.
                        if (phase > 2) {
                            if (backRect.contains(x, y)) {
                                restartLevel();
                                return;
                            }
                            if (isInsideRightButton(x, y)) {
                                setState(1, 5);
                                GameCanvas.sound.stop();
                                GameCanvas.sound.play(0, -1);
                                return;
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (isInsideRightButton(x, y)) {
                            continueRun();
                            return;
                        }
                        // A tap on an in-game menu button selects and activates it, as the keys
                        // do.
                        for (int i = 0; i < 3; i++) {
                            if (subMenuRects[i].contains(x, y)) {
                                selectedIndex = i;
                                switch (selectedIndex) {
                                    case 0: {
                                        toggleSound();
                                        return;
                                    }
                                    case 1: {
                                        setState(2, 4);
                                        return;
                                    }
                                    case 2: {
                                        setState(2, 5);
                                        return;
                                    }
                                }
                                return;
                            }
                        }
                        break;
                    }
                    case 4: {
                        if (isInsideRightButton(x, y)) {
                            setState(2, 3);
                            return;
                        }
                        if (isInsideTextPanel(x, y)) {
                            dragging = true;
                            return;
                        }
                        break;
                    }
                    case 5: {
                        if (isInsideLeftButton(x, y)) {
                            selectedIndex = 0;
                            setState(1, 0);
                            return;
                        }
                        if (isInsideRightButton(x, y)) {
                            setState(2, 3);
                            return;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    private void openBuyPage() {
        X.instance.openUrl(buyUrl);
    }

    /**
     * Bottom-left hot area: up to 1.25 bar-image widths from the left and within 1.25 bar-image
     * heights of the bottom. With an 80x40 bar on a 240x320 screen that is x ≤ 100 and y ≥ 270.
     */
    private boolean isInsideLeftButton(int positionX, int positionY) {
        if (positionX <= bottomBarImage.getWidth() + (bottomBarImage.getWidth() >> 2)) {
            if (positionY >= GameCanvas.height - bottomBarImage.getHeight() - (bottomBarImage.getHeight() >> 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of isInsideLeftButton on the right. With the same 80x40 bar and 240x320 screen it is
     * x ≥ 140 and y ≥ 270.
     */
    private boolean isInsideRightButton(int positionX, int positionY) {
        if (positionX >= GameCanvas.width - bottomBarImage.getWidth() - (bottomBarImage.getWidth() >> 2)) {
            if (positionY >= GameCanvas.height - bottomBarImage.getHeight() - (bottomBarImage.getHeight() >> 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the two text panels scroll, and only after a press inside the panel. Each move adds the
     * upward distance since the last pointer position to scrollVelocity: dragging from y 200 to
     * 180 adds 20 and advances the text. Leaving the panel ends the drag, but this last move still
     * counts. GameCanvas.lastPointerY is updated so the next move is measured from here.
     */
    public final void handleDrag(int dragX, int dragY) {
        if ((((screenState == 1) && (subState == 1)) || ((screenState == 2) && (subState == 4))) && dragging) {
            if (isInsideTextPanel(dragX, dragY) == false) {
                dragging = false;
            }
            scrollVelocity += GameCanvas.lastPointerY - dragY;
            GameCanvas.lastPointerY = dragY;
        }
    }

    /**
     * Ending the drag keeps scrollVelocity, so updateTextScroll lets the text coast and slow down.
     */
    public final void handleRelease() {
        if ((((screenState == 1) && (subState == 1)) || ((screenState == 2) && (subState == 4))) && dragging) {
            dragging = false;
        }
    }

    /**
     * Reloads the settings and returns to 0,0 without calling setState, so the next update loads
     * all resources again and the startup runs from the beginning.
     */
    public final void reset() {
        Settings.load();
        screenState = 0;
        subState = 0;
    }

    /**
     * Does nothing on startup screens. Elsewhere it stops the sound and moves a countdown or live
     * run into the in-game menu, so the run does not continue on resume.
     */
    public final void pause() {
        if (screenState != 0) {
            GameCanvas.sound.stop();
            if (screenState == 2 && (subState == 0 || subState == 1)) {
                openGameMenu(false);
            }
        }
    }

    /**
     * Restarts music for the current screen: the skin's track on the countdown, run and summary,
     * and track 0 on every other screen outside startup. A paused run is already in the in-game
     * menu by now, so it gets track 0.
     */
    public final void resume() {
        if (screenState != 0) {
            GameCanvas.sound.stop();
            if (screenState == 2 && (subState == 0 || subState == 1 || subState == 2)) {
                if (skinIndex == 0) {
                    GameCanvas.sound.play(Music.GAME_DEFAULT, -1);
                } else {
                    GameCanvas.sound.play(Music.GAME_ALTERNATE, -1);
                }
            } else {
                GameCanvas.sound.play(0, -1);
            }
        }
    }

    /**
     * Builds everything the menus and the game measure from the screen, once, after the language
     * and sound choice. Speeds and sizes fall into three screen classes: at least 480x640, at
     * least 240x320, and smaller. menuItemCount must already be set, since the menu layout divides
     * by it.
     */
    private void initGame() {
        loading = true;
        // The language sprite is not needed after startup, so it is freed and its reference
        // dropped before garbage collection.
        Resources.freeSprites(new int[]{0});
        languageSprite = null;
        System.gc();
        score = 0;
        displayedScore = 0;
        selectedCharacter = 0;
        // The start position, jump speed and gap height use character 0; restartLevel later uses
        // the chosen sprite's size for playerRect.
        playerRect = new Rect(GameCanvas.width >> 2, (GameCanvas.height >> 1) - characterSprites[0].getHeight(), characterSprites[0].getWidth(), characterSprites[0].getHeight());
        frameIndex = 0;
        // Jump speed is a bit over three eighths of the player height. With a height of 24, (12 -
        // 3) + 1 gives 10, and 11 on 480x640 and larger.
        jumpSpeed = (playerRect.height >> 1) - (playerRect.height >> 3) + 1;
        if (GameCanvas.width >= 480 && GameCanvas.height >= 640) {
            jumpSpeed++;
        }
        if (GameCanvas.width >= 480 && GameCanvas.height >= 640) {
            scrollSpeed = 8;
        } else if (GameCanvas.width >= 240 && GameCanvas.height >= 320) {
            scrollSpeed = 4;
        } else {
            scrollSpeed = 2;
        }
        verticalSpeed = 0;
        velocityRemainder = 0;
        accelDivisor = 20;
        // Gravity per tier: 40/20 adds 2 pixels per tick of speed on large screens, 20/20 adds 1,
        // and 10/20 adds 1 every second tick.
        if (GameCanvas.width >= 480 && GameCanvas.height >= 640) {
            accelStep = 40;
        } else if (GameCanvas.width >= 240 && GameCanvas.height >= 320) {
            accelStep = 20;
        } else {
            accelStep = 10;
        }
        int groundTopY = 0;
        // groundTopY is half the height beyond the tier's reference height. A 240x400 screen gives
        // (400 - 320) / 2 = 40, so the water band is 40 plus a wave tile tall and titleY is 20.
        if (GameCanvas.width >= 480 && GameCanvas.height >= 640) {
            groundTopY = (GameCanvas.height - 640) >> 1;
        } else if (GameCanvas.width >= 240 && GameCanvas.height >= 320) {
            groundTopY = (GameCanvas.height - 320) >> 1;
        } else {
            groundTopY = (GameCanvas.height - 160) >> 1;
        }
        bottomMargin = groundTopY + waveImages[0].getHeight();
        titleY = groundTopY >> 1;
        // In landscape the height is used instead of the width.
        obstacleStartX = GameCanvas.width + (GameCanvas.width >> 1);
        if (GameCanvas.width > GameCanvas.height) {
            obstacleStartX = GameCanvas.height + (GameCanvas.height >> 1);
        }
        // Gap centres start midway between titleY and the water top. With height 400, titleY 20
        // and bottomMargin 60 this is 20 + 320 / 2 = 180.
        minGapCenterY = (titleY) + (((GameCanvas.height - bottomMargin - (titleY)) >> 1));
        obstacleSpacing = obstacleTile.getWidth() * 3;
        // The gap is 3.5 player heights, an eighth of a height less on large screens and half a
        // height more on small ones. A 24-pixel player gets 84 on the middle tier, 81 on large
        // screens and 96 on small ones.
        gapHeight = playerRect.height * 3 + (playerRect.height >> 1);
        if (GameCanvas.width >= 240 && GameCanvas.height >= 320) {
            if (GameCanvas.width >= 480 && GameCanvas.height >= 640) {
                gapHeight -= playerRect.height >> 3;
            }
        } else {
            gapHeight += playerRect.height >> 1;
        }
        // The range in which randomObstacleY may push a gap centre below minGapCenterY.
        gapCenterRange = minGapCenterY - (titleY << 1) - (obstacleTile.getHeight() >> 1) - obstacleTop.getHeight() - (gapHeight >> 1);
        // One extra ground tile covers the remainder of the width. Three extra wave tiles leave
        // spares for the wrap in update.
        groundTileCount = GameCanvas.width / groundImages[0].getWidth();
        groundTileCount++;
        waveCount = GameCanvas.width / waveImages[0].getWidth();
        waveCount += 3;
        waveX = new int[waveCount];
        for (int i = 0; i < waveCount; i++) {
            waveX[i] = i * waveImages[0].getWidth();
        }
        bobOffset = 0;
        bobDirection = 1;
        bobAccumulator = 0;
        // With threshold 10, steps of 15, 10 or 5 move the bob 1.5, 1 or 0.5 pixels per tick,
        // between ±8, ±4 or ±2. The middle tier tests only the height.
        bobThreshold = 10;
        if (GameCanvas.height >= 640 && GameCanvas.width >= 480) {
            bobStep = 15;
            bobRange = 8;
        } else if (GameCanvas.height >= 320) {
            bobStep = 10;
            bobRange = 4;
        } else {
            bobStep = 5;
            bobRange = 2;
        }
        int itemHeight = mediumFont.getHeight() + (mediumFont.getHeight() >> 1);
        int menuWidth = GameCanvas.width - (GameCanvas.width >> 2);
        if (GameCanvas.width > GameCanvas.height) {
            menuWidth = GameCanvas.height - (GameCanvas.height >> 2);
        }
        // The space left after the title, the bottom bar and the buttons is split into
        // menuItemCount - 1 + 6 gaps. With height 320, a 60-pixel title, a 40-pixel bar, 24-pixel
        // items and 4 items: 124 / 9 = 13.
        lineSpacing = (GameCanvas.height - titleImage.getHeight() - bottomBarImage.getHeight() - (itemHeight * menuItemCount)) / (menuItemCount - 1 + 6);
        if (lineSpacing < 1) {
            lineSpacing = 1;
        }
        // The buttons are centred between the title's bottom and the bar. The example above, with
        // titleY 0, starts at 60 + 85 / 2 = 102, giving rows at 102, 139, 176 and 213.
        int menuStartY = titleY + titleImage.getHeight() + ((GameCanvas.height - bottomBarImage.getHeight() - (titleY + titleImage.getHeight()) - (menuItemCount * itemHeight) - ((menuItemCount - (1)) * lineSpacing)) >> 1);
        menuRects = new Rect[menuItemCount];
        for (int i = 0; i < menuItemCount; i++) {
            menuRects[i] = new Rect((GameCanvas.width >> 1) - (menuWidth >> 1), menuStartY + i * (itemHeight + lineSpacing), menuWidth, itemHeight);
        }
        // With five items, if the last button comes within lineSpacing of the bar, all buttons
        // shift up by the overflow.
        if (menuItemCount == 5 && menuRects[menuItemCount - 1].bottom() > GameCanvas.height - bottomBarImage.getHeight() - lineSpacing) {
            int overflow = menuRects[menuItemCount - (1)].bottom() - (GameCanvas.height - bottomBarImage.getHeight() - lineSpacing);
            for (int i = 0; i < menuItemCount; i++) {
                menuRects[i].y -= overflow;
            }
        }
        // The in-game menu rows copy the first three main menu rows, moved down by half an item
        // plus one gap (a full item with five items). menuXOffset adds i pixels to row i's y when
        // the gap is only 1 pixel. In the example this gives rows at 127, 164 and 201.
        int menuYOffset = (itemHeight >> 1) + lineSpacing;
        if (menuItemCount == 5) {
            menuYOffset = itemHeight + lineSpacing;
        }
        int menuXOffset = 0;
        if (lineSpacing <= 1) {
            menuXOffset = 1;
        }
        subMenuRects = new Rect[3];
        for (int i = 0; i < 3; i++) {
            subMenuRects[i] = new Rect(menuRects[i].x, menuRects[i].y + menuYOffset + (i * menuXOffset), menuWidth, itemHeight);
        }
        // For pt and fr the in-game menu buttons widen by an eighth of the menu width and are
        // recentred.
        if ("pt".compareTo(Resources.language) == 0 || "fr".compareTo(Resources.language) == 0) {
            for (int i = 0; i < 3; i++) {
                subMenuRects[i].width += menuWidth >> 3;
                subMenuRects[i].x = (GameCanvas.width >> 1) - (subMenuRects[i].width >> 1);
            }
        }
        // The title button sits half an item below the top. For es it widens to seven eighths of
        // the screen width.
        headerRect = new Rect((GameCanvas.width >> 1) - (menuWidth >> 1), itemHeight >> 1, menuWidth, itemHeight);
        if ("es".compareTo(Resources.language) == 0) {
            headerRect.width = GameCanvas.width - (GameCanvas.width >> 3);
            headerRect.x = (GameCanvas.width >> 1) - (headerRect.width >> 1);
        }
        // Text boxes use seven eighths of the shorter side. The y set here is overridden by
        // drawTextBlock's own centring.
        int textWidth = GameCanvas.width - (GameCanvas.width >> 3);
        if (GameCanvas.width > GameCanvas.height) {
            textWidth = GameCanvas.height - (GameCanvas.height >> 3);
        }
        textRect = new Rect((GameCanvas.width >> 1) - (textWidth >> 1), menuRects[0].y + (menuRects[0].height >> 1), textWidth, itemHeight);
        // A character cell holds the sprite plus 1.5 arrow widths and is as tall as the taller of
        // sprite and arrow.
        characterCellWidth = playerRect.width + arrowSprite.getWidth() + (arrowSprite.getWidth() >> 1);
        characterCellHeight = playerRect.height > arrowSprite.getHeight() ? playerRect.height : arrowSprite.getHeight();
        // The character box is 3.5 cell widths wide but never narrower than the text box, and 7.5 cell
        // heights tall.
        characterBoxWidth = (characterCellWidth * 3) + (characterCellWidth >> 1);
        if (characterBoxWidth < textWidth) {
            characterBoxWidth = textWidth;
        }
        characterBoxHeight = (characterCellHeight * 7) + (characterCellHeight >> 1);
        // The height left after the bar, one item and the box is split into thirds. The box centre
        // sits 1.25 of a third below the top, plus half the box height.
        int spacerHeight = (GameCanvas.height - bottomBarImage.getHeight() - itemHeight - (characterBoxHeight)) / 3;
        characterBoxY = spacerHeight + (spacerHeight >> 2) + (characterBoxHeight >> 1);
        // Two cells per row, with three equal horizontal gaps and four vertical gaps around the
        // three rows.
        int rowGap = (characterBoxWidth - (characterCellWidth << 1)) / 3;
        int rowSpacing = (characterBoxHeight - (characterCellHeight * 3)) / 4;
        // cellX is the left column's x, half a gap left of centre minus one cell. cellY is the top
        // row's y: one cell and one row gap above the middle row, which is centred on
        // characterBoxY.
        int cellX = (GameCanvas.width >> 1) - characterCellWidth - (rowGap >> 1);
        int cellY = characterBoxY - characterCellHeight - (characterCellHeight >> 1) - rowSpacing;
        for (int i = 0; i < 3; i++) {
            // Even indexes are the left column and odd indexes the right, matching the parity
            // tests in moveCharacterCursor.
            characterRects[i << 1] = new Rect(cellX, cellY, characterCellWidth, characterCellHeight);
            characterRects[(i << 1) + 1] = new Rect(cellX + characterCellWidth + rowGap, cellY, characterCellWidth, characterCellHeight);
            cellY += characterCellHeight + rowSpacing;
        }
        // The button sits two thirds of the spare height plus one box height down.
        backRect = new Rect((GameCanvas.width >> 1) - (textWidth >> 1), (spacerHeight << 1) + characterBoxHeight, textWidth, itemHeight);
        // The summary box is two large lines plus five small lines tall, as wide as the character
        // box, and centred between the title button and the button below it.
        headerHeight = (largeFont.getHeight() << 1) + (smallFont.getHeight() * 5);
        headerWidth = characterBoxWidth;
        headerTextY = headerRect.bottom() + (backRect.y - headerRect.bottom() >> 1);
        // Starting the shown values from the stored ones means the summary count-up runs only for
        // values this run changes.
        bestLevel = Settings.bestLevel;
        bestScore = Settings.bestScore;
        // The name and version panel is centred between the title button and the bottom bar. The
        // scrolling panel shares its centre and width and fills that space less two small-font
        // lines.
        panelY = headerRect.bottom() + ((GameCanvas.height - bottomBarImage.getHeight() - headerRect.bottom()) >> 1);
        panelWidth = characterBoxWidth;
        panelHeightTotal = logoImage.getHeight() + (smallFont.getHeight() << 2) + smallFont.getHeight();
        panelCenterY = panelY;
        panelCenterWidth = panelWidth;
        panelCenterHeight = GameCanvas.height - bottomBarImage.getHeight() - headerRect.bottom() - (smallFont.getHeight() << 1);
        // Enters the main menu and then starts or silences music according to the saved sound
        // setting.
        setState(1, 0);
        if (Settings.soundOn) {
            enableSound();
            GameCanvas.sound.stop();
            GameCanvas.sound.play(0, -1);
        } else {
            disableSound();
        }
        loading = false;
    }

    /**
     * score + 5 makes the bands change early. Below a score of 5, gaps fall in the top half of
     * gapCenterRange. From 5 to 14 they use three quarters, and from 15 the full range. With gapCenterRange 80
     * those ranges are 40, 60 and 80.
     */
    private int randomObstacleY() {
        int centerRange;
        int currentScore = score + 5;
        if (currentScore < scoreThresholds[0]) {
            centerRange = gapCenterRange >> 1;
        } else if (currentScore < scoreThresholds[1]) {
            centerRange = gapCenterRange - (gapCenterRange >> 2);
        } else {
            centerRange = gapCenterRange;
        }
        return minGapCenterY + Randomizer.nextInt(centerRange);
    }

    /**
     * Starts a run with the chosen character. jumpSpeed and gapHeight keep the values that initGame
     * computed from sprite 0's height.
     */
    private void restartLevel() {
        skinIndex = characterSkins[selectedCharacter];
        verticalSpeed = 0;
        velocityRemainder = 0;
        score = 0;
        displayedScore = 0;
        playerRect = new Rect(GameCanvas.width >> 2, (GameCanvas.height >> 1) - characterSprites[selectedCharacter].getHeight(), characterSprites[selectedCharacter].getWidth(), characterSprites[selectedCharacter].getHeight());
        frameIndex = 0;
        // Obstacles start evenly spaced from obstacleStartX, each with a fresh gap. The run opens
        // with the 3-second countdown in substate 2,0.
        for (int i = 0; i < 5; i++) {
            obstacleX[i] = obstacleStartX + i * obstacleSpacing;
            obstacleY[i] = randomObstacleY();
        }
        gameOver = false;
        phase = 0;
        phaseTimer = 0;
        setState(2, 0);
        GameCanvas.sound.stop();
        if (skinIndex == 0) {
            GameCanvas.sound.play(Music.GAME_DEFAULT, -1);
        } else {
            GameCanvas.sound.play(Music.GAME_ALTERNATE, -1);
        }
    }

    /**
     * Switches screen and substate, then prepares the new screen in two passes: the first sets
     * timers, language, buy options and best-score saving; the second loads strings and lays out
     * text. update and the input handlers reach new screens through this method, while reset sets
     * the pair directly.
     */
    private void setState(int state, int subState) {
        this.screenState = state;
        this.subState = subState;
        switch (screenState) {
            case 0: {
                switch (subState) {
                    case 2:
                        // Logo time in milliseconds; update counts it down.
                        introTimer = 3000;
                        break;
                    case 4:
                        // The chosen button's language is applied and its text table loaded before
                        // any string is read. A failing property lookup leaves buyUrl or buySetup
                        // null.
                        Resources.setLanguage(languageCodes[selectedButton]);
                        Resources.loadTexts(0);
                        try {
                            if ("pt".compareTo(Resources.language) == 0) {
                                buyUrl = ((MIDlet) (X.instance)).getAppProperty("C2M-URL-pt-PT");
                            } else if ("es".compareTo(Resources.language) == 0) {
                                buyUrl = ((MIDlet) (X.instance)).getAppProperty("C2M-URL-es-ES");
                            } else if ("fr".compareTo(Resources.language) == 0) {
                                buyUrl = ((MIDlet) (X.instance)).getAppProperty("C2M-URL-fr-FR");
                            } else if ("de".compareTo(Resources.language) == 0) {
                                buyUrl = ((MIDlet) (X.instance)).getAppProperty("C2M-URL-de-DE");
                            } else {
                                buyUrl = ((MIDlet) (X.instance)).getAppProperty("C2M-URL-en-GB");
                            }
                        } catch (Exception ex) {
                            buyUrl = null;
                        }
                        try {
                            buySetup = ((MIDlet) (X.instance)).getAppProperty("C2M-BuySetup");
                        } catch (Exception ex) {
                            buySetup = null;
                        }
                        selectedIndex = 0;
                        menuItemCount = 4;
                        // Scans buySetup entry by entry, trimming each, until one starts with menu
                        // or none are left. For "a, menu" the first entry fails, the rest trims to
                        // "menu" and matches. The fifth item also needs a buyUrl.
                        boolean hasBuyButton = false;
                        String menuPrefix = "menu";
                        String remainingSetup = buySetup;
                        if (remainingSetup != null) {
                            do {
                                remainingSetup = remainingSetup.trim();
                                if (remainingSetup.startsWith(menuPrefix)) {
                                    hasBuyButton = true;
                                    break;
                                }
                                int commaIndex = remainingSetup.indexOf(",");
                                if (commaIndex < 0) {
                                    remainingSetup = "";
                                } else {
                                    remainingSetup = remainingSetup.substring(commaIndex + 1, remainingSetup.length());
                                }
                            } while (remainingSetup != "");
                        }
                        if (hasBuyButton && buyUrl != null) {
                            menuItemCount = 5;
                            hasExtraMenuItem = true;
                        }
                        break;
                }
                break;
            }
            case 2: {
                switch (subState) {
                    case 0:
                        // Each countdown starts at 3000 ms, with the digit text ready for the
                        // first frame.
                        timeLeft = 3000;
                        updateTimerText();
                        break;
                    case 2:
                        // Entering the summary sets frame 1, clears the shown score and phase, and
                        // saves a new best score together with its level.
                        frameIndex = 1;
                        displayedScore = 0;
                        phase = 0;
                        phaseTimer = 0;
                        gameOver = true;
                        if (score > Settings.bestScore) {
                            Settings.bestScore = score;
                            Settings.bestLevel = this.bestLevelFor();
                            Settings.save();
                        }
                        break;
                }
                break;
            }
        }
        // Screens that show wrapped text set lineCount again below; all others keep 1.
        lineCount = 1;
        switch (screenState) {
            case 0: {
                switch (subState) {
                    case 4: {
                        // Strings come from text table 0 of the chosen language. An index gives
                        // the same string on every screen that uses it.
                        titleText = Resources.texts[0].getString(2);
                        layoutText(titleText);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (subState) {
                    case 0: {
                        menuLabels[0] = Resources.texts[0].getString(7);
                        menuLabels[1] = Resources.texts[0].getString(8);
                        menuLabels[2] = Resources.texts[0].getString(9);
                        menuLabels[3] = Resources.texts[0].getString(10);
                        if (hasExtraMenuItem) {
                            menuLabels[4] = Resources.texts[0].getString(11);
                        }
                        infoLabels[0] = Resources.texts[0].getString(15);
                        infoLabels[1] = Resources.texts[0].getString(16);
                        break;
                    }
                    case 1: {
                        titleText = Resources.texts[0].getString(8);
                        loading = true;
                        // Two strings joined by a blank line are wrapped to seven eighths of the
                        // panel width. The visible area is inset by two hint-sprite heights at top
                        // and bottom, and scrollMax is text height minus visible height: 300
                        // against 180 gives 120. Text that fits gives zero or less, so no hint
                        // shows and nothing scrolls.
                        String creditsText = Resources.texts[0].getString(25) + "\n\n" + Resources.texts[0].getString(27);
                        infoLabels[0] = creditsText;
                        int textWrapWidth = panelCenterWidth - (panelCenterWidth >> 3);
                        textLayout = new TextWrapper(smallFont);
                        textLayout.wrap(creditsText, textWrapWidth);
                        lineCount = textLayout.getHeight() / smallFont.getHeight();
                        clipTop = panelCenterY - (panelCenterHeight >> 1) + (scrollHintSprite.getHeight() << 1);
                        clipBottom = panelCenterY + (panelCenterHeight >> 1) - (scrollHintSprite.getHeight() << 1);
                        int visibleHeight = clipBottom - clipTop;
                        scrollVelocity = 0;
                        scrollOffset = 0;
                        scrollMax = textLayout.getHeight() - visibleHeight;
                        dragging = false;
                        loading = false;
                        break;
                    }
                    case 2: {
                        titleText = Resources.texts[0].getString(10);
                        // The name and version lines come from the MIDlet's own application
                        // properties, upper-cased.
                        infoLabels[0] = X.instance.getAppProperty("MIDlet-Name").toUpperCase();
                        infoLabels[1] = Resources.texts[0].getString(17) + " " + X.instance.getAppProperty("MIDlet-Version").toUpperCase();
                        break;
                    }
                    case 3: {
                        titleText = Resources.texts[0].getString(18);
                        layoutText(titleText);
                        break;
                    }
                    case 4: {
                        titleText = Resources.texts[0].getString(12);
                        layoutText(titleText);
                        break;
                    }
                    case 5: {
                        subtitleText = Resources.texts[0].getString(7);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (subState) {
                    case 0: {
                        // Game strings load at each countdown start. scoreLabel uses the same
                        // string as infoLabels[2].
                        titleText = Resources.texts[0].getString(21);
                        subtitleText = Resources.texts[0].getString(7);
                        infoLabels[0] = Resources.texts[0].getString(22);
                        infoLabels[1] = Resources.texts[0].getString(23);
                        infoLabels[2] = Resources.texts[0].getString(24);
                        scoreLabel = Resources.texts[0].getString(24);
                        break;
                    }
                    case 2: {
                        if (score > Settings.bestScore) {
                            Settings.bestScore = score;
                            Settings.bestLevel = this.bestLevelFor();
                            Settings.save();
                        }
                        break;
                    }
                    case 3: {
                        // In-game menu labels replace the main menu ones in the shared slots; the
                        // main menu reloads its own on entry.
                        menuLabels[0] = Resources.texts[0].getString(9);
                        menuLabels[1] = Resources.texts[0].getString(8);
                        menuLabels[2] = Resources.texts[0].getString(13);
                        infoLabels[0] = Resources.texts[0].getString(15);
                        infoLabels[1] = Resources.texts[0].getString(16);
                        break;
                    }
                    case 4: {
                        titleText = Resources.texts[0].getString(8);
                        loading = true;
                        // Same layout as the main menu's scrolling panel, for the copy reached
                        // from the in-game menu.
                        String gameCreditsText = Resources.texts[0].getString(25) + "\n\n" + Resources.texts[0].getString(27);
                        infoLabels[0] = gameCreditsText;
                        int gameTextWrapWidth = panelCenterWidth - (panelCenterWidth >> 3);
                        textLayout = new TextWrapper(smallFont);
                        textLayout.wrap(gameCreditsText, gameTextWrapWidth);
                        lineCount = textLayout.getHeight() / smallFont.getHeight();
                        clipTop = panelCenterY - (panelCenterHeight >> 1) + (scrollHintSprite.getHeight() << 1);
                        clipBottom = panelCenterY + (panelCenterHeight >> 1) - (scrollHintSprite.getHeight() << 1);
                        int gameVisibleHeight = clipBottom - clipTop;
                        scrollVelocity = 0;
                        scrollOffset = 0;
                        scrollMax = textLayout.getHeight() - gameVisibleHeight;
                        dragging = false;
                        loading = false;
                        break;
                    }
                    case 5: {
                        titleText = Resources.texts[0].getString(14);
                        layoutText(titleText);
                        break;
                    }
                }
                break;
            }
        }
    }

    private int bestLevelFor() {
        // Checks the thresholds from the highest down. A best score of 25 gives 2, 30 or more
        // gives 3, and below 10 gives 0.
        for (int i = scoreThresholds.length - 1; i >= 0; i--) {
            if (Settings.bestScore >= scoreThresholds[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Resets the box to 1.5 medium-font lines, wraps the text to seven eighths of its width, and
     * adds one line per extra line plus 1 pixel. Three lines of a 16-pixel font give 24 + 32 + 1 =
     * 57.
     */
    private void layoutText(String text) {
        textRect.height = mediumFont.getHeight() + (mediumFont.getHeight() >> 1);
        int textWrapWidth = textRect.width - (textRect.width >> 3);
        textLayout = new TextWrapper(mediumFont);
        textLayout.wrap(text, textWrapWidth);
        lineCount = textLayout.getHeight() / mediumFont.getHeight();
        if (lineCount > 1) {
            textRect.height += ((lineCount - (1)) * mediumFont.getHeight()) + (1);
        }
    }

    /**
     * Shows whole seconds left plus one, so 2500 ms reads 3 and 999 ms reads 1.
     */
    private void updateTimerText() {
        timerText = ((timeLeft / 1000) + (1)) + "";
    }
}
