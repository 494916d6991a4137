package sk.minotra;

import sk.minotra.storage.RecordStore;

/**
 * Class storing, loading, saving game Profiles.
 */
public final class ProfileStore {

    /** static pointer to the settingsclass which loads, saves and stores the game info*/
    private static GameSettings settingsData;

    /** static pointer to all recordstores used in the game*/
    public static RecordStore[] stores;

    static {
        stores = new RecordStore[1];
        settingsData = new GameSettings();
    }

    /**
     * Creates the store at most once; later calls reuse it until closeProfile clears the slot.
     */
    public static void openProfile() {
        if (stores[0] != null) {
            return;
        }

        stores[0] = new RecordStore("profileRollThatBall2.conf", settingsData);
    }

    /**
     * Clears the slot, so the next openProfile builds a new store.
     */
    public static void closeProfile() {
        stores[0] = null;
        System.gc();
    }
}
