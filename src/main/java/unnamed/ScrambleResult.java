package unnamed;

public class ScrambleResult {

    /**
     * Scrambled 20-byte data.
     */
    public byte[] data;
    /** checksum over the five ints of data */
    public int checksum;

}
