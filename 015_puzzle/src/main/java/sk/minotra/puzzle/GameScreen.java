/*
 * Runs the whole sliding-block puzzle on one canvas. Blocks slide along their long axis, and the
 * key block must reach the exit on row 2 at the right edge. The host calls update each frame,
 * paint to draw, and the pointer methods on touch. A state/subState pair (intro, menus, play) plus
 * a dialog number decides what is drawn and how touches are read. setState and startLevel load
 * images, text and level data through ResourceManager and lay out the screen, with busy holding
 * update off meanwhile. Press records the button id or block under the finger, drag moves it, and
 * release acts on it.
 */
package sk.minotra.puzzle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Display;
import sk.minotra.GameMain;
import sk.minotra.Progress;
import sk.minotra.ResourceManager;
import sk.minotra.engine.Particles;
import sk.minotra.engine.RandomUtil;
import sk.minotra.engine.Tile;
import sk.minotra.font.TextFont;
import sk.minotra.text.StringTable;

public final class GameScreen implements Screen {
    private final Display display;
    private TextFont hudFont;
    private TextFont menuFont;
    private TextFont[] fonts;
    // reverse of each move direction, used to undo moves
    private static final int[] OPPOSITE_DIRECTION = {2, 3, 0, 1, 4};
    /**
     * Top-level mode. 0 is the intro: title, language flags, sound question and splash as subState
     * 0 to 3. 1 is the menus: main, worlds, level select and options as subState 0 to 3. 2 is the
     * board. It holds -1 only until start runs.
     */
    private int state = -1;
    private int subState = -1;
    /**
     * Id of the button held down, or -1 for none. The intro's six flags use 0 to 5; bottom and
     * result buttons use 0 to 8, which is also their sprite frame; main or pause menu rows use 9
     * to 11; world buttons 12 to 15; options rows 16 to 17. pointerReleased decodes these ranges
     * from the top down.
     */
    private int pressed = -1;
    private int page;
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    /**
     * Milliseconds spent on an intro screen, or frames counted by drawResult while the result
     * dialog is open; setState resets it to 0.
     */
    private int timer;
    /**
     * Index of the highest open world: total stars divided by 180, which is 60 levels times 3
     * stars. For example 200 stars gives 1, opening worlds 0 and 1; all 720 stars give 4.
     */
    private int unlockedWorlds;
    /**
     * Current pixel offset of the dragged block, of the swiped level page (x) or of the scrolled
     * help text (y).
     */
    private int dragX;
    private int dragY;
    /**
     * Overlay shown over the current screen: 0 none, 1 sound question, 2 help, 3 exit question, 4
     * pause, 5 level result. It is written only by setDialog, which also sets the bottom buttons
     * that go with it.
     */
    private int dialog;
    /**
     * Where the current touch began; every drag delta is measured from this point.
     */
    private int pressX;
    private int pressY;
    /**
     * Help text offset kept from the last release, so the next drag continues from where the text
     * was left.
     */
    private int scrollY;
    /**
     * Page step, -1, 0 or +1, that a level-select swipe applies to page when released.
     */
    private int pageDelta;
    /**
     * Character offsets of the 240 records of /Levels.dat and /Hints.dat, built by readOffsets:
     * starts in entries 0 to 239, ends in 240 to 479.
     */
    private int[] levelOffsets;
    private int[] hintOffsets;
    /**
     * Stars per world in entries 0 to 3 and the grand total in entry 4; 180 in a world entry means
     * all its levels have three stars.
     */
    private int[] worldStars;
    /**
     * Stars saved for each level, indexed by globalLevel; 0 for a level never solved.
     */
    private byte[] levelStars;
    /**
     * Digits of the current level's hint record; from index 1 each hint is four digits: two for
     * the block's starting cell, then direction, then step count.
     */
    private byte[] hintData;
    /**
     * Pixel sizes picked by the constructor from the screen height; they are final and assigned
     * once in exactly one height band.
     */
    private final int spacing;
    private final int hudMargin;
    private final int hudTop;
    private final int hudBottom;
    private final int bottomMargin;
    private final int flagGap;
    private final int buttonGap;
    private final int cellSize;
    private final int boardOffset;
    private final int titleHeight;
    private final int padding;
    private final int resultHeaderHeight;
    /**
     * Touch areas of the six language flags; set to null once the menus are first laid out.
     */
    private Tile[] languageButtons = new Tile[6];
    /**
     * Shape of the level-select grid and the number of pages, computed once in the first menu
     * layout.
     */
    private int gridColumns;
    private int gridRows;
    private int levelsPerPage;
    private int pageCount;
    private String[] mainMenuLabels;
    private String[] worldNames;
    private String[] worldShortNames;
    private String[] optionsLabels;
    private String[] pauseLabels;
    private String[] soundLines;
    private String[] exitLines;
    private String[] helpLines;
    private String[] helpTexts;
    private String[][] helpParagraphs;
    private Image splashImage;
    private Image background;
    private Image patternImage;
    private Image titleImage;
    private Image header;
    private Image dialogImage;
    private Image boardImage;
    private Image boardDecor;
    private Image particleImage;
    private Image hintBadge;
    private Image worldButton;
    private Image worldButtonPressed;
    private Image worldButtonLocked;
    private Image worldButtonComplete;
    private Image levelButton;
    private Image levelButtonComplete;
    private Image levelButtonLocked;
    private Image smallStarEmpty;
    private Image smallStarFull;
    private Image starIcon;
    private Image hudStarEmpty;
    private Image hudStarFull;
    private Image hudBigStarEmpty;
    private Image hudBigStarFull;
    private Image resultPanel;
    private Image resultStarEmpty;
    private Image resultStarFull;
    private Image resultBigStarEmpty;
    private Image resultBigStarFull;
    private Image worldStarIcon;
    private Image worldStarIconComplete;
    private Image worldLockIcon;
    private Image[] blockImages;
    private Sprite flagSprite;
    private Sprite buttonSprite;
    private Sprite menuButtonSprite;
    private Sprite hudBarSprite;
    private Sprite bottomBarSprite;
    private Sprite worldBarSprite;
    private Sprite hintArrowSmall;
    private Sprite hintArrowLarge;
    private Sprite hintTargetSmall;
    private Sprite hintTargetLarge;
    private Sprite hintArrow;
    private Sprite hintTarget;
    /**
     * Number of sprite segments across each menu's buttons, at least three, sized to the widest
     * label.
     */
    private int mainMenuSegments;
    private int optionsSegments;
    private int pauseSegments;
    private int segmentWidth;
    private int barSegments;
    private int bottomBarY;
    /**
     * Left edge and segment width shared by every bar drawn by drawBar, chosen so the segments
     * cover the screen width centred.
     */
    private int barX;
    private int barSegmentWidth;
    private int worldBarHeight;
    private int worldStarWidth;
    private int worldStarHeight;
    private int lockWidth;
    private int lockHeight;
    private int smallStarWidth;
    /**
     * HUD star positions, computed once in loadGameResources: left, centre and right stars around
     * the screen centre.
     */
    private int hudLeftStarX;
    private int hudSideStarY;
    private int hudCenterStarX;
    private int hudCenterY;
    private int hudRightStarX;
    private int hudRightStarY;
    private int starIconWidth;
    private int starIconHeight;
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private int patternWidth;
    private int patternHeight;
    private int patternColumns;
    private int patternRows;
    private int resultY;
    private int resultTextY;
    private int resultWidth;
    private int resultHeight;
    private int resultStarWidth;
    private int resultBigStarWidth;
    private int boardX;
    private int boardY;
    private int dialogTextHeight;
    private int hintBadgeX;
    private int hintBadgeY;
    private int boardDecorX;
    private int boardDecorY;
    /**
     * Four equal touch slots along the bottom; bottomButtonIds says which button, if any, each
     * slot holds.
     */
    private Tile[] bottomButtons = new Tile[4];
    private Tile[] mainMenuButtons = new Tile[3];
    private Tile[] worldButtons = new Tile[4];
    /**
     * One touch area per level slot of a page; the level a slot shows is levelAt of its index.
     */
    private Tile[] levelButtons;
    private Tile[] optionsButtons = new Tile[2];
    private Tile[] pauseButtons = new Tile[3];
    private Tile[] resultButtons;
    /**
     * Blocks of the current level, indexed by their id.
     */
    private Tile[] blocks;
    /**
     * Screen rectangle of each block by id, rebuilt by toScreenRect after every move.
     */
    private Tile[] blockRects;
    /**
     * Parallel undo stacks holding the moved block, the direction that reverses the move and its
     * step count. undoCount is their depth, and all three grow by 15 entries when full.
     */
    private Tile[] undoBlocks;
    /**
     * Board cells in row-major order (see cellIndex); each holds the block covering it or null, so
     * a block of length n fills n cells.
     */
    private Tile[] grid;
    /**
     * Sprite frame drawn for each of the six flag slots, in slot order.
     */
    private int[] flagFrames = {1, 2, 5, 0, 3, 4};
    /**
     * Button id in each bottom slot, -1 for an empty slot; it doubles as the sprite frame.
     */
    private int[] bottomButtonIds = new int[4];
    private int[] resultButtonIds;
    private int[] undoDirections;
    private int[] undoSteps;
    /**
     * Block that must reach the exit to finish the level.
     */
    private Tile keyBlock;
    /**
     * Block under the finger between press and release, null otherwise.
     */
    private Tile selectedBlock;
    /**
     * Block the current hint asks to move.
     */
    private Tile hintBlock;
    private byte earnedStars;
    private short moves;
    private short bestMoves;
    private int world;
    private int level;
    /**
     * Most moves still worth three stars, and par plus 3, the most for two.
     */
    private int parMoves;
    private int goodMoves;
    private int gridSize;
    private int undoCount;
    private int hintIndex;
    private int hintDirection;
    private int hintSteps;
    /**
     * Screen bounds for the dragged block, found at press from the free cells in its row or
     * column.
     */
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    /**
     * Set while setState or startLevel loads, so update neither advances timers nor repaints in
     * the middle of a load.
     */
    private boolean busy = false;
    /**
     * False until a newly started level's blocks have been drawn once; drawBlocks shows the first
     * hint on that draw.
     */
    private boolean firstFrameDrawn = false;
    private boolean hintMode = false;
    /**
     * Set by suspend and pause so that the next touch reapplies the sound setting.
     */
    private boolean resumeSound = false;
    private boolean soundOn = false;
    /**
     * Which result stars have already spawned their particles, so each does so once per result.
     */
    private boolean[] resultStarsShown = new boolean[3];
    /**
     * One-time layout flags: entry 1 for the menus, entry 2 for play.
     */
    private boolean[] layoutDone = new boolean[3];
    private Particles particles = new Particles();
    private String soundLabel;
    private String soundQuestion;
    private String exitTitle;
    private String exitQuestion;
    private String playLabel;
    private String levelLabel;
    private String worldsLabel;
    private String world1Name;
    private String world2Name;
    private String world3Name;
    private String world4Name;
    private String lockedText;
    private String optionsLabel;
    private String onLabel;
    private String offLabel;
    private String helpTitle;
    private String helpText1;
    private String helpText2;
    private String helpText3;
    private String helpText4;
    private String helpText5;
    private String pauseTitle;
    private String menuLabel;
    private String movesLabel;
    private String parLabel;
    private String bestLabel;
    private String movesShort;
    private String parShort;
    private String bestShort;
    private String completedTitle;

    /**
     * Picks the layout sizes from the screen height in six bands: up to 208, 307, 432, 480 or 696
     * pixels, and taller. Each band returns early, so every final field is assigned exactly once.
     * For example a 320-pixel-high screen falls in the third band and gets 33-pixel board cells.
     */
    public GameScreen(Display display) {
        this.display = display;
        width = Display.width;
        height = Display.height;
        centerX = width >> 1;
        centerY = height >> 1;
        if (height <= 208) {
            spacing = 0;
            hudMargin = 11;
            hudTop = 0;
            hudBottom = 4;
            bottomMargin = 0;
            flagGap = 5;
            buttonGap = 0;
            cellSize = 18;
            boardOffset = 5;
            titleHeight = 21;
            padding = 8;
            resultHeaderHeight = 65;
            return;
        }
        if (height <= 307) {
            spacing = 1;
            hudMargin = 16;
            hudTop = 0;
            hudBottom = 6;
            bottomMargin = 2;
            flagGap = 10;
            buttonGap = 0;
            cellSize = 24;
            boardOffset = 7;
            titleHeight = 28;
            padding = 10;
            resultHeaderHeight = 90;
            return;
        }
        if (height <= 432) {
            spacing = 2;
            hudMargin = 19;
            hudTop = 0;
            hudBottom = 7;
            bottomMargin = 2;
            flagGap = 15;
            buttonGap = 2;
            cellSize = 33;
            boardOffset = 13;
            titleHeight = 38;
            padding = 15;
            resultHeaderHeight = 122;
            return;
        }
        if (height <= 480) {
            spacing = 3;
            hudMargin = 28;
            hudTop = 0;
            hudBottom = 10;
            bottomMargin = 2;
            flagGap = 20;
            buttonGap = 5;
            cellSize = 44;
            boardOffset = 12;
            titleHeight = 53;
            padding = 17;
            resultHeaderHeight = 162;
            return;
        }
        if (height <= 696) {
            spacing = 4;
            hudMargin = 30;
            hudTop = 36;
            hudBottom = 11;
            bottomMargin = 3;
            flagGap = 25;
            buttonGap = 5;
            cellSize = 50;
            boardOffset = 14;
            titleHeight = 58;
            padding = 20;
            resultHeaderHeight = 186;
            return;
        }
        spacing = 5;
        hudMargin = 39;
        hudTop = 48;
        hudBottom = 14;
        bottomMargin = 2;
        flagGap = 30;
        cellSize = 66;
        boardOffset = 18;
        buttonGap = 5;
        titleHeight = 78;
        padding = 26;
        resultHeaderHeight = 243;
    }

    /**
     * Advances timed screens and asks for a repaint. In the intro, 3000 ms after the title
     * (subState 0) it moves to language choice, and after the splash (subState 3) to the main
     * menu; the language and sound screens wait for touches instead. Only the result dialog
     * animates particles here. While busy is set it returns at once, so a load is never repainted
     * halfway.
     */
    public final void update(long delta) {
        if (busy) {
            return;
        }
        if (state == 0) {
            if (timer < 3000) {
                timer = (int) (timer + delta);
            } else if (subState == 0) {
                setState(0, 1);
            } else if (subState == 3) {
                setState(1, 0);
            }
        } else if (state == 2 && dialog == 5) {
            particles.update();
        }
        ((Canvas) display).repaint();
    }

    /**
     * Draws the current state, subState and dialog back to front: background, content, overlays,
     * then the bottom bar. drawImage anchors are MIDP Graphics flags: 3 centres the image on the
     * point, 17 is top-centre, 20 top-left, 24 top-right.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                switch (subState) {
                    case 0:
                        graphics.drawImage(background, centerX, centerY, 3);
                        graphics.drawImage(titleImage, centerX, centerY, 3);
                        return;
                    case 1:
                        graphics.drawImage(background, centerX, centerY, 3);
                        for (int i = 0; i < 6; i++) {
                            flagSprite.setFrame(flagFrames[i]);
                            flagSprite.setPosition(languageButtons[i].x, languageButtons[i].y);
                            flagSprite.paint(graphics);
                        }
                        return;
                    case 2:
                        graphics.drawImage(background, centerX, centerY, 3);
                        graphics.drawImage(header, centerX, 0, 17);
                        // The wrapped lines are built on first draw and cached; they are measured
                        // against the dialog width less the padding on both sides.
                        if (soundLines == null) {
                            soundLines = wrapText(soundQuestion, 1, dialogWidth - (padding << 1));
                        }
                        drawDialog(graphics, soundLabel, soundLines);
                        drawBottomBar(graphics);
                        return;
                    case 3:
                        graphics.drawImage(splashImage, centerX, centerY, 3);
                        return;
                    default:
                        return;
                }
            case 1:
                switch (subState) {
                    case 0:
                        graphics.drawImage(background, centerX, centerY, 3);
                        graphics.drawImage(header, centerX, 0, 17);
                        drawMenu(graphics, mainMenuButtons, mainMenuLabels, 9, mainMenuSegments);
                        if (dialog == 3) {
                            if (exitLines == null) {
                                exitLines = wrapText(exitQuestion, 1, dialogWidth - (padding << 1));
                            }
                            drawDialog(graphics, exitTitle, exitLines);
                        }
                        break;
                    case 1:
                        graphics.drawImage(background, centerX, centerY, 3);
                        for (int i = 0; i < worldButtons.length; i++) {
                            Tile button = worldButtons[i];
                            int textY = button.y + (button.height >> 1);
                            Image icon;
                            int iconWidth;
                            int iconHeight;
                            String text;
                            // Worlds above unlockedWorlds show the lock icon and locked text in
                            // place of a star count.
                            if (i > unlockedWorlds) {
                                graphics.drawImage(worldButtonLocked, button.x, button.y, 20);
                                icon = worldLockIcon;
                                iconWidth = lockWidth;
                                iconHeight = lockHeight;
                                text = lockedText;
                            } else {
                                // 180 stars means every one of the world's 60 levels has three
                                // stars, so the complete artwork is used.
                                if (worldStars[i] == 180) {
                                    graphics.drawImage(worldButtonComplete, button.x, button.y, 20);
                                    icon = worldStarIconComplete;
                                } else {
                                    graphics.drawImage(pressed == i + 12 ? worldButtonPressed : worldButton, button.x,
                                            button.y, 20);
                                    icon = worldStarIcon;
                                }
                                iconWidth = worldStarWidth;
                                iconHeight = worldStarHeight;
                                text = new StringBuffer().append(worldStars[i]).append("/").append(180).toString();
                            }
                            // Icon and count are centred as one group. The icon starts half their
                            // combined width left of centre: icon 20, spacing 2 and text 40 give
                            // iconX = centerX - 31.
                            int iconX = centerX - (iconWidth + spacing + textWidth(text, 1) >> 1);
                            drawText(graphics, 1, worldNames[i], centerX, textY, 32, 1);
                            graphics.drawImage(icon, iconX, textY, 20);
                            drawText(graphics, 1, text, iconX + iconWidth + spacing, textY + (iconHeight >> 1), 2, 4);
                        }
                        break;
                    case 2:
                        drawLevelSelect(graphics);
                        break;
                    case 3:
                        graphics.drawImage(background, centerX, centerY, 3);
                        drawMenu(graphics, optionsButtons, optionsLabels, 16, optionsSegments);
                        if (dialog == 2) {
                            drawHelp(graphics);
                        }
                        break;
                    default:
                        break;
                }
                drawBottomBar(graphics);
                return;
            case 2:
                {
                    graphics.setColor(97, 111, 64);
                    graphics.fillRect(0, 0, width, height);
                    graphics.drawImage(boardImage, boardX, boardY, 3);
                    // The decoration image is loaded only for these height bands in
                    // loadGameResources, so the same test guards drawing it.
                    if (height <= 432 || height > 480 && height <= 696) {
                        graphics.drawImage(boardDecor, boardDecorX, boardDecorY, 20);
                    }
                    drawBar(graphics, hudBarSprite, 0);
                    String worldName = worldShortNames[world];
                    // Level text is centred midway between the HUD margin and the left star.
                    int levelX = hudMargin + (hudLeftStarX - hudMargin >> 1);
                    int lineHeight = fontHeight(0);
                    // The smallest screens fit the world name and level number around one line and
                    // put moves/par on the right. Larger screens use three lines per side: level
                    // label, number and world on the left; moves, par and best on the right.
                    if (height <= 208) {
                        drawText(graphics, 0, worldName, levelX, hudCenterY, 32, 1);
                        drawText(graphics, 0, String.valueOf(level + 1), levelX, hudCenterY, 16, 1);
                        int movesX = hudRightStarX + (width - hudMargin - hudRightStarX >> 1);
                        drawText(graphics, 0, movesShort, movesX, hudCenterY - (lineHeight >> 1), 32, 1);
                        drawText(graphics, 0, new StringBuffer().append(moves).append("/").append(parMoves).toString(),
                                movesX, hudCenterY, 2, 1);
                        drawText(graphics, 0, new StringBuffer().append(bestShort).append(" ").append(bestMoves).toString(),
                                movesX, hudCenterY + (lineHeight >> 1), 16, 1);
                    } else {
                        drawText(graphics, 0, levelLabel, levelX, hudCenterY - (lineHeight >> 1), 32, 1);
                        drawText(graphics, 0, String.valueOf(level + 1), levelX, hudCenterY, 2, 1);
                        drawText(graphics, 0, worldName, levelX, hudCenterY + (lineHeight >> 1), 16, 1);
                        int movesX = hudRightStarX + (width - hudMargin - hudRightStarX >> 1);
                        drawText(graphics, 0, movesShort, movesX, hudCenterY - lineHeight, 32, 1);
                        drawText(graphics, 0, String.valueOf(moves), movesX, hudCenterY, 32, 1);
                        drawText(graphics, 0, new StringBuffer().append(parShort).append(" ").append(parMoves).toString(),
                                movesX, hudCenterY, 16, 1);
                        drawText(graphics, 0, new StringBuffer().append(bestShort).append(" ").append(bestMoves).toString(),
                                movesX, hudCenterY + lineHeight, 16, 1);
                    }
                    // The HUD stars show the best result saved for this level, not the current
                    // attempt.
                    byte stars = levelStars[globalLevel(level)];
                    graphics.drawImage(stars >= 1 ? hudStarFull : hudStarEmpty, hudLeftStarX, hudSideStarY, 20);
                    graphics.drawImage(stars >= 2 ? hudBigStarFull : hudBigStarEmpty, hudCenterStarX, hudCenterY, 3);
                    graphics.drawImage(stars >= 3 ? hudStarFull : hudStarEmpty, hudRightStarX, hudRightStarY, 24);
                    // The arrow follows the hinted block's current rectangle; the target sprite
                    // was positioned by showNextHint.
                    if (hintMode) {
                        if (hintArrow != null) {
                            Tile rect = blockRects[hintBlock.id];
                            hintArrow.setPosition(rect.x, rect.y);
                            hintArrow.paint(graphics);
                        }
                        if (hintTarget != null) {
                            hintTarget.paint(graphics);
                        }
                    }
                    drawBlocks(graphics);
                    if (dialog == 4) {
                        drawDialog(graphics, pauseTitle, null);
                        drawMenu(graphics, pauseButtons, pauseLabels, 9, pauseSegments);
                    } else if (dialog == 2) {
                        drawHelp(graphics);
                    }
                    drawBottomBar(graphics);
                    // The result panel goes last, over the bottom bar, with the particles above
                    // it.
                    if (dialog == 5) {
                        drawResult(graphics);
                        particles.paint(graphics);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Tiles the pattern image over the whole screen behind a dialog. The tile counts were rounded
     * up in setState so the last row and column are fully covered.
     */
    private void drawPattern(Graphics graphics) {
        for (int row = 0; row < patternRows; row++) {
            for (int column = 0; column < patternColumns; column++) {
                graphics.drawImage(patternImage, column * patternWidth, row * patternHeight, 20);
            }
        }
    }

    /**
     * Builds each button from segments of the menu sprite: frame 0 at the left end, 2 at the right
     * end, 1 in between, plus 3 for the pressed look. idOffset maps a row to its pressed id; row 1
     * of the main menu is id 10. A label starting with the sound label is drawn with its On or Off
     * state.
     */
    private void drawMenu(Graphics graphics, Tile[] buttons, String[] labels, int idOffset, int segments) {
        for (int i = 0; i < buttons.length; i++) {
            Tile button = buttons[i];
            String label = labels[i];
            for (int segment = 0; segment < segments; segment++) {
                int frame;
                if (segment == 0) {
                    frame = 0;
                } else if (segment == segments - 1) {
                    frame = 2;
                } else {
                    frame = 1;
                }
                menuButtonSprite.setFrame(pressed == idOffset + i ? frame + 3 : frame);
                menuButtonSprite.setPosition(button.x + segment * segmentWidth, button.y);
                menuButtonSprite.paint(graphics);
            }
            if (label.startsWith(soundLabel)) {
                label = new StringBuffer().append(soundLabel).append(": ").append(soundOn ? onLabel : offLabel).toString();
            }
            drawText(graphics, 1, label, button.x + (button.width >> 1), button.y + (button.height >> 1), 2, 1);
        }
    }

    /**
     * Dims the screen, draws the dialog box and its title, then draws the lines centred across,
     * clipped to the text area below the title. Null lines draw only the frame, as the pause
     * dialog does, with its menu drawn over it.
     */
    private void drawDialog(Graphics graphics, String title, String[] lines) {
        drawPattern(graphics);
        graphics.drawImage(dialogImage, dialogX, dialogY, 20);
        if (title != null) {
            drawText(graphics, 1, title, centerX, dialogY + (titleHeight >> 1), 2, 1);
        }
        if (lines != null) {
            int lineHeight = fontHeight(1);
            int top = dialogY + titleHeight + spacing;
            int y;
            if (dialog == 2) {
                // the help text scrolls with the drag
                y = top + dragY;
            } else {
                // Centres the text block in the space from top to the box bottom less padding.
                // Example: dialogY 40, height 200, padding 10, top 80, three 16-pixel lines:
                // (200-80-10+40)/2 = 75, minus 24, gives y = 131.
                y = top + ((dialogHeight - top - padding + dialogY >> 1) - (lines.length * lineHeight >> 1));
            }
            // The clip keeps scrolled help text inside the box; it is reset to the full screen
            // afterwards.
            graphics.setClip(dialogX, dialogY + titleHeight + spacing, dialogWidth, dialogTextHeight);
            for (int i = 0; i < lines.length; i++) {
                drawText(graphics, 1, lines[i], centerX, y + i * lineHeight, 16, 1);
            }
            graphics.setClip(0, 0, width, height);
        }
    }

    /**
     * Draws the world bar with its name and star count, then one button per slot of the current
     * page, shifted by dragX during a swipe. The loop ends at level 60, so the last page may be
     * partly empty. Open levels with fewer than three stars show three small stars under the
     * number; locked and completed buttons show none.
     */
    private void drawLevelSelect(Graphics graphics) {
        graphics.drawImage(background, centerX, centerY, 3);
        drawBar(graphics, worldBarSprite, spacing);
        String name = worldNames[world];
        int y = spacing + (worldBarHeight >> 1);
        drawText(graphics, 1, name, centerX, y, 32, 1);
        String starsText = new StringBuffer().append(worldStars[world]).append("/").append(180).toString();
        int iconX = centerX - (starIconWidth + spacing + textWidth(starsText, 1) >> 1);
        graphics.drawImage(starIcon, iconX, y, 20);
        drawText(graphics, 1, starsText, iconX + starIconWidth + spacing, y + (starIconHeight >> 1), 2, 4);
        int levelIndex;
        // levelAt is evaluated in the loop test, so levelIndex is already set for the body.
        for (int i = 0; i < levelButtons.length && (levelIndex = levelAt(i)) < 60; i++) {
            Tile button = levelButtons[i];
            int x = button.x + dragX;
            int middleX = x + (button.width >> 1);
            int middleY = button.y + (button.height >> 1);
            byte stars = levelStars[globalLevel(levelIndex)];
            // Levels are open up to and including the world's recorded unlocked index.
            boolean locked = levelIndex > Progress.unlockedLevels[world];
            if (locked) {
                graphics.drawImage(levelButtonLocked, x, button.y, 20);
            } else if (stars == 3) {
                graphics.drawImage(levelButtonComplete, x, button.y, 20);
            } else {
                graphics.drawImage(levelButton, x, button.y, 20);
                for (int star = 0; star < 3; star++) {
                    int starX;
                    if (star == 0) {
                        starX = middleX - smallStarWidth;
                    } else if (star == 1) {
                        starX = middleX;
                    } else {
                        starX = middleX + smallStarWidth;
                    }
                    graphics.drawImage(stars >= star + 1 ? smallStarFull : smallStarEmpty, starX,
                            middleY + (button.height >> 2), 3);
                }
            }
            drawText(graphics, 1, String.valueOf(levelIndex + 1), middleX, middleY - (locked ? 0 : button.height >> 2),
                    2, 1);
        }
    }

    /**
     * Wraps each help paragraph on first use and joins them into one list with a blank line
     * between paragraphs. Example: paragraphs of 3 and 2 lines give count 7 and an array of 6. The
     * gap at index 3 is left null by the copies and then set to an empty string.
     */
    private void drawHelp(Graphics graphics) {
        if (helpLines == null) {
            int count = 0;
            helpParagraphs = new String[helpTexts.length][];
            for (int i = 0; i < helpParagraphs.length; i++) {
                helpParagraphs[i] = wrapText(helpTexts[i], 1, dialogWidth - (padding << 1));
                count += helpParagraphs[i].length + 1;
            }
            // paragraphs are separated by one empty line
            helpLines = new String[count - 1];
            int position = 0;
            for (int i = 0; i < helpParagraphs.length; i++) {
                System.arraycopy(helpParagraphs[i], 0, helpLines, position, helpParagraphs[i].length);
                position += helpParagraphs[i].length + 1;
            }
            for (int i = 0; i < helpLines.length; i++) {
                if (helpLines[i] == null) {
                    helpLines[i] = "";
                }
            }
        }
        drawDialog(graphics, helpTitle, helpLines);
    }

    /**
     * Draws every block image centred across its rectangle, the dragged one offset by the drag. A
     * horizontal block (width at least height) is bottom-anchored on its single row, so a taller
     * image extends upward. A vertical block is centred on its height.
     */
    private void drawBlocks(Graphics graphics) {
        for (int i = 0; i < blocks.length; i++) {
            Tile block = blocks[i];
            Tile rect = blockRects[i];
            int offsetY;
            int anchor;
            if (block.width >= block.height) {
                offsetY = cellSize;
                anchor = 32;
            } else {
                offsetY = block.height * cellSize >> 1;
                anchor = 2;
            }
            if (block.isSame(selectedBlock)) {
                graphics.drawImage(blockImages[block.id], rect.x + (block.width * cellSize >> 1) + dragX,
                        rect.y + offsetY + dragY, anchor | 1);
            } else {
                graphics.drawImage(blockImages[block.id], rect.x + (block.width * cellSize >> 1), rect.y + offsetY,
                        anchor | 1);
            }
        }
        // startLevel clears hintMode, and the hint button sets it only after startLevel returns,
        // so the first hint is shown from the first board draw instead.
        if (!firstFrameDrawn) {
            if (hintMode) {
                showNextHint();
            }
            firstFrameDrawn = true;
        }
    }

    /**
     * Draws the result panel with three star slots, the middle one large, and fills them in turn.
     * Slot i fills once timer reaches 15*(i+1), and timer grows by one per draw only up to 15
     * times the stars earned. With two stars the timer stops at 30, so the third slot stays empty.
     * Each slot spawns 30 particles once as it fills. Moves, par, best and the result buttons
     * follow.
     */
    private void drawResult(Graphics graphics) {
        drawPattern(graphics);
        graphics.drawImage(resultPanel, centerX, centerY, 3);
        // Half the big star plus half a small one puts the side stars edge to edge with the middle
        // one.
        int starSpacing = (resultBigStarWidth >> 1) + (resultStarWidth >> 1);
        for (int i = 0; i < 3; i++) {
            int x;
            if (i == 0) {
                x = centerX - starSpacing;
            } else if (i == 1) {
                x = centerX;
            } else {
                x = centerX + starSpacing;
            }
            int y = resultY + resultHeaderHeight - padding;
            graphics.drawImage(i == 1 ? resultBigStarEmpty : resultStarEmpty, x, y, 33);
            if (timer >= (i + 1) * 15) {
                graphics.drawImage(i == 1 ? resultBigStarFull : resultStarFull, x, y, 33);
                if (!resultStarsShown[i]) {
                    for (int particle = 0; particle < 30; particle++) {
                        particles.spawn(x, y, RandomUtil.random(15), RandomUtil.random(15), RandomUtil.random(20),
                                RandomUtil.random(20), ResourceManager.createSprite(particleImage, 1, 1), 0,
                                RandomUtil.random(25));
                    }
                    resultStarsShown[i] = true;
                }
            }
        }
        // Counting here ties the star animation to paint calls rather than to elapsed time.
        if (timer < earnedStars * 15) {
            timer++;
        }
        int lineHeight = fontHeight(1);
        drawText(graphics, 1, completedTitle, centerX, resultY + padding, 16, 1);
        drawText(graphics, 1, new StringBuffer().append(movesLabel).append(": ").append(moves).toString(), centerX,
                resultTextY - lineHeight, 2, 1);
        drawText(graphics, 1, new StringBuffer().append(parLabel).append(": ").append(parMoves).toString(), centerX,
                resultTextY, 2, 1);
        drawText(graphics, 1, new StringBuffer().append(bestLabel).append(": ").append(bestMoves).toString(), centerX,
                resultTextY + lineHeight, 2, 1);
        for (int i = 0; i < resultButtons.length; i++) {
            Tile button = resultButtons[i];
            int id = resultButtonIds[i];
            buttonSprite.setFrame(pressed == id ? id + 9 : id);
            buttonSprite.setPosition(button.x, button.y);
            buttonSprite.paint(graphics);
        }
    }

    /**
     * Draws the bar, then each occupied slot's button with its id as sprite frame, or id + 9 while
     * pressed. During play with no dialog, the hint button also gets a badge with the number of
     * hints left.
     */
    private void drawBottomBar(Graphics graphics) {
        drawBar(graphics, bottomBarSprite, bottomBarY);
        for (int i = 0; i < bottomButtonIds.length; i++) {
            Tile button = bottomButtons[i];
            int id;
            if ((id = bottomButtonIds[i]) != -1) {
                if (state == 2 && dialog == 0 && id == 1) {
                    graphics.drawImage(hintBadge, hintBadgeX, hintBadgeY, 3);
                    drawText(graphics, 0, String.valueOf(Progress.hints), hintBadgeX, hintBadgeY, 2, 1);
                }
                buttonSprite.setFrame(pressed == id ? id + 9 : id);
                buttonSprite.setPosition(button.x, button.y);
                buttonSprite.paint(graphics);
            }
        }
    }

    /**
     * Lays barSegments copies of the sprite side by side from barX at height y, with end frames 0
     * and 2 and frame 1 between.
     */
    private void drawBar(Graphics graphics, Sprite sprite, int y) {
        for (int i = 0; i < barSegments; i++) {
            if (i == 0) {
                sprite.setFrame(0);
            } else if (i == barSegments - 1) {
                sprite.setFrame(2);
            } else {
                sprite.setFrame(1);
            }
            sprite.setPosition(barX + i * barSegmentWidth, y);
            sprite.paint(graphics);
        }
    }

    /**
     * Moves the selected block one cell: direction 0 up (row x - 1), 1 right, 2 down, 3 left. Tile
     * x holds the row and y the column. The cell in front must be inside the board and empty; it
     * takes the block and the trailing cell is cleared, keeping grid in step with the block. A
     * blocked step changes nothing, but the rectangle is still rebuilt.
     */
    private void moveSelected(int direction) {
        if (!canMove(direction)) {
            return;
        }
        switch (direction) {
            case 0:
                {
                    // The target index is computed before the bounds test, but grid is read only
                    // after the test passes, thanks to the short-circuit.
                    int target = cellIndex(selectedBlock.x - 1, selectedBlock.y);
                    if (selectedBlock.x > 0 && grid[target] == null) {
                        grid[target] = selectedBlock;
                        grid[cellIndex(selectedBlock.x + selectedBlock.height - 1, selectedBlock.y)] = null;
                        selectedBlock.x--;
                    }
                    break;
                }
            case 1:
                {
                    int target = cellIndex(selectedBlock.x, selectedBlock.y + selectedBlock.width);
                    if (selectedBlock.y + selectedBlock.width < gridSize && grid[target] == null) {
                        grid[target] = selectedBlock;
                        grid[cellIndex(selectedBlock.x, selectedBlock.y)] = null;
                        selectedBlock.y++;
                    }
                    break;
                }
            case 2:
                {
                    int target = cellIndex(selectedBlock.x + selectedBlock.height, selectedBlock.y);
                    if (selectedBlock.x + selectedBlock.height < gridSize && grid[target] == null) {
                        grid[target] = selectedBlock;
                        grid[cellIndex(selectedBlock.x, selectedBlock.y)] = null;
                        selectedBlock.x++;
                    }
                    break;
                }
            case 3:
                {
                    int target = cellIndex(selectedBlock.x, selectedBlock.y - 1);
                    if (selectedBlock.y > 0 && grid[target] == null) {
                        grid[target] = selectedBlock;
                        grid[cellIndex(selectedBlock.x, selectedBlock.y + selectedBlock.width - 1)] = null;
                        selectedBlock.y--;
                    }
                    break;
                }
            default:
                break;
        }
        blockRects[selectedBlock.id] = toScreenRect(selectedBlock);
    }

    /**
     * Allows a block to move only along its long axis: up and down (0, 2) when height is at least
     * width, left and right (1, 3) when width is at least height.
     */
    private boolean canMove(int direction) {
        if (direction != 3 && direction != 1) {
            if (selectedBlock.height >= selectedBlock.width) {
                return true;
            }
            return false;
        }
        if (selectedBlock.width >= selectedBlock.height) {
            return true;
        }
        return false;
    }

    /**
     * Flips the sound flag, calls Progress.save and applies the new setting at once.
     */
    private void toggleSound() {
        soundOn = !soundOn;
        Progress.save();
        applySound();
    }

    private static void stopSound() {
        Display.sound.setMusicEnabled(false);
        Display.sound.setEffectsEnabled(false);
        Display.sound.stop();
    }

    /**
     * When soundOn, enables music and effects and restarts playback, clearing resumeSound.
     * Otherwise stops all sound.
     */
    private void applySound() {
        if (soundOn) {
            Display.sound.setMusicEnabled(true);
            Display.sound.setEffectsEnabled(true);
            Display.sound.stop();
            Display.sound.prepare();
            Display.sound.play(0, -1);
            resumeSound = false;
            return;
        }
        stopSound();
    }

    /**
     * Records the touch origin and what lies under it without acting yet: buttons set pressed, a
     * board block becomes selectedBlock. Which buttons are tested depends on state, subState and
     * dialog. The bottom bar is tried last, only when nothing matched and the result dialog is
     * closed. pointerReleased performs the action.
     */
    public final void pointerPressed(int x, int y) {
        // The first touch after suspend or pause reapplies the sound setting.
        if (resumeSound) {
            applySound();
        }
        this.pressX = x;
        this.pressY = y;
        if (state == 0 && subState == 1) {
            for (int i = 0; i < 6; i++) {
                if (languageButtons[i].contains(x, y)) {
                    pressed = i;
                    break;
                }
            }
        } else if (state == 1 && dialog == 0) {
            switch (subState) {
                case 0:
                    for (int i = 0; i < mainMenuButtons.length; i++) {
                        if (mainMenuButtons[i].contains(x, y)) {
                            pressed = i + 9;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < worldButtons.length; i++) {
                        // Touches on locked worlds are ignored.
                        if (worldButtons[i].contains(x, y) && i <= unlockedWorlds) {
                            pressed = i + 12;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < optionsButtons.length; i++) {
                        if (optionsButtons[i].contains(x, y)) {
                            pressed = i + 16;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (state == 2) {
            if (dialog == 0) {
                if (isPlaying()) {
                    for (int i = 0; i < blockRects.length; i++) {
                        if (blockRects[i].contains(x, y)) {
                            select(blocks[i]);
                            // limits of the drag along the free cells of the block's row or column
                            if (selectedBlock.width == 1) {
                                // A vertical block scans up from the cell above it and down from
                                // the cell below it to the first occupied cell or edge, and their
                                // screen y bounds the drag. Example on a 6-cell board: block in
                                // rows 2-3 with row 0 occupied gives minY at row 1 and maxY at row
                                // 6, the bottom edge.
                                for (int row = selectedBlock.x - 1; row >= -1; row--) {
                                    if (row == -1 || grid[cellIndex(row, selectedBlock.y)] != null) {
                                        minY = toScreenRect(new Tile(row + 1, selectedBlock.y, 0, 0)).y;
                                        break;
                                    }
                                }
                                for (int row = selectedBlock.x + selectedBlock.height; row <= gridSize; row++) {
                                    if (row == gridSize || grid[cellIndex(row, selectedBlock.y)] != null) {
                                        maxY = toScreenRect(new Tile(row, selectedBlock.y, 0, 0)).y;
                                        break;
                                    }
                                }
                            }
                            // The same scan runs along the row for a horizontal block, bounding
                            // screen x.
                            if (selectedBlock.height == 1) {
                                for (int column = selectedBlock.y - 1; column >= -1; column--) {
                                    if (column == -1 || grid[cellIndex(selectedBlock.x, column)] != null) {
                                        minX = toScreenRect(new Tile(selectedBlock.x, column + 1, 0, 0)).x;
                                        break;
                                    }
                                }
                                for (int column = selectedBlock.y + selectedBlock.width; column <= gridSize; column++) {
                                    if (column == gridSize || grid[cellIndex(selectedBlock.x, column)] != null) {
                                        maxX = toScreenRect(new Tile(selectedBlock.x, column, 0, 0)).x;
                                        break;
                                    }
                                }
                            }
                            // A new drag starts from zero offset.
                            dragY = 0;
                            dragX = 0;
                            return;
                        }
                    }
                }
            } else if (dialog == 4) {
                for (int i = 0; i < pauseButtons.length; i++) {
                    if (pauseButtons[i].contains(x, y)) {
                        pressed = i + 9;
                    }
                }
            } else if (dialog == 5) {
                for (int i = 0; i < resultButtonIds.length; i++) {
                    int id = resultButtonIds[i];
                    Tile button = resultButtons[i];
                    if (id != -1 && button != null && button.contains(x, y)) {
                        pressed = id;
                        return;
                    }
                }
            }
        }
        if (pressed == -1 && dialog != 5) {
            for (int i = 0; i < bottomButtonIds.length; i++) {
                int id = bottomButtonIds[i];
                Tile button = bottomButtons[i];
                if (id != -1 && button != null && button.contains(x, y)) {
                    // Undo (id 8) during play needs a recorded move and is refused in hint mode. A
                    // refused press leaves pressed at -1, so its release does nothing.
                    if (state == 2 && dialog == 0 && id == 8) {
                        // undo needs at least one move outside of hint mode
                        if (!(isPlaying() && !hintMode && undoCount > 0)) {
                            return;
                        }
                    }
                    if (id == 1) {
                        // Hint (id 1) needs a hint in stock, hint mode off, and the board, pause
                        // or result view.
                        if (!(state == 2 && Progress.hints > 0 && !hintMode
                                && (isPlaying() || dialog == 5 || dialog == 4))) {
                            return;
                        }
                    }
                    pressed = id;
                    return;
                }
            }
        }
    }

    /**
     * Follows a drag in one of three modes: swiping the level pages, scrolling the help text, or
     * sliding the selected block within the bounds found at press.
     */
    public final void pointerDragged(int x, int y) {
        // Only drags between the world bar and the bottom bar swipe pages.
        if (state == 1 && subState == 2 && y > (spacing << 1) + worldBarHeight && y < bottomBarY) {
            int delta = x - pressX;
            int distance = Math.abs(delta);
            boolean growing = distance > Math.abs(dragX);
            // The page follows the finger after 5 pixels. It cannot move right on the first page
            // or left on the last.
            if (distance > 5 && (page != 0 || delta < 0) && (page != pageCount - 1 || delta > 0)) {
                dragX = delta;
            }
            // While the swipe lengthens, release will turn the page: a rightward drag goes back a
            // page, a leftward one forward. Pulling back toward the start cancels the turn.
            if (growing && dragX != 0) {
                pageDelta = dragX > 0 ? -1 : 1;
                return;
            }
            pageDelta = 0;
            return;
        }
        if (dialog == 2) {
            int delta;
            // The text moves down only while it sits above its start (dragY < 0), and up only
            // while lines remain hidden below the text area.
            if ((delta = y - pressY) > 0 && dragY < 0 || delta < 0 && helpLines.length * fontHeight(1) - dialogTextHeight > -dragY) {
                dragY = scrollY + delta;
            }
            return;
        }
        if (selectedBlock != null) {
            int deltaX = x - pressX;
            int deltaY = y - pressY;
            int horizontal = deltaX > 0 ? 1 : 3;
            int vertical = deltaY > 0 ? 2 : 0;
            Tile rect = blockRects[selectedBlock.id];
            // The larger component picks the axis. The block follows only if it may move that way
            // and its rectangle stays within the press-time bounds; otherwise the last accepted
            // offset stays.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (canMove(horizontal) && rect.x + deltaX >= minX && rect.x + rect.width + deltaX <= maxX) {
                    dragX = deltaX;
                    dragY = 0;
                    return;
                }
            } else if (canMove(vertical) && rect.y + deltaY >= minY && rect.y + rect.height + deltaY <= maxY) {
                dragX = 0;
                dragY = deltaY;
            }
        }
    }

    /**
     * Completes the gesture begun at press. A selected block moves by whole cells and may finish
     * the level. Otherwise a held button's action runs and pressed is cleared. Failing both, a tap
     * shortens the title or splash wait, ends a page swipe or opens a level, or the help scroll
     * position is kept.
     */
    public final void pointerReleased(int x, int y) {
        int direction = 4;
        if (selectedBlock != null) {
            int steps = 0;
            int distanceX = Math.abs(dragX);
            int distanceY = Math.abs(dragY);
            // Steps count from a quarter cell. With cellSize 24 the threshold is 6: a 30-pixel
            // drag gives 1 + 24/24 = 2 steps, 29 gives 1, and 5 gives none.
            int threshold = cellSize >> 2;
            if (distanceX >= threshold) {
                steps = 1 + (distanceX - threshold) / cellSize;
                direction = dragX > 0 ? 1 : 3;
            } else if (distanceY >= threshold) {
                steps = 1 + (distanceY - threshold) / cellSize;
                direction = dragY > 0 ? 2 : 0;
            }
            // Outside hint mode any drag of a quarter cell counts. In hint mode only the hinted
            // block, direction and step count are accepted, and the next hint then appears.
            // Hint-mode moves are counted but not stacked for undo. The press-time bounds keep
            // steps within the free cells.
            if (!hintMode && steps > 0 || hintMode && selectedBlock.isSame(hintBlock) && direction == hintDirection && steps == hintSteps) {
                for (int i = 0; i < steps; i++) {
                    moveSelected(direction);
                }
                if (hintMode) {
                    showNextHint();
                } else {
                    // A full undo stack is copied into arrays 15 entries longer.
                    if (undoBlocks.length == undoCount) {
                        Tile[] grownBlocks = new Tile[undoBlocks.length + 15];
                        int[] grownDirections = new int[undoDirections.length + 15];
                        int[] grownSteps = new int[undoSteps.length + 15];
                        for (int i = 0; i < undoBlocks.length; i++) {
                            grownBlocks[i] = undoBlocks[i];
                            grownDirections[i] = undoDirections[i];
                            grownSteps[i] = undoSteps[i];
                        }
                        undoBlocks = grownBlocks;
                        undoDirections = grownDirections;
                        undoSteps = grownSteps;
                    }
                    undoBlocks[undoCount] = selectedBlock;
                    // Storing the reverse direction lets undo replay the same steps backwards.
                    undoDirections[undoCount] = OPPOSITE_DIRECTION[direction];
                    undoSteps[undoCount++] = steps;
                }
                moves++;
            }
            // the key block has reached the exit
            if (selectedBlock.isSame(keyBlock) && selectedBlock.x == 2 && selectedBlock.y + selectedBlock.width == gridSize) {
                // This check runs after every release with a block selected, so it also catches a
                // key block already at the exit.
                boolean save = false;
                int index = globalLevel(level);
                short unlocked = Progress.unlockedLevels[world];
                // Solving the highest open level opens the next one, up to the world's level 59.
                if (level == unlocked && level < 59) {
                    Progress.unlockedLevels[world] = (short) (unlocked + 1);
                    save = true;
                }
                // A bestMoves of 0 marks a level never solved before.
                if (moves < bestMoves || bestMoves == 0) {
                    bestMoves = moves;
                    Progress.bestMoves[index] = moves;
                    save = true;
                }
                // With par 12: 12 moves or fewer earn 3 stars, 13 to 15 earn 2, more earn 1.
                if (moves <= parMoves) {
                    earnedStars = 3;
                } else if (moves <= goodMoves) {
                    earnedStars = 2;
                } else {
                    earnedStars = 1;
                }
                // Only an improvement changes the totals. The gain goes to the world and the grand
                // total, which may open another world.
                if (earnedStars > levelStars[index]) {
                    worldStars[world] += earnedStars - levelStars[index];
                    worldStars[4] += earnedStars - levelStars[index];
                    levelStars[index] = earnedStars;
                    unlockedWorlds = worldStars[4] / 180;
                }
                int current = level;
                // every fifth level rewards one hint
                if (current > 0 && (current + 1) % 5 == 0 && !Progress.hintRewards[globalLevel(current + 1) / 5 - 1]) {
                    // The reward flag for this block of five levels stops a replay from paying
                    // twice. For world 1 level 9, index 69 maps to entry 70/5 - 1 = 13.
                    Progress.hints++;
                    Progress.hintRewards[(index + 1) / 5 - 1] = true;
                    save = true;
                }
                // All progress changes of this solve are saved at once.
                if (save) {
                    Progress.save();
                }
                // Clears the result animation state before the dialog opens.
                resultStarsShown = new boolean[3];
                particles.clear();
                showDialog(5);
            }
            select((Tile) null);
            dragY = 0;
            dragX = 0;
            return;
        }
        // Ids are decoded from the highest range down, and the range base is subtracted before
        // use.
        if (pressed != -1) {
            if (state == 0 && subState == 1) {
                // The flag's index selects the language folder, then the sound question loads
                // texts from it.
                ResourceManager.languagePath = new StringBuffer().append("/lang/").append(ResourceManager.languages[pressed]).toString();
                setState(0, 2);
            } else if (pressed >= 16) {
                pressed -= 16;
                if (pressed == 0) {
                    toggleSound();
                } else {
                    showDialog(2);
                }
            } else if (pressed >= 12) {
                // World buttons are ids 12 to 15, so this yields worlds 0 to 3.
                world = pressed - 9 - 3;
                setState(1, 2);
            } else if (pressed >= 9) {
                pressed -= 9;
                // In play, ids 9 to 11 are the pause menu: sound, help, main menu. Elsewhere they
                // are the main menu: play, worlds, options.
                if (state == 2) {
                    if (pressed == 0) {
                        toggleSound();
                    } else if (pressed == 1) {
                        showDialog(2);
                    } else {
                        setState(1, 0);
                    }
                } else if (pressed == 0) {
                    // Play opens the highest unlocked level of the highest open world; the clamp
                    // keeps world 3 when unlockedWorlds reaches 4.
                    world = Math.min(unlockedWorlds, worldButtons.length - 1);
                    startLevel(Progress.unlockedLevels[world]);
                } else if (pressed == 1) {
                    setState(1, 1);
                } else {
                    setState(1, 3);
                }
            } else {
                switch (pressed) {
                    // In the menus this opens the exit question; elsewhere it returns to the main
                    // menu.
                    case 0:
                        if (state == 1) {
                            showDialog(3);
                            break;
                        }
                        setState(1, 0);
                        break;
                    case 1:
                        // Restarts the level from its start layout, spends one hint and reads
                        // hints from index 1. Hint mode is set after startLevel because startLevel
                        // clears it.
                        startLevel(level);
                        Progress.hints--;
                        Progress.save();
                        hintIndex = 1;
                        hintMode = true;
                        break;
                    case 2:
                        // In the sound question this turns sound off; in the exit question it
                        // closes the dialog.
                        if (dialog == 1) {
                            if (soundOn) {
                                toggleSound();
                            }
                            applySound();
                            setState(0, 3);
                            break;
                        }
                        showDialog(0);
                        break;
                    case 3:
                        // In the sound question this turns sound on; in the exit question it ends
                        // the program.
                        if (dialog == 1) {
                            if (!soundOn) {
                                toggleSound();
                            }
                            applySound();
                            setState(0, 3);
                            break;
                        }
                        GameMain.quit();
                        break;
                    case 4:
                        showDialog(4);
                        break;
                    case 5:
                        startLevel(level);
                        break;
                    case 6:
                        setState(1, 2);
                        break;
                    case 7:
                        startLevel(level + 1);
                        break;
                    case 8:
                        // Back or undo, by context. Help returns to pause in play or to no dialog
                        // in menus, and pause closes. Menus go back one screen. In play it pops
                        // the last move, replays its reverse steps and takes one off the move
                        // count.
                        if (dialog == 2) {
                            showDialog(state == 2 ? 4 : 0);
                            break;
                        }
                        if (dialog == 4) {
                            showDialog(0);
                            break;
                        }
                        if (state == 1) {
                            if (subState == 2) {
                                setState(1, 1);
                                break;
                            }
                            if (subState != 1 && subState != 3) {
                                break;
                            }
                            setState(1, 0);
                            break;
                        }
                        if (state == 2) {
                            if (undoCount > 0) {
                                Tile block = undoBlocks[--undoCount];
                                int undoDirection = undoDirections[undoCount];
                                int undoStepCount = undoSteps[undoCount];
                                select(block);
                                for (int i = 0; i < undoStepCount; i++) {
                                    moveSelected(undoDirection);
                                }
                                select((Tile) null);
                                moves--;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            pressed = -1;
            return;
        }
        if (state == 0) {
            // With nothing pressed, a tap on the title or splash cuts the remaining wait to 100
            // ms.
            if ((subState == 0 || subState == 3) && timer < 2900) {
                timer = 2900;
                return;
            }
        } else {
            if (state == 1 && subState == 2) {
                if (pageDelta != 0) {
                    page += pageDelta;
                    pageDelta = 0;
                } else if (Math.abs(pressX - x) <= 5) {
                    for (int i = 0; i < levelButtons.length; i++) {
                        int levelIndex = levelAt(i);
                        if (levelButtons[i].contains(x, y) && levelIndex <= Progress.unlockedLevels[world]) {
                            startLevel(levelIndex);
                            break;
                        }
                    }
                }
                dragX = 0;
                return;
            }
            if (dialog == 2) {
                // Keeps the scroll offset so the next help drag starts from it.
                scrollY = dragY;
            }
        }
    }

    /**
     * Converts a grid position to a screen rectangle: column (y) maps to screen x and row (x) to
     * screen y. The board's top-left corner sits half the board left of boardX less half
     * boardOffset, and half the board above boardY. Zero width or height gives a zero-size
     * rectangle, used to locate a cell corner. Example: cellSize 24, gridSize 6, boardX 124,
     * boardOffset 8, column 2 gives x = 124 - 4 - 72 + 48 = 96.
     */
    private Tile toScreenRect(Tile block) {
        int rectWidth = 0;
        int rectHeight = 0;
        int cell = cellSize;
        if (block.width != 0 && block.height != 0) {
            rectWidth = block.width * cell;
            rectHeight = block.height * cell;
        }
        return new Tile(boardX - (boardOffset >> 1) - (gridSize * cell >> 1) + block.y * cell,
                boardY - (gridSize * cell >> 1) + block.x * cell, rectWidth, rectHeight);
    }

    private void select(Tile block) {
        if (block == null) {
            this.selectedBlock = null;
            return;
        }
        this.selectedBlock = block;
    }

    /**
     * Begins at the title screen; entering it also loads saved progress, level offsets and stars.
     */
    public final void start() {
        setState(0, 0);
    }

    /**
     * Stops sound, pauses a game in progress, and marks sound to be reapplied on the next touch.
     */
    public final void suspend() {
        stopSound();
        if (state == 2 && dialog == 0) {
            showDialog(4);
        }
        resumeSound = true;
    }

    /**
     * Pauses a game in progress and marks sound to be reapplied on the next touch, leaving
     * playback as it is.
     */
    public final void pause() {
        if (state == 2 && dialog == 0) {
            showDialog(4);
        }
        resumeSound = true;
    }

    // start offsets of the records in the first 240 entries, end offsets in the last 240
    private int[] readOffsets(String path) {
        // Reads the whole resource as text; the offsets count characters. A record is a run of
        // digits, and any non-digit ends it.
        InputStream stream = getClass().getResourceAsStream(path);
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int available;
            char[] chars = new char[available = stream.available()];
            reader.read(chars, 0, available);
            reader.close();
            int count = 0;
            int[] offsets;
            (offsets = new int[480])[0] = 0;
            // The first record is assumed to start at offset 0. The first non-digit after a run
            // stores the run's last index at 240 + count; the next digit stores the following
            // start. "12 34\n" gives starts 0 and 3 and ends 1 and 4. A final record with no
            // trailing non-digit gets no end.
            boolean separator = false;
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                boolean digit = c >= '0' && c <= '9';
                if (!digit && !separator) {
                    separator = true;
                    offsets[240 + count++] = i - 1;
                } else if (digit && separator) {
                    separator = false;
                    offsets[count] = i;
                }
            }
            return offsets;
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Skips to the record's start and reads from start to end inclusive, turning each digit char
     * into its value 0 to 9. levels selects the /Levels.dat offsets, otherwise the /Hints.dat
     * ones. Start 10 and end 14 read 5 chars.
     */
    private byte[] readRecord(String path, int index, boolean levels) {
        InputStream stream = getClass().getResourceAsStream(path);
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int start = levels ? levelOffsets[index] : hintOffsets[index];
            int length;
            char[] chars = new char[length = (levels ? levelOffsets[index + 240] : hintOffsets[index + 240]) - start + 1];
            byte[] digits = new byte[length];
            reader.skip(start);
            reader.read(chars, 0, length);
            reader.close();
            for (int i = 0; i < chars.length; i++) {
                digits[i] = (byte) (chars[i] - 48);
            }
            return digits;
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Rebuilds each solved level's stars from its saved best and its par, record digits 1 and 2,
     * with the same thresholds as pointerReleased. Levels with a best of 0 keep 0 stars. The
     * reader only moves forward: it skips from the end of the last read record to the next needed
     * start.
     */
    private byte[] loadStars() {
        InputStream stream = getClass().getResourceAsStream("/Levels.dat");
        try {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            char[] record = new char[3];
            byte[] stars = new byte[240];
            int position = 0;
            for (int i = 0; i < 240; i++) {
                short best;
                if ((best = Progress.bestMoves[i]) != 0) {
                    reader.skip(levelOffsets[i] - position);
                    reader.read(record, 0, 3);
                    position = levelOffsets[i] + 3;
                    int par;
                    int good = (par = (record[1] - 48) * 10 + (record[2] - 48)) + 3;
                    if (best <= par) {
                        stars[i] = 3;
                    } else if (best <= good) {
                        stars[i] = 2;
                    } else {
                        stars[i] = 1;
                    }
                }
            }
            reader.close();
            return stars;
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Swaps the menu images for the board, HUD and result images when play begins. The first call
     * also lays out the HUD stars, board centre, result panel, pause menu and hint badge. It
     * relies on setState having already set the play bottom buttons, with the hint in slot 1.
     */
    private void loadGameResources() {
        worldButtonComplete = null;
        worldButtonLocked = null;
        worldButtonPressed = null;
        worldButton = null;
        header = null;
        levelButtonLocked = null;
        levelButtonComplete = null;
        levelButton = null;
        smallStarFull = null;
        smallStarEmpty = null;
        worldLockIcon = null;
        worldStarIconComplete = null;
        worldStarIcon = null;
        starIcon = null;
        worldBarSprite = null;
        ResourceManager.loadImages(new int[]{6, 8, 9, 24, 25, 26, 27, 28, 29, 30, 31, 32});
        boardImage = ResourceManager.images[6];
        particleImage = ResourceManager.images[8];
        hintBadge = ResourceManager.images[9];
        hudStarEmpty = ResourceManager.images[24];
        hudStarFull = ResourceManager.images[25];
        hudBigStarEmpty = ResourceManager.images[26];
        hudBigStarFull = ResourceManager.images[27];
        resultPanel = ResourceManager.images[28];
        resultStarEmpty = ResourceManager.images[29];
        resultStarFull = ResourceManager.images[30];
        resultBigStarEmpty = ResourceManager.images[31];
        resultBigStarFull = ResourceManager.images[32];
        if (height <= 432 || height > 480 && height <= 696) {
            ResourceManager.loadImage(7);
            boardDecor = ResourceManager.images[7];
        }
        ResourceManager.loadSprites(new int[]{6, 7, 8, 9, 3});
        hintArrowSmall = ResourceManager.sprites[6];
        hintArrowLarge = ResourceManager.sprites[7];
        hintTargetSmall = ResourceManager.sprites[8];
        hintTargetLarge = ResourceManager.sprites[9];
        hudBarSprite = ResourceManager.sprites[3];
        if (!layoutDone[2]) {
            resultWidth = resultPanel.getWidth();
            resultHeight = resultPanel.getHeight();
            resultStarWidth = resultStarFull.getWidth();
            resultBigStarWidth = resultBigStarFull.getWidth();
            resultY = centerY - (resultHeight >> 1);
            Tile hintButton = null;
            for (int i = 0; i < bottomButtonIds.length; i++) {
                if (bottomButtonIds[i] == 1) {
                    hintButton = bottomButtons[i];
                }
            }
            if (hintButton != null) {
                // The badge sits just right of the hint button, level with its top.
                hintBadgeX = hintButton.x + hintButton.width + (hintBadge.getWidth() >> 1);
                hintBadgeY = hintButton.y + (hintBadge.getHeight() >> 1);
            }
            int starWidth = hudStarFull.getWidth();
            int bigStarWidth = hudBigStarFull.getWidth();
            int barHeight = hudBarSprite.getHeight();
            int starSpacing = (bigStarWidth >> 1) + starWidth;
            hudCenterStarX = centerX;
            // The HUD centre line lies midway in the bar between its top and bottom insets.
            hudCenterY = hudTop + (barHeight - hudBottom - hudTop >> 1);
            hudLeftStarX = centerX - starSpacing;
            // The side stars' bottoms line up with the big star's bottom.
            hudSideStarY = hudCenterY + (hudBigStarFull.getHeight() >> 1) - hudStarFull.getHeight();
            hudRightStarX = centerX + starSpacing;
            hudRightStarY = hudSideStarY;
            if (height <= 208) {
                hudCenterStarX -= 4;
                hudRightStarX -= 6;
            }
            boardX = centerX + (boardOffset >> 1);
            // The board is centred between the HUD bar and the bottom bar.
            boardY = barHeight + (bottomBarY - barHeight >> 1);
            boardDecorX = boardX + (boardImage.getWidth() >> 1);
            boardDecorY = boardY - (boardImage.getHeight() >> 1);
            int menuWidth = pauseSegments * segmentWidth;
            int buttonHeight = menuButtonSprite.getHeight();
            // Three pause rows are centred in the dialog's text area.
            int top = dialogY + titleHeight + spacing + ((dialogTextHeight >> 1) - (3 * (buttonHeight + buttonGap) - buttonGap >> 1));
            for (int i = 0; i < pauseButtons.length; i++) {
                pauseButtons[i] = new Tile(centerX - (menuWidth >> 1), top + i * (buttonHeight + buttonGap), menuWidth, buttonHeight);
            }
            layoutDone[2] = true;
        }
        ResourceManager.clearImages();
        ResourceManager.clearSprites();
    }

    /**
     * Builds a level from its /Levels.dat record. Digits 1-2 are par; digits from index 3 are the
     * cells row by row, and their count (25, 36 or 49) gives the board size. Cell codes: 0 empty,
     * 1 horizontal two-cell, 3 horizontal three-cell, 2 vertical two-cell, any other vertical
     * three-cell, 9 the horizontal two-cell key block. Each block is placed at its top-left cell
     * and marked in every cell it covers. It ends by entering state 2, which builds the
     * rectangles.
     */
    private void startLevel(int level) {
        busy = true;
        firstFrameDrawn = false;
        hintMode = false;
        int index = globalLevel(level);
        // Replaying the same level during play keeps the loaded block images; any other start
        // reloads them.
        boolean reloadImages = !(this.state == 2 && index == globalLevel(this.level));
        this.level = level;
        undoCount = 0;
        earnedStars = 0;
        moves = 0;
        bestMoves = Progress.bestMoves[index];
        undoBlocks = new Tile[15];
        undoDirections = new int[15];
        undoSteps = new int[15];
        byte[] data = readRecord("/Levels.dat", index, true);
        int nextId = 0;
        int position = 0;
        int blockCount = 0;
        int row = 0;
        int column = 0;
        // Digits 1 and 5 give par 15, so up to 18 moves still earn two stars.
        parMoves = data[1] * 10 + data[2];
        goodMoves = parMoves + 3;
        for (int i = 3; i < data.length; i++) {
            if (data[i] != 0) {
                blockCount++;
            }
        }
        for (int size = 5; size <= 7; size++) {
            if (size * size == data.length - 3) {
                gridSize = size;
                break;
            }
        }
        blocks = new Tile[blockCount];
        grid = new Tile[data.length - 3];
        for (int i = 3; i < data.length; i++) {
            byte type;
            if ((type = data[i]) != 0) {
                boolean key;
                if (type == 9) {
                    type = 1;
                    key = true;
                } else {
                    key = false;
                }
                int blockWidth;
                int blockHeight;
                if (type != 1 && type != 3) {
                    blockWidth = 1;
                    blockHeight = type == 2 ? 2 : 3;
                } else {
                    blockWidth = type == 1 ? 2 : 3;
                    blockHeight = 1;
                }
                Tile block;
                (block = new Tile(row, column, blockWidth, blockHeight)).id = nextId++;
                // cell keeps the block's starting position and moves never update it; hints
                // identify blocks by it.
                block.cell = position;
                blocks[block.id] = block;
                // Horizontal blocks cover cells to the right of their origin, vertical ones cells
                // below.
                if (blockWidth >= blockHeight) {
                    for (int k = 0; k < blockWidth; k++) {
                        grid[cellIndex(row, column + k)] = block;
                    }
                } else {
                    for (int k = 0; k < blockHeight; k++) {
                        grid[cellIndex(row + k, column)] = block;
                    }
                }
                if (key) {
                    keyBlock = block;
                }
            }
            column++;
            if (column == gridSize) {
                row++;
                column = 0;
            }
            position++;
        }
        hintData = readRecord("/Hints.dat", index, false);
        if (reloadImages) {
            int[] imageIds = {37, 36, 39, 38, 40};
            blockImages = new Image[blocks.length];
            for (int i = 0; i < blocks.length; i++) {
                Tile block;
                // The image index is vertical + area - 1: horizontal two-cell uses index 1,
                // horizontal three-cell 2, vertical two-cell 3, vertical three-cell 4. The key
                // block uses index 0.
                int vertical = (block = blocks[i]).height > block.width ? 2 : 0;
                int imageId;
                if (block.isSame(keyBlock)) {
                    imageId = imageIds[0];
                } else {
                    imageId = imageIds[vertical + block.width * block.height - 1];
                }
                ResourceManager.loadImage(imageId);
                blockImages[block.id] = ResourceManager.images[imageId];
                // Each block keeps its image in blockImages; the shared table slot is emptied
                // after it is taken.
                ResourceManager.images[imageId] = null;
            }
        }
        // busy is dropped before setState, which sets it again for its own loading.
        busy = false;
        setState(2, 0);
    }

    /**
     * Switches screen: resets the timer, closes any dialog and sets the bottom buttons for the new
     * screen, then loads what it needs. A state's resources load only when the state changes, and
     * level-independent layout runs once. busy stays set until loading ends, so update skips those
     * frames.
     */
    private void setState(int state, int subState) {
        boolean stateChanged = this.state != state;
        busy = true;
        timer = 0;
        setDialog(0, state, subState);
        this.state = state;
        this.subState = subState;
        switch (this.state) {
            case 0:
                if (stateChanged) {
                    ResourceManager.loadImages(new int[]{1, 3, 4, 2, 5, 0});
                    background = ResourceManager.images[1];
                    titleImage = ResourceManager.images[3];
                    header = ResourceManager.images[4];
                    patternImage = ResourceManager.images[2];
                    dialogImage = ResourceManager.images[5];
                    splashImage = ResourceManager.images[0];
                    ResourceManager.loadSprites(new int[]{0, 1, 4});
                    flagSprite = ResourceManager.sprites[0];
                    buttonSprite = ResourceManager.sprites[1];
                    bottomBarSprite = ResourceManager.sprites[4];
                    ResourceManager.loadFonts(new int[]{0, 1});
                    hudFont = ResourceManager.fonts[0];
                    menuFont = ResourceManager.fonts[1];
                    fonts = new TextFont[]{hudFont, menuFont};
                    // The bottom bar starts above the button height plus twice the spacing and the
                    // margin.
                    bottomBarY = height - buttonSprite.getHeight() - (spacing << 1) - bottomMargin;
                    dialogWidth = dialogImage.getWidth();
                    dialogHeight = dialogImage.getHeight();
                    dialogX = centerX - (dialogWidth >> 1);
                    dialogY = (bottomBarY >> 1) - (dialogHeight >> 1);
                    patternWidth = patternImage.getWidth();
                    patternHeight = patternImage.getHeight();
                    // Tile counts round up. A width of 240 with a 50-pixel pattern gives 4 + 1 = 5
                    // columns.
                    patternColumns = width / patternWidth + (width % patternWidth > 0 ? 1 : 0);
                    patternRows = height / patternHeight + (height % patternHeight > 0 ? 1 : 0);
                    dialogTextHeight = dialogHeight - titleHeight - spacing - padding;
                    barSegmentWidth = bottomBarSprite.getWidth();
                    barSegments = width / barSegmentWidth + (width % barSegmentWidth == 0 ? 0 : 1);
                    barX = centerX - (barSegments * barSegmentWidth >> 1);
                    // Four equal slots, each with its button centred; a 240-pixel width gives
                    // 60-pixel slots.
                    int slotWidth = width / bottomButtons.length;
                    int buttonWidth = buttonSprite.getWidth();
                    int buttonHeight = buttonSprite.getHeight();
                    for (int i = 0; i < bottomButtons.length; i++) {
                        bottomButtons[i] = new Tile(i * slotWidth + (slotWidth >> 1) - (buttonWidth >> 1),
                                height - buttonHeight - spacing, buttonWidth, buttonHeight);
                    }
                    int row = 0;
                    int flagWidth = flagSprite.getWidth();
                    int flagHeight = flagSprite.getHeight();
                    // Flags form three rows of two, centred vertically. Even slots sit left of
                    // centre, odd ones right, and an odd slot ends its row.
                    int top = centerY - (3 * (flagHeight + flagGap) - flagGap >> 1);
                    for (int i = 0; i < 6; i++) {
                        int y = top + row * (flagHeight + flagGap);
                        int x;
                        if (i % 2 == 0) {
                            x = centerX - (flagGap >> 1) - flagWidth;
                        } else {
                            x = centerX + (flagGap >> 1);
                            row++;
                        }
                        languageButtons[i] = new Tile(x, y, flagWidth, flagHeight);
                    }
                    ResourceManager.clearImages();
                    ResourceManager.clearSprites();
                    ResourceManager.clearFonts();
                }
                // The title screen loads saved progress, both offset tables and the stars, and
                // sums them per world.
                if (this.subState == 0) {
                    Progress.load();
                    levelOffsets = readOffsets("/Levels.dat");
                    hintOffsets = readOffsets("/Hints.dat");
                    levelStars = loadStars();
                    worldStars = new int[5];
                    // Levels 0-59 belong to world 0, 60-119 to world 1, 120-179 to world 2, and
                    // 180-239 to world 3.
                    for (int i = 0; i < 240; i++) {
                        if (i >= 180) {
                            worldStars[3] += levelStars[i];
                        } else if (i >= 120) {
                            worldStars[2] += levelStars[i];
                        } else if (i >= 60) {
                            worldStars[1] += levelStars[i];
                        } else {
                            worldStars[0] += levelStars[i];
                        }
                        worldStars[4] += levelStars[i];
                    }
                    unlockedWorlds = worldStars[4] / 180;
                    break;
                }
                // After the language choice, texts come from the chosen language, followed by the
                // sound question.
                if (this.subState == 2) {
                    ResourceManager.loadTexts(0);
                    StringTable texts = ResourceManager.texts[0];
                    soundLabel = texts.get(1);
                    soundQuestion = texts.get(2);
                    exitTitle = texts.get(3);
                    exitQuestion = texts.get(4);
                    playLabel = texts.get(5);
                    levelLabel = texts.get(6);
                    worldsLabel = texts.get(7);
                    world1Name = texts.get(8);
                    world2Name = texts.get(9);
                    world3Name = texts.get(10);
                    world4Name = texts.get(11);
                    lockedText = texts.get(12);
                    optionsLabel = texts.get(13);
                    onLabel = texts.get(14);
                    offLabel = texts.get(15);
                    helpTitle = texts.get(16);
                    helpText1 = texts.get(17);
                    helpText2 = texts.get(18);
                    helpText3 = texts.get(19);
                    helpText5 = texts.get(28);
                    helpText4 = texts.get(20);
                    helpTexts = new String[]{helpText1, helpText2, helpText3, helpText4, helpText5};
                    pauseTitle = texts.get(29);
                    menuLabel = texts.get(30);
                    movesLabel = texts.get(31);
                    parLabel = texts.get(32);
                    bestLabel = texts.get(33);
                    completedTitle = texts.get(34);
                    // The short labels need at least 4 characters and world names at least 5, or
                    // substring throws.
                    movesShort = movesLabel.substring(0, 4);
                    parShort = parLabel.substring(0, 4);
                    bestShort = bestLabel.substring(0, 4);
                    mainMenuLabels = new String[]{playLabel, worldsLabel, optionsLabel};
                    worldNames = new String[]{world1Name, world2Name, world3Name, world4Name};
                    optionsLabels = new String[]{soundLabel, helpTitle};
                    pauseLabels = new String[]{soundLabel, helpTitle, menuLabel};
                    worldShortNames = new String[worldNames.length];
                    for (int i = 0; i < worldNames.length; i++) {
                        worldShortNames[i] = worldNames[i].substring(0, 5);
                    }
                    ResourceManager.clearTexts();
                    showDialog(1);
                }
                break;
            case 1:
                // Entering the menus drops the game images and board and loads the menu artwork.
                if (stateChanged) {
                    hintBadge = null;
                    particleImage = null;
                    boardDecor = null;
                    boardImage = null;
                    hudStarFull = null;
                    hudStarEmpty = null;
                    resultPanel = null;
                    hudBigStarFull = null;
                    hudBigStarEmpty = null;
                    resultStarFull = null;
                    resultStarEmpty = null;
                    resultBigStarFull = null;
                    resultBigStarEmpty = null;
                    hintTargetLarge = null;
                    hintTargetSmall = null;
                    hintArrowLarge = null;
                    hintArrowSmall = null;
                    hudBarSprite = null;
                    grid = null;
                    blockRects = null;
                    blocks = null;
                    blockImages = null;
                    ResourceManager.loadImages(new int[]{4, 14, 15, 16, 17, 23, 33, 34, 35, 18, 19, 20, 21, 22});
                    header = ResourceManager.images[4];
                    worldButton = ResourceManager.images[14];
                    worldButtonPressed = ResourceManager.images[15];
                    worldButtonLocked = ResourceManager.images[16];
                    worldButtonComplete = ResourceManager.images[17];
                    starIcon = ResourceManager.images[23];
                    worldStarIcon = ResourceManager.images[33];
                    worldStarIconComplete = ResourceManager.images[34];
                    worldLockIcon = ResourceManager.images[35];
                    levelButton = ResourceManager.images[18];
                    levelButtonComplete = ResourceManager.images[19];
                    levelButtonLocked = ResourceManager.images[20];
                    smallStarEmpty = ResourceManager.images[21];
                    smallStarFull = ResourceManager.images[22];
                    ResourceManager.loadSprite(5);
                    worldBarSprite = ResourceManager.sprites[5];
                    if (!layoutDone[1]) {
                        // Intro-only images and flag areas are released, as the intro is not shown
                        // again.
                        splashImage = null;
                        titleImage = null;
                        flagSprite = null;
                        languageButtons = null;
                        worldStarWidth = worldStarIcon.getWidth();
                        worldStarHeight = worldStarIcon.getHeight();
                        lockWidth = worldLockIcon.getWidth();
                        lockHeight = worldLockIcon.getHeight();
                        smallStarWidth = smallStarFull.getWidth();
                        starIconWidth = starIcon.getWidth();
                        starIconHeight = starIcon.getHeight();
                        worldBarHeight = worldBarSprite.getHeight();
                        ResourceManager.loadSprite(2);
                        menuButtonSprite = ResourceManager.sprites[2];
                        int widest = 0;
                        int switchWidth = Math.max(textWidth(onLabel, 1), textWidth(offLabel, 1));
                        for (int i = 0; i < mainMenuLabels.length; i++) {
                            int labelWidth;
                            if ((labelWidth = textWidth(new StringBuffer().append(mainMenuLabels[i]).append(" ").toString(), 1)) > widest) {
                                widest = labelWidth;
                            }
                        }
                        segmentWidth = menuButtonSprite.getWidth();
                        // Segments cover the widest label plus one. A 100-pixel label with
                        // 30-pixel segments gives max(2, 3) + 1 = 4 segments, or 120 pixels.
                        mainMenuSegments = Math.max(2, widest / segmentWidth) + 1;
                        int optionsWidest = 0;
                        for (int i = 0; i < optionsLabels.length; i++) {
                            int labelWidth;
                            if (optionsLabels[i].equals(soundLabel)) {
                                labelWidth = textWidth(new StringBuffer().append(optionsLabels[i]).append(":  ").toString(), 1) + switchWidth;
                            } else {
                                labelWidth = textWidth(new StringBuffer().append(optionsLabels[i]).append(" ").toString(), 1);
                            }
                            if (labelWidth > optionsWidest) {
                                optionsWidest = labelWidth;
                            }
                        }
                        optionsSegments = Math.max(2, optionsWidest / segmentWidth) + 1;
                        int pauseWidest = 0;
                        for (int i = 0; i < pauseLabels.length; i++) {
                            int labelWidth;
                            if (pauseLabels[i].equals(soundLabel)) {
                                labelWidth = textWidth(new StringBuffer().append(pauseLabels[i]).append(":  ").toString(), 1) + switchWidth;
                            } else {
                                labelWidth = textWidth(new StringBuffer().append(pauseLabels[i]).append(" ").toString(), 1);
                            }
                            if (labelWidth > pauseWidest) {
                                pauseWidest = labelWidth;
                            }
                        }
                        pauseSegments = Math.max(2, pauseWidest / segmentWidth) + 1;
                        int mainWidth = mainMenuSegments * segmentWidth;
                        int buttonHeight = menuButtonSprite.getHeight();
                        int headerHeight;
                        // Three main rows are centred between the header and the bottom bar.
                        int mainTop = (headerHeight = header.getHeight())
                                + ((bottomBarY - headerHeight >> 1) - (3 * (buttonHeight + buttonGap) - buttonGap >> 1));
                        for (int i = 0; i < mainMenuButtons.length; i++) {
                            mainMenuButtons[i] = new Tile(centerX - (mainWidth >> 1), mainTop + i * (buttonHeight + buttonGap), mainWidth, buttonHeight);
                        }
                        int worldWidth = worldButton.getWidth();
                        int worldHeight = worldButton.getHeight();
                        int worldTop = (bottomBarY >> 1) - (4 * (worldHeight + buttonGap) - buttonGap >> 1);
                        for (int i = 0; i < 4; i++) {
                            worldButtons[i] = new Tile(centerX - (worldWidth >> 1), worldTop + i * (worldHeight + buttonGap), worldWidth,
                                    worldHeight);
                        }
                        int optionsWidth = optionsSegments * segmentWidth;
                        int optionsHeight = menuButtonSprite.getHeight();
                        int optionsTop = (bottomBarY >> 1) - (2 * (optionsHeight + buttonGap) - buttonGap >> 1);
                        for (int i = 0; i < optionsButtons.length; i++) {
                            optionsButtons[i] = new Tile(centerX - (optionsWidth >> 1), optionsTop + i * (optionsHeight + buttonGap), optionsWidth, optionsHeight);
                        }
                        int cellWidth = levelButtonComplete.getWidth() + buttonGap;
                        int cellHeight = levelButtonComplete.getHeight() + buttonGap;
                        int gridTop = worldBarHeight + (spacing << 1);
                        // Columns and rows are as many cells as fit; 240 pixels with 50-pixel
                        // cells give 4 columns.
                        gridColumns = width / cellWidth;
                        gridRows = (bottomBarY - gridTop - spacing) / cellHeight;
                        levelsPerPage = gridColumns * gridRows;
                        // Pages round up: 20 levels per page give 3 pages, and 16 per page give 4.
                        pageCount = 60 / levelsPerPage + (60 % levelsPerPage > 0 ? 1 : 0);
                        levelButtons = new Tile[levelsPerPage];
                        int left = centerX - (gridColumns * cellWidth - buttonGap >> 1);
                        int gridY = gridTop + ((bottomBarY - spacing - gridTop >> 1) - (gridRows * cellHeight - buttonGap >> 1));
                        int row = 0;
                        int column = 0;
                        for (int i = 0; i < levelButtons.length; i++) {
                            levelButtons[i] = new Tile(left + column++ * cellWidth, gridY + row * cellHeight, cellWidth - buttonGap, cellHeight - buttonGap);
                            if (column == gridColumns) {
                                row++;
                                column = 0;
                            }
                        }
                        layoutDone[1] = true;
                    }
                    ResourceManager.clearImages();
                    ResourceManager.clearSprites();
                }
                if (this.subState == 2) {
                    // Opens on the page holding the highest unlocked level; unlocked 25 with 20
                    // per page opens page 1.
                    this.page = Progress.unlockedLevels[world] / levelsPerPage;
                }
                break;
            case 2:
                if (stateChanged) {
                    loadGameResources();
                }
                // Rectangles are rebuilt on every entry, because startLevel creates new blocks
                // each time.
                blockRects = new Tile[blocks.length];
                for (int i = 0; i < blocks.length; i++) {
                    blockRects[i] = toScreenRect(blocks[i]);
                }
                break;
            default:
                break;
        }
        busy = false;
    }

    /**
     * Stores the dialog and the slot ids that go with it. For dialog 0 the ids depend on the given
     * state and subState, so setState passes the new values before storing them. Main menu: 0 in
     * the last slot; other menus: 8; play: 8, 1, 5, 4; sound and exit questions: 3 and 2; help and
     * pause: 8.
     */
    private void setDialog(int dialog, int state, int subState) {
        switch (dialog) {
            case 0:
                if (state == 1) {
                    if (subState == 0) {
                        bottomButtonIds = new int[]{-1, -1, -1, 0};
                        break;
                    }
                    bottomButtonIds = new int[]{-1, -1, -1, 8};
                    break;
                }
                if (state == 2) {
                    bottomButtonIds = new int[]{8, 1, 5, 4};
                    break;
                }
                bottomButtonIds = new int[]{-1, -1, -1, -1};
                break;
            case 1:
            case 3:
                bottomButtonIds = new int[]{3, -1, -1, 2};
                break;
            case 2:
                bottomButtonIds = new int[]{-1, -1, -1, 8};
                break;
            case 4:
                bottomButtonIds = new int[]{-1, -1, -1, 8};
                break;
            case 5:
                {
                    // the last level of a world has no "next level" button
                    if (level == 59) {
                        // Result buttons are spread evenly across the panel width less padding,
                        // each centred in its share. For example 180 pixels and three buttons give
                        // 60-pixel shares.
                        resultButtonIds = new int[]{6, 5};
                    } else {
                        resultButtonIds = new int[]{6, 5, 7};
                    }
                    resultButtons = new Tile[resultButtonIds.length];
                    int rowWidth = resultWidth - (padding << 1);
                    int buttonWidth = buttonSprite.getWidth();
                    int buttonHeight = buttonSprite.getHeight();
                    int x = centerX - (rowWidth >> 1);
                    int y = resultY + resultHeight - padding - spacing - buttonHeight;
                    int step = rowWidth / resultButtons.length;
                    for (int i = 0; i < resultButtons.length; i++) {
                        resultButtons[i] = new Tile(x + (step >> 1) - (buttonWidth >> 1), y, buttonWidth, buttonHeight);
                        x += step;
                    }
                    // The text centre lies midway between the panel header and the button row.
                    resultTextY = resultY + resultHeaderHeight;
                    resultTextY += y - resultTextY >> 1;
                    break;
                }
            default:
                break;
        }
        this.dialog = dialog;
    }

    private void showDialog(int dialog) {
        setDialog(dialog, state, subState);
    }

    /**
     * Row-major index: on a 6-cell board, row 2 column 3 is 15.
     */
    private int cellIndex(int row, int column) {
        return gridSize * row + column;
    }

    /**
     * Reads the next hint at hintIndex: a two-digit starting cell, a direction and a step count;
     * digits 1 and 4 mean cell 14. It finds the block that started in that cell, computes the grid
     * position it must reach and puts the target sprite there. Two-cell blocks use the small arrow
     * and target, longer ones the large pair, rotated 90 degrees (transform 5) for vertical
     * blocks. Once the record is used up, nothing changes.
     */
    private void showNextHint() {
        if (hintIndex < hintData.length) {
            Tile target = null;
            int cell = hintData[hintIndex++] * 10 + hintData[hintIndex++];
            hintDirection = hintData[hintIndex++];
            hintSteps = hintData[hintIndex++];
            for (int i = 0; i < blocks.length; i++) {
                hintBlock = blocks[i];
                if (hintBlock.cell == cell) {
                    break;
                }
            }
            switch (hintDirection) {
                case 0:
                    target = new Tile(hintBlock.x - hintSteps, hintBlock.y, hintBlock.width, hintBlock.height);
                    break;
                case 1:
                    target = new Tile(hintBlock.x, hintBlock.y + hintSteps, hintBlock.width, hintBlock.height);
                    break;
                case 2:
                    target = new Tile(hintBlock.x + hintSteps, hintBlock.y, hintBlock.width, hintBlock.height);
                    break;
                case 3:
                    target = new Tile(hintBlock.x, hintBlock.y - hintSteps, hintBlock.width, hintBlock.height);
                    break;
                default:
                    break;
            }
            int area = hintBlock.width * hintBlock.height;
            Tile rect = toScreenRect(target);
            if (area == 2) {
                hintArrow = hintArrowSmall;
                hintTarget = hintTargetSmall;
            } else {
                hintArrow = hintArrowLarge;
                hintTarget = hintTargetLarge;
            }
            if (hintBlock.width >= hintBlock.height) {
                hintArrow.setTransform(0);
                hintTarget.setTransform(0);
            } else {
                hintArrow.setTransform(5);
                hintTarget.setTransform(5);
            }
            hintTarget.setPosition(rect.x, rect.y);
            return;
        }
    }

    private boolean isPlaying() {
        if (state == 2 && dialog == 0) {
            return true;
        }
        return false;
    }

    /**
     * Page 2 with 20 levels per page maps slot 3 to level 43.
     */
    private int levelAt(int index) {
        return this.page * levelsPerPage + index;
    }

    /**
     * Levels are numbered 60 per world; world 2 level 5 is 125.
     */
    private int globalLevel(int level) {
        return world * 60 + level;
    }

    /**
     * Draws with fonts entry 0 (HUD) or 1 (menu), passing anchor and align combined.
     */
    private void drawText(Graphics graphics, int font, String text, int x, int y, int anchor, int align) {
        fonts[font].drawChars(graphics, text.toCharArray(), x, y, anchor | align);
    }

    /**
     * Breaks text into lines narrower than maxWidth. It cuts at the last space that fits and skips
     * that space. A word with no space that fits is shortened until it does, then its last char
     * becomes a hyphen: "abcdefgh" fitting as "abcde" gives "abcd-", and the next line starts at
     * "efgh". The rest goes on the last line.
     */
    private String[] wrapText(String text, int font, int maxWidth) {
        String[] lines = new String[1];
        int count = 0;
        int cut;
        for (; textWidth(text, 1) >= maxWidth; text = text.substring(cut)) {
            String line = text;
            do {
                int space;
                if ((space = line.lastIndexOf(32)) == -1) {
                    // no space left: shorten the word and hyphenate it
                    for (; textWidth(line, 1) >= maxWidth; line = line.substring(0, line.length() - 1)) {}
                    cut = (line = new StringBuffer().append(line.substring(0, line.length() - 1)).append("-").toString())
                            .length() - 1;
                } else {
                    cut = (line = line.substring(0, space)).length() + 1;
                }
            } while (textWidth(line, 1) >= maxWidth);
            lines = append(lines, line, count++);
        }
        return append(lines, text, count);
    }

    /**
     * Copies lines into an array one longer than index and puts line at index; lines must be no
     * longer than index + 1.
     */
    private static String[] append(String[] lines, String line, int index) {
        String[] result = new String[index + 1];
        System.arraycopy(lines, 0, result, 0, lines.length);
        result[index] = line;
        return result;
    }

    /**
     * Width in pixels as measured by fonts[1].
     */
    private int textWidth(String text, int font) {
        return fonts[1].charsWidth(text.toCharArray());
    }

    private int fontHeight(int font) {
        return fonts[font].getHeight();
    }
}
