package sk.minotra.gui.input.theme;

import sk.minotra.gui.Style;

/** Styles of the on-screen keyboard (TextEntryScreen), itself the style of its form. */
public interface KeyboardTheme extends Style {
	Style getTextFieldStyle();

	Style getKeyStyle();

	Style getFormStyle();
}
