public class MenuScreen5
extends DelegatingView {
    public MenuScreen5() {
    }

    // The scene becomes active: its view ticks it and takes the focus
    public final void update() {
        this.register();
        this.addToRoot();
    }
}
