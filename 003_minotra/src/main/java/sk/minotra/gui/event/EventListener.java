/*
 * Receives the Events that components and the canvas send, with codes as in Event.
 */
package sk.minotra.gui.event;

public interface EventListener {
	void handleEvent(Event e);
}
