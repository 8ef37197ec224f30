public final class Unit {
	public int health;
	public int reserve;
	public short flags;
	public boolean active;
	public byte type;
	public boolean retired;
	public int bits;
	public short mode;
	public int power;
	public int[] values;
	public int[] limits;
	public int kind;
	public short lastFlags;
	public boolean[] done;
	public SkillStats front;
	public SkillStats rear;
	public Unit next;
	public ScriptNode group;

	private void readState(SaveBlock stream) {
		if (stream.flag) {
			lastFlags = stream.readShort();
			health = stream.readByte();
			mode = stream.readShort();
			power = stream.readByte();
			flags = stream.readShort();
			bits = stream.readByteValue();
			reserve = stream.readByteValue();
			stream.readBooleans(done, 6);
			kind = stream.readByteValue();
			if (isFinal()) {
				front.read(stream);
				rear.read(stream);
			}
		}
	}

	private void loadState(SaveBlock stream) {
		if (stream.flag) {
			bits = stream.readInt();
			active = stream.readBoolean();
			front.read(stream);
			group.read(stream);
		}
	}

	private boolean isNotFinal() {
		if (!isFinal()) {
			return true;
		}
		return false;
	}

	private int countSlots(int param_0) {
		int cnt = 0;
		for (int i = 0; i < 4; i++) {
			if ((values[i] & param_0) != 0) {
				cnt++;
			}
		}
		return cnt;
	}

	private int lookupLimit(int param_0) {
		return limits[param_0];
	}

	private boolean isInRange(int param_0) {
		if (param_0 <= front.getSecondStat() + 1) {
			return true;
		}
		return false;
	}

	private boolean isFinalKind() {
		if (kind == 3) {
			return true;
		}
		return false;
	}

	private void resetAll() {
		front.reset();
		next.advance();
		retired = false;
		group.update();
		active = true;
		bits = 0;
	}

	private int readSlotValue(int param_0) {
		return values[param_0];
	}

	private void updateSlot(int param_0, int param_1) {
		initValues(param_0, param_1, kind);
	}

	private void setHealth(int param_0) {
		power = param_0;
		health = param_0;
	}

	private void setRetired() {
		retired = true;
	}

	private void initValues(int param_0, int param_1, int param_2) {
		initState(param_0, param_1, param_2);
	}

	private boolean canUse(Match param_0, int param_1) {
		int unit = 0;
		if (param_0.isBusy() && GameApp.getPlayer().next.countBits(1) == 1) {
			unit = 1;
		}
		int skill = 0;
		if (param_1 == 1) {
			skill = 1;
		}
		if (param_1 != 12 && !testFlag(param_1) && !param_0.isReady() && !param_0.currentPlayer().isComputer() && active && (unit == 0 || skill == 0)) {
			return true;
		}
		return false;
	}

	private static int rollDieStatic() {
		return GameController.randomShort((short) 1, (short) 6);
	}

	private void resetSlots() {
		setSlotAll(0, 1, 3);
		for (int i = 1; i < 4; i++) {
			setSlotAll(GameController.identity(i), 0, 3);
		}
	}

	private void initArrays() {
		values = new int[4];
		limits = new int[4];
		advance();
	}

	private boolean isSlotMarked(int param_0) {
		return done[param_0];
	}

	private boolean isZeroInner() {
		if (reserve == 0) {
			return true;
		}
		return false;
	}

	// Picks a random slot among those not yet done.
	private int pickTarget() {
		int j = 6 - getDelta(GameController.currentMatch());
		int cnt = GameController.randomRange(1, j);
		int target = GameController.identity(0);
		for (int i = 0; i < 6; i++) {
			if (hasCategory(GameController.identity(i))) {
				continue;
			}
			if (--cnt <= 0) {
				target = GameController.identity(i);
				break;
			}
		}
		return target;
	}

	private void initFromStream(SaveBlock stream) {
		done = new boolean[6];
		front = new SkillStats(0);
		rear = new SkillStats(1);
		restore(stream);
	}

	private void resetHard() {
		health = 0;
		bits = 0;
		power = 0;
		reserve = 6;
		active = false;
		values[0] = 1;
		limits[0] = 3;
		for (int i = 1; i < 4; i++) {
			values[i] = 0;
			limits[i] = 3;
		}
	}

	private boolean hasFlag(int param_0) {
		if ((bits & 1 << param_0) != 0) {
			return true;
		}
		return false;
	}

	private void applyUpdate(boolean param_0, int param_1, boolean param_2, boolean param_3) {
		front.setState(param_0, param_2);
		rear.addHit(param_1, param_2, param_3);
	}

	private byte computeDelta(Match param_0) {
		return (byte) (param_0.getCell() - reserve);
	}

	private void initState(int param_0, int param_1, int param_2) {
		lastFlags = 0;
		flags = 0;
		health = param_1;
		mode = 0;
		power = param_1;
		bits = 0;
		reserve = param_0;
		for (int i = 0; i < 6; i++) {
			done[i] = false;
		}
		kind = param_2;
		front.reset();
		rear.reset();
	}

	private void markSlot(int param_0) {
		if (!done[param_0]) {
			reserve--;
		}
		done[param_0] = true;
	}

	private boolean isDepleted() {
		if (reserve <= 0) {
			return true;
		}
		return false;
	}

	private void resetPending2() {
		lastFlags = mode;
		health = power;
		bits = 0;
	}

	private void clearFlags() {
		bits = 0;
	}

	private void setSlot(int param_0, int param_1, int param_2) {
		values[param_0] = param_1;
		limits[param_0] = param_2;
	}

	private void reset(int param_0, int param_1, int param_2) {
		done = new boolean[6];
		front = new SkillStats(0);
		rear = new SkillStats(1);
		initValues(param_0, param_1, param_2);
	}

	private void initDefault() {
		active = true;
		front = new SkillStats(2);
		next = new Unit(2);
		group = new ScriptNode(2);
	}

	private void writeState(SaveBlock stream) {
		stream.writeShort(lastFlags);
		stream.writeByte((byte) health);
		stream.writeShort(mode);
		stream.writeByte((byte) power);
		stream.writeShort(flags);
		stream.writeSmallInt(bits);
		stream.writeSmallInt(reserve);
		stream.writeBooleans(done, 6);
		stream.writeSmallInt(kind);
		if (isFinal()) {
			front.write(stream);
			rear.write(stream);
		}
	}

	private void setFlag(int param_0) {
		bits = bits | 1 << param_0;
	}

	private ScriptNode resolveGroupInner() {
		return group.currentChild().getNext();
	}

	private void setValues(short param_0, short param_1, int param_2) {
		if (GameController.currentMatch().isBusy()) {
			param_1 = param_0;
		}
		flags = param_1;
		mode = param_0;
		power = param_2;
	}

	private void writePartial(SaveBlock stream) {
		stream.writeInt(bits);
		stream.writeBoolean(active);
		front.write(stream);
		group.write(stream);
		stream.setFlag(true);
	}

	private boolean isModeMatched() {
		return mode == lastFlags;
	}

	public final void moveTo(short param_0, short param_1, int param_2) {
		setValues(param_0, param_1, param_2);
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean param_0) {
		active = param_0;
	}

	public final void setStackIndex(int param_0) {
		setHealth(param_0);
	}

	public final void setReserve(int param_0) {
		reserve = param_0;
	}

	public final void advance() {
		if (type != 0) {
			resetHard();
		} else {
			resetAll();
		}
	}

	public final int getPower() {
		return power;
	}

	public final int getStackIndex() {
		return health;
	}

	public final boolean isInState(Match param_0, int param_1) {
		return canUse(param_0, param_1);
	}

	public final int rollDie() {
		return rollDieStatic();
	}

	public final boolean getActive() {
		return active;
	}

	public final short getPosition() {
		return mode;
	}

	public final int getSlotLimit(int param_0) {
		return lookupLimit(param_0);
	}

	public final short getFlags() {
		return flags;
	}

	public final void refresh() {
		resetSlots();
	}

	public final SkillStats getFront() {
		return front;
	}

	public final boolean isSlotInRange(int param_0) {
		return isInRange(param_0);
	}

	public final int getSlotValue(int param_0) {
		return readSlotValue(param_0);
	}

	public final boolean isModeLocked() {
		return isModeMatched();
	}

	public final SkillStats getRear() {
		return rear;
	}

	public final void markSlotDone(int param_0) {
		markSlot(param_0);
	}

	public final int getMaxHealth() {
		return health;
	}

	public final boolean hasCategory(int param_0) {
		return isSlotMarked(param_0);
	}

	public final int countBits(int param_0) {
		return countSlots(param_0);
	}

	public final void clearAll() {
		clearFlags();
	}

	public final boolean isZero() {
		return isZeroInner();
	}

	public Unit(int param_0) {
		type = (byte) param_0;
		if (param_0 != 0) {
			initArrays();
		} else {
			initDefault();
		}
	}

	public Unit(SaveBlock stream, int param_0) {
		type = (byte) param_0;
		initFromStream(stream);
	}

	public final SkillStats peekFront() {
		return front;
	}

	public final void updateAll(boolean param_0, int param_1, boolean param_2, boolean param_3) {
		applyUpdate(param_0, param_1, param_2, param_3);
	}

	public Unit(int param_0, int param_1, int param_2, int param_3) {
		type = (byte) param_3;
		reset(param_0, param_1, param_2);
	}

	public final void settle() {
		resetPending2();
	}

	public final ScriptNode resolveGroup() {
		return resolveGroupInner();
	}

	public final short getSquare() {
		return lastFlags;
	}

	public final void setSlotPair(int param_0, int param_1) {
		updateSlot(param_0, param_1);
	}

	public final boolean isEmpty() {
		return isDepleted();
	}

	public final void save(SaveBlock stream) {
		if (type != 1) {
			writePartial(stream);
		} else {
			writeState(stream);
		}
	}

	public final byte getDelta(Match param_0) {
		return computeDelta(param_0);
	}

	public final void react(int param_0) {
		setFlag(param_0);
	}

	public final void restore(SaveBlock stream) {
		if (type != 1) {
			loadState(stream);
		} else {
			readState(stream);
		}
	}

	public final int getTarget() {
		return pickTarget();
	}

	public final int getSteps() {
		return bits;
	}

	public final void setSteps(int param_0) {
		bits = param_0;
	}

	public final boolean testFlag(int param_0) {
		return hasFlag(param_0);
	}

	public final boolean isLive() {
		return retired;
	}

	public final void setKind(int param_0) {
		kind = param_0;
	}

	public final boolean isFinal() {
		return isFinalKind();
	}

	public final void setSlotAll(int param_0, int param_1, int param_2) {
		setSlot(param_0, param_1, param_2);
	}

	public final void markRetired() {
		setRetired();
	}

	public final ScriptNode getGroup() {
		return group;
	}

	public final boolean isComputer() {
		return isNotFinal();
	}
}
