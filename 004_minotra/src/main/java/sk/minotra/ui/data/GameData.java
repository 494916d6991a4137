package sk.minotra.ui.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * A text pack read by id: an int count, then that many UTF id/text pairs (001 StringTable's
 * format). A pack that breaks off gives the texts read so far.
 */
public final class GameData {
    private final Hashtable texts = new Hashtable();

    public GameData(MIDlet midlet, String path) {
        InputStream in = midlet.getClass().getResourceAsStream(path);
        try {
            DataInputStream is = new DataInputStream(in);
            for (int entries = is.readInt(); entries > 0; entries--)
                texts.put(is.readUTF(), is.readUTF());
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** The text of the id, or null. */
    public String getText(int id) {
        return (String) texts.get(String.valueOf(id));
    }
}
