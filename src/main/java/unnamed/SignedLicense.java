/*
 * License blob as received. The constructor removes the outer stream cipher and runs the first
 * block of up to 128 bytes through RSA with the fixed public key. It copies the result back over
 * those bytes and parses the LicenseRequest fields plus a UTF boxData string and a 20-byte digest.
 * boxData carries either a #00# time window or a #01# bounding box. getData mixes the digest with
 * the timestamp and device values into the value a LicenseRecord stores as its signature, and
 * isValid checks the license against this device.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class SignedLicense extends LicenseRequest implements TileInfo {
	
	static int maxPrefixLength = 128;
	/**
	 * Modulus and publicExponent form the RSA public key that decrypt uses.
	 */
	static BigInteger modulus = new BigInteger("00AA4A87C01AD0D378DDBA2797E2B8816ABCDB5AB1D94EBACC90EB90DA4C0343495294CB80C86620CC44E25A3DF37D78A4F1914C2E6345E4EE2590DD3DD77873CF61D56C75E8053F061833D939587B7E2258E2BD170E6284D4CFFE0A893940BECE6AF1CA84CCF806D263658F8A38FF9797C4C1FDA5216F33D4158B28B6FCA6140B", 16);
	static BigInteger publicExponent = new BigInteger("71AEFF11", 16);
	
	/**
	 * Read right after boxData; always 20 bytes long.
	 */
	public byte[] digest = new byte[20];
	public String boxData = "";
	
	/**
	 * Holds the BoundingBox after the first successful parse; a null result is not cached, so it
	 * is derived again on each call.
	 */
	private Object cachedBox;
	
	private SignedLicense()
	{
	}
	
	public SignedLicense(byte[] data) throws IOException
	{
		int i;
		data = crypt(false, data, 0, data.length, null);
		// Only the first block goes through RSA. For example, in a 300-byte blob bytes 0-127 are
		// processed and bytes 128-299 are parsed as they are.
		int cookieLength = 128;
		if (data.length <= 128) cookieLength = data.length;
		byte[] buf = decrypt(data, 0, cookieLength);
		if (buf == null) throw new IOException("License signature could not be processed");
		for (i = 0; i < cookieLength; i++) data[i] = buf[i];
		readFields(new ByteArrayInputStream(data));
	}
	
	/**
	 * Uses only the first 20 bytes of each input, so both inputs need at least 20.
	 */
	public static byte[] xor(byte[] data, byte[] xor)
	{
		byte[] res = new byte[20];
		for (int i = 0; i < 20; i++) res[i] = (byte)(xor[i] ^ data[i]);
		return res;
	}
	
	@Override
	public BoundingBox getBounds()
	{
		if ((cachedBox != null) && (cachedBox instanceof BoundingBox))
		{
			return ((BoundingBox)cachedBox);
		}
		else
		{
			BoundingBox r = deriveKey(boxData);
			if (r != null) cachedBox = r;
			return r;
		}
	}
	
	public static BoundingBox deriveKey(String s)
	{
		// Anything not starting with #01# has no bounds, including #00# time strings.
		if (s.startsWith("#01#")) return new BoundingBox(s.substring("#01#".length()));
		return null;
	}

	public long getStartTime()
	{
		return parseStartTime(boxData);
	}
	
	/**
	 * For #00# strings, reads the four characters from index 4 as a little-endian int of seconds
	 * and returns milliseconds. For example, codes 0x10,0,0,0 give 16, which is 16000. Any other
	 * prefix gives 0.
	 */
	public static long parseStartTime(String s)
	{
		int i = 0;
		if (s.startsWith("#00#")) return repeatTo(s, i + "#00#".length()) * 1000L;
		return 0;
	}
	
	@Override
	public long readDeviceId()
	{
		return parseEndTime(boxData);
	}
	
	/**
	 * Same as parseStartTime but starts at index 8; a result of 0 means no expiry to
	 * filterLicenses.
	 */
	public static long parseEndTime(String s)
	{
		int i = 4;
		if (s.startsWith("#00#")) return repeatTo(s, i + "#00#".length()) * 1000L;
		return 0;
	}
	
	@Override
	protected void readFields(InputStream fin) throws IOException {
		// The parent's fields must be read first because the same stream continues with boxData
		// and digest.
		super.readFields(fin);
		DataInputStream in = asDataInput(fin);
		boxData = in.readUTF();
		in.read(digest);
	}
	
	@Override
	public byte[] getData()
	{
		// Chains three 20-byte XORs: the digest, the timestamp repeated five times, keyBytes of
		// NavbrInfo.readPatch(), and the stored key.
		return xor(xor(xor(digest, repeatKey(timestamp)), keyBytes(NavbrInfo.readPatch())), FixedXorScrambler.getStoredKey());
	}
	
	public boolean isValid()
	{
		// sessionId 0 means no device restriction; otherwise it must equal
		// NavbrInfo.getDeviceId().
		if (sessionId != 0 && sessionId != NavbrInfo.getDeviceId()) return false;
		if (!bytesEqual(FixedXorScrambler.getStoredKey(), deviceKey)) return false;
		// Passes when userName is the literal xxxxx or equals NavbrInfo.readPatch().
		if (!userName.equals("xxxxx") && !NavbrInfo.readPatch().equals(userName)) return false;
		return true;
	}
	
	private static boolean bytesEqual(byte[] a, byte[] b)
	{
		boolean same = false;
		if (a.length == b.length)
		{
			same = true;
			for (int i = 0; i < a.length; i++)
			{
				if (a[i] != b[i])
				{
					same = false;
					break;
				}
			}
		}
		return same;
	}
	
	/**
	 * Runs RSAEngine with the public key in the forward direction. Any failure returns null, which
	 * the constructor turns into an IOException.
	 */
	private byte[] decrypt(byte[] data, int offset, int count)
	{
		try
		{
			RSAKeyParameters k = new RSAKeyParameters(false, modulus, publicExponent);
			AsymmetricBlockCipher e = new RSAEngine();
			e.init(true, k);
			data = e.processBlock(data, offset, count);
		}
		catch (Exception ex)
		{
			// on failure no data is returned
			return null;
		}
		return data;
	}
	
	/**
	 * Five little-endian copies of i, 20 bytes in all to match xor's length. For example,
	 * 0x01020304 gives 04 03 02 01 five times.
	 */
	public static byte[] repeatKey(int i)
	{
		return toBytes(new int[]{i, i, i, i, i});
	}
	
	/**
	 * Little-endian; XOR acts as OR here because the shifted bytes never overlap.
	 */
	private static int bytesToInt(byte[] data)
	{
		int i = 0, res = 0;
		for (i = 0; i < 4; i++) res ^= (data[i] & 0xff) << (i * 8);
		return res;
	}
	
	public static byte[] toBytes(int[] key)
	{
		int i, j = 0;
		byte[] words = new byte[key.length * 4];
		for (j = 0; j < words.length; j++)
		{
			words[j] = (byte)0;
		}
		for (i = 0; i < key.length; i++)
		{
			words[i * 4 + 0] = (byte)(((key[i] >>> 0)));
			words[i * 4 + 1] = (byte)(((key[i] >>> 8)));
			words[i * 4 + 2] = (byte)(((key[i] >>> 16)));
			words[i * 4 + 3] = (byte)(((key[i] >>> 24)));
		}
		return words;
	}
	
	/**
	 * Takes the low 8 bits of the four characters starting at q; it throws if fewer than four
	 * remain.
	 */
	private static int repeatTo(String s, int q)
	{
		byte[] buf = new byte[4];
		for (int i = 0; i < buf.length; i++)
		{
			buf[i] = (byte)s.charAt(q + i);
		}
		return bytesToInt(buf);

	}
	
	/**
	 * The nonce serves as the content id that LicenseRecord stores and lookups match against.
	 */
	@Override
	public byte[] getPayload() {
		return nonce;
	}
}
