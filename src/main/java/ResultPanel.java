public final class ResultPanel extends ScrollPanel
{
    public GameState mState;

    public ResultPanel()
    {
        super(1);
        updateState(true);

        mState = GameController.getStateAndClear(147474);
        locked = false;

        placeAt((short) 30, (short) 241, (short) 420, (short) 262, 3);

        Widget lele = GameController.findWidget(mState, 123);
        lele.setSize(lele.width, (short) 262);

        lele.setParent(ResultPanel.this);
    }

    public final void refreshPanel()
    {
        SlotGroup chlg = GameApp.getMenu();
        refreshItems();
        chlg.setSlot(20, GameController.now());
        chlg.setSlot(21, GameController.now());
    }

    public final void clearTips()
    {
        clearAll();
        setVisibility(false);
        setEnabled(false);
    }

    public final void updateResult()
    {
        GameApp.getController().setMode(3);
        GameState state = mState;

        Match player = GameController.currentUnit();
        boolean isEnemyTurnOver = player.isBusy();
        int timer = player.currentPlayerIndex();

        Unit current = player.getPlayer(timer);
        Unit temp;
        if (current.isComputer())
        {
            temp = player.getPlayer(0);
        }
        else
        {
            temp = current;
        }

        SkillStats front = temp.front;
        SkillStats rear = temp.rear;

        if (isEnemyTurnOver)
        {
            GameController.getWidget(state, 124).setText(new CharString(rear.getRatio(), 0));

            GameController.getWidget(state, 125).setText(new CharString((int) rear.sumHitsTotal(), 0));

            GameController.getWidget(state, 126).setText(new CharString(front.getLevel(0x03), 0));
        }
        else
        {
            GameController.getWidget(state, 128).setText(new CharString((int) rear.getRank(), 0));

            short penalty = rear.penalty;
            int total = front.getLevel(0x0);
            TextBox ratioLabel = GameController.getWidget(state, 130);
            int whole = 0;
            int tenths = 0;
            if (penalty != 0)
            {
                whole = total / penalty;
                tenths = (total - whole * penalty) * 10 / penalty;
            }
            CharString ratio = new CharString(whole, 0);
            ratio.copyOf(GameController.fromString("."));
            ratio.copyOf(new CharString(tenths, 0));
            ratioLabel.setText(ratio);

            GameController.getWidget(state, 132).setText(new CharString(front.getLevel(0x03), 0));
        }

        GameController.findWidget(state, 136).setEnabled(!isEnemyTurnOver);

        GameController.findWidget(state, 135).setEnabled(isEnemyTurnOver);

        CharString textInfo;
        if (isEnemyTurnOver)
        {
            if (player.isReady())
            {
                CharString label = new CharString(makeLabel(194), 0);
                textInfo = label;

                GameController.findMarker(label, 0, new CharString(timer + 1, 0));
            }
            else if (timer == 0)
            {
                int index = 0;
                short stars = rear.getRatio();

                for (int a = 0; a < 5; a++)
                {
                    if (stars >= GameController.timeThresholdsLong[a])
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
            short remainHp = rear.getRank();
            int maxHp = player.getDifficulty();
            if (GameController.rateResult((int) remainHp, maxHp) != 3 && player.isNewRecord())
            {
                textInfo = makeLabel(193);
            }
            else if (player.isReady())
            {
                CharString label = new CharString(makeLabel(194), 0);
                textInfo = label;

                GameController.findMarker(label, 0, new CharString(timer + 1, 0));
            }
            else if (timer == 0)
            {
                int rate = GameController.max(1, (remainHp * 100) / maxHp);
                int index = 0;

                for (int a = 4; a >= 0; a--)
                {
                    if (rate > GameController.scoreStepsLong[a])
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

        setLabel(textInfo);
        refreshScroll();

        if (player.isCampaign())
        {
            TextBox pointsLabel = GameController.getWidget(state, 134);
            pointsLabel.setText(new CharString(player.getPoints(), 0));
        }

        int widget_index = 3;
        if (player.isBusy())
        {
            short stars = rear.getRatio();
            if (current.isFinal())
            {
                widget_index = GameController.gradeForStars(stars);
            }
        }
        else
        {
            widget_index = GameController.rateResult((int) rear.getRank(), player.getDifficulty());
        }

        Widget widgettip = GameController.findWidget(state, 137 + widget_index);
        widgettip.setParent(ResultPanel.this);
        widgettip.lower();

        applyResult(widget_index);
        setBounds2(left, top, this.width, height);
        applyVisibilityAlt(true);
    }

    private void refreshItems()
    {
        int tips_index = 20 + GameController.randomRange(0, 5);
        short tips_resIds[] = GameController.loadPalette(mState, tips_index);
        Container root = GameController.findContainer(mState, 16);
        Widget wdgFrame = GameController.findWidget(mState, 15);

        short count = root.countChildren();
        for (int i = 0; i < count; i++)
        {
            if (root.childAt(i) instanceof ThemeLayer)
            {
                ((ThemeLayer) root.childAt(i)).setPalette(tips_resIds);
            }
        }

        int side = GameController.randomRange(0, 5);
        root.setPosition((short) GameController.spriteColumns[side], (short) GameController.spriteRows[side]);
        wdgFrame.setPosition((short) GameController.spriteColumns[side], (short) GameController.spriteRows[side]);
    }

    private void applyResult(int widget_index)
    {
        SlotGroup chlg = GameApp.getMenu();

        if (widget_index == 0)
        {
            chlg.setSlot(18, GameController.now());
            refreshPanel();
        }

        if (widget_index <= 1)
        {
            chlg.setSlot(17, GameController.now());
        }

        if (widget_index <= 2)
        {
            chlg.setSlotEnabled(19, GameController.now(), true);
        }

        GameController.findWidget(mState, 17).setEnabled((widget_index != 3));

        if (widget_index == 2)
        {
            refreshPanel();
        }
    }

    private void clearAll()
    {
        SlotGroup chlg = GameApp.getMenu();
        chlg.resetSlot(17);
        chlg.resetSlot(18);
        chlg.resetSlot(19);
        clearCounters();
    }

    private static void clearCounters()
    {
        SlotGroup chlg = GameApp.getMenu();
        chlg.resetSlot(20);
        chlg.resetSlot(21);
    }

    private static void setVisibility(boolean fe)
    {
        GameController.findWidget(GameController.getStateAndClear(147474), 17).setEnabled(fe);
        GameController.getOverlay().setEnabled(fe);
        GameController.findContainer(GameController.getStateAndClear(147474), 16).setEnabled(fe);
        GameController.findWidget(GameController.getStateAndClear(147474), 15).setEnabled(fe);
    }

    private CharString makeLabel(int resInd)
    {
        return GameController.getCharValue(mState, resInd);
    }
}
