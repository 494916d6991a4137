package sk.minotra.gui.util;

/**
 * Made once before the menus are built. The soft-key codes are the canvas's (MainCanvas), so there
 * is nothing to set up here.
 */
public final class GuiInitializer {
	public GuiInitializer() {
	}
}
