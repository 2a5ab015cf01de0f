/*
 * Stand-in for the WebM project's Java bindings (libvorbis, not served here; the native codec library is absent): the settings of a Vorbis encoder.
 */
package com.google.libvorbis;

public class VorbisEncConfig {
    private final int channels;
    private final int sampleRate;
    private final int bitsPerSample;
    private long timebaseNumerator = 1;
    private long timebaseDenominator = 1000;
    private int averageBitrate;
    private int minimumBitrate;
    private int maximumBitrate;

    public VorbisEncConfig(int channels, int sampleRate, int bitsPerSample) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }

    public void setTimebase(long numerator, long denominator) {
        timebaseNumerator = numerator;
        timebaseDenominator = denominator;
    }

    public void setAverageBitrate(int averageBitrate) {
        this.averageBitrate = averageBitrate;
    }

    public void setMinimumBitrate(int minimumBitrate) {
        this.minimumBitrate = minimumBitrate;
    }

    public void setMaximumBitrate(int maximumBitrate) {
        this.maximumBitrate = maximumBitrate;
    }
}
