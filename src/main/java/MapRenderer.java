/**
 * Builds a viewport frame around board squares. Each focus method frames one square, widens the
 * frame with squares, tokens or the cursor, and then calls reset to apply it, animated unless told
 * otherwise. includeReach walks the paths found from a square one step at a time and calls
 * keepIfFits after each step. setupFrame allocates the shared GameController.cellBuffer that
 * includeReach needs and stores the play area that onChanged lays out. The constructor and onTick
 * null that buffer, so setupFrame must run again before the next reach lookup.
 */
public final class MapRenderer extends Viewport {
	/**
	 * findPosition fills the 14-cell buffer with paths from square and returns how many there are.
	 * Step s adds the character at index s of each path longer than s. A path of size 3 adds its
	 * squares at steps 1 and 2, and index 0 is skipped because callers have already framed the
	 * start square.
	 */
	private void includeReach(short square, ScriptObject map, BaseScreen layout) {
		CharString[] paths = GameController.cellBuffer;
		GameController.fillCells(paths, 14);
		int count = GameController.findPosition(map, square, (short) -1, paths, 6);
		for (int step = 1; step <= 6; step++) {
			for (int i = count - 1; i >= 0; i--) {
				CharString path = paths[i];
				if (GameController.getSize(path) > step) {
					includeSquare(GameController.getCharAt(step, path), layout);
				}
			}
			keepIfFits();
		}
	}

	/**
	 * Frames the destination of the selected path and adds the cursor when visible, the player's
	 * token and the player's square. After restoreFrame it adds the end square of every move path,
	 * then calls keepIfFits.
	 */
	private void focusOnMove(Match match, ItemGroup tokens, BaseScreen layout, boolean animated) {
		int player = match.currentPlayerIndex();
		short square = match.currentPlayer().getSquare();
		CharString[] paths = match.getPaths();
		int count = match.getMoveCount();
		short destination = GameController.lastChar(match.getSelectedPath());

		frameSquare(destination, layout);

		if (tokens.isCursorVisible()) {
			Widget cursor = tokens.cursor;
			includeRect(cursor.x, cursor.y, cursor.width, cursor.height);
		}
		includeToken(player, tokens);
		includeSquare(square, layout);

		restoreFrame();
		for (int i = count - 1; i >= 0; i--) {
			short end = GameController.lastChar(paths[i]);
			includeSquare(end, layout);
		}
		keepIfFits();

		reset(animated);
	}

	/**
	 * Unlike focusOn, this calls restoreFrame between framing the player's square and adding its
	 * reach.
	 */
	public final void focusOnPlayer(Match match, BaseScreen layout, boolean animated) {
		short square = match.currentPlayer().getSquare();
		frameSquare(square, layout);
		restoreFrame();
		includeReach(square, match.getBoardOwner(), layout);
		reset(animated);
	}

	public final void focusOn(short square, Match match, BaseScreen layout, boolean animated) {
		frameSquare(square, layout);
		includeReach(square, match.getBoardOwner(), layout);
		reset(animated);
	}

	/**
	 * origin and size are packed ints, unpacked with the high half first and the low half second,
	 * matching the x, y, width, height order includeRect gets from widgets.
	 */
	private void frameSquare(short square, BaseScreen layout) {
		int origin = layout.squareOrigin(square);
		int size = layout.squareSize(square);
		frameRect(GameController.getHighShort(origin), GameController.lowHalf(origin), GameController.getHighShort(size), GameController.lowHalf(size));
	}

	private void includeToken(int player, ItemGroup tokens) {
		Widget token = tokens.getToken(player);
		includeRect(token.x, token.y, token.width, token.height);
	}

	private void includeSquare(short square, BaseScreen layout) {
		int origin = layout.squareOrigin(square);
		int size = layout.squareSize(square);
		includeRect(GameController.getHighShort(origin), GameController.lowHalf(origin), GameController.getHighShort(size), GameController.lowHalf(size));
	}

	public final void focusOnPlayer(Match match, BaseScreen layout) {
		focusOnPlayer(match, layout, true);
	}

	public final void focusOnMove(Match match, ItemGroup tokens, BaseScreen layout) {
		focusOnMove(match, tokens, layout, true);
	}

	public final void focusOn(short square, Match match, BaseScreen layout) {
		focusOn(square, match, layout, true);
	}

	public final boolean isAnimating() {
		// Returns true exactly when the current controller is not busy.
		if (!GameController.current().isBusy()) {
			return true;
		}
		return false;
	}

	private static PlayArea getArea() {
		return GameController.playArea;
	}

	public final void onTick() {
		super.onTick();
		// Drops the cell buffer after each tick, so any reach lookup must follow a new setupFrame.
		GameController.cellBuffer = null;
	}

	public final void setupFrame(PlayArea area, short left, short top, short width, short height, short corner1X, short corner1Y, short corner2X, short corner2Y, short corner3X, short corner3Y, short corner4X, short corner4Y, int startX, int startY) {
		// Allocates the same 14 cells that includeReach fills.
		GameController.cellBuffer = GameController.createCells(14);
		GameController.playArea = area;
		setupView(left, top, width, height, corner1X, corner1Y, corner2X, corner2Y, corner3X, corner3Y, corner4X, corner4Y, startX, startY);
	}

	public final void onChanged() {
		getArea().layout();
	}

	public MapRenderer() {
		GameController.cellBuffer = null;
	}
}
