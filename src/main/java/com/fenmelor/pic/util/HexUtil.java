/*
 * Converts between byte arrays and lowercase hexadecimal characters, two characters per byte with
 * the high nibble first.
 */
package com.fenmelor.pic.util;

public final class HexUtil {

    public static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static char[] toHex(byte[] bytes) {
        final int length = bytes.length;
        final char[] hex = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Maps the signed byte into 0..255, e.g. -1 becomes 255, so hi and lo are both 15 and
            // the output is "ff".
            int value = (bytes[i] + 256) % 256;
            int hi = value >> 4;
            int lo = value & 15;
            hex[i * 2 + 0] = HEX_DIGITS[hi];
            hex[i * 2 + 1] = HEX_DIGITS[lo];
        }
        return hex;
    }

    public static byte[] fromHexString(String in) {
        return fromHex(in.toCharArray());
    }

    public static byte[] fromHex(char[] hex) {
        // The integer division drops an odd trailing character.
        byte[] bytes = new byte[hex.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex[i * 2 + 0], 16);
            int lo = Character.digit(hex[i * 2 + 1], 16);
            int value = (hi << 4) | (lo);
            // Values above 127 are shifted into the signed byte range, e.g. "ff" gives 255 and
            // then -1.
            if (value > 0x7f) {
                value -= 0x100;
            }
            bytes[i] = (byte) value;
        }
        return bytes;
    }

}
