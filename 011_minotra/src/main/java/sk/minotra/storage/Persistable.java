package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A record that RecordStore reads and writes. */
public interface Persistable {
   void read(DataInputStream input) throws IOException;

   void write(DataOutputStream output) throws IOException;
}
