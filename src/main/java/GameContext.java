public final class GameContext {
	public int[] levelData;
	public GameController stage;
	public ShopState input;
	public Cursor[] tiles;
	public GameController layerA;
	public GameController layerB;
	public GameController layerD;
	public GameController layerE;
	public GameController layerF;
	public GameController layerC = new GameController(4);
	public SceneController scores;
	public NetworkModeDetector map;
	public KeySequenceMatcher palette;
	public boolean ready;
	public ResourceLoader camera;
	public GameScreen2 renderer;
	public SlotGroup slots;
	public Unit soundBank;
	public NodeList drawQueue;
	public SettingsHelper settings;

	public GameContext() {
		this.layerA = new GameController(3);
		this.layerB = new GameController(1, 10);
		this.scores = new SceneController();
	}

	private void initTiles() {
		Cursor tile0 = new Cursor(0);
		tile0.setup(14, new int[]{22, 21, 22, 22}, 4, 0);
		GameController.registerTile(tile0, this.tiles);
		Cursor tile1 = new Cursor(0);
		tile1.setup(15, new int[]{17}, 1, 0);
		GameController.registerTile(tile1, this.tiles);
		Cursor tile2 = new Cursor(0);
		tile2.setup(16, new int[]{21}, 1, 1);
		GameController.registerTile(tile2, this.tiles);
		Cursor tile3 = new Cursor(0);
		tile3.setup(17, new int[]{23}, 1, 4);
		GameController.registerTile(tile3, this.tiles);
		Cursor tile4 = new Cursor(0);
		tile4.setup(18, new int[]{24}, 1, 0);
		GameController.registerTile(tile4, this.tiles);
		Cursor tile5 = new Cursor(0);
		tile5.setup(19, new int[]{26}, 1, 0);
		GameController.registerTile(tile5, this.tiles);
		Cursor tile6 = new Cursor(0);
		tile6.setup(20, new int[]{18, 19}, 2, 1);
		GameController.registerTile(tile6, this.tiles);
		Cursor tile7 = new Cursor(0);
		tile7.setup(21, new int[]{18, 20}, 2, 1);
		GameController.registerTile(tile7, this.tiles);
		Cursor tile8 = new Cursor(4);
		tile8.setup(22, new int[]{25, 23, 22}, 3, 0);
		GameController.registerTile(tile8, this.tiles);
		Cursor tile9 = new Cursor(3);
		tile9.setup(9, new int[]{25, 24, 25, 21}, 4, 1);
		GameController.registerTile(tile9, this.tiles);
		Cursor tile10 = new Cursor(3);
		tile10.setup(10, new int[]{25, 24, 25, 22}, 4, 1);
		GameController.registerTile(tile10, this.tiles);
		Cursor tile11 = new Cursor(3);
		tile11.setup(11, new int[]{25, 24, 25, 23}, 4, 1);
		GameController.registerTile(tile11, this.tiles);
		Cursor tile12 = new Cursor(3);
		tile12.setup(12, new int[]{25, 24, 25, 24}, 4, 1);
		GameController.registerTile(tile12, this.tiles);
		Cursor tile13 = new Cursor(3);
		tile13.setup(13, new int[]{25, 24, 26, 19}, 4, 0);
		GameController.registerTile(tile13, this.tiles);
	}

	public final void shutdown() {
		this.layerF.flush();
		this.soundBank.advance();
		this.stage.resetCursor();
	}

	public final void init() {
		this.layerD = new GameController(1);
		this.settings = new SettingsHelper();
		this.camera = new ResourceLoader();
		this.layerF = new GameController(7);
		this.levelData = GameController.createLevelData();
		this.drawQueue = GameController.createDrawQueue();
		this.layerB.bindScene(this.scores, this.drawQueue);
		this.tiles = GameController.loadTiles();
		this.palette = new KeySequenceMatcher();
		this.palette.setSequence(new int[]{17, 24, 25, 26}, 4);
		this.initTiles();
		this.map = new NetworkModeDetector();
		this.input = new ShopState();
		this.stage = new GameController(5);
		this.slots = new SlotGroup();
		this.soundBank = new Unit(0);
		this.layerE = new GameController(8);
	}
}
