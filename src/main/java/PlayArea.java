public final class PlayArea
extends Container {
    public MapRenderer view = new MapRenderer();

    public PlayArea(BaseScreen mainView, ItemGroup sideView) {
        this.setBounds((short)0, (short)0, (short)480, (short)744);
        mainView.setParent(this);
        sideView.setParent(this);
        int n = 1;
        while (n >= 0) {
            Container child = this.getChild(n);
            child.setBounds((short)0, (short)0, (short)480, (short)744);
            child.visible = true;
            --n;
        }
        this.layoutMain(mainView);
    }

    private Container getChild(int n) {
        return (Container)this.childAt(n);
    }

    public final BaseScreen getMainView() {
        return (BaseScreen)this.getChild(0);
    }

    public final ItemGroup getSideView() {
        return (ItemGroup)this.getChild(1);
    }

    private void releaseAll() {
        this.getSideView().resetAll();
        this.view.tick();
        for (int i2 = 1; i2 >= 0; --i2) {
            this.getChild(i2).setParent(null);
        }
    }

    public final void paint(Tilemap tilemap) {
        super.paint(tilemap);
    }

    private void layoutMain(BaseScreen mainView) {
        int n = mainView.fetchHalfWidth();
        short s3 = GameController.getHighShort(n);
        short s4 = GameController.lowHalf(n);
        boolean bl = GameController.currentUnit().isCampaign();
        int n2 = bl ? 40 : 28;
        int n3 = mainView.fetchMarkerX();
        int n4 = mainView.fetchMarkerY();
        int n5 = mainView.fetchPanelY();
        int n6 = mainView.fetchPanelX();
        this.view.setupFrame(this, (short)0, (short)n2, (short)480, (short)(744 - n2 - 60), GameController.getHighShort(n3), GameController.lowHalf(n3), GameController.getHighShort(n4), GameController.lowHalf(n4), GameController.getHighShort(n5), GameController.lowHalf(n5), GameController.getHighShort(n6), GameController.lowHalf(n6), s3, s4);
        if (bl) {
            Viewport.setScrollOffset(25, 90);
        }
    }

    public final void release() {
        this.releaseAll();
    }

    public final void layout() {
        short s2 = (short)(Viewport.getTargetX() - 240);
        short s3 = (short)(Viewport.getTargetY() - 372);
        for (int i2 = 1; i2 >= 0; --i2) {
            this.getChild(i2).translate((short)(s2 - this.getChild(i2).offsetX), (short)(s3 - this.getChild(i2).offsetY));
        }
    }
}
