package sk.minotra;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads text by numeric id from a resource holding an int count, then that many UTF key/value
 * pairs. Values are trimmed and upper-cased, as the fonts hold capitals only.
 */
public final class StringTable {
    private Hashtable texts = new Hashtable();

    /**
     * Reads the whole table at once; a missing or broken resource leaves what was read so far.
     */
    public StringTable(String resourcePath) {
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(resourcePath);
            DataInputStream is = new DataInputStream(in);
            int entries = is.readInt();
            while (entries-- > 0) {
                String key = is.readUTF();
                texts.put(key, is.readUTF().trim().toUpperCase());
            }
        } catch (Throwable e) {
        } finally {
            if (in != null) try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /** The text with this id, or null when the table has none. */
    public String getString(int id) {
        return (String)texts.get(String.valueOf(id));
    }
}
