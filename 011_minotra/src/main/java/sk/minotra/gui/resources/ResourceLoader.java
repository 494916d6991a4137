package sk.minotra.gui.resources;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Reads text by numeric id from a resource holding an int count, then that many UTF key/value
 * pairs (the key is the id in decimal). The whole pack is read once. An id the pack does not hold
 * gives its number as text, so callers always get a string.
 */
public final class ResourceLoader {
    private final Hashtable texts = new Hashtable();

    public ResourceLoader(MIDlet midlet, String resourcePath) {
        InputStream in = null;
        try {
            in = midlet.getClass().getResourceAsStream(resourcePath);
            DataInputStream is = new DataInputStream(in);
            int entries = is.readInt();
            while (entries-- > 0) {
                String key = is.readUTF();
                texts.put(key, is.readUTF());
            }
        } catch (Exception e) {
        } finally {
            if (in != null) try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    public String getString(int id) {
        String text = (String) texts.get(String.valueOf(id));
        return text != null ? text : String.valueOf(id);
    }
}
