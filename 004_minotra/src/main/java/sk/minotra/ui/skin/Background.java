package sk.minotra.ui.skin;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Element;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Renderer;

/**
 * Panel style: a fill colour and, when a 3x3 sprite is set, a nine-piece frame round the bounds
 * (corners, tiled edges; the middle is the colour).
 */
public final class Background implements Renderer {
	private int color = -1;
	private Sprite sprite;

	/** The fill colour; -1 fills nothing. */
	public void setColor(int color) {
		this.color = color;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public short getTransitionTicks(Element e) {
		return 0;
	}

	/** The bounds less the frame on each side. */
	public HitTester getBounds(Element e) {
		HitTester r = new HitTester(e.getRect()), frame = measure(e);
		r.x += frame.width;
		r.y += frame.height;
		r.width -= 2 * frame.width;
		r.height -= 2 * frame.height;
		return r;
	}

	/** The size of one frame piece; 0 without a sprite. */
	public HitTester measure(Element e) {
		return sprite == null ? new HitTester(0, 0, 0, 0) : new HitTester(0, 0, sprite.getWidth(), sprite.getHeight());
	}

	public void paint(Graphics g, HitTester clip, Element e) {
		HitTester r = e.getRect();
		if (color >= 0) {
			g.setColor(color);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		if (sprite == null)
			return;
		int w = sprite.getWidth(), h = sprite.getHeight(), right = r.x + r.width - w, bottom = r.y + r.height - h;
		tile(g, sprite, 0, r.x, r.y, w, h);
		tile(g, sprite, 1, r.x + w, r.y, r.width - 2 * w, h);
		tile(g, sprite, 2, right, r.y, w, h);
		tile(g, sprite, 3, r.x, r.y + h, w, r.height - 2 * h);
		tile(g, sprite, 5, right, r.y + h, w, r.height - 2 * h);
		tile(g, sprite, 6, r.x, bottom, w, h);
		tile(g, sprite, 7, r.x + w, bottom, r.width - 2 * w, h);
		tile(g, sprite, 8, right, bottom, w, h);
	}

	/** Fills the area with copies of one frame, cut at its right and bottom edges. */
	public static void tile(Graphics g, Sprite s, int frame, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		s.setFrame(frame);
		for (int ty = y; ty < y + h; ty += s.getHeight())
			for (int tx = x; tx < x + w; tx += s.getWidth()) {
				s.setPosition(tx, ty);
				s.paint(g);
			}
	}
}
