package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A column of rows. UP and DOWN move the focus over the focusable rows (around the ends when
 * wrapping), scrolling the rows so the focused one is seen; a menu without focusable rows
 * scrolls its rows instead. FIRE sends event 0 to the listener; a focus change sends 13.
 */
public class Menu extends Group {
	private boolean wrapping = false;

	/** Height of all rows, stacked from the top of the menu. */
	private int contentHeight = 0;

	/** How far the rows are scrolled up. */
	private int scroll = 0;

	public Menu(Renderer host, Graphics graphics) {
		super(host, graphics);
	}

	public final void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
	}

	/**
	 * Adds a row under the last one. The label becomes the tag of a new OptionItem, unless it is
	 * a Widget, which is added itself; bounds gives its x (from the menu's left), width and
	 * height. Returns the new OptionItem, or null for a Widget.
	 */
	public final OptionItem addItem(Object label, Rect bounds, int id, boolean focusable, boolean unused) {
		Widget row;
		OptionItem item = null;
		if (label instanceof Widget) {
			row = (Widget) label;
		} else {
			row = item = new OptionItem(getHost(), focusable);
			item.setTag(label);
		}
		row.setId(id);
		row.setBounds(new Rect(getBounds().x + bounds.x, getBounds().y + contentHeight - scroll, bounds.width, bounds.height));
		contentHeight += bounds.height;
		add(row);
		return item;
	}

	public final Widget getSelectedItem() {
		return getFocused();
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		if (type != 0) {
			return false;
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			int step = action == Canvas.UP ? -1 : 1;
			if (getFocused() == null) {
				scrollBy(step * (children.isEmpty() ? 0 : ((Widget) children.elementAt(0)).getBounds().height));
				return true;
			}
			int n = children.size();
			int i = children.indexOf(getFocused());
			for (int k = 1; k < n; k++) {
				int j = i + step * k;
				if (wrapping) {
					j = (j + n) % n;
				} else if (j < 0 || j >= n) {
					break;
				}
				Widget w = (Widget) children.elementAt(j);
				if (w.isFocusable()) {
					focus(w);
					showFocused();
					break;
				}
			}
			return true;
		}
		if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
			if (getFocused() != null) {
				sendEvent(getListener(), (short) 0);
			}
			return true;
		}
		return false;
	}

	/** Scrolls so that the focused row lies inside the menu. */
	private void showFocused() {
		Rect r = getFocused().getBounds();
		if (r.y < getBounds().y) {
			scrollBy(r.y - getBounds().y);
		} else if (r.bottom() > getBounds().bottom()) {
			scrollBy(r.bottom() - getBounds().bottom());
		}
	}

	/** Moves the rows up by dy (down when negative), within the rows' height. */
	private void scrollBy(int dy) {
		int max = Math.max(0, contentHeight - getBounds().height);
		int to = Math.max(0, Math.min(max, scroll + dy));
		dy = to - scroll;
		if (dy == 0) {
			return;
		}
		scroll = to;
		synchronized (children) {
			for (int i = 0; i < children.size(); i++) {
				((Widget) children.elementAt(i)).getBounds().y -= dy;
			}
		}
		invalidate();
	}
}
