package unnamed;

import java.io.IOException;

/**
 * Tile entry of an encrypted map (encryption modes 1, 3 and 4): every byte read is XORed with the
 * map's keystream, which starts anew at the first byte of each tile.
 */
public class CipherInputStream extends PackEntryStream {
	private final CipherHolder source;
	private StreamCipher cipher;

	public CipherInputStream(int mode, byte[] key, int keyId, int remoteKeyNr, CipherHolder source) {
		this.source = source != null ? source : new CipherHolder(mode, key, keyId, remoteKeyNr);
	}

	private StreamCipher getCipher() throws IOException {
		if (cipher == null) {
			cipher = source.newCipher();
			if (cipher == null) {
				throw new IOException(GermanUiStrings.ContentKeyError);
			}
			cipher.resetPosition();
		}
		return cipher;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		int r = read(one, 0, 1);
		return r == 1 ? one[0] & 0xff : -1;
	}

	@Override
	public int read(byte buffer[], int offset, int len) {
		try {
			StreamCipher keystream = getCipher();
			int r = super.read(buffer, offset, len);
			if (r > 0) {
				keystream.applyKeystream(buffer, offset, r);
			}
			return r;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public byte[] readAll() {
		if (bytes == null) {
			return super.readAll();
		}
		// In-memory entries hand out their whole array; it is decrypted as a copy from its start.
		try {
			StreamCipher keystream = source.newCipher();
			if (keystream == null) {
				throw new IOException(GermanUiStrings.ContentKeyError);
			}
			keystream.resetPosition();
			byte[] data = new byte[bytes.length];
			System.arraycopy(bytes, 0, data, 0, data.length);
			keystream.applyKeystream(data, 0, data.length);
			return data;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
