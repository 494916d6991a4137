package sk.minotra.ui.res;

import java.util.Vector;

import sk.minotra.core.res.BitmapFont;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.skin.TextSkin;

/**
 * Breaks text into lines that fit a width, in the font of the first registered style. Lines break
 * at spaces and at '\n'; a word wider than the area gets a line of its own.
 */
public final class TextRenderer {
    private int lineSpacing;
    private TextSkin style;

    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final void registerStyle(String name, TextSkin skin) {
        if (style == null) {
            style = skin;
        }
    }

    /** One Screen a line, its bounds the line's size, from the area's top left corner down. */
    public final Vector layout(String text, Rect area) {
        Vector lines = new Vector();
        BitmapFont font = style.getFont();
        int y = area.y;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int pos = start;
            while (pos < end) {
                int space = text.indexOf(' ', pos);
                int wordEnd = space < 0 || space > end ? end : space;
                String next = line.length() == 0 ? text.substring(pos, wordEnd) : line + " " + text.substring(pos, wordEnd);
                if (line.length() > 0 && font.measureString(next) > area.width) {
                    y = addLine(lines, line, area.x, y, font);
                    line = text.substring(pos, wordEnd);
                } else {
                    line = next;
                }
                pos = wordEnd + 1;
            }
            y = addLine(lines, line, area.x, y, font);
            start = end + 1;
        }
        return lines;
    }

    private int addLine(Vector lines, String text, int x, int y, BitmapFont font) {
        Screen line = new Screen(style);
        line.setContent(text);
        line.setBounds(new Rect(x, y, font.measureString(text), font.getHeight()));
        lines.addElement(line);
        return y + font.getHeight() + lineSpacing;
    }
}
