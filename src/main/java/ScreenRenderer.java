/*
 * Tilemap that draws the screen straight onto the MIDP Graphics that MainCanvas hands it each
 * frame. paintRaw shifts a rectangle by offsetX and offsetY and either fills it or draws its
 * outline; both go through drawClipped, which cuts to the clip fields. setRegion fills the
 * viewport with a colour and restores the previous colour. drawLayer copies a region of another
 * tilemap's image. Colour-array components are read through getRed, rectY and getBlue.
 */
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
        // Keeps only the low 24 bits, the RGB part of the value returned by getColor.
        setColorValue(rgb & 0x00ffffff);
    }
    private void setColorValue(int packed) {
        graphics.setColor(packed);
    }
    private void setColorComponents(int red, int green, int blue) {
        applyColor(red, green, blue);
    }
    private void applyColor(int red, int green, int blue) {
        graphics.setColor(red, green, blue);
    }
    private void drawImageRegion(Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
        graphics.drawRegion(image, srcX, srcY, width, height, GameController.getCounterAt(transform), destX, destY, anchor);
    }
    private void applyClip(int x, int y, int w, int h) {
        setClipRect(x, y, w, h);
    }
    public final void paintRaw(short x, short y, short width, short height, boolean fill, int r, int g, int b, int a) {
        short absX = (short)(x + this.offsetX);
        short absY = (short)(y + this.offsetY);
        GameController.fixedPointGuard();
        this.setColorComponents(r, g, b);
        // The outline is four one-pixel strips, and each is drawn only when its edge is not
        // outside the clip on that side; e.g. absX 10 with width 20 puts the right strip at x 29.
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
        // Cuts the rectangle to the clip, e.g. a clip from 0 to 100 and a rectangle at x -10,
        // width 50 becomes x 0, width 40; the Graphics clip is set to the same area before
        // filling.
        int clipRight = this.clipX + this.clipWidth, right = x + width;
        int clipBottom = this.clipY + this.clipHeight, bottom = y + height;
        if (this.clipX > x) { x = this.clipX; }
        if (this.clipY > y) { y = this.clipY; }
        if (clipRight < right) { right = clipRight; }
        if (clipBottom < bottom) { bottom = clipBottom; }
        width = (short) (right - x);
        height = (short) (bottom - y);
        this.applyClip(x, y, width, height);
        this.fillRectangle(x, y, width, height);
    }
    public ScreenRenderer(int[] size) {
        super(size);
    }
    public final void setRegion(short[] color) {
        short viewX = GameController.rectX(GameController.getViewport());
        short viewY = GameController.rectY(GameController.getViewport());
        short viewWidth = GameController.rectWidth(GameController.getViewport());
        short viewHeight = GameController.rectHeight(GameController.getViewport());
        int oldColor = this.currentColor();
        // The fill covers the whole viewport, and the previous colour is put back afterwards so
        // later drawing is unaffected.
        this.applyClip(viewX, viewY, viewWidth, viewHeight);
        this.setColorComponents(GameController.getRed(color),
                GameController.rectY(color),
                GameController.getBlue(color));
        this.fillRectangle(viewX, viewY, viewWidth, viewHeight);
        this.setColorFromRgb(oldColor);
    }
    public final void drawLayer(Tilemap image, int destX, int destY, int srcX, int srcY, int width, int height, int transform) {
        // Clipping to the destination rectangle keeps drawRegion from painting outside it.
        this.applyClip(destX, destY, width, height);
        GameController.fixedPointGuard();
        this.drawImageRegion(image.getImage(), srcX, srcY, width, height,
                GameController.getTransform(transform),
                destX, destY, Graphics.TOP | Graphics.LEFT);
    }
    // The screen is only drawn on, never drawn from
    public final Image getImage() {
        return null;
    }
    // Marks the whole screen for repainting
    public final void flushBuffer() {
        // Sets the bounds from the origin to the size held in data.
        this.setBounds((short) 0, (short) 0, (short) GameController.pointX(this.data), (short) GameController.pointY(this.data));
    }
}
