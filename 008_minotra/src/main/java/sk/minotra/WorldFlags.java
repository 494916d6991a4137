/*
 * MIDlet entry point that builds the game controller on first start and hands later lifecycle
 * calls to it.
 */
package sk.minotra;

import javax.microedition.midlet.MIDlet;

public class WorldFlags extends MIDlet {
    public static WorldFlags instance = null;
    public static GameController game = null;

    public WorldFlags() {
        instance = this;
    }

    protected void startApp() {
        // startApp also runs after each pause, so later calls show and resume the existing game.
        if (game == null) {
            game = new GameController(this);

        } else {
            game.show();
            game.resume();
        }
    }

    protected void pauseApp() {
        game.pause();
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        // destroyApp runs first, then notifyDestroyed tells the platform the MIDlet has finished.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
