/*
 * Stand-in for the WebM project's Java bindings (libvpx, not served here; the native codec library is absent): the settings of a VP8 encoder.
 */
package com.google.libvpx;

public class LibVpxEncConfig {
    private final int width;
    private final int height;
    private int threads = 1;
    private int rcTargetBitrate;
    private int rcMinQuantizer;
    private int rcMaxQuantizer;
    private int rcEndUsage;
    private int kfMinDist;
    private int kfMaxDist;
    private Rational timebase = new Rational(1, 30);

    public LibVpxEncConfig(int width, int height) throws LibVpxException {
        this.width = width;
        this.height = height;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setRCTargetBitrate(int rcTargetBitrate) {
        this.rcTargetBitrate = rcTargetBitrate;
    }

    public void setRCMinQuantizer(int rcMinQuantizer) {
        this.rcMinQuantizer = rcMinQuantizer;
    }

    public void setRCMaxQuantizer(int rcMaxQuantizer) {
        this.rcMaxQuantizer = rcMaxQuantizer;
    }

    public void setRCEndUsage(int rcEndUsage) {
        this.rcEndUsage = rcEndUsage;
    }

    public void setKFMinDist(int kfMinDist) {
        this.kfMinDist = kfMinDist;
    }

    public void setKFMaxDist(int kfMaxDist) {
        this.kfMaxDist = kfMaxDist;
    }

    public void setTimebase(int numerator, int denominator) {
        timebase = new Rational(numerator, denominator);
    }

    public Rational getTimebase() {
        return timebase;
    }

    public void close() {
    }
}
