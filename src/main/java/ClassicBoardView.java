public final class ClassicBoardView extends BaseScreen {
    public ClassicBoardView() {
        setSize((short) 480, (short) 744);
        GameState layout = GameController.getStateAndClear(172053);
        for (int i = 0; i < 5; i++) {
            GameController.findContainer(layout, 83 + i).setParent(this);
        }
    }

    // Index of the closest of the 73 cells whose reach covers the point, or -1.
    public final short findNearestPoint(int point) {
        short x = (short) (offsetX + GameController.getHighShort(point));
        short y = (short) (offsetY + GameController.lowHalf(point));
        short best = -1;
        int bestDistance = 842402;
        for (int i = 0; i < 73; i++) {
            int labelIndex = getLabelWidth((short) i);
            int cellIndex = getCellWidth((short) i);
            short halfSize = (short) (GameController.distance(GameController.getHighShort(cellIndex), GameController.lowHalf(cellIndex)) >> 1);
            int radius = halfSize * halfSize << 1;
            short labelX = GameController.getHighShort(labelIndex);
            int dy = y - GameController.lowHalf(labelIndex);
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
        return GameController.packPoint((short) 0, (short) -1022);
    }

    public final int getMarkerX() {
        return GameController.packPoint((short) -324, (short) -374);
    }

    public final int getMarkerY() {
        return GameController.packPoint((short) -155, (short) -374);
    }

    public final int getPanelX() {
        return GameController.packPoint((short) -324, (short) -373);
    }

    public final int getPanelY() {
        return GameController.packPoint((short) -155, (short) -373);
    }

    public final int getPointX(short index) {
        int cell = measureHeight(index);
        short cellX = GameController.getHighShort(cell);
        int cellY = GameController.lowHalf(cell) / 2;
        int offset = measureOffset(index);
        return GameController.packPoint((short) (GameController.getHighShort(offset) - cellX / 2), (short) (GameController.lowHalf(offset) - cellY));
    }

    public final int getCellWidth(short index) {
        return GameController.packPoint((short) 55, (short) 40);
    }

    public final int getLabelWidth(short index) {
        ScriptObject script = GameController.currentMatch().level3;
        return GameController.packScaled(GameController.castInt(script.getBonusValue(index)), GameController.castInt(script.getScoreValue(index)), GameController.getSixteen());
    }

}
