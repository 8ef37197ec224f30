/**
 * Supplies empty toggle start and end hooks for subclasses to override.
 */
public class ItemListener extends Container {
	public void onToggleStart(boolean open, Panel panel) {
	}

	public void onToggleEnd(boolean open, Panel panel) {
	}
}
