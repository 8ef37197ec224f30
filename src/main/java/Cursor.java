/**
 * Holds a state code and a copied int array, and on apply routes a new value to a game subsystem
 * chosen by kind. Kind 0 refreshes the player setup and notifies the top scene, kind 1 only marks
 * done, kind 3 drives the shop, and every other kind resets the player front first and then does
 * what kind 0 does. done is set by kind 1 and by applyValue when the state is 15, and resetDone
 * clears it for every kind except 3.
 */
public final class Cursor {
    public final int[] getValues() {
        return this.values;
    }

    public int state;
    public byte kind;
    public int count;
    public int length;
    public int[] values;
    public boolean done;

    /**
     * Passes the stored state as the old value and next as the new one; the stored state itself is
     * not changed here.
     */
    private void applyValue(final int next) {
        final int old = this.getState();
        GameApp.getPlayer().setup.refresh();
        GameApp.getTopScene().onAction(old, next);
        if (old == 15) {
            this.markDone();
        }
    }

    private void applyPlayer(final int next) {
        GameApp.getPlayer().front.reset();
        this.applyValue(next);
    }

    /**
     * The stored state picks the shop operation: 9 sets the state, 10 the buy mode, 11 the
     * category mode, 12 the index, and 13 rotates products ignoring next. Event -89 is sent for
     * every state, including ones with no matching operation.
     */
    private void applyShop(final int next) {
        final int old = this.getState();
        final ShopState shop = GameApp.getShop();
        if (old == 9) {
            shop.setState(next);
        }
        else if (old == 10) {
            shop.setBuyMode(next);
        }
        else if (old == 11) {
            shop.setCatMode(next);
        }
        else if (old == 12) {
            shop.setIndex(next);
        }
        else if (old == 13) {
            shop.rotateProducts();
        }
        GameApp.getInfoHandler().sendEvent(-89);
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isDone() {
        return this.done;
    }

    public final int getLength() {
        return this.length;
    }

    public final void load(final int state, final int[] values, final int length, final int count) {
        this.loadValues(state, values, length, count);
    }

    public final int getCount() {
        return this.count;
    }

    public final void apply(final int next) {
        switch (this.kind) {
            case 0: {
                this.applyValue(next);
                break;
            }
            case 1: {
                this.markDone();
                break;
            }
            case 3: {
                this.applyShop(next);
                break;
            }
            default: {
                this.applyPlayer(next);
                break;
            }
        }
    }

    /**
     * Copies the first length entries into a fresh array, so later writes to the caller's array
     * don't reach the cursor; a values array shorter than length throws
     * ArrayIndexOutOfBoundsException.
     */
    private void loadValues(final int state, final int[] values, final int length, final int count) {
        this.state = state;
        this.values = new int[length];
        this.length = length;
        this.count = count;
        int i = 0;
        while (i < length) {
            this.values[i] = values[i];
            ++i;
        }
    }

    private void markDone() {
        this.done = true;
    }

    private void setupNone() {
        this.clearAll();
    }

    private void clearAll() {
        this.clearValues();
    }

    private void clearValues() {
        // State 24 with null values is what a cursor holds until load is called.
        this.values = null;
        this.state = 24;
    }

    private void clearDone() {
        this.done = false;
    }

    public final void resetDone() {
        switch (this.kind) {
            case 3: {
                return;
            }
            default: {
                this.clearDone();
            }
        }
    }

    public Cursor(final int kind) {
        this.kind = (byte)kind;
        // Every branch ends in clearValues, so getValues returns null on a new cursor of any kind.
        switch (kind) {
            case 1: {
                this.clearValues();
                break;
            }
            case 4: {
                this.setupNone();
                break;
            }
            default: {
                this.clearAll();
                break;
            }
        }
    }
}
