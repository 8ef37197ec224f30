/**
 * Drives the shared slot table in GameController.slots, where each slot holds a clock timeline,
 * its length and an enabled flag. assignSlot starts a slot and registers both its timeline and
 * this group. Each group tick, onValue fires every enabled slot whose clock sits at either end: it
 * unregisters the slot and sends event 108 with the slot index in offset 4. The group unregisters
 * itself once no running slot is left waiting. The constructor clears the shared listener and
 * every slot, and the listener set by setHandler is shared by all groups.
 */
public final class SlotGroup extends PositionedEntity {
	public SlotGroup() {
		GameController.listener = null;
		// Inactive mode makes getValue and getX return base plus offset, so the slot index written
		// by setOffsetX shows through to the listener.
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
				// A registered slot that is disabled or still mid-run keeps the group alive; a
				// slot that fires is unregistered, so it fires only once.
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

	public final void addSlot(GameState state, int first, int valueId, int count) {
		state.valueId = valueId;
		// Fills slots first through first + count - 1; first 5 with count 3 fills slots 5, 6 and
		// 7, all from the same state.
		int last = first + count - 1;

		for (int slot = first; slot <= last; slot++) {
			GameController.slots[slot] = createEntry(state);
		}
	}

	public final void addSlot(GameState state, int first, int valueId) {
		addSlot(state, first, valueId, 1);
	}

	public final void clearRange(int first, int count) {
		for (int slot = first; slot < first + count; slot++) {
			clearSlot(slot);
		}
	}

	public final void clearSlot(int slot) {
		// Empty slots are skipped here, unlike resetSlot and isActive, which need an entry.
		if (GameController.slots[slot] != null) {
			removeSlot(slot);
		}
	}

	public static void setHandler(Listener handler) {
		GameController.listener = handler;
	}

	public final void resetSlot(int slot) {
		resetEntry(GameController.slots[slot].timeline);
	}

	public final void dropSlot(int slot) {
		resetSlot(slot);
		applyDisabled(slot);
	}

	public final void faceSlot(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList timeline = entry.timeline;

		int elapsed = 0;
		// Lands on the starting end, which is 0 unless the clock runs backward, in which case it
		// is the length, and then stops the slot.
		if (GameController.runsBackward(timeline.getSpeed())) {
			elapsed = entry.length;
		}

		timeline.elapsed = elapsed;
		timeline.onValue(elapsed, 0);
		resetSlot(slot);
	}

	public final boolean isSlotReady(int slot) {
		return canFire(slot);
	}

	public final void setSlotIdle(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList timeline = entry.timeline;
		int elapsed;
		if (GameController.runsForward(timeline.getSpeed())) {
			elapsed = entry.length;
		} else {
			elapsed = 0;
		}
		timeline.elapsed = elapsed;
		timeline.onValue(0, 0);
	}

	public final void finishSlot(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList timeline = entry.timeline;
		timeline.resume();
		int elapsed;
		if (GameController.runsForward(timeline.getSpeed())) {
			elapsed = entry.length;
		} else {
			elapsed = 0;
		}
		timeline.elapsed = elapsed;
		timeline.onValue(0, 0);
		timeline.reset();
	}

	public static boolean isActive(int slot) {
		return GameController.slots[slot].timeline.isRegistered();
	}

	public final boolean isCharging(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList timeline = entry.timeline;
		int elapsed = timeline.elapsed;
		// Charging only strictly between the ends: an elapsed value of 0, or one equal to the
		// length, does not count.
		if (timeline.isRegistered() && elapsed > 0 && elapsed < entry.length) {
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

	public final void setSlot(int slot, int speed) {
		setSlotEnabled(slot, speed, false);
	}

	public final void setSlotValue(int slot, int speed, int elapsed) {
		assignSlot(slot, speed, elapsed, false);
	}

	public static void setSlotSpeed(int slot, int speed) {
		GameController.slots[slot].timeline.setSpeed(speed);
	}

	public static int getSlotSpeed(int slot) {
		return GameController.slots[slot].timeline.getSpeed();
	}

	public final void setSlotEnabled(int slot, int speed, boolean enabled) {
		assignSlot(slot, speed, 0, enabled);
	}

	private void applyDisabled(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList timeline = entry.timeline;

		int elapsed = 0;
		if (!GameController.runsBackward(timeline.getSpeed())) {
			elapsed = entry.length;
		}

		timeline.elapsed = elapsed;
		timeline.onValue(0, 0);
	}

	public final boolean isForward(int slot) {
		return GameController.runsForward(getSlotSpeed(slot));
	}

	public final boolean isReversed(int slot) {
		if (!isForward(slot)) {
			return true;
		} else {
			return false;
		}
	}

	private Slot createEntry(GameState state) {
		ObserverList timeline = GameController.getClock(state, -1);
		int limit = GameController.getCountOf(state, -1);
		Slot entry = new Slot();
		entry.timeline = timeline;
		entry.length = limit;
		entry.enabled = false;
		return entry;
	}

	private void removeSlot(int slot) {
		resetSlot(slot);
		GameController.slots[slot] = null;
	}

	private static void resetEntry(ObserverList timeline) {
		timeline.unregister();
	}

	private boolean canFire(int slot) {
		Slot entry = GameController.slots[slot];
		ObserverList timeline = entry.timeline;
		int elapsed = timeline.elapsed;
		int limit = entry.length;
		// Ready means a known length (not -1), a running clock and an elapsed value at or beyond
		// either end: with length 10, elapsed 0 or 10 fires, but 4 does not.
		if (limit != -1 && timeline.isRegistered() && (elapsed <= 0 || elapsed >= limit)) {
			return true;
		} else {
			return false;
		}
	}

	public final void assignSlot(int slot, int speed, int elapsed, boolean enabled) {
		// Slot -1 is ignored; any other slot must already hold an entry.
		if (slot != -1) {
			Slot entry = GameController.slots[slot];
			entry.enabled = enabled;
			ObserverList timeline = entry.timeline;

			int start = elapsed;
			// For a clock that does not run forward, elapsed counts back from the end: length 20
			// with elapsed 5 starts at 15.
			if (!GameController.runsForward(speed)) {
				start = entry.length - elapsed;
			}

			timeline.elapsed = start;
			timeline.setSpeed(speed);
			detachEntry(timeline);
			timeline.resume();
			timeline.onValue(start, 1);
		}
	}

	private void detachEntry(ObserverList timeline) {
		timeline.register();
		register();
	}
}
