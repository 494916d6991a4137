/*
 * Tracks which keys are held and which of five direction and fire actions they map to; canvas must
 * be set, since getGameAction needs it. press and release keep two key slots and four action
 * slots, with -9999999 marking a free slot. release rebuilds the actions from the keys still held,
 * so an action stays on while any held key maps to it.
 */
package sk.minotra.util;

import javax.microedition.lcdui.Canvas;

public final class InputState {
	public static Canvas canvas;
	private static int[] actionKeys = new int[4];
	private static int[] pressedKeys = new int[2];

	public static void reset() {
		clearSlots(pressedKeys);
		clearSlots(actionKeys);
	}

	public static void press(int keyCode) {
		// A third held key finds no free slot and is not recorded, but its actions are still
		// added.
		addSlot(pressedKeys, keyCode);
		updateActions(keyCode);
	}

	public static void release(int keyCode) {
		for (int i = 0; i < pressedKeys.length; ++i) {
			if (pressedKeys[i] == keyCode) pressedKeys[i] = -9999999;
		}

		clearSlots(actionKeys);
		for (int i = 0; i < pressedKeys.length; ++i) {
			if (pressedKeys[i] != -9999999)
				updateActions(pressedKeys[i]);
		}
	}

	public static boolean isKeyPressed(int keyCode) {
		return containsSlot(pressedKeys, keyCode);
	}

	public static boolean isActionPressed(int actionId) {
		return containsSlot(actionKeys, actionId);
	}

	public static boolean isLeftSoftKey(int keyCode) {
		// Compared by absolute value, so -6 and 6 both count as the left soft key.
		return Math.abs(keyCode) == Math.abs(-6);
	}

	public static boolean isRightSoftKey(int keyCode) {
		return Math.abs(keyCode) == Math.abs(-7);
	}

	private static boolean matchesAction(int actionId, int keyCode) {
		// soft keys have no game action
		int gameAction = -9999;
		if (!isLeftSoftKey(keyCode) && !isRightSoftKey(keyCode) && keyCode != -9999)
			gameAction = canvas.getGameAction(keyCode);

		// Actions 1 to 5 are up, down, left, right and fire, each matched by its number key or the
		// canvas game action; for example, KEY_NUM2 gives 1.
		switch (actionId) {
		case 1:
			return keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP;
		case 2:
			return keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN;
		case 3:
			return keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT;
		case 4:
			return keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT;
		case 5:
			return keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE;
		default:
			return false;
		}
	}

	private static void updateActions(int keyCode) {
		for (int action = 1; action <= 5; action++) {
			if (matchesAction(action, keyCode) && !containsSlot(actionKeys, action))
				addSlot(actionKeys, action);
		}
	}

	private static void clearSlots(int[] array) {
		for (int i = 0; i < array.length; ++i)
			array[i] = -9999999;
	}

	private static boolean containsSlot(int[] array, int value) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == value)
				return true;
		}
		return false;
	}

	/** Fills the first free slot; the value is dropped when none is free. */
	private static void addSlot(int[] array, int value) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == -9999999) {
				array[i] = value;
				return;
			}
		}
	}
}
