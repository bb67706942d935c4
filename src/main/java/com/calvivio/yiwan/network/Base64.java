/*
 * Encodes bytes as standard Base64 text over the A–Z, a–z, 0–9, '+' and '/' alphabet with '='
 * padding, and decodes such text back to bytes. The static initializer fills both lookup tables
 * once: encode maps each 6-bit value through encodeTable, and decode uses decodeTable both to look
 * up values and to reject characters outside the alphabet. decode first strips spaces, tabs, CR
 * and LF, then works in groups of four characters, treating the last group on its own so that it
 * can end in one or two pads. It returns null for a length that is not a multiple of four, for a
 * character outside the alphabet, or for padding whose leftover bits are not zero.
 */
package com.calvivio.yiwan.network;

/**
 * Base64 编解码工具
 */
public final class Base64 {
    /**
     * 填充字符
     */
    private static char padding = '=';

    /**
     * Maps an ASCII code to its 6-bit value; codes outside the alphabet keep 0xFF, which reads as
     * -1 as a byte and is what isBase64Char tests for.
     */
    private static byte[] decodeTable = new byte[128];

    /**
     * Inverse of decodeTable: index is the 6-bit value, entry is its character.
     */
    private static char[] encodeTable = new char[64];

    static {
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = (byte) 0xFF;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // Definition of 'encode table' follows.
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isBase64Char(char c) {
        // Codes at or above 128 are rejected before the table is read, so the 128-entry table is
        // never indexed out of range.
        return c < 128 && decodeTable[c] != -1;
    }

    private static boolean isPadding(char c) {

        return c == padding;
    }

    /**
     * 删除空白符，返回剩余字符数
     */
    private static int removeWhitespace(char[] chars) {
        // Compacts in place: kept characters move to the front and the tail past the returned
        // count still holds old data, so callers may only read up to that count; null gives 0.
        if (chars == null) {
            return 0;
        }

        int newSize = 0;

        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(chars[i])) {
                chars[newSize++] = chars[i];
            }
        }
        return newSize;
    }

    /**
     * Base64 解码，格式不正确时返回 null
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }

        char[] base64Data = str.toCharArray();

        int len = removeWhitespace(base64Data);

        // Counted after whitespace is removed; e.g. "QQ=" has three characters and gives null.
        if (len % 4 != 0) {
            return null;
        }

        int numberQuadruple = len / 4;

        // Empty or all-whitespace input gives an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte[] decodedData = null;

        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

        int i = 0, j = 0, l = 0;
        // Sized for an ending with no padding, three bytes per group; padded endings copy into a
        // shorter array instead.
        decodedData = new byte[numberQuadruple * 3];

        // Every group but the last is decoded here and may not contain a pad. Four 6-bit values
        // become three bytes: "TWFu" gives 19, 22, 5, 46, and 19<<2|22>>4 = 77, (22&15)<<4|5>>2 =
        // 97, (5<<6|46) as a byte = 110.
        for (i = 0; i < numberQuadruple - 1; i++) {
            if (!isBase64Char(d1 = base64Data[j++])
                    || !isBase64Char(d2 = base64Data[j++])
                    || !isBase64Char(d3 = base64Data[j++])
                    || !isBase64Char(d4 = base64Data[j++])) {

                return null;
            }

            byte b1 = decodeTable[d1];
            byte b2 = decodeTable[d2];
            byte b3 = decodeTable[d3];
            byte b4 = decodeTable[d4];
            decodedData[l++] = ((byte) (b1 << 2 | b2 >> 4));
            decodedData[l++] = ((byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF));
            decodedData[l++] = ((byte) (b3 << 6 | b4));
        }

        // The first two characters of the last group must be real values; a pad there gives null.
        if (!isBase64Char(d1 = base64Data[j++])
                || !isBase64Char(d2 = base64Data[j++])) {
            return null;// Check if they are PAD characters
        }

        byte b1 = decodeTable[d1];

        byte b2 = decodeTable[d2];

        d3 = base64Data[j++];// Check if d3 is PAD char or not

        d4 = base64Data[j++];

        if (!isBase64Char(d3) || !isBase64Char(d4)) {// Check if they are PAD
            // characters

            if (isPadding(d3) && isPadding(d4)) {// Two PAD e.g. 3c[Pad][P

                // Two pads yield one byte, so the low four bits of the second character must be
                // zero: "TQ==" passes (Q is 16, 16&15 = 0) and gives 19<<2|16>>4 = 77, while
                // "TR==" gives null.
                if ((b2 & 0xF) != 0) {

                    return null;
                }

                // l equals i*3 after the loop, so tmp[l] is the one slot after the copied bytes.
                byte[] tmp = new byte[i * 3 + 1];

                System.arraycopy(decodedData, 0, tmp, 0, i * 3);

                tmp[l] = (byte) (b1 << 2 | b2 >> 4);

                return tmp;

            } else if (!isPadding(d3) && isPadding(d4)) {// One PAD
                byte b3 = decodeTable[d3];

                // One pad yields two bytes, so the low two bits of the third character carry no
                // data and must be zero.
                if ((b3 & 0x3) != 0) {// last 2 bits should be zero

                    return null;
                }

                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);

                tmp[l++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[l] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);

                return tmp;

            } else {
                // Any other mix, such as a pad followed by a letter or a character outside the
                // alphabet, gives null.
                return null;
            }
        }

        // No PAD e.g 3cQl
        byte b3 = decodeTable[d3];

        byte b4 = decodeTable[d4];
        // With no padding the last group fills the final three slots of the full-size array.
        decodedData[l++] = (byte) (b1 << 2 | b2 >> 4);
        decodedData[l++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
        decodedData[l++] = (byte) (b3 << 6 | b4);
        return decodedData;
    }

    /**
     * Base64 编码
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        // Working in bits, the remainder after dividing by 24 is 0, 8 or 16, meaning 0, 1 or 2
        // leftover bytes; e.g. 4 bytes are 32 bits, giving one full triplet plus 8 leftover bits,
        // so the output is 8 characters ending in "==".
        int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }

        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        char encodedData[] = null;

        if (fewerThan24bits != 0) {
            encodedData = new char[(numberTriplets + 1) * 4];
        } else {
            encodedData = new char[numberTriplets * 4];
        }

        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);

            // Java's >> on a negative byte fills with ones, so for a byte with its top bit set the
            // XOR clears the copied sign bits: for (byte)0xF0, which is -16, -16 >> 2 = -4 and -4
            // ^ 0xC0 casts to 0x3C = 60, the same as the unsigned shift of 0xF0.
            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xC0);
            byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xF0);
            byte val3 = (b3 & 0x80) == 0 ? (byte) (b3 >> 6)
                    : (byte) ((b3) >> 6 ^ 0xFC);

            encodedData[encodedIndex++] = encodeTable[val1];
            // k carries the low two bits of b1 into the second character, and l the low four bits
            // of b2 into the third.
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            // The low six bits of b3 index the table directly, so no sign handling is needed.
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }
        if (fewerThan24bits == 8) {

            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x3);
            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xC0);
            encodedData[encodedIndex++] = encodeTable[val1];
            // Shifting the two leftover bits to the top leaves the low four bits zero, which is
            // what decode checks for in a two-pad ending.
            encodedData[encodedIndex++] = encodeTable[k << 4];// rightmost 4
            // bits zero
            encodedData[encodedIndex++] = padding;// 2 PAD
            encodedData[encodedIndex++] = padding;

        } else if (fewerThan24bits == 16) {// 1 PAD

            // Two leftover bytes produce three characters and one pad; l << 2 leaves the low two
            // bits zero, matching the one-pad check in decode.
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);
            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xC0);
            byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xF0);

            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex++] = padding;

        }
        return new String(encodedData);
    }

    /**
     * Only space, CR, LF and tab count; any other character stays and is then checked against the
     * alphabet.
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
}
