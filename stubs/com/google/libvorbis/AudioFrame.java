/*
 * Stand-in for the WebM project's Java bindings (libvorbis, not served here; the native codec library is absent): a buffer of audio with its time stamp.
 */
package com.google.libvorbis;

public class AudioFrame {
    public byte[] buffer;
    public long pts;

    public AudioFrame(int size) {
        buffer = new byte[size];
    }
}
