package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import org.junit.Test;

import sk.minotra.gui.MenuList;

/** Choose a mode and read its instructions; the game starts when they are closed. */
public class ModeTest {
	@Test
	public void chooseModeReadInstructionsStart() throws Exception {
		start();
		toMenu(true);
		keys(FIRE);
		assertEquals(16, topId());
		keys(LEFT_SOFT);
		assertEquals(20000, topId());

		keys(FIRE, DOWN);
		assertEquals(21, ((MenuList) find(17)).getSelectedItem().getId());
		keys(RIGHT_SOFT);
		// the instructions lie over the game scene, which does not run yet
		assertEquals(201, topId());
		assertEquals(204, top().getRightButton().getId());
		assertNotNull(canvas.findScreen(10000));
		GameLogic logic = (GameLogic) get(FastClick.gameController, "gameScene", "gameLogic");
		assertEquals(1, logic.getMode());
		frames(30);
		assertFalse(((Boolean) get(FastClick.gameController, "gameScene", "active")).booleanValue());

		keys(RIGHT_SOFT);
		assertEquals(10000, topId());
		assertTrue(((Boolean) get(FastClick.gameController, "gameScene", "active")).booleanValue());
		assertEquals("t60", ((sk.minotra.gui.Item) find(6)).getContent());
	}
}
