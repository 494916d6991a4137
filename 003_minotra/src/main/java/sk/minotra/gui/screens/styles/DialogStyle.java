package sk.minotra.gui.screens.styles;

import sk.minotra.gui.Style;
import sk.minotra.gui.input.theme.SoftKeyTheme;
import sk.minotra.gui.painters.BackgroundPainter;
import sk.minotra.gui.painters.TextPainter;

/** A soft-key dialog's look: the background for the bar, the button painter for both soft keys, the text painter for the centre. */
public class DialogStyle extends SoftKeyTheme {
	private BackgroundPainter background;
	private TextPainter title;
	private TextPainter text;
	private TextPainter button;

	public final void setBackgroundPainter(BackgroundPainter painter) {
		background = painter;
	}

	public final void setTitlePainter(TextPainter painter) {
		title = painter;
	}

	public final void setTextPainter(TextPainter painter) {
		text = painter;
	}

	public final void setButtonPainter(TextPainter painter) {
		button = painter;
	}

	public Style getBarStyle() {
		return background;
	}

	public Style getLeftStyle() {
		return button;
	}

	public Style getRightStyle() {
		return button;
	}

	public Style getCenterStyle() {
		return text;
	}
}
