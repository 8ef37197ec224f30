/**
 * Container that temporarily stands in for another container inside a ScrollableCellList. follow
 * takes the target's bounds, its place and its children, and unfollow hands them back. With
 * tracking on, translate animates the move on clock 49 instead of jumping. Position updates come
 * back through onEvent 109.
 */
public final class Follower extends Container {
	public boolean tracking;
	public short speed;
	public short pace;
	public Container target;

	public final void follow(short speed, boolean tracking, Container target) {
		this.target = target;
		this.speed = speed;
		this.pace = 0;
		this.tracking = tracking;
		if (target != null) {
			ScrollableCellList list = (ScrollableCellList) target.parent;
			this.clipChildren = target.clipChildren;
			this.setBounds(target.x, target.y, target.width, target.height);
			this.setParent(list);
			this.placeAfter(target);
			target.setParent(null);
			list.host = this;
			// count is read once, so exactly the original number of children are moved, each time
			// taking child 0.
			int count = target.countChildren();

			while (--count >= 0) {
				target.childAt(0).setParent(this);
			}

		}
	}

	public final boolean isReached() {
		ObserverList entry = GameController.getClock(GameController.getStateAndClear(131088), 49);
		// True only while clock 49 is registered and its elapsed time has not passed pace.
		if (entry.elapsed <= this.pace && entry.isRegistered()) {
			return true;
		} else {
			return false;
		}
	}

	public final void unfollow() {
		GameState state = GameController.getStateAndClear(131088);
		ObserverList entry = GameController.getClock(state, 49);
		entry.unregister();
		Container previous = this.target;
		if (previous != null) {
			int count = this.countChildren();

			while (--count >= 0) {
				this.childAt(0).setParent(previous);
			}

			// Children go back first, then the target is restored right after this node, and only
			// then does this node detach itself.
			previous.setParent(this.parent);
			previous.placeAfter(this);
			this.setParent(null);
		}

		this.target = null;
	}

	public final void translate(short dx, short dy) {
		if (!this.tracking) {
			super.translate(dx, dy);
		} else {
			if (dx != 0 || dy != 0) {
				GameState state = GameController.getStateAndClear(131088);
				short[] keyframes = GameController.toShortArray(state.get(51));
				ObserverList entry = GameController.getClock(state, 49);
				int[] point = new int[2];
				point[0] = this.offsetX;
				point[1] = this.offsetY;
				GameController.copySlice(0, 0, point, keyframes);
				point[0] += dx;
				point[1] += dy;
				// Duration grows with the integer distance: speed 2, dx 3 and dy 4 give isqrt(25)
				// = 5 and a step of 10, which is also kept as pace for isReached.
				short step = (short) (this.speed * GameController.isqrt(dx * dx + dy * dy));
				this.pace = step;
				GameController.copySlice(1, step, point, keyframes);
				PositionedEntity action = GameController.getWidgetState(state, 50);
				action.attachTo(this);
				entry.register();
				entry.reset();
				entry.resume();
			}

		}
	}

	public final void onEvent(int event, boolean apply, PositionedEntity entity) {
		if (event == 109) {
			this.syncPosition(apply, entity);
		} else {
			super.onEvent(event, apply, entity);
		}

	}

	private void syncPosition(boolean apply, PositionedEntity entity) {
		// When applying, the entity's position becomes this offset; otherwise this offset is
		// written into the entity, which is the request PositionedEntity.pushState makes.
		if (apply) {
			super.setOffset(entity.getX(), entity.getY());
			this.invalidate();
		} else {
			entity.setOffset(this.offsetX, this.offsetY);
		}

	}
}
