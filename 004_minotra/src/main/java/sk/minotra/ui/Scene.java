package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.event.GameListener;

/**
 * A layer of the screen: its renderer paints its own bounds, then its visible elements in the
 * order they were added, none clipped to the scene. It routes keys to the top entity, then to the
 * focused one, and taps to the last added element under the pointer. Written after 011's Group
 * and Layer2.
 */
public class Scene extends Element {
	final Graphics graphics;
	private final Vector entities = new Vector();
	Element focus;
	private Element top;
	private GameListener stateListener;
	private int ticks;

	/** graphics: where the scene is painted. */
	public Scene(Renderer renderer, Graphics graphics) {
		super(renderer, false);
		this.graphics = graphics;
	}

	/** Receives the scene's own state: 1 and 2 when its show starts and ends, then 7 each frame. */
	public void setStateListener(GameListener listener) {
		stateListener = listener;
	}

	/** Adds an element on top of the others; the first focusable one takes the focus. */
	public void addEntity(Element e) {
		entities.addElement(e);
		e.parent = this;
		if (focus == null && e.focusable)
			focus = e;
		invalidate();
	}

	/** The first element of the given type, or null. */
	public Element getEntity(int type) {
		for (int i = 0; i < entities.size(); i++) {
			Element e = (Element) entities.elementAt(i);
			if (e.getType() == type)
				return e;
		}
		return null;
	}

	/** Fire and the soft keys act on the focused element. */
	public void setFocus(Element e) {
		focus = e;
		invalidate();
	}

	/** This element sees every key first. */
	public void setTopEntity(Element e) {
		top = e;
	}

	/** Restarts the show, as when the scene is put on the screen. */
	final void show() {
		ticks = 0;
		invalidate();
	}

	/** One frame of the scene's state. */
	final void tick() {
		int transition = getRenderer().getTransitionTicks(this), t = ticks++;
		if (t == 0)
			send(stateListener, 1);
		if (t == transition)
			send(stateListener, 2);
		else if (t > transition)
			send(stateListener, 7);
	}

	final boolean isDirty() {
		for (int i = 0; i < entities.size(); i++)
			if (((Element) entities.elementAt(i)).dirty)
				return true;
		return dirty;
	}

	void paint(Graphics g, HitTester clip) {
		super.paint(g, clip);
		for (int i = 0; i < entities.size(); i++) {
			Element e = (Element) entities.elementAt(i);
			if (e.visible)
				e.paint(g, clip);
			e.dirty = false;
		}
	}

	public boolean onKey(short type, int code, int action) {
		if (top != null && top.onKey(type, code, action))
			return true;
		if (type != 0)
			return false;
		if (action == Canvas.FIRE || code == -6 || code == -7) {
			if (focus != null)
				focus.send(focus.listener, 0);
			return true;
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			moveFocus(action == Canvas.DOWN ? 1 : -1);
			return true;
		}
		return false;
	}

	/** To the next focusable visible element in the given direction, wrapping round. */
	private void moveFocus(int step) {
		int n = entities.size(), i = entities.indexOf(focus);
		for (int k = 1; k <= n; k++) {
			Element e = (Element) entities.elementAt(((i + step * k) % n + n) % n);
			if (e.focusable && e.visible) {
				setFocus(e);
				return;
			}
		}
	}

	/** The last added visible element with a listener under the point, or null. */
	private Element elementAt(int x, int y) {
		for (int i = entities.size() - 1; i >= 0; i--) {
			Element e = (Element) entities.elementAt(i);
			if (e.visible && e.listener != null && e.getRect() != null && e.getRect().contains(x, y))
				return e;
		}
		return null;
	}

	final void pointerPressed(int x, int y) {
		Element e = elementAt(x, y);
		if (e != null)
			e.send(e.listener, 24);
	}

	/** Ends the input (25), then the element under the point, or else the scene, gets the action. */
	final void pointerReleased(int x, int y) {
		send(listener, 25);
		Element e = elementAt(x, y);
		if (e != null) {
			if (e.focusable)
				setFocus(e);
			e.send(e.listener, 0);
		} else if (getRect() != null && getRect().contains(x, y)) {
			send(listener, 0);
		}
	}
}
