package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The flyer's MIDlet. The static instance lets static exit and the game screen reach it.
 */
public class X extends MIDlet {
    public static X instance = null;
    private GameCanvas canvas = null;

    public X() {
        instance = this;
    }

    /**
     * First start builds the canvas and its frame loop; later starts resume it.
     */
    protected void startApp() {
        if (canvas == null)
            canvas = new GameCanvas();
        else
            canvas.showNotify();

        // Setting the current canvas again makes the host hide it once more, which would pause it for good.
        if (Display.getDisplay(this).getCurrent() != canvas)
            Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null)
            canvas.stop();
    }

    /**
     * Opens the buy link. Request failures are ignored; the app exits either way.
     */
    public final void openUrl(String url) {
        GameCanvas.sound.stop();
        instance.destroyApp(true);

        try { platformRequest(url); } catch (Exception e) {}
        instance.notifyDestroyed();
    }

    //! exits the application
    public static void exit() {
        GameCanvas.sound.stop();
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
