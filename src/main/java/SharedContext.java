import javax.microedition.midlet.MIDlet;

// the runtime context created in trivialpursuitme.init(), reached through GameController.getContext()
public final class SharedContext {
    public MIDlet midlet;
    public GameScreen5 root;
    public Widget current;
    public int frameTime;
    public int randomSeed;
    public Sound sound;
    public Vibrator vibrator;
    public ComponentGroup extras;
    public ObserverList clock;
    // streams waiting to be loaded (GameState.beginSave(true)); GameController.clearVector loads them
    public java.util.Vector storageKey = new java.util.Vector();
}
