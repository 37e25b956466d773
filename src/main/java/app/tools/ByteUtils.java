package app.tools;

import java.nio.charset.StandardCharsets;

/**
 * Builds little-endian byte arrays, as a WAV header needs them.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 24) & 0xFF)
        };
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /**
     * The characters of a chunk id such as "RIFF", one byte each.
     */
    public static byte[] stringToBytes(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }
}
