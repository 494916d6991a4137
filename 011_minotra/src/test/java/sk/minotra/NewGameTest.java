/*
 * Drives the running program from the main menu into a new game at each of the first three levels
 * and checks the board each time. Each level must have 42, 36 or 30 givens, store level 1, 3 or 5,
 * and have a start time no earlier than the moment of the call. It then continues the last game,
 * which must be unchanged, and opens the empty board, where a typed digit lands in the centre
 * cell.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

/** Job 2: a new game at each of the three levels, continuing it, and the empty board. */
public class NewGameTest {
	/**
	 * Counts the non-zero cells of the shared state; right after a new game this equals the number
	 * of givens, since nothing has been typed.
	 */
	private static int filled() {
		int n = 0;
		for (int i = 0; i < 81; i++) {
			if (Sudoku.state.getCells()[i] != 0) n++;
		}
		return n;
	}

	/**
	 * Each loop pass and each later step must start from the main menu 201, reached through the
	 * game menu 901.
	 */
	private static void toMainMenuFromBoard() throws Exception {
		key(RIGHT_SOFT);
		waitTop(901);
		pick(905);
		waitTop(201);
	}

	@Test
	public void levelsContinueAndEmptyBoard() throws Exception {
		start();
		toMainMenu();
		int[] givens = {42, 36, 30};
		int[] levels = {1, 3, 5};
		for (int i = 0; i < 3; i++) {
			long before = System.currentTimeMillis();
			newGame(i + 1);
			assertEquals(givens[i], Sudoku.state.getGivens().size());
			assertEquals(givens[i], filled());
			assertEquals(levels[i], Sudoku.state.getLevel());
			assertTrue(Sudoku.state.getStartTime() >= before);
			assertNotNull(root().findById(702));
			toMainMenuFromBoard();
		}

		// The copy is taken before continuing because the board is compared afterwards; the last
		// game was level 5 with 30 givens.
		int[] cells = (int[]) Sudoku.state.getCells().clone();
		pick(204);
		waitFor("the board", () -> root().getId() == 701);
		assertArrayEquals(cells, Sudoku.state.getCells());
		assertEquals(30, Sudoku.state.getGivens().size());

		toMainMenuFromBoard();
		pick(206);
		waitFor("the board", () -> root().getId() == 701);
		assertEquals(0, filled());
		assertEquals(0, Sudoku.state.getGivens().size());
		// The cursor starts in the middle, so the 7 lands at index 4 * 9 + 4 = 40.
		digit(7);
		assertEquals(7, Sudoku.state.getCells()[4 * 9 + 4]);
	}
}
