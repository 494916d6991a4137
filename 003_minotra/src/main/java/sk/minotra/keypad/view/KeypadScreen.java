/*
 * Holds the shared state of the high-score view: the score tables and the index of the active
 * table. KeypadRenderer reads both to choose the rows it paints. setEntries must be called with a
 * non-empty array before any key, tap or paint reaches the screen.
 */
package sk.minotra.keypad.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.Component;
import sk.minotra.gui.Dialog;
import sk.minotra.gui.Rect;
import sk.minotra.keypad.data.Entry;
import sk.minotra.keypad.view.skin.KeypadRenderer;

/**
 * The high-score view: one tab per score table, showing the table of the active tab. LEFT/RIGHT
 * switch tabs, FIRE sends 0. The left (back) button is no child, so it is painted and tapped here.
 */
public final class KeypadScreen extends Dialog {
	private final boolean extended;
	private Entry[] entries;
	private int entryIndex;

	public KeypadScreen(MIDlet midlet, KeypadRenderer renderer, Graphics graphics) {
		this(midlet, renderer, graphics, false);
	}

	public KeypadScreen(MIDlet midlet, KeypadRenderer renderer, Graphics graphics, boolean extended) {
		super(renderer, graphics);
		this.extended = extended;
	}

	public void setEntries(Entry[] entries) {
		this.entries = entries;
	}

	public Entry[] getEntries() {
		return entries;
	}

	public void setEntryIndex(int index) {
		entryIndex = index;
	}

	public int getEntryIndex() {
		return entryIndex;
	}

	public boolean handleKey(short type, int keyCode, int action) {
		// Only events of type 0 are handled. Any other type returns false and leaves the event
		// unhandled.
		if (type != 0)
			return false;
		if (action == Canvas.LEFT || action == Canvas.RIGHT) {
			// Adding length - 1 steps back one place without the sum going negative. With 3
			// tables, LEFT from 0 gives (0 + 2) % 3 = 2, and RIGHT from 2 gives 0.
			entryIndex = (entryIndex + (action == Canvas.LEFT ? entries.length - 1 : 1)) % entries.length;
		} else if (action == Canvas.FIRE) {
			fireEvent(getListener(), (short) 0);
		} else {
			return false;
		}
		return true;
	}

	public void paint(Graphics g, Rect clip) {
		// The back button is painted after the children so that it lies on top of them.
		super.paint(g, clip);
		if (getLeftButton() != null)
			getLeftButton().paint(g, clip);
	}

	public void pointerPressed(int x, int y) {
		Component back = getLeftButton();
		// The back button is tested first. A tap inside its bounds activates it and never reaches
		// the children.
		if (back != null && back.getBounds().contains(x, y)) {
			back.activate();
		} else {
			super.pointerPressed(x, y);
		}
	}
}
