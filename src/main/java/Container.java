// A widget that holds and paints child widgets, scrolled by offsetX/offsetY
public class Container extends Widget {
    /**
     * Content scroll: children paint shifted by minus these offsets, and pick adds them back to
     * the touch point.
     */
    public short offsetX;
    public short offsetY;
    // clips the children to this container's area
    public boolean clipChildren;
    /**
     * Only the first count slots are in use, the rest are null; insertAt doubles the array when it
     * is full.
     */
    private Widget[] children = new Widget[4];
    private short count;

    // Paints the shown children, bottom to top, in this container's content space
    public void paint(Tilemap g) {
        // The current clip is saved so the narrowing below can be undone after the children paint.
        short cx = g.getClipX();
        short cy = g.getY();
        short cw = g.getClipWidth();
        short ch = g.getClipHeight();
        if (this.clipChildren) {
            // The graphics offset turns this widget's position into the absolute coordinates the
            // clip is kept in.
            int left = this.x + g.getOffsetX();
            int top = this.y + g.getOffsetY();
            if (!clipTo(g, left, top, left + this.width, top + this.height)) {
                // Wholly outside the clip: nothing is painted and the clip is left as it was.
                return;
            }
        }
        short dx = (short) (this.x - this.offsetX);
        short dy = (short) (this.y - this.offsetY);
        // One translation by position minus scroll places every child; it is undone after the loop
        // so siblings are not shifted.
        g.translate(dx, dy);
        for (int i = 0; i < this.count; i++) {
            Widget w = this.children[i];
            if (w.visible) {
                w.paint(g);
            }
        }
        g.translate((short) -dx, (short) -dy);
        if (this.clipChildren) {
            g.setClip(cx, cy, cw, ch);
        }
    }

    // Narrows the clip to the given area; false when nothing of it is left
    protected static boolean clipTo(Tilemap g, int left, int top, int right, int bottom) {
        short cx = g.getClipX();
        short cy = g.getY();
        // The area is cut to the current clip, e.g. an area from 0 to 100 with a clip from 20 to
        // 60 leaves 20 to 60.
        left = Math.max(left, cx);
        top = Math.max(top, cy);
        right = Math.min(right, cx + g.getClipWidth());
        bottom = Math.min(bottom, cy + g.getClipHeight());
        // An empty intersection returns false before setClip, so the clip is not touched.
        if (right <= left || bottom <= top) {
            return false;
        }
        g.setClip((short) left, (short) top, (short) (right - left), (short) (bottom - top));
        return true;
    }

    public Widget pick(short tx, short ty) {
        if (!this.visible) {
            return null;
        }
        // Without clipping, children may be hit outside this container's bounds; with clipping
        // only points inside reach them.
        if (!this.clipChildren || this.containsPoint(tx, ty)) {
            // The touch point goes into content coordinates, the inverse of the translation paint
            // applies.
            short px = (short) (tx - this.x + this.offsetX);
            short py = (short) (ty - this.y + this.offsetY);
            // Last child first: the one painted on top is the one hit.
            for (int i = this.count - 1; i >= 0; i--) {
                Widget hit = this.children[i].pick(px, py);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // No child took the point, so the container itself may take it.
        return super.pick(tx, ty);
    }

    // A subtree leaving the screen gives the focus back when it holds it
    public void onFocusChanged(boolean on) {
        // Children are told before the container itself.
        for (int i = this.count - 1; i >= 0; i--) {
            this.children[i].onFocusChanged(on);
        }
        super.onFocusChanged(on);
    }

    public final short countChildren() {
        return this.count;
    }

    public final Widget childAt(int i) {
        return this.children[i];
    }

    private int indexOf(Widget w) {
        for (int i = 0; i < this.count; i++) {
            if (this.children[i] == w) {
                return i;
            }
        }
        return -1;
    }

    private void insertAt(Widget w, int at) {
        // A full array doubles, e.g. 4 slots become 8 when a fifth child is added.
        if (this.count == this.children.length) {
            Widget[] grown = new Widget[this.count * 2];
            System.arraycopy(this.children, 0, grown, 0, this.count);
            this.children = grown;
        }
        // The tail moves one slot right to open a gap at the insertion index.
        System.arraycopy(this.children, at, this.children, at + 1, this.count - at);
        this.children[at] = w;
        this.count++;
    }

    public final void appendChild(Widget w) {
        this.insertAt(w, this.count);
    }

    public final void removeChild(Widget w) {
        int i = this.indexOf(w);
        if (i >= 0) {
            this.count--;
            System.arraycopy(this.children, i + 1, this.children, i, this.count - i);
            // The vacated last slot is cleared so no stale reference stays past count.
            this.children[this.count] = null;
        }
    }

    public final void attachChild(Widget w) {
        // Removing first keeps a child from being listed twice; an existing child moves to the
        // top.
        this.removeChild(w);
        this.insertAt(w, this.count);
    }

    public final void prependChild(Widget w) {
        this.removeChild(w);
        this.insertAt(w, 0);
    }

    public final void insertAfter(Widget w, Widget ref) {
        this.removeChild(w);
        // The reference's index is taken after w is removed; a missing reference gives -1 + 1 = 0,
        // inserting at the front.
        this.insertAt(w, this.indexOf(ref) + 1);
    }

    public final void insertBefore(Widget w, Widget ref) {
        this.removeChild(w);
        int i = this.indexOf(ref);
        // A missing reference appends at the end instead.
        this.insertAt(w, i < 0 ? this.count : i);
    }

    public final void setOffset(short ox, short oy) {
        this.offsetX = ox;
        this.offsetY = oy;
    }

    // Scrolls the content by (dx, dy)
    public void translate(short dx, short dy) {
        // Invalidating before and after the change repaints both the old and the new scrolled
        // position.
        this.invalidate();
        this.offsetX += dx;
        this.offsetY += dy;
        this.invalidate();
    }

    public void readState(GameState input) {
        super.readState(input);
        // After the base state come the two scroll offsets, then a count of children.
        this.offsetX = input.readShort();
        this.offsetY = input.readShort();
        int n = input.readShort();
        // Each of the n typed records is a widget whose parent becomes this container.
        for (int i = 0; i < n; i++) {
            ((Widget) input.readTyped((byte) 67, true, false)).setParent(this);
        }
    }
}
