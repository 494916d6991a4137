package sk.minotra.blackjack;

import sk.minotra.Economy;

public final class Hand {

    public int handValue;
    public boolean split = false;
    public PlayingCard[] cards = new PlayingCard[9];
    public int cardCount;
    public int total;
    public int softTotal;
    public PlayingCard[] splitCards = new PlayingCard[9];
    public int splitCardCount;
    public int splitBestTotal;
    public int splitBestSoft;
    public boolean won = false;
    public boolean splitWon = false;
    public boolean pushed = false;
    public boolean splitPushed = false;

    /**
     * The amount is multiplied by 100 first, the same scale Round uses for its payouts.
     */
    public static void payout(int amount) {
        Economy.trySpend(100 * amount);
    }

    public final boolean isBlackjack() {
        // a split pair of aces never counts as blackjack
        if (this.split && this.cards[0].highValue() == 14) {
            return false;
        } else {
            // Needs two cards at 21 with a different soft total; for ace plus king, total is 21
            // and softTotal is 11.
            return this.cardCount == 2 && this.total == 21 && this.total != this.softTotal;
        }
    }

    /**
     * Same rule for the second hand; split aces again never count as blackjack.
     */
    public final boolean isSplitBlackjack() {
        if (this.split && this.cards[0].highValue() == 14) {
            return false;
        } else {
            return this.splitCardCount == 2 && this.splitBestTotal == 21 && this.splitBestTotal != this.splitBestSoft;
        }
    }

    public Hand() {
        this.handValue = 0;
        this.cardCount = 0;
        this.total = 0;
        this.softTotal = 0;
    }
}
