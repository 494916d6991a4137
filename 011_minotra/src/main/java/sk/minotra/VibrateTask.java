package sk.minotra;

/** Plays the feedback effect (sound 0, /b.wav) on its own thread, so the caller does not wait for the player. */
final class VibrateTask extends Thread {
    private final SessionManager manager;

    VibrateTask(SessionManager manager, int sound, int strength, int reps) {
        this.manager = manager;
    }

    public void run() {
        manager.playSound(0, 1);
    }
}
