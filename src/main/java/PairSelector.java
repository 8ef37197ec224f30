/**
 * Shows in each of two text boxes a string looked up by an int. setValue replaces text only on
 * change, and since both values start at 13, setting 13 first leaves the text untouched.
 */
public final class PairSelector {
	public TextBox[] targets = new TextBox[2];
	public int[] values;

	public final void setValue(int index, int value) {
		if (values[index] != value) {
			CharString item = lookupObject(value);
			values[index] = value;
			targets[index].setText(item);
		}
	}

	private static CharString lookupObject(int value) {
		return GameController.toCharString(GameController.getStateAndClear(147474).get(3 + value));
	}

	public PairSelector(TextBox first, TextBox second) {
		values = new int[2];
		targets[0] = first;
		values[0] = 13;
		targets[1] = second;
		values[1] = 13;
	}
}
