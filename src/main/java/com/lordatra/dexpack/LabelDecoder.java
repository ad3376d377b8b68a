/*
 * Turns an integer selector into a label by decoding one 20-character slice of a shared character
 * table and interning the result. getLabel picks each slice's start and mask, and decodeChunk does
 * the decoding. Both methods update the static cursor from baseOffset as they run.
 */
package com.lordatra.dexpack;

public final class LabelDecoder {
    private static int cursor = 1;
    private static int baseOffset = 0;
    private static char[] encodedChars = {};
    private static long xorKey = -2571038671143548674L;

    /**
     * Selector 1 reads the slice at offset 0, and each following value starts 20 further on, up to
     * 9 at 160. Any other value, including 0 and negatives, falls to the default slice at 180 with
     * mask 59908.
     */
    public static String getLabel(int i) {
        cursor = (baseOffset + 27) % 128;
        switch (i) {
            case 2: {
                return LabelDecoder.decodeChunk((char) 64282, 20, 20).intern();
            }
            case 3: {
                return LabelDecoder.decodeChunk((char) 0, 40, 20).intern();
            }
            case 4: {
                String label = LabelDecoder.decodeChunk((char) 0, 60, 20).intern();
                int step = baseOffset + 99;
                cursor = step % 128;
                if (step % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return label;
            }
            case 5: {
                return LabelDecoder.decodeChunk((char) 0, 80, 20).intern();
            }
            case 6: {
                return LabelDecoder.decodeChunk((char) 44028, 100, 20).intern();
            }
            case 7: {
                return LabelDecoder.decodeChunk((char) 13839, 120, 20).intern();
            }
            case 8: {
                return LabelDecoder.decodeChunk((char) 0, 140, 20).intern();
            }
            case 9: {
                return LabelDecoder.decodeChunk((char) 25887, 160, 20).intern();
            }
            default: {
                return LabelDecoder.decodeChunk((char) 59908, 180, 20).intern();
            }
            case 1: {
                return LabelDecoder.decodeChunk((char) 2293, 0, 20).intern();
            }
        }
    }

    // Decodes a slice of the encoded table; on an even step the first slot is left unset
    private static String decodeChunk(char mask, int offset, int length) {
        int step = baseOffset + 27;
        cursor = step % 128;
        char[] chars = new char[length];
        // baseOffset is private and never reassigned here, so it stays 0 and step is 27. Since 27
        // is odd, i starts at 0 and every slot is filled.
        int i = step % 2 == 0 ? 1 : 0;
        for (; i < length; i++) {
            // i * xorKey is a long, so the XOR runs in 64 bits and the char cast keeps the low 16
            // bits. At i = 0 the key term is 0 and only the mask alters the table value. offset +
            // length must stay within encodedChars.
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ mask);
        }
        String decoded = new String(chars);
        cursor = (baseOffset + 57) % 128;
        return decoded;
    }
}
