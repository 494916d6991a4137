/*
 * Drives a full-screen game canvas made of a base Scene plus a stack of overlay Screens, redrawn
 * on a loop thread that showNotify starts and hideNotify stops. Each frame renders the scene and
 * every screen but the top one into a back buffer. When something changed it copies that buffer to
 * the canvas graphics, draws the top screen over it, and calls flushGraphics only when some area
 * was painted. Pushing and popping screens may play show and hide transitions; while one runs, key
 * events are dropped and the loop removes the hidden screen once its transition state reports
 * completion. The first paint records the real canvas size, the loop waits for it before its
 * one-time setup, and key presses and releases go to KeyTask threads, one of each kind at a time.
 */
package sk.minotra.engine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Generic 2D screen rendered through GameCanvas, with scene transitions.
public final class GameScreen extends GameCanvas implements Runnable {
    // Key codes of the soft and fire keys
    public static int keyLeftSoft;
    public static int keyRightSoft;
    public static int keyFire;
    public static int keyLeftAlt;
    public static int keyRightAlt;
    private static int noGameAction;
    public static int screenWidth;
    public static int screenHeight;

    private static boolean keyWasReleased;
    /**
     * The overlay stack, with the bottom at index 0 and the active screen last; access is
     * synchronized on the vector itself because the loop thread and the platform callbacks both
     * use it.
     */
    private Vector screens;
    /**
     * Target length of one frame in milliseconds; the loop sleeps away whatever part of it
     * rendering did not use.
     */
    private int frameDelay;
    private Scene scene;
    /**
     * True while a show or hide transition is playing; key events are ignored, and updateScreens
     * does not pop, while it is set.
     */
    private boolean transitioning;
    /**
     * The screen whose hide transition is running; the loop removes it when the active screen's
     * transition state reaches 3.
     */
    private Screen transitionScreen;
    /**
     * Off-screen image holding the scene and the lower screens; it is allocated when a screen is
     * pushed and dropped when the last screen is removed.
     */
    private Image backBuffer;
    /**
     * Union of the areas painted in the current frame; null means nothing was drawn, which skips
     * flushGraphics.
     */
    private Rect dirtyRect;
    private Rect clipRect;
    /**
     * Bounds of the active screen in the previous frame, compared with the current bounds to
     * detect moves or resizes.
     */
    private Rect lastRect;
    private boolean paused;
    /**
     * The loop runs only while this field refers to its own thread, so replacing or clearing it
     * ends the running loop after its current frame.
     */
    private Thread loopThread;
    // Per-key background threads for key event handling
    private Thread keyPressThread;
    private Thread keyReleaseThread;
    // Set once the first paint has read the canvas size
    private static boolean sizeKnown;
    // Flag for deferred initialization after first valid paint
    private static boolean initialized;

    static {
        keyLeftSoft = -6;
        keyRightSoft = -7;
        keyFire = -8;
        keyLeftAlt = -999;
        keyRightAlt = -999;
        noGameAction = -999;
        screenWidth = 0;
        screenHeight = 0;
        keyWasReleased = false;
        // Parse the default screen resolution
        String resolution = "176x220";
        try {
            screenWidth = Integer.valueOf(resolution.substring(0, resolution
                    .indexOf("x"))).intValue();
            screenHeight = Integer.valueOf(
                    resolution.substring(resolution.indexOf("x") + 1))
                    .intValue();
        } catch (Exception ignore) {
            ;
        }
        // Fall back to default key codes if unset
        if (keyLeftSoft == noGameAction) {
            keyLeftSoft = 9; // 0x9 / 9
        }
        if (keyRightSoft == noGameAction) {
            keyRightSoft = 10; // 0xa / 10
        }
        sizeKnown = false;
        initialized = false;
    }

    public GameScreen(Host host) {
        // Passing false keeps key events delivered to keyPressed and keyReleased instead of
        // suppressing them.
        super(false);
        // 40 ms per frame caps the loop at about 25 frames per second.
        frameDelay = 40;
        transitioning = false;
        backBuffer = null;
        clipRect = new Rect(0, 0, screenWidth, screenHeight);
        paused = false;
        setFullScreenMode(true);
        // setScene also creates the empty screen stack, so it must run before any push.
        setScene(createScene(host));
    }

    public final Scene createScene(Host host) {
        Scene newScene = new Scene(host, getGraphics());
        newScene.setBounds(new Rect(0, 0, screenWidth, screenHeight));
        return newScene;
    }

    public final void pushScreen(Screen screen) {
        // Allocating the back buffer first lets the loop draw the lower layers into it as soon as
        // this screen is on the stack; if allocation fails, the loop draws them straight to the
        // scene's target graphics instead.
        ensureBackBuffer();
        synchronized (screens) {
            screens.addElement(screen);
            screen.setCanvas(this);
            screen.setActive(true);
            // A screen with a show transition blocks key input until the loop sees its transition
            // state reach 0.
            if (screen.getShowTransition() != null) {
                transitioning = true;
            }
        }
    }

    /**
     * All screens are deactivated first; the top one is then popped only when no transition is
     * playing, otherwise it stays on the stack, deactivated.
     */
    public final void updateScreens() {
        int idx;
        if (screens.size() > 0) {
            synchronized (screens) {
                idx = screens.size() - 1;
                while (idx >= 0) {
                    ((Screen) screens.elementAt(idx)).setActive(false);
                    idx--;
                }
            }
        }
        if (!transitioning) {
            popScreen();
        }
    }

    public final void popScreen() {
        synchronized (screens) {
            // Popping an empty stack does nothing.
            if (screens.size() > 0) {
                scheduleRemove((Screen) screens.elementAt(screens.size() - 1));
            }
        }
    }

    public final Screen getScreenById(int id) {
        synchronized (screens) {
            for (int idx = 0; idx < screens.size(); idx++) {
                Screen s = (Screen) screens.elementAt(idx);
                if (s.getId() == id) {
                    return s;
                }
            }
            return null;
        }
    }

    public final Screen topScreen() {
        synchronized (screens) {
            if (screens.size() > 0) {
                return (Screen) screens.elementAt(screens.size() - 1);
            }
            return null;
        }
    }

    private void scheduleRemove(Screen screen) {
        // With a hide transition the screen stays on the stack, inactive, so the loop keeps
        // drawing it until the transition finishes; without one it is removed at once.
        if (screen.getHideTransition() != null) {
            transitioning = true;
            transitionScreen = screen;
            screen.setActive(false);
        } else {
            removeScreen(screen);
            transitioning = false;
        }
    }

    private void removeScreen(Screen screen) {
        transitioning = false;
        transitionScreen = null;
        synchronized (screens) {
            screen.setCanvas(null);
            screens.removeElement(screen);
            // With no overlays left the loop takes the single-scene path, which draws straight to
            // the target graphics and needs no buffer.
            if (screens.size() == 0) {
                backBuffer = null;
            }
            // Everything left, including the base scene, is invalidated so the area the removed
            // screen covered gets repainted.
            for (int idx = 0; idx < screens.size(); idx++) {
                ((Screen) screens.elementAt(idx)).invalidate();
            }
            scene.invalidate();
        }
    }

    public final Scene getScene() {
        return scene;
    }

    public final void setScene(Scene s) {
        // Replacing the scene also discards the whole screen stack.
        screens = new Vector();
        scene = s;
    }

    public final Image getBackBuffer() {
        return backBuffer;
    }

    protected final void hideNotify() {
        scene.handleEvent(scene.getShowTransition(), (short) 20);
        // Clearing the reference makes the running loop exit after its current frame.
        loopThread = null;
    }

    protected final void showNotify() {
        scene.handleEvent(scene.getShowTransition(), (short) 19);
        // A new thread replaces any earlier one, and an older loop still running exits because
        // loopThread no longer matches it.
        loopThread = new Thread(this);
        loopThread.start();
    }

    public final void run() {
        Screen lastScreen = null;
        Thread thisThread = Thread.currentThread();
        long tickTime = 0L;
        // Invalidate the scene
        scene.invalidate();
        // Wait for the screen size to become known
        while (!sizeKnown) {
            try {
                Thread.yield();
            } catch (Exception ignore) {
            }
        }
        // Perform one-time initialization after size is known
        if (!initialized) {
            clipRect = new Rect(0, 0, screenWidth, screenHeight);
            scene.setBounds(new Rect(0, 0, screenWidth, screenHeight));
            scene.handleEvent(scene.getShowTransition(), (short) 21);
            initialized = true;
        }
        // Main animation loop
        while (loopThread == thisThread) {
            tickTime = System.currentTimeMillis();
            try {
                dirtyRect = null;
                // --- Multi-screen rendering (screen stack is non-empty) ---
                if (screens.size() > 0) {
                    Screen activeScreen;
                    // Lock the screen stack while drawing the lower layers
                    synchronized (screens) {
                        int screenCount = screens.size();
                        // The last element is the active screen; it is drawn later, outside the
                        // lock, and every layer below it goes into g.
                        activeScreen = (Screen) screens.elementAt(screenCount - 1);
                        // Select graphics target: back buffer if present, scene graphics otherwise
                        Graphics g = backBuffer != null
                                ? backBuffer.getGraphics()
                                : scene.getTargetGraphics();
                        // If the active screen changed, or without a back buffer its bounds
                        // changed or it is dirty, redraw the base scene and all lower screens
                        if (lastScreen != activeScreen
                                || (backBuffer == null
                                    && (!activeScreen.getBounds().isSameAs(lastRect)
                                        || activeScreen.isDirty()))) {
                            // Without a back buffer nothing under the active screen survives from
                            // the previous frame, so a move, resize or dirty flag forces every
                            // lower layer to redraw; with a buffer only a change of active screen
                            // does.
                            scene.invalidate();
                            for (int idx = 0; idx < screenCount - 1; idx++) {
                                Screen lowerScreen = (Screen) screens.elementAt(idx);
                                lowerScreen.invalidate();
                            }
                        }
                        // Render the base scene into the graphics
                        if (scene.render(g, clipRect) != null) {
                            // A null result from render means the scene painted nothing this
                            // frame.
                            dirtyRect = new Rect(scene.getPaintedArea());
                        }
                        scene.finishRender();
                        // Render each lower screen, invalidating and repainting if overlapped
                        for (int idx = 0; idx < screenCount - 1; idx++) {
                            Screen lowerScreen = (Screen) screens.elementAt(idx);
                            // If the lower screen overlaps the dirty area, force a repaint
                            if (dirtyRect != null && dirtyRect.intersects(lowerScreen.getBounds())) {
                                lowerScreen.invalidate();
                            }
                            if (lowerScreen.render(g, clipRect) != null) {
                                if (dirtyRect == null) {
                                    dirtyRect = new Rect(lowerScreen.getPaintedArea());
                                } else {
                                    // The unions add up so that dirtyRect ends as one rectangle
                                    // covering every layer painted this frame.
                                    dirtyRect.union(lowerScreen.getPaintedArea());
                                }
                            }
                            lowerScreen.finishRender();
                        }
                        // Send event 12 to the scene after the back buffer was redrawn
                        if (dirtyRect != null && backBuffer != null) {
                            scene.handleEvent(scene.getShowTransition(), (short) 12);
                        }
                        // Render the active screen to the same graphics
                        if (dirtyRect != null || lastScreen != activeScreen
                                || activeScreen.isDirty()
                                || !activeScreen.getBounds().isSameAs(lastRect)) {
                            if (backBuffer != null) {
                                // Copy the back buffer to the screen graphics
                                scene.getTargetGraphics().setClip(0, 0, screenWidth, screenHeight);
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the buffer is
                                // copied with its top-left corner at the canvas origin, restoring
                                // everything under the active screen.
                                scene.getTargetGraphics().drawImage(backBuffer, 0, 0, 20);
                                if (dirtyRect == null) {
                                    // The copy covers the whole clip rectangle, so that becomes
                                    // the dirty area when no layer reported one.
                                    dirtyRect = new Rect(clipRect);
                                }
                            }
                            // Invalidate the active screen so it is redrawn
                            activeScreen.invalidate();
                            // The area under the active screen was just restored from the buffer,
                            // so the screen has to redraw fully even if it had not changed.
                            activeScreen.prepareRedraw();
                        }
                    }
                    // Render the active screen on top of everything
                    if (activeScreen.render(scene.getTargetGraphics(), clipRect) != null) {
                        if (dirtyRect == null) {
                            dirtyRect = new Rect(activeScreen.getPaintedArea());
                        } else {
                            dirtyRect.union(activeScreen.getPaintedArea());
                        }
                    }
                    // Flush graphics if anything was drawn
                    if (dirtyRect != null) {
                        // GameCanvas.flushGraphics copies the canvas's off-screen buffer to the
                        // display; frames that painted nothing skip it.
                        flushGraphics();
                    }
                    // Handle stack-based scene transitions
                    if (transitioning) {
                        // While transitioning, only state 3 or state 0 ends the transition; any
                        // other state keeps it running into the next frame.
                        if (activeScreen.getTransitionState() == 3) {
                            // Transition out complete — remove the screen
                            removeScreen(transitionScreen);
                            transitioning = false;
                        } else if (activeScreen.getTransitionState() == 0) {
                            // Transition in complete — clear transitioning
                            transitioning = false;
                        }
                    } else {
                        // No active transition — check if top screen is still alive
                        synchronized (screens) {
                            // A top screen that is no longer open is popped here, through its hide
                            // transition if it has one.
                            if (!((Screen) screens
                                    .elementAt(screens.size() - 1)).isOpen()) {
                                scheduleRemove((Screen) screens
                                        .elementAt(screens.size() - 1));
                            }
                        }
                    }
                    // Kept for the next frame's comparison of bounds and active screen.
                    lastRect = new Rect(activeScreen.getBounds());
                    lastScreen = activeScreen;
                    activeScreen.update();
                    long frameDuration = System.currentTimeMillis()
                            - tickTime;
                    // Frame pacing: if drawing took 15 ms the loop sleeps 25 ms to fill the 40 ms
                    // frame, and a frame that took 40 ms or more is not padded.
                    if (frameDuration < frameDelay) {
                        sleepMillis((int) (frameDelay - frameDuration));
                    }
                    // --- Single-scene rendering (no overlay screens) ---
                } else {
                    // Invalidate the scene when the last screen was removed
                    if (lastScreen != null) {
                        // Clearing lastScreen makes this invalidate run once on each return to the
                        // single-scene path.
                        scene.invalidate();
                        lastScreen = null;
                    }
                    // Render the base scene directly to the real graphics
                    dirtyRect = scene.render(scene.getTargetGraphics(), clipRect);
                    if (dirtyRect != null) {
                        flushGraphics();
                    }
                    scene.update();
                    long frameDuration = System.currentTimeMillis()
                            - tickTime;
                    if (frameDuration < frameDelay) {
                        sleepMillis((int) (frameDelay - frameDuration));
                    }
                }
            } catch (Exception ignore) {
                // Recover from render errors by invalidating the active screen
                if (lastScreen != null) {
                    lastScreen.invalidate();
                } else {
                    scene.invalidate();
                }
            }
        }
    }

    // Retrieves canvas dimensions on the first paint and delegates to super
    public final void paint(Graphics g) {
        // Only the first paint takes the size, and setting the flag releases run from its wait;
        // later size changes arrive through sizeChanged.
        if (!sizeKnown) {
            sizeKnown = true;
            screenWidth = super.getWidth();
            screenHeight = super.getHeight();
        }
        super.paint(g);
    }

    // Called by the platform when the drawable area changes size;
    // rebuilds clip rects, repositions layers, and invalidates screen buffers
    protected final void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        clipRect = new Rect(0, 0, screenWidth, screenHeight);
        scene.setBounds(new Rect(0, 0, screenWidth, screenHeight));
        scene.handleEvent(scene.getShowTransition(), (short) 18);
        if (scene.getLayout() != null) {
            scene.getLayout().apply(scene);
        }
        synchronized (screens) {
            // Each screen that has a layout is laid out again for the new size, from the top of
            // the stack down.
            for (int idx = screens.size() - 1; idx >= 0; idx--) {
                if (((Screen) screens.elementAt(idx)).getLayout() != null) {
                    ((Screen) screens.elementAt(idx))
                            .getLayout().apply((Screen) screens.elementAt(idx));
                }
            }
            if (screens.size() > 0) {
                // Nulling first forces ensureBackBuffer to allocate a buffer of the new size
                // instead of keeping the old one.
                backBuffer = null;
                ensureBackBuffer();
                topScreen().invalidate();
                topScreen().relayout();
            }
        }
    }

    public final Rect getDirtyRect() {
        return dirtyRect;
    }

    // Allocates the back buffer image if it does not already exist
    private boolean ensureBackBuffer() {
        try {
            // An existing buffer is reused; a failed allocation returns false and leaves
            // backBuffer null, which makes the loop draw the lower layers straight to the scene's
            // graphics.
            if (backBuffer == null) {
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    private static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ignore) {
            ;
        }
    }

    public static boolean wasKeyReleased() {
        return keyWasReleased;
    }

    protected final void keyPressed(int keyCode) {
        // Presses that arrive during a transition are dropped.
        if (transitioning) {
            return;
        }
        // Only one press task exists at a time; further presses are dropped until
        // clearKeyPressThread resets the field.
        if (keyPressThread == null) {
            // Map soft keys to NO_GAME_ACTION since they lack a game action
            int gameAction;
            if (keyCode == keyLeftSoft || keyCode == keyRightSoft) {
                gameAction = noGameAction;
            } else {
                gameAction = getGameAction(keyCode);
            }
            // Type 0 marks a press and type 1 a release; the task carries the raw key code
            // together with its game action.
            keyPressThread = new KeyTask(this, (short) 0,
                    keyCode, gameAction);
            keyPressThread.start();
        }
    }

    protected final void keyReleased(int keyCode) {
        // Recorded before the transition check, so wasKeyReleased reports releases even while
        // input is blocked.
        keyWasReleased = true;
        if (transitioning) {
            return;
        }
        // As with presses, a release is dropped while an earlier release task is still registered.
        if (keyReleaseThread == null) {
            int gameAction;
            if (keyCode == keyLeftSoft || keyCode == keyRightSoft) {
                gameAction = noGameAction;
            } else {
                gameAction = getGameAction(keyCode);
            }
            keyReleaseThread = new KeyTask(this, (short) 1,
                    keyCode, gameAction);
            keyReleaseThread.start();
        }
    }

    protected final void pointerReleased(int x, int y) {
        Scene s;
        // The top of the stack receives the pointer release, or the base scene does when no screen
        // is pushed.
        synchronized (screens) {
            if (screens.size() == 0) {
                s = scene;
            } else {
                s = (Scene) screens.elementAt(screens.size() - 1);
            }
        }
        s.handlePointerRelease(x, y);
    }

    static Vector getScreensOf(GameScreen screen) {
        return screen.screens;
    }

    static Scene getSceneOf(GameScreen screen) {
        return screen.scene;
    }

    static Thread clearKeyReleaseThread(GameScreen screen,
                                        Thread thread) {
        // Resets the slot so the next release can start a new KeyTask; the thread argument is not
        // read and null is always returned.
        screen.keyReleaseThread = null;
        return null;
    }

    static Thread clearKeyPressThread(GameScreen screen,
                                      Thread thread) {
        // Resets the slot so the next press can start a new KeyTask; null is always returned.
        screen.keyPressThread = null;
        return null;
    }
}
