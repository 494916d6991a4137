/*
 * Shows a column of five language buttons with a pointer image that shifts a few pixels back and
 * forth over the selected one. Key actions 1 and 2 move the selection. Action 5 applies the chosen
 * language, loads that language's string table and hands control to a new SplashScreen.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

public final class LanguageMenu implements GameState {	
	private GameView game;
	
	/**
	 * Image ids of the buttons, in the same order as languageCodes.
	 */
	private static int[] imageIds = {2,3,4,6,7};
	private static String[] languageCodes={"en","de","fr","es","pt"};
	
	private Rect[] buttons = new Rect[imageIds.length];
	
	private int selected;
	private int slide, slideStep, slideLimit;	
	
	
	public LanguageMenu(GameView game) {
		this.game = game;
	}
	
	public void init() {
		GameUi.loadImages(new int[]{2,3,4,6,7,14});
		
		int imageWidth, imageHeight;
		int totalHeight;
		int startX, startY, spaceY;
		
		imageWidth = GameUi.images[2].getWidth();
		imageHeight = GameUi.images[2].getHeight();
				
		startX = (GameView.screenWidth - imageWidth) / 2;
		
		totalHeight = imageHeight * 5;
		// Five buttons leave six equal gaps. Example: a screen height of 320 and a button height
		// of 40 give gaps of 20, with buttons at y = 20, 80, 140, 200 and 260.
		spaceY = (GameView.screenHeight - totalHeight) / 6;
		
		startY = spaceY;
		for (int i = 0; i < imageIds.length; i++) {
			buttons[i] = new Rect(startX, startY + i*(imageHeight + spaceY), imageWidth, imageHeight);
		}
		
		slide = 0;
		// slide bounces between 0 and 8 steps, and paint2 uses slide >> 8 as the offset. Example:
		// a 16 px image gives steps of 64, a limit of 512 and an offset of 0 to 2 px.
		slideStep = GameUi.images[14].getWidth() << 2;
		slideLimit = slideStep << 3;
		
		selected = 0;
	}
	
	public void resume() {
		
	}
	
	
    public void update(long dt) {
    	slide += slideStep;
    	if (slide<=0 || slide>=slideLimit) {
    		slideStep = -slideStep;
    	}
    	
    	game.repaint();
	}
    
	public void paint2(Graphics g) {		
		g.setClip(0,0,GameView.screenWidth,GameView.screenHeight);
		g.setColor(0xF4DD92);
		g.fillRect(0,0,GameView.screenWidth,GameView.screenHeight);
		
		for (int i = 0; i < imageIds.length; i++) {		
			g.drawImage(GameUi.images[imageIds[i]], buttons[i].x, buttons[i].y, Graphics.TOP | Graphics.LEFT);
		}
		
		g.drawImage(GameUi.images[14], 
				buttons[selected].getCenterX() + (slide >> 8), 
				buttons[selected].getCenterY() + (slide >> 8), 
				Graphics.TOP | Graphics.LEFT);
    }

	public void keyPressed(int keyCode) {
		System.out.println("keypressed");
    }

    public void keyReleased(int keyCode) {
    	// actions 3 and 4 are ignored on this screen
    	if (!KeyInput.matchesAction(3, keyCode) && !KeyInput.matchesAction(4, keyCode)) {
    		if (KeyInput.matchesAction(1, keyCode)) {			
    			if (selected > 0) selected--;
    		} else if (KeyInput.matchesAction(2, keyCode)) {
    			if (selected < imageIds.length-1) selected++;
    		} else if (KeyInput.matchesAction(5, keyCode)) {
    			GameUi.setLanguage(languageCodes[selected]);
    			GameView.texts = new StringTable(GameMidlet.midlet, "/lang/"+languageCodes[selected]+"/text.csr");
    			
    			// initializing is set only around the new screen's init, and the keys are cleared
    			// before that init starts.
    			game.initializing = true;
    			GameView.gameState = new SplashScreen(game);
    			KeyInput.clearKeys();
    			GameView.gameState.init();
    			game.initializing = false;
    		}
    	}
    	game.repaint();
    }

	public void pointerPressed(int x, int y) {
		
	}

	public void pointerReleased() {
		
	}

}
