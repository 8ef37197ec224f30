public final class GameScreen extends ItemListener {

	public ScrollPanel window;
	public SelectableList picker;
	
	public GameScreen() {
		this.window = new ScrollPanel(0);
		setBounds((short) 0, (short) 0, (short) 480, (short) 744);
		
		setupLayout();
		
		CharString text = GameController.toCharString(GameController.getStateAndClear(147474).get(182));
		window.setFooter(text);
		window.updateScroll();
		
		createPicker();
	}
	
	private void release() {
		window.setParent(null);
		window.update();
		picker.setParent(null);
	}

	public final int getState() {
		return picker.selected;
	}

	private void showCategory(int category) {
		SpriteSheet sheet = GameController.getSpriteSheet(GameController.getStateAndClear(147474), 147 + category);
		
		Container upper = picker.startBar;
		Container lower = picker.endBar;
		
		ItemSprite upperArrow = (ItemSprite) upper.childAt(0);
		ItemSprite lowerArrow = (ItemSprite) lower.childAt(0);
		
		upperArrow.setTable(sheet);
		lowerArrow.setTable(sheet);
		
		window.setLabel(GameController.levelText(category));
	}

	private void setupLayout() {
		window.configureWithObj((short) 30, (short) 310, (short) 420, (short) 124, 0, this);
		window.setParent(this);
	}

	private void createPicker() {
		SelectableList list = GameController.findWidgetList(GameController.getStateAndClear(147474), 65);
		picker = list;
		
		list.setParent(window);
		GameController.setValue(list, 0);
	}

	public final boolean isActive() {
		return !this.enabled;
	}

	@Override
	public final boolean handleEvent(Widget target, int kind, int arg) {
		boolean handled = false;
		
		if (this.enabled) {
			if (target == null || !(target instanceof Pawn)) {
				handled = picker.dispatchEvent(target, kind, arg);
			} else if (kind == -127) {
				Pawn pawn = (Pawn) target;
				if (pawn.result == -39 && pawn.highlighted) {
					showCategory(picker.selected);
					handled = true;
				}
			}
		}
		
		if (handled || super.handleEvent(target, kind, arg)) {
			return true;
		}
		return false;
	}

	@Override
	public final void onItemSelected(boolean open, Panel panel) {
		super.onItemSelected(open, panel);
		picker.setEnabled(false);
		if (open) {
			setEnabled(open);
		}
	}

	@Override
	public final void onItemChanged(boolean open, Panel panel) {
		super.onItemChanged(open, panel);
		if (!open) {
			setEnabled(false);
		}
		picker.setEnabled(open);
	}

	public final void setPaused(boolean open) {
		window.applyVisibilityAlt(open);
	}

	public final void dispose() {
		release();
	}
}
