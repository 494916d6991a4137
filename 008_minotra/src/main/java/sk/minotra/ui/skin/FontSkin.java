package sk.minotra.ui.skin;

import javax.microedition.lcdui.Font;

import sk.minotra.ui.GameHost;

/** Skin of a text line in a system font. */
public class FontSkin extends GameHost {
    public FontSkin(Font font) {
        this.font = font;
    }
}
