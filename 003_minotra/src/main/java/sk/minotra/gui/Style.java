package sk.minotra.gui;

/**
 * A painter that also lays out: the content area inside a component and the size it asks for
 * (getPreferredBounds answers as getPreferredSize does).
 */
public interface Style extends Painter {
	Rect getContentBounds(Component c);

	Rect getPreferredBounds(Component c);
}
