public final class MenuScene extends ActorScreen {
    public final TextBox getTarget() {
        int idx = GameController.toItemIndex(this.sourceList.selected, 0);
        return (TextBox)this.sourceList.getItem(idx).childAt(0);
    }
    public final void setTarget(TextBox x){
        int idx = GameController.toItemIndex(this.sourceList.selected, 0);
        x.setParent(this.sourceList.getItem(idx));
        x.lower();
    }

    public final boolean tryHandle(Widget var1, int var2, int var3) {
        boolean var4 = false;
        int var5;
        if((var5 = this.sourceList.selected) >= 0) {
            if(var2 == -127) {
                this.showText(var5);
            }
            var4 = GameController.getCellList(this.state, 11 + var5).dispatchEvent(var1, var2, var3);
        }

        if(!var4) {
            var4 = super.tryHandle(var1, var2, var3);
        }

        return var4;
    }
    // Only the text list of the selected row is shown (a row taking the highlight sends -127)
    private void showText(int row) {
        for(int i = 0; i < 6; ++i) {
            GameController.getCellList(this.state, 11 + i).setEnabled(false);
        }
        GameController.getCellList(this.state, 11 + row).setEnabled(true);
    }
    public MenuScene(int var1, int var2) {
        super(var1, var2, GameController.kindAt(-25), false);
    }
    public final void buildLayout() {
        GameState var1 = this.state;
        int x = 0;
        for(int var3 = 4 + x; x < 5; ++x, ++var3) {
            ScrollableCellList var4 = GameController.getCellList(var1, 11 + x);
            GameController.setListText(var4, GameController.getCharValue(var1, var3));
            this.addWidget(var4);
        }

        ScrollableCellList var5 = GameController.getCellList(var1, 16);
        CharString var6 = new CharString(0);
        var6.copyOf(GameController.getCharValue(var1, 9));
        var6.copyOf(new CharString(GameController.readManifest(), 0));
        var6.copyOf(GameController.getCharValue(var1, 10));
        GameController.setListText(var5, var6);
        this.addWidget(var5);
        this.sourceList.selectAndFocus(0);
        super.buildLayout();
    }
    public final short panelHeight() {
        return 638;
    }

    public final void refresh() {
        super.refresh();
    }
}
