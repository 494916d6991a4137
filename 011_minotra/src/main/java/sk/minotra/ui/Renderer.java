package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

/** Paints widgets and tells their sizes. Every widget is painted through the renderer it is given. */
public interface Renderer {
	/** How many frames the widget's show and hide transitions last. */
	short getTransitionTicks(Widget widget);

	/** The area inside the widget where its content goes. */
	Rect getArea(Widget widget);

	void paintItem(Graphics g, Rect clip, Widget widget);

	/** The smallest size the widget needs (for a panel: the room its border takes). */
	Rect getMinSize(Widget widget);
}
