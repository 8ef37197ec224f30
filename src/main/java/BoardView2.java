public final class BoardView2 extends BaseScreen {
    public BoardView2() {
        setSize((short) 480, (short) 744);
        GameState layout = GameController.loadLayout(172053);
        for (int i = 0; i < 5; i++) {
            GameController.childAt(layout, 83 + i).attach(this);
        }
    }

    // Index of the closest of the 73 cells whose reach covers the point, or -1.
    public final short findNearestPoint(int point) {
        short x = (short) (offsetX + GameController.unpackX(point));
        short y = (short) (offsetY + GameController.unpackY(point));
        short best = -1;
        int bestDistance = 842402;
        for (int i = 0; i < 73; i++) {
            int labelIndex = getLabelWidth((short) i);
            int cellIndex = getCellWidth((short) i);
            short halfSize = (short) (GameController.distance(GameController.unpackX(cellIndex), GameController.unpackY(cellIndex)) >> 1);
            int radius = halfSize * halfSize << 1;
            short labelX = GameController.unpackX(labelIndex);
            int dy = y - GameController.unpackY(labelIndex);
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
        return GameController.pack((short) 0, (short) -1022);
    }

    public final int getMarkerX() {
        return GameController.pack((short) -324, (short) -374);
    }

    public final int getMarkerY() {
        return GameController.pack((short) -155, (short) -374);
    }

    public final int getPanelX() {
        return GameController.pack((short) -324, (short) -373);
    }

    public final int getPanelY() {
        return GameController.pack((short) -155, (short) -373);
    }

    public final int getPointX(short index) {
        int cell = measureHeight(index);
        short cellX = GameController.unpackX(cell);
        int cellY = GameController.unpackY(cell) / 2;
        int offset = measureOffset(index);
        return GameController.pack((short) (GameController.unpackX(offset) - cellX / 2), (short) (GameController.unpackY(offset) - cellY));
    }

    public final int getCellWidth(short index) {
        return GameController.pack((short) 55, (short) 40);
    }

    public final int getLabelWidth(short index) {
        ScriptObject script = GameController.currentGame().script();
        return GameController.packScaled(GameController.toFixed(script.getValueI(index)), GameController.toFixed(script.getValueAt(index)), GameController.scaleFactor());
    }

}
