import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** A computer player's turn, which the game plays by itself: the die, the move, the answer and the turn. */
public class ComputerTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void aComputerStopsItsDieMovesThatFarAnswersAndKeepsOrPassesTheTurnWithNoKeyPressed() throws Exception {
        assertNotNull(NewGameTest.openSetup());
        Emulator.press(-2);
        Emulator.press(-2);
        Match old = GameController.match;
        // Pressed and released directly, then the loop waits up to 10 s for the new match to
        // replace the old one.
        GameController.canvas.keyPressed(-5);                 // "Start the game", the last key pressed
        GameController.canvas.keyReleased(-5);
        long end = System.currentTimeMillis() + 10000;
        while (GameController.match == old && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        synchronized (GameController.lock) {
            // the setup gives every seat kind 3 (a human): the first player becomes a computer through its own
            // member before its first turn banner
            assertTrue(GameController.stateMachine.currentState < 2);
            GameController.match.getPlayer(0).setKind(0);
            // A controller that has entered no state ignores fire (command 4).
            assertFalse("fire before a state is entered does nothing", new GameStateController(0).handleCommand(4));
        }
        int state;
        // A roll-again square (15) throws the die again, so the check repeats.
        do {
            assertTrue("the die stops by itself", TurnTest.awaitState(4));
            Set<Short> expected = new TreeSet<Short>();
            synchronized (GameController.lock) {
                Match match = GameController.currentMatch();
                int steps = match.currentPlayer().getSteps();
                assertEquals("the die shows the steps", steps, GameController.getScreens().dice.die.face);
                List<Short> path = new ArrayList<Short>();
                path.add(match.currentPlayer().getSquare());
                // expected collects the squares TurnTest.reach finds from the start square at the
                // die's distance.
                TurnTest.reach(match.getBoard(), path.get(0), steps, path, expected);
            }
            // 12 a category chosen on the hub, 13 the answer settled, 15 a roll-again square
            assertTrue("the token lands", TurnTest.awaitState(12, 13, 15));
            synchronized (GameController.lock) {
                state = GameController.stateMachine.currentState;
                short square = GameController.currentMatch().currentPlayer().getSquare();
                assertTrue("moved as far as the die says: " + square, expected.contains(square));
            }
        } while (state == 15);
        assertTrue(TurnTest.awaitState(13));
        boolean correct;
        synchronized (GameController.lock) {
            assertTrue("the answer is settled", GameController.currentMatch().isResolved());
            correct = GameController.currentMatch().isCorrect();
        }
        // the computer's next die (16), or the next player's turn
        end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for either the computer's next die (state 16) or player 0 losing the
        // turn.
        while (GameController.stateMachine.currentState != 16 && GameController.currentMatch().currentPlayerIndex() == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("a right answer keeps the turn, a wrong one passes it", correct,
                GameController.currentMatch().currentPlayerIndex() == 0);
    }

    @Test
    public void itHeadsForTheHeadquartersOfAWedgeItLacksAndWithAllItsWedgesForTheHub() throws Exception {
        synchronized (GameController.lock) {
            ScriptObject board = new ScriptObject(0, 3);
            // Room for 14 paths; findPosition returns how many it filled.
            CharString[] paths = GameController.createCells(14);
            // three steps from the middle of the first spoke reach its headquarters (31) or the hub (0)
            int count = GameController.findPosition(board, (short) 3, (short) 3, paths, 3);
            Unit player = new Unit(6, 0, 0, 1);
            // Asked ten times, so a choice that varied between calls would show.
            for (int i = 0; i < 10; i++) {
                assertEquals(31, GameController.lastChar(paths[GameController.findBestIndex(count, paths, board, player)]));
            }
            // With all six categories done, only the hub (0) is the goal.
            for (int category = 0; category < 6; category++) {
                player.markSlotDone(category);
            }
            for (int i = 0; i < 10; i++) {
                assertEquals(0, GameController.lastChar(paths[GameController.findBestIndex(count, paths, board, player)]));
            }
        }
    }
}
