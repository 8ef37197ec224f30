// Moves a container along one axis in timed steps and restores it when the target changes
public final class                             CooldownEffect extends Listener {

    public short                      appliedDelta;
    public Container                     target;
    public int timer;
    public int flags;
    public int period;
    public short                              limit;
    public int interval;

    // Flags: bit 0 selects the axis, bit 1 the toggled mode, the remaining bits hold a value
    public final void                    init(int axisBit, int toggledBit, int interval, int period, int value) {
        this.interval   = interval;
        this.period = period;
        flags = axisBit | toggledBit << 1 | value << 2;
        target   = null;
        appliedDelta = 0;
    }

    public final int           getLevel() {
        return GameController.identity(flags & 1);
    }

    private boolean       isFlagSet() {
        return getPhase() == 1;
    }

    public final void                           setTarget(Container target) {
        int                lv  = getLevel();
        boolean toggled = isFlagSet();
        if (this.target != null) {
            GameController.setLevelSlot(this.target, lv, (short) -appliedDelta);
            appliedDelta = 0;
            unregister();
            if (toggled) {
                FocusWindow win2 = (FocusWindow) this.target;
                win2.setHorizontal(false);
                win2.setVertical(false);
                win2.invalidate();
            }
        }
        if (toggled && target != null) {
            FocusWindow win = (FocusWindow) target;
            win.setHorizontal(false);
            win.setVertical(false);
        }
        this.target = target;
        if (target == null) {
            return;
        }
        int  skill = GameController.getExtent(target, lv);
        short v1   = GameController.getHighShort(skill);
        int v2   = GameController.lowHalf(skill) - v1;
        short v3   = GameController.pickWidgetValue(target, lv);
        if (v2          <= v3) {
            return;
        }
        if (toggled) {
            FocusWindow win = (FocusWindow) target;
            boolean horizontal = lv == 0;
            win.setHorizontal(horizontal);
            win.setVertical(!horizontal);
            win.invalidate();
        }
        GameController.setLevelSlot(target, lv, (short) -v1);
        appliedDelta = (short) -v1;
        int distance = -v1 - v2;
        int end;
        if (toggled) {
            end = distance - getShortValue();
        } else {
            end = distance + v3;
        }
        limit = (short) end;
        timer             = period;
        register();
    }

    private int getPhase() {
        return flags >> 1 & 1;
    }

    private int            getValue() {
        return flags >> 2 & 0x1fffffff;
    }

    private short       getShortValue() {
        return (short) getValue();
    }

    public final void                         onValue(int effectValue, int param2) {
        timer -= param2;
        if (timer > 0) {
            return;
        }
        Container t          = target;
        if (appliedDelta       == limit) {
            // Reached the end: restart from the original position
            setTarget(null);
            setTarget(t);
            if (isFlagSet()) {
                timer = interval;
                return;
            }
        } else {
            int expired = timer / interval - 1;
            timer -= expired * interval;
            if (appliedDelta + expired <= limit) {
                expired = limit - appliedDelta;
                if (isFlagSet()) {
                    timer = 0;
                } else {
                    timer += period;
                }
            }
            GameController.setLevelSlot(t, getLevel(), (short) expired);
            appliedDelta += expired;
        }
    }
}
