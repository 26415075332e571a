/*
 * Converts between byte arrays and standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '='
 * padding) through two lookup tables built once in the static block. encode walks the input three
 * bytes at a time, writes four characters per group, and pads a final one- or two-byte tail.
 * decode first squeezes whitespace out in place, then checks every character against the decode
 * table; only the last four-character group may carry padding. Both methods return null for null
 * input, and decode also returns null for malformed text rather than throwing.
 */
package com.bm.beimai.crypto;

public final class Base64Codec {
    private static final int ASCII_LIMIT = 128;
    private static final int BASE64_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int HEX_SHIFT = 16;
    private static final int GROUP_SIZE = 4;
    private static final int SIGN_BIT = -128;
    private static char PAD_CHAR = '=';
    /**
     * Maps a character code below 128 to its 6-bit value; -1 marks characters outside the
     * alphabet, which is how isValidBase64Char rejects '=' and every other symbol.
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    /**
     * Inverse of DECODE_TABLE: the index is a 6-bit value 0..63 and the entry is its character.
     */
    private static char[] ENCODE_TABLE = new char[BASE64_SIZE];

    static {
        for (int i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = -1;
        }
        // These ranges are the ASCII codes of 'A'..'Z' (values 0..25), then 'a'..'z' (26..51) and
        // '0'..'9' (52..61); codes 43 and 47 are '+' and '/'.
        for (int i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }
        for (int i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26; i <= 51; i++) {
            ENCODE_TABLE[i] = (char) ('a' + (i - 26));
        }
        for (int i = 52; i <= 61; i++) {
            ENCODE_TABLE[i] = (char) ('0' + (i - 52));
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    private static boolean isPadChar(char c) {
        return (c == PAD_CHAR);
    }

    /**
     * The range check comes first, so a non-ASCII char never indexes past the 128-entry table.
     */
    private static boolean isValidBase64Char(char c) {
        return (c < ASCII_LIMIT && DECODE_TABLE[c] != -1);
    }

    public static String encode(byte[] buffer) {
        if (buffer == null) {
            return null;
        }

        int remainder;

        int totalBits = buffer.length * BYTE_BITS;

        if (totalBits == 0) {
            return "";
        }
        // remainder is 0, 8 or 16: the bits left after whole 24-bit groups, which is the input
        // length mod 3 times 8.
        remainder = totalBits % BITS_PER_GROUP;

        // This counts complete three-byte groups, not bytes.
        int bytes = (int) (totalBits / BITS_PER_GROUP);

        // Four characters per started group; for 4 input bytes, 32 bits give one full group plus
        // remainder 8, so 8 characters ending in "==".
        char[] base64Chars = new char[((remainder != 0) ? (bytes + 1) * 4
                : bytes * 4)];
        int bytePos = 0;
        int charPos = 0;
        for (int i = 0; i < bytes; i++) {
            byte b0 = buffer[bytePos++];
            byte b1 = buffer[bytePos++];
            byte b2 = buffer[bytePos++];
            byte l0 = (byte) (b1 & 0xF);
            byte l1 = (byte) (b0 & 0x3);

            // b0 >> 2 sign-extends a negative byte, so the XOR with 0xC0 clears the two copied
            // sign bits and keeps h0 in 0..63; e.g. b0 = 0xFF gives -1 >> 2 = -1, and XOR 0xC0
            // leaves low byte 0x3F = 63. h1 and h2 use 0xF0 and 0xFC the same way to stay in 0..15
            // and 0..3.
            byte h0 = ((b0 & 0xFFFFFF80) == 0) ? (byte) (b0 >> 2)
                    : (byte) (b0 >> 2 ^ 0xC0);
            byte h1 = ((b1 & 0xFFFFFF80) == 0) ? (byte) (b1 >> 4)
                    : (byte) (b1 >> 4 ^ 0xF0);
            byte h2 = ((b2 & 0xFFFFFF80) == 0) ? (byte) (b2 >> 6)
                    : (byte) (b2 >> 6 ^ 0xFC);

            // Four 6-bit indices: top 6 bits of b0; low 2 of b0 with top 4 of b1; low 4 of b1 with
            // top 2 of b2; low 6 of b2. For "Man" (77, 97, 110) this gives 19, 22, 5, 46, i.e.
            // "TWFu".
            base64Chars[charPos++] = ENCODE_TABLE[h0];
            base64Chars[charPos++] = ENCODE_TABLE[l1 << 4 | h1];
            base64Chars[charPos++] = ENCODE_TABLE[l0 << 2 | h2];
            base64Chars[charPos++] = ENCODE_TABLE[b2 & 0x3F];
        }

        switch (remainder) {

            // Two leftover bytes give 16 bits: three characters, the third built from b1's low
            // four bits with two zero bits below, then one '='.
            case 16:
                byte b0 = buffer[bytePos];
                byte b1 = buffer[bytePos + 1];
                byte l0 = (byte) (b1 & 0xF);
                byte l1 = (byte) (b0 & 0x3);

                byte h0 = ((b0 & 0xFFFFFF80) == 0) ? (byte) (b0 >> 2)
                        : (byte) (b0 >> 2 ^ 0xC0);
                byte h1 = ((b1 & 0xFFFFFF80) == 0) ? (byte) (b1 >> 4)
                        : (byte) (b1 >> 4 ^ 0xF0);

                base64Chars[charPos++] = ENCODE_TABLE[h0];
                base64Chars[charPos++] = ENCODE_TABLE[l1 << 4 | h1];
                base64Chars[charPos++] = ENCODE_TABLE[l0 << 2];
                base64Chars[charPos++] = PAD_CHAR;
                break;

            // One leftover byte gives two characters, the second holding b0's low two bits
            // followed by four zero bits, then "==". The locals declared in case 16 are reused
            // because a switch body is one scope.
            case 8:
                b0 = buffer[bytePos];
                l1 = (byte) (b0 & 0x3);
                h0 = ((b0 & 0xFFFFFF80) == 0) ? (byte) (b0 >> 2)
                        : (byte) (b0 >> 2 ^ 0xC0);
                base64Chars[charPos++] = ENCODE_TABLE[h0];
                base64Chars[charPos++] = ENCODE_TABLE[l1 << 4];
                base64Chars[charPos++] = PAD_CHAR;
                base64Chars[charPos++] = PAD_CHAR;
                break;
        }
        return new String(base64Chars);
    }

    public static byte[] decode(String b64str) {
        if (b64str == null) {
            return null;
        }

        char[] base64Chars = b64str.toCharArray();
        // From here only the first charCount chars of base64Chars are meaningful.
        int charCount = stripWhitespace(base64Chars);

        // After stripping, the length must be a whole number of four-character groups, so unpadded
        // text such as "TWE" yields null.
        if (charCount % GROUP_SIZE != 0) {
            return null;
        }

        int dataGroups = charCount / GROUP_SIZE;
        // Empty or all-whitespace input decodes to an empty array, not null.
        if (dataGroups == 0) {
            return new byte[0];
        }

        // Sized as if every group were full; a padded last group later copies into a shorter
        // array.
        byte[] decodedBytes = new byte[dataGroups * 3];
        int groupIndex = 0;
        int byteCount = 0;

        char c0;
        char c1;
        char c2;
        char c3;

        // Every group but the last is decoded here, so a '=' anywhere before the final group fails
        // isValidBase64Char and returns null.
        for (int i = 0; i < dataGroups - 1; i++) {
            c0 = base64Chars[groupIndex++];
            if (!isValidBase64Char(c0)) {
                return null;
            }
            c1 = base64Chars[groupIndex++];
            if (!isValidBase64Char(c1)) {
                return null;
            }
            c2 = base64Chars[groupIndex++];
            if (!isValidBase64Char(c2)) {
                return null;
            }
            c3 = base64Chars[groupIndex++];
            if (!isValidBase64Char(c3)) {
                return null;
            }
            byte l0 = DECODE_TABLE[c0];
            byte l1 = DECODE_TABLE[c1];
            byte l2 = DECODE_TABLE[c2];
            byte l3 = DECODE_TABLE[c3];
            // Reverses encode: l0's 6 bits plus l1's top 2; l1's low 4 plus l2's top 4; l2's low 2
            // plus l3's 6. The byte casts drop bits shifted above bit 7.
            decodedBytes[byteCount++] = (byte) (l0 << 2 | l1 >> 4);
            decodedBytes[byteCount++] = (byte) ((l1 & 0xF) << 4
                    | l2 >> 2 & 0xF);
            decodedBytes[byteCount++] = (byte) (l2 << 6 | l3);
        }

        c0 = base64Chars[groupIndex++];
        if (!isValidBase64Char(c0)) {
            return null;
        }

        c1 = base64Chars[groupIndex++];
        if (!isValidBase64Char(c1)) {
            return null;
        }

        byte l0 = DECODE_TABLE[c0];
        byte l1 = DECODE_TABLE[c1];

        c2 = base64Chars[groupIndex++];
        c3 = base64Chars[groupIndex++];

        // A last group holding a non-alphabet char is accepted only in the form "xx==" or "xxx=";
        // any other placement of '=' or a stray symbol returns null.
        if (!isValidBase64Char(c2) || !isValidBase64Char(c3)) {

            if (isPadChar(c2) && isPadChar(c3)) {

                // With "==" only one byte is encoded, so l1's low four bits must be zero; non-zero
                // leftover bits are rejected.
                if ((l1 & 0xF) != 0) {
                    return null;
                }

                // Keeps the (dataGroups - 1) * 3 bytes already decoded and appends one; e.g.
                // "TQ==" (19, 16) passes the check and gives 19 << 2 | 16 >> 4 = 77.
                byte[] tmp = new byte[dataGroups * 3 - 2];
                System.arraycopy(decodedBytes, 0, tmp, 0, dataGroups * 3 - 3);
                tmp[byteCount] = (byte) (l0 << 2 | l1 >> 4);

                return tmp;
            } else if (isValidBase64Char(c2) && isPadChar(c3)) {

                byte l2 = DECODE_TABLE[c2];

                // With one '=' two bytes are encoded and l2's low two bits must be zero; "TWE="
                // gives l2 = 4, which passes, and decodes to 77, 97.
                if ((l2 & 0x3) != 0) {
                    return null;
                }

                byte[] tmp = new byte[dataGroups * 3 - 1];
                System.arraycopy(decodedBytes, 0, tmp, 0, dataGroups * 3 - 3);

                tmp[byteCount++] = (byte) (l0 << 2 | l1 >> 4);
                tmp[byteCount] = (byte) ((l1 & 0xF) << 4 | l2 >> 2 & 0xF);

                return tmp;
            } else {
                return null;
            }
        } else {

            // No padding in the last group, so the full-size array is returned as is.
            byte l2 = DECODE_TABLE[c2];
            byte l3 = DECODE_TABLE[c3];

            decodedBytes[byteCount++] = (byte) (l0 << 2 | l1 >> 4);
            decodedBytes[byteCount++] = (byte) ((l1 & 0xF) << 4
                    | l2 >> 2 & 0xF);
            decodedBytes[byteCount++] = (byte) (l2 << 6 | l3);

            return decodedBytes;
        }

    }

    /**
     * Moves each non-whitespace char down over the gaps and returns how many remain; null gives 0,
     * and the array past the returned count keeps stale characters.
     */
    private static int stripWhitespace(char[] data) {
        int tailIndex = 0;
        if (data != null) {
            int length = data.length;
            for (int idx = 0; idx < length; idx++) {
                if (!isWhitespace(data[idx])) {
                    data[tailIndex++] = data[idx];
                }
            }
        }
        return tailIndex;
    }
}
