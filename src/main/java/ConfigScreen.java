public final class ConfigScreen extends ActorScreen {
	public final void buildLayout() {
		Unit a = GameApp.getPlayer().next;
		GameController.setValue(GameController.findWidgetList(state, 4), a.health);
		int v = GameController.max(0, a.countBits(1) - 2);
		GameController.setValue(GameController.findWidgetList(state, 5), v);
		SelectableList list = sourceList;
		GameController.resetList(list);
		GameController.applyList(list, 0, savedIndex);
		super.buildLayout();
	}
	
	public final boolean queryInput(int key) {
		Unit a = GameApp.getPlayer().next;
		if(key == -16) {
			a.health = GameController.findWidgetList(state, 4).selected;
			int v = GameController.findWidgetList(state, 5).selected + 2;
			for(int i = 0; i < 4; i++) {
				if(i < v) {
					a.setSlotAll(i, 1, 3);
				} else {
					a.setSlotAll(i, 0, 3);
				}
			}

		}
		return super.queryInput(key);
	}
	
	public ConfigScreen(int pageSetting, int id) {
		super(pageSetting, id, GameController.kindAt(-19), true);
	}
}
