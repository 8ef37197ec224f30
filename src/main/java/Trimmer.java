// Trims the spaces at both ends of a copy of a text
public final class Trimmer {
    public final CharString apply(CharString text) {
        return GameController.trimText(text);
    }
}
