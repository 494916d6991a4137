package sk.minotra.scores.model;

/** A named list of scores, best first, as the score view shows it. */
public interface MenuEntry {
    void addScore(String name, int score);

    int getCount();

    String getPlayer(int rank);

    int getScore(int rank);
}
