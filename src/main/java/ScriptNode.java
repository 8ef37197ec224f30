public final class ScriptNode {
    public short[] values;
    public int level;
    public int phase;
    public int savedIndex;
    public SkillStats timer;
    public ScriptNode[] children;
    public byte mode;
    public int value;
    public ScriptNode next;
    public int index;
    public StreamHandle stream;
    public ScriptNode[] slots;

    public final SkillStats getTimer() {
        return this.timer;
    }

    public final SkillStats peekTimer() {
        return this.timer;
    }

    private static int tableValue(final int offset) {
        return GameController.levelCounts[offset];
    }

    private int readEntries(final byte[] data, int pos, final CharString output) {
        return this.readEntriesInto(data, pos, output);
    }

    private int readEntriesInto(final byte[] data, final int pos, final CharString output) {
        output.insertChar(0, (short) 0);
        int count = 0;
        int index = pos;
        while (data[index] != 0 || (this.entrySize() == 2 && data[index + 1] != 0)) {
            short value = 0;
            if (this.entrySize() == 1) {
                value = (short) (0xFF & data[index]);
            }
            else if (this.entrySize() == 2) {
                value = (short) ((data[index] & 0xFF) + ((data[index + 1] & 0xFF) << 8));
            }
            output.insertChar(count, value);
            ++count;
            index += this.entrySize();
        }
        int newPos;
        newPos = index + this.entrySize();
        return newPos;
    }

    private boolean canTransition() {
        return this.checkTransition();
    }

    private int activeCount() {
        return this.activeCountValue();
    }

    public final void tick() {
        if (this.mode != 3) {
            this.tickChildren();
        }
        else {
            this.commitPending();
        }
    }

    public final void update() {
        this.updateChildren();
    }

    public final void reset() {
        switch (this.mode) {
            default: {
                this.clearValues();
                break;
            }
            case 0: {
                this.resetTimer();
                break;
            }
        }
    }

    public final void read(final SaveBlock s) {
        switch (this.mode) {
            case 0: {
                this.readTimerState(s);
                break;
            }
            case 1: {
                this.readValues(s);
                break;
            }
            case 2: {
                this.readChildren(s);
                break;
            }
            default: {
                this.readLevel(s);
                break;
            }
        }
    }

    public final void write(final SaveBlock s) {
        switch (this.mode) {
            case 0: {
                this.writeTimerState(s);
                break;
            }
            case 1: {
                this.writeValues(s);
                break;
            }
            case 2: {
                this.writeChildren(s);
                break;
            }
            default: {
                this.writeLevel(s);
                break;
            }
        }
    }

    private void readTimerState(final SaveBlock s) {
        if (s.flag) {
            this.phase = s.readInt();
            this.timer.read(s);
            this.next.read(s);
        }
    }

    private int sumFieldValues(final int n) {
        int v = 0;
        // each case falls through to add the sizes of all lower levels
        switch (n) {
            case 0: {
                break;
            }
            case 5: {
                v = this.lookupValue(4);
            }
            case 4: {
                v += this.lookupValue(3);
            }
            case 3: {
                v += this.lookupValue(2);
            }
            case 2: {
                v += this.lookupValue(1);
            }
            case 1: {
                v += this.lookupValue(0);
                break;
            }
            default: {
                return -1;
            }
        }
        return v;
    }

    private void readChildren(final SaveBlock s) {
        final ScriptNode[] cs = this.children;
        if (s.flag) {
            int i = 0;
            while (i >= 0) {
                cs[i].read(s);
                --i;
            }
            this.phase = s.readInt();
        }
    }

    private void readValues(final SaveBlock s) {
        if (s.flag) {
            int i = 0;
            while (i < 6) {
                this.slots[i].read(s);
                ++i;
            }
            s.readShorts(this.values, 6);
        }
    }

    private void readLevel(final SaveBlock s) {
        if (s.flag) {
            this.value = s.readInt();
            this.phase = s.readInt();
            this.index = s.readInt();
            this.level = s.readByteValue();
        }
    }

    private void writeTimerState(final SaveBlock s) {
        s.writeInt(this.phase);
        this.timer.write(s);
        this.next.write(s);
        s.setFlag(true);
    }

    private void writeChildren(final SaveBlock s) {
        final ScriptNode[] cs = this.children;
        int i = 0;
        while (i >= 0) {
            cs[i].write(s);
            --i;
        }
        s.writeInt(this.phase);
        s.setFlag(true);
    }

    private void writeValues(final SaveBlock s) {
        int i = 0;
        while (i < 6) {
            this.slots[i].write(s);
            ++i;
        }
        s.writeShorts(this.values, 6);
        s.setFlag(true);
    }

    private void writeLevel(final SaveBlock s) {
        s.writeInt(this.value);
        s.writeInt(this.phase);
        if (this.savedIndex != -1) {
            s.writeInt(this.savedIndex);
        }
        else {
            s.writeInt(this.index);
        }
        s.writeSmallInt(this.level);
        s.setFlag(true);
    }

    private boolean streamReady() {
        return this.isStreamOpen();
    }

    private void applyTable(final SlotTable table) {
        this.buildTable(table);
    }

    private void storeTable(final SlotTable table) {
        this.fillTable(table);
    }

    private void selectIndex(final int index) {
        this.updateIndex(index);
    }

    private void releaseStream(final boolean force) {
        this.resetStream(force);
    }

    private void closeAll(final boolean force) {
        this.closeStream(force);
    }

    private void closeStream(final boolean force) {
        this.releaseStream(force);
        this.clearTiming();
    }

    private void clearTiming() {
        this.resetTiming();
    }

    private void advance() {
        this.advanceIndex();
    }

    public final boolean hasQuestion(final int slot) {
        return this.slotReady(slot);
    }

    private int computeField(final int group, final int section) {
        return this.computeFieldValue(group, section);
    }

    private int readField(final int group, final int section) {
        return this.computeField(group, section);
    }

    private void loadFromLevel(final int index) {
        this.loadStream(index);
    }

    public ScriptNode(final int mode) {
        this.mode = (byte)mode;
        switch (mode) {
            case 0: {
                this.initNode();
                break;
            }
            case 1: {
                this.initValues();
                break;
            }
            case 2: {
                this.initChildren();
                break;
            }
            default: {
                this.initLeaf();
                break;
            }
        }
    }

    public final ScriptNode currentChild() {
        return this.childAtPhase();
    }

    public final ScriptNode getNext() {
        return this.next;
    }

    public final boolean isChildDone(final int slot) {
        return this.childDone(slot);
    }

    public final void drawQuestion(final SlotTable table, final int slot) {
        this.applyChildSlot(table, slot);
    }

    public final void storeSlot(final SlotTable table, final int slot) {
        this.storeChildSlot(table, slot);
    }

    public final void setChild(final int slot, final int state) {
        this.updateChild(slot, state);
    }

    private static int defaultEntrySize() {
        return 2;
    }

    private int entrySize() {
        return ScriptNode.defaultEntrySize();
    }

    public final void countHit(final int id) {
        this.incrementValue(id);
    }

    private void incrementValue(final int id) {
        ++this.values[id];
    }

    private int readFieldAt(final int group, final int section) {
        final int headerOffset = 54 + this.sumFields(group);
        int typeBits = 0;
        switch (group) {
            default: {
                return -1;
            }
            case 0: {
                typeBits = 54;
                break;
            }
            case 1: {
                typeBits = 58;
                break;
            }
            case 2: {
                typeBits = 62;
                break;
            }
            case 3: {
                typeBits = 66;
                break;
            }
            case 4: {
                typeBits = 70;
                break;
            }
            case 5: {
                typeBits = 74;
                break;
            }
        }
        final int packed = typeBits | headerOffset << 13 | 0x8000000 | 0x0;
        return GameController.resolveResourceId(packed, section);
    }

    private int computeFieldValue(final int group, final int section) {
        return this.readFieldAt(group, section);
    }

    private int readPackedBytes(final int offset, final int bytes) {
        final byte[] data = GameController.toByteArray(GameController.getResource(this.stream.stream.get(0)));
        int result = 0;
        int i = 0;
        while (i < bytes) {
            result |= (data[offset + i] & 0xFF) << 8 * i;
            ++i;
        }
        return result;
    }

    private int readPacked(final int offset, final int bytes) {
        return this.readPackedBytes(offset, bytes);
    }

    private void initNode() {
        this.phase = -1;
        this.timer = new SkillStats(1);
        this.next = new ScriptNode(1);
    }

    private void initChildren() {
        this.children = GameController.createChildNodes(1);
        this.phase = 0;
    }

    private void initValues() {
        this.values = new short[6];
        this.slots = null;
        this.slots = GameController.createNodes(6);
        int i = 0;
        while (i < 6) {
            this.values[i] = 0;
            this.slots[i].applyLevel(i);
            ++i;
        }
    }

    private void initLeaf() {
        this.phase = -1;
        this.savedIndex = -1;
        this.level = 6;
    }

    private boolean isStreamOpen() {
        return this.stream != null && this.stream.isActive();
    }

    private boolean childDone(final int slot) {
        return this.slots[slot].canTransition();
    }

    private ScriptNode childAtPhase() {
        return this.children[this.phase];
    }

    private void applyChildSlot(final SlotTable table, final int slot) {
        this.slots[slot].applyTable(table);
    }

    private void storeChildSlot(final SlotTable table, final int slot) {
        this.slots[slot].storeTable(table);
    }

    private void updateChild(final int slot, final int state) {
        this.slots[slot].selectIndex(state);
    }

    private int sumFields(final int group) {
        return this.sumFieldValues(group);
    }

    private void applyLevel(final int level) {
        this.setLevelReset(level);
    }

    private void loadStream(final int index) {
        final int id = this.readField(this.level, index);
        if (!GameApp.getStoreResources().isQueued(id)) {
            this.stream = GameController.getStreamHandle(id);
        }
    }

    private void updateIndex(final int index) {
        // remember the previous index; commitPending switches back to it
        final int current = this.index;
        this.savedIndex = current;
        if (current != index) {
            this.index = index;
            this.releaseStream(true);
        }
        if (this.stream == null) {
            this.loadFromLevel(index);
        }
    }

    private void resetStream(final boolean force) {
        boolean close = force;
        if (this.stream != null && this.stream.isActive()) {
            final ResourceLoader loader = GameApp.getStoreResources();
            if (!force) {
                final int id = this.readField(this.level, this.index);
                if (this.level != 6 && loader.isFrameReady(id)) {
                    close = true;
                }
                else {
                    close = false;
                }
            }
            if (close) {
                GameController.releaseStream(this.stream);
            }
        }
        this.stream = null;
    }

    private int activeCountValue() {
        if (this.stream != null && this.stream.isActive()) {
            final int countOffset = 3;
            final int countSize = 4;
            return 1 * 7 + this.readPacked(countOffset, countSize);
        }
        return 0;
    }

    private boolean slotReady(final int slot) {
        return this.slots[slot].streamReady();
    }

    private boolean checkTransition() {
        boolean transitioned = false;
        this.tick();
        if (this.stream == null) {
            this.loadFromLevel(this.index);
        }
        else if (this.stream.isActive()) {
            boolean active = this.stream.isActive() && this.value < this.activeCount() && this.phase != -1;
            if (!active) {
                this.phase = (this.value = 1 * 7);
                active = true;
            }
            transitioned = active;
        }
        return transitioned;
    }

    private void updateChildren() {
        final ScriptNode[] cs = this.children;
        int i = 0;
        while (i < 1) {
            cs[i].reset();
            ++i;
        }
    }

    private void tickChildren() {
        int i = 0;
        while (i < 6) {
            this.slots[i].tick();
            ++i;
        }
    }

    private void commitPending() {
        final int savedIndex = this.savedIndex;
        if (savedIndex != -1) {
            if (savedIndex != this.index) {
                this.releaseStream(true);
                this.index = savedIndex;
            }
            this.savedIndex = -1;
        }
    }

    private void resetTimer() {
        this.timer.reset();
    }

    private void clearValues() {
        int i = 0;
        while (i < 6) {
            this.values[i] = 0;
            this.slots[i].closeAll(true);
            ++i;
        }
    }

    private int lookupValue(final int offset) {
        return ScriptNode.tableValue(offset);
    }

    private int computeOffsetValue() {
        return this.lookupValue(this.level);
    }

    private void setLevelReset(final int level) {
        this.level = level;
        this.closeLevel();
        this.index = 0;
    }

    private int currentOffset() {
        return this.computeOffsetValue();
    }

    private void closeLevels() {
        this.closeAll(false);
    }

    private void closeLevel() {
        this.closeLevels();
    }

    private void advanceIndex() {
        this.value = this.phase;
        if (this.value >= this.activeCount()) {
            this.closeLevel();
            this.index = (this.index + 1) % this.currentOffset();
            this.loadFromLevel(this.index);
        }
    }

    private void buildTable(final SlotTable table) {
        final byte[] data = GameController.toByteArray(GameController.getResource(this.stream.stream.get(0)));
        this.phase = this.value;
        table.setPivot(this.index, this.value);
        final CharString cs = new CharString(0);
        int i = 0;
        while (i < 4) {
            this.phase = this.readEntries(data, this.phase, cs);
            table.setSlot(i, cs);
            ++i;
        }
        table.depth = this.level;
        table.resetCursor();
        table.resetPermutation();
        table.pivotX = 0;
        table.flagged = false;
        table.locked = false;
        this.advance();
    }

    private void fillTable(final SlotTable table) {
        final byte[] data = GameController.toByteArray(GameController.readResource(this.stream.stream, 0));
        final CharString cs = new CharString(0);
        int pos = table.pivotY;
        int i = 0;
        while (i < 4) {
            pos = this.readEntries(data, pos, cs);
            table.setSlot(i, cs);
            ++i;
        }
        table.locked = false;
        table.rebuildSlots();
    }

    private void resetTiming() {
        this.phase = -1;
        this.value = 0;
    }
}
