public final class GameBoard extends ActorScreen {

    public CooldownEffect titleScroller = new CooldownEffect();
    public FocusWindow titleWindow = new FocusWindow();
    public ProductEntry[] slots = null;
    public int slotCount;

    public final short getPanelY() {
        return 105;
    }

    public final void clear() {
        clearProducts();
        removeTitleWindow();
        super.clear();
    }

    private static ProductEntry[] newProductArray(int size) {
        return new ProductEntry[size];
    }

    private void clearProducts() {
        if (slots != null) {
            for (int i = 0; i < slotCount; i++) {
                slots[i] = null;
            }
        }
        slots = null;
        slotCount = 0;
    }

    public final boolean canClose() {
        return super.canClose();
    }

    private void loadProducts() {
        GameState layout = this.state;
        int support = layout.getInt(10);
        slots = newProductArray(support);
        slotCount = support;
        CharString blank = new CharString(0);
        for (int index = 0; index < support; index++) {
            CharString centerText = GameController.toCharString(layout.get(11 + index));
            CharString endText = GameController.toCharString(layout.get(15 + index));
            CharString textB = GameController.toCharString(layout.get(19 + index));
            Tilemap token = GameController.toTileMap(layout.get(29 + index));
            CharString startText = GameController.toCharString(layout.get(23 + index));
            slots[index] = new ProductEntry(centerText, textB, startText, blank, endText, token);
        }
        filterProducts();
    }

    private void filterProducts() {
        ShopState shop = GameApp.getShop();
        CharString[] products = shop.products;
        int count = shop.selectedIndex;
        ProductEntry[] filtered = newProductArray(slotCount);
        int filteredCount = 0;
        for (int i = 0; i < count; i++) {
            ProductEntry found = findProduct(slots, slotCount, products[i]);
            if (found != null) {
                filtered[filteredCount++] = found;
            }
        }
        for (int i = 0; i < slotCount; i++) {
            if (findProduct(filtered, slotCount, slots[i].centerPoint) == null) {
                slots[i] = null;
            }
        }
        slots = null;
        slots = filtered;
        slotCount = filteredCount;
    }

    private void showProduct(int index) {
        ProductEntry slot = slots[index];
        GameState layout = this.state;
        showTitle(slot);
        GameController.getWidget(layout, 9).setText(new CharString(slot.text, 0));
        SelectableList list = GameController.findWidgetList(layout, 4);
        Pawn pawn1 = GameController.getSlotValue(layout, 5);
        Pawn pawn2 = GameController.getSlotValue(layout, 6);
        ShopState shop = GameApp.getShop();
        int offset = 0;
        if (pawn1.enabled) {
            GameController.removeAt(list, 0);
        }
        if (pawn2.enabled) {
            GameController.removeAt(list, 0);
        }
        int count = shop.checkPurchase(slot.centerPoint);
        pawn1.result = (short)(byte)count;
        if (count != 0) {
            offset = 1;
            GameController.insertSelectable(list, pawn1, 0);
        }
        count = shop.checkPayment(slot.centerPoint);
        pawn2.result = (short)(byte)count;
        if (count != 0) {
            GameController.insertSelectable(list, pawn2, offset);
        }
        if (list.getCount() > 0) {
            list.selectAt(0, false);
            list.getItem(0).setHighlightOnly(true);
            if (list.getCount() > 1) {
                list.getItem(1).setHighlightOnly(false);
            }
            list.commit();
            this.panel.setFocusWidget((Widget) list.getItem(0));
            this.panel.setLayerVisible(true);
            this.setSoftKeysVisible(true);
        } else {
            this.panel.setLayerVisible(false);
            this.setSoftKeysVisible(false);
        }
    }

    private void setupTitleWindow() {
        titleScroller.init(1, 1, 46, 1500, 42);
        FocusWindow camera = titleWindow;
        camera.setBounds(false, false, (short) 42, (short) 42);
        camera.visible = true;
        camera.setSize((short) 356, (short) 56);
        Container view = GameController.findContainer(state, 8);
        GameController.attachFocus(view, camera);
        camera.setParent(view);
    }

    private void removeTitleWindow() {
        titleScroller.setTarget(null);
        FocusWindow camera = titleWindow;
        if (state != null) {
            GameController.detachFocus(camera, GameController.findContainer(state, 8));
        }
        camera.setParent((Container) null);
    }

    private void showTitle(ProductEntry slot) {
        titleScroller.setTarget(null);
        GameController.getWidget(state, 7).setText(new CharString(slot.title, 0));
        titleScroller.setTarget(titleWindow);
    }

    public final void refresh() {
        loadProducts();
        super.refresh();
        ShopState shop = GameApp.getShop();
        if (slotCount > 0 && shop.state == 2 && !shop.checkBuy(slots[0].centerPoint) && !shop.checkCat(slots[0].centerPoint)) {
            sourceList.getItem(sourceList.selected).setHighlightOnly(false);
        }
    }

    public final boolean tryHandle(Widget widget, int event, int value) {
        boolean handled = super.tryHandle(widget, event, value);
        if (event == -127 && value == 1) {
            int index = sourceList.selected;
            if (index != -1 && widget == sourceList.getItem(index)) {
                showProduct(index);
            }
        }
        return handled;
    }

    public final boolean queryInput(int key) {
        boolean consumed = false;
        Pawn pawn1 = GameController.getSlotValue(state, 5);
        Pawn pawn2 = GameController.getSlotValue(state, 6);
        if (key != 0 && (key == -61 || key == pawn1.result || key == pawn2.result)) {
            GameApp.getShop().setBuffer(slots[sourceList.selected].centerPoint);
            SelectableList list = GameController.findWidgetList(state, 4);
            GameApp.getController().apply();
            if (list.getCount() > 0) {
                // fired where it holds the focus (by the keys), a product hands the focus to its options
                // (list 4, as playSlot sets it up): Up/Down choose Buy or Catalogue, fire opens it
                if (key == -61 && sourceList.getItem(sourceList.selected).isInFocusChain()) {
                    list.getItem(list.selected).addToRoot();
                    return true;
                }
                consumed = super.queryInput(list.getItem(list.selected).result);
            }
        } else {
            consumed = super.queryInput(key);
        }
        return consumed;
    }

    private ProductEntry findProduct(ProductEntry[] candidates, int count, CharString text) {
        for (int i = 0; i < count; i++) {
            ProductEntry slot = candidates[i];
            if (slot != null && slot.centerPoint.equalsText(text)) {
                return slot;
            }
        }
        return null;
    }

    public GameBoard(int width, int height) {
        super(width, height, GameController.kindAt(-32), false);
        setPanel(new ScreenLayer());
    }

    public final void buildLayout() {
        super.buildLayout();
        setupTitleWindow();
        SelectableList list = sourceList;
        ProductEntry[] localSlots = slots;
        int localCount = slotCount;
        int count = list.getCount();
        int limit = GameController.max(localCount, count);
        for (int i = 0, removed = 0; i < limit; i++) {
            if (i < localCount) {
                ((FrameSprite) list.getItem(i).childAt(0)).setSprite(localSlots[i].icon);
            } else {
                GameController.removeAt(list, count - removed - 1);
                removed++;
            }
        }
        list.setCount(localCount);
        GameController.addStates(GameController.findWidgetList(state, 4), 0, 0, false);
        list.selectAt(savedIndex, false);
    }

    public final short panelHeight() {
        return 638;
    }
}
