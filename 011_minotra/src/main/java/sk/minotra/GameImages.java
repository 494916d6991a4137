package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Manages game assets such as backgrounds, icons, cell graphics and sprites.
 *
 * This class encapsulates asynchronous loading of image resources (background,
 * cells, game images) and provides helper methods to create
 * sprites and query loading status.
 */
public final class GameImages {

  /** Background image (null when not loaded). */
  public static Image splash;

  /** Unused empty image array. */
  private static Image[] images = new Image[0];

  /** Array of loaded raw game images (g0..g5). */
  public static Image[] backgrounds = new Image[6];

  /** Array of loaded cell images (c0..c14). */
  public static Image[] icons = new Image[15];

  /** Unused empty image array. */
  private static Image[] images2 = new Image[0];

  /** Sprite objects created from game images. */
  public static Sprite[] sprites = new Sprite[6];

  /** Sprite objects created from cell images. */
  public static Sprite[] widgetSprites = new Sprite[15];

  /** Flags indicating which asynchronous bundles have completed. */
  private static boolean cellsLoaded = false;
  private static boolean gameLoaded = false;
  /** Flag marker set by markFlagLoaded and cleared by clearFlag. */
  private static boolean flagLoaded = false;

  /** Reference to the AssetLoader thread; null when not loading. */
  private AssetLoader loader = null;

  /** Sprite frame dimensions, set when the images are loaded. */
  public static int cursorHeight, cornerWidth, cornerHeight, rowHeight,
      digitWidth, digitHeight, digitSpacing;

  /** Additional cell sprite frame dimensions. */
  public static int sidePadding, arrowHeight, buttonWidth, buttonHeight,
      sideMargin;

  /** Panel padding: a corner's height. */
  public static int padding;

  /** Default constructor. */
  public GameImages() {
    // The flags are static, so a new instance marks everything unloaded for all users, even while
    // images remain in the static arrays.
    cellsLoaded = false;
    gameLoaded = false;
    flagLoaded = false;
  }

  /**
   * Starts an asynchronous load operation.
   *
   * @param load1 First value passed to the loader.
   * @param load2 Second value passed to the loader.
   * @return false if the loading process was already started.
   */
  public final boolean startLoading(int load1,
                                    int load2) {
    // Only one loader thread runs at a time; clearLoader must drop it before another load can
    // start.
    if (loader != null) {
      return false;
    }
    loader = new AssetLoader(this, load1, load2);
    new Thread(loader).start();
    return true;
  }

  /**
   * Loads an image from a resource path.
   *
   * @param resource the resource path (e.g. "/l.png").
   * @return the loaded Image or null on failure.
   */
  static final Image loadImage(String resource) {
    Image img = null;
    // Collecting first frees dropped images so the new one has room; any Throwable, including
    // OutOfMemoryError, is caught and gives null.
    System.gc();
    try {
      img = Image.createImage(resource);
    }
    catch (Throwable ex) {
      System.out.println(ex.toString());
    }
    System.gc();
    return img;
  }

  /** Creates a sprite whose frames split the image into the given columns and rows; null on failure. */
  private static Sprite createSprite(Image image, int columns, int rows) {
    Sprite sp = null;
    try {
      // Integer division: a 64x32 image in 2 columns and 2 rows gives 32x16 frames. Sprite rejects
      // a frame size that does not divide the image evenly, and a null image fails too; both give
      // null.
      int frameWidth = image.getWidth() / columns;
      int frameHeight = image.getHeight() / rows;

      sp = new Sprite(image, frameWidth, frameHeight);
    }
    catch (Exception e) {
      sp = null;
    }

    return sp;
  }

  public static boolean isSplashLoaded() {
    return splash != null;
  }

  /** Returns true if cell assets have been loaded. */
  public static boolean isCellsLoaded() {
    return cellsLoaded;
  }

  /** Returns true if game assets have been loaded. */
  public static boolean isGameLoaded() {
    return gameLoaded;
  }

  /** Returns true if the flag marker is set. */
  public static boolean isFlagLoaded() {
    return flagLoaded;
  }

  /** Load the background image asset for the given type. */
  static final void loadBackground(GameImages parent, int type) {
    // The old background is dropped and collected before loading, so two backgrounds are never
    // held at once; a type outside 0 to 2 leaves it null.
    if (splash != null) {
      splash = null;
      System.gc();
    }

    switch (type) {
      case 0:
        splash = loadImage("/l.png");
        break;
      case 1:
        splash = loadImage("/p.png");
        break;
      case 2:
        splash = loadImage("/s.png");
        break;
    }
  }

  /** Unload background image to free memory. */
  static final void unloadBackground(GameImages parent) {
    splash = null;
    System.gc();
  }

  /** Load cell image assets and create cell sprites. */
  static final void loadCells(GameImages parent) {
    for (int i = 0; i < 15; i++) {
      icons[i] = loadImage("/c" + i + ".png");
    }

    // Only these indices get sprites; the others stay null. widgetSprites[0] is a 2x2 grid whose
    // four frames are the window corners.
    widgetSprites[0] = createSprite(icons[0], 2, 2);
    widgetSprites[2] = createSprite(icons[2], 1, 1);
    widgetSprites[3] = createSprite(icons[3], 2, 1);
    widgetSprites[12] = createSprite(icons[12], 2, 1);
    widgetSprites[13] = createSprite(icons[13], 3, 1);
    widgetSprites[14] = createSprite(icons[14], 2, 1);

    // Sprite widths and heights are per frame; a failed image or sprite throws here, leaving
    // cellsLoaded false.
    cornerWidth = widgetSprites[0].getWidth();
    cornerHeight = widgetSprites[0].getHeight();
    rowHeight = widgetSprites[2].getHeight();
    sidePadding = widgetSprites[3].getWidth();
    arrowHeight = widgetSprites[3].getHeight();
    buttonWidth = widgetSprites[14].getWidth();
    buttonHeight = widgetSprites[14].getHeight();
    sideMargin = widgetSprites[13].getHeight();
    padding = cornerHeight;
    cellsLoaded = true;
  }

  /** Unload cell images and release memory. */
  static final void unloadCells(GameImages parent) {
    for (int i = 0; i < 15; i++) {
      icons[i] = null;
      widgetSprites[i] = null;
      System.gc();
    }
    cellsLoaded = false;
  }

  /** Empty hook. */
  static final void onLoadPlaceholder(GameImages parent) {
  }

  /** Empty hook. */
  static final void onUnloadPlaceholder(GameImages parent) {
  }

  /** Load raw game images and create sprites from them. */
  static final void loadGameImages(GameImages parent) {
    for (int i = 0; i < 6; i++) {
      backgrounds[i] = loadImage("/g" + i + ".png");
    }

    sprites[1] = createSprite(backgrounds[1], 2, 1);
    sprites[2] = createSprite(backgrounds[2], 2, 1);
    // 10 columns by 6 rows gives 60 frames; sprites[4] has 11 frames in one row.
    sprites[3] = createSprite(backgrounds[3], 10, 6);
    sprites[4] = createSprite(backgrounds[4], 11, 1);

    sprites[1].getWidth();
    cursorHeight = sprites[1].getHeight();
    digitWidth = sprites[3].getWidth();
    digitHeight = sprites[3].getHeight();
    digitSpacing = sprites[4].getWidth();
    sprites[4].getHeight();

    gameLoaded = true;
  }

  /** Unload raw game images and release memory. */
  static final void unloadGameImages(GameImages parent) {
    for (int i = 0; i < 6; i++) {
      backgrounds[i] = null;
      sprites[i] = null;
      System.gc();
    }
    gameLoaded = false;
  }

  /** Set the flag marker; the id is ignored. */
  static final void markFlagLoaded(GameImages parent, int flagId) {
    flagLoaded = true;
  }

  /** Clear the flag marker. */
  static final void clearFlag(GameImages parent) {
    flagLoaded = false;
  }

  /**
   * Returns null so the caller can clear its own reference in the same assignment.
   */
  static final AssetLoader clearLoader(GameImages parent, AssetLoader loader) {
    parent.loader = null;
    return null;
  }
}
