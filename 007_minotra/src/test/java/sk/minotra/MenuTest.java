/*
 * Drives one run from the intro to the MIDlet's end. It picks French on the flag grid and checks
 * its texts, answers no to sound, and lets the splash pass by itself. It visits world select and
 * back, then opens, cancels and confirms the exit panel.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

/** Job: language choice, texts, sound question, splash, main menu and the exit confirm. */
public class MenuTest {
	@Test
	public void choosesLanguageAnswersSoundAndExits() throws Exception {
		start();
		keys(KEY_FIRE);
		waitScreen(0, 1, -1);
		// the 2x3 flag grid stops at its edges; slot 3 is "fr"
		keys(KEY_LEFT, KEY_UP, KEY_RIGHT, KEY_RIGHT, KEY_DOWN);
		assertEquals(1, i("cursorRow"));
		assertEquals(1, i("cursorCol"));
		keys(KEY_FIRE);
		waitScreen(0, 2, 1);
		assertEquals("/lang/fr", Assets.resourceRoot);
		assertEquals("PLAY", ((String[]) get(screen, "menuLabels"))[0]);
		assertEquals("EXPERT", ((String[]) get(screen, "rowLabels"))[3]);
		assertEquals("MOVE", get(screen, "movesShort"));
		paint();

		keys(RIGHT_SOFT);
		waitScreen(0, 3, -1);
		assertFalse(b("soundOn"));
		waitScreen(1, 0, 0);
		paint();

		// Three downs from row 0 end on row 2, so the cursor stops at the last row.
		keys(KEY_DOWN, KEY_DOWN, KEY_DOWN);
		assertEquals(2, i("cursorRow"));
		keys(KEY_UP, KEY_FIRE);
		waitScreen(1, 1, 0);
		keys(RIGHT_SOFT);
		waitScreen(1, 0, 0);

		keys(RIGHT_SOFT);
		assertEquals(3, i("panelState"));
		paint();
		keys(RIGHT_SOFT);
		assertEquals(0, i("panelState"));
		// Taken before the exit, because the join below still needs the thread after the MIDlet is
		// gone.
		Thread loop = MainCanvas.loopThread;
		keys(RIGHT_SOFT, LEFT_SOFT);
		waitFor("MIDlet destroyed", () -> org.microemu.MIDletBridge.getMIDletContext(GameState.midlet) == null);
		loop.join(2000);
		assertFalse("the frame loop ends with the MIDlet", loop.isAlive());
	}
}
