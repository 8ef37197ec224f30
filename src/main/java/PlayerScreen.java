/**
 * Board screen that moves a shared time bar and a value box to a top placement while playing, and
 * puts the bar back in the panel on exit, driving timer slots from the match's timer. refresh sets
 * slot 28 or 29, depending on the timer length, and slot 22 from the same stepped time. onExit
 * resets both 28 and 29 and returns the bar to its panel position.
 */
public final class PlayerScreen extends BoardScreen {
    /**
     * Entries 66, 82 and 83 of this state supply the value box and the two time bar bindings.
     */
    public GameState layout = GameController.getStateAndClear(188439);

    public PlayerScreen() {
        this.bindTimeBar();
        this.placeValueBox();
    }

    @Override
    public final void setHighlight(boolean on) {
        super.setHighlight(true);
    }

    @Override
    public final void refresh() {
        Match match = GameController.currentUnit();
        SlotGroup slots = GameApp.getTimers();
        this.setPlaying(true);
        this.placeTimeBarOnTop();
        int elapsed = this.stepTime();
        // longTimer selects slot 29 and otherwise 28; onExit resets both, so either one is
        // cleared.
        int slot = match.longTimer ? 29 : 28;
        slots.setSlotValue(slot, GameController.gameSpeed(), elapsed);
        slots.assignSlot(22, GameController.gameSpeed(), elapsed, true);
    }

    // The states pass the move value on as they set it; the countdown's box (layout value 66, child 1)
    // shows the match's value
    @Override
    public final void setCategory(int category) {
        super.setCategory(category);
        ((TextBox) GameController.findContainer(this.layout, 66).childAt(1)).setText(new CharString(GameController.currentUnit().getSteps(), 0));
    }

    @Override
    public final void onExit() {
        SlotGroup slots = GameApp.getTimers();
        slots.resetSlot(29);
        slots.resetSlot(28);
        this.placeTimeBarInPanel();
    }

    private void placeTimeBarOnTop() {
        this.placeValueBox();
        Widget bar = this.timeBar;
        bar.setParent(this);
        bar.setPosition((short)373, (short)110);
    }

    private void placeTimeBarInPanel() {
        Widget bar = this.timeBar;
        bar.setParent(panel);
        bar.setPosition((short)343, (short)8);
    }

    private void bindTimeBar() {
        GameController.getWidgetState(this.layout, 82).attachTo(this.timeBar);
        GameController.getWidgetState(this.layout, 83).attachTo(this.timeBar);
    }

    private void placeValueBox() {
        Widget box = GameController.findWidget(this.layout, 66);
        box.setParent(this);
        box.setPosition((short)332, (short)68);
    }

    private int stepTime() {
        Match match = GameController.currentUnit();
        // Wraps the timer into a 2000 cycle, or a 4000 cycle when longTimer is set: a timer of
        // 3500 gives 1500, or 3500 with longTimer.
        int time = match.timer % 2000;
        if (match.longTimer) {
            time = match.timer % 4000;
        }
        return time;
    }
}
