package sk.minotra.ui;

/** Places the children of a group; run again when the screen size changes. */
public interface Layout {
	void layout(Group group);
}
