package sk.minotra.ui.text;

/** A WordWrapper that reads [f<id>] (font) and [a<id>] (anchor) tags of the text through its provider. */
public final class TextWrapper extends WordWrapper {
	private final FocusProvider provider;

	public TextWrapper(FocusProvider provider) {
		this.provider = provider;
	}

	protected boolean tag(String tag) {
		if (tag.startsWith("f")) {
			font = provider.getFont(tag.substring(1));
			return true;
		}
		if (tag.startsWith("a")) {
			anchor = provider.getAnchor(tag.substring(1));
			return true;
		}
		return false;
	}
}
