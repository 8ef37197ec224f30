public abstract class ItemGroup
extends Container {
    public ItemSlot[] leftItems = null;
    public ItemSlot[] rightItems;
    public ItemSlot cursor;
    public ItemSlot[] items = null;
    public int count;

    public ItemGroup() {
        this.leftItems = GameController.allocateSlots(4);
        this.rightItems = GameController.createSlots(4);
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
        Unit2 unit = GameController.activeUnit();
        int n = unit.getSpeed();
        int n2 = GameController.activeUnit().getCount();
        for (int i2 = n2 - 1; i2 >= 0; --i2) {
            int n3 = GameController.mapIndex(i2);
            ItemSlot slot = this.getRightItem(n3);
            slot.setParent(this);
            slot.setOffsetPair(n3, n);
        }
        int n4 = n2 - 1;
        while (n4 >= 0) {
            int n5 = GameController.mapIndex(n4);
            Combatant member = unit.setHeight(n5);
            ItemSlot leftSlot = this.getLeftItem(n5);
            leftSlot.setParent(this);
            leftSlot.bindSlot(member, n5, n);
            this.placeDefault(unit.setHeight(n5), n5);
            --n4;
        }
        GameState state = GameController.getState(147474);
        ItemSlot cursorSlot = this.cursor;
        cursorSlot.readFrom(state, 204);
        cursorSlot.setOffsetValues((short)16, (short)69);
        cursorSlot.setVisible(false);
        cursorSlot.setParent(this);
    }

    public static void resetItem(ItemSlot slot) {
        slot.childAt(0).setParent(null);
        slot.checkCenter();
    }

    public void reset() {
        ItemSlot slot;
        for (int i2 = 3; i2 >= 0; --i2) {
            slot = this.getLeftItem(i2);
            slot.setParent(null);
            slot.checkCenter();
            slot = this.getRightItem(i2);
            slot.setParent(null);
            slot.checkCenter();
        }
        slot = this.cursor;
        slot.checkCenter();
        slot.setParent(null);
        this.clearItems();
        for (int i3 = this.count - 1; i3 >= 0; --i3) {
            ItemGroup.resetItem(this.items[i3]);
        }
        this.items = null;
    }

    public final void clearItems() {
        int n = this.count - 1;
        while (n >= 0) {
            this.items[n].setParent(null);
            --n;
        }
    }

    public final short getX(int n) {
        int n2 = GameController.divideFixed(this.getAreaHeight(), 16, n);
        return (short)GameController.fromFixed(16, GameController.multiplyFixed(GameController.normalizeFixed(this.getSize() << 16), 16, n2));
    }

    public final void show() {
        this.setCursorVisible(true);
    }

    public final void hide() {
        this.setCursorVisible(false);
    }

    public final void addItem(Combatant member, int n) {
        this.placeDefault(member, n);
    }

    public final int computeOffset(short s2) {
        return this.computeTop(s2, s2, GameController.defaultFixed(), GameController.defaultFixed());
    }

    // Places the pair of slots for one entry; the arithmetic is 16-bit fixed point.
    public final void layoutItem(int n, int n2, short s2, int n3, short s3, int n4, int n5, int n6) {
        int n7 = GameController.clampFixed(this.getAreaHeight());
        int n8 = GameController.normalizeFixed(n2 << 16);
        int n9 = GameController.divideFixed(GameController.normalizeFixed(n6 << 16), 16, n8);
        boolean atEdge = n2 == 0 || n2 == n6;
        int n10 = 2 * n2 > n6 ? n4 : n3;
        GameController.prepareFixed();
        int n11 = GameController.clampFixed(GameController.subtractFixed(n9, GameController.toFixed(1, 16)));
        int n12 = GameController.clampFixed(GameController.multiplyFixed(n9, 16, n9));
        int n13 = GameController.clampFixed(GameController.multiplyFixed(GameController.toFixed(n3, 16), 16, n7));
        int n14 = GameController.clampFixed(GameController.multiplyFixed(GameController.toFixed(n4, 16), 16, n7));
        int n15 = GameController.multiplyFixed(n13, 16, n11);
        int n16 = GameController.clampFixed(GameController.addFixed(GameController.multiplyFixed(n14, 16, n9), n15));
        int n17 = GameController.clampFixed(GameController.toFixed(-1 * n5, 16));
        int n18 = GameController.clampFixed(GameController.toFixed(1 * n5, 16));
        int n19 = GameController.multiplyFixed(n12, 16, n17);
        int n20 = GameController.addFixed(GameController.clampFixed(GameController.addFixed(GameController.multiplyFixed(n9, 16, n18), n19)), n16);
        int n21 = this.computeTop(s2, s3, n9, GameController.defaultFixed());
        short s4 = GameController.unpackX(n21);
        short s5 = GameController.unpackY(n21);
        this.getRightItem(n).placeSlot(s4, s5, s5);
        short s6;
        if (!atEdge) {
            int n22 = this.computeTop(s2, s3, n9, n20);
            s4 = GameController.unpackX(n22);
            s6 = GameController.unpackY(n22);
        } else {
            s6 = (short)(s5 - this.getX(n20));
        }
        int n23 = s5 + GameController.fromFixed(16, GameController.multiplyFixed(GameController.normalizeFixed(3276800), 16, n20));
        ItemSlot slot = this.getLeftItem(n);
        slot.setSlotIndexValue(GameController.slotIndex(n10));
        slot.placeSlot(s4, s6, n23);
    }

    public final void placeWithLimit(Combatant member, int n, int n2, int n3) {
        this.layoutFromItem(member, n, member.getMode() == member.getLastFlags() ? n3 : 0, n2, n3);
    }

    public final void placeLimited(Combatant member, int n, int n2) {
        this.placeWithLimit(member, n, n2, 750);
    }

    public final void layoutFromItem(Combatant member, int n, int n2, int n3, int n4) {
        this.layoutItem(n, n2, member.getLastFlags(), member.getMaxHealth(), member.getMode(), member.getPower(), n3, n4);
    }

    public final boolean placeItem(Combatant member, int n, int n2, int n3, int n4) {
        boolean bl = false;
        if (n2 >= n4) {
            bl = true;
            n2 = n4;
        }
        this.layoutFromItem(member, n, n2, n3, n4);
        return bl;
    }

    public final void setVisibleFor(short s2, boolean bl, Unit2 unit) {
        for (int i2 = unit.getCount() - 1; i2 >= 0; --i2) {
            Combatant member = unit.setHeight(i2);
            if (member.getLastFlags() != s2) continue;
            this.getLeftItem(GameController.mapIndex(i2)).setVisible(bl);
            this.getRightItem(GameController.mapIndex(i2)).setVisible(bl);
        }
    }

    public final void updateCursor(boolean bl) {
        Unit2 unit = GameController.activeUnit();
        Combatant member = unit.setHeight(unit.getTimer());
        this.setVisibleFor(member.getLastFlags(), bl, unit);
    }

    public final boolean fitItem(Combatant member, int n, int n2) {
        return this.fitItemWithin(member, n, n2, 2);
    }

    public final boolean fitItemWithin(Combatant member, int n, int n2, int n3) {
        return this.placeItem(member, n, n2, n3, 750);
    }

    public final void placeDefault(Combatant member, int n) {
        this.placeLimited(member, n, 2);
    }

    public final void onEvent(int n, boolean bl, PositionedEntity entity) {
        if (n == 105) {
            if (!bl) {
                this.updateCursor(entity.isOddLayer());
            } else {
                entity.setOffsetX(this.getLeftItem(GameController.activeUnit().getTimer()).visible);
            }
        } else {
            super.onEvent(n, bl, entity);
        }
    }

    public final void setCursorVisible(boolean bl) {
        SlotGroup slots = GameController.getSlots();
        if (bl) {
            this.moveCursorToCurrent();
            slots.setSlotEnabled(23, GameController.now(), true);
        } else {
            slots.resetSlot(23);
        }
        this.cursor.setVisible(bl);
    }

    public final boolean isCursorVisible() {
        return this.cursor.visible;
    }

    public final void moveCursorToCurrent() {
        Unit2 unit = GameController.activeUnit();
        short n = GameController.parseShort(unit.currentItem());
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

    public final void layoutAll(Unit2 unit) {
        this.clearItems();
        int n = unit.getIndex();
        CharString[] names = unit.getNames();
        short s2 = unit.getActive().getLastFlags();
        this.ensureCount(n);
        for (int i2 = n - 1; i2 >= 0; --i2) {
            short s3 = GameController.parseShort(names[i2]);
            ItemSlot slot = this.items[i2];
            slot.applyCenterPlace();
            slot.setVisible(false);
            slot.setParent(this);
            this.layoutSlot(slot, s3, unit);
            slot.setVisible(s2 != s3);
        }
    }

    public final void layoutSlot(ItemSlot slot, short s2, Unit2 unit) {
        int n = unit.setCurrent(s2);
        int n2 = this.computeOffset(s2);
        short s3 = GameController.unpackX(n2);
        short s4 = GameController.unpackY(n2);
        int n3 = this.getAreaHeight();
        int n4 = GameController.clampFixed(GameController.multiplyFixed(GameController.normalizeFixed(n <<= 16), 16, n3));
        slot.placeSlot(s3, (short)(s4 - this.getX(n4)), s4 + GameController.fromFixed(16, GameController.multiplyFixed(GameController.normalizeFixed(3276800), 16, n4)));
    }

    public final ItemSlot createItem() {
        FrameSprite sprite = new FrameSprite();
        sprite.readState(GameController.subState(GameController.getState(147474), 49));
        sprite.resetSize();
        ItemSlot slot = new ItemSlot((short)1, (short)1, 6, 2);
        slot.linkTo(sprite);
        return slot;
    }

    public final void resetAll() {
        this.reset();
    }

    public void paint(Tilemap tilemap) {
        super.paint(tilemap);
    }
}
