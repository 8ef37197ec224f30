import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saving: the saver writes its blocks to one record store and a new saver reads them back. */
public class SaveTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.activeScene(ActionItem.class, 25000);
    }

    @Test
    public void settingsSurviveSaveAndRestore() {
        GameController settings = GameApp.getController();
        boolean saved = !settings.paused;
        settings.setPaused(saved);
        GameController.saver.save();
        settings.setPaused(!saved);
        GameController.createSaver().restore();
        assertEquals(saved, settings.paused);
        settings.setPaused(!saved);
    }
}
