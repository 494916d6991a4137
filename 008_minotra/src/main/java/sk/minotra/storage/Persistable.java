package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Data that a Storage reads and writes as one record. */
public interface Persistable {
    void read(DataInputStream in) throws IOException;

    void write(DataOutputStream out) throws IOException;

    /** Writes the data for export under a file name. */
    void export(DataOutputStream out, String name) throws IOException;
}
