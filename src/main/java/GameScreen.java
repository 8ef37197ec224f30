public final class GameScreen extends ItemListener {

	public ScrollPanel widgetGroup;
	public SelectableList rootPanel;
	
	public GameScreen() {
		this.widgetGroup = new ScrollPanel(0);
		setBounds((short) 0, (short) 0, (short) 480, (short) 744);
		
		setupLayout();
		
		CharString text = GameController.toCharString(GameController.getStateAndClear(147474).get(182));
		widgetGroup.setFooter(text);
		widgetGroup.updateScroll();
		
		createRootPanel();
	}
	
	private void release() {
		widgetGroup.setParent((Container) null);
		widgetGroup.update();
		rootPanel.setParent((Container) null);
	}

	public final int getState() {
		return rootPanel.selected;
	}

	private void applyLevel(int selectedIndex) {
		SpriteSheet sheet = GameController.getSpriteSheet(GameController.getStateAndClear(147474), 147 + selectedIndex);
		
		Container upper = rootPanel.startBar;
		Container lower = rootPanel.endBar;
		
		ItemSprite itemSprite = (ItemSprite) upper.childAt(0);
		ItemSprite itemSprite2 = (ItemSprite) lower.childAt(0);
		
		itemSprite.setTable(sheet);
		itemSprite2.setTable(sheet);
		
		widgetGroup.setLabel(GameController.levelText(selectedIndex));
	}

	private void setupLayout() {
		widgetGroup.configureWithObj((short) 30, (short) 310, (short) 420, (short) 124, 0, this);
		widgetGroup.setParent(this);
	}

	private void createRootPanel() {
		SelectableList list = GameController.findWidgetList(GameController.getStateAndClear(147474), 65);
		rootPanel = list;
		
		list.setParent(widgetGroup);
		GameController.setValue(list, 0);
	}

	public final boolean isActive() {
		return !this.enabled;
	}

	@Override
	public final boolean handleEvent(Widget sender, int keyCode, int action) {
		boolean handled = false;
		
		if (this.enabled) {
			if (sender == null || !(sender instanceof Pawn)) {
				handled = rootPanel.dispatchEvent(sender, keyCode, action);
			} else if (keyCode == -127) {
				Pawn pawn = (Pawn) sender;
				if (pawn.result == -39 && pawn.highlighted) {
					applyLevel(rootPanel.selected);
					handled = true;
				}
			}
		}
		
		if (handled || super.handleEvent(sender, keyCode, action)) {
			return true;
		}
		return false;
	}

	@Override
	public final void onItemSelected(boolean selected, Panel item) {
		super.onItemSelected(selected, item);
		rootPanel.setEnabled(false);
		if (selected) {
			setEnabled(selected);
		}
	}

	@Override
	public final void onItemChanged(boolean selected, Panel item) {
		super.onItemChanged(selected, item);
		if (!selected) {
			setEnabled(false);
		}
		rootPanel.setEnabled(selected);
	}

	public final void setPaused(boolean paused) {
		widgetGroup.applyVisibilityAlt(paused);
	}

	public final void dispose() {
		release();
	}
}
