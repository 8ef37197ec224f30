public final class PopupPanel extends ItemListener
{

    public PopupPanel()
    {
        stage = 21;
        scene = new ScrollPanel(2);
        setBounds((short)0, (short)0, (short)480, (short)744);
        init();
    }

    private void init()
    {
        ScrollPanel scrollpanel = scene;
        scene.setBarVisible(true);
        scrollpanel.configureWithObj((short)0, (short)0, (short)0, (short)0, 0, this);
        scrollpanel.setParent(this);
        scrollpanel.setValueAt(0, (short)32);
        scrollpanel.setValueAt(1, (short)32);
        scrollpanel.setValueAt(2, (short)12);
        scrollpanel.setValueAt(3, (short)24);
    }

    private void clearPanel()
    {
        GameState gamestate = GameController.getStateAndClear(172053);
        for(int i = 0; i < 6; i++)
            GameController.findSprite(gamestate, 126 + i).setParent((Container)null);

        panel = null;
    }

    private void centerScene()
    {
        scene.setPosition2((short)((480 - scene.width) / 2), (short)((744 - scene.height) / 2));
    }

    private void setStage(int i)
    {
        CharString charstring = GameController.toCharString(GameController.getStateAndClear(147474).get(153 + i));
        if(panel != null)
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
        scene.setState(flag);
        if(panel != null)
            panel.setEnabled(flag);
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
            setEnabled(false);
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
        scrollpanel.setIndexBase(0);
        scrollpanel.setValueAt(1, (short)32);
        CharString charstring1 = GameController.toCharString(GameController.getStateAndClear(147474).get(172));
        setMusic(true);
        scrollpanel.setLabel(charstring1);
        scrollpanel.setText(charstring);
        scrollpanel.resetSpriteBase();
        centerScene();
    }

    private void showResult(CharString charstring)
    {
        ScrollPanel scrollpanel = scene;
        scrollpanel.setValueAt(1, (short)32);
        setMusic(false);
        scrollpanel.setText(charstring);
        centerScene();
    }

    public boolean handleEvent(Widget widget, int i, int j)
    {
        boolean flag = false;
        if(enabled)
            flag = scene.handleEvent(widget, i, j);
        if(!flag && !super.handleEvent(widget, i, j))
            return false;
        else
            return true;
    }

    private void clearScene()
    {
        ScrollPanel scrollpanel = scene;
        scrollpanel.setParent((Container)null);
        scrollpanel.update();
    }

    public void onItemSelected(boolean flag, Panel panel1)
    {
        setSceneVisible(false);
        if(flag)
            setEnabled(flag);
    }

    public void openStage(int i, int j)
    {
        scene.setIndexBase(j);
        setStage(i);
        setActive(true);
    }

    public void startLevel(int i, int j)
    {
        int k = 124;
        if(j == 0)
            k = 125;
        GameState gamestate = GameController.getStateAndClear(172053);
        CharString charstring = GameController.toCharString(gamestate.get(123));
        CharString charstring1 = GameController.toCharString(gamestate.get(k));
        CharString charstring2 = new CharString(j, 0);
        CharString charstring3 = new CharString(charstring1, 0);
        if(j != 0)
            GameController.findMarker(charstring3, 0, charstring2);
        ScrollPanel scrollpanel = scene;
        scrollpanel.setValueAt(1, (short)197);
        scrollpanel.setIndexBase(i);
        setMusic(true);
        scrollpanel.setLabel(charstring);
        scrollpanel.setText(charstring3);
        scrollpanel.resetSpriteBase();
        clearPanel();
        FrameSprite framesprite = GameController.findSprite(gamestate, 126 + i);
        panel = framesprite;
        framesprite.setParent(scene);
        short word0 = (short)(framesprite.height + scrollpanel.getWidthValue() + scrollpanel.getValueAt(2) + scrollpanel.getValueAt(3));
        if(scrollpanel.height < word0)
        {
            scrollpanel.setSize2(scrollpanel.width, word0);
            scrollpanel.setSize(scrollpanel.width, word0);
            scrollpanel.setTextBounds(charstring3, scrollpanel.getValueAt(0), (short)(scrollpanel.getWidthValue() + scrollpanel.getValueAt(2)), (short)((scrollpanel.width - scrollpanel.getValueAt(0)) - scrollpanel.getValueAt(1)), (short)((scrollpanel.height - scrollpanel.getWidthValue() - scrollpanel.getValueAt(2)) - scrollpanel.getValueAt(3)));
        }
        framesprite.setPosition((short)(scrollpanel.width - 189), (short)((((scrollpanel.height - scrollpanel.getWidthValue()) - framesprite.height) / 2) + scrollpanel.getWidthValue()));
        centerScene();
        setActive(true);
        stage = 22;
    }

    public void setActive(boolean flag)
    {
        scene.applyVisibilityAlt(flag);
        if(!flag)
            stage = 21;
    }

    public boolean isComplete()
    {
        return scene.isFlagOneAlt();
    }

    public boolean isFailed()
    {
        return scene.isFlagTwoAlt();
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
        scrollpanel.setValueAt(2, word0);
        scrollpanel.setActiveBase(flag);
    }

    public int stage;
    public ScrollPanel scene;
    public FrameSprite panel;
}
