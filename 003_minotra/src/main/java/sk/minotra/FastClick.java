package sk.minotra;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. The static fields let other classes reach the running MIDlet, its controller
 * and the settings read from the JAD.
 */
public class FastClick extends MIDlet {	
	public static FastClick instance = null;
	public static GameController gameController = null;
	/* 
	 * moreGamesEnabled -> Defines whether to offer "More Games" option on game exit.
	 * moreGamesUrl"- > "MORE-GAMES-URL" property from JAD. 
	 */
	public static boolean moreGamesEnabled = false;
	public static String moreGamesUrl = null;

	public static boolean purchaseEnabled = true;
	
	public FastClick() {
		instance = this;
		
		// Load optional parameters from JAD
		moreGamesUrl = this.getAppProperty("MORE-GAMES-URL");
		try {
			// getAppProperty returns null when the attribute is absent, so equals throws and the
			// catch leaves purchaseEnabled true.
			if(getAppProperty("SEND_SCORE").equals("true")) {
				purchaseEnabled = false;
			}
		} catch(Exception e) {
		}
	}

	// APPLICATION INTERFACE ------------------------------------------------------	
	
	protected void startApp() {
		// startApp also runs after every resume, so only the first call builds the controller;
		// later calls just show the canvas and resume.
		if(gameController == null) {
			gameController = new GameController(this);
		} else {
			gameController.showDisplay();
			gameController.resumeGame();
		}
	}

	protected void pauseApp() {
		gameController.pauseGame();
	}

	public void destroyApp(boolean unconditional) {
		// Make a "more games" request, if enabled 
		if(moreGamesUrl != null && moreGamesEnabled) {
			try {
				this.platformRequest("http://" + moreGamesUrl);
			} catch(Exception e) {
			}
		}
	}
	
	/**
	 * Order matters: sound stops first, then destroyApp may open the more-games page, and
	 * notifyDestroyed comes last.
	 */
	public static void exitApp() {
		SoundManager.instance.stop();
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
