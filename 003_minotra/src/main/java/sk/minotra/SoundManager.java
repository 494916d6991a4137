package sk.minotra;

/** The sound settings and player under the controller's name; instance and Feedback.player are this object. */
public final class SoundManager extends Feedback {
	public static SoundManager instance;

	public SoundManager() {
		instance = this;
		player = this;
	}
}
