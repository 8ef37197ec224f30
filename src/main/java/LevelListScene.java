/**
 * Builds a list of level rows and a side panel showing the highlighted level's stats and grade.
 * buildLayout fills the list, attaches the info window to container 10 and shows the current
 * selection, and clear releases the rows and detaches the window. Key and widget events re-run
 * selectItem, which rebuilds the panel only when the index changes. Key -84 writes the selected
 * row onto the player as bits and its tier as power.
 */
public final class LevelListScene extends ActorScreen {
    public FocusWindow infoWindow;
    public CooldownEffect infoScroller;
    public int selectedIndex;

    public LevelListScene(int kind, int id) {
        super(kind, id, GameController.kindAt(-35), true);
        selectedIndex = -1;
        infoScroller = new CooldownEffect();
        infoWindow = new FocusWindow();
    }

    public final void buildLayout() {
        // Reset so that the selectItem call below always rebuilds the panel, even for the index
        // that was shown before.
        selectedIndex = -1;
        SelectableList items = sourceList;
        Unit unit = GameApp.getPlayer();
        // Shows two rows more than the highest level, capped at 25: highest level 3 gives 5 rows,
        // while 30 gives 32 and is cut to 25.
        int count = unit.front.getHighestLevel() + 2;
        if (count > 25) {
            count = 25;
        }
        items.resize(count);
        Pawn template = GameController.getSlotValue(state, 9);
        CharString text = GameController.getCharValue(state, 14);
        for (int i = 0; i < count; i++) {
            Pawn row = (Pawn) GameController.copyPawn(template);
            TextBox textBox = (TextBox) row.childAt(0);
            CharString part = new CharString(text, 0);
            // Row labels are 1-based: row i passes i + 1 to findMarker as the value for marker 0
            // of a copy of text 14.
            GameController.findMarker(part, 0, new CharString(i + 1, 0));
            textBox.setText(part);
            boolean inRange = unit.isLevelUnlocked(i);
            // Rows for levels the player has not unlocked stay in the list but cannot be selected.
            row.setSelectable(inRange);
            if (inRange) {
                savedIndex = i;
            }
            GameController.addItemAt(items, row, i);
        }
        // The focus always ends up on the row after the current one, whatever the loop set.
        savedIndex = GameController.wrapIndex(GameApp.getPlayer().front.getLastLevel() + 1, 0, 24);
        GameController.scrollToRow(items, savedIndex, (byte) -15);
        addWidget(getGradeSprite());
        infoScroller.init(0, 1, 32, 1000, 42);
        FocusWindow window = this.infoWindow;
        window.setEdges(false, false, (short) 42, (short) 0);
        window.clipChildren = true;
        window.setPosition((short) 356, (short) 28);
        Container frame = GameController.findContainer(state, 10);
        // the line scrolls across its window: it stays on one line
        GameController.getWidget(state, 11).setWrapMode((byte) 1);
        // The window attached to the frame here is detached from it in clear, and is then
        // unparented there, in the same order.
        GameController.attachFocus(frame, window);
        window.setParent(frame);
        selectItem(items.selected);
        super.buildLayout();
    }

    public final boolean queryInput(int keyCode) {
        Unit unit = GameApp.getPlayer();
        if (keyCode == -84) {
            // The selected row index is narrowed to a byte, and with at most 25 rows it always
            // fits.
            byte bits = (byte) GameController.findWidgetList(state, 3).selected;
            int power = GameController.tierOf(bits);
            unit.bits = bits;
            unit.power = power;
            // Only an inactive unit is refreshed after it takes the new bits and power.
            if (!unit.active) {
                unit.refresh();
            }
        }
        if (keyCode == -15) {
            int selected = GameController.findWidgetList(state, 3).selected;
            if (selected >= 0) {
                selectItem(selected);
            }
        }
        return super.queryInput(keyCode);
    }

    public final boolean tryHandle(Widget source, int event, int arg) {
        // A Pawn row reporting -127 with arg 0 is consumed here and never reaches the superclass.
        if (source instanceof Pawn && event == -127 && arg == 0) {
            return true;
        }
        // the info follows the list: a row deselected, or a row taking the highlight (-127)
        if (event == -125 && arg == 3 || event == -127 && arg == 1) {
            int selected = GameController.findWidgetList(state, 3).selected;
            if (selected >= 0) {
                selectItem(selected);
            }
        }
        return super.tryHandle(source, event, arg);
    }

    public final void setVisibleAll(boolean visible) {
        super.setVisibleAll(visible);
        getGradeSprite().setMirrorY(visible);
    }

    public final void clear() {
        GameState state = this.state;
        FocusWindow window = this.infoWindow;
        if (state != null) {
            SelectableList items = GameController.findWidgetList(state, 3);
            // Rows are released from last to first, then the count is zeroed so the list holds no
            // released items.
            for (int i = items.getCount() - 1; i >= 0; i--) {
                GameController.releaseItem(items.getItem(i));
            }
            items.count = 0;
            infoScroller.setTarget(null);
            GameController.detachFocus(window, GameController.findContainer(state, 10));
        }
        // The window is unparented and reset even when state is null.
        window.setParent(null);
        window.reset();
        super.clear();
    }

    public final short panelHeight() {
        return 363;
    }

    private void selectItem(int index) {
        SkillStats stats = GameApp.getPlayer().front;
        GameState state = this.state;
        // When the index is the same as last time, the panel text and grade are left as they are.
        if (index != selectedIndex) {
            selectedIndex = index;
            CharString text = new CharString(GameController.getCharValue(state, 12), 0);
            CharString part = new CharString(0);
            int level = stats.getLevel(index);
            // A level of -1 leaves part as an empty CharString, and that is what marker 0 of text
            // 12 receives.
            if (level != -1) {
                part.assign(GameController.getCharValue(state, 13));
                GameController.findMarker(part, 0, new CharString(level, 0));
            }
            GameController.findMarker(text, 0, part);
            int power = GameController.tierOf(index);
            // Markers 1 to 3 get the values of getStatValue(0, 1 and 2) for this row's tier.
            for (int i = 0; i < 3; i++) {
                int value = GameController.getStatValue(i, power);
                GameController.findMarker(text, GameController.identity(1 + i), new CharString(value, 0));
            }
            TextBox textBox = GameController.getWidget(state, 11);
            textBox.setText(text);
            // The size is set again from getWidth() after the new text is in place, and the box is
            // then centred.
            textBox.setSize(textBox.getWidth(), textBox.height);
            GameController.centerWidget(textBox);
            infoScroller.setTarget(infoWindow);
            showGrade(index);
        }
    }

    private FrameSprite getGradeSprite() {
        return GameController.findSprite(state, 4);
    }

    private void showGrade(int index) {
        int power = GameController.tierOf(index);
        // Grade images start at tilemap 5: if computeFrame returns 2 for this level and tier,
        // tilemap 7 is shown.
        int frame = 5 + GameController.computeFrame(GameApp.getPlayer().front.getLevel(index), power);
        Tilemap image = GameController.getTilemapValue(state, frame);
        getGradeSprite().setSprite(image);
    }
}
