/**
 * Tracks whether purchasing is available and answers the purchase and payment checks. applyState,
 * reached from setState, setIndex and refresh, sets the state. When that state is not SK_UNKNOWN,
 * it loads the product list from the MG_PRODUCTS app property and the URI list from the stream's
 * first element, each only once, split on commas and trimmed. It falls back to SK_UNKNOWN unless
 * some URI equals one of the first selectedIndex products. open must have set stream before an
 * active state loads URIs.
 */
public final class ShopState {
	public static final int SK_UNKNOWN = 0;
	public static final int SK_RUNNING = 1;
	public static final int SK_MAIN = 2;
	public static final int SK_TEST = 3;

	public static final int MODE_ALL = 0;
	public static final int MODE_ALLOW = 1;
	public static final int MODE_BLOCK = 2;

	public StreamHandle stream;
	public CharString buffer = new CharString(0);
	public CharString[] products = null;
	public CharString[] uris = null;
	public int buyMode;
	public int catMode;
	public int state = SK_UNKNOWN;
	public int productTotal;
	public int uriCount;
	public int selectedIndex;

	public final boolean isReady() {
		return GameController.isStreamOpen(stream);
	}

	public final void refresh() {
		applyState(GameApp.getStore().detectMode());
	}

	public final void open() {
		stream = GameController.getStreamHandle(16386);
	}

	public static boolean canPurchase() {
		GameController.clearCaches();
		return GameController.isPurchaseAllowed(false);
	}

	public final boolean isActive() {
		return state != SK_UNKNOWN;
	}

	/**
	 * Values other than the four SK_ constants are ignored, and a state equal to the current one
	 * is not applied again.
	 */
	public final void setState(int state) {
		if (state == SK_UNKNOWN
				|| state == SK_RUNNING
				|| state == SK_MAIN
				|| state == SK_TEST) {
			if (this.state != state)
				applyState(state);
		}
	}

	public final void setBuyMode(int mode) {
		switch (mode) {
			case MODE_ALL:
			case MODE_ALLOW:
			case MODE_BLOCK:
				buyMode = mode;
		}
	}

	public final void setCatMode(int mode) {
		switch (mode) {
			case MODE_ALL:
			case MODE_ALLOW:
			case MODE_BLOCK:
				catMode = mode;
		}
	}

	/**
	 * Clamps index into 0..productTotal, then applies the mode the store detects.
	 */
	public final void setIndex(int index) {
		if (index < 0)
			selectedIndex = 0;
		else {
			if (index > this.productTotal)
				selectedIndex = this.productTotal;
			else
				selectedIndex = index;
		}
		refresh();
	}

	// Moves the first product to the end of the selected range.
	public final void rotateProducts() {
		int last = this.selectedIndex - 1;

		for (int idx = 0; idx < last; ++idx) {
			CharString tmp = this.products[idx];
			this.products[idx] = this.products[idx + 1];
			this.products[idx + 1] = tmp;
		}
	}

	private void loadProducts() {
		CharString productList = new CharString(GameController.getAppProperty(GameController.fromString("MG_PRODUCTS")), 0);
		int total = 0;
		if (isValidUri(productList)) {
			CharString separator = new CharString(GameController.fromString(","), 0);
			PatternMatcher matcher = new PatternMatcher(productList, separator);
			total = matcher.countMatches();
			this.products = this.readUris(matcher, total);
		}

		if (this.state == SK_MAIN) {
			CharString[] copy = new CharString[total];
			int kept = 0;

			for (int idx = 0; idx < total; ++idx) {
				copy[idx] = null;
				copy[kept++] = this.products[idx];
			}
			this.products = null;
			this.products = copy;
			total = kept;
		}

		this.selectedIndex = total;
		this.productTotal = total;
	}

	private void loadUris() {
		CharString uriList = GameController.toCharString(this.stream.stream.get(0));
		CharString separator = new CharString(GameController.fromString(","), 0);
		PatternMatcher matcher = new PatternMatcher(uriList, separator);
		this.uriCount = matcher.countMatches();
		this.uris = this.readUris(matcher, this.uriCount);
	}

	/**
	 * Returns false when no product is selected, so a selectedIndex of 0 always drops an active
	 * state to SK_UNKNOWN.
	 */
	private boolean hasMatch() {
		if (this.selectedIndex > 0) {
			for (int i = 0; i < this.uriCount; ++i) {
				CharString uri = this.uris[i];

				for (int j = 0; j < this.selectedIndex; ++j) {
					if (uri.equalsText(this.products[j]))
						return true;
				}
			}
		}
		return false;
	}
	
	private static boolean alwaysTrue() {
		return true;
	}
	
	private boolean isPurchasable() {
		if (alwaysTrue() && (this.state == SK_MAIN || this.state == SK_TEST))
			return true;

		return false;
	}

	private void applyState(int newState) {
		this.state = newState;

		if (this.isActive()) {
			if (this.products == null) {
				this.loadProducts();
			}

			if (this.uris == null) {
				this.loadUris();
			}

			if (!this.hasMatch()) {
				this.state = SK_UNKNOWN;
			}
		}

	}

	/**
	 * When the state is SK_MAIN or SK_TEST and the category property is valid, this gives -48 if
	 * canPurchase holds and -50 if not. Otherwise SK_MAIN gives 0 and other active states give
	 * -43; an inactive state gives 0.
	 */
	public final int checkPayment(CharString uri) {
		int result = 0;
		if (this.isActive()) {
			if (this.isPurchasable() && this.checkCat(uri)) {
				if (canPurchase()) {
					result = -48;
				} else {
					result = -50;
				}
			} else {
				if (this.state == SK_MAIN) {
					result = 0;
				} else {
					result = -43;
				}
			}
		}
		return result;
	}

	public final boolean checkBuy(CharString uri) {
		CharString uri2 = buyUri(uri);
		boolean ok = isValidUri(GameController.getAppProperty(uri2));
		if (this.buyMode == MODE_BLOCK) {
			ok = false;
		}
		return ok;
	}

	public final boolean checkCat(CharString uri) {
		boolean ok = isValidUri(GameController.getAppProperty(catUri(uri)));
		if (this.catMode == MODE_BLOCK) {
			ok = false;
		}
		return ok;
	}

	/**
	 * Builds the property name by putting the prefix before the URI; checkCat then looks that name
	 * up.
	 */
	public static CharString catUri(CharString u) {
		return GameController.fromString("MG_CATURI_").append(u);
	}

	public final void setBuffer(CharString text) {
		this.buffer.assign(text);
	}

	public static CharString buyUri(CharString u) {
		return GameController.fromString("MG_BUYURI_").append(u);
	}

	private CharString[] readUris(PatternMatcher matcher, int count) {
		CharString[] list = null;
		if (count > 0) {
			list = new CharString[count];
			int i = 0;
			while (matcher.findNext()) {
				list[i++] = new CharString(GameController.copyAndTrim(matcher.nextMatch()), 0);
			}
		}
		return list;
	}
	
	/**
	 * Empty text and the literal NULL or null count as absent.
	 */
	private static boolean isValidUri(CharString value) {
		if (value.size() <= 0 || value.equalsText(GameController.fromString("NULL")) || value.equalsText(GameController.fromString("null")))
			return false;

		return true;
	}

	/**
	 * Needs an active, purchasable state and a valid buy property, then gives -47 when canPurchase
	 * holds and -49 when it does not; every other case gives 0.
	 */
	public final int checkPurchase(CharString uri) {
		int result = 0;
		if (this.isActive() && this.isPurchasable() && this.checkBuy(uri)) {
			if (canPurchase()) {
				result = -47;
			} else {
				result = -49;
			}
		}
		return result;
	}
}
