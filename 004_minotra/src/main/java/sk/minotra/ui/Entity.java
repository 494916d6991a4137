package sk.minotra.ui;

import javax.microedition.lcdui.Image;

/**
 * An element with one value, a text or an image, that its renderer shows.
 */
public class Entity extends Element {
	private Object value;

	public Entity(Renderer renderer) {
		this(renderer, false);
	}

	/** focusable: up/down may move the focus to it, and a tap focuses it. */
	public Entity(Renderer renderer, boolean focusable) {
		super(renderer, focusable);
	}

	public void setText(String text) {
		value = text;
		invalidate();
	}

	public void setImage(Image image) {
		value = image;
		invalidate();
	}

	/** The text or image set last. */
	public Object getValue() {
		return value;
	}
}
