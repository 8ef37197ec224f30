// Panel with one slot per party member; each slot shows six skill indicators
public final class           SkillPanel extends ScoreView {

    public Container[]    slots      = new Container[4];

    public int selected  = -1;
    public int            slotCount = GameController.currentMatch().getPlayerCount();

    public final void updateSlot(Unit unit, int index) {
        for (int i = 0; i < 6; i++) {
            getSlot(index).childAt(3 + i).setEnabled(unit.hasCategory(i));
        }
    }

    public           SkillPanel() {
        GameState a = GameController.getStateAndClear(172053);
        Match party = GameController.currentMatch();
        int count = this.slotCount;
        int last = count - 1;
        Container txtBox = createSlot();
        txtBox.setParent(this);
        for (int i = 0; i < count; i++) {
            Container text = GameController.findContainer(a, i + 57);
            setSlot(i, text);
            text.setParent(txtBox);
            // Slots are laid out right-aligned, 40 wide with a 2 pixel gap
            text.setPosition((short) (480 - (count - i) * 40 - (last - i) * 2), (short) 0);
            Unit lav = party.getPlayer(i);
            if (lav.isComputer()) {
                getSlotButton(i).setText(GameController.getCharValue(a, 65));
            }
            updateSlot(lav, i);
        }
        refreshSlots(party.currentPlayerIndex());
        loadAnimations();
    }

    public final void           update() {
        for (int i = slotCount - 1; i >= 0; i--) {
            getSlot(i).setParent((Container) null);
        }
        super.update();
    }

    // Shifts the slots up to the selected one left by 26 and shows only the selected button
    public final void refreshSlots(int selected) {
        int previous = this.selected;
        if (previous != -1) {
            deselectUpTo(previous);
        }
        this.selected        = selected;
        for (int i = 0; i <= selected; i++) {
            Widget w = getSlot(i);
            w.setPosition((short) (w.x - 26), w.y);
        }
        for (int i = 0; i < 4; i++) {
            Widget w = getSlotButton(i);
            w.setEnabled(i == selected);
        }
    }

    private void                 loadAnimations() {
        GameState a = GameController.getStateAndClear(172053);
        GameApp.getMenu().addSlot(a, 27, 71);
    }

    private static Container createSlot() {
        return GameController.findContainer(GameController.getStateAndClear(172053), 70);
    }

    public final void onChange(boolean useSelection) {
        int slot = useSelection ? GameController.getOpenTime() : GameController.getCloseTime();
        int id   = GameController.toTicks(slot);
        SlotGroup row = GameApp.getMenu();
        if (SlotGroup.isActive(27)) {
            SlotGroup.setSlotState(27, id);
            return;
        }
        row.setSlotEnabled(27, id, true);
    }

    private void                     deselectUpTo(int slotIndex) {
        for (int i = 0; i <= slotIndex; i++) {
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

    private static TextBox getSlotButton(int slotIndex) {
        return GameController.getWidget(GameController.getStateAndClear(172053), 66 + slotIndex);
    }
}
