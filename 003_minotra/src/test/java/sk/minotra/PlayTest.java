/*
 * Plays both modes through the real screen: a key is found by its lit state in litUntil, pressed
 * by its KEYS character or tapped as button 100 + index, and the labels 5 (score) and 6 (level or
 * time) are read back. The static helpers are shared with GameOverTest. lightNext zeroes nextTime
 * so the following frame lights a key.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import org.junit.Test;

import sk.minotra.gui.Item;

/** Both modes played by keypad and pointer, right and wrong keys; leaving a game. */
public class PlayTest {
	/**
	 * The character for key index k is KEYS.charAt(k), in keypad order from 1 to #.
	 */
	static final String KEYS = "123456789*0#";

	/**
	 * A nonzero lit-until time marks a lit key; this gives the first such index, or -1 when none
	 * is lit.
	 */
	static int lit(GameLogic logic) {
		long[] until = (long[]) get(logic, "litUntil");
		for (int i = 0; i < until.length; i++)
			if (until[i] != 0)
				return i;
		return -1;
	}

	/**
	 * The first key that is out; it relies on at least one of them being out.
	 */
	static int unlit(GameLogic logic) {
		long[] until = (long[]) get(logic, "litUntil");
		int i = 0;
		while (until[i] != 0)
			i++;
		return i;
	}

	static String label(int id) {
		return (String) ((Item) find(id)).getContent();
	}

	/** The next key lights on the next frame. */
	static int lightNext(GameLogic logic) {
		set(logic, "nextTime", Long.valueOf(0));
		frames(1);
		return lit(logic);
	}

	@Test
	public void levelModeByKeypadAndPointer() throws Exception {
		start();
		toMenu(true);
		GameLogic logic = play(0);
		assertEquals("l3", label(6));
		int k = lit(logic);
		KeypadButton key = (KeypadButton) find(100 + k);
		// Button states seen here: 1 while lit, 3 after a right press, 0 once out.
		assertEquals(1, key.getState());
		keys(KEYS.charAt(k));
		assertEquals("1", label(5));
		assertEquals(3, key.getState());

		k = lightNext(logic);
		tap(find(100 + k));
		assertEquals("2", label(5));

		// A wrong key costs a level (l3 to l2) and vibrates once, but the score stays at 2.
		keys(KEYS.charAt(unlit(logic)));
		assertEquals("l2", label(6));
		assertEquals("a wrong key vibrates", 1, vibrations);
		assertEquals(2, logic.getScore());

		// a key left alone goes out by itself
		k = lightNext(logic);
		((long[]) get(logic, "litUntil"))[k] = 1;
		frames(1);
		assertEquals(-1, lit(logic));
		assertEquals(0, ((KeypadButton) find(100 + k)).getState());

		tap(find(3));
		assertEquals(20000, topId());
	}

	@Test
	public void timeModeCountsDownToTheResult() throws Exception {
		start();
		toMenu(true);
		GameLogic logic = play(1);
		assertEquals("t60", label(6));
		long start = ((Long) get(logic, "startTime")).longValue();
		set(logic, "startTime", Long.valueOf(start - 30000));
		frames(1);
		assertEquals("t30", label(6));

		// In time mode a wrong key vibrates but costs neither points nor the level.
		keys(KEYS.charAt(unlit(logic)));
		assertEquals(0, logic.getScore());
		assertEquals(1, vibrations);
		assertEquals(3, logic.getLevel());
		tap(find(100 + lit(logic)));
		assertEquals("1", label(5));

		set(logic, "startTime", Long.valueOf(start - 61000));
		frames(1);
		assertEquals(7, topId());
		assertEquals("1", label(9));
		frames(5);
		assertEquals(7, topId());
	}
}
