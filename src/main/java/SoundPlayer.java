/*
 * Plays MIDI clips through the Mobile Media API, one at a time. loadIndex reads an int table from
 * /sounds.idx and marks sounds ready and enabled. playSound and playClip behave identically: they
 * ignore ids 2 to 6, 15, 17 to 19 and 21, and otherwise start a thread whose run stops any
 * different clip, builds or reuses a Player, sets its volume to 99 and starts it. The static
 * currentPlayer and currentSound describe the single clip in use, and the static pending flag
 * turns new requests away until the running thread finishes.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays MIDI sound clips listed in the sound index, one clip at a time on a
 * background thread.
 */
public final class SoundPlayer implements Runnable {
    private int soundId = -1;
    private static int[] soundIndex;
    private static Player currentPlayer;
    private static int currentSound = -1;
    private static boolean enabled = true;
    public static int volumeLevel = 1;
    private static boolean soundsReady;

    public static final boolean loadIndex() {
        try {
            soundIndex = ResourceLoader.readIntArray("/sounds.idx");
        } catch (Exception e) {
            App.handleException(e, 80);
            return false;
        }
        soundsReady = true;
        enabled = true;
        return true;
    }

    public static boolean isEnabled() { return enabled; }
    public static void setEnabled(boolean v) { enabled = v; }
    public static boolean isReady() { return soundsReady; }
    public static void setReady(boolean v) { soundsReady = v; }

    public static final void stopPlayback() {
        stopCurrent();
    }

    /**
     * The constructor runs on the calling thread, so pending is set before the new thread starts.
     * It reads /sounds.idx again and keeps the old table if that read fails.
     */
    private SoundPlayer(int soundId) {
        pending = true;
        this.soundId = soundId;
        try {
            soundIndex = ResourceLoader.readIntArray("/sounds.idx");
        } catch (Exception ignored) {}
    }

    private static Player createPlayer(int sound) {
        String slot;
        // Sounds 0, 1 and 2 use slots 11, 13 and 24, and any other sound uses its own number as
        // the slot. The file number is the table entry at slot * 3, so sound 1 reads
        // soundIndex[39]. A failure while opening or realizing returns null.
        if (sound == 0) {
            slot = "11";
        } else if (sound == 1) {
            slot = "13";
        } else if (sound == 2) {
            slot = "24";
        } else {
            slot = sound + "";
        }
        String path = "sounds" + soundIndex[(Integer.parseInt(slot)) * 3] + ".bin";
        Player player;
        try {
            player = Manager.createPlayer(App.openResource(path), "audio/midi");
            player.realize();
            return player;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void playSound(int sound) {
        if (sound != 5 && sound != 6 && sound != 4 && sound != 3 && sound != 2 && sound != 15 && sound != 17 && sound != 18 && sound != 19 && sound != 21) {
            if (pending) return;
            new Thread(new SoundPlayer(sound)).start();
        }
    }

    /** Plays the given sound on a background thread. */
    public static void playClip(int sound) {
        if (sound != 5 && sound != 6 && sound != 4 && sound != 3 && sound != 2 && sound != 15 && sound != 17 && sound != 18 && sound != 19 && sound != 21) {
            if (pending) return;
            new Thread(new SoundPlayer(sound)).start();
        }
    }

    @Override
    public final void run() {
        try {
            int id = this.soundId;
            if (enabled) {
                if (currentSound != id) stopCurrent();
                // Reuses currentPlayer while it is still set, otherwise creates one; if creation
                // returns null, nothing plays.
                if (currentPlayer != null || (currentPlayer = createPlayer(id)) != null) {
                    try {
                        currentSound = id;
                        currentPlayer.prefetch();
                        ((VolumeControl)currentPlayer.getControl("VolumeControl")).setLevel(99);
                        currentPlayer.start();
                    } catch (Exception e) {
                        currentPlayer.close();
                        currentPlayer = null;
                        currentSound = -1;
                    }
                }
            }
        } catch (Exception ignored) {}
        // Every exception in the body is caught, so pending is cleared whatever happened and later
        // requests are accepted again.
        pending = false;
    }

    private static void stopCurrent() {
        // Returns when no clip is recorded. Otherwise the player is stopped, deallocated and
        // closed in that order, and currentSound is reset even if one of those calls throws.
        if (currentSound == -1) return;
        try {
            currentPlayer.stop();
            currentPlayer.deallocate();
            currentPlayer.close();
            currentPlayer = null;
        } catch (Exception ignored) {}
        currentSound = -1;
    }

    private static boolean pending;
}
