/**
 * Declares the geometry a board screen must supply and gives callers short final accessors for it.
 * Each of corner1 to corner4, startPoint, squareOrigin, squareSize and squareCenter returns the
 * matching abstract get method, which a subclass implements. squareAt, the lookup from a point to
 * a square, is left wholly abstract, and paint only defers to Container.
 */
public abstract class BaseScreen extends Container {
    public final int corner2() {
        return getCorner2();
    }

    public final int corner4() {
        return getCorner4();
    }

    public final int corner3() {
        return getCorner3();
    }

    public final int startPoint() {
        return getStartPoint();
    }

    public abstract short squareAt(int point);

    public final int squareOrigin(short square) {
        return getSquareOrigin(square);
    }

    public final int squareSize(short square) {
        return getSquareSize(square);
    }

    public final int squareCenter(short square) {
        return getSquareCenter(square);
    }

    public abstract int getCorner1();

    public abstract int getCorner2();

    public abstract int getCorner4();

    public abstract int getCorner3();

    public abstract int getStartPoint();

    public abstract int getSquareOrigin(short square);

    public abstract int getSquareSize(short square);

    public abstract int getSquareCenter(short square);

    public void paint(Tilemap g) {
        super.paint(g);
    }

    public final int corner1() {
        return getCorner1();
    }
}
