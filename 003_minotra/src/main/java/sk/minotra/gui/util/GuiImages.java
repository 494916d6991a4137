package sk.minotra.gui.util;

import sk.minotra.gui.graphics.Resources;

/** The image loader under the menus' name. */
public final class GuiImages extends Resources {
}
