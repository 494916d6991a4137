package sk.minotra.keypad.data;

/** A score table as the high-score view reads it and the name entry writes it. */
public interface Entry {
	/** Puts the name and score in their place by score; the last entry drops out. */
	void setValue(String name, int score);

	int size();

	String getName(int index);

	int getScore(int index);
}
