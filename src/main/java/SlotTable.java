// The question in play: the question text and its 3 answers, the order they are shown in, and the answer state
public final class SlotTable {
    public CharString[] texts;
    public byte[] order;
    public int count;
    public int selected;
    public int correctIndex;
    public int topic;
    public int pack;
    public int pivotX;
    public int packOffset;
    public boolean flagged;
    public boolean locked;
    public boolean shown;

    public SlotTable() {
        // Entry 0 is the question, 1-3 the answers; order holds one entry per answer.
        texts = new CharString[4];
        order = new byte[3];
        // All three answers are shown at first.
        count = 3;
        locked = true;
        resetSelection();
    }

    // where the question was read: pack index and byte offset, kept so a saved game can read it again
    public final void setSource(int index, int offset) {
        pack = index;
        packOffset = offset;
    }

    // text 0 is the question, 1-3 the answers as stored (the first one is the right answer)
    public final void setText(int i, CharString text) {
        texts[i] = new CharString(text, 0);
    }

    // the answer shown at position i
    public final CharString getAnswer(int i) {
        // order[i] is 0..2, so the texts read are 1..3, never the question.
        return texts[1 + order[i]];
    }

    public final CharString getQuestion() {
        return texts[0];
    }

    public final void resetSelection() {
        selected = 0;
    }

    // shuffles the answers; the right one stays among the first count shown
    public final void shuffle() {
        byte[] order = this.order;
        for (int i = 0; i < 3; i++) {
            order[i] = (byte) i;
        }
        // Fisher-Yates over the three positions; randomShort is taken as inclusive of both bounds,
        // as the count - 1 below also assumes.
        for (int i = 2; i > 0; i--) {
            int j = GameController.randomShort((short) 0, (short) i);
            byte b = order[i];
            order[i] = order[j];
            order[j] = b;
        }
        findCorrect();
        // With count 2 and the right answer at position 2, it is swapped to position 0 or 1, so it
        // is never hidden.
        if (correctIndex >= count) {
            int j = GameController.randomShort((short) 0, (short) (count - 1));
            byte b = order[correctIndex];
            order[correctIndex] = order[j];
            order[j] = b;
            correctIndex = j;
        }
    }

    // finds the right answer in the kept order
    public final void findCorrect() {
        // Order is a permutation of 0..2, so exactly one position holds 0.
        for (int i = 0; i < 3; i++) {
            if (order[i] == 0) {
                correctIndex = i;
            }
        }
    }

    public final void reset() {
        resetSelection();
        pivotX = 0;
    }

    public final void save(SaveBlock block) {
        // Written in the order load reads it back. count, selected and topic go as small ints and
        // are read as single bytes, so they must stay within a byte.
        block.writeSmallInt(count);
        block.writeSmallInt(selected);
        block.writeSmallInt(topic);
        block.writeInt(pack);
        block.writeInt(packOffset);
        block.writeBytes(order, 3);
        block.writeBoolean(flagged);
        block.writeBoolean(locked);
        // Marks the block as holding data; load leaves every field as it was when the flag is not
        // set.
        block.setFlag(true);
    }

    public final void load(SaveBlock block) {
        // The texts are not saved; they are read again from pack and packOffset.
        if (block.flag) {
            count = block.readByteValue();
            selected = block.readByteValue();
            topic = block.readByteValue();
            pack = block.readInt();
            packOffset = block.readInt();
            block.readBytes(order, 3);
            flagged = block.readBoolean();
            locked = block.readBoolean();
            // correctIndex is not saved, so it is worked out again from the loaded order.
            findCorrect();
        }
    }
}
