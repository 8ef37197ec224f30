public abstract class BaseScreen extends Container {
    public final int fetchMarkerY() {
        return getMarkerY();
    }

    public final int fetchPanelX() {
        return getPanelX();
    }

    public final int fetchPanelY() {
        return getPanelY();
    }

    public final int fetchHalfWidth() {
        return getHalfWidth();
    }

    public abstract short findNearestPoint(int point);

    public final int measureWidth(short index) {
        return getPointX(index);
    }

    public final int measureHeight(short index) {
        return getCellWidth(index);
    }

    public final int measureOffset(short index) {
        return getLabelWidth(index);
    }

    public abstract int getMarkerX();

    public abstract int getMarkerY();

    public abstract int getPanelX();

    public abstract int getPanelY();

    public abstract int getHalfWidth();

    public abstract int getPointX(short index);

    public abstract int getCellWidth(short index);

    public abstract int getLabelWidth(short index);

    public void paint(Tilemap tilemap) {
        super.paint(tilemap);
    }

    public final int fetchMarkerX() {
        return getMarkerX();
    }
}
