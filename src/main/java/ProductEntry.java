/**
 * Holds one shop product: the id text in centerPoint, which GameBoard matches against the shop's
 * ids, along with the title, text and icon.
 */
public final class ProductEntry {

    public CharString centerPoint;
    public Tilemap icon;
    public CharString title;
    public CharString text;

    public ProductEntry(CharString productId, CharString name, CharString productTitle, CharString blank, CharString productText, Tilemap productIcon) {
        centerPoint = new CharString(productId, 0);
        new CharString(name, 0);
        text = new CharString(productText, 0);
        new CharString(blank, 0);
        title = new CharString(productTitle, 0);
        icon = productIcon;
    }

}
