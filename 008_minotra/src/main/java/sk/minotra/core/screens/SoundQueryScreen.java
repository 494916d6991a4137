package sk.minotra.core.screens;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.core.screens.style.DialogStyle;
import sk.minotra.ui.Group;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;

/**
 * Asks whether to play sound. The left soft key (or a tap on its button) answers yes, the right
 * one no; either answer sends type 0 to the listener, which reads it from isSoundEnabled.
 */
public final class SoundQueryScreen extends Group implements EventListener {
    private final DialogStyle style;
    private final Screen question;
    private final Screen yes;
    private final Screen no;
    private boolean soundEnabled;

    public SoundQueryScreen(MIDlet midlet, DialogStyle style, Graphics context) {
        super(style.getContainerStyle(), context);
        this.style = style;
        question = new Screen(style.getTextStyle());
        question.setContent("Sound on?");
        yes = button("Yes");
        no = button("No");
        add(question);
        add(yes);
        add(no);
        setLeftSoftKey(yes);
        setRightSoftKey(no);
    }

    private Screen button(String text) {
        Screen button = new Screen(style.getButtonStyle());
        button.setContent(text);
        button.setSelectable(true);
        button.setListener(this);
        return button;
    }

    /** Question in the middle, yes at the bottom left, no at the bottom right. */
    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        Rect q = style.getTextStyle().getPreferredBounds(question);
        question.setBounds(new Rect(bounds.x, bounds.y + (bounds.height - q.height) / 2, bounds.width, q.height));
        Rect y = style.getButtonStyle().getPreferredBounds(yes);
        yes.setBounds(new Rect(bounds.x, bounds.bottom() - y.height, y.width, y.height));
        Rect n = style.getButtonStyle().getPreferredBounds(no);
        no.setBounds(new Rect(bounds.right() - n.width, bounds.bottom() - n.height, n.width, n.height));
    }

    public final boolean isSoundEnabled() {
        return soundEnabled;
    }

    public final void onEvent(Event event) {
        if (event.getType() == 0) {
            soundEnabled = event.getSource() == yes;
            fire((short) 0);
        }
    }
}
