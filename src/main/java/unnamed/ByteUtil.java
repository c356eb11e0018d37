/*
 * Byte helpers for a 20-byte key format. padTo20 cycles input to 20 bytes, toWords packs those
 * into five little-endian ints, toBytes unpacks ints back to bytes, and checksum XORs the five
 * words. keyBytes and deriveKey turn strings into key bytes. getStoredKey loads a hex key from the
 * PROP0002 property, or derives one from the device id and stores it. The XorScrambler subclasses
 * build on these helpers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteUtil {

    /**
     * Reads exactly 20 bytes as five little-endian ints: byte i*4+j lands at bit 8*j of word i, so
     * bytes 01 02 03 04 give 0x04030201. Input shorter than 20 bytes throws
     * ArrayIndexOutOfBoundsException, which is why callers pad first; bytes after the 20th are
     * ignored.
     */
    public static int[] toWords(byte[] bytes) {
        int i,j;
        int[] words = new int[5];

        for ( i=0; i<5; i++ ) {                 /* make free memory ready to use  */
            words[i] = 0;
        }
        for ( i=0; i<5; i++ ) {                 /* first 20 bytes transformed into vector */
            for ( j=0; j<4; j++ ) {             /* move byte to the correct posision */
                words[i] ^= ( bytes[i*4+j] & 0xFF ) << ( j*8 );
            }
        }
        return words;
    }
    
    /**
     * Packs only input[0] to input[3] into one little-endian int. input must hold at least four
     * bytes.
     */
    public static int hashFirst(byte[] input, int length) {
        int result = 0;
        for (int i=0; i<4; i++) {
            result ^= (input[i] & 0xFF) << (i*8);
        }
        return result;
    }    
    
    /**
     * Inverse of toWords for any number of words. Each int becomes four bytes, lowest byte first,
     * so the output holds words.length*4 bytes.
     */
    public static byte[] toBytes(int[] words) {
        int j;
        byte[] output;

        output = new byte[ words.length*4 ];
        for ( j=0; j<output.length; j++ ) {     /* make clean new bytebuffer      */
            output[j] = 0;
        }

        for ( j=0; j<words.length; j++ ) {     /* take the ints out of the vector into bytes */
                output[j*4+0] ^= ( byte )( words[j] >>> 0 );
                output[j*4+1] ^= ( byte )( words[j] >>> 8 );
                output[j*4+2] ^= ( byte )( words[j] >>> 16 );
                output[j*4+3] ^= ( byte )( words[j] >>> 24 );
        }

        return output;
    }

    /**
     * XOR of the five words of the padded bytes. Example: words 1, 2, 3, 4, 5 give 1^2^3^4^5 = 1.
     */
    public static int checksum(byte[] bytes) {
        int result = 0;
        int[] key = toWords(padTo20(bytes));
        for (int i=0; i<key.length;i++) {
            result ^= key[i];
        }
        return result;
    }

    /**
     * A 20-byte array is returned unchanged. Any other length is cycled: 8 bytes become b0..b7,
     * b0..b7, b0..b3, and longer input keeps only its first 20 bytes. Empty input throws
     * ArithmeticException at i % len.
     */
    public static byte[] padTo20(byte[] bytes) {
        if (bytes.length != 20) {
            int len = bytes.length;
            byte[] padded = new byte[20];
            for (int i = 0; i < padded.length; i++) {
                padded[i] = bytes[i % len];
            }
            bytes = padded;
        }
        return bytes;
    }

    
    /**
     * Repeat the string value 'buffer' until it has a length of 'length'
     */
    private static String repeatTo(String buffer, int length) {
        // Null or blank input falls back to the filler text, so the modulo below never sees a zero
        // length. Strings already at least length long are returned as they are.
        if (buffer == null || buffer.trim().length() == 0) {
            buffer = "xxxxx";
        }
        if (buffer.length() < length) {
            StringBuffer b = new StringBuffer();
            int el = buffer.length();
            for (int i = 0; i < length; i++) {
                b.append(buffer.charAt(i % el));
            }
            buffer = b.toString();
        }
        return buffer;
    }

    /**
     * Compute 20 key bytes from the given 'key'.
     */
    public static byte[] keyBytes(String key) {
        // repeatTo guarantees at least 20 chars. Each char is narrowed to its low byte, and chars
        // after the 20th are dropped.
        key = repeatTo(key, 20);
        byte[] keyBytes = new byte[20];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) key.charAt(i);
        }
        return keyBytes;
    }

    
    public static DataOutputStream asDataOutput(OutputStream out) {
        if (out instanceof DataOutputStream) {
            return (DataOutputStream)out;
        } else {
            return new DataOutputStream(out);
        }
    }

    public static DataInputStream asDataInput(InputStream in) {
        if (in instanceof DataInputStream) {
            return (DataInputStream)in;
        } else {
            return new DataInputStream(in);
        }
    }

    
    private static String readDeviceId() {
        // The host's DeviceID property takes priority. The Bluetooth controller's id is used only
        // when that property is absent.
        String r = AppState.getInstance().getProperty("DeviceID");
        if (r == null) {
            return BluetoothController.getInstance().getDeviceId2();
        }
        return r;
    }

    
    /**
     * Doubles the string until it has at least 20 chars, then keeps the first 20 chars as bytes. A
     * 6-char id grows 6, 12, 24 and is cut to 20. Null yields null. getDeviceKey only passes ids
     * of two or more chars.
     */
    private static byte[] deriveKey(String sk) {
        byte[] key = null;
        if (sk != null) {
            int len = sk.length();
            if (len < 20) {
                while (len < 20) {
                    sk = sk + sk;
                    len = sk.length();
                }
            }
            len = len > 20 ? 20 : len;
            key = new byte[len];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte)sk.charAt(i);
            }
            key = padTo20(key);            
        }
        return key;
    }    
    
    public static String getDeviceKey() throws Exception {
        String deviceId = readDeviceId();
        // An id shorter than two chars counts as missing, so the caller gets an exception instead
        // of a key.
        if (deviceId != null && deviceId.length() < 2) {
            deviceId = null;
        }
        if (deviceId == null) {
            throw new Exception("no device id found!");
        }
        byte[] key = deriveKey(deviceId);
        // Hex text of the 20 derived bytes, which is the form getStoredKey reads back with
        // hexToBytes.
        String digest = StringUtils.bytesToHex(key);
        return digest;
    }
    
    
    public static byte[] getStoredKey() {
        try {
            // Lookup order: first the localized form of the stored value, then the raw stored hex.
            // Only when PROP0002 is unset is a new device key derived; it is saved so later calls
            // reuse it.
            String stored = PropertyManager.getInstance().getValue("PROP0002");            
            String value = PlatformUtil.getLocalizedString(stored);
            if (value != null) {
                return StringUtils.hexToBytes(value);
            } else if (stored != null){
                return StringUtils.hexToBytes(stored);            
            } 
            // generate new and store
            value = getDeviceKey();
            PropertyManager.getInstance().setValue("PROP0002", value);
            return StringUtils.hexToBytes(value);             
        } catch (Throwable ex) {
            // Every failure, including a missing device id, is rethrown as an undeclared checked
            // Exception. Its message starts with the Bluetooth-required text.
            throw sneakyThrow(new Exception(GermanUiStrings.BluetoothRequiredError+"*" + ex.toString()));
        }
    }
    
    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at run time, so the checked exception escapes without a
        // throws clause. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
    
}
