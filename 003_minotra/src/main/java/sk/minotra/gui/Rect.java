package sk.minotra.gui;

/**
 * A rectangle; right and bottom edges are exclusive (x + width, y + height).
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

	public final int getRight() { return x + width; }

	public final int getBottom() { return y + height; }

	public final int getCenterX() { return x + width / 2; }

	public final int getCenterY() { return y + height / 2; }

	public final boolean contains(int px, int py) {
		return px >= x && px < getRight() && py >= y && py < getBottom();
	}

	/** The overlapping area, or null where the two do not overlap. */
	public final Rect intersect(Rect r) {
		if (r == null || getBottom() <= r.y || y >= r.getBottom() || getRight() <= r.x || x >= r.getRight())
			return null;
		int nx = Math.max(x, r.x);
		int ny = Math.max(y, r.y);
		return new Rect(nx, ny, Math.min(getRight(), r.getRight()) - nx, Math.min(getBottom(), r.getBottom()) - ny);
	}
}
