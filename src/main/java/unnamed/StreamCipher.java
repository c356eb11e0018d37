package unnamed;

public class StreamCipher {
    private byte[] keyBuffer;
    private int position = 0;
    private int nonce = 0;
    public byte[] tag = null;
    
    /** constructor. */
    public StreamCipher() {
        keyBuffer = new byte[20];
    }

    /** reset position in keystream. */
    public void resetPosition() {
        position = (nonce  + 10) % keyBuffer.length;
    }

    public boolean matchesTag(byte[] tag2) {
        return(tag != null && tag2 != null) ? tag.equals(tag2) : false;
    }
    /**
     * Initializes the keystream from key data and a key index.
     * @param keyData
     *            key data, XORed with its position plus the index.
     * @param myPart
     *            index of key.
     */
    public void setKey(byte[] keyData, int myPart) {
        int i;
        for (i = 0; i < keyData.length; i++) {
            keyBuffer[i] = (byte) (keyData[i] ^ (i + myPart));
        }
        nonce = myPart;
        resetPosition();
    }

    /**
     * applies keystream to data.
     * @param data
     *            data to read/write.
     * @param offset
     *            start offset.
     * @param length
     *            length of region to modify.
     */
    public void applyKeystream(final byte[] data, int offset, final int length) {
        int pos = offset, end = length + offset;
        if (end > data.length)
            end = data.length;

        while (pos < end) {
            data[pos] ^= keyBuffer[position];
            pos++;
            position++;
            if (position >= keyBuffer.length) {
                position = 0;
            }
        }
    }
    
    /**
     * applies keystream to data.
     * @param input
     *            data to read/write.
     * @param offset
     *            start offset.
     * @param length
     *            length of region to modify.
     */
    public void encrypt(byte[] input, int offset, int length) {
        applyKeystream(input, offset, length); 
    }

}
