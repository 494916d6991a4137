package sk.minotra.ui.skin;

import javax.microedition.lcdui.Font;

import sk.minotra.ui.GameHost;

/** Skin of a button with system-font text. */
public class ButtonSkin extends GameHost {
    public final void setFont(Font font) {
        this.font = font;
    }
}
