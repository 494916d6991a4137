/*
 * A Screen with no behaviour of its own.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

public class Dialog extends Screen {
	public Dialog(Painter painter, Graphics graphics) {
		super(painter, graphics);
	}
}
