package sk.minotra.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one Persistable in record 1 of a record store.
 */
public final class ConfigStore {
	private final String name;
	private final Persistable data;

	public ConfigStore(String name, Persistable data) {
		this.name = name;
		this.data = data;
	}

	/** Loads the data from the store; false when there is no store or it can't be read. */
	public boolean exists() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			data.readFrom(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
			return true;
		} catch (RecordStoreException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			close(store);
		}
	}

	/** Writes the data of a first start. */
	public void create() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			data.writeDefault(new DataOutputStream(bytes), name);
		} catch (IOException e) {
		}
		save(bytes.toByteArray());
	}

	/** Saves the data. */
	public void write() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			data.writeTo(new DataOutputStream(bytes));
		} catch (IOException e) {
		}
		save(bytes.toByteArray());
	}

	private void save(byte[] record) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0)
				store.addRecord(record, 0, record.length);
			else
				store.setRecord(1, record, 0, record.length);
		} catch (RecordStoreException e) {
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
}
