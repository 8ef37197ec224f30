/**
 * Widget that draws a single tile map, which may be mirrored on either axis and is either read
 * from state or set directly.
 */
public class FrameSprite extends Widget {
	public Tilemap sprite;
	public boolean mirrorX;
	public boolean mirrorY;

	public void readState(GameState state) {
		super.readState(state);
		this.sprite = GameController.toTileMap(state.readTyped((byte) 21, true, false));
		byte mirrorFlags = state.readByte();

		boolean flipX;
		// Bit 0 of the flag byte sets mirrorX and bit 1 sets mirrorY, so a byte of 3 mirrors both.
		if ((mirrorFlags & 1) != 0) {
			flipX = true;
		} else {
			flipX = false;
		}

		this.mirrorX = flipX;
		boolean flipY;
		if ((mirrorFlags & 2) != 0) {
			flipY = true;
		} else {
			flipY = false;
		}

		this.mirrorY = flipY;
	}

	public final void setSprite(Tilemap sprite) {
		this.sprite = sprite;
		this.invalidate();
		// A mirrored sprite keeps the widget's current size; only an unmirrored one is resized to
		// the image.
		if (this.sprite != null && !this.mirrorX && !this.mirrorY) {
			this.setSize(this.sprite.getWidth(), this.sprite.getHeight());
		}

	}

	/**
	 * Needs a non-null sprite.
	 */
	public void resetSize() {
		this.setSize(this.sprite.getWidth(), this.sprite.getHeight());
	}

	public void paint(Tilemap target) {
		Tilemap image = this.sprite;
		if (image != null) {
			int flags = GameController.computeFlags(255, this.mirrorX, this.mirrorY);
			// Mirrored images take the tiled path, with the whole image as the source and the
			// widget's rectangle as the target; the others take the transformed path.
			if (this.mirrorX || this.mirrorY) {
				short imageWidth = image.getWidth();
				short imageHeight = image.getHeight();
				target.paintTiledDelegate(image, image.getWidth(), image.getHeight(), (short) 0, (short) 0, (short) 0, (short) 0, imageWidth, imageHeight, this.x, this.y, this.width, this.height, flags);
			} else {
				target.paintTransformedDelegate(image, this.x, this.y, (short) 0, (short) 0, this.width, this.height, flags);
			}

		}
	}

	public final void setMirrorY(boolean on) {
		this.mirrorY = on;
		this.invalidate();
	}
}
