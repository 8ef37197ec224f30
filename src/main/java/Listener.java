public class Listener {
	public void onEvent(int param_0, boolean param_1, PositionedEntity param_2) {
	}

	public void onValue(int param_0, int param_1) {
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
