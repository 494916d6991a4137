package sk.minotra.ui.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.Widget;

/**
 * Breaks a text into rows that fit a width, at spaces and at "\n" (a word wider than the width
 * gets a row of its own). Each row is a TextLabel at x 0, as wide as the width and one line
 * high, which this wrapper paints in black.
 */
public class WordWrapper implements Renderer {
	protected Font font = Font.getDefaultFont();
	protected int anchor = Graphics.TOP | Graphics.LEFT;

	public final Vector wrap(char[] text, int width) {
		Vector rows = new Vector();
		StringBuffer line = new StringBuffer();
		int i = 0;
		while (i < text.length) {
			if (text[i] == '[') {
				int end = i + 1;
				while (end < text.length && text[end] != ']') {
					end++;
				}
				if (end < text.length && tag(new String(text, i + 1, end - i - 1))) {
					i = end + 1;
					continue;
				}
			}
			if (text[i] == '\n') {
				addRow(rows, line, width);
				line.setLength(0);
				i++;
				continue;
			}
			if (text[i] == ' ') {
				i++;
				continue;
			}
			int end = i;
			while (end < text.length && text[end] != ' ' && text[end] != '\n') {
				end++;
			}
			String word = new String(text, i, end - i);
			if (line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width) {
				addRow(rows, line, width);
				line.setLength(0);
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
			i = end;
		}
		if (line.length() > 0) {
			addRow(rows, line, width);
		}
		return rows;
	}

	/** Takes a [..] tag of the text; false leaves it in the text. */
	protected boolean tag(String tag) {
		return false;
	}

	private void addRow(Vector rows, StringBuffer line, int width) {
		TextLabel row = new TextLabel(this, line.toString());
		row.setBounds(new Rect(0, 0, width, font.getHeight()));
		rows.addElement(row);
	}

	public short getTransitionTicks(Widget widget) {
		return 0;
	}

	public Rect getArea(Widget widget) {
		return widget.getBounds();
	}

	public void paintItem(Graphics g, Rect clip, Widget widget) {
		Rect r = widget.getBounds();
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		g.setFont(font);
		g.setColor(0);
		int x = (anchor & Graphics.HCENTER) != 0 ? r.centerX() : ((anchor & Graphics.RIGHT) != 0 ? r.x + r.width : r.x);
		g.drawString(((TextLabel) widget).getText(), x, r.y, Graphics.TOP | (anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)));
	}

	public Rect getMinSize(Widget widget) {
		return new Rect(0, 0, widget.getBounds().width, font.getHeight());
	}
}
