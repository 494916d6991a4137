package sk.minotra.ui.keyboard.skin;

import sk.minotra.ui.skin.ButtonSkin;
import sk.minotra.ui.skin.FontSkin;
import sk.minotra.ui.skin.PanelSkin;

/** Skin of the on-screen keyboard: its panel, its keys and its text line. */
public final class BoxSkin extends PanelSkin {
    private ButtonSkin buttonSkin;
    private FontSkin inputSkin;

    public final void setButtonSkin(ButtonSkin skin) {
        this.buttonSkin = skin;
    }

    public final ButtonSkin getButtonSkin() {
        return buttonSkin;
    }

    public final void setInputSkin(FontSkin skin) {
        this.inputSkin = skin;
    }

    public final FontSkin getInputSkin() {
        return inputSkin;
    }
}
