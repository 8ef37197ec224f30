/*
 * Checks the resource archive against the running game once the emulator has reached its main
 * menu. One test reads a stream of the "gamelib" source by hand and checks each value's decoded
 * type; the other takes a menu stream from GameController and checks its list codes, and that its
 * label shares a font object with another stream.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The archive: the index, the stream format, the type dispatch and references across streams. */
public class ArchiveTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        assertNotNull(Emulator.mainMenu());
    }

    @Test
    public void commonStreamHoldsImagesFontAndTextsByType() {
        GameState common = GameController.getStateSource(GameController.fromString("gamelib")).newReader(15);
        // newReader only sets the file id and the source, so the test opens and loads the reader
        // itself.
        common.markOpened();
        common.load();
        ImageRecordDecoder background = (ImageRecordDecoder) common.get(1);
        assertEquals("the PNG is rebuilt and decoded", 480, background.getWidth());
        assertEquals(744, background.getHeight());
        assertTrue(common.get(4) instanceof MediaPlayer);
        // assertSame tests identity: both indexes give one object, not equal copies.
        assertSame("a reference resolves to the object read before", common.get(2), common.get(19));
        assertEquals("-", GameController.toJavaString((CharString) common.get(61)));
    }

    @Test
    public void menuStreamReadsItsWidgetsAndTheFontOfItsDependency() {
        GameState menu = GameController.getStateAndClear(40965);
        SelectableList list = (SelectableList) menu.get(3);
        short[] codes = new short[list.getCount()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = list.getItem(i).code;
        }
        assertArrayEquals(new short[] {-19, -35, -22, -23, -25, -24, -42, -103}, codes);
        TextBox label = Emulator.label(list.getItem(0));
        assertSame("the label's font is file 15's value 4", GameController.getStateAndClear(122895).get(4), label.font);
    }
}
