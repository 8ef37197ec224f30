// A scene's overlay layer: it carries the list's scroll arrows and hands the focus to its widget when shown
public class ScreenLayer extends Container {
    /**
     * The id passed to getLevelFont; the no-argument constructor uses 6.
     */
    public int ownerId;
    /**
     * Given the focus each time the layer is shown through setLayerVisible.
     */
    public Widget focus;
    public SelectableList list;
    public MediaPlayer font;

    public ScreenLayer() {
        this(6);
    }

    public ScreenLayer(int ownerId) {
        this.ownerId = ownerId;
    }

    // the owner's font
    public final void loadFont() {
        // May leave the font null; hasFont reports whether one was found.
        this.font = GameController.getLevelFont(this.ownerId);
    }

    public final boolean hasFont() {
        return this.font != null;
    }

    public final void init() {
        this.focus = null;
        this.list = null;
        this.setVisible(false);
    }

    public final void build() {
        this.setBounds((short) 0, (short) 0, (short) 480, (short) 744);
    }

    // Follows the list's selection again
    public final void reset() {
        SelectableList list = this.list;
        // With no list, or a list with nothing selected (-1), the focus widget stays as it was.
        if (list != null && list.selected >= 0) {
            this.setFocusWidget(list.getItem(list.selected));
        }
    }

    public final void clear() {
        this.setVisible(false);
        // Unlike init, which only hides and forgets, clear also detaches the layer from its
        // parent.
        this.setParent(null);
        this.focus = null;
        this.list = null;
    }

    public final void attachTo(Container target) {
        this.setParent(target);
    }

    public final void setLayerVisible(boolean shown) {
        this.setVisible(shown);
        if (shown && this.focus != null) {
            // The focus moves only on showing; hiding the layer leaves the focus where it is.
            this.focus.focus();
        }
    }

    public final void setFocusWidget(Widget widget) {
        this.focus = widget;
    }

    public final void attachList(SelectableList list) {
        this.list = list;
    }

    public final void bindList(SelectableList list) {
        this.list = list;
        // Unlike attachList, the list's current selection also becomes the focus widget.
        this.reset();
    }
}
