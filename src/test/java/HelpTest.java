import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Help and About: the topics show their texts, a long text scrolls, About shows the version, back leads home. */
public class HelpTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Opens the main-menu item with the given action code by the keys; returns the scene it opens. */
    static MenuScene open(int code, int id) throws InterruptedException {
        SelectableList items = Emulator.mainMenu().sourceList;
        for (int i = 0; i < items.getCount() && items.getItem(items.selected).code != code; i++) {
            Emulator.press(-2);
        }
        Emulator.press(-5);
        MenuScene scene = (MenuScene) Emulator.activeScene(MenuScene.class, 10000);
        assertNotNull("the item opens its scene", scene);
        assertEquals(id, scene.id);
        return scene;
    }

    /** The text of the one text list that is shown. */
    static String shownText(MenuScene scene) {
        synchronized (GameController.lock) {
            ScrollableCellList shown = null;
            for (int i = 11; i <= 16; i++) {
                ScrollableCellList list = GameController.getCellList(scene.state, i);
                if (list.visible) {
                    assertTrue("one text list is shown", shown == null || shown == list);
                    shown = list;
                }
            }
            return GameController.toJavaString(((TextBox) shown.getCell(0)).text);
        }
    }

    @Test
    public void topicsShowTheirTextsScrollAndAboutShowsTheVersion() throws Exception {
        MenuScene help = open(-25, 73737);
        assertTrue(shownText(help).startsWith("Up to four players"));
        Emulator.press(-2);
        assertTrue("down shows the next topic", shownText(help).startsWith("The board is a wheel of 73 squares"));
        Container pane = GameController.getCellList(help.state, 12).host;
        assertTrue("the text is longer than its box", pane.height > GameController.getCellList(help.state, 12).height);
        Emulator.press(-4);
        assertTrue("right scrolls it", pane.offsetY > 0);
        assertTrue("the text is clipped to its box", GameController.getCellList(help.state, 12).clipChildren);
        synchronized (GameController.lock) {
            SelectableList topics = GameController.findWidgetList(help.state, 3);
            topics.selected = -1;
            topics.scrollBy(-1, false);
            assertEquals("up with no topic chosen stops on the first", 0, topics.selected);
        }
        Emulator.press(-7);
        assertNotNull("back returns to the main menu", Emulator.activeScene(ActionItem.class, 10000));

        MenuScene about = open(-24, 81930);
        String version = GameController.toJavaString(new CharString(GameController.getAppVersion(), 0));
        String property = GameController.toJavaString(GameController.getAppProperty(GameController.fromString("MIDlet-Version")));
        // the version built in, with "-Error" when the MIDlet's MIDlet-Version differs (none without a JAD)
        assertTrue(shownText(about).startsWith("Version " + version + (property.equals(version) ? "" : "-Error") + "\n"));
    }
}
