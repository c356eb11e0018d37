/*
 * Reads and writes German text as bytes, mapping the two-byte UTF-8 forms of Ä, ä, Ö, ö, Ü, ü and
 * ß to single chars and back. The reader returns any other byte as its own Latin-1 value. It turns
 * an unlisted byte after 0xC3 into a space. decodeUmlauts and encodeUmlauts convert whole arrays
 * with the same table, but decoding also turns 0 and every high byte outside it into spaces.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UmlautReader extends InputStreamReader {

            /**
             * Kept separately so read() takes raw bytes straight from the stream, bypassing the
             * superclass's charset decoding.
             */
            private InputStream m_istr;

            public UmlautReader(InputStream is) {
                super(is);
                m_istr = is;
            }

            public int read() throws IOException {
                // Stays -1 at end of stream, including when the stream ends right after a 0xC3
                // byte.
                int ret = -1;

                int inp = m_istr.read();
                if( inp >= 0 ) {
                    if( (byte)inp == (byte)0xc3 ) {
                        inp = m_istr.read();
                        if( inp >= 0 ) {

                            byte b = (byte)inp;


                            // The second byte picks the char: e.g. 0xC3 0xA4 yields 228 (ä); an
                            // unlisted second byte yields 32, a space.
                            ret = b == (byte)0x84 ? 196 :
                                b == (byte)0xa4 ? 228 :
                                b == (byte)0x96 ? 214 :
                                b == (byte)0xb6 ? 246 :
                                b == (byte)0x9c ? 220 :
                                b == (byte)0xbc ? 252 :
                                b == (byte)0x9f ? 0xdf :
                                32;
                        }
                    } else
                        ret = inp;
                }
                return ret;
            }

            public int read(char[] chbuf, int start, int n) throws IOException {
                int pos =0;
                for( ; pos < n; ++pos ) {
                    int inp = read();
                    // Stops on end of stream and also on char 0, so a NUL byte ends the read as if
                    // the input had ended.
                    if( inp <= 0 )
                        break;
                    chbuf[start+pos] = (char)inp;
                }
                // Returns -1 rather than 0 whenever nothing was stored, which includes a request
                // for n of 0.
                return pos <=0 ? -1 : pos;
            }

        public static String decodeUmlauts(byte[] inp) {
            StringBuffer buff = new StringBuffer();
            for( int i=0; i < inp.length; ++i ) {
                byte b = inp[i];
                char ch = 32;

                // Bytes are signed, so only 1 to 127 pass through unchanged; 0 and high bytes
                // other than 0xC3 become spaces.
                if( b > 0 && b <= 127)
                    buff.append((char)b);
                else if( b == (byte)0xc3 ) {
                    ++i;

                    // A trailing 0xC3 with no following byte ends decoding and adds nothing.
                    if( i < inp.length ) {
                        b = inp[i];
                        ch = b == (byte)0x84 ? 'Ä' :
                        b == (byte)0xa4 ? 'ä' :
                        b == (byte)0x96 ? 'Ö' :
                        b == (byte)0xb6 ? 'ö' :
                        b == (byte)0x9c ? 'Ü' :
                        b == (byte)0xbc ? 'ü' :
                        b == (byte)0x9f ? 'ß' : 32;

                        buff.append(ch);
                    } else
                        break;
                } else {
                    buff.append(' ');
                }
            }


            return buff.toString();
        }

    public static byte[] encodeUmlauts(String inp) {
        // Each char needs at most two bytes, so this buffer is later trimmed to pos.
        byte[] tmp = new byte[inp.length()*2];
        int pos = 0;

        for( int i=0, m=inp.length(); i < m; ++i ) {
            char b = (char)inp.charAt(i);
            // Only the char's low byte decides the ASCII path; the listed umlauts fall past it
            // because their low bytes are all 0x80 or above.
            byte byt = (byte)b;

            if( byt > 0 && byt <= 127 )
                tmp[pos++] = byt;
            else if( b == 'Ä' ) {
                tmp[pos+0] = (byte)0xc3;
                tmp[pos+1] = (byte)0x84;
                pos += 2;
            } else if( b == 'ä' ) {
                tmp[pos+0] = (byte)0xc3;
                tmp[pos+1] = (byte)0xa4;
                pos += 2;
            } else if( b == 'Ö' ) {
                tmp[pos+0] = (byte)0xc3;
                tmp[pos+1] = (byte)0x96;
                pos += 2;
            } else if( b == 'ö' ) {
                tmp[pos+0] = (byte)0xc3;
                tmp[pos+1] = (byte)0xb6;
                pos += 2;
            } else if( b == 'Ü' ) {
                tmp[pos+0] = (byte)0xc3;
                tmp[pos+1] = (byte)0x9c;
                pos += 2;
            } else if( b == 'ü' ) {
                tmp[pos+0] = (byte)0xc3;
                tmp[pos+1] = (byte)0xbc;
                pos += 2;
            } else if( b == 'ß' ) {
                tmp[pos+0] = (byte)0xc3;
                tmp[pos+1] = (byte)0x9f;
                pos += 2;
            } else
                tmp[pos++] = 32;

        }

        byte[] ar = new byte[pos];
        for( int i=0; i < ar.length; ++i )
            ar[i] = tmp[i];
        return ar;

    }
        }
