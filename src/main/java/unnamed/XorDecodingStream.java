package unnamed;

import java.io.IOException;

/**
 * Tile entry of an unencrypted map. Maps of format version 7 and later (version flag 1) store each
 * tile with its four leading image signature bytes XORed with BitmapUtil.jpegMagic; this stream
 * restores them while reading. With version flag 0 the bytes pass unchanged.
 */
public class XorDecodingStream extends PackEntryStream {
	private final int versionFlag;

	public XorDecodingStream(int versionFlag) {
		this.versionFlag = versionFlag;
	}

	@Override
	public int read() throws IOException {
		int position = consumed;
		int r = super.read();
		if (r != -1) {
			r = decodeByte((byte) r, position) & 0xff;
		}
		return r;
	}

	@Override
	public int read(byte buffer[], int offset, int len) {
		int position = consumed;
		int r = super.read(buffer, offset, len);
		if (r > 0) {
			decode(buffer, offset, r, position);
		}
		return r;
	}

	@Override
	public byte[] readAll() {
		if (bytes == null) {
			return super.readAll();
		}
		// In-memory entries hand out their whole array; the decoded copy starts at entry offset 0.
		byte[] data = new byte[bytes.length];
		System.arraycopy(bytes, 0, data, 0, data.length);
		decode(data, 0, data.length, 0);
		return data;
	}

	private void decode(byte[] buffer, int offset, int length, int position) {
		for (int i = 0; i < length; i++) {
			buffer[offset + i] = decodeByte(buffer[offset + i], position + i);
		}
	}

	private byte decodeByte(byte b, int position) {
		if (versionFlag != 0 && position >= 0 && position < BitmapUtil.jpegMagic.length) {
			return (byte) (b ^ BitmapUtil.jpegMagic[position]);
		}
		return b;
	}
}
