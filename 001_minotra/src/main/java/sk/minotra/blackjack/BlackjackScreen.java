/*
 * Runs one blackjack table as a state machine kept in static fields. update() advances the round
 * on each tick, and paint2() draws the current state and also drives the card and chip animations,
 * which deal cards into Round.hand and Round.dealer when they land. keyPressed() turns keys into
 * chip bets, player moves and menu choices. The integer state picks the phase (chip picking,
 * dealing, player turn, dealer turn, results, menu, clearing the table), and return_state says
 * where the pass-through states 11 and 12, and the menu, go next. Money moves through Economy in
 * units of 100 per bet dollar: chips are spent as the bet grows, refunds and winnings are added
 * back, and a run of luck points feeds the player's level.
 */
package sk.minotra.blackjack;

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

public final class BlackjackScreen implements GameState {
	/**
	 * Card that is in flight. animateDealCards picks it when the moving card sits at its start
	 * position and adds it to a hand when it lands.
	 */
	private static PlayingCard pending_card;
	/**
	 * True while one card is being dealt. update() and afterPlayerMove2() set it, and
	 * animateDealCards clears it when the card reaches its row.
	 */
	private static boolean animating;
	/**
	 * Bet of the last dealt round, which the repeat-bet choice in state 20 spends again.
	 */
	private static int last_bet;
	/**
	 * Counts up from 1 after settling until it reaches GameUi.menuRowHeight, once per result frame
	 * in drawResults.
	 */
	private static int result_delay;
	/**
	 * Width, in panel sprites, of the insurance panel in drawTable. It grows by one per frame from
	 * 1 up to menuRowHeight, and the text is drawn only at full width.
	 */
	private static int insurance_timer;
	private static GameView gameCanvas;
	/**
	 * Phase code read by update, paint2, keyPressed and the drawing helpers. The codes are 1 deal
	 * button, 2 first deal, 3 player turn, 4 dealer turn, 5 results, 6 menu, 8 bankrupt, 9 split
	 * animation, 11 and 12 pass-through, 13 chip flight, 14 clearing cards, 15 slide to the second
	 * split hand, 17 to 19 luck and text panels, and 20 chip picking.
	 */
	private static int state;
	/**
	 * Target of the pass-through states 11 and 12, of the chip flight and of the menu. drawTable
	 * also reads it to choose which buttons to show.
	 */
	private static int return_state;
	/**
	 * Direction of the chip flight in state 13. keyPressed computes it from the chip's start point
	 * and the bet area.
	 */
	private static int chipAngle;
	/**
	 * x and y are the position of the flying chip in state 13.
	 */
	private static int x;
	private static int y;
	/**
	 * Vertical offsets passed to the bet and action button rows. They are set to 6 * buttonWidth
	 * between rounds and to 0 once the round's buttons are in use.
	 */
	private static int bet_y;
	private static int action_y;
	/**
	 * Bet saved by rememberBet at settlement for the result dialogs. drawResults clears it once
	 * the dialog is set up.
	 */
	private static int win_bet = 0;
	/**
	 * Sum credited through addWinnings in this round, in Economy units. It is cleared on deal and
	 * after the win dialog is set up.
	 */
	private static int winnings = 0;
	public static boolean can_bet = true;
	/**
	 * Current bet in whole units. Every Economy call multiplies it by 100, as in
	 * trySpend(chipValues[i] * 100).
	 */
	private static int bet;
	/**
	 * Highlighted button. 1 is double down, 2 stand, 3 hit, deal or OK, 4 split and 5 insurance.
	 * -3 to -7 are chip slots, and -1 and -2 are the repeat and clear rows.
	 */
	private static int selectedItem;
	/**
	 * Chip slot in state 20. 0 to 4 index chipValues, -1 is clear bet and -2 is repeat last bet.
	 */
	private static int selectedChip = 0;
	/**
	 * Position of the animated card. resetCardPosition puts it at (screenWidth, headerHeight), and
	 * animateDealCards reads that exact point as the signal to pick a new card.
	 */
	private static int cardX = 0;
	private static int cardY = 0;
	private static String insuranceText = "INSURANCE";
	private static String instructionText = "";
	private String labels[];
	/**
	 * Count of update() calls. It paces the timers that fall every fifth tick and the two-frame
	 * flash of the luck icon.
	 */
	private static long tickCount = 0;
	private static int levelUpTimer = 0;
	public static int winTimer = 0;
	/**
	 * Milliseconds of play gathered outside the menu, turned into whole seconds of playing time in
	 * update().
	 */
	private long idle = 0;
	/**
	 * Amount each chip slot adds to the bet, in the same units as bet.
	 */
	private static int chipValues[] = {1, 5, 10, 25, 50};
	/**
	 * Paint frames left for the no-money and maximum-bet dialogs. Each paint2 call lowers them by
	 * one, and any key press clears maxBetTimer.
	 */
	private static int noMoneyTimer = 0;
	private static int maxBetTimer = 0;
	/**
	 * Paint frames left before drawResults shows the result. Settling sets it to 30, and winTimer
	 * does not fall until it reaches 0.
	 */
	private int resultCountdown = 0;
	private static Image luckImage;
	/**
	 * Paint frames during which drawHud alternates sprite 17 between frames 0 and 1 after
	 * earnings.
	 */
	private static int luckFlashTimer;
	/**
	 * Reused buffer for the bet text in drawHud, so each frame builds no new StringBuffer.
	 */
	private StringBuffer tText = new StringBuffer();
	/**
	 * Up and down presses recorded by keyPressed. The next update() moves selectedItem and clears
	 * them.
	 */
	private static boolean up = false;
	private static boolean down = false;
	/**
	 * True while the statistics panel stands in for the result dialog after earnings were added in
	 * state 5.
	 */
	private static boolean luckPanelShown = false;
	/**
	 * Makes state 5 count the round in Economy's statistics once and then clears itself.
	 */
	public static boolean statsPending = false;
	/**
	 * Luck earned in this round. Dealing sets it to 1, addWinnings adds tier bonuses, and state 5
	 * passes it to Economy.addEarnings.
	 */
	public static int luckPoints = 0;
	/**
	 * Ticks left before update() restarts the music after resume().
	 */
	private static int musicResumeTimer = 0;

	public BlackjackScreen(GameView view) {
		System.out.println("> ScreenGame.ScreenGame()");
		System.out.println("screengameBJ");
		gameCanvas = view;
		GameUi.configureLayout();

		// Both button rows start at six button widths. update() sets them to 0 when the rows
		// become active.
		bet_y = 6 * GameUi.buttonWidth;
		action_y = 5 * GameUi.buttonWidth;
		// labels holds the title, the balance and bet captions, and the deal, hit, stand and split
		// buttons. Indices 7 to 10 hold the two-line repeat-bet and clear-bet rows.
		labels = new String[11];
		labels[0] = GameView.texts.getText("BLACKJACK");
		labels[1] = GameView.texts.getText("BALANCE");
		labels[2] = GameView.texts.getText("BET");

		labels[3] = GameView.texts.getText("DEAL");
		labels[4] = GameView.texts.getText("HIT");
		labels[5] = GameView.texts.getText("STAND");
		labels[6] = GameView.texts.getText("SPLIT");

		labels[7] = GameView.texts.getText("REPEAT_BET_1");
		labels[8] = GameView.texts.getText("REPEAT_BET_2");
		labels[9] = GameView.texts.getText("CLEAR_BET_1");
		labels[10] = GameView.texts.getText("CLEAR_BET_2");

		// The instructions are the game tips, then the maximum bets, then the key help, each block
		// separated by a blank line.
		instructionText = new StringBuffer().
				append(GameView.texts.getText("INST_BJ")).
				append("\n").
				append(GameView.texts.getText("DOUBLE_DOWN_1")).
				append(" ").
				append(GameView.texts.getText("DOUBLE_DOWN_2")).
				append("\n").
				append(GameView.texts.getText("DOUBLE_DOWN_INST")).
				append("\n").
				append(GameView.texts.getText("INSURANCE")).
				append("\n").
				append(GameView.texts.getText("INSURANCE_INST")).
				toString();


		instructionText =
				new StringBuffer().
						append(instructionText).
						append("\n\n").
						append(GameView.texts.getText("MAX_BETS_BJ")).
						append("\n\n").toString();

		instructionText =
				new StringBuffer().
						append(instructionText).
						append(GameView.texts.getText("KEY_INST_BJ")).
						toString();

		// All round state is static, so building a new screen resets whatever an earlier instance
		// left behind.
		animating = false;
		Round.stake = 0;
		Round.insurance = 0;
		Round.hand = new Hand();
		Round.dealer = new DealerHand();
		Round.active = true;
		bet = 0;
		last_bet = 0;
		selectedItem = 3;
		Round.clearTable();
		System.out.println(true);
		state = 0;

		// These image, sprite and font ids must match the ones released when the menu's last item
		// leaves the game.
		GameUi.loadImages(new int[]{380, 14});
		GameUi.loadSprites(new int[]{150, 140, 17, 18});
		GameUi.loadFont(3);
		loadLuckImage(Economy.getLevel());
		GameUi.initMenu();
	}

	/**
	 * A zero bet leaves the earlier win_bet in place, so a second settlement in the same round
	 * does not wipe the amount for the dialog. Callers clear bet right after this call.
	 */
	private static void rememberBet() {
		if (bet > 0) win_bet = bet;
	}

	private static void resetCardPosition() {
		cardX = GameView.screenWidth;
		cardY = GameUi.headerHeight;
	}

	/**
	 * The return state is saved only when not already in the menu, the instructions or the luck
	 * summary, so backing out of those nested panels resumes play and not a panel.
	 */
	private static void openMenu() {
		GameUi.selectedIndex = 0;
		if (state != 6 &&
				state != 19 &&
				state != 18) {
			return_state = state;
		}
		state = 6;
	}

	public final void update(long time) {
		tickCount++;
		if (state != 6) {
			idle += time;
		}
		// Economy.blackjackTimePlayed counts seconds of play outside the menu, with the remainder carried
		// over. Example: idle 1250 adds 1 and leaves 250. Only one second is added per call.
		if (idle > 1000) {
			Economy.blackjackTimePlayed++;
			idle %= 1000;
		}
		// musicResumeTimer is set to 10 by resume(), so the music restarts on the tenth update after the app
		// comes back.
		if (musicResumeTimer > 0) {
			musicResumeTimer--;
			if (musicResumeTimer == 0) {
				if (GameView.sound.isSoundEnabled()) {
					GameView.sound.play(0, -1);
				}
			}
		}

		// levelUpTimer falls by one every fifth tick. Example: the value 8 set in state 5 runs out
		// after 40 ticks.
		if (levelUpTimer > 0) {
			if (tickCount % 5 == 0) {
				levelUpTimer--;
			}
		}

		// winTimer falls every 5 ticks, phase-shifted by 3 from levelUpTimer, and only after the
		// resultCountdown has run out.
		if (winTimer > 0) if (resultCountdown == 0) {
			if ((tickCount + 3) % 5 == 0) {
				winTimer--;
			}
		}

		// itemUsed has 8 slots for items -2 to 5, at index item + 2. Starting at offset 3 checks
		// item + 1 first and wraps. Example: with items 2 and 3 used and item 2 selected, i = 0
		// hits index 5, so item 3 is selected.
		if (up) {
			if (GameUi.countUsedItems() > 1) {
				for (int i = 0; i < 8; i++) {
					if (GameUi.itemUsed[(selectedItem + i + 3) % 8]) {
						selectedItem = ((selectedItem + i + 3) % 8) - 2;
						i = 8;
					}
				}
			}
			up = false;
		}

		// Offsets 0 to 6 cover every other item from item + 1 upward with wrap. The last used one
		// found is the nearest below. Example: with items 2 and 3 used and item 3 selected, only i
		// = 6 hits (index 4), so next becomes 2.
		if (down) {
			int next = -9999;
			if (GameUi.countUsedItems() > 1) {
				for (int i = 0; i < 7; i++) {
					if (GameUi.itemUsed[(selectedItem + i + 3) % 8]) {
						next = ((selectedItem + i + 3) % 8) - 2;
					}
				}
				if (next != -9999) {
					selectedItem = next;
				}
			}
			down = false;
		}

		switch (state) {
			// First tick: load the menu art and the first tutorial text, place the buttons and go
			// to state 11, which sends an empty table to chip picking.
			case 0:
				GameUi.loadMenuImages();
				GameUi.setupStatsText(GameView.texts.getText("BJ_TUTORIAL_1"));
				bet_y = 6 * GameUi.buttonWidth;
				action_y = 5 * GameUi.buttonWidth;
				state = 11;
				resetCardPosition();
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			// Waits for the deal press, which sets Round.stake in keyPressed. It then clears split
			// and insurance and starts dealing in state 2, where paint2 calls animateDealCards on
			// each frame.
			case 1:
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				if (Round.stake != 0) {
					System.out.println(new StringBuffer().
							append("-----------------------------------\nCHIPS:    ").
							append(Economy.getDollars()).
							append("\nBET:      ").
							append(bet).toString());
					selectedItem = -1;
					Round.hand.split = false;
					Round.insurance = 0;
					state = 2;
					Round.resetFlags();
				}
				break;
			case 2:
				// Four cards means the first deal is done. The pass through state 11 with
				// return_state 2 opens the player's turn, and updateAvailableActions picks the
				// buttons.
				if ((Round.dealer.cardCount + Round.hand.cardCount) >= 4) {
					Round.insurance = 0;

					state = 11;
					selectedItem = 3;
					return_state = 2;
					updateAvailableActions();
					insurance_timer = 1;
				}
				break;
			case 3:
				if (Economy.blackjackTutorial3) {
					handleScroll();
				}
				if (!Round.hand.split) {
					// hardTotal counts aces as 1, so a value over 21 is a bust and goes straight
					// to the results (5) after a 30-frame delay. Exactly 21 settles and lets the
					// dealer play (4).
					if (Round.hand.hardTotal >= 21 || Round.hand.softTotal == 21) {
						Round.settle();
						state = 4;
						if (Round.hand.hardTotal > 21) {
							state = 5;
							resultCountdown = 30;
							result_delay = 1;
							Round.settle();
							rememberBet();
							bet = 0;
						}

						// A player blackjack against a dealer ace overrides the state chosen
						// above. Play stays in state 3 with return_state 2, where
						// updateAvailableActions leaves only stand. Otherwise the first button is
						// selected for the result.
						if (Round.hand.isBlackjack() && Round.dealer.cards[0].
								highValue() == 14) {
							return_state = 2;
							state = 3;
						} else {
							selectedItem = 0;
						}
					}
				} else if ((Round.hand.splitCount > 1 && Round.hand.splitHardTotal >= 21) ||
						Round.hand.splitSoftTotal == 21) {
					Round.settle();
					return_state = 3;
					state = 12;
					if (Round.hand.hardTotal > 21 && Round.hand.splitHardTotal > 21) {
						state = 5;
						resultCountdown = 30;
						result_delay = 1;
						Round.settle();
						rememberBet();
						bet = 0;
					}
					selectedItem = 0;
				} else if (Round.hand.hardTotal >= 21 || Round.hand.softTotal == 21) {
					if (Round.playingFirst) {
						Round.playingFirst = false;
						animating = true;
						selectedItem = 3;
						pause();
						state = 15;
						cardX = GameView.screenWidth;
						animating = true;
						selectedItem = 3;
					}
					Round.playingFirst = false;
				}
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			case 4:
				// The dealer stands when both of its totals exceed 16, or when the ace-high total
				// is 18 to 21. Anything else sets animating so paint deals another card. Example:
				// A, 6 (softTotal 17, hardTotal 7) fails both tests and draws, while 10, 7 stands.
				if (Round.dealer.softTotal > 16 && Round.dealer.hardTotal > 16) {
					Round.settle();
					rememberBet();
					bet = 0;
					resultCountdown = 30;
					state = 5;


					if (Round.hand.split && Round.hand.splitCount < 0) {
						state = 16;
						cardX = 0;
					}

					result_delay = 1;
					selectedItem = 0;
				} else if (Round.dealer.softTotal > 17 && Round.dealer.softTotal <= 21) {
					Round.settle();
					rememberBet();
					bet = 0;
					resultCountdown = 30;
					state = 5;

					if (Round.hand.split && Round.hand.splitCount < 0) {
						state = 16;
						cardX = 0;
					}

					result_delay = 1;
					selectedItem = 0;
				} else {
					animating = true;
				}
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			case 5:
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			// While the menu is open, selectedItem stays at 0 for the game's own buttons, and the
			// menu moves with GameUi.selectedIndex.
			case 6:
				selectedItem = 0;
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			// Falls through to the repaint. return_state 9 tells drawTable to show the player's
			// buttons under the split animation.
			case 9:
				return_state = 9;
			case 7:
			case 8:
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			case 11:
				// With no stake, a bet of 20 or less is dropped to 0 and play returns to chip
				// picking (20). A larger bet moves on to state 1 with the deal button.
				if (Round.stake == 0) {
					action_y = 0;
					if (Round.stake == 0) {
						if (bet <= 20) {
							state = 20; // quickslot
							selectedChip = 0;
							selectedItem = 3;
							bet = 0;
						}
					} else {
						state = 3;
					}

					if (bet > 20) {
						bet_y = 0;
						state = 1; // pick chips
					}
				} else {
					if (return_state == 2) {
						action_y = 0;
						state = 3;
					}
					if (return_state == 5) {
						action_y = 0;
						state = return_state;
						selectedItem = 3;
					}
					if (return_state == 9 || return_state == 15) {
						action_y = 0;
						state = 3;
						if (Round.hand.hardTotal < 17) {
							selectedItem = 3;
						} else {
							selectedItem = 2;
						}
					}
				}
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			// Pass-through state for moves. With no stake it returns at once. 1 starts the deal. 3
			// on a two-card second split hand goes to the dealer. 3 otherwise runs the move in
			// selectedItem. 5 clears the money of the finished round and flies the cards off in
			// state 14.
			case 12:
				if (Round.stake == 0) {
					bet_y = 6 * GameUi.buttonWidth;
					state = return_state;
				} else if (return_state == 1) {
					action_y = 6 * GameUi.buttonWidth;
					bet_y = 6 * GameUi.buttonWidth;
					state = return_state;
				} else if (return_state == 3 &&
						Round.hand.split &&
						Round.hand.splitCount > 1
				) {
					action_y = 6 * GameUi.buttonWidth;
					state = 4;
				} else if (return_state == 3) {
					if (return_state == 3 && selectedItem == 5) {
						afterPlayerMove2();
					} else {
						action_y = 6 * GameUi.buttonWidth;
						afterPlayerMove2();
					}
				} else if (return_state == 5) {
					action_y = 6 * GameUi.buttonWidth;
					bet_y = 6 * GameUi.buttonWidth;
					bet = 0;
					Round.hand.bet = 0;
					Round.stake = 0;
					Round.insurance = 0;
					state = 14;
					layoutCards();
				}
				break;
			// Moves the chip a fixed gap per tick along chipAngle. dy moves x and dx moves y.
			// Chips in slots -3 to -5 go down the screen and the others go up. On reaching the bet
			// area the position is clamped and increaseBet adds the chip.
			case 13: {
				int targetX;
				int targetY;

				int dx = Trig.stepX(chipAngle, GameUi.defaultGap);
				int dy = Trig.stepY(chipAngle, GameUi.defaultGap);

				x += dy;

				if (selectedItem == -3 || selectedItem == -4 || selectedItem == -5) {
					y += dx;
				} else {
					y -= dx;
				}


				targetX = GameUi.dialogX + GameUi.dialogWidth / 2 - GameUi.zoneWidth / 2;
				targetY = GameUi.dialogY + GameUi.dialogOffset / 2 - GameUi.zoneHeight / 2;

				System.out.println("-----");
				System.out.println(new StringBuffer().
						append("a = ").
						append(targetX).
						append(", b = ").
						append(targetY).
						toString());
				System.out.println(new StringBuffer().
						append(x).
						append(", ").
						append(y).
						toString());

				if (selectedItem == -3 || selectedItem == -4 || selectedItem == -5) {
					if (x >= targetX) {
						x = targetX;
						if (y >= targetY) {
							y = targetY;
							state = return_state;
							increaseBet();
						}
					}
				} else {
					if (x >= targetX) {
						x = targetX;
						if (y <= targetY) {
							y = targetY;
							state = return_state;
							increaseBet();
						}
					}
				}
				break;
			}
			case 14: {
				// Waits until every card has flown off: a card counts as gone at x ≤ 0 or y ≤ headerHeight.
				boolean anim = true;
				for (int i1 = 0; i1 < Round.dealer.cardCount; i1++) {
					if (Round.dealer.cards[i1].x > 0 &&
							Round.dealer.cards[i1].y > GameUi.headerHeight) {
						anim = false;
					}
				}
				new StringBuffer().
						append("dealer 2: ").
						append(anim ? "TRUE" : "FALSE").
						toString();

				new StringBuffer().
						append("player 1: ").
						append(anim ? "TRUE" : "FALSE").
						toString();

				for (int i1 = 0; i1 < Round.hand.cardCount; i1++) {
					if (Round.hand.cards[i1].x > 0 &&
							Round.hand.cards[i1].y > GameUi.headerHeight) {
						anim = false;
					}
				}

				// A split round skips the wait: the flag is cleared and the table is treated as
				// empty at once.
				if (Round.hand.split) {
					Round.hand.split = false;
					anim = true;
				}
				new StringBuffer().
						append("player 2: ").
						append(anim ? "TRUE" : "FALSE").
						toString();

				// Clearing the table and returning to state 11 leads to chip picking, because the
				// stake was set to 0 in state 12.
				if (anim) {
					state = 11;
					Round.clearTable();
				}
				break;
			}
			case 15:
				gameCanvas.repaint();
				gameCanvas.flushRepaints();
				break;
			case 17:
			case 18:
			case 19:
				handleScroll();
				break;
			// During the betting tutorial pages, held up and down keys scroll the text. Otherwise
			// nothing happens here.
			case 20:
				if (!Economy.blackjackTutorial1 && !Economy.blackjackTutorial2) {
					break;
				}
				handleScroll();
				break;
			default:
				break;
		}
		// Every tick ends with a forced repaint, so paint2 and its animations run at the update
		// rate even when no case repainted.
		gameCanvas.repaint();
		gameCanvas.flushRepaints();
	}

	/**
	 * Sets each card's flight start for the clearing animation. Its angle is that of the line
	 * to (0, headerHeight), which drawCardsInMotion() follows. Example: iconWidth 40, three dealer
	 * cards and screen 240 give rowWidth=60 and startX=90, so the cards start at x 90, 110 and 130.
	 */
	private static void layoutCards() {
		int i;

		int cardStep = GameUi.iconWidth / 4;

		int rowWidth = cardStep * (Round.dealer.cardCount - 1) + GameUi.iconWidth;
		int startX = (GameView.screenWidth - rowWidth) / 2;
		int startY = GameUi.headerHeight + GameUi.iconWidth / 3;
		int targetY = GameUi.headerHeight;
		System.out.println("dealer: ");
		for (i = 0; i < Round.dealer.cardCount; i++) {
			Round.dealer.cards[i].x = startX + i * (GameUi.iconWidth / 2);
			Round.dealer.cards[i].y = startY;
			int dx = Math.abs(Round.dealer.cards[i].x);
			int dy = Math.abs(Round.dealer.cards[i].y - targetY);
			int distance = (int) Math.sqrt(dx * dx + dy * dy);
			// The angle comes from the drop toward the header and the straight-line distance to
			// (0, headerHeight). drawCardsInMotion steps along it until the card leaves.
			Round.dealer.cards[i].angle = Trig.angleOf(dy, distance);
			System.out.println(new StringBuffer().
					append(Round.dealer.cards[i].x).
					append(", ").
					append(Round.dealer.cards[i].y).
					append(", ").
					append(Round.dealer.cards[i].angle).toString());
		}
		System.out.println("player: ");
		// The player's row sits one card height and two thirds of a card width below the dealer's
		// row.
		startY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;
		for (i = 0; i < Round.hand.cardCount; i++) {
			Round.hand.cards[i].x = startX + i * (GameUi.iconWidth / 2);
			Round.hand.cards[i].y = startY;
			int dx = Math.abs(Round.hand.cards[i].x);
			int dy = Math.abs(Round.hand.cards[i].y - targetY);
			int distance = (int) Math.sqrt(dx * dx + dy * dy);
			Round.hand.cards[i].angle = Trig.angleOf(dy, distance);
			System.out.println(new StringBuffer().
					append(Round.hand.cards[i].x).
					append(", ").
					append(Round.hand.cards[i].y).
					append(", ").
					append(Round.hand.cards[i].angle).toString());
		}

		// Split cards start on the same row as the player's cards, so both hands fly off from one
		// line.
		if (Round.hand.split) {
			System.out.println("player 2h : ");
			startY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;
			for (i = 0; i < Round.hand.splitCount; i++) {
				Round.hand.splitCards[i].x = startX + i * (GameUi.iconWidth / 2);
				Round.hand.splitCards[i].y = startY;
				int dx = Math.abs(Round.hand.splitCards[i].x);
				int dy = Math.abs(Round.hand.splitCards[i].y - targetY);
				int distance = (int) Math.sqrt(dx * dx + dy * dy);
				Round.hand.splitCards[i].angle = Trig.angleOf(dy, distance);
				System.out.println(new StringBuffer().
						append(Round.hand.splitCards[i].x).
						append(", ").
						append(Round.hand.splitCards[i].y).
						append(", ").
						append(Round.hand.splitCards[i].angle).toString());
			}
		}
	}

	/**
	 * Runs the move in selectedItem after the pass-through state 12. Double down and stand end the
	 * current hand, split starts the split animation, and insurance returns to the turn.
	 */
	private static void afterPlayerMove2() {
		new StringBuffer().
				append("afterPlayerMove() ").
				append(selectedItem).
				toString();
		switch (selectedItem) {
			case 1: {

				animating = true;
				Hand hand = Round.hand;
				// Doubling a split hand calls payout with its bet but leaves stake, bet and
				// hand.bet as they are.
				if (hand.split) {
					Hand.payout(hand.bet);
				} else {
					System.out.println(new StringBuffer().
							append("DD-BET:  +").
							append(hand.bet).
							toString());

					// Double down: hand.bet holds this hand's bet, so the stake and the bet
					// rise by that amount before the hand's bet doubles. Example: a bet of 10
					// gives stake 20, bet 20 and hand.bet 20.
					Round.stake += hand.bet;
					bet += hand.bet;
					Hand.payout(hand.bet);
					hand.bet <<= 1;
				}
				state = 3;
				// Repaints synchronously until animateDealCards lands the one extra card and
				// clears animating. The hand then ends without waiting for another key.
				while (animating) {
					gameCanvas.repaint();
					gameCanvas.flushRepaints();
				}
				// After the double, a single hand goes to the dealer (4). A two-card second split
				// hand goes to the dealer through state 12. The first split hand pauses and slides
				// to the second hand.
				if (!Round.hand.split) {
					state = 4;
				} else if (Round.hand.splitCount > 1) {
					return_state = 3;
					state = 12;
				} else {
					Round.playingFirst = false;
					animating = true;
					selectedItem = 3;
					pause();
					state = 15;
					cardX = GameView.screenWidth;
				}
				break;
			}
			case 2: {
				// Standing follows the same three routes as doubling, except that the second split
				// hand goes straight to state 4.
				if (!Round.hand.split) {
					state = 4;
				} else if (Round.hand.splitCount > 1) {
					state = 4;
					return_state = 3;
				} else {
					Round.playingFirst = false;
					animating = true;
					selectedItem = 3;
					pause();
					state = 15;
				}
				break; // 2 stand
			}
			// The second card becomes the first card of the split hand, and each hand keeps one
			// card.
			case 4: {
				Hand hand = Round.hand;
				System.out.println("SPLITED");
				hand.split = true;

				if (hand.hasAce) {
					hand.splitHasAce = true;
				}

				hand.splitCards[0] = hand.cards[1];
				hand.cards[1] = null;
				hand.cardCount = 1;
				hand.splitCount = 1;
				Round.playingFirst = true;


				// canSplit allows only a pair of equal face value, so halving gives each hand its
				// card's value. Example: 8, 8 has totals 16 and 16 and leaves 8 and 8. Two aces
				// (soft 12, hard 2) would halve wrongly, so each hand is set to 11 and 1.
				if (hand.cards[0].highValue() != 14) {
					hand.softTotal /= 2;
					hand.hardTotal /= 2;
					hand.splitSoftTotal = hand.softTotal;
					hand.splitHardTotal = hand.hardTotal;
				} else {
					hand.softTotal = 11;
					hand.hardTotal = 1;
					hand.splitSoftTotal = 11;
					hand.splitHardTotal = 1;
				}

				// Splitting spends a second bet equal to the hand's bet.
				Economy.trySpend(hand.bet * 100);
				Round.canSplit = false;
				Round.canInsure = false;
				selectedItem = -10;
				state = 9;
				// The split card starts half a card to the right of the centred one-card row.
				// paint2 state 9 then moves it right by a card width per frame until it leaves the
				// screen.
				int tw = GameUi.iconWidth / 4 *
						(Round.hand.cardCount - 1) +
						GameUi.iconWidth;
				cardX = (GameView.screenWidth - tw) / 2 + GameUi.iconWidth / 2;
				return_state = 3;
				break; // 4 SPLIT
			}
			case 5: {
				// Insurance costs half the hand's bet, rounded down by integer division. Example:
				// a bet of 25 gives 12.
				int bonus = Round.hand.bet / 2;
				Hand.payout(bonus);
				Round.insurance += bonus;
				System.out.println(new StringBuffer().
						append("INSUR:    ").
						append(bonus).toString());

				selectedItem = 3;
				state = return_state;
				Round.canInsure = false;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Adds the selected chip to the bet if the new total keeps within the level's limit and the
	 * chip can be paid for. Example: at level 3 with bet 20, a 10 chip makes 30, which is over 25,
	 * so the maximum-bet dialog shows. A 5 chip makes 25 and spends 500.
	 */
	private void increaseBet() {
		int newBet = (bet + chipValues[selectedChip]);

		int lvl = Economy.getLevel();
		boolean result;

		// the bet limit grows with the player's level
		if (lvl >= 5 ||
				(lvl < 5 && newBet <= 25)) {
			if (lvl >= 10 ||
					(lvl < 10 && newBet <= 50)) {
				if (lvl >= 15 ||
						(lvl < 15 && newBet <= 100)) {
					if (lvl >= 20 ||
							(lvl < 20 && newBet <= 250)) {
						if (lvl >= 25 ||
								(lvl < 25 && newBet <= 500)) {
							result = false;
						} else {
							result = true;
						}
					} else {
						result = true;
					}
				} else {
					result = true;
				}
			} else {
				result = true;
			}
		} else {
			result = true;
		}

		// result is true when the limit would be passed. A failed spend shows the no-money dialog
		// for 20 frames instead.
		if (!result) {
			if (Economy.trySpend(chipValues[selectedChip] * 100)) {
				bet += chipValues[selectedChip];
			} else {
				noMoneyTimer = 20;
			}
		} else {
			maxBetTimer = 20;
		}
	}

	/**
	 * Resets all four actions to allowed and then removes those the hand does not permit. It also
	 * preselects stand or hit for the player.
	 */
	private static void updateAvailableActions() {
		Round.canDouble = true;
		Round.canHit = true;
		Round.canSplit = true;
		Round.canInsure = true;


		// The second split hand may double only with at most two cards, a total of 9 to 11 (soft
		// or hard) and dollars at least equal to the stake. It can never split again or insure.
		if (Round.hand.split && !Round.playingFirst) {
			if (Economy.getDollars() < Round.stake ||
					Round.hand.splitCount > 2 ||
					(Round.hand.splitSoftTotal < 9 || Round.hand.splitSoftTotal > 11) &&
							(Round.hand.splitHardTotal < 9 || Round.hand.splitHardTotal > 11)) {
				Round.canDouble = false;
			}
			Round.canSplit = false;
			Round.canInsure = false;
		} else {
			// Doubling needs exactly the first two cards, a soft or hard total of 9 to 11, and
			// dollars covering the stake. Example: 6, 4 (10) may double, but 6, 5, 2 may not.
			if (Economy.getDollars() < Round.stake ||
					Round.hand.cardCount > 2 ||
					(Round.hand.softTotal < 9 || Round.hand.softTotal > 11) &&
							(Round.hand.hardTotal < 9 || Round.hand.hardTotal > 11)) {
				Round.canDouble = false;
			}

			// Splitting needs an unsplit two-card hand with equal face values and dollars covering
			// the stake.
			if (Round.hand.split ||
					Economy.getDollars() < Round.stake ||
					Round.hand.split || Round.hand.cardCount > 2 ||
					Round.hand.cards[0].faceValue() != Round.
							hand.cards[1].faceValue()) {
				Round.canSplit = false;
			}

			// Insurance needs exactly two cards, a dealer ace showing, dollars for half the stake,
			// no insurance taken yet, and a stake other than 10.
			if (Round.hand.split ||
					Round.hand.cardCount != 2 ||
					Round.dealer.cards[0].highValue() != 14 ||
					Economy.getDollars() < (
							Round.stake / 2) ||
					Round.insurance != 0 || Round.stake == 10) {
				Round.canInsure = false;
			}

			// A player blackjack against a dealer ace leaves only stand and returns early, so the
			// soft-17 default below does not run.
			if (Round.hand.isBlackjack() && Round.dealer.cards[0].
					highValue() == 14) {
				Round.canDouble = false;
				Round.canSplit = false;
				Round.canInsure = false;
				Round.canHit = false;
				selectedItem = 2;
				return;
			}
		}

		// The default highlight is stand at a soft total of 17 or more and hit below that.
		if (Round.hand.softTotal >= 17) {
			selectedItem = 2;
		} else {
			selectedItem = 3;
		}
	}

	/**
	 * Blocks the calling thread for half a second. Input and drawing wait during that time.
	 */
	private static void pause() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws the screen for the current state. Several cases also advance animations and change
	 * state here, so paint frequency sets the animation speed.
	 */
	public final void paint2(Graphics g) {
		switch (state) {
			case 1:
				drawTable(g);
				GameUi.paintBottomBar(g, 0);
				break;
			case 2:
				drawTable(g);
				animateDealCards(g);
				GameUi.paintBottomBar(g, 0);
				break;
			case 3:
				drawTable(g);
				if (state != 14) {
					drawHandValues(g);
				}

				// Once the dealt card has landed, animating is false. With the buttons still
				// offset, play passes through state 11 to bring them in. Otherwise only the
				// available actions are recomputed.
				if (animating) {
					animateDealCards(g);
					if (action_y != 0 && !animating && state != 4) {
						state = 11;
						updateAvailableActions();
					}
					if (action_y == 0 && !animating && state != 4) {
						updateAvailableActions();
					}
				}

				// The third tutorial page covers the table's buttons until a key dismisses it in
				// keyPressed.
				if (Economy.blackjackTutorial3) {
					GameUi.paintBottomBar(g, 1);
					GameUi.paintLuckPanel(g);
				} else {
					GameUi.paintBottomBar(g, 0);
				}
				break;
			case 4:
			case 14: {
				drawTable(g);
				if (state != 14) {
					drawHandValues(g);
				}
				if (animating) {
					animateDealCards(g);
					if (action_y != 0 && !animating && state != 4) {
						state = 11;
						updateAvailableActions();
					}
					if (action_y == 0 && !animating && state != 4) {
						updateAvailableActions();
					}
				}
				GameUi.paintBottomBar(g, 0);
				break;
			}
			case 5: {
				drawTable(g);
				drawHandValues(g);
				// After earnings, the statistics panel replaces the result dialog until the next
				// key press.
				if (!luckPanelShown) {
					drawResults(g);
				} else {
					GameUi.paintStatsPanel(g);
				}
				GameUi.paintBottomBar(g, 0);
				break;
			}
			case 6: {
				drawTable(g);
				GameUi.paintTiledBackground(g);
				GameUi.paintMenu(g);
				GameUi.paintBottomBar(g, 4);
				break;
			}
			case 7:
				GameUi.paintBottomBar(g, 0);
				break;
			case 8: {
				drawTable(g);
				GameUi.paintBankruptDialog(g);
				GameUi.paintBottomBar(g, 0);
				break;
			}
			// Split animation: the first card stays at the left of a one-card row and the split
			// card moves right from cardX.
			case 9: {
				drawTable(g);
				drawHandValues(g);

				int dac = GameUi.iconWidth;
				Sprite sprite = GameUi.iconFrameSprite;
				int suitRow = 0;
				int tw = GameUi.iconWidth / 4 *
						(Round.hand.cardCount - 1) +
						GameUi.iconWidth;
				int handY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;
				// map the suit to its row in the card sprite
				switch (Round.hand.cards[0].suit) {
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
						break;
					default:
						break;
				}
				// Each suit fills a row of 13 frames, so the frame is value - 1 plus 13 per row.
				// Example: value 1 in suit 0 (row 2) is frame 26.
				sprite.setFrame(Round.hand.cards[0].value - 1 + suitRow * 13);
				sprite.setPosition(
						(GameView.screenWidth - tw) / 2,
						handY);
				sprite.paint(g);
				switch (Round.hand.splitCards[0].suit) {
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
						break;
					default:
						break;
				}
				sprite.setFrame(Round.hand.splitCards[0].value - 1 + suitRow * 13);
				sprite.setPosition(
						cardX,
						handY);
				sprite.paint(g);


				// Once the split card is off screen, play returns to the player's turn on the
				// first hand, and the next frame deals it a card because animating is set.
				if (cardX < GameView.screenWidth) cardX += dac;

				if (cardX >= GameView.screenWidth) {
					cardX = GameView.screenWidth;
					selectedItem = 3;
					animating = true;
					resetCardPosition();
					state = 3;
					updateAvailableActions();
				}
				GameUi.paintBottomBar(g, 0);
				break;
			}
			case 10: {
				drawTable(g);
				break;
			}
			// Pass-through states draw the table and the hand values when coming from play. After
			// the results they also keep the result dialog visible.
			case 12:
			case 11: {
				drawTable(g);
				if (return_state == 3 || return_state == 9) {
					drawHandValues(g);
				}
				GameUi.paintBottomBar(g, 0);
				if (return_state == 5 &&
						Round.hand.cardCount > 0) {
					drawHandValues(g);
					drawResults(g);
				}
				break;
			}
			case 13: {
				drawTable(g);
				GameUi.paintBottomBar(g, 0);
				// Chip sprite frames 0 to 4 match selectedItem -3 to -7.
				GameUi.zoneSprite.setFrame(-selectedItem - 3);
				GameUi.zoneSprite.setPosition(x, y);
				GameUi.zoneSprite.paint(g);
				break;
			}
			case 15: {
				drawTable(g);
				drawHandValues(g);
				slideSplitHand(g);
				GameUi.paintBottomBar(g, 0);
				break;
			}
			// Draws the first card shifted left by screenWidth - cardX and moves cardX right by a
			// card width per frame. It stops at half the screen width and sets return_state 16.
			case 16: {
				drawTable(g);
				int da1 = GameUi.iconWidth;
				Sprite sprite1 = GameUi.iconFrameSprite;
				int suitRow1 = 0;
				int tw1 = GameUi.iconWidth / 4 *
						(Round.hand.cardCount - 1) +
						GameUi.iconWidth;
				int handY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;
				for (int i = 0; i < Round.hand.cards.length - 1; i++) {

					switch (Round.hand.cards[0].suit) {
						case 0:
							suitRow1 = 2;
							break;
						case 1:
							suitRow1 = 3;
							break;
						case 2:
							suitRow1 = 1;
							break;
						case 3:
							suitRow1 = 0;
							break;
						default:
							break;
					}
					sprite1.setFrame(Round.hand.cards[0].value - 1 + suitRow1 * 13);
					sprite1.setPosition(
							(GameView.screenWidth - tw1) / 2 - GameView.screenWidth + cardX,
							handY);
					System.out.println(new StringBuffer().
							append(i).
							append(". ").
							append((GameView.screenWidth -
									tw1) /
									2 -
									GameView.screenWidth +
									cardX).
							toString());
					sprite1.paint(g);
				}
				System.out.println(new StringBuffer().
						append("idistr: ").
						append(cardX).
						toString());
				if (cardX < GameView.screenWidth / 2) cardX += da1;
				if (cardX >= GameView.screenWidth / 2) {
					cardX = GameView.screenWidth / 2;
					selectedItem = 3;
					resetCardPosition();
					return_state = 16;
				}
				GameUi.paintBottomBar(g, 0);
				break;
			}
			case 17: {
				drawTable(g);
				GameUi.paintLuckPanel(g);
				GameUi.paintBottomBar(g, 0);
				break;
			}
			case 18: {
				drawTable(g);
				GameUi.paintTiledBackground(g);
				GameUi.paintLuckPanel(g);
				GameUi.paintBottomBar(g, 3);
				break;
			}
			case 19: {
				drawTable(g);
				GameUi.paintTiledBackground(g);
				GameUi.paintLuckSummary(g);
				GameUi.paintBottomBar(g, 3);
				break;
			}
			case 20: {
				drawTable(g);
				if (!Economy.blackjackTutorial1 && !Economy.blackjackTutorial2) {
					GameUi.paintBottomBar(g, 0);
				} else {
					GameUi.paintBottomBar(g, 1);
					GameUi.paintLuckPanel(g);
				}
				break;
			}
			default: {
				break;
			}
		}
		// Both dialogs are drawn over every state and count down one frame per paint.
		if (noMoneyTimer > 0) {
			GameUi.paintNoMoneyDialog(g);
			noMoneyTimer--;
		}

		if (maxBetTimer > 0) {
			if (maxBetTimer > 0) {
				int lvl = Economy.getLevel();
				// Same limits as increaseBet. Level 25 and above yields 0, but increaseBet sets no
				// limit there, so this dialog does not show then.
				int limit = lvl < 5 ? 25 : lvl < 10 ? 50 : lvl < 15 ? 100 : lvl < 20 ? 250 : lvl < 25 ?
						500 : 0;
				String text = new StringBuffer().
						append("  ").
						append(GameView.texts.getText("MAXIMUM_BET")).
						append(limit).
						append("  ").
						toString();
				BitmapFont f = GameUi.fonts[1];
				int w = f.measureString(text);
				// The panel is two font heights tall with the text half a font height from its
				// top. Example: font height 12 gives a 24-pixel panel centred on the screen and
				// text 6 pixels below its top.
				int b = f.getHeight() >> 1;
				int h = f.getHeight();
				int a = (GameView.screenWidth - w) >> 1;
				h = h + (b << 1);
				int b1 = (GameView.screenHeight - h) >> 1;
				b = b1 + b;


				GameUi.paintFramedPanel(a, b1, w, h, GameUi.panelSprite, 0xbd7ded, g);
				// The text centres on the screen's midline.
				f.drawString(g, text, GameView.screenWidth >> 1, b, Graphics.HCENTER | Graphics.TOP);
			}
			maxBetTimer--;
		}
	}

	/**
	 * Slides from the first split hand to the second. The split card moves left a card width per
	 * frame from the right edge to mid-screen, and the first hand is drawn shifted by cardX -
	 * screenWidth so it leaves to the left in step.
	 */
	private void slideSplitHand(Graphics g) {
		int step = GameUi.iconWidth;
		Sprite sprite = GameUi.iconFrameSprite;
		int suitRow = 0;
		int tw = GameUi.iconWidth / 4 *
				(Round.hand.cardCount - 1) +
				GameUi.iconWidth;
		int rowY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;
		for (int i = 0; i < Round.hand.cardCount; i++) {
			switch (Round.hand.cards[i].suit) {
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
					break;
				default:
					break;
			}
			sprite.setFrame(Round.hand.cards[i].value - 1 + suitRow * 13);
			sprite.setPosition((GameView.screenWidth - tw) / 2 + i * (GameUi.iconWidth / 2) - GameView.screenWidth + cardX, rowY);
			System.out.println(new StringBuffer().
					append(i).
					append(". ").
					append((GameView.screenWidth - tw) / 2 - GameView.screenWidth + cardX).
					toString());
			sprite.paint(g);
		}
		switch (Round.hand.splitCards[0].suit) {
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
				break;
			default:
				break;
		}
		sprite.setFrame(Round.hand.splitCards[0].value - 1 + suitRow * 13);
		sprite.setPosition(cardX, rowY);
		sprite.paint(g);
		if (cardX > GameView.screenWidth / 2) {
			cardX -= step;
		}
		// Once the split card is at mid-screen, the second hand becomes active and animating makes
		// the next frame deal its second card.
		if (cardX <= GameView.screenWidth / 2) {
			cardX = GameView.screenWidth / 2;
			selectedItem = 3;
			animating = true;
			resetCardPosition();
			state = 3;
			// Keeps the dealer's ace-high total if it is 21 or less, otherwise the ace-low total,
			// and 0 when both bust. Example: A, 9, 5 gives softTotal 25 and hardTotal 15, so 15 is
			// kept.
			if (Round.dealer.softTotal < 22) {
				Round.dealerTotalAtSplit = Round.dealer.softTotal;
			} else if (Round.dealer.hardTotal < 22) {
				Round.dealerTotalAtSplit = Round.dealer.hardTotal;
			} else {
				Round.dealerTotalAtSplit = 0;
			}
			System.out.println(new StringBuffer().
					append("dealCards1H").
					append(Round.dealerTotalAtSplit).
					toString());
			return_state = 15;
			updateAvailableActions();
		}
	}

	/**
	 * Moves the pending card one frame toward the row of the hand that receives it, and adds it to
	 * that hand on arrival. The caller repeats this while animating is true.
	 */
	private void animateDealCards(Graphics g) {
		int i;


		// RANDOM CARD
		if (cardX == GameView.screenWidth && cardY == GameUi.headerHeight) {
			PlayingCard this_card = new PlayingCard(
					RandomUtil.nextIndex(13),
					RandomUtil.nextIndex(4));
			while (true) {
				boolean contained = false;
				for (i = 0; i < Round.hand.cardCount; i++) {
					if (this_card.label().equals(Round.hand.cards[i].label())) {
						contained = true;
						break;
					}
				}
				if (!contained) {
					for (i = 0;
							i < Round.dealer.cardCount;
							i++) {
						if (this_card.label().equals(Round.dealer.cards[i].
								label())) {
							contained = true;
							break;
						}
					}
				}
				if (contained) {
					this_card = new PlayingCard(
							RandomUtil.nextIndex(13),
							RandomUtil.nextIndex(4));
					continue;
				}
				break;
			}
			pending_card = this_card;
		}


		// During the first deal the card count picks the receiver. Counts 0 and 2 go to the player
		// and 1 and 3 to the dealer, and 3 is dealt face down.
		int c = Round.dealer.cardCount + Round.hand.cardCount;
		int bx = 0, by = 0;
		int da = 0, db = 0;

		if ((state == 2 && (c == 0 || c == 2)) ||
				state == 3) {
			// The target is the centre of the player's row, with steps of half a card across and
			// an eighth of a card height down per move.
			if (!Round.hand.split) {
				bx = (GameView.screenWidth - GameUi.iconWidth) / 2;
				by = GameUi.headerHeight + GameUi.iconHeight + 2 * (GameUi.iconWidth / 3);
				da = GameUi.iconWidth / 2;
				db = GameUi.iconHeight / 8;
				// Screens of 310 to 330 by 230 to 250 pixels use a smaller vertical step.
				if ((GameView.screenWidth <= 330 &&
						GameView.screenWidth >= 310 &&
						GameView.screenHeight <= 250 &&
						GameView.screenHeight >= 230)) {
					da = GameUi.iconWidth / 2;
					db = GameUi.iconHeight / 16;
				}
			} else {
				if (Round.playingFirst) {
					bx = (GameView.screenWidth - GameUi.iconWidth) / 2;
					by = GameUi.headerHeight + GameUi.iconHeight + 2 * (GameUi.iconWidth / 3);
					da = GameUi.iconWidth / 4;
					db = GameUi.iconWidth / 8;
					if ((GameView.screenWidth <= 330 &&
							GameView.screenWidth >= 310 &&
							GameView.screenHeight <= 250 &&
							GameView.screenHeight >= 230)) {
						da = GameUi.iconWidth / 4;
						db = GameUi.iconWidth / 16;
					}
				} else {
					bx = (GameView.screenWidth - GameUi.iconWidth) / 2;
					by = GameUi.headerHeight + GameUi.iconHeight + 2 * (GameUi.iconWidth / 3);
					da = GameUi.iconHeight / 2;
					db = GameUi.iconHeight / 8;
					if ((GameView.screenWidth <= 330 &&
							GameView.screenWidth >= 310 &&
							GameView.screenHeight <= 250 &&
							GameView.screenHeight >= 230)) {
						da = GameUi.iconWidth / 2;
						db = GameUi.iconWidth / 12;
					}
				}
			}
		}
		// Dealer cards, in the first deal or the dealer's turn, aim at the dealer row just below
		// the header.
		if ((state == 2 && (c == 1 || c == 3)) ||
				state == 4) {
			bx = (GameView.screenWidth - GameUi.iconWidth) / 2;
			by = GameUi.headerHeight + GameUi.iconWidth / 3;
			da = GameUi.iconWidth / 2;
			db = GameUi.iconWidth / 2;

			if ((GameView.screenWidth <= 330 &&
					GameView.screenWidth >= 310 &&
					GameView.screenHeight <= 250 &&
					GameView.screenHeight >= 230)) {
				da = GameUi.iconWidth / 2;
				db = GameUi.iconWidth / 3;
			}
		}
		// The card moves once here and once more below while short of its target, so it covers two
		// steps per frame.
		cardX -= da;
		cardY += db;
		Sprite sprite = GameUi.iconFrameSprite;
		int suitRow = 0;
		switch (pending_card.suit) {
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
				break;
			default:
				break;
		}

		sprite.setFrame(pending_card.value - 1 + suitRow * 13);
		// The dealer's second card is drawn with the card-back sprite.
		if (state == 2 && c == 3) {
			sprite = GameUi.iconBackSprite;
			sprite.setFrame(0);
		}
		sprite.setPosition(cardX, cardY);
		sprite.paint(g);


		int status_bx = 0;
		int status_by = 0;
		// Each axis is clamped at its target. The card counts as landed only when both axes have
		// arrived.
		if (cardX > bx) {
			cardX -= da;
		}

		if (cardX <= bx) {
			status_bx = 1;
			cardX = bx;
		}

		if (cardY < by) cardY += db;

		if (cardY >= by) {
			status_by = 1;
			cardY = by;
		}


		if (status_bx != 0 && status_by != 0) {
			if ((state == 2 && (c == 0 || c == 2)) ||
					state == 3) {
				Hand hand = Round.hand;
				PlayingCard card = pending_card;
				// Cards for the second split hand go into splitCards and raise the split totals by
				// the same ace rules as the main hand.
				if (hand.split && !Round.playingFirst) {
					hand.splitCards[hand.splitCount] = card;
					hand.splitCards[hand.splitCount].flip();
					hand.splitCount++;

					if (card.highValue() > 9) {
						if (card.highValue() == 14) {
							if (!hand.splitHasAce) {
								hand.splitSoftTotal += 11;
							} else {
								hand.splitSoftTotal++;
							}
							hand.splitHardTotal++;
						} else {
							hand.splitSoftTotal += 10;
							hand.splitHardTotal += 10;
						}
					} else {
						hand.splitSoftTotal += card.highValue();
						hand.splitHardTotal += card.highValue();
					}
					if (!hand.splitHasAce && card.highValue() == 14) {
						hand.splitHasAce = true;
					}
				} else {
					// Aces (highValue 14) add 11 to softTotal only for the hand's first ace and 1
					// after that, while hardTotal always counts them as 1. Cards above 9 add 10.
					// Example: A, A, 9 gives softTotal 11+1+9=21 and hardTotal 1+1+9=11.
					hand.cards[hand.cardCount] = card;
					hand.cards[hand.cardCount].flip();
					hand.cardCount++;
					if (card.highValue() > 9) {
						if (card.highValue() == 14) {
							if (!hand.hasAce) {
								hand.softTotal += 11;
							} else {
								hand.softTotal++;
							}
							hand.hardTotal++;
						} else {
							hand.softTotal += 10;
							hand.hardTotal += 10;
						}
					} else {
						hand.softTotal += card.highValue();
						hand.hardTotal += card.highValue();
					}
					if (!hand.hasAce && card.highValue() == 14) {
						hand.hasAce = true;
					}
				}
			}

			if ((state == 2 && (c == 1 || c == 3)) ||
					state == 4) {
				DealerHand dealer = Round.dealer;
				PlayingCard card = pending_card;
				dealer.cards[dealer.cardCount] = card;
				dealer.cards[dealer.cardCount].flip();
				dealer.cardCount++;
				// As for the player, softTotal counts the first ace as 11 and
				// hardTotal counts every ace as 1. Example: A, 6 gives softTotal 17 and hardTotal 7.
				if (card.highValue() > 9) {
					if (card.highValue() == 14) {
						if (!dealer.hasAce) {
							dealer.softTotal += 11;
						} else {
							dealer.softTotal++;
						}
						dealer.hardTotal++;
					} else {
						dealer.softTotal += 10;
						dealer.hardTotal += 10;
					}
				} else {
					dealer.softTotal += card.highValue();
					dealer.hardTotal += card.highValue();
				}
				if (!dealer.hasAce && card.highValue() == 14) {
					dealer.hasAce = true;
				}
			}

			// Returning to the start point lets the next call pick a fresh card. Clearing
			// animating tells update and paint2 the deal step is over.
			resetCardPosition();
			animating = false;
		}
	}

	public final void keyPressed(int keyCode) {
		// A soft key whose button is hidden is replaced with -9999 before any check below.
		if (KeyInput.isLeftSoftKey(keyCode) && !GameUi.leftButtonShown) {
			keyCode = -9999;
		}
		if (KeyInput.isRightSoftKey(keyCode) && !GameUi.rightButtonShown) {
			keyCode = -9999;
		}
		// Any key press closes the maximum-bet dialog.
		maxBetTimer = 0;
		// Up and down are only recorded here and applied in the next update(). They are ignored in
		// the menu, the luck and instruction panels, and the third tutorial page.
		if (state != 17 &&
				state != 6 &&
				state != 18 &&
				state != 19 &&
				!(state == 3 && Economy.blackjackTutorial3)) {
			if (KeyInput.matchesAction(1, keyCode)) {
				up = true;
			} else if (KeyInput.matchesAction(2, keyCode)) {
				down = true;
			}
		}

		// The left soft key is handled by calling keyPressed again with KEY_NUM5. The right soft
		// key opens the menu except during the tutorial pages.
		if (KeyInput.isLeftSoftKey(keyCode)) {
			keyPressed(Canvas.KEY_NUM5);
		} else if (KeyInput.isRightSoftKey(keyCode) &&
				state != 6) {
			if (!(state == 20 &&
					(Economy.blackjackTutorial1 || Economy.blackjackTutorial2))) {
				if (!(state == 3 &&
						Economy.blackjackTutorial3)) {
					openMenu();
				}
			}
		} else {
			switch (state) {
				case 1: {
					if (KeyInput.
							matchesAction(5,
							keyCode)) {

						// Deal: the bet becomes the stake and is added to hand.bet. State 12
						// returns to state 1, where update() starts the deal. Clearing
						// Round.active enables the repeat-bet row for later rounds.
						if (selectedItem == 3) {
							can_bet = true;
							winnings = 0;
							Round.stake = bet;
							Hand hand = Round.hand;
							// hand.bet carries the hand's bet from here on. Doubling,
							// splitting, insurance and payouts read it.
							hand.bet += bet;
							return_state = 1;
							state = 12;
							Round.active = false;
							last_bet = bet;
							luckPoints = 1;
							Economy.blackjackHandsPlayed++;
							if (bet > Economy.blackjackHighestWager) {
								Economy.blackjackHighestWager = bet;
							}
						}
						// A chip slot starts a flight. The loop sets the chip's start point for
						// the selected slot, with one row per slot below the bar's top. The angle
						// is then taken from the horizontal and vertical distances to the bet
						// area.
						if (selectedItem >= -7 &&
								selectedItem <= -3) {
							int chipBarY = GameView.screenHeight - GameUi.footerHeight - GameUi.zoneImageHeight - GameUi.zoneImageWidth / 6;

							for (int i1 = 0; i1 < 5; i1++) {
								int chipX = 2 +
										(GameUi.zoneImageWidth - GameUi.
												zoneWidth) / 2;
								int chipY = chipBarY + GameUi.borderUnit;
								if (selectedItem == -3 - i1) {
									x = chipX;
									y = chipY +
											i1 * (GameUi.zoneHeight +
													GameUi.marginUnit);
								}
							}
							return_state = state;
							state = 13;
							if (bet == 20) return_state = 11;
							int dx = Math.abs(x - (GameUi.dialogX +
									GameUi.dialogWidth / 2 -
									GameUi.zoneWidth / 2));
							int dy = Math.abs(y - (GameUi.dialogY +
									GameUi.dialogOffset / 2 -
									GameUi.zoneHeight / 2));

							chipAngle = Trig.angleOf(dx,
									(int) Math.sqrt(dx * dx +
											dy * dy));
							state = return_state;
							increaseBet();
						}

						// This row refunds everything above 20 and sets the bet to 20. Example:
						// bet 35 refunds 1500 and leaves 20.
						if (selectedItem == -2) {
							Economy.addCash((bet - 20) * 100);
							bet = 20;
							state = 12;
							selectedItem = 3;
						}
					} else if (KeyInput.matchesAction(3,
							keyCode)) {
						state = 20; // quickslot
						selectedChip = 0;
					}
					break;
				}
				case 3: {

					// show tip
					if (Economy.blackjackTutorial3) {
						if (KeyInput.
								matchesAction(5,
								keyCode) ||
								KeyInput.
										isLeftSoftKey(keyCode)) {
							Economy.blackjackTutorial3 = false;
						}
						break;
					}

					// Hit (3) deals at once through animating. Every other button goes through
					// state 12, which runs afterPlayerMove2.
					if (KeyInput.matchesAction(5, keyCode) ||
							KeyInput.matchesAction(53, keyCode)) {

						if (selectedItem == 4) {
							Economy.blackjackHandsSplit++;
						}

						if (selectedItem == 3) {
							animating = true;
						} else {
							return_state = state;
							state = 12;
						}
					}
					break;
				}
				case 5: {
					// Each key press in the results runs the bookkeeping below, then either shows
					// the earnings panel or moves to the next round.
					int bonusCents;
					if (Round.hand.won) {
						if (Round.hand.isBlackjack()) {
							// This figure only feeds the biggest-win record. A blackjack pays
							// twice the bet plus half, and an odd half is cut by 5. Examples: bet
							// 25 gives 50+7=57, bet 20 gives 40+10=50, bet 10 gives 20+0=20.
							int doubled = Round.hand.bet << 1;
							int half = Round.hand.bet / 2;
							if (half % 10 != 0) {
								half -= 5;
							}
							bonusCents = doubled + half;
						} else {
							bonusCents = Round.hand.bet << 1;
						}
					} else if (Round.dealer.won) {
						bonusCents = 0;
					} else {
						bonusCents = Round.hand.bet;
					}

					// statsPending makes the statistics count once per result. A loss is counted only
					// when neither hand won and the dealer's won or splitWon flag is set.
					if (statsPending) {
						if (!Round.hand.won && !Round.hand.splitWon ||
								Round.dealer.won ||
								Round.dealer.splitWon) {
							if (!Round.hand.won && !Round.hand.splitWon &&
									(Round.dealer.won ||
											Round.dealer.splitWon)) {
								Economy.blackjackHandsLost++;
							}
						} else {
							Economy.blackjackHandsWon++;
						}
						statsPending = false;
						if (bonusCents > Economy.blackjackBiggestWin) {
							Economy.blackjackBiggestWin = bonusCents;
						}
					}

					// When earnings are due, the luck summary (luckPanelShown) is shown first. The next key
					// press clears luckPanelShown and takes the usual path to the next round.
					if (Economy.addEarnings(luckPoints)) {
						if (GameUi.showNewLevelDialog(Economy.getLevel())) {
							levelUpTimer = 8;
							loadLuckImage(Economy.getLevel());
						}
						luckPanelShown = true;
						luckPoints = 0;
						luckFlashTimer = 30;
					} else if (luckPanelShown) {
						luckPanelShown = false;
						bet = 0;
						return_state = state;
						state = 12;
					} else if (Economy.getDollars() <= (Economy.getPenalty(
							Economy.getLevel()) /
							100)) {
						luckPoints = 0;
						Economy.reset();
						state = 8;
					} else {
						luckPoints = 0;
						bet = 0;
						return_state = state;
						state = 12;
					}
					break;
				}
				// The menu items are resume, instructions, luck statistics, sound and leave.
				// Leaving saves, frees the same resources the constructor loaded, and installs a
				// new GameScreen as GameView's state while initializing is set.
				case 6: // menu
					if (KeyInput.
							matchesAction(5,
							keyCode)) {
						if (GameUi.
								selectedIndex == 0) {
							state = return_state; // resume
						} else if (GameUi.
								selectedIndex == 1) {
							GameUi.setupStatsText(instructionText);
							state = 18; // instructions

						} else if (GameUi.
								selectedIndex == 2) {
							GameUi.setupLuckStats();
							state = 19;

						} else if (GameUi.
								selectedIndex == 3) {
							GameUi.toggleSound();
						} else if (GameUi.
								selectedIndex == 4) {
							GameView.settings.save("B");
							gameCanvas.initializing = true;
							GameUi.releaseImages(new int[]{380,
								14});
							GameUi.releaseSprites(new int[]{150, 140, 17, 18});
							GameUi.releaseFont(3);
							luckImage = null;
							GameUi.releaseDialogImages();
							GameUi.releaseMenuImages();
							System.gc();
							GameView.gameState = new
									GameScreen(gameCanvas);
							KeyInput.clearKeys();
							GameView.gameState.init();
							gameCanvas.initializing = false;
							gameCanvas.repaint();
							gameCanvas.flushRepaints();
						}
					} else if (KeyInput.
							isRightSoftKey(keyCode)) {
						state = return_state; // resume
					} else if (KeyInput.
							matchesAction(1,
							keyCode)) {
						GameUi.moveSelectionUp();
					} else if (KeyInput.
							matchesAction(2,
							keyCode)) {
						GameUi.moveSelectionDown();
					}
					break;
				// Any key after bankruptcy goes through state 12 with return_state 5, which clears
				// the round and flies the cards off.
				case 8: // bankrupt
					luckPoints = 0;
					bet = 0;
					return_state = 5;
					state = 12;
					break;
				case 17: {

					if (KeyInput.
							matchesAction(5,
							keyCode)) {
						state = 11;
					}
					break;
				}
				case 18: { // instructions
					if (KeyInput.
							isRightSoftKey(keyCode)) {
						state = 6; // < back
					}
					break;
				}
				case 19: {
					if (KeyInput.matchesAction(5, keyCode)) {
					} else if (KeyInput.isLeftSoftKey(keyCode)) {
					} else if (KeyInput.isRightSoftKey(keyCode)) {
						state = 6;
					}
					break;
				}
				// The two tutorial pages take one confirm each before chip picking accepts keys.
				case 20: {

					if (Economy.blackjackTutorial1) {
						if (KeyInput.
								matchesAction(5,
								keyCode) ||
								KeyInput.
										isLeftSoftKey(keyCode)) {
							Economy.blackjackTutorial1 = false;
							GameUi.setupStatsText(GameView.texts.
									getText(
											"BJ_TUTORIAL_2_NOTOUCH"));
						}
						break;
					} else if (Economy.blackjackTutorial2) {
						if (KeyInput.
								matchesAction(5,
								keyCode) ||
								KeyInput.
										isLeftSoftKey(keyCode)) {
							Economy.blackjackTutorial2 = false;

							GameUi.setupStatsText(GameView.texts.
									getText(
											"BJ_TUTORIAL_3_NOTOUCH"));
						}
						break;
					}


					if (KeyInput.
							matchesAction(5,
							keyCode)) {
						// Clear refunds the whole bet. Repeat first refunds the current bet and
						// then spends last_bet. If that spend fails, the bet stays 0 and the
						// no-money dialog shows.
						if (selectedChip == -1) { // clear
							Economy.addCash(bet * 100);
							bet = 0;
							selectedChip = 0;
						} else if (selectedChip == -2) {
							Economy.addCash(bet * 100);
							if (Economy.trySpend(last_bet * 100)) {
								bet = last_bet;
								state = 1; // pick chips
							} else {
								bet = 0;
								noMoneyTimer = 20;
							}
						} else {
							increaseBet();
						}
					} else if (KeyInput.
							matchesAction(4,
							keyCode)) {
						// This key goes to the deal button only when a bet exists.
						if (bet > 0) {
							state = 1;
							selectedItem = 3;
						}
					} else if (KeyInput.
							matchesAction(1,
							keyCode)) {
						// Up runs 4 down to 0, then to clear (-1) if a bet exists, then to repeat
						// (-2) when repeating is enabled, then wraps to 4. Example: from 0 with no
						// bet and Round.active true, it goes to 4.
						if (selectedChip > 0) {
							selectedChip--;
						} else if (selectedChip == 0 && bet > 0) {
							selectedChip = -1;
						} else if (!Round.active &&
								selectedChip != -2) {
							selectedChip = -2;
						} else {
							selectedChip = 4;
						}
					} else if (KeyInput.
							matchesAction(2,
							keyCode)) {
						// Down runs 0 up to 4, then to repeat, clear or 0 depending on which rows
						// exist. From repeat with no bet it skips clear and goes to 0.
						if (selectedChip < 4) {
							if (selectedChip == -2 &&
									bet == 0) {
								selectedChip = 0;
							} else {
								selectedChip++;
							}
						} else if (!Round.active) {
							selectedChip = -2;
						} else {
							if (bet > 0) {
								selectedChip = -1;
							} else {
								selectedChip = 0;
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}
		gameCanvas.repaint();
		gameCanvas.flushRepaints();
	}

	/**
	 * Called once per tick, so a held key scrolls one step per update.
	 */
	private static void handleScroll() {
		if (KeyInput.isActionHeld(1)) {
			GameUi.scrollLuckUp();
		} else if (KeyInput.isActionHeld(2)) {
			GameUi.scrollLuckDown();
		}
	}

	/**
	 * Entry point for crediting a payout. amount uses Economy's units (bet times 100) and adds to
	 * the round's winnings, the luck points by Economy's tier and the cash.
	 */
	public static void addWinnings(int amount) {
		winnings += amount;
		luckPoints += Economy.getTierBonus(amount);
		Economy.addCash(amount);
	}

	public final void keyReleased(int keyCode) {
	}

	public final void pointerReleased() {
	}

	public final void pointerPressed(int px, int py) {
	}

	public final void showNotify() {
	}

	public final void init() {
	}

	public final void resume() {
		// Losing focus always opens the menu, so the round waits. The music comes back through
		// musicResumeTimer.
		if (GameView.sound.isSoundEnabled()) {
			musicResumeTimer = 10;
		}
		openMenu();
	}

	/**
	 * Loads the level's icon, which drawHud draws at the top right once the level is above 0.
	 */
	private static void loadLuckImage(int level) {
		try {
			// Dropping the old image and collecting first lowers peak memory while the new one
			// loads. On failure luckImage stays null and drawHud() skips it.
			luckImage = null;
			System.gc();
			luckImage = Image.createImage(new StringBuffer().
					append(GameUi.getBasePath()).
					append(GameUi.iconFileName(level)).
					toString());
			new StringBuffer().
					append("Loading luck image ").
					append(GameUi.getBasePath()).
					append(GameUi.iconFileName(level)).
					toString();
		} catch (Exception e) {
			new StringBuffer().
					append("Error loading luck image ").
					append(GameUi.getBasePath()).
					append(GameUi.iconFileName(level)).
					toString();
		}
	}

	/**
	 * Used only while clearing the table. Each frame draws each card at its own x and y, then
	 * moves it one gap back along its angle toward the top-left. A card stops moving once it
	 * reaches x ≤ 0 and y ≤ headerHeight.
	 */
	private static void drawCardsInMotion(Graphics g) {
		int i;
		Sprite sprite = GameUi.iconFrameSprite;
		int suitRow = 0;

		for (i = 0; i < Round.dealer.cardCount; i++) {
			if (Round.dealer.cards[i].isFlipped()) {
				if ((i == 0 && (state == 2 || state == 3)) ||
						state != 2 || state != 3) {
					switch (Round.dealer.cards[i].suit) {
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
							break;
						default:
							break;
					}
					sprite.setFrame(Round.dealer.cards[i].value - 1 + suitRow * 13);
				}

				if (i != 0 && (state == 2 || state == 3 ||
						state == 9 ||
						(state == 11 && return_state != 5) ||
						(state == 12 && return_state != 5))) {
					sprite = GameUi.iconBackSprite;
					sprite.setFrame(0);
				}

				if (Round.dealer.cards[i].x > 0 ||
						Round.dealer.cards[i].y > GameUi.
								headerHeight) {
					sprite.setPosition(Round.dealer.cards[i].x,
							Round.dealer.cards[i].y);
					sprite.paint(g);
					int dx = Trig.stepX(Round.dealer.cards[i].angle,
							GameUi.defaultGap);
					int dy = Trig.stepY(Round.dealer.cards[i].angle,
							GameUi.defaultGap);
					Round.dealer.cards[i].x -= dx;
					Round.dealer.cards[i].y -= dy;
				}
			}
		}

		// Without a split only the main cards fly. With a split only splitCards fly.
		if (!Round.hand.split) {
			int suitRow2 = 0;

			for (i = 0; i < Round.hand.cardCount; i++) {
				if (Round.hand.cards[i].isFlipped()) {
					switch (Round.hand.cards[i].suit) {
						case 0:
							suitRow2 = 2;
							break;
						case 1:
							suitRow2 = 3;
							break;
						case 2:
							suitRow2 = 1;
							break;
						case 3:
							suitRow2 = 0;
							break;
						default:
							break;
					}

					if (Round.hand.cards[i].isFlipped()) {
						sprite.setFrame(Round.hand.cards[i].value - 1 + suitRow2 * 13);
						if (Round.hand.cards[i].x > 0 ||
								Round.hand.cards[i].y > GameUi.
										headerHeight) {
							sprite.setPosition(Round.hand.cards[i].x,
									Round.hand.cards[i].y);
							sprite.paint(g);
							int dx =
									Trig.stepX(Round.hand.cards[i].angle,
											GameUi.defaultGap);
							int dy =
									Trig.stepY(Round.hand.cards[i].angle,
											GameUi.defaultGap);
							Round.hand.cards[i].x -= dx;
							Round.hand.cards[i].y -= dy;
						}
					}
				}
			}
			return;
		}
		int suitRow3 = 0;

		for (i = 0; i < Round.hand.splitCount; i++) {
			if (Round.hand.splitCards[i].isFlipped()) {
				switch (Round.hand.splitCards[i].suit) {
					case 0:
						suitRow3 = 2;
						break;
					case 1:
						suitRow3 = 3;
						break;
					case 2:
						suitRow3 = 1;
						break;
					case 3:
						suitRow3 = 0;
						break;
					default:
						break;
				}

				if (Round.hand.splitCards[i].isFlipped()) {
					sprite.setFrame(Round.hand.splitCards[i].value - 1 + suitRow3 * 13);
					if (Round.hand.splitCards[i].x > 0 ||
							Round.hand.splitCards[i].y > GameUi.
									headerHeight) {
						sprite.setPosition(
								Round.hand.splitCards[i].x,
								Round.hand.splitCards[i].y);
						sprite.paint(g);
						int dx =
								Trig.stepX(Round.hand.splitCards[i].
										angle,
										GameUi.defaultGap);
						int dy =
								Trig.stepY(Round.hand.splitCards[i].
										angle,
										GameUi.defaultGap);
						Round.hand.splitCards[i].x -= dx;
						Round.hand.splitCards[i].y -= dy;
					}
				}
			}
		}
	}

	private void drawResults(Graphics g) {

		// resultCountdown holds back the result dialog for 30 paint frames after settling.
		if (resultCountdown == 0) {
			// For a single hand, a win sets up the win dialog once from winnings and win_bet and
			// then paints it on every frame. A loss sets up the loss dialog once. When neither
			// side won, the split dialog style 2 is painted.
			if (!Round.hand.split) {
				if (Round.hand.won && Round.dealer.won) {
					GameUi.paintLuckPanel(g);
					winnings = 0;
					win_bet = 0;
				} else if (Round.hand.won) {
					if (winnings > 0) {
						GameUi.setupWinDialog(winnings, win_bet * 100);
						winnings = 0;
						win_bet = 0;
					}
					if (Round.hand.isBlackjack()) {
						GameUi.paintWinDialog(g);
					} else {
						GameUi.paintWinDialog(g);
					}
				} else if (Round.dealer.won) {
					if (win_bet > 0) {
						GameUi.setupLostDialog(win_bet * 100);
						win_bet = 0;
					}
					GameUi.paintLostDialog(g);
				} else {
					GameUi.paintSplitDialog(2, g);
				}
			} else {
				// For a split, the text for both hands is built once, while winnings or win_bet
				// are still set. Both hands show the same win_bet and winnings, and the body is
				// then painted on every frame.
				if (winnings > 0 || win_bet > 0) {
					String buff = new StringBuffer().
							append("1.").
							append(GameView.texts.getText("HAND")).
							append("\n").
							toString();

					if (Round.hand.won && Round.dealer.won) {
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("SPLIT_BJ")).
								append("\n").
								toString();
					} else if (Round.hand.won && !Round.dealer.won) {
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("CONGRATULATIONS")).
								append("\n").
								toString();
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("YOU_BET")).
								append(Economy.formatCents(win_bet * 100)).
								append("\n").
								toString();
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("AND_WON")).
								append(Economy.formatCents(winnings)).
								append("\n").
								toString();
					} else if (!Round.hand.won && Round.dealer.won) {
						buff = new StringBuffer().
								append(buff).
								append(GameUi.replaceText(GameView.texts.getText("LOST_TEXT"),
										"X",
										Economy.formatCents(win_bet * 100))).
								append("\n").
								toString();
					}

					buff = new StringBuffer().
							append(buff).
							append("\n2.").
							append(GameView.texts.getText("HAND")).
							append("\n").
							toString();

					if (Round.hand.splitWon && Round.dealer.splitWon) {
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("SPLIT_BJ")).
								append("\n").
								toString();
					} else if (Round.hand.splitWon && !Round.dealer.splitWon) {
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("CONGRATULATIONS")).
								append("\n").
								toString();
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("YOU_BET")).
								append(Economy.formatCents(win_bet * 100)).
								append("\n").
								toString();
						buff = new StringBuffer().
								append(buff).
								append(GameView.texts.getText("AND_WON")).
								append(Economy.formatCents(winnings)).
								append("\n").
								toString();
					} else if (!Round.hand.splitWon && Round.dealer.splitWon) {
						buff = new StringBuffer().
								append(buff).
								append(GameUi.replaceText(GameView.texts.getText("LOST_TEXT"),
										"X",
										Economy.formatCents(win_bet * 100))).
								append("\n").
								toString();
					}


					GameUi.setupStatsText(buff);
				}
				GameUi.paintStatsPanelBody(g);
			}
			if (result_delay < GameUi.menuRowHeight) {
				result_delay++;
			}
		} else {
			resultCountdown--;
		}
	}

	/**
	 * Draws the header strip, the luck icon, the balance and bet rows, the title and the two
	 * amounts.
	 */
	private void drawHud(Graphics g) {

		// header
		int hudOff = (GameUi.selectorHeight + GameUi.spacing) << 1;
		int balanceY = GameUi.headerHeight - hudOff;
		int betY = GameUi.headerHeight - GameUi.selectorHeight - GameUi.
				spacing;
		int ymh = (GameUi.selectorHeight - GameUi.fonts[1].getHeight()) >> 1;


		// The header image is repeated enough times to cover the width. Example: width 240 and
		// tile 64 give 240 / 64 + 1 = 4 tiles, 256 pixels.
		int ix = GameView.screenWidth / GameUi.headerWidth + 1;
		for (int pj = 0; pj < ix; pj++)
			g.drawImage(GameUi.headerImage,
					pj * GameUi.headerWidth,
					0,
					0);

		if (GameUi.sprites[17] != null) {
			if (luckFlashTimer > 0) {
				GameUi.sprites[17].setFrame(
						(int) (tickCount / 2 % 2));
				luckFlashTimer--;
			} else {
				GameUi.sprites[17].setFrame(0);
			}
			GameUi.sprites[17].setPosition(GameView.
					screenWidth -
					GameUi.sprites[17].
							getWidth(), 0);
			GameUi.sprites[17].paint(g);
		}


		if (Economy.getLevel() > 0) {
			if (luckImage != null) {
				g.drawImage(luckImage,
						GameView.screenWidth,
						0,
						Graphics.RIGHT | Graphics.TOP);
			}
		}
		// Each of the two HUD rows is menuCols selector frames wide: a left cap, middle pieces and
		// a right cap, centred on the screen.
		for (int z = 0; z < GameUi.menuCols; z++) {
			if (z == 0) {
				GameUi.selectorSprite.setFrame(0);
			} else if (z == GameUi.menuCols - 1) {
				GameUi.selectorSprite.setFrame(2);
			} else {
				GameUi.selectorSprite.setFrame(1);
			}
			GameUi.selectorSprite.setPosition(
					(GameView.screenWidth -
							GameUi.selectorWidth * GameUi.menuCols >> 1) +
							z * GameUi.selectorWidth,
					balanceY);
			GameUi.selectorSprite.paint(g);
			GameUi.selectorSprite.setPosition(
					(GameView.screenWidth -
							GameUi.selectorWidth * GameUi.menuCols >> 1) +
							z * GameUi.selectorWidth,
					betY);
			GameUi.selectorSprite.paint(g);
		}

		BitmapFont font = GameUi.fonts[4];
		if (GameView.screenWidth == 360 && GameView.screenHeight == 480) {
			// Shift binds looser than minus, so this is (screenWidth - textWidth) / 2.
			GameUi.fonts[1].drawString(g,
					labels[0],
					GameView.screenWidth - GameUi.fonts[1].measureString(labels[0]) >> 1,
					GameUi.smallGap,
					Graphics.TOP | Graphics.LEFT);
		} else {
			GameUi.fonts[4].drawString(g,
					labels[0],
					GameView.screenWidth - font.measureString(labels[0]) >> 1,
					GameUi.smallGap,
					Graphics.TOP | Graphics.LEFT);
		}
		font = GameUi.fonts[1];
		// The anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
		font.drawString(g,
				labels[1],
				GameUi.textPadding,
				balanceY + ymh,
				20);
		font.drawString(g,
				labels[2],
				GameUi.textPadding,
				betY + ymh,
				20);

		font = GameUi.fonts[2];
		font.drawString(g,
				Economy.formatCash(),
				GameView.screenWidth - font.measureString(
						Economy.formatCash()) >> 1,
				balanceY + ymh,
				20);

		tText.setLength(0);
		tText.append("$ ");
		tText.append(bet);

		font.drawString(g,
				tText.toString(),
				GameView.screenWidth - font.measureString(tText.toString()) >> 1,
				betY + ymh,
				20);
	}

	/**
	 * Draws total tiles to the left of the dealer and player rows. The first tile shows the soft
	 * total, "BJ" or the busted hard total. A second tile below shows the hard total when the two
	 * differ.
	 */
	private static void drawHandValues(Graphics g) {
		BitmapFont font = GameUi.fonts[3];
		int x, y;
		String hand2 = "";

		int dac = GameUi.iconWidth / 4;
		int dealerWidth = dac * (Round.dealer.cardCount - 1) + GameUi.iconWidth;

		int dealerX = (GameView.screenWidth - dealerWidth) / 2 - GameUi.tileWidth - GameUi.tileWidth / 8;
		int dealerY = GameUi.headerHeight + GameUi.iconWidth / 3;

		g.drawImage(GameUi.tileImage,
				dealerX,
				dealerY,
				0);


		x = dac * (Round.hand.cardCount - 1) + GameUi.iconWidth;

		// In the split animation the player's row is measured one card wider, which matches the
		// drawn two-card layout.
		if (state == 9) {
			x = dac * Round.hand.cardCount + GameUi.iconWidth;
		}

		x = (GameView.screenWidth - x) / 2 - GameUi.tileWidth - GameUi.tileWidth / 8;
		y = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;

		g.drawImage(GameUi.tileImage,
				x,
				y,
				0);

		String txt;

		// The main hand's totals show unless the split hand is being played, in which case the
		// split totals show.
		if (!Round.hand.split) {
			if (Round.hand.softTotal == Round.hand.hardTotal) {
				txt = new StringBuffer().
						append(hand2).
						append(Round.hand.softTotal).
						toString();
			} else {
				txt = new StringBuffer().
						append(hand2).
						append(Round.hand.softTotal).
						toString();
				String txt2 = new StringBuffer().
						append("").
						append(Round.hand.hardTotal).
						toString();
				if (!Round.hand.isBlackjack()) {

					g.drawImage(GameUi.tileImage,
							x,
							y + GameUi.tileHeight + GameUi.tileHeight / 2,
							0);
					font.drawString(g,
							txt2,
							x +
									(GameUi.tileWidth -
											font.measureString(txt2)) /
											2,
							y + GameUi.tileHeight + GameUi.tileHeight / 2 +
									(GameUi.tileHeight -
											font.getHeight()) /
											2,
							20);
				}
			}


			if (Round.hand.isBlackjack()) {
				txt = "BJ";
			}
			if (Round.hand.hardTotal > 21) txt = new StringBuffer().
					append(Round.hand.hardTotal).
					append("").
					toString();
			font.drawString(g,
					txt,
					x +
							(GameUi.tileWidth -
									font.measureString(txt)) /
									2,
					y +
							(GameUi.tileHeight -
									font.getHeight()) /
									2,
					20);
		} else if (Round.playingFirst) {
			if (Round.hand.softTotal == Round.hand.hardTotal) {
				txt = new StringBuffer().
						append(hand2).
						append(Round.hand.softTotal).
						toString();
			} else {
				txt = new StringBuffer().
						append(hand2).
						append(Round.hand.softTotal).
						toString();
				String txt2 = new StringBuffer().
						append("").
						append(Round.hand.hardTotal).
						toString();
				if (!Round.hand.isBlackjack()) {

					g.drawImage(GameUi.tileImage,
							x,
							y + GameUi.tileHeight + GameUi.tileHeight / 2,
							0);
					font.drawString(g,
							txt2,
							x +
									(GameUi.tileWidth -
											font.measureString(txt2)) /
											2,
							y + GameUi.tileHeight + GameUi.tileHeight / 2 +
									(GameUi.tileHeight -
											font.getHeight()) /
											2,
							20);
				}
			}


			if (Round.hand.isBlackjack()) {
				txt = "BJ";
			}
			if (Round.hand.hardTotal > 21) txt = new StringBuffer().
					append(Round.hand.hardTotal).
					append("").
					toString();
			font.drawString(g,
					txt,
					x +
							(GameUi.tileWidth -
									font.measureString(txt)) /
									2,
					y +
							(GameUi.tileHeight -
									font.getHeight()) /
									2,
					20);
		} else {
			String hand = "";
			if (Round.hand.splitSoftTotal == Round.hand.splitHardTotal) {
				txt = new StringBuffer().
						append(hand).
						append(Round.hand.splitSoftTotal).
						toString();
			} else {
				txt = new StringBuffer().
						append(hand).
						append(Round.hand.splitSoftTotal).
						toString();
				String txt2 = new StringBuffer().
						append("").
						append(Round.hand.splitHardTotal).
						toString();

				if (!Round.hand.isSplitBlackjack()) {
					g.drawImage(GameUi.tileImage,
							x,
							y + GameUi.tileHeight + GameUi.tileHeight / 2,
							0);
					font.drawString(g,
							txt2,

							x +
									(GameUi.tileWidth -
											font.measureString(txt2)) /
											2,
							y + GameUi.tileHeight + GameUi.tileHeight / 2 +
									(GameUi.tileHeight -
											font.getHeight()) /
											2,

							20);
				}
			}
			if (Round.hand.isSplitBlackjack()) {
				txt = "BJ";
			}
			if (Round.hand.splitHardTotal > 21) txt = new StringBuffer().
					append(Round.hand.splitHardTotal).
					append("").
					toString();
			font.drawString(g,
					txt,
					x +
							(GameUi.tileWidth -
									font.measureString(txt)) /
									2,
					y +
							(GameUi.tileHeight -
									font.getHeight()) /
									2,
					20);
		}

		// DEALER
		String prefix = "";
		String prefix2 = "";
		String txtx;
		// Outside the player's turn and the split animation the dealer's full totals show. During
		// them only the up card counts, and an ace shows 11 with 1 beneath.
		if (state != 3 && state != 9) {
			if (Round.dealer.softTotal == Round.dealer.hardTotal) {
				txtx = new StringBuffer().
						append(prefix).
						append(Round.dealer.softTotal).
						toString();
			} else {
				txtx = new StringBuffer().
						append(prefix).
						append(Round.dealer.softTotal).
						toString();
				txt = new StringBuffer().
						append(prefix2).
						append(Round.dealer.hardTotal).
						toString();
				if (!Round.dealer.isBlackjack()) {
					g.drawImage(GameUi.tileImage,
							dealerX,
							dealerY + GameUi.tileHeight + GameUi.tileHeight / 2,
							0);
					font.drawString(g,
							txt,
							dealerX +
									(GameUi.tileWidth -
											font.measureString(txt)) /
											2,
							dealerY + GameUi.tileHeight + GameUi.tileHeight / 2 +
									(GameUi.tileHeight -
											font.getHeight()) /
											2,
							20);
				}
			}

			if (Round.dealer.isBlackjack()) {
				txtx = "BJ";
			}
			if (Round.dealer.hardTotal > 21) txtx = new StringBuffer().
					append(Round.dealer.hardTotal).
					append("").
					toString();
		} else if (Round.dealer.cards[0].highValue() != 14) {
			txtx = new StringBuffer().
					append(prefix).
					append(Round.dealer.cards[0].faceValue()).
					toString();
		} else {
			txtx = "11";

			txt = "1";
			if (!Round.hand.isBlackjack()) {

				g.drawImage(GameUi.tileImage,
						dealerX,
						dealerY + GameUi.tileHeight + GameUi.tileHeight / 2,
						0);
				font.drawString(g,
						txt,
						dealerX +
								(GameUi.tileWidth -
										font.measureString(txt)) /
										2,
						dealerY + GameUi.tileHeight + GameUi.tileHeight / 2 +
								(GameUi.tileHeight -
										font.getHeight()) /
										2,
						20);
			}
		}


		font.drawString(g,
				txtx,
				dealerX +
						(GameUi.tileWidth -
								font.measureString(txtx)) /
								2,
				dealerY +
						(GameUi.tileHeight -
								font.getHeight()) /
								2,
				20);
	}

	/**
	 * Draws the table for the current state: the chip bar, both card rows, the insurance panel,
	 * the cards in flight, the HUD, the split-hand labels and the buttons for the phase.
	 */
	private void drawTable(Graphics g) {
		int i;

		GameUi.paintBackground(g);

		int bottomY = GameView.screenHeight - GameUi.footerHeight - GameUi.zoneImageHeight - (GameUi.zoneImageWidth / 6);
		g.drawImage(GameUi.zoneImage, 2, bottomY, 0);
		g.drawImage(GameUi.bubbleImage, 0, GameUi.headerHeight, 0);
		g.drawImage(GameUi.shadowImage, GameView.screenWidth - GameUi.shadowWidth, GameUi.headerHeight, 0);
		// Five chip sprites are stacked in the bar at the lower left. In chip picking the selected
		// one uses the alternate sprite and carries the marker image.
		for (i = 0; i < 5; i++) {
			int x = 2 + (GameUi.zoneImageWidth - GameUi.zoneWidth) / 2;
			int y = bottomY + GameUi.borderUnit;

			if (state == 20 && selectedChip == i) {
				GameUi.zoneAltSprite.setFrame(i);
				GameUi.zoneAltSprite.setPosition(x, y + i * (GameUi.zoneHeight + GameUi.marginUnit));
				GameUi.zoneAltSprite.paint(g);
			} else {
				GameUi.zoneSprite.setFrame(i);
				GameUi.zoneSprite.setPosition(x, y + i * (GameUi.zoneHeight + GameUi.marginUnit));
				GameUi.zoneSprite.paint(g);
			}
		}

		if (state == 20 && selectedChip >= 0) {
			g.drawImage(GameUi.images[14],
					2 + (GameUi.zoneImageWidth - GameUi.zoneWidth) / 2 + GameUi.rowUnit,
					bottomY + GameUi.borderUnit + selectedChip * (GameUi.zoneHeight + GameUi.marginUnit) + GameUi.columnUnit,
					0);
		}

		if (state != 14) {
			int suitRow = 0;

			int dac = GameUi.iconWidth / 4;
			int dealerWidth = dac * (Round.dealer.cardCount - 1) + GameUi.iconWidth;
			int dealerY = GameUi.headerHeight + GameUi.iconWidth / 3;

			for (i = 0; i < Round.dealer.cardCount; i++) {
				if (Round.dealer.cards[i].isFlipped()) {
					Sprite sprite = GameUi.iconFrameSprite;
					if ((i == 0 && (state == 2 || state == 3)) ||
							state != 2 || state != 3) {
						switch (Round.dealer.cards[i].suit) {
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
								break;
							default:
								break;
						}
						sprite.setFrame(Round.dealer.cards[i].value - 1 + suitRow * 13);
					}

					// The dealer's cards after the first are shown as backs while dealing, during
					// the player's turn, during the split and in the pass-through states, except
					// when these follow the results.
					if (i != 0 && (state == 2 || state == 3 ||
							state == 9 ||
							(state == 11 && return_state != 5) ||
							(state == 12 && return_state != 5))) {
						sprite = GameUi.iconBackSprite;
						sprite.setFrame(0);
					}

					sprite.setPosition(
							(GameView.screenWidth - dealerWidth) / 2 + i * (GameUi.iconWidth / 2),
							dealerY);
					sprite.paint(g);
				}
			}

			// During the split animation and the slide, paint2 draws the player's cards itself, so
			// they are skipped here.
			if (state != 9 && state != 15) {
				if (!Round.hand.split) {
					Sprite sprite = GameUi.iconFrameSprite;
					int suitRow2 = 0;
					int tw = GameUi.iconWidth / 4 *
							(Round.hand.cardCount - 1) +
							GameUi.iconWidth;
					int handY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;

					for (i = 0; i < Round.hand.cardCount; i++) {
						if (Round.hand.cards[i].isFlipped()) {
							switch (Round.hand.cards[i].suit) {
								case 0:
									suitRow2 = 2;
									break;
								case 1:
									suitRow2 = 3;
									break;
								case 2:
									suitRow2 = 1;
									break;
								case 3:
									suitRow2 = 0;
									break;
								default:
									break;
							}

							if (Round.hand.cards[i].isFlipped()) {
								sprite.setFrame(Round.hand.cards[i].value - 1 + suitRow2 * 13);
								sprite.setPosition((GameView.screenWidth - tw) / 2 + i * (GameUi.iconWidth / 2),
										handY);
								sprite.paint(g);
							}
						}
					}
				} else {
					Sprite sprite = GameUi.iconFrameSprite;
					int suitRow2 = 0;

					if (Round.playingFirst) {
						int tw = GameUi.iconWidth / 4 *
								(Round.hand.cardCount - 1) +
								GameUi.iconWidth;
						int handY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;

						for (i = 0; i < Round.hand.cardCount; i++) {
							if (Round.hand.cards[i].isFlipped()) {
								switch (Round.hand.cards[i].suit) {
									case 0:
										suitRow2 = 2;
										break;
									case 1:
										suitRow2 = 3;
										break;
									case 2:
										suitRow2 = 1;
										break;
									case 3:
										suitRow2 = 0;
										break;
									default:
										break;
								}

								if (Round.hand.cards[i].isFlipped()) {
									sprite.setFrame(Round.hand.cards[i].value - 1 + suitRow2 * 13);
									sprite.setPosition((GameView.screenWidth - tw) / 2 + i * (GameUi.iconWidth / 2),
											handY);
									sprite.paint(g);
								}
							}
						}
					} else {
						int tw = GameUi.iconWidth / 4 *
								(Round.hand.splitCount - 1) +
								GameUi.iconWidth;
						int handY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3;

						for (i = 0; i < Round.hand.splitCount; i++) {
							if (Round.hand.splitCards[i].isFlipped()) {
								switch (Round.hand.splitCards[i].suit) {
									case 0:
										suitRow2 = 2;
										break;
									case 1:
										suitRow2 = 3;
										break;
									case 2:
										suitRow2 = 1;
										break;
									case 3:
										suitRow2 = 0;
										break;
									default:
										break;
								}

								if (Round.hand.splitCards[i].isFlipped()) {
									sprite.setFrame(Round.hand.splitCards[i].value -
											1 +
											suitRow2 * 13);
									sprite.setPosition((GameView.screenWidth -
											tw) / 2 +
											i * (GameUi.iconWidth / 2),
											handY);
									sprite.paint(g);
								}
							}
						}
					}
				}


				BitmapFont font = GameUi.fonts[1];
				// The insurance panel widens by one sprite per frame, and its text appears only at
				// full width.
				if (Round.insurance > 0) {
					int panelX = (GameView.screenWidth - insurance_timer * GameUi.panelSpriteWidth) / 2;
					int panelY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth + GameUi.iconHeight / 2;
					String txt = new StringBuffer().
							append(insuranceText).
							append(": $").
							append(Round.insurance).
							toString();
					GameUi.paintSpriteGrid(GameUi.menuRowHeight,
							(font.getHeight() << 1) / GameUi.panelSpriteHeight,
							panelX,
							panelY,
							g,
							GameUi.panelSprite);
					if (insurance_timer < GameUi.menuRowHeight) {
						insurance_timer++;
					} else {
						font.drawString(g,
								txt,
								(GameView.screenWidth - font.measureString(txt)) / 2,
								panelY +
										((font.getHeight() << 1) / GameUi.panelSpriteHeight * GameUi.panelSpriteHeight -
												font.getHeight()) /
												2,
								20);
					}
				}
			}
		}


		if (state == 14) {

			drawCardsInMotion(g);
		}

		drawHud(g);

		if (state != 16 && state != 5) {
			// During the slide both labels show. HAND 1 moves left with the first hand and HAND 2
			// follows the split card at cardX.
			if ((Round.hand.split && Round.playingFirst) ||
					state == 15) {
				BitmapFont font = GameUi.fonts[3];
				String text = "HAND 1";
				int panelX = (GameView.screenWidth - 10 * GameUi.panelSpriteWidth) / 2;
				int panelY = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3 + GameUi.iconHeight + GameUi.iconHeight + font.getHeight();

				if (state == 9) {
					panelX = GameView.screenWidth / 2 + GameView.screenWidth - cardX;
					System.out.println(panelX);
				}

				if (state == 15) panelX = GameView.screenWidth / 2 - GameView.screenWidth + cardX;

				GameUi.paintSpriteGrid(10,
						3,
						panelX,
						panelY,
						g,
						GameUi.bigBetSprite);
				font.drawString(g,
						text,
						panelX +
								(10 * GameUi.bigBetWidth -
										font.measureString(text)) /
										2,
						panelY +
								(3 * GameUi.bigBetHeight -
										font.getHeight()) /
										2,
						20);
			}
			if ((Round.hand.split && !Round.playingFirst) ||
					state == 15) {
				BitmapFont font = GameUi.fonts[3];
				String text = "HAND 2";
				int a12 = (GameView.screenWidth - 10 * GameUi.panelSpriteWidth) / 2;
				int b12 = GameUi.headerHeight + GameUi.iconHeight + GameUi.iconWidth / 3 + GameUi.iconWidth / 3 + GameUi.iconHeight + GameUi.iconHeight + font.getHeight();

				if (state == 15) {
					a12 = cardX;
					System.out.println(a12);
				}

				GameUi.paintSpriteGrid(10,
						3,
						a12,
						b12,
						g,
						GameUi.bigBetSprite);
				font.drawString(g,
						text,
						a12 +
								(10 * GameUi.bigBetWidth -
										font.measureString(text)) /
										2,
						b12 +
								(3 * GameUi.bigBetHeight -
										font.getHeight()) /
										2,
						20);
			}
		}

		// Results, bankruptcy and the pass-through states draw no buttons.
		if (state == 5 || state == 8 || state == 12 || state == 11) {
			return;
		}

		GameUi.clearItemFlags();

		if (state == 20) {
			if (!Round.active) {
				GameUi.paintTextRows(-1, 0, labels[7],
						labels[8], selectedChip == -2, g);
			}

			if (bet > 0) {
				GameUi.paintTextRows(-2, 0, labels[9],
						labels[10], selectedChip == -1, g);
			}
		}

		// Before a deal only the deal button is drawn, and only once a bet exists. It is never
		// highlighted during chip picking.
		if (Round.stake == 0) {

			if (bet > 0) {
				if (state == 20) {
					GameUi.paintTextRow(3, action_y, labels[3], false, g);
				} else {
					GameUi.paintTextRow(3, action_y, labels[3], selectedItem == 3, g);
				}
			}
			return;
		}
		if (return_state == 1) {
			if (!Round.active) {
				GameUi.paintTextRows(-1, bet_y, labels[7], labels[8], selectedItem == -1, g);
			}
			return;
		}
		if (Round.stake != 0) {
			// The player's turn shows double, stand, hit, split and insurance as
			// updateAvailableActions allows. After a split, hit is always drawn.
			if (return_state == 2 || return_state == 9 || return_state == 15) {
				if (Round.canDouble) {
					GameUi.paintTextRows(1,
							action_y,
							"DOUBLE",
							"DOWN",
							selectedItem == 1,
							g);
				}
				GameUi.paintTextRow(2, action_y, labels[5], selectedItem == 2, g);
				if (Round.canHit) {
					GameUi.paintTextRow(3, action_y, labels[4], selectedItem == 3, g);
				}
				if (Round.canSplit) {
					GameUi.paintTextRow(4, action_y, labels[6], selectedItem == 4, g);
				}
				if (Round.canInsure) {
					GameUi.paintTextRow(5, action_y, "INSURANCE", selectedItem == 5, g);
				}
				return;
			}
			if (return_state == 5) {
				GameUi.paintTextRow(3, action_y, "OK", selectedItem == 3, g);
				return;
			}
			if (return_state == 3 && state != 12) {
				if (Round.canDouble) {
					GameUi.paintTextRows(1,
							action_y,
							"DOUBLE",
							"DOWN",
							selectedItem == 1,
							g);
				}
				GameUi.paintTextRow(2, action_y, labels[5], selectedItem == 2, g);
				GameUi.paintTextRow(3, action_y, labels[4], selectedItem == 3, g);
				if (Round.canSplit) {
					GameUi.paintTextRow(4, action_y, labels[6], selectedItem == 4, g);
				}
				if (Round.canInsure) {
					GameUi.paintTextRow(5, action_y, "INSURANCE", selectedItem == 5, g);
				}
				return;
			}
		}
		if (state == 12 &&
				return_state == 3 &&
				selectedItem == 5) {
			if (Round.canDouble) {
				GameUi.paintTextRows(1,
						action_y,
						"DOUBLE",
						"DOWN",
						selectedItem == 1,
						g);
			}
			GameUi.paintTextRow(2, action_y, labels[5], selectedItem == 2, g);
			if (Round.canSplit) {
				GameUi.paintTextRow(4, action_y, labels[6], selectedItem == 4, g);
			}
		}
	}
}
