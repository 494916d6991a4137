package sk.minotra.gui;

public class Button extends Item {
	public Button(Style style) {
		this(style, false);
	}

	public Button(Style style, boolean focusable) {
		super(style, focusable);
	}

	/** A clickable button takes the focus, so FIRE presses it. */
	public final void setClickable(boolean clickable) {
		setFocusable(clickable);
	}
}
