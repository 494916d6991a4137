package sk.minotra.gui.event;

import sk.minotra.gui.Component;

/**
 * Codes: 0 activate, 7 tick, 13 selection changed, 18 size changed, 19 shown, 20 hidden, 21 first
 * frame (screen size known).
 */
public class Event {
	private final Component source;
	private final short code;

	public Event(Component source, short code) {
		this.source = source;
		this.code = code;
	}

	public final Component getSource() {
		return source;
	}

	public final short getCode() {
		return code;
	}

	/** The same value as getCode. */
	public final short getType() {
		return code;
	}
}
