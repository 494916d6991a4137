/*
 * Holds one seat's chips, bets and per-hand state, with counters for results and a block of
 * hold'em fields. Two constructors separate computer players, who carry a name index, from the
 * human, marked by index -1. Chips and bet change through direct field writes or the three small
 * mutators, each applying the amount as given.
 */
package sk.minotra.game;

public final class Player2 {

    public int bet = 0;
    public boolean standing;
    public int previousBet = 0;

    public int nameIndex;
    public boolean busted;
    public boolean active;
    public boolean doubled;
    public boolean surrendered;
    public boolean insured = false;
    public int handIndex = 0;
    /**
     * Room for two cards.
     */
    public Card[] hands = new Card[2];
    public int chips;
    public int wins;
    public int losses;
    public int pushes;
    public int blackjacks;
    public int busts;
    public int doubles;
    public int splitWins;
    public String name;
    public int playStyle;
    public int[] bestFive = new int[5];
    // hold'em state: hand rank 0-9 with its ranks, last action (1 bet, 2 raise, 3 check, 4 call,
    // 5 fold, 6 all-in), net change of the hand, and the player's entry mode in action
    public int handRank, primaryRank, secondaryRank, topCard, flushSuit;
    public int lastAction, netChange, raiseAmount, action;
    public boolean folded, allIn, leading, hasActed, awaitingInput, highlighted, moving;

    /**
     * Builds a computer player; playStyle is always set to 0 and a message is printed.
     */
    public Player2(int nameIndex, int chips, int centInt) {
        this.insured = false;
        this.nameIndex = nameIndex;
        this.busted = false;
        this.active = true;
        this.doubled = false;
        this.surrendered = false;
        this.standing = false;
        this.bet = 0;
        this.previousBet = 0;
        this.chips = chips;
        this.playStyle = 0;
        System.out.println("player style: looser");

    }

    public final void takeChips(int amount) {
        // Subtracts the amount as given, so the balance can drop below zero.
        this.chips -= amount;
    }

    public final void addChips(int amount) {
        this.chips += amount;
    }

    public final void raiseBet(int amount) {
        // The old bet is kept before adding, e.g. bet 40 raised by 20 leaves previousBet 40 and
        // bet 60.
        this.previousBet = this.bet;
        this.bet += amount;
    }

    /**
     * nameIndex -1 marks the human player, who has no name from the list.
     */
    public Player2(int chips) {
        this.nameIndex = -1;
        this.busted = false;
        this.active = true;
        this.doubled = false;
        this.surrendered = false;
        this.standing = false;
        this.bet = 0;
        this.previousBet = 0;
        this.chips = chips;
        // Like the other constructor, playStyle starts at 0, but here nothing is printed.
        this.playStyle = 0;
    }
}
