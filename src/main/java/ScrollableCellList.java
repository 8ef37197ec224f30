// A list of cells in a scrolled pane, with arrow buttons at both ends
public class ScrollableCellList extends Container {
    /**
     * setCell grows this array but does not raise count. Only the first count cells are laid out
     * and scanned.
     */
    public Widget[] cells = new Widget[4];
    public int count;
    public boolean horizontal;
    // arrow buttons at the start and the end of the list (children 1 and 2)
    public Pawn startBar;
    public Pawn endBar;
    // the scrolled content pane (child 0), parent of the cells
    public Container host;

    public final Widget getCell(int n) {
        return this.cells[n];
    }

    public final void setCell(int n, Widget w) {
        this.resize(n + 1);
        this.cells[n] = w;
    }

    // Makes room for n cells
    public final void resize(int n) {
        if (n > this.cells.length) {
            // The array grows to twice the size asked for. For example, asking for 5 cells with
            // length 4 gives 10.
            Widget[] grown = new Widget[n * 2];
            System.arraycopy(this.cells, 0, grown, 0, this.cells.length);
            this.cells = grown;
        }
    }

    // Stacks the cells in the content pane, one after the other
    public final void commit() {
        Container pane = this.host;
        // The running position is a short, so the total wraps past 32767.
        short at = 0;
        for (int i = 0; i < this.count; i++) {
            Widget w = this.cells[i];
            if (w.parent != pane) {
                w.setParent(pane);
            }
            if (this.horizontal) {
                w.setPosition(at, w.y);
                at = (short) (at + w.width);
            } else {
                w.setPosition(w.x, at);
                at = (short) (at + w.height);
            }
        }
        if (this.horizontal) {
            pane.setSize(at, pane.height);
        } else {
            pane.setSize(pane.width, at);
        }
    }

    // Scrolls the content back to its start
    public final void reset() {
        this.host.setOffset((short) 0, (short) 0);
        this.invalidate();
    }

    // Per frame: scrolls the content so that the cell holding the focus is shown
    public final void tick() {
        Widget focused = GameController.getScreenManager().focusedWidget;
        for (int i = 0; i < this.count; i++) {
            Widget w = this.cells[i];
            if (focused != null && focused.isDescendantOf(w)) {
                this.scrollToCell(w);
                return;
            }
        }
    }

    public final void scrollToCell(Widget w) {
        Container pane = this.host;
        int start = this.horizontal ? w.x : w.y;
        int end = start + (this.horizontal ? w.width : w.height);
        int offset = this.horizontal ? pane.offsetX : pane.offsetY;
        int view = this.horizontal ? this.width : this.height;
        int d = 0;
        // Scrolls by the least amount that brings the cell into view. With offset 100 and view
        // 200, a cell from 280 to 340 moves the pane by 40.
        if (start < offset) {
            d = start - offset;
        } else if (end > offset + view) {
            d = end - offset - view;
        }
        if (d != 0) {
            if (this.horizontal) {
                pane.translate((short) d, (short) 0);
            } else {
                pane.translate((short) 0, (short) d);
            }
        }
    }

    // Scrolls the content by n steps of a tenth of the view (a list of cells moves its selection)
    public void scrollByStep(int n) {
        Container pane = this.host;
        int view = this.horizontal ? this.width : this.height;
        int size = this.horizontal ? pane.width : pane.height;
        int offset = this.horizontal ? pane.offsetX : pane.offsetY;
        // The step is a tenth of the view, so a view under 10 never scrolls. The target is capped
        // at the size minus the view, then floored at 0, so content shorter than the view stays at
        // 0.
        int to = offset + n * (view / 10);
        if (to > size - view) {
            to = size - view;
        }
        if (to < 0) {
            to = 0;
        }
        if (to != offset) {
            if (this.horizontal) {
                pane.translate((short) (to - offset), (short) 0);
            } else {
                pane.translate((short) 0, (short) (to - offset));
            }
        }
    }

    // Keys held (-119): up/down (1/2) or left/right (3/4) step through the list; so do the arrow buttons.
    // A list of text (no items) takes the keys across it too: a menu beside it keeps the others.
    public boolean dispatchEvent(Widget target, int kind, int button) {
        if (kind == -125 && (button == 1 || button == 2) && (target == this.startBar || target == this.endBar)) {
            this.scrollByStep(target == this.startBar ? -1 : 1);
            return true;
        }
        if (kind == -119) {
            boolean text = !(this instanceof SelectableList);
            // Horizontal lists, and text lists on keys 3 or 4, use 3 and 4. Other lists use 1 and
            // 2. A vertical SelectableList passes 3 and 4 to the base class.
            int back = this.horizontal || text && (button == 3 || button == 4) ? 3 : 1;
            int next = back + 1;
            if (button == back || button == next) {
                this.scrollByStep(button == back ? -1 : 1);
                return true;
            }
        }
        return super.dispatchEvent(target, kind, button);
    }

    public void readState(GameState input) {
        super.readState(input);
        // the scrolled cells are clipped to the list's area
        this.clipChildren = true;
        this.host = (Container) this.childAt(0);
        // With two children or fewer, both bars stay null, so the arrow check above never matches.
        if (this.countChildren() > 2) {
            this.startBar = (Pawn) this.childAt(1);
            this.endBar = (Pawn) this.childAt(2);
        }
        this.count = this.host.countChildren();
        // Four spare slots are left for setCell.
        this.cells = new Widget[this.count + 4];
        for (int i = 0; i < this.count; i++) {
            this.cells[i] = this.host.childAt(i);
        }
        // cells laid out side by side step with left/right (an option's values), shown in the list's window
        this.horizontal = this.count > 1 && this.cells[1].x > this.cells[0].x && this.cells[1].y == this.cells[0].y;
    }
}
