/*
 * Passes key events only to KeypadButton children, in the order they were added, and stops at the
 * first one that consumes the key. Other children never receive keys.
 */
package sk.minotra;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.Painter;
import sk.minotra.gui.Scene;

public final class ButtonGroup extends Scene {

	public ButtonGroup(Painter painter, Graphics graphics) {
		super(painter, graphics);
	}
	
	// Dispatch key events only to KeypadButtons in the group
	public final boolean handleKey(short type, int keyCode, int action) {
		Enumeration en = children.elements();
		while(en.hasMoreElements()) {
			Component el;
			if((el = (Component)en.nextElement()) instanceof KeypadButton) {
				// Returns as soon as one button consumes the key, so two buttons bound to the same
				// key never both fire.
				if(el.handleKey(type, keyCode, action)) return true;
			}
		}
		return false;
	}
}
