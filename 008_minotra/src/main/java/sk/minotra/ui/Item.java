package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;

/**
 * Base of every widget: an id, bounds, the skin that paints and measures it and the container
 * holding it. The listener gets activations (type 0) and focus moves (13); the action listener
 * gets one frame tick (type 7) each time the timer has been armed, by setting that listener or by
 * restartTimer.
 */
public abstract class Item {
    private int id;
    private Rect bounds;
    private GameHost skin;
    Scroller parent;
    private EventListener listener;
    private EventListener actionListener;
    private boolean timerArmed;
    private boolean focusable;
    private boolean selectable;
    private Object userData;

    protected Item(GameHost skin, boolean focusable) {
        this.skin = skin;
        this.focusable = focusable;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public GameHost getSkin() {
        return skin;
    }

    public final Scroller getParent() {
        return parent;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /** Ticks (type 7) go to this listener; null stops them. */
    public final void setActionListener(EventListener listener) {
        this.actionListener = listener;
        this.timerArmed = listener != null;
    }

    /** Arms the timer again, so the action listener gets the next frame's tick. */
    public final void restartTimer() {
        timerArmed = true;
    }

    public final Object getUserData() {
        return userData;
    }

    public final void setUserData(Object userData) {
        this.userData = userData;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public final boolean isSelectable() {
        return selectable;
    }

    /** A selectable item is painted and hit against its own bounds, even outside its container. */
    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether the container has this item focused (or, in a list, selected). */
    public final boolean isHighlighted() {
        return parent != null && parent.getFocused() == this;
    }

    /** Offers a key; type 0 is a press, 1 a release. Returns whether it was used. */
    public boolean handleKey(short type, int keyCode, int action) {
        return false;
    }

    /** A tap: a focusable item takes the focus, then the item is activated. */
    public void pointerReleased(int x, int y) {
        if (focusable && parent != null) {
            parent.focus(this);
        }
        fire((short) 0);
    }

    /** Whether a tap at x, y is for this item: it is inside and someone listens or it can focus. */
    boolean hits(int x, int y) {
        return bounds != null && bounds.contains(x, y) && (listener != null || focusable);
    }

    protected final void fire(short type) {
        if (listener != null) {
            listener.onEvent(new Event(this, type));
        }
    }

    /** Called once per frame while this item is the top of the stack. */
    public void update() {
        if (timerArmed && actionListener != null) {
            timerArmed = false;
            actionListener.onEvent(new Event(this, (short) 7));
        }
    }

    public void paint(Graphics g) {
        if (skin != null && bounds != null) {
            skin.paint(g, this);
        }
    }
}
