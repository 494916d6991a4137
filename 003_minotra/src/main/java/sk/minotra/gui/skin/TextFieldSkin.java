/*
 * A Skin that starts with the given lcdui font and is otherwise unchanged.
 */
package sk.minotra.gui.skin;

import javax.microedition.lcdui.Font;

public class TextFieldSkin extends Skin {
	public TextFieldSkin(Font font) {
		setFont(font);
	}
}
