package sk.minotra.ui.data;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.Fonts;

/**
 * Draws text from one row of glyphs in an image. A character not in the font draws nothing and
 * moves by spaceWidth. Written from 001's BitmapFont. The font built last is the current one
 * (Fonts.current()).
 */
public final class NumberFont {
    private Image fontImage;
    private short[] advances;
    private short[] srcX;
    private char[] glyphChars;
    private int spaceWidth;
    private int letterSpacing;

    /** chars lists the glyphs left to right; advances has one width per glyph. */
    public NumberFont(Image fontImage, char chars[], short advances[], int hspacing, int spaceWidth) {
        this.fontImage = fontImage;
        this.glyphChars = chars;
        this.advances = advances;
        this.letterSpacing = hspacing;
        this.spaceWidth = spaceWidth;
        srcX = new short[chars.length];
        for (int i = 1; i < chars.length; i++)
            srcX[i] = (short) (srcX[i - 1] + advances[i - 1]);
        Fonts.current = this;
    }

    /** Draws the text with its top left corner at x, y. */
    public void drawString(Graphics g, String text, int x, int y) {
        for (int i = 0; i < text.length(); i++) {
            int index = indexOf(text.charAt(i));
            if (index == -1) {
                x += spaceWidth;
                continue;
            }
            g.drawRegion(fontImage, srcX[index], 0, advances[index], fontImage.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
            x += advances[index] + letterSpacing;
        }
    }

    private int indexOf(char c) {
        for (int i = 0; i < glyphChars.length; i++) {
            if (glyphChars[i] == c)
                return i;
        }
        return -1;
    }

    /** Every glyph adds letterSpacing, the last included. */
    public int measureString(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int index = indexOf(text.charAt(i));
            width += index == -1 ? spaceWidth : advances[index] + letterSpacing;
        }
        return width;
    }

    public int height() {
        return fontImage.getHeight();
    }
}
