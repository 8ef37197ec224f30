/**
 * After the inherited refresh, gives the sprite found in state a new image, centres it within its
 * parent's bounds and sets controller mode 0.
 */
public final class MenuWidget extends CountdownTimer {
	
	public MenuWidget(int kind, int id, int period) {
		super(kind, id, period);
	}

	public final void refresh() {
		super.refresh();
		final FrameSprite logo = GameController.findSprite(state, 4);
		logo.setSprite(GameController.getSprite(434229, 0));
		final Widget anchor = logo.parent;
		logo.centerIn(anchor.x, anchor.y, anchor.width, anchor.height);
		GameApp.getController().setMode(0, false);
	}
}
