/**
 * A list screen that refuses to close and, on each refresh, fits its content and background to the
 * view, then fills the list from state entry 5.
 */
public final class MainScreen extends ListScreen {
    public MainScreen(int kind, int id) {
        super(kind, id);
    }

    public final boolean canClose() {
        return false;
    }

    public final void refresh() {
        super.refresh();
        Widget background = this.content.childAt(0);
        Widget title = (Container) this.list.childAt(1);
        short areaWidth = this.view.width;
        short areaHeight = this.view.height;
        short innerWidth = (short)(areaWidth - 20);
        // Centers the title in the list's inset width; e.g. view width 300 leaves 280, so a
        // 100-wide title sits at 90.
        short titleX = (short)((innerWidth - title.width) / 2);
        this.content.setSize(areaWidth, areaHeight);
        background.setSize(areaWidth, areaHeight);
        this.list.setBounds((short)10, (short)10, innerWidth, (short)(areaHeight - 20));
        title.setPosition(titleX, title.y);
        CharString text = GameController.toCharString(this.state.get(5));
        GameController.setListText(this.list, text);
    }
}
