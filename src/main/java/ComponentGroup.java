/**
 * Routes one pointer through slot 0. A press, drag or release picks the widget under the point
 * through the screen manager, then sends an event with the coordinates packed by GameController to
 * that widget and to the members of the group list. coords[0] and coords[1] keep the last point
 * and entries[0] keeps the held widget. Nothing happens while disabled, and disabling sends the
 * held widget a cancel event and drops it.
 */
public final class ComponentGroup {
    public ItemList group;
    public short[] coords;
    public Widget[] entries;
    public boolean attached;
    public boolean enabled;

    /**
     * This only acts when enabled. Cycling disable and enable cancels and forgets the held widget
     * without leaving the group disabled.
     */
    public final void refresh() {
        flushIfEnabled();
    }

    public ComponentGroup() {
        attached = true;
        group = new ItemList();
        coords = new short[2];
        entries = new Widget[1];
        for (int i = 0; i < 1; i++) {
            entries[i] = null;
        }
    }

    /**
     * Each slot gets event -114 with both coordinates packed as -1. Modes 0 and 2 also drop the
     * held widget.
     */
    private void releaseSlots(byte mode) {
        for (int i = 0; i < 1; i++) {
            notifySlot(entries[i], (byte) -114, GameController.packShorts((short) -1, (short) -1, (byte) i), mode);
            if (mode == 0 || mode == 2) {
                entries[i] = null;
            }
        }
    }

    // Mode 0 notifies the widget and the group, 1 only the group, 2 only the widget.
    private void notifySlot(Widget widget, byte event, int key, byte mode) {
        // The widget is skipped while attached is false, but group members are still notified in
        // modes 0 and 1.
        if ((mode == 0 || mode == 2) && widget != null && attached) {
            widget.broadcast(widget, event, key);
        }
        if (mode == 0 || mode == 1) {
            for (int index = ItemList.firstIndex(); index < group.size(); index++) {
                group.get(index).broadcast(widget, event, key);
            }
        }
    }

    public final void pointerPressed(short coordX, short coordY) {
        press(coordX, coordY, (byte) 0);
    }

    public final void pointerReleased(short coordX, short coordY) {
        release(coordX, coordY, (byte) 0);
    }

    public final void pointerDragged(short coordX, short coordY) {
        drag(coordX, coordY, (byte) 0);
    }

    private void notifyEntry(Widget widget, byte event, int key) {
        notifySlot(widget, event, key, (byte) 0);
    }

    private void flushIfEnabled() {
        if (enabled) {
            disable();
            enable();
        }
    }

    public final void disable() {
        enabled = false;
        releaseSlots((byte) 0);
    }

    public final void enable() {
        enabled = true;
    }

    private void press(short coordX, short coordY, byte slot) {
        int key = GameController.packShorts(coordX, coordY, slot);
        if (enabled) {
            // The y value goes to coords[slot + 1], so with a two-element array only slot 0 has
            // room.
            coords[slot] = coordX;
            coords[slot + 1] = coordY;
            entries[slot] = GameController.getScreenManager().pick(coordX, coordY);
            notifyEntry(entries[slot], (byte) -117, key);
        }
    }

    private void release(short coordX, short coordY, byte slot) {
        if (enabled) {
            notifyEntry(entries[slot], (byte) -118, GameController.packShorts(coordX, coordY, slot));
            entries[slot] = null;
        }
    }

    private void drag(short coordX, short coordY, byte slot) {
        if (enabled) {
            int next = slot + 1;
            // Repeats at the same point are ignored. When the point moves onto another widget,
            // only the old one gets -115, and then the new one and the group get -116.
            if (coords[slot] != coordX || coords[next] != coordY) {
                coords[slot] = coordX;
                coords[next] = coordY;
                Widget widget = GameController.getScreenManager().pick(coordX, coordY);
                Widget old = entries[slot];
                int key = GameController.packShorts(coordX, coordY, slot);
                if (widget != old) {
                    notifySlot(old, (byte) -115, key, (byte) 2);
                    entries[slot] = widget;
                }
                notifyEntry(widget, (byte) -116, key);
            }
        }
    }
}
