package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.ui.skin.PanelSkin;

/**
 * Full-screen canvas holding a root container and a stack of pushed screens. A render thread
 * paints the root and every screen bottom up once per frame and gives the top one its tick; each
 * key press and release is handled on a thread of its own by the top screen. The root container's
 * listener gets 21 once after the first paint, 18 on a size change, 20 when the canvas is hidden
 * and 19 when it is shown. Stack changes are immediate and guarded by one lock with painting and
 * input.
 */
public final class ScreenManager extends GameCanvas implements Runnable {
    /** Current canvas size */
    public static int width;
    public static int height;
    /** Canvas size when the first screen was built */
    public static int canvasWidth;
    public static int canvasHeight;
    private static boolean initialized;

    /** Frames that a splash image stays */
    public int splashConfig = 50;
    private final int frameDelay = 40;
    private final Vector layers = new Vector();
    private Group root;
    private Thread renderThread;
    private Thread keyPressThread;
    private Thread keyReleaseThread;
    private int keyTicket;
    private int keyServed;
    private boolean painted;

    public ScreenManager(PanelSkin skin) {
        super(false);
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        root = new Group(skin, getGraphics());
        root.setBounds(new Rect(0, 0, width, height));
    }

    /** True once the first screen has been built (event 21 sent). */
    public static boolean isSizeChanged() {
        return initialized;
    }

    public final Group getRoot() {
        return root;
    }

    public final void push(Group screen) {
        synchronized (layers) {
            layers.addElement(screen);
        }
    }

    /** Removes the top screen at once. */
    public final void pop() {
        synchronized (layers) {
            if (layers.size() > 0) {
                layers.removeElementAt(layers.size() - 1);
            }
        }
    }

    /** The top screen, or the root when the stack is empty. */
    public final Group getCurrentScreen() {
        synchronized (layers) {
            return layers.size() > 0 ? (Group) layers.lastElement() : root;
        }
    }

    public final Group findScreen(int id) {
        synchronized (layers) {
            for (int i = layers.size() - 1; i >= 0; i--) {
                if (((Group) layers.elementAt(i)).getId() == id) {
                    return (Group) layers.elementAt(i);
                }
            }
        }
        return null;
    }

    protected final void hideNotify() {
        renderThread = null;
        synchronized (layers) {
            root.fire((short) 20);
        }
    }

    protected final void showNotify() {
        synchronized (layers) {
            root.fire((short) 19);
        }
        renderThread = new Thread(this);
        renderThread.start();
    }

    protected final void sizeChanged(int w, int h) {
        // The host may report the same size twice; only a change is an event.
        if (root == null || w == width && h == height) {
            return;
        }
        synchronized (layers) {
            width = w;
            height = h;
            root.setBounds(new Rect(0, 0, w, h));
            root.fire((short) 18);
        }
    }

    public final void paint(Graphics g) {
        painted = true;
        super.paint(g);
    }

    public final void run() {
        Thread thread = Thread.currentThread();
        while (!painted && renderThread == thread) {
            sleep(10);
        }
        while (renderThread == thread) {
            long start = System.currentTimeMillis();
            try {
                // The host makes a new buffer when the size changes.
                Graphics g = getGraphics();
                synchronized (layers) {
                    if (!initialized) {
                        canvasWidth = width;
                        canvasHeight = height;
                        root.fire((short) 21);
                        initialized = true;
                    }
                    g.setClip(0, 0, width, height);
                    g.setColor(0);
                    g.fillRect(0, 0, width, height);
                    root.paint(g);
                    for (int i = 0; i < layers.size(); i++) {
                        ((Group) layers.elementAt(i)).paint(g);
                    }
                    getCurrentScreen().update();
                }
                flushGraphics();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            sleep((int) (frameDelay - (System.currentTimeMillis() - start)));
        }
    }

    protected final void keyPressed(int keyCode) {
        keyPressThread = keyThread((short) 0, keyCode);
        keyPressThread.start();
    }

    protected final void keyReleased(int keyCode) {
        keyReleaseThread = keyThread((short) 1, keyCode);
        keyReleaseThread.start();
    }

    private Thread keyThread(final short type, final int keyCode) {
        int gameAction = 0;
        if (keyCode != Keys.leftSoftKey && keyCode != Keys.rightSoftKey) {
            try {
                gameAction = getGameAction(keyCode);
            } catch (Throwable t) {
            }
        }
        final int action = gameAction;
        final int ticket = keyTicket++;
        return new Thread() {
            public void run() {
                synchronized (layers) {
                    while (keyServed != ticket) {
                        try {
                            layers.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    try {
                        getCurrentScreen().handleKey(type, keyCode, action);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        keyServed++;
                        layers.notifyAll();
                        if (type == 0) {
                            keyPressThread = null;
                        } else {
                            keyReleaseThread = null;
                        }
                    }
                }
            }
        };
    }

    protected final void pointerReleased(int x, int y) {
        synchronized (layers) {
            getCurrentScreen().pointerReleased(x, y);
        }
    }

    private static void sleep(int millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }
        }
    }
}
