public final class SlotGroup extends PositionedEntity {
	public SlotGroup() {
		GameController.listener = null;
		setActive(false);

		for (int slot = 0; slot < GameController.slots.length; slot++) {
			GameController.slots[slot] = null;
		}
	}

	@Override
	public final void onValue(int time, int delta) {
		boolean pending = false;

		for (int slot = 0; slot < 34; slot++) {
			Slot entry = GameController.slots[slot];
			if (entry != null && isActive(slot)) {
				if (!entry.enabled || !canFire(slot)) {
					pending = true;
					continue;
				}

				resetSlot(slot);
				if (GameController.listener != null) {
					setOffsetX(slot);
					GameController.listener.onEvent(108, true, this);
				}
			}
		}

		if (!pending) {
			unregister();
		}
	}

	public final void addSlot(GameState state, int first, int cursor, int count) {
		state.valueId = cursor;
		int last = first + count - 1;

		for (int slot = first; slot <= last; slot++) {
			GameController.slots[slot] = createEntry(state);
		}
	}

	public final void addSlot(GameState state, int first, int cursor) {
		addSlot(state, first, cursor, 1);
	}

	public final void clearRange(int first, int count) {
		for (int slot = first; slot < first + count; slot++) {
			clearSlot(slot);
		}
	}

	public final void clearSlot(int slot) {
		if (GameController.slots[slot] != null) {
			removeSlot(slot);
		}
	}

	public static void setHandler(Listener handler) {
		GameController.listener = handler;
	}

	public final void resetSlot(int slot) {
		resetEntry(GameController.slots[slot].owner);
	}

	public final void dropSlot(int slot) {
		resetSlot(slot);
		applyDisabled(slot);
	}

	public final void faceSlot(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList owner = entry.owner;

		int elapsed = 0;
		if (GameController.isActiveKind(owner.getCursor())) {
			elapsed = entry.index;
		}

		owner.elapsed = elapsed;
		owner.onValue(elapsed, 0);
		resetSlot(slot);
	}

	public final boolean isSlotReady(int slot) {
		return canFire(slot);
	}

	public final void setSlotIdle(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList owner = entry.owner;
		int elapsed;
		if (GameController.isMarkedKind(owner.getCursor())) {
			elapsed = entry.index;
		} else {
			elapsed = 0;
		}
		owner.elapsed = elapsed;
		owner.onValue(0, 0);
	}

	public final void finishSlot(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList owner = entry.owner;
		owner.disable();
		int elapsed;
		if (GameController.isMarkedKind(owner.getCursor())) {
			elapsed = entry.index;
		} else {
			elapsed = 0;
		}
		owner.elapsed = elapsed;
		owner.onValue(0, 0);
		owner.reset();
	}

	public static boolean isActive(int slot) {
		return GameController.slots[slot].owner.isRegistered();
	}

	public final boolean isCharging(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList owner = entry.owner;
		int elapsed = owner.elapsed;
		if (owner.isRegistered() && elapsed > 0 && elapsed < entry.index) {
			return true;
		} else {
			return false;
		}
	}

	public final void resetAll() {
		resetFrom(0);
	}

	private void resetFrom(int first) {
		clearRange(first, 34);
	}

	public final void setSlot(int slot, int state) {
		setSlotEnabled(slot, state, false);
	}

	public final void setSlotValue(int slot, int state, int elapsed) {
		assignSlot(slot, state, elapsed, false);
	}

	public static void setSlotState(int slot, int state) {
		GameController.slots[slot].owner.setCursor(state);
	}

	public static int getSlotState(int slot) {
		return GameController.slots[slot].owner.getCursor();
	}

	public final void setSlotEnabled(int slot, int state, boolean enabled) {
		assignSlot(slot, state, 0, enabled);
	}

	private void applyDisabled(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList owner = entry.owner;

		int elapsed = 0;
		if (!GameController.isActiveKind(owner.getCursor())) {
			elapsed = entry.index;
		}

		owner.elapsed = elapsed;
		owner.onValue(0, 0);
	}

	public final boolean isEmpty(int slot) {
		return GameController.isMarkedKind(getSlotState(slot));
	}

	public final boolean isBlocked(int slot) {
		if (!isEmpty(slot)) {
			return true;
		} else {
			return false;
		}
	}

	private Slot createEntry(GameState state) {
		ObserverList owner = GameController.getClock(state, -1);
		int limit = GameController.getCountOf(state, -1);
		Slot entry = new Slot();
		entry.owner = owner;
		entry.index = limit;
		entry.enabled = false;
		return entry;
	}

	private void removeSlot(int slot) {
		resetSlot(slot);
		GameController.slots[slot] = null;
	}

	private static void resetEntry(ObserverList owner) {
		owner.unregister();
	}

	private boolean canFire(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList owner = entry.owner;
		int elapsed = owner.elapsed;
		int limit = entry.index;
		if (limit != -1 && owner.isRegistered() && (elapsed <= 0 || elapsed >= limit)) {
			return true;
		} else {
			return false;
		}
	}

	public final void assignSlot(int slot, int state, int elapsed, boolean enabled) {
		if (slot != -1) {
			Slot entry = GameController.slots[slot];
			entry.enabled = enabled;
			ObserverList owner = entry.owner;

			int start = elapsed;
			if (!GameController.isMarkedKind(state)) {
				start = entry.index - elapsed;
			}

			owner.elapsed = start;
			owner.setCursor(state);
			detachEntry(owner);
			owner.disable();
			owner.onValue(start, 1);
		}
	}

	private void detachEntry(ObserverList owner) {
		owner.register();
		register();
	}
}
