/*
 * Converts bytes to and from unpadded text. encode turns every three bytes into four characters
 * and a trailing one or two bytes into two or three characters, and decode reverses this.
 * packGroup and encodeGroup handle six bits per character, and the first byte of each group
 * becomes the high bits.
 */
package codec;

/**
 * Base64 variant using the "./0-9A-Za-z" alphabet, least significant six bits first.
 */
public abstract class Base642 {
    /**
     * The output holds length * 3 / 4 bytes. A trailing three or two characters yield two or one
     * bytes, and a lone trailing character yields none and is ignored.
     */
    public static byte[] decode(String s) {
        int offset = 0;
        byte[] bytes = s.getBytes();
        int length = bytes.length;
        byte[] result = new byte[((length * 3) / 4)];
        int outIndex = 0;
        while (length >= 4) {
            long group = packGroup(bytes, offset, 4);
            offset += 4;
            length -= 4;
            // Bytes are written from the group's end, so the high byte lands first; for example
            // "/..." packs to 1 and decodes to {0, 0, 1}.
            for (int k = 2; k >= 0; k--) {
                result[outIndex + k] = (byte) ((int) (255 & group));
                group >>= 8;
            }
            outIndex += 3;
        }
        if (length == 3) {
            long lastGroup = packGroup(bytes, offset, 3);
            for (int k = 1; k >= 0; k--) {
                result[outIndex + k] = (byte) ((int) (255 & lastGroup));
                lastGroup >>= 8;
            }
        }
        if (length == 2) {
            result[outIndex] = (byte) ((int) (packGroup(bytes, offset, 2) & 255));
        }
        return result;
    }

    public static String encode(byte[] bytes) {
        int length = bytes.length;
        int offset = 0;
        StringBuffer stringBuffer = new StringBuffer((((length + 2) / 3) * 4));
        while (length >= 3) {
            // Packs three bytes with the first as the high byte; for example {0, 0, 1} gives 1,
            // which encodes as "/...".
            stringBuffer.append(encodeGroup((((bytes[offset + 2] & 255) | ((bytes[offset] & 255) << 16)) | ((bytes[offset + 1] & 255) << 8)) & 16777215, 4));
            offset += 3;
            length -= 3;
        }
        if (length == 2) {
            stringBuffer.append(encodeGroup(((bytes[offset + 1] & 255) | ((bytes[offset] & 255) << 8)) & 65535, 3));
        }
        if (length == 1) {
            // One byte needs two characters: 255 gives "z1", from 63 and then 3.
            stringBuffer.append(encodeGroup(255 & bytes[offset], 2));
        }
        return stringBuffer.toString();
    }

    public static final long packGroup(byte[] chars, int offset, int count) {
        int shift = 0;
        long value = 0;
        while (count > 0) {
            count--;
            int next = offset + 1;
            int c = chars[offset];
            // '.' and every character outside the alphabet count as 0 and '/' as 1; digits map to
            // 2–11, upper case to 12–37 and lower case to 38–63.
            long digit = c == 47 ? 1 : 0;
            if (c >= 48 && c <= 57) {
                digit = ((long) ((c + 2) - 48));
            }
            if (c >= 65 && c <= 90) {
                digit = ((long) ((c + 12) - 65));
            }
            if (c >= 97 && c <= 122) {
                digit = ((long) ((c + 38) - 97));
            }
            value += digit << shift;
            shift += 6;
            offset = next;
        }
        return value;
    }

    public static final String encodeGroup(long value, int count) {
        StringBuffer stringBuffer = new StringBuffer(count);
        while (count > 0) {
            count--;
            stringBuffer.append(ALPHABET[(int) (63 & value)]);
            value >>= 6;
        }
        return stringBuffer.toString();
    }

    public static final char[] ALPHABET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
}
