/*
 * Builds the game's menu screens and handles their input: the main menu strip, the options list,
 * value pickers, scrolling text pages, name entry with a virtual keyboard, and the high-score
 * panel. Each builder assembles a Group from shared skins and the strings in /m.csr, lays out its
 * children by hand from preferred sizes, and registers this object as the listener. onEvent then
 * tells every event apart only by its source id and responds in one of three ways: it shows a
 * freshly built group through WorldFlags.game.showScreen, pushes or pops on the ScreenManager, or
 * reports a numbered action to the GameController owner. Images and sprites are static and loaded
 * on first use, so all instances share them. setScoreTables must be called before a score is
 * submitted or the high scores are opened, and setSound and setVibrator decide what the options
 * screens offer and save.
 */
package sk.minotra;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.scores.model.MenuEntry;
import sk.minotra.scores.view.MenuPanel;
import sk.minotra.scores.view.OptionPanel;
import sk.minotra.scores.view.skin.MenuFont;
import sk.minotra.scores.view.skin.OptionList;
import sk.minotra.scores.view.skin.OptionSet;
import sk.minotra.ui.Group;
import sk.minotra.ui.InputField;
import sk.minotra.ui.Item;
import sk.minotra.ui.ListView;
import sk.minotra.ui.Menu;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ScreenManager;
import sk.minotra.ui.Scroller;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.EventListener;
import sk.minotra.ui.keyboard.VirtualKeyboard;
import sk.minotra.ui.keyboard.skin.BoxSkin;
import sk.minotra.ui.res.ImageLoader;
import sk.minotra.ui.res.TextRenderer;
import sk.minotra.ui.res.TextResources;
import sk.minotra.ui.res.UiUtils;
import sk.minotra.ui.skin.BorderSkin;
import sk.minotra.ui.skin.ButtonSkin;
import sk.minotra.ui.skin.EmptyStyle;
import sk.minotra.ui.skin.FontSkin;
import sk.minotra.ui.skin.FrameStyle;
import sk.minotra.ui.skin.LabelStyle;
import sk.minotra.ui.skin.PanelSkin;
import sk.minotra.ui.skin.TextSkin;
import sk.minotra.util.ArrayUtils;

/**
 * Serves as the one listener for every group, menu, key and keyboard built here. Since onEvent
 * reads nothing but item ids, ids must stay distinct across these screens, except where they share
 * an action, as back key 203 does on text pages and the high-score panel.
 */
public final class MenuScreens implements EventListener {
    /**
     * Menu texts, fetched by index with getText from the /m.csr resource loaded in the
     * constructor.
     */
    private TextResources strings;
    private MIDlet midlet;
    private ScreenManager display;
    private GameController owner;
    /**
     * Decides whether main-menu entry 3 is offered; the constructor and clearDirty both set it to
     * false.
     */
    private boolean dirty;
    private SoundSettings sound = null;
    private VibratorSettings vibrator = null;
    /**
     * The tables handed to MenuPanel in buildHighScores and the target of submitted names in
     * onEvent.
     */
    private MenuEntry[] scoreTables = null;
    /**
     * Frame skin shared by every group built here; its preferred height is added as padding when
     * sizing each group.
     */
    private PanelSkin background;
    /**
     * Skin for menu entries and titles, drawn in menuText2 and in menuText when selected, white in
     * both states.
     */
    private TextSkin selectedStyle;
    /**
     * Skin for soft keys; it also decides their preferred size in createLeftSoftKey and
     * createRightSoftKey.
     */
    private TextSkin normalStyle;
    /**
     * Each path is paired with a static image or sprite that stays null until the first builder
     * needing it loads it, then is kept for every later screen and instance.
     */
    private static String dcSkinPath = "/dcSkin.png";
    private static Sprite dcSkinSprite;
    private static String dbSkinPath = "/dbSkin.png";
    private static Sprite dbSkinSprite;
    private static String dbSkin2Path = "/dbSkin2.png";
    private static Sprite dbSkin2Sprite;
    private static String arrowLeftPath = "/mArrowL.png";
    private static Image arrowLeftImage;
    private static String arrowRightPath = "/mArrowR.png";
    private static Image arrowRightImage;
    private static String arrowUpPath = "/mArrowU.png";
    private static Image arrowUpImage;
    private static String arrowDownPath = "/mArrowD.png";
    private static Image arrowDownImage;
    private static String vkButtonSkinPath = "/vkBtnSkin.png";
    private static Sprite vkButtonSkinSprite;
    private static String vkInputSkinPath = "/vkInpSkin.png";
    private static Sprite vkInputSkinSprite;
    /**
     * Gap in pixels between the display edges and each group, and between the main menu and its
     * arrows.
     */
    private static short margin = 8;

    /**
     * Loads the strings and builds the three shared skins. The background sprite is created from
     * its image with arguments 3 and 3, and the soft-key sprite with 3 and 1, each only while its
     * static field is still null.
     */
    public MenuScreens(MIDlet midlet, ScreenManager display, GameController owner) {
        this.midlet = midlet;
        this.display = display;
        this.owner = owner;
        this.strings = new TextResources(midlet, "/m.csr");
        this.dirty = false;
        this.sound = null;
        this.vibrator = null;
        this.scoreTables = null;
        this.background = new PanelSkin();
        if (dcSkinSprite == null) {
            dcSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(dcSkinPath), 3, 3);
        }
        this.background.setSprite(dcSkinSprite);
        this.background.setColor(2763306);
        this.selectedStyle = new TextSkin();
        this.selectedStyle.setFont(GameController.menuText2);
        this.selectedStyle.setSelectedFont(GameController.menuText);
        this.selectedStyle.setColor(-1);
        this.selectedStyle.setSelectedColor(-1);
        this.normalStyle = new TextSkin();
        if (dbSkinSprite == null) {
            dbSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(dbSkinPath), 3, 1);
        }
        this.normalStyle.setSprite(dbSkinSprite);
        this.normalStyle.setFont(GameController.menuText);
        this.normalStyle.setSelectedFont(GameController.menuText);
        this.normalStyle.setColor(-1);
        this.normalStyle.setSelectedColor(-1);
        // The instance is created and discarded at once, so only its constructor's effects remain.
        new UiUtils();
    }

    /**
     * These are the tables shown on the high-score screen; a submitted score always goes into
     * scoreTables[0].
     */
    public final void setScoreTables(MenuEntry[] scoreTables) {
        this.scoreTables = scoreTables;
    }

    /**
     * Left null, the options list offers only vibration, and the options keys skip saving and
     * reloading.
     */
    public final void setSound(SoundSettings sound) {
        this.sound = sound;
    }

    public final void setVibrator(VibratorSettings vibrator) {
        this.vibrator = vibrator;
    }

    public final void clearDirty(boolean value) {
        this.dirty = false;
    }

    /**
     * Builds main-menu group 20000, a cyclic Menu 2 between left and right arrow buttons 11 and
     * 12, set as one strip just above the bottom edge. Both option soft keys, back keys, the
     * high-score panel and the dialog's back key return here through onEvent, each time with a new
     * group.
     */
    public final Group buildMainMenu() {
        Group group = new Group(this.background, this.display.getRoot().getContext());
        group.setId(20000);
        group.setListener(this);
        ButtonSkin arrowSkin = new ButtonSkin();
        arrowSkin.setColor(-1);
        arrowSkin.setSelectedColor(-1);
        Screen leftArrow = new Screen(arrowSkin, false);
        if (arrowLeftImage == null) {
            arrowLeftImage = ImageLoader.loadImage(arrowLeftPath);
        }
        leftArrow.setId(11);
        leftArrow.setContent(arrowLeftImage);
        leftArrow.setListener(this);
        Screen rightArrow = new Screen(arrowSkin, false);
        if (arrowRightImage == null) {
            arrowRightImage = ImageLoader.loadImage(arrowRightPath);
        }
        rightArrow.setId(12);
        rightArrow.setContent(arrowRightImage);
        rightArrow.setListener(this);
        PanelSkin menuSkin = new PanelSkin();
        menuSkin.setColor(2763306);
        Menu menu = new Menu(menuSkin, group.getContext());
        menu.setId(2);
        menu.setCyclic();
        menu.setListener(this);
        // ids and labels are parallel arrays read by the same index; id 9 has a fixed label
        // instead of a resource string.
        int[] ids = {3, 4, 5, 6, 7, 8, 9, 10};
        String[] labels = new String[]{this.strings.getText(2), this.strings.getText(3), this.strings.getText(4), this.strings.getText(5), this.strings.getText(6), this.strings.getText(7), "PlayOnWay", this.strings.getText(8)};
        for (int index = 0; index < ids.length; index++) {
            // Entry 3 is added only while dirty is true and entry 5 is never added, so with dirty
            // false the menu holds six entries: 4, 6, 7, 8, 9 and 10.
            if ((this.dirty || ids[index] != 3) && ids[index] != 5) {
                Screen entry = new Screen(this.selectedStyle, true);
                entry.setId(ids[index]);
                entry.setContent(labels[index].toUpperCase());
                menu.add(entry);
            }
        }
        group.add(leftArrow);
        group.add(menu);
        group.add(rightArrow);
        // lay the menu out as a single row above the bottom edge, framed by the arrows
        Menu menuView = (Menu) group.findChild(2);
        // firstElement needs a non-empty menu, which holds because entries other than 3 and 5 are
        // always added; that entry's height sets the strip's height.
        Item first = (Item) menuView.getItems().firstElement();
        int itemHeight = first.getSkin().getPreferredBounds(first).height;
        // Example: on a 240 by 320 display with entries 20 high and background padding 10, the
        // group is placed at x 8, y 320-20-8-10 = 282, width 224, height 30.
        group.setBounds(new Rect(margin, ScreenManager.height - itemHeight - margin - this.background.getPreferredBounds(group).height, ScreenManager.width - 2 * margin, itemHeight + this.background.getPreferredBounds(group).height));
        Rect content = this.background.getContentBounds(group);
        int width = arrowLeftImage.getWidth();
        arrowLeftImage.getHeight();
        int contentHeight = content.height;
        // Arrows get six times the image width and three times the content height, taller than the
        // strip, so their y offset is negative: with content height 20 the arrow is 60 high and
        // starts (20-60)/2 = -20 from content.y.
        int arrowWidth = width * 6;
        int arrowHeight = content.height * 3;
        int menuHeight = contentHeight * 3;
        group.findChild(11).setBounds(new Rect(content.x, content.y + (content.height - arrowHeight) / 2, arrowWidth, arrowHeight));
        group.findChild(12).setBounds(new Rect(content.x + content.width - arrowWidth, content.y + (content.height - arrowHeight) / 2, arrowWidth, arrowHeight));
        // The menu fills the width between the arrows, less a margin on each side, and is also
        // three times the content height, centered on the strip the same way.
        menuView.setBounds(new Rect(content.x + margin + arrowWidth, content.y - (menuHeight - content.height) / 2, content.width - 2 * margin - arrowWidth * 2, menuHeight));
        Screen probe = new Screen(null);
        probe.setBounds(new Rect(menuView.getClipBounds()));
        // Each entry gets a cell the size of the menu's content area, and every next cell starts
        // one cell width to the right, so the entries form a single row in which each fills the
        // view.
        Rect cell = new Rect(menuView.getSkin().getContentBounds(probe));
        for (int index = 0; index < menuView.getItems().size(); index++) {
            ((Item) menuView.getItems().elementAt(index)).setBounds(cell);
            cell = new Rect(cell.x + cell.width, cell.y, cell.width, cell.height);
        }
        menuView.refreshHorizontal();
        return group;
    }

    /**
     * Builds options group 101: a cyclic vertical Menu 102 plus left soft key 106, which onEvent
     * handles by saving, and right key 107, which reloads. With sound null only the vibration
     * entry 105 appears.
     */
    private Group buildOptionsMenu() {
        Group group = new Group(this.background, this.display.getRoot().getContext());
        group.setId(101);
        group.setListener(this);
        PanelSkin menuSkin = new PanelSkin();
        menuSkin.setColor(2763306);
        Menu menu = new Menu(menuSkin, group.getContext());
        menu.setId(102);
        menu.setCyclic();
        menu.setListener(this);
        int[] ids = {103, 104, 105};
        String[] labels = new String[]{this.strings.getText(16), this.strings.getText(11), this.strings.getText(17)};
        for (int index = 0; index < ids.length; index++) {
            // The volume entries need sound. The vibration entry is always added, so the list is
            // never empty.
            if (this.sound != null || ids[index] != 103 && ids[index] != 104) {
                Screen entry = new Screen(this.selectedStyle, true);
                entry.setId(ids[index]);
                entry.setContent(labels[index]);
                menu.add(entry);
            }
        }
        group.add(menu);
        group.add(createLeftSoftKey(group, 106, this.strings.getText(9)));
        group.add(createRightSoftKey(group, 107, this.strings.getText(10)));
        Menu menuView = (Menu) group.findChild(102);
        Item first = (Item) menuView.getItems().firstElement();
        int itemHeight = first.getSkin().getPreferredBounds(first).height;
        Item leftKey = group.findChild(106);
        // The height is one row per entry plus the background padding. The group is centered
        // vertically, clamped at the top, then cut to end above the left soft key. Example: three
        // rows of 20 plus padding 10 give 70, so top is (320-70)/2 = 125 on a 320-high display.
        int height = menuView.getItems().size() * itemHeight + this.background.getPreferredBounds(group).height;
        int top = (ScreenManager.height - height) / 2;
        if (top < 0) {
            top = 0;
        }
        // The left key was given its final bounds on creation, so its y is the limit the menu must
        // stay above.
        if (top + height >= leftKey.getBounds().y) {
            height = leftKey.getBounds().y - 1;
        }
        group.setBounds(new Rect(margin, top, ScreenManager.width - 2 * margin, height));
        menuView.setBounds(this.background.getContentBounds(group));
        Screen probe = new Screen(null);
        probe.setBounds(new Rect(menuView.getClipBounds()));
        Rect content = menuView.getSkin().getContentBounds(menuView);
        // Rows are stacked downward one itemHeight apart, each as wide as the menu's content area.
        Rect cell = new Rect(content.x, content.y, content.width, itemHeight);
        for (int index = 0; index < menuView.getItems().size(); index++) {
            ((Item) menuView.getItems().elementAt(index)).setBounds(cell);
            cell = new Rect(cell.x, cell.y + itemHeight, cell.width, cell.height);
        }
        menuView.refresh();
        return group;
    }

    /**
     * Returns one label for each entry of SoundSettings.levels, in the same order, so a label's
     * index is its level's index. Zero uses text 13 and other levels print as percentages, so 50
     * becomes "50%".
     */
    private String[] volumeLabels() {
        String[] labels = new String[SoundSettings.levels.length];
        for (int index = 0; index < labels.length; index++) {
            if (SoundSettings.levels[index] == 0) {
                labels[index] = this.strings.getText(13);
            } else {
                labels[index] = "" + SoundSettings.levels[index] + "%";
            }
        }
        return labels;
    }

    /**
     * Builds picker group 601 around a Menu with the given id (602, 604 or 606 from onEvent). Each
     * label becomes entry 610 plus its index, so a handler gets the index back by subtracting 610.
     * selectedIndex marks the entry highlighted at the start, and an index matching no label
     * leaves the menu's own default.
     */
    private Group buildChoiceMenu(int menuId, String[] labels, int selectedIndex) {
        Group group = new Group(this.background, this.display.getRoot().getContext());
        group.setId(601);
        group.setListener(this);
        PanelSkin menuSkin = new PanelSkin();
        menuSkin.setColor(2763306);
        Menu menu = new Menu(menuSkin, group.getContext());
        menu.setId(menuId);
        menu.setCyclic();
        menu.setListener(this);
        Screen selected = null;
        for (int index = 0; index < labels.length; index++) {
            Screen entry = new Screen(this.selectedStyle, true);
            entry.setId(index + 610);
            entry.setContent(labels[index].toUpperCase());
            menu.add(entry);
            if (index == selectedIndex) {
                selected = entry;
            }
        }
        group.add(menu);
        Menu menuView = (Menu) group.findChild(menuId);
        Item first = (Item) menuView.getItems().firstElement();
        int itemHeight = first.getSkin().getPreferredBounds(first).height;
        int height = menuView.getItems().size() * itemHeight + this.background.getPreferredBounds(group).height;
        int top = (ScreenManager.height - height) / 2;
        if (top < 0) {
            top = 0;
        }
        // Pickers have no soft keys, so the height is cut only to fit inside the display.
        if (top + height >= ScreenManager.height) {
            height = ScreenManager.height - 1;
        }
        group.setBounds(new Rect(margin, top, ScreenManager.width - 2 * margin, height));
        menuView.setBounds(this.background.getContentBounds(group));
        Screen probe = new Screen(null);
        probe.setBounds(new Rect(menuView.getClipBounds()));
        Rect content = menuView.getSkin().getContentBounds(menuView);
        Rect cell = new Rect(content.x, content.y, content.width, itemHeight);
        for (int index = 0; index < menuView.getItems().size(); index++) {
            ((Item) menuView.getItems().elementAt(index)).setBounds(cell);
            cell = new Rect(cell.x, cell.y + itemHeight, cell.width, cell.height);
        }
        menuView.refresh();
        // The initial entry is selected only after the rows are laid out and refreshed; selected
        // stays null when selectedIndex matched no label.
        if (selected != null) {
            menu.select(selected);
        }
        return group;
    }

    /**
     * Builds text page 201: up and down arrows 13 and 14 around a Menu 202 holding the lines that
     * TextRenderer lays out, plus optional soft keys, where an id of -1 leaves that key out. The
     * lines are laid out against a Scroller sized to the pane's clip.
     */
    private Group buildTextScreen(String text, int leftId, Object leftLabel, int rightId, Object rightLabel) {
        Group group = new Group(this.background, this.display.getRoot().getContext());
        group.setId(201);
        group.setListener(this);
        ButtonSkin arrowSkin = new ButtonSkin();
        arrowSkin.setColor(-1);
        arrowSkin.setSelectedColor(-1);
        Screen upArrow = new Screen(arrowSkin, false);
        if (arrowUpImage == null) {
            arrowUpImage = ImageLoader.loadImage(arrowUpPath);
        }
        upArrow.setId(13);
        upArrow.setContent(arrowUpImage);
        upArrow.setListener(this);
        group.add(upArrow);
        Screen downArrow = new Screen(arrowSkin, false);
        if (arrowDownImage == null) {
            arrowDownImage = ImageLoader.loadImage(arrowDownPath);
        }
        downArrow.setId(14);
        downArrow.setContent(arrowDownImage);
        downArrow.setListener(this);
        group.add(downArrow);
        BorderSkin border = new BorderSkin();
        border.setColor(2763306);
        PanelSkin paneSkin = new PanelSkin();
        paneSkin.setColor(2763306);
        Menu textPane = new Menu(paneSkin, group.getContext());
        textPane.setId(202);
        textPane.setListener(this);
        // Keeps the id of the last key added so its height can be reserved below the page; the
        // null check gives 0 when no key is found under that id.
        int softKeyId = -1;
        group.add(textPane);
        if (leftId != -1) {
            group.add(createLeftSoftKey(group, leftId, leftLabel));
            softKeyId = leftId;
        }
        if (rightId != -1) {
            group.add(createRightSoftKey(group, rightId, rightLabel));
            softKeyId = rightId;
        }
        Item softKey = group.findChild(softKeyId);
        int softKeyHeight = softKey == null ? 0 : softKey.getBounds().height;
        // The page fills the display inside the margins, less the soft key's height at the bottom.
        group.setBounds(new Rect(margin, margin, ScreenManager.width - 2 * margin, ScreenManager.height - 2 * margin - softKeyHeight));
        Rect content = group.getSkin().getContentBounds(group);
        int width = arrowUpImage.getWidth();
        int height = arrowDownImage.getHeight();
        // Both arrows start at the horizontal middle of the content, one at the top and one at the
        // bottom, and the text pane fills the height between them.
        group.findChild(13).setBounds(new Rect(content.x + content.width / 2, content.y, width, height));
        group.findChild(14).setBounds(new Rect(content.x + content.width / 2, content.y + content.height - height, width, height));
        group.findChild(202).setBounds(new Rect(content.x, content.y + height, content.width, content.height - height * 2));
        Scroller viewport = new Scroller(paneSkin, group.getContext());
        viewport.setBounds(new Rect(textPane.getClipBounds()));
        TextSkin textSkin = new TextSkin();
        textSkin.setColor(2763306);
        textSkin.setFont(GameController.menuText);
        TextRenderer renderer = new TextRenderer();
        renderer.setLineSpacing(10);
        renderer.registerStyle("r1", textSkin);
        // The returned lines are items already placed in the viewport's content area; the loop
        // adds each one to the pane and tracks the furthest right and bottom edges reached.
        Vector lines = renderer.layout(text, paneSkin.getContentBounds(viewport));
        int maxRight = 0;
        int maxBottom = 0;
        Enumeration enumeration = lines.elements();
        while (enumeration.hasMoreElements()) {
            Item line = (Item) enumeration.nextElement();
            if (line.getBounds().right() > maxRight) {
                maxRight = line.getBounds().right();
            }
            if (line.getBounds().bottom() > maxBottom) {
                maxBottom = line.getBounds().bottom();
            }
            textPane.add(line);
        }
        textPane.refresh();
        // Spare space is the part of the viewport's content the text leaves unused. For example,
        // content 200 wide with text ending 150 past its left edge leaves 50; a negative value in
        // either direction keeps the full-size page.
        int spareWidth = paneSkin.getContentBounds(viewport).width - (maxRight - paneSkin.getContentBounds(viewport).x);
        int spareHeight = paneSkin.getContentBounds(viewport).height - (maxBottom - paneSkin.getContentBounds(viewport).y);
        // shrink the screen around text that fits without scrolling
        if (spareWidth >= 0 && spareHeight >= 0) {
            Rect bounds = group.getBounds();
            // Half of each spare amount moves the origin inward and the full amount shrinks the
            // size, so the group stays centered where it was: spare width 50 moves x by 25 and
            // narrows it by 50.
            group.setBounds(new Rect(bounds.x + spareWidth / 2, bounds.y + spareHeight / 2, bounds.width - spareWidth, bounds.height - spareHeight));
            Menu pane = (Menu) group.findChild(202);
            pane.setBounds(group.getSkin().getContentBounds(group));
            // The pane is first set to the smaller group's content area. Its scroll and its clip
            // and bounds origins are then shifted by the same halves, because the lines were laid
            // out for the larger area.
            pane.scrollBy(spareWidth / 2, spareHeight / 2);
            pane.getClipBounds().x -= spareWidth / 2;
            pane.getClipBounds().y -= spareHeight / 2;
            pane.getBounds().x -= spareWidth / 2;
            pane.getBounds().y -= spareHeight / 2;
        }
        return group;
    }

    /**
     * Builds name-entry group 701 for a finished game: title 702, input field 703 whose action
     * opens the virtual keyboard in onEvent, and right soft key 704, which submits. The score is
     * stored as the group's Integer user data and read back when 704 fires or the keyboard is
     * confirmed.
     */
    public final Group buildNameEntry(int score) {
        Group group = new Group(this.background, this.display.getRoot().getContext());
        group.setId(701);
        group.setListener(this);
        group.setUserData(new Integer(score));
        Screen title = new Screen(this.selectedStyle, false);
        title.setId(702);
        title.setContent(this.strings.getText(28));
        LabelStyle inputStyle = new LabelStyle(Font.getDefaultFont());
        inputStyle.setColor(2763306);
        inputStyle.setFocusColor(2763306);
        inputStyle.setBorderColor(16777215);
        inputStyle.setBorderWidth(1);
        inputStyle.setTextColor(16777215);
        inputStyle.setPadding(5);
        InputField input = new InputField(inputStyle, (short) 0, 10);
        input.setId(703);
        input.setListener(this);
        input.setActionListener(this);
        group.add(title);
        group.add(input);
        group.add(createRightSoftKey(group, 704, this.strings.getText(27)));
        group.setBounds(new Rect(0, 0, ScreenManager.width, ScreenManager.height));
        Rect content = group.getSkin().getContentBounds(group);
        int top = content.y;
        Item label = group.findChild(702);
        int lineHeight = ((TextSkin) label.getSkin()).getFont().getHeight();
        label.setBounds(new Rect(content.x, top, content.width, lineHeight));
        // The field starts two title line heights below the top, leaving one blank line between
        // them: with a 16-pixel font it starts at content.y + 32.
        int inputTop = top + (lineHeight << 1);
        InputField field = (InputField) group.findChild(703);
        int height = ((LabelStyle) field.getSkin()).getFont().getHeight();
        field.setBounds(new Rect(content.x, inputTop, content.width, height));
        // size the screen to its content and center it vertically
        group.getBounds().height = group.getSkin().getPreferredBounds(group).height + label.getBounds().height + field.getBounds().height + lineHeight * 2;
        group.getBounds().y = (ScreenManager.height - group.getBounds().height) / 2;
        // The title and field were placed as if the group sat at y 0, so the centered group's y is
        // added to both. Example: a group 100 high on a 320 display gets y 110, and both children
        // move down by 110.
        label.getBounds().y += group.getBounds().y;
        field.getBounds().y += group.getBounds().y;
        // Each new name-entry screen starts with an empty field.
        input.setText("");
        return group;
    }

    /**
     * High-score panel (id 501) over the score tables, opened at the given page. The back key
     * 203 is created first so its height can be reserved below the panel.
     */
    private Group buildHighScores(int page) {
        // These keyboard sprites are shared with the keyboard built in onEvent case 703, and
        // whichever code runs first creates them.
        if (vkButtonSkinSprite == null) {
            vkButtonSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(vkButtonSkinPath), 3, 1);
        }
        if (vkInputSkinSprite == null) {
            vkInputSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(vkInputSkinPath), 3, 1);
        }
        ButtonSkin keySkin = new ButtonSkin();
        keySkin.setSprite(vkButtonSkinSprite);
        keySkin.setFont(Font.getDefaultFont());
        keySkin.setTextColor(16777215);
        FontSkin inputSkin = new FontSkin(Font.getDefaultFont());
        inputSkin.setSprite(vkInputSkinSprite);
        inputSkin.setPadding(5);
        BoxSkin keyboardSkin = new BoxSkin();
        keyboardSkin.setButtonSkin(keySkin);
        keyboardSkin.setInputSkin(inputSkin);
        EmptyStyle emptyStyle = new EmptyStyle();
        // The option list and the OptionPanel built from it are wired to the MenuPanel only at the
        // end, because the panel is built after them and needs them in its style.
        OptionSet optionSet = new OptionSet();
        ((OptionList) optionSet.getOptionList()).setColor(2763306);
        ((OptionList) optionSet.getOptionList()).setLabels(new String[]{this.strings.getText(29), this.strings.getText(30)});
        ((ButtonSkin) optionSet.getLeftButtonSkin()).setColor(2763306);
        ((ButtonSkin) optionSet.getRightButtonSkin()).setColor(2763306);
        OptionPanel optionPanel = new OptionPanel(optionSet, this.display.getRoot().getContext());
        FrameStyle frameStyle = new FrameStyle();
        // The frame copies the background's color and sprite, so the panel's frames match the
        // other menu screens.
        frameStyle.setColor(this.background.getColor());
        frameStyle.setSprite(this.background.getSprite());
        if (dbSkin2Sprite == null) {
            dbSkin2Sprite = ImageLoader.createSprite(ImageLoader.loadImage(dbSkin2Path), 3, 1);
        }
        ButtonSkin tabSkin = new ButtonSkin();
        tabSkin.setFont(Font.getDefaultFont());
        tabSkin.setSprite(dbSkin2Sprite);
        tabSkin.setSelectedSprite(dbSkin2Sprite);
        tabSkin.setTextColor(8684676);
        tabSkin.setSelectedTextColor(16777215);
        MenuFont style = new MenuFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        ButtonSkin buttonSkin = new ButtonSkin();
        buttonSkin.setFont(Font.getDefaultFont());
        buttonSkin.setSprite(dbSkinSprite);
        buttonSkin.setSelectedSprite(dbSkinSprite);
        buttonSkin.setTextColor(16777215);
        buttonSkin.setSelectedTextColor(16777215);
        style.setBackgroundColor(2763306);
        style.setRowColor(2763306);
        style.setHeaderTextColor(16777215);
        style.setHighlightColor(8684676);
        style.setTextColor(16777215);
        style.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        style.setPanelSkin(this.background);
        style.setButtonSkin(buttonSkin);
        style.setFrameStyle(frameStyle);
        style.setTabSkin(tabSkin);
        style.setKeyboardSkin(keyboardSkin);
        style.setInputSkin(inputSkin);
        style.setEmptyStyle(emptyStyle);
        style.setOptionPanel(optionPanel);
        MenuPanel menuPanel = new MenuPanel(this.midlet, style, this.display.getRoot().getContext());
        Item backKey = createLeftSoftKey(menuPanel, 203, this.strings.getText(9));
        // Example: a back key 20 high on a 240 by 320 display gives panel bounds 8, 8, 224, 284.
        Rect bounds = new Rect(margin, margin, ScreenManager.width - 2 * margin, ScreenManager.height - 2 * margin - backKey.getBounds().height);
        menuPanel.setId(501);
        menuPanel.setBounds(bounds);
        menuPanel.setListener(this);
        // Passes on whatever setScoreTables last stored, so the tables must be set before the high
        // scores are opened.
        menuPanel.setTables(this.scoreTables);
        menuPanel.setPage(page);
        optionPanel.setMenuPanel(menuPanel);
        ((OptionList) optionSet.getOptionList()).setMenuPanel(menuPanel);
        return menuPanel;
    }

    /**
     * Makes a selectable key in the normal skin, sized to its preferred bounds and placed at the
     * bottom-left corner one pixel above the bottom edge, and registers it as the parent's left
     * soft key; callers still add it as a child themselves. Because its bounds are final on
     * creation, builders can read its y and height for their own layout.
     */
    private Screen createLeftSoftKey(Group parent, int id, Object label) {
        Screen key = new Screen(this.normalStyle, false);
        key.setId(id);
        key.setSelectable(true);
        key.setListener(this);
        key.setContent(label);
        Rect size = this.normalStyle.getPreferredBounds(key);
        key.setBounds(new Rect(0, ScreenManager.height - size.height - 1, size.width, size.height));
        parent.setLeftSoftKey(key);
        return key;
    }

    /**
     * Works like createLeftSoftKey but anchors the key at the bottom-right corner, x being the
     * display width minus the key's preferred width.
     */
    private Screen createRightSoftKey(Group parent, int id, Object label) {
        Screen key = new Screen(this.normalStyle, false);
        key.setId(id);
        key.setSelectable(true);
        key.setListener(this);
        key.setContent(label);
        Rect size = this.normalStyle.getPreferredBounds(key);
        key.setBounds(new Rect(ScreenManager.width - size.width, ScreenManager.height - size.height - 1, size.width, size.height));
        parent.setRightSoftKey(key);
        return key;
    }

    /**
     * Runs four switch statements on the source id one after another. Each id appears in only one
     * of them, so each event reaches at most one case. Most cases act only on event type 0, and
     * cases that change screens build a new group each time rather than reusing one.
     */
    public final void onEvent(Event event) {
        switch (event.getSource().getId()) {
            case 2:
                if (event.getType() == 0) {
                    ListView menu = (Menu) event.getSource();
                    // Entry 3 clears the current screen's action listener before popping it, then
                    // reports action 1 to the owner.
                    if (menu.getSelected().getId() == 3) {
                        this.display.getCurrentScreen().setActionListener(null);
                        this.display.pop();
                        this.owner.onMenuAction(1);
                        break;
                    }
                    if (menu.getSelected().getId() == 4) {
                        // Entry 4 builds two-choice dialog 801: menu 802 with entries 805 and 806,
                        // back key 803 and confirm key 804, laid out the same way as
                        // buildOptionsMenu.
                        GameController controller = WorldFlags.game;
                        Group dialog = new Group(this.background, this.display.getRoot().getContext());
                        dialog.setId(801);
                        dialog.setListener(this);
                        PanelSkin choiceSkin = new PanelSkin();
                        choiceSkin.setColor(2763306);
                        Menu choices = new Menu(choiceSkin, dialog.getContext());
                        choices.setId(802);
                        choices.setCyclic();
                        choices.setListener(this);
                        int[] ids = {805, 806};
                        String[] labels = {this.strings.getText(29), this.strings.getText(30)};
                        for (int index = 0; index < ids.length; index++) {
                            Screen entry = new Screen(this.selectedStyle, true);
                            entry.setId(ids[index]);
                            entry.setContent(labels[index].toUpperCase());
                            choices.add(entry);
                        }
                        dialog.add(choices);
                        dialog.add(createLeftSoftKey(dialog, 803, this.strings.getText(9)));
                        dialog.add(createRightSoftKey(dialog, 804, this.strings.getText(27)));
                        Menu choiceView = (Menu) dialog.findChild(802);
                        Item first = (Item) choiceView.getItems().firstElement();
                        int itemHeight = first.getSkin().getPreferredBounds(first).height;
                        Item backKey = dialog.findChild(803);
                        int height = choiceView.getItems().size() * itemHeight + this.background.getPreferredBounds(dialog).height;
                        int top = (ScreenManager.height - height) / 2;
                        if (top < 0) {
                            top = 0;
                        }
                        if (top + height >= backKey.getBounds().y) {
                            height = backKey.getBounds().y - 1;
                        }
                        dialog.setBounds(new Rect(margin, top, ScreenManager.width - 2 * margin, height));
                        choiceView.setBounds(this.background.getContentBounds(dialog));
                        Screen probe = new Screen(null);
                        probe.setBounds(new Rect(choiceView.getClipBounds()));
                        Rect content = choiceView.getSkin().getContentBounds(choiceView);
                        Rect cell = new Rect(content.x, content.y, content.width, itemHeight);
                        for (int index = 0; index < choiceView.getItems().size(); index++) {
                            ((Item) choiceView.getItems().elementAt(index)).setBounds(cell);
                            cell = new Rect(cell.x, cell.y + itemHeight, cell.width, cell.height);
                        }
                        choiceView.refresh();
                        controller.showScreen(dialog);
                        break;
                    }
                    // Entry 6 opens the options and entry 8 the high scores at page 0. Entries 7
                    // and 9 open text pages with only back key 203, and entry 10 opens a page with
                    // keys 303 and 304.
                    if (menu.getSelected().getId() == 6) {
                        WorldFlags.game.showScreen(buildOptionsMenu());
                        break;
                    }
                    if (menu.getSelected().getId() == 8) {
                        WorldFlags.game.showScreen(buildHighScores(0));
                        break;
                    }
                    if (menu.getSelected().getId() == 7) {
                        WorldFlags.game.showScreen(buildTextScreen(this.strings.getText(31), 203, this.strings.getText(9), -1, null));
                        break;
                    }
                    if (menu.getSelected().getId() == 9) {
                        WorldFlags.game.showScreen(buildTextScreen(this.strings.getText(18), 203, this.strings.getText(9), -1, null));
                        break;
                    }
                    if (menu.getSelected().getId() == 10) {
                        WorldFlags.game.showScreen(buildTextScreen(this.strings.getText(15), 303, this.strings.getText(19), 304, this.strings.getText(20)));
                    }
                }
                break;
            // The arrows reach the menu as sibling id 2 through their parent, so they work only
            // inside the main-menu group.
            case 11:
                if (event.getType() == 0) {
                    ((Menu) event.getSource().getParent().findChild(2)).selectPrevious();
                }
                break;
            case 12:
                if (event.getType() == 0) {
                    ((Menu) event.getSource().getParent().findChild(2)).selectNext();
                }
                break;
            default:
                break;
        }
        switch (event.getSource().getId()) {
            case 102:
                if (event.getType() == 0) {
                    ListView menu = (Menu) event.getSource();
                    int menuId;
                    String[] labels;
                    int selectedIndex;
                    // Each options entry opens a picker with the current value highlighted. The
                    // music and effect volumes are looked up in SoundSettings.levels; vibration
                    // maps disabled to index 0 and enabled to 1, the order of texts 13 and 12.
                    if (menu.getSelected().getId() == 103) {
                        menuId = 602;
                        labels = volumeLabels();
                        selectedIndex = ArrayUtils.indexOf(SoundSettings.levels, this.sound.getMusicVolume());
                    } else if (menu.getSelected().getId() == 104) {
                        menuId = 604;
                        labels = volumeLabels();
                        selectedIndex = ArrayUtils.indexOf(SoundSettings.levels, this.sound.getSfxVolume());
                    } else {
                        // Any other selected id leaves this switch without opening a picker.
                        if (menu.getSelected().getId() != 105) {
                            break;
                        }
                        menuId = 606;
                        labels = new String[]{this.strings.getText(13), this.strings.getText(12)};
                        selectedIndex = VibratorSettings.isEnabled() ? 1 : 0;
                    }
                    WorldFlags.game.showScreen(buildChoiceMenu(menuId, labels, selectedIndex));
                }
                break;
            case 106:
                if (event.getType() == 0) {
                    // Saving happens only when sound settings exist. vibrator must be set whenever
                    // sound is, because both stores are saved together. Non-zero levels are kept
                    // as the ones the sound query restores.
                    if (this.sound != null) {
                        if (this.sound.getMusicVolume() != 0) {
                            this.sound.setSavedMusic(this.sound.getMusicVolume());
                        }
                        if (this.sound.getSfxVolume() != 0) {
                            this.sound.setSavedSfx(this.sound.getSfxVolume());
                        }
                        boolean musicOn = this.sound.getMusicVolume() > 0;
                        this.sound.getStorage().save();
                        this.vibrator.getStorage().save();
                        if (!musicOn) {
                            this.sound.playMusic(0, -1);
                        } else {
                            this.sound.setMusicVolume(this.sound.getMusicVolume());
                        }
                    }
                    // Both option keys end on a new main menu, whether or not sound is set.
                    WorldFlags.game.showScreen(buildMainMenu());
                }
                break;
            case 107:
                if (event.getType() == 0) {
                    // Reloads both stores, dropping the changes. As in case 106, vibrator must be set
                    // whenever sound is.
                    if (this.sound != null) {
                        this.sound.getStorage().load();
                        this.vibrator.getStorage().load();
                    }
                    WorldFlags.game.showScreen(buildMainMenu());
                }
                break;
            // Type 13 events apply the highlighted level at once; type 0 leaves the picker. The
            // item id minus 610 is the index into SoundSettings.levels, matching the ids set in
            // buildChoiceMenu and the order from volumeLabels. sound is non-null here because the
            // music entry is only offered when sound is set.
            case 602:
                if (event.getType() == 13) {
                    ListView menu = (Menu) event.getSource();
                    // Comparing the state before and after the change means the player stops only
                    // on a change to zero and music starts only on a change from zero: 50 to 0
                    // stops it, 0 to 25 starts it, 25 to 50 does neither.
                    boolean musicWasOn = this.sound.getMusicVolume() > 0;
                    this.sound.setMusicVolume(SoundSettings.levels[menu.getSelected().getId() - 610]);
                    if (musicWasOn && this.sound.getMusicVolume() == 0) {
                        SoundSettings.getPlayer().stop();
                    }
                    if (!musicWasOn && this.sound.getMusicVolume() > 0) {
                        this.sound.playMusic(0, -1);
                    }
                    break;
                }
                if (event.getType() == 0) {
                    WorldFlags.game.showScreen(buildOptionsMenu());
                }
                break;
            case 604:
                if (event.getType() == 13) {
                    ListView menu = (Menu) event.getSource();
                    // Audio that may be playing is stopped before the new effect level is set, and
                    // a nonzero level then plays sound 2 as a sample.
                    if (this.sound.getMusicVolume() > 0 || this.sound.getSfxVolume() > 0) {
                        SoundSettings.getPlayer().stop();
                    }
                    this.sound.setSfxVolume(SoundSettings.levels[menu.getSelected().getId() - 610]);
                    if (this.sound.getSfxVolume() > 0) {
                        this.sound.playSound(2, 1);
                    }
                    break;
                }
                if (event.getType() == 0) {
                    // Leaving the effects picker restarts music when its volume is nonzero, since
                    // the samples stopped the player.
                    if (this.sound.getMusicVolume() > 0) {
                        this.sound.playMusic(0, -1);
                    }
                    WorldFlags.game.showScreen(buildOptionsMenu());
                }
                break;
            case 606:
                if (event.getType() == 13) {
                    // Entry 610 is the first label, text 13, the disabled choice. Highlighting any
                    // other entry vibrates for 100 as a preview, and confirming enables vibration
                    // exactly when the pick is not 610.
                    if (((Menu) event.getSource()).getSelected().getId() != 610) {
                        VibratorSettings.vibrate2(100);
                    }
                    break;
                }
                if (event.getType() == 0) {
                    VibratorSettings.setEnabled(((Menu) event.getSource()).getSelected().getId() != 610);
                    WorldFlags.game.showScreen(buildOptionsMenu());
                }
                break;
            default:
                break;
        }
        switch (event.getSource().getId()) {
            case 804:
                if (event.getType() == 0) {
                    // The source here is the soft key, so the dialog's menu 802 is fetched from
                    // the current screen. Entry 805 is reported as action 2 and 806 as action 3.
                    ListView choices = (Menu) this.display.getCurrentScreen().findChild(802);
                    if (choices.getSelected().getId() == 805) {
                        this.owner.onMenuAction(2);
                        break;
                    }
                    if (choices.getSelected().getId() == 806) {
                        this.owner.onMenuAction(3);
                    }
                }
                break;
            default:
                break;
        }
        switch (event.getSource().getId()) {
            case 203:
            case 304:
            case 501:
            case 803:
                // Back keys 203 and 803, text-page key 304 and the high-score panel 501 all lead
                // to a new main menu.
                if (event.getType() == 0) {
                    WorldFlags.game.showScreen(buildMainMenu());
                    return;
                }
                break;
            case 303:
                if (event.getType() == 0) {
                    // Key 303 closes the screen the same way main-menu entry 3 does, but reports
                    // action 4.
                    this.display.getCurrentScreen().setActionListener(null);
                    this.display.pop();
                    this.owner.onMenuAction(4);
                    return;
                }
                break;
            case 703:
                if (event.getType() == 0) {
                    // Opens VirtualKeyboard 901 with the id of the field's screen stored as user
                    // data, starting from the field's current text. The keyboard is pushed over
                    // that screen rather than replacing it, so the name-entry group stays on the
                    // stack.
                    int screenId = ((InputField) event.getSource()).getParent().getId();
                    if (vkButtonSkinSprite == null) {
                        vkButtonSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(vkButtonSkinPath), 3, 1);
                    }
                    if (vkInputSkinSprite == null) {
                        vkInputSkinSprite = ImageLoader.createSprite(ImageLoader.loadImage(vkInputSkinPath), 3, 1);
                    }
                    ButtonSkin keySkin = new ButtonSkin();
                    keySkin.setSprite(vkButtonSkinSprite);
                    keySkin.setFont(Font.getDefaultFont());
                    keySkin.setTextColor(16777215);
                    FontSkin inputSkin = new FontSkin(Font.getDefaultFont());
                    inputSkin.setSprite(vkInputSkinSprite);
                    inputSkin.setPadding(5);
                    BoxSkin keyboardSkin = new BoxSkin();
                    keyboardSkin.setButtonSkin(keySkin);
                    keyboardSkin.setInputSkin(inputSkin);
                    VirtualKeyboard keyboard = new VirtualKeyboard(keyboardSkin, this.display.getRoot().getContext(), 10, (short) 0);
                    keyboard.setId(901);
                    keyboard.setUserData(new Integer(screenId));
                    keyboard.setListener(this);
                    keyboard.setText(((InputField) event.getSource()).getText());
                    this.display.push(keyboard);
                    return;
                }
                break;
            case 901:
                if (event.getType() == 0) {
                    ((InputField) this.display.findScreen(((Integer) event.getSource().getUserData()).intValue()).findChild(703)).setText(((VirtualKeyboard) event.getSource()).getText());
                    this.display.pop();
                }
                // falls through to the 704 handling
            case 704:
                // The score is the Integer user data that buildNameEntry put on the group, which is
                // the current screen for key 704 and again once the keyboard is popped. scoreTables
                // must be set and hold at least one entry, since every submitted score goes into
                // scoreTables[0].
                if (event.getType() == 0) {
                    // Example: for a group built with score 1200 this reads 1200, and the field
                    // text is added to the first table with it. Action 5 goes to the owner before
                    // the high scores replace the screen.
                    Scroller screen = this.display.getCurrentScreen();
                    int score = ((Integer) screen.getUserData()).intValue();
                    // The field text is passed on unchanged, so a name left empty is submitted
                    // empty.
                    this.scoreTables[0].addScore(((InputField) screen.findChild(703)).getText(), score);
                    this.owner.onMenuAction(5);
                    WorldFlags.game.showScreen(buildHighScores(0));
                }
                break;
            default:
                break;
        }
    }
}
