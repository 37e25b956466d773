package audio.fft;

import app.error2.Logger;

public class SpectrumProcessor {
  
  private static final String logTag = "d";
  public Mode mode = Mode.Original;

  /**
   * mode starts as Original. Set the public field to pick another mode.
   */
  public SpectrumProcessor(Mode mode) {
  }

  /**
   * Standard fast fourier transform algorithm
   *
   * @param buffer byte array of raw data
   * @return byte array of spectrum magnitudes, or null if the buffer is shorter than 1024 bytes
   */
  public byte[] transform(byte[] buffer) {
    // 1024 bytes are the 512 shorts that shortsToDoubles reads. Bytes beyond that are ignored.
    if (buffer.length < 1024) {
      Logger.d(logTag, "makeFftData");
      return null;
    }
    double[] fft = Fft.magnitudes(
        ArrayUtils.shortsToDoubles(ArrayUtils.bytesToShorts(buffer)),
        0);

    switch (mode) {
      case Original:
        return ArrayUtils.normalizeToBytes(fft);
      default:
        // The other modes clamp to 127 without rescaling.
        return ArrayUtils.toByteArray(fft);
    }
  }

  public enum Mode {
    Original, Music, People, Maximal
  }
}
