/**
 * Passes handled events and value updates straight to target, which has to be set before either
 * call.
 */
public class DelegatingView extends Container {
    public ActionHandler target;

    public boolean handleEvent(Widget source, int event, int value) {
        return target.tryHandle(source, event, value);
    }

    public final void onValue(int time, int delta) {
        target.onEvent(time, delta);
    }
}
