/*
 * Checks GameState and PuzzleSolver directly, without the user interface. It covers generated
 * puzzles at levels 1, 3 and 5, the solver on a known puzzle, on broken givens and on an empty
 * board, and solving a typed board. It also covers conflict checks, the win, the restart that
 * keeps givens, and the score. GRID is one complete solved board, and the helpers turn it into
 * cells, or cells into the solver's strings.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules play rests on: generated puzzles, the solver, conflicts, the win, the score. */
public class PuzzleRulesTest {
	/**
	 * A solved board in row order, with index y * 9 + x; it is also the single solution of the
	 * solver test's puzzle.
	 */
	private static final String GRID =
			"534678912672195348198342567859761423426853791713924856961537284287419635345286179";

	private static int[] solved() {
		int[] cells = new int[81];
		for (int i = 0; i < 81; i++) cells[i] = GRID.charAt(i) - '0';
		return cells;
	}

	/**
	 * The solver takes one string per cell, with "" standing for an empty cell.
	 */
	private static String[] strings(int[] cells) {
		String[] data = new String[81];
		for (int i = 0; i < 81; i++) data[i] = cells[i] == 0 ? "" : "" + cells[i];
		return data;
	}

	@Test
	public void generatedPuzzlesHaveOneSolutionAndTheGivensOfTheirLevel() {
		int[] levels = {1, 3, 5};
		int[] givens = {42, 36, 30};
		for (int k = 0; k < 3; k++) {
			GameState state = new GameState();
			// A second start while the first is still generating is refused.
			assertTrue(state.startGenerating(0, levels[k]));
			assertFalse(state.startGenerating(0, levels[k]));
			// The test yields for up to 20 seconds until generation ends, then fails if it is
			// still running.
			long end = System.currentTimeMillis() + 20000;
			while (state.isGenerating() && System.currentTimeMillis() < end) Thread.yield();
			assertFalse(state.isGenerating());
			int[] cells = state.getCells();
			int filled = 0;
			for (int i = 0; i < 81; i++) {
				if (cells[i] != 0) filled++;
				// Every filled cell must be a given, and every empty one must not be.
				assertEquals(cells[i] != 0, state.isFixed(i % 9, i / 9));
			}
			assertEquals(givens[k], filled);
			assertEquals(givens[k], state.getGivens().size());
			assertEquals(levels[k], state.getLevel());
			// With a limit of 2, a count of 1 means exactly one solution; the clone keeps the
			// state's own array away from the solver.
			assertEquals(1, new PuzzleSolver().countSolutions((int[]) cells.clone(), 2));
		}
	}

	@Test
	public void solverFillsTheBoardOrRefuses() {
		String given = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
		int[] puzzle = new int[81];
		for (int i = 0; i < 81; i++) puzzle[i] = given.charAt(i) == '.' ? 0 : given.charAt(i) - '0';
		assertEquals(1, new PuzzleSolver().countSolutions((int[]) puzzle.clone(), 2));
		String[] result = new PuzzleSolver().solve(strings(puzzle));
		for (int i = 0; i < 81; i++) assertEquals("" + GRID.charAt(i), result[i]);

		// givens in conflict
		int[] conflict = new int[81];
		// Two 5s at columns 0 and 8 of row 0 make the givens contradict each other.
		conflict[0] = 5;
		conflict[8] = 5;
		assertNull(new PuzzleSolver().solve(strings(conflict)));

		// no conflict, but the first cell has no digit left
		int[] stuck = new int[81];
		// Row 0 holds 1 to 8 in columns 1 to 8, and cell (0,4) holds 9 in column 0, so cell (0,0)
		// can take no digit.
		for (int x = 1; x < 9; x++) stuck[x] = x;
		stuck[9 * 4] = 9;
		assertNull(new PuzzleSolver().solve(strings(stuck)));

		// a board with several solutions gets one of them
		assertEquals(2, new PuzzleSolver().countSolutions(new int[81], 2));
		assertNotNull(new PuzzleSolver().solve(strings(new int[81])));
	}

	@Test
	public void solvingTheBoardKeepsWhatWasTypedAsGivens() {
		GameState state = new GameState();
		state.clear();
		state.resetCursor();
		// After resetCursor the cursor is at (4,4), which is index 40. solve then keeps the 7
		// there and makes it the only given.
		state.enterDigit(7);
		assertTrue(state.solve());
		assertTrue(state.isCompleted());
		assertTrue(state.isWon());
		assertEquals(7, state.getCells()[40]);
		assertTrue(state.isFixed(4, 4));
		assertEquals(1, state.getGivens().size());
		// A second 7 at index 41, in the same row, conflicts, so solve fails once completed is
		// cleared.
		state.getCells()[41] = 7;
		state.setCompleted(false);
		assertFalse(state.solve());
	}

	@Test
	public void conflictsWinAndScore() {
		GameState state = new GameState();
		state.setCells(solved());
		assertTrue(state.isWon());
		for (int i = 0; i < 81; i++) {
			assertFalse(state.hasRowConflict(i % 9, i / 9) || state.hasColumnConflict(i % 9, i / 9) || state.hasBoxConflict(i % 9, i / 9));
		}

		// the same digit twice: in a row, a column and a box
		int[] cells = solved();
		// Putting 5 into cell 1 doubles the 5 in row 0 and in box 0. Column 1 already has a 5 in
		// row 3, while column 0 keeps a single 5.
		cells[1] = cells[0];
		state.setCells(cells);
		assertFalse(state.isWon());
		assertTrue(state.hasRowConflict(0, 0));
		assertTrue(state.hasBoxConflict(1, 0));
		assertTrue(state.hasColumnConflict(1, 0));
		assertFalse(state.hasColumnConflict(0, 0));
		assertFalse(state.hasRowConflict(0, 1));

		// an empty cell: no conflict there, and no win
		cells = solved();
		// Index 80 is cell (8,8).
		cells[80] = 0;
		state.setCells(cells);
		assertTrue(state.isEmpty(8, 8));
		assertFalse(state.isEmpty(7, 8));
		assertFalse(state.hasRowConflict(8, 8));
		assertFalse(state.isWon());

		// givens stay, entries go on restart; a given takes no digit
		state.addGiven(0);
		state.resetCursor();
		state.cursorX = 0;
		state.cursorY = 0;
		assertFalse(state.enterDigit(1));
		state.clearNonGivens();
		assertEquals(5, state.getCells()[0]);
		assertEquals(0, state.getCells()[1]);

		// the score: (10 hours less the time in seconds) times the level, never below 0
		state.setLevel(3);
		state.setStartTime(1000L);
		state.setEndTime(1000L + 600000L);
		// 600000 ms is 600 s, so the score is (36000 - 600) * 3 = 106200. With 36001 s, 36000 -
		// 36001 is below zero, so the score is 0.
		assertEquals((36000 - 600) * 3, state.getScore());
		state.setEndTime(1000L + 36001000L);
		assertEquals(0, state.getScore());
	}
}
