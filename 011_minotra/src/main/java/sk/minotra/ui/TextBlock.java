package sk.minotra.ui;

import javax.microedition.lcdui.Font;

/** Text of one or more lines ("\n" breaks), in a given font; takes no keys. */
public class TextBlock extends Widget {
	private String text = "";
	private Font font = Font.getDefaultFont();
	private int fontSize;

	public TextBlock(Renderer host) {
		super(host);
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		invalidate();
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(Font font) {
		this.font = font;
		invalidate();
	}

	public final void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public boolean handleEvent(short type, int keyCode, int action) {
		return false;
	}

	public boolean isFocusable() {
		return false;
	}
}
