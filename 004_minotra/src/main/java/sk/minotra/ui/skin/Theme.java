package sk.minotra.ui.skin;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Element;
import sk.minotra.ui.Entity;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.data.NumberFont;

/**
 * Item style for entities: a fill colour, a 3x1 sprite (left cap, tiled middle, right cap) and the
 * entity's text in a font or its image, centred; each with its own look while focused.
 */
public final class Theme implements Renderer {
	private NumberFont font, focusFont;
	private Sprite sprite, focusSprite;
	private int color = -1, focusColor = -1;

	public void setFont(NumberFont font) {
		this.font = font;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public void setFocusFont(NumberFont font) {
		focusFont = font;
	}

	public void setFocusSprite(Sprite sprite) {
		focusSprite = sprite;
	}

	/** The fill colour; -1 fills nothing. */
	public void setColor(int color) {
		this.color = color;
	}

	/** The fill colour while focused; -1 fills nothing. */
	public void setFocusColor(int color) {
		focusColor = color;
	}

	public short getTransitionTicks(Element e) {
		return 0;
	}

	public HitTester getBounds(Element e) {
		return new HitTester(e.getRect());
	}

	/** An image's size; or the text's width and the font's height, with the caps round them. */
	public HitTester measure(Element e) {
		Object value = ((Entity) e).getValue();
		if (value instanceof Image)
			return new HitTester(0, 0, ((Image) value).getWidth(), ((Image) value).getHeight());
		int w = font.measureString((String) value), h = font.height();
		if (sprite != null) {
			w += 2 * sprite.getWidth();
			if (sprite.getHeight() > h)
				h = sprite.getHeight();
		}
		return new HitTester(0, 0, w, h);
	}

	public void paint(Graphics g, HitTester clip, Element e) {
		boolean focused = e.isFocused();
		HitTester r = e.getRect();
		int c = focused ? focusColor : color;
		if (c >= 0) {
			g.setColor(c);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		Sprite s = focused && focusSprite != null ? focusSprite : sprite;
		if (s != null) {
			int w = s.getWidth();
			Background.tile(g, s, 0, r.x, r.y, w, s.getHeight());
			Background.tile(g, s, 1, r.x + w, r.y, r.width - 2 * w, s.getHeight());
			Background.tile(g, s, 2, r.x + r.width - w, r.y, w, s.getHeight());
			g.setClip(clip.x, clip.y, clip.width, clip.height);
		}
		Object value = ((Entity) e).getValue();
		if (value instanceof Image) {
			g.drawImage((Image) value, r.centerX(), r.y + r.height / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else if (value != null) {
			NumberFont f = focused && focusFont != null ? focusFont : font;
			String text = (String) value;
			f.drawString(g, text, r.centerX() - f.measureString(text) / 2, r.y + (r.height - f.height()) / 2);
		}
	}
}
