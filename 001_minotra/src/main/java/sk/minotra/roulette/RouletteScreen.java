/*
 * Runs the roulette game screen as a state machine driven once per frame. update advances the
 * timers, slide animations, table scrolling and the spin. paint2 draws whatever the current state
 * needs. keyReleased moves play through these steps: placing a cursor on the board, choosing
 * chips, picking an action, spinning and showing the result. Bets live in four parallel static
 * 100-slot arrays indexed by selectedBet, where -9999 marks a removed slot, and stakes are whole
 * dollars that are multiplied by 100 whenever they go to or from Economy. init must run before the
 * first paint, since it loads the images, sprites and fonts and computes every layout field the
 * drawing code reads.
 */
package sk.minotra.roulette;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.BitmapFont;
import sk.minotra.Economy;
import sk.minotra.GameScreen;
import sk.minotra.GameState;
import sk.minotra.GameUi;
import sk.minotra.GameView;
import sk.minotra.KeyInput;
import sk.minotra.RandomUtil;

/**
 * Roulette screen.
 *
 * Manages betting table, wheel spinning, and state transitions.
 */
public final class RouletteScreen implements GameState {
    // -- state constants --
    private static final int STATE_INIT = 0;
    /**
     * Only the values declared here are ever assigned to state. update and paint2 fall to their
     * default branch for any other value, so a new state needs a case in update, paint2 and
     * keyReleased.
     */
    private static final int STATE_READY = 1;
    private static final int STATE_MENU = 6;
    private static final int STATE_TABLE = 7;
    private static final int STATE_CHIPS = 13;
    private static final int STATE_POSITION = 14;
    private static final int STATE_ACTIONS = 15;
    private static final int STATE_SPINNING = 16;
    private static final int STATE_RESULT = 17;
    private static final int STATE_INFO = 18;
    private static final int STATE_INSTRUCTIONS = 19;
    private static final int STATE_GAME_OVER = 20;
    private static final int STATE_SETTINGS = 21;

    // -- class-level state variables --
    private static GameView display;
    /**
     * The current screen state, one of the STATE_ constants. It is static, so every instance
     * shares it, and update, paint2 and keyReleased all branch on it.
     */
    private static int state;
    /**
     * Counts update calls, not milliseconds. The level animation, the win flash, the wheel frames
     * and the luck icon blink all take their pacing from remainders of this count.
     */
    private static long timeCounter = 0L;
    /**
     * Milliseconds played since the last whole second was credited to rouletteTimePlayed. It does
     * not grow while the in-game menu is open.
     */
    private long currentTimeStamp = 0L;
    /**
     * Key handling and animations set this flag. update calls repaint only while it is set, and
     * clears it at the end of every update.
     */
    private boolean needsRepaint = true;
    /**
     * Left edge of the sliding betting-table strip. It rests at screenWidth - chipBetWidth, where
     * only the first piece shows, or at screenWidth - tableWidth, where the whole strip is
     * visible.
     */
    private int tableScrollX = 0;
    /**
     * Width of the whole strip, computed in init from the piece, cell and totals sprites. Its
     * range limits are based on it.
     */
    private int tableWidth;
    private int chipBetWidth;
    private int cellWidth;
    private int zeroNumberWidth;
    private int tablePartHeight;
    private int cellHeight;
    private int zeroNumberHeight;
    /**
     * drawBettingTable rebuilds these two from numberTotals on every draw, so they count spins
     * that landed on red or black numbers, not money staked.
     */
    private int totalBetRed = 0;
    private int totalBetBlack = 0;
    /**
     * This field and the following table fields are derived again on each drawBettingTable call
     * from the sprite sizes and tableScrollX, so only the sizes set in init need to stay
     * consistent.
     */
    private int tableImageY = 0;
    private int cellsMargin = 0;
    private int tableHeight = 0;
    private int tableContentX = 0;
    private int cellNumber = 0;
    private int tableRowOffset = 0;

    /**
     * Each player bet info: X,Y positions, amount, chip type.
     */
    private static int[] betX;
    /**
     * These four arrays are parallel, 100 slots long and indexed by bet slot. A slot set to -9999
     * has been removed. A freshly allocated slot holds zeros and adds nothing anywhere, because
     * its amount is 0.
     */
    private static int[] betY;
    private static int[] betAmount;
    private static int[] betChip;
    /**
     * Counts how many spins have landed on each number 0-36. init allocates it, each spin
     * increments one entry, and the table cells show these counts.
     */
    private static int[] numberTotals;

    /**
     * Number of updates spent in STATE_RESULT, capped at 50. The result dialog is drawn, and the
     * continue key accepted, only once it equals 50.
     */
    private static int delayReturn = 0;
    /**
     * Either an index into chipValues (0-4) or one of two action rows: -1 clears the stake on the
     * current slot and -2 places the maximum bet.
     */
    private static int selectedChip = 0;
    /**
     * Board cursor in half-cell units. Even x values 0, 2 and 4 are the three number columns, and
     * odd x values sit on the lines between them. Even y values 0-22 are the twelve number rows.
     * The values x -1, -2 and -4, and y -2 and 24, address the street edge, dozen, outside, zero
     * and column spots.
     */
    private static int cursorX = 0;
    private static int cursorY = 0;
    /**
     * Total return of the last spin in dollars, stakes included. It is cleared when a spin starts
     * and read by the result dialogs and the win flash.
     */
    private static int result = 0;
    /**
     * Dollar value of each chip. The index is also the sprite frame used for that chip on the
     * board and in the chip panel.
     */
    private static int[] chipValues = {1, 5, 10, 25, 50};
    /**
     * Dollars staked on the slot being edited. The HUD shows it in the bet field.
     */
    private static int currentBet = 0;
    /**
     * Slot being edited. Continue advances it, clear-last steps it back, and resetBets returns it
     * to 0.
     */
    private static int selectedBet = 0;
    /**
     * Counts updates during a spin. The result is drawn when it reaches 50, and it is then set
     * back to 0.
     */
    private static int updateCounter = 0;
    public static int winningNumber = 0;
    /**
     * Highlighted action row in STATE_ACTIONS: 1 continue, 2 spin, 3 clear all, 4 clear last. Row
     * 5 has no command; while it is selected, update slides the betting table fully into view.
     */
    private static int selectedButton;
    /**
     * State restored when the in-game menu is closed with its first entry or the right soft key.
     */
    private static int previousMenuState = 0;
    /**
     * Per-payout-type limits in dollars, indexed by getPayoutIndex. setCurrentPlayerLevelMaxBets
     * rebuilds it from the level each time it runs.
     */
    private static int[] maxBets;

    /**
     * Text passed to setupStatsText when the game ends and Economy is reset.
     */
    private String gameOverScreen = "GAME OVER SCREEN";

    // Overlay image drawn on the top of the screen
    private static Image levelImage;

    /**
     * Set to 8 on a level-up and counted down once every five updates.
     */
    private static int levelChangeAnim = 0;
    /**
     * Set to 8 one update before the result dialog appears. It is counted down every five updates
     * while the last spin paid out.
     */
    private static int winFlashTimer = 0;

    /** Show bet message. */
    private static int showBetMessage = 0;
    /** Show no money. */
    private static int showNoMoney = 0;

    /**
     * Number of HUD paints during which the luck icon blinks. It is set to 30 when addEarnings
     * accepts a result.
     */
    private static int luckFlashCountdown;

    /**
     * Built once in init from the rules, limits and key texts, and shown from the menu's
     * instructions entry.
     */
    private String instructionText = "";
    private BitmapFont labelFont = null;
    private BitmapFont valueFont = null;
    /**
     * Reused buffer for number-to-text conversion while painting. Each use clears it first, so no
     * text carries over between draws.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * True after addEarnings accepted the result. The result screen then draws the stats panel in
     * place of the win or loss dialog.
     */
    private static boolean showResultWin = false;

    // Layout dimension variables
    private int wheelX = 0;
    /**
     * Wheel and board positions are computed once in init. Both are drawn shifted by
     * currentTableY, so the pair slides vertically together.
     */
    private int wheelY = 0;
    private int wheelW = 0;
    private int wheelH = 0;
    private int cubeWidth = 0;
    private int cubeHeight = 0;
    private int cubeX = 0;
    private int cubeY = 0;
    private int baseY = 0;
    /**
     * Vertical offset applied to the wheel, the board, the background, the cursor and the placed
     * chips. A value of 0 shows the wheel centred. The negative value set in init shows the board
     * centred.
     */
    private int currentTableY = 0;
    /**
     * Size of the background tile image, used to work out how many tiles cover the screen.
     */
    private int bgTileW = 0;
    private int bgTileH = 0;

    /**
     * While this is set, each update moves currentTableY half the remaining way to the board view.
     * It is cleared when the target is reached.
     */
    private boolean slidingToBoard = false;
    /**
     * While this is set, each update halves currentTableY toward the wheel view. It is cleared
     * once the offset is no longer negative.
     */
    private boolean slidingToWheel = false;

    /**
     * Value passed to Economy.addEarnings: 1 for a loss or 4 for a win, plus getTierBonus of the
     * winnings. It is cleared to 0 after the first accepted continue press.
     */
    private static int resultSubState = 0;

    /**
     * Localised labels loaded once in init. drawHUD measures betText, so these must be set before
     * the first paint.
     */
    private String titleText = null;
    private String balanceText = null;
    private String betText = null;
    private String sumText = null;
    private String clearBetText = null;
    private String clearBetExplainText = null;
    private String maxBetText = null;
    private String maxBetExplainText = null;
    private String continueText = null;
    private String spinText = null;
    private String spinWheelText = null;
    private String clearAllBetsText = null;
    private String clearAllBetsExplainText = null;
    private String clearLastBetText = null;
    private String clearLastBetExplainText = null;

    /**
     * Updates left before the music restarts after resume. A value of 0 means no restart is
     * pending.
     */
    private static int musicResumeTimer = 0;

    /**
     * Only stores the shared view and sets STATE_INIT. Resources, layout and bets come from init.
     */
    public RouletteScreen(GameView display) {
        System.out.println("> ScreenGame.ScreenGame()");

        System.out.println("screengameRul");

        // display is static, so constructing a new instance replaces the view for every instance.
        RouletteScreen.display = display;
        state = STATE_INIT;
    }

    /**
     * Open the in-game menu (right softkey handler).
     */
    private static void openInGameMenu() {
        // The menu always opens on its first entry.
        GameUi.selectedIndex = 0;
        // Remembers the game state to return to, unless a menu page is already open. Otherwise
        // closing the menu would land back on a menu subpage.
        if (state != STATE_MENU && state != STATE_SETTINGS && state != STATE_INSTRUCTIONS) {
            previousMenuState = state;
        }
        state = STATE_MENU;
    }

    /**
     * Set up maxBets array based on current player level.
     * Higher level = higher maximum bets.
     */
    private static void setCurrentPlayerLevelMaxBets() {
        // Limits rise with every five levels. For example, level 12 falls in the third band,
        // giving 20 dollars for a straight and 200 for an even-money bet. Indexes 5 and 6 hold
        // equal values in every band.
        int level = Economy.getLevel();
        // Each call makes a new array, so callers always read the limits for the level at that
        // moment.
        maxBets = new int[8];
        if (level < 5) {
            maxBets[0] = 10;
            maxBets[1] = 20;
            maxBets[2] = 25;
            maxBets[3] = 30;
            maxBets[4] = 40;
            maxBets[5] = 80;
            maxBets[6] = 80;
            maxBets[7] = 150;
        } else if (level < 10) {
            maxBets[0] = 15;
            maxBets[1] = 25;
            maxBets[2] = 30;
            maxBets[3] = 35;
            maxBets[4] = 45;
            maxBets[5] = 90;
            maxBets[6] = 90;
            maxBets[7] = 175;
        } else if (level < 15) {
            maxBets[0] = 20;
            maxBets[1] = 30;
            maxBets[2] = 35;
            maxBets[3] = 40;
            maxBets[4] = 50;
            maxBets[5] = 100;
            maxBets[6] = 100;
            maxBets[7] = 200;
        } else if (level < 20) {
            maxBets[0] = 25;
            maxBets[1] = 35;
            maxBets[2] = 40;
            maxBets[3] = 45;
            maxBets[4] = 55;
            maxBets[5] = 110;
            maxBets[6] = 110;
            maxBets[7] = 215;
        } else if (level < 25) {
            maxBets[0] = 30;
            maxBets[1] = 40;
            maxBets[2] = 45;
            maxBets[3] = 50;
            maxBets[4] = 60;
            maxBets[5] = 120;
            maxBets[6] = 120;
            maxBets[7] = 250;
        } else {
            maxBets[0] = 100;
            maxBets[1] = 200;
            maxBets[2] = 210;
            maxBets[3] = 220;
            maxBets[4] = 250;
            maxBets[5] = 300;
            maxBets[6] = 300;
            maxBets[7] = 500;
        }
    }

    /**
     * Load the level overlay image for the current level number.
     *
     * @param level  current player level
     */
    private static void loadLevelImage(int level) {
        try {
            // The previous image is released and collection is requested before the new one is
            // decoded.
            levelImage = null;
            System.gc();
            // Any failure while loading is swallowed and leaves levelImage null, which drawHUD
            // checks before drawing.
            levelImage = Image.createImage(GameUi.getBasePath() + GameUi.iconFileName(level));
        } catch (Exception e) {
        }
    }

    /**
     * Scrolls the shown text while the left/up or right/down key is held.
     */
    private void checkKeysForHelpInfo() {
        // Tests whether the key is held, not a key event, so the text keeps scrolling on every
        // update while the key stays down.
        if (KeyInput.isActionHeld(1)) {
            GameUi.scrollLuckUp();
            needsRepaint = true;
        } else if (KeyInput.isActionHeld(2)) {
            GameUi.scrollLuckDown();
            needsRepaint = true;
        }
    }

    /**
     * Main update loop -- called every frame.
     *
     * Handles:
     * - timing/animation counters
     * - wheel scrolling animation (sliding up/down)
     * - game logic per state (spin, result, betting, etc.)
     * - repaint scheduling
     *
     * @param elapsedMillis  time since the previous update
     */
    public final void update(long elapsedMillis) {
        // Counts every update, including those spent in the menu.
        timeCounter++;
        // Play time does not accrue while the in-game menu is open.
        if (state != STATE_MENU) {
            currentTimeStamp += elapsedMillis;
        }

        // Credits one second once more than 1000 ms have gathered and keeps the remainder. For
        // example, 1040 ms adds one second and leaves 40. At most one second is credited per
        // update.
        if (currentTimeStamp > 1000L) {
            Economy.rouletteTimePlayed++;
            currentTimeStamp = currentTimeStamp % 1000L;
        }

        // Counts down the delay set in resume and restarts the music once at zero. The sound
        // setting is checked again at that moment.
        if (musicResumeTimer > 0 && --musicResumeTimer == 0 && GameView.sound.isSoundEnabled()) {
            GameView.sound.play(0, -1);
        }

        // Steps down on every fifth update, so a start value of 8 lasts about 40 updates.
        if (levelChangeAnim > 0 && timeCounter % 5L == 0L) {
            levelChangeAnim--;
        }
        // The +3 offset puts this on updates where timeCounter % 5 is 2, never on the same update
        // as the level countdown. It only runs down while the last spin paid out.
        if (winFlashTimer > 0 && result > 0 && (timeCounter + 3L) % 5L == 0L) {
            winFlashTimer--;
        }

        // Eases toward the board view. targetScrollY is the distance from the wheel centre to the
        // board centre, and each step removes half the remaining gap, rounded up. With a gap of
        // 200 the offset goes 0, -100, -150, -175, -188, -194, -197, -199, -200, and then the
        // slide stops.
        if (slidingToBoard) {
            int targetScrollY = cubeY + (cubeHeight >> 1) - (wheelY + (wheelH >> 1));
            if (currentTableY > -targetScrollY) {
                currentTableY -= (targetScrollY + currentTableY >> 1)
                        + (targetScrollY + currentTableY) % 2;
            } else {
                slidingToBoard = false;
            }
            needsRepaint = true;
        } else if (slidingToWheel) {
            // Eases back toward the wheel by roughly halving the offset each update, for example
            // -200, -100, -50. The slide stops once the offset is no longer negative.
            if (currentTableY < 0) {
                currentTableY -= (currentTableY >> 1)
                        + currentTableY % 2;
            } else {
                slidingToWheel = false;
            }
            needsRepaint = true;
        }

        switch (state) {
            case STATE_INIT:
                // Builds the menu once and moves on. STATE_READY has no work of its own in update.
                GameUi.initMenu();
                state = STATE_READY;
                break;
            case STATE_CHIPS:
            case STATE_ACTIONS:
                // While the chip tutorial is shown, its text can be scrolled.
                if (Economy.rouletteTutorial3) {
                    checkKeysForHelpInfo();
                }
                // With action row 5 highlighted, the strip slides left by one piece width per
                // update until its right edge meets the screen edge. Otherwise it slides right
                // until only its first piece shows. For example, with a 240 screen, a 400 table
                // and 20-pixel pieces, row 5 moves it to -160 in steps of 20, and leaving row 5
                // brings it back to 220.
                if (selectedButton == 5) {
                    if (tableScrollX > GameView.screenWidth - tableWidth) {
                        tableScrollX -= chipBetWidth;
                        if (tableScrollX < GameView.screenWidth - tableWidth) {
                            tableScrollX = GameView.screenWidth - tableWidth;
                        }
                        needsRepaint = true;
                    } else {
                        tableScrollX = GameView.screenWidth - tableWidth;
                    }
                } else if (tableScrollX < GameView.screenWidth - chipBetWidth) {
                    tableScrollX += chipBetWidth;
                    if (tableScrollX > GameView.screenWidth - chipBetWidth) {
                        tableScrollX = GameView.screenWidth - chipBetWidth;
                    }
                    needsRepaint = true;
                } else {
                    tableScrollX = GameView.screenWidth - chipBetWidth;
                }
                break;
            case STATE_POSITION:
                // The board tutorials can be scrolled while either is pending.
                if (Economy.rouletteTutorial1 || Economy.rouletteTutorial2) {
                    checkKeysForHelpInfo();
                }
                // Only while no slide runs, the board is nudged one pixel per update to keep the
                // cursor visible. It moves down when the board top is above the header and the
                // cursor is in rows 0-7. It moves up when the board bottom is under the footer and
                // the cursor is in row 14 or below.
                if (!slidingToBoard && !slidingToWheel) {
                    if (cubeY + currentTableY < GameUi.headerHeight && cursorY <= 7) {
                        currentTableY++;
                        needsRepaint = true;
                    }
                    if (cubeY + cubeHeight + currentTableY
                            > GameView.screenHeight - GameUi.footerHeight && cursorY >= 14) {
                        currentTableY--;
                        needsRepaint = true;
                    }
                }
                break;
            case STATE_SPINNING:
                // The wheel spins for 50 updates. On the 50th the number is drawn and every bet is
                // settled in one pass.
                if (++updateCounter == 50) {
                    // Generate random result (0-36)
                    winningNumber = RandomUtil.nextIndex(37);
                    // Records the hit for the counts shown on the table.
                    numberTotals[winningNumber]++;
                    // Loads the result images and font that paint2 uses in STATE_RESULT.
                    GameUi.loadImageById(34);
                    GameUi.loadImageById(35);
                    GameUi.loadFont(7);

                    int number = winningNumber;

                    // Calculate result - check all bets against winning number
                    for (int i = 0; i < 100; i++) {
                        // Removed slots are skipped. Zero-filled unused slots pass this test, but
                        // they add nothing because their amount is 0.
                        if (betX[i] != -9999) {
                            if (betX[i] >= 0 && betY[i] >= 0 && betX[i] <= 4
                                    && betY[i] <= 22) {
                                if (betX[i] % 2 == 0 && betY[i] % 2 == 0) {
                                    if (getNumberAt(betX[i], betY[i]) == number) {
                                        result += betAmount[i] * 36;
                                    }
                                } else if (betX[i] % 2 == 0) {
                                    if (getNumberAt(betX[i], betY[i]) == number
                                            || getNumberAt(betX[i], betY[i]) + 3 == number) {
                                        result += betAmount[i] * 18;
                                    }
                                } else if (betY[i] % 2 == 0) {
                                    if (getNumberAt(betX[i], betY[i]) == number
                                            || getNumberAt(betX[i], betY[i])
                                                    + 1 == number) {
                                        result += betAmount[i] * 18;
                                    }
                                } else if (getNumberAt(betX[i], betY[i]) == number
                                        || getNumberAt(betX[i], betY[i]) + 1 == number
                                        || getNumberAt(betX[i], betY[i]) + 3 == number
                                        || getNumberAt(betX[i], betY[i]) + 4 == number) {
                                    result += betAmount[i] * 9;
                                }
                            } else if (betX[i] == 2 && betY[i] == -2) {
                                if (number == 0) {
                                    result += betAmount[i] * 36;
                                }
                            } else if (betX[i] == -2 && betY[i] == 3) {
                                if (number >= 1 && number <= 12) {
                                    result += betAmount[i] * 3;
                                }
                            } else if (betX[i] == -2 && betY[i] == 11) {
                                if (number >= 13 && number <= 24) {
                                    result += betAmount[i] * 3;
                                }
                            } else if (betX[i] == -2 && betY[i] == 19) {
                                if (number >= 25 && number <= 36) {
                                    result += betAmount[i] * 3;
                                }
                            } else if (betX[i] == -4 && betY[i] == 1) {
                                // Even-money wins return double the stake. Zero loses every
                                // even-money bet, because each of those tests requires number > 0.
                                if (number >= 1 && number <= 18) {
                                    result += betAmount[i] << 1;
                                }
                            } else if (betX[i] == -4 && betY[i] == 21) {
                                if (number >= 19 && number <= 36) {
                                    result += betAmount[i] << 1;
                                }
                            } else if (betX[i] == -4 && betY[i] == 5) {
                                if (number > 0 && number % 2 == 0) {
                                    result += betAmount[i] << 1;
                                }
                            } else if (betX[i] == -4 && betY[i] == 17) {
                                if (number > 0 && number % 2 == 1) {
                                    result += betAmount[i] << 1;
                                }
                            } else if (betX[i] == -4 && betY[i] == 13) {
                                if (number > 0 && isRedNumber(number)) {
                                    result += betAmount[i] << 1;
                                }
                            } else if (betX[i] == -4 && betY[i] == 9) {
                                if (number > 0 && !isRedNumber(number)) {
                                    result += betAmount[i] << 1;
                                }
                            } else if (betX[i] == 0 && betY[i] == 24) {
                                if (number > 0 && number % 3 == 1) {
                                    result += betAmount[i] * 3;
                                }
                            } else if (betX[i] == 2 && betY[i] == 24) {
                                if (number > 0 && number % 3 == 2) {
                                    result += betAmount[i] * 3;
                                }
                            } else if (betX[i] == 4 && betY[i] == 24) {
                                if (number > 0 && number % 3 == 0) {
                                    result += betAmount[i] * 3;
                                }
                            } else if (betX[i] == -1 && betY[i] % 2 == 0) {
                                if (number == getNumberAt(betX[i], betY[i])
                                        || number == getNumberAt(betX[i], betY[i]) + 1
                                        || number == getNumberAt(betX[i], betY[i]) + 2) {
                                    result += betAmount[i] * 12;
                                }
                            } else if (betX[i] == -1 && betY[i] % 2 == 1) {
                                if (number == getNumberAt(betX[i], betY[i])
                                        || number == getNumberAt(betX[i], betY[i]) + 1
                                        || number == getNumberAt(betX[i], betY[i]) + 2
                                        || number == getNumberAt(betX[i], betY[i]) + 3
                                        || number == getNumberAt(betX[i], betY[i]) + 4
                                        || number == getNumberAt(betX[i], betY[i]) + 5) {
                                    result += betAmount[i] * 6;
                                }
                            }
                        }
                    }

                    // A win counts one more win and keeps the largest return in rouletteBiggestWin.
                    // Amounts passed to the popups are multiplied by 100 to match the cash units
                    // of Economy.addCash.
                    if (result > 0) {
                        Economy.rouletteWins++;
                        if (result > Economy.rouletteBiggestWin) {
                            Economy.rouletteBiggestWin = result;
                        }
                        GameUi.setupWinDialog(
                                result * 100, getTotalBet() * 100);
                    } else {
                        GameUi.setupLostDialog(getTotalBet() * 100);
                    }

                    // Computed from the same winnings that addCash pays below. For example, a win
                    // with a tier bonus of 2 gives 6, and a loss gives 1 plus getTierBonus(0).
                    resultSubState = 1 + (result > 0 ? 3 : 0)
                            + Economy.getTierBonus(result * 100);

                    // Pays out the winnings in cash units. On a loss this adds 0.
                    Economy.addCash(result * 100);

                    // Restarts the result delay and the spin counter so the next spin and result
                    // time from zero.
                    delayReturn = 0;
                    state = STATE_RESULT;
                    updateCounter = 0;
                }
                needsRepaint = true;
                break;
            case STATE_RESULT:
                // delayReturn climbs to 50 and stays there. The win flash starts one update before
                // the dialog becomes visible at 50, and the repaint at 50 makes the dialog appear.
                if (delayReturn < 50) {
                    delayReturn++;
                }

                if (delayReturn == 49) {
                    winFlashTimer = 8;
                }

                if (delayReturn == 50) {
                    needsRepaint = true;
                }
                break;
            case STATE_INFO:
            case STATE_INSTRUCTIONS:
            case STATE_SETTINGS:
                // These pages only scroll their text.
                checkKeysForHelpInfo();
                break;
            default:
                break;
        }

        // Both message timers run for 20 updates after being triggered. Each forces one repaint
        // when it expires, so the message disappears.
        if (showNoMoney > 0) {
            showNoMoney--;
            if (showNoMoney == 0) {
                needsRepaint = true;
            }
        }

        if (showBetMessage > 0) {
            showBetMessage--;
            if (showBetMessage == 0) {
                needsRepaint = true;
            }
        }

        if (needsRepaint) {
            display.repaint();
        }
        needsRepaint = false;
    }

    /**
     * Main paint method -- called every frame.
     * Renders game elements based on current state.
     *
     * @param graphics  the Graphics context
     */
    public final void paint2(Graphics graphics) {
        // Draws only the current state. drawBackground also draws the HUD, the placed chips and
        // the action rows, so every state that calls it shows them too.
        switch (state) {
            case STATE_READY:
                drawBackground(graphics);
                // STATE_READY shows just the background and the bottom bar.
                GameUi.paintBottomBar(graphics, 0);
                break;
            case STATE_MENU:
                drawBackground(graphics);
                // The menu is drawn over a tiled backdrop on top of the game background.
                GameUi.paintTiledBackground(graphics);
                GameUi.paintBottomBar(graphics, 4);
                GameUi.paintMenu(graphics);
                break;
            case STATE_TABLE:
                drawBettingTable(graphics);
                GameUi.paintBottomBar(graphics, 0);
                break;
            case STATE_CHIPS:
                drawBackground(graphics);
                drawBettingTable(graphics);

                // For the 20 updates after a chip would pass the limit, a framed box with the
                // limit is drawn centred on screen. The limit is looked up again for the edited
                // slot, so it matches the current level.
                if (showBetMessage > 0) {
                    StringBuffer buffer = new StringBuffer().append("  ")
                            .append(GameView.texts.getText("MAXIMUM_BET"));
                    int payoutIndex = getPayoutIndex(selectedBet);
                    setCurrentPlayerLevelMaxBets();
                    String tableText = buffer.append(maxBets[payoutIndex]).append("  ").toString();

                    BitmapFont font = GameUi.fonts[1];
                    int partTextWidth = font.measureString(tableText);
                    // The box height is the font height plus half a font height above and below.
                    // For example, a 16-pixel font gives padding 8 and height 32.
                    int padding = font.getHeight() >> 1;
                    int partHeight = font.getHeight();
                    // The subtraction happens before the shift, so these centre the box:
                    // (screenWidth - width) / 2 and the same for the height.
                    int partX = GameView.screenWidth - partTextWidth >> 1;
                    int boxHeight = partHeight + (padding << 1);
                    int partY = GameView.screenHeight - boxHeight >> 1;
                    int textY = partY + padding;
                    drawBorder(partX, partY, partTextWidth, boxHeight, GameUi.panelSprite, 12418541, graphics);
                    font.drawString(graphics, tableText, GameView.screenWidth >> 1, textY,
                            Graphics.TOP | Graphics.HCENTER);
                }

                // While the chip tutorial is pending, its panel covers the screen and the bottom
                // bar uses layout 1.
                if (Economy.rouletteTutorial3) {
                    GameUi.paintLuckPanel(graphics);
                    GameUi.paintBottomBar(graphics, 1);
                } else {
                    GameUi.paintBottomBar(graphics, 0);
                }
                break;
            case STATE_POSITION:
                drawBackground(graphics);

                graphics.setColor(16711680);
                // The cursor is placed on the same half-cell grid as the chips in drawHUD. Each x
                // step is half a cell. Each pair of y steps is one cell, and odd y adds half a
                // cell. For example, cursorY 11 lands five and a half cells down, and -2 lands one
                // cell above the board.
                int boardX = cubeX + GameUi.panelWidth;
                int boardY = cubeY + GameUi.panelHeight;
                GameUi.sprites[13].getWidth();
                GameUi.sprites[13].getHeight();
                int cursorDrawY = boardY + cursorY / 2 * GameUi.cellHeight
                        + cursorY % 2 * (GameUi.cellHeight >> 1)
                        + GameUi.columnUnit + currentTableY;
                // The y value already includes currentTableY, so the cursor moves with the sliding
                // board.
                graphics.drawImage(GameUi.images[14],
                        boardX + cursorX * (GameUi.cellWidth >> 1) + GameUi.rowUnit,
                        cursorDrawY,
                        Graphics.LEFT | Graphics.TOP);

                // While either board tutorial is pending, its panel is drawn over the board.
                if (Economy.rouletteTutorial1 || Economy.rouletteTutorial2) {
                    GameUi.paintLuckPanel(graphics);
                    GameUi.paintBottomBar(graphics, 1);
                } else {
                    GameUi.paintBottomBar(graphics, 0);
                }
                break;
            case STATE_ACTIONS:
                drawBackground(graphics);
                GameUi.paintBottomBar(graphics, 0);
                // The action menu draws the table strip after the bottom bar, so the strip stays
                // on top of it.
                drawBettingTable(graphics);
                break;
            case STATE_SPINNING:
                drawBackground(graphics);
                // The spinning state draws no table or dialog. drawBackground animates the wheel
                // frames.
                GameUi.paintBottomBar(graphics, 0);
                break;
            case STATE_RESULT:
                drawBackground(graphics);
                GameUi.paintBottomBar(graphics, 0);
                // Image 34 is centred in the area between header and footer. The winning number is
                // drawn a quarter of that image's height below the image top, and image 35 a
                // quarter of its height below the centre.
                graphics.drawImage(GameUi.images[34],
                        GameView.screenWidth >> 1,
                        GameUi.headerHeight + (GameView.screenHeight - GameUi.headerHeight - GameUi.footerHeight >> 1),
                        Graphics.HCENTER | Graphics.VCENTER);
                GameUi.fonts[7].drawChars(graphics, ("" + winningNumber).toCharArray(), GameView.screenWidth >> 1,
                        GameUi.headerHeight + (GameView.screenHeight - GameUi.headerHeight - GameUi.footerHeight - GameUi.images[34].getHeight() >> 1)
                        + (GameUi.images[34].getHeight() >> 2),
                        Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(GameUi.images[35],
                        GameView.screenWidth >> 1,
                        GameUi.headerHeight + (GameView.screenHeight - GameUi.headerHeight - GameUi.footerHeight >> 1)
                        + (GameUi.images[34].getHeight() >> 2),
                        Graphics.HCENTER | Graphics.VCENTER);

                // Before addEarnings succeeds, the win or loss dialog appears once delayReturn
                // reaches 50. After it succeeds, the stats panel replaces the dialog.
                if (!showResultWin) {
                    if (delayReturn == 50) {
                        if (result > 0) {
                            GameUi.paintWinDialog(graphics);
                        } else {
                            GameUi.paintLostDialog(graphics);
                        }
                    }
                } else {
                    GameUi.paintStatsPanel(graphics);
                }
                break;
            case STATE_INFO:
                // The info page shows the text panel over the game with bottom bar layout 1.
                drawBackground(graphics);
                GameUi.paintBottomBar(graphics, 1);
                GameUi.paintLuckPanel(graphics);
                break;
            case STATE_INSTRUCTIONS:
                // Instructions and the luck summary share the menu's tiled backdrop and bottom bar
                // layout 3.
                drawBackground(graphics);
                GameUi.paintTiledBackground(graphics);
                GameUi.paintBottomBar(graphics, 3);
                GameUi.paintLuckPanel(graphics);
                break;
            case STATE_GAME_OVER:
                // The game-over text set in keyReleased is shown through the same text panel.
                drawBackground(graphics);
                GameUi.paintBottomBar(graphics, 0);
                GameUi.paintLuckPanel(graphics);
                break;
            case STATE_SETTINGS:
                drawBackground(graphics);
                GameUi.paintTiledBackground(graphics);
                GameUi.paintBottomBar(graphics, 3);
                GameUi.paintLuckSummary(graphics);
                break;
            default:
                break;
        }

        // The no-money dialog is drawn last, over whatever the state painted.
        if (showNoMoney > 0) {
            GameUi.paintNoMoneyDialog(graphics);
        }

    }

    /**
     * Draws a framed box from the nine frames of the given sprite and fills its inside.
     */
    private static void drawBorder(int x, int y, int width, int height, Sprite sprite, int fillColor, Graphics graphics) {
        // The sprite's frames form a 3x3 grid: 0, 2, 6 and 8 are the corners, 1 and 7 the top and
        // bottom edges, and 3 and 5 the side edges. Edge tiles start at the box corner and are
        // clipped to the span between the corners, so any tile overlapping a corner is cut away.
        graphics.setClip(x + sprite.getWidth(), 0, width - (sprite.getWidth() << 1), GameView.screenHeight);
        // width / tileWidth tiles, truncated. For example, a width of 100 with 8-pixel tiles draws
        // 12 tiles covering 96 pixels, and the right corner covers the end.
        for (int i = 0; i < width / sprite.getWidth(); i++) {
            sprite.setFrame(1);
            sprite.setPosition(x + i * sprite.getWidth(), y);
            sprite.paint(graphics);
            sprite.setFrame(7);
            sprite.setPosition(x + i * sprite.getWidth(), y + height - sprite.getHeight());
            sprite.paint(graphics);
        }
        graphics.setClip(0, y + sprite.getHeight(), GameView.screenWidth, height - (sprite.getHeight() << 1));
        for (int i = 0; i < height / sprite.getHeight(); i++) {
            sprite.setFrame(3);
            sprite.setPosition(x, y + i * sprite.getHeight());
            sprite.paint(graphics);
            sprite.setFrame(5);
            sprite.setPosition(x + width - sprite.getWidth(), y + i * sprite.getHeight());
            sprite.paint(graphics);
        }
        // Resets the clip to the whole screen before drawing the corners. Any clip the caller had
        // set is not restored.
        graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        sprite.setFrame(0);
        sprite.setPosition(x, y);
        sprite.paint(graphics);
        sprite.setFrame(2);
        sprite.setPosition(x + width - sprite.getWidth(), y);
        sprite.paint(graphics);
        sprite.setFrame(6);
        sprite.setPosition(x, y + height - sprite.getHeight());
        sprite.paint(graphics);
        sprite.setFrame(8);
        sprite.setPosition(x + width - sprite.getWidth(), y + height - sprite.getHeight());
        sprite.paint(graphics);
        // Fills only the area inside the frame, so the edge frames stay visible.
        graphics.setColor(fillColor);
        graphics.fillRect(x + sprite.getWidth(), y + sprite.getHeight(), width - (sprite.getWidth() << 1), height - (sprite.getHeight() << 1));
    }

    /**
     * Draw the betting table -- the grid of number cells (0-36)
     * plus the red and black totals.
     *
     * @param graphics  the Graphics context
     */
    private void drawBettingTable(Graphics graphics) {
        // The red and black totals are rebuilt on every draw.
        totalBetRed = 0;
        totalBetBlack = 0;
        // Centres the strip vertically between the header and the top of menu row 4.
        tableImageY = GameUi.headerHeight + (GameUi.getItemY(4) - GameUi.headerHeight - tablePartHeight >> 1);
        // The spare height beside three cell rows is split into tenths. For example, a 100-pixel
        // strip with 30-pixel cells gives a margin of 1.
        cellsMargin = (tablePartHeight - cellHeight * 3) / 10;
        // Top of the first number row, centring three rows and two margins in the strip. With the
        // numbers above, (100 - 92) / 2 puts it 4 pixels below the strip top.
        tableHeight = tableImageY + (tablePartHeight - (cellHeight * 3 + (cellsMargin << 1)) >> 1);
        // Number cells start after the first piece plus one cell width, which holds the zero cell.
        tableContentX = tableScrollX + chipBetWidth + cellWidth;
        GameUi.sprites[14].setFrame(0);
        GameUi.sprites[14].setPosition(tableScrollX, tableImageY);
        GameUi.sprites[14].paint(graphics);
        // Cells and totals are drawn only once the strip has slid beyond its first piece.
        if (tableScrollX < GameView.screenWidth - chipBetWidth) {
            GameUi.sprites[14].setFrame(1);
            // tableWidth / chipBetWidth background pieces follow the first one.
            for (int i = 0; i < tableWidth / chipBetWidth; i++) {
                GameUi.sprites[14].setPosition(tableScrollX
                        + (i + 1) * chipBetWidth, tableImageY);
                GameUi.sprites[14].paint(graphics);
            }
            // The zero cell sits in the middle row, one cell to the left of the first column.
            drawBetCell(0, tableContentX - cellWidth, tableHeight + cellHeight + cellsMargin, 0, numberTotals[0], graphics);
            // Each of the twelve columns holds three consecutive numbers: 3i+1 on the top row,
            // 3i+2 in the middle and 3i+3 at the bottom. For example, column 0 shows 1, 2 and 3.
            // Frame 2 marks red cells and frame 1 black.
            for (int i = 0; i < 12; i++) {
                cellNumber = i * 3 + 1;
                if (isRedNumber(cellNumber)) {
                    totalBetRed += numberTotals[cellNumber];
                } else {
                    totalBetBlack += numberTotals[cellNumber];
                }
                drawBetCell((isRedNumber(cellNumber) ? 2 : 1), tableContentX + i * cellWidth, tableHeight, cellNumber, numberTotals[cellNumber], graphics);
                cellNumber = i * 3 + 2;
                if (isRedNumber(cellNumber)) {
                    totalBetRed += numberTotals[cellNumber];
                } else {
                    totalBetBlack += numberTotals[cellNumber];
                }
                drawBetCell((isRedNumber(cellNumber) ? 2 : 1), tableContentX + i * cellWidth, tableHeight + cellHeight + cellsMargin, cellNumber, numberTotals[cellNumber], graphics);
                cellNumber = i * 3 + 3;
                if (isRedNumber(cellNumber)) {
                    totalBetRed += numberTotals[cellNumber];
                } else {
                    totalBetBlack += numberTotals[cellNumber];
                }
                drawBetCell((isRedNumber(cellNumber) ? 2 : 1), tableContentX + i * cellWidth, tableHeight + (cellHeight + cellsMargin << 1), cellNumber, numberTotals[cellNumber], graphics);
            }
            // Vertical offset of the total inside its cell: the height minus a sixth of it,
            // truncated. For example, a 36-pixel cell gives 30.
            tableRowOffset = zeroNumberHeight - (zeroNumberHeight / 6);

            // Frame 0 at the top right holds the red total. Frame 1, aligned to the bottom of the
            // three rows, holds the black total.
            GameUi.sprites[16].setFrame(0);
            GameUi.sprites[16].setPosition(tableContentX
                    + cellWidth * 12, tableHeight);
            GameUi.sprites[16].paint(graphics);

            GameUi.fonts[10].drawString(graphics,
                    "" + totalBetRed,
                    tableContentX + cellWidth * 12
                    + (zeroNumberWidth >> 1),
                    tableHeight + tableRowOffset,
                    Graphics.HCENTER | Graphics.VCENTER);

            GameUi.sprites[16].setFrame(1);
            GameUi.sprites[16].setPosition(tableContentX
                    + cellWidth * 12, tableHeight + (cellHeight * 3 + (cellsMargin << 1)) - zeroNumberHeight);
            GameUi.sprites[16].paint(graphics);

            GameUi.fonts[10].drawString(graphics,
                    "" + totalBetBlack,
                    tableContentX + cellWidth * 12
                    + (zeroNumberWidth >> 1), tableHeight
                    + (cellHeight * 3 + (cellsMargin << 1)) - zeroNumberHeight + tableRowOffset,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Draws the number in the upper quarter of the cell and its hit count in the lower quarter.
     * The number's font follows the frame: 8 for red, 9 for black, 11 for zero.
     */
    private void drawBetCell(int frame, int x, int y, int number, int count, Graphics graphics) {
        int fontIndex = 0;
        GameUi.sprites[15].setFrame(frame);
        GameUi.sprites[15].setPosition(x, y);
        GameUi.sprites[15].paint(graphics);

        if (frame == 2) {
            fontIndex = 8;
        } else if (frame == 1) {
            fontIndex = 9;
        } else if (frame == 0) {
            fontIndex = 11;
        }

        // The shared buffer is cleared before each value so no earlier text remains.
        sb.setLength(0);
        sb.append(number);
        GameUi.fonts[fontIndex].drawString(graphics, sb.toString(),
                x + (cellWidth >> 1),
                y + (cellHeight >> 2),
                Graphics.HCENTER | Graphics.VCENTER);

        sb.setLength(0);
        sb.append(count);
        GameUi.fonts[10].drawString(graphics, sb.toString(),
                x + (cellWidth >> 1),
                y + cellHeight
                        - (cellHeight >> 2),
                Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Maps half-cell coordinates to the lowest number the spot touches. Each two y units are a row
     * of three numbers and each two x units a column. For example, (0, 0) is 1, (4, 22) is 36, and
     * (1, 3) gives 3 + 0 + 1 = 4, the corner of 4, 5, 7 and 8.
     */
    private static int getNumberAt(int x, int y) {
        return (y / 2) * 3 + x / 2 + 1;
    }

    private void drawBackground(Graphics graphics) {
        // Tiles cover the screen width and reach down to baseY, shifted by currentTableY. One
        // extra column and row cover any remainder.
        for (int col = 0; col < GameView.screenWidth / bgTileW + 1; col++) {
            for (int row = 0; row < baseY / bgTileH + 1; row++) {
                graphics.drawImage(GameUi.images[32],
                        col * bgTileW, row * bgTileH + currentTableY, Graphics.LEFT | Graphics.TOP);
            }
        }

        // The wheel cycles through frames 0-2 only once the slide back to the wheel has finished.
        if (state == STATE_SPINNING && !slidingToWheel) {
            int frame = (int) timeCounter % 3;
            GameUi.sprites[12].setFrame(frame);
        } else {
            GameUi.sprites[12].setFrame(0);
        }

        GameUi.sprites[12].setPosition(wheelX,
                wheelY + currentTableY);
        GameUi.sprites[12].paint(graphics);

        graphics.drawImage(GameUi.images[33], cubeX,
                cubeY + currentTableY,
                Graphics.LEFT | Graphics.TOP);

        // Chip selection panel
        int panelY = GameView.screenHeight - GameUi.footerHeight - GameUi.zoneImageHeight - GameUi.zoneImageWidth / 6;
        // The chip panel sits above the footer, one sixth of its width higher than its own height,
        // at x 2.
        graphics.drawImage(GameUi.zoneImage, 2, panelY, 0);
        // Chips are centred horizontally in the panel image and stacked with marginUnit between
        // them.
        int chipX = 2 + (GameUi.zoneImageWidth - GameUi.zoneWidth) / 2;
        int chipY = panelY + GameUi.borderUnit;
        for (int i = 0; i < 5; i++) {
            // The highlighted chip is drawn with the alternate sprite, using the same frame index.
            if (state == STATE_CHIPS && selectedChip == i) {
                GameUi.zoneAltSprite.setFrame(i);
                GameUi.zoneAltSprite.setPosition(chipX, chipY + i * (GameUi.zoneHeight + GameUi.marginUnit));
                GameUi.zoneAltSprite.paint(graphics);
            } else {
                GameUi.zoneSprite.setFrame(i);
                GameUi.zoneSprite.setPosition(chipX, chipY + i * (GameUi.zoneHeight + GameUi.marginUnit));
                GameUi.zoneSprite.paint(graphics);
            }
        }

        // The cursor marks a chip only when one of the five chips, not an action row, is selected.
        if (state == STATE_CHIPS && selectedChip >= 0 && selectedChip < 5) {
            graphics.drawImage(GameUi.images[14], chipX + GameUi.rowUnit,
                    chipY + selectedChip * (GameUi.zoneHeight + GameUi.marginUnit) + GameUi.columnUnit, 0);
        }

        // The HUD is drawn after the background, so the header and the placed chips sit on top.
        drawHUD(graphics);
    }

    private void drawHUD(Graphics graphics) {
        // Header tiles cover the full width, with one extra tile for the remainder.
        for (int i = 0; i < GameView.screenWidth / GameUi.headerWidth + 1; i++) {
            graphics.drawImage(GameUi.headerImage,
                    i * GameUi.headerWidth, 0, 0);
        }

        // The icon alternates between frames 0 and 1, switching every two updates, for as many
        // paints as luckFlashCountdown allows.
        if (GameUi.sprites[17] != null) {
            if (luckFlashCountdown > 0) {
                GameUi.sprites[17].setFrame((int) ((timeCounter >> 1) % 2L));
                luckFlashCountdown--;
            } else {
                GameUi.sprites[17].setFrame(0);
            }
            GameUi.sprites[17].setPosition(
                    GameView.screenWidth - GameUi.sprites[17].getWidth(),
                    0);
            GameUi.sprites[17].paint(graphics);
        }

        // The level image is drawn at the top right only after the first level and only when it
        // loaded.
        if (Economy.getLevel() > 0 && levelImage != null) {
            graphics.drawImage(levelImage, GameView.screenWidth, 0,
                    Graphics.TOP | Graphics.RIGHT);
        }

        // Two selector rows sit just above the bottom of the header: balance two rows up, and bet
        // and sum one row up. textOffsetY centres font 1 inside a selector, since the subtraction
        // happens before the shift.
        int balanceY = GameUi.headerHeight - (GameUi.selectorHeight + GameUi.spacing << 1);
        int betY = GameUi.headerHeight - GameUi.selectorHeight - GameUi.spacing;
        int textOffsetY = GameUi.selectorHeight - GameUi.fonts[1].getHeight() >> 1;
        // Each row is built from menuCols pieces: frame 0 as the left cap, 2 as the right cap and
        // 1 between them. The balance row is centred on the screen. The bet row starts one
        // selector width after the BET label. The sum row is placed from the middle of the screen.
        for (int i = 0; i < GameUi.menuCols; i++) {
            if (i == 0) {
                GameUi.selectorSprite.setFrame(0);
            } else if (i == GameUi.menuCols - 1) {
                GameUi.selectorSprite.setFrame(2);
            } else {
                GameUi.selectorSprite.setFrame(1);
            }

            GameUi.selectorSprite.setPosition(
                    (GameView.screenWidth - GameUi.selectorWidth * GameUi.menuCols >> 1)
                            + i * GameUi.selectorWidth, balanceY);
            GameUi.selectorSprite.paint(graphics);

            int sumPieceX = ((GameView.screenWidth >> 1) - GameUi.selectorWidth * GameUi.menuCols >> 1)
                    + i * GameUi.selectorWidth;
            GameUi.selectorSprite.setPosition(
                    GameUi.fonts[1].measureString(betText) + 1 * GameUi.selectorWidth
                            + i * GameUi.selectorWidth, betY);
            GameUi.selectorSprite.paint(graphics);

            GameUi.selectorSprite.setPosition(
                    (GameView.screenWidth >> 1) - 1 * GameUi.selectorWidth
                            + sumPieceX, betY);
            GameUi.selectorSprite.paint(graphics);
        }

        // The title uses font 1 on a 360x480 screen and font 4 on every other size.
        if (GameView.screenWidth == 360
                && GameView.screenHeight == 480) {
            GameUi.fonts[1].drawString(graphics, titleText,
                    GameView.screenWidth >> 1,
                    GameUi.headerHeight / 6,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else {
            GameUi.fonts[4].drawString(graphics, titleText, GameView.screenWidth >> 1, GameUi.headerHeight / 6, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The fonts are cached on first use because the font array is filled in init.
        if (labelFont == null) {
            labelFont = GameUi.fonts[1];
        }
        int balanceTextY = balanceY + textOffsetY;
        int betTextY = betY + textOffsetY;
        labelFont.drawString(graphics, balanceText, GameUi.textPadding, balanceTextY,
                Graphics.LEFT | Graphics.TOP);
        labelFont.drawString(graphics, betText, GameUi.textPadding, betTextY,
                Graphics.LEFT | Graphics.TOP);
        labelFont.drawString(graphics, sumText,
                GameView.screenWidth - GameUi.textPadding,
                betTextY,
                Graphics.TOP | Graphics.RIGHT);

        if (valueFont == null) {
            valueFont = GameUi.fonts[2];
        }
        // The balance value is centred on the screen on the balance row.
        valueFont.drawString(graphics, Economy.formatCash(), (GameView.screenWidth - valueFont.measureString(Economy.formatCash())) / 2,
                balanceTextY, Graphics.LEFT | Graphics.TOP);
        sb.setLength(0);
        sb.append("$ ");
        sb.append(currentBet);
        // The bet value is centred inside the bet selector row, which starts at the BET label
        // width plus one selector width.
        int betValueX = GameUi.fonts[1].measureString(betText) + GameUi.selectorWidth
                + (GameUi.selectorWidth * GameUi.menuCols - valueFont.measureString(sb.toString()) >> 1);
        valueFont.drawString(graphics, sb.toString(), betValueX, betTextY, Graphics.LEFT | Graphics.TOP);
        sb.setLength(0);
        sb.append("$ ");
        sb.append(getTotalBet());
        // The sum value is centred inside the sum selector row, whose start equals the x of the
        // first sum piece drawn in the loop above.
        int sumValueX = GameView.screenWidth / 2
                - 2 * GameUi.selectorWidth
                + (GameView.screenWidth / 2 - GameUi.selectorWidth * GameUi.menuCols) / 2
                + GameUi.selectorWidth
                + (GameUi.selectorWidth * GameUi.menuCols - valueFont.measureString(sb.toString())) / 2;
        valueFont.drawString(graphics, sb.toString(), sumValueX, betTextY, Graphics.LEFT | Graphics.TOP);

        // Chips placed on the table
        int boardX = cubeX + GameUi.panelWidth;
        // Chips use the same half-cell placement as the cursor: betX times half a cell across, and
        // betY / 2 cells plus half a cell for odd betY down. The zero spot at (2, -2) lands one
        // cell above the board. chipOffsetX and chipOffsetY centre the chip sprite in a cell.
        int boardY = cubeY + GameUi.panelHeight;
        int chipOffsetX = GameUi.cellWidth - GameUi.sprites[13].getWidth() >> 1;
        int chipOffsetY = GameUi.cellHeight - GameUi.sprites[13].getHeight() >> 1;
        for (int i = 0; i < 100; i++) {
            // Only slots with a positive stake are drawn. Removed slots (-9999) and slots with no
            // stake are skipped.
            if (betAmount[i] > 0) {
                int chipY = boardY + (RouletteScreen.betY[i] >> 1) * GameUi.cellHeight
                        + RouletteScreen.betY[i] % 2 * (GameUi.cellHeight >> 1) + chipOffsetY + currentTableY;
                GameUi.sprites[13].setFrame(betChip[i]);
                GameUi.sprites[13].setPosition(
                        boardX + betX[i] * (GameUi.cellWidth >> 1) + chipOffsetX, chipY);
                GameUi.sprites[13].paint(graphics);
            }
        }

        // Called before the action rows for this frame are painted.
        GameUi.clearItemFlags();
        switch (state) {
            // While choosing chips, the max-bet row is always shown and the clear-bet row only
            // when the slot has a stake; their highlight follows selectedChip -2 and -1. The four
            // command rows appear, unhighlighted, only once the slot has a stake.
            case STATE_CHIPS:
                if (betAmount[selectedBet] > 0) {
                    GameUi.paintTextRows(-1, 0, clearBetText,
                            clearBetExplainText, selectedChip == -1,
                            graphics);
                }
                GameUi.paintTextRows(-2, 0, maxBetText,
                        maxBetExplainText, selectedChip == -2, graphics);
                if (betAmount[selectedBet] > 0) {
                    GameUi.paintTextRows(1, 0, continueText, null,
                            false, graphics);
                    GameUi.paintTextRows(2, 0, spinText,
                            spinWheelText, false, graphics);
                    GameUi.paintTextRows(3, 0, clearAllBetsText,
                            clearAllBetsExplainText, false,
                            graphics);
                    GameUi.paintTextRows(4, 0, clearLastBetText,
                            clearLastBetExplainText, false,
                            graphics);
                }
                break;
            // In the action menu, rows 1-4 are highlighted by selectedButton. The chip rows are
            // shown but never highlighted.
            case STATE_ACTIONS:
                if (betAmount[selectedBet] > 0) {
                    GameUi.paintTextRows(-1, 0, clearBetText,
                            clearBetExplainText, false, graphics);
                }
                GameUi.paintTextRows(-2, 0, maxBetText,
                        maxBetExplainText, false, graphics);
                GameUi.paintTextRows(1, 0, continueText, null,
                        selectedButton == 1, graphics);
                GameUi.paintTextRows(2, 0, spinText, spinWheelText,
                        selectedButton == 2, graphics);

                GameUi.paintTextRows(3, 0, clearAllBetsText,
                        clearAllBetsExplainText, selectedButton == 3,
                        graphics);
                GameUi.paintTextRows(4, 0, clearLastBetText,
                        clearLastBetExplainText, selectedButton == 4,
                        graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Input is handled only when a key is released.
     */
    public final void keyPressed(int keyCode) {
    }

    /**
     * Linear search for the first slot at the given spot. It returns -9999 when none matches, the
     * same value used to mark removed slots.
     */
    private static int findBetIndex(int x, int y) {
        for (int idx = 0; idx < 100; idx++) {
            if (betX[idx] == x && betY[idx] == y) {
                return idx;
            }
        }
        return -9999;
    }

    /**
     * Handles one released key for the current state and always requests a repaint at the end.
     */
    public final void keyReleased(int keyCode) {
        // A soft key whose button is not on screen is replaced by -9999, so no branch below
        // matches it.
        if (KeyInput.isLeftSoftKey(keyCode) && !GameUi.leftButtonShown) {
            keyCode = -9999;
        }

        if (KeyInput.isRightSoftKey(keyCode) && !GameUi.rightButtonShown) {
            keyCode = -9999;
        }

        if (KeyInput.isLeftSoftKey(keyCode)) {
            // the left soft key is handled like the 5 key
            keyReleased(Canvas.KEY_NUM5);
        } else {
            switch (state) {
                case STATE_MENU:
                    // In the menu, the right soft key closes it and actions 1 and 2 move the
                    // selection. Action 5 runs the entry: 0 resumes, 1 opens the instructions, 2
                    // the luck stats, 3 toggles sound and 4 leaves for GameScreen.
                    if (KeyInput.isRightSoftKey(keyCode)) {
                        state = previousMenuState;
                    } else if (KeyInput.matchesAction(1, keyCode)) {
                        GameUi.moveSelectionUp();
                    } else if (KeyInput.matchesAction(2, keyCode)) {
                        GameUi.moveSelectionDown();
                    } else if (KeyInput.matchesAction(5, keyCode)) {
                        if (GameUi.selectedIndex == 0) {
                            state = previousMenuState;
                        } else if (GameUi.selectedIndex == 1) {
                            GameUi.setupStatsText(instructionText);
                            state = STATE_INSTRUCTIONS;
                        } else if (GameUi.selectedIndex == 2) {
                            GameUi.setupLuckStats();
                            state = STATE_SETTINGS;
                        } else if (GameUi.selectedIndex == 3) {
                            GameUi.toggleSound();
                        } else if (GameUi.selectedIndex == 4) {
                            // Leaving the screen saves the settings and releases this screen's
                            // images, sprites and fonts. A new GameScreen is then created and
                            // initialised while display.initializing is set, and the repaint is
                            // flushed at once.
                            GameView.settings.save("B");
                            display.initializing = true;
                            GameUi.releaseImages(new int[]{32, 33, 380, 37});
                            GameUi.releaseSprites(new int[]{12, 13, 14, 15,
                                    16, 150, 140, 17, 18});
                            levelImage = null;
                            GameUi.releaseFont(9);
                            GameUi.releaseFont(8);
                            GameUi.releaseFont(10);
                            GameUi.releaseFont(11);
                            GameUi.releaseGameImages();
                            System.gc();
                            GameView.gameState = new GameScreen(display);
                            KeyInput.clearKeys();
                            GameView.gameState.init();
                            display.initializing = false;
                            display.repaint();
                            display.flushRepaints();
                        }
                    }
                    break;
                case STATE_CHIPS:
                    // While the chip tutorial shows, action 5 or the left soft key dismisses it
                    // and every other key is ignored.
                    if (Economy.rouletteTutorial3) {
                        if (KeyInput.matchesAction(5, keyCode)
                                || KeyInput.isLeftSoftKey(keyCode)) {
                            Economy.rouletteTutorial3 = false;
                        }
                        break;
                    }

                    // Action 1 moves up the list. Chip 0 goes to the max-bet row, max-bet goes to
                    // clear-bet when currentBet is positive, the action rows wrap to the last
                    // chip, and other chips step down by one. For example, from chip 0 with a
                    // stake: -2, -1, 4, 3.
                    if (KeyInput.matchesAction(1, keyCode)) {
                        if (selectedChip == 0) {
                            selectedChip = -2;
                        } else if (selectedChip == 0 && currentBet > 0) {
                            selectedChip = -1;
                        } else if (selectedChip == -2 && currentBet > 0) {
                            selectedChip = -1;
                        } else if (selectedChip == -2 || selectedChip == -1) {
                            selectedChip = chipValues.length - 1;
                        } else if (selectedChip > 0) {
                            selectedChip--;
                        } else {
                            selectedChip = chipValues.length - 1;
                        }
                    } else if (KeyInput.matchesAction(2, keyCode)) {
                        if (selectedChip == -2) {
                            selectedChip = 0;
                        } else if (selectedChip == -1) {
                            selectedChip = -2;
                        } else if (selectedChip < chipValues.length - 1) {
                            selectedChip++;
                        } else if (betAmount[selectedBet] > 0) {
                            selectedChip = -1;
                        } else {
                            selectedChip = -2;
                        }
                    } else if (KeyInput.matchesAction(5, keyCode)) {
                        // Clear-bet refunds the slot's stake in cash units and returns the
                        // selection to chip 0.
                        if (selectedChip == -1) {
                            Economy.addCash(betAmount[selectedBet]
                                    * 100);
                            betAmount[selectedBet] = 0;
                            currentBet = 0;
                            selectedChip = 0;
                        } else if (selectedChip == -2) {
                            // Max-bet replaces the stake with the limit for this bet type. The
                            // chip graphic becomes the largest chip not above the limit; for
                            // example, a limit of 10 picks index 2. The old stake is refunded
                            // first, so the full limit can be charged. If that charge fails, the
                            // old stake is charged again and the no-money message shows.
                            setCurrentPlayerLevelMaxBets();

                            for (int i = 0; i < 5; i++) {
                                if (chipValues[i] <= maxBets[getPayoutIndex(selectedBet)]) {
                                    betChip[selectedBet] = i;
                                }
                            }

                            int oldTotalBet = betAmount[selectedBet] * 100;
                            Economy.addCash(oldTotalBet);
                            int allBetDiff = maxBets[getPayoutIndex(selectedBet)] * 100;
                            if (Economy.trySpend(allBetDiff)) {
                                betAmount[selectedBet] = maxBets[getPayoutIndex(selectedBet)];
                                currentBet = maxBets[getPayoutIndex(selectedBet)];
                                // On success, the action menu opens with Continue highlighted.
                                state = STATE_ACTIONS;
                                selectedButton = 1;
                            } else {
                                showNoMoney = 20;
                                Economy.trySpend(oldTotalBet);
                            }
                        } else {
                            // Adding a chip checks the limit first. For example, with a limit of
                            // 10, a stake of 5 and a 10 chip, 15 exceeds the limit and the max-bet
                            // message shows for 20 updates instead.
                            setCurrentPlayerLevelMaxBets();
                            if (betAmount[selectedBet] + chipValues[selectedChip]
                                    > maxBets[getPayoutIndex(selectedBet)]) {
                                showBetMessage = 20;
                            } else {
                                // The chip is charged in cash units. Only when the charge succeeds
                                // does the stake grow and the slot's chip graphic change to the
                                // chip just added.
                                if (Economy.trySpend(chipValues[selectedChip] * 100)) {
                                    betAmount[selectedBet] += chipValues[selectedChip];
                                    betChip[selectedBet] = selectedChip;
                                    currentBet += chipValues[selectedChip];
                                } else {
                                    showNoMoney = 20;
                                }
                            }
                        }
                    } else if (KeyInput.matchesAction(4, keyCode)) {
                        // Action 4 opens the action menu once something is staked, and resets the
                        // board cursor to (2, 11).
                        if (currentBet > 0) {
                            cursorX = 2;
                            cursorY = 11;
                            state = STATE_ACTIONS;
                        }
                    } else if (KeyInput.isRightSoftKey(keyCode)) {
                        openInGameMenu();
                    }
                    break;
                case STATE_POSITION:
                    // Tutorials are dismissed in order. The first press closes tutorial 1 and
                    // loads tutorial 2's text, and the next closes tutorial 2. The cursor does not
                    // move in the meantime.
                    if (Economy.rouletteTutorial1) {
                        if (KeyInput.matchesAction(5, keyCode)
                                || KeyInput.isLeftSoftKey(keyCode)) {
                            Economy.rouletteTutorial1 = false;
                            GameUi.setupStatsText(GameView.texts.getText("RUL_TUTORIAL_2_NOTOUCH"));
                        }
                        break;
                    }
                    if (Economy.rouletteTutorial2) {
                        if (KeyInput.matchesAction(5, keyCode)
                                || KeyInput.isLeftSoftKey(keyCode)) {
                            Economy.rouletteTutorial2 = false;
                        }
                        break;
                    }
                    // Action 1 moves the cursor up. In the dozen column (x -2) it steps 8 rows
                    // through 3, 11 and 19 and wraps. In the outside column (x -4) it steps 4 rows
                    // through 1, 5, 9, 13, 17 and 21 and wraps. From the column row (24) it goes
                    // to row 22, from row 0 to zero (2, -2), and from zero to the middle column
                    // bet (2, 24).
                    if (KeyInput.matchesAction(1, keyCode)) {
                        if (cursorX == -2) {
                            if (cursorY > 3) {
                                cursorY -= 8;
                            } else {
                                cursorY = 19;
                            }
                        } else if (cursorX == -4) {
                            if (cursorY > 1) {
                                cursorY -= 4;
                            } else {
                                cursorY = 21;
                            }
                        } else if (cursorY == 24) {
                            cursorY = 22;
                        } else if (cursorY > 0) {
                            cursorY--;
                        } else if (cursorY == 0) {
                            cursorY = -2;
                            cursorX = 2;
                        } else if (cursorY == -2) {
                            cursorX = 2;
                            cursorY = 24;
                        }

                    } else if (KeyInput.matchesAction(2, keyCode)) {
                        if (cursorX == -2) {
                            if (cursorY < 19) {
                                cursorY += 8;
                            } else {
                                cursorY = 3;
                            }
                        } else if (cursorX == -4) {
                            if (cursorY < 21) {
                                cursorY += 4;
                            } else {
                                cursorY = 1;
                            }
                        } else if (cursorY == -2) {
                            cursorY = 0;
                        } else if (cursorY < 22) {
                            cursorY++;
                        } else if (cursorY == 22) {
                            if (cursorX == 1 || cursorX == -1) {
                                cursorX = 0;
                            } else if (cursorX == 3) {
                                cursorX = 2;
                            } else if (cursorX == 5) {
                                cursorX = 4;
                            }
                            cursorY = 24;
                        } else if (cursorY == 24) {
                            cursorX = 2;
                            cursorY = -2;
                        }
                    } else if (KeyInput.matchesAction(3, keyCode)) {
                        if (cursorX == -1) {
                            cursorX = -2;
                            if (cursorY < 8) {
                                cursorY = 3;
                            } else if (cursorY < 16) {
                                cursorY = 11;
                            } else {
                                cursorY = 19;
                            }

                        } else if (cursorX == -2) {
                            cursorX = -4;
                            if (cursorY == 3) {
                                cursorY = 1;
                            } else if (cursorY == 11) {
                                cursorY = 9;
                            } else {
                                cursorY = 17;
                            }
                        } else if (cursorX > -1) {
                            if (cursorY >= 0) {
                                if (cursorY == 24) {
                                    if (cursorX == 0) {
                                        cursorY = 19;
                                    }
                                    cursorX -= 2;
                                } else {
                                    cursorX--;
                                }
                            }
                        }

                    } else if (KeyInput.matchesAction(4, keyCode)) {
                        if (cursorX == -4) {
                            cursorX = -2;
                            if (cursorY == 1 || cursorY == 5) {
                                cursorY = 3;
                            } else if (cursorY == 9 || cursorY == 13) {
                                cursorY = 11;
                            } else {
                                cursorY = 19;
                            }
                        } else if (cursorX == -2) {
                            cursorX = 0;
                        } else if (cursorX < 4) {
                            if (cursorY >= 0) {
                                if (cursorY == 24) {
                                    cursorX += 2;
                                } else {
                                    cursorX++;
                                }
                            }
                        }
                    } else if (KeyInput.matchesAction(5, keyCode)) {
                        if (findBetIndex(cursorX, cursorY) != -9999) {
                            int alreadyBet = findBetIndex(cursorX, cursorY);
                            Economy.addCash(betAmount[alreadyBet]
                                    * 100);
                            betX[alreadyBet] = -9999;
                            betY[alreadyBet] = -9999;
                            betAmount[alreadyBet] = -9999;
                            betChip[alreadyBet] = -9999;
                        }

                        betX[selectedBet] = cursorX;
                        betY[selectedBet] = cursorY;
                        betAmount[selectedBet] = 0;
                        tableScrollX = GameView.screenWidth - GameUi.sprites[14].getWidth();
                        // Loads the chip tutorial text if that tutorial is still pending.
                        if (Economy.rouletteTutorial3) {
                            GameUi.setupStatsText(GameView.texts.getText("RUL_TUTORIAL_3_NOTOUCH"));
                        }
                        state = STATE_CHIPS;
                        selectedButton = 1;
                    } else if (KeyInput.isRightSoftKey(keyCode)) {
                        openInGameMenu();
                    }
                    break;
                case STATE_ACTIONS:
                    // Action 1 moves to the next row and wraps from 5 to 1. Action 2 moves back
                    // and wraps from 1 to 5.
                    if (KeyInput.matchesAction(1, keyCode)) {
                        if (selectedButton < 5) {
                            selectedButton++;
                        } else {
                            selectedButton = 1;
                        }
                    } else if (KeyInput.matchesAction(2, keyCode)) {
                        if (selectedButton > 1) {
                            selectedButton--;
                        } else {
                            selectedButton = 5;
                        }
                    } else if (KeyInput.matchesAction(5, keyCode)) {
                        // Continue needs dollars above the level penalty, which getPenalty gives
                        // in cash units. For example, a penalty of 5000 makes levelPenalty -50, so
                        // more than 50 dollars are required. It then opens the next slot for a new
                        // spot.
                        if (selectedButton == 1) {
                            int levelPenalty =
                                    -Economy.getPenalty(Economy.getLevel())
                                            / 100;
                            if (Economy.getDollars() + levelPenalty > 0) {
                                state = STATE_POSITION;
                                selectedBet++;
                                currentBet = 0;
                                selectedChip = 0;
                            } else {
                                showNoMoney = 20;
                            }
                        } else if (selectedButton == 2) {
                            // Starts the slide back to the wheel and clears the previous result
                            // before the 50-update spin. The largest total stake is kept in
                            // rouletteHighestWager.
                            slidingToWheel = true;
                            result = 0;
                            state = STATE_SPINNING;
                            Economy.rouletteGamesPlayed++;
                            if (getTotalBet() > Economy.rouletteHighestWager) {
                                Economy.rouletteHighestWager = getTotalBet();
                            }
                        } else if (selectedButton == 3) {
                            // Clear-all refunds every slot that has not been removed; slots never
                            // used hold 0 and refund nothing. The arrays are then replaced with
                            // zero-filled ones, and editing restarts at slot 0 on the board.
                            for (int i = 0; i < 100; i++) {
                                if (betX[i] != -9999) {
                                    Economy.addCash(betAmount[i]
                                            * 100);
                                    betX[i] = -9999;
                                    betY[i] = -9999;
                                    betAmount[i] = -9999;
                                    betChip[i] = -9999;
                                }
                            }
                            betX = new int[100];
                            betY = new int[100];
                            betAmount = new int[100];
                            betChip = new int[100];
                            selectedBet = 0;
                            currentBet = 0;
                            if (state == STATE_ACTIONS) {
                                state = STATE_POSITION;
                            }
                        } else if (selectedButton == 4) {
                            // Clear-last refunds and removes the current slot. It then steps back
                            // to the previous slot, or returns to the board when the current slot
                            // was the first.
                            Economy.addCash(betAmount[selectedBet]
                                    * 100);
                            betX[selectedBet] = -9999;
                            betY[selectedBet] = -9999;
                            betAmount[selectedBet] = -9999;
                            betChip[selectedBet] = -9999;

                            if (selectedBet == 0) {
                                state = STATE_POSITION;
                            } else {
                                selectedBet--;
                            }
                            currentBet = 0;
                        }
                    } else if (KeyInput.matchesAction(3, keyCode)) {
                        // Action 3 goes back to chip selection for the same slot.
                        state = STATE_CHIPS;
                    } else if (KeyInput.isRightSoftKey(keyCode)) {
                        openInGameMenu();
                    }
                    break;
                case STATE_RESULT:
                    // Continue is accepted only once the delay has reached 50. When addEarnings
                    // returns true, the stats panel shows, the luck icon blinks and, on a new
                    // level, the level animation starts and its image loads; resultSubState is
                    // cleared, so the next press passes 0. When addEarnings returns false, the
                    // bets are cleared and the view slides back to the board. If cash no longer
                    // exceeds the level penalty, Economy is also reset and the game-over text
                    // shows.
                    if (KeyInput.matchesAction(5, keyCode)
                            || KeyInput.isLeftSoftKey(keyCode)) {
                        if (delayReturn == 50) {
                            if (Economy.addEarnings(resultSubState)) {
                                showResultWin = true;
                                luckFlashCountdown = 30;
                                if (GameUi.showNewLevelDialog(Economy.getLevel())) {
                                    levelChangeAnim = 8;
                                    loadLevelImage(Economy.getLevel());
                                }
                                resultSubState = 0;
                            } else {
                                resultSubState = 0;
                                showResultWin = false;
                                if (Economy.cash <= Economy.getPenalty(Economy.getLevel())) {
                                    resetBets();
                                    slidingToBoard = true;
                                    currentBet = 0;
                                    selectedChip = 0;
                                    Economy.reset();
                                    GameUi.setupStatsText(gameOverScreen);
                                    state = STATE_GAME_OVER;
                                } else {
                                    resetBets();
                                    slidingToBoard = true;
                                    state = STATE_POSITION;
                                    currentBet = 0;
                                    selectedChip = 0;
                                }
                                // Image 34 is freed here. The next spin loads it again before the
                                // result is drawn.
                                GameUi.releaseImage(34);
                            }
                        }
                    } else if (KeyInput.isRightSoftKey(keyCode)) {
                        openInGameMenu();
                    }
                    break;
                case STATE_INFO:
                    // The info page returns to the board with the cursor on (2, 11).
                    if (KeyInput.matchesAction(5, keyCode)
                            || KeyInput.isLeftSoftKey(keyCode)) {
                        state = STATE_POSITION;
                        cursorX = 2;
                        cursorY = 11;
                    }
                    break;
                case STATE_INSTRUCTIONS:
                    if (KeyInput.isRightSoftKey(keyCode)) {
                        state = STATE_MENU;
                    }
                    break;
                case STATE_GAME_OVER:
                    if (KeyInput.matchesAction(5, keyCode)
                            || KeyInput.isLeftSoftKey(keyCode)) {
                        state = STATE_POSITION;
                    } else if (KeyInput.isRightSoftKey(keyCode)) {
                        openInGameMenu();
                    }
                    break;
                case STATE_SETTINGS:
                    // Only the right soft key leaves the luck summary, returning to the menu.
                    if (!KeyInput.matchesAction(5, keyCode) && !KeyInput.isLeftSoftKey(keyCode)
                            && KeyInput.isRightSoftKey(keyCode)) {
                        state = STATE_MENU;
                    }
                    break;
                default:
                    break;
            }
        }

        // Every released key triggers a repaint, including keys that changed nothing.
        needsRepaint = true;
    }

    /**
     * The function pointerPressed(int x, int y) is called when a pointer is
     * pressed on a touch screen phone.
     *
     * @param x
     *            the x-coordinate of the pointer as it was clicked.
     * @param y
     *            the y-coordinate of the pointer as it was clicked.
     *
     */
    public final void pointerPressed(int x, int y) {

    }

    /**
     * The function pointerReleased() is called when a pointer is released on a
     * touch screen phone.
     *
     */
    public final void pointerReleased() {

    }

    /**
     * Returns the total bet for all bets played.
     *
     * @return total bet.
     */
    private static int getTotalBet() {
        // Sums the stakes in dollars, skipping removed slots. For example, stakes of 5 and 10 plus
        // one removed slot give 15. Unused zero-filled slots add 0.
        int total = 0;
        for (int i = 0; i < 100; i++) {
            if (betAmount[i] != -9999) {
                total += betAmount[i];
            }
        }
        return total;
    }

    /**
     * Removes all the bets played.
     */
    private static void resetBets() {
        // Marks every slot as removed before replacing the arrays. The null check covers the first
        // call, when no arrays have been allocated yet.
        if (betX != null) {
            for (int i = 0; i < 100; i++) {
                betX[i] = -9999;
                betY[i] = -9999;
                betAmount[i] = -9999;
                betChip[i] = -9999;
            }
        }
        betX = new int[100];
        betY = new int[100];
        betAmount = new int[100];
        betChip = new int[100];
        selectedBet = 0;
        // With every bet cleared, the action menu is left for the board.
        if (state == STATE_ACTIONS) {
            state = STATE_POSITION;
        }
    }

    /**
     * Returns true, if the requested number is red in roulette.
     *
     * @param number
     *            the requested number.
     * @return true, if the requested number is red in roulette.
     */
    public static boolean isRedNumber(int number) {
        // Zero and every number not in this list of eighteen return false, so zero counts as
        // neither red nor, in the black-bet test, black.
        if (number == 1 || number == 3 || number == 5 || number == 7
                || number == 9 || number == 12 || number == 14
                || number == 16 || number == 18 || number == 19
                || number == 21 || number == 23 || number == 25
                || number == 27 || number == 30 || number == 32
                || number == 34 || number == 36) {
            return true;
        }
        return false;
    }

    /**
     * Returns the index into the maximum bets for the type of the specified bet.
     *
     * @param index
     *            the index of the bet.
     * @return 0 - straight, 1 - split, 2 - street, 3 - corner, 5 - column or
     *         six line, 6 - dozen, 7 - red or black, even or odd, lower or
     *         upper
     */
    private static int getPayoutIndex(int index) {
        // Decodes the slot with the same coordinate rules as the spin settlement: grid spots first
        // by parity, then fixed off-grid spots. The zero spot shares the straight limit. Any spot
        // not listed, including x -4 with y 17, falls to the even-money index 7. Index 4 is never
        // returned.
        if (betX[index] >= 0 && betY[index] >= 0 && betX[index] <= 4
                && betY[index] <= 22) {
            if (betX[index] % 2 == 0 && betY[index] % 2 == 0) {
                return 0;
            } else if (betX[index] % 2 == 0) {
                return 1;
            } else if (betY[index] % 2 == 0) {
                return 1;
            } else {
                return 3;
            }
        } else if (betX[index] == 2 && betY[index] == -2) {
            return 0;
        } else if (betX[index] == -2 && betY[index] == 3) {
            return 6;
        } else if (betX[index] == -2 && betY[index] == 11) {
            return 6;
        } else if (betX[index] == -2 && betY[index] == 19) {
            return 6;
        } else if (betX[index] == -4 && betY[index] == 1) {
            return 7;
        } else if (betX[index] == -4 && betY[index] == 21) {
            return 7;
        } else if (betX[index] == -4 && betY[index] == 5) {
            return 7;
        } else if (betX[index] == -4 && betY[index] == 5) {
            return 7;
        } else if (betX[index] == -4 && betY[index] == 13) {
            return 7;
        } else if (betX[index] == -4 && betY[index] == 9) {
            return 7;
        } else if (betX[index] == 0 && betY[index] == 24) {
            return 5;
        } else if (betX[index] == 2 && betY[index] == 24) {
            return 5;
        } else if (betX[index] == 4 && betY[index] == 24) {
            return 5;
        } else if (betX[index] == -1 && betY[index] % 2 == 0) {
            return 2;
        } else if (betX[index] == -1 && betY[index] % 2 == 1) {
            return 5;
        } else {
            return 7;
        }
    }

    /**
     * Initializes the screen.
     */
    public final void init() {
        // The order matters: the layout values below are read from images and sprites, so they can
        // only be computed after loadImages and loadSprites have run.
        GameUi.initMenu();
        GameUi.configureLayout();
        GameUi.resetBackground();

        titleText = GameView.texts.getText("ROULETTE");
        balanceText = GameView.texts.getText("BALANCE");
        betText = GameView.texts.getText("BET");
        sumText = GameView.texts.getText("SUM");
        clearBetText = GameView.texts.getText("CLEAR_BET_1");
        clearBetExplainText = GameView.texts.getText("CLEAR_BET_2");
        maxBetText = GameView.texts.getText("MAX_BET_1");
        maxBetExplainText = GameView.texts.getText("MAX_BET_2");
        continueText = GameView.texts.getText("CONTINUE");
        spinText = GameView.texts.getText("SPIN_WHEEL_1");
        spinWheelText = GameView.texts.getText("SPIN_WHEEL_2");
        clearAllBetsText = GameView.texts.getText("CLEAR_ALL_BETS_1");
        clearAllBetsExplainText = GameView.texts
                .getText("CLEAR_ALL_BETS_2");
        clearLastBetText = GameView.texts.getText("CLEAR_LAST_BET_1");
        clearLastBetExplainText = GameView.texts
                .getText("CLEAR_LAST_BET_2");

        // Image 14 is the cursor used both on the board and in the chip panel.
        GameUi.loadImages(new int[]{32, 33, 380, 14});

        GameUi.loadSprites(new int[]{12, 13, 14, 15, 16, 150, 140, 17, 18});

        loadLevelImage(Economy.getLevel());

        GameUi.loadFont(9);
        GameUi.loadFont(8);
        GameUi.loadFont(10);
        GameUi.loadFont(11);

        // The wheel is centred in the area between header and footer, and the board image sits a
        // quarter wheel height below it. For example, with screen height 320, header 40, footer 30
        // and a 150-pixel wheel, wheelY = 40 + 50 = 90 and cubeY = 90 + 150 + 37 = 277.
        wheelW = GameUi.sprites[12].getWidth();
        wheelH = GameUi.sprites[12].getHeight();
        wheelX = GameView.screenWidth - wheelW >> 1;
        wheelY = GameUi.headerHeight
                + (GameView.screenHeight - GameUi.headerHeight - GameUi.footerHeight - wheelH >> 1);
        cubeWidth = GameUi.images[33].getWidth();
        cubeHeight = GameUi.images[33].getHeight();
        cubeX = GameView.screenWidth - cubeWidth >> 1;
        cubeY = wheelY + wheelH + (wheelH >> 2);
        bgTileW = GameUi.images[32].getWidth();
        bgTileH = GameUi.images[32].getHeight();
        // baseY limits the tiled background in drawBackground to two wheel heights below the
        // bottom of the board.
        baseY = cubeY + cubeHeight + (wheelH << 1);
        // Starts on the board view: shifted up so the board centre sits where the wheel centre is,
        // the same target slidingToBoard slides to.
        currentTableY = -(cubeY + (cubeHeight >> 1) - (wheelY + (wheelH >> 1)));
        // Hit counts start at zero each time the screen is initialised.
        numberTotals = new int[37];
        for (int i = 0; i < 37; i++) {
            numberTotals[i] = 0;
        }

        // The instruction text joins the rules, the bet limits and the key help, separated by
        // blank lines.
        instructionText = GameView.texts.getText("INST_RUL");
        instructionText = new StringBuffer().append(instructionText)
                .append("\n\n")
                .append(GameView.texts.getText("MAX_BETS_ROULETTE"))
                .append("\n\n").toString();
        instructionText = new StringBuffer().append(instructionText)
                .append(GameView.texts.getText("KEY_INST_RUL"))
                .toString();

        if (Economy.rouletteTutorial1) {
            GameUi.setupStatsText(GameView.texts.getText("RUL_TUTORIAL_1"));
        }

        // The game opens on the board with the cursor on (2, 11), the split between 17 and 20, and
        // with all bets cleared.
        state = STATE_POSITION;
        cursorX = 2;
        cursorY = 11;
        resetBets();
        chipBetWidth = GameUi.sprites[14].getWidth();
        cellWidth = GameUi.sprites[15].getWidth();
        zeroNumberWidth = GameUi.sprites[16].getWidth();
        tablePartHeight = GameUi.sprites[14].getHeight();
        cellHeight = GameUi.sprites[15].getHeight();
        zeroNumberHeight = GameUi.sprites[16].getHeight();
        // The strip is one piece wide for the first piece, plus thirteen cell widths (zero and
        // twelve columns) and the totals cell.
        tableWidth = chipBetWidth + cellWidth * 13 + zeroNumberWidth;
        cursorX = 2;
        cursorY = 11;
    }

    public final void resume() {
        if (GameView.sound.isSoundEnabled()) {
            // Restarts the music ten updates after resuming if sound is on. Resuming always opens
            // the in-game menu.
            musicResumeTimer = 10;
        }
        openInGameMenu();
    }
}
