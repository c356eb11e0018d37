/*
 * XORs a key, padded or cycled to 20 bytes, with a fixed five-word constant. Applying xorKeyed
 * twice to a 20-byte key restores it, because XOR is its own inverse.
 */
package unnamed;

public class FixedXorScrambler extends ByteUtil {
    
    /** Default 160 bit xor-key */
    private static final int K0 = 0xCC36AEFA;
    private static final int K1 = 0xFE1067EF;
    private static final int K2 = 0x12AE8F23;
    private static final int K3 = 0xB0CDEA98;
    private static final int K4 = 0x1BE8B3A0;
        
    // very simple 160 bit xor encryption
    public static byte[] xorKeyed(byte[] key) {
        int[] words = toWords(padTo20(key));
        words[0] ^= K0;
        words[1] ^= K1;
        words[2] ^= K2;
        words[3] ^= K3;        
        words[4] ^= K4;
        return toBytes(words);        
    }

}
