/*
 * Lazily creates the single SaveStore for the profile file around the shared GameProgress
 * instance. closeStore drops it, so the next open builds a new store.
 */
package sk.minotra;

import sk.minotra.util.SaveStore;

public final class SaveManager {

	public static SaveStore[] stores = new SaveStore[1];
	private static GameProgress progressData = new GameProgress();

	public static void openStore() {
		if (stores[0] != null) {
			return;
		}
		stores[0] = new SaveStore("profileParkingMadness.conf", progressData);
	}

	public static void closeStore() {
		stores[0] = null;
		System.gc();
	}

}
