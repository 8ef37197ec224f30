// Panel with one slot per player; each slot shows six wedge lamps
public final class           SkillPanel extends ScoreView {

    public Container[]    slots      = new Container[4];

    public int selected  = -1;
    /**
     * Read from the current match when the panel is built. Field initializers run before the
     * constructor body, which depends on this value.
     */
    public int            slotCount = GameController.currentMatch().getPlayerCount();

    public final void updateSlot(Unit player, int index) {
        for (int i = 0; i < 6; i++) {
            // The six lamps are children 3 to 8 of the slot, and lamp i is lit when the player has
            // category i.
            getSlot(index).childAt(3 + i).setVisible(player.hasCategory(i));
        }
    }

    public           SkillPanel() {
        GameState state = GameController.getStateAndClear(172053);
        Match match = GameController.currentMatch();
        int count = this.slotCount;
        int last = count - 1;
        Container bar = getBar();
        bar.setParent(this);
        for (int i = 0; i < count; i++) {
            // Slot i comes from container i + 57 and is attached under the bar.
            Container panel = GameController.findContainer(state, i + 57);
            setSlot(i, panel);
            panel.setParent(bar);
            // Slots are laid out right-aligned, 40 wide with a 2 pixel gap
            panel.setPosition((short) (480 - (count - i) * 40 - (last - i) * 2), (short) 0);
            Unit player = match.getPlayer(i);
            if (player.isComputer()) {
                // Computer players get text 65 from the state in their turn mark.
                getTurnMark(i).setText(GameController.getCharValue(state, 65));
            }
            updateSlot(player, i);
        }
        // selected is still -1 here, so there is no earlier shift to undo.
        refreshSlots(match.currentPlayerIndex());
        loadAnimations();
    }

    public final void           update() {
        for (int i = slotCount - 1; i >= 0; i--) {
            // Slots are detached from the bar before the superclass update runs.
            getSlot(i).setParent(null);
        }
        super.update();
    }

    // Shifts the slots up to the selected one left by 26 and shows only the selected turn mark
    public final void refreshSlots(int player) {
        // The previous selection's shift is undone first, so repeated calls do not push slots
        // further left. Example: selecting 2 and then 1 moves slots 0 to 2 back by 26, then moves
        // slots 0 and 1 left by 26.
        int previous = this.selected;
        if (previous != -1) {
            deselectUpTo(previous);
        }
        this.selected        = player;
        for (int i = 0; i <= player; i++) {
            Widget w = getSlot(i);
            w.setPosition((short) (w.x - 26), w.y);
        }
        // All four turn marks are set, even when there are fewer players.
        for (int i = 0; i < 4; i++) {
            Widget w = getTurnMark(i);
            w.setVisible(i == player);
        }
    }

    private void                 loadAnimations() {
        GameState state = GameController.getStateAndClear(172053);
        GameApp.getTimers().addSlot(state, 27, 71);
    }

    private static Container getBar() {
        return GameController.findContainer(GameController.getStateAndClear(172053), 70);
    }

    public final void onChange(boolean open) {
        int time = open ? GameController.openDirection() : GameController.closeDirection();
        int ticks   = GameController.toTicks(time);
        SlotGroup slots = GameApp.getTimers();
        // If slot 27 is already active, only its speed is changed. Otherwise it is enabled with
        // the tick count.
        if (SlotGroup.isActive(27)) {
            SlotGroup.setSlotSpeed(27, ticks);
            return;
        }
        slots.setSlotEnabled(27, ticks, true);
    }

    private void                     deselectUpTo(int player) {
        for (int i = 0; i <= player; i++) {
            Widget w = getSlot(i);
            w.setPosition((short) (w.x + 26), w.y);
        }
    }

    private void                        setSlot(int slotIndex, Container w) {
        slots[slotIndex]   = w;
    }

    private Container            getSlot(int slotIndex) {
        return slots[slotIndex];
    }

    private static TextBox getTurnMark(int slotIndex) {
        return GameController.getWidget(GameController.getStateAndClear(172053), 66 + slotIndex);
    }
}
