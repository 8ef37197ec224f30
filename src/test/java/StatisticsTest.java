import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Statistics: after its reset (confirmed) the screen shows zeros; answers recorded as a game records them show per
 * topic, survive saving, and back returns to the main menu.
 */
public class StatisticsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void answersRecordedByTheGameShowPerTopicAndBackReturnsToTheMainMenu() throws Exception {
        ChartScene stats = open(null);
        Emulator.press(-6);
        assertNotNull("reset asks first", Emulator.activeScene(ProgressScene.class, 10000));
        Emulator.press(-6);
        assertSame("yes returns to the statistics", stats, Emulator.activeScene(ChartScene.class, 10000));
        assertEquals("Right answers overall: 0%", text(stats, 9));
        assertEquals("0%", text(stats, 23));
        assertEquals("0", text(stats, 41));
        Emulator.press(-7);
        assertNotNull("the confirmation is off the stack", Emulator.activeScene(ActionItem.class, 10000));

        Match match = GameController.match;
        GameStateController machine = GameController.stateMachine;
        synchronized (GameController.lock) {
            GameController.newMatch(false, 0);
            answer(0, true);
            answer(0, false);
            answer(2, true);
            answer(2, true);
            // the figures are saved with the profile
            GameController.saver.save();
            GameApp.resetProfile();
            GameController.createSaver().restore();
            GameController.match = match;
            GameController.stateMachine = machine;
        }
        stats = open(stats);
        assertEquals("Right answers overall: 75%", text(stats, 9));
        assertEquals("50%", text(stats, 23));
        assertEquals("0%", text(stats, 24));
        assertEquals("100%", text(stats, 25));
        assertEquals("questions answered", "2", text(stats, 41));
        assertEquals("2", text(stats, 43));
        assertEquals("best streak", "2", text(stats, 54));

        Emulator.press(-7);
        assertNotNull("back returns to the main menu", Emulator.activeScene(ActionItem.class, 10000));
    }

    /** An answer of the match's player on a topic, as the game records it. */
    static void answer(int topic, boolean right) {
        GameController.match.topic = topic;
        GameController.match.setCorrect(right);
    }

    /** Statistics from a new main menu (third item), a scene other than the one given. */
    static ChartScene open(Actor old) throws Exception {
        Emulator.mainMenu();
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-5);
        return (ChartScene) next(old);
    }

    static Actor next(Actor old) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Actor scene = GameController.activeScene;
            if (scene instanceof ChartScene && scene != old) {
                return scene;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the statistics did not open");
    }

    static String text(ChartScene scene, int value) {
        return GameController.toJavaString(GameController.getWidget(scene.state, value).text);
    }
}
