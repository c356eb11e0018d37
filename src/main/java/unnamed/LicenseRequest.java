/*
 * Fields of a license message and the stream format that fills them. readFields reads, in order: a
 * short version, an int timestamp, two flag bytes, an int session id, a UTF user name, three
 * 20-byte arrays and an int checksum. SignedLicense adds trailing fields to this. crypt runs a
 * hash stream cipher, keyed from a zeroed 20-byte buffer, over a range of the given array and
 * returns that same array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LicenseRequest extends ByteUtil {

	public int protocolVersion = 0x7531;
	public int timestamp = 0;

	public byte typeFlag = 0;
	public byte subtypeFlag = 0;
	public int sessionId = 0;
	public String userName = "";
	public byte[] deviceKey = null;
	public byte[] nonce = null;
	public byte[] appKey = null;
	public int checksum = 0;

	protected LicenseRequest() {
	}

	public LicenseRequest(byte[] data) throws IOException
	{
		readFields(new ByteArrayInputStream(crypt(false, data, 0, data.length, null)));
	}

	/**
	 * True only when nonce is set and has at least one non-zero byte; extractContent stores
	 * nothing otherwise.
	 */
	public boolean hasNonZeroNonce()
	{
		boolean hasNonzero = false;
		if (nonce != null)
		{
			for (int i = 0; i < nonce.length; i++)
			{
				if (nonce[i] != 0)
				{
					hasNonzero = true;
					break;
				}
			}
		}
		return hasNonzero;
	}

	public int getVersion()
	{
		return checksumOf(appKey);
	}

	/**
	 * Result is the hashFirst value times 256 plus the last byte, unsigned. For example, hash 5
	 * and last byte 0x10 give 5*256+16 = 1296.
	 */
	public static int checksumOf(byte[] data)
	{
		int res = ByteUtil.hashFirst(data, 0);
		return res * 256 + (data[data.length - 1] & 0xff);
	}

	protected void readFields(InputStream fin) throws IOException {
		try {
			DataInputStream in = asDataInput(fin);
			protocolVersion = in.readShort();
			timestamp = in.readInt();
			typeFlag = in.readByte();
			subtypeFlag = in.readByte();
			sessionId = in.readInt();
			deviceKey = new byte[20];
			nonce = new byte[20];
			appKey = new byte[20];
			userName = in.readUTF();
			// read(byte[]) may fill fewer bytes than the array holds without an error; unfilled
			// bytes stay zero.
			in.read(deviceKey);
			in.read(nonce);
			in.read(appKey);
			checksum = in.readInt();
		} catch (Exception e) {
			// Any failure, including data that ends early, is rethrown unchecked with the original
			// message appended.
			throw sneakyThrow(new Exception("LicenseRequest.fromStream "+e));
		}
	}

	public static byte[] crypt(boolean encrypt, byte[] data, int offset, int count, byte[] auxkey) {
		byte[] key = FixedXorScrambler.xorKeyed(new byte[20]);
		HashStreamCipher coder = new HashStreamCipher();
		coder.setKey(key, 0);
		if (encrypt) {
			coder.applyKeystream(data, offset, count);
		}
		else
		{
			coder.encrypt(data, offset, count);
		}
		return data;
	}

	/**
	 * The generic cast lets a checked exception escape without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
