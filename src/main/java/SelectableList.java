public final class SelectableList extends ScrollableCellList {
    public int lastSelected = -1;
    public int selected = -1;
    // bit 1: skip disabled cells, bit 2: wrap around, bit 4: focus on pointer selection
    public byte flags = 1;
    // the focus mark: a fill after the pane (and the arrows), put behind the focused item at its size
    public Widget mark;

    public SelectableList() {
        this.horizontal = false;
    }

    /**
     * Only bit 2 changes; the other flag bits are kept.
     */
    public final void setLooping(boolean looping) {
        if (looping) {
            this.flags = (byte)(this.flags | 2);
            return;
        }
        this.flags = (byte)(this.flags & 0xFFFFFFFD);
    }

    private boolean isLooping() {
        return (this.flags & 2) != 0;
    }

    private boolean isSkipping() {
        return (this.flags & 1) != 0;
    }

    private boolean focusesOnPick() {
        return (this.flags & 4) != 0;
    }

    public final void readState(GameState state) {
        super.readState(state);
        // The last child serves as the focus mark only when it is a ThemeLayer.
        Widget last = this.childAt(this.countChildren() - 1);
        this.mark = last instanceof ThemeLayer ? last : null;
        int index = -1;
        // When supported, the stored index is applied through selectAndFocus after the flags are
        // read, so its cell is highlighted. Otherwise it goes straight into selected and nothing
        // is highlighted.
        if (GameState.isSupported()) {
            index = state.readCount();
        } else {
            this.selected = state.readCount();
        }
        this.flags = state.readByte();
        if (GameState.isSupported() && index >= 0) {
            this.selectAndFocus(index);
        }
    }

    public final Pawn getItem(int index) {
        return (Pawn)super.getCell(index);
    }

    public final void selectAt(int index, boolean focus) {
        this.selectWithoutFocus(index, focus, false);
    }

    public final void selectAndFocus(int index) {
        this.selectAt(index, false);
    }

    private void selectWithoutFocus(int index, boolean focus, boolean notify) {
        this.setFocus(index, focus, notify, true);
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final Widget getFocusTarget() {
        // With no selection, the list itself takes focus.
        if (this.selected == -1) {
            return this;
        }
        return this.getCell(this.selected).getFocusTarget();
    }

    public final boolean dispatchEvent(Widget target, int kind, int value) {
        // Event -124 selects the first cell that contains the target, focusing it only when bit 4
        // is set, and broadcasts -105. The event still goes on to the base class.
        if (-124 == kind) {
            for (int i = 0; i < this.count; ++i) {
                if (!this.getItem(i).isDescendantOf(target)) continue;
                this.selectAt(i, this.focusesOnPick());
                this.broadcast(this, -105, value);
                i = this.count;
            }
        }
        return super.dispatchEvent(target, kind, value);
    }

    public final boolean handleCommand(int kind, int key) {
        boolean pressed;
        boolean skipping = this.isSkipping();
        // Picks the first cell whose state equals the key; disabled cells are considered only when
        // bit 1 is off. Any kind except -121 presses the cell.
        for (int i = 0; i < this.count; ++i) {
            Pawn pawn = (Pawn)this.cells[i];
            if (!pawn.selectable && skipping || key != pawn.state) continue;
            this.setFocus(i, true, true, true);
            if (kind != -121) {
                pressed = true;
            } else {
                pressed = false;
            }
            pawn.select(pressed);
            return true;
        }
        return false;
    }

    public final void scrollByStep(int steps) {
        this.scrollBy(steps, true);
    }

    /**
     * Steps until a selectable cell is reached, or any cell when bit 1 is off. When looping, a
     * full circle back to the start stops there.
     */
    public final void scrollBy(int step, boolean focus) {
        int from = this.selected;
        int to = from;
        int size = this.count;
        boolean looping = this.isLooping();
        boolean skipping = this.isSkipping();
        do {
            to += step;
            int unwrapped = to;
            if (to < 0) {
                to = size - 1;
            }
            if (to >= size) {
                to = 0;
            }
            if (looping) {
                if (to == from) break;
            } else if (to != unwrapped) {
                // without wrapping, stepping past either end stays on the last valid cell
                to = unwrapped < 0 ? 0 : size - 1;
                if (skipping && !((Pawn)this.cells[to]).selectable) {
                    to = this.selected;
                }
                break;
            }
        } while (skipping && !((Pawn)this.cells[to]).selectable);
        // selected is set back to the last focused cell so that setFocus clears that cell's
        // highlight.
        if (focus) {
            if (this.lastSelected != this.selected) {
                this.selected = this.lastSelected;
            }
            this.setFocus(to, true, true, false);
            return;
        }
        // Without focus, only the index moves; the highlight, mark and bars stay as they are.
        this.selected = to;
    }

    /**
     * The previous cell is unhighlighted only when it is a valid index other than the new one. The
     * mark moves into the pawn's parent, behind the pawn, at its bounds, and lastSelected records
     * the result.
     */
    private void setFocus(int index, boolean focus, boolean notify, boolean flag) {
        int previous = this.selected;
        this.selected = index;
        if (previous >= 0 && previous != index && previous < this.count) {
            ((Pawn)this.cells[previous]).setHighlightOnly(false);
        }
        Pawn pawn = (Pawn)this.cells[index];
        FocusManager.track(pawn, false);
        pawn.setHighlight(true, notify, flag);
        if (this.mark != null && pawn.parent != null) {
            this.mark.setParent(pawn.parent);
            this.mark.placeBefore(pawn);
            this.mark.setBounds(pawn.x, pawn.y, pawn.width, pawn.height);
        }
        this.updateBars();
        if (focus) {
            pawn.focus();
        }
        this.lastSelected = this.selected;
    }

    /**
     * Without looping, the start bar is enabled while an enabled cell lies after the current one,
     * and the end bar while one lies before it. When looping, both are always enabled.
     */
    public final void updateBars() {
        if (this.startBar != null) {
            if (!this.isLooping()) {
                int current = this.selected;
                int last = this.count - 1;
                int lastEnabled = -1;
                int firstEnabled = -1;
                for (int i = 0; i < this.count; ++i) {
                    if (firstEnabled == -1 && ((Pawn)this.cells[i]).selectable) {
                        firstEnabled = i;
                    }
                    if (lastEnabled == -1 && ((Pawn)this.cells[last - i]).selectable) {
                        lastEnabled = last - i;
                    }
                    // stop once both the first and the last enabled cell are known
                    if ((firstEnabled | lastEnabled) != -1) break;
                }
                boolean startOn = false;
                if (current < lastEnabled) {
                    startOn = true;
                }
                this.startBar.setSelectable(startOn);
                boolean endOn = false;
                if (current > firstEnabled) {
                    endOn = true;
                }
                this.endBar.setSelectable(endOn);
                return;
            }
            this.startBar.setSelectable(true);
            this.endBar.setSelectable(true);
        }
    }
}
