import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the program does, in MicroEmulator (headless), and follows it from the logo to
 * the main menu. The game's classes live in the MIDlet's own class loader, so they are reached by name.
 */
public class StartTest {
    static ClassLoader game;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "480", "744", "trivialpursuitme"});
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object call(Object owner, String name, Object... args) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(owner instanceof Class ? null : owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object activeScene(String className, long millis) throws Exception {
        Class<?> holder = Class.forName("GameController", true, game);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Object scene = field(holder, "activeScene");
            if (scene != null && scene.getClass().getName().equals(className)) {
                return scene;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static String itemText(Object item) throws Exception {
        if (Class.forName("TextBox", true, game).isInstance(item)) {
            return (String) call(Class.forName("GameController", true, game), "toJavaString", field(item, "text"));
        }
        if (Class.forName("Container", true, game).isInstance(item)) {
            int n = ((Number) call(item, "countChildren")).intValue();
            for (int i = 0; i < n; i++) {
                String text = itemText(call(item, "childAt", i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void logoThenMainMenuWithItsItemsAndArrowKeysMoveTheFocus() throws Exception {
        assertNotNull("the logo scene is shown first", activeScene("MenuWidget", 10000));
        Object menu = activeScene("ActionItem", 15000);
        assertNotNull("the main menu follows the logo", menu);

        Object list = field(menu, "sourceList");
        int count = (Integer) call(list, "getCount");
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = itemText(call(list, "getItem", i));
        }
        // More Games is left out while the shop is not active (ActionItem.refresh)
        assertArrayEquals(new String[] {"New Game", "Challenge", "Statistics", "Settings", "Help", "About", "Exit"}, texts);

        Object canvas = field(Class.forName("GameController", true, game), "canvas");
        int before = (Integer) field(list, "selected");
        call(canvas, "keyPressed", -2);
        call(canvas, "keyReleased", -2);
        Thread.sleep(500);
        assertEquals("down moves the focus to the next item", before + 1, field(list, "selected"));
        call(canvas, "keyPressed", -1);
        call(canvas, "keyReleased", -1);
        Thread.sleep(500);
        assertEquals("up moves it back", before, field(list, "selected"));
        assertTrue(before >= 0);
    }
}
