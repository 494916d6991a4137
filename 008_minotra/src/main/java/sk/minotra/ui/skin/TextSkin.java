package sk.minotra.ui.skin;

import sk.minotra.core.res.BitmapFont;
import sk.minotra.ui.GameHost;

/** Skin of text in a bitmap font, with a font for the highlighted state. */
public class TextSkin extends GameHost {
    public final void setFont(BitmapFont font) {
        this.bitmapFont = font;
    }

    public final void setSelectedFont(BitmapFont font) {
        this.selectedBitmapFont = font;
    }

    public final BitmapFont getFont() {
        return bitmapFont;
    }
}
