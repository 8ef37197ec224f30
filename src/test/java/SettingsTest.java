/*
 * Drives the settings scene with emulated keys and checks what it shows, whether menu music plays,
 * and what the saver writes. The test opens Settings as the fourth main-menu item, forces sound
 * off, turns it on, steps the volume and vibration, then saves, reads block 0 back field by field
 * and restores. Finally it moves back up to the sound item, turns sound off and leaves with back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.Test;

/** Settings: each item shows its value and changes it, the values are saved, and music plays only with sound on. */
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    static String label(SettingsScene scene, int item) {
        return GameController.toJavaString(Emulator.label(scene.sourceList.getItem(item)).text);
    }

    /** Waits (at most 10 s) until the item shows the text; the first sound on makes the first player. */
    static void assertShows(String expected, SettingsScene scene, int item) throws InterruptedException {
        // Polls every 50 ms until the deadline, since labels update asynchronously; the final
        // assert reports the text last seen.
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(label(scene, item)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(expected, label(scene, item));
    }

    /** The menu music (sound 2 of the bank) is on the channel and its player started. */
    static boolean menuMusicStarted() {
        Sound sound = GameController.getSoundSystem();
        SoundPlayer channel = sound.channels[0].controller;
        // Music counts only if the channel's player is started and its current source is bank
        // value 2, not any other sound.
        return channel.player != null && channel.player.getState() == Player.STARTED
                && channel.currentSource == sound.bank.stream.values[2];
    }

    @Test
    public void itemsChangeTheirValuesWhichAreSavedAndSoundOnStartsTheMenuMusic() throws Exception {
        Emulator.mainMenu();
        for (int i = 0; i < 3; i++) {
            Emulator.press(-2);
        }
        Emulator.press(-5);
        SettingsScene scene = (SettingsScene) Emulator.activeScene(SettingsScene.class, 10000);
        assertNotNull("Settings opens the settings scene", scene);

        // Sound may be on from earlier tests, so one fire press first brings it to a known Off
        // state.
        if (SettingsHelper.isSoundOn()) {
            Emulator.press(-5);
        }
        assertShows("Sound: Off", scene, 0);
        assertEquals("no music with sound off", false, menuMusicStarted());
        Emulator.press(-5);
        assertShows("Sound: On", scene, 0);
        assertEquals("sound on starts the menu music", true, menuMusicStarted());

        // Volume moves in steps of 51 over six levels, wrapping: a volume of 255 gives level 5, so
        // the next press shows "Volume: 0" and saves 0.
        int level = GameController.getSoundSystem().volume / 51;
        Emulator.press(-2);
        Emulator.press(-5);
        assertShows("Volume: " + (level + 1) % 6, scene, 1);
        boolean vibration = GameController.getVibrator().enabled;
        Emulator.press(-2);
        Emulator.press(-5);
        assertShows("Vibration: " + (vibration ? "Off" : "On"), scene, 2);

        // saved in block 0, as a new saver reads it
        GameController.saver.save();
        SaveBlock block = GameController.createSaver().blocks[0];
        // Fields are read in the order the saver wrote them, from the start; skipped reads only
        // advance past fields not checked here.
        block.rewind();
        block.readBoolean();
        assertEquals((level + 1) % 6 * 51, block.readShort());
        block.readByte();
        assertEquals(!vibration, block.readBoolean());
        block.readShort();
        block.readShort();
        assertEquals(true, block.readBoolean());
        // and restored from there
        GameController.getVibrator().setEnabled(vibration);
        GameController.getSoundSystem().setVolume((short) (level * 51));
        GameController.createSaver().restore();
        assertEquals(!vibration, GameController.getVibrator().enabled);
        assertEquals((level + 1) % 6 * 51, GameController.getSoundSystem().volume);

        // Two presses up go from vibration back to the sound item.
        Emulator.press(-1);
        Emulator.press(-1);
        Emulator.press(-5);
        assertShows("Sound: Off", scene, 0);
        assertEquals("sound off stops it", false, menuMusicStarted());
        Emulator.press(-7);
        assertNotNull("back returns to the main menu", Emulator.activeScene(ActionItem.class, 10000));
        assertEquals("and the main menu starts no music with sound off", false, menuMusicStarted());
    }
}
