public class ItemListener extends Container {
	public void onItemSelected(boolean open, Panel panel) {
	}

	public void onItemChanged(boolean open, Panel panel) {
	}
}
