public final class HudView extends GameScene {

    private void setItemCode(int slot, int value) {
        GameController.getSlotValue(state, slot).result = (short) (byte) value;
    }

    public final void refresh() {
        int value4 = 0;
        int value5 = 0;
        if (GameController.constFalse()) {
            value4 = -20;
            value5 = -21;
        }
        if (value4 != 0) {
            setItemCode(4, value4);
        }
        if (value5 != 0) {
            setItemCode(5, value5);
        }
        super.refresh();
    }

    public HudView(int width, int height) {
        super(width, height);
    }
}
