package sk.minotra.gui.keys.skin;

import sk.minotra.gui.skin.BoxSkin;
import sk.minotra.gui.skin.Skin;
import sk.minotra.gui.skin.TextFieldSkin;

/** Skin of a key of an embedded keyboard: its label and field skins. */
public class KeySkin extends Skin {
	private BoxSkin labelSkin;
	private TextFieldSkin fieldSkin;

	public final void setLabelSkin(BoxSkin skin) {
		labelSkin = skin;
	}

	public final void setFieldSkin(TextFieldSkin skin) {
		fieldSkin = skin;
	}
}
