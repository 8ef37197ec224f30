public final class SplashScreen extends Container {

	public ItemSprite okButton;
	public Minimap content;

	public SplashScreen() {
		GameState state = GameController.getStateAndClear(172053);
		setSize((short) 480, (short) 744);
		locked = false;
		SpriteSheet overlaySheet = GameController.getSpriteSheet(state, 74);
		SpriteSheet baseSheet = GameController.getSpriteSheet(state, 73);
		okButton = GameController.findItemSprite(state, 75);
		
		okButton.setParent(this);
		Minimap minimap = new Minimap(baseSheet, overlaySheet);
		content = minimap;
		
		minimap.setParent(this);
		minimap.setEnabled(false);
		setEnabled(false);
	}

	@Override
	public final boolean handleEvent(Widget sender, int keyCode, int action) {
		boolean handled = false;
		
		if (keyCode == -118 && GameController.actionType(action) == 0) {
			handled = GameApp.getHandler().sendInput(-106);
		}
		
		if (handled || super.handleEvent(sender, keyCode, action)) {
			return true;
		}
		return false;
	}

	public final void release() {
		content.setParent((Container) null);
		content.dispose();
		content = null;
		okButton.setParent((Container) null);
	}

	public final void setProgress(int progress) {
		content.setMapMode(progress);
	}
}
