/**
 * Abstract text-drawing contract: subclasses supply line metrics, measure one codepoint or a span
 * of a CharString, and draw a span onto a Tilemap.
 */
public abstract class Renderer {

	public abstract byte lineHeight();

	public abstract int measure(SpriteSheet sheet, short codepoint, boolean first, boolean last, boolean trimLast);
	
	public abstract byte lineGap();

	public abstract void render(SpriteSheet sheet, Tilemap map, CharString text, short x, short y, int start,
			int limit);

	public abstract int evaluate(SpriteSheet sheet, CharString text, int start, int limit, boolean trimLast, boolean first);

}
