public class GameScene extends MenuScreen {
	public Pawn focused;
	public Pawn confirmed;
	public Panel[] itemSkins = null;
	public Follower listFollower = new Follower();
	public ScreenLayer arrowLayer = new ScreenLayer();

	public final void addItemSlide() {
		GameState resources = GameController.getStateAndClear(131088);
		GameApp.getMenu().addSlot(resources, 1, 25, 3);
	}

	public static ItemSprite getTemplate(int param_0) {
		return GameController.toItemSprite(GameController.getStateAndClear(131088).get(param_0));
	}

	public final void layoutButtons() {
		SelectableList list = sourceList;
		int selected = list.selected;
		short top = list.getItem(selected).getScreenY();
		Widget upButton = getTemplate(47);
		Widget downButton = getTemplate(48);
		upButton.setPosition((short) 163, (short) (top + 0 - 10));
		downButton.setPosition((short) 163, (short) (top + 0 + 37));
		boolean can0 = false;
		if (selected != 0) {
			can0 = true;
		}
		upButton.setEnabled(can0);
		boolean can1 = false;
		if (selected != list.getCount() - 1) {
			can1 = true;
		}
		downButton.setEnabled(can1);
	}

	public final void markItem(Pawn c, int param_0) {
		GameState resources = GameController.getStateAndClear(131088);
		SlotGroup menu = GameApp.getMenu();
		int slotId;
		if (param_0 == 1) {
			slotId = 2;
			menu.resetSlot(2);
			PositionedEntity e = GameController.getWidgetState(resources, 31);
			e.attachTo(c);
			e.invalidate();

			Widget hi = focused;
			if (hi != null) {
				hi.setPosition((short) 149, hi.y);
			}
			focused = c;
			c.setPosition((short) 192, c.y);

			Widget upButton = getTemplate(47);
			Widget downButton = getTemplate(48);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		} else {
			slotId = 3;
			menu.resetSlot(3);
			PositionedEntity e = GameController.getWidgetState(resources, 32);
			e.attachTo(c);
			e.invalidate();

			if (confirmed != null) {
				confirmed.setPosition((short) 192, confirmed.y);
			}
			confirmed = c;
			c.setPosition((short) 149, c.y);
		}
		menu.setSlot(slotId, GameController.now());
	}

	public void refresh() {
		super.refresh();

		GameState resources = GameController.getStateAndClear(131088);
		focused = null;
		confirmed = null;

		SelectableList list = sourceList;
		Follower follower = listFollower;
		follower.follow((short) 9, false, (Container) list.childAt(0));
		GameController.initList(list, 6, savedIndex);
		follower.tracking = true;

		int count = list.getCount();
		Panel[] bships = new Panel[count];
		itemSkins = bships;
		GameController.getMenuController().attach(this);

		for (int i = 0; i < 7; i++) {
			GameController.toWidgetState(resources.get(33 + i)).attachTo((Listener) null);
		}

		for (int i = count - 1; i >= 0; i--) {
			Pawn c = list.getItem(i);
			c.setPosition((short) 480, c.y);
			GameController.toWidgetState(resources.get(33 + i)).attachTo(c);

			Panel b = new Panel(0);
			bships[i] = b;
			b.attachLayout(GameController.getSpriteSheet(resources, 41 + GameController.kindAt(c.result)));
			b.setBounds2((short) 0, (short) 0, (short) 331, (short) 37);
			b.setParent(c);
			b.lower();
		}

		ScreenLayer s = arrowLayer;
		getTemplate(47).setParent(s);
		getTemplate(48).setParent(s);
		s.setLayerVisible(true);

		addItemSlide();
	}

	public final void onEnter() {
		setSoftKeysVisible(true);

		SelectableList list = sourceList;
		markItem(list.getItem(list.selected), 1);
	}

	public final void onExit() {
		SlotGroup menu = GameApp.getMenu();
		menu.resetSlot(2);
		menu.resetSlot(3);

		setSoftKeysVisible(false);
		getTemplate(47).setEnabled(false);
		getTemplate(48).setEnabled(false);
		SelectableList list = sourceList;
		markItem(list.getItem(list.selected), 0);
	}

	public final boolean isBlocking() {
		return true;
	}

	// waits until the More Games list (stream 16386) is loaded, then applies the shop mode
	public final boolean canAct() {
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

	public final void onSelect(Pawn c, int param_0) {
		if (stage == 6) {
			markItem(c, param_0);
		}
	}

	public final void clear() {
		if (listFollower.target != null) {
			listFollower.unfollow();
		}
		if (arrowLayer != null) {
			arrowLayer.clear();
		}

		GameApp.getMenu().clearRange(1, 3);

		if (sourceList != null) {
			for (int i = 0; i < sourceList.getCount(); i++) {
				itemSkins[i].setParent((Container) null);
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
		GameApp.getMenu().setSlotEnabled(1, GameController.now(), true);
	}

	public final void onRelease() {
		GameApp.getMenu().resetSlot(3);
	}

	public final void onEvent(int param_0, int param_1) {
		super.onEvent(param_0, param_1);

		SlotGroup menu = GameApp.getMenu();
		Follower follower = (Follower) sourceList.childAt(0);

		if (menu.isSlotReady(2)) {
			if (!follower.isReached()) {
				menu.resetSlot(2);
				layoutButtons();

				return;
			}
		}

		if (menu.isSlotReady(3)) {
			if (stage == 7) {
				menu.resetSlot(3);
				menu.setSlotEnabled(1, GameController.getExitTransition(), true);
			}
		}
	}

	public final boolean canRun() {
		SlotGroup menu = GameApp.getMenu();
		if (!SlotGroup.isActive(1)) {
			if (menu.isEmpty(1)) {
				return true;
			}
		}
		return false;
	}

	public final boolean isReady() {
		SlotGroup menu = GameApp.getMenu();
		if (!SlotGroup.isActive(1)) {
			if (menu.isBlocked(1)) {
				return true;
			}
		}
		return false;
	}

	public GameScene(int param_0, int param_1) {
		super(param_0, param_1);
	}
}
