/*
 * MIDlet entry point that runs the game on one worker thread. startApp and pauseApp map to
 * startGame and suspendGame; the first start creates the thread, and run sets up the canvas and
 * loops until exiting. Platform callbacks and input post events as packed longs into an eight-slot
 * queue guarded by its own lock; run drains it each frame under GameController.lock, where suspend
 * (5) and resume (6) switch paused, sound and the root context. Between events the loop updates
 * the game and repaints unless paused, and elapsed time leaves out paused spans through startTime
 * and pausedAt.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class trivialpursuitme extends MIDlet implements Runnable {

    /**
     * Moved forward by each paused span, so elapsed counts running time only.
     */
    public long startTime = GameController.currentTime();
    public volatile boolean paused;
    public volatile boolean suspended;
    /**
     * -1 means not paused; otherwise it holds the time the pause began.
     */
    public long pausedAt = -1L;
    public Thread thread;
    public long[] queue = new long[8];
    /**
     * Read and written by the poster and the worker thread, always under the queue lock.
     */
    public int queueSize;
    public boolean pending;
    public boolean savedMuted;
    public volatile boolean exiting;
    /**
     * Stays true until run has set up the canvas, so suspendGame posts nothing before then.
     */
    public boolean firstRun;
    public String url = "";
    public boolean linkEnabled;
    /**
     * For 2000 ms after this time (construction or the last resume), each frame forces a full
     * invalidate.
     */
    public long lastTime = GameController.currentTime();
    public boolean resumeScheduled;
    public boolean restarted;

    public trivialpursuitme() {
        firstRun = true;
        GameController.midlet = this;
        GameController.app = this;
    }

    public final boolean openLink(String link) throws ConnectionNotFoundException {
        return platformRequest(link);
    }

    public final void startApp() {
        startGame();
    }

    public final void startGame() {
        // The paused span is folded into startTime before anything else runs.
        accumulateTime();
        // The first start creates the thread and calls init before starting it; later starts only
        // post resume, and only when suspended or paused.
        if (thread != null || !firstRun) {
            if (suspended || paused) {
                postEvent((short)6);
            }
        } else {
            thread = new Thread(this);
            init();
            thread.start();
        }
    }

    public final void pauseApp() {
        suspendGame();
    }

    public final void suspendGame() {
        // The pause time is recorded even when no suspend event is posted.
        markPaused();
        if (!suspended && !paused && !firstRun && !exiting) {
            postEvent((short)5);
        }
    }

    public final void destroyApp(boolean unconditional) {
        // exiting makes this save happen once and also ends the run loop.
        if (!exiting) {
            exiting = true;
            GameController.saver.save();
        }
    }

    public final void exitGame() {
        // Saves and shuts down sound before opening the optional link, whose failures are ignored,
        // and only then reports the MIDlet destroyed.
        exiting = true;
        GameController.saver.save();
        GameController.getSoundSystem().shutdown();
        System.gc();
        if (linkEnabled) {
            try {
                openLink(url);
            } catch (Exception ex) {
            }
        }
        notifyDestroyed();
    }

    public void run() {
        GameController.canvas = new MainCanvas();
        GameController.dirty = false;
        Display.getDisplay(this).setCurrent(GameController.canvas);
        GameController.getScreenManager().resize(GameController.canvas.getCanvasWidth(), GameController.canvas.getCanvasHeight());
        // Cleared only after the canvas is shown and sized.
        firstRun = false;
        while (!exiting) {
            long now = GameController.currentTime();
            try {
                // Sleeps each frame whether paused or not; interrupts are ignored.
                Thread.sleep(GameController.frameDelay());
            } catch (Exception ex) {
            }
            processEvents();
            if (paused) {
                // While paused, a scheduled resume waits until the canvas is shown, and an extra
                // pausedDelay sleep slows the loop.
                if (resumeScheduled && GameController.canvas.isShown()) {
                    resumeScheduled = false;
                    startGame();
                }
                try {
                    Thread.sleep(GameController.pausedDelay());
                } catch (Exception ex) {
                }
            } else {
                synchronized (GameController.lock) {
                    GameController.canvas.updateElapsed(elapsed());
                }
                // exiting can be set by then, so the loop returns without painting.
                if (exiting) return;
                if (now - lastTime < 2000L) {
                    GameController.dirty = true;
                    GameController.getScreenManager().invalidate();
                }
                // Repaints only when both flags are set; serviceRepaints makes the paint finish
                // before the update.
                if (GameController.dirty && GameController.getTileMap().isDirty()) {
                    GameController.canvas.repaint();
                    try {
                        GameController.canvas.serviceRepaints();
                    } catch (Exception ex) {
                    }
                }
                synchronized (GameController.lock) {
                    GameController.update(GameController.getContext().frameTime);
                }
            }
        }
    }

    // Each queued event packs its type in the top 16 bits and up to three 16-bit arguments below.
    public final void processEvents() {
        synchronized (GameController.lock) {
            // Stops when the queue is empty or pending is set; queueSize is checked again under
            // the queue lock because posters change it.
            while (queueSize > 0 && !pending) {
                short type;
                int arg;
                short arg1;
                short arg2;
                synchronized (queue) {
                    if (queueSize == 0) break;
                    long[] events = queue;
                    type = (short)(events[0] >>> 48);
                    // arg is arg1 and arg2 together as one int: postEvent(type, 65538) stores arg1
                    // 1 and arg2 2, and arg decodes back to 65538.
                    arg = (int)((events[0] & 0xFFFFFFFF0000L) >>> 16);
                    arg1 = (short)((events[0] & 0xFFFF00000000L) >>> 32);
                    arg2 = (short)((events[0] & 0xFFFF0000L) >>> 16);
                    if (queueSize > 1) {
                        // Shifts the remaining events down one slot, so the oldest is always at
                        // index 0.
                        for (int i = 0; i < 7; i++) {
                            events[i] = events[i + 1];
                        }
                    }
                    queueSize--;
                }
                switch (type) {
                    case 1:
                        GameController.canvas.pressKeyCode(arg);
                        break;
                    case 2:
                        GameController.canvas.releaseKeyCode(arg);
                        break;
                    case 3:
                        MainCanvas.pressKey(arg);
                        break;
                    case 4:
                        MainCanvas.releaseKey(arg);
                        break;
                    case 5:
                        // Suspend: mutes sound, pauses the root and starts its timer.
                        suspended = false;
                        paused = true;
                        GameController.getSoundSystem().setMuted(true);
                        GameController.context.root.pause();
                        GameController.context.root.startTimer();
                        break;
                    case 6:
                        // Resume restarts the 2-second redraw window and unmutes; if paused, it
                        // resumes the root, restores the saved mute setting, then clears paused
                        // and sets restarted.
                        lastTime = GameController.currentTime();
                        GameController.getSoundSystem().setMuted(false);
                        if (paused) {
                            GameController.context.root.resume();
                            GameController.context.root.stopTimer();
                            GameController.getSoundSystem().setMuted(savedMuted);
                            try { Thread.sleep(1L); } catch (InterruptedException ex) {}
                            paused = false;
                            restarted = true;
                        }
                        break;
                    case 7:
                        GameController.dirty = true;
                        GameController.getScreenManager().invalidate();
                        break;
                    case 8:
                        GameController.refreshTileMap();
                        break;
                    case 9:
                        GameController.currentExtras().pointerPressed(arg1, arg2);
                        break;
                    case 10:
                        GameController.currentExtras().pointerDragged(arg1, arg2);
                        break;
                    case 11:
                        GameController.currentExtras().pointerReleased(arg1, arg2);
                        break;
                    case 12:
                        GameController.getScreenManager().resize(arg1, arg2);
                        break;
                }
            }
            pending = false;
        }
    }

    public final void postEvent(short type) {
        postEvent(type, (short)0, (short)0, (short)0);
    }

    public final void postEvent(short type, int value) {
        postEvent(type, (short)(value >>> 16), (short)(value & 0xFFFF), (short)0);
    }

    public final void postEvent(short type, short arg1, short arg2) {
        postEvent(type, arg1, arg2, (short)0);
    }

    public final void postEvent(short type, short arg1, short arg2, short arg3) {
        // While suspended or paused, only resume (6) is accepted.
        if (suspended || paused) {
            if (type != 6) return;
        }
        switch (type) {
            case 5:
                // Suspend saves the sound state and empties the queue, so the suspend event lands
                // in slot 0.
                suspended = true;
                saveState();
                synchronized (queue) {
                    queueSize = 0;
                }
                break;
            case 6:
                GameController.resetKeys();
                break;
        }
        int accept;
        synchronized (queue) {
            // Types 1 and 9 are accepted only while fewer than 5 are queued, other types while
            // fewer than 6, and 5 or 6 up to all 8, so those two types are the first to be dropped
            // as the queue fills.
            switch (type) {
                case 1:
                case 9:
                    accept = queueSize < 5 ? 1 : 0;
                    break;
                case 5:
                case 6:
                    accept = queueSize < 8 ? 1 : 0;
                    break;
                default:
                    accept = queueSize < 6 ? 1 : 0;
                    break;
            }
            if (accept != 0) {
                // The masks strip sign extension: arg1 -1 becomes 0xFFFF in bits 32 to 47 without
                // touching the type bits.
                queue[queueSize++] = (long)type << 48 | (long)arg1 << 32 & 0xFFFF00000000L | (long)arg2 << 16 & 0xFFFF0000L | arg3 & 0xFFFFL;
            }
        }
    }

    public final void saveState() {
        // The mute setting is saved so that resume can restore it after stopping or muting sound
        // here.
        savedMuted = GameController.getSoundSystem().isMuted();
        if (GameController.getSoundSystem().playing) {
            GameController.getSoundSystem().stop();
        } else {
            GameController.getSoundSystem().setMuted(true);
        }
        GameController.currentExtras().refresh();
    }

    public final void accumulateTime() {
        if (pausedAt != -1L) {
            // With startTime 1000, a pause at 5000 and a resume at 8000, startTime becomes 4000,
            // so elapsed at 9000 is 5000.
            startTime += GameController.currentTime() - pausedAt;
            pausedAt = -1L;
        }
    }

    public final void markPaused() {
        markPaused(GameController.currentTime());
    }

    public final void markPaused(long time) {
        // Keeps the earliest time if the game is marked paused again.
        if (pausedAt == -1L) {
            pausedAt = time;
        }
    }

    public final int elapsed() {
        // While paused, elapsed stays fixed at pausedAt - startTime.
        if (pausedAt == -1L) {
            return (int)(GameController.currentTime() - startTime);
        }
        return (int)(pausedAt - startTime);
    }

    public final void init() {
        // The context is created first because the save name, saver, renderer and GameApp are set
        // up after it; startGame calls this before starting the thread.
        GameController.context = new SharedContext();
        GameController.getContext().midlet = this;
        GameController.setSaveName(GameController.makeHandle(GameController.storeName(), GameController.platformName(), GameController.locale()));
        GameController.saver = GameController.createSaver();
        GameController.tileMap = new ScreenRenderer(GameController.makeVector(0, 0, 0));
        new GameApp();
    }

}
