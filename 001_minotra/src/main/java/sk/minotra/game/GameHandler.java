/*
 * Holds two parallel tables of eight bet amounts and the current level, and the constructor resets
 * the level to 0.
 */
package sk.minotra.game;

public final class GameHandler {

    private static int[] betLevels = new int[]{1000, 1500, 2500, 4000, 6000, 8000, 9500, 11000};
    public static int[] betSteps = new int[]{40, 80, 120, 200, 300, 500, 700, 900};
    public static int currentBet = 0;
    public static int levelIndex = 0;

    public GameHandler(boolean flag) {
        System.out.println("cerating game handler");
        levelIndex = 0;

        // Level 0 selects the first entry, so currentBet starts at 1000.
        currentBet = betLevels[levelIndex];
    }
}
