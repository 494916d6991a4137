package sk.minotra;

import java.util.Random;

/**
 * The rules. Keys 0-11 are '1'-'9', '*', '0', '#'. Keys light at random, one at a time when their
 * turn comes, and go out by themselves after a while; pressing a lit key scores. As the game goes
 * on, keys come quicker, stay lit shorter and more of them are lit at once.
 * <ul>
 * <li>Mode 0, by level: the level is the number of wrong presses left (3). A wrong key costs one
 * level. The game shows 40 keys and is over when they are all out, or when the levels run out. A
 * hit scores 1 plus 1 for every 10 keys shown so far.</li>
 * <li>Mode 1, by time: 60 seconds of keys; getTime is the seconds left. A hit scores 1; a wrong key
 * costs nothing.</li>
 * </ul>
 * Time is the wall clock, so the game runs at the same pace whatever the frame rate.
 */
public final class GameLogic {
	public static final int KEYS = 12;
	public static final int LEVELS = 3;
	public static final int LEVEL_KEYS = 40;
	public static final long TIME = 60000;

	private final Random random = new Random();
	private int mode;
	private int level;
	private int score;
	private int shown;
	private long startTime;
	private long nextTime;
	/** When each lit key goes out; 0 for a key that is not lit. */
	private final long[] litUntil = new long[KEYS];

	public void newGame(int mode) {
		this.mode = mode;
		level = LEVELS;
		score = 0;
		shown = 0;
		startTime = System.currentTimeMillis();
		nextTime = startTime;
		for (int i = 0; i < KEYS; i++)
			litUntil[i] = 0;
	}

	public int getMode() {
		return mode;
	}

	public int getLevel() {
		return level;
	}

	public int getScore() {
		return score;
	}

	/** Whole seconds left in time mode, rounded up. */
	public int getTime() {
		long left = TIME - (System.currentTimeMillis() - startTime);
		return left <= 0 ? 0 : (int) ((left + 999) / 1000);
	}

	public void addScore() {
		score += mode == 0 ? 1 + shown / 10 : 1;
	}

	public boolean isFinished() {
		if (mode == 0)
			return level <= 0 || (shown >= LEVEL_KEYS && litCount() == 0);
		return System.currentTimeMillis() - startTime >= TIME;
	}

	/** Whether keys are still to be lit. */
	public boolean isShowingSequence() {
		if (mode == 0)
			return shown < LEVEL_KEYS;
		return System.currentTimeMillis() - startTime < TIME;
	}

	/** Lights a random unlit key when the next one is due and room is left; else -1. */
	public int getShownDigit() {
		long now = System.currentTimeMillis();
		if (now < nextTime || litCount() >= 1 + progress() / 20)
			return -1;
		int key;
		do {
			key = (random.nextInt() >>> 1) % KEYS;
		} while (litUntil[key] != 0);
		litUntil[key] = now + 1600 - 15 * progress();
		nextTime = now + 700 - 7 * progress();
		shown++;
		return key;
	}

	public boolean hasExpiredDigit() {
		return getExpiredDigit() != -1;
	}

	/** A lit key whose time is up, or -1. */
	public int getExpiredDigit() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < KEYS; i++) {
			if (litUntil[i] != 0 && now >= litUntil[i])
				return i;
		}
		return -1;
	}

	/** The key is out: pressed in time or expired. */
	public void updateDigit(int key) {
		litUntil[key] = 0;
	}

	public boolean isCorrectLevelDigit(int key) {
		return litUntil[key] != 0;
	}

	public boolean isCorrectTimeDigit(int key) {
		return litUntil[key] != 0;
	}

	public void onMistake() {
		if (level > 0)
			level--;
	}

	private int litCount() {
		int n = 0;
		for (int i = 0; i < KEYS; i++) {
			if (litUntil[i] != 0)
				n++;
		}
		return n;
	}

	/** 0 at the start to 60 at the end: keys shown of 40 (mode 0) or seconds played (mode 1). */
	private int progress() {
		int p = mode == 0 ? shown * 60 / LEVEL_KEYS : (int) ((System.currentTimeMillis() - startTime) / 1000);
		return Math.min(p, 60);
	}
}
