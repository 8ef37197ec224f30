/**
 * Actor with a ScreenLayer built around selectable list 3 of its state; the layer is loaded,
 * checked and cleared together with the base resources.
 */
public final class PlayerActor extends Actor {
	public ScreenLayer layer = new ScreenLayer(0);

	public PlayerActor(int kind, int id) {
		super(kind, id);
		this.flags = 2048;
	}

	public final boolean queryInput(int key) {
		boolean allowed = super.queryInput(key);
		// The base query for key always runs first; -69 and -70 then take the result for -92, and
		// -106 takes the result for the selected list item's code.
		if (key != -69 && key != -70) {
			if (key == -106) {
				SelectableList list = GameController.findWidgetList(this.state, 3);
				allowed = this.queryInput(list.getItem(list.selected).code);
			}
		} else {
			allowed = super.queryInput(-92);
		}

		return allowed;
	}

	public final void loadResource() {
		super.loadResource();
		this.layer.loadFont();
	}

	public final void clear() {
		this.layer.clear();
		super.clear();
	}

	public final void refresh() {
		super.refresh();
		SelectableList list = GameController.findWidgetList(this.state, 3);
		list.selectAndFocus(0);
		ScreenLayer layer = this.layer;
		layer.init();
		layer.build();
		layer.attachList(list);
		layer.bindList(list);
		layer.reset();
	}

	public final boolean checkLoaded() {
		// Counts as loaded only when the stream is open and the layer's font is present.
		if (super.checkLoaded() && this.layer.hasFont()) {
			return true;
		} else {
			return false;
		}
	}

	public final void onActivate() {
		super.onActivate();
		SelectableList list = GameController.findWidgetList(this.state, 3);
		Widget first = list.getItem(0);
		list.selectAt(0, true);
		first.focus();
	}
}
