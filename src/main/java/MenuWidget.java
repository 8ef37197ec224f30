public final class MenuWidget extends CountdownTimer {
	
	public MenuWidget(int w, int h, int i) {
		super(w, h, i);
	}

	public final void refresh() {
		super.refresh();
		final FrameSprite fs = GameController.findSprite(state, 4);
		fs.setSprite(GameController.getSprite(434229, 0));
		final Widget anchor = fs.parent;
		fs.centerIn(anchor.x, anchor.y, anchor.width, anchor.height);
		GameApp.getController().setMode(0, false);
	}
}
