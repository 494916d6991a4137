/*
 * Draws a text input in two passes. Skin's paint lays down the fill, frame and border, and it
 * calls the paintContent override to draw the text. Then this class adds a cursor line that is
 * measured in the same font, so it lines up with the drawn characters.
 */
package sk.minotra.gui.skin;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.Rect;
import sk.minotra.gui.TextInput;

/** Paints a TextInput: fill, border, the text from the left and a cursor line. */
public class InputSkin extends Skin {
	private int cursorColor;

	public InputSkin(Font font) {
		setFont(font);
	}

	public final Font getFont() {
		return font();
	}

	public final void setCursorColor(int color) {
		cursorColor = color;
	}

	protected void paintContent(Graphics g, Object content, Rect in, boolean focused) {
		g.setFont(font());
		g.setColor(textColor);
		// The text is left-aligned and uses textColor whether or not the input is focused. The
		// content must be a String.
		g.drawString((String) content, in.x, in.getCenterY() - font().getHeight() / 2, Graphics.TOP | Graphics.LEFT);
	}

	public void paint(Graphics g, Rect r, Component c) {
		super.paint(g, r, c);
		TextInput input = (TextInput) c;
		Rect in = getContentBounds(c);
		// The cursor's x is the width of the text before the cursor index. For example, "abc" with
		// cursor 2 places the line after "ab", and cursor 0 places it at in.x. The component must
		// be a TextInput, and its cursor must lie within the text.
		int x = in.x + font().substringWidth(input.getText(), 0, input.getCursor());
		int top = in.getCenterY() - font().getHeight() / 2;
		g.setColor(cursorColor);
		g.drawLine(x, top, x, top + font().getHeight() - 1);
	}
}
