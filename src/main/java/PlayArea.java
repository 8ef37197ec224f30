/**
 * Full-screen 480 by 744 container that stacks a board layout as child 0 and a token group as
 * child 1, both sized to the whole area and clipped. The constructor sets up a map view's frame
 * from the layout's start point and four corners. layout then shifts both children so the view
 * target lands at the centre, and release resets the tokens, ticks the view and detaches both
 * children.
 */
public final class PlayArea
extends Container {
    public MapRenderer view = new MapRenderer();

    public PlayArea(BaseScreen layout, ItemGroup tokens) {
        this.setBounds((short)0, (short)0, (short)480, (short)744);
        layout.setParent(this);
        tokens.setParent(this);
        // Indexes 1 and 0 are the tokens and the layout, in the order they were parented above.
        int i = 1;
        while (i >= 0) {
            Container child = this.getChild(i);
            child.setBounds((short)0, (short)0, (short)480, (short)744);
            child.clipChildren = true;
            --i;
        }
        this.layoutMain(layout);
    }

    private Container getChild(int n) {
        return (Container)this.childAt(n);
    }

    public final BaseScreen getLayout() {
        return (BaseScreen)this.getChild(0);
    }

    public final ItemGroup getTokens() {
        return (ItemGroup)this.getChild(1);
    }

    private void releaseAll() {
        // Tokens must be reset before the children are detached, because getTokens finds them by
        // child index.
        this.getTokens().resetAll();
        this.view.tick();
        for (int i = 1; i >= 0; --i) {
            this.getChild(i).setParent(null);
        }
    }

    public final void paint(Tilemap g) {
        super.paint(g);
    }

    private void layoutMain(BaseScreen layout) {
        int start = layout.startPoint();
        short startX = GameController.getHighShort(start);
        short startY = GameController.lowHalf(start);
        boolean challenge = GameController.currentUnit().isCampaign();
        // The frame starts 40 pixels down in a campaign and 28 otherwise and leaves 60 at the
        // bottom, giving a height of 744 minus 40 minus 60, which is 644, or 656.
        int top = challenge ? 40 : 28;
        int corner1 = layout.corner1();
        int corner2 = layout.corner2();
        int corner3 = layout.corner3();
        int corner4 = layout.corner4();
        // The start point and every corner arrive packed, with x in the high short and y in the
        // low short.
        this.view.setupFrame(this, (short)0, (short)top, (short)480, (short)(744 - top - 60), GameController.getHighShort(corner1), GameController.lowHalf(corner1), GameController.getHighShort(corner2), GameController.lowHalf(corner2), GameController.getHighShort(corner3), GameController.lowHalf(corner3), GameController.getHighShort(corner4), GameController.lowHalf(corner4), startX, startY);
        if (challenge) {
            Viewport.setFramePlacement(25, 90);
        }
    }

    public final void release() {
        this.releaseAll();
    }

    public final void layout() {
        // 240 and 372 are half the area's width and height, so left and top put the target at the
        // centre; each child moves by the difference from its current offset.
        short left = (short)(Viewport.getTargetX() - 240);
        short top = (short)(Viewport.getTargetY() - 372);
        for (int i = 1; i >= 0; --i) {
            this.getChild(i).translate((short)(left - this.getChild(i).offsetX), (short)(top - this.getChild(i).offsetY));
        }
    }
}
