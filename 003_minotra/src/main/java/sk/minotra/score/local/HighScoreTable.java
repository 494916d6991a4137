/*
 * Keeps two parallel arrays, names and scores, which always stay the same length and in best-first
 * order. Both start empty and are filled by fillDefaults or readState. setValue inserts a score
 * and caps the table at size.
 */
package sk.minotra.score.local;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.keypad.data.Entry;
import sk.minotra.storage.Persistable;

/**
 * A local table of up to size (name, score) entries, best first. Stored as a count and then UTF
 * name and int score pairs.
 */
public final class HighScoreTable implements Entry, Persistable {
	private final String name;
	private final int size;
	private final boolean higherIsBetter;
	private String[] names = new String[0];
	private int[] scores = new int[0];

	/**
	 * The second and fifth arguments are not stored.
	 */
	public HighScoreTable(String name, int unused, int size, boolean higherIsBetter, int unused2) {
		this.name = name;
		this.size = size;
		this.higherIsBetter = higherIsBetter;
	}

	public String getName() {
		return name;
	}

	/** size entries of the name: top, top - step, ... */
	public void fillDefaults(String player, int top, int step) {
		names = new String[size];
		scores = new int[size];
		for (int i = 0; i < size; i++) {
			names[i] = player;
			// For example, size 3, top 1000 and step 100 give 1000, 900 and 800.
			scores[i] = top - i * step;
		}
	}

	private boolean beats(int score, int other) {
		return higherIsBetter ? score > other : score < other;
	}

	/** Whether the score gets a place: a free one, or better than the last. */
	public boolean qualifies(int score) {
		// An empty table with a size above zero always qualifies, because the length is below
		// size.
		return scores.length < size || beats(score, scores[scores.length - 1]);
	}

	public void setValue(String player, int score) {
		int at = 0;
		// beats is strict, so a tie goes after the existing equal scores. With higher better and
		// scores [900, 700, 500], a new 700 lands at index 2.
		while (at < scores.length && !beats(score, scores[at]))
			at++;
		// The table grows by one until it reaches size. If the insert point is at or past n, the
		// score is dropped. For example, a full table of size 3 holding [900, 700, 500] gets at =
		// 3 for a new 400, so nothing changes.
		int n = Math.min(size, scores.length + 1);
		if (at >= n)
			return;
		String[] newNames = new String[n];
		int[] newScores = new int[n];
		// from advances only on old entries. When the table is full, the last old entry is the one
		// that does not fit.
		for (int i = 0, from = 0; i < n; i++) {
			if (i == at) {
				newNames[i] = player;
				newScores[i] = score;
			} else {
				newNames[i] = names[from];
				newScores[i] = scores[from++];
			}
		}
		names = newNames;
		scores = newScores;
	}

	public int size() {
		return scores.length;
	}

	public String getName(int index) {
		return names[index];
	}

	public int getScore(int index) {
		return scores[index];
	}

	public void readState(DataInputStream input) throws IOException {
		// Replaces both arrays with exactly the stored count of pairs.
		int n = input.readInt();
		names = new String[n];
		scores = new int[n];
		for (int i = 0; i < n; i++) {
			names[i] = input.readUTF();
			scores[i] = input.readInt();
		}
	}

	public void writeState(DataOutputStream output) throws IOException {
		output.writeInt(scores.length);
		for (int i = 0; i < scores.length; i++) {
			output.writeUTF(names[i]);
			output.writeInt(scores[i]);
		}
	}

	/**
	 * The store name is ignored, so the bytes written match the plain writeState.
	 */
	public void writeState(DataOutputStream output, String recordStoreName) throws IOException {
		writeState(output);
	}
}
