public final class GameApp extends RootScreen {

	public GameApp() {
		GameController.game = new GameContext();
		GameController.game.init();
		GameController.game.ready = isEnabled();

		initScreen();
	}

	private static boolean hasDialog() {
		return GameController.game.levelData != null;
	}

	public static KeySequenceMatcher getDisplay() {
		return GameController.game.codeEntry;
	}

	public static NetworkModeDetector getStore() {
		return GameController.game.store;
	}

	public static ShopState getShop() {
		return GameController.game.shop;
	}

	public static Actor getForm() {
		return GameController.currentOf(GameController.game.form);
	}

	public static boolean isEnabled() {
		return SettingsHelper.hasFlag();
	}

	public static SlotGroup getMenu() {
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
		if (event == -103) {
			this.resetGame();
			handled = true;
		} else if (event == -121) {
			if (value == 6) {
				Actor form = GameController.currentOf(GameController.game.form);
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

	public static void refreshDisplay() {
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

	public final void onValue(int time, int delta) {
		if (GameController.isActive(GameController.game.levelData)) {
			this.releaseAll();
			GameController.game.levelData = null;
		}
	}

	public final void onPause() {
		if (!getPlayer().isFinal()) {
			GameController.game.timerHandler.resetState();
			GameController.game.timerHandler.reset();
		}
	}

	public final void onTimerStart() {
		GameController.game.infoHandler.setState(-83);
	}

	public final void onTimerStop() {
		GameController handler = getInfoHandler();
		boolean wasEnabled = GameController.game.ready;
		boolean enabled = isEnabled();
		GameController.game.ready = enabled;
		if (wasEnabled && enabled) {
			handler.setState(-62);
		} else if (wasEnabled && !enabled) {
			handler.setState(-93);
		} else if (!wasEnabled && enabled) {
			handler.setState(-94);
		} else {
			handler.setState(-62);
		}

	}

	public static Cursor[] getPanes() {
		return GameController.game.codes;
	}

	public final void resetGame() {
		this.releaseAll();
		this.onPause();
		GameController.app.exitGame();
	}

	// the saved settings and profile go back in, then the first scene (the sound question) is asked for
	private void initScreen() {
		GameController.saver.restore();
		GameController.game.scores.setNextScene(new PlayerActor(0, 98316));
	}

	// the root lets go of every screen it holds
	private void releaseAll() {
		GameController.detach(this);
	}

	public static SettingsHelper getSound() {
		return GameController.game.settings;
	}

	public static void advanceHandler() {
		GameController.game.handler = GameController.game.handler.advance();
	}

	public static ResourceLoader getStoreResources() {
		return GameController.game.resources;
	}
}
