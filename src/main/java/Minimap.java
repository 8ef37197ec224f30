public final class Minimap extends Container {

    public Panel panel;
    public int index;
    public int mode;
    public SpriteSheet sprite;
    public int scale;
    public int pointY;
    public int lastX;
    public int firstX;
    public int pointX;

    public final void paint(Tilemap tilemap) {
        super.paint(tilemap);
        int i = mode;
        if (i != 1) {
            drawMarker(16994, 16994, tilemap);
            drawMarker(48542, 48542, tilemap);
        }
        if (i == 1 || i == 3 || i == 5) {
            drawMarker(32768, 32768, tilemap);
        }
        if (i >= 4) {
            drawMarker(48542, 16994, tilemap);
            drawMarker(16994, 48542, tilemap);
            if (i == 6) {
                drawMarker(16994, 32768, tilemap);
                drawMarker(48542, 32768, tilemap);
            }
        }
    }

    // Positions are 16.16 fractions of the current scale.
    private void drawMarker(int fracX, int fracY, Tilemap tilemap) {
        sprite.drawFrame(index, tilemap, (short)(pointX + fracX * scale / 65536), (short)(pointY + fracY * scale / 65536));
    }

    public final void onBoundsChanged() {
        super.onBoundsChanged();
        panel.setBounds((short)0, (short)0, width, height);
        short width = this.width;
        scale = width;
        int frame = GameController.min(8, GameController.max(0, (width * 13000 / 65536 - firstX) * 9 / (lastX - firstX)));
        index = frame;
        pointX = x - sprite.frameX(frame) / 2;
        pointY = y - sprite.frameY(frame) / 2;
    }

    private void releaseSprite() {
        panel.setParent((Container) null);
    }

    public Minimap(SpriteSheet sprite, SpriteSheet panelSprite) {
        this.sprite = sprite;
        mode = 1;
        firstX = sprite.frameX(0);
        lastX = sprite.frameX(sprite.frameCount() - 1);
        Panel overlay = new Panel(0);
        panel = overlay;
        overlay.attachLayout(panelSprite);
        setPosition((short)240, (short)372);
        overlay.setBounds(x, y, width, height);
        overlay.setParent(this);
    }

    public final void dispose() {
        releaseSprite();
    }

    public final void setMapMode(int value) {
        mode = value;
        invalidate();
    }

}
