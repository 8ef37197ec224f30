// The settings menu: items sound, volume and vibration, each showing its value (text 4 + i of the stream,
// with the value for %Z, texts 7 On and 8 Off); an item's code changes its setting.
public final class SettingsScene extends GameScene {

	public SettingsScene(int kind, int id) {
		super(kind, id);
	}

	/**
	 * Sets the value texts before the base refresh runs.
	 */
	public final void refresh() {
		showValues();
		super.refresh();
	}

	/**
	 * The values are shown again after the base class has handled the key, so a key that changed a
	 * setting shows its new value at once.
	 */
	public final boolean queryInput(int key) {
		boolean handled = super.queryInput(key);
		showValues();
		return handled;
	}

	private void showValues() {
		GameState state = this.state;
		boolean sound = SettingsHelper.isSoundOn();
		boolean vibration = GameController.getVibrator().enabled;
		// Volume 0..255 is shown as 0..5 (255 / 51 = 5, 128 / 51 = 2).
		CharString[] values = {onOff(sound), new CharString(GameController.getSoundSystem().volume / 51, 0), onOff(vibration)};
		// The code follows the current value (sound on gives -70, off -69), so the codes are set
		// again each time the values are shown.
		int[] codes = {sound ? -70 : -69, -73, vibration ? -72 : -71};
		for (int i = 0; i < 3; i++) {
			Pawn item = sourceList.getItem(i);
			item.code = (short) codes[i];
			// A fresh copy of the text each time, so the %Z marker is still there to be filled on
			// the next call.
			CharString text = new CharString(GameController.getCharValue(state, 4 + i), 0);
			GameController.findMarker(text, 0, values[i]);
			// the label is the item's last child (GameScene puts the item's skin panel below it)
			((TextBox) item.childAt(item.countChildren() - 1)).setText(text);
		}
	}

	private CharString onOff(boolean on) {
		return GameController.getCharValue(state, on ? 7 : 8);
	}
}
