/**
 * Keeps up to four coordinates in one twelve-int array: indexes 0-3 hold the base, 4-7 an offset
 * and 8-11 a saved copy. When ownerType is nonzero, the getters, readValues, packState and
 * getBounds add the offset to the base; when it is 0 they return the base alone. sync exchanges
 * values with the owner through onEvent: a false call asks the owner to write them, and a true
 * call tells it to apply them.
 */
public abstract class PositionedEntity extends Listener {
	public int type;
	public byte ownerType;
	public byte synced;
	public Listener owner;
	public int[] values = new int[12];

	public final short[] packState() {
		int[] values = this.values;
		short[] packed = GameController.newShortBuffer();
		if (this.ownerType != 0) {
			// Each sum is cut to a signed byte before packing, so 200 becomes -56.
			GameController.packX(GameController.toShort((byte) (values[0] + values[4])), packed);
			GameController.packY(GameController.toShort((byte) (values[1] + values[5])), packed);
			GameController.packZ(GameController.toShort((byte) (values[2] + values[6])), packed);
		} else {
			GameController.packX(GameController.toShort((byte) values[0]), packed);
			GameController.packY(GameController.toShort((byte) values[1]), packed);
			GameController.packZ(GameController.toShort((byte) values[2]), packed);
		}

		return packed;
	}

	public final void unpackState(short[] packed) {
		int[] values = this.values;
		values[4] = GameController.rectX(packed);
		values[5] = GameController.rectY(packed);
		// Only the x, y and width parts fill offsets 4 to 6; offset 7 is left unchanged.
		values[6] = GameController.rectWidth(packed);
	}

	public abstract void onValue(int time, int delta);

	public final short getX() {
		int[] values = this.values;
		if (this.ownerType != 0) {
			return (short) (values[0] + values[4]);
		} else {
			return (short) values[0];
		}
	}

	public final short getY() {
		int[] values = this.values;
		if (this.ownerType != 0) {
			return (short) (values[1] + values[5]);
		} else {
			return (short) values[1];
		}
	}

	public final int getValue() {
		int[] values = this.values;
		if (this.ownerType != 0) {
			return values[0] + values[4];
		} else {
			return values[0];
		}
	}

	public final boolean isSet() {
		// Tests bit 0 of getValue, so the offset counts when ownerType is nonzero: base 2 plus
		// offset 1 gives 3, which is set.
		if ((this.getValue() & 1) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final void setOffset(short x, short y) {
		int[] values = this.values;
		values[4] = x;
		values[5] = y;
	}

	public final void setOffsets4(short x, short y, short z, short w) {
		int[] values = this.values;
		values[4] = x;
		values[5] = y;
		values[6] = z;
		values[7] = w;
	}

	public final void setOffsetFlag(boolean flag) {
		this.values[4] = flag ? 1 : 0;
	}

	public final void setOffsetX(int x) {
		this.values[4] = x;
	}

	public final void readValues(int[] target, int count) {
		for (int index = 0; index < count; index++) {
			target[index] = this.values[index];
			if (this.ownerType != 0) {
				target[index] += this.values[4 + index];
			}
		}

	}

	public final void writeValues(int[] source, int count) {
		for (int index = 0; index < count; index++) {
			this.values[4 + index] = source[index];
		}

	}

	public final void attach(Listener owner, int type) {
		this.owner = owner;
		this.type = type;
		this.synced = 0;
	}

	public final void attachTo(Listener owner) {
		this.attach(owner, this.type);
	}

	public final void setActive(boolean active) {
		boolean current;
		// ownerType 0 means active, so setActive(true) stores 0 and setActive(false) stores 1;
		// synced resets only when the mode actually changes.
		if (this.ownerType == 0) {
			current = true;
		} else {
			current = false;
		}

		if (active != current) {
			byte mode;
			if (active) {
				mode = 0;
			} else {
				mode = 1;
			}

			this.ownerType = mode;
			this.synced = 0;
		}

	}

	public final void invalidate() {
		this.synced = 0;
	}

	/**
	 * Reads the owner, the type and the active flag, in that order.
	 */
	public void load(GameState state) {
		this.owner = GameController.toListener(state.readTyped((byte) 0, true, false));
		this.type = state.readCount();
		this.setActive(state.readBoolean());
	}

	public final void sync() {
		if (this.owner != null) {
			// The first sync after attach, invalidate or a mode change lets the owner write its
			// values once before the comparison pass.
			if (this.synced == 0) {
				this.pushState();
				this.synced = 1;
			}

			boolean changed = false;
			// In mode 1, offsets 4-7 are saved into 8-11 before the owner writes, then compared
			// against base plus values[8], then restored from 8-11.
			if (this.ownerType == 1) {
				this.copyValues(8, 4);
			}

			this.pushState();

			for (int index = 0; index < 4; index++) {
				int expected = this.values[index];
				if (this.ownerType == 1) {
					expected += this.values[8];
				}

				if (this.values[4 + index] != expected) {
					changed = true;
				}
			}

			if (this.ownerType == 1) {
				this.copyValues(4, 8);
			}

			// The owner is told to apply only when at least one offset differs from the value
			// expected for it.
			if (changed) {
				this.owner.onEvent(this.type, true, this);
			}

		}
	}

	public final void pushState() {
		this.owner.onEvent(this.type, false, this);
	}

	public final void copyValues(int target, int source) {
		for (int index = 0; index < 4; index++) {
			this.values[target + index] = this.values[source + index];
		}

	}

	public final short[] getBounds() {
		int[] values = this.values;
		if (this.ownerType != 0) {
			return GameController.makeRect((short) (values[0] + values[4]), (short) (values[1] + values[5]), (short) (values[2] + values[6]), (short) (values[3] + values[7]));
		} else {
			return GameController.makeRect((short) values[0], (short) values[1], (short) values[2], (short) values[3]);
		}
	}
}
