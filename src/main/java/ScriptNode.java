/**
 * Tree of question-deck nodes whose role is fixed by mode at construction and which saves and
 * loads itself through a SaveBlock. Mode 0 holds stats and a mode 1 deck; mode 1 holds six slot
 * nodes bound to categories 0 to 5 plus per-topic answered counts; mode 2 holds one child picked
 * by phase; any other mode is a leaf that streams a question pack for one category and walks it by
 * byte offset. The deck's public slot methods forward to the slot node for that category.
 */
public final class ScriptNode {
    /**
     * Mode 1 only: six per-topic answered counts; as shorts they wrap past 32767.
     */
    public short[] answeredCounts;
    public int category;
    /**
     * Leaf: byte offset just past the last question read, or -1 once the pack has been closed.
     * Mode 2: index of the current child.
     */
    public int phase;
    /**
     * Leaf: pack index to return to on the next tick after selectPack, or -1 when nothing is
     * pending.
     */
    public int savedIndex;
    public SkillStats stats;
    public ScriptNode[] children;
    public byte mode;
    /**
     * Leaf: byte offset of the next question in the pack; questions start at offset 7.
     */
    public int questionOffset;
    public ScriptNode deck;
    /**
     * Leaf: pack number within the category, wrapping modulo the category's pack count.
     */
    public int index;
    public StreamHandle stream;
    public ScriptNode[] slots;

    public final SkillStats getStats() {
        return this.stats;
    }

    public final SkillStats peekStats() {
        return this.stats;
    }

    private static int packCountAt(final int category) {
        return GameController.levelCounts[category];
    }

    private int readEntries(final byte[] data, int pos, final CharString output) {
        return this.readEntriesInto(data, pos, output);
    }

    /**
     * Reads two-byte little-endian values until a pair of zero bytes, appending each to output,
     * and returns the position just after that pair: bytes 5, 0, 7, 1, 0, 0 from pos give values 5
     * and 263 and return pos + 6.
     */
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

    private boolean isQuestionReady() {
        return this.checkQuestionReady();
    }

    private int packEnd() {
        return this.readPackEnd();
    }

    public final void tick() {
        // A leaf applies any pending pack switch; other modes tick their six slots, which needs
        // the slots array only mode 1 creates.
        if (this.mode != 3) {
            this.tickChildren();
        }
        else {
            this.commitPending();
        }
    }

    public final void resetChildren() {
        this.resetEachChild();
    }

    public final void reset() {
        // Mode 0 resets its stats; every other mode zeroes the answered counts and force-closes
        // all six slots, which needs the mode 1 arrays.
        switch (this.mode) {
            default: {
                this.clearValues();
                break;
            }
            case 0: {
                this.resetStats();
                break;
            }
        }
    }

    /**
     * read and write dispatch on the same mode; each read step runs only while block.flag is set,
     * and every write sets it after its data.
     */
    public final void read(final SaveBlock block) {
        switch (this.mode) {
            case 0: {
                this.readStatsAndDeck(block);
                break;
            }
            case 1: {
                this.readDeck(block);
                break;
            }
            case 2: {
                this.readChildren(block);
                break;
            }
            default: {
                this.readLeaf(block);
                break;
            }
        }
    }

    public final void write(final SaveBlock block) {
        switch (this.mode) {
            case 0: {
                this.writeStatsAndDeck(block);
                break;
            }
            case 1: {
                this.writeDeck(block);
                break;
            }
            case 2: {
                this.writeChildren(block);
                break;
            }
            default: {
                this.writeLeaf(block);
                break;
            }
        }
    }

    private void readStatsAndDeck(final SaveBlock block) {
        if (block.flag) {
            this.phase = block.readInt();
            this.stats.read(block);
            this.deck.read(block);
        }
    }

    /**
     * Returns the number of packs in the categories below this one, which offsets the category's
     * first pack file: category 3 gives packCount(2) + packCount(1) + packCount(0). Category 0
     * gives 0 and anything outside 0..5 gives -1.
     */
    private int countPacksBefore(final int category) {
        int total = 0;
        // each case falls through to add the pack counts of all lower categories
        switch (category) {
            case 0: {
                break;
            }
            case 5: {
                total = this.packCount(4);
            }
            case 4: {
                total += this.packCount(3);
            }
            case 3: {
                total += this.packCount(2);
            }
            case 2: {
                total += this.packCount(1);
            }
            case 1: {
                total += this.packCount(0);
                break;
            }
            default: {
                return -1;
            }
        }
        return total;
    }

    private void readChildren(final SaveBlock block) {
        final ScriptNode[] children = this.children;
        if (block.flag) {
            int i = 0;
            // The loop visits only index 0 before i turns negative, matching the single child
            // initChildren asks for.
            while (i >= 0) {
                children[i].read(block);
                --i;
            }
            this.phase = block.readInt();
        }
    }

    private void readDeck(final SaveBlock block) {
        if (block.flag) {
            int i = 0;
            while (i < 6) {
                this.slots[i].read(block);
                ++i;
            }
            // The counts follow the six slots, in the order writeDeck stores them.
            block.readShorts(this.answeredCounts, 6);
        }
    }

    private void readLeaf(final SaveBlock block) {
        if (block.flag) {
            this.questionOffset = block.readInt();
            this.phase = block.readInt();
            this.index = block.readInt();
            // category is read as a byte value; writeLeaf stores it with writeSmallInt.
            this.category = block.readByteValue();
        }
    }

    private void writeStatsAndDeck(final SaveBlock block) {
        block.writeInt(this.phase);
        this.stats.write(block);
        this.deck.write(block);
        block.setFlag(true);
    }

    private void writeChildren(final SaveBlock block) {
        final ScriptNode[] children = this.children;
        int i = 0;
        // Same single pass over index 0 as readChildren, so the child is written before phase just
        // as it is read.
        while (i >= 0) {
            children[i].write(block);
            --i;
        }
        block.writeInt(this.phase);
        block.setFlag(true);
    }

    private void writeDeck(final SaveBlock block) {
        int i = 0;
        while (i < 6) {
            this.slots[i].write(block);
            ++i;
        }
        block.writeShorts(this.answeredCounts, 6);
        block.setFlag(true);
    }

    private void writeLeaf(final SaveBlock block) {
        block.writeInt(this.questionOffset);
        block.writeInt(this.phase);
        // A pending savedIndex is stored in place of index, so after loading the leaf sits on the
        // pack that commitPending would have switched back to.
        if (this.savedIndex != -1) {
            block.writeInt(this.savedIndex);
        }
        else {
            block.writeInt(this.index);
        }
        block.writeSmallInt(this.category);
        block.setFlag(true);
    }

    private boolean streamReady() {
        return this.isStreamOpen();
    }

    private void applyTable(final SlotTable table) {
        this.buildTable(table);
    }

    private void rereadTable(final SlotTable table) {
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

    /**
     * Releases the stream, then marks the position empty with phase -1 and questionOffset 0.
     */
    private void closeStream(final boolean force) {
        this.releaseStream(force);
        this.clearPosition();
    }

    private void clearPosition() {
        this.resetPosition();
    }

    private void advance() {
        this.advanceIndex();
    }

    /**
     * Only checks that the slot's stream is loaded; unlike isQuestionReady it never starts a load
     * or moves the offset.
     */
    public final boolean hasQuestion(final int slot) {
        return this.slotReady(slot);
    }

    private int packIdInner(final int category, final int pack) {
        return this.computePackId(category, pack);
    }

    private int packId(final int category, final int pack) {
        return this.packIdInner(category, pack);
    }

    private void loadPack(final int index) {
        this.loadStream(index);
    }

    /**
     * The mode decides which fields get filled: mode 0 stats and deck, mode 1 counts and slots,
     * mode 2 children, any other mode the leaf position fields.
     */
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

    public final ScriptNode getDeck() {
        return this.deck;
    }

    public final boolean isQuestionReady(final int slot) {
        return this.questionReady(slot);
    }

    /**
     * The slot's stream must be loaded, as isQuestionReady reports, because buildTable reads from
     * it directly.
     */
    public final void drawQuestion(final SlotTable table, final int slot) {
        this.applyChildSlot(table, slot);
    }

    public final void rereadQuestion(final SlotTable table, final int slot) {
        this.rereadInSlot(table, slot);
    }

    /**
     * For a leaf slot the switch holds only until its next tick, when commitPending returns it to
     * its previous pack.
     */
    public final void selectPack(final int slot, final int pack) {
        this.selectPackInSlot(slot, pack);
    }

    private static int defaultEntrySize() {
        return 2;
    }

    private int entrySize() {
        return ScriptNode.defaultEntrySize();
    }

    public final void countAnswered(final int topic) {
        this.incrementValue(topic);
    }

    private void incrementValue(final int topic) {
        // topic must be 0..5; any other value throws ArrayIndexOutOfBoundsException.
        ++this.answeredCounts[topic];
    }

    /**
     * Packs a resource key and resolves pack within it: the low bits hold a per-category base
     * stepping by 4 from 54, bits from 13 up hold 54 plus the packs of lower categories, and bit
     * 27 is set. With levelCounts 3 and 2 for categories 0 and 1, category 2 gives 62 | 59 << 13 |
     * 0x8000000 = 134701118. Categories outside 0..5, such as a leaf's initial 6, return -1.
     */
    private int resolvePackId(final int category, final int pack) {
        final int firstFile = 54 + this.packsBefore(category);
        int slotBase = 0;
        switch (category) {
            default: {
                return -1;
            }
            case 0: {
                slotBase = 54;
                break;
            }
            case 1: {
                slotBase = 58;
                break;
            }
            case 2: {
                slotBase = 62;
                break;
            }
            case 3: {
                slotBase = 66;
                break;
            }
            case 4: {
                slotBase = 70;
                break;
            }
            case 5: {
                slotBase = 74;
                break;
            }
        }
        final int packed = slotBase | firstFile << 13 | 0x8000000 | 0x0;
        return GameController.resolveResourceId(packed, pack);
    }

    private int computePackId(final int category, final int pack) {
        return this.resolvePackId(category, pack);
    }

    /**
     * Assembles the given number of bytes at offset into an int, least significant first: bytes
     * 100, 1, 0, 0 give 356. Reads from the stream's first resource, so stream must be set.
     */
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
        this.stats = new SkillStats(1);
        // The deck is itself a mode 1 node, so it carries the six category slots.
        this.deck = new ScriptNode(1);
    }

    private void initChildren() {
        this.children = GameController.createChildNodes(1);
        this.phase = 0;
    }

    private void initValues() {
        this.answeredCounts = new short[6];
        this.slots = null;
        // Each slot is bound to category i, which also closes its pack and sets its index to 0.
        this.slots = GameController.createNodes(6);
        int i = 0;
        while (i < 6) {
            this.answeredCounts[i] = 0;
            this.slots[i].assignCategory(i);
            ++i;
        }
    }

    private void initLeaf() {
        this.phase = -1;
        this.savedIndex = -1;
        // 6 lies outside categories 0..5, so packId gives -1 and resetStream skips the cache check
        // until assignCategory sets a real category.
        this.category = 6;
    }

    private boolean isStreamOpen() {
        return this.stream != null && this.stream.isLoaded();
    }

    private boolean questionReady(final int slot) {
        return this.slots[slot].isQuestionReady();
    }

    private ScriptNode childAtPhase() {
        return this.children[this.phase];
    }

    private void applyChildSlot(final SlotTable table, final int slot) {
        this.slots[slot].applyTable(table);
    }

    private void rereadInSlot(final SlotTable table, final int slot) {
        this.slots[slot].rereadTable(table);
    }

    private void selectPackInSlot(final int slot, final int pack) {
        this.slots[slot].selectIndex(pack);
    }

    private int packsBefore(final int category) {
        return this.countPacksBefore(category);
    }

    private void assignCategory(final int newCategory) {
        this.resetToCategory(newCategory);
    }

    private void loadStream(final int index) {
        // A handle is taken only when the resource is not already queued; otherwise stream stays
        // null and the next readiness check calls this again.
        final int id = this.packId(this.category, index);
        if (!GameApp.getResources().isQueued(id)) {
            this.stream = GameController.getStreamHandle(id);
        }
    }

    private void updateIndex(final int index) {
        // remember the previous index; commitPending switches back to it
        final int current = this.index;
        this.savedIndex = current;
        // Switching to a different pack force-releases the current stream, while reselecting the
        // same pack keeps it; in both cases a missing stream starts loading the selected pack.
        if (current != index) {
            this.index = index;
            this.releaseStream(true);
        }
        if (this.stream == null) {
            this.loadPack(index);
        }
    }

    private void resetStream(final boolean force) {
        // Forced, any loaded stream is released; unforced, a loaded stream is released only if the
        // leaf has a real category and the loader reports its pack id cached. A stream that is not
        // loaded is dropped without a release, and the reference is cleared in every case.
        boolean close = force;
        if (this.stream != null && this.stream.isLoaded()) {
            final ResourceLoader loader = GameApp.getResources();
            if (!force) {
                final int id = this.packId(this.category, this.index);
                if (this.category != 6 && loader.isCached(id)) {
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

    private int readPackEnd() {
        if (this.stream != null && this.stream.isLoaded()) {
            final int countOffset = 3;
            final int countSize = 4;
            // The four bytes at offset 3 give the size of the question data that starts at offset
            // 7, so the sum is the offset just past the last question: 356 gives 363. With no
            // loaded stream the end is 0.
            return 1 * 7 + this.readPacked(countOffset, countSize);
        }
        return 0;
    }

    private boolean slotReady(final int slot) {
        return this.slots[slot].streamReady();
    }

    private boolean checkQuestionReady() {
        boolean ready = false;
        // tick first applies any pending pack switch, so readiness is judged on the pack that will
        // be used.
        this.tick();
        if (this.stream == null) {
            this.loadPack(this.index);
        }
        else if (this.stream.isLoaded()) {
            // An offset at or past the pack end, or a phase of -1 after the pack was closed,
            // restarts both at offset 7, so a loaded stream always reports ready.
            boolean valid = this.stream.isLoaded() && this.questionOffset < this.packEnd() && this.phase != -1;
            if (!valid) {
                this.phase = (this.questionOffset = 1 * 7);
                valid = true;
            }
            ready = valid;
        }
        return ready;
    }

    private void resetEachChild() {
        final ScriptNode[] children = this.children;
        int i = 0;
        while (i < 1) {
            children[i].reset();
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
        // Restores the pack that was current before the last selectPack, force-releasing the
        // stream when it differs, and clears the pending mark.
        if (savedIndex != -1) {
            if (savedIndex != this.index) {
                this.releaseStream(true);
                this.index = savedIndex;
            }
            this.savedIndex = -1;
        }
    }

    private void resetStats() {
        this.stats.reset();
    }

    private void clearValues() {
        int i = 0;
        while (i < 6) {
            this.answeredCounts[i] = 0;
            // Slots are closed with force, so any loaded stream is released whatever the cache
            // holds.
            this.slots[i].closeAll(true);
            ++i;
        }
    }

    private int packCount(final int category) {
        return ScriptNode.packCountAt(category);
    }

    private int countPacksHere() {
        return this.packCount(this.category);
    }

    private void resetToCategory(final int newCategory) {
        // The category is set before closing, so the unforced cache check in resetStream uses the
        // new category's pack id.
        this.category = newCategory;
        this.closePack();
        this.index = 0;
    }

    private int packsInCategory() {
        return this.countPacksHere();
    }

    private void closePackInner() {
        this.closeAll(false);
    }

    private void closePack() {
        this.closePackInner();
    }

    private void advanceIndex() {
        // The position after the drawn question becomes the next question's offset. Past the pack
        // end the pack is closed and the next one loads, wrapping: with 3 packs, index 2 goes to
        // 0. packsInCategory must be positive or the modulo throws ArithmeticException.
        this.questionOffset = this.phase;
        if (this.questionOffset >= this.packEnd()) {
            this.closePack();
            this.index = (this.index + 1) % this.packsInCategory();
            this.loadPack(this.index);
        }
    }

    private void buildTable(final SlotTable table) {
        // Reads four zero-terminated strings starting at questionOffset, with phase tracking the
        // position and left just after the fourth.
        final byte[] data = GameController.toByteArray(GameController.getResource(this.stream.stream.get(0)));
        this.phase = this.questionOffset;
        table.setSource(this.index, this.questionOffset);
        final CharString text = new CharString(0);
        int i = 0;
        while (i < 4) {
            this.phase = this.readEntries(data, this.phase, text);
            table.setText(i, text);
            ++i;
        }
        table.topic = this.category;
        // The selection is reset and shuffled only after all four texts are set.
        table.resetSelection();
        table.shuffle();
        table.pivotX = 0;
        table.flagged = false;
        table.locked = false;
        // advance comes last because it reads phase, the end of the fourth string.
        this.advance();
    }

    /**
     * Rereads the four strings from table.packOffset without moving this leaf's position, then
     * calls findCorrect instead of resetting and shuffling again.
     */
    private void fillTable(final SlotTable table) {
        final byte[] data = GameController.toByteArray(GameController.readResource(this.stream.stream, 0));
        final CharString text = new CharString(0);
        int pos = table.packOffset;
        int i = 0;
        while (i < 4) {
            pos = this.readEntries(data, pos, text);
            table.setText(i, text);
            ++i;
        }
        table.locked = false;
        table.findCorrect();
    }

    private void resetPosition() {
        this.phase = -1;
        this.questionOffset = 0;
    }
}
