public final class PanelLayout extends ListScreen {
    public int imageId;
    public int textId;
    public int titleId;
    public int fontSize;
    public int colorIndex;
    public int iconId;

    public PanelLayout(int resId, int fileId, int titleId, int iconId, int colorIndex, int textId, int fontSize, int imageId) {
        super(resId, fileId);
        this.titleId = titleId;
        this.iconId = iconId;
        this.colorIndex = colorIndex;
        this.fontSize = fontSize;
        this.textId = textId;
        this.imageId = imageId;
    }

    public final void refresh() {
        super.refresh();
        GameState state = this.state;
        CharString title = GameController.getCharValue(state, titleId);
        GameController.getWidget(state, 4).setText(title);
        CharString icon = GameController.getCharValue(state, iconId);
        GameController.setListText(list, icon);
        CharString text = GameController.getCharValue(state, textId);
        ((TextBox) GameController.getSlotValue(state, 1).childAt(0)).setText(text);
        GameController.getSlotValue(state, 1).result = (short) colorIndex;
        CharString image = GameController.getCharValue(state, imageId);
        ((TextBox) GameController.getSlotValue(state, 2).childAt(0)).setText(image);
        GameController.getSlotValue(state, 2).result = (short) fontSize;
    }
}
