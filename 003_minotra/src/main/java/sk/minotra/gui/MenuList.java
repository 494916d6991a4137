package sk.minotra.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of items seen through a viewport. setScrollOffset moves the whole list (its bounds and
 * viewport stay in the list's own coordinates); scrolling moves the items inside the viewport, which
 * clips them. With selection enabled, UP/DOWN (LEFT/RIGHT once laid out horizontally) move the
 * selection, wrapping, and send 13; FIRE or a tap on an item sends 0, the list being the source.
 * Without selection the keys scroll the text.
 */
public class MenuList extends Container {
	private boolean selection;
	private boolean horizontal;
	private Rect viewport = new Rect(0, 0, 0, 0);
	private int offsetX;
	private int offsetY;
	private int scrollX;
	private int scrollY;

	public MenuList(Style style, Graphics graphics) {
		super(style, graphics);
	}

	public final void enableSelection() {
		selection = true;
	}

	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		viewport = getSkin().getContentBounds(this);
		offsetX = 0;
		offsetY = 0;
		scrollX = 0;
		scrollY = 0;
	}

	public final Rect getViewport() {
		return viewport;
	}

	public final void setScrollOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public final void updateLayout() {
		horizontal = false;
		show(getFocused());
	}

	public final void updateHorizontalLayout() {
		horizontal = true;
		show(getFocused());
	}

	public final Component getSelectedItem() {
		return getFocused();
	}

	public final void setSelectedItem(Component c) {
		setFocused(c);
		show(c);
	}

	public final void selectNext() {
		step(1);
	}

	public final void selectPrevious() {
		step(-1);
	}

	private void step(int d) {
		int n = children.size();
		if (n > 0) {
			setSelectedItem((Component) children.elementAt((children.indexOf(getFocused()) + d + n) % n));
			fireEvent(getListener(), (short) 13);
		}
	}

	/** Scrolls until the item lies inside the viewport. */
	private void show(Component c) {
		if (c == null || c.getBounds() == null)
			return;
		Rect b = c.getBounds();
		if (b.x - scrollX < viewport.x) {
			scrollX = b.x - viewport.x;
		} else if (b.getRight() - scrollX > viewport.getRight()) {
			scrollX = b.getRight() - viewport.getRight();
		}
		if (b.y - scrollY < viewport.y) {
			scrollY = b.y - viewport.y;
		} else if (b.getBottom() - scrollY > viewport.getBottom()) {
			scrollY = b.getBottom() - viewport.getBottom();
		}
	}

	/** Scrolls the text by 10 pixels, no further than its first and last line. */
	private void scroll(int d) {
		int top = viewport.y + scrollY;
		int bottom = viewport.getBottom() + scrollY;
		for (int i = 0; i < children.size(); i++) {
			Rect b = ((Component) children.elementAt(i)).getBounds();
			top = Math.min(top, b.y);
			bottom = Math.max(bottom, b.getBottom());
		}
		scrollY += d > 0 ? Math.min(10, bottom - viewport.getBottom() - scrollY) : Math.max(-10, top - viewport.y - scrollY);
	}

	public boolean handleKey(short type, int keyCode, int action) {
		if (type != 0)
			return false;
		int back = horizontal ? Canvas.LEFT : Canvas.UP;
		int forward = horizontal ? Canvas.RIGHT : Canvas.DOWN;
		if (action == back || action == forward) {
			if (selection) {
				step(action == forward ? 1 : -1);
			} else {
				scroll(action == forward ? 1 : -1);
			}
			return true;
		}
		if (action == Canvas.FIRE && selection) {
			fireEvent(getListener(), (short) 0);
			return true;
		}
		return false;
	}

	public void pointerPressed(int x, int y) {
		x -= offsetX;
		y -= offsetY;
		Component c = viewport.contains(x, y) ? childAt(x + scrollX, y + scrollY) : null;
		if (c != null && selection) {
			if (c != getFocused()) {
				setFocused(c);
				fireEvent(getListener(), (short) 13);
			}
			fireEvent(getListener(), (short) 0);
		}
	}

	public void paint(Graphics g, Rect clip) {
		g.translate(offsetX, offsetY);
		super.paint(g, new Rect(clip.x - offsetX, clip.y - offsetY, clip.width, clip.height));
		g.translate(-offsetX, -offsetY);
	}

	protected void paintChildren(Graphics g, Rect clip) {
		Rect window = clip.intersect(viewport);
		if (window != null) {
			g.translate(-scrollX, -scrollY);
			super.paintChildren(g, new Rect(window.x + scrollX, window.y + scrollY, window.width, window.height));
			g.translate(scrollX, scrollY);
		}
	}
}
