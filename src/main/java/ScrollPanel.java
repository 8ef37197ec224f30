/**
 * Panel in mode 3 holding a content container, an optional header strip with a title, and,
 * depending on scrollMode, a body text box (modes 0 and 2) and a scrollable text list (mode 2).
 * Skins come from resource bundle 122895, with panel frames at index 5 + level and header frames
 * at 11 + level. Each margin change relays the content, header and title. setText resizes the open
 * rectangle to fit, capped at 420 by 708. Title and body are hidden while an open or close
 * animation runs and shown again when it ends.
 */
public class ScrollPanel extends Panel {
    public Container content;
    /**
     * Positive while the header is shown and negated while it is hidden, so its size survives;
     * getShownHeaderHeight reads a hidden header as 0.
     */
    public short headerHeight;
    /**
     * Indices 0-3 inset the content left, right, top and bottom; 4 and 5 inset the title left and
     * right, and 6 shifts it down.
     */
    public short[] margins;
    public ScrollableCellList textList;
    public Panel header;
    public TextBox title;
    /**
     * 0 builds a body, 2 a body and a text list, any other value neither; most methods below
     * branch on it.
     */
    public byte scrollMode;
    public GameState resources;
    public TextBox body;

    public final void configure(short x, short y, short width, short height, int level) {
        this.configureWithObj(x, y, width, height, level, null);
    }

    public final void configureDefault(short x, short y, short width, short height, int level) {
        this.configureWithObj(x, y, width, height, level, null);
    }

    /**
     * Reapplies skins for level, recursing through updateLevel with nextLevel(level) while level
     * is below 6, then applies the level to the text list.
     */
    public final void setLevel(int level) {
        this.updateLevel(level);
        GameController.applyLevel(this.textList, level);
    }

    public final void updateLevel(int level) {
        this.refreshLevel(level);
        if (level < 6) {
            this.setLevel(GameController.nextLevel(level));
        }

    }

    public final void refreshLevel(int level) {
        // The header skin is refreshed whenever a header exists, the panel skin only for levels
        // below 6.
        GameState bundle = GameController.getStateAndClear(122895);
        if (this.header != null) {
            SpriteSheet headerSkin = GameController.getSpriteSheet(bundle, 11 + level);
            this.header.applyLayout(headerSkin);
        }

        if (level < 6) {
            this.applyLayout(GameController.getSpriteSheet(bundle, 5 + level));
        }

    }

    /**
     * The header must exist before its height is added to the top margin; the relayout then places
     * the content below it, and the body joins the content container last.
     */
    public final void configureFull(short x, short y, short width, short height, int level, Object owner, boolean withHeader) {
        this.setupDetailed(x, y, width, height, level, owner, withHeader);
        this.setTextFont(GameController.getFont(GameController.getStateAndClear(122895), 4));
        if (withHeader) {
            this.setMargin(2, (short)(this.getHeaderHeight() + this.getMargin(2)));
            this.onBoundsChanged();
        }

        this.setLevel(GameController.nextLevel(level));
        this.body.setParent(this.getContent());
    }

    /**
     * The header is a mode-0 Panel as tall as frame 0 of its skin; layoutText needs the margins
     * and the title, so it runs after both exist.
     */
    public final void setupDetailed(short x, short y, short width, short height, int level, Object owner, boolean withHeader) {
        GameState bundle = GameController.getStateAndClear(122895);
        super.attachLayout(GameController.getSpriteSheet(bundle, 5 + level));
        this.setOpenBounds(x, y, width, height);
        this.listener = owner;
        if (withHeader) {
            Panel header = new Panel(0);
            SpriteSheet headerSkin = GameController.getSpriteSheet(bundle, 11 + level);
            this.headerHeight = headerSkin.sourceHeight(0);
            header.attachLayout(headerSkin);
            header.setBounds((short)0, (short)0, width, this.headerHeight);
            header.setParent(this);
            this.header = header;
            MediaPlayer font = GameController.getFont(bundle, 4);
            TextBox title = new TextBox();
            title.setFont(font);
            title.setParent(this);
            this.title = title;
            this.layoutText();
        }

    }

    /**
     * Needs both header and title, so it applies only to panels configured with withHeader.
     */
    public final void applyHeaderVisible(boolean visible) {
        this.setHeaderShown(visible);
        this.header.setVisible(visible);
        this.title.setVisible(visible);
    }

    public final void setBodyVisible(boolean visible) {
        this.body.setVisible(visible);
    }

    /**
     * The text list gets the first chance only while the panel is visible; otherwise, or if it
     * declines, the inherited handler decides.
     */
    public final boolean tryHandle(Widget target, int kind, int value) {
        boolean handled = false;
        if (this.visible) {
            handled = this.textList.dispatchEvent(target, kind, value);
        }

        if (!handled && !super.handleEvent(target, kind, value)) {
            return false;
        } else {
            return true;
        }
    }

    public final void onLayout() {
        this.onBoundsChanged();
    }

    public final void layoutTitleAndBody() {
        this.layoutTitle();
        this.body.setBounds((short)0, (short)0, this.getContent().width, this.body.height);
    }

    public final void layoutTitle() {
        short lineHeight = (short)this.title.font.lineHeight();
        // Centers one line in the shown header plus margin 6: header 24, line height 12 and margin
        // 2 put the title at y 8; a hidden header counts as 0 tall.
        short titleY = (short)((this.getHeaderHeight() - lineHeight) / 2 + this.margins[6]);
        this.title.setBounds(this.margins[4], titleY, (short)(this.width - this.margins[4] - this.margins[5]), lineHeight);
    }

    public final void clearTextList() {
        this.textList.setParent(null);
        this.clearBody();
    }

    public final void clearBody() {
        this.body.setParent(null);
        this.clearSelf();
    }

    public final void clearSelf() {
        GameController.detach(this);
    }

    /**
     * Flips the sign only when the requested state differs from the current one, so repeated calls
     * leave it stable.
     */
    public final void toggleHeaderHeight(boolean shown) {
        if (this.isHeaderShown() != shown) {
            this.headerHeight = (short)(-this.headerHeight);
        }

    }

    /**
     * Each write relays through onValueChanged, onLayout and layoutParts, so content must already
     * exist.
     */
    public final void storeMargin(int index, short value) {
        this.margins[index] = value;
        this.onValueChanged();
    }

    public final void showTitleAndBody(boolean shown) {
        this.showTitle(shown);
        this.applyBodyVisible(shown);
    }

    public final void showTitle(boolean shown) {
        if (this.title != null) {
            boolean titleShown = false;
            if (shown && this.isHeaderShown()) {
                titleShown = true;
            }

            this.title.setVisible(titleShown);
        }

    }

    public final short marginAt(int index) {
        return this.margins[index];
    }

    public final void applyVisibility(boolean visible) {
        this.applyVisibilityScroll(visible);
    }

    /**
     * Runs as an open or close animation starts; title and body stay hidden until finishOpenScroll
     * shows them.
     */
    public final void applyVisibilityScroll(boolean visible) {
        super.applyVisibility(visible);
        this.showText(false);
    }

    public final void applyTitleOneLine() {
        this.title.setWrapMode((byte)1);
    }

    public final void createTextList() {
        this.loadTextList();
    }

    public final boolean handleEvent(Widget target, int kind, int value) {
        if (this.scrollMode != 2) {
            return super.handleEvent(target, kind, value);
        } else {
            return this.tryHandle(target, kind, value);
        }
    }

    /**
     * measureText resizes first, so the list bounds use the new width and height, placed under the
     * shown header inside the margins.
     */
    public final void setText(CharString text) {
        this.applyText(text);
        this.setTextBounds(text, this.getMargin(0), (short)(this.getMargin(2) + this.getHeaderHeight()), (short)(this.width - this.getMargin(0) - this.getMargin(1)), (short)(this.height - this.getHeaderHeight() - this.getMargin(2) - this.getMargin(3)));
    }

    public final void applyText(CharString text) {
        this.measureText(text);
    }

    public final void setLabel(CharString text) {
        this.setTitleText(text);
    }

    public final void setBodyText(CharString text) {
        this.applyBodyText(text);
    }

    public final void setTextBounds(CharString text, short x, short y, short width, short height) {
        this.layoutTextBounds(text, x, y, width, height);
    }

    public final void applyLabelOneLine(CharString text) {
        this.setLabel(text);
        this.setTitleOneLine();
    }

    public final void setTextAlt(CharString text) {
        this.setText(text);
    }

    public final void measureText(CharString text) {
        short shownHeaderHeight = this.getHeaderHeight();
        int minWidth = this.isHeaderShown() ? this.getTitleWidth() + 8 : 0;
        int textWidth = this.body.font.textWidth(text);
        // Width is the wider of text plus side margins and, with a header shown, title width plus
        // 8; e.g. text 500 with margins 10 and 10 gives 520, capped to 420 with the text wrapped
        // at 400.
        int totalWidth = GameController.max(textWidth + this.getMargin(0) + this.getMargin(1), minWidth);
        if (totalWidth > 420) {
            totalWidth = 420;
            textWidth = 420 - this.getMargin(0) - this.getMargin(1);
        }

        // Height is the wrapped text height at the final text width, plus the top and bottom
        // margins and the shown header, capped at 708.
        int totalHeight = GameController.measureHeight(text, this.body.font, textWidth) + this.getMargin(2) + this.getMargin(3) + shownHeaderHeight;
        if (totalHeight > 708) {
            totalHeight = 708;
        }

        // setOpenSize keeps left and top and changes only the stored and live size.
        this.setOpenSize((short)totalWidth, (short)totalHeight);
        this.layoutText();
    }

    public final void setTitleText(CharString text) {
        this.title.setText(text);
    }

    public final void applyBodyText(CharString text) {
        this.body.setText(text);
    }

    public final void layoutTextBounds(CharString text, short x, short y, short width, short height) {
        ScrollableCellList list = this.textList;
        list.setParent(this);
        list.setBounds(x, y, width, height);
        // Child 0 fills the list and child 1 is centered horizontally at its current y.
        list.childAt(0).setSize(width, height);
        Widget arrow = list.childAt(1);
        arrow.setPosition((short)((width - arrow.width) / 2), arrow.y);
        GameController.setListText(list, new CharString(text, 0));
    }

    public final void setLabelOneLine(CharString text) {
        this.applyLabelOneLine(text);
    }

    public final void onBoundsChanged() {
        this.layoutParts();
    }

    public final void release() {
        this.clearMode();
    }

    /**
     * Cell 0 of the text list must be a TextBox for this cast.
     */
    public final void setFonts(MediaPlayer font) {
        this.setBodyFont(font);
        ((TextBox) this.textList.getCell(0)).setFont(font);
    }

    public final void setBodyFont(MediaPlayer font) {
        this.body.setFont(font);
    }

    public final void setTextFont(MediaPlayer font) {
        // Only mode 2 has a text list to receive the font too.
        if (this.scrollMode != 2) {
            this.setBodyFont(font);
        } else {
            this.setFonts(font);
        }

    }

    public final void showText(boolean shown) {
        // Mode 1 has no body, so only the title is toggled.
        if (this.scrollMode != 1) {
            this.showTitleAndBody(shown);
        } else {
            this.showTitle(shown);
        }

    }

    public final void configureAny(short x, short y, short width, short height, int level, Object owner, boolean withHeader) {
        // Mode 1 only sets skin, bounds, owner and header; other modes also set the font, header
        // margin, level and body parent.
        if (this.scrollMode != 1) {
            this.configureFull(x, y, width, height, level, owner, withHeader);
        } else {
            this.setupDetailed(x, y, width, height, level, owner, withHeader);
        }

    }

    public final void setSkinLevel(int level) {
        this.updateMode(level);
    }

    public final void setHeaderVisible(boolean visible) {
        this.applyHeaderVisible(visible);
    }

    public final void setMargin(int index, short value) {
        this.storeMargin(index, value);
    }

    public final short getMargin(int index) {
        return this.marginAt(index);
    }

    public final void setTitleOneLine() {
        this.applyTitleOneLine();
    }

    public final short getHeaderHeight() {
        return this.getShownHeaderHeight();
    }

    public final Container getContent() {
        return this.content;
    }

    public final void onValueChanged() {
        this.onLayout();
    }

    public final void finishOpen(boolean open) {
        this.finishOpenScroll(open);
    }

    /**
     * Mode 2 goes through setLevel, which also reaches the text list; mode 0 through updateLevel;
     * other modes only refresh skins.
     */
    public final void updateByMode(int level) {
        byte mode = this.scrollMode;
        if (mode != 2) {
            if (mode != 0) {
                this.refreshLevel(level);
            } else {
                this.updateLevel(level);
            }
        } else {
            this.setLevel(level);
        }

    }

    public final void layoutText() {
        if (this.scrollMode != 1) {
            this.layoutTitleAndBody();
        } else {
            this.layoutTitle();
        }

    }

    public final boolean isHeaderShown() {
        return this.hasHeaderHeight();
    }

    public final int getTitleWidth() {
        return this.measureTitle();
    }

    public final void setHeaderShown(boolean shown) {
        this.toggleHeaderHeight(shown);
    }

    /**
     * Either branch reaches configureAny with a header and no owner.
     */
    public final void placeAt(short x, short y, short width, short height, int level) {
        if (this.scrollMode != 1) {
            this.configure(x, y, width, height, level);
        } else {
            this.configureDefault(x, y, width, height, level);
        }

    }

    public final void configureWithObj(short x, short y, short width, short height, int level, Object owner) {
        if (this.scrollMode != 1) {
            this.configureCompact(x, y, width, height, level, owner);
        } else {
            this.configureCompactAlt(x, y, width, height, level, owner);
        }

    }

    /**
     * Panel mode 3 leaves the panel disabled, hidden and with no flags before the scroll parts are
     * built.
     */
    public ScrollPanel(int mode) {
        super(3);
        this.scrollMode = (byte)mode;
        if (mode != 2) {
            if (mode != 0) {
                this.initDefaults();
            } else {
                this.initBody();
            }
        } else {
            this.initTextList();
        }

    }

    public final void applyBodyVisible(boolean visible) {
        this.setBodyVisible(visible);
    }

    public final void setTextListVisible(boolean visible) {
        this.applyTextListVisible(visible);
    }

    public final void applyTextListVisible(boolean visible) {
        this.textList.setVisible(visible);
    }

    /**
     * Tears down text list, then body, then the panel itself, with each step skipped in modes that
     * lack that part.
     */
    public final void clearByMode() {
        byte mode = this.scrollMode;
        if (mode != 2) {
            if (mode != 0) {
                this.clearSelf();
            } else {
                this.clearBody();
            }
        } else {
            this.clearTextList();
        }

    }

    public final boolean hasHeaderHeight() {
        if (this.headerHeight > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void initTextList() {
        // The body is built before the resource bundle and text list, and stays hidden in mode 2,
        // where setText fills the text list.
        this.initBody();
        this.resources = GameController.getStateAndClear(122895);
        this.createTextList();
        this.applyBodyVisible(false);
    }

    public final void initBody() {
        this.initDefaults();
        this.body = new TextBox();
        this.body.setVisible(true);
    }

    public final void initDefaults() {
        // Margins and content are created before the loop because each setMargin call relays both.
        this.margins = new short[8];
        this.content = new Container();

        for (int index = 0; index < 8; ++index) {
            // Starting margins come from the first eight iconSizes entries.
            this.setMargin(index, (short) GameController.iconSizes[index]);
        }

        this.content.setParent(this);
    }

    public final void updateMode(int level) {
        this.updateByMode(level);
    }

    public final void loadTextList() {
        this.textList = GameController.getCellList(this.resources, 18);
    }

    public final int measureTitle() {
        return this.title.font.textWidth(this.title.text);
    }

    public final void finishOpenScroll(boolean open) {
        super.finishOpen(open);
        this.showText(true);
    }

    public final short getShownHeaderHeight() {
        return GameController.maxShort((short)0, this.headerHeight);
    }

    public final void layoutParts() {
        super.onBoundsChanged();
        short insetLeft = this.getMargin(0);
        short insetTop = this.getMargin(2);
        int innerWidth = this.width - this.getMargin(1) - insetLeft;
        int innerHeight = this.height - this.getMargin(3) - insetTop;
        this.content.setBounds(insetLeft, insetTop, (short)innerWidth, (short)innerHeight);
        if (this.header != null) {
            // The header spans the full width; its height is the larger of its current height and
            // headerHeight, capped at the panel height, so a hidden (negative) headerHeight keeps
            // the current height.
            this.header.setSize(this.width, GameController.minShort(this.height, GameController.maxShort(this.header.height, this.headerHeight)));
            this.layoutText();
        }

    }

    public final void clearMode() {
        this.clearByMode();
    }

    public final void configureCompact(short x, short y, short width, short height, int level, Object owner) {
        this.configureAny(x, y, width, height, level, owner, true);
    }

    public final void configureCompactAlt(short x, short y, short width, short height, int level, Object owner) {
        this.configureAny(x, y, width, height, level, owner, true);
    }
}
