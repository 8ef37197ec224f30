public final class MediaPlayer {
    public SoundPlayer controller;
    public SoundClip buffer;
    public Renderer source;
    public SpriteSheet stream;
    public byte mediaType;

    public MediaPlayer(int type) {
        this.mediaType = (byte)type;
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
        String string = MediaPlayer.lookupMimeType(state.readCount());
        this.buffer = new SoundClip();
        this.buffer.contentType = string;
        this.buffer.read(state);
    }

    private void loadSource(GameState state) {
        this.source = GameController.toRenderer(state.readTyped((byte)112, true, false));
        this.stream = GameController.toSpriteSheet(state.readTyped((byte)37, true, false));
        if (this.source instanceof KerningTable) {
            this.stream.glyphMetrics = ((KerningTable)this.source).kernTable;
        }
    }

    private static String lookupMimeType(int n) {
        switch (n) {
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

    public final void setNext(MediaPlayer mediaPlayer) {
        this.controller.setSource(mediaPlayer);
    }

    public final MediaPlayer getNext() {
        return this.controller.currentSource;
    }

    public final byte getType() {
        return this.source.getKind();
    }

    public final int getLength() {
        return this.source.getType();
    }

    public final int seek(short s, boolean bl, boolean bl2) {
        return this.source.measure(this.stream, s, bl, bl2, true);
    }

    public final int readData(CharString text) {
        return this.readData(text, 0, text.size());
    }

    public final int readDataFull(CharString text, int n, int n2, boolean bl) {
        if (n2 == 0) {
            return 0;
        }
        return this.source.evaluate(this.stream, text, n, n2, bl, true);
    }

    public final void render(Tilemap tilemap) {
        this.stream.output = tilemap;
    }

    public final void renderSegment(Tilemap tilemap, CharString text, short s, short s2, int n, int n2) {
        this.source.render(this.stream, tilemap, text, s, s2, n, n2);
    }

    public final short getShort() {
        return this.controller.getVolume();
    }

    public final void flush() {
        this.controller.restartFromBeginning();
    }

    public final void end() {
        this.controller.applyVolume();
    }

    public final boolean isReady() {
        return this.controller.isPaused();
    }

    public final void setPlaying(boolean bl) {
        this.controller.setLooping(bl);
    }

    public final void reset() {
        this.controller.play();
    }

    public final void close() {
        this.controller.pause();
    }

    private int readData(CharString text, int n, int n2) {
        return this.readDataFull(text, n, n2, true);
    }
}
