/**
 * Default handler that declines every widget event and ignores timed updates.
 */
public class ActionHandler
{

    public ActionHandler()
    {
    }

    public boolean tryHandle(Widget widget, int event, int arg)
    {
        return false;
    }

    public void onEvent(int time, int delta)
    {
    }
}
