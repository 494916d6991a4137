/*
 * Keeps an ordered list of children, one focused child and the Graphics passed in at construction.
 * Focus goes to the first focusable child added and is cleared when that child is removed. Keys
 * reach children only through the focus, and taps reach them through their bounds. Ticks go to the
 * container itself and then to each child. Searches by id or type walk the tree depth-first.
 */
package sk.minotra.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A widget holding others. Keys go to the focused child; a tap goes to the child under it, the
 * last added first. Children paint in the order they were added.
 */
public class Container extends Component {
	protected Vector children = new Vector();
	private Component focused;
	private final Graphics graphics;
	private LayoutListener layoutListener;

	public Container(Painter painter, Graphics graphics) {
		super(painter);
		this.graphics = graphics;
		setFocusable(true);
	}

	public void add(Component c) {
		children.addElement(c);
		c.parent = this;
		// Only the first focusable child takes focus on its own; later additions leave it where it
		// is, and after the focused child is removed the next focusable child added takes it.
		if (focused == null && c.isFocusable())
			focused = c;
	}

	public void remove(Component c) {
		children.removeElement(c);
		c.parent = null;
		// Focus is not moved to another child, so keys are dropped until setFocused or a later add
		// picks one.
		if (focused == c)
			focused = null;
	}

	public final Vector getItems() {
		return children;
	}

	/** Depth-first search by id. */
	public final Component findComponent(int id) {
		for (int i = 0; i < children.size(); i++) {
			Component c = (Component) children.elementAt(i);
			if (c.getId() == id)
				return c;
			// Each child is checked before its subtree, so a container with the id wins over any
			// descendant with the same id.
			if (c instanceof Container && (c = ((Container) c).findComponent(id)) != null)
				return c;
		}
		return null;
	}

	public final Component findById(int id) {
		return findComponent(id);
	}

	/** Depth-first search by type. */
	public final Component findItem(int type) {
		for (int i = 0; i < children.size(); i++) {
			Component c = (Component) children.elementAt(i);
			if (c.getType() == type)
				return c;
			if (c instanceof Container && (c = ((Container) c).findItem(type)) != null)
				return c;
		}
		return null;
	}

	public final Component getLastChild() {
		return children.isEmpty() ? null : (Component) children.lastElement();
	}

	public final Component getFocused() {
		return focused;
	}

	public final void setFocused(Component c) {
		// A component that is not a direct child is ignored, so focus never points outside this
		// container.
		if (children.contains(c))
			focused = c;
	}

	public final Graphics getGraphics() {
		return graphics;
	}

	public final Graphics getInputContext() {
		return graphics;
	}

	public final void setLayoutListener(LayoutListener l) {
		layoutListener = l;
	}

	public final LayoutListener getLayoutListener() {
		return layoutListener;
	}

	public boolean handleKey(short type, int keyCode, int action) {
		return focused != null && focused.handleKey(type, keyCode, action);
	}

	public void pointerPressed(int x, int y) {
		Component c = childAt(x, y);
		if (c != null)
			c.pointerPressed(x, y);
	}

	protected final Component childAt(int x, int y) {
		// Searches from the last child to the first, so the child painted on top gets the tap;
		// children with no bounds are skipped.
		for (int i = children.size() - 1; i >= 0; i--) {
			Component c = (Component) children.elementAt(i);
			if (c.getBounds() != null && c.getBounds().contains(x, y))
				return c;
		}
		return null;
	}

	public void tick() {
		super.tick();
		// Ticks run on a snapshot, so a listener that adds or removes children does not disturb
		// the loop; a child removed during the tick still ticks this frame.
		Component[] all = new Component[children.size()];
		children.copyInto(all);
		for (int i = 0; i < all.length; i++)
			all[i].tick();
	}

	public void paint(Graphics g, Rect clip) {
		// The container's own painter draws first, and its children draw over it.
		super.paint(g, clip);
		paintChildren(g, clip);
	}

	protected void paintChildren(Graphics g, Rect clip) {
		for (int i = 0; i < children.size(); i++)
			((Component) children.elementAt(i)).paint(g, clip);
	}
}
