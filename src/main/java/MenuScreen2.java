public final class MenuScreen2 extends ItemGroup {
    public ScriptObject model;
    public ItemSlot button;

    public final int resolveOffset(final short n, final short n2, final int n3, final int n4) {
        return GameController.computeOffset(this.model, n, n2, n3, n4);
    }

    private static Container getRootContainer() {
        return GameController.findContainer(GameController.getState(172053), 88);
    }

    public final int getAreaHeight() {
        return GameController.getScreenHeight();
    }

    public final int getSize() {
        return 10;
    }

    public final void updateItems() {
        super.updateItems();
        final ItemSlot button = this.button;
        final Widget rootContainer = getRootContainer();
        rootContainer.setEnabled(true);
        rootContainer.appendChild(button);
        button.setOffsetPos((short)36, (short)838);
        button.attachTo(this);
        button.setEnabled(false);
    }

    public static boolean isMusicOn() {
        return GameController.getLayers().isShown(26);
    }

    public final void drawItem(final SlotValue slotValue, final int n) {
        this.getLeftSlot(n).bindTo(slotValue);
    }

    public final void onSelect(final int n) {
        final GameState state = GameController.getState(172053);
        final ItemSprite sprite = GameController.findSprite(state, 89);
        final ItemSprite sprite2 = GameController.findSprite(state, 90);
        GameController.findLabel(state, 91);
        sprite.setIndex(n);
        sprite2.setIndex(n);
        final ItemSlot leftSlot = this.getLeftSlot(GameController.getSession().currentIndex);
        final ItemSlot button = this.button;
        button.copyFrom(leftSlot);
        GameController.getLayers().show(26, GameController.getTransition(), true);
        this.setVisibleState(true);
    }

    public final void setVisibleState(final boolean enabled) {
        this.button.setEnabled(enabled);
    }

    public final void reset() {
        this.button.setParent((Container)null);
        this.button.checkCenter();
        super.reset();
    }

    public final void paint(final RenderContext graphics) {
        super.paint(graphics);
    }

    public MenuScreen2(final ScriptObject model) {
        this.model = model;
        this.button = new ItemSlot((short)(-18), (short)(-819), 8, 2);
    }
}
