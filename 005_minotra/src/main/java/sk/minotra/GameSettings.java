/*
 * Holds the hint count, time limit, per-level completion flags, pack unlock values and level
 * records as static fields, and serializes them through the read and write methods of a
 * DataSerializable instance. The stream starts with a boolean. write emits true followed by every
 * field in a fixed order, while writeEmpty emits only false. read either restores the fields in
 * that same order or resets them to their defaults. save and load wrap one store operation between
 * ProfileStore.openProfile and closeProfile.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.data.DataSerializable;

/**
 * Persistent game settings and level progress.
 */
public final class GameSettings implements DataSerializable {

    /** static available hints for player*/
    public static short hintCount = 10;
    /** static level time limit*/
    public static short timeLimit = 10 * 60;
    /** boolean variable each level is completed or not*/
    public static boolean[] levelCompleted;
    /** stored level records*/
    public static short[] levelRecords;
    /** stored value for each level pack*/
    public static short[] unlockedPacks;

    /** initialization of attributes */
    static {
        // These sizes must equal the ones in the default branch of read and must match any data
        // written earlier, because read and write loop over the current array lengths.
        levelCompleted = new boolean[72];
        unlockedPacks = new short[3];
        levelRecords = new short[720];
        new GameSettings();
    }

    /** loading and reading the appropriate attributes from the data record*/
    public final void read(DataInputStream dis) throws IOException {
        // A false flag, as written by writeEmpty, resets every field to its default and replaces
        // each array with a fresh zeroed one.
        if (dis.readBoolean()) {
            hintCount = dis.readShort();
            timeLimit = dis.readShort();
            for (int i = 0; i < GameSettings.levelCompleted.length; i++) {
                GameSettings.levelCompleted[i] = dis.readBoolean();
            }
            for (int i = 0; i < GameSettings.unlockedPacks.length; i++) {
                GameSettings.unlockedPacks[i] = dis.readShort();
            }
            for (int i = 0; i < GameSettings.levelRecords.length; i++) {
                GameSettings.levelRecords[i] = dis.readShort();
            }
        } else {
            hintCount = 10;
            timeLimit = 10 * 60;
            levelCompleted = new boolean[72];
            unlockedPacks = new short[3];
            levelRecords = new short[720];
        }
    }

    /** writing and storing the appropriate attributes from the data record*/
    public final void write(DataOutputStream dos) throws IOException {
        // Layout: flag, hintCount, timeLimit, 72 booleans, 3 shorts, then 720 shorts, which is 1 +
        // 2 + 2 + 72 + 6 + 1440 = 1523 bytes; read must consume the fields in exactly this order.
        dos.writeBoolean(true);

        dos.writeShort(hintCount);
        dos.writeShort(timeLimit);
        for (int i = 0; i < GameSettings.levelCompleted.length; i++) {
            dos.writeBoolean(GameSettings.levelCompleted[i]);
        }
        for (int i = 0; i < GameSettings.unlockedPacks.length; i++) {
            dos.writeShort(GameSettings.unlockedPacks[i]);
        }
        for (int i = 0; i < GameSettings.levelRecords.length; i++) {
            dos.writeShort(GameSettings.levelRecords[i]);
        }
    }

    public final void writeEmpty(DataOutputStream dos) throws IOException {
        dos.writeBoolean(false);
    }

    /**
     * openProfile creates the store if it is absent and closeProfile drops it again, so each save
     * works on a newly created store object.
     */
    public static void save() {
        ProfileStore.openProfile();

        if (!ProfileStore.stores[0].isOpen()) {
            ProfileStore.stores[0].open();
        }
        ProfileStore.stores[0].save();

        ProfileStore.closeProfile();
    }

    public static void load() {
        ProfileStore.openProfile();

        if (!ProfileStore.stores[0].isOpen()) {
            ProfileStore.stores[0].open();
        }
        ProfileStore.stores[0].load();

        ProfileStore.closeProfile();
    }
}
