import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Hidden QA codes, typed on the main menu: 0789 arms code entry, then a shop code or a game code acts. */
public class CodesTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void shopCodeSetsTheProductCountAndCodeZeroTogglesTheChallengeCheat() throws Exception {
        // Looked up before any code is typed, so the same option is read before and after.
        Cursor cheat = GameController.findOption(15, GameController.getPanes());
        Emulator.mainMenu();
        // shop code 12 with 1: More Games shows one product; code 0: handleLevelEndKey then gives targets of 6
        Emulator.type("078987871");
        // 0789 arms code entry again for code 0.
        Emulator.type("07890");
        try {
            assertTrue("code 0 marks the cheat", cheat.isDone());
            assertEquals("one product shown", 1, Emulator.moreGames().productCount);
        } finally {
            // Puts the shop back to 3 products and clears the cheat even when an assertion fails,
            // so later tests start from the defaults.
            Emulator.mainMenu();
            Emulator.type("078987873");
            Emulator.type("07890");
        }
        assertFalse("code 0 typed again clears it", cheat.isDone());
        assertEquals(3, GameApp.getShop().selectedIndex);
    }
}
