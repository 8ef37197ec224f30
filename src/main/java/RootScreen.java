public class RootScreen extends Container {

    public long[] timers = null;

    public ObserverList inputHandler = new ObserverList();
    public byte flags = 0;
    public boolean autoSelect = true;
    public int activeTool = 0;
    public boolean paused = true;
    public short[] remap = new short[31];
    public boolean pending;
    public boolean timing;
    public Widget focusedWidget;
    public ChainAction renderer;
    public int holdTime;

    public void onPause() {
    }

    public final void notifyReleased(int button) {
        this.focusedWidget.broadcast(this.focusedWidget, -121, button);
    }

    public final Widget pick(short tx, short ty) {
        return super.pick(tx, ty);
    }

    public final boolean isAtPosition(int x, int y) {
        int[] point = GameController.copyPoint(GameController.getTileMapValues());
        return GameController.getFirstInt(point) == x && GameController.pointY(point) == y?true:false;
    }

    public final void centerOn(int cx, int cy, boolean zoom) {
        int[] view;
        if(cx != GameController.getFirstInt(view = GameController.getTileMap().data) || cy != GameController.pointY(view)) {
            int[] target = GameController.makeVector(cx, cy, GameController.getThirdInt(view));
            int[] current;
            current = GameController.copyPoint(GameController.getViewPoint());
            GameController.setPointX(cx, current);
            GameController.setIntAt1(cy, current);
            GameController.applyPoint(target);
            this.setSize((short)cx, (short)cy);
            GameController.getCanvas().refreshRenderer();
            if(zoom) {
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
            GameController.currentClock().disable();
        }
    }

    public final void onPointerMove(int action, int locked) {
        int tool = this.activeTool;
        int hold = this.holdTime;
        if(tool != 0) {
            if(hold == Integer.MAX_VALUE) {
                hold = -350;
            } else {
                hold += locked;
                if(hold > 150) {
                    this.notifyHeld(this.resolveTool(tool));
                    hold = 0;
                }
            }
        }

        this.holdTime = hold;
        this.inputHandler.onValue(action, locked);
    }

    public final void selectTool(int id, boolean flag) {
        switch(id) {
        case 0:
            return;
        case 11:
            if(!flag) {
                GameController.incrementSound();
            }

            return;
        case 12:
            if(!flag) {
                GameController.decrementSound();
            }

            return;
        default:
            int resolved = this.resolveTool(id);
            int current = this.activeTool;
            Widget focused = this.focusedWidget;
            if(flag) {
                if(current == id) {
                    this.activeTool = 0;
                    this.notifyReleased(resolved);
                    return;
                }

                if(this.autoSelect) {
                    this.selectTool(current, true);
                    return;
                }
            } else {
                if(current != 0) {
                    this.selectTool(current, true);
                    if(!this.autoSelect) {
                        this.selectTool(id, false);
                    }

                    return;
                }

                this.activeTool = id;
                this.holdTime = Integer.MAX_VALUE;
                this.notifyPressed(resolved);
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
        this.deselectTool();
        Widget.resetCurrent();
    }

    public final int resolveTool(int id) {
        if(this.remap[id] != 0) {
            id = this.remap[id];
        }

        return id;
    }

    public final void deselectTool() {
        this.selectTool(this.activeTool, true);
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
        Widget topmost = widget.getTopmost();
        Widget previous = this.focusedWidget;
        this.focusedWidget = topmost;
        GameController.notifyFocusChange(previous, topmost, topmost.getDepth() - previous.getDepth());
    }

    public final void scrollTo(int x, int y) {
        this.centerOn(x, y, true);
    }

    public final void stopTimer() {
        if(this.timing) {
            this.timing = false;
            this.timers[0] += GameController.currentTime() - this.timers[1];
            this.timers[1] = 0L;
            int cameraX = GameController.getCanvas().getCanvasWidth();
            int cameraY = GameController.getCanvas().getCanvasHeight();
            if(!this.isAtPosition(cameraX, cameraY)) {
                this.scrollTo(cameraX, cameraY);
            }
        }
    }

    public final void setRemap(int button, int id) {
        this.clearSelection();
        this.remap[button] = (short)id;
    }

    public final void notifyHeld(int button) {
        this.focusedWidget.broadcast(this.focusedWidget, -119, button);
    }

    public final void clearSelection() {
        this.activeTool = 0;
    }

    public RootScreen() {
        GameController.getContext().root = this;
        this.focusedWidget = this;
        short[] bounds = GameController.getViewport();
        this.setBounds(GameController.rectX(bounds), GameController.getShortIndexed1(bounds), GameController.getShortIndexed(bounds), GameController.rectHeight(bounds));
        GameController.getContext().current = this;
        GameController.onScreenCreated();
        this.timers = new long[2];
        this.timers[0] = GameController.currentTime();
        this.timers[1] = 0L;
    }
}
