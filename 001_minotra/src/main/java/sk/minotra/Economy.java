/*
 * Keeps the player's money and game statistics as static state shared by the whole program, with
 * cash held in cents. formatCash, formatCents and formatPlayTime turn amounts and times into
 * display text. formatCents and formatPlayTime reuse one StringBuffer, while formatCash keeps its
 * last result until cash changes. getLevel works out a level from totalEarned, and getLevelIndex,
 * getBonusMultiplier, trySpend, reset and getPenalty all build on that level.
 */
package sk.minotra;

public final class Economy {

	/**
	 * Used as working values by formatPlayTime only.
	 */
	private static int minutes, hours;
	
	public static int cash=100000;
	public static int totalEarned=0;
	public static int pokerGamesPlayed=0;
	public static int pokerGamesWon=0;
	public static int pokerGamesLost=0;
	public static int pokerBiggestWin=0;
	public static int pokerHighestWager=0;
	public static long pokerTimePlayed=0;
	public static boolean pokerTutorial1=true;
	public static boolean pokerTutorial2=true;
	public static boolean pokerTutorial3=true;
	public static int blackjackHandsPlayed=0;
	public static int blackjackHandsWon=0;
	public static int blackjackHandsLost=0;
	public static int blackjackHandsSplit=0;
	public static int blackjackBiggestWin=0;
	public static int blackjackHighestWager=0;
	public static long blackjackTimePlayed=0;
	public static boolean blackjackTutorial1=true;
	public static boolean blackjackTutorial2=true;
	public static boolean blackjackTutorial3=true;
	public static int rouletteGamesPlayed=0;
	public static int rouletteWins=0;
	public static int rouletteBiggestWin=0;
	public static int rouletteHighestWager=0;
	public static long rouletteTimePlayed=0;
	public static boolean rouletteTutorial1=true;
	public static boolean rouletteTutorial2=true;
	public static boolean rouletteTutorial3=true;
	public static int slotsGamesPlayed=0;
	public static int slotsWins=0;
	public static int slotsTimesMaxed=0;
	public static int bonusCount=0;
	public static boolean slotsTutorial1=true;
	public static boolean slotsTutorial2=true;

	
	/**
	 * Stores the last cash string and the cash value it was built from. formatCash rebuilds the
	 * string only when those two differ.
	 */
	private static String cachedCashText = null;
	private static int cachedCash=0;
	
	private static StringBuffer textBuffer = new StringBuffer();
	
	public static String formatCash() {
		if (cachedCashText == null || cachedCash != cash) {
			// Values from -99 to -1 divide to 0, which prints with no sign, so the minus goes into
			// the prefix instead. Example: cash -5 gives "$ -0.05", while -250 gives "$ -2.50"
			// because -2 already prints its own sign.
			cachedCashText = (cash < 0 && cash > -100) ? "$ -" : "$ ";
			cachedCashText += Integer.toString(cash/100);
			cachedCashText += ".";
			if (Math.abs(cash%100) < 10) cachedCashText += "0";
			// The remainder of a negative value is negative, so it is negated before the cents are
			// printed.
			if (cash < 0)
				cachedCashText += Integer.toString(-cash%100);
			else
				cachedCashText += Integer.toString(cash%100);			
			cachedCash  = cash;
		}
		
		return cachedCashText;
	}
	
	public static String formatCents(int value) {
		textBuffer.setLength(0);
		// Follows the same rules as formatCash but uses the prefix " $" and keeps no cache.
		// Example: 12345 gives " $123.45".
		textBuffer.append(value < 0 && value > -100 ? " $-" : " $");
		textBuffer.append(value/100);
		textBuffer.append(".");
		if (Math.abs(value%100) < 10) textBuffer.append("0");
		if (value < 0)
			textBuffer.append(-value%100);
		else
			textBuffer.append(value%100);
		return textBuffer.toString();
	}
	
	/**
	 * elapsed is divided by 60 twice, so it is treated as seconds. Example: 3725 gives "1hr
	 * 2mins".
	 */
	public static String formatPlayTime(long elapsed) {
		minutes = (int)(elapsed/60);
		hours = minutes/60;
		minutes = minutes%60;
		
		textBuffer.setLength(0);
		textBuffer.append(hours);
		textBuffer.append("hr ");
		textBuffer.append(minutes);
		textBuffer.append("mins");
		
		return textBuffer.toString();
	}
	
	public static int getDollars() {
		return cash/100;
	}
	
	public static int getTotalEarned() {
		return totalEarned;
	}
	
	/**
	 * totalEarned grows only while cash is above zero. Returns true when the addition raises the
	 * level. Example: adding 10 to 995 gives 1005, which moves level 5 to level 6.
	 */
	public static boolean addEarnings(int amount) {
		int prevLevel = getLevel();
		if (cash > 0)
			totalEarned += amount;
		
		if (prevLevel != getLevel()) {
			return true;
		} else {
			return false;
		} 
	}
	
	public static void addCash(int amount) {
		String name1 ="adding money :";
		name1+=amount;
	
		cash+=amount;
	}
	
	
	
	/**
	 * Cash may go below zero, down to a floor of minus the level times 100000 cents. Example: at
	 * level 3 with cash 1000, a cost of 200000 passes because 1000 + 300000 >= 200000, leaving
	 * cash at -199000.
	 */
	public static boolean trySpend(int cost) {
		if(cash-((-getLevel())*100000)>=cost) {			
			cash-=cost;
			return true;
		} else {
			
			return false;
		}
	}
	
	/**
	 * Maps totalEarned to a level from 0 to 25. Thresholds are checked from the top, and the first
	 * one met decides the level.
	 */
	public static int getLevel() {
		if (totalEarned >= 50000) {
			return 25;
		} else if (totalEarned >= 45000) {
			return 24;
		} else if (totalEarned >= 40000) {
			return 23;
		} else if (totalEarned >= 35000) {
			return 22;
		} else if (totalEarned >= 30000) {
			return 21;
		} else if (totalEarned >= 25000) {
			return 20;
		} else if (totalEarned >= 20000) {
			return 19;
		} else if (totalEarned >= 17500) {
			return 18;
		} else if (totalEarned >= 15000) {
			return 17;
		} else if (totalEarned >= 12500) {
			return 16;
		} else if (totalEarned >= 10000) {
			return 15;
		} else if (totalEarned >= 9000) {
			return 14;
		} else if (totalEarned >= 8000) {
			return 13;
		} else if (totalEarned >= 7000) {
			return 12;
		} else if (totalEarned >= 6000) {
			return 11;
		} else if (totalEarned >= 5000) { 
			return 10;
		} else if (totalEarned >= 4000) { 
			return 9;
		} else if (totalEarned >= 3000) { 
			return 8;
		} else if (totalEarned >= 2000) { 
			return 7;
		} else if (totalEarned >= 1000) { 
			return 6;
		} else if (totalEarned >= 750) { 
			return 5;
		} else if (totalEarned >= 500) { 
			return 4;
		} else if (totalEarned >= 250) { 
			return 3;
		} else if (totalEarned >= 100) { 
			return 2;
		} else if (totalEarned >= 5) { 
			return 1;
		} else { 
			return 0;
		}
	}
	/**
	 * Maps levels 1 to 4 onto themselves and each pair of levels from 5 upward onto indices 5 to
	 * 15. Level 0 is the only level that ends up at -9999.
	 */
	public static int getLevelIndex(){
		int imageIndex = 0;
		if (getLevel() == 1){
			imageIndex = 1;
		} else if (getLevel() == 2){
			imageIndex = 2;
		} else if (getLevel() == 3){
			imageIndex = 3;
		} else if (getLevel() == 4){
			imageIndex = 4;
		} else if (getLevel() == 5 || getLevel() == 6){
			imageIndex = 5;
		} else if (getLevel() == 7 || getLevel() == 8){
			imageIndex = 6;
		} else if (getLevel() == 9 || getLevel() == 10){
			imageIndex = 7;
		} else if (getLevel() == 11 || getLevel() == 12){
			imageIndex = 8;
		} else if (getLevel() == 13 || getLevel() == 14){
			imageIndex = 9;
		} else if (getLevel() == 15 || getLevel() == 16){
			imageIndex = 10;
		} else if (getLevel() == 17 || getLevel() == 18){
			imageIndex = 11;
		} else if (getLevel() == 19 || getLevel() == 20){
			imageIndex = 12;
		} else if (getLevel() == 21 || getLevel() == 22){
			imageIndex = 13;
		} else if (getLevel() == 23 || getLevel() == 24){
			imageIndex = 14;
		} else if (getLevel() == 25){
			imageIndex = 15;
		}else {
			imageIndex = -9999;
		}
		return imageIndex;
	}
	
	public static int getBonusMultiplier(int bet) {
		int multiplier;
		if (getLevel() == 1) {
			multiplier = 10;			
		} else if (getLevel() == 2) {
			multiplier = 15;			
		} else if (getLevel() == 3) {
			multiplier =20;			
		} else if (getLevel() == 4) {
			multiplier =25;			
		}  else if (getLevel() == 5 || getLevel() == 6) {
			multiplier = 30;			
		}  else if (getLevel() == 7 || getLevel() == 8) {
			multiplier = 35;			
		}else if (getLevel() == 9 || getLevel() == 10) {
			multiplier = 40;			
		}else if (getLevel() == 11 || getLevel() == 12) {
			multiplier = 45;			
		}else if (getLevel() == 13 || getLevel() == 14) {
			multiplier = 50;			
		}else if (getLevel() == 15 || getLevel() == 16) {
			multiplier = 55;			
		}else if (getLevel() == 17 || getLevel() == 18) {
			multiplier = 60;			
		}else if (getLevel() == 19 || getLevel() == 20) {
			multiplier = 70;			
		}else if (getLevel() == 21 || getLevel() == 22) {
			multiplier = 80;			
		}else if (getLevel() == 23 || getLevel() == 24) {
			multiplier = 90;			
		}else if (getLevel() == 25) {
			multiplier = 100;			
		}
		else {
			multiplier =0;
		}
		
		// The multiplier is in tenths of a percent. Example: at level 7 the multiplier is 35, so a
		// bet of 2000 yields 2000*35/1000 = 70. Level 0 always yields 0.
		int result = bet*multiplier/1000;
		return result;
	}
	
	/**
	 * Returns a flat bonus based on the size of the win in cents. The highest threshold met
	 * decides the bonus, and wins under 2000 get nothing.
	 */
	public static int getTierBonus(int winCents) {
		if (winCents>=1000000) return 150;
		if (winCents>=500000) return 100;
		if (winCents>=100000) return 75;
		if (winCents>=50000) return 30;
		if (winCents>=20000) return 10;
		if (winCents>=10000) return 5;
		if (winCents>=5000) return 2;
		if (winCents>=2000) return 1;
		return 0;
	}
	
	/**
	 * Restores the starting cash. Above level 5, totalEarned is lowered in steps of 5 until the
	 * level is exactly five lower. Example: from 5000 (level 10) it stops at 995, which is level
	 * 5.
	 */
	public static void reset() {
		cash = 100000;
		if (getLevel() > 5) {
			int thisLevel = getLevel();
			while (getLevel() != thisLevel -5) {
				totalEarned -= 5;
			}
		} else {
			totalEarned = 0;
		}
	}
	/**
	 * Returns the same floor that trySpend lets cash reach for the given level.
	 */
	public static int getPenalty(int level) {
		return -level*100000;
	}
}
