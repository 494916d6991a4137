package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.Listener;

/**
 * Base of all UI elements. It holds a dirty flag for painting and a show/hide state machine
 * advanced once per frame by update(); events are sent only when a state listener is set.
 */
public abstract class Widget {
	/** Area that this Widget falls to  */
	private Rect bounds;
	
	/** Rendering host of the Widget */
	private Renderer host;
	
	/** Action listener */
	private Listener listener;

	/** Listener for widget's state */
	private Listener stateListener;

	/** Constant saying how many ticks should a widget render itself */
	private short showTicks = 1;

	/** Constant saying how many ticks should a widget hide itself */
	private short hideTicks = 1;

	/** Current tick */
	private short tick = 1;

	/** Visibility state */
	private short state = 0;
	
	/** If this widget should currently be rendered. */
	private boolean shown = false;
	
	/** Boolean indicating that this Widget has changed and need to be repainted */
	private boolean dirty = true;
	
	/** Tag of this widget */
	private Object tag = null;
	private int id; // used when finding widgets
	
	/** Selection marker; selected widgets are painted against their own bounds */
	private boolean selected;
	
	/** Event object for sending interactions */
	private Event event;

	/** Construct a new Widget and register its host */
	public Widget(Renderer hostReference) {
		this.host = hostReference;
		// One Event object is reused, so every send overwrites its type and coordinates.
		event = new Event(this, (short) 0);
		// This starts the widget as shown and calls the overridable invalidate() before any
		// subclass fields are initialized.
		setShown(true);
	}

	/** Parent group */
	protected Group parent = null;
	
	public final Group getParent() {
		return parent;
	}
	
	/** Get bounds of this Widget
	 * @return Rect bounds
	 * @see Rect */
	public final Rect getBounds() {
		return bounds;
	}
	
	/** Set bounds of this Widget */
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}
	
	/** Get tag of this Widget */
	public final Object getTag() {
		return tag;
	}
	
	/** Set tag of this Widget  */
	public final void setTag(Object tag) {
		this.tag = tag;
	}
	
	/** Get id of this Widget */
	public final int getId() {
		return id;
	}
	
	/** Set id of this Widget
	 * @param id the id
	 */
	public final void setId(int id) {
		this.id = id;
	}
	
	/** Get if this Widget is selected */
	public final boolean isSelected() {
		return selected;
	}
	
	/** Mark this Widget as selected (the argument is ignored)
	 * @param f selection flag
	 */
	public final void setSelected(boolean f) {
		selected = true;
	}
	
	/** Set an Action listener
	 * @param listener Listener used to receive these events
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Set an Action listener, as setListener does */
	public void setTarget(Listener listener) {
		setListener(listener);
	}

	/** Set a listener for being notified about the current state of this Widget
	 * @param listener Listener used to receive these events
	 */
	public void setStateListener(Listener listener) {
		stateListener = listener;
		// The host must be set. Changing the listener restarts the state at tick 1.
		showTicks = host.getTransitionTicks(this);
		hideTicks = host.getTransitionTicks(this);
		updateState();
	}
	
	/** @return the action listener */
	public Listener getListener() {
		return listener;
	}
	
	/** @return the state listener */
	public Listener getStateListener() {
		return stateListener;
	}

	/** Get the host that we use for various Services, like Rendering */
	public final Renderer getHost() {
		return host;
	}

	/** If this Widget lies on the focus path up to the root Group */
	public final boolean isFocusPath() {
		// a Widget without a parent is not on any focus path
		if (parent == null) {
			return false;
		}
		
		// Returns true only if every ancestor's focused child is the link below it. The root
		// itself needs no focus.
		Widget current = this;
		while (true){
			// if no more parents, then we are done
			// only the root Group can have a null parent
			if (current.parent == null) {
				break;
			}
			// if current's parent says that we don't have the focus, then just return here
			if (current.parent.getFocused() != current) {
				return false;
			}
			// ok, current has the focus, reassign it to it's parent group and continue
			current = current.parent;
		}
		
		return true;
	}
	
	/** Request repaint of this widget */
	public void invalidate() {
		dirty = true;
	}
	
	/** Mark this widget as clean */
	public final void markClean() {
		dirty = false;
	}
	
	/** If this widget needs repaint */
	public boolean needsRepaint() {
		return dirty;
	}
	
	/** Paint the widget through its host
	 * @param g Graphics to be drawn on
	 * @param clip the clipping Rectangle
	 * @return Rect the rectangle that has been painted
	 */ 
	protected Rect paint(Graphics g, Rect clip) {
		// reset so that we can easily tell later what we painted
		dirtyRect = null;
		
		// nothing to paint if not dirty
		if (!dirty) {
			return null;
		} else {
			dirty = false;
			// If the bounds fall outside the clip, nothing is painted, yet dirty stays cleared
			// until the next invalidate().
			dirtyRect = clip.intersect(bounds);
			if (dirtyRect != null) {
				// if it makes sense to paint the widget, do it
				host.paintItem(g, dirtyRect, this);
			}			
			return dirtyRect;
		}
	}
	
	/** Rectangle painted by last paint()
	 * @return region painted in last paint
	 * @see #paint(Graphics, Rect)
	 */
	public final Rect getDirtyRect() {
		return dirtyRect;
	}
	
	/** Rectangle painted by last paint */
	protected Rect dirtyRect = null;
	
	/** Send an action event from a specific widget
	 * @param listener the notified Listener
	 * @param type type of the event
	 */
	protected final void sendEvent(Listener listener, short type) {
		// -1, -1 marks an event without a position.
		sendEvent(listener, type, -1, -1);
	}
	
	/** Send an action event with coordinates from a specific widget
	 * @param listener the notified Listener
	 * @param type type of the event
	 * @param the x coordinate of the event
	 * @param the y coordinate of the event
	 */
	protected final void sendEvent(Listener listener, short type, int x, int y) {
		if (listener == null) {
			return;
		}
		event.setType(type);
		event.setY(y);
		event.setX(x);

		// let explicitly set listener handle the event
		try {
			// Exceptions from the listener are swallowed, so they never reach rendering or focus
			// handling.
			listener.handleEvent(event);
		} catch (Exception e) {
		}
	}

	/** Whether to display this Widget.
	 * Call this method if you want the widget to show/hide */
	public final void setShown(boolean visible) {
		// Repeating the same value is a no-op and does not restart a running transition.
		if (this.shown == visible) {
			return;
		}
		this.shown = visible;
		invalidate();
		updateState();
	}
	
	/** Refresh state constants according to the state listener */
	private void updateState() {
		// first set the state accordingly...
		state = stateListener == null ? (short)0 : (shown ? (short)1 : (short)2);
		// ...then clear ticks
		tick = 1;
	}
	
	/** Whether this Widget should be updated and repainted */
	public final boolean isVisible() {
		// A hiding widget stays visible while its hide lasts more than one tick. With hideTicks =
		// 1 it disappears as soon as setShown(false) is called.
		return shown || (state == 2 && hideTicks > 1);
	}
	
	/** Get the state of this Widget */
	public final short getState() {
		return state;
	}
	
	/** Get the tick of this Widget's state */
	public final short getTick() {
		return tick;
	}
	
	/** Process an input event - needs to be handled by a specific Widget.
	 * @return whether the event was handled
	 */
	public abstract boolean handleEvent(short type, int keyCode, int action);
	
	/** Specifies if this Widget can be focused */
	public abstract boolean isFocusable();
	
	/** called every frame, updates this widget's states for processing state listeners, etc */
	protected void update() {
		if (stateListener == null) {
			return;
		}
		try {
			boolean f = true;
			
			// Example with showTicks = 3: frame 1 sends 1, frame 2 sends 5, and frame 3 sends 2
			// and sets state 0. With showTicks = 1, types 1 and 2 are sent in the same frame.
			switch (state) {
				case 0:
					// 0 = no transition running
					sendEvent(stateListener, (short) 7);
					break;
					
				case 1:
					// 1 = show widget
					if (tick == 1) {
						sendEvent(stateListener, (short) 1);
						f = false;
					}

					if (tick >= showTicks) {
						// The state is set first: a listener may start a hide (from another
						// thread too) that must not be overwritten.
						tick = 1;
						state = 0;
						sendEvent(stateListener, (short) 2);
						f = false;
						break;
					}
					
					if (f) {
						sendEvent(stateListener, (short) 5);
					}
					tick++;
					break;
					
				case 2:
					// 2 = hide widget
					if (tick == 1) {
						sendEvent(stateListener, (short) 3);
						f = false;
					}
					
					if (tick >= hideTicks) {
						sendEvent(stateListener, (short) 4);
						tick = 1;
						// State 3 has no case, so no further events follow. GameScreen watches for
						// 3 to remove a hidden layer.
						state = 3;
						shown = false;
						f = false;
					}
					
					if (f) {
						sendEvent(stateListener, (short) 6);
					}
					tick++;
					break;
			}
		} catch (Exception e) {
			
		}
	}
	
	/** Pointer clicked event */
	public void pointerReleased(int x, int y) {
		// A focusable widget must have a parent. The action event is sent whether or not the
		// widget is focusable.
		if (isFocusable()) {
			// if we can receive the focus, give it to us
			parent.focus(this);
		} 
		// send notification
		sendEvent(getListener(), (short) 0);
	}

}
