/**
 * Holds four token slots, four matching shadow slots, a path cursor and a growable pool of move
 * marks, and places them over a board whose geometry subclasses supply through getStackHeight,
 * getStackStep and pointBetween. updateItems binds tokens and shadows to the current match's
 * players and loads the cursor. The layout methods then put each token somewhere between its
 * current and target square, and reset detaches everything again. Positions come back from
 * pointBetween as one int packing x in the high short and y in the low short, and every slot also
 * gets a depth worked out from its lift.
 */
public abstract class ItemGroup
extends Container {
    /**
     * Indexed by the slot that GameController.tokenSlot gives for a player, not by the player
     * index itself; the constructor creates four.
     */
    public ItemSlot[] tokens = null;
    public ItemSlot[] shadows;
    public ItemSlot cursor;
    /**
     * Mark pool, grown only through ensureCount; markCount holds its length, and reset sets it
     * back to null with a count of 0.
     */
    public ItemSlot[] marks = null;
    public int markCount;

    public ItemGroup() {
        this.tokens = GameController.createSlots(4);
        this.shadows = GameController.createSlotsOfKind1(4);
        this.cursor = new ItemSlot((short)-8, (short)-69, 7, 2);
    }

    public abstract int getStackHeight();

    public abstract int getStackStep();

    public abstract int pointBetween(short from, short to, int progress, int lift);

    public final ItemSlot slotAt(int slot) {
        return this.tokens[slot];
    }

    public final ItemSlot getToken(int slot) {
        return this.tokens[slot];
    }

    public final ItemSlot getShadow(int slot) {
        return this.shadows[slot];
    }

    public void updateItems() {
        Match match = GameController.currentUnit();
        int mode = match.getKind();
        int players = GameController.currentUnit().getPlayerCount();
        // Shadows are parented in a pass of their own before the token pass, so every shadow joins
        // this group ahead of any token.
        for (int i = players - 1; i >= 0; --i) {
            int slot = GameController.tokenSlot(i);
            ItemSlot shadow = this.getShadow(slot);
            shadow.setParent(this);
            shadow.setupShadow(slot, mode);
        }
        int i = players - 1;
        while (i >= 0) {
            int slot = GameController.tokenSlot(i);
            Unit player = match.getPlayer(slot);
            ItemSlot token = this.getToken(slot);
            token.setParent(this);
            token.bind(player, slot, mode);
            // placeDefault puts the token at the end of its move if the player already stands on
            // the target square, and at the start otherwise.
            this.placeDefault(match.getPlayer(slot), slot);
            --i;
        }
        // The cursor takes entry 204 of state 147474 and stays hidden until show makes it visible.
        GameState state = GameController.getStateAndClear(147474);
        ItemSlot cursor = this.cursor;
        cursor.loadFrom(state, 204);
        cursor.setAnchor((short)16, (short)69);
        cursor.setVisible(false);
        cursor.setParent(this);
    }

    public static void releaseMark(ItemSlot mark) {
        mark.childAt(0).setParent(null);
        mark.detach();
    }

    public void reset() {
        ItemSlot slot;
        // Clears all four slots whatever the player count, so slots that a smaller match left
        // unbound are detached too.
        for (int i = 3; i >= 0; --i) {
            slot = this.getToken(i);
            slot.setParent(null);
            slot.detach();
            slot = this.getShadow(i);
            slot.setParent(null);
            slot.detach();
        }
        slot = this.cursor;
        slot.detach();
        slot.setParent(null);
        // clearMarks only unparents the marks; releaseMark then also unparents each mark's first
        // child and detaches the mark before the pool is dropped.
        this.clearMarks();
        for (int i = this.markCount - 1; i >= 0; --i) {
            ItemGroup.releaseMark(this.marks[i]);
        }
        this.marks = null;
        this.markCount = 0;
    }

    public final void clearMarks() {
        int i = this.markCount - 1;
        while (i >= 0) {
            this.marks[i].setParent(null);
            --i;
        }
    }

    /**
     * Scales getStackHeight by a fixed-point ratio built from lift and getStackStep, and returns
     * the whole-number result used to raise a slot above its ground point.
     */
    public final short liftHeight(int lift) {
        int ratio = GameController.fixedDiv(this.getStackStep(), 16, lift);
        return (short)GameController.fromFixed(16, GameController.fixedMul(GameController.castInt(this.getStackHeight() << 16), 16, ratio));
    }

    public final void show() {
        this.setCursorVisible(true);
    }

    public final void hide() {
        this.setCursorVisible(false);
    }

    public final void placeToken(Unit player, int slot) {
        this.placeDefault(player, slot);
    }

    /**
     * The resting point of a square: both ends the same, with zero progress and zero lift.
     */
    public final int pointOf(short square) {
        return this.pointBetween(square, square, GameController.getZeroConstant(), GameController.getZeroConstant());
    }

    // Places a token and its shadow on the way between two squares; the arithmetic is 16-bit fixed point.
    public final void layoutItem(int slot, int elapsed, short from, int fromStack, short to, int toStack, int hop, int duration) {
        int stackStep = GameController.castInt(this.getStackStep());
        int elapsedFixed = GameController.castInt(elapsed << 16);
        int progress = GameController.fixedDiv(GameController.castInt(duration << 16), 16, elapsedFixed);
        // At elapsed 0 or elapsed equal to duration the token sits on a square, so its height
        // comes from liftHeight and not from a second pointBetween call.
        boolean atEdge = elapsed == 0 || elapsed == duration;
        // The stack level switches at the halfway mark: with duration 750, elapsed 375 keeps
        // fromStack because 750 is not above 750, and elapsed 376 takes toStack.
        int stack = 2 * elapsed > duration ? toStack : fromStack;
        GameController.fixedPointGuard();
        int rest = GameController.castInt(GameController.computeShiftRight(progress, GameController.computeShiftLeft(1, 16)));
        int progressSquared = GameController.castInt(GameController.fixedMul(progress, 16, progress));
        int fromLift = GameController.castInt(GameController.fixedMul(GameController.computeShiftLeft(fromStack, 16), 16, stackStep));
        int toLift = GameController.castInt(GameController.fixedMul(GameController.computeShiftLeft(toStack, 16), 16, stackStep));
        int fromPart = GameController.fixedMul(fromLift, 16, rest);
        // stackLift blends the two stack heights, with fromLift weighted by rest and toLift
        // weighted by progress.
        int stackLift = GameController.castInt(GameController.addFixed(GameController.fixedMul(toLift, 16, progress), fromPart));
        int hopDown = GameController.castInt(GameController.computeShiftLeft(-1 * hop, 16));
        int hopUp = GameController.castInt(GameController.computeShiftLeft(1 * hop, 16));
        int hopFall = GameController.fixedMul(progressSquared, 16, hopDown);
        // lift adds a hop term, built from progress and progressSquared and scaled by hop, to
        // stackLift.
        int lift = GameController.addFixed(GameController.castInt(GameController.addFixed(GameController.fixedMul(progress, 16, hopUp), hopFall)), stackLift);
        int ground = this.pointBetween(from, to, progress, GameController.getZeroConstant());
        short x = GameController.getHighShort(ground);
        short groundY = GameController.lowHalf(ground);
        // The shadow stays on the ground line and uses groundY as its depth as well.
        this.getShadow(slot).setSlotPosition(x, groundY, groundY);
        short y;
        if (!atEdge) {
            int point = this.pointBetween(from, to, progress, lift);
            x = GameController.getHighShort(point);
            y = GameController.lowHalf(point);
        } else {
            y = (short)(groundY - this.liftHeight(lift));
        }
        // Depth adds a scaled lift to groundY, the same formula that placeOnSquare uses for its
        // depth.
        int depth = groundY + GameController.fromFixed(16, GameController.fixedMul(GameController.castInt(3276800), 16, lift));
        ItemSlot token = this.getToken(slot);
        token.setLevel(GameController.levelIndex(stack));
        token.setSlotPosition(x, y, depth);
    }

    public final void placeWithLimit(Unit player, int slot, int hop, int duration) {
        // elapsed is set to duration when the player already stands on the target square and to 0
        // otherwise, so a token at rest is drawn at the end of its move and a pending one at the
        // start.
        this.layoutFromItem(player, slot, player.getTargetSquare() == player.getSquare() ? duration : 0, hop, duration);
    }

    public final void placeLimited(Unit player, int slot, int hop) {
        this.placeWithLimit(player, slot, hop, 750);
    }

    public final void layoutFromItem(Unit player, int slot, int elapsed, int hop, int duration) {
        this.layoutItem(slot, elapsed, player.getSquare(), player.currentStackIndex(), player.getTargetSquare(), player.getTargetStackIndex(), hop, duration);
    }

    /**
     * Clamps elapsed to duration: with duration 750, elapsed 900 is laid out at 750 and returns
     * true, while elapsed 500 returns false.
     */
    public final boolean animateToken(Unit player, int slot, int elapsed, int hop, int duration) {
        boolean arrived = false;
        if (elapsed >= duration) {
            arrived = true;
            elapsed = duration;
        }
        this.layoutFromItem(player, slot, elapsed, hop, duration);
        return arrived;
    }

    /**
     * Only players standing on square are affected, and each one's token and shadow are switched
     * together.
     */
    public final void setTokensVisibleOn(short square, boolean visible, Match match) {
        for (int i = match.getPlayerCount() - 1; i >= 0; --i) {
            Unit player = match.getPlayer(i);
            if (player.getSquare() != square) continue;
            this.getToken(GameController.tokenSlot(i)).setVisible(visible);
            this.getShadow(GameController.tokenSlot(i)).setVisible(visible);
        }
    }

    public final void setCurrentTokensVisible(boolean visible) {
        Match match = GameController.currentUnit();
        Unit player = match.getPlayer(match.currentPlayerIndex());
        this.setTokensVisibleOn(player.getSquare(), visible, match);
    }

    public final boolean moveToken(Unit player, int slot, int elapsed) {
        return this.fitItemWithin(player, slot, elapsed, 2);
    }

    public final boolean fitItemWithin(Unit player, int slot, int elapsed, int hop) {
        return this.animateToken(player, slot, elapsed, hop, 750);
    }

    public final void placeDefault(Unit player, int slot) {
        this.placeLimited(player, slot, 2);
    }

    public final void onEvent(int kind, boolean read, PositionedEntity entity) {
        if (kind == 105) {
            if (!read) {
                this.setCurrentTokensVisible(entity.isSet());
            } else {
                // A read reports the visible flag of the token stored at the current player index.
                entity.setOffsetFlag(this.getToken(GameController.currentUnit().currentPlayerIndex()).visible);
            }
        } else {
            super.onEvent(kind, read, entity);
        }
    }

    /**
     * Showing puts the cursor back on the end of the selected path and enables timer slot 23 at
     * game speed; hiding resets slot 23.
     */
    public final void setCursorVisible(boolean visible) {
        SlotGroup slots = GameApp.getTimers();
        if (visible) {
            this.moveCursorToCurrent();
            slots.setSlotEnabled(23, GameController.gameSpeed(), true);
        } else {
            slots.resetSlot(23);
        }
        this.cursor.setVisible(visible);
    }

    public final boolean isCursorVisible() {
        return this.cursor.visible;
    }

    public final void moveCursorToCurrent() {
        Match match = GameController.currentUnit();
        short square = GameController.lastChar(match.getSelectedPath());
        this.placeOnSquare(this.cursor, square, match);
    }

    /**
     * Keeps existing marks at their indexes and creates new ones from markCount up to size minus
     * 1: markCount 2 and size 5 create marks 2, 3 and 4. Growth goes only through ensureCount,
     * which calls this only when size is larger than markCount.
     */
    public final void resize(int size) {
        ItemSlot[] marks = new ItemSlot[size];
        int count = this.markCount;
        ItemSlot[] oldMarks = this.marks;
        for (int i = size - 1; i >= count; --i) {
            marks[i] = this.createMark();
        }
        for (int i = count - 1; i >= 0; --i) {
            marks[i] = oldMarks[i];
        }
        this.markCount = size;
        this.marks = marks;
    }

    public final void ensureCount(int size) {
        if (size > this.markCount) {
            this.resize(size);
        }
    }

    public final void showMarks(Match match) {
        this.clearMarks();
        int count = match.getMoveCount();
        CharString[] paths = match.getPaths();
        short square = match.currentPlayer().getSquare();
        this.ensureCount(count);
        // Move i gets mark i on the last square of its path; marks past count stay unparented by
        // the clearMarks call above.
        for (int i = count - 1; i >= 0; --i) {
            short end = GameController.lastChar(paths[i]);
            ItemSlot mark = this.marks[i];
            mark.update();
            mark.setVisible(false);
            mark.setParent(this);
            this.placeOnSquare(mark, end, match);
            // A mark that ends on the current player's own square stays hidden.
            mark.setVisible(square != end);
        }
    }

    public final void placeOnSquare(ItemSlot slot, short square, Match match) {
        // stack, from match.countMatching, raises the slot by that many stack steps through
        // liftHeight and adds the matching depth.
        int stack = match.countMatching(square);
        int point = this.pointOf(square);
        short x = GameController.getHighShort(point);
        short y = GameController.lowHalf(point);
        int stackStep = this.getStackStep();
        int lift = GameController.castInt(GameController.fixedMul(GameController.castInt(stack <<= 16), 16, stackStep));
        slot.setSlotPosition(x, (short)(y - this.liftHeight(lift)), y + GameController.fromFixed(16, GameController.fixedMul(GameController.castInt(3276800), 16, lift)));
    }

    public final ItemSlot createMark() {
        FrameSprite sprite = new FrameSprite();
        // Each mark gets its own sprite, read from entry 49 of state 147474 and sized to its
        // current frame.
        sprite.readState(GameController.subState(GameController.getStateAndClear(147474), 49));
        sprite.resetSize();
        ItemSlot mark = new ItemSlot((short)1, (short)1, 6, 2);
        mark.adopt(sprite);
        return mark;
    }

    public final void resetAll() {
        this.reset();
    }

    public void paint(Tilemap g) {
        super.paint(g);
    }
}
