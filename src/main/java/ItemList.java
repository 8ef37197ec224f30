/*
 * Wraps a Vector of Widget items read by index; the public constructor starts it empty, growing
 * capacity by 32.
 */
import java.util.Vector;

public final class ItemList {
	public Vector items;
	
	public final int size() {
		return items.size();
	}
	
	public final Widget get(int i) {
		return (Widget) items.elementAt(i);
	}
	
	private ItemList(int capacity, int increment) {
		items = new Vector(capacity, increment);
	}

	public static int firstIndex() {
		return 0;
	}
	
	public ItemList() {
		this(0, 32);
	}

}
