package sk.minotra.ui;

/**
 * Rectangle with public mutable fields; callers move and resize bounds in place.
 */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect(Rect r) {
        this(r.x, r.y, r.width, r.height);
    }

    /** x + width */
    public final int right() {
        return x + width;
    }

    /** y + height */
    public final int bottom() {
        return y + height;
    }

    /** Edges are inclusive on the left and top, exclusive on the right and bottom. */
    public final boolean contains(int px, int py) {
        return px >= x && py >= y && px < right() && py < bottom();
    }
}
