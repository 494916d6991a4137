/*
 * Runs every screen of a sliding-block puzzle on a MIDP canvas: a timed startup sequence with
 * language and sound choices, the menus for worlds, levels and options, and the play board with
 * undo, pause, help, hint replay and a star result dialog. The public start, update, paint, key,
 * pause and resume methods are the entry points. screenState, screenSubState and panelState pick
 * which branch of each runs, and only setScreen and setPanelState change them. A key press only
 * marks a button id in selectedButton so it is drawn pressed, and the matching release moves the
 * cursor or runs the action through one switch on that id. Level layouts, star limits and hint
 * moves are digit text in /Levels.dat and /Hints.dat, found through offset tables built at
 * startup, while unlocks, best scores and hint counts live in GameProgress.
 */
package sk.minotra.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Assets;
import sk.minotra.Constants;
import sk.minotra.GameProgress;
import sk.minotra.MainCanvas;
import sk.minotra.a.Block;
import sk.minotra.util.InputState;
import sk.minotra.util.MathUtil;
import sk.minotra.a.ParticleSystem;
import sk.minotra.level.LevelData;
import sk.minotra.font.BitmapFont;

public final class PuzzleScreen implements Screen {
	private final MainCanvas canvas;

	private BitmapFont fontOne;

	private BitmapFont fontTwo;

	/**
	 * Holds fontOne at index 0 and fontTwo at index 1, so drawText and textHeight can pick a font
	 * by number.
	 */
	private BitmapFont[] fontArray;

	// Opposite of each move direction, used to undo a move.
	private static final int[] OPPOSITE_DIRECTION = {2, 3, 0, 1, 4};

	/**
	 * 0 is the startup sequence, 1 the menus and 2 the play board; it stays -1 until start calls
	 * setScreen.
	 */
	private int screenState = -1;

	/**
	 * In startup: 0 the first timed screen, 1 the language flags, 2 the sound question, 3 the
	 * splash image. In the menus: 0 the main menu, 1 the world list, 2 the level grid, 3 the
	 * options.
	 */
	private int screenSubState = -1;

	/**
	 * Id of the button pressed but not yet released, or -1. Footer and dialog actions use 0 to 8,
	 * main menu and pause buttons 9 to 11, world rows 12 to 15 and option buttons 16 and 17; on
	 * the language screen it holds the flag slot 0 to 5.
	 */
	private int selectedButton = -1;

	/**
	 * Current page of the level grid; slot s on this page is level pageIndex * levelsPerPage + s.
	 */
	private int pageIndex;

	private int screenWidth;

	private int screenHeight;

	private int centerX;

	private int centerY;

	/**
	 * Milliseconds spent on a timed startup screen, but a count of paint calls while the result
	 * dialog fills its medals; setScreen zeroes it.
	 */
	private int elapsedTime;

	/**
	 * Highest world index that can be entered: one more world per 180 stars in total, capped at 3.
	 */
	private int unlockedWorlds;

	/**
	 * Vertical pixel offset of the help text, zero or negative, changed one text line per key.
	 */
	private int scrollOffset;

	/**
	 * 0 no panel, 1 sound question, 2 help, 3 exit confirmation, 4 pause, 5 level result. An open
	 * panel takes over the keys and the footer ids.
	 */
	private int panelState;

	/**
	 * On the play screen cursorRow 0 means a block is selected and cursorRow equal to gridSize
	 * means the footer row, where cursorCol picks the slot. On menus they index buttons, rows or
	 * level tiles.
	 */
	private int cursorRow;

	private int cursorCol;

	/**
	 * Offset table of /Levels.dat from loadIndexTable: start offsets of each record at 0 to 239,
	 * inclusive end offsets at 240 to 479.
	 */
	private int[] levelOffsets;

	/**
	 * Offset table of /Hints.dat in the same layout as levelOffsets.
	 */
	private int[] hintOffsets;

	/**
	 * Stars earned per world at indexes 0 to 3 and their sum at index 4; 180 is the most one world
	 * can hold.
	 */
	private int[] worldStars;

	/**
	 * Best star grade, 0 to 3, of each of the 240 levels, indexed by globalLevelIndex.
	 */
	private byte[] starGrades;

	/**
	 * Digit values of the current level's hint record; from index 1 on, each four digits are a
	 * two-digit block group code, a direction and a distance.
	 */
	private byte[] hintData;

	/**
	 * This and the following final metrics are chosen by the constructor from the screen height
	 * band.
	 */
	private final int margin;

	private final int sideInset;

	private final int topInset;

	private final int bottomInset;

	private final int footerGap;

	private final int buttonGap;

	private final int rowGap;

	private final int cellSize;

	private final int boardPad;

	private final int panelTitleHeight;

	private final int panelPadding;

	private final int statsOffset;

	/**
	 * Screen rectangles of the six language flags, two per row in three rows; dropped when the
	 * menus are first laid out.
	 */
	private Block[] flagSlots = new Block[6];

	/**
	 * levelCols, levelRows and levelsPerPage are computed once from the tile size and the free
	 * space between title row and footer.
	 */
	private int levelCols;

	private int levelRows;

	private int levelsPerPage;

	/**
	 * Pages needed to show 60 levels, rounded up.
	 */
	private int pageCount;

	private String[] menuLabels;

	private String[] rowLabels;

	private String[] worldNames;

	private String[] optionLabels;

	private String[] pauseLabels;

	private String[] soundLines;

	private String[] exitLines;

	private String[] helpLines;

	private String[] helpTexts;

	/**
	 * Wrapped lines of each help paragraph, kept so paintHelp builds helpLines only once.
	 */
	private String[][] helpParagraphs;

	private Image splashImage;

	private Image boardBackground;

	private Image tileImage;

	private Image menuOverlay;

	private Image topBar;

	private Image panelImage;

	private Image boardFrame;

	private Image boardBadge;

	private Image particleImage;

	private Image hintIcon;

	private Image selectionMark;

	private Image flagHighlight;

	private Image menuHighlight;

	private Image levelHighlight;

	private Image rowIdle;

	private Image rowSelected;

	private Image lockedRow;

	private Image completedRow;

	private Image tileNormal;

	private Image tileMaxStar;

	private Image tileLocked;

	private Image starEmpty;

	private Image starFull;

	private Image starCountIcon;

	private Image smallOff;

	private Image smallOn;

	private Image largeOff;

	private Image largeOn;

	private Image dialogBackground;

	private Image sideMedalOff;

	private Image sideMedalOn;

	private Image midMedalOff;

	private Image midMedalOn;

	private Image badgeNormal;

	private Image badgeDone;

	private Image badgeLocked;

	/**
	 * Image of each block of the current level, indexed by Block.index.
	 */
	private Image[] cellImages;

	private Sprite flagSprite;

	private Sprite buttonSprite;

	private Sprite letterSprite;

	private Sprite headerSprite;

	private Sprite footerSprite;

	private Sprite levelRowSprite;

	private Sprite dragSpriteSmall;

	private Sprite dragSpriteLarge;

	private Sprite dragShadowSmall;

	private Sprite dragShadowLarge;

	/**
	 * dragSprite is drawn under the dragged block; dragShadow marks the destination during a hint
	 * replay. Both point at one of the small or large sprites above.
	 */
	private Sprite dragSprite;

	private Sprite dragShadow;

	/**
	 * Widths of the main menu, options and pause buttons, counted in letter-sprite cells.
	 */
	private int menuCols;

	private int optionCols;

	private int pauseCols;

	private int letterWidth;

	private int footerTiles;

	private int footerTop;

	private int footerX;

	private int footerTileWidth;

	private int levelRowHeight;

	private int badgeWidth;

	private int badgeHeight;

	private int lockedBadgeWidth;

	private int lockedBadgeHeight;

	private int starSpacing;

	/**
	 * Positions of the three star icons in the play header; grade2 is the large middle one and
	 * also gives the header's text baseline.
	 */
	private int grade1X;

	private int grade1Y;

	private int grade2X;

	private int grade2Y;

	private int grade3X;

	private int grade3Y;

	private int starCountWidth;

	private int starCountHeight;

	private int panelX;

	private int panelY;

	private int panelWidth;

	private int panelHeight;

	private int tileWidth;

	private int tileHeight;

	private int tileCols;

	private int tileRows;

	private int dialogTop;

	private int statsY;

	private int dialogWidth;

	private int dialogHeight;

	private int medalWidth;

	private int midMedalWidth;

	/**
	 * Centre of the board frame; copyBlock derives every cell position from it.
	 */
	private int boardX;

	private int boardY;

	private int panelListHeight;

	private int hintIconX;

	private int hintIconY;

	private int badgeX;

	private int badgeY;

	/**
	 * The four footer button rectangles, one per slot of buttonStates.
	 */
	private Block[] topButtons = new Block[4];

	private Block[] menuButtons = new Block[3];

	private Block[] levelRowButtons = new Block[4];

	private Block[] levelTiles;

	private Block[] optionButtons = new Block[2];

	private Block[] pauseButtons = new Block[3];

	/**
	 * Result dialog buttons, parallel to actionIds.
	 */
	private Block[] actionButtons;

	/**
	 * Blocks of the current level in grid units: x is the row, y the column, and width or height
	 * the length in cells.
	 */
	private Block[] blocks;

	/**
	 * Screen rectangles of the blocks at the same indexes; pushBlock rebuilds an entry after each
	 * step.
	 */
	private Block[] blockViews;

	/**
	 * Undo stack of moved blocks; undoDirs holds the opposite direction and undoSteps the cell
	 * count at the same index, and undoCount is the stack size.
	 */
	private Block[] moveHistory;

	/**
	 * Row-major grid of gridSize * gridSize cells, each holding the block that covers it or null.
	 */
	private Block[] gridCells;

	/**
	 * Sprite frame drawn for each flag slot.
	 */
	private int[] flagFrames = {1, 2, 5, 0, 3, 4};

	/**
	 * Button id shown in each footer slot, or -1 for an empty slot; setPanelState replaces the
	 * array.
	 */
	private int[] buttonStates = new int[4];

	private int[] actionIds;

	private int[] undoDirs;

	private int[] undoSteps;

	/**
	 * The block that must reach the right edge of row 2 to clear the level.
	 */
	private Block targetBlock;

	private Block selectedBlock;

	/**
	 * Block that was selected before the cursor left the board; used to come back to it from the
	 * footer or after pause.
	 */
	private Block lastDeselectedBlock;

	/**
	 * Block named by the current hint step; only it may be dragged during a replay.
	 */
	private Block replayBlock;

	/**
	 * Stars earned by the last clear, 1 to 3; it also bounds the medal count-up in paintResult.
	 */
	private byte starRating;

	private short moveCount;

	/**
	 * Fewest moves recorded for the level, 0 when it was never cleared.
	 */
	private short bestMoves;

	private int worldNumber;

	private int levelNumber;

	/**
	 * Move limits for three and two stars; two stars allow three moves more.
	 */
	private int threeStarMoves;

	private int twoStarMoves;

	/**
	 * Cells per side of the current grid, 5 to 7.
	 */
	private int gridSize;

	private int undoCount;

	/**
	 * Next read position in hintData.
	 */
	private int replayIndex;

	private int replayDirection;

	private int replayDistance;

	/**
	 * Grid row and column of the selected block when the current drag began.
	 */
	private int dragStartX;

	private int dragStartY;

	/**
	 * Set while setScreen or startLevel rebuild state; update skips the frame meanwhile.
	 */
	private boolean loading = false;

	/**
	 * False until the first paint of a level, which is when a pending hint replay starts.
	 */
	private boolean boardPainted = false;

	private boolean dragging = false;

	private boolean replaying = false;

	/**
	 * Set by pause and resume so the next key press reapplies the audio setting.
	 */
	private boolean pendingRefresh = false;

	private boolean soundOn = false;

	/**
	 * Whether each of the three result medals has already burst its particles.
	 */
	private boolean[] medalAwarded = new boolean[3];

	/**
	 * Index 1 guards the one-time menu layout and index 2 the one-time play layout.
	 */
	private boolean[] assetsLoaded = new boolean[3];

	private ParticleSystem particles = new ParticleSystem();

	private String soundLabel;

	private String soundQuestion;

	private String exitTitle;

	private String exitQuestion;

	private String menuLabel1;

	private String worldLabel;

	private String menuLabel2;

	private String rowLabel1;

	private String rowLabel2;

	private String rowLabel3;

	private String rowLabel4;

	private String lockedLabel;

	private String menuLabel3;

	private String soundOnText;

	private String soundOffText;

	private String helpTitle;

	private String helpA;

	private String helpB;

	private String helpC;

	private String helpD;

	private String helpE;

	private String helpF;

	private String helpG;

	private String helpH;

	private String helpI;

	private String helpJ;

	private String helpK;

	private String pauseTitle;

	private String mainMenuLabel;

	private String movesLabel;

	private String goalLabel;

	private String bestLabel;

	private String movesShort;

	private String goalShort;

	private String bestShort;

	private String statsTitle;

	/**
	 * Picks the layout metrics by screen height band, from 208 pixels or less up to above 696;
	 * each branch must set every final metric.
	 */
	public PuzzleScreen(MainCanvas canvas) {
		this.canvas = canvas;
		screenWidth = MainCanvas.screenWidth;
		screenHeight = MainCanvas.screenHeight;
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		if (screenHeight <= 208) {
			margin = 0;
			sideInset = 11;
			topInset = 0;
			bottomInset = 4;
			footerGap = 0;
			buttonGap = 5;
			rowGap = 0;
			cellSize = 18;
			boardPad = 5;
			panelTitleHeight = 21;
			panelPadding = 8;
			statsOffset = 65;
		} else if (screenHeight <= 307) {
			margin = 1;
			sideInset = 16;
			topInset = 0;
			bottomInset = 6;
			footerGap = 2;
			buttonGap = 10;
			rowGap = 0;
			cellSize = 24;
			boardPad = 7;
			panelTitleHeight = 28;
			panelPadding = 10;
			statsOffset = 90;
		} else if (screenHeight <= 432) {
			margin = 2;
			sideInset = 19;
			topInset = 0;
			bottomInset = 7;
			footerGap = 2;
			buttonGap = 15;
			rowGap = 2;
			cellSize = 33;
			boardPad = 13;
			panelTitleHeight = 38;
			panelPadding = 15;
			statsOffset = 122;
		} else if (screenHeight <= 480) {
			margin = 3;
			sideInset = 28;
			topInset = 0;
			bottomInset = 10;
			footerGap = 2;
			buttonGap = 20;
			rowGap = 5;
			cellSize = 44;
			boardPad = 12;
			panelTitleHeight = 53;
			panelPadding = 17;
			statsOffset = 162;
		} else if (screenHeight <= 696) {
			margin = 4;
			sideInset = 30;
			topInset = 36;
			bottomInset = 11;
			footerGap = 3;
			buttonGap = 25;
			rowGap = 5;
			cellSize = 50;
			boardPad = 14;
			panelTitleHeight = 58;
			panelPadding = 20;
			statsOffset = 186;
		} else {
			margin = 5;
			sideInset = 39;
			topInset = 48;
			bottomInset = 14;
			footerGap = 2;
			buttonGap = 30;
			cellSize = 66;
			boardPad = 18;
			rowGap = 5;
			panelTitleHeight = 78;
			panelPadding = 26;
			statsOffset = 243;
		}
	}

	/**
	 * A frame during loading is skipped entirely, repaint included. Timed startup screens count
	 * real milliseconds to 3000 and then move on: the first screen to the language choice, the
	 * splash to the main menu; the flag screen and sound question wait for keys instead. Particles
	 * advance only while the result dialog is open.
	 */
	public final void update(long delta) {
		if (loading) {
			return;
		}
		if (screenState == 0) {
			if (elapsedTime < 3000) {
				elapsedTime = (int) (elapsedTime + delta);
			} else if (screenSubState == 0) {
				setScreen(0, 1);
			} else if (screenSubState == 3) {
				setScreen(1, 0);
			}
		} else if (screenState == 2 && panelState == 5) {
			particles.update();
		}
		canvas.repaint();
	}

	/**
	 * Draws the current screen by screenState and screenSubState, then any open panel, the footer
	 * and finally the cursor; menu screens skip the cursor while a panel is open.
	 */
	public final void paint(Graphics graphics) {
		switch (screenState) {
			case 0:
				switch (screenSubState) {
					case 0:
						// Anchor 3 is HCENTER|VCENTER, so full-screen images are centred on the
						// screen.
						graphics.drawImage(boardBackground, centerX, centerY, 3);
						graphics.drawImage(menuOverlay, centerX, centerY, 3);
						return;

					case 1:
						graphics.drawImage(boardBackground, centerX, centerY, 3);
						for (int i = 0; i < 6; i++) {
							flagSprite.setFrame(flagFrames[i]);
							flagSprite.setPosition(flagSlots[i].x, flagSlots[i].y);
							flagSprite.paint(graphics);
						}
						paintCursor(graphics);
						return;

					case 2:
						graphics.drawImage(boardBackground, centerX, centerY, 3);
						graphics.drawImage(topBar, centerX, 0, 17);
						// The wrapped question is built on first paint and cached, because the
						// panel width is only known after the startup assets are loaded.
						if (soundLines == null) {
							soundLines = wrapText(soundQuestion, 1, panelWidth - (panelPadding << 1));
						}
						paintPanel(graphics, soundLabel, soundLines);
						paintFooter(graphics);
						return;

					case 3:
						graphics.drawImage(splashImage, centerX, centerY, 3);
						return;

					default:
						return;
				}

			case 1:
				switch (screenSubState) {
					case 0:
						graphics.drawImage(boardBackground, centerX, centerY, 3);
						graphics.drawImage(topBar, centerX, 0, 17);
						// Main menu buttons use ids 9 to 11, matching frameBase 9.
						paintButtons(graphics, menuButtons, menuLabels, 9, menuCols);
						if (panelState == 3) {
							if (exitLines == null) {
								exitLines = wrapText(exitQuestion, 1, panelWidth - (panelPadding << 1));
							}
							paintPanel(graphics, exitTitle, exitLines);
						}
						break;

					case 1:
						graphics.drawImage(boardBackground, centerX, centerY, 3);
						for (int i = 0; i < levelRowButtons.length; i++) {
							Block block = levelRowButtons[i];
							int midY = block.y + (block.height >> 1);
							Image badge;
							int badgeW;
							int badgeH;
							String label;
							// Worlds above unlockedWorlds are drawn locked with a lock badge and
							// text instead of a star count.
							if (i > unlockedWorlds) {
								graphics.drawImage(lockedRow, block.x, block.y, 20);
								badge = badgeLocked;
								badgeW = lockedBadgeWidth;
								badgeH = lockedBadgeHeight;
								label = lockedLabel;
							} else {
								// 180 stars is three stars on all 60 levels, which shows the
								// completed row.
								if (worldStars[i] == 180) {
									graphics.drawImage(completedRow, block.x, block.y, 20);
									badge = badgeDone;
								} else {
									graphics.drawImage(selectedButton == i + 12 ? rowSelected : rowIdle, block.x, block.y, 20);
									badge = badgeNormal;
								}
								badgeW = badgeWidth;
								badgeH = badgeHeight;
								StringBuffer sb = new StringBuffer().append(worldStars[i]);
								sb.append("/");
								sb.append(180);
								label = sb.toString();
							}
							// Shifts bind looser than +, so the whole width of badge, gap and text
							// is halved to centre the pair. Example: badge 20, margin 2 and text
							// 40 put the badge at centerX - 31.
							int badgeX = centerX - (badgeW + margin + textWidth(label, 1) >> 1);
							drawText(graphics, 1, rowLabels[i], centerX, midY, 32, 1);
							graphics.drawImage(badge, badgeX, midY, 20);
							drawText(graphics, 1, label, badgeX + badgeW + margin, midY + (badgeH >> 1), 2, 4);
						}
						break;

					case 2:
						paintLevelGrid(graphics);
						break;

					case 3:
						graphics.drawImage(boardBackground, centerX, centerY, 3);
						paintButtons(graphics, optionButtons, optionLabels, 16, optionCols);
						if (panelState == 2) {
							paintHelp(graphics);
						}
						break;

					default:
						break;
				}
				// With a panel open the method returns here, so paintCursor is not drawn over the
				// panel.
				paintFooter(graphics);
				if (panelState == 0) {
					break;
				}
				return;

			case 2:
				graphics.setColor(97, 111, 64);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.drawImage(boardFrame, boardX, boardY, 3);
				// Must match the condition in loadImages, which loads boardBadge only for these
				// heights.
				if (screenHeight <= 432 || screenHeight > 480 && screenHeight <= 696) {
					graphics.drawImage(boardBadge, badgeX, badgeY, 20);
				}
				paintRow(graphics, headerSprite, 0);
				String worldName = worldNames[worldNumber];
				// The title column is centred between the left inset and the first star icon, and
				// the info column between the last star icon and the right inset.
				int titleX = sideInset + (grade1X - sideInset >> 1);
				int lineH = textHeight(0);
				// Small screens pack the world name and number together and show moves over the
				// three-star limit, while larger screens show moves, goal and best on separate
				// lines.
				if (screenHeight <= 208) {
					drawText(graphics, 0, worldName, titleX, grade2Y, 32, 1);
					drawText(graphics, 0, String.valueOf(levelNumber + 1), titleX, grade2Y, 16, 1);
					int infoX = grade3X + (screenWidth - sideInset - grade3X >> 1);
					drawText(graphics, 0, movesShort, infoX, grade2Y - (lineH >> 1), 32, 1);
					StringBuffer sb = new StringBuffer().append(moveCount);
					sb.append("/");
					sb.append(threeStarMoves);
					drawText(graphics, 0, sb.toString(), infoX, grade2Y, 2, 1);
					StringBuffer sb2 = new StringBuffer().append(bestShort);
					sb2.append(" ");
					sb2.append(bestMoves);
					drawText(graphics, 0, sb2.toString(), infoX, grade2Y + (lineH >> 1), 16, 1);
				} else {
					drawText(graphics, 0, worldLabel, titleX, grade2Y - (lineH >> 1), 32, 1);
					drawText(graphics, 0, String.valueOf(levelNumber + 1), titleX, grade2Y, 2, 1);
					drawText(graphics, 0, worldName, titleX, grade2Y + (lineH >> 1), 16, 1);
					int infoX = grade3X + (screenWidth - sideInset - grade3X >> 1);
					drawText(graphics, 0, movesShort, infoX, grade2Y - lineH, 32, 1);
					drawText(graphics, 0, String.valueOf(moveCount), infoX, grade2Y, 32, 1);
					StringBuffer sb = new StringBuffer().append(goalShort);
					sb.append(" ");
					sb.append(threeStarMoves);
					drawText(graphics, 0, sb.toString(), infoX, grade2Y, 16, 1);
					StringBuffer sb2 = new StringBuffer().append(bestShort);
					sb2.append(" ");
					sb2.append(bestMoves);
					drawText(graphics, 0, sb2.toString(), infoX, grade2Y + lineH, 16, 1);
				}
				{
					// The header stars show the best grade ever reached on this level, not the
					// current attempt.
					byte grade = starGrades[globalLevelIndex(levelNumber)];
					graphics.drawImage(grade >= 1 ? smallOn : smallOff, grade1X, grade1Y, 20);
					graphics.drawImage(grade >= 2 ? largeOn : largeOff, grade2X, grade2Y, 3);
					graphics.drawImage(grade >= 3 ? smallOn : smallOff, grade3X, grade3Y, 24);
				}
				// During a hint replay the shadow marks where the hinted block has to go, drawn
				// under the blocks.
				if (replaying && dragShadow != null) {
					dragShadow.paint(graphics);
				}
				paintBoard(graphics);
				if (panelState == 4) {
					paintPanel(graphics, pauseTitle, null);
					paintButtons(graphics, pauseButtons, pauseLabels, 9, pauseCols);
				} else if (panelState == 2) {
					paintHelp(graphics);
				}
				paintFooter(graphics);
				// The result dialog and its particles are drawn last, over the footer.
				if (panelState == 5) {
					paintResult(graphics);
					particles.paint(graphics);
				}
				break;

			default:
				return;
		}
		paintCursor(graphics);
	}

	/**
	 * Covers the whole screen with tileImage; tileCols and tileRows round up so partial tiles at
	 * the edges are included.
	 */
	private void paintTiles(Graphics graphics) {
		for (int i = 0; i < tileRows; i++) {
			for (int j = 0; j < tileCols; j++) {
				graphics.drawImage(tileImage, j * tileWidth, i * tileHeight, 20);
			}
		}
	}

	/**
	 * Draws each button as cellCount letter-sprite cells: frame 0 for the left cap, 2 for the
	 * right cap and 1 in between. Frames 3 to 5 give the pressed look when selectedButton equals
	 * frameBase plus the button index, and frames 6 to 8 are drawn on top for the row under
	 * cursorRow. frameBase must match the ids keyPressed assigns: 9 for main menu and pause, 16
	 * for options.
	 */
	private void paintButtons(Graphics graphics, Block[] buttons, String[] labels, int frameBase, int cellCount) {
		for (int idx = 0; idx < buttons.length; idx++) {
			Block block = buttons[idx];
			String label = labels[idx];
			for (int cell = 0; cell < cellCount; cell++) {
				int frame;
				if (cell == 0) {
					frame = 0;
				} else if (cell == cellCount - 1) {
					frame = 2;
				} else {
					frame = 1;
				}
				letterSprite.setFrame(selectedButton == frameBase + idx ? frame + 3 : frame);
				letterSprite.setPosition(block.x + cell * letterWidth, block.y);
				letterSprite.paint(graphics);
				if (cursorRow == idx) {
					letterSprite.setFrame(frame + 6);
					letterSprite.setPosition(block.x + cell * letterWidth, block.y);
					letterSprite.paint(graphics);
				}
			}
			// The label that starts with soundLabel also shows one of two state strings chosen by
			// soundOn.
			if (label.startsWith(soundLabel)) {
				StringBuffer sb = new StringBuffer().append(soundLabel);
				sb.append(": ");
				sb.append(soundOn ? soundOnText : soundOffText);
				label = sb.toString();
			}
			drawText(graphics, 1, label, block.x + (block.width >> 1), block.y + (block.height >> 1), 2, 1);
		}
	}

	/**
	 * Draws the tiled backdrop, the panel image, an optional title centred in the title band, and
	 * optional lines clipped to the list area below the title.
	 */
	private void paintPanel(Graphics graphics, String title, String[] lines) {
		paintTiles(graphics);
		graphics.drawImage(panelImage, panelX, panelY, 20);
		if (title != null) {
			drawText(graphics, 1, title, centerX, panelY + (panelTitleHeight >> 1), 2, 1);
		}
		if (lines != null) {
			int lineH = textHeight(1);
			int top = panelY + panelTitleHeight + margin;
			int firstY;
			// The help panel scrolls by scrollOffset. Other panels centre their lines vertically
			// in the space under the title.
			if (panelState == 2) {
				firstY = top + scrollOffset;
			} else {
				// Example: panelY 40, panelHeight 160, top 70, panelPadding 10 and three lines of
				// 12 pixels give firstY = 70 + (120 >> 1) - 18 = 112.
				firstY = top + ((panelHeight - top - panelPadding + panelY >> 1) - (lines.length * lineH >> 1));
			}
			// The clip keeps scrolled help lines out of the title band and the area below the
			// list; it is reset to the full screen afterwards.
			graphics.setClip(panelX, panelY + panelTitleHeight + margin, panelWidth, panelListHeight);
			for (int idx = 0; idx < lines.length; idx++) {
				drawText(graphics, 1, lines[idx], centerX, firstY + idx * lineH, 16, 1);
			}
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	/**
	 * Draws the world title and star count in the top row, then each tile of the current page as
	 * locked, three-starred, or normal with three small stars, plus its level number. The loop
	 * returns at the first slot past level 59, leaving the rest of the last page empty.
	 */
	private void paintLevelGrid(Graphics graphics) {
		graphics.drawImage(boardBackground, centerX, centerY, 3);
		paintRow(graphics, levelRowSprite, margin);
		String title = rowLabels[worldNumber];
		int titleY = margin + (levelRowHeight >> 1);
		drawText(graphics, 1, title, centerX, titleY, 32, 1);
		StringBuffer sb = new StringBuffer().append(worldStars[worldNumber]);
		sb.append("/");
		sb.append(180);
		String countLabel = sb.toString();
		// Same centring as the world rows: icon, gap and count are halved together around centerX.
		int countX = centerX - (starCountWidth + margin + textWidth(countLabel, 1) >> 1);
		graphics.drawImage(starCountIcon, countX, titleY, 20);
		drawText(graphics, 1, countLabel, countX + starCountWidth + margin, titleY + (starCountHeight >> 1), 2, 4);
		for (int idx = 0; idx < levelTiles.length; idx++) {
			int levelNum = levelIndex(idx);
			if (levelNum >= 60) {
				return;
			}
			Block tile = levelTiles[idx];
			int tileX = tile.x;
			int midX = tileX + (tile.width >> 1);
			int midY = tile.y + (tile.height >> 1);
			byte grade = starGrades[globalLevelIndex(levelNum)];
			int locked;
			// A level is locked past the world's furthest unlocked index in
			// GameProgress.unlockedLevels. Locked tiles centre their number, and other tiles raise it
			// by a quarter tile to make room for the stars.
			if ((locked = levelNum > GameProgress.unlockedLevels[worldNumber] ? 1 : 0) != 0) {
				graphics.drawImage(tileLocked, tileX, tile.y, 20);
			} else if (grade == 3) {
				graphics.drawImage(tileMaxStar, tileX, tile.y, 20);
			} else {
				graphics.drawImage(tileNormal, tileX, tile.y, 20);
				for (int starIdx = 0; starIdx < 3; starIdx++) {
					int starX;
					if (starIdx == 0) {
						starX = midX - starSpacing;
					} else if (starIdx == 1) {
						starX = midX;
					} else {
						starX = midX + starSpacing;
					}
					// Small stars sit a quarter tile below the tile centre, starSpacing apart
					// around it.
					graphics.drawImage(grade >= starIdx + 1 ? starFull : starEmpty, starX, midY + (tile.height >> 2), 3);
				}
			}
			drawText(graphics, 1, String.valueOf(levelNum + 1), midX, midY - (locked != 0 ? 0 : tile.height >> 2), 2, 1);
		}
	}

	/**
	 * Builds helpLines once from helpTexts: each paragraph is wrapped to the panel width and one
	 * blank line separates paragraphs. total counts each paragraph plus one gap, less the gap
	 * after the last. Example: paragraphs of 2 and 3 lines give 6 lines with the blank at index 2.
	 * Gap slots stay null after arraycopy and are then set to empty strings before drawing.
	 */
	private void paintHelp(Graphics graphics) {
		if (helpLines == null) {
			int total = 0;
			helpParagraphs = new String[helpTexts.length][];
			for (int row = 0; row < helpParagraphs.length; row++) {
				helpParagraphs[row] = wrapText(helpTexts[row], 1, panelWidth - (panelPadding << 1));
				total += helpParagraphs[row].length + 1;
			}
			helpLines = new String[total - 1];
			int pos = 0;
			for (int row = 0; row < helpParagraphs.length; row++) {
				System.arraycopy(helpParagraphs[row], 0, helpLines, pos, helpParagraphs[row].length);
				pos += helpParagraphs[row].length + 1;
			}
			for (int idx = 0; idx < helpLines.length; idx++) {
				if (helpLines[idx] == null) {
					helpLines[idx] = "";
				}
			}
		}
		paintPanel(graphics, helpTitle, helpLines);
	}

	/**
	 * Draws the drag sprite under the selected block, then every block image at its blockViews
	 * rectangle.
	 */
	private void paintBoard(Graphics graphics) {
		if (dragging && dragSprite != null) {
			Block view = blockViews[selectedBlock.index];
			dragSprite.setPosition(view.x, view.y);
			dragSprite.paint(graphics);
		}
		for (int idx = 0; idx < blocks.length; idx++) {
			Block block = blocks[idx];
			Block view = blockViews[idx];
			int offY;
			int flag;
			// Horizontal images hang from the bottom of the block's one-cell row, and vertical
			// images are centred on the block's height; both are centred across block.width cells.
			// block is in grid units and view in pixels.
			if (block.width >= block.height) {
				offY = cellSize;
				flag = 32;
			} else {
				offY = block.height * cellSize >> 1;
				flag = 2;
			}
			graphics.drawImage(cellImages[block.index], view.x + (block.width * cellSize >> 1), view.y + offY, flag | 1);
		}
		// Runs once after a level is first shown, so a pending hint replay takes its first step
		// only after the board has been painted.
		if (!boardPainted) {
			if (replaying) {
				applyReplayStep();
			}
			boardPainted = true;
		}
	}

	/**
	 * Medals fill one by one as elapsedTime, advanced by one per paint, passes 15, 30 and 45, and
	 * the count stops at starRating * 15. Example: two stars stop it at 30, so the left medal
	 * fills at 15, the middle at 30 and the right stays empty. Each medal bursts 30 particles the
	 * first time it fills.
	 */
	private void paintResult(Graphics graphics) {
		paintTiles(graphics);
		graphics.drawImage(dialogBackground, centerX, centerY, 3);
		// Places the side medals so their inner edges meet the middle medal's edges.
		int medalGap = (midMedalWidth >> 1) + (medalWidth >> 1);
		for (int idx = 0; idx < 3; idx++) {
			int medalX;
			if (idx == 0) {
				medalX = centerX - medalGap;
			} else if (idx == 1) {
				medalX = centerX;
			} else {
				medalX = centerX + medalGap;
			}
			int medalY = dialogTop + statsOffset - panelPadding;
			graphics.drawImage(idx == 1 ? midMedalOff : sideMedalOff, medalX, medalY, 33);
			if (elapsedTime >= (idx + 1) * 15) {
				graphics.drawImage(idx == 1 ? midMedalOn : sideMedalOn, medalX, medalY, 33);
				if (!medalAwarded[idx]) {
					int py = medalY;
					int px = medalX;
					for (int pi = 0; pi < 30; pi++) {
						particles.spawn(px, py, MathUtil.random(15), MathUtil.random(15), MathUtil.random(20), MathUtil.random(20), Assets.createSprite(particleImage, 1, 1), 0, MathUtil.random(25));
					}
					medalAwarded[idx] = true;
				}
			}
		}
		if (elapsedTime < starRating * 15) {
			elapsedTime++;
		}
		int lineH = textHeight(1);
		drawText(graphics, 1, statsTitle, centerX, dialogTop + panelPadding, 16, 1);
		StringBuffer sb1 = new StringBuffer().append(movesLabel).append(": ").append(moveCount);
		// The three stat lines are centred on statsY, one line height apart.
		drawText(graphics, 1, sb1.toString(), centerX, statsY - lineH, 2, 1);
		StringBuffer sb2 = new StringBuffer().append(goalLabel).append(": ").append(threeStarMoves);
		drawText(graphics, 1, sb2.toString(), centerX, statsY, 2, 1);
		StringBuffer sb3 = new StringBuffer().append(bestLabel).append(": ").append(bestMoves);
		drawText(graphics, 1, sb3.toString(), centerX, statsY + lineH, 2, 1);
		for (int idx = 0; idx < actionButtons.length; idx++) {
			Block block = actionButtons[idx];
			int actionId = actionIds[idx];
			// Frame actionId + 9 is the pressed look, the same rule as in paintFooter.
			buttonSprite.setFrame(selectedButton == actionId ? actionId + 9 : actionId);
			buttonSprite.setPosition(block.x, block.y);
			buttonSprite.paint(graphics);
		}
	}

	/**
	 * Draws the cursor for the current screen: a highlight over the chosen flag, world row or
	 * level tile, or the selection mark over the selected block, chosen footer button or chosen
	 * result button. The main menu, options and pause show their cursor through the overlay in
	 * paintButtons instead.
	 */
	private void paintCursor(Graphics graphics) {
		Block target = null;
		switch (screenState) {
			case 0:
				if (screenSubState == 1) {
					// Flag slots are stored row by row, two per row.
					Block block = flagSlots[(cursorRow << 1) + cursorCol];
					graphics.drawImage(flagHighlight, block.x, block.y, 20);
					return;
				}
				break;

			case 1:
				switch (screenSubState) {
					case 1:
						target = levelRowButtons[cursorRow];
						graphics.drawImage(menuHighlight, target.x, target.y, 20);
						return;

					case 2:
						target = levelTiles[cursorRow * levelCols + cursorCol];
						graphics.drawImage(levelHighlight, target.x, target.y, 20);
						return;

					default:
						return;
				}

			case 2:
				if (panelState == 0) {
					if (selectedBlock != null) {
						target = blockViews[selectedBlock.index];
					} else if (cursorRow == gridSize) {
						target = topButtons[cursorCol];
					}
				} else if (panelState == 5) {
					target = actionButtons[cursorCol];
				}
				if (target != null) {
					// Anchor 20 is TOP|LEFT, so the mark's top-left corner sits at the target's
					// centre.
					graphics.drawImage(selectionMark, target.x + (target.width >> 1), target.y + (target.height >> 1), 20);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Footer slots with id -1 are not drawn. Only during play without a panel is the remaining
	 * hint count drawn over hintIcon beside the hint button.
	 */
	private void paintFooter(Graphics graphics) {
		paintRow(graphics, footerSprite, footerTop);
		for (int idx = 0; idx < buttonStates.length; idx++) {
			Block button = topButtons[idx];
			int state;
			if ((state = buttonStates[idx]) != -1) {
				if (screenState == 2 && panelState == 0 && state == 1) {
					graphics.drawImage(hintIcon, hintIconX, hintIconY, 3);
					drawText(graphics, 0, String.valueOf(GameProgress.hints), hintIconX, hintIconY, 2, 1);
				}
				buttonSprite.setFrame(selectedButton == state ? state + 9 : state);
				buttonSprite.setPosition(button.x, button.y);
				buttonSprite.paint(graphics);
			}
		}
	}

	/**
	 * Draws a strip of footerTiles frames, left cap, middle pieces and right cap, starting at
	 * footerX so the strip is centred; used for the play header, the level grid title row and the
	 * footer.
	 */
	private void paintRow(Graphics graphics, Sprite sprite, int y) {
		for (int idx = 0; idx < footerTiles; idx++) {
			if (idx == 0) {
				sprite.setFrame(0);
			} else if (idx == footerTiles - 1) {
				sprite.setFrame(2);
			} else {
				sprite.setFrame(1);
			}
			sprite.setPosition(footerX + idx * footerTileWidth, y);
			sprite.paint(graphics);
		}
	}

	/**
	 * Only records the pressed button in selectedButton; keyReleased performs the action. Soft
	 * keys pick footer slots 0 and 3 unless the result dialog is open, and fire or the 5 key picks
	 * the button under the cursor on the current screen.
	 */
	public final void keyPressed(int key) {
		if (pendingRefresh) {
			// After pause or resume the first key press restores the audio setting.
			applyAudio();
		}
		if (InputState.isLeftSoftKey(key) && buttonStates[0] != -1 && panelState != 5) {
			// On the board slot 0 is undo, which can only be pressed when canUndo allows it;
			// otherwise the key does nothing.
			if (screenState != 2 || buttonStates[0] != 8 || canUndo()) {
				selectedButton = buttonStates[0];
				return;
			}
		} else {
			if (InputState.isRightSoftKey(key) && buttonStates[buttonStates.length - 1] != -1 && panelState != 5) {
				selectedButton = buttonStates[3];
				return;
			}
			if (InputState.isActionPressed(5) || InputState.isKeyPressed(53)) {
				if (screenState == 0 && screenSubState == 1) {
					selectedButton = (cursorRow << 1) + cursorCol;
					return;
				}
				if (screenState == 1 && panelState == 0) {
					switch (screenSubState) {
						case 0:
							selectedButton = 9 + cursorRow;
							return;

						case 1:
							// Locked world rows can't be pressed.
							if (cursorRow <= unlockedWorlds) {
								selectedButton = 12 + cursorRow;
								return;
							}
							break;

						case 3:
							selectedButton = 16 + cursorRow;
							return;

						default:
							return;
					}
				} else if (screenState == 2) {
					if (panelState == 0) {
						// Fire with the cursor on the board sets nothing here, so keyReleased sees
						// -1 and toggles the drag.
						if (cursorRow == gridSize && (buttonStates[cursorCol] != 8 || canUndo())) {
							if (buttonStates[cursorCol] == 1) {
								// A hint needs hints left, no running replay and an active board.
								if ((screenState == 2 && GameProgress.hints > 0 && !replaying && (isPlaying() || panelState == 5 || panelState == 4) ? 1 : 0) == 0) {
									return;
								}
							}
							selectedButton = buttonStates[cursorCol];
							return;
						}
					} else if (panelState == 4) {
						selectedButton = 9 + cursorRow;
						return;
					} else if (panelState == 5) {
						selectedButton = actionIds[cursorCol];
					}
				}
			}
		}
	}

	/**
	 * First moves the cursor or acts on screen-specific ids such as flags, menu, world and option
	 * buttons, then runs the shared switch for footer and dialog ids 0 to 8, and finally clears
	 * selectedButton. Branches that consume an id themselves clear it or return before the switch
	 * so it is not run twice.
	 */
	public final void keyReleased() {
		switch (screenState) {
			case 0:
				if (screenSubState != 0 && screenSubState != 3) {
					if (screenSubState == 1) {
						// Each direction is checked as a game action or as its digit key code, 50,
						// 56, 52 and 54 for 2, 8, 4 and 6; the cursor stops at the edges of the
						// two-column, three-row flag grid.
						if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50) || cursorRow <= 0) {
							if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56) || cursorRow >= 2) {
								if (!InputState.isActionPressed(3) && !InputState.isKeyPressed(52) || cursorCol <= 0) {
									if (!InputState.isActionPressed(4) && !InputState.isKeyPressed(54) || cursorCol >= 1) {
										if (selectedButton != -1) {
											// Assets.resourceRoot is set to the chosen language
											// folder before setScreen(0, 2) loads the strings.
											StringBuffer sb = new StringBuffer().append("/lang/");
											sb.append(Assets.LANGUAGES[selectedButton]);
											Assets.resourceRoot = sb.toString();
											setScreen(0, 2);
											selectedButton = -1;
										}
										break;
									}
									cursorCol++;
									break;
								}
								cursorCol--;
								break;
							}
							cursorRow++;
							break;
						}
						cursorRow--;
					}
					break;
				}
				// A key on the first screen or the splash cuts the wait to its last 100
				// milliseconds.
				if (elapsedTime < 2900) {
					elapsedTime = 2900;
				}
				break;

			case 1:
				switch (screenSubState) {
					case 0:
						if (panelState != 0) {
							break;
						}
						if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50) || cursorRow <= 0) {
							if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56) || cursorRow >= 2) {
								if (selectedButton >= 9) {
									selectedButton -= 9;
									if (selectedButton == 0) {
										// The first menu button continues at the furthest unlocked
										// level of the highest unlocked world.
										worldNumber = unlockedWorlds;
										startLevel(GameProgress.unlockedLevels[unlockedWorlds]);
									} else if (selectedButton == 1) {
										setScreen(1, 1);
									} else {
										setScreen(1, 3);
									}
									selectedButton = -1;
									return;
								}
							} else {
								cursorRow++;
							}
						} else {
							cursorRow--;
						}
						break;

					case 1:
						if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50) || cursorRow <= 0) {
							if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56) || cursorRow >= 3) {
								if (selectedButton >= 12) {
									// World row ids are 12 to 15, so this yields world index 0 to
									// 3.
									worldNumber = selectedButton - 9 - 3;
									setScreen(1, 2);
									selectedButton = -1;
									return;
								}
							} else {
								cursorRow++;
							}
						} else {
							cursorRow--;
						}
						break;

					case 2:
						if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50)) {
							if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56)) {
								if (!InputState.isActionPressed(3) && !InputState.isKeyPressed(52)) {
									if (!InputState.isActionPressed(4) && !InputState.isKeyPressed(54)) {
										int level;
										// Fire starts the level under the cursor only when it is
										// not past the world's furthest unlocked index.
										if (!InputState.isActionPressed(5) && !InputState.isKeyPressed(53) || (level = levelIndex(cursorRow * levelCols + cursorCol)) > GameProgress.unlockedLevels[worldNumber]) {
											break;
										}
										startLevel(level);
										break;
									}
									// Right moves within the page while the next slot holds a
									// level, and from the last column it goes on when another page
									// exists. Example with 4 columns: cursorCol 3 becomes 4, which
									// resets the cursor to row 0, column 0 and increments
									// pageIndex.
									if (cursorCol < levelCols - 1 && levelIndex(cursorRow * levelCols + cursorCol + 1) < 60 || pageIndex < pageCount - 1) {
										cursorCol++;
									}
									if (cursorCol == levelCols) {
										cursorRow = 0;
										cursorCol = 0;
										pageIndex++;
									}
									break;
								}
								// Left mirrors right: from column 0 it wraps to the last column of
								// the previous page, keeping the row.
								if (cursorCol > 0 || pageIndex > 0) {
									cursorCol--;
								}
								if (cursorCol < 0) {
									cursorCol = levelCols - 1;
									pageIndex--;
								}
								break;
							}
							// Down only onto a row whose slot in this column still holds a level
							// below 60.
							if (cursorRow < levelRows - 1 && levelIndex((cursorRow + 1) * levelCols + cursorCol) < 60) {
								cursorRow++;
							}
							break;
						}
						if (cursorRow > 0) {
							cursorRow--;
						}
						break;

					case 3:
						if (panelState == 0) {
							if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50) || cursorRow <= 0) {
								if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56) || cursorRow >= 1) {
									if (selectedButton >= 16) {
										selectedButton -= 16;
										if (selectedButton == 0) {
											toggleSound();
										} else {
											setPanel(2);
										}
										selectedButton = -1;
										return;
									}
								} else {
									cursorRow++;
								}
							} else {
								cursorRow--;
							}
							break;
						}
						if (panelState == 2) {
							if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50)) {
								// Scrolls down while unseen text remains. Example: 20 lines of 12
								// pixels and a 150-pixel list allow offsets 0, -12 and so on down
								// to -96.
								if ((InputState.isActionPressed(2) || InputState.isKeyPressed(56)) && helpLines.length * textHeight(1) - panelListHeight > -scrollOffset) {
									scrollOffset -= textHeight(1);
								}
							} else if (scrollOffset < 0) {
								scrollOffset += textHeight(1);
							}
						}
						break;

					default:
						break;
				}
				break;

			case 2:
				// With a panel open the board ignores keys; the help panel scrolls, pause moves
				// between its three buttons, and the result dialog moves between its action
				// buttons.
				if (panelState != 0) {
					if (panelState == 2) {
						if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50)) {
							if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56) || helpLines.length * textHeight(1) - panelListHeight <= -scrollOffset) {
								break;
							}
							scrollOffset -= textHeight(1);
							break;
						}
						if (scrollOffset < 0) {
							scrollOffset += textHeight(1);
						}
					} else if (panelState == 4) {
						if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50) || cursorRow <= 0) {
							if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56) || cursorRow >= 2) {
								// Pause buttons are ids 9 to 11: sound, help and back to the main
								// menu.
								if (selectedButton >= 9) {
									selectedButton -= 9;
									if (selectedButton == 0) {
										toggleSound();
									} else if (selectedButton == 1) {
										setPanel(2);
									} else {
										setScreen(1, 0);
									}
									selectedButton = -1;
								}
							} else {
								cursorRow++;
							}
						} else {
							cursorRow--;
						}
					} else if (panelState == 5) {
						if (!InputState.isActionPressed(3) && !InputState.isKeyPressed(52) || cursorCol <= 0) {
							if (!InputState.isActionPressed(4) && !InputState.isKeyPressed(54) || cursorCol >= actionButtons.length - 1) {
								break;
							}
							cursorCol++;
						} else {
							cursorCol--;
						}
					}
					break;
				}
				// Direction keys map to 0 up, 1 right, 2 down and 3 left; 4 means no direction.
				if (isPlaying()) {
					int dir = 4;
					if (!InputState.isActionPressed(1) && !InputState.isKeyPressed(50)) {
						if (!InputState.isActionPressed(2) && !InputState.isKeyPressed(56)) {
							if (!InputState.isActionPressed(3) && !InputState.isKeyPressed(52)) {
								if (!InputState.isActionPressed(4) && !InputState.isKeyPressed(54)) {
									if ((InputState.isActionPressed(5) || InputState.isKeyPressed(53)) && selectedButton == -1) {
										toggleDrag();
									}
								} else {
									dir = 1;
								}
							} else {
								dir = 3;
							}
						} else {
							dir = 2;
						}
					} else {
						dir = 0;
					}
					if (dir != 4) {
						if (dragging) {
							int dx = selectedBlock.x - dragStartX;
							int dy = selectedBlock.y - dragStartY;
							// Only one axis may move per drag; during a replay only the hinted move is allowed.
							if ((dir != 3 && dir != 1 || dx != 0) && (dir != 0 && dir != 2 || dy != 0) || replaying && (dir != replayDirection || Math.abs(dx + dy) >= replayDistance)) {
								break;
							}
							pushBlock(dir);
							break;
						}
						// With a block selected, a direction selects the nearest block that way;
						// down with nothing below moves the cursor to the footer row.
						if (cursorRow == 0) {
							Block block;
							if ((block = findBlockInDirection(dir)) == null) {
								if (dir == 2) {
									cursorRow = gridSize;
									cursorCol = 0;
									setSelectedBlock(null);
								}
								break;
							}
							setSelectedBlock(block);
							break;
						}
						// On the footer row up returns to the last selected block, and left and
						// right move between footer slots.
						if (cursorRow == gridSize) {
							if (dir == 0) {
								setSelectedBlock(lastDeselectedBlock);
								break;
							}
							if (dir == 3 && cursorCol > 0) {
								cursorCol--;
								break;
							}
							if (dir == 1 && cursorCol < buttonStates.length - 1) {
								cursorCol++;
							}
						}
					}
				}
				break;

			default:
				break;
		}
		// Shared actions by button id, after any screen-specific handling above.
		switch (selectedButton) {
			case 0:
				// Id 0 opens the exit confirmation on the menus and returns to the main menu
				// elsewhere.
				if (screenState == 1) {
					setPanel(3);
					break;
				}
				setScreen(1, 0);
				break;

			// Hint: restarts the level, spends one hint and saves, then starts the replay at
			// hintData index 1. replaying is set after startLevel, which clears it, and the first
			// step runs in paintBoard.
			case 1: {
				startLevel(levelNumber);
				GameProgress.hints--;
				GameProgress.saveProgress();
				replayIndex = 1;
				replaying = true;
				break;
			}

			case 2:
				// Id 2 is the no answer to the sound question, or closes the exit confirmation.
				if (panelState == 1) {
					// soundOn ends false here and true in case 3. applyAudio starts music only
					// when it is true.
					if (soundOn) {
						toggleSound();
					}
					applyAudio();
					setScreen(0, 3);
					break;
				}
				setPanel(0);
				break;

			case 3:
				// Id 3 is the yes answer to the sound question, or confirms exit.
				if (panelState == 1) {
					if (!soundOn) {
						toggleSound();
					}
					applyAudio();
					setScreen(0, 3);
					break;
				}
				Constants.exit();
				break;

			case 4:
				setPanel(4);
				break;

			case 5:
				startLevel(levelNumber);
				break;

			case 6:
				setScreen(1, 2);
				break;

			case 7:
				startLevel(levelNumber + 1);
				break;

			case 8:
				if (panelState == 2) {
					// Leaving the help panel returns to the pause panel during play, or closes
					// the panel elsewhere.
					setPanel(screenState == 2 ? 4 : 0);
					break;
				}
				if (panelState == 4) {
					setPanel(0);
					if (selectedBlock == null) {
						setSelectedBlock(lastDeselectedBlock);
					}
					break;
				}
				if (screenState == 1) {
					if (screenSubState == 2) {
						setScreen(1, 1);
						break;
					}
					if (screenSubState != 1 && screenSubState != 3) {
						break;
					}
					setScreen(1, 0);
					break;
				}
				// During play id 8 is undo.
				if (screenState == 2) {
					undoMove();
				}
				break;

			default:
				break;
		}
		selectedButton = -1;
	}

	// Scans outward from the selected block in the given direction, widening the search band each pass.
	private Block findBlockInDirection(int dir) {
		// pos walks from the first cell past the block to the grid edge, and across covers a band
		// that starts as the block's own cells. Nearer lines are checked first, and only when the
		// whole band is empty does it widen by one cell on each side that still has room. Example
		// on a 6 grid: a horizontal block at columns 4 and 5 searching up scans columns 4-5, then
		// 3-5, down to 0-5, then gives up.
		int expandLeft = 0;
		int expandRight = 0;
		int gridCols;
		int stride;
		int startPos;
		int baseLine;
		int endPos;
		boolean horizontal;
		boolean inBounds;
		switch (dir) {
			case 0:
				stride = -1;
				gridCols = selectedBlock.width;
				startPos = selectedBlock.x - 1;
				baseLine = selectedBlock.y;
				endPos = 0;
				horizontal = false;
				// inBounds is false when the block already touches that edge, which returns null
				// at once.
				inBounds = startPos >= 0;
				break;

			case 1:
				stride = 1;
				gridCols = selectedBlock.height;
				startPos = selectedBlock.y + selectedBlock.width;
				baseLine = selectedBlock.x;
				endPos = gridSize - 1;
				horizontal = true;
				inBounds = startPos <= endPos;
				break;

			case 2:
				stride = 1;
				gridCols = selectedBlock.width;
				startPos = selectedBlock.x + selectedBlock.height;
				baseLine = selectedBlock.y;
				endPos = gridSize - 1;
				horizontal = false;
				inBounds = startPos <= endPos;
				break;

			case 3:
				stride = -1;
				gridCols = selectedBlock.height;
				startPos = selectedBlock.y - 1;
				baseLine = selectedBlock.x;
				endPos = 0;
				horizontal = true;
				inBounds = startPos >= 0;
				break;

			default:
				return null;
		}
		if (inBounds) {
			while (true) {
				for (int pos = startPos; stride > 0 ? pos <= endPos : pos >= endPos; pos += stride) {
					for (int across = baseLine - expandLeft; across < baseLine + gridCols + expandRight; across++) {
						Block found;
						if (horizontal) {
							found = gridCells[cellIndex(across, pos)];
						} else {
							found = gridCells[cellIndex(pos, across)];
						}
						if (found != null) {
							return found;
						}
					}
				}
				// Stops once the band spans the whole grid.
				if (baseLine - expandLeft == 0 && baseLine + gridCols + expandRight == gridSize) {
					return null;
				}
				if (baseLine - expandLeft > 0) {
					expandLeft++;
				}
				if (baseLine + gridCols + expandRight < gridSize) {
					expandRight++;
				}
			}
		}
		return null;
	}

	// Starts dragging the selected block, or finishes the drag and records the move.
	private void toggleDrag() {
		if (selectedBlock != null) {
			if (dragging) {
				// Finishing: direction and distance come from the displacement since dragStartX
				// and dragStartY; only one axis can change because pushBlock moves a block along
				// its length and keyReleased refuses a turn onto the other axis.
				int dir = 4;
				int delta = 0;
				if (selectedBlock.x - dragStartX != 0) {
					if ((delta = selectedBlock.x - dragStartX) > 0) {
						dir = 2;
					} else {
						dir = 0;
					}
				} else if (selectedBlock.y - dragStartY != 0) {
					if ((delta = selectedBlock.y - dragStartY) > 0) {
						dir = 1;
					} else {
						dir = 3;
					}
				}
				int abs = Math.abs(delta);
				// During a replay the drag ends only after exactly the hinted distance; otherwise
				// it stays active.
				if (!replaying || abs == replayDistance) {
					// A drag that ends where it started is not counted as a move.
					if (abs > 0) {
						moveCount++;
						// Replay moves are counted but not recorded, so they can't be undone.
						if (!replaying) {
							// The three undo arrays grow together by 15 entries when full.
							if (moveHistory.length == undoCount) {
								Block[] grownBlocks = new Block[moveHistory.length + 15];
								int[] grownDirs = new int[undoDirs.length + 15];
								int[] grownSteps = new int[undoSteps.length + 15];
								int idx = 0;
								while (idx < moveHistory.length) {
									grownBlocks[idx] = moveHistory[idx];
									grownDirs[idx] = undoDirs[idx];
									grownSteps[idx] = undoSteps[idx];
									idx++;
								}
								moveHistory = grownBlocks;
								undoDirs = grownDirs;
								undoSteps = grownSteps;
							}
							moveHistory[undoCount] = selectedBlock;
							undoDirs[undoCount] = OPPOSITE_DIRECTION[dir];
							undoSteps[undoCount++] = abs;
						}
					}
					// The level is cleared when the target block lies in row 2 with its right end
					// in the last column.
					if (selectedBlock.matches(targetBlock) && selectedBlock.x == 2 && selectedBlock.y + selectedBlock.width == gridSize) {
						int changed = 0;
						int globalLevel = globalLevelIndex(levelNumber);
						short unlockedLevel = GameProgress.unlockedLevels[worldNumber];
						// Only clearing the furthest unlocked level unlocks the next one. Level 59
						// is the last of the 60 in a world, so it never raises unlockedLevels past 59.
						if (levelNumber == unlockedLevel && levelNumber < 59) {
							GameProgress.unlockedLevels[worldNumber] = (short) (unlockedLevel + 1);
							changed = 1;
						}
						// A first clear always sets bestMoves, since 0 means none.
						if (moveCount < bestMoves || bestMoves == 0) {
							bestMoves = moveCount;
							GameProgress.bestMoves[globalLevel] = moveCount;
							changed = 1;
						}
						// Example: a limit of 12 gives three stars for 12 moves or fewer, two for
						// 13 to 15 and one otherwise.
						if (moveCount <= threeStarMoves) {
							starRating = 3;
						} else if (moveCount <= twoStarMoves) {
							starRating = 2;
						} else {
							starRating = 1;
						}
						// Only an improvement adds the difference to the world and total counts,
						// which may unlock another world.
						if (starRating > starGrades[globalLevel]) {
							worldStars[worldNumber] += starRating - starGrades[globalLevel];
							worldStars[4] += starRating - starGrades[globalLevel];
							starGrades[globalLevel] = starRating;
							unlockedWorlds = Math.min(3, worldStars[4] / 180);
						}
						// Every fifth level grants one extra hint, once.
						if ((levelNumber > 0 && (levelNumber + 1) % 5 == 0 && !GameProgress.hintRewards[globalLevelIndex(levelNumber + 1) / 5 - 1] ? 1 : 0) != 0) {
							GameProgress.hints++;
							GameProgress.hintRewards[(globalLevel + 1) / 5 - 1] = true;
							changed = 1;
						}
						// GameProgress.saveProgress is called only when unlock progress, a best
						// score or a hint count changed.
						if (changed != 0) {
							GameProgress.saveProgress();
						}
						// Resets the medal and particle state before the result dialog opens.
						medalAwarded = new boolean[3];
						particles.reset();
						setPanel(5);
					}
					dragging = false;
					if (replaying) {
						applyReplayStep();
					}
				}
				return;
			}
			// Starting: during a replay only the hinted block can be picked up, and its sprite was
			// already chosen by applyReplayStep.
			if (!replaying || selectedBlock.matches(replayBlock)) {
				if (!replaying) {
					// Blocks of length 2 use the small sprite and length 3 the large one;
					// transform 5 rotates the sprite 90 degrees for vertical blocks.
					dragSprite = Math.max(selectedBlock.width, selectedBlock.height) == 2 ? dragSpriteSmall : dragSpriteLarge;
					if (selectedBlock.width >= selectedBlock.height) {
						dragSprite.setTransform(0);
					} else {
						dragSprite.setTransform(5);
					}
				}
				dragStartX = selectedBlock.x;
				dragStartY = selectedBlock.y;
				dragging = true;
			}
		}
	}

	/**
	 * Moves the selected block one cell in dir, only along its length: up and down need a block at
	 * least as tall as wide, left and right at least as wide as tall. The cell ahead must be
	 * inside the grid and empty; it takes the block, the trailing cell is cleared, and the block's
	 * screen rectangle is rebuilt. The index ahead is computed before the bounds test, but &&
	 * keeps it from being read when out of range.
	 */
	private void pushBlock(int dir) {
		if (dir != 3 && dir != 1 ? selectedBlock.height >= selectedBlock.width : selectedBlock.width >= selectedBlock.height) {
			switch (dir) {
				case 0:
					int idx = cellIndex(selectedBlock.x - 1, selectedBlock.y);
					if (selectedBlock.x > 0 && gridCells[idx] == null) {
						gridCells[idx] = selectedBlock;
						// Moving up frees the bottom cell, row x + height - 1.
						gridCells[cellIndex(selectedBlock.x + selectedBlock.height - 1, selectedBlock.y)] = null;
						selectedBlock.x--;
					}
					break;

				case 1:
					idx = cellIndex(selectedBlock.x, selectedBlock.y + selectedBlock.width);
					if (selectedBlock.y + selectedBlock.width < gridSize && gridCells[idx] == null) {
						gridCells[idx] = selectedBlock;
						gridCells[cellIndex(selectedBlock.x, selectedBlock.y)] = null;
						selectedBlock.y++;
					}
					break;

				case 2:
					idx = cellIndex(selectedBlock.x + selectedBlock.height, selectedBlock.y);
					if (selectedBlock.x + selectedBlock.height < gridSize && gridCells[idx] == null) {
						gridCells[idx] = selectedBlock;
						gridCells[cellIndex(selectedBlock.x, selectedBlock.y)] = null;
						selectedBlock.x++;
					}
					break;

				case 3:
					idx = cellIndex(selectedBlock.x, selectedBlock.y - 1);
					if (selectedBlock.y > 0 && gridCells[idx] == null) {
						gridCells[idx] = selectedBlock;
						gridCells[cellIndex(selectedBlock.x, selectedBlock.y + selectedBlock.width - 1)] = null;
						selectedBlock.y--;
					}
					break;

				default:
					break;
			}
			blockViews[selectedBlock.index] = copyBlock(selectedBlock);
		}
	}

	/**
	 * Flips soundOn, saves progress and applies the new setting at once.
	 */
	private void toggleSound() {
		soundOn = !soundOn;
		GameProgress.saveProgress();
		applyAudio();
	}

	private static void stopAudio() {
		MainCanvas.audio.setSoundEnabled(false);
		MainCanvas.audio.setMusicEnabled(false);
		MainCanvas.audio.stop();
	}

	private void applyAudio() {
		// Music plays only when soundOn is true. Otherwise all audio is stopped.
		if (soundOn) {
			MainCanvas.audio.setSoundEnabled(true);
			MainCanvas.audio.setMusicEnabled(true);
			MainCanvas.audio.stop();
			MainCanvas.audio.load();
			MainCanvas.audio.play(0, -1);
			// pendingRefresh is cleared only here, so with sound off it stays set and each key
			// press calls stopAudio again.
			pendingRefresh = false;
		} else {
			stopAudio();
		}
	}

	// Converts a block's grid position and size into screen coordinates.
	private Block copyBlock(Block source) {
		// Grid column y becomes screen x and row x becomes screen y. boardX already adds half of
		// boardPad, which is taken back here, so the grid's left edge is centerX - gridSize * cell
		// / 2. Example: centerX 120, gridSize 6 and cell 24 give a left edge of 48 and column 2 at
		// x 96. A block with a zero side gets a zero-size rectangle.
		int px = 0;
		int py = 0;
		int cell = cellSize;
		if (source.width != 0 && source.height != 0) {
			px = source.width * cell;
			py = source.height * cell;
		}
		return new Block(boardX - (boardPad >> 1) - (gridSize * cell >> 1) + source.y * cell, boardY - (gridSize * cell >> 1) + source.x * cell, px, py);
	}

	private void setSelectedBlock(Block block) {
		// null moves the selection off the board and remembers it in lastDeselectedBlock; a block
		// also puts the cursor back on the board row 0.
		if (block == null) {
			lastDeselectedBlock = selectedBlock;
			selectedBlock = null;
		} else {
			selectedBlock = block;
			cursorRow = 0;
		}
	}

	/**
	 * Begins the startup sequence on its first timed screen.
	 */
	public final void start() {
		setScreen(0, 0);
	}

	/**
	 * Silences audio, opens the pause panel if a level is in play, and leaves the audio to be
	 * restored on the next key press.
	 */
	public final void pause() {
		stopAudio();
		if (screenState == 2 && panelState == 0) {
			setPanel(4);
		}
		pendingRefresh = true;
	}

	public final void resume() {
		if (screenState == 2 && panelState == 0) {
			setPanel(4);
		}
		pendingRefresh = true;
	}

	// Start offsets of the digit runs go into the first 240 slots, end offsets into the next 240.
	private int[] loadIndexTable(String path) {
		// Reads the whole resource, sized by available(), and splits it into runs of digit
		// characters; inDigits is 0 inside a run and 1 between runs, and the first run is taken to
		// start at 0. Example: for "123\n45\n" the end offsets are 2 and 5 and the second start is
		// 4. A run of several non-digits counts as one separator. The table holds 240 records.
		// Returns null after printing the message if reading fails.
		InputStream resourceAsStream = getClass().getResourceAsStream(path);
		try {
			InputStreamReader reader = new InputStreamReader(resourceAsStream, "UTF-8");
			int available;
			char[] chars = new char[available = resourceAsStream.available()];
			reader.read(chars, 0, available);
			reader.close();
			int count = 0;
			int[] indexes;
			(indexes = new int[480])[0] = 0;
			int inDigits = 0;
			for (int pos = 0; pos < chars.length; pos++) {
				char ch;
				int isDigit;
				if ((isDigit = (ch = chars[pos]) >= '0' && ch <= '9' ? 1 : 0) == 0 && inDigits == 0) {
					inDigits = 1;
					indexes[240 + count++] = pos - 1;
				} else if (isDigit != 0 && inDigits != 0) {
					inDigits = 0;
					indexes[count] = pos;
				}
			}
			return indexes;
		} catch (UnsupportedEncodingException ex) {
			System.out.println(ex.getMessage());
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		}
		return null;
	}

	/**
	 * Reads one record, from its start to its inclusive end offset, and turns each digit character
	 * into its value by subtracting '0'. first picks the Levels.dat table, otherwise the Hints.dat
	 * table, so it must match path. Example: offsets 10 and 40 give 31 values. Returns null after
	 * printing the message on failure.
	 */
	private byte[] loadLevelRows(String path, int index, boolean first) {
		InputStream resourceAsStream = getClass().getResourceAsStream(path);
		try {
			InputStreamReader reader = new InputStreamReader(resourceAsStream, "UTF-8");
			int idx = index;
			int startOffset = first ? levelOffsets[idx] : hintOffsets[idx];
			int length;
			char[] chars = new char[length = (first ? levelOffsets[idx + 240] : hintOffsets[idx + 240]) - startOffset + 1];
			byte[] rows = new byte[length];
			reader.skip(startOffset);
			reader.read(chars, 0, length);
			reader.close();
			for (int pos = 0; pos < chars.length; pos++) {
				rows[pos] = (byte) (chars[pos] - 48);
			}
			return rows;
		} catch (UnsupportedEncodingException ex) {
			System.out.println(ex.getMessage());
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		}
		return null;
	}

	/**
	 * Rebuilds the star grade of each level with a saved best score, reading the three-star limit
	 * from characters 1 and 2 of its record as startLevel does. The reader only moves forward, so
	 * skip holds the position already consumed and each skip goes from there to the next offset;
	 * levels with no best score keep grade 0. Example: limit 12 and best 14 give grade 2.
	 */
	private byte[] loadLevelStars() {
		InputStream resourceAsStream = getClass().getResourceAsStream("/Levels.dat");
		try {
			InputStreamReader reader = new InputStreamReader(resourceAsStream, "UTF-8");
			char[] chars = new char[3];
			byte[] stars = new byte[240];
			int skip = 0;
			for (int level = 0; level < 240; level++) {
				short score;
				if ((score = GameProgress.bestMoves[level]) != 0) {
					reader.skip(levelOffsets[level] - skip);
					reader.read(chars, 0, 3);
					skip = levelOffsets[level] + 3;
					int threshold;
					int threshold2 = (threshold = (chars[1] - 48) * 10 + (chars[2] - 48)) + 3;
					if (score <= threshold) {
						stars[level] = 3;
					} else if (score <= threshold2) {
						stars[level] = 2;
					} else {
						stars[level] = 1;
					}
				}
			}
			reader.close();
			return stars;
		} catch (UnsupportedEncodingException ex) {
			System.out.println(ex.getMessage());
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		}
		return null;
	}

	/**
	 * Drops the menu assets, loads the play assets and, once, computes the play layout. It runs
	 * after setPanelState has set the play footer ids, which the hint button lookup below relies
	 * on.
	 */
	private void loadImages() {
		levelHighlight = null;
		menuHighlight = null;
		completedRow = null;
		lockedRow = null;
		rowSelected = null;
		rowIdle = null;
		topBar = null;
		tileLocked = null;
		tileMaxStar = null;
		tileNormal = null;
		starFull = null;
		starEmpty = null;
		badgeLocked = null;
		badgeDone = null;
		badgeNormal = null;
		starCountIcon = null;
		levelRowSprite = null;
		Assets.loadImages(new int[] {6, 8, 9, 10, 24, 25, 26, 27, 28, 29, 30, 31, 32});
		boardFrame = Assets.images[6];
		particleImage = Assets.images[8];
		hintIcon = Assets.images[9];
		selectionMark = Assets.images[10];
		smallOff = Assets.images[24];
		smallOn = Assets.images[25];
		largeOff = Assets.images[26];
		largeOn = Assets.images[27];
		dialogBackground = Assets.images[28];
		sideMedalOff = Assets.images[29];
		sideMedalOn = Assets.images[30];
		midMedalOff = Assets.images[31];
		midMedalOn = Assets.images[32];
		// boardBadge exists only for these heights; paint tests the same condition before drawing
		// it.
		if (screenHeight <= 432 || screenHeight > 480 && screenHeight <= 696) {
			Assets.loadImageById(7);
			boardBadge = Assets.images[7];
		}
		Assets.loadSprites(new int[] {6, 7, 8, 9, 3});
		dragSpriteSmall = Assets.sprites[6];
		dragSpriteLarge = Assets.sprites[7];
		dragShadowSmall = Assets.sprites[8];
		dragShadowLarge = Assets.sprites[9];
		headerSprite = Assets.sprites[3];
		if (!assetsLoaded[2]) {
			dialogWidth = dialogBackground.getWidth();
			dialogHeight = dialogBackground.getHeight();
			medalWidth = sideMedalOn.getWidth();
			midMedalWidth = midMedalOn.getWidth();
			dialogTop = centerY - (dialogHeight >> 1);
			Block hintButton = null;
			for (int idx = 0; idx < buttonStates.length; idx++) {
				if (buttonStates[idx] == 1) {
					hintButton = topButtons[idx];
				}
			}
			if (hintButton != null) {
				hintIconX = hintButton.x + hintButton.width + (hintIcon.getWidth() >> 1);
				hintIconY = hintButton.y + (hintIcon.getHeight() >> 1);
			}
			int smallWidth = smallOn.getWidth();
			int largeWidth = largeOn.getWidth();
			int headerHeight = headerSprite.getHeight();
			// The small stars sit either side of the large one with their bottoms aligned to its
			// bottom; on the smallest screens two of them are nudged left.
			int iconHalf = (largeWidth >> 1) + smallWidth;
			grade2X = centerX;
			grade2Y = topInset + (headerHeight - bottomInset - topInset >> 1);
			grade1X = centerX - iconHalf;
			grade1Y = grade2Y + (largeOn.getHeight() >> 1) - smallOn.getHeight();
			grade3X = centerX + iconHalf;
			grade3Y = grade1Y;
			if (screenHeight <= 208) {
				grade2X -= 4;
				grade3X -= 6;
			}
			boardX = centerX + (boardPad >> 1);
			// The board is centred vertically between the header and the footer.
			boardY = headerHeight + (footerTop - headerHeight >> 1);
			badgeX = boardX + (boardFrame.getWidth() >> 1);
			badgeY = boardY - (boardFrame.getHeight() >> 1);
			int pauseWidth = pauseCols * letterWidth;
			int letterHeight = letterSprite.getHeight();
			// The three pause buttons are centred as a block in the panel's list area, rowGap
			// apart.
			int pauseY = panelY + panelTitleHeight + margin + ((panelListHeight >> 1) - (3 * (letterHeight + rowGap) - rowGap >> 1));
			for (int idx = 0; idx < pauseButtons.length; idx++) {
				pauseButtons[idx] = new Block(centerX - (pauseWidth >> 1), pauseY + idx * (letterHeight + rowGap), pauseWidth, letterHeight);
			}
			assetsLoaded[2] = true;
		}
		Assets.clearImages();
		Assets.clearSprites();
	}

	/**
	 * Resets play state, parses the level record into blocks and the grid, then enters the play
	 * screen. Character 0 of the record is skipped, characters 1 and 2 give the three-star limit,
	 * and the rest are the cells row by row. Each nonzero cell starts one block there that extends
	 * right or down, so the other cells a block covers must be 0. Block images are reloaded unless
	 * the same level is restarted during play.
	 */
	private void startLevel(int level) {
		loading = true;
		boardPainted = false;
		replaying = false;
		dragging = false;
		int globalIndex = globalLevelIndex(level);
		// reload is 0 only when the level already on screen is restarted, so its cellImages are
		// reused.
		int reload = screenState == 2 && globalIndex == globalLevelIndex(levelNumber) ? 0 : 1;
		levelNumber = level;
		undoCount = 0;
		starRating = 0;
		moveCount = 0;
		bestMoves = GameProgress.bestMoves[globalIndex];
		moveHistory = new Block[15];
		undoDirs = new int[15];
		undoSteps = new int[15];
		byte[] levelRows = loadLevelRows("/Levels.dat", globalIndex, true);
		int blockIndex = 0;
		int groupIndex = 0;
		int blockCount = 0;
		int cellX = 0;
		int cellY = 0;
		threeStarMoves = levelRows[1] * 10 + levelRows[2];
		twoStarMoves = threeStarMoves + 3;
		for (int pos = 3; pos < levelRows.length; pos++) {
			if (levelRows[pos] != 0) {
				blockCount++;
			}
		}
		// 25, 36 or 49 cells give a grid of 5, 6 or 7; any other count leaves gridSize as it was.
		for (int size = 5; size <= 7; size++) {
			if (size * size == levelRows.length - 3) {
				gridSize = size;
				break;
			}
		}
		blocks = new Block[blockCount];
		gridCells = new Block[levelRows.length - 3];
		for (int pos = 3; pos < levelRows.length; pos++) {
			byte cell;
			if ((cell = levelRows[pos]) != 0) {
				int isTarget;
				// Code 9 marks the target block, which is shaped like code 1.
				if (cell == 9) {
					cell = 1;
					isTarget = 1;
				} else {
					isTarget = 0;
				}
				int blockWidth;
				int blockHeight;
				// Codes 1 and 3 are horizontal blocks of 2 and 3 cells, code 2 a vertical block of
				// 2, and any other nonzero code a vertical block of 3.
				if (cell == 1 || cell == 3) {
					blockWidth = cell == 1 ? 2 : 3;
					blockHeight = 1;
				} else {
					blockWidth = 1;
					blockHeight = cell == 2 ? 2 : 3;
				}
				Block block;
				(block = new Block(cellX, cellY, blockWidth, blockHeight)).index = blockIndex++;
				// group is the cell's position in the record, which hint records use to name a
				// block.
				block.group = groupIndex;
				blocks[block.index] = block;
				if (blockWidth >= blockHeight) {
					for (int offset = 0; offset < blockWidth; offset++) {
						gridCells[cellIndex(cellX, cellY + offset)] = block;
					}
				} else {
					for (int offset = 0; offset < blockHeight; offset++) {
						gridCells[cellIndex(cellX + offset, cellY)] = block;
					}
				}
				if (isTarget != 0) {
					targetBlock = block;
				}
			}
			// The walk advances column by column and wraps to the next row after gridSize cells.
			cellY++;
			if (cellY == gridSize) {
				cellX++;
				cellY = 0;
			}
			groupIndex++;
		}
		hintData = loadLevelRows("/Hints.dat", globalIndex, false);
		if (reload != 0) {
			int[] imageIds = {37, 36, 39, 38, 40};
			cellImages = new Image[blocks.length];
			for (int pos = 0; pos < blocks.length; pos++) {
				Block block;
				// Image slot: the target uses slot 0; otherwise kind (0 horizontal, 2 vertical)
				// plus area minus 1, so horizontal 2 uses slot 1, horizontal 3 slot 2, vertical 2
				// slot 3 and vertical 3 slot 4.
				int kind = (block = blocks[pos]).height > block.width ? 2 : 0;
				int imageId;
				if (block.matches(targetBlock)) {
					imageId = imageIds[0];
				} else {
					imageId = imageIds[kind + block.width * block.height - 1];
				}
				Assets.loadImageById(imageId);
				cellImages[block.index] = Assets.images[imageId];
				// The image is kept in cellImages and the Assets slot is emptied so the next block
				// loads its own.
				Assets.images[imageId] = null;
			}
		}
		loading = false;
		setScreen(2, 0);
	}

	/**
	 * Switches screen and sub-screen: resets the timer, the panel and the footer through
	 * setPanelState, loads a screen's assets only when the screen number changes, and then runs
	 * the per-sub-screen setup. loading stays set for the whole call so update skips frames
	 * meanwhile.
	 */
	private void setScreen(int screen, int subState) {
		int changed = screenState != screen ? 1 : 0;
		loading = true;
		elapsedTime = 0;
		setPanelState(0, screen, subState);
		screenState = screen;
		screenSubState = subState;
		switch (screenState) {
			case 0:
				if (changed != 0) {
					// Startup assets; the layout below depends on their sizes, so fields are read
					// from the Assets arrays before the clear calls.
					Assets.loadImages(new int[] {1, 3, 4, 2, 5, 0, 11});
					boardBackground = Assets.images[1];
					menuOverlay = Assets.images[3];
					topBar = Assets.images[4];
					tileImage = Assets.images[2];
					panelImage = Assets.images[5];
					splashImage = Assets.images[0];
					flagHighlight = Assets.images[11];
					Assets.loadSprites(new int[] {0, 1, 4});
					flagSprite = Assets.sprites[0];
					buttonSprite = Assets.sprites[1];
					footerSprite = Assets.sprites[4];
					Assets.loadFonts(new int[] {0, 1});
					fontOne = Assets.fonts[0];
					fontTwo = Assets.fonts[1];
					fontArray = new BitmapFont[] {fontOne, fontTwo};
					// The footer band starts a button height plus two margins and footerGap above
					// the bottom; panels are centred above it.
					footerTop = screenHeight - buttonSprite.getHeight() - (margin << 1) - footerGap;
					panelWidth = panelImage.getWidth();
					panelHeight = panelImage.getHeight();
					panelX = centerX - (panelWidth >> 1);
					panelY = (footerTop >> 1) - (panelHeight >> 1);
					tileWidth = tileImage.getWidth();
					tileHeight = tileImage.getHeight();
					// Rounds up so a partial last tile still counts.
					tileCols = screenWidth / tileWidth + (screenWidth % tileWidth > 0 ? 1 : 0);
					tileRows = screenHeight / tileHeight + (screenHeight % tileHeight > 0 ? 1 : 0);
					panelListHeight = panelHeight - panelTitleHeight - margin - panelPadding;
					footerTileWidth = footerSprite.getWidth();
					footerTiles = screenWidth / footerTileWidth + (screenWidth % footerTileWidth == 0 ? 0 : 1);
					footerX = centerX - (footerTiles * footerTileWidth >> 1);
					// Footer buttons are centred in equal quarters of the width, margin above the
					// bottom.
					int buttonWidth = screenWidth / topButtons.length;
					int spriteWidth = buttonSprite.getWidth();
					int spriteHeight = buttonSprite.getHeight();
					for (int idx = 0; idx < topButtons.length; idx++) {
						topButtons[idx] = new Block(idx * buttonWidth + (buttonWidth >> 1) - (spriteWidth >> 1), screenHeight - spriteHeight - margin, spriteWidth, spriteHeight);
					}
					int slotY = 0;
					int flagWidth = flagSprite.getWidth();
					int flagHeight = flagSprite.getHeight();
					// The flags form two columns either side of centerX, three rows centred
					// vertically, buttonGap apart.
					int slotStartY = centerY - (3 * (flagHeight + buttonGap) - buttonGap >> 1);
					for (int slot = 0; slot < 6; slot++) {
						int slotPosY = slotStartY + slotY * (flagHeight + buttonGap);
						int slotPosX;
						if (slot % 2 == 0) {
							slotPosX = centerX - (buttonGap >> 1) - flagWidth;
						} else {
							slotPosX = centerX + (buttonGap >> 1);
							slotY++;
						}
						flagSlots[slot] = new Block(slotPosX, slotPosY, flagWidth, flagHeight);
					}
					Assets.clearImages();
					Assets.clearSprites();
					Assets.clearFonts();
				}
				// The first startup screen loads saved progress, both offset tables and the star
				// grades, then sums grades per world; later screens depend on all of these.
				if (screenSubState == 0) {
					GameProgress.loadProgress();
					levelOffsets = loadIndexTable("/Levels.dat");
					hintOffsets = loadIndexTable("/Hints.dat");
					starGrades = loadLevelStars();
					worldStars = new int[5];
					for (int level = 0; level < 240; level++) {
						// Levels 0 to 59 belong to world 0, 60 to 119 to world 1, and so on.
						if (level >= 180) {
							worldStars[3] += starGrades[level];
						} else if (level >= 120) {
							worldStars[2] += starGrades[level];
						} else if (level >= 60) {
							worldStars[1] += starGrades[level];
						} else {
							worldStars[0] += starGrades[level];
						}
						worldStars[4] += starGrades[level];
					}
					unlockedWorlds = Math.min(3, worldStars[4] / 180);
				} else if (screenSubState == 2) {
					Assets.loadLevelData(0);
					LevelData levelData = Assets.levelData[0];
					soundLabel = levelData.getString(1);
					soundQuestion = levelData.getString(2);
					exitTitle = levelData.getString(3);
					exitQuestion = levelData.getString(4);
					menuLabel1 = levelData.getString(5);
					worldLabel = levelData.getString(6);
					menuLabel2 = levelData.getString(7);
					rowLabel1 = levelData.getString(8);
					rowLabel2 = levelData.getString(9);
					rowLabel3 = levelData.getString(10);
					rowLabel4 = levelData.getString(11);
					lockedLabel = levelData.getString(12);
					menuLabel3 = levelData.getString(13);
					soundOnText = levelData.getString(14);
					soundOffText = levelData.getString(15);
					helpTitle = levelData.getString(16);
					helpA = levelData.getString(17);
					helpB = levelData.getString(18);
					helpC = levelData.getString(19);
					helpK = levelData.getString(28);
					helpE = levelData.getString(22);
					helpD = levelData.getString(21);
					helpF = levelData.getString(23);
					helpG = levelData.getString(24);
					helpH = levelData.getString(25);
					helpI = levelData.getString(26);
					helpJ = levelData.getString(27);
					// The help paragraphs follow this array order, which puts string 22 before
					// string 21.
					helpTexts = new String[] {helpA, helpB, helpC, helpE, helpD, helpF, helpG, helpH, helpI, helpJ, helpK};
					pauseTitle = levelData.getString(29);
					mainMenuLabel = levelData.getString(30);
					movesLabel = levelData.getString(31);
					goalLabel = levelData.getString(32);
					bestLabel = levelData.getString(33);
					statsTitle = levelData.getString(34);
					// Each label must have at least 4 characters and each row label at least 5, or
					// substring throws.
					movesShort = movesLabel.substring(0, 4);
					goalShort = goalLabel.substring(0, 4);
					bestShort = bestLabel.substring(0, 4);
					menuLabels = new String[] {menuLabel1, menuLabel2, menuLabel3};
					rowLabels = new String[] {rowLabel1, rowLabel2, rowLabel3, rowLabel4};
					optionLabels = new String[] {soundLabel, helpTitle};
					pauseLabels = new String[] {soundLabel, helpTitle, mainMenuLabel};
					worldNames = new String[rowLabels.length];
					for (int idx = 0; idx < rowLabels.length; idx++) {
						worldNames[idx] = rowLabels[idx].substring(0, 5);
					}
					Assets.clearLevelData();
					setPanel(1);
				}
				break;

			case 1:
				// Drops play assets and loads the menu assets; the first time it also drops the
				// startup-only assets and lays out all menu buttons.
				if (changed != 0) {
					hintIcon = null;
					particleImage = null;
					boardBadge = null;
					boardFrame = null;
					smallOn = null;
					smallOff = null;
					dialogBackground = null;
					largeOn = null;
					largeOff = null;
					sideMedalOn = null;
					sideMedalOff = null;
					midMedalOn = null;
					midMedalOff = null;
					dragShadowLarge = null;
					dragShadowSmall = null;
					dragSpriteLarge = null;
					dragSpriteSmall = null;
					headerSprite = null;
					gridCells = null;
					blockViews = null;
					blocks = null;
					cellImages = null;
					selectionMark = null;
					Assets.loadImages(new int[] {4, 12, 13, 14, 15, 16, 17, 23, 33, 34, 35, 18, 19, 20, 21, 22});
					topBar = Assets.images[4];
					menuHighlight = Assets.images[12];
					levelHighlight = Assets.images[13];
					rowIdle = Assets.images[14];
					rowSelected = Assets.images[15];
					lockedRow = Assets.images[16];
					completedRow = Assets.images[17];
					starCountIcon = Assets.images[23];
					badgeNormal = Assets.images[33];
					badgeDone = Assets.images[34];
					badgeLocked = Assets.images[35];
					tileNormal = Assets.images[18];
					tileMaxStar = Assets.images[19];
					tileLocked = Assets.images[20];
					starEmpty = Assets.images[21];
					starFull = Assets.images[22];
					Assets.loadSprite(5);
					levelRowSprite = Assets.sprites[5];
					if (!assetsLoaded[1]) {
						splashImage = null;
						menuOverlay = null;
						flagHighlight = null;
						flagSprite = null;
						flagSlots = null;
						badgeWidth = badgeNormal.getWidth();
						badgeHeight = badgeNormal.getHeight();
						lockedBadgeWidth = badgeLocked.getWidth();
						lockedBadgeHeight = badgeLocked.getHeight();
						starSpacing = starFull.getWidth();
						starCountWidth = starCountIcon.getWidth();
						starCountHeight = starCountIcon.getHeight();
						levelRowHeight = levelRowSprite.getHeight();
						Assets.loadSprite(2);
						letterSprite = Assets.sprites[2];
						int maxHint = 0;
						int stateWidth = Math.max(textWidth(soundOnText, 1), textWidth(soundOffText, 1));
						for (int idx = 0; idx < menuLabels.length; idx++) {
							int labelWidth;
							if ((labelWidth = textWidth(new StringBuffer().append(menuLabels[idx]).append(" ").toString(), 1)) > maxHint) {
								maxHint = labelWidth;
							}
						}
						letterWidth = letterSprite.getWidth();
						// Example: a widest label of 70 pixels with 16-pixel cells gives 70 / 16 =
						// 4, so 5 cells, 80 pixels; at least 3 cells are used.
						menuCols = Math.max(2, maxHint / letterWidth) + 1;
						int maxOption = 0;
						for (int idx = 0; idx < optionLabels.length; idx++) {
							int optionW;
							// The sound button also shows a state text, so its width adds the
							// wider of the two state strings.
							if (optionLabels[idx].equals(soundLabel)) {
								optionW = textWidth(new StringBuffer().append(optionLabels[idx]).append(":  ").toString(), 1) + stateWidth;
							} else {
								optionW = textWidth(new StringBuffer().append(optionLabels[idx]).append(" ").toString(), 1);
							}
							if (optionW > maxOption) {
								maxOption = optionW;
							}
						}
						optionCols = Math.max(2, maxOption / letterWidth) + 1;
						int maxPause = 0;
						for (int idx = 0; idx < pauseLabels.length; idx++) {
							int pauseW;
							if (pauseLabels[idx].equals(soundLabel)) {
								pauseW = textWidth(new StringBuffer().append(pauseLabels[idx]).append(":  ").toString(), 1) + stateWidth;
							} else {
								pauseW = textWidth(new StringBuffer().append(pauseLabels[idx]).append(" ").toString(), 1);
							}
							if (pauseW > maxPause) {
								maxPause = pauseW;
							}
						}
						pauseCols = Math.max(2, maxPause / letterWidth) + 1;
						int menuW = menuCols * letterWidth;
						int letterH = letterSprite.getHeight();
						int topBarHeight = topBar.getHeight();
						int menuTop = topBarHeight + ((footerTop - topBarHeight >> 1) - (3 * (letterH + rowGap) - rowGap >> 1));
						for (int idx = 0; idx < menuButtons.length; idx++) {
							menuButtons[idx] = new Block(centerX - (menuW >> 1), menuTop + idx * (letterH + rowGap), menuW, letterH);
						}
						int rowWidth = rowIdle.getWidth();
						int rowHeight = rowIdle.getHeight();
						int rowsY = (footerTop >> 1) - (4 * (rowHeight + rowGap) - rowGap >> 1);
						for (int idx = 0; idx < 4; idx++) {
							levelRowButtons[idx] = new Block(centerX - (rowWidth >> 1), rowsY + idx * (rowHeight + rowGap), rowWidth, rowHeight);
						}
						int optionWidth = optionCols * letterWidth;
						int letterH2 = letterSprite.getHeight();
						int optionY = (footerTop >> 1) - (2 * (letterH2 + rowGap) - rowGap >> 1);
						for (int idx = 0; idx < optionButtons.length; idx++) {
							optionButtons[idx] = new Block(centerX - (optionWidth >> 1), optionY + idx * (letterH2 + rowGap), optionWidth, letterH2);
						}
						int tileSpacingX = tileMaxStar.getWidth() + rowGap;
						int tileSpacingY = tileMaxStar.getHeight() + rowGap;
						int gridTop = levelRowHeight + (margin << 1);
						// Tiles are packed as many as fit across the width and between the title
						// row and footer; the grid is then centred in that space.
						levelCols = screenWidth / tileSpacingX;
						levelRows = (footerTop - gridTop - margin) / tileSpacingY;
						levelsPerPage = levelCols * levelRows;
						// Example: 4 columns by 3 rows hold 12 levels per page, so 60 levels need
						// 5 pages.
						pageCount = 60 / levelsPerPage + (60 % levelsPerPage > 0 ? 1 : 0);
						levelTiles = new Block[levelsPerPage];
						int gridX = centerX - (levelCols * tileSpacingX - rowGap >> 1);
						int gridY = gridTop + ((footerTop - margin - gridTop >> 1) - (levelRows * tileSpacingY - rowGap >> 1));
						int colPos = 0;
						int rowPos = 0;
						for (int idx = 0; idx < levelTiles.length; idx++) {
							levelTiles[idx] = new Block(gridX + colPos++ * tileSpacingX, gridY + rowPos * tileSpacingY, tileSpacingX - rowGap, tileSpacingY - rowGap);
							if (colPos == levelCols) {
								rowPos++;
								colPos = 0;
							}
						}
						assetsLoaded[1] = true;
					}
					Assets.clearImages();
					Assets.clearSprites();
				}
				if (screenSubState == 1) {
					// The world list opens on the highest unlocked world.
					cursorRow = unlockedWorlds;
				} else if (screenSubState == 2) {
					// The level grid opens on the page and slot of the furthest unlocked level.
					// Example: level 25 with 12 per page and 4 columns gives page 2, row 0, column
					// 1.
					pageIndex = GameProgress.unlockedLevels[worldNumber] / levelsPerPage;
					for (int row = 0; row < levelRows; row++) {
						for (int col = 0; col < levelCols; col++) {
							if (levelIndex(row * levelCols + col) == GameProgress.unlockedLevels[worldNumber]) {
								cursorRow = row;
								cursorCol = col;
								break;
							}
						}
					}
				}
				break;

			case 2:
				if (changed != 0) {
					loadImages();
				}
				// Screen rectangles are rebuilt for each level, then the first block is selected.
				blockViews = new Block[blocks.length];
				for (int idx = 0; idx < blocks.length; idx++) {
					blockViews[idx] = copyBlock(blocks[idx]);
				}
				setSelectedBlock(blocks[0]);
				break;

			default:
				break;
		}
		loading = false;
	}

	/**
	 * Opens a panel, 0 for none, and sets the footer ids to suit it, putting the cursor at row 0,
	 * column 0. It takes screen and sub-screen as arguments because setScreen calls it before
	 * updating its own fields.
	 */
	private void setPanelState(int panel, int screen, int subState) {
		cursorRow = 0;
		cursorCol = 0;
		switch (panel) {
			case 0:
				if (screen == 1) {
					// The main menu's right soft key asks to exit with id 0; other menu screens go
					// back with id 8.
					if (subState == 0) {
						buttonStates = new int[] {-1, -1, -1, 0};
					} else {
						buttonStates = new int[] {-1, -1, -1, 8};
					}
				} else if (screen == 2) {
					// Play footer: undo, hint, restart and pause.
					buttonStates = new int[] {8, 1, 5, 4};
				} else {
					buttonStates = new int[] {-1, -1, -1, -1};
				}
				break;

			case 1:
			case 3:
				// Yes or exit on the left with id 3, no or close on the right with id 2.
				buttonStates = new int[] {3, -1, -1, 2};
				break;

			case 2:
				buttonStates = new int[] {-1, -1, -1, 8};
				break;

			case 4:
				buttonStates = new int[] {-1, -1, -1, 8};
				break;

			case 5:
				int lastLevel;
				// After level 59 there is no next level, so the dialog offers only the level grid
				// and restart.
				if ((lastLevel = levelNumber == 59 ? 1 : 0) != 0) {
					actionIds = new int[] {6, 5};
				} else {
					actionIds = new int[] {6, 5, 7};
				}
				actionButtons = new Block[actionIds.length];
				int innerWidth = dialogWidth - (panelPadding << 1);
				int width = buttonSprite.getWidth();
				int height = buttonSprite.getHeight();
				int startX = centerX - (innerWidth >> 1);
				int y = dialogTop + dialogHeight - panelPadding - margin - height;
				// The buttons are centred in equal slots across the dialog's inner width, one row
				// above its bottom padding.
				int slotW = innerWidth / actionButtons.length;
				for (int idx = 0; idx < actionButtons.length; idx++) {
					actionButtons[idx] = new Block(startX + (slotW >> 1) - (width >> 1), y, width, height);
					startX += slotW;
				}
				statsY = dialogTop + statsOffset;
				// statsY is the midpoint between dialogTop + statsOffset and the button row.
				statsY += y - statsY >> 1;
				cursorRow = 0;
				// The cursor starts on the next-level button, or on the level grid button after
				// the last level.
				cursorCol = lastLevel != 0 ? 0 : 2;
				break;

			default:
				break;
		}
		panelState = panel;
	}

	private void setPanel(int panel) {
		setPanelState(panel, screenState, screenSubState);
	}

	/**
	 * Pops the last recorded move, selects its block and pushes it back the same number of cells
	 * in the opposite direction; the move count drops by one.
	 */
	private void undoMove() {
		if (undoCount > 0) {
			Block block = moveHistory[--undoCount];
			int dir = undoDirs[undoCount];
			int steps = undoSteps[undoCount];
			setSelectedBlock(block);
			for (int step = 0; step < steps; step++) {
				pushBlock(dir);
			}
			moveCount--;
		}
	}

	/**
	 * Row-major index; row and col must be within 0 to gridSize - 1 for a cell of the grid.
	 */
	private int cellIndex(int row, int col) {
		return gridSize * row + col;
	}

	// Reads the next hint move (block, direction, distance) and prepares the block for it.
	private void applyReplayStep() {
		// The group code names a block by the record position of its first cell. The destination
		// is turned into screen coordinates for the shadow, then the block is selected and
		// toggleDrag starts a drag that keyReleased limits to this direction and distance.
		if (replayIndex < hintData.length) {
			Block block = null;
			int levelCode = hintData[replayIndex++] * 10 + hintData[replayIndex++];
			replayDirection = hintData[replayIndex++];
			replayDistance = hintData[replayIndex++];
			for (int idx = 0; idx < blocks.length; idx++) {
				replayBlock = blocks[idx];
				if (replayBlock.group == levelCode) {
					break;
				}
			}
			switch (replayDirection) {
				case 0:
					block = new Block(replayBlock.x - replayDistance, replayBlock.y, replayBlock.width, replayBlock.height);
					break;

				case 1:
					block = new Block(replayBlock.x, replayBlock.y + replayDistance, replayBlock.width, replayBlock.height);
					break;

				case 2:
					block = new Block(replayBlock.x + replayDistance, replayBlock.y, replayBlock.width, replayBlock.height);
					break;

				case 3:
					block = new Block(replayBlock.x, replayBlock.y - replayDistance, replayBlock.width, replayBlock.height);
					break;

				default:
					break;
			}
			// An area of 2 picks the small sprites and 3 the large ones, the same choice as
			// toggleDrag makes by length.
			int area = replayBlock.width * replayBlock.height;
			Block target = copyBlock(block);
			if (area == 2) {
				dragSprite = dragSpriteSmall;
				dragShadow = dragShadowSmall;
			} else {
				dragSprite = dragSpriteLarge;
				dragShadow = dragShadowLarge;
			}
			if (replayBlock.width >= replayBlock.height) {
				dragSprite.setTransform(0);
				dragShadow.setTransform(0);
			} else {
				dragSprite.setTransform(5);
				dragShadow.setTransform(5);
			}
			dragShadow.setPosition(target.x, target.y);
			setSelectedBlock(replayBlock);
			toggleDrag();
		}
	}

	/**
	 * True only on the play screen with no panel open.
	 */
	private boolean isPlaying() {
		if (screenState == 2 && panelState == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Undo needs active play with no replay, no drag in progress and at least one recorded move.
	 */
	private boolean canUndo() {
		if (isPlaying() && !replaying && !dragging && undoCount > 0) {
			return true;
		}
		return false;
	}

	private int levelIndex(int slot) {
		return pageIndex * levelsPerPage + slot;
	}

	/**
	 * Each world holds 60 levels, so world 2, level 5 is global index 125.
	 */
	private int globalLevelIndex(int level) {
		return worldNumber * 60 + level;
	}

	private void drawText(Graphics graphics, int font, String text, int x, int y, int anchor, int flags) {
		// anchor and flags are OR-ed into one value for BitmapFont.drawChars.
		fontArray[font].drawChars(graphics, text.toCharArray(), x, y, anchor | flags);
	}

	/**
	 * Greedy wrap: while the rest is too wide, the piece is cut back to its last space until it
	 * fits and that space is dropped. A piece with no space is trimmed a character at a time, its
	 * last kept character is replaced by '-', and that character starts the next line. Example: if
	 * only "ABCDE" of "ABCDEFGH" fits, the line is "ABCD-" and "EFGH" continues. At least one line
	 * is returned.
	 */
	private String[] wrapText(String text, int font, int maxWidth) {
		String[] lines = new String[1];
		int lineCount = 0;
		int cut;
		for (; textWidth(text, 1) >= maxWidth; text = text.substring(cut)) {
			String piece = text;
			do {
				int space;
				if ((space = piece.lastIndexOf(32)) == -1) {
					while (textWidth(piece, 1) >= maxWidth) {
						piece = piece.substring(0, piece.length() - 1);
					}
					StringBuffer psb = new StringBuffer().append(piece.substring(0, piece.length() - 1)).append("-");
					piece = psb.toString();
					cut = piece.length() - 1;
				} else {
					cut = (piece = piece.substring(0, space)).length() + 1;
				}
			} while (textWidth(piece, 1) >= maxWidth);
			lines = appendLine(lines, piece, lineCount++);
		}
		return appendLine(lines, text, lineCount);
	}

	/**
	 * Returns a new array of index + 1 entries with the old lines copied in and line at index;
	 * lines must hold at most index + 1 entries.
	 */
	private static String[] appendLine(String[] lines, String line, int index) {
		String[] grown = new String[index + 1];
		System.arraycopy(lines, 0, grown, 0, lines.length);
		grown[index] = line;
		return grown;
	}

	// Always measures with the second font.
	private int textWidth(String s, int f) {
		return fontArray[1].charsWidth(s.toCharArray());
	}

	/**
	 * Unlike textWidth, this uses the font number it is given.
	 */
	private int textHeight(int f) {
		return fontArray[f].getHeight();
	}
}
