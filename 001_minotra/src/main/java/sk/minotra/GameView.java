/*
 * Full-screen game canvas that owns the frame thread, sets layout spacing for the screen size, and
 * sends input and painting to the current GameState. The constructor starts a thread whose run
 * loop ticks about every 40 ms. Until the first paint has built the LanguageMenu state, the loop
 * only asks for repaints, and it only repaints while the orientation-mismatch screen is shown.
 * paint handles that mismatch, then one-time layout setup and state creation, then drawing through
 * gameState.paint2. Keys go into KeyInput before the state sees them, and all input is ignored
 * while the mismatch screen is up.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.blackjack.BlackjackScreen;
import sk.minotra.roulette.RouletteScreen;
import sk.minotra.slot.SlotScreen;

public final class GameView extends GameCanvas implements Runnable {
    public static StringTable texts;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * These are fixed by the static initializer, so paint can tell whether screenWidth and
     * screenHeight now describe the other orientation.
     */
    private static int originalWidth = 0;
    private static int originalHeight = 0;
    /**
     * The run loop keeps going only while the thread running it is the one stored here, so setting
     * null or another thread ends the current loop.
     */
    static Thread gameThread;
    public static GameState gameState;
    public static Settings settings = new Settings();
    public static BlackjackScreen blackjackScreen;
    public static RouletteScreen rouletteScreen; 
    public static SlotScreen slotScreen;
    private long lastFrameTime;
    private boolean paused;
    /**
     * Set by paint while the dimensions disagree with the original orientation; run then skips
     * updates and every input handler returns at once.
     */
    private boolean switchingOrientation;
    /**
     * True only while paint builds the first state, so a paint that happens during init returns
     * without drawing.
     */
    public boolean initializing;
    /**
     * Written in paint and read by the game thread in run; while false, no state exists and run
     * only repaints.
     */
    private volatile boolean initialized;
    public static SoundPlayer sound;

    static {
        // Width and height are the text before and after the 'x', here 240 and 297; if parsing
        // fails, all four values stay 0.
        final String dimensions = "240x297";
        try {
            screenWidth = Integer.valueOf(dimensions.substring(0, dimensions.indexOf("x")));
            screenHeight = Integer.valueOf(dimensions.substring(dimensions.indexOf("x") + 1));
            originalWidth = screenWidth;
            originalHeight = screenHeight;
        }
        catch (Exception e) {}
    }

    public GameView() {
        // Passing false to GameCanvas keeps the normal keyPressed and keyReleased callbacks
        // active.
        super(false);
        super.setFullScreenMode(true);

        gameThread = new Thread(this);
        gameThread.start();
        paused = false;
        initializing = false;
        initialized = false;
        lastFrameTime = 0L;
        KeyInput.canvas = this;
        switchingOrientation = false;

        // Kept static so GameMidlet's exit and link helpers can stop playback without holding the
        // view.
        sound = new SoundPlayer(2);
        sound.loadSounds(Resources.menuMusic, Resources.soundTypes, Resources.soundData);
    }

    public final void flushRepaints() {
        serviceRepaints();
    }

    /**
     * Only the first hide after a show stops sound; pauseApp also comes through here.
     */
    public final void hideNotify() {
        if (paused)
            return;

        paused  = true;
        sound.stopAll();
    }

    /**
     * Resumes the current state only after a hide, so it relies on paint having already created
     * gameState.
     */
    public final void showNotify() {
        if (!paused)
            return;

        paused = false;
        gameState.resume();
        repaint();
    }

    /**
     * Busy loop that yields until at least 40 ms have passed since lastFrameTime. Example: a tick
     * at 1000 and the next check at 1043 give update(43). The switching branch does not advance
     * lastFrameTime, so it repaints on every pass, and the first update after a switch receives
     * the whole elapsed time.
     */
    public final void run() {
        lastFrameTime = System.currentTimeMillis();

        while (Thread.currentThread() == gameThread) {
            final long ctm = System.currentTimeMillis();
            if (ctm - lastFrameTime < 40L) {
                Thread.yield();
                continue;
            }
            else if (!initialized) {
                repaint();
                lastFrameTime = ctm;
                Thread.yield();
            }
            else if (switchingOrientation) {
                repaint();
                Thread.yield();
            }
            else {
                gameState.update(ctm - lastFrameTime);
                // Re-reading the clock after update means the time spent inside update is not
                // counted in the next delta.
                lastFrameTime = System.currentTimeMillis();
                Thread.yield();
            }
        }
    }

    /**
     * Runs three phases in order: the orientation-mismatch screen, one-time setup, then normal
     * drawing.
     */
    public final void paint(final Graphics g) {
        if (initializing)
            return;

        // A mismatch is a portrait original (such as 240x297) with a landscape
        // screenWidth/screenHeight, or the reverse. The swap at the end of this branch restores
        // the original order for the next paint unless the values are changed again in between.
        if ((originalWidth < originalHeight && screenWidth > screenHeight) || 
                (originalWidth > originalHeight && screenWidth < screenHeight)) {
            switchingOrientation = true;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // Image 0 is drawn centred, because anchor 3 is HCENTER|VCENTER. If the image is not
            // loaded yet, this pass only loads it and leaves the screen black.
            if (GameUi.images[0] == null)
                GameUi.loadImageById(0);
            else {
                g.drawImage(GameUi.images[0], screenWidth / 2, screenHeight / 2, 3);
            }

            final int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
            return;
        }

        switchingOrientation = false;
        // Runs on the first paint without a mismatch, when the screen size is settled.
        if (!initialized) {
            GameUi.updateSeason();


            // These are the defaults for any width not matched below. Each case overrides only
            // some fields, and offsetY keeps its prior value unless a case sets it.
            Layout.titleSpacing = 10;
            Layout.lineSpacing = 8;
            Layout.menuSpacing = 10;
            Layout.itemSpacing = 8;
            Layout.textSpacing = 10;
            Layout.borderSize = 3;

            // Cases match the exact width, and height bands are checked in ascending order, so the
            // first bound at or above the height wins. Example: 240x297 fails 260 and 287 and
            // takes the 300 band, giving titleSpacing 11, lineSpacing 7, menuSpacing 7,
            // itemSpacing 7, textSpacing 10 and borderSize 3.
            switch (screenWidth) {
            case 128: {
                Layout.menuSpacing = 11;
                Layout.itemSpacing = 7;

                if (screenHeight <= 128) {
                    Layout.lineSpacing = 6;
                    Layout.itemSpacing = 6;
                }
                else if (screenHeight <= 142) {
                    Layout.lineSpacing = 9;
                }
                else if (screenHeight <= 149) {
                    Layout.lineSpacing = 8;
                }
                else if (screenHeight <= 160) {
                    Layout.lineSpacing = 7;
                }
                break;
            }
            case 176: {
                Layout.textSpacing = 7;
                Layout.borderSize = 2;
                Layout.titleSpacing = 7;
                Layout.lineSpacing = 5;
                Layout.menuSpacing = 7;
                Layout.itemSpacing = 5;
                break;
            }
            case 208: {
                Layout.titleSpacing = 8;
                Layout.lineSpacing = 5;
                Layout.menuSpacing = 7;
                Layout.itemSpacing = 5;
                break;
            }
            case 220: {
                Layout.titleSpacing = 12;
                Layout.lineSpacing = 10;
                Layout.menuSpacing = 11;
                Layout.itemSpacing = 8;
                break;
            }
            case 240: {
                // Applied before the bands; heights above 432 keep this value and the defaults for
                // everything else.
                Layout.titleSpacing = 11;

                if (screenHeight <= 260) {
                    Layout.titleSpacing = 8;
                    Layout.lineSpacing = 7;
                    Layout.menuSpacing = 7;
                    Layout.itemSpacing = 6;
                }
                else if (screenHeight <= 287) {
                    Layout.titleSpacing = 8;
                    Layout.lineSpacing = 8;
                    Layout.menuSpacing = 7;
                    Layout.itemSpacing = 6;
                }
                else if (screenHeight <= 300) {
                    Layout.lineSpacing = 7;
                    Layout.menuSpacing = 7;
                    Layout.itemSpacing = 7;
                }
                else if (screenHeight <= 307) {
                    Layout.lineSpacing = 7;
                    Layout.menuSpacing = 7;
                    Layout.itemSpacing = 7;
                }
                else if (screenHeight <= 320) {
                    Layout.textSpacing = 11;
                    Layout.lineSpacing = 8;
                }
                else if (screenHeight <= 348) {
                    Layout.textSpacing = 11;
                    Layout.lineSpacing = 8;
                }
                else if (screenHeight <= 400) {
                    Layout.textSpacing = 11;
                    Layout.lineSpacing = 10;
                }
                else if (screenHeight <= 432) {
                    Layout.textSpacing = 11;
                    Layout.lineSpacing = 10;
                }
                break;
            }
            case 320: {
                // Heights above 480 leave every default in place for this width.
                if (screenHeight <= 240) {
                    Layout.lineSpacing = 6;
                    Layout.menuSpacing = 8;
                    Layout.itemSpacing = 5;
                }
                else if (screenHeight <= 480) {
                    Layout.titleSpacing = 8;
                    Layout.lineSpacing = 7;
                    Layout.menuSpacing = 8;
                    Layout.itemSpacing = 6;
                    Layout.offsetY = -4;
                    Layout.textSpacing = 8;
                }
                break;
            }
            case 352: {
                Layout.titleSpacing = 12;
                Layout.lineSpacing = 10;
                Layout.menuSpacing = 10;
                Layout.itemSpacing = 9;
                break;
            }
            case 360: {
                // These apply first; the band up to 400 sets offsetY back to 0 and raises
                // titleSpacing to 13.
                Layout.titleSpacing = 9;
                Layout.offsetY = -4;

                if (screenHeight <= 400) {
                    Layout.titleSpacing = 13;
                    Layout.textSpacing = 13;
                    Layout.lineSpacing = 10;
                    Layout.offsetY = 0;
                }
                else if (screenHeight <= 480) {
                    Layout.lineSpacing = 7;
                    Layout.menuSpacing = 7;
                    Layout.itemSpacing = 6;
                }
                else if (screenHeight <= 640) {
                    Layout.lineSpacing = 10;
                    Layout.menuSpacing = 9;
                    Layout.itemSpacing = 8;
                }
                break;
            }
            case 480: {
                Layout.titleSpacing = 12;
                Layout.menuSpacing = 12;
                Layout.itemSpacing = 9;

                // Heights above 854 keep only the case-level values set just above.
                if (screenHeight <= 320) {
                    Layout.titleSpacing = 14;
                    Layout.lineSpacing = 8;
                    Layout.menuSpacing = 8;
                    Layout.itemSpacing = 8;
                    Layout.offsetY = 0;
                }
                else if (screenHeight <= 360) {
                    Layout.titleSpacing = 14;
                    Layout.lineSpacing = 10;
                    Layout.offsetY = 0;
                }
                else if (screenHeight <= 640) {
                    Layout.lineSpacing = 9;
                    Layout.offsetY = -6;
                }
                else if (screenHeight <= 696) {
                    Layout.lineSpacing = 10;
                    Layout.offsetY = -6;
                }
                else if (screenHeight <= 800) {
                    Layout.lineSpacing = 12;
                    Layout.offsetY = -6;
                }
                else if (screenHeight <= 854) {
                    Layout.lineSpacing = 14;
                }
                break;
            }
            case 540: {
                Layout.textSpacing = 12;
                Layout.borderSize = 3;
                Layout.titleSpacing = 13;
                Layout.lineSpacing = 14;
                Layout.menuSpacing = 12;
                Layout.itemSpacing = 10;
                Layout.offsetY = -6;
                break;
            }
            case 600: {
                Layout.textSpacing = 12;
                Layout.borderSize = 3;
                Layout.titleSpacing = 13;
                Layout.lineSpacing = 14;
                Layout.menuSpacing = 12;
                Layout.itemSpacing = 10;
                Layout.offsetY = -6;
                break;
            }
            case 640: {
                // Heights above 480 get the same values as the 540 and 600 widths.
                if (screenHeight <= 480) {
                    Layout.titleSpacing = 13;
                    Layout.lineSpacing = 8;
                    Layout.menuSpacing = 9;
                    Layout.itemSpacing = 6;
                    Layout.offsetY = -4;
                }
                else {
                    Layout.textSpacing = 12;
                    Layout.borderSize = 3;
                    Layout.titleSpacing = 13;
                    Layout.lineSpacing = 14;
                    Layout.menuSpacing = 12;
                    Layout.itemSpacing = 10;
                    Layout.offsetY = -6;
                }
                break;
            }
            }

            // initializing surrounds state creation so any paint during init returns early.
            // initialized is set last, so run starts calling update only once the state exists.
            initializing = true;
            gameState = new LanguageMenu(this);
            // Clears the key slots before the first state starts, so no earlier presses are
            // counted as held.
            KeyInput.clearKeys();
            gameState.init();
            initializing = false;
            initialized = true;
        }

        if (gameState != null) {
            g.setClip(0, 0, screenWidth, screenHeight);
            // If the logical screen is portrait but the canvas is wider than tall, the whole
            // canvas shows only the centred image instead of the state.
            if (screenWidth < screenHeight && getWidth() > getHeight()) {
                g.setClip(0, 0, getWidth(), getHeight());
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                if (GameUi.images[0] == null)
                    GameUi.loadImageById(0);
                if (GameUi.images[0] != null) {
                    g.drawImage(GameUi.images[0], getWidth() >> 1, getHeight() >> 1, 3);
                }
            }
            else {
                gameState.paint2(g);
            }
        }
    }

    /**
     * The key is recorded in KeyInput before the state sees it, so the state can query it as held.
     * If -6 or -7 is held afterwards, the pressed key is released at once through dispatchKey.
     * That makes those two codes act as press and release in one event.
     */
    public final void keyPressed(int keyCode) {
        if (switchingOrientation)
            return;

        KeyInput.pressKey(keyCode);
        if (gameState != null)
            gameState.keyPressed(keyCode);

        if (KeyInput.isKeyHeld(-6) || KeyInput.isKeyHeld(-7))
            dispatchKey(keyCode);
    }

    /**
     * The state gets the release before KeyInput drops the key, so during keyReleased the key
     * still counts as held.
     */
    private static void dispatchKey(int keycode) {
        if (gameState != null)
            gameState.keyReleased(keycode);
        KeyInput.releaseKey(keycode);
    }

    public final void keyReleased(int keyCode) {
        if (switchingOrientation)
            return;

        // Releases of -6 and -7 are dropped because keyPressed has already released them.
        if (keyCode == -6 || keyCode == -7)
            return;
        dispatchKey(keyCode);
    }

    public final void pointerPressed(int x, int y) {
        if (switchingOrientation)
            return;

        if (gameState != null)
            gameState.pointerPressed(x, y);
    }

    /**
     * Drag events are consumed here and never reach a state.
     */
    public final void pointerDragged(int x, int y) {
        if (switchingOrientation)
            return;
    }

    public final void pointerReleased(int x, int y) {
        if (switchingOrientation)
            return;

        if (gameState != null)
            gameState.pointerReleased();
    }
}
