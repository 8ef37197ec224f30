public abstract class Renderer {

	public abstract byte getType();

	public abstract int measure(SpriteSheet fontSetting, short key, boolean isMultiline, boolean isDialog, boolean draw);
	
	public abstract byte getKind();

	public abstract void render(SpriteSheet fontSetting, Tilemap paint, CharString text, short xOffset, short yOffset, int limit,
			int arg);

	public abstract int evaluate(SpriteSheet font, CharString text, int defY, int index, boolean wrap, boolean multiline);

}
