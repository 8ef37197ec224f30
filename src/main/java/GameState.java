/**
 * Loads a serialized list of values from a block stream in phases and keeps them for lookup by
 * index. beginLoad either queues the state on the controller's pending list or marks it opened and
 * loads at once. load opens the StateSource, seeks to this state's entry on a fresh start, and
 * loadFrom reads a header giving the value count and scratch stack size, then each value. Every
 * value starts with a short tag: inline objects are decoded by GameController.readObject and
 * pushed on the scratch stack, other tags point into child states' values or back into that stack.
 * The phase field records progress and decides what close does.
 */
public final class GameState
{
    // Loading phases.
    private static final byte PHASE_IDLE = 0, PHASE_OPENED = 1, PHASE_HEADER = 3, PHASE_BODY = 4, PHASE_CLOSED = 6;

    /**
     * Tags read by readTypedVar: 0 means an inline object, 1 means null, and any other tag is a
     * reference that readRefValue shifts down by 2.
     */
    private static final int REF_INLINE = 0x00;
    private static final int REF_NULL = 0x01;

    public int childSize;
    public int dataPos;
    public short fileId;
    public int stackPos;
    public Object values[];
    public int valueId;
    public GameState[] childRefs;
    public int valueCount;
    public byte phase = PHASE_IDLE;
    /**
     * Holds inline objects decoded while the body loads, so later reference tags can point back to
     * them. It is sized from the header and dropped once loading ends.
     */
    public Object stack[];
    public int stackSize;
    public BlockStreamFile blockStream;
    public StateSource resIndex;

    /**
     * Allocates size empty child slots, to be filled with setChild. readRefValue skips null slots,
     * so an unset child adds nothing to the reference numbering.
     */
    public final void setSize(int size)
    {
        childSize = size;
        childRefs = new GameState[childSize];
    }

    public final void setChild(int index, GameState ref)
    {
        childRefs[index] = ref;
    }

    public final void beginLoad(boolean deferred)
    {
        // With the controller's forceGc flag set, a collection runs before loading and again after
        // load.
        if (GameController.forceGc)
        {
            Runtime.getRuntime().gc();
        }
        if (deferred)
        {
            // A deferred state is only queued on the context's pendingLoads here; phase stays
            // unchanged and nothing is read.
            GameController.addState(this, GameController.getContext().pendingLoads);
            return;
        }
        phase = PHASE_OPENED;
        load();
    }

    public final void close()
    {
        // An active state (any phase except idle or closed) is still queued, so it is taken off
        // pendingLoads; a loaded or idle state instead drops its values.
        if (isActive())
        {
            GameController.discardState(this, GameController.getContext().pendingLoads);
            phase = PHASE_IDLE;
        }
        else
        {
            values = null;
            phase = PHASE_IDLE;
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
        // Passing -1 reads values in order: valueId starts at 0 after a load and advances on each
        // call.
        if (id == -1)
        {
            id = valueId++;
        }
        return values[id];
    }

    public final int getInt(int id)
    { return ((Integer) get(id)).intValue(); }

    public final Object readTyped(byte type, boolean typeInStream, boolean unused)
    { return readTypedVar(type, typeInStream, unused); }

    private byte readRawByte()
    { return blockStream.readByte(); }

    private int readRawInt()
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
    private short readVarShort()
    {
        byte first = readByte();
        int value = first >> 1;
        if ((first & 1) != 0)
        {
            byte second = readByte();
            // Example: bytes 0x03 then 0x04 give 1 from the first byte (continuation bit set),
            // then 0x04 << 6 = 256, masked to 256, ORed with 1 = 257; 0x04 has no continuation
            // bit, so the result is 257.
            value = second << 6 & ~127 | value & 127;
            if ((second & 1) != 0)
            {
                value = readByte() << 13 & ~16383 | value & 16383;
            }
        }
        return (short) value;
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
        return readVarShort();
    }

    public final int readCount()
    {
        GameController.fixedPointGuard();
        return readTypeInt();
    }

    private int readTypeInt()
    {
        GameController.fixedPointGuard();
        return readRawInt();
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
        byte buf[] = new byte[length];
        blockStream.read(buf, 0, length);

        return buf;
    }

    private short[] readShortArray(int count)
    {
        short val[] = new short[count];
        for (int i = 0; i < count; i++)
        {
            val[i] = readVarShort();
        }

        return val;
    }

    public final void markOpened()
    {
        phase = PHASE_OPENED;
    }

    public final void load()
    {
        StateSource source = resIndex;
        source.open();
        BlockStreamFile stream = source.stream;
        // Only a fresh start seeks to this file's entry; in any other phase the stream is read
        // from where it already stands.
        if (phase == PHASE_OPENED)
        {
            stream.seek(source.resourceRefs[fileId]);
        }
        loadFrom(stream);
        if (GameController.forceGc)
        {
            Runtime.getRuntime().gc();
        }
    }

    private Object readTypedVar(byte type, boolean typeInStream, boolean unused)
    {
        short tag = readShort();
        if (tag == REF_INLINE)
        {
            return readStackValue(type, typeInStream);
        }
        if (tag == REF_NULL)
        {
            return null;
        }
        return readRefValue(tag);
    }

    private Object readStackValue(byte type, boolean typeInStream)
    {
        if (typeInStream)
        {
            // When typeInStream is set, the type byte in the stream replaces the type argument.
            type = readByte();
        }
        int slot = stackPos;
        stackPos = slot + 1;
        // The decoded object is also stored on the scratch stack, so later tags can refer back to
        // it.
        return (stack[slot] = GameController.readObject(this, type));
    }

    // References index first into the children's values, then into the local stack.
    private Object readRefValue(short tag)
    {
        // Example: children with valueCount 3 and 4 and tag 9 give index 7, then 4 after the first
        // child, then 0 after the second, so stack[0] is returned. An index past every child and
        // the stack yields null.
        short index = (short) (tag - 2);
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

    private void setValueCount(int count)
    {
        valueCount = count;
        values = new Object[valueCount];
    }

    public final int read(byte[] buf, int offset, int length)
    { return blockStream.read(buf, offset, length); }

    public final int readInt32()
    { return GameController.castInt(readRawInt()); }

    private void loadFrom(BlockStreamFile file)
    {
        // The stream is set only while loadFrom runs, so the public read methods have a stream
        // only during this call, including GameController.readObject callbacks.
        blockStream = file;
        if (phase == PHASE_OPENED)
        {
            boolean skipBody = readBoolean();
            // A true flag sets phase 2, which matches neither the header nor the body step, so
            // this call reads nothing more.
            phase = (skipBody) ? PHASE_HEADER - 1 : PHASE_HEADER;
        }
        int count = 0;
        if (phase == PHASE_HEADER)
        {
            // A leading list of shorts is read and ignored before the counts.
            int skipCount = readCount();
            for (int i = 0; i < skipCount; i++)
            {
                readShort();
            }
            count = readCount();
            setValueCount(count);
            stackSize = readCount();
            stack = new Object[stackSize];
            stackPos = 0;
            dataPos = 0;
            phase = PHASE_BODY;
        }
        if (phase == PHASE_BODY)
        {
            // The loop bound is the count read by the header step of this same call.
            while (dataPos < count)
            {
                values[dataPos] = readTyped((byte) 0, true, true);
                dataPos++;
            }
            valueId = 0;
            // Once every value is read, the scratch stack is released and valueId is rewound for
            // get(-1).
            stack = null;
            phase = PHASE_CLOSED;
        }
        blockStream = null;
    }
}
