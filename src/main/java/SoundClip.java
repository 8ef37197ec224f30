import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// A sound's media bytes and the MMAPI player made from them; the pool limits how many players exist
public final class SoundClip {
    public String contentType;
    public byte[] data;
    public Player mediaPlayer;

    public final void read(GameState state) {
        this.data = GameController.toByteArray(state.readTyped((byte) 33, false, false));
    }

    public final void create() {
        SoundPool pool = GameController.getSoundSystem().pool;
        // The slot is taken before the player is made.
        int slot = pool.acquireSlot(true, contentType);
        try {
            mediaPlayer = Manager.createPlayer(new ByteArrayInputStream(data), contentType);
            mediaPlayer.realize();
        } catch (Exception e) {
            // On a failed create, any half-made player is closed and the clip is not stored in the
            // pool.
            if (mediaPlayer != null) {
                mediaPlayer.close();
            }
            mediaPlayer = null;
            return;
        }
        pool.store(this, slot);
    }

    public final int getState() {
        // A clip with no player reads as CLOSED.
        if (mediaPlayer == null) {
            return Player.CLOSED;
        }
        return mediaPlayer.getState();
    }

    public final void prefetch() {
        try {
            // A failed prefetch is ignored; the player stays as it was.
            mediaPlayer.prefetch();
        } catch (Exception e) {
        }
    }

    public final void deallocate() {
        mediaPlayer.deallocate();
    }

    public final void close() {
        mediaPlayer.close();
        // Cleared before the pool lets go of the clip, so getState reports CLOSED from here on.
        mediaPlayer = null;
        GameController.getSoundSystem().pool.remove(this);
    }

    // Rewinds by making a new player
    public final void reset() {
        close();
        create();
    }

    // Kind 0: sampled sounds, stopped by deallocation; kind 1: AMR, which is re-created instead of rewound
    public final boolean checkMimeType(byte kind) {
        if (kind == 0) {
            return contentType != "audio/midi";
        }
        return contentType == "audio/amr";
    }
}
