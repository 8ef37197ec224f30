public class SceneView
extends DelegatingView {
    public SceneView() {
    }

    // The scene becomes active: its view ticks it and takes the focus
    public final void activate() {
        // Registering comes before taking the focus.
        this.register();
        this.focus();
    }
}
