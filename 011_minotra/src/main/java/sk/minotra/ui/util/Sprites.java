package sk.minotra.ui.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Rect;

/** Draws a three-frame skin across a rectangle: frame 0 at the left, frame 2 at the right, frame 1 tiled between. */
public final class Sprites {
	private Sprites() {
	}

	public static void draw(Graphics g, Rect clip, Sprite skin, Rect bounds) {
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		int w = skin.getWidth();
		int y = bounds.centerY() - skin.getHeight() / 2;
		for (int x = bounds.x + w; x < bounds.x + bounds.width - w; x += w) {
			skin.setFrame(1);
			skin.setPosition(x, y);
			skin.paint(g);
		}
		skin.setFrame(0);
		skin.setPosition(bounds.x, y);
		skin.paint(g);
		skin.setFrame(2);
		skin.setPosition(bounds.x + bounds.width - w, y);
		skin.paint(g);
	}
}
