public final class ScreenSet extends SceneView {
    public PlayArea playArea;
    public BaseScreen renderer;
    public ItemGroup listener;
    public ScoreView view;
    public BoardScreen board;
    public SplashScreen sidebar;
    public PopupPanel popup;
    public GameScreen messageBox;
    public ResultPanel musicPlayer;
    public HudPanel hud;

    public final void dispose() {
        GameApp.getMenu().clearRange(28, 6);
        this.releaseAll();
    }

    private PlayArea createLoaderFull() {
        final ScriptObject model = (ScriptObject)GameController.currentUnit().level3;
        this.renderer = new ClassicBoardView();
        final MovableTokenLayer adapter2 = new MovableTokenLayer(model);
        adapter2.updateItems();
        this.listener = adapter2;
        final PlayArea loader = new PlayArea(this.renderer, this.listener);
        loader.setParent(this);
        return loader;
    }

    private PlayArea createLoaderDefault() {
        final ScriptObject model = (ScriptObject)GameController.currentUnit().level3;
        model.data = GameController.toByteArray(GameController.getResource(GameController.getValueOnce(GameController.getBoardResourceId(), 0)));
        this.renderer = new BoardView(model);
        final HighlightTokenLayer adapter = new HighlightTokenLayer(model);
        adapter.updateItems();
        this.listener = adapter;
        final PlayArea loader = new PlayArea(this.renderer, this.listener);
        loader.setParent(this);
        return loader;
    }

    private BoardScreen createController() {
        final PlayerScreen screen = new PlayerScreen();
        screen.setEnabled(false);
        screen.setParent(this);
        return screen;
    }

    private ScoreView createBoardPanel() {
        final BoardPanel panel = new BoardPanel();
        panel.setParent(this);
        return panel;
    }

    private PopupPanel createTrackList() {
        final PopupPanel list = new PopupPanel();
        list.setEnabled(false);
        list.setParent(this);
        return list;
    }

    private GameScreen createSound() {
        final GameScreen sound = new GameScreen();
        sound.setEnabled(false);
        sound.setParent(this);
        return sound;
    }

    private ResultPanel createMusicPlayer() {
        final GameState state = GameController.getStateAndClear(147474);
        GameController.findContainer(state, 15).setParent(this);
        final ResultPanel screen = new ResultPanel();
        screen.setParent(this);
        GameController.findContainer(state, 17).setParent(screen);
        final GameState state2 = state;
        final int n = 16;
        GameController.findContainer(state2, n).setParent(this);
        GameController.getStatusBar().setParent(this);
        GameController.getOverlay().setParent(this);
        return screen;
    }

    private SplashScreen createSplash() {
        final SplashScreen sidebar = new SplashScreen();
        sidebar.setParent(this);
        return sidebar;
    }

    private void initSplash() {
        final GameState state = GameController.getStateAndClear(188439);
        GameApp.getMenu().addSlot(state, 28, 87, 6);
    }

    private ScoreView createSkillPanel() {
        final SkillPanel screen = new SkillPanel();
        screen.setParent(this);
        return screen;
    }

    private BoardScreen createPlayerController() {
        final BoardScreen screen = new BoardScreen();
        screen.setEnabled(false);
        screen.setParent(this);
        return screen;
    }

    private void setupLoaded() {
        this.playArea = this.createLoaderFull();
        this.view = this.createSkillPanel();
        final GameState state = GameController.getStateAndClear(172053);
        this.board = this.createPlayerController();
        this.sidebar = this.createSplash();
        GameController.loadLevel(this.sidebar);
        GameApp.getMenu().addSlot(state, 26, 121, 1);
    }

    private void setupDefault() {
        this.playArea = this.createLoaderDefault();
        this.view = this.createBoardPanel();
        this.board = this.createController();
        this.initSplash();
    }

    private void setupButtons() {
        final GameState state = GameController.getStateAndClear(147474);
        final SlotGroup slots = GameApp.getMenu();
        GameController.getWidgetState(state, 47).attachTo(this.listener);
        slots.addSlot(state, 14, 27, 10);
    }

    private void releaseSplash() {
        final SplashScreen sidebar = this.sidebar;
        if (sidebar != null) {
            sidebar.setParent((Container)null);
            sidebar.release();
            this.sidebar = null;
        }
    }

    private void disposeView() {
        final ScoreView view = this.view;
        if (view != null) {
            view.setParent((Container)null);
            view.refresh();
            this.view = null;
        }
    }

    private void releaseAll() {
        int i = this.countChildren();
        while (i > 0) {
            this.childAt(0).setParent((Container)null);
            --i;
        }
        this.playArea.release();
        this.playArea = null;
        this.renderer = null;
        this.listener = null;
        this.messageBox.dispose();
        this.messageBox = null;
        this.board.reset();
        this.board = null;
        this.popup.reset();
        this.popup = null;
        this.musicPlayer.update();
        this.musicPlayer = null;
        this.releaseSplash();
        this.disposeView();
    }

    public final boolean handleEvent(final Widget widget, final int n, final int n2) {
        boolean b = this.popup.handleEvent(widget, n, n2);
        if (!b) {
            b = this.messageBox.handleEvent(widget, n, n2);
        }
        if (!b && !super.handleEvent(widget, n, n2)) {
            return false;
        }
        return true;
    }

    public final void onEvent(final int n, final boolean b, final PositionedEntity positionedEntity) {
        super.onEvent(n, b, positionedEntity);
    }

    public final BoardPanel getView() {
        return (BoardPanel)this.view;
    }

    public final SkillPanel getModel() {
        return (SkillPanel)this.view;
    }

    public final PlayerScreen getMapView() {
        return (PlayerScreen)this.board;
    }

    public ScreenSet() {
        this.locked = false;
        if (!GameController.currentUnit().isCampaign()) {
            this.setupLoaded();
        }
        else {
            this.setupDefault();
        }
        this.setupButtons();
        this.popup = this.createTrackList();
        this.messageBox = this.createSound();
        this.musicPlayer = this.createMusicPlayer();
        this.hud = new HudPanel();
        this.hud.setParent(this);
        final Widget container = GameController.toWidget(GameController.getStateAndClear(147474).get(48));
        container.setParent(this);
        this.insertBefore(container, this.view);
        SlotGroup.setHandler(this);
    }
}
