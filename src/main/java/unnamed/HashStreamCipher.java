package unnamed;

public class HashStreamCipher extends StreamCipher {
    public HashStreamCipher() {
    }
 
    private CipherState state = new CipherState();

    public boolean autoRefill = false;

    private static int rotateRight2(int value) {
        return value >>> 2 | value << 30;
    }

    private static int rotateRight8(int value) {
        return value >>> 8 | value << 24;
    }

    private static int rotateRight9(int value) {
        return value >>> 9 | value << 23;
    }

    private static int rotateRight16(int value) {
        return value >>> 16 | value << 16;
    }


    private static int rotateRight24(int value) {
        return value >>> 24 | value << 8;
    }
    private static int rotateRight27(int value) {
        return value >>> 27 | value << 5;
    }

    private static int readWordBE(byte data[], int off) {
        return (data[off + 0] << 24) | (data[off + 1] << 16) | (data[off + 2] << 8) | (data[off + 3]);
    }
    private static int choose(int x, int y, int z) {
        return ((x & y) ^ (~x & z));
    }

    private static int parityRound2(int x, int y, int z) {
        return (x ^ y ^ z);
    }

    private static int majority(int x, int y, int z) {
        return ((x & y) ^ (x & z) ^ (y & z));
    }

    private static int parityRound4(int x, int y, int z) {
        return (x ^ y ^ z);
    }

    /*
     * Internal compression function. Reads five big-endian words
     * from the start of "message".
     */
    private int digestBlock(byte[] message, int subkeyNr, int[] digest) {

        int A, B, C, D, E;

        int[] w = new int[80];
        int idx;

        A = readWordBE(message, 0 * 4);
        B = readWordBE(message, 1 * 4);
        C = readWordBE(message, 2 * 4);
        D = readWordBE(message, 3 * 4);
        E = readWordBE(message, 4 * 4);
        for (idx = 0; idx < 16; idx++) {
            if (idx == 0)
                w[idx] = subkeyNr;
            else
                w[idx] = 0;
        }

        for (idx = 16; idx < 80; idx++) {
            w[idx] = w[idx - 3] ^ w[idx - 8] ^ w[idx - 14] ^ w[idx - 16];
        }

        for (idx = 0; idx < 20; idx++) {
            int T0 = 1518500249 + (E + (rotateRight27(A) + (choose(B, C, D))) + w[idx]);
            E = D;
            D = C;
            C = rotateRight2(B);
            B = A;
            A = T0;
        }

        for (idx = 20; idx < 40; idx++) {
            int T1 = 1859775393 + (E + (rotateRight27(A) + parityRound2(B, C, D)) + w[idx]);
            E = D;
            D = C;
            C = rotateRight2(B);
            B = A;
            A = T1;
        }

        for (idx = 40; idx < 60; idx++) {
            int T2 = -1894007588 + (E + (rotateRight27(A) + majority(B, C, D)) + w[idx]);
            E = D;
            D = C;
            C = rotateRight2(B);
            B = A;
            A = T2;
        }
        for (idx = 60; idx < 80; idx++) {
            int T3 = -899497514 + (E + (rotateRight27(A) + parityRound4(B, C, D)) + w[idx]);
            E = D;
            D = C;
            C = rotateRight2(B);
            B = A;
            A = T3;
        }

        digest[0] = A + readWordBE(message, 0 * 4);
        digest[1] = B + readWordBE(message, 1 * 4);
        digest[2] = C + readWordBE(message, 2 * 4);
        digest[3] = D + readWordBE(message, 3 * 4);
        digest[4] = E + readWordBE(message, 4 * 4);

        return 0;
    }

    /*
     * Fills the t, s and r tables from digests of the key data.
     * Digests written into a table land in its first five words.
     */
    private int expandKey(CipherState cipher, byte[] initialVector) {
        int sTail = 254;
        int rTail = 13;
        int sIndex = 4;
        int rIndex = 3;

        int[] digest = new int[5];

        for (int i = 0; i < 510; i += 5) {
            digestBlock(initialVector, i / 5, cipher.tTable);
        }
        digestBlock(initialVector, 102, digest);
        for (int i = 510; i < 512; i++) {
            cipher.tTable[i] = digest[i - 510];
        }

        digestBlock(initialVector, 819, digest);
        for (int i = 0; i < 4; i++) {
            cipher.sTable[i] = digest[i + 1];
        }
        for (; sIndex < 254; sIndex += 5) {
            digestBlock(initialVector, (sIndex + 4096) / 5, cipher.sTable);
        }
        digestBlock(initialVector, 870, digest);
        for (; sTail < 256; sTail++) {
            cipher.sTable[sTail] = digest[sTail - 254];
        }

        digestBlock(initialVector, 1638, digest);
        for (int i = 0; i < 3; i++) {
            cipher.rTable[i] = digest[i + 2];
        }
        for (; rIndex < 13; rIndex += 5) {
            digestBlock(initialVector, (rIndex + 8192) / 5, cipher.rTable);
        }
        digestBlock(initialVector, 1641, digest);
        for (; rTail < 16; rTail++) {
            cipher.rTable[rTail] = digest[rTail - 13];
        }
 
        return 0;
    }

    /*
     * Fills "d" with 4096 bytes of keystream for the given counter value.
     */
    private int generateKeystream(CipherState cipher, int offset, byte[] d) {
        int blockOffset = 0;
        for (int i = 0; i < 4; i++) {
            int r0p = offset ^ cipher.rTable[i * 4];
            int r1p = rotateRight8(offset) ^ cipher.rTable[i * 4 + 1];
            int r2p = rotateRight16(offset);
            int r3p = cipher.rTable[i * 4 + 2] ^ r2p;
            int r4p = rotateRight24(offset) ^ cipher.rTable[i * 4 + 3];
            for (int z = 0; z < 2; z++) {
                int sum1 = cipher.tTable[(r0p & 0x7fc) / 4] + r1p;
                int rotated0 = rotateRight9(r0p);
                int sum3 = cipher.tTable[(sum1 & 0x7fc) / 4] + r3p;
                r1p = rotateRight9(sum1);
                int sum4 = cipher.tTable[(sum3 & 0x7fc) / 4] + r4p;
                r3p = rotateRight9(sum3);
                r0p = rotated0 + cipher.tTable[(sum4 & 0x7fc) / 4];
                r4p = rotateRight9(sum4);
            }
            int sum1 = cipher.tTable[(r0p & 0x7fc) / 4] + r1p;
            int rotated0 = rotateRight9(r0p);
            int sum3 = cipher.tTable[(sum1 & 0x7fc) / 4] + r3p;
            int x1 = rotateRight9(sum1);
            int sum4 = cipher.tTable[(sum3 & 0x7fc) / 4] + r4p;
            int x3 = rotateRight9(sum3);
            int x0 = rotated0 + cipher.tTable[(sum4 & 0x7fc) / 4];
            int x4 = rotateRight9(sum4);
            for (int z = 0; z < 64; z++) {
                int idx0 = x0 & 0x7fc;
                int sum = x1 + cipher.tTable[idx0 / 4];
                int rot0 = rotateRight9(x0);
                int mix1 = sum ^ rot0;
                int idx1 = mix1 & 0x7fc;
                int xor2 = x3 ^ cipher.tTable[idx1 / 4];
                int rot1 = rotateRight9(mix1);
                int mix2 = xor2 + rot1;
                int idx2 = idx0 + mix2 & 0x7fc;
                int sum3b = x4 + cipher.tTable[idx2 / 4];
                int rot2 = rotateRight9(mix2);
                int mix3 = sum3b ^ rot2;
                int idx3 = idx1 + mix3 & 0x7fc;
                int xor4 = rot0 ^ cipher.tTable[idx3 / 4];
                int rot3 = rotateRight9(mix3);
                int mix4 = xor4 + rot3;
                int idx4 = idx2 + mix4 & 0x7fc;
                int xor5 = rot1 ^ cipher.tTable[idx4 / 4];
                int rot4 = rotateRight9(mix4);
                int idx5 = idx3 + xor5 & 0x7fc;
                int sum6 = rot2 + cipher.tTable[idx5 / 4];
                x1 = rotateRight9(xor5);
                int xor7 = rot3 ^ cipher.tTable[(idx4 + sum6 & 0x7fc) / 4];
                int rot5 = rotateRight9(sum6);
                int out = rot4 + cipher.tTable[(idx5 + xor7 & 0x7fc) / 4];
                x4 = rotateRight9(xor7);

                writeWordLE(cipher.sTable[z * 4 + 0] + x1, blockOffset, d);
                blockOffset += 4;
                writeWordLE(cipher.sTable[z * 4 + 1] ^ rot5, blockOffset, d);
                blockOffset += 4;
                writeWordLE(cipher.sTable[z * 4 + 2] + x4, blockOffset, d);
                blockOffset += 4;
                writeWordLE(cipher.sTable[z * 4 + 3] ^ out, blockOffset, d);
                blockOffset += 4;

                if ((z & 1) != 0) {
                    x0 = out + r0p;
                    x3 = rot5 + r3p;
                } else {
                    x0 = out + r4p;
                    x3 = rot5 + r1p;
                }
            }
        }
        return 0;
    }

    private void refillBuffer() {
        CipherState s = this.state;
        generateKeystream(s, s.counter, s.ksBuffer);
        s.counter++;
        s.ksPos = 0;
    }

    @Override
    public void setKey(byte[] keyData,  int parts) {
        expandKey(this.state, keyData);

        state.counter = parts;
        state.subkeyNr = parts;
        state.ksPos = 4096;
        if (!autoRefill)
            refillBuffer();
    }

    @Override
    public void resetPosition() {
        state.counter = state.subkeyNr;
        state.ksPos = 4096;
    }

    private static final void writeWordLE(int value, int offset, byte[] buffer) {
        buffer[offset + 0] = (byte) ((value ) & 0xff);
        buffer[offset + 1] = (byte) ((value >> 8)& 0xff);
        buffer[offset + 2] = (byte) ((value >> 16)& 0xff);
        buffer[offset + 3] = (byte) ((value >> 24)& 0xff);
    } 

    @Override
    public void applyKeystream(byte[] data, int offset, int length) {

        int limit = 4096;
        CipherState gs = state;
        for (int z = 0; z < length; z++) {
            if (gs.ksPos >= limit) {
                if (autoRefill)
                    refillBuffer();
                else {
                    gs.ksPos = 0;
                }
            }

            data[z + offset] ^= gs.ksBuffer[gs.ksPos];

            gs.ksPos++;
        }
    }
    
     
    @Override
    public void encrypt(byte[] data, int offset, int length) {     
        applyKeystream(data, offset, length);
    }


}
