/*
 * Tests SoundPlayer through its public calls while reading its private static fields by
 * reflection. playSound hands its work to a background thread flagged by pending, so the tests
 * poll that flag before checking the current player and sound. The state is static and shared
 * between tests, so tearDown stops playback and restores enabled and not-ready.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.media.Player;
import org.junit.After;
import org.junit.Test;

public class SoundPlayerTest {

    /**
     * Passing null as the instance works only because the fields are static.
     */
    private static Object state(String name) throws Exception {
        Field field = SoundPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void awaitThread() throws Exception {
        // Polls up to 500 times at 20 ms, about ten seconds, then fails if pending is still set.
        for (int i = 0; i < 500 && ((Boolean) state("pending")).booleanValue(); i++) Thread.sleep(20);
        assertFalse("sound thread still running", ((Boolean) state("pending")).booleanValue());
    }

    @After
    public void tearDown() {
        SoundPlayer.stopPlayback();
        SoundPlayer.setEnabled(true);
        SoundPlayer.setReady(false);
    }

    @Test
    public void loadIndexMakesThePlayerReady() {
        SoundPlayer.setEnabled(false);
        assertTrue(SoundPlayer.loadIndex());
        assertTrue(SoundPlayer.isReady());
        assertTrue(SoundPlayer.isEnabled());
    }

    @Test
    public void playSoundStartsAPlayerUntilStopped() throws Exception {
        SoundPlayer.playSound(1);
        awaitThread();
        Player player = (Player) state("currentPlayer");
        assertNotNull(player);
        assertEquals(Player.STARTED, player.getState());
        assertEquals(1, state("currentSound"));

        // While sound 1 is still playing, the test expects a second request to start no thread and
        // to keep the same player and sound number.
        SoundPlayer.playSound(3);
        assertFalse(((Boolean) state("pending")).booleanValue());
        assertSame(player, state("currentPlayer"));
        assertEquals(1, state("currentSound"));

        SoundPlayer.stopPlayback();
        assertNull(state("currentPlayer"));
        // -1 is the value the tests expect when no sound is current.
        assertEquals(-1, state("currentSound"));
        assertFalse(player.getState() == Player.STARTED);
    }

    @Test
    public void disabledPlayerStartsNothing() throws Exception {
        // Disabled before the call, so the thread is expected to finish without creating any
        // player.
        SoundPlayer.setEnabled(false);
        SoundPlayer.playSound(1);
        awaitThread();
        assertNull(state("currentPlayer"));
        assertEquals(-1, state("currentSound"));
    }
}
