/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): an audio track of a parsed segment (never made here).
 */
package com.google.libwebm.mkvparser;

public class AudioTrack extends Track {
    private final long channels;
    private final double samplingRate;
    private final long bitDepth;

    private AudioTrack(long channels, double samplingRate, long bitDepth) {
        super(Type.kAudio);
        this.channels = channels;
        this.samplingRate = samplingRate;
        this.bitDepth = bitDepth;
    }

    public long getChannels() {
        return channels;
    }

    public double getSamplingRate() {
        return samplingRate;
    }

    public long getBitDepth() {
        return bitDepth;
    }
}
