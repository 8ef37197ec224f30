/**
 * Stack of actors linked from tail back toward head through Actor.nextLink; addLast pushes onto
 * the tail, removeLast pops it, and size tracks the count.
 */
public final class NodeList {
	public Actor head;
	public int size;
	public Actor tail;

	public final void removeLast() {
		Actor last = this.tail;
		if (last != null) {
			if (last == this.head) {
				this.tail = null;
				this.head = null;
			} else {
				Actor previous = last.nextLink;
				last.nextLink = null;
				this.tail = previous;
			}

			--this.size;
		}
	}

	public final void addLast(Actor node) {
		if (this.head == null) {
			this.tail = node;
			this.head = node;
		} else {
			node.nextLink = this.tail;
			this.tail = node;
		}

		++this.size;
	}
}
