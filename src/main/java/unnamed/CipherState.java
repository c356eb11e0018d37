package unnamed;

class CipherState {

    CipherState() {
        tTable = new int[520];
        sTable = new int[265];
        rTable = new int[20];
        ksBuffer = new byte[4096];
    }

    private static String joinInts(int[] ints) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ints.length; i++) {
            sb.append(ints[i] + " ");
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(); 

        sb.append("subkeynr: " + subkeyNr + "\n\r");
        sb.append("counter : " + counter + "\n\r");
        sb.append("ks_pos  : " + ksPos + "\n\r");
        sb.append("ks_buf  :\n\r" + StringUtils.bytesToHex(ksBuffer)+ "\n\r");
        sb.append("t       :\n\r" + joinInts(tTable) + "\n\r");
        sb.append("s       :\n\r" + joinInts(sTable) + "\n\r");
        sb.append("r       :\n\r" + joinInts(rTable) + "\n\r");
        return sb.toString();
    }

    int[] tTable;
    int[] sTable;
    int[] rTable;
    byte[] ksBuffer;

    int counter;
    int ksPos;
    int subkeyNr = 0;
}
