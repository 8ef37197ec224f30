/**
 * Loads layout streams together with the streams they depend on and caches them by slot.
 */
public final class ResourceLoader {
    private static int fillSlotIds(int count, int[] ids) {
        // Appends dependency 139281 at position count and returns the new count.
        ids[count] = 139281;
        return count + 1;
    }

    public ResourceLoader() {
        GameController.stateSource = null;
        // soundEnabled serves as the synchronous-load flag; setSynchronous writes it and
        // loadStream reads it.
        GameController.soundEnabled = false;
        GameController.stateSource = GameController.getStateSource(new CharString(GameController.toChars("gamelib"), 0));
        // One handle per slot, indexed by slotIndex(id); ids that share a slot share its handle.
        GameController.streams = new StreamHandle[78];
    }

    /**
     * Undoes one loadStream: it drops one reference, closes the stream when none remain, then
     * releases every dependency, each of which loadStream retained once.
     */
    public final void releaseStream(StreamHandle handle) {
        handle.release();
        int refs = handle.refs;
        int id = handle.id;
        if (refs == 0) {
            handle.close();
        }
        int[] ids = new int[7];
        int count = collectDependencies(id, ids);
        for (int i = 0; i < count; i++) {
            GameController.releaseStream(lookupHandle(ids[i]));
        }
    }

    public final StreamHandle loadStream(int id, short priority, int flags) {
        int[] ids = new int[7];
        // Dependencies are resolved first so a new reader can be sized to their count.
        int count = collectDependencies(id, ids);
        StreamHandle existing = lookupHandle(id);
        boolean opened = existing != null && existing.isOpen();
        GameState reader;
        if (!opened) {
            reader = getIndex().newReader(fileIndex(id));
            reader.setSize(count);
        } else {
            reader = existing.stream;
        }
        for (int i = 0; i < count; i++) {
            // Each dependency is loaded and retained recursively, even when this stream is already
            // open; its stream is wired in as a child only for a new reader.
            StreamHandle child = loadStream(ids[i], priority, flags);
            if (!opened) {
                reader.setChild(i, child.stream);
            }
        }
        if (!reader.isClosed() && !reader.isActive()) {
            // Loading is started on any reader that is neither closed nor active, and runs
            // asynchronously unless synchronous mode is on.
            reader.beginLoad(!GameController.soundEnabled);
        }
        if (!opened) {
            existing = openStream(reader, id, priority, flags);
        }
        // Every call adds a reference, so each loadStream needs a matching releaseStream.
        existing.retain();
        return existing;
    }

    private static int fileIndex(int id) {
        return GameController.extractBits(id, 134209536, 13) + 0;
    }

    private StreamHandle openStream(GameState reader, int id, short priority, int flags) {
        int index = GameController.slotIndex(id);
        StreamHandle handle = GameController.streams[index];
        // Handles are created lazily and then reused for every later open of the same slot.
        if (handle == null) {
            handle = new StreamHandle();
            GameController.streams[index] = handle;
        }
        handle.open(reader, id);
        return handle;
    }

    private static StreamHandle lookupHandle(int id) {
        return GameController.streams[GameController.slotIndex(id)];
    }

    private static StateSource getIndex() {
        return GameController.stateSource;
    }

    public final boolean isCached(int id) {
        StreamHandle handle = lookupHandle(id);
        if (handle != null && handle.isLoaded()) {
            return true;
        }
        return false;
    }


    // True while the id's slot holds a stream that is still waiting to be loaded
    public final boolean isQueued(int id) {
        StreamHandle handle = lookupHandle(id);
        return handle != null && handle.isOpen() && handle.stream.isActive();
    }

    public static boolean setSynchronous(boolean value) {
        // Returns the previous mode so a caller can restore it.
        boolean previous = GameController.soundEnabled;
        GameController.soundEnabled = value;
        return previous;
    }

    // Writes the ids of the streams the given stream depends on and returns how many there are.
    private int collectDependencies(int id, int[] ids) {
        int count = 0;
        switch (id) {
            case 24579:
            case 32772:
            case 40965:
            case 49158:
            case 57351:
            case 65544:
            case 73737:
            case 81930:
            case 90123:
            case 106509:
            case 114702:
            case 155667:
            case 163860:
            case 180246:
            case 196632:
                // The shared base list is 426036, 122895, 131088, for a count of 3.
                ids[0] = 426036;
                int k = addId(1, ids);
                count = k + 1;
                ids[k] = 131088;
                if (id == 180246) {
                    // 180246 gains 139281, giving 4 entries.
                    count = fillSlotIds(count, ids);
                    break;
                }
                if (id == 196632) {
                    // 196632 gains 139281 and 204825, giving 5, the longest list and within the
                    // seven-slot arrays callers pass.
                    int m = fillSlotIds(count, ids);
                    count = m + 1;
                    ids[m] = 204825;
                    break;
                }
                // Of the remaining ids, only 24579 and 32772 gain 434229.
                if (id != 49158 && id != 155667 && id != 57351 && (id == 24579 || id == 32772)) {
                    ids[count++] = 434229;
                    break;
                }
                break;
            case 98316:
                count = addId(0, ids);
                break;
            case 122895:
                // resolveId(0) is 0, so 122895 has no dependencies.
                count = resolveId(0);
                break;
            case 131088:
                count = 1;
                ids[0] = 426036;
                // falls through
            case 139281:
                // 131088 ends with 426036 and 122895, while 139281 alone gets only 122895.
                count = addId(count, ids);
                break;
            case 147474:
            case 172053:
            case 188439:
                // These ids start with 122895 and 139281; 172053 and 188439 add 147474, and 188439
                // also adds 204825.
                count = fillSlotIds(addId(0, ids), ids);
                if (id == 172053 || id == 188439) {
                    ids[count++] = 147474;
                }
                if (id == 188439) {
                    ids[count++] = 204825;
                    break;
                }
                break;
            default:
                break;
        }
        return count;
    }

    private static int identity(int x) {
        return x;
    }

    private static int passThrough(int x) {
        return x;
    }

    private int addId(int count, int[] ids) {
        // resolveId returns its argument unchanged, so 122895 is written at position count.
        int index = resolveId(count);
        ids[index] = 122895;
        return index + 1;
    }

    private int resolveId(int value) {
        return identity(passThrough(value));
    }
}
