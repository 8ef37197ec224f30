public final class GameStateController {

	public boolean active;
	public byte mode;
	public GameController[] states;
	public boolean muted;
	public int currentState;
	public boolean suspended;

	public GameStateController(int mode) {
		this.mode = (byte) mode;
		
		switch (mode) {
		case 2:
			resetFields();
			break;
		case 1:
			clearAllState();
			break;
		default:
			clearFields();
			break;
		}
	}
	
	public final boolean handleCommand(int command) {
		if (this.mode != 0) {
			return tryMove(command);
		}
		return tryMoveSpecial(command);
	}

	public final boolean canAct(int command) {
		return tryAct(command);
	}

	public final boolean canChoose(int command) {
		return tryChoice(command);
	}

	public final boolean canUse(int command) {
		return tryConsume(command);
	}

	public final void updateStates() {
		runStateLoop();
	}

	public final void reset() {
		resetState();
	}

	public final void advance() {
		switch (mode) {
		case 2:
			rebuildStates();
			break;
		case 1:
			showResult();
			break;
		default:
			advanceToNext();
			break;
		}
	}

	public final void dispatchEvent(int type, int param) {
		handleInput(type, param);
	}

	private boolean hasActiveState() {
		return isStateValid();
	}

	private void initDefaults() {
		if (mode == 3) {
			populateStates();
		} else if (mode == 0) {
			populateStatesAlt();
		} else {
			allocateStates();
		}
	}

	private void enterState(int index) {
		switchState(index);
	}

	private void disposeStates() {
		releaseStates();
	}

	private int computeGameState2() {
		return computeGameState();
	}

	private int getDefaultState() {
		return getIdleState();
	}

	private int resolveMenuState() {
		return getSpecialStateNow();
	}

	private int resolveRestartState() {
		if (mode != 3) {
			return getRestartStateAlt();
		}
		return getRestartState();
	}

	private int getBaseStateNow() {
		return getBaseState();
	}

	private void updateBonusState() {
		Match menu = GameController.currentMatch();
		if (currentState == 8) {
			int i = 6;
			if (menu.getStats().correctIndex == 0) {
				i = 7;
			}
			handleCommand(i);
		}
	}

	private void finishRound() {
		GameController.currentMatch().finishTurn();
		setStateInternal(10);
	}

	private void applyState(int stateId) {
		GameController.currentMatch().setSavedState(stateId);
		enterState(stateId);
	}

	private int computeEndingState() {
		Match menu = GameController.currentMatch();
		int i;
		if (GameController.computeLevelClass(menu.currentPlayer().getSquare()) == 2) {
			i = 15;
		} else if (menu.isBlocked()) {
			i = 12;
		} else {
			i = 13;
		}
		return i;
	}

	private boolean tryAct(int command) {
		boolean stateResult = false;
		if (hasActiveState()) {
			int result = getStateInstance().getKeyResult();
			boolean activeState = (active || result == 1);
			active = activeState;
			stateResult = (result != 2);
		}
		return stateResult;
	}

	private void clearFields() {
		clearAllState();
	}

	private void resetFields() {
		states = null;
		states = null;
		currentState = -999;
		suspended = false;
	}

	private void clearAllState() {
		resetFields();
	}

	private void handleSlotAtAlt(int slot) {
		int e = currentState;
		Match menu = GameController.currentMatch();
		
		if (e == 7 || e == 8) {
			if (slot >= 0 && slot < 6) {
				menu.setCurrent(slot);
				menu.getStats().locked = true;
			}
			setStateInternal(7);
		}
	}

	private void chooseResultState() {
		Match menu = GameController.currentMatch();
		if (currentState == 8) {
			int i = 6;
			int kind = menu.getStats().correctIndex;
			if (kind == 1) {
				i = 7;
			} else if (kind == 2) {
				i = 8;
			}
			handleCommand(i);
		}
	}

	private int computeBattleState() {
		Match session = GameController.currentMatch();
		boolean host = session.isCorrect();
		int i = 4;
		
		if (session.isOnSpecialSquare() && !session.canFinish()) {
			if (host) {
				i = 17;
			} else {
				i = 18;
			}
		}
		
		if (session.isReady() && (host || session.isTimeUp())) {
			i = 10;
		}
		
		return i;
	}

	private static int getMenuStart() {
		return 3;
	}

	private void selectPrevState() {
		int i = -1;
		switch (currentState) {
		case 0:
			i = 1;
			break;
		case 1:
			i = 2;
			break;
		case 2:
			i = getFallbackStateNow();
			break;
		case 3:
			i = resolveMenuState();
			break;
		case 6:
			i = getDefaultState();
			break;
		case 7:
			i = 8;
			break;
		case 8:
			i = 9;
			break;
		case 9:
			i = resolveGameState();
			break;
		case 4:
			i = 5;
			break;
		case 5:
			i = 10;
			break;
		case 10:
			i = resolveRestartState();
			break;
		case 14:
			i = 7;
			break;
		case 12:
			i = 4;
			break;
		case 13:
			i = 4;
			break;
		case 16:
			i = getCompletionState();
			break;
		case 18:
			i = getBaseStateNow();
			break;
		case 17:
			i = computeGameState2();
			break;
		case 15:
			i = 7;
			break;
		}
		setStateInternal(i);
	}

	private void selectNextState() {
		int i = -1;
		switch (currentState) {
		case 0:
			i = 1;
			break;
		case 1:
			i = 2;
			break;
		case 2:
			i = getMenuStartState();
			break;
		case 3:
			i = getWinState();
			break;
		case 17:
			i = 18;
			break;
		case 18:
			i = 4;
			break;
		case 4:
			i = 5;
			break;
		case 5:
			i = getLoseState();
			break;
		case 6:
			i = 7;
			break;
		case 7:
			i = 8;
			break;
		case 8:
			i = 9;
			break;
		case 9:
			i = resolveGameState();
			break;
		case 10:
			i = resolveRestartState();
			break;
		case 19:
			i = 10;
			break;
		case 12:
			i = 13;
			break;
		case 13:
			i = resolveGameState();
			break;
		case 14:
			i = pickEndingState();
			break;
		case 15:
			i = 16;
			break;
		case 16:
			i = 4;
			break;
		}
		setStateInternal(i);
	}

	private static int pickCompletionState() {
		int i;
		if (GameController.currentMatch().canFinish()) {
			i = 17;
		} else {
			i = 7;
		}
		return i;
	}

	private void advanceToNext() {
		showResult();
		int stateId = GameController.currentMatch().getDestination();
		// the states are new: none of them was entered, so none is left
		currentState = -999;
		enterState(stateId);
	}

	private void rebuildStates() {
		initDefaults();
	}

	private void showResult() {
		rebuildStates();
		ScreenSet screens = GameController.getScreens();
		PlayArea area = screens.playArea;
		area.view.drawSpriteEx(GameController.currentMatch(), area.getMainView(), false);
		screens.hud.invalidate();
	}

	private void populateStates() {
		allocateStates();
		addState(0, new GameController(9));
		addState(1, new GameController(19));
		addState(2, new GameController(7));
		addState(3, new GameController(15));
		addState(6, new GameController(3));
		addState(4, new GameController(26));
		addState(7, new GameController(14));
		addState(8, new GameController(22));
		addState(9, new GameController(8));
		addState(5, new GameController(13));
		addState(10, new GameController(1));
		addState(11, new GameController(24));
		addState(13, new GameController(23));
		addState(14, new GameController(25));
		addState(12, new GameController(11));
		addState(16, new GameController(2));
		addState(18, new GameController(12));
		addState(17, new GameController(18));
		addState(15, new GameController(28));
	}

	private void allocateStates() {
		states = new GameController[getStateCount()];
	}

	private void populateStatesAlt() {
		allocateStates();
		addState(0, new GameController(9));
		addState(1, new GameController(19));
		addState(2, new GameController(7));
		addState(3, new GameController(15));
		addState(17, new GameController(29));
		addState(18, new GameController(0));
		addState(4, new GameController(26));
		addState(6, new GameController(3));
		addState(7, new GameController(14));
		addState(8, new GameController(17));
		addState(9, new GameController(8));
		addState(5, new GameController(13));
		addState(12, new GameController(6));
		addState(13, new GameController(20));
		addState(14, new GameController(5));
		addState(15, new GameController(21));
		addState(16, new GameController(16));
		addState(10, new GameController(1));
		addState(11, new GameController(24));
		addState(19, new GameController(4));
	}

	private GameController getCurrentStateAr() {
		return getCurrentState();
	}

	private void handleInput(int type, int param) {
		if (type == 14) {
			markDoneNow();
		} else if (type == 17) {
			selectSlotAt(GameController.tokenSlot(param % 10000 / 1000 - 1), (short) (param % 1000));
		} else if (type == 16) {
			selectItemNow(param);
		} else if (type == 18) {
			chooseResult();
		} else if (type == 19) {
			updateBonus();
		} else if (type == 20) {
			GameApp.getHandler().setState(param);
		} else if (type == 21) {
			GameApp.getInfoHandler().setState(param);
		}
	}

	private void selectItemSlot(int unitIndex, short param) {
		Match menu = GameController.currentMatch();
		ScriptObject items = menu.getMap();
		
		if (unitIndex >= 0 && unitIndex < menu.getPlayerCount() && param < items.getLengthTotal()) {
			int currentIndex = menu.currentPlayerIndex();
			Unit unit = menu.getPlayer(unitIndex);
			
			boolean isCurrent = (unitIndex == currentIndex);
			boolean inSlotState = (currentState == 4);
			
			if (!isCurrent || inSlotState) {
				unit.moveTo(param, param, menu.countMatching(param));
				unit.settle();
				GameController.getScreens().playArea.getSideView().placeDefault(unit, GameController.tokenSlot(unitIndex));
				
				if (isCurrent && inSlotState) {
					menu.refreshAll();
					setStateInternal(4);
				}
			}
		}
	}

	private void setFocus(boolean focused) {
		if (focused) {
			boolean playing = (SettingsHelper.hasFlag() || SoundPool.isSoundEnabled());
			muted = playing;
			GameController.getAudio().setEnabled(false);
		} else {
			SoundPool.setSoundEnabled(muted);
		}
		suspended = focused;
	}

	private void confirmSelection() {
		Match menu = GameController.currentMatch();
		int e = this.currentState;
		if (e == 7 || e == 8) {
			menu.getStats().locked = true;
			setStateInternal(7);
		}
	}

	private static int getCompactStateCount() {
		return 19;
	}

	private static int getFullStateCount() {
		return 20;
	}

	private int getSpecialState() {
		Match session = GameController.currentMatch();
		int i = 7;
		if (session.isOnSpecialSquare()) {
			i = 16;
		}
		return i;
	}

	private void selectItem(int index) {
		Match menu = GameController.currentMatch();
		if (currentState == 4 && index > 0 && index <= 6) {
			menu.currentPlayer().setSteps(index);
			menu.refreshAll();
			setStateInternal(4);
		}
	}

	private boolean tryConsume(int index) {
		boolean stateResult = false;
		if (hasActiveState()) {
			int result = getStateInstance().onPointer(index);
			boolean activeState = (active || result == 1);
			active = activeState;
			stateResult = (result != 2);
		}
		return stateResult;
	}

	private static int getFallbackState() {
		return 3;
	}

	private int getTierState() {
		int phase = GameController.currentMatch().getResultCode();
		int i = 4;
		if (phase == 4) {
			i = 13;
		} else if (phase == 3) {
			i = 12;
		}
		return i;
	}

	private GameController getStateAtIndex() {
		return states[currentState];
	}

	private int computeLoseState() {
		int i = 17;
		if (GameController.currentMatch().currentPlayer().isComputer()) {
			i = 15;
		}
		Match menu = GameController.currentMatch();
		if (GameController.computeLevelClass(menu.currentPlayer().getSquare()) == 3 && menu.currentPlayer().getDelta(menu) >= menu.getCell()) {
			if (menu.currentPlayer().isComputer()) {
				i = 13;
			} else {
				i = 7;
			}
		}
		return i;
	}

	private boolean tryChoice(int index) {
		boolean stateResult = false;
		if (hasActiveState()) {
			int result = getStateInstance().getCounter();
			boolean activeState = (active || result == 1);
			active = activeState;
			stateResult = (result != 2);
		}
		return stateResult;
	}

	private boolean isStateValid() {
		return (currentState != -999 && states[currentState] != null);
	}

	private void releaseStates() {
		GameController[] states = this.states;
		if (states != null) {
			int count = getStateCount();
			for (int i = 0; i < count; i++) {
				if (states[i] != null) {
					states[i] = null;
				}
			}
			this.states = null;
		}
	}

	private int computeDeathState() {
		Match menu = GameController.currentMatch();
		short kind = menu.currentPlayer().getSquare();
		int i;
		
		if (menu.currentPlayer().isComputer()) {
			i = 14;
		} else if (GameController.computeLevelClass(kind) == 2) {
			i = 17;
		} else if (menu.isBlocked()) {
			i = 6;
		} else {
			i = 7;
		}
		return i;
	}

	private boolean tryMove(int direction) {
		boolean stateResult = false;
		if (hasActiveState()) {
			Cursor[] options = GameController.getPanes();
			if (direction == 1 && GameController.findOption(15, options).isDone()) {
				confirmSelectionNow();
			} else if (direction == 0 && GameController.findOption(15, options).isDone()) {
				handleSlotAt(GameController.wrapIndex(GameController.currentMatch().getCurrentTopic() + 1, 0, 5));
			}
			
			int result = getStateInstance().onKey(direction);
			boolean activeState = (active || result == 1);
			active = activeState;
			stateResult = (result != 2);
		}
		return stateResult;
	}

	private boolean tryMoveSpecial(int direction) {
		if (direction == 4) {
			Match menu = GameController.currentMatch();
			if (menu.currentPlayer().isComputer()) {
				if (hasActiveState() && getStateInstance().acceptsInput()) {
					menu.setSkipping(true);
				}
			}
		}
		return tryMove(direction);
	}

	private void putState(int index, GameController state) {
		states[index] = state;
	}

	private int getBattleState() {
		return getCurrentStateAlt();
	}

	private int getRandomStateInner() {
		int i;
		if (GameController.currentMatch().hasWonWedge()) {
			i = 19;
		} else {
			i = 10;
		}
		return i;
	}

	private void switchState(int index) {
		if (hasActiveState()) {
			GameController state = states[currentState];
			state.leave(!active);
		}
		
		currentState = index;
		
		if (hasActiveState()) {
			active = states[currentState].isEntered();
		}
	}

	private int computeGameState() {
		Match session = GameController.currentMatch();
		int i = 7;
		int phase = session.getResultCode();
		if (!session.canFinish()) {
			i = getTierStateNow();
		} else if (session.isBlocked()) {
			i = 6;
		} else if (phase == 6) {
			i = 14;
		} else if (phase == 9) {
			i = 15;
		}
		return i;
	}

	private static int getIdleState() {
		return 7;
	}

	private void runStateLoop() {
		// Advance through finished states; otherwise run the current state in steps of 2000
		boolean again;
		do {
			boolean finished = (active || states[currentState].isDone());
			again = finished;
			active = finished;
			
			if (finished) {
				advanceState();
			} else if (!suspended) {
				ObserverList stats = GameController.currentClock();
				int elapsed = stats.elapsed;
				
				while (hasActiveState() && states[currentState].isBusy()) {
					elapsed += 2000;
					stats.elapsed = elapsed;
					
					setSuspended(true);
					stats.dispatchUpdate(elapsed, 2000);
					setSuspended(false);
				}
			}
		} while (again);
	}

	private int getSpecialStateNow() {
		return getSpecialMenuState();
	}

	private int getRestartState() {
		Match menu = GameController.currentMatch();
		int i = 2;
		if (menu.isGameOver()) {
			i = 11;
		}
		return i;
	}

	private int getRestartStateAlt() {
		int i = 2;
		if (GameController.currentMatch().isGameOver()) {
			i = 11;
		}
		return i;
	}

	private static int getBaseState() {
		return 4;
	}

	private void resetState() {
		if (hasActiveState()) {
			GameController state = getCurrentState();
			state.leave(!active);
		}
		disposeStates();
		currentState = -999;
	}

	private int getStateCount() {
		if (mode != 3) {
			return getFullStateCount();
		}
		return getCompactStateCount();
	}

	public final GameController getCurrentState() {
		return getStateAtIndex();
	}

	private void setStateInternal(int stateId) {
		applyState(stateId);
	}

	private void markDoneNow() {
		finishRound();
	}

	private void chooseResult() {
		chooseResultState();
	}

	private void updateBonus() {
		updateBonusState();
	}

	private void handleSlotAt(int slot) {
		handleSlotAtAlt(slot);
	}

	private GameController getStateInstance() {
		return getCurrentStateAr();
	}

	private int getMenuStartState() {
		return getMenuStart();
	}

	private void selectSlotAt(int unitIndex, short param) {
		selectItemSlot(unitIndex, param);
	}

	private int pickEndingState() {
		return computeEndingState();
	}

	private void confirmSelectionNow() {
		confirmSelection();
	}

	private void selectItemNow(int index) {
		selectItem(index);
	}

	private int getFallbackStateNow() {
		return getFallbackState();
	}

	private int getCompletionState() {
		return pickCompletionState();
	}

	private int getWinState() {
		return computeLoseState();
	}

	private int getLoseState() {
		return computeDeathState();
	}

	private int getSpecialMenuState() {
		return getSpecialState();
	}

	private int getCurrentStateAlt() {
		return computeBattleState();
	}

	private void advanceState() {
		if (mode != 3) {
			selectNextState();
		} else {
			selectPrevState();
		}
	}

	private void setSuspended(boolean suspend) {
		if (mode != 0) {
			suspended = suspend;
			return;
		}
		setFocus(suspend);
	}

	private int getTierStateNow() {
		return getTierState();
	}

	private void addState(int index, GameController state) {
		putState(index, state);
	}

	private int resolveGameState() {
		if (mode != 3) {
			return getRandomStateInner();
		}
		return getBattleState();
	}
}
