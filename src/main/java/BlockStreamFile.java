/*
 * Reads a whole input stream into a byte array, or wraps bytes given, then reads single bytes,
 * big-endian ints and blocks from a position that seek moves.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// The archive bytes held in memory, read big-endian from a movable position
public final class BlockStreamFile {
    public byte[] data;
    public int position;

    public BlockStreamFile(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[4096];
        try {
            int n;
            // Reading stops when read returns 0 or -1.
            while ((n = in.read(block, 0, block.length)) > 0) {
                out.write(block, 0, n);
            }
            in.close();
        } catch (Exception e) {
            // Any failure becomes an unchecked exception that carries only the message text.
            throw new RuntimeException(e.toString());
        }
        data = out.toByteArray();
    }

    // a reader over bytes already in memory
    public BlockStreamFile(byte[] data) {
        this.data = data;
    }

    public final byte readByte() {
        return data[position++];
    }

    public final int readInt() {
        // Masking with 255 drops sign extension, so bytes 00 00 01 FF give 511, not 255.
        return (readByte() & 255) << 24 | (readByte() & 255) << 16 | (readByte() & 255) << 8 | readByte() & 255;
    }

    public final int read(byte[] buf, int offset, int length) {
        System.arraycopy(data, position, buf, offset, length);
        position += length;
        return length;
    }

    public final void seek(int pos) {
        position = pos;
    }
}
