/*
 * Draws text from one font image whose glyphs sit left to right in rows of equal height. The
 * constructor builds a table of each glyph's source position; drawString looks up every character
 * with indexOf, copies its region and moves the pen, and measureString sums the same widths for
 * centering. Characters missing from the font take spaceWidth.
 */
package sk.minotra.core.res;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image fontImage = null;
    private short[] advances = null;

    private short[] srcX = null;
    private short[] srcY = null;

    private char[] glyphChars = null;

    private int glyphHeight = 0;
    private int spaceWidth = 0;
    private int letterSpacing = 0;
    
    public BitmapFont(Image fontImage, char chars[], short advances[], int hspacing, int spaceWidth) {
        this.fontImage = fontImage;
        this.advances = advances;
        this.spaceWidth = spaceWidth;
        this.letterSpacing = hspacing;

        // Each '\n' in chars starts a new glyph row, so rows is newlines plus one and each row
        // gets an equal share of the image height.
        int rows = 1;
        for (int i=0; i<chars.length; i++) { 
            if (chars[i] == '\n')
                rows++;
        }

        this.glyphHeight = fontImage.getHeight() / rows;

        // Newlines are not glyphs: "AB\nC" on a 20-pixel-high image gives two rows of height 10
        // and three glyphs.
        this.glyphChars = new char[chars.length - (rows-1)];

        this.srcX =  new short[glyphChars.length];
        this.srcY =  new short[glyphChars.length];

        int index = 0;
        int srcx = 0;
        int srcy = 0;
        for (int i=0; i<chars.length; i++) {
            if (chars[i] != '\n') {
                glyphChars[index] = chars[i];
                srcX[index] = (short)srcx;
                srcY[index++] = (short)srcy;
                // advances is indexed by glyph, not by position in chars; in the example B starts
                // at A's advance and C at (0, 10).
                srcx += advances[index-1];
            } else {
                srcx = 0;
                srcy += glyphHeight;
            }
        }
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        int len = text.length();
        int index;

        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= glyphHeight;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= glyphHeight >> 1;
        }

        // A centered string is shifted left by half its measured width, then drawn forward like
        // left-anchored text.
        if ((anchor & Graphics.LEFT) == Graphics.LEFT
                || (anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                x -= measureString(text) >> 1;
            }
            for (int i=0; i<len; i++) {
                index = indexOf((char)text.charAt(i));
                if (index == -1) {
                    x += spaceWidth;
                    continue;
                }
                // A glyph whose source x lies at or past the image width is not drawn, but its
                // advance still counts.
                if (srcX[index] < fontImage.getWidth())
                    g.drawRegion(fontImage, srcX[index], srcY[index], advances[index], glyphHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
                x += advances[index] + letterSpacing;
            }
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            // Right-anchored text walks backwards from x, so each glyph's left edge is found
            // before it is drawn.
            for (int i=len-1; i>=0; i--) {
                index = indexOf((char)text.charAt(i));
                if (index == -1) {
                    x -= spaceWidth;
                    continue;
                }
                x -= advances[index];
                if (srcX[index] < fontImage.getWidth())
                    g.drawRegion(fontImage, srcX[index], srcY[index], advances[index], glyphHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
                x -= letterSpacing;
            }
        }
    }

    private int indexOf(char c) {
        for (int i=0; i<glyphChars.length;i++) {
            if (glyphChars[i] == c)
                return i;
        }
        return -1;
    }

    public int measureString(String text) {
        int len = text.length();
        int index;
        int width = 0;
        // Each known glyph adds its advance plus letterSpacing, the last one included: two glyphs
        // of 5 with spacing 1 measure 12.
        for (int i=len-1; i>=0; --i) {
            index = indexOf((char)text.charAt(i));
            if (index == -1) {
                width += spaceWidth;
                continue;
            }
            width += advances[index] + letterSpacing;
        }
        return width;
    }

    public int getHeight() {
        return glyphHeight;
    }
}
