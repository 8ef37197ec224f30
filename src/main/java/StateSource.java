import java.io.InputStream;

// The resource archive (ResourceIndex): an int count, one int offset per file, then the file streams
public final class StateSource {
    public CharString name;
    public BlockStreamFile stream;
    public int[] resourceRefs;

    public StateSource(CharString name) {
        this.name = name;
    }

    // Reads the archive and its offset table on first use
    public final void open() {
        if (stream == null) {
            InputStream in = GameController.openResource(GameController.toJavaString(name));
            BlockStreamFile file = new BlockStreamFile(in);
            int count = file.readInt();
            resourceRefs = new int[count];
            for (int i = 0; i < count; i++) {
                resourceRefs[i] = file.readInt();
            }
            stream = file;
        }
    }

    public final GameState newReader(int fileId) {
        GameState reader = new GameState();
        reader.fileId = (short) fileId;
        reader.resIndex = this;
        return reader;
    }
}
