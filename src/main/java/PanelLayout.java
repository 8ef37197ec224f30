/**
 * A list screen whose title, body text and two slot widgets (1 and 2) are chosen by text ids and
 * key codes given to the constructor. refresh runs the superclass refresh first, then writes each
 * label into the first child of its slot widget and stores each code on the slot itself.
 */
public final class PanelLayout extends ListScreen {
    public int rightKeyTextId;
    public int leftKeyTextId;
    public int titleId;
    public int rightKeyCode;
    public int leftKeyCode;
    public int bodyTextId;

    public PanelLayout(int kind, int id, int titleId, int bodyTextId, int leftKeyCode, int leftKeyTextId, int rightKeyCode, int rightKeyTextId) {
        super(kind, id);
        this.titleId = titleId;
        this.bodyTextId = bodyTextId;
        this.leftKeyCode = leftKeyCode;
        this.rightKeyCode = rightKeyCode;
        this.leftKeyTextId = leftKeyTextId;
        this.rightKeyTextId = rightKeyTextId;
    }

    public final void refresh() {
        super.refresh();
        GameState state = this.state;
        CharString title = GameController.getCharValue(state, titleId);
        GameController.getWidget(state, 4).setText(title);
        CharString body = GameController.getCharValue(state, bodyTextId);
        GameController.setListText(list, body);
        CharString leftKeyText = GameController.getCharValue(state, leftKeyTextId);
        ((TextBox) GameController.getSlotValue(state, 1).childAt(0)).setText(leftKeyText);
        // Codes are stored as short, so a value outside the short range wraps: 40000 becomes
        // -25536.
        GameController.getSlotValue(state, 1).code = (short) leftKeyCode;
        CharString rightKeyText = GameController.getCharValue(state, rightKeyTextId);
        ((TextBox) GameController.getSlotValue(state, 2).childAt(0)).setText(rightKeyText);
        GameController.getSlotValue(state, 2).code = (short) rightKeyCode;
    }
}
