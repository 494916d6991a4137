package sk.minotra.gui.style;

import sk.minotra.gui.graphics.BitmapFont;
import sk.minotra.gui.skin.Skin;

/** The skin under the game scene's names: setFont is the bitmap font. */
public class ComponentStyle extends Skin {
	public final void setFont(BitmapFont font) {
		setFontRenderer(font);
	}

	public final void setFocusedFont(BitmapFont font) {
		setFocusedFontRenderer(font);
	}

	public final BitmapFont getFont() {
		return renderer;
	}
}
