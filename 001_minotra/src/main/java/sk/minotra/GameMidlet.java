/*
 * MIDlet entry point that keeps static references to itself, creates the one GameView on the first
 * startApp and re-shows it on later starts. Its exit helpers stop sound, end the frame loop
 * through destroyApp and then signal destruction to the platform.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public static GameMidlet instance = null;
    public static GameMidlet midlet = null;
    private static GameView view = null;    

    public GameMidlet() {
        instance = this;
        midlet = this;
    }

    /**
     * On a restart after pauseApp, the existing view is reused and showNotify resumes the current
     * state instead of rebuilding it.
     */
    protected void startApp() {
        if (view == null)
            view = new GameView();
        else
            view.showNotify();

        Display.getDisplay(this).setCurrent(view);
    }

    protected void pauseApp() {
        view.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        // the frame loop runs while it is the game thread
        GameView.gameThread = null;
    }

    public final void openLink(String url) {
        GameView.sound.stopAll();
        instance.destroyApp(true);

        try { platformRequest(url); } catch (Exception e) {}
        instance.notifyDestroyed();
    }

    //! exits the application
    public static void exitApp() {
        GameView.sound.stopAll();
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
