/**
 * Puts a scroll panel at 30,310 (420×124) on a 480×744 screen, fills its body with entry 182 of
 * state 147474, and places a selectable list inside it. Events go to the list first; a highlighted
 * Pawn with code -39 sending kind -127 instead loads the arrow sprites and label for the list's
 * selected index. When the panel opens, the screen is shown and the list stays hidden until the
 * toggle ends. When it closes, the list is hidden at once and the screen at the end.
 */
public final class GameScreen extends ItemListener {

	public ScrollPanel window;
	public SelectableList picker;
	
	public GameScreen() {
		this.window = new ScrollPanel(0);
		setBounds((short) 0, (short) 0, (short) 480, (short) 744);
		
		setupLayout();
		
		CharString text = GameController.toCharString(GameController.getStateAndClear(147474).get(182));
		window.setBodyText(text);
		window.layoutTitleAndBody();
		
		// Runs after setupLayout because the list is parented to the already configured window.
		createPicker();
	}
	
	private void release() {
		window.setParent(null);
		window.release();
		picker.setParent(null);
	}

	public final int getChoice() {
		return picker.selected;
	}

	/**
	 * The sheet index is 147 + category, so category 2 uses sheet 149. The first child of the
	 * list's start bar and of its end bar must each be an ItemSprite, or the casts fail.
	 */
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

	public final boolean isClosed() {
		return !this.visible;
	}

	@Override
	public final boolean handleEvent(Widget target, int kind, int arg) {
		boolean handled = false;
		
		// While hidden, nothing is handled here and the superclass decides.
		if (this.visible) {
			// A null target or any non-Pawn target is passed to the list unchanged.
			if (target == null || !(target instanceof Pawn)) {
				handled = picker.dispatchEvent(target, kind, arg);
			} else if (kind == -127) {
				Pawn pawn = (Pawn) target;
				if (pawn.code == -39 && pawn.highlighted) {
					showCategory(picker.selected);
					handled = true;
				}
			}
		}
		
		// The superclass sees the event only when it was not handled above.
		if (handled || super.handleEvent(target, kind, arg)) {
			return true;
		}
		return false;
	}

	@Override
	public final void onToggleStart(boolean open, Panel panel) {
		super.onToggleStart(open, panel);
		picker.setVisible(false);
		if (open) {
			setVisible(open);
		}
	}

	@Override
	public final void onToggleEnd(boolean open, Panel panel) {
		super.onToggleEnd(open, panel);
		if (!open) {
			setVisible(false);
		}
		picker.setVisible(open);
	}

	public final void setOpen(boolean open) {
		window.setOpen(open);
	}

	public final void dispose() {
		release();
	}
}
