public final class BoardView extends BaseScreen {
	
	public ScriptObject level;
	public Tilemap[] tiles = new Tilemap[15];
	
	private boolean drawTileInRows(short i, int y, int x, int minSlot, int maxSlot, ScriptObject level, Tilemap canvas) {
		int slot = level.getSecondaryValue(i);
		if(slot <= maxSlot && slot >= minSlot) {
			return drawTile(i, y, x, level, canvas);
		}
		return false;
	}
	
	private boolean drawTile(short i, int y, int x, ScriptObject level, Tilemap canvas) {
		int rowIndex = level.getPrimaryValue(i);
		int slot = level.getSecondaryValue(i);
		if(rowIndex > x || rowIndex < y) return false;
		int code = level.readFlag(i);
		int frame;
		if(code == 0 || code == 1) {
			frame = 0;
		} else {
			boolean swap = GameController.isSmallRange(code);
			int frameBase = level.getRef(i);
			if(frameBase == 8) frameBase = level.width;
			else if(frameBase == 7) frameBase = level.height;
			else if(swap && frameBase == 6) frameBase = GameController.wrapIndex(i % 6);
			
			frame = GameController.frameOf(frameBase);
			
			if(swap) {
				frame = GameController.mirrorFrame(frame);
			}
		}
		int pos = GameController.encodeTile(rowIndex, slot, code);
		short dx = GameController.getHighShort(pos);
		short dy = GameController.lowHalf(pos);
		// frame 16 has no graphic
		if(frame != 16) {
			drawSprite(canvas, frame, dx, dy);
		}
		return true;
	}
	
	private void drawLayers(ScriptObject level, Tilemap canvas) {
		int top = GameController.clipTop(canvas);
		int left = GameController.computeSize(canvas);
		int right = GameController.clipRight(canvas);
		int bottom = GameController.computeTileStep(canvas);
		final short start;
		final short end;
		int startIndex = GameController.computeCell(level, (short) right, (short) bottom, (short) 2, (short) (level.getLengthTotal() - 1));
		start = GameController.getHighShort(startIndex);
		end = GameController.lowHalf(startIndex);
				
		// tiles 1 and 0 are drawn before and after the visible range
		short at = start;
		drawTileInRows((short) 1, top, left, right, bottom, level, canvas);
		while(at <= end) {
			drawTile(at, top, left, level, canvas);
			at++;
		}
		drawTileInRows((short) 0, top, left, right, bottom, level, canvas);
	}
	
	// index of the closest tile within the search radius, or -1
	public final short findNearestPoint(int point) {
		ScriptObject level = this.level;
		short y = (short) (offsetX + GameController.getHighShort(point));
		short x = (short) (offsetY + GameController.lowHalf(point));
		int total = level.getLengthTotal();
		int cov = GameController.decodeLevel(2);
		
		int r2 = GameController.maxShort(GameController.getHighShort(cov), GameController.lowHalf(cov)) >> 1;
		int mag = r2 * r2 << 1;
		
		int span = GameController.computeCell(this.level, (short) GameController.computeRatio(y, (short) (x - r2), false),
				(short) GameController.computeSafe(y, (short) (x + r2)), (short) 1, (short) (total - 1));
		int index = GameController.getHighShort(span);
		short end = GameController.lowHalf(span);
		
		short at = -1;
		int d = mag + 1;
		
		for(; index <= end; index++) {
			int v = GameController.packSquare(level.getPrimaryValue((short) index), level.getSecondaryValue((short) index), 2);
			short toY = GameController.getHighShort(v);
			short toX = GameController.lowHalf(v);
			int c = (x - toX) * (x - toX) + (y - toY) * (y - toY);
			if(c <= mag && c <= d) {
				d = c;
				at = (short) index;
			}
		}
		return at;
	}
	
	public final int getMarkerX() {
		return GameController.rowsOf(level);
	}
	
	public final int getMarkerY() {
		return GameController.colsOf(level);
	}
	
	public final int getPanelX() {
		return GameController.computeLength(level);
	}
	
	public final int getHalfWidth() {
		ScriptObject level = this.level;
		int b = GameController.packSquare(level.getPrimaryValue((short) 1), level.getSecondaryValue((short) 1), 1);
		return GameController.packPoint((short) (GameController.getHighShort(b) + 369), (short) (GameController.lowHalf(b) - 720));
	}
	
	public final int getPointX(short index) {
		ScriptObject level = this.level;
		return GameController.encodeTile(level.getPrimaryValue(index), level.getSecondaryValue(index), level.readFlag(index));
	}
	
	public final int getCellWidth(short index) {
		return GameController.decodeLevel(level.readFlag(index));
	}
	
	public final int getLabelWidth(short index) {
		ScriptObject level = this.level;
		return GameController.packSquare(level.getPrimaryValue(index), level.getSecondaryValue(index), level.readFlag(index));
	}
	
	public final int getPanelY() {
		return GameController.computeLengthAlt(level);
	}
	
	public BoardView(ScriptObject level) {
		this.level = level;
		
		GameState entry = GameController.getStateAndClear(188439);

		for(int i = 0; i < 15; i++) {
			tiles[i] = GameController.getTilemapValue(entry, 67 + i);
		}
	}

	
	private void drawSprite(Tilemap canvas, int index, short x, short y) {
		Tilemap it = tiles[index];
		canvas.paintRegionBasic(it, x, y, (short) 0, (short) 0, it.getWidth(), it.getHeight());
	}
	
	// draws 13 strips of the background tile, stepping down diagonally
	private void drawGrid(Tilemap canvas) {
		short x = offsetX;
		short y = offsetY;
		Tilemap t = tiles[14];
		int negative = x < 0 ? 1 : 0;
		int xx = GameController.wrapIndex(-x + negative, -39, 0);
		int yy = GameController.wrapIndex((x / 40 - negative) * 3 - y, -723, -361);
		
		for(int i = 0; i < 13; i++) {
			canvas.paintRegionSimple(t, (short) 0, (short) 0, (short) 40, (short) 362, (short) xx, (short) yy, (short) 40, (short) 1467);
			xx += 40;
			yy += 3;
		}
	}
	
	public final void paint(Tilemap canvas) {
		drawGrid(canvas);
		canvas.translate((short) -offsetX, (short) -offsetY);
		drawLayers(level, canvas);
		canvas.translate(offsetX, offsetY);
		super.paint(canvas);
	}

}
