/**
 * Holds the application-wide handlers, scene state, player and helpers. The constructor builds
 * only controller, handler, scenes and infoHandler, and init builds the rest. resetProfile uses
 * alertHandler, player and backHandler, so it works only after init. Inside init, the draw queue
 * exists before handler binds it to scenes, and the code array exists before initCodes registers
 * into it.
 */
public final class GameContext {
	public int[] levelData;
	public GameController backHandler;
	public ShopState shop;
	public Cursor[] codes;
	public GameController controller;
	public GameController handler;
	public GameController exitHandler;
	public GameController timerHandler;
	public GameController alertHandler;
	public GameController infoHandler = new GameController(4);
	public SceneController scenes;
	public NetworkModeDetector store;
	public KeySequenceMatcher codeEntry;
	public boolean ready;
	public ResourceLoader resources;
	public MenuScreen root;
	public SlotGroup timers;
	public Unit player;
	public NodeList sceneStack;
	public SettingsHelper settings;

	public GameContext() {
		this.controller = new GameController(3);
		this.handler = new GameController(1, 10);
		this.scenes = new SceneController();
	}

	/**
	 * Registers fourteen cursors into codes. Each load passes an id, a key sequence, that
	 * sequence's exact length and a final argument, and the cursors are built with argument 0, 4
	 * or 3.
	 */
	private void initCodes() {
		Cursor code0 = new Cursor(0);
		code0.load(14, new int[]{22, 21, 22, 22}, 4, 0);
		GameController.registerCode(code0, this.codes);
		Cursor code1 = new Cursor(0);
		code1.load(15, new int[]{17}, 1, 0);
		GameController.registerCode(code1, this.codes);
		Cursor code2 = new Cursor(0);
		code2.load(16, new int[]{21}, 1, 1);
		GameController.registerCode(code2, this.codes);
		Cursor code3 = new Cursor(0);
		code3.load(17, new int[]{23}, 1, 4);
		GameController.registerCode(code3, this.codes);
		Cursor code4 = new Cursor(0);
		code4.load(18, new int[]{24}, 1, 0);
		GameController.registerCode(code4, this.codes);
		Cursor code5 = new Cursor(0);
		code5.load(19, new int[]{26}, 1, 0);
		GameController.registerCode(code5, this.codes);
		Cursor code6 = new Cursor(0);
		code6.load(20, new int[]{18, 19}, 2, 1);
		GameController.registerCode(code6, this.codes);
		Cursor code7 = new Cursor(0);
		code7.load(21, new int[]{18, 20}, 2, 1);
		GameController.registerCode(code7, this.codes);
		Cursor code8 = new Cursor(4);
		code8.load(22, new int[]{25, 23, 22}, 3, 0);
		GameController.registerCode(code8, this.codes);
		// Codes 9 to 12 share the prefix 25, 24, 25 and differ only in their last key.
		Cursor code9 = new Cursor(3);
		code9.load(9, new int[]{25, 24, 25, 21}, 4, 1);
		GameController.registerCode(code9, this.codes);
		Cursor code10 = new Cursor(3);
		code10.load(10, new int[]{25, 24, 25, 22}, 4, 1);
		GameController.registerCode(code10, this.codes);
		Cursor code11 = new Cursor(3);
		code11.load(11, new int[]{25, 24, 25, 23}, 4, 1);
		GameController.registerCode(code11, this.codes);
		Cursor code12 = new Cursor(3);
		code12.load(12, new int[]{25, 24, 25, 24}, 4, 1);
		GameController.registerCode(code12, this.codes);
		Cursor code13 = new Cursor(3);
		code13.load(13, new int[]{25, 24, 26, 19}, 4, 0);
		GameController.registerCode(code13, this.codes);
	}

	public final void resetProfile() {
		this.alertHandler.flush();
		this.player.resetValues();
		this.backHandler.reset();
	}

	public final void init() {
		this.exitHandler = new GameController(1);
		this.settings = new SettingsHelper();
		this.resources = new ResourceLoader();
		this.alertHandler = new GameController(7);
		this.levelData = GameController.createCounterArray();
		this.sceneStack = GameController.createDrawQueue();
		this.handler.bindScene(this.scenes, this.sceneStack);
		this.codes = GameController.createDigitFields();
		this.codeEntry = new KeySequenceMatcher();
		// The length argument equals the array size, as it does in every load call in initCodes.
		this.codeEntry.setSequence(new int[]{17, 24, 25, 26}, 4);
		this.initCodes();
		this.store = new NetworkModeDetector();
		this.shop = new ShopState();
		this.backHandler = new GameController(5);
		this.timers = new SlotGroup();
		this.player = new Unit(0);
		this.timerHandler = new GameController(8);
	}
}
