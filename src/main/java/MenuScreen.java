public class MenuScreen extends ScreenPanel {
	public int savedIndex;
	public SelectableList sourceList;

	public static MediaPlayer getDefaultFont() {
		return GameController.getInput();
	}

	
	public MediaPlayer getFont() {
		return GameController.getInput();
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
			Widget w = sourceList.getItem(savedIndex);
			sourceList.selectAt(savedIndex, true);
			w.addToRoot();
		}
	}
	
	public final void initContent() {
		super.initContent();
		sourceList = GameController.findWidgetList(state, -1);
	}
	
	public boolean queryInput(int key) {
		boolean b = false;
		if(key == -106) {
			b = queryInput(sourceList.getItem(sourceList.selected).result);
		}
		if(!b) {
			return super.queryInput(key);
		}
		return true;
	}
	
	public MenuScreen(int pageSetting, int id) {
		super(pageSetting, id);
		flags |= 0x20;
	}

}
