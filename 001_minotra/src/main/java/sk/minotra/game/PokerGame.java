/*
 * Runs a four-seat hold'em table for the player at seat 0 and three opponents at seats 1 to 3, as
 * one state machine over the static field state. update performs the step of each state once per
 * tick (shuffle and deal setup, blinds, opponent turns through PokerTable, showdown scoring),
 * paint2 draws each state and in state 2 also moves the deal animation, and keyReleased carries
 * out the player's choices and the menu. These methods share static seat pointers (dealerSeat,
 * currentSeat, actedCount), the focused control selectedAction and the amount being built,
 * currentBet, while table data lives in PokerTable. A hand goes 1 (draw cards) → 2 (deal
 * animation) → 9 (blinds) → 3 for opponents, or 10, 4, 11 for the player's turn → 5 (showdown,
 * with 14 flying cards off on each press) → 7 (standings) → 1. Table chips exclude one hundredth
 * of the level penalty, which is added back wherever the balance is shown or saved.
 */
package sk.minotra.game;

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
import sk.minotra.Trig;

/**
 * Input is taken on key release only; keyPressed, the pointer callbacks and init do nothing, so
 * all setup happens in the constructor and in state 0.
 */
public final class PokerGame implements GameState {
	/**
	 * Indexed by Player2.nameIndex; RandomUtil.nextIndex(16) depends on there being exactly 16 names.
	 */
	private char[][] playerNames = new char[][] { "NICK".toCharArray(),
			"JOE".toCharArray(), "PAUL".toCharArray(), "JOHN".toCharArray(),
			"FRED".toCharArray(), "CARL".toCharArray(), "ADAM".toCharArray(),
			"WILL".toCharArray(), "VILMA".toCharArray(), "LUCY".toCharArray(),
			"EMMA".toCharArray(), "EVA".toCharArray(), "STACY".toCharArray(),
			"JILL".toCharArray(), "JANE".toCharArray(), "PENNY".toCharArray() };
	/**
	 * Milliseconds that pause() blocks the calling thread; reset to defaultSleepMs at each new
	 * hand and used to keep a blind, an opponent's move or a street banner on screen before play
	 * moves on.
	 */
	private static int sleepMs;
	private static int defaultSleepMs = 500;
	/**
	 * Showdown reveal counter: 0 until the first fire press in state 5 sets it to 1, after which
	 * paint2 grows it each frame up to one and a half menu rows. While nonzero it lets winTimer
	 * count down and makes drawSeats skip the bet panel and the board. A new hand resets it to 0.
	 */
	private static int revealTicks;
	/**
	 * Seat 0 to 3 holding the dealer button; advanceStreet moves it to the next active seat when
	 * it starts a new hand, and the blinds are the next two seats nextSeat finds after it.
	 */
	private static int dealerSeat;
	/**
	 * Seat that posted the small blind, set by resetRound and by state 9; drawTable draws the
	 * small-blind button there.
	 */
	public static int activeSeat;
	/**
	 * Seat that posted the big blind, set by resetRound and by state 9; drawTable draws the
	 * big-blind button there.
	 */
	private static int lastSeat;
	/**
	 * Blind step in state 9: 0 posts the small blind, 1 the big blind, 2 or more ends the blinds
	 * and starts the first turn.
	 */
	private static int betStep;
	/**
	 * Seat whose turn it is; during the deal animation it is the seat receiving the next card.
	 */
	private static int currentSeat = 0;
	/**
	 * Number of seats nextSeat has stepped over since the last reset, skipped seats included.
	 * Betting pairs it with PokerTable.allBetsMatched to close a street, the hole-card deal uses
	 * it to detect a full lap, and the board deal reuses it as the index of the card in flight.
	 */
	public static int actedCount = 0;
	/**
	 * Deal animation stage: 0 deals every first hole card, 1 every second, 2 the five board cards,
	 * and 3 means the deal is over so update moves to the blinds.
	 */
	private static int streetStep = 0;
	public static GameView canvas;
	/**
	 * Phase code read by update, paint2 and keyReleased: 0 layout, 12 welcome, 1 new hand, 2 deal,
	 * 9 blinds, 3 opponent turns, 10 buttons slide in, 4 player input, 11 buttons slide out, 13
	 * chip step, 5 showdown, 14 cards fly off, 7 standings, 8 bankrupt, 18 table won, 6 menu, 15
	 * to 17 info panels.
	 */
	public static int state;
	/**
	 * State to resume after a detour: leaving the menu, the chip step (13), the fly-off (14) and
	 * the slide-in at showdown (10) all go back to this value.
	 */
	public static int returnState;
	private static String instructions = "";
	/**
	 * Offset of the action button column: 5 button widths moves it out of place, 0 shows it.
	 * buttonSlideY does the same for the clear-bet row with 6 widths. States 10 and 11 jump
	 * between the two values in a single update.
	 */
	private static int buttonSlideX;
	private static int buttonSlideY;
	/**
	 * Focused control: 2, 3 and 4 are the button rows (fold, bet or raise, check or call; or OK,
	 * back, all in while a bet is built), -1 is clear bet, and -3 to -7 are the chip zones worth
	 * 1, 5, 10, 25 and 50. drawSeats lights zone i when selectedAction equals -3 - i, so -7 lights
	 * zone 4.
	 */
	private static int selectedAction;
	/**
	 * Position of the card back in flight during the deal; reset to (0, 0) after each card lands,
	 * so every card starts from the top-left corner.
	 */
	private static int animX;
	private static int animY;
	private static char[] playerLabel = "PLAYER".toCharArray();
	private static char[] welcomeText;
	private String foldLabel;
	private char[] betLabel;
	private String checkLabel;
	private String raiseLabel;
	private String callLabel;
	private String clearBet1Label;
	private String clearBet2Label;
	private String okLabel;
	private String backLabel;
	private String allIn1Label;
	private String allIn2Label;
	private char[] titleText;
	private char[] balanceLabel;
	private char[] potLabel;
	/**
	 * Screen rows set by layoutRows: opponent cards on topRowY, opponent name plates on midRowY,
	 * the board on lowerRowY and the player's own hand on bottomRowY.
	 */
	private static int topRowY = 0;
	private static int midRowY = 0;
	private static int lowerRowY = 0;
	private static int bottomRowY = 0;
	/**
	 * Counts update calls; the coin, win and sparkle timers take their pace from it.
	 */
	private static long frameCounter = 0L;
	/**
	 * Countdown started at 8 on a level-up; update lowers it on every fifth frame.
	 */
	private static int coinTimer = 0;
	/**
	 * Countdown started at 8 when the player alone wins; lowered only after the reveal has begun
	 * and on frames where frameCounter + 3 is a multiple of 5, so it ticks two frames away from
	 * coinTimer.
	 */
	private static int winTimer = 0;
	/**
	 * Frames left for the no-money dialog; state 13 sets it to 20 when a chip step would
	 * overspend, and paint2 draws the dialog over any state while it is positive.
	 */
	private static int messageTimer = 0;
	/**
	 * Milliseconds collected toward the next whole second of play time; nothing is added while the
	 * menu is open.
	 */
	private long elapsedMs = 0L;
	/**
	 * Set by advanceStreet when a new street opens; drawHud paints the FLOP, TURN or RIVER banner
	 * once and clears it.
	 */
	private static boolean showingStreetBanner = false;
	/**
	 * Cards drawn for one hand; filled and handed out within state 1, then dropped.
	 */
	private Card[] dealtCards;
	/**
	 * Number of board cards drawSeats shows face up, taken from PokerTable.bettingPhase on each
	 * draw.
	 */
	private int visibleCards;
	/**
	 * Amount the player is building for a bet or raise. update keeps it no lower than the table's
	 * bet, or baseBet while nothing is bet, and state 13 adds chip zone values to it.
	 */
	private static int currentBet;
	private static Image tableImage;
	/**
	 * Frames that sprite 17 blinks after earnings reach a new level; set to 30 in state 5 and
	 * lowered by drawHud.
	 */
	private static int sparkleTimer;
	/**
	 * Reused text buffers for money values, the street banner and action labels; every user
	 * empties them with setLength(0) before appending.
	 */
	private StringBuffer moneyBuf = new StringBuffer();
	private StringBuffer bannerBuf = new StringBuffer();
	private StringBuffer actionBuf = new StringBuffer();
	private char[] nameBuf;
	private int cardSlotWidth;
	private int nameOffsetX;
	private int rowY;
	private BitmapFont font;
	private int cardX;
	private int cardY;
	private Sprite cardSprite;
	/**
	 * True once the earnings have been credited in state 5; paint2 then draws the stats panel in
	 * place of the win or loss dialog.
	 */
	private static boolean resultShown = false;
	/**
	 * Updates left before background music restarts after resume.
	 */
	private static int musicResumeTimer = 0;
	/**
	 * Earnings passed to Economy.addEarnings after a showdown: 1, plus 3 when the player is the
	 * only leader, plus Economy's tier bonus for the net change. Example: sole leader with a tier
	 * bonus of 2 gives 1 + 3 + 2 = 6.
	 */
	private static int bonusChips = 0;

	/**
	 * Loads texts and graphics, builds the static GameHandler and PokerTable and seats the
	 * players. initPlayers must come after the PokerTable constructor because it fills
	 * PokerTable.players; the screen then starts in state 0.
	 */
	public PokerGame(GameView view) {
		canvas = view;
		resetAnimPosition();
		GameUi.configureLayout();
		welcomeText = "WELCOME".toCharArray();
		this.titleText = GameView.texts.getText("POKER").toCharArray();
		this.balanceLabel = GameView.texts.getText("BALANCE").toCharArray();
		this.potLabel = GameView.texts.getText("POT").toCharArray();
		this.foldLabel = GameView.texts.getText("FOLD");
		this.betLabel = GameView.texts.getText("BET").toCharArray();
		this.checkLabel = GameView.texts.getText("CHECK");
		this.raiseLabel = GameView.texts.getText("RAISE");
		this.callLabel = GameView.texts.getText("CALL");
		this.clearBet1Label = GameView.texts.getText("CLEAR_BET_1");
		this.clearBet2Label = GameView.texts.getText("CLEAR_BET_2");
		this.okLabel = "OK";
		this.backLabel = GameView.texts.getText("BACK");
		this.allIn1Label = GameView.texts.getText("ALL_IN_1");
		this.allIn2Label = GameView.texts.getText("ALL_IN_2");
		instructions = GameView.texts.getText("INST_POK");
		instructions = instructions + GameView.texts.getText("KEY_INST_POK");
		// The arrays are resource ids handed to GameUi; the quit path in keyReleased releases the
		// same ids and font.
		GameUi.loadImages(new int[] { 380, 14 });
		GameUi.loadSprites(new int[] { 150, 140, 17, 18 });
		GameUi.loadFont(3);
		loadBackground(Economy.getLevel());
		GameUi.initMenu();
		GameUi.setupStatsText(GameView.texts.getText("POK_TUTORIAL_1"));
		sleepMs = defaultSleepMs;
		// The constructed objects are not kept; later code reads GameHandler.betSteps and
		// GameHandler.levelIndex, and the table is built with the bet step of the current level.
		new GameHandler(true);
		new PokerTable(GameHandler.betSteps[GameHandler.levelIndex]);
		state = 0;
		returnState = 1;
		this.initPlayers();
		buttonSlideX = 5 * GameUi.buttonWidth;
		buttonSlideY = 6 * GameUi.buttonWidth;
		selectedAction = 2;
		layoutRows();
	}

	/**
	 * Splits the free height between header and footer into four equal gaps around three card
	 * rows, the name plates and a quarter-plate margin. Example: height 320, header 40, footer 20,
	 * card height 40, plate 32 give a gap of (320-40-20-120-8-32)/4 = 25, so rows start at 65,
	 * 113, 170 and 235, and 235 + 40 + 25 reaches the footer at 300.
	 */
	private static void layoutRows() {
		int gap = (GameView.screenHeight - GameUi.headerHeight - GameUi.footerHeight
				- GameUi.iconHeight * 3 - (GameUi.nextButtonHeight >> 2) - GameUi.nextButtonHeight) / 4;
		topRowY = GameUi.headerHeight + gap;
		midRowY = topRowY + GameUi.iconHeight + (GameUi.nextButtonHeight >> 2);
		lowerRowY = midRowY + GameUi.nextButtonHeight + gap;
		bottomRowY = lowerRowY + GameUi.iconHeight + gap;
	}

	private static void resetAnimPosition() {
		animX = 0;
		animY = 0;
	}

	/**
	 * Seat 0 gets the stored dollars minus one hundredth of the level penalty (integer division
	 * rounds toward zero); the balance display and the saved cash add it back. Example: 500
	 * dollars and a penalty of 2000 give 480 chips, shown as 500.
	 */
	private void initPlayers() {
		PokerTable.players[0] = new Player2(
				Economy.getDollars() + Economy.getPenalty(Economy.getLevel()) / -100);

		// Seats 1 to 3 are the opponents; each draws a name index until it differs from all
		// earlier opponents, and only two earlier names can clash out of 16.
		for (int seatIndex = 1; seatIndex < 4; ++seatIndex) {
			// Opponents get distinct names. The name index is stored in nameIndex, and -1 marks
			// the human player in the standings.
			int nameIndex = RandomUtil.nextIndex(16);
			// draw again until no earlier opponent has the same name
			nameCheck:
			while (seatIndex > 0) {
				for (int other = 1; other < seatIndex; ++other) {
					if (nameIndex == PokerTable.players[other].nameIndex) {
						nameIndex = RandomUtil.nextIndex(16);
						continue nameCheck;
					}
				}
				break;
			}

			if (seatIndex != 0) {
				PokerTable.players[seatIndex] = new Player2(nameIndex,
						GameHandler.currentBet, 0);
			}
		}

		// The dealer starts at the player's seat, so the first blinds fall on the seats after it.
		dealerSeat = 0;
	}

	/**
	 * Opens the menu only from the player-input, showdown, standings, chip-step and info panel
	 * states. From the instructions panel (16) returnState is left as it was, so closing the menu
	 * goes back to the screen beneath the panels.
	 */
	private static void openMenu() {
		if (state == 16 || state == 4 || state == 7 || state == 15 || state == 13
				|| state == 5) {
			GameUi.selectedIndex = 0;
			if (state != 6 && state != 17 && state != 16) {
				returnState = state;
			}

			state = 6;
		}

	}

	/**
	 * Runs once per tick: advances timers and play time, lifts currentBet to the table minimum,
	 * then performs the step of the current state. Most cases repaint and return themselves; cases
	 * 0 and 13 break out to the shared repaint at the end.
	 */
	public final void update(long deltaMs) {
		frameCounter += 1L;
		// The dialog vanishes on the tick the timer reaches zero, so one repaint is forced then.
		if (messageTimer > 0 && --messageTimer == 0) {
			canvas.repaint();
		}

		if (state != 6) {
			elapsedMs += deltaMs;
		}

		// Example: 950 ms plus a 120 ms tick gives 1070, which counts one second and keeps 70.
		if (elapsedMs > 1000L) {
			++Economy.pokerTimePlayed;
			elapsedMs %= 1000L;
		}

		if (musicResumeTimer > 0 && --musicResumeTimer == 0 && GameView.sound.isSoundEnabled()) {
			GameView.sound.play(0, -1);
		}

		if (coinTimer > 0 && frameCounter % 5L == 0L) {
			--coinTimer;
		}

		if (winTimer > 0 && revealTicks > 0 && (frameCounter + 3L) % 5L == 0L) {
			--winTimer;
		}

		// Example: with baseBet 10 and nothing bet, a currentBet of 0 becomes 10; with a table bet
		// of 30 it is lifted to 30. Larger amounts are kept.
		if (PokerTable.currentBet == 0) {
			if (currentBet < PokerTable.baseBet) {
				currentBet = PokerTable.baseBet;
			}
		} else if (currentBet < PokerTable.currentBet) {
			currentBet = PokerTable.currentBet;
		}

		switch (state) {
		case 0:
			// Rows are computed again after loadCommonImages; the bet panel is placed just right
			// of the chip zones and two footer heights above the bottom, both button groups start
			// out of place and focus goes to the first button.
			GameUi.loadCommonImages();
			layoutRows();
			GameUi.dialogOffset = GameUi.panelImageHeight;
			GameUi.dialogWidth = GameUi.panelImageWidth;
			GameUi.dialogX = 6 + GameUi.zoneImageWidth;
			GameUi.dialogY = GameView.screenHeight - GameUi.panelImageHeight
					- (GameUi.footerHeight << 1);
			buttonSlideX = 5 * GameUi.buttonWidth;
			buttonSlideY = 6 * GameUi.buttonWidth;
			state = 12;
			selectedAction = 2;
			break;
		case 1: {
			// Starts a hand unless the player or every opponent has no chips left, in which case
			// finishRound chooses the bankrupt or the table-won screen.
			int opponentsLeft = 3;

			for (int seatIndex = 3; seatIndex > 0; --seatIndex) {
				if (PokerTable.players[seatIndex].chips == 0) {
					--opponentsLeft;
				}
			}

			if (PokerTable.players[0].chips == 0 || opponentsLeft == 0) {
				finishRound();
				selectedAction = 1;
				if (PokerTable.players[0].chips != 0) {
					selectedAction = 1;
				}

				return;
			} else {
				sleepMs = defaultSleepMs;
				revealTicks = 0;
				PokerTable.startRound();
				// Seven cards plus two per active seat are drawn; hole cards are taken first in
				// seat order, the next five become the board, and the last two stay unused.
				int cardCount = 7;

				for (int seatIndex = 0; seatIndex < 4; ++seatIndex) {
					if (PokerTable.players[seatIndex].active) {
						cardCount += 2;
					}
				}

				this.dealtCards = new Card[cardCount];

				for (int cardIndex = 0; cardIndex < cardCount; ++cardIndex) {
					// Each card is drawn at random and compared by label with all cards already
					// drawn; a clash redraws it and restarts the comparison.
					Card card = new Card(RandomUtil.nextIndex(13), RandomUtil.nextIndex(4));
					// draw again until the card differs from every card already dealt
					duplicateCheck:
					while (cardIndex > 0) {
						for (int other = 0; other < cardIndex; ++other) {
							if (card.label().equals(this.dealtCards[other].label())) {
								card = new Card(RandomUtil.nextIndex(13), RandomUtil.nextIndex(4));
								continue duplicateCheck;
							}
						}
						break;
					}

					this.dealtCards[cardIndex] = card;
				}

				int nextCard = 0;

				for (int seatIndex = 0; seatIndex < 4; ++seatIndex) {
					if (PokerTable.players[seatIndex].active) {
						Player2 player = PokerTable.players[seatIndex];
						player.hands[0] = this.dealtCards[nextCard];
						player.hands[1] = this.dealtCards[nextCard + 1];
						player.moving = false;
						nextCard += 2;
					}
				}

				for (int boardIndex = 0; boardIndex < 5; ++boardIndex) {
					PokerTable.communityCards[boardIndex] = this.dealtCards[nextCard + boardIndex];
					System.out.print(
							this.dealtCards[nextCard + boardIndex].label() + ",  ");
				}

				// The draw array is dropped and collected before play goes on.
				this.dealtCards = null;
				System.gc();
				// betStep 0 arms the blinds, resetRound marks the blind seats for the buttons, and
				// visibleCards 0 hides the whole board.
				betStep = 0;
				resetRound();
				this.visibleCards = 0;
				canvas.repaint();
				canvas.flushRepaints();
				// The deal starts at the first active seat after the dealer, wrapping from 3 to 0;
				// actedCount is cleared because the nextSeat calls in resetRound raised it.
				if (dealerSeat < 3) {
					currentSeat = dealerSeat + 1;
				} else {
					currentSeat = 0;
				}

				while (!PokerTable.players[currentSeat].active) {
					if (currentSeat < 3) {
						++currentSeat;
					} else {
						currentSeat = 0;
					}
				}

				streetStep = 0;
				actedCount = 0;
				state = 2;
				return;
			}
		}
		case 2:
			// The deal animation itself runs in paint2; this case only repaints until streetStep
			// reaches 3, then moves to the blinds.
			betStep = 0;
			if (streetStep == 3) {
				betStep = 0;
				state = 9;
				return;
			} else {
				canvas.repaint();
				canvas.flushRepaints();
				return;
			}
		case 3:
			// Runs one opponent turn per update until river betting ends (bettingPhase 4), then
			// scores hands, settles the pots and slides in the buttons with returnState 5 so the
			// showdown follows.
			if (PokerTable.bettingPhase < 4) {
				runBettingTurn();
			}

			if (PokerTable.bettingPhase == 4) {
				PokerTable.evaluateHands();
				PokerTable.settlePots();
				returnState = 5;
				state = 10;

				// Clearing moving for every seat still in the hand lets its cards show face up and
				// fly off later.
				for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
					if (!PokerTable.players[seatIndex].folded
							&& PokerTable.players[seatIndex].active) {
						PokerTable.players[seatIndex].moving = false;
					}
				}

				bonusChips = 1;
				if (PokerTable.players[0].leading && !PokerTable.players[1].leading
						&& !PokerTable.players[2].leading
						&& !PokerTable.players[3].leading
						&& !PokerTable.players[3].leading) {
					bonusChips += 3;
				}

				// The net change goes to Economy times 100, the same scale used when chips are
				// saved as cash.
				bonusChips += Economy
						.getTierBonus(PokerTable.players[0].netChange * 100);
				canvas.repaint();
				canvas.flushRepaints();
			}

			canvas.repaint();
			canvas.flushRepaints();
			return;
		case 4:
			// Waits for keyReleased. In the third tutorial step, while a bet is being built, the
			// info panel scrolls. If the turn has left seat 0, opponents resume in state 3;
			// otherwise control falls into the repaint shared with the display-only states.
			if (Economy.pokerTutorial3 && (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)) {
				handleMenu();
			}

			if (currentSeat != 0) {
				state = 3;
				return;
			}
			canvas.repaint();
			canvas.flushRepaints();
		case 5:
		case 7:
		case 8:
		case 14:
		case 18:
			canvas.repaint();
			canvas.flushRepaints();
			return;
		case 6:
			canvas.repaint();
			canvas.flushRepaints();
			return;
		case 9:
			// Posts one blind per update; a seat whose chips do not exceed the blind puts in all
			// of them and is marked all in.
			if (betStep < 2) {
				PokerTable.players[currentSeat].highlighted = false;
				if (betStep == 0) {
					currentSeat = dealerSeat;
					nextSeat();
					int smallBlindSeat = currentSeat;
					PokerTable.players[currentSeat].highlighted = true;
					activeSeat = currentSeat;
					// Example: baseBet 20 makes a small blind of 10; a seat holding 8 chips puts
					// all 8 in and goes all in.
					if (PokerTable.players[currentSeat].chips <= PokerTable.baseBet
							/ 2) {
						PokerTable.addToPot(PokerTable.players[currentSeat].chips);
						PokerTable.players[currentSeat]
								.raiseBet(PokerTable.players[currentSeat].chips);
						PokerTable.players[currentSeat].chips = 0;
						PokerTable.players[currentSeat].allIn = true;
					} else {
						PokerTable.players[currentSeat].takeChips(PokerTable.baseBet / 2);
						PokerTable.addToPot(PokerTable.baseBet / 2);
						PokerTable.players[currentSeat].raiseBet(PokerTable.baseBet / 2);
					}

					canvas.repaint();
					canvas.flushRepaints();
					// When the player posts the small blind, focus jumps to the 5 chip zone and
					// enterBetPrompt detours through state 13, which adds nothing when it finds
					// returnState 9.
					if (smallBlindSeat == 0) {
						nextSeat();
						selectedAction = -4;
						enterBetPrompt();
						int dx = Math.abs(0 - (GameUi.dialogX + GameUi.dialogWidth / 2
								- GameUi.zoneWidth / 2));
						int dy = Math.abs(0 - (GameUi.dialogY + GameUi.dialogOffset / 2
								- GameUi.zoneHeight / 2));
						Math.sqrt(dx * dx + dy * dy);
					} else {
						nextSeat();
						pause();
					}

					PokerTable.players[smallBlindSeat].highlighted = false;
				}

				// Runs on the next update, once betStep is 1; the big blind is the seat nextSeat
				// moved to after the small blind.
				if (betStep == 1) {
					PokerTable.players[currentSeat].highlighted = true;
					lastSeat = currentSeat;
					if (PokerTable.players[currentSeat].chips <= PokerTable.baseBet) {
						PokerTable.addToPot(PokerTable.players[currentSeat].chips);
						PokerTable.players[currentSeat]
								.raiseBet(PokerTable.players[currentSeat].chips);
						PokerTable.players[currentSeat].chips = 0;
						PokerTable.players[currentSeat].allIn = true;
					} else {
						PokerTable.players[currentSeat].takeChips(PokerTable.baseBet);
						PokerTable.addToPot(PokerTable.baseBet);
						PokerTable.players[currentSeat].raiseBet(PokerTable.baseBet);
					}

					canvas.repaint();
					canvas.flushRepaints();
					if (currentSeat == 0) {
						nextSeat();
						selectedAction = -4;
						enterBetPrompt();
						int dx = Math.abs(0 - (GameUi.dialogX + GameUi.dialogWidth / 2
								- GameUi.zoneWidth / 2));
						int dy = Math.abs(0 - (GameUi.dialogY + GameUi.dialogOffset / 2
								- GameUi.zoneHeight / 2));
						Math.sqrt(dx * dx + dy * dy);
					} else {
						nextSeat();
						pause();
					}
				}

				++betStep;
			} else {
				// After both blinds the turn is with the seat after the big blind; if that is the
				// player, the buttons slide in first.
				actedCount = 0;
				state = 3;
				if (currentSeat == 0) {
					state = 10;
					selectedAction = 1;
				}
			}

			canvas.repaint();
			canvas.flushRepaints();
			return;
		case 10: {
			// Clears all highlights, then slides the buttons in: the first update sets the offset
			// to 0, the next one moves on. At showdown it goes to returnState; a folded player
			// sends play back to opponents; otherwise the player gets state 4, focused on check or
			// call when choosing, or keeping focus while building a bet.
			int seatIndex = 0;

			while (true) {
				if (seatIndex >= 4) {
					if (PokerTable.bettingPhase == 4) {
						if (buttonSlideX != 0) {
							buttonSlideX = 0;
						} else {
							state = returnState;
							selectedAction = 0;
						}
					} else if (PokerTable.players[0].folded) {
						state = 3;
						return;
					} else {
						if (PokerTable.players[0].action == 0) {
							if (buttonSlideX != 0) {
								buttonSlideX = 0;
							} else {
								state = 4;
								PokerTable.players[0].highlighted = true;
								selectedAction = 4;
							}
						}

						if (PokerTable.players[0].action == 1
								|| PokerTable.players[0].action == 2) {
							if (buttonSlideY != 0) {
								buttonSlideY = 0;
							} else {
								state = 4;
								PokerTable.players[0].highlighted = true;
							}
						}
					}

					canvas.repaint();
					canvas.flushRepaints();
					return;
				}

				PokerTable.players[seatIndex].highlighted = false;
				++seatIndex;
			}
		}
		case 11: {
			// Moves the buttons out again; once both groups are out the turn passes through
			// advanceTurn. While building a bet, Back (3) or clear bet (-1) leaves the column in
			// place, so the player returns to state 4: after Back the action resets to choosing,
			// after clear bet focus moves to Back.
			for (int seatIndex = 0; seatIndex < 4; ++seatIndex) {
				PokerTable.players[seatIndex].highlighted = false;
			}

			boolean slideYDone = false;
			boolean slideXDone = false;
			if (buttonSlideY != 6 * GameUi.buttonWidth) {
				buttonSlideY = 6 * GameUi.buttonWidth;
			} else {
				slideYDone = true;
			}

			if (PokerTable.players[0].action != 1
					&& PokerTable.players[0].action != 2) {
				if (buttonSlideX != 5 * GameUi.buttonWidth) {
					buttonSlideX = 5 * GameUi.buttonWidth;
				} else {
					slideXDone = true;
				}
			} else if (selectedAction != 3 && selectedAction != -1) {
				if (buttonSlideX != 5 * GameUi.buttonWidth) {
					buttonSlideX = 5 * GameUi.buttonWidth;
					slideYDone = false;
				} else {
					slideXDone = true;
				}
			}

			if (slideYDone && slideXDone) {
				advanceTurn();
			}

			if (slideYDone && !slideXDone && PokerTable.bettingPhase != 4
					&& (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)) {
				state = 4;
				if (selectedAction != -1) {
					PokerTable.players[0].action = 0;
				} else {
					selectedAction = 3;
				}
			}

			canvas.repaint();
			canvas.flushRepaints();
			return;
		}
		case 12:
			// During the first two tutorial steps the held arrow keys scroll the tutorial panel.
			if (Economy.pokerTutorial1 || Economy.pokerTutorial2) {
				handleMenu();
			}

			canvas.repaint();
			canvas.flushRepaints();
			return;
		case 13: {
			// Goes back to returnState and, unless that is the blinds (9), adds the focused zone's
			// value to currentBet. The step is refused, with the no-money dialog for 20 frames,
			// when chips minus the amount, the step and one level bet step fall below zero.
			// Example: 100 chips, amount 40, step 50 and level step 20 give -10, so nothing is
			// added.
			state = returnState;
			if (state != 9) {
				int step = 0;
				switch (selectedAction) {
				case -7:
					step = 50;
					break;
				case -6:
					step = 25;
					break;
				case -5:
					step = 10;
					break;
				case -4:
					step = 5;
					break;
				case -3:
					step = 1;
				}

				if (PokerTable.players[0].chips - currentBet - step
						- GameHandler.betSteps[GameHandler.levelIndex] < 0) {
					messageTimer = 20;
					break;
				}

				switch (selectedAction) {
				case -7:
					currentBet += 50;
					break;
				case -6:
					currentBet += 25;
					break;
				case -5:
					currentBet += 10;
					break;
				case -4:
					currentBet += 5;
					break;
				case -3:
					++currentBet;
				}
			}
			break;
		}
		case 15:
		case 16:
		case 17:
			handleMenu();
			return;
		default:
			return;
		}

		canvas.repaint();
		canvas.flushRepaints();
	}

	/**
	 * Sets the small-blind seat (activeSeat) and big-blind seat (lastSeat) to the next two seats
	 * after the dealer found by nextSeat, leaving currentSeat on the big blind; actedCount rises
	 * on the way, so callers reset it.
	 */
	private static void resetRound() {
		currentSeat = dealerSeat;
		nextSeat();
		activeSeat = currentSeat;
		nextSeat();
		lastSeat = currentSeat;
	}

	/**
	 * Blocks the calling thread for sleepMs so the last move stays on screen; an interrupt only
	 * prints its stack trace.
	 */
	private static void pause() {
		try {
			Thread.sleep(sleepMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays one step of betting. A street closes once all bets match and at least four seats have
	 * been stepped over. On the player's turn it hands control to state 10 with the amount reset
	 * to the table minimum; otherwise the opponent at currentSeat acts through
	 * PokerTable.chooseAction, the move stays visible for sleepMs, and the turn moves on. The
	 * check after an opponent's move asks for five steps.
	 */
	private static void runBettingTurn() {
		do {
			if (PokerTable.allBetsMatched() && actedCount >= 4) {
				advanceStreet();
				return;
			}

			for (int seatIndex = 1; seatIndex < PokerTable.players.length; ++seatIndex) {
				if (currentSeat != seatIndex) {
					PokerTable.players[seatIndex].highlighted = false;
				} else {
					PokerTable.players[seatIndex].highlighted = true;
				}
			}

			PokerTable.players[0].highlighted = false;
			if (currentSeat != 0 && state != 3) {
				state = 3;
			}

			// Board and hands are evaluated at the start of each street, before anyone has acted
			// on it.
			if (actedCount == 0) {
				PokerTable.evaluateBoard();
				PokerTable.evaluateHands();
			}

			if (currentSeat == 0 && !PokerTable.players[0].folded) {
				state = 10;
				selectedAction = 1;
				PokerTable.players[0].action = 0;
				if (PokerTable.currentBet == 0) {
					currentBet = PokerTable.baseBet;
				} else {
					currentBet = PokerTable.currentBet;
				}

				return;
			}

			canvas.repaint();
			canvas.flushRepaints();
			pause();
		} while (currentSeat == 0);

		PokerTable.chooseAction(currentSeat);
		canvas.repaint();
		canvas.flushRepaints();
		pause();
		nextSeat();

		for (int seatIndex = 1; seatIndex < PokerTable.players.length; ++seatIndex) {
			if (currentSeat != seatIndex) {
				PokerTable.players[seatIndex].highlighted = false;
			} else {
				PokerTable.players[seatIndex].highlighted = true;
			}
		}

		if (PokerTable.allBetsMatched() && actedCount >= 5) {
			advanceStreet();
		}
	}

	/**
	 * Before phase 4 it opens the next street: the banner shows for sleepMs and the turn starts
	 * after the dealer. After phase 4 the outcome depends on state: from 3 or 4 it leads to the
	 * showdown through state 10, from the showdown (5) to the standings (7), and from any other
	 * state it moves the dealer to the next active seat and starts a hand in state 1. Every path
	 * clears actedCount and calls PokerTable.endRound.
	 */
	private static void advanceStreet() {
		if (PokerTable.bettingPhase < 4) {
			++PokerTable.bettingPhase;
			currentSeat = dealerSeat;
			showingStreetBanner = true;
			canvas.repaint();
			canvas.flushRepaints();
			pause();
			nextSeat();
		} else if (state != 3 && state != 4) {
			if (state == 5) {
				state = 7;
			} else {
				state = 1;

				// The dealer moves clockwise, wrapping from 3 to 0, and stops at the first active
				// seat.
				do {
					if (dealerSeat < 3) {
						++dealerSeat;
					} else {
						dealerSeat = 0;
					}
				} while (!PokerTable.players[dealerSeat].active);

				resetRound();
			}
		} else {
			returnState = 5;
			state = 10;

			for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
				if (!PokerTable.players[seatIndex].folded
						&& PokerTable.players[seatIndex].active) {
					PokerTable.players[seatIndex].moving = false;
				}
			}

			for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
				PokerTable.players[seatIndex].highlighted = false;
			}
		}

		actedCount = 0;
		PokerTable.endRound();
	}

	/**
	 * Draws the screen for the current state. In state 2 it also advances the deal animation, so
	 * the deal moves one step per repaint. The no-money dialog is drawn over every state while
	 * messageTimer is positive.
	 */
	public final void paint2(Graphics graphics) {
		switch (state) {
		case 1:
			GameUi.paintBottomBar(graphics, 1);
			break;
		case 2:
			this.drawTable(graphics);
			// Betting phase is held at 0 while dealing, so drawSeats shows every dealt board card
			// face down.
			PokerTable.bettingPhase = 0;
			if (streetStep < 3) {
				int targetX = 0;
				int targetY = 0;
				int stepX = 0;
				int stepY = 0;
				if (streetStep >= 2) {
					// Board stage: the first card not yet marked dealt is the one in flight and
					// its index goes into actedCount. Horizontal speed grows with the index, 30
					// pixels per frame for the first two up to 45 for the last.
					for (int boardIndex = 0; boardIndex < PokerTable.communityCards.length; ++boardIndex) {
						if (!PokerTable.communityCards[boardIndex].isDone()) {
							actedCount = boardIndex;
							break;
						}

						if (boardIndex == PokerTable.communityCards.length - 1) {
							++streetStep;
						}
					}

					targetY = (GameView.screenHeight - GameUi.iconHeight) / 2;
					int cardSpacing = GameUi.iconWidth / 3;
					// The five board cards overlap by a third of a card. Example: screen width 240
					// and card width 30 give a spacing of 10 and a start of (240-70)/2 = 85, so
					// the cards sit at 85, 95, 105, 115 and 125.
					int boardX = (GameView.screenWidth - ((cardSpacing << 2) + GameUi.iconWidth)) / 2;
					switch (actedCount) {
					case 0:
						targetX = boardX + actedCount * cardSpacing;
						stepX = 30;
						stepY = 30;
						break;
					case 1:
						targetX = boardX + actedCount * cardSpacing;
						stepX = 30;
						stepY = 30;
						break;
					case 2:
						targetX = boardX + actedCount * cardSpacing;
						stepX = 35;
						stepY = 30;
						break;
					case 3:
						targetX = boardX + actedCount * cardSpacing;
						stepX = 40;
						stepY = 30;
						break;
					case 4:
						targetX = boardX + actedCount * cardSpacing;
						stepX = 45;
						stepY = 30;
					}
				} else {
					// Hole-card stage: the target is the current seat's first or second card slot;
					// opponents' slots lie a third of a card below the header and the player's
					// just above the footer. Speeds differ per seat.
					switch (currentSeat) {
					case 0: {
						int handWidth = GameUi.iconWidth + GameUi.iconWidth / 2;
						if (streetStep == 0) {
							targetX = (GameView.screenWidth - handWidth) / 2;
						}

						if (streetStep == 1) {
							targetX = (GameView.screenWidth - handWidth) / 2 + GameUi.iconWidth / 2;
						}

						targetY = GameView.screenHeight - GameUi.footerHeight - GameUi.iconHeight
								- GameUi.iconWidth / 3;
						stepX = GameUi.iconHeight / 3;
						stepY = GameUi.iconHeight;
						break;
					}
					case 1:
						if (streetStep == 0) {
							targetX = GameUi.menuX1;
						}

						if (streetStep == 1) {
							targetX = GameUi.menuX1 + GameUi.iconWidth / 3;
						}

						targetY = GameUi.headerHeight + GameUi.iconWidth / 3;
						stepX = GameUi.iconWidth;
						stepY = GameUi.iconHeight;
						break;
					case 2:
						if (streetStep == 0) {
							targetX = GameUi.menuX2;
						}

						if (streetStep == 1) {
							targetX = GameUi.menuX2 + GameUi.iconWidth / 3;
						}

						targetY = GameUi.headerHeight + GameUi.iconWidth / 3;
						stepX = GameUi.iconHeight;
						stepY = GameUi.iconHeight;
						break;
					case 3:
						if (streetStep == 0) {
							targetX = GameUi.menuX3;
						}

						if (streetStep == 1) {
							targetX = GameUi.menuX3 + GameUi.iconWidth / 3;
						}

						targetY = GameUi.headerHeight + GameUi.iconWidth / 3;
						stepX = GameUi.iconHeight;
						stepY = GameUi.iconWidth / 2;
					}
				}

				// Each frame the card back is drawn, then moved one step per axis and clamped to
				// the target; it has landed only when both axes reach it.
				boolean reachedX = false;
				boolean reachedY = false;
				GameUi.iconBackSprite.setFrame(0);
				GameUi.iconBackSprite.setPosition(animX, animY);
				GameUi.iconBackSprite.paint(graphics);
				if (animX < targetX) {
					animX += stepX;
				}

				if (animX >= targetX) {
					reachedX = true;
					animX = targetX;
				}

				if (animY < targetY) {
					animY += stepY;
				}

				if (animY >= targetY) {
					reachedY = true;
					animY = targetY;
				}

				// A landed card is marked dealt, so other draws show it, and the next card starts
				// again from (0, 0). In the hole-card stages nextSeat moves to the next active
				// seat and adds one per seat stepped over, so a full lap of the table brings
				// actedCount to 4 even when a seat is out.
				if (reachedX && reachedY) {
					if (streetStep != 2 && actedCount < 4) {
						if (streetStep == 0) {
							PokerTable.players[currentSeat].hands[0].markDone();
							nextSeat();
						}

						if (streetStep == 1) {
							PokerTable.players[currentSeat].hands[1].markDone();
							nextSeat();
						}

						resetAnimPosition();
					}

					if (streetStep == 2 && actedCount < 5) {
						PokerTable.communityCards[actedCount].markDone();
						++actedCount;
						resetAnimPosition();
					}
				}

				// A hole-card pass ends at 4 steps and the board at 5 cards; the next stage then
				// starts at the first active seat after the dealer.
				int cardsToDeal = 4;
				if (streetStep > 1) {
					cardsToDeal = 5;
				}

				if (actedCount >= cardsToDeal) {
					actedCount = 0;
					++streetStep;
					boolean searching;
					if (dealerSeat < 3) {
						currentSeat = dealerSeat + 1;
						searching = true;
					} else {
						searching = false;
					}

					// find the first seat after the dealer that is still in the game
					while (true) {
						if (searching) {
							if (!PokerTable.players[currentSeat].active) {
								++currentSeat;
								if (currentSeat == 4) {
									searching = false;
								} else {
									searching = true;
								}
								continue;
							}

							actedCount = 0;
							resetAnimPosition();
							break;
						}

						// Past seat 3 the search wraps to seat 0 and continues.
						currentSeat = 0;
						searching = true;
					}
				}
			}

			GameUi.paintBottomBar(graphics, 1);
			break;
		case 3:
		// These states show only the table; their logic runs in update and keyReleased.
		case 9:
		case 10:
		case 11:
			this.drawTable(graphics);
			GameUi.paintBottomBar(graphics, 1);
			break;
		case 4:
			this.drawTable(graphics);
			if (Economy.pokerTutorial3 && (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)) {
				GameUi.paintLuckPanel(graphics);
				GameUi.paintBottomBar(graphics, 1);
			} else {
				GameUi.paintBottomBar(graphics, 0);
			}
			break;
		case 5:
			// Until the earnings are credited, the reveal shows a win dialog when the player alone
			// leads, the luck panel when the player shares the lead, and a loss dialog otherwise.
			this.drawTable(graphics);
			if (!resultShown) {
				if (revealTicks > 0) {
					int[] winners = new int[4];
					int winnerCount = 0;

					for (int seatIndex = 0; seatIndex < 4; ++seatIndex) {
						if (PokerTable.players[seatIndex].leading) {
							winners[winnerCount] = seatIndex;
							++winnerCount;
						}
					}

					if (winnerCount == 1) {
						if (winners[0] <= 0) {
							GameUi.paintWinDialog(graphics);
						} else {
							GameUi.paintLostDialog(graphics);
						}
					} else if (winnerCount > 1) {
						boolean playerWon = false;

						for (int winnerIndex = 0; winnerIndex < winnerCount; ++winnerIndex) {
							if (winners[winnerIndex] == 0) {
								playerWon = true;
							}
						}

						if (playerWon) {
							GameUi.paintLuckPanel(graphics);
						} else {
							GameUi.paintLostDialog(graphics);
						}
					}

					// Example: a menu row height of 20 lets revealTicks climb to 30 and stop
					// there.
					if (revealTicks < GameUi.menuRowHeight + GameUi.menuRowHeight / 2) {
						++revealTicks;
					}
				}
			} else {
				GameUi.paintStatsPanel(graphics);
			}
			break;
		case 6:
			// The menu is drawn over a dimmed copy of the table.
			this.drawTable(graphics);
			GameUi.paintTiledBackground(graphics);
			GameUi.paintMenu(graphics);
			break;
		case 7: {
			// Standings: the table without the player's hand, a 30 by 30 sprite panel, and one row
			// per seat with name, net change and chips. Columns are spaced by fifths of 24 panel
			// cells while the panel spans 30.
			GameUi.tileBackground(graphics);
			this.drawSeats(graphics);
			this.drawPlayers(graphics);
			this.drawHud(graphics);
			GameUi.paintBottomBar(graphics, 0);
			BitmapFont tableFont = GameUi.fonts[1];
			int panelX = (GameView.screenWidth - GameUi.panelSpriteWidth * 30) / 2;
			int panelY = (GameView.screenHeight - GameUi.panelSpriteHeight * 30) / 2;
			int panelWidth = GameUi.panelSpriteWidth * 24;
			int panelHeight = GameUi.panelSpriteHeight * 24;
			GameUi.paintSpriteGrid(30, 30, panelX, panelY, graphics, GameUi.panelSprite);
			// Insertion sort with a strict comparison keeps equal stacks in seat order. Example:
			// chips 50, 120, 80, 120 for seats 0 to 3 give the order 1, 3, 2, 0.
			int[] order = new int[]{0, 1, 2, 3};

			// sort seats by chips, richest first
			for (int sorted = 1; sorted < 4; ++sorted) {
				int seatIndex = order[sorted];
				int slot = sorted;

				while (slot > 0
						&& PokerTable.players[order[slot - 1]].chips < PokerTable.players[seatIndex].chips) {
					order[slot] = order[slot - 1];
					--slot;
				}

				order[slot] = seatIndex;
			}

			for (int row = 0; row < 4; ++row) {
				// Rows are sorted by chips, richest first. nameIndex -1 is the player, whose chips are
				// shown with the level penalty added back.
				if (PokerTable.players[order[row]].nameIndex == -1) {
					this.nameBuf = playerLabel;
				} else {
					this.nameBuf = this.playerNames[PokerTable.players[order[row]].nameIndex];
				}

				tableFont.drawChars(graphics, this.nameBuf, panelX + 15,
						panelY + (row + 1) * panelHeight / 5 + 15, 20);
				int winnings = PokerTable.players[order[row]].netChange;
				String winningsText;
				// Negative amounts already carry their minus sign, so only others get a plus.
				if (winnings < 0) {
					winningsText = winnings + "$";
				} else {
					winningsText = "+" + winnings + "$";
				}

				tableFont.drawString(graphics, winningsText, panelX + 15 + (panelWidth / 5 << 1),
						panelY + (row + 1) * panelHeight / 5 + 15, 20);
				// nameBuf is compared by reference with playerLabel to find the player's row, the
				// only one whose chips get the penalty share added back.
				if (this.nameBuf == playerLabel) {
					tableFont.drawString(graphics,
							(PokerTable.players[order[row]].chips
									+ Economy.getPenalty(Economy.getLevel()) / 100) + "$",
							panelX + 15 + (panelWidth / 5 << 2),
							panelY + (row + 1) * panelHeight / 5 + 15, 20);
				} else {
					tableFont.drawString(graphics, PokerTable.players[order[row]].chips + "$",
							panelX + 15 + (panelWidth / 5 << 2),
							panelY + (row + 1) * panelHeight / 5 + 15, 20);
				}
			}

			this.drawButtons(graphics);
			break;
		}
		case 8:
			this.drawTable(graphics);
			GameUi.paintBankruptDialog(graphics);
			GameUi.paintBottomBar(graphics, 1);
			break;
		case 12:
			// Anchor 17 is TOP|HCENTER, so the welcome text is centered horizontally at two thirds
			// of the screen height.
			this.drawTable(graphics);
			GameUi.fonts[0].drawChars(graphics, welcomeText, GameView.screenWidth >> 1,
					GameView.screenHeight / 3 << 1, 17);
			GameUi.paintBottomBar(graphics, 1);
			if (Economy.pokerTutorial1 || Economy.pokerTutorial2) {
				GameUi.paintLuckPanel(graphics);
			}
			break;
		case 13:
			this.drawTable(graphics);
			GameUi.paintBottomBar(graphics, 0);
			break;
		case 14:
			// animateCards moves the leaving cards and sets state back to returnState once none
			// remain on screen.
			this.drawTable(graphics);
			animateCards(graphics);
			GameUi.paintBottomBar(graphics, 1);
			break;
		case 15:
			GameUi.tileBackground(graphics);
			GameUi.paintLuckPanel(graphics);
			GameUi.paintBottomBar(graphics, 1);
			break;
		case 16:
			this.drawTable(graphics);
			GameUi.paintTiledBackground(graphics);
			GameUi.paintLuckPanel(graphics);
			GameUi.paintBottomBar(graphics, 3);
			break;
		case 17:
			GameUi.paintTiledBackground(graphics);
			GameUi.paintLuckSummary(graphics);
			GameUi.paintBottomBar(graphics, 3);
			break;
		case 18:
			this.drawTable(graphics);
			GameUi.paintLuckStats(graphics);
			GameUi.paintBottomBar(graphics, 1);
		}

		if (messageTimer > 0) {
			GameUi.paintNoMoneyDialog(graphics);
		}

	}

	/**
	 * Prepares the fly-off for state 14: for each seat whose cards must leave (an active seat that
	 * folded, or any seat at showdown) and that has not left yet, it places both cards at their
	 * seat slot and stores their heading. animateCards reads these x, y and angle values, so this
	 * must run first.
	 */
	public static void layoutCards() {
		int opponentY = GameUi.headerHeight + GameUi.iconWidth / 3;
		int targetY = GameUi.headerHeight;

		for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
			if (PokerTable.players[seatIndex].active && !PokerTable.players[seatIndex].moving
					&& PokerTable.players[seatIndex].folded
					|| PokerTable.bettingPhase == 4 && !PokerTable.players[seatIndex].moving) {
				for (int cardIndex = 0; cardIndex < 2; ++cardIndex) {
					// The player's two cards share a width of one and a half cards centered on
					// screen; an opponent's second card sits a third of a card right of the first.
					int handWidth = GameUi.iconWidth + GameUi.iconWidth / 2;
					if (seatIndex == 0 && cardIndex == 0) {
						PokerTable.players[seatIndex].hands[cardIndex].x = (GameView.screenWidth
								- handWidth) / 2;
					}

					if (seatIndex == 0 && cardIndex == 1) {
						PokerTable.players[seatIndex].hands[cardIndex].x = (GameView.screenWidth
								- handWidth) / 2 + GameUi.iconWidth / 2;
					}

					if (seatIndex == 1 && cardIndex == 0) {
						PokerTable.players[seatIndex].hands[cardIndex].x = GameUi.menuX1;
					}

					if (seatIndex == 1 && cardIndex == 1) {
						PokerTable.players[seatIndex].hands[cardIndex].x = GameUi.menuX1
								+ GameUi.iconWidth / 3;
					}

					if (seatIndex == 2 && cardIndex == 0) {
						PokerTable.players[seatIndex].hands[cardIndex].x = GameUi.menuX2;
					}

					if (seatIndex == 2 && cardIndex == 1) {
						PokerTable.players[seatIndex].hands[cardIndex].x = GameUi.menuX2
								+ GameUi.iconWidth / 3;
					}

					if (seatIndex == 3 && cardIndex == 0) {
						PokerTable.players[seatIndex].hands[cardIndex].x = GameUi.menuX3;
					}

					if (seatIndex == 3 && cardIndex == 1) {
						PokerTable.players[seatIndex].hands[cardIndex].x = GameUi.menuX3
								+ GameUi.iconWidth / 3;
					}
				}

				if (seatIndex != 0) {
					PokerTable.players[seatIndex].hands[0].y = opponentY;
					PokerTable.players[seatIndex].hands[1].y = opponentY;
				} else {
					PokerTable.players[seatIndex].hands[0].y = GameView.screenHeight
							- GameUi.footerHeight - GameUi.iconHeight - GameUi.iconHeight / 3;
					PokerTable.players[seatIndex].hands[1].y = GameView.screenHeight
							- GameUi.footerHeight - GameUi.iconHeight - GameUi.iconHeight / 3;
				}

				for (int cardIndex = 0; cardIndex < 2; ++cardIndex) {
					// angle receives the angle from the card towards the point (0, headerHeight),
					// which animateCards then follows.
					int dx = Math.abs(PokerTable.players[seatIndex].hands[cardIndex].x);
					int dy = Math.abs(
							PokerTable.players[seatIndex].hands[cardIndex].y - targetY);
					int distance = (int) Math.sqrt(dx * dx + dy * dy);
					PokerTable.players[seatIndex].hands[cardIndex].angle = Trig.angleOf(dy, distance);
				}
			}
		}

	}

	/**
	 * Draws each leaving card and moves it one GameUi.defaultGap step along its heading. A card
	 * counts as gone once x is 0 or less or y is at or above the header line; a seat whose two
	 * cards are gone is marked moving, which drops it from later layouts and hides its showdown
	 * cards. With no card left, state returns to returnState, ending the wait loop in keyReleased.
	 */
	private static void animateCards(Graphics graphics) {
		boolean allGone = true;

		for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
			boolean seatGone = true;
			if (PokerTable.players[seatIndex].active && !PokerTable.players[seatIndex].moving
					&& PokerTable.players[seatIndex].folded
					|| PokerTable.bettingPhase == 4 && !PokerTable.players[seatIndex].moving) {
				for (int cardIndex = 0; cardIndex <= 1; ++cardIndex) {
					if (PokerTable.players[seatIndex].active
							&& PokerTable.players[seatIndex].hands[cardIndex].isDone()) {
						GameUi.iconBackSprite.setFrame(0);
						GameUi.iconBackSprite.setPosition(
								PokerTable.players[seatIndex].hands[cardIndex].x,
								PokerTable.players[seatIndex].hands[cardIndex].y);
						GameUi.iconBackSprite.paint(graphics);
					}

					int moveX = Trig.stepX(
							PokerTable.players[seatIndex].hands[cardIndex].angle,
							GameUi.defaultGap);
					int moveY = Trig.stepY(
							PokerTable.players[seatIndex].hands[cardIndex].angle,
							GameUi.defaultGap);
					PokerTable.players[seatIndex].hands[cardIndex].x -= moveX;
					PokerTable.players[seatIndex].hands[cardIndex].y -= moveY;
					if (PokerTable.players[seatIndex].hands[cardIndex].x > 0
							&& PokerTable.players[seatIndex].hands[cardIndex].y > GameUi.headerHeight) {
						seatGone = false;
						allGone = false;
					}

					// seatGone is still true here only when neither card of the seat was left on
					// screen after its move.
					if (seatGone && cardIndex == 1) {
						PokerTable.players[seatIndex].moving = true;
					}
				}
			}
		}

		if (allGone) {
			state = returnState;
		}

	}

	/**
	 * Draws an action label in a frame over an opponent's card slot; seat 0 gets none. Style 0
	 * uses frame 2 (bet, raise, all in), style 1 frame 1 (check, call, blinds) and style 2 frame 0
	 * (fold).
	 */
	private static void drawAction(int seat, String text, Graphics graphics, int style) {
		if (seat != 0) {
			int boxX = 0;
			int boxY = GameUi.headerHeight + GameUi.iconWidth / 3
					+ (GameUi.iconHeight - GameUi.cardFrameHeight) / 2;
			switch (seat) {
			case 1:
				boxX = GameUi.menuX1;
				break;
			case 2:
				boxX = GameUi.menuX2;
				break;
			case 3:
				boxX = GameUi.menuX3;
			}

			int frameWidth = GameUi.cardFrameWidth;
			int frameHeight = GameUi.cardFrameHeight;
			if (style == 0) {
				GameUi.cardFrameSprite.setFrame(2);
			}

			if (style == 1) {
				GameUi.cardFrameSprite.setFrame(1);
			}

			if (style == 2) {
				GameUi.cardFrameSprite.setFrame(0);
			}

			int slotWidth = GameUi.iconWidth / 3 + GameUi.iconWidth;
			// The frame is centered on a slot one and a third cards wide. Example: a slot of 40
			// and a frame of 50 put the frame 5 pixels left of the seat column.
			int frameX = boxX - (GameUi.cardFrameWidth - slotWidth) / 2;
			GameUi.cardFrameSprite.setPosition(frameX, boxY);
			GameUi.cardFrameSprite.paint(graphics);
			BitmapFont labelFont = GameUi.fonts[1];
			labelFont.drawString(graphics, text, frameX + (frameWidth - labelFont.measureString(text)) / 2,
					boxY + (frameHeight - labelFont.getHeight()) / 2, 20);
		}
	}

	/**
	 * Draws the three opponents' name plates with their bets and their two cards, and sets
	 * GameUi.menuX1 to menuX3, the seat columns that layoutCards, drawAction, the deal animation
	 * and drawTable read afterwards.
	 */
	private void drawPlayers(Graphics graphics) {
		// No seat is lit while a street banner shows or at the showdown.
		if (showingStreetBanner || state == 5) {
			for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
				PokerTable.players[seatIndex].highlighted = false;
			}
		}

		// Three slots share the width with equal gaps, and the first column sits a quarter gap
		// further in. Example: width 240 and card width 30 give slots of 40 and gaps of 30, so the
		// columns start at 37, 107 and 177.
		this.cardSlotWidth = GameUi.iconWidth / 3 + GameUi.iconWidth;
		int margin = (GameView.screenWidth - this.cardSlotWidth * 3) / 4;
		int spacing = margin;
		GameUi.menuX1 = margin + (margin >> 2);
		GameUi.menuX2 = GameUi.menuX1 + spacing + this.cardSlotWidth;
		GameUi.menuX3 = GameUi.menuX2 + spacing + this.cardSlotWidth;
		this.nameOffsetX = (this.cardSlotWidth - GameUi.nextButtonWidth) / 2;
		this.rowY = midRowY;
		GameUi.nextButtonSprite.setFrame(1);
		this.font = GameUi.fonts[2];
		if (PokerTable.players[1].active) {
			// A lit plate marks the seat to act; plates are never lit during the fly-off.
			if (PokerTable.players[1].highlighted && state != 14) {
				GameUi.nextButtonSprite.setFrame(0);
			} else {
				GameUi.nextButtonSprite.setFrame(1);
			}

			GameUi.nextButtonSprite.setPosition(GameUi.menuX1 + this.nameOffsetX,
					this.rowY);
			GameUi.nextButtonSprite.paint(graphics);
			this.nameBuf = this.playerNames[PokerTable.players[1].nameIndex];
			this.font.drawChars(graphics, this.nameBuf,
					GameUi.menuX1 + this.nameOffsetX + (GameUi.nextButtonWidth
							- this.font.measureChars(this.nameBuf)) / 2,
					this.rowY + (GameUi.nextButtonHeight / 2 - this.font.getHeight()) / 2, 20);
			this.font = GameUi.fonts[1];
			this.moneyBuf.setLength(0);
			this.moneyBuf.append("$");
			this.moneyBuf.append(PokerTable.players[1].bet);
			this.font.drawString(graphics, this.moneyBuf.toString(),
					GameUi.menuX1 + this.nameOffsetX + (GameUi.nextButtonWidth
							- this.font.measureString(this.moneyBuf.toString())) / 2,
					this.rowY + (GameUi.nextButtonHeight >> 1)
							+ (GameUi.nextButtonHeight / 2 - this.font.getHeight()) / 2, 20);
		}

		if (PokerTable.players[2].active) {
			if (PokerTable.players[2].highlighted && state != 14) {
				GameUi.nextButtonSprite.setFrame(0);
			} else {
				GameUi.nextButtonSprite.setFrame(1);
			}

			GameUi.nextButtonSprite.setPosition(GameUi.menuX2 + this.nameOffsetX,
					this.rowY);
			GameUi.nextButtonSprite.paint(graphics);
			this.font = GameUi.fonts[2];
			this.nameBuf = this.playerNames[PokerTable.players[2].nameIndex];
			this.font.drawChars(graphics, this.nameBuf,
					GameUi.menuX2 + this.nameOffsetX + (GameUi.nextButtonWidth
							- this.font.measureChars(this.nameBuf)) / 2,
					this.rowY + (GameUi.nextButtonHeight / 2 - this.font.getHeight()) / 2, 20);
			this.font = GameUi.fonts[1];
			this.moneyBuf.setLength(0);
			this.moneyBuf.append("$");
			this.moneyBuf.append(PokerTable.players[2].bet);
			this.font.drawString(graphics, this.moneyBuf.toString(),
					GameUi.menuX2 + this.nameOffsetX + (GameUi.nextButtonWidth
							- this.font.measureString(this.moneyBuf.toString())) / 2,
					this.rowY + (GameUi.nextButtonHeight >> 1)
							+ (GameUi.nextButtonHeight / 2 - this.font.getHeight()) / 2, 20);
		}

		if (PokerTable.players[3].active) {
			if (PokerTable.players[3].highlighted && state != 14) {
				GameUi.nextButtonSprite.setFrame(0);
			} else {
				GameUi.nextButtonSprite.setFrame(1);
			}

			GameUi.nextButtonSprite.setPosition(GameUi.menuX3 + this.nameOffsetX,
					this.rowY);
			GameUi.nextButtonSprite.paint(graphics);
			this.font = GameUi.fonts[2];
			this.nameBuf = this.playerNames[PokerTable.players[3].nameIndex];
			this.font.drawChars(graphics, this.nameBuf,
					GameUi.menuX3 + this.nameOffsetX + (GameUi.nextButtonWidth
							- this.font.measureChars(this.nameBuf)) / 2,
					this.rowY + (GameUi.nextButtonHeight / 2 - this.font.getHeight()) / 2, 20);
			this.font = GameUi.fonts[1];
			this.moneyBuf.setLength(0);
			this.moneyBuf.append("$");
			this.moneyBuf.append(PokerTable.players[3].bet);
			this.font.drawString(graphics, this.moneyBuf.toString(),
					GameUi.menuX3 + this.nameOffsetX + (GameUi.nextButtonWidth
							- this.font.measureString(this.moneyBuf.toString())) / 2,
					this.rowY + (GameUi.nextButtonHeight >> 1)
							+ (GameUi.nextButtonHeight / 2 - this.font.getHeight()) / 2, 20);
		}

		// Cards are left out on the welcome screen. They are drawn once all four seats hold a
		// hand, or in the bankrupt state; otherwise finishRound is called and picks an end screen.
		if (state != 12) {
			boolean handsDealt = PokerTable.players[0].hands[0] != null
					&& PokerTable.players[1].hands[0] != null
					&& PokerTable.players[2].hands[0] != null
					&& PokerTable.players[3].hands[0] != null;
			if (handsDealt || state != 8) {
				if (handsDealt || state == 8) {
					this.cardX = 0;
					this.cardY = topRowY;
					this.cardSprite = GameUi.iconFrameSprite;

					for (int seatIndex = 1; seatIndex <= 3; ++seatIndex) {
						this.cardSprite = GameUi.iconFrameSprite;

						for (int cardIndex = 0; cardIndex <= 1; ++cardIndex) {
							if (seatIndex == 1 && cardIndex == 0) {
								this.cardX = GameUi.menuX1;
							}

							if (seatIndex == 1 && cardIndex == 1) {
								this.cardX = GameUi.menuX1 + GameUi.iconWidth / 3;
							}

							if (seatIndex == 2 && cardIndex == 0) {
								this.cardX = GameUi.menuX2;
							}

							if (seatIndex == 2 && cardIndex == 1) {
								this.cardX = GameUi.menuX2 + GameUi.iconWidth / 3;
							}

							if (seatIndex == 3 && cardIndex == 0) {
								this.cardX = GameUi.menuX3;
							}

							if (seatIndex == 3 && cardIndex == 1) {
								this.cardX = GameUi.menuX3 + GameUi.iconWidth / 3;
							}

							// Before showdown, dealt opponent cards show their backs unless the
							// seat folded. At showdown, active seats that did not fold show faces,
							// or backs when the table is closed, until their cards fly off.
							if (PokerTable.bettingPhase != 4) {
								if (PokerTable.players[seatIndex].active
										&& PokerTable.players[seatIndex].hands[cardIndex].isDone()) {
									GameUi.iconBackSprite.setFrame(0);
									GameUi.iconBackSprite.setPosition(this.cardX, this.cardY);
									if (!PokerTable.players[seatIndex].folded) {
										GameUi.iconBackSprite.paint(graphics);
									}
								}
							} else if (PokerTable.players[seatIndex].active) {
								int suitRow = 0;
								if (!PokerTable.players[seatIndex].folded && !PokerTable.tableClosed) {
									// Suit selects a sprite row (0 to 2, 1 to 3, 2 to 1, 3 to 0)
									// and the frame is rank - 1 plus 13 per row. Example: rank 12
									// of suit 1 is frame 11 + 39 = 50.
									switch (PokerTable.players[seatIndex].hands[cardIndex].suit) {
									case 0:
										suitRow = 2;
										break;
									case 1:
										suitRow = 3;
										break;
									case 2:
										suitRow = 1;
										break;
									case 3:
										suitRow = 0;
									}

									this.cardSprite.setFrame(
											PokerTable.players[seatIndex].hands[cardIndex].rank
													- 1 + suitRow * 13);
								}

								if (!PokerTable.players[seatIndex].folded && PokerTable.tableClosed) {
									this.cardSprite = GameUi.iconBackSprite;
									this.cardSprite.setFrame(0);
								}

								this.cardSprite.setPosition(this.cardX, this.cardY);
								if (!PokerTable.players[seatIndex].folded
										&& !PokerTable.players[seatIndex].moving
										&& PokerTable.bettingPhase == 4) {
									this.cardSprite.paint(graphics);
								}

								// At showdown, cards outside the winning five get the iconRowImage
								// overlay.
								if (state == 5 && !PokerTable.players[seatIndex].hands[cardIndex].inBestFive
										&& !PokerTable.players[seatIndex].folded
										&& PokerTable.players[seatIndex].active
										&& !PokerTable.tableClosed
										&& !PokerTable.players[seatIndex].moving
										&& PokerTable.bettingPhase == 4) {
									graphics.drawImage(GameUi.iconRowImage, this.cardX,
											this.cardY, 0);
								}
							}
						}
					}
				} else {
					finishRound();
				}
			}
		}
	}

	/**
	 * Moves currentSeat clockwise, 0 to 1 to 2 to 3 to 0, clearing the action of each seat it
	 * lands on and adding one to actedCount per step. Before phase 4 it skips seats that folded,
	 * are all in or are out of the game; at phase 4 it stops at the very next seat. Example: from
	 * seat 1 with seat 2 folded it lands on 3 and adds 2.
	 */
	private static void nextSeat() {
		do {
			if (currentSeat < 3) {
				++currentSeat;
			} else {
				currentSeat = 0;
			}

			PokerTable.players[currentSeat].action = 0;
			++actedCount;
		} while ((PokerTable.players[currentSeat].folded
				|| PokerTable.players[currentSeat].allIn
				|| !PokerTable.players[currentSeat].active)
				&& PokerTable.bettingPhase != 4);

		// Reaching the player during opponent turns clears every highlight.
		if (currentSeat == 0 && state == 3) {
			for (int seatIndex = 0; seatIndex < 4; ++seatIndex) {
				PokerTable.players[seatIndex].highlighted = false;
			}
		}

	}

	public final void keyPressed(int key) {
	}

	/**
	 * Scrolls the info panel while action 1 or 2 is held; update calls it every tick in the panel
	 * states, so holding a key keeps scrolling.
	 */
	private static void handleMenu() {
		if (KeyInput.isActionHeld(1)) {
			GameUi.scrollLuckUp();
			canvas.repaint();
			canvas.flushRepaints();
		} else if (KeyInput.isActionHeld(2)) {
			GameUi.scrollLuckDown();
			canvas.repaint();
			canvas.flushRepaints();
		}

	}

	/**
	 * Detours through state 13 so the next update applies the chip step. returnState is the
	 * current state, except when the amount still equals its starting value (the table bet for a
	 * raise, baseBet for a bet), where it is 10 so the trip back brings the clear-bet row into
	 * place.
	 */
	private static void enterBetPrompt() {
		returnState = state;
		state = 13;
		if (currentBet == PokerTable.currentBet
				&& PokerTable.players[0].action == 2) {
			returnState = 10;
		}

		if (currentBet == PokerTable.baseBet && PokerTable.players[0].action == 1) {
			returnState = 10;
		}

	}

	/**
	 * Ends the player's turn once the buttons are out: resets the player's action, closes the
	 * street if all bets match after at least five steps, otherwise passes to the next seat, then
	 * lights only the seat to act and resumes opponents in state 3.
	 */
	private static void advanceTurn() {
		PokerTable.players[0].action = 0;
		state = 3;
		PokerTable.players[0].highlighted = false;
		canvas.repaint();
		canvas.flushRepaints();
		if (actedCount == 0) {
			PokerTable.evaluateHands();
		}

		if (PokerTable.allBetsMatched() && actedCount >= 5) {
			advanceStreet();
		} else {
			nextSeat();
		}

		for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
			if (currentSeat != seatIndex) {
				PokerTable.players[seatIndex].highlighted = false;
			} else {
				PokerTable.players[seatIndex].highlighted = true;
			}
		}

		state = 3;
	}

	/**
	 * Handles every key for the player and the menu. Soft keys are normalized first, the right
	 * soft key opens the menu, and the rest is dispatched on state; a repaint follows every call.
	 */
	public final void keyReleased(int key) {
		// A soft key whose button is hidden becomes -9999, a code no check matches; the left soft
		// key is rewritten to KEY_NUM5 and the loop runs once more, stopping because KEY_NUM5 is
		// not a soft key.
		while (true) {
			if (KeyInput.isLeftSoftKey(key) && !GameUi.leftButtonShown) {
				key = -9999;
			}

			if (KeyInput.isRightSoftKey(key) && !GameUi.rightButtonShown) {
				key = -9999;
			}

			if (!KeyInput.isLeftSoftKey(key)) {
				break;
			}

			// the left soft key acts as the fire key
			key = Canvas.KEY_NUM5;
		}

		// The right soft key opens the menu everywhere except inside the menu and its panels,
		// where the state cases handle it.
		if (KeyInput.isRightSoftKey(key) && state != 6 && state != 16
				&& state != 15 && state != 17) {
			openMenu();
		} else {
			switch (state) {
			case 4:
				if (Economy.pokerTutorial3 && (PokerTable.players[0].action == 1
						|| PokerTable.players[0].action == 2)) {
					if (KeyInput.matchesAction(5, key)
							|| KeyInput.isLeftSoftKey(key)) {
						Economy.pokerTutorial3 = false;
					}
				} else {
					// Chip column: up moves toward -1, down toward -7, both wrapping, and -2 is
					// never a control. When the player cannot cover the call, each press moves two
					// places. Clear bet (-1) is passed over while the amount is still at its
					// starting value. Example: building a bet still equal to baseBet, up from -3
					// passes -2 and -1 and lands on -7.
					if (selectedAction < 0) {
						if (KeyInput.matchesAction(1, key)
								|| KeyInput.matchesAction(50, key)) {
							++selectedAction;
							if (PokerTable.players[0].chips <= PokerTable.highestBet
									- PokerTable.players[0].bet) {
								++selectedAction;
							}

							if (selectedAction == -2) {
								selectedAction = -1;
							}

							if (PokerTable.players[0].action == 2
									&& currentBet == PokerTable.currentBet
									&& selectedAction == -1
									|| PokerTable.players[0].action == 1
									&& currentBet == PokerTable.baseBet
									&& selectedAction == -1) {
								selectedAction = -7;
							}

							if (selectedAction > -1) {
								selectedAction = -7;
							}
						}

						if (KeyInput.matchesAction(2, key)
								|| KeyInput.matchesAction(56, key)) {
							--selectedAction;
							if (PokerTable.players[0].chips <= PokerTable.highestBet
									- PokerTable.players[0].bet) {
								--selectedAction;
							}

							if (selectedAction < -7) {
								selectedAction = -1;
							}

							if (selectedAction == -2) {
								selectedAction = -3;
							}

							if (PokerTable.players[0].action == 2
									&& currentBet == PokerTable.currentBet
									&& selectedAction == -1
									|| PokerTable.players[0].action == 1
									&& currentBet == PokerTable.baseBet
									&& selectedAction == -1) {
								selectedAction = -3;
							}
						}

						// Left/right from the chip row go back to the button column, keeping the amount.
						if (KeyInput.matchesAction(3, key)
								|| KeyInput.matchesAction(4, key)) {
							selectedAction = 2;
						}

						// Fire on a chip zone adds its value through state 13; fire on clear bet
						// resets the amount and slides the panel, and case 11 returns here with
						// Back focused.
						if (KeyInput.matchesAction(5, key)
								|| KeyInput.matchesAction(53, key)) {
							if (selectedAction >= -7 && selectedAction <= -3) {
								enterBetPrompt();
							}

							if (selectedAction == -1) {
								if (Economy.pokerTutorial3) {
									GameUi.setupStatsText(GameView.texts
											.getText("POK_TUTORIAL_3_NOTOUCH"));
								}

								if (PokerTable.players[0].action == 2) {
									currentBet = PokerTable.currentBet;
								}

								if (PokerTable.players[0].action == 1) {
									currentBet = PokerTable.baseBet;
								}

								state = 11;
							}
						}

						break;
					}

					// Button column: up and down cycle through 2 to 4. When the player cannot
					// cover the call each press moves two places, so 3 (bet or raise) is passed
					// over: up from 4 goes 5, 6, then wraps to 2.
					if (KeyInput.matchesAction(1, key)
							|| KeyInput.matchesAction(50, key)) {
						++selectedAction;
						if (PokerTable.players[0].chips <= PokerTable.highestBet
								- PokerTable.players[0].bet) {
							++selectedAction;
						}

						if (selectedAction > 4) {
							selectedAction = 2;
						}
					}

					if (KeyInput.matchesAction(2, key)
							|| KeyInput.matchesAction(56, key)) {
						--selectedAction;
						if (PokerTable.players[0].chips <= PokerTable.highestBet
								- PokerTable.players[0].bet) {
							--selectedAction;
						}

						if (selectedAction < 2) {
							selectedAction = 4;
						}
					}

					// While choosing, fold ends the turn, bet or raise only switches into building
					// mode with OK focused and nothing paid, and check or call ends the turn,
					// calling when bets differ.
					if (PokerTable.players[0].action == 0) {
						if (KeyInput.matchesAction(5, key)
								|| KeyInput.matchesAction(53, key)) {
							switch (selectedAction) {
							case 2:
								PokerTable.fold(0);
								state = 11;
								break;
							case 3:
								if (PokerTable.allBetsMatched()) {
									currentBet = PokerTable.baseBet;
									PokerTable.players[0].action = 1;
									selectedAction = 2;
								} else {
									currentBet = PokerTable.currentBet;
									PokerTable.players[0].action = 2;
									selectedAction = 2;
								}
								break;
							case 4:
								if (PokerTable.allBetsMatched()) {
									state = 11;
								} else {
									PokerTable.call(0);
									state = 11;
								}
							}
						}

						break;
					}

					// Left or right while building a bet moves focus to the 1 chip zone.
					if (KeyInput.matchesAction(3, key)
							|| KeyInput.matchesAction(4, key)) {
						selectedAction = -3;
						break;
					}

					if (PokerTable.players[0].action == 1 && (KeyInput
							.matchesAction(5, key)
							|| KeyInput.matchesAction(53, key))) {
						// OK pays currentBet, lifts highestBet by it and makes it the table's bet;
						// a player left with no chips is marked all in.
						if (selectedAction == 2) {
							PokerTable.players[0].takeChips(currentBet);
							PokerTable.addToPot(currentBet);
							PokerTable.highestBet += currentBet;
							PokerTable.players[0].raiseBet(currentBet);
							// Economy.pokerHighestWager keeps the largest single amount the player has put
							// in.
							if (currentBet > Economy.pokerHighestWager) {
								Economy.pokerHighestWager = currentBet;
							}

							PokerTable.currentBet = currentBet;
							if (PokerTable.players[0].chips == 0) {
								PokerTable.players[0].allIn = true;
							}

							state = 11;
						}

						if (selectedAction == 4) {
							PokerTable.allIn(0);
							state = 11;
						}

						// Back slides the panel out only when chips were added above baseBet;
						// otherwise the action resets at once.
						if (selectedAction == 3) {
							if (currentBet > PokerTable.baseBet) {
								state = 11;
							} else {
								PokerTable.players[0].action = 0;
							}
						}
					}

					if (PokerTable.players[0].action == 2 && (KeyInput
							.matchesAction(5, key)
							|| KeyInput.matchesAction(53, key))) {
						// A raise pays the call plus the added amount. Example: highestBet 20, own
						// bet 10 and an amount of 30 take 40 chips, and highestBet becomes 50.
						if (selectedAction == 2) {
							int paid = currentBet + PokerTable.highestBet
									- PokerTable.players[0].bet;
							PokerTable.players[0]
									.takeChips(currentBet + PokerTable.highestBet
											- PokerTable.players[0].bet);
							PokerTable.addToPot(currentBet + PokerTable.highestBet
									- PokerTable.players[0].bet);
							PokerTable.players[0]
									.raiseBet(currentBet + (PokerTable.highestBet
											- PokerTable.players[0].bet));
							if (paid > Economy.pokerHighestWager) {
								Economy.pokerHighestWager = paid;
							}

							PokerTable.highestBet += currentBet;
							PokerTable.currentBet += currentBet;
							if (PokerTable.players[0].chips == 0) {
								PokerTable.players[0].allIn = true;
							}

							state = 11;
						}

						if (selectedAction == 4) {
							PokerTable.allIn(0);
							state = 11;
						}

						if (selectedAction == 3) {
							if (currentBet > PokerTable.currentBet) {
								state = 11;
							} else {
								PokerTable.players[0].action = 0;
							}
						}
					}
				}
				break;
			case 5:
				// Each fire first flies the leaving cards off: state 14 is set and this thread
				// repaints until animateCards restores returnState. The first press records the
				// result and sets up its dialog; later presses credit bonusChips through
				// Economy.addEarnings, which on true also adds 1000 chips and shows the stats
				// panel, and on false leads to the standings through advanceStreet.
				if (KeyInput.matchesAction(5, key)) {
					returnState = state;
					state = 14;
					layoutCards();

					while (state == 14) {
						canvas.repaint();
						canvas.flushRepaints();
					}

					if (revealTicks == 0) {
						revealTicks = 1;
						int[] winners = new int[4];
						int winnerCount = 0;

						for (int seatIndex = 0; seatIndex < 4; ++seatIndex) {
							if (PokerTable.players[seatIndex].leading) {
								winners[winnerCount] = seatIndex;
								++winnerCount;
							}
						}

						// A sole leader counts as a game won or lost; a shared lead counts neither
						// and shows the split text or the loss dialog. Amounts go to the dialogs
						// times 100.
						if (winnerCount == 1 && winners[0] == 0) {
							winTimer = 8;
							++Economy.pokerGamesWon;
						} else if (winnerCount == 1 && winners[0] != 0) {
							++Economy.pokerGamesLost;
						}

						if (winnerCount == 1 && winners[0] > 0) {
							GameUi.setupLostDialog(PokerTable.players[0].bet * 100);
						}

						if (winnerCount == 1 && winners[0] == 0) {
							GameUi.setupWinDialog(PokerTable.pot * 100,
									PokerTable.players[0].bet * 100);
						}

						if (winnerCount > 1) {
							boolean playerWon = false;

							for (int winnerIndex = 0; winnerIndex < winnerCount; ++winnerIndex) {
								if (winners[winnerIndex] == 0) {
									playerWon = true;
								}
							}

							if (playerWon) {
								GameUi.setupStatsText(
										GameView.texts.getText("SPLIT_POKER"));
							} else {
								GameUi.setupLostDialog(PokerTable.players[0].bet * 100);
							}
						}

						++Economy.pokerGamesPlayed;
					} else if (Economy.addEarnings(bonusChips)) {
						PokerTable.players[0].chips += 1000;
						if (GameUi.showNewLevelDialog(Economy.getLevel())) {
							coinTimer = 8;
							loadBackground(Economy.getLevel());
						}

						resultShown = true;
						bonusChips = 0;
						sparkleTimer = 30;
					} else {
						resultShown = false;
						bonusChips = 0;
						advanceStreet();
					}
				}
				break;
			case 6:
				if (KeyInput.matchesAction(5, key)) {
					// Menu rows: 0 resume, 1 instructions, 2 luck stats, 3 sound toggle, 4 save
					// and return to the main screen.
					if (GameUi.selectedIndex == 0) {
						state = returnState;
					} else if (GameUi.selectedIndex == 1) {
						GameUi.setupStatsText(instructions);
						state = 16;
					} else if (GameUi.selectedIndex == 2) {
						GameUi.setupLuckStats();
						state = 17;
					} else if (GameUi.selectedIndex == 3) {
						GameUi.toggleSound();
					} else if (GameUi.selectedIndex == 4) {
						// Saving undoes the scaling in initPlayers. Example: 480 chips and a
						// penalty of 2000 save 48000 + 2000 = 50000.
						Economy.cash = PokerTable.players[0].chips * 100
								+ Economy.getPenalty(Economy.getLevel());
						GameView.settings.save("B");
						// initializing stays true while resources are released and the next
						// GameScreen is built and initialized.
						canvas.initializing = true;
						GameUi.releaseImages(new int[] { 380, 14 });
						GameUi.releaseSprites(new int[] { 150, 140, 17, 18 });
						GameUi.releaseFont(3);
						tableImage = null;
						GameUi.releaseCommonImages();
						GameUi.releaseDialogImages();
						System.gc();
						GameView.gameState = new GameScreen(canvas);
						KeyInput.clearKeys();
						GameView.gameState.init();
						canvas.initializing = false;
						canvas.repaint();
						canvas.flushRepaints();
					}
				} else if (KeyInput.isRightSoftKey(key)) {
					state = returnState;
				} else if (KeyInput.matchesAction(1, key)) {
					GameUi.moveSelectionUp();
				} else if (KeyInput.matchesAction(2, key)) {
					GameUi.moveSelectionDown();
				}
				break;
			case 7:
				// Any key on the standings starts the next hand through advanceStreet.
				advanceStreet();
				break;
			case 8:
				// Bankrupt: fire resets Economy and builds a fresh table and players, then
				// restarts from state 0.
				if (KeyInput.matchesAction(5, key)
						|| KeyInput.isLeftSoftKey(key)) {
					Economy.reset();
					new GameHandler(true);
					new PokerTable(GameHandler.betSteps[GameHandler.levelIndex]);
					this.initPlayers();
					GameUi.setupStatsText(instructions);
					state = 0;
					returnState = 12;
				}
				break;
			case 12:
				// Tutorial steps: while Economy.pokerTutorial1 or pokerTutorial2 is set, fire clears it and
				// shows the next tutorial text. Once both are clear, fire deals the first hand.
				if (Economy.pokerTutorial1) {
					if (KeyInput.matchesAction(5, key)
							|| KeyInput.isLeftSoftKey(key)) {
						Economy.pokerTutorial1 = false;
						GameUi.setupStatsText(GameView.texts
								.getText("POK_TUTORIAL_2_NOTOUCH"));
					}
				} else if (Economy.pokerTutorial2) {
					if (KeyInput.matchesAction(5, key)
							|| KeyInput.isLeftSoftKey(key)) {
						Economy.pokerTutorial2 = false;
						GameUi.setupStatsText(GameView.texts
								.getText("POK_TUTORIAL_3_NOTOUCH"));
					}
				} else if (KeyInput.matchesAction(5, key)) {
					state = 1;
				}
				break;
			case 15:
				if (KeyInput.matchesAction(5, key)
						|| KeyInput.isLeftSoftKey(key)) {
					state = 12;
				}
				break;
			case 16:
				if (KeyInput.isRightSoftKey(key)) {
					state = 6;
				}
				break;
			case 17:
				// Only the right soft key leaves the luck stats, back to the menu.
				if (!KeyInput.matchesAction(5, key)
						&& !KeyInput.isLeftSoftKey(key)
						&& KeyInput.isRightSoftKey(key)) {
					state = 6;
				}
				break;
			case 18:
				// Table won: the chips are saved as cash and a fresh table is built, restarting
				// from state 0.
				if (KeyInput.matchesAction(5, key)
						|| KeyInput.isLeftSoftKey(key)) {
					Economy.cash = PokerTable.players[0].chips * 100
							+ Economy.getPenalty(Economy.getLevel());
					new GameHandler(true);
					new PokerTable(GameHandler.betSteps[GameHandler.levelIndex]);
					this.initPlayers();
					GameUi.setupStatsText(instructions);
					state = 0;
					returnState = 12;
				}
			}
		}

		canvas.repaint();
		canvas.flushRepaints();
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased() {
	}

	public final void init() {
	}

	/**
	 * Music restarts ten updates after resume, and the menu opens if the current state allows it.
	 */
	public final void resume() {
		if (GameView.sound.isSoundEnabled()) {
			musicResumeTimer = 10;
		}

		openMenu();
	}

	/**
	 * The bankrupt screen when the player has no chips, otherwise the table-won screen with its
	 * text.
	 */
	private static void finishRound() {
		if (PokerTable.players[0].chips == 0) {
			state = 8;
		} else {
			GameUi.setupStatsText(GameView.texts.getText("WIN_TABLE"));
			state = 18;
		}
	}

	/**
	 * Draws the chip zone column, the bet panel with its amount while a bet is built, and the five
	 * board cards. The column is drawn in every state; the rest is left out on the welcome and
	 * info screens, during a reveal, and in the showdown fly-off.
	 */
	private void drawSeats(Graphics graphics) {
		int zoneY = GameView.screenHeight - GameUi.footerHeight - GameUi.zoneImageHeight
				- GameUi.zoneImageWidth / 6;
		if (GameUi.zoneImage != null) {
			graphics.drawImage(GameUi.zoneImage, 2, zoneY, 0);
		}

		int selectedZone = 999;
		int zoneX = 2 + (GameUi.zoneImageWidth - GameUi.zoneWidth) / 2;
		int firstZoneY = zoneY + GameUi.borderUnit;

		for (int zoneIndex = 0; zoneIndex < 5; ++zoneIndex) {
			if (-3 - zoneIndex == selectedAction) {
				selectedZone = zoneIndex;
				GameUi.zoneAltSprite.setFrame(zoneIndex);
				GameUi.zoneAltSprite.setPosition(zoneX,
						firstZoneY + zoneIndex * (GameUi.zoneHeight + GameUi.marginUnit));
				GameUi.zoneAltSprite.paint(graphics);
			} else {
				GameUi.zoneSprite.setFrame(zoneIndex);
				GameUi.zoneSprite.setPosition(zoneX,
						firstZoneY + zoneIndex * (GameUi.zoneHeight + GameUi.marginUnit));
				GameUi.zoneSprite.paint(graphics);
			}
		}

		// Image 14 marks the selected zone, offset inside it by the row and column units.
		if (selectedZone != 999) {
			graphics.drawImage(GameUi.images[14],
					2 + (GameUi.zoneImageWidth - GameUi.zoneWidth) / 2
							+ GameUi.rowUnit,
					zoneY + GameUi.borderUnit + selectedZone * (GameUi.zoneHeight
							+ GameUi.marginUnit) + GameUi.columnUnit, 0);
		}

		if (state != 15 && state != 12 && (state != 14
				|| PokerTable.bettingPhase != 4)) {
			if (revealTicks != 0) {
				return;
			}

			if ((state == 11 || state == 10)
					&& (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)
					|| state == 4 && (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)
					|| state == 13) {
				// The clip starts half a panel below the panel's top, so only the lower half of
				// the image is drawn.
				graphics.setClip(0, GameView.screenHeight - GameUi.panelImageHeight
						- (GameUi.footerHeight << 1) + (GameUi.panelImageHeight >> 1),
						GameView.screenWidth, GameUi.panelImageHeight >> 1);
				graphics.drawImage(GameUi.panelImage,
						6 + GameUi.zoneImageWidth,
						GameView.screenHeight - GameUi.panelImageHeight
								- (GameUi.footerHeight << 1),
						0);
				graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
				BitmapFont betFont = GameUi.fonts[1];
				// After clear bet (state 11 with chip focus) the panel shows twice the table's bet
				// for a raise or twice baseBet for a bet; otherwise it shows the built amount plus
				// that same base.
				if (state == 11 && selectedAction < 0) {
					if (PokerTable.players[0].action == 2) {
						betFont.drawString(graphics, "$ " + (PokerTable.currentBet << 1),
								6 + GameUi.zoneImageWidth
										+ (GameUi.panelImageWidth
										- betFont.measureString(
										"$ " + (PokerTable.currentBet << 1)))
										/ 2,
								GameView.screenHeight - betFont.getHeight()
										- betFont.getHeight() / 3
										- (GameUi.footerHeight << 1),
								20);
					}

					if (PokerTable.players[0].action == 1) {
						betFont.drawString(graphics, "$ " + (PokerTable.baseBet << 1),
								6 + GameUi.zoneImageWidth
										+ (GameUi.panelImageWidth
										- betFont.measureString(
										"$ " + (PokerTable.baseBet << 1)))
										/ 2,
								GameView.screenHeight - betFont.getHeight()
										- betFont.getHeight() / 3
										- (GameUi.footerHeight << 1),
								20);
					}
				} else {
					if (PokerTable.players[0].action == 2) {
						betFont.drawString(graphics,
								"$ " + (currentBet + PokerTable.currentBet),
								6 + GameUi.zoneImageWidth + (GameUi.panelImageWidth
										- betFont.measureString("$ " + (currentBet
										+ PokerTable.currentBet))) / 2,
								GameView.screenHeight - betFont.getHeight()
										- betFont.getHeight() / 3
										- (GameUi.footerHeight << 1),
								20);
					}

					if (PokerTable.players[0].action == 1) {
						betFont.drawString(graphics, "$ " + (currentBet + PokerTable.baseBet),
								6 + GameUi.zoneImageWidth + (GameUi.panelImageWidth
										- betFont.measureString("$ " + (currentBet
										+ PokerTable.baseBet))) / 2,
								GameView.screenHeight - betFont.getHeight()
										- betFont.getHeight() / 3
										- (GameUi.footerHeight << 1),
								20);
					}
				}
			}

			// The betting phase sets how many board cards are face up: none, then 3, 4 and 5, with
			// 5 at showdown unless the table is closed.
			if (PokerTable.bettingPhase == 0) {
				this.visibleCards = 0;
			}

			if (PokerTable.bettingPhase == 1) {
				this.visibleCards = 3;
			}

			if (PokerTable.bettingPhase == 2) {
				this.visibleCards = 4;
			}

			if (PokerTable.bettingPhase == 3) {
				this.visibleCards = 5;
			}

			if (PokerTable.bettingPhase == 4 && !PokerTable.tableClosed) {
				this.visibleCards = 5;
			}

			int cardSpacing = GameUi.iconWidth / 3;
			int boardX = (GameView.screenWidth - ((cardSpacing << 2) + GameUi.iconWidth)) / 2;

			for (int boardIndex = 0; boardIndex <= 4; ++boardIndex) {
				int boardCardX = boardX + boardIndex * cardSpacing;
				int boardCardY = lowerRowY;
				// A card not yet face up shows its back once dealt, and nothing before that.
				if (this.visibleCards <= boardIndex) {
					if (PokerTable.communityCards[boardIndex].isDone()) {
						GameUi.iconBackSprite.setFrame(0);
						GameUi.iconBackSprite.setPosition(boardCardX, boardCardY);
						GameUi.iconBackSprite.paint(graphics);
					}
				} else {
					int suitRow = 0;
					switch (PokerTable.communityCards[boardIndex].suit) {
					case 0:
						suitRow = 2;
						break;
					case 1:
						suitRow = 3;
						break;
					case 2:
						suitRow = 1;
						break;
					case 3:
						suitRow = 0;
					}

					GameUi.iconFrameSprite.setFrame(
							PokerTable.communityCards[boardIndex].rank - 1 + suitRow * 13);
					GameUi.iconFrameSprite.setPosition(boardCardX, boardCardY);
					GameUi.iconFrameSprite.paint(graphics);
					if (state == 5 && !PokerTable.communityCards[boardIndex].inBestFive
							&& !PokerTable.tableClosed) {
						graphics.drawImage(GameUi.iconRowImage, boardCardX, boardCardY, 0);
					}
				}
			}

			return;
		}

	}

	/**
	 * Loads the level image drawn at the header's right edge, dropping and collecting the old one
	 * first. Any failure leaves tableImage null, and drawHud then skips it.
	 */
	private static void loadBackground(int level) {
		try {
			tableImage = null;
			System.gc();
			tableImage = Image.createImage(GameUi.getBasePath()
					+ GameUi.iconFileName(level));
		} catch (Exception e) {
		}

	}

	/**
	 * Draws the header: tiled background, sparkle sprite, level image, title, the balance, bet and
	 * pot rows, the acting opponent's label, the blind labels and the street banner.
	 */
	private void drawHud(Graphics graphics) {
		// Since + binds tighter than <<, balanceRowY lies two selector heights plus spacing above
		// the header bottom and betRowY one.
		int balanceRowY = GameUi.headerHeight - (GameUi.selectorHeight + GameUi.spacing << 1);
		int betRowY = GameUi.headerHeight - GameUi.selectorHeight - GameUi.spacing;
		int textOffsetY = (GameUi.selectorHeight - GameUi.fonts[1].getHeight()) >> 1;

		// One extra tile covers the remainder. Example: width 240 and tiles of 64 draw 4 tiles,
		// covering 256 pixels.
		for (int tile = 0; tile < GameView.screenWidth / GameUi.headerWidth + 1; ++tile) {
			graphics.drawImage(GameUi.headerImage, tile * GameUi.headerWidth, 0, 0);
		}

		if (GameUi.sprites[17] != null) {
			if (sparkleTimer > 0) {
				// While sparkleTimer runs the sprite alternates frames every two updates.
				GameUi.sprites[17].setFrame((int) (frameCounter / 2L % 2L));
				--sparkleTimer;
			} else {
				GameUi.sprites[17].setFrame(0);
			}

			GameUi.sprites[17].setPosition(
					GameView.screenWidth - GameUi.sprites[17].getWidth(), 0);
			GameUi.sprites[17].paint(graphics);
		}

		if (Economy.getLevel() > 0 && tableImage != null) {
			// Anchor 24 is TOP|RIGHT, so the image hangs from the top-right corner.
			graphics.drawImage(tableImage, GameView.screenWidth, 0, 24);
		}

		// Each column draws three selector strips: balance centered on screen, bet right after the
		// bet label, pot in the right half. Frame 0 is the left end, 2 the right end and 1 the
		// middle.
		for (int column = 0; column < GameUi.menuCols; ++column) {
			if (column == 0) {
				GameUi.selectorSprite.setFrame(0);
			} else if (column == GameUi.menuCols - 1) {
				GameUi.selectorSprite.setFrame(2);
			} else {
				GameUi.selectorSprite.setFrame(1);
			}

			GameUi.selectorSprite.setPosition(
					(GameView.screenWidth - GameUi.selectorWidth * GameUi.menuCols) / 2
							+ column * GameUi.selectorWidth,
					balanceRowY);
			GameUi.selectorSprite.paint(graphics);
			int potColumnX = ((GameView.screenWidth >> 1) - GameUi.selectorWidth * GameUi.menuCols) / 2
					+ column * GameUi.selectorWidth;
			GameUi.selectorSprite.setPosition(
					GameUi.fonts[1].measureChars(this.betLabel) + 1 * GameUi.selectorWidth
							+ column * GameUi.selectorWidth,
					betRowY);
			GameUi.selectorSprite.paint(graphics);
			GameUi.selectorSprite.setPosition(
					GameView.screenWidth / 2 - 1 * GameUi.selectorWidth + potColumnX, betRowY);
			GameUi.selectorSprite.paint(graphics);
		}

		BitmapFont titleFont = GameUi.fonts[4];
		// A 360 by 480 screen uses the smaller font 1 for the title.
		if (GameView.screenWidth == 360 && GameView.screenHeight == 480) {
			GameUi.fonts[1].drawChars(graphics, this.titleText,
					(GameView.screenWidth - GameUi.fonts[1].measureChars(this.titleText)) / 2,
					GameUi.smallGap, 20);
		} else {
			GameUi.fonts[4].drawChars(graphics, this.titleText,
					(GameView.screenWidth - titleFont.measureChars(this.titleText)) / 2,
					GameUi.smallGap, 20);
		}

		BitmapFont labelFont = GameUi.fonts[1];
		int balanceTextY = balanceRowY + textOffsetY;
		int betTextY = betRowY + textOffsetY;
		labelFont.drawChars(graphics, this.balanceLabel, GameUi.textPadding, balanceTextY, 20);
		labelFont.drawChars(graphics, this.betLabel, GameUi.textPadding, betTextY, 20);
		labelFont.drawChars(graphics, this.potLabel,
				GameView.screenWidth - GameUi.textPadding - labelFont.measureChars(this.potLabel),
				betTextY, 20);
		this.moneyBuf.setLength(0);
		this.moneyBuf.append("$ ");
		// The balance adds back the penalty share withheld in initPlayers.
		this.moneyBuf.append(PokerTable.players[0].chips
				+ Economy.getPenalty(Economy.getLevel()) / 100);
		BitmapFont valueFont = GameUi.fonts[2];
		valueFont.drawString(graphics, this.moneyBuf.toString(),
				(GameView.screenWidth - valueFont.measureString(this.moneyBuf.toString())) / 2,
				balanceTextY, 20);
		this.moneyBuf.setLength(0);
		this.moneyBuf.append("$ ");
		this.moneyBuf.append(PokerTable.players[0].bet);
		int betValueX = GameUi.fonts[1].measureChars(this.betLabel) + GameUi.selectorWidth
				+ ((GameUi.selectorWidth * GameUi.menuCols
				- valueFont.measureString(this.moneyBuf.toString())) >> 1);
		valueFont.drawString(graphics, this.moneyBuf.toString(), betValueX, betTextY, 20);
		this.moneyBuf.setLength(0);
		this.moneyBuf.append("$ ");
		this.moneyBuf.append(PokerTable.pot);
		int potValueX = GameView.screenWidth / 2 - 2 * GameUi.selectorWidth
				+ (GameView.screenWidth / 2 - GameUi.selectorWidth * GameUi.menuCols) / 2
				+ GameUi.selectorWidth + (GameUi.selectorWidth * GameUi.menuCols
				- valueFont.measureString(this.moneyBuf.toString())) / 2;
		valueFont.drawString(graphics, this.moneyBuf.toString(), potValueX, betTextY, 20);
		this.bannerBuf.setLength(0);
		this.actionBuf.setLength(0);
		int labelStyle = 0;
		if (currentSeat != 0) {
			switch (PokerTable.players[currentSeat].action) {
			case 1:
				this.actionBuf.append("BET ");
				this.actionBuf.append(PokerTable.highestBet
						- PokerTable.players[currentSeat].previousBet);
				this.actionBuf.append(" $");
				labelStyle = 0;
				break;
			case 2:
				this.actionBuf.append("RAISE ");
				this.actionBuf.append(PokerTable.players[currentSeat].raiseAmount);
				this.actionBuf.append(" $");
				labelStyle = 0;
				break;
			case 3:
				this.actionBuf.append("CHECK");
				labelStyle = 1;
				break;
			case 4:
				this.actionBuf.append("CALL");
				this.actionBuf.append(PokerTable.highestBet
						- PokerTable.players[currentSeat].previousBet);
				this.actionBuf.append(" $");
				labelStyle = 1;
				break;
			case 5:
				this.actionBuf.append("FOLD");
				labelStyle = 2;
				break;
			case 6:
				this.actionBuf.append("ALL IN");
				labelStyle = 0;
			}
		}

		// The label shows during opponent turns, or in the fly-off when it returns to them, and
		// not while a banner is up.
		if ((state == 3 || state == 14 && returnState == 3)
				&& !showingStreetBanner
				&& PokerTable.players[currentSeat].action != 0) {
			drawAction(currentSeat, this.actionBuf.toString(), graphics, labelStyle);
		}

		if (state == 9) {
			if (betStep == 0) {
				drawAction(currentSeat, "SMALL B.", graphics, 1);
			}

			if (betStep == 1) {
				drawAction(currentSeat, "BIG B.", graphics, 1);
			}
		}

		// The banner sits on a black strip one and a half font heights tall, centered; clearing
		// the flag limits it to the repaint advanceStreet forces before its pause.
		if (showingStreetBanner) {
			for (int seatIndex = 0; seatIndex < PokerTable.players.length; ++seatIndex) {
				PokerTable.players[seatIndex].highlighted = false;
			}

			switch (PokerTable.bettingPhase) {
			case 1:
				this.bannerBuf.append("FLOP");
				break;
			case 2:
				this.bannerBuf.append("TURN");
				break;
			case 3:
				this.bannerBuf.append("RIVER");
			}

			if (this.bannerBuf.length() != 0) {
				BitmapFont bannerFont = GameUi.fonts[0];
				graphics.setColor(0);
				graphics.fillRect(0,
						(GameView.screenHeight
								- (bannerFont.getHeight() + bannerFont.getHeight() / 2)) / 2,
						GameView.screenWidth,
						bannerFont.getHeight() + bannerFont.getHeight() / 2);
				bannerFont.drawString(graphics, this.bannerBuf.toString(),
						(GameView.screenWidth - bannerFont.measureString(this.bannerBuf.toString())) / 2,
						(GameView.screenHeight - bannerFont.getHeight()) / 2, 20);
			}

			showingStreetBanner = false;
		}

	}

	/**
	 * Paints the player's buttons. While choosing (action 0, 3 or 4) only state 4 shows them:
	 * Fold, then Bet and Check when bets match or Raise and Call with the call amount. While
	 * building a bet (action 1 or 2) or in state 13 it shows clear bet, OK, Back and All in at the
	 * slide offsets.
	 */
	private void drawButtons(Graphics graphics) {
		GameUi.clearItemFlags();
		if (state != 12 && state != 14 && state != 2 && state != 1 && state != 3
				&& state != 9) {
			if (state == 10 && PokerTable.bettingPhase != 4
					&& (PokerTable.players[0].action == 0
					|| PokerTable.players[0].action == 4
					|| PokerTable.players[0].action == 3)
					|| state == 11 && (PokerTable.players[0].action == 0
					|| PokerTable.players[0].action == 4
					|| PokerTable.players[0].action == 3)
					|| state == 4 && (PokerTable.players[0].action == 0
					|| PokerTable.players[0].action == 4
					|| PokerTable.players[0].action == 3)) {
				if (state != 10 && state != 11) {
					GameUi.paintTextRow(2, buttonSlideX, this.foldLabel,
							selectedAction == 2, graphics);
					if (PokerTable.allBetsMatched()) {
						GameUi.paintCharRow(3, buttonSlideX, this.betLabel,
								selectedAction == 3, graphics);
						GameUi.paintTextRow(4, buttonSlideX, this.checkLabel,
								selectedAction == 4, graphics);
					} else {
						GameUi.paintTextRow(3, buttonSlideX, this.raiseLabel,
								selectedAction == 3, graphics);
						GameUi.paintTextRows(4, buttonSlideX, this.callLabel,
								"$" + (PokerTable.highestBet - PokerTable.players[0].bet),
								selectedAction == 4, graphics);
					}
				}
			} else if (state == 10 && (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)
					|| state == 11 && (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)
					|| state == 4 && (PokerTable.players[0].action == 1
					|| PokerTable.players[0].action == 2)
					|| state == 13) {
				GameUi.paintTextRows(-1, buttonSlideY, this.clearBet1Label,
						this.clearBet2Label, selectedAction == -1, graphics);
				GameUi.paintTextRow(2, buttonSlideX, this.okLabel,
						selectedAction == 2, graphics);
				GameUi.paintTextRow(3, buttonSlideX, this.backLabel,
						selectedAction == 3, graphics);
				GameUi.paintTextRows(4, buttonSlideX, this.allIn1Label,
						this.allIn2Label, selectedAction == 4, graphics);
			}
		}
	}

	/**
	 * Layers the whole table: background, chip column and board, opponents, the player's own hand,
	 * header, bottom bar, dealer and blind buttons, then the player's buttons on top.
	 */
	private void drawTable(Graphics graphics) {
		GameUi.tileBackground(graphics);
		this.drawSeats(graphics);
		this.drawPlayers(graphics);
		if (state != 12
				&& (PokerTable.players[0].hands[0] != null
				&& PokerTable.players[1].hands[0] != null
				&& PokerTable.players[2].hands[0] != null
				&& PokerTable.players[3].hands[0] != null
				|| state != 8)) {
			if (PokerTable.players[0].hands[0] != null
					&& PokerTable.players[1].hands[0] != null
					&& PokerTable.players[2].hands[0] != null
					&& PokerTable.players[3].hands[0] != null
					|| state == 8) {
				// The player's two cards face up at bottomRowY, the second half a card right of
				// the first.
				Sprite faceSprite = GameUi.iconFrameSprite;
				int handX = 0;
				int suitRow = 0;

				for (int cardIndex = 0; cardIndex < 2; ++cardIndex) {
					switch (PokerTable.players[0].hands[cardIndex].suit) {
					case 0:
						suitRow = 2;
						break;
					case 1:
						suitRow = 3;
						break;
					case 2:
						suitRow = 1;
						break;
					case 3:
						suitRow = 0;
					}

					int handWidth = GameUi.iconWidth + GameUi.iconWidth / 2;
					if (cardIndex == 0) {
						handX = (GameView.screenWidth - handWidth) / 2;
					}

					if (cardIndex == 1) {
						handX = (GameView.screenWidth - handWidth) / 2
								+ GameUi.iconWidth / 2;
					}

					if (!PokerTable.players[0].folded) {
						if (PokerTable.players[0].hands[cardIndex].isDone()) {
							faceSprite.setFrame(
									PokerTable.players[0].hands[cardIndex].rank - 1
											+ suitRow * 13);
							faceSprite.setPosition(handX, bottomRowY);
							// At showdown the cards stay drawn only until they have flown off.
							if (PokerTable.bettingPhase != 4 || !PokerTable.players[0].moving
									&& PokerTable.bettingPhase == 4) {
								faceSprite.paint(graphics);
							}
						}

						if (state == 5 && !PokerTable.players[0].hands[cardIndex].inBestFive
								&& !PokerTable.tableClosed
								&& (PokerTable.bettingPhase != 4
								|| !PokerTable.players[0].moving && PokerTable.bettingPhase == 4)) {
							graphics.drawImage(GameUi.iconRowImage, handX, bottomRowY, 0);
						}
					}
				}
			} else {
				finishRound();
			}
		}

		this.drawHud(graphics);
		GameUi.paintBottomBar(graphics, 0);
		// Dealer, small-blind and big-blind buttons use frames 0, 1 and 2 at dealerSeat,
		// activeSeat and lastSeat; none are drawn on the welcome screen or during the deal.
		if (state != 12 && state != 2) {
			int dealerX = 0;
			int dealerY = 0;
			int smallBlindX = 0;
			int smallBlindY = 0;
			int bigBlindX = 0;
			int bigBlindY = 0;
			// Buttons are centered under a seat's slot; an opponent's overlaps the bottom edge of
			// its cards by half a button, the player's sits inside the bottom of the hand.
			int buttonOffsetX = (GameUi.iconWidth / 3 + GameUi.iconWidth - GameUi.dealButtonWidth) / 2;
			int opponentButtonY = topRowY + GameUi.iconHeight - (GameUi.dealButtonHeight >> 1);
			int playerButtonY = bottomRowY + GameUi.iconHeight - GameUi.dealButtonHeight;
			switch (dealerSeat) {
			case 0:
				dealerX = (GameView.screenWidth - GameUi.dealButtonWidth) / 2;
				dealerY = playerButtonY;
				break;
			case 1:
				dealerX = GameUi.menuX1 + buttonOffsetX;
				dealerY = opponentButtonY;
				break;
			case 2:
				dealerX = GameUi.menuX2 + buttonOffsetX;
				dealerY = opponentButtonY;
				break;
			case 3:
				dealerX = GameUi.menuX3 + buttonOffsetX;
				dealerY = opponentButtonY;
			}

			switch (activeSeat) {
			case 0:
				smallBlindX = (GameView.screenWidth - GameUi.dealButtonWidth) / 2;
				smallBlindY = playerButtonY;
				break;
			case 1:
				smallBlindX = GameUi.menuX1 + buttonOffsetX;
				smallBlindY = opponentButtonY;
				break;
			case 2:
				smallBlindX = GameUi.menuX2 + buttonOffsetX;
				smallBlindY = opponentButtonY;
				break;
			case 3:
				smallBlindX = GameUi.menuX3 + buttonOffsetX;
				smallBlindY = opponentButtonY;
			}

			switch (lastSeat) {
			case 0:
				bigBlindX = (GameView.screenWidth - GameUi.dealButtonWidth) / 2;
				bigBlindY = playerButtonY;
				break;
			case 1:
				bigBlindX = GameUi.menuX1 + buttonOffsetX;
				bigBlindY = opponentButtonY;
				break;
			case 2:
				bigBlindX = GameUi.menuX2 + buttonOffsetX;
				bigBlindY = opponentButtonY;
				break;
			case 3:
				bigBlindX = GameUi.menuX3 + buttonOffsetX;
				bigBlindY = opponentButtonY;
			}

			GameUi.dealButtonSprite.setFrame(0);
			GameUi.dealButtonSprite.setPosition(dealerX, dealerY);
			GameUi.dealButtonSprite.paint(graphics);
			GameUi.dealButtonSprite.setFrame(1);
			GameUi.dealButtonSprite.setPosition(smallBlindX, smallBlindY);
			GameUi.dealButtonSprite.paint(graphics);
			GameUi.dealButtonSprite.setFrame(2);
			GameUi.dealButtonSprite.setPosition(bigBlindX, bigBlindY);
			GameUi.dealButtonSprite.paint(graphics);
		}

		this.drawButtons(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, GameView.screenHeight, GameView.screenWidth,
				GameView.screenHeight);
	}
}
