/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): an audio track of the muxed segment.
 */
package com.google.libwebm.mkvmuxer;

public class AudioTrack extends Track {
    private byte[] codecPrivate;

    AudioTrack() {
    }

    public boolean setCodecPrivate(byte[] codecPrivate) {
        this.codecPrivate = codecPrivate;
        return true;
    }
}
