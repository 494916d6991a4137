/*
 * Holds one string for its renderer to paint; the one-argument constructor starts it empty, and
 * setText marks the widget for repainting while the constructor does not.
 */
package sk.minotra.ui;

/** A line of text that takes no keys. */
public class TextLabel extends Widget {
	private String text;

	public TextLabel(Renderer host) {
		this(host, "");
	}

	public TextLabel(Renderer host, String text) {
		super(host);
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		invalidate();
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		return false;
	}

	public boolean isFocusable() {
		return false;
	}
}
