package sk.minotra.ui.res;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Texts by number from a pack holding an int count, then that many UTF id/text pairs. The pack is
 * read once, on the first lookup.
 */
public final class TextResources {
    private final MIDlet midlet;
    private final String path;
    private Hashtable texts;

    public TextResources(MIDlet midlet, String path) {
        this.midlet = midlet;
        this.path = path;
    }

    /** null when the pack has no such id */
    public final String getText(int id) {
        if (texts == null) {
            texts = new Hashtable();
            InputStream in = midlet.getClass().getResourceAsStream(path);
            try {
                DataInputStream data = new DataInputStream(in);
                for (int n = data.readInt(); n > 0; n--) {
                    texts.put(data.readUTF(), data.readUTF());
                }
            } catch (Throwable t) {
            } finally {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
        return (String) texts.get(String.valueOf(id));
    }
}
