/*
 * Owns the main canvas and drives the screen flow. The root screen (id 90000) reports canvas
 * events here. Its first event pushes either a sound dialog (90001) or, when there is no
 * SoundManager instance, an image cycler (90002). The cycler's event loads the fonts, initializes
 * the menu and the game, and pushes the main menu. A rotator screen (90003) is stacked on top
 * while the orientation differs from the initial one. Menu and game commands arrive through
 * onCommand and onCommandData, which swap the top screen via switchScreen.
 */
package sk.minotra;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.Item;
import sk.minotra.gui.MainCanvas;
import sk.minotra.gui.Rect;
import sk.minotra.gui.Screen;
import sk.minotra.gui.event.Event;
import sk.minotra.gui.event.EventListener;
import sk.minotra.gui.graphics.BitmapFont;
import sk.minotra.gui.graphics.Resources;
import sk.minotra.gui.painters.BackgroundPainter;
import sk.minotra.gui.painters.TextPainter;
import sk.minotra.input.ImageCycleScreen;
import sk.minotra.input.SoftKeyBar;
import sk.minotra.gui.screens.styles.DialogStyle;
import sk.minotra.gui.screens.styles.SplashStyle;
import sk.minotra.score.local.HighScoreTable;
import sk.minotra.storage.Storage;

public final class GameController implements EventListener {
	
	private MIDlet midlet = null;
	private MainCanvas screen = null;
	private GameMenuScreen menuScreen = null;
	private GameScene gameScene = null;
	
	private Vibrator vibrator = null;
	
	/**
	 * There are two high-score slots, and scoreStores[i] persists scoreTables[i] under the table's
	 * name.
	 */
	private HighScoreTable[] scoreTables = new HighScoreTable[2];
	private Storage[] scoreStores = new Storage[2];

	private static String menuFontPath = "/menuFont.png";
	/**
	 * The images are static and loaded on first use, so they are read from resources only once.
	 */
	private static Image menuFont;
	private static String fontPath = "/font.png";
	private static Image font;
	
	private static String rotatorPath = "/rot.png";
	private static Image rotator;
	
	private boolean paused = false;
	
	private SoundManager soundManager;
	
	// Menu font encoding definition
	private static char charTable[] = {
		'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 
		'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 
		'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 
		'Á', 'À', 'Ä', 'Å', 'Â', 'Ã','Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 
		'Ê', 'Ě', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ñ', 'Ň',
		'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ù', 'Ú', 'Ü', 'Û', 'Ý',
		'Ů', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß',
		'$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©',
		'™', '[', '(', '{', '}', ')', ']', '|',
		'%', '°', '<', '>', '+', '=', '÷', '~', '^', '.', ',', ':', 
		';', '\'', '`', '“', '!', '?', '¿', '¡', '_', '-',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' ' }; 
	
	/**
	 * Passed with charTable to the menu BitmapFont; its first entry is also passed as the last
	 * constructor argument.
	 */
	private static short charWidths[] ={ 
		8, 9, 7, 7, 7, 8, 6, 6, 
		7, 7, 4, 6, 7, 6, 7, 7, 7, 9, 7,
		7, 7, 7, 6, 7, 7, 10, 7, 8, 7, 7, 
		7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 8, 6, 6, 6, 5, 6,
		6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7,
		7, 7, 7, 6, 7, 7, 7, 7, 8, 9, 9, 9, 10, 7, 9, 11,
		10, 9, 5, 5, 6, 6, 5, 5, 4, 8, 7, 7, 7, 8, 6, 8,
		8, 7, 3, 4, 4, 4, 4, 5, 7, 4, 8, 8, 5, 8, 6, 7, 5,
		7, 7, 8, 7, 7, 7, 7, 8, 8
	};

	private static char symbols[] = {
		'<', '>', 'x', 'o', 'b'
	};
	
	private static short symbolWidths[] = {
		16, 16, 16, 16, 16
	};
	
	public static BitmapFont menuFontRenderer;
	public static BitmapFont fontRenderer;
	
	// Misc
	static {
		new Random(System.currentTimeMillis());
	}
	/**
	 * Set when a game start is accepted and cleared when control returns to the menu, so repeated
	 * start commands in between are ignored.
	 */
	private boolean switching = false;
	
	/**
	 * For each slot, the table ("fastclick0" or "fastclick1") and its Storage are created only if
	 * missing. If loading fails, the table gets default entries and a new store is created, so
	 * both tables hold data before the menu receives them.
	 */
	private void initRecordStores() {
		// Init high score tables
			for (int i = 0; i < 2; i++) {
				if (scoreTables[i] == null) {
					scoreTables[i] = new HighScoreTable("fastclick" + Integer.toString(i), 0, 10, true, 0);
					scoreStores[i] = new Storage(scoreTables[i].getName(), scoreTables[i]);
				}
				if (!scoreStores[i].load() ) {
					scoreTables[i].fillDefaults("Player", 70, 5);
					scoreStores[i].create();
				}	
			}
	}
	
	/**
	 * The score tables are loaded before menuScreen receives them. The canvas is made current only
	 * after the menu and the game scene exist.
	 */
	public GameController(MIDlet midlet) {
		this.midlet = midlet;
		screen = new MainCanvas(new BackgroundPainter());
		screen.getRootScreen().setId(90000);
		screen.getRootScreen().setListener(this);
		// Set up settings
		initRecordStores();
		soundManager = new SoundManager();
		vibrator = new Vibrator();
		
		menuScreen = new GameMenuScreen(midlet, screen, this);
		
		menuScreen.setSettings(soundManager);
		menuScreen.setVibrator(vibrator);
		menuScreen.setScoreTables(scoreTables);
		gameScene = new GameScene(midlet, screen, this);
		Display.getDisplay(midlet).setCurrent(screen);
	}
	
	public final void showDisplay() {
		// Setting the current canvas again makes the host hide it once more, which would pause it for good.
		if(Display.getDisplay(midlet).getCurrent() != screen)
			Display.getDisplay(midlet).setCurrent(screen);
	}
	
	/**
	 * When purchaseEnabled is false, /p.png is inserted between the other two images. With this
	 * controller as listener, the cycler's type 0 event reaches the 90002 case of handleEvent.
	 */
	private Screen createMenu() {
		BackgroundPainter style = new BackgroundPainter();
		style.setColor(0x000000);
	
		SplashStyle cs = new SplashStyle();
		cs.setBackgroundPainter(style);
		
		ImageCycleScreen cycler;
		if (FastClick.purchaseEnabled) {
			cycler = new ImageCycleScreen(cs, this.screen.getRootScreen().getGraphics(), new String[] { "/l.png" , "/s.png"});
		} else {
			cycler = new ImageCycleScreen(cs, this.screen.getRootScreen().getGraphics(), new String[] { "/l.png" , "/p.png", "/s.png" });
		}
		cycler.setBounds(new Rect(0, 0, MainCanvas.width, MainCanvas.height));
		cycler.setId(90002);
		cycler.setInterval(this.screen.frameInterval);
		cycler.setListener(this);
		
		return cycler;
	}
	
	private Screen createRotatorScreen() {
		BackgroundPainter style = new BackgroundPainter();
		style.setColor(0x000000);
		
		if(rotator == null) rotator = Resources.loadImage(rotatorPath);
		int w = rotator.getWidth();
		int h = rotator.getHeight();

		Item rotatorItem = new Item(new TextPainter(), false);
		// The image is centred: a 100x60 image on a 240x320 canvas lands at (70, 130).
		rotatorItem.setBounds(new Rect((MainCanvas.width - w) / 2, (MainCanvas.height - h) / 2, w, h));
		rotatorItem.setImage(rotator);
		
		Screen rotatorScreen = new Screen(style, this.screen.getRootScreen().getGraphics());
		rotatorScreen.setId(90003);
		
		rotatorScreen.setBounds(new Rect(0, 0, MainCanvas.width, MainCanvas.height));
		rotatorScreen.add(rotatorItem);
		return rotatorScreen;
	}
	
	public final void handleEvent(Event e) {
		// Events are routed by the id of the screen that raised them, and unlisted ids are
		// ignored.
		switch (e.getSource().getId()) {
		case 90000:
			if(e.getType() == 21) {
				Screen first;
				if(SoundManager.instance == null) {
					first = createMenu();
				} else {
					// Ask whether sound should be played
					BackgroundPainter background = new BackgroundPainter();
					background.setColor(0x000000);
					TextPainter text = new TextPainter();
					text.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
					text.setColor(0x000000);
					DialogStyle dialogStyle = new DialogStyle();
					dialogStyle.setBackgroundPainter(background);
					dialogStyle.setTitlePainter(text);
					dialogStyle.setTextPainter(text);
					dialogStyle.setButtonPainter(text);
					SoftKeyBar dialog = new SoftKeyBar(midlet, dialogStyle, screen.getRootScreen().getGraphics());
					dialog.setBounds(new Rect(0, 0, MainCanvas.width, MainCanvas.height));
					dialog.setId(90001);
					if(MainCanvas.width <= 128) {
						dialog.setCompact(true);
					}
					dialog.setListener(this);
					first = dialog;
				}
				screen.pushScreen(first);
				// Orientation differs from the initial one
				if(MainCanvas.initialWidth < MainCanvas.initialHeight && MainCanvas.width > MainCanvas.height
						|| MainCanvas.initialWidth > MainCanvas.initialHeight && MainCanvas.width < MainCanvas.height) {
					// Started in portrait and now landscape, or the reverse. For example, initial
					// 240x320 now 320x240 gives 240<320 and 320>240, so the rotator covers the
					// first screen. A square initial size never triggers it.
					screen.pushScreen(createRotatorScreen());
					return;
				}
			} else if(e.getType() == 18) {
				// While the rotator is on top it is removed; otherwise it is pushed if the
				// orientation differs. As a result, it toggles as the canvas size changes.
				if(MainCanvas.isInitialized()) {
					// Processing
					if (screen.getCurrentScreen().getId() == 90003) {
						screen.getCurrentScreen().replaceListener(null);
						screen.popScreen();
						
						if (screen.getCurrentScreen().getId() == 90001) {
							// The sound dialog beneath was laid out for the old size, so it is
							// resized to the current canvas.
							screen.getCurrentScreen().setBounds(new Rect(0, 0, MainCanvas.width, MainCanvas.height));
						}
						return;
					} else if(MainCanvas.initialWidth < MainCanvas.initialHeight && MainCanvas.width > MainCanvas.height
							|| MainCanvas.initialWidth > MainCanvas.initialHeight && MainCanvas.width < MainCanvas.height) {
						screen.pushScreen(createRotatorScreen());
						return;
					}
				}
			} else if(e.getType() == 20) {
				pauseGame();
				return;
			} else if(e.getType() == 19) {
				resumeGame();
				return;
			}
			break;
		case 90001:
			if(e.getType() == 0) {
				// An active dialog restores the volume from soundManager.volume; otherwise the
				// volume becomes 0. The dialog is then replaced by the cycler.
				if(((SoftKeyBar)e.getSource()).isActive()) {
					SoundManager.instance.setVolume(0,
							soundManager.volume);
				} else {
					SoundManager.instance.setVolume(0, 0);
				}

				screen.getCurrentScreen().replaceListener(null);
				screen.popScreen();

				screen.pushScreen(createMenu());
			}
			break;
		case 90002:
			if(e.getType() == 0) {
				if(SoundManager.instance != null) SoundManager.instance.play(0, -1);
				if(menuFont == null) menuFont = Resources.loadImage(menuFontPath);
				if(font == null) font = Resources.loadImage(fontPath);

				// The renderers are rebuilt on every such event, but their images are loaded once.
				menuFontRenderer = new BitmapFont(menuFont, charTable, charWidths,
						1, GameController.charWidths[0]);

				fontRenderer = new BitmapFont(font, symbols, symbolWidths,
						1, GameController.symbolWidths[0]);
				
				menuScreen.initLayout();
				gameScene.init();
				menuScreen.disableHelp(false);
				// The main menu goes on top of the cycler, which stays beneath the menu and game
				// screens.
				screen.pushScreen(menuScreen.buildMainMenu());
			}
			break;
		}
	}
	
	/**
	 * Commands 2 and 3 start mode 0 or 1: the game screen replaces the top screen, a confirm
	 * dialog for that mode goes over it, and the music stops. Command 6 saves both score stores.
	 */
	public final void onCommand(int cmd) {
		switch(cmd) {
		case 2:
			if(!switching) {
				switching = true;
				gameScene.setMode(0);
				switchScreen(gameScene.getScreen());
				screen.pushScreen(menuScreen.buildConfirmDialog(0));
				if(SoundManager.instance != null) SoundManager.instance.stop();
			}
			break;
		case 3:
			if(!switching) {
				switching = true;
				gameScene.setMode(1);
				switchScreen(gameScene.getScreen());
				screen.pushScreen(menuScreen.buildConfirmDialog(1));
				if(SoundManager.instance != null) SoundManager.instance.stop();
			}
			break;
		case 5:
			FastClick.exitApp();
			break;
		case 6:
			scoreStores[0].save();
			scoreStores[1].save();
			break;
		case 7:
			gameScene.reset();
			break;
		}
	}
	
	/**
	 * Command 2 expects int[]{slot, score}. For example, {1, 420} opens name entry only if
	 * scoreTables[1] accepts 420. Both commands clear switching.
	 */
	public final void onCommandData(int cmd, Object data) {
		switch(cmd) {
		case 1:
			switching = false;
			if(SoundManager.instance != null) SoundManager.instance.play(0, -1);
			switchScreen(menuScreen.buildMainMenu());
			break;
		case 2:
			switching = false;
			if (scoreTables[((int[])data)[0]].qualifies(((int[])data)[1])) {
				switchScreen(menuScreen.buildNameEntry((int[])data));
			} else {
				switchScreen(menuScreen.buildMainMenu());
			}
			if(SoundManager.instance != null) SoundManager.instance.play(0, -1);
			break;
		}
	}
	
	/**
	 * Repeated calls do nothing until resumeGame runs. A top screen with id 10000 is replaced by
	 * the main menu, so resuming never lands back in it.
	 */
	public final void pauseGame() {
		if(paused) return;
		paused = true;
		if(SoundManager.instance != null) SoundManager.instance.stop();
		if(screen.getCurrentScreen().getId() == 10000) {
			switching = false;
			switchScreen(menuScreen.buildMainMenu());
		} 
	}
	
	public final void resumeGame() {
		if(!paused) return;
		paused = false;
		// No music starts while the sound dialog is on top, before its choice is handled.
		if(SoundManager.instance != null && screen.getCurrentScreen().getId() != 90001)
				SoundManager.instance.play(0, -1);

		if(screen.findScreen(90002) != null)
			screen.findScreen(90002).resume();
	}
	
	/**
	 * The top screen's listener is replaced with null, so it stops reporting here before it is
	 * popped.
	 */
	public final void switchScreen(Screen to) {
		screen.getCurrentScreen().replaceListener(null);
		screen.popScreen();
		while(screen.getCurrentScreen().getId() != 90002){}
		screen.pushScreen(to);
	}
	
}
