/*
 * Saves and restores the options as six fields, copied straight between the stream and static
 * fields of SessionManager and SudokuScreen, so the handler itself holds no state. The stream
 * carries no tags, so read must follow write's order and types exactly.
 */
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

    /**
     * If the stream ends early, the fields read before the failure stay changed.
     */
    public void read(DataInputStream input) throws IOException {
        SessionManager.musicEnabled = input.readBoolean();
        SessionManager.musicVolume = input.readByte();
        SessionManager.soundEnabled = input.readBoolean();
        SessionManager.soundVolume = input.readByte();
        SessionManager.vibrateEnabled = input.readBoolean();
        SudokuScreen.animating = input.readBoolean();
    }

    public void write(DataOutputStream output) throws IOException {
        output.writeBoolean(SessionManager.musicEnabled);
        output.writeByte(SessionManager.musicVolume);
        output.writeBoolean(SessionManager.soundEnabled);
        output.writeByte(SessionManager.soundVolume);
        output.writeBoolean(SessionManager.vibrateEnabled);
        output.writeBoolean(SudokuScreen.animating);
    }
}
