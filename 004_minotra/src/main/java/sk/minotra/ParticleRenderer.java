/*
 * Paints the shot pool's particles from ShotPool's static parallel arrays, shifting each one by
 * the LevelState camera offset. Particles that have a sprite are drawn with their frame; the
 * others are drawn as filled squares, coloured by their remaining life.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.Element;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.ScreenInfo;
import sk.minotra.util.ArrayPool;

public final class ParticleRenderer implements Renderer
{
   public final short getTransitionTicks(Element e)
   {
      return 0;
   }

   public final HitTester getBounds(Element e)
   {
      return new HitTester(e.getRect());
   }

   public final void paint(Graphics g, sk.minotra.ui.HitTester clip, Element e)
   {
       g.setClip(clip.x, clip.y, clip.width, clip.height);
       // Walks from the last slot down, so lower slots are painted over higher ones; slots holding
       // ArrayPool.EMPTY are free and are skipped.
       for(int i = ShotPool.xPos.length-1; i >= 0; i--)
       {
           if(ShotPool.xPos[i] == ArrayPool.EMPTY)
               continue;
           int halfSize = ShotPool.sizes[i]/2;
           // Positions are stored in tenths of a pixel, so an xPos of 1234 is drawn at x 123
           // before the camera shift.
           int xOnScreen = ShotPool.xPos[i] / 10;
           int yOnScreen = ShotPool.yPos[i] / 10;
           if(ShotPool.sprites[i] != null)
           {
              // Sprites are placed by their top-left corner, while the squares below are centred
              // on the position.
              ShotPool.sprites[i].setPosition(xOnScreen + LevelState.cameraX, yOnScreen + LevelState.cameraY);
              ShotPool.sprites[i].setFrame(ShotPool.variants[i]);
              ShotPool.sprites[i].paint(g);
           } else {
              if(ShotPool.colors[i] == null)
                 g.setColor(0xfdd900);
              else
                 g.setColor(ShotPool.colors[i][RandomUtil.colorIndex(ShotPool.lifeLeft[i], ShotPool.lifeTotal[i], ShotPool.colors[i].length)]);
              g.fillRect(xOnScreen - halfSize + LevelState.cameraX, yOnScreen - halfSize + LevelState.cameraY, ShotPool.sizes[i], ShotPool.sizes[i]);
           }
       }
   }

   public final HitTester measure(Element e)
   {
      return new sk.minotra.ui.HitTester(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight);
   }
}
