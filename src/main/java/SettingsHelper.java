/**
 * Saves and restores the pause, volume, vibration and sound settings through a SaveBlock, and
 * offers static shortcuts to the controller.
 */
public final class SettingsHelper {
	public static boolean isPaused() {
		return GameApp.getController().paused;
	}

	public static void setSoundOn(boolean visible) {
		GameApp.getController().setSoundOn(visible);
	}

	public static boolean isSoundOn() {
		return GameApp.getController().isPlaying();
	}

	public final void restoreState(SaveBlock stream) {
		// Reads only after writeState has set the flag, in the same order writeState writes,
		// skipping the placeholder byte, the two shorts and the three ints; pause and sound are
		// applied only after the whole record is read.
		if (stream.flag) {
			boolean paused = stream.readBoolean();
			GameController.getSoundSystem().setVolume(stream.readShort());
			stream.readByte();
			GameController.getVibrator().setEnabled(stream.readBoolean());
			stream.readShort();
			stream.readShort();
			boolean visible = stream.readBoolean();
			stream.readInt();
			stream.readInt();
			stream.readInt();
			GameController controller = GameApp.getController();
			controller.setPaused(paused);
			controller.setSoundOn(visible);
		}
	}

	public final void writeState(SaveBlock stream) {
		GameController controller = GameApp.getController();
		boolean paused = controller.paused;
		short volume = controller.getVolume();
		boolean playing = controller.isPlaying();
		stream.writeBoolean(paused);
		stream.writeShort(volume);
		stream.writeByte((byte) 0);
		stream.writeBoolean(GameController.getVibrator().enabled);
		stream.writeShort((short) 0);
		stream.writeShort((short) 0);
		stream.writeBoolean(playing);
		// These are written as fixed values, and restoreState reads and ignores them.
		stream.writeInt(1);
		stream.writeInt(1);
		stream.writeInt(0);
		stream.setFlag(true);
	}

	public static void setPaused(boolean paused) {
		GameApp.getController().setPaused(paused);
	}

	public static boolean isNeverSet() {
		return false;
	}
}
