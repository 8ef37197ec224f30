/**
 * Turns text into a Java string, lets a subclass map it, and returns one reused buffer holding the
 * result.
 */
public abstract class StringMapper extends Object {
	public CharString buffer = new CharString(0);

	public abstract String mapString(String text);

	public final CharString mapText(CharString text) {
		String value = GameController.toJavaString(text);
		this.buffer.setText(this.mapString(value));
		return this.buffer;
	}
}
