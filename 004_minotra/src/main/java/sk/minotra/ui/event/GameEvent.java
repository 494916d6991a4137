package sk.minotra.ui.event;

import sk.minotra.ui.Element;

/**
 * What happened to an element. Params: 0 action (tap released on it, or fire on the focused one),
 * 1 and 2 a scene's show starts and ends, 7 every frame of the top scene, 24 pointer pressed on
 * it, 25 input on the scene ends (pointer released) so steering stops.
 */
public final class GameEvent {
	private final Element source;
	private final int param;

	public GameEvent(Element source, int param) {
		this.source = source;
		this.param = param;
	}

	public Element getSource() {
		return source;
	}

	public int getParam() {
		return param;
	}
}
