package sk.minotra.ui.skin;

import sk.minotra.ui.GameHost;

/** Skin of a container: fill colour and nine-patch frame. */
public class PanelSkin extends GameHost {
}
