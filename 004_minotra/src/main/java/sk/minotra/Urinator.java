package sk.minotra;

import javax.microedition.midlet.MIDlet;

/**
 * The aiming game's MIDlet. Its static host lets the game scene show the result dialog.
 */
public final class Urinator extends MIDlet {
    public static ScreenManager manager;

    /**
     * The first start builds the host, which shows the menu; later starts resume it.
     */
    protected void startApp() {
        if (manager == null)
            manager = new ScreenManager(this);
        else
            manager.resume();
    }

    protected void pauseApp() {
        manager.pause();
    }

    protected void destroyApp(boolean unconditional) {
        if (manager != null)
            manager.pause();
        manager = null;
    }
}
