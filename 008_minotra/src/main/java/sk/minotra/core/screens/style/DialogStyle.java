/*
 * Holds the four skins of a question dialog. Each getter returns null until its setter has run.
 * SoundQueryScreen reads the container skin in its constructor and the text and button skins in
 * its constructor and setBounds, so those three must be set before it is built.
 */
package sk.minotra.core.screens.style;

import sk.minotra.ui.skin.ButtonSkin;
import sk.minotra.ui.skin.PanelSkin;

/** Styles of a question dialog: the panel, its title, its text and its two buttons. */
public final class DialogStyle {
    private PanelSkin containerStyle;
    private ButtonSkin titleStyle;
    private ButtonSkin textStyle;
    /**
     * Shared by both answer buttons; each button's preferred size comes from this skin.
     */
    private ButtonSkin buttonStyle;

    public final void setContainerStyle(PanelSkin style) {
        this.containerStyle = style;
    }

    public final PanelSkin getContainerStyle() {
        return containerStyle;
    }

    public final void setTitleStyle(ButtonSkin style) {
        this.titleStyle = style;
    }

    public final ButtonSkin getTitleStyle() {
        return titleStyle;
    }

    public final void setTextStyle(ButtonSkin style) {
        this.textStyle = style;
    }

    public final ButtonSkin getTextStyle() {
        return textStyle;
    }

    public final void setButtonStyle(ButtonSkin style) {
        this.buttonStyle = style;
    }

    public final ButtonSkin getButtonStyle() {
        return buttonStyle;
    }
}
