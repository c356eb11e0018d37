/*
 * Produces scrambled 20-byte keys. scramble XORs the padded input with one of three fixed
 * five-word constants chosen by mode: 2, 3, or any other value. buildResult pairs the scrambled
 * bytes with their checksum, and a null input makes it use the stored device key from
 * getStoredKey.
 */
package unnamed;

/**
 * XOR scrambling with a key selected by mode.
 */
public class XorScrambler extends ByteUtil {
    
    /** Default XOR-key */
    private static final int K0 = 0xC3D2E1F0;
    private static final int K1 = 0x8796A5B4;
    private static final int K2 = 0x4B5A6978;
    private static final int K3 = 0x0F1E2D3C;
    private static final int K4 = 0x4B5A6978;
    
    // Very simple xor encryption
    public static byte[] scramble(int k, byte[] bytes) {
        int[] key = toWords(padTo20(bytes));

        if (k == 2) {
            key[0] ^= 0xCC365534;
            key[1] ^= 0x114455AA;
            key[2] ^= 0x1332DDCC;
            key[3] ^= 0xB12134EE;        
            key[4] ^= 0x902133CD;
            return toBytes(key);        
        } else if (k == 3) {
            key[0] ^= 0xCC362E12;
            key[1] ^= 0xFE1067EF;
            key[2] ^= 0x81D38D12;
            key[3] ^= 0xB55DEA14;        
            key[4] ^= 0x12AAFAFF;
            return toBytes(key);        
        }
        key[0] ^= K0;
        key[1] ^= K1;
        key[2] ^= K2;
        key[3] ^= K3;        
        key[4] ^= K4;
        return toBytes(key);        
    }
    
    public static ScrambleResult buildResult(byte[] input, int mode) {
        byte[] key = (input == null) ? getStoredKey() : input;
        // After this padding, the padTo20 call inside scramble returns the same array. A 4-byte
        // input is cycled five times before mixing.
        key = padTo20(key);        
        ScrambleResult result = new ScrambleResult();
        result.data = scramble(mode, key);
        // Because XOR is linear, this equals the input's checksum XORed with the XOR of the five
        // constants for the mode.
        result.checksum = checksum(result.data);
        return result;
    }


}
