package sk.minotra.gui.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from one strip of glyphs (a copy of the casino's font, after its callers here). The
 * widths are parallel to the chars; a character not in the font draws nothing and moves by
 * fallbackWidth.
 */
public final class BitmapFont {
	private final Image image;
	private final char[] chars;
	private final short[] widths;
	private final short[] srcX;
	private final int spacing;
	private final int fallbackWidth;

	public BitmapFont(Image image, char[] chars, short[] widths, int spacing, int fallbackWidth) {
		this.image = image;
		this.chars = chars;
		this.widths = widths;
		this.spacing = spacing;
		this.fallbackWidth = fallbackWidth;
		srcX = new short[chars.length];
		for (int i = 1; i < chars.length; i++)
			srcX[i] = (short) (srcX[i - 1] + widths[i - 1]);
	}

	public int getHeight() {
		return image.getHeight();
	}

	private int indexOf(char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c)
				return i;
		}
		return -1;
	}

	/** Every glyph adds the spacing, the last one too. */
	public int charsWidth(char[] text) {
		int w = 0;
		for (int i = 0; i < text.length; i++) {
			int index = indexOf(text[i]);
			w += index == -1 ? fallbackWidth : widths[index] + spacing;
		}
		return w;
	}

	public int stringWidth(String text) {
		return charsWidth(text.toCharArray());
	}

	/** Anchors: LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM. */
	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= getHeight() / 2;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(text) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(text);
		}
		for (int i = 0; i < text.length(); i++) {
			int index = indexOf(text.charAt(i));
			if (index == -1) {
				x += fallbackWidth;
			} else {
				g.drawRegion(image, srcX[index], 0, widths[index], getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
				x += widths[index] + spacing;
			}
		}
	}
}
