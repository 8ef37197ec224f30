public class DelegatingView extends Container {
    public ActionHandler target;

    public boolean handleEvent(Widget source, int event, int type) {
        return target.tryHandle(source, event, type);
    }

    public final void onValue(int event, int type) {
        target.onEvent(event, type);
    }
}
