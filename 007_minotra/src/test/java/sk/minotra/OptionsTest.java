/*
 * Starts with sound on and opens options from the main menu, where FIRE toggles sound off and on
 * again. It then opens the help panel, checks its scroll limits and backs out to the main menu.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

/** Job: options — the sound toggle and the scrolling help text. */
public class OptionsTest {
	@Test
	public void togglesSoundAndScrollsHelp() throws Exception {
		start();
		toMainMenu(true);
		keys(KEY_DOWN, KEY_DOWN, KEY_FIRE);
		waitScreen(1, 3, 0);
		keys(KEY_FIRE);
		assertFalse(b("soundOn"));
		keys(KEY_FIRE);
		assertTrue(b("soundOn"));
		paint();

		keys(KEY_DOWN, KEY_FIRE);
		assertEquals(2, i("panelState"));
		paint();
		int line = ((sk.minotra.font.BitmapFont[]) get(screen, "fontArray"))[1].getHeight();
		// hidden is the height in pixels of help text that the panel cannot show at once.
		int hidden = ((String[]) get(screen, "helpLines")).length * line - i("panelListHeight");
		assertTrue(hidden > 0);
		keys(KEY_UP);
		assertEquals(0, i("scrollOffset"));
		keys(KEY_DOWN);
		assertEquals(-line, i("scrollOffset"));
		for (int k = 0; k < 100; k++) keys(KEY_DOWN);
		// The offset moves a whole line per key, so it stops less than one line past hidden.
		assertTrue(-i("scrollOffset") >= hidden && -i("scrollOffset") < hidden + line);
		paint();
		keys(KEY_UP);
		assertTrue(-i("scrollOffset") < hidden);
		keys(RIGHT_SOFT);
		assertEquals(0, i("panelState"));
		keys(RIGHT_SOFT);
		waitScreen(1, 0, 0);
	}
}
