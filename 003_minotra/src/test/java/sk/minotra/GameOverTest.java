/*
 * Drives the whole game through Fast's helpers and PlayTest's key and label helpers up to the
 * game-over dialog, screen 7. A time game forced past its end with 80 points qualifies, so FIRE
 * opens the name entry; the saved name is then read back from the fastclick1 store. A level game
 * lost by three wrong keys scores nothing, and the dialog's item 10 leads back to the menu.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;
import static sk.minotra.PlayTest.*;

import org.junit.Test;

import sk.minotra.gui.TextInput;
import sk.minotra.keypad.view.KeypadScreen;
import sk.minotra.score.local.HighScoreTable;
import sk.minotra.storage.Storage;

/** The game-over dialog; a qualifying score takes a name into that mode's table. */
public class GameOverTest {
	@Test
	public void qualifyingScoreTakesANameOthersGoToTheMenu() throws Exception {
		start();
		toMenu(true);
		GameLogic logic = play(1);
		set(logic, "score", Integer.valueOf(80));
		set(logic, "startTime", Long.valueOf(System.currentTimeMillis() - 61000));
		frames(1);
		assertEquals(7, topId());
		assertEquals("SCORE:", label(8));
		assertEquals("80", label(9));

		keys(FIRE);
		assertEquals(701, topId());
		// Multi-tap entry: one press of 5 gives J and three presses of 6 give O.
		keys('5', '6', '6', '6');
		assertEquals("JO", ((TextInput) find(703)).getValue());
		keys(RIGHT_SOFT);
		assertEquals(501, topId());
		// After the name is saved, the high-score view opens on tab 1, the time mode's table, and
		// a fresh load of that store shows JO with 80 at the top of its ten rows.
		assertEquals(1, ((KeypadScreen) top()).getEntryIndex());
		HighScoreTable stored = new HighScoreTable("fastclick1", 0, 10, true, 0);
		assertTrue(new Storage("fastclick1", stored).load());
		assertEquals("JO", stored.getName(0));
		assertEquals(80, stored.getScore(0));
		assertEquals(10, stored.size());
		keys(FIRE);

		// level mode ended by three wrong keys, no points: straight back to the menu
		logic = play(0);
		for (int i = 0; i < 3; i++)
			keys(KEYS.charAt(unlit(logic)));
		frames(1);
		assertEquals(7, topId());
		tap(find(10));
		assertEquals(20000, topId());
	}

	@Test
	public void aFullNameIsKeptWhenAKeyIsPressedTwice() {
		TextInput input = new TextInput(null, (short) 0, 10);
		input.setText("ABCDEFGHIJ");
		// The text already holds ten characters, and two presses of 2 leave it as it was.
		input.handleKey((short) 0, '2', 0);
		input.handleKey((short) 0, '2', 0);
		assertEquals("ABCDEFGHIJ", input.getText());
	}
}
