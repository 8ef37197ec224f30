public final class MapRenderer extends Viewport {
	private void drawLayers(short param_0, ScriptObject param_1, BaseScreen param_2) {
		CharString[] buffer = GameController.cellBuffer;
		GameController.fillCells(buffer, 14);
		int num = GameController.findPosition(param_1, param_0, (short) -1, buffer, 6);
		for (int lay = 1; lay <= 6; lay++) {
			for (int i = num - 1; i >= 0; i--) {
				CharString item = buffer[i];
				if (GameController.getSize(item) > lay) {
					drawOverlay(GameController.getCharFromPointer(lay, item), param_2);
				}
			}
			snapToEdge();
		}
	}

	private void drawGroupSpriteEx(Match param_0, ItemGroup param_1, BaseScreen param_2, boolean param_3) {
		int timer = param_0.currentPlayerIndex();
		short spriteA = param_0.currentPlayer().getSquare();
		CharString[] items = param_0.getCells();
		int num = param_0.getMoveCount();
		short spriteB = GameController.lastChar(param_0.getSelectedPath());

		drawPart(spriteB, param_2);

		if (param_1.isCursorVisible()) {
			Widget cursor = param_1.cursor;
			setMargins(cursor.x, cursor.y, cursor.width, cursor.height);
		}
		drawGroup(timer, param_1);
		drawOverlay(spriteA, param_2);

		restoreTarget();
		for (int i = num - 1; i >= 0; i--) {
			short spriteC = GameController.lastChar(items[i]);
			drawOverlay(spriteC, param_2);
		}
		snapToEdge();

		reset(param_3);
	}

	public final void drawSpriteEx(Match param_0, BaseScreen param_1, boolean param_2) {
		short spriteA = param_0.currentPlayer().getSquare();
		drawPart(spriteA, param_1);
		restoreTarget();
		drawLayers(spriteA, param_0.getBoardOwner(), param_1);
		reset(param_2);
	}

	public final void drawSpriteAtEx(short param_0, Match param_1, BaseScreen param_2, boolean param_3) {
		drawPart(param_0, param_2);
		drawLayers(param_0, param_1.getBoardOwner(), param_2);
		reset(param_3);
	}

	private void drawPart(short param_0, BaseScreen param_1) {
		int s = param_1.squareOrigin(param_0);
		int d = param_1.squareSize(param_0);
		setLimits(GameController.getHighShort(s), GameController.lowHalf(s), GameController.getHighShort(d), GameController.lowHalf(d));
	}

	private void drawGroup(int param_0, ItemGroup param_1) {
		Widget item = param_1.getLeftItem(param_0);
		setMargins(item.x, item.y, item.width, item.height);
	}

	private void drawOverlay(short param_0, BaseScreen param_1) {
		int s = param_1.squareOrigin(param_0);
		int d = param_1.squareSize(param_0);
		setMargins(GameController.getHighShort(s), GameController.lowHalf(s), GameController.getHighShort(d), GameController.lowHalf(d));
	}

	public final void drawSprite(Match param_0, BaseScreen param_1) {
		drawSpriteEx(param_0, param_1, true);
	}

	public final void drawSpriteWithGroup(Match param_0, ItemGroup param_1, BaseScreen param_2) {
		drawGroupSpriteEx(param_0, param_1, param_2, true);
	}

	public final void drawSpriteAt(short param_0, Match param_1, BaseScreen param_2) {
		drawSpriteAtEx(param_0, param_1, param_2, true);
	}

	public final boolean isAnimating() {
		if (!GameController.current().isBusy()) {
			return true;
		}
		return false;
	}

	private static PlayArea getFrame() {
		return GameController.playArea;
	}

	public final void onTick() {
		super.onTick();
		GameController.cellBuffer = null;
	}

	public final void setupFrame(PlayArea param_0, short param_1, short param_2, short param_3, short param_4, short param_5, short param_6, short param_7, short param_8, short param_9, short param_10, short param_11, short param_12, int param_13, int param_14) {
		GameController.cellBuffer = GameController.createCells(14);
		GameController.playArea = param_0;
		setupView(param_1, param_2, param_3, param_4, param_5, param_6, param_7, param_8, param_9, param_10, param_11, param_12, param_13, param_14);
	}

	public final void onChanged() {
		getFrame().layout();
	}

	public MapRenderer() {
		GameController.cellBuffer = null;
	}
}
