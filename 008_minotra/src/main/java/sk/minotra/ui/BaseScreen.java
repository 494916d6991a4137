package sk.minotra.ui;

/**
 * A screen item that drives its container's focus itself, for custom key handling.
 */
public class BaseScreen extends Screen {

    public BaseScreen(GameHost host, boolean focusable) {
        super(host, focusable);
    }

    /** The container whose focus next() and previous() move. */
    public final Scroller getSelection() {
        return getParent();
    }

    /** Whether every container up to the top one has this item in focus. */
    public final boolean isActive() {
        Item item = this;
        while (item.parent != null) {
            if (item.parent.getFocused() != item) {
                return false;
            }
            item = item.parent;
        }
        return item != this;
    }

    /** The container's focused item. */
    public final Item getFocused() {
        return getParent() == null ? null : getParent().getFocused();
    }

    public final void activate(Item item, short type) {
        item.fire(type);
    }
}
