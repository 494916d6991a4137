package sk.minotra.gui;

public class TextItem extends Item {
	public TextItem(Style style) {
		this(style, false);
	}

	public TextItem(Style style, boolean focusable) {
		super(style, focusable);
	}

	/** A soft-key button is reached by its soft key, not by focus. */
	public final void setSoftKey(boolean softKey) {
		if (softKey)
			setFocusable(false);
	}
}
