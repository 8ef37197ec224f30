public final class ThemeLayer extends Widget {
	
	public short[] palette = GameController.getDefaultPalette();
	
	public final void paint(Tilemap var1) {
		
		this.drawPaletteBox(var1, this.x, this.y, this.width, this.height);
	}
	
	public final void readState(GameState var1) {
		super.readState(var1);
		GameController.readPalette(var1, this.palette);
	}
	
	public final void onEvent(int var1, boolean var2, PositionedEntity var3) {
		switch(var1) {
		case 8:
			if(var2) {
				this.setPalette(var3.packState());
			} else {
				var3.unpackState(this.palette);
			}
			break;
		default:
			super.onEvent(var1, var2, var3);
		}
		
	}
	
	public final void setPalette(short[] var1) {
		if(!GameController.sameShortArray(var1, this.palette)) {
			GameController.copyPalette(var1, this.palette);
			this.invalidate();
		}
		
	}
	
	private void drawPaletteBox(Tilemap var1, short var2, short var3, short var4, short var5) {
		var1.paint(var2, var3, var4, var5, true, GameController.getIntIndexed0(this.palette),
		GameController.getShortIndexed1(this.palette),
		GameController.getIntIndexed2(this.palette));
	}
	
}
