// A scene's overlay layer: it marks the focused item and carries the list's scroll arrows
public class Panel2 extends Container {
    public int ownerId;
    public Widget focus;
    public SelectableList list;
    public MediaPlayer font;

    public Panel2() {
        this(6);
    }

    public Panel2(int ownerId) {
        this.ownerId = ownerId;
    }

    // the owner's font
    public final void loadMenuData() {
        this.font = GameController.getPlayerData(this.ownerId);
    }

    public final boolean hasMenuData() {
        return this.font != null;
    }

    public final void init() {
        this.focus = null;
        this.list = null;
        this.setEnabled(false);
    }

    public final void build() {
        this.setBounds((short) 0, (short) 0, (short) 480, (short) 744);
    }

    // Follows the list's selection again
    public final void reset() {
        SelectableList list = this.list;
        if (list != null && list.selected >= 0) {
            this.setFocusWidget(list.getItem(list.selected));
        }
    }

    public final void clear() {
        this.setEnabled(false);
        this.setParent(null);
        this.focus = null;
        this.list = null;
    }

    public final void setAction(Container target) {
        this.setParent(target);
    }

    public final void setLayerVisible(boolean shown) {
        this.setEnabled(shown);
    }

    public final void setFocusWidget(Widget w) {
        this.invalidate();
        this.focus = w;
        this.invalidate();
    }

    public final void attachList(SelectableList list) {
        this.list = list;
    }

    public final void bindList(SelectableList list) {
        this.list = list;
        this.reset();
    }

    // A frame around the focused item
    public void paint(Tilemap g) {
        Widget w = this.focus;
        if (w != null && w.enabled) {
            short fx = (short) (w.getScreenX() - this.getScreenX() + this.x - 2);
            short fy = (short) (w.getScreenY() - this.getScreenY() + this.y - 2);
            g.paint(fx, fy, (short) (w.width + 4), (short) (w.height + 4), false, 255, 255, 255);
        }
        super.paint(g);
    }
}
