public final class ConfigScreen extends ActorScreen {
	public final void applySettings() {
		Unit a = GameController.getActiveUnit();
		GameController.setValue(GameController.getSlot(panelId, 4), a.health);
		int v = GameController.clampRange(0, a.countBits(1) - 2);
		GameController.setValue(GameController.getSlot(panelId, 5), v);
		WidgetList list = sourceList;
		GameController.resetList(list);
		GameController.applyList(list, 0, savedIndex);
		super.applySettings();
	}
	
	public final boolean queryInput(int key) {
		Unit a = GameController.getActiveUnit();
		if(key == -16) {
			a.health = GameController.getSlot(panelId, 4).value;
			int v = GameController.getSlot(panelId, 5).value + 2;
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
		super(pageSetting, id, GameController.lookupFlag(-19), true);
	}
}
