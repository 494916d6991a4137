/*
 * Runs the whole puzzle game on one canvas through a state machine: state 0 is the splash,
 * language picker and intro text, state 1 is mode selection and the level grid, and state 2 is the
 * board, with overlay menus such as help, pause and results held in menu. update advances timers
 * and the walking player, paint draws the current state, handleKey records a pending action from
 * soft or fire keys, and handleInput moves cursors and then runs that action. changeState and
 * setMenu swap loaded images, sprites, layouts and soft-key ids. Levels and hints are read from
 * digit-text resources through offset tables built during the splash. Progress is kept in Settings
 * as unlocked levels, scores, bonuses, hint counts and the hint refill time.
 */
package sk.minotra.puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvas;
import sk.minotra.GameMidlet;
import sk.minotra.Resources;
import sk.minotra.Settings;
import sk.minotra.Sounds;
import sk.minotra.board.Direction;
import sk.minotra.board.Tile;
import sk.minotra.font.BitmapFont;
import sk.minotra.text.TextBundle;
import sk.minotra.util.Keys;
import sk.minotra.util.Particles;
import sk.minotra.util.RandomUtil;
import sk.minotra.util.Rect;

public final class GameScreen implements Screen
{
	private final GameCanvas canvas;
	private Font systemFont;
	private BitmapFont font0;
	private BitmapFont font1;
	private BitmapFont font2;
	private BitmapFont font3;
	private BitmapFont font4;
	private BitmapFont font5;
	private BitmapFont font6;
	private BitmapFont[] fonts;
	/**
	 * Screen state, -1 until the first changeState: 0 covers splash, language and intro, 1 the
	 * mode and level pickers, 2 the board; subState picks the screen within it.
	 */
	private int state = -1;
	private int subState = -1;
	/**
	 * Action id recorded by handleKey and run, then reset to -1, at the end of handleInput; a
	 * value of 17 or more stands for level index plus 17.
	 */
	private int pendingAction = -1;
	private int page;
	private int screenWidth;
	private int screenHeight;
	private int centerX;
	private int centerY;
	private int timer;
	/**
	 * Highest playable mode index (0 to 2), recomputed from the total star count each time the
	 * mode screen opens.
	 */
	private int unlockedMode;
	/**
	 * Zero or negative pixel shift of the help text, changed one font-4 line at a time.
	 */
	private int scrollOffset;
	/**
	 * Overlay shown over the state: 0 none, 1 the sound prompt, 2 help, 3 about, 4 pause, 5
	 * results; setMenu only switches from or to 0.
	 */
	private int menu;
	/**
	 * Milliseconds left before a free hint is granted while Settings.hints is 0;
	 * Settings.hintRefill keeps the same value in seconds.
	 */
	private long hintRefillTime;
	/**
	 * Cursor position whose meaning depends on the screen: on the board cursorX is the row and
	 * cursorY the column, with row -1 for the sound and pause buttons and row boardSize for the
	 * soft keys.
	 */
	private int cursorX;
	private int cursorY;
	private String[] modeNames;
	private String[] iconLabels;
	/**
	 * Both tables hold 1440 ints: record start offsets in entries 0 to 719 and inclusive end
	 * offsets in entries 720 to 1439.
	 */
	private int[] levelOffsets;
	private int[] hintOffsets;
	private int[] modeStars;
	/**
	 * Distance into the tile at which each walk frame starts, rebuilt by updatePlayerAnimation.
	 */
	private int[] frameThresholds;
	/**
	 * Stars (0 to 3) per level slot, where slot = mode * 240 + level gives 720 slots for three
	 * modes.
	 */
	private byte[] levelStars = new byte[720];
	private byte[] hintData;
	/**
	 * Indexed by direction 0 to 3; entries 1 and 3 share the side sprite, which
	 * updatePlayerAnimation mirrors for direction 3.
	 */
	private Sprite[] idleSprites;
	private Sprite[] walkSprites;
	private Sprite[] starWalkSprites;
	/**
	 * Sizing and speed values picked in the constructor from the screen size; being final, each
	 * must be assigned on every constructor path.
	 */
	private final int languageColumnGap;
	private final int languageRowGap;
	private final int modeCardGap;
	private final int counterOffsetY;
	private final int margin;
	private final int headerGap;
	private final int footerMargin;
	private final int panelPadding;
	private final int largePanelPadding;
	private final int largeStarsOffsetY;
	private final int largeTextOffsetY;
	private final int slowStepSize;
	private final int fastStepSize;
	private final int slowStepDelay;
	private final int introStepDelay;
	private final int playerOffsetY;
	private final int slideSpeed;
	private final int hintArrowSpeed;
	private final int smallTileInset;
	private final int largeTileInset;
	/**
	 * Six flag rectangles in two columns and three rows; language index is row * 2 + column.
	 */
	private Rect[] languageBounds = new Rect[6];
	private int gridCols;
	private int gridRows;
	/**
	 * Level cells per grid page, gridCols * gridRows.
	 */
	private int cellsPerPage;
	private int pageCount;
	private String[] helpLines1;
	private String[] helpLines2;
	private String[] introLines;
	private String[] helpLines3;
	private String[] aboutLines;
	private String[] failLines;
	private String[] collectLines;
	private String[] helpLines5;
	private String[] helpLines6;
	private String[] helpLines7;
	private String[] helpLines8;
	private String[] helpLines9;
	private String[] helpLines10;
	private String[] helpLines11;
	private String[] helpLines12;
	private Image splash;
	private Image header;
	private Image bgTile;
	private Image panelTile;
	private Image panelTop;
	private Image panelTopPlain;
	private Image panelBottom;
	private Image headerBar;
	private Image footerBar;
	private Image modeCard0;
	private Image modeCard1;
	private Image modeCard2;
	private Image modeTitle0;
	private Image modeTitle1;
	private Image modeTitle2;
	private Image modeTitle;
	private Image levelBadge;
	private Image statsPanel;
	private Image lockIcon;
	private Image bonusIcon;
	private Image playerShadow;
	private Image decor0;
	private Image decor1;
	private Image decor2;
	private Image starIcon;
	private Image starBase;
	private Image finishFlag;
	private Image finishBase;
	private Image tileShadow;
	private Image bottomTileShadow;
	private Image resultPanel;
	private Image particle0;
	private Image particle1;
	private Image cursor;
	private Image selectionFrame;
	private Image collectIcon;
	private Sprite languageFlags;
	private Sprite button;
	private Sprite buttonDisabled;
	private Sprite lockedCounter;
	private Sprite counter;
	private Sprite levelCell;
	private Sprite levelCellStar;
	private Sprite bigStar;
	private Sprite star;
	private Sprite boardHalf;
	private Sprite idleAnimation;
	private Sprite failAnimation;
	private Sprite playerIdleDown;
	private Sprite playerIdleUp;
	private Sprite playerIdleSide;
	private Sprite playerWalkDown;
	private Sprite playerWalkUp;
	private Sprite playerWalkSide;
	private Sprite playerStarDown;
	private Sprite playerStarUp;
	private Sprite playerStarSide;
	private Sprite playerSprite;
	private int buttonWidth;
	private int buttonHeight;
	private int panelWidth;
	private int panelHeight;
	private int panelTopHeight;
	private int panelBottomHeight;
	private int bgTileWidth;
	private int bgTileHeight;
	private int panelTileWidth;
	private int panelTileHeight;
	private int footerHeight;
	private int cellStarWidth;
	private int boardHalfWidth;
	private int boardHeight;
	private int starIconWidth;
	private int starWidth;
	private int starHeight;
	private int failAnimWidth;
	private int failAnimHeight;
	private int badgeWidth;
	private int badgeHeight;
	private int statsWidth;
	private int statsHeight;
	private int resultPanelWidth;
	private int resultPanelHeight;
	private int bigStarWidth;
	private int bigStarHeight;
	private int modeTitleWidth;
	private int modeTitleHeight;
	private int bgCols;
	private int bgRows;
	private int panelCols;
	private int panelRows;
	private int panelX;
	private int panelY;
	private int resultPanelX;
	private int resultPanelY;
	private int modeFont;
	private int tileInset;
	private int levelHeaderHeight;
	private int gameHeaderHeight;
	private int footerY;
	private int introHeight;
	private int helpHeight;
	private int aboutHeight;
	/**
	 * Soft-key slots along the bottom edge: five on menu screens, four on the board.
	 */
	private Rect[] softKeyBounds;
	private Rect[] modeCards = new Rect[3];
	/**
	 * One page of level cells; the level in cell i is page * cellsPerPage + i.
	 */
	private Rect[] levelCells;
	private Rect[] resultButtons;
	private Rect[] pauseButtons;
	/**
	 * Centre points of the three decorations, chosen at random on the first paint of each level.
	 */
	private Rect[] decorPositions = new Rect[3];
	private Rect playerBounds;
	private Rect soundButton;
	private Rect pauseButton;
	/**
	 * Undo stack of moved tiles with the direction that moves each back; it grows in blocks of 10.
	 */
	private int[] undoDirections;
	/**
	 * Board indices (row * boardSize + col) of the stars still on the board in mode 0; a collected
	 * star becomes -1.
	 */
	private int[] starCells = new int[3];
	private int[] softKeyIds;
	private int[] resultButtonIds;
	private int[] pauseButtonIds;
	/**
	 * Row-major board, tile at row r and column c stored at r * boardSize + c; swapTiles keeps
	 * this in step with each tile's row and col.
	 */
	private Tile[] tiles;
	private Tile[] undoTiles;
	private Tile startTile;
	private Tile currentTile;
	/**
	 * Tile still sliding after a swap; paintBoard moves it and clears it on arrival, and
	 * canControl blocks input until then.
	 */
	private Tile movingTile;
	/**
	 * Tile on which placePlayer last put the player; checkPath starts tracing from its exit.
	 */
	private Tile lastTile;
	private Tile hintTile;
	private Tile hintTargetTile;
	private byte starsCollected;
	private short moves;
	private short best;
	private int boardX;
	private int boardY;
	private int dirX;
	private int dirY;
	private int lastPlayerX;
	private int lastPlayerY;
	/**
	 * stepCounter counts ticks up to stepDelay; each step moves the player stepSize pixels along
	 * dirX and dirY.
	 */
	private int stepDelay;
	private int stepCounter;
	private int stepSize;
	private int hintSteps;
	/**
	 * Player animation: 0 idle on the start tile during the intro, 1 walking, 2 walking with a
	 * star.
	 */
	private int animState;
	/**
	 * idleDelay is the wait before the idle animation plays, random between 30 and 120 seconds in
	 * milliseconds; idleTimer counts toward it.
	 */
	private int idleDelay;
	private int idleTimer;
	/**
	 * Sides use the neighbor numbering: 0 up, 1 right, 2 down, 3 left.
	 */
	private int entrySide;
	private int exitSide;
	private int lastExitSide;
	private int slideDirX;
	private int slideDirY;
	/**
	 * Play mode 0 to 2: mode 0 counts collected stars, modes 1 and 2 count moves, and in mode 2
	 * the player starts walking on a timer.
	 */
	private int mode;
	private int level;
	private int targetMoves;
	private int goodMoves;
	/**
	 * Milliseconds before the player sets off in mode 2; the board shows it above the start tile.
	 */
	private int countdown;
	private int boardSize;
	private int undoCount;
	private int hintIndex;
	private int hintDirection;
	private int hintArrowX;
	private int hintArrowY;
	private int hintFrameX;
	private int hintFrameY;
	private int currentCenterX;
	private int currentCenterY;
	private int tileSize;
	private int tileX;
	private int tileY;
	/**
	 * Ticks to wait after the canvas returns from suspension before sound is restarted.
	 */
	private int resumeDelay = 50;
	/**
	 * Set while changeState or loadLevel swaps data, so update skips its work meanwhile.
	 */
	private boolean busy = false;
	private boolean decorPlaced = false;
	private boolean tileSelected = false;
	private boolean hintMode = false;
	private boolean pathComplete = false;
	private boolean failed = false;
	private boolean interrupted = false;
	private boolean[] starShown = new boolean[3];
	/**
	 * Per-state flag so the once-only layout in changeState is not recomputed.
	 */
	private boolean[] layoutDone = new boolean[3];
	private boolean crossing = false;
	/**
	 * True while the start-tile intro animation plays, before the player first moves.
	 */
	private boolean intro = true;
	private Particles particles = new Particles();
	private String helpText1;
	private String helpText2;
	private String helpText3;
	private String helpText5;
	private String helpText6;
	private String helpText7;
	private String helpText8;
	private String helpText9;
	private String helpText10;
	private String helpText11;
	private String helpText12;
	private String goText;
	private String collectedText;
	private String replayLabel;
	private String nextLabel;
	private String modeName0;
	private String modeName1;
	private String modeName2;
	private String aboutText;
	private String backLabel;
	private String restartLabel;
	private String speedLabel;
	private String hintsLabel;
	private String undoLabel;
	private String menuLabel;
	private String levelLabel;
	private String movesLabel;
	private String targetLabel;
	private String bestLabel;
	private String movesText;
	private String completedTitle;
	private String failedTitle;
	private String failedText;
	private String introText;
	private String soundLabel;
	private String helpLabel;
	private String pauseTitle;
	private String aboutLabel;
	
	/**
	 * Picks gaps by width and the rest by height buckets; each height branch sets every
	 * height-based final and returns. Example: a 240 by 320 screen gets headerGap and footerMargin
	 * 9 from the width, and from the 432 bucket margin 3, slideSpeed 6 and fastStepSize 3.
	 */
	public GameScreen(GameCanvas canvas)
	{
		new Random();
		this.canvas = canvas;
		screenWidth = GameCanvas.width;
		screenHeight = GameCanvas.height;
		centerX = GameCanvas.width >> 1;
		centerY = GameCanvas.height >> 1;
		systemFont = Font.getFont(0, 0, 0);
		if(screenWidth <= 128)
		{
			footerMargin = 5;
			headerGap = 5;
		} else if(screenWidth <= 176)
		{
			footerMargin = 6;
			headerGap = 6;
		} else if(screenWidth <= 240)
		{
			footerMargin = 9;
			headerGap = 9;
		} else if(screenWidth <= 360)
		{
			headerGap = 13;
			footerMargin = 32;
		} else if(screenWidth <= 480)
		{
			headerGap = 18;
			footerMargin = 42;
		} else
		{
			headerGap = 10;
			footerMargin = 25;
		}
		if(screenHeight <= 176)
		{
			margin = 1;
			panelPadding = 3;
			counterOffsetY = 19;
			largePanelPadding = 0;
			largeStarsOffsetY = 0;
			largeTextOffsetY = 0;
			languageColumnGap = 15;
			languageRowGap = 5;
			modeCardGap = 1;
			slowStepSize = 1;
			fastStepSize = 2;
			slowStepDelay = 6;
			introStepDelay = 3;
			playerOffsetY = 4;
			slideSpeed = 3;
			hintArrowSpeed = 1;
			smallTileInset = 2;
			largeTileInset = 2;
			return;
		}
		if(screenHeight <= 260)
		{
			margin = 2;
			panelPadding = 5;
			counterOffsetY = 19;
			largePanelPadding = 0;
			largeStarsOffsetY = 0;
			largeTextOffsetY = 0;
			languageColumnGap = 15;
			languageRowGap = 5;
			modeCardGap = 1;
			slowStepSize = 1;
			fastStepSize = 3;
			slowStepDelay = 5;
			introStepDelay = 3;
			playerOffsetY = 5;
			slideSpeed = 4;
			hintArrowSpeed = 2;
			smallTileInset = 3;
			largeTileInset = 3;
			return;
		}
		if(screenHeight <= 432)
		{
			margin = 3;
			panelPadding = 7;
			counterOffsetY = 28;
			largePanelPadding = 0;
			largeStarsOffsetY = 0;
			largeTextOffsetY = 0;
			languageColumnGap = 25;
			languageRowGap = 20;
			modeCardGap = 4;
			slowStepSize = 1;
			fastStepSize = 3;
			slowStepDelay = 3;
			introStepDelay = 3;
			playerOffsetY = 9;
			slideSpeed = 6;
			hintArrowSpeed = 3;
			smallTileInset = 4;
			largeTileInset = 4;
			return;
		}
		if(screenHeight <= 480)
		{
			margin = 3;
			panelPadding = 7;
			counterOffsetY = 28;
			largePanelPadding = 0;
			largeStarsOffsetY = 0;
			largeTextOffsetY = 0;
			languageColumnGap = 25;
			languageRowGap = 10;
			modeCardGap = 1;
			slowStepSize = 1;
			fastStepSize = 5;
			slowStepDelay = 2;
			introStepDelay = 3;
			playerOffsetY = 11;
			slideSpeed = 9;
			hintArrowSpeed = 4;
			smallTileInset = 6;
			largeTileInset = 6;
			return;
		}
		if(screenHeight <= 696)
		{
			margin = 4;
			panelPadding = 13;
			counterOffsetY = 56;
			largePanelPadding = 9;
			largeStarsOffsetY = 57;
			largeTextOffsetY = 100;
			languageColumnGap = 40;
			languageRowGap = 20;
			modeCardGap = 5;
			slowStepSize = 1;
			fastStepSize = 5;
			slowStepDelay = 2;
			introStepDelay = 3;
			playerOffsetY = 11;
			slideSpeed = 9;
			hintArrowSpeed = 4;
			smallTileInset = 6;
			largeTileInset = 6;
			return;
		}
		margin = 5;
		panelPadding = 17;
		counterOffsetY = 70;
		largePanelPadding = 12;
		largeStarsOffsetY = 77;
		largeTextOffsetY = 133;
		languageColumnGap = 40;
		languageRowGap = 25;
		modeCardGap = 10;
		slowStepSize = 1;
		fastStepSize = 7;
		slowStepDelay = 1;
		introStepDelay = 2;
		playerOffsetY = 14;
		slideSpeed = 10;
		hintArrowSpeed = 5;
		smallTileInset = 8;
		largeTileInset = 8;
	}
	
	/**
	 * Advances one tick of elapsed milliseconds: audio recovery, the splash timer, and on the
	 * board the player walk, the idle animation and the hint refill. While walking, each tick
	 * either raises stepCounter or, once it reaches the delay, plays one intro or fail frame or
	 * moves the player one step.
	 */
	public final void update(long elapsed)
	{
		if(busy)
			return;
		// A suspension is noted once; after the canvas resumes, sound waits resumeDelay ticks and
		// then applySound restarts it and clears the flag.
		if(canvas.isSuspended() && !interrupted)
		{
			interrupted = true;
		} else if(interrupted && !canvas.isSuspended())
		{
			if(resumeDelay > 0)
				resumeDelay--;
			else
				applySound();
		}
		if(state == 0 && subState == 0)
		{
			// The splash stays for 3000 ms of accumulated time before the language picker;
			// handleInput jumps the timer to 2900 to shorten it.
			if(timer < 3000)
				timer = (int) (timer + elapsed);
			else
				changeState(0, 1);
		} else if(state == 2 && subState == 0)
		{
			if(menu == 0)
			{
				if(countdown > 0)
					countdown = (int) (countdown - elapsed);
				// The player walks when the path reaches the finish and no tile is sliding; in
				// mode 2 it also walks once the countdown runs out, or in hint mode while hint
				// steps remain and nothing slides.
				boolean running;
				if(state == 2 && subState == 0 && menu == 0)
				{
					if(pathComplete)
						running = movingTile == null;
					else if(mode == 2)
						running = hintMode ? hintSteps > 0 && movingTile == null : countdown <= 0;
					else
						running = false;
				} else
				{
					running = false;
				}
				if(running)
				{
					// Intro and fail frames use introStepDelay, the walk uses stepDelay; with
					// stepDelay 3 the counter goes 0,1,2,3 and the player moves on every fourth
					// tick, while 0 moves it every tick.
					if(stepCounter >= (!intro && !failed ? stepDelay : introStepDelay))
					{
						if(intro)
						{
							if(playerSprite.getFrame() < playerSprite.getFrameSequenceLength() - 1)
							{
								playerSprite.nextFrame();
							} else
							{
								intro = false;
								updatePlayerAnimation(false);
							}
						} else if(failed && mode == 2)
						{
							if(failAnimation.getFrame() < failAnimation.getFrameSequenceLength() - 1)
								failAnimation.nextFrame();
							else
								showMenu(5);
						} else
						{
							// After the step, the player has reached the tile centre once it is at
							// or past it along the walking axis; e.g. walking right with centre
							// 120, x 118 plus step 3 gives 121, which counts.
							playerBounds.x += dirX * stepSize;
							playerBounds.y += dirY * stepSize;
							int targetX = currentTile.sprite.getX() + (tileSize >> 1);
							int targetY = currentTile.sprite.getY() + (tileSize >> 1);
							int x = playerBounds.x;
							int y = playerBounds.y;
							if(dirX == -1 && x <= targetX || dirX == 1 && x >= targetX || dirY == -1 && y <= targetY
									|| dirY == 1 && y >= targetY)
							{
								int starIndex;
								// A star on this tile is counted and its cell set to -1 so it is
								// not counted twice; the level keeps its highest star count.
								if((starIndex = starIndex(currentTile)) != -1)
								{
									starsCollected++;
									starCells[starIndex] = -1;
									if(starsCollected > levelStars[slotOf(level)])
										levelStars[slotOf(level)] = starsCollected;
								}
								// On a crossing tile the player is snapped to the centre and
								// turned toward the exit side, which updatePlayerAnimation(true)
								// uses.
								if(crossing)
								{
									playerBounds.x = targetX;
									playerBounds.y = targetY;
									updatePlayerAnimation(true);
									crossing = false;
								} else if(currentTile.type == 3)
								{
									playerBounds.x = targetX;
									playerBounds.y = targetY;
									// Reaching the finish wins in modes 1 and 2, but in mode 0
									// only with at least one star.
									finishLevel(mode != 0 || starsCollected != 0);
								}
							}
							lastPlayerX = playerBounds.x;
							lastPlayerY = playerBounds.y;
							Tile tile = currentTile;
							boolean inside;
							// An empty tile (type 0) counts as outside, so the player is moved on
							// at once.
							if(tile != null && tile.type != 0)
							{
								int tileLeft = tile.sprite.getX();
								int tileTop = tile.sprite.getY();
								inside = lastPlayerX >= tileLeft && lastPlayerX <= tileLeft + tileSize
										&& lastPlayerY >= tileTop && lastPlayerY <= tileTop + tileSize;
							} else
							{
								inside = false;
							}
							// Leaving the tile square moves on along the track; if the next tile
							// has no matching side, advanceTile sets currentTile to null and the
							// level is lost.
							if(!inside)
							{
								advanceTile(currentTile);
								if(currentTile == null)
								{
									finishLevel(false);
								} else
								{
									updatePlayerAnimation(false);
									placePlayer();
								}
							}
						}
						stepCounter = 0;
					} else
					{
						stepCounter++;
					}
				} else if(animState == 0)
				{
					// Until idleDelay the timer counts milliseconds; then it counts ticks, showing
					// one idle frame per 4 ticks, and some ticks after the last frame it resets
					// with a new random delay.
					if(idleTimer >= idleDelay)
					{
						if(idleTimer % 4 == 0)
						{
							if(idleAnimation.getFrame() < idleAnimation.getFrameSequenceLength() - 1)
							{
								idleAnimation.nextFrame();
								idleDelay = idleTimer;
							} else if(idleTimer > idleDelay + 10)
							{
								idleTimer = 0;
								idleDelay = 30000 + RandomUtil.nextInt(90000);
								idleAnimation.setFrame(0);
							}
						}
						idleTimer++;
					} else
					{
						idleTimer = (int) (idleTimer + elapsed);
					}
				}
				// a new hint is granted once the refill timer runs out
				if(Settings.hints == 0)
				{
					// Once a hint is added, hints is no longer 0 and the countdown stops; it is
					// restarted when a hint use brings the count back to 0.
					hintRefillTime -= elapsed;
					if(hintRefillTime <= 0L)
					{
						Settings.hints++;
						Settings.save();
					}
				}
			} else if(menu == 5)
			{
				// Only the result overlay moves particles.
				particles.update();
			}
		}
		((Canvas) canvas).repaint();
	}
	
	/**
	 * Fills the screen with the background tile, then draws the screen for state and subState. The
	 * level grid and the board continue to drawCursor only when nothing else returned; the mode
	 * screen and level grid skip it while an overlay is open.
	 */
	public final void paint(Graphics g)
	{
		for(int i = 0; i < bgRows; i++)
			for(int j = 0; j < bgCols; j++)
			{
				g.drawImage(bgTile, j * bgTileWidth, i * bgTileHeight, 20);
			}
		
		switch(state)
		{
		case 0:
			switch(subState)
			{
			case 0:
				g.drawImage(splash, centerX, centerY, 3);
				return;
			case 1:
				g.drawImage(header, centerX, margin, 17);
				for(int i = 0; i < 6; i++)
				{
					// The last flag uses frame 6, so frame 5 of the flag sprite is never shown.
					languageFlags.setFrame(i == 5 ? i + 1 : i);
					languageFlags.setPosition(languageBounds[i].x, languageBounds[i].y);
					languageFlags.paint(g);
				}
				drawCursor(g);
				return;
			case 2:
			{
				g.drawImage(header, centerX, margin, 17);
				paintPanel(g, true);
				int lineHeight = fontHeight(4);
				// Lines are wrapped once and cached; the block is centred vertically in the panel.
				if(introLines == null)
				{
					introLines = wrapText(introText, 4, panelWidth - (panelPadding << 1));
					introHeight = introLines.length * lineHeight;
				}
				for(int i = 0; i < introLines.length; i++)
					drawText(g, 4, introLines[i], centerX, panelY + (panelHeight >> 1) - (introHeight >> 1) + i * lineHeight, 16, 1);
				paintSoftKeys(g);
				break;
			}
			default:
				break;
			}
			return;
		case 1:
			switch(subState)
			{
			case 0:
			{
				if(screenHeight > 176)
					g.drawImage(header, centerX, margin, 17);
				// A locked mode shows the total star count against 120 or 300, the totals at which
				// changeState unlocks modes 1 and 2.
				int total = modeStars[0] + modeStars[1] + modeStars[2];
				for(int i = 0; i < modeCards.length; i++)
				{
					Rect card = modeCards[i];
					Image image;
					int font;
					if(i == 0)
					{
						image = modeCard0;
						font = 1;
					} else if(i == 1)
					{
						image = modeCard1;
						font = 2;
					} else
					{
						image = modeCard2;
						font = 3;
					}
					g.drawImage(image, card.x, card.y, 20);
					if(screenHeight <= 176)
						drawText(g, font, modeNames[i], card.x + (card.width >> 1), card.y + (card.height >> 1), 32, 1);
					else
						drawText(g, font, modeNames[i], card.x + (card.width >> 1), card.y + (card.height >> 2) + 1, 2, 1);
					Sprite icon;
					String s;
					if(i <= unlockedMode)
					{
						icon = counter;
						s = modeStars[i] + "/" + 720;
					} else
					{
						icon = lockedCounter;
						s = total + "/" + (i == 1 ? 120 : 300);
					}
					int width = icon.getWidth();
					if(screenHeight > 176)
						icon.setFrame(i + 1);
					// The counter icon sits left of the centred text: its right edge is a margin
					// before half the text width from centre.
					icon.setPosition(centerX - margin - width - (textWidth(s, font) >> 1),
							card.y + counterOffsetY - (icon.getHeight() >> 1));
					icon.paint(g);
					drawText(g, font, s, centerX, card.y + counterOffsetY, 2, 1);
				}
				if(menu == 2)
				{
					paintHelp(g);
					break;
				}
				if(menu == 3)
					paintAbout(g);
				break;
			}
			case 1:
				paintBoxes(g);
				paintHud(g);
				break;
			default:
				break;
			}
			paintSoftKeys(g);
			if(menu == 0)
				break;
			return;
		case 2:
			if(subState == 0)
			{
				paintHud(g);
				paintBoard(g);
				if(mode == 0)
					paintStars(g);
				paintPlayer(g);
				if(hintMode && hintTile != null)
				{
					// The frame marks the target cell and the arrow starts at the hinted tile;
					// both positions come from nextHint.
					g.drawImage(selectionFrame, hintFrameX, hintFrameY, 20);
					g.drawImage(cursor, hintArrowX, hintArrowY, 20);
					// the hint arrow slides from the hinted tile towards its target and starts over
					switch(hintDirection)
					{
					case 0:
						hintArrowY -= hintArrowSpeed;
						if(hintArrowY < cellCenterY(hintTargetTile))
							hintArrowY = cellCenterY(hintTile);
						break;
					case 1:
						hintArrowX += hintArrowSpeed;
						if(hintArrowX > cellCenterX(hintTargetTile))
							hintArrowX = cellCenterX(hintTile);
						break;
					case 2:
						hintArrowY += hintArrowSpeed;
						if(hintArrowY > cellCenterY(hintTargetTile))
							hintArrowY = cellCenterY(hintTile);
						break;
					case 3:
						hintArrowX -= hintArrowSpeed;
						if(hintArrowX < cellCenterX(hintTargetTile))
							hintArrowX = cellCenterX(hintTile);
						break;
					default:
						break;
					}
				}
				if(menu == 4)
					paintPause(g);
				paintSoftKeys(g);
				if(menu == 5)
				{
					paintResult(g);
					particles.paint(g);
				}
				break;
			}
			return;
		default:
			return;
		}
		drawCursor(g);
	}
	
	/**
	 * Covers the screen with panel tiles, using the counts from changeState.
	 */
	private void paintBackground(Graphics g)
	{
		for(int i = 0; i < panelRows; i++)
			for(int j = 0; j < panelCols; j++)
			{
				g.drawImage(panelTile, j * panelTileWidth, i * panelTileHeight, 20);
			}
		
	}
	
	/**
	 * flag chooses the top image; results pass false for the plain top.
	 */
	private void paintPanel(Graphics g, boolean flag)
	{
		paintBackground(g);
		g.drawImage(flag ? panelTop : panelTopPlain, panelX, panelY, 20);
		g.drawImage(panelBottom, panelX, panelY + panelTopHeight, 20);
	}
	
	/**
	 * Draws each cell on the page with its number, a lock for levels past the unlocked one, or
	 * three stars filled up to the level's count. A second pass draws bonus icons over all cells.
	 */
	private void paintBoxes(Graphics g)
	{
		int index;
		// Stops at level 240, so the last page may leave cells empty.
		for(int i = 0; i < levelCells.length && (index = levelAt(i)) != 240; i++)
		{
			Rect cell = levelCells[i];
			int x = cell.x;
			int textX = x + (cell.width >> 1);
			int textY = cell.y + (cell.height >> 2);
			levelCell.setPosition(x, cell.y);
			int font;
			if(index > Settings.unlocked[mode])
			{
				levelCell.setFrame(1);
				levelCell.paint(g);
				g.drawImage(lockIcon, textX, textY + (fontHeight(5) >> 1), 17);
				font = 5;
			} else
			{
				levelCell.setFrame(0);
				levelCell.paint(g);
				byte stars = levelStars[slotOf(index)];
				// Starts one and a half star widths left of the centre so three stars are centred;
				// with a width of 10 the first star is 15 pixels left.
				int starX = textX - (cellStarWidth + (cellStarWidth >> 1));
				for(int j = 0; j < 3; j++)
				{
					levelCellStar.setFrame(stars >= j + 1 ? 0 : 1);
					levelCellStar.setPosition(starX + j * cellStarWidth, cell.y + (cell.height >> 1));
					levelCellStar.paint(g);
				}
				font = 6;
			}
			drawText(g, font, String.valueOf(index + 1), x + (cell.width >> 1), textY, 2, 1);
		}
		
		for(int i = 0; i < levelCells.length; i++)
		{
			int index1;
			if((index1 = levelAt(i)) < 240 && hasBonus(index1))
			{
				Rect cell = levelCells[i];
				g.drawImage(bonusIcon, cell.x + cell.width, cell.y, 24);
			}
		}
		
	}
	
	/**
	 * Draws the scrolling help inside the clipped panel interior, offset by scrollOffset. Each
	 * section is wrapped once and its height added to helpHeight, which handleInput uses to stop
	 * scrolling; sections after the first two use font 4.
	 */
	private void paintHelp(Graphics g)
	{
		paintPanel(g, true);
		g.setClip(panelX, panelY + panelPadding, panelWidth, panelHeight - (panelPadding << 1));
		int y = panelY + panelPadding + scrollOffset;
		int lineHeight = fontHeight(4);
		int width = panelWidth - (panelPadding << 1);
		if(helpLines1 == null)
		{
			helpLines1 = wrapText(helpText1, 0, width);
			helpHeight = helpLines1.length * fontHeight(0) + margin;
		}
		for(int i = 0; i < helpLines1.length; i++)
		{
			drawText(g, 0, helpLines1[i], centerX, y, 16, 1);
			y += fontHeight(0);
		}
		
		y += margin;
		if(helpLines2 == null)
		{
			helpLines2 = wrapText(helpText2, 0, width);
			helpHeight += helpLines2.length * fontHeight(0) + margin;
		}
		for(int i = 0; i < helpLines2.length; i++)
		{
			drawText(g, 0, helpLines2[i], centerX, y, 16, 1);
			y += fontHeight(0);
		}
		
		y += margin;
		if(helpLines3 == null)
		{
			helpLines3 = wrapText(helpText3, 4, width);
			helpHeight += helpLines3.length * lineHeight + margin;
		}
		for(int i = 0; i < helpLines3.length; i++)
		{
			drawText(g, 4, helpLines3[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		// Sections 5 to 11 are wrapped together under the helpLines6 check, and shown in the order
		// 6, 5, 7, 8, 9, 10, 11.
		if(helpLines6 == null)
		{
			helpLines6 = wrapText(helpText6, 4, width);
			helpLines5 = wrapText(helpText5, 4, width);
			helpLines7 = wrapText(helpText7, 4, width);
			helpLines8 = wrapText(helpText8, 4, width);
			helpLines9 = wrapText(helpText9, 4, width);
			helpLines10 = wrapText(helpText10, 4, width);
			helpLines11 = wrapText(helpText11, 4, width);
			helpHeight += helpLines6.length * lineHeight + margin;
			helpHeight += helpLines5.length * lineHeight + margin;
			helpHeight += helpLines7.length * lineHeight + margin;
			helpHeight += helpLines8.length * lineHeight + margin;
			helpHeight += helpLines9.length * lineHeight + margin;
			helpHeight += helpLines10.length * lineHeight + margin;
			helpHeight += helpLines11.length * lineHeight + margin;
		}
		for(int i = 0; i < helpLines6.length; i++)
		{
			drawText(g, 4, helpLines6[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		for(int i = 0; i < helpLines5.length; i++)
		{
			drawText(g, 4, helpLines5[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		for(int i = 0; i < helpLines7.length; i++)
		{
			drawText(g, 4, helpLines7[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		for(int i = 0; i < helpLines8.length; i++)
		{
			drawText(g, 4, helpLines8[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		for(int i = 0; i < helpLines9.length; i++)
		{
			drawText(g, 4, helpLines9[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		for(int i = 0; i < helpLines10.length; i++)
		{
			drawText(g, 4, helpLines10[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		for(int i = 0; i < helpLines11.length; i++)
		{
			drawText(g, 4, helpLines11[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		y += margin;
		if(helpLines12 == null)
		{
			helpLines12 = wrapText(helpText12, 4, width);
			helpHeight += helpLines12.length * lineHeight;
		}
		for(int i = 0; i < helpLines12.length; i++)
		{
			drawText(g, 4, helpLines12[i], centerX, y, 16, 1);
			y += lineHeight;
		}
		
		// Restores the full clip so later drawing is not cut to the panel.
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * Shows the about text wrapped to the panel width and centred vertically, wrapping it only
	 * once.
	 */
	private void paintAbout(Graphics g)
	{
		paintPanel(g, true);
		int lineHeight = fontHeight(4);
		if(aboutLines == null)
		{
			aboutLines = wrapText(aboutText, 4, panelWidth - (panelPadding << 1));
			aboutHeight = aboutLines.length * lineHeight;
		}
		for(int i = 0; i < aboutLines.length; i++)
			drawText(g, 4, aboutLines[i], centerX, panelY + (panelHeight >> 1) - (aboutHeight >> 1) + i * lineHeight, 16, 1);
		
	}
	
	/**
	 * Draws the board from two halves, the second mirrored, then decorations, tiles, shadows, the
	 * countdown and the finish flag. The sliding tile advances slideSpeed pixels per paint and
	 * carries the player if it stands on it. The first paint after loadLevel also places the
	 * player and decorations.
	 */
	private void paintBoard(Graphics g)
	{
		int finishX = 0;
		int finishY = 0;
		boardHalf.setTransform(0);
		boardHalf.setPosition(boardX, boardY);
		boardHalf.paint(g);
		boardHalf.setTransform(2);
		boardHalf.setPosition(boardX + boardHalfWidth, boardY);
		boardHalf.paint(g);
		if(decorPlaced)
		{
			for(int i = 0; i < decorPositions.length; i++)
			{
				Image image;
				if(i == 0)
					image = decor0;
				else if(i == 1)
					image = decor1;
				else
					image = decor2;
				g.drawImage(image, decorPositions[i].x, decorPositions[i].y, 3);
			}
		}
		for(int i = 0; i < tiles.length; i++)
		{
			Tile tile;
			if((tile = tiles[i]).type == 0)
				continue;
			Sprite sprite = tile.sprite;
			tileX = cellX(tile.col);
			tileY = cellY(tile.row);
			if(tile.equals(movingTile))
			{
				int x = sprite.getX();
				int y = sprite.getY();
				if(x == tileX && y == tileY)
				{
					movingTile = null;
				} else
				{
					// A slide that passes the cell is clamped to it and the player is pulled back
					// by the overshoot; e.g. tile at 96 heading right to 100 at speed 6 reaches
					// 102, so the player moves 6 then back 2.
					int nextX = x + slideDirX * slideSpeed;
					int nextY = y + slideDirY * slideSpeed;
					if(lastTile.equals(movingTile))
					{
						playerBounds.x += slideDirX * slideSpeed;
						playerBounds.y += slideDirY * slideSpeed;
					}
					if(slideDirX == 1 && nextX > tileX || slideDirX == -1 && nextX < tileX || slideDirY == 1 && nextY > tileY || slideDirY == -1 && nextY < tileY)
					{
						if(lastTile.equals(movingTile))
						{
							playerBounds.x -= nextX - tileX;
							playerBounds.y -= nextY - tileY;
						}
						nextX = tileX;
						nextY = tileY;
					}
					sprite.setPosition(nextX, nextY);
				}
			} else
			{
				sprite.setPosition(tileX, tileY);
			}
			sprite.paint(g);
			Image shadow;
			if(tile.row == boardSize - 1)
				shadow = bottomTileShadow;
			else
				shadow = tileShadow;
			g.drawImage(shadow, sprite.getX() + (tileSize >> 1), sprite.getY() + tileSize, 17);
			// Above the start tile the countdown shows whole seconds, 6 at 6000 ms, and the go
			// text in the last second.
			if(tile.type == 2 && countdown > 0 && !hintMode)
			{
				int seconds = countdown / 1000;
				drawText(g, 0, seconds > 0 ? String.valueOf(seconds) : goText, playerBounds.x, playerBounds.y - (playerBounds.height >> 1), 32, 1);
			} else if(tile.type == 3)
			{
				// The finish position is saved so its flag is drawn after every tile and not
				// covered.
				finishX = tileX;
				finishY = tileY;
			}
		}
		
		if(!intro)
			g.drawImage(playerShadow, playerBounds.x, playerBounds.y, 3);
		g.drawImage(finishBase, finishX + (tileSize >> 1), finishY + (tileSize >> 1), 3);
		g.drawImage(finishFlag, finishX + (tileSize >> 1), finishY + (tileSize >> 1), 33);
		// Only on the first paint of a level: the player is put on the start tile, hint mode gets
		// its first hint, and decorations are placed.
		if(!decorPlaced)
		{
			advanceTile(null);
			updatePlayerAnimation(false);
			placePlayer();
			if(hintMode)
				nextHint();
			for(int i = 0; i < decorPositions.length; i++)
			{
				// Decorations fall between the first cell centre and (boardSize - 1) tiles beyond
				// it; on a 4 board with 40-pixel tiles that is 20 to 139 pixels past cellX(0).
				int x = cellX(0) + (tileSize >> 1) + RandomUtil.nextInt((boardSize - 1) * tileSize);
				int y = cellY(0) + (tileSize >> 1) + RandomUtil.nextInt((boardSize - 1) * tileSize);
				decorPositions[i] = new Rect(x, y, 0, 0);
			}
			decorPlaced = true;
		}
	}
	
	/**
	 * Stars are drawn at their tile sprite's current position, so they move with a sliding tile.
	 */
	private void paintStars(Graphics g)
	{
		for(int i = 0; i < starCells.length; i++)
		{
			if(starCells[i] != -1)
			{
				Tile tile = tiles[starCells[i]];
				int x = tile.sprite.getX() + (tileSize >> 1);
				int y = tile.sprite.getY() + (tileSize >> 1);
				g.drawImage(starBase, x, y, 3);
				g.drawImage(starIcon, x, y, 33);
			}
		}
		
	}
	
	/**
	 * While walking, the frame comes from how far the player is into the tile along the walking
	 * axis: the last threshold passed wins. With 40-pixel tiles and four frames the thresholds are
	 * 0, 10, 20, 30, so 25 pixels gives frame 2.
	 */
	private void paintPlayer(Graphics g)
	{
		int width = playerSprite.getWidth();
		int height = playerSprite.getHeight();
		if(currentTile != null && (animState == 1 || animState == 2))
		{
			int distance = (playerBounds.x - currentTile.sprite.getX()) * Math.abs(dirX) + (playerBounds.y - currentTile.sprite.getY()) * Math.abs(dirY);
			for(int i = 0; i < frameThresholds.length; i++)
				if(distance >= frameThresholds[i])
					playerSprite.setFrame(i);
			
		}
		// The sprite is centred on playerBounds.x with its bottom playerOffsetY below
		// playerBounds.y.
		playerSprite.setPosition(playerBounds.x - (width >> 1), playerBounds.y - height + playerOffsetY);
		playerSprite.paint(g);
		if(animState == 0 && idleTimer >= idleDelay)
		{
			idleAnimation.setPosition(playerBounds.x, playerBounds.y - (height >> 1));
			idleAnimation.paint(g);
			return;
		}
		if(failed && mode == 2)
		{
			failAnimation.setPosition(playerBounds.x - (failAnimWidth >> 1), playerBounds.y - (height >> 1) + playerOffsetY - (failAnimHeight >> 1));
			failAnimation.paint(g);
		}
	}
	
	/**
	 * With pause buttons (small screens) the title is centred between the panel top and the text
	 * row above the first button, and only the focused button shows its label.
	 */
	private void paintPause(Graphics g)
	{
		paintPanel(g, true);
		if(pauseButtons == null)
		{
			drawText(g, 0, pauseTitle, centerX, panelY + (panelHeight >> 1), 2, 1);
			return;
		}
		drawText(g, 0, pauseTitle, centerX, panelY + ((pauseButtons[0].y - fontHeight(0) - panelY) >> 1), 2, 1);
		for(int i = 0; i < pauseButtons.length; i++)
		{
			Rect bounds = pauseButtons[i];
			int id = pauseButtonIds[i];
			Sprite sprite = iconSprite(id);
			String s = iconLabel(id);
			sprite.setPosition(bounds.x, bounds.y);
			sprite.paint(g);
			if(cursorY == i)
				drawText(g, 0, s, centerX, bounds.y, 32, 1);
		}
		
	}
	
	/**
	 * Draws the result panel, the star reveal, the outcome text and the result buttons. timer
	 * counts paints: star i appears once timer reaches 15 * (i + 1), with a burst of 30 particles
	 * the first time. timer stops at starsCollected * 15, so with 2 stars it stops at 30 and the
	 * third star is never revealed.
	 */
	private void paintResult(Graphics g)
	{
		if(screenHeight <= 480)
		{
			paintPanel(g, false);
		} else
		{
			paintBackground(g);
			g.drawImage(resultPanel, resultPanelX, resultPanelY, 20);
		}
		int startX = centerX - (starWidth >> 1) - starWidth - (screenHeight <= 480 ? margin : 0);
		int starY = screenHeight <= 480 ? panelY + (panelTopHeight >> 1) : resultPanelY + largeStarsOffsetY;
		for(int i = 0; i < 3; i++)
		{
			int x = startX + i * (starWidth + (screenHeight <= 480 ? margin : 0));
			if(timer >= (i + 1) * 15)
			{
				if(!starShown[i])
				{
					int particleX = x + (starWidth >> 1);
					for(int j = 0; j < 30; j++)
					{
						Image image;
						if(RandomUtil.flip() == 0)
							image = particle0;
						else
							image = particle1;
						particles.add(particleX, starY, RandomUtil.spread(10), RandomUtil.spread(10), RandomUtil.spread(15),
								RandomUtil.spread(15), Resources.createParticle(image, 1, 1), 0, RandomUtil.spread(20));
					}
					starShown[i] = true;
				}
				// Small screens use frame 0 for a shown star and 1 for an empty one; large screens
				// use frame i or i + 3.
				star.setFrame(screenHeight <= 480 ? 0 : i);
			} else
			{
				star.setFrame(screenHeight <= 480 ? 1 : i + 3);
			}
			star.setPosition(x, starY - (starHeight >> 1));
			star.paint(g);
		}
		
		if(timer < starsCollected * 15)
			timer++;
		int titleY = screenHeight <= 480 ? panelY + panelTopHeight : resultPanelY;
		drawText(g, 0, failed ? failedTitle : completedTitle, centerX, titleY, 16, 1);
		int textY = screenHeight <= 480 ? titleY + fontHeight(0) + margin : resultPanelY + largeTextOffsetY - margin;
		if(failed)
		{
			// The wrapped failure text is cached; collectLines is cleared in finishLevel because
			// its star count changes.
			if(failLines == null)
			{
				int wrapWidth = screenHeight <= 480 ? panelWidth - (panelPadding << 1) : resultPanelWidth - (largePanelPadding << 1);
				failLines = wrapText(failedText, 0, wrapWidth);
			}
			for(int i = 0; i < failLines.length; i++)
				drawText(g, 0, failLines[i], centerX, textY + i * fontHeight(0), 16, 1);
			
		} else if(mode == 0)
		{
			if(collectLines == null)
			{
				int wrapWidth = screenHeight <= 480 ? panelWidth - (panelPadding << 1) : resultPanelWidth - (largePanelPadding << 1);
				collectLines = wrapText(collectedText + " " + String.valueOf(starsCollected), 0, wrapWidth);
			}
			for(int i = 0; i < collectLines.length; i++)
				drawText(g, 0, collectLines[i], centerX, textY + i * fontHeight(0), 16, 1);
			
		} else
		{
			// Modes 1 and 2 show the move count, the target and the stored best.
			drawText(g, 0, movesText + String.valueOf(moves), centerX, textY, 16, 1);
			int nextY = textY + fontHeight(0);
			drawText(g, 0, targetLabel + ": " + String.valueOf(targetMoves) + ", " + bestLabel + ": " + String.valueOf(best), centerX, nextY, 16, 1);
		}
		for(int i = 0; i < resultButtons.length; i++)
		{
			Rect bounds = resultButtons[i];
			int id = resultButtonIds[i];
			Sprite sprite = iconSprite(id);
			String s = iconLabel(id);
			if(cursorY == i)
				drawText(g, 0, s, centerX, bounds.y, 32, 1);
			sprite.setPosition(bounds.x, bounds.y);
			sprite.paint(g);
		}
		
	}
	
	/**
	 * Finds the rectangle under the cursor for the current screen and draws the cursor there; on
	 * the board a cell cursor is drawn from the cell centre.
	 */
	private void drawCursor(Graphics g)
	{
		switch(state)
		{
		case 0:
			if(subState == 1)
			{
				drawCell(g, languageBounds[(cursorX << 1) + cursorY]);
				return;
			}
			break;
		case 1:
			if(subState == 0)
			{
				Rect bounds;
				if(cursorX < 3)
					bounds = modeCards[cursorX];
				else
					bounds = softKeyBounds[2];
				drawCell(g, bounds);
				return;
			}
			if(subState == 1)
			{
				// The level grid cursor is row cursorX and column cursorY.
				drawCell(g, levelCells[cursorX * gridCols + cursorY]);
				return;
			}
			break;
		case 2:
			if(subState == 0)
			{
				if(menu == 0)
				{
					if(cursorX >= 0 && cursorX < boardSize && cursorY >= 0 && cursorY < boardSize)
					{
						// With a tile selected, the frame is drawn over the cell too.
						Tile tile = tileAt(cursorX, cursorY);
						int x = cellX(tile.col);
						int y = cellY(tile.row);
						g.drawImage(cursor, x + (tileSize >> 1), y + (tileSize >> 1), 20);
						if(tileSelected)
							g.drawImage(selectionFrame, x, y, 20);
						return;
					}
					if(cursorX == -1)
					{
						Rect bounds;
						if(cursorY == 0)
							bounds = soundButton;
						else
							bounds = pauseButton;
						drawCell(g, bounds);
						return;
					}
					if(cursorX == boardSize)
					{
						drawCell(g, softKeyBounds[cursorY]);
						return;
					}
					break;
				}
				if(menu == 5)
				{
					drawCell(g, resultButtons[cursorY]);
					return;
				}
				if(menu == 4 && pauseButtons != null)
					drawCell(g, pauseButtons[cursorY]);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws the cursor with its top-left corner at the middle of bounds, except on the mode
	 * screen, where it is placed three quarters of the way across.
	 */
	private void drawCell(Graphics g, Rect bounds)
	{
		int y = bounds.y + (bounds.height >> 1);
		if(state == 2 && subState == 0 && menu == 0 || state != 1 || subState != 0)
		{
			g.drawImage(cursor, bounds.x + (bounds.width >> 1), y, 20);
			return;
		}
		g.drawImage(cursor, bounds.x + (bounds.width >> 1) + (bounds.width >> 2), y, 20);
	}
	
	/**
	 * Draws the header: on the level grid the mode title and star total, on the board the level
	 * stars, move counts and mode title. Screens 480 high or less use a compact badge layout;
	 * taller ones add the stats panel, big stars, sound and pause buttons and a level badge.
	 */
	private void paintHud(Graphics g)
	{
		if(state == 1 && subState == 1)
		{
			g.drawImage(headerBar, 0, levelHeaderHeight, 36);
			g.drawImage(modeTitle, centerX, margin, 17);
			String s = modeNames[mode];
			int y = margin + (modeTitleHeight >> 1);
			if(screenHeight <= 176)
				drawText(g, modeFont, s, centerX, margin, 16, 1);
			else
				drawText(g, modeFont, s, centerX, y, 2, 1);
			String starsText = String.valueOf(modeStars[mode]);
			// The star total is right-aligned: text width plus icon width plus two margins from
			// the right edge.
			int x = screenWidth - (margin << 1) - textWidth(starsText, 0) - starIconWidth;
			g.drawImage(starIcon, x, y, 6);
			drawText(g, 0, starsText, x + starIconWidth + margin, y, 2, 4);
			return;
		}
		if(state == 2 && subState == 0)
		{
			byte stars = levelStars[slotOf(level)];
			g.drawImage(headerBar, 0, gameHeaderHeight, 36);
			if(screenHeight <= 480)
			{
				g.drawImage(levelBadge, margin, margin, 20);
				// Three stars plus two margins are centred on the badge.
				int x = margin + (badgeWidth >> 1) - (starWidth >> 1) - starWidth - margin;
				int y = margin + (badgeHeight >> 1);
				for(int i = 0; i < 3; i++)
				{
					star.setFrame(stars >= i + 1 ? 0 : 1);
					star.setPosition(x + i * (starWidth + margin), y - (starHeight >> 1));
					star.paint(g);
				}
				int movesY;
				if(screenHeight <= 176)
					movesY = -2;
				else if(screenHeight < 480)
					movesY = -1;
				else
					movesY = 2;
				if(mode != 0)
				{
					int textX = (margin << 1) + badgeWidth;
					drawText(g, 0, movesLabel + ":" + String.valueOf(moves), textX, movesY, 16, 4);
					drawText(g, 0, bestLabel + ":" + (best == 0 ? "-" : String.valueOf(best)), textX, y, 16, 4);
				}
				int titleX = screenWidth - margin - modeTitleWidth;
				g.drawImage(modeTitle, titleX, y, 6);
				String s = modeNames[mode];
				if(screenHeight <= 176)
				{
					drawText(g, modeFont, s, titleX + (modeTitleWidth >> 1), y - (modeTitleHeight >> 1), 16, 1);
					return;
				}
				drawText(g, modeFont, s, titleX + (modeTitleWidth >> 1), y, 2, 1);
				return;
			}
			int statsX = margin + (statsWidth >> 1);
			int statsY = margin + (statsHeight >> 1);
			g.drawImage(statsPanel, margin, margin, 20);
			if(mode != 0)
			{
				drawText(g, 0, movesLabel, statsX, margin, 16, 1);
				drawText(g, 0, String.valueOf(moves), statsX, statsY, 32, 1);
				drawText(g, 0, bestLabel, statsX, statsY, 16, 1);
				drawText(g, 0, best == 0 ? "-" : String.valueOf(best), statsX, statsY + (statsHeight >> 1), 32, 1);
			} else
			{
				g.drawImage(collectIcon, statsX, statsY, 3);
			}
			g.drawImage(modeTitle, centerX, margin, 17);
			drawText(g, modeFont, modeNames[mode], centerX, margin + (modeTitleHeight >> 1), 2, 1);
			int starsY = margin + statsHeight;
			for(int i = 0; i < 3; i++)
			{
				int bigX = centerX - bigStarWidth - (bigStarWidth >> 1);
				// Large stars use frame i when earned and i + 3 when not, so each position has its
				// own images.
				bigStar.setFrame(stars >= i + 1 ? i : i + 3);
				bigStar.setPosition(bigX + i * bigStarWidth, starsY - (starHeight >> 1) - (bigStarHeight >> 1));
				bigStar.paint(g);
				int smallX = centerX - starWidth - (starWidth >> 1);
				star.setFrame(stars >= i + 1 ? i : i + 3);
				star.setPosition(smallX + i * starWidth, starsY - starHeight);
				star.paint(g);
			}
			// The level badge is centred under the span of the two buttons and the margin between
			// them.
			int badgeX = soundButton.x + ((margin + (buttonWidth << 1)) >> 1);
			int badgeY = starsY - badgeHeight;
			Sprite sprite;
			(sprite = iconSprite(15)).setPosition(soundButton.x, soundButton.y);
			sprite.paint(g);
			Sprite sprite1;
			(sprite1 = iconSprite(16)).setPosition(pauseButton.x, pauseButton.y);
			sprite1.paint(g);
			g.drawImage(levelBadge, badgeX, badgeY, 17);
			drawText(g, 0, levelLabel, badgeX, badgeY, 16, 1);
			drawText(g, 0, String.valueOf(level + 1), badgeX, badgeY + badgeHeight, 32, 1);
		}
	}
	
	/**
	 * Draws the footer and each soft key that has an id, using slot rectangles from changeState.
	 * Labels show only on screens taller than 287 and not over results; on the board only the
	 * focused key is labelled.
	 */
	private void paintSoftKeys(Graphics g)
	{
		g.drawImage(footerBar, 0, footerY, 20);
		for(int i = 0; i < softKeyIds.length; i++)
		{
			Rect bounds = softKeyBounds[i];
			int id;
			if((id = softKeyIds[i]) != -1)
			{
				Sprite sprite = iconSprite(id);
				String s = iconLabel(id);
				sprite.setPosition(bounds.x, bounds.y);
				sprite.paint(g);
				if(s != null && screenHeight > 287 && menu != 5)
				{
					if(state == 2 && subState == 0)
					{
						if(cursorX == boardSize && cursorY == i)
							drawText(g, 0, s, centerX, bounds.y, 32, 1);
					} else
					{
						int x = bounds.x + (bounds.width >> 1);
						int anchor = 1;
						int width = textWidth(s, 0);
						// Labels of the first and last keys are pinned to the screen edge when
						// centring would push them off.
						if(i == 0 && x - (width >> 1) < 0)
						{
							x = 0;
							anchor = 4;
						} else if(i == softKeyIds.length - 1 && x + (width >> 1) > screenWidth)
						{
							x = screenWidth;
							anchor = 8;
						}
						drawText(g, 0, s, x, bounds.y, 32, anchor);
					}
				}
			}
		}
		
		// The level grid shows page / pageCount, e.g. 1/12, in the footer.
		if(state == 1 && subState == 1)
		{
			drawText(g, 0, (page + 1) + "/" + pageCount, centerX, softKeyBounds[0].y + (buttonHeight >> 1), 2, 1);
			return;
		}
		if(state == 2 && subState == 0 && menu != 4 && screenHeight <= 480)
			drawText(g, 0, levelLabel + ": " + (level + 1), centerX, softKeyBounds[0].y + (buttonHeight >> 1), 2, 1);
	}
	
	/**
	 * Ends a level. A win unlocks the next level when this was the highest unlocked one, updates
	 * the best score, sets the stars from moves outside mode 0, and may grant a bonus hint, saving
	 * if anything changed. The reveal state is then reset and the result menu opened, except that
	 * a lost mode-2 level plays the fail animation first and update opens the menu after its last
	 * frame.
	 */
	private void finishLevel(boolean won)
	{
		if(won)
		{
			boolean save = false;
			int slot = slotOf(level);
			short unlocked = Settings.unlocked[mode];
			// Level 239 is the last, so unlocking stops there.
			if(level == unlocked && level < 239)
			{
				Settings.unlocked[mode] = (short) (unlocked + 1);
				save = true;
			}
			if(mode == 0)
			{
				// In mode 0 the best is the most stars; elsewhere it is the fewest moves, with 0
				// meaning none stored yet.
				if(starsCollected > best)
				{
					best = (short) starsCollected;
					Settings.scores[slot] = (short) starsCollected;
					save = true;
				}
			} else
			{
				if(moves < best || best == 0)
				{
					best = moves;
					Settings.scores[slot] = moves;
					save = true;
				}
				// With target 12 the good limit is 15: 12 moves gives 3 stars, 14 gives 2 and 16
				// gives 1.
				if(moves <= targetMoves)
					starsCollected = 3;
				else if(moves <= goodMoves)
					starsCollected = 2;
				else
					starsCollected = 1;
				levelStars[slot] = starsCollected;
			}
			if(hasBonus(level) && Settings.hints < 10)
			{
				Settings.hints++;
				// The bonus flag index matches hasBonus: mode 1 level 9 is slot 249, so flag 250 /
				// 10 - 1 = 24.
				Settings.bonuses[(slot + 1) / 10 - 1] = true;
				save = true;
			}
			if(save)
				Settings.save();
		} else
		{
			starsCollected = 0;
		}
		timer = 0;
		stepCounter = 0;
		starShown = new boolean[3];
		collectLines = null;
		particles.clear();
		failed = !won;
		if(failed && mode == 2)
		{
			failAnimation.setFrame(0);
			return;
		}
		showMenu(5);
	}
	
	/**
	 * Only records pendingAction; handleInput carries it out. Any key first restores sound after
	 * an interruption. The speed action (13) takes effect here at once by ending the countdown and
	 * switching to the fast step.
	 */
	public final void handleKey(int key)
	{
		if(interrupted)
			applySound();
		if(Keys.isLeftSoft(key))
		{
			pendingAction = softKeyIds[0];
			return;
		}
		if(Keys.isRightSoft(key))
		{
			// The board has four soft-key slots, so its right key is slot 3; other screens use
			// slot 4.
			if(state == 2)
				pendingAction = softKeyIds[3];
			else
				pendingAction = softKeyIds[4];
			if(pendingAction == 13)
			{
				stepDelay = 0;
				stepSize = fastStepSize;
				countdown = 0;
				return;
			}
		} else if(Keys.isPressed(5) || Keys.isKeyPressed(53))
		{
			if(state == 1 && menu == 0)
			{
				// Fire on the help slot of the mode screen opens help; fire on a mode card is
				// handled in handleInput.
				if(subState == 0 && cursorX == 3)
				{
					pendingAction = 4;
					return;
				}
				if(subState == 1)
				{
					int index;
					// Locked levels ignore fire; an open one is queued as 17 plus its index so it
					// cannot clash with the lower action ids.
					if((index = levelAt(cursorX * gridCols + cursorY)) <= Settings.unlocked[mode])
						pendingAction = index + 17;
					return;
				}
			} else if(state == 2 && subState == 0)
			{
				if(menu == 0)
				{
					if(cursorX == -1)
					{
						if(cursorY == 0)
						{
							pendingAction = 15;
							return;
						}
						pendingAction = 16;
						return;
					}
					if(cursorX == boardSize)
					{
						pendingAction = softKeyIds[cursorY];
						if(mode == 2 && pendingAction == 13)
						{
							stepDelay = 0;
							stepSize = fastStepSize;
							countdown = 0;
							return;
						}
					}
				} else
				{
					if(menu == 5)
					{
						pendingAction = resultButtonIds[cursorY];
						return;
					}
					if(menu == 4 && pauseButtonIds != null)
						pendingAction = pauseButtonIds[cursorY];
				}
			}
		}
	}
	
	/**
	 * Handles the keys pressed for the current screen, moving cursors or starting the next screen,
	 * then runs and clears pendingAction.
	 */
	public final void handleInput()
	{
		switch(state)
		{
		case 0:
			if(subState == 0)
			{
				// Skipping the splash leaves 100 ms to run, so it ends on one of the next updates.
				if(timer < 2900)
					timer = 2900;
				break;
			}
			if(subState == 1)
			{
				if((Keys.isPressed(1) || Keys.isKeyPressed(50)) && cursorX > 0)
				{
					cursorX--;
				} else if((Keys.isPressed(2) || Keys.isKeyPressed(56)) && cursorX < 2)
				{
					cursorX++;
				} else if((Keys.isPressed(3) || Keys.isKeyPressed(52)) && cursorY > 0)
				{
					cursorY--;
				} else if((Keys.isPressed(4) || Keys.isKeyPressed(54)) && cursorY < 1)
				{
					cursorY++;
				} else if(Keys.isPressed(5) || Keys.isKeyPressed(53))
				{
					// The language index is row * 2 + column, the same as in drawCursor.
					int language = (cursorX << 1) + cursorY;
					Resources.langPath = "/lang/" + Resources.languages[language] + "/";
					changeState(0, 2);
				}
			}
			break;
		case 1:
			switch(subState)
			{
			case 0:
				if(menu == 0)
				{
					if((Keys.isPressed(1) || Keys.isKeyPressed(50)) && cursorX > 0)
					{
						cursorX--;
					} else if((Keys.isPressed(2) || Keys.isKeyPressed(56)) && cursorX < 3)
					{
						cursorX++;
					} else if((Keys.isPressed(5) || Keys.isKeyPressed(53)) && cursorX <= unlockedMode)
					{
						mode = cursorX;
						if(mode == 0)
						{
							modeTitle = modeTitle0;
							modeFont = 1;
						} else if(mode == 1)
						{
							modeTitle = modeTitle1;
							modeFont = 2;
						} else
						{
							modeTitle = modeTitle2;
							modeFont = 3;
						}
						changeState(1, 1);
					}
					break;
				}
				if(menu == 2)
				{
					if(Keys.isPressed(1) || Keys.isKeyPressed(50))
					{
						if(scrollOffset < 0)
							scrollOffset += fontHeight(4);
					} else if((Keys.isPressed(2) || Keys.isKeyPressed(56)) && helpHeight - panelHeight + (panelPadding << 1) + scrollOffset > 0)
					{
						scrollOffset -= fontHeight(4);
					}
				}
				break;
			case 1:
			{
				// Up and down stay within the page; left and right wrap to the neighbouring page.
				// A move is accepted only if the target level is 0 to 239; e.g. with 20 cells per
				// page, left from the first cell of page 0 gives index -1 and is refused.
				int newX = cursorX;
				int newY = cursorY;
				int newPage = page;
				if(Keys.isPressed(1) || Keys.isKeyPressed(50))
				{
					if(newX > 0)
						newX--;
				} else if(Keys.isPressed(2) || Keys.isKeyPressed(56))
				{
					if(newX < gridRows - 1)
						newX++;
				} else if(Keys.isPressed(3) || Keys.isKeyPressed(52))
				{
					if(--newY < 0)
					{
						newY = gridCols - 1;
						newPage--;
					}
				} else if(Keys.isPressed(4) || Keys.isKeyPressed(54))
				{
					newY++;
					if(newY == gridCols)
					{
						newY = 0;
						newPage++;
					}
				} else if(pendingAction >= 17)
				{
					// A queued level starts only on a call with no direction pressed.
					loadLevel(pendingAction - 17);
					pendingAction = -1;
					break;
				}
				int index;
				if((index = newPage * cellsPerPage + newX * gridCols + newY) >= 0 && index < 240)
				{
					cursorX = newX;
					cursorY = newY;
					page = newPage;
				}
				break;
			}
			default:
				break;
			}
			break;
		case 2:
			if(subState == 0)
			{
				if(menu == 0)
				{
					if(canControl())
					{
						// 4 means no direction; 0 to 3 follow the neighbor numbering.
						int direction = 4;
						if(Keys.isPressed(1) || Keys.isKeyPressed(50))
						{
							direction = 0;
						} else if(Keys.isPressed(2) || Keys.isKeyPressed(56))
						{
							direction = 2;
						} else if(Keys.isPressed(3) || Keys.isKeyPressed(52))
						{
							direction = 3;
						} else if(Keys.isPressed(4) || Keys.isKeyPressed(54))
						{
							direction = 1;
						} else if(Keys.isPressed(5) || Keys.isKeyPressed(53))
						{
							toggleSelection();
							return;
						}
						if(direction != 4)
						{
							if(tileSelected)
							{
								// A selected tile moves only into a neighbouring empty cell and,
								// in hint mode, only in the hinted direction; the cursor follows
								// the tile and the selection is dropped.
								Tile from = tileAt(cursorX, cursorY);
								Tile to;
								if((to = neighbor(from, direction)) != null && to.type == 0 && (!hintMode || hintDirection == direction))
								{
									cursorX = to.row;
									cursorY = to.col;
									toggleSelection();
									swapTiles(from, to);
									// Mode 2 keeps no undo history.
									if(mode != 2)
										recordUndo(from, direction);
									if(hintMode)
										nextHint();
									checkPath();
								}
							} else
							{
								switch(direction)
								{
								case 0:
									// Row -1 (sound and pause buttons) and the soft-key row exist
									// only on screens taller than 480, so the cursor reaches them
									// only there.
									if(cursorX > 0 - (screenHeight > 480 ? 1 : 0))
										cursorX--;
									if(cursorX == -1)
									{
										cursorY = 0;
										break;
									}
									if(cursorX == boardSize - 1 && cursorY == softKeyIds.length - 1)
										cursorY = boardSize - 1;
									break;
								case 2:
									if(cursorX < boardSize - (screenHeight > 480 ? 0 : 1))
										cursorX++;
									break;
								case 3:
									if(cursorY > 0)
										cursorY--;
									break;
								default:
									// Right is limited per row: two buttons on row -1, the
									// soft-key count on the bottom row and boardSize columns on
									// the board.
									if(cursorX == -1 && cursorY < 1 || cursorX == boardSize && cursorY < softKeyIds.length - 1
											|| cursorX > -1 && cursorX < boardSize && cursorY < boardSize - 1)
										cursorY++;
									break;
								}
							}
						}
					}
					break;
				}
				if(menu == 4)
				{
					// Pause and result menus are navigated with left and right only.
					if((Keys.isPressed(3) || Keys.isKeyPressed(52)) && cursorY > 0)
						cursorY--;
					else if((Keys.isPressed(4) || Keys.isKeyPressed(54)) && pauseButtons != null && cursorY < pauseButtons.length - 1)
						cursorY++;
					break;
				}
				if(menu == 5)
				{
					if((Keys.isPressed(3) || Keys.isKeyPressed(52)) && cursorY > 0)
						cursorY--;
					else if((Keys.isPressed(4) || Keys.isKeyPressed(54)) && cursorY < resultButtons.length - 1)
						cursorY++;
				}
			}
			break;
		default:
			break;
		}
		switch(pendingAction)
		{
		case 0:
			// On the sound prompt, action 0 turns sound off and 1 turns it on, both then opening
			// mode selection; elsewhere 0 closes the overlay and 1 quits.
			if(menu == 1)
			{
				if(Settings.soundOn)
					toggleSound();
				applySound();
				changeState(1, 0);
				break;
			}
			showMenu(0);
			break;
		case 1:
			if(menu == 1)
			{
				if(!Settings.soundOn)
					toggleSound();
				applySound();
				changeState(1, 0);
				break;
			}
			GameMidlet.quit();
			break;
		case 2:
			changeState(1, 1);
			break;
		case 3:
			changeState(1, 0);
			break;
		case 4:
			showMenu(2);
			break;
		case 5:
			showMenu(3);
			break;
		case 7:
			// Back leaves to mode selection except from help or pause, where it only closes the
			// overlay.
			if(menu != 2 && menu != 4)
			{
				changeState(1, 0);
				break;
			}
			showMenu(0);
			break;
		case 8:
			loadLevel(level + 1);
			break;
		case 9:
			loadLevel(level);
			break;
		case 10:
			if(canUndo())
			{
				// The tile is swapped back along the stored direction; swapTiles adds one move, so
				// subtracting 2 leaves the count as before the undone move, e.g. 5 becomes 6 and
				// then 4.
				if(undoCount > 0)
				{
					Tile tile = undoTiles[--undoCount];
					swapTiles(tile, neighbor(tile, undoDirections[undoCount]));
					moves -= 2;
				}
			}
			break;
		case 11:
			if(canUseHint())
			{
				// A hint restarts the level, which clears hintMode, so the hint always starts from
				// the initial board; hintIndex 1 skips the first digit of the hint record.
				loadLevel(level);
				if(!hintMode)
				{
					hintMode = true;
					hintIndex = 1;
					stepDelay = 0;
					stepSize = fastStepSize;
					// Using the last hint starts a 600-second refill.
					if(--Settings.hints == 0)
					{
						Settings.hintRefill = 600;
						hintRefillTime = 600000L;
					}
					Settings.save();
				}
			}
			break;
		case 15:
			toggleSound();
			break;
		case 16:
			showMenu(4);
			break;
		default:
			break;
		}
		// Outside hint mode the fast step set for the speed action is put back to the slow values
		// here, while the countdown stays at zero.
		if(mode == 2 && pendingAction == 13 && !hintMode)
		{
			stepDelay = slowStepDelay;
			stepSize = slowStepSize;
		}
		pendingAction = -1;
	}
	
	/**
	 * Fire toggles selection; only movable tiles can be selected, and in hint mode only the hinted
	 * tile.
	 */
	private void toggleSelection()
	{
		if(tileSelected)
		{
			tileSelected = false;
			return;
		}
		Tile tile;
		if((tile = tileAt(cursorX, cursorY)).movable && (!hintMode || hintMode && tile.equals(hintTile)))
			tileSelected = true;
	}
	
	private void toggleSound()
	{
		Settings.soundOn = !Settings.soundOn;
		Settings.save();
		applySound();
	}
	
	private static void muteSound()
	{
		GameCanvas.sound.setSoundEnabled(false);
		GameCanvas.sound.setMusicEnabled(false);
		GameCanvas.sound.stop();
	}
	
	/**
	 * With sound on, restarts audio with looping music for the board or track 0 elsewhere, and
	 * clears the resume wait; with sound off it mutes everything.
	 */
	private void applySound()
	{
		if(Settings.soundOn)
		{
			GameCanvas.sound.setSoundEnabled(true);
			GameCanvas.sound.setMusicEnabled(true);
			GameCanvas.sound.stop();
			GameCanvas.sound.prepare();
			if(state == 2 && subState == 0)
				GameCanvas.sound.play(Sounds.gameMusic, -1);
			else
				GameCanvas.sound.play(0, -1);
			resumeDelay = 50;
			interrupted = false;
			return;
		}
		muteSound();
	}
	
	/**
	 * Reloads saved settings and starts again from the splash.
	 */
	public final void restart()
	{
		Settings.load();
		changeState(0, 0);
	}
	
	/**
	 * Mutes at once, opens the pause menu during play and flags the interruption, so sound comes
	 * back on the next key or after the resume wait.
	 */
	public final void pause()
	{
		muteSound();
		if(state == 2 && subState == 0 && menu == 0)
			showMenu(4);
		interrupted = true;
	}
	
	/**
	 * Like pause but without muting; sound is restored through the interrupted flag.
	 */
	public final void resume()
	{
		if(state == 2 && subState == 0 && menu == 0)
			showMenu(4);
		interrupted = true;
	}
	
	// Returns the start offsets of the digit runs in the first 720 entries and their end offsets in the next 720.
	private int[] readOffsets(String path)
	{
		// The whole resource is read into a char array sized by available(). offsets[0] is 0
		// because the first run starts at the start; each first non-digit after a digit records
		// the previous char as the end. For "12 345\n" the starts are 0 and 3 and the ends 1 and
		// 5.
		InputStream inputstream = getClass().getResourceAsStream(path);
		try
		{
			InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
			int available;
			char[] chars = new char[available = inputstream.available()];
			reader.read(chars, 0, available);
			reader.close();
			int count = 0;
			int[] offsets;
			(offsets = new int[1440])[0] = 0;
			boolean inSeparator = false;
			for(int i = 0; i < chars.length; i++)
			{
				char c = chars[i];
				boolean digit = c >= '0' && c <= '9';
				if(!digit && !inSeparator)
				{
					inSeparator = true;
					offsets[720 + count++] = i - 1;
				} else if(digit && inSeparator)
				{
					inSeparator = false;
					offsets[count] = i;
				}
			}
			
			return offsets;
		} catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			System.out.println(unsupportedencodingexception.getMessage());
			return null;
		} catch(IOException ioexception)
		{
			System.out.println(ioexception.getMessage());
			throw new NullPointerException();
		}
	}
	
	/**
	 * Reads the record index from the levels or hints table: it skips to the start offset and
	 * reads end - start + 1 chars, turning each char into its digit value by subtracting '0'. For
	 * offsets 3 and 5 it returns three digits.
	 */
	private byte[] readRecord(String path, int index, boolean levels)
	{
		InputStream inputstream = getClass().getResourceAsStream(path);
		try
		{
			InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
			int start = levels ? levelOffsets[index] : hintOffsets[index];
			int length;
			char[] chars = new char[length = (levels ? levelOffsets[index + 720] : hintOffsets[index + 720]) - start + 1];
			byte[] bytes = new byte[length];
			reader.skip(start);
			reader.read(chars, 0, length);
			reader.close();
			for(int i = 0; i < chars.length; i++)
			{
				bytes[i] = (byte) (chars[i] - 48);
			}
			
			return bytes;
		} catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			System.out.println(unsupportedencodingexception.getMessage());
		} catch(IOException ioexception)
		{
			System.out.println(ioexception.getMessage());
		}
		return null;
	}
	
	/**
	 * Fills levelStars from saved scores. Mode-0 slots store stars, so they are copied. Other
	 * slots store moves and are turned into stars using the level's target, read from chars 2 and
	 * 3 of its record. The reader only moves forward, so position tracks how many chars have been
	 * read. Slots with a score of 0 keep their current value.
	 */
	private byte[] loadLevelStars()
	{
		InputStream inputstream = getClass().getResourceAsStream("/Levels.dat");
		try
		{
			InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
			char[] chars = new char[4];
			int position = 0;
			for(int i = 0; i < 720; i++)
			{
				short score;
				if((score = Settings.scores[i]) != 0)
				{
					if(i < 240)
					{
						levelStars[i] = (byte) score;
					} else
					{
						reader.skip(levelOffsets[i] - position);
						reader.read(chars, 0, 4);
						position = levelOffsets[i] + 4;
						int target;
						// With target 12 the good limit is 15, so a score of 14 gives 2 stars.
						int good = (target = (chars[2] - 48) * 10 + (chars[3] - 48)) + 3;
						if(score <= target)
							levelStars[i] = 3;
						else if(score <= good)
							levelStars[i] = 2;
						else
							levelStars[i] = 1;
					}
				}
			}
			
			reader.close();
			return levelStars;
		} catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			System.out.println(unsupportedencodingexception.getMessage());
		} catch(IOException ioexception)
		{
			System.out.println(ioexception.getMessage());
		}
		return null;
	}
	
	/**
	 * Spreads count buttons evenly along the bottom of the small panel, or of the large result
	 * panel on taller screens. Each button is centred in a slot of equal width: panel width 200,
	 * padding 7, margin 3 and four buttons give slots of 45 pixels, the first starting 10 pixels
	 * in.
	 */
	private Rect[] layoutButtons(int count)
	{
		int left;
		int top;
		int padding;
		int width;
		int height;
		if(screenHeight <= 480)
		{
			left = panelX;
			top = panelY;
			padding = panelPadding;
			width = panelWidth;
			height = panelHeight;
		} else
		{
			left = resultPanelX;
			top = resultPanelY;
			padding = largePanelPadding;
			width = resultPanelWidth;
			height = resultPanelHeight;
		}
		int x = left + padding + margin;
		int y = top + height - padding - (screenHeight <= 480 ? margin : 0) - buttonHeight;
		int step = (width - ((padding + margin) << 1)) / count;
		Rect[] bounds = new Rect[count];
		for(int i = 0; i < count; i++)
		{
			bounds[i] = new Rect(x + (step >> 1) - (buttonWidth >> 1), y, buttonWidth, buttonHeight);
			x += step;
		}
		
		return bounds;
	}
	
	/**
	 * Loads and starts a level, resetting walk, hint, undo and score state first. The record is
	 * digits: type and board size; for type 0 three two-digit star cells, otherwise a two-digit
	 * target and two skipped digits; then two more skipped digits and three digits per tile in
	 * row-major order. busy stays set while this runs so update does nothing.
	 */
	private void loadLevel(int level)
	{
		busy = true;
		decorPlaced = false;
		hintMode = false;
		pathComplete = false;
		crossing = false;
		intro = true;
		failed = false;
		int slot = slotOf(level);
		this.level = level;
		undoCount = 0;
		starsCollected = 0;
		moves = 0;
		best = Settings.scores[slot];
		stepDelay = mode == 2 ? slowStepDelay : 0;
		stepSize = mode == 2 ? slowStepSize : fastStepSize;
		stepCounter = 0;
		idleDelay = 30000 + RandomUtil.nextInt(90000);
		idleTimer = 0;
		undoTiles = new Tile[10];
		undoDirections = new int[10];
		movingTile = null;
		byte[] data = readRecord("/Levels.dat", slot, true);
		int i = 0;
		byte type = data[i++];
		boardSize = data[i++];
		tiles = new Tile[boardSize * boardSize];
		if(type == 0)
		{
			for(int j = 0; j < starCells.length; j++)
			{
				// Two digits form a cell index, e.g. 1 and 3 give cell 13, row 3 and column 1 on a
				// 4 board.
				starCells[j] = data[i++] * 10 + data[i++];
			}
			
		} else
		{
			targetMoves = data[i++] * 10 + data[i++];
			goodMoves = targetMoves + 3;
			i += 2;
		}
		countdown = mode == 2 ? 6000 : 0;
		i += 2;
		int row = 0;
		int col = 0;
		int id = 0;
		for(; i < data.length; i += 3)
		{
			Tile tile;
			(tile = new Tile(id++, data[i], data[i + 1], data[i + 2] != 0, boardSize)).row = row;
			tile.col = col++;
			tiles[tileIndex(tile.row, tile.col)] = tile;
			if(tile.type == 2)
			{
				startTile = tile;
				// The tile size is taken from the start tile's sprite, so tile spacing follows the
				// loaded artwork.
				tileSize = tile.sprite.getWidth();
			}
			if(col == boardSize)
			{
				row++;
				col = 0;
			}
		}
		
		// The selection frame, shadows and inset depend on the board size.
		if(boardSize == 4)
		{
			Resources.loadImages(new int[]
				{
					35, 27, 28
				});
			selectionFrame = Resources.images[35];
			tileShadow = Resources.images[27];
			bottomTileShadow = Resources.images[28];
			tileInset = smallTileInset;
		} else
		{
			Resources.loadImages(new int[]
				{
					36, 29, 30
				});
			selectionFrame = Resources.images[36];
			tileShadow = Resources.images[29];
			bottomTileShadow = Resources.images[30];
			tileInset = largeTileInset;
		}
		Resources.freeImages();
		hintData = readRecord("/Hints.dat", slot, false);
		busy = false;
		// Goes to the board; the player and decorations are placed on the next paint because
		// decorPlaced is false.
		changeState(2, 0);
	}
	
	/**
	 * Switches screens. setMenu(0) sets the new soft keys first; on a state change the previous
	 * state's images are dropped and the new ones loaded, and layouts are computed once per state.
	 * busy keeps update out until the end.
	 */
	private void changeState(int newState, int newSubState)
	{
		boolean stateChanged = state != newState;
		busy = true;
		setMenu(0, newState, newSubState);
		state = newState;
		subState = newSubState;
		switch(state)
		{
		case 0:
			if(stateChanged)
			{
				Resources.loadImages(new int[]
					{
						0, 1, 2, 34, 3, 4, 6, 8
					});
				splash = Resources.images[0];
				header = Resources.images[1];
				bgTile = Resources.images[2];
				cursor = Resources.images[34];
				panelTile = Resources.images[3];
				panelTop = Resources.images[4];
				panelBottom = Resources.images[6];
				footerBar = Resources.images[8];
				Resources.loadFonts(new int[]
					{
						0, 1, 2, 3, 4, 5, 6
					}, new int[]
					{
						0, 1, 2, 3, 4, 5, 6
					});
				font0 = Resources.fonts[0];
				font1 = Resources.fonts[1];
				font2 = Resources.fonts[2];
				font3 = Resources.fonts[3];
				font4 = Resources.fonts[4];
				font5 = Resources.fonts[5];
				font6 = Resources.fonts[6];
				fonts = new BitmapFont[]
					{
						font0, font1, font2, font3, font4, font5, font6
					};
				panelWidth = panelTop.getWidth();
				panelTopHeight = panelTop.getHeight();
				panelBottomHeight = panelBottom.getHeight();
				panelHeight = panelTopHeight + panelBottomHeight;
				bgTileWidth = bgTile.getWidth();
				bgTileHeight = bgTile.getHeight();
				panelTileWidth = panelTile.getWidth();
				panelTileHeight = panelTile.getHeight();
				footerHeight = footerBar.getHeight();
				// Tile counts round up so the last partial tile still covers the edge, e.g. width
				// 240 with 64-pixel tiles gives 4 columns.
				bgCols = screenWidth / bgTileWidth + (screenWidth % bgTileWidth > 0 ? 1 : 0);
				bgRows = screenHeight / bgTileHeight + (screenHeight % bgTileHeight > 0 ? 1 : 0);
				panelCols = screenWidth / panelTileWidth + (screenWidth % panelTileWidth > 0 ? 1 : 0);
				panelRows = screenHeight / panelTileHeight + (screenHeight % panelTileHeight > 0 ? 1 : 0);
				Resources.loadSprites(new int[]
					{
						0, 1, 2, 13
					});
				languageFlags = Resources.sprites[0];
				button = Resources.sprites[1];
				buttonDisabled = Resources.sprites[2];
				buttonWidth = button.getWidth();
				buttonHeight = button.getHeight();
				// The footer sits a margin above the bottom; screens taller than 287 raise it by a
				// text line for the soft-key labels, except 640 by 480, which uses the footer
				// height.
				footerY = screenHeight - buttonHeight - footerMargin;
				if(screenWidth == 640 && screenHeight == 480)
					footerY = screenHeight - footerHeight;
				else if(screenHeight > 287)
					footerY -= fontHeight(0);
				panelX = centerX - (panelWidth >> 1);
				panelY = (footerY >> 1) - (panelHeight >> 1);
				int width = languageFlags.getWidth();
				int height = languageFlags.getHeight();
				int row = 0;
				int top;
				// Three rows of two flags, centred in the space below the header.
				int startY = (top = (margin << 1) + header.getHeight()) + ((screenHeight - top) >> 1)
						- ((3 * (height + languageRowGap) - languageRowGap) >> 1);
				for(int i = 0; i < 6; i++)
				{
					int y = startY + row * (height + languageRowGap);
					int x;
					if(i % 2 == 0)
					{
						x = centerX - (languageColumnGap >> 1) - width;
					} else
					{
						x = centerX + (languageColumnGap >> 1);
						row++;
					}
					languageBounds[i] = new Rect(x, y, width, height);
				}
				
				softKeyBounds = new Rect[5];
				softKeyIds = new int[]
					{
						-1, -1, -1, -1, -1
					};
				int slotWidth = screenWidth / softKeyBounds.length;
				for(int i = 0; i < softKeyBounds.length; i++)
				{
					softKeyBounds[i] = new Rect(i * slotWidth + (slotWidth >> 1) - (buttonWidth >> 1), screenHeight - buttonHeight, buttonWidth, buttonHeight);
				}
				
				Resources.freeImages();
				Resources.freeFonts();
				Resources.freeSprites();
			}
			if(subState == 0)
			{
				// The offset tables are built once during the splash, before any level or hint can
				// be read.
				levelOffsets = readOffsets("/Levels.dat");
				hintOffsets = readOffsets("/Hints.dat");
			} else if(subState == 2)
			{
				Resources.loadTexts(0);
				TextBundle texts = Resources.texts[0];
				helpText5 = texts.get(5);
				helpText6 = texts.get(6);
				helpText7 = texts.get(7);
				helpText8 = texts.get(8);
				helpText9 = texts.get(9);
				helpText10 = texts.get(10);
				helpText11 = texts.get(11);
				helpText1 = texts.get(1);
				helpText2 = texts.get(2);
				helpText3 = texts.get(3);
				helpText12 = texts.get(12);
				goText = texts.get(13);
				collectedText = texts.get(14);
				replayLabel = texts.get(15);
				nextLabel = texts.get(16);
				modeName0 = texts.get(17);
				modeName1 = texts.get(18);
				modeName2 = texts.get(19);
				aboutText = texts.get(20);
				backLabel = texts.get(21);
				restartLabel = texts.get(22);
				speedLabel = texts.get(23);
				hintsLabel = texts.get(24);
				undoLabel = texts.get(25);
				menuLabel = texts.get(26);
				levelLabel = texts.get(27);
				movesLabel = texts.get(28);
				targetLabel = texts.get(29);
				bestLabel = texts.get(30);
				movesText = texts.get(31);
				completedTitle = texts.get(32);
				failedTitle = texts.get(33);
				failedText = texts.get(34);
				introText = texts.get(35);
				soundLabel = texts.get(36);
				helpLabel = texts.get(37);
				pauseTitle = texts.get(38);
				aboutLabel = texts.get(39);
				modeNames = new String[] { modeName0, modeName1, modeName2 };
				// Labels indexed by action id; ids without text use an empty string, and iconLabel
				// overrides ids 9 and 11.
				iconLabels = new String[] { "", "", levelLabel, menuLabel, helpLabel, aboutLabel, "", backLabel, nextLabel, restartLabel, undoLabel, hintsLabel, "", speedLabel, soundLabel, soundLabel, "" };
				Resources.freeTexts();
				// Once the texts are loaded, the intro shows with the sound prompt as its overlay.
				showMenu(1);
			}
			timer = 0;
			hintRefillTime = Settings.hintRefill * 1000;
			break;
			
		case 1:
			if(stateChanged)
			{
				playerShadow = null;
				statsPanel = null;
				levelBadge = null;
				panelTopPlain = null;
				decor2 = null;
				decor1 = null;
				decor0 = null;
				finishBase = null;
				finishFlag = null;
				starBase = null;
				particle1 = null;
				particle0 = null;
				resultPanel = null;
				bottomTileShadow = null;
				tileShadow = null;
				collectIcon = null;
				selectionFrame = null;
				failAnimation = null;
				idleAnimation = null;
				boardHalf = null;
				star = null;
				bigStar = null;
				playerIdleSide = null;
				playerIdleUp = null;
				playerIdleDown = null;
				playerWalkSide = null;
				playerWalkUp = null;
				playerWalkDown = null;
				playerSprite = null;
				playerStarSide = null;
				playerStarUp = null;
				playerStarDown = null;
				tiles = null;
				Resources.loadImages(new int[]
					{
						1, 9, 10, 11, 17, 18
					});
				header = Resources.images[1];
				modeCard0 = Resources.images[9];
				modeCard1 = Resources.images[10];
				modeCard2 = Resources.images[11];
				lockIcon = Resources.images[17];
				bonusIcon = Resources.images[18];
				Resources.loadSprites(new int[]
					{
						3, 4, 5, 6
					});
				lockedCounter = Resources.sprites[3];
				counter = Resources.sprites[4];
				levelCell = Resources.sprites[5];
				levelCellStar = Resources.sprites[6];
				softKeyBounds = new Rect[5];
				int slotWidth = screenWidth / softKeyBounds.length;
				for(int i = 0; i < softKeyBounds.length; i++)
				{
					softKeyBounds[i] = new Rect(i * slotWidth + (slotWidth >> 1) - (buttonWidth >> 1), screenHeight - buttonHeight, buttonWidth, buttonHeight);
				}
				
				// Mode cards and the level grid are laid out once. The grid leaves one cell column
				// spare and fits as many rows as the space between header and footer allows;
				// pageCount rounds up, so 20 cells per page give 12 pages.
				if(!layoutDone[1])
				{
					languageBounds = null;
					splash = null;
					languageFlags = null;
					Resources.loadImages(new int[]
						{
							7, 12, 13, 14, 23
						});
					headerBar = Resources.images[7];
					modeTitle0 = Resources.images[12];
					modeTitle1 = Resources.images[13];
					modeTitle2 = Resources.images[14];
					starIcon = Resources.images[23];
					cellStarWidth = levelCellStar.getWidth();
					modeTitleWidth = modeTitle0.getWidth();
					modeTitleHeight = modeTitle0.getHeight();
					starIconWidth = starIcon.getWidth();
					levelHeaderHeight = modeTitleHeight + (margin << 1) + headerGap;
					int width = modeCard0.getWidth();
					int height = modeCard0.getHeight();
					int top = 0;
					if(screenHeight > 176)
						top = header.getHeight() + (margin << 1);
					int startY = top + ((footerY - top) >> 1) - ((3 * (height + modeCardGap) - modeCardGap) >> 1);
					for(int i = 0; i < 3; i++)
					{
						modeCards[i] = new Rect(centerX - (width >> 1), startY + i * (height + modeCardGap), width, height);
					}
					
					int gridCenterY = levelHeaderHeight + ((footerY - levelHeaderHeight) >> 1);
					int cellWidth = levelCell.getWidth();
					int cellHeight = levelCell.getHeight();
					gridCols = screenWidth / cellWidth - 1;
					gridRows = (footerY - levelHeaderHeight) / cellHeight;
					cellsPerPage = gridCols * gridRows;
					pageCount = 240 / cellsPerPage + (240 % cellsPerPage > 0 ? 1 : 0);
					levelCells = new Rect[cellsPerPage];
					int left = centerX - ((gridCols * cellWidth) >> 1);
					int gridTop = gridCenterY - ((gridRows * cellHeight) >> 1);
					int row = 0;
					int col = 0;
					for(int i = 0; i < levelCells.length; i++)
					{
						levelCells[i] = new Rect(left + col++ * cellWidth, gridTop + row * cellHeight, cellWidth, cellHeight);
						if(col == gridCols)
						{
							row++;
							col = 0;
						}
					}
					
					layoutDone[1] = true;
				}
				Resources.freeImages();
				Resources.freeSprites();
				// Stars are reloaded and summed per mode, each mode owning 240 consecutive slots.
				loadLevelStars();
				applySound();
				modeStars = new int[3];
				for(int i = 0; i < 720; i++)
				{
					if(i >= 480)
						modeStars[2] += levelStars[i];
					else if(i >= 240)
						modeStars[1] += levelStars[i];
					else
						modeStars[0] += levelStars[i];
				}
				// The remaining refill time is saved in seconds.
				Settings.hintRefill = (short) (int) (hintRefillTime / 1000L);
				Settings.save();
			}
			cursorX = 0;
			cursorY = 0;
			if(subState == 0)
			{
				// The mode screen unlocks mode 1 at 120 total stars and mode 2 at 300.
				unlockedMode = 0;
				int total;
				if((total = modeStars[0] + modeStars[1] + modeStars[2]) >= 300)
				{
					unlockedMode = 2;
					break;
				}
				if(total >= 120)
					unlockedMode = 1;
				break;
			}
			if(subState == 1)
			{
				// The level grid opens on the page holding the highest unlocked level, with the
				// cursor on it.
				page = Settings.unlocked[mode] / cellsPerPage;
				for(int i = 0; i < gridRows; i++)
					for(int j = 0; j < gridCols; j++)
						if(levelAt(i * gridCols + j) == Settings.unlocked[mode])
						{
							cursorX = i;
							cursorY = j;
							break;
						}
				
			}
			break;
			
		case 2:
			if(stateChanged)
			{
				bonusIcon = null;
				lockIcon = null;
				modeCard2 = null;
				modeCard1 = null;
				modeCard0 = null;
				header = null;
				levelCellStar = null;
				levelCell = null;
				counter = null;
				lockedCounter = null;
				Resources.loadImages(new int[]
					{
						5, 15, 16, 19, 20, 21, 22, 24, 25, 26, 31, 32, 33, 
						34, 37
					});
				panelTopPlain = Resources.images[5];
				levelBadge = Resources.images[15];
				statsPanel = Resources.images[16];
				playerShadow = Resources.images[19];
				decor0 = Resources.images[20];
				decor1 = Resources.images[21];
				decor2 = Resources.images[22];
				starBase = Resources.images[24];
				finishFlag = Resources.images[25];
				finishBase = Resources.images[26];
				resultPanel = Resources.images[31];
				particle0 = Resources.images[32];
				particle1 = Resources.images[33];
				cursor = Resources.images[34];
				collectIcon = Resources.images[37];
				Resources.loadSprites(new int[]
					{
						7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 
						22
					});
				bigStar = Resources.sprites[7];
				star = Resources.sprites[screenHeight <= 480 ? 8 : 9];
				boardHalf = Resources.sprites[10];
				idleAnimation = Resources.sprites[11];
				failAnimation = Resources.sprites[12];
				playerIdleDown = Resources.sprites[14];
				playerIdleUp = Resources.sprites[15];
				playerIdleSide = Resources.sprites[16];
				playerWalkDown = Resources.sprites[17];
				playerWalkUp = Resources.sprites[18];
				playerWalkSide = Resources.sprites[19];
				playerStarDown = Resources.sprites[20];
				playerStarUp = Resources.sprites[21];
				playerStarSide = Resources.sprites[22];
				// Arrays are ordered by direction 0 to 3, so direction picks the sprite directly.
				idleSprites = new Sprite[]
					{
						playerIdleUp, playerIdleSide, playerIdleDown, playerIdleSide
					};
				walkSprites = new Sprite[]
					{
						playerWalkUp, playerWalkSide, playerWalkDown, playerWalkSide
					};
				starWalkSprites = new Sprite[]
					{
						playerStarUp, playerStarSide, playerStarDown, playerStarSide
					};
				softKeyBounds = new Rect[4];
				int slotWidth = screenWidth / softKeyBounds.length;
				for(int i = 0; i < softKeyBounds.length; i++)
				{
					softKeyBounds[i] = new Rect(i * slotWidth + (slotWidth >> 1) - (buttonWidth >> 1), screenHeight - buttonHeight, buttonWidth, buttonHeight);
				}
				
				// Board position, HUD sizes and button rectangles are computed from the loaded
				// images; the board is centred in the area between header and footer.
				if(!layoutDone[2])
				{
					boardHalfWidth = boardHalf.getWidth();
					boardHeight = boardHalf.getHeight();
					badgeWidth = levelBadge.getWidth();
					badgeHeight = levelBadge.getHeight();
					starWidth = star.getWidth();
					starHeight = star.getHeight();
					failAnimWidth = failAnimation.getWidth();
					failAnimHeight = failAnimation.getHeight();
					if(screenHeight <= 480)
					{
						gameHeaderHeight = badgeHeight + (margin << 1) + headerGap;
					} else
					{
						statsWidth = statsPanel.getWidth();
						statsHeight = statsPanel.getHeight();
						resultPanelWidth = resultPanel.getWidth();
						resultPanelHeight = resultPanel.getHeight();
						bigStarWidth = bigStar.getWidth();
						bigStarHeight = bigStar.getHeight();
						gameHeaderHeight = statsHeight + (margin << 1) + headerGap;
						resultPanelX = centerX - (resultPanelWidth >> 1);
						resultPanelY = (footerY >> 1) - (resultPanelHeight >> 1);
					}
					int boardArea = footerY - gameHeaderHeight;
					boardX = centerX - boardHalfWidth;
					boardY = gameHeaderHeight + (boardArea >> 1) - (boardHeight >> 1);
					playerBounds = new Rect(0, 0, playerWalkDown.getWidth(), playerWalkDown.getHeight());
					soundButton = new Rect(screenWidth - (margin << 1) - (buttonHeight << 1), margin, buttonWidth, buttonHeight);
					pauseButton = new Rect(screenWidth - margin - buttonHeight, margin, buttonWidth, buttonHeight);
					layoutDone[1] = true;
				}
				Resources.freeImages();
				Resources.freeSprites();
				applySound();
			}
			// The saved refill time is the remaining seconds plus one; entering the board reloads
			// the timer from it.
			Settings.hintRefill = (short) (int) (hintRefillTime / 1000L + 1L);
			Settings.save();
			if(subState == 0)
				hintRefillTime = Settings.hintRefill * 1000;
			break;
		default:
			break;
		}
		busy = false;
	}
	
	/**
	 * Sets the overlay and its soft keys, resetting the cursor and selection. An overlay cannot
	 * replace another: one of the two must be 0. Result buttons default to next, or to replay
	 * after a failure.
	 */
	private void setMenu(int newMenu, int newState, int newSubState)
	{
		if(menu != 0 && newMenu != 0)
			return;
		cursorX = 0;
		cursorY = 0;
		tileSelected = false;
		switch(newMenu)
		{
		case 0:
			if(newState == 1)
			{
				if(newSubState == 0)
				{
					softKeyIds = new int[]
						{
							15, -1, 4, -1, 5
						};
					break;
				}
				if(newSubState == 1)
				{
					softKeyIds = new int[]
						{
							7, -1, -1, -1, -1
						};
				}
				break;
			}
			if(newState == 2 && newSubState == 0)
			{
				if(screenHeight <= 480)
				{
					// Small board screens offer pause and speed or undo; larger ones show back,
					// replay, hint and speed or undo, with pause and sound in the header.
					softKeyIds = new int[]
						{
							16, -1, -1, mode == 2 ? 13 : 10
						};
					break;
				}
				softKeyIds = new int[]
					{
						7, 9, 11, mode == 2 ? 13 : 10
					};
			}
			break;
		
		case 1:
		case 3:
			softKeyIds = new int[]
				{
					1, -1, -1, -1, 0
				};
			break;
		
		case 2:
			softKeyIds = new int[]
				{
					7, -1, -1, -1, -1
				};
			break;
		
		case 4:
			softKeyIds = new int[]
				{
					7, -1, -1, -1
				};
			if(screenHeight <= 480)
			{
				pauseButtonIds = new int[]
					{
						3, 9, 11, 15
					};
				pauseButtons = layoutButtons(pauseButtonIds.length);
				break;
			}
			pauseButtons = null;
			break;
		
		case 5:
			resultButtonIds = new int[]
				{
					2, 9, 8
				};
			// The third result button is hint after a failure and mode selection after level 239.
			if(failed)
				resultButtonIds[2] = 11;
			else if(level == 239)
				resultButtonIds[2] = 3;
			resultButtons = layoutButtons(resultButtonIds.length);
			cursorX = 0;
			cursorY = failed ? 1 : 2;
			break;
		
		default:
			break;
		}
		menu = newMenu;
	}
	
	private void showMenu(int newMenu)
	{
		setMenu(newMenu, state, subState);
	}
	
	/**
	 * Returns the single shared button sprite set to the action's frame, or the disabled sprite
	 * when speed is outside mode 2 or hint or undo is not usable. The sound icon shows frame 15 or
	 * 14 depending on the setting.
	 */
	private Sprite iconSprite(int iconType)
	{
		Sprite sprite = button;
		if(iconType == 13 && mode != 2 || iconType == 11 && !canUseHint() || iconType == 10 && !canUndo())
			sprite = buttonDisabled;
		if(iconType == 15)
			sprite.setFrame(Settings.soundOn ? 15 : 14);
		else
			sprite.setFrame(iconType);
		return sprite;
	}
	
	/**
	 * The hint label shows the remaining count, or while none are left the refill time as mm:ss;
	 * 75 seconds gives 01:15.
	 */
	private String iconLabel(int iconType)
	{
		String s = iconLabels[iconType];
		if(iconType == 9)
		{
			s = menu == 5 ? replayLabel : restartLabel;
		} else if(iconType == 11)
		{
			String count = String.valueOf(Settings.hints);
			if(Settings.hints == 0)
			{
				int seconds;
				int minutes = (seconds = (int) (hintRefillTime / 1000L)) / 60;
				int rest = seconds % 60;
				count = (minutes < 10 ? "0" : "") + minutes + (rest < 10 ? ":0" : ":") + rest;
			}
			s = hintsLabel + ": " + count;
		}
		return s;
	}
	
	/**
	 * With null, puts the walk on the start tile; otherwise steps through the current exit side,
	 * entering the neighbour from the opposite side. If the neighbour has no matching side
	 * currentTile becomes null, which update treats as a loss. In hint mode each tile passed uses
	 * up a hint step and the next hint comes when they run out.
	 */
	private void advanceTile(Tile tile)
	{
		if(tile == null)
		{
			currentTile = startTile;
			entrySide = currentTile.entry;
			exitSide = currentTile.exit;
		} else
		{
			Tile next = neighbor(tile, exitSide);
			int entry = Direction.opposite[exitSide];
			int exit;
			if((exit = exitFor(next, entry)) == -1)
			{
				currentTile = null;
				return;
			}
			currentTile = next;
			entrySide = entry;
			exitSide = exit;
			if(mode == 2 && hintMode)
			{
				hintSteps--;
				if(hintSteps == 0)
					nextHint();
			}
		}
		currentCenterX = cellCenterX(currentTile);
		currentCenterY = cellCenterY(currentTile);
		crossing = currentTile.type == 5;
	}
	
	/**
	 * Sets the walking direction and sprite. keepFrame is used on a crossing: it turns toward the
	 * exit side and keeps the current frame; otherwise the direction is opposite the entry side.
	 * The sprite changes when the animation kind changes, and the frame thresholds are rebuilt
	 * from the sequence length.
	 */
	private void updatePlayerAnimation(boolean keepFrame)
	{
		int direction = keepFrame ? exitSide : Direction.opposite[entrySide];
		dirX = (direction == 1 ? 1 : 0) - (direction == 3 ? 1 : 0);
		dirY = (direction == 2 ? 1 : 0) - (direction == 0 ? 1 : 0);
		int anim;
		if(pathComplete)
		{
			// After the path is complete the star walk is used on a star tile, or when turning on
			// a crossing while already in it.
			if(starIndex(currentTile) == -1 && (!keepFrame || animState != 2))
				anim = 1;
			else
				anim = 2;
		} else if(currentTile.type == 2 && intro)
		{
			anim = 0;
		} else
		{
			anim = 1;
		}
		if(keepFrame || anim != animState || anim == 0)
		{
			int frame = -1;
			animState = anim;
			switch(animState)
			{
			case 0:
				playerSprite = idleSprites[direction];
				playerSprite.setFrameSequence(new int[]
					{
						0, 1, 2, 1, 2, 3, 2, 3
					});
				break;
			
			case 1:
				if(keepFrame)
					frame = playerSprite.getFrame();
				playerSprite = walkSprites[direction];
				playerSprite.setFrameSequence(new int[]
					{
						1, 2, 1, 0
					});
				break;
			
			case 2:
				if(keepFrame)
					frame = playerSprite.getFrame();
				playerSprite = starWalkSprites[direction];
				playerSprite.setFrameSequence(new int[]
					{
						0, 1, 2, 3, 2, 1
					});
				break;
			
			default:
				break;
			}
			if(frame != -1)
				playerSprite.setFrame(frame);
		}
		// Facing left uses the side sprite mirrored.
		playerSprite.setTransform(direction == 3 ? 2 : 0);
		int length = playerSprite.getFrameSequenceLength();
		// Thresholds split the tile evenly: 40 pixels and a 6-frame sequence give a step of 6 and
		// thresholds 0, 6, 12 up to 30.
		int step = tileSize / length;
		frameThresholds = new int[length];
		for(int i = 0; i < length; i++)
			frameThresholds[i] = step * i;
		
	}
	
	/**
	 * Puts the player at the start tile's centre, or on the edge it enters from, inset vertically
	 * by tileInset, and records the tile and exit for checkPath.
	 */
	private void placePlayer()
	{
		if(currentTile.type == 2)
		{
			playerBounds.x = currentCenterX;
			playerBounds.y = currentCenterY;
			lastPlayerX = playerBounds.x;
			lastPlayerY = playerBounds.y;
			lastTile = currentTile;
			lastExitSide = lastTile.exit;
			return;
		}
		switch(entrySide)
		{
		case 0:
			playerBounds.x = cellCenterX(currentTile);
			playerBounds.y = cellY(currentTile.row) + tileInset;
			break;
		
		case 1:
			playerBounds.x = cellX(currentTile.col) + tileSize;
			playerBounds.y = cellCenterY(currentTile);
			break;
		
		case 2:
			playerBounds.x = cellCenterX(currentTile);
			playerBounds.y = cellY(currentTile.row) + tileSize - tileInset;
			break;
		
		case 3:
			playerBounds.x = cellX(currentTile.col);
			playerBounds.y = cellCenterY(currentTile);
			break;
		
		default:
			break;
		}
		lastTile = currentTile;
		lastExitSide = exitSide;
	}
	
	private int starIndex(Tile tile)
	{
		if(mode == 0)
		{
			for(int i = 0; i < starCells.length; i++)
				if(tileIndex(tile.row, tile.col) == starCells[i])
					return i;
			
		}
		return -1;
	}
	
	/**
	 * Swaps the moved tile with the empty one in both the array and their coordinates; a star on
	 * the moved tile follows it. The move count rises, the slide direction runs from the old cell
	 * to the new one, and paintBoard animates it.
	 */
	private void swapTiles(Tile moved, Tile other)
	{
		int row = moved.row;
		int col = moved.col;
		int otherRow = other.row;
		int otherCol = other.col;
		moved.row = otherRow;
		moved.col = otherCol;
		other.row = row;
		other.col = col;
		int from = tileIndex(row, col);
		int to = tileIndex(otherRow, otherCol);
		tiles[from] = other;
		tiles[to] = moved;
		if(mode == 0)
		{
			for(int i = 0; i < starCells.length; i++)
			{
				if(starCells[i] == from)
					starCells[i] = to;
			}
			
		}
		moves++;
		slideDirX = (col < otherCol ? 1 : 0) - (col > otherCol ? 1 : 0);
		slideDirY = (row < otherRow ? 1 : 0) - (row > otherRow ? 1 : 0);
		movingTile = moved;
	}
	
	/**
	 * Stores the opposite direction so undo can move the tile back; a full stack is copied into
	 * one 10 entries longer.
	 */
	private void recordUndo(Tile tile, int direction)
	{
		if(undoTiles.length == undoCount)
		{
			Tile[] grownTiles = new Tile[undoTiles.length + 10];
			int[] grownDirections = new int[undoDirections.length + 10];
			for(int i = 0; i < undoTiles.length; i++)
			{
				grownTiles[i] = undoTiles[i];
				grownDirections[i] = undoDirections[i];
			}
			
			undoTiles = grownTiles;
			undoDirections = grownDirections;
		}
		undoTiles[undoCount] = tile;
		undoDirections[undoCount++] = Direction.opposite[direction];
	}
	
	private int tileIndex(int row, int col)
	{
		return boardSize * row + col;
	}
	
	private Tile neighbor(Tile tile, int direction)
	{
		int row = tile.row;
		int col = tile.col;
		switch(direction)
		{
		case 0:
			return tileAt(row - 1, col);
		case 1:
			return tileAt(row, col + 1);
		case 2:
			return tileAt(row + 1, col);
		case 3:
			return tileAt(row, col - 1);
		default:
			return null;
		}
	}
	
	/**
	 * Returns null outside the board, so neighbor gives null at the edges.
	 */
	private Tile tileAt(int row, int col)
	{
		if(row >= 0 && row < boardSize && col >= 0 && col < boardSize)
			return tiles[tileIndex(row, col)];
		return null;
	}
	
	// Follows the track from the player's tile and marks the level as solvable once it reaches the finish.
	private void checkPath()
	{
		// Starts at the tile beyond the player's current exit and follows connected sides until
		// exitFor gives -1, or the trace comes back to the player's tile.
		Tile tile = neighbor(lastTile, lastExitSide);
		int entry = Direction.opposite[lastExitSide];
		int exit;
		for(; (exit = exitFor(tile, entry)) != -1; tile = neighbor(tile, exit), entry = Direction.opposite[exit])
		{
			if(tile != null && tile.type == 3)
			{
				pathComplete = true;
				stepDelay = 0;
				stepSize = fastStepSize;
				return;
			}
			if(tile.equals(lastTile))
				return;
		}
	}
	
	/**
	 * Start, empty and type 1 tiles never connect. Entering by the entry side leads to the exit;
	 * entering by the exit leads to the entry, except on the finish, which is entered only one
	 * way.
	 */
	private static int exitFor(Tile tile, int side)
	{
		if(tile != null && tile.type != 0 && tile.type != 1 && tile.type != 2)
		{
			if(tile.entry == side)
				return tile.exit;
			if(tile.exit == side && tile.type != 3)
				return tile.entry;
			return -1;
		}
		return -1;
	}
	
	/**
	 * Reads the next three digits of the hint record: a two-digit tile id and one digit. An id
	 * inside the board means move that tile in the given direction, and sets the arrow and frame
	 * positions. A larger id means walk that many tiles before the next hint. When the record ends
	 * there is no hint and no steps, so the hint walk stops.
	 */
	private void nextHint()
	{
		if(hintIndex < hintData.length)
		{
			int id = hintData[hintIndex++] * 10 + hintData[hintIndex++];
			byte value = hintData[hintIndex++];
			if(id < boardSize * boardSize)
			{
				for(int i = 0; i < tiles.length; i++)
				{
					hintTile = tiles[i];
					if(hintTile.id == id)
						break;
				}
				
				hintDirection = value;
				hintTargetTile = neighbor(hintTile, hintDirection);
				hintArrowX = cellCenterX(hintTile);
				hintArrowY = cellCenterY(hintTile);
				hintFrameX = cellX(hintTargetTile.col);
				hintFrameY = cellY(hintTargetTile.row);
				return;
			}
			hintTile = null;
			hintSteps = value;
			return;
		}
		hintTile = null;
		hintSteps = 0;
	}
	
	/**
	 * The board accepts moves only with no overlay, no finished path and no tile sliding.
	 */
	private boolean canControl()
	{
		if(state == 2 && subState == 0 && menu == 0 && !pathComplete && movingTile == null)
			return true;
		return false;
	}
	
	/**
	 * Hints are usable on the board when one is left and hint mode is off, during play or from the
	 * pause or result menus.
	 */
	private boolean canUseHint()
	{
		if(state == 2 && Settings.hints > 0 && !hintMode && (canControl() || menu == 5 || menu == 4))
			return true;
		return false;
	}
	
	private boolean canUndo()
	{
		if(canControl() && !hintMode && undoCount > 0)
			return true;
		return false;
	}
	
	/**
	 * Columns are placed around the board centre; a 5 board is shifted half a tile left. With
	 * boardX 20, half width 100, 40-pixel tiles and size 4, column 0 is at 40 and column 3 at 160.
	 */
	private int cellX(int col)
	{
		return boardX + boardHalfWidth - ((boardSize >> 1) - col) * tileSize - (boardSize == 5 ? tileSize >> 1 : 0);
	}
	
	private int cellY(int row)
	{
		// Rows overlap by tileInset and are centred on the board's middle, then raised by two
		// insets.
		return boardY + (boardHeight >> 1) - ((boardSize >> 1) - row) * (tileSize - tileInset) - (boardSize == 5 ? (tileSize >> 1) - tileInset : 0) - (tileInset << 1);
	}
	
	private int cellCenterX(Tile tile)
	{
		return cellX(tile.col) + (tileSize >> 1);
	}
	
	private int cellCenterY(Tile tile)
	{
		return cellY(tile.row) + (tileSize >> 1);
	}
	
	private int levelAt(int index)
	{
		return page * cellsPerPage + index;
	}
	
	private int slotOf(int index)
	{
		return mode * 240 + index;
	}
	
	private boolean hasBonus(int index)
	{
		// Every tenth level (index 9, 19 and so on) carries a bonus until its flag is set.
		if(index > 0 && (index + 1) % 10 == 0 && !Settings.bonuses[slotOf(index + 1) / 10 - 1])
			return true;
		return false;
	}
	
	/**
	 * Draws with the bitmap font, except font 4 on screens taller than 480, which uses the system
	 * font in a fixed colour. drawString has no vertical centre or bottom anchor here, so y is
	 * raised by half or a full line and TOP is used.
	 */
	private void drawText(Graphics g, int font, String s, int x, int y, int anchor, int anchor2)
	{
		if(font == 4 && screenHeight > 480)
		{
			int offset = 0;
			g.setColor(216, 172, 100);
			if(anchor == 2)
				offset = fontHeight(4) >> 1;
			else if(anchor == 32)
				offset = fontHeight(4);
			g.drawString(s, x, y - offset, 0x10 | anchor2);
			return;
		}
		fonts[font].draw(g, s.toCharArray(), x, y, anchor | anchor2);
	}
	
	/**
	 * Wraps text to lines narrower than maxWidth, breaking at the last space that fits. A word
	 * with no space that still fits is cut short and ends with a hyphen, and the next line starts
	 * at the char the hyphen replaced.
	 */
	private String[] wrapText(String str, int font, int maxWidth)
	{
		String[] lines = new String[1];
		int count = 0;
		int next;
		for(; textWidth(str, font) >= maxWidth; str = str.substring(next))
		{
			String line = str;
			do
			{
				int space;
				if((space = line.lastIndexOf(' ')) == -1)
				{
					for(; textWidth(line, font) >= maxWidth; line = line.substring(0, line.length() - 1));
					String cut = line.substring(0, line.length() - 1);
					next = (line = cut + "-").length() - 1;
				} else
				{
					next = (line = line.substring(0, space)).length() + 1;
				}
			} while(textWidth(line, font) >= maxWidth);
			lines = appendLine(lines, line, count++);
		}
		return appendLine(lines, str, count);
	}
	
	/**
	 * Returns a copy one entry longer with line at index; on the first call the one-entry starting
	 * array is simply replaced.
	 */
	private static String[] appendLine(String[] lines, String line, int index)
	{
		String[] result = new String[index + 1];
		System.arraycopy(lines, 0, result, 0, lines.length);
		result[index] = line;
		return result;
	}
	
	/**
	 * Measures with the same font choice as drawText, so wrapping matches what is drawn.
	 */
	private int textWidth(String s, int font)
	{
		if(font == 4 && screenHeight > 480)
			return systemFont.stringWidth(s);
		return fonts[font].stringWidth(s.toCharArray());
	}
	
	private int fontHeight(int font)
	{
		if(font == 4 && screenHeight > 480)
			return systemFont.getHeight();
		return fonts[font].getHeight();
	}
	
}
