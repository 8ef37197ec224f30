// The soft key buttons: left (child 0) and right (child 1)
public class SoftkeyBar extends Container {
    public Pawn primaryKey;
    public Pawn secondaryKey;

    public void readState(GameState input) {
        // The children exist only once the base class has read them, so the keys are taken
        // afterwards.
        super.readState(input);
        this.primaryKey = (Pawn) this.childAt(0);
        this.secondaryKey = (Pawn) this.childAt(1);
    }
}
