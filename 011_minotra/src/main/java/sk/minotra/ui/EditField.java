package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * A text field typed on the keypad: a digit key adds its first letter, and the same key again
 * within a second turns that letter into the next one (2: a b c 2 ...; 0: space 0). LEFT deletes
 * the letter before the cursor, RIGHT ends the letter being typed, UP and DOWN move the focus to
 * the neighbouring widget, and FIRE sends event 0. Mode 2 is a password, painted hidden.
 */
public class EditField extends Widget {
	private static final String[] KEYS = {" 0", ".,-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

	private final short mode;
	private final int max;
	protected StringBuffer text = new StringBuffer();
	protected int cursor = 0;

	/** Key whose letter is still being chosen, or -1. */
	private int lastKey = -1;
	private int tapCount;
	private long lastTime;

	public EditField(Renderer host, short mode, int max) {
		super(host);
		this.mode = mode;
		this.max = max;
	}

	public final String getText() {
		return text.toString();
	}

	public final void setText(String s) {
		text = new StringBuffer(s);
		cursor = text.length();
		lastKey = -1;
		invalidate();
	}

	public final String getValue() {
		return getText();
	}

	public final short getMode() {
		return mode;
	}

	/** Whether a letter is still being chosen with its key. */
	public final boolean isEditing() {
		return lastKey != -1 && System.currentTimeMillis() - lastTime < 1000;
	}

	/** Where the cursor stands: after the text before it, 3 px in from the left. */
	public final Rect getCursorBounds() {
		int x = getBounds().x + 3 + Font.getDefaultFont().substringWidth(text.toString(), 0, cursor);
		return new Rect(x, getBounds().y, 1, getBounds().height);
	}

	protected final void insert(char c) {
		if (text.length() < max) {
			text.insert(cursor++, c);
			invalidate();
		}
	}

	protected final void deleteBefore() {
		if (cursor > 0) {
			text.deleteCharAt(--cursor);
			invalidate();
		}
		lastKey = -1;
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		if (type != 0) {
			return false;
		}
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			String letters = KEYS[keyCode - Canvas.KEY_NUM0];
			if (keyCode == lastKey && isEditing() && cursor > 0) {
				tapCount = (tapCount + 1) % letters.length();
				text.setCharAt(cursor - 1, letters.charAt(tapCount));
				invalidate();
			} else {
				tapCount = 0;
				int before = text.length();
				insert(letters.charAt(0));
				if (text.length() == before) {
					return true;
				}
			}
			lastKey = keyCode;
			lastTime = System.currentTimeMillis();
			return true;
		}
		switch (action) {
			case Canvas.FIRE:
				sendEvent(getListener(), (short) 0);
				return true;
			case Canvas.LEFT:
				deleteBefore();
				return true;
			case Canvas.RIGHT:
				lastKey = -1;
				return true;
			case Canvas.UP:
				parent.focusPrevious();
				return true;
			case Canvas.DOWN:
				parent.focusNext();
				return true;
		}
		return false;
	}

	public boolean isFocusable() {
		return true;
	}
}
