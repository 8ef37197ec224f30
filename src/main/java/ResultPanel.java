/**
 * End-of-game result panel built from a layout state fetched once at construction. open fills the
 * layout's text boxes from the human player's stats, classic and non-classic matches using
 * different boxes and formulas. It then picks a message text by winner and score, works out a
 * grade from 0 to 3, and shows the medal widget for that grade. applyResult starts timer slots 17
 * to 21 and random-colored sparks according to the grade, and hide resets those same slots and
 * hides the spark widgets and overlay.
 */
public final class ResultPanel extends ScrollPanel
{
    public GameState layout;

    public ResultPanel()
    {
        super(1);
        updateState(true);

        // The layout state is looked up by id and kept; makeLabel, placeSparks and applyResult
        // read from it afterwards.
        layout = GameController.getStateAndClear(147474);
        locked = false;

        placeAt((short) 30, (short) 241, (short) 420, (short) 262, 3);

        Widget body = GameController.findWidget(layout, 123);
        // The body widget keeps its width but takes the same height, 262, that was given to
        // placeAt.
        body.setSize(body.width, (short) 262);

        body.setParent(this);
    }

    public final void showSparks()
    {
        // Slots 20 and 21 are started here and reset by clearCounters.
        SlotGroup slots = GameApp.getTimers();
        placeSparks();
        slots.setSlot(20, GameController.gameSpeed());
        slots.setSlot(21, GameController.gameSpeed());
    }

    public final void hide()
    {
        // Slots 17 to 21 are reset before the spark widgets and overlay are hidden.
        clearAll();
        setVisibility(false);
        setVisible(false);
    }

    public final void open()
    {
        GameApp.getController().setMode(3);
        GameState state = layout;

        Match match = GameController.currentUnit();
        boolean classic = match.isClassic();
        int winner = match.currentPlayerIndex();

        Unit current = match.getPlayer(winner);
        Unit human;
        // When the current player is the computer, stats come from player 0, so the panel always
        // reports a human player's results.
        if (current.isComputer())
        {
            human = match.getPlayer(0);
        }
        else
        {
            human = current;
        }

        SkillStats front = human.front;
        SkillStats rear = human.rear;

        if (classic)
        {
            GameController.getWidget(state, 124).setText(new CharString(rear.getRatio(), 0));

            GameController.getWidget(state, 125).setText(new CharString((int) rear.getCorrectTotal(), 0));

            GameController.getWidget(state, 126).setText(new CharString(front.getLevel(0x03), 0));
        }
        else
        {
            GameController.getWidget(state, 128).setText(new CharString((int) rear.getRank(), 0));

            short penalty = rear.moveCount;
            int total = front.getLevel(0x0);
            TextBox ratioLabel = GameController.getWidget(state, 130);
            int whole = 0;
            int tenths = 0;
            if (penalty != 0)
            {
                // Average with one decimal place. Example: total 47 and penalty 10 give whole 4
                // and tenths (47 - 40) * 10 / 10 = 7, shown as "4.7"; a penalty of 0 leaves "0.0".
                whole = total / penalty;
                tenths = (total - whole * penalty) * 10 / penalty;
            }
            CharString ratio = new CharString(whole, 0);
            ratio.append(GameController.fromString("."));
            ratio.append(new CharString(tenths, 0));
            ratioLabel.setText(ratio);

            GameController.getWidget(state, 132).setText(new CharString(front.getLevel(0x03), 0));
        }

        // Exactly one of widgets 135 and 136 is shown, by match type.
        GameController.findWidget(state, 136).setVisible(!classic);

        GameController.findWidget(state, 135).setVisible(classic);

        CharString message;
        if (classic)
        {
            if (match.hasSeveralHumans())
            {
                CharString label = new CharString(makeLabel(194), 0);
                message = label;

                // The winner is passed as winner + 1, so player index 0 is shown as 1.
                GameController.findMarker(label, 0, new CharString(winner + 1, 0));
            }
            else if (winner == 0)
            {
                int index = 0;
                short stars = rear.getRatio();

                // Takes the first threshold, in ascending index order, that the star count
                // reaches; if none is reached, index stays 0. Message ids therefore run from 188
                // to 192.
                for (int i = 0; i < 5; i++)
                {
                    if (stars >= GameController.timeThresholdsLong[i])
                    {
                        index = i;
                        break;
                    }
                }

                message = makeLabel(188 + index);
            }
            else
            {
                message = makeLabel(192);
            }
        }
        else
        {
            short questions = rear.getRank();
            int target = match.getLevelTarget();
            // A new record takes priority over the per-player messages unless rateResult returns
            // 3.
            if (GameController.rateResult(questions, target) != 3 && match.isNewRecord())
            {
                message = makeLabel(193);
            }
            else if (match.hasSeveralHumans())
            {
                CharString label = new CharString(makeLabel(194), 0);
                message = label;

                GameController.findMarker(label, 0, new CharString(winner + 1, 0));
            }
            else if (winner == 0)
            {
                // Percentage of the target reached, at least 1. Example: 8 of 10 gives 80.
                int rate = GameController.max(1, (questions * 100) / target);
                int index = 0;

                // Unlike the classic loop, this one searches from the highest step down and takes
                // the first step the rate exceeds; index 0 is the fallback.
                for (int i = 4; i >= 0; i--)
                {
                    if (rate > GameController.scoreStepsLong[i])
                    {
                        index = i;
                        break;
                    }
                }

                message = makeLabel(188 + index);
            }
            else
            {
                message = makeLabel(192);
            }
        }

        setLabel(message);
        layoutText();

        if (match.isCampaign())
        {
            TextBox pointsLabel = GameController.getWidget(state, 134);
            pointsLabel.setText(new CharString(match.getRounds(), 0));
        }

        // Grade 3 is the default; in a classic match it changes only when the current player is
        // human.
        int grade = 3;
        if (match.isClassic())
        {
            short stars = rear.getRatio();
            if (current.isHuman())
            {
                grade = GameController.gradeForStars(stars);
            }
        }
        else
        {
            grade = GameController.rateResult(rear.getRank(), match.getLevelTarget());
        }

        // Medal widgets 137 to 140 match grades 0 to 3; the chosen one is moved into this panel
        // and lowered.
        Widget medal = GameController.findWidget(state, 137 + grade);
        medal.setParent(this);
        medal.lower();

        applyResult(grade);
        setOpenBounds(left, top, this.width, height);
        setOpen(true);
    }

    private void placeSparks()
    {
        // The palette and the spot are drawn independently, so colour and position vary
        // separately.
        int paletteId = 20 + GameController.randomRange(0, 5);
        short palette[] = GameController.loadPalette(layout, paletteId);
        Container sparks = GameController.findContainer(layout, 16);
        Widget sparksFrame = GameController.findWidget(layout, 15);

        short count = sparks.countChildren();
        for (int i = 0; i < count; i++)
        {
            // Only ThemeLayer children take the palette; other children are left unchanged.
            if (sparks.childAt(i) instanceof ThemeLayer)
            {
                ((ThemeLayer) sparks.childAt(i)).setPalette(palette);
            }
        }

        int spot = GameController.randomRange(0, 5);
        // The container and the frame widget are moved to the same spot so they stay aligned.
        sparks.setPosition((short) GameController.spriteColumns[spot], (short) GameController.spriteRows[spot]);
        sparksFrame.setPosition((short) GameController.spriteColumns[spot], (short) GameController.spriteRows[spot]);
    }

    private void applyResult(int grade)
    {
        SlotGroup slots = GameApp.getTimers();

        // Grade 0 starts slots 18, 17 and 19 plus sparks; grade 1 starts 17 and 19; grade 2 starts
        // 19 plus sparks; grade 3 starts nothing and hides widget 17.
        if (grade == 0)
        {
            slots.setSlot(18, GameController.gameSpeed());
            showSparks();
        }

        if (grade <= 1)
        {
            slots.setSlot(17, GameController.gameSpeed());
        }

        if (grade <= 2)
        {
            slots.setSlotEnabled(19, GameController.gameSpeed(), true);
        }

        GameController.findWidget(layout, 17).setVisible((grade != 3));

        if (grade == 2)
        {
            showSparks();
        }
    }

    private void clearAll()
    {
        SlotGroup slots = GameApp.getTimers();
        // Resets every slot that applyResult and showSparks can start.
        slots.resetSlot(17);
        slots.resetSlot(18);
        slots.resetSlot(19);
        clearCounters();
    }

    private static void clearCounters()
    {
        SlotGroup slots = GameApp.getTimers();
        slots.resetSlot(20);
        slots.resetSlot(21);
    }

    private static void setVisibility(boolean shown)
    {
        // The layout is fetched again by id on each line instead of using the layout field, since
        // this method is static.
        GameController.findWidget(GameController.getStateAndClear(147474), 17).setVisible(shown);
        GameController.getOverlay().setVisible(shown);
        GameController.findContainer(GameController.getStateAndClear(147474), 16).setVisible(shown);
        GameController.findWidget(GameController.getStateAndClear(147474), 15).setVisible(shown);
    }

    private CharString makeLabel(int textId)
    {
        // Message texts are char values in the layout state, looked up by numeric id.
        return GameController.getCharValue(layout, textId);
    }
}
