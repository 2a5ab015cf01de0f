/*
 * Stand-in for a class of the music-ID SDK whose other classes sit in 002_com under com.ixdavan.mmid.MobileSDK (the
 * SDK's missing classes are not served anywhere): raw PCM audio with its format (bytes per sample, channels, sample
 * rate), 16-bit samples unless given otherwise.
 */
package com.ixdavan.mmid.MobileSDK;

public class GNSampleBuffer {
    final byte[] samples;
    final int bytesPerSample;
    final int numberOfChannels;
    final int sampleRate;

    public GNSampleBuffer(byte[] samples, int numberOfChannels, int sampleRate) {
        this(samples, 2, numberOfChannels, sampleRate);
    }

    public GNSampleBuffer(byte[] samples, int bytesPerSample, int numberOfChannels, int sampleRate) {
        this.samples = samples;
        this.bytesPerSample = bytesPerSample;
        this.numberOfChannels = numberOfChannels;
        this.sampleRate = sampleRate;
    }
}
