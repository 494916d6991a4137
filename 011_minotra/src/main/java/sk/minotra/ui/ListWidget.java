package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling column of rows. UP and DOWN move the focus over the focusable rows and scroll it
 * into view; a focus change sends event 13. LEFT and RIGHT send event 16 with the key.
 */
public class ListWidget extends Group {
	/** The first row shown at the top. */
	private int top = 0;

	/** Stands for the rows together: its bounds cover them all. */
	private final ListItem content;

	public ListWidget(Renderer host, Graphics graphics) {
		super(host, graphics);
		content = new ListItem(host, 0, false);
		content.setBounds(new Rect(0, 0, 0, 0));
	}

	/**
	 * Adds a row under the last one: the object becomes the tag of a new ListItem of this style,
	 * unless it is a Widget, which is added itself. bounds gives the row's x (from the list's
	 * left), width and height; a width of 0 takes the rest of the list's.
	 */
	public final void addItem(Object object, Rect bounds, int style, boolean focusable, boolean unused) {
		Widget row;
		if (object instanceof Widget) {
			row = (Widget) object;
		} else {
			row = new ListItem(getHost(), style, focusable);
			row.setTag(object);
		}
		Rect r = new Rect(bounds);
		r.x += getBounds().x;
		row.setBounds(r);
		add(row);
		arrange();
	}

	public final Vector getItems() {
		return children;
	}

	public final void setItemHeight(int index, int height) {
		((Widget) children.elementAt(index)).getBounds().height = height;
		arrange();
	}

	/** Scrolls so that row index is the first one shown. */
	public final void scrollTo(int index) {
		top = Math.max(0, Math.min(index, children.size() - 1));
		arrange();
	}

	public final Widget getContent() {
		return content;
	}

	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		arrange();
	}

	/** Stacks the rows from the list's top, the first shown row at the top. */
	private void arrange() {
		Rect list = getBounds();
		if (list == null) {
			return;
		}
		int y = list.y;
		for (int i = 0; i < top; i++) {
			y -= ((Widget) children.elementAt(i)).getBounds().height;
		}
		content.getBounds().x = list.x;
		content.getBounds().y = y;
		content.getBounds().width = list.width;
		for (int i = 0; i < children.size(); i++) {
			Rect r = ((Widget) children.elementAt(i)).getBounds();
			r.y = y;
			if (r.width == 0 || children.elementAt(i) instanceof ListItem) {
				r.width = list.width - (r.x - list.x);
			}
			y += r.height;
		}
		content.getBounds().height = y - content.getBounds().y;
		invalidate();
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		if (type != 0) {
			return false;
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			int step = action == Canvas.UP ? -1 : 1;
			int i = children.indexOf(getFocused());
			for (int j = i + step; j >= 0 && j < children.size(); j += step) {
				Widget w = (Widget) children.elementAt(j);
				if (w.isFocusable()) {
					focus(w);
					break;
				}
			}
			showFocused(step);
			return true;
		}
		if (action == Canvas.LEFT || action == Canvas.RIGHT) {
			KeyHandler.send(this, (short) 16, keyCode, action);
			return true;
		}
		return false;
	}

	/** Scrolls by rows until the focused row (or, without one, the next row) lies inside the list. */
	private void showFocused(int step) {
		if (getFocused() == null) {
			scrollTo(top + step);
			return;
		}
		int index = children.indexOf(getFocused());
		while (top > index) {
			scrollTo(top - 1);
		}
		while (top < index && getFocused().getBounds().bottom() > getBounds().bottom()) {
			scrollTo(top + 1);
		}
	}
}
