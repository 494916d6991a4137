/*
 * Loads game resources from the path prefix into static arrays that callers reach by numeric id:
 * images, sprite sheets, bitmap fonts and a single level slot, whose sizes are fixed in the static
 * initializer. Each load method takes a list of ids, maps each id through a switch to a file name,
 * and fills a slot only while it is still null, so repeated loads keep the first object. The
 * matching clear methods null every slot so the objects can be collected and a later load reads
 * the files again. Tile sprites are instead built on each call from name parts, and fonts pair an
 * image with glyph and width tables picked by the image height.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.data.Level;
import sk.minotra.font.BitmapFont;

public final class GameAssets {
   public static final String[] languages = new String[]{"en", "de", "es", "fr", "it", "pt"};
   /**
    * The four direction tables are indexed by dir, so dir must be 0..3 for tile kinds
    * 2..5. Any other value throws ArrayIndexOutOfBoundsException.
    */
   private static final String[] startDirs = new String[]{"U", "R", "D", "R"};
   /**
    * As with startDirs, dir 1 and dir 3 both map to "R", so those two directions load the same
    * goal file.
    */
   private static final String[] goalDirs = new String[]{"D", "R", "U", "R"};
   /**
    * Line tiles use one file per axis: dir 0 and 2 both give "V", and dir 1 and 3 both give "H".
    */
   private static final String[] lineDirs = new String[]{"V", "H", "V", "H"};
   /**
    * Turn tiles pair up directions: dir 0 and 1 both select "DR", and dir 2 and 3 both select
    * "UR".
    */
   private static final String[] turnDirs = new String[]{"DR", "DR", "UR", "UR"};
   /**
    * The leading "/" makes every built name absolute, so Image.createImage looks it up from the
    * root of the application's resources.
    */
   private static String resourcePath = "/";
   /**
    * Prefix for the level file read by loadLevelData; unlike resourcePath it is public and can be
    * changed by callers.
    */
   public static String savePath = "/";
   public static Image[] images;
   public static Sprite[] sprites;
   public static BitmapFont[] fonts;
   public static Level[] levelData;

   /**
    * Prints the name, then returns the decoded image or null. Any Throwable from createImage, such
    * as a missing file or an out-of-memory error, is swallowed and only "null" is printed, so
    * every caller must handle a null result.
    */
   private static Image loadImage(String fileName) {
      Image image = null;

      try {
         System.out.println(fileName);
         image = Image.createImage(fileName);
      } catch (Throwable e) {
      }

      if(image == null) {
         System.out.println("null");
      }

      return image;
   }

   /**
    * Cuts the image into a cols by rows grid using integer division; for example a 170 by 20 image
    * with cols 17 and rows 1 gives 10 by 20 frames. A null image, a zero count, or a width that is
    * not a multiple of the computed frame width throws inside the try, and the method returns null
    * instead.
    */
   public static Sprite createSprite(Image image, int cols, int rows) {
      Sprite sprite = null;

      try {
         int frameWidth = image.getWidth() / cols;
         int frameHeight = image.getHeight() / rows;
         sprite = new Sprite(image, frameWidth, frameHeight);
      } catch (Exception e) {
         sprite = null;
      }

      return sprite;
   }

   /**
    * Ids outside 0..34 match no case, leave fileName null and are skipped before the array is
    * indexed, so they neither throw nor load anything. A failed load stores null, so the slot
    * stays open and the next call for that id tries the file again.
    */
   public static void loadImages(int[] imageIds) {
      for(int i = 0; i < imageIds.length; ++i) {
         String fileName = null;
         int index = imageIds[i];
         switch(index) {
         case 0:
            fileName = resourcePath + "logo.png";
            break;
         case 1:
            fileName = resourcePath + "ui-logo.png";
            break;
         case 2:
            fileName = resourcePath + "back-grass.png";
            break;
         case 3:
            fileName = resourcePath + "zavoj-tile.png";
            break;
         case 4:
            fileName = resourcePath + "splash.png";
            break;
         case 5:
            fileName = resourcePath + "gp-top.png";
            break;
         case 6:
            fileName = resourcePath + "gp-bottom.png";
            break;
         case 7:
            fileName = resourcePath + "ui-mod1.png";
            break;
         case 8:
            fileName = resourcePath + "ui-mod2.png";
            break;
         case 9:
            fileName = resourcePath + "ui-mod3.png";
            break;
         case 10:
            fileName = resourcePath + "bar-mod1.png";
            break;
         case 11:
            fileName = resourcePath + "bar-mod2.png";
            break;
         case 12:
            fileName = resourcePath + "bar-mod3.png";
            break;
         case 13:
            fileName = resourcePath + "bar-win1.png";
            break;
         case 14:
            fileName = resourcePath + "bar-win2.png";
            break;
         case 15:
            fileName = resourcePath + "bar-win3.png";
            break;
         case 16:
            fileName = resourcePath + "lvl-kladka.png";
            break;
         case 17:
            fileName = resourcePath + "lvl-lupa.png";
            break;
         case 18:
            fileName = resourcePath + "gp-zaj-shadow.png";
            break;
         case 19:
            fileName = resourcePath + "gp-lekno1.png";
            break;
         case 20:
            fileName = resourcePath + "gp-lekno2.png";
            break;
         case 21:
            fileName = resourcePath + "gp-balik.png";
            break;
         case 22:
            fileName = resourcePath + "gp-balik-shadow.png";
            break;
         case 23:
            fileName = resourcePath + "gp-target.png";
            break;
         case 24:
            fileName = resourcePath + "gp-target-shadow.png";
            break;
         case 25:
            fileName = resourcePath + "shadow.png";
            break;
         case 26:
            fileName = resourcePath + "shadow-small.png";
            break;
         case 27:
            fileName = resourcePath + "shadow5.png";
            break;
         case 28:
            fileName = resourcePath + "shadow-small5.png";
            break;
         case 29:
            fileName = resourcePath + "partik-star.png";
            break;
         case 30:
            fileName = resourcePath + "partik-star2.png";
            break;
         case 31:
            fileName = resourcePath + "ui-ruka.png";
            break;
         case 32:
            fileName = resourcePath + "gp-select.png";
            break;
         case 33:
            fileName = resourcePath + "gp-select5x5.png";
            break;
         case 34:
            fileName = resourcePath + "gp-hlava.png";
         }

         if(fileName != null && images[index] == null) {
            images[index] = loadImage(fileName);
         }
      }

   }

   public static void clearImages() {
      for(int i = 0; i < images.length; ++i) {
         images[i] = null;
      }

   }

   /**
    * Same id scheme as loadImages, covering ids 0..18. Each case sets the grid the sheet is cut
    * into, defaulting to one column and one row, and only id 1 uses more than one row (3 by 3).
    */
   public static void loadSprites(int[] spriteIds) {
      for(int i = 0; i < spriteIds.length; ++i) {
         String fileName = null;
         int index = spriteIds[i];
         int cols = 1;
         int rows = 1;
         switch(index) {
         case 0:
            fileName = resourcePath + "flags.png";
            cols = 7;
            break;
         case 1:
            fileName = resourcePath + "ui-window3x3.png";
            rows = 3;
            cols = 3;
            break;
         case 2:
            fileName = resourcePath + "buttons.png";
            cols = 17;
            break;
         case 3:
            fileName = resourcePath + "buttons-unactive.png";
            cols = 17;
            break;
         case 4:
            fileName = resourcePath + "ui-kladka.png";
            // Screens taller than 208 pixels cut this strip into 4 frames; otherwise the whole
            // image is one frame, e.g. a height of exactly 208 gives cols 1.
            cols = ScreenConfig.height > 208?4:1;
            break;
         case 5:
            fileName = resourcePath + "ui-mrkva.png";
            cols = ScreenConfig.height > 208?4:1;
            break;
         case 6:
            fileName = resourcePath + "lvl-back.png";
            cols = 3;
            break;
         case 7:
            fileName = resourcePath + "lvl-mrkva.png";
            cols = 2;
            break;
         case 8:
            fileName = resourcePath + "ui-results-mrkv.png";
            cols = 2;
            break;
         case 9:
            fileName = resourcePath + "gp-back-half.png";
            break;
         case 10:
            fileName = resourcePath + "gp-bublina.png";
            cols = 3;
            break;
         case 11:
            fileName = resourcePath + "gp-stars.png";
            cols = 4;
            break;
         case 12:
            fileName = resourcePath + "gp-vybuch.png";
            cols = 5;
            break;
         case 13:
            fileName = resourcePath + "gp-grow1.png";
            cols = 4;
            break;
         case 14:
            fileName = resourcePath + "gp-grow2.png";
            cols = 4;
            break;
         case 15:
            fileName = resourcePath + "gp-grow3.png";
            cols = 4;
            break;
         case 16:
            fileName = resourcePath + "gp-zaj-down-run.png";
            cols = 3;
            break;
         case 17:
            fileName = resourcePath + "gp-zaj-up-run.png";
            cols = 3;
            break;
         case 18:
            fileName = resourcePath + "gp-zaj-side-run.png";
            cols = 3;
         }

         // A missing file gives null from loadImage and then null from createSprite, so the slot
         // stays null and is retried on a later call.
         if(fileName != null && sprites[index] == null) {
            sprites[index] = createSprite(loadImage(fileName), cols, rows);
         }
      }

   }

   public static void clearSprites() {
      for(int i = 0; i < sprites.length; ++i) {
         sprites[i] = null;
      }

   }

   /**
    * The result is not cached, and every call loads a new image. The name is prefix + kind +
    * direction + "_" + size + ".png". For example, a fixed kind 3 with dir 0
    * and size 4 gives "redwood_goal_D_4.png". Kind 0 and kinds above 5 return null before
    * dir is read.
    */
   public static Sprite createTileSprite(int type, int dir, boolean movable, int size) {
      StringBuffer filePath = new StringBuffer();
      // The prefix is chosen before the kind is checked and movable wins, so a movable kind 3 gets
      // "wood_" and only a fixed kind 3 gets "redwood_".
      if(movable) {
         filePath.append("wood_");
      } else if(type == 3) {
         filePath.append("redwood_");
      } else {
         filePath.append("greywood_");
      }

      switch(type) {
      case 0:
         return null;
      case 1:
         // Only kind 1 changes its base name when movable: "wood_base1_" versus "greywood_base_".
         if(movable) {
            filePath.append("base1");
         } else {
            filePath.append("base");
         }
         break;
      case 2:
         filePath.append("start_");
         filePath.append(startDirs[dir]);
         break;
      case 3:
         filePath.append("goal_");
         filePath.append(goalDirs[dir]);
         break;
      case 4:
         filePath.append("line_");
         filePath.append(lineDirs[dir]);
         break;
      case 5:
         filePath.append("turn_");
         filePath.append(turnDirs[dir]);
         break;
      default:
         return null;
      }

      filePath.append("_");
      filePath.append(size);
      filePath.append(".png");
      // For example a movable kind 4 with dir 1 and size 2 loads resourcePath +
      // "wood_line_H_2.png" as a one-frame sprite; a missing file yields null through
      // createSprite.
      return createSprite(loadImage(resourcePath + filePath), 1, 1);
   }

   /**
    * fontIds and colorIds are read in pairs by index, so colorIds needs at least as many entries
    * as fontIds. The font id picks only the image file. The color id picks how the image is cut:
    * 0..3 for the full glyph sets, 5 and 6 for digits, and 4 or any other value for no font.
    */
   public static void loadFonts(int[] fontIds, int[] colorIds) {
      for(int i = 0; i < fontIds.length; ++i) {
         char[] charMap = null;
         short[] charSizes = null;
         int index = fontIds[i];
         int color = colorIds[i];
         Image img = null;
         int charSpacing = 0;
         switch(index) {
         case 0:
            img = loadImage(resourcePath + "f-red.png");
            break;
         case 1:
            img = loadImage(resourcePath + "f-orange.png");
            break;
         case 2:
            img = loadImage(resourcePath + "f-green.png");
            break;
         case 3:
            img = loadImage(resourcePath + "f-blue.png");
            break;
         case 4:
            img = loadImage(resourcePath + "f-text.png");
            break;
         case 5:
            img = loadImage(resourcePath + "ui-level-locked.png");
            break;
         case 6:
            img = loadImage(resourcePath + "ui-level-unlocked.png");
         }

         // The image is loaded before this check, so an id whose slot is already filled still
         // reads its file once and then drops it.
         if(img != null && fonts[index] == null) {
            BitmapFont font;
            switch(color) {
            case 0:
            case 1:
            case 2:
            case 3:
               // glyph set and widths depend on the height of the font image
               if(img.getHeight() == 14) {
                  charMap = new char[]{'A', '\u00c6', 'B', 'C', 'D', '\u0110', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', '\u00d8', 'P', '\u00de', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0', '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u00d1', '\u0147', '\u00d3', '\u00d2', '\u00d6', '\u00d4', '\u00d5', '\u0158', '\u0160', '\u0164', '\u016e', '\u00da', '\u00d9', '\u00dc', '\u00dd', '\u0178', '\u017d', 'a', '\u00e6', 'b', 'c', 'd', '\u0111', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', '\u00f8', 'p', '\u00fe', 'q', 'r', 's', '\u00df', 't', 'u', 'v', 'w', 'x', 'y', 'z', '\u00e1', '\u00e0', '\u00e4', '\u00e5', '\u00e2', '\u00e3', '\u00e7', '\u010d', '\u010f', '\u00e9', '\u00e8', '\u00eb', '\u00ea', '\u00ed', '\u00ec', '\u00ef', '\u00ee', '\u013e', '\u00f1', '\u0148', '\u00f3', '\u00f2', '\u00f6', '\u00f4', '\u00f5', '\u0159', '\u0161', '\u0165', '\u016f', '\u00fa', '\u00f9', '\u00fc', '\u00fd', '\u00ff', '\u017e', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '#', '&', '/', '\\', '(', ')', '<', '>', '-', ',', '.', ':', '!', '?', '\u00a1', '\u00bf', '\''};
               } else {
                  charMap = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'W', 'V', 'X', 'Y', 'Z', '\u00c1', '\u00c0', '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u011a', '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u0147', '\u00d1', '\u00d3', '\u00d2', '\u00d6', '\u00d4', '\u00d5', '\u00da', '\u00d9', '\u00dc', '\u00db', '\u016e', '\u00dd', '\u0154', '\u0158', '\u015a', '\u0160', '\u0164', '\u017d', '\u00df', '#', '&', '@', '*', '\\', '/', '(', ')', '%', '\u00b0', '+', '=', '~', '.', ',', ':', ';', '\'', '\u201c', '!', '?', '\u00a1', '\u00bf', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
               }

               // The width table and spacing are keyed on the same image height as the glyph list
               // above. Height 10 keeps spacing 0, height 14 uses 2, and heights 15, 19 and 27 use
               // 1. For example, a color 0 font with a 15 pixel image gets the second glyph list,
               // spacing 1 and the widths under case 15.
               switch(img.getHeight()) {
               case 10:
                  charSizes = new short[]{6, 5, 4, 5, 4, 5, 6, 5, 3, 5, 6, 5, 7, 6, 6, 5, 6, 5, 5, 5, 5, 8, 6, 5, 5, 5, 6, 6, 6, 5, 5, 5, 4, 4, 5, 4, 5, 5, 5, 4, 4, 3, 3, 3, 5, 6, 6, 5, 5, 5, 5, 6, 6, 6, 6, 5, 5, 5, 5, 6, 5, 5, 5, 4, 6, 5, 5, 5, 5, 5, 5, 4, 4, 6, 3, 4, 3, 5, 3, 3, 2, 2, 3, 5, 3, 4, 3, 5, 3, 5, 3, 5, 4, 5, 5, 6, 5, 5, 5, 4};
                  break;
               case 14:
                  charSpacing = 2;
                  charSizes = new short[]{7, 9, 5, 5, 5, 6, 5, 4, 6, 5, 1, 4, 6, 5, 7, 5, 6, 6, 5, 5, 6, 5, 5, 5, 5, 7, 9, 7, 6, 7, 7, 7, 7, 7, 7, 7, 5, 5, 5, 5, 5, 5, 5, 2, 2, 3, 3, 4, 5, 5, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 5, 7, 7, 6, 4, 7, 4, 4, 4, 5, 4, 3, 4, 4, 1, 2, 4, 1, 7, 4, 4, 4, 4, 4, 4, 2, 4, 5, 3, 4, 5, 7, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 3, 5, 5, 6, 5, 5, 5, 5, 5, 5, 7, 3, 3, 3, 3, 4, 4, 2, 1, 1, 1, 1, 6, 1, 4, 1, 0, 4};
                  break;
               case 15:
                  charSpacing = 1;
                  charSizes = new short[]{7, 6, 6, 6, 5, 6, 6, 7, 4, 5, 7, 5, 8, 8, 7, 6, 7, 7, 6, 7, 6, 10, 7, 7, 8, 6, 7, 7, 7, 7, 7, 7, 5, 6, 6, 6, 5, 5, 6, 6, 4, 4, 4, 4, 6, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 6, 5, 7, 6, 7, 7, 6, 5, 5, 5, 5, 7, 4, 5, 4, 6, 3, 2, 3, 3, 3, 5, 4, 6, 3, 6, 4, 6, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6};
                  break;
               case 19:
                  charSpacing = 1;
                  charSizes = new short[]{10, 9, 8, 9, 7, 7, 10, 9, 5, 8, 10, 7, 12, 10, 10, 9, 11, 9, 8, 9, 9, 14, 10, 10, 10, 8, 10, 11, 10, 10, 11, 10, 8, 8, 9, 8, 7, 7, 7, 8, 6, 7, 6, 6, 8, 10, 11, 10, 10, 10, 10, 10, 9, 10, 9, 9, 9, 11, 10, 10, 8, 8, 8, 8, 8, 9, 10, 9, 8, 7, 8, 6, 6, 11, 5, 7, 5, 8, 4, 4, 4, 4, 5, 7, 4, 8, 5, 8, 5, 9, 6, 8, 7, 8, 8, 9, 8, 9, 8, 7};
                  break;
               case 27:
                  charSpacing = 1;
                  charSizes = new short[]{14, 12, 10, 12, 10, 10, 13, 13, 6, 11, 14, 9, 16, 13, 13, 12, 15, 12, 11, 11, 12, 18, 14, 13, 14, 10, 13, 14, 14, 13, 14, 14, 11, 11, 12, 10, 10, 10, 10, 10, 8, 8, 8, 8, 10, 13, 13, 13, 13, 13, 13, 13, 13, 12, 12, 13, 13, 14, 12, 12, 10, 11, 12, 10, 12, 11, 14, 13, 11, 10, 10, 8, 8, 14, 7, 9, 7, 12, 5, 4, 5, 5, 7, 9, 6, 10, 6, 11, 7, 13, 9, 10, 10, 11, 11, 11, 10, 11, 11, 9};
               }

               // The last width in the chosen table is also passed as the final BitmapFont
               // argument.
               font = new BitmapFont(img, charMap, charSizes, charSpacing, charSizes[charSizes.length - 1]);
               break;
            case 4:
            default:
               // Storing null here keeps the slot empty, so color 4 and unknown colors leave no
               // font, and a later call loads the image again.
               font = null;
               break;
            case 5:
            case 6:
               // Digit fonts map only '0' to '9', with every glyph the same width chosen by image
               // height and spacing 0; e.g. a 23 pixel image gives 18 pixel digits.
               charMap = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
               switch(img.getHeight()) {
               case 10:
                  charSizes = new short[]{6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
                  break;
               case 12:
                  charSizes = new short[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
                  break;
               case 15:
                  charSizes = new short[]{12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
                  break;
               case 23:
                  charSizes = new short[]{18, 18, 18, 18, 18, 18, 18, 18, 18, 18};
                  break;
               case 30:
                  charSizes = new short[]{24, 24, 24, 24, 24, 24, 24, 24, 24, 24};
               }

               font = new BitmapFont(img, charMap, charSizes, 0, charSizes[charSizes.length - 1]);
            }

            fonts[index] = font;
         }
      }

   }

   public static void clearFonts() {
      for(int i = 0; i < fonts.length; ++i) {
         fonts[i] = null;
      }

   }

   /**
    * Reads the level file under savePath, e.g. "/m.csr" with the default prefix, into the only
    * slot of levelData and replaces whatever was there; the Level constructor is given
    * Platform.midlet.
    */
   public static void loadLevelData(int levelId) {
      String path = savePath + "m.csr";
      levelData[0] = new Level(Platform.midlet, path);
   }

   public static void clearLevelData() {
      levelData[0] = null;
   }

   static {
      // Each length is one past the highest id its loader's switch handles: images 0..34, sprites
      // 0..18, fonts 0..6, plus a single level slot. Adding an id means growing the matching
      // array.
      images = new Image[35];
      sprites = new Sprite[19];
      fonts = new BitmapFont[7];
      levelData = new Level[1];
   }
}
