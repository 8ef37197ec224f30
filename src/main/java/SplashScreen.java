public final class SplashScreen extends Container {

	public ItemSprite okButton;
	public Minimap die;
	// the die panel's caption (file 21 text 80), which GameController.loadLevel puts in texts 81 and 82
	public CharString title;

	public SplashScreen() {
		GameState state = GameController.getStateAndClear(172053);
		setSize((short) 480, (short) 744);
		locked = false;
		SpriteSheet faceSheet = GameController.getSpriteSheet(state, 74);
		SpriteSheet pipSheet = GameController.getSpriteSheet(state, 73);
		okButton = GameController.findItemSprite(state, 75);
		
		okButton.setParent(this);
		// The pip sheet is passed before the face sheet.
		Minimap minimap = new Minimap(pipSheet, faceSheet);
		die = minimap;
		
		minimap.setParent(this);
		minimap.setVisible(false);
		setVisible(false);
		// the die, 100 pixels wide, centred on the point its constructor gives it
		minimap.setBounds((short) 190, (short) 322, (short) 100, (short) 100);
		title = GameController.getCharValue(state, 80);
		GameController.getWidget(state, 82).setParent(this);
		GameController.getWidget(state, 81).setParent(this);
	}

	// the OK button takes the colour of the category of the player's square (frame 6: no category)
	public final void setCategory(int category) {
		okButton.setIndex(category);
	}

	@Override
	public final boolean handleEvent(Widget target, int kind, int arg) {
		boolean handled = false;
		
		// Kind -118 with action type 0 is forwarded as input -106. Anything not handled falls
		// through to the base handler.
		if (kind == -118 && GameController.actionType(arg) == 0) {
			handled = GameApp.getHandler().sendInput(-106);
		}
		
		if (handled || super.handleEvent(target, kind, arg)) {
			return true;
		}
		return false;
	}

	/**
	 * The die is disposed and set to null, so showFace must not be called after release.
	 */
	public final void release() {
		die.setParent(null);
		die.dispose();
		die = null;
		okButton.setParent(null);
	}

	public final void showFace(int face) {
		die.setVisible(true);
		die.setFace(face);
	}
}
