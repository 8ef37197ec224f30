/**
 * Opens and releases stream handles held in GameController's static arrays: a core set and an
 * optional set chosen by boardLayoutId. Each load opens handles only when slot 0 is empty. Each
 * release closes the non-null handles and clears their slots, so a later load opens them again.
 */
public final class ResourcePool {
    public ResourcePool() {
        GameController.coreStreams = new StreamHandle[3];
        GameController.optionalStreams = new StreamHandle[1];
    }

    public final void loadCoreSprites() {
        StreamHandle[] streams = GameController.coreStreams;
        if (streams[0] == null) {
            streams[0] = GameController.getStreamHandle(131088);
            // Only slots 0 and 1 are filled here; the third core slot stays null, and
            // releaseSprites skips it.
            streams[1] = GameController.getStreamHandle(8193);
        }
    }

    public final void releaseCoreSprites() {
        GameController game = GameApp.getController();
        game.stop();
        game.clearSelection();
        releaseSprites(GameController.coreStreams, 3);
    }

    public final void loadOptionalSprites() {
        StreamHandle[] streams = GameController.optionalStreams;
        if (streams[0] == null) {
            streams[0] = GameController.getStreamHandle(GameController.boardLayoutId());
        }
    }

    public final void releaseOptionalSprites() {
        releaseSprites(GameController.optionalStreams, 1);
    }

    private void releaseSprites(StreamHandle[] streams, int count) {
        for (int i = 0; i < count; i++) {
            if (streams[i] != null) {
                GameController.releaseStream(streams[i]);
                streams[i] = null;
            }
        }
    }
}
