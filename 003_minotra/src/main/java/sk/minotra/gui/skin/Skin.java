package sk.minotra.gui.skin;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Component;
import sk.minotra.gui.Item;
import sk.minotra.gui.Rect;
import sk.minotra.gui.Style;
import sk.minotra.gui.graphics.BitmapFont;

/**
 * The one painter behind every named skin, style and painter: a fill colour, a frame sprite (3x3
 * frames: nine-patch; 3x1: caps and a tiled middle), an optional border, and an Item's content (a
 * String in the bitmap font or else the lcdui font, or an Image) drawn centred in the content area.
 * Colour -1 is no fill. A focused value that is unset falls back to the normal one.
 */
public abstract class Skin implements Style {
	protected int color = -1;
	protected int focusedColor = -1;
	protected int textColor = 0xffffff;
	protected int focusedTextColor = -1;
	protected int borderColor = -1;
	protected int borderWidth;
	protected int padding;
	protected Sprite sprite;
	protected Sprite focusedSprite;
	protected BitmapFont renderer;
	protected BitmapFont focusedRenderer;
	protected Font font;

	public final void setColor(int color) {
		this.color = color;
	}

	public final int getColor() {
		return color;
	}

	/** The fill colour under its scene and renderer name. */
	public final void setBackgroundColor(int color) {
		this.color = color;
	}

	public final void setFocusedColor(int color) {
		focusedColor = color;
	}

	public final void setTextColor(int color) {
		textColor = color;
	}

	public final void setFocusedTextColor(int color) {
		focusedTextColor = color;
	}

	public final void setBorderColor(int color) {
		borderColor = color;
	}

	public final void setBorderWidth(int width) {
		borderWidth = width;
	}

	public final void setPadding(int padding) {
		this.padding = padding;
	}

	public final void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public final void setSkin(Sprite sprite) {
		this.sprite = sprite;
	}

	public final Sprite getSprite() {
		return sprite;
	}

	public final void setFocusedSprite(Sprite sprite) {
		focusedSprite = sprite;
	}

	public final void setFontRenderer(BitmapFont font) {
		renderer = font;
	}

	public final BitmapFont getFontRenderer() {
		return renderer;
	}

	public final void setFocusedFontRenderer(BitmapFont font) {
		focusedRenderer = font;
	}

	public final BitmapFont getFocusedFontRenderer() {
		return focusedRenderer;
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	protected final Font font() {
		return font == null ? Font.getDefaultFont() : font;
	}

	public short getPriority(Component c) {
		return 0;
	}

	public Rect getRect(Component c) {
		return c.getBounds();
	}

	public void paint(Graphics g, Rect r, Component c) {
		g.setClip(r.x, r.y, r.width, r.height);
		Rect b = c.getBounds();
		boolean focused = c.isFocused();
		int fill = focused && focusedColor != -1 ? focusedColor : color;
		if (fill != -1) {
			g.setColor(fill);
			g.fillRect(b.x, b.y, b.width, b.height);
		}
		Sprite s = focused && focusedSprite != null ? focusedSprite : sprite;
		if (s != null)
			frame(g, s, b);
		if (borderColor != -1) {
			g.setColor(borderColor);
			for (int i = 0; i < borderWidth; i++)
				g.drawRect(b.x + i, b.y + i, b.width - 1 - 2 * i, b.height - 1 - 2 * i);
		}
		if (c instanceof Item)
			paintContent(g, ((Item) c).getContent(), getContentBounds(c), focused);
	}

	protected void paintContent(Graphics g, Object content, Rect in, boolean focused) {
		if (content instanceof Image) {
			g.drawImage((Image) content, in.getCenterX(), in.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
		} else if (content instanceof String) {
			String s = (String) content;
			BitmapFont bf = focused && focusedRenderer != null ? focusedRenderer : renderer;
			if (bf != null) {
				bf.drawString(g, s, in.getCenterX(), in.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.setFont(font());
				g.setColor(focused && focusedTextColor != -1 ? focusedTextColor : textColor);
				g.drawString(s, in.getCenterX(), in.getCenterY() - font().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/** Frame width (sides) and, for a 3x3 frame, height (top and bottom), plus padding and border. */
	private int insetX() {
		return (sprite == null ? 0 : sprite.getWidth()) + padding + borderWidth;
	}

	private int insetY() {
		return (sprite == null || sprite.getRawFrameCount() < 9 ? 0 : sprite.getHeight()) + padding + borderWidth;
	}

	public Rect getContentBounds(Component c) {
		Rect b = c.getBounds() == null ? new Rect(0, 0, 0, 0) : c.getBounds();
		return new Rect(b.x + insetX(), b.y + insetY(), b.width - 2 * insetX(), b.height - 2 * insetY());
	}

	public final Rect getPreferredBounds(Component c) {
		return getPreferredSize(c);
	}

	/** The content's size plus the insets; a 3x1 frame is at least its own height. */
	public Rect getPreferredSize(Component c) {
		Object content = c instanceof Item ? ((Item) c).getContent() : null;
		int w = 0;
		int h = 0;
		if (content instanceof Image) {
			w = ((Image) content).getWidth();
			h = ((Image) content).getHeight();
		} else if (content instanceof String && renderer != null) {
			w = renderer.stringWidth((String) content);
			h = renderer.getHeight();
		} else if (content instanceof String) {
			w = font().stringWidth((String) content);
			h = font().getHeight();
		}
		h += 2 * insetY();
		if (sprite != null && sprite.getRawFrameCount() < 9)
			h = Math.max(h, sprite.getHeight());
		return new Rect(0, 0, w + 2 * insetX(), h);
	}

	private static void frame(Graphics g, Sprite s, Rect b) {
		if (s.getRawFrameCount() < 9) {
			row(g, s, 0, b, b.y);
			return;
		}
		for (int y = b.y + s.getHeight(); y < b.getBottom() - s.getHeight(); y += s.getHeight())
			row(g, s, 3, b, y);
		row(g, s, 0, b, b.y);
		row(g, s, 6, b, b.getBottom() - s.getHeight());
	}

	/** Frames first, first+1 (tiled) and first+2 across the width. */
	private static void row(Graphics g, Sprite s, int first, Rect b, int y) {
		for (int x = b.x + s.getWidth(); x < b.getRight() - s.getWidth(); x += s.getWidth())
			cell(g, s, first + 1, x, y);
		cell(g, s, first, b.x, y);
		cell(g, s, first + 2, b.getRight() - s.getWidth(), y);
	}

	private static void cell(Graphics g, Sprite s, int frame, int x, int y) {
		s.setFrame(frame);
		s.setPosition(x, y);
		s.paint(g);
	}
}
