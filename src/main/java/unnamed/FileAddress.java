package unnamed;

public class FileAddress
{

    public FileAddress()
    {
    }

    /**
     * Bits 21 to 25 hold the sub-index; zero there means none.
     */
    public static boolean hasSubIndex(int packedAddress)
    {
        return (0x3e00000 & packedAddress) != 0;
    }

    // Decodes a packed record address into the relative path of its index file.
    public static String pathFor(int packedAddress)
    {
        // For example 0x04200000 gives "/1/1.bin"; without sub-index bits, 0x04000000 gives
        // "/1.bin".
        return hasSubIndex(packedAddress) ? "/" + Integer.toHexString((0x7c000000 & packedAddress) >> 26) + "/" + Integer.toHexString((0x3e00000 & packedAddress) >> 21) + ".bin" : "/" + Integer.toHexString(packedAddress >> 26) + ".bin";
    }
}
