package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws buttons and panels from sprite pieces or a tiled image, clipped to a rectangle.
 */
public final class Drawer {

    /**
     * A 3-frame bar: frame 0 at the left, frame 1 repeated, frame 2 at the right end.
     */
    public static void drawButton(Graphics g, Sprite sprite, Rect r) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(r.x, r.y, r.width, r.height);
        int w = sprite.getWidth();
        for (int x = r.x; x < r.x + r.width; x += w)
            drawFrame(g, sprite, x == r.x ? 0 : 1, x, r.y);
        drawFrame(g, sprite, 2, r.x + r.width - w, r.y);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * A sprite of nine frames or more is a 3x3 nine-slice grown over r; a smaller one is a bar.
     */
    public static void drawPanel(Graphics g, Sprite sprite, Rect r) {
        if (sprite.getRawFrameCount() < 9) {
            drawButton(g, sprite, r);
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(r.x, r.y, r.width, r.height);
        int w = sprite.getWidth(), h = sprite.getHeight();
        int right = r.x + r.width - w, bottom = r.y + r.height - h;
        for (int y = r.y; y < r.y + r.height; y += h) {
            int row = y == r.y ? 0 : 1;
            for (int x = r.x; x < r.x + r.width; x += w)
                drawFrame(g, sprite, row * 3 + (x == r.x ? 0 : 1), x, y);
            drawFrame(g, sprite, row * 3 + 2, right, y);
        }
        for (int x = r.x; x < r.x + r.width; x += w)
            drawFrame(g, sprite, x == r.x ? 6 : 7, x, bottom);
        drawFrame(g, sprite, 8, right, bottom);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * The image repeated over r.
     */
    public static void drawPanel(Graphics g, Image image, Rect r) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(r.x, r.y, r.width, r.height);
        for (int y = r.y; y < r.y + r.height; y += image.getHeight())
            for (int x = r.x; x < r.x + r.width; x += image.getWidth())
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    private static void drawFrame(Graphics g, Sprite sprite, int frame, int x, int y) {
        sprite.setFrame(frame);
        sprite.setPosition(x, y);
        sprite.paint(g);
    }
}
