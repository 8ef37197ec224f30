/*
 * Plays one SoundClip at a time, taken from a MediaPlayer source, through the MMAPI Player inside
 * it. setSource switches clips, play prefetches and starts, pause stops and sets paused, and
 * rewind returns the clip to its start or restarts it. Almost every step locks on the object from
 * GameController.getSoundSystem(), which the sound system shares, and starting also checks that
 * object's mute state. The volume field starts at 255 and goes through GameController.scaleVolume
 * before it reaches the VolumeControl.
 */
import javax.microedition.media.Player;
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
        SoundClip clip = this.player;
        if (clip != null && clip.mediaPlayer != null) {
            synchronized (GameController.getSoundSystem()) {
                return clip != null && clip.getState() == Player.STARTED;
            }
        }
        return false;
    }

    private void restart(boolean unpause) {
        // player.reset() is followed by reapplying volume and loop count, so the clip keeps this
        // player's settings.
        synchronized (GameController.getSoundSystem()) {
            if (unpause) {
                this.paused = false;
            }

            player.reset();
            this.applyVolume();
            this.setLooping(loop);
        }
    }

    public final boolean isPaused() {
        synchronized (GameController.getSoundSystem()) {
            return this.paused;
        }
    }

    public final void play() {
        SoundClip clip = this.player;
        // A realized clip is prefetched first, because only a PREFETCHED clip passes the check
        // below and gets started.
        if (clip.getState() == Player.REALIZED) {
            clip.prefetch();
        }
        try {
            synchronized (GameController.getSoundSystem()) {
                // The clip starts only when it is prefetched and neither this player nor the sound
                // system is muted; otherwise the call just returns.
                if (clip.getState() == Player.PREFETCHED && !this.muted) {
                    if (!GameController.getSoundSystem().isMuted()) {
                        this.applyVolume();
                        if (this.paused) {
                            this.paused = false;
                        }
                        clip.mediaPlayer.start();
                        GameController.getSoundSystem().playing = true;
                    }
                }
                return;
            }
        } catch (Throwable e) {
            // Any failure retries by calling play again, up to 20 times in total, counted since
            // the last setSource.
            if (this.retryCount < 20) {
                ++this.retryCount;
                this.play();
            }
        }
    }

    public final void pause() {
        try {
            synchronized (GameController.getSoundSystem()) {
                if (!this.isPlaying()) {
                    return;
                }
                // MMAPI stop keeps the media position; paused marks that the clip can be resumed
                // or rewound.
                this.player.mediaPlayer.stop();
                this.paused = true;
            }
        } catch (Throwable e) {
        }
    }

    public final short getVolume() {
        synchronized (GameController.getSoundSystem()) {
            return this.volume;
        }
    }

    public final void setLooping(boolean loop) {
        synchronized (GameController.getSoundSystem()) {
            this.loop = loop;

            if (this.player != null && this.player.mediaPlayer != null) {
                try {
                    // Loop count -1 repeats without end and 1 plays once; failures to set it are
                    // ignored.
                    this.player.mediaPlayer.setLoopCount(loop ? -1 : 1);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void applyVolume() {
        try {
            synchronized (GameController.getSoundSystem()) {
                if (this.player != null) {
                    VolumeControl control = (VolumeControl) this.player.mediaPlayer.getControl("VolumeControl");
                    if (control != null) {
                        GameController.getSoundSystem();
                        control.setLevel(GameController.scaleVolume(this.volume));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void setSource(MediaPlayer source) {
        synchronized (GameController.getSoundSystem()) {
            if (this.player != null) {
                // A clip that is playing, or paused while the app is not suspended, is rewound
                // before any switch.
                if (this.isPlaying() || this.isPaused() && !GameController.app.suspended) {
                    this.rewind();
                }
                // Choosing the current source again with a live player keeps that clip after the
                // rewind.
                if (this.currentSource == source && this.player.mediaPlayer != null) {
                    return;
                }

                // The old clip is closed unless it is prefetched; a prefetched clip stays open.
                if (this.player.getState() != Player.PREFETCHED && this.player.mediaPlayer != null) {
                    this.player.close();
                }
            }

            this.currentSource = source;
            this.retryCount = 0;

            if (this.currentSource != null) {
                this.player = source.buffer;

                // The clip's player is created only when missing, and the current loop setting is
                // applied to the new clip.
                if (this.player.mediaPlayer == null) {
                    this.player.create();
                }

                this.setLooping(loop);
            } else {
                this.player = null;
            }
        }
    }

    public final void rewind() {
        SoundClip clip = this.player;
        if (clip != null && clip.mediaPlayer != null) {
            // Clips for which checkMimeType((byte)0) is true are rewound only while playing or
            // paused, then restarted or deallocated depending on checkMimeType((byte)1); other
            // clips are stopped and set back to media time 0.
            if (clip.checkMimeType((byte) 0)) {
                synchronized (GameController.getSoundSystem()) {
                    if (!this.isPlaying() && !this.isPaused()) {
                        return;
                    }
                    if (clip.checkMimeType((byte) 1)) {
                        this.restart(true);
                    } else {
                        clip.deallocate();
                        this.paused = false;
                    }
                    return;
                }
            } else {
                this.pause();

                try {
                    synchronized (GameController.getSoundSystem()) {
                        this.paused = false;
                        clip.mediaPlayer.setMediaTime(0L);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }
}
