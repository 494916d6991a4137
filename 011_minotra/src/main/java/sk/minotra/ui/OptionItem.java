package sk.minotra.ui;

/** A row of a Menu; its tag is the label the renderer paints. */
public class OptionItem extends Widget {
	private final boolean focusable;

	public OptionItem(Renderer host, boolean focusable) {
		super(host);
		this.focusable = focusable;
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		return false;
	}

	/** A tap on a row picks it, as FIRE does on the menu. */
	public void pointerReleased(int x, int y) {
		if (focusable) {
			parent.focus(this);
			parent.sendEvent(parent.getListener(), (short) 0);
		}
	}

	public boolean isFocusable() {
		return focusable;
	}
}
