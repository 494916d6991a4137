package sk.minotra.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Container of Widgets. Focus moves along the children and passes to the parent Group when it runs
 * off either end; only a Group with no parent wraps around. Structural changes and focus moves
 * synchronize on the children vector.
 */
public class Group extends Widget {
	/** Child widgets */
	protected Vector children = new Vector();
	
	/** Currently focused child */
	private Widget focused;
	
	/** Area of this group after background has been drawn */
	private Rect clip;
	
	/** Layout manager */
	private Layout layout = null;
	
	/** Set by invalidate(); checked after painting to repaint again if the group was invalidated meanwhile */
	private boolean invalidated;
	
	/** If this group can be focused as a whole? */
	private boolean focusable = true;
	
	/** Graphics context of this widget */
	private Graphics graphics;

	/** First widget in group */
	private Widget first = null;
	/** Last widget in group */
	private Widget last = null;

	public Group(Renderer host, Graphics gc) {
		super(host);
		graphics = gc;
	}
	
	/** Add a Widget to this Group. <em>Caution:</em> This will invalidate the Group if the Widget is visible.
	 * @param widget Widget to be added */
	public final void add(Widget widget) {
		synchronized (children) {
			children.addElement(widget);
			widget.parent = this;
			// Only a group with nothing focused takes focus here, and only for a focusable widget,
			// so a non-focusable one never passes the focus on to the parent.
			if (focused == null && widget.isFocusable()) {
				focusNext();
			}
			if (widget.isVisible()) {
				invalidate();
			}
			// Recomputed after every add and remove, so getFirst/getLast always match the vector's
			// ends and are null when it is empty.
			updateFirstLast();
		}
	}
	
	
	/** Get pointer to children vector */
	public final Vector getChildren() {
		return children;
	}
	
	/** Update variables for the first and last element in the group
	 */
	private void updateFirstLast() {
		synchronized (children) {
			if (children.isEmpty()) {
				first = null;
				last = null;
			} else {
				
				first = (Widget)children.elementAt(0);
				last = (Widget)children.elementAt(children.size()-1);
			}
		}
	}
	
	public final Widget getFirst() {
		return first;
	}
	
	public final Widget getLast() {
		return last;		
	}
	
	/** Remove a Widget from this Group. If the widget is currently focused, the focus will be passed to another one.
	 * <em>Caution:</em> This will invalidate the Group.
	 * @param widget Widget to be removed */
	public final void remove(Widget widget) {
		if (widget == null) {
			return;
		}
		synchronized (children) {
			// Focus has to move before the removal, because focusNext needs indexOf(focused) to
			// find the position to advance from.
			if (focused == widget) {
				// if this widget has the focus, pass it on to any other
				focusNext();
			}
			if (children.removeElement(widget)) {
				widget.parent = null;
				invalidate();
			}
			// If no other child took the focus (focusNext handed it to the parent or found
			// nothing), focused still points at the removed widget, so it is dropped here.
			if (focused == widget) {
				focused = null;
			}
			updateFirstLast();
		}
	}
	
	/** Find a Widget (on this Group or deeper) having the specified id.
	 * @param id specified id of looked up Widget
	 * @return the Widget having the specified id; <code>null</code> if no such Widget found
	 */
	public final Widget findById(int id) {
		synchronized (children) {
			// Depth-first search. A direct child is tested before its own subtree, and earlier
			// siblings' subtrees are searched before later siblings. Ids are plain ints that
			// default to 0, so findById(0) also matches widgets whose id was never set.
			for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
				Widget w = (Widget) e.nextElement();
				if (w.getId() == id) {
					return w;
				}
				if (w instanceof Group) {
					Widget gw = ((Group) w).findById(id);
					if (gw != null) {
						return gw;
					}
				}
			}
		}
		return null;
	}

	/** Give the focus to the next enabled child. If no child can get the focus, this Group also loses it. */
	public final void focusNext() {
		// Kept so that event type 13 and the repaint happen only when the focused child actually
		// changes.
		Widget oldFocus = focused;
		boolean toParent = false;
		passFocus: synchronized (children) {
			// first, if there are no widgets, then this Group can't be focused
			if (children.size() == 0) {
				focused = null;
				if (getParent() instanceof Group) {
					toParent = true;
				}
				break passFocus;
			}
			
			// if some widget had the focus, try to focus the next in line
			int pos;
			// pos is assigned only when focused is non-null. A focused widget that is no longer a
			// child restarts the search from index 0.
			if (focused == null || (pos = children.indexOf(focused)) == -1) {
				// no widget had the focus or the widget with the focus was not valid, 
				// find new one starting with the first child
				focused = findFocusable(0, 1);
				if (focused != oldFocus) {
					sendEvent(getListener(), (short) 13);
					invalidate();
				} else if (focused == null && getParent() instanceof Group) {
					toParent = true;
				}
				break passFocus;
			} 
			
			Widget w = findFocusable(pos + 1, 1);
			if (w == null) {
				// this was the last child, let the parent (if any) focus its next child
				if (getParent() != null) {
					toParent = true;
				} else {
					// no parent
					focused = null;
					
					// focus the first in the group
					focused = findFocusable(0, 1);
					if (focused != oldFocus) {
						sendEvent(getListener(), (short) 13);
						invalidate();
					}
				}
			} else {
				// there was another child
				focused = w;
				if (focused != oldFocus) {
					sendEvent(getListener(), (short) 13);
					invalidate();
				}
			}
		}
		if (toParent) {
			getParent().focusNext();
		}
	}

	/** Explicitly focus the specified Widget. If it's not contained in the group, then nothing happens.
	 * @param widget Widget to be focused
	 */
	public final void focus(Widget widget) {
		Widget oldFocus = focused;
		
		synchronized (children) {
			if (!children.contains(widget)) {
				return;
			}
			
			// If the given widget is not focusable, the next focusable child after it is chosen,
			// or null if there is none.
			focused = findFocusable(children.indexOf(widget), 1);
			
			if (focused != oldFocus) {
				sendEvent(getListener(), (short) 13);
				invalidate();
			}
		}
	}
	
	/** Give the focus to the previous enabled child. If no child can get the focus, this Group also loses it. */
	public final void focusPrevious() {
		Widget oldFocus = focused;
		boolean toParent = false;
		passFocus: synchronized (children) {
			// first, if there are no widgets, then this Group can't be focused
			if (children.size() == 0) {
				focused = null;
				if (getParent() instanceof Group) {
					toParent = true;
				}
				break passFocus;
			}
			
			// if some widget had the focus, try to focus the prev in line
			int pos;
			if (focused == null || (pos = children.indexOf(focused)) == -1) {
				// no widget had the focus or the widget with the focus was not valid, 
				// find new one starting with the last child
				focused = findFocusable(children.size() - 1, -1);
				if (focused != oldFocus) {
					sendEvent(getListener(), (short) 13);
					invalidate();
				} else if (focused == null && getParent() instanceof Group) {
					toParent = true;
				}
				break passFocus;
			} 
			
			// Mirror of focusNext: searches backwards from the current position, and only a
			// parentless group wraps to the last focusable child.
			Widget w = findFocusable(pos - 1, -1);
			if (w == null) {
				// this was the first child, let the parent (if any) focus its previous child
				if (getParent() != null) {
					toParent = true;
				} else {
					// no parent, so focus the last in the group
					focused = null;
					focused = findFocusable(children.size() - 1, -1);
					
					if (focused != oldFocus) {
						sendEvent(getListener(), (short) 13);
						invalidate();
					}
				}
			} else {
				// there was another child
				focused = w;
				if (focused != oldFocus) {
					sendEvent(getListener(), (short) 13);
					invalidate();
				}
			}
		}
		if (toParent) {
			getParent().focusPrevious();
		}
	}
	
	/** Finds a child that can be focused starting from the child with index
	 * start and iterating by step through the children
	 * @param start index of the starting child
	 * @param step step
	 * @return child that can be focused or null
	 */
	private Widget findFocusable(int start, int step) {
		// The loop stops at either end without wrapping, so a start of -1 or size() simply yields
		// null.
		for (int i = start; i >= 0 && i < children.size(); i += step) {
			if (((Widget)children.elementAt(i)).isFocusable()) {
				return (Widget)children.elementAt(i);
			}
		}
		return null;
	}
	
	/** Get child which currently has the focus
	 * @return currently focused Widget; <code>null</code> if no one has
	 */
	public final Widget getFocused() {
		return focused;
	}
	
	/** Moves the Bounds of this group and of all contained Widgets
	 * @param deltax difference in x coordinate
	 * @param deltay difference in y coordinate
	 */
	public final void shift(int deltax, int deltay) {
		synchronized (children) {
			// The group's own bounds must be non-null here. Children with null bounds are skipped,
			// and nested Groups shift themselves recursively.
			getBounds().x += deltax;
			getBounds().y += deltay;
			
			for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
				Widget w;
				if ((w = (Widget)e.nextElement()) instanceof Group) {
					((Group)w).shift(deltax, deltay);					
				} else {
					if (w.getBounds() != null) {
						w.getBounds().x += deltax;
						w.getBounds().y += deltay;
					}
				}
			}
		}
	}
	
	/** Get graphics context of this group */
	public final Graphics getGraphics() {
		return graphics;
	}
	
	public final void invalidate() {
		invalidated = true;
		super.invalidate();
		// The Widget constructor calls setShown(true), which reaches this override before Group's
		// field initializers have run, so children can still be null.
		if (children == null) {
			return;
		}
		
		for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
			// request repaint in all contained widgets
			// recursively makes possible chain of Groups work
			((Widget)e.nextElement()).invalidate();
		}
	}
	
	protected final Rect paint(Graphics g, Rect clip) {
		
		// Cleared before painting, so an invalidate() that happens during this paint is caught
		// below and keeps the group dirty for the next frame.
		invalidated = false;
		// first paint this group's background
		super.paint(g, clip);
		
		// clip to paint only inside the group's area
		this.clip = clip.intersect(getHost().getArea(this));
		
		for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
			Widget w;			
			if (((w = (Widget)e.nextElement()).needsRepaint()) && w.isVisible()) {
				// child needs update and is visible
				// selected ones need to be treated differently
				if (w.isSelected()) {
					// selected ones are drawn against their own bounds
					if (w.paint(g, w.getBounds()) != null) {
						// if painted, add dirty rect
						if (dirtyRect == null) {
							// A new Rect, so the unions below change this group's rectangle and
							// not the child's object.
							dirtyRect = new Rect(w.getDirtyRect());
						} else {
							dirtyRect.union(w.getDirtyRect());
						}
					}
				} else {
					// other children are drawn against the clip of this group
					if (this.clip != null && w.paint(g, this.clip) != null) {
						// if painted, add dirty rect
						if (dirtyRect == null) {
							dirtyRect = new Rect(w.getDirtyRect());
						} else {
							dirtyRect.union(w.getDirtyRect());
						}
					}
				}
			}
			// Every child is marked clean, including hidden ones and ones that were not repainted.
			// An invalidation of a hidden child is therefore dropped.
			w.markClean();
		}
		
		if (invalidated) {
			invalidate();
		}
		
		return dirtyRect;
	}
	
	/**
	 * Children that are Groups answer recursively, so a dirty widget anywhere below makes the
	 * whole chain report true.
	 */
	public final boolean needsRepaint() {
		if (super.needsRepaint()) {
			return true;
		}
		
		for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
			if (((Widget)e.nextElement()).needsRepaint()) {
				return true;
			}
		}
		return false;
	}
	
	protected final void onEnter() {
		notifyState(true);
	}
	
	protected final void update() {
		
		notifyState(false);
	}
	
	public final void notifyState(boolean onEnter) {
		if (!onEnter || (onEnter && isSelected())) {
			super.update();
		}
		
		for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
			// groups are always updated, other widgets only when visible
			// (and, on enter, only when selected)
			Widget w = (Widget)e.nextElement();
			// Group.update() calls notifyState(false), so a nested group updates all of its
			// visible children, not only the selected ones.
			if (w instanceof Group || (w.isVisible() && (!onEnter || (onEnter && w.isSelected())))) {
				w.update();
			}
		}
	}
	
	
	/**
	 * Keys go only to the focused child. Nested Groups forward them further along the focus path.
	 */
	public boolean handleEvent(short type, int keyCode, int action) {
		if (focused != null) {
			return focused.handleEvent(type, keyCode, action);
		}
		return false;
	}

	public final boolean isFocusable() {
		return focusable;
	}

	public final void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public final void pointerReleased(int x, int y) {
		Widget widget = null;
		
		synchronized (children) {
			// Scanned from the end, so the child added last wins where bounds overlap. Edges are
			// compared inclusively. A point outside every child is ignored.
			int i = children.size() - 1;
			while (i >= 0) {
				widget = (Widget)children.elementAt(i);
				if (widget.getBounds() != null) {
					Rect bounds = widget.getBounds();
					if (x >= bounds.x && x <= bounds.getRight() && y >= bounds.y && y <= bounds.getBottom()) {
						break; //this is our widget
					}
				}
				widget = null;
				i--;
			}
		}
		
		// Dispatched outside the lock, so the handler may add or remove children.
		if (widget != null) {
			widget.pointerReleased(x, y);
		}
	}

	/** Get the current Layout */
	public final Layout getLayout() {
		return layout;
	}
	
	/** Set a new Layout
	 * @param layout new Layout */
	public final void setLayout(Layout layout) {
		this.layout = layout;
	}

}
