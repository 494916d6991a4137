package sk.minotra.blackjack;

public final class DealerHand {

    public PlayingCard[] cards = new PlayingCard[9];
    public int cardCount;
    public int softTotal;
    public int hardTotal;
    public boolean won = false;
    public boolean splitWon = false;
    public boolean settled = false;
    public boolean hasAce;

    /**
     * Two cards making 21 where the hard total differs, such as 21 against 11 for an ace and a
     * king.
     */
    public final boolean isBlackjack() {
        return this.cardCount == 2 && this.softTotal == 21 && this.softTotal != this.hardTotal;
    }

    public DealerHand() {
        this.cardCount = 0;
        this.softTotal = 0;
        this.hardTotal = 0;
    }
}
