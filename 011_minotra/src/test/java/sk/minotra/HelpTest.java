/*
 * Opens the help page and the score-service page from the main menu and checks the wrapped rows of
 * text menu 1207. No row is empty, the text overflows the menu, DOWN scrolls to the end and UP
 * scrolls back.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

import sk.minotra.ui.Menu;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.Widget;

/** Job 8: the help page and the score-service page: wrapped text that scrolls, closed with the left soft key. */
public class HelpTest {
	/**
	 * Joins the rows of the text menu with spaces, giving the page as one string whose start the
	 * test compares.
	 */
	private static String page() {
		Menu text = (Menu) top().findById(1207);
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < text.getChildren().size(); i++) {
			s.append(((TextLabel) text.getChildren().elementAt(i)).getText()).append(' ');
		}
		return s.toString();
	}

	@Test
	public void helpAndScoreServicePages() throws Exception {
		start();
		toMainMenu();
		pick(209);
		waitTop(1201);
		assertTrue(page().startsWith("Help: how to play."));
		Menu text = (Menu) top().findById(1207);
		int rows = text.getChildren().size();
		Widget first = (Widget) text.getChildren().elementAt(0);
		Widget last = (Widget) text.getChildren().elementAt(rows - 1);
		assertTrue(last.getBounds().bottom() > text.getBounds().bottom());
		for (int i = 0; i < rows; i++) {
			assertTrue(((TextLabel) text.getChildren().elementAt(i)).getText().length() > 0);
		}
		int y = first.getBounds().y;
		// One DOWN per row is expected to bring the last row fully inside the menu.
		for (int i = 0; i < rows; i++) key(DOWN);
		assertTrue(first.getBounds().y < y);
		assertTrue(last.getBounds().bottom() <= text.getBounds().bottom());
		key(UP);
		assertTrue(last.getBounds().bottom() > text.getBounds().bottom());
		key(LEFT_SOFT);
		waitTop(201);

		pick(210);
		waitTop(1201);
		assertTrue(page().startsWith("Score service: what it is."));
		key(LEFT_SOFT);
		waitTop(201);
	}
}
