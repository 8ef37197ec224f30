/**
 * Wraps one loaded media entry whose type, fixed at construction, decides which fields are in use.
 * Type 1 holds a text renderer and sprite sheet and answers the measuring and drawing calls. Type
 * 3 starts with only a sound clip, and any other type gets a SoundPlayer that the playback calls
 * go through. load reads the entry's data from a GameState, taking the text branch for type 1 and
 * the sound clip branch for every other type.
 */
public final class MediaPlayer {
    public SoundPlayer controller;
    public SoundClip buffer;
    public Renderer source;
    public SpriteSheet sheet;
    /**
     * Stored as a byte; load compares it against 1 to pick its branch.
     */
    public byte mediaType;

    public MediaPlayer(int type) {
        this.mediaType = (byte)type;
        // Types 1 and 3 return before initController, so only the other types have a controller
        // for the playback methods to call.
        switch (type) {
            case 1: {
                return;
            }
            case 3: {
                this.initBuffer();
                return;
            }
        }
        this.initController();
    }

    private void initController() {
        this.controller = new SoundPlayer();
    }

    public final void load(GameState state) {
        if (this.mediaType != 1) {
            this.loadEntry(state);
            return;
        }
        this.loadSource(state);
    }

    private void loadEntry(GameState state) {
        // The first count in the state picks the clip's content type, and the clip then reads its
        // own data from the same state.
        String mimeType = MediaPlayer.lookupMimeType(state.readCount());
        this.buffer = new SoundClip();
        this.buffer.contentType = mimeType;
        this.buffer.read(state);
    }

    private void loadSource(GameState state) {
        this.source = GameController.toRenderer(state.readTyped((byte)112, true, false));
        this.sheet = GameController.toSpriteSheet(state.readTyped((byte)37, true, false));
        // When the renderer is a KerningTable, the sheet receives its glyphMetrics, so measuring
        // and drawing both use them.
        if (this.source instanceof KerningTable) {
            this.sheet.glyphMetrics = ((KerningTable)this.source).glyphMetrics;
        }
    }

    /**
     * Maps indexes 0 to 12 to content-type strings; indexes 2, 9, 11 and 12, and any index outside
     * that range, give "Undefined".
     */
    private static String lookupMimeType(int index) {
        switch (index) {
            case 0: {
                return "audio/x-wav";
            }
            case 1: {
                return "audio/midi";
            }
            case 2: {
                return "Undefined";
            }
            case 3: {
                return "audio/vnd.qcelp";
            }
            case 4: {
                return "audio/aac";
            }
            case 5: {
                return "audio/x-tone-seq";
            }
            case 6: {
                return "application/x-smaf";
            }
            case 7: {
                return "text/x-imelody";
            }
            case 8: {
                return "audio/mpeg";
            }
            case 9: {
                return "Undefined";
            }
            case 10: {
                return "audio/amr";
            }
            case 11: {
                return "Undefined";
            }
            case 12: {
                return "Undefined";
            }
        }
        return "Undefined";
    }

    private void initBuffer() {
        this.buffer = new SoundClip();
    }

    public final void setSound(MediaPlayer sound) {
        this.controller.setSource(sound);
    }

    public final MediaPlayer getSound() {
        return this.controller.currentSource;
    }

    public final byte lineGap() {
        return this.source.lineGap();
    }

    public final int lineHeight() {
        return this.source.lineHeight();
    }

    /**
     * The renderer's final flag is passed true here, as it is for evaluate in textWidth.
     */
    public final int charWidth(short c, boolean first, boolean last) {
        return this.source.measure(this.sheet, c, first, last, true);
    }

    public final int textWidth(CharString text) {
        // Measures the whole text through the private overload, which passes trimLast true.
        return this.textWidth(text, 0, text.size());
    }

    public final int textWidth(CharString text, int start, int length, boolean trimLast) {
        // A zero length returns 0 without calling the renderer.
        if (length == 0) {
            return 0;
        }
        return this.source.evaluate(this.sheet, text, start, length, trimLast, true);
    }

    public final void setOutput(Tilemap target) {
        this.sheet.output = target;
    }

    public final void renderSegment(Tilemap target, CharString text, short x, short y, int start, int length) {
        this.source.render(this.sheet, target, text, x, y, start, length);
    }

    public final short getVolume() {
        return this.controller.getVolume();
    }

    public final void restart() {
        this.controller.rewind();
    }

    public final void applyVolume() {
        this.controller.applyVolume();
    }

    public final boolean isPaused() {
        return this.controller.isPaused();
    }

    public final void setLooping(boolean loop) {
        this.controller.setLooping(loop);
    }

    public final void play() {
        this.controller.play();
    }

    public final void pause() {
        this.controller.pause();
    }

    private int textWidth(CharString text, int start, int length) {
        return this.textWidth(text, start, length, true);
    }
}
