/**
 * Supplies board geometry for a 480 by 744 screen whose children are containers 83 to 87 of layout
 * state 172053. Every square is 55 by 40. Its center comes from the current match's board
 * coordinates, and its origin is derived from that center and the size. squareAt hit-tests a point
 * against all 73 centers.
 */
public final class ClassicBoardView extends BaseScreen {
    public ClassicBoardView() {
        setSize((short) 480, (short) 744);
        GameState layout = GameController.getStateAndClear(172053);
        for (int i = 0; i < 5; i++) {
            GameController.findContainer(layout, 83 + i).setParent(this);
        }
    }

    // Index of the closest of the 73 cells whose reach covers the point, or -1.
    public final short squareAt(int point) {
        // The point's halves are shifted by offsetX and offsetY so they share the frame of the
        // square centers.
        short x = (short) (offsetX + GameController.getHighShort(point));
        short y = (short) (offsetY + GameController.lowHalf(point));
        short best = -1;
        int bestDistance = 842402;
        for (int i = 0; i < 73; i++) {
            int center = getSquareCenter((short) i);
            int size = getSquareSize((short) i);
            // The reach test compares dx*dx + dy*dy with twice the square of half the size's
            // distance value; a halfSize of 34, for example, gives a radius of 2312.
            short halfSize = (short) (GameController.distance(GameController.getHighShort(size), GameController.lowHalf(size)) >> 1);
            int radius = halfSize * halfSize << 1;
            short centerX = GameController.getHighShort(center);
            int dy = y - GameController.lowHalf(center);
            int dx = x - centerX;
            int distance = dy * dy + dx * dx;
            // Both tests are strict, so on equal distances the lower index is kept.
            if (distance < radius && distance < bestDistance) {
                best = (short) i;
                bestDistance = distance;
            }
        }
        return best;
    }

    public final int getStartPoint() {
        return GameController.packPoint((short) 0, (short) -1022);
    }

    public final int getCorner1() {
        // Corners 1 and 2 share y -374 and corners 4 and 3 share y -373; corners 1 and 4 use x
        // -324, and corners 2 and 3 use x -155.
        return GameController.packPoint((short) -324, (short) -374);
    }

    public final int getCorner2() {
        return GameController.packPoint((short) -155, (short) -374);
    }

    public final int getCorner4() {
        return GameController.packPoint((short) -324, (short) -373);
    }

    public final int getCorner3() {
        return GameController.packPoint((short) -155, (short) -373);
    }

    public final int getSquareOrigin(short square) {
        int size = squareSize(square);
        short width = GameController.getHighShort(size);
        // Origin is the center minus half the width and half the height, with integer halving: a
        // center at (100, 50) with size 55 by 40 gives (73, 30).
        int halfHeight = GameController.lowHalf(size) / 2;
        int center = squareCenter(square);
        return GameController.packPoint((short) (GameController.getHighShort(center) - width / 2), (short) (GameController.lowHalf(center) - halfHeight));
    }

    public final int getSquareSize(short square) {
        return GameController.packPoint((short) 55, (short) 40);
    }

    public final int getSquareCenter(short square) {
        ScriptObject map = GameController.currentMatch().board;
        // Recomputed on every call from the current match, so the result follows whichever board
        // is active.
        return GameController.packScaled(GameController.castInt(map.getSquareX(square)), GameController.castInt(map.getSquareY(square)), GameController.fixedOne());
    }

}
