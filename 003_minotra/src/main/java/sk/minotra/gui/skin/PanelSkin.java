/*
 * A skin with no behaviour of its own; Skin does all the painting.
 */
package sk.minotra.gui.skin;

public class PanelSkin extends Skin {
}
