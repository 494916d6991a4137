package sk.minotra.scores.table;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sk.minotra.scores.model.MenuEntry;
import sk.minotra.storage.Persistable;

/**
 * Best scores with player names, kept sorted (highest first when descending) and cut to the
 * capacity. A new score goes below equal ones, so an equal score does not beat the last entry.
 */
public final class ScoreTable implements MenuEntry, Persistable {
    private final String name;
    private final int capacity;
    private final boolean descending;
    private final Vector players = new Vector();
    private final Vector scores = new Vector();

    public ScoreTable(String name, int type, int capacity, boolean descending, int minimum) {
        this.name = name;
        this.capacity = capacity;
        this.descending = descending;
    }

    public final String getName() {
        return name;
    }

    /** Fills the free places with the name and scores start, start - step, ... (or + when ascending). */
    public final void addDefaults(String player, int start, int step) {
        for (int score = start; getCount() < capacity; score += descending ? -step : step) {
            addScore(player, score);
        }
    }

    private boolean beats(int score, int other) {
        return descending ? score > other : score < other;
    }

    /** Whether the score would enter the table. */
    public final boolean isHighScore(int score) {
        return getCount() < capacity || beats(score, getScore(getCount() - 1));
    }

    public final void addScore(String player, int score) {
        int rank = 0;
        while (rank < getCount() && !beats(score, getScore(rank))) {
            rank++;
        }
        players.insertElementAt(player, rank);
        scores.insertElementAt(new Integer(score), rank);
        if (getCount() > capacity) {
            players.removeElementAt(capacity);
            scores.removeElementAt(capacity);
        }
    }

    public final int getCount() {
        return scores.size();
    }

    public final String getPlayer(int rank) {
        return (String) players.elementAt(rank);
    }

    public final int getScore(int rank) {
        return ((Integer) scores.elementAt(rank)).intValue();
    }

    public final void read(DataInputStream in) throws IOException {
        players.removeAllElements();
        scores.removeAllElements();
        for (int n = in.readInt(); n > 0; n--) {
            players.addElement(in.readUTF());
            scores.addElement(new Integer(in.readInt()));
        }
    }

    public final void write(DataOutputStream out) throws IOException {
        out.writeInt(getCount());
        for (int i = 0; i < getCount(); i++) {
            out.writeUTF(getPlayer(i));
            out.writeInt(getScore(i));
        }
    }

    public final void export(DataOutputStream out, String fileName) throws IOException {
        write(out);
    }
}
