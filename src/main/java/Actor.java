/**
 * Base actor that owns a resource stream and its state, a content container, a scene view and two
 * soft-key controllers, and routes input to hooks that subclasses override. loadResource must run
 * first because initContent, refresh and setSoftKeysVisible all read this.state. refresh binds the
 * soft keys to state slots 1 and 2 and parents the content under the view, and clear undoes this
 * setup. tryHandle sends key events to matchKey and button events to handleButton.
 */
public class Actor extends ActionHandler {
	public SceneView view;
	public int id;
	public int flags;
	public int kind;
	public StreamHandle resource;
	public GameState state;
	public GameController leftSoftKey;
	public GameController rightSoftKey;
	public Container content;
	public int stage;
	public Actor nextLink;

	public Actor(int kind, int id) {
		this.id = id;
		this.flags = 0;
		this.kind = kind;
		this.stage = 1;
		this.leftSoftKey = new GameController(11);
		this.rightSoftKey = new GameController(11);
	}

	public final boolean matchKey(Pawn pawn, int selection) {
		boolean allowed = false;
		// Selection 0 applies only to actors whose kind is not 30, and selection 1 only to kind
		// 30; a kind-30 actor given selection 0 returns false without querying.
		if (selection == 0 && this.kind != 30 || selection == 1 && this.kind == 30) {
			allowed = this.queryInput(pawn.code);
		}

		return allowed;
	}

	public boolean isAllowed(int phase) {
		return true;
	}

	public final boolean hasFlag(int mask) {
		if ((this.flags & mask) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final void addFlag(int mask) {
		this.flags |= mask;
	}

	public void onCue(int phase) {
	}

	public boolean handlePress(int button) {
		return false;
	}

	public boolean handleRelease(int button) {
		return false;
	}

	public boolean handleRepeat() {
		return false;
	}

	public final boolean handleButton(int event, int button) {
		boolean released;
		// Event -121 counts as a release, -119 as a repeat, and any other event as a press.
		if (event == -121) {
			released = true;
		} else {
			released = false;
		}

		boolean handled = false;
		// Repeats skip the key-sequence matcher; presses and releases go to it first, and the
		// actor's own hooks run only if it leaves the button unhandled.
		if (event != -119) {
			handled = GameApp.getCodeEntry().handleKey(button, released);
		}

		if (!handled) {
			if (released) {
				handled = this.handleRelease(button);
			} else if (event == -119) {
				handled = this.handleRepeat();
			} else {
				handled = this.handlePress(button);
			}
		}

		// Unclaimed buttons 6 and 5 drive the right and left soft keys and report handled; an
		// unclaimed release of button 6 calls rightSoftKey.updateState(false) and returns true.
		if (!handled) {
			if (button == 6) {
				boolean pressed;
				if (released) {
					pressed = false;
				} else {
					pressed = true;
				}

				this.rightSoftKey.updateState(pressed);
				return true;
			}

			if (button == 5) {
				boolean pressed;
				if (released) {
					pressed = false;
				} else {
					pressed = true;
				}

				this.leftSoftKey.updateState(pressed);
				return true;
			}
		}

		return handled;
	}

	public boolean queryInput(int key) {
		return GameApp.getInfoHandler().runAction(key);
	}

	public void loadResource() {
		this.resource = GameController.getStreamHandle(this.id);
		this.state = this.resource.stream;
	}

	public void initContent() {
		GameState state = this.state;
		this.content = GameController.findContainer(state, 0);
		state.valueId = 3;
	}

	public void createView() {
		this.view = new SceneView();
	}

	public void destroyView() {
		this.view = null;
	}

	/**
	 * Fields are nulled once released, so a second call skips detaching the content and releasing
	 * the stream.
	 */
	public void clear() {
		if (this.view != null) {
			this.view.unregister();
		}

		this.leftSoftKey.resetState();
		this.rightSoftKey.resetState();
		if (this.content != null) {
			this.content.setParent(null);
			this.content = null;
		}

		// Whether the stream is released depends on state, not on resource.
		if (this.state != null) {
			GameController.releaseStream(this.resource);
			this.resource = null;
			this.state = null;
		}

	}

	public boolean checkLoaded() {
		return GameController.isStreamOpen(this.resource);
	}

	public boolean canRun() {
		return true;
	}

	public void onEnter() {
	}

	public static void resetInput() {
		GameApp.getTimerHandler().clearInput();
	}

	public void onActivate() {
		// The view is used without a null check, so createView must have run.
		this.view.activate();
		GameController.getUnits().peekFront();
	}

	public void onEvent(int time, int delta) {
	}

	public void beginEnter() {
	}

	public void onRelease() {
	}

	public void onExit() {
	}

	public void onAction(int previous, int next) {
	}

	public final void setSoftKeysVisible(boolean visible) {
		// Slots 1 and 2 are the ones refresh binds to the two soft keys.
		GameController.getSlotValue(this.state, 1).setVisible(visible);
		GameController.getSlotValue(this.state, 2).setVisible(visible);
	}

	public final void attachView(Container target) {
		if (this.view != null) {
			this.view.setParent(target);
		}
	}

	public void refresh() {
		// Without content from initContent nothing is bound, and the soft keys keep whatever pawns
		// they had.
		if (this.content != null) {
			this.leftSoftKey.buttonPawn = GameController.getSlotValue(this.state, 1);
			this.rightSoftKey.buttonPawn = GameController.getSlotValue(this.state, 2);
			this.content.setParent(this.view);
		}

	}

	public boolean isReady() {
		return true;
	}

	public boolean tryHandle(Widget widget, int event, int arg) {
		boolean handled = false;
		// These events reach the controller's actor dispatch before the local switch runs; -125 is
		// also matched against this actor's keys.
		if (event == -127 || event == -126 || event == -128 || event == -125 || event == -122) {
			GameController.dispatchActorEvent(this, widget, event, arg);
		}

		switch (event) {
			case -125:
				handled = this.matchKey((Pawn) widget, arg);
				break;
			case -121:
			case -120:
			case -119:
				handled = this.handleButton(event, arg);
		}

		return handled;
	}

	public final boolean checkInput() {
		boolean ready = true;
		// While the current state is locked, input counts as ready without asking the timer
		// handler.
		if (!GameController.getCurrentState().locked) {
			ready = GameApp.getTimerHandler().isInputReady();
		}

		return ready;
	}
}
