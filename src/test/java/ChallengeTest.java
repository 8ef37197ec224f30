import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Challenge: the level list from the main menu, and level 1 on its own map up to its first question. */
public class ChallengeTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    static MenuScreen3 openLevels() throws Exception {
        assertNotNull(Emulator.mainMenu());
        Emulator.press(-2);                                   // Challenge is the second item
        Emulator.press(-5);
        return (MenuScreen3) Emulator.activeScene(MenuScreen3.class, 10000);
    }

    /** Waits (at most 10 s) until the match's state machine is in the state; fire closes the hints on the way. */
    static void waitForState(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && GameController.stateMachine.currentState != state) {
            if (GameController.getScreens().popup.isInPlay()) {
                Emulator.press(-5);
            }
            Thread.sleep(50);
        }
        assertEquals(state, GameController.stateMachine.currentState);
    }

    @Test
    public void levelOneStartsOnItsMapUpToItsFirstQuestion() throws Exception {
        MenuScreen3 levels = openLevels();
        assertNotNull("Challenge opens the level list", levels);
        synchronized (GameController.lock) {
            SelectableList rows = levels.sourceList;
            assertEquals("only level 1 is reached", 1, rows.getCount());
            assertEquals("Level 1", GameController.toJavaString(Emulator.label(rows.getItem(0)).text));
            assertTrue(rows.getItem(0).enabled2);
        }
        Emulator.press(-5);
        assertNotNull("the level opens on its map", Emulator.activeScene(PlayScene.class, 10000));
        synchronized (GameController.lock) {
            Unit2 match = GameController.currentMatch();
            assertTrue(match.isCampaign());
            assertEquals(0, match.getLevel());
            assertEquals("the map of level 1: 22 squares", 22, match.getMap().getLengthTotal());
            assertEquals("on the start", 0, match.currentPlayer().getSquare());
        }
        waitForState(7);
    }
}
