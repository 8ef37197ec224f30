public final class ProductEntry {

    public CharString centerPoint;
    public Tilemap token;
    public CharString startPoint;
    public CharString endPoint;

    public ProductEntry(CharString center, CharString second, CharString start, CharString fourth, CharString end, Tilemap tilemap) {
        centerPoint = new CharString(center, 0);
        new CharString(second, 0);
        endPoint = new CharString(end, 0);
        new CharString(fourth, 0);
        startPoint = new CharString(start, 0);
        token = tilemap;
    }

}
