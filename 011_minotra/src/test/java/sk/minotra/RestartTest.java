/*
 * Types one digit into a level-2 game, leaves for the main menu, exits, and starts the program
 * again with file record stores. The continued game must then have the same cells, 36 givens,
 * level 3, a start time not earlier than before, and the typed cell still not a given. The class
 * setup points user.home at a new directory, so the stores start empty.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.ui.Menu;

/** Job 9: a game left for the main menu is stored, and continued after the program starts again. */
public class RestartTest {
	@BeforeClass
	public static void fileRecordStoresInAFreshHome() {
		// The time in the name gives each run its own directory.
		File home = new File("target/home-" + System.currentTimeMillis());
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
	}

	@Test
	public void savedGameContinuesAfterARestart() throws Exception {
		start("file");
		toMainMenu();
		// With no stored game, the main menu focuses 205.
		assertEquals(205, ((Menu) top().getFocused()).getSelectedItem().getId());
		newGame(2);
		int empty = 0;
		while (Sudoku.state.getCells()[empty] != 0) empty++;
		cursor(empty % 9, empty / 9);
		digit(5);
		int[] cells = (int[]) Sudoku.state.getCells().clone();
		long start = Sudoku.state.getStartTime();
		key(RIGHT_SOFT);
		waitTop(901);
		pick(905);
		waitTop(201);
		pick(211);
		waitTop(503);
		key(LEFT_SOFT);
		// The program has ended once the emulator's current MIDlet is no longer this instance.
		waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != Sudoku.instance);

		restart();
		// The stored game is already in Sudoku.state when the restart returns, before the main
		// menu is reached.
		assertEquals(36, Sudoku.state.getGivens().size());
		toMainMenu();
		pick(204);
		waitFor("the board", () -> root().getId() == 701);
		assertArrayEquals(cells, Sudoku.state.getCells());
		assertEquals(36, Sudoku.state.getGivens().size());
		assertEquals(3, Sudoku.state.getLevel());
		assertTrue(Sudoku.state.getStartTime() >= start);
		assertFalse(Sudoku.state.isFixed(empty % 9, empty / 9));
	}
}
