/**
 * A menu screen over sourceList that gives each item a Panel skin and a tracking widget, moves the
 * focused and confirmed items sideways, and shows up and down arrow widgets beside the selection.
 * refresh builds this per-item state and ends with addItemSlide, which arms timer slot 1. markItem
 * arms slot 2 for focus or slot 3 for confirm. onEvent polls those slots to lay out the arrows or,
 * in stage 7, to start the exit transition on slot 1. focused, confirmed and itemSkins are reset
 * by refresh and released by clear.
 */
public class GameScene extends MenuScreen {
	public Pawn focused;
	public Pawn confirmed;
	public Panel[] itemSkins = null;
	public Follower listFollower = new Follower();
	public ScreenLayer arrowLayer = new ScreenLayer();

	/**
	 * Hands the chrome state to timer slot 1 with arguments 1, 25 and 3; canRun and isReady later
	 * poll that slot.
	 */
	public final void addItemSlide() {
		GameState chrome = GameController.getStateAndClear(131088);
		GameApp.getTimers().addSlot(chrome, 1, 25, 3);
	}

	/**
	 * Reads entry index from the chrome state and converts it to an ItemSprite; this class uses
	 * entries 47 and 48 as the up and down arrows.
	 */
	public static ItemSprite getTemplate(int index) {
		return GameController.toItemSprite(GameController.getStateAndClear(131088).get(index));
	}

	/**
	 * Places the arrows around the selected item and hides any arrow that has no item to move to.
	 */
	public final void layoutButtons() {
		SelectableList list = sourceList;
		int selected = list.selected;
		short top = list.getItem(selected).getScreenY();
		Widget upButton = getTemplate(47);
		Widget downButton = getTemplate(48);
		// Both arrows sit at x 163, one 10 above the item top and one 37 below it, which is the
		// skin height set in refresh; for top 100 they land at 90 and 137.
		upButton.setPosition((short) 163, (short) (top + 0 - 10));
		downButton.setPosition((short) 163, (short) (top + 0 + 37));
		boolean canGoUp = false;
		// The up arrow shows only when the selection is not the first item.
		if (selected != 0) {
			canGoUp = true;
		}
		upButton.setVisible(canGoUp);
		boolean canGoDown = false;
		// The down arrow shows only when the selection is not the last item, so a one-item list
		// shows neither arrow.
		if (selected != list.getCount() - 1) {
			canGoDown = true;
		}
		downButton.setVisible(canGoDown);
	}

	/**
	 * A focus of 1 focuses the item and any other value confirms it. Each branch restarts its own
	 * slot (2 or 3) and attaches its own tracking entity (31 or 32) to the item. The focused item
	 * moves to x 192 and the previously focused one returns to 149, while confirming uses the
	 * reverse positions.
	 */
	public final void markItem(Pawn item, int focus) {
		GameState chrome = GameController.getStateAndClear(131088);
		SlotGroup slots = GameApp.getTimers();
		int slotId;
		if (focus == 1) {
			slotId = 2;
			slots.resetSlot(2);
			PositionedEntity track = GameController.getWidgetState(chrome, 31);
			track.attachTo(item);
			track.invalidate();

			Widget previous = focused;
			if (previous != null) {
				previous.setPosition((short) 149, previous.y);
			}
			focused = item;
			item.setPosition((short) 192, item.y);

			// The arrows stay hidden while slot 2 runs; onEvent calls layoutButtons once that slot
			// is ready.
			Widget upButton = getTemplate(47);
			Widget downButton = getTemplate(48);
			upButton.setVisible(false);
			downButton.setVisible(false);
		} else {
			slotId = 3;
			slots.resetSlot(3);
			PositionedEntity track = GameController.getWidgetState(chrome, 32);
			track.attachTo(item);
			track.invalidate();

			if (confirmed != null) {
				confirmed.setPosition((short) 192, confirmed.y);
			}
			confirmed = item;
			item.setPosition((short) 149, item.y);
		}
		// slotId is set in both branches, so this one call arms whichever slot was just reset.
		slots.setSlot(slotId, GameController.gameSpeed());
	}

	public void refresh() {
		super.refresh();

		GameState chrome = GameController.getStateAndClear(131088);
		// Clearing these first keeps markItem from moving widgets that belonged to an earlier fill
		// of the list.
		focused = null;
		confirmed = null;

		SelectableList list = sourceList;
		Follower follower = listFollower;
		// The follower is bound to the list's first child before initList restores savedIndex, and
		// tracking is switched on only afterwards.
		follower.follow((short) 9, false, (Container) list.childAt(0));
		GameController.initList(list, 6, savedIndex);
		follower.tracking = true;

		int count = list.getCount();
		Panel[] skins = new Panel[count];
		itemSkins = skins;
		GameController.getMenuController().attach(this);

		// All seven tracking entities, 33 to 39, are detached first, so entities beyond the
		// current item count do not stay on old items.
		for (int i = 0; i < 7; i++) {
			GameController.toWidgetState(chrome.get(33 + i)).attachTo(null);
		}

		// Each item starts at x 480 and is bound to tracking entity 33 plus its index.
		for (int i = count - 1; i >= 0; i--) {
			Pawn item = list.getItem(i);
			item.setPosition((short) 480, item.y);
			GameController.toWidgetState(chrome.get(33 + i)).attachTo(item);

			Panel skin = new Panel(0);
			skins[i] = skin;
			// The skin's sprite sheet is 41 plus the item's kind, so kind 2 uses sheet 43.
			skin.attachLayout(GameController.getSpriteSheet(chrome, 41 + GameController.kindAt(item.code)));
			skin.setOpenBounds((short) 0, (short) 0, (short) 331, (short) 37);
			skin.setParent(item);
			skin.lower();
		}

		// The arrows are reparented into arrowLayer, which clear empties.
		ScreenLayer layer = arrowLayer;
		getTemplate(47).setParent(layer);
		getTemplate(48).setParent(layer);
		layer.setLayerVisible(true);

		addItemSlide();
	}

	public final void onEnter() {
		setSoftKeysVisible(true);

		SelectableList list = sourceList;
		// Entering marks the current selection as focused, arming slot 2.
		markItem(list.getItem(list.selected), 1);
	}

	/**
	 * Slots 2 and 3 are stopped, then the selection is marked as confirmed, which re-arms slot 3.
	 * onEvent watches that slot in stage 7 to start the exit transition.
	 */
	public final void onExit() {
		SlotGroup slots = GameApp.getTimers();
		slots.resetSlot(2);
		slots.resetSlot(3);

		setSoftKeysVisible(false);
		getTemplate(47).setVisible(false);
		getTemplate(48).setVisible(false);
		SelectableList list = sourceList;
		markItem(list.getItem(list.selected), 0);
	}

	public final boolean isBlocking() {
		return true;
	}

	// waits until the More Games list (stream 16386) is loaded, then applies the shop mode
	public final boolean canAct() {
		// Returns false until the shop is ready. The stream is opened only when it is still null,
		// and an inactive shop is refreshed once ready.
		ShopState shop = GameApp.getShop();
		if (shop.stream == null) {
			shop.open();
		}
		if (!shop.isReady()) {
			return false;
		}
		if (!shop.isActive()) {
			shop.refresh();
		}
		return true;
	}

	public final void onSelect(Pawn item, int focus) {
		// Selections mark items only in stage 6; in other stages they are ignored.
		if (stage == 6) {
			markItem(item, focus);
		}
	}

	public final void clear() {
		if (listFollower.target != null) {
			listFollower.unfollow();
		}
		if (arrowLayer != null) {
			arrowLayer.clear();
		}

		// Clears timer slots 1 through 3, which covers the slide, focus and confirm slots.
		GameApp.getTimers().clearRange(1, 3);

		if (sourceList != null) {
			// Each skin is detached from its item before the array is dropped. super.clear runs
			// last, so sourceList is still available to this loop.
			for (int i = 0; i < sourceList.getCount(); i++) {
				itemSkins[i].setParent(null);
				itemSkins[i] = null;
			}
		}
		itemSkins = null;
		super.clear();
	}

	public final SelectableList getRoot() {
		return sourceList;
	}

	public final void beginEnter() {
		setSoftKeysVisible(false);
		// Enables slot 1 at game speed with the flag true.
		GameApp.getTimers().setSlotEnabled(1, GameController.gameSpeed(), true);
	}

	public final void onRelease() {
		GameApp.getTimers().resetSlot(3);
	}

	public final void onEvent(int time, int delta) {
		super.onEvent(time, delta);

		SlotGroup slots = GameApp.getTimers();
		Follower follower = (Follower) sourceList.childAt(0);

		// The slot 2 branch returns early, so a ready slot 3 is handled on a later event.
		if (slots.isSlotReady(2)) {
			if (!follower.isReached()) {
				slots.resetSlot(2);
				layoutButtons();

				return;
			}
		}

		if (slots.isSlotReady(3)) {
			// A ready slot 3 starts the exit transition on slot 1 only in stage 7; in other stages
			// it stays ready.
			if (stage == 7) {
				slots.resetSlot(3);
				slots.setSlotEnabled(1, GameController.getExitTransition(), true);
			}
		}
	}

	/**
	 * True only when slot 1 is inactive and runs forward; isReady is the same test for the
	 * reversed direction.
	 */
	public final boolean canRun() {
		SlotGroup slots = GameApp.getTimers();
		if (!SlotGroup.isActive(1)) {
			if (slots.isForward(1)) {
				return true;
			}
		}
		return false;
	}

	public final boolean isReady() {
		SlotGroup slots = GameApp.getTimers();
		if (!SlotGroup.isActive(1)) {
			if (slots.isReversed(1)) {
				return true;
			}
		}
		return false;
	}

	public GameScene(int kind, int id) {
		super(kind, id);
	}
}
