/*
 * Models one blackjack card: a value from 1 (ace) to 13 (king), a suit 0 to 3 with a one-letter
 * symbol, screen position and angle fields, and a flipped flag that only ever changes from false
 * to true. highValue and faceValue give the two numeric readings that hand totals and ace checks
 * need, and label builds short text such as "Kh" or "10s".
 */
package sk.minotra.blackjack;

public final class PlayingCard {

    public int value;
    public int suit;
    public int x;
    public int y;
    public int angle;
    private boolean flipped;
    private String suitSymbol;

    public PlayingCard(int rankIndex, int suit) {
        // rankIndex is zero-based, so index 0 becomes value 1 (ace) and index 12 becomes 13
        // (king).
        this.value = rankIndex + 1;
        this.flipped = false;
        this.suit = suit;
        // Suits 0 to 3 map to h, d, c and s; any other suit leaves suitSymbol null, and label then
        // appends the text "null".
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
        // The ace counts highest here: value 1 returns 14, and every other value comes back
        // unchanged, e.g. 13 for a king. Hand tests for 14 to spot a pair of aces.
        return this.value == 1 ? 14 : this.value;
    }

    public final int faceValue() {
        // Ten, jack, queen and king all count 10 (jack 11 gives 10), while an ace stays 1, so this
        // is the ace-low count.
        return this.value >= 10 ? 10 : this.value;
    }

    public final void flip() {
        this.flipped = true;
    }

    public final boolean isFlipped() {
        return this.flipped;
    }

    /**
     * Leaves value 0 and suitSymbol null, so label returns an empty string until the fields are
     * set.
     */
    public PlayingCard() {
    }

    public final String label() {
        String text = "";
        // A value outside 1 to 13 matches no case, and the empty string is returned.
        switch (this.value) {
            case 1:
                text = "A".concat(String.valueOf(this.suitSymbol));
                break;

            case 2:
                text = "2".concat(String.valueOf(this.suitSymbol));
                break;

            case 3:
                text = "3".concat(String.valueOf(this.suitSymbol));
                break;

            case 4:
                text = "4".concat(String.valueOf(this.suitSymbol));
                break;

            case 5:
                text = "5".concat(String.valueOf(this.suitSymbol));
                break;

            case 6:
                text = "6".concat(String.valueOf(this.suitSymbol));
                break;

            case 7:
                text = "7".concat(String.valueOf(this.suitSymbol));
                break;

            case 8:
                text = "8".concat(String.valueOf(this.suitSymbol));
                break;

            case 9:
                text = "9".concat(String.valueOf(this.suitSymbol));
                break;

            case 10:
                text = "10".concat(String.valueOf(this.suitSymbol));
                break;

            case 11:
                text = "J".concat(String.valueOf(this.suitSymbol));
                break;

            case 12:
                text = "Q".concat(String.valueOf(this.suitSymbol));
                break;

            case 13:
                text = "K".concat(String.valueOf(this.suitSymbol));
        }

        return text;
    }
}
