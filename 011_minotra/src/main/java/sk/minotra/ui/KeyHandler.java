package sk.minotra.ui;

import java.util.Vector;

import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.Listener;

/**
 * Handles one key press (type 0) or release (type 1) on its own thread. The key goes to the top
 * layer, or to the root group when no layer is shown. A soft key press clicks the layer's left or
 * right command widget, or without one sends event 8 (left) or 10 (right) to the target's
 * listener. Other keys go to the target's focused widgets; a key they leave sends event 16
 * (press) or 17 (release) with the key to the target's listener.
 */
final class KeyHandler extends Thread {
	private final GameScreen screen;
	private final short type;
	private final int keyCode;
	private final int action;

	KeyHandler(GameScreen screen, short type, int keyCode, int action) {
		this.screen = screen;
		this.type = type;
		this.keyCode = keyCode;
		this.action = action;
	}

	public void run() {
		try {
			Group target;
			Vector layers = GameScreen.layersOf(screen);
			synchronized (layers) {
				target = layers.size() > 0 ? (Group) layers.lastElement() : GameScreen.rootGroupOf(screen);
			}
			if (keyCode == GameScreen.LEFT_SOFT_KEY || keyCode == GameScreen.RIGHT_SOFT_KEY) {
				if (type == 0) {
					boolean left = keyCode == GameScreen.LEFT_SOFT_KEY;
					Widget command = null;
					if (target instanceof Layer2) {
						command = left ? ((Layer2) target).getLeftCommandTarget() : ((Layer2) target).getRightCommandTarget();
					}
					if (command != null) {
						send(command, (short) 0, keyCode, action);
					} else {
						send(target, (short) (left ? 8 : 10), keyCode, action);
					}
				}
			} else if (!target.handleEvent(type, keyCode, action)) {
				send(target, (short) (type == 0 ? 16 : 17), keyCode, action);
			}
		} finally {
			if (type == 0) {
				GameScreen.clearKeyPressThread(screen, this);
			} else {
				GameScreen.clearKeyReleaseThread(screen, this);
			}
		}
	}

	/**
	 * Sends a key event from the widget to its listener, as Widget.sendEvent does, but in an event
	 * of its own: the widget's event may be in use by the render thread's state events meanwhile.
	 */
	static void send(Widget source, short type, int keyCode, int action) {
		Listener listener = source.getListener();
		if (listener == null) {
			return;
		}
		Event event = new Event(source, type);
		event.setKey(keyCode, action);
		try {
			listener.handleEvent(event);
		} catch (Exception e) {
		}
	}
}
