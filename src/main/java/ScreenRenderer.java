import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenRenderer extends Tilemap {
    public Graphics graphics;

    private void fillRectangle(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }
    private void setClipRect(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }
    private int currentColor() {
        return graphics.getColor();
    }
    private void setColorFromRgb(int rgb) {
        setColorValue(rgb & 0x00ffffff);
    }
    private void setColorValue(int packed) {
        graphics.setColor(packed);
    }
    private void setColorComponents(int a, int b, int c) {
        applyColor(a, b, c);
    }
    private void applyColor(int a, int b, int c) {
        graphics.setColor(a, b, c);
    }
    private void drawImageRegion(Image image, int a, int b, int c, int d, int transform, int destX, int destY, int anchor) {
        graphics.drawRegion(image, a, b, c, d, GameController.getCounterAt(transform), destX, destY, anchor);
    }
    private void setClipAndFill(int x, int y, int w, int h) {
        setClipRect(x, y, w, h);
    }
    public final void paintRaw(short x, short y, short width, short height, boolean fill, int r, int g, int b, int a) {
        short absX = (short)(x + this.offsetX);
        short absY = (short)(y + this.offsetY);
        GameController.fixedPointGuard();
        this.setColorComponents(r, g, b);
        if (!fill) {
            if (this.clipY <= absY) {
                this.drawClipped(absX, absY, width, (short) 1);
            }
            if 	(this.clipX <= absX) 	                                { this.drawClipped(absX, absY, (short) 1, height); }
            if 	(this.clipY + this.clipHeight  >= absY + height) 					{ this.drawClipped(absX, (short) (absY + height - 1), width, (short) 1); }
            if 	(this.clipX + this.clipWidth >= absX + width) 			{ this.drawClipped((short) (absX + width - 1), absY, (short) 1, height); }
        } else {
            this.drawClipped(absX, absY, width, height);
        }
        return;
    }

    // Fills the rectangle after cutting it to the renderer's visible area.
    private void drawClipped(short x, short y, short width, short height) {
        int right = this.clipX + this.clipWidth, bottom = x + width;
        int pad = this.clipY + this.clipHeight, startX = y + height;
        if (this.clipX > x) { x = this.clipX; }
        if (this.clipY > y) { y = this.clipY; }
        if (right < bottom) { bottom = right; }
        if (pad < startX) { startX = pad; }
        width = (short) (bottom - x);
        height = (short) (startX - y);
        this.setClipAndFill(x, y, width, height);
        this.fillRectangle(x, y, width, height);
    }
    public ScreenRenderer(int[] fileNames) {
        super(fileNames);
    }
    public final void setRegion(short[] data) {
        short defOffsetX = GameController.rectX(GameController.getViewport());
        short defOffsetY = GameController.getShortIndexed1(GameController.getViewport());
        short defClipWidth = GameController.getShortIndexed(GameController.getViewport());
        short defClipHeight = GameController.rectHeight(GameController.getViewport());
        int oldColor = this.currentColor();
        this.setClipAndFill(defOffsetX, defOffsetY, defClipWidth, defClipHeight);
        this.setColorComponents(GameController.getIntIndexed0(data),
                GameController.getShortIndexed1(data),
                GameController.getIntIndexed2(data));
        this.fillRectangle(defOffsetX, defOffsetY, defClipWidth, defClipHeight);
        this.setColorFromRgb(oldColor);
    }
    public final void drawLayer(Tilemap image, int destX, int destY, int srcX, int srcY, int width, int height, int transform) {
        this.setClipAndFill(destX, destY, width, height);
        GameController.fixedPointGuard();
        this.drawImageRegion(image.getImage(), srcX, srcY, width, height,
                GameController.getTransform(transform),
                destX, destY, 20);
    }
    // The screen is only drawn on, never drawn from
    public final Image getImage() {
        return null;
    }
    // Marks the whole screen for repainting
    public final void flushBuffer() {
        this.setBounds((short) 0, (short) 0, (short) GameController.getFirstInt(this.data), (short) GameController.pointY(this.data));
    }
}
