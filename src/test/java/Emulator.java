import org.microemu.app.Headless;

/** Starts the MIDlet once for all tests, as the program does, in headless MicroEmulator. */
public class Emulator {
    static boolean started;
    /** The first scene that became active */
    static Actor firstScene;
    /** The scenes that became active from the start to the main menu, and the sound setting there */
    static java.util.List<Actor> startScenes = new java.util.ArrayList<Actor>();
    static boolean soundAfterStart;

    static synchronized void start() throws InterruptedException {
        if (!started) {
            // the system class loader lets the tests reach the game's own classes and statics; the JAD
            // gives the MIDlet's properties, as the README's start command does
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "480", "744",
                    "--propertiesjad", "trivialpursuitme.jad", "trivialpursuitme"});
            started = true;
            firstScene = activeScene(Actor.class, 10000);
            startScenes.add(firstScene);
            // the sound question: fire on the focused first answer, "Yes"
            press(-5);
            long end = System.currentTimeMillis() + 15000;
            while (!(startScenes.get(startScenes.size() - 1) instanceof ActionItem) && System.currentTimeMillis() < end) {
                Actor scene = GameController.activeScene;
                if (scene != null && scene != startScenes.get(startScenes.size() - 1)) {
                    startScenes.add(scene);
                }
                Thread.sleep(50);
            }
            soundAfterStart = SettingsHelper.isSoundOn();
        }
    }

    /** Opens a new main menu through the dispatcher, as a test's starting point, and waits for it. */
    static ActionItem mainMenu() throws InterruptedException {
        Actor old = GameController.activeScene;
        synchronized (GameController.lock) {
            GameApp.getInfoHandler().runAction(-106);
        }
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Actor scene = GameController.activeScene;
            if (scene instanceof ActionItem && scene != old) {
                return (ActionItem) scene;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Opens More Games from a new main menu with the keys, as a user does; null if the menu lacks it. */
    static GameBoard moreGames() throws InterruptedException {
        ActionItem menu = mainMenu();
        int index;
        synchronized (GameController.lock) {
            index = GameController.findIndex(menu.state, -42);
        }
        if (index < 0) {
            return null;
        }
        for (int i = 0; i < index; i++) {
            press(-2);
        }
        press(-5);
        return (GameBoard) activeScene(GameBoard.class, 10000);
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

    /** Types digits on the keypad (a QA code: "0789" and then the code). */
    static void type(String digits) throws InterruptedException {
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
    }

    static void press(int keyCode) throws InterruptedException {
        GameController.canvas.keyPressed(keyCode);
        GameController.canvas.keyReleased(keyCode);
        Thread.sleep(300);
    }
}
