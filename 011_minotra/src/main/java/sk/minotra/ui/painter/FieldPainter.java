/*
 * Draws an edit field's box, text and cursor in the font given at construction. The colour and
 * length setters take effect on the next paint or size query.
 */
package sk.minotra.ui.painter;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.EditField;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.Widget;

/**
 * Paints an EditField: background, border, the text with its shadow one pixel down and right
 * (a password as stars), and the cursor while the field has the focus. The field is sized for
 * maxLength wide letters.
 */
public final class FieldPainter implements Renderer {
	private final Font font;
	private int background = 0xFFFFFF, text = 0, border = 0, cursor = 0, shadow = 0;
	private int maxLength = 10;

	public FieldPainter(Font font) {
		this.font = font;
	}

	public void setBackgroundColor(int color) {
		background = color;
	}

	public void setTextColor(int color) {
		text = color;
	}

	public void setBorderColor(int color) {
		border = color;
	}

	public void setCursorColor(int color) {
		cursor = color;
	}

	public void setShadowColor(int color) {
		shadow = color;
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	public short getTransitionTicks(Widget widget) {
		return 0;
	}

	public Rect getArea(Widget widget) {
		return widget.getBounds();
	}

	public void paintItem(Graphics g, Rect clip, Widget widget) {
		EditField field = (EditField) widget;
		Rect r = field.getBounds();
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		g.setFont(font);
		g.setColor(background);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(border);
		// drawRect covers width + 1 pixels, so one less keeps the border on the field's last
		// pixels.
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

		String s = field.getText();
		if (field.getMode() == 2) {
			// Mode 2 shows one star per letter, capped at the 26 stars in the literal so that
			// substring stays in range.
			s = "**************************".substring(0, Math.min(26, s.length()));
		}
		// The text top that centres one font line vertically; the cursor line starts here too.
		int y = r.centerY() - font.getHeight() / 2;
		g.setColor(shadow);
		g.drawString(s, r.x + 4, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(text);
		g.drawString(s, r.x + 3, y, Graphics.TOP | Graphics.LEFT);

		if (field.isFocusPath()) {
			int x = field.getCursorBounds().getX() + 1;
			g.setColor(cursor);
			g.drawLine(x, y, x, y + font.getHeight());
		}
	}

	public Rect getMinSize(Widget widget) {
		// Room for maxLength of the widest letters plus 8 pixels of padding, and one line plus 6.
		// With 10 letters of width 7 and height 12, that is 78 by 18.
		return new Rect(0, 0, maxLength * font.charWidth('W') + 8, font.getHeight() + 6);
	}
}
