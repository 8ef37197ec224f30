public final class PairSelector {
	public TextBox[] targets = new TextBox[2];
	public int[] values;

	public final void setValue(int param_0, int param_1) {
		if (values[param_0] != param_1) {
			CharString item = lookupObject(param_1);
			values[param_0] = param_1;
			targets[param_0].setText(item);
		}
	}

	private static CharString lookupObject(int param_0) {
		return GameController.toCharString(GameController.getStateAndClear(147474).get(3 + param_0));
	}

	public PairSelector(TextBox param_0, TextBox param_1) {
		values = new int[2];
		targets[0] = param_0;
		values[0] = 13;
		targets[1] = param_1;
		values[1] = 13;
	}
}
