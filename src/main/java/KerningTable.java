// Kerning data for a font page; glyph records are 8 shorts each, with the codepoint at offset 7
public final class KerningTable extends Renderer {

    /**
     * Records of eight shorts, sorted by the codepoint at offset 7 so that findGlyph can
     * binary-search them. Drawing and measuring read offsets 2, 4 and 6 from the sprite sheet's
     * own array at the same record index.
     */
    public short[]  glyphMetrics;
    /**
     * Each entry pairs a search key, read with pointX, with an x adjustment, read with pointY.
     * Entries must be sorted by key for findPair to work.
     */
    public int[][]  kernPairs;
    public short    pairCount;
    /**
     * Byte 0 is the format, and formats above 3 carry kerning pairs. Bytes 1 and 2 are returned by
     * lineHeight and lineGap.
     */
    public byte[]   header = null;

    public KerningTable() {
        kernPairs = null;
    }

    // Draws a text string; 'limit' is the number of characters; a negative limit draws the rest of the string
    public final void        render(SpriteSheet sheet, Tilemap map, CharString text, short x, short y, int start, int limit) {
        if (limit == 0) {
            return;
        }
        // Example: a 10-character string with start 4 and limit -1 draws 6 characters.
        if (limit < 0) {
            limit = text.size() - start;
        }
        int index = start;
        boolean first = true;
        // The kerning path keeps one character of lookahead, so each drawn glyph can be kerned
        // against the next one. Only the final character is mapped with last set, so a soft hyphen
        // shows only there.
        if (getFormat() > 3) {
            int next = start + 1;
            short firstChar = text.getChar(start);
            boolean onlyOne = limit == 1;
            short ch = mapChar(firstChar, onlyOne);
            for (; limit > 1; limit--) {
                short prev = ch;
                short raw = text.getChar(next++);
                boolean last = limit == 2;
                ch = mapChar(raw, last);
                // A character that maps to 0 or has no glyph draws nothing and gets no kerning
                // with the character after it.
                if (prev != 0) {
                    int frame = findGlyph(prev);
                    if (frame != 65535) {
                        x = drawGlyph(sheet, map, frame, x, y, first);
                        first = false;
                        int pair = findPair(prev, ch);
                        if (pair != -1) {
                            x += GameController.pointY(kernPairs[pair]);
                        }
                    }
                }
            }
            // The final character has no successor to kern with, so the x returned for it is not
            // needed.
            if (ch != 0) {
                int frame = findGlyph(ch);
                if (frame != 65535) {
                    drawGlyph(sheet, map, frame, x, y, first);
                }
            }
            return;
        }
        // Without kerning, each character is drawn in turn. limit counts down to zero here, so it
        // must be positive.
        do {
            short c = text.getChar(index++);
            boolean last = limit == 1;
            short mapped = mapChar(c, last);
            if (mapped != 0) {
                int frame = findGlyph(mapped);
                if (frame != 65535) {
                    x = drawGlyph(sheet, map, frame, x, y, first);
                    first = false;
                }
            }
        } while (--limit != 0);
    }

    public final Renderer decode(GameState state) {
        glyphMetrics = GameController.toShortArray(state.readTyped((byte) 52, false, false));
        // One byte between the glyph records and the 17-byte header is read and discarded.
        state.readByte();
        header = state.readBytes(17);
        if (getFormat() > 3) {
            pairCount = state.readShort();
            // With no pairs, kernPairs stays null. findPair then starts with hi at -1 and returns
            // -1 without indexing the array.
            if (pairCount > 0) {
                kernPairs = new int[pairCount][];
            }
            for (int i = 0; i < pairCount; i++) {
                kernPairs[i] = GameController.toIntArray(state.readTyped((byte) 111, false, false));
            }
        }
        return this;
    }

    // Pair keys hold the first codepoint in the high 16 bits and the second in the low 16 bits
    private int      findPair(short first, short second) {
        // Example: 'A' (65) before 'V' (86) gives 65 << 16 | 86 = 4259926. The mask stops a
        // sign-extended second char from filling the high half.
        int key = second & 0xffff | first << 16 & ~0xffff;
        int lo  = 0;
        int hi  = pairCount - 1;
        while (lo <= hi) {
            // Shift binds looser than addition, so this is (lo + hi) / 2 rounded down.
            int mid  = lo + hi >> 1;
            int cur = GameController.pointX(kernPairs[mid]);
            if (key == cur) {
                return mid;
            }
            if (key < cur) {
                hi = mid - 1;
                continue;
            }
            lo = mid + 1;
        }
        return -1;
    }

    // Binary search for the glyph record of a codepoint; 65535 when absent
    private int              findGlyph(short codepoint) {
        int lo = 0;
        int hi = GameController.recordCount(glyphMetrics) - 1;
        int key = codepoint & 0xffff;
        while (lo <= hi) {
            int mid = lo + hi >> 1;
            // Record mid starts at mid * 8, so for mid 3 the codepoint is at index 31.
            int glyph = glyphMetrics[(mid << 3) + 7] & 0xffff;
            if (key == glyph) {
                return mid;
            }
            if (key < glyph) {
                hi = mid - 1;
                continue;
            }
            lo = mid + 1;
        }
        return 65535;
    }

    private byte                        getFormat() {
        return header[0];
    }

    public final byte           lineGap() {
        return header[2];
    }

    public final byte               lineHeight() {
        return header[1];
    }

    private short drawGlyph(SpriteSheet sheet, Tilemap map, int frame, short x, short y, boolean first) {
        short[] metrics = sheet.glyphMetrics;
        // In each record, offset 4 is the left bearing and offset 6 is the advance; offset 7 is
        // passed to drawFrame.
        int record = frame << 3;
        short advance = metrics[record + 6];
        short leftBearing = metrics[record + 4];
        // Only the first glyph is pulled left by its bearing, and each later glyph starts at the x
        // returned by the one before. Example: x 100, bearing 2 and advance 8. As the first glyph
        // it draws at 98 and returns 108; otherwise it draws at 100 and returns 110.
        if (first) {
            x -= leftBearing;
        }
        sheet.drawFrame(frame, map, x, y, advance, metrics[record + 7], false, false);
        return (short) (x + advance + leftBearing);
    }

    // Control characters are dropped, 160 and 30 become a space, a soft hyphen shows only at the end
    private short mapChar(short c, boolean last) {
        int v = c & 0xffff;
        if (v != 10 && v != 13 && v != 31 && v != 29 && v != 255) {
            if (v != 160 && v != 30) {
                if (v == 173) {
                    if (last) {
                        c = 45;
                    } else {
                        c = 0;
                    }
                }
            } else {
                c = 32;
            }
        } else {
            c = 0;
        }
        return c;
    }

    // Trailing line breaks, 255 and unknown glyphs are left out of the width
    public final int              evaluate(SpriteSheet sheet, CharString text, int start, int limit, boolean trimLast, boolean first) {
        int width = 0;
        if (limit < 0) {
            limit = text.size() - start;
        }
        if (limit > 0) {
            short tail;
            // Trailing 255s, line feeds and characters with no glyph are stepped over from the end
            // by lowering limit. The loop stops once limit reaches 0.
            do {
                tail = text.getChar(start + limit - 1);
            } while ((tail == 255 || tail == 10 || findGlyph(tail) == 65535) && --limit > 0);
            int idx = start + 1;
            short c = text.getChar(start);
            // Every character except the last is measured with last false. The last one is
            // measured after the loop with last true, so trimLast and the soft-hyphen rule apply
            // only to it.
            while (limit-- > 1) {
                short prev = c;
                c = text.getChar(idx++);
                width += measure(sheet, prev, first, false, trimLast);
                if (getFormat() > 3) {
                    short mapped = mapChar(prev, false);
                    boolean last = limit == 1;
                    int pair = findPair(mapped, mapChar(c, last));
                    if (pair != -1) {
                        width += (short) GameController.pointY(kernPairs[pair]);
                    }
                }
                // Only the first character is measured without its left bearing, matching
                // drawGlyph.
                first = false;
            }
            width += measure(sheet, c, first, true, trimLast);
        }
        return width;
    }

    public final int          measure(SpriteSheet sheet, short codepoint, boolean first, boolean last, boolean trimLast) {
        short[] metrics = sheet.glyphMetrics;
        int glyph = findGlyph(mapChar(codepoint, last));
        int width;
        if (glyph == 65535) {
            width = 0;
        } else {
            int record = glyph << 3;
            // A trimmed last glyph uses offset 2 instead of the advance at offset 6. A glyph that
            // is not first adds its bearing, matching the x that drawGlyph returns.
            if (last && trimLast) {
                width = metrics[record + 2];
            } else {
                width = metrics[record + 6];
            }
            if (!first) {
                width += metrics[record + 4];
            }
        }
        return width;
    }
}
