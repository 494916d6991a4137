/*
 * Skin that paints an item in layers, back to front: fill colour, sprite frame, border lines, then
 * the screen's content centred in the content area, so the content lands on top. getContentBounds
 * takes the border insets off the item's bounds, getPreferredBounds adds them around the measured
 * content, and paint centres the content inside them. OptionList, for one, overrides paint to
 * change the item before calling it.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.core.res.BitmapFont;

/**
 * Paints and measures items: a fill colour (-1 for none), a frame sprite (9 frames: a nine-patch
 * border; 3 frames: left cap, middle, right cap), an optional border line, then a screen's image
 * or text in the middle of the content area. Text uses the bitmap font if one is set, else the
 * system font. A highlighted item (focused, or a list's selection) uses the selected variants.
 */
public class GameHost {
    protected int color = -1;
    protected int selectedColor = -1;
    protected Sprite sprite;
    protected Sprite selectedSprite;
    protected BitmapFont bitmapFont;
    protected BitmapFont selectedBitmapFont;
    protected Font font;
    protected int textColor = 0xFFFFFF;
    protected int selectedTextColor = 0xFFFF00;
    protected int padding;
    protected int borderColor = -1;
    protected int borderWidth;

    public final void setColor(int color) {
        this.color = color;
    }

    public final int getColor() {
        return color;
    }

    public final void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public final void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final void setSelectedSprite(Sprite sprite) {
        this.selectedSprite = sprite;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public final void setPadding(int padding) {
        this.padding = padding;
    }

    private int insetX() {
        // Side inset: the sprite width counts for both frame layouts because both draw an edge on
        // the left and right; e.g. an 8-wide sprite, padding 2 and border 1 give 11.
        return (sprite == null ? 0 : sprite.getWidth()) + padding + borderWidth;
    }

    private int insetY() {
        // Top and bottom inset: only the 9-frame layout draws horizontal bands, so a 3-frame
        // sprite adds no height here.
        return (sprite != null && sprite.getRawFrameCount() == 9 ? sprite.getHeight() : 0) + padding + borderWidth;
    }

    /** The item's bounds less the border. */
    public final Rect getContentBounds(Item item) {
        Rect b = item.getBounds();
        // Insets come off both sides; with 11 each way, a 100x40 item at 0,0 gives 11,11,78,18.
        return new Rect(b.x + insetX(), b.y + insetY(), b.width - 2 * insetX(), b.height - 2 * insetY());
    }

    /** Size (at 0, 0) that fits the item's image or text inside the border. */
    public final Rect getPreferredBounds(Item item) {
        int w = 0;
        int h = 0;
        Object content = item instanceof Screen ? ((Screen) item).getContent() : null;
        // An image takes precedence over text. With a bitmap font the height is the font's even
        // when there is no content; with no content and no bitmap font the size is the insets
        // only.
        if (content instanceof Image) {
            w = ((Image) content).getWidth();
            h = ((Image) content).getHeight();
        } else if (bitmapFont != null) {
            w = content == null ? 0 : bitmapFont.measureString(content.toString());
            h = bitmapFont.getHeight();
        } else if (content != null) {
            w = systemFont().stringWidth(content.toString());
            h = systemFont().getHeight();
        }
        Rect r = new Rect(0, 0, w + 2 * insetX(), h + 2 * insetY());
        if (sprite != null) {
            // This keeps the sprite's caps whole: 30x12 text with a 3-frame sprite 6 wide and 20
            // high, and no padding or border, gives 42x20.
            r.height = Math.max(r.height, sprite.getHeight());
        }
        return r;
    }

    private Font systemFont() {
        return font == null ? Font.getDefaultFont() : font;
    }

    public void paint(Graphics g, Item item) {
        Rect b = item.getBounds();
        boolean on = item.isHighlighted();
        // A highlighted item uses selectedColor with no fallback, so it gets no fill while that is
        // -1; the sprite and bitmap font do fall back to the normal ones.
        int fill = on ? selectedColor : color;
        if (fill != -1) {
            g.setColor(fill);
            g.fillRect(b.x, b.y, b.width, b.height);
        }
        Sprite frame = on && selectedSprite != null ? selectedSprite : sprite;
        if (frame != null) {
            int fw = frame.getWidth();
            int fh = frame.getHeight();
            // Frame 4, the centre, is not tiled, so the fill colour, if any, shows through the
            // middle.
            if (frame.getRawFrameCount() == 9) {
                tile(g, frame, 0, b.x, b.y, fw, fh);
                // Middle bands get the size less both corners; when that is zero or less, tile
                // draws nothing.
                tile(g, frame, 1, b.x + fw, b.y, b.width - 2 * fw, fh);
                tile(g, frame, 2, b.right() - fw, b.y, fw, fh);
                tile(g, frame, 3, b.x, b.y + fh, fw, b.height - 2 * fh);
                tile(g, frame, 5, b.right() - fw, b.y + fh, fw, b.height - 2 * fh);
                tile(g, frame, 6, b.x, b.bottom() - fh, fw, fh);
                tile(g, frame, 7, b.x + fw, b.bottom() - fh, b.width - 2 * fw, fh);
                tile(g, frame, 8, b.right() - fw, b.bottom() - fh, fw, fh);
            } else {
                tile(g, frame, 0, b.x, b.y, fw, b.height);
                tile(g, frame, 1, b.x + fw, b.y, b.width - 2 * fw, b.height);
                tile(g, frame, 2, b.right() - fw, b.y, fw, b.height);
            }
        }
        if (borderColor != -1) {
            g.setColor(borderColor);
            for (int i = 0; i < borderWidth; i++) {
                // drawRect covers width+1 by height+1 pixels, hence the -1, and each pass steps
                // one pixel inward to build a line borderWidth thick.
                g.drawRect(b.x + i, b.y + i, b.width - 1 - 2 * i, b.height - 1 - 2 * i);
            }
        }
        Object content = item instanceof Screen ? ((Screen) item).getContent() : null;
        Rect c = getContentBounds(item);
        int cx = c.x + c.width / 2;
        int cy = c.y + c.height / 2;
        if (content instanceof Image) {
            g.drawImage((Image) content, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
        } else if (content != null) {
            BitmapFont bf = on && selectedBitmapFont != null ? selectedBitmapFont : bitmapFont;
            if (bf != null) {
                bf.drawString(g, content.toString(), cx, cy, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.setFont(systemFont());
                g.setColor(on ? selectedTextColor : textColor);
                // MIDP text anchors do not accept VCENTER, so the text is anchored at its top,
                // half the font height above the centre.
                g.drawString(content.toString(), cx, cy - systemFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /** Repeats one frame over an area. */
    private static void tile(Graphics g, Sprite sprite, int frame, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The caller's clip is saved so that clipRect can cut the last partial tiles at the area's
        // edge and the clip can be restored afterwards.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        sprite.setFrame(frame);
        for (int ty = y; ty < y + h; ty += sprite.getHeight()) {
            for (int tx = x; tx < x + w; tx += sprite.getWidth()) {
                sprite.setPosition(tx, ty);
                sprite.paint(g);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }
}
