// The music asked for by the game states: one track number per layer (0 the state's music, 1 its mode)
public final class MusicChannel {
    public int[] tracks = new int[] {-1, -1};

    public final void setTrack(int layer, int track) {
        tracks[layer] = track;
    }
}
