package sk.minotra.gui;

import javax.microedition.lcdui.Image;

/**
 * A leaf widget showing one content: a String (text, icon glyph) or an Image. setText, setImage,
 * setIcon and setValue all set it.
 */
public class Item extends Component {
	private Object content;

	public Item(Painter painter, boolean focusable) {
		super(painter);
		setFocusable(focusable);
	}

	public final Object getContent() {
		return content;
	}

	public void setText(String text) {
		content = text;
	}

	public final void setImage(Image image) {
		content = image;
	}

	public final void setIcon(Object icon) {
		content = icon;
	}

	public final void setValue(Object value) {
		content = value;
	}

	public Object getValue() {
		return content;
	}
}
