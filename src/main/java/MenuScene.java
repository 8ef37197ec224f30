/**
 * Scene that pairs each row of its source list with a scrollable text list in state slots 11
 * upward. Only the list of the highlighted row is visible. buildLayout fills lists 11 to 15 from
 * char values 4 to 8, then fills list 16 with a line joined from char value 9, the manifest text
 * and char value 10. tryHandle sends events to the selected row's list before the base class.
 */
public final class MenuScene extends ActorScreen {
    public final TextBox getTarget() {
        int idx = GameController.toItemIndex(this.sourceList.selected, 0);
        return (TextBox)this.sourceList.getItem(idx).childAt(0);
    }
    public final void setTarget(TextBox box){
        int idx = GameController.toItemIndex(this.sourceList.selected, 0);
        box.setParent(this.sourceList.getItem(idx));
        box.lower();
    }

    public final boolean tryHandle(Widget widget, int event, int arg) {
        boolean handled = false;
        int row;
        if((row = this.sourceList.selected) >= 0) {
            // Event -127 switches the visible text to the selected row before the event reaches
            // that row's list.
            if(event == -127) {
                this.showText(row);
            }
            // With no row selected (index below 0), only the base class sees the event.
            handled = GameController.getCellList(this.state, 11 + row).dispatchEvent(widget, event, arg);
        }

        if(!handled) {
            handled = super.tryHandle(widget, event, arg);
        }

        return handled;
    }
    // Only the text list of the selected row is shown (a row taking the highlight sends -127)
    private void showText(int row) {
        // Hides all six lists, 11 to 16, before showing the one for the row.
        for(int i = 0; i < 6; ++i) {
            GameController.getCellList(this.state, 11 + i).setVisible(false);
        }
        GameController.getCellList(this.state, 11 + row).setVisible(true);
    }
    public MenuScene(int kind, int id) {
        super(kind, id, GameController.kindAt(-25), false);
    }
    public final void buildLayout() {
        GameState layout = this.state;
        int i = 0;
        // textId runs 4 to 8 alongside i from 0 to 4, giving list 11 text 4 through list 15 text
        // 8.
        for(int textId = 4 + i; i < 5; ++i, ++textId) {
            ScrollableCellList page = GameController.getCellList(layout, 11 + i);
            GameController.setListText(page, GameController.getCharValue(layout, textId));
            this.addWidget(page);
        }

        ScrollableCellList versionList = GameController.getCellList(layout, 16);
        CharString versionLine = new CharString(0);
        versionLine.append(GameController.getCharValue(layout, 9));
        versionLine.append(new CharString(GameController.readManifest(), 0));
        versionLine.append(GameController.getCharValue(layout, 10));
        GameController.setListText(versionList, versionLine);
        this.addWidget(versionList);
        this.sourceList.selectAndFocus(0);
        super.buildLayout();
    }
    public final short panelHeight() {
        // Unlike the other scenes, the height here is fixed at 638 and does not depend on the
        // list.
        return 638;
    }

    public final void refresh() {
        super.refresh();
    }
}
