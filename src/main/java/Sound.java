// The sound system (also the AudioManager): the playback channels, the player pool, the master volume and mute,
// the music track per layer and the last cue asked for
public final class Sound {
    public short volume = 255;
    public boolean muted;
    public boolean playing;
    public boolean enabled = true;
    public MediaPlayer[] channels;
    public SoundPool pool;
    public MusicChannel channel = new MusicChannel();
    public int cue;

    public Sound() {
        pool = new SoundPool();
        channels = new MediaPlayer[1];
        channels[0] = new MediaPlayer(0);
    }

    public final boolean isMuted() {
        return muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            for (int i = 0; i < channels.length; i++) {
                channels[i].close();
            }
        }
    }

    // The game's audio on or off (sound effects come back through SoundPool.setSoundEnabled)
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    public final void playCue(int cue) {
        this.cue = cue;
    }

    public final void stop() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].flush();
        }
        playing = false;
    }

    // Volume 0..255, applied to the channels at once
    public final void setVolume(short volume) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 255) {
            volume = 255;
        }
        this.volume = volume;
        for (int i = 0; i < channels.length; i++) {
            channels[i].end();
        }
    }

    // Sound effects back on: the channels continue where they were paused
    public final void resume() {
        for (int i = 0; i < channels.length; i++) {
            if (channels[i].isReady()) {
                channels[i].reset();
            }
        }
    }

    public final void shutdown() {
        stop();
        for (int i = 0; i < channels.length; i++) {
            channels[i].setNext(null);
        }
        for (int i = 0; i < GameController.soundSlots; i++) {
            if (pool.players[i] != null) {
                pool.players[i].close();
            }
        }
    }
}
