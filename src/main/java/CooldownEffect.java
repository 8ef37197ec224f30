// Moves a container along one axis in timed steps and restores it when the target changes
public final class                             CooldownEffect extends Listener {

    /**
     * Offset currently added to the target along the axis. setTarget subtracts it again, so the
     * target goes back to its original place.
     */
    public short                      appliedDelta;
    public Container                     target;
    public int timer;
    public int flags;
    public int period;
    /**
     * The value of appliedDelta at which a pass ends. onValue clamps the last step to it and
     * restarts the pass from there.
     */
    public short                              limit;
    public int interval;

    // Flags: bit 0 selects the axis, bit 1 the toggled mode, the remaining bits hold a value
    public final void                    init(int axisBit, int toggledBit, int interval, int period, int value) {
        this.interval   = interval;
        this.period = period;
        // Example: axisBit 1, toggledBit 1 and value 3 pack to 1 | 2 | 12 = 15. getValue reads the
        // value back from bit 2 upward.
        flags = axisBit | toggledBit << 1 | value << 2;
        target   = null;
        appliedDelta = 0;
    }

    public final int           getAxis() {
        return GameController.identity(flags & 1);
    }

    private boolean       isToggled() {
        return getToggledBit() == 1;
    }

    public final void                           setTarget(Container target) {
        int                axis  = getAxis();
        boolean toggled = isToggled();
        // The old target is shifted back and unregistered before the new one is taken. This leaves
        // the old target unshifted and stops its steps.
        if (this.target != null) {
            GameController.offsetOnAxis(this.target, axis, (short) -appliedDelta);
            appliedDelta = 0;
            unregister();
            if (toggled) {
                FocusWindow previous = (FocusWindow) this.target;
                previous.setHorizontal(false);
                previous.setVertical(false);
                previous.invalidate();
            }
        }
        if (toggled && target != null) {
            FocusWindow window = (FocusWindow) target;
            window.setHorizontal(false);
            window.setVertical(false);
        }
        this.target = target;
        if (target == null) {
            return;
        }
        // The extent holds the content start in its high short and the content end in its low
        // half. For start 10 and end 110 the length is 100.
        int  extent = GameController.getExtent(target, axis);
        short start   = GameController.getHighShort(extent);
        int length   = GameController.lowHalf(extent) - start;
        short visible   = GameController.sizeOnAxis(target, axis);
        // Content that fits in the visible size is still kept as the target. It is neither shifted
        // nor registered, and appliedDelta stays 0.
        if (length          <= visible) {
            return;
        }
        if (toggled) {
            FocusWindow window = (FocusWindow) target;
            boolean horizontal = axis == 0;
            window.setHorizontal(horizontal);
            window.setVertical(!horizontal);
            window.invalidate();
        }
        GameController.offsetOnAxis(target, axis, (short) -start);
        appliedDelta = (short) -start;
        // Example, not toggled: start 10, length 100 and visible 40 give distance -110 and limit
        // -70. The shift runs from -10 down to -70, so the last window shows the end of the
        // content. Toggled mode instead ends at distance minus the packed value, which is past the
        // end.
        int distance = -start - length;
        int end;
        if (toggled) {
            end = distance - getShortValue();
        } else {
            end = distance + visible;
        }
        limit = (short) end;
        // The first step waits a full period after the target is set.
        timer             = period;
        register();
    }

    private int getToggledBit() {
        return flags >> 1 & 1;
    }

    private int            getValue() {
        return flags >> 2 & 0x1fffffff;
    }

    private short       getShortValue() {
        return (short) getValue();
    }

    public final void                         onValue(int time, int delta) {
        timer -= delta;
        if (timer > 0) {
            return;
        }
        Container current          = target;
        // The restart calls setTarget twice. The null call undoes the shift, and the second call
        // reapplies the start offset and the period. Toggled mode then waits only one interval.
        if (appliedDelta       == limit) {
            // Reached the end: restart from the original position
            setTarget(null);
            setTarget(current);
            if (isToggled()) {
                timer = interval;
                return;
            }
        } else {
            // timer is zero or negative here, so expired is negative. Example: timer -5 with
            // interval 10 gives -5/10 - 1 = -1, which is one step back, and timer becomes 5.
            int expired = timer / interval - 1;
            timer -= expired * interval;
            // A step that would reach or pass limit is cut so it lands on limit exactly. The
            // untoggled mode then pauses for a period, while the toggled one fires again on the
            // next call.
            if (appliedDelta + expired <= limit) {
                expired = limit - appliedDelta;
                if (isToggled()) {
                    timer = 0;
                } else {
                    timer += period;
                }
            }
            GameController.offsetOnAxis(current, getAxis(), (short) expired);
            appliedDelta += expired;
        }
    }
}
