package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

/** Job 3: play on the board: cursor, digits, clear mode, conflicts shown and felt, the timer. */
public class PlayTest {
	private static int state(int x, int y) throws Exception {
		return ((int[]) get(SudokuScreen.class, "cellStates"))[y * 9 + x];
	}

	/** Whether the time area at the bottom of the board holds any dark (digit) pixel. */
	private static String timeArea(int[] rgb) {
		StringBuffer s = new StringBuffer();
		for (int y = 287; y < 301; y++) {
			for (int x = 120; x < 200; x++) {
				s.append((rgb[y * 240 + x] & 0xFFFFFF) == 0x202020 ? '#' : '.');
			}
		}
		return s.toString();
	}

	@Test
	public void cursorDigitsClearModeConflictsAndTimer() throws Exception {
		start();
		toMainMenu();
		newGame(1);
		SessionManager.vibrateEnabled = true;
		int[] vibrations = countVibrations();
		GameState game = Sudoku.state;
		String[] data = new String[81];
		for (int i = 0; i < 81; i++) data[i] = game.getCells()[i] == 0 ? "" : "" + game.getCells()[i];
		String[] solution = new PuzzleSolver().solve(data);

		// the cursor starts in the middle and stops at the edges
		assertEquals(4, game.cursorX);
		assertEquals(4, game.cursorY);
		key(RIGHT);
		assertEquals(5, game.cursorX);
		for (int i = 0; i < 6; i++) key(DOWN);
		assertEquals(8, game.cursorY);

		// an empty cell and a given one in the same row
		int ex = -1, gx = -1, row = 0;
		for (row = 0; row < 9 && (ex < 0 || gx < 0); row++) {
			ex = gx = -1;
			for (int x = 0; x < 9; x++) {
				if (game.isFixed(x, row)) gx = x;
				else ex = x;
			}
		}
		row--;
		int given = game.getCells()[row * 9 + gx];

		// a digit that is already in the row conflicts: shown and felt
		cursor(ex, row);
		digit(given);
		assertEquals(given, game.getCells()[row * 9 + ex]);
		assertEquals(4, state(ex, row));
		assertEquals(1, vibrations[0]);
		assertNotNull(get(SessionManager.class, "vibrationThread"));

		// the right digit clears the conflict; key 0 empties the cell
		int right = Integer.parseInt(solution[row * 9 + ex]);
		digit(right);
		assertEquals(2, state(ex, row));
		assertEquals(3, state(gx, row));
		assertEquals(1, vibrations[0]);
		digit(0);
		assertEquals(0, game.getCells()[row * 9 + ex]);

		// a given cannot change
		cursor(gx, row);
		digit(given == 9 ? 1 : given + 1);
		assertEquals(given, game.getCells()[row * 9 + gx]);

		// clear mode: digits do nothing, fire (or 5) clears
		cursor(ex, row);
		digit(right);
		key(LEFT_SOFT);
		digit(right == 1 ? 2 : 1);
		assertEquals(right, game.getCells()[row * 9 + ex]);
		key(FIRE);
		assertEquals(0, game.getCells()[row * 9 + ex]);
		key(LEFT_SOFT);
		digit(right);
		assertEquals(right, game.getCells()[row * 9 + ex]);

		// the timer shows the time since the start
		String now = timeArea(paintBoard());
		assertTrue(now.indexOf('#') >= 0);
		game.setStartTime(System.currentTimeMillis() - 3725000L);
		assertFalse(now.equals(timeArea(paintBoard())));
	}
}
