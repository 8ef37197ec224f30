/**
 * Root container of the widget tree. It turns raw key state into press, hold-repeat and release
 * broadcasts on the focused widget, keeps pause and timing state, and resizes itself to match the
 * tile map. setKeyState tracks at most one held key, and tick advances that key's repeat timer
 * from the frame delta. startTimer and stopTimer add up timed spans, and ending a span resizes the
 * screen to the canvas when the sizes differ.
 */
public class RootScreen extends Container {

    /**
     * Index 0 starts at the creation time and gains each finished timing span; index 1 is the
     * start of the running span, or 0 while none runs.
     */
    public long[] timers = null;

    public ObserverList ticker = new ObserverList();
    public byte chainMode = 0;
    public boolean autoSelect = true;
    public int heldKey = 0;
    public boolean paused = true;
    /**
     * Per-key replacement codes, where 0 means no remap; key codes must lie in 0..30 or the array
     * access throws.
     */
    public short[] remap = new short[31];
    public boolean pending;
    public boolean timing;
    public Widget focusedWidget;
    public ChainAction activeChain;
    /**
     * Integer.MAX_VALUE marks a press that tick has not yet seen.
     */
    public int holdTime;

    public void onPause() {
    }

    public final void notifyReleased(int button) {
        this.focusedWidget.broadcast(this.focusedWidget, -121, button);
    }

    public final Widget pick(short tx, short ty) {
        return super.pick(tx, ty);
    }

    public final boolean hasSize(int width, int height) {
        int[] size = GameController.copyPoint(GameController.getTileMapValues());
        return GameController.pointX(size) == width && GameController.pointY(size) == height?true:false;
    }

    public final void resize(int width, int height, boolean notify) {
        int[] size;
        // Nothing happens when the size already matches the tile map; the third component of the
        // old size is carried into the new one.
        if(width != GameController.pointX(size = GameController.getTileMap().data) || height != GameController.pointY(size)) {
            int[] newSize = GameController.makeVector(width, height, GameController.pointZ(size));
            int[] current;
            current = GameController.copyPoint(GameController.getViewPoint());
            GameController.setPointX(width, current);
            GameController.setPointY(height, current);
            GameController.applyPoint(newSize);
            this.setSize((short)width, (short)height);
            GameController.getCanvas().refreshRenderer();
            if(notify) {
                if(this.timing) {
                    return;
                }

                this.onTimerStop();
                return;
            }
        }

    }

    public final void resume() {
        if(this.paused) {
            this.paused = false;
            this.invalidate();
            this.clearFocus();
            // the game clock that pause() held runs on
            GameController.currentClock().resume();
        }
    }

    public final void tick(int time, int delta) {
        int key = this.heldKey;
        int hold = this.holdTime;
        if(key != 0) {
            // First tick after a press: starting from -350, the first repeat needs over 500 of
            // accumulated delta and later repeats need over 150. With a steady delta of 50, eleven
            // more ticks reach 200 and fire, then every fourth tick fires (0 to 200).
            if(hold == Integer.MAX_VALUE) {
                hold = -350;
            } else {
                hold += delta;
                if(hold > 150) {
                    this.notifyHeld(this.resolveKey(key));
                    hold = 0;
                }
            }
        }

        this.holdTime = hold;
        this.ticker.onValue(time, delta);
    }

    public final void setKeyState(int key, boolean released) {
        // Keys 11 and 12 only step the sound level on press, and 0 is ignored, so none of these
        // ever becomes the held key.
        switch(key) {
        case 0:
            return;
        case 11:
            if(!released) {
                GameController.incrementSound();
            }

            return;
        case 12:
            if(!released) {
                GameController.decrementSound();
            }

            return;
        default:
            int resolved = this.resolveKey(key);
            int held = this.heldKey;
            Widget focused = this.focusedWidget;
            if(released) {
                if(held == key) {
                    this.heldKey = 0;
                    this.notifyReleased(resolved);
                    return;
                }

                // Releasing a different key while autoSelect is on releases the held one instead;
                // with nothing held this recurses with key 0 and stops.
                if(this.autoSelect) {
                    this.setKeyState(held, true);
                    return;
                }
            } else {
                // A new press while another key is held first releases that key; the new key is
                // then pressed only when autoSelect is off, otherwise it is dropped.
                if(held != 0) {
                    this.setKeyState(held, true);
                    if(!this.autoSelect) {
                        this.setKeyState(key, false);
                    }

                    return;
                }

                this.heldKey = key;
                this.holdTime = Integer.MAX_VALUE;
                this.notifyPressed(resolved);
                // The immediate held notification is skipped when the press handler moved focus.
                if(this.focusedWidget == focused) {
                    this.notifyHeld(resolved);
                }
            }

            return;
        }
    }

    public final void startTimer() {
        if(!this.timing) {
            this.timing = true;
            this.timers[1] = GameController.currentTime();
            this.onTimerStart();
        }
    }

    public final void clearFocus() {
        this.releaseHeldKey();
        Widget.resetCurrent();
    }

    public final int resolveKey(int key) {
        if(this.remap[key] != 0) {
            key = this.remap[key];
        }

        return key;
    }

    public final void releaseHeldKey() {
        this.setKeyState(this.heldKey, true);
    }

    public final void pause() {
        if(!this.paused) {
            this.paused = true;
            this.invalidate();
            GameController.currentClock().stop();
        }
    }

    public void onTimerStart() {
    }

    public final void notifyPressed(int button) {
        this.focusedWidget.broadcast(this.focusedWidget, -120, button);
    }

    public void onTimerStop() {
    }

    public final void setFocus(Widget widget) {
        // Focus lands on the widget's focus target, not on the widget itself; the previous focus
        // must be non-null, which the constructor ensures by seeding focus with this screen.
        Widget topmost = widget.getFocusTarget();
        Widget previous = this.focusedWidget;
        this.focusedWidget = topmost;
        GameController.notifyFocusChange(previous, topmost, topmost.getDepth() - previous.getDepth());
    }

    public final void resize(int width, int height) {
        this.resize(width, height, true);
    }

    public final void stopTimer() {
        if(this.timing) {
            this.timing = false;
            this.timers[0] += GameController.currentTime() - this.timers[1];
            this.timers[1] = 0L;
            int width = GameController.getCanvas().getCanvasWidth();
            int height = GameController.getCanvas().getCanvasHeight();
            // A finished span resizes to the canvas when the sizes no longer match; timing is
            // already false at this point, so that resize also fires onTimerStop.
            if(!this.hasSize(width, height)) {
                this.resize(width, height);
            }
        }
    }

    public final void setRemap(int key, int action) {
        // Forgets the held key without broadcasting its release, so the remap never turns a
        // pending release into a different code.
        this.clearHeldKey();
        this.remap[key] = (short)action;
    }

    public final void notifyHeld(int button) {
        this.focusedWidget.broadcast(this.focusedWidget, -119, button);
    }

    public final void clearHeldKey() {
        this.heldKey = 0;
    }

    public RootScreen() {
        // Registers as both root and current before the bounds are set, so resetCurrent can return
        // to this screen.
        GameController.getContext().root = this;
        this.focusedWidget = this;
        short[] bounds = GameController.getViewport();
        this.setBounds(GameController.rectX(bounds), GameController.rectY(bounds), GameController.rectWidth(bounds), GameController.rectHeight(bounds));
        GameController.getContext().current = this;
        GameController.onScreenCreated();
        this.timers = new long[2];
        this.timers[0] = GameController.currentTime();
        this.timers[1] = 0L;
    }
}
