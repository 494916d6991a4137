/*
 * Runs a slot machine in one of three layouts picked by the constructor type: three reels with one
 * payline (type 0), three reels with nine (type 1), or five reels with twenty-five (type 2).
 * setArea and reset must both run before update or paint. After that, update is called repeatedly
 * with a time step that its timers subtract, and paint draws the current state. startSpin charges
 * the stake to Economy.cash and gives reel 0 a random stop; update then launches the other reels
 * one by one, scrolls each towards its stop, scores the active lines when the last reel halts,
 * credits the win and packs per-line highlight codes into lineWin. paint draws the strips from
 * reelPosition and reelOffset, the winning line that update cycles through, and for types 1 and 2
 * a preview of the most recently added line.
 */
package sk.minotra.slot;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Economy;
import sk.minotra.GameUi;
import sk.minotra.GameView;
import sk.minotra.RandomUtil;
import sk.minotra.Rect;

public final class SlotReels {
	/**
	 * Strip length used by every wrap-around index in the class. The starting 22 only sizes the
	 * arrays built in the constructor; reset replaces it with the length of the strips it
	 * installs, 24 for type 0 and 33 for types 1 and 2. Because it is static, every instance
	 * shares it.
	 */
	private static int STRIP_LENGTH = 22;
	/**
	 * Static value reported by getVisibleRows: 6 for type 0 and 8 for the other types, set by the
	 * most recent constructor call.
	 */
	private static int VISIBLE_COUNT = 7;
	/**
	 * Static like STRIP_LENGTH, so every instance sees the counts written by the latest
	 * constructor call. reelCount sizes the per-reel arrays and the column and row split in paint.
	 */
	private static int reelCount = 3;
	/**
	 * Highest number of active lines; it sizes lineWin and bounds increaseLines and the highlight
	 * cycling in update.
	 */
	private static int numLines = 1;
	/**
	 * Layout selector 0, 1 or 2. It picks the strips in reset, the scoring branch in update, the
	 * payout table, the sprite and the shape of the line preview.
	 */
	private int reelsType;
	/**
	 * Area the reels are drawn and clipped in. update divides its height into tiles, so setArea
	 * must run before the first update as well as before paint.
	 */
	private Rect reelsBounds;
	// coins per payline
	private int playedCoins, minCoins, defaultCoins, maxCoins, activeLines;
	// delay before the next reel gets its stop
	private int spinTimer;
	/**
	 * Coins won by the last scored spin, summed over all winning lines and already multiplied by
	 * playedCoins. startSpin does not touch it, so it keeps the previous result until the next
	 * scoring or clearLastWin.
	 */
	private int lastWin;
	/**
	 * True from the moment the last reel gets its stop until that reel halts and the spin is
	 * scored. While it is true, startSpin returns at once and the bet and line setters ignore
	 * calls.
	 */
	private boolean inputPossible;
	// current motion of reels
	private int[][] reelStrips;
	/**
	 * realPosition is the stop each reel is heading for and reelPosition the tile it is on now; a
	 * reel is moving exactly while the two differ. reelPosition can go negative after a rewind.
	 * reelOffset is the pixel scroll inside the current tile, added to each icon's y in paint.
	 */
	private int[] realPosition, reelPosition, reelOffset;
	// highlighted cells of each winning line, one nibble per reel
	private int[] lineWin;
	// cycling through the winning lines
	private int timer, currentWin;
	// how long the selected payline is shown
	private int winTimer;

	/**
	 * Sets the static reel and line counts and this instance's bet limits for the type, then
	 * allocates the per-reel arrays; the strips are filled only by reset. For example, type 2
	 * gives 5 reels, 25 lines, a default bet of 20 and a maximum of 200. A type outside 0 to 2
	 * keeps the bet limits set at the top and whatever reelCount and numLines the statics already
	 * hold.
	 */
	public SlotReels(int type) {
		this.reelsType = type;
		defaultCoins = 10;
		maxCoins = 100;
		// A negative winTimer means no line preview is drawn until increaseLines sets it.
		winTimer = -1;
		this.lastWin = 0;
		VISIBLE_COUNT = type == 0 ? 6 : 8;
		if (type == 0) {
			numLines = 1;
			reelCount = 3;
			defaultCoins = 10;
			maxCoins = 100;
		} else if (type == 1) {
			numLines = 9;
			reelCount = 3;
			defaultCoins = 10;
			maxCoins = 100;
		} else if (type == 2) {
			numLines = 25;
			reelCount = 5;
			defaultCoins = 20;
			maxCoins = 200;
		}
		// One highlight code per payline, indexed from 0; a zero entry means that line did not win
		// the last spin.
		lineWin = new int[numLines];

		// Rows are built with the starting STRIP_LENGTH, but reset replaces every row with a
		// literal strip of the real length before any play.
		reelStrips = new int[reelCount][STRIP_LENGTH];
		reelPosition = new int[reelCount];
		realPosition = new int[reelCount];
		reelOffset = new int[reelCount];
	}

	/**
	 * Stores the reel area. Its width is split into reelCount columns and its height into
	 * reelCount rows, so a 150 by 150 area with 3 reels gives 50 by 50 cells, and a 5-reel area
	 * gives five rows.
	 */
	public final void setArea(int x, int y, int width, int height) {
		this.reelsBounds = new Rect(x, y, width, height);
	}

	/**
	 * Restores the default bet and one active line, puts every reel at rest on tile 0, installs
	 * the strips for the type and clears the win highlights. Each strip entry is both the symbol
	 * id used for matching and payouts and the sprite frame paint draws. STRIP_LENGTH is read from
	 * reel 0's strip, so every strip of a type must have that same length for the modulo indexing
	 * to land inside each strip.
	 */
	public final void reset() {
		minCoins = defaultCoins;
		playedCoins = defaultCoins;
		activeLines = 1;
		inputPossible = false;
		// Giving each reel equal position and stop marks it at rest, which startSpin requires
		// before it accepts a spin.
		for (int i = 0; i < reelCount; i++) {
			reelPosition[i] = 0;
			realPosition[i] = 0;
			reelOffset[i] = 0;
		}

		if (reelsType == 0) {
			// Type 0 uses symbols 0 to 5, one for each entry in its payout table.
			reelStrips[0] = new int[] { 0, 1, 4, 2, 5, 3, 2, 5, 4, 3, 4, 4, 3, 5, 4, 5, 5, 2, 1, 5, 5, 4, 3, 5 };
			reelStrips[1] = new int[] { 5, 2, 1, 5, 2, 1, 5, 4, 3, 4, 3, 4, 4, 5, 3, 4, 3, 5, 0, 4, 5, 5, 2, 5 };
			reelStrips[2] = new int[] { 4, 3, 5, 2, 5, 2, 4, 3, 1, 5, 5, 4, 4, 0, 5, 3, 4, 5, 5, 3, 5, 1, 4, 2 };
			// Writes the static field through this; for type 0 it becomes 24.
			this.STRIP_LENGTH = reelStrips[0].length;
		}

		else if (reelsType == 1) {
			// Types 1 and 2 use symbols 0 to 7 on 33-tile strips, one for each entry of their
			// payout tables.
			reelStrips[0] = new int[] { 0, 5, 1, 2, 7, 2, 7, 5, 6, 3, 7, 6, 6, 4, 5, 5, 1, 3, 5, 7, 6, 3, 4, 6, 4, 7,
					7, 4, 3, 6, 7, 7, 2 };
			reelStrips[1] = new int[] { 3, 7, 1, 2, 2, 5, 4, 3, 3, 0, 7, 4, 3, 7, 5, 5, 2, 6, 5, 6, 7, 6, 5, 6, 6, 7,
					4, 7, 1, 6, 4, 7, 7 };
			reelStrips[2] = new int[] { 5, 1, 6, 2, 7, 2, 3, 7, 7, 3, 4, 5, 6, 4, 5, 4, 7, 5, 0, 1, 6, 6, 4, 6, 6, 7,
					3, 7, 2, 3, 7, 7, 5 };
			this.STRIP_LENGTH = reelStrips[0].length;
		}

		else if (reelsType == 2) {
			// Reel 0 of type 2 uses the same strip as reel 0 of type 1; the other reels have their
			// own strips.
			reelStrips[0] = new int[] { 0, 5, 1, 2, 7, 2, 7, 5, 6, 3, 7, 6, 6, 4, 5, 5, 1, 3, 5, 7, 6, 3, 4, 6, 4, 7,
					7, 4, 3, 6, 7, 7, 2 };
			reelStrips[1] = new int[] { 3, 7, 1, 7, 2, 5, 4, 3, 3, 0, 7, 4, 3, 7, 5, 5, 2, 6, 5, 6, 7, 7, 5, 6, 6, 2,
					4, 7, 1, 6, 4, 6, 7 };
			reelStrips[2] = new int[] { 5, 1, 6, 2, 7, 2, 3, 7, 7, 3, 4, 5, 6, 7, 5, 4, 7, 5, 0, 1, 6, 6, 4, 6, 6, 7,
					3, 7, 2, 3, 7, 4, 5 };
			reelStrips[3] = new int[] { 3, 7, 2, 6, 7, 2, 3, 4, 3, 7, 6, 7, 5, 6, 5, 4, 7, 5, 6, 1, 4, 6, 4, 6, 0, 7,
					5, 7, 2, 3, 1, 7, 5 };
			reelStrips[4] = new int[] { 5, 6, 7, 7, 2, 5, 4, 7, 3, 0, 1, 4, 3, 7, 7, 3, 2, 6, 5, 6, 7, 6, 5, 7, 6, 2,
					4, 7, 1, 6, 4, 5, 3 };
			this.STRIP_LENGTH = reelStrips[0].length;
		}
		// No highlighted line after a reset. timer is the countdown before update moves the
		// highlight to the next winning line, and 500 is the value used every time it restarts.
		currentWin = -1;
		timer = 500;

		for (int i = 0; i < numLines; i++) {
			lineWin[i] = 0;
		}
	}

	// handles input: changing played coins and active lines
	public final int getMode() {
		return this.reelsType;
	}

	/**
	 * Number of paylines charged and paid, from 1 to numLines. Types 1 and 2 score only lines
	 * whose index is below this count.
	 */
	public final int getActiveLines() {
		return activeLines;
	}

	/**
	 * Like every bet and line setter, this acts only between spins: no reel launch pending in
	 * spinTimer and no spin waiting to be scored.
	 */
	public final void setDefaultBet() {
		if (!inputPossible && spinTimer <= 0) {
			playedCoins = defaultCoins;
		}
	}

	/**
	 * minCoins is set only by reset, to the default bet, so this currently gives the same bet as
	 * setDefaultBet.
	 */
	public final void setMinBet() {
		if (!inputPossible && spinTimer <= 0) {
			playedCoins = minCoins;
		}
	}

	/**
	 * Adds i only when the sum stays within maxCoins and otherwise leaves the bet unchanged rather
	 * than clamping it. With a maximum of 100, a bet of 95 plus 10 stays at 95.
	 */
	public final void increaseBet(int i) {
		if (!inputPossible && spinTimer <= 0) {
			if (playedCoins + i <= maxCoins) {
				playedCoins += i;
			}
		}
	}

	/**
	 * A spin started at exactly maxCoins is counted in Economy.slotsTimesMaxed.
	 */
	public final void setMaxBet() {
		if (!inputPossible && spinTimer <= 0) {
			playedCoins = maxCoins;
		}
	}

	/**
	 * Coins staked on each active line; startSpin charges this times getActiveLines, and each
	 * winning line pays its table value times this.
	 */
	public final int getBet() {
		return playedCoins;
	}

	/**
	 * Adds a line up to numLines, hides the current win highlight and sets winTimer to 1000. paint
	 * then previews the newly added line for types 1 and 2 until update has counted winTimer below
	 * zero.
	 */
	public final void increaseLines() {
		if (!inputPossible && spinTimer <= 0) {
			if (activeLines < numLines) {
				activeLines++;
				winTimer = 1000;
				currentWin = -1;
			}
		}
	}

	/**
	 * Drops a line down to one. Unlike increaseLines, it starts no preview and leaves the current
	 * highlight as it is.
	 */
	public final void decreaseLines() {
		if (!inputPossible && spinTimer <= 0)
			if (activeLines > 1)
				activeLines--;
	}

	// starts spinning
	public final void startSpin() {
		// A new spin is refused while any reel is still away from its stop or the last spin has
		// not been scored. Since the bet setters are blocked during the same time, the stake
		// charged here matches the bet used in the payout.
		for (int i = 0; i < reelCount; i++) {
			if (inputPossible || reelPosition[i] != realPosition[i]) {
				return;
			}
		}
		// Economy.slotsTimesMaxed counts spins at the maximum bet, and Economy.slotsGamesPlayed counts every
		// spin.
		if (playedCoins == maxCoins) {
			Economy.slotsTimesMaxed++;
		}

		Economy.slotsGamesPlayed++;

		// Clearing the highlights here means paint shows none while the reels turn.
		currentWin = -1;
		timer = 500;

		for (int i = 0; i < numLines; i++) {
			lineWin[i] = 0;
		}

		// takes the money
		if (Economy.cash - (playedCoins * activeLines) < Economy.getPenalty(Economy.getLevel())) {
			// Runs when paying the stake would leave Economy.cash below Economy.getPenalty for the
			// current level. The stake is deducted on the next line whether or not this ran.
			Economy.reset();
		}
		// The stake is the bet times the active lines; 10 coins on 9 lines deducts 90.
		Economy.cash = Economy.cash - (playedCoins * activeLines);

		// start spinning reels one by one
		stopReel(0);
	}

	/**
	 * Starts reel x moving by setting the stop it will scroll to. It then either arms spinTimer so
	 * update launches the next reel after the delay, or, for the last reel, sets inputPossible so
	 * update scores the spin once that reel halts.
	 */
	private void stopReel(int x) {
		// Zeroing the offset makes the reel start scrolling from a whole tile.
		reelOffset[x] = 0;
		// pick new stop for reel x,
		// between half and a whole strip ahead of its current position
		realPosition[x] = reelPosition[x] +
				(STRIP_LENGTH >> 1) + // base = strip/2
				RandomUtil.nextIndex(STRIP_LENGTH >> 1);

		// stopping might pass the sequence, rewind
		if (realPosition[x] >= STRIP_LENGTH) {
			// Both values drop by STRIP_LENGTH, so the distance to travel is unchanged while the
			// stop comes back into strip range; reelPosition may become negative. With 33 tiles,
			// position 20 plus 16 plus a random 5 gives 41, stored as stop 8 with position -13,
			// still 21 tiles to go.
			reelPosition[x] -= STRIP_LENGTH;
			realPosition[x] -= STRIP_LENGTH;
		}

		// one more reel reeling
		if (x < reelCount - 1) {
			// start next reel
			int DELAY = 200;

			// update subtracts its time step from this and launches the next reel once it reaches
			// zero or less. The bet and line setters stay blocked while it is positive.
			spinTimer = DELAY;
		} else {
			// Set only when the last reel has its stop, so scoring waits until that reel, and with
			// it every earlier reel, has come to rest.
			inputPossible = true;
		}
	}

	// animates reels if they are in motion
	public final void update(long limit) {
		// Counts down the launch delay, scrolls each moving reel, scores the spin when the last
		// reel stops, then steps the highlight and preview timers. Timers subtract limit, but reel
		// motion advances a fixed half tile per call, so scrolling speed follows how often update
		// is called rather than the elapsed time.
		if (spinTimer > 0) {
			spinTimer -= limit;

			if (spinTimer <= 0) {
				// next reel after the last one still spinning
				int prev = reelCount - 1;
				// Walks down from the last reel while the reel before it is already at its stop,
				// ending just after the highest-numbered reel still moving. With three reels where
				// reel 0 moves and reels 1 and 2 rest, prev stops at 1, so reel 1 is launched
				// next.
				for (; prev > 0 && realPosition[prev - 1] == reelPosition[prev - 1]; --prev) {
				}
				// stopReel arms the delay again unless prev is the last reel, so each launch
				// schedules the next one.
				stopReel(prev);
			}
		}
		// Same cell height paint uses: the area height divided by reelCount, so 150 pixels over 3
		// reels gives 50.
		int tileHeight = reelsBounds.height / reelCount;

		for (int x = 0; x < reelCount; x++) {
			// reel still spinning
			if (realPosition[x] != reelPosition[x]) {

				// Half a tile per call. With 50-pixel tiles the offset goes 25, 50, 75; on passing
				// 50 the reel moves to the next tile with 25 left over, so after the first tile a
				// reel advances one tile every two calls.
				reelOffset[x] += (tileHeight >> 1);

				// moves to a different tile
				if (reelOffset[x] > tileHeight) {
					reelOffset[x] -= tileHeight;
					// One step forward brings the symbol from the row above into the middle row,
					// because paint centres the strip index equal to minus reelPosition. The
					// rewind below sends a reel that reaches its stop before its left neighbour
					// round one more full strip. This makes reels come to rest strictly from left
					// to right.
					++reelPosition[x];

					// if reel x reached its stop while the preceding reel x-1
					// is still spinning
					if (x > 0 && realPosition[x] == reelPosition[x] && realPosition[x - 1] != reelPosition[x - 1]) {
						// rewind position
						reelPosition[x] -= STRIP_LENGTH;
					}
				}
			} else if (inputPossible) { // reel x is stopped
				// reset offset
				reelOffset[x] = 0;
				// last reel stopped, evaluate the spin
				if (x == reelCount - 1) {
					// Cleared first so the scoring runs once per spin; later calls still see the
					// reels at rest but skip this branch.
					inputPossible = false;
					System.out.println(">>");
					switch (reelsType) {
					case 0:
						lastWin = 0;

						// The middle-row symbol of reel r is entry (STRIP_LENGTH -
						// realPosition[r]) % STRIP_LENGTH, the same index paint draws in the
						// centre. Subtracting or adding 1 inside the brackets takes the row above
						// or below. With 24 tiles and a stop of 5, the middle symbol is entry 19;
						// a stop of 0 gives entry 0.
						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0]) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1]) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1]) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2]) % STRIP_LENGTH]) {

							// Packs the middle row, 2, for each of the three reels, one nibble per
							// reel with reel 0 in the lowest nibble, the layout paint decodes.
							lineWin[0] = 0x222;
							currentWin = 0;

							// Type 0 pays by symbol alone, whatever matchCount is. Three 0 symbols
							// at 10 coins pay 300 times 10, or 3000.
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0]) % STRIP_LENGTH], 3) * playedCoins;
						}

						System.out.print("win: ");
						System.out.println(lastWin);

						break;
					case 1:
						lastWin = 0;
						// Lines are tested from 8 down to 0, so when several win, currentWin ends
						// on the lowest-numbered winning line, which update shows first. Line k
						// counts only when activeLines exceeds k, and each winning line adds its
						// own payout to lastWin.
						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0] + 1) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1]) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1]) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH] && activeLines > 8) {
							// 0x123 puts reel 0 on row 3, reel 1 on row 2 and reel 2 on row 1, the
							// diagonal read through offsets +1, 0 and -1 above.
							lineWin[8] = 0x123;
							currentWin = 8;
							// Type 1 also pays by symbol alone; a line of 7 symbols at 10 coins
							// adds 2 times 10, or 20.
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0] + 1) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0] - 1) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1]) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1]) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH] && activeLines > 7) {
							// 0x321 is the other diagonal: top row on reel 0 down to the bottom
							// row on reel 2, read through offsets -1, 0 and +1.
							lineWin[7] = 0x321;
							currentWin = 7;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0] - 1) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0] + 1) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1]) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1]) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH] && activeLines > 6) {
							// 0x323 is bottom, middle, bottom: a V opening downwards.
							lineWin[6] = 0x323;
							currentWin = 6;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0] + 1) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0]) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1] - 1) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2]) % STRIP_LENGTH] && activeLines > 5) {
							// 0x212 is middle, top, middle, read through offset -1 on reel 1 only.
							lineWin[5] = 0x212;
							currentWin = 5;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0]) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0]) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1] + 1) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2]) % STRIP_LENGTH] && activeLines > 4) {
							// 0x232 is middle, bottom, middle, read through offset +1 on reel 1
							// only.
							lineWin[4] = 0x232;
							currentWin = 4;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0]) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0] - 1) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1]) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1]) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH] && activeLines > 3) {
							// 0x121 is top, middle, top: a V opening upwards.
							lineWin[3] = 0x121;
							currentWin = 3;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0] - 1) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0] + 1) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1] + 1) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH] && activeLines > 2) {
							// 0x333 is the whole bottom row, offset +1 on every reel.
							lineWin[2] = 0x333;
							currentWin = 2;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0] + 1) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0] - 1) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1] - 1) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH] && activeLines > 1) {
							// 0x111 is the whole top row, offset -1 on every reel.
							lineWin[1] = 0x111;
							currentWin = 1;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0] - 1) % STRIP_LENGTH], 3) * playedCoins;
						}

						if (reelStrips[0][(STRIP_LENGTH
								- realPosition[0]) % STRIP_LENGTH] == reelStrips[1][(STRIP_LENGTH
								- realPosition[1]) % STRIP_LENGTH] &&
								reelStrips[1][(STRIP_LENGTH
										- realPosition[1]) % STRIP_LENGTH] == reelStrips[2][(STRIP_LENGTH
										- realPosition[2]) % STRIP_LENGTH]) {
							lineWin[0] = 0x222;
							currentWin = 0;
							lastWin += getPayout(reelStrips[0][(STRIP_LENGTH
									- realPosition[0]) % STRIP_LENGTH], 3) * playedCoins;
						}

						System.out.print("win: ");
						System.out.println(lastWin);

						break;
					case 2:
						System.out.println("calculateWin25Line();");
						lastWin = 0;

						// Scratch array reused for every line, holding the symbol each of the five
						// reels shows on that line.
						int[] symbols = new int[reelCount];
						// winnings for all active lines
						for (int i = 1; i <= activeLines; i++) {
							System.out.println(i);
							// Each case reads line i's five symbols through row offsets from the
							// middle, -2 at the top to +2 at the bottom, which equal
							// getPatternValue's row minus 3. Offsets of -2 add STRIP_LENGTH before
							// the modulo so the operand cannot go negative: with 33 tiles and a
							// stop of 32, 33 - 32 - 2 is -1, plus 33 gives 32.
							switch (i) {
							// symbols on each line
							case 1:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0]) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1]) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2]) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3]) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4]) % STRIP_LENGTH];
								break;
							case 2:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								break;
							case 3:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 2) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 2) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 2) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 2) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 2) % STRIP_LENGTH];
								break;
							case 4:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 1) % STRIP_LENGTH];
								break;
							case 5:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 1) % STRIP_LENGTH];
								break;
							case 6:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 0) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								break;
							case 7:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 2) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 0) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 2) % STRIP_LENGTH];
								break;
							case 8:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 0) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 0) % STRIP_LENGTH];
								break;
							case 9:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 0) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 2) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 0) % STRIP_LENGTH];
								break;
							case 10:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 0) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 2) % STRIP_LENGTH];
								break;
							case 11:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 2) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 0) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								break;
							case 12:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 1) % STRIP_LENGTH];
								break;
							case 13:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 2) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 2) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 2) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 2) % STRIP_LENGTH];
								break;
							case 14:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 0) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 0) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 0) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 0) % STRIP_LENGTH];
								break;
							case 15:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 0) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 1) % STRIP_LENGTH];
								break;
							case 16:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 1) % STRIP_LENGTH];
								break;
							case 17:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 2) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 2) % STRIP_LENGTH];
								break;
							case 18:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 0) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 0) % STRIP_LENGTH];
								break;
							case 19:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 0) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 0) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 0) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 1) % STRIP_LENGTH];
								break;
							case 20:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								break;
							case 21:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 2) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 2) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 2) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 1) % STRIP_LENGTH];
								break;
							case 22:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 1) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 0) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 0) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 0) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 1) % STRIP_LENGTH];
								break;
							case 23:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 0) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 1) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 1) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 0) % STRIP_LENGTH];
								break;
							case 24:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] - 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] - 2 + STRIP_LENGTH) % STRIP_LENGTH];
								break;
							case 25:
								symbols[0] = reelStrips[0][(STRIP_LENGTH
										- realPosition[0] + 2) % STRIP_LENGTH];
								symbols[1] = reelStrips[1][(STRIP_LENGTH
										- realPosition[1] + 2) % STRIP_LENGTH];
								symbols[2] = reelStrips[2][(STRIP_LENGTH
										- realPosition[2] + 1) % STRIP_LENGTH];
								symbols[3] = reelStrips[3][(STRIP_LENGTH
										- realPosition[3] + 2) % STRIP_LENGTH];
								symbols[4] = reelStrips[4][(STRIP_LENGTH
										- realPosition[4] + 2) % STRIP_LENGTH];
								break;
							default:
								break;
							}
							// Tries the longest run first: j is the reel whose symbol must be
							// matched, from reel 4 down to reel 2, and the first j with at least
							// three equal symbols among reels 0 to j decides the line. matches
							// counts equal symbols anywhere in reels 0 to j, not only a run from
							// the left.
							for (int j = reelCount - 1; j > 1; j--) {
								int matches = 0;
								// This local shadows the lineWin field, which is why the result is
								// stored through this.lineWin.
								int lineWin = 0;
								for (int k = j; k >= 0; k--) {
									if (symbols[j] == symbols[k]) {
										matches++;
										// The code is built from reel j down to reel 0 with a
										// shift after each reel, so reel 0 ends in the lowest
										// nibble and reel j in nibble j. Reels past j stay 0, and
										// paint skips them.
										lineWin = (lineWin + getPatternValue(i, k)) << 4;
									} else {
										// A reel that does not match gets 8 added to its row, bit
										// 3 of its nibble, which paint draws as a line across the
										// cell instead of a box.
										lineWin = (lineWin + (getPatternValue(i, k) + 8)) << 4;
									}
								}
								lineWin = lineWin >> 4;
								if (matches >= 3) {
									// Pays by symbol and match count, 3 to 5; in the example
									// above, symbol 2 with 3 matches pays 25 per coin.
									lastWin += (getPayout(symbols[j], matches)
											* playedCoins);
									System.out.println(lineWin);
									// Stored at i - 1 because lines are numbered from 1 here.
									// Lines run in increasing order, so currentWin ends on the
									// highest-numbered winning line.
									this.lineWin[i - 1] = lineWin;
									currentWin = i - 1;
									// Leaves only the j loop, so a line pays at most once and the
									// next line is still evaluated.
									break;
								}
							}
						}

						System.out.print("win: ");
						System.out.println(lastWin);

						System.out.println("calculateWin25Line()-->end;");
						break;

					default:
						break;
					}

					// A spin with no win adds 1 to Economy.totalEarned. A win adds 3, credits
					// lastWin to cash and adds one to Economy.slotsWins.
					if (lastWin == 0) {
						Economy.totalEarned += 1;
					} else {
						Economy.totalEarned += 3;
						Economy.cash += lastWin;
						Economy.slotsWins++;
					}
				}
			}
		}
		// While a highlight is shown, each time timer runs out it moves to the next line with a
		// nonzero code, wrapping around. The search takes at most numLines steps, so with a single
		// winner it lands back on the same line. With wins on indexes 1 and 4, it alternates
		// between them.
		if (currentWin >= 0) {
			timer -= limit;
			if (timer < 0) {
				for (int i = 0; i < numLines; i++) {
					++currentWin;
					currentWin %= numLines;
					if (lineWin[currentWin] != 0) {
						break;
					}
				}
				timer = 500;
			}
		}

		// winTimer falls below zero 1000 units of limit after increaseLines, which ends the
		// preview in paint.
		if (winTimer >= 0) {
			winTimer -= limit;
		}
	}

	/**
	 * Coins won by the most recently scored spin, already added to Economy.cash at scoring time.
	 */
	public final int getLastWin() {
		return lastWin;
	}

	/**
	 * Only resets what getLastWin reports; it does not take anything back from Economy.cash.
	 */
	public final void clearLastWin() {
		lastWin = 0;
	}

	// row (counted from 1) of the given reel on the given payline
	private static int getPatternValue(int line, int reel) {
		switch (line) {
		case 1:
			return 3;
		case 2:
			return 1;
		case 3:
			return 5;
		case 4:
			return 2;
		case 5:
			return 4;
		case 6:
			if (reel == 0 || reel == 4) {
				return 1;
			}
			if (reel == 1 || reel == 3) {
				return 2;
			}
			if (reel == 2) {
				return 3;
			}
			break;
		case 7:
			if (reel == 0 || reel == 4) {
				return 5;
			}
			if (reel == 1 || reel == 3) {
				return 4;
			}
			if (reel == 2) {
				return 3;
			}
			break;
		case 8:
			if (reel == 0 || reel == 4) {
				return 3;
			}
			if (reel == 1 || reel == 3) {
				return 2;
			}
			if (reel == 2) {
				return 1;
			}
			break;
		case 9:
			if (reel == 0 || reel == 4) {
				return 3;
			}
			if (reel == 1 || reel == 3) {
				return 4;
			}
			if (reel == 2) {
				return 5;
			}
			break;
		case 10:
			if (reel >= 0 && reel <= 4) {
				return reel + 1;
			}
			break;
		case 11:
			if (reel >= 0 && reel <= 4) {
				return 5 - reel;
			}
			break;
		case 12:
			return reel == 0 ? 1 : 2;
		case 13:
			return reel == 0 ? 4 : 5;
		case 14:
			return reel == 0 ? 2 : 3;
		case 15:
			return reel == 0 ? 3 : 4;
		case 16:
			if (reel == 0) {
				return 2;
			}
			if (reel == 4) {
				return 2;
			}
			return 1;
		case 17:
			if (reel == 0) {
				return 5;
			}
			if (reel == 4) {
				return 5;
			}
			return 4;
		case 18:
			if (reel == 0) {
				return 3;
			}
			if (reel == 4) {
				return 3;
			}
			return 2;
		case 19:
			if (reel == 0) {
				return 4;
			}
			if (reel == 4) {
				return 4;
			}
			return 3;
		case 20:
			if (reel == 0) {
				return 1;
			}
			if (reel == 4) {
				return 1;
			}
			return 2;
		case 21:
			if (reel == 0) {
				return 4;
			}
			if (reel == 4) {
				return 4;
			}
			return 5;
		case 22:
			if (reel == 0) {
				return 2;
			}
			if (reel == 4) {
				return 2;
			}
			return 3;
		case 23:
			if (reel == 0) {
				return 3;
			}
			if (reel == 4) {
				return 3;
			}
			return 4;
		case 24:
			if (reel == 2) {
				return 2;
			}
			return 1;
		case 25:
			if (reel == 2) {
				return 4;
			}
			return 5;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Returns the payout per coin for a line of symbol sym. Types 0 and 1 pay by symbol alone;
	 * type 2 also scales with matchCount from 3 to 5. Any symbol or count missing from the tables
	 * returns 0, so such a line adds nothing. For type 2, symbol 0 with 5 matches at 20 coins
	 * gives 10000 times 20, or 200000.
	 */
	private int getPayout(int sym, int matchCount) {
		switch (reelsType) {
		case 0:
			switch (sym) {
			case 0:
				return 300;
			case 1:
				return 150;
			case 2:
				return 100;
			case 3:
				return 50;
			case 4:
				return 25;
			case 5:
				return 10;
			}
			break;
		case 1:
			switch (sym) {
			case 0:
				return 1000;
			case 1:
				return 250;
			case 2:
				return 100;
			case 3:
				return 50;
			case 4:
				return 20;
			case 5:
				return 10;
			case 6:
				return 5;
			case 7:
				return 2;
			}
			break;
		case 2:
			switch (sym) {
			case 0:
				// Type 2's symbol 0 rises steeply with the count: 50 for three, 500 for four and
				// 10000 for all five reels.
				switch (matchCount) {
				case 3:
					return 50;
				case 4:
					return 500;
				case 5:
					return 10000;
				}
				break;
			case 1:
				switch (matchCount) {
				case 3:
					return 50;
				case 4:
					return 250;
				case 5:
					return 1000;
				}
				break;
			case 2:
				switch (matchCount) {
				case 3:
					return 25;
				case 4:
					return 200;
				case 5:
					return 750;
				}
				break;
			case 3:
				switch (matchCount) {
				case 3:
					return 25;
				case 4:
					return 150;
				case 5:
					return 500;
				}
				break;
			case 4:
				switch (matchCount) {
				case 3:
					return 10;
				case 4:
					return 125;
				case 5:
					return 250;
				}
				break;
			case 5:
				switch (matchCount) {
				case 3:
					return 10;
				case 4:
					return 100;
				case 5:
					return 200;
				}
				break;
			case 6:
				switch (matchCount) {
				case 3:
					return 10;
				case 4:
					return 75;
				case 5:
					return 150;
				}
				break;
			case 7:
				switch (matchCount) {
				case 3:
					return 5;
				case 4:
					return 50;
				case 5:
					return 100;
				}
				break;
			}
			break;
		default:
			break;
		}

		return 0;
	}

	public final Sprite getSprite() {
		// One of three fixed GameUi.sprites slots, chosen by type. paint sets its frame to the
		// strip value, so every strip value must be a valid frame of this sprite.
		return GameUi.sprites[reelsType == 0 ? 170 : reelsType == 1 ? 180 : 190];
	}

	public static int getVisibleRows() {
		// Static, so it reports the VISIBLE_COUNT written by the most recently constructed
		// instance.
		return VISIBLE_COUNT;
	}

	/**
	 * Draws the reels clipped to reelsBounds, then the current win highlight and, for types 1 and
	 * 2, the line preview, over the full screen. It reads reelsBounds and the strips, so setArea
	 * and reset must have run first.
	 */
	public final void paint(Graphics g) {

		// The clip hides the extra icon drawn above the top row until scrolling brings it into
		// view.
		g.setClip(reelsBounds.x, reelsBounds.y, reelsBounds.width, reelsBounds.height);
		Sprite icons = getSprite();
		int reelWidth = reelsBounds.width / reelCount;
		// Rows use the area height divided by reelCount, so the layout assumes as many visible
		// rows as reels: 3 for types 0 and 1, 5 for type 2.
		int reelHeight = reelsBounds.height / reelCount;

		int tmp = icons.getWidth();
		// Centres the icon horizontally in the first column; x then steps by one column per reel.
		int x = reelsBounds.x + (reelWidth >> 1) - (tmp >> 1);
		for (int i = 0; i < reelCount; i++) {
			// Starts 2 rows (3 for type 2) above the icon centred in the area. The strip entry at
			// curr, drawn third (fourth for type 2), then lands in the middle row.
			int y = reelsBounds.getCenterY() - (icons.getHeight() >> 1) - reelHeight * (reelsType == 2 ? 3 : 2);
			// icons around the current position

			int curr = Math.abs(reelPosition[i]) % STRIP_LENGTH;
			// curr is the strip index shown in the middle row, minus reelPosition modulo
			// STRIP_LENGTH, matching the index the scoring reads from realPosition. With 33 tiles,
			// position 5 gives 28 and position -13 gives 13. A positive multiple of 33 gives 33,
			// which the wrap maps back to 0.
			if (reelPosition[i] > 0)
				curr = STRIP_LENGTH - curr;

			// draw them
			for (int j = curr - (reelsType == 2 ? 3 : 2); j < curr + (reelsType == 2 ? 3 : 2); ++j) {

				// The loop draws one icon more above the visible rows than below; as reelOffset
				// pushes the icons down during a spin, that extra icon slides into the top row.
				// One wrap is enough because curr lies between 0 and STRIP_LENGTH and j strays at
				// most 3 from it.
				icons.setPosition(x, y + reelOffset[i]);
				// handles wrapping
				icons.setFrame(reelStrips[i][j < 0 ?
						j + STRIP_LENGTH :
							j >= STRIP_LENGTH ?
									j - STRIP_LENGTH :
										j]);
				icons.paint(g);
				y += reelHeight;
			}
			x += reelWidth;
		}

		// Back to the whole screen, so the drawing below is no longer limited to the reel area.
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);

		if (currentWin >= 0) {
			// Shifted right one nibble per reel below, reel 0 first, matching how the scoring
			// packed it.
			int lineWin = this.lineWin[currentWin];
			// Uses the same colour index as the preview of that line, so a line's highlight and
			// its preview share a colour.
			g.setColor(getLineColor(currentWin));
			for (int i = 0; i < reelCount; i++) {
				// A zero row means this reel is not part of the code, such as reels past the
				// matched run in type 2, and nothing is drawn for it.
				if (((lineWin & 0x7) != 0)) {
					// Row 1 is the top cell; row 3 with 50-pixel cells starts 100 pixels below
					// reelsBounds.y.
					int y = reelsBounds.y + ((lineWin & 0x7) - 1) * reelHeight;

					// Bit 8 marks a reel that did not match: it gets a 2-pixel line across the
					// middle of the cell instead of the 2-pixel box drawn around matched cells.
					if ((lineWin & 0x8) == 0x8) {
						g.drawLine(reelsBounds.x + reelWidth * i, y + (reelHeight >> 1), reelsBounds.x + reelWidth * (i + 1), y + (reelHeight >> 1));
						g.drawLine(reelsBounds.x + reelWidth * i, y + (reelHeight >> 1) + 1, reelsBounds.x + reelWidth * (i + 1), y + (reelHeight >> 1) + 1);
					} else {
						g.drawRect(reelsBounds.x + reelWidth * i, y, reelWidth, reelHeight);
						g.drawRect(reelsBounds.x + reelWidth * i + 1, y + 1, reelWidth - 2, reelHeight - 2);
					}
				}
				lineWin >>= 4;
			}
		}
		// Previews the line just added by increaseLines while winTimer is not negative. The shape
		// follows activeLines, the number of the newest line, and its colour follows index
		// activeLines - 1, as for that line's win highlight.
		if (reelsType == 1) {

			if (winTimer >= 0) {
				// Half a cell, used to place line ends at the centres of the outer columns and
				// rows.
				int halfLineWidth = (reelsBounds.width / reelCount) >> 1;
				int halfLineHeight = (reelsBounds.height / reelCount) >> 1;
				g.setColor(getLineColor(activeLines - 1));
				if (activeLines == 1) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1);
				} else if (activeLines == 2) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1);
				} else if (activeLines == 3) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1);
				} else if (activeLines == 4) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

				} else if (activeLines == 5) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight + 1);
				} else if (activeLines == 6) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + 1);

				} else if (activeLines == 7) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

				} else if (activeLines == 8) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1);
				} else if (activeLines == 9) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + 1);

				}

			}
		} else if (reelsType == 2) {

			// Same scheme for the five-row layout, where reelHeight is a fifth of the area height
			// and the shapes follow getPatternValue's rows.
			if (winTimer >= 0) {
				int halfLineWidth = (reelsBounds.width / reelCount) >> 1;
				int halfLineHeight = (reelsBounds.height / reelCount) >> 1;
				g.setColor(getLineColor(activeLines - 1));
				if (activeLines == 1) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1);
				} else if (activeLines == 2) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + 1);
				} else if (activeLines == 3) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1);
				} else if (activeLines == 4) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1);
				} else if (activeLines == 5) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1);
				} else if (activeLines == 6) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

				} else if (activeLines == 7) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getCenterX(), reelsBounds.getCenterY());
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getCenterX(), reelsBounds.getCenterY() + 1);

				} else if (activeLines == 8) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + 1);
				} else if (activeLines == 9) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getCenterX(), reelsBounds.getBottom() - halfLineHeight + 1);
				} else if (activeLines == 10) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1);
				} else if (activeLines == 11) {
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + 1);
				} else if (activeLines == 12) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1);
				} else if (activeLines == 13) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1);
				} else if (activeLines == 14) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY(), reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY(), reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1);
				} else if (activeLines == 15) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1);
				} else if (activeLines == 16) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.y + halfLineHeight, reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + reelHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.y + halfLineHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.y + halfLineHeight + 1);
				} else if (activeLines == 17) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight + 1);
				} else if (activeLines == 18) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight + 1);
				} else if (activeLines == 19) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY(), reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY(), reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + 1);
				} else if (activeLines == 20) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() - reelHeight + 1);
				} else if (activeLines == 21) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getBottom() - halfLineHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getBottom() - halfLineHeight + 1);
				} else if (activeLines == 22) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY(), reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY(), reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() - reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + 1);

				} else if (activeLines == 23) {

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY());
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.x + halfLineWidth, reelsBounds.getCenterY() + 1);

					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.x + halfLineWidth + reelWidth, reelsBounds.getCenterY() + reelHeight + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight + 1);

					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY(), reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight);
					g.drawLine(reelsBounds.getRight() - halfLineWidth, reelsBounds.getCenterY() + 1, reelsBounds.getRight() - halfLineWidth - reelWidth, reelsBounds.getCenterY() + reelHeight + 1);

				} else if (activeLines == 24) {

					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight, reelsBounds.getCenterX() - reelWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getCenterX() - reelWidth, reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + reelHeight, reelsBounds.getCenterX() - reelWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + reelHeight + 1, reelsBounds.getCenterX() - reelWidth, reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + reelHeight, reelsBounds.getCenterX() + reelWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.getCenterX(), reelsBounds.y + halfLineHeight + reelHeight + 1, reelsBounds.getCenterX() + reelWidth, reelsBounds.y + halfLineHeight + 1);

					g.drawLine(reelsBounds.getCenterX() + reelWidth, reelsBounds.y + halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight);
					g.drawLine(reelsBounds.getCenterX() + reelWidth, reelsBounds.y + halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.y + halfLineHeight + 1);

				} else if (activeLines == 25) {

					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getCenterX() - reelWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.x + halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getCenterX() - reelWidth, reelsBounds.getBottom() - halfLineHeight + 1);

					g.drawLine(reelsBounds.getCenterX(), reelsBounds.getBottom() - (halfLineHeight + reelHeight), reelsBounds.getCenterX() - reelWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.getCenterX(), reelsBounds.getBottom() - (halfLineHeight + reelHeight) + 1, reelsBounds.getCenterX() - reelWidth, reelsBounds.getBottom() - halfLineHeight + 1);

					g.drawLine(reelsBounds.getCenterX(), reelsBounds.getBottom() - (halfLineHeight + reelHeight), reelsBounds.getCenterX() + reelWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.getCenterX(), reelsBounds.getBottom() - (halfLineHeight + reelHeight) + 1, reelsBounds.getCenterX() + reelWidth, reelsBounds.getBottom() - halfLineHeight + 1);

					g.drawLine(reelsBounds.getCenterX() + reelWidth, reelsBounds.getBottom() - halfLineHeight, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight);
					g.drawLine(reelsBounds.getCenterX() + reelWidth, reelsBounds.getBottom() - halfLineHeight + 1, reelsBounds.getRight() - halfLineWidth, reelsBounds.getBottom() - halfLineHeight + 1);

				}

			}
		}
	}

	private static int getLineColor(int index) {
		// Cycles six colours by index modulo 6: red, green, blue, yellow, cyan and magenta. Index
		// 6, the seventh line, reuses the first line's red. The default branch is reached only for
		// a negative index, whose Java remainder is negative.
		switch (index % 6) {
		case 0:
			return 0x00FF0000;
		case 1:
			return 0x0000FF00;
		case 2:
			return 0x000000FF;
		case 3:
			return 0x00FFFF00;
		case 4:
			return 0x0000FFFF;
		case 5:
			return 0x00FF00FF;
		default:
			return 0x0;
		}
	}
}
