public final class GameContext {
	public int[] levelData;
	public GameController backHandler;
	public ShopState shop;
	public Cursor[] panes;
	public GameController controller;
	public GameController handler;
	public GameController exitHandler;
	public GameController timerHandler;
	public GameController alertHandler;
	public GameController infoHandler = new GameController(4);
	public SceneController scores;
	public NetworkModeDetector store;
	public KeySequenceMatcher display;
	public boolean ready;
	public ResourceLoader resources;
	public MenuScreen root;
	public SlotGroup menu;
	public Unit player;
	public NodeList form;
	public SettingsHelper sound;

	public GameContext() {
		this.controller = new GameController(3);
		this.handler = new GameController(1, 10);
		this.scores = new SceneController();
	}

	private void initTiles() {
		Cursor tile0 = new Cursor(0);
		tile0.load(14, new int[]{22, 21, 22, 22}, 4, 0);
		GameController.registerTile(tile0, this.panes);
		Cursor tile1 = new Cursor(0);
		tile1.load(15, new int[]{17}, 1, 0);
		GameController.registerTile(tile1, this.panes);
		Cursor tile2 = new Cursor(0);
		tile2.load(16, new int[]{21}, 1, 1);
		GameController.registerTile(tile2, this.panes);
		Cursor tile3 = new Cursor(0);
		tile3.load(17, new int[]{23}, 1, 4);
		GameController.registerTile(tile3, this.panes);
		Cursor tile4 = new Cursor(0);
		tile4.load(18, new int[]{24}, 1, 0);
		GameController.registerTile(tile4, this.panes);
		Cursor tile5 = new Cursor(0);
		tile5.load(19, new int[]{26}, 1, 0);
		GameController.registerTile(tile5, this.panes);
		Cursor tile6 = new Cursor(0);
		tile6.load(20, new int[]{18, 19}, 2, 1);
		GameController.registerTile(tile6, this.panes);
		Cursor tile7 = new Cursor(0);
		tile7.load(21, new int[]{18, 20}, 2, 1);
		GameController.registerTile(tile7, this.panes);
		Cursor tile8 = new Cursor(4);
		tile8.load(22, new int[]{25, 23, 22}, 3, 0);
		GameController.registerTile(tile8, this.panes);
		Cursor tile9 = new Cursor(3);
		tile9.load(9, new int[]{25, 24, 25, 21}, 4, 1);
		GameController.registerTile(tile9, this.panes);
		Cursor tile10 = new Cursor(3);
		tile10.load(10, new int[]{25, 24, 25, 22}, 4, 1);
		GameController.registerTile(tile10, this.panes);
		Cursor tile11 = new Cursor(3);
		tile11.load(11, new int[]{25, 24, 25, 23}, 4, 1);
		GameController.registerTile(tile11, this.panes);
		Cursor tile12 = new Cursor(3);
		tile12.load(12, new int[]{25, 24, 25, 24}, 4, 1);
		GameController.registerTile(tile12, this.panes);
		Cursor tile13 = new Cursor(3);
		tile13.load(13, new int[]{25, 24, 26, 19}, 4, 0);
		GameController.registerTile(tile13, this.panes);
	}

	public final void refreshDisplay() {
		this.alertHandler.flush();
		this.player.advance();
		this.backHandler.reset();
	}

	public final void init() {
		this.exitHandler = new GameController(1);
		this.sound = new SettingsHelper();
		this.resources = new ResourceLoader();
		this.alertHandler = new GameController(7);
		this.levelData = GameController.createCounterArray();
		this.form = GameController.createDrawQueue();
		this.handler.bindScene(this.scores, this.form);
		this.panes = GameController.createDigitFields();
		this.display = new KeySequenceMatcher();
		this.display.setSequence(new int[]{17, 24, 25, 26}, 4);
		this.initTiles();
		this.store = new NetworkModeDetector();
		this.shop = new ShopState();
		this.backHandler = new GameController(5);
		this.menu = new SlotGroup();
		this.player = new Unit(0);
		this.timerHandler = new GameController(8);
	}
}
