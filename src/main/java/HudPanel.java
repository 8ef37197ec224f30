// A bar that opens (full height) and closes (zero height) at the bottom of the play area
public class HudPanel extends Container {
    // open at first: a new match's intro closes it (enterBoardSetup) until the tokens are down; a match that
    // goes on from a save enters its turn with it open
    public HudPanel() {
        this.setBounds((short) 0, (short) 628, (short) 480, (short) 56);
    }

    public final void setOpen(boolean open) {
        this.setBounds(this.x, open ? (short) 628 : (short) 684, this.width, open ? (short) 56 : (short) 0);
    }

    public void paint(Tilemap g) {
        if (this.height > 0) {
            g.paint(this.x, this.y, this.width, this.height, true, 32, 32, 32);
        }
        super.paint(g);
    }
}
