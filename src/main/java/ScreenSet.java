/**
 * Builds and tears down the in-game scene, choosing one of two setups by whether the current unit
 * is in campaign mode. Outside campaign it creates a classic board view with a MovableTokenLayer,
 * a SkillPanel, a BoardScreen, a dice SplashScreen and timer slot 26. In campaign it loads board
 * data into the model and builds a BoardView, a HighlightTokenLayer, a BoardPanel, a PlayerScreen
 * and slots from 28. Both then add shared slots, the popup, topic picker, results and HUD, and
 * register the set as the SlotGroup handler.
 */
public final class ScreenSet extends SceneView {
    public PlayArea playArea;
    public BaseScreen renderer;
    public ItemGroup tokens;
    public ScoreView view;
    public BoardScreen board;
    public SplashScreen dice;
    public PopupPanel popup;
    public GameScreen topicPicker;
    public ResultPanel results;
    public HudPanel hud;

    public final void dispose() {
        GameApp.getTimers().clearRange(28, 6);
        this.releaseAll();
    }

    /**
     * The token layer is filled by updateItems before it is handed to the PlayArea together with
     * the renderer.
     */
    private PlayArea createClassicArea() {
        final ScriptObject model = GameController.currentUnit().board;
        this.renderer = new ClassicBoardView();
        final MovableTokenLayer tokens = new MovableTokenLayer(model);
        tokens.updateItems();
        this.tokens = tokens;
        final PlayArea area = new PlayArea(this.renderer, this.tokens);
        area.setParent(this);
        return area;
    }

    private PlayArea createChallengeArea() {
        final ScriptObject model = GameController.currentUnit().board;
        // Board data is read from the resource named by getBoardResourceId and stored on the
        // shared model before BoardView is built on that model.
        model.data = GameController.toByteArray(GameController.getResource(GameController.getValueOnce(GameController.getBoardResourceId(), 0)));
        this.renderer = new BoardView(model);
        final HighlightTokenLayer tokens = new HighlightTokenLayer(model);
        tokens.updateItems();
        this.tokens = tokens;
        final PlayArea area = new PlayArea(this.renderer, this.tokens);
        area.setParent(this);
        return area;
    }

    private BoardScreen createChallengeBoard() {
        final PlayerScreen board = new PlayerScreen();
        board.setVisible(false);
        board.setParent(this);
        return board;
    }

    private ScoreView createBoardPanel() {
        final BoardPanel panel = new BoardPanel();
        panel.setParent(this);
        return panel;
    }

    private PopupPanel createPopup() {
        final PopupPanel popup = new PopupPanel();
        popup.setVisible(false);
        popup.setParent(this);
        return popup;
    }

    private GameScreen createTopicPicker() {
        final GameScreen picker = new GameScreen();
        picker.setVisible(false);
        picker.setParent(this);
        return picker;
    }

    private ResultPanel createResults() {
        final GameState state = GameController.getStateAndClear(147474);
        GameController.findContainer(state, 15).setParent(this);
        final ResultPanel results = new ResultPanel();
        results.setParent(this);
        GameController.findContainer(state, 17).setParent(results);
        GameController.findContainer(state, 16).setParent(this);
        GameController.getStatusBar().setParent(this);
        GameController.getOverlay().setParent(this);
        return results;
    }

    private SplashScreen createDice() {
        final SplashScreen dice = new SplashScreen();
        dice.setParent(this);
        return dice;
    }

    private void addChallengeSlots() {
        final GameState state = GameController.getStateAndClear(188439);
        // Registers state 188439 on timer slots from 28 with arguments 87 and 6; dispose clears
        // the range given by 28 and 6.
        GameApp.getTimers().addSlot(state, 28, 87, 6);
    }

    private ScoreView createSkillPanel() {
        final SkillPanel panel = new SkillPanel();
        panel.setParent(this);
        return panel;
    }

    private BoardScreen createClassicBoard() {
        final BoardScreen board = new BoardScreen();
        board.setVisible(false);
        board.setParent(this);
        return board;
    }

    private void setupClassic() {
        this.playArea = this.createClassicArea();
        this.view = this.createSkillPanel();
        final GameState state = GameController.getStateAndClear(172053);
        this.board = this.createClassicBoard();
        this.dice = this.createDice();
        // The dice screen goes to loadLevel right after creation, and timer slot 26 is registered
        // on state 172053, the same slot and state MovableTokenLayer uses for its wedge
        // transition.
        GameController.loadLevel(this.dice);
        GameApp.getTimers().addSlot(state, 26, 121, 1);
    }

    private void setupChallenge() {
        this.playArea = this.createChallengeArea();
        this.view = this.createBoardPanel();
        this.board = this.createChallengeBoard();
        this.addChallengeSlots();
    }

    private void setupSlots() {
        final GameState state = GameController.getStateAndClear(147474);
        final SlotGroup slots = GameApp.getTimers();
        // Widget state 47 is attached to the token layer, so setupSlots must run after either area
        // builder has set tokens.
        GameController.getWidgetState(state, 47).attachTo(this.tokens);
        slots.addSlot(state, 14, 27, 10);
    }

    /**
     * dice is created only in the classic setup, so it is released behind a null check.
     */
    private void releaseDice() {
        final SplashScreen dice = this.dice;
        if (dice != null) {
            dice.setParent(null);
            dice.release();
            this.dice = null;
        }
    }

    private void disposeView() {
        final ScoreView view = this.view;
        if (view != null) {
            view.setParent(null);
            view.refresh();
            this.view = null;
        }
    }

    private void releaseAll() {
        // The child count is read once and child 0 is unparented that many times, relying on each
        // unparent moving the next child to index 0.
        int i = this.countChildren();
        while (i > 0) {
            this.childAt(0).setParent(null);
            --i;
        }
        // After detaching, each owned component is released or reset and its field nulled;
        // releaseDice and disposeView tolerate a null field.
        this.playArea.release();
        this.playArea = null;
        this.renderer = null;
        this.tokens = null;
        this.topicPicker.dispose();
        this.topicPicker = null;
        this.board.reset();
        this.board = null;
        this.popup.reset();
        this.popup = null;
        this.results.release();
        this.results = null;
        this.releaseDice();
        this.disposeView();
    }

    public final boolean handleEvent(final Widget target, final int kind, final int arg) {
        // The popup sees every event first, then the topic picker, then the base view; the result
        // is true as soon as any of them takes it.
        boolean handled = this.popup.handleEvent(target, kind, arg);
        if (!handled) {
            handled = this.topicPicker.handleEvent(target, kind, arg);
        }
        if (!handled && !super.handleEvent(target, kind, arg)) {
            return false;
        }
        return true;
    }

    public final void onEvent(final int kind, final boolean read, final PositionedEntity entity) {
        super.onEvent(kind, read, entity);
    }

    /**
     * Valid only in campaign mode, where view is a BoardPanel; in classic mode the cast throws
     * ClassCastException.
     */
    public final BoardPanel getScorePanel() {
        return (BoardPanel)this.view;
    }

    /**
     * Valid only in classic mode, where view is a SkillPanel.
     */
    public final SkillPanel getTurnTracker() {
        return (SkillPanel)this.view;
    }

    /**
     * Valid only in campaign mode, where board is a PlayerScreen.
     */
    public final PlayerScreen getSelector() {
        return (PlayerScreen)this.board;
    }

    public ScreenSet() {
        this.locked = false;
        if (!GameController.currentUnit().isCampaign()) {
            this.setupClassic();
        }
        else {
            this.setupChallenge();
        }
        this.setupSlots();
        this.popup = this.createPopup();
        this.topicPicker = this.createTopicPicker();
        this.results = this.createResults();
        this.hud = new HudPanel();
        this.hud.setParent(this);
        // The frame from item 48 of state 147474 is added and then moved in front of view in the
        // child order.
        final Widget frame = GameController.toWidget(GameController.getStateAndClear(147474).get(48));
        frame.setParent(this);
        this.insertBefore(frame, this.view);
        // The set becomes the SlotGroup handler only after every component has been built.
        SlotGroup.setHandler(this);
    }
}
