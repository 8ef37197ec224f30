/**
 * Runs the turn flow of the current match as a table of state objects: states is indexed by state
 * id, and currentState holds the active id or -999 for none. Mode 3 uses a 19-slot campaign table
 * and campaign successor rules; every other mode uses the 20-slot classic rules. updateStates
 * keeps moving past finished states, each time choosing the next id from the match and passing it
 * through applyState, which saves the id in the match and leaves the old state. Key, pointer and
 * choice input go to the active state; its result 1 marks it finished and 2 means unhandled.
 */
public final class GameStateController {

	/**
	 * Stays set once a handler returns 1 or the state reports done; only switchState resets it,
	 * from the new state's isEntered.
	 */
	public boolean stateFinished;
	public byte mode;
	public GameController[] states;
	/**
	 * Filled by setFocus(true) and restored by setFocus(false), so the two calls must come in
	 * pairs.
	 */
	public boolean soundWasOn;
	public int currentState;
	/**
	 * While set, runStateLoop does not push the clock forward.
	 */
	public boolean suspended;

	public GameStateController(int mode) {
		this.mode = (byte) mode;
		
		// Every branch ends in resetFields, so a new controller has no table and currentState
		// -999. advance must run before updateStates, which indexes the table directly.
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
	
	/**
	 * Mode 0 goes through tryMoveSpecial, which may first turn on skipping for a computer player.
	 */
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

	/**
	 * Mode 2 only rebuilds the table. Mode 1 also recentres the view and redraws the HUD. Other
	 * modes also re-enter the state id saved in the match.
	 */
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

	/**
	 * Modes other than 0 and 3 get an empty array of classic size, so every slot is null and no
	 * state counts as active.
	 */
	private void initDefaults() {
		if (mode == 3) {
			populateCampaignStates();
		} else if (mode == 0) {
			populateClassicStates();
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

	private int computeSquareEffectNow() {
		return computeSquareEffect();
	}

	private int getQuestionStateNow() {
		return getQuestionState();
	}

	private int resolveSpecialState() {
		return getSpecialStateNow();
	}

	private int resolveAfterTurnEnd() {
		if (mode != 3) {
			return afterTurnEndClassic();
		}
		return afterTurnEndCampaign();
	}

	private int getChooseMoveStateNow() {
		return getChooseMoveState();
	}

	/**
	 * Acts only in state 8. correctIndex 0 sends key 7 and any other index sends key 6, so the key
	 * chosen never matches the correct one that answerRight would send.
	 */
	private void answerWrong() {
		Match match = GameController.currentMatch();
		if (currentState == 8) {
			int key = 6;
			if (match.getAnswerState().correctIndex == 0) {
				key = 7;
			}
			handleCommand(key);
		}
	}

	private void finishRound() {
		GameController.currentMatch().finishTurn();
		setStateInternal(10);
	}

	/**
	 * Saving the id in the match lets advanceToNext re-enter the same state after the table is
	 * rebuilt.
	 */
	private void applyState(int stateId) {
		GameController.currentMatch().setSavedState(stateId);
		enterState(stateId);
	}

	/**
	 * Level class 2 gives 15. Otherwise a blocked match gives 12, and anything else gives 13.
	 */
	private int computeEndingState() {
		Match match = GameController.currentMatch();
		int next;
		if (GameController.computeLevelClass(match.currentPlayer().getSquare()) == 2) {
			next = 15;
		} else if (match.isBlocked()) {
			next = 12;
		} else {
			next = 13;
		}
		return next;
	}

	/**
	 * A result of 2 means unhandled; any other result counts as handled. With no active state,
	 * false is returned and stateFinished is left as it was.
	 */
	private boolean tryAct(int command) {
		boolean handled = false;
		if (hasActiveState()) {
			int result = getStateInstance().getKeyResult();
			boolean finished = (stateFinished || result == 1);
			stateFinished = finished;
			handled = (result != 2);
		}
		return handled;
	}

	private void clearFields() {
		clearAllState();
	}

	/**
	 * The old states get no leave call here, unlike in resetState.
	 */
	private void resetFields() {
		states = null;
		states = null;
		currentState = -999;
		suspended = false;
	}

	private void clearAllState() {
		resetFields();
	}

	/**
	 * Acts only in states 7 and 8. A topic from 0 to 5 is stored and the answer locked; any other
	 * value, such as 6, still re-enters state 7 but changes nothing in the match.
	 */
	private void selectTopicInner(int topic) {
		int state = currentState;
		Match match = GameController.currentMatch();
		
		if (state == 7 || state == 8) {
			if (topic >= 0 && topic < 6) {
				match.setTopic(topic);
				match.getAnswerState().locked = true;
			}
			setStateInternal(7);
		}
	}

	/**
	 * correctIndex 1 sends key 7, 2 sends key 8, and anything else sends key 6.
	 */
	private void answerRight() {
		Match match = GameController.currentMatch();
		if (currentState == 8) {
			int key = 6;
			int correctIndex = match.getAnswerState().correctIndex;
			if (correctIndex == 1) {
				key = 7;
			} else if (correctIndex == 2) {
				key = 8;
			}
			handleCommand(key);
		}
	}

	/**
	 * Defaults to 4. On a special square the match cannot finish from, a correct answer gives 17
	 * and a wrong one 18. With several humans, a correct answer or a timeout overrides either
	 * value with 10.
	 */
	private int computeAfterAnswerCampaign() {
		Match match = GameController.currentMatch();
		boolean correct = match.isCorrect();
		int next = 4;
		
		if (match.isOnSpecialSquare() && !match.canFinish()) {
			if (correct) {
				next = 17;
			} else {
				next = 18;
			}
		}
		
		if (match.hasSeveralHumans() && (correct || match.isTimeUp())) {
			next = 10;
		}
		
		return next;
	}

	private static int getClassicRestackState() {
		return 3;
	}

	/**
	 * Ids without a case leave next at -1, which is still passed to setStateInternal.
	 */
	private void selectNextCampaignState() {
		int next = -1;
		switch (currentState) {
		case 0:
			next = 1;
			break;
		case 1:
			next = 2;
			break;
		case 2:
			next = getCampaignRestackStateNow();
			break;
		case 3:
			next = resolveSpecialState();
			break;
		case 6:
			next = getQuestionStateNow();
			break;
		case 7:
			next = 8;
			break;
		case 8:
			next = 9;
			break;
		case 9:
			next = resolveAfterAnswer();
			break;
		case 4:
			next = 5;
			break;
		case 5:
			next = 10;
			break;
		case 10:
			next = resolveAfterTurnEnd();
			break;
		case 14:
			next = 7;
			break;
		case 12:
			next = 4;
			break;
		case 13:
			next = 4;
			break;
		case 16:
			next = getCompletionState();
			break;
		case 18:
			next = getChooseMoveStateNow();
			break;
		case 17:
			next = computeSquareEffectNow();
			break;
		case 15:
			next = 7;
			break;
		}
		setStateInternal(next);
	}

	/**
	 * States 3 and 5 branch on the current player and square, and both 9 and 13 lead to
	 * resolveAfterAnswer.
	 */
	private void selectNextClassicState() {
		int next = -1;
		switch (currentState) {
		case 0:
			next = 1;
			break;
		case 1:
			next = 2;
			break;
		case 2:
			next = getClassicRestackStateNow();
			break;
		case 3:
			next = getAfterRestackState();
			break;
		case 17:
			next = 18;
			break;
		case 18:
			next = 4;
			break;
		case 4:
			next = 5;
			break;
		case 5:
			next = getAfterLandingState();
			break;
		case 6:
			next = 7;
			break;
		case 7:
			next = 8;
			break;
		case 8:
			next = 9;
			break;
		case 9:
			next = resolveAfterAnswer();
			break;
		case 10:
			next = resolveAfterTurnEnd();
			break;
		case 19:
			next = 10;
			break;
		case 12:
			next = 13;
			break;
		case 13:
			next = resolveAfterAnswer();
			break;
		case 14:
			next = pickEndingState();
			break;
		case 15:
			next = 16;
			break;
		case 16:
			next = 4;
			break;
		}
		setStateInternal(next);
	}

	/**
	 * 17 when the match can finish, otherwise 7.
	 */
	private static int pickCompletionState() {
		int next;
		if (GameController.currentMatch().canFinish()) {
			next = 17;
		} else {
			next = 7;
		}
		return next;
	}

	private void advanceToNext() {
		showResult();
		int stateId = GameController.currentMatch().getSavedState();
		// the states are new: none of them was entered, so none is left
		currentState = -999;
		enterState(stateId);
	}

	private void rebuildStates() {
		initDefaults();
	}

	/**
	 * Replaces the table without calling leave on the old states, then centres the play area on
	 * the current player.
	 */
	private void showResult() {
		rebuildStates();
		ScreenSet screens = GameController.getScreens();
		PlayArea area = screens.playArea;
		area.view.focusOnPlayer(GameController.currentMatch(), area.getLayout(), false);
		screens.hud.invalidate();
	}

	/**
	 * Fills all 19 campaign ids from 0 to 18; the table must be allocated first, because addState
	 * writes into it.
	 */
	private void populateCampaignStates() {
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

	/**
	 * Fills all 20 classic ids from 0 to 19.
	 */
	private void populateClassicStates() {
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

	private GameController getCurrentStateInner() {
		return getCurrentState();
	}

	/**
	 * For type 17, param 12045 gives 12045 % 10000 / 1000 - 1 = 1, passed through tokenSlot as the
	 * player, and 12045 % 1000 = 45 as the square.
	 */
	private void handleInput(int type, int param) {
		if (type == 14) {
			markDoneNow();
		} else if (type == 17) {
			placePlayerNow(GameController.tokenSlot(param % 10000 / 1000 - 1), (short) (param % 1000));
		} else if (type == 16) {
			setStepsNow(param);
		} else if (type == 18) {
			answerRightNow();
		} else if (type == 19) {
			answerWrongNow();
		} else if (type == 20) {
			GameApp.getHandler().sendEvent(param);
		} else if (type == 21) {
			GameApp.getInfoHandler().sendEvent(param);
		}
	}

	/**
	 * The index must be a valid player and the square below the board's total length. Other
	 * players move at any time; the current player moves only in state 4, after which the match is
	 * refreshed and state 4 is entered again.
	 */
	private void placePlayer(int playerIndex, short square) {
		Match match = GameController.currentMatch();
		ScriptObject board = match.getMap();
		
		if (playerIndex >= 0 && playerIndex < match.getPlayerCount() && square < board.getLengthTotal()) {
			int currentIndex = match.currentPlayerIndex();
			Unit player = match.getPlayer(playerIndex);
			
			boolean isCurrent = (playerIndex == currentIndex);
			boolean inSlotState = (currentState == 4);
			
			if (!isCurrent || inSlotState) {
				player.moveTo(square, square, match.countMatching(square));
				player.settle();
				GameController.getScreens().playArea.getTokens().placeDefault(player, GameController.tokenSlot(playerIndex));
				
				if (isCurrent && inSlotState) {
					match.refreshAll();
					setStateInternal(4);
				}
			}
		}
	}

	/**
	 * On focus, sound counts as on if either the setting or the pool says so, and audio is then
	 * turned off. On release, the pool's flag is set back to the saved value.
	 */
	private void setFocus(boolean focused) {
		if (focused) {
			boolean playing = (SettingsHelper.isSoundOn() || SoundPool.isSoundEnabled());
			soundWasOn = playing;
			GameController.getAudio().setEnabled(false);
		} else {
			SoundPool.setSoundEnabled(soundWasOn);
		}
		suspended = focused;
	}

	private void confirmSelection() {
		Match match = GameController.currentMatch();
		int state = this.currentState;
		// From state 7 or 8, locks the answer and re-enters state 7 without changing the topic.
		if (state == 7 || state == 8) {
			match.getAnswerState().locked = true;
			setStateInternal(7);
		}
	}

	private static int getCampaignStateCount() {
		return 19;
	}

	private static int getClassicStateCount() {
		return 20;
	}

	private int getSpecialState() {
		Match match = GameController.currentMatch();
		int next = 7;
		if (match.isOnSpecialSquare()) {
			next = 16;
		}
		return next;
	}

	private void setSteps(int steps) {
		Match match = GameController.currentMatch();
		// Only in state 4, and only for 1 to 6 steps; anything else, such as 0 or 7, is ignored.
		if (currentState == 4 && steps > 0 && steps <= 6) {
			match.currentPlayer().setSteps(steps);
			match.refreshAll();
			setStateInternal(4);
		}
	}

	private boolean tryConsume(int index) {
		boolean handled = false;
		if (hasActiveState()) {
			int result = getStateInstance().onPointer(index);
			boolean finished = (stateFinished || result == 1);
			stateFinished = finished;
			handled = (result != 2);
		}
		return handled;
	}

	private static int getCampaignRestackState() {
		return 3;
	}

	/**
	 * Result code 4 gives 13, 3 gives 12, and any other code gives 4.
	 */
	private int getMoveEffectState() {
		int code = GameController.currentMatch().getResultCode();
		int next = 4;
		if (code == 4) {
			next = 13;
		} else if (code == 3) {
			next = 12;
		}
		return next;
	}

	/**
	 * Needs a valid currentState; with -999 the array access throws.
	 */
	private GameController getStateAtIndex() {
		return states[currentState];
	}

	/**
	 * A human gets 17 and a computer 15. On a level-class-3 square with at least the needed
	 * wedges, a computer gets 13 and a human 7 instead.
	 */
	private int computeAfterRestack() {
		int next = 17;
		if (GameController.currentMatch().currentPlayer().isComputer()) {
			next = 15;
		}
		Match match = GameController.currentMatch();
		if (GameController.computeLevelClass(match.currentPlayer().getSquare()) == 3 && match.currentPlayer().getWedgeCount(match) >= match.getWedgesNeeded()) {
			if (match.currentPlayer().isComputer()) {
				next = 13;
			} else {
				next = 7;
			}
		}
		return next;
	}

	private boolean tryChoice(int index) {
		boolean handled = false;
		if (hasActiveState()) {
			int result = getStateInstance().onChoice();
			boolean finished = (stateFinished || result == 1);
			stateFinished = finished;
			handled = (result != 2);
		}
		return handled;
	}

	private boolean isStateValid() {
		// -999 is tested first so it is never used as an index; a null slot also counts as no
		// state.
		return (currentState != -999 && states[currentState] != null);
	}

	/**
	 * Only drops the references; resetState calls leave on the active state before coming here.
	 */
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

	/**
	 * Computers always get 14. For humans, level class 2 gives 17, then blocked gives 6, and
	 * otherwise 7.
	 */
	private int computeAfterLanding() {
		Match match = GameController.currentMatch();
		short square = match.currentPlayer().getSquare();
		int next;
		
		if (match.currentPlayer().isComputer()) {
			next = 14;
		} else if (GameController.computeLevelClass(square) == 2) {
			next = 17;
		} else if (match.isBlocked()) {
			next = 6;
		} else {
			next = 7;
		}
		return next;
	}

	private boolean tryMove(int direction) {
		boolean handled = false;
		if (hasActiveState()) {
			Cursor[] options = GameController.getPanes();
			// When pane 15 reports done, key 1 confirms and key 0 hands wrapIndex the current
			// topic + 1 with bounds 0 and 5. The key is still forwarded to the state afterwards.
			if (direction == 1 && GameController.findOption(15, options).isDone()) {
				confirmSelectionNow();
			} else if (direction == 0 && GameController.findOption(15, options).isDone()) {
				selectTopic(GameController.wrapIndex(GameController.currentMatch().getCurrentTopic() + 1, 0, 5));
			}
			
			int result = getStateInstance().onKey(direction);
			boolean finished = (stateFinished || result == 1);
			stateFinished = finished;
			handled = (result != 2);
		}
		return handled;
	}

	private boolean tryMoveSpecial(int direction) {
		// Key 4 during a computer's turn turns on skipping only if the active state accepts input;
		// tryMove runs either way.
		if (direction == 4) {
			Match match = GameController.currentMatch();
			if (match.currentPlayer().isComputer()) {
				if (hasActiveState() && getStateInstance().acceptsInput()) {
					match.setSkipping(true);
				}
			}
		}
		return tryMove(direction);
	}

	private void putState(int index, GameController state) {
		states[index] = state;
	}

	private int afterAnswerCampaign() {
		return afterAnswerCampaignInner();
	}

	private int afterAnswerClassic() {
		int next;
		// 19 when a wedge was won, otherwise 10.
		if (GameController.currentMatch().hasWonWedge()) {
			next = 19;
		} else {
			next = 10;
		}
		return next;
	}

	private void switchState(int index) {
		if (hasActiveState()) {
			GameController state = states[currentState];
			// The argument tells the old state whether it was left before finishing.
			state.leave(!stateFinished);
		}
		
		currentState = index;
		
		if (hasActiveState()) {
			// A null target slot leaves stateFinished at its old value.
			stateFinished = states[currentState].isEntered();
		}
	}

	private int computeSquareEffect() {
		Match match = GameController.currentMatch();
		int next = 7;
		int code = match.getResultCode();
		// A match that cannot finish uses the result code's move effect. Otherwise blocked gives
		// 6, code 6 gives 14, code 9 gives 15, and anything else gives 7.
		if (!match.canFinish()) {
			next = getMoveEffectStateNow();
		} else if (match.isBlocked()) {
			next = 6;
		} else if (code == 6) {
			next = 14;
		} else if (code == 9) {
			next = 15;
		}
		return next;
	}

	private static int getQuestionState() {
		return 7;
	}

	private void runStateLoop() {
		// Advance through finished states; otherwise run the current state in steps of 2000
		boolean again;
		// After each advance the loop runs again, so a chain of states that are already done is
		// passed in one call.
		do {
			boolean finished = (stateFinished || states[currentState].isDone());
			again = finished;
			stateFinished = finished;
			
			if (finished) {
				advanceState();
			} else if (!suspended) {
				ObserverList clock = GameController.currentClock();
				int elapsed = clock.elapsed;
				
				// Each pass adds 2000 to the clock, so elapsed 5000 becomes 7000. The update runs
				// while suspended, which in mode 0 also mutes sound.
				while (hasActiveState() && states[currentState].isBusy()) {
					elapsed += 2000;
					clock.elapsed = elapsed;
					
					setSuspended(true);
					clock.dispatchUpdate(elapsed, 2000);
					setSuspended(false);
				}
			}
		} while (again);
	}

	private int getSpecialStateNow() {
		return getSpecialStateInner();
	}

	private int afterTurnEndCampaign() {
		Match match = GameController.currentMatch();
		int next = 2;
		// Game over gives 11, otherwise 2.
		if (match.isGameOver()) {
			next = 11;
		}
		return next;
	}

	private int afterTurnEndClassic() {
		int next = 2;
		if (GameController.currentMatch().isGameOver()) {
			next = 11;
		}
		return next;
	}

	private static int getChooseMoveState() {
		return 4;
	}

	/**
	 * Leaves the active state, then drops the whole table, so the controller needs advance again
	 * before use.
	 */
	private void resetState() {
		if (hasActiveState()) {
			GameController state = getCurrentState();
			state.leave(!stateFinished);
		}
		disposeStates();
		currentState = -999;
	}

	private int getStateCount() {
		if (mode != 3) {
			return getClassicStateCount();
		}
		return getCampaignStateCount();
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

	private void answerRightNow() {
		answerRight();
	}

	private void answerWrongNow() {
		answerWrong();
	}

	private void selectTopic(int topic) {
		selectTopicInner(topic);
	}

	private GameController getStateInstance() {
		return getCurrentStateInner();
	}

	private int getClassicRestackStateNow() {
		return getClassicRestackState();
	}

	private void placePlayerNow(int playerIndex, short square) {
		placePlayer(playerIndex, square);
	}

	private int pickEndingState() {
		return computeEndingState();
	}

	private void confirmSelectionNow() {
		confirmSelection();
	}

	private void setStepsNow(int steps) {
		setSteps(steps);
	}

	private int getCampaignRestackStateNow() {
		return getCampaignRestackState();
	}

	private int getCompletionState() {
		return pickCompletionState();
	}

	private int getAfterRestackState() {
		return computeAfterRestack();
	}

	private int getAfterLandingState() {
		return computeAfterLanding();
	}

	private int getSpecialStateInner() {
		return getSpecialState();
	}

	private int afterAnswerCampaignInner() {
		return computeAfterAnswerCampaign();
	}

	private void advanceState() {
		if (mode != 3) {
			selectNextClassicState();
		} else {
			selectNextCampaignState();
		}
	}

	/**
	 * Only mode 0 goes through setFocus, so only it saves and restores sound around a suspension.
	 */
	private void setSuspended(boolean suspend) {
		if (mode != 0) {
			suspended = suspend;
			return;
		}
		setFocus(suspend);
	}

	private int getMoveEffectStateNow() {
		return getMoveEffectState();
	}

	private void addState(int index, GameController state) {
		putState(index, state);
	}

	private int resolveAfterAnswer() {
		if (mode != 3) {
			return afterAnswerClassic();
		}
		return afterAnswerCampaign();
	}
}
