/*
 * Fills every empty cell but the last with the solver's digits and sets the start time back by
 * 3725 s. Entering the last digit then wins. The win layer must show a time starting "01:02:0",
 * the game must be completed, and the score must be above 30000. The name dialog then takes "ab",
 * which becomes the top, enabled row of a ten-row table.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

import sk.minotra.online.net.Account;
import sk.minotra.ui.TextLabel;

/** Job 5: the last right digit wins, the time is shown, and a top-10 time asks for a name. */
public class WinTest {
	@Test
	public void winShowsTheTimeAndTakesTheName() throws Exception {
		start();
		toMainMenu();
		newGame(1);
		GameState game = Sudoku.state;
		String[] data = new String[81];
		for (int i = 0; i < 81; i++) data[i] = game.getCells()[i] == 0 ? "" : "" + game.getCells()[i];
		String[] solution = new PuzzleSolver().solve(data);
		// last is the highest empty index; filling only the cells before it keeps the game unwon.
		int last = 80;
		while (game.getCells()[last] != 0) last--;
		for (int i = 0; i < last; i++) {
			if (game.getCells()[i] == 0) {
				cursor(i % 9, i / 9);
				digit(Integer.parseInt(solution[i]));
			}
		}
		// No layer is open, so none of the earlier digits ended the game.
		assertNull(top());
		// 3725000 ms is 1 h 2 min 5 s, which gives the "01:02:0" prefix. At level 1 the score is
		// about 36000 - 3725 = 32275.
		game.setStartTime(System.currentTimeMillis() - 3725000L);
		cursor(last % 9, last / 9);
		digit(Integer.parseInt(solution[last]));

		waitTop(1701);
		assertTrue(game.isWon());
		assertTrue("saved as completed, so it takes no more digits", game.isCompleted());
		assertTrue(((TextLabel) top().findById(302)).getText().startsWith("01:02:0"));
		int score = game.getScore();
		assertTrue(score > 30000);

		key(RIGHT_SOFT);
		waitTop(805);
		// Pressing 2, moving right, then pressing 2 twice enters the name "ab" asserted below.
		digit(2);
		key(RIGHT);
		digit(2);
		digit(2);
		key(LEFT_SOFT);
		waitTop(201);
		Account best = Sudoku.network.get(0);
		assertEquals("ab", best.name);
		assertEquals(score, best.score);
		assertEquals(1, best.rank);
		assertTrue(best.enabled);
		assertEquals(10, Sudoku.network.size());
	}
}
