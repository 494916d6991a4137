/*
 * Holds the panel skin of a splash screen; getContainerStyle returns null until setContainerStyle
 * is called.
 */
package sk.minotra.core.screens.style;

import sk.minotra.ui.skin.PanelSkin;

public final class SplashStyle {
    private PanelSkin containerStyle;

    public final void setContainerStyle(PanelSkin style) {
        this.containerStyle = style;
    }

    public final PanelSkin getContainerStyle() {
        return containerStyle;
    }
}
