package sk.minotra.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Data kept in a record store by ConfigStore. */
public interface Persistable {
	void readFrom(DataInputStream in) throws IOException;

	void writeTo(DataOutputStream out) throws IOException;

	/** Writes the data of a first start; recordName names the store. */
	void writeDefault(DataOutputStream out, String recordName) throws IOException;
}
