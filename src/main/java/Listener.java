public class Listener {
	public void onEvent(int kind, boolean read, PositionedEntity entity) {
	}

	public void onValue(int time, int delta) {
	}

	public final void register() {
		GameController.getScreenManager().inputHandler.addObserver(this);
	}

	public final void unregister() {
		GameController.getScreenManager().inputHandler.removeObserver(this);
	}

	public final boolean isRegistered() {
		return GameController.getScreenManager().inputHandler.contains(this);
	}
}
