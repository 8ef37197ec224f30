/**
 * Keeps one of two kinds of data, chosen by type. When type is 0 it holds text as a
 * zero-terminated array of shorts, grown in 16-slot blocks. Any other type holds a list of ints
 * with a used count and a growth step. Most public methods are thin wrappers over private workers
 * that touch only one of the two stores, so callers use text methods on type-0 instances and
 * int-list methods on the others. ensureCapacity, capacity, assign and equals check type to pick
 * the store, and text sizes come from GameController.shortArrayLength.
 */
public final class CharString {
	/**
	 * Number of ints in use; only the int-list methods change it, and text instances leave it
	 * alone.
	 */
	public int count;
	public short[] chars;
	public int[] ints;
	/**
	 * Minimum number of extra int slots added whenever the int list has to grow.
	 */
	public int growth;
	public byte type;

	/**
	 * Type 0 starts as empty text; any other type starts as an int list with no storage and a
	 * growth step of 32.
	 */
	public CharString(int type) {
		this.type = (byte) type;
		if (type != 0) {
			this.allocateDefault();
			return;
		}
		this.initEmpty();
	}

	public CharString(int value, int type) {
		this.type = (byte) type;
		this.initFromInt(value);
	}

	/**
	 * Copies source into the store chosen by type: its ints and growth for a list, its characters
	 * otherwise.
	 */
	public CharString(CharString source, int type) {
		this.type = (byte) type;
		if (type != 0) {
			this.initInts(source);
			return;
		}
		this.copyFromObject(source);
	}

	/**
	 * Builds an int list with capacity slots up front (no array when capacity is 0) and the given
	 * growth step.
	 */
	public CharString(int capacity, int growth, int type) {
		this.type = (byte) type;
		this.allocate(capacity, growth);
	}

	public CharString(short[] source, int type) {
		this.type = (byte) type;
		this.initChars(source);
	}

	public CharString(short value, int type) {
		this.type = (byte) type;
		this.setFromShort(value);
	}

	public CharString(byte value, int type) {
		this.type = (byte) type;
		this.setFromByte(value);
	}

	/**
	 * Copies length chars of source from start without checking the range; substringCopy clamps
	 * both values before it calls this.
	 */
	public CharString(CharString source, int start, int length, int type) {
		this.type = (byte) type;
		this.copyRange(source, start, length);
	}

	/**
	 * Copies this text into a new instance and appends there, so this instance is left unchanged.
	 */
	private CharString concatCopy(short[] text) {
		CharString copy = new CharString(this.chars, 0);
		copy.appendArray(text);
		return copy;
	}

	private CharString appendText(CharString other) {
		return this.appendArray(other.chars);
	}

	/**
	 * Clamps the range before copying: a start at or past the end gives empty text, and a negative
	 * or too long length becomes the rest of the text, so size 10, start 7, length 5 copies 3
	 * chars.
	 */
	private CharString substringCopy(int start, int length) {
		int size = this.size();
		if (start >= size) {
			return new CharString(0);
		} else {
			int available = size - start;
			if (length < 0 || length > available) {
				length = available;
			}
			return new CharString(this, start, length, 0);
		}
	}

	private CharString assignText(String text) {
		this.assign(GameController.fromString(text));
		return this;
	}

	/**
	 * Replaces length chars at offset with all of source: the shared part is overwritten, then
	 * leftover old chars are deleted or leftover source chars inserted. With length 5 and a 3-char
	 * source, 3 chars are overwritten and 2 deleted; with length 3 and a 5-char source, 3 are
	 * overwritten and 2 inserted.
	 */
	private void copyCharsFrom(int offset, CharString source, int length) {
		int sourceSize = source.size();
		if (sourceSize < length) {
			for (int i = 0; i < sourceSize; ++i) {
				this.setChar(offset + i, source.getChar(i));
			}

			this.deleteChars(offset + sourceSize, length - sourceSize);
			return;
		}

		for (int i = 0; i < length; ++i) {
			this.setChar(offset + i, source.getChar(i));
		}

		for (int i = length; i < sourceSize; ++i) {
			this.insert(offset + i, source.getChar(i));
		}
	}

	private CharString assignFrom(CharString source) {
		this.copyChars(source.chars, 0, source.size());
		return this;
	}

	/**
	 * Takes source's growth and a fresh array of source's capacity, then copies its used ints one
	 * by one, so count ends equal to source's count.
	 */
	private CharString copyIntsFrom(CharString source) {
		this.count = 0;
		this.growth = source.growth;
		this.ints = null;
		if (source.capacity() > 0) {
			this.ints = new int[source.capacity()];
		}

		for (int i = 0; i < source.rawCount(); ++i) {
			this.ints[i] = source.getInt(i);
			++this.count;
		}

		return this;
	}

	private CharString concatChars(CharString other) {
		return this.concatArray(other.chars);
	}

	private CharString appendChars(short[] text) {
		// Appending the array to itself returns at once without changing anything.
		if (this.chars == text) {
			return this;
		} else {
			int size = this.size();
			int length = GameController.shortArrayLength(text);
			this.ensureCapacity(size + length);
			// Copies length+1 shorts so the terminator of text lands right after the appended
			// chars.
			GameController.copyShorts(this.chars, text, size, 0, length + 1);
			return this;
		}
	}

	/**
	 * Equal only when the sizes match and every char matches in order.
	 */
	private boolean contentEquals(CharString other) {
		int size = this.size();
		if (other.size() != size) {
			return false;
		} else {
			short[] otherChars = other.chars;

			for (int i = 0; i < size; ++i) {
				if (this.chars[i] != otherChars[i]) {
					return false;
				}
			}

			return true;
		}
	}

	public final void replace(int offset, CharString source, int length) {
		this.copyCharsFrom(offset, source, length);
	}

	private CharString slice(int start, int length) {
		return this.substringCopy(start, length);
	}

	public final boolean equalsText(CharString other) {
		return this.contentEquals(other);
	}

	public final CharString concat(CharString other) {
		return this.concatChars(other);
	}

	private CharString concatArray(short[] text) {
		return this.concatCopy(text);
	}

	private CharString appendArray(short[] text) {
		return this.appendChars(text);
	}

	public final CharString append(CharString other) {
		return this.appendText(other);
	}

	public final CharString assign(CharString source) {
		if (this.type != 0) {
			return this.copyIntsFrom(source);
		}
		return this.assignFrom(source);
	}

	/**
	 * Text instances compare by content, and only with other type-0 instances; int lists fall back
	 * to identity.
	 */
	public final boolean equals(Object other) {
		if (this.type != 0) {
			return super.equals(other);
		}
		return this.contentEqualsObject(other);
	}

	public final void read(GameState in) {
		this.readChars(in);
	}

	private int getOffset() {
		return baseOffset();
	}

	private int rawCount() {
		return this.count;
	}

	public final int lastIndexOf(int value) {
		return this.lastIndexOfInt(value);
	}

	public final int getCount() {
		return this.getUsed();
	}

	public final int getInt(int index) {
		return this.getIntAt(index);
	}

	public final void setInt(int value, int index) {
		this.setIntAt(value, index);
	}

	public final int add(int value) {
		return this.appendInt(value);
	}

	public final void removeValue(int value) {
		this.removeLastValue(value);
	}

	public final short getChar(int index) {
		return this.charAt(index);
	}

	public final int size() {
		return this.getCountPlain();
	}

	public final int indexOf(short value, int from) {
		return this.findChar(value, from);
	}

	public final boolean isEmpty() {
		return this.isZero();
	}

	private void setFromInt(int value) {
		this.formatInt(value);
	}

	public final void toLowerCase() {
		this.lowerCaseChars();
	}

	public final void trim() {
		this.trimChars();
	}

	private void deleteChars(int index, int length) {
		this.shiftChars(index, length);
	}

	public final void insert(int index, short value) {
		this.insertChar(index, value);
	}

	private void setChar(int index, short value) {
		this.setCharAt(index, value);
	}

	private void copyChars(short[] source, int start, int length) {
		this.assignChars(source, start, length);
	}

	private static int baseOffset() {
		return 0;
	}

	/**
	 * Passing the array already held does nothing. Otherwise a new array one slot longer than
	 * length receives the chars, and its last slot is set to the 0 terminator.
	 */
	private void assignChars(short[] source, int start, int length) {
		if (this.chars == source) {
			return;
		}
		this.chars = null;
		this.chars = new short[length + 1];
		GameController.copyShorts(this.chars, source, 0, start, length);
		this.chars[this.capacity() - 1] = 0;
	}

	/**
	 * Scans forward from from and returns the first index holding value, or -1 when none does
	 * before the end.
	 */
	private int findChar(short value, int from) {
		int size = this.size();

		for (; from < size; ++from) {
			if (this.chars[from] == value) {
				return from;
			}
		}

		return -1;
	}

	private void initEmpty() {
		this.copyChars(new short[] { 0 }, 0, 0);
	}

	private void allocateDefault() {
		this.ints = null;
		this.growth = 32;
	}

	/**
	 * An index past the current size is ignored. The loop starts at size+1 so the terminator moves
	 * right along with the chars, and ensureCapacity leaves room for that extra slot.
	 */
	public final void insertChar(int index, short value) {
		int size = this.size();
		if (index <= size) {
			this.ensureCapacity(size + 1);

			for (int i = size + 1; i > index; --i) {
				this.chars[i] = this.chars[i - 1];
			}

			this.chars[index] = value;
		}
	}

	private void ensureIntCapacity(int needed) {
		int capacity = this.capacity();
		if (capacity >= needed) {
			return;
		}
		// A small shortfall grows by a full growth step: with capacity 32, growth 32 and needed 33
		// the new array holds 64, while needed 100 stays 100.
		if (needed - capacity < this.growth) {
			needed = capacity + this.growth;
		}

		int[] grown = new int[needed];

		for (int i = 0; i < this.count; ++i) {
			grown[i] = this.ints[i];
		}

		this.ints = grown;
	}

	/**
	 * Sets the used count directly after growing storage; slots exposed by a larger count are not
	 * cleared here.
	 */
	private void resize(int newCount) {
		this.ensureInts(newCount);
		this.count = newCount;
	}

	private void deleteChar(int index) {
		this.deleteChars(index, 1);
	}

	// Grows the character buffer in blocks of 16.
	private void growChars(int needed) {
		if (needed + 1 > this.capacity()) {
			short[] old = this.chars;
			// Rounds needed+1 down to a multiple of 16 and adds one more block: needed 14 gives 16
			// slots, needed 15 gives 32, needed 20 gives 32.
			this.chars = new short[(needed + 1 >> 4) + 1 << 4];
			GameController.copyShorts(this.chars, old, 0, 0, old.length);
		}
	}

	private void setFromShort(short value) {
		this.setFromInt(value);
	}

	/**
	 * Returns the index where the value was stored, which is the old count.
	 */
	private int appendInt(int value) {
		int index = this.count;
		int newCount = index + 1;
		this.ensureInts(newCount);
		this.ints[index] = value;
		this.count = newCount;
		return index;
	}

	private void setCharAt(int index, short value) {
		this.chars[index] = value;
	}

	public final short charAt(int index) {
		return this.chars[index];
	}

	/**
	 * Removes only the last occurrence; a value that is not present leaves the list unchanged.
	 */
	private void removeLastValue(int value) {
		int index = this.lastIndexOf(value);
		if (index >= 0) {
			this.removeAt(index);
		}

	}

	// Sets the text to the decimal digits of the value.
	private void formatInt(int value) {
		short[] digits = new short[16];
		int start = GameController.fillChars(digits, value);
		this.copyChars(digits, start, 16 - start);
	}

	/**
	 * Maps A–Z to lower case and moves codes 192–214 and 216–222 up by 32; 215 and every other
	 * code stay as they are.
	 */
	private void lowerCaseChars() {
		int size = this.size();

		for (int i = 0; i < size; ++i) {
			short c = this.getChar(i);
			if (c >= 'A' && c <= 'Z') {
				this.setChar(i, (short) (c - 'A' + 97));
			} else if (c >= 192 && c <= 214) {
				this.setChar(i, (short) (c - 192 + 224));
			} else if (c >= 216 && c <= 222) {
				this.setChar(i, (short) (c - 216 + 248));
			}
		}
	}

	/**
	 * Moves each char left by distance and stops once the terminator has been copied, so the text
	 * shrinks by distance.
	 */
	private void shiftChars(int index, int distance) {
		do {
			this.chars[index] = this.chars[index + distance];
		} while (this.chars[index++] != 0);

	}

	private void initFromInt(int value) {
		this.setFromInt(value);
	}

	private void allocate(int capacity, int growth) {
		this.ints = null;
		this.growth = growth;
		if (capacity != 0) {
			this.ints = new int[capacity];
		}

	}

	/**
	 * Space, tab, line feed and carriage return count as blank. For "  ab " (size 5), start ends
	 * at 2 and end at 3, so slice(2, 2) gives "ab". All-blank text leaves start equal to size,
	 * which slice turns into empty text.
	 */
	private void trimChars() {
		int size = this.size();
		int start = 0;

		int end;
		short c;
		for (end = size - 1; start < size; ++start) {
			c = this.getChar(start);
			if (c != 32 && c != 9 && c != 10 && c != 13) {
				break;
			}
		}

		while (end > start) {
			c = this.getChar(end);
			if (c != 32 && c != 9 && c != 10 && c != 13) {
				break;
			}

			--end;
		}

		// Text with no blanks at either end is kept as it is and no copy is made.
		if (start > 0 || end < size - 1) {
			this.assign(this.slice(start, end - start + 1));
		}

	}

	private boolean isZero() {
		return this.chars[0] == 0;
	}

	/**
	 * An out-of-range index is ignored; otherwise the later ints each shift left one slot.
	 */
	private void removeFromInts(int index) {
		if (index < 0 || index >= this.count) {
			return;
		}
		if (this.count > 0) {
			--this.count;
		}

		for (; index < this.count; ++index) {
			this.ints[index] = this.ints[index + 1];
		}

	}

	private int getIntAt(int index) {
		return this.ints[index];
	}

	private void initChars(short[] source) {
		this.copyChars(source, 0, GameController.shortArrayLength(source));
	}

	private void resetCount() {
		this.count = 0;
	}

	private int getUsed() {
		return this.count - this.getOffset();
	}

	private int getCountPlain() {
		return GameController.shortArrayLength(this.chars);
	}

	/**
	 * Searches from the end; the loop leaves idx at -1 when no slot matches.
	 */
	private int lastIndexOfInt(int search) {
		int idx;
		for (idx = this.count - 1; idx >= 0; --idx) {
			if (this.ints[idx] == search) {
				break;
			}
		}

		return idx;
	}

	private void setFromByte(byte value) {
		this.setFromInt(value);
	}

	private void setIntAt(int value, int index) {
		this.ints[index] = value;
	}

	/**
	 * Reads a short length, then replaces the array with that many shorts read from in.
	 */
	private void readChars(GameState in) {
		short length = in.readShort();
		this.chars = null;
		this.chars = in.readShorts(length);
	}

	private boolean contentEqualsObject(Object other) {
		return other instanceof CharString && ((CharString) other).type == 0
				? this.equalsText((CharString) other)
				: false;
	}

	private int charCapacity() {
		return this.chars.length;
	}

	/**
	 * An int list with no storage yet reports a capacity of 0.
	 */
	private int intCapacity() {
		return this.ints == null ? 0 : this.ints.length;
	}

	private void ensureInts(int needed) {
		this.ensureIntCapacity(needed);
	}

	public final void setCount(int newCount) {
		this.resize(newCount);
	}

	public final void removeChar(int index) {
		this.deleteChar(index);
	}

	public final void ensureCapacity(int needed) {
		if (this.type != 0) {
			this.ensureInts(needed);
			return;
		}
		this.growChars(needed);
	}

	public final void removeAt(int index) {
		this.removeFromInts(index);
	}

	public final void clear() {
		this.resetCount();
	}

	public final int capacity() {
		if (this.type != 0) {
			return this.intCapacity();
		}
		return this.charCapacity();
	}

	public final CharString setText(String text) {
		return this.assignText(text);
	}

	private void copyRange(CharString source, int start, int length) {
		this.copyChars(source.chars, start, length);
	}

	private void copyFromObject(CharString source) {
		this.copyChars(source.chars, 0, source.size());
	}

	/**
	 * Starts from no storage and growth 32; assign then replaces both with the values from source.
	 */
	private void initInts(CharString source) {
		this.ints = null;
		this.growth = 32;
		this.assign(source);
	}
}
