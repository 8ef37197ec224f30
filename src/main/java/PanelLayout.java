public final class PanelLayout extends ListScreen {
    public int rightKeyTextId;
    public int leftKeyTextId;
    public int titleId;
    public int rightKeyCode;
    public int leftKeyCode;
    public int bodyTextId;

    public PanelLayout(int resId, int fileId, int titleId, int iconId, int colorIndex, int textId, int fontSize, int imageId) {
        super(resId, fileId);
        this.titleId = titleId;
        this.bodyTextId = iconId;
        this.leftKeyCode = colorIndex;
        this.rightKeyCode = fontSize;
        this.leftKeyTextId = textId;
        this.rightKeyTextId = imageId;
    }

    public final void refresh() {
        super.refresh();
        GameState state = this.state;
        CharString title = GameController.getCharValue(state, titleId);
        GameController.getWidget(state, 4).setText(title);
        CharString icon = GameController.getCharValue(state, bodyTextId);
        GameController.setListText(list, icon);
        CharString text = GameController.getCharValue(state, leftKeyTextId);
        ((TextBox) GameController.getSlotValue(state, 1).childAt(0)).setText(text);
        GameController.getSlotValue(state, 1).result = (short) leftKeyCode;
        CharString image = GameController.getCharValue(state, rightKeyTextId);
        ((TextBox) GameController.getSlotValue(state, 2).childAt(0)).setText(image);
        GameController.getSlotValue(state, 2).result = (short) rightKeyCode;
    }
}
