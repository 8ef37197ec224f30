import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public final class GameController
{

    public static short originX;
    public static int frameCount;
    public static int frameTime;
    public static SharedContext context;
    public static int pendingKey;
    public static short originY;
    public static Effect effect;
    public static short scrollX;
    public static int dropIndex;
    public static final int[] columnWidths;
    public static int idleStart;
    public static short scrollY;
    public static short marginX;
    public static boolean enabled;
    public static int lastScore;
    public static final int[] packedFlags;
    public static short marginY;
    public static short panelWidth;
    public static int bannerTimeout;
    public static Tween tween;
    public static final int[] scoreSteps;
    public static short panelHeight;
    public static byte[] parentTable;
    public static Timeline timeline;
    public static int cursorRow;
    public static int cursorColumn;
    public static final int[] sineTable;
    public static short lineHeight;
    public int timer;
    public static StateAction currentAction;
    public static boolean soundEnabled;
    public static StateSource stateSource;
    public static boolean questionShown;
    public static WidgetList widgetList;
    public static Cache cache;
    public static StreamHandle[] handles;
    public static int[] keyBuffer;
    public static boolean paused;
    public static TileMap tileMap;
    public static trivialpursuitme midlet;
    public static short[] shortBuffer;
    public static boolean animationDone;
    public static final int[] barWidths;
    public static int anchorTick;
    public static final int[] spriteRows;
    public static final int[] spriteColumns;
    public static boolean firstRun;
    public static final int[] spritePadding;
    public byte mode;
    public static final int[] softkeyCodes;
    public static StreamHandle[] extraHandles;
    public static trivialpursuitme app;
    public static final int[] easeTable;
    public static short titleWidth;
    public static int menuIndex;
    public static StateAction nextAction;
    public static StateAction previousAction;
    public static short titleHeight;
    public static int menuCount;
    public static int menuOffset;
    public static final int[] iconSizes;
    public static int menuTop;
    public static PlayArea playArea;
    public static final int[] timeThresholds;
    public static final int[] barHeights;
    public static final int[] scoreStepsLong;
    public static CharString[] texts;
    public static StreamHandle[] layoutHandles;
    public static Match match;
    public static final int[] cosineTable;
    public static GridEntry[] entries;
    public static short listTop;
    public static int selectedIndex;
    public static short listHeight;
    public boolean actionStarted;
    public static StateAction pendingAction;
    public static Object lock;
    public static short maxLineHeight;
    public static int lastTick;
    public static final int[] timeThresholdsLong;
    public static Overlay overlay;
    public static Panel panel;
    public static boolean pendingClear;
    public static Listener listener;
    public static short footerHeight;
    public static boolean active = true;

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
        InitMarker.state = 0;
        getZeroConstant();
        firstRun = true;
        maxLineHeight = getMaxSound();
        layoutHandles = null;
        entries = new GridEntry[34];
        keyBuffer = new int[8];
        handles = null;
        extraHandles = null;
        barWidths = new int[] {50, 70, 90};
        barHeights = new int[] {38, 52, 68};
        texts = null;
        timeThresholdsLong = new int[] {94, 75, 60, 45, 0};
        timeThresholds = new int[] {75, 60, 45, 0};
        scoreStepsLong = new int[] {0, 60, 75, 90, 130};
        scoreSteps = new int[] {0, 75, 90, 130};
        spriteColumns = new int[] {0, 192, 385, 0, 192, 385};
        spriteRows = new int[] {0, 0, 0, 649, 649, 649};
        softkeyCodes = new int[] {-108, -109, -110};
        shortBuffer = new short[8];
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
        parentTable = parents;
        byte[] resumeLinks = {1, -1};
        byte[] confirmLinks = {-1, -1};
        byte[] resultLinks = {-1, -1, -1, -1};
        lock = new Object();
    }

    private void applyPendingFlag(boolean useGameTime)
    {
        restartIdleTimer(useGameTime);
    }

    public final boolean isBusy()
    {
        return checkBusy();
    }

    private void setPhaseIndex(int timerId)
    {
        setPhaseAt(timerId);
    }

    private void setModeIndex(int track)
    {
        setModeAt(track);
    }

    private int computeTickDelta()
    {
        return computeTickDeltaInner();
    }

    public final int getCounter()
    {
        return readCounterValue();
    }

    private int dispatchMode(int key)
    {
        switch (mode)
        {
            case 0:
            case 16:
                return handleMode0(key);

            case 2:
                return handleMode2(key);

            case 3:
                return handleMode3(key);

            case 4:
                return handleMode4(key);

            case 7:
                return handleMode7(key);

            case 9:
                return handleMode9(key);

            case 11:
            case 13:
                return handleMode11(key);

            case 17:
            case 22:
                return handleMode17(key);

            case 24:
                return handleMode24(key);

            case 26:
                return handleMode26(key);

            default:
                return defaultModeValue();
        }
    }

    private void setIndexCommand(int delay)
    {
        setTimerAt(delay);
    }

    private int chooseModeValue()
    {
        if (mode != 24)
        {
            return modeValueA();
        } else
        {
            return modeValueB();
        }
    }

    private int selectModeValue(int value)
    {
        if (mode != 24)
        {
            return modeValueD(value);
        } else
        {
            return modeValueC(value);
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

    public static SoftkeyBar toContainer(Object value)
    {
        return (SoftkeyBar) value;
    }

    public static void dispatchDefault(StateAction action)
    {
        setupState(action);
    }

    public static int identity(int value)
    {
        return value;
    }

    public static WidgetList createControllerGame()
    {
        return GameController.findWidgetList(getStateAndClear(147474), 19);
    }

    public static WidgetList getDefaultGame()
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
        return (Match) currentMain();
    }

    public static DigitField[] getPanes()
    {
        return GameApp.getDigitFields();
    }

    public static short[] newShortPair()
    {
        return new short[2];
    }

    public static short[] toShortArray(Object value)
    {
        return (short[]) value;
    }

    public static TileMap toTileMap(Object value)
    {
        return (TileMap) value;
    }

    public static byte[] toByteArray(Object value)
    {
        return (byte[]) value;
    }

    public static Renderer toRenderer(Object value)
    {
        return (Renderer) value;
    }

    public static TileMap getTileMap()
    {
        return tileMap;
    }

    public static short readShortValue()
    {
        GameController.fixedPointGuard();
        return 255;
    }

    public static Vector newVectorDefault()
    {
        return newVector(0, 32);
    }

    public static int getSixteen()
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

    public static int constNinetyNine1()
    {
        return 99999;
    }

    public static int constNinetyNine2()
    {
        return 99999;
    }

    public static int constMinusFour()
    {
        return -4;
    }

    public static int constFortyTwo()
    {
        return 42;
    }

    public static int constMinusOne()
    {
        return -1;
    }

    public static int constNinetyNine3()
    {
        return 99999;
    }

    public static int constTen()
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

    public static int constMinusFive()
    {
        return -5;
    }

    public static int constNinetyNine4()
    {
        return 99999;
    }

    public static int constMinusSeven()
    {
        return -7;
    }

    public static boolean constFalse()
    {
        return false;
    }

    public static int constSixSixTwoFive()
    {
        return 625;
    }

    private BoardScreen currentSelector()
    {
        return getBoardScreen();
    }

    private SelectorPanel currentDialog()
    {
        return getSelectorStatic();
    }

    private MessageBox currentVisual()
    {
        return getMessageBox();
    }

    private void tickSlots(Match match, ScreenSet screens, MovableTokenLayer tokens)
    {
        Player player = match.currentPlayer();
        int index = match.currentPlayerIndex();
        match.endTurn();
        screens.getTurnTracker().update(player, index);
        tokens.finishMove(player, index);
        tokens.setMoving(false);
    }

    private void tickSlotsAlt(Match match, ScreenSet screens, MovableTokenLayer tokens)
    {
        tickSlots(match, screens, tokens);
    }

    private void queueCommand(int command)
    {
        dispatchCommand(command);
    }

    // Projects the point (px, py) onto the line through (x1, y1) and (x2, y2).
    public static int computeDistance(int x1, int y1, int x2, int y2, int px, int py)
    {
        long dx = x2 - x1;
        long dy = y2 - y1;
        long dot = (px - x1) * dx + (py - y1) * dy;
        long lengthSquared = dx * dx + dy * dy;
        long divisor = gcd(dot, lengthSquared);
        long numerator = dot / divisor;
        long denominator = lengthSquared / divisor;
        return packPoint((short) (int) (numerator * dx / denominator + x1), (short) (int) (numerator * dy / denominator + y1));
    }

    public static void copyStep(int row, int[] out, int offset, short[] table)
    {
        short width = table[0];
        short bytesPerValue = table[2];
        short count = table[1];
        int dataStart = 8 + width;
        int position = GameController.rowIndex(row, table) * bytesPerValue * count;
        if (bytesPerValue > 1)
        {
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
                value = (byte) (table[dataStart + (position >> 1)] >> ((~position & 1) << 3));
            }
            position++;
            out[n + offset] = value;
        }
    }

    public static int findBestIndex(int count, CharString[] paths, ScriptObject map, Player player)
    {
        int bestCost = 66666;
        int bestIndex = 0;
        for (int n = count - 1; n >= 0; n--)
        {
            short square = GameController.lastChar(paths[n]);
            int kind;
            if (GameController.isSpecialSquare(square))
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

    public static int keyToAction(int keyCode)
    {
        if (keyCode >= 48 && keyCode <= 57)
        {
            return keyCode - 48 + 17;
        }
        switch (keyCode)
        {
            case 0:
                return 0;

            case 35:
                return 15;

            case 42:
                return 16;

            default:
            {
                int action = GameController.mapDeviceKey(keyCode);
                if (action != 0)
                {
                    return action;
                }
                try
                {
                    switch (((Canvas) GameController.getCanvas()).getGameAction(keyCode))
                    {
                        case 1:
                            action = 1;
                            break;

                        case 2:
                            action = 3;
                            break;

                        case 5:
                            action = 4;
                            break;

                        case 6:
                            action = 2;
                            break;

                        case 8:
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

    private void handleKeyInput(int key)
    {
        handleKeyEvent(key);
    }

    private void queueKey(int key, boolean pressed)
    {
        sendKey(key, pressed);
    }

    private static int computeIndexed(short startX, short startY, short endX, short endY, int progress, int curve)
    {
        int scale = validateIndex(GameController.fixedMul(castInt(-25952256), 16, curve));
        return packPoint((short) (startX + GameController.shiftDown(16, GameController.fixedMul(castInt(endX - startX << 16), 16, progress))),
                (short) (startY + GameController.shiftDown(16, GameController.fixedProduct(scale, GameController.fixedMul(castInt(endY - startY << 16), 16, progress)))));
    }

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

    public static void insertSelectable(ScrollableList list, Slot slot, int index)
    {
        slot.setVisible(true);
        int size = list.size();
        list.count = size + 1;
        short rowHeight = slot.height;
        for (int n = size; n > index; n--)
        {
            list.set(n, list.slotAt(n - 1));
            list.slotAt(n).setPosition((short) 0, (short) (n * rowHeight));
        }
        list.set(index, slot);
        slot.setPosition((short) 0, (short) (index * rowHeight));
        list.layout();
    }

    public static boolean isOverlapping(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        if (GameController.sameSide(-(x4 - x1), -(y3 - y2)) && GameController.sameSide(-(y4 - y1), x3 - x2))
        {
            return true;
        }
        return false;
    }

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

    private void updateFlagsInternal(boolean correct)
    {
        if (mode != 22)
        {
            setStatusInternal(correct);
            return;
        } else
        {
            setStatusAlt(correct);
            return;
        }
    }

    public static void drawSpriteAt(SoftkeyBar bar, int offset)
    {
        GameState layout = getStateAndClear(122895);
        WidgetList primary = bar.primaryList;
        WidgetList secondary = bar.secondaryList;
        if (primary != null && secondary != null)
        {
            ImageItem first = (ImageItem) primary.getItem(0);
            ImageItem second = (ImageItem) secondary.getItem(0);
            int base = 19;
            if (primary.code == -7)
            {
                base = 25;
            }
            SpriteSheet sheet = GameController.toSpriteSheet(layout.getElement(base + offset));
            first.setSprite(sheet);
            second.setSprite(sheet);
            return;
        }
    }

    private void releaseStateInternal()
    {
        clearStatus();
    }

    public static int computeSlot(int startX, int startY, int endX, int endY, int progress, int curve)
    {
        int unit = validateIndex(computeShiftLeft(1, 16));
        int fromX = GameController.fixedMul(startX, 16, computeShiftRight(progress, unit));
        int x = validateIndex(GameController.fixedProduct(GameController.fixedMul(endX, 16, progress), fromX));
        int fromY = GameController.fixedMul(startY, 16, computeShiftRight(progress, unit));
        return GameController.interpolate(x, validateIndex(GameController.fixedProduct(GameController.fixedMul(endY, 16, progress), fromY)), curve);
    }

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

    private void runStateLoop()
    {
        runPending();
    }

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

    private void finishStateCommand()
    {
        clearRollState();
    }

    private void resetCommandState()
    {
        resetActions();
    }

    private boolean hasPendingItem()
    {
        return checkItemState();
    }

    private void dispatchModeCommand(int message)
    {
        switch (mode)
        {
            case 2:
                applyIndexedMode2(message);
                return;

            case 9:
                applyIndexedMode9(message);
                return;

            default:
                applyIndexedMode(message);
                return;
        }
    }

    private int readModeValue()
    {
        switch (mode)
        {
            case 2:
                return readValueMode2();

            case 9:
                return readValueMode9();
        }
        return readValueDefault();
    }

    private int readIndexValue()
    {
        return readTargetIndex();
    }

    public static CharString trimText(CharString text)
    {
        CharString trimmed = new CharString(text, 0);
        while (trimmed.length() > 0 && trimmed.charAt(0) == 32)
        {
            trimmed.deleteAt(0);
        }
        for (int n = trimmed.length() - 1; n >= 0 && trimmed.charAt(n) == 32; n = trimmed.length() - 1)
        {
            trimmed.deleteAt(n);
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

    private short readShortState()
    {
        return readShortInternal();
    }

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

    public GameController(int stateMode)
    {
        mode = (byte) stateMode;
        switch (stateMode)
        {
            default:
                return;

            case 22:
                setCanvasTimer();
                return;

            case 10:
                return;

            case 27:
                return;

            case 21:
                return;

            case 14:
                clearCanvasFlag();
                return;

            case 11:
                return;

            case 16:
                return;
        }
    }

    public static int computeSlotValue(ScriptObject map, short from, short to, int progress, int curve)
    {
        int start = GameController.packSquare(map.getColumn(from), map.getRow(from), map.getLayer(from));
        short startX = getHighShort(start);
        short startY = GameController.lowShort(start);
        int end = GameController.packSquare(map.getColumn(to), map.getRow(to), map.getLayer(to));
        return computeIndexed(startX, startY, getHighShort(end), GameController.lowShort(end), progress, curve);
    }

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
        return high;
    }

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

    public static int parseDigits(DigitField field, int[] keys, int end)
    {
        int digits = field.getDigitCount();
        int value = 0;
        for (int n = digits - 1; n >= 0; n--)
        {
            value = value * 10 + GameController.digitValue(keys[end - 1 - n]);
        }
        return value;
    }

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

    public static short findFirstSelected(ScrollableList list)
    {
        short highest = 0;
        for (int n = list.size() - 1; n >= 0; n--)
        {
            Slot slot = list.itemAt(n);
            if (isLayerStateActive(slot))
            {
                short value = ((TextBox) slot.getChild(0)).getValue();
                if (value > highest)
                {
                    highest = value;
                }
            }
        }
        return highest;
    }

    public static int computeKey(int column, int row, int offsetX, int offsetY)
    {
        return packPoint((short) (column * 74 + row * -36 + offsetX), (short) (column * 20 + row * 70 + offsetY));
    }

    public static CharString readManifest()
    {
        CharString version = new CharString(GameController.getAppVersion(), 0);
        if (new CharString(toShortArray(fromString("MIDlet-Version")), 0).sameAs(version))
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

    private void resetSelection()
    {
        resetSelectionInternal();
    }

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

    public static int computeSize(TileMap map)
    {
        short left = map.getLeft();
        short top = map.getTop();
        return getClampedValue((short) ((short) (left + map.getWidth()) + 92), (short) ((short) (top + map.getHeight()) + 98));
    }

    private int readSelectionIndex()
    {
        return readSelectionInternal();
    }

    private void handleSelectionEnd()
    {
        handleSelectionInternal();
    }

    public static short[] makeTriple(int first, int second, int third)
    {
        short[] values = new short[3];
        values[0] = (short) first;
        values[1] = (short) second;
        values[2] = (short) third;
        return values;
    }

    private int readTimerValue()
    {
        return readTimerInternal();
    }

    public static void clearVector(Vector states)
    {
        while (!GameController.isEmpty(states))
        {
            GameState state = GameController.stateAt(0, states);
            state.update();
            if (!state.isFinished())
            {
                return;
            }
            removeState(state, states);
        }
    }

    public static void centerWidget(Widget widget)
    {
        Widget parent = widget.parent;
        widget.setPosition((short) (parent.width - widget.width >> 1), (short) (parent.height - widget.height >> 1));
    }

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

    public static Stream[] createStreams()
    {
        Stream[] streams = new Stream[4];
        streams[0] = new Stream(22);
        streams[1] = new Stream(285);
        streams[2] = new Stream(156);
        streams[3] = new Stream(137);
        return streams;
    }

    public static int computeQuotient(int shift, int divisor)
    {
        GameController.fixedPointGuard();
        return castInt((int) (0x4000000000000000L / divisor >> 62 - 2 * shift));
    }

    public static int computeQuotient2(int divisor, int shift, int value)
    {
        GameController.fixedPointGuard();
        return castInt((int) (((long) value << shift) / divisor));
    }

    public static void loadLevel(InfoPanel info)
    {
        GameState layout = getStateAndClear(172053);
        TextLabel second = getCellList(layout, 82);
        TextLabel first = getCellList(layout, 81);
        TextSource title = info.title;
        first.setSource(title);
        second.setSource(title);
        GameApp.getDialogManager().open(layout, 24, 76, 2);
    }

    public static int findSlotMatch(ScrollableList list, int id)
    {
        int size = list.size();
        for (int n = 0; n < size; n++)
        {
            if (list.itemAt(n).id == id)
            {
                return n;
            }
        }
        return -1;
    }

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

    public static int computeFrameFromWidget(CharString path, short x, short y, BoardLayout layout)
    {
        int position = layout.squarePosition(GameController.lastChar(path));
        return validateIndex(GameController.vectorBetween(x, y, getHighShort(position), GameController.lowShort(position)));
    }

    public static int computeTileStep(TileMap map)
    {
        return computeSafe((short) (map.getLeft() - 74), (short) ((short) (map.getTop() + map.getHeight()) + 98));
    }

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

    public static short randomShort(short low, short high)
    {
        if (high == low)
        {
            return low;
        }
        return (short) (low + nextRandom(true) % (high - low + 1));
    }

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

    public static void setLevelSlot(WidgetList list, int axis, short amount)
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

    public static Sound getSoundSystem()
    {
        if (GameController.getContext().sound == null)
        {
            GameController.getContext().sound = new Sound();
        }
        return GameController.getContext().sound;
    }

    public static Vibrator getVibrator()
    {
        if (GameController.getContext().vibrator == null)
        {
            GameController.getContext().vibrator = new Vibrator();
        }
        return GameController.getContext().vibrator;
    }

    private QuestionDeck currentScriptNode()
    {
        return currentScriptNodeInner();
    }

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

    public static int[] createCounterArray()
    {
        int[] stack = new int[12];
        GameController.resetStack(false, stack);
        GameController.setStackTop(-1, stack);
        addUniqueElement(9, stack);
        addUniqueElement(8, stack);
        addUniqueElement(6, stack);
        addUniqueElement(4, stack);
        addUniqueElement(2, stack);
        return stack;
    }

    public static void resetCounter(int id, Cursor cursor)
    {
        do
        {
            cursor.advance();
        } while (GameController.currentOf(cursor) != null && GameController.currentOf(cursor).id != id);
    }

    private static QuestionDeck currentScriptNodeInner()
    {
        return getScriptNode();
    }

    public static void reconcileList(WidgetList source, WidgetList target)
    {
        for (int n = source.size() - 1; n >= 0; n--)
        {
            source.getItem(0).moveTo(target);
        }
    }

    public static void fillRange(CharString text, int value, int from, int to)
    {
        for (; to >= from; to--)
        {
            text.set(value, to);
        }
    }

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

    public static Record[] createSlotArray(int count)
    {
        Record[] records = new Record[count];
        for (int n = 0; n < count; n++)
        {
            records[n] = new Record();
        }
        return records;
    }

    private MusicChannel currentChannel()
    {
        return getMusicChannel();
    }

    public static Token[] createSlots(int count)
    {
        Token[] tokens = new Token[count];
        for (int n = 0; n < count; n++)
        {
            tokens[n] = new Token(0);
        }
        return tokens;
    }

    public static QuestionDeck[] createNodes(int count)
    {
        QuestionDeck[] decks = new QuestionDeck[count];
        for (int n = 0; n < count; n++)
        {
            decks[n] = new QuestionDeck(0);
        }
        return decks;
    }

    // Walks the parent chain from the given entry and reports whether the target is reached.
    public static boolean equalBytes(byte entry, byte target)
    {
        byte[] parents = parentTable;
        for (; entry != target; entry = parents[entry])
        {
            if (entry == -1)
            {
                return false;
            }
        }
        return true;
    }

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

    public static int computeShiftRight(int first, int second)
    {
        GameController.fixedPointGuard();
        return toFunctionValue(second - first);
    }

    private static StateSource createStateSource(CharString name, boolean withoutPrefix)
    {
        CharString prefix = GameController.getResourcePrefix();
        if (withoutPrefix)
        {
            prefix = createEmptyText();
        }
        return new StateSource(prefix.concat(name));
    }

    private static void setupState(StateAction action)
    {
        GameController game = GameApp.getGame();
        int gameMode = 1;
        if (!action.hasOption(4))
        {
            gameMode = 2;
        }
        game.setMode(gameMode);
    }

    public static void fillCells(CharString[] texts, int count)
    {
        for (int n = 0; n < count; n++)
        {
            GameController.releaseText(texts[n]);
        }
    }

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

    public static ContextExtras currentExtras()
    {
        SharedContext shared = GameController.getContext();
        if (shared.extras == null)
        {
            shared.extras = new ContextExtras();
        }
        return shared.extras;
    }

    private static short getMaxSound()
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

    private static void addUniqueElement(int value, int[] stack)
    {
        int top = lastIndex(stack) + 1;
        GameController.setStackTop(top, stack);
        stack[top] = value;
    }

    public static int packPoint(short x, short y)
    {
        return (x & 0xffff) << 16 | (y & 0xffff) << 0;
    }

    public static short[] readShortsFromState(GameState layout)
    {
        return layout.getShorts(layout.getCurrentIndex());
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

    public static void addToBuffer(int speed)
    {
        if (speed > 0 && speed < 10)
        {
            currentClock().setScale(GameController.scaleSpeed(speed, castInt(65536)));
        }
    }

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

    public static int shortArrayLength(short[] values)
    {
        int length;
        for (length = 0; values[length] != 0; length++)
        {
        }
        return length;
    }

    public static int validateIndexValue(int value)
    {
        GameController.fixedPointGuard();
        if (value < 0)
        {
            return GameController.absFixed(value);
        } else
        {
            return value;
        }
    }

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

    public static int reverseShift(int value)
    {
        GameController.fixedPointGuard();
        return identity(-value - 1 - 31);
    }

    public static int computeRangeFromTable(int value)
    {
        GameController.fixedPointGuard();
        return reverseShift(GameController.getMathTable().lookup(value));
    }

    private static int currentBitsValue()
    {
        Match current = currentUnit();
        return GameController.scaleBy((int) current.currentPlayer().getStats().getRank(), current.getDifficulty());
    }

    public static short pickWidgetValue(Widget widget, int axis)
    {
        if (axis == 0)
        {
            return widget.width;
        } else
        {
            return widget.height;
        }
    }

    public static int computeLength(ScriptObject map)
    {
        return GameController.packRange(map.getMaxColumn() + 1, map.getMaxRow() - -1);
    }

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

    public static void addState(GameState state, Vector states)
    {
        state.reset();
        GameController.appendState(state, states);
    }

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

    public static int computeTimeCode()
    {
        int layoutId = 172053;
        if (GameController.getSettings().getLanguage() == 1)
        {
            layoutId = 188439;
        }
        return layoutId;
    }

    public static Renderer getRenderer(GameState layout, int index)
    {
        return toRenderer(layout.getElement(index));
    }

    public static SpriteSheet getSpriteSheet(GameState layout, int index)
    {
        return GameController.toSpriteSheet(layout.getElement(index));
    }

    public static TextLabel getWidget(GameState layout, int index)
    {
        return GameController.toTextLabel(layout.getElement(index));
    }

    public static ScrollableCellList getCellList(GameState layout, int index)
    {
        return toCellList(layout.getElement(index));
    }

    public static Slot getSlotValue(GameState layout, int index)
    {
        return toSlot(layout.getElement(index));
    }

    public static WidgetState getWidgetState(GameState layout, int index)
    {
        return GameController.toWidgetState(layout.getElement(index));
    }

    public static Clock getClock(GameState layout, int index)
    {
        return GameController.toClock(layout.getElement(index));
    }

    public static CharString getCharValue(GameState layout, int index)
    {
        return GameController.toCharString(layout.getElement(index));
    }

    public static TileMap getTilemapValue(GameState layout, int index)
    {
        return toTileMap(layout.getElement(index));
    }

    public static int combineHash(int hash, int value)
    {
        return hash + (value << 13) + value;
    }

    public static int scaleShort(short rows)
    {
        return rows * GameController.getRowHeight() + 4;
    }

    public static void setCharAtIndex(CharString text, int index, int value)
    {
        text.set(value, computeOffset(index, (byte) 1));
    }

    public static short getCharFromPointer(int index, CharString text)
    {
        return (short) text.codeAt(index);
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

    public static void addStates(ScrollableList list, int from, int to, boolean animate)
    {
        GameController.scrollTo(list, from, to, animate, false);
    }

    public static boolean isLayerStateActive(Slot slot)
    {
        byte kind = slot.kind;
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

    public static void setShortAt(int value, short[] values)
    {
        values[0] = (short) value;
    }

    public static void setShortAt2(int value, short[] values)
    {
        values[2] = (short) value;
    }

    public static CharString copyAndTrim(CharString text)
    {
        return applyTrim(text, createTrimmer());
    }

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

    public static void setIntAt1(int value, int[] values)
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

    public static void addItemToList(StateAction action, Cursor cursor)
    {
        cursor.attach(action);
    }

    public static GameState getStateAndClear(int id)
    {
        StreamHandle handle = getStreamHandle(id);
        GameState layout = handle.state;
        GameController.releaseHandle(handle);
        return layout;
    }

    public static StreamHandle getStreamHandle(int id)
    {
        return GameApp.getResources().load(id, (short) 11, 0);
    }

    public static Renderer getRendererAt(int id, int index)
    {
        return getRenderer(getStateAndClear(id), index);
    }

    public static void setActiveState(Cache source, Cache target)
    {
        target.setCurrent(source.current);
    }

    public static int computeOffset(int index, byte part)
    {
        return index * 3 + part;
    }

    public static int getRangeValue(CharString text, int index)
    {
        return text.codeAt(computeOffset(index, (byte) 1));
    }

    public static StateAction createActionState()
    {
        return new DialogMaker(5, 24579, 3000);
    }

    public static void setIntValue(int capacity, CharString text)
    {
        text.ensureCapacity(capacity);
    }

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

    public static void addAllToList(ScrollableList list, int from, int to)
    {
        addStates(list, from, to, true);
    }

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

    public static InputStream openResource(String name)
    {
        return System.out.getClass().getResourceAsStream(name);
    }

    private static void removeState(GameState state, Vector states)
    {
        states.removeElement(state);
    }

    public static void setShortAtIndex(short value, short[] values)
    {
        values[1] = value;
    }

    public static int getFirstInt(int[] values)
    {
        return values[0];
    }

    public static int getThirdInt(int[] values)
    {
        return values[2];
    }

    private static Trimmer createTrimmer()
    {
        return new Trimmer();
    }

    public static int getCounterAt(int value)
    {
        GameController.fixedPointGuard();
        return value >>> 16;
    }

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

    private GameController currentGame()
    {
        return currentGameA();
    }

    private GameController currentGameAlt()
    {
        return currentGameB();
    }

    private static GameController currentGameA()
    {
        return GameApp.getMainGame();
    }

    private static GameController currentGameB()
    {
        return GameApp.getOverlayGame();
    }

    // The top-of-stack index is kept in the last slot of the array.
    private static int lastIndex(int[] stack)
    {
        return stack[11];
    }

    public static void removeLastState(Cursor cursor)
    {
        cursor.advance();
    }

    private static StateSource createSourceFor(CharString name)
    {
        return createStateSource(name, false);
    }

    public static int getCountOf(GameState layout, int index)
    {
        return layout.getCount(index);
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
        return text.count();
    }

    public static void scrollToTop(ScrollableList list, int row)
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

    public static QuestionDeck getScriptNode()
    {
        return GameApp.getProgress().getDeck();
    }

    public static DigitField[] createDigitFields()
    {
        return new DigitField[24];
    }

    public static short getShortIndexed(short[] values)
    {
        return values[2];
    }

    public static short getShortIndexed1(short[] values)
    {
        return values[1];
    }

    public static short getShortIndexed2(short[] values)
    {
        return values[1];
    }

    public static int getIntIndexed0(short[] values)
    {
        return values[0];
    }

    public static int getIntIndexed2(short[] values)
    {
        return values[2];
    }

    public static Clock currentClock()
    {
        return GameController.getEngine().clock;
    }

    private static void clearCurrentCounters()
    {
        app.suspend();
    }

    public static CharString createEmptyText()
    {
        return new CharString(0);
    }

    public static void resetGameCounters()
    {
        GameController.pauseAll();
        clearCurrentCounters();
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
        return tileMap.getValues();
    }

    public static int getLevelIntValue(short value)
    {
        return GameController.scaleBy(value, 100);
    }

    public static Widget toWidget(Object value)
    {
        return (Widget) value;
    }

    public static WidgetList toWidgetList(Object value)
    {
        return (WidgetList) value;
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
        return getStateAndClear(computeTimeCode());
    }

    public static AudioManager getAudio()
    {
        return GameApp.getAudio();
    }

    public static Frame toFrame(Object value)
    {
        return (Frame) value;
    }

    public static Slot toSlot(Object value)
    {
        return (Slot) value;
    }

    public static void detachAll(WidgetList list)
    {
        reconcileList(list, (WidgetList) null);
    }

    public static ScreenSet createScreens()
    {
        return new ScreenSet();
    }

    public static ScrollableList toScrollableList(Object value)
    {
        return (ScrollableList) value;
    }

    private static int getRealTime()
    {
        return GameController.realTime();
    }

    private boolean isTimerDone(int timerId)
    {
        return timers().isExpired(timerId);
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
        return currentMain().canRetry();
    }

    private static boolean isSelectionActive()
    {
        if (idleStart != -1)
        {
            return true;
        }
        return false;
    }

    private void resetSelectionInternal()
    {
        finishStateCommand();
    }

    private int readSelectionInternal()
    {
        Match current = currentMain();
        AnswerState answer = current.getAnswerState();
        boolean correct;
        if (currentSelector().getSelectedAnswer() == answer.correctIndex)
        {
            correct = true;
        } else
        {
            correct = false;
        }
        updateFlagsInternal(correct);
        int key = -1;
        if (correct)
        {
            if (!current.isActive(current.currentPlayer()))
            {
                key = 2;
            } else
            {
                key = 2;
            }
        } else if (Feedback.isEnabled())
        {
            queueCommand(500);
        }
        if (key != -1)
        {
            handleKeyInput(key);
        }
        return 1;
    }

    private static TimerSet fetchTimers()
    {
        return GameController.getTimers();
    }

    private static boolean sendInputStatic(int key)
    {
        return GameApp.getInput().press(key);
    }

    private void refreshIdleTimer()
    {
        applyPendingFlag(allowsInputOuter());
    }

    private static boolean skipDisallowed()
    {
        return false;
    }

    private static boolean skipAllowed()
    {
        return true;
    }

    private void handleSelectionInternal()
    {
        TimerSet timerSet = timers();
        setMusic(0);
        timerSet.stop(24);
        timerSet.start(25, GameController.now());
    }

    private int readTimerInternal()
    {
        enabled = true;
        Match current = currentMain();
        CharString path = current.getSelectedPath();
        int length = getSize(path);
        short target = GameController.lastChar(path);
        short previous;
        if (length > 1)
        {
            previous = getCharFromPointer(length - 2, path);
        } else
        {
            previous = target;
        }
        int distance = current.pathLength(target);
        current.currentPlayer().moveTo(target, previous, distance);
        setMusic(0);
        GameController.getScreens().playArea.getTokens().animateMove();
        return 1;
    }

    private int handlePointerMove(int point)
    {
        Match current = currentMain();
        PlayArea area = GameController.getScreens().playArea;
        BoardLayout layout = area.getLayout();
        int locked;
        if (!currentMain().currentPlayer().isComputer() && !enabled)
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
                ScrollView view = area.view;
                short x = (short) (layout.offsetX + getHighShort(point));
                short y = (short) (layout.offsetY + GameController.lowShort(point));
                view.scrollBy(x - ScrollView.centerX(), y - ScrollView.centerY());
            }
        }
        return result;
    }

    private static int ignorePointer()
    {
        return 2;
    }

    private void restartIdleTimer(boolean useGameTime)
    {
        TimerSet timerSet = timers();
        int start;
        if (useGameTime)
        {
            start = GameController.now();
        } else
        {
            start = getRealTime();
        }
        int time = validateIndex(start);
        if (!GameController.matches(validateIndex(TimerSet.startTimeOf(16)), time))
        {
            if (TimerSet.isRunning(16))
            {
                TimerSet.setStartTime(16, time);
                return;
            }
            timerSet.startRepeating(16, time, true);
        }
    }

    private boolean checkBusy()
    {
        return checkBusyForMode();
    }

    private void dispatchCommand(int command)
    {
        currentGameAlt().postCommand(command);
    }

    private void setPhaseAt(int timerId)
    {
        timers().clear(timerId);
    }

    private void setModeAt(int track)
    {
        currentChannel().setTrack(1, track);
    }

    private int computeTickDeltaInner()
    {
        return currentTick() - anchorTick;
    }

    private static int readCounterValue()
    {
        return 2;
    }

    private void handleKeyEvent(int key)
    {
        queueKey(key, false);
    }

    private int handleMode24(int key)
    {
        int result = 2;
        ScreenSet screens = GameController.getScreens();
        Match current = currentMain();
        PopupPanel popup = screens.popup;
        if (key == 4 && popup.isReady())
        {
            result = 0;
            GameController.getActivePlayer().react(10);
            popup.setOpen(false);
            setMusic(musicForMode());
            setModeIndex(chooseModeValue());
            resetSelection();
        } else if ((key == 4 || key == 5) && hasPendingItem())
        {
            int cue = -32;
            resetCommandState();
            if (key == 4)
            {
                if (current.isCampaign())
                {
                    Match unit = currentUnit();
                    int level = unit.getLevel();
                    if (GameController.hasBit(currentBitsValue(), 2))
                    {
                        level = wrapIndex(unit.getLevel() + 1, 0, 24);
                    }
                    ScoreTable stats = GameController.getActivePlayer().getRecord().getStats();
                    boolean cheat = GameController.getSettings().isCheatEnabled();
                    int bestTime;
                    if (cheat)
                    {
                        bestTime = 6;
                    } else
                    {
                        bestTime = stats.getBestTime();
                    }
                    int bestScore;
                    if (cheat)
                    {
                        bestScore = 6;
                    } else
                    {
                        bestScore = stats.getBestScore();
                    }
                    unit.setupLevel(level, GameController.categoryColor(level), bestTime, bestScore);
                }
                current.finish();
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

    private int handleMode26(int key)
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
        if (!currentMain().currentPlayer().isComputer() && !enabled)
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
                result = readTimerValue();
            }
        }
        return result;
    }

    private int handleMode2(int key)
    {
        int result = 2;
        PopupPanel popup = GameController.getScreens().popup;
        if (key == 4 && popup.visible)
        {
            result = 0;
            popup.setOpen(false);
            GameController.getActivePlayer().react(readModeValue());
        }
        return result;
    }

    private int handleMode3(int key)
    {
        int result = 2;
        Widget box = currentVisual();
        if (key == 4 && box.visible)
        {
            currentVisual().setOpen(false);
            result = 0;
        }
        return result;
    }

    private static int defaultModeValue()
    {
        return 2;
    }

    private int handleMode4(int key)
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
        return defaultModeValue();
    }

    private int handleMode7(int key)
    {
        int result = 2;
        if (key == 4)
        {
            result = readIndexValue();
        }
        return result;
    }

    private int handleMode0(int key)
    {
        int result = 2;
        if (key == 4)
        {
            if (TimerSet.isRunning(24))
            {
                handleSelectionEnd();
            }
            result = 0;
        }
        return result;
    }

    private int handleMode17(int key)
    {
        int result = 0;
        BoardScreen board = currentSelector();
        AnswerState answer = currentMain().getAnswerState();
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
        if (current != choice)
        {
            answer.selected = choice;
            board.selectAnswer(choice, answer);
        }
        if (confirm != 0)
        {
            result = readSelectionIndex();
        }
        return result;
    }

    private int handleMode9(int key)
    {
        int result = 2;
        PopupPanel popup = GameController.getScreens().popup;
        if (key == 4 && popup.isReady())
        {
            GameController.getActivePlayer().react(readModeValue());
            popup.setOpen(false);
            result = 0;
        }
        return result;
    }

    private int handleMode11(int key)
    {
        int result = 2;
        PopupPanel popup = GameController.getScreens().popup;
        if (key == 4 && popup.isOpen())
        {
            result = 0;
            popup.setOpen(false);
            GameController.getActivePlayer().react(readModeValue());
        }
        return result;
    }

    private boolean handleSlotFlag(Player player, int slot, Match current, TokenLayer tokens)
    {
        int count = current.getPlayerCount();
        short square = player.getSquare();
        int top = current.pathLength(square) - 1;
        int stackIndex = player.getStackIndex();
        for (int n = count - 1; n >= 0; n--)
        {
            Player other = current.getPlayer(n);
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

    private boolean handleSlotFlagAlt(Player player, int slot, Match current, TokenLayer tokens)
    {
        return handleSlotFlag(player, slot, current, tokens);
    }

    private void setTimerAt(int delay)
    {
        anchorTick = currentTick() - delay;
    }

    private static int modeValueB()
    {
        return 5;
    }

    private static int modeValueA()
    {
        return 11;
    }

    private static int modeValueC(int value)
    {
        return value;
    }

    private int modeValueD(int value)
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

    private static SelectorPanel getSelectorStatic()
    {
        return GameController.getScreens().getSelector();
    }

    private static int getConfigValue()
    {
        return currentClock().now;
    }

    private static int getTwoConst()
    {
        return 2;
    }

    private int levelEndMusic()
    {
        int track = 6;
        Match current = currentMain();
        if (current.isCampaign())
        {
            int lastLevel;
            if (24 == ((Match) current).getLevel())
            {
                lastLevel = 1;
            } else
            {
                lastLevel = 0;
            }
            boolean perfect = GameController.hasBit(currentBitsValue(), 2);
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

    private static int getOneRet()
    {
        return 1;
    }

    private static int getEightRet()
    {
        return 8;
    }

    private static int getThreeRet()
    {
        return 3;
    }

    private static void resetTimers()
    {
        GameController.getScreens().board.refresh();
        pendingClear = true;
    }

    private void runPending()
    {
        Match current = currentMain();
        PopupPanel popup = GameController.getScreens().popup;
        int remaining = GameController.maxOf(0, current.getMaxScore() - current.currentPlayer().getScore(current));
        popup.showScore(current.getActiveIndex(), remaining);
    }

    private void setCanvasTimer()
    {
        timer = 6;
    }

    private static void clearCanvasFlag()
    {
        questionShown = false;
    }

    private int readValueMode2()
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

    private int readValueMode9()
    {
        Match current = currentMain();
        int message = 12;
        if (current.isFinished())
        {
            message = 0;
        } else
        {
            Player player = GameController.getActivePlayer();
            ScriptObject map = currentUnit().getMap();
            if (!player.canMove(2))
            {
                message = 2;
            } else if (map.isBlocked())
            {
                message = 8;
            }
        }
        return message;
    }

    private int readValueDefault()
    {
        int message = 12;
        Match current = currentMain();
        if (current.isCampaign())
        {
            if (((Match) current).getResultCode() == 1)
            {
                message = 9;
            }
        } else if (GameController.getMenu().getSelection() == 1)
        {
            message = 1;
        }
        return message;
    }

    private static void resetActions()
    {
        GameController.getScreens().dice.roll();
    }

    private static MessageBox getMessageBox()
    {
        return GameController.getScreens().messageBox;
    }

    private int enterLevelEnd()
    {
        int result = enterDefault();
        Match current = currentMain();
        int finished = 0;
        if (current.isCampaign())
        {
            Player player = GameController.getActivePlayer();
            if (((Match) current).getLevel() == 24 && player.isInState(current, 10))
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
            setModeIndex(11);
            popup.showMessage(12);
        } else
        {
            resetSelection();
        }
        return result;
    }

    private int enterTurnStart()
    {
        int result = enterDefault();
        Match current = currentMain();
        ScreenSet screens = GameController.getScreens();
        PlayArea area = screens.playArea;
        BoardLayout layout = area.getLayout();
        TokenLayer tokens = area.getTokens();
        BoardScreen board = screens.board;
        BoardView view = area.view;
        ScriptObject map = current.getBoard();
        enabled = false;
        pendingClear = true;
        board.setHighlight(true);
        board.setVisible(true);
        if (!current.isRestored())
        {
            current.layoutPlayers(layout);
            if (current.isCampaign())
            {
                current.prepare();
            }
            current.selectMove(current.getDefaultMove());
            tokens.clear();
            view.placeTokens(current, tokens, layout);
            short square = GameController.lastChar(current.getSelectedPath());
            board.clearPath();
            board.showPath(map, square, current);
            board.setCategory(current.getCurrentTopic());
        } else
        {
            tokens.clear();
            view.placeTokens(current, tokens, layout);
            short square = GameController.lastChar(current.getSelectedPath());
            board.clearPath();
            board.showPath(map, square, current);
            startAction();
            pendingClear = false;
        }
        tokens.attach(current);
        return result;
    }

    private int enterQuestion()
    {
        int result = enterDefault();
        Match current = currentMain();
        AnswerState answer = current.getAnswerState();
        BoardScreen board = currentSelector();
        TimerSet timerSet = timers();
        board.setVisible(true);
        board.setCategory(current.getCurrentTopic());
        board.showAnswers(true);
        if (current.isFinished())
        {
            board.setHighlight(false);
        } else
        {
            GameController.getScreens().getScorePanel().hide();
        }
        if (current.isTimeUp())
        {
            timerSet.start(13, GameController.now());
            timerSet.pause(13);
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
                timerSet.startRepeating(22, GameController.now(), true);
            }
            timerSet.start(timerId, GameController.now());
        }
        return result;
    }

    private int enterVerdict()
    {
        int result = enterDefault();
        Match current = currentMain();
        BoardScreen board = GameController.getScreens().board;
        Player player = current.currentPlayer();
        TimerSet timerSet = timers();
        board.showPath(current.getHighlightMap(), player.getPosition(), current);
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
        timerSet.startRepeating(shown, GameController.now(), true);
        timerSet.stop(hidden);
        return result;
    }

    private int enterCategorySpin()
    {
        int result = enterAnswerSelect();
        Match current = currentUnit();
        SelectorPanel selector = currentDialog();
        int category = currentUnit().getCategory();
        current.setCategory(category);
        selector.setCategory(category);
        selector.spin();
        GameController.getScreens().getScorePanel().hide();
        return result;
    }

    private int enterRollResult()
    {
        int result = enterDefault();
        ScorePanel.announce(currentUnit().getResultCode(), false);
        setCounterIndex(31, GameController.now());
        return result;
    }

    private int enterMessage()
    {
        enterDefault();
        currentVisual().setOpen(true);
        GameController.getScreens().board.refresh();
        return 0;
    }

    private int enterMoveSteps()
    {
        enterDefault();
        Match current = currentMain();
        int steps = current.getDiceValue();
        current.currentPlayer().setSteps(steps);
        return 1;
    }

    private int enterRollResultRepeat()
    {
        int result = enterDefault();
        Match current = currentUnit();
        Object first = null;
        ScorePanel.announce(current.getResultCode(), true);
        Object second = null;
        ScorePanel.announce(current.getResultCode(), true);
        setCounterIndex(32, GameController.now());
        return result;
    }

    private int enterStackReorder()
    {
        enterDefault();
        Match current = currentMain();
        int index = current.currentPlayerIndex();
        if (handleSlotFlagAlt(current.getPlayer(index), index, current, GameController.getScreens().playArea.getTokens()))
        {
            applyPendingFlag(false);
            setStateByIndex(14, GameController.now(), true);
        }
        return 0;
    }

    private int enterPause()
    {
        enterDefault();
        return 1;
    }

    private int enterRollFlag()
    {
        enterDefault();
        currentUnit().setRollAgain(true);
        return 1;
    }

    private int enterDefault()
    {
        int result = enterNothing();
        setMusic(musicForMode());
        setModeIndex(chooseModeValue());
        refreshInputTimer();
        resetTick();
        return result;
    }

    private int enterRetry()
    {
        enterDefault();
        Match current = currentMain();
        int retry;
        if (current.canRetry() && current.hasRetry())
        {
            retry = 1;
        } else
        {
            retry = 0;
        }
        int wasRetry = retry;
        if (retry != 0)
        {
            current.setRetry(false);
        }
        int steps;
        if (wasRetry != 0)
        {
            steps = 2;
        } else
        {
            steps = 0;
        }
        timer = steps;
        return 0;
    }

    private int enterMoveTwice()
    {
        enterMoveSteps();
        Match current = currentMain();
        int steps = current.getDiceValue();
        current.currentPlayer().setSteps(steps);
        return 1;
    }

    private int enterMove()
    {
        int result = enterDefault();
        Match current = currentMain();
        MovableTokenLayer tokens = (MovableTokenLayer) GameController.getScreens().playArea.getTokens();
        actionStarted = true;
        int active = current.getActiveIndex();
        if (!current.currentPlayer().hasCategory(active))
        {
            tokens.highlight(active);
        }
        return result;
    }

    private int enterTurnEnd()
    {
        enterDefault();
        Match current = currentMain();
        current.getAnswerState().shown = false;
        if (current.hasPendingMove())
        {
            current.commitMove();
        }
        if (current.isQuestionTurn())
        {
            ScoreTable scores = GameApp.getProgress().getScores();
            current.commitMove();
            if (current.isFinished())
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
                Player player = current.currentPlayer();
                Player ranked;
                if (player.isComputer())
                {
                    ranked = current.getPlayer(0);
                } else
                {
                    ranked = player;
                }
                ScoreTable stats = ranked.getStats();
                short rank = stats.getRank();
                Match unit = currentUnit();
                int level = unit.getLevel();
                boolean perfect = GameController.hasBit(GameController.scaleBy((int) stats.getRank(), unit.getDifficulty()), 2);
                if (!current.currentPlayer().isComputer())
                {
                    int best = scores.getBest(level);
                    boolean newRecord;
                    if (rank >= best && best != -1)
                    {
                        newRecord = false;
                    } else
                    {
                        newRecord = true;
                    }
                    unit.setNewRecord(newRecord);
                }
                scores.submit(level, rank, perfect);
            }
        } else if (!current.isCorrect())
        {
            current.nextTurn();
        }
        return 1;
    }

    private int enterScoreUpdate()
    {
        int result = enterDefault();
        GameController.getScreens().getScorePanel().show();
        ScorePanel.announce(currentUnit().getResultCode(), false);
        return result;
    }

    private int enterTokenSelect()
    {
        int result = enterDefault();
        Match current = currentMain();
        Player player = current.currentPlayer();
        if (!current.isCorrect() && current.getPlayerCount() != 1)
        {
            ScreenSet screens = GameController.getScreens();
            PlayArea area = screens.playArea;
            BoardLayout layout = area.getLayout();
            PopupPanel popup = screens.popup;
            BoardScreen board = screens.board;
            int index = current.currentPlayerIndex();
            current.setRetry(false);
            area.view.resetView(current, layout);
            if (current.isFinished())
            {
                screens.getTurnTracker().markPlayer(index);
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
            popup.showPlayer(offset + index, GameController.playerColor(index));
            board.refresh();
        } else
        {
            result = 1;
        }
        if (current.isCampaign())
        {
            ScorePanel scores = GameController.getScreens().getScorePanel();
            scores.updateScore(player);
            scores.updateWedges(player);
        }
        return result;
    }

    private int enterRestart()
    {
        enterDefault();
        Match current = (Match) currentMain();
        current.setRestarting(true);
        current.getAnswerState().count = 2;
        return 1;
    }

    private int enterIdle()
    {
        int result = enterDefault();
        idleStart = -1;
        ScreenSet screens = GameController.getScreens();
        InfoPanel info = screens.infoPanel;
        info.setCategory(currentMain().getCurrentTopic());
        TimerSet timerSet = timers();
        info.setVisible(true);
        timerSet.start(24, GameController.now());
        screens.board.refresh();
        return result;
    }

    private int enterAnswerSelect()
    {
        int result = enterDefault();
        AnswerState answer = currentMain().getAnswerState();
        BoardScreen board = currentSelector();
        board.setHighlight(false);
        board.setVisible(true);
        board.showAnswers(true);
        board.resetAnswers();
        if (answer.locked)
        {
            result = 1;
        }
        return result;
    }

    private int enterAnswer()
    {
        int result = enterDefault();
        questionShown = false;
        QuestionDeck deck = currentScriptNode();
        Match current = currentMain();
        int active = current.getActiveIndex();
        BoardScreen board = currentSelector();
        board.refresh();
        board.setVisible(true);
        if (current.getAnswerState().locked && !deck.hasQuestion(active))
        {
            currentGame().setPaused(true);
        }
        if (current.isCampaign())
        {
            GameController.getScreens().getScorePanel().hide();
        }
        return result;
    }

    private int enterRollAgain()
    {
        enterDefault();
        Match current = currentMain();
        current.setRollAgain(current.currentPlayer().hasExtraTurn());
        return 1;
    }

    private int enterComputerMove()
    {
        int result = 0;
        Match current = currentMain();
        short target = readShortState();
        Player player = current.currentPlayer();
        if (target != player.getSquare())
        {
            player.moveTo(target, target, current.pathLength(target));
        } else
        {
            result = 1;
        }
        enterLanding();
        return result;
    }

    private int enterBoardSetup()
    {
        int result = enterDefault();
        Match current = currentMain();
        ScriptObject map = current.getBoard();
        ScreenSet screens = GameController.getScreens();
        PlayArea area = screens.playArea;
        TokenLayer tokens = area.getTokens();
        BoardLayout layout = area.getLayout();
        HudPanel hud = screens.hud;
        BoardView view = area.view;
        view.drawRoute(map.getStartRoute(), current, layout, false);
        view.drawRoute(GameController.getRoute(), current, layout, true);
        tokens.showRoute(GameController.getRoute(), false, current);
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

    private int enterIdleRefresh()
    {
        int result = enterIdle();
        Match current = currentMain();
        GameController.getScreens().infoPanel.setCategory(current.getCurrentTopic());
        GameController.getScreens().board.refresh();
        actionStarted = false;
        return result;
    }

    private static int enterNothing()
    {
        return 0;
    }

    private int enterLanding()
    {
        int result = enterDefault();
        animationDone = false;
        Match current = currentMain();
        Player player = current.currentPlayer();
        BoardScreen board = GameController.getScreens().board;
        board.showPath(current.getHighlightMap(), player.getPosition(), current);
        board.setVisible(true);
        board.startAnimation();
        if (player.isOnSpecialSquare())
        {
            setIndexCommand(1200);
            animationDone = true;
        }
        return result;
    }

    private int enterTokenDrop()
    {
        int result = enterDefault();
        Match current = currentMain();
        int last = current.getPlayerCount() - 1;
        ScreenSet screens = GameController.getScreens();
        TokenLayer tokens = screens.playArea.getTokens();
        screens.hud.setVisible(false);
        screens.board.refresh();
        setIndexCommand(500);
        dropIndex = last;
        for (int n = last; n >= 0; n--)
        {
            Player player = current.getPlayer(n);
            int stackIndex = last - n;
            player.setStackIndex(stackIndex);
            player.placeOnRoute(GameController.getRoute(), player.getSquare(), stackIndex);
            tokens.animateToken(player, GameController.tokenSlot(n), 500, 5, 1000);
        }
        tokens.showRoute(GameController.getRoute(), true, current);
        return result;
    }

    private void applyIndexedMode2(int code)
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

    private void applyIndexedMode9(int code)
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

    private void applyIndexedMode(int code)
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

    private boolean checkPendingState()
    {
        if (readStateCount() - idleStart > 500)
        {
            return true;
        }
        return false;
    }

    private static boolean inputBlocked()
    {
        return false;
    }

    private static boolean inputAllowed()
    {
        return true;
    }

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
        return currentClock().now;
    }

    private static int updateLevelEnd()
    {
        if (GameController.getTimers().isExpired(20))
        {
            GameController.getScreens().dice.shake();
        }
        return 0;
    }

    private int updateTurnStart()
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
        if (!enabled && current.currentPlayer().isComputer() && computeTickDelta() > 1000)
        {
            result = readTimerValue();
        }
        return result;
    }

    private int updateQuestion()
    {
        int result = 0;
        TimerSet timerSet = timers();
        boolean correct = currentMain().isCorrect();
        BoardScreen board = currentSelector();
        if (correct || timerSet.isExpired(13))
        {
            if (!TimerSet.isRunning(12))
            {
                timerSet.start(12, GameController.now());
            } else if (timerSet.isExpired(12))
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
        if (!TimerSet.isRunning(12) && !TimerSet.isRunning(13))
        {
            result = 1;
        }
        return result;
    }

    private int updateCategorySpin()
    {
        int result = updateSpinDefault();
        stopAction();
        Match current = currentUnit();
        TimerSet timerSet = timers();
        if (current.isTimeUp())
        {
            updateFlagsInternal(false);
            result = 1;
        } else
        {
            BoardScreen selector = currentDialog();
            int elapsed = current.getElapsed();
            boolean longTimer = current.isLongTimer();
            int category = currentUnit().getCategory();
            current.setCategory(category);
            if (timer != category)
            {
                timer = category;
                int phase = elapsed % 2000;
                int timerId = 28;
                if (longTimer)
                {
                    phase = elapsed % 4000;
                    timerId = 29;
                }
                timerSet.startWithDuration(timerId, GameController.now(), phase);
                timerSet.startRepeating(22, GameController.now(), true);
                selector.setCategory(category);
            }
        }
        return result;
    }

    private int updateRollResult()
    {
        int result = 0;
        if (isTimerFinished(31))
        {
            int message = readModeValue();
            if (GameController.getActivePlayer().isInState(currentMain(), message))
            {
                if (!GameController.getScreens().popup.visible)
                {
                    setMusic(8);
                    dispatchModeCommand(message);
                }
            } else
            {
                result = 1;
            }
        }
        return result;
    }

    private int updateMessage()
    {
        int result = 0;
        if (currentVisual().isClosed())
        {
            result = 1;
        }
        return result;
    }

    private int updateRollRepeat()
    {
        int result = 0;
        TimerSet timerSet = GameController.getTimers();
        if (TimerSet.isRunning(32) && timerSet.isExpired(32))
        {
            timerSet.clear(32);
            timerSet.startWithDuration(31, getRealTime(), 1000);
        }
        if (timerSet.isExpired(31))
        {
            result = 1;
        }
        return result;
    }

    private int updateStackReorder()
    {
        int result = 0;
        if (!TimerSet.isRunning(14))
        {
            result = 1;
        }
        return result;
    }

    private static int updateNothing()
    {
        return 0;
    }

    private int updateRetry()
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

    private int updateMove()
    {
        int result = 0;
        Match current = currentMain();
        ScreenSet screens = GameController.getScreens();
        MovableTokenLayer tokens = (MovableTokenLayer) screens.playArea.getTokens();
        if (actionStarted)
        {
            if (!MovableTokenLayer.isMoving())
            {
                actionStarted = false;
                tickSlotsAlt(current, screens, tokens);
            }
        } else if (current.currentPlayer().isComputer())
        {
            if (computeTickDelta() > 1500)
            {
                result = 1;
            }
        } else if (!screens.popup.isOpen())
        {
            applyPendingFlag(true);
            setMusic(8);
            runStateLoop();
        }
        return result;
    }

    private int updateScoreUpdate()
    {
        int result = 0;
        if (computeTickDelta() > 1375)
        {
            result = 1;
        }
        return result;
    }

    private int updateTokenSelect()
    {
        int result = updateNothing();
        if (computeTickDelta() >= bannerTimeout || !GameController.getScreens().popup.isOpen())
        {
            result = readIndexValue();
        }
        return result;
    }

    private int updateIdle()
    {
        int result = 0;
        TimerSet timerSet = timers();
        if (timerSet.isExpired(25))
        {
            timerSet.clear(25);
            releaseStateInternal();
        }
        if (hasSelection() && hasPendingState())
        {
            result = 1;
        }
        return result;
    }

    private static int updateSpinDefault()
    {
        return 0;
    }

    private int updateAnswer()
    {
        int result = 0;
        QuestionDeck deck = currentScriptNode();
        BoardScreen board = currentSelector();
        Match current = currentMain();
        int active = current.getActiveIndex();
        AnswerState answer = current.getAnswerState();
        if (!questionShown && (!answer.locked || deck.hasQuestion(active)))
        {
            questionShown = true;
            currentGame().setPaused(false);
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
            } else if (board.isDone() && (currentMain().isFinished() || computeTickDelta() >= 1250))
            {
                result = 1;
            }
        }
        return result;
    }

    private int updateBoardSetup()
    {
        int result = 0;
        ScreenSet screens = GameController.getScreens();
        if (!screens.playArea.view.isBusy() && (currentMain().isFinished() || computeTickDelta() >= 2200))
        {
            PopupPanel popup = screens.popup;
            Match current = currentMain();
            int message = readModeValue();
            if (GameController.getActivePlayer().isInState(current, message) && !popup.isReady())
            {
                applyPendingFlag(true);
                setMusic(8);
                dispatchModeCommand(message);
            }
            if (!popup.isReady())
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

    private int updateIdleDelay()
    {
        int result = updateIdle();
        if (computeTickDelta() >= 750 && !actionStarted)
        {
            actionStarted = true;
            handleSelectionEnd();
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

    private int updateLanding()
    {
        int result = 0;
        Match current = currentMain();
        Player player = current.currentPlayer();
        ScreenSet screens = GameController.getScreens();
        PlayArea area = screens.playArea;
        TokenLayer tokens = area.getTokens();
        int elapsed = computeTickDelta();
        BoardView view = area.view;
        int delta = computeTickDelta();
        int focused = 0;
        if (delta > 375 && !view.isBusy())
        {
            BoardLayout layout = area.getLayout();
            view.focusOn(player.getPosition(), current, layout);
            focused = 1;
        }
        if (!animationDone && tokens.moveToken(player, current.currentPlayerIndex(), elapsed))
        {
            animationDone = true;
            player.settle();
            if (current.isCampaign())
            {
                int code = currentUnit().getResultCode();
                if ((isSmallRange(code) || code == 1) && (!current.hasRolled() || current.isCorrect()))
                {
                    ((HighlightTokenLayer) tokens).flash();
                    setStateByIndex(30, GameController.now(), true);
                }
            }
        } else if (elapsed >= 1200)
        {
            current.clearSelection();
            int message = readModeValue();
            if (GameController.getActivePlayer().isInState(current, message))
            {
                if (!screens.popup.visible)
                {
                    applyPendingFlag(true);
                    setMusic(8);
                    dispatchModeCommand(message);
                }
            } else if (focused != 0)
            {
                if (current.getBoard().isEndSquare(player.getPosition()))
                {
                    screens.board.refresh();
                }
                result = 1;
            }
        }
        return result;
    }

    private int updateTokenDrop()
    {
        int result = 0;
        ScreenSet screens = GameController.getScreens();
        TokenLayer tokens = screens.playArea.getTokens();
        Match current = currentMain();
        boolean arrived = false;
        int elapsed = computeTickDelta();
        int last = current.getPlayerCount() - 1;
        int delay = 0;
        int first = dropIndex;
        for (int n = last; n >= first; n--)
        {
            Player player = current.getPlayer(n);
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

    private boolean allowsInputOuter()
    {
        return allowsInputMiddle();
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

    private int handleKey(int key)
    {
        int result = dispatchMode(key);
        if (result == 2 && key == 5)
        {
            result = handleBack();
        }
        return result;
    }

    private int runEntry()
    {
        switch (mode)
        {
            case 0:
                return enterIdle();

            case 1:
                return enterTurnEnd();

            case 2:
                return enterRollResult();

            case 3:
                return enterMessage();

            case 4:
                return enterMove();

            case 5:
                return enterRetry();

            case 6:
                return enterRollAgain();

            case 7:
                return enterTokenSelect();

            case 8:
                return enterQuestion();

            case 9:
                return enterBoardSetup();

            case 10:
                return enterDefault();

            case 11:
                return enterComputerMove();

            case 12:
                return enterRollResultRepeat();

            case 13:
                return enterLanding();

            case 14:
                return enterAnswer();

            case 15:
                return enterStackReorder();

            case 16:
                return enterIdleRefresh();

            case 17:
                return enterAnswerSelect();

            case 18:
                return enterScoreUpdate();

            case 19:
                return enterTokenDrop();

            case 20:
                return enterVerdict();

            case 21:
                return enterMoveTwice();

            case 22:
                return enterCategorySpin();

            case 23:
                return enterPause();

            case 24:
                return enterLevelEnd();

            case 25:
                return enterRollFlag();

            case 26:
                return enterTurnStart();

            case 27:
                return enterNothing();

            case 28:
                return enterRestart();

            default:
                return enterMoveSteps();
        }
    }

    private int runUpdate()
    {
        switch (mode)
        {
            case 0:
                return updateIdle();

            case 2:
                return updateRollResult();

            case 3:
                return updateMessage();

            case 4:
                return updateMove();

            case 5:
                return updateRetry();

            case 7:
                return updateTokenSelect();

            case 8:
                return updateQuestion();

            case 9:
                return updateBoardSetup();

            case 11:
            case 13:
                return updateLanding();

            case 12:
                return updateRollRepeat();

            case 14:
                return updateAnswer();

            case 15:
                return updateStackReorder();

            case 16:
                return updateIdleDelay();

            case 18:
                return updateScoreUpdate();

            case 19:
                return updateTokenDrop();

            case 20:
                return updateVerdict();

            case 22:
                return updateCategorySpin();

            case 24:
                return updateLevelEnd();

            case 26:
                return updateTurnStart();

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

    private void sendKey(int key, boolean pressed)
    {
        currentGameAlt().postKey(key, pressed);
    }

    private static void clearRollState()
    {
        GameController.getScreens().dice.stop();
    }

    private void stopTimerAction()
    {
        currentMain().setElapsed(computeTickDelta());
        resetTick();
    }

    private void resetFlagsAction()
    {
        Match current = currentMain();
        PlayArea area = GameController.getScreens().playArea;
        BoardLayout layout = area.getLayout();
        TokenLayer tokens = area.getTokens();
        resetTimerState();
        tokens.resetTokens();
        area.view.placeTokens(current, tokens, layout);
    }

    private boolean allowsInputMiddle()
    {
        return allowsInputInner();
    }

    private int musicForMode()
    {
        switch (mode)
        {
            case 0:
            case 16:
                return getThreeRet();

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
                return getEightRet();

            case 24:
                return levelEndMusic();

            default:
                return getOneRet();
        }
    }

    private void playMusic(int value)
    {
        int track = selectModeValue(value);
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

    private boolean allowsInputInner()
    {
        byte current = mode;
        if (current != 26 && current != 19 && current != 13 && current != 11 && current != 9 && current != 4)
        {
            return inputAllowed();
        }
        return inputBlocked();
    }

    private static void exitTurnStart(boolean cancelled)
    {
        GameController.getScreens().playArea.getTokens().stopMoving();
        if (!cancelled)
        {
            Match current = currentMain();
            current.currentPlayer().getHistory().add(current.getSelectedPath());
            GameController.getActivePlayer().getRecord().append(current.getSelectedPath(), current.currentPlayerIndex());
            current.clearSelection();
        }
    }

    private int currentTick()
    {
        return getConfigValue();
    }

    private void resetTick()
    {
        markTick();
    }

    private void exitQuestion()
    {
        TimerSet timerSet = timers();
        timerSet.stop(12);
        timerSet.stop(13);
        GameController.getDigitGroup(15, getPanes()).reset();
    }

    private void exitVerdict()
    {
        TimerSet timerSet = timers();
        timerSet.clear(12);
        timerSet.clear(13);
        BoardScreen board = GameController.getScreens().board;
        board.refresh();
        board.hideAnswers();
    }

    private void exitCategorySpin(boolean cancelled)
    {
        Player player = currentMain().currentPlayer();
        ScorePanel scores = GameController.getScreens().getScorePanel();
        SelectorPanel selector = currentDialog();
        scores.updateScore(player);
        scores.updateWedges(player);
        stopAction();
        selector.stop();
    }

    private void exitRollResult()
    {
        setPhaseIndex(31);
    }

    private void exitMessage(boolean cancelled)
    {
        MessageBox box = currentVisual();
        currentMain().setRollAgain(box.getChoice());
    }

    private static void exitRollRepeat()
    {
        TimerSet timerSet = GameController.getTimers();
        timerSet.clear(32);
        timerSet.clear(31);
    }

    private static void exitStackReorder()
    {
        GameController.getScreens().playArea.getTokens().setFrozen(true);
    }

    private static void exitPause(boolean cancelled)
    {
        if (!cancelled)
        {
            Player player = currentMain().currentPlayer();
            player.setSteps(player.getSteps() + 2);
        }
    }

    private static void exitTokenSelect()
    {
        PlayArea area = GameController.getScreens().playArea;
        currentMain().resetQuestion();
        area.getTokens().setFrozen(true);
    }

    private void exitIdle()
    {
        Widget info = GameController.getScreens().infoPanel;
        TimerSet timerSet = timers();
        timerSet.stop(25);
        timerSet.stop(24);
        info.setVisible(false);
    }

    private void exitComputerMove(boolean cancelled)
    {
        Match current = currentUnit();
        current.currentPlayer().setSteps(current.getCategory());
    }

    private static void exitBoardSetup(boolean cancelled)
    {
        PopupPanel popup = GameController.getScreens().popup;
        if (popup.isOpen())
        {
            popup.setOpen(false);
        }
    }

    private void exitIdleRefresh()
    {
        exitIdle();
    }

    public final boolean isDone()
    {
        return update();
    }

    public final boolean isEntered()
    {
        return enter();
    }

    public final void leave(boolean cancelled)
    {
        leaveState(cancelled);
    }

    private void runExit(boolean cancelled)
    {
        switch (mode)
        {
            case 0:
                exitIdle();
                return;

            case 2:
                exitRollResult();
                return;

            case 3:
                exitMessage(cancelled);
                return;

            case 7:
                exitTokenSelect();
                return;

            case 8:
                exitQuestion();
                return;

            case 9:
                exitBoardSetup(cancelled);
                return;

            case 11:
                exitComputerMove(cancelled);
                return;

            case 12:
                exitRollRepeat();
                return;

            case 15:
                exitStackReorder();
                return;

            case 16:
                exitIdleRefresh();
                return;

            case 20:
                exitVerdict();
                return;

            case 22:
                exitCategorySpin(cancelled);
                return;

            case 23:
                exitPause(cancelled);
                return;

            case 26:
                exitTurnStart(cancelled);
                return;

            default:
                return;
        }
    }

    private short readShortInternal()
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

    private void setStatusAlt(boolean correct)
    {
        setStatusInternal(correct);
        Match current = currentUnit();
        int timerId = 28;
        if (current.getTimeLimit() == 24000)
        {
            timerId = 29;
        }
        TimerSet timerSet = GameController.getTimers();
        timerSet.resume(timerId);
        timerSet.reset(22);
    }

    private static void setStatusInternal(boolean correct)
    {
        currentMain().setCorrect(correct);
    }

    private void setStateInternal(int timerId, int start, boolean repeat)
    {
        timers().startRepeating(timerId, start, repeat);
    }

    private int readTargetIndex()
    {
        int result = 0;
        PopupPanel popup = GameController.getScreens().popup;
        popup.setOpen(false);
        if (!popup.isClosing())
        {
            result = 1;
        }
        return result;
    }

    private static boolean checkItemState()
    {
        return GameController.getScreens().dice.rolling;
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

    private TimerSet timers()
    {
        return fetchTimers();
    }

    private boolean sendInput(int key)
    {
        return sendInputStatic(key);
    }

    private void refreshInputTimer()
    {
        refreshIdleTimer();
    }

    public final boolean acceptsInput()
    {
        byte current = mode;
        if (current != 24 && current != 7 && current != 5 && current != 20)
        {
            return skipAllowed();
        }
        return skipDisallowed();
    }

    public final int onPointer(int point)
    {
        if (mode != 26)
        {
            return ignorePointer();
        }
        return handlePointerMove(point);
    }
}
