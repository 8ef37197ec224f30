import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameController
{

    public static short viewLeft;
    public static int targetX;
    public static int frameTime;
    /**
     * The shared runtime context that getContext returns. The random seed, the clock, the sound
     * system, the vibrator, the extras, the root screen and the pending loads all live in it, so
     * the static helpers that read them need it set first.
     */
    public static SharedContext context;
    public static int targetY;
    public static short viewTop;
    public static DelegatingView delegateView;
    public static short scrollX;
    /**
     * The lowest player index whose token has started to drop in the token-drop state (19).
     * enterTokenDrop sets it to the last player and updateTokenDrop counts it down to 0.
     */
    public static int dropIndex;
    public static final int[] columnWidths;
    /**
     * The clock reading taken when the die stopped, or -1 while the die still spins. The die-roll
     * states end once more than 500 clock units have passed since this reading.
     */
    public static int idleStart;
    public static short scrollY;
    public static short savedX;
    /**
     * Set once the move-choice state has committed a move. While it is set, keys and taps no
     * longer change the choice and a computer player's move is not confirmed a second time.
     */
    public static boolean moveChosen;
    public static int startX;
    /**
     * Eight words read by levelOf. At ten squares a word they cover squares 0 to 79, which takes
     * in the 73 squares 0 to 72 of the computed board.
     */
    public static final int[] packedFlags;
    public static short savedY;
    public static short viewWidth;
    /**
     * How long a turn banner stays up before updateTurnBanner ends it, measured from the state's
     * anchor: 1500 for a computer player, and Integer.MAX_VALUE, which lasts until the banner is
     * closed, for a human.
     */
    public static int bannerTimeout;
    public static MainCanvas canvas;
    /**
     * Ascending percentage steps read by rateResult and getStatValue. A rate must be strictly
     * above a step to reach that grade.
     */
    public static final int[] scoreSteps;
    public static short viewHeight;
    /**
     * The parent of each entry, walked by reachesParent; -1 ends a chain.
     */
    public static byte[] parentTable;
    public static ObserverList timeline;
    public static int startY;
    public static int linearTotal;
    public static final int[] sineTable;
    public static short lastWidth;
    /**
     * A per-instance counter with several roles. It is the countdown of the computer pause, the
     * last step count drawn by the timed answer, the interval given to a handler, the value
     * getCount and swapCount hold, and the event value that sendEvent and advance pass on.
     */
    public int timer;
    /**
     * The scene now showing. Key actions go to it through sendInput, and only its buttons play
     * interface cues in dispatchActorEvent.
     */
    public static Actor activeScene;
    public static boolean soundEnabled;
    public static StateSource stateSource;
    /**
     * Set once updateQuestion has put the current question on the board. Building a state 14
     * object or entering that state clears it again.
     */
    public static boolean questionShown;
    public static SelectableList widgetList;
    public static ResourcePool resources;
    public static StreamHandle[] streams;
    public static int[] keyBuffer;
    public static boolean sceneLocked;
    public static Tilemap tileMap;
    public static trivialpursuitme midlet;
    public static short[] boundaryPoints;
    /**
     * Set when the landing state's token has reached its square, so updateLanding stops moving it
     * and moves on to its end checks.
     */
    public static boolean animationDone;
    public static final int[] barWidths;
    /**
     * The clock reading the current state measures from. computeTickDelta returns the clock's
     * elapsed value minus this reading; markTick sets it to now, and setTickDelta moves it back so
     * that the delta starts at the given delay.
     */
    public static int anchorTick;
    public static final int[] spriteRows;
    public static final int[] spriteColumns;
    public static boolean dirty;
    public static final int[] spritePadding;
    /**
     * The state number of a state instance. In a handler instance it holds the music track asked
     * for last, which setMode stores and apply replays.
     */
    public byte mode;
    public static final int[] softkeyCodes;
    public static StreamHandle[] coreStreams;
    /**
     * The application object whose suspendGame pauseGame calls after the screens are paused.
     */
    public static trivialpursuitme app;
    public static final int[] easeTable;
    public static short scrollWidth;
    public static int linearLeft;
    public static Actor currentScene;
    public static Actor loadingScene;
    public static short scrollHeight;
    public static int easeTotal;
    public static int easeLeft;
    public static final int[] iconSizes;
    public static int scrollPercentX;
    public static PlayArea playArea;
    public static final int[] timeThresholds;
    public static final int[] barHeights;
    public static final int[] scoreStepsLong;
    public static CharString[] texts;
    public static StreamHandle[] optionalStreams;
    /**
     * The match in play, returned by currentMatch. runAction clears it when a saved match is
     * dropped, and newMatch replaces it.
     */
    public static Match match;
    public static final int[] cosineTable;
    public static Slot[] slots;
    public static short savedWidth;
    public static int scrollPercentY;
    public static short savedHeight;
    public boolean actionStarted;
    public static Actor pendingScene;
    public static Object lock;
    public static short maxLineHeight;
    public static int layoutMode;
    public static final int[] timeThresholdsLong;
    public static ThemeLayer loadingLayer;
    public static Container sceneContainer;
    /**
     * Set while a new move choice waits for the board to settle. updateMoveChoice waits for the
     * board to go idle, then shows the path, starts the animation and clears the flag.
     */
    public static boolean pendingClear;
    public static Listener listener;
    public static short lastHeight;
    public static boolean active = true;

    /**
     * Class setup, run when the class is first loaded. It fills the constant tables the methods
     * below read, sizes the shared buffers and measures the row height once.
     */
    static
    {
        int[] degreeSines = {
            0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
            178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
            350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
            962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
            1024
        };
        // Resets the shared count kept in Totals before anything else in this block runs.
        Totals.count = 0;
        // The returned 0 is not kept.
        getZeroConstant();
        dirty = true;
        // Measured once, at class load. It is at least 16 pixels, or the default font's height
        // when that is taller; getRowHeight and scaleShort read it.
        maxLineHeight = computeMaxLineHeight();
        optionalStreams = null;
        // This array holds 34 empty references and no Slot objects are made here. createSlotArray
        // builds arrays whose elements are filled.
        slots = new Slot[34];
        keyBuffer = new int[8];
        streams = null;
        coreStreams = null;
        barWidths = new int[] {50, 70, 90};
        barHeights = new int[] {38, 52, 68};
        texts = null;
        timeThresholdsLong = new int[] {94, 75, 60, 45, 0};
        // gradeForStars reads this table from its first entry down. For example, a count from 60
        // to 74 gets grade 1.
        timeThresholds = new int[] {75, 60, 45, 0};
        scoreStepsLong = new int[] {0, 60, 75, 90, 130};
        // rateResult reads this table from the top. A rate over 130 is grade 3, over 90 grade 2,
        // over 75 grade 1, and anything lower is grade 0.
        scoreSteps = new int[] {0, 75, 90, 130};
        spriteColumns = new int[] {0, 192, 385, 0, 192, 385};
        spriteRows = new int[] {0, 0, 0, 649, 649, 649};
        softkeyCodes = new int[] {-108, -109, -110};
        boundaryPoints = new short[8];
        byte[] keyLayout = {
            10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
            27, 13, 10, 10, 10, 10, 0, 10, 10, 10,
            10, 29, 17, 10, 10, 10, 10, -1, 10, 10
        };
        iconSizes = new int[] {32, 32, 12, 16, 0, 0, 0, 0};
        byte[] turnDeltas = {1, -1, 0};
        byte[] stepOffsets = {-1, 0, 1, 2};
        packedFlags = new int[] {730433646, 219324616, 423675226, 18533588, 148266142, 30598358, 244737713, 240};
        byte[] answerLinks = {-1, 2, 0, 0};
        byte[] menuLinks = {2, 2, -1};
        byte[] optionLinks = {2, 2, -1};
        byte[] pauseLinks = {1, 2, -1, 1};
        spritePadding = new int[] {4, 4, 4, 4, 4, 4};
        byte[] helpLinks = {-1, -1, -1, -1};
        columnWidths = new int[] {166, 166, 166, 166, 166, 166};
        byte[] scoreLinks = {-1, -1, -1};
        byte[] aboutLinks = {-1, 0};
        easeTable = new int[] {0, 14921, 22528, 30134, 38034, 45641, 57929};
        sineTable = new int[] {0, 12852, 21229, 28904, 36726, 43393, 49446, 56817, 62002, 64263, 65410};
        cosineTable = new int[] {65536, 64263, 62002, 58817, 54277, 49111, 43011, 32661, 21229, 12852, 4046};
        byte[] rootLinks = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        byte[] settingsLinks = {-1, -1, -1};
        byte[] soundLinks = {1, -1, -1, 1, 0};
        byte[] exitLinks = {-1, -1};
        byte[] parents = {-1, -1, -1, -1, -1, -1};
        // Every entry is -1, so reachesParent finds a target only when it starts on that target.
        parentTable = parents;
        byte[] resumeLinks = {1, -1};
        byte[] confirmLinks = {-1, -1};
        byte[] resultLinks = {-1, -1, -1, -1};
        lock = new Object();
    }

    private void restartIdleTimer(boolean useGameTime)
    {
        restartIdleTimerInner(useGameTime);
    }

    /**
     * True while the match is skipping a question. The verdict state (20) also needs the answer to
     * be right.
     */
    public final boolean isBusy()
    {
        return checkBusy();
    }

    private void dropTimer(int timerId)
    {
        dropTimerInner(timerId);
    }

    private void setModeTrack(int track)
    {
        setModeTrackInner(track);
    }

    private int computeTickDelta()
    {
        return computeTickDeltaInner();
    }

    /**
     * Choices are never taken here: the result is always 2.
     */
    public final int onChoice()
    {
        return ignoreChoice();
    }

    /**
     * Routes a key to the handler of the current state. Modes 0 and 16 share the die-roll handler,
     * 11 and 13 the landing handler, and 17 and 22 the answer handler. States without a handler
     * leave every key untaken (2). The handlers treat key 4 as OK, and handleKey turns an untaken
     * key 5 into back.
     */
    private int dispatchMode(int key)
    {
        switch (mode)
        {
            case 0:
            case 16:
                return handleDieRollKey(key);

            case 2:
                return handleSpecialSquareKey(key);

            case 3:
                return handleTopicChoiceKey(key);

            case 4:
                return handleWedgeWonKey(key);

            case 7:
                return handleTurnBannerKey(key);

            case 9:
                return handleBoardSetupKey(key);

            case 11:
            case 13:
                return handleLandingKey(key);

            case 17:
            case 22:
                return handleAnswerKey(key);

            case 24:
                return handleLevelEndKey(key);

            case 26:
                return handleMoveChoiceKey(key);

            default:
                return ignoreKey();
        }
    }

    private void setTickDelta(int delay)
    {
        setTickDeltaInner(delay);
    }

    /**
     * The track for music channel 1 while a state runs: 5 at a level's end and 11 in every other
     * state. enterDefault sets it on entry.
     */
    private int modeTrack()
    {
        if (mode != 24)
        {
            return defaultModeTrack();
        } else
        {
            return levelEndModeTrack();
        }
    }

    /**
     * Decides the track played on channel 0. At a level's end the track passes as asked; elsewhere
     * turnTrack silences a computer player's turn (0), or gives 2 when the state takes input.
     */
    private int stateTrack(int value)
    {
        if (mode != 24)
        {
            return turnTrack(value);
        } else
        {
            return levelEndTrack(value);
        }
    }

    public static int[] toIntArray(Object value)
    {
        return (int[]) value;
    }

    public static ScrollableCellList toCellList(Object value)
    {
        return (ScrollableCellList) value;
    }

    public static byte[] toByteArrayRaw(byte[] bytes)
    {
        return bytes;
    }

    public static SoftkeyBar toSoftkeyBar(Object value)
    {
        return (SoftkeyBar) value;
    }

    public static void dispatchDefault(Actor action)
    {
        setupState(action);
    }

    public static int identity(int value)
    {
        return value;
    }

    /**
     * Reads list 19 of the stream loaded for id 147474. getDefaultGame reads list 15 of the same
     * stream.
     */
    public static SelectableList createControllerGame()
    {
        return GameController.findWidgetList(getStateAndClear(147474), 19);
    }

    public static SelectableList getDefaultGame()
    {
        return GameController.findWidgetList(getStateAndClear(147474), 15);
    }

    public static boolean isBit4(int value)
    {
        return GameController.hasFlag(value, 4);
    }

    public static boolean isBit32(int value)
    {
        return GameController.hasFlag(value, 32);
    }

    public static boolean isBit16(int value)
    {
        return GameController.hasFlag(value, 16);
    }

    public static byte[] convertString(CharString text)
    {
        return GameController.encodeText(text, null, 0, false);
    }

    public static int shortToLevel(short value)
    {
        return GameController.levelOf(value);
    }

    public static Match currentUnit()
    {
        return currentMain();
    }

    public static Cursor[] getPanes()
    {
        return GameApp.getCodes();
    }

    public static short[] newShortPair()
    {
        return new short[2];
    }

    public static short[] toShortArray(Object value)
    {
        return (short[]) value;
    }

    public static Tilemap toTileMap(Object value)
    {
        return (Tilemap) value;
    }

    public static byte[] toByteArray(Object value)
    {
        return (byte[]) value;
    }

    public static Renderer toRenderer(Object value)
    {
        return (Renderer) value;
    }

    public static Tilemap getTileMap()
    {
        return tileMap;
    }

    /**
     * Always returns 255, the same value runAction's volume step treats as the loudest.
     */
    public static short readShortValue()
    {
        GameController.fixedPointGuard();
        return 255;
    }

    /**
     * An empty vector that grows by 32 elements at a time.
     */
    public static Vector newVectorDefault()
    {
        return newVector(0, 32);
    }

    /**
     * 1.0 in the 16.16 format that the fixed-point helpers below use.
     */
    public static int fixedOne()
    {
        return castInt(65536);
    }

    public static byte[] nullBytes()
    {
        return null;
    }

    public static int identityE(int value)
    {
        return value;
    }

    public static int identityF(int value)
    {
        return value;
    }

    public static int identityG(int value)
    {
        return value;
    }

    public static Match currentMain()
    {
        return currentMainInner();
    }

    private static Match currentMainInner()
    {
        return GameController.currentMatch();
    }

    public static byte[] nullBytesAlt()
    {
        return null;
    }

    public static int constThree()
    {
        return 3;
    }

    private static int constTwentyNine()
    {
        return 29;
    }

    public static int constTwentyFour()
    {
        return 24;
    }

    public static int getKeyCodeC()
    {
        return 99999;
    }

    public static int getKeyCodeG()
    {
        return 99999;
    }

    public static int rightKeyCode()
    {
        return -4;
    }

    public static int starKeyCode()
    {
        return Canvas.KEY_STAR;
    }

    public static int upKeyCode()
    {
        return -1;
    }

    public static int getKeyCodeH()
    {
        return 99999;
    }

    public static int frameDelay()
    {
        return 10;
    }

    public static int constSixteen1()
    {
        return 16;
    }

    public static int constSixteen2()
    {
        return 16;
    }

    public static int constFourEighty()
    {
        return 480;
    }

    public static int selectKeyCode()
    {
        return -5;
    }

    public static int getKeyCodeI()
    {
        return 99999;
    }

    public static int rightSoftKeyCode()
    {
        return -7;
    }

    public static boolean constFalse()
    {
        return false;
    }

    public static int maxStep()
    {
        return 625;
    }

    private BoardScreen currentBoard()
    {
        return getBoardScreen();
    }

    private PlayerScreen currentDialog()
    {
        return getSelectorStatic();
    }

    private GameScreen currentTopicPicker()
    {
        return getTopicPicker();
    }

    /**
     * The wedge is awarded to the match first, so that the turn tracker slot and the token's wedge
     * display both read the new count. The token layer's wedge flag is then switched off.
     */
    private void awardWedgeInner(Match match, ScreenSet screens, MovableTokenLayer tokens)
    {
        Unit player = match.currentPlayer();
        int index = match.currentPlayerIndex();
        match.awardWedge();
        screens.getTurnTracker().updateSlot(player, index);
        tokens.showWedges(player, index);
        tokens.setWedgeShown(false);
    }

    private void awardWedge(Match match, ScreenSet screens, MovableTokenLayer tokens)
    {
        awardWedgeInner(match, screens, tokens);
    }

    private void vibrate(int duration)
    {
        vibrateInner(duration);
    }

    // Projects the point (px, py) onto the line through (x1, y1) and (x2, y2).
    public static int projectOntoLine(int x1, int y1, int x2, int y2, int px, int py)
    {
        // Precondition: the two line points must differ. A zero squared length would make gcd
        // divide by zero.
        long dx = x2 - x1;
        long dy = y2 - y1;
        long dot = (px - x1) * dx + (py - y1) * dy;
        long lengthSquared = dx * dx + dy * dy;
        // The dot product and the squared length are reduced by their gcd so that numerator * dx
        // stays small. The ratio, and so the result, stays the same whatever sign gcd returns.
        long divisor = gcd(dot, lengthSquared);
        long numerator = dot / divisor;
        long denominator = lengthSquared / divisor;
        // Example: for the line (0,0)-(10,0) and the point (3,5), dot is 30, length² is 100, gcd
        // is 10 and the ratio is 3/10, so x = 3 * 10 / 10 = 3 and y = 0, packed as (3, 0). Integer
        // division truncates both coordinates.
        return packPoint((short) (numerator * dx / denominator + x1), (short) (numerator * dy / denominator + y1));
    }

    /**
     * Reads row `row` of a packed table into out[offset..offset+count). In the header, table[0] is
     * the index width, table[1] the values per row and table[2] the bytes per value. The index
     * column starts at table[8] and the data follows at 8 + width. The byte position is the row's
     * index entry * bytes * count. Example: entry 3, count 4, one byte per value reads positions
     * 12..15, which are the high and low bytes of table[dataStart + 6], then of table[dataStart +
     * 7].
     */
    public static void copyStep(int row, int[] out, int offset, short[] table)
    {
        short width = table[0];
        short bytesPerValue = table[2];
        short count = table[1];
        int dataStart = 8 + width;
        int position = GameController.rowIndex(row, table) * bytesPerValue * count;
        if (bytesPerValue > 1)
        {
            // For two-byte values the byte position becomes a short index into the data, so the
            // loop reads consecutive shorts from there.
            position = (position >> 1) + dataStart;
        }
        for (int n = 0; n < count; n++)
        {
            short value;
            if (bytesPerValue == 2)
            {
                value = table[position];
            } else
            {
                // Here position stays a byte position. (~position & 1) << 3 gives a shift of 8 on
                // even positions (high byte) and 0 on odd ones (low byte), and the byte cast
                // sign-extends the value.
                value = (byte) (table[dataStart + (position >> 1)] >> ((~position & 1) << 3));
            }
            position++;
            out[n + offset] = value;
        }
    }

    /**
     * Picks the computer player's move among count computed paths by the cost of each path's end
     * square. A random 0..5 is added to each cost, so equally good squares are chosen at random;
     * with count 0 the result is 0. Ring squares on a multiple of seven past 31 are costed as kind
     * 6, all others as kind 0. The second cost uses kind 19 with limit 0, which turns any non-zero
     * cost into 66666, so it can only win for the hub under pathCost's kind-19 rule. Strict <
     * keeps the first, and so the highest, index among equal costs.
     */
    public static int findBestIndex(int count, CharString[] paths, ScriptObject map, Unit player)
    {
        int bestCost = 66666;
        int bestIndex = 0;
        for (int n = count - 1; n >= 0; n--)
        {
            short square = GameController.lastChar(paths[n]);
            int kind;
            if (GameController.isAlignedValue(square))
            {
                kind = 6;
            } else
            {
                kind = 0;
            }
            int cost = GameController.pathCost(map, square, square, kind, -12345, player) + GameController.randomRange(0, 5);
            if (cost < bestCost)
            {
                bestCost = cost;
                bestIndex = n;
            }
            int altCost = GameController.pathCost(map, square, square, 19, 0, player) + GameController.randomRange(0, 5);
            if (altCost < bestCost)
            {
                bestCost = altCost;
                bestIndex = n;
            }
        }
        return bestIndex;
    }

    /**
     * Turns a device key code into the game's action number. Number keys 0..9 become 17..26
     * (digitValue undoes this), '#' gives 15, '*' gives 16 and code 0 stays 0. The clear and back
     * codes of mapDeviceKey give 5. The MIDP game actions give up 1, down 2, left 3, right 4 and
     * fire 7. Any other key gives 0.
     */
    public static int keyToAction(int keyCode)
    {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
        {
            return keyCode - Canvas.KEY_NUM0 + 17;
        }
        switch (keyCode)
        {
            case 0:
                return 0;

            case Canvas.KEY_POUND:
                return 15;

            case Canvas.KEY_STAR:
                return 16;

            default:
            {
                int action = GameController.mapDeviceKey(keyCode);
                if (action != 0)
                {
                    return action;
                }
                // Any exception here leaves the action at 0. That includes the
                // IllegalArgumentException getGameAction throws for a code that is not a valid
                // key.
                try
                {
                    switch (GameController.getCanvas().getGameAction(keyCode))
                    {
                        case Canvas.UP:
                            action = 1;
                            break;

                        case Canvas.LEFT:
                            action = 3;
                            break;

                        case Canvas.RIGHT:
                            action = 4;
                            break;

                        case Canvas.DOWN:
                            action = 2;
                            break;

                        case Canvas.FIRE:
                            action = 7;
                            break;

                        default:
                            break;
                    }
                }
                catch (Exception exception)
                {
                }
                return action;
            }
        }
    }

    private void playSound(int sound)
    {
        playSoundInner(sound);
    }

    private void queueSound(int sound, boolean loop)
    {
        playCue(sound, loop);
    }

    /**
     * Moves from (startX, startY) toward (endX, endY) by progress, a 16.16 value from 0 to 1.0,
     * and lifts y by an arc. The constant is -396.0 in 16.16, so a curve of 1.0 raises the point
     * 396 pixels. Example: start (0, 0), end (100, 50), progress 0.5 (32768) and curve 0 give x =
     * 50 and y = 25, packed by packPoint.
     */
    private static int computeIndexed(short startX, short startY, short endX, short endY, int progress, int curve)
    {
        int scale = validateIndex(GameController.fixedMul(castInt(-25952256), 16, curve));
        return packPoint((short) (startX + GameController.fromFixed(16, GameController.fixedMul(castInt(endX - startX << 16), 16, progress))),
                (short) (startY + GameController.fromFixed(16, GameController.addFixed(scale, GameController.fixedMul(castInt(endY - startY << 16), 16, progress)))));
    }

    /**
     * Stores values as row `row` of a packed table. prepareTable grows the row count in table[5]
     * to cover value >> table[4], and the index entry table[8 + row] gets that same shifted value.
     * Each value is then shifted right by -table[3] (Java uses only the low five bits of a shift
     * count), and storeRow writes the row. values is changed in place.
     */
    public static void copySlice(int row, int value, int[] values, short[] table)
    {
        GameController.prepareTable(value, table);
        table[8 + row] = (short) (value >> table[4]);
        for (int n = 0; n < table[1]; n++)
        {
            values[n] >>= -table[3];
        }
        GameController.storeRow(row, values, table);
    }

    /**
     * True when the inner rectangle lies wholly within the outer one. The last column and row (x +
     * width - 1) are compared after a short cast. Example: with outer (0,0,10,10), inner (2,2,8,8)
     * ends at 9 on both axes and fits, while an inner width of 9 would end at 10 and fail.
     */
    public static boolean insideRect(short x, short y, short width, short height, short innerX, short innerY, short innerWidth, short innerHeight)
    {
        if (innerX >= x && innerY >= y && (short) (innerX + innerWidth - 1) <= (short) (x + width - 1)
                && (short) (innerY + innerHeight - 1) <= (short) (y + height - 1))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Makes room at index by moving each cell from the end down one place. Every moved cell and
     * the new one are placed at row * the new slot's height, so all rows must share one height.
     * count grows by one before the moves, and index may equal the old count to append. commit
     * then runs on the finished list.
     */
    public static void insertSelectable(SelectableList list, Pawn slot, int index)
    {
        slot.setVisible(true);
        int size = list.getCount();
        list.count = size + 1;
        short rowHeight = slot.height;
        for (int n = size; n > index; n--)
        {
            list.setCell(n, list.getCell(n - 1));
            list.getCell(n).setPosition((short) 0, (short) (n * rowHeight));
        }
        list.setCell(index, slot);
        slot.setPosition((short) 0, (short) (index * rowHeight));
        list.commit();
    }

    /**
     * True when -(x4 - x1) and -(y3 - y2) have the same sign and -(y4 - y1) and x3 - x2 also have
     * the same sign. sameSide counts zero as non-negative.
     */
    public static boolean isOverlapping(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        if (GameController.sameSide(-(x4 - x1), -(y3 - y2)) && GameController.sameSide(-(y4 - y1), x3 - x2))
        {
            return true;
        }
        return false;
    }

    /**
     * Advances the linear congruential generator kept in the shared context (seed * 214013 +
     * 2531011), so every caller draws from one sequence. The short form works in 32 bits and
     * returns bits 16..30 of the new seed, 0 to 32767. The long form works in 64 bits on the
     * sign-extended seed, returns bits 32..62 of the result as a non-negative int and keeps its
     * low 32 bits as the new seed.
     */
    public static int nextRandom(boolean shortRange)
    {
        int seed = GameController.getContext().randomSeed;
        int value;
        if (!shortRange)
        {
            SharedContext shared = GameController.getContext();
            long next = seed * 214013L + 2531011L;
            value = (int) (next >> 32) & 0x7fffffff;
            shared.randomSeed = (int) next;
        } else
        {
            int next = seed * 214013 + 2531011;
            value = next >> 16 & 0x7fff;
            GameController.getContext().randomSeed = next;
        }
        return value;
    }

    /**
     * The timed-answer state (22) also stops its countdown timers when the answer is set. Every
     * other state only records the answer.
     */
    private void setCorrectForMode(boolean correct)
    {
        if (mode != 22)
        {
            setCorrect(correct);
            return;
        } else
        {
            setCorrectTimed(correct);
            return;
        }
    }

    /**
     * Gives both soft-key buttons one sheet from stream 122895: entry 19 + offset, or 25 + offset
     * when the primary key carries code -7. Each button's first child must be an ItemSprite. When
     * either button is missing, nothing changes.
     */
    public static void setSoftkeyIcons(SoftkeyBar bar, int offset)
    {
        GameState layout = getStateAndClear(122895);
        Pawn primary = bar.primaryKey;
        Pawn secondary = bar.secondaryKey;
        if (primary != null && secondary != null)
        {
            ItemSprite first = (ItemSprite) primary.childAt(0);
            ItemSprite second = (ItemSprite) secondary.childAt(0);
            int base = 19;
            if (primary.code == -7)
            {
                base = 25;
            }
            SpriteSheet sheet = GameController.toSpriteSheet(layout.get(base + offset));
            first.setTable(sheet);
            second.setTable(sheet);
            return;
        }
    }

    private void releaseStateInternal()
    {
        clearStatus();
    }

    /**
     * Linear interpolation in 16.16 between start and end, with all four coordinates already in
     * 16.16. Each end weighs progress and each start weighs 1.0 - progress; interpolate then lifts
     * y by the arc and packs whole pixels. Example: start x 0, end x 100.0 and progress 0.25
     * (16384) give x 25.0, which packs as 25.
     */
    public static int computeSlot(int startX, int startY, int endX, int endY, int progress, int curve)
    {
        int unit = validateIndex(computeShiftLeft(1, 16));
        int fromX = GameController.fixedMul(startX, 16, computeShiftRight(progress, unit));
        int x = validateIndex(GameController.addFixed(GameController.fixedMul(endX, 16, progress), fromX));
        int fromY = GameController.fixedMul(startY, 16, computeShiftRight(progress, unit));
        return GameController.interpolate(x, validateIndex(GameController.addFixed(GameController.fixedMul(endY, 16, progress), fromY)), curve);
    }

    // A point on the way between two squares of the computed (classic) board, from their 16.16 centres.
    public static int computeOffset(ScriptObject map, short from, short to, int progress, int curve)
    {
        return computeSlot(map.getSquareX(from), map.getSquareY(from), map.getSquareX(to), map.getSquareY(to), progress, curve);
    }

    /**
     * Stores squares[1..last] as path paths[count], unless one of the first count paths already
     * ends on squares[last], so each end square is kept once. Returns the new path count.
     * squares[0], the square the move must not step back to, is left out. paths[count] is appended
     * to, so it must exist and be empty.
     */
    public static int findSlotIndex(CharString[] paths, int count, short[] squares, int last)
    {
        short target = squares[last];
        for (int n = count - 1; n >= 0; n--)
        {
            if (GameController.lastChar(paths[n]) == target)
            {
                return count;
            }
        }
        CharString path = paths[count];
        for (int n = 1; n <= last; n++)
        {
            GameController.appendChar(squares[n], path);
        }
        return count + 1;
    }

    private boolean hasPendingState()
    {
        return checkPendingState();
    }

    private int readStateCount()
    {
        return readStateTotal();
    }

    private void showWedgeWon()
    {
        showWedgeWonInner();
    }

    /**
     * Starts searchPath from `from`, with `to` in squares[0], where searchPath's repeat check sees
     * it, so a path stepping back onto `to` is not recorded. The ten-entry buffers hold
     * squares[0..depth + 1], so depth may be at most 8. costs[1] is the cost of `from` itself only
     * when more than one step is searched.
     */
    public static int findPosition(ScriptObject map, short from, short to, CharString[] paths, int depth)
    {
        short[] squares = new short[10];
        int[] costs = new int[10];
        boolean[] visited = new boolean[10];
        squares[0] = to;
        squares[1] = from;
        costs[0] = 0;
        int firstCost;
        if (1 >= depth)
        {
            firstCost = 0;
        } else
        {
            firstCost = map.stepCost(from);
        }
        costs[1] = firstCost;
        visited[0] = true;
        visited[1] = false;
        return GameController.searchPath(map, depth, paths, squares, costs, visited);
    }

    /**
     * Board row of a screen point, the inverse of computeKey's row. computeKey maps (column, row)
     * to (74c - 36r, 20c + 70r), whose determinant is 5900, so the row is (-20x + 74y) / 5900.
     * Adding half a divisor rounds to the nearest row on one side of zero: the non-negative side
     * for roundUp, the negative side otherwise. On the other side, Java's division truncates
     * toward zero. Example: computeKey(2, 3, 0, 0) is (40, 250); -800 + 18500 = 17700, and (35400
     * + 5900) / 11800 = 3.
     */
    public static int computeRatio(short x, short y, boolean roundUp)
    {
        int value = -20 * x + 74 * y;
        int bias = 0;
        boolean positive;
        if (value >= 0)
        {
            positive = true;
        } else
        {
            positive = false;
        }
        if (roundUp == positive)
        {
            int half;
            if (roundUp)
            {
                half = 5900;
            } else
            {
                half = -5900;
            }
            bias = half;
        }
        return (2 * value + bias) / 11800;
    }

    private void openResults()
    {
        openResultsInner();
    }

    private void hideResults()
    {
        hideResultsInner();
    }

    private boolean resultsShown()
    {
        return resultsShownInner();
    }

    /**
     * Picks the popup text for a message code by state: the special-square table in state 2, the
     * board-setup table in state 9, and the landing table in every other state.
     */
    private void showHintForMode(int message)
    {
        switch (mode)
        {
            case 2:
                showSpecialSquareHint(message);
                return;

            case 9:
                showBoardSetupHint(message);
                return;

            default:
                showLandingHint(message);
                return;
        }
    }

    /**
     * The code of the hint the current state would show. The landing rule covers every state other
     * than 2 and 9.
     */
    private int messageForMode()
    {
        switch (mode)
        {
            case 2:
                return specialSquareMessage();

            case 9:
                return boardSetupMessage();
        }
        return landingMessage();
    }

    private int readIndexValue()
    {
        return readTargetIndex();
    }

    /**
     * Returns a copy of text without leading and trailing spaces (code 32). Other whitespace
     * stays, an all-space text becomes empty, and the original is not changed.
     */
    public static CharString trimText(CharString text)
    {
        CharString trimmed = new CharString(text, 0);
        while (trimmed.size() > 0 && trimmed.charAt(0) == 32)
        {
            trimmed.removeChar(0);
        }
        for (int n = trimmed.size() - 1; n >= 0 && trimmed.charAt(n) == 32; n = trimmed.size() - 1)
        {
            trimmed.removeChar(n);
        }
        return trimmed;
    }

    private void resetTimerState()
    {
        resetTimers();
    }

    private void initPhase()
    {
        initPhaseInternal();
    }

    private void handleAction(boolean forward)
    {
        stepSelection(forward);
    }

    private void resetActionFlags()
    {
        resetFlagsAction();
    }

    private void startAction()
    {
        startTimerAction();
    }

    private void stopAction()
    {
        stopTimerAction();
    }

    private short shortcutTarget()
    {
        return shortcutTargetInner();
    }

    /**
     * Builds a zero-terminated array with one short per UTF-16 unit of the text and wraps it in a
     * CharString.
     */
    public static CharString fromString(String text)
    {
        char[] chars = text.toCharArray();
        short[] values = new short[chars.length + 1];
        for (int n = 0; n < chars.length; n++)
        {
            values[n] = (short) chars[n];
        }
        values[values.length - 1] = 0;
        return new CharString(values, 0);
    }

    /**
     * State 22 starts its step counter at 6, and state 14 clears questionShown, a static flag that
     * every state object shares. Every other state number only sets mode.
     */
    public GameController(int stateMode)
    {
        mode = (byte) stateMode;
        switch (stateMode)
        {
            default:
                return;

            case 22:
                resetShownSteps();
                return;

            case 10:
                return;

            case 27:
                return;

            case 21:
                return;

            case 14:
                clearQuestionShown();
                return;

            case 11:
                return;

            case 16:
                return;
        }
    }

    /**
     * The same arc interpolation as computeIndexed, between the tile tops of two challenge-map
     * squares. packSquare gives each square's pixel point, lifted 20 pixels a layer, and its two
     * halves become the start and end.
     */
    public static int computeSlotValue(ScriptObject map, short from, short to, int progress, int curve)
    {
        int start = GameController.packSquare(map.getColumn(from), map.getRow(from), map.getSquareCode(from));
        short startX = getHighShort(start);
        short startY = GameController.lowHalf(start);
        int end = GameController.packSquare(map.getColumn(to), map.getRow(to), map.getSquareCode(to));
        return computeIndexed(startX, startY, getHighShort(end), GameController.lowHalf(end), progress, curve);
    }

    /**
     * Compares only the first three entries, so both arrays need at least three.
     */
    public static boolean sameShortArray(short[] first, short[] second)
    {
        if (second[0] == first[0] && second[1] == first[1] && second[2] == first[2])
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Copies up to count entries and stops after copying the first zero. A zero-terminated text is
     * copied with its terminator and nothing after it.
     */
    public static void copyShorts(short[] target, short[] source, int targetOffset, int sourceOffset, int count)
    {
        for (int n = 0; n < count; n++)
        {
            target[targetOffset + n] = source[sourceOffset + n];
            if (source[sourceOffset + n] == 0)
            {
                return;
            }
        }
    }

    /**
     * Class of a computed-board square, as linkCount uses it. The hub is 3 and spoke squares are
     * 0. A ring square is classed by its column modulo 7: 0 gives class 1, 2 and 5 give class 2,
     * and the rest give 0. Example: square 38 is column 7 and class 1; square 36, column 5, is
     * class 2.
     */
    public static int computeLevelClass(short square)
    {
        if (square == 0)
        {
            return 3;
        }
        if (square <= 30)
        {
            return 0;
        }
        int remainder = (square - 31) % 7;
        if (remainder == 0)
        {
            return 1;
        }
        return remainder != 2 && remainder != 5 ? 0 : 2;
    }

    /**
     * Maps 4, 6, 8 and 9 to 1..4. Every other value, 3 included, gives 0.
     */
    public static int mapIndex(int value)
    {
        if (value == 4)
        {
            return 1;
        }
        if (value == 6)
        {
            return 2;
        }
        if (value == 8)
        {
            return 3;
        }
        if (value == 9)
        {
            return 4;
        }
        return value != 3 ? 0 : 0;
    }

    // Binary search for the last index in [low, high] whose row is at most the given row.
    private static short searchIndex(ScriptObject map, short row, short low, short high)
    {
        while (low <= high)
        {
            int middle = (high + low) / 2;
            if (map.getRow((short) middle) <= row)
            {
                low = (short) (middle + 1);
            } else
            {
                high = (short) (middle - 1);
            }
        }
        // high ends one below the first entry whose row is past the given row. With no such entry
        // in range it is the last index; with no entry at or below the row it is low - 1.
        return high;
    }

    /**
     * Replaces the first two-character marker, '%' followed by the character 90 - index ('Z' for
     * index 0, 'Y' for 1), with replacement, and reports whether one was found. A '%' followed by
     * another character is passed over. Example: 'Level %Z' with index 0 and replacement '3'
     * becomes 'Level 3', as enterBoardSetup does with the level number.
     */
    public static boolean findMarker(CharString text, int index, CharString replacement)
    {
        short marker = (short) (90 - index);
        int from = 0;
        while (true)
        {
            int position = text.indexOf((short) 37, from);
            if (position == -1)
            {
                return false;
            }
            if (text.charAt(position + 1) == marker)
            {
                text.replace(position, replacement, 2);
                return true;
            }
            from = position + 1;
        }
    }

    /**
     * Maps 1..6 to 2, 3, 0, 1, 4 and 5. Any other value gives 9.
     */
    public static int mapDirection(int value)
    {
        switch (value)
        {
            default:
                return 9;

            case 1:
                return 2;

            case 2:
                return 3;

            case 3:
                return 0;

            case 4:
                return 1;

            case 5:
                return 4;

            case 6:
                return 5;
        }
    }

    /**
     * Reads the last field.getCount() key actions before keys[end] as a decimal number, oldest key
     * first. digitValue (action - 17) turns each action into its digit. Example: count 2 with keys
     * ending 19, 21 builds 2, then 24.
     */
    public static int parseDigits(Cursor field, int[] keys, int end)
    {
        int digits = field.getCount();
        int value = 0;
        for (int n = digits - 1; n >= 0; n--)
        {
            value = value * 10 + GameController.digitValue(keys[end - 1 - n]);
        }
        return value;
    }

    /**
     * Index of the path whose end square has the lowest row on the map. Among equal rows the
     * highest index wins, and with count 0 the result is 0.
     */
    public static int findLowestIndex(int count, CharString[] paths, ScriptObject map)
    {
        int bestIndex = 0;
        int lowest = 99999;
        for (int n = count - 1; n >= 0; n--)
        {
            int row = map.getRow(GameController.lastChar(paths[n]));
            if (row < lowest)
            {
                lowest = row;
                bestIndex = n;
            }
        }
        return bestIndex;
    }

    /**
     * Scans the items from the last and returns the largest value held by the first-child TextBox
     * of any item in state -12 or -10. Returns 0 when no such item holds a positive value.
     */
    public static short findFirstSelected(SelectableList list)
    {
        short highest = 0;
        for (int n = list.getCount() - 1; n >= 0; n--)
        {
            Pawn slot = list.getItem(n);
            if (isLayerStateActive(slot))
            {
                short value = ((TextBox) slot.childAt(0)).getValue();
                if (value > highest)
                {
                    highest = value;
                }
            }
        }
        return highest;
    }

    /**
     * Screen point of board cell (column, row) plus an offset, packed with packPoint. A column
     * step moves (74, 20) and a row step moves (-36, 70). Example: (2, 3) with no offset is (148 -
     * 108, 40 + 210) = (40, 250); computeRatio and projectPoint map it back.
     */
    public static int computeKey(int column, int row, int offsetX, int offsetY)
    {
        return packPoint((short) (column * 74 + row * -36 + offsetX), (short) (column * 20 + row * 70 + offsetY));
    }

    /**
     * Returns the built-in version. '-Error' is appended when the descriptor's MIDlet-Version
     * differs from it or is missing.
     */
    public static CharString readManifest()
    {
        CharString version = new CharString(GameController.getAppVersion(), 0);
        if (new CharString(readProperty(toChars("MIDlet-Version")), 0).equalsText(version))
        {
            return version;
        }
        version.append(fromString("-Error"));
        return version;
    }

    private boolean hasSelection()
    {
        return isSelectionActive();
    }

    /**
     * Converts a 16.16 value to one with `bits` fraction bits by shifting. Fewer bits drop low
     * bits; more bits shift left and may overflow. Example: 1.5 (98304) with 8 bits gives 384.
     */
    public static int computeBits(int value, int bits)
    {
        GameController.fixedPointGuard();
        if (bits == 16)
        {
            return castInt(value);
        }
        if (bits < 16)
        {
            return castInt(value >> 16 - bits);
        } else
        {
            return castInt(value << bits - 16);
        }
    }

    private void showResults()
    {
        showResultsInner();
    }

    /**
     * Copies the style, colour, alignment and text of source to target. The text is copied so the
     * two boxes do not share a CharString, and a null text stays null.
     */
    public static void copyText(TextBox source, TextBox target)
    {
        target.setStyle(source.style);
        target.setColor(source.color);
        target.setAlignment(source.alignment);
        CharString text = source.text;
        if (text != null)
        {
            text = new CharString(text, 0);
        }
        target.setText(text);
    }

    /**
     * Largest column visible in the map's clip rectangle: its bottom-right corner widened by 92
     * and 98 pixels, rounded by projectPoint.
     */
    public static int clipLeft(Tilemap map)
    {
        short left = map.getLocalX();
        short top = map.getLocalY();
        return getClampedValue((short) ((short) (left + map.getWidth()) + 92), (short) ((short) (top + map.getHeight()) + 98));
    }

    private int confirmAnswer()
    {
        return confirmAnswerInner();
    }

    private void stopDie()
    {
        stopDieInner();
    }

    public static short[] makeTriple(int first, int second, int third)
    {
        short[] values = new short[3];
        values[0] = (short) first;
        values[1] = (short) second;
        values[2] = (short) third;
        return values;
    }

    private int confirmMove()
    {
        return confirmMoveInner();
    }

    /**
     * Works through pending states from the front. Each state gets a load step, and only a closed
     * one is removed. The first state still open ends the pass, so later states wait behind it in
     * order. An empty vector does nothing.
     */
    public static void clearVector(Vector states)
    {
        while (!GameController.isEmpty(states))
        {
            GameState state = GameController.stateAt(0, states);
            state.load();
            if (!state.isClosed())
            {
                return;
            }
            removeState(state, states);
        }
    }

    /**
     * Centres widget in its parent, which must be set. An odd difference is rounded down by the
     * arithmetic shift.
     */
    public static void centerWidget(Widget widget)
    {
        Widget parent = widget.parent;
        widget.setPosition((short) (parent.width - widget.width >> 1), (short) (parent.height - widget.height >> 1));
    }

    /**
     * Opening without createIfNecessary throws when no store has that name, which is how a missing
     * store is detected. An error while closing is also reported as missing. A store that does
     * open is closed again at once.
     */
    public static boolean recordStoreExists(CharString name)
    {
        RecordStore store = null;
        boolean exists = true;
        try
        {
            store = RecordStore.openRecordStore(GameController.toJavaString(name), false);
        }
        catch (Exception exception)
        {
            exists = false;
        }
        try
        {
            if (store != null)
            {
                store.closeRecordStore();
            }
        }
        catch (Exception exception)
        {
            exists = false;
        }
        return exists;
    }

    public static SaveBlock[] createStreams()
    {
        // Four fixed-size save blocks; each block's index in the array is its slot.
        SaveBlock[] blocks = new SaveBlock[4];
        blocks[0] = new SaveBlock(22);
        blocks[1] = new SaveBlock(285);
        blocks[2] = new SaveBlock(156);
        // the match (Match.save): up to four players with their figures, 75 bytes each, 343 bytes in all
        blocks[3] = new SaveBlock(343);
        return blocks;
    }

    /**
     * Reciprocal at the given fixed-point scale: 2^62 / divisor shifted right by 62 - 2 * shift
     * equals 2^(2 * shift) / divisor. Example: shift 16 and divisor 2.0 (131072) give 2^45 >> 30 =
     * 32768, which is 0.5. A zero divisor throws ArithmeticException.
     */
    public static int computeQuotient(int shift, int divisor)
    {
        GameController.fixedPointGuard();
        return castInt((int) (0x4000000000000000L / divisor >> 62 - 2 * shift));
    }

    /**
     * Fixed-point quotient value / divisor with `shift` fraction bits, widened to long before the
     * shift. Example: 1.0 / 2.0 at 16 bits is (65536 << 16) / 131072 = 32768.
     */
    public static int fixedDiv(int divisor, int shift, int value)
    {
        GameController.fixedPointGuard();
        return castInt((int) (((long) value << shift) / divisor));
    }

    /**
     * Writes the title into text boxes 81 and 82 of the layout that boardLayoutId gives a classic
     * match, then registers a timer slot for that layout through GameApp.getTimers().addSlot.
     */
    public static void loadLevel(SplashScreen info)
    {
        GameState layout = getStateAndClear(172053);
        TextBox second = getWidget(layout, 82);
        TextBox first = getWidget(layout, 81);
        CharString title = info.title;
        first.setText(title);
        second.setText(title);
        GameApp.getTimers().addSlot(layout, 24, 76, 2);
    }

    /**
     * Index of the first item whose code equals id, or -1 when no item matches.
     */
    public static int findSlotMatch(SelectableList list, int id)
    {
        int size = list.getCount();
        for (int n = 0; n < size; n++)
        {
            if (list.getItem(n).code == id)
            {
                return n;
            }
        }
        return -1;
    }

    /**
     * Euclid's algorithm on remainders; second must not be zero on entry. Java's % keeps the sign
     * of the dividend, so with negative input the result may be negative. projectOntoLine divides
     * both parts of its ratio by it, so that ratio is unchanged. Example: for gcd(30, 100), 30 %
     * 100 = 30, 100 % 30 = 10 and 30 % 10 = 0, so the result is 10.
     */
    public static long gcd(long first, long second)
    {
        do
        {
            first %= second;
            if (first == 0L)
            {
                return second;
            }
            second %= first;
        } while (second != 0L);
        return first;
    }

    public static void swapStrings(CharString first, CharString second)
    {
        CharString saved = new CharString(second, 4);
        second.assign(first);
        first.assign(saved);
    }

    /**
     * Packed vector from (x, y) to the centre of the square the path ends on.
     */
    public static int computeFrameFromWidget(CharString path, short x, short y, BaseScreen layout)
    {
        int position = layout.squareCenter(GameController.lastChar(path));
        return validateIndex(GameController.vectorBetween(x, y, getHighShort(position), GameController.lowHalf(position)));
    }

    /**
     * Largest row visible in the clip rectangle: its bottom-left corner widened by 74 and 98
     * pixels, rounded by computeRatio.
     */
    public static int clipBottom(Tilemap map)
    {
        return computeSafe((short) (map.getLocalX() - 74), (short) ((short) (map.getLocalY() + map.getHeight()) + 98));
    }

    /**
     * Folds a value into 0..10 as a triangle. Values up to 10 are unchanged, 11..21 count down to
     * 0, 22..31 count up from 1 to 10, and from 32 on the value counts down again (42 - value), so
     * 0..41 form one period of 42. Example: 15 gives 6, 25 gives 4 and 40 gives 2. Negative values
     * come back unchanged.
     */
    public static int clampWrap(int value)
    {
        if (value > 10)
        {
            if (value <= 21)
            {
                value = 21 - value;
            } else if (value <= 31)
            {
                value -= 21;
            } else
            {
                value = 42 - value;
            }
        }
        return value;
    }

    /**
     * Random value in [low, high], both ends included, drawn from the 15-bit generator, so the
     * span must stay within 32768. When low equals high there is no draw and the seed stays as it
     * is. Example: 1..6 is 1 + r % 6.
     */
    public static short randomShort(short low, short high)
    {
        if (high == low)
        {
            return low;
        }
        return (short) (low + nextRandom(true) % (high - low + 1));
    }

    /**
     * Wraps value into [low, high], both ends included, however far outside it is. Java's % can go
     * negative, so one span is added back. Example: (-1, 0, 3) has span 4; the offset -1 becomes
     * 3, so the result is 3.
     */
    public static int wrapIndex(int value, int low, int high)
    {
        int span = high - low + 1;
        int offset = (value - low) % span;
        if (offset < 0)
        {
            offset += span;
        }
        return offset + low;
    }

    /**
     * Axis 0 shifts along x; any other value shifts along y.
     */
    public static void offsetOnAxis(Container list, int axis, short amount)
    {
        short dx = 0;
        short dy = 0;
        if (axis == 0)
        {
            dx = amount;
        } else
        {
            dy = amount;
        }
        GameController.offsetList(list, dx, dy);
    }

    /**
     * Topic slot of a computed-board square. Ring squares give 6, the hub 0, and a spoke square
     * its place 1..5 along the spoke, as makeCell numbers them. Example: square 13 gives (13 - 1)
     * % 5 + 1 = 3.
     */
    public static int classifyValue(short square)
    {
        if (square >= 31)
        {
            return 6;
        }
        if (square == 0)
        {
            return 0;
        } else
        {
            return (square - 1) % 5 + 1;
        }
    }

    /**
     * Made on first use and kept in the shared context, so every caller gets the same Sound.
     */
    public static Sound getSoundSystem()
    {
        if (GameController.getContext().sound == null)
        {
            GameController.getContext().sound = new Sound();
        }
        return GameController.getContext().sound;
    }

    /**
     * Made on first use and kept in the shared context, so every caller gets the same Vibrator.
     */
    public static Vibrator getVibrator()
    {
        if (GameController.getContext().vibrator == null)
        {
            GameController.getContext().vibrator = new Vibrator();
        }
        return GameController.getContext().vibrator;
    }

    private ScriptNode currentScriptNode()
    {
        return currentScriptNodeInner();
    }

    /**
     * Adds the two mirror bits that getTransform reads: 0x80000 (524288) for first and 0x100000
     * for second.
     */
    public static int computeFlags(int value, boolean first, boolean second)
    {
        int flags = 0;
        if (first)
        {
            flags = 524288;
        }
        if (second)
        {
            flags |= 0x100000;
        }
        return GameController.withFlags(value, flags);
    }

    /**
     * The int[12] stacks keep their values in [0..9], a flag in [10] and the top index in [11].
     * This one starts empty (top -1, flag off) and is given 9, 8, 6, 4 and 2, so 2 is on top at
     * index 4.
     */
    public static int[] createCounterArray()
    {
        int[] stack = new int[12];
        GameController.resetStack(false, stack);
        GameController.setStackTop(-1, stack);
        push(9, stack);
        push(8, stack);
        push(6, stack);
        push(4, stack);
        push(2, stack);
        return stack;
    }

    /**
     * Pops at least once, then keeps popping until the queue's current actor has the given id or
     * the queue is empty. runAction uses this to rewind the scene stack to the game scene or to
     * the main menu.
     */
    public static void resetCounter(int id, NodeList cursor)
    {
        do
        {
            cursor.removeLast();
        } while (GameController.currentOf(cursor) != null && GameController.currentOf(cursor).id != id);
    }

    private static ScriptNode currentScriptNodeInner()
    {
        return getScriptNode();
    }

    /**
     * Reads item 0 on each of count passes, with count taken at the start. Each pass therefore
     * expects the previous setParent to have taken that item out of source. A null target detaches
     * the items.
     */
    public static void reconcileList(SelectableList source, SelectableList target)
    {
        for (int n = source.getCount() - 1; n >= 0; n--)
        {
            source.getItem(0).setParent(target);
        }
    }

    /**
     * Sets every entry from `from` to `to`, both included, to value. Nothing happens when to <
     * from.
     */
    public static void fillRange(CharString text, int value, int from, int to)
    {
        for (; to >= from; to--)
        {
            text.setInt(value, to);
        }
    }

    /**
     * Makes room for count entries of three ints each, computeOffset's layout. The present
     * capacity is never reduced.
     */
    public static void ensureLength(CharString text, int count)
    {
        int capacity = text.capacity();
        int needed = count * 3;
        if (capacity <= needed)
        {
            capacity = needed;
        }
        text.ensureCapacity(capacity);
    }

    /**
     * Each element is a new Slot, unlike new Slot[n], whose elements are all null.
     */
    public static Slot[] createSlotArray(int count)
    {
        Slot[] records = new Slot[count];
        for (int n = 0; n < count; n++)
        {
            records[n] = new Slot();
        }
        return records;
    }

    private MusicChannel currentChannel()
    {
        return getMusicChannel();
    }

    public static ItemSlot[] createSlots(int count)
    {
        ItemSlot[] tokens = new ItemSlot[count];
        for (int n = 0; n < count; n++)
        {
            tokens[n] = new ItemSlot(0);
        }
        return tokens;
    }

    public static ScriptNode[] createNodes(int count)
    {
        ScriptNode[] decks = new ScriptNode[count];
        for (int n = 0; n < count; n++)
        {
            decks[n] = new ScriptNode(3);
        }
        return decks;
    }

    // Walks the parent chain from the given entry and reports whether the target is reached.
    public static boolean reachesParent(byte entry, byte target)
    {
        byte[] parents = parentTable;
        // The -1 test runs before the step, so parents[-1] is never read. A start of -1 only
        // matches a target of -1.
        for (; entry != target; entry = parents[entry])
        {
            if (entry == -1)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Packs high into bits 18 and up, middle into bits 4..17 and low into bits 0..3, the layout
     * that shiftShort and actionType take apart. low is a byte and is sign-extended, so it must be
     * 0..15, and middle must fit 14 bits. Example: (2, 3, 5) gives 524288 | 48 | 5 = 524341.
     */
    public static int packShorts(short high, short middle, byte low)
    {
        return high << 18 | middle << 4 | low << 0;
    }

    public static boolean checkBuffer(CharString text, boolean strict, TextValidator validator)
    {
        if (text.isEmpty())
        {
            return false;
        } else
        {
            return validator.validate(text, strict);
        }
    }

    public static int computeShift(int shift, int value)
    {
        GameController.fixedPointGuard();
        validateIndex(value);
        return value << shift;
    }

    /**
     * Returns second - first. computeSlot passes (progress, 1.0) here to get 1.0 - progress.
     */
    public static int computeShiftRight(int first, int second)
    {
        GameController.fixedPointGuard();
        return toFunctionValue(second - first);
    }

    /**
     * Puts '/' (getResourcePrefix) before the name, or nothing when withoutPrefix is set, then
     * builds the source.
     */
    private static StateSource createStateSource(CharString name, boolean withoutPrefix)
    {
        CharString prefix = GameController.getResourcePrefix();
        if (withoutPrefix)
        {
            prefix = createEmptyText();
        }
        return new StateSource(prefix.concat(name));
    }

    /**
     * Cues music track 1 on the app controller through setMode when the action has flag 4, and
     * track 2 otherwise.
     */
    private static void setupState(Actor action)
    {
        GameController controller = GameApp.getController();
        int gameMode = 1;
        if (!action.hasFlag(4))
        {
            gameMode = 2;
        }
        controller.setMode(gameMode);
    }

    /**
     * Empties the first count paths by resetting their counts through releaseText, so they can be
     * filled again.
     */
    public static void fillCells(CharString[] texts, int count)
    {
        for (int n = 0; n < count; n++)
        {
            GameController.releaseText(texts[n]);
        }
    }

    /**
     * Packs the index range of map entries whose row lies between the two given values, searching
     * [low, high] of a map sorted by row. The first index comes from findRowStart with `column` as
     * the lower bound, the last from searchIndex with `row` as the upper bound. An empty range
     * packs a first index above the last.
     */
    public static int computeCell(ScriptObject map, short column, short row, short low, short high)
    {
        short start = GameController.findRowStart(map, column, low, high);
        return packPoint(start, searchIndex(map, row, start, high));
    }

    public static short[] makePair(short first, short second)
    {
        short[] values = new short[2];
        values[0] = first;
        values[1] = second;
        return values;
    }

    public static ComponentGroup currentExtras()
    {
        SharedContext shared = GameController.getContext();
        if (shared.extras == null)
        {
            shared.extras = new ComponentGroup();
        }
        return shared.extras;
    }

    /**
     * Called once, to fill maxLineHeight when the class loads.
     */
    private static short computeMaxLineHeight()
    {
        return (short) Math.max(Math.max(Math.max(GameController.getFontHeight(), constSixteen2()), constSixteen1()), 1);
    }

    public static boolean isValidPair(int limit, int value)
    {
        GameController.fixedPointGuard();
        if (value < limit)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * There is room for ten values, at indices 0..9; callers stay within that.
     */
    private static void push(int value, int[] stack)
    {
        int top = lastIndex(stack) + 1;
        GameController.setStackTop(top, stack);
        stack[top] = value;
    }

    /**
     * Puts x in the high and y in the low 16 bits, each masked so that a negative y does not spill
     * into x. getHighShort and lowHalf return the halves sign-extended. Example: (3, -1) packs to
     * 0x0003FFFF.
     */
    public static int packPoint(short x, short y)
    {
        return (x & 0xffff) << 16 | (y & 0xffff) << 0;
    }

    public static short[] readShortsFromState(GameState layout)
    {
        return toShortArray(layout.get(-1));
    }

    public static boolean isSmallRange(int value)
    {
        if (3 <= value && value <= 9)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True for ring squares whose column (square - 31) is a multiple of 7, the columns where
     * spokes meet the ring. Square 38 qualifies; square 39 does not.
     */
    public static boolean isAlignedValue(short square)
    {
        short offset = (short) (square - 31);
        if (offset >= 0 && offset % 7 == 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Only speeds 1..9 change the clock. The clock speed becomes speed / 5 in 16.16, so 5 is 1.0
     * (65536) and 9 is 1.8.
     */
    public static void setGameSpeed(int speed)
    {
        if (speed > 0 && speed < 10)
        {
            currentClock().setSpeed(GameController.scaleSpeed(speed, castInt(65536)));
        }
    }

    /**
     * Steps of 51 divide 0..255 into five. The caller decides where to stop: runAction steps up
     * only below 255 and wraps to 0 after that.
     */
    public static void incrementSound()
    {
        Sound sound = GameController.getContext().sound;
        sound.setVolume((short) (sound.volume + 51));
    }

    public static void decrementSound()
    {
        Sound sound = GameController.getContext().sound;
        sound.setVolume((short) (sound.volume - 51));
    }

    /**
     * Counts the entries before the first zero, so the array must contain one.
     */
    public static int shortArrayLength(short[] values)
    {
        int length;
        for (length = 0; values[length] != 0; length++)
        {
        }
        return length;
    }

    /**
     * Returns the absolute value.
     */
    public static int validateIndexValue(int value)
    {
        GameController.fixedPointGuard();
        if (value < 0)
        {
            return GameController.absoluteValue(value);
        } else
        {
            return value;
        }
    }

    /**
     * Clears the flag, drops the top value and returns the value now on top. Example: on a fresh
     * createCounterArray stack (top index 4, value 2), it returns 4 and leaves the top at index 3.
     */
    public static int intArrayFirstFree(int[] stack)
    {
        GameController.resetStack(false, stack);
        GameController.setStackTop(lastIndex(stack) - 1, stack);
        return lastIndexValue(stack);
    }

    public static void copyObject(CharString source, CharString target)
    {
        if (target != source)
        {
            target.assign(source);
        }
    }

    /**
     * Returns -value - 32. computeRangeFromTable feeds it highestBit, so an input of 1 gives -32
     * and an input of 8 gives -35.
     */
    public static int reverseShift(int value)
    {
        GameController.fixedPointGuard();
        return identity(-value - 1 - 31);
    }

    public static int computeRangeFromTable(int value)
    {
        GameController.fixedPointGuard();
        return reverseShift(GameController.highestBit(value));
    }

    // The grade of the challenge level played: its questions against its target (rateResult; 3 is none).
    private static int currentGrade()
    {
        Match current = currentUnit();
        return GameController.rateResult(current.currentPlayer().getRear().getRank(), current.getLevelTarget());
    }

    /**
     * Axis 0 gives the width; any other axis gives the height.
     */
    public static short sizeOnAxis(Widget widget, int axis)
    {
        if (axis == 0)
        {
            return widget.width;
        } else
        {
            return widget.height;
        }
    }

    /**
     * Packs (max column + 1, max row + 1), one cell past the map's far corner.
     */
    public static int computeLength(ScriptObject map)
    {
        return GameController.packRange(map.getMaxColumn() + 1, map.getMaxRow() - -1);
    }

    /**
     * Packs (min column - 1, min row + 1).
     */
    public static int computeLengthAlt(ScriptObject map)
    {
        return GameController.packRange(map.getMinColumn() - 1, map.getMinRow() + 1);
    }

    public static boolean isBelow22(int value)
    {
        if (value < 22)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Marks the state opened, then adds it at the end of the queue. clearVector later loads it and
     * removes it once it is closed.
     */
    public static void addState(GameState state, Vector states)
    {
        state.markOpened();
        GameController.appendState(state, states);
    }

    /**
     * Remainder in 0..range - 1, also for negative values: -1 with range 6 gives 5.
     */
    public static int wrapRange(int value, int range)
    {
        int result = value % range;
        if (result < 0)
        {
            result += range;
        }
        return result;
    }

    public static boolean isNonNegative(int value)
    {
        GameController.fixedPointGuard();
        if (!GameController.isNegative(value))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static int computeShiftLeft(int value, int shift)
    {
        GameController.fixedPointGuard();
        return castInt(value << shift);
    }

    public static void addElementAt(Listener listener, int index, Vector listeners)
    {
        listeners.setElementAt(listener, index);
    }

    private static Vector newVector(int capacity, int increment)
    {
        return new Vector(capacity, increment);
    }

    /**
     * Stream id of the in-game layout: 188439 for a challenge (campaign) match and 172053 for a
     * classic one. runAction -20 also rewinds the scene stack to the scene with this id.
     */
    public static int boardLayoutId()
    {
        int layoutId = 172053;
        if (GameController.currentMatch().isCampaign())
        {
            layoutId = 188439;
        }
        return layoutId;
    }

    public static Renderer getRenderer(GameState layout, int index)
    {
        return toRenderer(layout.get(index));
    }

    public static SpriteSheet getSpriteSheet(GameState layout, int index)
    {
        return GameController.toSpriteSheet(layout.get(index));
    }

    public static TextBox getWidget(GameState layout, int index)
    {
        return GameController.toTextLabel(layout.get(index));
    }

    public static ScrollableCellList getCellList(GameState layout, int index)
    {
        return toCellList(layout.get(index));
    }

    public static Pawn getSlotValue(GameState layout, int index)
    {
        return toSlot(layout.get(index));
    }

    public static PositionedEntity getWidgetState(GameState layout, int index)
    {
        return GameController.toWidgetState(layout.get(index));
    }

    public static ObserverList getClock(GameState layout, int index)
    {
        return GameController.toClock(layout.get(index));
    }

    public static CharString getCharValue(GameState layout, int index)
    {
        return GameController.toCharString(layout.get(index));
    }

    public static Tilemap getTilemapValue(GameState layout, int index)
    {
        return toTileMap(layout.get(index));
    }

    /**
     * Returns hash + value * 8193, computed as hash + (value << 13) + value.
     */
    public static int combineHash(int hash, int value)
    {
        return hash + (value << 13) + value;
    }

    /**
     * Pixel height of `rows` lines: rows * getRowHeight() + 4.
     */
    public static int scaleShort(short rows)
    {
        return rows * GameController.getRowHeight() + 4;
    }

    /**
     * Writes part 1 of entry `index` in a text of three-int entries (computeOffset's layout).
     */
    public static void setCharAtIndex(CharString text, int index, int value)
    {
        text.setInt(value, computeOffset(index, (byte) 1));
    }

    public static short getCharAt(int index, CharString text)
    {
        return (short) text.getInt(index);
    }

    public static boolean isThree(int value)
    {
        if (value == 3)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static void selectRow(SelectableList list, int from, int to, boolean focus)
    {
        GameController.scrollTo(list, from, to, focus, false);
    }

    /**
     * True only for slot states -12 and -10.
     */
    public static boolean isLayerStateActive(Pawn slot)
    {
        byte kind = slot.state;
        if (kind != -12 && kind != -10)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public static Vector newVectorWithSize(int capacity, int increment)
    {
        return new Vector(capacity, increment);
    }

    public static void packX(int value, short[] values)
    {
        values[0] = (short) value;
    }

    public static void packZ(int value, short[] values)
    {
        values[2] = (short) value;
    }

    public static CharString copyAndTrim(CharString text)
    {
        return applyTrim(text, createTrimmer());
    }

    /**
     * Bits 18..31 of a packShorts key, as 0..16383.
     */
    public static short shiftShort(int packed)
    {
        return (short) (packed >> 18 & 0x3fff);
    }

    public static void discardState(GameState state, Vector states)
    {
        removeState(state, states);
    }

    private void setStateByIndex(int timerId, int start, boolean repeat)
    {
        setStateInternal(timerId, start, repeat);
    }

    private void setCounterIndex(int timerId, int start)
    {
        setCounterInternal(timerId, start);
    }

    public static void setPointY(int value, int[] values)
    {
        values[1] = value;
    }

    private static CharString applyTrim(CharString text, Trimmer trimmer)
    {
        return trimmer.apply(text);
    }

    public static short minShort(short first, short second)
    {
        if (first < second)
        {
            second = first;
        }
        return second;
    }

    public static short maxShort(short first, short second)
    {
        if (first > second)
        {
            second = first;
        }
        return second;
    }

    public static int castInt(int value)
    {
        GameController.fixedPointGuard();
        return value;
    }

    public static int shiftOne(int shift)
    {
        GameController.fixedPointGuard();
        return castInt(1 << shift);
    }

    public static int validateIndex(int value)
    {
        GameController.fixedPointGuard();
        return value;
    }

    public static void addEntry(Listener listener, Vector listeners)
    {
        listeners.addElement(listener);
    }

    public static void ensureVectorCapacity(int capacity, Vector vector)
    {
        vector.ensureCapacity(capacity);
    }

    public static int lastIndexValue(int[] stack)
    {
        return stack[lastIndex(stack)];
    }

    public static void addItemToList(Actor action, NodeList cursor)
    {
        cursor.addLast(action);
    }

    /**
     * Loads the stream for id through the resource pool, takes its GameState and releases the
     * handle at once. Callers then read values from the returned state.
     */
    public static GameState getStateAndClear(int id)
    {
        StreamHandle handle = getStreamHandle(id);
        GameState layout = handle.stream;
        GameController.releaseStream(handle);
        return layout;
    }

    // A value of a stream that no scene keeps loaded (a challenge map): loaded at once and read while held.
    public static Object getValueOnce(int id, int index)
    {
        // setSynchronous returns the previous mode, which is restored right after the load so
        // other loads keep theirs.
        boolean deferred = ResourceLoader.setSynchronous(true);
        StreamHandle handle = getStreamHandle(id);
        ResourceLoader.setSynchronous(deferred);
        Object value = handle.stream.get(index);
        GameController.releaseStream(handle);
        return value;
    }

    public static StreamHandle getStreamHandle(int id)
    {
        return GameApp.getResources().loadStream(id, (short) 11, 0);
    }

    public static Renderer getRendererAt(int id, int index)
    {
        return getRenderer(getStateAndClear(id), index);
    }

    public static void setActiveState(Cache source, Cache target)
    {
        target.setCurrent(source.current);
    }

    /**
     * Index of part `part` of entry `index` in three-int entries. Example: entry 2, part 1 is
     * index 7.
     */
    public static int computeOffset(int index, byte part)
    {
        return index * 3 + part;
    }

    public static int getRangeValue(CharString text, int index)
    {
        return text.getInt(computeOffset(index, (byte) 1));
    }

    /**
     * The scene runAction opens for -92. While a MenuWidget is showing, runAction -106 opens a
     * DiceView next.
     */
    public static Actor createActionState()
    {
        return new MenuWidget(5, 24579, 3000);
    }

    public static void ensureTextCapacity(int capacity, CharString text)
    {
        text.ensureCapacity(capacity);
    }

    /**
     * True for 0..8; 9 itself is outside the range.
     */
    public static boolean isInRange0to9(int value)
    {
        if (value >= 0 && value < 9)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static void focusRow(SelectableList list, int from, int to)
    {
        selectRow(list, from, to, true);
    }

    /**
     * True for spoke squares 1..30: neither the hub nor the ring.
     */
    public static boolean isLeftAligned(short square)
    {
        if (square != 0 && square < 31)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Class.getResourceAsStream reads a name starting with '/' from the root of the resources and
     * resolves other names relative to the class's package, here java.io. Names therefore need the
     * leading '/' that getResourcePrefix gives.
     */
    public static InputStream openResource(String name)
    {
        return System.out.getClass().getResourceAsStream(name);
    }

    private static void removeState(GameState state, Vector states)
    {
        states.removeElement(state);
    }

    public static void packY(short value, short[] values)
    {
        values[1] = value;
    }

    public static int pointX(int[] values)
    {
        return values[0];
    }

    public static int pointZ(int[] values)
    {
        return values[2];
    }

    private static Trimmer createTrimmer()
    {
        return new Trimmer();
    }

    /**
     * Integer part of a non-negative 16.16 value. The unsigned shift turns a negative value into a
     * large positive one.
     */
    public static int getCounterAt(int value)
    {
        GameController.fixedPointGuard();
        return value >>> 16;
    }

    /**
     * -Integer.MIN_VALUE overflows back to itself, so that one input stays negative.
     */
    public static int absoluteValue(int value)
    {
        if (value < 0)
        {
            value = -value;
        }
        return value;
    }

    public static int toFunctionValue(int value)
    {
        GameController.fixedPointGuard();
        return value;
    }

    public static int nextNumber()
    {
        GameController.fixedPointGuard();
        return castInt(10);
    }

    public static void clearAllElements(Vector vector)
    {
        vector.removeAllElements();
    }

    public static GameController currentTimerHandler()
    {
        return timerHandler();
    }

    private GameController currentAlertHandler()
    {
        return alertHandler();
    }

    private static GameController timerHandler()
    {
        return GameApp.getTimerHandler();
    }

    private static GameController alertHandler()
    {
        return GameApp.getAlertHandler();
    }

    // The top-of-stack index is kept in the last slot of the array.
    private static int lastIndex(int[] stack)
    {
        return stack[11];
    }

    public static void removeLastState(NodeList cursor)
    {
        cursor.removeLast();
    }

    private static StateSource createSourceFor(CharString name)
    {
        return createStateSource(name, false);
    }

    public static int getCountOf(GameState layout, int index)
    {
        return layout.getInt(index);
    }

    public static boolean isLessThanTwo(int value)
    {
        if (value < 2)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The upper 16 bits, sign-extended: the x half of a packPoint value.
     */
    public static short getHighShort(int packed)
    {
        return (short) (packed >> 16);
    }

    public static int getIntZero(int[] values)
    {
        return values[0];
    }

    public static CharString createStringBuffer()
    {
        return new CharString(8, 5, 4);
    }

    public static int getSize(CharString text)
    {
        return text.getCount();
    }

    public static void scrollToTop(SelectableList list, int row)
    {
        GameController.scrollToRow(list, row, (byte) 0);
    }

    private static int getClampedValue(short x, short y)
    {
        return GameController.projectPoint(x, y, true);
    }

    public static int computeSafe(short x, short y)
    {
        return computeRatio(x, y, true);
    }

    public static ScriptNode getScriptNode()
    {
        return GameApp.getPlayer().resolveGroup();
    }

    public static Cursor[] createDigitFields()
    {
        return new Cursor[24];
    }

    public static short rectWidth(short[] values)
    {
        return values[2];
    }

    public static short rectY(short[] values)
    {
        return values[1];
    }

    public static short getGreen(short[] values)
    {
        return values[1];
    }

    public static int getRed(short[] values)
    {
        return values[0];
    }

    public static int getBlue(short[] values)
    {
        return values[2];
    }

    public static ObserverList currentClock()
    {
        return GameController.getEngine().clock;
    }

    private static void suspendApp()
    {
        app.suspendGame();
    }

    public static CharString createEmptyText()
    {
        return new CharString(0);
    }

    /**
     * Pauses the screens before the app is told to suspend.
     */
    public static void pauseGame()
    {
        GameController.pauseAll();
        suspendApp();
    }

    public static byte getByteMode()
    {
        return (byte) constTwentyNine();
    }

    public static void refreshTileMap()
    {
        tileMap.refresh();
    }

    public static int[] getTileMapValues()
    {
        return tileMap.getData();
    }

    /**
     * Caps the value at 100.
     */
    public static int getLevelIntValue(short value)
    {
        return GameController.min(value, 100);
    }

    public static Widget toWidget(Object value)
    {
        return (Widget) value;
    }

    public static SelectableList toWidgetList(Object value)
    {
        return (SelectableList) value;
    }

    public static short[] getChars(CharString text)
    {
        return text.chars;
    }

    public static Listener toListener(Object value)
    {
        return (Listener) value;
    }

    public static int getZeroConstant()
    {
        GameController.fixedPointGuard();
        return 0;
    }

    public static StateSource getStateSource(CharString name)
    {
        return createSourceFor(name);
    }

    public static GameState loadCurrentLayout()
    {
        return getStateAndClear(boardLayoutId());
    }

    public static Sound getAudio()
    {
        return getSoundSystem();
    }

    public static FrameSprite toFrame(Object value)
    {
        return (FrameSprite) value;
    }

    public static Pawn toSlot(Object value)
    {
        return (Pawn) value;
    }

    public static void detachAll(SelectableList list)
    {
        reconcileList(list, null);
    }

    public static ScreenSet createScreens()
    {
        return new ScreenSet();
    }

    public static SelectableList toScrollableList(Object value)
    {
        return (SelectableList) value;
    }

    private static int getRealTime()
    {
        return GameController.realSpeed();
    }

    private boolean isTimerDone(int timerId)
    {
        return timers().isSlotReady(timerId);
    }

    private void setCounterInternal(int timerId, int start)
    {
        setStateByIndex(timerId, start, false);
    }

    private boolean correctAndRetryable()
    {
        if (!currentMain().isCorrect())
        {
            return false;
        }
        return retryAvailable();
    }

    private static boolean retryAvailable()
    {
        return currentMain().isSkipping();
    }

    /**
     * True once the die has stopped and clearStatus has stored the clock reading. enterDieRoll
     * puts -1 back.
     */
    private static boolean isSelectionActive()
    {
        if (idleStart != -1)
        {
            return true;
        }
        return false;
    }

    private void showResultsInner()
    {
        openResults();
    }

    /**
     * Grades the answer highlighted on the board against the question's correct index and records
     * the result; state 22 also stops its timers. A right answer plays cue 2, and a wrong one
     * vibrates for 500 ms when vibration is on. Always returns 1 to the key handler.
     */
    private int confirmAnswerInner()
    {
        Match current = currentMain();
        SlotTable answer = current.getAnswerState();
        boolean correct;
        if (currentBoard().getSelectedAnswer() == answer.correctIndex)
        {
            correct = true;
        } else
        {
            correct = false;
        }
        setCorrectForMode(correct);
        int sound = -1;
        if (correct)
        {
            // Both branches pick cue 2, so whether the goal is reached makes no difference to the
            // sound.
            if (!current.isOnGoal(current.currentPlayer()))
            {
                sound = 2;
            } else
            {
                sound = 2;
            }
        } else if (getVibrator().enabled)
        {
            vibrate(500);
        }
        if (sound != -1)
        {
            playSound(sound);
        }
        return 1;
    }

    private static SlotGroup fetchTimers()
    {
        return GameApp.getTimers();
    }

    private static boolean sendInputStatic(int key)
    {
        return activeScene.queryInput(key);
    }

    private void refreshIdleTimer()
    {
        restartIdleTimer(usesGameSpeed());
    }

    private static boolean skipDisallowed()
    {
        return false;
    }

    private static boolean skipAllowed()
    {
        return true;
    }

    /**
     * Stops the die: the music goes off, the spin timer 24 is reset and the settle timer 25 starts
     * on game speed. updateDieRoll shows the final face when 25 runs out.
     */
    private void stopDieInner()
    {
        SlotGroup timerSet = timers();
        setMusic(0);
        timerSet.resetSlot(24);
        timerSet.setSlot(25, GameController.gameSpeed());
    }

    /**
     * Commits the selected path. The token moves to the path's last square, arriving from the
     * square before it, or from that square itself for a one-square path; countMatching for the
     * target is passed as the third value. The music stops, the tokens are shown and moveChosen is
     * set, which blocks further choices and a second computer confirm.
     */
    private int confirmMoveInner()
    {
        moveChosen = true;
        Match current = currentMain();
        CharString path = current.getSelectedPath();
        int length = getSize(path);
        short target = GameController.lastChar(path);
        short previous;
        if (length > 1)
        {
            previous = getCharAt(length - 2, path);
        } else
        {
            previous = target;
        }
        int distance = current.countMatching(target);
        current.currentPlayer().moveTo(target, previous, distance);
        setMusic(0);
        GameController.getScreens().playArea.getTokens().show();
        return 1;
    }

    /**
     * A tap in the move-choice state. Unless a computer plays or a move is already chosen, a
     * tapped square that ends a computed path is selected by stepping the selection forward up to
     * moveCount times. Tapping the path already selected confirms it, as key 4 does; selecting
     * another refreshes the board and view. When no path is found, the view scrolls so the tapped
     * point moves to the centre. Returns 2 unless the tap confirmed.
     */
    private int handlePointerMove(int point)
    {
        Match current = currentMain();
        PlayArea area = GameController.getScreens().playArea;
        BaseScreen layout = area.getLayout();
        int locked;
        if (!currentMain().currentPlayer().isComputer() && !moveChosen)
        {
            locked = 0;
        } else
        {
            locked = 1;
        }
        int found = 0;
        int result = 2;
        if (locked == 0)
        {
            short square = layout.squareAt(point);
            if (square != -1)
            {
                int selected = current.getSelectedMove();
                int moves = current.getMoveCount();
                for (int n = 0; n < moves; n++)
                {
                    if (GameController.lastChar(current.getSelectedPath()) == square)
                    {
                        found = 1;
                        break;
                    }
                    // After moveCount steps the selection has gone all the way round and is back
                    // where it started, so a miss leaves it unchanged.
                    handleAction(true);
                }
                if (found != 0)
                {
                    if (current.getSelectedMove() == selected)
                    {
                        result = dispatchMode(4);
                    } else
                    {
                        resetActionFlags();
                    }
                }
            }
            if (found == 0)
            {
                Viewport view = area.view;
                short x = (short) (layout.offsetX + getHighShort(point));
                short y = (short) (layout.offsetY + GameController.lowHalf(point));
                view.scrollBy(x - Viewport.getCenterX(), y - Viewport.getCenterY());
            }
        }
        return result;
    }

    private static int ignorePointer()
    {
        return 2;
    }

    /**
     * Runs timer slot 16 on game speed or on real speed (1.0). An active slot only has its speed
     * changed and an idle one is started repeating. Nothing happens when slot 16 already reports
     * that speed.
     */
    private void restartIdleTimerInner(boolean useGameTime)
    {
        SlotGroup timerSet = timers();
        int start;
        if (useGameTime)
        {
            start = GameController.gameSpeed();
        } else
        {
            start = getRealTime();
        }
        int time = validateIndex(start);
        if (!GameController.fixedEquals(validateIndex(SlotGroup.getSlotSpeed(16)), time))
        {
            if (SlotGroup.isActive(16))
            {
                SlotGroup.setSlotSpeed(16, time);
                return;
            }
            timerSet.setSlotEnabled(16, time, true);
        }
    }

    private boolean checkBusy()
    {
        return checkBusyForMode();
    }

    private void vibrateInner(int duration)
    {
        currentAlertHandler().startVibration(duration);
    }

    private void dropTimerInner(int timerId)
    {
        timers().dropSlot(timerId);
    }

    private void setModeTrackInner(int track)
    {
        currentChannel().setTrack(1, track);
    }

    /**
     * Clock units since the state's anchor (see anchorTick).
     */
    private int computeTickDeltaInner()
    {
        return currentTick() - anchorTick;
    }

    private static int ignoreChoice()
    {
        return 2;
    }

    private void playSoundInner(int sound)
    {
        queueSound(sound, false);
    }

    /**
     * OK (4) on the finale hint closes it, restores the level-end music and shows the results.
     * With the results up, OK plays again: a challenge match first moves to the next level if the
     * last one earned a grade, and is set up with the player's strongest and weakest topics, or
     * with 6 (any topic) for both while cheat code 15 is done; the match restarts and cue -88
     * plays. Back (5) returns to the menu with cue -32. Other keys stay untaken (2).
     */
    private int handleLevelEndKey(int key)
    {
        int result = 2;
        ScreenSet screens = GameController.getScreens();
        Match current = currentMain();
        PopupPanel popup = screens.popup;
        if (key == 4 && popup.isShowingHint())
        {
            result = 0;
            GameApp.getPlayer().react(10);
            popup.setOpen(false);
            setMusic(musicForMode());
            setModeTrack(modeTrack());
            showResults();
        } else if ((key == 4 || key == 5) && resultsShown())
        {
            int cue = -32;
            hideResults();
            if (key == 4)
            {
                if (current.isCampaign())
                {
                    Match campaign = currentUnit();
                    int level = campaign.getLevel();
                    if (currentGrade() != 3)
                    {
                        // A level without a grade (currentGrade 3) is played again. After the last
                        // level, wrapIndex(25, 0, 24) gives 0.
                        level = wrapIndex(campaign.getLevel() + 1, 0, 24);
                    }
                    SkillStats stats = GameApp.getPlayer().getGroup().currentChild().getStats();
                    boolean cheat = GameController.findOption(15, getPanes()).isDone();
                    int bestTime;
                    if (cheat)
                    {
                        bestTime = 6;
                    } else
                    {
                        bestTime = stats.getStrongest();
                    }
                    int bestScore;
                    if (cheat)
                    {
                        bestScore = 6;
                    } else
                    {
                        bestScore = stats.getWeakest();
                    }
                    campaign.setupLevel(level, GameController.levelTarget(level), bestTime, bestScore);
                }
                current.startMatch();
                // the game scene is shown again and runs the match from its start (PlayScene.onActivate)
                game.scenes.setNextScene(activeScene);
                cue = -88;
            } else
            {
                GameController.getMenuController().goBack();
            }
            getAudio().playCue(cue);
            result = 0;
        }
        return result;
    }

    /**
     * Keys 1 and 3 step the selected move forward and keys 0 and 2 step it back, but only when
     * there is more than one move. Key 4 confirms. No key is taken once a move is chosen or while
     * a computer plays.
     */
    private int handleMoveChoiceKey(int key)
    {
        int result = 2;
        int singleMove;
        if (currentMain().getMoveCount() <= 1)
        {
            singleMove = 1;
        } else
        {
            singleMove = 0;
        }
        int locked;
        if (!currentMain().currentPlayer().isComputer() && !moveChosen)
        {
            locked = 0;
        } else
        {
            locked = 1;
        }
        if (locked == 0)
        {
            if (singleMove == 0 && (key == 2 || key == 0 || key == 3 || key == 1))
            {
                boolean forward;
                if (key != 3 && key != 1)
                {
                    forward = false;
                } else
                {
                    forward = true;
                }
                handleAction(forward);
                resetActionFlags();
                result = 0;
            }
            if (key == 4)
            {
                result = confirmMove();
            }
        }
        return result;
    }

    /**
     * OK closes the special-square popup and passes the state's message code to the profile's
     * react.
     */
    private int handleSpecialSquareKey(int key)
    {
        int result = 2;
        PopupPanel popup = GameController.getScreens().popup;
        if (key == 4 && popup.visible)
        {
            result = 0;
            popup.setOpen(false);
            GameApp.getPlayer().react(messageForMode());
        }
        return result;
    }

    private int handleTopicChoiceKey(int key)
    {
        int result = 2;
        Widget picker = currentTopicPicker();
        if (key == 4 && picker.visible)
        {
            currentTopicPicker().setOpen(false);
            result = 0;
        }
        return result;
    }

    private static int ignoreKey()
    {
        return 2;
    }

    /**
     * OK on the open wedge popup closes it and returns 1. Any other key is untaken.
     */
    private int handleWedgeWonKey(int key)
    {
        int result = 2;
        PopupPanel popup = GameController.getScreens().popup;
        if (key == 4 && popup.isOpen())
        {
            popup.setOpen(false);
            result = 1;
        }
        if (result != 2)
        {
            return result;
        }
        return ignoreKey();
    }

    /**
     * OK closes the turn banner, and 1 is returned only once the popup has stopped animating.
     */
    private int handleTurnBannerKey(int key)
    {
        int result = 2;
        if (key == 4)
        {
            result = readIndexValue();
        }
        return result;
    }

    /**
     * OK stops a spinning die, and the key is taken even when the die has already stopped.
     */
    private int handleDieRollKey(int key)
    {
        int result = 2;
        if (key == 4)
        {
            if (SlotGroup.isActive(24))
            {
                stopDie();
            }
            result = 0;
        }
        return result;
    }

    /**
     * Works only while input is on and the answer is not locked. Keys 3 and 2 move the highlight
     * forward and back, wrapping over the answers. Keys 6, 7 and 8 choose answer key - 6 and
     * confirm at once; key 8 needs at least three answers. Key 4 confirms the highlighted answer.
     * Any other key, or any key while input is off or the answer locked, is untaken (2). Example:
     * with two answers left after a fifty-fifty, key 8 changes nothing but is still taken (0).
     */
    private int handleAnswerKey(int key)
    {
        int result = 0;
        BoardScreen board = currentBoard();
        SlotTable answer = currentMain().getAnswerState();
        int current = answer.selected;
        int choice = current;
        int last = answer.count - 1;
        int confirm = 0;
        if (BoardScreen.isAnswerInputEnabled() && !answer.locked)
        {
            if (key == 3)
            {
                choice = wrapIndex(current + 1, 0, last);
            } else if (key == 2)
            {
                choice = wrapIndex(current - 1, 0, last);
            } else if (key != 6 && key != 7 && key != 8)
            {
                if (key == 4)
                {
                    confirm = 1;
                } else
                {
                    result = 2;
                }
            } else if (key != 8 || last >= 2)
            {
                choice = key - 6;
                confirm = 1;
            }
        } else
        {
            result = 2;
        }
        // The board is redrawn only when the highlight actually moved.
        if (current != choice)
        {
            answer.selected = choice;
            board.selectAnswer(choice, answer);
        }
        if (confirm != 0)
        {
            result = confirmAnswer();
        }
        return result;
    }

    private int handleBoardSetupKey(int key)
    {
        int result = 2;
        PopupPanel popup = GameController.getScreens().popup;
        if (key == 4 && popup.isShowingHint())
        {
            GameApp.getPlayer().react(messageForMode());
            popup.setOpen(false);
            result = 0;
        }
        return result;
    }

    private int handleLandingKey(int key)
    {
        int result = 2;
        PopupPanel popup = GameController.getScreens().popup;
        if (key == 4 && popup.isOpen())
        {
            result = 0;
            popup.setOpen(false);
            GameApp.getPlayer().react(messageForMode());
        }
        return result;
    }

    /**
     * Puts the player's token on top of its square's stack. Every token above its old place moves
     * down one and is placed again. The player takes place countMatching - 1 for the square, and
     * the result says whether its place changed. Example: with three tokens and the player at 0,
     * the others move from 1 and 2 to 0 and 1, and the player goes to 2.
     */
    private boolean restackTokenInner(Unit player, int slot, Match current, ItemGroup tokens)
    {
        int count = current.getPlayerCount();
        short square = player.getSquare();
        int top = current.countMatching(square) - 1;
        int stackIndex = player.getStackIndex();
        for (int n = count - 1; n >= 0; n--)
        {
            Unit other = current.getPlayer(n);
            if (other.getSquare() == square)
            {
                int otherIndex = other.getStackIndex();
                if (otherIndex > stackIndex)
                {
                    other.setStackIndex(otherIndex - 1);
                    tokens.placeToken(other, GameController.tokenSlot(n));
                }
            }
        }
        player.setStackIndex(top);
        tokens.placeToken(player, slot);
        if (stackIndex != top)
        {
            return true;
        } else
        {
            return false;
        }
    }

    private boolean restackToken(Unit player, int slot, Match current, ItemGroup tokens)
    {
        return restackTokenInner(player, slot, current, tokens);
    }

    /**
     * Backdates the anchor so computeTickDelta starts at delay. enterLanding passes 1200 to go
     * straight to the landing's end checks.
     */
    private void setTickDeltaInner(int delay)
    {
        anchorTick = currentTick() - delay;
    }

    private static int levelEndModeTrack()
    {
        return 5;
    }

    private static int defaultModeTrack()
    {
        return 11;
    }

    private static int levelEndTrack(int value)
    {
        return value;
    }

    /**
     * A human's turn plays the track asked for. A computer's turn plays 2 when the state takes
     * input, and is otherwise silent (0).
     */
    private int turnTrack(int value)
    {
        int result = 0;
        if (!currentMain().currentPlayer().isComputer())
        {
            result = value;
        } else if (acceptsInput())
        {
            result = 2;
        }
        return result;
    }

    private static PlayerScreen getSelectorStatic()
    {
        return GameController.getScreens().getSelector();
    }

    private static int clockElapsed()
    {
        return currentClock().elapsed;
    }

    private static int getTwoConst()
    {
        return 2;
    }

    /**
     * Track 6 after a classic match. After a challenge level: 10 without a grade, 7 with one, and
     * 9 with one on the last level (24).
     */
    private int levelEndMusic()
    {
        int track = 6;
        Match current = currentMain();
        if (current.isCampaign())
        {
            int lastLevel;
            if (24 == current.getLevel())
            {
                lastLevel = 1;
            } else
            {
                lastLevel = 0;
            }
            boolean perfect = currentGrade() != 3;
            track = 10;
            if (perfect)
            {
                track = 7;
                if (lastLevel != 0)
                {
                    track = 9;
                }
            }
        }
        return track;
    }

    private static int getZeroRet()
    {
        return 0;
    }

    private static int defaultMusic()
    {
        return 1;
    }

    private static int turnBannerMusic()
    {
        return 8;
    }

    private static int dieRollMusic()
    {
        return 3;
    }

    /**
     * Refreshes the board and sets pendingClear, so updateMoveChoice shows the new path and
     * restarts the animation once the board is idle.
     */
    private static void resetTimers()
    {
        GameController.getScreens().board.refresh();
        pendingClear = true;
    }

    private void showWedgeWonInner()
    {
        Match current = currentMain();
        PopupPanel popup = GameController.getScreens().popup;
        // The number of wedges still missing, never below 0.
        int remaining = GameController.max(0, current.getWedgesNeeded() - current.currentPlayer().getWedgeCount(current));
        popup.showWedgeWon(current.getCurrentTopic(), remaining);
    }

    /**
     * updateTimedAnswer redraws only when the step count differs from this stored value.
     */
    private void resetShownSteps()
    {
        timer = 6;
    }

    private static void clearQuestionShown()
    {
        questionShown = false;
    }

    /**
     * Message code for the square's result code: 4 gives 3, 6 gives 4, 9 gives 7, 3 gives 5, 8
     * gives 6, and anything else gives 12.
     */
    private int specialSquareMessage()
    {
        int message = 12;
        int code = currentUnit().getResultCode();
        if (code == 4)
        {
            message = 3;
        } else if (code == 6)
        {
            message = 4;
        } else if (code == 9)
        {
            message = 7;
        } else if (code == 3)
        {
            message = 5;
        } else if (code == 8)
        {
            message = 6;
        }
        return message;
    }

    /**
     * Classic matches use message 0. Challenge matches use 2 while the profile lacks flag 2,
     * otherwise 8 when the map has player-topic squares, otherwise 12.
     */
    private int boardSetupMessage()
    {
        Match current = currentMain();
        int message = 12;
        if (current.isClassic())
        {
            message = 0;
        } else
        {
            Unit player = GameApp.getPlayer();
            ScriptObject map = currentUnit().getMap();
            if (!player.testFlag(2))
            {
                message = 2;
            } else if (map.hasPlayerTopicSquares())
            {
                message = 8;
            }
        }
        return message;
    }

    /**
     * In a challenge match, result code 1 gives 9. In a classic match, landing on a class-1 square
     * (a ring square on a column that is a multiple of 7) gives 1. Anything else gives 12.
     */
    private int landingMessage()
    {
        int message = 12;
        Match current = currentMain();
        if (current.isCampaign())
        {
            if (current.getResultCode() == 1)
            {
                message = 9;
            }
        } else if (GameController.computeLevelClass(current.currentPlayer().getSquare()) == 1)
        {
            message = 1;
        }
        return message;
    }

    private static void hideResultsInner()
    {
        GameController.getScreens().results.hide();
    }

    private static GameScreen getTopicPicker()
    {
        return GameController.getScreens().topicPicker;
    }

    /**
     * After the last challenge level (24), when the profile still allows hint 10, a finale popup
     * (message 12) with its own music comes first and the results wait for OK. Otherwise the
     * results open at once.
     */
    private int enterLevelEnd()
    {
        int result = enterDefault();
        Match current = currentMain();
        int finished = 0;
        if (current.isCampaign())
        {
            Unit player = GameApp.getPlayer();
            if (current.getLevel() == 24 && player.canShowHint(current, 10))
            {
                finished = 1;
            } else
            {
                finished = 0;
            }
        }
        if (finished != 0)
        {
            PopupPanel popup = GameController.getScreens().popup;
            setMusic(8);
            setModeTrack(11);
            popup.showMessage(12);
        } else
        {
            showResults();
        }
        return result;
    }

    /**
     * On first entry the paths are computed and drawn, the default move is selected and the view
     * framed; pendingClear then leaves the path display and animation to updateMoveChoice. When
     * the match already has a move selected, the selection is only redrawn and the animation
     * starts at once. Either way the reachable squares are marked last.
     */
    private int enterMoveChoice()
    {
        int result = enterDefault();
        Match current = currentMain();
        ScreenSet screens = GameController.getScreens();
        PlayArea area = screens.playArea;
        BaseScreen layout = area.getLayout();
        ItemGroup tokens = area.getTokens();
        BoardScreen board = screens.board;
        MapRenderer view = area.view;
        ScriptObject map = current.getBoard();
        moveChosen = false;
        pendingClear = true;
        board.setHighlight(true);
        board.setVisible(true);
        if (!current.isSelected())
        {
            current.showPaths(layout);
            if (current.isCampaign())
            {
                current.prepare();
            }
            current.selectMove(current.getDefaultMove());
            tokens.clearMarks();
            view.focusOnMove(current, tokens, layout);
            short square = GameController.lastChar(current.getSelectedPath());
            board.clearPath();
            board.showPath(map, square, current);
            board.setCategory(current.getCurrentTopic());
        } else
        {
            tokens.clearMarks();
            view.focusOnMove(current, tokens, layout);
            short square = GameController.lastChar(current.getSelectedPath());
            board.clearPath();
            board.showPath(map, square, current);
            startAction();
            pendingClear = false;
        }
        tokens.showMarks(current);
        return result;
    }

    /**
     * Shows the answers with the category. If time is up, timer 13 starts and is shown. Otherwise
     * the right answer is marked, a wrong challenge answer sets the selector's category to 1, and
     * a right answer starts timer 12, with 22 enabled, instead of 13. updateReveal fades the board
     * out once timer 12 has run.
     */
    private int enterReveal()
    {
        int result = enterDefault();
        Match current = currentMain();
        SlotTable answer = current.getAnswerState();
        BoardScreen board = currentBoard();
        SlotGroup timerSet = timers();
        board.setVisible(true);
        board.setCategory(current.getCurrentTopic());
        board.showAnswers(true);
        if (current.isClassic())
        {
            board.setHighlight(false);
        } else
        {
            GameController.getScreens().getScorePanel().hide();
        }
        if (current.isTimeUp())
        {
            timerSet.setSlot(13, GameController.gameSpeed());
            timerSet.faceSlot(13);
        } else
        {
            board.setCorrectAnswer(answer.correctIndex);
            if (current.isCampaign() && !current.isCorrect())
            {
                GameController.getScreens().getSelector().setCategory(1);
            }
            int timerId = 13;
            if (current.isCorrect())
            {
                timerId = 12;
                timerSet.setSlotEnabled(22, GameController.gameSpeed(), true);
            }
            timerSet.setSlot(timerId, GameController.gameSpeed());
        }
        return result;
    }

    /**
     * An answer not yet resolved is decided here by resolveAnswer, one time in two, and stored.
     * The verdict is shown, and the matching timer runs (12 for right, 13 for wrong) while the
     * other is reset. updateVerdict ends once neither runs.
     */
    private int enterVerdict()
    {
        int result = enterDefault();
        Match current = currentMain();
        BoardScreen board = GameController.getScreens().board;
        Unit player = current.currentPlayer();
        SlotGroup timerSet = timers();
        board.showPath(current.getMap(), player.getTargetSquare(), current);
        board.setVisible(true);
        board.startAnimation();
        boolean correct = current.isCorrect();
        if (!current.isResolved())
        {
            correct = GameController.resolveAnswer(player);
            current.setCorrect(correct);
        }
        board.showVerdict(correct);
        int shown = 13;
        int hidden = 12;
        if (correct)
        {
            shown = 12;
            hidden = 13;
        }
        timerSet.setSlotEnabled(shown, GameController.gameSpeed(), true);
        timerSet.resetSlot(hidden);
        return result;
    }

    /**
     * Runs the plain answer entry, then stores the current step count in the match, shows it in
     * the selector and hides the score panel.
     */
    private int enterTimedAnswer()
    {
        int result = enterAnswer();
        Match current = currentUnit();
        PlayerScreen selector = currentDialog();
        int steps = currentUnit().getTimedSteps();
        current.setSteps(steps);
        selector.setCategory(steps);
        selector.refresh();
        GameController.getScreens().getScorePanel().hide();
        return result;
    }

    /**
     * Announces the square's result and starts counter 31 on game speed; updateSpecialSquare waits
     * for it.
     */
    private int enterSpecialSquare()
    {
        int result = enterDefault();
        BoardPanel.announce(currentUnit().getResultCode(), false);
        setCounterIndex(31, GameController.gameSpeed());
        return result;
    }

    private int enterTopicChoice()
    {
        enterDefault();
        currentTopicPicker().setOpen(true);
        GameController.getScreens().board.refresh();
        return 0;
    }

    /**
     * Gives the current player the dice value as steps and reports the state finished at once (1).
     */
    private int enterMoveSteps()
    {
        enterDefault();
        Match current = currentMain();
        int steps = current.getDiceValue();
        current.currentPlayer().setSteps(steps);
        return 1;
    }

    /**
     * Announces the result and starts counter 32, which updateEffectMissed hands on to timer 31.
     */
    private int enterEffectMissed()
    {
        int result = enterDefault();
        Match current = currentUnit();
        BoardPanel.announce(current.getResultCode(), true);
        BoardPanel.announce(current.getResultCode(), true);
        setCounterIndex(32, GameController.gameSpeed());
        return result;
    }

    /**
     * Moves the current token to the top of its square. Only when its place changed does the
     * repeating timer 14 run; without it, the state ends on its first update.
     */
    private int enterStackReorder()
    {
        enterDefault();
        Match current = currentMain();
        int index = current.currentPlayerIndex();
        if (restackToken(current.getPlayer(index), index, current, GameController.getScreens().playArea.getTokens()))
        {
            restartIdleTimer(false);
            setStateByIndex(14, GameController.gameSpeed(), true);
        }
        return 0;
    }

    private int enterPlusTwo()
    {
        enterDefault();
        return 1;
    }

    private int enterExtraTurn()
    {
        enterDefault();
        currentUnit().setRollAgain(true);
        return 1;
    }

    /**
     * Entry steps shared by every state: music and the channel-1 track by mode, the idle timer on
     * the speed the state uses, and the tick anchor set to now. Returns 0, so a state that uses
     * only this stays open.
     */
    private int enterDefault()
    {
        int result = enterNothing();
        setMusic(musicForMode());
        setModeTrack(modeTrack());
        refreshInputTimer();
        resetTick();
        return result;
    }

    /**
     * A computer whose question is being retried (skipping) waits three updates and has the flag
     * cleared; any other player waits one. updateComputerPause counts timer down and ends once it
     * drops below 0.
     */
    private int enterComputerPause()
    {
        enterDefault();
        Match current = currentMain();
        int retry;
        if (current.isSkipping() && current.currentPlayer().isComputer())
        {
            retry = 1;
        } else
        {
            retry = 0;
        }
        if (retry != 0)
        {
            current.setSkipping(false);
        }
        int steps;
        if (retry != 0)
        {
            steps = 2;
        } else
        {
            steps = 0;
        }
        timer = steps;
        return 0;
    }

    /**
     * enterMoveSteps already sets the steps; they are set again here from the same dice value.
     */
    private int enterComputerMoveSteps()
    {
        enterMoveSteps();
        Match current = currentMain();
        int steps = current.getDiceValue();
        current.currentPlayer().setSteps(steps);
        return 1;
    }

    /**
     * actionStarted marks the wedge animation phase. The animation starts only when the player
     * lacks the category, and updateWedgeWon awards the wedge once no wedge is showing.
     */
    private int enterWedgeWon()
    {
        int result = enterDefault();
        Match current = currentMain();
        MovableTokenLayer tokens = (MovableTokenLayer) GameController.getScreens().playArea.getTokens();
        actionStarted = true;
        int active = current.getCurrentTopic();
        if (!current.currentPlayer().hasCategory(active))
        {
            tokens.showWedgeWon(active);
        }
        return result;
    }

    /**
     * Finishes the turn when the match allows it. On game over, a classic match records whether
     * player 0 is the current player. A challenge match submits the level's rank, taken from the
     * human, with its grade, and for a human also records whether that rank is a new best. A wrong
     * answer passes the turn on. The state always ends at once.
     */
    private int enterTurnEnd()
    {
        enterDefault();
        Match current = currentMain();
        current.getAnswerState().shown = false;
        if (current.canAct())
        {
            current.finishTurn();
        }
        if (current.isGameOver())
        {
            SkillStats scores = GameApp.getPlayer().getFront();
            current.finishTurn();
            if (current.isClassic())
            {
                boolean firstPlayer;
                if (current.currentPlayerIndex() == 0)
                {
                    firstPlayer = true;
                } else
                {
                    firstPlayer = false;
                }
                scores.recordPractice(firstPlayer);
            } else
            {
                Unit player = current.currentPlayer();
                Unit ranked;
                if (player.isComputer())
                {
                    ranked = current.getPlayer(0);
                } else
                {
                    ranked = player;
                }
                SkillStats stats = ranked.getRear();
                short rank = stats.getRank();
                Match campaign = currentUnit();
                int level = campaign.getLevel();
                boolean perfect = GameController.rateResult(stats.getRank(), campaign.getLevelTarget()) != 3;
                if (!current.currentPlayer().isComputer())
                {
                    int best = scores.getLevelAt(level);
                    boolean newRecord;
                    // A record is new when none is stored yet (-1) or the rank is below the stored
                    // best.
                    if (rank >= best && best != -1)
                    {
                        newRecord = false;
                    } else
                    {
                        newRecord = true;
                    }
                    campaign.setNewRecord(newRecord);
                }
                scores.submit(level, rank, perfect);
            }
        } else if (!current.isCorrect())
        {
            current.nextTurn();
        }
        return 1;
    }

    private int enterSquareEffect()
    {
        int result = enterDefault();
        GameController.getScreens().getScorePanel().show();
        BoardPanel.announce(currentUnit().getResultCode(), false);
        return result;
    }

    /**
     * After a wrong answer with more than one player, the view moves to the player now in turn and
     * a banner names them. The message is index + 4 when player 1 is a computer, else index, shown
     * in the player's colour; a computer's banner closes itself after 1500. Otherwise there is no
     * banner and the state ends at once. Challenge matches refresh the score and wedges either
     * way.
     */
    private int enterTurnBanner()
    {
        int result = enterDefault();
        Match current = currentMain();
        Unit player = current.currentPlayer();
        if (!current.isCorrect() && current.getPlayerCount() != 1)
        {
            ScreenSet screens = GameController.getScreens();
            PlayArea area = screens.playArea;
            BaseScreen layout = area.getLayout();
            PopupPanel popup = screens.popup;
            BoardScreen board = screens.board;
            int index = current.currentPlayerIndex();
            current.setSkipping(false);
            area.view.focusOnPlayer(current, layout);
            if (current.isClassic())
            {
                screens.getTurnTracker().refreshSlots(index);
            }
            int timeout = Integer.MAX_VALUE;
            if (player.isComputer())
            {
                timeout = 1500;
            }
            bannerTimeout = timeout;
            int offset = 0;
            if (current.getPlayer(1).isComputer())
            {
                offset = 4;
            }
            popup.showMessage(offset + index, GameController.playerColor(index));
            board.refresh();
        } else
        {
            result = 1;
        }
        if (current.isCampaign())
        {
            BoardPanel scores = GameController.getScreens().getScorePanel();
            scores.updateScore(player);
            scores.updateWedges(player);
        }
        return result;
    }

    /**
     * Leaves two answers and switches the match to the long timer.
     */
    private int enterFiftyFifty()
    {
        enterDefault();
        Match current = currentMain();
        current.setLongTimer(true);
        current.getAnswerState().count = 2;
        return 1;
    }

    /**
     * Setting idleStart to -1 marks the die as spinning. Timer 24 then changes its face each time
     * it runs out, until stopDie.
     */
    private int enterDieRoll()
    {
        int result = enterDefault();
        idleStart = -1;
        ScreenSet screens = GameController.getScreens();
        SplashScreen die = screens.dice;
        die.setCategory(currentMain().getCurrentTopic());
        SlotGroup timerSet = timers();
        die.setVisible(true);
        timerSet.setSlot(24, GameController.gameSpeed());
        screens.board.refresh();
        return result;
    }

    private int enterAnswer()
    {
        int result = enterDefault();
        SlotTable answer = currentMain().getAnswerState();
        BoardScreen board = currentBoard();
        if (!answer.locked && !answer.shown)
        {
            // a saved match keeps where its question stands in its pack: it is read again from there
            boolean deferred = ResourceLoader.setSynchronous(true);
            currentScriptNode().selectPack(answer.topic, answer.pack);
            ResourceLoader.setSynchronous(deferred);
            currentScriptNode().rereadQuestion(answer, answer.topic);
            answer.shown = true;
        }
        // the question of the match, also on the new board of a game scene shown again
        board.showAnswerState(answer);
        board.setHighlight(false);
        board.setVisible(true);
        board.showAnswers(true);
        board.resetAnswers();
        // A locked answer reports the state finished at once.
        if (answer.locked)
        {
            result = 1;
        }
        return result;
    }

    /**
     * When the answer is locked and the category's next question is not loaded yet, the timer
     * handler pauses until updateQuestion has the question.
     */
    private int enterQuestion()
    {
        int result = enterDefault();
        questionShown = false;
        ScriptNode deck = currentScriptNode();
        Match current = currentMain();
        int active = current.getCurrentTopic();
        BoardScreen board = currentBoard();
        board.refresh();
        board.setVisible(true);
        if (current.getAnswerState().locked && !deck.hasQuestion(active))
        {
            currentTimerHandler().setPaused(true);
        }
        if (current.isCampaign())
        {
            GameController.getScreens().getScorePanel().hide();
        }
        return result;
    }

    private int enterComputerTopic()
    {
        enterDefault();
        Match current = currentMain();
        current.setTopic(current.currentPlayer().pickTopic());
        return 1;
    }

    /**
     * A shortcut square sends the token on to the shortcut's end; on any other square the move is
     * skipped and the state reports 1. The landing entry runs in both cases, but only this state's
     * own result is returned.
     */
    private int enterShortcut()
    {
        int result = 0;
        Match current = currentMain();
        short target = shortcutTarget();
        Unit player = current.currentPlayer();
        if (target != player.getSquare())
        {
            player.moveTo(target, target, current.countMatching(target));
        } else
        {
            result = 1;
        }
        enterLanding();
        return result;
    }

    /**
     * Focuses the view on the current player's square, the second call with the flag set, hides
     * the tokens standing there, and hides and closes the HUD. A challenge match then shows text
     * 99 of its layout, with the level number counted from 1 in place of %Z.
     */
    private int enterBoardSetup()
    {
        int result = enterDefault();
        Match current = currentMain();
        ScreenSet screens = GameController.getScreens();
        PlayArea area = screens.playArea;
        ItemGroup tokens = area.getTokens();
        BaseScreen layout = area.getLayout();
        HudPanel hud = screens.hud;
        MapRenderer view = area.view;
        view.focusOn(current.currentPlayer().getSquare(), current, layout, false);
        view.focusOn(GameController.currentSquare(), current, layout, true);
        tokens.setTokensVisibleOn(GameController.currentSquare(), false, current);
        screens.hud.setVisible(false);
        hud.setVisible(false);
        hud.setOpen(false);
        screens.board.refresh();
        if (current.isCampaign())
        {
            CharString text = new CharString(getCharValue(getStateAndClear(188439), 99), 0);
            findMarker(text, 0, new CharString(currentUnit().getLevel() + 1, 0));
            screens.popup.showText(text);
        }
        return result;
    }

    /**
     * Runs the die-roll entry, then clears actionStarted so updateAutoRoll stops the die by itself
     * after 750.
     */
    private int enterAutoRoll()
    {
        int result = enterDieRoll();
        Match current = currentMain();
        GameController.getScreens().dice.setCategory(current.getCurrentTopic());
        GameController.getScreens().board.refresh();
        actionStarted = false;
        return result;
    }

    private static int enterNothing()
    {
        return 0;
    }

    /**
     * A token already on its target skips the move. The anchor is set 1200 back and animationDone
     * is set, so updateLanding goes straight to its end checks.
     */
    private int enterLanding()
    {
        int result = enterDefault();
        animationDone = false;
        Match current = currentMain();
        Unit player = current.currentPlayer();
        BoardScreen board = GameController.getScreens().board;
        board.showPath(current.getMap(), player.getTargetSquare(), current);
        board.setVisible(true);
        board.startAnimation();
        if (player.isAtTarget())
        {
            setTickDelta(1200);
            animationDone = true;
        }
        return result;
    }

    /**
     * Stacks the players on their square in reverse order, player n at place last - n, and starts
     * each token's drop. dropIndex starts at the last player, and the anchor is backdated by 500
     * for the stagger that updateTokenDrop computes.
     */
    private int enterTokenDrop()
    {
        int result = enterDefault();
        Match current = currentMain();
        int last = current.getPlayerCount() - 1;
        ScreenSet screens = GameController.getScreens();
        ItemGroup tokens = screens.playArea.getTokens();
        screens.hud.setVisible(false);
        screens.board.refresh();
        setTickDelta(500);
        dropIndex = last;
        for (int n = last; n >= 0; n--)
        {
            Unit player = current.getPlayer(n);
            int stackIndex = last - n;
            player.setStackIndex(stackIndex);
            player.moveTo(player.getSquare(), player.getSquare(), stackIndex);
            tokens.animateToken(player, GameController.tokenSlot(n), 500, 5, 1000);
        }
        tokens.setTokensVisibleOn(GameController.currentSquare(), true, current);
        return result;
    }

    /**
     * Popup text by code: 3 gives 15, 4 gives 18, 7 gives 16, 5 gives 17, 6 gives 8, and anything
     * else gives 19.
     */
    private void showSpecialSquareHint(int code)
    {
        PopupPanel popup = GameController.getScreens().popup;
        int message = 19;
        if (code == 3)
        {
            message = 15;
        } else if (code == 4)
        {
            message = 18;
        } else if (code == 7)
        {
            message = 16;
        } else if (code == 5)
        {
            message = 17;
        } else if (code == 6)
        {
            message = 8;
        }
        popup.showMessage(message);
    }

    /**
     * Popup text by code: 0 gives 9, 8 gives 14, 2 gives 13, and anything else gives 19.
     */
    private void showBoardSetupHint(int code)
    {
        PopupPanel popup = GameController.getScreens().popup;
        int message = 19;
        if (code == 0)
        {
            message = 9;
        } else if (code == 8)
        {
            message = 14;
        } else if (code == 2)
        {
            message = 13;
        }
        popup.showMessage(message);
    }

    /**
     * Popup text by code: 1 gives 10, 9 gives 11, and anything else gives 19.
     */
    private void showLandingHint(int code)
    {
        PopupPanel popup = GameController.getScreens().popup;
        int message = 19;
        if (code == 1)
        {
            message = 10;
        } else if (code == 9)
        {
            message = 11;
        }
        popup.showMessage(message);
    }

    private static BoardScreen getBoardScreen()
    {
        return GameController.getScreens().board;
    }

    /**
     * Moves the selected move one place forward or back, wrapping between 0 and moveCount - 1.
     */
    private void stepSelection(boolean forward)
    {
        Match current = currentMain();
        int selected = current.getSelectedMove();
        int step;
        if (forward)
        {
            step = 1;
        } else
        {
            step = -1;
        }
        current.selectMove(wrapIndex(selected + step, 0, current.getMoveCount() - 1));
    }

    /**
     * True when more than 500 clock units have passed since the die stopped.
     */
    private boolean checkPendingState()
    {
        if (readStateCount() - idleStart > 500)
        {
            return true;
        }
        return false;
    }

    private static boolean onRealSpeed()
    {
        return false;
    }

    private static boolean onGameSpeed()
    {
        return true;
    }

    /**
     * Back goes to the active scene as action -36, the code runAction treats as back. The key
     * counts as taken (0).
     */
    private int triggerBack()
    {
        sendInput(-36);
        return 0;
    }

    private static MusicChannel getMusicChannel()
    {
        return getAudio().channel;
    }

    private static int readStateTotal()
    {
        return currentClock().elapsed;
    }

    /**
     * Sparks show on the results whenever timer 20 is ready. This state ends only through its
     * keys.
     */
    private static int updateLevelEnd()
    {
        if (GameApp.getTimers().isSlotReady(20))
        {
            GameController.getScreens().results.showSparks();
        }
        return 0;
    }

    /**
     * Once the board is idle after a new choice, the path and the animation start. A computer
     * player confirms its move 1000 after the anchor.
     */
    private int updateMoveChoice()
    {
        int result = 0;
        Match current = currentMain();
        BoardScreen board = GameController.getScreens().board;
        if (pendingClear && board.isIdle())
        {
            initPhase();
            startAction();
            pendingClear = false;
        }
        if (!moveChosen && current.currentPlayer().isComputer() && computeTickDelta() > 1000)
        {
            result = confirmMove();
        }
        return result;
    }

    /**
     * Waits for a right answer or for timer 13, then starts timer 12. Once 12 is ready the board
     * fades out, and when it has faded it is hidden with its answers and the state ends.
     */
    private int updateReveal()
    {
        int result = 0;
        SlotGroup timerSet = timers();
        boolean correct = currentMain().isCorrect();
        BoardScreen board = currentBoard();
        if (correct || timerSet.isSlotReady(13))
        {
            if (!SlotGroup.isActive(12))
            {
                timerSet.setSlot(12, GameController.gameSpeed());
            } else if (timerSet.isSlotReady(12))
            {
                if (!board.isAnimating() && !board.isFaded())
                {
                    board.startFade(false);
                }
                if (board.isFaded())
                {
                    board.setVisible(false);
                    board.hideAnswers();
                    result = 1;
                }
            }
        }
        return result;
    }

    private int updateVerdict()
    {
        int result = 0;
        if (!SlotGroup.isActive(12) && !SlotGroup.isActive(13))
        {
            result = 1;
        }
        return result;
    }

    /**
     * Each update adds the ticks since the anchor to the match's elapsed time (stopAction) and
     * re-anchors. When time is up, the answer counts as wrong and the state ends. When the step
     * count changes, the tick timer restarts in phase with the elapsed time: period 2000 on timer
     * 28, or 4000 on timer 29 with the long timer.
     */
    private int updateTimedAnswer()
    {
        int result = updateTimedAnswerDefault();
        stopAction();
        Match current = currentUnit();
        SlotGroup timerSet = timers();
        if (current.isTimeUp())
        {
            setCorrectForMode(false);
            result = 1;
        } else
        {
            BoardScreen selector = currentDialog();
            int elapsed = current.getElapsed();
            boolean longTimer = current.isLongTimer();
            int steps = currentUnit().getTimedSteps();
            current.setSteps(steps);
            if (timer != steps)
            {
                timer = steps;
                int phase = elapsed % 2000;
                int timerId = 28;
                if (longTimer)
                {
                    phase = elapsed % 4000;
                    timerId = 29;
                }
                timerSet.setSlotValue(timerId, GameController.gameSpeed(), phase);
                timerSet.setSlotEnabled(22, GameController.gameSpeed(), true);
                selector.setCategory(steps);
            }
        }
        return result;
    }

    /**
     * After counter 31 runs out, the hint is shown, once the profile allows it and no popup is
     * visible, and the state waits for OK. When no hint is due, the state ends.
     */
    private int updateSpecialSquare()
    {
        int result = 0;
        if (isTimerFinished(31))
        {
            int message = messageForMode();
            if (GameApp.getPlayer().canShowHint(currentMain(), message))
            {
                if (!GameController.getScreens().popup.visible)
                {
                    setMusic(8);
                    showHintForMode(message);
                }
            } else
            {
                result = 1;
            }
        }
        return result;
    }

    private int updateTopicChoice()
    {
        int result = 0;
        if (currentTopicPicker().isClosed())
        {
            result = 1;
        }
        return result;
    }

    /**
     * When counter 32 is ready it is dropped and timer 31 starts on real time with the value 1000.
     * The state ends when 31 is ready.
     */
    private int updateEffectMissed()
    {
        int result = 0;
        SlotGroup timerSet = GameApp.getTimers();
        if (SlotGroup.isActive(32) && timerSet.isSlotReady(32))
        {
            timerSet.dropSlot(32);
            timerSet.setSlotValue(31, getRealTime(), 1000);
        }
        if (timerSet.isSlotReady(31))
        {
            result = 1;
        }
        return result;
    }

    private int updateStackReorder()
    {
        int result = 0;
        if (!SlotGroup.isActive(14))
        {
            result = 1;
        }
        return result;
    }

    private static int updateNothing()
    {
        return 0;
    }

    /**
     * Ends once the countdown set on entry drops below 0.
     */
    private int updateComputerPause()
    {
        int result = 0;
        int remaining = timer - 1;
        timer = remaining;
        if (remaining < 0)
        {
            result = 1;
        }
        return result;
    }

    /**
     * Three phases. While actionStarted is set, the wedge is awarded as soon as no wedge animation
     * is showing. After that a computer player ends the state 1500 after the anchor. A human
     * player gets the wedge popup instead, which its OK key closes.
     */
    private int updateWedgeWon()
    {
        int result = 0;
        Match current = currentMain();
        ScreenSet screens = GameController.getScreens();
        MovableTokenLayer tokens = (MovableTokenLayer) screens.playArea.getTokens();
        if (actionStarted)
        {
            if (!MovableTokenLayer.isShowingWedge())
            {
                actionStarted = false;
                awardWedge(current, screens, tokens);
            }
        } else if (current.currentPlayer().isComputer())
        {
            if (computeTickDelta() > 1500)
            {
                result = 1;
            }
        } else if (!screens.popup.isOpen())
        {
            restartIdleTimer(true);
            setMusic(8);
            showWedgeWon();
        }
        return result;
    }

    /**
     * The square's effect stays on screen for 1375 before the state ends.
     */
    private int updateSquareEffect()
    {
        int result = 0;
        if (computeTickDelta() > 1375)
        {
            result = 1;
        }
        return result;
    }

    /**
     * Ends when the banner's timeout has passed or the popup has been closed, through
     * readIndexValue, which closes the popup and waits for its animation.
     */
    private int updateTurnBanner()
    {
        int result = updateNothing();
        if (computeTickDelta() >= bannerTimeout || !GameController.getScreens().popup.isOpen())
        {
            result = readIndexValue();
        }
        return result;
    }

    /**
     * Ends once the die has been stopped for more than 500 clock units (isSelectionActive and
     * checkPendingState).
     */
    private int updateDieRoll()
    {
        int result = 0;
        SlotGroup timerSet = timers();
        SplashScreen die = GameController.getScreens().dice;
        if (timerSet.isSlotReady(25))
        {
            timerSet.dropSlot(25);
            releaseStateInternal();
            // the die has stopped: it shows the steps thrown
            die.showFace(currentMain().currentPlayer().getSteps());
        } else if (SlotGroup.isActive(24) && timerSet.isSlotReady(24))
        {
            // the die spins: another face each time timer 24 runs out, until OK stops it
            die.showFace(GameController.randomShort((short) 1, (short) 6));
            timerSet.setSlot(24, GameController.gameSpeed());
        }
        if (hasSelection() && hasPendingState())
        {
            result = 1;
        }
        return result;
    }

    private static int updateTimedAnswerDefault()
    {
        return 0;
    }

    private int updateQuestion()
    {
        int result = 0;
        ScriptNode deck = currentScriptNode();
        BoardScreen board = currentBoard();
        Match current = currentMain();
        int active = current.getCurrentTopic();
        SlotTable answer = current.getAnswerState();
        // the category's pack is opened, and once loaded read from its first question (or where it stands)
        deck.isQuestionReady(active);
        // On the first pass that has a question, the timer handler resumes, a locked answer draws
        // a fresh question and resets the selection, and the board shows it. Later passes show the
        // answers once the board is idle, and end the state when the board is done: at once in a
        // classic match, after 1250 in a challenge.
        if (!questionShown && (!answer.locked || deck.hasQuestion(active)))
        {
            questionShown = true;
            currentTimerHandler().setPaused(false);
            if (answer.locked)
            {
                deck.drawQuestion(answer, active);
                answer.reset();
                answer.shown = true;
            }
            board.showAnswerState(answer);
        } else if (questionShown && (board.isIdle() || board.isDone()))
        {
            if (!board.isAnimating() && !board.isDone())
            {
                board.setHighlight(false);
                board.setVisible(true);
                board.showAnswers(false);
            } else if (board.isDone() && (currentMain().isClassic() || computeTickDelta() >= 1250))
            {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Waits until the view stops scrolling, and in a challenge also until 2200 has passed. A due
     * hint is then shown with music 8. The state ends once no popup is open; a popup that is not a
     * hint is closed first.
     */
    private int updateBoardSetup()
    {
        int result = 0;
        ScreenSet screens = GameController.getScreens();
        if (!screens.playArea.view.isScrolling() && (currentMain().isClassic() || computeTickDelta() >= 2200))
        {
            PopupPanel popup = screens.popup;
            Match current = currentMain();
            int message = messageForMode();
            if (GameApp.getPlayer().canShowHint(current, message) && !popup.isShowingHint())
            {
                restartIdleTimer(true);
                setMusic(8);
                showHintForMode(message);
            }
            if (!popup.isShowingHint())
            {
                popup.setOpen(false);
            }
            if (!popup.isOpen())
            {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Stops the die by itself 750 after the anchor; actionStarted keeps stopDie from running
     * twice.
     */
    private int updateAutoRoll()
    {
        int result = updateDieRoll();
        if (computeTickDelta() >= 750 && !actionStarted)
        {
            actionStarted = true;
            stopDie();
        }
        return result;
    }

    public final int onKey(int key)
    {
        return handleKey(key);
    }

    public final int getKeyResult()
    {
        return getTwoConst();
    }

    /**
     * After 375, with the view at rest, the view follows the target; this counts as focused for
     * this update only. The token moves until it arrives, then settles. In a challenge, squares
     * with result code 1 or 3..9 are then marked and timer 30 started, unless a roll-again is
     * pending without a right answer. From 1200 on the scores refresh; a due hint is shown,
     * otherwise the state ends on a focused update, refreshing the board on an end square.
     */
    private int updateLanding()
    {
        int result = 0;
        Match current = currentMain();
        Unit player = current.currentPlayer();
        ScreenSet screens = GameController.getScreens();
        PlayArea area = screens.playArea;
        ItemGroup tokens = area.getTokens();
        int elapsed = computeTickDelta();
        MapRenderer view = area.view;
        int delta = computeTickDelta();
        int focused = 0;
        if (delta > 375 && !view.isScrolling())
        {
            BaseScreen layout = area.getLayout();
            view.focusOn(player.getTargetSquare(), current, layout);
            focused = 1;
        }
        if (!animationDone && tokens.moveToken(player, current.currentPlayerIndex(), elapsed))
        {
            animationDone = true;
            player.settle();
            if (current.isCampaign())
            {
                int code = currentUnit().getResultCode();
                if ((isSmallRange(code) || code == 1) && (!current.hasRollAgain() || current.isCorrect()))
                {
                    ((HighlightTokenLayer) tokens).markSquare();
                    setStateByIndex(30, GameController.gameSpeed(), true);
                }
            }
        } else if (elapsed >= 1200)
        {
            current.refreshAll();
            int message = messageForMode();
            if (GameApp.getPlayer().canShowHint(current, message))
            {
                if (!screens.popup.visible)
                {
                    restartIdleTimer(true);
                    setMusic(8);
                    showHintForMode(message);
                }
            } else if (focused != 0)
            {
                if (current.getBoard().isEndSquare(player.getTargetSquare()))
                {
                    screens.board.refresh();
                }
                result = 1;
            }
        }
        return result;
    }

    /**
     * Each started token is animated 150 later per place after the last player's token, and
     * settles when it arrives. Once the newest token's delay passes 650, the next player starts.
     * The state ends when player 0 has started and arrived, opening the HUD. Example with three
     * players: player 2 starts at 500, player 1 once elapsed passes 650 and player 0 once it
     * passes 800.
     */
    private int updateTokenDrop()
    {
        int result = 0;
        ScreenSet screens = GameController.getScreens();
        ItemGroup tokens = screens.playArea.getTokens();
        Match current = currentMain();
        boolean arrived = false;
        int elapsed = computeTickDelta();
        int last = current.getPlayerCount() - 1;
        int delay = 0;
        int first = dropIndex;
        for (int n = last; n >= first; n--)
        {
            Unit player = current.getPlayer(n);
            delay = elapsed - (last - n) * 150;
            arrived = tokens.animateToken(player, GameController.tokenSlot(n), delay, 5, 1000);
            if (arrived)
            {
                player.settle();
            }
        }
        if (first > 0 && delay > 650)
        {
            first = --dropIndex;
        }
        if (first == 0 && arrived)
        {
            HudPanel hud = screens.hud;
            hud.setOpen(true);
            hud.setVisible(true);
            result = 1;
        }
        return result;
    }

    private boolean usesGameSpeed()
    {
        return usesGameSpeedInner();
    }

    private boolean update()
    {
        if (runUpdate() == 1)
        {
            return true;
        }
        return false;
    }

    private int handleBack()
    {
        return triggerBack();
    }

    /**
     * A key no handler took is treated as back when it is 5.
     */
    private int handleKey(int key)
    {
        int result = dispatchMode(key);
        if (result == 2 && key == 5)
        {
            result = handleBack();
        }
        return result;
    }

    /**
     * Entry routine by state number. State 21 and every state number not listed give the player
     * the dice value as steps.
     */
    private int runEntry()
    {
        switch (mode)
        {
            case 0:
                return enterDieRoll();

            case 1:
                return enterTurnEnd();

            case 2:
                return enterSpecialSquare();

            case 3:
                return enterTopicChoice();

            case 4:
                return enterWedgeWon();

            case 5:
                return enterComputerPause();

            case 6:
                return enterComputerTopic();

            case 7:
                return enterTurnBanner();

            case 8:
                return enterReveal();

            case 9:
                return enterBoardSetup();

            case 10:
                return enterDefault();

            case 11:
                return enterShortcut();

            case 12:
                return enterEffectMissed();

            case 13:
                return enterLanding();

            case 14:
                return enterQuestion();

            case 15:
                return enterStackReorder();

            case 16:
                return enterAutoRoll();

            case 17:
                return enterAnswer();

            case 18:
                return enterSquareEffect();

            case 19:
                return enterTokenDrop();

            case 20:
                return enterVerdict();

            case 21:
                return enterComputerMoveSteps();

            case 22:
                return enterTimedAnswer();

            case 23:
                return enterPlusTwo();

            case 24:
                return enterLevelEnd();

            case 25:
                return enterExtraTurn();

            case 26:
                return enterMoveChoice();

            case 27:
                return enterNothing();

            case 28:
                return enterFiftyFifty();

            default:
                return enterMoveSteps();
        }
    }

    /**
     * States without an update routine return 0 on every update.
     */
    private int runUpdate()
    {
        switch (mode)
        {
            case 0:
                return updateDieRoll();

            case 2:
                return updateSpecialSquare();

            case 3:
                return updateTopicChoice();

            case 4:
                return updateWedgeWon();

            case 5:
                return updateComputerPause();

            case 7:
                return updateTurnBanner();

            case 8:
                return updateReveal();

            case 9:
                return updateBoardSetup();

            case 11:
            case 13:
                return updateLanding();

            case 12:
                return updateEffectMissed();

            case 14:
                return updateQuestion();

            case 15:
                return updateStackReorder();

            case 16:
                return updateAutoRoll();

            case 18:
                return updateSquareEffect();

            case 19:
                return updateTokenDrop();

            case 20:
                return updateVerdict();

            case 22:
                return updateTimedAnswer();

            case 24:
                return updateLevelEnd();

            case 26:
                return updateMoveChoice();

            default:
                return updateNothing();
        }
    }

    private void leaveState(boolean cancelled)
    {
        runExit(cancelled);
    }

    private void setMusic(int value)
    {
        playMusic(value);
    }

    private void playCue(int sound, boolean repeat)
    {
        currentAlertHandler().playSound(sound, repeat);
    }

    private static void openResultsInner()
    {
        GameController.getScreens().results.open();
    }

    private void stopTimerAction()
    {
        currentMain().addElapsed(computeTickDelta());
        resetTick();
    }

    private void resetFlagsAction()
    {
        Match current = currentMain();
        PlayArea area = GameController.getScreens().playArea;
        BaseScreen layout = area.getLayout();
        ItemGroup tokens = area.getTokens();
        resetTimerState();
        tokens.updateItems();
        area.view.focusOnMove(current, tokens, layout);
    }

    private boolean usesGameSpeedInner()
    {
        return usesGameSpeedForMode();
    }

    /**
     * Channel-0 track by state: 3 for the die states, 0 for the board and answer-display states
     * listed, 8 for the turn banner, levelEndMusic's choice for 24, and 1 for every other state.
     * stateTrack may still change it.
     */
    private int musicForMode()
    {
        switch (mode)
        {
            case 0:
            case 16:
                return dieRollMusic();

            case 2:
            case 4:
            case 8:
            case 9:
            case 11:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 26:
                return getZeroRet();

            case 7:
                return turnBannerMusic();

            case 24:
                return levelEndMusic();

            default:
                return defaultMusic();
        }
    }

    private void playMusic(int value)
    {
        int track = stateTrack(value);
        currentChannel().setTrack(0, track);
    }

    private boolean enter()
    {
        if (runEntry() == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * The move choice, token drop, landing, shortcut, board setup and wedge states (26, 19, 13,
     * 11, 9 and 4) run the idle timer on real time; every other state runs it on game speed.
     */
    private boolean usesGameSpeedForMode()
    {
        byte current = mode;
        if (current != 26 && current != 19 && current != 13 && current != 11 && current != 9 && current != 4)
        {
            return onGameSpeed();
        }
        return onRealSpeed();
    }

    private static void exitMoveChoice(boolean cancelled)
    {
        GameController.getScreens().playArea.getTokens().hide();
        // the marks of the squares the die reached go with the choice
        GameController.getScreens().playArea.getTokens().clearMarks();
        // A confirmed move (not cancelled) adds the path to the player's record, forwards it to
        // the profile with the player index and refreshes the match.
        if (!cancelled)
        {
            Match current = currentMain();
            current.currentPlayer().getFront().addChars(current.getSelectedPath());
            GameApp.getPlayer().getFront().forwardChars(current.getSelectedPath(), current.currentPlayerIndex());
            current.refreshAll();
        }
    }

    public static int currentTick()
    {
        return clockElapsed();
    }

    private void resetTick()
    {
        markTick();
    }

    /**
     * Resets both reveal timers and cheat code 15, so the code holds for one reveal only.
     */
    private void exitReveal()
    {
        SlotGroup timerSet = timers();
        timerSet.resetSlot(12);
        timerSet.resetSlot(13);
        GameController.findOption(15, getPanes()).resetDone();
    }

    private void exitVerdict()
    {
        SlotGroup timerSet = timers();
        timerSet.dropSlot(12);
        timerSet.dropSlot(13);
        BoardScreen board = GameController.getScreens().board;
        board.refresh();
        board.hideAnswers();
    }

    /**
     * Updates the score panel, adds the last ticks to the elapsed time and lets the selector clean
     * up. cancelled makes no difference here.
     */
    private void exitTimedAnswer(boolean cancelled)
    {
        Unit player = currentMain().currentPlayer();
        BoardPanel scores = GameController.getScreens().getScorePanel();
        PlayerScreen selector = currentDialog();
        scores.updateScore(player);
        scores.updateWedges(player);
        stopAction();
        selector.onExit();
    }

    private void exitSpecialSquare()
    {
        dropTimer(31);
    }

    private void exitTopicChoice(boolean cancelled)
    {
        GameScreen picker = currentTopicPicker();
        currentMain().setTopic(picker.getChoice());
    }

    private static void exitEffectMissed()
    {
        SlotGroup timerSet = GameApp.getTimers();
        timerSet.dropSlot(32);
        timerSet.dropSlot(31);
    }

    private static void exitStackReorder()
    {
        GameController.getScreens().playArea.getTokens().setCurrentTokensVisible(true);
    }

    /**
     * Adds 2 steps only when the state was not cancelled.
     */
    private static void exitPlusTwo(boolean cancelled)
    {
        if (!cancelled)
        {
            Unit player = currentMain().currentPlayer();
            player.setSteps(player.getSteps() + 2);
        }
    }

    /**
     * Clears the question for the new turn and shows the current tokens again.
     */
    private static void exitTurnBanner()
    {
        PlayArea area = GameController.getScreens().playArea;
        currentMain().resetQuestion();
        area.getTokens().setCurrentTokensVisible(true);
    }

    private void exitDieRoll()
    {
        Widget die = GameController.getScreens().dice;
        SlotGroup timerSet = timers();
        timerSet.resetSlot(25);
        timerSet.resetSlot(24);
        die.setVisible(false);
    }

    private void exitShortcut(boolean cancelled)
    {
        Match current = currentUnit();
        current.currentPlayer().setSteps(current.getTimedSteps());
    }

    private static void exitBoardSetup(boolean cancelled)
    {
        PopupPanel popup = GameController.getScreens().popup;
        if (popup.isOpen())
        {
            popup.setOpen(false);
        }
    }

    private void exitAutoRoll()
    {
        exitDieRoll();
    }

    /**
     * Called on each update; true when the state's update routine returns 1.
     */
    public final boolean isDone()
    {
        return update();
    }

    /**
     * Runs the entry routine; true when it returns 1.
     */
    public final boolean isEntered()
    {
        return enter();
    }

    /**
     * Runs the exit routine. Only the move-choice and plus-two exits act on cancelled.
     */
    public final void leave(boolean cancelled)
    {
        leaveState(cancelled);
    }

    private void runExit(boolean cancelled)
    {
        switch (mode)
        {
            case 0:
                exitDieRoll();
                return;

            case 2:
                exitSpecialSquare();
                return;

            case 3:
                exitTopicChoice(cancelled);
                return;

            case 7:
                exitTurnBanner();
                return;

            case 8:
                exitReveal();
                return;

            case 9:
                exitBoardSetup(cancelled);
                return;

            case 11:
                exitShortcut(cancelled);
                return;

            case 12:
                exitEffectMissed();
                return;

            case 15:
                exitStackReorder();
                return;

            case 16:
                exitAutoRoll();
                return;

            case 20:
                exitVerdict();
                return;

            case 22:
                exitTimedAnswer(cancelled);
                return;

            case 23:
                exitPlusTwo(cancelled);
                return;

            case 26:
                exitMoveChoice(cancelled);
                return;

            default:
                return;
        }
    }

    private short shortcutTargetInner()
    {
        Match current = currentUnit();
        short square = current.currentPlayer().getSquare();
        if (current.getMap().isShortcut(square))
        {
            square = current.getMap().shortcutTarget(square, true);
        }
        return square;
    }

    private void initPhaseInternal()
    {
        BoardScreen board = GameController.getScreens().board;
        Match current = currentMain();
        board.showPath(current.getBoard(), GameController.lastChar(current.getSelectedPath()), current);
        board.setVisible(true);
    }

    /**
     * Stamps the moment the die stopped and stops the music.
     */
    private void clearStatus()
    {
        idleStart = readStateCount();
        setMusic(0);
    }

    private void markTick()
    {
        anchorTick = currentTick();
    }

    private void startTimerAction()
    {
        setMusic(1);
        GameController.getScreens().board.startAnimation();
    }

    /**
     * Records the result, then idles the tick timer (29 for a 24000 limit, 28 otherwise) and
     * resets timer 22.
     */
    private void setCorrectTimed(boolean correct)
    {
        setCorrect(correct);
        Match current = currentUnit();
        int timerId = 28;
        if (current.getTimeLimit() == 24000)
        {
            timerId = 29;
        }
        SlotGroup timerSet = GameApp.getTimers();
        timerSet.setSlotIdle(timerId);
        timerSet.resetSlot(22);
    }

    private static void setCorrect(boolean correct)
    {
        currentMain().setCorrect(correct);
    }

    private void setStateInternal(int timerId, int start, boolean repeat)
    {
        timers().setSlotEnabled(timerId, start, repeat);
    }

    /**
     * Closes the popup and returns 1 only once it is no longer animating.
     */
    private int readTargetIndex()
    {
        int result = 0;
        PopupPanel popup = GameController.getScreens().popup;
        popup.setOpen(false);
        if (!popup.isAnimating())
        {
            result = 1;
        }
        return result;
    }

    private static boolean resultsShownInner()
    {
        return GameController.getScreens().results.visible;
    }

    private boolean isTimerFinished(int timerId)
    {
        return isTimerDone(timerId);
    }

    private boolean checkBusyForMode()
    {
        if (mode != 20)
        {
            return retryAvailable();
        }
        return correctAndRetryable();
    }

    private SlotGroup timers()
    {
        return fetchTimers();
    }

    /**
     * Hands an action code to the active scene's queryInput.
     */
    public final boolean sendInput(int key)
    {
        return sendInputStatic(key);
    }

    private void refreshInputTimer()
    {
        refreshIdleTimer();
    }

    /**
     * False in the level-end, turn-banner, computer-pause and verdict states (24, 7, 5 and 20),
     * true in every other state.
     */
    public final boolean acceptsInput()
    {
        byte current = mode;
        if (current != 24 && current != 7 && current != 5 && current != 20)
        {
            return skipAllowed();
        }
        return skipDisallowed();
    }

    /**
     * Only the move-choice state (26) takes taps; all other states return 2.
     */
    public final int onPointer(int point)
    {
        if (mode != 26)
        {
            return ignorePointer();
        }
        return handlePointerMove(point);
    }

    // Fixed-point helpers call this first; nothing needs setting up in this build.
    public static void fixedPointGuard()
    {
    }

    // 16.16 multiply: (a * b) >> fracBits.
    public static int fixedMul(int a, int fracBits, int b)
    {
        fixedPointGuard();
        // Widened to long, so the product cannot overflow before the shift. Example: 1.5 * 2.0 is
        // 98304 * 131072 >> 16 = 196608, which is 3.0.
        return (int) ((long) a * b >> fracBits);
    }

    // Fixed-point sum.
    public static int addFixed(int a, int b)
    {
        fixedPointGuard();
        return a + b;
    }

    // Fixed-point value to integer.
    public static int fromFixed(int fracBits, int value)
    {
        fixedPointGuard();
        // An arithmetic shift, so negative values round down: -1.5 gives -2.
        return value >> fracBits;
    }

    public static boolean isNegative(int value)
    {
        fixedPointGuard();
        return value < 0;
    }

    public static boolean hasFlag(int value, int mask)
    {
        return (value & mask) != 0;
    }

    // Fixed-point equality.
    public static boolean fixedEquals(int first, int second)
    {
        fixedPointGuard();
        return first == second;
    }

    public static int withFlags(int value, int flags)
    {
        return value | flags;
    }

    /**
     * The low 16 bits, sign-extended: the y half of a packPoint value.
     */
    public static short lowHalf(int packed)
    {
        return (short) packed;
    }

    public static short[] makeRect(short x, short y, short width, short height)
    {
        short[] rect = new short[4];
        rect[0] = x;
        rect[1] = y;
        rect[2] = width;
        rect[3] = height;
        return rect;
    }

    public static short rectX(short[] rect)
    {
        return rect[0];
    }

    public static short rectHeight(short[] rect)
    {
        return rect[3];
    }

    public static int pointY(int[] point)
    {
        return point[1];
    }

    public static void setPointX(int value, int[] point)
    {
        point[0] = value;
    }

    public static int[] makeVector(int x, int y, int z)
    {
        int[] point = new int[3];
        point[0] = x;
        point[1] = y;
        point[2] = z;
        return point;
    }

    public static int[] copyPoint(int[] point)
    {
        return makeVector(point[0], point[1], point[2]);
    }

    public static short[] newShortBuffer()
    {
        return new short[3];
    }

    public static short toShort(byte value)
    {
        return value;
    }

    public static int sizeOf(Vector vector)
    {
        return vector.size();
    }

    public static boolean isEmpty(Vector vector)
    {
        return vector.isEmpty();
    }

    public static GameState stateAt(int index, Vector states)
    {
        return (GameState) states.elementAt(index);
    }

    public static void appendState(GameState state, Vector states)
    {
        states.addElement(state);
    }

    public static int indexOfListener(Listener listener, Vector listeners)
    {
        return listeners.indexOf(listener);
    }

    public static Listener getListenerAt(int index, Vector listeners)
    {
        return toListener(listeners.elementAt(index));
    }

    public static void removeListenerAt(int index, Vector listeners)
    {
        listeners.removeElementAt(index);
    }

    public static CharString toCharString(Object value)
    {
        return (CharString) value;
    }

    public static ObserverList toClock(Object value)
    {
        return (ObserverList) value;
    }

    public static SpriteSheet toSpriteSheet(Object value)
    {
        return (SpriteSheet) value;
    }

    public static TextBox toTextLabel(Object value)
    {
        return (TextBox) value;
    }

    public static PositionedEntity toWidgetState(Object value)
    {
        return (PositionedEntity) value;
    }

    public static ItemSprite toItemSprite(Object value)
    {
        return (ItemSprite) value;
    }

    public static Container findContainer(GameState layout, int index)
    {
        return (Container) layout.get(index);
    }

    public static ItemSprite findItemSprite(GameState layout, int index)
    {
        return toItemSprite(layout.get(index));
    }

    public static FrameSprite findSprite(GameState layout, int index)
    {
        return (FrameSprite) layout.get(index);
    }

    public static Widget findWidget(GameState layout, int index)
    {
        return toWidget(layout.get(index));
    }

    public static SelectableList findWidgetList(GameState layout, int index)
    {
        return toWidgetList(layout.get(index));
    }

    public static int max(int first, int second)
    {
        return first > second ? first : second;
    }

    public static int randomRange(int low, int high)
    {
        return randomShort((short) low, (short) high);
    }

    // Integer square root (Newton's method).
    public static int isqrt(int value)
    {
        if (value <= 0)
        {
            return 0;
        }
        int root = value;
        int next = root + 1 >> 1;
        while (next < root)
        {
            root = next;
            // Example: 10 goes 10, 5, 3, then 3 again, giving 3, which is floor(sqrt(10)).
            next = root + value / root >> 1;
        }
        return root;
    }

    // Square paths are int lists (type 4): the last square of a path.
    public static short lastChar(CharString path)
    {
        return (short) path.getInt(path.getCount() - 1);
    }

    public static void appendChar(short square, CharString path)
    {
        path.add(square);
    }

    public static void releaseText(CharString path)
    {
        // Only the count is reset; the storage stays for reuse.
        path.count = 0;
    }

    public static CharString[] createCells(int count)
    {
        CharString[] paths = new CharString[count];
        for (int n = 0; n < count; n++)
        {
            paths[n] = createStringBuffer();
        }
        return paths;
    }

    /**
     * Each of the size() entries becomes a char, cut to 16 bits.
     */
    public static String toJavaString(CharString text)
    {
        int length = text.size();
        char[] chars = new char[length];
        for (int n = 0; n < length; n++)
        {
            chars[n] = (char) text.getChar(n);
        }
        return new String(chars);
    }

    // Writes the decimal digits of value right-aligned into a 16-slot buffer; returns the first used index.
    public static int fillChars(short[] digits, int value)
    {
        int position = 16;
        // A long holds the value so that negating Integer.MIN_VALUE works. Example: -42 puts '4'
        // and '2' in slots 14 and 15 and '-' in slot 13, and returns 13.
        long rest = value;
        if (rest < 0)
        {
            rest = -rest;
        }
        do
        {
            digits[--position] = (short) (48 + rest % 10);
            rest /= 10;
        } while (rest != 0);
        if (value < 0)
        {
            digits[--position] = 45;
        }
        return position;
    }

    /**
     * Inverse of keyToAction's number keys: action 17 gives 0 and action 26 gives 9.
     */
    public static int digitValue(int action)
    {
        return action - 17;
    }

    // Stacks are int[12]: top index in [11], a flag in [10].
    public static void setStackTop(int top, int[] stack)
    {
        stack[11] = top;
    }

    public static void resetStack(boolean flag, int[] stack)
    {
        stack[10] = flag ? 1 : 0;
    }

    public static boolean isActive(int[] stack)
    {
        return stack[10] != 0;
    }

    public static SharedContext getContext()
    {
        return context;
    }

    public static Match currentMatch()
    {
        return match;
    }

    public static void copyPalette(short[] source, short[] target)
    {
        target[0] = source[0];
        target[1] = source[1];
        target[2] = source[2];
    }

    public static int packRange(int first, int second)
    {
        return packPoint((short) first, (short) second);
    }

    public static int recordCount(short[] table)
    {
        return table.length >> 3;
    }

    public static NodeList createDrawQueue()
    {
        return new NodeList();
    }

    public static MainCanvas getCanvas()
    {
        return canvas;
    }

    public static short getRowHeight()
    {
        return maxLineHeight;
    }

    // The version built in, checked against the JAD's MIDlet-Version by readManifest (pom.xml: 1.0).
    public static short[] getAppVersion()
    {
        return toChars("1.0");
    }

    public static boolean isStreamOpen(StreamHandle handle)
    {
        return handle.isLoaded();
    }

    public static void releaseStream(StreamHandle handle)
    {
        GameApp.getResources().releaseStream(handle);
    }

    // Clock scale for a speed setting 1..9, 5 being normal speed.
    public static int scaleSpeed(int speed, int one)
    {
        return one * speed / 5;
    }

    public static boolean sameSide(int first, int second)
    {
        fixedPointGuard();
        // Zero counts with the positive numbers.
        return (first < 0) == (second < 0);
    }

    // Storage index of a row of a packed table (index column from table[8]).
    public static int rowIndex(int row, short[] table)
    {
        return table[8 + row];
    }

    // Keeps the number of stored rows of a packed table in table[5].
    public static void prepareTable(int value, short[] table)
    {
        table[5] = (short) Math.max(table[5], (value >> table[4]) + 1);
    }

    // Writes a row of values into a packed table (inverse of copyStep).
    public static void storeRow(int row, int[] values, short[] table)
    {
        short width = table[0];
        short count = table[1];
        short bytesPerValue = table[2];
        int dataStart = 8 + width;
        int position = rowIndex(row, table) * bytesPerValue * count;
        for (int n = 0; n < count; n++)
        {
            if (bytesPerValue == 2)
            {
                table[dataStart + (position >> 1) + n] = (short) values[n];
            } else
            {
                // A one-byte value is merged into its short: even positions take the high byte and
                // odd ones the low byte, and the other half is kept.
                int index = dataStart + (position + n >> 1);
                int shift = (~(position + n) & 1) << 3;
                table[index] = (short) (table[index] & ~(0xff << shift) | (values[n] & 0xff) << shift);
            }
        }
    }

    // First index in [low, high] whose row is at least the given row (the map is sorted by row).
    public static short findRowStart(ScriptObject map, short row, short low, short high)
    {
        while (low <= high)
        {
            int middle = (high + low) / 2;
            if (map.getRow((short) middle) < row)
            {
                low = (short) (middle + 1);
            } else
            {
                high = (short) (middle - 1);
            }
        }
        // low ends one past the last entry whose row is smaller; it is high + 1 when every row in
        // range is smaller.
        return low;
    }

    // Board column of a screen point (inverse of computeKey; computeRatio gives the row).
    public static int projectPoint(short x, short y, boolean roundUp)
    {
        // Column = (70x + 36y) / 5900, with the same rounding as computeRatio. Example: (40, 250)
        // gives 2800 + 9000 = 11800, and (23600 + 5900) / 11800 = 2.
        int value = 70 * x + 36 * y;
        int bias = 0;
        if (roundUp == (value >= 0))
        {
            bias = roundUp ? 5900 : -5900;
        }
        return (2 * value + bias) / 11800;
    }

    // Smallest visible column of the clip rect (clipLeft gives the largest).
    public static int clipTop(Tilemap map)
    {
        return projectPoint((short) (map.getLocalX() - 92), (short) (map.getLocalY() - 98), false);
    }

    // Smallest visible row of the clip rect (clipBottom gives the largest).
    public static int clipRight(Tilemap map)
    {
        return computeRatio((short) ((short) (map.getLocalX() + map.getWidth()) + 74), (short) (map.getLocalY() - 98), false);
    }

    // Square tops are parallelograms spanned by (74, 20) and (-36, 70); layers stand 20 pixels apart. A
    // challenge square's layer is its code, at most 2: the start stands on 0, the finish on 1, the path on 2.
    public static int packSquare(int column, int row, int layer)
    {
        // Example: column 0, row 0 on layer 0 lands on (19, 45), and on layer 2 and above on (19,
        // 5).
        return computeKey(column, row, 19, 45 - 20 * min(layer, 2));
    }

    // Top-left corner of a tile's bounding box.
    public static int encodeTile(int column, int row, int layer)
    {
        return computeKey(column, row, -36, -20 * min(layer, 2));
    }

    // Packed (width, height) of a tile standing on the given layer.
    public static int tileSize(int layer)
    {
        // Example: a tile on layer 1 is 110 by 110.
        return packPoint((short) 110, (short) (90 + 20 * min(layer, 2)));
    }

    // The corners of a challenge map's scroll range (the view's top left, clockwise from the bottom right;
    // computeLengthAlt and computeLength give the top edge from the map's header): its bottom is where the
    // view is centred on the start, the lowest square.
    public static int rowsOf(ScriptObject map)
    {
        return GameController.packRange(map.getMaxColumn() + 1, mapBottom(map));
    }

    public static int colsOf(ScriptObject map)
    {
        return GameController.packRange(map.getMinColumn() - 1, mapBottom(map));
    }

    private static int mapBottom(ScriptObject map)
    {
        // The start square's tile-top y minus 372.
        return lowHalf(packSquare(map.getColumn((short) 0), map.getRow((short) 0), map.getSquareCode((short) 0))) - 372;
    }

    // The square the tokens start the game on (where the players stand at the intro).
    public static short currentSquare()
    {
        return currentMain().currentPlayer().getSquare();
    }

    // Depth-first walk of the board: every end square reached in exactly depth steps without
    // stepping back onto a square of the path is stored once in paths; a square without links (the
    // end of a challenge path) ends the paths that reach it. Returns the path count.
    public static int searchPath(ScriptObject map, int depth, CharString[] paths, short[] squares, int[] costs, boolean[] visited)
    {
        int count = 0;
        int level = 1;
        int[] next = new int[squares.length];
        while (level >= 1)
        {
            // next[level] is the link to try next at each level. A level past depth, a repeated
            // square or a square with its links used up backtracks. On the way back a path is
            // recorded when it is full length or hits a dead end, and holds no repeat.
            int links = map.getLinkCount(squares[level]);
            if (level > depth || visited[level] || next[level] >= links)
            {
                if ((level > depth || links == 0) && !visited[level])
                {
                    count = findSlotIndex(paths, count, squares, level);
                }
                level--;
                continue;
            }
            short square = map.readEntry(squares[level], next[level]++);
            boolean seen = false;
            // The loop includes squares[0], the square stepped from, so stepping back onto it
            // marks the path as seen.
            for (int n = 0; n <= level; n++)
            {
                if (squares[n] == square)
                {
                    seen = true;
                }
            }
            level++;
            squares[level] = square;
            costs[level] = costs[level - 1] + map.stepCost(square);
            visited[level] = seen;
            next[level] = 0;
        }
        return count;
    }

    /**
     * Encodes with the platform's default charset. With withLength, the byte count is written
     * big-endian in two bytes before the data. A null target is made to fit exactly; a given
     * target must have room from offset on.
     */
    public static byte[] encodeText(CharString text, byte[] target, int offset, boolean withLength)
    {
        byte[] bytes = toJavaString(text).getBytes();
        int start = offset;
        if (withLength)
        {
            start += 2;
        }
        if (target == null)
        {
            target = new byte[start + bytes.length];
        }
        if (withLength)
        {
            target[offset] = (byte) (bytes.length >> 8);
            target[offset + 1] = (byte) bytes.length;
        }
        System.arraycopy(bytes, 0, target, start, bytes.length);
        return target;
    }

    // Token slot of a player on a shared square: player n keeps slot n.
    public static int tokenSlot(int playerIndex)
    {
        // The & 3 keeps the slot in 0..3.
        return playerIndex & 3;
    }

    public static short[] toChars(String text)
    {
        return getChars(fromString(text));
    }

    // One of the six sides of a hexagon tile.
    public static int wrapIndex(int value)
    {
        return wrapIndex(value, 0, 5);
    }

    // The other half of ItemGroup's slots: kind 1 (createSlots makes kind 0).
    public static ItemSlot[] createSlotsOfKind1(int count)
    {
        ItemSlot[] slots = new ItemSlot[count];
        for (int n = 0; n < count; n++)
        {
            slots[n] = new ItemSlot(1);
        }
        return slots;
    }

    public static int[] getViewPoint()
    {
        return getTileMap().data;
    }

    // Re-initialises the surface at the target size (w, h, z).
    public static void applyPoint(int[] target)
    {
        getTileMap().init(target);
    }

    public static short[] getDefaultPalette()
    {
        return makeTriple(0, 0, 0);
    }

    public static void readPalette(GameState state, short[] palette)
    {
        palette[0] = state.readShort();
        palette[1] = state.readShort();
        palette[2] = state.readShort();
    }

    // A speed that is not negative marks a timeline playing forwards (it starts at its elapsed offset).
    public static boolean runsForward(int value)
    {
        return !isNegative(value);
    }

    public static int getFontHeight()
    {
        return Font.getDefaultFont().getHeight();
    }

    // Timelines started on real time run at the unscaled speed 1.0 (gameSpeed() gives the game speed).
    public static int realSpeed()
    {
        return fixedOne();
    }

    public static void pauseAll()
    {
        getScreenManager().pause();
    }

    // The actor at the front of a queue (the current form, the next scene).
    public static Actor currentOf(NodeList queue)
    {
        return queue.tail;
    }

    public static CharString getResourcePrefix()
    {
        return fromString("/");
    }

    // The runtime context also keeps the game clock.
    public static SharedContext getEngine()
    {
        SharedContext shared = getContext();
        // The clock is made and registered once, on first use.
        if (shared.clock == null)
        {
            shared.clock = new ObserverList();
            shared.clock.register();
        }
        return shared;
    }

    // Device keys outside the MIDP game actions: the clear / back keys act as back (5).
    public static int mapDeviceKey(int keyCode)
    {
        switch (keyCode)
        {
            case -8:
            case -11:
                return 5;

            default:
                return 0;
        }
    }

    // Instances that are not game states: the app's handlers (bound to the scene controller and
    // the scene queue) and the soft-key buttons of an Actor (shown by a pawn).
    public ActionHandler target;
    public NodeList queue;
    public Pawn buttonPawn;
    public boolean soundOn;
    public boolean paused;

    public GameController(int stateMode, int interval)
    {
        this(stateMode);
        // Same as the one-argument constructor, with timer then set to the interval.
        timer = interval;
    }

    // Music: the track asked for is cued while sound is on; repeat says whether it loops.
    public final void setMode(int newMode)
    {
        setMode(newMode, true);
    }

    public final void setMode(int newMode, boolean repeat)
    {
        // mode keeps the track asked for last, so apply can play it again when sound comes back
        // on. It is cued only while sound is on and not paused.
        mode = (byte) newMode;
        if (isPlaying())
        {
            playSound(newMode, repeat);
        }
    }

    public final void bindScene(ActionHandler handler, NodeList scenes)
    {
        target = handler;
        queue = scenes;
    }

    // Hands an event to the bound handler, else up the focused widget's chain.
    public final void sendEvent(int event)
    {
        // Without a bound handler, the event goes out from the focused widget through its own
        // broadcast, with timer as the value.
        if (target != null)
        {
            target.onEvent(event, timer);
            return;
        }
        Widget focus = getScreenManager().focusedWidget;
        focus.broadcast(focus, event, timer);
    }

    // While a scene loads the handler holds its events back.
    public final void setLoading(boolean loading)
    {
        // Shares actionStarted with the button and input-gate methods below, so only one of these
        // roles fits an instance at a time.
        actionStarted = loading;
    }

    public final boolean isInputReady()
    {
        return !actionStarted;
    }

    // A soft-key button: its pawn is pressed while the key is down (Actor.handleButton) and acts on release.
    public final void updateState(boolean down)
    {
        // The pawn shown as the button follows the key's state; without a pawn only the flag
        // changes.
        actionStarted = down;
        if (buttonPawn != null)
        {
            buttonPawn.select(down);
        }
    }

    public final void resetState()
    {
        actionStarted = false;
        if (buttonPawn != null)
        {
            buttonPawn.deselect();
        }
    }

    public final void setSoundOn(boolean on)
    {
        soundOn = on;
    }

    public final void setPaused(boolean on)
    {
        paused = on;
    }

    public final boolean isPlaying()
    {
        // Both switches must allow sound.
        return soundOn && !paused;
    }

    // The value the settings keep with the sound switches: the master volume.
    public final short getVolume()
    {
        return getSoundSystem().volume;
    }

    // A count, then that many tracks, appended to the observers.
    public static void readListeners(GameState state, Vector listeners)
    {
        // The count is read as a short; each track is then read as a typed object.
        int count = state.readShort();
        for (int n = 0; n < count; n++)
        {
            listeners.addElement(state.readTyped((byte) 0, true, false));
        }
    }

    public static void releaseItem(Widget item)
    {
        item.setParent(null);
    }

    public static void setWidgetActive(Pawn pawn, boolean on)
    {
        pawn.autoRepeat = on;
    }

    // Question packs: file (54 + sum of earlier levels' packs) + index, in one of the level's 4 slots.
    public static int resolveResourceId(int packed, int index)
    {
        return packed + (index << 13) + (index & 3);
    }

    // A value of a loaded stream (the question pack bytes are value 0).
    public static Object readResource(GameState state, int index)
    {
        return state.get(index);
    }

    // No skill (none has attempts yet): 6, the topic of a square that takes any topic.
    public static int defaultSkill()
    {
        return 6;
    }

    // Selects a row of a list; a non-zero code is then sent up from the list with the row.
    public static void scrollToRow(SelectableList list, int row, byte code)
    {
        list.selectAndFocus(row);
        if (code != 0)
        {
            list.broadcast(list, code, row);
        }
    }

    // Last step of computeSlot: the fixed-point point, lifted by the arc, packed.
    public static int interpolate(int x, int y, int curve)
    {
        // 10 pixels a unit of the arc, as the classic token layer (MovableTokenLayer.getStackHeight) lifts a stacked token
        int lift = validateIndex(fixedMul(castInt(-655360), 16, curve));
        return packPoint((short) fromFixed(16, x), (short) fromFixed(16, addFixed(y, lift)));
    }

    // Packed (lowest start, highest end) of a container's children along an axis (0 = x, 1 = y).
    public static int getExtent(Container target, int axis)
    {
        int count = target.countChildren();
        if (count == 0)
        {
            // A container without children gives 0, the same value as packPoint(0, 0).
            return 0;
        }
        short low = Short.MAX_VALUE;
        short high = Short.MIN_VALUE;
        for (int n = 0; n < count; n++)
        {
            Widget child = target.childAt(n);
            short start = axis == 0 ? child.x : child.y;
            short end = (short) (start + sizeOnAxis(child, axis));
            low = minShort(low, start);
            high = maxShort(high, end);
        }
        return packPoint(low, high);
    }

    // A text list: the text goes into its first cell (a TextBox), then the cells are stacked again.
    public static void setListText(ScrollableCellList list, CharString text)
    {
        ((TextBox) list.getCell(0)).setText(text);
        list.commit();
    }

    // The selected item, or the fallback while none is selected (-1).
    public static int toItemIndex(int selected, int fallback)
    {
        return selected < 0 ? fallback : selected;
    }

    // Without the shop the menu drops its "More Games" item (ActionItem.refresh finds it by code).
    public static void removeMenuItem(GameState layout, int index)
    {
        removeAt(findWidgetList(layout, 3), index);
    }

    // Draw layer of a token from its stack index on a square (the low four bits of ItemSlot's packed key).
    public static int levelIndex(int stackIndex)
    {
        return stackIndex & 15;
    }

    // The font of the menu texts (file 15 value 4); a skin level has no font of its own.
    public static MediaPlayer getMenuFont()
    {
        return getFont(getStateAndClear(122895), 4);
    }

    public static MediaPlayer getLevelFont(int level)
    {
        return getMenuFont();
    }

    // The widget that currently runs the screen (its lock holds input back).
    public static Widget getCurrentState()
    {
        return getContext().current;
    }

    // Topic of a square of the classic board (packedFlags: 3 bits a square, ten a word; 6 = any topic).
    public static int levelOf(short square)
    {
        return packedFlags[square / 10] >> square % 10 * 3 & 7;
    }

    // The vector from (x1, y1) to (x2, y2), packed.
    public static int vectorBetween(short x1, short y1, short x2, short y2)
    {
        return packPoint((short) (x2 - x1), (short) (y2 - y1));
    }

    // Scrolls a container's content by (dx, dy).
    public static void offsetList(Container list, short dx, short dy)
    {
        list.translate(dx, dy);
    }

    // Index of the highest set bit (-1 for 0), the log table computeRangeFromTable reads.
    public static int highestBit(int value)
    {
        // Uses unsigned shifts, so a negative value gives 31.
        int bit = -1;
        while (value != 0)
        {
            value >>>= 1;
            bit++;
        }
        return bit;
    }

    // Rows of the given height stacked in the list, the row selected; wrapping and skipping as asked.
    public static void setupList(SelectableList list, int rowHeight, int row, boolean looping, boolean skipping)
    {
        // Every cell keeps its width and gets the row height. Bit 1 of flags is set or cleared for
        // skipping and the other bits are kept. A row past the end leaves the selection as it was.
        for (int n = 0; n < list.count; n++)
        {
            Widget cell = list.getCell(n);
            cell.setSize(cell.width, (short) rowHeight);
        }
        list.commit();
        list.setLooping(looping);
        list.flags = (byte) (skipping ? list.flags | 1 : list.flags & ~1);
        if (row < list.count)
        {
            list.selectAt(row, false);
        }
    }

    // Selects row from (+ to) of a list, with the focus if asked; notify sends the row up (-105).
    public static void scrollTo(SelectableList list, int from, int to, boolean focus, boolean notify)
    {
        // A row at or past the end is ignored.
        int row = from + to;
        if (row >= list.getCount())
        {
            return;
        }
        list.selectAt(row, focus);
        if (notify)
        {
            list.broadcast(list, -105, row);
        }
    }

    public static void setListIndex(SelectableList list, int row)
    {
        scrollTo(list, row, 0, true, false);
    }

    // Back to the list's start.
    public static void resetList(SelectableList list)
    {
        list.reset();
        list.lastSelected = -1;
    }

    // Player n's banners use skin level n.
    public static int playerColor(int playerIndex)
    {
        // % 6 wraps player indexes onto the six skins.
        return playerIndex % 6;
    }

    // Computer player's cost of ending its move on square to (findBestIndex keeps the lowest, a random 0..5
    // added): nothing for its goal, the headquarters of a category it lacks (kind 6) or, all its wedges won,
    // the hub (kind 19); 6, more than the random part, for any other square. A cost over limit (-12345: no
    // limit) rules the square out (66666).
    public static int pathCost(ScriptObject map, short from, short to, int kind, int limit, Unit player)
    {
        int cost = 6;
        if (kind == 6 && !player.hasCategory(map.getQuestionTopic(to)) || kind == 19 && to == 0 && player.isEmpty())
        {
            cost = 0;
        }
        if (limit != -12345 && cost > limit)
        {
            cost = 66666;
        }
        return cost;
    }

    // Whether a computer player answers right: one time in two.
    public static boolean resolveAnswer(Unit player)
    {
        return randomRange(0, 1) == 1;
    }

    // Place in the stack of the shared start square of player i of total: the first player on top.
    public static int slotFor(int total, int index)
    {
        return total - 1 - index;
    }

    // Focus moved: the old chain loses it unless the new focus lies inside it; the new chain is told (-122).
    public static void notifyFocusChange(Widget previous, Widget focus, int depthChange)
    {
        if (previous == focus)
        {
            return;
        }
        // When the focus moves deeper (depthChange > 0) into the previous widget's chain, the
        // previous widget keeps its focus; otherwise it is told it lost the focus.
        if (depthChange <= 0 || !focus.isDescendantOf(previous))
        {
            previous.onFocusChanged(false);
        }
        focus.onFocusChanged(true);
        focus.broadcast(focus, -122, depthChange);
    }

    // The active scene's button switched on (highlighted, selected, enabled, shown) gives its interface cue.
    public static void dispatchActorEvent(Actor scene, Widget widget, int event, int value)
    {
        if (value == 1 && widget instanceof Pawn && scene == activeScene && scene.isReady())
        {
            getAudio().playCue(event);
        }
        // a menu item taking the focus moves to the focus position (value 0, the press, is GameScene's exit)
        if (event == -127 && value == 1 && scene instanceof GameScene)
        {
            ((GameScene) scene).onSelect((Pawn) widget, value);
        }
    }

    // MIDP vibrate() takes milliseconds: durations are passed as they are.
    public static int getVibrateDivisor()
    {
        return 1;
    }

    // Display.vibrate returns at once and stops by itself: nothing is left to do after it in MIDP 2.0.
    public static void endVibrate()
    {
    }

    // Menu codes in menu order (new game, challenge, statistics, settings, help, about, more games,
    // exit): an item's colour is its place, modulo the six skins; -36 (statistics) and -32 (more games)
    // are the codes those screens open under, -106 (select) takes the first colour; then the settings
    // items sound (-69/-70), volume (-73) and vibration (-71/-72), and the pause menu's resume (-20) and
    // leave (-21).
    public static final int[] menuCodes = {-19, -35, -22, -23, -25, -24, -42, -103, -36, -32, -106, -69, -70, -73, -71, -72, -20, -21};
    public static final int[] menuKinds = {0, 1, 2, 3, 4, 5, 0, 1, 2, 0, 0, 0, 0, 1, 2, 2, 0, 1};
    public static int menuCode = -19;

    // Colour (skin level 0..5) of a menu code; 6 = none.
    public static int kindAt(int code)
    {
        for (int n = 0; n < menuCodes.length; n++)
        {
            if (menuCodes[n] == code)
            {
                return menuKinds[n];
            }
        }
        return 6;
    }

    // A dialog takes the colour of the menu screen it was opened from.
    public static int getDialogLevel()
    {
        // A code without a colour (6) gives colour 0.
        int kind = kindAt(menuCode);
        return kind == 6 ? 0 : kind;
    }

    // The action codes of the scenes (Actor.queryInput): the scene a code opens, or the app's own action.
    public final boolean runAction(int code)
    {
        // Actions that open a scene fall through to the end, where the code is remembered as
        // menuCode for dialog colours and the scene is pushed and shown. Actions handled in place
        // return true early and leave menuCode as it was. Unknown codes return false.
        Actor next;
        switch (code)
        {
            case -69:
            case -70:
                SettingsHelper.setSoundOn(code == -69);
                GameApp.getController().apply();
                return true;

            case -71:
            case -72:
                getVibrator().setEnabled(code == -71);
                return true;

            case -73:
                // the volume one step up, and from the loudest back to silent
                if (getSoundSystem().volume < 255)
                {
                    incrementSound();
                } else
                {
                    getSoundSystem().setVolume((short) 0);
                }
                return true;

            case -92:
                next = createActionState();
                break;

            case -106:
                // the logo's end opens the splash; the splash's end (and any other) opens the main menu
                if (activeScene instanceof MenuWidget)
                {
                    next = new DiceView(5, 32772, 3000);
                    break;
                }
                next = new ActionItem(0, 40965);
                break;

            case -36:
                // in a game, back opens the pause menu; elsewhere it returns to the scene below
                if (activeScene instanceof PlayScene)
                {
                    next = new HudView(0, 180246);
                    break;
                }
                GameApp.getHandler().goBack();
                return true;

            case -20:
            case -28:
                // back to the game where it was (resume, or "no" to leaving it), or, leaving it, to the main menu
                resetCounter(code == -20 ? boardLayoutId() : 40965, game.sceneStack);
                game.scenes.setNextScene(currentOf(game.sceneStack));
                return true;

            case -21:
                // leaving the game is asked first: yes (-28) leaves it, no (-20) goes back to it
                next = new ProgressScene(0, 106509, -28, -20, 23);
                break;

            case -19:
                // a match saved at the last exit is offered first: yes (-17) goes on with it, no (-18) drops it
                if (match != null && stateMachine == null)
                {
                    next = new ProgressScene(0, 106509, -17, -18, 24);
                    break;
                }
                next = new ConfigScreen(0, 49158);
                break;

            case -17:
            case -18:
                // the question leaves the way back
                removeLastState(game.sceneStack);
                // Code -18 drops the saved match and opens the setup; code -17 makes its state
                // machine, a challenge one with 3 and a classic one with 0, as newMatch does.
                if (code == -18)
                {
                    match = null;
                    next = new ConfigScreen(0, 49158);
                    break;
                }
                stateMachine = new GameStateController(match.isCampaign() ? 3 : 0);
                next = new PlayScene(0, boardLayoutId());
                break;

            case -35:
                next = new LevelListScene(0, 196632);
                break;

            case -22:
                next = new ChartScene(0, 57351);
                break;

            case -26:
                // the statistics' reset is asked first: yes (-27) resets them, no (back) shows them again
                next = new ProgressScene(0, 106509, -27, -36, 22);
                break;

            case -27:
                // the confirmation leaves the stack: the statistics below show the reset figures
                GameApp.resetProfile();
                GameApp.getHandler().goBack();
                return true;

            case -23:
                next = new SettingsScene(0, 65544);
                break;

            case -25:
                next = new MenuScene(0, 73737);
                break;

            case -24:
                next = new MenuScene(0, 81930);
                break;

            case -42:
                next = new GameBoard(0, 90123);
                break;

            case -103:
                getApp().resetGame();
                return true;

            case -16:
            case -84:
                // a classic game from the setup, or the challenge level chosen (LevelListScene set unit.bits)
                newMatch(code == -84, GameApp.getPlayer().bits);
                next = new PlayScene(0, boardLayoutId());
                break;

            case -47:
            case -48:
            case -49:
            case -50:
                // More Games: buy (-47/-49) or catalogue (-48/-50) link of the chosen product. Where
                // ShopState.canPurchase allows it the link opens at once, else in "new window" mode: it is
                // kept and opened when the program exits (BrowserLauncher checks Browser-Launch-Enabled).
                CharString product = GameApp.getShop().buffer;
                CharString key = code == -47 || code == -49 ? ShopState.buyUri(product) : ShopState.catUri(product);
                // Codes -49 and -50 use new-window mode.
                return new BrowserLauncher().launch(getAppProperty(key), code <= -49);

            default:
                return false;
        }
        menuCode = code;
        // the scene goes onto the handler's queue, which back (-36) returns along
        game.sceneStack.addLast(next);
        game.scenes.setNextScene(next);
        return true;
    }

    // The sound settings (soundOn) take effect in the sound system: sound on plays the music
    // asked for last (mode) again.
    public final void apply()
    {
        // clearSelection sets mode to -1, so after it nothing is replayed here.
        getAudio().setEnabled(isPlaying());
        if (isPlaying() && mode >= 0)
        {
            playSound(mode, true);
        }
    }

    public final void stop()
    {
        getAudio().stop();
    }

    public final void clearSelection()
    {
        mode = -1;
    }

    // Feedback: a vibration of the given ms, a sound cue (repeating or once), both stopped by flush.
    public final void startVibration(int duration)
    {
        getVibrator().vibrate(duration);
    }

    public final void playSound(int sound, boolean repeat)
    {
        getAudio().play(sound, repeat);
    }

    public final void flush()
    {
        getVibrator().stop();
        getAudio().stop();
    }

    // Input gate: cleared when a menu opens, released on pause.
    public final void clearInput()
    {
        // Shares actionStarted with setLoading and updateState.
        actionStarted = false;
    }

    public final void reset()
    {
        clearInput();
        timer = 0;
    }

    // A held value: getCount reads it, swapCount puts a new one in and gives the old one back.
    public final int getCount()
    {
        return timer;
    }

    /**
     * Returns the old value; for example, with timer at 4, swapCount(9) returns 4 and leaves 9.
     */
    public final int swapCount(int value)
    {
        int old = timer;
        timer = value;
        return old;
    }

    // One step of the bound scene controller (interval timer); the handler stays bound.
    public final GameController advance()
    {
        if (target != null)
        {
            target.onEvent(0, timer);
        }
        return this;
    }

    // Free memory before the browser may be started.
    public static void clearCaches()
    {
        System.gc();
    }

    // A purchase or catalogue link may only be followed where the JAD enables the browser launch
    // (BrowserLauncher checks the same property for either launch mode, newWindow or not).
    public static boolean isPurchaseAllowed(boolean newWindow)
    {
        return toJavaString(getAppProperty(fromString("Browser-Launch-Enabled"))).equals("1");
    }

    public static void setStateCode(int code)
    {
        layoutMode = code;
    }

    // Campaign maps: level n (0..24) is archive file 26 + n; value 0 of that stream is the map data.
    public static int getBoardResourceId()
    {
        // Example: level 0 is file 26, so the id is 26 << 13 | 26 = 213018, and slotIndex gives 26
        // back.
        int file = 26 + currentMatch().getLevel();
        return file << 13 | file;
    }

    public static SoftkeyBar statusBar;

    // The in-game soft-key bar (its icons are set by setSoftkeyIcons(bar, offset)).
    public static SoftkeyBar getStatusBar()
    {
        if (statusBar == null)
        {
            statusBar = new SoftkeyBar();
        }
        return statusBar;
    }

    // Height step of stacked tokens (16.16): one stack place is one token height on both boards.
    public static int getAreaHeight()
    {
        return fixedOne();
    }

    // Panels play their open track forward, their close track backward, on real time.
    public static int getTransition()
    {
        return realSpeed();
    }

    public static int getExitTransition()
    {
        return -getTransition();
    }

    // The text cells of a list take the font of the skin level.
    public static void bindCells(ScrollableCellList list, int level)
    {
        MediaPlayer font = getLevelFont(level);
        for (int n = 0; n < list.count; n++)
        {
            Widget cell = list.getCell(n);
            if (cell instanceof TextBox)
            {
                ((TextBox) cell).setFont(font);
            }
        }
        list.commit();
    }

    // Campaign map tiles (layout 188439 values 67..81): 0 plain, 1..6 the topics, 7..12 the topics'
    // special squares, 13 any other square, 14 the grid; 16 draws nothing.
    public static int frameOf(int ref)
    {
        // Refs 0..5 become frames 1..6; any other ref becomes 13.
        return ref >= 0 && ref < 6 ? ref + 1 : 13;
    }

    public static int mirrorFrame(int frame)
    {
        // Frames 1..6 map to 7..12; other frames are unchanged.
        return frame >= 1 && frame <= 6 ? frame + 6 : frame;
    }

    // A copy of a row template: the pawn, its containers and text boxes.
    public static Object copyPawn(Pawn template)
    {
        return copyWidget(template);
    }

    /**
     * Deep copy of a widget tree. Text boxes, pawns and plain containers are rebuilt with their
     * own settings and copies of their children. Any other kind of widget is left out (null), and
     * a container skips such children. Bounds, visibility and lock come from the source, and a
     * text box's text is set last, after its bounds.
     */
    public static Widget copyWidget(Widget source)
    {
        Widget copy;
        if (source instanceof TextBox)
        {
            TextBox from = (TextBox) source;
            TextBox box = new TextBox();
            box.font = from.font;
            box.style = from.style;
            box.color = from.color;
            box.alignment = from.alignment;
            box.wrapMode = from.wrapMode;
            copy = box;
        } else if (source instanceof Container)
        {
            Container from = (Container) source;
            Container container;
            if (source instanceof Pawn)
            {
                Pawn pawn = (Pawn) source;
                Pawn row = new Pawn();
                row.owner = pawn.owner;
                row.selectable = pawn.selectable;
                row.autoRepeat = pawn.autoRepeat;
                row.state = pawn.state;
                row.code = pawn.code;
                container = row;
            } else
            {
                container = new Container();
            }
            container.offsetX = from.offsetX;
            container.offsetY = from.offsetY;
            container.clipChildren = from.clipChildren;
            for (int n = 0; n < from.countChildren(); n++)
            {
                Widget child = copyWidget(from.childAt(n));
                if (child != null)
                {
                    child.setParent(container);
                }
            }
            copy = container;
        } else
        {
            return null;
        }
        copy.setBounds(source.x, source.y, source.width, source.height);
        copy.visible = source.visible;
        copy.locked = source.locked;
        if (source instanceof TextBox)
        {
            ((TextBox) copy).setText(((TextBox) source).text);
        }
        return copy;
    }

    // Challenge levels come in three tiers (0..8, 9..16, 17..24).
    public static int tierOf(int level)
    {
        // Example: level 8 gives 24 / 25 = 0, level 9 gives 1, level 17 gives 2 and level 24 gives
        // 2.
        return level * 3 / 25;
    }

    // A tier's target: the questions a level of it takes a good player (its maps grow longer by tier).
    public static final int[] tierTargets = {10, 12, 14};

    // The target of a challenge level, against which rateResult grades the questions it took.
    public static int levelTarget(int level)
    {
        return tierTargets[tierOf(level)];
    }

    // The three figures a tier shows: the most questions that still earn gold, silver and bronze.
    public static int getStatValue(int index, int tier)
    {
        // Example: tier 0, with target 10, gives 10 * 75 / 100 = 7, then 9 and 13. This matches
        // rateResult: 7 of 10 is 70 % and still gold.
        return tierTargets[tier] * scoreSteps[index + 1] / 100;
    }

    // Grade image of a level's best: 0 none (not played, or no grade), 1 gold, 2 silver, 3 bronze.
    public static int computeFrame(int best, int tier)
    {
        // A negative best, meaning not played, shows no grade image.
        int grade = best < 0 ? 3 : rateResult(best, tierTargets[tier]);
        return grade == 3 ? 0 : 1 + grade;
    }

    // The computed moves in screen order: sorted by the direction of their end square as seen from
    // the player's square, so that left / right step round the destinations.
    public static void sortByDirection(CharString[] paths, int count, short square, BaseScreen screen)
    {
        int origin = screen.squareCenter(square);
        short x = getHighShort(origin);
        short y = lowHalf(origin);
        int[] keys = new int[count];
        for (int n = 0; n < count; n++)
        {
            int vector = computeFrameFromWidget(paths[n], x, y, screen);
            keys[n] = directionKey(getHighShort(vector), lowHalf(vector));
        }
        // An insertion sort, which is stable: paths with equal keys keep their order.
        for (int n = 1; n < count; n++)
        {
            int key = keys[n];
            CharString path = paths[n];
            int at = n - 1;
            while (at >= 0 && keys[at] > key)
            {
                keys[at + 1] = keys[at];
                paths[at + 1] = paths[at];
                at--;
            }
            keys[at + 1] = key;
            paths[at + 1] = path;
        }
    }

    // A value growing with the angle of (dx, dy), 0 .. 4096 for a full turn (no trigonometry).
    public static int directionKey(int dx, int dy)
    {
        // The angle is measured along a diamond: part is dy * 1024 / (|dx| + |dy|). With y
        // pointing down, (1, 0) gives 0, (0, 1) 1024, (-1, 0) 2048 and (0, -1) 3072, and the value
        // grows toward 4096 on the way back to (1, 0).
        int size = Math.abs(dx) + Math.abs(dy);
        if (size == 0)
        {
            return 0;
        }
        int part = (dy << 10) / size;
        if (dx < 0)
        {
            return 2048 - part;
        }
        return dy < 0 ? 4096 + part : part;
    }

    // The scene stack (the handler's queue, GameApp.getTopScene() is its top): a menu scene puts itself
    // on it when shown; back leaves the scene showing and shows the menu below.
    public static GameController getMenuController()
    {
        return GameApp.getHandler();
    }

    public final void attach(Actor scene)
    {
        // The scene is added only when it is not already on top.
        if (currentOf(queue) != scene)
        {
            addItemToList(scene, queue);
        }
    }

    public final void goBack()
    {
        // Only a top scene that is the active one is popped. Whatever is on top afterwards, if
        // anything, is shown next.
        Actor top = currentOf(queue);
        if (top != null && top == activeScene)
        {
            removeLastState(queue);
            top = currentOf(queue);
        }
        if (top != null)
        {
            game.scenes.setNextScene(top);
        }
    }

    // A resource that a stream value names is that value itself (question and map blobs are byte[]).
    public static Object getResource(Object value)
    {
        return value;
    }

    // An option list shows value v: its item v is selected.
    public static void setValue(SelectableList list, int value)
    {
        list.selectAt(value, false);
    }

    // The list scrolled from row `from` on, row from + row selected and focused.
    public static void applyList(SelectableList list, int from, int row)
    {
        scrollTo(list, from, row, true, false);
    }

    // The list's behaviour flags (1 skip disabled, 2 wrap, 4 focus on pointer), then row focused.
    public static void initList(SelectableList list, int flags, int row)
    {
        list.flags = (byte) flags;
        scrollTo(list, row, 0, true, false);
    }

    // Puts a row into a list at index, the list growing to hold it, and stacks the rows again.
    public static void addItemAt(SelectableList list, Pawn row, int index)
    {
        // Replaces the cell at index rather than inserting one; count grows only as far as index +
        // 1.
        list.setCell(index, row);
        if (list.count <= index)
        {
            list.count = index + 1;
        }
        list.commit();
    }

    // Paths of the reachable squares MapRenderer frames (made in setupFrame, dropped on tick).
    public static CharString[] cellBuffer;

    // The profile (player records), as Actor.onActivate and ChainAction reach it.
    public static Unit getUnits()
    {
        return GameApp.getPlayer();
    }

    public static GameContext game;
    public static boolean forceGc;

    public static long currentTime()
    {
        return System.currentTimeMillis();
    }

    public static RootScreen getScreenManager()
    {
        return GameController.getContext().root;
    }

    // cheat codes: the 14 codes are kept in the first free slots of the 24-slot array
    public static void registerCode(Cursor code, Cursor[] codes)
    {
        // With no free slot, the code is not stored.
        for (int n = 0; n < codes.length; n++)
        {
            if (codes[n] == null)
            {
                codes[n] = code;
                return;
            }
        }
    }

    public static Cursor findCursor(int index, Cursor[] codes)
    {
        return codes[index];
    }

    // 0 = the keys typed so far do not fit the code, 1 = they start it, 2 = code and its digits are complete
    public static int matchCursor(Cursor code, int[] keys, int typed)
    {
        // The typed keys are compared with the code's values up to the number typed so far. The
        // code counts as complete once its length plus its digit count has been typed.
        int[] values = code.getValues();
        int length = code.getLength();
        for (int n = 0; n < typed && n < length; n++)
        {
            if (keys[n] != values[n])
            {
                return 0;
            }
        }
        if (typed < length + code.getCount())
        {
            return 1;
        }
        return 2;
    }

    public static int downKeyCode()
    {
        return -2;
    }

    public static int leftKeyCode()
    {
        return -3;
    }

    public static int clearKeyCode()
    {
        return -8;
    }

    public static int poundKeyCode()
    {
        return Canvas.KEY_POUND;
    }

    // MicroEmulator's left soft key (the right one is -7)
    public static int leftSoftKeyCode()
    {
        return -6;
    }

    public static int getAltKeyCodeF()
    {
        return 99999;
    }

    public static int getAltKeyCodeG()
    {
        return 99999;
    }

    public static int getAltKeyCodeH()
    {
        return 99999;
    }

    public static short[] getViewport()
    {
        return tileMap.getBounds();
    }

    public static int pausedDelay()
    {
        return 100;
    }

    public static GameApp getApp()
    {
        // The root screen manager is the GameApp object itself.
        return (GameApp) getScreenManager();
    }

    public static boolean runsBackward(int value)
    {
        return !runsForward(value);
    }

    // The smaller of the two (levels, hits and ranks are capped by the second value).
    public static int min(int first, int second)
    {
        return first < second ? first : second;
    }

    // index of the item with the given action code in the scene's list (layout element 3), -1 if none
    public static int findIndex(GameState layout, int id)
    {
        return GameController.findSlotMatch(GameController.findWidgetList(layout, 3), id);
    }

    public static void detach(Container container)
    {
        while (container.countChildren() > 0)
        {
            container.childAt(0).setParent(null);
        }
    }

    // the JAD/manifest property named by key, "NULL" when it is missing
    public static short[] readProperty(short[] key)
    {
        return toChars(new AppPropertyReader().mapString(toJavaString(new CharString(key, 0))));
    }

    public static CharString getAppProperty(CharString key)
    {
        return new AppPropertyReader().mapText(key);
    }

    // forget the held key on resume: its release may have been missed while hidden
    public static void resetKeys()
    {
        getScreenManager().clearHeldKey();
    }

    // speed (16.16) of timers that run on game time: the game clock's speed, set by setGameSpeed
    public static int gameSpeed()
    {
        return currentClock().getSpeed();
    }

    // per-frame housekeeping after painting: go on with the deferred resource loads
    public static void update(int frameTime)
    {
        clearVector(getContext().pendingLoads);
    }

    // the cheat code with the given state number (14 codes are registered)
    public static Cursor findOption(int state, Cursor[] codes)
    {
        for (int n = 0; n < codes.length; n++)
        {
            if (codes[n] != null && codes[n].getState() == state)
            {
                return codes[n];
            }
        }
        return null;
    }

    // inverse of insertSelectable: take row index out and move the rows below it up
    public static void removeAt(SelectableList list, int index)
    {
        // Rows after index move up one and are placed at row * the removed row's height; the
        // removed row is hidden.
        int size = list.getCount() - 1;
        Widget slot = list.getCell(index);
        short rowHeight = slot.height;
        for (int n = index; n < size; n++)
        {
            list.setCell(n, list.getCell(n + 1));
            list.getCell(n).setPosition((short) 0, (short) (n * rowHeight));
        }
        list.count = size;
        slot.setVisible(false);
        list.commit();
    }

    public static int distance(short dx, short dy)
    {
        // dx * dx + dy * dy is computed in int and floored by isqrt. Example: (3, 4) gives 5.
        return GameController.isqrt(dx * dx + dy * dy);
    }

    // true when the two rectangles overlap
    public static boolean intersects(short x, short y, short width, short height, short otherX, short otherY, short otherWidth, short otherHeight)
    {
        // The comparisons are strict, so rectangles that only touch along an edge do not count.
        return x < otherX + otherWidth && otherX < x + width && y < otherY + otherHeight && otherY < y + height;
    }

    // x offset of a text line inside the box; alignment bits as Graphics anchors (1 HCENTER, 8 RIGHT)
    public static int getAlignOffset(byte alignment, short width, short lineWidth)
    {
        // Centring wins when both bits are set. A line wider than the box gives a negative offset.
        if ((alignment & Graphics.HCENTER) != 0)
        {
            return (width - lineWidth) / 2;
        }
        if ((alignment & Graphics.RIGHT) != 0)
        {
            return width - lineWidth;
        }
        return 0;
    }

    // value index holds the bytes of one object's body (a template read afresh for each copy): a reader over them
    public static GameState subState(GameState layout, int index)
    {
        GameState state = new GameState();
        state.blockStream = new BlockStreamFile((byte[]) layout.get(index));
        // The object stack is sized to the body's byte count.
        state.stack = new Object[state.blockStream.data.length];
        return state;
    }

    // Sprite transform of a draw mode, still shifted left by 16: bits 16-18 hold it,
    // the mirror flags of computeFlags (0x80000 across, 0x100000 upside down) replace it
    public static int getTransform(int mode)
    {
        // Both mirrors together make a half turn. Across alone gives TRANS_MIRROR and upside down
        // alone gives TRANS_MIRROR_ROT180, each shifted into bits 16-18. Without mirror bits the
        // mode's own transform bits are kept.
        boolean mirrorX = (mode & 0x80000) != 0;
        boolean mirrorY = (mode & 0x100000) != 0;
        if (mirrorX && mirrorY)
        {
            return Sprite.TRANS_ROT180 << 16;
        }
        if (mirrorX)
        {
            return Sprite.TRANS_MIRROR << 16;
        }
        if (mirrorY)
        {
            return Sprite.TRANS_MIRROR_ROT180 << 16;
        }
        return mode & 0x70000;
    }

    // Panel's slide track runs forward to open and backward to close; toTicks makes the 16.16 speed
    public static int openDirection()
    {
        return 1;
    }

    public static int closeDirection()
    {
        return -1;
    }

    public static int toTicks(int direction)
    {
        // Example: 1 gives 65536 (1.0) and -1 gives -65536.
        return GameController.computeShiftLeft(direction, 16);
    }

    // height of the text broken into lines of the given width
    public static int measureHeight(CharString text, MediaPlayer font, int width)
    {
        TextBox box = new TextBox();
        box.width = (short) width;
        box.setFont(font);
        box.setText(text);
        // The box breaks the text at the given width; the height is its line count times the
        // font's line height.
        return box.lineCount * font.lineHeight();
    }

    // the companion level of a skin level 0..5: the neutral level 6, whose header skin (file 15 value 17)
    // follows those of the six categories (11..16); 18 on are no header skins
    public static int nextLevel(int level)
    {
        return 6;
    }

    public static int packScaled(int x, int y, int scale)
    {
        // Scales a 16.16 point and keeps whole pixels. Example: (10.0, 4.0) at 0.5 packs as (5,
        // 2).
        return GameController.packPoint((short) GameController.fromFixed(16, GameController.fixedMul(x, 16, scale)), (short) GameController.fromFixed(16, GameController.fixedMul(y, 16, scale)));
    }

    // The computed (classic) board: hub 0, six spokes 1..30 (square 1 + 5k next to the hub),
    // ring 31..72. A square is (column, level): ring squares have level 6 and column 0..41,
    // spoke k has column 7k (its HQ square's column) and level 1..5, the hub is (0, 0).
    public static int columnOf(short square)
    {
        // Example: square 13 is in column (12 / 5) * 7 = 14, and square 40 is in column 9.
        if (square == 0)
        {
            return 0;
        }
        if (square <= 30)
        {
            return (square - 1) / 5 * 7;
        }
        return square - 31;
    }

    public static int stepColumn(int column, int delta)
    {
        // Wraps around the 42 ring columns; delta must be at least -42. Example: column 41 plus 2
        // gives 1.
        return (column + delta + 42) % 42;
    }

    public static short makeCell(int column, int level)
    {
        if (level == 0)
        {
            return 0;
        }
        if (level == 6)
        {
            return (short) (31 + column);
        }
        // Example: column 14, level 3 gives 1 + 2 * 5 + 2 = 13, the inverse of columnOf and
        // classifyValue. On a spoke, a column that is not a multiple of 7 is rounded down to its
        // spoke.
        return (short) (1 + column / 7 * 5 + level - 1);
    }

    // square positions (16.16) of the computed board: a wheel around the origin, where the camera
    // bounds of ClassicBoardView centre the view; the ring at radius 220, spoke squares evenly between hub and ring
    public static int squareX(int column, int level)
    {
        // 220 * level / 6 is an int division done before the sine: level 3 gives 110 and level 1
        // gives 36. Example: column 7 is 60 degrees, so on the ring x is about 190.5 pixels.
        return (int) ((220 * level / 6 * Math.sin(Math.toRadians(column * 360 / 42.0))) * 65536);
    }

    public static int squareY(int column, int level)
    {
        // The minus puts column 0 above the origin on screen, at a negative y.
        return (int) ((-220 * level / 6 * Math.cos(Math.toRadians(column * 360 / 42.0))) * 65536);
    }

    // number of neighbours of a square class: 0 ring, 1 HQ, 2 roll-again, 3 hub
    public static int linkCount(int levelClass)
    {
        if (levelClass == 3)
        {
            return 6;
        }
        return levelClass == 1 ? 3 : 2;
    }

    // the computed board starts on the hub
    public static short startSquare()
    {
        return 0;
    }

    // a square without category (hub, roll-again) takes one at random
    public static int resolveWildKind()
    {
        // Uniform over 0..5.
        return GameController.randomRange(0, 5);
    }

    // result grade 0 (best) .. 3 from a star count, as the result texts rank it (descending table)
    public static int gradeForStars(short stars)
    {
        // Example: 60 stars give grade 1, and a negative count falls through to grade 3.
        for (int grade = 0; grade < 4; grade++)
        {
            if (stars >= timeThresholds[grade])
            {
                return grade;
            }
        }
        return 3;
    }

    // result grade 0..3 of value out of max: the percentage against the ascending step table
    public static int rateResult(int value, int max)
    {
        // Example: 8 of 10 is 80 %, over 75 but not over 90, so grade 1; 14 of 10 is 140 %, so
        // grade 3. A zero max throws ArithmeticException.
        int rate = value * 100 / max;
        for (int grade = 3; grade >= 0; grade--)
        {
            if (rate > scoreSteps[grade])
            {
                return grade;
            }
        }
        return 0;
    }

    // the focus window takes over the container's children, so that it clips and scrolls them; it fills the
    // container from its place on
    public static void attachFocus(Container view, FocusWindow window)
    {
        window.setSize((short) (view.width - window.x), (short) (view.height - window.y));
        while (view.countChildren() > 0)
        {
            view.childAt(0).setParent(window);
        }
    }

    public static void detachFocus(FocusWindow window, Container view)
    {
        while (window.countChildren() > 0)
        {
            window.childAt(0).setParent(view);
        }
    }

    // the pointer slot packed into the low bits of a pointer event key (packShorts)
    public static int actionType(int key)
    {
        return key & 15;
    }

    public static Tilemap getSprite(int id, int index)
    {
        return GameController.toTileMap(GameController.getStateAndClear(id).get(index));
    }

    public static short[] loadPalette(GameState layout, int index)
    {
        return GameController.toShortArray(layout.get(index));
    }

    public static Overlay overlay;

    // the dark layer behind modal panels, made once on first use
    public static Overlay getOverlay()
    {
        if (overlay == null)
        {
            overlay = new Overlay();
        }
        return overlay;
    }

    // the in-game screen set: the view of the scene in play (made by createScreens())
    public static ScreenSet getScreens()
    {
        // Casts the active scene's view, so this only works while an in-game scene is active.
        return (ScreenSet) SceneController.getActiveScene().view;
    }

    // the links a challenge square has past its path links (ScriptObject.shortcutTarget): a shortcut
    // square (code 3) one, forward to the shortcut's end; the others none
    public static int directionOf(int code)
    {
        return code == 3 ? 1 : 0;
    }

    // a one-way link is followed forward
    public static boolean isForward()
    {
        return true;
    }

    // the list's scroll arrows (when it has them) take the colour of the skin level, from the
    // level sheets 147.. of file 18 as GameScreen.showCategory does; companion levels (>= 6) keep theirs
    public static void applyLevel(ScrollableCellList list, int level)
    {
        if (level < 6 && list.startBar != null)
        {
            SpriteSheet sheet = GameController.getSpriteSheet(GameController.getStateAndClear(147474), 147 + level);
            ((ItemSprite) list.startBar.childAt(0)).setTable(sheet);
            ((ItemSprite) list.endBar.childAt(0)).setTable(sheet);
        }
    }

    // hook of the root's constructor: the default key mapping (DefaultConfig) and touch input
    public static void onScreenCreated()
    {
        new DefaultConfig();
        GameController.currentExtras().enable();
    }

    public static ByteStream saver;
    public static String saveName;

    public static int extractBits(int value, int mask, int shift)
    {
        return (value & mask) >>> shift;
    }

    // Resource ids keep the stream slot in their low 13 bits.
    public static int slotIndex(int id)
    {
        return id & 0x1FFF;
    }

    // Writes the characters of text as bytes at pos; returns the position after them.
    public static int copyString(String text, byte[] out, int pos)
    {
        // Each char is cut to its low byte, and out must have room for all of them.
        for (int n = 0; n < text.length(); n++)
        {
            out[pos++] = (byte) text.charAt(n);
        }
        return pos;
    }

    // Builds the object of one archive type byte and reads its body from the stream.
    public static Object readObject(GameState state, byte type)
    {
        // Type 1 gives an Integer, 2 a text, 20 and 21 images of kind 0 and 1, 33 a byte array, 36
        // and 38 media of kind 1 and 3, 37 a sprite sheet, 52 and 89 a short array, 60..68
        // widgets, 70 a timeline, 71 a tile layer, 111 an int array and 112 a kerning table. Each
        // type reads its own length or body from the state; any other type reads nothing and gives
        // null.
        switch (type)
        {
            case 1:
                return new Integer(state.readCount());
            case 2:
                CharString text = new CharString(0);
                text.read(state);
                return text;
            case 20:
            case 21:
                ImageRecordDecoder image = new ImageRecordDecoder(type - 20);
                image.read(state);
                return image;
            case 33:
                return state.readBytes(state.readCount());
            case 36:
            case 38:
                MediaPlayer media = new MediaPlayer(type == 36 ? 1 : 3);
                media.load(state);
                return media;
            case 37:
                SpriteSheet sheet = new SpriteSheet();
                sheet.read(state);
                return sheet;
            case 52:
            case 89:
                return state.readShorts(state.readCount());
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                Widget widget = createWidget(type);
                widget.readState(state);
                return widget;
            case 70:
                ObserverList timeline = new ObserverList();
                timeline.load(state);
                return timeline;
            case 71:
                TileLayer track = new TileLayer();
                track.load(state);
                return track;
            case 111:
                int[] values = new int[state.readCount()];
                for (int n = 0; n < values.length; n++)
                {
                    values[n] = state.readCount();
                }
                return values;
            case 112:
                return new KerningTable().decode(state);
            default:
                return null;
        }
    }

    /**
     * Types 60 and 67, like any other type not listed, give a plain Container.
     */
    private static Widget createWidget(byte type)
    {
        switch (type)
        {
            case 61:
                return new Pawn();
            case 62:
                return new TextBox();
            case 63:
                return new FrameSprite();
            case 64:
                return new ItemSprite();
            case 65:
                return new ThemeLayer();
            case 66:
                return new SelectableList();
            case 68:
                return new ScrollableCellList();
            default:
                return new Container();
        }
    }

    // The saved data is named after the game, the device and its language.
    public static String storeName()
    {
        return "tpme";
    }

    public static String platformName()
    {
        return System.getProperty("microedition.platform");
    }

    public static String locale()
    {
        return System.getProperty("microedition.locale");
    }

    // A record store name has at most 32 characters.
    public static String makeHandle(String store, String platform, String locale)
    {
        // Joining turns a missing property (null) into the text 'null'. A long platform name is
        // cut so the whole name keeps its first 32 characters.
        String name = store + platform + locale;
        return name.length() > 32 ? name.substring(0, 32) : name;
    }

    public static void setSaveName(String handle)
    {
        saveName = handle;
    }

    public static ByteStream createSaver()
    {
        return new ByteStream(saveName);
    }

    // How many sound players may exist at once, in all and per kind.
    public static int soundSlots = 4;

    public static int maxMidiSounds()
    {
        return 1;
    }

    public static int maxWavSounds()
    {
        return 3;
    }

    public static int maxAmrSounds()
    {
        return 1;
    }

    // A channel volume 0..255 under the master volume 0..255, as a VolumeControl level 0..100.
    public static int scaleVolume(short volume)
    {
        // Example: channel 255 at master 255 gives 100, and channel 255 at master 128 gives 50.
        return volume * getSoundSystem().volume * 100 / (255 * 255);
    }

    // A font (GameFont) is a MediaPlayer of kind 1.
    public static MediaPlayer getFont(GameState layout, int index)
    {
        return (MediaPlayer) layout.get(index);
    }

    // A track's key table: the row for a time is time >> keys[4], held within the keys[0] rows.
    public static void updateTiles(int time, int[] values, short[] keys)
    {
        // The row index is clamped to 0..keys[0] - 1, so times before 0 and past the end hold the
        // first and last rows. Example: time 1000 with keys[4] = 8 reads row 3.
        copyStep(max(0, min(time >> keys[4], keys[0] - 1)), values, 0, keys);
    }

    // the profile's question history: count nodes holding a per-category tally and a deck each
    public static ScriptNode[] createChildNodes(int count)
    {
        ScriptNode[] nodes = new ScriptNode[count];
        for (int n = 0; n < count; n++)
        {
            nodes[n] = new ScriptNode(0);
        }
        return nodes;
    }

    // question pack files per category (files from 54 on, see ScriptNode.resolvePackId)
    public static final int[] levelCounts = {2, 2, 2, 2, 2, 2};

    // the running game's state machine, made with the match
    public static GameStateController stateMachine;

    // the state in play; before the first state is entered (the board is first shown), the app's own
    public static GameController current()
    {
        // currentState -999 means no state has been entered yet.
        return stateMachine.currentState == -999 ? GameApp.getController() : stateMachine.getCurrentState();
    }

    // A new match from the setup slots (GameApp.getPlayer().setup): classic, or the challenge level given;
    // the caller opens the in-game screens (createScreens) and then runs stateMachine.advance().
    public static void newMatch(boolean campaign, int level)
    {
        Unit setup = GameApp.getPlayer().setup;
        Match current;
        if (campaign)
        {
            // the map's topic kinds 8 and 7 stand for the player's strongest and weakest topics (as handleLevelEndKey)
            SkillStats stats = GameApp.getPlayer().getGroup().currentChild().getStats();
            current = new Match(level, levelTarget(level), 1);
            current.setBoard(new ScriptObject(stats.getStrongest(), stats.getWeakest(), 1));
        } else
        {
            current = new Match(0);
            current.setBoard(new ScriptObject(0, 3));
            // the setup's second option: item i of its list plays for 6 - i wedges
            current.setWedgesNeeded(6 - setup.health);
        }
        // A challenge is played alone. A classic match has as many players as countBits(1) reports
        // on the setup.
        current.setPlayerCount(campaign ? 1 : setup.countBits(1));
        int n = 0;
        // Players are taken from the four setup slots in order, skipping empty slots, until the
        // match's player count is reached.
        for (int i = 0; i < 4 && n < current.getPlayerCount(); i++)
        {
            if (setup.getSlotValue(i) != 0)
            {
                current.setPlayer(new Unit(6, 0, setup.getSlotLimit(i), 1), n++);
            }
        }
        current.startMatch();
        match = current;
        stateMachine = new GameStateController(campaign ? 3 : 0);
    }

    // The match of save block 3 (Match.save), on the board newMatch gives its mode: the first byte saved is the
    // mode (speed), 1 for a challenge level.
    public static Match loadMatch(SaveBlock block)
    {
        boolean campaign = block.readByteValue() == 1;
        // Puts the block back at its start, so Match.load reads that first byte again.
        block.rewind();
        Match saved = new Match(campaign ? 1 : 0);
        saved.setBoard(campaign ? new ScriptObject(6, 6, 1) : new ScriptObject(0, 3));
        saved.load(block);
        return saved;
    }

    // name of topic i (0..5), the category picker's caption: file 18 texts 141..146, beside the topic sheets 147..152
    public static CharString levelText(int topic)
    {
        return getCharValue(getStateAndClear(147474), 141 + topic);
    }
}
