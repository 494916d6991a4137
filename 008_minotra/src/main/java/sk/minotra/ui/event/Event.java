package sk.minotra.ui.event;

import sk.minotra.ui.Item;

/**
 * An event from one item. Types: 0 activated, 7 frame tick, 13 focus or selection moved; the root
 * container sends 21 once after the first paint, 18 on a size change, 20 when hidden, 19 when shown.
 */
public final class Event {
    private final Item source;
    private final short type;

    public Event(Item source, short type) {
        this.source = source;
        this.type = type;
    }

    public final Item getSource() {
        return source;
    }

    public final short getType() {
        return type;
    }
}
