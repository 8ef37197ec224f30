/**
 * Tracks one game on a ScriptObject board: players, dice steps, the question topic and its
 * verdict, the answer timer, and up to 14 candidate move paths. The mode byte picks between two
 * rule sets in most public methods. kind, set from initState's argument, separates the campaign
 * constructor from the classic one. A caller sets the board and fills players through
 * setPlayerCount and setPlayer before startMatch, since startMatch dereferences every player slot.
 * showPaths fills the paths that selectMove and getSelectedPath index, setCorrect records the
 * verdict that canAct and the reset methods read, and save and load mirror each other field for
 * field.
 */
public final class Match {
	private static final byte MODE_COMPACT = 0;
	private static final byte MODE_FULL = 1;
	
	/**
	 * flagged is set when a human answers and stops isOverLimit; locked and count are set by the
	 * reset methods.
	 */
	public SlotTable answerState;
	public Unit[] players;
	public int playerCount;
	public int selected;
	public boolean gameOver;
	/**
	 * 0 while the question is open, 1 after a correct answer, 2 after a wrong one.
	 */
	public int verdict;
	public int rounds;
	public int steps;
	/**
	 * Created once with 14 slots; only the first pathCount entries hold current paths.
	 */
	public CharString[] paths;
	public int pathCount;
	public int savedState;
	public int wedgesNeeded;
	public int level, levelTarget;
	/**
	 * 6 means not yet read: readTopic replaces it with the board's topic for the current square on
	 * first use.
	 */
	public int topic;
	/**
	 * -1 after initState and 0 after setPlayerCount; advanceIndex moves it on.
	 */
	public int currentIndex;
	public int kind;
	public int timer;
	public int phase;
	public ScriptObject board;
	public boolean wedgeWon;
	public boolean rollAgain;
	public boolean longTimer;
	public boolean newRecord;
	public boolean skipping;
	/**
	 * MODE_FULL selects the campaign rules and the longer save record; any other value selects the
	 * compact rules.
	 */
	public byte mode;
	
	private boolean standsOnGoal(Unit player) {
		if(board.getEndSquare() == player.square) {
			return true;
		}
		return false;
	}
	
	private Unit playerAt(int i) {
		return players[i];
	}
	
	private Unit currentPlayerAt() {
		return players[currentIndex];
	}
	
	private void setPlayerAt(Unit player, int i) {
		players[i] = player;
	}
	
	/**
	 * Appends the full-mode fields after the shared block; loadFull reads them back in this order.
	 */
	private void saveFull(SaveBlock stream) {
		saveFields(stream);
		stream.writeSmallInt(level);
		stream.writeSmallInt(levelTarget);
		stream.writeBoolean(longTimer);
		stream.writeBoolean(rollAgain);
		stream.setFlag(true);
	}
	
	/**
	 * This order is the read order in loadFields, down to the nested answerState, each player by
	 * index, the board and finally currentIndex.
	 */
	private void saveFields(SaveBlock stream) {
		stream.writeSmallInt(kind);
		stream.writeSmallInt(savedState);
		stream.writeSmallInt(playerCount);
		stream.writeInt(rounds);
		stream.writeSmallInt(steps);
		stream.writeSmallInt(verdict);
		stream.writeSmallInt(wedgesNeeded);
		stream.writeBoolean(gameOver);
		stream.writeBoolean(wedgeWon);
		stream.writeInt(timer);
		stream.writeSmallInt(topic);
		stream.writeSmallInt(phase);
		
		answerState.save(stream);
		for(int i = 0; i < playerCount; i++) {
			getPlayer(i).save(stream);
		}
		board.save(stream);
		stream.writeSmallInt(currentIndex);
		stream.setFlag(true);
	}
	
	public final void save(SaveBlock stream) {
		if(mode != MODE_FULL) {
			saveFields(stream);
		} else {
			saveFull(stream);
		}
	}
	
	private void clearTopic() {
		topic = 6;
	}
	
	/**
	 * A correct answer earns the timer-scaled step count and a wrong one 1. The value goes to both
	 * steps and the player's bits, which computePaths and hasStepsOnGoal read.
	 */
	private void setCampaignVerdict(boolean correct) {
		setVerdict(correct);
		int value = 1;
		if(correct) {
			value = getTimedSteps();
		}
		steps = value;
		currentPlayer().bits = value;
	}
	
	private void setVerdict(boolean correct) {
		verdict = correct ? 1 : 2;
	}
	
	/**
	 * Campaign matches take findLowestIndex over the paths; others ask findBestIndex, which also
	 * gets the current player.
	 */
	private int findDefaultMove() {
		if(isCampaign()) {
			return GameController.findLowestIndex(pathCount, paths, board);
		}
		return GameController.findBestIndex(pathCount, paths, board, currentPlayer());
	}

	private boolean isCampaignKind() {
		if(kind == 1) {
			return true;
		}
		return false;
	}
	
	public final int getDefaultMove() {
		return findDefaultMove();
	}
	
	/**
	 * getCurrentTopic runs before earnsWedge, so checkWedge, which reads the topic field directly,
	 * sees the board's topic rather than the placeholder 6. The same topic and wedge flag then go
	 * to the player, the front record and the group count.
	 */
	private void applyAnswer(boolean correct) {
		recordVerdict(correct);
		Unit player = currentPlayer();
		int topic = getCurrentTopic();
		if(player.isHuman()) answerState.flagged = true;
		boolean wedge = false;
		if(correct && earnsWedge()) {
			wedge = true;
			wedgeWon = true;
		}
		player.updateAll(wedge, topic, correct, isOnGoal(player));
		GameApp.getPlayer().front.recordOutcome(wedge, topic, correct, currentIndex, isOnGoal(player));
		GameApp.getPlayer().resolveGroup().countAnswered(topic);
	}
		
	private void clearSavedState() {
		savedState = -1;
	}
	
	private void applyLevel(int newLevel, int newTarget, int strongest, int weakest) {
		level = newLevel;
		levelTarget = newTarget;
		ScriptObject board = getBoardRef();
		board.strongestTopic = strongest;
		board.weakestTopic = weakest;
	}
	
	private void initClassic() {
		initState(MODE_COMPACT);
	}
	
	private boolean hasSavedStateInner() {
		if(savedState != -1) {
			return true;
		}
		return false;
	}
	
	private ScriptObject readBoard() {
		return board;
	}
	
	private void initCampaign(int newLevel, int newTarget) {
		initState(MODE_FULL);
		level = newLevel;
		levelTarget = newTarget;
		steps = 6;
	}
	
	private boolean isSpecialType(short square) {
		if(getBoardRef().getSquareCode(square) == 8) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compact-mode move test: the square is the goal while the player is not isEmpty.
	 * isActiveTarget is the same test with isEmpty required.
	 */
	private boolean isTargetIdle(short square) {
		Unit player = currentPlayer();
		boolean onGoal = board.getEndSquare() == square;
		boolean allWedges = player.isEmpty();
		if(onGoal && !allWedges) {
			return true;
		}
		return false;
	}
	
	/**
	 * Full-mode selection: the square's topic is 6 and its code is not 8, the code canMove
	 * accepts.
	 */
	private boolean canBeSelected(short square) {
		if(board.getTopic(square) == 6 && !canMove(square)) {
			return true;
		}
		return false;
	}
	
	public final boolean canMove(short square) {
		if(mode != MODE_FULL) {
			return isTargetIdle(square);
		}
		return isSpecialType(square);
	}
	
	private boolean isActiveTarget(short square) {
		Unit player = currentPlayer();
		boolean onGoal = board.getEndSquare() == square;
		boolean allWedges = player.isEmpty();
		if(onGoal && allWedges) {
			return true;
		}
		return false;
	}
	
	public final boolean canSelect(short square) {
		if(mode != MODE_FULL) {
			return isActiveTarget(square);
		}
		return canBeSelected(square);
	}
	
	private boolean earnsWedge() {
		return checkWedge();
	}
	
	/**
	 * A wedge is earned on a wedge square whose topic the player lacks, unless the player is on
	 * the goal and already isEmpty.
	 */
	private boolean checkWedge() {
		Unit player = currentPlayer();
		boolean onHeadquarters = board.isWedgeSquare(player.square);
		boolean ownsTopic = player.hasCategory(topic);
		boolean onGoalWithAll = isOnGoal(player) && player.isEmpty();
		if(onHeadquarters && !ownsTopic && !onGoalWithAll) {
			return true;
		}
		return false;
	}
	
	private boolean canCommitTurn() {
		if(isCorrect() && isReadyToAct()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compact-mode action needs a correct answer, the goal square and isEmpty. It is refused when
	 * a wedge was just won and the player isZero.
	 */
	private boolean canUseBoard() {
		Unit player = currentPlayer();
		boolean onGoal = board.getEndSquare() == player.square;
		boolean allWedges = player.isEmpty();
		boolean lastWedgeJustWon = wedgeWon && player.isZero();
		if(isCorrect() && onGoal && allWedges && !lastWedgeJustWon) {
			return true;
		}
		return false;
	}
	
	public final boolean canAct() {
		if(mode != MODE_FULL) {
			return canUseBoard();
		}
		return canCommitTurn();
	}
	
	public final boolean isTimeUp() {
		// Compact matches never time out.
		if(mode != MODE_FULL) {
			return alwaysFalse();
		}
		return isOverLimit();
	}
	
	public final int getSquareClass() {
		return computeSquareClass();
	}
	
	public final int getKind() {
		return kind;
	}
	
	public final boolean isClassic() {
		return isNotCampaign();
	}
	
	public final boolean isCampaign() {
		return isCampaignKind();
	}
	
	public final void setSavedState(int stateId) {
		savedState = stateId;
	}
	
	public final int getSavedState() {
		return savedState;
	}
	
	public final int currentPlayerIndex() {
		return currentIndex;
	}
	
	public final void nextTurn() {
		advanceIndex();
	}
	
	public final int getPlayerCount() {
		return playerCount;
	}
		
	public final int getDiceValue() {
		return rollSteps();
	}
	
	public final int getSteps() {
		return steps;
	}
	
	public final boolean isGameOver() {
		return gameOver;
	}
	
	public final void selectMove(int index) {
		selected = index;
	}
	
	public final int getSelectedMove() {
		return selected;
	}
	
	public final void refreshAll() {
		clearSelection();
		// the topic is the square's: it is read again once the token stands on its new square
		resetTopic();
	}
	
	public final boolean isSelected() {
		return hasSelection();
	}
	
	public final int getMoveCount() {
		return pathCount;
	}

	private void updatePaths() {
		computePaths();
	}
	
	public final void prepare() {
		swapToFront();
	}
	
	public final void showPaths(BaseScreen screen) {
		attachCells(screen);
	}
	
	private boolean hasVerdict() {
		if(verdict != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean hasSeveralHumans() {
		return checkSeveralHumans();
	}
		
	private void recordVerdict(boolean correct) {
		if(mode != MODE_FULL) {
			setVerdict(correct);
			return;
		}
		setCampaignVerdict(correct);
	}
	
	// the player stands on a special challenge square (codes 3..9)
	private boolean checkSpecialSquare() {
		return GameController.isSmallRange(getResultCode());
	}
	
	private int countOnSquare(short square) {
		int found = 0;
		// The current player counts too, so a square holding only the current player gives 1.
		for(int i = playerCount - 1; i >= 0; i--) {
			if(getPlayer(i).square == square) {
				found++;
			}
		}
		return found;
	}
	
	private boolean isVerdictCorrect() {
		if(verdict == 1) {
			return true;
		}
		return false;
	}
	
	public final boolean isCorrect() {
		return isVerdictCorrect();
	}
	
	public final boolean isResolved() {
		return hasVerdict();
	}
	
	public final boolean isOnSpecialSquare() {
		return checkSpecialSquare();
	}
	
	private boolean isNotCampaign() {
		if(!isCampaign()) {
			return true;
		}
		return false;
	}
	
	private boolean isOverLimit() {
		// e.g. with the short limit, timer 12001 is over unless a human has already answered and
		// set flagged.
		int limit = !longTimer ? 12000 : 24000;
		if(timer > limit && !answerState.flagged) {
			return true;
		}
		return false;
	}
	
	private static boolean alwaysFalse() {
		return false;
	}
	
	/**
	 * Clears all 14 slots, then findPosition fills them from the current square, the previous
	 * square and the step count in bits; its return becomes pathCount.
	 */
	private void computePaths() {
		Unit player = currentPlayer();
		short square = player.square;
		short previous = player.previousSquare;
		int playerSteps = player.bits;
		CharString[] paths = this.paths;
		
		GameController.fillCells(paths, 14);
		pathCount = GameController.findPosition(board, square, previous, paths, playerSteps);
	}
	
	public final int getCurrentTopic() {
		return readTopic();
	}

	private int readTopic() {
		if(topic == 6) {
			topic = board.getQuestionTopic(currentPlayer().square);
		}
		return topic;
	}
	
	private void resetTopic() {
		clearTopic();
	}
	
	public final boolean isReadyToAct() {
		return hasStepsOnGoal();
	}
	
	public final int getResultCode() {
		return readBoardKind();
	}
	
	public final void setTopic(int value) {
		topic = value;
	}
	
	public final void setCorrect(boolean correct) {
		applyAnswer(correct);
	}
	
	public final void addElapsed(int i) {
		addTimer(i);
	}

	public final int getElapsed() {
		return timer;
	}
		
	private void resetTimer() {
		resetTimerValue();
	}
	
	public final int getWedgesNeeded() {
		return wedgesNeeded;
	}
		
	public final void finishTurn() {
		setFinished();
	}
	
	public final void awardWedge() {
		markTopicDone();
	}
	
	public final void setTopicValue(int value) {
		setTopicInner(value);
	}
	
	public final boolean hasWonWedge() {
		return wedgeWon;
	}
	
	public final SlotTable getAnswerState() {
		return answerState;
	}
	
	public final int countMatching(short square) {
		return countOnSquare(square);
	}
	
	public final boolean isAlive() {
		return checkAlive();
	}
	
	public final boolean isBlocked() {
		return isBlockedCell();
	}
	
	public final void resetQuestion() {
		if(mode != MODE_FULL) {
			resetAll();
			return;
		}
		resetAfterStep();
	}
	
	public final void setSteps(int value) {
		steps = value;
	}
	
	public final boolean isNewRecord() {
		return newRecord;
	}
	
	public final void setNewRecord(boolean value) {
		newRecord = value;
	}
	
	public final boolean hasSavedState() {
		return hasSavedStateInner();
	}
	
	public final void setPlayerCount(int i) {
		resetWithCount(i);
	}
	
	public final ScriptObject getBoardRef() {
		return readBoard();
	}
	
	public final void setWedgesNeeded(int count) {
		wedgesNeeded = count;
	}
	
	public final void setPlayer(Unit player, int i) {
		setPlayerAt(player, i);
	}
	
	private void allocatePlayers() {
		createPlayerArray();
	}
	
	private void createPlayerArray() {
		players = new Unit[playerCount];
	}
	
	private void releasePlayers() {
		releasePlayerArray();
	}
	
	public final void resetState() {
		clearSavedState();
	}
	
	public final ScriptObject getBoard() {
		return currentBoard();
	}
	
	public final int getTimeLimit() {
		return computeTimeLimit();
	}
	
	private int computeSquareClass() {
		return GameController.computeLevelClass(currentPlayer().square);
	}
	
	private int computeTimedSteps() {
		// Steps fall as the timer rises: timer 3000 of a 12000 limit gives 6 - 18000 / 12000 = 5.
		// At or past the limit the value would be 0 or less and is raised to 1.
		int value = 6 - ((6 * timer) / getTimeLimit());
		return value >= 1 ? value : 1;
	}
	
	private boolean checkFinish() {
		int code = getResultCode();
		// True only on a special square, and only if canMove accepts the current square or its
		// code is 6 or 9.
		if(isOnSpecialSquare() && (isBlocked() || code == 6 || code == 9)) {
			return true;
		}
		return false;
	}
	
	public final int getTimedSteps() {
		return computeTimedSteps();
	}
	
	public final void setBoard(ScriptObject map) {
		board = map;
	}
	
	private void markTopicDone() {
		int topic = getCurrentTopic();
		currentPlayer().markSlotDone(topic);
	}
	
	/**
	 * Clears per-question state. resetAfterStep adds the full-mode defaults of 6 steps, short
	 * timer, no extra roll and an answer count of 3.
	 */
	private void resetAll() {
		resetTimer();
		resetTopic();
		wedgeWon = false;
		verdict = 0;
		answerState.locked = true;
	}
	
	private void resetAfterStep() {
		resetAll();
		steps = 6;
		longTimer = false;
		rollAgain = false;
		answerState.count = 3;
	}
		
	private int computeTimeLimit() {
		if(longTimer) {
			return 24000;
		}
		return 12000;
	}
	
	private boolean checkSeveralHumans() {
		int humans = 0;
		for(int i = 0; i < playerCount; i++) {
			if(!players[i].isComputer()) {
				humans++;
			}
		}
		if(humans > 1) {
			return true;
		}
		return false;
	}
	
	private boolean checkAlive() {
		return canSelect(currentPlayer().square);
	}
	
	private boolean isBlockedCell() {
		return canMove(currentPlayer().square);
	}
	
	public final Unit currentPlayer() {
		return currentPlayerAt();
	}
	
	private void advanceIndex() {
		// rounds grows each time the new index comes back as 0.
		if((currentIndex = GameController.wrapIndex(currentIndex + 1, 0, playerCount - 1)) == 0) {
			rounds++;
		}
	}
	
	private boolean hasSelection() {
		if(selected >= 0) {
			return true;
		}
		return false;
	}
	
	private void resetRoundNotSkipping() {
		resetRound();
		skipping = false;
	}
	
	/**
	 * getPlayer(i) is dereferenced for every index below playerCount, so all player slots must be
	 * set first; each gets wedgesNeeded and a slot from slotFor.
	 */
	private void resetRound() {
		savedState = 0;
		refreshAll();
		currentIndex = 0;
		rounds = 0;
		resetQuestion();
		gameOver = false;
		answerState.reset();
		
		int total = playerCount;
		for(int i = 0; i < total; i++) {
			getPlayer(i).setSlotPair(wedgesNeeded, GameController.slotFor(total, i));
		}
	}
	
	private void addTimer(int i) {
		timer += i;
	}
	
	private void setFinished() {
		gameOver = true;
	}
	
	private void resetTimerValue() {
		timer = 0;
	}
	
	private void setTopicInner(int value) {
		topic = value;
	}
	
	private int rollSteps() {
		Unit player = currentPlayer();
		short square = player.square;
		int roll = player.rollDie();
		
		// In classic matches, a player who isEmpty on a square passing either alignment test gets
		// the square's classifyValue instead of the die, with chance 1633 in 10000 (about 16%).
		if(
				isClassic() &&
				player.isEmpty() &&
				(GameController.isLeftAligned(square) || GameController.isAlignedValue(square)) &&
				GameController.randomRange(0, 9999) < 1633
		) {
			roll = GameController.classifyValue(square) - 0;
		}
		steps = roll;
		return roll;
	}
	
	/**
	 * players stays null and currentIndex -1 until setPlayerCount, so currentPlayer cannot be used
	 * before then.
	 */
	private void initState(int matchKind) {
		paths = GameController.createCells(14);
		
		players = null;
		kind = matchKind;
		savedState = 0;
		selected = -1;
		currentIndex = -1;
		rounds = 1;
		steps = 1;
		verdict = 0;
		wedgesNeeded = 6;
		topic = 6;
		phase = 5;
		answerState = new SlotTable();
	}
	
	private void loadFields(SaveBlock stream) {
		// Nothing is read unless stream.flag is set, leaving all fields as they were.
		if(stream.flag) {
			kind = stream.readByteValue();
			savedState = stream.readByteValue();
			int loadedCount = stream.readByteValue();
			playerCount = loadedCount;
			rounds = stream.readInt();
			steps = stream.readByteValue();
			verdict = stream.readByteValue();
			wedgesNeeded = stream.readByteValue();
			gameOver = stream.readBoolean();
			wedgeWon = stream.readBoolean();
			timer = stream.readInt();
			topic = stream.readByteValue();
			phase = stream.readByteValue();
			answerState.load(stream);
			
			// setPlayerCount zeroes currentIndex, which is why currentIndex is read only after the
			// players and board.
			setPlayerCount(loadedCount);
			for(int i = 0; i < loadedCount; i++) {
				setPlayer(new Unit(stream, MODE_FULL), i);
			}
			board.load(stream);
			currentIndex = stream.readByteValue();
		}
	}
	
	/**
	 * Full-mode extras are read after the shared block and only when stream.flag is set, matching
	 * saveFull.
	 */
	private void loadFull(SaveBlock stream) {
		loadFields(stream);
		if(stream.flag) {
			level = stream.readByteValue();
			levelTarget = stream.readByteValue();
			longTimer = stream.readBoolean();
			rollAgain = stream.readBoolean();
		}	
	}
		
	public final void load(SaveBlock stream) {
		if(mode != MODE_FULL) {
			loadFields(stream);
			return;
		}
		loadFull(stream);	
	}
	
	private int readBoardKind() {
		return getBoardRef().getSquareCode(currentPlayer().square);
	}
	
	private boolean hasStepsOnGoal() {
		Unit player = currentPlayer();
		if(isOnGoal(player) && player.bits > 0) {
			return true;
		}
		return false;
	}
	
	public final boolean isOnGoal(Unit player) {
		return standsOnGoal(player);
	}
	
	private void clearSelection() {
		selected = -1;
		pathCount = 0;
	}
	
	public final boolean isLongTimer() {
		return longTimer;
	}
	
	public final boolean canFinish() {
		return checkFinish();
	}
	
	public final void startMatch() {
		if(mode != MODE_FULL) {
			resetRound();
			return;
		}
		resetRoundNotSkipping();
	}
	
	private void releasePlayerArray() {
		Unit[] players = this.players;
		
		if(players != null) {
			int length = players.length;
			for(int i = 0; i < length; i++) {
				if(players[i] != null) {
					players[i] = null;
				}
			}
			this.players = null;
		}
	}
	
	private void resetWithCount(int newCount) {
		// Drops the old array before allocating playerCount empty slots, so earlier Unit objects
		// are no longer reachable from this match.
		releasePlayers();
		playerCount = newCount;
		allocatePlayers();
		currentIndex = 0;
	}
	
	private ScriptObject currentBoard() {
		return board;
	}
	
	public final ScriptObject getBoardOwner() {		
		return board;
	}
	
	public final ScriptObject getMap() {
		return board;
	}
	
	public final void setupLevel(int newLevel, int newTarget, int strongest, int weakest) {
		applyLevel(newLevel, newTarget, strongest, weakest);
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final int getLevelTarget() {
		return levelTarget;
	}
	
	public final void setRollAgain(boolean value) {
		rollAgain = value;
	}
	
	public final boolean hasRollAgain() {
		return rollAgain;
	}
	
	// rounds played
	public final int getRounds() {
		return rounds;
	}
	
	public final boolean isSkipping() {
		return skipping;
	}
	
	public final void setSkipping(boolean value) {
		skipping = value;
	}
	
	public final void setLongTimer(boolean value) {
		longTimer = value;
	}
		
	public final Unit getPlayer(int i) {
		return playerAt(i);
	}
	
	public final CharString getSelectedPath() {
		return selectedPathInner();
	}
	
	private CharString selectedPathInner() {
		// Needs a selectMove index in 0..pathCount-1; after clearSelection, selected is -1 and
		// this index would throw.
		return paths[getSelectedMove()];
	}
	
	public final CharString[] getPaths() {
		return paths;
	}
	
	private void attachCells(BaseScreen screen) {
		updatePaths();
		// Paths are rebuilt before sorting, so the screen always gets paths for the current
		// square.
		GameController.sortByDirection(paths, pathCount, currentPlayer().square, screen);
	}
	
	// moves the first path ending in the board's index to the front and keeps only that one
	private void swapToFront() {
		CharString[] paths = this.paths;
		short goal = board.getEndSquare();
		// The search runs from the last path down and skips position 0, so among several matches
		// the highest-numbered path is kept, cut right after the goal. With no match the paths are
		// left as they are.
		for(int i = pathCount - 1; i >= 0; i--) {
			CharString path = paths[i];
			for(int pos = path.getCount() - 1; pos > 0; pos--) {
				if(path.getInt(pos) == goal) {
					CharString from = paths[i];
					CharString first = paths[0];
					if(from != first) {
						first.assign(from);
					}
					first.setCount(pos + 1);
					pathCount = 1;
					return;
				}
			}
		}
	}
	
	/**
	 * Runs initState with kind 1, so isCampaign is true whatever mode is passed, then sets the
	 * level pair and 6 steps.
	 */
	public Match(int level, int levelTarget, int mode) {
		this.mode = (byte) mode;
		initCampaign(level, levelTarget);
	}
	
	/**
	 * kind becomes 0, so this match counts as classic.
	 */
	public Match(int mode) {
		this.mode = (byte) mode;
		initClassic();
	}
}
