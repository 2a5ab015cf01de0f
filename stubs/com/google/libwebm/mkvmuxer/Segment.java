/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): the muxed segment. Without the native library it can't be set up on
 * a writer, which init reports as the bindings report a failed init; no tracks or frames are taken then.
 */
package com.google.libwebm.mkvmuxer;

public class Segment {
    private final SegmentInfo segmentInfo = new SegmentInfo();

    public boolean init(MkvWriter writer) {
        return false;
    }

    public SegmentInfo getSegmentInfo() {
        return segmentInfo;
    }

    public long addVideoTrack(int width, int height, int number) {
        return 0;
    }

    public long addAudioTrack(int sampleRate, int channels, int number) {
        return 0;
    }

    public Track getTrackByNumber(long trackNumber) {
        return null;
    }

    public boolean addFrame(byte[] frame, long trackNumber, long timestampNs, boolean isKey) {
        return false;
    }

    public boolean finalizeSegment() {
        return false;
    }
}
