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

    public final void setLooping(boolean bl) {
        if (bl) {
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

    private boolean hasSkip() {
        return (this.flags & 4) != 0;
    }

    public final void readState(GameState state) {
        super.readState(state);
        Widget last = this.childAt(this.countChildren() - 1);
        this.mark = last instanceof ThemeLayer ? last : null;
        int index = -1;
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

    public final Pawn getItem(int n) {
        return (Pawn)super.getCell(n);
    }

    public final void selectAt(int n, boolean hasSkip) {
        this.selectWithoutFocus(n, hasSkip, false);
    }

    public final void selectAndFocus(int n) {
        this.selectAt(n, false);
    }

    private void selectWithoutFocus(int n, boolean bl, boolean bl2) {
        this.setFocus(n, bl, bl2, true);
    }

    public final void setCount(int n) {
        this.count = n;
    }

    public final int getCount() {
        return this.count;
    }

    public final Widget getTopmost() {
        if (this.selected == -1) {
            return this;
        }
        return this.getCell(this.selected).getTopmost();
    }

    public final boolean dispatchEvent(Widget widget, int n, int n2) {
        if (-124 == n) {
            for (int i2 = 0; i2 < this.count; ++i2) {
                if (!this.getItem(i2).isDescendantOf(widget)) continue;
                this.selectAt(i2, this.hasSkip());
                this.broadcast(this, -105, n2);
                i2 = this.count;
            }
        }
        return super.dispatchEvent(widget, n, n2);
    }

    public final boolean handleCommand(int n, int n2) {
        boolean onButton;
        boolean bl = this.isSkipping();
        for (int i2 = 0; i2 < this.count; ++i2) {
            Pawn pawn = (Pawn)this.cells[i2];
            if (!pawn.enabled2 && bl || n2 != pawn.state) continue;
            this.setFocus(i2, true, true, true);
            if (n != -121) {
                onButton = true;
            } else {
                onButton = false;
            }
            pawn.select(onButton);
            return true;
        }
        return false;
    }

    public final void scrollByStep(int n) {
        this.scrollBy(n, true);
    }

    public final void scrollBy(int n, boolean bl) {
        int n2 = this.selected;
        int n3 = n2;
        int n4 = this.count;
        boolean bl3 = this.isLooping();
        boolean bl4 = this.isSkipping();
        do {
            n3 += n;
            int n5 = n3;
            if (n3 < 0) {
                n3 = n4 - 1;
            }
            if (n3 >= n4) {
                n3 = 0;
            }
            if (bl3) {
                if (n3 == n2) break;
            } else if (n3 != n5) {
                // without wrapping, stepping past either end stays on the last valid cell
                n3 = n5 < 0 ? 0 : n4 - 1;
                if (bl4 && !((Pawn)this.cells[n3]).enabled2) {
                    n3 = this.selected;
                }
                break;
            }
        } while (bl4 && !((Pawn)this.cells[n3]).enabled2);
        if (bl) {
            if (this.lastSelected != this.selected) {
                this.selected = this.lastSelected;
            }
            this.setFocus(n3, true, true, false);
            return;
        }
        this.selected = n3;
    }

    private void setFocus(int n, boolean bl, boolean bl2, boolean bl3) {
        int n2 = this.selected;
        this.selected = n;
        if (n2 >= 0 && n2 != n && n2 < this.count) {
            ((Pawn)this.cells[n2]).setHighlightOnly(false);
        }
        Pawn pawn = (Pawn)this.cells[n];
        FocusManager.track(pawn, false);
        pawn.setHighlight(true, bl2, bl3);
        if (this.mark != null && pawn.parent != null) {
            this.mark.setParent(pawn.parent);
            this.mark.placeBefore(pawn);
            this.mark.setBounds(pawn.x, pawn.y, pawn.width, pawn.height);
        }
        this.updateBars();
        if (bl) {
            pawn.addToRoot();
        }
        this.lastSelected = this.selected;
    }

    public final void updateBars() {
        if (this.startBar != null) {
            if (!this.isLooping()) {
                int n = this.selected;
                int i2 = this.count - 1;
                int n2 = -1;
                int n3 = -1;
                for (int i3 = 0; i3 < this.count; ++i3) {
                    if (n3 == -1 && ((Pawn)this.cells[i3]).enabled2) {
                        n3 = i3;
                    }
                    if (n2 == -1 && ((Pawn)this.cells[i2 - i3]).enabled2) {
                        n2 = i2 - i3;
                    }
                    // stop once both the first and the last enabled cell are known
                    if ((n3 | n2) != -1) break;
                }
                boolean bl2 = false;
                if (n < n2) {
                    bl2 = true;
                }
                Pawn bar = this.startBar;
                bar.setEnabled2(bl2);
                boolean bl3 = false;
                if (n > n3) {
                    bl3 = true;
                }
                bar = this.endBar;
                bar.setEnabled2(bl3);
                return;
            }
            this.startBar.setEnabled2(true);
            this.endBar.setEnabled2(true);
        }
    }
}
