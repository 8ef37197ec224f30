public final class MovableTokenLayer extends ItemGroup {
    public ScriptObject model;
    public ItemSlot button;

    public final int computeTop(final short n, final short n2, final int n3, final int n4) {
        return GameController.computeOffset(this.model, n, n2, n3, n4);
    }

    private static Container getRootContainer() {
        return GameController.findContainer(GameController.getStateAndClear(172053), 88);
    }

    public final int getAreaHeight() {
        return GameController.getAreaHeight();
    }

    public final int getSize() {
        return 10;
    }

    public final void updateItems() {
        super.updateItems();
        final ItemSlot button = this.button;
        final Widget rootContainer = getRootContainer();
        rootContainer.setEnabled(true);
        button.adopt(rootContainer);
        button.setOffsetsNow((short)36, (short)838);
        button.setParent(this);
        button.setEnabled(false);
    }

    public static boolean isMusicOn() {
        return SlotGroup.isActive(26);
    }

    public final void drawItem(final Unit slotValue, final int n) {
        this.getLeftItem(n).bindTo(slotValue);
    }

    public final void onSelect(final int n) {
        final GameState state = GameController.getStateAndClear(172053);
        final ItemSprite sprite = GameController.findItemSprite(state, 89);
        final ItemSprite sprite2 = GameController.findItemSprite(state, 90);
        GameController.findWidget(state, 91);
        sprite.setIndex(n);
        sprite2.setIndex(n);
        final ItemSlot leftSlot = this.getLeftItem(GameController.currentUnit().currentIndex);
        final ItemSlot button = this.button;
        button.copyFrom(leftSlot);
        GameApp.getMenu().setSlotEnabled(26, GameController.getTransition(), true);
        this.setVisibleState(true);
    }

    public final void setVisibleState(final boolean enabled) {
        this.button.setEnabled(enabled);
    }

    public final void reset() {
        this.button.setParent((Container)null);
        this.button.detach();
        super.reset();
    }

    public final void paint(final Tilemap graphics) {
        super.paint(graphics);
    }

    public MovableTokenLayer(final ScriptObject model) {
        this.model = model;
        this.button = new ItemSlot((short)(-18), (short)(-819), 8, 2);
    }
}
