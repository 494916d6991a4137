/*
 * A Screen with no behaviour of its own.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

public class Form extends Screen {
	public Form(Painter painter, Graphics graphics) {
		super(painter, graphics);
	}
}
