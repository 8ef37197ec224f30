public final class ActionItem
extends GameScene {
    public ActionItem(int n, int n2) {
        super(n, n2);
    }

    @Override
    public final boolean isAllowed(int n) {
        if (n == 0) {
            return this.canAct();
        }
        return super.isAllowed(n);
    }

    @Override
    public final void onCue(int n) {
        if (n == 0) {
            Actor.resetInput();
        }
    }

    @Override
    public final void refresh() {
        if (!GameApp.getShop().isActive()) {
            int n = GameController.findIndex(this.state, -42);
            if (n >= 0) {
                GameController.selectKey(this.state, n);
            }
        }
        super.refresh();
    }
}
