/**
 * Describes a game board's squares and answers per-square questions such as topic, code, links,
 * position and next square. Mode 3 uses a computed board of 73 squares whose answers come from
 * GameController and a packed topic table; in other modes most answers are read from the byte
 * array data, which holds a little-endian header and one entry per square reached through an
 * offset table. Each public getter passes through one or more private wrappers to a method that
 * chooses by mode. The object also saves and loads a per-mode setting through a SaveBlock: the
 * shared GameController.layoutMode for mode 3, the two topics for mode 1.
 */
public final class ScriptObject
{
    /**
     * Selects the board kind: 3 is the computed board; 1 also decides save format and wild-topic
     * handling; any other value takes the non-3 branch of each choice.
     */
    public byte mode;
    /**
     * Topic 6 means no topic: resolveCode, mapTopic and resolveWild each handle that value.
     */
    public int strongestTopic;
    public int weakestTopic;
    /**
     * Little-endian board image: header shorts at bytes 2 to 11, a short offset per square from
     * byte 16, and per-square entries at those offsets.
     */
    public byte[] data;

    public ScriptObject(int strongestTopic, int weakestTopic, int mode)
    {
        this.mode = (byte) mode;
        setTopics(strongestTopic, weakestTopic);
    }

    public ScriptObject(int layoutMode, int mode)
    {
        // The layout mode is stored on GameController, so it is shared with every other instance.
        this.mode = (byte) mode;
        setLayoutMode(layoutMode);
    }

    private void writeState(SaveBlock stream)
    {
        writeByMode(stream);
    }

    private void writeByMode(SaveBlock stream)
    {
        // Only modes 3 and 1 write anything; any other mode leaves the stream untouched.
        switch(mode)
        {
        case 3:
            writeLayoutMode(stream);
            break;

        case 1:
            writeTopics(stream);
            break;
        }
    }

    private void readByMode(SaveBlock stream)
    {
        // Mirrors writeByMode, so a block must be loaded with the same mode it was saved with.
        switch(mode)
        {
        case 3:
            readLayoutMode(stream);
            break;

        case 1:
            readTopics(stream);
            break;
        }
    }

    public final void save(SaveBlock stream)
    {
        writeState(stream);
    }

    public final void load(SaveBlock stream)
    {
        readState(stream);
    }

    private void readState(SaveBlock stream)
    {
        readByMode(stream);
    }

    private static void writeLayoutMode(SaveBlock stream)
    {
        stream.writeInt(GameController.layoutMode);
        // The flag is set after writing, and the read side checks it before reading, so a block
        // never written leaves layoutMode unchanged.
        stream.setFlag(true);
    }

    private void writeTopics(SaveBlock stream)
    {
        stream.writeSmallInt(strongestTopic);
        stream.writeSmallInt(weakestTopic);
        stream.setFlag(true);
    }

    private static void readLayoutMode(SaveBlock stream)
    {
        if(stream.flag)
        {
            GameController.layoutMode = stream.readInt();
        }
    }

    private void readTopics(SaveBlock stream)
    {
        if(stream.flag == true)
        {
            // Topics written with writeSmallInt are read back with readByte.
            strongestTopic = stream.readByte();
            weakestTopic = stream.readByte();
        }
    }

    public final int getLengthTotal()
    {
        // 73 squares on the computed board; otherwise the short at byte 2 of data.
        return getCountValue();
    }

    public final int getLayoutMode()
    {
        return currentLayoutMode();
    }

    public final int getStrongestTopic()
    {
        return strongestTopic;
    }

    public final int getWeakestTopic()
    {
        return weakestTopic;
    }

    public final int getMinRow()
    {
        return readMinRow();
    }

    public final int getMaxColumn()
    {
        return readMaxColumn();
    }

    public final int getMaxRow()
    {
        return readMaxRow();
    }

    public final int getMinColumn()
    {
        return readMinColumn();
    }

    public final int getModeBase()
    {
        // 0 for mode 3 and 1 for any other mode.
        return getModeBaseRef();
    }

    public final boolean hasPlayerTopicSquares()
    {
        // True when any square has kind 7 or 8; every square from the last down to 0 is checked.
        return scanPlayerTopicSquares();
    }

    public final int getCodeValue(short square)
    {
        return resolveCode(square);
    }

    public final boolean checkFlagH(short square)
    {
        return checkFlag(square);
    }

    public final boolean checkPresence(short square)
    {
        return isPresent(square);
    }

    public final short getEndSquare()
    {
        return readEndSquare();
    }

    public final boolean isRollAgain(short square)
    {
        return rollsAgain(square);
    }

    public final short readEntry(short square, int index)
    {
        return resolveEntry(square, index);
    }

    public final int getTopic(short square)
    {
        return getTopicRef(square);
    }

    public final int getQuestionTopic(short square)
    {
        return getQuestionTopicRef(square);
    }

    public final short shortcutTarget(short square, boolean forward)
    {
        return findShortcutTarget(square, forward);
    }

    public final boolean isWedgeSquare(short square)
    {
        return isWedgeSquareRef(square);
    }

    public final int getLinkCount(short square)
    {
        return getLinkCountRef(square);
    }

    public final int getSquareX(short square)
    {
        return getSquareXRef(square);
    }

    public final int getSquareY(short square)
    {
        return getSquareYRef(square);
    }

    public final int getColumn(short square)
    {
        // Column and row are read from data in every mode, with no switch on mode.
        return getPrimaryRef(square);
    }

    public final int getRow(short square)
    {
        return getSecondaryRef(square);
    }

    private int getCodeByte(short square) { return readCodeByte(square); }
    private boolean rollsAgain(short square) { return rollsAgainByMode(square); }
    private boolean isWedgeSquareRef(short square) { return isWedgeSquareByMode(square); }
    private short resolveEntry(short square, int index) { return peekEntry(square, index); }
    private int getKindValue(short square) { return getKind(square); }
    private int resolveWildByMode(int topic) { return (mode != 1) ? resolveWild(topic) : resolveMapWild(topic); }
    private boolean isWedgeSquareByMode(short square) { return (mode != 3) ? alwaysFalse() : isClassicWedgeSquare(square); }
    private int getModeBaseValue() { return (mode != 3) ? oneValue() : zeroValue(); }
    private int getModeBaseRef() { return getModeBaseValue(); }
    private boolean rollsAgainByMode(short square) { return (mode != 3) ? rollsAgainOnMap() : isTwoKind(square); }
    private boolean isNotTwo(short square) { return (mode != 3) ? isReady() : isNotTwoKind(square); }
    private boolean isPresent(short square) { return isNotTwo(square); }
    private int resolveCode(short square)
    {
        int value = getCodeByte(square);
        int kind = getKindValue(square);
        // Example: a kind 7 square while weakestTopic is 6 returns code 2 whatever its code byte
        // holds; a kind 8 square while strongestTopic is 6 returns 8.
        if (kind == 7 && !hasWeakestTopic())
        {
            value = 2;
        }
        else if (kind == 8 && !hasStrongestTopic())
        {
            value = 8;
        }
        return value;
    }
    private boolean isWeakestTopicKnown() { return (weakestTopic != 6); }
    private boolean isStrongestTopicKnown() { return (strongestTopic != 6); }
    private boolean hasWeakestTopic() { return isWeakestTopicKnown(); }
    private boolean hasStrongestTopic() { return isStrongestTopicKnown(); }
    private short getEndSquareByMode() { return (mode != 3) ? mapEndSquare() : classicEndSquare(); }
    private short readEndSquare() { return getEndSquareByMode(); }
    private int getLinkCountRef(short square) { return getLinkCountByMode(square); }
    private int getLinkCountByMode(short square) { return (mode != 3) ? readLinkCount(square) : classicLinkCount(square); }
    private int getTopicRef(short square) { return getTopicByMode(square); }
    private int getTopicByMode(short square) { return (mode != 3) ? mapTopic(square) : classicTopic(square); }
    private int getSquareXRef(short square) { return getSquareXByMode(square); }
    private int getSquareXByMode(short square) { return (mode != 3) ? mapSquareX() : classicSquareX(square); }
    private int getSquareYRef(short square) { return getSquareYByMode(square); }
    private int getSquareYByMode(short square) { return (mode != 3) ? mapSquareY() : classicSquareY(square); }
    private int getCountValue() { return getCountByMode(); }
    private int getCountByMode() { return (mode != 3) ? readSquareCount() : classicSquareCount(); }
    private static int zeroValue() { return 0; }
    private static int oneValue() { return 1; }

    /**
     * The flag test is applied to the adjusted code from getCodeValue, not the raw byte.
     */
    private boolean checkFlag(short square) { return GameController.isBit4(getCodeValue(square)); }

    /**
     * The topic is resolved twice: getTopic maps kinds 7 and 8 to the stored topics, then a
     * resulting 6 is replaced through GameController.resolveWildKind.
     */
    private int getQuestionTopicRef(short square) { return resolveWildByMode(getTopic(square)); }
    private int getKind(short square) { return getByteAt(square); }
    private static boolean isClassicWedgeSquare(short square)
    {
        // In layout mode 0 only level class 1 counts; in any other layout mode classes 0, 1 and 3
        // count.
        int kind = GameController.computeLevelClass(square);
        boolean result;
        if (GameController.layoutMode == 0)
        {
            result = kind == 1;
        }
        else
        {
            result = kind == 0 || kind == 1 || kind == 3;
        }
        return result;
    }
    private byte getByteAt(short square) { return readKindByte(square); }
    private boolean scanPlayerTopicSquares()
    {
        boolean found = false;
        for (short i = (short) (getLengthTotal() - 1); i >= 0; i--)
        {
            int kind = getKindValue(i);
            if (kind == 7 || kind == 8)
            {
                found = true;
            }
        }
        return found;
    }
    private static boolean alwaysFalse() { return false; }
    private static int currentLayoutMode() { return GameController.layoutMode; }
    private static void setLayoutMode(int value) { GameController.layoutMode = value; }
    private static int classicSquareCount() { return 73; }
    private static boolean isTwoKind(short square) { return GameController.computeLevelClass(square) == 2; }
    private static boolean isNotTwoKind(short square) { return GameController.computeLevelClass(square) != 2; }
    private static boolean rollsAgainOnMap() { return GameController.constFalse(); }
    private static boolean isReady() { return GameController.constFalse(); }

    private int mapTopic(short square)
    {
        // Kinds 7 and 8 stand for the weakest and strongest topic; any other kind is returned as
        // the topic itself.
        int kind = getKindValue(square);
        if (kind == 7)
        {
            kind = getWeakestTopic();
        }
        else if (kind == 8)
        {
            kind = getStrongestTopic();
        }
        return kind;
    }
    private int resolveMapWild(int kind)
    {
        int topic;
        if (kind == 7)
        {
            topic = getWeakestTopic();
        }
        else if (kind == 8)
        {
            topic = getStrongestTopic();
        }
        else
        {
            topic = resolveWild(kind);
        }
        return topic;
    }
    private static int resolveWild(int topic)
    {
        // Example: topic 6 yields GameController.resolveWildKind(), while topic 2 yields 2.
        return (topic == 6) ? GameController.resolveWildKind() : topic;
    }
    private static short mapEndSquare()
    {
        return 1;
    }
    private static short classicEndSquare()
    {
        return GameController.startSquare();
    }
    private void setTopics(int strongestTopic, int weakestTopic)
    {
        clearData();
        this.strongestTopic = strongestTopic;
        this.weakestTopic = weakestTopic;
    }
    private void clearData()
    {
        data = null;
        data = null;
    }

    private short findShortcutTarget(short square, boolean forward)
    {
        // Direction 2 squares have two targets, slot 0 forward and slot 1 backward; direction 0
        // has none (-1); any other direction gives slot 0 only when the requested direction equals
        // GameController.isForward().
        int direction = GameController.directionOf(getCodeValue(square));
        short target;
        if (direction == 2)
        {
            target = readSlotAt(square, forward ? 0 : 1);
        }
        else if (direction == 0)
        {
            target = -1;
        }
        else if (GameController.isForward() == forward)
        {
            target = readSlotAt(square, 0);
        }
        else
        {
            target = -1;
        }
        return target;
    }

    private short peekEntry(short square, int index)
    {
        // Mode 3 computes the neighbour; other modes read link slot index of the square's entry.
        return (mode != 3) ? readLinkedEntry(square, index) : stepCell(square, index);
    }

    // Moves from a cell to its neighbour in the given direction.
    private short stepCell(short square, int index)
    {
        short cell;
        if(square == 0)
        {
            // From square 0 each index leads to a different first cell: index 0 gives 1, index 1
            // gives 6, index 2 gives 11.
            cell = (short) (index * 5 + 1);
        }
        else
        {
            int kind = GameController.computeLevelClass(square);
            int level = GameController.classifyValue(square);
            int column = GameController.columnOf(square);
            // Level class 1: indexes 0 and 1 step the column one way or the other, and any other
            // index drops one level.
            if(kind == 1)
            {
                if(index == 0)
                {
                    column = GameController.stepColumn(column, 1);
                }
                else if(index == 1)
                {
                    column = GameController.stepColumn(column, -1);
                }
                else
                {
                    level--;
                }
            }
            else if(kind != 2 && (kind != 0 || level != 6))
            {
                if(index == 0)
                {
                    level++;
                }
                else if(level == 1)
                {
                    level = 0;
                    column = 0;
                }
                else
                {
                    level--;
                }
            }
            else if(index == 0)
            {
                column = GameController.stepColumn(column, 1);
            }
            else
            {
                column = GameController.stepColumn(column, -1);
            }
            cell = GameController.makeCell(column, level);
        }
        return cell;
    }
    private short readLinkedEntry(short square, int index)
    {
        return getShortValue(getSlotOffset(square, index));
    }
    private static int classicSquareY(short square)
    {
        return GameController.squareY(GameController.columnOf(square), GameController.classifyValue(square));
    }
    private static int classicSquareX(short square)
    {
        return GameController.squareX(GameController.columnOf(square), GameController.classifyValue(square));
    }
    private static int classicLinkCount(short square)
    {
        return GameController.linkCount(GameController.computeLevelClass(square));
    }
    private static int mapSquareY()
    {
        // Every square gets this same value on non-computed boards; the square is not read.
        return GameController.computeShiftLeft(0, 16);
    }
    private static int mapSquareX()
    {
        return GameController.computeShiftLeft(0, 16);
    }
    private byte getByteValue(int offset)
    {
        return readByte(offset);
    }
    private short getShortValue(int offset)
    {
        return readShort(offset);
    }
    private byte readByte(int offset)
    {
        return data[offset];
    }
    // Little-endian 16-bit value.
    private short readShort(int offset)
    {
        // Example: bytes 0x34 at offset and 0x12 at offset + 1 give 0x1234.
        return (short) ((data[offset + 0] & 0xFF) << 0 | (data[offset + 1] & 0xFF) << 8);
    }

    // Entry offsets are stored as a table of shorts starting at byte 16.
    private int readEntryOffset(short square)
    {
        // Example: square 3 reads its entry offset from bytes 22 and 23.
        return getShortValue(16 + square * 2);
    }
    private int getEntryOffset(short square)
    {
        return readEntryOffset(square);
    }
    private short getPrimary(short square)
    {
        // Entry layout from its offset: +0 column short, +2 row short, +4 code byte, +5 kind byte,
        // +6 link count, +7 link shorts.
        return getShortValue(getEntryOffset(square) + 0);
    }
    private short getPrimaryLink(short square)
    {
        return getPrimary(square);
    }
    private int getPrimaryRef(short square)
    {
        return getPrimaryLink(square);
    }
    private short getSecondary(short square)
    {
        return getShortValue(getEntryOffset(square) + 2);
    }
    private short getSecondaryLink(short square)
    {
        return getSecondary(square);
    }
    private int getSecondaryRef(short square)
    {
        return getSecondaryLink(square);
    }
    private int readCodeByte(short square)
    {
        return getByteValue(getEntryOffset(square) + 4);
    }
    private byte readKindByte(short square)
    {
        return getByteValue(getEntryOffset(square) + 5);
    }
    private int readLinkCount(short square)
    {
        return getByteValue(getEntryOffset(square) + 6);
    }
    private int computeSlotOffset(short square, int index)
    {
        // Example: an entry at 100 has slot 0 at 107 and slot 2 at 111.
        return getEntryOffset(square) + 7 + index * 2;
    }
    private int getSlotOffset(short square, int index)
    {
        return computeSlotOffset(square, index);
    }
    private int getLinkOffset(short square)
    {
        return getSlotOffset(square, getLinkCount(square));
    }
    private int getLinkStart(short square)
    {
        return getLinkOffset(square);
    }
    private short readSlot(short square, int index)
    {
        // Shortcut slots follow the link slots. Example: an entry at 100 with 2 links starts them
        // at 111, or at 112 when the square's direction is -1.
        int offset = getLinkStart(square);
        if (GameController.directionOf(getCodeValue(square)) == -1)
        {
            offset++;
        }
        return getShortValue(offset + index * 2);
    }
    private short readSlotAt(short square, int index)
    {
        return readSlot(square, index);
    }

    private static int classicTopic(short square)
    {
        // Each packed int holds ten 3-bit topics. Example: square 23 uses element 2 shifted right
        // by 9.
        return GameController.packedFlags[square / 10] >> square % 10 * 3 & 7;
    }

    private int readSquareCount()
    {
        // Header shorts: square count at 2, min column at 4, min row at 6, max column at 8, max
        // row at 10.
        return getShortValue(2);
    }
    private int readMinColumn()
    {
        return getShortValue(4);
    }
    private int readMinRow()
    {
        return getShortValue(6);
    }
    private int readMaxColumn()
    {
        return getShortValue(8);
    }
    private int readMaxRow()
    {
        return getShortValue(10);
    }

    // the square's code: 0 start, 1 finish, 2 plain; 3 shortcut, 4 two more steps, 6 extra turn,
    // 8 choose the topic, 9 50:50 (the code byte, as getCodeValue gives it); none on the computed board
    public final int getSquareCode(short square)
    {
        return (mode != 3) ? getCodeValue(square) : 0;
    }

    public final boolean isShortcut(short square)
    {
        return getSquareCode(square) == 3;
    }

    // the square the game ends on: the hub, or a challenge level's finish
    public final boolean isEndSquare(short square)
    {
        // On non-computed boards the end square is always square 1; on the computed board it is
        // GameController.startSquare().
        return square == getEndSquare();
    }

    // every square is one step
    public final int stepCost(short square)
    {
        return 1;
    }
}
