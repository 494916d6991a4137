package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The static midlet lets the screen and the assets reach it; quit ends the program.
 */
public class Platform extends MIDlet {
   public static MIDlet midlet = null;
   private static ScreenConfig screen = null;

   /**
    * The first start builds the canvas and its game loop; later starts show it again.
    */
   protected void startApp() {
      midlet = this;
      if(screen == null) {
         screen = new ScreenConfig();
      }

      Display.getDisplay(this).setCurrent(screen);
   }

   protected void pauseApp() {
      screen.hideNotify();
   }

   public void destroyApp(boolean unconditional) {
      ScreenConfig.loopThread = null;
      ScreenConfig.audio.stop();
   }

   public static void quit() {
      ((Platform)midlet).destroyApp(true);
      midlet.notifyDestroyed();
   }
}
