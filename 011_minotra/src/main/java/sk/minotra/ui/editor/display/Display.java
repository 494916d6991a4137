package sk.minotra.ui.editor.display;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.Layer2;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.Widget;

/**
 * The renderers of the on-screen keyboard: the panel renderer paints the keyboard layer (other
 * groups on it are not painted themselves), the key renderer its keys and the text renderer its
 * field.
 */
public final class Display implements Renderer {
	private final Renderer panel;
	private final Renderer keys;
	private final Renderer text;

	public Display(Renderer panel, Renderer keys, Renderer text) {
		this.panel = panel;
		this.keys = keys;
		this.text = text;
	}

	public Renderer getRenderer() {
		return panel;
	}

	public Renderer getKeyRenderer() {
		return keys;
	}

	public Renderer getTextRenderer() {
		return text;
	}

	public short getTransitionTicks(Widget widget) {
		return panel.getTransitionTicks(widget);
	}

	public Rect getArea(Widget widget) {
		return widget instanceof Layer2 ? panel.getArea(widget) : widget.getBounds();
	}

	public void paintItem(Graphics g, Rect clip, Widget widget) {
		if (widget instanceof Layer2) {
			panel.paintItem(g, clip, widget);
		}
	}

	public Rect getMinSize(Widget widget) {
		return panel.getMinSize(widget);
	}
}
