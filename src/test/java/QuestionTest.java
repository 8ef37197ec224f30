/*
 * Plays questions of the classic game with key presses and checks each outcome against the
 * question packs, which are read straight from the archive. A decoder turns a category's packs
 * into entries of question, right answer and two others. Helpers find the shown question's right
 * answer and its place on the board, so the test can pick the right or a wrong answer with down
 * keys or a number key. The second test draws from one category's deck again and again and
 * compares each draw with the packs in their order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Questions of the classic game: the answer marked, the wedge on a headquarters square, the turn; the deck. */
public class QuestionTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** The questions of a category as its packs in the archive hold them: question, right answer, two others. */
    static List<String[]> questions(int category) {
        List<String[]> all = new ArrayList<String[]>();
        // Packs lie one after another by category: category c starts after all packs of the
        // categories before it, so with level counts 3 and 2 for categories 0 and 1, category 2
        // starts at 54 + 3 + 2 = 59.
        int file = 54;
        for (int c = 0; c < category; c++) {
            file += GameController.levelCounts[c];
        }
        for (int i = 0; i < GameController.levelCounts[category]; i++) {
            GameState pack = GameController.getStateSource(GameController.fromString("gamelib")).newReader(file + i);
            pack.markOpened();
            pack.load();
            byte[] b = (byte[]) pack.get(0);
            // Bytes 3 to 6 hold the length of the question data, low byte first, and that data
            // starts at byte 7; bytes 10 0 0 0 there give an end of 17.
            int end = 7 + (b[3] & 255 | (b[4] & 255) << 8 | (b[5] & 255) << 16 | (b[6] & 255) << 24);
            // The data has no question count, so entries of four strings are read until the
            // position reaches the end.
            for (int at = 7; at < end; ) {
                String[] q = new String[4];
                for (int k = 0; k < 4; k++) {
                    StringBuilder text = new StringBuilder();
                    // Each character takes two bytes, low byte first, and a zero character ends a
                    // string; the step past it below moves to the next string.
                    for (char ch; (ch = (char) (b[at] & 255 | (b[at + 1] & 255) << 8)) != 0; at += 2) {
                        text.append(ch);
                    }
                    at += 2;
                    q[k] = text.toString();
                }
                all.add(q);
            }
        }
        return all;
    }

    /** The right answer of the question the board shows, looked up in its category's packs. */
    static String rightAnswer(int category) {
        // The shown text is compared exactly with each pack question, so a question is found only
        // if the board shows it unchanged.
        String question = GameController.toJavaString(GameController.getScreens().board.question.text);
        for (String[] q : questions(category)) {
            if (q[0].equals(question)) {
                return q[1];
            }
        }
        throw new AssertionError("not in the packs of category " + category + ": " + question);
    }

    /** Where the board shows the given answer text, or the first other one when wrong is true. */
    static int answerAt(String answer, boolean wrong) {
        BoardScreen board = GameController.getScreens().board;
        // With wrong false the first index whose text equals the answer is returned, with wrong
        // true the first whose text differs; -1 if none fits.
        for (int i = 0; i < board.answerCount; i++) {
            if (GameController.toJavaString(board.answers[i].text).equals(answer) != wrong) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aRightAnswerOnHeadquartersWinsTheWedgeAndKeepsTheTurnAWrongOnePassesIt() throws Exception {
        TurnTest.newGameToTheDie();
        Emulator.press(-5);
        assertTrue(TurnTest.awaitState(4));
        int category;
        SkillStats profile = GameApp.getPlayer().front.getCurrent();
        int asked, right;
        synchronized (GameController.lock) {
            Match match = GameController.currentMatch();
            int steps = match.currentPlayer().getSteps();
            // the game's own moves of its state machine (type 17: player 1 to a square, 16: the steps) put the
            // token on the ring that many squares past the headquarters square 31, which the die then reaches
            GameController.stateMachine.dispatchEvent(17, 1000 + 31 + steps);
            GameController.stateMachine.dispatchEvent(16, steps);
            category = match.getBoard().getQuestionTopic((short) 31);
            // The profile's counts are taken before answering, so the later checks can expect
            // exactly one more question asked and one more right.
            asked = profile.getAsked(category);
            right = profile.getCorrect(category);
        }
        // Each down press selects the next reachable path; up to six presses are tried until the
        // selected path ends on square 31.
        for (int i = 0; i < 6 && GameController.lastChar(GameController.currentMatch().getSelectedPath()) != 31; i++) {
            Emulator.press(-2);
        }
        Emulator.press(-5);
        assertTrue("the question of the headquarters' category", TurnTest.awaitState(8));
        int answer;
        synchronized (GameController.lock) {
            assertEquals(category, GameController.currentMatch().getCurrentTopic());
            answer = answerAt(rightAnswer(category), false);
        }
        // Index 0 needs no press, index 2 needs two.
        for (int i = 0; i < answer; i++) {
            Emulator.press(-2);                               // the arrows go down the answers
        }
        Emulator.press(-5);
        assertTrue(TurnTest.awaitState(9));
        synchronized (GameController.lock) {
            BoardScreen board = GameController.getScreens().board;
            assertEquals("marked right", answer, board.correctAnswer);
            assertEquals(answer, board.selectedAnswer);
        }
        assertTrue("the wedge is shown", TurnTest.awaitState(19));
        long end = System.currentTimeMillis() + 5000;
        // Fire is pressed only once the popup is open, so the press reaches the wedge message and
        // not the screen before it.
        while (!GameController.getScreens().popup.isOpen() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Emulator.press(-5);                                   // the "wedge won" message
        assertTrue("the same player rolls again", TurnTest.awaitState(18));
        synchronized (GameController.lock) {
            Match match = GameController.currentMatch();
            assertEquals(0, match.currentPlayerIndex());
            assertTrue(match.currentPlayer().hasCategory(category));
            // The setup's default of six wedges, less the one won, leaves five.
            assertEquals("five wedges to go", 5, match.currentPlayer().reserve);
            assertTrue("on the player panel", GameController.getScreens().getTurnTracker().slots[0].childAt(3 + category).visible);
            assertTrue("on the token", GameController.findWidget(GameController.getStateAndClear(172053), 96 + category).visible);
            assertEquals("the profile's statistics count the question", asked + 1, profile.getAsked(category));
            assertEquals(right + 1, profile.getCorrect(category));
        }

        // the next question answered wrong, with a number key
        TurnTest.toAQuestion();
        int topic = GameController.currentMatch().getCurrentTopic();
        String expected;
        int wrong;
        synchronized (GameController.lock) {
            expected = rightAnswer(topic);
            wrong = answerAt(expected, true);
            asked = profile.getAsked(topic);
            right = profile.getCorrect(topic);
        }
        // Number keys choose an answer directly: '1' picks index 0, so a wrong answer at index 2
        // is chosen with '3'.
        Emulator.press('1' + wrong);
        assertTrue(TurnTest.awaitState(9));
        synchronized (GameController.lock) {
            BoardScreen board = GameController.getScreens().board;
            assertEquals("the chosen answer", wrong, board.selectedAnswer);
            assertEquals("the right answer is shown", expected, GameController.toJavaString(board.answers[board.correctAnswer].text));
            assertNotEquals(wrong, board.correctAnswer);
        }
        assertTrue("the turn banner", TurnTest.awaitState(2));
        synchronized (GameController.lock) {
            assertEquals("player 2's turn", 1, GameController.currentMatch().currentPlayerIndex());
            assertEquals(1, GameController.getScreens().popup.stage);
            assertEquals(asked + 1, profile.getAsked(topic));
            // A wrong answer still counts as asked but leaves the right count as it was.
            assertEquals(right, profile.getCorrect(topic));
        }
    }

    @Test
    public void aCategoryDeckGoesOnQuestionByQuestionAcrossItsPacksAndWrapsAround() throws Exception {
        Emulator.mainMenu();
        int category = 4;
        List<String[]> all = questions(category);
        assertTrue("ten or more questions", all.size() >= 10);
        ScriptNode deck = GameApp.getPlayer().resolveGroup();
        SlotTable table = new SlotTable();
        int first = -1;
        // Runs one draw more than the category holds, so the last draw must wrap around to the
        // first question drawn.
        for (int n = 0; n <= all.size(); n++) {
            long end = System.currentTimeMillis() + 5000;
            boolean ready = false;
            while (!ready && System.currentTimeMillis() < end) {
                synchronized (GameController.lock) {
                    // Each draw waits up to five seconds until the category's pack is loaded and a
                    // question is available; once one is drawn the sleep is skipped.
                    ready = deck.isQuestionReady(category) && deck.hasQuestion(category);   // the pack is loaded
                    if (ready) {
                        deck.drawQuestion(table, category);
                    }
                }
                Thread.sleep(ready ? 0 : 20);
            }
            assertTrue(ready);
            String question = GameController.toJavaString(table.getQuestion());
            // The deck may start anywhere in the category, so the first draw's place in the pack
            // order is found and every later draw is checked from there.
            if (first < 0) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i)[0].equals(question)) {
                        first = i;
                    }
                }
                assertTrue(question, first >= 0);
            }
            // With ten questions and a first draw at index 7, draw 3 must be question 0.
            String[] q = all.get((first + n) % all.size());
            assertEquals("question " + n + " of the deck", q[0], question);
            assertEquals("its right answer", q[1], GameController.toJavaString(table.getAnswer(table.correctIndex)));
        }
    }
}
