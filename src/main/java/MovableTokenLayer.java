/**
 * Token layer that also owns an award slot for showing a won wedge over a token. updateItems moves
 * the award container from state 172053 into the slot, anchors it at (36, 838) and hides it.
 * showWedgeWon sets the wedge and border sprites to the category, copies the current unit's token
 * into the slot, starts a transition on timer slot 26 and shows the slot. isShowingWedge reports
 * whether slot 26 is still active, and reset unparents and detaches the slot before the base
 * reset.
 */
public final class MovableTokenLayer extends ItemGroup {
    public ScriptObject map;
    public ItemSlot awardSlot;

    public final int pointBetween(final short from, final short to, final int progress, final int lift) {
        return GameController.computeOffset(this.map, from, to, progress, lift);
    }

    private static Container getAward() {
        return GameController.findContainer(GameController.getStateAndClear(172053), 88);
    }

    public final int getStackStep() {
        return GameController.getAreaHeight();
    }

    public final int getStackHeight() {
        return 10;
    }

    public final void updateItems() {
        super.updateItems();
        final ItemSlot slot = this.awardSlot;
        final Widget award = getAward();
        award.setVisible(true);
        slot.adopt(award);
        slot.setAnchor((short)36, (short)838);
        slot.setParent(this);
        slot.setVisible(false);
    }

    public static boolean isShowingWedge() {
        return SlotGroup.isActive(26);
    }

    public final void showWedges(final Unit player, final int slot) {
        this.getToken(slot).showWedges(player);
    }

    public final void showWedgeWon(final int category) {
        final GameState state = GameController.getStateAndClear(172053);
        final ItemSprite wedge = GameController.findItemSprite(state, 89);
        final ItemSprite border = GameController.findItemSprite(state, 90);
        GameController.findWidget(state, 91);
        wedge.setIndex(category);
        border.setIndex(category);
        // The token copied is the one at the current unit's currentIndex, so the award is placed
        // on that unit's active token.
        final ItemSlot token = this.getToken(GameController.currentUnit().currentIndex);
        this.awardSlot.copyFrom(token);
        GameApp.getTimers().setSlotEnabled(26, GameController.getTransition(), true);
        this.setWedgeShown(true);
    }

    public final void setWedgeShown(final boolean shown) {
        this.awardSlot.setVisible(shown);
    }

    public final void reset() {
        this.awardSlot.setParent(null);
        this.awardSlot.detach();
        super.reset();
    }

    public final void paint(final Tilemap g) {
        super.paint(g);
    }

    public MovableTokenLayer(final ScriptObject map) {
        this.map = map;
        this.awardSlot = new ItemSlot((short)(-18), (short)(-819), 8, 2);
    }
}
