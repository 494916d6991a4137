/*
 * Saves and loads one Persistable as the first record of a named RMS store. Save serializes the
 * data into a byte array and writes it, and load reads that record back through the Persistable's
 * read. Each call opens the store and closes it again in a finally block, and every failure
 * becomes a false return.
 */
package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** Keeps one Persistable in the first record of a record store of its own. */
public final class Storage {
    private final String name;
    private final Persistable data;

    public Storage(String name, Persistable data) {
        this.name = name;
        this.data = data;
    }

    /** false when the store is missing, empty or unreadable */
    public final boolean load() {
        RecordStore store = null;
        try {
            // Passing false means a missing store throws instead of being created, and the catch
            // turns that into false.
            store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() == 0) {
                return false;
            }
            // Record 1 is the id RMS gives the first record added to a store, which is the record
            // save adds.
            data.read(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(store);
        }
    }

    /** Creates the store when needed; false when it cannot be written */
    public final boolean save() {
        RecordStore store = null;
        try {
            // Serializing before the store is opened means a failing write returns false without
            // touching the store.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            data.write(new DataOutputStream(bytes));
            byte[] record = bytes.toByteArray();
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
