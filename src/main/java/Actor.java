public class Actor extends ActionHandler {
	public SceneView physics;
	public int id;
	public int flags;
	public int kind;
	public StreamHandle resource;
	public GameState state;
	public GameController pendingFlags;
	public GameController buttons;
	public Container action;
	public int depth;
	public Actor nextLink;

	public Actor(int kind, int id) {
		this.id = id;
		this.flags = 0;
		this.kind = kind;
		this.depth = 1;
		this.pendingFlags = new GameController(11);
		this.buttons = new GameController(11);
	}

	public final boolean matchKey(Pawn pawn, int side) {
		boolean allowed = false;
		if (side == 0 && this.kind != 30 || side == 1 && this.kind == 30) {
			allowed = this.queryInput(pawn.result);
		}

		return allowed;
	}

	public boolean isAllowed(int value) {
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

	public void onCue(int value) {
	}

	public boolean isBlocked(int button) {
		return false;
	}

	public boolean isHeld(int button) {
		return false;
	}

	public boolean isSuspended() {
		return false;
	}

	public final boolean handleButton(int event, int button) {
		boolean pressed;
		if (event == -121) {
			pressed = true;
		} else {
			pressed = false;
		}

		boolean isPress = pressed;
		boolean handled = false;
		if (event != -119) {
			handled = GameApp.getDisplay().handleKey(button, pressed);
		}

		if (!handled) {
			if (isPress) {
				handled = this.isHeld(button);
			} else if (event == -119) {
				handled = this.isSuspended();
			} else {
				handled = this.isBlocked(button);
			}
		}

		if (!handled) {
			if (button == 6) {
				GameController target = this.buttons;
				boolean released;
				if (isPress) {
					released = false;
				} else {
					released = true;
				}

				target.updateState(released);
				return true;
			}

			if (button == 5) {
				GameController target = this.pendingFlags;
				boolean released;
				if (isPress) {
					released = false;
				} else {
					released = true;
				}

				target.updateState(released);
				return true;
			}
		}

		return handled;
	}

	public boolean queryInput(int key) {
		return GameApp.getInfoHandler().isAllowed(key);
	}

	public void loadResource() {
		this.resource = GameController.getStreamHandle(this.id);
		this.state = this.resource.stream;
	}

	public void initAction() {
		GameState state = this.state;
		this.action = GameController.findContainer(state, 0);
		state.valueId = 3;
	}

	public void createState() {
		this.physics = new SceneView();
	}

	public void destroyState() {
		this.physics = null;
	}

	public void clear() {
		if (this.physics != null) {
			this.physics.unregister();
		}

		this.pendingFlags.resetState();
		this.buttons.resetState();
		if (this.action != null) {
			this.action.setParent(null);
			this.action = null;
		}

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

	public void onFrame() {
		this.physics.update();
		GameController.getUnits().peekFront();
	}

	public void onEvent(int first, int second) {
	}

	public void onTick() {
	}

	public void onRelease() {
	}

	public void onExit() {
	}

	public void onAction(int first, int second) {
	}

	public final void setVisible(boolean visible) {
		GameController.getSlotValue(this.state, 1).setEnabled(visible);
		GameController.getSlotValue(this.state, 2).setEnabled(visible);
	}

	public final void setAction(Container target) {
		if (this.physics != null) {
			this.physics.setParent(target);
		}
	}

	public void refresh() {
		if (this.action != null) {
			Pawn pawn = GameController.getSlotValue(this.state, 1);
			this.pendingFlags.canvasState = pawn;
			pawn = GameController.getSlotValue(this.state, 2);
			this.buttons.canvasState = pawn;
			this.action.setParent(this.physics);
		}

	}

	public boolean isReady() {
		return true;
	}

	public boolean tryHandle(Widget widget, int event, int arg) {
		boolean handled = false;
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
		if (!GameController.getCurrentState().locked) {
			ready = GameApp.getTimerHandler().isInputReady();
		}

		return ready;
	}
}
