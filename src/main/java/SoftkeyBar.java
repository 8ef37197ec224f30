// The soft key buttons: left (child 0) and right (child 1)
public class SoftkeyBar extends Container {
    public Pawn primaryList;
    public Pawn secondaryList;

    public void readState(GameState input) {
        super.readState(input);
        this.primaryList = (Pawn) this.childAt(0);
        this.secondaryList = (Pawn) this.childAt(1);
    }
}
