// The board game scene (flag 4: the in-game sprites and game mode 1). Its stream is the mode's in-game
// layout, its view the screen set (MainScreen4); the state machine runs on its ticks and gets its keys.
public final class PlayScene extends Actor {
	public PlayScene(int kind, int id) {
		super(kind, id);
		this.addFlag(4);
	}

	public final void createState() {
		this.physics = GameController.createScreens();
	}

	public final void onEnter() {
		GameController.stateMachine.advance();
	}

	public final void onEvent(int time, int delta) {
		GameController.stateMachine.updateStates();
	}

	public final boolean isBlocked(int button) {
		return GameController.stateMachine.handleCommand(button);
	}
}
