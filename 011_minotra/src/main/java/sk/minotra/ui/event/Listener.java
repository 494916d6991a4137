package sk.minotra.ui.event;

/** Receives the action and state events of widgets. */
public interface Listener {
	void handleEvent(Event event);
}
