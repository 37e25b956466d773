/*
 * Computes spectra with a recursive radix-2 FFT. magnitudes wraps real samples as complex values,
 * runs fft and keeps the normalized magnitudes of the lower half of the bins.
 */
package audio.fft;

 public abstract class Fft {

  /**
   * FFT algorithm
   */
  public static double[] magnitudes(double[] x, int lowestBin) {

    int n = x.length;
    // A single sample is returned as the same input array.
    if (n == 1) {
      return x;
    }
    Complex[] xC = new Complex[n];
    // Only bins 0 to n/2 - 1 are kept, so 512 samples give 256 magnitudes.
    double[] mags = new double[n / 2];

    for (int i = 0; i < x.length; i++) {
      xC[i] = new Complex(x[i], 0);
    }

    Complex[] y = fft(xC);

    for (int i = 0; i < n / 2; i++) {
      double r = y[i].getReal();
      double img = y[i].getImaginary();
      double magnitude = Math.sqrt(Math.pow(r, 2) + Math.pow(img, 2));
      // Dividing by n means a constant input of 1 over 512 samples gives 1 in bin 0.
      mags[i] = magnitude / x.length;

    }

    return mags;
  }

  /**
   * Fft
   *
   * @param x fft input
   * @return output
   */
  public static Complex[] fft(Complex[] x) {

    int n = x.length;

    if (n == 1) {
      return new Complex[]{x[0]};
    }

    // Each level halves n, so a length that is not a power of two reaches an odd n above 1 and
    // throws. For example, 6 splits to 3 and fails.
    if (n % 2 != 0) {
      throw new IllegalArgumentException("n is not a power of 2");
    }

    // compute FFT of even terms
    Complex[] half = new Complex[n / 2];
    for (int k = 0; k < n / 2; k++) {
      half[k] = x[2 * k];
    }
    // half is refilled with the odd terms only after q is computed. Each fft call returns a new
    // array, so q is not affected.
    Complex[] q = fft(half);

    // compute FFT of odd terms
    for (int k = 0; k < n / 2; k++) {
      half[k] = x[2 * k + 1];
    }
    Complex[] r = fft(half);

    // combine
    Complex[] y = new Complex[n];
    for (int k = 0; k < n / 2; k++) {
      double kth = -2 * k * Math.PI / n;
      // wk is the twiddle factor e^(-2 pi i k/n). The butterfly adds wk times r[k] to q[k] for bin
      // k and subtracts it for bin k + n/2.
      Complex wk = new Complex(Math.cos(kth), Math.sin(kth));
      y[k] = q[k].add(wk.multiply(r[k]));
      y[k + n / 2] = q[k].subtract(wk.multiply(r[k]));
    }

    return y;
  }


}
