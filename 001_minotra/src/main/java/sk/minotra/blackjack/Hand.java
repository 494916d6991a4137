package sk.minotra.blackjack;

import sk.minotra.Economy;

public final class Hand {

    public int handValue;
    public boolean split = false;
    public PlayingCard[] cards = new PlayingCard[9];
    // bet of the hand, number of cards, total with the first ace as 11, total with aces as 1
    public int bet;
    public int cardCount;
    public int softTotal;
    public int hardTotal;
    public boolean hasAce;
    public PlayingCard[] splitCards = new PlayingCard[9];
    // the same for the second hand of a split
    public int splitCount;
    public int splitSoftTotal;
    public int splitHardTotal;
    public boolean splitHasAce;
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
            // Needs two cards at 21 with a different ace-low total; for ace plus king, softTotal
            // is 21 and hardTotal is 11.
            return this.cardCount == 2 && this.softTotal == 21 && this.softTotal != this.hardTotal;
        }
    }

    /**
     * Same rule for the second hand; split aces again never count as blackjack.
     */
    public final boolean isSplitBlackjack() {
        if (this.split && this.cards[0].highValue() == 14) {
            return false;
        } else {
            return this.splitCount == 2 && this.splitSoftTotal == 21 && this.splitSoftTotal != this.splitHardTotal;
        }
    }

    public Hand() {
        this.handValue = 0;
        this.bet = 0;
        this.cardCount = 0;
        this.softTotal = 0;
    }
}
