public final class Match {
	private static final byte MODE_COMPACT = 0;
	private static final byte MODE_FULL = 1;
	
	public SlotTable stats;
	public Unit[] items;
	public int count;
	public int selected;
	public boolean isLocked;
	public int stepCount;
	public int countA;
	public int level2;
	public CharString[] cells;
	public int baseIndex;
	public int destination;
	public int health;
	public int targetY, targetX;
	public int delay;
	public int currentIndex;
	public int speed;
	public int timer;
	public int phase;
	public ScriptObject level3;
	public boolean flagActive;
	public boolean flagGreen;
	public boolean flagReady;
	public boolean isDone;
	public boolean isHidden;
	public byte mode;
	
	private boolean matchesBoardType(Unit item) {
		if(level3.getIndex() == item.lastFlags) {
			return true;
		}
		return false;
	}
	
	private Unit itemAt(int i) {
		return items[i];
	}
	
	private Unit currentItemAt() {
		return items[currentIndex];
	}
	
	private void setItemAt(Unit u, int i) {
		items[i] = u;
	}
	
	private void saveSmall(SaveBlock ln) {
		saveFields(ln);
		ln.writeSmallInt(targetY);
		ln.writeSmallInt(targetX);
		ln.writeBoolean(flagReady);
		ln.writeBoolean(flagGreen);
		ln.setFlag(true);
	}
	
	private void saveFields(SaveBlock ln) {
		ln.writeSmallInt(speed);
		ln.writeSmallInt(destination);
		ln.writeSmallInt(count);
		ln.writeInt(countA);
		ln.writeSmallInt(level2);
		ln.writeSmallInt(stepCount);
		ln.writeSmallInt(health);
		ln.writeBoolean(isLocked);
		ln.writeBoolean(flagActive);
		ln.writeInt(timer);
		ln.writeSmallInt(delay);
		ln.writeSmallInt(phase);
		
		stats.save(ln);
		for(int i = 0; i < count; i++) {
			getPlayer(i).save(ln);
		}
		level3.process(ln);
		ln.writeSmallInt(currentIndex);
		ln.setFlag(true);
	}
	
	public final void save(SaveBlock ln) {
		if(mode != MODE_FULL) {
			saveFields(ln);
		} else {
			saveSmall(ln);
		}
	}
	
	private void setDelayDefault() {
		delay = 6;
	}
	
	private void applyOn(boolean z) {
		setStepState(z);
		int h = 1;
		if(z) {
			h = getCategory();
		}
		level2 = h;
		currentPlayer().bits = h;
	}
	
	private void setStepState(boolean z) {
		stepCount = z ? 1 : 2;
	}
	
	private int computeDelayInner() {
		int x_index = baseIndex;
		ScriptObject q_script = level3;
		CharString[] cells = this.cells;
		
		if(isCampaign()) {
			return GameController.findLowestIndex(x_index, cells, q_script);
		}
		return GameController.findBestIndex(x_index, cells, q_script, currentPlayer());
	}

	private boolean isSpeedOne() {
		if(speed == 1) {
			return true;
		}
		return false;
	}
	
	public final int getDefaultMove() {
		return computeDelayInner();
	}
	
	private void applyChange(boolean z) {
		setModeFlag(z);
		Unit u = currentPlayer();
		int h = getCurrentTopic();
		if(u.isFinal()) stats.flagged = true;
		boolean b = false;
		if(z && canCommit()) {
			b = true;
			flagActive = true;
		}
		u.updateAll(b, h, z, isOfBoardType(u));
		GameApp.getPlayer().front.recordOutcome(b, h, z, currentIndex, isOfBoardType(u));
		GameApp.getPlayer().resolveGroup().countHit(h);
	}
		
	private void clearDestination() {
		destination = -1;
	}
	
	private void applyPosition(int d, int c, int b, int c1) {
		targetY = d;
		targetX = c;
		ScriptObject board = getBoardRef();
		board.width = b;
		board.height = c1;
	}
	
	private void initZero() {
		initState(MODE_COMPACT);
	}
	
	private boolean hasDestination() {
		if(destination != -1) {
			return true;
		}
		return false;
	}
	
	private ScriptObject getBoardRefCast() {
		return level3;
	}
	
	private void setTarget(int targetYValue, int targetXValue) {
		initState(MODE_FULL);
		targetY = targetYValue;
		targetX = targetXValue;
		level2 = 6;
	}
	
	private boolean isSpecialType(short s) {
		if(getBoardRef().readFlag(s) == 8) {
			return true;
		}
		return false;
	}
	
	private boolean isTargetIdle(short s) {
		Unit u = currentPlayer();
		boolean b = level3.getIndex() == s;
		boolean x = u.isEmpty();
		if(b && !x) {
			return true;
		}
		return false;
	}
	
	private boolean canBeSelected(short s) {
		if(level3.getRef(s) == 6 && !canMove(s)) {
			return true;
		}
		return false;
	}
	
	public final boolean canMove(short s) {
		if(mode != MODE_FULL) {
			return isTargetIdle(s);
		}
		return isSpecialType(s);
	}
	
	private boolean isActiveTarget(short s) {
		Unit u = currentPlayer();
		boolean b = level3.getIndex() == s;
		boolean x = u.isEmpty();
		if(b && x) {
			return true;
		}
		return false;
	}
	
	public final boolean canSelect(short s) {
		if(mode != MODE_FULL) {
			return isActiveTarget(s);
		}
		return canBeSelected(s);
	}
	
	private boolean canCommit() {
		return checkCommit();
	}
	
	private boolean checkCommit() {
		Unit u = currentPlayer();
		boolean valid = level3.hasValue(u.lastFlags);
		boolean done = u.hasCategory(delay);
		boolean emptyOnBoard = isOfBoardType(u) && u.isEmpty();
		if(valid && !done && !emptyOnBoard) {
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
	
	private boolean canUseBoard() {
		Unit u = currentPlayer();
		boolean b = level3.getIndex() == u.lastFlags;
		boolean x = u.isEmpty();
		boolean y = flagActive && u.isZero();
		if(isCorrect() && b && x && !y) {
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
		if(mode != MODE_FULL) {
			return alwaysFalse();
		}
		return isOverLimit();
	}
	
	public final int getPower() {
		return getCellValue();
	}
	
	public final int getSpeed() {
		return speed;
	}
	
	public final boolean isBusy() {
		return isNotActive();
	}
	
	public final boolean isCampaign() {
		return isSpeedOne();
	}
	
	public final void setDestination(int m) {
		destination = m;
	}
	
	public final int getDestination() {
		return destination;
	}
	
	public final int currentPlayerIndex() {
		return currentIndex;
	}
	
	public final void nextTurn() {
		advanceIndex();
	}
	
	public final int getPlayerCount() {
		return count;
	}
		
	public final int getDiceValue() {
		return computeLevel();
	}
	
	public final int getValue() {
		return level2;
	}
	
	public final boolean isGameOver() {
		return isLocked;
	}
	
	public final void selectMove(int w) {
		selected = w;
	}
	
	public final int getSelectedMove() {
		return selected;
	}
	
	public final void refreshAll() {
		clearSelection();
		// the topic is the square's: it is read again once the token stands on its new square
		resetDelayDefault();
	}
	
	public final boolean isSelected() {
		return hasSelection();
	}
	
	public final int getMoveCount() {
		return baseIndex;
	}

	private void updateStats() {
		computeStats();
	}
	
	public final void prepare() {
		swapToFront();
	}
	
	public final void layoutPlayers(BaseScreen screen) {
		attachCells(screen);
	}
	
	private boolean hasStep() {
		if(stepCount != 0) {
			return true;
		}
		return false;
	}
	
	public final boolean isReady() {
		return hasMultipleLive();
	}
		
	private void setModeFlag(boolean z) {
		if(mode != MODE_FULL) {
			setStepState(z);
			return;
		}
		applyOn(z);
	}
	
	// the player stands on a special challenge square (codes 3..9)
	private boolean checkBoardOk() {
		return GameController.isSmallRange(getResultCode());
	}
	
	private int countByType(short s) {
		int i = 0;
		for(int z = count - 1; z >= 0; z--) {
			if(getPlayer(z).lastFlags == s) {
				i++;
			}
		}
		return i;
	}
	
	private boolean isStepComplete() {
		if(stepCount == 1) {
			return true;
		}
		return false;
	}
	
	public final boolean isCorrect() {
		return isStepComplete();
	}
	
	public final boolean isResolved() {
		return hasStep();
	}
	
	public final boolean hasValidBoard() {
		return checkBoardOk();
	}
	
	private boolean isNotActive() {
		if(!isCampaign()) {
			return true;
		}
		return false;
	}
	
	private boolean isOverLimit() {
		int i = !flagReady ? 12000 : 24000;
		if(timer > i && !stats.flagged) {
			return true;
		}
		return false;
	}
	
	private static boolean alwaysFalse() {
		return false;
	}
	
	private void computeStats() {
		Unit u = currentPlayer();
		short flags0 = u.lastFlags;
		short flags1 = u.flags;
		int o1 = u.bits;
		CharString[] cells = this.cells;
		
		GameController.fillCells(cells, 14);
		baseIndex = GameController.findPosition(level3, flags0, flags1, cells, o1);
	}
	
	public final int getCurrentTopic() {
		return getDelayValue();
	}

	private int getDelayValue() {
		if(delay == 6) {
			delay = level3.getDepth(currentPlayer().lastFlags);
		}
		return delay;
	}
	
	private void resetDelayDefault() {
		setDelayDefault();
	}
	
	public final boolean isReadyToAct() {
		return hasPositiveOutput();
	}
	
	public final int getResultCode() {
		return readBoardKind();
	}
	
	public final void setCurrent(int u) {
		delay = u;
	}
	
	public final void setCorrect(boolean z) {
		applyChange(z);
	}
	
	public final void addCount(int i) {
		addTimer(i);
	}

	public final int getElapsed() {
		return timer;
	}
		
	private void resetTimer() {
		resetTimerValue();
	}
	
	public final int getCell() {
		return health;
	}
		
	public final void finishTurn() {
		setFinished();
	}
	
	public final void endTurn() {
		syncHealth();
	}
	
	public final void setPhaseValue(int i) {
		setDelayValue(i);
	}
	
	public final boolean isSet() {
		return flagActive;
	}
	
	public final SlotTable getStats() {
		return stats;
	}
	
	public final int countMatching(short s) {
		return countByType(s);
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
	
	public final void setCategory(int l) {
		level2 = l;
	}
	
	public final boolean isNewRecord() {
		return isDone;
	}
	
	public final void setNewRecord(boolean z) {
		isDone = z;
	}
	
	public final boolean hasTarget() {
		return hasDestination();
	}
	
	public final void setSpeed(int i) {
		resetWithCount(i);
	}
	
	public final ScriptObject getBoardRef() {
		return getBoardRefCast();
	}
	
	public final void setHealth(int y) {
		health = y;
	}
	
	public final void setItem(Unit u, int i) {
		setItemAt(u, i);
	}
	
	private void allocateItems() {
		createItemArray();
	}
	
	private void createItemArray() {
		items = new Unit[count];
	}
	
	private void releaseItems() {
		releaseItemArray();
	}
	
	public final void resetState() {
		clearDestination();
	}
	
	public final ScriptObject getBoard() {
		return getBoardRefCast2();
	}
	
	public final int getTimeLimit() {
		return cellCountLimit();
	}
	
	private int getCellValue() {
		return GameController.computeLevelClass(currentPlayer().lastFlags);
	}
	
	private int computeMaxPower() {
		int x = 6;
		int i = x - ((x * timer) / getTimeLimit());
		return i >= 1 ? i : 1;
	}
	
	private boolean checkFinish() {
		int i = getResultCode();
		if(hasValidBoard() && (isBlocked() || i == 6 || i == 9)) {
			return true;
		}
		return false;
	}
	
	public final int getCategory() {
		return computeMaxPower();
	}
	
	public final void setBoard(ScriptObject v) {
		level3 = v;
	}
	
	private void syncHealth() {
		int y = getCurrentTopic();
		currentPlayer().markSlotDone(y);
	}
	
	private void resetAll() {
		resetTimer();
		resetDelayDefault();
		flagActive = false;
		stepCount = 0;
		stats.locked = true;
	}
	
	private void resetAfterStep() {
		resetAll();
		level2 = 6;
		flagReady = false;
		flagGreen = false;
		stats.count = 3;
	}
		
	private int cellCountLimit() {
		if(flagReady) {
			return 24000;
		}
		return 12000;
	}
	
	private boolean hasMultipleLive() {
		int i = 0;
		for(int z = 0; z < count; z++) {
			if(!items[z].isComputer()) {
				i++;
			}
		}
		if(i > 1) {
			return true;
		}
		return false;
	}
	
	private boolean checkAlive() {
		return canSelect(currentPlayer().lastFlags);
	}
	
	private boolean isBlockedCell() {
		return canMove(currentPlayer().lastFlags);
	}
	
	public final Unit currentPlayer() {
		return currentItemAt();
	}
	
	private void advanceIndex() {
		if((currentIndex = GameController.wrapIndex(currentIndex + 1, 0, count - 1)) == 0) {
			countA++;
		}
	}
	
	private boolean hasSelection() {
		if(selected >= 0) {
			return true;
		}
		return false;
	}
	
	private void finishAndHide() {
		resetRound();
		isHidden = false;
	}
	
	private void resetRound() {
		destination = 0;
		refreshAll();
		currentIndex = 0;
		countA = 0;
		resetQuestion();
		isLocked = false;
		stats.reset();
		
		int total = count;
		for(int i = 0; i < total; i++) {
			getPlayer(i).setSlotPair(health, GameController.slotFor(total, i));
		}
	}
	
	private void addTimer(int i) {
		timer += i;
	}
	
	private void setFinished() {
		isLocked = true;
	}
	
	private void resetTimerValue() {
		timer = 0;
	}
	
	private void setDelayValue(int u) {
		delay = u;
	}
	
	private int computeLevel() {
		Unit u = currentPlayer();
		short s = u.lastFlags;
		int q = u.rollDie();
		
		if(
				isBusy() &&
				u.isEmpty() &&
				(GameController.isLeftAligned(s) || GameController.isAlignedValue(s)) &&
				GameController.randomRange(0, 9999) < 1633
		) {
			q = GameController.classifyValue(s) - 0;
		}
		level2 = q;
		return q;
	}
	
	private void initState(int f) {
		cells = GameController.createCells(14);
		
		items = null;
		speed = f;
		destination = 0;
		selected = -1;
		currentIndex = -1;
		countA = 1;
		level2 = 1;
		stepCount = 0;
		health = 6;
		delay = 6;
		phase = 5;
		stats = new SlotTable();
	}
	
	private void loadFields(SaveBlock ln) {
		if(ln.flag) {
			speed = ln.readByteValue();
			destination = ln.readByteValue();
			int e = ln.readByteValue();
			count = e;
			countA = ln.readInt();
			level2 = ln.readByteValue();
			stepCount = ln.readByteValue();
			health = ln.readByteValue();
			isLocked = ln.readBoolean();
			flagActive = ln.readBoolean();
			timer = ln.readInt();
			delay = ln.readByteValue();
			phase = ln.readByteValue();
			stats.load(ln);
			
			setSpeed(e);
			for(int i = 0; i < e; i++) {
				setItem(new Unit(ln, MODE_FULL), i);
			}
			level3.handleRecord(ln);
			currentIndex = ln.readByteValue();
		}
	}
	
	private void loadFull(SaveBlock ln) {
		loadFields(ln);
		if(ln.flag) {
			targetY = ln.readByteValue();
			targetX = ln.readByteValue();
			flagReady = ln.readBoolean();
			flagGreen = ln.readBoolean();
		}	
	}
		
	public final void load(SaveBlock ln) {
		if(mode != MODE_FULL) {
			loadFields(ln);
			return;
		}
		loadFull(ln);	
	}
	
	private int readBoardKind() {
		return getBoardRef().readFlag(currentPlayer().lastFlags);
	}
	
	private boolean hasPositiveOutput() {
		Unit u = currentPlayer();
		if(isOfBoardType(u) && u.bits > 0) {
			return true;
		}
		return false;
	}
	
	public final boolean isOfBoardType(Unit u) {
		return matchesBoardType(u);
	}
	
	private void clearSelection() {
		selected = -1;
		baseIndex = 0;
	}
	
	public final boolean isLongTimer() {
		return flagReady;
	}
	
	public final boolean canFinish() {
		return checkFinish();
	}
	
	public final void advancePhase() {
		if(mode != MODE_FULL) {
			resetRound();
			return;
		}
		finishAndHide();
	}
	
	private void releaseItemArray() {
		Unit[] items = this.items;
		
		if(items != null) {
			int z = items.length;
			for(int i = 0; i < z; i++) {
				if(items[i] != null) {
					items[i] = null;
				}
			}
			this.items = null;
		}
	}
	
	private void resetWithCount(int x) {
		releaseItems();
		count = x;
		allocateItems();
		currentIndex = 0;
	}
	
	private ScriptObject getBoardRefCast2() {
		return level3;
	}
	
	public final ScriptObject getBoardOwner() {		
		return level3;
	}
	
	public final ScriptObject getMap() {
		return level3;
	}
	
	public final void setupLevel(int d, int c, int b, int c1) {
		applyPosition(d, c, b, c1);
	}
	
	public final int getLevel() {
		return targetY;
	}
	
	public final int getDifficulty() {
		return targetX;
	}
	
	public final void setRollAgain(boolean g) {
		flagGreen = g;
	}
	
	public final boolean hasRolled() {
		return flagGreen;
	}
	
	// rounds played
	public final int getPoints() {
		return countA;
	}
	
	public final boolean isSkipping() {
		return isHidden;
	}
	
	public final void setSkipping(boolean r) {
		isHidden = r;
	}
	
	public final void setRestarting(boolean h) {
		flagReady = h;
	}
		
	public final Unit getPlayer(int i) {
		return itemAt(i);
	}
	
	public final CharString getSelectedPath() {
		return currentCell();
	}
	
	private CharString currentCell() {
		return cells[getSelectedMove()];
	}
	
	public final CharString[] getCells() {
		return cells;
	}
	
	private void attachCells(BaseScreen screen) {
		updateStats();
		GameController.attachCells(cells, baseIndex, currentPlayer().lastFlags, screen);
	}
	
	// moves the first cell ending in the board's index to the front and keeps only that one
	private void swapToFront() {
		int total = baseIndex;
		CharString[] cells = this.cells;
		short index = level3.getIndex();
		for(int i = total - 1; i >= 0; i--) {
			CharString cell = cells[i];
			for(int pos = cell.getCount() - 1; pos > 0; pos--) {
				if(cell.getInt(pos) == index) {
					CharString from = cells[i];
					CharString first = cells[0];
					if(from != first) {
						first.assign(from);
					}
					first.setCount(pos + 1);
					baseIndex = 1;
					return;
				}
			}
		}
	}
	
	public Match(int targetY, int targetX, int mode) {
		this.mode = (byte) mode;
		setTarget(targetY, targetX);
	}
	
	public Match(int mode) {
		this.mode = (byte) mode;
		initZero();
	}
}
