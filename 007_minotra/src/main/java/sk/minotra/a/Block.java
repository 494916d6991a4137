package sk.minotra.a;

/**
 * A rectangle that is also a board block: on the board x is the row and y the column, width spans
 * columns and height rows. index is the slot in the block array, group the raster position of the
 * block's top-left cell when the level was loaded.
 */
public final class Block {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	public int index = 0;
	public int group = 0;

	public Block(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** True for the same block; all callers compare blocks of one level's array. */
	public final boolean matches(Block other) {
		return other == this;
	}
}
