package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.game.GameScreen;
import sk.minotra.sound.SoundPlayer;

/**
 * The host canvas: full screen, a loop that updates the screen about every 40 ms, and pointer,
 * hide and show events handed on to it. The screen is created on the first paint, once the real
 * size is known, and reset exactly once.
 */
public final class ScreenConfig extends GameCanvas implements Runnable {
   public static int width = 0;
   public static int height = 0;
   public static SoundPlayer audio;
   /** Track 0 plays in the menus, ScreenIds.gameTrack during a level. */
   private static final String[] trackFiles = new String[]{"/menu.mid", "/game.mid"};
   static Thread loopThread;
   GameScreen screen;
   private long lastFrameTime;
   private boolean paused;

   public ScreenConfig() {
      super(false);
      super.setFullScreenMode(true);
      audio = new SoundPlayer(trackFiles);
      loopThread = new Thread(this);
      loopThread.start();
   }

   /**
    * The paused flag makes repeated calls pause the screen only once.
    */
   public final void hideNotify() {
      if(this.paused) {
         return;
      }

      this.paused = true;
      synchronized(this) {
         if(this.screen != null) {
            this.screen.pause();
         }
      }
   }

   public final void showNotify() {
      if(!this.paused) {
         return;
      }

      this.paused = false;
      synchronized(this) {
         if(this.screen != null) {
            this.screen.resume();
         }
      }

      super.repaint();
   }

   public final void run() {
      while(Thread.currentThread() == loopThread) {
         long currentTime = System.currentTimeMillis();
         // Frames are at least 40 ms apart, so there are at most 25 updates per second.
         if(currentTime - this.lastFrameTime < 40L) {
            try {
               Thread.sleep(5L);
            } catch (InterruptedException e) {
            }
            continue;
         }

         synchronized(this) {
            if(this.screen == null) {
               super.repaint();
            } else if(this.lastFrameTime != 0L) {
               this.screen.update(currentTime - this.lastFrameTime);
            }
         }

         this.lastFrameTime = currentTime;
      }

   }

   public final synchronized void paint(Graphics g) {
      if(this.screen == null) {
         width = this.getWidth();
         height = this.getHeight();
         this.screen = new GameScreen(this);
         this.screen.reset();
      }

      g.setClip(0, 0, width, height);
      this.screen.paint(g);
   }

   protected final synchronized void pointerPressed(int x, int y) {
      if(this.screen != null) {
         this.screen.onPointerPressed(x, y);
      }

   }

   protected final synchronized void pointerDragged(int x, int y) {
      if(this.screen != null) {
         this.screen.onPointerDragged(x, y);
      }

   }

   protected final synchronized void pointerReleased(int x, int y) {
      if(this.screen != null) {
         this.screen.onPointerReleased(x, y);
      }

   }
}
