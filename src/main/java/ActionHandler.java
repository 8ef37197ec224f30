public class ActionHandler
{

    public ActionHandler()
    {
    }

    public boolean tryHandle(Widget widget, int i, int j)
    {
        return false;
    }

    public void onEvent(int i, int j)
    {
    }
}
