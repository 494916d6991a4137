package sk.minotra.util;

public final class Rect {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	
	public Rect() {
		
	}
	
	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;		
	}


	/** Returns right position of this rectangle (x + width). */
	public final int getRight() { return x + width; }

	/** Returns bottom position of this rectangle (y + height). */
	public final int getBottom() { return y + height; }

	/** Returns center X position of this rectangle (x + (width/2)). */
	public final int getCenterX() { return x + (width/2); }

	/** Returns center Y position of this rectangle (y + (height/2)). */
	public final int getCenterY() { return y + (height/2); }

	/** True when (px, py) lies inside; the right and bottom edges are outside. */
	public final boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/** Returns the overlapping area with another rectangle, or null if they do not overlap. */
	public final Rect intersect(final Rect r) {
		if ( r == null) return null;
				
		// Comparisons are strict, so rectangles that only share an edge give null.
		if (!(this.getBottom() > r.y && this.y < r.getBottom() && this.getRight() > r.x && this.x < r.getRight()))
			return null;
		
		Rect newR = new Rect();
		newR.x = Math.max(x, r.x);
		newR.y = Math.max(y, r.y);
		// Example: (0,0,10,10) with (5,5,10,10) gives (5,5,5,5).
		newR.width = Math.min(getRight(), r.getRight()) - newR.x;
		newR.height = Math.min(getBottom(), r.getBottom()) - newR.y;
		return newR;		
	}

	

}
