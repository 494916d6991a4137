package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

/**
 * A container that the canvas stacks. Its left and right buttons answer the soft keys; they need
 * not be children.
 */
public class Screen extends Container {
	private Component leftButton;
	private Component rightButton;
	private boolean compact;

	public Screen(Painter painter, Graphics graphics) {
		super(painter, graphics);
	}

	public final void setLeftButton(Component c) {
		leftButton = c;
	}

	public final Component getLeftButton() {
		return leftButton;
	}

	public final void setRightButton(Component c) {
		rightButton = c;
	}

	public final Component getRightButton() {
		return rightButton;
	}

	public final void setCompact(boolean compact) {
		this.compact = compact;
	}

	public final boolean isCompact() {
		return compact;
	}
}
