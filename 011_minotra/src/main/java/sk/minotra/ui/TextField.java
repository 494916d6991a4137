package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

/** The field of the on-screen keyboard: its keys type, delete and move the cursor; LEFT and RIGHT move it too. */
public class TextField extends EditField {

	public TextField(Renderer host, short mode, int max) {
		super(host, mode, max);
	}

	public final void appendChar(char c) {
		insert(c);
	}

	public final void deleteChar() {
		deleteBefore();
	}

	public final void moveLeft() {
		if (cursor > 0) {
			cursor--;
			invalidate();
		}
	}

	public final void moveRight() {
		if (cursor < text.length()) {
			cursor++;
			invalidate();
		}
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		if (type == 0 && action == Canvas.LEFT && keyCode < 0) {
			moveLeft();
			return true;
		}
		if (type == 0 && action == Canvas.RIGHT && keyCode < 0) {
			moveRight();
			return true;
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			return false;
		}
		return super.handleEvent(type, keyCode, action);
	}
}
