/*
 * Looks up display strings by key in a binary resource. The resource starts with an entry count,
 * followed by that many key/value pairs written as modified UTF-8. Each cache miss reopens the
 * resource and scans it from the start. Found values are trimmed, uppercased and cached, and both
 * getText overloads share one cache keyed by the string form of the key.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class StringTable {
    private String resourcePath;
    private Hashtable cache = null;
    private MIDlet midlet;

    public StringTable(MIDlet midlet, String resourcePath) {
        this.resourcePath = resourcePath;
        this.midlet = midlet;
        cache = new Hashtable();
    }

    public String getText(int id) {
        // A numeric id is looked up under its decimal text, so getText(5) and getText("5") share
        // one cache entry.
        String key = String.valueOf(id);
        String result = null;

        if (cache.containsKey(key)) {
            return (String)cache.get(key);
        }
        else {
            result = lookupText(key);
            // Missing keys are not cached, so every later request for them scans the resource
            // again.
            if (result == null) {
                return null;
            }
            cache.put(key, result);
            return result.toUpperCase();
        }
    }

    /** Text by named key, cached like getText(int). */
    public String getText(String key) {
        if (!cache.containsKey(key)) {
            String text = lookupText(key);
            if (text == null) {
                return null;
            }
            cache.put(key, text);
        }
        return (String)cache.get(key);
    }

    public String getString(String key) {
        return getText(key);
    }

    public String lookupText(String key) {
        DataInputStream is = null;
        InputStream in = null;
        try {
            in = midlet.getClass().getResourceAsStream(resourcePath);
            is = new DataInputStream(in);
            int entries = is.readInt();

            String k = null;
            String v = null;

            // Pairs are read in order until the key matches. A missing key reads every entry and
            // then returns null.
            while (entries-- > 0) {
                k = is.readUTF();
                v = is.readUTF();
                if (k.equals(key)) {
                    v = v.trim();
                    return v.toUpperCase();
                }
            }

            return null;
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
