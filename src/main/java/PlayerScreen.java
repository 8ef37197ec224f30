public final class PlayerScreen extends BoardScreen {
    public GameState resources2 = GameController.getStateAndClear(188439);

    public PlayerScreen() {
        this.bindHandlers();
        this.bindMenu();
    }

    @Override
    public final void setLowPower(boolean bl) {
        super.setLowPower(true);
    }

    @Override
    public final void refresh() {
        Match unit = GameController.currentUnit();
        SlotGroup slots = GameApp.getMenu();
        this.setPlaying(true);
        this.layoutButtons();
        int n = this.computeIndex();
        int n2 = unit.flagReady ? 29 : 28;
        slots.setSlotValue(n2, GameController.now(), n);
        slots.assignSlot(22, GameController.now(), n, true);
    }

    // The states pass the move value on as they set it; the countdown's box (layout value 66, child 1)
    // shows the match's value
    @Override
    public final void setCategory(int category) {
        super.setCategory(category);
        ((TextBox) GameController.findContainer(this.resources2, 66).childAt(1)).setText(new CharString(GameController.currentUnit().getValue(), 0));
    }

    @Override
    public final void onExit() {
        SlotGroup slots = GameApp.getMenu();
        slots.resetSlot(29);
        slots.resetSlot(28);
        this.layoutCancel();
    }

    private void layoutButtons() {
        this.bindMenu();
        Widget widget = this.slider;
        widget.setParent(this);
        widget.setPosition((short)373, (short)110);
    }

    private void layoutCancel() {
        Widget widget = this.slider;
        widget.setParent(panel);
        widget.setPosition((short)343, (short)8);
    }

    private void bindHandlers() {
        GameController.getWidgetState(this.resources2, 82).attachTo(this.slider);
        GameController.getWidgetState(this.resources2, 83).attachTo(this.slider);
    }

    private void bindMenu() {
        Widget widget = GameController.findWidget(this.resources2, 66);
        widget.setParent(this);
        widget.setPosition((short)332, (short)68);
    }

    private int computeIndex() {
        Match unit = GameController.currentUnit();
        int n = unit.timer % 2000;
        if (unit.flagReady) {
            n = unit.timer % 4000;
        }
        return n;
    }
}
