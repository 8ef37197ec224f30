/**
 * Acts as the root screen. Its constructor creates the shared GameContext in GameController.game,
 * initializes it and records in ready whether sound is on. It then restores saved data and queues
 * the first scene. The static getters hand out parts of that one context, so they work only after
 * construction. Event handling resets the game or exits, and the timer callbacks compare the
 * stored sound setting with the current one to choose an event for the info handler.
 */
public final class GameApp extends RootScreen {

	public GameApp() {
		GameController.game = new GameContext();
		GameController.game.init();
		// ready keeps the sound setting from startup so that onTimerStop can tell whether it
		// changed.
		GameController.game.ready = isEnabled();

		initScreen();
	}

	private static boolean hasDialog() {
		return GameController.game.levelData != null;
	}

	public static KeySequenceMatcher getCodeEntry() {
		return GameController.game.codeEntry;
	}

	public static NetworkModeDetector getStore() {
		return GameController.game.store;
	}

	public static ShopState getShop() {
		return GameController.game.shop;
	}

	public static Actor getTopScene() {
		return GameController.currentOf(GameController.game.sceneStack);
	}

	public static boolean isEnabled() {
		return SettingsHelper.isSoundOn();
	}

	public static SlotGroup getTimers() {
		return GameController.game.timers;
	}

	public static void setRoot(MenuScreen root) {
		GameController.game.root = root;
	}

	public static MenuScreen getRoot() {
		return GameController.game.root;
	}

	public static GameController getController() {
		return GameController.game.controller;
	}

	public static GameController getHandler() {
		return GameController.game.handler;
	}

	public final boolean handleEvent(Widget widget, int event, int value) {
		boolean handled = false;
		// Event -103 resets the game. Event -121 with value 6 exits only while level data exists
		// or the top scene has flag 8. Every other event is left unhandled, so false is returned.
		if (event == -103) {
			this.resetGame();
			handled = true;
		} else if (event == -121) {
			if (value == 6) {
				Actor form = GameController.currentOf(GameController.game.sceneStack);
				if (hasDialog() || form != null && form.hasFlag(8)) {
					GameController.app.exitGame();
					handled = true;
				}
			}
		}

		return handled;
	}

	public static GameController getInfoHandler() {
		return GameController.game.infoHandler;
	}

	public static GameController getAlertHandler() {
		return GameController.game.alertHandler;
	}

	public static GameController getBackHandler() {
		return GameController.game.backHandler;
	}

	public static void resetProfile() {
		GameController.game.resetProfile();
	}

	public static GameController getExitHandler() {
		return GameController.game.exitHandler;
	}

	public static GameController getTimerHandler() {
		return GameController.game.timerHandler;
	}

	public static Unit getPlayer() {
		return GameController.game.player;
	}

	/**
	 * When the level data is active, the held screens are released and the level data is dropped
	 * from the context.
	 */
	public final void onValue(int time, int delta) {
		if (GameController.isActive(GameController.game.levelData)) {
			this.releaseAll();
			GameController.game.levelData = null;
		}
	}

	/**
	 * Only a player that is not human has its timer handler state and timers reset.
	 */
	public final void onPause() {
		if (!getPlayer().isHuman()) {
			GameController.game.timerHandler.resetState();
			GameController.game.timerHandler.reset();
		}
	}

	public final void onTimerStart() {
		GameController.game.infoHandler.sendEvent(-83);
	}

	/**
	 * The before and after sound settings pick the event: turned off sends -93, turned on sends
	 * -94, and unchanged sends -62 whether sound was on or off.
	 */
	public final void onTimerStop() {
		GameController handler = getInfoHandler();
		boolean wasEnabled = GameController.game.ready;
		boolean enabled = isEnabled();
		GameController.game.ready = enabled;
		if (wasEnabled && enabled) {
			handler.sendEvent(-62);
		} else if (wasEnabled && !enabled) {
			handler.sendEvent(-93);
		} else if (!wasEnabled && enabled) {
			handler.sendEvent(-94);
		} else {
			handler.sendEvent(-62);
		}

	}

	public static Cursor[] getCodes() {
		return GameController.game.codes;
	}

	/**
	 * Screens are released first, then the pause step runs, and the exit comes last.
	 */
	public final void resetGame() {
		this.releaseAll();
		this.onPause();
		GameController.app.exitGame();
	}

	// the saved settings and profile go back in, then the first scene (the sound question) is asked for
	private void initScreen() {
		GameController.saver.restore();
		GameController.game.scenes.setNextScene(new PlayerActor(0, 98316));
	}

	// the root lets go of every screen it holds
	private void releaseAll() {
		GameController.detach(this);
	}

	public static SettingsHelper getSettings() {
		return GameController.game.settings;
	}

	/**
	 * Replaces the handler with whatever its advance call returns.
	 */
	public static void advanceHandler() {
		GameController.game.handler = GameController.game.handler.advance();
	}

	public static ResourceLoader getResources() {
		return GameController.game.resources;
	}
}
