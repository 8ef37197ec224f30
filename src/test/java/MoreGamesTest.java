import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;

/** More Games: the JAD's products that the archive knows, a chosen link handed to platformRequest, no JAD no entry. */
public class MoreGamesTest {
    /** What MicroEmulator reports, platform requests among it */
    static final StringBuffer messages = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Message.addListener((level, title, text, thrown) -> messages.append(text).append('\n'));
    }

    @Test
    public void listsTheProductsAndOpensTheChosenLink() throws Exception {
        GameBoard board = Emulator.moreGames();
        assertNotNull("More Games is in the main menu and opens", board);
        synchronized (GameController.lock) {
            // MG_PRODUCTS in its order; SOLITAIRE is in the archive only
            assertEquals(3, board.productCount);
            assertEquals("WORDHUNT", GameController.toJavaString(board.products[0].centerPoint));
            assertEquals("CHESSCLUB", GameController.toJavaString(board.products[1].centerPoint));
            assertEquals("SUDOKU", GameController.toJavaString(board.products[2].centerPoint));
            assertTrue("the first title wraps in its 356-pixel window", GameController.getWidget(board.state, 7).getWidth() <= 356);
        }
        // down chooses the second product, fire goes to its options (Buy first), fire opens Buy
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.press(-5);
        assertOpened("http://localhost/moregames/buy/chessclub");
        // with the keys only: down goes on to Catalogue, fire opens it
        Emulator.press(-2);
        Emulator.press(-5);
        assertOpened("http://localhost/moregames/catalogue/chessclub");
        Emulator.mainMenu();
    }

    static void assertOpened(String url) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (messages.indexOf(url) < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("the link goes to platformRequest: " + url + " in " + messages, messages.indexOf(url) >= 0);
    }

    @Test
    public void withoutTheJadEntryMoreGamesIsHidden() throws Exception {
        Field field = Common.class.getDeclaredField("jad");
        field.setAccessible(true);
        Attributes jad = ((Manifest) field.get(MIDletBridge.getMicroEmulator())).getMainAttributes();
        Attributes.Name name = new Attributes.Name("MG_Impl");
        Object impl = jad.remove(name);
        try {
            Emulator.mainMenu();
            // QA code 9 with 0 turns the shop off; the next menu asks the JAD again (ActionItem.canAct)
            Emulator.type("078987840");
            assertEquals("hidden", null, Emulator.moreGames());
        } finally {
            jad.put(name, impl);
            Emulator.mainMenu();
        }
    }
}
