// A slot widget kept in order among its siblings by a packed key (order in the high bits, level in the low four bits)
public final class ItemSlot extends Container {

    public short anchorX;
    public byte            slotKind;
    public short anchorY;
    /**
     * Sort key made of the order shifted left by four bits, with the level in the low four bits.
     * Siblings are kept in ascending key order.
     */
    public int packed;
    /**
     * Token slots start at -1 until bind sets this. It selects the wedge widgets at 96 + slotIndex
     * * 6 + category.
     */
    public int slotIndex;

    /**
     * Kind 1 gets the shadow anchor (-28, -37) at level 0. Every other kind gets the token anchor
     * (-28, -45) at level 9, with slotIndex -1.
     */
    public ItemSlot(int kind) {
        slotKind = (byte) kind;
        if (kind != 1) {
            initToken();
            return;
        }
        initShadow();
    }

    public ItemSlot(short x, short y, int level, int kind) {
        this.        slotKind         = (byte) kind;
        initAnchor(x, y, level);
    }

    private void    setOrderLevel(int order, int level) {
        setKey(order, level);
    }

    private void         setKey(int order, int level) {
        int          oldKey    = packed;
        // Example: order 67108864 and level 9 give 1073741824 | 9 = 1073741833.
        int newKey = order << 4 | level;
        packed             = newKey;
        // Sibling order is touched only when the key actually changes.
        if (oldKey          != newKey) {
            reorderSlot(oldKey, newKey);
        }
    }

    public final void            update() {
        moveToTop();
    }

    private void moveToTop() {
        // Gives the slot the same order value that initAnchor uses, and keeps its current level.
        setOrderLevel(67108864, getLevel());
    }

    // Moves this slot among its parent's children so that the packed keys stay sorted
    private void      reorder(int oldKey, int newKey) {
        Container owner = parent;
        if (owner == null) {
            return;
        }
        short count = owner.countChildren();
        int    i;
        // Finds this slot's index by scanning from the last child. The scan stops at index 0 even
        // if this slot was not found.
        for (i = count - 1; owner.childAt(i) != this && i > 0; i--) {
        }
        // A smaller key can only move the slot earlier, so it is put before the first earlier
        // sibling with a larger key. Otherwise the later siblings are scanned from the end, and
        // the slot goes after the first one found with a smaller key. Every sibling must be an
        // ItemSlot for the casts to hold.
        if (newKey < oldKey) {
            for (int j = 0; j < i; j++) {
                ItemSlot other = (ItemSlot) owner.childAt(j);
                if (other.getKey() > newKey) {
                    owner.insertBefore(this, other);
                    return;
                }
            }
            return;
        }
        for (int j = count - 1; j > i; j--) {
            ItemSlot other = (ItemSlot) owner.childAt(j);
            if (other.getKey() < newKey) {
                owner.insertAfter(this, other);
                return;
            }
        }
    }

    private void        reorderSlot(int oldKey, int newKey) {
        reorder(oldKey, newKey);
    }

    public final void               setSlotPosition(short x, short y, int order) {
        placeAt(x, y, order);
    }

    private void placeAt(short x, short y, int order) {
        setOrderLevel(order, getLevel());
        // The stored position is the logical point plus the anchor. pointX and pointY subtract the
        // anchor again, which lets copyFrom move this slot to another slot's point.
        short newX = (short) (x + anchorX);
        short newY = (short) (y + anchorY);
        // setPosition is skipped when neither coordinate changes.
        if (newX                 != this.x || newY           != this.y) {
            setPosition(newX, newY);
        }
    }

    public final void onEvent(int kind, boolean read, PositionedEntity entity) {
        handleTrack(kind, read, entity);
    }

    private void        handleTrack(int kind, boolean read, PositionedEntity entity) {
        // A read event of kind 1 makes the slot follow the entity's position while keeping its
        // order. All other events go to the superclass.
        if (read                        && kind == 1) {
            setSlotPosition(entity.getX(), entity.getY(), getOrder());
            return;
        }
        super.onEvent(kind, read, entity);
    }

    private int keyLevel() {
        return packed & 0xf;
    }

    private void   initAnchor(short x, short y, int level) {
        this.anchorX = x;
        this.anchorY         = y;
        setOrderLevel(67108864, level);
    }

    private short pointX() {
        return (short) (x - anchorX);
    }

    private short pointY() {
        return (short) (y - anchorY);
    }

    private int keyOrder() {
        return packed >> 4;
    }

    private short getPointX() {
        return pointX();
    }

    private short getPointY() {
        return pointY();
    }

    private int getKey() {
        return packed;
    }

    private int getOrder() {
        return keyOrder();
    }

    private int     getLevel() {
        return keyLevel();
    }

    public final void                     copyFrom(ItemSlot other) {
        copyPosition(other);
    }

    private void copyPosition(ItemSlot other) {
        setSlotPosition(other.getPointX(), other.getPointY(), other.getOrder());
    }

    private void    checkKind() {
        // Kind 2 slots keep their item on detach. All other kinds release it.
        if (slotKind            != 2) {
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

    private void                 showWedge(int category, boolean shown) {
        // Example: slotIndex 2 and category 3 select widget 96 + 12 + 3 = 111.
        GameController.findWidget(GameController.getStateAndClear(172053), 96 + slotIndex * 6 + category).setVisible(shown);
    }

    private void   setWedge(int category, boolean shown) {
        showWedge(category, shown);
    }

    public final void            setAnchor(short x, short y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    private void                     applyAnchor(short x, short y) {
        setAnchor(x, y);
    }

    public final void adopt(Widget widget) {
        adoptChild(widget);
    }

    private void        adoptChild(Widget widget) {
        // reorder is called with equal keys before the widget is attached. This moves the slot
        // after the first later sibling, scanning from the end, whose key is smaller.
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
        setOrderLevel(getOrder(), level);
    }

    public final void setupShadow(int slot, int mode) {
        applyShadow(slot, mode);
    }

    private void                  applyShadow(int slot, int mode) {
        // Mode 0 moves the anchor to (-18, -28). The shadow then shows frame 53 + slot and drops
        // to level 0.
        if (mode       == 0) {
            applyAnchor((short) -18, (short) -28);
        }
        showFrame(53 + slot);
        setLevel(0);
    }

    private void initShadow() {
        initAnchor((short) -28, (short) -37, 0);
    }

    private void initToken() {
        initAnchor((short) -28, (short) -45, 9);
        slotIndex = -1;
    }

    public final void bind(Unit player, int slot, int mode) {
        bindToken(player, slot, mode);
    }

    private void                  bindToken(Unit player, int slot, int mode) {
        // Shows frame 49 + slot and takes the level from the player's stack index. In mode 0 it
        // also moves the anchor, attaches container 92 + slot to this slot and refreshes the
        // wedges.
        slotIndex    = slot;
        showFrame(49 + slot);
        setLevel(GameController.levelIndex(player.getStackIndex()));
        if (mode == 0) {
            applyAnchor((short) -18, (short) -28);
            GameController.findContainer(GameController.getStateAndClear(172053), 92 + slot).setParent(this);
            showWedges(player);
        }
    }

    public final void showWedges(Unit player) {
        applyWedges(player);
    }

    private void  applyWedges(Unit player) {
        // Each of the six categories, from 5 down to 0, is shown only if the player has it.
        for (int i = 5; i >= 0; i--) {
            int            category = GameController.identity(i);
            setWedge(category, player.hasCategory(category));
        }
    }

}
