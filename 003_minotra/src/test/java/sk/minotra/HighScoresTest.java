/*
 * Walks the high-score view, screen 501, from the main menu: the fourth menu item opens it on tab
 * 0, the level table with its default top score of 70. The tab changes by the right key or by a
 * tap on the TabStrip, the view's last child. FIRE, the left button or the left soft key each lead
 * back to the menu, screen 20000.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import org.junit.Test;

import sk.minotra.gui.Component;
import sk.minotra.keypad.view.KeypadScreen;
import sk.minotra.keypad.view.TabStrip;

/** The high-score view with a tab per mode. */
public class HighScoresTest {
	@Test
	public void twoTabsAndBack() throws Exception {
		start();
		toMenu(true);
		keys(RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(501, topId());
		KeypadScreen view = (KeypadScreen) top();
		assertEquals(0, view.getEntryIndex());
		assertEquals(70, view.getEntries()[0].getScore(0));
		frames(1);
		keys(RIGHT);
		assertEquals(1, view.getEntryIndex());
		Component strip = (Component) view.getLastChild();
		assertTrue(strip instanceof TabStrip);
		// A tap just inside the strip's top-left corner selects tab 0.
		tap(strip.getBounds().x + 5, strip.getBounds().y + 5);
		assertEquals(0, view.getEntryIndex());
		keys(FIRE);
		assertEquals(20000, topId());

		keys(RIGHT, RIGHT, RIGHT, FIRE);
		tap(top().getLeftButton());
		assertEquals(20000, topId());
		// The left soft key leaves the view just as the left button does.
		keys(RIGHT, RIGHT, RIGHT, FIRE, LEFT_SOFT);
		assertEquals(20000, topId());
	}
}
