package sk.minotra.ui;

import sk.minotra.ui.skin.LabelStyle;

/**
 * A focusable one-line text field; activating it (type 0) is the cue to edit its text elsewhere.
 */
public class InputField extends Screen {
    private final int maxLength;

    public InputField(LabelStyle style, short mode, int maxLength) {
        super(style, true);
        this.maxLength = maxLength;
    }

    /** Keeps at most the field's maximum length. */
    public final void setText(String text) {
        setContent(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public final String getText() {
        return (String) getContent();
    }
}
