/**
 * Scene whose phase 0 is allowed only when canAct holds and is cued by resetting actor input,
 * while other phases use the base scene's rule. Refreshing removes the menu item that findIndex
 * finds for key -42, unless the shop is active, then refreshes as the base does.
 */
public final class ActionItem
extends GameScene {
    public ActionItem(int kind, int id) {
        super(kind, id);
    }

    @Override
    public final boolean isAllowed(int phase) {
        if (phase == 0) {
            return this.canAct();
        }
        return super.isAllowed(phase);
    }

    @Override
    public final void onCue(int phase) {
        if (phase == 0) {
            Actor.resetInput();
        }
    }

    @Override
    public final void refresh() {
        if (!GameApp.getShop().isActive()) {
            int index = GameController.findIndex(this.state, -42);
            if (index >= 0) {
                GameController.removeMenuItem(this.state, index);
            }
        }
        super.refresh();
    }
}
