/*
 * Keeps a queue of at most three dirty rectangles plus a clip rectangle and a drawing offset, and
 * clips text, tiled and transformed image drawing against them before handing the surviving pieces
 * to subclass hooks such as drawLayer or to the font's renderSegment. Widgets report changed areas
 * through repaint, which clips them to their parent and queues them via setBounds into addRect.
 * refresh then merges the queue and, for each rectangle, narrows the clip with nextRect, has the
 * screen manager paint and restores the clip, finally clearing the queue. The shared insideClip
 * flag tells paintTransformed that a caller has already clipped, so it draws without trimming.
 */
import javax.microedition.lcdui.Image;

public abstract class Tilemap {
	/**
	 * Widths of the queued dirty rectangles; with rectXs, rectYs, rectHeights and rectAreas it
	 * forms parallel arrays of three slots, of which only the first rectCount are valid.
	 */
	public short[] rectWidths;
	/**
	 * Vertical translation added to every local y before clipping or drawing; move accumulates
	 * into it.
	 */
	public short offsetY;
	/**
	 * Number of valid dirty rectangles, from 0 up to the three slots allocated in init.
	 */
	public int rectCount;
	/**
	 * Cached width times height of each queued rectangle, used to measure how much empty area a
	 * merge would add.
	 */
	public int[] rectAreas;
	public byte[] imageData;
	public short offsetX;
	public short clipHeight;
	public short[] rectYs;
	/**
	 * Current clip rectangle in offset-applied coordinates, together with clipY, clipWidth and
	 * clipHeight; nextRect narrows it and refresh restores it after each dirty rectangle.
	 */
	public short clipX;
	/**
	 * Copy of the size point passed to init; its x and y serve as the full-area width and height.
	 */
	public int[] data;
	/**
	 * Largest extra area a merge may add; init sets it to the size point's x, so with x 240 two
	 * rectangles merge when their union covers at most 240 pixels beyond their summed areas.
	 */
	public int mergeThreshold;
	public short[] rectHeights;
	public short[] rectXs;
	/**
	 * Rectangle from the origin to the size point, built in init and returned by getBounds.
	 */
	public short[] bounds;
	/**
	 * Set by init; while false, refresh queues the full-area rectangle before painting.
	 */
	public boolean initialized;
	// set while a draw is known to lie fully inside the clip, so clipping can be skipped
	public boolean insideClip;
	/**
	 * Each advance consumes one pending reset by reinitialising from a fresh vector, which
	 * reallocates the rectangle arrays and replaces the size data.
	 */
	public int pendingResets;
	public short clipY;
	public short clipWidth;
	/**
	 * Cursor for nextRect: -1 outside a refresh pass, set to 0 by advance and bumped once per
	 * visited rectangle.
	 */
	public int rectIndex;
	
	public final int[] getData() {
		return data;
	}
	
	/**
	 * Returns 1 when the size point is wider than tall, e.g. 320 by 240, and 0 otherwise,
	 * including square sizes.
	 */
	public final byte getOrientation() {
		return ((GameController.pointX(data) > GameController.pointY(data)) ? (byte)1 : (byte)0);
	}
	
	public final byte getFlag() {
		return getOrientation();
	}
	
	public abstract Image getImage();
	
	public final short getWidthValue() {
		return getWidth();
	}
	
	public final short getWidth() {
		return getClipWidth();
	}
	
	public final short getClipWidth() {
		return clipWidth;
	}
	
	public final short getHeightValue() {
		return getRawHeight();
	}
	
	public final short getRawHeightValue() {
		return getHeightValue();
	}
	
	public final short getRawHeight() {
		return clipHeight;
	}
	
	public final short getClipHeight() {
		return clipHeight;
	}
	
	public final short getHeight() {
		return clipHeight;
	}
	
	public final short getTopValue() {
		return clipY;
	}
	
	public final short getY() {
		return clipY;
	}
	
	public final short getTop() {
		return clipY;
	}
	
	public final short getClipX() {
		return clipX;
	}
	
	/**
	 * Converts the clip's left edge back to local coordinates by removing the offset, e.g. clipX
	 * 50 with offsetX 20 gives 30.
	 */
	public final short getLocalX() {
		return (short)(getClipX() - getOffsetX());
	}
	
	public final short getLocalXValue() {
		return getLocalX();
	}
	
	public final short getLocalY() {
		return (short)(getY() - getOffsetY());
	}
	
	public final short getLocalYValue() {
		return getLocalY();
	}
	
	public final short getOffsetX() {
		return offsetX;
	}
	
	public final short getOffsetY() {
		return offsetY;
	}
	
	// Adds a dirty rectangle, merging it into an existing one when the wasted area is small enough
	public final void addRect(short x, short y, short width, short height) {
		// Rectangles with zero or negative width or height are dropped, which also discards areas
		// that clipping in repaint reduced to nothing.
		if(width > 0 && height > 0) {
			boolean optimized = false;
			short optimizedX = 0;
			short optimizedY = 0;
			short optimizedWidth = 0;
			short optimizedHeight = 0;
			// Smallest union area seen so far, shared by the pass over the new rectangle and the
			// pass over pairs of stored ones.
			int bestArea = 2000000;
			int bestRect = 0;
			// Slot freed when two stored rectangles are merged; the new rectangle is written
			// there.
			int ignoredRect = 1;
			int rectArea = width * height;
			int[] areas = rectAreas;
			int rectCount = this.rectCount;
			// First pass merges the new rectangle into the first stored one whose union wastes no
			// more than mergeThreshold. For a stored (0,0,10,10) and a new (10,0,10,10) the union
			// (0,0,20,10) has area 200, exactly the two areas, so waste is 0 and they merge.
			for(int i = 0; i < rectCount; i++) {
				short mergedX = rectXs[i];
				short mergedY = rectYs[i];
				short mergedWidth = rectWidths[i];
				short mergedHeight = rectHeights[i];
				short unionX = GameController.minShort(mergedX, x);
				short unionY = GameController.minShort(mergedY, y);
				short unionWidth = (short)(GameController.max((short)(mergedX + mergedWidth), (short)(x + width)) - unionX);
				short unionHeight = (short)(GameController.max((short)(mergedY + mergedHeight), (short)(y + height)) - unionY);
				int unionArea = unionWidth * unionHeight;
				// Overlap makes waste negative, so a rectangle that repeats a stored one merges
				// under any non-negative threshold.
				int waste = unionArea - (rectAreas[i] + rectArea);
				if(waste <= mergeThreshold) {
					rectXs[i] = unionX;
					rectYs[i] = unionY;
					rectWidths[i] = unionWidth;
					rectHeights[i] = unionHeight;
					areas[i] = unionArea;
					return;
				}
				// Remembers the smallest union with the new rectangle as a fallback in case no
				// merge is cheap and no slot is free.
				if(unionArea < bestArea) {
					bestArea = unionArea;
					optimizedX = unionX;
					optimizedY = unionY;
					optimizedWidth = unionWidth;
					optimizedHeight = unionHeight;
					bestRect = i;
				}
			}
			// A free slot takes the new rectangle as it is.
			if(rectCount < 3) {
				rectXs[rectCount] = x;
				rectYs[rectCount] = y;
				rectWidths[rectCount] = width;
				rectHeights[rectCount] = height;
				areas[rectCount] = width * height;
				this.rectCount++;
				return;
			}
			// All three slots are full, so look for the pair of stored rectangles with the
			// smallest union. If it beats the best union with the new rectangle, the pair merges
			// into slot i and the new rectangle goes into slot j; otherwise the new rectangle
			// merges into its best partner.
			for(int i = 0; i < 3 - 1; i++) {
				for(int j = i + 1; j < 3; j++) {
					short mergedX = rectXs[i];
					short mergedY = rectYs[i];
					short mergedWidth = rectWidths[i];
					short mergedHeight = rectHeights[i];
					short neighborX = rectXs[j];
					short neighborY = rectYs[j];
					short neighborWidth = rectWidths[j];
					short neighborHeight = rectHeights[j];
					short unionX = GameController.minShort(mergedX, neighborX);
					short unionY = GameController.minShort(mergedY, neighborY);
					short unionWidth = (short)(GameController.max((short)(mergedX + mergedWidth), (short)(neighborX + neighborWidth)) - unionX);
					short unionHeight = (short)(GameController.max((short)(mergedY + mergedHeight), (short)(neighborY + neighborHeight)) - unionY);
					int unionArea = unionWidth * unionHeight;
					if(unionArea < bestArea) {
						optimized = true;
						bestArea = unionArea;
						optimizedX = unionX;
						optimizedY = unionY;
						optimizedWidth = unionWidth;
						optimizedHeight = unionHeight;
						bestRect = i;
						ignoredRect = j;
					}
				}
			}
			rectXs[bestRect] = optimizedX;
			rectYs[bestRect] = optimizedY;
			rectWidths[bestRect] = optimizedWidth;
			rectHeights[bestRect] = optimizedHeight;
			areas[bestRect] = bestArea;
			// Only a pair merge frees a slot; otherwise the new rectangle is already folded into
			// bestRect.
			if(optimized) {
				rectXs[ignoredRect] = x;
				rectYs[ignoredRect] = y;
				rectWidths[ignoredRect] = width;
				rectHeights[ignoredRect] = height;
				areas[ignoredRect] = width * height;
			}
		}
	}
	
	public final boolean isInitialized() {
		return initialized;
	}
	
	public final boolean hasRects() {
		return (rectCount > 0);
	}
	
	public final boolean isDirty() {
		return hasRects();
	}
	
	public final void clearRects() {
		rectCount = 0;
	}
	
	public final void resetRects() {
		clearRects();
	}
	
	/**
	 * Allocates the three rectangle slots, leaves the cursor before the first slot, copies the
	 * size and derives bounds and mergeThreshold from it; rectCount is not touched here.
	 */
	public final void init(int[] data) {
		rectXs = new short[3];
		rectYs = new short[3];
		rectWidths = new short[3];
		rectHeights = new short[3];
		rectAreas = new int[3];
		rectIndex = -1;
		initialized = true;
		this.data = GameController.copyPoint(data);
		bounds = GameController.makeRect((short)0, (short)0, (short)GameController.pointX(data), (short)GameController.pointY(data));
		mergeThreshold = GameController.pointX(data);
	}
	
	/**
	 * Starts a pass over the queued rectangles; a pending reset runs first and counts down by one.
	 */
	public final void advance() {
		if(pendingResets > 0) {
			pendingResets--;
			init(GameController.makeVector(0, 0, 0));
		}
		rectIndex = 0;
	}
	
	public final void advanceFrame() {
		advance();
	}
	
	/**
	 * Ends a pass and empties the queue, so rectangles queued while painting are dropped as well.
	 */
	public final void rewind() {
		rectIndex = -1;
		resetRects();
	}
	
	// Narrows the clip to the next dirty rectangle
	public final boolean nextRect() {
		// The cursor must have been set by advance; once it reaches rectCount the pass is over.
		if(rectIndex >= rectCount) {
			return false;
		}
		int index = rectIndex;
		short rx = rectXs[index];
		short ry = rectYs[index];
		int right = rx + rectWidths[index];
		int clipRight = clipX + clipWidth;
		int bottom = ry + rectHeights[index];
		int clipBottom = clipY + clipHeight;
		// Intersects the clip with the rectangle in place, e.g. clip (0,0,240,320) and rectangle
		// (10,20,30,40) give clip (10,20,30,40). Disjoint inputs leave a zero or negative width or
		// height, which refresh checks before painting.
		if(rx > clipX) {
			clipX = rx;
		}
		if(ry > clipY) {
			clipY = ry;
		}
		if(right < clipRight) {
			clipRight = right;
		}
		if(bottom < clipBottom) {
			clipBottom = bottom;
		}
		clipWidth = (short)(clipRight - clipX);
		clipHeight = (short)(clipBottom - clipY);
		rectIndex++;
		return true;
	}
	
	public final boolean hasNext() {
		return nextRect();
	}
	
	public final short[] getBounds() {
		return bounds;
	}
	
	public abstract void setRegion(short[] region);
	
	/**
	 * Takes local coordinates and shifts them by the current offset before replacing the clip.
	 */
	public final void setLocalClip(short x, short y, short w, short h) {
		applyBounds((short)(x + getOffsetX()), (short)(y + getOffsetY()), w, h);
	}
	
	public final void setLocalClipAlt(short x, short y, short w, short h) {
		setLocalClip(x, y, w, h);
	}
	
	/**
	 * Queues a dirty rectangle through addRect; the clip is left unchanged.
	 */
	public final void setBounds(short x, short y, short w, short h) {
		addRect(x, y, w, h);
	}
	
	public final void applyBounds(short x, short y, short w, short h) {
		setClip(x, y, w, h);
	}
	
	public final void setClip(short x, short y, short w, short h) {
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
	}
	
	/**
	 * Offsets accumulate, so each move must be undone by the opposite move to restore the origin.
	 */
	public final void move(short x, short y) {
		GameController.fixedPointGuard();
		offsetX += x;
		offsetY += y;
	}
	
	public final void translate(short x, short y) {
		move(x, y);
	}
	
	public final boolean isTypeAlt(byte type) {
		return isType(type);
	}
	
	/**
	 * Compares against the orientation from getOrientation: 1 for wider than tall, 0 otherwise.
	 */
	public final boolean isType(byte type) {
		return (getFlag() == type);
	}
	
	public final void refreshAgain() {
		refresh();
	}
	
	public final void repaintAlt(Widget w) {
		repaint(w);
	}
	
	// Marks the widget's area dirty, clipped to its parent, if it is visible under the root
	public final void repaint(Widget w) {
		short x = w.x;
		short y = w.y;
		short width = w.width;
		short height = w.height;
		Container parent = w.parent;
		if(parent != null) {
			Widget widget = w;
			short shiftX = 0;
			short shiftY = 0;
			// Walks up to the root, giving up if any ancestor is hidden, and sums each ancestor's
			// position minus its scroll offset to turn the widget's coordinates into screen
			// coordinates.
			for(; parent != null; parent = parent.parent) {
				if(!parent.visible) {
					return;
				}
				shiftX = (short)(shiftX + parent.x - parent.offsetX);
				shiftY = (short)(shiftY + parent.y - parent.offsetY);
				widget = parent;
			}
			// Only trees rooted at the screen manager are on screen; others queue nothing.
			if(GameController.getScreenManager() != widget) {
				return;
			}
			short newX = (short)(x + shiftX);
			short newY = (short)(y + shiftY);
			// Adding back the direct parent's own scroll offset gives the parent's screen-space
			// top-left corner, so the parent's box clips the widget's area.
			short parentX = (short)(shiftX + w.parent.offsetX);
			short parentY = (short)(shiftY + w.parent.offsetY);
			int parentRight = parentX + w.parent.width;
			int right = newX + width;
			int parentBottom = parentY + w.parent.height;
			int bottom = newY + height;
			// Trims the area to the parent; a widget wholly outside it yields a non-positive size
			// that addRect discards.
			if(parentX > newX) {
				newX = parentX;
			}
			if(parentY > newY) {
				newY = parentY;
			}
			if(parentRight < right) {
				right = parentRight;
			}
			if(parentBottom < bottom) {
				bottom = parentBottom;
			}
			setBounds(newX, newY, (short)(right - newX), (short)(bottom - newY));
			return;
		}
		// A parentless widget counts only when it is the root itself, and is queued without
		// clipping.
		if(w == GameController.getScreenManager()) {
			setBounds(x, y, width, height);
		}
	}
	
	public final void drawClipped(CharString chars, short x, short y, short width, short height, MediaPlayer font, byte alignment, int offset, int length, short lineWidth) {
		drawFrame(chars, x, y, width, height, font, alignment, offset, length, lineWidth);
	}
	
	public final void drawFrame(CharString chars, short x, short y, short width, short height, MediaPlayer font, byte alignment, int offset, int length, short lineWidth) {
		renderClippedDelegate(chars, x, y, width, height, font, alignment, offset, length, lineWidth);
	}
	
	public final void renderClippedDelegate(CharString chars, short x, short y, short width, short height, MediaPlayer font, byte alignment, int offset, int length, short lineWidth) {
		drawAt(chars, x, y, width, height, font, alignment, offset, length, lineWidth);
	}
	
	public final void drawAt(CharString chars, short x, short y, short width, short height, MediaPlayer font, byte alignment, int offset, int length, short lineWidth) {
		// Nothing is drawn when the character at offset is 0.
		if(chars.getChar(offset) == 0) {
			return;
		}
		short paintX = (short)(x + offsetX);
		short paintY = (short)(y + offsetY);
		short left = clipX;
		short top = clipY;
		short w = clipWidth;
		short h = clipHeight;
		// Text fully inside the clip lets lower drawing skip trimming, text fully outside returns
		// early, and partial overlap draws with trimming on.
		if(GameController.insideRect(left, top, w, h, paintX, paintY, width, height)) {
			insideClip = true;
		}else if(!GameController.intersects(left, top, w, h, paintX, paintY, width, height)) {
			return;
		}
		// Coordinates stay local here; the alignment shift moves x within width according to the
		// measured line width.
		font.renderSegment(this, chars, (short)(x + GameController.getAlignOffset(alignment, width, lineWidth)), y, offset, length);
		// Cleared after each draw so later calls trim by default.
		insideClip = false;
	}
	
	public final void drawPieces(CharString chars, int[] lines, int lineCount, short x, short y, short width, short height, int firstLine, MediaPlayer font, byte alignment, short[] lineWidths) {
		renderPieces(chars, lines, lineCount, x, y, width, height, firstLine, font, alignment, lineWidths);
	}
	
	public final void renderPieces(CharString chars, int[] lines, int lineCount, short x, short y, short width, short height, int firstLine, MediaPlayer font, byte alignment, short[] lineWidths) {
		renderLines(chars, lines, lineCount, x, y, width, height, firstLine, font, alignment, lineWidths);
	}
	
	public final void renderLines(CharString chars, int[] lines, int lineCount, short x, short y, short width, short height, int firstLine, MediaPlayer font, byte alignment, short[] lineWidths) {
		renderClipped(chars, lines, lineCount, x, y, width, height, firstLine, font, alignment, lineWidths);
	}
	
	// Draws the visible lines only; each entry of lines packs the last index in the high and the first index in the low 16 bits
	public final void renderClipped(CharString chars, int[] lines, int lineCount, short x, short y, short width, short height, int firstLine, MediaPlayer font, byte alignment, short[] lineWidths) {
		if(font == null) {
			return;
		}
		// The first line counts as lineHeight minus lineGap tall, each later one as a full
		// lineHeight.
		int lineHeight = font.lineHeight();
		int spacing = lineHeight - font.lineGap();
		short dx = (short)(x + offsetX);
		short originY = offsetY;
		short dy = (short)(y + originY);
		// True when the whole text width lies within the clip horizontally; the per-line check
		// below adds the vertical test.
		boolean fitsX = (dx >= clipX && (short)(dx + width - 1) <= (short)(clipX + clipWidth - 1));
		short top = clipY;
		short clipBottom = (short)(clipY + clipHeight - 1);
		short bottom = (short)(dy + height - 1);
		int clipToTop = top - dy;
		int offset = firstLine;
		int startY = dy;
		// Skips lines wholly above the clip. With lineHeight 12 and lineGap 2, so spacing 10, a
		// clip top 35 pixels below the text gives offset firstLine + 1 + 25 / 12, that is
		// firstLine + 3.
		if(clipToTop > 0) {
			startY = dy + clipToTop;
			if(clipToTop > spacing) {
				offset = firstLine + 1 + (clipToTop - spacing) / lineHeight;
				spacing = lineHeight;
			}
		}
		// Skipping past the last line leaves nothing to draw.
		if(offset > lineCount - 1) {
			return;
		}
		short lastY = bottom;
		if(bottom > clipBottom) {
			lastY = clipBottom;
		}
		int skippedHeight = (offset - firstLine) * lineHeight;
		// Local y of the first drawn line: the top of firstLine plus the height of the skipped
		// lines.
		short py = (short)(dy - offsetY + skippedHeight);
		int visibleTop = startY - originY;
		int visibleBottom = lastY - originY;
		int line = offset;
		int lineTop = y + skippedHeight;
		int lineBottom = lineTop + spacing;
		do {
			// The flag is set only when this line also lies fully between the visible top and
			// bottom, so glyph drawing may skip trimming.
			insideClip = (fitsX && lineTop >= visibleTop && lineBottom - 1 <= visibleBottom);
			// A line with first index 3 and last index 9 is stored as (9 << 16) | 3 and draws 7
			// characters.
			int lastChar = (lines[line] >> 16);
			int firstChar = (lines[line] & 0xFFFF);
			font.renderSegment(this, chars, (short)(x + GameController.getAlignOffset(alignment, width, lineWidths[line])), py, firstChar, lastChar - firstChar + 1);
			py += lineHeight;
			line++;
			lineTop = lineBottom;
			lineBottom += lineHeight;
		} while(line < lineCount && lineTop <= visibleBottom);
		insideClip = false;
	}
	
	public final void paintAt(short x, short y, short width, short height, boolean fill, int red, int green, int blue) {
		paint(x, y, width, height, fill, red, green, blue);
	}
	
	public final void paint(short x, short y, short width, short height, boolean fill, int red, int green, int blue) {
		// Alpha 255 makes this an opaque paint.
		paintRaw(x, y, width, height, fill, red, green, blue, 255);
	}
	
	public abstract void paintRaw(short x, short y, short width, short height, boolean fill, int red, int green, int blue, int alpha);
	
	public final void paintRegionBasic(Tilemap source, short x, short y, short srcX, short srcY, short width, short height) {
		paintRegionFallback(source, x, y, srcX, srcY, width, height);
	}
	
	public final void paintRegionFallback(Tilemap source, short x, short y, short srcX, short srcY, short width, short height) {
		paintTransformedDelegate(source, x, y, srcX, srcY, width, height, 0xFF);
	}
	
	public final void paintRegionSimple(Tilemap source, short srcX, short srcY, short srcWidth, short srcHeight, short x, short y, short width, short height) {
		paintRegionDefault(source, srcX, srcY, srcWidth, srcHeight, x, y, width, height);
	}
	
	public final void paintRegionDefault(Tilemap source, short srcX, short srcY, short srcWidth, short srcHeight, short x, short y, short width, short height) {
		paintRegionDelegate(source, srcX, srcY, srcWidth, srcHeight, x, y, width, height, 0xFF);
	}
	
	public final void paintRegionDelegate(Tilemap source, short srcX, short srcY, short srcWidth, short srcHeight, short x, short y, short width, short height, int mode) {
		paintRegion(source, srcX, srcY, srcWidth, srcHeight, x, y, width, height, mode);
	}
	
	// Fills the area with the source region repeated as tiles
	public final void paintRegion(Tilemap source, short srcX, short srcY, short srcWidth, short srcHeight, short x, short y, short width, short height, int mode) {
		// One tile per source region: the tile size equals the region size and the region sits at
		// each tile's top-left corner.
		paintTiledDelegate(source, srcWidth, srcHeight, (short)0, (short)0, srcX, srcY, srcWidth, srcHeight, x, y, width, height, mode);
	}
	
	public final void paintTiledDelegate(Tilemap source, short tileWidth, short tileHeight, short tileOffsetX, short tileOffsetY, short srcX, short srcY, short srcWidth, short srcHeight, short x, short y, short width, short height, int mode) {
		paintTiled(source, tileWidth, tileHeight, tileOffsetX, tileOffsetY, srcX, srcY, srcWidth, srcHeight, x, y, width, height, mode);
	}
	
	public final void paintTiled(Tilemap source, short tileWidth, short tileHeight, short tileOffsetX, short tileOffsetY, short srcX, short srcY, short srcWidth, short srcHeight, short x, short y, short width, short height, int mode) {
		short originX = offsetX;
		short originY = offsetY;
		// Clips the destination, in offset-applied coordinates, against the clip; an empty result
		// draws nothing.
		short x0 = (short)(x + originX);
		short y0 = (short)(y + originY);
		int clipRight = clipX + clipWidth;
		int x1 = x0 + width;
		int clipBottom = clipY + clipHeight;
		int y1 = y0 + height;
		if(clipX > x0) {
			x0 = clipX;
		}
		if(clipY > y0) {
			y0 = clipY;
		}
		if(clipRight < x1) {
			x1 = clipRight;
		}
		if(clipBottom < y1) {
			y1 = clipBottom;
		}
		short w = (short)(x1 - x0);
		short h = (short)(y1 - y0);
		if(w > 0 && h > 0) {
			// Back in local coordinates, rx0 and ry0 are never left of x or above y, so the tile
			// phase computed below is not negative; tileWidth and tileHeight must be non-zero for
			// the modulo.
			int rx0 = x0 - originX;
			int rx1 = rx0 + w;
			int ry0 = y0 - originY;
			int ry1 = ry0 + h;
			int stepY;
			for(int ty = ry0; ty < ry1; ty += stepY) {
				// oy is the row inside the current tile cell; stepY advances to the next cell
				// boundary or to the clipped bottom.
				int oy = (ty - y) % tileHeight;
				int tileBottom = GameController.min(tileHeight, ry1 - ty + oy);
				stepY = tileBottom - oy;
				int dstOffY = GameController.max(0, tileOffsetY - oy);
				int srcOffY = GameController.max(0, oy - tileOffsetY);
				int partHeight = GameController.max(0, GameController.min(srcHeight, tileBottom - tileOffsetY) - srcOffY);
				int stepX;
				for(int tx = rx0; tx < rx1; tx += stepX) {
					// E.g. x 0, tileWidth 16, tileOffsetX 0, srcWidth 16 and a clip starting at
					// local 20: ox is 4, stepX 12, srcOffX 4 and partWidth 12, so source columns 4
					// to 15 land at 20 and the next piece starts aligned at 32.
					int ox = (tx - x) % tileWidth;
					int tileRight = GameController.min(tileWidth, rx1 - tx + ox);
					stepX = tileRight - ox;
					// tileOffsetX places the source inside its cell: the part of the cell before
					// it shifts the destination, the part after it shifts the source.
					int dstOffX = GameController.max(0, tileOffsetX - ox);
					int srcOffX = GameController.max(0, ox - tileOffsetX);
					int partWidth = GameController.max(0, GameController.min(srcWidth, tileRight - tileOffsetX) - srcOffX);
					// Each piece already lies inside the clip, so paintTransformed is told not to
					// trim it.
					insideClip = true;
					paintTransformedDelegate(source, (short)(tx + dstOffX), (short)(ty + dstOffY), (short)(srcX + srcOffX), (short)(srcY + srcOffY), (short)partWidth, (short)partHeight, mode);
				}
			}
			insideClip = false;
			return;
		}
	}
	
	public final void paintTransformedDelegate(Tilemap source, short x, short y, short srcX, short srcY, short width, short height, int mode) {
		paintTransformed(source, x, y, srcX, srcY, width, height, mode);
	}
	
	public final void paintTransformed(Tilemap source, short x, short y, short srcX, short srcY, short width, short height, int mode) {
		// The destination is converted to offset-applied coordinates before trimming.
		short startX = (short)(x + offsetX);
		short startY = (short)(y + offsetY);
		int transform = GameController.getTransform(mode);
		// these transforms exchange width and height
		boolean swap = (transform == 0x50000 || transform == 0x60000 || transform == 458752 || transform == 0x40000);
		short x0 = startX;
		short y0 = startY;
		short drawWidth;
		short drawHeight;
		if(swap) {
			drawWidth = height;
			drawHeight = width;
		}else {
			drawWidth = width;
			drawHeight = height;
		}
		// Trims against the clip unless a caller has set insideClip.
		if(!insideClip) {
			short left = clipX;
			short top = clipY;
			int clipRight = left + clipWidth;
			int right = x0 + drawWidth;
			int clipBottom = top + clipHeight;
			int bottom = y0 + drawHeight;
			if(left > x0) {
				x0 = left;
			}
			if(top > y0) {
				y0 = top;
			}
			if(clipRight < right) {
				right = clipRight;
			}
			if(clipBottom < bottom) {
				bottom = clipBottom;
			}
			drawWidth = (short)(right - x0);
			drawHeight = (short)(bottom - y0);
		}
		if(drawWidth <= 0 || drawHeight <= 0) {
			return;
		}
		int drawSrcX;
		int drawSrcY;
		// The source origin moves by the amount trimmed; under a swapping transform a cut at the
		// destination's top shifts the source x and a cut at the left shifts the source y.
		if(swap) {
			drawSrcX = srcX + (y0 - startY);
			drawSrcY = srcY + (x0 - startX);
		}else {
			drawSrcX = srcX + (x0 - startX);
			drawSrcY = srcY + (y0 - startY);
		}
		// Handed to the subclass with absolute destination coordinates and the already swapped
		// draw size.
		drawLayer(source, x0, y0, drawSrcX, drawSrcY, drawWidth, drawHeight, mode);
	}
	
	// Merges overlapping dirty rectangles, then repaints the root once per remaining rectangle
	public final void refresh() {
		// Without init having run, the whole area is queued so this refresh repaints everything.
		if (!isInitialized()) {
			resetRects();
			setBounds((short) 0, (short) 0, (short) GameController.pointX(data),
					(short) GameController.pointY(data));
		}

		int[] areas = rectAreas;

		// Pairwise merge of queued rectangles whose union wastes at most mergeThreshold.
		for (int i = 0; i < rectCount - 1; i++) {
			short x0 = rectXs[i], y0 = rectYs[i], w0 = rectWidths[i], h0 = rectHeights[i];

			for (int j = i + 1; j < rectCount; j++) {
				short x1 = rectXs[j];
				short y1 = rectYs[j];
				short w1 = rectWidths[j];
				short h1 = rectHeights[j];

				short x = GameController.minShort(x0, x1);
				short y = GameController.minShort(y0, y1);

				short w = (short) (GameController.max((short) (x0 + w0), (short) (x1 + w1)) - x);
				short h = (short) (GameController.max((short) (y0 + h0), (short) (y1 + h1)) - y);

				int mergedArea = w * h;

				int wastedArea = mergedArea - (rectAreas[i] + rectAreas[j]);
				if (wastedArea <= mergeThreshold) {
					rectXs[i] = x;
					rectYs[i] = y;
					rectWidths[i] = w;
					rectHeights[i] = h;
					areas[i] = mergedArea;

					// Closes the gap left by slot j so the valid entries stay contiguous.
					for (int k = j + 1; k < rectCount; k++) {
						rectXs[k - 1] = rectXs[k];
						rectYs[k - 1] = rectYs[k];
						rectWidths[k - 1] = rectWidths[k];
						rectHeights[k - 1] = rectHeights[k];
						areas[k - 1] = areas[k];
					}

					// Reloads slot i so later comparisons use the grown rectangle, and j--
					// re-examines the entry just moved into slot j.
					x0 = rectXs[i];
					y0 = rectYs[i];
					w0 = rectWidths[i];
					h0 = rectHeights[i];
					rectCount--;
					j--;
				}
			}
		}

		// Puts the cursor on the first rectangle and applies any pending reset.
		advanceFrame();

		// nextRect narrows the clip in place, so the full clip is saved and restored after each
		// rectangle so that the next intersection starts afresh.
		short savedX = clipX;
		short savedY = clipY;
		short savedWidth = clipWidth;
		short savedHeight = clipHeight;

		while (hasNext()) {
			// Rectangles that miss the clip are skipped without painting.
			if (clipWidth > 0 && clipHeight > 0) {
				GameController.getScreenManager().paint(this);
				applyBounds(savedX, savedY, savedWidth, savedHeight);
				continue;
			}
			applyBounds(savedX, savedY, savedWidth, savedHeight);
		}

		// Clears the queue and returns the cursor to -1.
		finish();
	}
	
	public final void finish() {
		rewind();
	}
	
	/**
	 * Initialises from the given size point.
	 */
	public Tilemap(int[] size) {
		init(size);
	}
	
	public abstract void drawLayer(Tilemap source, int x, int y, int srcX, int srcY, int width, int height, int mode);
	
	/**
	 * Allocates no rectangle arrays and leaves initialized false; init must run before rectangles
	 * can be queued.
	 */
	public Tilemap() {
		releaseImage();
	}
	
	public final void releaseImage() {
		imageData = null;
	}
}
