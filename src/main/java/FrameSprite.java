public class FrameSprite extends Widget {
	public Tilemap sprite;
	public boolean mirrorX;
	public boolean mirrorY;

	public void readState(GameState state) {
		super.readState(state);
		this.sprite = GameController.toTilemap(state.readValue((byte) 21, true, false));
		byte mirrorFlags = state.readByte();

		boolean flipX;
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
		if (this.sprite != null && !this.mirrorX && !this.mirrorY) {
			this.setSize(this.sprite.getRawHeight(), this.sprite.getY());
		}

	}

	public void resetSize() {
		this.setSize(this.sprite.getRawHeight(), this.sprite.getY());
	}

	public void paint(Tilemap target) {
		Tilemap image = this.sprite;
		if (image != null) {
			int flags = GameController.computeFlags(255, this.mirrorX, this.mirrorY);
			if (this.mirrorX || this.mirrorY) {
				short rawHeight = image.getRawHeight();
				short rawY = image.getY();
				target.paintTiledDelegate(image, image.getRawHeight(), image.getY(), (short) 0, (short) 0, (short) 0, (short) 0, rawHeight, rawY, this.x, this.y, this.width, this.height, flags);
			} else {
				target.paintTransformedDelegate(image, this.x, this.y, (short) 0, (short) 0, this.width, this.height, flags);
			}

		}
	}
}
