/*
 * Top-level controller of the flag quiz MIDlet. It builds the screen manager, the menu fonts, the
 * sound and vibration settings, one score table per quiz mode and the menu and quiz screens, then
 * makes the canvas current. Root events drive start-up (an optional sound query, then the splash,
 * then the main menu), the rotation prompt when the canvas and layout orientations differ, and
 * pause and resume. Menu actions start a round in mode 0 or 1, quit or save scores, and the quiz
 * reports its outcome through onScreenResult. Every later screen change goes through showScreen,
 * which keeps the splash screen as the bottom of the stack.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sk.minotra.ui.Group;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ScreenManager;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;
import sk.minotra.core.res.BitmapFont;
import sk.minotra.core.screens.SoundQueryScreen;
import sk.minotra.core.screens.SplashScreen;
import sk.minotra.core.screens.style.DialogStyle;
import sk.minotra.core.screens.style.SplashStyle;
import sk.minotra.ui.res.ImageLoader;
import sk.minotra.ui.skin.ButtonSkin;
import sk.minotra.ui.skin.PanelSkin;
import sk.minotra.scores.table.ScoreTable;
import sk.minotra.storage.Storage;

public final class GameController implements EventListener {

    private MIDlet midlet = null;
    private ScreenManager engine = null;
    private MenuScreens menuScreen = null;
    private BettingScreen bettingScreen = null;
    private SoundSettings sound = null;
    private VibratorSettings vibrator = null;
    /**
     * Indexed by quiz mode; both arrays have two slots, for mode 0 and mode 1.
     */
    private ScoreTable[] scoreTables = new ScoreTable[2];
    private Storage[] highScoreStores = new Storage[2];
    private static String fontPath = "/menuFont.png";
    private static Image fontImage;
    private static String fontPath2 = "/menuFont2.png";
    private static Image fontImage2;
    private static String rotImagePath = "/rot.png";
    private static Image rotImage;

    /**
     * Creates the score table and its storage for both quiz modes and seeds
     * the default entries
     */
    private void initScoreTables() {
        // One table and one store per quiz mode. Modes 0 and 1 index these arrays, so a mode
        // outside 0..1 has no table. Tables are created only once; the defaults are added when
        // nothing was saved.
        for (int i = 0; i < 2; i++) {
            if (scoreTables[i] == null) {
                // The name is "worldflags" plus the mode digit, and the table's name also names
                // its storage.
                scoreTables[i] = new ScoreTable(new StringBuffer().append("worldflags").append(Integer.toString(i)).toString(), 0, 10, true, 0);
                highScoreStores[i] = new Storage(scoreTables[i].getName(), scoreTables[i]);
            }
            if (!highScoreStores[i].load()) {
                scoreTables[i].addDefaults("Nelvor", 70, 5);
            }
        }
    }
    /**
     * Shared by both menu fonts. menuFontWidths gives the width of each character in the same
     * order, so the two arrays must change together.
     */
    private static char[] menuFontChars = {'A', '\u00c6', 'B', 'C', 'D', '\u0110', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
        'O', '\u00d8', 'P', '\u00de', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0',
        '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u00c9', '\u00c8', '\u00cb',
        '\u00ca', '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u00d1', '\u0147', '\u00d3', '\u00d2',
        '\u00d6', '\u00d4', '\u00d5', '\u0158', '\u0160', '\u0164', '\u016e', '\u00da', '\u00d9', '\u00dc',
        '\u00dd', '\u0178', '\u017d', 'a', '\u00e6', 'b', 'c', 'd', '\u0111', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
        'l', 'm', 'n', 'o', '\u00f8', 'p', '\u00fe', 'q', 'r', 's', '\u00df', 't', 'u', 'v', 'w', 'x', 'y', 'z',
        '\u00e1', '\u00e0', '\u00e4', '\u00e5', '\u00e2', '\u00e3', '\u00e7', '\u010d', '\u010f', '\u00e9',
        '\u00e8', '\u00eb', '\u00ea', '\u00ed', '\u00ec', '\u00ef', '\u00ee', '\u013e', '\u00f1', '\u0148',
        '\u00f3', '\u00f2', '\u00f6', '\u00f4', '\u00f5', '\u0159', '\u0161', '\u0165', '\u016f', '\u00fa',
        '\u00f9', '\u00fc', '\u00fd', '\u00ff', '\u017e', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '$',
        '\u00a2', '\u00a3', '\u00a5', '\u00a4', '#', '&', '\u00a7', '*', '\u2020', '\u2021', '\u00b6', '@', '\\',
        '\u2022', '\u00ab', '\u2039', '\u203a', '\u00bb', '\u20ac', '\u00ae', '\u00a9', '\u2122', '[', '(', '{',
        '}', ')', ']', '|', '\u00bc', '\u00bd', '\u00be', '%', '\u2030', '\u00b9', '\u00b2', '\u00b3', '\u00b0',
        '\u00ba', '\u00b5', '<', '>', '+', '\u00b1', '=', '~', '\u00f7', '-', ',', '.', ':', ';', '!', '?',
        '\u00a1', '\u00bf', '_', '\u2013', '\u011a', '\u011b', ' '};
    private static short[] menuFontWidths = {7, 11, 6, 7, 7, 8, 6, 5, 7, 7, 1, 5, 7, 6, 7, 7, 7, 7, 6, 6, 7, 7, 6, 7, 7, 7, 11, 7, 7,
        7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 2, 2, 3, 3, 5, 7, 7, 7, 7, 7, 7, 7, 7, 6, 7, 7, 7, 7, 7, 7, 7, 7,
        5, 9, 5, 4, 5, 6, 5, 4, 5, 5, 1, 2, 5, 1, 9, 5, 5, 5, 5, 5, 5, 3, 5, 6, 3, 5, 5, 9, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 4, 4, 7, 5, 5, 5, 5, 2, 2, 3, 3, 3, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5, 5,
        5, 5, 5, 5, 5, 5, 6, 7, 5, 7, 7, 6, 5, 5, 5, 6, 11, 3, 3, 5, 3, 3, 5, 7, 9, 9, 11, 2, 3, 3, 3, 3, 2, 1, 9,
        9, 10, 9, 11, 2, 4, 4, 3, 4, 5, 5, 5, 5, 5, 6, 6, 5, 4, 1, 1, 1, 1, 1, 5, 1, 5, 7, 6, 6, 5, 7};
    /**
     * Public and static so that other screens can use it; BettingScreen's close button takes it as
     * its font.
     */
    public static BitmapFont menuText;
    public static BitmapFont menuText2;

    /**
     * The order of construction matters. The menu fonts must exist before BettingScreen is built,
     * because its constructor reads menuText. Sound is created before it is handed to both
     * screens.
     */
    public GameController(MIDlet midlet) {
        this.midlet = midlet;
        this.engine = new ScreenManager(new PanelSkin());
        engine.getRoot().setId(90000);
        engine.getRoot().setListener(this);
        initScoreTables();
        if (fontImage == null) {
            fontImage = ImageLoader.loadImage(fontPath);
        }
        menuText = new BitmapFont(fontImage, menuFontChars, menuFontWidths, 1, 5);
        if (fontImage2 == null) {
            fontImage2 = ImageLoader.loadImage(fontPath2);
        }
        menuText2 = new BitmapFont(fontImage2, menuFontChars, menuFontWidths, 1, 5);
        sound = new SoundSettings();
        vibrator = new VibratorSettings();
        menuScreen = new MenuScreens(midlet, engine, this);
        menuScreen.setSound(sound);
        menuScreen.setVibrator(vibrator);
        menuScreen.setScoreTables(scoreTables);
        bettingScreen = new BettingScreen(midlet, engine, this);
        bettingScreen.setSound(sound);
        // The canvas becomes visible only after every screen object is ready.
        Display.getDisplay(midlet).setCurrent(engine);
    }

    public final void show() {
        // Setting the current canvas again makes the host hide it once more, which would pause it for good.
        if (Display.getDisplay(midlet).getCurrent() != engine)
            Display.getDisplay(midlet).setCurrent(engine);
    }

    /**
     * Id 90002 marks this screen as the base that showScreen pops back to. It is given the three
     * logo image paths and the manager's splash settings.
     */
    private Group createSplash() {
        PanelSkin defaultTheme = new PanelSkin();
        defaultTheme.setColor(0);

        SplashStyle splashStyle = new SplashStyle();
        splashStyle.setContainerStyle(defaultTheme);

        SplashScreen logoHolder = new SplashScreen(splashStyle, engine.getRoot().getContext(), new String[]{"/l.png", "/p.png", "/s.png"});
        logoHolder.setBounds(new Rect(0, 0, ScreenManager.width, ScreenManager.height));
        logoHolder.setId(90002);
        logoHolder.setSplashConfig(engine.splashConfig);
        logoHolder.setListener(this);

        return logoHolder;
    }

    /**
     * Centres the rotation icon on a black full-screen holder. For example, a 100 by 100 icon on a
     * 240 by 320 layout is placed at (70, 110).
     */
    private Group createRotateScreen() {
        // Default theme

        PanelSkin defaultTheme = new PanelSkin();
        defaultTheme.setColor(0);

        if (rotImage == null) {
            rotImage = ImageLoader.loadImage(rotImagePath);
        }
        int width = rotImage.getWidth();
        int height = rotImage.getHeight();

        ButtonSkin iconSkin = new ButtonSkin();
        Screen rotationIcon = new Screen(iconSkin, false);
        rotationIcon.setBounds(new Rect((ScreenManager.width - width) / 2, (ScreenManager.height - height) / 2, width, height));
        rotationIcon.setContent(rotImage);

        // Full-screen holder with the centered rotate icon
        Group holder = new Group(defaultTheme, engine.getRoot().getContext());

        holder.setId(90003);
        holder.setBounds(new Rect(0, 0, ScreenManager.width, ScreenManager.height));
        holder.add(rotationIcon);

        return holder;
    }

    /**
     * Handles events from the root (90000), the sound query (90001) and the splash (90002).
     */
    public final void onEvent(Event event) {
        switch (event.getSource().getId()) {
            case 90000:
                // Type 21 starts things off. With sound settings present, the sound query comes
                // first and its answer leads to the splash; otherwise the splash is pushed
                // directly.
                if (event.getType() == 21) {
                    Group firstScreen;
                    if (sound == null) {
                        firstScreen = createSplash();
                    } else {
                        PanelSkin defaultTheme = new PanelSkin();
                        defaultTheme.setColor(0);

                        ButtonSkin querySkin = new ButtonSkin();
                        querySkin.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                        querySkin.setColor(0);

                        DialogStyle queryStyle = new DialogStyle();
                        queryStyle.setContainerStyle(defaultTheme);
                        queryStyle.setTitleStyle(querySkin);
                        queryStyle.setTextStyle(querySkin);
                        queryStyle.setButtonStyle(querySkin);

                        SoundQueryScreen soundQuery = new SoundQueryScreen(this.midlet, queryStyle, this.engine.getRoot().getContext());
                        soundQuery.setBounds(new Rect(0, 0, ScreenManager.width, ScreenManager.height));
                        soundQuery.setId(90001);
                        soundQuery.setListener(this);

                        firstScreen = soundQuery;
                    }
                    this.engine.push(firstScreen);
                    // Ask for rotation when the canvas and the layout orientation differ
                    if ((ScreenManager.canvasWidth < ScreenManager.canvasHeight && ScreenManager.width > ScreenManager.height) ||
                            (ScreenManager.canvasWidth > ScreenManager.canvasHeight && ScreenManager.width < ScreenManager.height)) {
                        this.engine.push(createRotateScreen());
                    }
                } else if (event.getType() == 18) {

                    // On a size change, an existing rotate screen is removed, and a sound query
                    // under it is refitted to the new size. With no rotate screen on top, one is
                    // pushed if the orientations now differ.
                    if (ScreenManager.isSizeChanged()) {
                        if (this.engine.getCurrentScreen().getId() == 90003) {
                            this.engine.getCurrentScreen().setActionListener(null);
                            this.engine.pop();
                            if (this.engine.getCurrentScreen().getId() == 90001) {
                                this.engine.getCurrentScreen().setBounds(new Rect(0, 0, ScreenManager.width, ScreenManager.height));
                            }
                        } else if ((ScreenManager.canvasWidth < ScreenManager.canvasHeight && ScreenManager.width > ScreenManager.height) || (ScreenManager.canvasWidth > ScreenManager.canvasHeight && ScreenManager.width < ScreenManager.height)) {
                            this.engine.push(createRotateScreen());
                        }
                    }
                } else if (event.getType() == 20) {
                    // Types 20 and 19 map the host's hide and show to pause and resume.
                    this.pause();
                } else if (event.getType() == 19) {
                    this.resume();
                }
                break;
            case 90001:
                // The answer restores the saved music and effects volumes or sets both to zero,
                // then saves the choice before the query is swapped for the splash.
                if (event.getType() == 0) {
                    if (((SoundQueryScreen) event.getSource()).isSoundEnabled()) {
                        this.sound.setMusicVolume(this.sound.getSavedMusic());
                        this.sound.setSfxVolume(this.sound.getSavedSfx());
                    } else {
                        this.sound.setMusicVolume(0);
                        this.sound.setSfxVolume(0);
                    }
                    this.sound.getStorage().save();
                    this.engine.getCurrentScreen().setActionListener(null);
                    this.engine.pop();
                    this.engine.push(this.createSplash());
                }
                break;
            case 90002:
                // When the splash finishes, the menu music starts and the main menu goes on top of
                // the splash.
                if (event.getType() == 0) {
                    if (this.sound != null) {
                        System.out.println("Play");
                        this.sound.playMusic(0, -1);
                    }
                    this.menuScreen.clearDirty(false);
                    this.engine.push(this.menuScreen.buildMainMenu());
                }
                break;
        }
    }

    /**
     * For a round, the order is: set the mode, start the timer, show a new panel, then fill it.
     * refreshDisplay looks children up on the current screen, so it must come after showScreen.
     * The menu music stops during play.
     */
    public final void onMenuAction(int event) {
        switch (event) {
            case 2:
                this.bettingScreen.setMode(0);
                this.bettingScreen.startRound();
                this.showScreen(this.bettingScreen.buildScreen());
                this.bettingScreen.refreshDisplay();
                if (this.sound != null) {
                    SoundSettings.getPlayer().stop();
                }
                break;
            case 3:
                this.bettingScreen.setMode(1);
                this.bettingScreen.startRound();
                this.showScreen(this.bettingScreen.buildScreen());
                this.bettingScreen.refreshDisplay();
                if (this.sound != null) {
                    SoundSettings.getPlayer().stop();
                }
                break;
            case 4:
                WorldFlags.quit();
                break;
            // Action 5 follows a new high score and keeps both tables.
            case 5:
                // Saves both modes' stores, whichever mode produced the high score.
                this.highScoreStores[0].save();
                this.highScoreStores[1].save();
                break;
        }
    }

    /**
     * Result 1 returns from a round to the menu. Result 2 ends a round with an int array of mode
     * and score.
     */
    public final void onScreenResult(int event, Object data) {
        switch (event) {
            case 1:
                if (this.sound != null) {
                    this.sound.playMusic(0, -1);
                }
                this.showScreen(this.menuScreen.buildMainMenu());
                break;
            case 2:
                // data holds the quiz mode and the reached score
                if (this.scoreTables[((int[]) data)[0]].isHighScore(((int[]) data)[1])) {
                    this.showScreen(this.menuScreen.buildNameEntry(((int[]) data)[1]));
                } else {
                    this.showScreen(this.menuScreen.buildMainMenu());
                }
                if (this.sound != null) {
                    this.sound.playMusic(0, -1);
                }
                break;
        }
    }
    /**
     * Set by pause and cleared by resume, so that each runs at most once per hide and show cycle.
     */
    private boolean paused = false;

    /**
     * Auto-pause the game
     */
    public final void pause() {
        // The flag makes repeated calls do nothing until resume clears it.
        if (paused) {
            return;
        }
        paused = true;
        if (sound != null) {
            SoundSettings.getPlayer().stop();
        }
        // 10000 is the quiz panel's id. Pausing during a round drops the round and shows the main
        // menu.
        if (engine.getCurrentScreen().getId() == 10000) {
            showScreen(this.menuScreen.buildMainMenu());
        }
    }

    /**
     * Try to resume the game
     */
    public final void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (sound != null) {
            sound.playMusic(0, -1);
        }
    }

    /**
     * Pops the current screen, then keeps popping until the splash (90002) is on top, and pushes
     * the new screen. Every screen shown this way therefore sits directly on the splash, which
     * must still be on the stack.
     */
    public final void showScreen(Group screen) {
        // The action listener is detached before each pop, so a screen that leaves the stack no
        // longer calls back its listener.
        this.engine.getCurrentScreen().setActionListener(null);
        this.engine.pop();
        // Pop until the panel below the splash screen is on top
        while (this.engine.getCurrentScreen().getId() != 90002) {
            this.engine.getCurrentScreen().setActionListener(null);
            this.engine.pop();
        }
        this.engine.push(screen);
    }
}
