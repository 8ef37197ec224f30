// A container that clips its content, optionally clear of its left/right or top/bottom edges
public class FocusWindow extends Container {
    // the content is kept clear of the left/right (horizontal) or top/bottom (vertical) edges
    public boolean horizontal;
    public boolean vertical;
    public short edgeWidth;
    public short edgeHeight;

    public final void setEdges(boolean horizontal, boolean vertical, short edgeWidth, short edgeHeight) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edgeWidth = edgeWidth;
        this.edgeHeight = edgeHeight;
        this.invalidate();
    }

    public final void setHorizontal(boolean on) {
        this.horizontal = on;
    }

    public final void setVertical(boolean on) {
        this.vertical = on;
    }

    // Back to the unscrolled state once the window is taken down
    public final void reset() {
        this.setOffset((short) 0, (short) 0);
        this.horizontal = false;
        this.vertical = false;
    }

    public void paint(Tilemap g) {
        short cx = g.getClipX();
        short cy = g.getY();
        short cw = g.getClipWidth();
        short ch = g.getClipHeight();
        // The clip is computed in screen space: the window's position plus the graphics' current
        // offset.
        int left = this.x + g.getOffsetX();
        int top = this.y + g.getOffsetY();
        int right = left + this.width;
        int bottom = top + this.height;
        if (this.horizontal) {
            // Both sides are inset, so a 300 px window with 42 px edges clips to 216 px.
            left += this.edgeWidth;
            right -= this.edgeWidth;
        }
        if (this.vertical) {
            top += this.edgeHeight;
            bottom -= this.edgeHeight;
        }
        // With nothing left to show the content is skipped, and the clip is restored only after it
        // was narrowed.
        if (clipTo(g, left, top, right, bottom)) {
            super.paint(g);
            g.setClip(cx, cy, cw, ch);
        }
    }
}
