public class MenuScreen5
extends DelegatingView {
    public MenuScreen5() {
    }
}
