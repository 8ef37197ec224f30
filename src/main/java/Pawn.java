/**
 * Selectable widget driven by pointer events and the select events -121 to -119. Changes go out
 * through broadcast: -127 for highlight, -125 for selection (value 2 repeats, value 3 deselects),
 * -124 for highlight notices and -126 for selectability. With autoRepeat, a selected pawn
 * registers for onValue ticks and keeps re-broadcasting until it is deselected. readState fills
 * the fields from a state stream.
 */
public class Pawn extends Container {

    public Widget owner;
    public boolean selectable;
    public boolean autoRepeat;
    public boolean highlighted;
    public boolean selected;
    public byte state = -1;
    public int repeatTime;
    public short code;

    public Pawn() {
        locked = false;
    }

    public final Widget getFocusTarget() {
        // Focus is passed to owner only while this pawn is selectable.
        if (selectable && owner != null) {
            return owner;
        } else {
            return this;
        }
    }

    public final boolean dispatchEvent(Widget widget, int event, int value) {
        if (event >= -121 && event <= -119) {
            if (value == 5) {
                // With value 5, -121 unselects and -120 or -119 selects.
                select(event != -121);
                return true;
            }
            return super.dispatchEvent(widget, event, value);
        } else {
            switch(event) {
                case -118:
                    pointerRelease();
                    return true;
                case -117:
                case -116:
                    pointerPress();
                    return true;
                case -115:
                case -114:
                    pointerLeave();
                    return true;
                default:
                    return super.dispatchEvent(widget, event, value);
            }
        }
    }

    public final void setSelected(boolean value) {
        selected = value;
        if (autoRepeat) {
            if (value) {
                // Starting at -350, the first repeat fires once more than 500 units of delta have
                // built up; later repeats fire after more than 150 each.
                repeatTime = -350;
                register();
            } else {
                unregister();
            }
        }
    }

    public final void onValue(int time, int delta) {
        repeatTime += delta;
        if (repeatTime > 150) {
            broadcast(this, -125, 2);
            repeatTime = 0;
        }
    }

    public final void setHighlight(boolean on, boolean notify) {
        setHighlight(on, notify, true);
    }

    public final void setSelectable(boolean value) {
        if (value != selectable) {
            // Deselecting and dropping the highlight happen before selectable is cleared, because
            // setHighlight ignores calls on a pawn that is not selectable.
            if (!value) {
                deselect();
                setHighlightOnly(false);
            }
            selectable = value;
            broadcast(this, -126, selectable ? 1 : 0);
            if (!selectable && isInFocusChain()) {
                focus();
            }
        }
    }

    public final void deselect() {
        if (selected) {
            setSelected(false);
            // Value 3 tells a forced deselect apart from value 0, which select(false) sends.
            broadcast(this, -125, 3);
        }
    }

    public final void select(boolean value) {
        // Ignored when not selectable or when there is no change.
        if (selectable && value != selected) {
            setSelected(value);
            broadcast(this, -125, value ? 1 : 0);
        }
    }

    public final void setState(int value) {
        state = (byte)value;
    }

    public final void readState(GameState data) {
        super.readState(data);
        // Read order must match the stream: base data, owner, selectable, state, code, then
        // autoRepeat.
        owner = GameController.toWidget(data.readTyped((byte) 67, true, false));
        selectable = data.readBoolean();
        state = data.readByte();
        code = data.readShort();
        autoRepeat = data.readBoolean();
    }

    public final void setHighlight(boolean on, boolean notify, boolean flag) {
        if (selectable) {
            // -127 goes out only on a change, but -124 is sent on every call that turns the
            // highlight on with notify, even if it was already on.
            if (on != highlighted) {
                highlighted = on;
                broadcast(this, -127, highlighted ? 1 : 0);
            }
            if (on && notify) {
                broadcast(this, -124, flag ? 1 : 0);
            }
        }
    }

    public final void pointerPress() {
        if (selectable) {
            setHighlight(true, true);
            select(true);
        }
    }

    public final void pointerRelease() {
        // A release selects nothing new; it only unselects while the highlight is still on.
        if (selectable && highlighted) {
            select(false);
        }
    }

    public final void pointerLeave() {
        deselect();
    }

    public final void setHighlightOnly(boolean value) {
        setHighlight(value, false);
    }
}
