package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import sk.minotra.a.a.Profile;
import sk.minotra.b.a.GalleryImageSet;
import sk.minotra.b.d.ResourceLoader;
import sk.minotra.c.ConfigFile;

/**
 * The main MIDlet class of the Sudoku application.
 *
 * This class is responsible for the initialization, startup and shutdown of the game.
 * It implements the MIDlet lifecycle methods startApp(), destroyApp() and pauseApp().
 *
 * This is a single-instance (singleton) class accessed via the static {@link #instance} field.
 */
public class Sudoku extends MIDlet {
  /** A singleton reference to this MIDlet, used for lifecycle operations such as exit/notifyDestroyed. */
  public static Sudoku instance = null;

  /** The main menu displayed by the application. */
  private static MainMenu menu = null;

  /** Global game assets. */
  public static GameAssets assets = null;

  /** The game board data model. */
  public static Board board = null;

  /** The screen manager. */
  public static ScreenManager state = null;

  /** Resource loader for "/g.csr". */
  public static ResourceLoader resourceLoader = null;

  /** Current player profile. */
  public static Profile profile = null;

  /** A set of images used in the gallery. */
  public static GalleryImageSet galleryImages = null;

  /** Configuration file for saved games. */
  public static ConfigFile gameConfig = null;

  /** Configuration file for settings. */
  public static ConfigFile settingsConfig = null;

  /** Configuration file for high scores. */
  public static ConfigFile scoreConfig = null;

  /** Configuration file for the image gallery. */
  public static ConfigFile galleryConfig = null;

  /**
   * Constructor. Sets up the singleton reference.
   */
  public Sudoku() {
    // The AMS constructs this object before startApp, so instance is set before exit() or
    // Display.getDisplay(instance) use it.
    instance = this;
  }

  /**
   * Called by the application management software (AMS) to start/resume the application.
   * This will display the main menu or create a new menu instance if needed.
   */
  protected void startApp() {
    // menu stays non-null after the first start, so the setup below runs only once; a resume after
    // pauseApp only shows the existing menu screen again.
    if (menu == null) {
      board = new Board();
      assets = new GameAssets();
      state = new ScreenManager();

      resourceLoader = new ResourceLoader(this, "/g.csr");

      menu = new MainMenu();

      // Load game configuration
      gameConfig = new ConfigFile("game.conf", new ConfigListener(this, board));
      // When the file does not validate, it is reset and checked again; the result of the second
      // check is not used.
      if (!gameConfig.isValid()) {
        gameConfig.reset();
        gameConfig.isValid();
      }

      // Load settings configuration
      settingsConfig = new ConfigFile("settings.conf", new SettingsListener(this));
      if (!settingsConfig.isValid()) {
        settingsConfig.reset();
        settingsConfig.isValid();
      }

      // Load score profile configuration
      profile = new Profile("sudoku", 0, 10);
      scoreConfig = new ConfigFile(profile.getName(), profile);
      if (!scoreConfig.isValid()) {
        // The default score entry is added before reset, so the profile already holds it when the
        // file is reset.
        profile.addScore("Gridmaster", 1000, 100);
        scoreConfig.reset();
      }

      // Load gallery images configuration
      galleryImages = new GalleryImageSet(new String[] {
          "/e1.png", "/e2.png", "/e3.png", "/e4.png", "/e5.png", "/e6.png"
      });
      galleryConfig = new ConfigFile("gallery.conf", galleryImages);
      if (!galleryConfig.isValid()) {
        galleryConfig.reset();
      }

      // The menu becomes current only after all four config files are set up above.
      Display.getDisplay(instance).setCurrent(menu.getScreen());
      menu.show(false);
    } else {
      Display.getDisplay(instance).setCurrent(menu.getScreen());
    }
  }

  /**
   * Called by the application management software (AMS) to pause the application.
   * No-op in this implementation.
   */
  protected void pauseApp() {
  }

  /**
   * Called by the application management software (AMS) to destroy/exit the MIDlet.
   */
  protected void destroyApp(boolean unconditional) {
  }

  /**
   * Tear down the running game and request the MIDlet to quit.
   */
  static void exit() {
    // notifyDestroyed does not call destroyApp, so the cleanup call has to come first.
    ScreenManager.release();
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }
}
