/**
 * Container that forms one node of a chain linked through next and works with the screen manager's
 * activeChain and chainMode. dispatchEvent handles four codes: -112 detaches the sender, -110
 * unlinks the chain from the sender up to this node, -111 runs exitChain, and -109 passes the
 * event on or makes this node the active chain.
 */
public final class ChainAction extends Container {
	public ChainAction next;

	private void exitChain() {
		RootScreen screen = GameController.getScreenManager();
		byte mode = screen.chainMode;
		Widget target;
		if (mode == 1) {
			target = screen.activeChain;
		} else {
			target = this.next;
		}

		Container newParent = null;
		if (target != null) {
			// The target's parent is read before a mode-2 detach clears it, so a parentless node
			// can take the target's place.
			if (this.parent == null) {
				newParent = target.parent;
			}

			if (mode == 1) {
				this.broadcast(target, -110, -1);
				screen.activeChain = this;
			} else if (mode == 2) {
				target.setParent(null);
			}

			if (newParent != null) {
				this.setParent(newParent);
			}
		}

		screen.clearHeldKey();
		this.focus();
		GameController.getUnits().peekFront();
		screen.chainMode = 0;
	}

	private void forwardEvent(Widget widget, int event, int arg) {
		this.setParent(null);
		this.next.broadcast(widget, event, arg);
	}

	public final boolean dispatchEvent(Widget widget, int event, int arg) {
		switch (event) {
			case -112:
				widget.setParent(null);
				return true;
			case -111:
				this.exitChain();
				return true;
			case -110:
				ChainAction link = (ChainAction) widget;

				// The sender must reach this node through next links; each step clears one link
				// and has the following node detach the previous one via -112.
				while (link != this) {
					ChainAction following = link.next;
					link.next = null;
					following.broadcast(link, -112, -1);
					link = following;
				}

				return true;
			case -109:
				if (this.next != null) {
					this.forwardEvent(widget, event, arg);
				} else {
					RootScreen screen = GameController.getScreenManager();
					this.broadcast(screen.activeChain, -110, -1);
					screen.activeChain = this;
					screen.chainMode = 0;
					GameController.setStateCode(-3);
				}

				return true;
			default:
				return false;
		}
	}
}
