package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

import sk.minotra.a.Block;

/** Job: undo a move; spend a hint and follow its replay, where only the hinted move is taken. */
public class UndoHintTest {
	@Test
	public void undoesAndReplaysTheHint() throws Exception {
		start();
		toMainMenu(false);
		play();
		keys(KEY_RIGHT, KEY_DOWN, KEY_RIGHT);
		Block car = selected();
		drag(KEY_DOWN, 1);
		assertEquals(3, car.x);
		assertEquals(1, i("moveCount"));
		keys(LEFT_SOFT);
		assertEquals(2, car.x);
		assertEquals(0, i("moveCount"));
		// the board cells follow the undo: the car can move down again
		drag(KEY_DOWN, 1);
		assertEquals(3, car.x);

		useHint();
		assertEquals(2, GameProgress.hints);
		assertTrue(b("replaying"));
		assertEquals(0, i("moveCount"));
		paint();
		// step 1: the car at raster 16, back at its start, goes down one cell; other moves and an
		// early drop are refused
		car = selected();
		assertEquals(16, car.group);
		assertEquals(2, car.x);
		assertEquals(2, i("replayDirection"));
		keys(KEY_UP, KEY_RIGHT, KEY_LEFT);
		assertEquals(2, car.x);
		keys(KEY_DOWN, KEY_DOWN);
		assertEquals(3, car.x);
		keys(LEFT_SOFT);
		assertEquals(3, car.x);
		keys(KEY_FIRE);
		assertEquals(1, i("moveCount"));
		assertEquals(17, selected().group);
		keys(KEY_DOWN, KEY_FIRE);
		Block red = selected();
		assertSame(get(screen, "targetBlock"), red);
		keys(KEY_RIGHT, KEY_FIRE);
		assertTrue(b("dragging"));
		keys(KEY_RIGHT, KEY_RIGHT, KEY_FIRE);
		assertEquals(5, i("panelState"));
		assertEquals(3, i("moveCount"));

		// the spent hint was saved
		GameProgress.hints = 9;
		GameProgress.loadProgress();
		assertEquals(2, GameProgress.hints);
	}
}
