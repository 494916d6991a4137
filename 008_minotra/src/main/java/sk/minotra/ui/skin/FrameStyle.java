package sk.minotra.ui.skin;

/** Skin of a framed dialog panel. */
public class FrameStyle extends PanelSkin {
}
