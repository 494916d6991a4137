package sk.minotra.ui.event;

import sk.minotra.ui.Widget;

/**
 * What a widget sends to its listener: the type, the widget it came from, a position for pointer
 * events and the key code and game action for key events.
 */
public final class Event {
	private final Widget source;
	private short type;
	private int x, y;
	private int keyCode;
	private int gameAction;

	public Event(Widget source, short type) {
		this.source = source;
		this.type = type;
	}

	public Widget getSource() {
		return source;
	}

	public Widget getWidget() {
		return source;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getGameAction() {
		return gameAction;
	}

	public int getKey() {
		return gameAction;
	}

	public void setKey(int keyCode, int gameAction) {
		this.keyCode = keyCode;
		this.gameAction = gameAction;
	}
}
