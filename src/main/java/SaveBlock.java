/**
 * Holds a fixed-size byte buffer with one cursor shared by reads and writes, storing values
 * big-endian and array lengths as an int prefix. A write that stores a different byte, or a
 * setFlag call with a changed value, marks the block dirty. load and save both rewind, move the
 * flag as a leading int followed by capacity bytes through a ByteStream, and clear dirty. Call
 * rewind before a read or write pass so the cursor starts at 0; running past capacity throws
 * ArrayIndexOutOfBoundsException.
 */
public final class SaveBlock {
	public boolean dirty;
	public byte[] buffer = null;
	public int capacity;
	public boolean flag;
	public int position;

	public final byte readByte() {
		return this.buffer[this.position++];
	}

	/**
	 * Masks the low short so its sign bits do not spread into the high half: bytes 00 01 FF FE
	 * give 0x0001FFFE.
	 */
	public final int readInt() {
		return this.readShort() << 16 | this.readShort() & '\uffff';
	}

	public final void setFlag(boolean value) {
		boolean changed;
		// dirty becomes true when the flag changes, and it stays true if it was already set.
		if (this.flag == value && !this.dirty) {
			changed = false;
		} else {
			changed = true;
		}

		this.dirty = changed;
		this.flag = value;
	}

	public final void writeByte(byte value) {
		int pos = this.position;
		// Only a byte that differs marks the block dirty, so rewriting the same data leaves it
		// clean.
		if (this.buffer[pos] != value) {
			this.buffer[pos] = value;
			this.dirty = true;
		}

		this.position = pos + 1;
	}

	public final void writeBoolean(boolean value) {
		if (value) {
			this.writeByte((byte) 1);
		} else {
			this.writeByte((byte) 0);
		}

	}

	public final void writeShort(short value) {
		this.writeByte((byte) (value >> 8));
		this.writeByte((byte) (value & 255));
	}

	public SaveBlock(int capacity) {
		this.capacity = capacity;
		this.buffer = new byte[capacity];
	}

	public final void writeInt(int value) {
		this.writeShort((short) (value >> 16));
		this.writeShort((short) (value & '\uffff'));
	}

	public final void writeSmallInt(int value) {
		this.writeByte((byte) value);
	}

	public final void writeBytes(byte[] values, int length) {
		this.writeInt(length);

		for (int i = 0; i < length; ++i) {
			this.writeByte(values[i]);
		}

	}

	public final void writeBooleans(boolean[] values, int length) {
		this.writeInt(length);

		for (int i = 0; i < length; ++i) {
			this.writeBoolean(values[i]);
		}

	}

	public final void writeShorts(short[] values, int length) {
		this.writeInt(length);

		for (int i = 0; i < length; ++i) {
			this.writeShort(values[i]);
		}

	}

	public final void writeInts(int[] values, int length) {
		this.writeInt(length);

		for (int i = 0; i < length; ++i) {
			this.writeInt(values[i]);
		}

	}

	public final boolean readBoolean() {
		return this.readByte() == 1;
	}

	public final short readShort() {
		return (short) (this.readByte() << 8 | this.readByte() & 255);
	}

	public final int readByteValue() {
		return this.readByte();
	}

	// Array reads skip the stored length prefix.
	public final void readBytes(byte[] values, int length) {
		this.readInt();

		for (int i = 0; i < length; ++i) {
			values[i] = this.readByte();
		}

	}

	public final void readShorts(short[] values, int length) {
		this.readInt();

		for (int i = 0; i < length; ++i) {
			values[i] = this.readShort();
		}

	}

	public final void readBooleans(boolean[] values, int length) {
		this.readInt();

		for (int i = 0; i < length; ++i) {
			values[i] = this.readBoolean();
		}

	}

	public final void readInts(int[] values, int length) {
		this.readInt();

		for (int i = 0; i < length; ++i) {
			values[i] = this.readInt();
		}

	}

	public final void rewind() {
		this.position = 0;
	}

	/**
	 * Four bytes for the flag int plus the whole buffer.
	 */
	public final int sizeInBytes() {
		return 4 + this.capacity;
	}

	public final void load(ByteStream in) {
		this.rewind();
		boolean valid;
		// Only a stored 1 counts as true.
		if (in.readInt() == 1) {
			valid = true;
		} else {
			valid = false;
		}

		this.setFlag(valid);
		in.readInto(this.buffer, this.capacity);
		this.dirty = false;
	}

	public final void save(ByteStream out) {
		this.rewind();
		int valid;
		if (this.flag) {
			valid = 1;
		} else {
			valid = 0;
		}

		out.writeInt(valid);
		out.write(this.buffer, this.capacity);
		this.dirty = false;
	}
}
