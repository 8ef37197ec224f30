// The campaign score bar: the player's score, the six wedge lamps and the announced square result
public class BoardPanel extends ScoreView {
    public TextBox scoreText;
    public boolean[] wedges = new boolean[6];
    /**
     * -1 lights no lamp for a square result; hide() puts it back to -1.
     */
    public int announced = -1;
    public boolean repeated;
    public boolean highlighted;

    public BoardPanel() {
        this.scoreText = new TextBox();
        this.scoreText.setBounds((short) 8, (short) 4, (short) 200, (short) 32);
        this.scoreText.setFont(GameController.getFont(GameController.getStateAndClear(122895), 4));
        this.scoreText.setParent(this);
    }

    // The square result just reached; repeat is true while it is announced again
    public static void announce(int code, boolean repeat) {
        BoardPanel panel = GameController.getScreens().getScorePanel();
        panel.announced = code;
        panel.repeated = repeat;
        panel.show();
        panel.invalidate();
    }

    public final void show() {
        this.setVisible(true);
    }

    public final void hide() {
        this.announced = -1;
        this.setVisible(false);
    }

    // The level's points so far (the match counts them for the player in play)
    public final void updateScore(Unit player) {
        // The text is the rounds count of the unit in play; the player argument is not read.
        this.scoreText.setText(new CharString(GameController.currentUnit().getRounds(), 0));
    }

    public final void updateWedges(Unit player) {
        for (int i = 0; i < 6; i++) {
            this.wedges[i] = player.hasCategory(i);
        }
        this.invalidate();
    }

    public void onChange(boolean open) {
        this.highlighted = open;
        this.invalidate();
    }

    public void paint(Tilemap g) {
        // A highlight or a repeated announcement lightens the bar from grey 48 to 96.
        int shade = this.highlighted || this.repeated ? 96 : 48;
        g.paint(this.x, this.y, this.width, (short) 40, true, shade, shade, shade);
        for (int i = 0; i < 6; i++) {
            // A lamp is lit when the wedge is owned or its index equals the announced code; codes
            // outside 0..5 light none.
            int c = this.wedges[i] || i == this.announced ? BoardScreen.COLORS[i] : 0x606060;
            // The packed colour is split into red, green and blue bytes, so 0x2060d0 gives 32, 96,
            // 208.
            g.paint((short) (this.x + 240 + i * 38), (short) (this.y + 6), (short) 32, (short) 28, true, c >> 16 & 255, c >> 8 & 255, c & 255);
        }
        super.paint(g);
    }
}
