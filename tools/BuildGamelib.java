/*
 * Builds src/main/resources/gamelib, the archive the game reads as the jar resource "/gamelib".
 * Run from the project root:  java tools/BuildGamelib.java
 *
 * Layout (/work/shared/notes/data-format.md §1.4, all integers big-endian):
 *   int32 N, int32 ref[N] (absolute offset of file i, 0 = absent), then the stream bodies.
 * Each stream is a GameState stream (§2.2): byte 0, int32 0 (no control shorts), int32 valueCount,
 *   int32 stackSize (= number of inline objects), then valueCount typed values. A typed value is a
 *   varshort tag: 0 = inline object (type byte unless the reader fixes the type, then the body),
 *   1 = null, r+2 = reference r (the dependencies' top-level values first, then this stream's inline
 *   objects in pre-order). Type numbers and bodies are those of §3.2-§3.4.
 *
 * Files written:
 *   52 (empty), 1 (the sound bank: one-note MIDI placeholders), 2 (More Games: the products the build knows),
 *   15 (common: placeholder images and skins, the font, text 61), 16 (menu chrome read by the menu scenes),
 *   53 (logo image),
 *   12 = id 98316 (sound question, PlayerActor),
 *   3 = id 24579 (logo scene, MenuWidget),
 *   4 = id 32772 (splash, DiceView),
 *   5 = id 40965 (main menu, ActionItem),
 *   8 = id 65544 (settings, SettingsScene),
 *   11 = id 90123 (More Games, GameBoard; the products' icons a plain fill each),
 *   9 = id 73737 (help) and 10 = id 81930 (about), both MenuScene,
 *   7 = id 57351 (statistics, ChartScene; the topic bars a plain fill in the topic colours),
 *   13 = id 106509 (confirmation, ProgressScene: the statistics' reset and leaving a game),
 *   22 = id 180246 (pause menu, HudView),
 *   6 = id 49158 (new-game setup, ConfigScreen),
 *   17 (139281, shared by the in-game layouts, empty), 18 (147474, in-game common layout) and 21 (172053,
 *   classic layout; the board's squares a plain fill in their category's colour),
 *   25 (204825, shared by the challenge scenes, empty), 24 = id 196632 (challenge level select, LevelListScene),
 *   23 (188439, challenge layout; the tiles a plain fill in their topic's colour) and 26..50 (the 25 level maps),
 *   54..65 (the question packs, two a category, read by ScriptNode).
 *   Art is blank; only the font's glyph sheet is drawn, from DejaVu Sans (or the JDK's SansSerif). All texts
 *   are written for this project.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

public class BuildGamelib {
    // Type numbers (data-format.md §3.4). short[] (52, 89) only occur where the reader fixes the type.
    static final int T_INT = 1, T_TEXT = 2, T_IMAGE = 21, T_FONT = 36, T_SHEET = 37, T_CONTAINER = 60,
            T_PAWN = 61, T_TEXTBOX = 62, T_FRAMESPRITE = 63,
            T_ITEMSPRITE = 64, T_FILL = 65, T_LIST = 66, T_TIMELINE = 70, T_TRACK = 71, T_KERNING = 112;

    // Action codes of the main-menu items (Pawn.code); they must match the dispatcher. -42 (More Games),
    // -103 (quit) and -106 (select) are the code's own; -19, -35, -25 are the codes ConfigScreen, LevelListScene
    // and MenuScene pass to their lookups; -22, -23, -24 are free codes chosen here.
    static final int A_NEW_GAME = -19, A_CHALLENGE = -35, A_STATS = -22, A_SETTINGS = -23, A_HELP = -25,
            A_ABOUT = -24, A_MORE_GAMES = -42, A_EXIT = -103, A_SELECT = -106;
    // The sound question's answers and the settings items (handled by the dispatcher): sound on/off
    // (SettingsHelper.setSoundOn), vibration on/off and the volume step (chosen here); -36 is the dispatcher's back.
    static final int A_SOUND_ON = -69, A_SOUND_OFF = -70, A_VIBRATION_ON = -71, A_VOLUME = -73, A_BACK = -36;
    static final int T_SOUND = 38;          // MediaPlayer(3): mime index int32 + media bytes F(33)

    static final int FILES = 66;             // file slots in the index (0..53, then the question packs 54..65)
    /**
     * Each id is its file slot times 8193, so id & 0x1FFF gives the slot back: 24579 = 3 * 8193,
     * and 98316 = 12 * 8193.
     */
    static final int ID_LOGO = 24579, ID_MENU = 40965, ID_SOUND = 98316, ID_SPLASH = 32772, ID_SETTINGS = 65544,
            ID_MORE_GAMES = 90123, ID_STATS = 57351, ID_CONFIRM = 106509;
    // The new-game setup (ConfigScreen): -16 starts the match from the two option lists.
    static final int ID_SETUP = 49158, A_START = -16;
    static final int ALIGN_LEFT = 0, ALIGN_CENTER = 1, ALIGN_RIGHT = 8;   // TextBox alignment bytes
    // -26 (ask to reset the statistics) and -27 (reset them) are free codes chosen here.
    static final int A_RESET_ASK = -26, A_RESET = -27;
    // The pause menu's items (HudView gives items 4 and 5 these codes on some devices): back to the game, and
    // leave it (asked first).
    static final int ID_PAUSE = 180246, A_RESUME = -20, A_LEAVE = -21;

    // Category i is skin level i (categoryColor): its colour (BoardScreen.COLORS: blue, pink, yellow, brown,
    // green, orange) and its name (file 18 texts 141-146, the statistics rows).
    static final int[] CATEGORY = {0x2060D0, 0xE040A0, 0xF0D020, 0x905020, 0x30B040, 0xF08020};
    static final String[] CATEGORY_NAMES = {"Geography", "Entertainment", "History", "Arts", "Science", "Sports"};

    // ---------------------------------------------------------------- stream writer

    /** One GameState stream: body bytes plus the counts its header needs. */
    static final class S {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final S[] deps;      // dependencies, in ResourceLoader.collectDependencies order
        int stack;           // inline objects written so far (pre-order)
        int values;          // top-level values started so far

        S(S... deps) { this.deps = deps; }

        void b(int v) { out.write(v); }
        void bool(boolean v) { b(v ? 1 : 0); }
        /**
         * Big-endian. write(int) keeps only the low eight bits, so the shifts need no mask.
         */
        void i32(int v) { b(v >>> 24); b(v >>> 16); b(v >>> 8); b(v); }
        void raw(byte[] a) { out.write(a, 0, a.length); }

        /** Variable-length short (§2.1): 7 bits per byte in bits 7..1, bit 0 = another byte follows. */
        void vs(int v) {
            // The reader takes a short, so values outside the 16-bit signed range are refused
            // instead of wrapped.
            if (v < -32768 || v > 32767) throw new IllegalArgumentException("varshort " + v);
            // One byte for -64..63: the value shifted left with bit 0 clear, so 5 gives 0x0A and
            // -1 gives 0xFE. The mask keeps only the low byte of a negative value.
            if (v >= -64 && v <= 63) { b((v << 1) & 0xFF); return; }
            // Two bytes for -8192..8191: the low 7 bits with the continuation bit, then the rest.
            // The arithmetic shift keeps the sign in the last byte, so 300 gives 0x59 0x04 and
            // -100 gives 0x39 0xFE.
            if (v >= -8192 && v <= 8191) { b(((v & 0x7F) << 1) | 1); b(((v >> 7) << 1) & 0xFF); return; }
            // Three bytes for the rest of the short range. The last byte carries bits 14 and up,
            // still signed, so -32768 gives 0x01 0x01 0xFC.
            b(((v & 0x7F) << 1) | 1); b((((v >> 7) & 0x7F) << 1) | 1); b(((v >> 14) << 1) & 0xFF);
        }

        /** Starts an inline object with a type byte; returns its local (stack) index. */
        int obj(int type) { vs(0); b(type); return stack++; }
        /** Starts an inline object of a type the reader fixes (no type byte). */
        int fixed() { vs(0); return stack++; }
        void nul() { vs(1); }
        /** Reference to an inline object of this stream. */
        void local(int index) { vs(2 + depValues() + index); }
        /** Reference to top-level value i of dependency d. */
        void dep(S d, int i) {
            // Reference numbers count the dependencies' values in deps order, then this stream's
            // inline objects. With deps (file 52, file 15), where 52 has no values and 15 has 62,
            // value 2 of 15 is tag 4 and local object 0 is tag 64. Each count is read at the
            // moment the reference is written, so a dependency must hold all its values before a
            // dependent stream refers into it.
            int r = 0;
            for (S x : deps) { if (x == d) { vs(2 + r + i); return; } r += x.values; }
            throw new IllegalArgumentException("not a dependency");
        }
        /**
         * local() adds this sum, so the dependency values always come before this stream's inline
         * objects.
         */
        int depValues() { int r = 0; for (S x : deps) r += x.values; return r; }

        /** Marks the start of top-level value i, padding the values before it with nulls. */
        void at(int i) {
            // Values go in strictly rising order, each index once. at(i) only counts and pads, so
            // exactly one typed value must follow each call.
            if (i < values) throw new IllegalStateException("value " + i + " after " + values);
            // Skipped indices become nulls: at(4) right after value 2 writes one null for value 3.
            while (values < i) { nul(); values++; }
            values++;
        }
        /**
         * Pads the stream to count values with a trailing null. This does nothing when value count
         * - 1 is already written, as in chrome (52) and commonGame (205).
         */
        void end(int count) { if (count > values) { at(count - 1); nul(); } }

        byte[] bytes() {
            S h = new S();
            // The §2.2 header with the counts gathered while writing. The fresh S is only a byte
            // buffer, and an empty stream comes to 13 bytes.
            h.b(0); h.i32(0); h.i32(values); h.i32(stack);
            h.raw(out.toByteArray());
            return h.out.toByteArray();
        }
    }

    /** A child or field value written into a stream (a typed value). */
    interface W { void to(S s); }

    // ---------------------------------------------------------------- plain values

    static int integer(S s, int v) { int me = s.obj(T_INT); s.i32(v); return me; }

    /** byte[] (type 33): int32 length + the bytes. */
    static int bytes(S s, byte[] b) { int me = s.obj(33); s.i32(b.length); s.raw(b); return me; }

    /** CharString (§7): varshort length including the 0 terminator, then the UTF-16 units. */
    static int text(S s, String t) {
        int me = s.obj(T_TEXT);
        // The length counts the 0 terminator: "On" is 3.
        s.vs(t.length() + 1);
        // (short) turns units above 0x7FFF negative, so every UTF-16 unit fits the varshort range.
        // 'A' (65) already takes two bytes and an em dash (8212) three.
        for (int i = 0; i < t.length(); i++) s.vs((short) t.charAt(i));
        s.vs(0);
        return me;
    }

    /** short[] of a reader-fixed type (F(52) frame tables, F(89) key tables): int32 count + varshorts. */
    static int shorts(S s, int[] v) {
        int me = s.fixed();
        s.i32(v.length);
        for (int x : v) s.vs(x);
        return me;
    }

    // ---------------------------------------------------------------- images and sheets

    /** Kind-1 image (§4): a PNG without signature, IHDR header, PLTE and IEND. RGBA only (no palette). */
    static int image(S s, BufferedImage img) {
        // Wraps imageBody's checked IOException so the helper can be used inside W lambdas.
        try { return imageBody(s, img); } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    /**
     * Re-encodes ImageIO's PNG into the kind-1 layout. The 8-byte signature is skipped, chunks are
     * read until IEND, and only IHDR and the joined IDAT data are kept.
     */
    static int imageBody(S s, BufferedImage img) throws java.io.IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(png.toByteArray()));
        in.skipBytes(8);
        byte[] ihdr = null;
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (true) {
            int len = in.readInt();
            byte[] tag = new byte[4];
            in.readFully(tag);
            byte[] data = new byte[len];
            in.readFully(data);
            int crc = in.readInt();
            String name = new String(tag, "ISO-8859-1");
            if (name.equals("IHDR")) {
                // Byte 9 of IHDR is the colour type. Only 6 (truecolour with alpha) passes, since
                // no PLTE or tRNS is written.
                if (data[9] != 6) throw new IllegalStateException("PNG colour type " + data[9]);
                // 17 bytes: the 13 IHDR data bytes, then that chunk's own CRC, big-endian.
                ihdr = new byte[17];
                System.arraycopy(data, 0, ihdr, 0, 13);
                ihdr[13] = (byte) (crc >>> 24); ihdr[14] = (byte) (crc >>> 16);
                ihdr[15] = (byte) (crc >>> 8); ihdr[16] = (byte) crc;
            } else if (name.equals("IDAT")) {
                idat.write(data);                         // several IDATs are joined into one
            } else if (name.equals("IEND")) {
                break;
            }                                             // other ancillary chunks are dropped
        }
        byte[] d = idat.toByteArray();
        // The joined IDAT needs a new CRC. PNG's CRC covers the chunk type and the data, so "IDAT"
        // goes in first.
        CRC32 crc = new CRC32();
        crc.update("IDAT".getBytes("ISO-8859-1"));
        crc.update(d);
        int me = s.obj(T_IMAGE);
        // ihdr, IDAT length, data and CRC, without the IDAT type bytes: 100 data bytes give 125.
        s.i32(17 + 4 + d.length + 4);   // dataLength
        s.vs(0);                        // colorCount: no PLTE
        s.vs(0);                        // extraLength: no tRNS
        s.bool(false);                  // keepData
        s.raw(ihdr);
        s.i32(d.length);
        s.raw(d);
        s.i32((int) crc.getValue());
        s.nul();                        // palette F(33): none
        return me;
    }

    static BufferedImage blank(int w, int h, int argb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
        return img;
    }

    /** SpriteSheet (§5): image T(21) + frame table F(52), 8 shorts per frame. */
    static int sheet(S s, W image, W frames) {
        // Image and frames are typed children of the sheet, so a caller may pass a reference
        // instead of a new object, as the font does for its frame table.
        int me = s.obj(T_SHEET);
        image.to(s);
        frames.to(s);
        return me;
    }

    /** Nine-frame skin (Panel's corners, edges and centre) that paints a plain fill of one colour. */
    static int fill(S s, int argb) {
        // Only sizes are set ([2], [3] source size and [6], [7] cell size). Source and offset stay
        // 0, so every frame reads from the top left of the one-colour 40 x 40 image. Frames 1, 6
        // and 8 are 40 wide, frames 3, 4 and 8 are 40 high, and the rest are 1 pixel, so frame 8
        // is the whole image.
        int[] f = new int[8 * 9];
        for (int i = 0; i < 9; i++) {
            int w = i == 1 || i == 6 || i == 8 ? 40 : 1, h = i == 3 || i == 4 || i == 8 ? 40 : 1;
            f[8 * i + 2] = w; f[8 * i + 3] = h; f[8 * i + 6] = w; f[8 * i + 7] = h;
        }
        return sheet(s, t -> image(t, blank(40, 40, argb)), t -> shorts(t, f));
    }

    /** A Panel skin: nine 6 x 6 frames (3 x 3), the border ones in the colour, the middle one dark. */
    static int panelSkin(S s, int rgb) {
        BufferedImage img = blank(18, 18, 0xFF000000 | rgb);
        for (int y = 6; y < 12; y++) for (int x = 6; x < 12; x++) img.setRGB(x, y, 0xFF182030);
        int[] frames = new int[72];
        int[] order = {0, 1, 2, 3, 5, 6, 7, 8, 4};           // corners and edges, then the middle (frame 8)
        for (int i = 0; i < 9; i++) {
            // Frame i cuts grid cell order[i] of the 3 x 3 layout, and cell c starts at (c % 3 *
            // 6, c / 3 * 6). Frame 4 is cell 5 at (12, 6), and frame 8 is the dark centre at (6,
            // 6).
            int[] f = {order[i] % 3 * 6, order[i] / 3 * 6, 6, 6, 0, 0, 6, 6};
            System.arraycopy(f, 0, frames, 8 * i, 8);
        }
        return sheet(s, t -> image(t, img), t -> shorts(t, frames));
    }

    /** n frames, each the whole w x h image: {srcX, srcY, srcW, srcH, offX, offY, cellW, cellH}. */
    static int[] wholeFrames(int n, int w, int h) {
        int[] f = new int[8 * n];
        for (int i = 0; i < n; i++) { f[8 * i + 2] = w; f[8 * i + 3] = h; f[8 * i + 6] = w; f[8 * i + 7] = h; }
        return f;
    }

    // ---------------------------------------------------------------- font (§6)

    /**
     * Font = MediaPlayer(1): renderer T(112) KerningTable + sheet T(37). The KerningTable holds the glyph
     * table F(52) (8 shorts per glyph, sorted by code, [7] = code), one skipped byte and a 17-byte header
     * (format 3 = no kerning pairs, [1] line height, [2] line gap). The sheet reuses the same table.
     */
    static int font(S s, int size) {
        Font f = new Font("DejaVu Sans", Font.PLAIN, size);
        // new Font falls back to another family when the requested one is not installed, so the
        // family is checked and the logical SansSerif taken instead.
        if (!f.getFamily().startsWith("DejaVu")) f = new Font(Font.SANS_SERIF, Font.PLAIN, size);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(f);
        // Every glyph cell has the full line height (ascent plus descent), so one row of the sheet
        // is one text line.
        int asc = fm.getAscent(), h = fm.getAscent() + fm.getDescent();
        List<Integer> codes = new ArrayList<>();
        for (int c = 32; c < 127; c++) codes.add(c);
        // Latin-1 characters the font can draw, leaving out 173 (soft hyphen). Codes are added in
        // rising order and the two after this are above 255, so the table stays sorted by code.
        for (int c = 160; c < 256; c++) if (c != 173 && f.canDisplay(c)) codes.add(c);
        codes.add(0x2014);                                // em dash
        codes.add(0x2026);                                // ellipsis
        int sheetW = 512, x = 0, y = 0;
        int[] table = new int[8 * codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            // Zero-width glyphs still get a 1-pixel cell.
            int w = Math.max(1, fm.charWidth(codes.get(i)));
            // Cells are packed left to right with a 1-pixel gap and wrap at 512 pixels. The
            // sheet's height is the last row's y plus h.
            if (x + w > sheetW) { x = 0; y += h + 1; }
            int[] r = {x, y, w, h, 0, 0, w, codes.get(i)};
            System.arraycopy(r, 0, table, 8 * i, 8);
            x += w + 1;
        }
        BufferedImage img = new BufferedImage(sheetW, y + h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(f);
        g.setColor(Color.WHITE);
        for (int i = 0; i < codes.size(); i++) {
            int gx = table[8 * i], gy = table[8 * i + 1], gw = table[8 * i + 2];
            // The clip keeps overhanging strokes out of the neighbouring cells. Each glyph is
            // drawn on its baseline, asc pixels below the cell top.
            g.setClip(gx, gy, gw, h);
            g.drawString(new String(Character.toChars(codes.get(i))), gx, gy + asc);
        }
        g.dispose();

        int me = s.obj(T_FONT);
        // The KerningTable is the font's first child. In pre-order it takes the next stack index
        // after the font, and the glyph table inside it the one after that.
        s.obj(T_KERNING);
        int glyphs = shorts(s, table);
        s.b(0);                                           // KerningTable.skip(): one byte
        byte[] header = new byte[17];
        header[0] = 3;                                    // format 3: no kerning pairs
        // This is one byte, so h must fit in 8 bits.
        header[1] = (byte) h;                             // line height
        header[2] = 0;                                    // line gap
        s.raw(header);
        // glyphs already holds its stack index here, as a local reference needs.
        sheet(s, t -> image(t, img), t -> t.local(glyphs));   // the same table (MediaPlayer installs it)
        return me;
    }

    // ---------------------------------------------------------------- widgets (§3.2, §3.3)

    static void widget(S s, int x, int y, int w, int h, int flags) {
        // Flags 3 (shown, not pickable) is used for every TextBox and ThemeLayer; the Pawns with 0
        // are the soft keys a scene keeps hidden.
        s.vs(x); s.vs(y); s.vs(w); s.vs(h); s.b(flags);   // flags: 1 shown, 2 not pickable
    }

    /** Container fields: widget + offsetX, offsetY + child count + children T(67). */
    static void containerBody(S s, int x, int y, int w, int h, int flags, W[] kids) {
        widget(s, x, y, w, h, flags);
        // offsetX and offsetY, always 0 here.
        s.vs(0); s.vs(0);
        s.vs(kids.length);
        // Each child is written in full, with all its own nested children, before the next one.
        // This is the pre-order the stack indices follow.
        for (W k : kids) k.to(s);
    }

    static int container(S s, int x, int y, int w, int h, int flags, W... kids) {
        int me = s.obj(T_CONTAINER);
        containerBody(s, x, y, w, h, flags, kids);
        return me;
    }

    /** Pawn: Container fields + owner T(67) + selectable + state + result (action code) + active. */
    static int pawn(S s, int x, int y, int w, int h, int flags, boolean selectable, int result, W... kids) {
        // No owner: a null tag.
        return pawn(s, x, y, w, h, flags, S::nul, selectable, result, kids);
    }

    /** A Pawn with an owner: the widget that takes the focus when the Pawn gets it. */
    static int pawn(S s, int x, int y, int w, int h, int flags, W owner, boolean selectable, int result, W... kids) {
        // The children are written before the owner, so an owner may point at one of this Pawn's
        // own children, as optionRow's value list does.
        int me = s.obj(T_PAWN);
        containerBody(s, x, y, w, h, flags, kids);
        owner.to(s);
        s.bool(selectable);
        // State byte -1, written as 0xFF.
        s.b(-1);
        s.vs(result);
        s.bool(false);
        return me;
    }

    /** SelectableList: Container fields (child 0 = the pane holding the item Pawns) + initial index + flags. */
    static int list(S s, int x, int y, int w, int h, int initial, int listFlags, W... kids) {
        int me = s.obj(T_LIST);
        containerBody(s, x, y, w, h, 1, kids);
        // -1, used by several lists here, leaves no item selected in the data.
        s.i32(initial);
        s.b(listFlags);                                   // 1 = skip disabled items
        return me;
    }

    static final int T_CELLS = 68;           // ScrollableCellList (a list of cells that are not items)

    /** ScrollableCellList: Container fields (child 0 = the pane of its cells, texts that take no focus). */
    static int cells(S s, int x, int y, int w, int h, W... kids) {
        int me = s.obj(T_CELLS);
        containerBody(s, x, y, w, h, 1, kids);
        return me;
    }

    /** ScrollableCellList holding one text cell: Container fields, child 0 = the pane with a TextBox. */
    static int textList(S s, int x, int y, int w, int h, W font) {
        // One empty TextBox, 1 pixel high, as the cell that receives the text.
        return cells(s, x, y, w, h, t -> container(t, 0, 0, w, h, 1, u -> textBox(u, 0, 0, w, 1, font, "", 0)));
    }

    /** TextBox: widget + font T(36) + text T(2) + alignment byte. */
    static int textBox(S s, int x, int y, int w, int h, W font, String t, int align) {
        int me = s.obj(T_TEXTBOX);
        // Shown and not pickable, so a text never takes a tap.
        widget(s, x, y, w, h, 3);
        font.to(s);
        text(s, t);
        s.b(align);
        return me;
    }

    /** FrameSprite: widget + image T(21) + mirror flags (1 = x, 2 = y; a mirrored sprite tiles; 0 here). */
    static int frameSprite(S s, int x, int y, int w, int h, int flags, W image, int mirror) {
        int me = s.obj(T_FRAMESPRITE);
        widget(s, x, y, w, h, flags);
        image.to(s);
        s.b(mirror);
        return me;
    }

    /** ItemSprite: FrameSprite fields (image null) + sheet T(37) + frame index int32. */
    static int itemSprite(S s, int x, int y, int flags, W sheet, int frame) {
        int me = s.obj(T_ITEMSPRITE);
        // The FrameSprite part comes first: a null image and mirror 0. The picture comes from the
        // sheet's frame instead.
        widget(s, x, y, 1, 1, flags);
        s.nul();
        s.b(0);
        sheet.to(s);
        s.i32(frame);
        return me;
    }

    /** ThemeLayer: widget + colour (three varshorts R, G, B): a plain fill. */
    static int fill(S s, int x, int y, int w, int h, int rgb) {
        int me = s.obj(T_FILL);
        widget(s, x, y, w, h, 3);
        // Only the low 24 bits are read, so an alpha byte in rgb is ignored. Channels of 64 and up
        // take two bytes each.
        s.vs(rgb >> 16 & 0xFF); s.vs(rgb >> 8 & 0xFF); s.vs(rgb & 0xFF);
        return me;
    }

    // ---------------------------------------------------------------- timelines (§3.2)

    /** ObserverList: elapsed int32 + active + speed int32 (16.16, 1.0 as its constructor) + count + tracks T(0). */
    static int timeline(S s, W... tracks) {
        int me = s.obj(T_TIMELINE);
        s.i32(0);
        s.bool(false);
        // 1.0 in 16.16 fixed point is 65536.
        s.i32(1 << 16);
        s.vs(tracks.length);
        for (W t : tracks) t.to(s);
        return me;
    }

    /**
     * TileLayer: owner T(0) (null: bound at run time) + property int32 + absolute flag + key table F(89).
     * Key table (read by GameController.copyStep): {rows, valuesPerRow, 2 (bytes per value), 0 (value
     * shift), time shift, rows, 0, 0, rows key times, rows x valuesPerRow values}. Returns the track's local
     * index; keys[0] receives the local index of its key table.
     */
    static int track(S s, int property, boolean absolute, int shift, int[] times, int[][] rows, int[] keys) {
        int me = s.obj(T_TRACK);
        s.nul();
        s.i32(property);
        s.bool(absolute);
        // rows needs at least times.length rows, each as long as rows[0], since row i goes with
        // time i.
        int per = rows[0].length;
        // Eight header shorts, then the key times, then the rows: 3 keys of 2 values give 8 + 3 +
        // 6 = 17 shorts.
        int[] t = new int[8 + times.length + times.length * per];
        t[0] = times.length; t[1] = per; t[2] = 2; t[4] = shift; t[5] = times.length;
        for (int i = 0; i < times.length; i++) {
            t[8 + i] = times[i];
            System.arraycopy(rows[i], 0, t, 8 + times.length + i * per, per);
        }
        int k = shorts(s, t);
        if (keys != null) keys[0] = k;
        return me;
    }

    // ---------------------------------------------------------------- the files

    /** File 15 (122895): common bundle. */
    static S common() {
        S s = new S();
        s.at(0); int blankImg = image(s, blank(1, 1, 0));
        s.at(1); image(s, blank(480, 744, 0xFF102040));                // plain dark-blue background
        // Nine 1 x 1 frames over the transparent image of value 0. The soft-key icons 19..30 and
        // the scroll arrows reuse this sheet.
        s.at(2); int skin = sheet(s, t -> t.local(blankImg), t -> shorts(t, wholeFrames(9, 1, 1)));
        s.at(4); int font = font(s, 22);
        // 5..10: panel skins of levels 0..5 (Panel's nine frames): a border in the level's category colour
        // around a dark middle, so that a popup can be read over the board; 11..17: header skins, clear, whose
        // height (frame 0) is the band of a panel's title (ScrollPanel)
        for (int i = 5; i <= 10; i++) { s.at(i); panelSkin(s, CATEGORY[i - 5]); }
        s.at(11); int header = sheet(s, t -> image(t, blank(1, 32, 0)), t -> shorts(t, wholeFrames(9, 1, 32)));
        // 12..17 are references to the one header sheet of 11, not copies.
        for (int i = 12; i <= 17; i++) { s.at(i); s.local(header); }
        // 18: ScrollPanel's scroll bar list; its first cell holds a popup's text (setListText), as wide as
        // the widest popup text (420 less the insets of PopupPanel); its scroll arrows are not shown
        s.at(18); cells(s, 0, 0, 16, 100,
                t -> container(t, 0, 0, 16, 100, 1, u -> textBox(u, 0, 0, 356, 30, v -> v.local(font), "", ALIGN_LEFT)),
                t -> pawn(t, 0, 0, 16, 16, 0, false, 0, u -> itemSprite(u, 0, 0, 1, v -> v.local(skin), 0)),
                t -> pawn(t, 0, 84, 16, 16, 0, false, 0, u -> itemSprite(u, 0, 0, 1, v -> v.local(skin), 0)));
        for (int i = 19; i <= 30; i++) { s.at(i); s.local(skin); }    // soft-key icon sheets
        // 61 is the last value, so file 15 holds 62 values. Streams that depend on it count all of
        // them before their own objects.
        s.at(61); text(s, "-");                                        // shown for a level not reached
        return s;
    }

    /** File 16 (131088): menu chrome, depends on 52 and 15. */
    static S chrome(S f52, S f15) {
        S s = new S(f52, f15);
        W skin = t -> t.dep(f15, 2);
        int[][] still = {{0, 0}};
        int[] t0 = {0};
        // 16: timeline with the three ActorScreen scroll-panel tracks (position, relative: the panel stays in
        // place; 106 would run Panel's popup zoom, whose timer slot 15 only the game screens set) and the
        // button track of value 18; 17: length.
        int[] a = new int[4];
        // The lambdas fill a[] while timeline() writes them, so the indices may only be read after
        // the call; before it they are still 0. Every holder array in the scene builders works the
        // same way.
        s.at(16); timeline(s,
                t -> a[0] = track(t, 1, false, 0, t0, still, null),
                t -> a[1] = track(t, 1, false, 0, t0, still, null),
                t -> a[2] = track(t, 1, false, 0, t0, still, null),
                t -> a[3] = track(t, 106, true, 0, t0, still, null));
        s.at(17); integer(s, 300);
        // A reference to the button track nested inside timeline 16, not a second track.
        s.at(18); s.local(a[3]);
        s.at(19); container(s, 0, 0, 480, 744, 3);                    // put into each ScreenPanel scene
        s.at(20); timeline(s);                                         // slot 5 (chrome shown), 21: length
        s.at(21); integer(s, 200);
        // 25..30: (timeline, duration) pairs for slots 1 (items slide in), 2 (focus), 3 (confirm).
        int[] slide = new int[8], focus = new int[1], confirm = new int[1];
        W[] slides = new W[8];
        for (int i = 0; i < 8; i++) {
            final int n = i;   // relative position track: the item moves 331 px left from x = 480
            slides[i] = t -> slide[n] = track(t, 1, false, 0, t0, new int[][] {{-331, 0}}, null);
        }
        // One track per menu item, up to 8; the main menu has 8.
        s.at(25); timeline(s, slides);
        s.at(26); integer(s, 300);
        s.at(27); timeline(s, t -> focus[0] = track(t, 0, true, 0, t0, still, null));
        s.at(28); integer(s, 200);
        s.at(29); timeline(s, t -> confirm[0] = track(t, 0, true, 0, t0, still, null));
        s.at(30); integer(s, 200);
        s.at(31); s.local(focus[0]);
        s.at(32); s.local(confirm[0]);
        for (int i = 0; i < 8; i++) { s.at(33 + i); s.local(slide[i]); }   // 33..40: per-item handlers
        // All six item skins are the same reference, value 2 of file 15.
        for (int i = 41; i <= 46; i++) { s.at(i); s.dep(f15, 2); }   // item skins by kind
        s.at(47); itemSprite(s, 0, 0, 1, skin, 0);                   // up arrow
        s.at(48); itemSprite(s, 0, 0, 1, skin, 0);                   // down arrow
        // 49: list scroll timeline; 50: its track (Follower, property 109); 51: that track's key table.
        int[] scroll = new int[1], keys = new int[1];
        // Shift 15 puts the second key at 2^15 = 32768 ms, and both keys hold 0, 0. keys[0]
        // receives the key table's index for value 51.
        s.at(49); timeline(s, t -> scroll[0] = track(t, 109, true, 15, new int[] {0, 0},
                new int[][] {{0, 0}, {0, 0}}, keys));
        s.at(50); s.local(scroll[0]);
        s.at(51); s.local(keys[0]);
        s.end(52);
        return s;
    }


    /** File 53 (434229): value 0 is the logo image (MenuWidget puts it into the logo scene's value 4). */
    static S logoImage() {
        S s = new S();
        s.at(0); image(s, blank(1, 1, 0));
        return s;
    }

    /** A list's focus mark (its child after the pane): a plain fill the list puts behind its focused item, at its size. */
    static final W MARK = s -> fill(s, 0, 0, 0, 0, 0x2F7F8F);

    /**
     * A centred TextBox in the common font (value 4 of file 15).
     */
    static W label(S f15, int x, int y, int w, int h, String t) {
        return s -> textBox(s, x, y, w, h, d -> d.dep(f15, 4), t, ALIGN_CENTER);
    }

    static W background(S f15) {
        // A full-screen FrameSprite showing the dark-blue background of file 15, value 1.
        return s -> frameSprite(s, 0, 0, 480, 744, 3, d -> d.dep(f15, 1), 0);
    }

    static final int ID_HELP = 73737, ID_ABOUT = 81930;
    static final String[] HELP_TOPICS = {"How to Play", "The Board", "Wedges and Winning", "Challenge", "Controls", "About"};
    static final String[] HELP_TEXTS = {
        "Up to four players take turns. On your turn, roll the die and move your token exactly that many "
            + "squares, along any way round the board that does not go back on itself. When several squares "
            + "can be reached, choose the one you want.\n\n"
            + "Unless you land on a roll-again square, you then answer a question from the category of your "
            + "square: pick one of the three answers. Answer correctly and you play again. Answer wrongly and "
            + "the turn passes to the next player.",
        "The board is a wheel of 73 squares. The hub is in the middle. Six spokes of five squares each lead "
            + "from the hub to the ring, a circle of 42 squares round the edge.\n\n"
            + "The six squares where the spokes meet the ring are the headquarters, one for each of the six "
            + "categories.\n\n"
            + "Between two headquarters lie six ring squares; two of them are roll-again squares. Land on one "
            + "and you roll the die again.",
        "Answer correctly on a headquarters square and you win the wedge of its category, if you do not have "
            + "it yet.\n\n"
            + "When you have collected all the wedges, make your way to the hub and answer one last question "
            + "there. Answer it correctly and you win the game.\n\n"
            + "If you reach the hub before you have all the wedges, you simply answer a question there.",
        "Challenge is a game for one player with 25 levels, each on a board of its own. The levels open "
            + "one after another: finish a level with a grade to open the next.\n\n"
            + "Each turn starts with a question, and you have only a short time to answer it. While you "
            + "think, the move value counts down from 6 to 1. Answer correctly and your token moves as many "
            + "squares as the value showed when you answered; answer wrongly and it moves one square. The "
            + "faster you answer, the further you go.\n\n"
            + "Special squares:\n"
            + "Shortcut: answer correctly to jump ahead along the shortcut.\n"
            + "+2: answer correctly to move two squares further.\n"
            + "Extra turn: play again.\n"
            + "50:50: your next question has only two answers, and twice the time.\n"
            + "Topic: choose the topic of your next question.\n\n"
            + "Reach the finish and answer one last question there to complete the level. Your grade depends on "
            + "how many questions the level took: the fewer, the better. The level list shows your best result "
            + "on each level.",
        "Arrow keys: move between items, choose the square to move to, and step through the answers.\n\n"
            + "Fire (OK): select, stop the die, and confirm a move or an answer.\n\n"
            + "Soft keys: do what their labels at the bottom of the screen say, such as Select and Back.\n\n"
            + "Keys 1, 2 and 3: pick the first, second or third answer.\n\n"
            + "Here in Help, Up and Down choose a topic, and Left and Right scroll its text."
    };

    /**
     * Help 73737 and About 81930 (MenuScene): 0 root, 1/2 soft keys (none, "Back" -36), 3 the rows,
     * 4..8 the topic texts, 9 + the version + 10 the about text, 11..16 the text list of each row.
     * About has the one row "Trivia": its six lists are one list, which ends up with the about text.
     */
    static S helpScene(S f52, S f15, S f16, boolean about) {
        S s = new S(f52, f15, f16);
        W font = d -> d.dep(f15, 4);
        // Help has 6 rows of 44 pixels (264 high) and About 1 (44 high). The text list starts 16
        // pixels below the rows, at 400 for Help and 180 for About, and runs down to 680.
        int rows = about ? 1 : HELP_TOPICS.length, pitch = 44;
        W[] items = new W[rows];
        for (int i = 0; i < rows; i++) {
            final String name = about ? "Trivia" : HELP_TOPICS[i];
            final int n = i;
            items[i] = t -> pawn(t, 0, n * pitch, 420, 40, 1, true, 0, label(f15, 0, 6, 420, 28, name));
        }
        int h = rows * pitch, textY = 120 + h + 16;
        int[] p = new int[3];
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                label(f15, 0, 50, 480, 40, about ? "About" : "Help"),
                t -> p[2] = list(t, 30, 120, 420, h, -1, 1, u -> container(u, 0, 0, 420, h, 1, items), MARK),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 0, false, 0),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 1, true, -36, label(f15, 0, 12, 200, 30, "Back")));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(3); s.local(p[2]);
        int none = -1;
        // Five texts, values 4..8. About writes one empty text on the first pass and makes 5..8
        // references to it.
        for (int i = 0; i < 5; i++) {
            s.at(4 + i);
            if (!about) text(s, HELP_TEXTS[i]);
            else if (i == 0) none = text(s, "");
            else s.local(none);
        }
        s.at(9); text(s, about ? "Version " : "Trivia\nVersion ");
        s.at(10); text(s, "\n\nA quiz board game for up to four players: a classic game round a wheel of 73 "
                + "squares, and a challenge of 25 levels for one player.\n\n"
                + "Written for the trivialpursuitme project.");
        // About writes one text list and makes 12..16 references to it, so all six rows share one
        // widget.
        int first = -1;
        for (int i = 0; i < 6; i++) {
            s.at(11 + i);
            if (!about) textList(s, 30, textY, 420, 680 - textY, font);
            else if (i == 0) first = textList(s, 30, textY, 420, 680 - textY, font);
            else s.local(first);
        }
        return s;
    }

    /** Logo scene 24579 (MenuWidget): 0 root, 1/2 hidden soft keys, 4 the FrameSprite showing the logo. */
    static S logoScene(S f52, S f15, S f16, S f53) {
        S s = new S(f52, f15, f16, f53);
        int[] p = new int[3];
        // The FrameSprite is nested inside the backdrop container; value 4 still reaches it
        // through its stack index.
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3,
                        background(f15),
                        u -> p[2] = frameSprite(u, 240, 300, 1, 1, 3, d -> d.dep(f53, 0), 0),
                        u -> container(u, 0, 0, 480, 744, 3)),
                label(f15, 0, 420, 480, 40, "Trivia"),
                label(f15, 0, 470, 480, 40, "A quiz game for 1 to 4 players"),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 0, false, 0),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 0, false, 0));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(4); s.local(p[2]);
        return s;
    }

    /** Sound question 98316 (PlayerActor, depends on 15 only): 0 root, 1 "Select" (-106), 2 hidden, 3 Yes/No. */
    static S soundQuestion(S f15) {
        // File 15 is the only dependency, so references into it start right after the null tag:
        // value 4 is tag 6.
        S s = new S(f15);
        String[] names = {"Yes", "No"};
        int[] codes = {A_SOUND_ON, A_SOUND_OFF};
        W[] items = new W[names.length];
        for (int i = 0; i < names.length; i++) {
            final int n = i;
            items[i] = t -> pawn(t, 149, n * 56, 182, 37, 1, true, codes[n], label(f15, 0, 5, 182, 27, names[n]));
        }
        int[] p = new int[3];
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                label(f15, 0, 250, 480, 40, "Enable sound?"),
                t -> p[2] = list(t, 0, 330, 480, 112, 0, 1, u -> container(u, 0, 0, 480, 112, 1, items), MARK),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 1, true, A_SELECT, label(f15, 0, 12, 200, 30, "Select")),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 0, false, 0));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(3); s.local(p[2]);
        return s;
    }

    /**
     * Splash 32772 (DiceView): 0 root, 1/2 hidden soft keys, 3 the die (ItemSprite, a sheet of 3 blank 96x96
     * frames shown by time), 4 the animation timeline of slot 4 and 5 its length.
     */
    static S splashScene(S f52, S f15, S f16, S f53) {
        S s = new S(f52, f15, f16, f53);
        int[] p = new int[3];
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                t -> p[2] = itemSprite(t, 192, 280, 3,
                        u -> sheet(u, v -> image(v, blank(96, 96, 0)), v -> shorts(v, wholeFrames(3, 96, 96))), 0),
                label(f15, 0, 420, 480, 40, "Roll the die"),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 0, false, 0),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 0, false, 0));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(3); s.local(p[2]);
        s.at(4); timeline(s);
        s.at(5); integer(s, 1450);
        return s;
    }

    /** Main menu 40965 (ActionItem): 0 root, 1 "Select" (-106), 2 "Exit" (-103), 3 the item list. */
    static S mainMenu(S f52, S f15, S f16) {
        String[] names = {"New Game", "Challenge", "Statistics", "Settings", "Help", "About", "More Games", "Exit"};
        int[] codes = {A_NEW_GAME, A_CHALLENGE, A_STATS, A_SETTINGS, A_HELP, A_ABOUT, A_MORE_GAMES, A_EXIT};
        return menu(new S(f52, f15, f16), f15, "Main Menu", names, codes, "Exit", A_EXIT);
    }

    /** A menu scene (GameScene): 0 root, 1 "Select" (-106), 2 the right soft key, 3 the item list. */
    static S menu(S s, S f15, String title, String[] names, int[] codes, String right, int rightCode) {
        // Rows are 56 pixels apart and 37 high; the main menu's 8 items make the list 448 high.
        int pitch = 56;
        W[] items = new W[names.length];
        for (int i = 0; i < names.length; i++) {
            final int n = i;   // items sit at x = 149 (the slide-in tracks move them there from 480)
            // x 149 plus width 331 ends at 480, the screen's right edge.
            items[i] = t -> pawn(t, 149, n * pitch, 331, 37, 1, true, codes[n], label(f15, 0, 5, 331, 27, names[n]));
        }
        int h = names.length * pitch;
        int[] p = new int[3];
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                label(f15, 0, 60, 480, 40, title),
                t -> p[2] = list(t, 0, 150, 480, h, 0, 1, u -> container(u, 0, 0, 480, h, 1, items)),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 1, true, A_SELECT, label(f15, 0, 12, 200, 30, "Select")),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 1, true, rightCode, label(f15, 0, 12, 200, 30, right)));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(3); s.local(p[2]);
        return s;
    }

    /**
     * Settings 65544 (SettingsScene): 0 root, 1 "Select", 2 "Back" (-36), 3 the items sound, volume and
     * vibration; 4-6 their texts, %Z standing for the value; 7 "On", 8 "Off".
     */
    static S settings(S f52, S f15, S f16) {
        String[] names = {"Sound: %Z", "Volume: %Z", "Vibration: %Z"};
        int[] codes = {A_SOUND_ON, A_VOLUME, A_VIBRATION_ON};
        // menu() writes values 0..3. at() only goes up, so the texts 4..8 must come after it.
        S s = menu(new S(f52, f15, f16), f15, "Settings", names, codes, "Back", A_BACK);
        for (int i = 0; i < names.length; i++) { s.at(4 + i); text(s, names[i]); }
        s.at(7); text(s, "On");
        s.at(8); text(s, "Off");
        return s;
    }

    /**
     * File 1 (8193): the sound bank, sound n at value n (Sound.play): 0 logo, 1 game, 2 menus (also a right
     * answer), 3 results; the cues -32 and -88 at 32 and 88. Each is a one-note MIDI file (mime index 1).
     */
    static S sounds() {
        S s = new S();
        // {value, MIDI note}. Values 4..31 and 33..87 stay null.
        int[][] notes = {{0, 72}, {1, 64}, {2, 67}, {3, 76}, {32, 60}, {88, 79}};
        for (int[] n : notes) {
            s.at(n[0]);
            s.obj(T_SOUND);
            s.i32(1);
            byte[] midi = midi(n[1]);
            // A byte[] in a reader-fixed slot: no type byte, then the int32 length and the MIDI
            // bytes.
            s.fixed();
            s.i32(midi.length);
            s.raw(midi);
        }
        return s;
    }

    /** A standard MIDI file (format 0, 96 ticks a beat): one note of a beat, then the end of the track. */
    static byte[] midi(int note) {
        // Delta 0 note-on (channel 0, velocity 100), delta 96 (one beat) note-off, delta 0
        // end-of-track meta event: 12 bytes. note must be 0..127, since MIDI data bytes are 7-bit.
        byte[] track = {0, (byte) 0x90, (byte) note, 100, 96, (byte) 0x80, (byte) note, 0, 0, (byte) 0xFF, 0x2F, 0};
        S m = new S();
        m.raw("MThd".getBytes());
        // Header: length 6, format 0, one track, 96 ticks per quarter note.
        m.i32(6); m.b(0); m.b(0); m.b(0); m.b(1); m.b(0); m.b(96);
        m.raw("MTrk".getBytes());
        m.i32(track.length);
        m.raw(track);
        return m.out.toByteArray();
    }

    /** The products the build knows (file 2's list, GameBoard's ids 11+i): id, title, text, name; icon fills. */
    static final String[][] PRODUCTS = {
            {"WORDHUNT", "Word Hunt: find the hidden words in a grid of letters", "A word-search puzzle game", "Word Hunt"},
            {"CHESSCLUB", "Chess Club: play chess against the phone", "A chess game", "Chess Club"},
            {"SUDOKU", "Sudoku: fill the grid with the digits 1 to 9", "A number puzzle game", "Sudoku"},
            {"SOLITAIRE", "Solitaire: the patience card game", "A card game", "Solitaire"}};
    static final int[] PRODUCT_FILLS = {0xFF2E7D32, 0xFF6A1B9A, 0xFFC62828, 0xFF1565C0};

    /**
     * More Games 90123 (GameBoard, an ActorScreen): 0 root (child 0 the backdrop, child 1 the title),
     * 1 "Select" (-106), 2 "Back" (-36), 3 the product list (items: icon + code -61), 4 the option list
     * holding 5 (buy) and 6 (catalogue), 7 the product title (wrapped; it scrolls up in container 8's
     * 56-pixel window when longer), 9 its text,
     * 10 the product count, 11+i id, 15+i text, 19+i name, 23+i title, 29+i icon (placeholder fill).
     */
    static S moreGames(S f52, S f15, S f16) {
        S s = new S(f52, f15, f16);
        // The list is n * 70 high, 280 for four products.
        int n = PRODUCTS.length, pitch = 70;
        W[] items = new W[n];
        for (int i = 0; i < n; i++) {
            final int k = i;
            items[i] = t -> pawn(t, 0, k * pitch, 390, 64, 1, true, -61,
                    u -> frameSprite(u, 6, 6, 378, 52, 3, d -> d.nul(), 0));
        }
        int[] p = new int[10];
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                label(f15, 0, 40, 480, 40, "More Games"),
                // no item selected in the data: buildLayout selects one, and its highlight shows the texts
                t -> p[3] = list(t, 45, 120, 390, n * pitch, -1, 1, u -> container(u, 0, 0, 390, n * pitch, 1, items), MARK),
                t -> p[8] = container(t, 62, 420, 356, 56, 1,
                        u -> p[7] = textBox(u, 0, 0, 356, 56, d -> d.dep(f15, 4), "", ALIGN_CENTER)),
                t -> p[9] = textBox(t, 0, 480, 480, 32, d -> d.dep(f15, 4), "", ALIGN_CENTER),
                t -> p[4] = list(t, 90, 540, 300, 100, 0, 1, u -> container(u, 0, 0, 300, 100, 1,
                        v -> p[5] = pawn(v, 0, 0, 300, 44, 1, true, 0, label(f15, 0, 6, 300, 30, "Buy")),
                        v -> p[6] = pawn(v, 0, 50, 300, 44, 1, true, 0, label(f15, 0, 6, 300, 30, "Catalogue"))), MARK),
                t -> p[1] = pawn(t, 0, 690, 200, 54, 1, true, A_SELECT, label(f15, 0, 12, 200, 30, "Select")),
                t -> p[2] = pawn(t, 280, 690, 200, 54, 1, true, A_BACK, label(f15, 0, 12, 200, 30, "Back")));
        for (int i = 1; i <= 9; i++) { s.at(i); s.local(p[i]); }
        s.at(10); integer(s, n);
        // The id, text, name and title blocks start 4 apart (11, 15, 19, 23), so at most four
        // products fit. A fifth id would take value 15, and the next block's at(15) would then
        // throw.
        for (int i = 0; i < n; i++) { s.at(11 + i); text(s, PRODUCTS[i][0]); }
        for (int i = 0; i < n; i++) { s.at(15 + i); text(s, PRODUCTS[i][2]); }
        for (int i = 0; i < n; i++) { s.at(19 + i); text(s, PRODUCTS[i][3]); }
        for (int i = 0; i < n; i++) { s.at(23 + i); text(s, PRODUCTS[i][1]); }
        // Icons go at 29..32; 27 and 28 stay null.
        for (int i = 0; i < n; i++) { s.at(29 + i); image(s, blank(378, 52, PRODUCT_FILLS[i])); }
        return s;
    }

    /**
     * Statistics 57351 (ChartScene): 3 the two section headers, 4 and 5 the topic rows (title 11+i / 29+i,
     * bar container 17+i / 35+i, figure 23+i / 41+i), 6 the records (54-58), 9 and 10 the overall line,
     * 47+i the topic bar fills, 53 the bar track.
     */
    static S statistics(S f52, S f15, S f16) {
        S s = new S(f52, f15, f16);
        W font = d -> d.dep(f15, 4);
        int[] p = new int[5];
        int[][] answers = new int[3][6], answered = new int[3][6];
        int[] records = new int[5];
        // the records (value 54 + n shows names[n]) in rows of two
        String[] names = {"Best streak", "Games won", "Squares moved", "Wedges won", "Challenge level"};
        // Record rows by names index: row 0 holds names[2] and names[0], row 1 names[4] and
        // names[1], row 2 names[3] alone. Value 54 + n is the figure of names[n], whatever row it
        // sits in.
        int[][] order = {{2, 0}, {4, 1}, {3}};
        W[] rows4 = new W[6], rows5 = new W[6], rows6 = new W[3];
        for (int i = 0; i < 6; i++) {
            rows4[i] = topicRow(font, i, answers);
            rows5[i] = topicRow(font, i, answered);
        }
        for (int r = 0; r < 3; r++) {
            W[] pairs = new W[2 * order[r].length];
            for (int k = 0; k < order[r].length; k++) {
                // Left pair: label 0..178, figure 178..230. Right pair: label 246..376, figure
                // 376..420, the row's full width.
                final int n = order[r][k], x = 246 * k, w = k == 0 ? 178 : 130, v = k == 0 ? 52 : 44;
                pairs[2 * k] = t -> textBox(t, x, 1, w, 26, font, names[n], ALIGN_LEFT);
                pairs[2 * k + 1] = t -> records[n] = textBox(t, x + w, 1, v, 26, font, "0", ALIGN_RIGHT);
            }
            final int y = 28 * r;
            rows6[r] = t -> pawn(t, 0, y, 420, 28, 1, false, 0, pairs);
        }
        // The title p[4] is written before the list whose headers name it as owner. In a later
        // position p[4] would still be 0 when the headers are written.
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                t -> p[4] = textBox(t, 0, 20, 480, 40, font, "Statistics", ALIGN_CENTER),
                t -> p[3] = textBox(t, 0, 62, 480, 30, font, "", ALIGN_CENTER),
                t -> p[2] = list(t, 30, 105, 420, 600, -1, 1, u -> container(u, 0, 0, 420, 600, 1,
                        header(0, font, "Right answers by topic", v -> v.local(p[4])),
                        header(258, font, "Questions answered", v -> v.local(p[4])))),
                t -> p[0] = pawn(t, 0, 706, 200, 38, 1, true, A_RESET_ASK, label(f15, 0, 4, 200, 30, "Reset")),
                t -> p[1] = pawn(t, 280, 706, 200, 38, 1, true, A_BACK, label(f15, 0, 4, 200, 30, "Back")));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(3); s.local(p[2]);
        s.at(4); list(s, 30, 135, 420, 228, -1, 1, t -> container(t, 0, 0, 420, 228, 1, rows4));
        s.at(5); list(s, 30, 393, 420, 228, -1, 1, t -> container(t, 0, 0, 420, 228, 1, rows5));
        s.at(6); list(s, 30, 621, 420, 84, -1, 1, t -> container(t, 0, 0, 420, 84, 1, rows6));
        s.at(9); s.local(p[3]);
        s.at(10); text(s, "Right answers overall: %Z%");
        for (int k = 0; k < 3; k++) {
            // answers[k][i] follows topicRow's order: k = 0 title, 1 bar container, 2 figure. So
            // titles are 11..16, bar containers 17..22 and figures 23..28, with answered the same
            // at 29..46.
            for (int i = 0; i < 6; i++) { s.at(11 + 6 * k + i); s.local(answers[k][i]); }
        }
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < 6; i++) { s.at(29 + 6 * k + i); s.local(answered[k][i]); }
        }
        // The two-argument fill: a nine-frame skin sheet, not a ThemeLayer.
        for (int i = 0; i < 6; i++) { s.at(47 + i); fill(s, 0xFF000000 | CATEGORY[i]); }
        s.at(53); fill(s, 0xFF2A3A5A);
        for (int i = 0; i < 5; i++) { s.at(54 + i); s.local(records[i]); }
        return s;
    }

    // ---------------------------------------------------------------- in-game layouts

    /** Token colours of players 1..4. */
    static final int[] TOKEN = {0xD03030, 0xF0F0F0, 0x40D0D0, 0xA050D0};
    static final int ID_COMMON_GAME = 147474, ID_CLASSIC = 172053;

    /** short[] as a top-level value (type byte 52): a colour as three shorts R, G, B (ResultPanel sparks). */
    static int palette(S s, int rgb) {
        // A top-level value is not reader-fixed, so this short[] carries its type byte (52).
        int me = s.obj(52);
        s.i32(3);
        s.vs(rgb >> 16 & 0xFF); s.vs(rgb >> 8 & 0xFF); s.vs(rgb & 0xFF);
        return me;
    }

    /** A sheet of n frames side by side, each w x h in one colour of colours[i % colours.length]. */
    static int colourSheet(S s, int w, int h, int... colours) {
        BufferedImage img = new BufferedImage(w * colours.length, h, BufferedImage.TYPE_INT_ARGB);
        int[] frames = new int[8 * colours.length];
        for (int i = 0; i < colours.length; i++) {
            // Alpha is forced opaque; frame i is the strip at x = i * w.
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(i * w + x, y, 0xFF000000 | colours[i]);
            int[] f = {i * w, 0, w, h, 0, 0, w, h};
            System.arraycopy(f, 0, frames, 8 * i, 8);
        }
        return sheet(s, t -> image(t, img), t -> shorts(t, frames));
    }

    /** A timeline slot pair (SlotGroup.addSlot): the timeline at value i, its length in ms at value i + 1. */
    static void slotPair(S s, int i, int ms, W... tracks) {
        s.at(i); timeline(s, tracks);
        s.at(i + 1); integer(s, ms);
    }

    /** An absolute one-value track stepping through values, one step every 2^shift ms. */
    static int steps(S s, int property, int shift, int[] values, int[] keys) {
        int[] times = new int[values.length];
        int[][] rows = new int[values.length][];
        // Key i sits at time i, so with shift s it falls at i * 2^s ms: 8 keys at shift 5 end at 7
        // * 32 = 224 ms.
        for (int i = 0; i < values.length; i++) { times[i] = i; rows[i] = new int[] {values[i]}; }
        return track(s, property, true, shift, times, rows, keys);
    }

    /**
     * Like label() but with the alignment given.
     */
    static W text(S f15, int x, int y, int w, int h, String t, int align) {
        return s -> textBox(s, x, y, w, h, d -> d.dep(f15, 4), t, align);
    }

    /**
     * File 18 (147474): in-game common layout, depends on 15 and 17. Read by ScreenSet (15, 16, 17, 47,
     * 48, slots 14..23 from 27..46), ResultPanel (15..17, 20..25, 123..140, 188..194), PopupPanel (153..172),
     * GameScreen (65, 147..152, 182), GameController.levelText (141..146) and showCategory (147..152),
     * Panel.animateOpen (203), ItemGroup (204).
     */
    static S commonGame(S f15, S f17) {
        S s = new S(f15, f17);
        // 15: the sparks' frame, 16: the sparks (ThemeLayers coloured from 20..25), 17: the medal glow in the
        // results panel; ResultPanel shows them for a good result
        s.at(15); container(s, 0, 0, 95, 95, 0);
        s.at(16); container(s, 0, 0, 95, 95, 0,
                t -> fill(t, 10, 10, 12, 12, 0xFFFFFF), t -> fill(t, 70, 20, 12, 12, 0xFFFFFF),
                t -> fill(t, 40, 45, 12, 12, 0xFFFFFF), t -> fill(t, 15, 75, 12, 12, 0xFFFFFF),
                t -> fill(t, 72, 70, 12, 12, 0xFFFFFF));
        s.at(17); container(s, 310, 180, 80, 80, 0,                    // a ring round the medal (137..140)
                t -> fill(t, 0, 0, 80, 6, 0xFFF0A0), t -> fill(t, 0, 74, 80, 6, 0xFFF0A0),
                t -> fill(t, 0, 0, 6, 80, 0xFFF0A0), t -> fill(t, 74, 0, 6, 80, 0xFFF0A0));
        for (int i = 0; i < 6; i++) { s.at(20 + i); palette(s, CATEGORY[i]); }
        // slots 14..23 (ScreenSet.setupSlots): 14 restack, 15 popup zoom, 16 idle, 17..21 results,
        // 22 tick, 23 token blink
        int[] zoom = new int[1], blink = new int[1];
        // Slot k is at value 27 + 2 * (k - 14): 14 at 27, 15 at 29, 16 at 31, 17..21 at 33..41, 22
        // at 43 and 23 at 45.
        slotPair(s, 27, 300);
        // Eight keys at shift 5 (32 ms) reach the last one at 7 * 32 = 224 ms, the slot's length.
        slotPair(s, 29, 224, t -> zoom[0] = steps(t, 106, 5, new int[] {0, 1500, 3000, 4500, 6000, 7500, 9000, 10000}, null));
        slotPair(s, 31, 1000);
        for (int slot = 17; slot <= 21; slot++) slotPair(s, 27 + 2 * (slot - 14), 1000);
        slotPair(s, 43, 1000);
        int[] onOff = new int[64];
        // 1, 0, 1, 0, ...: the value is 1 on the even steps.
        for (int i = 0; i < 64; i++) onOff[i] = (i + 1) & 1;
        // 64 steps of 2^8 = 256 ms fill the 16384 ms slot exactly.
        slotPair(s, 45, 16384, t -> blink[0] = steps(t, 105, 8, onOff, null));
        s.at(47); s.local(blink[0]);                                   // attached to the token layer
        s.at(48); container(s, 0, 0, 480, 744, 3,                      // the in-game frame behind the panels
                t -> fill(t, 0, 0, 480, 64, 0x081830));
        // 49: the body of a FrameSprite (ItemGroup.createMark reads one from it for each square the die reaches)
        S mark = new S();
        // A FrameSprite's fields without tag or type byte, built in a scratch stream and stored as
        // a byte[]. The scratch stream's counts are not written; the image inside keeps its own 0
        // tag and type byte.
        widget(mark, -7, -7, 14, 14, 1);
        image(mark, blank(14, 14, 0xFFFFFFFF));
        mark.b(0);
        s.at(49); bytes(s, mark.out.toByteArray());
        // 65: the category picker (GameScreen): one item (-39) a category, side by side, arrows at its ends;
        // under the panel's prompt
        W[] picks = new W[6];
        for (int i = 0; i < 6; i++) {
            final int n = i;
            // Each pick is 356 wide, the list's own width. The fill is inset 28 on both sides (28
            // + 300 = 328), leaving room for the 24-pixel arrows at 0 and 332.
            picks[i] = t -> pawn(t, n * 356, 0, 356, 44, 1, true, -39,
                    u -> fill(u, 28, 0, 300, 44, CATEGORY[n]), text(f15, 28, 7, 300, 30, CATEGORY_NAMES[n], ALIGN_CENTER));
        }
        int[] arrows = new int[1];
        // slots 12 and 13 (BoardScreen): the right answer, a wrong answer shown
        slotPair(s, 50, 1500);
        slotPair(s, 52, 1500);
        s.at(65); list(s, 32, 72, 356, 44, -1, 3,
                t -> container(t, 0, 0, 6 * 356, 44, 1, picks),
                t -> pawn(t, 0, 10, 24, 24, 1, true, 0,
                        u -> itemSprite(u, 0, 0, 1, v -> arrows[0] = colourSheet(v, 24, 24, 0xFFFFFF, 0xFFFFFF), 0)),
                t -> pawn(t, 332, 10, 24, 24, 1, true, 0, u -> itemSprite(u, 0, 0, 1, v -> v.local(arrows[0]), 1)));
        // 123: the results body (ResultPanel): 135 the classic figures 124..126, 136 the challenge figures
        // 128, 130, 132, 134 with their captions 127..133 odd; 137..140 the medals of grades 0..3
        int[] r = new int[16];
        s.at(123); container(s, 0, 0, 420, 262, 1,
                t -> r[12] = container(t, 0, 0, 420, 262, 1,
                        text(f15, 20, 50, 280, 30, "Correct answers (%)", ALIGN_LEFT),
                        u -> r[1] = textBox(u, 300, 50, 100, 30, d -> d.dep(f15, 4), "0", ALIGN_LEFT),
                        text(f15, 20, 90, 280, 30, "Right answers", ALIGN_LEFT),
                        u -> r[2] = textBox(u, 300, 90, 100, 30, d -> d.dep(f15, 4), "0", ALIGN_LEFT),
                        text(f15, 20, 130, 280, 30, "Best streak", ALIGN_LEFT),
                        u -> r[3] = textBox(u, 300, 130, 100, 30, d -> d.dep(f15, 4), "0", ALIGN_LEFT)),
                t -> r[13] = container(t, 0, 0, 420, 262, 0,
                        u -> r[4] = textBox(u, 20, 50, 280, 30, d -> d.dep(f15, 4), "Questions", ALIGN_LEFT),
                        u -> r[5] = textBox(u, 300, 50, 100, 30, d -> d.dep(f15, 4), "0", ALIGN_LEFT),
                        u -> r[6] = textBox(u, 20, 90, 280, 30, d -> d.dep(f15, 4), "Squares a question", ALIGN_LEFT),
                        u -> r[7] = textBox(u, 300, 90, 100, 30, d -> d.dep(f15, 4), "0", ALIGN_LEFT),
                        u -> r[8] = textBox(u, 20, 130, 280, 30, d -> d.dep(f15, 4), "Best streak", ALIGN_LEFT),
                        u -> r[9] = textBox(u, 300, 130, 100, 30, d -> d.dep(f15, 4), "0", ALIGN_LEFT),
                        u -> r[10] = textBox(u, 20, 170, 280, 30, d -> d.dep(f15, 4), "Wrong answers", ALIGN_LEFT),
                        u -> r[11] = textBox(u, 300, 170, 100, 30, d -> d.dep(f15, 4), "0", ALIGN_LEFT)));
        // r[1..11] become values 124..134; r[12] and r[13] are the classic and challenge
        // containers.
        for (int i = 124; i <= 134; i++) { s.at(i); s.local(r[i - 123]); }
        s.at(135); s.local(r[12]);
        s.at(136); s.local(r[13]);
        int[] medals = {0xF0C020, 0xC0C0C0, 0xC08040, 0x405060};
        // Each medal lies 10 pixels inside the 80-pixel ring at 310, 180, clear of its 6-pixel
        // border.
        for (int g = 0; g < 4; g++) { s.at(137 + g); fill(s, 320, 190, 60, 60, medals[g]); }
        for (int i = 0; i < 6; i++) { s.at(141 + i); text(s, CATEGORY_NAMES[i]); }
        for (int i = 0; i < 6; i++) { s.at(147 + i); colourSheet(s, 24, 24, CATEGORY[i], CATEGORY[i]); }
        // 153..172: popup texts by stage (PopupPanel.setStage): 0..3 a player's turn, 4..7 the same against
        // the computer, 8..18 first-time hints, 19 the hints' caption
        String[] popups = {
            "Player 1's turn", "Player 2's turn", "Player 3's turn", "Player 4's turn",
            "Your turn", "Computer 1's turn", "Computer 2's turn", "Computer 3's turn",
            "On this square you choose the topic of your next question.",
            "Roll the die, move, and answer a question of the square's category. Win a wedge of each"
                    + " category on its headquarters square, then come back to the hub and answer one more.",
            "You are on a headquarters square: answer right to win its wedge.",
            "You have reached the finish: answer one last question right to complete the level.",
            "You have finished the last level!",
            "Answer quickly: the faster you are, the further you move.",
            "Some squares here ask about the topic you know best, others about the one you know least.",
            "This square moves you two more squares.",
            "On this square the next question has only two answers.",
            "This square takes you along the shortcut.",
            "This square gives you another turn.",
            "Tip"};
        // Twenty texts fill 153..172. 182 is the next value written, so at most 29 fit.
        for (int i = 0; i < popups.length; i++) { s.at(153 + i); text(s, popups[i]); }
        s.at(182); text(s, "Choose a category");
        String[] results = {"Outstanding!", "Great game!", "Well played.", "Not bad.", "Better luck next time.",
            "New record!", "Player %Z wins!"};
        for (int i = 0; i < results.length; i++) { s.at(188 + i); text(s, results[i]); }
        s.at(203); s.local(zoom[0]);                                   // Panel.animateOpen's zoom track
        s.at(204); container(s, 0, 0, 1, 1, 1,                          // the destination cursor (ItemGroup)
                t -> fill(t, -36, -89, 40, 4, 0xFFFFFF), t -> fill(t, -36, -53, 40, 4, 0xFFFFFF),
                t -> fill(t, -36, -89, 4, 40, 0xFFFFFF), t -> fill(t, 0, -89, 4, 40, 0xFFFFFF));
        s.end(205);
        return s;
    }

    /** The die's pips (SplashScreen value 73): nine black squares of 6 to 22 pixels, a frame each. */
    static int pips(S s) {
        BufferedImage img = new BufferedImage(9 * 22, 22, BufferedImage.TYPE_INT_ARGB);
        int[] frames = new int[72];
        for (int i = 0; i < 9; i++) {
            // Sizes 6, 8, ..., 22, each in the top left of its own 22-pixel cell.
            int size = 6 + 2 * i;
            for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(i * 22 + x, y, 0xFF000000);
            int[] f = {i * 22, 0, size, size, 0, 0, size, size};
            System.arraycopy(f, 0, frames, 8 * i, 8);
        }
        return sheet(s, t -> image(t, img), t -> shorts(t, frames));
    }

    /** Centre of a classic board square, as GameController.squareX/squareY place it. */
    static int[] squareCentre(int square) {
        // Square 0 is the hub. Squares 1..30 are the spokes, five squares each: spoke k lies on
        // ring column 7k at levels 1..5. Squares 31..72 are the ring's 42 columns at level 6.
        int column = square == 0 ? 0 : square <= 30 ? (square - 1) / 5 * 7 : square - 31;
        int level = square == 0 ? 0 : square <= 30 ? (square - 1) % 5 + 1 : 6;
        double angle = Math.toRadians(column * 360 / 42.0);
        // 220 * level / 6 is integer division done before the sine, giving radii 36, 73, 110, 146,
        // 183 and 220. Square 31 is (0, -220) and square 1 is (0, -36).
        return new int[] {(int) Math.floor(220 * level / 6 * Math.sin(angle)),
                (int) Math.floor(-220 * level / 6 * Math.cos(angle))};
    }

    /** Category of a classic board square: the packed table of GameController.packedFlags (6 = none). */
    static int squareCategory(int square) {
        int[] packed = {730433646, 219324616, 423675226, 18533588, 148266142, 30598358, 244737713, 240};
        // Ten squares per word, three bits each, low bits first: square 47 is bits 21..23 of word
        // 4. % and * bind tighter than >>, and & binds looser than >>.
        return packed[square / 10] >> square % 10 * 3 & 7;
    }

    /**
     * The start of an in-game layout (the PlayScene stream, on the dependencies given): 0 root, 1 a hidden soft
     * key, 2 "Menu" (-36); 48 a small font when small is given (its index put there); 49..52 the tokens of players
     * 1..4 (36 x 36 above the square point), 53..56 their shadows.
     */
    static S playLayout(S f15, int[] small, S... deps) {
        S s = new S(deps);
        int[] p = new int[2];
        // the root lies over the whole screen: not pickable, so that taps reach the die and the board below it
        s.at(0); container(s, 0, 0, 480, 744, 3,
                t -> p[0] = pawn(t, 0, 690, 200, 54, 0, false, 0),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 1, true, A_BACK, label(f15, 0, 12, 200, 30, "Menu")));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        // The small font goes at 48, before the tokens and before anything that refers to it.
        if (small != null) { s.at(48); small[0] = font(s, 12); }
        for (int i = 0; i < 4; i++) {
            final int n = i;
            s.at(49 + i); container(s, 0, 0, 36, 36, 3, t -> fill(t, 0, 0, 36, 36, TOKEN[n]),
                    t -> fill(t, 3, 6, 30, 22, 0x202020));
        }
        // Shadows are 42 high so the 6-pixel bar lies just below the 36-pixel token.
        for (int i = 0; i < 4; i++) { s.at(53 + i); container(s, 0, 0, 36, 42, 3, t -> fill(t, 3, 36, 30, 6, 0x000000)); }
        return s;
    }

    /**
     * File 21 (172053): the classic layout, depends on 15, 17 and 18. The scene stream of PlayScene (0 root,
     * 1 and 2 soft keys) and read by ItemSlot (49..56 tokens and shadows, 92..119 their wedges), SkillPanel
     * (57..60 player panels, 65, 66..69 turn marks in the font 48, 70, slot 27 from 71), SplashScreen
     * (73..75 die), GameController.loadLevel (slots 24, 25 from 76..79; 81, 82), ClassicBoardView (83..87 board),
     * MovableTokenLayer (88..91 the wedge won, slot 26 from 121) and PopupPanel (123..125 texts, 126..131 category
     * pictures).
     */
    static S classicLayout(S f15, S f17, S f18) {
        // 48: the turn marks' small font, narrow enough for "CPU" (65) in a mark's 26 pixels
        int[] small = new int[1];
        // The dependencies are (15, 17, 18); the f15 passed first only serves the labels.
        S s = playLayout(f15, small, f15, f17, f18);
        // 57..60: player panels (40 wide, the turn mark 66..69 beside them): child 0 the frame, 1 the
        // player's colour, 2 the number, 3..8 the wedge lamps of categories 0..5
        int[] marks = new int[4];
        // Panels are 66 wide: the 40-wide frame plus the 26-wide turn mark at x 40.
        for (int i = 0; i < 4; i++) {
            final int n = i;
            W[] lamps = new W[6], dim = new W[7];
            dim[0] = t -> fill(t, 0, 0, 40, 60, 0x202838);
            for (int k = 0; k < 6; k++) {
                final int c = k;
                // Lamps form a 3 x 2 grid, 12 pixels across and 13 down from (3, 33). The grey
                // ones in the frame container sit under the coloured ones in the same places.
                lamps[k] = t -> fill(t, 3 + 12 * (c % 3), 33 + 13 * (c / 3), 10, 11, CATEGORY[c]);
                dim[k + 1] = t -> fill(t, 3 + 12 * (c % 3), 33 + 13 * (c / 3), 10, 11, 0x404858);
            }
            W[] kids = new W[10];
            kids[0] = t -> container(t, 0, 0, 40, 60, 3, dim);
            kids[1] = t -> fill(t, 4, 4, 10, 24, TOKEN[n]);
            kids[2] = text(f15, 14, 0, 26, 30, String.valueOf(n + 1), ALIGN_CENTER);
            for (int k = 0; k < 6; k++) kids[3 + k] = lamps[k];
            // small[0] was set when playLayout wrote value 48, before these panels.
            kids[9] = t -> marks[n] = textBox(t, 40, 15, 26, 30, d -> d.local(small[0]), "<", ALIGN_CENTER);
            s.at(57 + i); container(s, 0, 0, 66, 60, 3, kids);
        }
        s.at(65); text(s, "CPU");
        for (int i = 0; i < 4; i++) { s.at(66 + i); s.local(marks[i]); }
        s.at(70); container(s, 0, 2, 480, 62, 3);
        slotPair(s, 71, 250);                                          // slot 27: the panels open or close
        // 73: the die's pips, 9 sizes (Minimap picks one by the die's width); 74: the die face; 75: its OK,
        // a frame in the colour of each category and a grey one (SplashScreen.setCategory)
        s.at(73); pips(s);
        s.at(74); colourSheet(s, 8, 8, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
        int[] okColours = new int[7];
        System.arraycopy(CATEGORY, 0, okColours, 0, 6);
        okColours[6] = 0x9090A0;
        // Seven 80 x 40 frames: the six category colours, then grey as frame 6.
        s.at(75); itemSprite(s, 200, 476, 1, t -> colourSheet(t, 80, 40, okColours), 0);
        slotPair(s, 76, 100);                                          // slot 24: the die shows another face
        slotPair(s, 78, 500);                                          // slot 25: the die slows down
        // 80: the die panel's caption (SplashScreen.title), shown by 81 and, a pixel to its right, 82
        s.at(80); text(s, "Press OK to stop the die");
        s.at(81); textBox(s, 40, 432, 400, 30, d -> d.dep(f15, 4), "", ALIGN_CENTER);
        s.at(82); textBox(s, 41, 432, 400, 30, d -> d.dep(f15, 4), "", ALIGN_CENTER);
        // 83..87: the board (ClassicBoardView), on the square centres of GameController.squareX: 83 the
        // ground, 84 the ring, 85 the spokes, 86 the hub, 87 the marks of the roll-again squares
        List<W> ring = new ArrayList<>(), marks2 = new ArrayList<>();
        W[] spokes = new W[30];
        for (int q = 31; q <= 72; q++) {
            int[] c = squareCentre(q);
            int cat = squareCategory(q);
            // Columns 0, 7, ..., 35 are where the spokes meet the ring: squares 31, 38, 45, 52, 59
            // and 66.
            if ((q - 31) % 7 == 0) {                                   // headquarters: a white frame
                ring.add(t -> fill(t, c[0] - 19, c[1] - 19, 38, 38, 0xFFFFFF));
            }
            // Category 6 (none) is drawn grey and gets a dark centre mark in 87.
            ring.add(t -> fill(t, c[0] - 15, c[1] - 15, 30, 30, cat < 6 ? CATEGORY[cat] : 0x9090A0));
            if (cat == 6) marks2.add(t -> fill(t, c[0] - 5, c[1] - 5, 10, 10, 0x303040));
        }
        for (int q = 1; q <= 30; q++) {
            int[] c = squareCentre(q);
            int cat = squareCategory(q);
            // Spoke squares index CATEGORY directly, so each must have a category 0..5.
            spokes[q - 1] = t -> fill(t, c[0] - 14, c[1] - 14, 28, 28, CATEGORY[cat]);
        }
        s.at(83); container(s, 0, 0, 480, 744, 3,                      // the ground, past every camera position
                t -> fill(t, -600, -800, 1200, 1600, 0x0C2018), t -> fill(t, -232, -232, 464, 464, 0x104028));
        s.at(84); container(s, 0, 0, 480, 744, 3, ring.toArray(new W[0]));
        s.at(85); container(s, 0, 0, 480, 744, 3, spokes);
        W[] hub = new W[7];
        hub[0] = t -> fill(t, -26, -26, 52, 52, 0xE0E0E0);
        for (int k = 0; k < 6; k++) {
            final int c = k;
            hub[1 + k] = t -> fill(t, -21 + 14 * (c % 3), -15 + 16 * (c / 3), 12, 14, CATEGORY[c]);
        }
        s.at(86); container(s, 0, 0, 480, 744, 3, hub);
        s.at(87); container(s, 0, 0, 480, 744, 3, marks2.toArray(new W[0]));
        // 88: the wedge won, shown by MovableTokenLayer above the token (its ItemSlot sits 36, 838 off the token's
        // point): 89 and 90 show the category's frame, 91 the caption
        int[] award = new int[3];
        s.at(88); container(s, 0, 0, 1, 1, 1,
                t -> award[1] = itemSprite(t, -60, -917, 1, d -> award[0] = colourSheet(d, 48, 48, 0xFFFFFF, 0xFFFFFF,
                        0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF), 0),
                t -> award[2] = itemSprite(t, -56, -913, 1, d -> colourSheet(d, 40, 40, CATEGORY), 0),
                t -> textBox(t, -136, -950, 200, 30, d -> d.dep(f15, 4), "Wedge won!", ALIGN_CENTER));
        s.at(89); s.local(award[2]);
        s.at(90); s.local(award[1]);
        s.at(91); fill(s, 0, 0, 1, 1, 0);
        // 92..95: the wedges on the tokens of players 1..4; 96 + 6 * player + category: one wedge
        int[][] wedges = new int[4][6];
        for (int i = 0; i < 4; i++) {
            final int n = i;
            W[] w = new W[6];
            for (int k = 0; k < 6; k++) {
                final int c = k;
                w[k] = t -> wedges[n][c] = fill(t, 4 + 10 * (c % 3), 8 + 10 * (c / 3), 9, 9, CATEGORY[c]);
            }
            // Wedges are 9-pixel squares in a 3 x 2 grid, 10 apart from (4, 8), inside the
            // 36-pixel token.
            s.at(92 + i); container(s, 0, 0, 36, 36, 1, w);
        }
        // Value 96 + 6 * player + category refers to the wedge inside container 92 + player.
        for (int i = 0; i < 24; i++) { s.at(96 + i); s.local(wedges[i / 6][i % 6]); }
        slotPair(s, 121, 1000);                                        // slot 26: the wedge won is shown
        s.at(123); text(s, "Wedge won!");
        s.at(124); text(s, "%Z more to collect.");
        s.at(125); text(s, "You have them all: head for the hub!");
        for (int i = 0; i < 6; i++) {
            final int n = i;
            s.at(126 + i); frameSprite(s, 0, 0, 140, 140, 3, t -> image(t, blank(140, 140, 0xFF000000 | CATEGORY[n])), 0);
        }
        return s;
    }

    /**
     * The questions, by category (CATEGORY_NAMES order): the question, the right answer, two wrong ones.
     * PACKS packs a category (GameController.levelCounts), in order: category c's pack i is file
     * 54 + PACKS * c + i (ScriptNode.resolvePackId).
     */
    static final int PACKS = 2;
    /**
     * Each entry: question, right answer, two wrong ones. There are twelve per category, split
     * evenly into PACKS packs.
     */
    static final String[][][] QUESTIONS = {
        {   // Geography
            {"What is the capital of Australia?", "Canberra", "Sydney", "Melbourne"},
            {"Which is the longest river in South America?", "The Amazon", "The Orinoco", "The Magdalena"},
            {"Which country has the largest land area?", "Russia", "Canada", "China"},
            {"In which country is Mount Kilimanjaro?", "Tanzania", "Kenya", "Uganda"},
            {"Which ocean lies between Africa and Australia?", "The Indian Ocean", "The Atlantic Ocean", "The Arctic Ocean"},
            {"What is the capital of Canada?", "Ottawa", "Toronto", "Montreal"},
            {"Which desert covers much of northern Africa?", "The Sahara", "The Gobi", "The Atacama"},
            {"In which city does the Parthenon stand?", "Athens", "Rome", "Istanbul"},
            {"Which strait separates Spain from Morocco?", "The Strait of Gibraltar", "The Bosporus", "The Strait of Dover"},
            {"Which is the largest island in the world?", "Greenland", "Madagascar", "Borneo"},
            {"In which country is the city of Marrakesh?", "Morocco", "Egypt", "Tunisia"},
            {"Which river flows through Paris?", "The Seine", "The Loire", "The Rhone"}},
        {   // Entertainment
            {"Which band recorded the album \"Abbey Road\"?", "The Beatles", "The Rolling Stones", "The Who"},
            {"Who directed the 1975 film \"Jaws\"?", "Steven Spielberg", "George Lucas", "Martin Scorsese"},
            {"What is the name of Dorothy's dog in the 1939 film \"The Wizard of Oz\"?", "Toto", "Rex", "Max"},
            {"How many keys does a standard modern piano have?", "88", "76", "96"},
            {"Which studio made the 1995 animated film \"Toy Story\"?", "Pixar", "DreamWorks", "Studio Ghibli"},
            {"Who composed \"The Four Seasons\"?", "Antonio Vivaldi", "Johann Sebastian Bach", "Wolfgang Amadeus Mozart"},
            {"Which school does Harry Potter attend?", "Hogwarts", "Beauxbatons", "Durmstrang"},
            {"Which actor played Captain Jack Sparrow in \"Pirates of the Caribbean\"?", "Johnny Depp", "Orlando Bloom", "Brad Pitt"},
            {"From which country did the band ABBA come?", "Sweden", "Norway", "Denmark"},
            {"Who wrote the music of the musical \"West Side Story\"?", "Leonard Bernstein", "Andrew Lloyd Webber", "Richard Rodgers"},
            {"What is the name of Mickey Mouse's pet dog?", "Pluto", "Snoopy", "Scooby-Doo"},
            {"In which game do the players try to checkmate a king?", "Chess", "Draughts", "Backgammon"}},
        {   // History
            {"In which year did the Second World War end?", "1945", "1944", "1946"},
            {"Who was the first President of the United States?", "George Washington", "Thomas Jefferson", "Abraham Lincoln"},
            {"In which year did the Berlin Wall fall?", "1989", "1991", "1985"},
            {"Which people built Machu Picchu?", "The Inca", "The Maya", "The Aztecs"},
            {"Who was the first person to walk on the Moon?", "Neil Armstrong", "Buzz Aldrin", "Yuri Gagarin"},
            {"In which year did Christopher Columbus first reach the Americas?", "1492", "1498", "1519"},
            {"Which queen ruled England from 1558 to 1603?", "Elizabeth I", "Mary I", "Victoria"},
            {"Which Roman town was buried by the eruption of Mount Vesuvius in AD 79?", "Pompeii", "Carthage", "Sparta"},
            {"Which liner sank on its first voyage in April 1912?", "The Titanic", "The Lusitania", "The Britannic"},
            {"Which French emperor was defeated at Waterloo in 1815?", "Napoleon Bonaparte", "Louis XIV", "Charlemagne"},
            {"In which country did the Industrial Revolution begin?", "Great Britain", "France", "Germany"},
            {"Who wrote \"The Communist Manifesto\" with Friedrich Engels?", "Karl Marx", "Vladimir Lenin", "Leon Trotsky"}},
        {   // Arts
            {"Who painted the \"Mona Lisa\"?", "Leonardo da Vinci", "Michelangelo", "Raphael"},
            {"Who wrote \"Romeo and Juliet\"?", "William Shakespeare", "Christopher Marlowe", "Charles Dickens"},
            {"Who painted \"The Starry Night\"?", "Vincent van Gogh", "Claude Monet", "Paul Gauguin"},
            {"Who wrote \"Pride and Prejudice\"?", "Jane Austen", "Mary Shelley", "George Eliot"},
            {"Who carved the marble statue of David in Florence's Accademia gallery?", "Michelangelo", "Auguste Rodin", "Henry Moore"},
            {"Who wrote \"Don Quixote\"?", "Miguel de Cervantes", "Lope de Vega", "Gabriel Garcia Marquez"},
            {"Who wrote the novel \"Nineteen Eighty-Four\"?", "George Orwell", "Aldous Huxley", "Ray Bradbury"},
            {"In which city is the Louvre museum?", "Paris", "London", "Madrid"},
            {"Which Spanish artist founded Cubism together with Georges Braque?", "Pablo Picasso", "Salvador Dali", "Joan Miro"},
            {"Which ancient Greek poet is said to have composed \"The Odyssey\"?", "Homer", "Virgil", "Ovid"},
            {"Who wrote \"War and Peace\"?", "Leo Tolstoy", "Fyodor Dostoevsky", "Anton Chekhov"},
            {"Which Dutch artist painted \"Girl with a Pearl Earring\"?", "Johannes Vermeer", "Rembrandt", "Frans Hals"}},
        {   // Science
            {"What is the chemical symbol for gold?", "Au", "Ag", "Gd"},
            {"How many planets are there in our Solar System?", "Eight", "Nine", "Seven"},
            {"Which gas do plants take from the air for photosynthesis?", "Carbon dioxide", "Oxygen", "Nitrogen"},
            {"Which is the largest planet in the Solar System?", "Jupiter", "Saturn", "Neptune"},
            {"Which is the hardest natural mineral?", "Diamond", "Quartz", "Topaz"},
            {"At how many degrees Celsius does water boil at sea level?", "100", "90", "120"},
            {"Which organ pumps blood around the human body?", "The heart", "The liver", "The lungs"},
            {"Which is the largest mammal?", "The blue whale", "The African elephant", "The sperm whale"},
            {"Who developed the theory of general relativity?", "Albert Einstein", "Isaac Newton", "Niels Bohr"},
            {"What is the chemical formula of water?", "H2O", "CO2", "NaCl"},
            {"How many legs does a spider have?", "Eight", "Six", "Ten"},
            {"Which planet is known as the Red Planet?", "Mars", "Venus", "Mercury"}},
        {   // Sports
            {"How many players of one team are on the pitch at a time in football (soccer)?", "11", "10", "12"},
            {"In which sport is the Stanley Cup awarded?", "Ice hockey", "Basketball", "Baseball"},
            {"How often are the Summer Olympic Games normally held?", "Every four years", "Every two years", "Every five years"},
            {"In tennis, what is a score of zero called?", "Love", "Nil", "Duck"},
            {"How many holes are played in a standard round of golf?", "18", "9", "12"},
            {"Which country won the first FIFA World Cup, in 1930?", "Uruguay", "Argentina", "Brazil"},
            {"In which city were the 2012 Summer Olympics held?", "London", "Beijing", "Rio de Janeiro"},
            {"How many points is a touchdown worth in American football?", "6", "7", "3"},
            {"In which sport is a slam dunk made?", "Basketball", "Volleyball", "Handball"},
            {"How long is a marathon, to the nearest kilometre?", "42 km", "40 km", "45 km"},
            {"Which Grand Slam tennis tournament is played on grass?", "Wimbledon", "Roland Garros", "The US Open"},
            {"How many rings are there on the Olympic flag?", "Five", "Four", "Six"}}};

    /**
     * A question pack (ScriptNode): value 0 a byte[] of 3 zero bytes, the records' length (int32 little-endian),
     * then the records, each four UTF-16LE strings ending in two zero bytes (question, right answer, two others).
     */
    static S questionPack(String[][] questions) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (String[] q : questions) {
            for (String t : q) {
                for (int i = 0; i <= t.length(); i++) {
                    char c = i < t.length() ? t.charAt(i) : 0;
                    // UTF-16LE, low byte first. The extra pass at i == length writes the two-byte
                    // terminator: "Au" is 41 00 75 00 00 00.
                    records.write(c & 0xFF);
                    records.write(c >> 8);
                }
            }
        }
        int n = records.size();
        byte[] b = new byte[7 + n];
        // Bytes 0..2 stay 0, and bytes 3..6 hold the records' length little-endian, unlike the
        // big-endian archive around it.
        b[3] = (byte) n; b[4] = (byte) (n >> 8); b[5] = (byte) (n >> 16); b[6] = (byte) (n >> 24);
        System.arraycopy(records.toByteArray(), 0, b, 7, n);
        S s = new S();
        s.at(0); bytes(s, b);
        return s;
    }

    /**
     * Confirmation 106509 (ProgressScene): 1 "Select" (-106) and 2 "Back" (-36), 3 the answers, which the scene
     * moves below the message (8 yes, 9 no: the scene sets their codes and texts 20, 21; fire takes the focused
     * one), 4 the message's text list (cell 0 shows the text the scene names: 22 the statistics' reset, 23 leaving
     * a game), 5 the message frame and 6 within it, hidden for a short message. The scene's panel (from y 105) ends
     * 37 above list 3, which it puts at 189 + the message's height: the message starts at 128 to sit inside it.
     */
    static S confirmation(S f52, S f15, S f16) {
        S s = new S(f52, f15, f16);
        W font = d -> d.dep(f15, 4);
        int[] p = new int[8];
        // The message frame (p[4]) and the text list (p[3]) share 62, 128, 356 x 420. The frame's
        // child p[5] is its bottom 24 pixels (396 + 24 = 420).
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                label(f15, 0, 20, 480, 40, "Please confirm"),
                t -> p[4] = container(t, 62, 128, 356, 420, 1, u -> p[5] = container(u, 0, 396, 356, 24, 1)),
                t -> p[3] = cells(t, 62, 128, 356, 420, u -> container(u, 0, 0, 356, 420, 1,
                        v -> textBox(v, 0, 0, 356, 27, font, "", ALIGN_CENTER))),
                t -> p[2] = list(t, 62, 623, 356, 94, 0, 1, u -> container(u, 0, 0, 356, 94, 1,
                        v -> p[6] = pawn(v, 87, 0, 182, 44, 1, true, 0, label(f15, 0, 7, 182, 30, "")),
                        v -> p[7] = pawn(v, 87, 50, 182, 44, 1, true, 0, label(f15, 0, 7, 182, 30, ""))), MARK),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 1, true, A_SELECT, label(f15, 0, 12, 200, 30, "Select")),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 1, true, A_BACK, label(f15, 0, 12, 200, 30, "Back")));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(3); s.local(p[2]);
        s.at(4); s.local(p[3]);
        s.at(5); s.local(p[4]);
        s.at(6); s.local(p[5]);
        // Value 7 stays null.
        s.at(8); s.local(p[6]);
        s.at(9); s.local(p[7]);
        s.at(20); text(s, "Yes");
        s.at(21); text(s, "No");
        s.at(22); text(s, "Reset all statistics? The challenge levels reached are reset too.");
        s.at(23); text(s, "Leave this game and go back to the main menu?");
        s.at(24); text(s, "A game was left unfinished. Go on with it?");
        return s;
    }

    /** Pause menu 180246 (HudView, opened by the back key in a game): 0 root, 1 "Select", 2 "Back", 3 the items. */
    static S pauseMenu(S f52, S f15, S f16, S f17) {
        String[] names = {"Resume", "Main Menu"};
        int[] codes = {A_RESUME, A_LEAVE};
        return menu(new S(f52, f15, f16, f17), f15, "Paused", names, codes, "Back", A_BACK);
    }

    /** A topic row of the statistics: its name, the container of its bar and the figure right of the bar. */
    static W topicRow(W font, int i, int[][] refs) {
        // Rows are 38 high: name 0..150, bar container 151..302, figure 310..420.
        return t -> pawn(t, 0, 38 * i, 420, 38, 1, false, 0,
                u -> refs[0][i] = textBox(u, 0, 6, 150, 26, font, CATEGORY_NAMES[i], ALIGN_LEFT),
                u -> refs[1][i] = container(u, 151, 0, 151, 38, 1),
                u -> refs[2][i] = textBox(u, 310, 6, 110, 26, font, "0", ALIGN_RIGHT));
    }

    /**
     * A section header of the statistics (ChartScene list item, child 0 its title). Its owner takes the focus for
     * it: a widget outside the scroll panel, which as a Pawn would keep the fire key, so that keys reach the soft keys.
     */
    static W header(int y, W font, String title, W owner) {
        // The owner is written after the title child, so it must already be written in the stream,
        // as the statistics title is.
        return t -> pawn(t, 0, y, 420, 30, 1, owner, true, 0, u -> textBox(u, 0, 2, 420, 26, font, title, ALIGN_LEFT));
    }

    /**
     * One option row of the setup: a Pawn (result -16) holding its caption and its value list, which takes
     * the focus for it (Pawn.owner). The values sit side by side in one row, so left/right step through them
     * (ScrollableCellList) and the row scrolls the chosen one into the frame behind the list; up/down leave
     * the row for the setup list.
     */
    static W optionRow(S f15, int y, String caption, String[] values, int[] list) {
        int cell = 60;
        return s -> {
            W[] items = new W[values.length];
            for (int i = 0; i < values.length; i++) {
                final int n = i;
                items[i] = t -> pawn(t, n * cell, 0, cell, 40, 1, true, A_START, label(f15, 0, 5, cell, 30, values[n]));
            }
            // The 60-wide value window (270..330) sits over a fill in the same place, between "<"
            // at 240..270 and ">" at 330..360. The value container is values.length * 60 wide: 180
            // for players, 360 for wedges.
            pawn(s, 0, y, 380, 70, 1, t -> t.local(list[0]), true, A_START,
                    t -> textBox(t, 10, 20, 220, 30, d -> d.dep(f15, 4), caption, ALIGN_LEFT),
                    t -> fill(t, 270, 15, cell, 40, 0x3060A0),
                    t -> textBox(t, 240, 20, 30, 30, d -> d.dep(f15, 4), "<", ALIGN_CENTER),
                    t -> textBox(t, 330, 20, 30, 30, d -> d.dep(f15, 4), ">", ALIGN_CENTER),
                    t -> list[0] = list(t, 270, 15, cell, 40, 0, 1,
                            u -> container(u, 0, 0, values.length * cell, 40, 1, items)));
        };
    }

    /**
     * Setup scene 49158 (ConfigScreen, an ActorScreen): 0 root (child 0 the panel's layer, child 1 the title),
     * 1 "Start" (-16), 2 "Back" (-36), 3 the setup list, 4 the wedges list (item i: 6 - i wedges to win),
     * 5 the players list (item i: i + 2 players).
     */
    static S setupScene(S f52, S f15, S f16) {
        S s = new S(f52, f15, f16);
        int[] p = new int[3], wedges = new int[1], players = new int[1];
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                label(f15, 0, 60, 480, 40, "New Game"),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 1, true, A_START, label(f15, 0, 12, 200, 30, "Start")),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 1, true, A_BACK, label(f15, 0, 12, 200, 30, "Back")));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        // Rows 70 high at 0, 70 and 140 fill the list's 210. players[] and wedges[] are set inside
        // the rows, before values 4 and 5 read them.
        s.at(3); p[2] = list(s, 50, 180, 380, 210, 0, 1, t -> container(t, 0, 0, 380, 210, 1,
                optionRow(f15, 0, "Players", new String[] {"2", "3", "4"}, players),
                optionRow(f15, 70, "Wedges to win", new String[] {"6", "5", "4", "3", "2", "1"}, wedges),
                u -> pawn(u, 0, 140, 380, 70, 1, true, A_START, label(f15, 0, 20, 380, 30, "Start the game"))), MARK);
        s.at(4); s.local(wedges[0]);
        s.at(5); s.local(players[0]);
        return s;
    }

    static final int ID_LEVELS = 196632, A_LEVEL = -84;
    // Grade colours of the challenge: none, gold, silver, bronze (the level list's grade images 5..8).
    static final int[] GRADE = {0x405060, 0xF0C020, 0xC0C0C0, 0xC08040};

    /**
     * Challenge level select 196632 (LevelListScene, an ActorScreen): 0 root (child 0 the panel's layer, child 1 the
     * title), 1 "Select" (-106), 2 "Back" (-36), 3 the level list (LevelListScene adds a copy of row 9, code -84,
     * with text 14 for each level reached), 4 the grade of the chosen level (images 5..8: none, gold, silver,
     * bronze; the scene puts it into the list's panel, 30, 105, 420 x 363), 10 the frame LevelListScene puts its
     * scrolling window into (at 356, 28: the window is the rest of the frame), 11 the line shown there: text 12
     * with the best (13) and the three grade figures.
     */
    static S levelSelect(S f52, S f15, S f16, S f17, S f25) {
        S s = new S(f52, f15, f16, f17, f25);
        W font = d -> d.dep(f15, 4);
        int[] p = new int[5];
        // Container 10 runs from x -356 to 480 (836 wide), and its text starts at 356 inside it,
        // which is screen x 0.
        s.at(0); container(s, 0, 0, 480, 744, 1,
                t -> container(t, 0, 0, 480, 744, 3, background(f15)),
                label(f15, 0, 50, 480, 40, "Challenge"),
                t -> p[3] = frameSprite(t, 360, 125, 60, 60, 3, d -> d.nul(), 0),
                label(f15, 0, 530, 480, 30, "Questions: your best, and for each grade"),
                t -> p[4] = container(t, -356, 560, 836, 68, 1,
                        u -> p[2] = textBox(u, 356, 33, 480, 30, font, "", ALIGN_LEFT)),
                t -> p[0] = pawn(t, 0, 690, 200, 54, 1, true, A_SELECT, label(f15, 0, 12, 200, 30, "Select")),
                t -> p[1] = pawn(t, 280, 690, 200, 54, 1, true, A_BACK, label(f15, 0, 12, 200, 30, "Back")));
        s.at(1); s.local(p[0]);
        s.at(2); s.local(p[1]);
        s.at(3); list(s, 45, 120, 300, 330, -1, 1, t -> container(t, 0, 0, 300, 330, 1), MARK);
        s.at(4); s.local(p[3]);
        for (int g = 0; g < 4; g++) { s.at(5 + g); image(s, blank(60, 60, 0xFF000000 | GRADE[g])); }
        // Template row: 300 wide like the list, with an empty caption.
        s.at(9); pawn(s, 0, 0, 300, 44, 1, true, A_LEVEL, label(f15, 0, 7, 300, 30, ""));
        s.at(10); s.local(p[4]);
        s.at(11); s.local(p[2]);
        s.at(12); text(s, "%ZGold %Y   Silver %X   Bronze %W");
        s.at(13); text(s, "Best %Z   ");
        s.at(14); text(s, "Level %Z");
        return s;
    }

    /**
     * The last map is slot FIRST_MAP + LEVELS - 1 = 50; the question packs start at 54.
     */
    static final int ID_CHALLENGE = 188439, LEVELS = 25, FIRST_MAP = 26;
    // Challenge square codes (ScriptObject.getSquareCode): 0 start, 1 finish, 2 plain, and the special squares
    // 3 shortcut, 4 two more steps, 6 extra turn, 8 choose the topic, 9 50:50.
    static final int SQ_START = 0, SQ_FINISH = 1, SQ_PLAIN = 2, SQ_SHORTCUT = 3, SQ_PLUS_TWO = 4, SQ_EXTRA_TURN = 6,
            SQ_CHOOSE = 8, SQ_HALF = 9;
    /**
     * The order of special squares along a level, rotated by the level number.
     */
    static final int[] SPECIALS = {SQ_PLUS_TWO, SQ_HALF, SQ_SHORTCUT, SQ_EXTRA_TURN, SQ_CHOOSE};

    /**
     * The map of challenge level n (file 26 + n, value 0 a byte[]; ScriptObject mode 1 reads it, little-endian):
     * short 2 the square count, shorts 4..10 the top of the view's scroll range, from byte 16 a short a square,
     * its entry's offset. An entry: column and row
     * (shorts), code (byte, getSquareCode), topic (byte: 0..5, 6 any, 7 the player's weakest, 8 the strongest),
     * the number of path links (byte), the links (shorts: the next square) and, on a shortcut, its target.
     * Square 0 is the start, 1 the finish; the others follow in row order, as BoardView draws them. The path
     * of 22 + n squares winds up the map (rows fall towards the finish, findLowestIndex's default move); a
     * special square every three or four squares from the sixth on, a shortcut jumps four squares on.
     */
    static S levelMap(int n) {
        // Level 0 has 22 squares and level 24 has 46.
        int length = 22 + n;
        int[][] at = new int[length][];
        int column = 0, row = 0, p = 0;
        at[p++] = new int[] {column, row};
        for (int k = 0; p < length; k++) {
            // Runs of 2..4 squares up, then 2..3 sideways, varied by level and run number. Level 0
            // goes (0,0), (0,-1), (0,-2), then turns left to (-1,-2) and (-2,-2).
            int up = 2 + (n + 2 * k) % 3, side = 2 + (n + k) % 2;
            for (int i = 0; i < up && p < length; i++) at[p++] = new int[] {column, --row};
            // 74c - 36r is the square's screen x in mapStream's projection, less its 19-pixel
            // offset. A square right of 0 turns the path left, any other turns it right.
            int dir = 74 * column - 36 * row > 0 ? -1 : 1;        // back towards the middle of the screen
            for (int i = 0; i < side && p < length; i++) at[p++] = new int[] {column += dir, row};
        }
        return mapStream(n, length, at);
    }

    static S mapStream(int n, int length, int[][] at) {
        int[] code = new int[length], topic = new int[length], target = new int[length];
        for (int p = 0; p < length; p++) { code[p] = SQ_PLAIN; topic[p] = (n + p) % 6; target[p] = -1; }
        code[0] = SQ_START; code[length - 1] = SQ_FINISH; topic[0] = 6; topic[length - 1] = 6;
        // Specials start at 6, then come alternately 3 and 4 squares on, stopping before the last
        // two squares. Level 0 gets +2 at 6, 50:50 at 9, a shortcut at 13 (to 17) and an extra
        // turn at 16.
        for (int p = 6, j = 0; p < length - 2; p += 3 + j % 2, j++) {
            code[p] = SPECIALS[(j + n) % SPECIALS.length];
            // The target never passes the finish.
            if (code[p] == SQ_SHORTCUT) target[p] = Math.min(p + 4, length - 1);
        }
        if (n >= 3) {                                        // squares of the player's weakest and strongest topics
            // Only plain squares take topic 7 or 8; a special square in that place keeps its
            // topic.
            for (int p = 4; p < length - 2; p += 9) if (code[p] == SQ_PLAIN) topic[p] = 7;
            for (int p = 8; p < length - 2; p += 9) if (code[p] == SQ_PLAIN) topic[p] = 8;
        }
        // entry order: start, finish, then by row (and column)
        Integer[] order = new Integer[length - 2];
        for (int p = 1; p < length - 1; p++) order[p - 1] = p;
        java.util.Arrays.sort(order, (a, b) -> at[a][1] != at[b][1] ? at[a][1] - at[b][1] : at[a][0] - at[b][0]);
        int[] entry = new int[length], square = new int[length];
        entry[0] = 0; entry[length - 1] = 1;
        // entry[] maps a path square to its entry number and square[] maps back. Links and
        // shortcut targets are written as entry numbers.
        for (int i = 0; i < order.length; i++) entry[order[i]] = 2 + i;
        for (int p = 0; p < length; p++) square[entry[p]] = p;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Entries start after the 16-byte head and one 2-byte offset per square. Offsets count
        // from the start of the byte[].
        int offset = 16 + 2 * length;
        byte[] head = new byte[offset];
        head[2] = (byte) length; head[3] = (byte) (length >> 8);
        // shorts 4..10: the top edge of the view's scroll range (its left and right end, each one pixel in,
        // as GameController.computeLengthAlt and computeLength read it): the view's centre goes over the squares'
        int left = 32767, right = -32768, top = 32767;
        for (int p = 0; p < length; p++) {
            // Screen position of a square: x = 74c - 36r + 19 and y = 20c + 70r + 45, raised 20
            // pixels per layer (start 0, finish 1, the rest 2). Subtracting 240 and 372, half of
            // 480 x 744, gives the view origin that centres the square.
            int layer = Math.min(code[p], 2), x = 74 * at[p][0] - 36 * at[p][1] + 19, y = 20 * at[p][0] + 70 * at[p][1] + 45 - 20 * layer;
            left = Math.min(left, x - 240); right = Math.max(right, x - 240); top = Math.min(top, y - 372);
        }
        // left + 1 and right - 1 keep the range one pixel inside; both ends share the top.
        int[] edge = {left + 1, top - 1, right - 1, top - 1};
        for (int i = 0; i < 4; i++) { head[4 + 2 * i] = (byte) edge[i]; head[5 + 2 * i] = (byte) (edge[i] >> 8); }
        for (int e = 0; e < length; e++) {
            int p = square[e];
            head[16 + 2 * e] = (byte) (offset + out.size()); head[17 + 2 * e] = (byte) ((offset + out.size()) >> 8);
            // Each square links to the next one on the path; the finish links nowhere.
            int links = p < length - 1 ? 1 : 0;
            int[] values = {at[p][0], at[p][1]};
            // Little-endian shorts. write() keeps the low byte, so negative rows come out in two's
            // complement.
            for (int v : values) { out.write(v); out.write(v >> 8); }
            out.write(code[p]); out.write(topic[p]); out.write(links);
            if (links > 0) { out.write(entry[p + 1]); out.write(entry[p + 1] >> 8); }
            if (target[p] >= 0) { out.write(entry[target[p]]); out.write(entry[target[p]] >> 8); }
        }
        byte[] body = out.toByteArray();
        S s = new S();
        // The byte[] (type 33) written by hand: int32 length, then the head and the entries.
        s.at(0); s.obj(33); s.i32(offset + body.length); s.raw(head); s.raw(body);
        return s;
    }

    /** A challenge tile, 110 x 130: the square's top (the parallelogram of GameController.packSquare) over its side. */
    static BufferedImage tile(int rgb, int markRgb) {
        BufferedImage img = new BufferedImage(110, 130, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 130; y++) for (int x = 0; x < 110; x++) {
            // For each pixel the smallest drop d that lands inside the cell wins: d = 0 is the top
            // face, larger d the side below it.
            for (int d = 0; d <= 40 && d <= y; d++) {
                // a and b invert mapStream's projection (column step (74, 20), row step (-36, 70),
                // determinant 74 * 70 + 36 * 20 = 5900). So 0..5900 on both axes is one map cell,
                // and (36, 0) is its top corner. The cell spans x 0..110 and y 0..90, and the 40
                // pixels of side under it make the 130.
                int a = 70 * (x - 36) + 36 * (y - d), b = 74 * (y - d) - 20 * (x - 36);
                if (a >= 0 && a <= 5900 && b >= 0 && b <= 5900) {
                    // The mark covers about 0.3..0.7 of the cell on both axes, on the top face
                    // only; markRgb -1 means no mark.
                    boolean mark = markRgb >= 0 && d == 0 && a > 1800 && a < 4100 && b > 1800 && b < 4100;
                    // The side is the colour at half brightness. The mask clears the bit each
                    // channel takes from its neighbour, so 0xE0E0E0 becomes 0x707070.
                    int c = d > 0 ? (rgb >> 1) & 0x7F7F7F : mark ? markRgb : rgb;
                    img.setRGB(x, y, 0xFF000000 | c);
                    break;
                }
            }
        }
        return img;
    }

    /**
     * File 23 (188439): the challenge layout, depends on 15, 17, 18 and 25. The scene stream of PlayScene (0 root,
     * 1 and 2 soft keys) and read by ItemSlot (49..56 tokens and shadows), PlayerScreen (66 the move value's box,
     * the number its child 1; 82 and 83 the tracks of its time bar), BoardView (67..81 the tiles: 0 start and
     * finish, 1..6 the topics, 7..12 their special squares, 13 any topic, 14 the ground), HighlightTokenLayer (84 the
     * mark of the token's square),
     * ScreenSet (slots 28..33 from 87: 28 and 29 a step of the move value, 12 s or 24 s in all; 30 the mark
     * blinks; 31 and 32 a square's result is announced; 33 spare) and enterBoardSetup (99 the level's title).
     */
    static S challengeLayout(S f15, S f17, S f18, S f25) {
        // No small font here, so value 48 stays null.
        S s = playLayout(f15, null, f15, f17, f18, f25);
        s.at(66); container(s, 0, 0, 110, 60, 3, t -> fill(t, 0, 0, 110, 60, 0x182030),
                text(f15, 0, 15, 110, 30, "6", ALIGN_CENTER));
        s.at(67); image(s, tile(0xE0E0E0, -1));
        for (int i = 0; i < 6; i++) { s.at(68 + i); image(s, tile(CATEGORY[i], -1)); }
        for (int i = 0; i < 6; i++) { s.at(74 + i); image(s, tile(CATEGORY[i], 0xFFFFFF)); }
        s.at(80); image(s, tile(0x9090A0, -1));
        s.at(81); image(s, blank(40, 362, 0xFF0C2018));
        // 82, 83: the time bar shrinks over a step of 2 s or 4 s (property 2: its size)
        int[][] bar = new int[8][];
        int[] times = new int[8];
        // Widths 100, 88, 75, 63, 50, 38, 25, 13 at height 12, from integer division.
        for (int i = 0; i < 8; i++) { times[i] = i; bar[i] = new int[] {100 - 100 * i / 8, 12}; }
        // Shift 8 (256 ms a key) puts the last key at 1792 ms in the 2000 ms slot; shift 9 (512
        // ms) puts it at 3584 ms in the 4000 ms one.
        s.at(82); int step = track(s, 2, true, 8, times, bar, null);
        s.at(83); int longStep = track(s, 2, true, 9, times, bar, null);
        // Flags 2: not shown and not pickable, as written.
        s.at(84); int mark = container(s, 0, 0, 160, 160, 2, t -> fill(t, 46, 36, 68, 4, 0xFFFFFF),
                t -> fill(t, 46, 100, 68, 4, 0xFFFFFF), t -> fill(t, 46, 36, 4, 68, 0xFFFFFF),
                t -> fill(t, 110, 36, 4, 68, 0xFFFFFF));
        // The two slots point at the tracks of 82 and 83 by reference.
        slotPair(s, 87, 2000, t -> t.local(step));
        slotPair(s, 89, 4000, t -> t.local(longStep));
        int[] blink = new int[8];
        for (int i = 0; i < 8; i++) blink[i] = (i + 1) & 1;
        // Written like track() but with the mark as owner instead of null: property 5, absolute, 8
        // keys of one value at shift 7, so 8 * 128 = 1024 ms.
        slotPair(s, 91, 1024, t -> {
            int me = t.obj(T_TRACK);
            t.local(mark);
            t.i32(5);
            t.bool(true);
            int[] k = new int[8 + 2 * blink.length];
            k[0] = blink.length; k[1] = 1; k[2] = 2; k[4] = 7; k[5] = blink.length;
            for (int i = 0; i < blink.length; i++) { k[8 + i] = i; k[8 + blink.length + i] = blink[i]; }
            shorts(t, k);
        });
        slotPair(s, 93, 1200);
        slotPair(s, 95, 1000);
        slotPair(s, 97, 1000);
        s.at(99); text(s, "Level %Z");
        return s;
    }

    public static void main(String[] args) throws Exception {
        // Set before the first AWT call (fonts, images), so no display is needed.
        System.setProperty("java.awt.headless", "true");
        S[] files = new S[FILES];
        files[52] = new S();
        files[1] = sounds();
        files[2] = new S();                               // 16386: value 0 = the product ids ShopState matches
        StringBuilder ids = new StringBuilder();
        for (String[] product : PRODUCTS) ids.append(ids.length() > 0 ? "," : "").append(product[0]);
        files[2].at(0); text(files[2], ids.toString());
        files[15] = common();
        // Streams are built after their dependencies, because references read the dependencies'
        // value counts while writing.
        files[16] = chrome(files[52], files[15]);
        files[53] = logoImage();
        files[ID_HELP & 0x1FFF] = helpScene(files[52], files[15], files[16], false);
        files[ID_ABOUT & 0x1FFF] = helpScene(files[52], files[15], files[16], true);
        files[ID_LOGO & 0x1FFF] = logoScene(files[52], files[15], files[16], files[53]);
        files[ID_SOUND & 0x1FFF] = soundQuestion(files[15]);
        files[ID_SPLASH & 0x1FFF] = splashScene(files[52], files[15], files[16], files[53]);
        files[ID_MENU & 0x1FFF] = mainMenu(files[52], files[15], files[16]);
        files[ID_SETTINGS & 0x1FFF] = settings(files[52], files[15], files[16]);
        files[ID_MORE_GAMES & 0x1FFF] = moreGames(files[52], files[15], files[16]);
        files[ID_STATS & 0x1FFF] = statistics(files[52], files[15], files[16]);
        files[ID_CONFIRM & 0x1FFF] = confirmation(files[52], files[15], files[16]);
        files[ID_SETUP & 0x1FFF] = setupScene(files[52], files[15], files[16]);
        // Present but empty, unlike the unbuilt slots; its only dependency is 15.
        files[17] = new S(files[15]);                     // 139281: shared by the in-game layouts, no values yet
        files[ID_PAUSE & 0x1FFF] = pauseMenu(files[52], files[15], files[16], files[17]);
        files[ID_COMMON_GAME & 0x1FFF] = commonGame(files[15], files[17]);
        files[ID_CLASSIC & 0x1FFF] = classicLayout(files[15], files[17], files[ID_COMMON_GAME & 0x1FFF]);
        files[25] = new S();                              // 204825: shared by the challenge scenes, no values
        files[ID_LEVELS & 0x1FFF] = levelSelect(files[52], files[15], files[16], files[17], files[25]);
        files[ID_CHALLENGE & 0x1FFF] = challengeLayout(files[15], files[17], files[ID_COMMON_GAME & 0x1FFF], files[25]);
        for (int n = 0; n < LEVELS; n++) files[FIRST_MAP + n] = levelMap(n);
        for (int c = 0; c < 6; c++) {                     // the question packs, files 54..65
            // 12 questions and 2 packs give 6 per pack; a remainder left by the integer division
            // would be dropped.
            int per = QUESTIONS[c].length / PACKS;
            for (int i = 0; i < PACKS; i++) {
                files[54 + PACKS * c + i] = questionPack(java.util.Arrays.copyOfRange(QUESTIONS[c], per * i, per * (i + 1)));
            }
        }

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] ref = new int[FILES];
        // Bodies start after the count and the 66 offsets (4 + 4 * 66 = 268), so 0 can never name
        // a real body.
        int pos = 4 + 4 * FILES;
        for (int i = 0; i < FILES; i++) {
            // Slots never built (0, 14, 19, 20, 51) keep ref 0. An empty stream such as 52 still
            // gets a 13-byte body and an offset.
            if (files[i] == null) continue;
            byte[] b = files[i].bytes();
            ref[i] = pos + body.size();
            body.write(b);
        }
        S index = new S();
        index.i32(FILES);
        for (int r : ref) index.i32(r);
        // The path is relative to the working directory, which is why the build runs from the
        // project root.
        File out = new File("src/main/resources/gamelib");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            o.write(index.out.toByteArray());
            body.writeTo(o);
        }
        System.out.println("wrote " + out + ": " + (pos + body.size()) + " bytes");
    }
}
