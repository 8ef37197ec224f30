import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageRecordDecoder extends Tilemap {
	public Image image;
	public byte kind;

	public ImageRecordDecoder(int kind) {
		this.kind = (byte)kind;
		switch (kind) {
		}
	}

	private static int readChunk(GameState state, int length, byte[] out, int offset) {
		state.read(out, offset, length);
		return offset + length;
	}

	private void readImageBody(GameState state) {
		int dataLength = state.readCount();
		short colorCount = state.readShort();
		short extraLength = state.readShort();
		boolean keepData = state.readBoolean();
		int headerSize = 33;
		int paletteBytes = colorCount * 3;
		if (colorCount > 0) {
			paletteBytes += 12;
			headerSize = headerSize + paletteBytes;
		}

		if (extraLength > 0) {
			headerSize = headerSize + (extraLength + 12);
			dataLength -= extraLength + 4;
		}

		int total = headerSize + (dataLength + 4 - 21) + 12 + 4;
		byte[] out = new byte[total];
		int pos = GameController.copyString("\u0089PNG\r\n\u001A\n\u0000\u0000\u0000\rIHDR", out, 0);
		pos = readChunk(state, 17, out, pos);
		pos += paletteBytes;
		if (extraLength > 0) {
			out[pos++] = 0;
			out[pos++] = 0;
			out[pos++] = (byte)(extraLength >>> 8);
			out[pos++] = (byte)(extraLength & 255);
			pos = GameController.copyString("tRNS", out, pos);
			pos = readChunk(state, extraLength + 4, out, pos);
		}

		pos = readChunk(state, 4, out, pos);
		pos = GameController.copyString("IDAT", out, pos);
		pos = readChunk(state, dataLength - 21, out, pos);
		GameController.copyString("\u0000\u0000\u0000\u0000IEND\u00AEB`\u0082", out, pos);
		byte[] palette = GameController.toByteArray(state.readTyped((byte)33, false, false));
		if (palette != null) {
			this.setImageData(out, GameController.toByteArray(palette));
		} else {
			this.setImageData(out, null);
		}

		if (!keepData) {
			out = null;
		}

		this.imageData = out;
	}

	private void readImageRecord(GameState state) {
		Tilemap base = GameController.toTileMap(state.readTyped((byte)21, true, false));
		this.copySize(base);
		byte[] palette = GameController.toByteArray(state.readTyped((byte)33, false, false));
		this.applyRecord(base, palette);
	}

	private void setImageData(byte[] out, byte[] palette) {
		if (palette != null) {
			int length = palette.length - 4;
			out[33] = 0;
			out[34] = 0;
			out[35] = (byte)(length >>> 8);
			out[36] = (byte)(length & 255);
			GameController.copyString("PLTE", out, 37);
			System.arraycopy(palette, 0, out, 41, palette.length);
		}

		Image created = Image.createImage(out, 0, out.length);
		this.clipWidth = (short)created.getWidth();
		this.clipHeight = (short)created.getHeight();
		this.image = created;
	}

	private void copySize(Tilemap base) {
		this.clipWidth = base.getWidth();
		this.clipHeight = base.getHeight();
	}

	private void applyRecord(Tilemap base, byte[] palette) {
		this.storeRecord(base, palette);
	}

	private void storeRecord(Tilemap base, byte[] palette) {
		this.setImageData(base.imageData, GameController.toByteArray(palette));
		this.imageData = null;
	}

	public final void read(GameState state) {
		if (this.kind != 1) {
			this.readImageRecord(state);
		} else {
			this.readImageBody(state);
		}
	}

	public final Image getImage() {
		return this.image;
	}

	// Drawing onto an image goes through the image's own Graphics
	public final void drawLayer(Tilemap source, int x, int y, int srcX, int srcY, int width, int height, int mode) {
		this.image.getGraphics().drawRegion(source.getImage(), srcX, srcY, width, height, GameController.getCounterAt(GameController.getTransform(mode)), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void paintRaw(short x, short y, short width, short height, boolean fill, int red, int green, int blue, int alpha) {
		Graphics graphics = this.image.getGraphics();
		graphics.setColor(red, green, blue);
		if (fill) {
			graphics.fillRect(x + this.offsetX, y + this.offsetY, width, height);
		} else {
			graphics.drawRect(x + this.offsetX, y + this.offsetY, width - 1, height - 1);
		}
	}

	public final void setRegion(short[] color) {
		Graphics graphics = this.image.getGraphics();
		graphics.setColor(color[0], color[1], color[2]);
		graphics.fillRect(0, 0, this.clipWidth, this.clipHeight);
	}
}
