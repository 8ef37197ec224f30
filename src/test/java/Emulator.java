import org.microemu.app.Headless;

/** Starts the MIDlet once for all tests, as the program does, in headless MicroEmulator. */
public class Emulator {
    static boolean started;
    /** The first scene that became active */
    static Actor firstScene;

    static synchronized void start() throws InterruptedException {
        if (!started) {
            // the system class loader lets the tests reach the game's own classes and statics
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "480", "744", "trivialpursuitme"});
            started = true;
            firstScene = activeScene(Actor.class, 10000);
        }
    }

    /** Waits until a scene of the given class is the active scene, or returns null. */
    static Actor activeScene(Class<?> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Actor scene = GameController.activeScene;
            if (type.isInstance(scene)) {
                return scene;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The first text box in a widget tree (a menu item's label). */
    static TextBox label(Widget w) {
        if (w instanceof TextBox) {
            return (TextBox) w;
        }
        for (int i = 0; w instanceof Container && i < ((Container) w).countChildren(); i++) {
            TextBox box = label(((Container) w).childAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    static void press(int keyCode) throws InterruptedException {
        GameController.canvas.keyPressed(keyCode);
        GameController.canvas.keyReleased(keyCode);
        Thread.sleep(300);
    }
}
