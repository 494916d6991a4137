/*
 * Paints a bar-style menu item. It paints the base item first. A focused item gets cap frames 0
 * and 1 at its left and right ends, and every item except its parent's last child gets a row of
 * tile images along its bottom edge. Its preferred size fits the text between the two caps.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Component;
import sk.minotra.gui.Item;
import sk.minotra.gui.Rect;
import sk.minotra.gui.painters.ItemPainter;

/**
 * Both setters must be called before paint or getPreferredSize, because capSprite and tileImage
 * are used without null checks.
 */
public final class BarPainter extends ItemPainter {

	private Sprite capSprite;
	private Image tileImage;
	
	public BarPainter() {
		super();
	}
	
	public final void setCapSprite(Sprite sprite) {
		capSprite = sprite;
	}
	
	public final void setTileImage(Image image) {
		tileImage = image;
	}

	public final void paint(Graphics g, Rect r, Component el) {
		super.paint(g, r, el);
		// Both caps are centred vertically: a 20-high item with 8-high caps draws them at y + 6.
		if(el.isFocused()) {
			capSprite.setFrame(0);
			capSprite.setPosition(el.getBounds().x, el.getBounds().y + (el.getBounds().height - capSprite.getHeight()) / 2);
			capSprite.paint(g);
			
			capSprite.setFrame(1);
			capSprite.setPosition(el.getBounds().x + el.getBounds().width -	capSprite.getWidth(),
					el.getBounds().y + (el.getBounds().height - capSprite.getHeight()) / 2);
			capSprite.paint(g);
		}
		
		// Only the last child gets no tiles, so the row of tiles works as a separator between
		// neighbouring items.
		if(el.getParent().getLastChild() != el) {
			// Tiles are anchored bottom-left on the item's bottom edge and repeat until x reaches
			// the right edge, so the last tile may overhang it.
			for(int i=el.getBounds().x; i<el.getBounds().x + el.getBounds().width; i += tileImage.getWidth()) {
				g.drawImage(tileImage, i, el.getBounds().y + el.getBounds().height, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	public final Rect getPreferredSize(Component el) {
		// Content is cast to String, so the item must hold text. With no font the text width is 0.
		int w = super.getFont() == null ? 0 : super.getFont().charsWidth(((String)((Item)el).getContent()).toCharArray());
		int h = 0;

		// Odd text widths are rounded up to even: 37 becomes 38, and with 5-wide caps w becomes
		// 48.
		w += w % 2 == 1 ? 1 : 0;
		w += 2 * capSprite.getWidth();
		h += super.getSprite() != null ? super.getSprite().getHeight() : 2 * capSprite.getHeight();
		
		// When a base sprite exists, twice its width is added on top of the text and caps.
		return new Rect(0, 0, super.getSprite() != null ? (super.getSprite().getWidth() << 1) + w : w, h);
	}

}
