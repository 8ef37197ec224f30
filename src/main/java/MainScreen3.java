public final class MainScreen3 extends Panel
{
    public GameState mState;

    public MainScreen3()
    {
        super(1);
        widgetSetAssetsEnabled(true);

        mState = GameData.loadState(147474);
        assetsEnabled = true;

        setBounds((short) 30, (short) 241, (short) 420, (short) 262, 3);

        Widget lele = GameUtil.getWidget(mState, 123);
        lele.resize(lele.width, (short) 262);

        lele.setParent(MainScreen3.this);
    }

    public final void refreshPanel()
    {
        SlotGroup chlg = GameUtil.getSlots();
        refreshItems();
        chlg.setSlot(20, GameData.currentTick());
        chlg.setSlot(21, GameData.currentTick());
    }

    public final void clearTips()
    {
        clearAll();
        setVisibility(false);
        setEnabled(false);
    }

    public final void update()
    {
        GameUtil.selectMode(3);
        GameState state = mState;

        Unit player = GameData.currentUnit();
        boolean isEnemyTurnOver = player.isBusy();
        int timer = player.getTimer();

        UnitSlot current = player.setHeight(timer);
        UnitSlot temp;
        if (current.isLoaded())
        {
            temp = player.setHeight(0);
        }
        else
        {
            temp = current;
        }

        UnitStats front = temp.front;
        UnitStats rear = temp.rear;

        if (isEnemyTurnOver)
        {
            GameUtil.getLabel(state, 124).setText(new CharString(rear.getRatio(), 0));

            GameUtil.getLabel(state, 125).setText(new CharString((int) rear.sumHitsTotal(), 0));

            GameUtil.getLabel(state, 126).setText(new CharString(front.statAt(0x03), 0));
        }
        else
        {
            GameUtil.getLabel(state, 128).setText(new CharString((int) rear.sumHitsTotal(), 0));

            short penalty = rear.penalty;
            int total = front.statAt(0x0);
            TextLabel ratioLabel = GameUtil.getLabel(state, 130);
            int whole = 0;
            int tenths = 0;
            if (penalty != 0)
            {
                whole = total / penalty;
                tenths = (total - whole * penalty) * 10 / penalty;
            }
            CharString ratio = new CharString(whole, 0);
            ratio.append(GameData.toIntArray("."));
            ratio.append(new CharString(tenths, 0));
            ratioLabel.setText(ratio);

            GameUtil.getLabel(state, 132).setText(new CharString(front.statAt(0x03), 0));
        }

        GameUtil.getWidget(state, 136).setEnabled(!isEnemyTurnOver);

        GameUtil.getWidget(state, 135).setEnabled(isEnemyTurnOver);

        CharString textInfo;
        if (isEnemyTurnOver)
        {
            if (player.isReady())
            {
                CharString label = new CharString(makeLabel(194), 0);
                textInfo = label;

                GameData.setArgument(label, 0, new CharString(timer + 1, 0));
            }
            else if (timer == 0)
            {
                int index = 0;
                short stars = rear.getRatio();

                for (int a = 0; a < 5; a++)
                {
                    if (stars >= GameData.starThresholds[a])
                    {
                        index = a;
                        break;
                    }
                }

                textInfo = makeLabel(188 + index);
            }
            else
            {
                textInfo = makeLabel(192);
            }
        }
        else
        {
            short remainHp = rear.sumHitsTotal();
            int maxHp = player.getWidth();
            if (GameUtil.rateResult((int) remainHp, maxHp) != 3 && player.isVisible())
            {
                textInfo = makeLabel(193);
            }
            else if (player.isReady())
            {
                CharString label = new CharString(makeLabel(194), 0);
                textInfo = label;

                GameData.setArgument(label, 0, new CharString(timer + 1, 0));
            }
            else if (timer == 0)
            {
                int rate = GameUtil.atLeast(1, (remainHp * 100) / maxHp);
                int index = 0;

                for (int a = 4; a >= 0; a--)
                {
                    if (rate > GameData.rateThresholds[a])
                    {
                        index = a;
                        break;
                    }
                }

                textInfo = makeLabel(188 + index);
            }
            else
            {
                textInfo = makeLabel(192);
            }
        }

        setMessage(textInfo);
        layoutMessage();

        if (player.hasWait())
        {
            TextLabel pointsLabel = GameUtil.getLabel(state, 134);
            pointsLabel.setText(GameUtil.getTextTools().numberFormat.format(player.getPoints()));
        }

        int widget_index = 3;
        if (player.isBusy())
        {
            short stars = rear.getRatio();
            if (current.isFinal())
            {
                widget_index = GameUtil.gradeForStars(stars);
            }
        }
        else
        {
            widget_index = GameUtil.rateResult((int) rear.sumHitsTotal(), player.getWidth());
        }

        Widget widgettip = GameData.findWidget(state, 137 + widget_index);
        widgettip.setParent(MainScreen3.this);
        widgettip.lower();

        applyResult(widget_index);
        invalidate(left, top, this.width, height);
        setActive(true);
    }

    private void refreshItems()
    {
        int tips_index = 20 + GameUtil.pickIndex(0, 5);
        short tips_resIds[] = GameUtil.loadPalette(mState, tips_index);
        Container root = GameUtil.getRoot();
        Widget wdgFrame = GameData.frameWidget();

        short count = root.countChildren();
        for (int i = 0; i < count; i++)
        {
            if (root.childAt(i) instanceof ThemeLayer)
            {
                ((ThemeLayer) root.childAt(i)).setPalette(tips_resIds);
            }
        }

        int side = GameUtil.pickIndex(0, 5);
        root.setPosition((short) GameData.tipX[side], (short) GameData.tipY[side]);
        wdgFrame.setPosition((short) GameData.tipX[side], (short) GameData.tipY[side]);
    }

    private void applyResult(int widget_index)
    {
        SlotGroup chlg = GameUtil.getSlots();

        if (widget_index == 0)
        {
            chlg.setSlot(18, GameData.currentTick());
            refreshPanel();
        }

        if (widget_index <= 1)
        {
            chlg.setSlot(17, GameData.currentTick());
        }

        if (widget_index <= 2)
        {
            chlg.setSlotEnabled(19, GameData.currentTick(), true);
        }

        GameUtil.getWidget(mState, 17).setEnabled((widget_index != 3));

        if (widget_index == 2)
        {
            refreshPanel();
        }
    }

    private void clearAll()
    {
        SlotGroup chlg = GameUtil.getSlots();
        chlg.resetSlot(17);
        chlg.resetSlot(18);
        chlg.resetSlot(19);
        clearCounters();
    }

    private static void clearCounters()
    {
        SlotGroup chlg = GameUtil.getSlots();
        chlg.resetSlot(20);
        chlg.resetSlot(21);
    }

    private static void setVisibility(boolean fe)
    {
        GameData.topLayer().setEnabled(fe);
        GameUtil.getOverlay().setEnabled(fe);
        GameUtil.getRoot().setEnabled(fe);
        GameData.frameWidget().setEnabled(fe);
    }

    private CharString makeLabel(int resInd)
    {
        return GameData.getText(mState, resInd);
    }
}
