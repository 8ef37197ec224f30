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

    public ScriptObject(int globalValue, int mode)
    {
        this.mode = (byte) mode;
        setGlobalValue(globalValue);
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

    public final int getCodeValue(short side)
    {
        return getRank(side);
    }

    public final boolean checkFlagH(short side)
    {
        return checkFlag(side);
    }

    public final boolean checkPresence(short side)
    {
        return isPresent(side);
    }

    public final short getIndex()
    {
        return readLevel();
    }

    public final boolean checkReady(short side)
    {
        return checkReady2(side);
    }

    public final short readEntry(short side, int which)
    {
        return resolveEntry(side, which);
    }

    public final int getRef(short side)
    {
        return getTally(side);
    }

    public final int getDepth(short side)
    {
        return getWeight(side);
    }

    public final short findBoolIndex(short side, boolean flag)
    {
        return findIndex(side, flag);
    }

    public final boolean hasValue(short side)
    {
        return checkActive(side);
    }

    public final int getOffset(short side)
    {
        return getPointer(side);
    }

    public final int getBonusValue(short side)
    {
        return getBonusRef(side);
    }

    public final int getScoreValue(short side)
    {
        return getScoreRef(side);
    }

    public final int getPrimaryValue(short side)
    {
        return getPrimaryRef(side);
    }

    public final int getSecondaryValue(short side)
    {
        return getSecondaryRef(side);
    }

    private int getFlagValue(short side) { return getPlusFour(side); }
    private boolean checkReady2(short side) { return checkKind(side); }
    private boolean checkActive(short side) { return isActive(side); }
    private short resolveEntry(short side, int simple) { return peekEntry(side, simple); }
    private int getKindValue(short side) { return getKind(side); }
    private int getEntryByType(int mapType) { return (mode != 1) ? mapType(mapType) : resolveType(mapType); }
    private boolean isActive(short side) { return (mode != 3) ? alwaysFalse() : isZeroKind(side); }
    private int getModeBaseValue() { return (mode != 3) ? oneValue() : zeroValue(); }
    private int getModeBaseRef() { return getModeBaseValue(); }
    private boolean checkKind(short side) { return (mode != 3) ? checkDevice() : isTwoKind(side); }
    private boolean isNotTwo(short side) { return (mode != 3) ? isReady() : isNotTwoKind(side); }
    private boolean isPresent(short side) { return isNotTwo(side); }
    private int getRank(short side)
    {
        int value = getFlagValue(side);
        int kind = getKindValue(side);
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
    private int getPointer(short side) { return getPointerByMode(side); }
    private int getPointerByMode(short side) { return (mode != 3) ? readEntryExtra(side) : getBase(side); }
    private int getTally(short side) { return resolveKindByMode(side); }
    private int resolveKindByMode(short side) { return (mode != 3) ? resolveKind(side) : getCost(side); }
    private int getBonusRef(short side) { return getBonusByMode(side); }
    private int getBonusByMode(short side) { return (mode != 3) ? getMaxValue() : getBonus(side); }
    private int getScoreRef(short side) { return getScoreByMode(side); }
    private int getScoreByMode(short side) { return (mode != 3) ? getLimit() : getScore(side); }
    private int getCountValue() { return getCountByMode(); }
    private int getCountByMode() { return (mode != 3) ? getTwo() : getConstant(); }
    private static int zeroValue() { return 0; }
    private static int oneValue() { return 1; }

    private boolean checkFlag(short side) { return GameController.isBit4(getCodeValue(side)); }

    private int getWeight(short side) { return getEntryByType(getRef(side)); }
    private int getKind(short side) { return getByteAt(side); }
    private static boolean isZeroKind(short side)
    {
        int kind = GameController.computeLevelClass(side);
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
    private byte getByteAt(short pointer) { return readKindByte(pointer); }
    private boolean hasCollision()
    {
        boolean fabricateError = false;
        for (short i = (short) (getLengthTotal() - 1); i >= 0; i--)
        {
            int kind = getKindValue(i);
            if (kind == 7 || kind == 8)
            {
                fabricateError = true;
            }
        }
        return fabricateError;
    }
    private static boolean alwaysFalse() { return false; }
    private static int getGlobalValue() { return GameController.layoutMode; }
    private static void setGlobalValue(int value) { GameController.layoutMode = value; }
    private static int getConstant() { return 73; }
    private static boolean isTwoKind(short side) { return GameController.computeLevelClass(side) == 2; }
    private static boolean isNotTwoKind(short side) { return GameController.computeLevelClass(side) != 2; }
    private static boolean checkDevice() { return GameController.constFalse(); }
    private static boolean isReady() { return GameController.constFalse(); }

    private int resolveKind(short side)
    {
        int kind = getKindValue(side);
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
        int count;
        if (kind == 7)
        {
            count = getHeight();
        }
        else if (kind == 8)
        {
            count = getWidth();
        }
        else
        {
            count = mapType(kind);
        }
        return count;
    }
    private static int mapType(int mode)
    {
        return (mode == 6) ? GameController.resolveWildKind() : mode;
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

    private short findIndex(short side, boolean flag)
    {
        int direction = GameController.directionOf(getCodeValue(side));
        short index;
        if (direction == 2)
        {
            index = readSlotAt(side, flag ? 0 : 1);
        }
        else if (direction == 0)
        {
            index = -1;
        }
        else if (GameController.isForward() == flag)
        {
            index = readSlotAt(side, 0);
        }
        else
        {
            index = -1;
        }
        return index;
    }

    private short peekEntry(short side, int simple)
    {
        return (mode != 3) ? readLinkedEntry(side, simple) : stepCell(side, simple);
    }

    // Moves from a cell to its neighbour in the given direction.
    private short stepCell(short side, int simple)
    {
        short cell;
        if(side == 0)
        {
            cell = (short) (simple * 5 + 1);
        }
        else
        {
            int kind = GameController.computeLevelClass(side);
            int level = GameController.classifyValue(side);
            int column = GameController.columnOf(side);
            if(kind == 1)
            {
                if(simple == 0)
                {
                    column = GameController.stepValue(column, 1);
                }
                else if(simple == 1)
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
                if(simple == 0)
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
            else if(simple == 0)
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
    private short readLinkedEntry(short side, int simple)
    {
        return getShortValue(getSlotOffset(side, simple));
    }
    private static int getScore(short side)
    {
        return GameController.mapGroupLevelAlt(GameController.columnOf(side), GameController.classifyValue(side));
    }
    private static int getBonus(short side)
    {
        return GameController.mapGroupLevel(GameController.columnOf(side), GameController.classifyValue(side));
    }
    private static int getBase(short side)
    {
        return GameController.mapKind(GameController.computeLevelClass(side));
    }
    private static int getLimit()
    {
        return GameController.computeShiftLeft(0, 16);
    }
    private static int getMaxValue()
    {
        return GameController.computeShiftLeft(0, 16);
    }
    private byte getByteValue(int header)
    {
        return readByte(header);
    }
    private short getShortValue(int header)
    {
        return readShort(header);
    }
    private byte readByte(int header)
    {
        return data[header];
    }
    // Little-endian 16-bit value.
    private short readShort(int header)
    {
        return (short) ((data[header + 0] & 0xFF) << 0 | (data[header + 1] & 0xFF) << 8);
    }

    // Entry offsets are stored as a table of shorts starting at byte 16.
    private int readEntryOffset(short side)
    {
        return getShortValue(16 + side * 2);
    }
    private int getEntryOffset(short side)
    {
        return readEntryOffset(side);
    }
    private short getPrimary(short side)
    {
        return getShortValue(getEntryOffset(side) + 0);
    }
    private short getPrimaryLink(short side)
    {
        return getPrimary(side);
    }
    private int getPrimaryRef(short side)
    {
        return getPrimaryLink(side);
    }
    private short getSecondary(short side)
    {
        return getShortValue(getEntryOffset(side) + 2);
    }
    private short getSecondaryLink(short side)
    {
        return getSecondary(side);
    }
    private int getSecondaryRef(short side)
    {
        return getSecondaryLink(side);
    }
    private int getPlusFour(short side)
    {
        return getByteValue(getEntryOffset(side) + 4);
    }
    private byte readKindByte(short side)
    {
        return getByteValue(getEntryOffset(side) + 5);
    }
    private int readEntryExtra(short side)
    {
        return getByteValue(getEntryOffset(side) + 6);
    }
    private int computeSlotOffset(short side, int simple)
    {
        return getEntryOffset(side) + 7 + simple * 2;
    }
    private int getSlotOffset(short side, int simple)
    {
        return computeSlotOffset(side, simple);
    }
    private int getLinkOffset(short side)
    {
        return getSlotOffset(side, getOffset(side));
    }
    private int getLinkStart(short side)
    {
        return getLinkOffset(side);
    }
    private short readSlot(short side, int simple)
    {
        int offset = getLinkStart(side);
        if (GameController.directionOf(getCodeValue(side)) == -1)
        {
            offset++;
        }
        return getShortValue(offset + simple * 2);
    }
    private short readSlotAt(short side, int simple)
    {
        return readSlot(side, simple);
    }

    private static int getCost(short value)
    {
        return GameController.packedFlags[value / 10] >> value % 10 * 3 & 7;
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
    public final int readFlag(short side)
    {
        return (mode != 3) ? getCodeValue(side) : 0;
    }

    public final boolean isShortcut(short side)
    {
        return readFlag(side) == 3;
    }

    // the square the game ends on: the hub, or a challenge level's finish
    public final boolean isEndSquare(short side)
    {
        return side == getIndex();
    }

    // every square is one step
    public final int stepCost(short side)
    {
        return 1;
    }
}
