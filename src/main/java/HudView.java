/**
 * Game scene whose refresh gives option items 4 and 5 the codes -20 and -21 only when
 * GameController.constFalse() returns true; otherwise it runs the base refresh with their codes
 * unchanged.
 */
public final class HudView extends GameScene {

    private void setItemCode(int index, int code) {
        GameController.getSlotValue(state, index).code = (short) (byte) code;
    }

    public final void refresh() {
        int resumeCode = 0;
        int leaveCode = 0;
        if (GameController.constFalse()) {
            resumeCode = -20;
            leaveCode = -21;
        }
        if (resumeCode != 0) {
            setItemCode(4, resumeCode);
        }
        if (leaveCode != 0) {
            setItemCode(5, leaveCode);
        }
        super.refresh();
    }

    public HudView(int kind, int id) {
        super(kind, id);
    }
}
