public final class GameState
{
    // Loading phases.
    private static final byte PHASE_IDLE = 0, PHASE_OPENED = 1, PHASE_HEADER = 3, PHASE_BODY = 4, PHASE_CLOSED = 6;

    private static final int NULL_REF = 0x00;
    private static final int NULL_NULL = 0x01;

    public int childSize;
    public int dataPos;
    public short fileId;
    public int stackPos;
    public Object values[];
    public int valueId;
    public GameState[] childRefs;
    public int valueCount;
    public byte phase = 0;
    public Object stack[];
    public int stackSize;
    public BlockStreamFile blockStream;
    public StateSource resIndex;

    public final void setSize(int size)
    {
        childSize = size;
        childRefs = new GameState[childSize];
    }

    public final void setChild(int index, GameState ref)
    {
        childRefs[index] = ref;
    }

    public final void beginSave(boolean deferred)
    {
        if (GameController.forceGc)
        {
            Runtime.getRuntime().gc();
        }
        if (deferred)
        {
            GameController.addState(this, GameController.getContext().storageKey);
            return;
        }
        phase = PHASE_OPENED;
        load();
    }

    public final void endSave()
    {
        if (isActive())
        {
            GameController.discardState(this, GameController.getContext().storageKey);
            phase = PHASE_IDLE;
        }
        else
        {
            values = null;
            phase = 0;
        }
    }

    public final boolean isClosed() { return phase == PHASE_CLOSED; }
    public final boolean isActive() { return (phase != PHASE_CLOSED) && (phase != PHASE_IDLE); }

    public static boolean isSupported()
    {
        return true;
    }

    public final Object get(int id)
    {
        if (id == -1)
        {
            id = valueId++;
        }
        return values[id];
    }

    public final int getInt(int num)
    { return ((Integer) get(num)).intValue(); }

    public final Object readTyped(byte interfaceType, boolean useEnvType, boolean genericsTransformation)
    { return readTypedVar(interfaceType, useEnvType, genericsTransformation); }

    private byte readRawByte()
    { return blockStream.readByte(); }

    private int readIntTypeDef()
    { return blockStream.readInt(); }

    public final boolean readBoolean()
    {
        GameController.fixedPointGuard();
        return readTypeBool();
    }

    private boolean readTypeBool()
    {
        GameController.fixedPointGuard();
        return readRawByte() != 0;
    }

    // Variable-length short: the low bit of each byte marks a following byte.
    private short readIntTypeShort()
    {
        byte first = readByte();
        int j = first >> 1;
        if ((first & 1) != 0)
        {
            byte second = readByte();
            j = second << 6 & ~127 | j & 127;
            if ((second & 1) != 0)
            {
                j = readByte() << 13 & ~16383 | j & 16383;
            }
        }
        return (short) j;
    }

    public final byte readByte()
    {
        GameController.fixedPointGuard();
        return readByteT();
    }

    private byte readByteT()
    {
        GameController.fixedPointGuard();
        return readRawByte();
    }

    public final short readShort()
    {
        GameController.fixedPointGuard();
        return readTypeShort();
    }

    private short readTypeShort()
    {
        GameController.fixedPointGuard();
        return readIntTypeShort();
    }

    public final int readCount()
    {
        GameController.fixedPointGuard();
        return readTypeInt();
    }

    private int readTypeInt()
    {
        GameController.fixedPointGuard();
        return readIntTypeDef();
    }

    public final byte[] readBytes(int length)
    {
        GameController.fixedPointGuard();
        return readByteArray(length);
    }

    public final short[] readShorts(int count)
    {
        GameController.fixedPointGuard();
        return readShortArray(count);
    }

    private byte[] readByteArray(int length)
    {
        BlockStreamFile blockStreamFile1 = blockStream;
        byte buf[] = new byte[length];
        blockStreamFile1.read(buf, 0, length);

        return buf;
    }

    private short[] readShortArray(int count)
    {
        short val[] = new short[count];
        for (int i = 0; i < count; i++)
        {
            val[i] = readIntTypeShort();
        }

        return val;
    }

    public final void markOpened()
    {
        phase = PHASE_OPENED;
    }

    public final void load()
    {
        StateSource resIndexState = resIndex;
        resIndexState.open();
        BlockStreamFile stream = resIndexState.stream;
        if (phase == PHASE_OPENED)
        {
            stream.seek(resIndexState.resourceRefs[fileId]);
        }
        loadFrom(stream);
        if (GameController.forceGc)
        {
            Runtime.getRuntime().gc();
        }
    }

    private Object readTypedVar(byte type, boolean useEnvType, boolean genericsTransformation)
    {
        short v = readShort();
        if (v == NULL_REF)
        {
            return readStackValue(type, useEnvType);
        }
        if (v == NULL_NULL)
        {
            return null;
        }
        return readRefValueInline(v);
    }

    private Object readStackValue(byte type, boolean allowTypeMismatch)
    {
        if (allowTypeMismatch)
        {
            type = readByte();
        }
        int nextStackPos = stackPos;
        stackPos = nextStackPos + 1;
        return (stack[nextStackPos] = GameController.readObject(this, type));
    }

    // References index first into the children's values, then into the local stack.
    private Object readRefValueInline(short typedRefValue)
    {
        short index = (short) (typedRefValue - 2);
        int count = childSize;

        for (int i = 0; i < count; i++)
        {
            GameState ref = childRefs[i];
            if (ref != null)
            {
                if (index < ref.valueCount)
                {
                    return ref.values[index];
                }
                index -= ref.valueCount;
            }
        }
        if (index < stackSize)
        {
            return stack[index];
        }
        else
        {
            return null;
        }
    }

    private void setStackSize(int size)
    {
        valueCount = size;
        values = new Object[valueCount];
    }

    public final int read(byte[] buf, int n, int offset)
    { return blockStream.read(buf, n, offset); }

    public final int readInt32()
    { return GameController.castInt(readIntTypeDef()); }

    private void loadFrom(BlockStreamFile file)
    {
        blockStream = file;
        if (phase == PHASE_OPENED)
        {
            boolean useNumericalStackTypes = readBoolean();
            phase = (useNumericalStackTypes) ? PHASE_HEADER - 1 : PHASE_HEADER;
        }
        int count = 0;
        if (phase == PHASE_HEADER)
        {
            int controlNumer = readCount();
            for (int i = 0; i < controlNumer; i++)
            {
                readShort();
            }
            count = readCount();
            setStackSize(count);
            stackSize = readCount();
            stack = new Object[stackSize];
            stackPos = 0;
            dataPos = 0;
            phase = PHASE_BODY;
        }
        if (phase == PHASE_BODY)
        {
            while (dataPos < count)
            {
                values[dataPos] = readTyped((byte) 0, true, true);
                dataPos++;
            }
            valueId = 0;
            stack = null;
            phase = PHASE_CLOSED;
        }
        blockStream = null;
    }
}
