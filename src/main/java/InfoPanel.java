// Shows the category in play while the player is idle
public class InfoPanel extends Container {
    public CharString title;
    public int category;

    public InfoPanel() {
        this.setBounds((short) 140, (short) 300, (short) 200, (short) 60);
    }

    public final void setCategory(int category) {
        this.category = category;
        this.invalidate();
    }

    public void paint(Tilemap g) {
        int c = GameScreen3.COLORS[this.category < 0 || this.category > 5 ? 0 : this.category];
        g.paint(this.x, this.y, this.width, this.height, true, c >> 16 & 255, c >> 8 & 255, c & 255);
        super.paint(g);
    }
}
