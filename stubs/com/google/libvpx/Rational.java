/*
 * Stand-in for the WebM project's Java bindings (libvpx, not served here; the native codec library is absent): an exact fraction, as timebases and frame rates are given.
 */
package com.google.libvpx;

public class Rational {
    private final long numerator;
    private final long denominator;

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public long num() {
        return numerator;
    }

    public long den() {
        return denominator;
    }

    public Rational multiply(Rational other) {
        return new Rational(numerator * other.numerator, denominator * other.denominator);
    }

    public Rational reciprocal() {
        return new Rational(denominator, numerator);
    }

    public String toColonSeparatedString() {
        return numerator + ":" + denominator;
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
