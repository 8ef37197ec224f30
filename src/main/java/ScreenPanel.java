/**
 * Screen that can carry a ScreenLayer and a menu on timer slot 5. refresh attaches and shows the
 * layer, then, while canClose allows, moves container 19 of state 131088 into content child 0,
 * registers that state on slot 5 and starts a transition there. clear clears the layer, stops the
 * controller and resets slot 5. Loading waits for the layer's font as well as the base resources.
 */
public class ScreenPanel extends Actor {
    public ScreenLayer panel;

    /**
     * Always true here; a subclass can override it to skip the menu and its transition.
     */
    public boolean canClose() {
        return true;
    }

    public void initContent() {
        super.initContent();
        if (this.panel != null) {
            this.panel.init();
        }
    }

    public final void refreshBadge() {
        if (this.canClose()) {
            GameApp.getTimers().setSlotEnabled(5, GameController.getTransition(), true);
        }
    }

    public final void refreshMenu() {
        if (this.canClose()) {
            final GameState chrome = GameController.getStateAndClear(131088);
            GameController.findContainer(chrome, 19).setParent((Container)this.content.childAt(0));
            GameApp.getTimers().addSlot(chrome, 5, 20);
        }
    }

    public void refresh() {
        super.refresh();
        if (this.panel != null) {
            this.panel.attachTo(this.content);
            this.panel.setLayerVisible(true);
        }
        this.refreshMenu();
        this.refreshBadge();
    }

    public void clear() {
        if (this.panel != null) {
            this.panel.clear();
        }
        GameApp.getController().stop();
        GameApp.getTimers().resetSlot(5);
        super.clear();
    }

    public final boolean checkLoaded() {
        return super.checkLoaded() && (this.panel == null || this.panel.hasFont());
    }

    public final void loadResource() {
        super.loadResource();
        if (this.panel != null) {
            this.panel.loadFont();
        }
    }

    public ScreenPanel(final int kind, final int id) {
        super(kind, id);
        this.flags = 2;
    }

    public void setPanel(final ScreenLayer panel) {
        this.panel = panel;
    }
}
