package sk.minotra.ui.text;

import javax.microedition.lcdui.Font;

/** Answers the tags of a text for TextWrapper: [f<id>] picks a font, [a<id>] an anchor. */
public interface FocusProvider {
	Font getFont(String id);

	int getAnchor(String id);
}
