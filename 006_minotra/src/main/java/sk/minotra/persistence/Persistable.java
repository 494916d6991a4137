package sk.minotra.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record that storage.RecordStore reads and writes. writeEmpty writes the record a new store
 * starts with.
 */
public interface Persistable {
   void read(DataInputStream input) throws IOException;

   void write(DataOutputStream output) throws IOException;

   void writeEmpty(DataOutputStream output) throws IOException;
}
