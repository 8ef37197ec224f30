import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    public short volume = 255;
    public boolean muted;
    public MediaPlayer currentSource;
    public int retryCount;
    public boolean loop;
    public boolean paused;
    public SoundClip player;

    private boolean isPlaying() {
        SoundClip var2 = this.player;
        if (var2 != null && var2.mediaPlayer != null) {
            Object var1 = GameController.getSoundSystem();
            synchronized (var1) {
                return var2 != null && var2.getState() == 400;
            }
        }
        return false;
    }

    private void restart(boolean var1) {
        Object var2 = GameController.getSoundSystem();
        synchronized (var2) {
            if (var1) {
                this.paused = false;
            }

            player.reset();
            this.applyVolume();
            this.setLooping(loop);
        }
    }

    public final boolean isPaused() {
        Object var1 = GameController.getSoundSystem();
        synchronized (var1) {
            return this.paused;
        }
    }

    public final void play() {
        SoundClip var1 = this.player;
        if (var1.getState() == 200) {
            var1.prefetch();
        }
        try {
            Object var2 = GameController.getSoundSystem();
            synchronized (var2) {
                if (var1.getState() == 300 && !this.muted) {
                    if (!GameController.getSoundSystem().isMuted()) {
                        this.applyVolume();
                        if (this.paused) {
                            this.paused = false;
                        }
                        var1.mediaPlayer.start();
                        GameController.getSoundSystem().playing = true;
                    }
                }
                return;
            }
        } catch (Throwable var3) {
            if (this.retryCount < 20) {
                ++this.retryCount;
                this.play();
            }
        }
    }

    public final void pause() {
        try {
            Object var1 = GameController.getSoundSystem();
            synchronized (var1) {
                if (!this.isPlaying()) {
                    return;
                }
                this.player.mediaPlayer.stop();
                this.paused = true;
            }
        } catch (Throwable var3) {
        }
    }

    public final short getVolume() {
        Object var1 = GameController.getSoundSystem();
        synchronized (var1) {
            return this.volume;
        }
    }

    public final void setLooping(boolean var1) {
        Object var2 = GameController.getSoundSystem();
        synchronized (var2) {
            this.loop = var1;

            if (this.player != null && this.player.mediaPlayer != null) {
                try {
                    this.player.mediaPlayer.setLoopCount(var1 ? -1 : 1);
                } catch (Exception var3) {
                }
            }
        }
    }

    public final void applyVolume() {
        try {
            Object var1 = GameController.getSoundSystem();
            synchronized (var1) {
                if (this.player != null) {
                    VolumeControl var2 = (VolumeControl) ((Controllable) this.player.mediaPlayer).getControl("VolumeControl");
                    if (var2 != null) {
                        GameController.getSoundSystem();
                        var2.setLevel(GameController.scaleVolume(this.volume));
                    }
                }
            }
        } catch (Exception var3) {
        }
    }

    public final void setSource(MediaPlayer var1) {
        Object var2 = GameController.getSoundSystem();
        synchronized (var2) {
            if (this.player != null) {
                if (this.isPlaying() || this.isPaused() && !GameController.app.suspended) {
                    this.restartFromBeginning();
                }
                if (this.currentSource == var1 && this.player.mediaPlayer != null) {
                    return;
                }

                if (this.player.getState() != 300 && this.player.mediaPlayer != null) {
                    this.player.close();
                }
            }

            this.currentSource = var1;
            this.retryCount = 0;

            if (this.currentSource != null) {
                this.player = var1.buffer;

                if (this.player.mediaPlayer == null) {
                    this.player.create();
                }

                this.setLooping(loop);
            } else {
                this.player = null;
            }
        }
    }

    public final void restartFromBeginning() {
        SoundClip var1 = this.player;
        if (var1 != null && var1.mediaPlayer != null) {
            if (var1.checkMimeType((byte) 0)) {
                Object var2 = GameController.getSoundSystem();
                synchronized (var2) {
                    if (!this.isPlaying() && !this.isPaused()) {
                        return;
                    }
                    if (var1.checkMimeType((byte) 1)) {
                        this.restart(true);
                    } else {
                        var1.deallocate();
                        this.paused = false;
                    }
                    return;
                }
            } else {
                this.pause();

                try {
                    Object var3 = GameController.getSoundSystem();
                    synchronized (var3) {
                        this.paused = false;
                        var1.mediaPlayer.setMediaTime(0L);
                    }
                } catch (Throwable var4) {
                }
            }
        }
    }
}
