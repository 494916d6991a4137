/*
 * A Screen with no behaviour of its own.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

public class Scene extends Screen {
	public Scene(Painter painter, Graphics graphics) {
		super(painter, graphics);
	}
}
