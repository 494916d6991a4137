package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.skin.PanelSkin;

/**
 * Container of items with one focused child. Keys go to the focused child first; what it leaves,
 * UP/LEFT and DOWN/RIGHT move the focus over the focusable children (wrapping around), each move
 * sending type 13, and FIRE activates the focused child. Children are painted inside the content
 * area, selectable ones against their own bounds.
 */
public class Scroller extends Item {
    protected Vector children = new Vector();
    private Item focused;
    private Graphics context;

    public Scroller(PanelSkin skin, Graphics context) {
        super(skin, true);
        this.context = context;
    }

    public final Graphics getContext() {
        return context;
    }

    public PanelSkin getSkin() {
        return (PanelSkin) super.getSkin();
    }

    public void add(Item item) {
        children.addElement(item);
        item.parent = this;
        if (focused == null && item.isFocusable()) {
            focused = item;
        }
    }

    /** Depth-first search below this container; null when absent. */
    public final Item findChild(int id) {
        for (int i = 0; i < children.size(); i++) {
            Item item = (Item) children.elementAt(i);
            if (item.getId() == id) {
                return item;
            }
            if (item instanceof Scroller) {
                Item found = ((Scroller) item).findChild(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final Item getFocused() {
        return focused;
    }

    /** Sets the focus without an event, also on an item that is not focusable. */
    public final void setFocused(Item item) {
        focused = item;
    }

    /** Focuses a child and sends type 13 if the focus moved. */
    final void focus(Item item) {
        if (item != focused) {
            focused = item;
            fire((short) 13);
        }
    }

    public final void next() {
        focus(findFocusable(1));
    }

    public final void previous() {
        focus(findFocusable(-1));
    }

    private Item findFocusable(int step) {
        int n = children.size();
        int start = children.indexOf(focused);
        if (start < 0) {
            start = step > 0 ? -1 : n;
        }
        for (int k = 1; k <= n; k++) {
            Item item = (Item) children.elementAt(((start + k * step) % n + n) % n);
            if (item.isFocusable()) {
                return item;
            }
        }
        return focused;
    }

    /** The item that a soft key activates; none here. */
    protected Item softKey(int keyCode) {
        return null;
    }

    public boolean handleKey(short type, int keyCode, int action) {
        if (focused != null && focused.handleKey(type, keyCode, action)) {
            return true;
        }
        if (type != 0) {
            return false;
        }
        Item key = softKey(keyCode);
        if (key != null) {
            key.fire((short) 0);
        } else if (action == Canvas.UP || action == Canvas.LEFT) {
            previous();
        } else if (action == Canvas.DOWN || action == Canvas.RIGHT) {
            next();
        } else if ((action == Canvas.FIRE || keyCode == Keys.selectKeyCode) && focused != null) {
            focused.fire((short) 0);
        } else {
            return false;
        }
        return true;
    }

    /** The tap goes to the last child hit: a container passes it on, an item is activated. */
    public void pointerReleased(int x, int y) {
        Item hit = null;
        for (int i = children.size() - 1; i >= 0 && hit == null; i--) {
            Item item = (Item) children.elementAt(i);
            if (item.hits(x, y) || (item instanceof Scroller && item.getBounds() != null && item.getBounds().contains(x, y))) {
                hit = item;
            }
        }
        if (hit != null) {
            hit.pointerReleased(x, y);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        Rect area = getSkin() == null || getBounds() == null ? getBounds() : getSkin().getContentBounds(this);
        for (int i = 0; i < children.size(); i++) {
            Item item = (Item) children.elementAt(i);
            if (item.isSelectable() || area == null) {
                item.paint(g);
            } else {
                paintClipped(g, item, area, 0, 0);
            }
        }
    }

    /** Paints an item moved by dx, dy inside area, keeping the clip that was set. */
    static void paintClipped(Graphics g, Item item, Rect area, int dx, int dy) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(area.x, area.y, area.width, area.height);
        g.translate(dx, dy);
        item.paint(g);
        g.translate(-dx, -dy);
        g.setClip(cx, cy, cw, ch);
    }
}
