// Darkens the screen behind a modal panel
public class Overlay extends Widget {
    public Overlay() {
        // Covers the whole 480 by 744 screen and starts hidden.
        this.setBounds((short) 0, (short) 0, (short) 480, (short) 744);
        this.visible = false;
    }

    public void paint(Tilemap g) {
        g.paint(this.x, this.y, this.width, this.height, true, 0, 0, 0);
    }
}
