/**
 * Shows a centered scrolling popup on a 480 by 744 area for indexed messages, hints, free text and
 * a won-wedge notice with a category picture. Each show method fills the window's text, title and
 * margins, recenters it, then opens it, and records what is shown in stage: 0 to 19 for a message
 * index, 20 for free text, 22 for the wedge notice, and 21 once closed. The window reports open
 * and close animation through onToggleStart and onToggleEnd, which hide the content while it moves
 * and hide the panel after closing.
 */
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
        window.setTextListVisible(true);
        // From the text bounds in showWedgeWon, margins 0 to 3 act as left, right, top and bottom.
        panel.configureWithObj((short)0, (short)0, (short)0, (short)0, 0, this);
        panel.setParent(this);
        panel.setMargin(0, (short)32);
        panel.setMargin(1, (short)32);
        panel.setMargin(2, (short)12);
        panel.setMargin(3, (short)24);
    }

    private void removePicture()
    {
        GameState state = GameController.getStateAndClear(172053);
        // Detaches all six category sprites, 126 to 131, not just the current picture.
        for(int i = 0; i < 6; i++)
            GameController.findSprite(state, 126 + i).setParent(null);

        picture = null;
    }

    private void centerWindow()
    {
        // Halves the spare space, so a window 400 wide sits at x 40.
        window.setOpenPosition((short)((480 - window.width) / 2), (short)((744 - window.height) / 2));
    }

    private void setStage(int message)
    {
        // The text is entry 153 plus the index, so message 9 reads entry 162.
        CharString text = GameController.toCharString(GameController.getStateAndClear(147474).get(153 + message));
        if(picture != null)
            removePicture();
        // Indexes up to 7, negatives included, show plain text, 8 to 19 show a hint, and higher
        // ones change only the stage.
        if(message <= 7)
            showPlainText(text);
        else
        if(message <= 19)
            showHint(text);
        stage = message;
    }

    private void setContentShown(boolean shown)
    {
        window.showText(shown);
        if(picture != null)
            picture.setVisible(shown);
    }

    public void showMessage(int message)
    {
        showMessage(message, 0);
    }

    public void onToggleEnd(boolean open, Panel panel)
    {
        // Opening ends by revealing the content; closing ends by hiding the whole panel.
        if(open)
        {
            setContentShown(true);
            return;
        } else
        {
            setVisible(false);
            return;
        }
    }

    public void showText(CharString text)
    {
        stage = 20;
        showPlainText(text);
        setOpen(true);
    }

    private void showHint(CharString text)
    {
        ScrollPanel panel = window;
        panel.setSkinLevel(0);
        panel.setMargin(1, (short)32);
        CharString caption = GameController.toCharString(GameController.getStateAndClear(147474).get(172));
        setTitleShown(true);
        panel.setLabel(caption);
        panel.setText(text);
        panel.setTitleOneLine();
        centerWindow();
    }

    private void showPlainText(CharString text)
    {
        ScrollPanel panel = window;
        panel.setMargin(1, (short)32);
        setTitleShown(false);
        panel.setText(text);
        centerWindow();
    }

    public boolean handleEvent(Widget target, int kind, int arg)
    {
        boolean handled = false;
        // The window gets the event first, and only while this panel is visible; the superclass
        // handler runs only if it declines.
        if(visible)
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
        panel.release();
    }

    public void onToggleStart(boolean open, Panel panel)
    {
        // Content stays hidden during either animation, and the panel becomes visible before
        // opening so the animation can be seen.
        setContentShown(false);
        if(open)
            setVisible(open);
    }

    public void showMessage(int message, int color)
    {
        window.setSkinLevel(color);
        setStage(message);
        setOpen(true);
    }

    public void showWedgeWon(int category, int remaining)
    {
        int line = 124;
        // Entry 125 is used when nothing remains, so no count is inserted.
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
        // The wide right margin keeps the text clear of the picture placed 189 from the right
        // edge.
        panel.setMargin(1, (short)197);
        panel.setSkinLevel(category);
        setTitleShown(true);
        panel.setLabel(title);
        panel.setText(text);
        panel.setTitleOneLine();
        removePicture();
        FrameSprite sprite = GameController.findSprite(state, 126 + category);
        picture = sprite;
        sprite.setParent(window);
        // A sprite 100 high with a 40 header and margins 12 and 24 needs 176; the window grows
        // only if it is shorter.
        short height = (short)(sprite.height + panel.getHeaderHeight() + panel.getMargin(2) + panel.getMargin(3));
        if(panel.height < height)
        {
            panel.setOpenSize(panel.width, height);
            panel.setSize(panel.width, height);
            panel.setTextBounds(text, panel.getMargin(0), (short)(panel.getHeaderHeight() + panel.getMargin(2)), (short)((panel.width - panel.getMargin(0)) - panel.getMargin(1)), (short)((panel.height - panel.getHeaderHeight() - panel.getMargin(2)) - panel.getMargin(3)));
        }
        // Centers the sprite below the header: height 300, header 40 and sprite 100 give y = 120.
        sprite.setPosition((short)(panel.width - 189), (short)((((panel.height - panel.getHeaderHeight()) - sprite.height) / 2) + panel.getHeaderHeight()));
        centerWindow();
        setOpen(true);
        stage = 22;
    }

    public void setOpen(boolean open)
    {
        window.setOpen(open);
        // Closing always returns the stage to 21, whatever was shown.
        if(!open)
            stage = 21;
    }

    public boolean isOpen()
    {
        return window.isOpen();
    }

    public boolean isAnimating()
    {
        return window.isAnimating();
    }

    public void reset()
    {
        releaseWindow();
    }

    public boolean isShowingHint()
    {
        // True only for stages 8 through 18.
        return stage < 19 && stage >= 8;
    }

    private void setTitleShown(boolean shown)
    {
        ScrollPanel panel = window;
        // The top margin is 12 under a visible header and 24 without one.
        short padding = 12;
        if(!shown)
            padding = 24;
        panel.setMargin(2, padding);
        panel.setHeaderVisible(shown);
    }

    public int stage;
    public ScrollPanel window;
    public FrameSprite picture;
}
