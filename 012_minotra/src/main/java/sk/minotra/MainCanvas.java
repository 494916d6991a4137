/*
 * Runs a full-screen game canvas with its own thread, which about every 30 ms updates the current
 * screen and measures the frame rate, while paint, key and pointer events go to the same current
 * screen. showScreen builds a screen by index, leaves and drops the old one, then enters the new
 * one. The first paint takes the clip size as the screen size and opens screen 1. Static fields
 * share screen size, sound player, touch mode and frame rate with other classes, and saveState and
 * restoreState copy GameState values between live and saved fields and write record "B".
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.engine.GameEngine;
import sk.minotra.storage.Storage;
import sk.minotra.screen.Screen;
import sk.minotra.sound.SoundPlayer;

public final class MainCanvas extends GameCanvas implements Runnable {

    /**
     * Set when hiding interrupts playing sound; while set, paint draws a 10x10 black square in the
     * top-left corner, and the next accepted key release clears it.
     */
    private boolean overlayShown = false;
    private Screen[] screens = new Screen[2];

    /**
     * Counted down once per tick in run; in touch mode, key events are accepted only while it is
     * zero.
     */
    private static int keyLockFrames = 0;
    /**
     * run loops only while the executing thread is this one, so replacing this reference ends the
     * old loop.
     */
    private static Thread gameThread;
    private boolean hidden;
    /**
     * True for the whole of showScreen, so paint returns instead of drawing a screen that is half
     * swapped.
     */
    private boolean switchingScreen;
    private boolean sizeKnown;

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    private static Screen currentScreen;
    private long lastFrameTime;

    // Persistent store for the saved game state (record "B")
    private static SettingsStore settings = new SettingsStore();
    public static Storage sessionHelper;

    public static SoundPlayer soundPlayer;

    public static boolean touchEnabled = false;

    static {
        // Split at "x": the part before gives width 320 and the part after gives height 240; if
        // parsing fails, both stay 0 until the first paint.
        String g = "320x240";
        try {
            screenWidth = Integer.valueOf(g.substring(0, g.indexOf("x")));
            screenHeight = Integer.valueOf(g.substring(g.indexOf("x") + 1));
        } catch (Exception e) {
        }
    }

    public static void saveState() {
        // An existing record "B" is loaded before mode, level and score are copied into the saved
        // fields and the record is written back.
        if (SettingsStore.exists("B")) {
            settings.load("B");
        }

        GameState.savedMode = GameState.mode;
        GameState.savedLevel = GameState.level;
        GameState.savedScore = GameState.score;

        settings.save("B");
    }

    public static void restoreState() {
        // With nothing saved, all four marks are restored as -9999.
        if (GameState.savedMarks == null) {
            GameState.savedMarks = new int[] { -9999, -9999, -9999, -9999 };
        }

        GameState.level = GameState.savedLevel;
        GameState.score = GameState.savedScore;

        GameState.firstMark = GameState.savedMarks[0];
        GameState.secondMark = GameState.savedMarks[1];

        GameState.thirdMark = GameState.savedMarks[2];
        GameState.fourthMark = GameState.savedMarks[3];

        GameState.lives = GameState.savedLives;
        GameState.stage = GameState.savedStage;
        GameState.mode = GameState.savedMode;

        settings.save("B");
    }

    private static int fps = 0;

    private static long fpsWindowTime = 0;
    private static int frameCount = 0;
    private static long lastTickTime = 0;
    public static int frameRate = 0;

    /**
     * A tick runs only when at least 30 ms have passed since the previous tick ended; otherwise
     * the loop just yields.
     */
    public final void run() {
        while (Thread.currentThread() == gameThread) {
            Thread.yield();
            if (System.currentTimeMillis() - lastFrameTime >= 30) {
                // lastTickTime is 0 before the first tick, so that tick is not counted toward the
                // frame rate.
                if (lastTickTime != 0) {

                    fpsWindowTime += System.currentTimeMillis() - lastTickTime;
                    frameCount++;
                    if (fpsWindowTime >= 1000) { // toto by mali byt ts, ktore uplynuli od posledneho kresleia FPS !
                        fps = frameCount;
                        frameCount = 0;
                        fpsWindowTime = 0;

                        // frameRate is roughly a tenth of the frames counted in the last
                        // one-second window, e.g. 25 frames: 400/10 = 40, 40 >> 4 = 2; 9 frames:
                        // 144/10 = 14, 14 >> 4 = 0, then raised to 1.
                        frameRate = fps << 4;
                        frameRate = frameRate / 10;
                        frameRate = frameRate >> 4;
                        if (frameRate < 1)
                            frameRate = 1;
                    }
                }

                try {
                    Thread.sleep(15);
                } catch (Exception e) {
                }

                try {
                    // Exceptions from update are swallowed so one failing tick does not end the
                    // game thread.
                    if (currentScreen != null) {
                        currentScreen.update();
                    }

                } catch (Exception e) {
                }

                if (keyLockFrames > 0) {
                    keyLockFrames--;
                }

                // Stamped after the update, so the 30 ms gap is measured from the end of this
                // tick.
                lastFrameTime = System.currentTimeMillis();
                lastTickTime = lastFrameTime;
            }
        }
    }

    /**
     * Creates the screen with the given index (0 = menu, 1 = play), leaves the
     * current screen and makes the new one current.
     */
    public final void showScreen(int v, Object data) {
        // The engine is reset even when the index gives no screen.
        GameEngine.reset();

        switch (v) {
            case 0:
                screens[v] = new MenuScreen(this);
                break;
            case 1:
                screens[v] = new PlayScreen(this);
                break;
            default:
                screens[v] = null;
                break;
        }

        // With no new screen, the current screen stays active.
        if (screens[v] == null)
            return;

        switchingScreen = true;
        if (currentScreen != null) {
            currentScreen.leave();

            // If the new screen went into the same slot, the old one is already gone from the
            // array and nothing is cleared; otherwise its old slot is nulled.
            for (int n = 0; n < 2; n++) {
                if (currentScreen == screens[n]) {
                    screens[n] = null;
                }
            }

            currentScreen = null;

            System.gc();
        }

        screens[v].enter();

        currentScreen = screens[v];
        switchingScreen = false;
    }

    public MainCanvas() {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);

        super.setFullScreenMode(true);

        // The thread starts before the other fields are set; run tolerates this because it skips
        // the update while currentScreen is null.
        gameThread = new Thread(this);
        gameThread.start();

        hidden = false;
        switchingScreen = false;
        sizeKnown = false;

        lastFrameTime = 0;

        GameEngine.canvas = this;

        soundPlayer = new SoundPlayer(1);
        soundPlayer.load(ViewConfig.soundFiles, ViewConfig.soundMimeTypes, ViewConfig.soundLoops);
        soundPlayer.setEnabled(false);
    }

    public final void hideNotify() {
        // Repeated hide notifications are ignored until showNotify clears the flag.
        if (hidden) return;

        if (soundPlayer.isPlaying()) {
            overlayShown = true;
            soundPlayer.setVolume(0, 0);
            soundPlayer.stop();
        }

        // Only the menu screen is paused on hide.
        if (currentScreen == screens[0]) {
            MenuScreen.pause();
        }

        hidden = true;
    }

    public final void showNotify() {
        if (!hidden) return;
        hidden = false;

        GameEngine.reset();
        repaint();
    }

    public final void paint(Graphics g) {
        if (switchingScreen) return;

        // The first paint fixes the screen size from the clip and opens screen 1 directly.
        if (!sizeKnown) {

            screenHeight = g.getClipHeight();
            screenWidth = g.getClipWidth();

            sizeKnown = true;

            showScreen(1, null);
        }

        if (currentScreen != null) {
            // zresetuj context
            g.setClip(0, 0, screenWidth, screenHeight);

            try {

                currentScreen.paint(g);

            } catch (Exception e) {
            }

        }

        if (overlayShown) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 10, 10);
        }
    }

    private boolean touchDown = false;

    protected final void keyPressed(int k) {

        // Without touch input keys always pass; once touch is enabled, keys pass only while a
        // pointer is held down and keyLockFrames is zero.
        if ((!touchEnabled) || (touchEnabled && touchDown && keyLockFrames == 0)) {
            // QWERTY letters are mapped onto the numeric keypad, other positive codes are discarded
            switch (k) {
                // For example code 114 becomes KEY_NUM1; any other positive code becomes -9999,
                // and negative codes pass through unchanged.
                case 114:
                    k = KEY_NUM1;
                    break;
                case 116:
                    k = KEY_NUM2;
                    break;
                case 121:
                case 122:
                    k = KEY_NUM3;
                    break;
                case 102:
                    k = KEY_NUM4;
                    break;
                case 103:
                    k = KEY_NUM5;
                    break;
                case 104:
                    k = KEY_NUM6;
                    break;
                case 118:
                    k = KEY_NUM7;
                    break;
                case 98:
                    k = KEY_NUM8;
                    break;
                case 110:
                    k = KEY_NUM9;
                    break;
                default:
                    if (k > 0) k = -9999;
                    break;
            }

            // On press the engine sees the key before the screen; on release the order is
            // reversed.
            GameEngine.onKeyDown(k);

            if (currentScreen != null) {
                currentScreen.keyPressed(k);
            }
        }
    }

    protected final void keyReleased(int k) {

        if ((!touchEnabled) || (touchEnabled && touchDown && keyLockFrames == 0)) {
            // Uses the same mapping as keyPressed, so press and release of one key report the same
            // code.
            switch (k) {
                case 114:
                    k = KEY_NUM1;
                    break;
                case 116:
                    k = KEY_NUM2;
                    break;
                case 121:
                case 122:
                    k = KEY_NUM3;
                    break;
                case 102:
                    k = KEY_NUM4;
                    break;
                case 103:
                    k = KEY_NUM5;
                    break;
                case 104:
                    k = KEY_NUM6;
                    break;
                case 118:
                    k = KEY_NUM7;
                    break;
                case 98:
                    k = KEY_NUM8;
                    break;
                case 110:
                    k = KEY_NUM9;
                    break;
                default:
                    if (k > 0) k = -9999;
                    break;
            }

            int i = k;

            if (currentScreen != null) {
                currentScreen.keyReleased(i);
            }

            GameEngine.onKeyUp(i);

            // zavri zvukovy dialog

            if (overlayShown) {
                // A release that clears the overlay restores the volume when channel 0 is in state
                // 0, sets a resume delay of 25 on the current screen and returns.
                overlayShown = false;
                if (soundPlayer.getState(0) == 0) {
                    soundPlayer.setVolume(0, 100);

                    if (currentScreen == screens[0]) {
                        MenuScreen.resumeDelay = 25;
                        return;
                    } else if (currentScreen == screens[1]) {
                        PlayScreen.resumeDelay = 25;
                        return;
                    }
                }
            }

        }
    }

    protected final void pointerPressed(int x, int y) {

        try {

            // The same volume and resume-delay handling as a key release, but overlayShown is left
            // set.
            if (soundPlayer.getState(0) == 0) {
                soundPlayer.setVolume(0, 100);

                if (currentScreen == screens[0]) {
                    MenuScreen.resumeDelay = 25;
                } else if (currentScreen == screens[1]) {
                    PlayScreen.resumeDelay = 25;
                }
            }

            touchDown = true;

            // Any pointer press switches input into touch mode, after which keys need a held
            // pointer.
            touchEnabled = true;
            if (currentScreen != null) {
                currentScreen.pointerPressed(x, y);
            }

        }
        catch (Exception e) {
        }
    }

    protected final void pointerDragged(int x, int y) {

        try {

            if (currentScreen != null) {
                currentScreen.pointerDragged(x, y);
            }

        }
        catch (Exception e) {
        }

    }

    protected final void pointerReleased(int x, int y) {
        try {

            // After release, keys are rejected in touch mode until the next press.
            touchDown = false;
            if (currentScreen != null) {
                currentScreen.pointerReleased(x, y);
            }

        } catch (Exception e) {
        }
    }

}
