/**
 * Frame-skinned widget that opens and closes with an animated scale. setOpen records the target in
 * bit 1 of flags and a running animation in bit 2, then starts timer slot 15. Each event of kind
 * 106 rescales the live bounds around the stored open rectangle until the slot is ready; the
 * animating bit is then cleared and a closed panel is hidden. A set listener hears onToggleStart
 * as an animation starts and onToggleEnd when it finishes, except in mode 1; mode 0 leaves kind
 * 106 to the superclass. Painting draws the skin's corner, edge and center frames before the
 * inherited paint.
 */
public class Panel extends Pawn {
    /**
     * Colour source for the solid center drawn when the skin has exactly 8 frames; cleared
     * together with layout.
     */
    public short[] fillPalette;
    /**
     * Construction mode: 1 skips listener notifications, 0 passes every event to the superclass
     * instead of handling kind 106.
     */
    public byte mode;
    public SpriteSheet layout;
    /**
     * Bit 1 marks open (the target state), bit 2 marks an animation in progress; animateOpen
     * writes 3 or 2 and endAnimationWhenDone clears bit 2.
     */
    public int flags;
    public Object listener;
    /**
     * left, top, openWidth and openHeight hold the full-size open rectangle; handleAction centers
     * its scaled bounds inside it, resizeTo keeps its position and moveTo keeps its size.
     */
    public short left;
    public short top;
    public short openWidth;
    public short openHeight;

    /**
     * Runs as an animation starts, before the timer slot is set; it can only show the panel, since
     * hiding waits until the animation ends.
     */
    public void applyVisibility(boolean visible) {
        if (this.mode != 1) {
            this.applyVisible(visible);
        } else {
            this.showIfTrue(visible);
        }

    }

    /**
     * Called once the animation has ended; endAnimationWhenDone has already hidden a closed panel,
     * so hideIfClosed repeats that step.
     */
    public void finishOpen(boolean open) {
        if (this.mode != 1) {
            this.finishOpenAndNotify(open);
        } else {
            this.hideIfClosed(open);
        }

    }

    public final void attachLayout(SpriteSheet skin) {
        this.bindLayout(skin);
    }

    public final void updateState(boolean enabled) {
        this.applyState(enabled);
    }

    public final void resetLayout() {
        this.clearLayout();
    }

    public final void setOpenBounds(short x, short y, short width, short height) {
        this.storeBounds(x, y, width, height);
    }

    /**
     * Modes 1 and above end in initNormal, so such panels start disabled, hidden and with no
     * flags; mode 0 is only disabled.
     */
    public Panel(int mode) {
        this.mode = (byte)mode;
        switch(mode) {
            case 0:
                this.initBase();
                break;
            case 1:
                this.initNormal();
                break;
            case 2:
                this.initDefault();
                break;
            default:
                this.initFallback();
        }

    }

    public final void setOpenSize(short width, short height) {
        this.resizeTo(width, height);
    }

    public final void setOpenPosition(short x, short y) {
        this.moveTo(x, y);
    }

    public final void refreshSelf() {
        this.endAnimationWhenDone();
    }

    /**
     * The listener must be an ItemListener; any other non-null object fails this cast.
     */
    public final void notifyOwner(Object listener, boolean open) {
        ((ItemListener) listener).onToggleStart(open, this);
    }

    public final void clearLayout() {
        this.layout = null;
        this.fillPalette = null;
    }

    public final void initDefault() {
        this.initNormal();
    }

    public final void initFallback() {
        this.initDefault();
    }

    public final void initNormal() {
        this.initBase();
        // Clears both the open and animating bits, so a first setOpen(true) is not treated as
        // unchanged.
        this.flags = 0;
        this.setVisible(false);
    }

    public final void initBase() {
        this.updateState(false);
    }

    public final boolean hasOpenFlag() {
        return (this.flags & 1) != 0;
    }

    /**
     * Every bounds setter funnels here, so the stored open rectangle and the live bounds agree
     * until an animation rescales the live ones.
     */
    public final void storeBounds(short x, short y, short width, short height) {
        this.left = x;
        this.top = y;
        this.openWidth = width;
        this.openHeight = height;
        this.setBounds(x, y, width, height);
    }

    public final boolean boundsContainPoint(short x, short y) {
        return super.containsPoint(x, y);
    }

    /**
     * Enabled sets code to -106 and makes the panel selectable; disabled sets code 0 and locks it;
     * state is reset to 0 either way.
     */
    public final void applyState(boolean enabled) {
        this.code = (short)(enabled ? -106 : 0);
        this.setSelectable(enabled);
        this.setState(0);
        this.locked = !enabled;
    }

    public final void resizeTo(short width, short height) {
        this.setOpenBounds(this.left, this.top, width, height);
    }

    /**
     * A call asking for the state it already has, with no animation running, does nothing; a call
     * during an animation retargets it, changing only the speed of slot 15 and leaving visibility
     * alone.
     */
    public final void animateOpen(boolean expanded) {
        boolean wasOpen = this.isOpen();
        boolean animating = this.isAnimating();
        boolean unchanged = false;
        if (!animating && expanded == wasOpen) {
            unchanged = true;
        }

        if (!unchanged) {
            SlotGroup slots = GameApp.getTimers();
            PositionedEntity animation = GameController.getWidgetState(GameController.getStateAndClear(147474), 203);
            // If the shared animation entity belongs to another widget while slot 15 is active,
            // faceSlot(15) runs before this panel takes the entity over.
            if (animation.owner != this && SlotGroup.isActive(15)) {
                slots.faceSlot(15);
            }

            animation.attachTo(this);
            // 3 means open and animating, 2 closing and animating; the open bit is set at once, so
            // isOpen reports the target during the animation.
            this.flags = expanded ? 3 : 2;
            int time = expanded ? GameController.openDirection() : GameController.closeDirection();
            int ticks = GameController.toTicks(time);
            if (animating) {
                SlotGroup.setSlotSpeed(15, ticks);
            } else {
                this.applyVisibility(expanded);
                slots.setSlot(15, ticks);
            }
        }

    }

    public final void finishOpenAndNotify(boolean open) {
        this.hideIfClosed(open);
        if (this.getOwner() != null) {
            this.applyOwnerChanged(this.listener, open);
        }

    }

    public final void hideIfClosed(boolean open) {
        if (!open) {
            this.setVisible(false);
        }

    }

    public final void moveTo(short x, short y) {
        this.setOpenBounds(x, y, this.openWidth, this.openHeight);
    }

    public final void notifyOwnerChanged(Object listener, boolean open) {
        ((ItemListener) listener).onToggleEnd(open, this);
    }

    /**
     * Kind 106 carries animation progress: getValue is a scale out of 10000, so 10000 gives the
     * full open size.
     */
    public final void handleAction(int kind, boolean read, PositionedEntity animation) {
        if (kind == 106) {
            if (read) {
                int scale = animation.getValue();
                short fullWidth = this.openWidth;
                // For openWidth 200 and scale 2500, scaledWidth is 50 and scaledX is left + 75,
                // keeping the box centered on the open rectangle.
                short scaledWidth = (short)(fullWidth * scale / 10000);
                short fullHeight = this.openHeight;
                short scaledHeight = (short)(fullHeight * scale / 10000);
                short scaledX = (short)((fullWidth - scaledWidth) / 2 + this.left);
                short scaledY = (short)((fullHeight - scaledHeight) / 2 + this.top);
                Container parent = this.parent;
                // Keep the scaled bounds inside a parent that does not clip its children
                if (parent != null && !parent.clipChildren) {
                    scaledX = GameController.maxShort((short)0, scaledX);
                    scaledY = GameController.maxShort((short)0, scaledY);
                    scaledWidth = GameController.minShort(scaledWidth, (short)(parent.width - scaledX));
                    scaledHeight = GameController.minShort(scaledHeight, (short)(parent.height - scaledY));
                }

                // setBounds runs only when one of the four values differs from the current bounds.
                if (scaledX != this.x || scaledWidth != this.width || scaledY != this.y || scaledHeight != this.height) {
                    this.setBounds(scaledX, scaledY, scaledWidth, scaledHeight);
                }
            }

            // Runs on every kind-106 event, read or not, so the end of the animation is detected
            // here.
            this.refreshSelf();
        } else {
            super.onEvent(kind, read, animation);
        }

    }

    /**
     * Clears layout and fillPalette before storing the new skin, so an earlier fill colour does
     * not carry over; setLayout then invalidates.
     */
    public final void bindLayout(SpriteSheet skin) {
        this.resetLayout();
        this.applyLayout(skin);
    }

    public final void setLayout(SpriteSheet skin) {
        this.layout = skin;
        this.invalidate();
    }

    public final boolean hasAnimatingFlag() {
        return (this.flags & 2) != 0;
    }

    /**
     * Acts only once slot 15 reports ready: it frees the slot, then the XOR clears bit 2, which
     * relies on animateOpen having set it.
     */
    public final void endAnimationWhenDone() {
        SlotGroup slots = GameApp.getTimers();
        if (slots.isSlotReady(15)) {
            slots.resetSlot(15);
            this.flags ^= 2;
            // A closed panel is hidden before finishOpen, so a listener told onToggleEnd(false)
            // finds it already invisible.
            boolean open = this.isOpen();
            if (!open) {
                this.setVisible(false);
            }

            this.finishOpen(open);
        }

    }

    /**
     * Shows the panel only when visible is true, but a set listener gets onToggleStart with either
     * value, so closing notifies too.
     */
    public final void applyVisible(boolean visible) {
        this.showIfTrue(visible);
        Object owner = this.getOwner();
        if (owner != null) {
            this.applyOwner(owner, visible);
        }

    }

    public final void showIfTrue(boolean visible) {
        if (visible) {
            this.setVisible(visible);
        }

    }

    public final boolean containsPoint(short x, short y) {
        return this.boundsContainPoint(x, y);
    }

    public final void onEvent(int kind, boolean read, PositionedEntity animation) {
        if (this.mode != 0) {
            this.handleAction(kind, read, animation);
        } else {
            super.onEvent(kind, read, animation);
        }

    }

    public final void setOpen(boolean expanded) {
        this.animateOpen(expanded);
    }

    public final boolean isOpen() {
        return this.hasOpenFlag();
    }

    public final boolean isAnimating() {
        return this.hasAnimatingFlag();
    }

    public final void applyOwner(Object listener, boolean open) {
        this.notifyOwner(listener, open);
    }

    public final void applyOwnerChanged(Object listener, boolean open) {
        this.notifyOwnerChanged(listener, open);
    }

    public final Object getOwner() {
        return this.listener;
    }

    public final void applyLayout(SpriteSheet skin) {
        this.setLayout(skin);
    }

    /**
     * Frames 0-2 are top-left, top fill and top-right; 3-4 the left and right sides; 5-7
     * bottom-left, bottom fill and bottom-right; 8 the center. paintRegionBasic copies a region at
     * its own size, while paintRegionSimple maps a whole source cell onto a destination rectangle.
     * Skins of 3 frames or fewer draw only the top row.
     */
    public final void paintFrame(Tilemap surface) {
        short drawX = this.x;
        short drawY = this.y;
        short drawWidth = this.width;
        short drawHeight = this.height;
        int frameCount = this.layout.frameCount();
        SpriteSheet skin = this.layout;
        Tilemap image = skin.image;
        short offsetX = skin.offsetX(0);
        short offsetY = skin.offsetY(0);
        short sideOffsetX = 0;
        short bottomOffsetX = 0;
        if (frameCount > 3) {
            sideOffsetX = skin.offsetX(3);
            bottomOffsetX = skin.offsetX(5);
        }

        short topHeight = skin.sourceHeight(0);
        short topFillHeight = skin.sourceHeight(1);
        short leftWidth = skin.sourceWidth(0);
        short rightWidth = skin.sourceWidth(2);
        // rightGap is the empty space right of the drawn part of cell 2; with side frames the
        // sides and bottom reuse it as their trailing gap, and bottomOffset is the matching space
        // below cell 5.
        int rightGap = skin.cellWidth(2) - skin.offsetX(2) - rightWidth;
        short sideLeftWidth = 0;
        short sideRightWidth = 0;
        short bottomLeftWidth = 0;
        short bottomRightWidth = 0;
        int topRow = topHeight;
        int topFill = topFillHeight;
        short bottomHeight = 0;
        short bottomFillHeight = 0;
        int bottomGap = 0;
        int bottomOffset = 0;
        int sideGap = 0;
        if (frameCount > 3) {
            bottomHeight = skin.sourceHeight(5);
            bottomFillHeight = skin.sourceHeight(6);
            sideLeftWidth = skin.sourceWidth(3);
            sideRightWidth = skin.sourceWidth(4);
            bottomLeftWidth = skin.sourceWidth(5);
            bottomRightWidth = skin.sourceWidth(7);
            sideGap = rightGap;
            bottomGap = rightGap;
            bottomOffset = skin.cellHeight(5) - skin.offsetY(5) - bottomHeight;
        }

        int bottomRow = bottomHeight;
        int bottomFill = bottomFillHeight;
        // Shrink the top and bottom rows when the panel is too short for both
        if (frameCount > 3 && drawHeight < topHeight + bottomHeight) {
            // E.g. height 20 with top 8 and bottom 16: half is 10, the top fits, so bottomRow
            // becomes 12; with top 12 and bottom 12 both become 10.
            int halfHeight = drawHeight / 2;
            if (topHeight < halfHeight) {
                bottomRow = drawHeight - topHeight;
            } else if (bottomHeight < halfHeight) {
                topRow = drawHeight - bottomHeight;
            } else {
                topRow = halfHeight;
                bottomRow = drawHeight - halfHeight;
            }

            // The fill rows are clipped to the rows they sit in.
            topFill = GameController.min(topRow, topFillHeight);
            bottomFill = GameController.min(bottomRow, bottomFill);
        }

        int leftColumn = leftWidth;
        int rightColumn = rightWidth;
        int sideLeft = sideLeftWidth;
        int bottomLeft = bottomLeftWidth;
        int sideRight = sideRightWidth;
        int bottomRight = bottomRightWidth;
        // Shrink the left and right columns when the panel is too narrow for both
        if (drawWidth < leftWidth + rightWidth) {
            int halfWidth = drawWidth / 2;
            if (leftWidth < halfWidth) {
                rightColumn = drawWidth - leftWidth;
            } else if (rightWidth < halfWidth) {
                leftColumn = drawWidth - rightWidth;
            } else {
                leftColumn = halfWidth;
                rightColumn = drawWidth - halfWidth;
            }

            // Side frames are clipped to the new column widths, while the bottom corners take
            // those widths exactly.
            sideLeft = GameController.min(leftColumn, sideLeft);
            sideRight = GameController.min(rightColumn, sideRight);
            bottomLeft = leftColumn;
            bottomRight = rightColumn;
        }

        // Middle sizes subtract each piece and gap from the panel size; e.g. width 100, side
        // columns 8 and 8, offset 0 and gap 2 leave middleWidth 82.
        int centerX = drawX + leftColumn + offsetX;
        int middleHeight = drawHeight - topRow - offsetY - bottomRow - bottomOffset;
        int middleWidth = drawWidth - sideLeft - sideOffsetX - sideRight - sideGap;
        int bottomMiddleWidth = drawWidth - bottomLeft - bottomOffsetX - bottomRight - bottomGap;
        int middleY = drawY + offsetY + topRow;
        surface.paintRegionBasic(image, (short)(drawX + offsetX), (short)(drawY + offsetY), skin.originX(0), skin.originY(0), (short)leftColumn, (short)topRow);
        short fillX = (short)centerX;
        short sourceX = skin.originX(1);
        short sourceY = skin.originY(1);
        short sourceWidth = skin.sourceWidth(1);
        short fillY = (short)(drawY + skin.offsetY(1));
        // What remains between the two corners, so the top fill spans from the left corner to the
        // right one.
        int topMiddleWidth = drawWidth - leftColumn - offsetX - rightColumn - rightGap;
        surface.paintRegionSimple(image, sourceX, sourceY, sourceWidth, topFillHeight, fillX, fillY, (short)topMiddleWidth, (short)topFill);
        // A cropped corner reads from originX + fullWidth - shownWidth, keeping its outer edge: a
        // right corner 12 wide shown at 8 starts 4 pixels into its cell; the bottom pieces crop
        // from originY in the same way.
        surface.paintRegionBasic(image, (short)(centerX + topMiddleWidth), (short)(drawY + skin.offsetY(2)), (short)(skin.originX(2) + rightWidth - rightColumn), skin.originY(2), (short)rightColumn, (short)topRow);
        if (frameCount > 3) {
            surface.paintRegionSimple(image, skin.originX(3), skin.originY(3), sideLeftWidth, skin.sourceHeight(3), (short)(drawX + sideOffsetX), (short)middleY, (short)sideLeft, (short)middleHeight);
            surface.paintRegionSimple(image, (short)(skin.originX(4) + sideRightWidth - sideRight), skin.originY(4), sideRightWidth, skin.sourceHeight(4), (short)(drawX + sideOffsetX + sideLeft + middleWidth), (short)middleY, (short)sideRight, (short)middleHeight);
            surface.paintRegionBasic(image, (short)(drawX + bottomOffsetX), (short)(middleY + middleHeight), skin.originX(5), (short)(skin.originY(5) + bottomHeight - bottomRow), (short)bottomLeft, (short)bottomRow);
            // The bottom fill is placed up from the bottom edge less bottomOffset and reads the
            // lower part of its cell, so a clipped fill keeps its bottom rows.
            surface.paintRegionSimple(image, skin.originX(6), (short)(skin.originY(6) + bottomFillHeight - bottomFill), skin.sourceWidth(6), bottomFillHeight, (short)(drawX + bottomOffsetX + bottomLeft), (short)(drawY + (drawHeight - bottomFill) - bottomOffset), (short)bottomMiddleWidth, (short)bottomFill);
            surface.paintRegionBasic(image, (short)(drawX + bottomOffsetX + bottomLeft + bottomMiddleWidth), (short)(middleY + middleHeight), (short)(skin.originX(7) + bottomRightWidth - bottomRight), (short)(skin.originY(7) + skin.sourceHeight(7) - bottomRow), (short)bottomRight, (short)bottomRow);
            if (frameCount >= 8) {
                short contentX = (short)(drawX + sideLeft + sideOffsetX);
                short contentY = (short)middleY;
                short contentWidth = (short)middleWidth;
                short contentHeight = (short)middleHeight;
                // Exactly 8 frames gives a solid fill from colour components read from
                // fillPalette, or nothing when it is null; 9 or more maps frame 8 over the middle.
                if (frameCount == 8) {
                    if (this.fillPalette != null) {
                        surface.paint(contentX, contentY, contentWidth, contentHeight, true, GameController.getRed(this.fillPalette), GameController.rectY(this.fillPalette), GameController.getBlue(this.fillPalette));
                    }
                } else {
                    surface.paintRegionSimple(image, skin.originX(8), skin.originY(8), skin.sourceWidth(8), skin.sourceHeight(8), contentX, contentY, contentWidth, contentHeight);
                }
            }
        }

        // The inherited paint runs after the frame is drawn.
        super.paint(surface);
    }

    public final void paint(Tilemap surface) {
        this.paintFrame(surface);
    }
}
