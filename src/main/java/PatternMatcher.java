/**
 * Splits and scans a text around a separator string. nextMatch returns the piece from startIndex
 * up to the next separator and leaves startIndex on that separator, which the next call skips.
 * findNext and countMatches look ahead from startIndex without moving it. With overlapping false,
 * a run of adjacent separators counts as one.
 */
public final class PatternMatcher {
    public int startIndex;
    public boolean overlapping;
    public CharString text;
    public CharString needle;

    public final boolean findNext() {
        boolean found = false;
        CharString text = this.text;
        int position = this.startIndex;
        int textSize = text.size();
        int needleSize = this.needle.size();
        boolean first = true;

        // Steps one separator width at a time and returns true at the first step that is not a
        // separator; with overlapping set, a second consecutive separator also returns true.
        // Reaching the text size first, e.g. with startIndex at the end, returns false.
        for (; position < textSize && !found; position += needleSize) {
            if (this.matchesAt(GameController.getChars(text), position, needleSize)) {
                if (first) {
                    first = !this.overlapping;
                } else {
                    found = true;
                }
            } else {
                found = true;
            }
        }

        return found;
    }

    public final int countMatches() {
        int count = 0;
        int textSize = this.text.size();
        int needleSize = this.needle.size();
        CharString text = this.text;
        boolean inMatch = false;

        // Starts one past startIndex; each separator run adds 1 (each separator when overlapping),
        // and a 0 character reached outside a run adds a final 1 and stops, so "a,b" followed by
        // 0, from index 0, gives 2.
        for (int offset = 1; offset < textSize + 1; ++offset) {
            if (text.getChar(this.startIndex + offset) == 0 && !inMatch) {
                ++count;
                break;
            }

            if (this.matchesAt(GameController.getChars(text), this.startIndex + offset, needleSize)) {
                if (!inMatch || this.overlapping) {
                    ++count;
                }

                inMatch = true;
                offset += needleSize - 1;
            } else {
                inMatch = false;
            }
        }

        return count;
    }

    private boolean matchesAt(short[] text, int offset, int len) {
        short[] needleChars = GameController.getChars(this.needle);

        for (int index = 0; index < len; ++index) {
            if (text[index + offset] != needleChars[index]) {
                return false;
            }
        }

        return true;
    }

    public PatternMatcher(CharString text, CharString separator) {
        this(text, separator, false);
    }

    public final CharString nextMatch() {
        short[] chars = GameController.getChars(this.text);
        int needleSize = this.needle.size();
        int textSize = this.text.size();
        int position = this.startIndex - 1;
        boolean skipLeading = true;

        while (position < textSize) {
            ++position;
            if (!this.matchesAt(chars, position, needleSize)) {
                continue;
            }

            // A separator right at startIndex is skipped instead of ending the piece; without
            // overlapping this repeats, so ",,ab," yields "ab", while with overlapping the second
            // separator ends an empty piece.
            if (this.startIndex != position || !skipLeading) {
                break;
            }

            skipLeading = !this.overlapping;
            this.startIndex += needleSize;
            position += needleSize - 1;
        }

        // With no separator ahead, position ends at the text size and the rest of the text is
        // returned.
        CharString match = new CharString(this.text, this.startIndex, position - this.startIndex, 0);
        this.startIndex = position;
        return match;
    }

    private PatternMatcher(CharString text, CharString separator, boolean overlapping) {
        this.text = new CharString(text, 0);
        this.needle = new CharString(separator, 0);
        this.overlapping = overlapping;
    }
}
