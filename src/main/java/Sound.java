import javax.microedition.media.Player;

// The sound system (also the AudioManager): the playback channel, the player pool, the master volume and mute,
// the track per layer, and the sound bank
public final class Sound {
    /**
     * 255 is the top of the 0..255 range setVolume keeps.
     */
    public short volume = 255;
    public boolean muted;
    public boolean playing;
    public boolean enabled = true;
    public MediaPlayer[] channels;
    public SoundPool pool;
    public MusicChannel channel = new MusicChannel();
    public StreamHandle bank;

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
        // Pausing keeps each channel's position, which resume then continues from.
        if (muted) {
            for (int i = 0; i < channels.length; i++) {
                channels[i].pause();
            }
        } else {
            resume();
        }
    }

    // The game's audio on or off (sound effects come back through SoundPool.setSoundEnabled)
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    // A cue (an action code) is sound -cue of the bank
    public final void playCue(int cue) {
        play(-cue, false);
    }

    // Sound n is value n of the sound bank, stream 8193 (file 1), kept open once read; numbers without a
    // sound there play nothing. It plays on the channel, once or looping, while sound is on.
    public final void play(int sound, boolean loop) {
        if (bank == null) {
            // The bank is read synchronously on first use, then the loader's previous mode is put
            // back.
            boolean synchronous = ResourceLoader.setSynchronous(true);
            bank = GameController.getStreamHandle(8193);
            ResourceLoader.setSynchronous(synchronous);
        }
        Object[] sounds = bank.stream.values;
        // Nothing plays while the game's audio is off, the sound setting is off, or the bank has
        // no entry at that number.
        if (!enabled || !SettingsHelper.isSoundOn() || sound >= sounds.length || sounds[sound] == null) {
            return;
        }
        MediaPlayer media = (MediaPlayer) sounds[sound];
        // A player that exists but reads as CLOSED cannot be started again.
        if (media.buffer.mediaPlayer != null && media.buffer.getState() == Player.CLOSED) {
            // MicroEmulator closes a MIDI player at its end: a new one plays the sound again
            media.buffer.reset();
        }
        channels[0].setLooping(loop);
        channels[0].setSound(media);
        channels[0].play();
    }

    public final void stop() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].restart();
        }
        playing = false;
    }

    // Volume 0..255, applied to the channels at once
    public final void setVolume(short volume) {
        // Out-of-range values are clamped: 300 becomes 255 and -5 becomes 0.
        if (volume < 0) {
            volume = 0;
        } else if (volume > 255) {
            volume = 255;
        }
        this.volume = volume;
        for (int i = 0; i < channels.length; i++) {
            channels[i].applyVolume();
        }
    }

    // Sound effects back on: the channels continue where they were paused
    public final void resume() {
        for (int i = 0; i < channels.length; i++) {
            if (channels[i].isPaused()) {
                channels[i].play();
            }
        }
    }

    public final void shutdown() {
        stop();
        for (int i = 0; i < channels.length; i++) {
            channels[i].setSound(null);
        }
        // Every pool slot up to GameController.soundSlots is checked, and only the filled ones are
        // closed.
        for (int i = 0; i < GameController.soundSlots; i++) {
            if (pool.players[i] != null) {
                pool.players[i].close();
            }
        }
    }
}
