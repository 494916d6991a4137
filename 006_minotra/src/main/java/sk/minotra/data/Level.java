package sk.minotra.data;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Reads text by numeric id from a resource holding an int count, then that many UTF key/value
 * pairs (the language pack m.csr).
 */
public final class Level {
    private String resourcePath;
    private Hashtable cache = null;
    private MIDlet midlet;

    public Level(MIDlet midlet, String resourcePath) {
        this.resourcePath = resourcePath;
        this.midlet = midlet;
        cache = new Hashtable();
    }

    /**
     * Cached under the decimal form of id, so each id is read from the resource once. A missing
     * id gives null.
     */
    public String getString(int id) {
        String key = String.valueOf(id);
        if (cache.containsKey(key)) {
            return (String)cache.get(key);
        }
        String result = lookupText(key);
        if (result != null) {
            cache.put(key, result);
        }
        return result;
    }

    private String lookupText(String key) {
        InputStream in = null;
        // Each lookup reopens the resource and scans from the first entry.
        try {
            in = midlet.getClass().getResourceAsStream(resourcePath);
            DataInputStream is = new DataInputStream(in);
            int entries = is.readInt();

            while (entries-- > 0) {
                String k = is.readUTF();
                String v = is.readUTF();
                if (k.equals(key)) {
                    return v.trim();
                }
            }
        } catch (Throwable e) {
        } finally {
            if (in != null) try {
                in.close();
            } catch (Exception e) {
            }
        }

        return null;
    }
}
