package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A key or label showing a value (a String or an Image). FIRE (or 5) or a tap sends event 0;
 * when it can take the focus, the arrows move the focus to its neighbours.
 */
public class KeyButton extends Widget {
	private final boolean focusable;
	private Object value;

	public KeyButton(Renderer host, boolean focusable) {
		super(host);
		this.focusable = focusable;
	}

	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value) {
		this.value = value;
		invalidate();
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		if (type != 0) {
			return false;
		}
		switch (action) {
			case Canvas.FIRE:
				sendEvent(getListener(), (short) 0);
				return true;
			case Canvas.UP:
			case Canvas.LEFT:
				parent.focusPrevious();
				return true;
			case Canvas.DOWN:
			case Canvas.RIGHT:
				parent.focusNext();
				return true;
		}
		return false;
	}

	public boolean isFocusable() {
		return focusable;
	}
}
