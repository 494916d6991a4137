/*
 * Holds one on/off switch for vibration, stored as a single boolean in vibrator.conf, and vibrates
 * the display while the switch is on.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

import sk.minotra.storage.Persistable;
import sk.minotra.storage.Storage;

public final class VibratorSettings implements Persistable {
    /**
     * The flag is static, so every instance and every static call share it. A call to read
     * replaces it for all of them.
     */
    private static boolean enabled = true;
    private Storage storage;

    public VibratorSettings() {
        this.storage = new Storage("vibrator.conf", this);
        // When nothing loads, vibration defaults to on, and that value is saved at once.
        if (!this.storage.load()) {
            enabled = true;
            this.storage.save();
        }
    }

    /**
     * Vibrates for millis ms. Failures from the display are swallowed.
     */
    public static void vibrate2(int millis) {
        if (!enabled) {
            return;
        }
        try {
            // Relies on WorldFlags.instance having been set by the MIDlet constructor before any
            // call.
            Display.getDisplay(WorldFlags.instance).vibrate(millis);
        } catch (Throwable ignored) {
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public final Storage getStorage() {
        return this.storage;
    }

    public final void read(DataInputStream dataInputStream) throws IOException {
        enabled = dataInputStream.readBoolean();

    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(enabled);
    }

    public final void export(DataOutputStream dataOutputStream, String dataFileName) throws IOException {
        dataOutputStream.writeBoolean(enabled);
    }
}
