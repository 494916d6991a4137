package sk.minotra.gui.painters;

import sk.minotra.gui.graphics.BitmapFont;
import sk.minotra.gui.skin.Skin;

/** Paints an item's text in its bitmap font. */
public class ItemPainter extends Skin {
	public final BitmapFont getFont() {
		return renderer;
	}
}
