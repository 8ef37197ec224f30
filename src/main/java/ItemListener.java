public class ItemListener extends Container {
	public void onItemSelected(boolean param_0, Panel param_1) {
	}

	public void onItemChanged(boolean param_0, Panel param_1) {
	}
}
