package sk.minotra.ui;

/** A row of a ListWidget: its tag is what the row shows, its style how. */
public class ListItem extends Widget {
	private final int style;
	private final boolean focusable;

	public ListItem(Renderer host, int style, boolean focusable) {
		super(host);
		this.style = style;
		this.focusable = focusable;
	}

	public final int getStyle() {
		return style;
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		return false;
	}

	public boolean isFocusable() {
		return focusable;
	}
}
