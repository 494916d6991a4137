package sk.minotra.gui;

/** Lays out a container's children; the canvas calls it when the screen size changes. */
public interface LayoutListener {
	void layout(Container parent);
}
