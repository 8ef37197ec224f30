public final class PopupPanel extends ItemListener
{

    public PopupPanel()
    {
        stage = 21;
        window = new ScrollPanel(2);
        setBounds((short)0, (short)0, (short)480, (short)744);
        init();
    }

    private void init()
    {
        ScrollPanel panel = window;
        window.setBarVisible(true);
        panel.configureWithObj((short)0, (short)0, (short)0, (short)0, 0, this);
        panel.setParent(this);
        panel.setValueAt(0, (short)32);
        panel.setValueAt(1, (short)32);
        panel.setValueAt(2, (short)12);
        panel.setValueAt(3, (short)24);
    }

    private void removePicture()
    {
        GameState state = GameController.getStateAndClear(172053);
        for(int i = 0; i < 6; i++)
            GameController.findSprite(state, 126 + i).setParent(null);

        picture = null;
    }

    private void centerWindow()
    {
        window.setPosition2((short)((480 - window.width) / 2), (short)((744 - window.height) / 2));
    }

    private void setStage(int message)
    {
        CharString text = GameController.toCharString(GameController.getStateAndClear(147474).get(153 + message));
        if(picture != null)
            removePicture();
        if(message <= 7)
            showPlainText(text);
        else
        if(message <= 19)
            showHint(text);
        stage = message;
    }

    private void setContentShown(boolean shown)
    {
        window.setState(shown);
        if(picture != null)
            picture.setEnabled(shown);
    }

    public void enterStage(int message)
    {
        openStage(message, 0);
    }

    public void onItemChanged(boolean open, Panel panel)
    {
        if(open)
        {
            setContentShown(true);
            return;
        } else
        {
            setEnabled(false);
            return;
        }
    }

    public void showMenu(CharString text)
    {
        stage = 20;
        showPlainText(text);
        setActive(true);
    }

    private void showHint(CharString text)
    {
        ScrollPanel panel = window;
        panel.setIndexBase(0);
        panel.setValueAt(1, (short)32);
        CharString caption = GameController.toCharString(GameController.getStateAndClear(147474).get(172));
        setTitleShown(true);
        panel.setLabel(caption);
        panel.setText(text);
        panel.resetSpriteBase();
        centerWindow();
    }

    private void showPlainText(CharString text)
    {
        ScrollPanel panel = window;
        panel.setValueAt(1, (short)32);
        setTitleShown(false);
        panel.setText(text);
        centerWindow();
    }

    public boolean handleEvent(Widget target, int kind, int arg)
    {
        boolean handled = false;
        if(enabled)
            handled = window.handleEvent(target, kind, arg);
        if(!handled && !super.handleEvent(target, kind, arg))
            return false;
        else
            return true;
    }

    private void releaseWindow()
    {
        ScrollPanel panel = window;
        panel.setParent(null);
        panel.update();
    }

    public void onItemSelected(boolean open, Panel panel)
    {
        setContentShown(false);
        if(open)
            setEnabled(open);
    }

    public void openStage(int message, int color)
    {
        window.setIndexBase(color);
        setStage(message);
        setActive(true);
    }

    public void startLevel(int category, int remaining)
    {
        int line = 124;
        if(remaining == 0)
            line = 125;
        GameState state = GameController.getStateAndClear(172053);
        CharString title = GameController.toCharString(state.get(123));
        CharString template = GameController.toCharString(state.get(line));
        CharString count = new CharString(remaining, 0);
        CharString text = new CharString(template, 0);
        if(remaining != 0)
            GameController.findMarker(text, 0, count);
        ScrollPanel panel = window;
        panel.setValueAt(1, (short)197);
        panel.setIndexBase(category);
        setTitleShown(true);
        panel.setLabel(title);
        panel.setText(text);
        panel.resetSpriteBase();
        removePicture();
        FrameSprite sprite = GameController.findSprite(state, 126 + category);
        picture = sprite;
        sprite.setParent(window);
        short height = (short)(sprite.height + panel.getWidthValue() + panel.getValueAt(2) + panel.getValueAt(3));
        if(panel.height < height)
        {
            panel.setSize2(panel.width, height);
            panel.setSize(panel.width, height);
            panel.setTextBounds(text, panel.getValueAt(0), (short)(panel.getWidthValue() + panel.getValueAt(2)), (short)((panel.width - panel.getValueAt(0)) - panel.getValueAt(1)), (short)((panel.height - panel.getWidthValue() - panel.getValueAt(2)) - panel.getValueAt(3)));
        }
        sprite.setPosition((short)(panel.width - 189), (short)((((panel.height - panel.getWidthValue()) - sprite.height) / 2) + panel.getWidthValue()));
        centerWindow();
        setActive(true);
        stage = 22;
    }

    public void setActive(boolean open)
    {
        window.applyVisibilityAlt(open);
        if(!open)
            stage = 21;
    }

    public boolean isComplete()
    {
        return window.isFlagOneAlt();
    }

    public boolean isFailed()
    {
        return window.isFlagTwoAlt();
    }

    public void reset()
    {
        releaseWindow();
    }

    public boolean isInPlay()
    {
        return stage < 19 && stage >= 8;
    }

    private void setTitleShown(boolean shown)
    {
        ScrollPanel panel = window;
        short padding = 12;
        if(!shown)
            padding = 24;
        panel.setValueAt(2, padding);
        panel.setActiveBase(shown);
    }

    public int stage;
    public ScrollPanel window;
    public FrameSprite picture;
}
