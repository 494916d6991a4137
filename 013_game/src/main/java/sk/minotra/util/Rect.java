package sk.minotra.util;

public final class Rect {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Returns right position of this rectangle (x + width). */
    public final int right() { return x + width; }

    /** Returns bottom position of this rectangle (y + height). */
    public final int bottom() { return y + height; }

    /** Returns center X position of this rectangle (x + (width/2)). */
    public final int centerX() { return x + (width/2); }

    /** Returns center Y position of this rectangle (y + (height/2)). */
    public final int centerY() { return y + (height/2); }

    /** True when the point lies inside; the left and top edges count, the right and bottom don't. */
    public final boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
