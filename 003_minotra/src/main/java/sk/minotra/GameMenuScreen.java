/*
 * Builds the game's menu screens with the shared GUI toolkit and reacts to their events.
 * initLayout creates the skins, loads the sprites and sets the margin that the build methods rely
 * on, so it has to run before any of them. Each build method creates a Dialog whose components
 * carry numeric ids, lays it out by hand against Desktop.width and Desktop.height, and registers
 * this object as its listener. handleEvent dispatches on the id of the event source: it opens the
 * next screen through FastClick.gameController.switchScreen or passes a command number to the
 * GameController. Sprites and the margin are static, so every instance shares them; score tables,
 * feedback settings and the vibrator are injected through setters before the screens that read
 * them are opened.
 */
package sk.minotra;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.Component;
import sk.minotra.gui.Desktop;
import sk.minotra.gui.Dialog;
import sk.minotra.gui.MenuList;
import sk.minotra.gui.Panel;
import sk.minotra.gui.Rect;
import sk.minotra.gui.TextInput;
import sk.minotra.gui.TextItem;
import sk.minotra.gui.event.Event;
import sk.minotra.gui.event.EventListener;
import sk.minotra.gui.keys.skin.KeySkin;
import sk.minotra.gui.skin.BoxSkin;
import sk.minotra.gui.skin.ButtonSkin;
import sk.minotra.gui.skin.FrameSkin;
import sk.minotra.gui.skin.InputSkin;
import sk.minotra.gui.skin.KeyCaseSkin;
import sk.minotra.gui.skin.PanelSkin;
import sk.minotra.gui.skin.SeparatorSkin;
import sk.minotra.gui.skin.TextFieldSkin;
import sk.minotra.gui.util.GuiImages;
import sk.minotra.gui.util.GuiInitializer;
import sk.minotra.gui.util.TextFormatter;
import sk.minotra.gui.util.TextResources;
import sk.minotra.keypad.data.Entry;
import sk.minotra.keypad.view.KeypadScreen;
import sk.minotra.keypad.view.TabStrip;
import sk.minotra.keypad.view.skin.KeypadRenderer;
import sk.minotra.keypad.view.skin.KeypadSkin;
import sk.minotra.keypad.view.skin.TabBarSkin;
import sk.minotra.util.ArrayUtil;

/**
 * Builds the game's menu dialogs and handles their events.
 */
public final class GameMenuScreen implements EventListener {
    /**
     * String table loaded from the /m.csr resource in the constructor; menu and dialog texts are
     * looked up here by index, so a builder works only if its indexes exist in that table.
     */
    private TextResources  resources;
    private MIDlet						midlet;
    private Desktop  	display;
    /**
     * Receives plain command numbers from handleEvent through onCommand; what each number does is
     * decided by the GameController, not here.
     */
    private GameController   navigator;

	/**
	 * Decides whether the main menu keeps item 3. The constructor and disableHelp both set it to
	 * false.
	 */
	private	boolean	helpEnabled;

    /**
     * Injected through setSettings; the handlers for ids 105 and 106 read its volume and its
     * store.
     */
    private Feedback      settings;
    /**
     * Injected through setVibrator; its store is loaded or saved together with the settings store.
     */
    private Vibrator      vibrator = null;
    /**
     * Handed to the keypad screen as its entries, and written by the name-entry handler at the
     * index held in element 0 of the dialog data; setScoreTables must run before either path is
     * used.
     */
    private Entry[]   scoreTables = null;

    // Panels
    private PanelSkin      mainPanel;
    /**
     * Sprite-backed panel used by the settings menu, the prompt dialogs, name entry, the inline
     * two-item menu and the keypad renderer.
     */
    private PanelSkin      skinPanel;

    // Button skins
    private ButtonSkin     commandButtons;
    /**
     * Skin for the soft-key buttons made by buildBackButton and buildForwardButton, and for the
     * main menu's arrow buttons; its preferred size also drives button placement.
     */
    private ButtonSkin 	 navButtons;
    /**
     * Skin for the horizontal main-menu items; both its normal and its focused sprite are dbSkin.
     */
    private ButtonSkin		 closeButtons;

    /**
     * Painter shared by the items of every vertical list: settings, options and the inline
     * two-item menu.
     */
    private BarPainter   listItemPainter;

	// Sprite and image resources
	private static  String  dcSkinPath  = "/dcSkin.png";
	/**
	 * Each sprite is created lazily behind a null check. Because the fields are static, an image
	 * is loaded at most once per class and is then reused by every screen and instance.
	 */
	private static  Sprite  dcSkin;
	private static  String  dbSkinPath  = "/dbSkin.png";
	private static  Sprite  dbSkin;
	private static  String  dbSkin2Path  = "/dbSkin2.png";
	private static  Sprite  dbSkin2;
	private static  String  vkBtnSkinPath  = "/vkBtnSkin.png";
	private static  Sprite  vkBtnSkin;
	private static  String  vkInpSkinPath  = "/vkInpSkin.png";
	private static  Sprite  vkInpSkin;
	private static  String  arrowsPath  = "/arrows.png";
	private static  Sprite  arrows;
	private static  String  linePath  = "/line.png";
	private static  Image  line;

	/**
	 * Static spacing between the screen edges and the dialogs, computed in initLayout and read by
	 * most builders.
	 */
	private static int margin = 0;

    public GameMenuScreen(final MIDlet midlet, final Desktop display, final GameController navigator) {
        this.midlet     = midlet;
        this.display    = display;
        this.navigator  = navigator;
        // Loaded in the constructor, so resources is ready before initLayout or any builder asks
        // for strings.
        this.resources = new TextResources(midlet, "/m.csr");
		helpEnabled = false;

        settings		= null;
        vibrator   	= null;
        scoreTables 	= null;

		// Only the construction matters here; the instance is not kept.
		new GuiInitializer();
    }

    public final void  setScoreTables(final Entry[] scoreTables) {
        this.scoreTables = scoreTables;
    }

    public final void  setSettings(final Feedback settings) {
        this.settings = settings;
    }

    public final void  setVibrator(final Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    /**
     * Creates the shared skins. Every build method depends on them, and buildHighScoreScreen also
     * depends on dbSkin loaded here.
     */
    public final  void initLayout() {
        // Default screen panel
        mainPanel = new PanelSkin();
        mainPanel.setColor(-1);

		skinPanel = new PanelSkin();
		// On a second initLayout call the existing sprite is reused instead of the image being
		// loaded again.
		if (dcSkin == null) {
			dcSkin = GuiImages.createSprite(GuiImages.load(dcSkinPath), 3, 3);
		}
		skinPanel.setSprite(dcSkin);
		skinPanel.setColor(0x7C5F3D);

		// Init command button skin
        commandButtons = new ButtonSkin();
        commandButtons.setFontRenderer(GameController.menuFontRenderer);
        commandButtons.setColor(-1);
        commandButtons.setFocusedColor(-1);

        // Init navigation button skin
        navButtons = new ButtonSkin();
		if (dbSkin == null) {
			dbSkin = GuiImages.createSprite(GuiImages.load(dbSkinPath), 3, 1);
		}
		navButtons.setSprite(dbSkin);
        navButtons.setFontRenderer(GameController.fontRenderer);
        navButtons.setColor(-1);
        navButtons.setFocusedColor(-1);

        // Init close button skin
        closeButtons = new ButtonSkin();
		if (dbSkin == null) {
			dbSkin = GuiImages.createSprite(GuiImages.load(dbSkinPath), 3, 1);
		}
		closeButtons.setSprite(dbSkin);
		closeButtons.setFocusedSprite(dbSkin);
        closeButtons.setFontRenderer(GameController.menuFontRenderer);
        closeButtons.setColor(-1);
        closeButtons.setFocusedColor(-1);

        // Init painter
        listItemPainter = new BarPainter();

        // Init frame dialog skin
        listItemPainter.setFontRenderer(commandButtons.getFontRenderer());
        listItemPainter.setFocusedFontRenderer(commandButtons.getFocusedFontRenderer());
        listItemPainter.setColor(-1);
        listItemPainter.setFocusedColor(-1);
		// Unlike dcSkin and dbSkin, the arrows and the line image are loaded through ImageLoader;
		// the arrows become the item caps and the line is tiled behind items.
		if (arrows == null) {
			arrows = ImageLoader.toSprite(ImageLoader.loadImage(arrowsPath), 2, 1);
		}
        listItemPainter.setCapSprite(arrows);
		if (line == null) {
			line = ImageLoader.loadImage(linePath);
		}
        listItemPainter.setTileImage(line);

		// Half the dbSkin frame width, e.g. a 40-pixel frame gives a margin of 20. Screens 128
		// pixels wide or narrower use 1 instead, which keeps most of the small width for content.
		margin = dbSkin.getWidth()/2;
		if (Desktop.width <= 128) {
			margin = 1;
		}

    }

	/**
	 * Disable the help menu item.
	 */
	public final void disableHelp(final boolean debugFlag) {
		// Affects only menus built afterwards; a main menu already on screen keeps its items.
		helpEnabled = false;
	}

	/**
	 * Build main menu button menu dialog.
	 */
    public final Dialog buildMainMenu() {
		// Create main menu dialog
		Dialog d = new Dialog(mainPanel, display.getCanvas().getInputContext());
        // Dialog 20000 holds the arrow buttons 12 and 13 and the list 2. handleEvent finds list 2
        // through the arrow buttons' parent, so these ids must stay unique inside the dialog.
        d.setId(20000);
        d.setListener(this);

		// Create navigation buttons
		TextItem b1 = new TextItem(navButtons, false);
        b1.setId(12);
        b1.setText("<");
        b1.setListener(this);
        TextItem b2 = new TextItem(navButtons, false);
        b2.setId(13);
        b2.setText(">");
        b2.setListener(this);

		// Create menu list panel
        PanelSkin panel = new PanelSkin();
        panel.setColor(-1);

		// Create menu list
        MenuList menu = new MenuList(panel, d.getInputContext());
		menu.setId(2);
		menu.enableSelection();
		menu.setListener(this);

		// Create menu items
		final int[]		ids		= { 3, 4, 5, 6, 7, 8, 9, 10, 11 };
		final String[]	texts	= { resources.getString(2),
									resources.getString(3),  resources.getString(4),
									resources.getString(5),  resources.getString(6),
									resources.getString(7), "PlayOnWay",
									resources.getString(34), resources.getString(8) };
		for (int i=0; i<ids.length; i++) {
			// Omit Help menu item when disabled
			// Item 5 is always left out
			// Omit Purchase menu item when purchase is enabled
			// Omit More games menu item when there is no target
			if ((helpEnabled || ids[i] != 3) && ids[i] != 5 && (!FastClick.purchaseEnabled || ids[i] != 9) && (ids[i] != 10 || FastClick.moreGamesUrl != null)) {
				// The true flag and closeButtons mark these as selectable items rather than the
				// plain arrow labels built above.
				TextItem mi = new TextItem(closeButtons, true);
				mi.setId(ids[i]);
				mi.setText(texts[i].toUpperCase());
				menu.add(mi);
			}
		}

        d.add(b1);
        d.add(menu);
        d.add(b2);

		// Modify layout properties
		final MenuList list = (MenuList)d.findComponent(2);
		final Component lb = d.findComponent(12);
		final Component rb = d.findComponent(13);

		final Rect lbt = navButtons.getPreferredBounds(lb);
		d.setBounds(new Rect(margin, Desktop.height-dbSkin.getHeight()-margin, Desktop.width - 2*margin, lbt.height + mainPanel.getPreferredBounds(d).height));
		final Rect lt = mainPanel.getContentBounds(d);
		// Both arrows are centred vertically in the content area: y = lt.y + (lt.height -
		// lbt.height)/2, so a 30-pixel content area with 20-pixel buttons puts them 5 pixels down.
		// The right arrow ends flush with the content's right edge.
		lb.setBounds(new Rect(lt.x, lt.y + (lt.height - lbt.height)/2, lbt.width, lbt.height));
		rb.setBounds(new Rect((lt.getRight()) - lbt.width, lt.y + (lt.height - lbt.height)/2, lbt.width, lbt.height));
		// The list fills the gap between the arrows, leaving a margin on each side. Its top is
		// moved by half the difference between button and content height, which centres a
		// button-height strip, e.g. content 20 high and buttons 24 high start the list 2 pixels
		// above lt.y.
		list.setBounds(new Rect(lt.x + margin + lbt.width, lt.y - (lbt.height-lt.height)/2, lt.width - 2*margin - 2*lbt.width, lbt.height));
		// bodyItem is a throwaway component given the viewport's bounds, so the list skin can
		// report the content rectangle that a single item should fill.
		final TextItem bodyItem = new TextItem(null);
		bodyItem.setBounds(new Rect(list.getViewport()));
		// Place the items side by side
		Rect itemR = new Rect(list.getSkin().getContentBounds(bodyItem));
		// Each item gets that same rectangle shifted right by one width, e.g. 100-pixel items at x
		// 30, 130, 230. The row is then wider than the viewport, and the arrow buttons move
		// through it one item at a time.
		for (int i=0; i<list.getItems().size(); i++) {
			((Component)list.getItems().elementAt(i)).setBounds(itemR);
			itemR = new Rect(itemR.x + itemR.width, itemR.y, itemR.width, itemR.height);
		}
		list.updateHorizontalLayout();

        return d;
    }

	/**
	 * Build settings menu with sound and vibration items.
	 */
    private Dialog buildSettingsMenu() {
		// Create dialog
        Dialog d = new Dialog(skinPanel, display.getCanvas().getInputContext());
        // Ids used here: 101 for the dialog, 102 for the list, 103 sound, 104 vibration, 105 back
        // and 106 forward; the second switch in handleEvent acts on 102, 105 and 106.
        d.setId(101);
        d.setListener(this);

		// Create menu panel
        PanelSkin	panel = new PanelSkin();
        panel.setColor(0x7C5F3D);

		// Create menu list
        MenuList menu = new MenuList(panel, d.getInputContext());
		menu.setId(102);
		menu.enableSelection();
		menu.setListener(this);

		// Create menu items
		final int[]		ids		= {  103, 104 };
		final String[]	texts	= { resources.getString(11).toUpperCase(),
									resources.getString(17).toUpperCase() };
		for (int i=0; i<ids.length; i++) {
			// Omit sound menu item when there is no player
			if (Feedback.player != null || ids[i] != 103) {
				TextItem mi = new TextItem(listItemPainter, true);
				mi.setId(ids[i]);
				mi.setText(texts[i]);
				menu.add(mi);
			}
		}

		// Add dialog components
		d.add(menu);
		d.add(buildBackButton(d, 105, "b"));
		d.add(buildForwardButton(d, 106, "o"));

		// Modify layout properties
		final MenuList list = (MenuList)d.findComponent(102);
		// The first item's preferred height serves as the row height for every item, so all rows
		// are assumed to be equally tall.
		Component item = (Component)list.getItems().firstElement();
		final int iH = item.getSkin().getPreferredBounds(item).height;
		final Component backItem = d.findComponent(105);
		// Calculate menu height
		int height = list.getItems().size()*iH + skinPanel.getPreferredBounds(d).height;
		// Calculate menu top
		int top = (Desktop.height - height)/2;
		if (top < 0) {
			top = 0;
		}
		// If the centred box would reach the back button's top edge, the height is cut to one
		// pixel less than that button's y. This does not change top.
		if (top + height >= backItem.getBounds().y) {
			height = backItem.getBounds().y - 1;
		}
		d.setBounds(new Rect(margin, top, Desktop.width - 2*margin, height));
		list.setBounds(skinPanel.getContentBounds(d));
		final TextItem bodyItem = new TextItem(null);
		bodyItem.setBounds(new Rect(list.getViewport()));
		Rect ins = list.getSkin().getContentBounds(list);

		// Rows are stacked from the content top at steps of iH, e.g. with ins.y 10 and iH 20 they
		// sit at y 10 and 30.
		Rect itemR = new Rect(ins.x, ins.y, ins.width, iH);
		for (int i=0; i<list.getItems().size(); i++) {
			item = (Component)list.getItems().elementAt(i);
			item.setBounds(itemR);
			itemR = new Rect(itemR.x, itemR.y + iH, itemR.width, itemR.height);
		}
		list.updateLayout();

        return d;
    }

	/**
	 * Build menu dialog with a list of options.
	 */
    private Dialog buildOptionMenu(final int id, final String[] options, final int current) {
		// Create dialog
        Dialog d = new Dialog(mainPanel, display.getCanvas().getInputContext());
        // Every option dialog gets id 601, while the list takes the caller's id (604 for volume,
        // 606 for vibration); handleEvent switches on the list id.
        d.setId(601);
        d.setListener(this);

		// Create option panel
        PanelSkin	panel = new PanelSkin();
        panel.setColor(0x7C5F3D);

		// Create menu list
        final MenuList menu = new MenuList(panel, d.getInputContext());
		menu.setId(id);
		menu.enableSelection();
		menu.setListener(this);

		// Create menu items
		TextItem cur = null;
		for (int i=0; i<options.length; i++) {
			TextItem mi = new TextItem(listItemPainter, true);
			// Item ids are the option index plus 610, so handlers get the index back by
			// subtracting 610: id 612 means options[2].
			mi.setId(i+610);
			mi.setText(options[i].toUpperCase());
			menu.add(mi);
			// A current value outside 0..options.length-1 leaves cur null, and the list keeps
			// whatever selection it starts with.
			if (i == current) {
				cur = mi;
			}
		}

		// Add dialog components
        d.add(menu);

		// Modify layout properties
		final MenuList list = (MenuList)d.findComponent(id);
		Component item = (Component)list.getItems().firstElement();
		final int iH = item.getSkin().getPreferredBounds(item).height;
		// Calculate menu height
		int height = list.getItems().size()*iH + mainPanel.getPreferredBounds(d).height;
		// Calculate menu top
		int top = (Desktop.height - height)/2;
		if (top < 0) {
			top = 0;
		}
		// This dialog has no soft-key buttons, so the height is clamped against the screen bottom
		// instead of a button's top edge.
		if (top + height >= Desktop.height) {
			height = Desktop.height - 1;
		}
		d.setBounds(new Rect(margin, top, Desktop.width - 2*margin, height));
		list.setBounds(mainPanel.getContentBounds(d));
		final TextItem bodyItem = new TextItem(null);
		bodyItem.setBounds(new Rect(list.getViewport()));
		Rect ins = list.getSkin().getContentBounds(list);

		Rect itemR = new Rect(ins.x, ins.y, ins.width, iH);
		for (int i=0; i<list.getItems().size(); i++) {
			item = (Component)list.getItems().elementAt(i);
			item.setBounds(itemR);
			itemR = new Rect(itemR.x, itemR.y + iH, itemR.width, itemR.height);
		}
		list.updateLayout();

		if (cur != null) {
			menu.setSelectedItem(cur);
		}

        return d;
    }

	/**
	 * Build simple dialog with prompted text and up to two buttons.
	 *
	 * @param title 		text to display
	 * @param firstId		first button id
	 * @param firstImg		first button icon
	 * @param secondId		second button id
	 * @param secondImg		second button icon
	 */
    private Dialog buildDialog(final String title, final int firstId, final Object firstImg,
												   final int secondId, final Object secondImg) {
		// Create dialog
        Dialog d = new Dialog(skinPanel, display.getCanvas().getInputContext());
        // Every prompt dialog gets id 201; handleEvent reacts to the caller's button ids instead.
        d.setId(201);
        d.setListener(this);

		// Create dialog's transparent panel
        final BoxSkin  defaultPanel = new BoxSkin();
        defaultPanel.setColor(-1);
		defaultPanel.setFocusedColor(-1);

		// Create dialog components
		TextItem b1 = new TextItem(defaultPanel, false);
        b1.setId(14);
        b1.setText("<");
        b1.setListener(this);
        d.add(b1);

        final TextItem b2 = new TextItem(defaultPanel, false);
        b2.setId(15);
        b2.setText(">");
        b2.setListener(this);
        d.add(b2);

		// Create separation panel
		SeparatorSkin sep = new SeparatorSkin();
		sep.setColor(0x7C5F3D);
		// Create text panel
        PanelSkin	textPanel = new PanelSkin();
        textPanel.setColor(0x7C5F3D);
		// Create big text box
        final MenuList textbox = new MenuList(textPanel, d.getInputContext());
		textbox.setId(202);
		textbox.setListener(this);
        d.add(textbox);

		// When both buttons are given, the second one sets lastId; both use navButtons, so either
		// height gives the same result.
		int lastId = -1;
		// Create close buttons
		if (firstId != -1) {
        	d.add(buildBackButton(d, firstId, firstImg));
			lastId = firstId;
		}
		if (secondId != -1) {
        	d.add(buildForwardButton(d, secondId, secondImg));
			lastId = secondId;
		}

		// Find dialog transformation heights
		// The second button wins when both are given; both use navButtons, so their heights match.
		// With neither button, lastId stays -1 and h falls back to 0 when no component is found.
		final Component lastButton = d.findComponent(lastId);
		final int h = lastButton == null ? 0 : lastButton.getBounds().height;
		// The dialog fills the screen minus the margin on every side and minus the soft-key height
		// h at the bottom, e.g. 240x320 with margin 20 and h 24 gives a 200x256 box at (20, 20).
		d.setBounds(new Rect(margin, margin, Desktop.width - 2*margin, Desktop.height - 2*margin - h));
		Rect pt = d.getSkin().getContentBounds(d);
		// Update buttons
		final int bW = GameController.fontRenderer.charsWidth("<".toCharArray());
		final int bH = GameController.fontRenderer.getHeight();
		d.findComponent(14).setBounds(new Rect(pt.x + pt.width/2, pt.y, bW, bH));
		d.findComponent(15).setBounds(new Rect(pt.x + pt.width/2, pt.y + pt.height - bH, bW, bH));
		d.findComponent(202).setBounds(new Rect(pt.x, pt.y + bH, pt.width, pt.height - bH*2));

		// Create bottom panel
		final Panel bottom = new Panel(textPanel, d.getInputContext());
		bottom.setBounds(new Rect(textbox.getViewport()));

		// Create text line style
        final ButtonSkin labelSkin = new ButtonSkin();
        labelSkin.setColor(0x7C5F3D);
        labelSkin.setFontRenderer(GameController.menuFontRenderer);
        final TextFormatter f = new TextFormatter();
        // The style name "r1" is tied to labelSkin. format returns a Vector of Components already
        // positioned inside the given rectangle, which are then added to the text box as they are.
        f.setLineSpacing(10);
        f.addStyle("r1", labelSkin);
		final Vector v = f.format(title, textPanel.getContentBounds(bottom));

		// Fill text lines
		int rw = 0;
		int rh = 0;
		Enumeration en = v.elements();
		while (en.hasMoreElements()) {
			Component item = (Component)en.nextElement();
			if (item.getBounds().getRight() > rw) {
				rw = item.getBounds().getRight();
			}
			if (item.getBounds().getBottom() > rh) {
				rh = item.getBounds().getBottom();
			}
			textbox.add(item);
		}
		textbox.updateLayout();

		// Spare width and height are the content size minus the extent used by the text, e.g.
		// content at x 10 with width 200 and a rightmost edge of 160 gives dW = 200 - 150 = 50.
		int dW = textPanel.getContentBounds(bottom).width - (rw - textPanel.getContentBounds(bottom).x);
		int dH = textPanel.getContentBounds(bottom).height - (rh - textPanel.getContentBounds(bottom).y);
		// Shrink the dialog around the text when it fits
		if (dW >= 0 && dH >= 0) {
			final Rect t = d.getBounds();
			d.setBounds(new Rect(t.x, t.y + dH/2, t.width, t.height - dH));
			final MenuList textBox = (MenuList)d.findComponent(202);
			textBox.setBounds(d.getSkin().getContentBounds(d));
			textBox.setScrollOffset(dW/2, dH/2);
			textBox.getViewport().x -= dW/2;
			textBox.getViewport().y -= dH/2;
			textBox.getBounds().x -= dW/2;
			textBox.getBounds().y -= dH/2;
		}

        return d;
    }

	/**
	 * Build simple dialog with a message and one button.
	 *
	 * @param mode		selects which message is shown
	 */
    public final Dialog buildConfirmDialog(final int mode) {
		// Mode 0 shows string 32 and any other mode shows string 33. Both dialogs have only the
		// forward button 204, which handleEvent answers on any event type.
		if (mode == 0) {
			return buildDialog(resources.getString(32).toUpperCase(), -1, null, 204, "x");
		}
		return buildDialog(resources.getString(33).toUpperCase(), -1, null, 204, "x");
	}

	/**
	 * Build input name dialog with one button.
	 *
	 * @param modeAndScore	indexes of the entry and value the name is stored to
	 */
	public final Dialog buildNameEntry(final int[] modeAndScore) {
		Dialog d = new Dialog(skinPanel, display.getCanvas().getInputContext());
        d.setId(701);
        d.setListener(this);
		// The modeAndScore array is read back by the handler for button 704.
		d.setData(modeAndScore);

		TextItem label = new TextItem(commandButtons, false);
        label.setId(702);
        label.setText(resources.getString(28).toUpperCase());

		InputSkin skin = new InputSkin(Font.getDefaultFont());
        skin.setColor(0x7C5F3D);
		skin.setBorderColor(0x7C5F3D);
		skin.setCursorColor(0xffffff);
		skin.setBorderWidth(1);
		skin.setTextColor(0xffffff);
		skin.setPadding(5);
		TextInput input = new TextInput(skin, (short)0, 10);
        input.setId(703);
		input.setTextListener(this);

        d.add(label);
		d.add(input);
		d.add(buildForwardButton(d, 704, "o"));

		// The layout starts at full screen with y 0. The children are placed relative to that top,
		// and the dialog is then resized and centred, with the children shifted by the final y.
		d.setBounds(new Rect(0, 0, Desktop.width, Desktop.height));

		final Rect inner = d.getSkin().getContentBounds(d);

		int y = inner.y;

		final Component staticItem = d.findComponent(702);
		final int labelHeight = ((ButtonSkin)staticItem.getSkin()).getFontRenderer().getHeight();
		staticItem.setBounds(new Rect(inner.x, y, inner.width, labelHeight));

		// The input starts two label heights below the label, leaving one blank label line between
		// them; labelHeight 12 puts the label at inner.y and the input at inner.y + 24.
		y += labelHeight<<1;
		final TextInput inputField = (TextInput)d.findComponent(703);
		final int inputHeight = ((InputSkin)inputField.getSkin()).getFont().getHeight();
		inputField.setBounds(new Rect(inner.x, y, inner.width, inputHeight));

        // The height is the skin's frame plus the label, the input and the two-line gap, e.g. 16 +
        // 12 + 18 + 24 = 70, which centres at y (320 - 70)/2 = 125 on a 320-pixel screen.
        d.getBounds().height = d.getSkin().getPreferredBounds(d).height +
						    staticItem.getBounds().height +
							inputField.getBounds().height +
							labelHeight*2;
        d.getBounds().y = (Desktop.height - d.getBounds().height) / 2;

		// The children were placed while the dialog's y was 0, so they are moved down by the same
		// amount the dialog moved.
		staticItem.getBounds().y += d.getBounds().y;
		inputField.getBounds().y += d.getBounds().y;

		input.setValue("");

		return d;
	}


    /**
     * Builds the keypad screen for high scores. Skins are assembled bottom-up: label and field
     * skins go into a KeySkin, tab skins into a KeypadSkin, and all of them into a KeypadRenderer
     * that drives a KeypadScreen. The screen's entries are scoreTables and its starting entry
     * index is mode.
     */
    private Dialog buildHighScoreScreen(final int mode) {
		if (vkBtnSkin == null) {
			vkBtnSkin = ImageLoader.toSprite(ImageLoader.loadImage(vkBtnSkinPath), 3, 1);
		}
		if (vkInpSkin == null) {
			vkInpSkin = ImageLoader.toSprite(ImageLoader.loadImage(vkInpSkinPath), 3, 1);
		}

		// Key label skin
        final BoxSkin  tab = new BoxSkin();
        tab.setSprite(vkBtnSkin);
        tab.setFont(Font.getDefaultFont());
        tab.setTextColor(0xffffff);

        // Key input skin
        final TextFieldSkin  keyBg = new TextFieldSkin(Font.getDefaultFont());
        keyBg.setSprite(vkInpSkin);
        keyBg.setPadding(5);

        // Key skin
        final KeySkin  nonFocusedKeySkin = new KeySkin();
        nonFocusedKeySkin.setLabelSkin(tab);
        nonFocusedKeySkin.setFieldSkin(keyBg);

		final KeyCaseSkin keyCaseOrder = new KeyCaseSkin();

        // Create virtual keypad skin
		final KeypadSkin  keyboardTab = new KeypadSkin();
		((TabBarSkin) keyboardTab.getTabBarSkin()).setColor(0x7C5F3D);
		((TabBarSkin) keyboardTab.getTabBarSkin()).setTitles(new String[] { resources.getString(29),
							 		resources.getString(30) });

		((BoxSkin) keyboardTab.getTabSkin()).setColor(0x7C5F3D);
		((BoxSkin) keyboardTab.getActiveTabSkin()).setColor(0x7C5F3D);

		// Create virtual keypad tab button panel
        final TabStrip  tabButtonStrip = new TabStrip(keyboardTab,
														   			display.getCanvas().getInputContext());

		// Init field skins
		final FrameSkin    frameContainer = new FrameSkin();
        frameContainer.setSprite(mainPanel.getSprite());
		frameContainer.setColor(mainPanel.getColor());
		if (dbSkin2 == null) {
			dbSkin2 = ImageLoader.toSprite(ImageLoader.loadImage(dbSkin2Path), 3, 1);
		}
		final BoxSkin    button = new BoxSkin();
        button.setFont(Font.getDefaultFont());
        button.setSprite(dbSkin2);
        button.setFocusedSprite(dbSkin2);
        button.setTextColor(0xD4D0C8);
        button.setFocusedTextColor(0xffffff);
		final KeypadRenderer rnd;
        // purchaseEnabled selects the constructor that takes an extra true argument, both here for
        // the renderer and below for the screen.
        if (FastClick.purchaseEnabled) {
            rnd = new KeypadRenderer(Font.getFont(64, 1, 0), true);
        } else {
            rnd = new KeypadRenderer(Font.getFont(64, 1, 0));
        }

		final BoxSkin    edit = new BoxSkin();
        edit.setFont(Font.getDefaultFont());
        edit.setSprite(dbSkin);
        edit.setFocusedSprite(dbSkin);
        edit.setTextColor(0xffffff);
        edit.setFocusedTextColor(0xffffff);

		rnd.setBackgroundColor(0x7C5F3D);
		rnd.setBorderColor(0x7C5F3D);
		rnd.setTextColor(0xffffff);
		rnd.setShadowColor(0x000000);
		rnd.setFocusedTextColor(0xffffff);
		rnd.setFont(Font.getFont(64, 1, 0));
		rnd.setPanelSkin(skinPanel);
		rnd.setEditSkin(edit);
		rnd.setFrameSkin(frameContainer);
		rnd.setButtonSkin(button);
		rnd.setKeySkin(nonFocusedKeySkin);
		rnd.setInputSkin(keyBg);
		rnd.setCaseSkin(keyCaseOrder);
		rnd.setTabStrip(tabButtonStrip);

        // Initialize screen
		final KeypadScreen keyboard;
        if (FastClick.purchaseEnabled) {
			keyboard = new KeypadScreen(midlet, rnd,
														   				  display.getCanvas().getInputContext(), true);
        } else {
			keyboard = new KeypadScreen(midlet, rnd,
														   				  display.getCanvas().getInputContext());
        }

        // The back button is built first so its height can be kept free below the keypad. Passing
        // keyboard to buildBackButton works because KeypadScreen is used as a Dialog.
        final TextItem backButton = buildBackButton(keyboard, 203, "b");
        final Rect bounds = new Rect(margin, margin, Desktop.width - 2*margin, Desktop.height - 2*margin - backButton.getBounds().height);
        // Id 501 is handled in the third switch of handleEvent, which returns to the main menu on
        // event type 0.
        keyboard.setId(501);
		keyboard.setBounds(bounds);
        keyboard.setListener(this);
        keyboard.setEntries(scoreTables);
		keyboard.setEntryIndex(mode);

		// The tab strip and the tab bar skin are linked to the keyboard only after its bounds,
		// entries and entry index are set.
		tabButtonStrip.attach(keyboard);
		((TabBarSkin)keyboardTab.getTabBarSkin()).setScreen(keyboard);

        return keyboard;
    }

	/**
	 * Build back text button widget.
	 */
    private TextItem buildBackButton(final Dialog	dialog, final int id, final Object icon) {
        // A soft-key button at bottom-left, sized by navButtons and one pixel above the screen
        // bottom, e.g. a 24-pixel-high button on a 320-pixel screen sits at y 295. It is
        // registered as the dialog's left button, and callers still add it with add().
        final TextItem button = new TextItem(navButtons, false);
        button.setId(id);
		button.setSoftKey(true);

        button.setListener(this);
        button.setIcon(icon);

        final Rect  tmp = navButtons.getPreferredBounds(button);

        button.setBounds(new Rect(0, Desktop.height - tmp.height - 1, tmp.width, tmp.height));

        dialog.setLeftButton(button);

        return button;
    }

	/**
	 * Build forward text button widget.
	 */
    private TextItem buildForwardButton(final Dialog	dialog, final int id, final Object icon) {
        // Same as the back button, but placed flush with the right edge, x = Desktop.width -
        // width, e.g. 240 - 40 = 200, and registered as the right button.
        final TextItem button = new TextItem(navButtons, false);
        button.setId(id);
		button.setSoftKey(true);

        button.setListener(this);
        button.setIcon(icon);

        final Rect   tmp = navButtons.getPreferredBounds(button);

        button.setBounds(new Rect(Desktop.width - tmp.width, Desktop.height - tmp.height - 1, tmp.width, tmp.height));

        dialog.setRightButton(button);

        return button;
    }

    /**
     * Runs three switches on the source id one after another. No id appears in more than one of
     * them, so at most one case acts on any event. Most cases act only on event type 0; lists 604
     * and 606 also react to type 13 with a preview.
     */
    public final void  handleEvent(final Event  event) {
		switch (event.getSource().getId()) {
			case 2:
				// Main menu
				if (event.getType() == 0) {
					final MenuList menu = (MenuList)event.getSource();
					// Each selected main-menu id opens its own screen. Id 9 opens its dialog only
					// while purchaseEnabled is false, which matches the filter that builds the
					// menu.
					if (menu.getSelectedItem().getId() == 3) {
						// Help
						navigator.onCommand(1);
					} else if (menu.getSelectedItem().getId() == 4) {
						// Item 4 builds a two-item menu inline: dialog 16, list 17 with items 20
						// and 21, and buttons 18 and 19. Its layout repeats the steps of
						// buildSettingsMenu.
						final Dialog dialog = new Dialog(skinPanel, display.getCanvas().getInputContext());
						dialog.setId(16);
						dialog.setListener(this);

						final PanelSkin panel = new PanelSkin();
						panel.setColor(0x7C5F3D);

						final MenuList miniMenu = new MenuList(panel, dialog.getInputContext());
						miniMenu.setId(17);
						miniMenu.enableSelection();
						miniMenu.setListener(this);

						final int[]		ids		= { 20, 21 };
						final String[]	texts	= { resources.getString(29), resources.getString(30) };
						for (int i=0; i<ids.length; i++) {
							TextItem mi = new TextItem(listItemPainter, true);
							mi.setId(ids[i]);
							mi.setText(texts[i].toUpperCase());
							miniMenu.add(mi);
						}
						dialog.add(miniMenu);
						dialog.add(buildBackButton(dialog, 18, "b"));
						dialog.add(buildForwardButton(dialog, 19, "o"));

						// Modify layout properties
						final MenuList list = (MenuList)dialog.findComponent(17);
						Component item = (Component)list.getItems().firstElement();
						final int iH = item.getSkin().getPreferredBounds(item).height;
						final Component backItem = dialog.findComponent(18);
						int height = list.getItems().size()*iH + skinPanel.getPreferredBounds(dialog).height;
						int top = (Desktop.height - height)/2;
						if (top < 0) {
							top = 0;
						}
						if (top + height >= backItem.getBounds().y) {
							height = backItem.getBounds().y - 1;
						}
						dialog.setBounds(new Rect(margin, top, Desktop.width - 2*margin, height));
						list.setBounds(skinPanel.getContentBounds(dialog));
						final TextItem bodyItem = new TextItem(null);
						bodyItem.setBounds(new Rect(list.getViewport()));
						Rect ins = list.getSkin().getContentBounds(list);
						Rect itemR = new Rect(ins.x, ins.y, ins.width, iH);
						for (int i=0; i<list.getItems().size(); i++) {
							item = (Component)list.getItems().elementAt(i);
							item.setBounds(itemR);
							itemR = new Rect(itemR.x, itemR.y + iH, itemR.width, itemR.height);
						}
						list.updateLayout();

						FastClick.gameController.switchScreen(dialog);
					} else if (menu.getSelectedItem().getId() == 6) {
						// Settings menu
						FastClick.gameController.switchScreen(buildSettingsMenu());
					} else if (menu.getSelectedItem().getId() == 8) {
						FastClick.gameController.switchScreen(buildHighScoreScreen(0));
					} else if (menu.getSelectedItem().getId() == 7) {
						FastClick.gameController.switchScreen(
								buildDialog(	resources.getString(14).toUpperCase(),
																					203, "b", -1, null));
					} else if (menu.getSelectedItem().getId() == 9 && !FastClick.purchaseEnabled) {
						// Purchase Game menu item
						FastClick.gameController.switchScreen(
								buildDialog(	resources.getString(18).toUpperCase(),
																					203, "b", -1, null));
					} else if (menu.getSelectedItem().getId() == 10) {
						// More games dialog
						FastClick.gameController.switchScreen(
								buildDialog(	resources.getString(35).toUpperCase(),
																				   303, "o", 304, "x"));
					} else if (menu.getSelectedItem().getId() == 11) {
						FastClick.gameController.switchScreen(
								buildDialog(	resources.getString(15).toUpperCase(),
																				   305, "o", 306, "x"));
					}
				}
				break;
			case 12:
				// Left scroll button
     			if (event.getType() == 0) {
			        // The arrow buttons reach list 2 through their parent dialog, so they only
			        // work inside the main menu built above.
			        final MenuList menu = (MenuList)event.getSource().getParent().findComponent(2);
			        menu.selectPrevious();
				}
				break;
			case 13:
				// Right scroll button
     			if (event.getType() == 0) {
			        final MenuList menu = (MenuList)event.getSource().getParent().findComponent(2);
			        menu.selectNext();
				}
				break;
			default:
				break;
		}
		switch (event.getSource().getId()) {
			case 19:
				if (event.getType() == 0) {
					// List 17 is read from the current screen, so this depends on the inline
					// two-item menu still being displayed: item 20 sends command 2 and item 21
					// sends command 3.
					final MenuList miniMenu = (MenuList)display.getCurrentScreen().findComponent(17);
					if (miniMenu.getSelectedItem().getId() == 20) {
						navigator.onCommand(2);
					} else if (miniMenu.getSelectedItem().getId() == 21) {
						navigator.onCommand(3);
					}
				}
				break;
			case 102:
				// Settings menu
				if (event.getType() == 0) {
					final MenuList optionList = (MenuList)event.getSource();
					if (optionList.getSelectedItem().getId() == 103) {
						// Sound volume dialog
						final String[] levels = new String[Feedback.volumeLevels.length];
						for (int i=0; i<levels.length; i++) {
							if (Feedback.volumeLevels[i] == 0) {
								levels[i] = resources.getString(13);
							} else {
								levels[i] = new StringBuffer().append(Feedback.volumeLevels[i]).append("%").toString();
							}
						}
						FastClick.gameController.switchScreen(buildOptionMenu(604, levels,
								ArrayUtil.indexOf(Feedback.volumeLevels, Feedback.player.getVolume(0))));
					} else if (optionList.getSelectedItem().getId() == 104) {
						// Vibration configuration dialog
						FastClick.gameController.switchScreen(buildOptionMenu(606,
																						 new String[] { resources.getString(13), resources.getString(12) },
																				  (Vibrator.isEnabled() ? 1 : 0)));
					}
				}
				break;
			case 105:
				// Back to main screen
				if (event.getType() == 0) {
					if (Feedback.player != null) {
						// The audible state is taken before both stores are reloaded. If the
						// player was silent, play(0, -1) is called; otherwise the volume is set
						// back to settings.volume.
						boolean canContinue = Feedback.player.getVolume(0) > 0;

					    settings.getStore().load();
					    vibrator.getStore().load();

						if (!canContinue) {
							Feedback.player.play(0, -1);
						} else {
							Feedback.player.setVolume(0, settings.volume);
						}
					}

					FastClick.gameController.switchScreen(buildMainMenu());
				}
				break;
			case 106:
				// Main menu button
				if (event.getType() == 0) {
					if (settings != null) {
						// Save sound volume
						if (Feedback.player.getVolume(0) != 0) {
							settings.volume = Feedback.player.getVolume(0);
						}
						settings.getStore().save();
					    vibrator.getStore().save();
					}
					FastClick.gameController.switchScreen(buildMainMenu());
				}
				break;
			case 604:
				// Sound volume dialog
				if (event.getType() == 13) {
					// Preview the highlighted volume
					final MenuList optionList = (MenuList)event.getSource();
					if (Feedback.player.getVolume(0) > 0) {
						Feedback.player.stop();
					}
					Feedback.player.setVolume(0, Feedback.volumeLevels[optionList.getSelectedItem().getId()-610]);
					if (Feedback.player.getVolume(0) > 0) {
						Feedback.player.play(Feedback.testSound, 1);
					}
			        break;
   				} else if (event.getType() == 0) {
					// On confirm the volume stays as last set by the preview, playback restarts if
					// it is audible, and the settings menu is rebuilt.
					if (Feedback.player.getVolume(0) > 0) {
						Feedback.player.play(0, -1);
					}
					FastClick.gameController.switchScreen(buildSettingsMenu());
   				}
				break;
			case 606:
				// Vibration configuration dialog
				if (event.getType() == 13) {
					// Preview the highlighted option
			        if (((MenuList)event.getSource()).getSelectedItem().getId() != 610) {
			            Vibrator.vibrate2(300);
                    }
   				}
				else if (event.getType() == 0) {
			        Vibrator.setEnabled(((MenuList)event.getSource()).getSelectedItem().getId() != 610);
					FastClick.gameController.switchScreen(buildSettingsMenu());
                }
				break;
			default:
				break;
		}
		switch (event.getSource().getId()) {
			// These ids all return to a freshly built main menu, but only on event type 0.
			case 18:
			case 203:
			case 304:
			case 306:
			case 501:
				// Back to main menu
				if (event.getType() == 0) {
					FastClick.gameController.switchScreen(buildMainMenu());
				}
				break;
			case 204:
				// Unlike the other cases, 204 does not check the event type: any event from it
				// refreshes the display and sends command 7.
				display.refresh();
				navigator.onCommand(7);
				break;
			case 303:
				// More games
				if (event.getType() == 0) {
					// 303 sets moreGamesEnabled before sending command 5, while 305 sends the same
					// command without it; both clear the current screen's handler and refresh
					// first.
					FastClick.moreGamesEnabled = true;
					display.getCurrentScreen().setHandler(null);
					display.refresh();
					navigator.onCommand(5);
				}
				break;
			case 305:
				if (event.getType() == 0) {
					display.getCurrentScreen().setHandler(null);
					display.refresh();
					navigator.onCommand(5);
				}
				break;
			case 704:
				// InputName Ok button
				if (event.getType() == 0) {
					// The dialog data is the modeAndScore array from buildNameEntry. Element 0 indexes
					// scoreTables and element 1 picks the value to set. After command 6 the
					// high-score screen reopens on the same entry row.
					final Dialog page = (Dialog)event.getSource().getParent();
					final int[] modeAndScore = (int[])page.getData();
					scoreTables[modeAndScore[0]].setValue(
							((TextInput)page.findComponent(703)).getValue(),
																				modeAndScore[1]);
					navigator.onCommand(6);
					FastClick.gameController.switchScreen(buildHighScoreScreen(modeAndScore[0]));
				}
				break;
			default:
				break;
		}

	}
}
