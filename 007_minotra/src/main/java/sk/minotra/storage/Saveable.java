package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data kept in a SaveStore record.
 */
public interface Saveable {
	void read(DataInputStream dis) throws IOException;

	void write(DataOutputStream dos) throws IOException;

	/** Writes the record of an empty save. */
	void writeCleared(DataOutputStream dos) throws IOException;
}
