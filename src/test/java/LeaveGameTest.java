import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** Leaving a classic match: back opens the pause menu, its "Main Menu" asks first; no returns to the game, yes leaves. */
public class LeaveGameTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** A two-player match from the given main menu, at player 1's turn banner. */
    static PlayScene play() throws Exception {
        Emulator.press(-5);                                   // New Game
        assertNotNull(Emulator.activeScene(ConfigScreen.class, 10000));
        Emulator.press(-5);                                   // start with the setup's values
        PlayScene game = (PlayScene) Emulator.activeScene(PlayScene.class, 10000);
        assertNotNull(game);
        awaitState(2);
        return game;
    }

    static void awaitState(int state) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && GameController.stateMachine.currentState != state) {
            Thread.sleep(50);
        }
        assertEquals(state, GameController.stateMachine.currentState);
    }

    /** Back, then the pause menu's second item: the confirmation shows. */
    static void askToLeave() throws Exception {
        Emulator.press(-7);
        assertNotNull("back opens the pause menu", Emulator.activeScene(HudView.class, 10000));
        Emulator.press(-2);
        Emulator.press(-5);
        assertNotNull("leaving is asked first", Emulator.activeScene(ProgressScene.class, 10000));
    }

    @Test
    public void noReturnsToTheSameGameAtTheSameTurn() throws Exception {
        assertNotNull(Emulator.mainMenu());
        PlayScene game = play();
        Match match = GameController.currentMatch();
        synchronized (GameController.lock) {
            match.getPlayer(0).reserve = 3;                   // three wedges won: a new round would give six again
        }
        Emulator.press(-2);                                   // the arrows at the banner scroll its text
        askToLeave();
        Emulator.press(-2);                                   // down to "No"
        Emulator.press(-5);
        assertSame("no shows the game again", game, Emulator.activeScene(PlayScene.class, 10000));
        awaitState(2);
        synchronized (GameController.lock) {
            assertSame(match, GameController.currentMatch());
            assertEquals("the same round", 3, match.getPlayer(0).reserve);
            assertEquals("player 1 to play", 0, match.currentPlayerIndex());
            assertEquals("the banner says player 1's turn", 0, GameController.getScreens().popup.stage);
        }
    }

    @Test
    public void yesLeavesTheGameForTheMainMenuItStartedFrom() throws Exception {
        ActionItem menu = Emulator.mainMenu();
        play();
        askToLeave();
        Emulator.press(-6);
        assertSame(menu, Emulator.activeScene(ActionItem.class, 10000));
        assertSame("the scenes of the game are off the stack", menu, GameApp.getTopScene());
    }
}
