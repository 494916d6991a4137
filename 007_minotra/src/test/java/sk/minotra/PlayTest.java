package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

import sk.minotra.a.Block;

/** Job: play a level — pick a car, drag it along its axis, moves counted, win at the exit. */
public class PlayTest {
	@Test
	public void playsLevelOneToTheExit() throws Exception {
		start();
		toMainMenu(false);
		play();
		assertEquals(0, i("levelNumber"));
		// HUD: world short name, level, par and best so far
		assertEquals("BASIC", ((String[]) get(screen, "worldNames"))[i("worldNumber")]);
		assertEquals(3, i("threeStarMoves"));
		assertEquals(0, i("bestMoves"));
		assertEquals(0, selected().group);

		keys(KEY_RIGHT, KEY_DOWN, KEY_RIGHT);
		Block car = selected();
		assertEquals(16, car.group);
		// a tall car does not move sideways, and a drop without a move counts nothing
		drag(KEY_RIGHT, 1);
		assertEquals(2, car.x);
		assertEquals(4, car.y);
		assertEquals(0, i("moveCount"));

		drag(KEY_DOWN, 1);
		assertEquals(3, car.x);
		assertEquals(1, i("moveCount"));
		keys(KEY_RIGHT);
		drag(KEY_DOWN, 1);
		keys(KEY_LEFT, KEY_LEFT, KEY_UP, KEY_DOWN);
		Block red = selected();
		assertSame(get(screen, "targetBlock"), red);
		// the red car stops at the board edge, and only the drop at the exit wins
		keys(KEY_FIRE, KEY_RIGHT, KEY_RIGHT);
		assertEquals(0, i("panelState"));
		keys(KEY_RIGHT, KEY_RIGHT, KEY_FIRE);
		assertEquals(4, red.y);
		assertEquals(3, i("moveCount"));
		assertEquals(5, i("panelState"));
		assertEquals(3, i("bestMoves"));
		paint();
	}
}
