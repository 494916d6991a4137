/*
 * Checks the main menu carousel in list 2: which item ids it holds, how the keys and the arrow
 * items 12 and 13 move the selection with wrap-around, and where each item leads. Exiting goes
 * through a confirm dialog, and quitting clears the MIDlet's context. A JAD with link flags adds
 * items 9 and 10, and item 10's confirm requests the more-games URL before quitting.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import org.junit.Test;

import org.microemu.MIDletBridge;

import sk.minotra.gui.Component;
import sk.minotra.gui.MenuList;

/** The main menu carousel, its pages and items, exit and the more-games link. */
public class MenuTest {
	/**
	 * The ids of list 2's items in order, joined by single spaces.
	 */
	private static String items() {
		StringBuffer ids = new StringBuffer();
		MenuList list = (MenuList) find(2);
		for (int i = 0; i < list.getItems().size(); i++)
			ids.append(((Component) list.getItems().elementAt(i)).getId()).append(' ');
		return ids.toString().trim();
	}

	private static int selected() {
		return ((MenuList) find(2)).getSelectedItem().getId();
	}

	@Test
	public void carouselPagesAndExit() throws Exception {
		start();
		toMenu(true);
		// Accepting sound at the start leaves the volume at 50.
		assertEquals(50, SoundManager.instance.getVolume(0));
		// play, settings, about, high scores, exit: no help, no item 5, no JAD pages
		assertEquals("4 6 7 8 11", items());
		assertEquals(4, selected());
		keys(RIGHT);
		assertEquals(6, selected());
		tap(find(13));
		assertEquals(7, selected());
		// Item 12 steps back: two taps take 7 to 6 and then to 4, and LEFT from 4 wraps round to
		// 11, the last item.
		tap(find(12));
		tap(find(12));
		assertEquals(4, selected());
		keys(LEFT);
		assertEquals(11, selected());

		// From 11 two steps left pass 8 and land on 7, which opens page 201.
		keys(LEFT, LEFT);
		assertEquals(7, selected());
		keys(FIRE);
		assertEquals(201, topId());
		assertTrue(((MenuList) find(202)).getItems().size() > 1);
		keys(LEFT_SOFT);
		assertEquals(20000, topId());

		// exit asks first: x goes back, o quits
		keys(LEFT, FIRE);
		assertEquals(305, top().getLeftButton().getId());
		keys(RIGHT_SOFT);
		assertEquals(20000, topId());
		keys(LEFT, FIRE, LEFT_SOFT);
		// Quitting from the confirm clears the MIDlet's context, and no URL was requested.
		assertNull(MIDletBridge.getMIDletContext(FastClick.instance));
		assertNull(requested);
	}

	@Test
	public void jadFlagsShowTheirPagesAndTheMoreGamesLink() throws Exception {
		start("src/test/resources/links.jad", "memory");
		assertFalse(FastClick.purchaseEnabled);
		toMenu(false);
		assertEquals("4 6 7 8 9 10 11", items());
		keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(201, topId());
		keys(LEFT_SOFT);
		// After the page is closed, two steps left from the first item reach item 10, whose
		// confirm requests the JAD's link and quits.
		keys(LEFT, LEFT, FIRE);
		assertEquals(303, top().getLeftButton().getId());
		keys(LEFT_SOFT);
		assertEquals("http://localhost/more", requested);
		assertNull(MIDletBridge.getMIDletContext(FastClick.instance));
	}
}
