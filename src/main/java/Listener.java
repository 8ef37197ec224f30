/**
 * Base observer with empty onEvent and onValue hooks, which it adds to, removes from and looks up
 * in the screen manager's ticker.
 */
public class Listener {
	public void onEvent(int kind, boolean read, PositionedEntity entity) {
	}

	public void onValue(int time, int delta) {
	}

	public final void register() {
		GameController.getScreenManager().ticker.addObserver(this);
	}

	public final void unregister() {
		GameController.getScreenManager().ticker.removeObserver(this);
	}

	public final boolean isRegistered() {
		return GameController.getScreenManager().ticker.contains(this);
	}
}
