package sk.minotra.gui.painters;

import sk.minotra.gui.skin.Skin;

/** Paints an item's text in its lcdui font, or its image. */
public class TextPainter extends Skin {
}
