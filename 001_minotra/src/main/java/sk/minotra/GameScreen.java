/*
 * Runs the menu front end of a collection of four casino games (poker, blackjack, roulette, slots)
 * as one game state: a front page, a game picker, per-game menus, help, about, instructions,
 * options, a profile view, a link popup and an exit screen. The int field mode selects the screen:
 * enterMode builds its rectangles, labels and text, update animates them each tick, paint2 draws
 * them, and keyReleased moves the cursor or picks the next screen. A mode change has two steps:
 * slideOut records the target and slides the soft-key arrows off screen, and update calls
 * enterMode only once they are fully off. All modes share the rects array, indexed by button, and
 * cursor holds the index of the focused one. init must run before the first update or paint,
 * because it computes the static layout metrics and creates the arrow cells that enterMode reads.
 */
package sk.minotra;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.blackjack.BlackjackScreen;
import sk.minotra.game.PokerGame;
import sk.minotra.roulette.RouletteScreen;
import sk.minotra.slot.SlotScreen;

/**
 * Stops being the active state when a game starts: openSubScreen and the slot-machine buttons
 * replace GameView.gameState with a game screen.
 */
public final class GameScreen implements GameState {
	/**
	 * Selected game, set by the game-select buttons (6 to 9 give 0 to 3). It is static, so it
	 * outlives this instance, and it also decides the menu layout, the instruction text and the
	 * back-key focus.
	 */
	private static int variant;
	
	/**
	 * Loads assets, then computes the metrics and arrow cells before entering the first mode. That
	 * order matters because enterMode reads baseY and rects[0].width.
	 */
	public final void init() {
		GameUi.loadImages(new int[]{10, 11, 14, 28, 1});
		GameUi.loadSprites(new int[]{2, 0, 1, 3});
		if (!GameUi.russian) {
			GameUi.loadFont(0);
		}
		// Metrics scale with the screen. On 240x320, gap is 2, scrollbarWidth 2 and padding 8. On
		// a 176-wide, 220-high screen, gap is 1 (440/320), scrollbarWidth 1 and padding 5
		// (1408/240). A height under 160 gives a gap of 0.
		gap = ((GameView.screenHeight << 1) / 320);
		scrollbarWidth = ((GameView.screenWidth << 1) / 240);
		padding = ((GameView.screenWidth << 3) / 240);
		// Only the scrollbar line width gets a floor of 1, because drawScrollbar uses it as the
		// loop count for the track outline, and 0 would draw no outline.
		if (scrollbarWidth < 1) {
			scrollbarWidth = 1;
		}
		// Each arrow cell is one arrow sprite plus gap in both directions.
		final int arrowW = GameUi.sprites[1].getWidth() + gap;
		final int arrowH = GameUi.sprites[1].getHeight() + gap;
		// baseY is the vertical centre of the band between the bottom of the logo (image 11) and
		// the arrow row, moved down by gap; every button stack and popup is centred on it. For
		// example, screen height 320, logo 100, arrow cell 30 and gap 2 give 100 + 95 + 2 = 197.
		baseY = GameUi.images[11].getHeight()
			  + (GameView.screenHeight - arrowH - GameUi.images[11].getHeight()) / 2
			  + gap;
		// Both arrow cells start off screen: the left one at x = (arrowW * -3) / 2, which is -36
		// for a 24 px cell, and the right one half a cell past the right edge. The slide-in
		// started by enterMode then brings them to the bottom corners.
		rects[0] = new Rect(arrowW * -3 / 2, GameView.screenHeight - arrowH, arrowW, arrowH);
		rects[1] = new Rect(GameView.screenWidth + (arrowW >> 1), GameView.screenHeight - arrowH, arrowW, arrowH);
		// With the system font the text panel draws white text; otherwise it uses bitmap font 0.
		if (GameUi.russian) {
			textPanel = new TextBox(Font.getDefaultFont());
			textPanel.setColor(0xFFFFFF);
		} else {
			GameUi.loadFont(0);
			textPanel = new TextBox(GameUi.fonts[0]);
		}
		// No button slide is pending when the first mode is entered.
		slideDirection = 0;
		GameUi.setupBankruptDialog();
		GameUi.setupNoMoneyDialog(); 
		// Enters the mode set by the constructor (mode_FRONT). This lays out the front buttons and
		// starts the arrow slide-in.
		enterMode(mode);
		if (Settings.exists("B")) {
			GameView.settings.load("B");
		}
	}

	/**
	 * Restarts the menu music when sound is on. If play reports failure, pauseTicks = 20 makes
	 * update try again 20 ticks later.
	 */
	public final void resume() {
		if (GameView.sound.isSoundEnabled()) {
			GameView.sound.stopAll();
			if (!GameView.sound.play(0, -1)) {
				pauseTicks = 20;
			}
		}
	}
	
	/**
	 * Only stores the canvas and the starting state; asset loading and layout happen in init.
	 * cursor 2 focuses the first front-page button, and pauseTicks -1 means no music retry is
	 * pending.
	 */
	public GameScreen(GameView canvas) {
		canvas.initializing = true;
		System.out.println(canvas.initializing);
		pauseTicks = -1;
		this.canvas = canvas;
		mode = mode_FRONT;
		scrollVelocity = 0;
		cursor = 2;
	}
	
	private GameView canvas;
	
	/**
	 * mode is the current screen. returnMode holds the target of a pending slideOut until the
	 * arrows have left the screen.
	 */
	private int mode, returnMode;
	
	/**
	 * Time left on the exit screen. enterMode sets it to 2000 or 5000, and update reduces it by
	 * elapsed.
	 */
	private long countdown;
	
	/**
	 * Rectangles by fixed index: 0 and 1 are the soft-key arrow cells, 2-5 the front page (5 is
	 * also the exit-screen buy button), 6-9 game select, 10-11 high score, 12, 13, 15, 22 and
	 * 19-21 the menu, 16-17 options, and 18 the about icon. cursor indexes this array.
	 */
	private Rect[] rects = new Rect[23];
	
	/**
	 * scrollOffset bounces between 0 and scrollLimit in steps of scrollStep each tick. It only
	 * drives the small bob of the focus pointer, not any text scrolling.
	 */
	private int cursor, scrollOffset, scrollLimit, scrollStep;
	
	/**
	 * textArea is the popup panel, scrollArea the text viewport inside it, and clipRect their
	 * overlap as computed in the last help frame.
	 */
	private Rect textArea, scrollArea, clipRect;
	
	private TextBox textPanel;
	
	/**
	 * Signed speed for inertial text scrolling in the help-like modes. Each tick it loses a
	 * quarter and it is zeroed once its magnitude falls below 4.
	 */
	private int scrollVelocity;
	
	/**
	 * Screen ids stored in mode and returnMode. They are used only as case labels, not as indices
	 * into rects.
	 */
	private static final int mode_GAME_SELECT = 0, 
							 mode_TIP = 1, 
							 mode_HIGHSCORE = 2,
							 mode_MENU = 3, 
							 mode_SCOREBOARD = 4, 
							 mode_HELP = 5, 
							 mode_BEST_HAND = 6, 
							 mode_ABOUT = 7, 
							 mode_STORY = 8, 
							 mode_EXIT = 9, 
							 mode_FRONT = 10,
							 mode_INSTRUCTIONS = 11,
							 mode_OPTIONS = 12,
							 mode_LANG = 13,
							 mode_PROFILE = 14;
	
	/**
	 * Action codes passed to KeyInput to test for up, down and fire.
	 */
	private static final int ACTION_UP = 1,
							 ACTION_DOWN = 2,
							 ACTION_FIRE = 5;
	
	/**
	 * These layout metrics are static, so every GameScreen instance shares them. init sets them,
	 * and enterMode updates panelWidth.
	 */
	private static int baseY;
	
	private static int gap;
	
	private static int scrollbarWidth;
	
	private static int padding;
	
	/**
	 * Full width that buttons or the popup grow to. enterMode sets it to six button-sprite widths
	 * for button screens, and layoutPopup sets it to a tile count for popups.
	 */
	private static int panelWidth;
	
	/**
	 * Per-mode text, whose meaning changes with mode. For example, label4 is the fourth game on
	 * game select but the buy button label on the front page and exit screen.
	 */
	private String label1, label2, label3, label4, label5;
	
	/**
	 * Music retry countdown. While positive, update counts it down and retries play when it
	 * reaches 0; at -1 or 0 nothing happens.
	 */
	public static int pauseTicks;
	
	/**
	 * slideSpeed moves the arrow cells (positive moves them in, negative out). slideDirection is
	 * the signed horizontal speed of the buttons or popup leaving the screen, and it grows as they
	 * move.
	 */
	private int slideDirection, slideSpeed;
	
	private boolean firstFrame = true;
	
	/**
	 * Screen that the options back key returns to.
	 */
	private static int defaultMode = GameScreen.mode_FRONT;
	
	/**
	 * Per tick: handles the music retry, runs the current mode's animation, moves the arrow cells,
	 * then repaints.
	 */
	public final void update(final long elapsed) {
		// The pre-decrement only runs while the value is positive, so -1 stays idle. A failed play
		// arms the 20-tick wait again.
		if (pauseTicks > 0 && --pauseTicks == 0) {
			GameView.sound.stopAll();
			if (GameView.sound.play(0, -1)) {
				
			} else {
				pauseTicks = 20;
			}
		}
		switch (mode) {
		case mode_GAME_SELECT:
		case mode_HIGHSCORE:
		case mode_MENU:
		case mode_FRONT:
			animateButtons();
			// For a 16 px pointer image, scrollStep is 64 and scrollLimit 512, so scrollOffset
			// runs 0, 64, ..., 512 and back down, reversing at each end. paint2 uses scrollOffset
			// >> 8, which gives a 0 to 2 pixel bob.
			scrollOffset += scrollStep;
			if (scrollOffset > 0 && scrollOffset < scrollLimit) {
				
			} else {
				scrollStep = -scrollStep;
			}
			break;
		case mode_TIP:
		case mode_SCOREBOARD:
		case mode_LANG:
			animateTextArea();
			break;
		case mode_HELP:
		case mode_BEST_HAND:
		case mode_ABOUT:
		case mode_INSTRUCTIONS:
			animateTextArea();
			// A negative velocity scrolls up with no clamp at this point. Each tick removes a
			// quarter: -20 becomes -15, -12, -9, -7, -6, -5, -4, -3, and is then zeroed because it
			// is above -4.
			if (scrollVelocity < 0) {
				textPanel.setScrollOffset(textPanel.getScrollOffset() + scrollVelocity);
				scrollVelocity -= scrollVelocity / 4;
				if (scrollVelocity > -4) {
					scrollVelocity = 0;
				}
			}
			// A positive velocity scrolls down, clamped so the bottom of the viewport stops at the
			// end of the content. n is floored at 0 so text shorter than the viewport stays at
			// offset 0.
			if (scrollVelocity > 0) {
				int k = textPanel.getScrollOffset() + scrollVelocity;
				int n = textPanel.getContentHeight() - scrollArea.height;
				if (n < 0) {
					n = 0;
				}
				if (k > n) {
					k = n;
				}
				textPanel.setScrollOffset(k);
				scrollVelocity -= scrollVelocity / 4;
				if (scrollVelocity < 4) {
					scrollVelocity = 0;
				}
			} else {
				// Held keys only scroll when velocity is not positive. Each tick moves half a line
				// height; downward moves are clamped as above, and upward moves go straight to
				// setScrollOffset.
				if (KeyInput.isActionHeld(ACTION_UP)) {
					textPanel.setScrollOffset(textPanel.getScrollOffset() - (textPanel.getLineHeight() >> 1));
				} else {
					if (KeyInput.isActionHeld(ACTION_DOWN)) {
						int k = textPanel.getScrollOffset() + (textPanel.getLineHeight() >> 1);
						int n = textPanel.getContentHeight() - scrollArea.height;
						if (n < 0) {
							n = 0;
						}
						if (k > n) {
							k = n;
						}
						textPanel.setScrollOffset(k);			
					}
				}
			}
			break;
		case mode_STORY:
			animateTextArea();
			break;
		case mode_EXIT:
			// Counts down by elapsed, and the first tick that finds it at or below 0 quits. With
			// elapsed 50 per tick, a 2000 countdown reaches 0 after 40 ticks and the app exits on
			// the 41st.
			if (countdown > 0) {
				countdown -= elapsed;
			} else {
				GameMidlet.exitApp();
			}
			break;
		case mode_OPTIONS:
			animateButtons();
			break;
		case mode_PROFILE:
			// The profile list scrolls one step per tick while up or down is held.
			if (KeyInput.isActionHeld(ACTION_UP)) {
				GameUi.scrollLuckUp();
			} else {
				if (KeyInput.isActionHeld(ACTION_DOWN)) {
					GameUi.scrollLuckDown();
				}
			}
			break;
		default:
			break;
		}
		// During slide-in the arrow cells move toward the corners until rects[0].x passes 0, then
		// both snap to their final places. For a 24 px cell the speed is 6, so from -36 the left
		// cell needs 7 ticks, because reaching exactly 0 is not past 0.
		if (slideSpeed > 0) {
			rects[0].x += slideSpeed;
			rects[1].x -= slideSpeed;
			if (rects[0].x > 0) {
				rects[0].x = 0;
				rects[1].x = GameView.screenWidth - rects[1].width;
				slideSpeed = 0;
			}
		} else {
			if (slideSpeed < 0) {
				rects[0].x += slideSpeed;
				rects[1].x -= slideSpeed;
				// During slide-out the cells move back until the left one goes beyond its start:
				// -36 is reached after 6 ticks and passed after 7. Both then snap to their
				// off-screen start, and only now is returnMode entered, which starts the next
				// slide-in.
				if (rects[0].x < -3 * rects[0].width / 2) {
					rects[0].x = -3 * rects[0].width / 2;
					rects[1].x = GameView.screenWidth + (rects[1].width >> 1);
					slideSpeed = 0;
					enterMode(returnMode);
				}
			}
		}
		if (firstFrame) {
			firstFrame = false;
		}
		// Repaints every tick, because the animations move things without any key press.
		canvas.repaint();
	}

	/**
	 * Starts a mode change without entering the new mode: the target waits in returnMode and
	 * update applies the negative speed, a quarter of the arrow cell width. This method leaves
	 * slideDirection alone, so callers may set it before or after the call.
	 */
	private void slideOut(int newMode) {
		slideSpeed = -(rects[0].width >> 2);
		returnMode = newMode;
	}
	
	/**
	 * Switches to newMode and rebuilds its layout: button rectangles at their narrow starting
	 * width, bounce parameters, labels and popup text. Buttons start 1.5 sprite widths wide and
	 * animateButtons grows them; popups start two tiles wide and animateTextArea grows them.
	 */
	private void enterMode(int newMode) {
		mode = newMode;
		// Starts the arrow slide-in and stops any leftover slide, since this mode's rectangles are
		// rebuilt below.
		slideSpeed = (rects[0].width >> 2);
		slideDirection = 0;
		switch (mode) {
		case mode_GAME_SELECT: {
			// Four buttons spaced by height plus gap, starting two heights plus a gap above baseY
			// so the stack sits around it. Height 20, gap 2 and baseY 197 give y = 155, 177, 199
			// and 221.
			panelWidth = 6 * GameUi.sprites[0].getWidth();
			final int gameButtonWidth = 3 * GameUi.sprites[0].getWidth() / 2;
			final int gameButtonHeight = GameUi.sprites[0].getHeight();
			final int gameButtonX = (GameView.screenWidth - gameButtonWidth) >> 1;
			int gameButtonY = baseY - (gameButtonHeight << 2) / 2 - gap;
			rects[6] = new Rect(gameButtonX, gameButtonY, gameButtonWidth, gameButtonHeight);
			rects[7] = new Rect(gameButtonX, gameButtonY += gameButtonHeight + gap, gameButtonWidth, gameButtonHeight);
			rects[8] = new Rect(gameButtonX, gameButtonY += gameButtonHeight + gap, gameButtonWidth, gameButtonHeight);
			rects[9] = new Rect(gameButtonX, gameButtonY += gameButtonHeight + gap, gameButtonWidth, gameButtonHeight);
			scrollOffset = 0;
			// The bounce step is four pointer widths and the limit is eight steps; update shows
			// how they are used.
			scrollStep = GameUi.images[14].getWidth() << 2;
			scrollLimit = scrollStep << 3;
			label1 = GameUi.textResources[0].getText(7);
			label2 = GameUi.textResources[0].getText(8);
			label3 = GameUi.textResources[0].getText(9);
			label4 = GameUi.textResources[0].getText(51);
			break;
		}
		case mode_TIP:
			// Screens exactly 176 pixels wide get a 5 by 2 tile popup; all others get 8 by 3.
			if (GameView.screenWidth == 176) {
				layoutPopup(5, 2);
			} else {
				layoutPopup(8, 3);
			}
			label1 = GameUi.textResources[0].getText(4);
			// The empty literal makes paint2 draw one centred line instead of three.
			label2 = "";
			break;
		case mode_HIGHSCORE: {
			panelWidth = 6 * GameUi.sprites[0].getWidth();
			final int scoreButtonWidth = 3 * GameUi.sprites[0].getWidth() / 2;
			final int scoreButtonHeight = GameUi.sprites[0].getHeight();
			final int scoreButtonX = (GameView.screenWidth - scoreButtonWidth) >> 1;
			// Two buttons centred on baseY: height 20, gap 2 and baseY 197 give y = 176 and 198.
			int scoreButtonY = baseY - scoreButtonHeight - gap / 2;
			rects[10] = new Rect(scoreButtonX, scoreButtonY, scoreButtonWidth, scoreButtonHeight);
			rects[11] = new Rect(scoreButtonX, scoreButtonY += scoreButtonHeight + gap, scoreButtonWidth, scoreButtonHeight);
			scrollOffset = 0;
			scrollStep = GameUi.images[14].getWidth() << 2;
			scrollLimit = scrollStep << 3;
			label1 = GameUi.textResources[0].getText(11);
			label2 = GameUi.textResources[0].getText(12);			
			break;
		}
		case mode_MENU: {
			panelWidth = 6 * GameUi.sprites[0].getWidth();
			final int menuButtonWidth = 3 * GameUi.sprites[0].getWidth() / 2;
			final int menuButtonHeight = GameUi.sprites[0].getHeight();
			final int menuButtonX = (GameView.screenWidth - menuButtonWidth) >> 1;
			int menuButtonY = baseY - menuButtonHeight * 3 / 2 - gap;
			// rects[12] is cleared on every entry, so the key handling for cursor 13 treats the
			// list as starting at 13. A cursor left at 12 by game select or high score is moved to
			// 13.
			rects[12] = null;
			if (cursor == 12) {
				cursor = 13;
			}
			// The slot game gets five buttons: its three machines (19-21), then instructions (15)
			// and profile (22), starting 2.5 heights above baseY. The cursor always starts on 19.
			if (variant == 3) {
				cursor = 19;
				menuButtonY = baseY - menuButtonHeight * 5 / 2 - gap;
				rects[19] = new Rect(menuButtonX, menuButtonY, menuButtonWidth, menuButtonHeight);
				rects[20] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[21] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[15] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[22] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				label1 = GameUi.textResources[0].getText(52);
				label2 = GameUi.textResources[0].getText(53);
				label3 = GameUi.textResources[0].getText(54);
				label4 = GameUi.textResources[0].getText(20);
				label5 = GameView.texts.lookupText("PROFILE");
			} else {
				// Any other game gets three buttons: 13 starts the game, 15 shows instructions and
				// 22 the profile. They start 1.5 heights plus a gap above baseY.
				rects[13] = new Rect(menuButtonX, menuButtonY, menuButtonWidth, menuButtonHeight);
				rects[15] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[22] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				label1 = GameUi.textResources[0].getText(17);
				label2 = GameUi.textResources[0].getText(18);
				label4 = GameUi.textResources[0].getText(20);
				label5 = GameView.texts.lookupText("PROFILE");
			}
			scrollOffset = 0;
			scrollStep = GameUi.images[14].getWidth() << 2;
			scrollLimit = scrollStep << 3;
			break;
		}
		case mode_SCOREBOARD:
			layoutPopup(Assets.SMALL_POPUP_COLUMNS, Assets.SMALL_POPUP_ROWS);
			label1 = GameUi.textResources[0].getText(14);
			label2 = "";
			break;
		// The viewport is computed from the final panelWidth rather than the current narrow
		// textArea, so text wraps once at its final width and paint2 clips it to the growing
		// panel. Its width leaves padding on the left, between text and scrollbar, and on the
		// right: panelWidth - 3 * padding - scrollbar width.
		case mode_HELP: {
			layoutPopup(Assets.TEXT_POPUP_COLUMNS, Assets.TEXT_POPUP_ROWS);
			Layer scrollbar = GameUi.sprites[3];
			scrollArea = new Rect(textArea.getCenterX() - (panelWidth >> 1) + padding, textArea.y + padding,
					panelWidth - padding * 3 - scrollbar.getWidth(), textArea.height - (padding << 1));
			// Help for every game is built from looked-up strings joined by blank lines, with
			// general controls first and then each game's rules.
			String text = GameView.texts.lookupText("1")+"\n\n"+
		         	      GameView.texts.lookupText("GENERIC_KEY_CONTROLS")+"\n\n"+
				          GameView.texts.lookupText("OVERDRAFT")+":"+"\n\n"+
				          GameView.texts.lookupText("OVERDRAFT_INST")+"\n\n"+
		         	      GameView.texts.lookupText("LUCK")+"\n\n"+
	                      GameView.texts.lookupText("LUCK_INST") + "\n\n"+
	                      GameView.texts.lookupText("LUCK_CHARM_LIST") + "\n\n" +
	                      GameView.texts.lookupText("CHARMS_INST")+"\n\n"+
	                      GameView.texts.lookupText("MAX_BETS_INST") + "\n\n"+
	                      GameView.texts.lookupText("7") + "\n\n"+
	                      GameView.texts.lookupText("INST_POK") + "\n\n"+
	                      GameView.texts.lookupText("8") + "\n\n"+
	                      GameView.texts.lookupText("INST_BJ") + "\n"+
	                      GameView.texts.lookupText("DOUBLE_DOWN_1") + " " +
	                      GameView.texts.lookupText("DOUBLE_DOWN_2") + "\n" +
	                      GameView.texts.lookupText("DOUBLE_DOWN_INST") + "\n"+
	                      GameView.texts.lookupText("INSURANCE") + "\n" +
	                      GameView.texts.lookupText("INSURANCE_INST") + "\n\n" +
	                      GameView.texts.lookupText("9") + "\n\n" +
	                      GameView.texts.lookupText("INST_RUL")+"\n\n"+
	                      GameView.texts.lookupText("51") + "\n\n" +
	                      GameView.texts.lookupText("INST_SLOT");
			// Wrapping happens here, once per entry, at the viewport width, and scrolling restarts
			// at the top.
			textPanel.setText(text, scrollArea.width);
			textPanel.setScrollOffset(0);
			break;
		}
		// Only the viewport and scroll position are reset here; no text is set, and paint2 draws
		// only the right arrow in this mode.
		case mode_BEST_HAND: {
			layoutPopup(Assets.TEXT_POPUP_COLUMNS, Assets.TEXT_POPUP_ROWS);
			Layer scrollbar = GameUi.sprites[3];
			scrollArea = new Rect(textArea.getCenterX() - (panelWidth >> 1) + padding, textArea.y + padding,
					panelWidth - padding * 3 - scrollbar.getWidth(), textArea.height - (padding << 1));
			textPanel.setScrollOffset(0);
			break;
		}
		// The viewport sits below the icon (image 28) and is shortened by two text lines, with
		// only two paddings beside the scrollbar. rects[18] holds the icon cell at the viewport's
		// left edge, and the title comes from the MIDlet-Name descriptor attribute.
		case mode_ABOUT: {
			layoutPopup(Assets.TEXT_POPUP_COLUMNS, Assets.TEXT_POPUP_ROWS);
			Layer scrollbar = GameUi.sprites[3];
			Image image = GameUi.images[28];
			scrollArea = new Rect(textArea.getCenterX() - (panelWidth >> 1) + padding, textArea.y + padding + image.getHeight(),
					panelWidth - (padding << 1) - scrollbar.getWidth(), textArea.height - (padding << 1) - (textPanel.getLineHeight() << 1));
			rects[18] = new Rect(scrollArea.x, textArea.y + padding, image.getWidth(), image.getHeight());
			label1 = ((MIDlet)GameMidlet.midlet).getAppProperty("MIDlet-Name").toUpperCase();
		    // Version and vendor come from the descriptor attributes, and the whole text is
		    // upper-cased before wrapping.
		    String text = "Version: "+((MIDlet)GameMidlet.midlet).getAppProperty("MIDlet-Version") + "\n" +
		    			  "Developed By: \n" + ((MIDlet)GameMidlet.midlet).getAppProperty("MIDlet-Vendor");
		    text += "\nVisit us at:\nplay.example";
		    text += "\n\nSupport contact:\nhelp@play.example\n\u00a9 Sample Studio Co., 2013.";
		    textPanel.setText(text.toUpperCase(), scrollArea.width);
			textPanel.setScrollOffset(0);
			break;
		}
		case mode_STORY: {
			layoutPopup(Assets.STORY_POPUP_COLUMNS, Assets.STORY_POPUP_ROWS);
			break;
		}
		// The buy button (rects[5], full panel width on the bottom row) appears only when the
		// comma list in the C2M-BuySetup property has an entry starting with exit and a link
		// property exists for the current language. Otherwise the screen only waits for its
		// countdown.
		case mode_EXIT: {
			panelWidth = 6 * GameUi.sprites[0].getWidth();
			final int optionButtonHeight = GameUi.sprites[0].getHeight();
			rects[5] = null;
		    String language = null;
			
			// Picks the link property for GameUi.language, falling back to the en-GB one.
			// getAppProperty returns null for a missing attribute, which keeps the button out.
			try {
				if (GameUi.language == "pt") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-pt-PT");
				} else if (GameUi.language == "es") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-es-ES");
				}
			   else if (GameUi.language == "fr") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-fr-FR");
				} else if (GameUi.language == "de") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-de-DE");
				} else if (GameUi.language == "it") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-it-IT");
				} else {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-en-GB");
				}
			} catch (Exception e) {
				language = null;
			}
			String buySetup = null;
			try {
				buySetup = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-BuySetup");
			} catch (Exception e) {
				buySetup = null;
			}
			if (listContains(buySetup, "exit") && language != null) {
				rects[5] = new Rect(0, GameView.screenHeight - optionButtonHeight, panelWidth, optionButtonHeight);
			}
			label4 = GameUi.textResources[0].getText(27);
			if (rects[5] == null) {
				// Without a button the exit screen lasts 2000 units of update's elapsed; with one
				// it lasts 5000.
				countdown = 2000;
			} else {
				countdown = 5000;
			}
			break;
		}
		// Applies the exit screen's buy-link test, with the menu entry, to choose between a four-
		// and a three-button stack.
		case mode_FRONT: {
			panelWidth = 6 * GameUi.sprites[0].getWidth();
			final int menuButtonWidth = 3 * GameUi.sprites[0].getWidth() / 2;
			final int menuButtonHeight = GameUi.sprites[0].getHeight();
			final int menuButtonX = (GameView.screenWidth - menuButtonWidth) >> 1;
		    String language = null;
			
			try {
				if (GameUi.language == "pt") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-pt-PT");
				} else if (GameUi.language == "es") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-es-ES");
				}
			   else if (GameUi.language == "fr") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-fr-FR");
				} else if (GameUi.language == "de") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-de-DE");
				} else if (GameUi.language == "it") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-it-IT");
				} else {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-en-GB");
				}
			} catch (Exception e) {
				language = null;
			}
			String buySetup = null;
			try {
				buySetup = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-BuySetup");
			} catch (Exception e) {
				buySetup = null;
			}
			if (listContains(buySetup,"menu") && language != null){
				// four buttons, the last one opens the buy link
				int menuButtonY = baseY - (menuButtonHeight << 1) - 3 * gap / 2;
				rects[2] = new Rect(menuButtonX, menuButtonY, menuButtonWidth, menuButtonHeight);
				rects[3] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[4] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[5] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
			}
			else {
				// Three buttons from 1.5 heights plus a gap above baseY (165, 187 and 209 with the
				// same numbers). rects[5] is cleared so drawing and cursor moves skip it.
				int menuButtonY = baseY - menuButtonHeight * 3 / 2 - gap;
				rects[2] = new Rect(menuButtonX, menuButtonY, menuButtonWidth, menuButtonHeight);
				rects[3] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[4] = new Rect(menuButtonX, menuButtonY += menuButtonHeight + gap, menuButtonWidth, menuButtonHeight);
				rects[5] = null;
			}
			
			scrollOffset = 0;
			scrollStep = GameUi.images[14].getWidth() << 2;
			scrollLimit = scrollStep << 3;
			label1 = GameUi.textResources[0].getText(26);
			label2 = GameUi.textResources[0].getText(28);
			label3 = GameUi.textResources[0].getText(10);
			label4 = GameUi.textResources[0].getText(27);
			break;
		}
		// Builds the rules and key help for the chosen game only. A variant outside 0 to 3 leaves
		// the text empty.
		case mode_INSTRUCTIONS: {
			layoutPopup(Assets.TEXT_POPUP_COLUMNS, Assets.TEXT_POPUP_ROWS);
			Layer scrollbar = GameUi.sprites[3];
			scrollArea = new Rect(textArea.getCenterX() - (panelWidth >> 1) + padding, textArea.y + padding,
					panelWidth - padding * 3 - scrollbar.getWidth(), textArea.height - (padding << 1));
			String prefix = "";
			switch (variant) {
			case 0: {
				prefix = GameView.texts.lookupText("INST_POK");
				prefix += GameView.texts.lookupText("KEY_INST_POK");				
				break;
			}
			case 1: {
				prefix = GameView.texts.lookupText("INST_BJ")+"\n"+
	               	     GameView.texts.lookupText("DOUBLE_DOWN_1")+" "+
	               	     GameView.texts.lookupText("DOUBLE_DOWN_2")+"\n"+
	               	     GameView.texts.lookupText("DOUBLE_DOWN_INST")+"\n"+
	               	     GameView.texts.lookupText("INSURANCE")+"\n"+
	               	     GameView.texts.lookupText("INSURANCE_INST");
	            prefix += GameView.texts.lookupText("KEY_INST_BJ");
				break;
			}
			case 2: {
				prefix = GameView.texts.lookupText("INST_RUL");
				prefix += GameView.texts.lookupText("KEY_INST_RUL");
				break;
			}
			case 3: {				
				prefix = GameView.texts.lookupText("INST_SLOT"); 
				prefix += GameView.texts.lookupText("KEY_INST_SLOT");
				break;
			}
			default:
				break;
			}
			textPanel.setText(prefix, scrollArea.width);
			textPanel.setScrollOffset(0);
			break;
		}
		// Two toggle buttons centred on baseY. Each label is its name plus text 38 or 39, chosen
		// by the current music or sound flag, and keyReleased rebuilds it the same way after a
		// toggle.
		case mode_OPTIONS: {
			panelWidth = 6 * GameUi.sprites[0].getWidth();
			final int optionButtonWidth = 3 * GameUi.sprites[0].getWidth() / 2;
			final int optionButtonHeight = GameUi.sprites[0].getHeight();
			final int optionButtonX = (GameView.screenWidth - optionButtonWidth) >> 1;
			int optionButtonY = baseY - optionButtonHeight - gap / 2;
			rects[16] = new Rect(optionButtonX, optionButtonY, optionButtonWidth, optionButtonHeight);
			rects[17] = new Rect(optionButtonX, optionButtonY += optionButtonHeight + gap, optionButtonWidth, optionButtonHeight);
			label1 = GameUi.textResources[0].getText(36);
			if (GameView.sound.isMusicEnabled()) {
				label1 = label1 + " " + GameUi.textResources[0].getText(38);
			} else {
				label1 = label1 + " " + GameUi.textResources[0].getText(39);
			}
			label2 = GameUi.textResources[0].getText(37);
			if (GameView.sound.isSoundEnabled()) {
				label2 = label2 + " " + GameUi.textResources[0].getText(38);
			} else {
				label2 = label2 + " " + GameUi.textResources[0].getText(39);
			}
			break;
		}
		// Text 44 supplies three lines. label1 is the part before the first newline, label2 runs
		// from the first newline up to the last one (keeping its leading newline), and label3 from
		// the last newline on. With no newline, indexOf gives -1 and substring(0, -1) throws, so
		// the text must contain one.
		case mode_LANG: {
			layoutPopup(Assets.SMALL_POPUP_COLUMNS, 4);
			String options = GameUi.textResources[0].getText(44);
			label1 = options.substring(0, options.indexOf('\n'));
			label2 = options.substring(options.indexOf('\n'), options.lastIndexOf('\n'));
			label3 = options.substring(options.lastIndexOf('\n'));	
			break;
		}
		default:
			break;
		}
		// Requests garbage collection after the old mode's rectangles and strings have been
		// replaced.
		System.gc();
	}
	
	/**
	 * Tests whether a comma-separated list has an entry starting with anItem, after trimming
	 * spaces; null gives false. For "exit, menu" and "menu", the first pass does not match, cuts
	 * after the comma to " menu", and the next pass matches. An entry with no comma after it is
	 * the last one: the list becomes the empty literal and the identity test ends the loop with
	 * false.
	 */
	private static boolean listContains(String aList, String anItem) {
		if (aList == null) {
			return false;
		}
		for (;;) {
			String currentItem = aList.trim();
			if (currentItem.startsWith(anItem)) {
				return true;
			}
			int separatorPos = currentItem.indexOf(",");
			if (separatorPos < 0) {
				aList = "";
			} else {
				aList = currentItem.substring(separatorPos + 1, currentItem.length());
			}
			if (aList == "") {
				return false;
			}
		}
	}

	/**
	 * Sets the popup's final width to panelWidthTiles tiles of sprite 2 and creates textArea two
	 * tiles wide and textAreaHeightTiles high, centred horizontally and on baseY. For example, 32
	 * px tiles at 8 by 3 give panelWidth 256 and a 64 by 96 panel at y = baseY - 48, which
	 * animateTextArea then widens.
	 */
	private void layoutPopup(int panelWidthTiles, int textAreaHeightTiles) {
		panelWidth = panelWidthTiles * GameUi.sprites[2].getWidth();
		int textAreaWidth = 2 * GameUi.sprites[2].getWidth();
		int textAreaHeight = textAreaHeightTiles * GameUi.sprites[2].getHeight();
		textArea = new Rect((GameView.screenWidth - textAreaWidth) >> 1, baseY - (textAreaHeight >> 1), textAreaWidth, textAreaHeight);
	}

	/**
	 * Draws the background and logo, then the current mode's buttons, labels, popups and arrows,
	 * at the positions update last left them.
	 */
	public final void paint2(final Graphics g) {
		System.out.println("mode "+mode);
		// Image 10 is the background; when it is absent the screen is filled white.
		if (GameUi.images[10] != null) {
			g.drawImage(GameUi.images[10], 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
		}
		// The logo is centred but pinned to x = 0 when it is wider than the screen.
		final int logoX = (GameView.screenWidth - GameUi.images[11].getWidth()) >> 1;
		g.drawImage(GameUi.images[11], (logoX < 0) ? 0 : logoX, 0, Graphics.TOP | Graphics.LEFT);
		switch (mode) {
		case mode_GAME_SELECT: {
			drawArrows(g);
			Sprite x = GameUi.sprites[0];
			Drawer.drawButton(g, x, rects[6]);
			Drawer.drawButton(g, x, rects[7]);
			Drawer.drawButton(g, x, rects[8]);
			Drawer.drawButton(g, x, rects[9]);
			// Labels are clipped to the column of the first button, which all four share while
			// they grow, so text does not spill past the narrow buttons during the grow-in.
			g.setClip(rects[6].x, 0, rects[6].width, GameView.screenHeight);
			if (GameUi.russian) {
				g.setFont(Font.getDefaultFont());
				g.setColor(0xFFFFFF);
				// System font is drawn with a TOP anchor, so half its height is subtracted to
				// centre it; the bitmap font calls centre on both axes.
				g.drawString(label1, rects[6].getCenterX(), rects[6].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label2, rects[7].getCenterX(), rects[7].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label3, rects[8].getCenterX(), rects[8].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label4, rects[9].getCenterX(), rects[9].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
			} else {
				BitmapFont font = GameUi.fonts[0];
				font.drawString(g, label1, rects[6].getCenterX(), rects[6].getCenterY() + Assets.LABEL_OFFSET, Graphics.HCENTER | Graphics.VCENTER);
				font.drawString(g, label2, rects[7].getCenterX(), rects[7].getCenterY() + Assets.LABEL_OFFSET, Graphics.HCENTER | Graphics.VCENTER);
				font.drawString(g, label3, rects[8].getCenterX(), rects[8].getCenterY() + Assets.LABEL_OFFSET, Graphics.HCENTER | Graphics.VCENTER);	
				font.drawString(g, label4, rects[9].getCenterX(), rects[9].getCenterY() + Assets.LABEL_OFFSET, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			// The focus pointer (image 14) is drawn only after the arrows stop. It sits near the
			// bottom-right of the focused button, inset by a fifth of its width and a third of its
			// height, and is shifted diagonally by the 0-2 px bob.
			if (slideSpeed == 0) {
				g.drawImage(GameUi.images[14],
						rects[cursor].getRight() - (rects[cursor].width / 5) + (scrollOffset >> 8),
						rects[cursor].getBottom() - (rects[cursor].height / 3) + (scrollOffset >> 8),
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		case mode_TIP:
		case mode_SCOREBOARD:
		case mode_LANG: {
			// The popup panel is built from sprite-2 tiles, and its text is clipped to the panel
			// while it grows.
			Drawer.drawPanel(g, GameUi.sprites[2], textArea);
			g.setClip(textArea.x, textArea.y, textArea.width, textArea.height);
			if (GameUi.russian) {
				g.setFont(Font.getDefaultFont());
				g.setColor(0xFFFFFF);
				g.drawString(label1, textArea.getCenterX(), textArea.getCenterY() - Font.getDefaultFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
			} else {
				BitmapFont font = GameUi.fonts[0];
				// With the bitmap font, one centred line is drawn when label2 is the empty literal
				// set for tip and scoreboard; otherwise three lines one font height apart, as for
				// the language popup. Anchor 3 is HCENTER | VCENTER (1 | 2). The system-font
				// branch draws only label1.
				if (label2 == "") {
					font.drawString(g, label1, textArea.getCenterX(), textArea.getCenterY(), 3);
				} else {
					font.drawString(g, label1, textArea.getCenterX(), textArea.getCenterY() - font.getHeight(), 3);
					font.drawString(g, label2, textArea.getCenterX(), textArea.getCenterY(), 3);
					font.drawString(g, label3, textArea.getCenterX(), textArea.getCenterY() + font.getHeight(), 3);
				}
			}
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			// Popups use arrow frames 4 and 5; the left arrow is right-aligned in its cell.
			Sprite x = GameUi.sprites[1];
			x.setFrame(4);
			x.setPosition(rects[0].getRight() - (x.getWidth()), rects[0].y);
			x.paint(g);
			x.setFrame(5);
			x.setPosition(rects[1].x, rects[1].y);
			x.paint(g);
			break;
		}
		case mode_HIGHSCORE: {
			drawArrows(g);
			Sprite x = GameUi.sprites[0];
			Drawer.drawButton(g, x, rects[10]);
			Drawer.drawButton(g, x, rects[11]);
			g.setClip(rects[10].x, 0, rects[10].width, GameView.screenHeight);
			if (GameUi.russian) {
				g.setFont(Font.getDefaultFont());
				g.setColor(0xFFFFFF);
				g.drawString(label1, rects[10].getCenterX(), rects[10].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label2, rects[11].getCenterX(), rects[11].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
			} else {
				BitmapFont font = GameUi.fonts[0];
				font.drawString(g, label1, rects[10].getCenterX(), rects[10].getCenterY() + Assets.LABEL_OFFSET, 3);
				font.drawString(g, label2, rects[11].getCenterX(), rects[11].getCenterY() + Assets.LABEL_OFFSET, 3);
			}
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			if (slideSpeed == 0) {
				g.drawImage(GameUi.images[14],
						rects[cursor].getRight() - (rects[cursor].width / 5) + (scrollOffset >> 8),
						rects[cursor].getBottom() - (rects[cursor].height / 3) + (scrollOffset >> 8),
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		case mode_MENU: {
			drawArrows(g);
			Sprite x = GameUi.sprites[0];
			// The slot layout draws five buttons and the others three, matching what enterMode
			// created, and labels are clipped to the first button's column.
			if (variant == 3) {
				Drawer.drawButton(g, x, rects[19]);
				Drawer.drawButton(g, x, rects[20]);
				Drawer.drawButton(g, x, rects[21]);
				Drawer.drawButton(g, x, rects[15]);
				Drawer.drawButton(g, x, rects[22]);
				g.setClip(rects[19].x, 0, rects[19].width, GameView.screenHeight);
			} else {
			Drawer.drawButton(g, x, rects[13]);
			Drawer.drawButton(g, x, rects[15]);
			Drawer.drawButton(g, x, rects[22]);
			g.setClip(rects[13].x, 0, rects[13].width, GameView.screenHeight);
			}
			if (GameUi.russian) {
				g.setFont(Font.getDefaultFont());
				g.setColor(0xFFFFFF);
				if (rects[12] != null) {
					g.drawString(label1, rects[12].getCenterX(), rects[12].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				}
				if (variant == 3) {
					g.drawString(label1, rects[19].getCenterX(), rects[19].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
					g.drawString(label2, rects[20].getCenterX(), rects[20].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
					g.drawString(label3, rects[21].getCenterX(), rects[21].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawString(label2, rects[13].getCenterX(), rects[13].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				}
				g.drawString(label4, rects[15].getCenterX(), rects[15].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label5, rects[22].getCenterX(), rects[22].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
			} else {
				BitmapFont font = GameUi.fonts[0];
				if (rects[12] != null) {
					font.drawString(g, label1, rects[12].getCenterX(), rects[12].getCenterY() + Assets.LABEL_OFFSET, 3);
				}
				if (variant == 3) {
					font.drawString(g, label1, rects[19].getCenterX(), rects[19].getCenterY() + Assets.LABEL_OFFSET, 3);
					font.drawString(g, label2, rects[20].getCenterX(), rects[20].getCenterY() + Assets.LABEL_OFFSET, 3);
					font.drawString(g, label3, rects[21].getCenterX(), rects[21].getCenterY() + Assets.LABEL_OFFSET, 3);
					font.drawString(g, label4, rects[15].getCenterX(), rects[15].getCenterY() + Assets.LABEL_OFFSET, 3);
					font.drawString(g, label5, rects[22].getCenterX(), rects[22].getCenterY() + Assets.LABEL_OFFSET, 3);
				} else {
				font.drawString(g, label2, rects[13].getCenterX(), rects[13].getCenterY() + Assets.LABEL_OFFSET, 3);
				font.drawString(g, label4, rects[15].getCenterX(), rects[15].getCenterY() + Assets.LABEL_OFFSET, 3);
				font.drawString(g, label5, rects[22].getCenterX(), rects[22].getCenterY() + Assets.LABEL_OFFSET, 3);
				}
			}
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			if (slideSpeed == 0) {
				g.drawImage(GameUi.images[14],
						rects[cursor].getRight() - (rects[cursor].width / 5) + (scrollOffset >> 8),
						rects[cursor].getBottom() - (rects[cursor].height / 3) + (scrollOffset >> 8),
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		case mode_HELP: {
			Drawer.drawPanel(g, GameUi.sprites[2], textArea);
			// clipRect is null when the viewport and panel do not overlap, and text and scrollbar
			// are then skipped for the frame. Otherwise the clip narrows to the overlap, so text
			// wrapped at full width never draws outside the panel.
			clipRect = scrollArea.intersect(textArea);
			if (clipRect != null) {
				g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				textPanel.drawText(g, scrollArea, Graphics.TOP | Graphics.LEFT);
				g.setClip(textArea.x, textArea.y, textArea.width, textArea.height);
				// The scrollbar is placed one padding to the right of the viewport, matching the
				// three-padding width set in enterMode.
				drawScrollbar(g, scrollArea.getRight() + padding, scrollArea.y);
				g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			}
			drawRightArrow(g);
			break;
		}
		case mode_BEST_HAND: {
			drawRightArrow(g);
			break;
		}
		case mode_ABOUT: {
			Drawer.drawPanel(g, GameUi.sprites[2], textArea);
			g.setClip(textArea.x, textArea.y, textArea.width, textArea.height);
			// The icon follows scrollArea.x, which animateTextArea moves while the popup slides.
			rects[18].x = scrollArea.x;
			g.drawImage(GameUi.images[28], rects[18].x, rects[18].y, Graphics.TOP | Graphics.LEFT);
			if (GameUi.russian) {
				g.setFont(Font.getDefaultFont());
				g.setColor(0xFFFFFF);
				g.drawString(label1, rects[18].getRight() + padding, rects[18].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.LEFT);
			} else {
				GameUi.fonts[0].drawString(g, label1, rects[18].getRight() + padding, textArea.y + padding, Graphics.TOP | Graphics.LEFT);
			}
			textPanel.drawText(g, scrollArea, Graphics.TOP | Graphics.LEFT);
			g.setClip(textArea.x, textArea.y, textArea.width, textArea.height);
			// Here the scrollbar sits directly at the viewport's right edge, because the about
			// viewport only reserves two paddings.
			drawScrollbar(g, scrollArea.getRight(), scrollArea.y);
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			drawRightArrow(g);
			break;
		}
		case mode_STORY: {
			Sprite x = GameUi.sprites[1];
			x.setFrame(6);
			x.setPosition(rects[0].getRight() - (x.getWidth()), rects[0].y);
			x.paint(g);
			x.setFrame(7);
			x.setPosition(rects[1].x, rects[1].y);
			x.paint(g);
			break;
		}
		case mode_EXIT: {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			// The exit screen is a white page with image 1 centred. The buy button, its label and
			// the right arrow appear only when rects[5] exists.
			g.drawImage(GameUi.images[1], GameView.screenWidth >> 1, GameView.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
			Sprite x = GameUi.sprites[0];
			if (rects[5] != null) {
				Drawer.drawButton(g, x, rects[5]);
				if (GameUi.russian) {
					g.setFont(Font.getDefaultFont());
					g.setColor(0xFFFFFF);
					g.drawString(label4, rects[5].getCenterX(), rects[5].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				} else {
					GameUi.fonts[0].drawString(g, label4,
							rects[5].getCenterX(),
							rects[5].getCenterY() + Assets.LABEL_OFFSET,
							3);
				}
				// Arrow frame 0 is right-aligned in the right cell.
				x = GameUi.sprites[1];
				x.setFrame(0);
				x.setPosition(rects[1].getRight() - (x.getWidth()), rects[1].y);
				x.paint(g);
			}
			break;
		}
		case mode_FRONT: {
			Sprite x = GameUi.sprites[1];
			// The left arrow shows frame 1 or 2 according to the sound flag, because its soft key
			// toggles sound on this screen.
			x.setFrame(GameView.sound.isSoundEnabled() ? 1 : 2);
			x.setPosition(rects[0].getRight() - (x.getWidth()), rects[0].y);
			x.paint(g);
			x.setFrame(0);
			x.setPosition(rects[1].x, rects[1].y);
			x.paint(g);
			x = GameUi.sprites[0];
			Drawer.drawButton(g, x, rects[2]);
			Drawer.drawButton(g, x, rects[3]);
			Drawer.drawButton(g, x, rects[4]);
			if (rects[5] != null) {
				Drawer.drawButton(g, x, rects[5]);
			}
			g.setClip(rects[2].x, 0, rects[2].width, GameView.screenHeight);
			if (GameUi.russian) {
				g.setFont(Font.getDefaultFont());
				g.setColor(0xFFFFFF);
				g.drawString(label1, rects[2].getCenterX(), rects[2].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label2, rects[3].getCenterX(), rects[3].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label3, rects[4].getCenterX(), rects[4].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				if (rects[5] != null) {
					g.drawString(label4, rects[5].getCenterX(), rects[5].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				}
			} else {
				BitmapFont font = GameUi.fonts[0];
				font.drawString(g, label1, rects[2].getCenterX(), rects[2].getCenterY() + Assets.LABEL_OFFSET, 3);
				font.drawString(g, label2, rects[3].getCenterX(), rects[3].getCenterY() + Assets.LABEL_OFFSET, 3);
				font.drawString(g, label3, rects[4].getCenterX(), rects[4].getCenterY() + Assets.LABEL_OFFSET, 3);
				if (rects[5] != null) {
					font.drawString(g, label4, rects[5].getCenterX(), rects[5].getCenterY() + Assets.LABEL_OFFSET, 3);
				}
			}
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			if (slideSpeed == 0) {
				g.drawImage(GameUi.images[14],
						rects[cursor].getRight() - (rects[cursor].width / 5) + (scrollOffset >> 8),
						rects[cursor].getBottom() - (rects[cursor].height / 3) + (scrollOffset >> 8),
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		case mode_INSTRUCTIONS: {
			Drawer.drawPanel(g, GameUi.sprites[2], textArea);
			// Same clipped viewport and scrollbar drawing as help.
			Rect visible = scrollArea.intersect(textArea);
			if (visible != null) {
				g.setClip(visible.x, visible.y, visible.width, visible.height);
				textPanel.drawText(g, scrollArea, Graphics.TOP | Graphics.LEFT);
				g.setClip(textArea.x, textArea.y, textArea.width, textArea.height);
				drawScrollbar(g, scrollArea.getRight() + padding, scrollArea.y);
				g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			}
			drawRightArrow(g);
			break;
		}
		case mode_OPTIONS: {
			Sprite x = GameUi.sprites[0];
			Drawer.drawButton(g, x, rects[16]);
			Drawer.drawButton(g, x, rects[17]);
			g.setClip(rects[16].x, 0, rects[16].width, GameView.screenHeight);
			if (GameUi.russian) {
				g.setFont(Font.getDefaultFont());
				g.setColor(0xFFFFFF);
				g.drawString(label1, rects[16].getCenterX(), rects[16].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
				g.drawString(label2, rects[17].getCenterX(), rects[17].getCenterY() - (Font.getDefaultFont().getHeight() >> 1) + Assets.LABEL_OFFSET, Graphics.TOP | Graphics.HCENTER);
			} else {
				BitmapFont font = GameUi.fonts[0];
				font.drawString(g, label1, rects[16].getCenterX(), rects[16].getCenterY() + Assets.LABEL_OFFSET, 3);
				font.drawString(g, label2, rects[17].getCenterX(), rects[17].getCenterY() + Assets.LABEL_OFFSET, 3);
			}
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			drawRightArrow(g);
			break;
		}
		case mode_PROFILE: {
			// The profile view is drawn entirely by GameUi, with only the back arrow added here.
			GameUi.paintLuckSummary(g);
			drawRightArrow(g);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Draws only when the content is taller than the viewport; n > 0 also keeps the division below
	 * from dividing by zero. The top cap is frame 1 and the bottom cap frame 0. Between them a
	 * track is outlined scrollbarWidth times, each outline one pixel further in, and a filled
	 * thumb is drawn.
	 */
	private void drawScrollbar(Graphics g, int x, int y) {
		int n = textPanel.getContentHeight() - scrollArea.height;
		if (n > 0) {
			Sprite scrollbar = GameUi.sprites[3];
			scrollbar.setFrame(1);
			scrollbar.setPosition(x, y);
			scrollbar.paint(g);
			scrollbar.setFrame(0);
			scrollbar.setPosition(x, scrollArea.getBottom() - scrollbar.getHeight());
			scrollbar.paint(g);
			y += scrollbar.getHeight() + scrollbarWidth;
			int w = scrollbar.getWidth();
			int h = scrollArea.height - (scrollbar.getHeight() << 1) - (scrollbarWidth << 1);
			g.setColor(0x6E35A0);
			for (int i = 0; i < scrollbarWidth; ++i) {
				g.drawRect(x + i, y + i, w - (i << 1) - 1, h - (i << 1) - 1);
			}
			// The thumb is half the track less scrollbarWidth, and its travel is the track less
			// the thumb and both outline widths, scaled by scroll / n. A 100 px track with
			// scrollbarWidth 2 gives a 48 px thumb that moves 0 to 48 px as the scroll goes from 0
			// to n, ending at 2 + 48 + 48 = 98, inside the track.
			int barLength = (h >> 1) - scrollbarWidth;
			int barOffset = (textPanel.getScrollOffset() * (h - barLength - (scrollbarWidth << 1))) / n;
			g.fillRect(x, y + scrollbarWidth + barOffset, w, barLength);
		}
	}
	
	/**
	 * The left arrow shows the sound flag (frame 1 or 2) and the right arrow uses frame 3. These
	 * screens use the left soft key to toggle sound.
	 */
	private void drawArrows(Graphics g) {
		Sprite x = GameUi.sprites[1];
		x.setFrame(GameView.sound.isSoundEnabled() ? 1 : 2);
		x.setPosition(rects[0].getRight() - (x.getWidth()), rects[0].y);
		x.paint(g);
		x.setFrame(3);
		x.setPosition(rects[1].x, rects[1].y);
		x.paint(g);
	}
	
	/**
	 * Used by screens that only have a back key.
	 */
	private void drawRightArrow(Graphics g) {
		Sprite x = GameUi.sprites[1];
		x.setFrame(3);
		x.setPosition(rects[1].x, rects[1].y);
		x.paint(g);
	}

	/**
	 * Grows and slides the current mode's buttons and returns whether any is still moving. The
	 * outer test skips indices 0, 1 and 18, so the arrow cells and the about icon are never
	 * changed here; for the other indices the switch decides which belong to this mode.
	 */
	private boolean animateButtons() {
		boolean moving = false;
		for (int i = rects.length - 1; i >= 0; --i) {
			if (i != 0 && i != 1 && i != 18) {
				boolean needToAnimate = false;
				switch (mode) {
				case mode_GAME_SELECT:
					if (i == 6) {
						needToAnimate = true;
					} else if (i == 7) {
						needToAnimate = true;
					} else if (i == 8) {
						needToAnimate = true;
					} else if (i == 9) {
						needToAnimate = true;
					} else if (i == 0) {
						needToAnimate = true;
					} else if (i == 1) {
						needToAnimate = true;
					} else {
						needToAnimate = false;
					}
					break;
				case mode_TIP:
				case mode_SCOREBOARD:
				case mode_STORY:
				case mode_LANG:
					if (i == 0) {
						needToAnimate = true;
					} else if (i == 1) {
						needToAnimate = true;
					} else {
						needToAnimate = false;
					}
					break;
				case mode_HIGHSCORE:
					if (i == 10) {
						needToAnimate = true;
					} else if (i == 11) {
						needToAnimate = true;
					} else if (i == 0) {
						needToAnimate = true;
					} else if (i == 1) {
						needToAnimate = true;
					} else {
						needToAnimate = false;
					}
					break;
				case mode_MENU:
					if (variant == 3)	{
						if (i == 19) {
							needToAnimate = true;
						} else if (i == 20) {
						needToAnimate = true;
						} else if (i == 21) {
							needToAnimate = true;
						} else if (i == 15) {
							needToAnimate = true;
						} else if (i == 22) {
							needToAnimate = true;
						} else if (i == 0) {
							needToAnimate = true;
						} else if (i == 1) {
							needToAnimate = true;
						} else {
							needToAnimate = false;
						}
					} else {
					if (i == 12) {
						needToAnimate = true;
					} else if (i == 13) {
						needToAnimate = true;
					} else if (i == 15) {
						needToAnimate = true;
					} else if (i == 22) {
						needToAnimate = true;
					} else if (i == 0) {
						needToAnimate = true;
					} else if (i == 1) {
						needToAnimate = true;
					} else {
						needToAnimate = false;
					}
					}
					break;
				case mode_HELP:
				case mode_BEST_HAND:
				case mode_ABOUT:
				case mode_INSTRUCTIONS:
					if (i == 1) {
						needToAnimate = true;
					} else {
						needToAnimate = false;
					}
					break;
				case mode_FRONT:
					if (i == 2) {
						needToAnimate = true;
					} else if (i == 3) {
						needToAnimate = true;
					} else if (i == 4) {
						needToAnimate = true;
					} else if (i == 0) {
						needToAnimate = true;
					}
					if (needToAnimate) {
						break;
					}
					// the remaining buttons are checked as on the exit screen
				case mode_EXIT:
					if (i == 1) {
						needToAnimate = true;
					} else if (i == 5) {
						needToAnimate = true;
					} else {
						needToAnimate = false;
					}
					break;
				case mode_OPTIONS:
					if (i == 16) {
						needToAnimate = true;
					} else if (i == 17) {
						needToAnimate = true;
					} else if (i == 1) {
						needToAnimate = true;
					} else {
						needToAnimate = false;
					}
					break;
				default:
					needToAnimate = false;
				}
				// Growth keeps each button's centre: width rises by one button sprite per tick up
				// to panelWidth. With a 20 px sprite that is 30, 50, 70, 90, 110, then 120
				// clamped.
				if (needToAnimate && rects[i] != null) {
					if (rects[i].width < panelWidth) {
						int w = rects[i].getCenterX();
						rects[i].width += (GameUi.sprites[0].getWidth());
						if (rects[i].width > panelWidth) {
							rects[i].width = panelWidth;
						}
						rects[i].x = w - (rects[i].width >> 1);
						moving = true;
					}
					// slideDirection is one value shared by all buttons and increased by width/16
					// after each button moves. So the speed grows several times per tick, and
					// buttons handled later in this descending loop move further. moving stays
					// true while any button still overlaps the screen.
					if (slideDirection != 0) {
						rects[i].x += slideDirection;
						slideDirection += (slideDirection < 0) ? (-rects[i].width >> 4) : (rects[i].width >> 4);
						if (rects[i].x < GameView.screenWidth && rects[i].getRight() > 0) {
							moving = true;
						}
					}
				}
			}
		}
		// Once nothing grows or overlaps the screen the slide is over, and slideDirection is
		// cleared.
		if (!moving) {
			slideDirection = 0;
		}
		return moving;
	}

	/**
	 * Does the same grow-and-slide for the popup panel, one sprite-2 tile per tick, and returns
	 * whether the panel is still changing. The slide stops as soon as the panel leaves the screen.
	 * The viewport is kept centred in the panel, scrollbar width included, so text and bar move
	 * with it.
	 */
	private boolean animateTextArea() {
		boolean result = false;
		if (textArea.width < panelWidth) {
			int w = textArea.getCenterX();
			textArea.width += (GameUi.sprites[2].getWidth());
			if (textArea.width > panelWidth) {
				textArea.width = panelWidth;
			}
			textArea.x = w - (textArea.width >> 1);
			result = true;
		}
		if (slideDirection != 0) {
			textArea.x += slideDirection;
			slideDirection += (slideDirection < 0) ? (-textArea.width >> 4) : (textArea.width >> 4);
			if (textArea.x < GameView.screenWidth && textArea.getRight() > 0) {
				result = true;
			} else {
				slideDirection = 0;
			}
			if (scrollArea != null) {
				Layer scrollbar = GameUi.sprites[3];
				scrollArea.x = textArea.getCenterX() - ((scrollArea.width + scrollbar.getWidth()) >> 1);
			}
		}
		return result;
	}

	/**
	 * All menu input is handled on key release; presses are ignored.
	 */
	public final void keyPressed(final int key) {		
	}		
	
	/**
	 * In most modes the soft keys are checked before directions, so a key matching both acts only
	 * as the soft key. Most screen changes go through slideOut; the profile view, slot-machine
	 * buttons and game starts switch at once. Every key ends with a repaint request.
	 */
	public final void keyReleased(final int key) {
		switch (mode) {
		case mode_GAME_SELECT: {
			if (KeyInput.isLeftSoftKey(key)) {
				toggleSound();
			} else {
				if (KeyInput.isRightSoftKey(key)) {
					cursor = 2;
					slideOut(GameScreen.mode_FRONT);
					slideDirection = 1;
				} else {
					// Up and down wrap through 6-9. Fire stores the game in variant (6 gives 0, 9
					// gives 3) and sets cursor to 12, which enterMode(mode_MENU) then moves to 13,
					// or to 19 for slots.
					switch (cursor) {
					case 6: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 9;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 7;
							} else {	
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									variant = 0;
									cursor = 12;
									slideOut(GameScreen.mode_MENU);
									slideDirection = -1;	
									}
								}
							}
						break;
					}
					case 7: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 6;
						} else {	
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 8;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {	
									variant = 1;
									cursor = 12;
									slideOut(GameScreen.mode_MENU);
									slideDirection = -1;
								}
							}
						}
						break;
					}
					case 8: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 7;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 9;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									variant = 2;
									cursor = 12;
									slideOut(GameScreen.mode_MENU);
									slideDirection = -1;
								}
							}
						}
						break;
					}
					case 9: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 8;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 6;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									variant = 3;
									cursor = 12;
									slideOut(GameScreen.mode_MENU);
									slideDirection = -1;
								}
							}
						}
					break;
					}
					default:
						break;
					}
				}
			}
			break;
		}
		case mode_TIP: {
			if (KeyInput.isLeftSoftKey(key)) {
				slideDirection = 1;
				slideOut(GameScreen.mode_EXIT);
				cursor = 5;
			} else {
				if (KeyInput.isRightSoftKey(key)) {
					slideDirection = -1;
					slideOut(GameScreen.mode_FRONT);
				}
			}
			break;
		}
		case mode_HIGHSCORE: {
			if (KeyInput.isLeftSoftKey(key)) {
				toggleSound();
			} else {
				if (KeyInput.isRightSoftKey(key)) {
					// Returns to game select focused on the current game's button: variant 2 gives
					// 8, 1 gives 7, any other value 6.
					cursor = variant == 2 ? 8 : variant == 1 ? 7 : 6;
					slideOut(GameScreen.mode_GAME_SELECT);
					slideDirection = 1;
				} else {
					switch (cursor) {
					// The two high-score buttons swap focus on either up or down, and both lead to
					// the menu on fire.
					case 10: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 11;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 11;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									cursor = 12;
									slideOut(GameScreen.mode_MENU);
									slideDirection = -1;
								}
							}
						}
						break;
					}
					case 11: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 10;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 10;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									cursor = 12;
									slideOut(GameScreen.mode_MENU);
									slideDirection = -1;
								}
							}
						}
						break;
					}
					default:
						break;
					}
				}
			}
			break;
		}
		case mode_MENU: {
			if (KeyInput.isLeftSoftKey(key)) {
				toggleSound();
				break;
			}
			if (KeyInput.isRightSoftKey(key)) {
				// Returns to game select focused on the button of the current game.
				cursor = variant == 3 ? 9 : variant == 2 ? 8 : variant == 1 ? 7 : 6;
				slideOut(GameScreen.mode_GAME_SELECT);
				slideDirection = 1;
				break;
			}
			// In the non-slot layout, 13, 15 and 22 form a wrapping cycle; in the slot layout, 19,
			// 20, 21, 15 and 22 do. Case 13 wraps up to 22 because enterMode always clears
			// rects[12].
			switch (cursor) {
			case 12: {
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					cursor = 15;
				} else {
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						cursor = 13;
					} else {	
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {
							openSubScreen();
						}
					}	
				}
				break;
			}
			case 13: {
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					if (rects[12] == null ) {
						cursor = 22;
					} else {
						cursor = 12;
					}
				} else {	
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						cursor = 15;
					} else {
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {	
							// With rects[12] cleared, fire on 13 starts the selected game
							// directly.
							if (rects[12] == null) {
								openSubScreen();
							} else {
								slideOut(GameScreen.mode_SCOREBOARD);
								slideDirection = -1;
							}
						}
					}
				}
				break;
			}
			case 14: {
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					cursor = 13;
				} else {
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						cursor = 15;
					} else {
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {
							slideOut(GameScreen.mode_BEST_HAND);
							slideDirection = -1;
						}
					}
				}
				break;
			}
			case 15: {
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					if (variant == 3) {
						cursor = 21;
					} else {
						cursor = 13;
					}
				} else { 
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						cursor = 22;
					} else {
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {	
							slideOut(GameScreen.mode_INSTRUCTIONS);
							slideDirection = -1;
						}
					}
				}
				break;
			}
			case 19: {
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					cursor = 22;
				} else {
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						cursor = 20;
					} else {
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {
							// Each slot button starts its machine (0, 1 or 2) at once, without a
							// slide; init runs before the screen becomes the active state.
							GameView.slotScreen = new SlotScreen(canvas, 0);
							GameView.slotScreen.init();
							GameView.gameState = GameView.slotScreen;
						}
					}
				}
				break;
			}
			case 20: {
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					cursor = 19;
				} else {
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						cursor = 21;
					} else {
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {
							GameView.slotScreen = new SlotScreen(canvas, 1);
							GameView.slotScreen.init();
							GameView.gameState = GameView.slotScreen;
						}
					}
				}
				break;
			}
			case 21: {
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					cursor = 20;
				} else {
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						cursor = 15;
					} else {
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {
							GameView.slotScreen = new SlotScreen(canvas, 2);
							GameView.slotScreen.init();
							GameView.gameState = GameView.slotScreen;
						}
					}
				}
				break;
			}
			case 22: {			// Profile
				if (KeyInput.matchesAction(ACTION_UP, key)) {
					cursor = 15;
				} else {
					if (KeyInput.matchesAction(ACTION_DOWN, key)) {
						if (variant == 3) {
							cursor = 19;
						} else if (rects[12] == null) {
							cursor = 13;
						} else {
							cursor = 12;
						}
					} else {
						if (KeyInput.matchesAction(ACTION_FIRE, key)) {
							// The profile view is entered by setting mode directly, so no layout
							// or slide happens and the menu rectangles stay as they are for the
							// return.
							GameUi.setupLuckStats();
							mode = GameScreen.mode_PROFILE;
						}
					}
				}
				break;
			}
			default:
				break;
			}
			break;
		}
		case mode_SCOREBOARD: {
			if (KeyInput.isLeftSoftKey(key)) {
				// From the scoreboard, the left soft key starts the selected game and the right
				// one goes back to the menu.
				openSubScreen();
			} else {
				if (KeyInput.isRightSoftKey(key)) {
					slideOut(GameScreen.mode_MENU);
					slideDirection = 1;
				}
			}
			break;
		}
		case mode_HELP:
		case mode_ABOUT: {
			if (KeyInput.isRightSoftKey(key)) {
				slideOut(GameScreen.mode_FRONT);
				slideDirection = 1;
				canvas.repaint();
			}
			break;
		}
		case mode_BEST_HAND:
		case mode_INSTRUCTIONS: {
			if (KeyInput.isRightSoftKey(key)) {
				slideOut(GameScreen.mode_MENU);
				slideDirection = 1;
				canvas.repaint();
			}
			break;
		}
		case mode_STORY: {
			if (KeyInput.isRightSoftKey(key)) {
				// Going back from the story puts focus on the menu's first button (13).
				cursor = 13;
				slideOut(GameScreen.mode_MENU);
				slideDirection = 1;
				canvas.repaint();
				}
			else
			if (KeyInput.isLeftSoftKey(key)) {
				openSubScreen();
				canvas.repaint();
				}
			break;
		}
		case mode_EXIT: {
			// Keys only matter when the buy button exists and has focus; the tip popup sets cursor
			// 5 before sliding here. Left soft or fire opens the language's link, and right soft
			// quits at once without waiting for the countdown. Without a button, keys do nothing
			// and the countdown ends the app.
			if (cursor == 5 && rects[5] != null) {
				if (KeyInput.isLeftSoftKey(key) || KeyInput.matchesAction(ACTION_FIRE, key) && cursor == 5) {
					// The link is looked up again here rather than kept from enterMode, and a null
					// link opens nothing.
					String language = null;
					if (GameUi.language == "pt") {
						language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-pt-PT");
					} else if (GameUi.language == "es") {
						language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-es-ES");
					} else if (GameUi.language == "fr") {
						language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-fr-FR");
					} else if (GameUi.language == "de") {
						language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-de-DE");
					} else if (GameUi.language == "it") {
						language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-it-IT");
					} else {
						language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-en-GB");
					}

					if (language != null) {
						GameMidlet.midlet.openLink(language);
					}					
				} else {
					if (KeyInput.isRightSoftKey(key)) {
						GameMidlet.exitApp();
					}
				}
			}
			break;
		}
		case mode_FRONT: {
			if (KeyInput.isLeftSoftKey(key)) {
				toggleSound();
			} else {
				if (KeyInput.isRightSoftKey(key)) {
					// The right soft key on the front page leads to the tip popup, which is the
					// step between the front page and the exit screen.
					slideDirection = 1;
					slideOut(GameScreen.mode_TIP);
				} else {
					switch (cursor) {
					case 2: {
						// Up and down wrap through 2-4, with 5 included only when the buy button
						// exists.
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							if (rects[5] != null){
								cursor = 5;
							} else {
								cursor = 4;
							}
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 3;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									// Fire on the first button opens game select focused on the
									// first game.
									cursor = 6;
									slideOut(GameScreen.mode_GAME_SELECT);
									slideDirection = -1;
									}
								}
							}
						break;
					}
					case 3: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 2;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 4;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									slideOut(GameScreen.mode_HELP);
									slideDirection = -1;
								}
							}				
						}
					break;
					}
					case 4: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 3;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								if (rects[5] != null){
									cursor = 5;
								} else {
									cursor = 2;
								}
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									slideOut(GameScreen.mode_ABOUT);
									slideDirection = -1;
								}
							}				
						}
						break;
					}
					case 5: {
						if (KeyInput.matchesAction(ACTION_UP, key)) {
							cursor = 4;
						} else {
							if (KeyInput.matchesAction(ACTION_DOWN, key)) {
								cursor = 2;
							} else {
								if (KeyInput.matchesAction(ACTION_FIRE, key)) {
									// The buy button opens the link popup.
									slideOut(GameScreen.mode_LANG);
									slideDirection = 1;
								}
							}				
						}
						break;
					}
					default:
						break;
					}
				}	
			}
		break;
		}
		case mode_OPTIONS: {
			if (KeyInput.isRightSoftKey(key)) {
				// Back from options to defaultMode.
				slideOut(defaultMode);
				slideDirection = -1;
			} else {
				switch (cursor) {
				case 16: {
					if (KeyInput.matchesAction(ACTION_UP, key)) {
						cursor = 17;
					} else {
						if (KeyInput.matchesAction(ACTION_DOWN, key)) {
							cursor = 17;
						} else {
							if (KeyInput.matchesAction(ACTION_FIRE, key)) {
								// Music toggle: turning it off stops all sound, turning it on
								// calls play(0, -1). label1 is then rebuilt with text 39 or 38 for
								// the new state, matching enterMode.
								label1 = GameUi.textResources[0].getText(36);
								if (GameView.sound.isMusicEnabled()) {
									GameView.sound.setMusicEnabled(false);
									GameView.sound.stopAll();
									label1 = label1 + " " + GameUi.textResources[0].getText(39);
								} else {
									GameView.sound.setMusicEnabled(true);
									GameView.sound.play(0, -1);
									label1 = label1 + " " + GameUi.textResources[0].getText(38);
								}
							}
						}
					}
					break;
				}
				case 17: {
					if (KeyInput.matchesAction(ACTION_UP, key)) {
						cursor = 16;
					} else {
						if (KeyInput.matchesAction(ACTION_DOWN, key)) {
							cursor = 16;
						} else {
							if (KeyInput.matchesAction(ACTION_FIRE, key)) {
								// The sound toggle only flips the flag and rebuilds label2 the
								// same way; it starts or stops nothing.
								label2 = GameUi.textResources[0].getText(37);
								if (GameView.sound.isSoundEnabled()) {
									GameView.sound.setSoundEnabled(false);
									label2 = label2 + " " + GameUi.textResources[0].getText(39);
								} else {
									GameView.sound.setSoundEnabled(true);
									label2 = label2 + " " + GameUi.textResources[0].getText(38);
								}
							}
						}
					}
					break;
				}
				default:
					break;
				}
			}
			canvas.repaint();
			break;
		}
		case mode_LANG: {
			if (KeyInput.isLeftSoftKey(key)) {
				// Opens the link property for GameUi.language, using the en-GB one when no
				// language matches.
				String language = null;
				if (GameUi.language == "pt") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-pt-PT");
				} else if (GameUi.language == "es") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-es-ES");
				} else if (GameUi.language == "fr") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-fr-FR");
				} else if (GameUi.language == "de") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-de-DE");
				} else if (GameUi.language == "it") {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-it-IT");
				} else {
					language = ((MIDlet)GameMidlet.midlet).getAppProperty("C2M-URL-en-GB");
				}
				
				GameMidlet.midlet.openLink(language);
			}
			else if (KeyInput.isRightSoftKey(key)) {
				slideDirection = -1;
				slideOut(GameScreen.mode_FRONT);
			}
			break;
		}
		case mode_PROFILE: {
			if (KeyInput.isRightSoftKey(key)) {
				// Returns from the profile view by setting mode directly, reusing the menu
				// rectangles that are still in place.
				mode = GameScreen.mode_MENU;
			}
			break;
		}
		default:
			break;
		}

		canvas.repaint();
	}
	

	/**
	 * Flips the sound flag. Turning it off also stops everything; turning it on calls play(0, -1).
	 * The left soft key uses it on the front, game-select, high-score and menu screens, whose left
	 * arrow shows the flag.
	 */
	private static void toggleSound() {
		if (GameView.sound.isSoundEnabled()) {
			GameView.sound.setSoundEnabled(false);
			GameView.sound.stopAll();
		} else {
			GameView.sound.setSoundEnabled(true);
			GameView.sound.play(0, -1);
		}
		return;
	}

// variant = 0 - Poker 1 - BJ 2 - Roulette 3 - Slot
	
	private void openSubScreen()
	{
		// Replaces the active state with the chosen game. Roulette and slot screens get init()
		// here, the slot game always starts on machine 0, and the blackjack, roulette and slot
		// instances are also kept in GameView fields.
		if (variant == 0) {
			GameView.gameState = new PokerGame(canvas);
		} else if(variant == 1) {
			GameView.blackjackScreen = new BlackjackScreen(canvas);
			GameView.gameState = GameView.blackjackScreen;
		} else if(variant == 2) {
			GameView.rouletteScreen = new RouletteScreen(canvas);
			GameView.rouletteScreen.init();
			GameView.gameState = GameView.rouletteScreen;
		} else if(variant == 3) {
			GameView.slotScreen = new SlotScreen(canvas, 0);
			GameView.slotScreen.init();
			GameView.gameState = GameView.slotScreen;
		}
	} 
	
	/**
	 * This screen handles no touch input; both pointer callbacks are empty.
	 */
	public final void pointerPressed(final int x, final int y) {
	}

	public final void pointerReleased() {
	}
}
