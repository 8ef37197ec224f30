import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start: the logo scene, then the main menu with its items; the arrow keys move the focus. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void logoThenMainMenuWithItsItemsAndArrowKeysMoveTheFocus() throws Exception {
        assertTrue("the logo scene is shown first", Emulator.firstScene instanceof MenuWidget);
        ActionItem menu = (ActionItem) Emulator.activeScene(ActionItem.class, 15000);
        assertNotNull("the main menu follows the logo", menu);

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
