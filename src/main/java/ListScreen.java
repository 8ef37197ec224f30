/**
 * Screen panel that fetches a scrollable cell list from its state in initContent, ticks it on
 * activation, commits it on refresh, and drops it before the superclass clears.
 */
public class ListScreen extends ScreenPanel {

	public ScrollableCellList list;

	public ListScreen(int kind, int id) {
		super(kind, id);
	}

	@Override
	public final void initContent() {
		super.initContent();
		list = GameController.getCellList(state, -1);
	}

	@Override
	public final void onActivate() {
		super.onActivate();
		list.tick();
	}

	@Override
	public final void clear() {
		list = null;
		super.clear();
	}

	@Override
	public void refresh() {
		super.refresh();
		list.commit();
	}
}
