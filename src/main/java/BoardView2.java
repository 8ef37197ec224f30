public final class BoardView2 extends BaseScreen {
    public BoardView2() {
        setSize((short) 480, (short) 744);
        GameState layout = Globals.loadLayout(172053);
        for (int i = 0; i < 5; i++) {
            Helpers.childAt(layout, 83 + i).attach(this);
        }
    }

    // Index of the closest of the 73 cells whose reach covers the point, or -1.
    public final short findNearestPoint(int point) {
        short x = (short) (offsetX + Globals.unpackX(point));
        short y = (short) (offsetY + Helpers.unpackY(point));
        short best = -1;
        int bestDistance = 842402;
        for (int i = 0; i < 73; i++) {
            int labelIndex = getLabelWidth((short) i);
            int cellIndex = getCellWidth((short) i);
            short halfSize = (short) (Globals.distance(Globals.unpackX(cellIndex), Helpers.unpackY(cellIndex)) >> 1);
            int radius = halfSize * halfSize << 1;
            short labelX = Globals.unpackX(labelIndex);
            int dy = y - Helpers.unpackY(labelIndex);
            int dx = x - labelX;
            int distance = dy * dy + dx * dx;
            if (distance < radius && distance < bestDistance) {
                best = (short) i;
                bestDistance = distance;
            }
        }
        return best;
    }

    public final int getHalfWidth() {
        return Globals.pack((short) 0, (short) -1022);
    }

    public final int getMarkerX() {
        return Globals.pack((short) -324, (short) -374);
    }

    public final int getMarkerY() {
        return Globals.pack((short) -155, (short) -374);
    }

    public final int getPanelX() {
        return Globals.pack((short) -324, (short) -373);
    }

    public final int getPanelY() {
        return Globals.pack((short) -155, (short) -373);
    }

    public final int getPointX(short index) {
        int cell = measureHeight(index);
        short cellX = Globals.unpackX(cell);
        int cellY = Helpers.unpackY(cell) / 2;
        int offset = measureOffset(index);
        return Globals.pack((short) (Globals.unpackX(offset) - cellX / 2), (short) (Helpers.unpackY(offset) - cellY));
    }

    public final int getCellWidth(short index) {
        return Globals.pack((short) 55, (short) 40);
    }

    public final int getLabelWidth(short index) {
        ScriptObject script = Globals.currentGame().script();
        return Helpers.packScaled(Globals.toFixed(script.getValueI(index)), Globals.toFixed(script.getValueAt(index)), Helpers.scaleFactor());
    }

}
