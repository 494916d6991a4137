package sk.minotra.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import sk.minotra.storage.Saveable;

/**
 * One record store holding one record of a Saveable. load() brings the saved record back into the
 * Saveable (at start-up) and save() writes the Saveable over the record
 * (after every change). Errors are swallowed and leave the data as it was.
 */
public final class SaveStore {
	private String name;
	private Saveable data;

	public SaveStore(String name, Saveable data) {
		this.name = name;
		this.data = data;
	}

	/** True once the record store exists. */
	public boolean isOpen() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name))
				return true;
		}
		return false;
	}

	/** Creates the record store with one cleared record. */
	public void open() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			data.writeCleared(new DataOutputStream(bytes));
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				store.addRecord(bytes.toByteArray(), 0, bytes.size());
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/** Reads the record into the Saveable. */
	public void load() {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] record = store.getRecord(1);
			store.closeRecordStore();
			data.read(new DataInputStream(new ByteArrayInputStream(record)));
		} catch (Exception e) {
		}
	}

	/** Writes the Saveable over the record. */
	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			data.write(new DataOutputStream(bytes));
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
