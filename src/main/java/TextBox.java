// A text label: the text in a font, wrapped into lines at the box width
public class TextBox extends Widget {
    public MediaPlayer font;
    public CharString text;
    public byte style;
    public int color;
    public byte alignment;
    public byte wrapMode;
    // each entry packs the last index in the high and the first index in the low 16 bits
    public int[] lines = new int[4];
    /**
     * One measured width per entry of lines; addLine grows both arrays together, and only the
     * first lineCount entries are current.
     */
    public short[] lineWidths = new short[4];
    public int lineCount;

    public void paint(Tilemap g) {
        // An empty text gives lineCount 0, so nothing is painted, and nothing is painted until
        // both font and text are set.
        if (this.text != null && this.font != null && this.lineCount > 0) {
            g.renderClipped(this.text, this.lines, this.lineCount, this.x, this.y, this.width, this.height, 0, this.font, this.alignment, this.lineWidths);
        }
    }

    // Sets the text; the box takes the height of the wrapped lines
    public final void setText(CharString text) {
        this.text = text;
        this.layoutLines();
        if (this.font != null && this.lineCount > 0) {
            // Only the height changes: 3 lines with a line height of 12 make the box 36 high; with
            // no font or no lines the old size stays.
            this.setSize(this.width, (short) (this.lineCount * this.font.lineHeight()));
        }
        this.invalidate();
    }

    public final void setFont(MediaPlayer font) {
        this.font = font;
        // Unlike setText, a new font re-wraps the lines but leaves the height as it was.
        this.layoutLines();
        this.invalidate();
    }

    public final void setStyle(byte style) {
        this.style = style;
        this.invalidate();
    }

    public final void setColor(int color) {
        this.color = color;
        this.invalidate();
    }

    public final void setAlignment(byte alignment) {
        this.alignment = alignment;
        this.invalidate();
    }

    public final void setWrapMode(byte flag) {
        this.wrapMode = flag;
        this.layoutLines();
        this.invalidate();
    }

    // The number the text shows, 0 when it shows none
    public final short getValue() {
        // Every digit anywhere in the text is appended and other characters are skipped, so "Lv
        // 1-2" gives 12; the short cast wraps totals above 32767.
        int value = 0;
        if (this.text != null) {
            int n = this.text.size();
            for (int i = 0; i < n; i++) {
                int c = this.text.getChar(i);
                if (c >= 48 && c <= 57) {
                    value = value * 10 + c - 48;
                }
            }
        }
        return (short) value;
    }

    // Width of the widest line
    public final short getWidth() {
        short w = 0;
        for (int i = 0; i < this.lineCount; i++) {
            if (this.lineWidths[i] > w) {
                w = this.lineWidths[i];
            }
        }
        return w;
    }

    private void addLine(int first, int last) {
        // Both arrays double in step when full: the fifth line grows them from 4 to 8 entries.
        if (this.lineCount == this.lines.length) {
            int[] grownLines = new int[this.lineCount * 2];
            short[] grownWidths = new short[this.lineCount * 2];
            System.arraycopy(this.lines, 0, grownLines, 0, this.lineCount);
            System.arraycopy(this.lineWidths, 0, grownWidths, 0, this.lineCount);
            this.lines = grownLines;
            this.lineWidths = grownWidths;
        }
        // First index 5 and last index 9 pack to 0x00090005.
        this.lines[this.lineCount] = last << 16 | first;
        // Two line feeds in a row give a line with last = first - 1; it gets width 0 without
        // measuring.
        this.lineWidths[this.lineCount] = (short) (last < first ? 0 : this.font.textWidth(this.text, first, last - first + 1, true));
        this.lineCount++;
    }

    // Breaks the text into lines at spaces and line feeds; flag 1 keeps it on one line
    private void layoutLines() {
        // The arrays are kept and reused; only the count starts again.
        this.lineCount = 0;
        if (this.text == null || this.font == null) {
            return;
        }
        int n = this.text.size();
        int start = 0;
        int lastSpace = -1;
        for (int i = 0; i < n; i++) {
            short c = this.text.getChar(i);
            // A line feed closes the line before it and belongs to no line itself.
            if (c == 10) {
                this.addLine(start, i - 1);
                start = i + 1;
                lastSpace = -1;
            } else if (this.wrapMode != 1 && this.width > 0 && this.font.textWidth(this.text, start, i - start + 1, true) > this.width) {
                if (lastSpace >= start) {
                    this.addLine(start, lastSpace - 1);
                    start = lastSpace + 1;
                } else if (i > start) {
                    this.addLine(start, i - 1);
                    start = i;
                }
                // An overflowing space becomes the next break point; any other character clears
                // it.
                lastSpace = c == 32 ? i : -1;
            } else if (c == 32) {
                lastSpace = i;
            }
        }
        // Text ending in a line feed adds no empty last line.
        if (start < n) {
            this.addLine(start, n - 1);
        }
    }

    public void onBoundsChanged() {
        // The width drives the wrapping, so new bounds re-wrap the text; the height is not changed
        // here.
        this.layoutLines();
    }

    public void readState(GameState input) {
        super.readState(input);
        // Font, text and alignment are read in this order; style, colour and wrap mode keep their
        // current values.
        this.font = (MediaPlayer) input.readTyped((byte) 36, true, false);
        this.text = (CharString) input.readTyped((byte) 2, true, false);
        this.alignment = input.readByte();
        this.layoutLines();
    }
}
