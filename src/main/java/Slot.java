public final class Slot extends Object {
	public ObserverList timeline;
	public boolean enabled;
	public int length;
}
