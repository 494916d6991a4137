/*
 * Static key tracker for the canvas. It holds up to two raw key codes in pressedKeys and up to
 * four action ids in actionKeys, both using -9999999 as the empty-slot marker through TextBox's
 * slot helpers. A press adds the code and its actions. A release removes the code and rebuilds the
 * action set from the keys still held.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;

public final class KeyInput {
    public static Canvas canvas;
    private static int[] actionKeys = new int[4];
    /**
     * With two slots, a third key pressed while two are held is not recorded.
     */
    private static int[] pressedKeys = new int[2];

    public static void clearKeys() {
        TextBox.clearSlots(pressedKeys);
        TextBox.clearSlots(actionKeys);
    }

    public static void pressKey(int keyCode) {
        TextBox.addSlot(pressedKeys, keyCode);
        updateActions(keyCode);
    }

    public static void releaseKey(int keyCode) {
        int i = 0;
        for (i = 0; i < pressedKeys.length; ++i) {
            if (pressedKeys[i] == keyCode) pressedKeys[i] = -9999999;
        }

        // The action set is rebuilt from scratch because two keys can map to one action. Removing
        // only this key's actions would drop an action another held key still gives.
        TextBox.clearSlots(actionKeys);
        for (i = 0; i < pressedKeys.length; ++i) {
            if (pressedKeys[i] != -9999999)
                updateActions(pressedKeys[i]);
        }
    }

    public static boolean isKeyHeld(int keyCode) {
        return TextBox.containsSlot(pressedKeys, keyCode);
    }

    public static boolean isActionHeld(int actionId) {
        return TextBox.containsSlot(actionKeys, actionId);
    }

    public static boolean isLeftSoftKey(int keyCode) {
        return Math.abs(keyCode) == Math.abs(-6);
    }

    public static boolean isRightSoftKey(int keyCode) {
        return Math.abs(keyCode) == Math.abs(-7);
    }

    /**
     * Action ids 1 to 5 are up, down, left, right and fire. Each matches its number key (2, 8, 4,
     * 6, 5) or the canvas game action; for example, a key whose game action is Canvas.UP matches
     * id 1.
     */
    public static boolean matchesAction(int actionId, int keyCode) {
        // soft keys have no game action
        int gameAction = -9999;
        if (!isLeftSoftKey(keyCode) && !isRightSoftKey(keyCode) && keyCode != -9999)
            gameAction = canvas.getGameAction(keyCode);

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
        if (matchesAction(1, keyCode)) TextBox.addUnique(actionKeys, 1);
        if (matchesAction(2, keyCode)) TextBox.addUnique(actionKeys, 2);
        if (matchesAction(3, keyCode)) TextBox.addUnique(actionKeys, 3);
        if (matchesAction(4, keyCode)) TextBox.addUnique(actionKeys, 4);
        if (matchesAction(5, keyCode)) TextBox.addUnique(actionKeys, 5);
    }
}
