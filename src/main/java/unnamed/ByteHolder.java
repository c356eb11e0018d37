package unnamed;

/**
 * Holder of key bytes, such as the content id of a map or product.
 */
public class ByteHolder {

	public byte[] data;

	public ByteHolder(byte[] data) {
		this.data = data;
	}

	/**
	 * From the hex form of the bytes.
	 */
	public ByteHolder(String hex) {
		this(StringUtils.hexToBytes(hex));
	}
}
