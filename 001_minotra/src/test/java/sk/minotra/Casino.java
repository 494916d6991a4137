package sk.minotra;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the casino MIDlet in-process, stops its frame thread and lets a test drive the frames,
 * keys and paints itself.
 */
final class Casino {
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static GameView view;
    static Image frame;

    static GameView start() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                "--propertiesjad", "casino.jad", "sk.minotra.GameMidlet" });
        for (int i = 0; i < 200 && (GameMidlet.instance == null
                || Display.getDisplay(GameMidlet.instance).getCurrent() == null); i++)
            Thread.sleep(50);
        view = (GameView) Display.getDisplay(GameMidlet.instance).getCurrent();
        Field thread = GameView.class.getDeclaredField("gameThread");
        thread.setAccessible(true);
        thread.set(null, null);
        Thread.sleep(100);
        frame = Image.createImage(GameView.screenWidth, GameView.screenHeight);
        paint();
        return view;
    }

    /** Language en, sound off, splash passed: the front menu. */
    static GameView toFrontMenu() throws Exception {
        start();
        key(FIRE);
        key(RIGHT_SOFT);
        key(FIRE);
        return view;
    }

    static void paint() {
        view.paint(frame.getGraphics());
    }

    static void key(int code) {
        view.keyPressed(code);
        view.keyReleased(code);
        paint();
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            GameView.gameState.update(40);
            paint();
        }
    }
}
