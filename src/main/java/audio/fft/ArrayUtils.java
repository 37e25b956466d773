/*
 * Converts data for the FFT path. Raw little-endian bytes become shorts, the first 512 shorts
 * become doubles, and magnitudes become bytes either by clamping at 127 or by scaling so the peak
 * fits.
 */
package audio.fft;

 public abstract class ArrayUtils {

  public static double maxValue(double[] series) {
    // Because max starts at 0, an empty or all-negative series returns 0.
    double max = 0;
    for (int i = 0; i < series.length; i++) {
      if (series[i] > max) {
        max = series[i];
      }
    }
    return max;
  }

  public static byte[] toByteArray(double[] fft) {
    byte[] result = new byte[fft.length];
    for (int i = 0; i < fft.length; i++) {
      double magnitude = fft[i];
      if (magnitude > Byte.MAX_VALUE) {
        magnitude = Byte.MAX_VALUE;
      }
      result[i] = (byte) magnitude;
    }

    return result;
  }

  public static double[] shortsToDoubles(short[] shorts) {

    // Only the first 512 samples are copied, so the input must hold at least 512 shorts.
    int capacity = 512;
    double[] doubles = new double[capacity];

    for (int i = 0; i < capacity; i++) {
      doubles[i] = shorts[i];
    }

    return doubles;
  }

  /**
   * Convert array of bytes to array of shorts of half size (little-endian).
   *
   * @param bytes Bytes to be converted
   */
  public static short[] bytesToShorts(byte[] bytes) {
    short[] shorts = new short[bytes.length >> 1];
    for (int i = 0; i < shorts.length; i++) {
      // Low byte first: bytes 0x34 and 0x12 give 0x1234. A trailing odd byte is dropped.
      shorts[i] = (short) (bytes[(i * 2)] & 0xFF | (bytes[(i * 2) + 1] & 0xFF) << 8);
    }
    return shorts;
  }

  public static byte[] normalizeToBytes(double[] originalSeries) {

    double thresh = 127;
    double max = maxValue(originalSeries);
    double norm = 1;
    // A peak above 127 scales the whole series by max/128. For example, a peak of 256 gives norm
    // 2, maps to 128 and is clamped to 127. Lower peaks stay unscaled.
    if (max > thresh) {
      norm = max / (thresh + 1);
    }

    byte[] series = new byte[originalSeries.length];
    for (int i = 0; i < originalSeries.length; i++) {
      double newValue = originalSeries[i] / norm;
      if (newValue > thresh) {
        newValue = thresh;
      }
      series[i] = (byte) newValue;
    }

    return series;
  }
}
