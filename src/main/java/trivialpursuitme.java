import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class trivialpursuitme extends MIDlet implements Runnable {

    public long startTime = Helpers.now();
    public volatile boolean paused;
    public volatile boolean suspended;
    public long pausedAt = -1L;
    public Thread thread;
    public long[] queue = new long[8];
    public int queueSize;
    public boolean pending;
    public boolean savedFlag;
    public volatile boolean exiting;
    public boolean firstRun;
    public String url = "";
    public boolean linkEnabled;
    public long lastTime = Helpers.now();
    public boolean resumeScheduled;
    public boolean restarted;

    public trivialpursuitme() {
        firstRun = true;
        Globals.midlet = this;
        Globals.runner = this;
    }

    public final boolean openLink(String link) throws ConnectionNotFoundException {
        return platformRequest(link);
    }

    public final void startApp() {
        startGame();
    }

    public final void startGame() {
        accumulateTime();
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
        markPaused();
        if (!suspended && !paused && !firstRun && !exiting) {
            postEvent((short)5);
        }
    }

    public final void destroyApp(boolean unconditional) {
        if (!exiting) {
            exiting = true;
            Globals.saver.save();
        }
    }

    public final void exitGame() {
        exiting = true;
        Globals.saver.save();
        Globals.audio().shutdown();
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
        Globals.canvas = new MainCanvas();
        Globals.dirty = false;
        Display.getDisplay(this).setCurrent(Globals.canvas);
        Helpers.display().resize(Globals.canvas.getCanvasWidth(), Globals.canvas.getCanvasHeight());
        firstRun = false;
        while (!exiting) {
            long waitTime = Helpers.now();
            try {
                Thread.sleep(Globals.frameDelay());
            } catch (Exception ex) {
            }
            processEvents();
            if (paused) {
                if (resumeScheduled && ((Displayable)Globals.canvas).isShown()) {
                    resumeScheduled = false;
                    startGame();
                }
                try {
                    Thread.sleep(Helpers.pausedDelay());
                } catch (Exception ex) {
                }
            } else {
                synchronized (Globals.lock) {
                    Globals.canvas.updateElapsed(elapsed());
                }
                if (exiting) return;
                if (waitTime - lastTime < 2000L) {
                    Globals.dirty = true;
                    Helpers.display().invalidate();
                }
                if (Globals.dirty && Globals.screens().needsRepaint()) {
                    ((Canvas)Globals.canvas).repaint();
                    try {
                        ((Canvas)Globals.canvas).serviceRepaints();
                    } catch (Exception ex) {
                    }
                }
                synchronized (Globals.lock) {
                    Globals.update(Helpers.runtime().frameTime);
                }
            }
        }
    }

    // Each queued event packs its type in the top 16 bits and up to three 16-bit arguments below.
    public final void processEvents() {
        synchronized (Globals.lock) {
            while (queueSize > 0 && !pending) {
                short type;
                int arg;
                short arg1;
                short arg2;
                synchronized (queue) {
                    long[] events = queue;
                    type = (short)(int)(events[0] >>> 48);
                    arg = (int)((events[0] & 0xFFFFFFFF0000L) >>> 16);
                    arg1 = (short)(int)((events[0] & 0xFFFF00000000L) >>> 32);
                    arg2 = (short)(int)((events[0] & 0xFFFF0000L) >>> 16);
                    if (queueSize > 1) {
                        for (int i = 0; i < 7; i++) {
                            events[i] = events[i + 1];
                        }
                    }
                    queueSize--;
                }
                switch (type) {
                    case 1:
                        Globals.canvas.showScreenForKey(arg);
                        break;
                    case 2:
                        Globals.canvas.forceScreenForKey(arg);
                        break;
                    case 3:
                        MainCanvas.showScreen(arg);
                        break;
                    case 4:
                        MainCanvas.forceScreen(arg);
                        break;
                    case 5:
                        suspended = false;
                        paused = true;
                        Globals.audio().setMuted(true);
                        Globals.gameState.engine.suspend();
                        Globals.gameState.engine.suspendTimers();
                        break;
                    case 6:
                        lastTime = Helpers.now();
                        Globals.audio().setMuted(false);
                        if (paused) {
                            Globals.gameState.engine.resume();
                            Globals.gameState.engine.resumeTimers();
                            Globals.audio().setMuted(savedFlag);
                            try { Thread.sleep(1L); } catch (InterruptedException ex) {}
                            paused = false;
                            restarted = true;
                        }
                        break;
                    case 7:
                        Globals.dirty = true;
                        Helpers.display().invalidate();
                        break;
                    case 8:
                        Globals.refreshScreen();
                        break;
                    case 9:
                        Globals.pointer().pressed(arg1, arg2);
                        break;
                    case 10:
                        Globals.pointer().released(arg1, arg2);
                        break;
                    case 11:
                        Globals.pointer().dragged(arg1, arg2);
                        break;
                    case 12:
                        Helpers.display().resize((int) arg1, (int) arg2);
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
        if (suspended || paused) {
            if (type != 6) return;
        }
        switch (type) {
            case 5:
                suspended = true;
                saveState();
                synchronized (queue) {
                    queueSize = 0;
                }
                break;
            case 6:
                Helpers.resetKeys();
                break;
        }
        int accept;
        synchronized (queue) {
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
                queue[queueSize++] = (long)type << 48 | (long)arg1 << 32 & 0xFFFF00000000L | (long)arg2 << 16 & 0xFFFF0000L | arg3 & 0xFFFFL;
            }
        }
    }

    public final void saveState() {
        savedFlag = Globals.audio().isMuted();
        if (Globals.audio().playing) {
            Globals.audio().stop();
        } else {
            Globals.audio().setMuted(true);
        }
        Globals.input().reset();
    }

    public final void accumulateTime() {
        if (pausedAt != -1L) {
            startTime += Helpers.now() - pausedAt;
            pausedAt = -1L;
        }
    }

    public final void markPaused() {
        markPaused(Helpers.now());
    }

    public final void markPaused(long time) {
        if (pausedAt == -1L) {
            pausedAt = time;
        }
    }

    public final int elapsed() {
        if (pausedAt == -1L) {
            return (int)(Helpers.now() - startTime);
        }
        return (int)(pausedAt - startTime);
    }

    public final void init() {
        Globals.gameState = new GameState2();
        Helpers.runtime().midlet = this;
        Helpers.lookup(Helpers.makeHandle(Globals.storeName(), Helpers.platformName(), Globals.locale()));
        Globals.saver = Helpers.createSaver();
    }

}
