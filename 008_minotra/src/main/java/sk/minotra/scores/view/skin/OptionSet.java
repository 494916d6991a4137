package sk.minotra.scores.view.skin;

import sk.minotra.ui.skin.ButtonSkin;

/** Skins of the page bar: the label between the previous and next buttons. */
public final class OptionSet {
    private final OptionList optionList = new OptionList();
    private final ButtonSkin leftButtonSkin = new ButtonSkin();
    private final ButtonSkin rightButtonSkin = new ButtonSkin();

    public final OptionList getOptionList() {
        return optionList;
    }

    public final ButtonSkin getLeftButtonSkin() {
        return leftButtonSkin;
    }

    public final ButtonSkin getRightButtonSkin() {
        return rightButtonSkin;
    }
}
