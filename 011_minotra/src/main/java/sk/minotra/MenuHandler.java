package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import sk.minotra.storage.Persistable;

/**
 * The stored options (settings.conf): music on and its volume, effects on and their volume,
 * vibration, and the cursor animation.
 */
public final class MenuHandler implements Persistable {

    public MenuHandler(MIDlet midlet) {
    }

    public void read(DataInputStream input) throws IOException {
        SessionManager.hintPercentEnabled = input.readBoolean();
        SessionManager.hintPercent = input.readByte();
        SessionManager.timePercentEnabled = input.readBoolean();
        SessionManager.timePercent = input.readByte();
        SessionManager.markersEnabled = input.readBoolean();
        SudokuScreen.animating = input.readBoolean();
    }

    public void write(DataOutputStream output) throws IOException {
        output.writeBoolean(SessionManager.hintPercentEnabled);
        output.writeByte(SessionManager.hintPercent);
        output.writeBoolean(SessionManager.timePercentEnabled);
        output.writeByte(SessionManager.timePercent);
        output.writeBoolean(SessionManager.markersEnabled);
        output.writeBoolean(SudokuScreen.animating);
    }
}
