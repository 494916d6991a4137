package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.skin.PanelSkin;

/**
 * Scrolling list. Every item is an entry and the focused one is the selection. The clip bounds are
 * the visible part of the content, in the coordinates the items were laid out in; the content is
 * painted moved by the scroll offset. Moving the selection scrolls it into view along the list's
 * axis and sends type 13; FIRE or a tap on an entry sends type 0.
 */
public class ListView extends Scroller {
    private boolean cyclic;
    private boolean horizontal;
    private Rect clip;
    private int scrollX;
    private int scrollY;

    public ListView(PanelSkin skin, Graphics context) {
        super(skin, context);
    }

    /** Moving past either end wraps around. */
    public final void setCyclic() {
        cyclic = true;
    }

    public void add(Item item) {
        super.add(item);
        if (getFocused() == null) {
            setFocused(item);
        }
    }

    public final Vector getItems() {
        return children;
    }

    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        clip = new Rect(getSkin().getContentBounds(this));
    }

    public final Rect getClipBounds() {
        return clip;
    }

    /** The entries are laid out top to bottom; the selection is brought into view. */
    public final void refresh() {
        horizontal = false;
        reveal(getSelected());
    }

    /** The entries are laid out left to right; the selection is brought into view. */
    public final void refreshHorizontal() {
        horizontal = true;
        reveal(getSelected());
    }

    /** Moves the content on the screen; the clip stays in content coordinates. */
    public final void scrollBy(int dx, int dy) {
        scrollX += dx;
        scrollY += dy;
    }

    /** Selects an entry without an event. */
    public final void select(Item item) {
        setFocused(item);
        reveal(item);
    }

    public final Item getSelected() {
        return getFocused();
    }

    public final void selectNext() {
        step(1);
    }

    public final void selectPrevious() {
        step(-1);
    }

    private void step(int delta) {
        int n = children.size();
        int index = children.indexOf(getSelected()) + delta;
        if (n == 0 || (!cyclic && (index < 0 || index >= n))) {
            return;
        }
        Item item = (Item) children.elementAt((index + n) % n);
        select(item);
        fire((short) 13);
    }

    /** Scrolls the least distance that puts the item inside the visible part. */
    private void reveal(Item item) {
        if (item == null || item.getBounds() == null || clip == null) {
            return;
        }
        Rect b = item.getBounds();
        int d;
        if (horizontal) {
            d = b.x < clip.x ? b.x - clip.x : Math.max(0, b.right() - clip.right());
            clip.x += d;
            scrollX -= d;
        } else {
            d = b.y < clip.y ? b.y - clip.y : Math.max(0, b.bottom() - clip.bottom());
            clip.y += d;
            scrollY -= d;
        }
    }

    private Rect window() {
        return new Rect(clip.x + scrollX, clip.y + scrollY, clip.width, clip.height);
    }

    public boolean handleKey(short type, int keyCode, int action) {
        if (type != 0) {
            return false;
        }
        if (action == (horizontal ? Canvas.LEFT : Canvas.UP)) {
            selectPrevious();
        } else if (action == (horizontal ? Canvas.RIGHT : Canvas.DOWN)) {
            selectNext();
        } else if (action == Canvas.FIRE || keyCode == Keys.selectKeyCode) {
            fire((short) 0);
        } else {
            return false;
        }
        return true;
    }

    public void pointerReleased(int x, int y) {
        if (clip == null || !window().contains(x, y)) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            Item item = (Item) children.elementAt(i);
            if (item.getBounds() != null && item.getBounds().contains(x - scrollX, y - scrollY)) {
                if (item != getSelected()) {
                    select(item);
                    fire((short) 13);
                }
                fire((short) 0);
                return;
            }
        }
    }

    public void paint(Graphics g) {
        if (getSkin() != null && getBounds() != null) {
            getSkin().paint(g, this);
        }
        if (clip == null) {
            return;
        }
        Rect window = window();
        for (int i = 0; i < children.size(); i++) {
            paintClipped(g, (Item) children.elementAt(i), window, scrollX, scrollY);
        }
    }
}
