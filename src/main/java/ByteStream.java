import javax.microedition.rms.RecordStore;

// The saver: the save blocks (settings, profile, statistics, current game) stored one after another in
// record 1 of one record store, each as an int valid flag and its bytes
public final class ByteStream {
    public String name;
    public SaveBlock[] blocks;
    public byte[] data;
    public int position;

    // Reads the blocks back when the record store exists
    public ByteStream(String name) {
        this.name = name;
        // restore and save use blocks 0, 1 and 3; each block reads and writes itself in this array
        // order.
        this.blocks = GameController.createStreams();
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // Record ids in a record store start at 1, and save keeps everything in that single
            // record.
            this.data = store.getRecord(1);
            store.closeRecordStore();
            for (int i = 0; i < blocks.length; i++) {
                // An exception partway through leaves the remaining blocks as they were created.
                blocks[i].load(this);
            }
        } catch (Exception e) {
            // nothing saved yet
        }
    }

    // Hands the saved blocks to the objects they belong to; a saved match waits to be continued
    public final void restore() {
        // Every block is rewound before it is read or filled again.
        rewind();
        GameApp.getSettings().restoreState(blocks[0]);
        GameApp.getPlayer().restore(blocks[1]);
        if (blocks[3].flag) {
            GameController.match = GameController.loadMatch(blocks[3]);
        }
    }

    // Fills the blocks and writes them all when one has changed
    public final void save() {
        rewind();
        GameApp.getSettings().writeState(blocks[0]);
        GameApp.getPlayer().save(blocks[1]);
        // the match in play; with none, or a finished one, the game block is left empty
        Match match = GameController.match;
        if (match != null && !match.isGameOver()) {
            match.save(blocks[3]);
        } else {
            blocks[3].setFlag(false);
        }
        boolean changed = false;
        int size = 0;
        for (int i = 0; i < blocks.length; i++) {
            // When no block is dirty, nothing is written at all.
            changed |= blocks[i].dirty;
            // The size counts every block, changed or not, because they all share one record that
            // is rewritten whole.
            size += blocks[i].sizeInBytes();
        }
        if (!changed) {
            return;
        }
        data = new byte[size];
        position = 0;
        for (int i = 0; i < blocks.length; i++) {
            blocks[i].save(this);
        }
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // A new store has no records, and addRecord then creates id 1; otherwise record 1 is
            // overwritten.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, size);
            } else {
                store.setRecord(1, data, 0, size);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // the data stays unsaved
        }
    }

    private void rewind() {
        for (int i = 0; i < blocks.length; i++) {
            blocks[i].rewind();
        }
    }

    public final int readInt() {
        // Big-endian. The masks stop sign extension, so bytes 00 00 01 02 read as 258.
        return (data[position++] & 255) << 24 | (data[position++] & 255) << 16 | (data[position++] & 255) << 8 | data[position++] & 255;
    }

    public final void readInto(byte[] buffer, int length) {
        System.arraycopy(data, position, buffer, 0, length);
        position += length;
    }

    public final void writeInt(int value) {
        data[position++] = (byte) (value >> 24);
        data[position++] = (byte) (value >> 16);
        data[position++] = (byte) (value >> 8);
        data[position++] = (byte) value;
    }

    public final void write(byte[] buffer, int length) {
        System.arraycopy(buffer, 0, data, position, length);
        position += length;
    }
}
