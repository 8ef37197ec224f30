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
		state.readInto(out, offset, length);
		return offset + length;
	}

	private void readImageBody(GameState state) {
		int dataLength = state.readInt();
		short colorCount = state.readShort();
		short extraLength = state.readShort();
		boolean keepData = state.readFlag();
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

		int total = headerSize + (dataLength + 4 - 21) + 10 + 4;
		byte[] out = new byte[total];
		int pos = GameController.copyString("", out, 0);
		pos = readChunk(state, 17, out, pos);
		pos += paletteBytes;
		if (extraLength > 0) {
			out[pos++] = 0;
			out[pos++] = 0;
			out[pos++] = (byte)(extraLength >>> 8);
			out[pos++] = (byte)(extraLength & 255);
			pos = GameController.copyString("", out, pos);
			pos = readChunk(state, extraLength + 4, out, pos);
		}

		pos = readChunk(state, 4, out, pos);
		pos = GameController.copyString("", out, pos);
		pos = readChunk(state, dataLength - 21, out, pos);
		GameController.copyString("", out, pos);
		byte[] extra = GameController.toBytes(state.readByteArray((byte)33, false, false));
		if (extra != null) {
			this.setImageData(out, GameController.toByteArray(extra));
		} else {
			this.setImageData(out, (byte[])null);
		}

		if (!keepData) {
			out = null;
		}

		this.data = out;
	}

	private void readImageRecord(GameState state) {
		Tilemap record = GameController.createTilemap(state.readByteArray((byte)21, true, false));
		this.copySize(record);
		byte[] extra = GameController.toBytes(state.readByteArray((byte)33, false, false));
		this.applyRecord(record, extra);
	}

	private void setImageData(byte[] out, byte[] extra) {
		if (extra != null) {
			int length = extra.length - 4;
			out[33] = 0;
			out[34] = 0;
			out[35] = (byte)(length >>> 8);
			out[36] = (byte)(length & 255);
			GameController.copyString("", out, 37);
			System.arraycopy(extra, 0, out, 41, extra.length);
		}

		Image created = Image.createImage(out, 0, out.length);
		this.width = (short)created.getWidth();
		this.height = (short)created.getHeight();
		this.image = created;
	}

	private void copySize(Tilemap record) {
		this.width = record.getWidth();
		this.height = record.getHeight();
	}

	private void applyRecord(Tilemap record, byte[] extra) {
		this.storeRecord(record, extra);
	}

	private void storeRecord(Tilemap record, byte[] data) {
		this.setImageData(record.data, GameController.toByteArray(data));
		this.data = null;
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
}
