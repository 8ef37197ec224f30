/**
 * Draws die pips over a body panel that fills the container. face, from 1 to 6, picks the pip
 * pattern in paint. onBoundsChanged sets the pip scale from the width, picks a pip frame and
 * recomputes the origin, and setFace repaints.
 */
public final class Minimap extends Container {

    public Panel body;
    public int pipFrame;
    public int face;
    public SpriteSheet pipSheet;
    public int size;
    public int originY;
    public int largestPip;
    public int smallestPip;
    public int originX;

    public final void paint(Tilemap g) {
        super.paint(g);
        int value = face;
        // 16994, 32768 and 48542 are about 0.26, 0.5 and 0.74 of the size. Face 1 draws the
        // center, 2 one diagonal, 3 a diagonal plus the center, 4 the four corners, 5 the corners
        // plus the center, and 6 the corners plus two middle pips.
        if (value != 1) {
            drawPip(16994, 16994, g);
            drawPip(48542, 48542, g);
        }
        if (value == 1 || value == 3 || value == 5) {
            drawPip(32768, 32768, g);
        }
        if (value >= 4) {
            drawPip(48542, 16994, g);
            drawPip(16994, 48542, g);
            if (value == 6) {
                drawPip(16994, 32768, g);
                drawPip(48542, 32768, g);
            }
        }
    }

    // Positions are 16.16 fractions of the current size.
    private void drawPip(int fracX, int fracY, Tilemap g) {
        // With size 100, fraction 32768 puts the pip 50 units from the origin.
        pipSheet.drawFrame(pipFrame, g, (short)(originX + fracX * size / 65536), (short)(originY + fracY * size / 65536));
    }

    public final void onBoundsChanged() {
        super.onBoundsChanged();
        body.setBounds((short)0, (short)0, width, height);
        short width = this.width;
        size = width;
        // The width-based pip size is mapped linearly from the smallest to the largest frame width
        // onto frames 0 to 8 and clamped. Width 480 gives 95, and with hypothetical frame widths
        // of 10 and 40 that gives (95 - 10) * 9 / 30 = 25, clamped to 8.
        int frame = GameController.min(8, GameController.max(0, (width * 13000 / 65536 - smallestPip) * 9 / (largestPip - smallestPip)));
        pipFrame = frame;
        // Subtracting half the chosen cell centers each pip on its computed point.
        originX = x - pipSheet.cellWidth(frame) / 2;
        originY = y - pipSheet.cellHeight(frame) / 2;
    }

    private void releaseBody() {
        body.setParent(null);
    }

    public Minimap(SpriteSheet pipSheet, SpriteSheet faceSheet) {
        this.pipSheet = pipSheet;
        face = 1;
        // Frame 0 and the last frame set the pip-width range used when a frame is chosen.
        smallestPip = pipSheet.cellWidth(0);
        largestPip = pipSheet.cellWidth(pipSheet.frameCount() - 1);
        Panel panel = new Panel(0);
        body = panel;
        panel.attachLayout(faceSheet);
        setPosition((short)240, (short)372);
        panel.setBounds(x, y, width, height);
        panel.setParent(this);
    }

    public final void dispose() {
        releaseBody();
    }

    public final void setFace(int value) {
        face = value;
        invalidate();
    }

}
