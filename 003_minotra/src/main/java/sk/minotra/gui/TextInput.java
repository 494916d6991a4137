/*
 * Keeps the text as the Item content, with a cursor in [0, length]; insert and delete work at the
 * cursor, and insert stops at maxLength. handleKey remembers the last key and its time so that it
 * can tell a multi-tap repeat from a new letter.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Canvas;

import sk.minotra.gui.event.EventListener;

/**
 * A one-line text input with a cursor. Keys 2-9 are multi-tap letters (the same key within a second
 * steps through its letters), 0 is a space, other printable key codes are typed as they are, CLEAR
 * (-8) or backspace deletes, LEFT/RIGHT move the cursor.
 */
public class TextInput extends Item {
	/**
	 * The letters of keys 2 to 9 in tap order, with the digit last; the row is found as key - '2'.
	 */
	private static final String[] TAPS = { "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };

	private final int maxLength;
	private int cursor;
	private int lastKey;
	private long lastTime;

	public TextInput(Style skin, short mode, int maxLength) {
		super(skin, true);
		this.maxLength = maxLength;
		// Starting from "" keeps the content a String, so getText and the substring calls never
		// see null.
		setText("");
	}

	public final void setTextListener(EventListener listener) {
		setListener(listener);
	}

	public final String getText() {
		return (String) getContent();
	}

	public void setText(String text) {
		super.setText(text == null ? "" : text);
		// Replacing the whole text puts the cursor at its end.
		cursor = getText().length();
	}

	public final void setValue(String text) {
		setText(text);
	}

	public final String getValue() {
		return getText();
	}

	public final int getCursor() {
		return cursor;
	}

	public final void insert(char c) {
		String t = getText();
		if (t.length() < maxLength) {
			// For example, "AB" with the cursor at 1 and X inserted gives "AXB" with the cursor at
			// 2; a full field drops the character.
			super.setText(t.substring(0, cursor) + c + t.substring(cursor));
			cursor++;
		}
	}

	public final void delete() {
		if (cursor > 0) {
			String t = getText();
			super.setText(t.substring(0, cursor - 1) + t.substring(cursor));
			cursor--;
		}
	}

	public final void moveLeft() {
		if (cursor > 0)
			cursor--;
	}

	public final void moveRight() {
		if (cursor < getText().length())
			cursor++;
	}

	public boolean handleKey(short type, int key, int action) {
		if (type != 0)
			return false;
		long now = System.currentTimeMillis();
		if (key >= '2' && key <= '9') {
			String taps = TAPS[key - '2'];
			// A repeat replaces the character before the cursor with the next letter: after "A",
			// key 2 gives 'B', and after '2' it wraps to 'A'. A character not in the row gives
			// indexOf -1, and -1 + 1 picks the first letter.
			if (key == lastKey && now - lastTime < 1000 && cursor > 0) {
				char previous = getText().charAt(cursor - 1);
				delete();
				insert(taps.charAt((taps.indexOf(previous) + 1) % taps.length()));
			} else {
				int before = cursor;
				insert(taps.charAt(0));
				// Nothing was inserted because the field is full, so the key is not remembered;
				// otherwise a quick second press would change the previous character.
				if (cursor == before)
					key = 0;
			}
		} else if (key == '0') {
			insert(' ');
		} else if (key == -8 || key == 8) {
			delete();
		} else if (key > ' ' && key < 127 && key != '*' && key != '#') {
			insert(Character.toUpperCase((char) key));
		} else if (action == Canvas.LEFT) {
			moveLeft();
		} else if (action == Canvas.RIGHT) {
			moveRight();
		} else {
			return false;
		}
		// Every handled key, cursor moves and deletes included, becomes the last key, so a move
		// between two presses of the same key starts a new letter.
		lastKey = key;
		lastTime = now;
		return true;
	}
}
