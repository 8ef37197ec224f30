/**
 * Countdown timer that holds timer slot 4 (enabled at the game speed) from refresh until clear,
 * and switches the sprite in state slot 3 to a frame chosen by elapsed time.
 */
public final class DiceView extends CountdownTimer {

    public final void refresh() {
        super.refresh();
        SlotGroup slots = GameApp.getTimers();
        slots.addSlot(state, 4, 4);
        slots.setSlotEnabled(4, GameController.gameSpeed(), true);
    }

    public DiceView(int kind, int id, int period) {
        super(kind, id, period);
    }

    public final void clear() {
        GameApp.getTimers().clearSlot(4);
        super.clear();
    }

    public final void onEvent(int now, int delta) {
        super.onEvent(now, delta);
        ItemSprite sprite = GameController.toItemSprite(state.get(3));
        // Frame 0 is shown before 1450, frame 1 from 1450 to 1549 and frame 2 afterwards; a time
        // of 1500 shows frame 1.
        if (time < 1450) {
            sprite.setIndex(0);
        } else if (time < 1550) {
            sprite.setIndex(1);
        } else {
            sprite.setIndex(2);
        }
    }
}
