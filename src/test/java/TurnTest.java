import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** A classic turn: the die, the destinations it offers and the move, from a new 2-player game. */
public class TurnTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Waits until the classic state machine is in one of the given states (in ascending order); false on a timeout. */
    static boolean awaitState(int... states) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (java.util.Arrays.binarySearch(states, GameController.stateMachine.currentState) >= 0) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void aSlotMovedByItsPositionTrackKeepsItsOrderAmongItsSiblings() {
        synchronized (GameController.lock) {
            ItemSlot slot = new ItemSlot((short) 0, (short) 0, 5, 2);
            int packed = slot.packed;
            slot.onEvent(1, true, new TileLayer());
            assertEquals(packed, slot.packed);
        }
    }

    /** A new 2-player game up to player 1's die (state 18). */
    static void newGameToTheDie() throws Exception {
        assertNotNull(NewGameTest.openSetup());
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-5);                                   // "Start the game": 2 players, 6 wedges
        assertNotNull(Emulator.activeScene(PlayScene.class, 10000));
        assertTrue("the turn banner", awaitState(2));
        Emulator.press(-5);
        assertTrue("the die spins", awaitState(18));
    }

    /** From the die: stops it and moves off the hub until a question comes (a roll-again square throws again). */
    static void toAQuestion() throws Exception {
        do {
            Emulator.press(-5);
            assertTrue(awaitState(4));
            for (int i = 0; i < 6 && GameController.lastChar(GameController.currentMatch().getSelectedPath()) == 0; i++) {
                Emulator.press(-2);                           // not the hub, where a category is chosen
            }
            Emulator.press(-5);
            assertTrue(awaitState(8, 18));
        } while (GameController.stateMachine.currentState != 8);
    }

    /** The squares at the end of the paths of exactly steps squares from a square that visit no square twice,
     * walked here over the board's links (the hub has six, a headquarters square three, the others two). */
    static void reach(ScriptObject board, short square, int steps, java.util.List<Short> path, Set<Short> ends) {
        if (steps == 0) {
            ends.add(square);
            return;
        }
        int links = square == 0 ? 6 : square >= 31 && (square - 31) % 7 == 0 ? 3 : 2;
        for (int k = 0; k < links; k++) {
            short next = board.readEntry(square, k);
            if (!path.contains(next)) {
                path.add(next);
                reach(board, next, steps - 1, path, ends);
                path.remove(path.size() - 1);
            }
        }
    }

    @Test
    public void okStopsTheDieAndTheTokenMovesToASquareThatManyStepsAway() throws Exception {
        newGameToTheDie();
        Emulator.press(-5);                                   // OK stops the die
        assertTrue("the destinations are offered", awaitState(4));
        Set<Short> expected = new TreeSet<Short>(), offered = new TreeSet<Short>();
        int steps;
        synchronized (GameController.lock) {
            Match match = GameController.currentMatch();
            steps = match.currentPlayer().getSteps();
            assertTrue("a die value 1-6: " + steps, steps >= 1 && steps <= 6);
            assertEquals("the die shows it as pips", steps, GameController.getScreens().dice.die.face);
            java.util.List<Short> path = new java.util.ArrayList<Short>();
            path.add(match.currentPlayer().getSquare());
            reach(match.getBoard(), path.get(0), steps, path, expected);
        }
        int count = GameController.currentMatch().getMoveCount();
        for (int i = 0; i < count; i++) {
            offered.add(GameController.lastChar(GameController.currentMatch().getSelectedPath()));
            Emulator.press(-2);                               // the next destination
        }
        assertEquals("the arrows offer every square " + steps + " steps away", expected, offered);
        Emulator.press(-2);
        short chosen = GameController.lastChar(GameController.currentMatch().getSelectedPath());
        Emulator.press(-5);
        // the question, or on a roll-again square the die again
        assertTrue("the token lands: " + GameController.stateMachine.currentState, awaitState(7, 18));
        synchronized (GameController.lock) {
            short square = GameController.currentMatch().currentPlayer().getSquare();
            assertEquals("the token is on the chosen square", chosen, square);
            assertTrue(expected.contains(square));
        }
    }
}
