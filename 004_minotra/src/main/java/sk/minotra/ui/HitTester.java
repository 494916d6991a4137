package sk.minotra.ui;

/**
 * A rectangle: element bounds, hit areas and the target. Written from 001's Rect.
 */
public final class HitTester {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public HitTester(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public HitTester(HitTester r) {
		this(r.x, r.y, r.width, r.height);
	}

	/** Returns center X position of this rectangle (x + (width/2)). */
	public final int centerX() { return x + (width/2); }

	/** Whether the point lies inside; the right and bottom edges are outside. */
	public final boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
