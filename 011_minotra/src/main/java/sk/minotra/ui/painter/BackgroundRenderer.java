/*
 * Paints a solid rectangle over the whole widget bounds, clipped to the given clip rectangle; it
 * has no transition and no minimum size.
 */
package sk.minotra.ui.painter;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.Widget;

/** Fills a widget with one colour; its children paint themselves over it. */
public final class BackgroundRenderer implements Renderer {
	/**
	 * An RGB value as Graphics.setColor takes it; white until setBackgroundColor changes it.
	 */
	private int color = 0xFFFFFF;

	public void setBackgroundColor(int color) {
		this.color = color;
	}

	public short getTransitionTicks(Widget widget) {
		return 0;
	}

	public Rect getArea(Widget widget) {
		return widget.getBounds();
	}

	public void paintItem(Graphics g, Rect clip, Widget widget) {
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		g.setColor(color);
		g.fillRect(widget.getBounds().x, widget.getBounds().y, widget.getBounds().width, widget.getBounds().height);
	}

	public Rect getMinSize(Widget widget) {
		return new Rect(0, 0, 0, 0);
	}
}
