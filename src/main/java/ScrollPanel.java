public class ScrollPanel extends Panel {
    public Container content;
    public short headerHeight;
    public short[] margins;
    public ScrollableCellList textList;
    public Panel scrollChild;
    public TextBox scrollView;
    public byte scrollMode;
    public GameState resources;
    public TextBox body;

    public final void configure(short x, short y, short width, short height, int level) {
        this.configureWithObj(x, y, width, height, level, null);
    }

    public final void configureDefault(short x, short y, short width, short height, int level) {
        this.configureWithObj(x, y, width, height, level, null);
    }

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
        GameState bundle = GameController.getStateAndClear(122895);
        if (this.scrollChild != null) {
            SpriteSheet headerSkin = GameController.getSpriteSheet(bundle, 11 + level);
            this.scrollChild.applyLayout(headerSkin);
        }

        if (level < 6) {
            this.applyLayout(GameController.getSpriteSheet(bundle, 5 + level));
        }

    }

    public final void configureFull(short x, short y, short width, short height, int level, Object owner, boolean withHeader) {
        this.setupDetailed(x, y, width, height, level, owner, withHeader);
        this.setTextFont(GameController.getFont(GameController.getStateAndClear(122895), 4));
        if (withHeader) {
            this.setValueAt(2, (short)(this.getWidthValue() + this.getValueAt(2)));
            this.onBoundsChanged();
        }

        this.setLevel(GameController.nextLevel(level));
        this.body.setParent(this.getContent());
    }

    public final void setupDetailed(short x, short y, short width, short height, int level, Object owner, boolean withHeader) {
        GameState bundle = GameController.getStateAndClear(122895);
        super.attachLayout(GameController.getSpriteSheet(bundle, 5 + level));
        this.setBounds2(x, y, width, height);
        this.listener = owner;
        if (withHeader) {
            Panel header = new Panel(0);
            SpriteSheet headerSkin = GameController.getSpriteSheet(bundle, 11 + level);
            this.headerHeight = headerSkin.anchorY(0);
            header.attachLayout(headerSkin);
            header.setBounds((short)0, (short)0, width, this.headerHeight);
            header.setParent(this);
            this.scrollChild = header;
            MediaPlayer font = GameController.getFont(bundle, 4);
            TextBox title = new TextBox();
            title.setFont(font);
            title.setParent(this);
            this.scrollView = title;
            this.refreshScroll();
        }

    }

    public final void applyHeaderVisible(boolean visible) {
        this.setHeaderShown(visible);
        this.scrollChild.setEnabled(visible);
        this.scrollView.setEnabled(visible);
    }

    public final void setBodyVisible(boolean visible) {
        this.body.setEnabled(visible);
    }

    public final boolean tryHandle(Widget target, int kind, int value) {
        boolean handled = false;
        if (this.enabled) {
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

    public final void updateScroll() {
        this.layoutTitle();
        this.body.setBounds((short)0, (short)0, this.getContent().width, this.body.height);
    }

    public final void layoutTitle() {
        short lineHeight = (short)this.scrollView.font.getLength();
        short titleY = (short)((this.getWidthValue() - lineHeight) / 2 + this.margins[6]);
        this.scrollView.setBounds(this.margins[4], titleY, (short)(this.width - this.margins[4] - this.margins[5]), lineHeight);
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

    public final void toggleHeaderHeight(boolean shown) {
        if (this.isHeaderShown() != shown) {
            this.headerHeight = (short)(-this.headerHeight);
        }

    }

    public final void storeMargin(int index, short value) {
        this.margins[index] = value;
        this.onValueChanged();
    }

    public final void showTitleAndBody(boolean shown) {
        this.showTitle(shown);
        this.applyBodyVisible(shown);
    }

    public final void showTitle(boolean shown) {
        if (this.scrollView != null) {
            boolean titleShown = false;
            if (shown && this.isHeaderShown()) {
                titleShown = true;
            }

            this.scrollView.setEnabled(titleShown);
        }

    }

    public final short marginAt(int index) {
        return this.margins[index];
    }

    public final void applyVisibility(boolean visible) {
        this.applyVisibilityScroll(visible);
    }

    public final void applyVisibilityScroll(boolean visible) {
        super.applyVisibility(visible);
        this.setState(false);
    }

    public final void applyTitleOneLine() {
        this.scrollView.setFlag((byte)1);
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

    public final void setText(CharString text) {
        this.applyText(text);
        this.setTextBounds(text, this.getValueAt(0), (short)(this.getValueAt(2) + this.getWidthValue()), (short)(this.width - this.getValueAt(0) - this.getValueAt(1)), (short)(this.height - this.getWidthValue() - this.getValueAt(2) - this.getValueAt(3)));
    }

    public final void applyText(CharString text) {
        this.measureText(text);
    }

    public final void setLabel(CharString text) {
        this.setTitleText(text);
    }

    public final void setFooter(CharString text) {
        this.applyBodyText(text);
    }

    public final void setTextBounds(CharString text, short x, short y, short width, short height) {
        this.layoutTextBounds(text, x, y, width, height);
    }

    public final void applyLabelOneLine(CharString text) {
        this.setLabel(text);
        this.resetSpriteBase();
    }

    public final void setTextAlt(CharString text) {
        this.setText(text);
    }

    public final void measureText(CharString text) {
        short shownHeaderHeight = this.getWidthValue();
        int minWidth = this.isHeaderShown() ? this.getTitleWidth() + 8 : 0;
        int textWidth = this.body.font.readData(text);
        int totalWidth = GameController.max(textWidth + this.getValueAt(0) + this.getValueAt(1), minWidth);
        if (totalWidth > 420) {
            totalWidth = 420;
            textWidth = 420 - this.getValueAt(0) - this.getValueAt(1);
        }

        int totalHeight = GameController.measureHeight(text, this.body.font, textWidth) + this.getValueAt(2) + this.getValueAt(3) + shownHeaderHeight;
        if (totalHeight > 708) {
            totalHeight = 708;
        }

        this.setSize2((short)totalWidth, (short)totalHeight);
        this.refreshScroll();
    }

    public final void setTitleText(CharString text) {
        this.scrollView.setText(text);
    }

    public final void applyBodyText(CharString text) {
        this.body.setText(text);
    }

    public final void layoutTextBounds(CharString text, short x, short y, short width, short height) {
        ScrollableCellList list = this.textList;
        list.setParent(this);
        list.setBounds(x, y, width, height);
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

    public final void update() {
        this.clearMode();
    }

    public final void setFonts(MediaPlayer font) {
        this.setBodyFont(font);
        ((TextBox) this.textList.getCell(0)).setFont(font);
    }

    public final void setBodyFont(MediaPlayer font) {
        this.body.setFont(font);
    }

    public final void setTextFont(MediaPlayer font) {
        if (this.scrollMode != 2) {
            this.setBodyFont(font);
        } else {
            this.setFonts(font);
        }

    }

    public final void setState(boolean shown) {
        if (this.scrollMode != 1) {
            this.showTitleAndBody(shown);
        } else {
            this.showTitle(shown);
        }

    }

    public final void configureAny(short x, short y, short width, short height, int level, Object owner, boolean withHeader) {
        if (this.scrollMode != 1) {
            this.configureFull(x, y, width, height, level, owner, withHeader);
        } else {
            this.setupDetailed(x, y, width, height, level, owner, withHeader);
        }

    }

    public final void setIndexBase(int level) {
        this.updateMode(level);
    }

    public final void setActiveBase(boolean visible) {
        this.applyHeaderVisible(visible);
    }

    public final void setValueAt(int index, short value) {
        this.storeMargin(index, value);
    }

    public final short getValueAt(int index) {
        return this.marginAt(index);
    }

    public final void resetSpriteBase() {
        this.applyTitleOneLine();
    }

    public final short getWidthValue() {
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

    public final void refreshScroll() {
        if (this.scrollMode != 1) {
            this.updateScroll();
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

    public final void setBarVisible(boolean visible) {
        this.applyTextListVisible(visible);
    }

    public final void applyTextListVisible(boolean visible) {
        this.textList.setEnabled(visible);
    }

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
        this.initBody();
        this.resources = GameController.getStateAndClear(122895);
        this.createTextList();
        this.applyBodyVisible(false);
    }

    public final void initBody() {
        this.initDefaults();
        this.body = new TextBox();
        this.body.setEnabled(true);
    }

    public final void initDefaults() {
        this.margins = new short[8];
        this.content = new Container();

        for (int index = 0; index < 8; ++index) {
            this.setValueAt(index, (short) GameController.iconSizes[index]);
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
        return this.scrollView.font.readData(this.scrollView.text);
    }

    public final void finishOpenScroll(boolean open) {
        super.finishOpen(open);
        this.setState(true);
    }

    public final short getShownHeaderHeight() {
        return GameController.maxShort((short)0, this.headerHeight);
    }

    public final void layoutParts() {
        super.onBoundsChanged();
        short insetLeft = this.getValueAt(0);
        short insetTop = this.getValueAt(2);
        int innerWidth = this.width - this.getValueAt(1) - insetLeft;
        int innerHeight = this.height - this.getValueAt(3) - insetTop;
        this.content.setBounds(insetLeft, insetTop, (short)innerWidth, (short)innerHeight);
        if (this.scrollChild != null) {
            this.scrollChild.setSize(this.width, GameController.minShort(this.height, GameController.maxShort(this.scrollChild.height, this.headerHeight)));
            this.refreshScroll();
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
