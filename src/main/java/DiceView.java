public final class DiceView extends CountdownTimer {

    public final void refresh() {
        super.refresh();
        SlotGroup slotGroup = GameApp.getMenu();
        slotGroup.addSlot(state, 4, 4);
        slotGroup.setSlotEnabled(4, GameController.now(), true);
    }

    public DiceView(int x, int y, int period) {
        super(x, y, period);
    }

    public final void clear() {
        GameApp.getMenu().clearSlot(4);
        super.clear();
    }

    public final void onEvent(int id, int delta) {
        super.onEvent(id, delta);
        ItemSprite sprite = GameController.toItemSprite(state.get(3));
        if (time < 1450) {
            sprite.setIndex(0);
        } else if (time < 1550) {
            sprite.setIndex(1);
        } else {
            sprite.setIndex(2);
        }
    }
}
