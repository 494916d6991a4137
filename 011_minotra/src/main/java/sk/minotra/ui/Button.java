package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

/** A push button. FIRE (or 5) while it has the focus, or a tap, sends event 0 to its listener. */
public class Button extends Widget {
	private final boolean focusable;
	private Object image;

	public Button(Renderer host, boolean focusable) {
		super(host);
		this.focusable = focusable;
	}

	/** What the button shows: an Image or a caption, as its renderer expects. */
	public final void setImage(Object image) {
		this.image = image;
		invalidate();
	}

	public final Object getImage() {
		return image;
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
			if (type == 0) {
				sendEvent(getListener(), (short) 0);
			}
			return true;
		}
		return false;
	}

	public boolean isFocusable() {
		return focusable;
	}
}
