// An image with a frame table: 8 shorts per frame, [0..1] source x/y, [2..3] source size,
// [4..5] offset inside the cell, [6..7] cell size (for a font, [7] is the character code)
public final class SpriteSheet {
    public Tilemap image;
    /**
     * Eight shorts per frame: frame f's record starts at index f << 3, that is f * 8, so frame 2's
     * offset x is glyphMetrics[20] and its cell width is glyphMetrics[22].
     */
    public short[] glyphMetrics;
    public Tilemap output;

    public final void read(GameState state) {
        this.image = GameController.toTileMap(state.readTyped((byte) 21, true, false));
        this.glyphMetrics = GameController.toShortArray(state.readTyped((byte) 52, false, false));
    }

    public final int frameCount() {
        // Only the index of a frame is checked against nothing here: a frame whose record lies
        // past the end of glyphMetrics throws ArrayIndexOutOfBoundsException in the accessors
        // below.
        return GameController.recordCount(glyphMetrics);
    }

    public final short originX(int frame) {
        return glyphMetrics[frame << 3];
    }

    public final short originY(int frame) {
        return glyphMetrics[(frame << 3) + 1];
    }

    public final short sourceWidth(int frame) {
        return glyphMetrics[(frame << 3) + 2];
    }

    public final short sourceHeight(int frame) {
        return glyphMetrics[(frame << 3) + 3];
    }

    public final short offsetX(int frame) {
        return glyphMetrics[(frame << 3) + 4];
    }

    public final short offsetY(int frame) {
        return glyphMetrics[(frame << 3) + 5];
    }

    public final short cellWidth(int frame) {
        return glyphMetrics[(frame << 3) + 6];
    }

    public final short cellHeight(int frame) {
        return glyphMetrics[(frame << 3) + 7];
    }

    public final void drawFrame(int frame, Tilemap target, short x, short y) {
        // Uses the frame's own cell size and no mirroring, so this overload always takes the plain
        // path of the method below.
        drawFrame(frame, target, x, y, cellWidth(frame), cellHeight(frame), false, false);
    }

    // Draws one frame at its cell position; a mirrored frame is repeated over width x height
    public final void drawFrame(int frame, Tilemap target, short x, short y, short width, short height, boolean mirrorX, boolean mirrorY) {
        int flags = GameController.computeFlags(255, mirrorX, mirrorY);
        // With either mirror flag set, the whole record plus the requested width and height go to
        // the tiled paint; otherwise width and height are ignored and the cell offset is added
        // here, so offset (3, 2) at (10, 20) draws the source rectangle at (13, 22).
        if (mirrorX || mirrorY) {
            target.paintTiledDelegate(image, cellWidth(frame), cellHeight(frame), offsetX(frame), offsetY(frame), originX(frame), originY(frame), sourceWidth(frame), sourceHeight(frame), x, y, width, height, flags);
        } else {
            target.paintTransformedDelegate(image, (short) (x + offsetX(frame)), (short) (y + offsetY(frame)), originX(frame), originY(frame), sourceWidth(frame), sourceHeight(frame), flags);
        }
    }
}
