/**
 * Widget that paints its whole bounds as one filled box in the colour held in palette. readState
 * loads the palette along with the widget state. Event kind 8 exchanges the palette with an
 * entity: with read set it takes the entity's packed state, otherwise the entity unpacks this
 * palette. setPalette copies and invalidates only when the colours differ, so an unchanged palette
 * causes no repaint.
 */
public final class ThemeLayer extends Widget {
	
	public short[] palette = GameController.getDefaultPalette();
	
	public final void paint(Tilemap g) {
		
		this.drawPaletteBox(g, this.x, this.y, this.width, this.height);
	}
	
	public final void readState(GameState input) {
		super.readState(input);
		GameController.readPalette(input, this.palette);
	}
	
	public final void onEvent(int kind, boolean read, PositionedEntity entity) {
		switch(kind) {
		case 8:
			if(read) {
				this.setPalette(entity.packState());
			} else {
				entity.unpackState(this.palette);
			}
			break;
		default:
			super.onEvent(kind, read, entity);
		}
		
	}
	
	public final void setPalette(short[] colors) {
		if(!GameController.sameShortArray(colors, this.palette)) {
			GameController.copyPalette(colors, this.palette);
			this.invalidate();
		}
		
	}
	
	private void drawPaletteBox(Tilemap g, short x, short y, short w, short h) {
		g.paint(x, y, w, h, true, GameController.getRed(this.palette),
		GameController.rectY(this.palette),
		GameController.getBlue(this.palette));
	}
	
}
