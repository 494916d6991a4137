package sk.minotra.ui;

/**
 * A rectangle in screen pixels. The right and bottom edges are the last pixels inside it, so a
 * rectangle at x 10 that is 5 wide has getRight() 14.
 */
public final class Rect {
	public int x, y, width, height;

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect(Rect r) {
		this(r.x, r.y, r.width, r.height);
	}

	/** The overlap of both rectangles as a new one, or null when they do not overlap. */
	public Rect intersect(Rect r) {
		if (r == null) {
			return null;
		}
		int left = Math.max(x, r.x);
		int top = Math.max(y, r.y);
		int right = Math.min(x + width, r.x + r.width);
		int bottom = Math.min(y + height, r.y + r.height);
		if (right <= left || bottom <= top) {
			return null;
		}
		return new Rect(left, top, right - left, bottom - top);
	}

	public boolean intersects(Rect r) {
		return intersect(r) != null;
	}

	/** Grows this rectangle to cover r as well. */
	public void union(Rect r) {
		if (r == null) {
			return;
		}
		int right = Math.max(x + width, r.x + r.width);
		int bottom = Math.max(y + height, r.y + r.height);
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = right - x;
		height = bottom - y;
	}

	public boolean isSameAs(Rect r) {
		return r != null && r.x == x && r.y == y && r.width == width && r.height == height;
	}

	public int getX() {
		return x;
	}

	public int getRight() {
		return x + width - 1;
	}

	public int getBottom() {
		return y + height - 1;
	}

	/** The first row below the rectangle, where the next one stacked under it starts. */
	public int bottom() {
		return y + height;
	}

	public int centerX() {
		return x + width / 2;
	}

	public int centerY() {
		return y + height / 2;
	}

	public int getCenterX() {
		return centerX();
	}

	public int getCenterY() {
		return centerY();
	}
}
