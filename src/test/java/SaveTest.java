import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    /** A classic match from a new main menu (New Game, Start with the setup as it is), at player 1's turn. */
    static Match startMatch() throws Exception {
        assertNotNull(NewGameTest.openSetup());
        Emulator.press(-5);
        awaitTurn();
        return GameController.match;
    }

    /** Waits (at most 10 s each) for the board and for the turn banner of the match in play (state 2). */
    static void awaitTurn() throws InterruptedException {
        assertNotNull("the match opens on the board", Emulator.activeScene(PlayScene.class, 10000));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && GameController.stateMachine.currentState != 2) {
            Thread.sleep(50);
        }
        assertEquals("the turn banner", 2, GameController.stateMachine.currentState);
    }

    /** Player i of the match moved to a square with one wedge won, as the game's moves and answers leave it. */
    static void advance(Match match, int i, int square, int wedge) {
        Unit player = match.getPlayer(i);
        player.moveTo((short) square, (short) square, 0);
        player.settle();
        player.markSlotDone(wedge);
    }

    @Test
    public void aMatchSurvivesSaveAndRestoreWithItsSquaresWedgesAndTurnButNotOnceFinished() throws Exception {
        Match played = startMatch();
        synchronized (GameController.lock) {
            advance(played, 1, 7, 2);
            played.nextTurn();
            GameController.saver.save();
        }
        Emulator.mainMenu();
        GameController.createSaver().restore();
        Match restored = GameController.match;
        assertNotSame(played, restored);
        assertEquals(played.getPlayerCount(), restored.getPlayerCount());
        assertEquals("player 2 to play", 1, restored.currentPlayerIndex());
        assertEquals("at player 2's turn", 2, restored.getSavedState());
        assertEquals("on the hub", 0, restored.getPlayer(0).getSquare());
        assertEquals(7, restored.getPlayer(1).getSquare());
        assertTrue(restored.getPlayer(1).hasCategory(2));
        assertEquals("one wedge less to win", played.getWedgesNeeded() - 1, restored.getPlayer(1).reserve);
        assertEquals("wedges to win", played.getWedgesNeeded(), restored.getWedgesNeeded());

        restored.finishTurn();
        GameController.saver.save();
        GameController.match = null;
        GameController.createSaver().restore();
        assertNull("a finished match is not kept", GameController.match);
    }
}
