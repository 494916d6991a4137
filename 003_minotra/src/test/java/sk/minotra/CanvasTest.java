/*
 * Drives FastClick's MainCanvas through the Fast helpers. Each step runs on the emulator's event
 * thread, and frames are advanced by hand. Items are 100 px squares at a given x, and one shared
 * listener logs every event as "id:code" in order. Each test asserts on that log as a whole,
 * together with the stack and focus state.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.gui.Item;
import sk.minotra.gui.Rect;
import sk.minotra.gui.Screen;
import sk.minotra.gui.event.EventListener;

/** The canvas: stack push/pop/refresh, ticks, root events, focus, keys, taps and soft keys. */
public class CanvasTest {
	private final Vector events = new Vector();
	/**
	 * The same listener is used for both activation and tick events, so the order within events
	 * carries the assertion.
	 */
	private final EventListener record = e -> events.addElement(e.getSource().getId() + ":" + e.getCode());

	private Item item(Screen s, int id, boolean focusable, int x) {
		Item i = new Item(null, focusable);
		i.setId(id);
		i.setListener(record);
		i.setTickListener(record);
		i.setBounds(new Rect(x, 0, 100, 100));
		s.add(i);
		return i;
	}

	private Screen screen(int id) {
		Screen s = new Screen(null, null);
		s.setId(id);
		return s;
	}

	@Test
	public void stackTicksAndRootEvents() throws Exception {
		start();
		frames(3);
		assertEquals("21 comes once", 1, ((Vector) get(canvas, "screens")).size());
		Screen dialog = top();
		Screen a = screen(1);
		Screen b = screen(2);
		item(a, 10, false, 0);
		item(b, 20, false, 0);
		canvas.pushScreen(a);
		canvas.pushScreen(b);
		assertSame(b, canvas.getCurrentScreen());
		assertSame(a, canvas.findScreen(1));
		frames(2);
		// Only the top screen b ticks, so its item 20 reports code 7 once per frame and item 10 on
		// screen a reports nothing.
		assertEquals("[20:7, 20:7]", events.toString());
		canvas.refresh();
		assertSame(a, top());
		canvas.popScreen();
		assertSame(dialog, top());
		canvas.popScreen();
		assertSame(canvas.getRootScreen(), top());
		canvas.popScreen();
		// Popping when only the root screen is left keeps the root on top.
		assertSame(canvas.getRootScreen(), top());

		// hidden and shown again: the controller pauses and resumes
		ui(() -> call(canvas, "hideNotify"));
		assertTrue(((Boolean) get(FastClick.gameController, "paused")).booleanValue());
		ui(() -> call(canvas, "showNotify"));
		set(canvas, "thread", null);
		assertFalse(((Boolean) get(FastClick.gameController, "paused")).booleanValue());
	}

	@Test
	public void focusKeysTapsAndSoftKeys() throws Exception {
		start();
		Screen s = screen(1);
		item(s, 10, false, 0);
		Item first = item(s, 11, true, 50);
		Item second = item(s, 12, true, 50);
		Item soft = new Item(null, false);
		soft.setId(13);
		soft.setListener(record);
		s.setRightButton(soft);
		assertSame("the first focusable child takes the focus", first, s.getFocused());
		canvas.pushScreen(s);
		keys(FIRE);
		s.setFocused(second);
		keys(FIRE, LEFT_SOFT, RIGHT_SOFT);
		// overlapping children: the last added gets the tap, and the focus
		s.setFocused(first);
		tap(60, 10);
		tap(10, 10);
		tap(10, 150);
		// FIRE activates the focused item 11, then 12. LEFT_SOFT adds nothing because no left
		// button is set, and RIGHT_SOFT gives 13. At (60,10) the three items overlap, and the last
		// added, 12, is hit. At (10,10) only 10 is hit, and (10,150) misses every item.
		assertEquals("[11:0, 12:0, 13:0, 12:0, 10:0]", events.toString());
		// The tap on 12 moved the focus there. Item 10 is not focusable, so the later tap on it
		// leaves the focus unchanged.
		assertSame(second, s.getFocused());
	}
}
