/**
 * Keeps the list selection across clear and onActivate: clear stores the selected index before
 * dropping the list, and onActivate reselects and focuses that item.
 */
public class MenuScreen extends ScreenPanel {
	public int savedIndex;
	public SelectableList sourceList;

	public static MediaPlayer getDefaultFont() {
		return GameController.getMenuFont();
	}

	
	public MediaPlayer getFont() {
		return GameController.getMenuFont();
	}

	public void clear() {
		if(sourceList != null) {
			savedIndex = sourceList.selected;
			sourceList = null;
		}
		super.clear();
	}
	
	public final void onActivate() {
		super.onActivate();
		if(sourceList.getCount() > 0) {
			Widget item = sourceList.getItem(savedIndex);
			sourceList.selectAt(savedIndex, true);
			item.focus();
		}
	}
	
	public final void initContent() {
		super.initContent();
		sourceList = GameController.findWidgetList(state, -1);
	}
	
	public boolean queryInput(int key) {
		boolean handled = false;
		if(key == -106) {
			// Key -106 re-dispatches the highlighted item's code through queryInput, so an
			// override sees that code as a key.
			handled = queryInput(sourceList.getItem(sourceList.selected).code);
		}
		if(!handled) {
			return super.queryInput(key);
		}
		return true;
	}
	
	public MenuScreen(int kind, int id) {
		super(kind, id);
		flags |= 0x20;
	}

}
