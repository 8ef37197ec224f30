public final class ScriptObject
{
    public byte mode;
    public int width;
    public int height;
    public byte[] data;

    public ScriptObject(int width, int height, int mode)
    {
        this.mode = (byte) mode;
        setSize(width, height);
    }

    public ScriptObject(int layoutMode, int mode)
    {
        this.mode = (byte) mode;
        setGlobalValue(layoutMode);
    }

    private void applyRecord(SaveBlock stream)
    {
        readBlock(stream);
    }

    private void readBlock(SaveBlock stream)
    {
        switch(mode)
        {
        case 3:
            writeHeader(stream);
            break;

        case 1:
            writeSize(stream);
            break;
        }
    }

    private void readSection(SaveBlock stream)
    {
        switch(mode)
        {
        case 3:
            writeRecordA(stream);
            break;

        case 1:
            writeRecordB(stream);
            break;
        }
    }

    public final void process(SaveBlock stream)
    {
        applyRecord(stream);
    }

    public final void handleRecord(SaveBlock stream)
    {
        readRecord(stream);
    }

    private void readRecord(SaveBlock stream)
    {
        readSection(stream);
    }

    private static void writeHeader(SaveBlock stream)
    {
        stream.writeInt(GameController.layoutMode);
        stream.setFlag(true);
    }

    private void writeSize(SaveBlock stream)
    {
        stream.writeSmallInt(width);
        stream.writeSmallInt(height);
        stream.setFlag(true);
    }

    private static void writeRecordA(SaveBlock stream)
    {
        if(stream.flag)
        {
            GameController.layoutMode = stream.readInt();
        }
    }

    private void writeRecordB(SaveBlock stream)
    {
        if(stream.flag == true)
        {
            width = stream.readByte();
            height = stream.readByte();
        }
    }

    public final int getLengthTotal()
    {
        return getCountValue();
    }

    public final int getCurrent()
    {
        return getGlobalValue();
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getMinRow()
    {
        return getSix();
    }

    public final int getMaxColumn()
    {
        return getEight();
    }

    public final int getMaxRow()
    {
        return getCapacity();
    }

    public final int getMinColumn()
    {
        return getFour();
    }

    public final int getModeBase()
    {
        return getModeBaseRef();
    }

    public final boolean containsCollision()
    {
        return hasCollision();
    }

    public final int getCodeValue(short square)
    {
        return getRank(square);
    }

    public final boolean checkFlagH(short square)
    {
        return checkFlag(square);
    }

    public final boolean checkPresence(short square)
    {
        return isPresent(square);
    }

    public final short getIndex()
    {
        return readLevel();
    }

    public final boolean checkReady(short square)
    {
        return checkReady2(square);
    }

    public final short readEntry(short square, int index)
    {
        return resolveEntry(square, index);
    }

    public final int getRef(short square)
    {
        return getTally(square);
    }

    public final int getDepth(short square)
    {
        return getWeight(square);
    }

    public final short findBoolIndex(short square, boolean flag)
    {
        return findIndex(square, flag);
    }

    public final boolean hasValue(short square)
    {
        return checkActive(square);
    }

    public final int getOffset(short square)
    {
        return getPointer(square);
    }

    public final int getBonusValue(short square)
    {
        return getBonusRef(square);
    }

    public final int getScoreValue(short square)
    {
        return getScoreRef(square);
    }

    public final int getPrimaryValue(short square)
    {
        return getPrimaryRef(square);
    }

    public final int getSecondaryValue(short square)
    {
        return getSecondaryRef(square);
    }

    private int getFlagValue(short square) { return getPlusFour(square); }
    private boolean checkReady2(short square) { return checkKind(square); }
    private boolean checkActive(short square) { return isActive(square); }
    private short resolveEntry(short square, int index) { return peekEntry(square, index); }
    private int getKindValue(short square) { return getKind(square); }
    private int getEntryByType(int topic) { return (mode != 1) ? mapType(topic) : resolveType(topic); }
    private boolean isActive(short square) { return (mode != 3) ? alwaysFalse() : isZeroKind(square); }
    private int getModeBaseValue() { return (mode != 3) ? oneValue() : zeroValue(); }
    private int getModeBaseRef() { return getModeBaseValue(); }
    private boolean checkKind(short square) { return (mode != 3) ? checkDevice() : isTwoKind(square); }
    private boolean isNotTwo(short square) { return (mode != 3) ? isReady() : isNotTwoKind(square); }
    private boolean isPresent(short square) { return isNotTwo(square); }
    private int getRank(short square)
    {
        int value = getFlagValue(square);
        int kind = getKindValue(square);
        if (kind == 7 && !hasHeight())
        {
            value = 2;
        }
        else if (kind == 8 && !hasWidth())
        {
            value = 8;
        }
        return value;
    }
    private boolean isNotSix() { return (height != 6); }
    private boolean isNotSixB() { return (width != 6); }
    private boolean hasHeight() { return isNotSix(); }
    private boolean hasWidth() { return isNotSixB(); }
    private short readStatus() { return (mode != 3) ? defaultIndex() : modeIndex(); }
    private short readLevel() { return readStatus(); }
    private int getPointer(short square) { return getPointerByMode(square); }
    private int getPointerByMode(short square) { return (mode != 3) ? readEntryExtra(square) : getBase(square); }
    private int getTally(short square) { return resolveKindByMode(square); }
    private int resolveKindByMode(short square) { return (mode != 3) ? resolveKind(square) : getCost(square); }
    private int getBonusRef(short square) { return getBonusByMode(square); }
    private int getBonusByMode(short square) { return (mode != 3) ? getMaxValue() : getBonus(square); }
    private int getScoreRef(short square) { return getScoreByMode(square); }
    private int getScoreByMode(short square) { return (mode != 3) ? getLimit() : getScore(square); }
    private int getCountValue() { return getCountByMode(); }
    private int getCountByMode() { return (mode != 3) ? getTwo() : getConstant(); }
    private static int zeroValue() { return 0; }
    private static int oneValue() { return 1; }

    private boolean checkFlag(short square) { return GameController.isBit4(getCodeValue(square)); }

    private int getWeight(short square) { return getEntryByType(getRef(square)); }
    private int getKind(short square) { return getByteAt(square); }
    private static boolean isZeroKind(short square)
    {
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
    private boolean hasCollision()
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
    private static int getGlobalValue() { return GameController.layoutMode; }
    private static void setGlobalValue(int value) { GameController.layoutMode = value; }
    private static int getConstant() { return 73; }
    private static boolean isTwoKind(short square) { return GameController.computeLevelClass(square) == 2; }
    private static boolean isNotTwoKind(short square) { return GameController.computeLevelClass(square) != 2; }
    private static boolean checkDevice() { return GameController.constFalse(); }
    private static boolean isReady() { return GameController.constFalse(); }

    private int resolveKind(short square)
    {
        int kind = getKindValue(square);
        if (kind == 7)
        {
            kind = getHeight();
        }
        else if (kind == 8)
        {
            kind = getWidth();
        }
        return kind;
    }
    private int resolveType(int kind)
    {
        int topic;
        if (kind == 7)
        {
            topic = getHeight();
        }
        else if (kind == 8)
        {
            topic = getWidth();
        }
        else
        {
            topic = mapType(kind);
        }
        return topic;
    }
    private static int mapType(int topic)
    {
        return (topic == 6) ? GameController.resolveWildKind() : topic;
    }
    private static short defaultIndex()
    {
        return 1;
    }
    private static short modeIndex()
    {
        return GameController.currentIndex();
    }
    private void setSize(int width, int height)
    {
        clearData();
        this.width = width;
        this.height = height;
    }
    private void clearData()
    {
        data = null;
        data = null;
    }

    private short findIndex(short square, boolean flag)
    {
        int direction = GameController.directionOf(getCodeValue(square));
        short index;
        if (direction == 2)
        {
            index = readSlotAt(square, flag ? 0 : 1);
        }
        else if (direction == 0)
        {
            index = -1;
        }
        else if (GameController.isForward() == flag)
        {
            index = readSlotAt(square, 0);
        }
        else
        {
            index = -1;
        }
        return index;
    }

    private short peekEntry(short square, int index)
    {
        return (mode != 3) ? readLinkedEntry(square, index) : stepCell(square, index);
    }

    // Moves from a cell to its neighbour in the given direction.
    private short stepCell(short square, int index)
    {
        short cell;
        if(square == 0)
        {
            cell = (short) (index * 5 + 1);
        }
        else
        {
            int kind = GameController.computeLevelClass(square);
            int level = GameController.classifyValue(square);
            int column = GameController.columnOf(square);
            if(kind == 1)
            {
                if(index == 0)
                {
                    column = GameController.stepValue(column, 1);
                }
                else if(index == 1)
                {
                    column = GameController.stepValue(column, -1);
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
                column = GameController.stepValue(column, 1);
            }
            else
            {
                column = GameController.stepValue(column, -1);
            }
            cell = GameController.makeCell(column, level);
        }
        return cell;
    }
    private short readLinkedEntry(short square, int index)
    {
        return getShortValue(getSlotOffset(square, index));
    }
    private static int getScore(short square)
    {
        return GameController.mapGroupLevelAlt(GameController.columnOf(square), GameController.classifyValue(square));
    }
    private static int getBonus(short square)
    {
        return GameController.mapGroupLevel(GameController.columnOf(square), GameController.classifyValue(square));
    }
    private static int getBase(short square)
    {
        return GameController.mapKind(GameController.computeLevelClass(square));
    }
    private static int getLimit()
    {
        return GameController.computeShiftLeft(0, 16);
    }
    private static int getMaxValue()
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
        return (short) ((data[offset + 0] & 0xFF) << 0 | (data[offset + 1] & 0xFF) << 8);
    }

    // Entry offsets are stored as a table of shorts starting at byte 16.
    private int readEntryOffset(short square)
    {
        return getShortValue(16 + square * 2);
    }
    private int getEntryOffset(short square)
    {
        return readEntryOffset(square);
    }
    private short getPrimary(short square)
    {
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
    private int getPlusFour(short square)
    {
        return getByteValue(getEntryOffset(square) + 4);
    }
    private byte readKindByte(short square)
    {
        return getByteValue(getEntryOffset(square) + 5);
    }
    private int readEntryExtra(short square)
    {
        return getByteValue(getEntryOffset(square) + 6);
    }
    private int computeSlotOffset(short square, int index)
    {
        return getEntryOffset(square) + 7 + index * 2;
    }
    private int getSlotOffset(short square, int index)
    {
        return computeSlotOffset(square, index);
    }
    private int getLinkOffset(short square)
    {
        return getSlotOffset(square, getOffset(square));
    }
    private int getLinkStart(short square)
    {
        return getLinkOffset(square);
    }
    private short readSlot(short square, int index)
    {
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

    private static int getCost(short square)
    {
        return GameController.packedFlags[square / 10] >> square % 10 * 3 & 7;
    }

    private int getTwo()
    {
        return getShortValue(2);
    }
    private int getFour()
    {
        return getShortValue(4);
    }
    private int getSix()
    {
        return getShortValue(6);
    }
    private int getEight()
    {
        return getShortValue(8);
    }
    private int getCapacity()
    {
        return getShortValue(10);
    }

    // the square's code: 0 start, 1 finish, 2 plain; 3 shortcut, 4 two more steps, 6 extra turn,
    // 8 choose the topic, 9 50:50 (the code byte, as getCodeValue gives it); none on the computed board
    public final int readFlag(short square)
    {
        return (mode != 3) ? getCodeValue(square) : 0;
    }

    public final boolean isShortcut(short square)
    {
        return readFlag(square) == 3;
    }

    // the square the game ends on: the hub, or a challenge level's finish
    public final boolean isEndSquare(short square)
    {
        return square == getIndex();
    }

    // every square is one step
    public final int stepCost(short square)
    {
        return 1;
    }
}
