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
public final class GameAssets {

  /** Background image (null when not loaded). */
  public static Image background;

  /** Unused empty image array. */
  private static Image[] images = new Image[0];

  /** Array of loaded raw game images (g0..g5). */
  public static Image[] gameImages = new Image[6];

  /** Array of loaded cell images (c0..c14). */
  public static Image[] cellImages = new Image[15];

  /** Unused empty image array. */
  private static Image[] images2 = new Image[0];

  /** Sprite objects created from game images. */
  public static Sprite[] gameSprites = new Sprite[6];

  /** Sprite objects created from cell images. */
  public static Sprite[] cellSprites = new Sprite[15];

  /** Flags indicating which asynchronous bundles have completed. */
  private static boolean cellsLoaded = false;
  private static boolean gameLoaded = false;
  /** Flag marker set by markFlagLoaded and cleared by clearFlag. */
  private static boolean flagLoaded = false;

  /** Reference to the AssetLoader thread; null when not loading. */
  private AssetLoader loader = null;

  /** Sprite frame dimensions, set when the images are loaded. */
  public static int gameSpriteHeight, cellWidth, cellHeight, cellSpriteHeight,
      gameSpriteWidth, gameSpriteHeightAlt, gameSpriteWidthAlt;

  /** Additional cell sprite frame dimensions. */
  public static int cellSprite3Width, cellSprite3Height, cellSprite14Width, cellSprite14Height,
      cellSprite13Height;

  /** Default constructor. */
  public GameAssets() {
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

  public static boolean isBackgroundLoaded() {
    return background != null;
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
  static final void loadBackground(GameAssets parent, int type) {
    // The old background is dropped and collected before loading, so two backgrounds are never
    // held at once; a type outside 0 to 2 leaves it null.
    if (background != null) {
      background = null;
      System.gc();
    }

    switch (type) {
      case 0:
        background = loadImage("/l.png");
        break;
      case 1:
        background = loadImage("/p.png");
        break;
      case 2:
        background = loadImage("/s.png");
        break;
    }
  }

  /** Unload background image to free memory. */
  static final void unloadBackground(GameAssets parent) {
    background = null;
    System.gc();
  }

  /** Load cell image assets and create cell sprites. */
  static final void loadCells(GameAssets parent) {
    for (int i = 0; i < 15; i++) {
      cellImages[i] = loadImage("/c" + i + ".png");
    }

    // Only these indices get sprites; the others stay null. cellSprites[0] is a 2x2 grid whose
    // four frames are the window corners.
    cellSprites[0] = createSprite(cellImages[0], 2, 2);
    cellSprites[2] = createSprite(cellImages[2], 1, 1);
    cellSprites[3] = createSprite(cellImages[3], 2, 1);
    cellSprites[12] = createSprite(cellImages[12], 2, 1);
    cellSprites[13] = createSprite(cellImages[13], 3, 1);
    cellSprites[14] = createSprite(cellImages[14], 2, 1);

    // Sprite widths and heights are per frame; a failed image or sprite throws here, leaving
    // cellsLoaded false.
    cellWidth = cellSprites[0].getWidth();
    cellHeight = cellSprites[0].getHeight();
    cellSpriteHeight = cellSprites[2].getHeight();
    cellSprite3Width = cellSprites[3].getWidth();
    cellSprite3Height = cellSprites[3].getHeight();
    cellSprite14Width = cellSprites[14].getWidth();
    cellSprite14Height = cellSprites[14].getHeight();
    cellSprite13Height = cellSprites[13].getHeight();
    cellsLoaded = true;
  }

  /** Unload cell images and release memory. */
  static final void unloadCells(GameAssets parent) {
    for (int i = 0; i < 15; i++) {
      cellImages[i] = null;
      System.gc();
    }
    cellsLoaded = false;
  }

  /** Empty hook. */
  static final void onLoadPlaceholder(GameAssets parent) {
  }

  /** Empty hook. */
  static final void onUnloadPlaceholder(GameAssets parent) {
  }

  /** Load raw game images and create sprites from them. */
  static final void loadGameImages(GameAssets parent) {
    for (int i = 0; i < 6; i++) {
      gameImages[i] = loadImage("/g" + i + ".png");
    }

    gameSprites[1] = createSprite(gameImages[1], 2, 1);
    gameSprites[2] = createSprite(gameImages[2], 2, 1);
    // 10 columns by 6 rows gives 60 frames; gameSprites[4] has 11 frames in one row.
    gameSprites[3] = createSprite(gameImages[3], 10, 6);
    gameSprites[4] = createSprite(gameImages[4], 11, 1);

    gameSprites[1].getWidth();
    gameSpriteHeight = gameSprites[1].getHeight();
    gameSpriteWidth = gameSprites[3].getWidth();
    gameSpriteHeightAlt = gameSprites[3].getHeight();
    gameSpriteWidthAlt = gameSprites[4].getWidth();
    gameSprites[4].getHeight();

    gameLoaded = true;
  }

  /** Unload raw game images and release memory. */
  static final void unloadGameImages(GameAssets parent) {
    for (int i = 0; i < 6; i++) {
      gameImages[i] = null;
      System.gc();
    }
    gameLoaded = false;
  }

  /** Set the flag marker; the id is ignored. */
  static final void markFlagLoaded(GameAssets parent, int flagId) {
    flagLoaded = true;
  }

  /** Clear the flag marker. */
  static final void clearFlag(GameAssets parent) {
    flagLoaded = false;
  }

  /**
   * Returns null so the caller can clear its own reference in the same assignment.
   */
  static final AssetLoader clearLoader(GameAssets parent, AssetLoader loader) {
    parent.loader = null;
    return null;
  }
}
