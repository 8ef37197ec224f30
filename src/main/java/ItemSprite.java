public final class ItemSprite
extends FrameSprite {
    public int index;
    public SpriteSheet table;
    public int[] buffer = new int[1];

    public ItemSprite() {
    }

    @Override
    public final void onEvent(int n, boolean bl, PositionedEntity entity) {
        if (n == 7) {
            if (bl) {
                int[] nArray = this.buffer;
                entity.readValues(nArray, 1);
                this.setIndex(nArray[0]);
            } else {
                entity.writeValues(new int[]{this.index}, 1);
            }
        } else {
            super.onEvent(n, bl, entity);
        }
    }

    @Override
    public final void readState(GameState state) {
        this.sprite = null;
        super.readState(state);
        this.table = GameController.toSpriteSheet(state.readTyped((byte)37, true, false));
        this.index = state.readCount();
        this.setIndex(this.index);
    }

    public final void resetSize() {
        this.setSize(this.table.frameX(this.index), this.table.frameY(this.index));
    }

    public final void setTable(SpriteSheet sheet) {
        this.table = sheet;
        this.setIndex(this.index);
    }

    public final void setIndex(int n) {
        if (this.table != null) {
            this.index = n %= this.table.frameCount();
            short s3 = this.table.frameX(this.index);
            short s2 = this.table.frameY(this.index);
            if (this.mirrorX) {
                s3 = this.width;
            }
            if (this.mirrorY) {
                s2 = this.height;
            }
            this.setSize(s3, s2);
        }
    }

    public final void paint(Tilemap tilemap) {
        if (this.table == null) {
            return;
        }
        this.table.drawFrame(this.index, tilemap, this.x, this.y, this.width, this.height, this.mirrorX, this.mirrorY);
    }
}
