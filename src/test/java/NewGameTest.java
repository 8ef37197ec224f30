/*
 * Drives New Game from the main menu into the setup screen with key presses, then checks both ways
 * out of it. Changing the player and wedge values and starting leads to a classic match, whose
 * state the test reads under the game's lock. Backing out leads to a main menu again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** New Game: the setup from the main menu, a classic match up to the first turn banner, and backing out. */
public class NewGameTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /**
     * Other tests reuse this as their way into the setup; it returns null if no setup screen
     * becomes active within ten seconds.
     */
    static ConfigScreen openSetup() throws Exception {
        assertNotNull(Emulator.mainMenu());
        Emulator.press(-5);                                   // New Game is the first item
        return (ConfigScreen) Emulator.activeScene(ConfigScreen.class, 10000);
    }

    @Test
    public void threePlayersAndFiveWedgesStartAClassicMatchUpToPlayerOnesTurn() throws Exception {
        ConfigScreen setup = openSetup();
        assertNotNull("New Game opens the setup", setup);
        Emulator.press(-4);                                   // players: 2 -> 3
        Emulator.press(-2);
        // The lock is held while widgets are read, as everywhere in these tests, so the game
        // cannot change them between the checks.
        synchronized (GameController.lock) {
            Widget mark = setup.sourceList.mark, row = setup.sourceList.getItem(1);
            assertTrue("down puts the focus mark behind the next row", mark.parent == row.parent && mark.y == row.y && mark.height == row.height);
        }
        Emulator.press(-4);                                   // wedges to win: 6 -> 5
        Emulator.press(-5);
        assertNotNull("the match opens on the board", Emulator.activeScene(PlayScene.class, 10000));
        long end = System.currentTimeMillis() + 10000;
        // Polls for state 2, the turn banner, for up to ten seconds; the assertion below fails if
        // the intro never ends there.
        while (System.currentTimeMillis() < end && GameController.stateMachine.currentState != 2) {
            Thread.sleep(50);
        }
        synchronized (GameController.lock) {
            assertEquals("the intro ends on the turn banner", 2, GameController.stateMachine.currentState);
            Match match = GameController.currentMatch();
            assertEquals(3, match.getPlayerCount());
            assertEquals("player 1 to play", 0, match.currentPlayerIndex());
            assertEquals(5, match.getWedgesNeeded());
            for (int i = 0; i < 3; i++) {
                assertEquals("on the hub", 0, match.getPlayer(i).getSquare());
                assertEquals("five wedges to win", 5, match.getPlayer(i).reserve);
            }
            ScreenSet screens = GameController.getScreens();
            assertEquals("a panel a player", 3, screens.getTurnTracker().slotCount);
            assertEquals("the banner says player 1's turn", 0, screens.popup.stage);
            assertTrue(screens.popup.isOpen());
        }
    }

    @Test
    public void backFromTheSetupReturnsToTheMainMenu() throws Exception {
        assertNotNull(openSetup());
        // The back key on the setup must lead to a main menu within ten seconds.
        Emulator.press(-7);
        assertNotNull(Emulator.activeScene(ActionItem.class, 10000));
    }
}
