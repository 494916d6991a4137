package sk.minotra.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of items seen through a viewport. The viewport is in the items' coordinates; they are
 * painted shifted by the scroll offset and clipped to the viewport. With selection enabled, UP/DOWN
 * (LEFT/RIGHT once laid out horizontally) move the selection, wrapping, and send 13; FIRE or a tap
 * on an item sends 0, the list being the source. Without selection the keys scroll the text.
 */
public class MenuList extends Container {
	private boolean selection;
	private boolean horizontal;
	private Rect viewport = new Rect(0, 0, 0, 0);
	private int offsetX;
	private int offsetY;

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

	/** Moves the viewport, and the offset with it, until the item lies inside. */
	private void show(Component c) {
		if (c == null || c.getBounds() == null)
			return;
		Rect b = c.getBounds();
		int dx = b.x < viewport.x ? b.x - viewport.x : Math.max(0, b.getRight() - viewport.getRight());
		int dy = b.y < viewport.y ? b.y - viewport.y : Math.max(0, b.getBottom() - viewport.getBottom());
		viewport.x += dx;
		viewport.y += dy;
		offsetX -= dx;
		offsetY -= dy;
	}

	/** Scrolls the text by 10 pixels, no further than its first and last line. */
	private void scroll(int d) {
		int top = viewport.y;
		int bottom = viewport.getBottom();
		for (int i = 0; i < children.size(); i++) {
			Rect b = ((Component) children.elementAt(i)).getBounds();
			top = Math.min(top, b.y);
			bottom = Math.max(bottom, b.getBottom());
		}
		int dy = d > 0 ? Math.min(10, bottom - viewport.getBottom()) : Math.max(-10, top - viewport.y);
		viewport.y += dy;
		offsetY -= dy;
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
		Component c = viewport.contains(x, y) ? childAt(x, y) : null;
		if (c != null && selection) {
			if (c != getFocused()) {
				setFocused(c);
				fireEvent(getListener(), (short) 13);
			}
			fireEvent(getListener(), (short) 0);
		}
	}

	protected void paintChildren(Graphics g, Rect clip) {
		Rect window = clip.intersect(new Rect(viewport.x + offsetX, viewport.y + offsetY, viewport.width, viewport.height));
		if (window != null) {
			g.translate(offsetX, offsetY);
			super.paintChildren(g, new Rect(window.x - offsetX, window.y - offsetY, window.width, window.height));
			g.translate(-offsetX, -offsetY);
		}
	}
}
