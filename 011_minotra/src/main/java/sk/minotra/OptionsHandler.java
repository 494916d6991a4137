/*
 * Saves and restores the game held in the GameState it is given: 81 cells as bytes, then a count
 * byte and that many given indices as bytes, then two long timestamps, an int level and the solved
 * flag. read must follow write's order exactly.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import sk.minotra.storage.Persistable;

/**
 * The stored game (game.conf): the 81 cells, the givens, the start and end time, the level and
 * whether the solver filled the board.
 */
public final class OptionsHandler implements Persistable {
    private final GameState state;

    public OptionsHandler(MIDlet midlet, GameState state) {
        this.state = state;
    }

    public void read(DataInputStream input) throws IOException {
        int[] cells = new int[81];
        for (int i = 0; i < 81; i++) {
            cells[i] = input.readByte();
        }
        state.setCells(cells);
        // setCells does not rebuild the givens, so the old ones are dropped here and the stored
        // list replaces them.
        state.getGivens().removeAllElements();
        for (int n = input.readByte(); n > 0; n--) {
            state.addGiven(input.readByte());
        }
        state.setStartTime(input.readLong());
        state.setEndTime(input.readLong());
        state.setLevel(input.readInt());
        state.setCompleted(input.readBoolean());
    }

    public void write(DataOutputStream output) throws IOException {
        int[] cells = state.getCells();
        for (int i = 0; i < 81; i++) {
            output.writeByte(cells[i]);
        }
        Vector givens = state.getGivens();
        // The count and each index stay at most 81, so each fits in one byte.
        output.writeByte(givens.size());
        for (int i = 0; i < givens.size(); i++) {
            output.writeByte(((Integer) givens.elementAt(i)).intValue());
        }
        output.writeLong(state.getStartTime());
        output.writeLong(state.getEndTime());
        output.writeInt(state.getLevel());
        output.writeBoolean(state.isCompleted());
    }
}
