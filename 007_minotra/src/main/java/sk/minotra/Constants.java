package sk.minotra;

public final class Constants {

	//! exits the application
	public static void exit() {
		MainCanvas.audio.stop();
		GameState.levelPack.destroyApp(true);
		GameState.levelPack.notifyDestroyed();
	}
}
