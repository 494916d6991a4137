/*
 * Builds and drives a keypad game screen. init loads the shared images and builds the styles.
 * getScreen assembles a root ButtonGroup holding a background, a level-or-time label, a score
 * label, a three-column grid of KeypadButtons and an exit label. actionPerformed checks key
 * presses against GameLogic for the current mode and updates score, sound and vibration. Type 7
 * events on the root, while active, press the next sequence key, reset expired keys, refresh the
 * time, or open a result dialog once the game is finished. setMode starts a game inactive; reset
 * makes it active.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.Engine;
import sk.minotra.gui.Label;
import sk.minotra.gui.Rect;
import sk.minotra.gui.Scene;
import sk.minotra.gui.event.ActionEvent;
import sk.minotra.gui.event.ActionListener;
import sk.minotra.gui.graphics.BitmapFont;
import sk.minotra.gui.resource.ImageUtils;
import sk.minotra.gui.resource.StringResource;
import sk.minotra.gui.style.ComponentStyle;
import sk.minotra.gui.style.SceneStyle;

public final class GameScene implements ActionListener {
	private Engine engine;
	private GameController host;
	private StringResource texts;

	/**
	 * The skin paths and the images and sprites below are static and null-checked before loading,
	 * so all instances share one copy loaded on first use.
	 */
	private static String dcSkinPath = "/dcSkin.png";
	private static Sprite dcSkin;
	private static String dbSkinPath = "/dbSkin.png";
	private static Sprite dbSkin;
	private static Image numbersImage;

	private static Image backgroundImage;

	// screens
	private SceneStyle rootScene;
	private SceneStyle panelScene;
	
	private ComponentStyle numberStyle;

	private ComponentStyle leftStyle;
	private ComponentStyle centerStyle;

	private boolean active = false;

	/**
	 * digitChars and digitWidths are parallel arrays giving each glyph's pixel width to
	 * numberFont; 'x' sits at index 10 with width 14, which getScreen reuses as the exit label's
	 * width.
	 */
	private static char[] digitChars = new char[] { '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '0', 'x', 't', 'l' };
	private static short[] digitWidths = new short[] { 8, 9, 9, 9, 9, 10, 10,
			10, 9, 11, 14, 13, 13 };

	private GameLogic gameLogic;


	private static Image resultImage;

	public GameScene(MIDlet midlet, Engine engine,
			GameController host) {
		this.engine = engine;
		this.host = host;
		this.gameLogic = new GameLogic();
		this.texts = new StringResource(midlet, "/g.csr");
	}

	/**
	 * Must run before getScreen and before a result dialog is built, since both read the styles
	 * and numberFont made here; images load only while null, but the font and styles are rebuilt
	 * on every call.
	 */
	public void init() {
		if (numbersImage == null) {
			numbersImage = ImageUtils.loadImage("/numbers.png");
		}
		numberFont = new BitmapFont(numbersImage, digitChars, digitWidths, 1, 5);

		rootScene = new SceneStyle();
		this.rootScene.setBackgroundColor(0);
		panelScene = new SceneStyle();

		if (dcSkin == null) {
			Image skinImage = ImageUtils.loadImage(dcSkinPath);
			dcSkin = ImageUtils.createSprite(skinImage, 3, 3);
		}
		panelScene.setSkin(dcSkin);
		panelScene.setBackgroundColor(0x7c5f3d);

		leftStyle = new ComponentStyle();
		leftStyle.setFont(GameController.menuFontRenderer);
		leftStyle.setFocusedFont(GameController.menuFontRenderer);
		leftStyle.setColor(-1);
		leftStyle.setFocusedColor(-1);

		centerStyle = new ComponentStyle();

		if (dbSkin == null) {
			Image skinImage = ImageUtils.loadImage(dbSkinPath);
			dbSkin = ImageUtils.createSprite(skinImage, 3, 1);
		}
		centerStyle.setSkin(dbSkin);
		centerStyle.setFont(GameController.fontRenderer);
		centerStyle.setColor(-1);
		centerStyle.setFocusedColor(-1);

		numberStyle = new ComponentStyle();
		numberStyle.setFont(numberFont);
		numberStyle.setFocusedFont(numberFont);
		numberStyle.setColor(-1);
		numberStyle.setFocusedColor(-1);
	}

	public Scene getScreen() {
		// Each call builds a fresh tree that actionPerformed later searches by id: 3 exit, 5
		// score, 6 info, 100 plus index for each key, 10000 for the root.
		ButtonGroup scene = new ButtonGroup(rootScene, engine.getDisplay().getGraphics());
		scene.setId(10000);
		scene.setBounds(new Rect(0, 0, Engine.screenWidth, Engine.screenHeight));
		scene.setActionListener(this);
		scene.setEventListener(this);

		if (backgroundImage == null) {
			backgroundImage = ImageLoader.load("/bg.png");
		}
		Label bg = new Label(leftStyle, false);
		bg.setId(2);
		bg.setImage(backgroundImage);
		bg.setBounds(new Rect(0, 0, backgroundImage.getWidth(), backgroundImage
				.getHeight()));
		scene.add(bg);

		// mode 0 shows the level, any other mode the time
		Label info = new Label(numberStyle, false);
		info.setId(6);
		// The 'l' and 't' prefixes are glyphs in digitChars, so numberFont can draw them beside
		// the number.
		info.setText((gameLogic.getMode() == 0 ? "l" + gameLogic.getLevel()
						: "t" + gameLogic.getTime()));
		info.setBounds(new Rect(20, 2, 80, 14));
		Label score = new Label(numberStyle, false);
		score.setId(5);
		score.setText("0");
		score.setBounds(new Rect(100, 2, 80, 14));
		Label exitButton = new Label(numberStyle, false);
		exitButton.setId(3);
		exitButton.setText("x");
		// Pinned to the bottom-right corner, as wide as the 'x' glyph and as tall as the number
		// font.
		exitButton.setBounds(new Rect(Engine.screenWidth - digitWidths[10], Engine.screenHeight - numberFont.getHeight(), digitWidths[10], numberFont.getHeight()));

		exitButton.setActionListener(this);
		scene.add(info);
		scene.add(score);
		KeyPressPainter keyPainter = new KeyPressPainter();
		for (int i = 0; i < GameLogic.KEYS; ++i) {
			KeypadButton key = new KeypadButton(keyPainter, i);
			key.setId(100 + i);
			key.setBounds(keyPainter.getPreferredSize(key));
			// Keys fill three columns: for i = 4, column 4%3 = 1 and row 4/3 = 1 give x = 19+65 =
			// 84 and y = 15+47 = 62.
			key.getBounds().x = 19 + 65*(i%3);
			key.getBounds().y = 15 + 47*(i/3);
			// Every key gets the same offSpriteOffset array instance.
			key.offset = offSpriteOffset;
			key.setActionListener(this);
			scene.add(key);
		}
		scene.add(exitButton); // exitbutton should always be on the top
		scene.setFocused(exitButton);
	
		return scene;
	}

	public void actionPerformed(ActionEvent event) {
		// Dispatches on the source's id, matching the ids set in getScreen and in the result
		// dialog.
		switch (event.getSource().getId()) {
		case 3:
			if (event.getType() == 0) {
				host.onCommandData(1, null);
			}
			break;
		case 10:
			if (event.getType() == 0) {
				// The result dialog's 'o' label (id 10) sends the finished game's mode and score
				// to the host as command 2.
				host.onCommandData(2, new int[]{gameLogic.getMode(),gameLogic.getScore()});
			}
			break;
		case 10000:
			if (event.getType() == 7) {
				// The root refreshes on every type 7 event, whether or not the game is active.
				event.getSource().refresh();
				
				// active stays false between setMode and reset, so type 7 events then only
				// refresh.
				if (active) {
					// A finished game switches to a result dialog and returns, so no key updates
					// run on that event.
					if (gameLogic.isFinished()) {
						Scene resultDialog = new Scene(
								panelScene, 
								engine.getDisplay().getGraphics());
						resultDialog.setId(7);
						// The dialog is inset by an eighth of the screen on each side: a 240x320
						// screen gives bounds (30, 40, 180, 240).
						resultDialog.setBounds(new Rect(
								Engine.screenWidth/8, 
								Engine.screenHeight/8,
								Engine.screenWidth - Engine.screenWidth/4,
								Engine.screenHeight - Engine.screenHeight/4));
						resultDialog.setActionListener(this);
						resultDialog.setEventListener(this);
						Rect rc = panelScene.getContentBounds(resultDialog);
						Label label = new Label(leftStyle,false);
						
						label.setId(11);
						if (resultImage == null)
							resultImage = ImageLoader.load("/result.png");
						label.setImage(resultImage);
						label.setBounds(new Rect(
								rc.x+ (rc.width - resultImage.getWidth())/2, 
								rc.y+ rc.height/8, 
								resultImage.getWidth(),
					    		resultImage.getHeight()));
						
						Label name = new Label(leftStyle, false);
						name.setId(8);
						
						name.setText(texts.getString(4).toUpperCase()+":");
						name.setBounds(new Rect(rc.x, rc.y + rc.height/4 + resultImage.getHeight(),rc.width,centerStyle.getFont().getHeight()));
						
						Label score = new Label(leftStyle, false);
						score.setId(9);

						score.setText(gameLogic.getScore() + "");	
						score.setBounds(new Rect(rc.x, name.getBounds().y + name.getBounds().height, rc.width,centerStyle.getFont().getHeight()));
						
						resultDialog.add(label);
						resultDialog.add(name);
						resultDialog.add(score);

						Label exit = new Label(centerStyle, false);
						exit.setId(10);
						exit.setFocusable(true);
						exit.setActionListener(this);
						exit.setText("o");
						Rect r = centerStyle.getPreferredBounds(exit);
						// Unlike the other dialog labels, this one is placed in screen coordinates
						// at the bottom-right corner, one pixel above the bottom edge.
						exit.setBounds(new Rect(Engine.screenWidth-r.width, Engine.screenHeight-r.height-1, r.width, r.height));
						resultDialog.setFocused(exit);
						resultDialog.add(exit);
						FastClick.gameController.switchScreen(resultDialog);
						return;
					}
					
					if (gameLogic.isShowingSequence()) {
						
						int shownDigit = gameLogic.getShownDigit();
						// A negative value means no key is shown on this event.
						if (shownDigit >=0) {
							// Ids from 100 upward are given only to KeypadButtons in getScreen,
							// which this cast depends on.
							KeypadButton b = (KeypadButton) engine.getScene().findById(100+shownDigit);
							b.startPress(ImageLoader.getFrame(5));
						}
					}
					if (gameLogic.hasExpiredDigit()) {
						int expiredDigit = gameLogic.getExpiredDigit();
						// The expired key goes through updateDigit and its button is reset,
						// keeping game state and the drawn key in step.
						gameLogic.updateDigit(expiredDigit);
						KeypadButton b = (KeypadButton) engine.getScene().findById(100+expiredDigit);
						b.reset();
					}
					
					if (gameLogic.getMode() == 1) {
						Label info = (Label) engine.getScene().findById(6);
						info.setText("t"+gameLogic.getTime());
					}
				}
			}
			break;
			
		default:
			// ids 100..111 are the keypad buttons
			if (event.getSource().getId() >= 100 && event.getSource().getId() < 100+GameLogic.KEYS && event.getType() ==0 ) {
				switch (gameLogic.getMode()) {
				case 0: {
					// The key index is the id minus 100, so id 104 is key 4.
					if (gameLogic.isCorrectLevelDigit(event.getSource().getId()-100)) {
						Feedback.player.play(Feedback.SOUND_OK, 1);
						gameLogic.addScore();
						gameLogic.updateDigit(event.getSource().getId()-100);
						((KeypadButton) event.getSource()).startFlash();
						
						Label digitText = (Label) engine.getScene().findById(5);
						digitText.setText(gameLogic.getScore() + "");
						
					} else {
						// A wrong key in mode 0 plays the fail sound, vibrates, calls onMistake
						// and redraws the level label from getLevel.
						Feedback.player.play(Feedback.SOUND_FAIL, 1);
						Vibrator.vibrate2(300);
						gameLogic.onMistake();

						Label info = (Label) engine.getScene().findById(6);
						info.setText("l"+gameLogic.getLevel());
					}
				}break;
				case 1:
					if (gameLogic.isCorrectTimeDigit(event.getSource().getId()-100)) {
						Feedback.player.play(Feedback.SOUND_OK, 1);
						gameLogic.addScore();
						gameLogic.updateDigit(event.getSource().getId()-100);
						((KeypadButton) event.getSource()).startFlash();

						Label digitText = (Label) engine.getScene().findById(5);
						digitText.setText(gameLogic.getScore() + "");
					} else {
						// In mode 1 a wrong key only vibrates, with no sound, score change or
						// onMistake.
						Vibrator.vibrate2(300);
					}
				}
			}
			break;
		}
	}

	/**
	 * Static and shared by all instances; set in init and read by getScreen for the exit label's
	 * size.
	 */
	private static BitmapFont numberFont;
	private static final int[] offSpriteOffset = new int[]{5,11};

	/**
	 * Starts a new game in the given mode but leaves it inactive; reset must follow before type 7
	 * events advance it.
	 */
	public void setMode(int mode) {
		active = false;
		this.gameLogic.newGame(mode);
    }

	/**
	 * Restarts in the current mode and sets active, enabling the per-event updates in
	 * actionPerformed.
	 */
	public void reset() {
		gameLogic.newGame(gameLogic.getMode());
		active = true;		
	}
	
}
