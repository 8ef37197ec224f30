public final class ProductEntry {

    public CharString centerPoint;
    public Tilemap icon;
    public CharString title;
    public CharString text;

    public ProductEntry(CharString center, CharString second, CharString start, CharString fourth, CharString end, Tilemap tilemap) {
        centerPoint = new CharString(center, 0);
        new CharString(second, 0);
        text = new CharString(end, 0);
        new CharString(fourth, 0);
        title = new CharString(start, 0);
        icon = tilemap;
    }

}
