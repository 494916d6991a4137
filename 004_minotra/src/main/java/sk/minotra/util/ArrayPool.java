package sk.minotra.util;

/**
 * Marks the free slots of ShotPool's parallel arrays: a slot is free while its x holds EMPTY, a
 * value no position takes.
 */
public final class ArrayPool {
	public static final int EMPTY = Integer.MIN_VALUE;

	/** Frees every slot. */
	public static void clear(int[] slots) {
		for (int i = 0; i < slots.length; i++)
			slots[i] = EMPTY;
	}

	/** How many slots are in use. */
	public static int count(int[] slots) {
		int n = 0;
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != EMPTY)
				n++;
		return n;
	}
}
