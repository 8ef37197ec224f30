// A slot widget kept in order among its siblings by a packed key (order in the high bits, level in the low four bits)
public final class ItemSlot extends Container {

    public short offsetX2;
    public byte            kind2;
    public short offsetY2;
    public int packed;
    public int slotIndex;

    public ItemSlot(int kind) {
        kind2 = (byte) kind;
        if (kind != 1) {
            initAlternate();
            return;
        }
        initDefault();
    }

    public ItemSlot(short x, short y, int slot, int kind) {
        this.        kind2         = (byte) kind;
        setOffsets(x, y, slot);
    }

    private void    setPackedFlag(int i, int flag) {
        setSlotPair(i, flag);
    }

    private void         setSlotPair(int i1, int i2) {
        int          v    = packed;
        int value = i1 << 4 | i2;
        packed             = value;
        if (v          != value) {
            reorderSlot(v, value);
        }
    }

    public final void            update() {
        applyCenter();
    }

    private void applyCenter() {
        setPackedFlag(67108864, getPackedLowBits());
    }

    // Moves this slot among its parent's children so that the packed keys stay sorted
    private void      reorder(int oldIndex, int newIndex) {
        Container w = parent;
        if (w == null) {
            return;
        }
        short n = w.countChildren();
        int    i;
        for (i = n - 1; w.childAt(i) != this && i > 0; i--) {
        }
        if (newIndex < oldIndex) {
            for (int j = 0; j < i; j++) {
                ItemSlot other = (ItemSlot) w.childAt(j);
                if (other.packedValue() > newIndex) {
                    w.insertBefore(this, other);
                    return;
                }
            }
            return;
        }
        for (int j = n - 1; j > i; j--) {
            ItemSlot other = (ItemSlot) w.childAt(j);
            if (other.packedValue() < newIndex) {
                w.insertAfter(this, other);
                return;
            }
        }
    }

    private void        reorderSlot(int i, int index) {
        reorder(i, index);
    }

    public final void               setSlotPosition(short x, short y, int slot) {
        setOffsetValues(x, y, slot);
    }

    private void setOffsetValues(short x, short y, int slot) {
        setPackedFlag(slot, getPackedLowBits());
        short newX = (short) (x + offsetX2);
        short newY = (short) (y + offsetY2);
        if (newX                 != this.x || newY           != this.y) {
            setPosition(newX, newY);
        }
    }

    public final void onEvent(int command, boolean onBottom, PositionedEntity widget) {
        handleClick(command, onBottom, widget);
    }

    private void        handleClick(int cmdId, boolean onBottom, PositionedEntity widget) {
        if (onBottom                        && cmdId == 1) {
            setSlotPosition(widget.getX(), widget.getY(), getPacked());
            return;
        }
        super.onEvent(cmdId, onBottom, widget);
    }

    private int packedLowBits() {
        return packed & 0xf;
    }

    private void   setOffsets(short x, short y, int center) {
        this.offsetX2 = x;
        this.offsetY2         = y;
        setPackedFlag(67108864, center);
    }

    private short offsetDiffX() {
        return (short) (x - offsetX2);
    }

    private short offsetDiffY() {
        return (short) (y - offsetY2);
    }

    private int packedHigh() {
        return packed >> 4;
    }

    private short getCell() {
        return offsetDiffX();
    }

    private short getStats() {
        return offsetDiffY();
    }

    private int packedValue() {
        return packed;
    }

    private int getPacked() {
        return packedHigh();
    }

    private int     getPackedLowBits() {
        return packedLowBits();
    }

    public final void                     copyFrom(ItemSlot otherSlot) {
        copyInto(otherSlot);
    }

    private void copyInto(ItemSlot otherSlot) {
        setSlotPosition(otherSlot.getCell(), otherSlot.getStats(), otherSlot.getPacked());
    }

    private void    checkKind() {
        if (kind2            != 2) {
            releaseSlot();
        }
    }

    private void releaseSlot() {
        GameController.releaseItem(this);
    }

    public final void detach() {
        detachSlot();
    }

    private void detachSlot() {
        checkKind();
    }

    private void                 setFlag(int i, boolean enabled) {
        GameController.findWidget(GameController.getStateAndClear(172053), 96 + slotIndex * 6 + i).setEnabled(enabled);
    }

    private void   setFlagAlt(int i, boolean flag) {
        setFlag(i, flag);
    }

    public final void            setOffsetsNow(short ofs_x, short ofs_y) {
        this.offsetX2 = ofs_x;
        this.offsetY2 = ofs_y;
    }

    private void                     setOffsetsNowAlt(short ofs_x, short ofs_y) {
        setOffsetsNow(ofs_x, ofs_y);
    }

    public final void adopt(Widget widget) {
        attachTo(widget);
    }

    private void        attachTo(Widget widget) {
        reorder(packed, packed);
        widget.setParent(this);
    }

    public final void loadFrom(GameState state, int entry) {
        loadWidget(state, entry);
    }

    private void loadWidget(GameState state, int entry) {
        adopt(GameController.toWidget(state.get(entry)));
    }

    private void setFrame(int frame) {
        loadFrom(GameController.loadCurrentLayout(), frame);
    }

    private void showFrame(int frame) {
        setFrame(frame);
    }

    public final void setLevel(int level) {
        applyLevel(level);
    }

    private void applyLevel(int level) {
        setPackedFlag(getPacked(), level);
    }

    public final void configure(int num, int mode) {
        setSlotAll(num, mode);
    }

    private void                  setSlotAll(int num, int mode) {
        if (mode       == 0) {
            setOffsetsNowAlt((short) -18, (short) -28);
        }
        showFrame(53 + num);
        setLevel(0);
    }

    private void initDefault() {
        setOffsets((short) -28, (short) -37, 0);
    }

    private void initAlternate() {
        setOffsets((short) -28, (short) -45, 9);
        slotIndex = -1;
    }

    public final void bind(Unit unit, int index, int mode) {
        bindStateInternal(unit, index, mode);
    }

    private void                  bindStateInternal(Unit unit, int index, int mode) {
        slotIndex    = index;
        showFrame(49 + index);
        setLevel(GameController.levelIndex(unit.getStackIndex()));
        if (mode == 0) {
            setOffsetsNowAlt((short) -18, (short) -28);
            GameController.findContainer(GameController.getStateAndClear(172053), 92 + index).setParent(this);
            bindTo(unit);
        }
    }

    public final void bindTo(Unit activeCharacter) {
        bindAll(activeCharacter);
    }

    private void  bindAll(Unit activeCharacter) {
        for (int i = 5; i >= 0; i--) {
            int            index = GameController.identity(i);
            setFlagAlt(index, activeCharacter.hasCategory(index));
        }
    }

}
