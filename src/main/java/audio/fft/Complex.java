/*
 * An immutable complex number used by the FFT. Each arithmetic method returns a new instance, and
 * equality compares both parts exactly.
 */
package audio.fft;

import java.util.Objects;

public class Complex {
  private final double real;
  private final double imaginary;

  public Complex(double real, double imaginary) {
    this.real = real;
    this.imaginary = imaginary;
  }

  public double abs() {
    // Returns sqrt(re^2 + im^2) via hypot, which avoids overflow in the intermediate squares.
    return Math.hypot(real, imaginary);
  }

  public double getImaginary() {
    return imaginary;
  }

  public Complex subtract(Complex c) {
    double real = this.real - c.real;
    double im = this.imaginary - c.imaginary;
    return new Complex(real, im);
  }

  public Complex add(Complex c) {
    double real = this.real + c.real;
    double im = this.imaginary + c.imaginary;
    return new Complex(real, im);
  }

  public double getReal() {
    return real;
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    // Requires an exact class match, so a subclass instance never equals a Complex.
    if (getClass() != other.getClass()) {
      return false;
    }
    Complex that = (Complex) other;
    return this.real == that.real && this.imaginary == that.imaginary;
  }

  public Complex multiply(Complex c) {
    // Computes (a+bi)(c+di) = (ac - bd) + (ad + bc)i. For example, i times i gives -1 + 0i.
    double real = this.real * c.real - this.imaginary * c.imaginary;
    double im = this.real * c.imaginary + this.imaginary * c.real;
    return new Complex(real, im);
  }


  @Override
  public int hashCode() {
    return Objects.hash(real, imaginary);
  }

  @Override
  public String toString() {
    // Prints abs() first, then the real and imaginary parts.
    return String.format("hypot: %s, complex: %s+%si", abs(), real, imaginary);
  }
}
