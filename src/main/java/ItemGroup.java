public abstract class ItemGroup
extends Container {
    public ItemSlot[] leftItems = null;
    public ItemSlot[] rightItems;
    public ItemSlot cursor;
    public ItemSlot[] items = null;
    public int count;

    public ItemGroup() {
        this.leftItems = GameController.createSlots(4);
        this.rightItems = GameController.createSlotsOfKind1(4);
        this.cursor = new ItemSlot((short)-8, (short)-69, 7, 2);
    }

    public abstract int getSize();

    public abstract int getAreaHeight();

    public abstract int computeTop(short s2, short s3, int n, int n2);

    public final ItemSlot slotAt(int n) {
        return this.leftItems[n];
    }

    public final ItemSlot getLeftItem(int n) {
        return this.leftItems[n];
    }

    public final ItemSlot getRightItem(int n) {
        return this.rightItems[n];
    }

    public void updateItems() {
        Match unit = GameController.currentUnit();
        int n = unit.getSpeed();
        int n2 = GameController.currentUnit().getPlayerCount();
        for (int i2 = n2 - 1; i2 >= 0; --i2) {
            int n3 = GameController.tokenSlot(i2);
            ItemSlot slot = this.getRightItem(n3);
            slot.setParent(this);
            slot.configure(n3, n);
        }
        int n4 = n2 - 1;
        while (n4 >= 0) {
            int n5 = GameController.tokenSlot(n4);
            Unit member = unit.getPlayer(n5);
            ItemSlot leftSlot = this.getLeftItem(n5);
            leftSlot.setParent(this);
            leftSlot.bind(member, n5, n);
            this.placeDefault(unit.getPlayer(n5), n5);
            --n4;
        }
        GameState state = GameController.getStateAndClear(147474);
        ItemSlot cursorSlot = this.cursor;
        cursorSlot.loadFrom(state, 204);
        cursorSlot.setOffsetsNow((short)16, (short)69);
        cursorSlot.setEnabled(false);
        cursorSlot.setParent(this);
    }

    public static void resetItem(ItemSlot slot) {
        slot.childAt(0).setParent(null);
        slot.detach();
    }

    public void reset() {
        ItemSlot slot;
        for (int i2 = 3; i2 >= 0; --i2) {
            slot = this.getLeftItem(i2);
            slot.setParent(null);
            slot.detach();
            slot = this.getRightItem(i2);
            slot.setParent(null);
            slot.detach();
        }
        slot = this.cursor;
        slot.detach();
        slot.setParent(null);
        this.clearItems();
        for (int i3 = this.count - 1; i3 >= 0; --i3) {
            ItemGroup.resetItem(this.items[i3]);
        }
        this.items = null;
        this.count = 0;
    }

    public final void clearItems() {
        int n = this.count - 1;
        while (n >= 0) {
            this.items[n].setParent(null);
            --n;
        }
    }

    public final short getX(int n) {
        int n2 = GameController.computeQuotient2(this.getAreaHeight(), 16, n);
        return (short)GameController.fromFixed(16, GameController.fixedMul(GameController.castInt(this.getSize() << 16), 16, n2));
    }

    public final void show() {
        this.setCursorVisible(true);
    }

    public final void hide() {
        this.setCursorVisible(false);
    }

    public final void addItem(Unit member, int n) {
        this.placeDefault(member, n);
    }

    public final int computeOffset(short s2) {
        return this.computeTop(s2, s2, GameController.getZeroConstant(), GameController.getZeroConstant());
    }

    // Places the pair of slots for one entry; the arithmetic is 16-bit fixed point.
    public final void layoutItem(int n, int n2, short s2, int n3, short s3, int n4, int n5, int n6) {
        int n7 = GameController.castInt(this.getAreaHeight());
        int n8 = GameController.castInt(n2 << 16);
        int n9 = GameController.computeQuotient2(GameController.castInt(n6 << 16), 16, n8);
        boolean atEdge = n2 == 0 || n2 == n6;
        int n10 = 2 * n2 > n6 ? n4 : n3;
        GameController.fixedPointGuard();
        int n11 = GameController.castInt(GameController.computeShiftRight(n9, GameController.computeShiftLeft(1, 16)));
        int n12 = GameController.castInt(GameController.fixedMul(n9, 16, n9));
        int n13 = GameController.castInt(GameController.fixedMul(GameController.computeShiftLeft(n3, 16), 16, n7));
        int n14 = GameController.castInt(GameController.fixedMul(GameController.computeShiftLeft(n4, 16), 16, n7));
        int n15 = GameController.fixedMul(n13, 16, n11);
        int n16 = GameController.castInt(GameController.fixedProduct(GameController.fixedMul(n14, 16, n9), n15));
        int n17 = GameController.castInt(GameController.computeShiftLeft(-1 * n5, 16));
        int n18 = GameController.castInt(GameController.computeShiftLeft(1 * n5, 16));
        int n19 = GameController.fixedMul(n12, 16, n17);
        int n20 = GameController.fixedProduct(GameController.castInt(GameController.fixedProduct(GameController.fixedMul(n9, 16, n18), n19)), n16);
        int n21 = this.computeTop(s2, s3, n9, GameController.getZeroConstant());
        short s4 = GameController.getHighShort(n21);
        short s5 = GameController.lowHalf(n21);
        this.getRightItem(n).setSlotPosition(s4, s5, s5);
        short s6;
        if (!atEdge) {
            int n22 = this.computeTop(s2, s3, n9, n20);
            s4 = GameController.getHighShort(n22);
            s6 = GameController.lowHalf(n22);
        } else {
            s6 = (short)(s5 - this.getX(n20));
        }
        int n23 = s5 + GameController.fromFixed(16, GameController.fixedMul(GameController.castInt(3276800), 16, n20));
        ItemSlot slot = this.getLeftItem(n);
        slot.setLevel(GameController.levelIndex(n10));
        slot.setSlotPosition(s4, s6, n23);
    }

    public final void placeWithLimit(Unit member, int n, int n2, int n3) {
        this.layoutFromItem(member, n, member.getPosition() == member.getSquare() ? n3 : 0, n2, n3);
    }

    public final void placeLimited(Unit member, int n, int n2) {
        this.placeWithLimit(member, n, n2, 750);
    }

    public final void layoutFromItem(Unit member, int n, int n2, int n3, int n4) {
        this.layoutItem(n, n2, member.getSquare(), member.getMaxHealth(), member.getPosition(), member.getPower(), n3, n4);
    }

    public final boolean placeItem(Unit member, int n, int n2, int n3, int n4) {
        boolean bl = false;
        if (n2 >= n4) {
            bl = true;
            n2 = n4;
        }
        this.layoutFromItem(member, n, n2, n3, n4);
        return bl;
    }

    public final void setVisibleFor(short s2, boolean bl, Match unit) {
        for (int i2 = unit.getPlayerCount() - 1; i2 >= 0; --i2) {
            Unit member = unit.getPlayer(i2);
            if (member.getSquare() != s2) continue;
            this.getLeftItem(GameController.tokenSlot(i2)).setEnabled(bl);
            this.getRightItem(GameController.tokenSlot(i2)).setEnabled(bl);
        }
    }

    public final void updateCursor(boolean bl) {
        Match unit = GameController.currentUnit();
        Unit member = unit.getPlayer(unit.currentPlayerIndex());
        this.setVisibleFor(member.getSquare(), bl, unit);
    }

    public final boolean fitItem(Unit member, int n, int n2) {
        return this.fitItemWithin(member, n, n2, 2);
    }

    public final boolean fitItemWithin(Unit member, int n, int n2, int n3) {
        return this.placeItem(member, n, n2, n3, 750);
    }

    public final void placeDefault(Unit member, int n) {
        this.placeLimited(member, n, 2);
    }

    public final void onEvent(int n, boolean bl, PositionedEntity entity) {
        if (n == 105) {
            if (!bl) {
                this.updateCursor(entity.isOddLayer());
            } else {
                entity.setOffsetFlag(this.getLeftItem(GameController.currentUnit().currentPlayerIndex()).enabled);
            }
        } else {
            super.onEvent(n, bl, entity);
        }
    }

    public final void setCursorVisible(boolean bl) {
        SlotGroup slots = GameApp.getMenu();
        if (bl) {
            this.moveCursorToCurrent();
            slots.setSlotEnabled(23, GameController.now(), true);
        } else {
            slots.resetSlot(23);
        }
        this.cursor.setEnabled(bl);
    }

    public final boolean isCursorVisible() {
        return this.cursor.enabled;
    }

    public final void moveCursorToCurrent() {
        Match unit = GameController.currentUnit();
        short n = GameController.lastChar(unit.getSelectedPath());
        this.layoutSlot(this.cursor, n, unit);
    }

    public final void resize(int n) {
        ItemSlot[] slots = new ItemSlot[n];
        int n2 = this.count;
        ItemSlot[] oldSlots = this.items;
        for (int i2 = n - 1; i2 >= n2; --i2) {
            slots[i2] = this.createItem();
        }
        for (int i3 = n2 - 1; i3 >= 0; --i3) {
            slots[i3] = oldSlots[i3];
        }
        this.count = n;
        this.items = slots;
    }

    public final void ensureCount(int n) {
        if (n > this.count) {
            this.resize(n);
        }
    }

    public final void layoutAll(Match unit) {
        this.clearItems();
        int n = unit.getMoveCount();
        CharString[] names = unit.getCells();
        short s2 = unit.currentPlayer().getSquare();
        this.ensureCount(n);
        for (int i2 = n - 1; i2 >= 0; --i2) {
            short s3 = GameController.lastChar(names[i2]);
            ItemSlot slot = this.items[i2];
            slot.update();
            slot.setEnabled(false);
            slot.setParent(this);
            this.layoutSlot(slot, s3, unit);
            slot.setEnabled(s2 != s3);
        }
    }

    public final void layoutSlot(ItemSlot slot, short s2, Match unit) {
        int n = unit.countMatching(s2);
        int n2 = this.computeOffset(s2);
        short s3 = GameController.getHighShort(n2);
        short s4 = GameController.lowHalf(n2);
        int n3 = this.getAreaHeight();
        int n4 = GameController.castInt(GameController.fixedMul(GameController.castInt(n <<= 16), 16, n3));
        slot.setSlotPosition(s3, (short)(s4 - this.getX(n4)), s4 + GameController.fromFixed(16, GameController.fixedMul(GameController.castInt(3276800), 16, n4)));
    }

    public final ItemSlot createItem() {
        FrameSprite sprite = new FrameSprite();
        sprite.readState(GameController.subState(GameController.getStateAndClear(147474), 49));
        sprite.resetSize();
        ItemSlot slot = new ItemSlot((short)1, (short)1, 6, 2);
        slot.adopt(sprite);
        return slot;
    }

    public final void resetAll() {
        this.reset();
    }

    public void paint(Tilemap tilemap) {
        super.paint(tilemap);
    }
}
