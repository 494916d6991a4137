package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text drawn from one strip image that holds the glyphs side by side. chars lists the characters,
 * offsets where each glyph starts in the strip and widths how wide it is; the strip's height is
 * the line height. A space only moves the pen, and characters that are not listed are skipped.
 */
public final class BitmapText {
    public final int lineHeight;

    private final Image image;
    private final short[] chars;
    private final short[] offsets;
    private final byte[] widths;
    private final int spacing;

    public BitmapText(Image image, short[] chars, short[] offsets, byte[] widths, int spacing, boolean unused) {
        this.image = image;
        this.chars = chars;
        this.offsets = offsets;
        this.widths = widths;
        this.spacing = spacing;
        lineHeight = image.getHeight();
    }

    private int indexOf(char c) {
        if (c == 0) {
            return -1;
        }
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    public int textWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            int k = indexOf(s.charAt(i));
            if (k >= 0) {
                width += widths[k] + spacing;
            }
        }
        return width > 0 ? width - spacing : 0;
    }

    public void drawText(Graphics g, int x, int y, String s) {
        for (int i = 0; i < s.length(); i++) {
            int k = indexOf(s.charAt(i));
            if (k < 0) {
                continue;
            }
            if (s.charAt(i) != ' ') {
                g.drawRegion(image, offsets[k], 0, widths[k], lineHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += widths[k] + spacing;
        }
    }
}
