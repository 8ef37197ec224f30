/**
 * Draws a board's squares as sprites over a scrolling background and finds the square nearest a
 * screen point. paint draws the background strips in screen space. It then translates the canvas
 * by the inherited offsetX and offsetY so drawLayers can place tiles at board coordinates, and
 * translates back before the base screen paints. drawSprite indexes the tiles array with the frame
 * drawTile picks, and drawGrid uses entry 14. squareAt adds the same offsets to a point before
 * comparing it with square centres.
 */
public final class BoardView extends BaseScreen {
	
	public ScriptObject level;
	/**
	 * Filled once in the constructor from state entries 67 to 81, in order.
	 */
	public Tilemap[] tiles = new Tilemap[15];
	
	/**
	 * Adds the row test that drawTile lacks; drawLayers uses it only for squares 0 and 1.
	 */
	private boolean drawTileInRows(short square, int minColumn, int maxColumn, int minRow, int maxRow, ScriptObject level, Tilemap canvas) {
		int row = level.getRow(square);
		if(row <= maxRow && row >= minRow) {
			return drawTile(square, minColumn, maxColumn, level, canvas);
		}
		return false;
	}
	
	private boolean drawTile(short square, int minColumn, int maxColumn, ScriptObject level, Tilemap canvas) {
		int column = level.getColumn(square);
		int row = level.getRow(square);
		// The result is true whenever the column is within bounds, even when frame 16 leaves
		// nothing painted.
		if(column > maxColumn || column < minColumn) return false;
		int code = level.getSquareCode(square);
		int frame;
		if(code == 0 || code == 1) {
			frame = 0;
		} else {
			boolean special = GameController.isSmallRange(code);
			int frameBase = level.getTopic(square);
			// Topics 8 and 7 take the board's strongest and weakest topic. Topic 6 on a special
			// square is derived from the square number, e.g. square 14 passes 14 % 6 = 2 to
			// wrapIndex.
			if(frameBase == 8) frameBase = level.strongestTopic;
			else if(frameBase == 7) frameBase = level.weakestTopic;
			else if(special && frameBase == 6) frameBase = GameController.wrapIndex(square % 6);
			
			frame = GameController.frameOf(frameBase);
			
			if(special) {
				frame = GameController.mirrorFrame(frame);
			}
		}
		int origin = GameController.encodeTile(column, row, code);
		short x = GameController.getHighShort(origin);
		short y = GameController.lowHalf(origin);
		// frame 16 has no graphic
		if(frame != 16) {
			drawSprite(canvas, frame, x, y);
		}
		return true;
	}
	
	private void drawLayers(ScriptObject level, Tilemap canvas) {
		int minColumn = GameController.clipTop(canvas);
		int maxColumn = GameController.clipLeft(canvas);
		int minRow = GameController.clipRight(canvas);
		int maxRow = GameController.clipBottom(canvas);
		final short start;
		final short end;
		// The lower bound 2 keeps squares 0 and 1 out of the loop, so each is painted once; start
		// and end come back packed in one int.
		int range = GameController.computeCell(level, (short) minRow, (short) maxRow, (short) 2, (short) (level.getLengthTotal() - 1));
		start = GameController.getHighShort(range);
		end = GameController.lowHalf(range);
				
		// tiles 1 and 0 are drawn before and after the visible range
		short at = start;
		drawTileInRows((short) 1, minColumn, maxColumn, minRow, maxRow, level, canvas);
		while(at <= end) {
			drawTile(at, minColumn, maxColumn, level, canvas);
			at++;
		}
		drawTileInRows((short) 0, minColumn, maxColumn, minRow, maxRow, level, canvas);
	}
	
	// index of the closest tile within the search radius, or -1
	public final short squareAt(int point) {
		ScriptObject level = this.level;
		short x = (short) (offsetX + GameController.getHighShort(point));
		short y = (short) (offsetY + GameController.lowHalf(point));
		int count = level.getLengthTotal();
		int size = GameController.tileSize(2);
		
		// reach is twice radius squared, because the shift applies after the multiplication: e.g.
		// radius 20 gives reach 800.
		int radius = GameController.maxShort(GameController.getHighShort(size), GameController.lowHalf(size)) >> 1;
		int reach = radius * radius << 1;
		
		int range = GameController.computeCell(this.level, (short) GameController.computeRatio(x, (short) (y - radius), false),
				(short) GameController.computeSafe(x, (short) (y + radius)), (short) 1, (short) (count - 1));
		int index = GameController.getHighShort(range);
		short end = GameController.lowHalf(range);
		
		short best = -1;
		int bestDistance = reach + 1;
		
		for(; index <= end; index++) {
			int center = GameController.packSquare(level.getColumn((short) index), level.getRow((short) index), 2);
			short centerX = GameController.getHighShort(center);
			short centerY = GameController.lowHalf(center);
			int distance = (y - centerY) * (y - centerY) + (x - centerX) * (x - centerX);
			// With <=, a later index wins a tie at the same distance.
			if(distance <= reach && distance <= bestDistance) {
				bestDistance = distance;
				best = (short) index;
			}
		}
		return best;
	}
	
	public final int getCorner1() {
		return GameController.rowsOf(level);
	}
	
	public final int getCorner2() {
		return GameController.colsOf(level);
	}
	
	public final int getCorner4() {
		return GameController.computeLength(level);
	}
	
	public final int getStartPoint() {
		ScriptObject level = this.level;
		int finish = GameController.packSquare(level.getColumn((short) 1), level.getRow((short) 1), 1);
		// Takes the centre of square 1, adds 369 to its first half and subtracts 720 from its
		// second.
		return GameController.packPoint((short) (GameController.getHighShort(finish) + 369), (short) (GameController.lowHalf(finish) - 720));
	}
	
	public final int getSquareOrigin(short square) {
		ScriptObject level = this.level;
		return GameController.encodeTile(level.getColumn(square), level.getRow(square), level.getSquareCode(square));
	}
	
	public final int getSquareSize(short square) {
		return GameController.tileSize(level.getSquareCode(square));
	}
	
	public final int getSquareCenter(short square) {
		ScriptObject level = this.level;
		return GameController.packSquare(level.getColumn(square), level.getRow(square), level.getSquareCode(square));
	}
	
	public final int getCorner3() {
		return GameController.computeLengthAlt(level);
	}
	
	public BoardView(ScriptObject level) {
		this.level = level;
		
		GameState entry = GameController.getStateAndClear(188439);

		for(int i = 0; i < 15; i++) {
			tiles[i] = GameController.getTilemapValue(entry, 67 + i);
		}
	}

	
	private void drawSprite(Tilemap canvas, int frame, short x, short y) {
		Tilemap tile = tiles[frame];
		canvas.paintRegionBasic(tile, x, y, (short) 0, (short) 0, tile.getWidth(), tile.getHeight());
	}
	
	// draws 13 strips of the background tile, stepping down diagonally
	private void drawGrid(Tilemap canvas) {
		short x = offsetX;
		short y = offsetY;
		Tilemap ground = tiles[14];
		// Java division truncates toward zero, so for negative x one is subtracted from x / 40.
		// Each 40-pixel column shifts the start down 3, matching the per-strip step in the loop.
		int negative = x < 0 ? 1 : 0;
		int tileX = GameController.wrapIndex(-x + negative, -39, 0);
		int tileY = GameController.wrapIndex((x / 40 - negative) * 3 - y, -723, -361);
		
		for(int i = 0; i < 13; i++) {
			canvas.paintRegionSimple(ground, (short) 0, (short) 0, (short) 40, (short) 362, (short) tileX, (short) tileY, (short) 40, (short) 1467);
			tileX += 40;
			tileY += 3;
		}
	}
	
	public final void paint(Tilemap canvas) {
		drawGrid(canvas);
		// The shift is undone before super.paint, so the base screen's content stays in screen
		// space.
		canvas.translate((short) -offsetX, (short) -offsetY);
		drawLayers(level, canvas);
		canvas.translate(offsetX, offsetY);
		super.paint(canvas);
	}

}
