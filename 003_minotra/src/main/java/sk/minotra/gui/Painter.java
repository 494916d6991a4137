package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

/**
 * Paints a component and tells its size. Each painter sets its own clip.
 */
public interface Painter {
	short getPriority(Component c);

	/** The area the painter covers for the component. */
	Rect getRect(Component c);

	void paint(Graphics g, Rect r, Component c);

	Rect getPreferredSize(Component c);
}
