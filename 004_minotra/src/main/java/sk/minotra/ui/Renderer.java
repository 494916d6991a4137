package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Paints elements and tells their sizes; every element is drawn through one.
 */
public interface Renderer {
	/** How many frames after a scene is shown its show lasts: it gets event 1 on the first frame, 2 on this one. */
	short getTransitionTicks(Element e);

	/** The content area of the element: where its contents are placed. */
	HitTester getBounds(Element e);

	/** Paints the element; clip is the area being painted. */
	void paint(Graphics g, HitTester clip, Element e);

	/** The size the element needs. */
	HitTester measure(Element e);
}
