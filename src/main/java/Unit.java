/**
 * Holds a player record whose byte type chooses its layout. Type 0 is a profile with front stats,
 * a nested setup Unit of type 2 and a ScriptNode group, while nonzero types get four value and
 * limit slots. Type 1 is saved and restored with square, stack indices, flags, wedges and, when
 * kind is 3, both SkillStats; other types save only bits, active, front and group. A move is
 * recorded by moveTo and applied by settle. Six wedge flags track won topics, and reserve counts
 * those still needed.
 */
public final class Unit {
	/**
	 * The current stack index; settle copies power into it.
	 */
	public int health;
	/**
	 * Wedges still needed; countWedges subtracts it from the match's wedges needed.
	 */
	public int reserve;
	public short previousSquare;
	public boolean active;
	public byte type;
	public boolean retired;
	/**
	 * Serves both as a flag set for setFlag and testFlag and as a step count for getSteps and
	 * setSteps; settle and clearAll zero it.
	 */
	public int bits;
	public short targetSquare;
	public int power;
	/**
	 * values and limits are parallel four-slot arrays, created only for nonzero types by
	 * initSetup.
	 */
	public int[] values;
	public int[] limits;
	public int kind;
	public short square;
	public boolean[] wedges;
	public SkillStats front;
	public SkillStats rear;
	public Unit setup;
	public ScriptNode group;

	private void readState(SaveBlock stream) {
		// Reads nothing unless the stream flag is set. The field order mirrors writeState, and
		// both SkillStats are read only when the kind read just before is 3.
		if (stream.flag) {
			square = stream.readShort();
			health = stream.readByte();
			targetSquare = stream.readShort();
			power = stream.readByte();
			previousSquare = stream.readShort();
			bits = stream.readByteValue();
			reserve = stream.readByteValue();
			stream.readBooleans(wedges, 6);
			kind = stream.readByteValue();
			if (isHuman()) {
				front.read(stream);
				rear.read(stream);
			}
		}
	}

	private void loadState(SaveBlock stream) {
		// Mirrors writePartial, which sets the stream flag after writing.
		if (stream.flag) {
			bits = stream.readInt();
			active = stream.readBoolean();
			front.read(stream);
			group.read(stream);
		}
	}

	private boolean isNotHuman() {
		if (!isHuman()) {
			return true;
		}
		return false;
	}

	/**
	 * Counts slots sharing any bit with mask; values 1, 0, 3, 0 with mask 1 give 2.
	 */
	private int countSlots(int mask) {
		int count = 0;
		for (int i = 0; i < 4; i++) {
			if ((values[i] & mask) != 0) {
				count++;
			}
		}
		return count;
	}

	private int lookupLimit(int slot) {
		return limits[slot];
	}

	private boolean isInRange(int level) {
		// Levels up to one past the highest reached are open, so highest 2 unlocks levels up to 3.
		if (level <= front.getHighestLevel() + 1) {
			return true;
		}
		return false;
	}

	private boolean isHumanKind() {
		if (kind == 3) {
			return true;
		}
		return false;
	}

	private void resetProfile() {
		front.reset();
		setup.resetValues();
		retired = false;
		group.resetChildren();
		active = true;
		bits = 0;
	}

	private int readSlotValue(int slot) {
		return values[slot];
	}

	private void updateSlot(int wedgesNeeded, int stackIndex) {
		initValues(wedgesNeeded, stackIndex, kind);
	}

	private void applyStackIndex(int index) {
		power = index;
		health = index;
	}

	private void setRetired() {
		retired = true;
	}

	private void initValues(int wedgesNeeded, int stackIndex, int playerKind) {
		initState(wedgesNeeded, stackIndex, playerKind);
	}

	/**
	 * Hint 12 never shows, and neither does a hint whose flag is already set. No hint shows with
	 * several humans, on a computer's turn or while inactive. In a classic match where exactly one
	 * setup slot has bit 1, hint 1 is also suppressed.
	 */
	private boolean checkHint(Match match, int hint) {
		int soloClassic = 0;
		if (match.isClassic() && GameApp.getPlayer().setup.countBits(1) == 1) {
			soloClassic = 1;
		}
		int firstHint = 0;
		if (hint == 1) {
			firstHint = 1;
		}
		if (hint != 12 && !testFlag(hint) && !match.hasSeveralHumans() && !match.currentPlayer().isComputer() && active && (soloClassic == 0 || firstHint == 0)) {
			return true;
		}
		return false;
	}

	private static int rollDieStatic() {
		return GameController.randomShort((short) 1, (short) 6);
	}

	private void resetSlots() {
		// Slot 0 gets value 1 and every other slot value 0, all with limit 3, as in resetSetup.
		setSlotAll(0, 1, 3);
		for (int i = 1; i < 4; i++) {
			setSlotAll(GameController.identity(i), 0, 3);
		}
	}

	private void initSetup() {
		values = new int[4];
		limits = new int[4];
		resetValues();
	}

	private boolean ownsTopic(int topic) {
		return wedges[topic];
	}

	private boolean isZeroInner() {
		if (reserve == 0) {
			return true;
		}
		return false;
	}

	// Picks a random topic among those whose wedge is not yet won.
	private int pickOpenTopic() {
		// With 6 wedges needed and reserve 4, two are won, so pick is 1 to 4. Each unowned topic
		// lowers pick by one and the pick-th one wins: with topic 0 owned and pick 2, topic 1
		// lowers it to 1 and topic 2 is chosen. If none qualifies, identity(0) is returned.
		int openTopics = 6 - getWedgeCount(GameController.currentMatch());
		int pick = GameController.randomRange(1, openTopics);
		int topic = GameController.identity(0);
		for (int i = 0; i < 6; i++) {
			if (hasCategory(GameController.identity(i))) {
				continue;
			}
			if (--pick <= 0) {
				topic = GameController.identity(i);
				break;
			}
		}
		return topic;
	}

	private void initFromStream(SaveBlock stream) {
		// Wedges and both stats are created before restore, because readState writes into them.
		wedges = new boolean[6];
		front = new SkillStats(0);
		rear = new SkillStats(1);
		restore(stream);
	}

	private void resetSetup() {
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

	/**
	 * Tests one bit of bits; bit 3 checks the value 8.
	 */
	private boolean hasFlag(int bit) {
		if ((bits & 1 << bit) != 0) {
			return true;
		}
		return false;
	}

	private void applyUpdate(boolean wedge, int topic, boolean correct, boolean onGoal) {
		front.recordAnswer(wedge, correct);
		rear.addHit(topic, correct, onGoal);
	}

	private byte countWedges(Match match) {
		return (byte) (match.getWedgesNeeded() - reserve);
	}

	/**
	 * Starts on square 0 with the given stack index as both current and target, all wedges clear,
	 * reserve equal to wedgesNeeded and both stats reset.
	 */
	private void initState(int wedgesNeeded, int stackIndex, int playerKind) {
		square = 0;
		previousSquare = 0;
		health = stackIndex;
		targetSquare = 0;
		power = stackIndex;
		bits = 0;
		reserve = wedgesNeeded;
		for (int i = 0; i < 6; i++) {
			wedges[i] = false;
		}
		kind = playerKind;
		front.reset();
		rear.reset();
	}

	private void markSlot(int topic) {
		// reserve drops only the first time a topic is marked, so a repeated topic is not counted
		// twice.
		if (!wedges[topic]) {
			reserve--;
		}
		wedges[topic] = true;
	}

	private boolean isDepleted() {
		if (reserve <= 0) {
			return true;
		}
		return false;
	}

	private void arrive() {
		// Applies the move recorded by setMove: the target becomes the square, the target stack
		// index becomes current, and flags clear.
		square = targetSquare;
		health = power;
		bits = 0;
	}

	private void clearFlags() {
		bits = 0;
	}

	private void setSlot(int slot, int value, int limit) {
		values[slot] = value;
		limits[slot] = limit;
	}

	private void reset(int wedgesNeeded, int stackIndex, int playerKind) {
		// Fresh arrays and stats are created first, because initState writes wedges and resets
		// both stats.
		wedges = new boolean[6];
		front = new SkillStats(0);
		rear = new SkillStats(1);
		initValues(wedgesNeeded, stackIndex, playerKind);
	}

	private void initProfile() {
		active = true;
		front = new SkillStats(2);
		// The nested setup is type 2, so it gets value and limit slots rather than a profile.
		setup = new Unit(2);
		group = new ScriptNode(2);
	}

	private void writeState(SaveBlock stream) {
		stream.writeShort(square);
		// health and power are cut to one byte each; bits, reserve and kind use writeSmallInt,
		// which readState reads back with readByteValue.
		stream.writeByte((byte) health);
		stream.writeShort(targetSquare);
		stream.writeByte((byte) power);
		stream.writeShort(previousSquare);
		stream.writeSmallInt(bits);
		stream.writeSmallInt(reserve);
		stream.writeBooleans(wedges, 6);
		stream.writeSmallInt(kind);
		if (isHuman()) {
			front.write(stream);
			rear.write(stream);
		}
	}

	private void setFlag(int bit) {
		bits = bits | 1 << bit;
	}

	private ScriptNode resolveGroupInner() {
		return group.currentChild().getDeck();
	}

	private void setMove(short target, short previous, int stackIndex) {
		// In a classic match the previous square is forced to equal the target.
		if (GameController.currentMatch().isClassic()) {
			previous = target;
		}
		previousSquare = previous;
		targetSquare = target;
		power = stackIndex;
	}

	private void writePartial(SaveBlock stream) {
		stream.writeInt(bits);
		stream.writeBoolean(active);
		front.write(stream);
		group.write(stream);
		stream.setFlag(true);
	}

	private boolean isOnTarget() {
		return targetSquare == square;
	}

	public final void moveTo(short target, short previous, int stackIndex) {
		setMove(target, previous, stackIndex);
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean value) {
		active = value;
	}

	public final void setStackIndex(int index) {
		applyStackIndex(index);
	}

	public final void setReserve(int value) {
		reserve = value;
	}

	public final void resetValues() {
		// Type 0 resets profile data; any other type resets board and slot data.
		if (type != 0) {
			resetSetup();
		} else {
			resetProfile();
		}
	}

	public final int getTargetStackIndex() {
		return power;
	}

	public final int getStackIndex() {
		return health;
	}

	public final boolean canShowHint(Match match, int hint) {
		return checkHint(match, hint);
	}

	public final int rollDie() {
		return rollDieStatic();
	}

	public final boolean getActive() {
		return active;
	}

	public final short getTargetSquare() {
		return targetSquare;
	}

	public final int getSlotLimit(int slot) {
		return lookupLimit(slot);
	}

	public final short getPreviousSquare() {
		return previousSquare;
	}

	public final void refresh() {
		resetSlots();
	}

	public final SkillStats getFront() {
		return front;
	}

	public final boolean isLevelUnlocked(int level) {
		return isInRange(level);
	}

	public final int getSlotValue(int slot) {
		return readSlotValue(slot);
	}

	public final boolean isAtTarget() {
		return isOnTarget();
	}

	public final SkillStats getRear() {
		return rear;
	}

	public final void markSlotDone(int topic) {
		markSlot(topic);
	}

	public final int currentStackIndex() {
		return health;
	}

	public final boolean hasCategory(int topic) {
		return ownsTopic(topic);
	}

	public final int countBits(int mask) {
		return countSlots(mask);
	}

	public final void clearAll() {
		clearFlags();
	}

	public final boolean isZero() {
		return isZeroInner();
	}

	/**
	 * Role 0 builds a profile; any other role builds value and limit slots.
	 */
	public Unit(int role) {
		type = (byte) role;
		if (role != 0) {
			initSetup();
		} else {
			initProfile();
		}
	}

	public Unit(SaveBlock stream, int role) {
		type = (byte) role;
		initFromStream(stream);
	}

	public final SkillStats peekFront() {
		return front;
	}

	public final void updateAll(boolean wedge, int topic, boolean correct, boolean onGoal) {
		applyUpdate(wedge, topic, correct, onGoal);
	}

	public Unit(int wedgesNeeded, int stackIndex, int playerKind, int role) {
		type = (byte) role;
		reset(wedgesNeeded, stackIndex, playerKind);
	}

	public final void settle() {
		arrive();
	}

	public final ScriptNode resolveGroup() {
		return resolveGroupInner();
	}

	public final short getSquare() {
		return square;
	}

	public final void setSlotPair(int wedgesNeeded, int stackIndex) {
		updateSlot(wedgesNeeded, stackIndex);
	}

	public final boolean isEmpty() {
		return isDepleted();
	}

	/**
	 * Type 1 writes the full board state, while every other type writes the partial profile form.
	 */
	public final void save(SaveBlock stream) {
		if (type != 1) {
			writePartial(stream);
		} else {
			writeState(stream);
		}
	}

	public final byte getWedgeCount(Match match) {
		return countWedges(match);
	}

	public final void react(int bit) {
		setFlag(bit);
	}

	/**
	 * Must match save: type 1 reads the full state, every other type the partial form.
	 */
	public final void restore(SaveBlock stream) {
		if (type != 1) {
			loadState(stream);
		} else {
			readState(stream);
		}
	}

	public final int pickTopic() {
		return pickOpenTopic();
	}

	public final int getSteps() {
		return bits;
	}

	public final void setSteps(int steps) {
		bits = steps;
	}

	public final boolean testFlag(int bit) {
		return hasFlag(bit);
	}

	public final boolean isRetired() {
		return retired;
	}

	public final void setKind(int playerKind) {
		kind = playerKind;
	}

	public final boolean isHuman() {
		return isHumanKind();
	}

	public final void setSlotAll(int slot, int value, int limit) {
		setSlot(slot, value, limit);
	}

	public final void markRetired() {
		setRetired();
	}

	public final ScriptNode getGroup() {
		return group;
	}

	public final boolean isComputer() {
		return isNotHuman();
	}
}
