/*
 * Models one card for the game package: a rank from 1 (ace) to 13 (king), a suit 0 to 3 with its
 * symbol, drawing position and angle, a done flag and an inBestFive marker for a five-card
 * selection. highValue ranks the ace above the king, and label builds short text such as "Qd".
 * Every new card starts with done and inBestFive false.
 */
package sk.minotra.game;

public final class Card {

    private boolean done;
    public int rank;
    public int suit;
    public int angle;
    public int x;
    public int y;
    public boolean inBestFive;
    private String suitSymbol;

    public Card(int rankIndex, int suit) {
        // rankIndex is zero-based: 0 gives the ace (1) and 12 the king (13).
        this.rank = rankIndex + 1;
        this.done = false;
        this.suit = suit;
        this.inBestFive = false;
        // Suits 0 to 3 give h, d, c and s; any other suit leaves suitSymbol null, which label then
        // appends as "null".
        switch (suit) {
            case 0:
                this.suitSymbol = "h";
                break;

            case 1:
                this.suitSymbol = "d";
                break;

            case 2:
                this.suitSymbol = "c";
                break;

            case 3:
                this.suitSymbol = "s";
        }

    }

    public final int highValue() {
        // The ace returns 14 so it outranks a king at 13; other ranks come back unchanged.
        return this.rank == 1 ? 14 : this.rank;
    }

    /**
     * done can only be set, never cleared, so one card marks it once for its life.
     */
    public final void markDone() {
        this.done = true;
    }

    public final boolean isDone() {
        return this.done;
    }

    public final String label() {
        String text = "";
        // Ranks outside 1 to 13 fall through every case and give an empty string.
        switch (this.rank) {
            case 1:
                text = "A".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 2:
                text = "2".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 3:
                text = "3".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 4:
                text = "4".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 5:
                text = "5".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 6:
                text = "6".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 7:
                text = "7".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 8:
                text = "8".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 9:
                text = "9".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 10:
                text = "10".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 11:
                text = "J".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 12:
                text = "Q".concat(String.valueOf(String.valueOf(this.suitSymbol)));
                break;

            case 13:
                text = "K".concat(String.valueOf(String.valueOf(this.suitSymbol)));
        }

        return text;
    }
}
