package sk.minotra.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.event.ActionEvent;
import sk.minotra.gui.event.ActionListener;
import sk.minotra.gui.event.Event;
import sk.minotra.gui.event.EventListener;

/**
 * Base of every widget: id, kind (type), bounds, painter and the listener slots. Activation (FIRE on
 * the focused widget, a tap, a soft key) sends code 0 to the listener and the action listener; each
 * frame the top screen's widgets send code 7 to their tick listeners.
 */
public class Component {
	private int id;
	private int type;
	private Rect bounds;
	Container parent;
	private final Painter painter;
	private boolean focusable;
	private Object data;
	private EventListener listener;
	private EventListener tickListener;
	private ActionListener actionListener;
	private ActionListener tickAction;

	public Component(Painter painter) {
		this.painter = painter;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	/** The widget's kind; screens tell their own widgets apart by it. */
	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final Object getData() {
		return data;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public final Container getParent() {
		return parent;
	}

	public final Painter getPainter() {
		return painter;
	}

	public final Style getSkin() {
		return (Style) painter;
	}

	public final Style getStyle() {
		return (Style) painter;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public final void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public final boolean isFocused() {
		return parent != null && parent.getFocused() == this;
	}

	public void setListener(EventListener listener) {
		this.listener = listener;
	}

	public EventListener getListener() {
		return listener;
	}

	/** Same as setListener: callers detach a screen with it before popping it. */
	public final void replaceListener(EventListener listener) {
		setListener(listener);
	}

	public final void setHandler(EventListener listener) {
		setListener(listener);
	}

	public final void setTickListener(EventListener listener) {
		tickListener = listener;
	}

	public final void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	public final ActionListener getAction() {
		return actionListener;
	}

	/** The tick listener in action form. */
	public final void setEventListener(ActionListener listener) {
		tickAction = listener;
	}

	protected final void fireEvent(EventListener l, short code) {
		if (l != null)
			l.handleEvent(new Event(this, code));
	}

	protected final void fireAction(ActionListener l, short code) {
		if (l != null)
			l.actionPerformed(new ActionEvent(this, code));
	}

	public void activate() {
		fireEvent(listener, (short) 0);
		fireAction(actionListener, (short) 0);
	}

	/** type 0 press, 1 release; action is the key's game action. */
	public boolean handleKey(short type, int keyCode, int action) {
		if (type == 0 && action == Canvas.FIRE) {
			activate();
			return true;
		}
		return false;
	}

	public void pointerPressed(int x, int y) {
		if (focusable && parent != null)
			parent.setFocused(this);
		activate();
	}

	public void tick() {
		fireEvent(tickListener, (short) 7);
		fireAction(tickAction, (short) 7);
	}

	public void paint(Graphics g, Rect clip) {
		Rect r;
		if (painter != null && bounds != null && (r = clip.intersect(painter.getRect(this))) != null)
			painter.paint(g, r, this);
	}

	/**
	 * The canvas paints every screen each frame, so refresh, repaint and resume have nothing left to
	 * do.
	 */
	public final void refresh() {
	}

	public final void repaint() {
	}

	public final void resume() {
	}
}
