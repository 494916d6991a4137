package sk.minotra.ui;

/** A KeyButton showing text, such as a soft-key caption or a dialog button. */
public class Label extends KeyButton {

	public Label(Renderer host) {
		this(host, false);
	}

	public Label(Renderer host, boolean focusable) {
		super(host, focusable);
	}

	public final void setText(String text) {
		setValue(text);
	}

	/** A selected label is painted against its own bounds, outside its layer's area. */
	public final void setSelectable(boolean selectable) {
		setSelected(selectable);
	}
}
