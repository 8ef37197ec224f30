/*
 * Drives the game through the emulator by key presses and reads its objects under
 * GameController.lock to check Challenge mode. The helpers open the level list, start level 1, and
 * poll the state machine every 20 ms until a wanted state appears, pressing fire to close hints.
 * The first test answers every question right until state 11, checking each move, then the
 * results, the saved best and the step on to level 2. The second pauses, resumes, and lets a
 * question time out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Challenge: the level list from the main menu, level 1 on its own map, played to its end (its grade, the best
 * kept, level 2 unlocked and OK going on to it), and a question left to time out.
 */
public class ChallengeTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    static LevelListScene openLevels() throws Exception {
        assertNotNull(Emulator.mainMenu());
        Emulator.press(-2);                                   // Challenge is the second item
        Emulator.press(-5);
        // Waits up to 10 s for the level list; callers assert that the scene was found.
        return (LevelListScene) Emulator.activeScene(LevelListScene.class, 10000);
    }

    /** Opens the level list, checks its rows against the profile, and starts level 1 (the list's first row). */
    static Match startLevelOne() throws Exception {
        LevelListScene levels = openLevels();
        assertNotNull("Challenge opens the level list", levels);
        int focus;
        // The list is read under GameController.lock, as game objects are throughout these tests,
        // so the game does not change it during the checks.
        synchronized (GameController.lock) {
            SelectableList rows = levels.sourceList;
            focus = rows.selected;
            int reached = GameApp.getPlayer().front.getHighestLevel();
            // Passed levels plus the next one, at most 25: a highest level of 0 lists 2 rows, and
            // one of 24 or more lists 25 rows.
            assertEquals("the levels passed and the next one are listed", Math.min(25, reached + 2), rows.getCount());
            assertEquals("Level 1", GameController.toJavaString(Emulator.label(rows.getItem(0)).text));
            for (int i = 0; i < rows.getCount(); i++) {
                assertTrue(rows.getItem(i).selectable);
            }
        }
        // The key is pressed once per row above the focus, bringing it back to row 0 before fire
        // picks level 1.
        for (int i = 0; i < focus; i++) {
            Emulator.press(-1);
        }
        Emulator.press(-5);
        assertNotNull("the level opens on its map", Emulator.activeScene(PlayScene.class, 10000));
        synchronized (GameController.lock) {
            Match match = GameController.currentMatch();
            assertTrue(match.isCampaign());
            assertEquals(0, match.getLevel());
            assertEquals("the map of level 1: 22 squares", 22, match.getMap().getLengthTotal());
            assertEquals("on the start", 0, match.currentPlayer().getSquare());
            return match;
        }
    }

    /** Waits (at most 15 s) until the state machine is in one of the states; fire closes the hints on the way. */
    static int waitForState(int... states) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The state is read without the lock; the deadline is checked before each poll, so the
            // wait ends within about 15 s.
            int current = GameController.stateMachine.currentState;
            for (int state : states) {
                if (current == state) {
                    return state;
                }
            }
            if (GameController.getScreens().popup.isShowingHint()) {
                Emulator.press(-5);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the match did not reach " + java.util.Arrays.toString(states));
    }

    @Test
    public void levelOneIsPlayedToItsEndWhichGradesItKeepsItsBestAndUnlocksLevelTwo() throws Exception {
        Match match = startLevelOne();
        Unit player = match.currentPlayer();
        boolean specialActed = false;
        int questions = 0;
        // The level ends at state 11; any other state seen here is followed by a wait for state 8
        // before answering.
        while (waitForState(7, 8, 11) != 11) {
            waitForState(8);
            short from;
            int code;
            synchronized (GameController.lock) {
                from = player.getSquare();
                // The result code is taken before the answer is pressed; code 4 later adds two
                // squares to the expected move.
                code = match.getResultCode();
                Emulator.press(49 + match.getAnswerState().correctIndex);   // the right answer's digit, 1..3
            }
            questions++;
            waitForState(4);
            synchronized (GameController.lock) {
                assertTrue("a right answer", match.isCorrect());
                // The path includes the square it starts from, so a path of 4 squares is a move of
                // 3.
                int steps = match.getSelectedPath().getCount() - 1;
                int value = match.getSteps();
                // the token moves by the value shown, two more on a +2 square, to the finish at most
                int expected = code == 4 ? value + 2 : value;
                // A path whose last entry is 1, the finish square, may be cut short, so only other
                // moves are checked: a value of 3 on a code 4 square expects 5.
                if (GameController.lastChar(match.getSelectedPath()) != 1) {
                    assertEquals("moves from square " + from, expected, steps);
                }
                // Set once any +2 move is seen over the whole level, and checked after the loop.
                specialActed |= code == 4 && steps == value + 2;
            }
            Emulator.press(-5);
        }
        assertTrue("level 1's +2 square acted", specialActed);
        synchronized (GameController.lock) {
            assertTrue(match.isGameOver());
            assertEquals("on the finish", 1, player.getSquare());
        }
        ResultPanel results = GameController.getScreens().results;
        long end = System.currentTimeMillis() + 5000;
        // The panel can show after the match ends, so its visibility is polled for up to 5 s.
        while (System.currentTimeMillis() < end && !results.visible) {
            Thread.sleep(20);
        }
        SkillStats profile = GameApp.getPlayer().front;
        synchronized (GameController.lock) {
            assertTrue("the results show", results.visible);
            assertEquals("the questions it took", String.valueOf(questions),
                    GameController.toJavaString(GameController.getWidget(results.layout, 128).text));
            // The grade is recomputed from the question count and level 0's target; grade 0, 1 or
            // 2 expects medal widget 137, 138 or 139 to be a child of the panel.
            int grade = GameController.rateResult(questions, GameController.levelTarget(0));
            assertTrue("graded", grade < 3);
            assertTrue("the grade's medal shows", GameController.findWidget(results.layout, 137 + grade).parent == results);
            assertTrue("the best is kept", profile.getLevel(0) != -1 && profile.getLevel(0) <= questions);
            assertTrue("level 1 is passed", profile.getHighestLevel() >= 0);
            GameController.saver.save();
            int best = profile.getLevel(0);
            // The best is wiped in memory only, so restoring through a new saver must bring back
            // the value saved just before.
            profile.levels[0] = -1;
            GameController.createSaver().restore();
            assertEquals("the best is saved", best, GameApp.getPlayer().front.getLevel(0));
        }
        // code 0 typed on the results (a question clears it) gives the next level the topic 6 (any) for the
        // player's strongest and weakest (handleLevelEndKey); OK goes on to level 2, on its map
        Emulator.type("07890");
        Emulator.press(-5);
        waitForState(8);
        synchronized (GameController.lock) {
            Match next = GameController.currentMatch();
            assertEquals(1, next.getLevel());
            assertEquals("the map of level 2: 23 squares", 23, next.getMap().getLengthTotal());
            assertEquals("on the start", 0, next.currentPlayer().getSquare());
            assertEquals(6, next.getMap().strongestTopic);
            assertEquals(6, next.getMap().weakestTopic);
        }
        // The list is opened again from level 2's match, where row 1 must now carry its label and
        // be selectable.
        LevelListScene levels = openLevels();
        synchronized (GameController.lock) {
            assertEquals("Level 2", GameController.toJavaString(Emulator.label(levels.sourceList.getItem(1)).text));
            assertTrue("level 2 is unlocked", levels.sourceList.getItem(1).selectable);
        }
    }

    @Test
    public void levelOneStartsOnItsMapAndAQuestionLeftUnansweredTimesOutAsWrong() throws Exception {
        Match match = startLevelOne();
        waitForState(7, 8);
        synchronized (GameController.lock) {
            assertEquals("the move value starts at 6", 6, match.getSteps());
            assertEquals("a question takes 12 s", 12000, match.getTimeLimit());
        }
        waitForState(8);
        // Taken once state 8 is seen and before the pause, so the measured wait includes the time
        // spent in the pause menu.
        long asked = System.currentTimeMillis();
        // the pause menu's Resume: the same question, its time goes on from where it stood
        Thread.sleep(2500);
        String question = ResumeTest.shownQuestion();
        // Captured before pausing so that, after Resume, the value can only have stayed or fallen
        // and the elapsed time only grown, showing the timer was not restarted.
        int value = match.getSteps(), elapsed = match.getElapsed();
        Emulator.press(-7);
        assertNotNull(Emulator.activeScene(HudView.class, 10000));
        Emulator.press(-5);
        assertNotNull(Emulator.activeScene(PlayScene.class, 10000));
        waitForState(8);
        synchronized (GameController.lock) {
            assertEquals(question, ResumeTest.shownQuestion());
            assertTrue("the value goes on from " + value + ": " + match.getSteps(), match.getSteps() <= value);
            assertTrue(match.getElapsed() >= elapsed);
        }
        waitForState(9);
        long waited = System.currentTimeMillis() - asked;
        waitForState(4);
        synchronized (GameController.lock) {
            // Since asked can lag the question's start, the bound leaves a second below the 12000
            // ms limit.
            assertTrue("the answer time ran out", waited >= 11000);
            assertFalse("counts as wrong", match.isCorrect());
            // A timed-out answer sets the value to 1, so the path holds the start square and one
            // more.
            assertEquals("the value falls to 1", 1, match.getSteps());
            assertEquals("and the token moves one square", 2, match.getSelectedPath().getCount());
        }
    }
}
