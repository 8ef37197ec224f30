import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The end of a classic game: the hub, the final question, the results and the game recorded for the profile. The
 * setup keeps the values of the last game started: the second test's (2 players, 6 wedges) are the defaults again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WinTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** A new setup from the main menu with 2 players and the wedges to win given, focused on "Start the game". */
    static void setup(int wedges) throws Exception {
        assertNotNull(NewGameTest.openSetup());
        Emulator.press(-3);
        Emulator.press(-3);                                   // players: down to 2
        Emulator.press(-2);
        for (int i = 0; i < 5; i++) {
            Emulator.press(-3);                               // wedges to win: up to 6
        }
        for (int i = wedges; i < 6; i++) {
            Emulator.press(-4);
        }
        Emulator.press(-2);
    }

    /** From the turn banner: the die thrown and stopped, up to the choice of the destination. */
    static void roll() throws Exception {
        Emulator.press(-5);
        assertTrue("the die spins", TurnTest.awaitState(18));
        Emulator.press(-5);
        assertTrue("the destinations", TurnTest.awaitState(4));
    }

    /** The current player's token put by the state machine's own move (type 17) on a square from which the die's
     * steps reach the target, and that destination chosen with the arrows. */
    static void moveTo(int target, int from) throws Exception {
        synchronized (GameController.lock) {
            Match match = GameController.currentMatch();
            int steps = match.currentPlayer().getSteps();
            GameController.stateMachine.dispatchEvent(17, 1000 * (match.currentPlayerIndex() + 1) + from);
            GameController.stateMachine.dispatchEvent(16, steps);
        }
        long end = System.currentTimeMillis() + 5000;
        while (GameController.currentMatch().getMoveCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);                                 // the destinations from there
        }
        for (int i = 0; i < 6 && GameController.lastChar(GameController.currentMatch().getSelectedPath()) != target; i++) {
            Emulator.press(-2);
        }
        assertEquals(target, GameController.lastChar(GameController.currentMatch().getSelectedPath()));
        Emulator.press(-5);
    }

    /** Onto the hub from a spoke square (k steps from the hub) or from headquarters square 31 (six steps). */
    static void toTheHub() throws Exception {
        int steps = GameController.currentMatch().currentPlayer().getSteps();
        moveTo(0, steps <= 5 ? steps : 31);
    }

    /** The question shown answered with its number key, right or wrong. */
    static void answer(boolean right) throws Exception {
        assertTrue("a question", TurnTest.awaitState(8));
        int at;
        synchronized (GameController.lock) {
            at = QuestionTest.answerAt(QuestionTest.rightAnswer(GameController.currentMatch().getCurrentTopic()), !right);
        }
        Emulator.press('1' + at);
    }

    /** From the turn banner (or the die, for a player who plays again): a square other than the hub, a wrong
     * answer, and the next player's banner. */
    static void answerWrongElsewhere(boolean banner) throws Exception {
        if (banner) {
            Emulator.press(-5);
            assertTrue(TurnTest.awaitState(18));
        }
        while (true) {
            Emulator.press(-5);
            assertTrue(TurnTest.awaitState(4));
            for (int i = 0; i < 6 && GameController.lastChar(GameController.currentMatch().getSelectedPath()) == 0; i++) {
                Emulator.press(-2);
            }
            Emulator.press(-5);
            assertTrue(TurnTest.awaitState(8, 18));           // a roll-again square throws the die again
            if (GameController.stateMachine.currentState == 8) {
                break;
            }
        }
        answer(false);
        assertTrue("the next player's turn", TurnTest.awaitState(2));
    }

    /** The results' text box of file 18 value n. */
    static String figure(int n) {
        return GameController.toJavaString(GameController.getWidget(GameController.getStateAndClear(147474), n).text);
    }

    @Test
    public void aRightFinalAnswerAtTheHubWinsAndTheResultsShowTheGameRecordedForTheProfile() throws Exception {
        SkillStats profile = GameApp.getPlayer().front;
        int games = profile.stats[0], wins = profile.stats[1];
        setup(1);
        Emulator.press(-5);                                   // "Start the game": 2 players, 1 wedge to win
        assertNotNull(Emulator.activeScene(PlayScene.class, 10000));
        assertTrue(TurnTest.awaitState(2));
        roll();
        int steps = GameController.currentMatch().currentPlayer().getSteps();
        moveTo(31, 31 + steps);                               // a headquarters square
        answer(true);
        assertTrue("the wedge", TurnTest.awaitState(19));
        long end = System.currentTimeMillis() + 5000;
        while (!GameController.getScreens().popup.isOpen() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Emulator.press(-5);
        assertEquals("all the wedges", 0, GameController.currentMatch().currentPlayer().reserve);
        assertTrue("the same player rolls again", TurnTest.awaitState(18));
        Emulator.press(-5);
        assertTrue(TurnTest.awaitState(4));
        toTheHub();
        answer(true);                                         // the final question: no category to choose
        assertTrue("the results", TurnTest.awaitState(11));
        synchronized (GameController.lock) {
            Match match = GameController.currentMatch();
            assertTrue(match.isGameOver());
            assertEquals("player 1 wins", 0, match.currentPlayerIndex());
            ResultPanel results = GameController.getScreens().results;
            assertTrue(results.visible);
            assertEquals("two human players", "Player 1 wins!", GameController.toJavaString(results.title.text));
            assertEquals("% correct", "100", figure(124));
            assertEquals("right answers", "2", figure(125));
            assertEquals("best streak", "2", figure(126));
            assertSame("the medal of 100%: grade 0", results, GameController.findWidget(GameController.getStateAndClear(147474), 137).parent);
            assertEquals("a game recorded", games + 1, profile.stats[0]);
            assertEquals("won by player 1", wins + 1, profile.stats[1]);
        }
        // back leaves the game for the setup below it, whose back returns to the main menu
        Emulator.press(-7);
        assertNotNull(Emulator.activeScene(ConfigScreen.class, 10000));
        Emulator.press(-7);
        assertNotNull(Emulator.activeScene(ActionItem.class, 10000));
        ChartScene stats = StatisticsTest.open(null);
        assertEquals("the statistics count the game won", String.valueOf(wins + 1), StatisticsTest.text(stats, 55));
    }

    @Test
    public void theHubWithoutAllWedgesAsksForACategoryAWrongFinalAnswerPassesTheTurnAndOkPlaysAgain() throws Exception {
        SkillStats profile = GameApp.getPlayer().front;
        int games = profile.stats[0], wins = profile.stats[1];
        setup(6);
        Emulator.press(-5);
        PlayScene game = (PlayScene) Emulator.activeScene(PlayScene.class, 10000);
        assertTrue(TurnTest.awaitState(2));
        roll();
        toTheHub();
        assertTrue("the category picker", TurnTest.awaitState(6));
        assertTrue(GameController.getScreens().topicPicker.visible);
        Emulator.press(-4);                                   // the second category
        Emulator.press(-5);
        assertTrue(TurnTest.awaitState(8));
        assertEquals("a question of the category chosen", 1, GameController.currentMatch().getCurrentTopic());
        answer(false);
        assertTrue("player 2's turn", TurnTest.awaitState(2));
        synchronized (GameController.lock) {
            Unit player = GameController.currentMatch().getPlayer(0);
            for (int category = 0; category < 6; category++) {
                player.markSlotDone(category);                // player 1 holds the six wedges, on the hub
            }
        }
        answerWrongElsewhere(true);                           // player 2

        // on the hub with all the wedges the turn is the final question, without the die
        Emulator.press(-5);
        assertTrue(TurnTest.awaitState(8, 18));
        assertEquals("the final question", 8, GameController.stateMachine.currentState);
        answer(false);
        assertTrue(TurnTest.awaitState(2));
        synchronized (GameController.lock) {
            assertFalse(GameController.currentMatch().isGameOver());
            assertEquals("a wrong final answer passes the turn", 1, GameController.currentMatch().currentPlayerIndex());
        }
        answerWrongElsewhere(true);                           // player 2
        synchronized (GameController.lock) {
            GameController.currentMatch().getPlayer(1).setKind(0);   // a computer: one human plays, graded
        }
        Emulator.press(-5);
        answer(true);
        assertTrue("the results", TurnTest.awaitState(11));
        synchronized (GameController.lock) {
            ResultPanel results = GameController.getScreens().results;
            assertEquals("1 right of 3: 33% grades 4 of 0-4", "Better luck next time.", GameController.toJavaString(results.title.text));
            assertEquals("33", figure(124));
            assertSame("the medal of 33%: grade 3", results, GameController.findWidget(GameController.getStateAndClear(147474), 140).parent);
            assertEquals(games + 1, profile.stats[0]);
            assertEquals(wins + 1, profile.stats[1]);
        }
        // OK plays a new round with the same players
        Emulator.press(-5);
        assertTrue("the match from its start", TurnTest.awaitState(0, 1, 2));
        synchronized (GameController.lock) {
            Match match = GameController.currentMatch();
            assertSame(game, GameController.activeScene);
            assertFalse(match.isGameOver());
            assertFalse("the results are closed", GameController.getScreens().results.visible);
            assertEquals(0, match.currentPlayerIndex());
            for (int i = 0; i < 2; i++) {
                assertEquals("on the hub", 0, match.getPlayer(i).getSquare());
                assertEquals("six wedges to win", 6, match.getPlayer(i).reserve);
            }
        }
    }
}
