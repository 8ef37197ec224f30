public final class GameScreen6 extends ItemListener
{

    public GameScreen6()
    {
        stage = 21;
        scene = new ScrollPanel(2);
        setBounds((short)0, (short)0, (short)480, (short)744);
        init();
    }

    private void init()
    {
        ScrollPanel scrollpanel = scene;
        scene.t(true);
        scrollpanel.a((short)0, (short)0, (short)0, (short)0, 0, this);
        scrollpanel.a(this);
        scrollpanel.b(0, (short)32);
        scrollpanel.b(1, (short)32);
        scrollpanel.b(2, (short)12);
        scrollpanel.b(3, (short)24);
    }

    private void clearPanel()
    {
        GameState gamestate = GameController.A(172053);
        for(int i = 0; i < 6; i++)
            GameController.f(gamestate, 126 + i).a((Element)null);

        panel = null;
    }

    private void centerScene()
    {
        scene.h((short)((480 - scene.i) / 2), (short)((744 - scene.p) / 2));
    }

    private void setStage(int i)
    {
        CharString charstring = GameController.i(GameController.A(147474).b(153 + i));
        if(GameController.m().h())
            clearPanel();
        if(i <= 7)
            showResult(charstring);
        else
        if(i <= 19)
            showPlayfield(charstring);
        stage = i;
    }

    private void setSceneVisible(boolean flag)
    {
        scene.q(flag);
        if(panel != null)
            panel.d(flag);
    }

    public void enterStage(int i)
    {
        openStage(i, 0);
    }

    public void onItemChanged(boolean flag, Panel panel1)
    {
        if(flag)
        {
            setSceneVisible(true);
            return;
        } else
        {
            dismiss(false);
            return;
        }
    }

    public void showMenu(CharString charstring)
    {
        stage = 20;
        showResult(charstring);
        setActive(true);
    }

    private void showPlayfield(CharString charstring)
    {
        ScrollPanel scrollpanel = scene;
        scrollpanel.g(0);
        scrollpanel.b(1, (short)32);
        CharString charstring1 = GameController.i(GameController.A(147474).b(172));
        setMusic(true);
        scrollpanel.c(charstring1);
        scrollpanel.f(charstring);
        scrollpanel.I();
        centerScene();
    }

    private void showResult(CharString charstring)
    {
        ScrollPanel scrollpanel = scene;
        scrollpanel.b(1, (short)32);
        setMusic(false);
        scrollpanel.f(charstring);
        centerScene();
    }

    public boolean handleEvent(Widget widget, int i, int j)
    {
        boolean flag = false;
        if(enabled)
            flag = scene.a(widget, i, j);
        if(!flag && !super.handleEvent(widget, i, j))
            return false;
        else
            return true;
    }

    private void clearScene()
    {
        ScrollPanel scrollpanel = scene;
        scrollpanel.a((Element)null);
        scrollpanel.H();
    }

    public void onItemSelected(boolean flag, Panel panel1)
    {
        setSceneVisible(false);
        if(flag)
            dismiss(flag);
    }

    public void openStage(int i, int j)
    {
        scene.g(j);
        setStage(i);
        setActive(true);
    }

    public void startLevel(int i, int j)
    {
        int k = 124;
        if(j == 0)
            k = 125;
        GameState gamestate = GameController.A(172053);
        CharString charstring = GameController.i(gamestate.b(123));
        CharString charstring1 = GameController.i(gamestate.b(k));
        CharString charstring2 = new CharString(j, 0);
        CharString charstring3 = new CharString(charstring1, 0);
        if(j != 0)
            GameController.a(charstring3, 0, charstring2);
        ScrollPanel scrollpanel = scene;
        scrollpanel.b(1, (short)197);
        scrollpanel.g(i);
        setMusic(true);
        scrollpanel.c(charstring);
        scrollpanel.f(charstring3);
        scrollpanel.I();
        clearPanel();
        FrameSprite framesprite = GameController.f(gamestate, 126 + i);
        panel = framesprite;
        framesprite.a(scene);
        short word0 = (short)(framesprite.p + scrollpanel.J() + scrollpanel.h(2) + scrollpanel.h(3));
        if(scrollpanel.p < word0)
        {
            scrollpanel.e(scrollpanel.i, word0);
            scrollpanel.g(scrollpanel.i, word0);
            scrollpanel.a(charstring3, scrollpanel.h(0), (short)(scrollpanel.J() + scrollpanel.h(2)), (short)((scrollpanel.i - scrollpanel.h(0)) - scrollpanel.h(1)), (short)((scrollpanel.p - scrollpanel.J() - scrollpanel.h(2)) - scrollpanel.h(3)));
        }
        framesprite.d((short)(scrollpanel.i - 189), (short)((((scrollpanel.p - scrollpanel.J()) - framesprite.p) / 2) + scrollpanel.J()));
        centerScene();
        setActive(true);
        stage = 22;
    }

    public void setActive(boolean flag)
    {
        scene.A(flag);
        if(!flag)
            stage = 21;
    }

    public boolean isComplete()
    {
        return scene.aj();
    }

    public boolean isFailed()
    {
        return scene.ak();
    }

    public void reset()
    {
        clearScene();
    }

    public boolean isInPlay()
    {
        return stage < 19 && stage >= 8;
    }

    private void setMusic(boolean flag)
    {
        ScrollPanel scrollpanel = scene;
        short word0 = 12;
        if(!flag)
            word0 = 24;
        scrollpanel.b(2, word0);
        scrollpanel.l(flag);
    }

    public int stage;
    public ScrollPanel scene;
    public FrameSprite panel;
}
