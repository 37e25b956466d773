package util;

/**
 * Boxing of primitive long arrays.
 */
public final class LongArrays {

    private LongArrays() {
    }

    /**
     * The same values as Long objects; null gives an empty array.
     */
    public static Long[] toObject(long[] values) {
        if (values == null) {
            return new Long[0];
        }
        Long[] result = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }
}
