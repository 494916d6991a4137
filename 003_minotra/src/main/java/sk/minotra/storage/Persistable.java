package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** State kept in a record store by Storage. */
public interface Persistable {
	void readState(DataInputStream input) throws IOException;

	void writeState(DataOutputStream output) throws IOException;

	void writeState(DataOutputStream output, String recordStoreName) throws IOException;
}
