package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved settings: sound on or off, the best score and its medal level 0..3. They live in one
 * RMS record.
 */
public final class Settings {
    public static boolean soundOn = true;
    public static int bestScore = 0;
    public static int bestLevel = 0;
    private static final String STORE_NAME = "flyer";

    /**
     * Reads the record; without one (first start) or on an error the values stay as they are.
     */
    public static void load() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                soundOn = in.readBoolean();
                bestScore = in.readInt();
                bestLevel = in.readInt();
            }
        } catch (Exception e) {
        } finally {
            close(store);
        }
    }

    /**
     * Writes the values into record 1, creating it the first time. Errors are ignored.
     */
    public static void save() {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundOn);
            out.writeInt(bestScore);
            out.writeInt(bestLevel);
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0)
                store.setRecord(1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
        } catch (Exception e) {
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
