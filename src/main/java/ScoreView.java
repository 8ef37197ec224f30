/**
 * Full-screen 480 by 744 clipping container whose refresh runs update, which does nothing by
 * default.
 */
public abstract class ScoreView
extends Container {
    public ScoreView() {
        this.clipChildren = true;
        this.setSize((short)480, (short)744);
    }

    public void update() {
    }

    public abstract void onChange(boolean open);

    public final void refresh() {
        this.update();
    }
}
