/*
 * Implements the high-score screen's AppContext as one object that paints list, text-block and
 * list-row widgets itself and passes other widget kinds to renderers given through the setters.
 * The screen, list and text getters return this object, so calls for those widgets come back to
 * getArea, getMinSize and paintItem, which choose a branch by the widget's class. Colours, spacing
 * and the delegate renderers start as 0 or null and must be set before any layout or paint that
 * reaches them.
 */
package sk.minotra.net.task.painter;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.net.task.context.AppContext;
import sk.minotra.online.net.Account;
import sk.minotra.ui.KeyButton;
import sk.minotra.ui.Layer2;
import sk.minotra.ui.ListItem;
import sk.minotra.ui.ListWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.TextBlock;
import sk.minotra.ui.Widget;
import sk.minotra.ui.editor.display.Display;

/**
 * The renderers of the high-score screen. Its panel, score list and texts are painted here: the
 * panel through the border renderer, the list on the background colour, each score row as rank,
 * name and score (the focused row on the border colour), a gap row as "...", and texts in black.
 * Labels and buttons go to the label painters, fields to the edit painter, the spinner to the
 * arrow painter, dialogs and the keyboard's panel to the renderer.
 */
public final class ListPainter implements AppContext {
	private Font font;
	/**
	 * The colours go straight to Graphics.setColor as 0xRRGGBB values; spacing is extra pixels
	 * added to every row's height.
	 */
	private int background, border, text, shadow, spacing;
	private Renderer renderer, borderRenderer, focusPainter, normalPainter, editPainter, arrowPainter;

	public ListPainter(Font font) {
		this.font = font;
	}

	public void setBackgroundColor(int color) {
		background = color;
	}

	public void setBorderColor(int color) {
		border = color;
	}

	public void setTextColor(int color) {
		text = color;
	}

	public void setShadowColor(int color) {
		shadow = color;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public void setBorderRenderer(Renderer renderer) {
		borderRenderer = renderer;
	}

	public void setFocusPainter(Renderer painter) {
		focusPainter = painter;
	}

	public void setNormalPainter(Renderer painter) {
		normalPainter = painter;
	}

	public void setEditPainter(Renderer painter) {
		editPainter = painter;
	}

	public void setArrowPainter(Renderer painter) {
		arrowPainter = painter;
	}

	public Renderer getScreenRenderer() {
		return this;
	}

	public Renderer getLabelRenderer() {
		return normalPainter;
	}

	public Renderer getButtonRenderer() {
		return focusPainter;
	}

	public Renderer getListRenderer() {
		return this;
	}

	public Renderer getTextRenderer() {
		return this;
	}

	public Renderer getDialogRenderer() {
		return renderer;
	}

	public Renderer getFieldRenderer() {
		return editPainter;
	}

	public Renderer getSpinnerRenderer() {
		return arrowPainter;
	}

	/**
	 * A new Display is built on each call from the current renderers, so setters called later do
	 * not change a Display already returned.
	 */
	public Display getEditorRenderer() {
		return new Display(renderer, normalPainter, editPainter);
	}

	public Font getFont() {
		return font;
	}

	public int getFontSize() {
		return font.getSize();
	}

	/**
	 * Every row gets the same height whatever the item: for example, font height 14, the fixed 4
	 * px padding and spacing 2 give 20.
	 */
	public int getItemHeight(ListItem item) {
		return font.getHeight() + 4 + spacing;
	}

	public short getTransitionTicks(Widget widget) {
		return 0;
	}

	/**
	 * Only a Layer2 panel asks the border renderer for its area. Any other widget gets a new Rect
	 * built from its bounds, so changing the result does not move the widget.
	 */
	public Rect getArea(Widget widget) {
		if (widget instanceof Layer2) {
			return borderRenderer.getArea(widget);
		}
		return new Rect(widget.getBounds());
	}

	public Rect getMinSize(Widget widget) {
		if (widget instanceof KeyButton) {
			return normalPainter.getMinSize(widget);
		}
		if (widget instanceof Layer2) {
			return borderRenderer.getMinSize(widget);
		}
		if (widget instanceof TextBlock) {
			String[] lines = lines(((TextBlock) widget).getText());
			int width = 0;
			for (int i = 0; i < lines.length; i++) {
				width = Math.max(width, font.stringWidth(lines[i]));
			}
			return new Rect(0, 0, width, lines.length * font.getHeight());
		}
		return new Rect(widget.getBounds());
	}

	public void paintItem(Graphics g, Rect clip, Widget widget) {
		Rect r = widget.getBounds();
		// Layer2 returns before the clip and font are set, leaving both to the border renderer.
		if (widget instanceof Layer2) {
			borderRenderer.paintItem(g, clip, widget);
			return;
		}
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		g.setFont(font);
		if (widget instanceof ListWidget) {
			g.setColor(background);
			g.fillRect(r.x, r.y, r.width, r.height);
		} else if (widget instanceof TextBlock) {
			String[] lines = lines(((TextBlock) widget).getText());
			// Text blocks are drawn in black rather than the text colour, with no background fill,
			// each line centred and one font height below the last.
			g.setColor(0);
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], r.centerX(), r.y + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
			}
		} else if (widget instanceof ListItem) {
			// A row's tag is cast to Account, and a null tag marks a gap row.
			Account a = (Account) widget.getTag();
			// Places the text's top half a font height above the row's centre, which centres it
			// vertically: a centre of 50 with font height 12 gives 44.
			int y = r.centerY() - font.getHeight() / 2;
			g.setColor(background);
			if (widget.isFocusPath()) {
				g.setColor(border);
			}
			g.fillRect(r.x, r.y, r.width, r.height);
			if (a == null) {
				drawShadowed(g, "...", r.centerX(), y, Graphics.HCENTER);
			} else {
				drawShadowed(g, a.rank + ".", r.x + 2, y, Graphics.LEFT);
				// The name starts after the width of "000.", so names line up for ranks of up to
				// three digits.
				drawShadowed(g, a.name, r.x + 2 + font.stringWidth("000."), y, Graphics.LEFT);
				drawShadowed(g, "" + a.score, r.x + r.width - 2, y, Graphics.RIGHT);
			}
		}
	}

	/**
	 * The shadow is drawn first, one pixel down and right, so the text drawn over it leaves the
	 * shadow showing only at that offset.
	 */
	private void drawShadowed(Graphics g, String s, int x, int y, int anchor) {
		g.setColor(shadow);
		g.drawString(s, x + 1, y + 1, Graphics.TOP | anchor);
		g.setColor(text);
		g.drawString(s, x, y, Graphics.TOP | anchor);
	}

	/**
	 * Counts the newlines to size the array, then cuts off one line per pass: "a\n\nb" gives "a",
	 * "" and "b"; a trailing newline adds an empty last line.
	 */
	private static String[] lines(String s) {
		int n = 1;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				n++;
			}
		}
		String[] lines = new String[n];
		for (int i = 0; i < n; i++) {
			int end = s.indexOf('\n');
			lines[i] = end < 0 ? s : s.substring(0, end);
			s = end < 0 ? "" : s.substring(end + 1);
		}
		return lines;
	}
}
