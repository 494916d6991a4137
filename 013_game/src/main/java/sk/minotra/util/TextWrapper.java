package sk.minotra.util;

import java.util.Vector;

/**
 * Wraps text into lines measured by a BitmapFont.
 */
public final class TextWrapper {
    private Vector lines = new Vector();
    private BitmapFont font;

    public TextWrapper(BitmapFont font) {
        this.font = font;
    }

    /**
     * Explicit newlines always break a line; the previous lines are replaced.
     */
    public final void wrap(String text, int maxWidth) {
        lines = new Vector();
        String rest = text;
        while (rest != null) {
            int pos = rest.indexOf('\n');
            if (pos != -1) {
                wrapLine(rest.substring(0, pos), maxWidth);
                rest = rest.substring(pos + 1);
            } else {
                wrapLine(rest, maxWidth);
                rest = null;
            }
        }
    }

    /**
     * Greedy wrap on single spaces: words join while the line fits. Otherwise the part that fits
     * is stored and the word starts the next line. An overlong word stays whole on its own line.
     * Every paragraph, even an empty one, yields at least one line.
     */
    private void wrapLine(String text, int maxWidth) {
        String line = "";
        String rest = text;
        while (rest != null) {
            int pos = rest.indexOf(' ');
            String word;
            if (pos != -1) {
                word = rest.substring(0, pos);
                rest = rest.substring(pos + 1);
            } else {
                word = rest;
                rest = null;
            }
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() == 0 || font.stringWidth(joined.toCharArray()) <= maxWidth) {
                line = joined;
            } else {
                lines.addElement(line);
                line = word;
            }
        }
        lines.addElement(line);
    }

    /** Lines times the font height. */
    public final int getHeight() {
        return lines.size() * font.getHeight();
    }

    /** The line at index, or "" past the end. */
    public final String getLine(int index) {
        if (index < 0 || index >= lines.size())
            return "";
        return (String)lines.elementAt(index);
    }
}
