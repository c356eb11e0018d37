/*
 * Stored form of an accepted license. One constructor copies fields from a checked SignedLicense;
 * the other decrypts and parses stored bytes. toBytes writes the version-3 layout and encrypts
 * everything after the first 20 bytes with SignedLicense.crypt, which the byte constructor
 * reverses over the same range.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class LicenseRecord implements TileInfo {
	public short version = 3;
	public byte[] contentId;
	public byte[] signature;
	public BoundingBox box;
	public int flags;
	public long startTime;
	public long endTime;
	/**
	 * Record store id, set by filterLicenses so extractContent can overwrite the record in place;
	 * it is not serialized.
	 */
	public int recordIndex;
	/**
	 * Written and read only when version is above 2; getVersion derives a checksum from it.
	 */
	public byte[] extra;

	public LicenseRecord(SignedLicense c) {
		super();
		contentId = c.nonce;
		signature = c.getData();
		flags = c.checksum;
		extra = c.appKey;
		startTime = c.getStartTime();
		// SignedLicense.readDeviceId returns the end time parsed from boxData, in milliseconds.
		endTime = c.readDeviceId();
		box = c.getBounds();
	}

	public LicenseRecord(byte[] data) throws IOException
	{
		boolean oldFmt;
		
		data = SignedLicense.crypt(false, data, 20, data.length - 20, FixedXorScrambler.getStoredKey());
		// Records of 62 bytes or more start with a version short; shorter ones keep the default
		// version 3. For example, a toBytes record with extra and no box has 2+20+20+4+20+8+8+1 =
		// 83 bytes, so its version is read.
		oldFmt = data.length >= 62;

		DataInputStream in = SignedLicense.asDataInput(new ByteArrayInputStream(data));
		contentId = new byte[20];
		signature = new byte[20];
		if (oldFmt) {
			version = in.readShort();
		}
		in.read(contentId);
		in.read(signature);
		flags = in.readInt();
		if (version > 2) {
			extra = new byte[20];
			in.read(extra);
		}
		// Times and box are trailing fields; if the data ends early, the fields read so far are
		// kept and the rest stay 0 or null.
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			if (in.readByte() == 1) 
				box = new BoundingBox(in);
		} catch (Exception e) {
			return;
		}
	}

	@Override
	public String toString()
	{
		String boxStr = "";
		try
		{
			BoundingBox box2 = getBounds();
			if (box2 != null)
			{
				boxStr = "box: " + box2;
			}
		}
		catch (Exception e)
		{
			boxStr = e.toString();
		}
		return "LicRS contentId: \"" + StringUtils.bytesToHex(getPayload()) + "\" " + boxStr;
	}

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dout = SignedLicense.asDataOutput(out);
		dout.writeShort(version);
		dout.write(contentId);
		dout.write(signature);
		dout.writeInt(flags);
		if (version > 2) {
			dout.write(extra);
		}
		dout.writeLong(startTime);
		dout.writeLong(endTime);
		dout.writeByte(box != null ? 1 : 0);
		if (box != null) box.write(dout);
		byte[] toCrypt = out.toByteArray();
		byte[] crypted = SignedLicense.crypt(true, toCrypt, 20, toCrypt.length - 20, FixedXorScrambler.getStoredKey());
		return crypted;
	}

	@Override
	public byte[] getPayload() {
		return contentId;
	}

	@Override
	public BoundingBox getBounds() {
		return box;
	}

	/**
	 * Returns the end time; filterLicenses treats 0 as no expiry.
	 */
	@Override
	public long readDeviceId() {
		return endTime;
	}

	@Override
	public byte[] getData()
	{
		return signature;
	}

	@Override
	public int getVersion() {
		// Gives 0 when extra is absent, as in records read with version 2 or lower.
		int v = extra != null ? LicenseRequest.checksumOf(extra) : 0;
		return v;
	}
}
