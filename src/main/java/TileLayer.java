/**
 * On load, reads record 89 as short tile data; each value update with an owner applies
 * updateTiles, then syncs.
 */
public final class TileLayer extends PositionedEntity {

	public short[] tileData;

	@Override
	public final void load(GameState state) {
		super.load(state);
		tileData = GameController.toShortArray(state.readTyped((byte) 89, false, false));
	}

	@Override
	public final void onValue(int time, int delta) {
		if (this.owner == null) {
			return;
		}
		
		GameController.updateTiles(time, this.values, this.tileData);
		this.sync();
	}
}
