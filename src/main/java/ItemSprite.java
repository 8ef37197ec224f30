/**
 * Frame sprite that draws one cell of a sprite sheet, chosen by index and sized to that cell.
 * readState supplies the sheet and the starting index, event kind 7 reads or writes the index, and
 * paint draws nothing until a sheet is set.
 */
public final class ItemSprite
extends FrameSprite {
    public int index;
    public SpriteSheet table;
    /**
     * One-element scratch array, reused by every event read.
     */
    public int[] buffer = new int[1];

    public ItemSprite() {
    }

    @Override
    public final void onEvent(int kind, boolean read, PositionedEntity entity) {
        if (kind == 7) {
            if (read) {
                int[] values = this.buffer;
                entity.readValues(values, 1);
                this.setIndex(values[0]);
            } else {
                entity.writeValues(new int[]{this.index}, 1);
            }
        } else {
            super.onEvent(kind, read, entity);
        }
    }

    @Override
    public final void readState(GameState state) {
        this.sprite = null;
        super.readState(state);
        // The sheet comes from a typed entry 37 and the index from the next count; setIndex then
        // wraps the index and sizes the sprite to its cell.
        this.table = GameController.toSpriteSheet(state.readTyped((byte)37, true, false));
        this.index = state.readCount();
        this.setIndex(this.index);
    }

    public final void resetSize() {
        this.setSize(this.table.cellWidth(this.index), this.table.cellHeight(this.index));
    }

    public final void setTable(SpriteSheet sheet) {
        this.table = sheet;
        this.setIndex(this.index);
    }

    public final void setIndex(int frame) {
        if (this.table != null) {
            // The index wraps by frameCount, so frame 7 on a five-frame sheet becomes 2. With no
            // sheet set, the index is left unchanged.
            this.index = frame %= this.table.frameCount();
            short w = this.table.cellWidth(this.index);
            short h = this.table.cellHeight(this.index);
            // A mirrored axis keeps the current size on that axis instead of taking the cell's
            // size.
            if (this.mirrorX) {
                w = this.width;
            }
            if (this.mirrorY) {
                h = this.height;
            }
            this.setSize(w, h);
        }
    }

    public final void paint(Tilemap g) {
        if (this.table == null) {
            return;
        }
        this.table.drawFrame(this.index, g, this.x, this.y, this.width, this.height, this.mirrorX, this.mirrorY);
    }
}
