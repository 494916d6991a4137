package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one Persistable in record 1 of the RMS store of the given name.
 */
public final class Storage {
	private final String name;
	private final Persistable state;

	public Storage(String name, Persistable state) {
		this.name = name;
		this.state = state;
	}

	/** Reads record 1 into the state; false when the store is absent or unreadable. */
	public boolean load() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
			state.readState(new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))));
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close(rs);
		}
	}

	/** Creates the store holding the current state (callers seed the defaults first). */
	public void create() {
		write(true);
	}

	/** Writes the current state over record 1. */
	public void save() {
		write(false);
	}

	private void write(boolean create) {
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (create) {
				state.writeState(out, name);
			} else {
				state.writeState(out);
			}
			byte[] data = bytes.toByteArray();
			rs = RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
