import javax.microedition.midlet.MIDlet;

// the runtime context created in trivialpursuitme.init(), reached through GameController.getContext()
public final class SharedContext {
    public MIDlet midlet;
    public RootScreen root;
    public Widget current;
    public int frameTime;
    // the random numbers (GameController.nextRandom) start from the clock, so that each game throws other dice
    public int randomSeed = (int) System.currentTimeMillis();
    public Sound sound;
    public Vibrator vibrator;
    public ComponentGroup extras;
    public ObserverList clock;
    // streams waiting to be loaded (GameState.beginLoad(true)); GameController.clearVector loads them
    public java.util.Vector pendingLoads = new java.util.Vector();
}
