package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import sk.minotra.ui.Entity;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Scene;
import sk.minotra.ui.ScreenInfo;
import sk.minotra.ui.data.NumberFont;
import sk.minotra.ui.event.GameEvent;
import sk.minotra.ui.event.GameListener;
import sk.minotra.ui.skin.Background;
import sk.minotra.ui.skin.Theme;

/**
 * The host: builds the canvas, sound, vibrator and the one game scene, and shows screen 1 (the
 * menu: play, exit), screen 2 (the level list) or a level. The result dialog is pushed over the
 * level, which then gets no frames.
 */
public final class ScreenManager implements GameListener {
    /** The plain text font and the button font, shared with the game's styles. */
    public static NumberFont defaultFont, buttonFont;

    private static final char[] glyphs = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789%*-<>x".toCharArray();

    private final MIDlet midlet;
    private final ScreenInfo canvas;
    private final GameScene scene;
    private final Background screenBg;
    private final Theme itemTheme;
    /** The menu music plays (started on screen 1 or 2, replaced by a level's sounds). */
    private boolean music;

    public ScreenManager(MIDlet midlet) {
        this.midlet = midlet;
        canvas = new ScreenInfo(midlet);
        new SoundSettings();
        new Vibrator(midlet);
        defaultFont = font("/font.png");
        buttonFont = font("/fontButton.png");
        scene = new GameScene(midlet, canvas, this);
        // the scene's LevelState has just reset the scores: load them
        GameScene.loadConfig();
        scene.loadResources();

        screenBg = new Background();
        screenBg.setColor(0x000000);
        itemTheme = new Theme();
        itemTheme.setFont(defaultFont);
        itemTheme.setFocusFont(buttonFont);
        itemTheme.setColor(0x303030);
        itemTheme.setFocusColor(0xfdd900);

        showScreen(1);
        Display.getDisplay(midlet).setCurrent(canvas);
        canvas.start();
    }

    private static NumberFont font(String path) {
        short[] widths = new short[glyphs.length];
        for (int i = 0; i < widths.length; i++)
            widths[i] = 8;
        return new NumberFont(RandomUtil.loadImage(path), glyphs, widths, 1, 5);
    }

    /** 1: the menu, 2: the level list. */
    public void showScreen(int screen) {
        Scene s = new Scene(screenBg, canvas.getGraphics());
        s.setBounds(new HitTester(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight));
        int w = ScreenInfo.screenWidth, h = ScreenInfo.screenHeight / 11;
        if (screen == 1) {
            item(s, 1, "PLAY", 0, ScreenInfo.screenHeight / 2 - h, w);
            item(s, 2, "EXIT", 0, ScreenInfo.screenHeight / 2, w);
        } else {
            // two columns of ten levels: number, best score and stars, or LOCKED; BACK below
            for (int i = 0; i < LevelState.MAX_LEVELS; i++) {
                int best = LevelState.bestScores[i];
                String stars = "***".substring(0, LevelState.starRating(best));
                item(s, 100 + i, (i + 1) + (best == -2 ? " LOCKED" : best == -1 ? " -" : " " + best + "% " + stars),
                    i / 10 * w / 2, i % 10 * h, w / 2);
            }
            item(s, 3, "BACK", 0, 10 * h, w);
            s.setFocus(s.getEntity(100 + LevelState.highestUnlocked()));
        }
        canvas.setScene(s);
        if (!music)
            SoundSettings.soundPlayer.play(SoundSettings.MENU_SOUND, -1);
        music = true;
    }

    /** A row ScreenInfo.screenHeight / 11 high at x, y, w wide. */
    private void item(Scene s, int type, String text, int x, int y, int w) {
        Entity e = new Entity(itemTheme, true);
        e.setType(type);
        e.setText(text);
        e.setListener(this);
        e.setBounds(new HitTester(x + 2, y + 1, w - 4, ScreenInfo.screenHeight / 11 - 2));
        s.addEntity(e);
    }

    /** Shows the result dialog over the level. */
    public void showScene(Scene dialog) {
        canvas.push(dialog);
    }

    public void onEvent(GameEvent e) {
        if (e.getParam() != 0)
            return;
        int type = e.getSource().getType();
        if (type == 1) {
            showScreen(2);
        } else if (type == 2) {
            ((Urinator) midlet).destroyApp(true);
            midlet.notifyDestroyed();
        } else if (type == 3) {
            showScreen(1);
        } else if (LevelState.bestScores[type - 100] != -2) {
            // a locked level is refused
            music = false;
            scene.startLevel(type - 100);
            canvas.setScene(scene.createScene());
        }
    }

    public void pause() {
        canvas.stop();
        SoundSettings.soundPlayer.stop();
    }

    public void resume() {
        Display.getDisplay(midlet).setCurrent(canvas);
        canvas.start();
        SoundSettings.soundPlayer.resume();
    }
}
