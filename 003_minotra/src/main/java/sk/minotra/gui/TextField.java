package sk.minotra.gui;

/** The text field of the on-screen keyboard (TextEntryScreen): a TextInput under its other name. */
public class TextField extends TextInput {
	public TextField(Style style, short mode, int lineHeight) {
		super(style, mode, 64);
	}
}
