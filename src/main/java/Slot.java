/**
 * Holds a timeline list, an enabled switch and a length, and has no behaviour of its own.
 */
public final class Slot {
	public ObserverList timeline;
	public boolean enabled;
	public int length;
}
