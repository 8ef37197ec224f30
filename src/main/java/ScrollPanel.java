public class ScrollPanel extends Panel {
    public Container scrollLayout;
    public short scrollOffset;
    public short[] scrollValues;
    public ScrollableCellList scrollBar;
    public Panel scrollChild;
    public TextBox scrollView;
    public byte scrollMode;
    public GameState scrollHelper;
    public TextBox scrollTarget;

    public final void configure(short x, short y, short width, short height, int level) {
        this.configureWithObj(x, y, width, height, level, null);
    }

    public final void configureDefault(short x, short y, short width, short height, int level) {
        this.configureWithObj(x, y, width, height, level, null);
    }

    public final void setLevel(int level) {
        this.updateLevel(level);
        GameController.applyLevel(this.scrollBar, level);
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
        this.setMediaAny(GameController.getFont(GameController.getStateAndClear(122895), 4));
        if (withHeader) {
            this.setValueAt(2, (short)(this.getWidthValue() + this.getValueAt(2)));
            this.onBoundsChanged();
        }

        this.setLevel(GameController.nextLevel(level));
        this.scrollTarget.setParent(this.getLayout());
    }

    public final void setupDetailed(short x, short y, short width, short height, int level, Object owner, boolean withHeader) {
        GameState bundle = GameController.getStateAndClear(122895);
        super.attachLayout(GameController.getSpriteSheet(bundle, 5 + level));
        this.setBounds2(x, y, width, height);
        this.owner2 = owner;
        if (withHeader) {
            Panel header = new Panel(0);
            SpriteSheet headerSkin = GameController.getSpriteSheet(bundle, 11 + level);
            this.scrollOffset = headerSkin.anchorY(0);
            header.attachLayout(headerSkin);
            header.setBounds((short)0, (short)0, width, this.scrollOffset);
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

    public final void applyEnabled(boolean enabled) {
        this.setNegated(enabled);
        this.scrollChild.setEnabled(enabled);
        this.scrollView.setEnabled(enabled);
    }

    public final void setTargetVisible(boolean visible) {
        this.scrollTarget.setEnabled(visible);
    }

    public final boolean tryHandle(Widget target, int kind, int value) {
        boolean handled = false;
        if (this.enabled) {
            handled = this.scrollBar.dispatchEvent(target, kind, value);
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
        this.layoutScroll();
        this.scrollTarget.setBounds((short)0, (short)0, this.getLayout().width, this.scrollTarget.height);
    }

    public final void layoutScroll() {
        short lineHeight = (short)this.scrollView.font.getLength();
        short viewY = (short)((this.getWidthValue() - lineHeight) / 2 + this.scrollValues[6]);
        this.scrollView.setBounds(this.scrollValues[4], viewY, (short)(this.width - this.scrollValues[4] - this.scrollValues[5]), lineHeight);
    }

    public final void clearScroll() {
        this.scrollBar.setParent(null);
        this.clearTarget();
    }

    public final void clearTarget() {
        this.scrollTarget.setParent(null);
        this.clearSelf();
    }

    public final void clearSelf() {
        GameController.detach(this);
    }

    public final void toggleNegate(boolean shown) {
        if (this.isEnabledValue() != shown) {
            this.scrollOffset = (short)(-this.scrollOffset);
        }

    }

    public final void setValue(int index, short value) {
        this.scrollValues[index] = value;
        this.onValueChanged();
    }

    public final void setFocusState(boolean shown) {
        this.updateScrollBar2(shown);
        this.applyTarget(shown);
    }

    public final void updateScrollBar2(boolean shown) {
        if (this.scrollView != null) {
            boolean titleShown = false;
            if (shown && this.isEnabledValue()) {
                titleShown = true;
            }

            this.scrollView.setEnabled(titleShown);
        }

    }

    public final short valueAt(int index) {
        return this.scrollValues[index];
    }

    public final void applyVisibility(boolean visible) {
        this.applyVisibilityScroll(visible);
    }

    public final void applyVisibilityScroll(boolean visible) {
        super.applyVisibility(visible);
        this.setState(false);
    }

    public final void resetSprite() {
        this.scrollView.setFlag((byte)1);
    }

    public final void createBar() {
        this.createBarView();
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
        this.setScrollText(text);
    }

    public final void setFooter(CharString text) {
        this.setScrollTextAlt(text);
    }

    public final void setTextBounds(CharString text, short x, short y, short width, short height) {
        this.layoutTextBounds(text, x, y, width, height);
    }

    public final void setTextSafe(CharString text) {
        this.setLabel(text);
        this.resetSpriteBase();
    }

    public final void setTextAlt(CharString text) {
        this.setText(text);
    }

    public final void measureText(CharString text) {
        short headerHeight = this.getWidthValue();
        int minWidth = this.isEnabledValue() ? this.getHeightOf() + 8 : 0;
        int textWidth = this.scrollTarget.font.readData(text);
        int totalWidth = GameController.max(textWidth + this.getValueAt(0) + this.getValueAt(1), minWidth);
        if (totalWidth > 420) {
            totalWidth = 420;
            textWidth = 420 - this.getValueAt(0) - this.getValueAt(1);
        }

        int totalHeight = GameController.measureHeight(text, this.scrollTarget.font, textWidth) + this.getValueAt(2) + this.getValueAt(3) + headerHeight;
        if (totalHeight > 708) {
            totalHeight = 708;
        }

        this.setSize2((short)totalWidth, (short)totalHeight);
        this.refreshScroll();
    }

    public final void setScrollText(CharString text) {
        this.scrollView.setText(text);
    }

    public final void setScrollTextAlt(CharString text) {
        this.scrollTarget.setText(text);
    }

    public final void layoutTextBounds(CharString text, short x, short y, short width, short height) {
        ScrollableCellList list = this.scrollBar;
        list.setParent(this);
        list.setBounds(x, y, width, height);
        list.childAt(0).setSize(width, height);
        Widget arrow = list.childAt(1);
        arrow.setPosition((short)((width - arrow.width) / 2), arrow.y);
        GameController.setListText(list, new CharString(text, 0));
    }

    public final void setTextSafe2(CharString text) {
        this.setTextSafe(text);
    }

    public final void onBoundsChanged() {
        this.layoutScrollView();
    }

    public final void update() {
        this.clearMode();
    }

    public final void setMedia(MediaPlayer font) {
        this.setMediaTarget(font);
        ((TextBox) this.scrollBar.getCell(0)).setFont(font);
    }

    public final void setMediaTarget(MediaPlayer font) {
        this.scrollTarget.setFont(font);
    }

    public final void setMediaAny(MediaPlayer font) {
        if (this.scrollMode != 2) {
            this.setMediaTarget(font);
        } else {
            this.setMedia(font);
        }

    }

    public final void setState(boolean shown) {
        if (this.scrollMode != 1) {
            this.setFocusState(shown);
        } else {
            this.updateScrollBar2(shown);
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

    public final void setActiveBase(boolean enabled) {
        this.applyEnabled(enabled);
    }

    public final void setValueAt(int index, short value) {
        this.setValue(index, value);
    }

    public final short getValueAt(int index) {
        return this.valueAt(index);
    }

    public final void resetSpriteBase() {
        this.resetSprite();
    }

    public final short getWidthValue() {
        return this.getScrollOffset();
    }

    public final Container getLayout() {
        return this.scrollLayout;
    }

    public final void onValueChanged() {
        this.onLayout();
    }

    public final void applyFocus(boolean open) {
        this.applyFocusHelper(open);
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
            this.layoutScroll();
        }

    }

    public final boolean isEnabledValue() {
        return this.isPositive();
    }

    public final int getHeightOf() {
        return this.getScrollHeight();
    }

    public final void setNegated(boolean shown) {
        this.toggleNegate(shown);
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
                this.initMode0();
            }
        } else {
            this.initMode2();
        }

    }

    public final void applyTarget(boolean visible) {
        this.setTargetVisible(visible);
    }

    public final void setBarVisible(boolean visible) {
        this.applyBarVisible(visible);
    }

    public final void applyBarVisible(boolean visible) {
        this.scrollBar.setEnabled(visible);
    }

    public final void clearByMode() {
        byte mode = this.scrollMode;
        if (mode != 2) {
            if (mode != 0) {
                this.clearSelf();
            } else {
                this.clearTarget();
            }
        } else {
            this.clearScroll();
        }

    }

    public final boolean isPositive() {
        if (this.scrollOffset > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void initMode2() {
        this.initMode0();
        this.scrollHelper = GameController.getStateAndClear(122895);
        this.createBar();
        this.applyTarget(false);
    }

    public final void initMode0() {
        this.initDefaults();
        this.scrollTarget = new TextBox();
        this.scrollTarget.setEnabled(true);
    }

    public final void initDefaults() {
        this.scrollValues = new short[8];
        this.scrollLayout = new Container();

        for (int index = 0; index < 8; ++index) {
            this.setValueAt(index, (short) GameController.iconSizes[index]);
        }

        this.scrollLayout.setParent(this);
    }

    public final void updateMode(int level) {
        this.updateByMode(level);
    }

    public final void createBarView() {
        this.scrollBar = GameController.getCellList(this.scrollHelper, 18);
    }

    public final int getScrollHeight() {
        return this.scrollView.font.readData(this.scrollView.text);
    }

    public final void applyFocusHelper(boolean open) {
        super.applyFocus(open);
        this.setState(true);
    }

    public final short getScrollOffset() {
        return GameController.maxShort((short)0, this.scrollOffset);
    }

    public final void layoutScrollView() {
        super.onBoundsChanged();
        short insetLeft = this.getValueAt(0);
        short insetTop = this.getValueAt(2);
        int innerWidth = this.width - this.getValueAt(1) - insetLeft;
        int innerHeight = this.height - this.getValueAt(3) - insetTop;
        this.scrollLayout.setBounds(insetLeft, insetTop, (short)innerWidth, (short)innerHeight);
        if (this.scrollChild != null) {
            this.scrollChild.setSize(this.width, GameController.minShort(this.height, GameController.maxShort(this.scrollChild.height, this.scrollOffset)));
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
