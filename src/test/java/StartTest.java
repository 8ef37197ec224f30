import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start: the sound question, the logo, the splash, then the main menu with its items; the arrow keys move the focus. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void soundQuestionLogoSplashThenMainMenuWithItsItemsAndArrowKeysMoveTheFocus() throws Exception {
        // Emulator.start answered the question with the fire key on "Yes"
        Class<?>[] expected = {PlayerActor.class, MenuWidget.class, DiceView.class, ActionItem.class};
        assertEquals("question, logo, splash, main menu", expected.length, Emulator.startScenes.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], Emulator.startScenes.get(i).getClass());
        }
        assertTrue("the sound is on, as chosen", Emulator.soundAfterStart);
        assertNotNull("the main menu opens", Emulator.mainMenu());
        ActionItem menu = (ActionItem) GameController.activeScene;

        SelectableList list = menu.sourceList;
        String[] texts = new String[list.getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = GameController.toJavaString(Emulator.label(list.getItem(i)).text);
        }
        // More Games is there: the JAD's MG_* entries make the shop active (ActionItem.refresh)
        assertArrayEquals(new String[] {"New Game", "Challenge", "Statistics", "Settings", "Help", "About", "More Games",
                "Exit"}, texts);

        int before = list.selected;
        Emulator.press(-2);
        assertEquals("down moves the focus to the next item", before + 1, list.selected);
        Emulator.press(-1);
        assertEquals("up moves it back", before, list.selected);
    }
}
