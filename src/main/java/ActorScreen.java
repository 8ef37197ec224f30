/**
 * Shows a scrolling menu panel whose height follows its item list, and moves one text box between
 * the screen content and the panel header during enter and exit. refresh builds a ScrollPanel,
 * moves the source list and its grouped sub-lists into it, sizes it, and wires timer slot 0 and
 * three clock observers to it. beginEnter and onExit call captureOrigin, which lifts the target
 * box into the header at the same screen spot, hide the other content and start a transition on
 * slot 0. onEnter and onRelease put the box back through restorePosition. Panel height and an
 * entity offset are converted both ways on a 638 scale.
 */
public class ActorScreen extends MenuScreen {
    public short originY;
    public ScrollPanel scrollPanel;
    public short originX;
    /**
     * Set by captureOrigin and read back by restorePosition, so captureOrigin has to run first or
     * restorePosition works on null.
     */
    public TextBox target;
    public int ownerId;

    /**
     * True only when a target was captured and still has a parent; clear uses this to decide
     * whether the box must be put back.
     */
    public final boolean hasTarget() {
        return this.target != null && this.target.parent != null;
    }

    /**
     * Reattaches the captured box to content just after child 0, then restores the local
     * coordinates saved by captureOrigin.
     */
    public final void restorePosition() {
        final TextBox box = this.target;
        this.setTarget(box);
        box.setPosition(this.originX, this.originY);
    }

    /**
     * Saves the box's local position, then reparents it into the panel header. The new local
     * position is its screen position minus the header's, taken before setParent so the box keeps
     * its screen spot: a box at screen (200, 150) under a header at (30, 105) ends at (170, 45).
     */
    public final void captureOrigin() {
        final TextBox box = this.getTarget();
        this.target = box;
        this.originX = box.x;
        this.originY = box.y;
        final Panel panel = this.scrollPanel.header;
        final short x = (short)(box.getScreenX() - panel.getScreenX());
        final short y = (short)(box.getScreenY() - panel.getScreenY());
        box.setParent(panel);
        box.setPosition(x, y);
        box.raise();
    }

    public final void resizePanel() {
        // 420 is the width refresh gave the panel; only the height follows the list.
        this.scrollPanel.setSize((short)420, this.panelHeight());
    }

    /**
     * Moves the source list into the scroll panel, first focusing the item at savedIndex on the
     * layer when a layer exists.
     */
    public final void layoutItems() {
        final SelectableList list = this.sourceList;
        final int count = list.getCount();
        final int selected = this.savedIndex;
        final ScreenLayer panel = this.panel;
        if (panel != null) {
            panel.setFocusWidget(list.getItem(selected));
        }
        this.addWidget(list);
        int i = 0;
        while (i < count) {
            final Pawn item = list.getItem(i);
            // Items flagged autoRepeat with state -10 or -12 carry a sub-list as child 1, which is
            // moved into the scroll panel as well; the item itself is made unselectable in both
            // cases.
            if (item.autoRepeat) {
                final byte type = item.state;
                if (type == -10 || type == -12) {
                    final SelectableList group = (SelectableList)item.childAt(1);
                    this.addWidget(group);
                    // only the selected group keeps its items selectable
                    if (i != selected) {
                        final int groupSize = group.getCount();
                        int j = 0;
                        while (j < groupSize) {
                            group.getItem(j).setSelectable(false);
                            ++j;
                        }
                        // An unselected group's start and end bars are made unselectable and
                        // inactive along with its items.
                        final Pawn header = group.startBar;
                        header.setSelectable(false);
                        GameController.setWidgetActive(header, false);
                        final Pawn footer = group.endBar;
                        footer.setSelectable(false);
                        GameController.setWidgetActive(footer, false);
                    }
                    item.setSelectable(false);
                }
            }
            ++i;
        }
    }

    public final void setupButtons() {
        // Registers state 131088 on timer slot 0 with 16, then attaches the first three observers
        // of its clock 16 to the scroll panel; clear resets slot 0.
        final GameState chrome = GameController.getStateAndClear(131088);
        GameApp.getTimers().addSlot(chrome, 0, 16);
        final ObserverList tracks = GameController.getClock(chrome, 16);
        int i = 0;
        while (i < 3) {
            ((TileLayer)tracks.getObserver(i)).attachTo(this.scrollPanel);
            ++i;
        }
        // Widget state 18 is connected to this screen through a Forwarder.
        final Forwarder handler = new Forwarder(this);
        GameController.getWidgetState(chrome, 18).attachTo(handler);
    }

    /**
     * With apply, sets the panel height from the entity value mapped onto the panel. Otherwise
     * maps the current height back to the 638 scale and keeps it only if it maps forward to
     * exactly the same height, else writes -1: base 288 and height 144 give 144*638/288 = 319, and
     * scaledValue(319) = 288*319/638 = 144, so 319 is stored.
     */
    public final void syncPanelHeight(final boolean apply, final PositionedEntity entity) {
        final ScrollPanel panel = this.scrollPanel;
        if (apply) {
            panel.setSize(panel.width, this.scaledValue(entity.getValue()));
        }
        else {
            final short base = this.panelHeight();
            final short height = panel.height;
            final int pos = height * 638 / base;
            final short scaled = this.scaledValue(pos);
            if (scaled == height) {
                entity.setOffsetX(pos);
            }
            else {
                entity.setOffsetX(-1);
            }
        }
    }

    public void buildLayout() {
        this.sourceList.reset();
    }

    /**
     * Toggles every content child from index 1 on, leaving child 0 alone; the buttons in state
     * slots 1 and 2 change only while selectable and are skipped in the loop, so an unselectable
     * button keeps its visibility.
     */
    public void setVisibleAll(final boolean visible) {
        final short children = this.content.countChildren();
        final GameState state = this.state;
        final Pawn leftButton = GameController.getSlotValue(state, 1);
        if (leftButton.selectable) {
            leftButton.setVisible(visible);
        }
        final Pawn rightButton = GameController.getSlotValue(state, 2);
        if (rightButton.selectable) {
            rightButton.setVisible(visible);
        }
        short i = 1;
        while (i < children) {
            final Widget widget = this.content.childAt(i);
            if (widget != leftButton && widget != rightButton) {
                widget.setVisible(visible);
            }
            ++i;
        }
    }

    /**
     * Reparents the widget into the scroll panel at its current screen spot and places it before
     * the header.
     */
    public final void addWidget(final Widget widget) {
        final ScrollPanel panel = this.scrollPanel;
        final short x = (short)(widget.getScreenX() - panel.getScreenX());
        final short y = (short)(widget.getScreenY() - panel.getScreenY());
        widget.setParent(panel);
        widget.setPosition(x, y);
        widget.placeBefore(panel.header);
    }

    public final void bindCells(final ScrollableCellList cells) {
        GameController.bindCells(cells, this.ownerId);
    }

    /**
     * canRun and isReady both report that timer slot 0, where the enter and exit transitions run,
     * is idle.
     */
    public final boolean canRun() {
        return !SlotGroup.isActive(0);
    }

    public final boolean isReady() {
        return !SlotGroup.isActive(0);
    }

    public final MediaPlayer getFont() {
        return GameController.getLevelFont(this.ownerId);
    }

    public TextBox getTarget() {
        return (TextBox)this.content.childAt(1);
    }

    public void setTarget(final TextBox target) {
        final Container content = this.content;
        final Widget first = content.childAt(0);
        target.setParent(content);
        target.placeAfter(first);
    }

    /**
     * Maps n on the 0..638 scale onto the current panel height and passes the result with 66
     * through GameController.max: with panelHeight 288, n = 319 gives 144.
     */
    public final short scaledValue(final int n) {
        return (short)GameController.max(66, this.panelHeight() * n / 638);
    }

    public short panelHeight() {
        // 88 pixels are added to the list's own height; the result is also the base that
        // scaledValue and syncPanelHeight scale against.
        return (short)(88 + this.sourceList.height);
    }

    public short getPanelY() {
        return 105;
    }

    /**
     * The target is put back before the panel is released, because captureOrigin may have left it
     * inside the panel header; timer slot 0 is reset before the superclass clears.
     */
    public void clear() {
        if (this.content != null && this.hasTarget()) {
            this.restorePosition();
        }
        final ScrollPanel scrollPanel = this.scrollPanel;
        if (scrollPanel != null) {
            scrollPanel.setParent(null);
            scrollPanel.release();
            this.scrollPanel = null;
        }
        GameApp.getTimers().resetSlot(0);
        super.clear();
    }

    /**
     * Shows the target and lifts it into the header before the rest of the content is hidden, then
     * starts the entry transition on slot 0.
     */
    public final void beginEnter() {
        this.getTarget().setVisible(true);
        this.captureOrigin();
        this.setVisibleAll(false);
        if (this.panel != null) {
            this.panel.setLayerVisible(false);
        }
        GameApp.getTimers().setSlotEnabled(0, GameController.getTransition(), true);
    }

    /**
     * Sizes the panel to its list, shows the content again and returns the target to its place in
     * content.
     */
    public final void onEnter() {
        this.scrollPanel.setSize((short)420, this.panelHeight());
        this.setVisibleAll(true);
        this.restorePosition();
        if (this.panel != null) {
            this.panel.setLayerVisible(true);
        }
    }

    public final void onExit() {
        this.captureOrigin();
        this.setVisibleAll(false);
        if (this.panel != null) {
            this.panel.setLayerVisible(false);
        }
        GameApp.getTimers().setSlotEnabled(0, GameController.getExitTransition(), true);
    }

    /**
     * Returns the target to content and hides it.
     */
    public final void onRelease() {
        this.restorePosition();
        this.getTarget().setVisible(false);
    }

    /**
     * Order matters: the scroll panel must exist before layoutItems reparents widgets into it, and
     * buildLayout resets the list before it is laid out. The panel starts 638 high at (30,
     * getPanelY()) and resizePanel then sets it to the list's height.
     */
    public void refresh() {
        super.refresh();
        GameController.getLevelFont(this.ownerId);
        final Container container = (Container)this.content.childAt(0);
        final ScrollPanel scrollPanel = new ScrollPanel(1);
        this.scrollPanel = scrollPanel;
        scrollPanel.placeAt((short)30, this.getPanelY(), (short)420, (short)638, this.ownerId);
        scrollPanel.setParent(container);
        scrollPanel.setVisible(true);
        if (this.panel != null) {
            this.panel.build();
        }
        this.buildLayout();
        this.layoutItems();
        this.resizePanel();
        this.setupButtons();
    }

    public final boolean onEvent(final int property, final boolean apply, final PositionedEntity entity) {
        boolean handled = false;
        // Only property 106 is handled; every other property returns false without touching the
        // entity.
        if (property == 106) {
            this.syncPanelHeight(apply, entity);
            handled = true;
        }
        return handled;
    }

    public final void setPanel(final ScreenLayer panel) {
        // A layer whose ownerId is 6 takes this screen's ownerId; any other id is kept.
        if (panel.ownerId == 6) {
            panel.ownerId = this.ownerId;
        }
        super.setPanel(panel);
    }

    public ActorScreen(final int kind, final int id, final int ownerId, final boolean withLayer) {
        super(kind, id);
        this.ownerId = ownerId;
        if (withLayer) {
            this.setPanel(new ScreenLayer(ownerId));
        }
        // Bit 0x1000 is added on top of whatever flags the superclass constructor set.
        this.flags |= 0x1000;
    }
}
