/*
 * Checks GameLogic's rules directly, without the screen, by reading and writing its private fields
 * litUntil, nextTime, startTime, shown and score through Fast's reflection helpers. The helpers
 * below move the game's clock: due makes the next key due at once, played backdates the start, and
 * until hands back the lit-until times so a test can expire a key. Mode 0 is the level game and
 * mode 1 the sixty-second time game.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.get;
import static sk.minotra.Fast.set;

import org.junit.Test;

/** The rules: lit keys, scoring per mode, mistakes and the end of a game. */
public class GameLogicTest {
	/**
	 * The test writes into the returned array and expects GameLogic to see the change, so it
	 * relies on getting the field's own array.
	 */
	private static long[] until(GameLogic logic) {
		return (long[]) get(logic, "litUntil");
	}

	/**
	 * Zeroing nextTime lets the very next getShownDigit call light a key instead of waiting for
	 * its time.
	 */
	private static void due(GameLogic logic) {
		set(logic, "nextTime", Long.valueOf(0));
	}

	/**
	 * Backdates startTime so the game seems to have run for millis already.
	 */
	private static void played(GameLogic logic, long millis) {
		set(logic, "startTime", Long.valueOf(System.currentTimeMillis() - millis));
	}

	@Test
	public void keysLightWhenDueAndOnlyAsManyAsTheProgressAllows() {
		GameLogic logic = new GameLogic();
		logic.newGame(0);
		assertTrue(logic.isShowingSequence());
		int k = logic.getShownDigit();
		assertTrue(k >= 0 && k < 12);
		// Only the key just lit counts as correct; its neighbour (k + 1) % 12 does not, and a
		// second call before the next key is due lights nothing.
		assertTrue(logic.isCorrectLevelDigit(k));
		assertFalse(logic.isCorrectLevelDigit((k + 1) % 12));
		assertEquals(-1, logic.getShownDigit());
		due(logic);
		assertEquals("one key at a time at the start", -1, logic.getShownDigit());

		assertFalse(logic.hasExpiredDigit());
		// A lit-until time of 1 is long past, so key k reads as expired; updateDigit(k) then puts
		// it out, so it is neither correct nor expired.
		until(logic)[k] = 1;
		assertEquals(k, logic.getExpiredDigit());
		logic.updateDigit(k);
		assertFalse(logic.isCorrectLevelDigit(k));
		assertFalse(logic.hasExpiredDigit());

		// late in a time game three keys are lit at once, each another key
		logic.newGame(1);
		// Forty-five seconds into a time game, five due calls light only three keys.
		played(logic, 45000);
		int lit = 0;
		for (int i = 0; i < 5; i++) {
			due(logic);
			if (logic.getShownDigit() >= 0)
				lit++;
		}
		assertEquals(3, lit);
	}

	@Test
	public void levelModeScoresByProgressAndEndsByMistakesOrKeys() {
		GameLogic logic = new GameLogic();
		logic.newGame(0);
		logic.getShownDigit();
		// In level mode a point depends on progress: one key shown scores 1, and with shown at 25
		// the next addScore adds 3, giving 4.
		logic.addScore();
		assertEquals(1, logic.getScore());
		set(logic, "shown", Integer.valueOf(25));
		logic.addScore();
		assertEquals(4, logic.getScore());

		// Each mistake costs one of the starting three levels: two leave 1, and once the level
		// reaches 0 the game is finished and stays at 0.
		logic.onMistake();
		logic.onMistake();
		assertEquals(1, logic.getLevel());
		assertFalse(logic.isFinished());
		logic.onMistake();
		logic.onMistake();
		assertEquals(0, logic.getLevel());
		assertTrue(logic.isFinished());

		// 40 keys shown: over once the last one is out
		logic.newGame(0);
		set(logic, "shown", Integer.valueOf(39));
		// With shown at 39 this call shows the 40th and last key, so the sequence ends; the game
		// is over only once updateDigit puts that key out.
		int k = logic.getShownDigit();
		assertFalse(logic.isShowingSequence());
		assertFalse(logic.isFinished());
		logic.updateDigit(k);
		assertTrue(logic.isFinished());
	}

	@Test
	public void timeModeScoresOneAndEndsAfterSixtySeconds() {
		GameLogic logic = new GameLogic();
		logic.newGame(1);
		assertEquals(60, logic.getTime());
		played(logic, 30500);
		// 30.5 s played reads as 30 seconds left, so only whole elapsed seconds count.
		assertEquals(30, logic.getTime());
		logic.getShownDigit();
		set(logic, "shown", Integer.valueOf(25));
		logic.addScore();
		// Time mode always adds 1, whatever the progress, so shown at 25 changes nothing.
		assertEquals(1, logic.getScore());
		assertFalse(logic.isFinished());
		played(logic, 60000);
		assertEquals(0, logic.getTime());
		assertTrue(logic.isFinished());
		assertFalse(logic.isShowingSequence());
		// At sixty seconds the time reads 0 and the game ends with no mistakes made, so the level
		// is still 3.
		assertEquals(3, logic.getLevel());
	}
}
