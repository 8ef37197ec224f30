// Keeps a list cell that gets the focus in view
public class FocusManager {
    public static void track(Widget cell, boolean byPointer) {
        Container host = cell.parent;
        if (!byPointer && host != null && host.parent instanceof ScrollableCellList) {
            ((ScrollableCellList) host.parent).scrollToCell(cell);
        }
    }
}
