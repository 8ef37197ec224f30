/*
 * Checks that a match outlives a simulated restart of the program and the pause menu. A match is
 * saved through the game's saver; then the match and state machine are cleared and the saved
 * blocks restored, as at a fresh start. New Game's question is then answered with the keys: no
 * drops the match, yes plays it on at the same turn and question. A last test pauses and restarts
 * the app twice and watches the game clock hold and run on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Resuming: New Game offers the match saved at the last exit; a pause holds the game, which then goes on. */
public class ResumeTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** The program's next start, as GameApp.initScreen makes it: no match played yet, the saved blocks read back
     * (with the game scene left, whose frames run the states). */
    static void restart() {
        // Clearing both first leaves the restore as the only source of a match, so a match found
        // afterwards must come from the save.
        GameController.match = null;
        GameController.stateMachine = null;
        GameController.createSaver().restore();
    }

    /** A match left with player 2 on square 12 and the wedge of topic 4, saved as at the program's exit. */
    static void saveAMatch() throws Exception {
        Match match = SaveTest.startMatch();
        synchronized (GameController.lock) {
            // The changes and the save happen under one hold of the lock, so the save sees the
            // match exactly as advanced.
            SaveTest.advance(match, 1, 12, 4);
            GameController.saver.save();
        }
    }

    @Test
    public void newGameOffersTheSavedMatchWhichGoesOnAtTheSameTurnOrIsDropped() throws Exception {
        saveAMatch();
        Emulator.mainMenu();
        restart();
        Emulator.press(-5);
        assertNotNull("New Game asks first", Emulator.activeScene(ProgressScene.class, 10000));
        Emulator.press(-2);                                   // down to "No"
        Emulator.press(-5);
        assertNotNull("no opens the setup", Emulator.activeScene(ConfigScreen.class, 10000));
        assertNull("and drops the saved match", GameController.match);
        Emulator.press(-7);
        assertNotNull("back from the setup returns to the menu", Emulator.activeScene(ActionItem.class, 10000));

        // A second save is needed because answering no dropped the first saved match.
        saveAMatch();
        Emulator.mainMenu();
        restart();
        // The object read back here must be the one yes plays on, which the identity check below
        // confirms.
        Match saved = GameController.match;
        Emulator.press(-5);
        assertNotNull(Emulator.activeScene(ProgressScene.class, 10000));
        // The yes key answers the question directly, with no move down.
        Emulator.press(-6);
        SaveTest.awaitTurn();
        synchronized (GameController.lock) {
            assertSame("yes goes on with the saved match", saved, GameController.currentMatch());
            assertEquals(12, saved.getPlayer(1).getSquare());
            assertTrue(saved.getPlayer(1).hasCategory(4));
            ScreenSet screens = GameController.getScreens();
            assertEquals("a panel a player", saved.getPlayerCount(), screens.getTurnTracker().slotCount);
            assertEquals("the banner says player 1's turn", 0, screens.popup.stage);
            assertEquals("the bar below the board open, as after a new match's intro", 56, screens.hud.height);
        }
    }

    /** The question and the answers the board shows. */
    static String shownQuestion() {
        BoardScreen board = GameController.getScreens().board;
        String shown = "";
        // Starting at -1 puts the question first and then each answer; a missing text shows as
        // null.
        for (int i = -1; i < board.answerCount; i++) {
            CharString text = (i < 0 ? board.question : board.answers[i]).text;
            shown += (text == null ? null : GameController.toJavaString(text)) + "|";
        }
        return shown;
    }

    @Test
    public void aQuestionLeftForThePauseMenuOrSavedAtTheExitIsShownAgainAndAnswered() throws Exception {
        TurnTest.newGameToTheDie();
        TurnTest.toAQuestion();
        String question = shownQuestion();
        // A question and three answers give four parts, since split drops the empty part after the
        // last bar.
        assertTrue(question, question.split("\\|").length == 4 && !question.contains("null"));
        Emulator.press(-7);
        assertNotNull(Emulator.activeScene(HudView.class, 10000));
        Emulator.press(-5);                                   // Resume
        assertNotNull(Emulator.activeScene(PlayScene.class, 10000));
        LeaveGameTest.awaitState(8);
        assertEquals("the question again after the pause menu", question, shownQuestion());

        synchronized (GameController.lock) {
            // Saved while the question is open, so the restore below must bring the game back to
            // state 8 with the same question.
            GameController.saver.save();
        }
        Emulator.mainMenu();
        restart();
        Emulator.press(-5);
        assertNotNull(Emulator.activeScene(ProgressScene.class, 10000));
        Emulator.press(-6);
        assertNotNull(Emulator.activeScene(PlayScene.class, 10000));
        LeaveGameTest.awaitState(8);
        assertEquals("the question of the saved match", question, shownQuestion());
        // '1' plus the stored right index picks the right answer, so the restored match must judge
        // it correct.
        Emulator.press('1' + GameController.currentMatch().getAnswerState().correctIndex);
        LeaveGameTest.awaitState(9);
        assertEquals("marked right", GameController.currentMatch().getAnswerState().correctIndex, GameController.getScreens().board.correctAnswer);
        assertTrue(GameController.currentMatch().isCorrect());
    }

    @Test
    public void aPauseHoldsTheGameClockAndTheGameGoesOnAfterIt() throws Exception {
        SaveTest.startMatch();
        ObserverList clock = GameController.currentClock();
        // the first pause and a later one
        for (int i = 0; i < 2; i++) {
            GameController.app.pauseApp();
            waitFor(true);
            int held = clock.elapsed;
            // Three hundred milliseconds while paused must leave elapsed unchanged; the same wait
            // after starting again must raise it.
            Thread.sleep(300);
            assertEquals("the clock holds while paused", held, clock.elapsed);
            GameController.app.startApp();
            waitFor(false);
            Thread.sleep(300);
            assertTrue("the clock runs on", clock.elapsed > held);
        }
        assertTrue(GameController.activeScene instanceof PlayScene);
        assertEquals("at the same turn", 2, GameController.stateMachine.currentState);
    }

    static void waitFor(boolean paused) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls the app's paused flag every 20 ms for up to five seconds; the assertion fails if
        // the flag never reaches the wanted value.
        while (GameController.app.paused != paused && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(paused, GameController.app.paused);
    }
}
