// The board game scene (flag 4: the in-game sprites and game mode 1). Its stream is the mode's in-game
// layout, its view the screen set (ScreenSet); the state machine runs on its ticks and gets its keys.
public final class PlayScene extends Actor {
	public PlayScene(int kind, int id) {
		super(kind, id);
		this.addFlag(4);
	}

	public final void createView() {
		this.view = GameController.createScreens();
	}

	// the match starts once the scene is the active one (the states reach the screens through it)
	public final void onActivate() {
		super.onActivate();
		GameController.stateMachine.advance();
	}

	// the states run while the scene is the active one, not while it is being left
	public final void onEvent(int time, int delta) {
		if (GameController.activeScene == this) {
			GameController.stateMachine.updateStates();
		}
	}

	// The states' keys: 0 left, 1 right, 2 up, 3 down, 4 fire, 5 back, 6..8 the digits 1..3 (answers);
	// the buttons: 1 up, 2 down, 3 left, 4 right, 5 fire, 6 back, 17..26 the digits 0..9.
	private static final byte[] STATE_KEYS = {-1, 2, 3, 0, 1, 4, 5};

	// the die panel's OK (-106) and a category chosen in the picker (-39) are the fire key of the states
	public final boolean queryInput(int key) {
		return key == -106 || key == -39 ? GameController.stateMachine.handleCommand(4) : super.queryInput(key);
	}

	// a tap no widget takes (-118, a release over the board) goes to the state's pointer handling
	public final boolean tryHandle(Widget widget, int event, int arg) {
		// y is the 14 bits above the low four bits of arg.
		int point = GameController.packPoint(GameController.shiftShort(arg), (short) (arg >> 4 & 0x3fff));
		// Other events, and taps the current state rejects, go to the base handling.
		return event == -118 && GameController.stateMachine.canUse(point) || super.tryHandle(widget, event, arg);
	}

	public final boolean handlePress(int button) {
		// Buttons below 7 map through STATE_KEYS, where 0 maps to none. Buttons 18..20 (digits
		// 1..3) become keys 6..8, so 19 gives 7. All others give none.
		int key = button < STATE_KEYS.length ? STATE_KEYS[button] : button >= 18 && button <= 20 ? button - 12 : -1;
		// Back is left out on press because it reaches the states on release.
		return key >= 0 && button != 6 && GameController.stateMachine.handleCommand(key);
	}

	// back reaches the states on its release, as the soft keys act: a scene it opens gets no stray release
	// (at the root the right soft key's release exits, GameApp.handleEvent)
	public final boolean handleRelease(int button) {
		return button == 6 && GameController.stateMachine.handleCommand(5);
	}
}
