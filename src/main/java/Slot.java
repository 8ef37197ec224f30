public final class Slot extends Object {
	public ObserverList owner;
	public boolean enabled;
	public int index;
}
