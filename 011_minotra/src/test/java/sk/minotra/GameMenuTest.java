package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

import sk.minotra.ui.Menu;

/** Job 4: the game menu: continue, restart, solve (refused with a conflict), options, main menu. */
public class GameMenuTest {
	@Test
	public void continueRestartSolveOptionsAndMainMenu() throws Exception {
		start();
		toMainMenu();
		newGame(1);
		GameState game = Sudoku.state;
		// an empty cell gets the digit of a given in its row
		int ex = -1, given = -1;
		for (int i = 0; i < 81 && (ex < 0 || given < 0); i++) {
			if (i % 9 == 0) ex = given = -1;
			if (game.isFixed(i % 9, i / 9)) given = i;
			else ex = i;
		}
		cursor(ex % 9, ex / 9);
		digit(game.getCells()[given]);

		key(RIGHT_SOFT);
		waitTop(901);
		assertEquals(5, ((Menu) top().findById(902)).getChildren().size());
		pick(502);
		waitNoLayer();

		// solving a board with a conflict is refused
		key(RIGHT_SOFT);
		waitTop(901);
		pick(903);
		waitTop(504);
		key(LEFT_SOFT);
		waitTop(306);
		key(RIGHT_SOFT);
		waitNoLayer();
		assertFalse(game.isCompleted());

		// options open over the game menu and go back to it
		key(RIGHT_SOFT);
		waitTop(901);
		pick(207);
		waitTop(1301);
		key(RIGHT_SOFT);
		waitTop(901);

		// restart empties the entries and starts the time again
		long before = System.currentTimeMillis();
		pick(904);
		waitTop(501);
		key(LEFT_SOFT);
		waitNoLayer();
		assertEquals(0, game.getCells()[ex]);
		assertEquals(42, game.getGivens().size());
		assertTrue(game.getStartTime() >= before);

		// solve fills the board; a solved game has only continue and main menu
		key(RIGHT_SOFT);
		waitTop(901);
		pick(903);
		waitTop(504);
		key(LEFT_SOFT);
		waitNoLayer();
		assertTrue(game.isCompleted());
		assertTrue(game.isWon());
		key(RIGHT_SOFT);
		waitTop(901);
		assertEquals(2, ((Menu) top().findById(902)).getChildren().size());
		pick(905);
		waitTop(201);
		assertEquals(205, ((Menu) top().getFocused()).getSelectedItem().getId());
	}
}
