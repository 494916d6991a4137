/*
 * Receives the events that an item fires to the listener set on it.
 */
package sk.minotra.ui.event;

public interface EventListener {
    void onEvent(Event event);
}
