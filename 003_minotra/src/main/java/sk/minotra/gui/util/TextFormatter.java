package sk.minotra.gui.util;

import java.util.Vector;

import sk.minotra.gui.Rect;
import sk.minotra.gui.Style;
import sk.minotra.gui.TextItem;

/**
 * Breaks a text into lines that fit a width, measured with the style's font: words wrap at spaces,
 * '\n' breaks a line. Each line is a TextItem of its measured size, left-aligned, one under the other
 * with the line spacing between.
 */
public final class TextFormatter {
	private int lineSpacing;
	private Style style;

	public void setLineSpacing(int spacing) {
		lineSpacing = spacing;
	}

	/** The first style added is the one the text is set in. */
	public void addStyle(String tag, Style style) {
		if (this.style == null)
			this.style = style;
	}

	public Vector format(String text, Rect area) {
		Vector lines = new Vector();
		int y = area.y;
		String line = "";
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '\n';
			if (c != ' ' && c != '\n')
				continue;
			String word = text.substring(start, i);
			start = i + 1;
			String longer = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && measure(longer).width > area.width) {
				y = addLine(lines, line, area.x, y);
				line = word;
			} else {
				line = longer;
			}
			if (c == '\n') {
				y = addLine(lines, line, area.x, y);
				line = "";
			}
		}
		return lines;
	}

	private Rect measure(String s) {
		TextItem item = new TextItem(style);
		item.setText(s);
		return style.getPreferredBounds(item);
	}

	private int addLine(Vector lines, String s, int x, int y) {
		TextItem item = new TextItem(style);
		item.setText(s);
		Rect size = style.getPreferredBounds(item);
		item.setBounds(new Rect(x, y, size.width, size.height));
		lines.addElement(item);
		return y + size.height + lineSpacing;
	}
}
