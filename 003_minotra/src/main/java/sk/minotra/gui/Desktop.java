package sk.minotra.gui;

/**
 * The canvas under the menus' names: getCanvas is the root screen, refresh dismisses the top
 * screen.
 */
public abstract class Desktop extends Engine {
	public static int width;
	public static int height;

	public abstract Screen getCanvas();

	public abstract Screen getCurrentScreen();

	public abstract void refresh();
}
