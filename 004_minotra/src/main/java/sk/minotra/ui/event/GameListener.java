/*
 * Callback that Element.send invokes with a fresh GameEvent naming the sending element and its
 * param.
 */
package sk.minotra.ui.event;

public interface GameListener {
	/**
	 * Scene calls it through send from its frame ticks, key handling and pointer handling.
	 */
	void onEvent(GameEvent e);
}
