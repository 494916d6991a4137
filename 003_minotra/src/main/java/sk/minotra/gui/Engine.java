package sk.minotra.gui;

/** The canvas under the game scene's names: getDisplay is the root screen, getScene the top one. */
public abstract class Engine extends Device {
	public abstract Screen getDisplay();

	public abstract Screen getScene();
}
