/*
 * Receives the ActionEvents that components send, such as activate and tick.
 */
package sk.minotra.gui.event;

public interface ActionListener {
	void actionPerformed(ActionEvent e);
}
