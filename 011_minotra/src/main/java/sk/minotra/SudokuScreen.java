/*
 * Runs the game's user interface on a Java ME canvas. It builds every screen as widgets with fixed
 * numeric ids, receives all of their events in handleEvent and draws them in paintItem. A
 * full-screen start button steps through the first prompt, the splash and loading before the main
 * menu opens. Menu choices push panel layers, and the board screen passes key events to the shared
 * game state and redraws from it. Shared state includes the bitmap font, which must exist before
 * any menu is built; cellStates, which updateCellStates fills and drawBoard and hasConflicts read;
 * and pauseStart, which keeps menu time out of the play clock.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.net.task.MenuScreen;
import sk.minotra.net.task.painter.ListPainter;
import sk.minotra.ui.Button;
import sk.minotra.ui.EditField;
import sk.minotra.ui.GameScreen;
import sk.minotra.ui.Group;
import sk.minotra.ui.Layer2;
import sk.minotra.ui.Menu;
import sk.minotra.ui.OptionItem;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Renderer;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.Widget;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.Listener;
import sk.minotra.ui.painter.ArrowPainter;
import sk.minotra.ui.painter.BackgroundRenderer;
import sk.minotra.ui.painter.FieldPainter;
import sk.minotra.b.label.LabelPainter;
import sk.minotra.ui.text.WordWrapper;

/**
 * Acts as listener and renderer for every widget the game creates. Each screen is a layer built
 * with fixed numeric ids, and handleEvent routes on the source id alone. An id reused across
 * layers (202, 214, 215, 601, 602) must either be handled the same everywhere or be told apart
 * through the parent layer's id, as the scroll-arrow cases do.
 */
public final class SudokuScreen
        implements Listener, Renderer
{

    /**
     * Device font, used only for EditField text and for the height of its cursor line; everything
     * else is drawn with the bitmap font in bitmapFont.
     */
    private static Font font;
    /**
     * Bitmap font for titles, menu items, labels and soft-key captions. Within this class it is
     * assigned only in handleEvent, when the root group (id 0) receives a type-7 event while its
     * button is tagged -2 or -1 and the shown conditions hold. Every menu builder and paintItem
     * measure text through it, so none of them may run before that assignment.
     */
    private static BitmapText bitmapFont;

    // characters of the bitmap font, their offsets in the font image and their widths
    private static short[] charMap = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 120, 58, 46, 44, 32, 65, 66, 67, 68, 69, 70, 71,
            72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 193, 201, 205, 211, 218, 221,
            268, 270, 282, 327, 344, 352, 356, 364, 381, 196, 214, 220, 223, 191, 0, 212, 194, 192, 217, 206, 199, 47,
            317, 45, 63, 161, 0, 0, 0, 0, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
            113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 225, 233, 237, 243, 250, 253, 269, 271, 283, 328, 345,
            353, 357, 365, 382, 228, 246, 252, 0, 0, 0, 244, 226, 224, 249, 238, 231, 0, 318, 0, 0, 0, 0, 0, 0, 0, 37,
            33, 40, 41};
    /**
     * Passed with charMap and charWidths to the BitmapText constructor at both places in
     * handleEvent where the font is built; this class never reads its values directly.
     */
    private static short[] charOffsets = {0, 11, 16, 27, 37, 50, 61, 70, 78, 88, 98, 108, 111, 114, 0, 118, 130, 142, 152, 164,
            176, 187, 199, 213, 217, 229, 243, 253, 270, 282, 295, 305, 317, 329, 340, 351, 364, 378, 394, 407, 420,
            434, 446, 458, 465, 478, 490, 503, 513, 525, 537, 550, 563, 574, 586, 599, 612, 625, 638, 651, 661, 671,
            678, 692, 704, 716, 729, 737, 747, 755, 766, 775, 785, 790, 803, 814, 826, 118, 130, 142, 152, 164, 176,
            187, 199, 213, 217, 229, 243, 253, 270, 282, 295, 305, 317, 329, 340, 351, 364, 378, 394, 407, 420, 434,
            446, 458, 465, 478, 490, 503, 513, 525, 537, 550, 563, 574, 586, 599, 612, 625, 638, 651, 661, 671, 678,
            692, 704, 716, 729, 737, 747, 755, 766, 775, 785, 790, 803, 814, 826, 838, 847, 851, 858};
    /**
     * Third table handed to BitmapText together with charMap and charOffsets; like them it is read
     * only by that constructor, never by code in this class.
     */
    private static byte[] charWidths = {11, 4, 11, 10, 13, 11, 9, 8, 10, 10, 10, 3, 3, 4, 5, 12, 12, 10, 12, 12, 11, 12, 14, 4,
            12, 14, 10, 17, 12, 13, 10, 12, 12, 11, 11, 13, 14, 16, 13, 13, 14, 12, 12, 7, 13, 12, 13, 10, 12, 12, 13,
            13, 11, 12, 13, 13, 13, 13, 13, 10, 10, 7, 14, 12, 12, 13, 8, 10, 8, 11, 9, 10, 5, 13, 11, 12, 12, 12, 12,
            10, 12, 12, 11, 12, 14, 4, 12, 14, 10, 17, 12, 13, 10, 12, 12, 11, 11, 13, 14, 16, 13, 13, 14, 12, 12, 7,
            13, 12, 13, 10, 12, 12, 13, 13, 11, 12, 13, 13, 13, 13, 13, 10, 10, 7, 14, 12, 12, 13, 8, 10, 8, 11, 9, 10,
            5, 13, 11, 12, 12, 9, 4, 7, 7};

    /**
     * Canvas that owns the root group, the layer stack and the back buffer. Every builder takes
     * its Graphics from the root group and pushes layers onto it, so it must exist before any
     * screen is shown; the constructor creates it.
     */
    private GameScreen display = null;
    /**
     * Horizontal margin subtracted from every panel width: one twentieth of the screen width. On a
     * 240 px wide screen it is 12, which leaves 228 px panels with 6 px on each side.
     */
    private static final int gap = GameScreen.screenWidth / 20;
    /**
     * Vertical room kept free for panels: any panel whose computed height exceeds screenHeight
     * minus this value is cut to that limit. A 320 px tall screen gives 32, so no panel is taller
     * than 288 px.
     */
    private static final int bottomMargin = GameScreen.screenHeight / 10;
    /**
     * 0 for normal digit entry and 1 for clear mode, toggled by a type-8 event on the board group.
     * It also picks the frame of the cursor sprite in drawCursor, and the 704 icon in paintItem
     * uses the opposite frame, so the two always differ.
     */
    private int clearMode;
    /**
     * Counts ticks of the waiting message from 0 to 3 and then wraps. The dots change only when it
     * is 0, which is once every four ticks.
     */
    private int animFrame = 0;
    /**
     * One display state per board cell, stored row by row at index y * 9 + x. The values are 0
     * plain, 1 fixed, 2 a free cell on the cursor's row or column, 3 a fixed cell there, 4 a free
     * cell in conflict and 5 a fixed cell in conflict. It is static and is read by drawBoard,
     * hasConflicts and the conflict feedback after a key press. It must therefore be recomputed
     * after every change to the cells or to the cursor.
     */
    private static int cellStates[] = new int[81];
    /**
     * Number of extra popLayer calls still owed after the 1205 layer's type-10 event; one is
     * paid per tick at the end of handleEvent.
     */
    private int pendingCount = 0;
    /**
     * Top layer recorded when a pending popLayer was last issued; the next one is issued only
     * once the top layer differs from it.
     */
    private Layer2 lastScreen = null;
    /**
     * Cursor animation switch. It is set from the 1613 option layer and shown in the options menu
     * label.
     */
    public static boolean animating;
    /**
     * Bounce phase of the board cursor sprite, advanced through rotate on each drawCursor call
     * while animating is set.
     */
    private int cursorOffset;
    /**
     * Time at which the current pause began, or 0 while no pause is open. startTimer sets it only
     * when it is 0. stopTimer adds the paused span to the game's start time and then sets it back
     * to 0.
     */
    private long pauseStart;
    /**
     * One panel renderer shared by all Layer2 panels. Besides drawing them, it supplies getArea,
     * the inner rectangle into which menus and labels are laid out.
     */
    private BorderedPanelRenderer panelRenderer;

    /**
     * Sets the defaults first: animation on, no cursor bounce and no open pause. Then it prepares
     * the device font, creates the canvas and starts the first image load.
     */
    public SudokuScreen()
    {
        animating = true;
        cursorOffset = 0;
        pauseStart = 0L;

        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Medium plain system font. paintItem sets it on every call, and its height sizes the
        // EditField cursor line.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // The canvas is created with this instance, which is also the Listener and Renderer of
        // every widget built here.
        display = new GameScreen(this);

        // Starts the first image load. Later stages call startLoading with other arguments and
        // poll the GameImages flags on each tick until the images they need are present.
        Sudoku.images.startLoading(2, 0);

        panelRenderer = new BorderedPanelRenderer();

    }

    /**
     * Hands out the GameScreen canvas so that the caller can show it.
     */
    public final Displayable getDisplayable()
    {
        return this.display;
    }

    /**
     * Replaces the root group with one full-screen button (id 1). Its Integer tag drives both
     * painting and the tap sequence in handleEvent: 2 opens the main menu on the next tap, and
     * -2 paints the initial text prompt. The menu music starts only in the initial case.
     */
    public final void showMenu(boolean initial)
    {
        // A new root group replaces the current one, so whatever screen was the root before is no
        // longer shown from it.
        final Group main = display.createRootGroup(this);
        main.setId(0);
        main.setStateListener(this);
        main.setListener(this);

        // full-screen button that receives the key events
        final Button button = new Button(this, true);
        button.setId(1);
        button.setBounds(new Rect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight));
        if (initial)
        {
            button.setTag(new Integer(2));
        }
        else
        {
            button.setTag(new Integer(-2));
        }
        button.setListener(this);

        main.add(button);
        display.setRootGroup(main);
        if (initial)
        {
            // Only the initial call plays the menu music; showMenu(false) leaves the sound as it
            // is.
            Sudoku.sessionManager.playMenuMusic();
        }
    }

    /**
     * Shows the board itself: root group 701 holding the board (702), the blinking cursor sprite
     * (704) and the continue image (703) in the bottom-right corner. clearMode is reset so the board
     * starts outside the clear-only mode. Cell states are recomputed so that the first paint
     * matches the current cursor.
     */
    private void showBoard()
    {

        clearMode = 0;
        updateCellStates();
        int buttonWidth, buttonHeight;

        // The board becomes a new root group rather than a layer, so it replaces the start-screen
        // root built by showMenu.
        final Group main = display.createRootGroup(this);

        main.setId(701);
        main.setListener(this);
        main.setStateListener(this);

        // The board button spans the whole screen. Its paint case 702 draws the grid, the cursor
        // and the clock, while its group 701 receives the key events that handleGameEvent
        // processes.
        final Button board = new Button(this, false);

        board.setId(702);
        board.setBounds(
                new Rect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight));

        // The continue button is sized from the same image that its paint case 703 draws, so the
        // bottom-right corner holds exactly that image.
        buttonWidth = GameImages.backgrounds[5].getWidth();
        buttonHeight = GameImages.backgrounds[5].getHeight();

        final Button continueButton = new Button(this, false);
        continueButton.setId(703);
        continueButton.setBounds(new Rect(GameScreen.screenWidth - buttonWidth,
                GameScreen.screenHeight - buttonHeight,
                buttonWidth,
                buttonHeight));


        final Button cursor = new Button(this, false);
        cursor.setId(704);
        // Fixed position on the board background. Case 704 in paintItem draws sprite 2 there, with
        // a frame chosen by clearMode.
        cursor.setBounds(new Rect(51,
                282,
                GameImages.sprites[2].getWidth(),
                GameImages.sprites[2].getHeight()));

        main.add(board);
        main.add(cursor);
        main.add(continueButton);

        display.setRootGroup(main);
        // Music stops when the board opens; the board group's type-19 event starts the menu music
        // again later.
        SessionManager.stopMusic();
    }

    /**
     * Returns half the width left after the text and both side paddings. For example, a 220 px
     * panel with 100 px of text and sidePadding 5 gives 55.
     */
    private static int centeredX(int panelWidth, int textWidth)
    {
        return (panelWidth - textWidth - 2 * GameImages.sidePadding) / 2;
    }


    /**
     * Builds main menu panel 201 with title 202, menu 203 and the hidden back button 212. With
     * resume set, a continue entry (204) is put first and the row count rises from 7 to 8. Each
     * entry is acted on in the id-203 case of handleEvent. The scroll arrows 214 and 215 are added
     * only when the panel had to be cut to fit the screen.
     */
    private void showMainMenu(boolean resume)
    {
        int rows = (resume ? 8 : 7);
        int x, y, width, height;
        boolean clamped = false;
        int itemId, textWidth;

        width = GameScreen.screenWidth - gap;
        // Leaves room for every row plus the title block: rows * rowHeight, one padding at the top
        // and one at the bottom, one title row and half a padding below it. With rowHeight 20,
        // padding 10 and 8 rows this is 160 + 20 + 20 + 5 = 205.
        height = rows * GameImages.rowHeight + 2 * GameImages.padding + GameImages.rowHeight + (GameImages.padding / 2);
        // If the panel would not fit above bottomMargin, it is cut to that limit and flagged. The
        // menu must then scroll, so the arrows get added. For example, 205 on a screen that allows
        // only 180 becomes 180.
        if (height > GameScreen.screenHeight - bottomMargin)
        {
            clamped = true;
            height = GameScreen.screenHeight - bottomMargin;
        }

        // Centres the panel. On a 240 by 320 screen, a 228 by 205 panel sits at x 6 and y 57.
        x = (GameScreen.screenWidth - width) / 2;
        y = (GameScreen.screenHeight - height) / 2;

        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
        screen.setId(201);
        screen.setBounds(new Rect(x, y, width, height));
        screen.setTag(new Boolean(true));
        screen.setListener(this);
        screen.setStateListener(this);

        // The title width is measured with the bitmap font, so bitmapFont must already exist here.
        textWidth = bitmapFont.textWidth(Sudoku.resources.getString(27));

        // Left offset of the title inside the panel. The label's bounds start at that offset and
        // are exactly as wide as the text.
        int relx = centeredX(width, textWidth);

        TextLabel title = new TextLabel(this);
        title.setId(202);
        title.setText(Sudoku.resources.getString(27));
        title.setBounds(
                new Rect(x + relx,
                y + GameImages.padding,
                textWidth,
                GameImages.rowHeight));

        // The menu draws into the layer's Graphics with this instance as renderer. addItem returns
        // OptionItems, which paintItem draws in its OptionItem branch.
        Menu menu = new Menu(this, screen.getGraphics());
        menu.setWrapping(true);
        menu.notifyState(true);
        menu.setId(203);
        // paintItem reads this Integer tag as the bounce phase of the focus arrows and writes the
        // next phase back. Every menu painted by this class therefore needs an Integer tag before
        // its first paint.
        menu.setTag(new Integer(0));
        // The menu starts below the title row plus half a padding. Its height is the panel height
        // minus both paddings and that title block, so the menu never overlaps the title.
        menu.setBounds(
                new Rect(x,
                y + GameImages.padding + GameImages.rowHeight + (GameImages.padding / 2),
                width,
                height - 2 * GameImages.padding - (GameImages.rowHeight + (GameImages.padding / 2))));

        menu.setListener(this);

        // Item rectangles are placed relative to this client width.
        int clientWidth = menu.getBounds().width;

        if (resume)
        {
            itemId = 204;
            // Each entry is its caption width plus four side paddings wide, which leaves room for
            // the focus arrows drawn at both ends. With a 100 px caption and sidePadding 5 the
            // entry is 120 px wide, and centeredX on a 228 px menu places it at 49.
            int itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(5)) + 4 * GameImages.sidePadding;
            relx = centeredX(clientWidth, itemWidth);

            // Only the continue entry's caption is shown in upper case.
            String text = Sudoku.resources.getString(5).toUpperCase();

            menu.addItem(text,
                    new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                    itemId,
                    true,
                    false);
        }
        // Entry 205 opens the level choice, 206 clears the state and opens the board, 207 opens
        // the options, 208 the high-score screen, 209 and 210 open text dialogs and 211 the exit
        // prompt. All are handled under case 203 in handleEvent.
        itemId = 205;

        int itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(6)) + 4 * GameImages.sidePadding;
        relx = centeredX(clientWidth, itemWidth);

        String text = Sudoku.resources.getString(6);

        menu.addItem(text,
                new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                itemId,
                true,
                false);

        itemId = 206;
        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(26)) + 4 * GameImages.sidePadding;
        relx = centeredX(clientWidth, itemWidth);

        text = Sudoku.resources.getString(26);

        menu.addItem(text,
                new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                itemId,
                true,
                false);

        itemId = 207;
        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(8)) + 4 * GameImages.sidePadding;
        relx = centeredX(clientWidth, itemWidth);

        text = Sudoku.resources.getString(8);

        menu.addItem(text,
                new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                itemId,
                true,
                false);

        itemId = 208;
        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(9)) + 4 * GameImages.sidePadding;
        relx = centeredX(clientWidth, itemWidth);

        text = Sudoku.resources.getString(9);

        menu.addItem(text,
                new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                itemId,
                true,
                false);

        itemId = 209;
        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(7)) + 4 * GameImages.sidePadding;
        relx = centeredX(clientWidth, itemWidth);

        text = Sudoku.resources.getString(7);

        menu.addItem(text,
                new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                itemId,
                true,
                false);

        // This caption is a literal string and does not come from the resource table. Choosing the
        // entry opens a text dialog with resource string 25.
        itemId = 210;
        itemWidth = bitmapFont.textWidth("PLAYONWAY") + 4 * GameImages.sidePadding;
        relx = centeredX(clientWidth, itemWidth);

        text = new String("PLAYONWAY");

        menu.addItem(text,
                new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                itemId,
                true,
                false);

        itemId = 211;
        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(10)) + 4 * GameImages.sidePadding;
        relx = centeredX(clientWidth, itemWidth);

        text = Sudoku.resources.getString(10);

        menu.addItem(text,
                new Rect(relx, 0, itemWidth, GameImages.rowHeight),
                itemId,
                true,
                false);


        // The main menu places its scroll arrows two thirds of the way across the screen, while
        // the other panels centre them. On a 240 px screen with 16 px buttons this is 160 - 8 =
        // 152.
        int arrowX = (GameScreen.screenWidth/3)*2 - GameImages.buttonWidth/2;

        final Button up = new Button(this, false);
        up.setId(214);
        // The up arrow sits one pixel above the menu and the down arrow one pixel below it, so
        // both stay outside the menu's rectangle.
        up.setBounds(new Rect(arrowX,
                menu.getBounds().y - GameImages.buttonHeight - 1,
                GameImages.buttonWidth,
                GameImages.buttonHeight));
        up.setSelected(true);
        up.setListener(this);

        final Button down = new Button(this, false);
        down.setId(215);
        down.setBounds(new Rect(arrowX,
                menu.getBounds().y + menu.getBounds().height + 1,
                GameImages.buttonWidth,
                GameImages.buttonHeight));
        down.setSelected(true);
        down.setListener(this);


        // Back button 212 carries an Image, which paintItem case 212 draws at the button's
        // top-left corner. The button is added hidden.
        final Button back = new Button(this, true);
        back.setId(212);
        back.setImage(GameImages.icons[9]);
        final int backHeight = GameImages.icons[9].getHeight();
        back.setBounds(new Rect(0, GameScreen.screenHeight - backHeight, GameImages.icons[9].getWidth(), backHeight));
        back.setSelected(true);
        back.setShown(false);

        screen.add(title);
        screen.add(menu);
        screen.add(back);

        // scroll arrows only when the menu does not fit
        if (clamped)
        {
            screen.add(up);
            screen.add(down);

        }

        // The panel is pushed as a layer above the current root group, so the start screen stays
        // underneath it.
        display.pushLayer(screen);

    }

    /**
     * In-game menu over the board. A completed game offers only two entries (502 and 905).
     * Otherwise restart (904), check (903) and options (207) are added, giving five rows.
     */
    private void showGameMenu()
    {
        // A finished game shows only the return and main-menu entries, which is two rows;
        // otherwise there are five.
        int rows = (Sudoku.state.isCompleted() ? 2 : 5);
        int x, y, width, height;
        boolean clamped = false;
        int itemId, itemWidth;

        width = GameScreen.screenWidth - gap;
        // Sized the same way as the main menu. With 5 rows, rowHeight 20 and padding 10, the panel
        // is 100 + 20 + 20 + 5 = 145 px high.
        height = rows * GameImages.rowHeight + 2 * GameImages.padding + GameImages.rowHeight + (GameImages.padding / 2);
        if (height > GameScreen.screenHeight - bottomMargin)
        {
            clamped = true;
            height = GameScreen.screenHeight - bottomMargin;
        }

        x = (GameScreen.screenWidth - width) / 2;
        y = (GameScreen.screenHeight - height) / 2;

        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
        // The type-1 and type-3 events of layer 901 open and close a pause in handleEvent, which
        // brackets the time this menu is shown.
        screen.setId(901);
        screen.setBounds(new Rect(x, y, width, height));
        screen.setListener(this);
        screen.setStateListener(this);

        TextLabel title = new TextLabel(this);
        // The title reuses id 202, so paintItem draws it in the bitmap font with the icon below,
        // as on the main menu. Here the label spans the full panel width, and paintItem centres
        // the text on it.
        title.setId(202);
        title.setText(Sudoku.resources.getString(27));
        title.setBounds(new Rect(x, y + GameImages.padding, width, GameImages.rowHeight));

        Menu menu = new Menu(this, screen.getGraphics());
        // Integer tag for the focus-arrow bounce in paintItem.
        menu.setTag(new Integer(0));
        menu.setId(902);
        menu.setBounds(new Rect(x, y + GameImages.padding + GameImages.rowHeight + (GameImages.padding / 2), width, height - 2 * GameImages.padding - (GameImages.rowHeight + (GameImages.padding / 2))));
        menu.setListener(this);

        int clientWidth = menu.getBounds().width;
        String text;

        text = Sudoku.resources.getString(29);
        itemWidth = bitmapFont.textWidth(text);
        itemId = 502;
        // Items here are centred by caption width alone: x = (clientWidth - textWidth) / 2 - 2 *
        // sidePadding and width = textWidth + 4 * sidePadding. A 100 px caption in a 228 px menu
        // with sidePadding 5 gives x 54 and width 120, centred at 114.
        menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);



        // Restart (904), check (903) and options (207) exist only while the game is unfinished.
        // 207 is the same id as on the main menu and opens the same options panel.
        if (!Sudoku.state.isCompleted())
        {
            text = Sudoku.resources.getString(30);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 904;
            menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = Sudoku.resources.getString(28);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 903;
            menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);
            text = Sudoku.resources.getString(8);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 207;
            menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);
        }

        // main menu item
        text = Sudoku.resources.getString(41);
        itemWidth = bitmapFont.textWidth(text);
        itemId = 905;
        menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

        // Unlike the main menu, this panel centres its arrows horizontally.
        int arrowX = GameScreen.screenWidth/2 - GameImages.buttonWidth/2;

        final Button up = new Button(this, false);
        up.setId(214);
        up.setBounds(new Rect(arrowX,
                menu.getBounds().y - GameImages.buttonHeight - 1,
                GameImages.buttonWidth,
                GameImages.buttonHeight));
        up.setSelected(true);


        final Button down = new Button(this, false);
        down.setId(215);
        down.setBounds(new Rect(arrowX,
                menu.getBounds().y + menu.getBounds().height + 1,
                GameImages.buttonWidth,
                GameImages.buttonHeight));
        down.setSelected(true);


        screen.add(title);
        screen.add(menu);

        if (clamped)
        {
            screen.add(up);
            screen.add(down);
        }

        display.pushLayer(screen);

    }

    /**
     * Builds options panel 1301 with menu 1302. Its four entries show each setting with its
     * current value: music, effects, vibration and cursor animation. Choosing an entry (handled
     * under case 1302) opens a sub-menu, and that sub-menu's type-0 handler rewrites the entry's
     * text. The layer's type-8 event reloads the stored settings and its type-10 event saves the
     * current ones.
     */
    private void showOptionsMenu()
    {
        int x, y, width, height, itemWidth;
        int itemId;
        String text;

        width = GameScreen.screenWidth - gap;
        // Four rows and two paddings. Unlike the titled menus, this panel has no title block.
        height = 4 * GameImages.rowHeight + 2 * GameImages.padding;
        if (height > GameScreen.screenHeight - bottomMargin)
        {
            height = GameScreen.screenHeight - bottomMargin;
        }

        x = (GameScreen.screenWidth - width) / 2;
        y = (GameScreen.screenHeight - height) / 2;
        // If the centred panel would reach into the bottom strip of 2 * padding used by the soft
        // keys, it is centred again in the space above that strip. If that makes y negative, the
        // panel starts at 0 and fills the whole space above the strip. Example: screen 200,
        // padding 10 and height 180 give y 10; since 190 > 180, y becomes (200 - 20 - 180) / 2 =
        // 0.
        if (y + height > GameScreen.screenHeight - 2 * GameImages.padding)
        {
            y = (GameScreen.screenHeight - 2 * GameImages.padding - height) / 2;
            if (y < 0)
            {
                y = 0;
                height = GameScreen.screenHeight - 2 * GameImages.padding;
            }
        }


        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
        screen.setId(1301);
        screen.setBounds(new Rect(x, y, width, height));
        screen.setListener(this);
        screen.setStateListener(this);

        Menu menu = new Menu(this, screen.getGraphics());
        menu.setId(1302);
        menu.setTag(new Integer(0));
        // The menu fills the inner area that the panel renderer reports.
        menu.setBounds(panelRenderer.getArea(screen));
        menu.setListener(this);

        // option labels with their current values
        String musicText = Sudoku.resources.getString(14) + ": " + Sudoku.resources.getString(18);
        // A disabled channel shows resource string 18 in place of a volume. An enabled one shows
        // its volume, for example "50%".
        if (SessionManager.musicEnabled)
        {
            musicText = Sudoku.resources.getString(14) + ": " + SessionManager.musicVolume + "%";
        }

        String effectsText = Sudoku.resources.getString(15) + ": " + Sudoku.resources.getString(18);
        if (SessionManager.soundEnabled)
        {
            effectsText = Sudoku.resources.getString(15) + ": " + SessionManager.soundVolume + "%";
        }

        // Vibration and animation show string 17 or 18, the same pair that the two-row sub-menus
        // use for their on and off entries.
        String vibrationText = Sudoku.resources.getString(16) + ": " + (SessionManager.vibrateEnabled ? Sudoku.resources.getString(17) : Sudoku.resources.getString(18));
        String autoplayText = Sudoku.resources.getString(31) + ": " + (animating ? Sudoku.resources.getString(17) : Sudoku.resources.getString(18));

        int clientWidth = menu.getBounds().width;

        text = musicText;
        itemWidth = bitmapFont.textWidth(text);
        itemId = 1303;
        // Centred like the game menu. paintItem draws an OptionItem's tag as its caption, and that
        // tag is what the sub-menu handlers later replace with setTag.
        menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

        text = effectsText;
        itemWidth = bitmapFont.textWidth(text);
        itemId = 1304;
        menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

        text = vibrationText;
        itemWidth = bitmapFont.textWidth(text);
        itemId = 1305;
        menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);


        text = autoplayText;
        itemWidth = bitmapFont.textWidth(text);
        itemId = 1306;
        menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

        // Soft keys are four rows wide and one and a half paddings high, placed at the bottom
        // corners. With rowHeight 20 and padding 10 they are 80 by 15.
        int width2 = 4 * GameImages.rowHeight;
        int height2 = 3 * (GameImages.padding / 2);
        final Button left = new Button(this, false);
        left.setId(601);
        // Tag 0 makes drawButton use the shape with its corner sprite at the right end. The right
        // key's tag 1 selects the mirrored shape.
        left.setTag(new Integer(0));
        left.setBounds(new Rect(0, GameScreen.screenHeight - height2, width2, height2));
        left.setSelected(true);
        // The caption is stored as the button's image. drawButton casts it back to String and
        // centres it with the bitmap font.
        left.setImage(Sudoku.resources.getString(11));

        final Button right = new Button(this, false);
        right.setId(602);
        right.setTag(new Integer(1));
        right.setBounds(new Rect(GameScreen.screenWidth - width2, GameScreen.screenHeight - height2, width2, height2));
        right.setSelected(true);
        right.setImage(Sudoku.resources.getString(13));

        screen.add(menu);
        screen.add(left);
        screen.add(right);
        display.pushLayer(screen);

    }

    /**
     * Builds sub-menu layer layerId with menu menuId for one option. Layers 1605 (vibration) and
     * 1613 (cursor animation) get on and off entries; 1601 (music) and 1603 (effects) get none
     * plus four volume steps. The entry that matches the current setting is focused. Ids 1607 to
     * 1612 are shared, and the handler for menuId reads them to update SessionManager or
     * animating.
     */
    private void showOptionMenu(int layerId, int menuId)
    {
        // Any layer id other than 1605 and 1613 is sized for five rows.
        int rows = (layerId != 1605 && layerId != 1613 ? 5 : 2);
        int x, y, width, height, itemWidth;
        int itemId;
        String text;

        width = GameScreen.screenWidth - gap;
        height = rows * GameImages.rowHeight + 2 * GameImages.padding;
        if (height > GameScreen.screenHeight - bottomMargin)
        {
            height = GameScreen.screenHeight - bottomMargin;
        }

        x = (GameScreen.screenWidth - width) / 2;
        y = (GameScreen.screenHeight - height) / 2;

        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
        screen.setId(layerId);
        screen.setBounds(new Rect(x, y, width, height));
        screen.setListener(this);
        screen.setStateListener(this);

        Menu menu = new Menu(this, screen.getGraphics());
        menu.setId(menuId);
        menu.setTag(new Integer(0));
        menu.setBounds(new Rect(x, y + (height - rows * GameImages.rowHeight) / 2, width, rows * GameImages.rowHeight));

        menu.setBounds(panelRenderer.getArea(screen));

        menu.setListener(this);

        int clientWidth = menu.getBounds().width;

        if (layerId == 1605)
        {
            text = Sudoku.resources.getString(17);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1607;
            final OptionItem optionOn = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = Sudoku.resources.getString(18);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1608;
            final OptionItem optionOff = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);
            // Focus starts on the entry that matches the current vibration state; the 1613 branch
            // below does the same for animating.
            menu.focus( SessionManager.vibrateEnabled ? optionOn : optionOff );


        }
        else if (layerId == 1613)
        {
            text = Sudoku.resources.getString(17);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1607;
            final OptionItem optionOn = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = Sudoku.resources.getString(18);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1608;
            final OptionItem optionOff = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            menu.focus( animating ? optionOn : optionOff );
        }
        else if (layerId == 1601)
        {
            // The none entry reuses id 1608, the same id as off, so every sub-menu handler treats
            // 1608 as switching the channel off.
            text = Sudoku.resources.getString(18);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1608;
            OptionItem optionNone = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("25%");
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1609;
            OptionItem option25 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("50%");
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1610;
            OptionItem option50 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("75%");
            itemWidth = bitmapFont.textWidth("75%");
            itemId = 1611;
            OptionItem option75 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("100%");
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1612;
            OptionItem option100 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);
            // A disabled channel focuses the none entry; an enabled one focuses the step equal to
            // its volume.
            if (!SessionManager.musicEnabled)
            {
                menu.focus(optionNone);
            }
            else
            {
                switch (SessionManager.musicVolume)
                {
                    case 25:
                        menu.focus(option25);
                        break;

                    case 50:
                        menu.focus(option50);
                        break;

                    case 75:
                        menu.focus(option75);
                        break;

                    case 100:
                        menu.focus(option100);
                        break;

                    // A volume other than 25, 50, 75 or 100 focuses nothing, which leaves the
                    // menu's own default focus.
                    default:
                        break;
                }
            }
        }
        else if (layerId == 1603)
        {
            text = Sudoku.resources.getString(18);
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1608;
            OptionItem optionNone = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("25%");
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1609;
            OptionItem option25 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("50%");
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1610;
            OptionItem option50 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("75%");
            itemWidth = bitmapFont.textWidth("75%");
            itemId = 1611;
            OptionItem option75 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);

            text = new String("100%");
            itemWidth = bitmapFont.textWidth(text);
            itemId = 1612;
            OptionItem option100 = menu.addItem(text, new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), itemId, true, false);
            if (!SessionManager.soundEnabled)
            {
                menu.focus(optionNone);
            }
            else
            {
                switch (SessionManager.soundVolume)
                {
                    case 25:
                        menu.focus(option25);
                        break;

                    case 50:
                        menu.focus(option50);
                        break;

                    case 75:
                        menu.focus(option75);
                        break;

                    case 100:
                        menu.focus(option100);
                        break;

                    default:
                        break;
                }
            }
        }
        // Only the menu is added; these sub-menus have no title and no soft keys.
        screen.add(menu);

        display.pushLayer(screen);
    }

    /**
     * Shows a one-row message panel with label 301. When buttonText is given, it also shows right
     * soft key 602 with that caption. The 304 waiting message and the 306 check result both come
     * from here, and the 304 tick handler finds the label by id 301 to animate it.
     */
    private void showMessage(int layerId, String text, String buttonText)
    {
        int x, y, width, height;

        width = GameScreen.screenWidth - gap;
        // One text row plus two paddings. With rowHeight 20 and padding 10 the panel is 40 px
        // high.
        height = GameImages.rowHeight + 2 * GameImages.padding;
        if (height > GameScreen.screenHeight - bottomMargin)
        {
            height = GameScreen.screenHeight - bottomMargin;
        }

        x = (GameScreen.screenWidth - width) / 2;
        y = (GameScreen.screenHeight - height) / 2;

        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
        screen.setId(layerId);
        screen.setBounds(new Rect(x, y, width, height));
        screen.setListener(this);
        screen.setStateListener(this);


        TextLabel message = new TextLabel(this, text);
        message.setId(301);
        message.setBounds(panelRenderer.getArea(screen));


        int width2 = 4 * GameImages.rowHeight;
        int height2 = 3 * (GameImages.padding / 2);

        final Button right = new Button(this, false);
        right.setId(602);
        right.setTag(new Integer(1));
        right.setBounds(
                new Rect(GameScreen.screenWidth - width2,
                GameScreen.screenHeight - height2,
                width2,
                height2));
        right.setSelected(true);
        right.setImage(buttonText);

        screen.add(message);


        // With a null caption, as for the waiting message, no soft key is shown, although the key
        // was still built with a null image.
        if (buttonText != null)
        {
            screen.add(right);

        }


        display.pushLayer(screen);
    }

    /**
     * Shows a yes-or-no prompt. The message fills the panel, and soft keys 601 and 602 show
     * resource strings 2 and 3, the same captions the start screen draws in its corners. The layer
     * id tells handleEvent which question was asked: 501 restart, 503 exit or 504 check, each
     * answered through event types 8 and 10.
     */
    private void showPrompt(int layerId, String text)
    {
        int x, y, width, height;

        width = GameScreen.screenWidth - gap;
        height = GameImages.rowHeight + 2 * GameImages.padding;
        if (height > GameScreen.screenHeight - bottomMargin)
        {
            height = GameScreen.screenHeight - bottomMargin;
        }

        x = (GameScreen.screenWidth - width) / 2;
        y = (GameScreen.screenHeight - height) / 2;
        // Repositioned the same way as the options panel, so the panel stays clear of the soft-key
        // strip.
        if (y + height > GameScreen.screenHeight - 2 * GameImages.padding)
        {
            y = (GameScreen.screenHeight - 2 * GameImages.padding - height) / 2;
            if (y < 0)
            {
                y = 0;
                height = GameScreen.screenHeight - 2 * GameImages.padding;
            }
        }

        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
        screen.setId(layerId);
        screen.setBounds(new Rect(x, y, width, height));
        // Only the event listener is set on this layer, not a state listener.
        screen.setListener(this);

        TextLabel message = new TextLabel(this, text);
        message.setBounds(panelRenderer.getArea(screen));

        int width2 = 4 * GameImages.rowHeight;
        int height2 = 3 * (GameImages.padding / 2);

        final Button left = new Button(this, false);
        left.setId(601);
        left.setTag(new Integer(0));
        left.setBounds(
                new Rect(0,
                GameScreen.screenHeight - height2, width2, height2));
        left.setSelected(true);
        left.setImage(Sudoku.resources.getString(2));

        final Button right = new Button(this, false);
        right.setId(602);
        right.setTag(new Integer(1));
        right.setBounds(
                new Rect(GameScreen.screenWidth - width2,
                GameScreen.screenHeight - height2,
                width2,
                height2));
        right.setSelected(true);
        right.setImage(Sudoku.resources.getString(3));

        screen.add(message);
        screen.add(left);
        screen.add(right);

        display.pushLayer(screen);
    }

    /**
     * Builds a scrolling text layer, always with layer id 1201 and menu id 1207. leftText is
     * wrapped into one row per line inside the menu, and rightText becomes the caption of left
     * soft key 601. Up and down arrows are always added, and the 214 and 215 handlers send the
     * menu several steps per tap. A type-8 event on 1201 pops the layer.
     */
    private void showDialog(int layerId, int textId, String leftText, String rightText, String centerText)
    {
        int x, y, width, height, itemId;

        width = GameScreen.screenWidth - gap;
        // The text panel takes the full height that bottomMargin allows.
        height = GameScreen.screenHeight - bottomMargin;

        x = (GameScreen.screenWidth - width) / 2;
        y = (GameScreen.screenHeight - height) / 2;

        // With a soft key, the panel is shortened by one and a half paddings so the key's strip
        // stays free; with padding 10 that is 15 px.
        if (rightText != null)
        {
        height -= GameImages.padding * 3 / 2;
        }
        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
        screen.setId(1201);
        screen.setBounds(new Rect(x, y, width, height));
        screen.setListener(this);
        screen.setStateListener(this);

        BackgroundRenderer bg = new BackgroundRenderer();
        bg.setBackgroundColor(0xFFFAD2);

        // This menu is constructed with the BackgroundRenderer and its fixed fill colour, not with
        // this instance, and it gets no Integer tag.
        Menu text = new Menu(bg, display.getRootGroup().getGraphics());
        text.setId(1207);
        text.setBounds(panelRenderer.getArea(screen));
        text.setListener(this);

        WordWrapper wordWrapper = new WordWrapper();
        int clientWidth = text.getBounds().width;
        itemId = 1210;

        // one menu row per wrapped line
        Vector rows = wordWrapper.wrap(leftText.toCharArray(), clientWidth);
        // WordWrapper splits the text at the menu's client width. Each returned element is cast to
        // Widget for its bounds and added as a row with id 1210 and both flags false, unlike the
        // menu entries elsewhere, which pass true and false.
        int index = 0;
        while (index < rows.size())
        {
            text.addItem(rows.elementAt(index),
                    ((Widget)rows.elementAt(index)).getBounds(),
                    1210,
                    false,
                    false);
            index++;
        }

        int width2 = 4 * GameImages.rowHeight;
        int height2 = 3 * (GameImages.padding / 2);

        Button left = new Button(this, false);
        if (rightText != null)
        {
            left.setId(601);
            left.setTag(new Integer(0));
            left.setBounds(
                    new Rect(0,
                    GameScreen.screenHeight - height2, width2, height2));
            left.setSelected(true);
            left.setImage(rightText);
        }

        new Button(this, false);

        int arrowX = GameScreen.screenWidth/2 - GameImages.buttonWidth/2;

        final Button up = new Button(this, false);
        up.setId(214);
        up.setBounds(new Rect(arrowX, text.getBounds().y - GameImages.buttonHeight - 1, GameImages.buttonWidth, GameImages.buttonHeight));
        up.setSelected(true);
        up.setListener(this);

        final Button down = new Button(this, false);
        down.setId(215);
        down.setBounds(new Rect(arrowX, text.getBounds().y + text.getBounds().height + 1, GameImages.buttonWidth, GameImages.buttonHeight));
        down.setSelected(true);
        down.setListener(this);

        screen.add(text);
        if (rightText != null)
        {
            screen.add(left);

        }
        // Both arrows are added even when the text fits.
        screen.add(up);
        screen.add(down);

        display.pushLayer(screen);
    }

    /**
     * Game-side handling, called from handleEvent after its menu switch. It returns early
     * whenever an event is fully consumed.
     */
    private void handleGameEvent(Event event)
    {
        Layer2 layer;

        // The ids handled here are the 304 waiting message, the 701 board group, layer 1209 and
        // the 1701 congratulation layer.
        switch (event.getSource().getId())
        {
            case 304:
                // Type 7 is the tick that handleEvent also uses to repaint the source. The
                // waiting message (304) polls on every tick until the g-sheets and flag are loaded,
                // then opens the board.
                if (event.getType() == 7)
                {
                    // While a puzzle is still generating, nothing is loaded or opened, but the
                    // dots keep moving.
                    if (!Sudoku.state.isGenerating())
                    {
                        // check the board images
                        if (GameImages.isGameLoaded())
                        {
                            if (GameImages.isFlagLoaded())
                            {
                                // The start time is stamped only if it is still 0. A game
                                // continued from storage keeps its stored start, while a new game
                                // from 1402 gets its start here once everything is ready.
                                if (Sudoku.state.getStartTime() == 0L)
                                {
                                    Sudoku.state.setStartTime(System.currentTimeMillis());
                                }

                                // showBoard replaces the root group with the board, but this
                                // tick's handling continues below, so the dots step still runs on
                                // the message label.
                                showBoard();
                            }
                            else
                            {
                                // The flag images are requested again. The request repeats on
                                // every tick until isFlagLoaded returns true.
                                Sudoku.images.startLoading(8, 0);
                            }
                        }
                        else
                        {
                            // The game images are checked before the flag, so the two requests
                            // come one after the other.
                            Sudoku.images.startLoading(6, 0);
                        }
                    }
                    // animate the trailing dots of the message
                    if (animFrame == 0)
                    {
                        layer = (Layer2)event.getSource();
                        final TextLabel message = (TextLabel)layer.findById(301);
                        String text = message.getText();
                        // Cycles the last three characters. From "text ..." the first step gives
                        // "text .  ", the next "text .. " and the next "text ..." again. Any other
                        // ending is left unchanged.
                        if (text.endsWith("..."))
                        {
                            message.setText(text.substring(0, text.length() - 2) + "  ");
                        }
                        else if (text.endsWith(".. "))
                        {
                            message.setText(text.substring(0, text.length() - 1) + ".");
                        }
                        else
                        {
                            if (text.endsWith(".  "))
                            {
                                message.setText(text.substring(0, text.length() - 2) + ". ");
                            }
                        }
                    }
                    // Counting 0 to 3 makes the dots advance on one tick in four.
                    animFrame = (animFrame + 1) % 4;
                    // Returning ends handling of this tick in handleGameEvent; handleEvent still
                    // runs its own tick step afterwards.
                    return;
                }
                break;
            case 701:
                // Type 20 stops the music. On the bare board, with no layer open, it also opens a
                // pause and shows the game menu, so the clock does not run behind the menu.
                if (event.getType() == 20)
                {
                    SessionManager.stopMusic();
                    // If a layer is already on top, the menu is not pushed a second time.
                    if ( display.getTopLayer() == null )
                    {
                        startTimer();
                        showGameMenu();
                        return;
                    }
                    break;
                }
                // Type 19 plays music and closes any open pause interval. If a layer still covers the
                // board, a new interval begins at once, so the covered time stays uncounted.
                if (event.getType() == 19)
                {
                    Sudoku.sessionManager.playMenuMusic();
                    stopTimer();

                    if (display.getTopLayer() != null)
                    {
                        startTimer();
                        return;
                    }
                    break;
                }


                // Type 10 and the type-17 UP key both open the game menu over the board. The pause
                // itself is handled by the 901 layer's type-1 and type-3 events.
                if ( event.getType() == 10 )
                {
                    showGameMenu();
                    return;
                }
                if ( event.getType() == 17 && event.getKeyCode() == GameScreen.UP_KEY_CODE )
                {
                    showGameMenu();
                    return;
                }
                // Type 8 switches between digit entry and clear mode without touching the cells.
                if (event.getType() == 8)
                {
                    clearMode = (clearMode == 0 ? 1 : 0);
                    return;
                }

                // Only types 15 and 16 count as board input. Apart from the type-12 paint below,
                // every other type is ignored here.
                if (event.getType() != 16 && event.getType() != 15)
                {
                    // Type 12 paints straight into the back buffer when both the buffer and an
                    // update region exist. The order is the same as paint case 702: board, then
                    // cursor, then clock.
                    if (event.getType() == 12 && display.getBackBuffer() != null && display.getUpdateRegion() != null)
                    {
                        final Graphics g = display.getBackBuffer().getGraphics();
                        drawBoard(g);
                        drawCursor(g, Sudoku.state);
                        drawElapsedTime(g);
                        return;
                    }
                    break;
                }
                // While clearMode is 1, only FIRE or key 5 acts, and it clears the cell instead of
                // entering 5.
                if (clearMode == 1)
                {
                    if (event.getGameAction() == Canvas.FIRE || event.getKeyCode() == Canvas.KEY_NUM5)
                    {
                        Sudoku.state.enterDigit(0);
                        updateCellStates();
                        return;
                    }
                    break;
                }
                // Records whether enterDigit reported success; a successful entry is the only way
                // to reach the win check.
                boolean entered = false;
                // keepCursor stops the game action from moving the cursor. It starts true for type
                // 15 and is set for every digit key, so while the game is unfinished only a
                // type-16 non-digit key moves the cursor. After completion the digit switch is
                // skipped, so any type-16 key may move it.
                boolean keepCursor = event.getType() == 15;

                // A completed board ignores all digit keys.
                if (!Sudoku.state.isCompleted())
                {
                    switch (event.getKeyCode())
                    {
                        case Canvas.KEY_NUM0:
                            keepCursor = true;
                            // Key 0 erases the cell. Its result is not stored in entered, so
                            // erasing never triggers the win check.
                            Sudoku.state.enterDigit(0);
                            break;

                        case Canvas.KEY_NUM1:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(1);
                            break;

                        case Canvas.KEY_NUM2:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(2);
                            break;

                        case Canvas.KEY_NUM3:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(3);
                            break;

                        case Canvas.KEY_NUM4:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(4);
                            break;

                        case Canvas.KEY_NUM5:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(5);
                            break;

                        case Canvas.KEY_NUM6:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(6);
                            break;

                        case Canvas.KEY_NUM7:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(7);
                            break;

                        case Canvas.KEY_NUM8:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(8);
                            break;

                        case Canvas.KEY_NUM9:
                            keepCursor = true;
                            entered = Sudoku.state.enterDigit(9);
                            break;

                        default:
                            break;
                    }
                }
                // The win is checked only right after a successful digit entry. The end time is
                // set before the elapsed time below reads it, and the completed flag is set before
                // the config is saved.
                if (entered && Sudoku.state.isWon())
                {
                    Sudoku.sessionManager.playWinMusic();
                    Sudoku.state.setEndTime(System.currentTimeMillis());
                    Sudoku.state.setCompleted(true);
                    Sudoku.configStore.save();

                    // show the solved message with the solving time
                    int x, y, width, height;

                    width = GameScreen.screenWidth - gap;
                    // Leaves room for the message row, one blank row and the time row under the
                    // usual padding scheme. With rowHeight 20 and padding 10 this is 40 + 20 + 20
                    // + 5 = 85.
                    height = 2 * GameImages.rowHeight + 2 * GameImages.padding + GameImages.rowHeight + (GameImages.padding / 2);

                    if (height > GameScreen.screenHeight - bottomMargin)
                    {
                        height = GameScreen.screenHeight - bottomMargin;
                    }

                    x = (GameScreen.screenWidth - width) / 2;

                    y = (GameScreen.screenHeight - height) / 2;
                    if (y + height > GameScreen.screenHeight - 2 * GameImages.padding)
                    {
                        y = (GameScreen.screenHeight - 2 * GameImages.padding - height) / 2;

                        if (y < 0)
                        {
                            y = 0;
                            height = GameScreen.screenHeight - 2 * GameImages.padding;
                        }
                    }

                    final Layer2 congrats = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
                    congrats.setId(1701);
                    congrats.setBounds(new Rect(x, y, width, height));
                    congrats.setListener(this);
                    congrats.setStateListener(this);

                    int textWidth, relx, rely;
                    rely = y + GameImages.padding;

                    String text = Sudoku.resources.getString(22);

                    textWidth = bitmapFont.textWidth(text);
                    relx = x + centeredX(width, textWidth);

                    // The message keeps id 301, as on the other message panels, and is centred by
                    // its measured width.
                    TextLabel message = new TextLabel(this, Sudoku.resources.getString(22));
                    message.setId(301);
                    message.setBounds(new Rect(relx, rely, textWidth, GameImages.rowHeight));

                    long start = Sudoku.state.getStartTime();

                    long elapsed = Sudoku.state.getEndTime();
                    // Splits the duration in ms into hh:mm:ss. Example: 3,724,000 ms is 3724 s, so
                    // hours is 1, minutes is 3724 / 60 - 60 = 2 and seconds is 3724 % 60 = 4; the
                    // label below shows 01:02:04.
                    long hours = (elapsed - start) / 1000 / 3600;
                    long minutes = (elapsed - start) / 1000 / 60 - 60 * hours;
                    long seconds = (elapsed - start) / 1000 % 60;
                    // The time row sits two rows below the message row, leaving one blank row
                    // between them.
                    rely += 2 * GameImages.rowHeight;
                    // The label is eight digit cells wide, one per character of hh:mm:ss, and
                    // paint case 302 draws it with drawDigits. Hours of 100 or more add characters
                    // beyond these eight cells.
                    textWidth = 8 * GameImages.digitSpacing;

                    relx = x + centeredX(width, textWidth);

                    final TextLabel time = new TextLabel(this, "" + (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
                    time.setId(302);
                    time.setBounds(
                            new Rect(relx, rely, textWidth, GameImages.digitHeight));

                    int width2 = 4 * GameImages.rowHeight;
                    int height2 = 3 * (GameImages.padding / 2);

                    final Button right = new Button(this, false);
                    right.setId(602);
                    right.setTag(new Integer(1));
                    right.setBounds(
                            new Rect(GameScreen.screenWidth - width2,
                            GameScreen.screenHeight - height2,
                            width2,
                            height2));
                    right.setSelected(true);
                    // Caption 12 is on the only soft key. The 1701 layer's type-10 event, handled
                    // below, leads on to score submission or to the main menu.
                    right.setImage(Sudoku.resources.getString(12));

                    final Button back = new Button(this, true);
                    back.setId(212);
                    back.setImage(GameImages.icons[10]);
                    final int backHeight = GameImages.icons[10].getHeight();
                    back.setBounds(new Rect(0, GameScreen.screenHeight - backHeight, GameImages.icons[10].getWidth(), backHeight));
                    back.setSelected(true);
                    back.setShown(false);

                    congrats.add(message);
                    congrats.add(time);
                    congrats.add(right);
                    congrats.add(back);

                    display.pushLayer(congrats);
                }
                // Arrow game actions move the cursor one cell. moveCursor receives a dx, dy pair,
                // for example (0, -1) for up.
                if (!keepCursor)
                {
                    switch (event.getGameAction())
                    {
                        case Canvas.UP:
                            Sudoku.state.moveCursor(0, -1);
                            break;

                        case Canvas.LEFT:
                            Sudoku.state.moveCursor(-1, 0);
                            break;

                        case Canvas.RIGHT:
                            Sudoku.state.moveCursor(1, 0);
                            break;

                        case Canvas.DOWN:
                            Sudoku.state.moveCursor(0, 1);
                            break;

                        default:
                            break;
                    }
                }
                // Always recomputed, because either a digit or the cursor may have changed; the
                // conflict check just below reads the result.
                updateCellStates();

                // feedback when a digit was entered into a conflicting cell
                if (keepCursor && cellStates[Sudoku.state.cursorY * 9 + Sudoku.state.cursorX] == 4)
                {
                    // Feedback is given when the cell under the cursor ends in state 4, a free
                    // cell in conflict. A fixed cell in conflict (state 5) gives no feedback.
                    SessionManager.vibrate(0x12C);
                    Sudoku.sessionManager.playEffect(0, 0, 0);
                }
                return;

            // Layer 1209 is popped on a type-0 event.
            case 1209:
                if (event.getType() == 0)
                {
                    display.popLayer();
                }
                break;

            case 1701:
                if (event.getType() == 10)
                {
                    // A name-entry layer is offered only when the network object accepts this
                    // score. Otherwise the game goes straight to a fresh start screen with the
                    // main menu and no resume entry.
                    if (Sudoku.network.canSubmit(Sudoku.state.getScore()))
                    {

                        String name = Sudoku.resources.getString(24);
                        String item = "";
                        int relx, rely, width, height;

                        width = GameScreen.screenWidth - gap;
                        height = 2 * GameImages.rowHeight + 2 * GameImages.padding + GameImages.rowHeight + (GameImages.padding / 2);

                        if (height > GameScreen.screenHeight - bottomMargin)
                        {
                            height = GameScreen.screenHeight - bottomMargin;
                        }

                        relx = (GameScreen.screenWidth - width) / 2;

                        rely = (GameScreen.screenHeight - height) / 2;
                        if (rely + height > GameScreen.screenHeight - 2 * GameImages.padding)
                        {
                            rely = (GameScreen.screenHeight - 2 * GameImages.padding - height) / 2;

                            if (rely < 0)
                            {
                                rely = 0;
                                height = GameScreen.screenHeight - 2 * GameImages.padding;
                            }
                        }


                        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());

                        screen.setId(805);

                        screen.setBounds(new Rect(relx, rely, width, height));
                        screen.setListener(this);
                        screen.setStateListener(this);

                        int x, y;
                        // The field is inset by half a corner width on each side. After the row
                        // step below, its top sits one and a half rows under the title's top.
                        x = relx + GameImages.cornerWidth / 2;
                        y = rely + GameImages.rowHeight / 2 + GameImages.padding;
                        width = width - GameImages.cornerWidth;
                        height = GameImages.rowHeight;

                        TextLabel title = new TextLabel(this);

                        title.setId(801);
                        title.setText(name);
                        // The title spans the full panel width, restored by adding back the corner
                        // width removed above.
                        title.setBounds(new Rect(relx, rely + GameImages.padding, width +GameImages.cornerWidth, GameImages.rowHeight));

                        FieldPainter surface = new FieldPainter(Font.getDefaultFont());
                        surface.setBackgroundColor(0xFFFAD2);
                        surface.setTextColor(0xFFFAD2);
                        surface.setBorderColor(0);
                        surface.setCursorColor(1);
                        surface.setShadowColor(0);
                        // Names are limited to five characters through the painter.
                        surface.setMaxLength(5);
                        y += GameImages.rowHeight;
                        // Field 802 is read back by id when layer 805 receives its type-8 event.
                        EditField field = new EditField(surface, (short) 0, 10);
                        field.setId(802);
                        field.setBounds(new Rect(x, y, width, height));
                        field.setStateListener(this);
                        field.setText(item);



                        int width2 = 4 * GameImages.rowHeight;
                        int height2 = 3 * (GameImages.padding / 2);

                        final Button left = new Button(this, false);
                        left.setId(601);
                        left.setTag(new Integer(0));
                        left.setBounds(
                                new Rect(0,
                                GameScreen.screenHeight - height2,
                                width2,
                                height2));
                        left.setSelected(true);
                        left.setImage(Sudoku.resources.getString(12));

                        final Button right = new Button(this, false);
                        right.setId(602);
                        right.setTag(new Integer(1));
                        right.setBounds(
                            new Rect(GameScreen.screenWidth - width2,
                            GameScreen.screenHeight - height2,
                            width2,
                            height2));
                        right.setSelected(true);
                        right.setImage(Sudoku.resources.getString(34));
                        screen.add(title);
                        screen.add(field);
                        screen.add(left);
                        screen.add(right);

                        display.pushLayer(screen);
                        return;
                    }
                    // showMenu(true) builds the new root first and plays menu music; the main menu
                    // is then pushed over it without a resume entry.
                    showMenu(true);
                    showMainMenu(false);
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Routes every widget event by source id, and the order of stages matters. The first switch
     * handles the start-screen root and button. The second handles menus and prompts. Then
     * handleGameEvent runs, then a third switch. Finally, every type-7 tick repaints its source
     * and pays off pending popLayer calls. One id may be handled in more than one stage.
     */
    public final void handleEvent(Event event)
    {
        // Stage one handles start-screen root 0, its button 1 and layer 1208.
        switch (event.getSource().getId())
        {
            // Root group of the start screen. Its button's tag means: -2 shows the initial prompt,
            // -1 waits for the splash, 0 is ready.
            case 0:
            {
                // The tag lives on child button 1, so the root looks the button up on every event.
                final Button button = (Button)((Group)event.getSource()).findById(1);
                // Types 20 and 19 stop and restart the menu music on the start screen, as the
                // board group 701 does during a game.
                if (event.getType() == 20)
                {
                    SessionManager.stopMusic();
                }
                else
                {
                    if (event.getType() == 19)
                    {
                        Sudoku.sessionManager.playMenuMusic();
                    }
                }
                if (event.getType() == 7)
                {
                    // On a tick with tag -2, the bitmap font is created and loading starts
                    // only when the cell images are loaded and no splash is. With tag -1, a
                    // loaded splash creates the font and moves the tag to 0; otherwise it
                    // loads it.
                    if (((Integer)button.getTag()).intValue() == -2)
                    {
                        if (GameImages.isCellsLoaded() && !GameImages.isSplashLoaded())
                        {
                            // The font is built from icon 2 and the three character tables. From
                            // this point on, menus can be built.
                            bitmapFont = new BitmapText(GameImages.icons[2], charMap, charOffsets, charWidths, 1, false);
                            Sudoku.images.startLoading(0, 0);
                        }
                    }
                    else if (((Integer)button.getTag()).intValue() == -1)
                    {
                        if (GameImages.isSplashLoaded())
                        {
                            bitmapFont = new BitmapText(GameImages.icons[2], charMap, charOffsets, charWidths, 1, false);
                            // Tag 0 ends the checks on later ticks and makes button 1 show the
                            // splash and accept the first tap.
                            button.setTag(new Integer(0));
                        }
                        else
                        {
                            Sudoku.images.startLoading(0, 0);
                        }
                    }
                }

                else if (event.getType() == 8)
                {
                    // On the first prompt, type 8 turns music and effects on and type 10
                    // turns them off. Both persist the choice and set the tag to 0 or -1,
                    // depending on whether the splash is loaded.
                    if (((Integer)button.getTag()).intValue() == -2)
                    {
                        SessionManager.musicEnabled = true;
                        SessionManager.soundEnabled = true;
                        Sudoku.settingsStore.save();
                        // If the splash is already loaded the tag goes straight to 0; otherwise -1
                        // waits for the splash on later ticks.
                        button.setTag(new Integer(GameImages.isSplashLoaded() ? 0 : -1));
                    }
                }

                else if (event.getType() == 10)
                {
                    if (((Integer)button.getTag()).intValue() == -2)
                    {
                        SessionManager.musicEnabled = false;
                        SessionManager.soundEnabled = false;
                        Sudoku.settingsStore.save();
                        button.setTag(new Integer(GameImages.isSplashLoaded() ? 0 : -1));
                    }
                }
                else if (event.getType() == 12)
                {
                    // Type 12 draws the splash centred into the back buffer; anchor 3 is HCENTER
                    // combined with VCENTER.
                    if (display.getBackBuffer() != null && display.getUpdateRegion() != null)
                    {
                        final Graphics g = display.getBackBuffer().getGraphics();
                        g.drawImage(GameImages.splash, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 3);
                    }
                }
                break;
            }

            // Taps step the tag through 0, 1 and 2. The first two taps each request another image
            // set, and the third opens the main menu. Tags -2 and -1 fall through to default, so
            // taps do nothing until the prompt is answered and the splash is ready.
            case 1:
                final Button touch = (Button)event.getSource();
                if (event.getType() == 0)
                {
                    switch (((Integer)touch.getTag()).intValue())
                    {

                        case 0:
                            Sudoku.images.startLoading(0, 1);
                            touch.setTag(new Integer(1));
                            break;


                        case 1:
                            Sudoku.images.startLoading(0, 2);
                            touch.setTag(new Integer(2));
                            break;


                        case 2:
                            // showMenu(true) rebuilds the root with tag 2 and starts the menu
                            // music. Resume is offered when a start time is stored.
                            showMenu(true);
                            showMainMenu(Sudoku.state.getStartTime() != 0L);
                            break;

                        default:
                            break;

                    }
                }
                break;

            // Layer 1208 is popped on type 16 or type 0.
            case 1208:
                if (event.getType() == 16 ||
                    event.getType() == 0        )
                {
                    display.popLayer();
                }
                break;

            default:
                break;

        }
        // Stage two handles menus, prompts and option layers.
        switch (event.getSource().getId())
        {
            case 203:
                if (event.getType() == 0)
                {
                    // Each selection reads the selected item's id. At most one branch acts,
                    // because each ends with break.
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 204)
                    {
                        // continue the stored game
                        Sudoku.state.clear();
                        Sudoku.state.resetCursor();
                        // The state is cleared and the cursor reset before the stored game is
                        // loaded into it.
                        Sudoku.configStore.load();

                        // check the board images
                        if (GameImages.isGameLoaded() && GameImages.isFlagLoaded())
                        {
                            // If all board images are present, the board opens at once. Otherwise
                            // waiting message 304 polls on each tick until they are.
                            showBoard();
                            break;
                        }
                        // The message ends in " ..." so the dots animation in handleGameEvent has
                        // an ending to cycle.
                        showMessage(304, Sudoku.resources.getString(4) + " ...", null);
                        break;
                    }
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 205)
                    {
                        // level selection
                        boolean clamped = false;
                        int width, height, x, y;

                        width = GameScreen.screenWidth - gap;
                        // The level panel holds three rows and two paddings and has no title.
                        height = 3 * GameImages.rowHeight + 2 * GameImages.padding;
                        if (height > GameScreen.screenHeight - bottomMargin)
                        {
                            clamped = true;
                            height = GameScreen.screenHeight - bottomMargin;
                        }

                        x = (GameScreen.screenWidth - width) / 2;
                        y = (GameScreen.screenHeight - height) / 2;
                        // Repositioned like the other panels. Reaching y < 0 also marks the panel
                        // as clamped, so the scroll arrows appear.
                        if (y + height > GameScreen.screenHeight - 2 * GameImages.padding)
                        {
                            y = (GameScreen.screenHeight - 2 * GameImages.padding - height) / 2;
                            if (y < 0)
                            {
                                clamped = true;
                                y = 0;
                                height = GameScreen.screenHeight - 2 * GameImages.padding;
                            }
                        }

                        Layer2 screen = new Layer2(panelRenderer, display.getRootGroup().getGraphics());
                        screen.setId(1401);
                        screen.setBounds(new Rect(x, y, width, height));
                        screen.setListener(this);
                        screen.setStateListener(this);

                        Menu menu = new Menu(this, screen.getGraphics());
                        menu.setId(1402);
                        menu.setTag(new Integer(0));
                        menu.setBounds(panelRenderer.getArea(screen));
                        menu.setListener(this);

                        int clientWidth = menu.getBounds().width;
                        int itemWidth;

                        // Three levels with ids 1403, 1404 and 1405, handled under case 1402.
                        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(19));
                        menu.addItem(Sudoku.resources.getString(19), new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), 1403, true, false);

                        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(20));
                        menu.addItem(Sudoku.resources.getString(20), new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), 1404, true, false);

                        itemWidth = bitmapFont.textWidth(Sudoku.resources.getString(21));
                        menu.addItem(Sudoku.resources.getString(21), new Rect((clientWidth - itemWidth) / 2 - 2 * GameImages.sidePadding, 0, itemWidth + 4 * GameImages.sidePadding, GameImages.rowHeight), 1405, true, false);

                        int arrowX = GameScreen.screenWidth/2 - GameImages.buttonWidth/2;

                        final Button up = new Button(this, false);
                        up.setId(214);
                        up.setBounds(new Rect(arrowX, menu.getBounds().y - GameImages.buttonHeight - 1, GameImages.buttonWidth, GameImages.buttonHeight));
                        up.setSelected(true);

                        final Button down = new Button(this, false);
                        down.setId(215);
                        down.setBounds(new Rect(arrowX, menu.getBounds().y + menu.getBounds().height + 1, GameImages.buttonWidth, GameImages.buttonHeight));
                        down.setSelected(true);

                        int width2 = 4 * GameImages.rowHeight;
                        int height2 = 3 * (GameImages.padding / 2);

                        // There is only a left soft key, with caption 11; the layer's type-8 event
                        // pops the panel.
                        final Button left = new Button(this, false);
                        left.setId(601);
                        left.setBounds(new Rect(0, GameScreen.screenHeight - height2, width2, height2));
                        left.setTag(new Integer(0));
                        left.setSelected(true);
                        left.setImage(Sudoku.resources.getString(11));

                        screen.add(menu);
                        screen.add(left);
                        if (clamped)
                        {
                            screen.add(up);
                            screen.add(down);
                        }
                        display.pushLayer(screen);
                        break;
                    }
                    // Opens the board with a cleared state and a reset cursor, without loading the
                    // stored config and without starting generation.
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 206)
                    {
                        Sudoku.state.clear();
                        Sudoku.state.resetCursor();

                        // check the board images
                        if (GameImages.isGameLoaded() && GameImages.isFlagLoaded())
                        {
                            showBoard();
                            break;
                        }
                        showMessage(304, Sudoku.resources.getString(4) + " ...", null);
                        break;
                    }
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 207)
                    {
                        // show options
                        showOptionsMenu();
                        break;
                    }
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 208)
                    {
                        // show highscores
                        int width, height, x, y;

                        width = GameScreen.screenWidth - gap;
                        x = (GameScreen.screenWidth - width) / 2;
                        // The high-score screen is the screen height minus gap and two side
                        // margins. On a 320 px screen with gap 12 and sideMargin 4 that is 300.
                        height = GameScreen.screenHeight - gap - 2 * GameImages.sideMargin;
                        // Centred vertically within the screen height minus one side margin.
                        y = (GameScreen.screenHeight - height - GameImages.sideMargin) / 2;

                        // The arrow, label and field painters are combined below in one
                        // ListPainter, which the high-score screen draws with.
                        ArrowPainter navPainter = new ArrowPainter();
                        navPainter.setBackground(GameImages.icons[11]);
                        navPainter.setArrowSprite(GameImages.widgetSprites[12]);

                        LabelPainter painter = new LabelPainter();
                        painter.setFont(Font.getDefaultFont());
                        painter.setBackground(GameImages.widgetSprites[13]);
                        painter.setFocusBackground(GameImages.widgetSprites[13]);
                        painter.setNormalTextColor(0);
                        painter.setFocusTextColor(0x9F9F9F);

                        FieldPainter searchFieldPainter;
                        searchFieldPainter = new FieldPainter(Font.getDefaultFont());
                        searchFieldPainter.setBackgroundColor(0xFFFAD2);
                        searchFieldPainter.setTextColor(0xFFFAD2);
                        searchFieldPainter.setBorderColor(0);
                        searchFieldPainter.setCursorColor(1);
                        searchFieldPainter.setShadowColor(0);
                        searchFieldPainter.setMaxLength(5);


                        ListPainter surface = new ListPainter(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        surface.setBackgroundColor(0xFFFAD2);
                        surface.setBorderColor(0xBC2400);
                        surface.setTextColor(0xFFFFFF);
                        surface.setShadowColor(0x000000);
                        surface.setSpacing(0);

                        surface.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                        surface.setRenderer(this.panelRenderer);

                        surface.setFocusPainter(painter);
                        surface.setBorderRenderer(this.panelRenderer);

                        surface.setNormalPainter(painter);
                        surface.setEditPainter(searchFieldPainter);
                        surface.setArrowPainter(navPainter);

                        // Events from the high-score screen go to this instance through setTarget,
                        // and its state changes go to the network object.
                        MenuScreen highscore = new MenuScreen(Sudoku.instance, surface, display.getRootGroup().getGraphics(), false);

                        highscore.setId(1501);
                        highscore.setBounds(new Rect(x, y, width, height));
                        highscore.setTarget(this);
                        highscore.setStateListener(Sudoku.network);
                        display.pushLayer(highscore);

                        break;
                    }
                    // Entries 209 and 210 open the same dialog with caption 11 on the left soft
                    // key; only the text differs (strings 43 and 25).
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 209)
                    {
                        // show help
                        showDialog(1201,
                                1207,
                                Sudoku.resources.getString(43),
                                Sudoku.resources.getString(11),
                                null );
                        break;
                    }
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 210)
                    {
                        showDialog(1201,
                                1207,
                                Sudoku.resources.getString(25),
                                Sudoku.resources.getString(11),
                                null);
                        break;
                    }
                    // Exit prompt 503 quits through showAdAndExit on type 8 and is popped on type
                    // 10.
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 211)
                    {
                        // show exit
                        showPrompt(503, Sudoku.resources.getString(35));
                    }
                }
                break;
            // Scroll arrows replay key events to the menu of their parent layer, sent as type 0
            // and then type 1. The help text layer (1201) gets three type-0 events per tap
            // instead of one.
            case 214:
                // Only type 0 acts. The parent layer's id decides which menu is stepped.
                if (event.getType() == 0)
                {
                    Group layer = event.getSource().getParent();
                    switch (layer.getId())
                    {
                        case 201:
                            // The same key is replayed to the menu as type 0 and then type 1,
                            // passing both KEY_NUM2 and the UP game action.
                            layer.findById(203).handleEvent((short)0, Canvas.KEY_NUM2, Canvas.UP);
                            layer.findById(203).handleEvent((short)1, Canvas.KEY_NUM2, Canvas.UP);
                            break;
                        case 901:
                            layer.findById(902).handleEvent((short)0, Canvas.KEY_NUM2, Canvas.UP);
                            layer.findById(902).handleEvent((short)1, Canvas.KEY_NUM2, Canvas.UP);
                            break;
                        case 1201:
                            layer.findById(1207).handleEvent((short)0, Canvas.KEY_NUM2, Canvas.UP);
                            layer.findById(1207).handleEvent((short)0, Canvas.KEY_NUM2, Canvas.UP);
                            layer.findById(1207).handleEvent((short)0, Canvas.KEY_NUM2, Canvas.UP);
                            layer.findById(1207).handleEvent((short)1, Canvas.KEY_NUM2, Canvas.UP);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Same for down.
            case 215:
                if (event.getType() == 0)
                {
                    Group layer = event.getSource().getParent();
                    switch (layer.getId())
                    {
                        case 201:
                            layer.findById(203).handleEvent((short)0, Canvas.KEY_NUM8, Canvas.DOWN);
                            layer.findById(203).handleEvent((short)1, Canvas.KEY_NUM8, Canvas.DOWN);
                            break;
                        case 901:
                            layer.findById(902).handleEvent((short)0, Canvas.KEY_NUM8, Canvas.DOWN);
                            layer.findById(902).handleEvent((short)1, Canvas.KEY_NUM8, Canvas.DOWN);
                            break;
                        case 1201:
                            layer.findById(1207).handleEvent((short)0, Canvas.KEY_NUM8, Canvas.DOWN);
                            layer.findById(1207).handleEvent((short)0, Canvas.KEY_NUM8, Canvas.DOWN);
                            layer.findById(1207).handleEvent((short)0, Canvas.KEY_NUM8, Canvas.DOWN);
                            layer.findById(1207).handleEvent((short)1, Canvas.KEY_NUM8, Canvas.DOWN);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Restart prompt. Type 8 discards any open pause, stamps a new start time, clears the
            // entered digits while keeping the givens, recomputes the cell states and refreshes.
            case 501:
                if (event.getType() == 8)
                {
                    // With pauseStart at 0, a later stopTimer has no pause to add, so the fresh
                    // start time is not pushed forward.
                    pauseStart = 0L;
                    Sudoku.state.setStartTime(System.currentTimeMillis());
                    Sudoku.state.clearNonGivens();
                    updateCellStates();
                    display.refresh();
                    break;
                }
                // Type 10 only refreshes and leaves the board as it was.
                if (event.getType() == 10)
                {
                    display.refresh();
                }
                break;
            case 503:
                if (event.getType() == 8)
                {
                    Sudoku.showAdAndExit();
                    break;
                }
                if (event.getType() == 10)
                {
                    display.popLayer();
                }
                break;
            // Check prompt: with no conflicts and a solution found, the board is only refreshed;
            // otherwise message 306 is shown. hasConflicts reads cellStates, so they must be
            // current at this point.
            case 504:
                if (event.getType() == 8)
                {
                    // The puzzle counts as checked only if no cell is in state 4 or 5 and solve
                    // succeeds. Because of short-circuiting, solve is not called when a conflict
                    // exists.
                    if (!hasConflicts() && Sudoku.state.solve())
                    {
                        display.refresh();
                        break;
                    }
                    // Message 306 has soft-key caption 12; its type-10 event refreshes the display
                    // in stage three.
                    showMessage(306, Sudoku.resources.getString(39), Sudoku.resources.getString(12));
                    break;
                }
                if (event.getType() == 10)
                {
                    display.refresh();
                }
                break;
            // Name entry. Type 8 submits the typed name and type 10 submits the fixed name "x".
            // Both flush the store and return to a fresh start screen with the main menu.
            case 805:
                if (event.getType() == 8)
                {
                    EditField name = (EditField)((Layer2)event.getSource()).findById(802);
                    Sudoku.network.submitScore(name.getText(), Sudoku.state.getScore());
                    Sudoku.sudokuStore.flush();

                    showMenu(true);
                    showMainMenu(false);
                    break;
                }
                if (event.getType() == 10)
                {
                    Sudoku.network.submitScore("x", Sudoku.state.getScore());
                    Sudoku.sudokuStore.flush();

                    showMenu(true);
                    showMainMenu(false);
                }
                break;
            // Game menu layer. Type 1 opens a pause and type 3 closes it, crediting the time, so
            // the clock skips the time the menu was shown.
            case 901:
                if (event.getType() == 1)
                {
                    startTimer();
                    break;
                }
                if (event.getType() == 3)
                {
                    stopTimer();
                }
                break;
            case 902:
                if (event.getType() == 0)
                {
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 502)
                    {
                        // Entry 502 only removes the game menu, which returns to the board.
                        display.popLayer();
                        break;
                    }
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 904)
                    {
                        // restart
                        showPrompt(501, Sudoku.resources.getString(37));
                        break;
                    }
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 903)
                    {
                        showPrompt(504, Sudoku.resources.getString(38));
                        break;
                    }
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 207)
                    {
                        // show options
                        showOptionsMenu();
                        break;
                    }
                    // Back to the main menu. A finished game saves its config and offers no
                    // resume. A game with no givens reloads its config and offers resume only
                    // if a start time is stored. Otherwise the pause is closed, the config is
                    // resumed and resume is offered.
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 905)
                    {
                        // showMenu runs first in every branch: it replaces the board root with the
                        // start-screen root and starts the menu music.
                        showMenu(true);
                        if (Sudoku.state.isCompleted())
                        {
                            Sudoku.configStore.save();
                            showMainMenu(false);
                            break;
                        }
                        // Without givens no game is in progress, so the stored config is reloaded,
                        // and resume is offered only if it holds a start time.
                        if (Sudoku.state.getGivens().size() == 0)
                        {
                            Sudoku.configStore.load();
                            showMainMenu(Sudoku.state.getStartTime() != 0L);
                            break;
                        }
                        // The pause is closed before resume runs, so by then the start time
                        // already excludes the time spent in the menu.
                        stopTimer();
                        Sudoku.configStore.resume();
                        showMainMenu(true);
                    }
                }
                break;
            // Text dialog 1201 is popped on type 8.
            case 1201:
                if (event.getType() == 8)
                {
                    display.popLayer();
                }
                break;
            // Starts a chain of this call plus up to three more popLayer calls. Each later one
            // runs on a tick, and only after the top layer has changed.
            case 1205:
                if (event.getType() == 10)
                {
                    // Three more pops are owed. lastScreen records the current top, so the next
                    // pop waits until the top layer changes.
                    pendingCount = 3;
                    lastScreen = display.getTopLayer();
                    display.popLayer();
                }
                break;
            // Type 10 on 1206 returns to a fresh start screen and the main menu without resume.
            case 1206:
                if (event.getType() == 10)
                {
                    showMenu(true);
                    showMainMenu(false);
                }
                break;
            // Type 0 on 1212 leads to the same fresh main menu.
            case 1212:
                if (event.getType() == 0)
                {
                    showMenu(true);
                    showMainMenu(false);
                }
                break;
            // Options layer: type 8 reloads the stored settings and reapplies the music volume;
            // type 10 saves the current settings.
            case 1301:
                // Type 8 discards the changes: the stored settings are reloaded, the music volume
                // is reapplied from them and the menu music restarts before the panel is popped.
                if (event.getType() == 8)
                {
                    Sudoku.settingsStore.load();
                    SessionManager.setMusicVolume(SessionManager.musicVolume);
                    Sudoku.sessionManager.playMenuMusic();
                    display.popLayer();
                    break;
                }
                if (event.getType() == 10)
                {
                    // Type 10 keeps the changes by saving them, then restarts the menu music and
                    // pops the panel.
                    Sudoku.settingsStore.save();
                    Sudoku.sessionManager.playMenuMusic();
                    display.popLayer();
                }
                break;
            // Each entry opens its sub-menu above the options panel and invalidates 1301 so that
            // it repaints.
            case 1302:
                if (event.getType() == 0)
                {
                    if (((Menu)event.getSource()).getSelectedItem().getId() == 1303)
                    {
                        // configure music
                        showOptionMenu(1601, 1602);
                        display.findLayer(1301).invalidate();
                    }
                    else if (((Menu)event.getSource()).getSelectedItem().getId() == 1304)
                    {
                        // configure effects
                        showOptionMenu(1603, 1604);
                        display.findLayer(1301).invalidate();
                    }
                    else if (((Menu)event.getSource()).getSelectedItem().getId() == 1305)
                    {
                        // configure vibration
                        showOptionMenu(1605, 1606);
                        display.findLayer(1301).invalidate();
                    }
                    else if (((Menu)event.getSource()).getSelectedItem().getId() == 1306)
                    {
                        // autoplay
                        showOptionMenu(1613, 1614);
                        display.findLayer(1301).invalidate();
                    }
                }
                break;
            case 1401:
                if (event.getType() == 8)
                {
                    display.popLayer();
                }
                break;
            // New game at the chosen level. The start time is set only when the board can open
            // now. Otherwise it is forced to 0, so the 304 handler stamps it once the images are
            // available.
            case 1402:
                if (event.getType() == 0)
                {
                    // create a fresh game
                    Sudoku.state.clear();
                    Sudoku.state.resetCursor();
                    switch (((Menu)event.getSource()).getSelectedItem().getId())
                    {
                        case 1403:
                            Sudoku.state.startGenerating(0, 1);
                            break;
                        case 1404:
                            Sudoku.state.startGenerating(0, 3);
                            break;
                        case 1405:
                            Sudoku.state.startGenerating(0, 5);
                            break;
                        default:
                            break;
                    }

                    // check the board images
                    if (!Sudoku.state.isGenerating() && GameImages.isGameLoaded() && GameImages.isFlagLoaded())
                    {
                        Sudoku.state.setStartTime(System.currentTimeMillis());
                        showBoard();
                        break;
                    }
                    Sudoku.state.setStartTime(0L);
                    showMessage(304, Sudoku.resources.getString(4) + " ...", null);
                }
                break;
            case 1501:
                if ( event.getType() == 8 )
                {
                    Sudoku.sudokuStore.flush();
                    display.popLayer();
                }
                break;
            // Music sub-menu: type 13 applies the selected value while the 1601 layer exists; type
            // 0 rewrites the options label and calls popLayer.
            case 1602:
                // Type 13 applies the focused value at once, before the sub-menu is confirmed. The
                // findLayer check skips it when layer 1601 is gone.
                if (event.getType() == 13)
                {
                    if (display.findLayer(1601) != null)
                    {
                        // For none, the music is stopped only if it was enabled, and then it is
                        // disabled.
                        if (((Menu)event.getSource()).getSelectedItem().getId() == 1608)
                        {
                            // The music is stopped only when switching from an enabled volume to
                            // none.
                            if (SessionManager.musicEnabled)
                            {
                                SessionManager.stopMusic();
                            }
                            SessionManager.musicEnabled = false;

                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1609)
                        {
                            // Each volume entry sets and applies its level. If music was off, it
                            // is switched on and the menu music started.
                            SessionManager.musicVolume = 25;
                            SessionManager.setMusicVolume(SessionManager.musicVolume);
                            if (!SessionManager.musicEnabled)
                            {
                                SessionManager.musicEnabled = true;
                                Sudoku.sessionManager.playMenuMusic();
                            }
                            SessionManager.musicEnabled = true;

                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1610)
                        {
                            SessionManager.musicVolume = 50;
                            SessionManager.setMusicVolume(SessionManager.musicVolume);
                            if (!SessionManager.musicEnabled)
                            {
                                SessionManager.musicEnabled = true;
                                Sudoku.sessionManager.playMenuMusic();
                            }

                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1611)
                        {
                            SessionManager.musicVolume = 75;
                            SessionManager.setMusicVolume(SessionManager.musicVolume);
                            if (!SessionManager.musicEnabled)
                            {
                                SessionManager.musicEnabled = true;
                                Sudoku.sessionManager.playMenuMusic();
                            }

                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1612)
                        {
                            SessionManager.musicVolume = 100;
                            SessionManager.setMusicVolume(SessionManager.musicVolume);
                            if (!SessionManager.musicEnabled)
                            {
                                SessionManager.musicEnabled = true;
                                Sudoku.sessionManager.playMenuMusic();
                            }
                        }
                    }
                    break;
                }
                // Type 0 confirms the choice. The 1303 entry's text is rebuilt from the new state,
                // recentred and resized, then the options panel is invalidated and the sub-menu
                // popped.
                if (event.getType() == 0)
                {
                    String text1;
                    // update the options label
                    text1 = Sudoku.resources.getString(14) + ": " + Sudoku.resources.getString(18);
                    if (SessionManager.musicEnabled)
                    {
                        text1 = Sudoku.resources.getString(14) + ": " + SessionManager.musicVolume + "%";
                    }
                    ((Menu)display.findLayer(1301).findById(1302)).findById(1303).setTag(text1);

                    // Recentring uses the builder's formula but adds the menu's x. With menu x 6,
                    // client width 228, a 90 px label and sidePadding 5 this gives 6 + 69 - 10 =
                    // 65, with width 110.
                    int textWidth = bitmapFont.textWidth(text1);
                    int clientWidth = ((Menu)display.findLayer(1301).findById(1302)).getBounds().width;

                    ((Menu)display.findLayer(1301).findById(1302)).findById(1303).getBounds().x = ((Menu)display.findLayer(1301).findById(1302)).getBounds().x + (clientWidth - textWidth) / 2 - 2 * GameImages.sidePadding;

                    ((Menu)display.findLayer(1301).findById(1302)).findById(1303).getBounds().width = textWidth + 4 * GameImages.sidePadding;
                    Layer2 layer = display.findLayer(1301);
                    layer.invalidate();
                    // Popping the sub-menu leaves the updated options panel on top.
                    display.popLayer();
                }
                break;
            case 1604:
                // Effects sub-menu events are acted on only while its layer (1603) exists.
                if (display.findLayer(1603) != null)
                {
                    // Type 13 applies at once. Entry 1608 only disables effects, while each volume
                    // entry enables them at its level through applySettings.
                    if (event.getType() == 13)
                    {
                        if (((Menu)event.getSource()).getSelectedItem().getId() == 1608)
                        {
                            SessionManager.soundEnabled = false;
                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1607)
                        {
                            SessionManager.soundEnabled = true;
                            SessionManager.soundVolume = 100;
                            Sudoku.sessionManager.applySettings();
                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1609)
                        {
                            SessionManager.soundEnabled = true;
                            SessionManager.soundVolume = 25;
                            Sudoku.sessionManager.applySettings();
                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1610)
                        {
                            SessionManager.soundEnabled = true;
                            SessionManager.soundVolume = 50;
                            Sudoku.sessionManager.applySettings();
                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1611)
                        {
                            SessionManager.soundEnabled = true;
                            SessionManager.soundVolume = 75;
                            Sudoku.sessionManager.applySettings();
                        }
                        else if (((Menu)event.getSource()).getSelectedItem().getId() == 1612)
                        {
                            SessionManager.soundEnabled = true;
                            SessionManager.soundVolume = 100;
                            Sudoku.sessionManager.applySettings();
                        }
                        break;
                    }
                    if (event.getType() == 0)
                    {
                        String text1;
                        // update the options label
                        text1 = Sudoku.resources.getString(15) + ": " + Sudoku.resources.getString(18);
                        if (SessionManager.soundEnabled)
                        {
                            text1 = Sudoku.resources.getString(15) + ": " + SessionManager.soundVolume + "%";
                        }
                        ((Menu)display.findLayer(1301).findById(1302)).findById(1304).setTag(text1);

                        int textWidth = bitmapFont.textWidth(text1);
                        int clientWidth = ((Menu)display.findLayer(1301).findById(1302)).getBounds().width;

                        ((Menu)display.findLayer(1301).findById(1302)).findById(1304).getBounds().x = ((Menu)display.findLayer(1301).findById(1302)).getBounds().x + (clientWidth - textWidth) / 2 - 2 * GameImages.sidePadding;

                        ((Menu)display.findLayer(1301).findById(1302)).findById(1304).getBounds().width = textWidth + 4 * GameImages.sidePadding;
                        Layer2 layer = display.findLayer(1301);
                        layer.invalidate();
                        display.popLayer();
                    }
                }
                break;

            // Vibration sub-menu, following the same pattern; it acts only while layer 1605
            // exists.
            case 1606:
                if (display.findLayer(1605) != null)
                {
                    if (event.getType() == 13)
                    {
                        if (((Menu)event.getSource()).getSelectedItem().getId() == 1607)
                        {
                            SessionManager.vibrateEnabled = true;
                            // Turning vibration on makes the same vibrate call that the board
                            // uses as conflict feedback.
                            SessionManager.vibrate(0x12C);
                        }
                        else
                        {
                            if (((Menu)event.getSource()).getSelectedItem().getId() == 1608)
                            {
                                SessionManager.vibrateEnabled = false;
                            }
                        }
                        break;
                    }
                    if (event.getType() == 0)
                    {
                        String text1;

                        // update the options label
                        text1 = Sudoku.resources.getString(16) + ": " + (SessionManager.vibrateEnabled ? Sudoku.resources.getString(17) : Sudoku.resources.getString(18));
                        ((Menu)display.findLayer(1301).findById(1302)).findById(1305).setTag(text1);

                        int textWidth = bitmapFont.textWidth(text1);
                        int clientWidth = ((Menu)display.findLayer(1301).findById(1302)).getBounds().width;

                        ((Menu)display.findLayer(1301).findById(1302)).findById(1305).getBounds().x = ((Menu)display.findLayer(1301).findById(1302)).getBounds().x + (clientWidth - textWidth) / 2 - 2 * GameImages.sidePadding;

                        ((Menu)display.findLayer(1301).findById(1302)).findById(1305).getBounds().width = textWidth + 4 * GameImages.sidePadding;
                        Layer2 layer = display.findLayer(1301);
                        layer.invalidate();
                        display.popLayer();
                    }
                }
                break;
            // Cursor animation: 1607 turns animating on and 1608 turns it off; drawCursor reads
            // the flag on the next paint.
            case 1614:
                if (display.findLayer(1613) != null)
                {
                    if (event.getType() == 13)
                    {
                        if (((Menu)event.getSource()).getSelectedItem().getId() == 1607)
                        {
                            animating = true;
                        }
                        else
                        {
                            if (((Menu)event.getSource()).getSelectedItem().getId() == 1608)
                            {
                                animating = false;
                            }
                        }
                        break;
                    }
                    // Type 0 writes the new on or off text into entry 1306 and recentres it like
                    // the other labels.
                    if (event.getType() == 0)
                    {
                        String text1;
                        // update the options label
                        text1 = Sudoku.resources.getString(31) + ": " + (animating ? Sudoku.resources.getString(17) : Sudoku.resources.getString(18));
                        ((Menu)display.findLayer(1301).findById(1302)).findById(1306).setTag(text1);

                        int textWidth = bitmapFont.textWidth(text1);
                        int clientWidth = ((Menu)display.findLayer(1301).findById(1302)).getBounds().width;

                        ((Menu)display.findLayer(1301).findById(1302)).findById(1306).getBounds().x = ((Menu)display.findLayer(1301).findById(1302)).getBounds().x + (clientWidth - textWidth) / 2 - 2 * GameImages.sidePadding;

                        ((Menu)display.findLayer(1301).findById(1302)).findById(1306).getBounds().width = textWidth + 4 * GameImages.sidePadding;
                        Layer2 layer = display.findLayer(1301);
                        layer.invalidate();
                        display.popLayer();
                    }
                }
                break;
            // Layer 1801 is popped on type 8.
            case 1801:
                if (event.getType() == 8)
                {
                    display.popLayer();
                }
                break;

            default:
                break;
        }
        // Game events are handled after both switches, so an id handled earlier can also act here.
        handleGameEvent(event);
        // Stage three handles message layers 303 and 306, after handleGameEvent.
        switch (event.getSource().getId())
        {
            case 303:
                if (event.getType() == 10)
                {
                    display.popLayer();
                }
                break;

            case 306:
                if (event.getType() == 10)
                {
                    display.refresh();
                }
                break;

            default:
                break;
        }

        // repaint the source on every tick and close the pending layers
        if (event.getType() == 7)
        {
            // Every tick repaints its source widget, so the animated parts (menu arrows, cursor
            // bounce, dots and clock) redraw on each tick.
            event.getSource().invalidate();
            // A pending pop runs only when a layer was recorded and the top has changed since
            // then, and each one pays off one owed pop. After 1205 sets the count to 3, up to
            // three later ticks pop once each, every one waiting until the previous pop has
            // changed the top.
            if (pendingCount > 0 && lastScreen != null && lastScreen != display.getTopLayer())
            {
                lastScreen = display.getTopLayer();
                pendingCount--;
                display.popLayer();
            }
        }
    }

    /**
     * Opens a pause at the current time if none is open; a second call keeps the first start.
     */
    private void startTimer()
    {
        if (pauseStart == 0L)
        {
            pauseStart = System.currentTimeMillis();
        }
    }

    /**
     * Closes an open pause by moving the game's start time forward by the pause's length. Example:
     * start 10,000, pause from 50,000, closed at 80,000; the start becomes 40,000, so the clock
     * skips those 30 seconds.
     */
    private void stopTimer()
    {
        if (pauseStart > 0L)
        {
            long start = Sudoku.state.getStartTime();
            Sudoku.state.setStartTime(start + (System.currentTimeMillis() - pauseStart));
            pauseStart = 0L;
        }
    }

    /**
     * Advances a bounce phase through the cycle 0, 1, 2, -3, -2, -1, 0 by adding 1, taking the
     * remainder and replacing 3 with -3. The absolute values run 0, 1, 2, 3, 2, 1, which moves a
     * sprite out and back again.
     */
    private static int rotate(int state)
    {
        int direction = (state + 1) % 4;
        if (direction == 3)
        {
            direction = -3;
        }
        return direction;
    }

    /**
     * The first pass sets highlight states from fixed cells and from the cursor's row and column.
     * The second pass overwrites a cell with 4 or 5 when isEmpty reports false for it and it has
     * a row, column or box conflict. Later conflicts write the same value, so the three checks
     * never disagree.
     */
    private static void updateCellStates()
    {
        // First pass: a cell on the cursor's row or column gets 2, or 3 if fixed, and any other
        // cell gets 0, or 1 if fixed. Every entry is overwritten, so old conflict states never
        // remain.
        for (int x = 0; x < 9; x++)
        {
            for (int y = 0; y < 9; y++)
            {
                if (Sudoku.state.isFixed(x, y))
                {
                    if (x == Sudoku.state.cursorX || y == Sudoku.state.cursorY)
                    {
                        cellStates[y * 9 + x] = 3;
                    }
                    else
                    {
                        cellStates[y * 9 + x] = 1;
                    }
                }
                else if (x == Sudoku.state.cursorX || y == Sudoku.state.cursorY)
                {
                    cellStates[y * 9 + x] = 2;
                }
                else
                {
                    cellStates[y * 9 + x] = 0;
                }
            }
        }
        for (int x = 0; x < 9; x++)
        {
            for (int y = 0; y < 9; y++)
            {
                // Second pass: only non-empty cells can be marked as conflicting.
                if (!Sudoku.state.isEmpty(x, y))
                {
                    if (Sudoku.state.hasRowConflict(x, y))
                    {
                        if (Sudoku.state.isFixed(x, y))
                        {
                            cellStates[y * 9 + x] = 5;
                        }
                        else
                        {
                            cellStates[y * 9 + x] = 4;
                        }
                    }
                    if (Sudoku.state.hasColumnConflict(x, y))
                    {
                        if (Sudoku.state.isFixed(x, y))
                        {
                            cellStates[y * 9 + x] = 5;
                        }
                        else
                        {
                            cellStates[y * 9 + x] = 4;
                        }
                    }
                    if (Sudoku.state.hasBoxConflict(x, y))
                    {
                        if (Sudoku.state.isFixed(x, y))
                        {
                            cellStates[y * 9 + x] = 5;
                        }
                        else
                        {
                            cellStates[y * 9 + x] = 4;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports whether any cell is in state 4 or 5. Both loops run from 0 to 8, so x * 9 + y visits
     * each of the 81 entries once and gives the same result as y * 9 + x. It relies on
     * updateCellStates having run after the last change.
     */
    private static boolean hasConflicts()
    {
        boolean conflict = false;
        for (int x = 0; x < 9; x++)
        {
            for (int y = 0; y < 9; y++)
            {
                if (cellStates[x * 9 + y] == 4 || cellStates[x * 9 + y] == 5)
                {
                    conflict = true;
                }
            }
        }
        return conflict;
    }

    /**
     * Draws the background image, then each cell's state colour and digit sprite. It reads
     * cellStates, so updateCellStates must have run after the last change.
     */
    private void drawBoard(Graphics graphics)
    {
        // Anchor 20 is TOP combined with LEFT.
        graphics.drawImage(GameImages.backgrounds[0], 0, 0, 20);
        final int[] cells = Sudoku.state.getCells();
        for (int x = 0; x <= 9; x++)
        {
            for (int y = 0; y <= 9; y++)
            {
                if (y < 9 && x < 9)
                {
                    // Each cell lies 23 px further on, and each completed box of three adds 2 more
                    // px, because x / 3 is added twice. For example, column 4 starts at 15 + 92 +
                    // 2 = 109 and column 8 at 15 + 184 + 4 = 203.
                    int xpos = 15 + 21 * x + 2 * x + x / 3;
                    int ypos = 65 + 21 * y + 2 * y + y / 3;
                    int xpos2 = xpos + x / 3;
                    int ypos2 = ypos + y / 3;
                    int mode;

                    // draw cell
                    switch (cellStates[y * 9 + x])
                    {
                        // States 1 to 5 fill the 22 px cell with their own colour; state 0 leaves
                        // the background showing.
                        case 1:
                            graphics.setColor(0xF7DF9A);
                            graphics.fillRect(xpos2, ypos2, 22, 22);
                            break;

                        case 2:
                            graphics.setColor(0xF3FED1);
                            graphics.fillRect(xpos2, ypos2, 22, 22);
                            break;

                        case 3:
                            graphics.setColor(0xD8F79A);
                            graphics.fillRect(xpos2, ypos2, 22, 22);
                            break;

                        case 4:
                            graphics.setColor(0xFFC0AE);
                            graphics.fillRect(xpos2, ypos2, 22, 22);
                            break;

                        case 5:
                            graphics.setColor(0xFE928B);
                            graphics.fillRect(xpos2, ypos2, 22, 22);
                            break;

                        default:
                            break;
                    }
                    // draw digit
                    if (cells[y * 9 + x] > 0)
                    {
                        mode = cellStates[y * 9 + x];

                        // The digit sprite holds ten frames per cell state, so frame = 10 * state
                        // + digit - 1. Example: a 7 in a state-2 cell is frame 26.
                        int digit = cells[y * 9 + x];

                        // one row of ten digit frames per cell state
                        digit = 10 * mode + (digit == 0 ? 9 : digit - 1);

                        // The digit is centred on a point 10 px into the cell.
                        int rely = ypos2 + 10;
                        int relx = xpos2 + 10;

                        GameImages.sprites[3].setFrame(digit);
                        GameImages.sprites[3].setPosition(relx - GameImages.digitWidth / 2, rely - GameImages.digitHeight / 2);
                        GameImages.sprites[3].paint(graphics);
                    }
                }
            }
        }
    }

    /**
     * Draws a 21 px red square on the cursor cell, using the same cell positions as drawBoard.
     * When animating is set it also draws a bouncing cursor sprite.
     */
    private void drawCursor(Graphics g, GameState state)
    {
        int xpos = 15 + 21 * state.cursorX + 2 * state.cursorX + state.cursorX / 3;
        int ypos = 65 + 21 * state.cursorY + 2 * state.cursorY + state.cursorY / 3;
        int xpos2 = xpos + state.cursorX / 3;
        int ypos2 = ypos + state.cursorY / 3;

        g.setColor(0xff0000);
        g.drawRect(xpos2, ypos2, 21, 21);
        if (animating)
        {
            // Each call advances the phase; offset is its absolute value, from 0 to 3.
            cursorOffset = rotate(cursorOffset);
            int offset = Math.abs(cursorOffset);
            int pushx = 0;

            // Phases 1 and 2 nudge the sprite one pixel left and phases -1 and -2 one pixel right;
            // 0 and -3 add no nudge.
            if (cursorOffset >= 1 && cursorOffset <= 2)
            {
                pushx = -1;
            }
            else
            if (cursorOffset <= -1 && cursorOffset >= -2)
            {
                pushx = +1;
            }
            // The frame follows clearMode, so clear mode shows a different cursor sprite.
            GameImages.sprites[1].setFrame(clearMode);

            // The sprite is drawn cursorHeight above the cell's centre and shifted down and left
            // by offset.
            int rely = ypos2 + 10 - GameImages.cursorHeight + offset;
            int relx = xpos2 + 10 - offset + pushx;
            GameImages.sprites[1].setPosition(relx, rely);

            GameImages.sprites[1].paint(g);
        }
    }

    /**
     * Draws a time string with sprite 4, one frame per character, each character digitSpacing
     * further on from x.
     */
    private static void drawDigits(String digits, int x, int y, Graphics g)
    {
        for (int i = 0; i < digits.length(); i++)
        {
            // The frame is the character's index in "1234567890:", so '1' gives 0, '0' gives 9 and
            // ':' gives 10. For example, "01:02" gives frames 9, 0, 10, 9, 1.
            final int digit = "1234567890:".indexOf(digits.charAt(i));
            GameImages.sprites[4].setFrame(digit);
            GameImages.sprites[4].setPosition(x + i * GameImages.digitSpacing, y);
            GameImages.sprites[4].paint(g);
        }
    }

    /**
     * Shown only once the board has givens and the game is not completed. It uses the same
     * hh:mm:ss arithmetic as the congratulation screen, measured up to now.
     */
    private void drawElapsedTime(Graphics graphics)
    {
        if (Sudoku.state.getGivens().size() != 0 && !Sudoku.state.isCompleted())
        {
            long start = Sudoku.state.getStartTime();
            long elapsed = System.currentTimeMillis();
            long hours = (elapsed - start) / 1000 / 3600;
            long minutes = (elapsed - start) / 1000 / 60 - 60 * hours;
            long seconds = (elapsed - start) / 1000 % 60;
            // The clock is drawn at the fixed board position 120, 287.
            drawDigits("" + (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds, 120, 287, graphics);
        }
    }

    /**
     * No widget gets any transition ticks.
     */
    public final short getTransitionTicks(Widget widget)
    {
        return 0;
    }

    /**
     * The minimal size is simply the widget's current bounds.
     */
    public final Rect getMinSize(Widget widget)
    {
        return widget.getBounds();
    }

    /**
     * The client area equals the bounds, so widgets drawn by this class have no insets.
     */
    public final Rect getArea(Widget widget)
    {
        return widget.getBounds();
    }

    /**
     * Draws a soft key: a corner sprite, dark border lines and filled bands, then the caption
     * centred in the bitmap font. The button must carry an Integer tag and a String as its image.
     */
    private static void drawButton(Graphics g, Button button)
    {
        // Tag 0 puts corner sprite frame 1 at the right end, with the border along the top and
        // down the right edge. Any other tag mirrors this, with frame 0 at the left end and the
        // border down the left edge.
        if (((Integer)button.getTag()).intValue() == 0)
        {
            GameImages.widgetSprites[0].setFrame(1);
            GameImages.widgetSprites[0].setPosition(button.getBounds().x + button.getBounds().width - GameImages.cornerWidth, button.getBounds().y);

            GameImages.widgetSprites[0].paint(g);

            // top
            g.setColor(0x410300);
            g.drawLine(button.getBounds().x, button.getBounds().y, button.getBounds().x + button.getBounds().width - GameImages.cornerWidth, button.getBounds().y);
            // right
            g.drawLine(button.getBounds().x + button.getBounds().width - 1,
                    button.getBounds().y + GameImages.padding,
                    button.getBounds().x + button.getBounds().width - 1,
                    button.getBounds().y + button.getBounds().height);
            g.setColor(0xFFFAD2);
            g.fillRect(button.getBounds().x,
                    button.getBounds().y + 1,
                    button.getBounds().width - GameImages.cornerWidth,
                    button.getBounds().height);
            g.fillRect(button.getBounds().x,
                    button.getBounds().y + GameImages.padding,
                    button.getBounds().width - 2,
                    button.getBounds().height);
            // upper gradient
            g.setColor(0xEEDFA8);
            g.fillRect(button.getBounds().x,
                    button.getBounds().y + 1,
                    button.getBounds().width - GameImages.cornerWidth,
                    4);
            // lower gradient
            g.setColor(0xFCEFBD);
            g.fillRect(button.getBounds().x,
                    button.getBounds().y + 5,
                    button.getBounds().width - GameImages.cornerWidth,
                    8);

        }
        else
        {
            GameImages.widgetSprites[0].setFrame(0);
            GameImages.widgetSprites[0].setPosition(button.getBounds().x, button.getBounds().y);

            GameImages.widgetSprites[0].paint(g);

            // top
            g.setColor(0x410300);
            g.drawLine(button.getBounds().x + GameImages.cornerWidth - 1, button.getBounds().y,
                    button.getBounds().x + button.getBounds().width - 1, button.getBounds().y);
            // left
            g.drawLine(button.getBounds().x,
                    button.getBounds().y + GameImages.padding,
                    button.getBounds().x,
                    button.getBounds().y + button.getBounds().height);
            g.setColor(0xFFFAD2);
            g.fillRect(button.getBounds().x + GameImages.padding,
                    button.getBounds().y + 1,
                    button.getBounds().width - GameImages.cornerWidth,
                    button.getBounds().height);
            g.fillRect(button.getBounds().x + 1,
                    button.getBounds().y + GameImages.padding,
                    button.getBounds().width - 2,
                    button.getBounds().height);
            // upper gradient
            g.setColor(0xEEDFA8);
            g.fillRect(button.getBounds().x + GameImages.cornerWidth,
                    button.getBounds().y + 1,
                    button.getBounds().width - GameImages.cornerWidth,
                    4);
            // lower gradient
            g.setColor(0xFCEFBD);
            g.fillRect(button.getBounds().x + GameImages.cornerWidth,
                    button.getBounds().y + 5,
                    button.getBounds().width - GameImages.cornerWidth,
                    8);

        }

        int x, y;
        // The caption is centred horizontally by its measured width and vertically by the font's
        // line height.
        x = button.getBounds().centerX() - bitmapFont.textWidth((String)button.getImage()) / 2;

        y = button.getBounds().centerY() - bitmapFont.lineHeight / 2;
        bitmapFont.drawText(g, x, y, (String)button.getImage());
    }

    /**
     * Draws one widget, choosing the drawing by its type and, for labels and buttons, by its id.
     * Every call first sets the device font and clips to clientBounds, so each branch draws inside
     * the given bounds.
     */
    public final void paintItem(Graphics graphics, Rect clientBounds, Widget item)
    {

        graphics.setFont(font);

        graphics.setClip(clientBounds.x, clientBounds.y, clientBounds.width, clientBounds.height);
        if (item instanceof EditField)
        {

            // The edit field gets a black border, its text 3 px in, and a vertical cursor line
            // only while it is editing and on the focus path.
            EditField field = (EditField)item;

            Graphics g = graphics;
            g.setColor(0);
            g.drawRect(field.getBounds().x,
                    field.getBounds().y,
                    field.getBounds().width - 1,
                    field.getBounds().height - 1);

            // draw text
            g.drawString(field.getText(),
                    field.getBounds().x + 3,
                    field.getBounds().y + 3,
                    Graphics.TOP | Graphics.LEFT);

            // render cursor
            Rect cursorBounds = field.getCursorBounds();
            // The cursor line is centred vertically on the field using the device font's height.
            int shx = field.getBounds().centerY() - font.getHeight() / 2;

            if (field.isEditing() && field.isFocusPath())
            {
                g.drawLine(cursorBounds.getX() + 2,
                        shx,
                        cursorBounds.getX() + 2,
                        shx + font.getHeight());
            }
        }
        else if (item instanceof TextLabel)
        {
            int x, y;
            // Titles (202) use the bitmap font, with icon 1 below them; the icon's bottom sits
            // half a row under the label's centre.
            if (item.getId() == 202)
            {
                x = item.getBounds().centerX() - bitmapFont.textWidth(((TextLabel)item).getText()) / 2;

                y = item.getBounds().centerY() - bitmapFont.lineHeight / 2;
                bitmapFont.drawText(graphics, x, y, ((TextLabel)item).getText());


                graphics.drawImage(GameImages.icons[ 1],
                        item.getBounds().centerX(),
                        item.getBounds().centerY() + GameImages.rowHeight / 2,
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
            else if (item.getId() == 1802)
            {
                // Label 1802 uses the device font in black, with the same icon below it.
                graphics.setColor(0);
                graphics.drawString(((TextLabel)item).getText(),
                        item.getBounds().centerX(),
                        item.getBounds().centerY(),
                        Graphics.BASELINE | Graphics.HCENTER);

                graphics.drawImage(GameImages.icons[ 1],
                        item.getBounds().centerX(),
                        item.getBounds().centerY() + GameImages.rowHeight / 2,
                        Graphics.BOTTOM | Graphics.HCENTER);

            }
            else if (item.getId() == 302)
            {
                // Label 302 is the time label, drawn with the digit sprites.
                drawDigits(((TextLabel)item).getText(),
                        item.getBounds().x,
                        item.getBounds().y,
                        graphics);
            }
            else
            {
                // Any other label is centred in the bitmap font.
                x = item.getBounds().centerX() - bitmapFont.textWidth(((TextLabel)item).getText()) / 2;

                y = item.getBounds().centerY() - bitmapFont.lineHeight / 2;
                bitmapFont.drawText(graphics, x, y, ((TextLabel)item).getText());
            }
        }
        else if (item instanceof Layer2)
        {
            // Panels are filled with a solid colour over their bounds.
            graphics.setColor(0xFFFAD2);
            graphics.fillRect(item.getBounds().x,
                    item.getBounds().y,
                    item.getBounds().width,
                    item.getBounds().height);
        }
        else if (item instanceof Menu)
        {
            // menus are drawn through their items
        }
        else if (item instanceof OptionItem)
        {
            OptionItem menuItem = (OptionItem)item;

            Graphics g = graphics;
            int x, y;

            // animated arrows around the focused item
            if (menuItem.isFocusPath())
            {
                // The parent menu's Integer tag is the shared bounce phase. It is advanced and
                // stored back on each paint of a focused item.
                int offset = ((Integer)menuItem.getParent().getTag()).intValue();

                offset = rotate(offset);
                menuItem.getParent().setTag(new Integer(offset));
                offset = Math.abs(offset);

                GameImages.widgetSprites[3].setFrame(0);
                // The left arrow moves right by offset and the right arrow moves left, so the two
                // pulse toward the caption; both are centred vertically in the row.
                GameImages.widgetSprites[3].setPosition(menuItem.getBounds().x + offset,
                        menuItem.getBounds().y + (GameImages.rowHeight - GameImages.arrowHeight) / 2);

                GameImages.widgetSprites[3].paint(g);

                GameImages.widgetSprites[3].setFrame(1);
                GameImages.widgetSprites[3].setPosition(menuItem.getBounds().x + menuItem.getBounds().width - GameImages.sidePadding - offset,
                        menuItem.getBounds().y + (GameImages.rowHeight - GameImages.arrowHeight) / 2);

                GameImages.widgetSprites[3].paint(g);

            }

            // The caption is the item's tag string, the same tag the sub-menu handlers replace.
            x = menuItem.getBounds().centerX() - bitmapFont.textWidth((String)menuItem.getTag()) / 2;

            y = menuItem.getBounds().centerY() - bitmapFont.lineHeight / 2;
            bitmapFont.drawText(g, x, y, (String)menuItem.getTag());
        }
        else if (item instanceof Button)
        {

            // Buttons are drawn by id; any id not listed here falls to the soft-key look.
            switch (item.getId())
            {
                case 1:
                    // Tag -2 draws the first prompt on black, with the clip widened to the full
                    // screen: resource string 1 in the centre and captions 2 and 3 in the bottom
                    // corners.
                    if (((Integer)item.getTag()).intValue() == -2)
                    {
                        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        graphics.setColor(0xffffff);
                        graphics.drawString(Sudoku.resources.getString(1), GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);

                        graphics.drawString(Sudoku.resources.getString(2), 0, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);

                        graphics.drawString(Sudoku.resources.getString(3), GameScreen.screenWidth, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                        break;
                    }
                    else if (((Integer)item.getTag()).intValue() == -1)
                    {
                        // Tag -1 shows loading text 4 on black while the splash is still missing.
                        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        graphics.setColor(0xffffff);
                        graphics.drawString(Sudoku.resources.getString(4), GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
                    }
                    else if (GameImages.splash != null)
                    {
                        // Any other tag shows the splash once it is loaded.
                        graphics.drawImage(GameImages.splash, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 3);
                    }

                    break;

                // Back buttons hold an Image, drawn at their top-left corner.
                case 212:
                    graphics.drawImage((Image)((Button)item).getImage(),
                            item.getBounds().x,
                            item.getBounds().y,
                            Graphics.TOP | Graphics.LEFT);
                    break;

                // The up arrow is frame 0 and the down arrow frame 1 of the same sprite.
                case 214:
                    GameImages.widgetSprites[14].setFrame(0);
                    GameImages.widgetSprites[14].setPosition(item.getBounds().x, item.getBounds().y);
                    GameImages.widgetSprites[14].paint(graphics);
                    break;

                case 215:
                    GameImages.widgetSprites[14].setFrame(1);
                    GameImages.widgetSprites[14].setPosition(item.getBounds().x, item.getBounds().y);
                    GameImages.widgetSprites[14].paint(graphics);
                    break;

                // The frame is always the opposite of the cursor sprite's frame.
                case 704:
                    GameImages.sprites[2].setFrame(clearMode == 0 ? 1 : 0);
                    GameImages.sprites[2].setPosition(item.getBounds().x, item.getBounds().y);
                    GameImages.sprites[2].paint(graphics);
                    break;

                // The board is painted in the same order as the type-12 path: grid, cursor, clock.
                case 702:
                    drawBoard(graphics);
                    drawCursor(graphics, Sudoku.state);
                    // draw time
                    drawElapsedTime(graphics);
                    break;

                case 703:
                    graphics.drawImage(GameImages.backgrounds[5],
                            item.getBounds().x,
                            item.getBounds().y,
                            20);
                    break;

                case 601:
                case 602:
                    // soft keys only on the top layer
                    if (((Button)item).getParent() == display.getTopLayer())
                    {
                        // Soft keys are drawn only when their layer is on top, so the keys of
                        // covered panels do not show through.
                        drawButton(graphics, (Button)item);
                    }
                    break;

                default:
                    // Any other button uses the soft-key look, which requires an Integer tag and a
                    // String image.
                    drawButton(graphics, (Button)item);
            }
        }
        else if (item instanceof Group)
        {
            // Any other group, such as a root group, is cleared to black over its bounds.
            graphics.setColor(0);
            graphics.fillRect(item.getBounds().x, item.getBounds().y, item.getBounds().width, item.getBounds().height);
        }
    }


}
