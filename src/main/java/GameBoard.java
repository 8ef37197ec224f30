/**
 * Shop screen listing products read from its layout state. refresh loads the entries from fixed
 * state slots and keeps only those the shop lists, in the shop's order; buildLayout then puts
 * their icons on the source list rows and drops surplus rows. When a row's highlight turns on,
 * showProduct shows its title and text and rebuilds option list 4 with a Buy and/or Catalogue
 * item, depending on the shop's checks. queryInput passes the selected product's id to the shop
 * when fire or an option code is pressed, and clear drops the products and the title window.
 */
public final class GameBoard extends ActorScreen {

    /**
     * Scrolls titleWindow, the clipped 356 by 56 window inside container 8 that holds the product
     * title.
     */
    public CooldownEffect titleScroller = new CooldownEffect();
    public FocusWindow titleWindow = new FocusWindow();
    public ProductEntry[] products = null;
    /**
     * Number of live entries at the start of products; the array can be longer than this.
     */
    public int productCount;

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
        // Handles a null array, so clear works before any refresh.
        if (products != null) {
            for (int i = 0; i < productCount; i++) {
                products[i] = null;
            }
        }
        products = null;
        productCount = 0;
    }

    public final boolean canClose() {
        return super.canClose();
    }

    private void loadProducts() {
        GameState layout = this.state;
        // Product count comes from int slot 10; each field sits at a base slot (ids 11, text 15,
        // names 19, titles 23, icons 29) plus the product's index.
        int count = layout.getInt(10);
        products = newProductArray(count);
        productCount = count;
        CharString blank = new CharString(0);
        for (int index = 0; index < count; index++) {
            CharString id = GameController.toCharString(layout.get(11 + index));
            CharString text = GameController.toCharString(layout.get(15 + index));
            CharString name = GameController.toCharString(layout.get(19 + index));
            Tilemap icon = GameController.toTileMap(layout.get(29 + index));
            CharString title = GameController.toCharString(layout.get(23 + index));
            products[index] = new ProductEntry(id, name, title, blank, text, icon);
        }
        filterProducts();
    }

    /**
     * Rebuilds the list in the shop's order: for shop ids C, A and layout entries A, B, C, the
     * result is C, A with count 2, and B is dropped. Shop ids that have no entry are skipped.
     */
    private void filterProducts() {
        ShopState shop = GameApp.getShop();
        CharString[] wanted = shop.products;
        int wantedCount = shop.selectedIndex;
        ProductEntry[] filtered = newProductArray(productCount);
        int filteredCount = 0;
        for (int i = 0; i < wantedCount; i++) {
            ProductEntry found = findProduct(products, productCount, wanted[i]);
            if (found != null) {
                filtered[filteredCount++] = found;
            }
        }
        for (int i = 0; i < productCount; i++) {
            // Searching with productCount is sound because the unfilled tail of filtered is null
            // and findProduct skips nulls.
            if (findProduct(filtered, productCount, products[i].centerPoint) == null) {
                products[i] = null;
            }
        }
        products = null;
        products = filtered;
        productCount = filteredCount;
    }

    private void showProduct(int index) {
        ProductEntry product = products[index];
        GameState layout = this.state;
        showTitle(product);
        GameController.getWidget(layout, 9).setText(new CharString(product.text, 0));
        SelectableList list = GameController.findWidgetList(layout, 4);
        Pawn buyItem = GameController.getSlotValue(layout, 5);
        Pawn catalogueItem = GameController.getSlotValue(layout, 6);
        ShopState shop = GameApp.getShop();
        int catalogueIndex = 0;
        // A visible option item is taken off the head of list 4 before both options are checked
        // again for this product.
        if (buyItem.visible) {
            GameController.removeAt(list, 0);
        }
        if (catalogueItem.visible) {
            GameController.removeAt(list, 0);
        }
        int code = shop.checkPurchase(product.centerPoint);
        // Only the low byte is kept, sign-extended: 200 becomes -56. A code of 0 means the option
        // is left out of the list.
        buyItem.code = (short)(byte)code;
        if (code != 0) {
            // With Buy at index 0, Catalogue goes after it; otherwise Catalogue takes index 0.
            catalogueIndex = 1;
            GameController.insertSelectable(list, buyItem, 0);
        }
        code = shop.checkPayment(product.centerPoint);
        catalogueItem.code = (short)(byte)code;
        if (code != 0) {
            GameController.insertSelectable(list, catalogueItem, catalogueIndex);
        }
        // With at least one option, the first is selected and highlighted and gets the focus, and
        // the panel and soft keys appear; with none, both are hidden.
        if (list.getCount() > 0) {
            list.selectAt(0, false);
            list.getItem(0).setHighlightOnly(true);
            if (list.getCount() > 1) {
                list.getItem(1).setHighlightOnly(false);
            }
            list.commit();
            this.panel.setFocusWidget(list.getItem(0));
            this.panel.setLayerVisible(true);
            this.setSoftKeysVisible(true);
        } else {
            this.panel.setLayerVisible(false);
            this.setSoftKeysVisible(false);
        }
    }

    private void setupTitleWindow() {
        // The scroller is initialized before titleWindow is set up and attached to container 8,
        // the frame that removeTitleWindow later detaches it from.
        titleScroller.init(1, 1, 46, 1500, 42);
        FocusWindow window = titleWindow;
        window.setEdges(false, false, (short) 42, (short) 42);
        window.clipChildren = true;
        window.setSize((short) 356, (short) 56);
        Container frame = GameController.findContainer(state, 8);
        GameController.attachFocus(frame, window);
        window.setParent(frame);
    }

    private void removeTitleWindow() {
        titleScroller.setTarget(null);
        FocusWindow window = titleWindow;
        // Focus is detached only while layout state exists; the window is unparented either way.
        if (state != null) {
            GameController.detachFocus(window, GameController.findContainer(state, 8));
        }
        window.setParent(null);
    }

    private void showTitle(ProductEntry product) {
        // The scroller is detached while title widget 7 gets the new text, then pointed at the
        // window again.
        titleScroller.setTarget(null);
        GameController.getWidget(state, 7).setText(new CharString(product.title, 0));
        titleScroller.setTarget(titleWindow);
    }

    public final void refresh() {
        // Products are loaded before the base refresh runs, so the list is in place for it.
        loadProducts();
        super.refresh();
        ShopState shop = GameApp.getShop();
        // In the main shop state, if the first product offers neither buy nor catalogue, the
        // selected source row loses its highlight.
        if (productCount > 0 && shop.state == ShopState.SK_MAIN && !shop.checkBuy(products[0].centerPoint) && !shop.checkCat(products[0].centerPoint)) {
            sourceList.getItem(sourceList.selected).setHighlightOnly(false);
        }
    }

    public final boolean tryHandle(Widget widget, int event, int value) {
        boolean handled = super.tryHandle(widget, event, value);
        // Event -127 with value 1 is what Pawn.setHighlight broadcasts when a highlight turns on,
        // so highlighting the selected row shows its product.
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
        Pawn buyItem = GameController.getSlotValue(state, 5);
        Pawn catalogueItem = GameController.getSlotValue(state, 6);
        // Key 0 is excluded so that an option whose code is 0, and so is not in the list, never
        // matches.
        if (key != 0 && (key == -61 || key == buyItem.code || key == catalogueItem.code)) {
            GameApp.getShop().setBuffer(products[sourceList.selected].centerPoint);
            SelectableList list = GameController.findWidgetList(state, 4);
            GameApp.getController().apply();
            if (list.getCount() > 0) {
                // fired where it holds the focus (by the keys), a product hands the focus to its options
                // (list 4, as showProduct sets it up): Up/Down choose Buy or Catalogue, fire opens it
                if (key == -61 && sourceList.getItem(sourceList.selected).isInFocusChain()) {
                    list.getItem(list.selected).focus();
                    return true;
                }
                // The key is replaced by the selected option's code, so the base handler acts on
                // that option.
                consumed = super.queryInput(list.getItem(list.selected).code);
            }
        } else {
            consumed = super.queryInput(key);
        }
        return consumed;
    }

    /**
     * Linear search by id text; returns the first match, or null if none is found.
     */
    private ProductEntry findProduct(ProductEntry[] candidates, int count, CharString id) {
        for (int i = 0; i < count; i++) {
            ProductEntry product = candidates[i];
            if (product != null && product.centerPoint.equalsText(id)) {
                return product;
            }
        }
        return null;
    }

    public GameBoard(int kind, int id) {
        super(kind, id, GameController.kindAt(-32), false);
        setPanel(new ScreenLayer());
    }

    public final void buildLayout() {
        super.buildLayout();
        setupTitleWindow();
        SelectableList list = sourceList;
        int count = list.getCount();
        // Loops to the larger of product and row counts: rows below productCount get an icon, and
        // rows beyond it are removed from the end.
        int limit = GameController.max(productCount, count);
        for (int i = 0, removed = 0; i < limit; i++) {
            if (i < productCount) {
                ((FrameSprite) list.getItem(i).childAt(0)).setSprite(products[i].icon);
            } else {
                // With 5 rows and 3 products, i = 3 removes row 4 and i = 4 removes row 3.
                GameController.removeAt(list, count - removed - 1);
                removed++;
            }
        }
        list.setCount(productCount);
        // Option list 4 is reset to row 0 and the source list goes back to savedIndex.
        GameController.selectRow(GameController.findWidgetList(state, 4), 0, 0, false);
        list.selectAt(savedIndex, false);
    }

    public final short panelHeight() {
        return 638;
    }
}
