public final class MenuWidget extends CountdownTimer {
	
	public MenuWidget(int w, int h, int i) {
		super(w, h, i);
	}

	public final void refresh() {
		super.refresh();
		final FrameSprite fs = GameUtil.findSprite(content, 4);
		fs.setSprite(GameUtil.getSprite(434229, 0));
		final Widget anchor = fs.anchor;
		fs.centerIn(anchor.x, anchor.y, anchor.width, anchor.height);
		Game.getController().setMode(0, false);
	}
}
