/**
 * Shows and edits the player setup: buildLayout copies health and the player count minus two into
 * widget lists 4 and 5, and key -16 writes them back.
 */
public final class ConfigScreen extends ActorScreen {
	public final void buildLayout() {
		Unit setup = GameApp.getPlayer().setup;
		GameController.setValue(GameController.findWidgetList(state, 4), setup.health);
		int extraPlayers = GameController.max(0, setup.countBits(1) - 2);
		GameController.setValue(GameController.findWidgetList(state, 5), extraPlayers);
		SelectableList list = sourceList;
		GameController.resetList(list);
		GameController.applyList(list, 0, savedIndex);
		super.buildLayout();
	}
	
	public final boolean queryInput(int key) {
		Unit setup = GameApp.getPlayer().setup;
		if(key == -16) {
			setup.health = GameController.findWidgetList(state, 4).selected;
			// Selection 0 means 2 players; e.g. selection 1 gives 3, so slots 0 to 2 get 1 and
			// slot 3 gets 0.
			int players = GameController.findWidgetList(state, 5).selected + 2;
			for(int i = 0; i < 4; i++) {
				if(i < players) {
					setup.setSlotAll(i, 1, 3);
				} else {
					setup.setSlotAll(i, 0, 3);
				}
			}

		}
		return super.queryInput(key);
	}
	
	public ConfigScreen(int kind, int id) {
		super(kind, id, GameController.kindAt(-19), true);
	}
}
