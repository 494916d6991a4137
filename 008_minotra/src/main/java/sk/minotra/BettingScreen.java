/*
 * Runs the timed flag quiz. It builds a full-screen panel with a question label, seconds and score
 * labels, six flag buttons and a focus frame, then answers the events those children send. The
 * CountryQuiz session holds the question, the flag paths, the timer and the bonus. This class only
 * copies those values into children that it finds by numeric id on the current screen.
 * GameController creates it once and gives it sound settings. For each round the controller calls
 * setMode, startRound and buildScreen, shows the panel, then calls refreshDisplay. Timer ticks
 * update the seconds label; at zero a score dialog opens, and its close button reports the mode
 * and score back to the controller.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.core.res.BitmapFont;
import sk.minotra.ui.Group;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ScreenManager;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;
import sk.minotra.ui.res.ImageLoader;
import sk.minotra.ui.res.TextResources;
import sk.minotra.ui.skin.FrameStyle;
import sk.minotra.ui.skin.LabelStyle;
import sk.minotra.ui.skin.TextSkin;

public final class BettingScreen implements EventListener {

    private ScreenManager engine;
    private sk.minotra.GameController controller;
    private SoundSettings sound = null;
    private TextResources texts;
    private static String dcSkinPath = "/dcSkin.png";
    /**
     * Static, so every instance shares one dialog frame sprite; it is created only while still
     * null.
     */
    private static Sprite dcSkin;
    private static String dbSkinPath = "/dbSkin.png";
    private static Sprite dbSkin;
    private static Image fkMenuImage;
    private static Image fontImage;
    private static Image numbersImage;
    private static Image backgroundImage;
    private static Image crossImage;
    private FrameStyle quizStyle;
    private FrameStyle dialogStyle;
    private TextSkin textStyle;
    private TextSkin dbStyle;
    private TextSkin numStyle;
    /**
     * Glyphs drawn by the large white font. fontWidths has one entry for each of these 44
     * characters, so adding a glyph means extending both arrays.
     */
    private static char[] fontChars = {'A', 'B', 'C', 'D', 'E',
        'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
        'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2',
        '3',
        '4', '5', '6', '7', '8', '9', '!', '?', ':', '.', ',', '+',
        '-', '\''
    };
    /**
     * Only the ten digits, matched one for one by digitWidths; this font draws the final score in
     * the time-up dialog.
     */
    private static char[] digitChars = {'0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9'};
    private static short[] fontWidths = {33, 28, 27, 31, 27, 27,
        30, 30, 16, 26, 33, 26, 34, 32, 29, 27, 29, 31, 25, 28, 32,
        32, 41, 32, 31, 27, 24, 23, 25, 25, 25, 23, 25, 25, 25, 25,
        11, 21, 11, 11, 11, 21, 13, 11
    };
    private static short[] digitWidths = {64, 61, 66, 67, 66, 62,
        67, 65, 68, 67};
    /**
     * Each constructor rebuilds these renderers over the cached static images, so the latest
     * instance's renderers are the ones every instance sees.
     */
    private static BitmapFont fontRenderer;
    private static BitmapFont digitRenderer;
    /**
     * Per-round quiz state: question type, chosen flags, correct answer, timer and bonus score.
     */
    private CountryQuiz session;

    /**
     * Settings are null until setSound is called. The answer handler plays sounds through
     * them without a null check, so they must be set before any flag is pressed.
     */
    public BettingScreen(MIDlet midlet, ScreenManager engine, GameController controller) {
        this.engine = engine;
        this.controller = controller;
        this.session = new CountryQuiz();
        this.texts = new TextResources(midlet, "/g.csr");
        this.sound = null;
        if (fontImage == null) {
            fontImage = ImageLoader.loadImage("/font.png");
        }
        // The glyph image is loaded once, but the renderer is rebuilt on every construction.
        fontRenderer = new BitmapFont(fontImage, fontChars, fontWidths, 1, 5);
        if (numbersImage == null) {
            numbersImage = ImageLoader.loadImage("/numbers.png");
        }
        digitRenderer = new BitmapFont(numbersImage, digitChars, digitWidths, 1, 5);
        this.quizStyle = new FrameStyle();
        this.quizStyle.setColor(0);
        this.dialogStyle = new FrameStyle();
        if (dcSkin == null) {
            dcSkin = ImageLoader.createSprite(ImageLoader.loadImage(dcSkinPath), 3, 3);
        }
        this.dialogStyle.setSprite(dcSkin);
        this.dialogStyle.setColor(0x2A2A2A);
        this.textStyle = new TextSkin();
        this.textStyle.setFont(fontRenderer);
        this.textStyle.setSelectedFont(fontRenderer);
        // -1 has every bit set, the same as 0xFFFFFFFF.
        this.textStyle.setColor(-1);
        this.textStyle.setSelectedColor(-1);
        this.dbStyle = new TextSkin();
        if (dbSkin == null) {
            dbSkin = ImageLoader.createSprite(ImageLoader.loadImage(dbSkinPath), 3, 1);
        }
        this.dbStyle.setSprite(dbSkin);
        // Reads GameController.menuText. It works because the GameController constructor builds
        // that font before it constructs this class.
        this.dbStyle.setFont(GameController.menuText);
        this.dbStyle.setSelectedFont(GameController.menuText);
        this.dbStyle.setColor(-1);
        this.dbStyle.setSelectedColor(-1);
        this.numStyle = new TextSkin();
        this.numStyle.setFont(digitRenderer);
        this.numStyle.setSelectedFont(digitRenderer);
        this.numStyle.setColor(-1);
        this.numStyle.setSelectedColor(-1);
        // Reloaded on each construction. The wrong-answer handler tests a flag's image by
        // reference against this object, so a flag already showing it is not penalised again.
        crossImage = ImageUtil.loadImage("/f_x.png");
    }

    public final void setMode(int mode) {
        this.session.questionType = mode;
    }

    public final void setSound(SoundSettings sound) {
        this.sound = sound;
    }

    /**
     * Builds a new quiz panel on each call. Ids: 2 background, 3 menu button, 4 seconds, 5 score,
     * 6 question, 7 to 12 flags, 17 focus marker. onEvent and refreshDisplay look children up by
     * these numbers.
     */
    public final Group buildScreen() {

        Group quizPanel = new Group(this.quizStyle, this.engine.getRoot().getContext());
        // 0x2710 is 10000, the id GameController.pause checks for.
        quizPanel.setId(0x2710);
        quizPanel.setBounds(new Rect(0, 0, ScreenManager.width, ScreenManager.height));
        quizPanel.setListener(this);
        quizPanel.setActionListener(this);
        if (backgroundImage == null) {
            backgroundImage = ImageUtil.loadImage("/bg.png");
        }
        Screen backgroundScreen = new Screen(this.textStyle, false);
        backgroundScreen.setId(2);
        backgroundScreen.setContent(backgroundImage);
        backgroundScreen.setBounds(new Rect(0, 0, backgroundImage.getWidth(),
                backgroundImage.getHeight()));
        quizPanel.add(backgroundScreen);
        Screen questionLabel = new Screen(this.textStyle, false);
        questionLabel.setId(6);
        questionLabel.setContent("");
        // Question text spans the top band; the seconds and score labels share the row below it,
        // split into a left and a right half.
        questionLabel.setBounds(new Rect(43, 24, 394, 49));
        Screen secondsLabel = new Screen(this.textStyle, false);
        secondsLabel.setId(4);
        secondsLabel.setContent("60");
        secondsLabel.setBounds(new Rect(43, 94, 174, 49));
        Screen scoreLabel = new Screen(this.textStyle, false);
        scoreLabel.setId(5);
        scoreLabel.setContent("0");
        scoreLabel.setBounds(new Rect(261, 94, 174, 49));
        if (fkMenuImage == null) {
            fkMenuImage = ImageLoader.loadImage("/fkMenu.png");
        }
        Screen menuButton = new Screen(this.textStyle, false);
        menuButton.setId(3);
        menuButton.setContent(fkMenuImage);
        menuButton.setBounds(new Rect(ScreenManager.width - fkMenuImage.getWidth(),
                ScreenManager.height - fkMenuImage.getHeight(), fkMenuImage.getWidth(),
                fkMenuImage.getHeight()));
        menuButton.setListener(this);
        quizPanel.add(secondsLabel);
        quizPanel.add(scoreLabel);
        quizPanel.add(questionLabel);
        Image flagImage = ImageUtil.loadImage("/f_svk.png");
        // The leftover width is split into three equal gaps: left edge, between the columns, right
        // edge. For example, width 480 with 200-pixel flags gives (480 - 400) / 3 = 26.
        int gap = (ScreenManager.width - (2 * flagImage.getWidth())) / 3;
        // The 180 pixels under the labels and the menu button height are taken off. The remaining
        // height is split into four gaps around the three flag rows.
        int top = (ScreenManager.height - fkMenuImage.getHeight() - 180 - (3
                * flagImage.getHeight())) / 4;
        // Two columns by three rows of flag buttons below the labels
        for (int i = 0; i < 6; i++) {
            GameKeyHandler flagItem = new GameKeyHandler(this.textStyle, i);
            flagItem.setId(7 + i);
            flagItem.setContent("");
            // Even i goes to the left column, odd i to the right; i / 2 is the row. For example, i
            // = 3 gives x = gap + flagWidth + gap and y = top + 180 + (flagHeight + top).
            flagItem.setBounds(new Rect(gap + (((i % 2 == 0) ? 0 : (flagImage.getWidth() + gap))),
                    top + 180 + (i / 2 * (flagImage.getHeight() + top)),
                    flagImage.getWidth(), flagImage.getHeight()));
            flagItem.setListener(this);
            quizPanel.add(flagItem);
        }
        // The focus marker frames the focused flag; the type-13 handler moves it.
        LabelStyle markerStyle = new LabelStyle(null);
        markerStyle.setBorderColor(0xFFFF00);
        markerStyle.setBorderWidth(4);
        Screen focusMarker = new Screen(markerStyle);
        // Has no bounds until the first type-13 event copies a flag's bounds into it.
        focusMarker.setId(17);
        quizPanel.add(focusMarker);
        quizPanel.add(menuButton);
        // Focus starts on the menu button, not on a flag.
        quizPanel.setFocused(menuButton);
        return quizPanel;
    }

    /**
     * Starts the session timer; its ticks later arrive as type-7 events on the panel with id
     * 10000.
     */
    public final void startRound() {
        this.session.startTimer();
    }

    /**
     * Uses findChild on the current screen, so it must run after the quiz panel has been shown.
     * Setting each flag's image also clears any cross left by a wrong pick.
     */
    public final void refreshDisplay() {
        this.session.pickQuestion();
        for (int c = 0; c < 6; c++) {
            ((Screen) this.engine.getCurrentScreen().findChild(7 + c)).setContent(ImageUtil.loadImage(this.session.getFlagPath(c)));
        }
        ((Screen) this.engine.getCurrentScreen().findChild(6)).setContent(this.session.getCorrectName());
    }

    /**
     * Raises or lowers the bonus through the session, then writes the new total into the score
     * label (id 5).
     */
    private void adjustValue(boolean correct) {
        if (correct) {
            this.session.addBonus();
        } else {
            this.session.reduceBonus();
        }
        ((Screen) this.engine.getCurrentScreen().findChild(5)).setContent(new StringBuffer().append(this.session.getBonus()).append("").toString());
    }

    /**
     * Dispatches on the id of the child that raised the event; type 0 is the activation of a
     * button.
     */
    public final void onEvent(Event event) {
        switch (event.getSource().getId()) {
            // 0x10 is 16, the close button of the time-up dialog. It hands the mode and score to
            // the controller as result 2.
            case 0x10:
                if (event.getType() == 0) {
                    controller.onScreenResult(2, new int[]{
                                this.session.questionType, this.session.getBonus()});
                }
                break;
            case 0x2710:
                if (event.getType() == 0x07) {
                    // Re-arms the panel timer, so this branch runs once per tick until the dialog
                    // replaces the panel.
                    event.getSource().restartTimer();
                    int secondsLeft = this.session.getSecondsLeft();

                    ((Screen) ((Group) event.getSource()).findChild(4)).setContent(new StringBuffer().append(secondsLeft).append("").toString());
                    if (secondsLeft == 0) {
                        // Time is up: show the score dialog with a close button
                        GameController game = WorldFlags.game;
                        Group dialog = new Group(this.dialogStyle, this.engine.getRoot().getContext());
                        dialog.setId(13);
                        // Inset by one eighth on each side, so the dialog spans three quarters of
                        // the screen; a 480-pixel width gives x = 60 and width 360.
                        dialog.setBounds(new Rect(ScreenManager.width / 8, ScreenManager.height
                                / 8, ScreenManager.width - (ScreenManager.width / 4), ScreenManager.height - (
                                ScreenManager.height / 4)));
                        dialog.setListener(this);
                        dialog.setActionListener(this);
                        Rect textHolder = this.dialogStyle.getContentBounds(dialog);
                        Screen scoreTitle = new Screen(this.textStyle, false);
                        scoreTitle.setId(14);
                        scoreTitle.setContent(new StringBuffer().append(
                                this.texts.getText(4).toUpperCase()).append(":").toString());
                        // Title sits a quarter of the way down the frame's content area, and the
                        // score sits halfway down.
                        scoreTitle.setBounds(new Rect(textHolder.x, textHolder.y + (textHolder.height
                                / 4), textHolder.width, fontImage.getHeight()));
                        Screen scoreValue = new Screen(this.numStyle, false);
                        scoreValue.setId(15);
                        scoreValue.setContent(new StringBuffer().append(this.session.getBonus()).append("").toString());
                        scoreValue.setBounds(new Rect(textHolder.x, textHolder.y + (textHolder.height
                                / 2), textHolder.width, numbersImage.getHeight()));
                        dialog.add(scoreTitle);
                        dialog.add(scoreValue);
                        String closeText;
                        closeText = this.texts.getText(3);
                        Screen closeButton = new Screen(this.dbStyle, false);
                        closeButton.setId(16);
                        closeButton.setSelectable(true);
                        closeButton.setListener(this);
                        closeButton.setContent(closeText);
                        Rect closeSize = this.dbStyle.getPreferredBounds(closeButton);
                        // Placed against the bottom-right corner of the whole screen, one pixel
                        // above the bottom edge, not inside the dialog's bounds.
                        closeButton.setBounds(new Rect(ScreenManager.width - closeSize.width,
                                ScreenManager.height - closeSize.height - 1, closeSize.width, closeSize.height));
                        dialog.setFocused(closeButton);
                        dialog.add(closeButton);
                        // showScreen pops back to the splash screen before pushing, so the quiz
                        // panel leaves the stack while the dialog is shown.
                        game.showScreen(dialog);
                    }
                } else if (event.getType() == 13) {
                    // Type 13 moves the yellow marker onto the bounds of whatever child now has
                    // focus. The cast expects that child to be a GameKeyHandler.
                    this.engine.getCurrentScreen().findChild(17).setBounds(((GameKeyHandler) this.engine.getCurrentScreen().getFocused()).getBounds());
                }
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                if (event.getType() == 0) {
                    // Ids 7 to 12 map to answer slots 0 to 5. A correct pick plays sound 1, adds a
                    // point and deals a new question.
                    if (this.session.isCorrect(event.getSource().getId() - 7)) {
                        this.sound.playSound(1, 1);
                        this.adjustValue(true);
                        this.refreshDisplay();
                    } else {
                        // A wrong flag is marked once and costs a bonus point
                        if (((Screen) event.getSource()).getImage() != crossImage) {
                            this.sound.playSound(2, 1);
                            VibratorSettings.vibrate2(100);
                            this.adjustValue(false);
                            ((Screen) event.getSource()).setContent(crossImage);
                        }
                    }
                }
                break;
            // 0x3 is the menu button. It leaves the round through result 1, which returns to the
            // main menu without checking high scores.
            case 0x3:
                if (event.getType() == 0) {
                    this.controller.onScreenResult(1, null);
                }
                break;
        }
    }
}
