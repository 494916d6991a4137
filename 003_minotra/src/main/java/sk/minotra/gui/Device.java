package sk.minotra.gui;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas under its input-side name. MainCanvas keeps screenWidth/screenHeight equal to
 * Desktop.width/height.
 */
public abstract class Device extends GameCanvas {
	public static int screenWidth;
	public static int screenHeight;

	protected Device() {
		super(false);
	}
}
