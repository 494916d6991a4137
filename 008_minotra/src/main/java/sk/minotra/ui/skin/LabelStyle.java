package sk.minotra.ui.skin;

import javax.microedition.lcdui.Font;

import sk.minotra.ui.GameHost;

/** Skin of a text field: fill, focused fill, border line and text in a system font. */
public class LabelStyle extends GameHost {
    public LabelStyle(Font font) {
        this.font = font;
    }

    public final void setFocusColor(int color) {
        this.selectedColor = color;
    }

    public final void setBorderColor(int color) {
        this.borderColor = color;
    }

    public final void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    public final Font getFont() {
        return font;
    }
}
